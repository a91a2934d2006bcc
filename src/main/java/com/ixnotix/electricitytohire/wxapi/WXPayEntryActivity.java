/*
 * A pay-entry activity that supplies its base class with the WeChat app ID, read through
 * MateDataUtil under the key wxAppId.
 */
package com.ixnotix.electricitytohire.wxapi;

import android.content.Context;

import com.ixnotix.electricitytohire.util.MateDataUtil;
import com.xgr.wechatpay.activity.WXPayEntryBaseActivity;

public class WXPayEntryActivity extends WXPayEntryBaseActivity{

	/**
	 * Static, so other code holding just a Context can get the same ID.
	 */
	public static String getWxAppId(Context context){
		return MateDataUtil.getMetaData(context, "wxAppId");
	}

	@Override
	public String getWXAppId() {
		return getWxAppId(this);
	}

}
