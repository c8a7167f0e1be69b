/*
 * Walks completion acceptance through AppDriver with a BackendStub. It covers entry from the
 * project work screen gated by the authorization reply, creating a plan with buildings and dates,
 * and the plan dialog's checks. It also covers group member rights, the personal task search, task
 * reassignment, reply documents and picking a new group manager. setUp answers the acceptance list
 * and an empty plan list for every test; other replies are set per test before the screen that
 * asks for them opens. toCompletion and planDialog reach a screen either by taps from home or by
 * opening the activity with the extras its caller would pass. pickDate and action drive a date
 * dialog and a row's swipe actions, and request bodies and queries are read back from the stub.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mellania.AppDriver;
import com.mellania.ejianli.addresslist.PersonDetail;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.BaseShowFileListActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.finalacceptance.BuildingListActivity;
import com.mellania.ejianli.ui.finalacceptance.CompletionAcceptanceActivity;
import com.mellania.ejianli.ui.finalacceptance.CompletionAcceptanceGroupManagerActivity;
import com.mellania.ejianli.ui.finalacceptance.CompletionAcceptanceTaskPlanListActivity;
import com.mellania.ejianli.ui.finalacceptance.CompletionAddMemberActivity;
import com.mellania.ejianli.ui.finalacceptance.MyAcceptanceActivity;
import com.mellania.ejianli.ui.finalacceptance.NewGroupManagerActivity;
import com.mellania.ejianli.ui.finalacceptance.PlanDialogActivity;
import com.mellania.ejianli.ui.finalacceptance.SearchMyTaskActivity;
import com.mellania.ejianli.ui.finalacceptance.TaskAssignActivity;
import com.mellania.ejianli.ui.finalacceptance.TaskDetailsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** Completion acceptance: plans, tasks, rectification, final report. */
@RunWith(RobolectricTestRunner.class)
public class CompletionTest {

