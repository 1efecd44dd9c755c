/*
 * Base for chat screens. It raises the shared chat-page flag while the screen is alive, inflates
 * the chat layout with a toolbar and fragment container, and skips the base status-bar layout
 * setup.
 */
package com.green.nethospitaldoctor.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.green.component.toolbar.MyToolbar;
import com.green.nethospitaldoctor.R;
import com.green.nethospitaldoctor.common.MyConfig;
import com.green.util.StatusBarUtil;

public abstract class BaseChatActivity extends BaseActivity {
    public MyToolbar mMyToolbar;
    public FragmentContainerView mFragmetnView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is cleared in onDestroy, so it stays true from creation until this screen is
        // destroyed.
        MyConfig.setIsChatPage(true);
        setContentView(R.layout.activity_chat_base);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        // Hook for subclasses that is empty here; it runs before initView, so mMyToolbar and
        // mFragmetnView are still null inside it.
        getCurrentUserInfo();
        initView();
    }

    private void initView() {
        mFragmetnView = findViewById(R.id.basechatcontainer);
        mMyToolbar = findViewById(R.id.basechattitle);
        mMyToolbar.minusHeight();
        mMyToolbar.setWhite();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyConfig.setIsChatPage(false);
    }

    public void getCurrentUserInfo(){

    }


    @Override
    public boolean setBaseSetting() {
        return false;
    }
}
