/*
 * Drives the jobs screen and the invitation dialog through the routes JS calls, then checks the
 * rows, dialogs, toasts and request forms against the API server replacement. openJobs fills the
 * shared jobs and activity fields, which tests then rotate, pause or recreate; showInvitation puts
 * an invitation dialog on a given fragment manager. waitForRequests counts every request the
 * server has received in the test, so each test's numbers keep rising from the two first-page
 * loads.
 */
package com.ixnotix.electricitytohire;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.ixnotix.electricitytohire.jobs.JobInviteDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 6, 7, 8: the interview list, answering an invitation, the pending-invitation check. */
public class InterviewsTest extends InterviewsTestHost {

    /**
     * Kept so tests can pause, stop, restart or recreate the screen; activity must be read again
     * after each recreate.
     */
    ActivityController<JobsActivity> jobs;
    JobsActivity activity;

    /** InterviewList as JS calls it, the started screen run, both tabs' first page loaded. */
    void openJobs() throws Exception {
        // The route starts JobsActivity, and the next line builds the screen from that intent, so
        // the route must run first.
        router().InterviewList(apiInfo("7"));
        jobs = Robolectric.buildActivity(JobsActivity.class, nextStartedActivity()).setup();
        activity = jobs.get();
        // Two requests, because each tab loads its first page when it is created.
        waitForRequests(2);
    }

    /** The invitation to user 7 for Android 开发工程师, shown as the dialog that confirm answers. */
    static JobInviteDialog showInvitation(FragmentManager fragments) {
        JobInviteDialog.newInstance("7", "101", "Android 开发工程师", "10K-15K", "d", "c", "l").show(fragments, "dialog");
        // Commits the show at once, so findFragmentByTag returns the dialog with its view already
        // made.
        fragments.executePendingTransactions();
        return (JobInviteDialog) fragments.findFragmentByTag("dialog");
    }

    /** Tab 1 (effective) or 2 (expired). */
    View tab(int type) {
        // Type 1 maps to get(0) and type 2 to get(1), so the order of the support fragments
        // decides which list a test reads.
        return activity.getSupportFragmentManager().getFragments().get(type - 1).getView();
    }

    /**
     * The status label of every laid-out row in the effective tab, as one list string.
     */
    String labels() throws Exception {
        return rows(tab(1).findViewById(R.id.recyclerview), R.id.rm_subtitle_textview).toString();
    }

