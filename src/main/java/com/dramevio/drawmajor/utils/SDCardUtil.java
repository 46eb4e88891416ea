package com.dramevio.drawmajor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves pictures to the app's external pictures folder. */
public class SDCardUtil {

    /** Writes bitmap as a JPEG under the app's external pictures folder; returns its path, or null if writing failed. */
    public static String savePhotoToSD(Bitmap bitmap, Context context) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "drawmajor_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.d("print", "SDCardUtil>>>>----保存图片失败--------->" + e);
            return null;
        }
    }
}
