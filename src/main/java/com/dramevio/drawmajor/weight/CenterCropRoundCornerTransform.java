/*
 * Gives Glide a bitmap transformation that center-crops to the requested output size and then
 * rounds the corners by a fixed pixel radius. The radius is the only state. equals, hashCode and
 * updateDiskCacheKey all derive from it plus a fixed ID string, so both the memory cache and the
 * disk cache keep results for different radii apart.
 */
package com.dramevio.drawmajor.weight;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A Glide transformation: center crop to the target size, then round the corners by radius px.
 */
public class CenterCropRoundCornerTransform extends BitmapTransformation {

    /**
     * Fixed identifier that is mixed into both the hash and the disk cache key; changing it
     * changes every key this class produces.
     */
    private static final String ID = "com.dramevio.drawmajor.weight.CenterCropRoundCornerTransform";
    private final int radius;

    public CenterCropRoundCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first, so the corners are rounded on the final-size bitmap and the radius
        // is measured in output pixels, not source pixels.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    /** Glide keys its cache on these three, so equal radii share cached results. */
    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropRoundCornerTransform && ((CenterCropRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Example: a radius of 8 gives ID.hashCode() * 31 + 8. Two instances with the same radius
        // therefore hash alike, which keeps hashCode consistent with equals.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The radius is written as 4 big-endian bytes (ByteBuffer's default order), so a radius of
        // 8 adds 00 00 00 08 after the ID bytes.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
