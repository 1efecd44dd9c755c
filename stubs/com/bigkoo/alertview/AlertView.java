/*
 * Stand-in for the alert/action-sheet library's AlertView: a plain Dialog listing a title, a
 * message, the destructive items and a cancel item as TextViews. Tapping item i reports position
 * i to the listener, the cancel item reports -1; the listener dismisses the view.
 */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    public enum Style { ActionSheet, Alert }

    private final Dialog dialog;

    private AlertView(Builder b) {
        dialog = new Dialog(b.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (b.title != null) {
            root.addView(text(b.context, b.title, Color.BLACK));
        }
        if (b.message != null) {
            root.addView(text(b.context, b.message, Color.DKGRAY));
        }
        for (int i = 0; i < b.destructive.length; i++) {
            root.addView(item(b, b.destructive[i], Color.RED, i));
        }
        if (b.cancel != null) {
            root.addView(item(b, b.cancel, Color.BLUE, -1));
        }
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(b.style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER);
    }

    private static TextView text(Context context, String s, int color) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(30, 30, 30, 30);
        return tv;
    }

    private TextView item(Builder b, String s, int color, int position) {
        TextView tv = text(b.context, s, color);
        // Without a listener the tap dismisses the view, but with one the stub never dismisses, so
        // the listener has to call dismiss(); in the library the view dismisses itself after
        // telling the listener.
        tv.setOnClickListener(v -> {
            if (b.listener != null) {
                b.listener.onItemClick(this, position);
            } else {
                dismiss();
            }
        });
        return tv;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private Style style = Style.Alert;
        private String title;
        private String message;
        private String cancel;
        private String[] destructive = new String[0];
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(Style style) {
            this.style = style;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setDestructive(String... destructive) {
            this.destructive = destructive;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }
}
