/*
 * Opens the interview message list through the router and checks its requests and rows. Each
 * activity is built from the intent the router started. Requests and their form fields are read
 * back from the test server, and rows are read from the RecyclerView by view id. The first test
 * pages forward until the server has no more. The second refreshes while scrolled, then replays
 * the start intent against a failing server and against replies without their list.
 */
package com.ixnotix.electricitytohire;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixnotix.electricitytohire.notification.jobs.JobsNotifycationListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 11: interview messages, listed and paged. */
public class InterviewMessagesTest extends InterviewsTestHost {

    @Test
    public void listsInterviewMessagesAndPages() throws Exception {
        router().interviewMessage(apiInfo("7"));
        JobsNotifycationListActivity activity = Robolectric.buildActivity(JobsNotifycationListActivity.class, nextStartedActivity()).setup().get();
        waitForRequests(1);
        // The first page asks for message type 9 from row 0, ten rows at a time, with the session
        // token.
        assertEquals("dszg.message.getMessageList 9 0 10 tok-member", lastRequest().get("api_name") + " " + lastRequest().get("message_type")
                + " " + lastRequest().get("first_row") + " " + lastRequest().get("fetch_num") + " " + lastRequest().get("token"));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        List<String> rows = rows(list, R.id.title_textview, R.id.subtitle_textview, R.id.body_textview);
        assertEquals(10, rows.size());
        // The time is formatted in the test's own time zone, so the expected text holds wherever
        // the test runs.
        assertEquals("面试邀请：Android 开发工程师|杭州云帆科技有限公司 邀请您参加「Android 开发工程师」面试，请及时处理。|"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1553990400000L)), rows.get(0));

        SmartRefreshLayout refresh = activity.findViewById(R.id.smartrefreshlayout);
        refresh.autoLoadMore();
        waitForRequests(2);
        // The next page starts after the ten rows already shown.
        assertEquals("10", lastRequest().get("first_row"));
        assertEquals("面试邀请：电工", rows(list, R.id.title_textview).get(11));
        refresh.autoLoadMore();
        waitForRequests(3);
        // first_row 12 means the second page added two rows (10 + 2).
        assertEquals("12", lastRequest().get("first_row"));
        assertEquals(12, rows(list, R.id.title_textview).size());
        // The third page added no rows, so the layout refuses another load.
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void refreshEmptiesListAtOnceAndFailedOrPartRepliesCrashNothing() throws Exception {
        router().interviewMessage(apiInfo("7"));
        Intent start = nextStartedActivity();
        JobsNotifycationListActivity activity = Robolectric.buildActivity(JobsNotifycationListActivity.class, start).setup().get();
        waitForRequests(1);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        rows(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 300); // a few rows on screen
        ((SmartRefreshLayout) activity.findViewById(R.id.smartrefreshlayout)).autoRefresh();
        // Scrolls while the refresh is in flight, with the list already emptied.
        list.scrollBy(0, 2000); // before the reply arrives
        waitForRequests(2);
        // The refresh replaces the rows with the first page instead of adding to them.
        assertEquals(10, rows(list).size());

        editReplies(500, null); // the server failing
        // The same start intent launches a fresh activity against the failing server.
        Robolectric.buildActivity(JobsNotifycationListActivity.class, start).setup();
        waitForRequests(3);
        assertEquals("数据为空", lastToast());

        editReplies(200, "message_list"); // pages without their list
        activity = Robolectric.buildActivity(JobsNotifycationListActivity.class, start).setup().get();
        waitForRequests(4);
        assertEquals(0, rows(activity.findViewById(R.id.recyclerview)).size());
        // One check covers every activity built in this test, since crashes collects them all.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
