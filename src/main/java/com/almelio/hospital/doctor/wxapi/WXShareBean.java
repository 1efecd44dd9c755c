/*
 * Plain holder for a web share's url, title and text.
 */
package com.almelio.hospital.doctor.wxapi;

public class WXShareBean {
    public String url;
    public String title;
    public String content;
}
