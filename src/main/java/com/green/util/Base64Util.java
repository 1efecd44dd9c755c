/*
 * Decodes Base64 image data into a Bitmap.
 */
package com.green.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Util {

    /**
     * Invalid Base64 throws IllegalArgumentException; bytes that can't be decoded as an image
     * return null.
     */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
