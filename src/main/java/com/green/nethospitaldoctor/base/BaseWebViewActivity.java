/*
 * Base for screens hosting a bridge-enabled web view. Creation binds the views, lets the subclass
 * configure the view, then requests version data that supplies the home page URL. On success that
 * URL is loaded on the UI thread, and an update prompt may open. Back navigation stays in the page
 * only when the subclass allows it; otherwise two presses within two seconds finish the screen.
 */
package com.green.nethospitaldoctor.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.green.commonconfiguration.PageUrl;
import com.green.component.loading.LoadingAlert;
import com.green.component.selector.MyMenu;
import com.green.nethospitaldoctor.R;
import com.green.request.HttpCallback;
import com.green.request.bean.GetVersion;
import com.green.request.model.GetVersionModel;
import com.green.util.AppUtils;
import com.green.nethospitaldoctor.common.manager.BaiduMapManager;
import com.green.util.VersionUtils;

import android.util.Log;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

public abstract class BaseWebViewActivity extends BaseActivity {

    public LoadingAlert loadingAlert;
    public DWebView mMyBaseWebView;
    private TextView mStatusRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_base);
        // Created before load runs, because the request's error callback dismisses it.
        loadingAlert = new LoadingAlert(this);

        // Order matters: initView binds mMyBaseWebView and mStatusRefresh, which
        // setWebViewSetting, load and the click listener below all dereference.
        initView();
        setWebViewSetting(mMyBaseWebView);
        load();
        mStatusRefresh.setOnClickListener(v -> reLoadWebView());

    }

    public void load() {
        // The page URL is known only after this request succeeds; on error nothing is loaded and
        // only the loading dialog is dismissed.
        GetVersionModel.getInstance().getData(new HttpCallback<GetVersion>() {
            @Override
            public void onError(String errorInfo, int errorCode) {
                loadingAlert.dismissLoadingDialog();
            }

            @Override
            public void onDataSuccess(GetVersion getVersion) {
                // Stored in a static field, so any later reader of DOCTOR_HOME_URL sees this
                // response's value.
                PageUrl.DOCTOR_HOME_URL = getVersion.html.docUrl;
                //  获取当前版本号
                int versionCode = AppUtils.getVersionCode(context);
                // Compares the server's doctor version with the installed version code; only a
                // result of -1 opens the update prompt.
                int compareVersions = VersionUtils.compareVersions(getVersion.android.docVersion, versionCode);
                // Loading the page and building the dialog are posted to the UI thread, so the
                // callback's thread does not matter.
                runOnUiThread(() -> {
                    loadWebView(PageUrl.DOCTOR_HOME_URL);
                    Log.d("查看", PageUrl.DOCTOR_HOME_URL);
                    if (compareVersions == -1) {
                        MyMenu.createUpdata(context).setDestructive("前往应用宝更新")
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(Object o, int position) {
                                        AlertView alertView = (AlertView) o;
                                        // Only position 0 launches the store; every click
                                        // dismisses the alert afterwards.
                                        switch (position) {
                                            case 0:
                                                // Opens this app's market page in one specific store
                                                // package when it is installed, and otherwise shows
                                                // a toast. A failing startActivity is caught, so the
                                                // alert is still dismissed.
                                                if (BaiduMapManager.getInstance().isAvilible(context, "com.tencent.android.qqdownloader")) {
                                                    Intent intent = new Intent();
                                                    intent.setAction("android.intent.action.VIEW");
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                                    try {
                                                        intent.setPackage("com.tencent.android.qqdownloader");
                                                        intent.setData(uri);
                                                        startActivity(intent);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    Toast.makeText(context, "您没有安装应用宝", Toast.LENGTH_SHORT).show();
                                                }
                                                break;
                                        }
                                        alertView.dismiss();
                                    }
                                }).build().show();
                    }
                });
            }
        });

    }


    /**
     * When offline, isNetWork shows its toast and the view is hidden rather than loaded.
     */
    public void loadWebView(String URL) {
        if (isNetWork()) {
            mMyBaseWebView.setVisibility(View.VISIBLE);
            mMyBaseWebView.loadUrl(URL);
        } else {
            mMyBaseWebView.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新webview; a view that never loaded a page (opened offline, or the version request failed)
     * loads the home page instead.
     */
    public void reLoadWebView() {
        // Replaces the client installed in setWebViewSetting with one that keeps every navigated
        // URL inside this view.
        mMyBaseWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
        if (mMyBaseWebView.getUrl() == null) {
            load();
        } else {
            mMyBaseWebView.reload();
        }
        mMyBaseWebView.clearHistory();

    }

    /**
     * Calls a handler registered by the page, passing data as the only argument; the second
     * overload delivers the page's return value to callback.
     */
    public void callHandler(String methodName, String data) {
        mMyBaseWebView.callHandler(methodName, new Object[]{data});
    }

    public void callHandler(String methodName, String data, OnReturnValue<Object> callback) {
        mMyBaseWebView.callHandler(methodName, new Object[]{data}, callback);
    }


    /**
     * Called from onCreate after initView and before load, so the view is bound but no page has
     * loaded yet.
     */
    protected abstract void setWebViewSetting(DWebView webView);

    /**
     * Consulted only when the page has history: true goes back inside the page, and false makes
     * the press do nothing.
     */
    protected abstract boolean turnOnBack();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null after the first cleanup, so a repeated call does nothing. The view is
        // detached before teardown, and destroy failures are swallowed so the field is always
        // cleared.
        if (mMyBaseWebView != null) {
            ViewParent parent = mMyBaseWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mMyBaseWebView);
            }
            mMyBaseWebView.stopLoading();
            mMyBaseWebView.getSettings().setJavaScriptEnabled(false);
            mMyBaseWebView.clearHistory();
            mMyBaseWebView.clearView();
            mMyBaseWebView.removeAllViews();

            try {
                mMyBaseWebView.destroy();
            } catch (Throwable e) {

            }
            mMyBaseWebView = null;
        }
    }

    private void initView() {
        mMyBaseWebView = findViewById(R.id.MyBaseWebView);
        mStatusRefresh = findViewById(R.id.statusRefresh);
        /*
         * 设置WebView用户代理：在原有用户代理后面加上自定义部分，
         * 向访问的WebSite表明该请求是由本应用的WebView发出
         * */
        String userAgent = mMyBaseWebView.getSettings().getUserAgentString() + "/sszyy-webview";
        mMyBaseWebView.getSettings().setUserAgentString(userAgent);
        mMyBaseWebView.getSettings().setTextZoom(100);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Time of the last press that showed the exit toast; zero means none, so the first press
     * always shows it.
     */
    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        if (mMyBaseWebView.canGoBack()) {
            boolean isBack = turnOnBack();
            if (isBack) {
                mMyBaseWebView.goBack();
            }
        } else {
            long secondTime = System.currentTimeMillis();
            // Example: a toast at 10000 ms and a press at 11500 ms give 1500, so the screen
            // finishes; a press at 12500 ms gives 2500 and repeats the toast.
            if (secondTime - firstTime > 2000) {
                toastShortMessage(getResources().getString(R.string.exit_the_program));
                firstTime = secondTime;
            } else {
                finish();
            }
        }
    }


}
