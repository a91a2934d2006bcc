/*
 * Builds the WeChat entry activities from intents carrying wx_message_type and checks what each
 * one does. A "get" message starts MainActivity. A "show" message toasts its ext_info only when
 * that extra is present. The pay entry returns the configured WeChat app id both from its static
 * method and from an instance.
 */
package com.ixnotix.electricitytohire;

import android.content.Intent;

import com.ixnotix.electricitytohire.wxapi.WXEntryActivity;
import com.ixnotix.electricitytohire.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Job 21: WeChat's requests reach the app's entry activities. */
public class WechatEntryTest extends JsHostTest {

    /**
     * Only the message type is set here; the tests add ext_info where they need it.
     */
    Intent wx(String type) {
        return new Intent(app, WXEntryActivity.class).putExtra("wx_message_type", type);
    }

    @Test
    public void getMessageLaunchesAppShowMessageToastsExtInfoPayEntryReadsAppId() throws Exception {
        Robolectric.buildActivity(WXEntryActivity.class, wx("get")).setup();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(WXEntryActivity.class, wx("show")).setup();
        // Without ext_info, a show message raises no toast at all.
        assertNull(lastToast());
        Robolectric.buildActivity(WXEntryActivity.class, wx("show").putExtra("ext_info", "job=42")).setup();
        assertEquals("job=42", lastToast());

        assertEquals("wx0000000000000000", WXPayEntryActivity.getWxAppId(app));
        // The instance method must agree with the static lookup on the same app id.
        assertEquals("wx0000000000000000", Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().getWXAppId());
    }
}
