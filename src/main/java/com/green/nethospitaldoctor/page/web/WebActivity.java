/*
 * Hosts a DWebView page whose URL and title arrive as intent extras, and bridges page JavaScript
 * to native menus, image picking and sharing. The startToWebActivity methods pack the extras;
 * onCreate reads them, configures the view through initView, and installs the JsApi bridge plus
 * the chrome and view clients. Image picks start either from the page's file input
 * (onShowFileChooser) or from the bridge's chooseImage, and both return through onActivityResult.
 * JavascriptInterface methods are invoked off the main thread, so each UI action they start is
 * posted to the main-looper handler.
 */
package com.green.nethospitaldoctor.page.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.green.component.permissions.PermissionsManager;
import com.green.component.selector.MyMenu;
import com.green.component.selector.ShareDialog;
import com.green.component.toolbar.MyToolbar;
import com.green.nethospitaldoctor.R;
import com.green.nethospitaldoctor.base.BaseActivity;
import com.green.nethospitaldoctor.page.chat.RefreshFragment;
import com.green.request.GsonUtil;
import com.green.util.CallPhoneUtil;
import com.green.util.CameraManager;
import com.green.util.GlideEngine;
import com.green.util.StatusBarUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.almelio.hospital.doctor.wxapi.WXShareBean;
import com.almelio.hospital.doctor.wxapi.WXShareManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import wendu.dsbridge.DWebView;

public class WebActivity extends BaseActivity {

    private DWebView mMyWebView;
    private MyToolbar mToolbar;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. It is held until onActivityResult answers it and is
     * then cleared, so each callback receives one value.
     */
    private ValueCallback<Uri[]> mUploadCallBackAboveL;
    private final static int FILECHOOSER_RESULTCODE = 1;
    /**
     * Main-looper handler that moves UI work out of the bridge callbacks onto the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Last URIs handed to the file chooser; null when nothing was picked.
     */
    Uri[] uris = null;

