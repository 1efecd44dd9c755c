/*
 * Reports this device (uuid, model, Android version and a type) to the back end as a JSON POST;
 * the answer is ignored.
 */
package com.green.request.model;

import com.green.commonconfiguration.PageUrl;
import com.green.request.GsonUtil;
import com.green.request.OkHttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class DevicePost {
    private static final DevicePost INSTANCE = new DevicePost();

    public static DevicePost getInstance() {
        return INSTANCE;
    }

    public void post(String uuid, String model, String androidVersion, int type) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("uuid", uuid);
        map.put("model", model);
        map.put("androidVersion", androidVersion);
        map.put("type", type);
        OkHttpUtil.getInstance().doPost(PageUrl.DEVICEPOST, GsonUtil.toJson(map), new OkHttpUtil.ICallBack() {
            @Override
            public void success(String body) { }

            @Override
            public void failed(Exception e) { }
        });
    }
}
