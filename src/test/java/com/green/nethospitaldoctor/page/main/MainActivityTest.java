/* MainActivity: start, update prompt, refresh, back, device report, bridge calls, EventBus -> page. */
package com.green.nethospitaldoctor.page.main;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.green.nethospitaldoctor.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.green.commonconfiguration.PageUrl;
import com.green.nethospitaldoctor.R;
import com.green.nethospitaldoctor.page.chat.UnreadMessage;
import com.green.nethospitaldoctor.page.setting.SettingActivity;
import com.green.nethospitaldoctor.page.video.VideoActivity;
import com.green.request.OkHttpUtil;
import com.almelio.hospital.doctor.wxapi.WXLogin;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.security.Permission;

import backend.HospitalBackend;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import wendu.dsbridge.DWebView;

/**
 * MainActivity against the backend: every test starts from backend() and ends with settle, so
 * requests never cross between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    HospitalBackend be;

    @Before
    public void setUp() {
        be = backend();
    }

    @After
    public void settleRequests() {
        settle();
    }

    static ShadowWebView wv(MainActivity a) {
        return shadowOf(a.mMyBaseWebView);
    }

    /**
     * Clicks the dialog option whose text equals text exactly, and fails if the dialog is not
     * showing or no option matches. Options are taken to be TextViews directly under the content's
     * first child.
     */
    static void tap(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ViewGroup g = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (text.equals(((TextView) g.getChildAt(i)).getText().toString())) {
                g.getChildAt(i).performClick();
                return;
            }
        }
        fail(text);
    }

    /**
     * Checks the last evaluated JavaScript for the bridge's call format; method getMessageTotal
     * with data "3" must appear as "method":"getMessageTotal","data":["3"].
     */
    static void js(DWebView w, String method, String data) {
        String s = lastJs(w);
        assertTrue(s, s.contains("\"method\":\"" + method + "\",\"data\":[" + data + "]"));
    }

    @Test // jobs 1, 5, 7
    public void startReportsDeviceAndUuid() {
        // Counts earlier reports first, so index n is the report from this start and not one from
        // an earlier test.
        int n = be.deviceReports().size();
        MainActivity a = startMain(be).get();
        assertEquals(DOC_URL, wv(a).getLastLoadedUrl());
        assertEquals(DOC_URL, PageUrl.DOCTOR_HOME_URL);
        // The backend answers version 1, equal to the installed code, so no update dialog appears.
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> be.deviceReports().size() > n);
        JsonObject r = JsonParser.parseString(be.deviceReports().get(n)).getAsJsonObject();
        assertEquals(Build.MODEL, r.get("model").getAsString());
        assertEquals(Build.VERSION.RELEASE, r.get("androidVersion").getAsString());
        assertEquals(0, r.get("type").getAsInt());
        // getUuid answers through window.cb, the callback stub page passes, with the same UUID the
        // device report sent. Two calls give the same answer, showing it is stable.
        String cb = "window.cb(\"{\\\"uuid\\\":\\\"" + r.get("uuid").getAsString() + "\\\"}\")";
        for (int i = 0; i < 2; i++) {
            page(a.mMyBaseWebView, "getUuid", "null");
            assertEquals(cb, lastJs(a.mMyBaseWebView));
        }
    }

    @Test // job 1: request error, offline, refresh after reconnecting
    public void noPageOnErrorOrOffline() {
        // A backend started and then stopped leaves a port where nothing answers, so the startup
        // request fails and no page loads within 1.5 s.
        HospitalBackend down = HospitalBackend.start(DOC_URL, "1");
        down.stop();
        OkHttpUtil.redirect("api.hospital.example", down.port());
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(wv(a).getLastLoadedUrl());

        OkHttpUtil.redirect("api.hospital.example", be.port());
        // With no active network, isNetworkAvailable is false: the web view is hidden, the
        // Nointernet toast shows and nothing loads. After reconnecting, statusRefresh loads the
        // home page and shows the view again.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity b = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> b.mMyBaseWebView.getVisibility() == View.GONE);
        assertEquals(b.getString(R.string.Nointernet), ShadowToast.getTextOfLatestToast());
        assertNull(wv(b).getLastLoadedUrl());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        b.findViewById(R.id.statusRefresh).performClick();
        waitFor(() -> DOC_URL.equals(wv(b).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, b.mMyBaseWebView.getVisibility());
    }

    @Test // job 2
    public void updatePrompt() {
        // A backend answering 2, newer than the installed 1, brings up the update dialog. Without
        // the store package, tapping toasts and closes the dialog; once installed, it opens the
        // market details URI limited to that package.
        HospitalBackend v2 = HospitalBackend.start(DOC_URL, "2");
        try {
            startMain(v2);
            tap("前往应用宝更新");
            assertEquals("您没有安装应用宝", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            PackageInfo p = new PackageInfo();
            p.packageName = "com.tencent.android.qqdownloader";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
            MainActivity a = startMain(v2).get();
            tap("前往应用宝更新");
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("market://details?id=" + a.getPackageName(), i.getDataString());
            assertEquals(p.packageName, i.getPackage());
        } finally {
            v2.stop();
        }
    }

    @Test // jobs 3, 4
    public void refreshAndBack() {
        MainActivity a = startMain(be).get();
        // Two history entries make the first back press go back inside the web view. The next
        // press, with no history left, shows the exit toast, and the press after that finishes the
        // activity.
        wv(a).pushEntryToHistory(DOC_URL);
        wv(a).pushEntryToHistory("http://p/2");
        a.onBackPressed();
        assertEquals(1, wv(a).getGoBackInvocations());
        assertNull(ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        waitFor(() -> a.getString(R.string.exit_the_program).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        a.findViewById(R.id.statusRefresh).performClick();
        // Online, statusRefresh reloads the current page rather than loading the home URL again.
        assertEquals(1, wv(a).getReloadInvocations());
    }

    @Test // jobs 8, 11, 13, 19
    public void bridgeOpensScreens() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        MainActivity a = startMain(be).get();
        DWebView w = a.mMyBaseWebView;
        ShadowActivity s = shadowOf(a);
        page(w, "playVideo", "\"http://v/1.mp4\"");
        Intent i = s.getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://v/1.mp4", i.getStringExtra("url"));
        page(w, "goSetting", "null");
        assertEquals(SettingActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        // goPhone asks first with a dialog option "呼叫 10086"; only tapping it starts ACTION_DIAL
        // with tel:10086.
        page(w, "goPhone", "\"10086\"");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        tap("呼叫 10086");
        i = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:10086", i.getDataString());

        // quitApp ends in System.exit. This manager allows everything else but turns exit into a
        // SecurityException, which surfaces as the cause of the bridge call's RuntimeException.
        // The old manager is put back in finally.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            page(w, "quitApp", "null");
            fail("no exit");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof SecurityException);
        } finally {
            System.setSecurityManager(old);
        }
        // Before exiting, quitApp had already sent the user to the home screen through ACTION_MAIN
        // with CATEGORY_HOME.
        i = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, i.getAction());
        assertTrue(i.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test // job 20
    public void eventsReachPage() {
        MainActivity a = startMain(be).get();
        DWebView w = a.mMyBaseWebView;
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        m.setFrom("p1");
        // Saving a received message that was never read makes the unread count above zero, so
        // getMessageTotal has a real number to carry.
        EMClient.getInstance().chatManager().saveMessage(m);
        int count = EMClient.getInstance().chatManager().getUnreadMessageCount();
        assertTrue(count > 0);
        EventBus bus = EventBus.getDefault();
        // Each EventBus event maps to one page action: UnreadMessage sends getMessageTotal with
        // the count as a string, PageHandlerMsg(1) sends imEnd with "", WXLogin sends getWXAccount
        // with its code, and NotifyMsg loads its URL.
        bus.post(new UnreadMessage());
        js(w, "getMessageTotal", "\"" + count + "\"");
        bus.post(new PageHandlerMsg(1));
        js(w, "imEnd", "\"\"");
        bus.post(new WXLogin("rep1", 0));
        js(w, "getWXAccount", "\"rep1\"");
        bus.post(new NotifyMsg("http://p/n"));
        assertEquals("http://p/n", wv(a).getLastLoadedUrl());
    }
}
