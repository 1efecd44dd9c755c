/*
 * Stand-in for the IM SDK's start options: the app sets none, so it holds none.
 */
package com.hyphenate.chat;

public class EMOptions {
}
