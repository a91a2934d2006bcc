/*
 * Exercises the H5 page opened through openWeb, which the router shows in JsBridgeWebViewActivity.
 * A shareAction message from the page opens the share sheet. A completed WeChat share is then
 * toasted, answered to the page's callback and reported to the server, and the server's reply
 * reaches the page as shareComplete. The shadow WebView records every loadUrl, so entry 0 is the
 * page and later entries are the bridge's javascript: messages. Other tests check that bad
 * payloads and missing urls open nothing, and that a rotated page keeps its state and fails the
 * share on a server error.
 */
package com.ixnotix.electricitytohire;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;

import com.facebook.react.bridge.JavaOnlyMap;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ixnotix.electricitytohire.jsbridge.JsBridgeWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 10: openWeb shows the page; its shareAction opens the share sheet and a share is reported. */
@Config(shadows = WebShareTestShadowWebView.class)
public class WebShareTest extends JsHostTest {

    /**
     * These are the options as JS passes them. Only user_id ends up in the loaded url, and the
     * token is expected in the share report.
     */
    JavaOnlyMap options(String url) {
        return JavaOnlyMap.of("url", url, "user_id", "7", "appid", "1", "token", "tok-member", "PHPSESSID", "s", "version_code", "1");
    }

    ActivityController<JsBridgeWebViewActivity> start() throws Exception {
        ((ReactNativeRouterModule) module("NativeRouterModule")).openWeb(options("http://h5.example/share.html"));
        Intent intent = nextStartedActivity();
        // setup takes the activity through create, start and resume, so the WebView has loaded its
        // url when this returns.
        return Robolectric.buildActivity(JsBridgeWebViewActivity.class, intent).setup();
    }

    BridgeWebView open() throws Exception {
        return start().get().findViewById(R.id.webview);
    }

    /**
     * Builds the JSON a page sends through the bridge: the handler name, the payload string and
     * the callback id the native side answers to.
     */
    static String message(String handler, String data, String callbackId) throws Exception {
        return new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId).toString();
    }

    @Test
    public void shareFromPageAnswersPageAndReportsChannel() throws Exception {
        BridgeWebView web = open();
        List<String> loaded = ((WebShareTestShadowWebView) Shadow.extract(web)).loaded;
        // user_id is appended as the only query parameter; appid, token and the other options stay
        // out of the url.
        assertEquals("http://h5.example/share.html?user_id=7", loaded.get(0));

        String model = new JSONObject().put("title", "招聘会").put("content", "快来看").put("pictureUrl", "http://h5.example/p.png").toString();
        web.handleMessageFromPage(message("shareAction", model, "cb_1"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.wechat_imagebutton).performClick();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        assertEquals("招聘会", wechat.getLastShareParams().getTitle());
        assertEquals("快来看", wechat.getLastShareParams().getText());
        wechat.completeAction(new HashMap<>());

        // Completion shows the success toast, closes the sheet and answers cb_1 with the same text
        // in the second javascript message.
        assertEquals("分享成功", lastToast());
        assertFalse(sheet.isShowing());
        assertTrue(loaded.get(1), loaded.get(1).contains("\"responseId\":\"cb_1\"") && loaded.get(1).contains("\"responseData\":\"分享成功\""));
        // The share count report is sent in the background, so the test waits for it to reach the
        // server before reading its form.
        waitForRequests(1);
        Map<String, String> form = server.requests().get(0);
        assertEquals("dszg.user.getShareNumbers", form.get("api_name"));
        // wx_friends is the share_way reported for the WeChat friends button.
        assertEquals("wx_friends", form.get("share_way"));
        assertEquals("tok-member", form.get("token"));
        // The server's reply arrives later and is forwarded to the page as a shareComplete message
        // with data "1".
        waitFor(() -> loaded.size() > 2);
        assertTrue(loaded.get(2), loaded.get(2).contains("\"handlerName\":\"shareComplete\"") && loaded.get(2).contains("\"data\":\"1\""));
    }

    @Test
    public void emptyOrMalformedPayloadAndMissingUrlOpenNothing() throws Exception {
        BridgeWebView web = open();
        // An empty payload and broken JSON are both dropped before any dialog is built.
        web.handleMessageFromPage(message("shareAction", "", "cb_1"));
        web.handleMessageFromPage(message("shareAction", "{title:", "cb_2"));
        assertNull(ShadowDialog.getLatestDialog());

        ReactNativeRouterModule router = module("NativeRouterModule");
        // An empty url and a map with no url key both start nothing.
        router.openWeb(options(""));
        router.openWeb(JavaOnlyMap.of("user_id", "7"));
        assertNull(nextStartedActivity());
    }

    @Test
    public void rotatedPageKeepsUrlAndColourAndErrorStatusFailsTheShare() throws Exception {
        editReplies(500, null); // the server failing
        // recreate rebuilds the activity as a rotation would, and the page url and toolbar colour
        // must both survive it.
        JsBridgeWebViewActivity page = start().recreate().get();
        BridgeWebView web = page.findViewById(R.id.webview);
        assertEquals("http://h5.example/share.html?user_id=7", ((WebShareTestShadowWebView) Shadow.extract(web)).loaded.get(0));
        // 0xFFFFFFFF is opaque white.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) page.findViewById(R.id.toolbar).getBackground()).getColor());

        web.handleMessageFromPage(message("shareAction", new JSONObject().put("title", "招聘会").toString(), "cb_1"));
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat_imagebutton).performClick();
        ShareSDK.getPlatform(Wechat.NAME).completeAction(new HashMap<>());
        // With the server failing, the same share ends in the failure toast, which appears only
        // after the background request returns.
        waitFor(() -> "分享失败".equals(lastToast()));
    }
}
