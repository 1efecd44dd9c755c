/*
 * Stand-in for the Baidu location SDK's LocationClientOption: holds the settings a caller gives the
 * client. The device stand-in answers from Android's own last known fix, so the settings are only
 * kept, not acted on.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    boolean isNeedLocationDescribe;
    boolean isNeedAddress;
    boolean isNeedAltitude;
    LocationMode locationMode;
    String coorType;
    boolean openGps;
    boolean ignoreCacheException;
    boolean enableSimulateGps;
    boolean needNewVersionRgc;

    public void setIsNeedLocationDescribe(boolean need) {
        isNeedLocationDescribe = need;
    }

    public void setIsNeedAddress(boolean need) {
        isNeedAddress = need;
    }

    public void setIsNeedAltitude(boolean need) {
        isNeedAltitude = need;
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void SetIgnoreCacheException(boolean ignore) {
        ignoreCacheException = ignore;
    }

    public void setEnableSimulateGps(boolean enable) {
        enableSimulateGps = enable;
    }

    public void setNeedNewVersionRgc(boolean need) {
        needNewVersionRgc = need;
    }
}
