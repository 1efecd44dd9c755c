/*
 * Stand-in for the call kit's call types: one-to-one voice or video.
 */
package com.hyphenate.easecallkit.base;

public enum EaseCallType {
    SINGLE_VOICE_CALL,
    SINGLE_VIDEO_CALL
}
