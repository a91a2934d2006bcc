/*
 * Starts Alipay and WeChat Pay payments from JS and hands each library's result status string back
 * through a JS callback. Both methods pass the current Activity to the payment library. The WeChat
 * path first reads an app id from the manifest meta-data, then builds the pay request from fields
 * supplied by JS.
 */
package com.ixnotix.electricitytohire.js.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.orhanobut.logger.Logger;
import com.xgr.alipay.alipay.AliPay;
import com.xgr.easypay.callback.IPayCallback;
import com.xgr.wechatpay.wxpay.WXPay;
import com.xgr.wechatpay.wxpay.WXPayInfoImpli;

public class PayModule extends ReactContextBaseJavaModule {

    private Context context;

    public PayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "NativePayModule";
    }

    /**
     * orderInfo goes to AliPay unchanged; JS learns the outcome only from the status string
     * delivered to resultStatusCallback.
     */
    @ReactMethod
    public void payAli(final String orderInfo, final Callback callback) {
        AliPay aliPay = new AliPay();
        aliPay.pay(getCurrentActivity(), orderInfo, new IPayCallback() {
            @Override
            public void success() {

            }

            @Override
            public void resultStatusCallback(String resultStatusCode) {
                Logger.i("支付宝支付 Code : " + resultStatusCode);
                // The raw status code is forwarded as is, so telling success, cancel and failure
                // apart happens in JS by this string alone.
                callback.invoke(resultStatusCode);
            }

            @Override
            public void cancel() {

            }

            @Override
            public void failed() {

            }
        });

    }


    /**
     * Reads the wxAppId entry from the application's manifest meta-data. It returns null when the
     * package lookup throws NameNotFoundException.
     */
    private String getWxAppId() {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String appId = bundle.getString("wxAppId");
            Log.d("Tag", " app key : " + appId);
            return appId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @ReactMethod
    public void payWechat(final ReadableMap params, final Callback callback) {
        // The manifest app id sets up the WXPay instance, while the appid inside the pay request
        // itself comes from the JS params.
        String appId = getWxAppId();
        WXPay wxPay = WXPay.getInstance(getCurrentActivity(), appId);
        WXPayInfoImpli iWXPay = new WXPayInfoImpli();
        // timestamp is read with getInt, so it must arrive as a number that fits in an int, and it
        // is converted to its decimal string.
        iWXPay.setTimestamp(String.valueOf(params.getInt("timestamp")));
        // JS must supply these exact keys: paySign, prepayid, partnerid, appid, noncestr and
        // package.
        iWXPay.setSign(params.getString("paySign"));
        iWXPay.setPrepayId(params.getString("prepayid"));
        iWXPay.setPartnerid(params.getString("partnerid"));
        iWXPay.setAppid(params.getString("appid"));
        iWXPay.setNonceStr(params.getString("noncestr"));
        iWXPay.setPackageValue(params.getString("package"));
        wxPay.pay(getCurrentActivity(), iWXPay, new IPayCallback() {
            @Override
            public void success() {

            }

            @Override
            public void resultStatusCallback(String resultStatusCode) {
                callback.invoke(resultStatusCode);
                Logger.i("微信支付 Code : " + resultStatusCode);
            }

            @Override
            public void cancel() {

            }

            @Override
            public void failed() {

            }
        });
    }
}
