// Stand-in for the ShareSDK activity that receives WeChat requests. The request comes as intent
// extras: EXTRA_TYPE "get" or "show", plus optional title, description and ext_info (which
// becomes a WXAppExtendObject). onCreate calls the matching method and finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WechatHandlerActivity extends Activity {

    public static final String EXTRA_TYPE = "wx_message_type";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_EXT_INFO = "ext_info";
    public static final String TYPE_GET = "get";
    public static final String TYPE_SHOW = "show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String type = intent == null ? null : intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_GET.equals(type) || TYPE_SHOW.equals(type)) {
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = intent.getStringExtra(EXTRA_TITLE);
            msg.description = intent.getStringExtra(EXTRA_DESCRIPTION);
            if (intent.hasExtra(EXTRA_EXT_INFO)) {
                WXAppExtendObject obj = new WXAppExtendObject();
                obj.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
                msg.mediaObject = obj;
            }
            if (TYPE_GET.equals(type)) {
                onGetMessageFromWXReq(msg);
            } else {
                onShowMessageFromWXReq(msg);
            }
        }
        finish();
    }

    /**
     * WeChat asks this app for content.
     */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /**
     * WeChat asks this app to show a message.
     */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
