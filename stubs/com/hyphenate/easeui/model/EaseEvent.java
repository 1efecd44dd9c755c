/*
 * Stand-in for the chat UI kit's event: a named change of some kind, sent over LiveDataBus.
 */
package com.hyphenate.easeui.model;

public class EaseEvent {
    public enum TYPE { MESSAGE }

    public final String event;
    public final TYPE type;

    public EaseEvent(String event, TYPE type) {
        this.event = event;
        this.type = type;
    }

    public static EaseEvent create(String event, TYPE type) {
        return new EaseEvent(event, type);
    }

    public boolean isMessageChange() {
        return type == TYPE.MESSAGE;
    }
}
