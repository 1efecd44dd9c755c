// Jobs 12, 14-18, 37: picker, scanner, location, Alipay, WeChat and share through MainActivity's bridge.
package com.green.nethospitaldoctor.page.main;

import static android.Manifest.permission.*;
import static com.green.nethospitaldoctor.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.location.*;
import android.os.Bundle;
import android.view.ViewGroup;
import com.almelio.hospital.doctor.wxapi.WXEntryActivity;
import com.green.nethospitaldoctor.common.MySetting;
import com.green.nethospitaldoctor.common.manager.BaiduMapManager;
import com.king.zxing.CaptureActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.net.*;
import java.util.*;
import backend.WeChatOAuthServer;
import com.green.request.OkHttpUtil;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import wendu.dsbridge.DWebView;

/**
 * Each test drives one of MainActivity's bridge methods the way the page would. setUp starts
 * MainActivity against the back end and waits for the home page. A test then calls a method
 * through page() and checks what follows: started intents, toasts, dialogs, or the last JavaScript
 * run in the web view. After each test, settle waits for pending requests. Geocoder is replaced by
 * ShadowGeo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SdkJobsTest.ShadowGeo.class)
public class SdkJobsTest {
    /**
     * Reverse geocoding returns whatever the test last put in list, whatever the coordinates and
     * count.
     */
    @Implements(Geocoder.class)
    public static class ShadowGeo {
        /**
         * Static so a test can set it before a bridge call, and it keeps its value across tests;
         * location assigns it before each call that needs it.
         */
        static List<Address> list;

        @Implementation
        protected List<Address> getFromLocation(double a, double b, int n) {
            return list;
        }
    }

    MainActivity a;
    DWebView w;
    /**
     * The Robolectric application, on which the tests grant and deny permissions.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        a = startMain(backend()).get();
        w = a.mMyBaseWebView;
    }

    @After
    public void settleRequests() {
        // Waits for pending requests so an answer from one test cannot arrive during the next.
        settle();
    }

    void js(String s) {
        // String.valueOf turns a null result, when nothing has run yet, into text, so contains
        // never throws.
        waitFor(() -> String.valueOf(lastJs(w)).contains(s));
    }

    @Test
    public void chooseImage() {
        // Storage permissions are granted first so the call reaches the picker.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        page(w, "chooseImage", "null");
        // A condition that is always true just idles the main looper once, so the work the call
        // posted has run before the started activities are read.
        waitFor(() -> true);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(188, r.requestCode);
        assertEquals(PictureSelectorActivity.class.getName(), r.intent.getComponent().getClassName());
        LocalMedia m = new LocalMedia();
        m.setPath("/sdcard/p.png");
        // -1 is Activity.RESULT_OK. For /sdcard/p.png, the expected getChooseImage event carries
        // one JSON string with type png and the path as content.
        shadowOf(a).receiveResult(r.intent, -1, PictureSelector.putIntentResult(new ArrayList<>(List.of(m))));
        assertTrue(lastJs(w).contains("\"getChooseImage\",\"data\":[\"{\\\"type\\\":\\\"png\\\",\\\"content\\\":\\\"/sdcard/p.png\\\"}\"]"));
        // An OK result with an empty selection is expected to end in the 未选择 toast.
        shadowOf(a).receiveResult(r.intent, -1, PictureSelector.putIntentResult(new ArrayList<>()));
        waitFor(() -> "未选择".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void qrcode() {
        shadowOf(app).grantPermissions(CAMERA);
        page(w, "goQrcode", "null");
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10034, r.requestCode);
        assertEquals(CaptureActivity.class.getName(), r.intent.getComponent().getClassName());
        // The SCAN_RESULT extra, qr1, should reach the page as the data of a getQrcode event.
        shadowOf(a).receiveResult(r.intent, -1, new Intent().putExtra("SCAN_RESULT", "qr1"));
        assertTrue(lastJs(w).contains("\"getQrcode\",\"data\":[\"qr1\"]"));
    }

    /**
     * For 杭州 this gives locality 杭州 and first address line 杭州路1号, which location() expects as city
     * and address.
     */
    Address addr(String city) {
        Address d = new Address(Locale.CHINA);
        d.setLocality(city);
        d.setAddressLine(0, city + "路1号");
        return d;
    }

    /**
     * Has three phases: permission already granted, the first prompt accepted, and the prompt
     * refused.
     */
    @Test
    public void location() throws Exception {
        java.lang.reflect.Field f = BaiduMapManager.class.getDeclaredField("singleton");
        f.setAccessible(true);
        // Nulls the static singleton field of BaiduMapManager so no instance left from an earlier
        // call carries over; it is nulled again before the second phase.
        f.set(null, null);
        Location l = new Location("gps");
        l.setLatitude(30.5);
        l.setLongitude(120.25);
        shadowOf(a.getSystemService(LocationManager.class)).setLastKnownLocation("gps", l);
        ShadowGeo.list = List.of(addr("杭州"));
        String[] p = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(p);
        page(w, "getLocation", "null");
        js("杭州");
        // The answer calls window.cb because page() passes cb as the callback stub. The fix's
        // coordinates come back as the strings 30.5 and 120.25.
        assertEquals("window.cb(\"{\\\"address\\\":\\\"杭州路1号\\\",\\\"city\\\":\\\"杭州\\\",\\\"latitude\\\":\\\"30.5\\\",\\\"longitude\\\":\\\"120.25\\\"}\")", lastJs(w));
        // first prompt: 同意 -> Android asks -> granted -> fresh fix
        f.set(null, null);
        ShadowGeo.list = List.of(addr("宁波"));
        shadowOf(app).denyPermissions(p);
        page(w, "getLocation", "null");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Button -1 is DialogInterface.BUTTON_POSITIVE.
        ShadowAlertDialog.getLatestAlertDialog().getButton(-1).performClick();
        waitFor(() -> shadowOf(a).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest q = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(p, q.requestedPermissions);
        shadowOf(app).grantPermissions(p);
        // Both entries of new int[2] are 0, which is PERMISSION_GRANTED, and the permissions are
        // also granted on the application, so the fix is taken again and now geocodes to 宁波.
        a.onRequestPermissionsResult(q.requestCode, p, new int[2]);
        js("\\\"city\\\":\\\"宁波\\\"");
        // 拒绝: time recorded, no prompt for two days
        shadowOf(app).denyPermissions(p);
        page(w, "getLocation", "null");
        waitFor(() -> true);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Button -2 is DialogInterface.BUTTON_NEGATIVE.
        d.getButton(-2).performClick();
        waitFor(() -> !MySetting.getPositioningTime(a));
        page(w, "getLocation", "null");
        waitFor(() -> true);
        // The same dialog object is still the latest one, so the call after a refusal showed no
        // new prompt.
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aliAccount() {
        // Only checks that this argument ends in the 绑定失败 toast.
        page(w, "goAliAccount", "\"app_id=1&target_id=2\"");
        waitFor(() -> "绑定失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds the intent as a login response: SendAuth.Resp writes errCode and code into the
     * extras. The checksum extra is computed from the same "c", 1 and package values given in the
     * other extras.
     */
    Intent wx(int err, String code) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = err;
        r.code = code;
        Bundle b = new Bundle();
        r.toBundle(b);
        return new Intent().putExtras(b).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_content", "c")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a("c", 1, "com.tencent.mm"))
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_wxapi_command_type", 1);
    }

    void wxRep(Intent i, String rep) {
        Robolectric.buildActivity(WXEntryActivity.class, i).setup();
        // Waits until the page receives a getWXAccount event whose first data string starts with
        // rep; for a successful login, rep is "{", the start of a JSON object.
        js("\"getWXAccount\",\"data\":[\"" + rep);
    }

    @Test
    public void wxAccount() throws Exception {
        page(w, "goWXAccount", "null");
        waitFor(() -> true);
        // Before any response arrives, goWXAccount must not start an activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        WeChatOAuthServer s = WeChatOAuthServer.start();
        OkHttpUtil.redirect("api.weixin.qq.com", s.port());
        WeChatOAuthServer.WXUser u = new WeChatOAuthServer.WXUser();
        u.openid = "o1";
        u.nickname = "小王";
        s.acceptCode("c1", u);
        wxRep(wx(0, "c1"), "{");
        assertTrue(lastJs(w).contains("小王"));
        // Sending c1 a second time is expected to end in 获取token失败. Error codes -4, -2 and -1 are
        // expected to map to 拒绝, 取消 and 登录失败.
        wxRep(wx(0, "c1"), "获取token失败");
        wxRep(wx(-4, null), "拒绝");
        wxRep(wx(-2, null), "取消");
        wxRep(wx(-1, null), "登录失败");
        s.stop();
        // Bound to loopback with port 0, so the system picks a free port, read back via
        // getAddress(). A path ending in access_token gets a token; every other path gets errcode
        // 40001. The token step therefore succeeds and the user-info step fails.
        HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        h.createContext("/", x -> {
            byte[] r = (x.getRequestURI().getPath().endsWith("access_token") ? "{\"access_token\":\"t\",\"openid\":\"o\"}"
                    : "{\"errcode\":40001}").getBytes();
            x.sendResponseHeaders(200, r.length);
            x.getResponseBody().write(r);
            x.close();
        });
        h.start();
        OkHttpUtil.redirect("api.weixin.qq.com", h.getAddress().getPort());
        wxRep(wx(0, "c2"), "获取用户信息失败");
        h.stop(0);
    }

    ViewGroup share() {
        // The image is passed as a base64 data URL in the base64 field.
        page(w, "goShare", "{\"base64\":\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=\"}");
        waitFor(() -> true);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Returns the root of the dialog's content; the tests pick share options by child index.
        return (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void shareAndInstalled() {
        // Child 2 is expected to save the image, and child 0 to report that WeChat is not
        // installed.
        share().getChildAt(2).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        share().getChildAt(0).performClick();
        assertEquals("您没有微信,请安装", ShadowToast.getTextOfLatestToast());
        shadowOf(app.getPackageManager()).installPackage(new android.content.pm.PackageInfo() {{ packageName = "com.baidu.BaiduMap"; }});
        BaiduMapManager m = BaiduMapManager.getInstance();
        // Only the exact installed package name counts as available, not a prefix of it.
        assertFalse(m.isAvilible(app, "com.baidu"));
        assertTrue(m.isAvilible(app, "com.baidu.BaiduMap"));
        // For these two names, checkInstalledPackage is expected to return only com.baidu.
        assertEquals(List.of("com.baidu"), BaiduMapManager.checkInstalledPackage(app, "com.baidu", "com.autonavi.minimap"));
    }
}
