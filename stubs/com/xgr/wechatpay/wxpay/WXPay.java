package com.xgr.wechatpay.wxpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xgr.easypay.callback.IPayCallback;

/**
 * Stand-in for the EasyPay SDK (billing), WeChat Pay channel. There is no WeChat here, so nothing
 * is ever paid: a request without prepay id is cancelled ("-2"), any other fails ("-1").
 * Results arrive later on the main thread.
 */
public class WXPay {

    public static final String CODE_FAILED = "-1";
    public static final String CODE_CANCELLED = "-2";

    protected final String appId;

    protected WXPay(String appId) {
        this.appId = appId;
    }

    public static WXPay getInstance(Activity activity, String appId) {
        return new WXPay(appId);
    }

    public void pay(Activity activity, final WXPayInfoImpli info, final IPayCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info == null || TextUtils.isEmpty(info.getPrepayId())) {
                    callback.resultStatusCallback(CODE_CANCELLED);
                    callback.cancel();
                } else {
                    deliver(callback);
                }
            }
        });
    }

    /**
     * Reports the result of a request with a prepay id, on the main thread: always a failure here.
     */
    protected void deliver(IPayCallback callback) {
        callback.resultStatusCallback(CODE_FAILED);
        callback.failed();
    }
}
