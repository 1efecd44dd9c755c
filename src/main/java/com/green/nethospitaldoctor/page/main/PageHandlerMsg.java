/*
 * EventBus event asking the main screen to call a page handler; code 1 means the chat ended (imEnd).
 */
package com.green.nethospitaldoctor.page.main;

public class PageHandlerMsg {
    public int code;

    public PageHandlerMsg(int code) {
        this.code = code;
    }
}
