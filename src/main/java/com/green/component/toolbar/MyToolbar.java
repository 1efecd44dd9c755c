/*
 * The custom title bar of the web and chat screens: a "返回" control at the start and a centred
 * title. Back calls the ToolBackListener when one is set and then finishes the Activity the bar
 * sits in. minusHeight makes the bar lower, setWhite turns it white with dark text.
 */
package com.green.component.toolbar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MyToolbar extends FrameLayout {

    private final TextView backView;
    private final TextView titleView;
    /**
     * Optional; while null, back only finishes the Activity.
     */
    private ToolBackListener toolBackListener;

    public interface ToolBackListener {
        void click();
    }

    public MyToolbar(Context context) {
        this(context, null);
    }

    /**
     * The views are built in code, so attrs are passed on only to FrameLayout.
     */
    public MyToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#1E88E5"));
        // A minimum only, so taller content can still grow the bar; 56 dp is 168 px at density
        // 3.0.
        setMinimumHeight(dp(56));

        backView = new TextView(context);
        backView.setText("返回");
        backView.setGravity(Gravity.CENTER_VERTICAL);
        backView.setPadding(dp(16), 0, dp(16), 0);
        // Filling the bar's height makes the whole left strip tappable, with the text centred
        // vertically.
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Comes after both views exist, because setTextColor writes to both.
        setTextColor(Color.WHITE);

        // The listener runs first and can't prevent the finish, so it only gets a chance to act
        // before the screen closes.
        backView.setOnClickListener(v -> {
            if (toolBackListener != null) {
                toolBackListener.click();
            }
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setToolBackListener(ToolBackListener listener) {
        this.toolBackListener = listener;
    }

    /**
     * Lowers only the minimum to 44 dp; content taller than that still sets the height.
     */
    public void minusHeight() {
        setMinimumHeight(dp(44));
    }

    public void setWhite() {
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.parseColor("#333333"));
    }

    private void setTextColor(int color) {
        backView.setTextColor(color);
        titleView.setTextColor(color);
    }

    /**
     * Truncates toward zero, so 44 dp at density 2.625 is 115.5 and becomes 115 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * A view's context may be a wrapper around the Activity, so base contexts are unwrapped. It
     * returns null when the chain reaches a non-wrapper first, as an application context does.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
