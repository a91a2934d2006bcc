/*
 * Drives the member center, the recharge dialog and screen, and the order confirmation through the
 * memberCenter route, checking rows, totals, started intents, toasts and the forms sent to the API
 * server replacement. openMemberCenter stores its controller in memberCenter so tests can rotate
 * or destroy the screen, and every JS callback is added to callbacks. buyYearly chains the guest
 * center, the recharge dialog and the order request, and returns the OrderConfirmActivity intent
 * that other tests build on. One test swaps AliPay's pay for a shadow that reports success.
 */
package com.ixnotix.electricitytohire;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.ixnotix.electricitytohire.member.OrderConfirmActivity;
import com.ixnotix.electricitytohire.member.RechargeDialog;
import com.xgr.alipay.alipay.AliPay;
import com.xgr.easypay.callback.IPayCallback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 2 to 5: member center, buying and renewing a membership, paying the order. */
public class MemberJobsTest extends JsHostTest {

    /**
     * The arguments of each JS callback the route invoked, in order.
     */
    final List<Object[]> callbacks = new ArrayList<>();
    ActivityController<MemberCenterActivity> memberCenter;

    static JavaOnlyMap apiInfo(String token) {
        return JavaOnlyMap.of("appid", "1", "token", token, "PHPSESSID", "s1", "version_code", "1");
    }

    static JavaOnlyMap guest() {
        // User 8, with is_year and end_time both 0.
        return JavaOnlyMap.of("user_id", "8", "realname", "李娜", "flag", "3.0", "is_year", "0", "end_time", "0");
    }

    static JavaOnlyMap member() {
        // User 7, with is_year 1 and an end_time timestamp that the member card shows as the
        // expiry date.
        return JavaOnlyMap.of("user_id", "7", "realname", "张伟", "headimgurl", "", "flag", "2.0", "is_year", "1", "end_time", "1893427200");
    }

    MemberCenterActivity openMemberCenter(JavaOnlyMap userInfo, String token) throws Exception {
        ReactNativeRouterModule router = module("NativeRouterModule");
        router.memberCenter(JavaOnlyMap.of("userInfo", userInfo, "apiInfo", apiInfo(token)), args -> callbacks.add(args));
        memberCenter = Robolectric.buildActivity(MemberCenterActivity.class, nextStartedActivity()).setup();
        return memberCenter.get();
    }

