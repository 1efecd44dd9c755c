/*
 * Stand-in for the IM SDK's message body base: what a message carries.
 */
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
