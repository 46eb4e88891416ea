package com.dramevio.drawmajor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares a picked photo for upload.
 */
public class PhotoBitmapUtils {

    /** The longest side, in pixels, that a prepared photo may have. */
    private static final int MAX_SIDE = 700;

    /**
     * Turns the photo upright by its EXIF orientation, shrinks it to at most 700 px on the long side
     * and writes it as a new JPEG in the app's cache dir. Returns the new file's path, or the given
     * path when the photo cannot be read or written.
     */
    public static String amendRotatePhoto(String path, Context context) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            degree = exif.getRotationDegrees();
        } catch (IOException e) {
            Log.d("print", "PhotoBitmapUtils>>>>-----读取方向失败-------->" + e);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File file = new File(context.getCacheDir(), "photo" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.d("print", "PhotoBitmapUtils>>>>-----保存失败-------->" + e);
            return path;
        }
        Log.d("print", "PhotoBitmapUtils>>>>-----旋转" + degree + " 压缩后-------->" + result.getWidth() + "  " + result.getHeight());
        return file.getAbsolutePath();
    }
}