    /**
     * Opens the page without a style extra, so onCreate keeps the toolbar visible.
     */
    public static void startToWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("pageurl", url);
        intent.putExtra("pagetitle", title);
        context.startActivity(intent);
    }

    /**
     * Any nonzero type hides the toolbar and switches to a translucent, fitted status bar in
     * onCreate; 0 behaves like the three-argument overload.
     */
    public static void startToWebActivity(Context context, String url, String title, int type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("pageurl", url);
        intent.putExtra("pagetitle", title);
        intent.putExtra("style", type);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initView();

        // style defaults to 0 when absent, as from the three-argument starter, which keeps the
        // toolbar.
        if(getIntent().getIntExtra("style",0)!=0){
            mToolbar.setVisibility(View.GONE);
            StatusBarUtil.setRootViewFitsSystemWindows(this,true);
            StatusBarUtil.setTranslucentStatus(this);
            StatusBarUtil.setStatusBarDarkTheme(this,true);
        }

        // Registers JsApi under the default (null) namespace so page scripts call its methods by
        // bare name; this happens before the first loadUrl.
        mMyWebView.addJavascriptObject(new JsApi(), null);
        mToolbar.setTitle(getIntent().getStringExtra("pagetitle"));
        mMyWebView.loadUrl(getIntent().getStringExtra("pageurl"));

        mMyWebView.setWebChromeClient(new WebChromeClient() {


            // Returning true tells WebView the app owns filePathCallback, which is answered later
            // in onActivityResult once the selector returns under CHOOSE_REQUEST.
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mUploadCallBackAboveL = filePathCallback;
                handler.post(() -> {
                    PictureSelector.create(WebActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .selectionMode(PictureConfig.SINGLE)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .isPreviewImage(true)
                            .isCamera(true)
                            .forResult(PictureConfig.CHOOSE_REQUEST);
                });
                return true;
            }
        });
        mMyWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // weixin: URLs go to an external app via ACTION_VIEW. If no app can open one, the
                // exception is swallowed, and the WebView still does not try to load it.
                if (url.startsWith("weixin://")) { //如果是微信Url，交给微信处理
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                     } catch (Exception e) {
                     }
                    return true;
                }
                // Every other URL loads in this same WebView, so navigation stays in its history
                // and onBackPressed can walk back through it.
                view.loadUrl(url);
                Log.d("查看",url);
                return true;
            }
        });

    }

    private void initView() {

        mMyWebView = findViewById(R.id.MyWebView);
        mToolbar = findViewById(R.id.toolbar);

        // JavaScript must be on for the DSBridge calls and the page's own scripts to run.
        mMyWebView.getSettings().setJavaScriptEnabled(true);
        mMyWebView.getSettings().setAppCacheEnabled(true);
        mMyWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mMyWebView.getSettings().setDomStorageEnabled(true);
        mMyWebView.getSettings().setAllowFileAccess(true);
        mMyWebView.getSettings().setSaveFormData(true);
        mMyWebView.getSettings().setLoadWithOverviewMode(true);
        mMyWebView.getSettings().setUseWideViewPort(true);
        mMyWebView.getSettings().supportMultipleWindows();
        mMyWebView.getSettings().setSupportZoom(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached from its parent before it is torn down and is then set to null, so
        // nothing may use mMyWebView after onDestroy.
        if (mMyWebView != null) {
            ViewParent parent = mMyWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mMyWebView);
            }

            mMyWebView.stopLoading();
            mMyWebView.getSettings().setJavaScriptEnabled(false);
            mMyWebView.clearHistory();
            mMyWebView.clearView();
            mMyWebView.removeAllViews();

            // Any Throwable from destroy is swallowed, so the reference is still cleared below.
            try {
                mMyWebView.destroy();
            } catch (Throwable ex) {

            }

            mMyWebView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history first and closes the activity only when there is
        // nothing to go back to.
        if (mMyWebView.canGoBack()) {
            mMyWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Methods exposed to page JavaScript. Each msg is the value the page passed, read as text
     * through toString.
     */
    public class JsApi {


        @JavascriptInterface
        public void closeWebView(Object msg) {
            // Posts a sticky RefreshFragment before finishing, so a subscriber that registers
            // after this point still receives the refresh signal.
            EventBus.getDefault().postSticky(new RefreshFragment());
            WebActivity.this.finish();

        }

        @JavascriptInterface
        public void goPhone(Object msg) {

            // msg is the number to dial. The menu's single item is labelled with it, position 0
            // places the call, and any selection dismisses the menu.
            handler.post(() -> {
                MyMenu.create(context)
                        .setDestructive("呼叫 " + msg.toString())
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                AlertView mAlertView = (AlertView) o;
                                if (position == 0) {

                                    CallPhoneUtil.call(context,msg.toString());

                                }

                                mAlertView.dismiss();
                            }
                        })
                        .build()
                        .show();
            });


        }

        @JavascriptInterface
        public void chooseImage(Object msg) {

            // The selector is launched in single mode only after storage permission is granted,
            // and its result reaches onActivityResult under CHOOSE_REQUEST. On refusal nothing
            // happens, and the page gets no reply.
            PermissionsManager.storagePermissions(context, new PermissionsManager.PermissionsCallback() {
                @Override
                public void granted() {
                    handler.post(() -> {
                        PictureSelector.create(WebActivity.this)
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

        @JavascriptInterface
        public void goShare(Object msg) {
            Log.d("查看","分享"+msg.toString());
            try {
                // msg must be JSON that parses into WXShareBean (url, title, content). If parsing
                // throws, the trace is printed and no share dialog is shown.
                WXShareBean bean = GsonUtil.fromGson(msg.toString(), WXShareBean.class);
                handler.post(()->{
                    ShareDialog dialog = MyMenu.createShare(context);
                    dialog.shareWxClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The final argument tells WXShareManager which button was used: 1 for
                            // shareWxClick here, 2 for sharePyqClick below; each click also closes
                            // the dialog.
                            WXShareManager.shareWeb(context, bean.url, bean.title, bean.content, R.drawable.almelio, 1);
                            dialog.getDialog().dismiss();
                        }
                    });
                    dialog.sharePyqClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WXShareManager.shareWeb(context, bean.url, bean.title, bean.content, R.drawable.almelio, 2);
                            dialog.getDialog().dismiss();
                        }
                    });

                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Invokes a JavaScript handler registered by the page, with msg as its only argument;
     * onActivityResult uses it to push picked-image JSON back to the page.
     */
    public void callHandler(String handlerName, String msg) {
        mMyWebView.callHandler(handlerName, new Object[]{msg});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is offered to CameraManager. On success the picked URL is wrapped
        // as {"type":"png","content":url} and sent to the page's getChooseImage handler; on error
        // the message is toasted.
        CameraManager.pictureSelector(requestCode, resultCode, data, new CameraManager.PictureSelectorCallback() {
            @Override
            public void success(String url) {
                Map<String, String> map = new HashMap<>();
                map.put("type", "png");
                map.put("content", url);

                String json = GsonUtil.mapToJson(map);
                if (!TextUtils.isEmpty(json)) {
                    Log.i("查看", json);
                    callHandler("getChooseImage", json);
                }
            }

            @Override
            public void error(String message) {
                toastShortMessage(message);
            }
        });
        // Runs only while a file-input callback is pending. A result other than RESULT_OK, or an
        // empty selection, gives null, which WebView treats as a cancelled pick. Otherwise each
        // path becomes a file URI, so two picked paths give a two-element array.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && mUploadCallBackAboveL != null) {
            List<String> paths = resultCode == RESULT_OK ? CameraManager.paths(data) : new ArrayList<>();
            uris = paths.isEmpty() ? null : paths.stream().map(path -> Uri.fromFile(new File(path))).toArray(Uri[]::new);
            mUploadCallBackAboveL.onReceiveValue(uris);
            // Cleared after answering, so a later unrelated result cannot reach the old callback.
            mUploadCallBackAboveL = null;
        }


    }
}
