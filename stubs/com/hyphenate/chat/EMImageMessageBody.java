/*
 * Stand-in for the IM SDK's image body: the picture's local URI and, once sent, its remote URL
 * (the in-memory IM service keeps the file URI as that URL).
 */
package com.hyphenate.chat;

import android.net.Uri;

public class EMImageMessageBody extends EMMessageBody {
    private final Uri localUri;
    private String remoteUrl;

    public EMImageMessageBody(Uri localUri) {
        this.localUri = localUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
