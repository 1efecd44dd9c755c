/*
 * Stores two settings through SharedPreferencesUtil: a push flag that can only be switched on, and
 * a location-permission timestamp that getPositioningTime checks against a two-day window.
 */
package com.green.nethospitaldoctor.common;

import android.content.Context;

import com.green.util.SharedPreferencesUtil;

/**
 * 设置
 */
public class MySetting {

    /**
     * 允许推送
     */
    public static void setRunPush(Context context){
        SharedPreferencesUtil.putBoolean(context,"允许推送",true);
    }

    public static boolean getRunPush(Context context){
        return SharedPreferencesUtil.getBoolean(context,"允许推送",false);
    }

    /**
     * 记录定位权限的时间，超过两天后 getPositioningTime 返回 true
     */
    public static void setPositioningTime(Context context){
        SharedPreferencesUtil.putLong(context,"定位权限定时",System.currentTimeMillis());
    }

    public static boolean getPositioningTime(Context context){
        long date=SharedPreferencesUtil.getLong(context,"定位权限定时",0);
        // A stored 0 means no time was ever recorded, so the check passes at once.
        if(date==0){
            return true;
        }else {
            // 2 * 24 * 60 * 60 * 1000 is 172,800,000 ms, which still fits int arithmetic; exactly
            // two days elapsed returns false.
            if ((System.currentTimeMillis() - date) > (2 * 24 * 60 * 60 * 1000)) {
                return true;
            }else{
                return false;
            }
        }
    }

}
