/*
 * Checks that the JS payment module reports a status code through its callback for each payment
 * path. A WebViewActivity is resumed in the React context first. An Alipay order string and then a
 * WeChat pay map are sent, and each produces one code. The two codes are collected in call order.
 */
package com.ixnotix.electricitytohire;

import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.ixnotix.electricitytohire.js.module.PayModule;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 17: paying from JS; the billing stand-in answers unpaid and cb gets its status code. */
public class PayModuleTest extends JsHostTest {

    @Test
    public void unpaidAlipayAndWechatReportTheirCodes() throws Exception {
        // A WebViewActivity is built through setup and handed to the React context as resumed, so
        // the pay calls find a resumed host activity.
        context.onHostResume(Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "https://example.com/")).setup().get());
        PayModule pay = module("NativePayModule");
        List<Object> codes = new ArrayList<>();

        pay.payAli("app_id=1&biz_content=x", a -> codes.add(a[0]));
        // Waiting for Alipay's code before starting WeChat pay fixes the order of the list, so the
        // assertion below can compare by position.
        waitFor(() -> codes.size() == 1);
        pay.payWechat(JavaOnlyMap.of("timestamp", 1600000000.0, "paySign", "s", "prepayid", "wx1", "partnerid", "p",
                "appid", "wx0000000000000000", "noncestr", "n", "package", "Sign=WXPay"), a -> codes.add(a[0]));
        waitFor(() -> codes.size() == 2);
        // Alipay's code comes first and WeChat's second, each passed to the callback as a string.
        assertEquals(List.of("4000", "-1"), codes);
    }
}
