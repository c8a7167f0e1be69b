/*
 * Tests for household acceptance: task lists, executing and signing a member task, copying
 * helpers' pictures, team rights, rectification notices, summary tasks, public areas and task
 * picking. toHousehold goes from the home wheel to 分户验收. There, the authorization from
 * getIndividualAuthorization sets which main tabs appear and is passed on in the intent: 2 shows
 * 任务执行, 0 leaves only 分户进度 and 小组管理. Most other tests open a screen directly with app.open and the
 * extras its caller would pass. They then check the ids in request paths, form fields, the JSON
 * body and what is visible or enabled. In the member-task payloads the user with is_keyperson 1
 * can edit, and other members see the task read-only.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.fhys.ChooseAreaActivity;
import com.mellania.ejianli.ui.fhys.CopyXizhurenListActivity;
import com.mellania.ejianli.ui.fhys.FhysMainActivity;
import com.mellania.ejianli.ui.fhys.HouseAcceptancePreTasksActivity;
import com.mellania.ejianli.ui.fhys.HouseAcceptanceRectificationNoticeActivity;
import com.mellania.ejianli.ui.fhys.HouseAcceptanceRectificationNoticeListActivity;
import com.mellania.ejianli.ui.fhys.PublicAreaActivity;
import com.mellania.ejianli.ui.fhys.SummaryTaskExecuteActivity;
import com.mellania.ejianli.ui.fhys.TaskExcuteDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Household (per-unit) acceptance (分户验收): set up rooms, assign, execute and sign, rectify, statistics. */
@RunWith(RobolectricTestRunner.class)
public class FhysTest {

    /**
     * Room task 7001 in status 2 (shown as 执行中), with the logged-in user 1001 as key person. Tests
     * derive variants with replace, so the exact substring "task_status":2 must stay.
     */
    private static final String TASK = """
            {"errcode":200,"msg":{"task":{"individual_acceptan_task_id":"7001","task_name":"1单元101室分户验收","applied_to":3,
             "task_status":2,"executor_finish":0,"project_name":"1号楼","unit_name":"1单元","room_code":"101",
             "expected_dt":"1767225600","comments":"按分户验收表逐项检查","executor_comment":"",
             "users":[{"user_id":"1001","name":"陈志远","is_keyperson":1}],"mimes":[]}}}""";

    @Before
    public void setUp() {
        // Clears answers and the request log so each test sees only its own calls.
        AppDriver.backend().clear();
    }

    /** From the home wheel: 竣工验收管理, then the 分户验收 tile. */
    private static AppDriver toHousehold(AppDriver app) {
        app.click("竣工验收管理");
        app.until(ProjectWorkActivity.class, 5000);
        // Returns the driver after a pause so callers can chain their own waits on
        // FhysMainActivity.
        return app.run(300).click("iv_household_acceptance").run(300);
    }

