package com.dorrevik.image.transform;

import android.graphics.Bitmap;

public interface BitmapTransform {
    /**
     * 对Bitmap进行加工的回调
     * @param bitmap original bitmap
     * @return new bitmap
     */
    Bitmap transform(Bitmap bitmap);
}
