/*
 * Stand-in for the chat UI kit's extend menu contract: the items under the input box; a tap on an
 * item reaches the chat fragment's onChatExtendMenuItemClick with the item id.
 */
package com.hyphenate.easeui.modules.chat.interfaces;

public interface IChatExtendMenu {
    void clear();

    void registerMenuItem(int nameRes, int drawableRes, int itemId);

    void registerMenuItem(String name, int drawableRes, int itemId);
}