    @Test
    public void anExecutorRecordsTheRoomAcceptance() {
        // Authorization 2 must show 任务执行 but not 我的指派, and reach FhysMainActivity as an int extra.
        AppDriver.backend().answer("getIndividualAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":2}}");
        AppDriver.backend().answer("getIndividualTasks", """
                {"errcode":200,"msg":{"curPage":1,"totalPage":1,"totalRecorder":1,"tasks":[{"individual_acceptan_task_id":"7001",
                 "individual_acceptan_task_member_id":"7101","name":"1单元101室分户验收","applied_to":3,"task_status":2,
                 "project_name":"1号楼","unit_name":"1单元","room_code":"101","code_name":"户内","assigner_name":"王指派",
                 "expected_dt":"1767225600"}]}}""");
        AppDriver.backend().answer("getIndividualMemberTask", TASK);
        AppDriver app = toHousehold(AppDriver.loggedIn());
        FhysMainActivity main = app.until(FhysMainActivity.class, 5000);
        assertEquals(2, main.getIntent().getIntExtra("authorization", -1));
        assertEquals("301", AppDriver.backend().last("getIndividualAuthorization").query.get("project_group_id"));
        app.until(() -> app.texts(true).contains("1单元101室分户验收"), 5000);
        assertFalse(app.texts(true).contains("我的指派"));
        assertTrue(app.texts(true).contains("任务执行"));
        // The executor list is asked with condition 10 for group 301.
        assertTrue(AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getIndividualTasks")
                && "10".equals(r.query.get("condition")) && "301".equals(r.query.get("project_group_id"))));

        // The row's member id 7101 goes to the details as an extra and then into the
        // getIndividualMemberTask path.
        app.click(app.byText("1单元101室分户验收"));
        TaskExcuteDetailsActivity details = app.until(TaskExcuteDetailsActivity.class, 5000);
        assertEquals("7101", details.getIntent().getStringExtra("individual_acceptan_task_member_id"));
        app.until(() -> app.texts().contains("执行中"), 5000);
        assertTrue(AppDriver.backend().last("getIndividualMemberTask").path.endsWith("/7101"));
        // The header joins project, unit and room code with spaces.
        assertTrue(app.texts().containsAll(java.util.List.of("1号楼 1单元 101", "陈志远", "按分户验收表逐项检查")));

        app.type("et_remark", "墙面空鼓两处，已标注");
        AppDriver.backend().answer("execuIndividualTask", "{\"errcode\":200,\"msg\":{}}");
        // The reward check answers errcode 500, yet the flow is expected to end with 上传成功 and
        // close the screen.
        AppDriver.backend().answer("isCreateRewordOrder", "{\"errcode\":500,\"msg\":\"服务器错误\"}");
        app.click("上传");
        app.until(() -> AppDriver.backend().last("isCreateRewordOrder") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("execuIndividualTask");
        assertEquals("POST", sent.method);
        assertEquals("7001", sent.form.get("individual_acceptan_task_id"));
        assertEquals("墙面空鼓两处，已标注", sent.form.get("executor_comment"));
        // Nothing was removed, so delFiles is an empty JSON array.
        assertEquals("[]", sent.form.get("delFiles"));
        BackendStub.Request reward = AppDriver.backend().last("isCreateRewordOrder");
        // The reward check is asked with opt 29 and the task id 7001 as opt_id.
        assertEquals("29", reward.query.get("opt"));
        assertEquals("7001", reward.query.get("opt_id"));
        // the reward check fails (errcode 500): the flow ends, the screen confirms and closes
        app.until(() -> !(app.current() instanceof TaskExcuteDetailsActivity), 5000);
        assertEquals("上传成功", AppDriver.toast());
    }

    @Test
    public void anEmptyRemarkIsRefusedAndAFinishedTaskIsReadOnly() {
        AppDriver.backend().answer("getIndividualMemberTask", TASK);
        AppDriver app = AppDriver.loggedIn();
        app.open(TaskExcuteDetailsActivity.class, new Intent().putExtra("individual_acceptan_task_member_id", "7101")
                .putExtra("individual_acceptan_task_id", "7001").putExtra("applied_to", 3));
        app.until(() -> app.texts().contains("执行中"), 5000);
        // An empty remark is refused with a toast before any request goes out.
        app.click("上传");
        assertTrue(app.texts().contains("toast: 备注不能为空"));
        assertNull(AppDriver.backend().last("execuIndividualTask"));

        // Clearing drops the TASK answer, so the reopened screen gets the status-5 variant.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getIndividualMemberTask", TASK.replace("\"task_status\":2", "\"task_status\":5"));
        // Leaving first makes app.current() the newly opened details screen.
        app.back();
        app.open(TaskExcuteDetailsActivity.class, new Intent().putExtra("individual_acceptan_task_member_id", "7101")
                .putExtra("individual_acceptan_task_id", "7001").putExtra("applied_to", 3));
        // Status 5 shows 已完成 with the operation bar gone and the remark not editable.
        app.until(() -> app.texts().contains("已完成"), 5000);
        assertEquals(View.GONE, app.byId("ll_operate").getVisibility());
        assertFalse(app.byId("et_remark").isEnabled());
    }

    @Test
    public void anUploadStillClosesWhenTheRewardCheckAnswersWithAnEmptyMsg() {
        AppDriver.backend().answer("getIndividualMemberTask", TASK);
        AppDriver app = AppDriver.loggedIn();
        app.open(TaskExcuteDetailsActivity.class, new Intent().putExtra("individual_acceptan_task_member_id", "7101")
                .putExtra("individual_acceptan_task_id", "7001").putExtra("applied_to", 3));
        app.until(() -> app.texts().contains("执行中"), 5000);
        app.type("et_remark", "已逐项检查");
        AppDriver.backend().answer("execuIndividualTask", "{\"errcode\":200,\"msg\":{}}");
        // Here msg is an empty string rather than an object; the upload must still close with
        // 上传成功.
        AppDriver.backend().answer("isCreateRewordOrder", "{\"errcode\":200,\"msg\":\"\"}");
        app.click("上传");
        app.until(() -> !(app.current() instanceof TaskExcuteDetailsActivity), 5000);
        assertEquals("上传成功", AppDriver.toast());
    }

    /** An early-stage task in progress: 王主责 is the main person, the logged-in 陈志远 (1001) a helper. */
    private static final String EARLY_TASK = """
            {"errcode":200,"msg":{"task":{"individual_acceptan_task_id":"7002","task_name":"前期资料核查","applied_to":1,
             "task_status":2,"executor_finish":0,"expected_dt":"1767225600","comments":"核查前期资料","executor_comment":"",
             "users":[{"user_id":"1002","name":"王主责","is_keyperson":1,"individual_acceptan_task_member_id":"7111"},
              {"user_id":"1001","name":"陈志远","is_keyperson":0,"individual_acceptan_task_member_id":"7112"}],"mimes":[]}}}""";

    @Test
    public void aHelperSeesAnEarlyStageTaskReadOnly() {
        AppDriver.backend().answer("getIndividualMemberTask", EARLY_TASK);
        AppDriver app = AppDriver.loggedIn();
        // as the task list opens it
        app.open(TaskExcuteDetailsActivity.class, new Intent().putExtra("individual_acceptan_task_member_id", "7112")
                .putExtra("individual_acceptan_task_id", "7002").putExtra("applied_to", 1));
        app.until(() -> app.texts().contains("执行中"), 5000);
        // applied_to 1 is shown as 前期, and both members are listed.
        assertTrue(app.texts().containsAll(java.util.List.of("前期", "王主责", "陈志远")));
        // only the main person saves, finishes and adds pictures
        assertEquals(View.GONE, app.byId("ll_xizhuren_operate").getVisibility());
        assertEquals(View.GONE, app.byId("iv_add_picture").getVisibility());
        assertFalse(app.byId("et_remark").isEnabled());
    }

    @Test
    public void theMainPersonCopiesTheTickedPicturesOfAnyFinishedHelper() {
        // The logged-in user 1001 is key person (member 7111); helpers 7112 and 7113 both have
        // is_finish 1.
        AppDriver.backend().answer("getIndividualMemberTask", """
                {"errcode":200,"msg":{"task":{"individual_acceptan_task_id":"7002","task_name":"前期资料核查","applied_to":1,
                 "task_status":2,"executor_finish":0,"expected_dt":"1767225600","comments":"核查前期资料","executor_comment":"",
                 "users":[{"user_id":"1001","name":"陈志远","is_keyperson":1,"individual_acceptan_task_member_id":"7111"},
                  {"user_id":"1002","name":"李协助","is_keyperson":0,"is_finish":1,"individual_acceptan_task_member_id":"7112"},
                  {"user_id":"1003","name":"赵协助","is_keyperson":0,"is_finish":1,"individual_acceptan_task_member_id":"7113"}],
                 "mimes":[]}}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(TaskExcuteDetailsActivity.class, new Intent().putExtra("individual_acceptan_task_member_id", "7111")
                .putExtra("individual_acceptan_task_id", "7002").putExtra("applied_to", 1));
        app.until(() -> app.texts().contains("执行中"), 5000);
        // The add-picture menu offers copying helpers' results, which lists the finished helpers.
        app.click("iv_add_picture");
        app.click("拷贝协助人成果");
        app.until(CopyXizhurenListActivity.class, 5000);
        // both helpers who finished are offered
        assertTrue(app.texts().containsAll(java.util.List.of("李协助", "赵协助")));

        // Swapped before the helper is clicked, so the helper's task, with two pictures by user
        // 1003, is what loads in copy mode.
        AppDriver.backend().answer("getIndividualMemberTask", """
                {"errcode":200,"msg":{"task":{"individual_acceptan_task_id":"7002","task_name":"前期资料核查","applied_to":1,
                 "task_status":2,"executor_finish":0,"expected_dt":"1767225600","comments":"核查前期资料","executor_comment":"",
                 "users":[{"user_id":"1001","name":"陈志远","is_keyperson":1},{"user_id":"1003","name":"赵协助","is_keyperson":0,"is_finish":1}],
                 "mimes":[{"individual_acceptan_task_mime_id":"8101","type":1,"user_id":"1003","mime":"http://api.example/img/a.jpg"},
                  {"individual_acceptan_task_mime_id":"8102","type":1,"user_id":"1003","mime":"http://api.example/img/b.jpg"}]}}}""");
        app.click("赵协助");
        app.until(TaskExcuteDetailsActivity.class, 5000);
        app.until(() -> app.texts().contains("确认抄送"), 5000);
        // The helper's task is fetched by its member id, 7113.
        assertTrue(AppDriver.backend().last("getIndividualMemberTask").path.endsWith("/7113"));
        android.view.ViewGroup pictures = (android.view.ViewGroup) app.byId("ll_pic_list");
        assertEquals(2, pictures.getChildCount());
        // ticks the second picture only
        app.click(pictures.getChildAt(1).findViewById(com.mellania.R.id.iv_select_base_item_file_des));
        app.click("确认抄送");
        // Waits until the details of the key person's member 7111 are back in front.
        app.until(() -> app.current() instanceof TaskExcuteDetailsActivity
                && "7111".equals(app.current().getIntent().getStringExtra("individual_acceptan_task_member_id")), 5000);
        app.run(300);
        android.view.ViewGroup copied = (android.view.ViewGroup) app.byId("ll_pic_list");
        // Only the ticked picture is copied: one of the two.
        assertEquals(1, copied.getChildCount());
    }

    @Test
    public void aMemberWithoutTaskRightsSeesOnlyTheProgressAndTeamPages() {
        AppDriver.backend().answer("getIndividualAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":0}}");
        AppDriver app = toHousehold(AppDriver.loggedIn());
        app.until(FhysMainActivity.class, 5000);
        // The pause lets the pager settle on its starting page.
        app.run(500);
        assertFalse(app.texts(true).contains("我的指派"));
        assertFalse(app.texts(true).contains("任务执行"));
        assertTrue(app.texts(true).containsAll(java.util.List.of("分户进度", "小组管理")));
        // With authorization 0 the pager is expected to start at index 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) app.byId("vp")).getCurrentItem());
    }

    @Test
    public void anOrganisersRightsEntryOffersToRemoveTheRightsItRemoves() {
        AppDriver.backend().answer("getIndividualAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":0}}");
        // Both members hold privilege 2, and 1001 is the manager.
        AppDriver.backend().answer("getIndividualTeam", """
                {"errcode":200,"msg":{"IndividualAcceptanTeam":[
                 {"user_id":"1001","userName":"陈志远","is_manager":"1","privilege":"2"},
                 {"user_id":"1002","userName":"李静","is_manager":"0","privilege":"2"}]}}""");
        AppDriver app = toHousehold(AppDriver.loggedIn());
        app.until(FhysMainActivity.class, 5000);
        app.click("小组管理");
        app.until(() -> app.texts().contains("李静"), 5000);
        View row = app.byText("李静");
        // Climbs from the name text to its enclosing swipe row, where the rights entry lives.
        while (!(row instanceof com.mellania.ejianli.view.SwipeItemLayout)) {
            row = (View) row.getParent();
        }
        // the organiser has acceptance rights: the entry, which sets privilege 0, says it removes them
        assertEquals("移除验收权限", ((android.widget.TextView) row.findViewById(com.mellania.R.id.tv_quanxian)).getText().toString());
    }

    /** A page of getIndividualTasks with the one task of the given room, of two pages. */
    private static String taskPage(String room) {
        // For room "102" this gives task id 7102, member id 71102 and the name 1单元102室分户验收.
        // totalPage 2 keeps 查看更多 available.
        return """
                {"errcode":200,"msg":{"curPage":1,"totalPage":2,"totalRecorder":2,"tasks":[{"individual_acceptan_task_id":"7%1$s",
                 "individual_acceptan_task_member_id":"71%1$s","name":"1单元%1$s室分户验收","applied_to":3,"task_status":2,
                 "project_name":"1号楼","unit_name":"1单元","room_code":"%1$s","code_name":"户内","assigner_name":"王指派",
                 "expected_dt":"1767225600"}]}}""".formatted(room);
    }

    @Test
    public void comingBackFromATaskListsTheTasksOnce() {
        AppDriver.backend().answer("getIndividualAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":2}}");
        AppDriver.backend().answer("getIndividualTasks", taskPage("101"));
        AppDriver.backend().answer("getIndividualMemberTask", TASK);
        AppDriver app = toHousehold(AppDriver.loggedIn());
        app.until(FhysMainActivity.class, 5000);
        app.until(() -> app.texts(true).contains("1单元101室分户验收"), 5000);
        // The next page brings room 102, so the list then holds two rows.
        AppDriver.backend().answer("getIndividualTasks", taskPage("102"));
        app.click("查看更多");
        app.until(() -> app.texts(true).contains("1单元102室分户验收"), 5000);

        // Reset so the reload after returning answers room 101 only.
        AppDriver.backend().answer("getIndividualTasks", taskPage("101"));
        app.click(app.byText("1单元102室分户验收"));
        app.until(TaskExcuteDetailsActivity.class, 5000);
        // The request count before leaving lets the wait match only list requests sent after the
        // return.
        int asked = AppDriver.backend().requests().size();
        app.back();
        app.until(FhysMainActivity.class, 5000);
        app.until(() -> AppDriver.backend().requests().stream().skip(asked)
                .anyMatch(r -> r.endpoint.equals("getIndividualTasks") && "10".equals(r.query.get("condition"))), 5000);
        app.run(500);
        ListView list = (ListView) app.byId("xlv_base");
        // Rows net of headers and footers must be exactly one: the reload replaces the two paged
        // rows instead of appending to them.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void aSentNoticeShowsTheDayItWasIssued() {
        // insert_time and issuance_time fall on different days; the shown date must come from
        // issuance_time.
        AppDriver.backend().answer("getindividualNotices", """
                {"errcode":200,"msg":{"curPage":1,"totalPage":1,"totalRecorder":1,"notices":[{"individual_acceptan_rectification_id":"8001",
                 "title":"1单元101室墙面空鼓整改","rectification_type":"1","issuance_name":"王指派","receive_name":"李施工",
                 "insert_time":"1767009600","issuance_time":"1767268800"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        // with the task id, as the summary task screen opens it
        app.open(HouseAcceptanceRectificationNoticeListActivity.class, new Intent().putExtra("individual_acceptan_task_id", "7001"));
        app.until(() -> app.texts().contains("1单元101室墙面空鼓整改"), 5000);
        // The notice list is filtered by the task id passed in the intent.
        assertEquals("7001", AppDriver.backend().last("getindividualNotices").query.get("individual_acceptan_task_id"));
        assertTrue(app.texts().contains("已发送"));
        // drafted on 29 December, issued on 1 January: a sent notice shows the day it was issued
        assertTrue(app.texts().contains("2026年01月01日"));
        assertFalse(app.texts().contains("2025年12月29日"));
    }

    @Test
    public void theDatesPickedOnTheNoticeQueryAreSentWithTheList() {
        AppDriver app = AppDriver.loggedIn();
        // as 整改通知 in the household acceptance menu opens it
        app.open(HouseAcceptanceRectificationNoticeActivity.class, new Intent().putExtra("project_group_id", "301"));
        // the start date a year on, then the end date confirmed as the picker opens
        app.click("tv_start_time").run(300);
        // Dragging the picker's first wheel by -60 px, then confirming, sets the start date.
        app.drag(((ViewGroup) app.byId("tpv_base")).getChildAt(0), -60).click("确定");
        app.click("tv_end_time").run(300).click("确定");
        // Picks the project group, then 查看 opens the list with the chosen times as extras.
        app.click("ll_project_group").click("查看");
        HouseAcceptanceRectificationNoticeListActivity list = app.until(HouseAcceptanceRectificationNoticeListActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getindividualNotices") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("getindividualNotices");
        assertEquals(list.getIntent().getStringExtra("startTime"), sent.query.get("startTime"));
        assertEquals(list.getIntent().getStringExtra("endTime"), sent.query.get("endTime"));
        // The list must send the times it received. The start must be more than 300 days after the
        // end: 300 × 86400 = 25,920,000 seconds, which a start one year on exceeds.
        assertTrue(Long.parseLong(sent.query.get("startTime")) > Long.parseLong(sent.query.get("endTime")) + 300 * 86400);
    }

    @Test
    public void aSummaryTaskNobodyHasSignedYetOpensForSigning() {
        // Summary task in status 2 with user 1001 as key person and nobody marked as signed.
        AppDriver.backend().answer("getIndividualSummaryTask", """
                {"errcode":200,"msg":{"task":{"individual_acceptan_task_id":"7201","task_name":"1号楼分户汇总验收","task_status":"2",
                 "applied_to":"3","project_name":"1号楼","unit_name":"1单元","room_code":"","need_rectification":"0",
                 "comments":"汇总签字","users":[{"user_id":"1001","name":"陈志远","unit_type":"4","is_keyperson":"1"}]}}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(SummaryTaskExecuteActivity.class, new Intent().putExtra("individual_acceptan_task_id", "7201")
                .putExtra("individual_acceptan_task_member_id", "7301").putExtra("tab_type", 1));
        app.until(() -> app.texts().contains("进行中"), 5000);
        // The summary is fetched by the member id 7301 in the path, and the finish action is
        // visible.
        assertTrue(AppDriver.backend().last("getIndividualSummaryTask").path.endsWith("/7301"));
        assertEquals(View.VISIBLE, app.byId("tv_finish").getVisibility());
    }

    @Test
    public void aPublicAreaIsAddedAsOftenAsCounted() {
        // A single floor, 501, for unit 401.
        AppDriver.backend().answer("getIvidualUnitFloors",
                "{\"errcode\":200,\"msg\":{\"individualFloors\":[{\"floor_name\":\"一层\",\"house_delivery_floor_id\":\"501\"}]}}");
        AppDriver app = AppDriver.loggedIn();
        app.open(PublicAreaActivity.class, new Intent().putExtra("house_delivery_unit_id", "401"));
        app.click("tv_area");
        app.until(ChooseAreaActivity.class, 5000);
        app.until(() -> app.texts().contains("一层"), 5000);
        // Choosing the floor and 完成 returns to the public area screen.
        app.click("一层").click("完成");
        app.until(PublicAreaActivity.class, 5000);
        // Selecting 电梯 and then iv_add raises its count to 2.
        app.click("电梯").click("iv_add");
        assertTrue(app.texts().contains("2"));
        AppDriver.backend().answer("IndividualPublic", "{\"errcode\":200,\"msg\":{}}");
        app.click("完成");
        app.until(() -> AppDriver.backend().last("IndividualPublic") != null, 5000);
        // The JSON body carries floor ids as a numeric array, the unit id as a string, and one
        // room_type 3 entry per counted room.
        String body = AppDriver.backend().last("IndividualPublic").json;
        assertTrue(body, body.contains("\"floor_id\":[501]") && body.contains("\"unit_id\":\"401\""));
        assertTrue(body, body.contains("\"lists\":[{\"room_type\":\"3\",\"roomName\":\"电梯\"},{\"room_type\":\"3\",\"roomName\":\"电梯\"}]"));
    }

    @Test
    public void aPropertyUnitOpensHouseholdAcceptanceFromItsTile() {
        // A type-15 login is expected to reach household acceptance through the same tile, passing
        // authorization 1.
        AppDriver.backend().answer("getIndividualAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":1}}");
        AppDriver app = toHousehold(AppDriver.loggedInAs(15));
        FhysMainActivity main = app.until(FhysMainActivity.class, 5000);
        assertEquals(1, main.getIntent().getIntExtra("authorization", -1));
        assertEquals("301", AppDriver.backend().last("getIndividualAuthorization").query.get("project_group_id"));
    }

    @Test
    public void aRoomsGroupSelectedWholeWithoutOpeningItAddsItsTasks() {
        // First level: a group 户内 (is_task 0) with pid 81.
        AppDriver.backend().answer("getIndividualPreTasks", """
                {"errcode":200,"msg":{"preTasks":[{"pid":"81","name":"户内","is_task":"0"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        // the task assignment's task picker for one room
        app.open(HouseAcceptancePreTasksActivity.class, new Intent().putExtra("applied_to", "3").putExtra("level", "1")
                .putExtra("project_group_id", "301").putExtra("house_delivery_room_id", "601").putExtra("isAssignTask", true));
        app.until(() -> app.texts().contains("户内"), 5000);
        Activity picker = app.current();
        // The group's children, fetched when 全选 takes the whole group without opening it.
        AppDriver.backend().answer("getIndividualPreTasks", """
                {"errcode":200,"msg":{"preTasks":[{"individual_acceptan_pred_task_id":"8101","name":"墙面","is_task":"1","task_status":"0"},
                 {"individual_acceptan_pred_task_id":"8102","name":"地面","is_task":"1","task_status":"0"}]}}""");
        // Waits until no dialog is showing, so the children have been loaded.
        app.click("全选").until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 5000);
        app.click("添加").run(200);
        // The picker's result intent must carry both child tasks, 8101 and 8102.
        java.util.List<?> tasks = (java.util.List<?>) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("tasks");
        assertEquals(2, tasks.size());
    }
}
