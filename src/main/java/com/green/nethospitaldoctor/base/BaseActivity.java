/*
 * Base activity for the app. During creation it applies status-bar layout unless a subclass opts
 * out through setBaseSetting. It also offers toasts that replace any earlier toast, and a network
 * check that warns the user when offline.
 */
package com.green.nethospitaldoctor.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.green.nethospitaldoctor.R;
import com.green.util.NetworkUtil;
import com.green.util.StatusBarUtil;

/**
 * 父类Activity
 */
public class BaseActivity extends AppCompatActivity {
    public Context context;
    /**
     * Static, so a single toast slot is shared by every activity instance, and a new toast cancels
     * whichever toast is still showing, even one from another screen.
     */
    private static Toast mToast;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that returns false from setBaseSetting skips both status-bar calls; the check
        // runs before any subclass onCreate code after its super call.
        if (setBaseSetting()) {
            StatusBarUtil.setRootViewFitsSystemWindows(this, true);//设置全屏布局
            StatusBarUtil.setStatusBarDarkTheme(this, true);
        }
        context = this;
    }


    /**
     * 是否进行基础设置
     *
     * @return
     */
    public boolean setBaseSetting() {
        return true;
    }


    public void toastLongMessage(String msg) {
        // The work is posted to the UI thread, so it is valid to call these from background
        // threads.
        runOnUiThread(() -> {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
            mToast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_LONG);
            mToast.show();
        });
    }

    public void toastLongMessageTest(String msg) {
    }

    public void toastShortMessage(String msg) {
        runOnUiThread(() -> {
            if (mToast != null) {
                mToast.cancel();
                mToast = null;
            }
            mToast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
            mToast.show();
        });
    }


    public void toastShortMessageTest(String msg) {
    }


    public void logiTest(String msg) {
    }


    /**
     * 判断网络是否连接
     */
    public boolean isNetWork() {
        // When offline this shows the no-internet toast itself, so callers only branch on the
        // result.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            toastShortMessage(getResources().getString(R.string.Nointernet));
            return false;
        }
        return true;
    }


}
