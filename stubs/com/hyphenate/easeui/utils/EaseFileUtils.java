/*
 * Stand-in for the chat UI kit's file helper: keeps the read/write access a picker's result intent
 * granted for a content URI.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EaseFileUtils {
    public static boolean saveUriPermission(Context context, Uri uri, Intent intent) {
        if (uri == null || intent == null || !"content".equals(uri.getScheme())) {
            return false;
        }
        int flags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (flags == 0) {
            return false;
        }
        try {
            context.getContentResolver().takePersistableUriPermission(uri, flags);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }
}
