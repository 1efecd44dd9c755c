/*
 * A bottom dialog offering "微信好友", "朋友圈" and "保存到相册". Callers attach each choice's
 * action with shareWxClick, sharePyqClick and saveAlbumClick and close it through getDialog. The
 * album choice only appears once saveAlbumClick gives it an action.
 */
package com.green.component.selector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShareDialog {

    private final Dialog dialog;
    private final TextView shareWx;
    private final TextView sharePyq;
    private final TextView saveAlbum;

    public ShareDialog(Context context) {
        dialog = new Dialog(context);
        // Must come before setContentView, because Android refuses window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        shareWx = item(context, root, "微信好友");
        sharePyq = item(context, root, "朋友圈");
        saveAlbum = item(context, root, "保存到相册");
        // GONE frees its space, so the two share items each take half the row until saveAlbumClick
        // shows this one, and then each takes a third.
        saveAlbum.setVisibility(View.GONE);
        dialog.setContentView(root);
        // The window exists once the Dialog is constructed; full width plus bottom gravity makes
        // the dialog sit as a bottom sheet.
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Zero width with weight 1 gives every visible item an equal share of the row; the 40 vertical
     * padding is in pixels, not dp.
     */
    private static TextView item(Context context, LinearLayout root, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 40, 0, 40);
        root.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    public void shareWxClick(View.OnClickListener listener) {
        shareWx.setOnClickListener(listener);
    }

    public void sharePyqClick(View.OnClickListener listener) {
        sharePyq.setOnClickListener(listener);
    }

    /**
     * Setting a listener also reveals the item; a second call only replaces the listener.
     */
    public void saveAlbumClick(View.OnClickListener listener) {
        saveAlbum.setOnClickListener(listener);
        saveAlbum.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing in this class dismisses the dialog, not even after a click, so callers show and
     * close it through this Dialog.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
