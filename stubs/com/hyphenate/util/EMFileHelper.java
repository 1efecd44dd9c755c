/*
 * Stand-in for the IM SDK's file helper: turns a path or URI text into a Uri (a bare path becomes a
 * file:// URI).
 */
package com.hyphenate.util;

import android.net.Uri;

import java.io.File;

public class EMFileHelper {
    private static final EMFileHelper INSTANCE = new EMFileHelper();

    public static EMFileHelper getInstance() {
        return INSTANCE;
    }

    public Uri formatInUri(String path) {
        Uri uri = Uri.parse(path);
        return uri.getScheme() == null ? Uri.fromFile(new File(path)) : uri;
    }
}
