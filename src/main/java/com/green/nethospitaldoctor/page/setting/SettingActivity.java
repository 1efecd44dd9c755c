/*
 * Settings screen: only a toolbar titled 设置 whose back button closes the screen.
 */
package com.green.nethospitaldoctor.page.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.green.component.toolbar.MyToolbar;
import com.green.nethospitaldoctor.R;
import com.green.nethospitaldoctor.base.BaseActivity;

public class SettingActivity extends BaseActivity {

    /**
     * Adds no FLAG_ACTIVITY_NEW_TASK, so the context passed should be an Activity.
     */
    public static void startToSettingActivity(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a MyToolbar with id toolbar; otherwise findViewById returns null
        // and setTitle throws.
        setContentView(R.layout.activity_setting);
        MyToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("设置");
    }
}
