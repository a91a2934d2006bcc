/*
 * Gives the interview tests the router module under its JS name, and the apiInfo form, with the
 * member token and a given user, that the routes take.
 */
package com.ixnotix.electricitytohire;

import com.facebook.react.bridge.JavaOnlyMap;

/** What InterviewsTest and InterviewMessagesTest share. */
public abstract class InterviewsTestHost extends JsHostTest {

    ReactNativeRouterModule router() throws Exception {
        return module("NativeRouterModule");
    }

    static JavaOnlyMap apiInfo(String userId) {
        return JavaOnlyMap.of("user_id", userId, "appid", "1", "token", "tok-member", "PHPSESSID", "s", "version_code", "1");
    }
}
