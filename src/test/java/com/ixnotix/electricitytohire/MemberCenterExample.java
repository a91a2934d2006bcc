/*
 * Runs the memberCenter route with a guest user and api info, then builds the member center screen
 * from the intent the route starts. It prints the texts of the purchase cards, the menu and the
 * benefit rows, and whatever the route's callback receives. It asserts nothing.
 */
package com.ixnotix.electricitytohire;

import android.app.Activity;

import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * The README's example: does the JavaScript host's part of one memberCenter call and prints what
 * the member center shows.
 */
public class MemberCenterExample extends JsHostTest {

    @Test
    public void memberCenter() throws Exception {
        ReactNativeRouterModule router = module("NativeRouterModule");
        // The callback prints its arguments whenever the route calls JS back.
        router.memberCenter(JavaOnlyMap.of(
                "userInfo", JavaOnlyMap.of("user_id", "8", "realname", "李娜", "flag", "3.0"),
                "apiInfo", JavaOnlyMap.of("appid", "1", "token", "tok-guest", "PHPSESSID", "s1", "version_code", "1")),
                args -> System.out.println("JS callback: " + Arrays.toString(args)));
        Activity screen = Robolectric.buildActivity(MemberCenterActivity.class, nextStartedActivity()).setup().get();
        System.out.println("cards: " + rows(screen.findViewById(R.id.head_recyclerview), R.id.textview_0, R.id.textview_1, R.id.textview_2, R.id.textview_right));
        System.out.println("menu: " + rows(screen.findViewById(R.id.head_menu_recyclerview), R.id.title_textview));
        System.out.println("benefits: " + rows(screen.findViewById(R.id.bottom_recyclerview), R.id.title_textview, R.id.body0_textview, R.id.body1_textview));
    }
}
