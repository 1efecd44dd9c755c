/*
 * Holds the web page addresses and service endpoints as mutable static strings. The page addresses
 * are built by appending hash-route paths to one base. The endpoints are absolute, and several end
 * with a query key such as the order id, so callers append the value.
 */
package com.green.commonconfiguration;

public class PageUrl {

    /**
     * Each page field below is built from this value once, when the class is initialized, so
     * reassigning it later leaves those fields unchanged. The endpoint fields and the prescription
     * path do not use it.
     */
    public static String BASE_PAGE_URL = "http://app.hospital.example/dist";

    //医生主页面地址
    public static String DOCTOR_HOME_URL = BASE_PAGE_URL + "/netHosDoc/index.html#/";
    //患者主页面地址
    public static String PATIENT_HOME_URL = BASE_PAGE_URL + "/netHosPatient/index.html#/";

    //医生注册协议
    public static String DOCTOR_USER_AGREEMENT = BASE_PAGE_URL + "/netHosDoc/index.html#/pages/agreenment/userAgreenment?type=phone";
    //医生隐私协议
    public static String DOCTOR_PRIVACY = BASE_PAGE_URL + "/netHosDoc/index.html#/pages/agreenment/privacyAgreenment?type=phone";
    //患者注册协议
    public static String PATIENT_USER_AGREEMENT = BASE_PAGE_URL + "/netHosPatient/index.html#/pages/sub/agreenment/userAgreenment?type=phone";
    //患者隐私协议
    public static String PATIENT_PRIVACY = BASE_PAGE_URL + "/netHosPatient/index.html#/pages/sub/agreenment/privacyAgreenment?type=phone";


    //电子处方地址
    public static String DIANZICHUFANG = "pages/prescribing/prescribing?userid=";

    //获取第一次是否聊天的接口 orderId = ?
    public static String GET_FIRSTCHAT = "https://api.hospital.example:9999/client-biz/askorder/getReplyStatus?orderId=";
    //设置第一次已经聊天的接口 orderId = ?
    public static String SET_FIRSTCHAT = "https://api.hospital.example:9999/client-biz/askorder/updateReplyStatus?orderId=";
    //获取token的接口
    public static String TOKENURL = "https://api.hospital.example:9999/agora-app-server/token/rtcToken/v1";
    //保存聊天记录
    public static String SAVECHATRECORD = "https://api.hospital.example:9999/user-center/saveChatRecord";
    //更新聊天记录
    public static String UPDATECHATRECORD = "https://api.hospital.example:9999/user-center/updateChatRecord";
    //获取版本信息
    public static String GETVERSION = "https://api.hospital.example:9999/client-biz/version/getVersion";
    //上报设备信息
    public static String DEVICEPOST = "https://api.hospital.example:9999/user-center/saveDevice";
}
