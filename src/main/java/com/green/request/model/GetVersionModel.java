/*
 * Asks the back end for the version data and hands the parsed "data" of its {"code","msg","data"}
 * answer to the callback; a failed request, a code other than 200 or an unreadable answer goes to
 * onError.
 */
package com.green.request.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.green.commonconfiguration.PageUrl;
import com.green.request.HttpCallback;
import com.green.request.OkHttpUtil;
import com.green.request.bean.GetVersion;

public class GetVersionModel {
    private static final GetVersionModel INSTANCE = new GetVersionModel();

    public static GetVersionModel getInstance() {
        return INSTANCE;
    }

    public void getData(HttpCallback<GetVersion> callback) {
        OkHttpUtil.getInstance().doGet(PageUrl.GETVERSION, new OkHttpUtil.ICallBack() {
            @Override
            public void success(String body) {
                GetVersion version;
                try {
                    JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                    int code = answer.get("code").getAsInt();
                    if (code != 200) {
                        callback.onError(answer.get("msg").getAsString(), code);
                        return;
                    }
                    version = new Gson().fromJson(answer.get("data"), GetVersion.class);
                } catch (Exception e) {
                    callback.onError("数据解析失败", -1);
                    return;
                }
                callback.onDataSuccess(version);
            }

            @Override
            public void failed(Exception e) {
                callback.onError(String.valueOf(e.getMessage()), -1);
            }
        });
    }
}
