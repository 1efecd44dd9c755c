/*
 * Stand-in for the IM SDK's push types: the vendor push services this app uses, NORMAL otherwise.
 */
package com.hyphenate.push;

public enum EMPushType {
    MIPUSH, HMSPUSH, VIVOPUSH, OPPOPUSH, NORMAL
}
