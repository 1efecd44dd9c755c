/*
 * EventBus event asking the main screen to load a page URL (posted when a push notification is
 * tapped).
 */
package com.green.nethospitaldoctor.page.main;

public class NotifyMsg {
    public String url;

    public NotifyMsg(String url) {
        this.url = url;
    }
}
