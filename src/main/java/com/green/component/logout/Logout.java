/*
 * Adds a full-screen logout overlay on top of the activity's content and keeps it hidden until
 * show is called. The overlay is attached once, at construction, so each instance adds its own
 * layer. show and dismiss only toggle its visibility. Callers attach the button's action through
 * getAgreeBtn.
 */
package com.green.component.logout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.green.component.R;

public class Logout {
    private View popupView;

    private Activity context;

    private final TextView logoutBtn;

    public Logout(Activity activity) {
        popupView = LayoutInflater.from(activity).inflate(R.layout.logout, null);
        // The overlay covers the whole content area.
        activity.addContentView(popupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        popupView.setVisibility(View.GONE);

        LinearLayout logoutBg = popupView.findViewById(R.id.logoutbg);
        logoutBtn = popupView.findViewById(R.id.logoutbtn);

        // consume clicks on the background so they don't reach views underneath
        logoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Returns the logout button itself, so the caller supplies its click behaviour.
     */
    public TextView getAgreeBtn() {
        return logoutBtn;
    }

    public void show() {
        popupView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        popupView.setVisibility(View.GONE);
    }
}
