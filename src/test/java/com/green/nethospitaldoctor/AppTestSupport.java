/*
 * Shared test support: runs the hospital back-end stand-in and points the app at it, launches
 * screens, plays the web page through the DSBridge interface, and waits for asynchronous work.
 */
package com.green.nethospitaldoctor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.green.nethospitaldoctor.page.main.MainActivity;
import com.green.request.OkHttpUtil;

import java.util.function.BooleanSupplier;

import backend.HospitalBackend;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import wendu.dsbridge.DWebView;

public class AppTestSupport {
    public static final String DOC_URL = "http://app.hospital.example/dist/netHosDoc/index.html#/";
    private static HospitalBackend backend;

    /** The back end, started once and answering version "1" (the installed versionCode). */
    public static HospitalBackend backend() {
        if (backend == null) {
            backend = HospitalBackend.start(DOC_URL, "1");
        }
        OkHttpUtil.redirect("api.hospital.example", backend.port());
        EventBus.getDefault().removeAllStickyEvents();
        return backend;
    }

    /** Starts MainActivity against the given back end and waits until the home page is loaded. */
    public static ActivityController<MainActivity> startMain(HospitalBackend server) {
        OkHttpUtil.redirect("api.hospital.example", server.port());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shadowOf(controller.get().mMyBaseWebView).getLastLoadedUrl() != null);
        return controller;
    }

    /** Waits until every request the app sent has been answered and its answer handled (run after each test). */
    public static void settle() {
        OkHttpClient client = ReflectionHelpers.getField(OkHttpUtil.getInstance(), "client");
        Dispatcher dispatcher = client.dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page calls native method with arg; returns the bridge's answer. */
    public static String page(DWebView webView, String method, String argJson) {
        DWebView.Bridge bridge = (DWebView.Bridge) shadowOf(webView).getJavascriptInterface("_dsbridge");
        return bridge.call(method, "{\"data\":" + argJson + ",\"_dscbstub\":\"cb\"}");
    }

    public static String lastJs(DWebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
