/*
 * These tests cover the safety acceptance flow against a stubbed backend. They start a new
 * acceptance and pick a checklist node and building units. They submit it or save it as a draft,
 * reopen a draft, and send a rectification notice. They also page through the acceptance reports.
 * Each test sets the answers for its endpoints first, then drives the screens. It waits on
 * activities, screen texts or recorded requests, and asserts on the form fields the app sent.
 * `setUp` clears the backend, so `last()` only sees requests made in the current test.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.InformSelectCompanyListActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.FloorSelectActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.SafetyAccNodeSelectActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.SafetyAcceptanceActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.SendAcceptanceActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.StartAcceptanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Safety acceptance: start acceptance, rectify, review, reports. */
@RunWith(RobolectricTestRunner.class)
public class SafeaccTest {

    /**
     * First level of the node picker: one node, id 21, with an empty checklist.
     */
    private static final String LEVEL = """
            {"errcode":200,"msg":{"nodeLists":[{"node_name":"脚手架工程","node_id":21,"checkLists":[]}]}}""";
    /**
     * Checklist returned for node 21: items 301 and 302, which the start screen lists as `1.立杆基础`
     * and `2.剪刀撑` under the shared parent path.
     */
    private static final String ITEMS = """
            {"errcode":200,"msg":{"nodeLists":[{"node_name":"落地式脚手架","node_id":22,"checkLists":[
             {"safety_acceptance_node_id":301,"node_name":"立杆基础","input_content_type":2,"parent_name_str":"脚手架工程>落地式脚手架"},
             {"safety_acceptance_node_id":302,"node_name":"剪刀撑","input_content_type":4,"parent_name_str":"脚手架工程>落地式脚手架"}]}]}}""";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }

    /** Picks 脚手架工程 > 落地式脚手架 in the node picker; back on StartAcceptanceActivity. */
    private static void pickNode(AppDriver app) {
        // The top level is answered before opening the picker. The answer is then swapped to ITEMS
        // before tapping node 21, so that second fetch, sent with `node_id` 21, returns the
        // checklist.
        AppDriver.backend().answer("getSafetyAccNodeName", LEVEL);
        app.click("ll_content_problem_record");
        app.until(SafetyAccNodeSelectActivity.class, 5000);
        app.until(() -> app.texts().contains("脚手架工程"), 5000);
        AppDriver.backend().answer("getSafetyAccNodeName", ITEMS);
        app.click("脚手架工程");
        app.until(StartAcceptanceActivity.class, 5000);
        app.until(() -> app.texts().contains("1.立杆基础"), 5000);
    }

    @Test
    public void startAnAcceptanceAnswerItsChecklistSubmitAndChooseRectification() throws Exception {
        // A draft count of 4 must appear on the acceptance screen as `(4)`.
        AppDriver.backend().answer("getSafetyAccDraftCount", "{\"errcode\":200,\"msg\":{\"total_count\":4}}");
        AppDriver app = T6Support.toSafetyManagement();
        app.click("安全验收");
        app.until(SafetyAcceptanceActivity.class, 5000);
        app.until(() -> app.texts().contains("(4)"), 5000);

        app.click("iv_patrol_add_routine_patrol");
        app.until(StartAcceptanceActivity.class, 5000);
        pickNode(app);
        // Checks that the checklist was fetched for the node that was tapped.
        assertEquals("21", AppDriver.backend().last("getSafetyAccNodeName").query.get("node_id"));
        assertTrue(app.texts().containsAll(java.util.List.of("脚手架工程>落地式脚手架", "2.剪刀撑", "有", "无")));

        AppDriver.backend().answer("getProjects", """
                {"errcode":200,"msg":{"projects":[{"project_id":401,"name":"1号楼"},{"project_id":402,"name":"2号楼"}]}}""");
        app.click("ll_patrol_ietm_new_patrol");
        app.until(FloorSelectActivity.class, 5000);
        app.until(() -> app.texts().contains("2号楼"), 5000);
        // Ticking select-all picks both buildings, which are later sent as `401,402`, their ids
        // joined by a comma in list order.
        app.click(app.byId("cb_all_check")).run(100);
        app.click("确认");
        app.until(StartAcceptanceActivity.class, 5000);

        // Answering yes to item 301 is recorded as `input_result` "1", while no (in the draft
        // test) gives "2".
        app.click(app.byId("rb_yes_add_record")).run(100);
        app.type("et_location", "1号楼北侧");
        app.type("et_content_problem", "脚手架搭设验收");
        AppDriver.backend().answer("addSafetyAcc", "{\"errcode\":200,\"msg\":{\"safety_acceptance_id\":\"88\"}}");
        app.click("bt_send_new_patrol");
        // After submitting, the app asks whether to send a rectification, so the request has been
        // handled by the time the prompt shows.
        app.until(() -> app.texts().contains("是否发送整改"), 5000);
        BackendStub.Request sent = AppDriver.backend().last("addSafetyAcc");
        // Status "1" marks a submitted acceptance, against "0" for a saved draft. A new acceptance
        // sends no `safety_acceptance_id`.
        assertEquals("1", sent.form.get("status"));
        assertEquals("21", sent.form.get("node_id"));
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("401,402", sent.form.get("project_ids"));
        assertEquals("1号楼北侧", sent.form.get("location"));
        assertEquals("脚手架搭设验收", sent.form.get("question_desc"));
        // Only item 301 is answered, so the list holds that one entry.
        assertEquals("[{node_id=301, input_result=\"1\"}]", sent.form.get("itemLists"));
        assertNull(sent.form.get("safety_acceptance_id"));

        app.click("整改");
        SendAcceptanceActivity send = app.until(SendAcceptanceActivity.class, 5000);
        // The id from the `addSafetyAcc` reply is passed on to the rectification screen as a
        // string extra.
        assertEquals("88", send.getIntent().getStringExtra("safety_acceptance_id"));
    }

    @Test
    public void anUnansweredChecklistIsRefusedAndLeavingSavesADraft() {
        AppDriver app = AppDriver.loggedIn();
        // Opens the screen with no intent. With no draft count stubbed, tapping drafts shows the
        // empty-drafts toast.
        app.open(SafetyAcceptanceActivity.class, null);
        app.click("ll_draft");
        assertTrue(app.texts().contains("toast: 草稿箱无内容"));

        app.click("iv_patrol_add_routine_patrol");
        app.until(StartAcceptanceActivity.class, 5000);
        pickNode(app);
        // Submitting with no checklist answer gives a toast and sends nothing.
        app.click("bt_send_new_patrol").run(300);
        assertTrue(app.texts().contains("toast: 验收节点内容为空"));
        assertNull(AppDriver.backend().last("addSafetyAcc"));

        app.click(app.byId("rb_no_add_record")).run(100);
        AppDriver.backend().answer("addSafetyAcc", "{\"errcode\":200,\"msg\":{\"safety_acceptance_id\":\"89\"}}");
        // Leaving the unsent start screen offers to save. Choosing save stores a draft with status
        // 0 and returns to the acceptance list.
        app.back();
        app.click("保存");
        app.until(SafetyAcceptanceActivity.class, 5000);
        BackendStub.Request draft = AppDriver.backend().last("addSafetyAcc");
        assertEquals("0", draft.form.get("status"));
        assertEquals("[{node_id=301, input_result=\"2\"}]", draft.form.get("itemLists"));
        assertEquals("保存到草稿", AppDriver.toast());
    }

    @Test
    public void aDraftSubmittedWithoutPickingTheUnitsAgainKeepsItsUnits() {
        // The draft detail already holds units 401 and 402, which must be resent unchanged when
        // the user does not pick units again.
        AppDriver.backend().answer("getSafetyAccDetails", """
                {"errcode":200,"msg":{"safety_acceptance_id":88,"project_group_name":"滨河花园一期","insert_user_name":"陈志远",
                 "insert_time":1765850000,"project_ids":"401,402","project_ids_name":"1号楼,2号楼","location":"1号楼北侧",
                 "question_desc":"脚手架搭设验收","accMimes":[]}}""");
        // Pre-fills `input_result` "1" on item 301, so the checklist passes validation without a
        // tap.
        AppDriver.backend().answer("getSafetyAccNodeName", ITEMS.replace("\"node_name\":\"立杆基础\"", "\"node_name\":\"立杆基础\",\"input_result\":\"1\""));
        AppDriver app = AppDriver.loggedIn();
        // Opens the start screen on existing draft 88 under node 21, passed as int extras.
        app.open(StartAcceptanceActivity.class, new Intent().putExtra("safety_acceptance_id", 88).putExtra("node_id", 21));
        app.until(() -> app.texts().contains("1号楼,2号楼") && app.texts().contains("1.立杆基础"), 5000);
        AppDriver.backend().answer("addSafetyAcc", "{\"errcode\":200,\"msg\":{\"safety_acceptance_id\":\"88\"}}");
        app.click("bt_send_new_patrol");
        app.until(() -> AppDriver.backend().last("addSafetyAcc") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addSafetyAcc");
        // A resubmitted draft carries its id, so the backend updates it instead of creating a new
        // one.
        assertEquals("88", sent.form.get("safety_acceptance_id"));
        assertEquals("401,402", sent.form.get("project_ids"));
    }

    @Test
    public void aRectificationNoticeNeedsUnitDeadlineAndOpinion() throws Exception {
        // Stubs the units that can receive the notice. Validation runs in order: unit, then
        // deadline, then opinion, each with its own toast.
        AppDriver.backend().answer("getUnitsOfProjectGroup", """
                {"errcode":200,"msg":{"units":[{"unit_id":601,"name":"华建总承包"},{"unit_id":602,"name":"安装分包"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(SendAcceptanceActivity.class, new Intent().putExtra("safety_acceptance_id", "88"));
        app.click("bt_send");
        assertTrue(app.texts().contains("toast: 请选择公司"));

        app.click("ll_unit");
        app.until(InformSelectCompanyListActivity.class, 5000);
        app.until(() -> app.texts().contains("安装分包"), 5000);
        // The unit list is requested with `withoutGroupUnit` set to "1".
        assertEquals("1", AppDriver.backend().last("getUnitsOfProjectGroup").query.get("withoutGroupUnit"));
        app.click("安装分包");
        app.until(SendAcceptanceActivity.class, 5000);
        assertTrue(app.texts().contains("安装分包"));
        app.click("bt_send");
        assertTrue(app.texts().contains("toast: 请选择具体时间"));

        app.click("ll_time");
        // Accepting the time picker twice without changes yields today at 07:00, which the
        // expected deadline below rebuilds.
        app.click("tv_submit");
        app.click("tv_submit");
        app.click("bt_send");
        assertTrue(app.texts().contains("toast: 请填写整改意见"));
        assertNull(AppDriver.backend().last("addSafetyAccRectification"));

        app.type("et_content", "剪刀撑补齐");
        AppDriver.backend().answer("addSafetyAccRectification", "{\"errcode\":200,\"msg\":\"成功\"}");
        app.click("bt_send");
        // The app calls `isCreateRewordOrder` after sending the notice, so its recorded call shows
        // the send has finished.
        app.until(() -> AppDriver.backend().last("isCreateRewordOrder") != null, 5000);
        String day = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
        // Rebuilds the expected deadline in epoch seconds from today's date in the default time
        // zone. For example, today plus " 07:00" is parsed to milliseconds and divided by 1000.
        long deadline = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).parse(day + " 07:00").getTime() / 1000;
        BackendStub.Request sent = AppDriver.backend().last("addSafetyAccRectification");
        assertEquals("88", sent.form.get("safety_acceptance_id"));
        // Only the picked unit 602 is sent.
        assertEquals("602", sent.form.get("rectification_units"));
        assertEquals("剪刀撑补齐", sent.form.get("rectification_idea"));
        assertEquals(String.valueOf(deadline), sent.form.get("rectification_deadline"));
        assertEquals("36", AppDriver.backend().last("isCreateRewordOrder").query.get("opt"));
    }

    /**
     * Builds a report page with `rows` entries, ids 701 upward, and a comma before every entry but
     * the first. With rows 2, for example, it gives ids 701 and 702 with forms `r1.pdf` and
     * `r2.pdf`. `totalPage` is fixed at 2, so loading more stays possible.
     */
    private static String reportPage(int rows) {
        StringBuilder lists = new StringBuilder();
        for (int i = 1; i <= rows; i++) {
            lists.append(i > 1 ? "," : "").append("{\"safety_acceptance_id\":").append(700 + i)
                    .append(",\"form\":\"r").append(i).append(".pdf\",\"form_name\":\"报表").append(i)
                    .append("\",\"form_type\":1,\"time\":1700000000,\"user_name\":\"李工\"}");
        }
        return "{\"errcode\":200,\"msg\":{\"totalPage\":2,\"reportLists\":[" + lists + "]}}";
    }

    @Test
    public void aRefreshAfterAnEmptyLoadMoreShowsTheFirstPageAgain() throws Exception {
        AppDriver.backend().answer("getSafetyAccReport", reportPage(15));
        AppDriver app = AppDriver.loggedIn();
        app.open(com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.SafetyAcceptanceReportActivity.class, null);
        app.until(() -> app.texts().contains("报表1"), 5000);

        android.view.View v = app.byText("报表1");
        // Climbs from the first row's view through its parents until it reaches the `XListView`
        // that holds it.
        while (!(v instanceof com.mellania.ejianli.view.XListView)) {
            v = (android.view.View) v.getParent();
        }
        com.mellania.ejianli.view.XListView list = (com.mellania.ejianli.view.XListView) v;
        // Reads the private listener by reflection so the test can call load-more and refresh
        // directly instead of simulating pull gestures.
        java.lang.reflect.Field f = com.mellania.ejianli.view.XListView.class.getDeclaredField("mListViewListener");
        f.setAccessible(true);
        com.mellania.ejianli.view.XListView.IXListViewListener listener =
                (com.mellania.ejianli.view.XListView.IXListViewListener) f.get(list);

        // Page 2 comes back empty.
        AppDriver.backend().answer("getSafetyAccReport", "{\"errcode\":200,\"msg\":{\"totalPage\":2,\"reportLists\":[]}}");
        listener.onLoadMore();
        app.until(() -> "2".equals(AppDriver.backend().last("getSafetyAccReport").query.get("pageIndex")), 5000);
        app.run(500);

        AppDriver.backend().answer("getSafetyAccReport", reportPage(15));
        // Counts requests before refreshing, so the wait below ends only on a new request.
        int before = AppDriver.backend().requests().size();
        listener.onRefresh();
        app.until(() -> AppDriver.backend().requests().size() > before, 5000);
        app.run(500);
        assertEquals("1", AppDriver.backend().last("getSafetyAccReport").query.get("pageIndex"));
        // After refreshing, only the 15 rows of page 1 should be listed. Header and footer views
        // are subtracted because the adapter count includes them.
        assertEquals(15, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }
}
