/*
 * Event names that the native side and the web front end exchange for online consultation, QR
 * codes, unread counts, payment-account choice and image picking.
 */
package com.green.nethospitaldoctor.action;

public interface CallhandlerActions {
    // 在线问诊 跟前端沟通事件通知  开始
    String GETQRCODE = "getQrcode";// 获取二维码
    String GETMESSAGETOTAL = "getMessageTotal";//获取未读消息总数
    String IMEND = "imEnd";// 监听在线问诊有未处理的结束 // 检测有无进行中的消息

    String GETWXACCOUNT = "getWXAccount";// 微信选择
    String GETALIACCOUNT = "getAliAccount";// 支付宝选择
    String GETCHOOSEIMAGE = "getChooseImage";// 相册选择图片回传
}
