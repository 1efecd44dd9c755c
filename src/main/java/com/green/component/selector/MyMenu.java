/*
 * Ready-made pop-ups: create gives an action-sheet builder with a "取消" item (reported as -1),
 * createUpdata gives the version-update prompt builder, and createShare shows a ShareDialog.
 * Callers add their items with setDestructive, set the listener, then build().show().
 */
package com.green.component.selector;

import android.content.Context;

import com.bigkoo.alertview.AlertView;

public class MyMenu {

    public static AlertView.Builder create(Context context) {
        return new AlertView.Builder(context)
                .setStyle(AlertView.Style.ActionSheet)
                .setCancelText("取消");
    }

    public static AlertView.Builder createUpdata(Context context) {
        return new AlertView.Builder(context)
                .setStyle(AlertView.Style.ActionSheet)
                .setTitle("版本更新")
                .setMessage("发现新版本,请更新到最新版本")
                .setCancelText("取消");
    }

    public static ShareDialog createShare(Context context) {
        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.getDialog().show();
        return shareDialog;
    }
}
