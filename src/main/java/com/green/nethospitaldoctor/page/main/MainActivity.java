/*
 * Hosts the app's main web page in a bridge-enabled WebView and connects it to native features: IM
 * chat and notifications, scanning, image picking, location, phone calls, sharing, and Alipay and
 * WeChat account binding. Page script calls the JsApi methods, which check permissions through
 * PermissionsManager and then open native screens or SDKs. Results flow back to the page through
 * callHandler, either directly or through onActivityResult and EventBus subscribers. EventBus
 * registration in onCreate and unregistration in onDestroy bracket every event delivery. The
 * main-thread handler created in onCreate must exist before any JsApi method posts UI work.
 */
package com.green.nethospitaldoctor.page.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.green.component.permissions.PermissionsManager;
import com.green.component.selector.MyMenu;
import com.green.component.selector.ShareDialog;
import com.green.nethospitaldoctor.APP;
import com.green.nethospitaldoctor.base.BaseWebViewActivity;
import com.green.nethospitaldoctor.common.MySetting;
import com.green.nethospitaldoctor.common.manager.BaiduMapManager;
import com.green.nethospitaldoctor.page.chat.ChatActivity;
import com.green.nethospitaldoctor.page.chat.ChatPresenter;
import com.green.nethospitaldoctor.page.chat.MyChatFragment;
import com.green.nethospitaldoctor.page.chat.UnreadMessage;
import com.green.nethospitaldoctor.page.setting.SettingActivity;
import com.green.nethospitaldoctor.page.video.VideoActivity;
import com.green.nethospitaldoctor.receiver.HMSPushHelper;
import com.green.request.GsonUtil;
import com.green.request.model.DevicePost;
import com.green.util.Base64Util;
import com.green.util.BrandUtil;
import com.green.util.CallPhoneUtil;
import com.green.util.CameraManager;
import com.green.util.DeviceUuidFactory;
import com.green.util.GlideEngine;
import com.green.util.SystemUtil;
import com.heytap.msp.push.HeytapPushManager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMPushManager;
import com.hyphenate.easeui.EaseIM;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.king.zxing.CaptureActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.almelio.hospital.doctor.wxapi.WXLogin;
import com.almelio.hospital.doctor.wxapi.WXShareManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/**
 * 主界面
 */
public class MainActivity extends BaseWebViewActivity {


    private static final String TAG = "Doctor app";
    /**
     * Bound to the main looper in onCreate. JsApi methods run on a WebView binder thread rather
     * than the UI thread, so they post dialogs and pickers through this handler.
     */
    private Handler handler;

    @Override
    protected boolean turnOnBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before anything else so JsApi callbacks that post to it never see null.
        handler = new Handler(getMainLooper());
        //EventBus注册
        EventBus.getDefault().register(this);

        // The IWXAPI instance is registered here once and later reused by goWXAccount to send the
        // WeChat authorization request.
        wxapi = WXAPIFactory.createWXAPI(this, null);
        wxapi.registerApp("YOUR_WX_APP_ID");
        // Only devices for which BrandUtil reports this brand request a push token from
        // HMSPushHelper; other brands skip this step.
        if(BrandUtil.isBrandHuawei()){
            HMSPushHelper.getInstance().getHMSToken(this);
        }
        //IM消息状态监听
        ChatPresenter.getInstance().init();
        //推送通知：设置点击通知栏跳转
        EaseIM.getInstance().getNotifier().setNotificationInfoProvider(new EaseNotifier.EaseNotificationInfoProvider() {
            // Chooses which screen a tapped notification opens. The sender's id is used for
            // one-to-one chats, and the recipient id (the group) is used for group chats. The
            // final argument, 1 or 2, matches the userType values that startIm passes. Any other
            // chat type falls back to this activity.
            @Override
            public Intent getLaunchIntent(EMMessage message) {
                String from = message.getFrom();
                Log.d(TAG, "发送者用户名:" + from);
                Log.d(TAG, "聊天类型:" + message.getChatType().name());
                Log.d(TAG, "通话对象:" + message.getUserName());
                Log.d(TAG, "消息类型:" + message.getType().name());
                Log.d(TAG, "接收者用户名:" + message.getTo());
                EMMessage.ChatType chatType = message.getChatType();
                // Example: a Chat message from "u1" opens ChatActivity with id "u1" and type 1. A
                // GroupChat message sent to "g9" opens it with "g9" and type 2.
                if (chatType == EMMessage.ChatType.Chat) {
                    return ChatActivity.getChatActivityIntent(context, from, "", 1);
                }
                if (chatType == EMMessage.ChatType.GroupChat) {
                    return ChatActivity.getChatActivityIntent(context, message.getTo(), "", 2);
                }
                return new Intent(context, MainActivity.class);
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                return null;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getTitle(EMMessage message) {
                return null;
            }
        });
        // Sends the device UUID, model and Android version to DevicePost together with a fixed 0.
        // Any exception here is caught so that onCreate still completes.
        try{
            DeviceUuidFactory deviceUuidFactory = DeviceUuidFactory.getInstance(context);//设备唯一id
            UUID deviceUuid = deviceUuidFactory.getDeviceUuid();
            String uuid = deviceUuid.toString();//设备id
            DevicePost.getInstance().post(uuid, SystemUtil.getDeviceModel(), SystemUtil.getDeviceAndroidVersion(), 0);
        }catch (Exception e){}
    }


