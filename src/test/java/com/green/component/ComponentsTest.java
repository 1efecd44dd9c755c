/* Banner, spinner, logout overlay and MySetting (jobs 33, 34, 35, 38). */
package com.green.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.*;
import android.os.*;
import android.view.View;
import android.widget.PopupWindow;
import androidx.appcompat.app.AppCompatActivity;
import com.green.component.chatmessage.ChatMessage;
import com.green.component.loading.LoadingAlert;
import com.green.component.logout.Logout;
import com.green.nethospitaldoctor.common.MySetting;
import com.green.util.SharedPreferencesUtil;
import java.time.Duration;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/**
 * Drives the ChatMessage popup, the LoadingAlert dialog, the Logout overlay and the MySetting
 * flags against a plain AppCompatActivity, moving time forward by hand through the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    Activity a = Robolectric.setupActivity(AppCompatActivity.class);
    /**
     * Delayed posts such as auto-hide timers run only when the test advances this shadow looper,
     * which lets the tests check exact millisecond limits.
     */
    ShadowLooper looper = shadowOf(Looper.getMainLooper());

    /**
     * True only when the popup is showing and its content view holds a view whose text contains
     * the given text.
     */
    boolean shows(PopupWindow p, String text) {
        ArrayList<View> out = new ArrayList<>();
        p.getContentView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return p.isShowing() && !out.isEmpty();
    }

    @Test
    public void chatMessage() {
        ChatMessage m = new ChatMessage(a, new Handler(Looper.getMainLooper()));
        m.show(null, "T1", "C1", null);
        PopupWindow p = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(shows(p, "T1") && shows(p, "C1"));
        // The popup hides exactly 3000 ms after show: it is still up at 2999 ms and gone after one
        // more millisecond.
        looper.idleFor(Duration.ofMillis(2999));
        assertTrue(p.isShowing());
        looper.idleFor(Duration.ofMillis(1));
        assertFalse(p.isShowing());
        // After onStop, show is ignored; onStart turns it back on, reusing the same PopupWindow p;
        // after onDestroy it is ignored again.
        m.onStop();
        m.show(null, "T2", "C2", null);
        assertFalse(p.isShowing());
        m.onStart();
        m.show(null, "T3", "C3", null);
        assertTrue(shows(p, "T3"));
        m.onDestroy();
        m.show(null, "T4", "C4", null);
        assertFalse(p.isShowing());
    }

    @Test
    public void loadingAlert() {
        LoadingAlert l = new LoadingAlert(a);
        l.showLoadingDialog();
        looper.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        l.dismissLoadingDialog();
        looper.idle();
        assertFalse(d.isShowing());
        l.showLoadingDialog();
        // The loading dialog dismisses itself some time between 59 s and 119 s after showing, even
        // with no dismiss call.
        looper.idleFor(Duration.ofSeconds(59));
        assertTrue(d.isShowing());
        looper.idleFor(Duration.ofMinutes(1));
        assertFalse(d.isShowing());
    }

    @Test
    public void logout() {
        Logout o = new Logout(a);
        View btn = o.getAgreeBtn();
        // Constructing Logout already puts its layout into the activity, since findViewById finds
        // the button, but it stays hidden until show.
        assertSame(btn, a.findViewById(R.id.logoutbtn));
        assertFalse(btn.isShown());
        o.show();
        assertTrue(btn.isShown());
        o.dismiss();
        assertFalse(btn.isShown());
    }

    /**
     * Backdates the stored positioning timestamp so MySetting sees the last setPositioningTime as
     * happening `ago` before now.
     */
    void stamp(Duration ago) {
        SharedPreferencesUtil.putLong(a, "定位权限定时", System.currentTimeMillis() - ago.toMillis());
    }

    @Test
    public void mySetting() {
        // getPositioningTime is true when no stamp exists and false just after one is set. It is
        // still false 47 h later and true again at 49 h, so the window falls between them.
        assertTrue(MySetting.getPositioningTime(a));
        MySetting.setPositioningTime(a);
        assertFalse(MySetting.getPositioningTime(a));
        stamp(Duration.ofHours(47));
        assertFalse(MySetting.getPositioningTime(a));
        stamp(Duration.ofHours(49));
        assertTrue(MySetting.getPositioningTime(a));
        // getRunPush reads false until setRunPush has been called once.
        assertFalse(MySetting.getRunPush(a));
        MySetting.setRunPush(a);
        assertTrue(MySetting.getRunPush(a));
    }
}
