/*
 * One random UUID per install: made on first use, kept in shared preferences, and the same on
 * every later call.
 */
package com.green.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Process-wide singleton whose UUID is read from, or on first use written to, the private
 * "device_id" preferences file, so it stays the same across restarts of the same install.
 */
public class DeviceUuidFactory {
    private static final String PREFS = "device_id";
    private static final String KEY = "device_id";
    private static DeviceUuidFactory instance;
    private final UUID uuid;

    private DeviceUuidFactory(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY, null);
        // First run only: a random UUID is made and saved with apply, which writes to disk
        // asynchronously. The field below is parsed from the same string, so this instance already
        // matches what later runs read back.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, id).apply();
        }
        uuid = UUID.fromString(id);
    }

    /**
     * synchronized so two threads racing the first call cannot build two instances; only the
     * application context is passed down, so no activity is kept alive.
     */
    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUuidFactory(context.getApplicationContext());
        }
        return instance;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
