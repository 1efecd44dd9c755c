/*
 * Receives WeChat SDK callbacks after a login or share request. For a granted login, it exchanges
 * the authorization code for an access token, then fetches the user's profile with a second
 * chained GET. Login outcomes, and share denials or cancellations, are posted as sticky WXLogin
 * events on EventBus: code 1 with a JSON string of profile fields, or code 0 with a short Chinese
 * message. The activity then finishes. Network callbacks post finish() through a main-looper
 * Handler, so it runs on the UI thread whichever thread delivers the callback.
 */
package com.almelio.hospital.doctor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.green.request.GsonUtil;
import com.green.request.OkHttpUtil;
import com.almelio.hospital.doctor.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Public so WXShareManager can register and create its API objects with the same app id.
     */
    public static final String APPID = "YOUR_WECHAT_APP_ID";
    /**
     * Sent only as a query parameter of the token-exchange URL built in access_token.
     */
    private static final String secret="YOUR_WECHAT_APP_SECRET";
    // 响应类型：1 为登录授权，2 为分享
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI mWeixinAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wxentry);


        mWeixinAPI = WXAPIFactory.createWXAPI(this, APPID,true);
        // The SDK parses the intent and dispatches to onReq or onResp on this activity.
        mWeixinAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Because the running instance is reused, setIntent keeps getIntent in step with the
        // newest callback.
        setIntent(intent);
        mWeixinAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests started from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("-----", "errStr: " + resp.errStr);
        Log.e("-----", "openId: " + resp.openId);
        Log.e("-----", "transaction: " + resp.transaction);
        Log.e("-----", "errCode: " + resp.errCode);
        Log.e("-----", "getType: " + resp.getType());
        Log.e("-----", "checkArgs: " + resp.checkArgs());
        // Denial and cancellation post a code-0 event whatever the response type, so cancelling a
        // share also posts WXLogin("取消", 0).
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                EventBus.getDefault().postSticky(new WXLogin("拒绝", 0));
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().postSticky(new WXLogin("取消", 0));
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        // Login is not finished here; finish happens in the network callbacks of
                        // access_token or userinfo.
                        String code = ((SendAuth.Resp) resp).code;
                        access_token(code);
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        finish();
                        break;
                }
                break;
            default:
                // Other error codes finish only for share or login; any other type leaves the
                // activity open. The same holds for ERR_OK with an unmatched type.
                if (resp.getType() == RETURN_MSG_TYPE_SHARE) {
                    Log.i("WXEntryActivity", ">>>errCode = " + resp.errCode);
                    finish();
                } else if (resp.getType() == RETURN_MSG_TYPE_LOGIN) {
                    EventBus.getDefault().postSticky(new WXLogin("登录失败", 0));
                    finish();
                }
                break;
        }
    }

    private void access_token(String code) {
        // The code is appended as received, without URL encoding.
        StringBuffer buffer = new StringBuffer()
                .append("https://api.weixin.qq.com/sns/oauth2/access_token?")
                .append("appid=").append(APPID).append("&")
                .append("secret=").append(secret).append("&")
                .append("code=").append(code).append("&")
                .append("grant_type=authorization_code");
        OkHttpUtil.getInstance().doGet(buffer.toString(), new OkHttpUtil.ICallBack() {
            @Override
            public void failed(Exception e) {
                EventBus.getDefault().postSticky(new WXLogin("获取token失败",0));
                // finish is posted to the main looper rather than called directly from the HTTP
                // callback.
                new Handler(Looper.getMainLooper()).post(() -> finish());
            }

            @Override
            public void success(String data) {
                try {
                    WXLoginResponse response = GsonUtil.fromGson(data, WXLoginResponse.class);
                    // An error reply (errcode/errmsg) carries no token.
                    if (response.access_token == null) {
                        // Throwing sends error replies and parse failures down the same catch
                        // path, which posts one failure event.
                        throw new IllegalStateException(data);
                    }
                    // On success the flow continues to the profile request; finishing is left to
                    // its callbacks.
                    userinfo(response.access_token, response.openid);
                } catch (Exception e) {
                    EventBus.getDefault().postSticky(new WXLogin("获取token失败",0));
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(() -> finish());
                }
            }
        });
    }

    private void userinfo(String access_token, String openid) {
        StringBuffer buffer = new StringBuffer()
                .append("https://api.weixin.qq.com/sns/userinfo?")
                .append("access_token=").append(access_token).append("&")
                .append("openid=").append(openid);
        OkHttpUtil.getInstance().doGet(buffer.toString(),new OkHttpUtil.ICallBack() {
            @Override
            public void failed(Exception e) {
                EventBus.getDefault().postSticky(new WXLogin("获取用户信息失败",0));
                new Handler(Looper.getMainLooper()).post(() -> finish());
            }

            @Override
            public void success(String data) {
                try {
                    WXUserInfo info = GsonUtil.fromGson(data, WXUserInfo.class);
                    // An error reply (errcode/errmsg) carries no openid.
                    if (info.openid == null) {
                        throw new IllegalStateException(data);
                    }
                    // Only these nine fields are forwarded. The int sex becomes a string, so 1 is
                    // stored as "1".
                    Map<String, String> map = new HashMap<>();
                    map.put("openid", info.openid);
                    map.put("nickname", info.nickname);
                    map.put("sex", "" + info.sex);
                    map.put("language", info.language);
                    map.put("city", info.city);
                    map.put("province", info.province);
                    map.put("country", info.country);
                    map.put("headimgurl", info.headimgurl);
                    map.put("unionid", info.unionid);
                    String json = GsonUtil.toJson(map);
                    //通过 EventBus 发送登录结果
                    EventBus.getDefault().postSticky(new WXLogin(json, 1));
                    // The event is posted before finish is queued, so subscribers see it even
                    // after the activity is gone.
                    new Handler(Looper.getMainLooper()).post(() -> finish());
                } catch (Exception e) {
                    e.printStackTrace();
                    EventBus.getDefault().postSticky(new WXLogin("获取用户信息失败",0));
                    new Handler(Looper.getMainLooper()).post(() -> finish());
                }
            }
        });
    }
}
