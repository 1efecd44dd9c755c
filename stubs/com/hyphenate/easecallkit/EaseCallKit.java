/*
 * Stand-in for the call kit (plain: calls need a media engine, a device and a server): keeps and
 * logs the last call requested, its type and peer. No media.
 */
package com.hyphenate.easecallkit;

import android.util.Log;

import com.hyphenate.easecallkit.base.EaseCallType;

import java.util.Map;

public class EaseCallKit {
    private static final EaseCallKit INSTANCE = new EaseCallKit();

    private volatile EaseCallType lastCallType;
    private volatile String lastCallUser;

    public static EaseCallKit getInstance() {
        return INSTANCE;
    }

    public void startSingleCall(EaseCallType type, String user, Map<String, Object> ext) {
        lastCallType = type;
        lastCallUser = user;
        Log.i("EaseCallKit", "startSingleCall " + type + " to " + user + " ext=" + ext);
    }

    public EaseCallType getLastCallType() {
        return lastCallType;
    }

    public String getLastCallUser() {
        return lastCallUser;
    }
}
