/* Push receivers, brand push helpers and the headset receiver (jobs 29-32). */
package com.green.nethospitaldoctor.receiver;

import static com.green.nethospitaldoctor.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.os.*;
import com.green.nethospitaldoctor.page.main.MainActivity;
import com.green.util.PushUtils;
import com.heytap.msp.push.HeytapPushManager;
import com.hyphenate.push.*;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import java.util.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    EMPushHelper helper = EMPushHelper.getInstance();

    @After
    public void settleRequests() {
        settle();
    }

    static void send(String action, String type, Intent i) {
        RuntimeEnvironment.getApplication().sendBroadcast(i.setAction(action).putExtra("type", type));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void xiaomiClick() {
        PushUtils.isRtcCall = false;
        PushUtils.type = 0;
        ActivityController<MainActivity> c = startMain(backend());
        String url = "http://h.example/n";
        send(PushMessageReceiver.ACTION, "clicked", new Intent().putExtra("content",
                "{\"webUri\":\"" + url + "\",\"e\":{\"isRtcCall\":true,\"callType\":1}}"));
        assertEquals(url, shadowOf(c.get().mMyBaseWebView).getLastLoadedUrl());
        assertTrue(PushUtils.isRtcCall);
        assertEquals(1, PushUtils.type);
        c.destroy();
    }

    @Test
    public void tokens() {
        send(PushMessageReceiver.ACTION, "register",
                new Intent().putStringArrayListExtra("arguments", new ArrayList<>(List.of("mi1"))));
        assertEquals(EMPushType.MIPUSH, helper.getTokenType());
        assertEquals("mi1", helper.getPushToken());
        send(PushMessageReceiver.ACTION, "register", new Intent().putExtra("resultCode", 70000001L));
        assertEquals(EMPushType.MIPUSH, helper.getErrorType());
        assertEquals(70000001L, helper.getErrorCode());
        send(OpenClientPushMessageReceiver.ACTION, "reg_id", new Intent().putExtra("regId", "v1"));
        assertEquals(EMPushType.VIVOPUSH, helper.getTokenType());
        assertEquals("v1", helper.getPushToken());
    }

    @Test
    public void brands() {
        String brand = Build.BRAND;
        int asked = HeytapPushManager.getPermissionRequestCount();
        try {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
            startMain(backend()).destroy();
            waitFor(() -> helper.getTokenType() == EMPushType.HMSPUSH);
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "OPPO");
            startMain(backend()).destroy();
            assertEquals(asked + 1, HeytapPushManager.getPermissionRequestCount());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }

    @Test
    public void headset() {
        send(Intent.ACTION_HEADSET_PLUG, null, new Intent().putExtra("state", 1).putExtra("microphone", 1));
        assertEquals("耳机插入: true, 有麦克风: true", ShadowToast.getTextOfLatestToast());
    }
}