    @Test
    public void listsInvitationsPerTypeAndPages() throws Exception {
        openJobs();
        assertEquals("Android 开发工程师|2019-04-01 14:00|杭州云帆科技有限公司|杭州市人力资源大厦 3 楼|10K-15K|待接受",
                rows(tab(1).findViewById(R.id.recyclerview), R.id.lt_title_textview, R.id.lm_subtitle_textview, R.id.lm_body0_textview,
                        R.id.lm_body1_textview, R.id.rt_title_textview, R.id.rm_subtitle_textview).get(0));
        // The first page of the effective tab holds ten rows.
        assertEquals("[待接受, 已接受, 已拒绝, 待接受, 已接受, 已接受, 待接受, 已拒绝, 已接受, 已接受]", labels());
        assertEquals("[PLC 工程师|已过期, SMT 技术员|已过期]",
                rows(tab(2).findViewById(R.id.recyclerview), R.id.lt_title_textview, R.id.rm_subtitle_textview).toString());

        SmartRefreshLayout refresh = tab(1).findViewById(R.id.smartrefreshlayout);
        refresh.autoLoadMore();
        waitForRequests(3);
        // firstRow is the number of rows already loaded, so the second page for tab 1 starts at
        // 10, with is_effective 1.
        assertEquals("10 1", lastRequest().get("firstRow") + " " + lastRequest().get("is_effective"));
        assertTrue(labels().endsWith("已接受, 已接受, 待接受, 已接受]"));
        refresh.autoLoadMore();
        waitForRequests(4);
        // The second page added two rows, so the next load asks from 12; it adds nothing, the
        // count stays 12 and a further load is refused.
        assertEquals("12", lastRequest().get("firstRow"));
        assertEquals(12, ((RecyclerView) tab(1).findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertFalse(refresh.autoLoadMore());

        // A refresh starts again at row 0 and puts back only the first ten rows.
        refresh.autoRefresh();
        waitForRequests(5);
        assertEquals("0", lastRequest().get("firstRow"));
        assertEquals("[待接受, 已接受, 已拒绝, 待接受, 已接受, 已接受, 待接受, 已拒绝, 已接受, 已接受]", labels());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingRowOpensDialogWhoseAnswerReachesTheServer() throws Exception {
        openJobs();
        FragmentManager fragments = activity.getFragmentManager();
        RecyclerView list = tab(1).findViewById(R.id.recyclerview);
        // rows measures and lays out the list; without it, getChildAt would find no children.
        labels(); // lays the rows out
        list.getChildAt(1).performClick();
        // Row 1 is already answered, so no dialog opens and there are still only the two
        // first-page requests.
        waitForRequests(2);
        assertNull(fragments.findFragmentByTag("dialog"));

        list.getChildAt(0).performClick();
        waitFor(() -> fragments.findFragmentByTag("dialog") != null);
        View dialog = fragments.findFragmentByTag("dialog").getView();
        assertEquals("职位：Android 开发工程师 时间：2019-04-01 14:00 公司：杭州云帆科技有限公司 地址：杭州市人力资源大厦 3 楼 10K-15K",
                text(dialog, R.id.lt_textview0) + " " + text(dialog, R.id.lt_textview1) + " " + text(dialog, R.id.lt_textview2)
                        + " " + text(dialog, R.id.lt_textview3) + " " + text(dialog, R.id.rt_textview0));
        // Confirm sends status 1, and the dialog closes once the server accepts.
        dialog.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> fragments.findFragmentByTag("dialog") == null);
        assertEquals("已接受面试邀请", lastToast());
        assertEquals("dszg.job.setInterviewStatus 101 1 7", lastRequest().get("api_name") + " " + lastRequest().get("application_id")
                + " " + lastRequest().get("status") + " " + lastRequest().get("user_id"));
        ((SmartRefreshLayout) tab(1).findViewById(R.id.smartrefreshlayout)).autoRefresh();
        // The refresh is the fourth request, and row 0 now reads as accepted.
        waitForRequests(4);
        List<String> labels = rows(list, R.id.rm_subtitle_textview);
        assertTrue(labels.toString().startsWith("[已接受, 已接受, 已拒绝, 待接受"));
        for (int i = 0; i < labels.size(); i++) {
            if (!labels.get(i).equals("待接受")) list.getChildAt(i).performClick(); // answered rows open nothing
        }
        // Still four requests: answered rows neither open a dialog nor ask the server.
        waitForRequests(4);
        assertNull(fragments.findFragmentByTag("dialog"));

        // Cancel on an invitation the server doesn't know: its message is shown, the dialog stays.
        JobInviteDialog.newInstance("7", "999", "t", "s", "d", "c", "l").show(fragments, "dialog");
        waitFor(() -> fragments.findFragmentByTag("dialog") != null);
        fragments.findFragmentByTag("dialog").getView().findViewById(R.id.cancel_button).performClick();
        waitFor(() -> "面试邀请不存在".equals(lastToast()));
        // Cancel sends status 2; when the server refuses it, the message is toasted and the dialog
        // stays open.
        assertEquals("999 2", lastRequest().get("application_id") + " " + lastRequest().get("status"));
        assertTrue(((JobInviteDialog) fragments.findFragmentByTag("dialog")).getDialog().isShowing());
    }

    @Test
    public void checkShowsFirstPendingInvitationElseNothing() throws Exception {
        ActivityController<Activity> hostScreen = Robolectric.buildActivity(Activity.class).setup();
        Activity host = hostScreen.get();
        // Makes host the resumed activity, which the check route needs to show its dialog.
        context.onHostResume(host);
        // This call has no user_id and sends nothing, which is why the request count below is 2,
        // not 3.
        router().InterviewCheckDialg(JavaOnlyMap.of("appid", "1", "token", "tok-member", "PHPSESSID", "s", "version_code", "1"));
        router().InterviewCheckDialg(apiInfo("8"));
        waitForRequests(1);
        assertEquals("8", lastRequest().get("user_id"));
        // User 8 has no pending invitation, so nothing is shown.
        assertNull(host.getFragmentManager().findFragmentByTag("dialog"));

        router().InterviewCheckDialg(apiInfo("7"));
        hostScreen.pause().stop().saveInstanceState(new Bundle()); // the user leaves before the reply
        waitForRequests(2);
        hostScreen.restart().resume();
        // The reply arrived while the host was stopped; the dialog appears only after it resumes.
        waitFor(() -> host.getFragmentManager().findFragmentByTag("dialog") != null);
        // The check asks for one invitation among the effective ones.
        assertEquals("1 1 2", lastRequest().get("fetchNum") + " " + lastRequest().get("is_effective") + " " + server.requests().size());
        View dialog = host.getFragmentManager().findFragmentByTag("dialog").getView();
        assertEquals("职位：Android 开发工程师", text(dialog, R.id.lt_textview0));
        dialog.findViewById(R.id.confirm_button).performClick(); // the check was the first route called
        waitForRequests(3);
        assertEquals("101 1 tok-member", lastRequest().get("application_id") + " " + lastRequest().get("status") + " " + lastRequest().get("token"));
    }

    @Test
    public void rotatedListsAndDialogKeepUserTypeAndInvitation() throws Exception {
        openJobs();
        showInvitation(activity.getFragmentManager());
        activity = jobs.recreate().get(); // rotated
        // Recreation reloads both tabs, as requests 3 and 4.
        waitForRequests(4);
        assertEquals("[待接受, 已接受, 已拒绝, 待接受, 已接受, 已接受, 待接受, 已拒绝, 已接受, 已接受]", labels());
        assertEquals("[已过期, 已过期]", rows(tab(2).findViewById(R.id.recyclerview), R.id.rm_subtitle_textview).toString());
        FragmentManager fragments = activity.getFragmentManager();
        View dialog = fragments.findFragmentByTag("dialog").getView();
        // The dialog is restored with its job title and salary.
        assertEquals("职位：Android 开发工程师 10K-15K", text(dialog, R.id.lt_textview0) + " " + text(dialog, R.id.rt_textview0));
        dialog.findViewById(R.id.confirm_button).performClick();
        waitFor(() -> fragments.findFragmentByTag("dialog") == null);
        // The confirm after rotation still carries invitation 101 and user 7.
        assertEquals("101 7", lastRequest().get("application_id") + " " + lastRequest().get("user_id"));
    }

    @Test
    public void failedOrPartRepliesAndAnswersAfterCloseCrashNothing() throws Exception {
        openJobs();
        JobInviteDialog closed = showInvitation(activity.getFragmentManager());
        closed.getView().findViewById(R.id.cancel_button).performClick();
        // Polls up to 500 times 20 ms for the third request without idling the main looper, so its
        // reply is not handled yet.
        for (int i = 0; i < 500 && server.requests().size() < 3; i++) Thread.sleep(20); // the answer is on its way
        closed.dismiss(); // and the dialog closed before it arrives
        activity.getFragmentManager().executePendingTransactions();
        // Counted after the dismiss, so any toast from the late reply would raise the count.
        int toasts = ShadowToast.shownToastCount();
        waitForRequests(3);
        // The reply to the closed dialog shows no toast and raises no uncaught error.
        assertEquals(toasts + " []", ShadowToast.shownToastCount() + " " + crashes);
        showInvitation(activity.getFragmentManager()).getView().findViewById(R.id.confirm_button).performClick();
        jobs.pause().stop().saveInstanceState(new Bundle()); // the user leaves before the answer arrives
        waitForRequests(4);
        jobs.restart().resume();
        // The answer arrived while the screen was stopped; after it resumes, the dialog is gone.
        assertNull(activity.getFragmentManager().findFragmentByTag("dialog"));

        editReplies(500, null); // the server failing
        activity = jobs.recreate().get();
        // Recreated with failing replies, the two tab loads become requests 5 and 6, and the
        // failure is toasted as 数据为空.
        waitForRequests(6);
        assertEquals("数据为空", lastToast());
        JobInviteDialog failed = showInvitation(activity.getFragmentManager());
        failed.getView().findViewById(R.id.confirm_button).performClick();
        waitForRequests(7);
        // The failed answer leaves the dialog showing.
        assertTrue(failed.getDialog().isShowing());

        editReplies(200, "interview_list"); // pages without their list
        activity = jobs.recreate().get();
        // Both tabs reload without their list field; the list stays empty and nothing crashes.
        waitForRequests(9);
        assertEquals("[]", labels());
        assertTrue(crashes.toString(), crashes.isEmpty());
    }
}
