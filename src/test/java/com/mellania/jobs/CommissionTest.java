/*
 * Drives the pending-task inbox through AppDriver against a BackendStub, with each test setting
 * the endpoint replies before it acts. It covers the home screen's total count, the inbox's tab
 * badges, the supervision and notice lists, paging with the load-more row, and opening task and
 * notice details. setUp gives every test the same count reply and a two-task supervision list. The
 * counts and notices helpers build reply bodies whose numbers the assertions read back. The tab
 * and badge helpers find a tab by its shown title and read its badge, so tests name tabs as the
 * screen shows them.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.dailymanager.CommissionActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.ui.jlhl.task.ExecuteTaskResultDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Work through my pending-task inbox. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    /**
     * Only the notice count varies. In the fixed counts, 12 is the total the home screen shows, 7
     * is expected as is, 150 is expected capped as "99+", and 0 is expected to hide its badge.
     */
    private static String counts(String tz) {
        return "{\"errcode\":200,\"msg\":{\"count\":{\"sum_count\":\"12\",\"jl_count\":\"7\",\"by_count\":\"0\","
                + "\"hy_count\":\"150\",\"tz_count\":\"" + tz + "\"}}}";
    }

    @Before
    public void setUp() {
        // Clearing before answering keeps one test's replies and recorded requests out of the
        // next.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getBLTaskCount", counts("5"));
        // The first task is finished but not confirmed, and the second is unfinished. The first
        // test expects them labelled 【待确认】 and 【待执行】, and expects only the first to open as a task
        // to confirm.
        AppDriver.backend().answer("getBLJLTaskListsForEng", """
                {"errcode":200,"msg":{"totalRecorder":2,"totalPage":1,"curPage":1,"tasks":[
                  {"user_task_id":"9001","project_task_id":"7001","name":"基础钢筋隐蔽验收","code_name":"1#楼基础",
                   "project_name":"1#楼","user_name":"陈志远","is_finish":"1","manager_confirmed":"0","expected_end_time":"1767225600"},
                  {"user_task_id":"9002","project_task_id":"7002","name":"模板支撑检查","code_name":"2#楼三层",
                   "project_name":"2#楼","user_name":"陈志远","is_finish":"0","manager_confirmed":"0"}]}}""");
    }

    /** The custom view of the tab with this title. */
    private static android.view.View tab(AppDriver app, String title) {
        // Tabs are matched on the tv_name text inside each custom view, so a title found on no tab
        // fails the test instead of returning null.
        TabLayout tabs = (TabLayout) app.byId("tab_layout");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            android.view.View v = tabs.getTabAt(i).getCustomView();
            if (title.equals(((TextView) v.findViewById(com.mellania.R.id.tv_name)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    private static String badge(AppDriver app, String title) {
        TextView count = (TextView) tab(app, title).findViewById(com.mellania.R.id.tv_count);
        // isShown is false when the badge or any ancestor is not visible, so null stands for a
        // hidden badge, which is how a zero count is asserted.
        return count.isShown() ? count.getText().toString() : null;
    }

    @Test
    public void theInboxOpensFromTheHomeWithCountsAndATaskToConfirm() {
        AppDriver app = AppDriver.loggedIn();
        // Waiting for the home total first makes sure the count reply has been applied before the
        // inbox opens.
        app.until(() -> "12".equals(((TextView) app.byId("tv_commission_count")).getText().toString()), 5000);
        // A width above zero shows the button has been laid out and can take the click.
        assertTrue("the inbox button can be tapped", app.byId("iv_design_drawing").getWidth() > 0);
        app.click("iv_design_drawing");
        app.until(CommissionActivity.class, 5000);
        app.until(() -> app.texts().contains("基础钢筋隐蔽验收"), 5000);

        assertEquals("监理任务", ((TextView) tab(app, "监理任务").findViewById(com.mellania.R.id.tv_name)).getText().toString());
        assertEquals(22, ((TabLayout) app.byId("tab_layout")).getTabCount());
        assertEquals("7", badge(app, "监理任务"));
        // The 150 from counts is over 99, so the badge is expected as "99+"; by_count 0 leaves the
        // inspection tab with no shown badge.
        assertEquals("99+", badge(app, "会议"));
        assertEquals("5", badge(app, "通知"));
        assertNull(badge(app, "报验任务"));
        BackendStub.Request sent = AppDriver.backend().last("getBLJLTaskListsForEng");
        // The list request must carry the logged-in session's token and the project group the
        // login selected.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertEquals("301", sent.query.get("project_group_id"));
        assertTrue(app.texts().containsAll(java.util.List.of("【待确认】", "【待执行】", "节点：1#楼基础", "主责人：陈志远")));

        // Clicking the finished, unconfirmed task must pass isConfirmTask and its project task id,
        // 7001, not the user task id 9001.
        app.click("基础钢筋隐蔽验收");
        ExecuteTaskResultDetailsActivity details = app.until(ExecuteTaskResultDetailsActivity.class, 5000);
        assertTrue(details.getIntent().getBooleanExtra("isConfirmTask", false));
        assertEquals("7001", details.getIntent().getStringExtra("project_task_id"));
    }

    @Test
    public void theBadgesFollowTheCountsFetchedOnOpening() {
        AppDriver app = AppDriver.loggedIn();
        app.until(() -> "12".equals(((TextView) app.byId("tv_commission_count")).getText().toString()), 5000);
        // The reply is swapped only after the home count is in, so only a count fetched again when
        // the inbox opens can bring the notice badge to 0.
        AppDriver.backend().answer("getBLTaskCount", counts("0"));
        app.click("iv_design_drawing");
        app.until(CommissionActivity.class, 5000);
        // At least two count requests means the home fetch plus one made by the inbox; the extra
        // 300 ms lets that reply reach the badges.
        app.until(() -> AppDriver.backend().requests().stream()
                .filter(r -> r.endpoint.equals("getBLTaskCount")).count() >= 2, 5000).run(300);

        assertNull("the notices done meanwhile leave no badge", badge(app, "通知"));
        assertEquals("7", badge(app, "监理任务"));
    }

    @Test
    public void anotherTabListsItsOwnTasksAndOpensTheNotice() {
        AppDriver.backend().answer("getBLTZTaskLists", """
                {"errcode":200,"msg":{"totalRecorder":1,"totalPage":1,"curPage":1,"notices":[
                  {"extra_notice_id":"5501","title":"关于冬季施工的通知","project_name":"1#楼","level":"3",
                   "status":"2","type":"0","notice_type":"1","insert_time":"1767225600"}]}}""");
        // The detail reply is an error, and the assertions read only the intent the list built.
        AppDriver.backend().answer("getExtraNoticeDetail", "{\"errcode\":4004,\"msg\":\"通知已撤回\"}");
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_design_drawing");
        app.until(CommissionActivity.class, 5000);
        // The notices tab sits at pager index 3, so clicking its custom view must move the pager
        // there.
        app.click(tab(app, "通知"));
        assertEquals(3, ((android.support.v4.view.ViewPager) app.byId("view_pager")).getCurrentItem());
        app.until(() -> app.texts().contains("关于冬季施工的通知"), 5000);
        assertEquals("301", AppDriver.backend().last("getBLTZTaskLists").query.get("project_group_id"));

        app.click("关于冬季施工的通知");
        InformDetailsActivity details = app.until(InformDetailsActivity.class, 5000);
        assertEquals("5501", details.getIntent().getStringExtra("extraNoticeId"));
        assertEquals("a notice waiting to be closed opens as type 1", 1, details.getIntent().getIntExtra("type", 0));
    }

    /**
     * Each call describes one page of a two-page, two-notice list that holds a single notice, with
     * curPage set to the page given.
     */
    private static String notices(int page, String id, String title) {
        return "{\"errcode\":200,\"msg\":{\"totalRecorder\":2,\"totalPage\":2,\"curPage\":" + page + ",\"notices\":["
                + "{\"extra_notice_id\":\"" + id + "\",\"title\":\"" + title + "\",\"project_name\":\"1#楼\",\"level\":\"1\","
                + "\"status\":\"-1\",\"type\":\"0\",\"notice_type\":\"1\",\"insert_time\":\"1767225600\"}]}}";
    }

    @Test
    public void comingBackFromANoticeAfterLoadingMoreListsEachNoticeOnce() {
        AppDriver.backend().answer("getBLTZTaskLists", notices(1, "5501", "关于冬季施工的通知"));
        AppDriver.backend().answer("getExtraNoticeDetail", "{\"errcode\":4004,\"msg\":\"通知已撤回\"}");
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_design_drawing");
        app.until(CommissionActivity.class, 5000);
        app.click(tab(app, "通知"));
        app.until(() -> app.texts(true).contains("关于冬季施工的通知"), 5000);
        AppDriver.backend().answer("getBLTZTaskLists", notices(2, "5502", "关于节前安全检查的通知"));
        app.click("查看更多");
        app.until(() -> app.texts(true).contains("关于节前安全检查的通知"), 5000);

        // Page one is answered again before leaving, so a reload on return gets a reply that holds
        // only the first notice.
        AppDriver.backend().answer("getBLTZTaskLists", notices(1, "5501", "关于冬季施工的通知"));
        app.click("关于节前安全检查的通知");
        app.until(InformDetailsActivity.class, 5000);
        // Counting list requests before going back lets the wait below detect the request made on
        // return.
        long asked = AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getBLTZTaskLists")).count();
        app.back();
        app.until(CommissionActivity.class, 5000);
        app.until(() -> AppDriver.backend().requests().stream()
                .filter(r -> r.endpoint.equals("getBLTZTaskLists")).count() > asked, 5000).run(500);

        assertEquals("back on the list, it is asked again from its first page",
                "1", AppDriver.backend().last("getBLTZTaskLists").query.get("pageIndex"));
        // Exactly one copy of the first notice and no second-page notice means the reload replaced
        // the rows. It did not append page one after the two pages already loaded.
        assertEquals(1, app.texts(true).stream().filter("关于冬季施工的通知"::equals).count());
        assertFalse(app.texts(true).contains("关于节前安全检查的通知"));
    }

    @Test
    public void aLaterPageWithoutNoticesKeepsTheNoticesShown() {
        AppDriver.backend().answer("getBLTZTaskLists", notices(1, "5501", "关于冬季施工的通知"));
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_design_drawing");
        app.until(CommissionActivity.class, 5000);
        app.click(tab(app, "通知"));
        app.until(() -> app.texts(true).contains("关于冬季施工的通知"), 5000);
        // Page two's reply leaves out the notices key altogether, and curPage 2 equals totalPage
        // 2, so the list is complete.
        AppDriver.backend().answer("getBLTZTaskLists",
                "{\"errcode\":200,\"msg\":{\"totalRecorder\":1,\"totalPage\":2,\"curPage\":2}}");
        app.click("查看更多");
        // Waiting on pageIndex 2 confirms the load-more request went out before the rows are
        // checked.
        app.until(() -> "2".equals(AppDriver.backend().last("getBLTZTaskLists").query.get("pageIndex")), 5000).run(500);

        assertTrue(app.texts(true).contains("关于冬季施工的通知"));
        assertFalse("the last page is in, so no more is offered", app.texts(true).contains("查看更多"));
    }

    @Test
    public void withoutAProjectOnlyTheCompanyTabsShowAndNoCountIsAsked() {
        // An empty group list leaves the user in no project.
        AppDriver.backend().answer("inProjectUrl", "{\"errcode\":200,\"msg\":{\"totalRecorder\":0,\"groups\":[]}}");
        AppDriver app = AppDriver.loggedIn();
        // Clearing after login means the null check on the count request concerns only what the
        // inbox itself asks for.
        AppDriver.backend().clear();
        app.click("iv_design_drawing");
        app.until(CommissionActivity.class, 5000);
        app.run(500);

        TabLayout tabs = (TabLayout) app.byId("tab_layout");
        // Six tabs, with the safety-inspection tab first, make up the company-only layout, and it
        // has no supervision tab.
        assertEquals(6, tabs.getTabCount());
        assertEquals("安全检查", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(com.mellania.R.id.tv_name)).getText().toString());
        assertNull(AppDriver.backend().last("getBLTaskCount"));
        assertFalse(app.texts().contains("监理任务"));
    }
}