    /**
     * Because the subscription is sticky, the last posted UnreadMessage is delivered as soon as
     * register runs in onCreate. Each delivery re-reads the total unread count from the IM client
     * instead of trusting the event, and passes it as a string to the page's getMessageTotal
     * handler.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void unreadMessage(UnreadMessage unreadMessage) {
        callHandler("getMessageTotal", "" + EMClient.getInstance().chatManager().getUnreadMessageCount());
    }

    /**
     * When APP reports isBackstage, the activity is first brought forward with a new intent. In
     * both branches the URL from the event is then loaded into this activity's WebView.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void loadUrl(NotifyMsg msg) {
        if(!APP.getInstance().isBackstage){
            loadWebView(msg.url);
        }else {
            startActivity(new Intent(this, MainActivity.class));
            loadWebView(msg.url);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10034 is the request code goQrcode uses when it starts CaptureActivity, so only that
        // screen's OK result is read as a scan. The SCAN_RESULT extra goes to the page's getQrcode
        // handler.
        if (resultCode == RESULT_OK && requestCode == 10034) {
            String scanResult = data.getStringExtra("SCAN_RESULT");
            callHandler("getQrcode", scanResult);
        }
        // Every result, including scan results, is also handed to CameraManager.pictureSelector
        // along with its codes. A success sends JSON of the form {"type":"png","content":<path>}
        // to getChooseImage, and an error message is shown as a toast.
        CameraManager.pictureSelector(requestCode, resultCode, data, new CameraManager.PictureSelectorCallback() {
            @Override
            public void success(String picturePath) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "png");
                map.put("content", picturePath);
                String json = GsonUtil.mapToJson(map);
                if (!TextUtils.isEmpty(json)) {
                    Log.i("查看", json);
                    callHandler("getChooseImage", json);
                }
            }

            @Override
            public void error(String msg) {
                toastShortMessage(msg);
            }
        });
    }


    public class JsApi {
        /**
         * These three values persist between startIm calls, so a later call whose JSON leaves
         * userId or a name blank reuses the previous value. This userId field also hides the
         * activity's userId field set by loginIM.
         */
        int userType = 1;
        String userId = "testuser123456";
        String name = "";

        /**
         * 获取设备唯一标示
         */
        @JavascriptInterface
        public void getUuid(Object msg, CompletionHandler<String> handler) {
            // Answers the page with JSON like {"uuid":"<device uuid>"}. If reading the UUID
            // throws, the exception is caught and complete is never called.
            try{
                DeviceUuidFactory deviceUuidFactory = DeviceUuidFactory.getInstance(context);
                UUID deviceUuid = deviceUuidFactory.getDeviceUuid();
                Map<String, String> map = new HashMap<>();
                map.put("uuid", deviceUuid.toString());
                handler.complete(GsonUtil.toJson(map));
            }catch (Exception e){}
        }

