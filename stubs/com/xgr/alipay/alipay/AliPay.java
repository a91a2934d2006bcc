package com.xgr.alipay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xgr.easypay.callback.IPayCallback;

/**
 * Stand-in for the EasyPay SDK (billing), Alipay channel. There is no Alipay service here, so
 * nothing is ever paid: an empty order is cancelled ("6001"), any other order fails ("4000").
 * Results arrive later on the main thread.
 */
public class AliPay {

    public static final String CODE_FAILED = "4000";
    public static final String CODE_CANCELLED = "6001";

    public void pay(Activity activity, final String orderInfo, final IPayCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(orderInfo)) {
                    callback.resultStatusCallback(CODE_CANCELLED);
                    callback.cancel();
                } else {
                    deliver(callback);
                }
            }
        });
    }

    /**
     * Reports the result of a non-empty order, on the main thread: always a failure here.
     */
    protected void deliver(IPayCallback callback) {
        callback.resultStatusCallback(CODE_FAILED);
        callback.failed();
    }
}
