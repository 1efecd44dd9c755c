/*
 * Stand-in for the chat UI kit's entry point: holds the app context, the notifier and the chat
 * presenters that incoming IM events are handed to.
 */
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.manager.EaseChatPresenter;
import com.hyphenate.easeui.model.EaseNotifier;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EaseIM {
    private static final EaseIM INSTANCE = new EaseIM();

    private final List<EaseChatPresenter> presenters = new CopyOnWriteArrayList<>();
    private Context context;
    private EaseNotifier notifier;

    public static EaseIM getInstance() {
        return INSTANCE;
    }

    /** Starts the kit with the app context; the options are the IM SDK's and not read here. */
    public synchronized boolean init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        notifier = new EaseNotifier(this.context);
        for (EaseChatPresenter presenter : presenters) {
            presenter.setContext(this.context);
        }
        return true;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    public synchronized void addChatPresenter(EaseChatPresenter presenter) {
        if (!presenters.contains(presenter)) {
            presenter.setContext(context);
            presenters.add(presenter);
        }
    }

    public List<EaseChatPresenter> getChatPresenters() {
        return presenters;
    }
}
