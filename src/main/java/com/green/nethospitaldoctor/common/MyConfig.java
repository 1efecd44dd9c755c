/*
 * Process-wide mutable settings kept in static fields: the client type (starting as "PATIENT"), a
 * chat type code (starting as "01"), and whether the chat page is showing. Any caller can read or
 * overwrite them through the static accessors, and every caller sees the same values.
 */
package com.green.nethospitaldoctor.common;

/**
 * 配置
 */
public class MyConfig {
    /**
     * 客户端状态
     * 患者 PATIENT
     */
    private static String  ClientType = "PATIENT";
    public static String getClientType() {
        return ClientType;
    }

    public static void setClientType(String clientType) {
        ClientType = clientType;
    }


    /**
     * 聊天类型
     */
    private static String chatType = "01";

    public static String getChatType() {
        return chatType;
    }

    public static void setChatType(String chatType) {
        MyConfig.chatType = chatType;
    }

    /**
     * 记录是否处于聊天页面
     */
    private static boolean isChatPage = false;
    public static boolean isIsChatPage() {
        return isChatPage;
    }

    public static void setIsChatPage(boolean isChatPage) {
        MyConfig.isChatPage = isChatPage;
    }



}