    /** Buys a yearly membership as a guest and returns the order screen it opens. */
    Intent buyYearly() throws Exception {
        MemberCenterActivity activity = openMemberCenter(guest(), "tok-guest");
        RecyclerView cards = activity.findViewById(R.id.head_recyclerview);
        // Lays the cards out so the second card, the yearly one, has a child view to click.
        rows(cards, R.id.textview_0);
        cards.getChildAt(1).findViewById(R.id.textview_right).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog instanceof RechargeDialog);
        RecyclerView amounts = dialog.getView().findViewById(R.id.recyclerview);
        TextView total = dialog.getView().findViewById(R.id.body_textview);
        assertEquals(2, rows(amounts, R.id.title_textview).size());
        assertEquals("合计：¥30.0", total.getText().toString());
        amounts.getChildAt(1).performClick();
        // The dialog starts on the first amount, 30.0; picking the second changes the total to
        // 300.0.
        assertEquals("合计：¥300.0", total.getText().toString());
        dialog.getView().findViewById(R.id.button).performClick();
        // peek leaves the intent in place, so nextStartedActivity can still return it.
        waitFor(() -> shadowOfApp().peekNextStartedActivity() != null);
        // The order request carries the picked amount's id, 2.
        assertEquals("2", lastRequest().get("amount_id"));
        return nextStartedActivity();
    }

    org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(app);
    }

    @Test
    public void memberCenterShowsPurchaseCardsMenuAndBenefitsAndCallsBackWhenClosed() throws Exception {
        MemberCenterActivity activity = openMemberCenter(guest(), "tok-guest");
        // Loading the center asks for the amount list with the user's token.
        assertEquals("dszg.user.getAmountList", server.requests().get(0).get("api_name"));
        assertEquals("tok-guest", server.requests().get(0).get("token"));
        List<String> cards = rows(activity.findViewById(R.id.head_recyclerview), R.id.textview_0, R.id.textview_1, R.id.textview_right);
        assertEquals("[月费会员|30元/月|立即开通, 年费会员|300元/年|立即开通]", cards.toString());
        assertEquals("[会员专享价, 生日权益, 购物奖励, 专属客服]", rows(activity.findViewById(R.id.head_menu_recyclerview), R.id.title_textview).toString());
        List<String> benefits = rows(activity.findViewById(R.id.bottom_recyclerview), R.id.title_textview);
        assertEquals("[权益一：会员专享价, 权益二：生日权益, 权益三：购物奖励, 权益四：专属客服]", benefits.toString());

        memberCenter.pause().stop().destroy();
        waitFor(() -> callbacks.size() == 1);
        // Closing the screen calls back once, with an empty string.
        assertEquals("", callbacks.get(0)[0]);
        openMemberCenter(guest(), "tok-guest"); // a second visit's callback is invoked once
        memberCenter.pause().stop().destroy();
        waitFor(() -> callbacks.size() >= 2);
        // Waiting for at least two callbacks and then requiring exactly two shows that the first
        // visit's callback did not fire again.
        assertEquals(2, callbacks.size());
    }

    @Test
    public void memberCenterWithoutAmountsSaysDataError() throws Exception {
        openMemberCenter(guest(), "tok-unknown");
        // With tok-unknown the screen gets no amounts and toasts 数据错误.
        waitFor(() -> "数据错误".equals(lastToast()));
    }

    @Test
    public void buyingOpensTheOrderOfThePickedAmount() throws Exception {
        Intent order = buyYearly();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // The order screen gets the order id from the server, plus the amount and the yearly label
        // as extras.
        assertEquals("20001", order.getStringExtra("order_id"));
        assertEquals("300.0", order.getStringExtra("title"));
        assertEquals("年费会员 每月仅需25元", order.getStringExtra("subtitle"));
    }

    @Test
    public void renewingFromTheMemberCardOpensTheOrder() throws Exception {
        openMemberCenter(member(), "tok-member");
        MemberCenterActivity activity = memberCenter.recreate().get(); // rotated
        RecyclerView head = activity.findViewById(R.id.head_recyclerview);
        // The member card shows the name, the yearly membership and the end time formatted by the
        // app's DateUtil, so the expected text follows that format.
        assertEquals("[张伟|年费会员|到期时间：" + com.ixnotix.electricitytohire.util.DateUtil.parseFromTimeStamp(1893427200) + "]",
                rows(head, R.id.title_textview, R.id.subtitle_textview, R.id.body_textview).toString());
        head.getChildAt(0).findViewById(R.id.right_textview).performClick();
        Intent renew = nextStartedActivity();
        assertEquals(MemberRechargeActivity.class.getName(), renew.getComponent().getClassName());

        // Recreated once, so the checks below run on a rotated screen.
        Activity recharge = Robolectric.buildActivity(MemberRechargeActivity.class, renew).setup().recreate().get();
        assertEquals("[(年会员)]", rows(recharge.findViewById(R.id.head_recyclerview), R.id.subtitle_textview).toString());
        TextView button = recharge.findViewById(R.id.button);
        // The first renewal option, 30.0, is picked by default.
        assertEquals("确认支付 ¥30.0", button.getText().toString());
        assertEquals("[续费月费会员, 续费年费会员]", rows(recharge.findViewById(R.id.item_recyclerview), R.id.title_textview).toString());
        assertEquals(4, ((RecyclerView) recharge.findViewById(R.id.head_menu_recyclerview)).getAdapter().getItemCount());
        ((RecyclerView) recharge.findViewById(R.id.item_recyclerview)).getChildAt(1).performClick();
        assertEquals("确认支付 ¥300.0", button.getText().toString());
        button.performClick();
        waitFor(() -> shadowOfApp().peekNextStartedActivity() != null);
        Intent order = nextStartedActivity();
        assertEquals("20001", order.getStringExtra("order_id"));
        // The renewal order carries the picked amount as pay_amount.
        assertEquals("300.0", order.getStringExtra("pay_amount"));
    }

    @Test
    public void errorStatusesAndAnExpiredSessionLeaveTheScreensAsTheyWere() throws Exception {
        openMemberCenter(member(), "tok-member");
        RecyclerView head = memberCenter.get().findViewById(R.id.head_recyclerview);
        rows(head, R.id.title_textview);
        head.getChildAt(0).findViewById(R.id.right_textview).performClick();
        Intent renew = nextStartedActivity();
        // Built before the replies start failing; editReplies affects only screens made after it.
        Activity recharge = Robolectric.buildActivity(MemberRechargeActivity.class, renew).setup().get();

        editReplies(500, null); // the server failing
        openMemberCenter(member(), "tok-member");
        // The center made after the failure toasts 数据错误.
        waitFor(() -> "数据错误".equals(lastToast()));
        // The pay press on a fresh recharge screen goes to the failing server.
        Robolectric.buildActivity(MemberRechargeActivity.class, renew).setup().get().findViewById(R.id.button).performClick();
        waitForRequests(3);

        // The session expires, and each of the four screens asks for the user.
        ((ReactNativeRouterModule) module("NativeRouterModule")).saveApiInfoIfContaint(apiInfo("tok-expired"));
        app.sendBroadcast(new Intent("refresh_user"));
        // One request from each of the four screens brings the total to seven.
        waitForRequests(7);
        assertEquals("tok-expired", lastRequest().get("token"));
        // After the failing and expired replies, the recharge header still reads as before.
        assertEquals("[张伟|(年会员)]", rows(recharge.findViewById(R.id.head_recyclerview), R.id.title_textview, R.id.subtitle_textview).toString());
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void payingAnswersUnpaidAndTheOrderScreenStays() throws Exception {
        // Rotated once, and the amount survives as the title.
        Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, buyYearly()).setup().recreate().get();
        assertEquals("¥300.0", ((TextView) confirm.findViewById(R.id.title_textview)).getText().toString());
        // Index of the first request the pay press sends, read by position in case others follow.
        int before = server.requests().size();
        confirm.findViewById(R.id.button).performClick();
        waitFor(() -> "支付失败".equals(lastToast()));
        // The default choice sends mobile_wxpay with the order's id.
        assertEquals("mobile_wxpay", server.requests().get(before).get("pay_tag"));
        assertEquals("20001", server.requests().get(before).get("order_id"));

        ((RadioButton) confirm.findViewById(R.id.pay_alipay)).setChecked(true);
        org.robolectric.shadows.ShadowToast.reset();
        confirm.findViewById(R.id.button).performClick();
        waitFor(() -> "支付失败".equals(lastToast()));
        assertEquals("mobile_alipay", lastRequest().get("pay_tag"));
        // A failed payment leaves the order screen open.
        assertFalse(confirm.isFinishing());

        // Order 999 is unknown to the server; paying it by Alipay is toasted as cancelled and the
        // screen stays.
        Activity unknown = Robolectric.buildActivity(OrderConfirmActivity.class,
                OrderConfirmActivity.newInstance(app, "1", "x", "999", "1")).setup().get();
        ((RadioButton) unknown.findViewById(R.id.pay_alipay)).setChecked(true);
        unknown.findViewById(R.id.button).performClick();
        waitFor(() -> "支付取消".equals(lastToast()));
        assertFalse(unknown.isFinishing());
    }

    /** Test-only: the billing stand-in made to pay. */
    @Implements(AliPay.class)
    public static class MemberJobsTestPaidAliPay {
        /**
         * Robolectric runs this in place of AliPay.pay and reports success at once; the test's
         * Config instruments com.xgr so the shadow can apply.
         */
        @Implementation
        protected void pay(Activity activity, String orderInfo, IPayCallback callback) {
            callback.success();
        }
    }

    @Test
    @Config(shadows = MemberJobsTestPaidAliPay.class, instrumentedPackages = "com.xgr")
    public void aPaidOrderClosesAndTheMemberCenterReloadsTheUser() throws Exception {
        Intent order = buyYearly();
        Activity confirm = Robolectric.buildActivity(OrderConfirmActivity.class, order).setup().get();
        ((RadioButton) confirm.findViewById(R.id.pay_alipay)).setChecked(true);
        confirm.findViewById(R.id.button).performClick();
        // A successful payment finishes the order screen.
        waitFor(confirm::isFinishing);
        assertEquals("支付成功", lastToast());
        // The member center, still open from buyYearly, reloads the user with the guest token.
        waitFor(() -> "dszg.user.getUserInfo".equals(lastRequest().get("api_name")));
        assertEquals("tok-guest", lastRequest().get("token"));
    }
}
