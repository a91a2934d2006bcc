/*
 * Shares a web-page link with title, text and optional image to WeChat friends, WeChat Moments, QQ
 * or QZone through ShareSDK. Each method builds a ShareParams and gets the target Platform. It
 * then installs a listener that shows a toast and forwards the outcome to the optional
 * ShareCallback, and starts the share. The QQ and QZone methods also register that platform's app
 * settings with ShareSDK on every call, before fetching the platform.
 */
package com.ixnotix.electricitytohire.util;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ixnotix.electricitytohire.MainApplication;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

/**
 * 分享工具类
 */
public class ShareUtils {

    /**
     * 分享接口
     */
    public interface ShareCallback {
        /**
         * Called from the listener's onCancel, after the cancel toast.
         */
        void shareCancaled();

        /**
         * Called from onComplete, after the success toast.
         */
        void shareSucc();

        /**
         * Called from onError, after the failure toast; the Throwable is only logged and not
         * passed on.
         */
        void shareFailed();
    }


    /**
     * 分享到微信
     */

    public static void shareWechat(String title, String text, String url, String imagePath, final ShareCallback callback) {

        // A new ShareParams per call, so no setting carries over from an earlier share.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        // The image is set only when imagePath is neither null nor empty, so a share without an
        // image still works.
        if (!TextUtils.isEmpty(imagePath)) {
            sp.setImageUrl(imagePath);
        }
        sp.setUrl(url);
        // SHARE_WEBPAGE sends a link card built from title, text, url and image rather than plain
        // text.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // The listener is installed before share is called, so this call's outcome reaches this
        // callback.
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Logger.i("wechat onComplete");
                // The toast uses the application context, so it does not depend on the calling
                // screen, and it appears whether or not a callback was given.
                Toast.makeText(MainApplication.getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
                // callback may be null; the toast is then the only feedback.
                if (callback != null) {
                    callback.shareSucc();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Only the throwable's text is logged here.
                Logger.i("wechat onError:" + throwable.toString());
                Toast.makeText(MainApplication.getApplication(), "分享失败", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.shareFailed();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.i("wechat onCancel:");
                Toast.makeText(MainApplication.getApplication(), "分享取消", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.shareCancaled();
                }
            }
        });
        // The outcome arrives later through the listener, not as a return value.
        wechat.share(sp);

    }


    /**
     * 分享到朋友圈
     */

    public static void shareFri(String title, String text, String url, String imagePath, final ShareCallback callback) {

        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        // Same parameters as shareWechat; only the target platform differs.
        sp.setUrl(url);
        if (!TextUtils.isEmpty(imagePath)) {
            sp.setImageUrl(imagePath);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // WechatMoments posts to the user's Moments feed instead of a chat.
        Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
        moments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Logger.i("shareFri onComplete");
                Toast.makeText(MainApplication.getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.shareSucc();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.i("shareFri onError:" + throwable.toString());
                Toast.makeText(MainApplication.getApplication(), "分享失败", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.shareFailed();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.i("shareFri onCancel:");
                Toast.makeText(MainApplication.getApplication(), "分享取消", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.shareCancaled();
                }
            }
        });
        // Results come back through the listener above, with the same toasts and callback calls as
        // shareWechat.
        moments.share(sp);

    }


    /**
     * 分享到QQ
     */
    public static void shareQQ(String title, String text, String url, String imagePath, final ShareCallback callback) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // The values are passed as strings, and they apply to the QQ platform once registered
        // below.
        hashMap.put("Id", "2");
        hashMap.put("SortId", "2");
        hashMap.put("AppId", "YOUR_QQ_APP_ID");
        hashMap.put("AppKey", "YOUR_QQ_APP_KEY");
        hashMap.put("BypassApproval", "false");
        hashMap.put("ShareByAppClient", "true");
        hashMap.put("Enable", "true");
        // Registration happens on every call and before getPlatform, so the platform fetched next
        // uses these settings.
        ShareSDK.setPlatformDevInfo(QQ.NAME, hashMap);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        if (!TextUtils.isEmpty(imagePath)) {
            sp.setImageUrl(imagePath);
        }
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // The remaining steps match shareWechat, with QQ as the target.
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Logger.i("wechat onComplete");
                Toast.makeText(MainApplication.getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.shareSucc();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.i("wechat onError:" + throwable.toString());
                Toast.makeText(MainApplication.getApplication(), "分享失败", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.shareFailed();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.i("wechat onCancel:");
                Toast.makeText(MainApplication.getApplication(), "分享取消", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.shareCancaled();
                }
            }
        });
        // Logs title, text and url under the SharedSDK tag just before sharing.
        Log.i("SharedSDK", title + ";" + text + ";" + url);
        qq.share(sp);

    }

    /**
     * 分享到QQ空间
     */
    public static void shareQZONE(String title, String text, String url, String imagePath, final ShareCallback callback) {
        // Same setting keys as shareQQ, but with Id and SortId "1", and registered under
        // QZone.NAME.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("Id", "1");
        hashMap.put("SortId", "1");
        hashMap.put("AppId", "YOUR_QQ_APP_ID");
        hashMap.put("AppKey", "YOUR_QQ_APP_KEY");
        hashMap.put("BypassApproval", "false");
        hashMap.put("ShareByAppClient", "true");
        hashMap.put("Enable", "true");
        ShareSDK.setPlatformDevInfo(QZone.NAME, hashMap);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(text);
        if (!TextUtils.isEmpty(imagePath)) {
            sp.setImageUrl(imagePath);
        }
        sp.setUrl(url);
        // The URL is also set as the title link, so the title leads to the same page.
        sp.setTitleUrl(url);
        // Uses the literal type 7, unlike the SHARE_WEBPAGE constant in the other three methods.
        sp.setShareType(7);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        Log.i("SharedSDK", title + ";" + text + ";" + url);
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Logger.i("QZone onComplete");
                Toast.makeText(MainApplication.getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.shareSucc();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                Logger.i("QZone onError:" + throwable.toString());
                Toast.makeText(MainApplication.getApplication(), "分享失败", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.shareFailed();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Logger.i("QZone onCancel:");
                Toast.makeText(MainApplication.getApplication(), "分享取消", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.shareCancaled();
                }
            }
        });
        // The outcome is reported through the QZone listener above.
        qzone.share(sp);

    }
}
