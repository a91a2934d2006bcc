/*
 * Checks that ShareModule hands each share map to its ShareSDK platform and that WeChat login
 * answers JS only on success. The sent helper reads back the last share params a platform received
 * as title|text|url|imageUrl, so one string checks all four fields. The login test drives the
 * platform's failure, cancel and completion paths by hand. It then reads the JSON string passed to
 * the callback.
 */
package com.ixnotix.electricitytohire;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NoSuchKeyException;
import com.ixnotix.electricitytohire.js.module.ShareModule;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 18 and 19: sharing from JS to each platform, and WeChat sign-in answering JS. */
public class ShareModuleTest extends JsHostTest {

    /**
     * String concatenation turns a null field into "null", so an unset image url is visible in the
     * result.
     */
    String sent(String platform) {
        Platform.ShareParams p = ShareSDK.getPlatform(platform).getLastShareParams();
        return p.getTitle() + "|" + p.getText() + "|" + p.getUrl() + "|" + p.getImageUrl();
    }

    @Test
    public void eachShareReachesItsPlatform() throws Exception {
        ShareModule share = module("NativeShareModule");
        share.shareWechat(JavaOnlyMap.of("title", "T", "content", "C", "url", "U", "imgUrl", "I"));
        share.shareFri(JavaOnlyMap.of("title", "F", "content", "C", "url", "U", "imgUrl", "I"));
        share.shareQQ(JavaOnlyMap.of("title", "Q", "content", "C", "url", "U", "imgUrl", "I"));
        share.shareQzone(new JavaOnlyMap() { // as the bridge hands it over: reading an absent key throws
            { putString("title", "Z"); putString("url", "U"); }

            @Override
            public String getString(String name) {
                // Throwing on absent keys checks that shareQzone tests for a key before reading
                // it, because this map holds only title and url.
                if (!hasKey(name)) throw new NoSuchKeyException(name);
                return super.getString(name);
            }
        });
        assertEquals("T|C|U|I", sent(Wechat.NAME));
        assertEquals("F|C|U|I", sent(WechatMoments.NAME));
        assertEquals("Q|C|U|I", sent(QQ.NAME));
        // With no content the text comes back empty, not "null". With no imgUrl the image url
        // stays null.
        assertEquals("Z||U|null", sent(QZone.NAME));
        // QZone's titleUrl is read by reflection and must equal the url the map passed in.
        Field titleUrl = Platform.ShareParams.class.getDeclaredField("titleUrl");
        titleUrl.setAccessible(true);
        assertEquals("U", titleUrl.get(ShareSDK.getPlatform(QZone.NAME).getLastShareParams()));
    }

    @Test
    public void wechatLoginAnswersOnlyOnCompletion() throws Exception {
        ShareModule share = module("NativeShareModule");
        List<Object> answers = new ArrayList<>();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        share.wechatLoginWithCallback(a -> answers.add(a[0]));
        wechat.failAction(new RuntimeException("no app"));
        share.wechatLoginWithCallback(a -> answers.add(a[0]));
        wechat.cancelAction();
        // Gives any queued callback a chance to run before checking that failure and cancel
        // answered nothing.
        waitFor(() -> true);
        assertTrue(answers.isEmpty());

        share.wechatLoginWithCallback(a -> answers.add(a[0]));
        // The login answer is built from the platform's db, so these values are stored before
        // completion is signalled.
        wechat.getDb().put("icon", "http://img/1.png");
        wechat.getDb().put("unionid", "u1");
        wechat.getDb().put("nickname", "Nick");
        wechat.getDb().put("openid", "o1");
        wechat.completeAction(new HashMap<>());
        waitFor(() -> answers.size() == 1);
        // The answer renames two db keys: icon becomes headimgurl and unionid becomes union_id.
        // nickname and openid keep their names.
        JSONObject json = new JSONObject((String) answers.get(0));
        assertEquals("http://img/1.png", json.getString("headimgurl"));
        assertEquals("u1", json.getString("union_id"));
        assertEquals("Nick", json.getString("nickname"));
        assertEquals("o1", json.getString("openid"));
    }
}
