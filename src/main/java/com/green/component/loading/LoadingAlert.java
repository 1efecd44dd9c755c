/*
 * Wraps a KProgressHUD spinner and posts its show and dismiss to the main looper, so callers may
 * invoke them from any thread. Each show also schedules an automatic dismiss one minute later.
 * dismissLoadingDialog cancels that timer and hides the spinner.
 */
package com.green.component.loading;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kaopiz.kprogresshud.KProgressHUD;

public class LoadingAlert {
    private KProgressHUD kProgressHUD;
    private Handler handler;
    /**
     * Auto-close delay in milliseconds: 60 * 1000 = 60000, one minute.
     */
    private long time = 60 * 1000;

    public LoadingAlert(Activity activity ) {
        init(activity);
    }
    private void init(Activity activity) {
        handler = new Handler(Looper.getMainLooper());
        kProgressHUD = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    /**
     * Shared instance, so removeCallbacks can cancel every pending auto-close at once.
     */
    Runnable runnable = () -> {
        if ( kProgressHUD == null) {
            return;
        }
        kProgressHUD.dismiss();
    };

    public void showLoadingDialog(String title) {
        handler.post(() -> {
            if ( kProgressHUD == null ) {
                return ;
            }
            kProgressHUD.show();
        } );
        //设置自动关闭loading 窗口
        handler.postDelayed( runnable , time);
    }

    public void showLoadingDialog() {
        handler.post(() -> {
            if ( kProgressHUD == null ) {
                return ;
            }

            kProgressHUD.show();
        } );
        //设置自动关闭loading 窗口
        handler.postDelayed( runnable , time);
    }

    public void dismissLoadingDialog() {
        // The pending auto-close is removed first so a stale timer cannot hide a spinner that is
        // shown again later.
        handler.removeCallbacks( runnable );
        handler.post(() -> {
            if ( kProgressHUD == null ) {
                return ;
            }

            kProgressHUD.dismiss();
        } );
    }
}