    /**
     * One acceptance, id 91 in group 301; these ids reappear in the plan list path and in the new
     * plan's body.
     */
    private static final String ACCEPTANCES = """
            {"errcode":200,"msg":{"comAccLists":[{"com_acceptance_id":91,"project_group_id":301,"name":"一期竣工验收","image":""}]}}""";
    /**
     * Tests wait for the manager's name in this reply to know the plan list has loaded; the plan
     * list itself is empty.
     */
    private static final String PLANS = """
            {"errcode":200,"msg":{"manager":{"manager_id":1001,"manage_name":"陈志远"},"is_develop":1,"planList":[]}}""";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
        AppDriver.backend().answer("getComAccLists", ACCEPTANCES);
        AppDriver.backend().answer("getComAccPlanTaskLists", PLANS);
    }

    /** From the home wheel: 竣工验收管理, then the 竣工验收 tile. */
    private static AppDriver toCompletion(AppDriver app) {
        app.click("竣工验收管理");
        app.until(ProjectWorkActivity.class, 5000);
        // The 300 ms pauses let the project work screen settle before the tile click, and let the
        // click take effect before the caller waits.
        return app.run(300).click("iv_final_acceptance").run(300);
    }

    /** Picks the date in the date dialog the field opens. */
    private static void pickDate(AppDriver app, String field, int year, int month, int day) {
        app.click(field).run(100);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the calendar month is passed minus one: month 3
        // becomes 2.
        dialog.updateDate(year, month - 1, day);
        // The date is applied only when the positive button is clicked; the run afterwards lets
        // the field's listener write it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.run(100);
    }

    @Test
    public void theManagerPlansTheAcceptanceOfTwoBuildings() throws Exception {
        AppDriver.backend().answer("getComAccAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":2}}");
        AppDriver.backend().answer("getComAccAssignProject", """
                {"errcode":200,"msg":{"projectLists":[{"project_id":401,"name":"1号楼"},{"project_id":402,"name":"2号楼"}]}}""");
        AppDriver app = toCompletion(AppDriver.loggedIn());
        CompletionAcceptanceActivity list = app.until(CompletionAcceptanceActivity.class, 5000);
        // Authorization 2 from the reply must reach the list screen as an intent extra, and the
        // authorization request path must end with the group id.
        assertEquals(2, list.getIntent().getIntExtra("authorization", -1));
        assertTrue(AppDriver.backend().last("getComAccAuthorization").path.endsWith("/301"));
        app.until(() -> app.texts().contains("一期竣工验收"), 5000);
        BackendStub.Request sent = AppDriver.backend().last("getComAccLists");
        assertEquals("1", sent.query.get("type"));
        assertEquals("301", sent.query.get("project_group_id"));

        app.click("一期竣工验收");
        app.until(CompletionAcceptanceTaskPlanListActivity.class, 5000);
        app.until(() -> app.texts().contains("陈志远"), 5000);
        // The plan list request puts the acceptance id and then the group id in its path: /91/301.
        assertTrue(AppDriver.backend().last("getComAccPlanTaskLists").path.endsWith("/91/301"));

        app.click("iv_base_right1");
        app.until(PlanDialogActivity.class, 5000);
        // The dialog proposes a plan name, and the same name is expected later in the request
        // body.
        assertTrue(app.texts().contains("计划1"));
        app.click("选择楼栋");
        app.until(BuildingListActivity.class, 5000);
        app.until(() -> app.texts().contains("2号楼"), 5000);
        for (android.view.View row : new android.view.View[]{app.byText("1号楼"), app.byText("2号楼")}) {
            // Each checkbox is found through the parent of the row's name, so the tick lands on
            // that building's row.
            app.click(((android.view.View) row.getParent()).findViewById(com.mellania.R.id.cb_floor_checked)).run(100);
        }
        app.click("选择");
        app.until(PlanDialogActivity.class, 5000);
        // Chosen buildings show as names joined by a comma, while the body carries their project
        // ids joined the same way: 401 and 402 give "401,402".
        assertTrue(app.texts().contains("1号楼,2号楼"));
        pickDate(app, "tv_start_plan_time", 2027, 3, 1);
        pickDate(app, "tv_end_plan_time", 2027, 3, 31);
        AppDriver.backend().answer("addComAccPlanTask", "{\"errcode\":200,\"msg\":{}}");
        app.click("完成");
        app.until(CompletionAcceptanceTaskPlanListActivity.class, 5000);
        JSONObject plan = new JSONObject(AppDriver.backend().last("addComAccPlanTask").json);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        assertEquals("计划1", plan.getString("name"));
        assertEquals("401,402", plan.getString("projects"));
        assertEquals("301", plan.getString("project_group_id"));
        assertEquals("91", plan.getString("com_acceptance_id"));
        // Dates go out as whole seconds: midnight of the picked day, parsed in the JVM's default
        // time zone, in milliseconds divided by 1000. The check holds only if the app uses the
        // same zone.
        assertEquals(String.valueOf(day.parse("2027-03-01").getTime() / 1000), plan.getString("except_start_time"));
        assertEquals(String.valueOf(day.parse("2027-03-31").getTime() / 1000), plan.getString("except_end_time"));
        assertTrue(app.texts().contains("toast: 创建成功"));
    }

    @Test
    public void withoutAuthorityTheManagerIsNamedAndNoListOpens() {
        // Authorization -1 with a manager object should make the screen name that manager in its
        // refusal and offer a link to the manager's profile.
        AppDriver.backend().answer("getComAccAuthorization", """
                {"errcode":200,"msg":{"authorization":-1,"manager":{"user_id":"1401","name":"赵竣工"}}}""");
        AppDriver.backend().answer("getOtherUser", """
                {"errcode":200,"msg":{"user":{"user_id":1401,"name":"赵竣工","user_pic":"","unit_name":"滨河置业","title":"竣工管理员"}}}""");
        AppDriver app = toCompletion(AppDriver.loggedIn());
        app.until(() -> app.texts().contains("您没有权限进入，请联系竣工管理员<赵竣工>"), 5000);
        app.click("查看资料");
        PersonDetail person = app.until(PersonDetail.class, 5000);
        // The manager's user id reaches the profile as the otherUserId string extra, and the
        // acceptance list is never requested.
        assertEquals("1401", person.getIntent().getStringExtra("otherUserId"));
        assertNull(AppDriver.backend().last("getComAccLists"));

        app.back();
        app.until(ProjectWorkActivity.class, 5000);
        // This second reply has -1 and no manager, which is expected to give only a toast and keep
        // the project work screen in front.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getComAccAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":-1}}");
        app.click("iv_final_acceptance").run(300);
        app.until(() -> app.texts().contains("toast: 没有权限"), 5000);
        assertTrue(app.current() instanceof ProjectWorkActivity);
    }

    @Test
    public void aPlanNeedsBuildingsAndAnEndAfterItsStart() {
        AppDriver app = planDialog("""
                {"project_id":401,"name":"1号楼"}""");
        // Completing before any building is chosen must stop at the building check.
        app.click("完成");
        assertTrue(app.texts().contains("toast: 请选择楼体"));

        app.click("选择楼栋");
        app.until(() -> app.texts().contains("1号楼"), 5000);
        app.click(((android.view.View) app.byText("1号楼").getParent()).findViewById(com.mellania.R.id.cb_floor_checked)).run(100);
        app.click("选择");
        app.until(PlanDialogActivity.class, 5000);
        // A start and end on the same day are refused with the end-before-start toast, so the end
        // must fall strictly after the start.
        pickDate(app, "tv_start_plan_time", 2027, 3, 31);
        pickDate(app, "tv_end_plan_time", 2027, 3, 31);
        app.click("完成");
        assertTrue(app.texts().contains("toast: 完成时间不能早于开始时间"));
        // Neither refusal may send a plan.
        assertNull(AppDriver.backend().last("addComAccPlanTask"));
    }

    @Test
    public void backingOutOfTheBuildingPickerKeepsThePlansBuildings() throws Exception {
        AppDriver app = planDialog("""
                {"project_id":401,"name":"1号楼"},{"project_id":402,"name":"2号楼"}""");
        app.click("选择楼栋");
        app.until(() -> app.texts().contains("2号楼"), 5000);
        for (android.view.View row : new android.view.View[]{app.byText("1号楼"), app.byText("2号楼")}) {
            app.click(((android.view.View) row.getParent()).findViewById(com.mellania.R.id.cb_floor_checked)).run(100);
        }
        app.click("选择");
        app.until(PlanDialogActivity.class, 5000);
        // the picker opened again and left without choosing
        app.click("选择楼栋");
        app.until(BuildingListActivity.class, 5000);
        app.until(() -> app.texts().contains("2号楼"), 5000);
        // Leaving the picker with back must not touch the chosen buildings, so both names and both
        // ids survive.
        app.back();
        app.until(PlanDialogActivity.class, 5000);
        assertTrue(app.texts().contains("1号楼,2号楼"));
        pickDate(app, "tv_start_plan_time", 2027, 3, 1);
        pickDate(app, "tv_end_plan_time", 2027, 3, 31);
        AppDriver.backend().answer("addComAccPlanTask", "{\"errcode\":200,\"msg\":{}}");
        app.click("完成");
        app.until(CompletionAcceptanceTaskPlanListActivity.class, 5000);
        assertEquals("401,402", new JSONObject(AppDriver.backend().last("addComAccPlanTask").json).getString("projects"));
    }

    @Test
    public void buildingsPickedAgainWithNothingTickedAreAskedFor() {
        AppDriver app = planDialog("""
                {"project_id":401,"name":"1号楼"}""");
        app.click("选择楼栋");
        app.until(() -> app.texts().contains("1号楼"), 5000);
        app.click(((android.view.View) app.byText("1号楼").getParent()).findViewById(com.mellania.R.id.cb_floor_checked)).run(100);
        app.click("选择");
        app.until(PlanDialogActivity.class, 5000);
        // the picker opened again and confirmed with nothing ticked
        app.click("选择楼栋");
        app.until(BuildingListActivity.class, 5000);
        app.until(() -> app.texts().contains("1号楼"), 5000);
        // Confirming the picker with nothing ticked replaces the earlier choice with none, so the
        // name disappears and completing asks for a building again.
        app.click("选择");
        app.until(PlanDialogActivity.class, 5000);
        assertFalse(app.texts().contains("1号楼"));
        app.click("完成");
        assertTrue(app.texts().contains("toast: 请选择楼体"));
        assertNull(AppDriver.backend().last("addComAccPlanTask"));
    }

    /** The plan list's add button opens the plan dialog; the building picker offers the given projectLists entries. */
    private static AppDriver planDialog(String projectLists) {
        // The given entries are wrapped in the projectLists array that the building picker reads.
        AppDriver.backend().answer("getComAccAssignProject",
                "{\"errcode\":200,\"msg\":{\"projectLists\":[" + projectLists + "]}}");
        AppDriver app = AppDriver.loggedIn();
        // The plan list opens directly with the extras the acceptance list would pass: group 301,
        // acceptance 91 and authorization 2.
        app.open(CompletionAcceptanceTaskPlanListActivity.class, new Intent()
                .putExtra("project_group_id", "301").putExtra("com_acceptance_id", "91").putExtra("authorization", 2));
        app.until(() -> app.texts().contains("陈志远"), 5000);
        app.click("iv_base_right1");
        app.until(PlanDialogActivity.class, 5000);
        return app;
    }

    /** The row's swipe action with the given id, for the member of that name. */
    private static android.view.View action(AppDriver app, String name, String idName) {
        android.view.View row = app.byText(name);
        // Walks up from the name's text view to the enclosing swipe row, so the name must sit
        // inside a SwipeItemLayout.
        while (!(row instanceof com.mellania.ejianli.view.SwipeItemLayout)) {
            row = (android.view.View) row.getParent();
        }
        // The action is looked up by its resource name in the app's package, so the caller passes
        // ids such as the rights or handover actions by name.
        return row.findViewById(row.getResources().getIdentifier(idName, "id", "com.mellania"));
    }

    @Test
    public void aCancelledHandoverLeavesTheMembersRightsToSave() {
        // One manager has member_type 3 and one member has member_type 0; the rights save is
        // expected to send that member with member_type 1.
        AppDriver.backend().answer("getComAccGroupMembers", """
                {"errcode":200,"msg":{"manages":[{"user_id":1001,"user_name":"陈志远","member_type":3}],
                 "members":[{"user_id":1001,"user_name":"陈志远","user_type":"项目经理","member_type":3},
                  {"user_id":1002,"user_name":"李静","user_type":"监理工程师","member_type":0}]}}""");
        AppDriver app = AppDriver.loggedIn();
        // as 竣工验收 → 小组管理 opens it
        app.open(CompletionAcceptanceGroupManagerActivity.class, new Intent().putExtra("project_group_id", "301").putExtra("type", 1));
        // The member list must be loaded before any row's swipe action can be found.
        app.until(() -> app.texts().contains("李静"), 5000);
        // the manager starts a handover, then backs out of the picker
        app.click(action(app, "陈志远", "ll_yijiao_open_measure_person_right"));
        app.until(NewGroupManagerActivity.class, 5000);
        app.back();
        app.until(CompletionAcceptanceGroupManagerActivity.class, 5000);
        // and comes back from adding members without adding any
        app.click("iv_base_right2");
        app.until(CompletionAddMemberActivity.class, 5000);
        app.back();
        app.until(CompletionAcceptanceGroupManagerActivity.class, 5000);
        // Exactly two member list fetches must happen before the rights are changed, and the extra
        // 300 ms lets the last reply redraw the rows.
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getComAccGroupMembers")).count() == 2, 5000);
        app.run(300);

        AppDriver.backend().answer("updateComAccGroupMemberAuthority", "{\"errcode\":200,\"msg\":{}}");
        app.click(action(app, "李静", "ll_quanxian_open_measure_person_right"));
        app.click("保存");
        app.until(() -> AppDriver.backend().last("updateComAccGroupMemberAuthority") != null, 5000);
        String body = AppDriver.backend().last("updateComAccGroupMemberAuthority").json;
        // The body must keep the type 1 from the intent. JSON key order is not fixed, so both
        // orders of the member object are accepted.
        assertTrue(body, body.contains("\"type\":1"));
        assertTrue(body, body.contains("{\"user_id\":1002,\"member_type\":1}") || body.contains("{\"member_type\":1,\"user_id\":1002}"));
    }

    @Test
    public void anEngineerWithoutManagementRightsReachesHisTasks() {
        // Authorization 0 still opens the acceptance list, and the task screen is reached through
        // the more menu.
        AppDriver.backend().answer("getComAccAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":0}}");
        AppDriver app = toCompletion(AppDriver.loggedIn());
        app.until(CompletionAcceptanceActivity.class, 5000);
        app.click("iv_more");
        app.click("我的任务");
        MyAcceptanceActivity mine = app.until(MyAcceptanceActivity.class, 5000);
        // The group id is passed on to the task screen under the name projectId.
        assertEquals("301", mine.getIntent().getStringExtra("projectId"));
    }

    @Test
    public void theTaskSearchLeavesOutAStartTimeWhosePickerWasCancelled() {
        AppDriver app = AppDriver.loggedIn();
        // as 我的任务 → search opens it
        app.open(SearchMyTaskActivity.class, new Intent().putExtra("type", "1").putExtra("project_group_id", "301"));
        // tv_note_name lists the acceptances from setUp's reply, and choosing one returns to the
        // search screen with its name filled in.
        app.click("tv_note_name");
        app.until(() -> app.texts().contains("一期竣工验收"), 5000);
        app.click("一期竣工验收");
        app.until(SearchMyTaskActivity.class, 5000);
        app.click("tv_start_time");
        // Dragging the picker's first column by 120 pixels changes its value, so it is the cancel
        // that must keep the field empty.
        app.drag(((android.view.ViewGroup) app.byId("tpv_base")).getChildAt(0), -120);
        app.click("tv_cancle");
        assertEquals("", ((android.widget.TextView) app.byId("tv_start_time")).getText().toString());
        app.click("rl_start_search");
        app.until(() -> AppDriver.backend().last("getComAccTaskOfMeSearch") != null, 5000);

        BackendStub.Request sent = AppDriver.backend().last("getComAccTaskOfMeSearch");
        assertEquals("一期竣工验收", sent.query.get("com_acceptance_name"));
        // A start time whose picker was cancelled must leave the strt_time key out of the query
        // entirely.
        assertNull(sent.query.get("strt_time"));
    }

    @Test
    public void aReassignmentSentAgainCarriesItsTaskOnce() throws Exception {
        AppDriver.backend().answer("getComAccTaskInfo", """
                {"errcode":200,"msg":{"name":"1号楼外墙验收","desc":"复核外墙","plan_end_time":"1798732800","executors":[
                 {"user_id":1002,"user_name":"王强","user_type_name":"总监","executor_type":1},
                 {"user_id":1003,"user_name":"李娜","user_type_name":"监理员","executor_type":2}]}}""");
        // The first assignment fails with an error reply, so the second tap sends the same
        // assignment again.
        AppDriver.backend().answer("addComAccTaskUser", "{\"errcode\":500,\"msg\":\"分配失败\"}");
        AppDriver app = AppDriver.loggedIn();
        // as 我的任务 opens an assigned task of the supervision side
        app.open(TaskAssignActivity.class, new Intent().putExtra("name", "1号楼外墙验收").putExtra("project_group_id", "301")
                .putExtra("type", 1).putExtra("com_acceptance_task_id", "71").putExtra("task_status", "1")
                .putExtra("is_again", 1).putExtra("from", 1));
        app.until(() -> app.texts().contains("李娜"), 5000);
        app.click("btn_acc_assigned");
        app.until(() -> app.texts().contains("toast: 分配失败"), 5000);
        app.click("btn_acc_assigned");
        // Waiting for exactly two requests makes the last recorded one the retry.
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("addComAccTaskUser")).count() == 2, 5000);
        JSONObject sent = new JSONObject(AppDriver.backend().last("addComAccTaskUser").json);
        // task_id holds a JSON array as a string, and the retry must list task 71 once, not once
        // per attempt.
        org.json.JSONArray tasks = new org.json.JSONArray(sent.getString("task_id"));
        assertEquals(1, tasks.length());
        assertEquals("71", tasks.getJSONObject(0).getString("com_acceptance_task_id"));
    }

    @Test
    public void aReplyDocumentOpensUnderItsOwnName() {
        // Status 3 with a PCmimes entry of type 4 is the case where the reply document link is
        // expected to show; the other file lists are empty.
        AppDriver.backend().answer("getComAccTaskInfo", """
                {"errcode":200,"msg":{"name":"1号楼外墙验收","status":3,"leaders":[{"leader_id":1002,"leader_name":"王强"}],
                 "patronns":[],"mobileMimes":[],"repeatMimes":[],
                 "PCmimes":[{"type":4,"name":"外墙验收报告.doc","mime":"http://api.example/yygc/files/report.doc"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        // as the plan's task list opens a task waiting for confirmation
        app.open(TaskDetailsActivity.class, new Intent().putExtra("type", 1).putExtra("status", "3")
                .putExtra("com_acceptance_task_id", 71));
        // isShown turns true only once the link and all its parents are visible, which shows the
        // task info reply has been applied.
        app.until(() -> app.byId("tv_reply_document").isShown(), 5000);
        app.click("tv_reply_document");
        app.until(BaseShowFileListActivity.class, 5000);
        app.until(() -> app.texts().contains("外墙验收报告.doc"), 5000);
    }

    @Test
    public void aNewManagerIsPickedWhileAUnitHasNoPeople() {
        // The second unit has no users key at all, and picking must still work while it is listed.
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", """
                {"errcode":200,"msg":{"units":[{"unit_id":"201","name":"示例工程监理有限公司",
                 "users":[{"user_id":"1002","name":"王强","user_pic":""}]},{"unit_id":"202","name":"城建一公司"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        // as the group's manager hands his role over
        app.open(NewGroupManagerActivity.class, new Intent().putExtra("project_group_id", "301").putExtra("is_single", true));
        app.until(() -> app.texts().contains("城建一公司"), 5000);
        // The picker is kept before confirming because confirming finishes it.
        NewGroupManagerActivity picker = (NewGroupManagerActivity) app.current();
        app.click("示例工程监理有限公司");
        app.until(() -> app.texts().contains("王强"), 5000);
        app.click("王强");
        app.click("确定");
        // Confirming must finish the picker with RESULT_OK and a users list holding only the one
        // person picked, id 1002.
        assertTrue(picker.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(picker).getResultCode());
        java.util.List<?> users = (java.util.List<?>) org.robolectric.Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("users");
        assertEquals(1, users.size());
        assertEquals("1002", ((com.mellania.ejianli.bean.ReturnUser) users.get(0)).user_id);
    }
}
