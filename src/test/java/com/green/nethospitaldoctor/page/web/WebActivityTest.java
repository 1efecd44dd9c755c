/* WebActivity: page, toolbar, links, back (21) and its bridge calls (22). */
package com.green.nethospitaldoctor.page.web;

import static com.green.nethospitaldoctor.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.green.nethospitaldoctor.R;
import com.green.nethospitaldoctor.page.chat.RefreshFragment;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import java.io.File;
import java.util.*;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import wendu.dsbridge.DWebView;

/**
 * Opens WebActivity through its own start method from a plain AppCompatActivity. The tests check
 * the loaded page, the toolbar, link handling and back navigation, plus the closeWebView,
 * chooseImage and goShare bridge methods and the web file chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    static final String URL = "http://h.example/p";

    /**
     * Style 0 uses the three-argument start method. The intent it started is replayed into
     * buildActivity, so WebActivity gets exactly the extras the start method set.
     */
    static WebActivity open(int style) {
        Activity a = Robolectric.setupActivity(AppCompatActivity.class);
        if (style == 0) {
            WebActivity.startToWebActivity(a, URL, "T1");
        } else {
            WebActivity.startToWebActivity(a, URL, "T1", style);
        }
        return Robolectric.buildActivity(WebActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    static View find(View root, String text) {
        ArrayList<View> out = new ArrayList<>();
        root.findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        // Returns the first view under root that shows the text, or null if none does.
        return out.isEmpty() ? null : out.get(0);
    }

    @Test
    public void pageLinksBack() {
        WebActivity w = open(0);
        DWebView v = w.findViewById(R.id.MyWebView);
        ShadowWebView s = shadowOf(v);
        View bar = w.findViewById(R.id.toolbar);
        assertEquals(URL, s.getLastLoadedUrl());
        assertTrue(bar.isShown() && find(bar, "T1") != null);
        // Style 1 is expected to hide the toolbar.
        assertEquals(View.GONE, open(1).findViewById(R.id.toolbar).getVisibility());
        s.getWebViewClient().shouldOverrideUrlLoading(v, "weixin://pay");
        Intent out = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("weixin://pay", out.getDataString());
        assertEquals(URL, s.getLastLoadedUrl());
        s.getWebViewClient().shouldOverrideUrlLoading(v, URL + "2");
        assertEquals(URL + "2", s.getLastLoadedUrl());
        s.pushEntryToHistory(URL);
        s.pushEntryToHistory(URL + "2");
        // With two history entries, the first back press calls goBack once and keeps the activity
        // open; the second one finishes it.
        w.onBackPressed();
        assertEquals(1, s.getGoBackInvocations());
        assertFalse(w.isFinishing());
        w.onBackPressed();
        assertTrue(w.isFinishing());
    }

    @Test
    public void closeWebView() {
        // Stale sticky events are removed so the assertion sees only the RefreshFragment posted by
        // closeWebView.
        EventBus.getDefault().removeAllStickyEvents();
        WebActivity w = open(0);
        page(w.findViewById(R.id.MyWebView), "closeWebView", "\"\"");
        assertNotNull(EventBus.getDefault().getStickyEvent(RefreshFragment.class));
        assertTrue(w.isFinishing());
    }

    static void pick(WebActivity w, String... paths) {
        // Moves DoubleUtils.lastClickTime far into the past so an earlier picker open in the same
        // test is not counted as a recent click.
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", -9999L);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult r = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(188, r.requestCode);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String path : paths) {
            LocalMedia m = new LocalMedia();
            m.setPath(path);
            picked.add(m);
        }
        // With no paths this replies 0 (RESULT_CANCELED) with no data; otherwise it replies -1
        // (RESULT_OK) with the picked media.
        shadowOf(w).receiveResult(r.intent, paths.length == 0 ? 0 : -1,
                paths.length == 0 ? null : PictureSelector.putIntentResult(picked));
    }

    @Test
    public void pictures() {
        WebActivity w = open(0);
        DWebView v = w.findViewById(R.id.MyWebView);
        shadowOf(w.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        page(v, "chooseImage", "\"\"");
        pick(w, "/pic/a.png");
        assertTrue(lastJs(v).contains("getChooseImage") && lastJs(v).contains("/pic/a.png"));
        List<Uri[]> got = new ArrayList<>();
        // The web file chooser also opens the picker. Two picked paths reach the callback as file
        // URIs in order, and a cancelled pick delivers null, so got ends with two entries, the
        // second null.
        shadowOf(v).getWebChromeClient().onShowFileChooser(v, got::add, null);
        pick(w, "/pic/b.png", "/pic/c.png");
        assertArrayEquals(new Uri[]{Uri.fromFile(new File("/pic/b.png")), Uri.fromFile(new File("/pic/c.png"))}, got.get(0));
        shadowOf(v).getWebChromeClient().onShowFileChooser(v, got::add, null);
        pick(w);
        assertEquals(2, got.size());
        assertNull(got.get(1));
    }

    @Test
    public void goShare() {
        WebActivity w = open(0);
        page(w.findViewById(R.id.MyWebView), "goShare", "{\"url\":\"http://s\",\"title\":\"T\",\"content\":\"C\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // With no WeChat installed, tapping 微信好友 shows the install toast and closes the dialog.
        find(d.getWindow().getDecorView(), "微信好友").performClick();
        assertEquals("您没有微信,请安装", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isShowing());
    }
}
