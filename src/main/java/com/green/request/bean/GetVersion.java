/*
 * Version data from the back end: the doctor web page address and the doctor app's latest
 * Android version code.
 */
package com.green.request.bean;

public class GetVersion {
    public Html html;
    public Android android;

    public static class Html {
        public String docUrl;
    }

    public static class Android {
        public String docVersion;
    }
}
