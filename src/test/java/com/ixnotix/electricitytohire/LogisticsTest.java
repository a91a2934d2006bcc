/*
 * Opens the logistics trace screen through the logisticsInfo route and checks the header, address
 * and trace rows built from the getLogistics reply. It also checks the toasts for missing parts,
 * and that rotation, leaving early and error statuses neither lose the order id nor crash. start
 * runs the route and builds the screen from the intent the route starts. open also waits until the
 * screen either toasts or sets its list adapter, the two ways a reply ends.
 */
package com.ixnotix.electricitytohire;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.ixnotix.electricitytohire.logistics.LogisticsTraceActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 9: logisticsInfo opens the trace screen filled from user.order.getLogistics. */
public class LogisticsTest extends JsHostTest {

    ActivityController<LogisticsTraceActivity> start(String orderId) throws Exception {
        ReactNativeRouterModule router = module("NativeRouterModule");
        router.logisticsInfo(JavaOnlyMap.of("order_id", orderId, "appid", "1", "token", "tok-member", "PHPSESSID", "s", "version_code", "1"));
        return Robolectric.buildActivity(LogisticsTraceActivity.class, nextStartedActivity()).setup();
    }

    LogisticsTraceActivity open(String orderId) throws Exception {
        // Counted before start, so only a toast from this screen ends the wait.
        int toasts = ShadowToast.shownToastCount();
        LogisticsTraceActivity activity = start(orderId).get();
        waitFor(() -> ShadowToast.shownToastCount() > toasts || recycler(activity).getAdapter() != null);
        return activity;
    }

    static RecyclerView recycler(LogisticsTraceActivity a) {
        return a.findViewById(R.id.recyclerview);
    }

    static String text(LogisticsTraceActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHeaderAddressAndTraces() throws Exception {
        LogisticsTraceActivity a = open("1001");
        // The screen's load is the only request so far.
        Map<String, String> form = server.requests().get(0);
        assertEquals("user.order.getLogistics", form.get("api_name"));
        assertEquals("1001", form.get("order_id"));
        assertEquals("tok-member", form.get("token"));
        assertEquals("物流状态：正在派件", text(a, R.id.title_textview));
        assertEquals("运单编号：SF1234567890123", text(a, R.id.subtitle_textview));
        assertEquals("快递公司：顺丰速运", text(a, R.id.body0_textview));
        assertEquals("快递电话：95338", text(a, R.id.body1_textview));
        assertEquals("[收货地址]浙江省杭州市西湖区文三路 90 号东部软件园 2 号楼", text(a, R.id.address_textview));
        RecyclerView rv = recycler(a);
        assertEquals(Arrays.asList("[杭州市] 顺丰速运 已收取快件|2019-03-20 18:02:11", "[杭州市] 快件到达 杭州西湖集散中心|2019-03-21 06:40:37",
                "[杭州市] 快件交给王师傅，正在派送途中（联系电话：13900001111）|2019-03-21 09:15:02"), rows(rv, R.id.title_textview, R.id.subtitle_textview));
        // The connector size is 16 dp in pixels; at density 1.5 that gives 24, so the first row's
        // width is 24 and the second row's height is 12.
        int full = Math.round(16 * a.getResources().getDisplayMetrics().density);
        assertEquals(full, rv.getChildAt(0).findViewById(R.id.middle).getLayoutParams().width);
        assertEquals(full / 2, rv.getChildAt(1).findViewById(R.id.middle).getLayoutParams().height);
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void toastsMissingPartsAndUnknownState() throws Exception {
        LogisticsTraceActivity a = open("1002");
        // For 1002 the reply has no traces, so a toast shows and no adapter is set, while the
        // state still fills the title.
        assertEquals("暂无物流信息", lastToast());
        assertEquals("物流状态：在途中", text(a, R.id.title_textview));
        assertNull(recycler(a).getAdapter());

        a = open("1003");
        // For 1003 the state is one the screen does not map, so it reads as unknown.
        assertEquals("物流状态：未知状态", text(a, R.id.title_textview));

        // Reset because the expected toast text repeats the one from 1002, so lastToast must come
        // from the next screen.
        ShadowToast.reset();
        a = open("4040");
        assertEquals("暂无物流信息", lastToast());
        // For 4040 nothing fills the header, and the title stays empty.
        assertEquals("", text(a, R.id.title_textview));
    }

    @Test
    public void keepsOrderOnRotationAndDropsTheAnswerWhenLeft() throws Exception {
        ActivityController<LogisticsTraceActivity> screen = start("1001");
        waitFor(() -> recycler(screen.get()).getAdapter() != null);
        LogisticsTraceActivity rotated = screen.recreate().get();
        // Recreation sends a second request with the same order id.
        waitForRequests(2);
        assertEquals("1001", lastRequest().get("order_id"));
        waitFor(() -> recycler(rotated).getAdapter() != null);

        ActivityController<LogisticsTraceActivity> left;
        synchronized (server) { // the server answers under this lock, so the answer waits
            left = start("1001");
            // Gives the request time to reach the server before the screen is destroyed.
            Thread.sleep(300);
            left.pause().stop().destroy();
        }
        waitForRequests(3);
        // The answer that arrives after destroy sets nothing and raises no uncaught error.
        assertNull(recycler(left.get()).getAdapter());
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void errorStatusEndsTheRefresh() throws Exception {
        editReplies(500, null); // the server failing
        SmartRefreshLayout refresh = start("1001").get().findViewById(R.id.smartrefreshlayout);
        // Ends when an error reaches the Rx handler or the refresh stops; the assertion then
        // requires that no error came.
        waitFor(() -> !crashes.isEmpty() || !refresh.isRefreshing());
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
