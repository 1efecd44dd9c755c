/*
 * Asks Android for the permissions a job needs and answers through PermissionsCallback. When all
 * are already granted, granted() comes at once; otherwise the missing ones are requested through
 * the hosting ComponentActivity on the main thread, and granted() or refuse() follows the answer.
 * mapPermissionsHas only checks location; mapFirstPermissions explains location first (同意/拒绝).
 */
package com.green.component.permissions;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionsManager {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final String[] AUDIO_VIDEO_STORAGE = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] MAP = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Numbers the registry keys, so overlapping requests do not replace each other.
     */
    private static final AtomicInteger requestCount = new AtomicInteger();

    public interface PermissionsCallback {
        void granted();

        void refuse();
    }

    public static void storagePermissions(Context context, PermissionsCallback callback) {
        request(context, STORAGE, callback);
    }

    public static void cameraPermissions(Context context, PermissionsCallback callback) {
        request(context, CAMERA, callback);
    }

    public static void audioAndVideoAndStoragePermissions(Context context, PermissionsCallback callback) {
        request(context, AUDIO_VIDEO_STORAGE, callback);
    }

    public static void mapPermissions(Context context, PermissionsCallback callback) {
        request(context, MAP, callback);
    }

    /**
     * Only checks and never prompts: granted() when fine and coarse location are both held
     * already, refuse() when either is missing, so holding coarse alone gives refuse().
     */
    public static void mapPermissionsHas(Context context, PermissionsCallback callback) {
        if (missing(context, MAP).isEmpty()) {
            callback.granted();
        } else {
            callback.refuse();
        }
    }

    /**
     * Shows the explanation dialog on the main thread and relays the button pressed; it neither
     * checks nor requests any permission itself. setCancelable(false) means back and outside taps
     * can't close it without one of the two callbacks.
     */
    public static void mapFirstPermissions(Context context, PermissionsCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context)
                .setTitle("定位权限")
                .setMessage("需要获取您的位置信息,用于为您提供附近的医疗服务")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> callback.granted())
                .setNegativeButton("拒绝", (dialog, which) -> callback.refuse())
                .show());
    }

    /**
     * Keeps the order of the given array and is empty when everything is held; with only CAMERA
     * granted, AUDIO_VIDEO_STORAGE yields RECORD_AUDIO, READ and WRITE storage.
     */
    private static List<String> missing(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    /**
     * When nothing is missing, granted() runs synchronously on the caller's thread. Otherwise only
     * the missing permissions are asked for, and the answer arrives later on the main thread.
     */
    private static void request(Context context, String[] permissions, PermissionsCallback callback) {
        List<String> list = missing(context, permissions);
        if (list.isEmpty()) {
            callback.granted();
            return;
        }
        // Resolved before posting, so a context that doesn't lead to a ComponentActivity fails
        // here on the caller's thread.
        ComponentActivity activity = findActivity(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            // One key per request: the first call uses PermissionsManager#0 and the next #1, so
            // two pending requests keep separate callbacks in the registry.
            String key = "PermissionsManager#" + requestCount.getAndIncrement();
            // A one-element list gives the result lambda a final reference to the launcher that
            // register() has not yet returned.
            List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
            // Registering on the registry directly, with no LifecycleOwner, allows registration at
            // any point in the Activity's life, unlike registerForActivityResult.
            launcher.add(activity.getActivityResultRegistry().register(key,
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        // Unregisters first, so each key serves one request and the registry drops
                        // the callback.
                        launcher.get(0).unregister();
                        // An empty map, which the contract returns when the request ends without a
                        // result, counts as refusal, as does any single denied permission.
                        if (!result.isEmpty() && !result.containsValue(false)) {
                            callback.granted();
                        } else {
                            callback.refuse();
                        }
                    }));
            launcher.get(0).launch(list.toArray(new String[0]));
        });
    }

    /**
     * Walks down ContextWrapper base contexts until it reaches a ComponentActivity; a chain that
     * ends without one makes the cast throw ClassCastException.
     */
    private static ComponentActivity findActivity(Context context) {
        while (!(context instanceof ComponentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (ComponentActivity) context;
    }
}
