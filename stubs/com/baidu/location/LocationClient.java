/*
 * Stand-in for the Baidu location SDK's LocationClient, as a device stand-in on Android's own
 * services: start() takes the last known fix from LocationManager (GPS, then network, then passive,
 * then any other provider), looks up its address with android.location.Geocoder, and posts the
 * resulting BDLocation to the main looper, so listeners registered right after start() still get
 * it. Nothing is delivered when there is no fix; stop() cancels a delivery not yet made.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private Runnable pending;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        stop();
        Location fix = lastKnownFix();
        if (fix == null) {
            return;
        }
        Address address = null;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (IOException e) {
            // 地址查询失败时只交付坐标
        }
        final BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), address);
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        };
        handler.post(pending);
    }

    public void stop() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>(Arrays.asList(LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER));
        providers.addAll(manager.getAllProviders());
        for (String provider : providers) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null) {
                return fix;
            }
        }
        return null;
    }
}
