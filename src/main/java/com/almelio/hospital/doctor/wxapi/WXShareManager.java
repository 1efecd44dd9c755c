/*
 * Builds WeChat share requests and sends them after checking that WeChat is installed, showing a
 * toast if it is not. shareWeb sends a link with a thumbnail decoded from a raw resource.
 * sharePicture sends a bitmap with a scaled PNG thumbnail. capture returns the window's drawing
 * cache as a bitmap, for example for sharePicture.
 */
package com.almelio.hospital.doctor.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WXShareManager {
    /**
     * Thumbnail edge in pixels; sharePicture scales images to 50x50.
     */
    private static final int THUMB_SIZE = 50;

    /**
     * mipmap is opened as a raw resource and decoded as the thumbnail. shareType 1 goes to a chat
     * session; any other value goes to the timeline.
     */
    public static void shareWeb(Context context,String url,String title,String content,int mipmap,int shareType) {
        // The resource is read and decoded before the install check, so this work happens even
        // when sharing is abandoned.
        InputStream is = context.getResources().openRawResource(mipmap);
        BitmapDrawable drawable = new BitmapDrawable(is);
        Bitmap mBitmap = drawable.getBitmap();
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Created without an app id, then registered explicitly, unlike sharePicture, which passes
        // the id at creation.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(WXEntryActivity.APPID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context,"您没有微信,请安装",Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject mediaUrl = new WXWebpageObject();
        mediaUrl.webpageUrl = url;
        WXMediaMessage mediaMessage = new WXMediaMessage(mediaUrl);
        mediaMessage.title = title;
        mediaMessage.description = content;
        mediaMessage.setThumbImage(mBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A fixed transaction string, so repeated web shares are not told apart by it.
        req.transaction = "webpage";
        req.message = mediaMessage;
        if (shareType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }



    /**
     * 截取当前窗口的画面
     *
     * @param act
     */
    public static Bitmap capture(Activity act) {
        // 获取当前的View
        act.getWindow().getDecorView().setDrawingCacheEnabled(true);
        // Drawing cache is left enabled on the decor view after this returns.
        return act.getWindow().getDecorView().getDrawingCache();
    }

    /**
     * 向微信分享一张图片
     *
     * @param type 0：朋友列表 1：朋友圈 2：收藏
     */
    public static void sharePicture(Context context, Bitmap bitmap, int type) {
        // A null bitmap returns silently, with no toast.
        if (bitmap == null) {
            return;
        }
        // 获取微信手机sdk
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXEntryActivity.APPID);
        // 检测微信是否安装
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context,"您没有微信,请安装",Toast.LENGTH_SHORT).show();
            return;
        }
        WXImageObject imgObj = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // 设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        if (bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // The thumbnail is sent as PNG bytes.
        msg.thumbData = bmpToByteArray(thumbBmp);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Produces "imgshareappdata" followed by the current time in milliseconds, so successive
        // requests get distinct ids.
        req.transaction = buildTransaction("imgshareappdata");
        // transaction字段用于唯一标识一个请求
        req.message = msg;
        // 设置发送到微信朋友列表、朋友圈或收藏
        req.scene = type;
        api.sendReq(req);
    }

    private static String buildTransaction(String type) {
        // With a null type the id is just the millisecond timestamp.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    public static byte[] bmpToByteArray(final Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect; the whole bitmap is encoded with no size
        // cap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }
}
