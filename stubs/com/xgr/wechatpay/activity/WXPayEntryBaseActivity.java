package com.xgr.wechatpay.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the EasyPay SDK (billing): the screen WeChat returns to after a payment. No
 * WeChat result ever comes here, so it just closes.
 */
public abstract class WXPayEntryBaseActivity extends Activity {

    public abstract String getWXAppId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
