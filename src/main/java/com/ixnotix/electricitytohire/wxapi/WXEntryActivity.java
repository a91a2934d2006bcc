/*
 * A WeChat callback activity built on the ShareSDK handler that reacts to requests WeChat sends to
 * the app. It either relaunches the app or toasts the extension info attached to a message.
 */
package com.ixnotix.electricitytohire.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * Any non-null message reopens the app through its own package's launch intent.
	 */
	public void onGetMessageFromWXReq(WXMediaMessage msg){
		if(msg!=null){
			Intent iLaunchMyself=getPackageManager().getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	/**
	 * Only a WXAppExtendObject payload is toasted; other media types and null messages are
	 * ignored.
	 */
	public void onShowMessageFromWXReq(WXMediaMessage msg){
		if(msg!=null && msg.mediaObject!=null&&(msg.mediaObject instanceof WXAppExtendObject)){
			WXAppExtendObject obj=(WXAppExtendObject)msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