        @JavascriptInterface
        public void quitApp(Object msg) {
            // On any SDK above ECLAIR_MR1, the app sends the user to the home screen and then ends
            // the process with System.exit. Older versions restart the package through
            // ActivityManager instead.
            int currentVersion = android.os.Build.VERSION.SDK_INT;
            Log.i("println", "currentVersion:" + currentVersion + " android.os.Build.VERSION_CODES.ECLAIR_MR1:" + android.os.Build.VERSION_CODES.ECLAIR_MR1);
            if (currentVersion > android.os.Build.VERSION_CODES.ECLAIR_MR1) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startMain);
                System.exit(0);
            } else {// android2.1
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                am.restartPackage(context.getPackageName());
            }
        }

        /**
         * 页面加载完成后执行一次
         *
         * @param msg
         */
        @JavascriptInterface
        public void pageOnLoad(Object msg) {
        }

        @JavascriptInterface
        public void startIm(Object msg) {
            Log.i("查看", msg.toString());
            // Expects JSON with type and orderId, plus either groupName and groupId for a "team"
            // chat or userId and userName for a one-to-one chat. A blank argument does nothing,
            // and any parse failure is caught, so no chat opens.
            if (!TextUtils.isEmpty(msg.toString())) {
                try {
                    Map<String, String> map = GsonUtil.toMap(msg.toString());
                    String type = map.get("type");
                    String orderId = map.get("orderId");
                    // Group chats use userType 2 and always offer both call options. The options
                    // are written to the static MyChatFragment.calls before the chat starts, so
                    // the chat screen sees them when it opens.
                    if ("team".equals(type)) {
                        if (!TextUtils.isEmpty(map.get("groupName"))) {
                            name = map.get("groupName");
                        }
                        if (!TextUtils.isEmpty(map.get("groupId"))) {
                            userId = map.get("groupId");
                        }
                        userType = 2;
                        MyChatFragment.calls = new String[]{"视频通话", "语音通话"};
                    } else {
                        if (!TextUtils.isEmpty(map.get("userId"))) {
                            userId = map.get("userId");
                        }
                        if (!TextUtils.isEmpty(map.get("userName"))) {
                            name = map.get("userName");
                        }
                        //01无通话，02语音通话，03视频通话，04无通话，05无通话且用户类型为3
                        if ("01".equals(type)) {
                            MyChatFragment.calls = new String[0];
                            userType = 1;
                        } else if ("02".equals(type)) {
                            MyChatFragment.calls = new String[]{"语音通话"};
                            userType = 1;
                        } else if ("03".equals(type)) {
                            MyChatFragment.calls = new String[]{"视频通话"};
                            userType = 1;
                        } else if ("04".equals(type)) {
                            MyChatFragment.calls = new String[0];
                            userType = 1;
                        } else if ("05".equals(type)) {
                            MyChatFragment.calls = new String[0];
                            userType = 3;
                        } else {
                            MyChatFragment.calls = new String[]{"视频通话", "语音通话"};
                            userType = 1;
                        }
                    }
                    // The chat opens only after audio, video and storage permissions are granted.
                    // If they are refused, nothing happens and the page is not notified.
                    PermissionsManager.audioAndVideoAndStoragePermissions(context, new PermissionsManager.PermissionsCallback() {
                        @Override
                        public void granted() {
                            ChatActivity.startToChatActivity(context, userId, name, userType, orderId);
                        }

                        @Override
                        public void refuse() {

                        }
                    });
                } catch (Exception e) {

                }
            }
        }

        @JavascriptInterface
        public void imLogin(Object msg) {
            // msg must be the JSON string that loginIM parses, with userId, password and userName
            // keys.
            if (!TextUtils.isEmpty(msg.toString())) {
                loginIM(msg.toString());
                Log.i("查看", "登录");
            }
        }

        /**
         * 退出登录IM
         *
         * @param msg
         */
        @JavascriptInterface
        public void logOut(Object msg) {
            // The false argument is passed to the IM client's logout. Progress and the outcome are
            // reported only through toastShortMessageTest.
            EMClient.getInstance().logout(false, new EMCallBack() {
                @Override
                public void onSuccess() {
                    toastShortMessageTest("IM退出成功!");
                }

                @Override
                public void onProgress(int progress, String status) {
                    toastShortMessageTest("IM退出中" + progress);
                }

                @Override
                public void onError(int code, String error) {
                    toastShortMessageTest("IM退出失败!");
                }
            });
        }

        /**
         * 播放视频
         *
         * @param msg
         */
        @JavascriptInterface
        public void playVideo(Object msg) {
            // msg, taken as a string, is passed to VideoActivity as its first argument once
            // storage permission is granted.
            PermissionsManager.storagePermissions(context, new PermissionsManager.PermissionsCallback() {
                @Override
                public void granted() {
                    VideoActivity.startToVideoActivity(context, msg.toString(), "");
                }

                @Override
                public void refuse() {

                }
            });

        }

        /**
         * 选择图片
         *
         * @param msg
         */
        @JavascriptInterface
        public void chooseImage(Object msg) {
            PermissionsManager.storagePermissions(context, new PermissionsManager.PermissionsCallback() {
                @Override
                public void granted() {
                    // The picker is opened on the main thread through the activity's Handler. Its
                    // result returns with PictureConfig.CHOOSE_REQUEST to onActivityResult, which
                    // forwards the chosen path to the page.
                    handler.post(() -> {
                        PictureSelector.create(MainActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .selectionMode(PictureConfig.SINGLE)
                                .isPreviewImage(true)
                                .isCamera(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                    });

                }

                @Override
                public void refuse() {

                }
            });

        }

        /**
         * 拨打电话
         *
         * @param msg
         */
        @JavascriptInterface
        public void goPhone(Object msg) {
            // Shows a one-item menu labelled with the number. The call is placed only when item 0
            // is tapped, and the menu is dismissed for any tap.
            handler.post(() -> {
                MyMenu.create(context)
                        .setDestructive("呼叫 " + msg.toString())
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                AlertView alertView = (AlertView) o;
                                if (position == 0) {
                                    CallPhoneUtil.call(context, msg.toString());
                                }
                                alertView.dismiss();
                            }
                        })
                        .build().show();
            });
        }

        /**
         * 扫码
         *
         * @param msg
         */
        @JavascriptInterface
        public void goQrcode(Object msg) {
            // The scanner is started with request code 10034, which onActivityResult checks before
            // it reads SCAN_RESULT.
            PermissionsManager.cameraPermissions(context, new PermissionsManager.PermissionsCallback() {
                @Override
                public void granted() {
                    Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, 10034);
                }

                @Override
                public void refuse() {

                }
            });

        }

        /**
         * 定位
         *
         * @param msg
         */
        @JavascriptInterface
        public void getLocation(Object msg, CompletionHandler<String> handler) {
            // If location permission is already held, a location cached by BaiduMapManager is
            // returned at once. Otherwise the manager is initialised and the page is answered from
            // its callback. The reply is JSON with longitude, latitude, city and address, or an
            // empty string when the manager reports an error.
            PermissionsManager.mapPermissionsHas(context, new PermissionsManager.PermissionsCallback() {
                @Override
                public void granted() {
                    // The cached values are turned into strings with "" + value, so a null city or
                    // address becomes the text "null". The success branch below stores addr as it
                    // is.
                    if (BaiduMapManager.getInstance().hasLocation()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("longitude", "" + BaiduMapManager.getInstance().getLongitude());
                        map.put("latitude", "" + BaiduMapManager.getInstance().getLatitude());
                        map.put("city", "" + BaiduMapManager.getInstance().getCity());
                        map.put("address", "" + BaiduMapManager.getInstance().getAddr());
                        String json = GsonUtil.mapToJson(map);
                        handler.complete(json);
                    } else {
                        BaiduMapManager.getInstance().init(context, new BaiduMapManager.BDmapLoaction() {
                            @Override
                            public void success(double latitude, double longitude, String addr, String country, String province, String city, String district, String street) {
                                Map<String, String> map = new HashMap<>();
                                map.put("longitude", "" + longitude);
                                map.put("latitude", "" + latitude);
                                map.put("city", "" + city);
                                map.put("address", addr);
                                String json = GsonUtil.mapToJson(map);
                                handler.complete(json);
                            }

                            @Override
                            public void error() {
                                // Hides the loading dialog before answering the page with an empty
                                // string, which the page receives in place of a location.
                                loadingAlert.dismissLoadingDialog();
                                handler.complete("");
                            }
                        });
                    }
                }

                @Override
                public void refuse() {
                    // Without permission, the app asks again only when
                    // MySetting.getPositioningTime returns true. The first dialog leads to the
                    // real permission request, and the location lookup that follows repeats the
                    // steps used when permission is already held.
                    if (MySetting.getPositioningTime(context)) {
                        PermissionsManager.mapFirstPermissions(context, new PermissionsManager.PermissionsCallback() {
                            @Override
                            public void granted() {
                                PermissionsManager.mapPermissions(context, new PermissionsManager.PermissionsCallback() {
                                    @Override
                                    public void granted() {
                                        if (BaiduMapManager.getInstance().hasLocation()) {
                                            Map<String, String> map = new HashMap<>();
                                            map.put("longitude", "" + BaiduMapManager.getInstance().getLongitude());
                                            map.put("latitude", "" + BaiduMapManager.getInstance().getLatitude());
                                            map.put("city", "" + BaiduMapManager.getInstance().getCity());
                                            map.put("address", "" + BaiduMapManager.getInstance().getAddr());
                                            String json = GsonUtil.mapToJson(map);
                                            handler.complete(json);
                                        } else {
                                            BaiduMapManager.getInstance().init(context, new BaiduMapManager.BDmapLoaction() {
                                                @Override
                                                public void success(double latitude, double longitude, String addr, String country, String province, String city, String district, String street) {
                                                    Map<String, String> map = new HashMap<>();
                                                    map.put("longitude", "" + longitude);
                                                    map.put("latitude", "" + latitude);
                                                    map.put("city", "" + city);
                                                    map.put("address", addr);
                                                    String json = GsonUtil.mapToJson(map);
                                                    handler.complete(json);
                                                }

                                                @Override
                                                public void error() {
                                                    loadingAlert.dismissLoadingDialog();
                                                    handler.complete("");
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void refuse() {

                                    }
                                });
                            }

                            @Override
                            public void refuse() {
                                // Refusing the first dialog records this through
                                // MySetting.setPositioningTime. That record is what
                                // getPositioningTime consults on later calls.
                                MySetting.setPositioningTime(context);
                            }
                        });
                    }
                }
            });

        }

        /**
         * 支付宝登录
         *
         * @param msg
         */
        @JavascriptInterface
        public void goAliAccount(Object msg, CompletionHandler<String> handler) {
            logiTest(msg.toString());
            try {
                // AuthTask.authV2 returns its result map directly, so it blocks until the user
                // finishes. It therefore runs on a pooled worker thread instead of the bridge
                // thread that called this method.
                ExecutorService executorService = Executors.newCachedThreadPool();
                executorService.execute(() -> {
                    Map<String, String> result = new AuthTask(MainActivity.this).authV2(msg.toString(), true);
                    Map<String, Object> res = new HashMap<String, Object>();
                    Map<String, String> map = new HashMap<>();
                    String resultStatus = result.get("resultStatus");
                    // Splits the result string on '&' and each part on '='. Example:
                    // "success=true&auth_code=A1&user_id=7" gives {success:true, auth_code:A1,
                    // user_id:7}. A part with no '=' is skipped, and in "k=v=w" only v is kept.
                    String[] resultArray = result.get("result").split("&");
                    if (resultArray != null && resultArray.length > 0) {
                        for (int i = 0; i < resultArray.length; i++) {
                            String[] newarray = resultArray[i].split("=");
                            if (newarray != null && newarray.length > 1) {
                                res.put(newarray[0], newarray[1]);
                            }
                        }
                    }
                    // 判断resultStatus 为9000则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 获取授权码
                        String authCode = (String) res.get("auth_code");
                        if (!TextUtils.isEmpty(authCode)) {
                            map.put("authCode", authCode);
                            String json = GsonUtil.toJson(map);
                            callHandler("getAliAccount", json);
                        } else {
                            toastShortMessage("绑定失败");
                        }
                    } else {
                        toastShortMessage("绑定失败");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void goWXAccount(Object msg) {
            // Only sends the authorization request. The page receives the outcome later, through
            // getWXAccount, when the wxlogin subscriber gets a WXLogin event.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxapi.sendReq(req);
        }

        /**
         * 分享到社群
         *
         * @param msg
         */
        @JavascriptInterface
        public void goShare(Object msg) {
            try {
                Map<String, String> map = GsonUtil.toMap(msg.toString());
                if (map != null) {
                    String base64 = map.get("base64");
                    if (!TextUtils.isEmpty(base64)) {
                        // Expects a data-URI style value and decodes only the text after the first
                        // comma. Example: "data:image/png;base64,iVBOR..." decodes "iVBOR...". The
                        // bitmap is built on the bridge thread, and only the dialog is posted to
                        // the main thread.
                        String[] array = base64.split(",");
                        Bitmap bitmap = Base64Util.base64ToBitmap(array[1]);
                        handler.post(() -> {
                            ShareDialog dialog = MyMenu.createShare(context);
                            dialog.shareWxClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The last argument is 0 for the dialog's shareWx button and 1
                                    // for its sharePyq button. Each tap dismisses the dialog after
                                    // sharing.
                                    WXShareManager.sharePicture(context, bitmap, 0);
                                    dialog.getDialog().dismiss();
                                }
                            });
                            dialog.sharePyqClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WXShareManager.sharePicture(context, bitmap, 1);
                                    dialog.getDialog().dismiss();

                                }
                            });
                            // The save result is shown as a toast. The dialog is dismissed whether
                            // or not saving threw.
                            dialog.saveAlbumClick(view -> {
                                try {
                                    CameraManager.saveBitmap(context, bitmap);
                                    Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                }
                                dialog.getDialog().dismiss();
                            });
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * 设置
         *
         * @param msg
         */
        @JavascriptInterface
        public void goSetting(Object msg) {
            // The settings screen is opened only after storage permission is granted.
            PermissionsManager.storagePermissions(context, new PermissionsManager.PermissionsCallback() {
                @Override
                public void granted() {
                    SettingActivity.startToSettingActivity(context);
                }

                @Override
                public void refuse() {

                }
            });

        }

    }

    /**
     * Passes the rep field of each WXLogin event unchanged to the page's getWXAccount handler.
     * Being sticky, the last such event is also delivered when the activity registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void wxlogin(WXLogin msg) {
        callHandler("getWXAccount", msg.rep);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void pageHandle(PageHandlerMsg msg) {
        // Only code 1 has an effect: it calls the page's imEnd handler with an empty payload. All
        // other codes are ignored.
        switch (msg.code) {
            case 1:
                callHandler("imEnd", "");
                break;
        }
    }

    /**
     * Set by loginIM from the login JSON. It is separate from JsApi's own userId field.
     */
    private String userId;

    /**
     * Reads userId, password and userName from the JSON sent by imLogin and logs into the IM
     * client with the first two. userName is used only after a successful login, as the push
     * nickname.
     */
    private void loginIM(String json) {
        Map<String, String> map = GsonUtil.toMap(json);
        userId = map.get("userId");
        String password = map.get("password");
        String userName = map.get("userName");
        EMClient.getInstance().login(userId, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded once login succeeds, before the push
                // nickname and display style are set. A HyphenateException while updating push
                // settings is caught and does not undo the login.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                toastShortMessageTest("IM登录成功!");
                try {
                    EMClient.getInstance().pushManager().updatePushNickname(userName);
                    EMClient.getInstance().pushManager().updatePushDisplayStyle(EMPushManager.DisplayStyle.MessageSummary);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                toastShortMessageTest("IM登录中" + progress);
            }

            @Override
            public void onError(int code, String error) {
                toastShortMessageTest("IM登录失败!  " + error);
            }
        });
    }

    /**
     * Assigned and registered in onCreate. goWXAccount depends on that having happened.
     */
    private IWXAPI wxapi;

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, notification permission is requested only when the brand check matches,
        // the active push type is OPPOPUSH and HeytapPushManager reports push support.
        if (BrandUtil.isBrandOppo()) { //OPPO手机
            if (EMPushHelper.getInstance().getPushType() == EMPushType.OPPOPUSH && HeytapPushManager.isSupportPush()) {
                HeytapPushManager.requestNotificationPermission();
            }
        }
    }

    @Override
    protected void setWebViewSetting(DWebView webView) {
        // A null namespace exposes JsApi's methods to page script under their own names, for
        // example getUuid or startIm.
        webView.addJavascriptObject(new JsApi(), null);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, pairing with the register call in onCreate, so no sticky or
        // regular events reach this activity after it is destroyed.
        super.onDestroy();
        //EventBus取消注册
        EventBus.getDefault().unregister(this);
    }

}
