/*
 * Picture helpers: reads the picture picker's result (request code 188) into its paths, and saves a
 * bitmap as a PNG into the public pictures folder.
 */
package com.green.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers with no state. pictureSelector narrows a picker result to its first path through
 * paths. saveBitmap writes a PNG and then announces it to the media scanner.
 */
public class CameraManager {

    /**
     * Gets the outcome of pictureSelector: success gets the first picked path, and error comes
     * when the result held no pictures. Neither method is called for other request codes or for a
     * result that is not RESULT_OK.
     */
    public interface PictureSelectorCallback {
        void success(String path);

        void error(String msg);
    }

    public static void pictureSelector(int requestCode, int resultCode, Intent data, PictureSelectorCallback callback) {
        // Results from any other request, or with any result code but RESULT_OK (for example a
        // cancelled picker), return at once without calling the callback.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != Activity.RESULT_OK) {
            return;
        }
        List<String> paths = paths(data);
        if (paths.isEmpty()) {
            callback.error("未选择");
            return;
        }
        // Only the first path is handed on, so if three pictures were picked the second and third
        // are dropped here; callers needing all of them use paths directly.
        callback.success(paths.get(0));
    }

    /** The path of every picture in the picker's result, in the order picked. */
    public static List<String> paths(Intent data) {
        List<String> paths = new ArrayList<>();
        List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
        if (list != null) {
            for (LocalMedia media : list) {
                paths.add(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
            }
        }
        return paths;
    }

    public static void saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // exists is checked first because mkdirs returns false when the directory is already
        // there, which would otherwise raise a false error.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        // The name is IMG_ followed by the current millisecond clock and .png.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. A false from compress becomes
            // an IOException, and try-with-resources closes the stream on both paths.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("图片保存失败");
            }
        }
        // Asks the media scanner to index the new file so galleries can list it; with no callback
        // this returns before the scan finishes.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
