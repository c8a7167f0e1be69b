/*
 * Drives the safety-patrol screens through an AppDriver against a BackendStub. Each step scripts
 * an endpoint's reply with answer() before the action that calls it, then reads the recorded
 * request back with last(). Every test starts from an emptied stub, so a null from last() proves
 * an endpoint was never called. The flows cover recording a finding with its check item and
 * buildings, sending the patrol and a rectification order, reopening drafts, reviewing and closing
 * rectified records, the report list, and the paged rectification list. DETAILS is the shared
 * patrol-details reply, which tests alter by string replacement.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.AddPatrolRecordAty;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.FloorSelectActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.NewPatrolActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ReviewPatrolRecordActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ReviewRectificationActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.RoutinePatrolLocalActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.SafetyNodeSelectActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.SafetyReportListActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.SendRectificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Safety patrol: record findings, send rectification, review. */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {

    /**
     * One patrol, 55, holding one question, 7, for node 12 on building 401. Tests edit this text
     * with String.replace on exact substrings, so "\"itemLists\":[]" and the insert_user_name pair
     * must stay verbatim here or those replacements silently change nothing.
     */
    private static final String DETAILS = """
            {"errcode":200,"msg":{"safety_common_check_id":55,"project_group_name":"滨河花园一期","insert_user_name":"陈志远",
             "questionLists":[{"safety_common_check_id":55,"safety_common_check_question_id":7,"node_id":12,"node_name":"高处作业>临边防护",
              "project_ids":"401","project_ids_name":"1号楼","location":"3层","question_desc":"缺少护栏",
              "itemLists":[],"otherItemLists":[],"questionMimes":[]}]}}""";

    @Before
    public void setUp() {
        // Clearing both the scripted replies and the recorded requests keeps one test's answers
        // and calls from leaking into the next, which every assertNull(last(...)) relies on.
        AppDriver.backend().clear();
    }

    /** From the home hub to the patrol screen, as the user goes: 工程互联, 安全管理, 安全检查. */
    private static AppDriver toPatrol() {
        // Clicks through the hub menus to the safety-management level; the patrol tile is then
        // clicked by its label.
        AppDriver app = T6Support.toSafetyManagement();
        app.click("安全检查");
        app.until(RoutinePatrolLocalActivity.class, 5000);
        // The extra 500 ms lets the patrol screen's opening requests and their replies reach the
        // views before the caller asserts.
        return app.run(500);
    }

    @Test
    public void recordAFindingSendThePatrolAndChooseRectification() throws Exception {
        // Both replies are queued before navigating because the patrol screen asks for the backlog
        // count and the list while it opens; queued later, those first requests would miss them.
        AppDriver.backend().answer("getSccBacklogCount", "{\"errcode\":200,\"msg\":{\"check_reply_count\":3}}");
        AppDriver.backend().answer("getSccList", "{\"errcode\":200,\"msg\":{\"totalRecorder\":2,\"sccLists\":[]}}");
        AppDriver app = toPatrol();
        // totalRecorder 2 is rendered as "(2)", so this waits until the list reply has been
        // applied.
        app.until(() -> app.texts().contains("(2)"), 5000);
        BackendStub.Request list = AppDriver.backend().last("getSccList");
        // The list request carries project group 301 and status 0.
        assertEquals("301", list.query.get("project_group_id"));
        assertEquals("0", list.query.get("status"));

        app.click("iv_patrol_add_routine_patrol");
        app.until(NewPatrolActivity.class, 5000);
        app.click("iv_add_new_patrol");
        app.until(AddPatrolRecordAty.class, 5000);

        // the check item: a node level, then its end items
        AppDriver.backend().answer("getSccNodeName", """
                {"errcode":200,"msg":{"nodeLists":[{"node_name":"高处作业","safety_common_check_node_id":12,"is_end":0,"in_use":1}]}}""");
        // The first getSccNodeName reply serves the top level shown in the picker: one non-end
        // node, 12.
        app.click("ll_content_problem_add_record");
        app.until(SafetyNodeSelectActivity.class, 5000);
        app.until(() -> app.texts().contains("高处作业"), 5000);
        // The child reply is queued before tapping the non-end node, so the fetch with
        // node_parent_id 12 gets the two end items. The picker then returns to the record form,
        // which numbers them "1." and "2.".
        AppDriver.backend().answer("getSccNodeName", """
                {"errcode":200,"msg":{"nodeLists":[{"node_name":"临边防护栏杆","safety_common_check_node_id":31,"is_end":1,"in_use":1},
                 {"node_name":"洞口盖板","safety_common_check_node_id":32,"is_end":1,"in_use":1}]}}""");
        app.click("高处作业");
        app.until(AddPatrolRecordAty.class, 5000);
        assertEquals("12", AppDriver.backend().last("getSccNodeName").query.get("node_parent_id"));
        app.until(() -> app.texts().contains("1.临边防护栏杆"), 5000);
        assertTrue(app.texts().contains("高处作业"));

        // the building
        AppDriver.backend().answer("getProjects", """
                {"errcode":200,"msg":{"projects":[{"project_id":401,"name":"1号楼"},{"project_id":402,"name":"2号楼"}]}}""");
        app.click("ll_patrol_ietm_add_record");
        app.until(FloorSelectActivity.class, 5000);
        app.until(() -> app.texts().contains("1号楼"), 5000);
        // cb_all_check selects both buildings. The form shows their names joined by a comma, and
        // the request later sends the ids as "401,402".
        app.click(app.byId("cb_all_check")).run(100);
        app.click("确认");
        app.until(AddPatrolRecordAty.class, 5000);
        assertTrue(app.texts().toString(), app.texts().contains("1号楼,2号楼"));

        // Answers the first end item, 31, with the "no" button; it reaches itemLists as status=2.
        app.click(app.byId("rb_no_add_record")).run(100);
        app.type("et_patyrol_location_new_patrol", "3层东侧");
        app.type("et_content_problem", "缺少护栏");
        // addSccQuestion returns the new check id as the string "55", and the screen then fetches
        // details for that id. Both replies must be queued before bt_ok.
        AppDriver.backend().answer("addSccQuestion", "{\"errcode\":200,\"msg\":{\"safety_common_check_id\":\"55\"}}");
        AppDriver.backend().answer("getSccDetails", DETAILS);
        app.click("bt_ok");
        app.until(NewPatrolActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addSccQuestion");
        assertEquals("POST", sent.method);
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("401,402", sent.form.get("project_ids"));
        assertEquals("12", sent.form.get("node_id"));
        assertEquals("3层东侧", sent.form.get("location"));
        assertEquals("缺少护栏", sent.form.get("question_desc"));
        // The patrol has no server id yet when its first record is saved, so "0" is sent; the id
        // 55 comes back in the reply.
        assertEquals("0", sent.form.get("safety_common_check_id"));
        // itemLists is sent as the text form of a list of maps, so a substring check is enough to
        // find item 31 answered with status 2.
        assertTrue(sent.form.get("itemLists"), sent.form.get("itemLists").contains("node_id=31, status=2"));
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);

        // the record the server now holds is listed; send the patrol
        app.until(() -> app.texts().contains("记录1"), 5000);
        // The details fetch uses the id from the addSccQuestion reply, showing the new record was
        // loaded from the server rather than kept locally.
        assertEquals("55", AppDriver.backend().last("getSccDetails").query.get("safety_common_check_id"));
        // need_rectification 1 makes the app ask whether to send a rectification, which is the
        // dialog text awaited next.
        AppDriver.backend().answer("addSccCheck", "{\"errcode\":200,\"msg\":{\"need_rectification\":1}}");
        app.click("bt_send_new_patrol");
        app.until(() -> app.texts().contains("有不合格检查项\n是否发送整改"), 5000);
        assertEquals("55", AppDriver.backend().last("addSccCheck").form.get("safety_common_check_id"));
        // Choosing 整改 opens the rectification form with the check id passed as a string extra.
        app.click("整改");
        SendRectificationActivity send = app.until(SendRectificationActivity.class, 5000);
        assertEquals("55", send.getIntent().getStringExtra("safety_common_check_id"));
        // Either the question text or the node path from DETAILS proves the form loaded the
        // details.
        app.until(() -> app.texts().contains("缺少护栏") || app.texts().contains("高处作业>临边防护"), 5000);
    }

    @Test
    public void aPatrolWithoutARecordOrARecordWithoutACheckItemIsNotSent() {
        AppDriver app = AppDriver.loggedIn();
        // A patrol opened with id "0" and no records yet.
        app.open(NewPatrolActivity.class, new Intent().putExtra("safety_common_check_id", "0"));
        app.click("bt_send_new_patrol");
        // Sending is refused with a toast before any request, as the assertNull on addSccCheck
        // confirms.
        assertTrue(app.texts().contains("toast: 请添加巡查记录"));
        assertNull(AppDriver.backend().last("addSccCheck"));

        app.click("iv_add_new_patrol");
        app.until(AddPatrolRecordAty.class, 5000);
        app.type("et_content_problem", "缺少护栏");
        // A record with a description but no check item is refused locally. The 300 ms run lets
        // the toast appear, and the form stays open.
        app.click("bt_ok").run(300);
        assertTrue(app.texts().contains("toast: 节点id为空"));
        assertNull(AppDriver.backend().last("addSccQuestion"));
        assertTrue(app.current() instanceof AddPatrolRecordAty);
    }

    @Test
    public void aRecordSendsOnlyTheAnswersOfTheCheckItemChosenLast() {
        AppDriver app = AppDriver.loggedIn();
        app.open(NewPatrolActivity.class, new Intent().putExtra("safety_common_check_id", "0"));
        app.click("iv_add_new_patrol");
        app.until(AddPatrolRecordAty.class, 5000);
        // Two top-level nodes, so the test can choose one and then switch to the other.
        AppDriver.backend().answer("getSccNodeName", """
                {"errcode":200,"msg":{"nodeLists":[{"node_name":"高处作业","safety_common_check_node_id":12,"is_end":0,"in_use":1},
                 {"node_name":"临时用电","safety_common_check_node_id":13,"is_end":0,"in_use":1}]}}""");
        app.click("ll_content_problem_add_record");
        app.until(SafetyNodeSelectActivity.class, 5000);
        app.until(() -> app.texts().contains("高处作业"), 5000);
        AppDriver.backend().answer("getSccNodeName", """
                {"errcode":200,"msg":{"nodeLists":[{"node_name":"临边防护栏杆","safety_common_check_node_id":31,"is_end":1,"in_use":1}]}}""");
        app.click("高处作业");
        app.until(AddPatrolRecordAty.class, 5000);
        app.until(() -> app.texts().contains("1.临边防护栏杆"), 5000);
        // Answers item 31 of node 12; the later switch to node 13 must discard this answer.
        app.click(app.byId("rb_no_add_record")).run(100);

        // the user picks another check item instead and answers its end item
        AppDriver.backend().answer("getSccNodeName", """
                {"errcode":200,"msg":{"nodeLists":[{"node_name":"高处作业","safety_common_check_node_id":12,"is_end":0,"in_use":1},
                 {"node_name":"临时用电","safety_common_check_node_id":13,"is_end":0,"in_use":1}]}}""");
        // Reopening the picker needs the top-level reply again, because each open fetches it anew.
        app.click("ll_content_problem_add_record");
        app.until(SafetyNodeSelectActivity.class, 5000);
        app.until(() -> app.texts().contains("临时用电"), 5000);
        AppDriver.backend().answer("getSccNodeName", """
                {"errcode":200,"msg":{"nodeLists":[{"node_name":"配电箱接地","safety_common_check_node_id":41,"is_end":1,"in_use":1}]}}""");
        app.click("临时用电");
        app.until(AddPatrolRecordAty.class, 5000);
        app.until(() -> app.texts().contains("1.配电箱接地"), 5000);
        // Answers item 41 of node 13, the only answer that should be sent.
        app.click(app.byId("rb_no_add_record")).run(100);
        app.type("et_content_problem", "未接地");
        AppDriver.backend().answer("addSccQuestion", "{\"errcode\":200,\"msg\":{\"safety_common_check_id\":\"56\"}}");
        AppDriver.backend().answer("getSccDetails", DETAILS);
        app.click("bt_ok");
        // Waits on the request rather than a screen, since only the payload is checked.
        app.until(() -> AppDriver.backend().last("addSccQuestion") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addSccQuestion");
        // node_id is the node chosen last, 13, and not the earlier 12.
        assertEquals("13", sent.form.get("node_id"));
        // The exact list text shows that only item 41 survives: one entry with status 2 and its
        // name, and nothing for 31.
        assertEquals("[{node_id=41, status=2, node_name='配电箱接地'}]", sent.form.get("itemLists"));
    }

    @Test
    public void aDraftReopensForEditingAndARefusedSaveKeepsTheRecordOpen() throws Exception {
        // Two drafts, 76 and 77; the test opens 77 by its dated title.
        AppDriver.backend().answer("getSccList", """
                {"errcode":200,"msg":{"totalRecorder":2,"sccLists":[{"safety_common_check_id":76,"insert_time":1700000000},
                 {"safety_common_check_id":77,"insert_time":1700086400}]}}""");
        // The reopened record carries one answered end item, 31 with status 2, which must be sent
        // back unchanged.
        AppDriver.backend().answer("getSccDetails", DETAILS.replace("\"itemLists\":[]",
                "\"itemLists\":[{\"question_item_id\":31,\"node_name\":\"临边防护栏杆\",\"status\":2}]"));
        AppDriver app = toPatrol();
        app.until(() -> app.texts().contains("(2)"), 5000);
        app.click("ll_draft");
        app.until(com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.DraftActivity.class, 5000);
        // The draft title is built with the app's own TimeTools formatting of insert_time, so it
        // matches whatever time zone the app formats in.
        app.click(com.mellania.ejianli.utils.TimeTools.parseTime("1700086400", "yyyy年MM月dd日") + "检查记录");
        app.click("编辑");
        NewPatrolActivity patrol = app.until(NewPatrolActivity.class, 5000);
        assertEquals("77", patrol.getIntent().getStringExtra("safety_common_check_id"));
        app.until(() -> app.texts().contains("记录1"), 5000);
        // The draft's details are fetched for 77, the id the edit screen received.
        assertEquals("77", AppDriver.backend().last("getSccDetails").query.get("safety_common_check_id"));

        // the record opens filled in; the server refuses the save
        app.click("记录1");
        app.until(AddPatrolRecordAty.class, 5000);
        assertTrue(app.texts().contains("1号楼"));
        // An errcode of 500 with a message is the server refusing the save; the form must stay
        // open.
        AppDriver.backend().answer("addSccQuestion", "{\"errcode\":500,\"msg\":\"检查已提交，不能修改\"}");
        app.click("bt_ok");
        app.until(() -> AppDriver.backend().last("addSccQuestion") != null, 5000).run(300);
        BackendStub.Request sent = AppDriver.backend().last("addSccQuestion");
        // Editing sends the existing question id 7 from the details instead of creating a new
        // record.
        assertEquals("7", sent.form.get("safety_common_check_question_id"));
        assertEquals("12", sent.form.get("node_id"));
        // Only the building stored in the details, 401, is sent, because the user did not touch
        // the selection.
        assertEquals("401", sent.form.get("project_ids"));
        assertEquals("[{node_id=31, status=2, node_name='临边防护栏杆'}]", sent.form.get("itemLists"));
        assertTrue(app.current() instanceof AddPatrolRecordAty);

        // back on the patrol, leaving it keeps the draft
        app.back().back();
        // Leaving the patrol screen saves the draft and confirms it with a toast.
        assertTrue(app.texts().contains("toast: 草稿已保存"));
    }

    @Test
    public void aRectificationOrderNeedsAUnitAndGoesOutWithOpinionAndDeadline() throws Exception {
        AppDriver.backend().answer("getSccDetails", DETAILS);
        // Two units, so select-all yields the ids "601,602".
        AppDriver.backend().answer("getUnitsOfProjectGroup", """
                {"errcode":200,"msg":{"units":[{"unit_id":601,"name":"华建总承包"},{"unit_id":602,"name":"安装分包"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(SendRectificationActivity.class, new Intent().putExtra("safety_common_check_id", "55"));
        app.until(() -> app.texts().contains("高处作业>临边防护"), 5000);
        app.type("et_content_problem_rectifition", "立即补设护栏");
        // An opinion alone is not enough; the unit is checked first.
        app.click("bt_send_problem_rectifition");
        assertTrue(app.texts().contains("toast: 责任单位不能为空"));

        app.click("ll_patrol_ietm_rectification");
        app.until(com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.UnitSelectActivity.class, 5000);
        app.until(() -> app.texts().contains("安装分包"), 5000);
        // Selects every unit before confirming; the form then shows their names.
        app.click(app.byId("cb_all_check")).run(100);
        app.click("确认");
        app.until(SendRectificationActivity.class, 5000);
        app.until(() -> app.texts().contains("华建总承包"), 5000);
        app.click("bt_send_problem_rectifition");
        assertTrue(app.texts().contains("toast: 整改期限不能为空"));
        // Both validation failures stop before any request is made.
        assertNull(AppDriver.backend().last("addSccRectification"));

        // Opens the deadline picker; the two submits confirm its steps with their default values.
        app.click("ll_time_problem_rectification");
        app.click("tv_submit");
        app.click("tv_submit");
        String day = new java.text.SimpleDateFormat("yyyy年MM月dd日", java.util.Locale.CHINA).format(new java.util.Date());
        // The expected deadline is today at 07:00 in whole seconds. The day string is rebuilt with
        // the same pattern, parsed with the time appended, and the milliseconds are divided by
        // 1000.
        long deadline = new java.text.SimpleDateFormat("yyyy年MM月dd日 HH:mm", java.util.Locale.CHINA).parse(day + " 07:00").getTime() / 1000;
        AppDriver.backend().answer("addSccRectification", "{\"errcode\":200,\"msg\":\"成功\"}");
        app.click("bt_send_problem_rectifition");
        // isCreateRewordOrder is asked only after the rectification succeeds, so waiting for it
        // also waits for the send.
        app.until(() -> AppDriver.backend().last("isCreateRewordOrder") != null, 5000);
        // This endpoint takes a JSON body rather than form fields, so the recorded json is parsed.
        org.json.JSONObject body = new org.json.JSONObject(AppDriver.backend().last("addSccRectification").json);
        assertEquals("55", body.getString("safety_common_check_id"));
        assertEquals("立即补设护栏", body.getString("rectification_idea"));
        assertEquals("601,602", body.getString("rectification_units"));
        assertEquals(String.valueOf(deadline), body.getString("rectification_deadline"));
        BackendStub.Request reward = AppDriver.backend().last("isCreateRewordOrder");
        // The reward-order check is keyed by opt 33 and the check id.
        assertEquals("33", reward.query.get("opt"));
        assertEquals("55", reward.query.get("opt_id"));
        // no reward order (the stand-in's default): the flow ends, the form confirms and closes
        app.until(() -> !(app.current() instanceof SendRectificationActivity), 5000);
        assertEquals("提交成功", AppDriver.toast());
    }

    @Test
    public void thePatrollerReviewsARectifiedRecordAndClosesItOut() {
        // One record in status 3 with a finish time set, the state the review list filters for.
        AppDriver.backend().answer("getSccList", """
                {"errcode":200,"msg":{"curPage":1,"totalPage":1,"totalRecorder":1,"sccLists":[{"safety_common_check_id":55,
                 "insert_time":1765850000,"status":3,"rectification_deadline":1766000000,"rectification_finish_time":1765950000,
                 "insert_user_name":"陈志远"}]}}""");
        // Adds the unit, the opinion and an empty recheck_result to the details, for the review
        // screen to show.
        AppDriver.backend().answer("getSccDetails", DETAILS.replace("\"insert_user_name\":\"陈志远\",",
                "\"insert_user_name\":\"陈志远\",\"rectification_units_name\":\"华建总承包\",\"rectification_idea\":\"立即补设护栏\",\"recheck_result\":\"\","));
        AppDriver app = toPatrol();
        app.click("iv_problem_change_routine_patrol");
        app.until(com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.RectificationListFragActivity.class, 5000);
        // the review buttons (ll_ok_or_no) show only for a record opened from 待审核 (check_process 1), state 3
        app.click(app.byId("rb_examine")).run(100);
        app.click(app.byId("rb_ok")).run(100);
        // Lets the filtered list render before its row is tapped by text.
        app.frames(20);
        app.click(app.byText("创建人：陈志远"));
        app.until(com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ReviewRectificationActivity.class, 5000);
        app.until(() -> app.texts().contains("立即补设护栏"), 5000);
        assertTrue(app.texts().contains("华建总承包"));

        app.click("销项");
        // An empty review opinion is refused locally with no request.
        assertTrue(app.texts().contains("toast: 请填写复查意见"));
        assertNull(AppDriver.backend().last("addSccRecheck"));
        app.type("et_content_review", "护栏已补设，复查合格");
        AppDriver.backend().answer("addSccRecheck", "{\"errcode\":200,\"msg\":\"成功\"}");
        app.click("销项");
        app.until(com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.RectificationListFragActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addSccRecheck");
        assertEquals("55", sent.form.get("safety_common_check_id"));
        assertEquals("护栏已补设，复查合格", sent.form.get("recheck_result"));
        // Closing out sends status 2 together with the opinion, then returns to the list with a
        // toast.
        assertEquals("2", sent.form.get("status"));
        assertEquals("销项成功", AppDriver.toast());
    }

    @Test
    public void aRecordOfAPatrolWhoseDetailsNameNoUnitOpensForReview() {
        // The details name a unit and an opinion, as a rectified record's would.
        AppDriver.backend().answer("getSccDetails", DETAILS.replace("\"insert_user_name\":\"陈志远\",",
                "\"insert_user_name\":\"陈志远\",\"rectification_units_name\":\"华建总承包\",\"rectification_idea\":\"立即补设护栏\","));
        AppDriver app = AppDriver.loggedIn();
        // Opens the review screen directly with the extras a 待审核 record in state 3 carries.
        app.open(ReviewRectificationActivity.class, new Intent().putExtra("safety_common_check_id", "55")
                .putExtra("check_process", "1").putExtra("states", "3"));
        app.until(() -> app.texts().contains("记录1"), 5000);
        app.click("记录1");
        app.until(ReviewPatrolRecordActivity.class, 5000);
        // Tapping the listed record opens its read-only view showing the question text from
        // DETAILS.
        assertTrue(app.texts().contains("缺少护栏"));
    }

    @Test
    public void anEmptyReportListShowsTheReportsMadeMeanwhileOnReturn() {
        // totalPage 0 and an empty list make the screen show its no-data view.
        AppDriver.backend().answer("getSccReport", "{\"errcode\":200,\"msg\":{\"totalPage\":0,\"reportLists\":[]}}");
        AppDriver app = AppDriver.loggedIn();
        app.open(SafetyReportListActivity.class, new Intent());
        app.until(() -> app.byId("ll_base_no_data").isShown(), 5000);
        // Queued before leaving, so the refetch on return gets a report.
        AppDriver.backend().answer("getSccReport", """
                {"errcode":200,"msg":{"totalPage":1,"reportLists":[{"safety_common_check_id":55,"form":"http://api.example/yygc/report/55.pdf",
                 "form_name":"安全巡查报告55","form_type":0,"time":1765850000,"user_name":"陈志远"}]}}""");
        // Opening and closing another screen with an empty draft list brings the report list back
        // to the front, which triggers its reload.
        app.open(com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.DraftActivity.class,
                new Intent().putExtra("sccListsBeen", new java.util.ArrayList<>())).back();
        app.until(() -> app.texts().contains("安全巡查报告55"), 5000);
        assertTrue(app.texts().contains("陈志远"));
        // The no-data view is hidden again once rows arrive.
        assertFalse(app.byId("ll_base_no_data").isShown());
    }

    @Test
    public void aRectificationPageThatFailedToLoadIsAskedForAgain() {
        // A page template with curPage, record id and creator name filled in by format. totalPage
        // 3 keeps "查看更多" offered after page 1.
        String page = """
                {"errcode":200,"msg":{"curPage":%d,"totalPage":3,"totalRecorder":21,"sccLists":[{"safety_common_check_id":%d,
                 "insert_time":1765850000,"status":2,"rectification_deadline":1766000000,"rectification_finish_time":-1,
                 "insert_user_name":"%s"}]}}""";
        AppDriver.backend().answer("getSccList", String.format(page, 1, 55, "陈志远"));
        AppDriver app = toPatrol();
        app.click("iv_problem_change_routine_patrol");
        app.until(com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.RectificationListFragActivity.class, 5000);
        // the screen opens on 全部 / 待整改 (check_process 3, status 2)
        java.util.function.Supplier<java.util.List<BackendStub.Request>> allWait = () -> AppDriver.backend().requests().stream()
                .filter(r -> r.endpoint.equals("getSccList") && "3".equals(r.query.get("check_process")) && "2".equals(r.query.get("status")))
                .collect(java.util.stream.Collectors.toList());
        app.until(() -> app.texts().contains("创建人：陈志远"), 5000);
        // the page shown has its own footer once its list is in; before that a click would take a page beside it
        app.until(() -> app.texts(true).contains("查看更多"), 5000);
        // Number of matching requests before paging starts; later indices are relative to it.
        int before = allWait.get().size();

        // The next page fails with a server error.
        AppDriver.backend().answer("getSccList", "{\"errcode\":500,\"msg\":\"服务器繁忙\"}");
        app.click("查看更多");
        app.until(() -> allWait.get().size() == before + 1, 5000).run(300);
        // The failed request asked for page 2.
        assertEquals("2", allWait.get().get(before).query.get("pageIndex"));

        // The retry succeeds. Example: with before = n, request n asks for page 2 and fails, and
        // request n+1 asks for page 2 again, because the failed page was never counted as loaded.
        AppDriver.backend().answer("getSccList", String.format(page, 2, 56, "王建国"));
        app.click("查看更多");
        app.until(() -> allWait.get().size() == before + 2, 5000);
        assertEquals("2", allWait.get().get(before + 1).query.get("pageIndex"));
        app.until(() -> app.texts().contains("创建人：王建国"), 5000);
    }

    @Test
    public void aCheckItemWithoutSubItemsKeepsThePickerOpen() {
        AppDriver app = AppDriver.loggedIn();
        app.open(NewPatrolActivity.class, new Intent().putExtra("safety_common_check_id", "0"));
        app.click("iv_add_new_patrol");
        app.until(AddPatrolRecordAty.class, 5000);
        // A single non-end node, whose child fetch will come back empty.
        AppDriver.backend().answer("getSccNodeName", """
                {"errcode":200,"msg":{"nodeLists":[{"node_name":"高处作业","safety_common_check_node_id":12,"is_end":0,"in_use":1}]}}""");
        app.click("ll_content_problem_add_record");
        app.until(SafetyNodeSelectActivity.class, 5000);
        app.until(() -> app.texts().contains("高处作业"), 5000);
        AppDriver.backend().answer("getSccNodeName", "{\"errcode\":200,\"msg\":{\"nodeLists\":[]}}");
        app.click("高处作业");
        // Waits until the child fetch for parent 12 is recorded, then lets it finish, so the check
        // that follows sees the picker after the empty reply.
        app.until(() -> "12".equals(AppDriver.backend().last("getSccNodeName").query.get("node_parent_id")), 5000).run(500);
        app.frames(10);
        // With no sub-items the picker does not return to the form.
        assertTrue(app.current() instanceof SafetyNodeSelectActivity);
        app.back();
        app.until(AddPatrolRecordAty.class, 5000);
    }
}
