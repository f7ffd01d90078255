/*
 * Glide transformation that center-crops a bitmap to the target size and then rounds its corners
 * by a radius given in dp. equals, hashCode and updateDiskCacheKey are all derived from the class
 * ID and the pixel radius. Glide therefore caches each radius separately and reuses results for
 * equal radii.
 */
package com.talvalio.kzjs.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide 圆角：先居中裁剪，再切圆角，半径单位 dp
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = "com.talvalio.kzjs.utils.GlideRoundTransform";
    private final int radius;

    public GlideRoundTransform(int dp) {
        // Converted with the system display density and truncated: 5 dp gives 15 px at density 3
        // and 7 px at density 1.5.
        this.radius = (int) (Resources.getSystem().getDisplayMetrics().density * dp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, bitmap, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius enters the key as four bytes, so different radii give different disk cache
        // keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
