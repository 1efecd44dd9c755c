/*
 * Gson target for the token-exchange reply; only access_token and openid are read.
 */
package com.almelio.hospital.doctor.wxapi;

public class WXLoginResponse {

    public String access_token;
    public int expires_in;
    public String refresh_token;
    public String openid;
    public String scope;
    public String unionid;

}
