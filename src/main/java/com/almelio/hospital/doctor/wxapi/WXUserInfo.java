/*
 * Gson target for the profile reply; a null openid marks an error reply.
 */
package com.almelio.hospital.doctor.wxapi;

public class WXUserInfo {
    public String openid;
    public String nickname;
    public String city;
    public String province;
    public String country;
    public String headimgurl;
    public String language;
    public int sex;
    public String unionid;
}
