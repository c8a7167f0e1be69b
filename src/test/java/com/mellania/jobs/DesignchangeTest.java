/*
 * Exercises the design-change screens: listing changes, creating one through SetUpChangeActivity,
 * assigning steps, viewing details and setting viewer permissions, all against the stubbed
 * backend. setUp resets the stub and gives every test a cost manager and an empty task list. Tests
 * override these by answering the same endpoint again before navigating. Most tests reach the list
 * through toDesignChange from the home screen; the rest open one activity directly with an intent.
 * In these tests the 创建任务 menu entry appears under loggedInAs(2) but not under loggedIn().
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.designchange.AssignChangeTaskActivity;
import com.mellania.ejianli.ui.designchange.AuditAndCostActivity;
import com.mellania.ejianli.ui.designchange.BqqExcuteConditionAssignActivity;
import com.mellania.ejianli.ui.designchange.ChangeDetailsActivity;
import com.mellania.ejianli.ui.designchange.DesignChangeActivity;
import com.mellania.ejianli.ui.designchange.GroupManagementActivity;
import com.mellania.ejianli.ui.designchange.PermissionsActivity;
import com.mellania.ejianli.ui.designchange.ReasonActivity;
import com.mellania.ejianli.ui.designchange.SetUpChangeActivity;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Design change and claims (变更洽商/签证): raise, assign, cost-audit, declare. */
@RunWith(RobolectricTestRunner.class)
public class DesignchangeTest {

    /**
     * Approver answer in unit "201". One test rewrites the unit to "207" to reach the same-company
     * check.
     */
    private static final String APPROVER = """
            {"errcode":200,"msg":{"approver":{"approver_user_id":"1201","name":"王审批","unit_id":"201","title":"项目经理"}}}""";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
        // Default manager and empty task list. A later answer for the same endpoint replaces these
        // within a test.
        AppDriver.backend().answer("getBqqManager", """
                {"errcode":200,"msg":{"manager":{"manager_user_id":"1301","name":"李管理","title":"成本经理"}}}""");
        AppDriver.backend().answer("getBqqMainTasks", "{\"errcode\":200,\"msg\":{\"totalRecorder\":0,\"tasks\":[]}}");
    }

    /** From the home wheel: 成本动态管理, then the 变更洽商 tile. */
    private static AppDriver toDesignChange(AppDriver app) {
        app.click("成本动态管理");
        app.until(ProjectWorkActivity.class, 5000);
        // The 300 ms pause lets the cost screen settle before its change tile is tapped. The
        // trailing run gives the list's first requests time to go out.
        app.run(300).click("iv_change_business_manage");
        app.until(DesignChangeActivity.class, 5000);
        return app.run(300);
    }

    @Test
    public void aContractorRaisesANegotiationForApproval() {
        AppDriver.backend().answer("getBqqApprover", APPROVER);
        AppDriver.backend().answer("getBqqMainTasks", """
                {"errcode":200,"msg":{"totalRecorder":1,"tasks":[{"bqq_main_task_id":"3301","name":"地下室防水做法调整",
                 "critical":"1","in_executing":"0","unit_name":"华建总承包","except_time":"1767225600"}]}}""");
        AppDriver app = toDesignChange(AppDriver.loggedInAs(2));
        app.until(() -> app.texts().contains("地下室防水做法调整"), 5000);
        BackendStub.Request list = AppDriver.backend().last("getBqqMainTasks");
        // The list is requested for project group 301, and the approver lookup is sent with
        // unit_kind "2".
        assertEquals("301", list.query.get("project_group_id"));
        assertEquals("2", AppDriver.backend().last("getBqqApprover").query.get("unit_kind"));

        // iv_add opens a menu, and 创建任务 in it opens the creation form.
        app.click("iv_add").click("创建任务");
        app.until(SetUpChangeActivity.class, 5000);
        // The form pre-fills the approver returned by getBqqApprover.
        assertTrue(app.texts().contains("王审批"));
        // The building radio button is what the form sends as specialty "1".
        app.click(app.byId("rb_building_setup_change")).run(100);
        app.click("tv_reason");
        app.until(ReasonActivity.class, 5000);
        app.click("现场施工困难").click("确定");
        app.until(SetUpChangeActivity.class, 5000);
        app.type("edt_change_name_setup_change", "车库坡道加宽");
        app.type("edt_change_desc_setup_change", "坡道宽度由4米调整为5米");
        AppDriver.backend().answer("addBqqMainTask", "{\"errcode\":200,\"msg\":{}}");
        app.click("btn_submit_setup_change");
        app.until(DesignChangeActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addBqqMainTask");
        assertEquals("POST", sent.method);
        assertEquals("301", sent.form.get("project_group_id"));
        // type "2" matches the reload query below. all_projects, critical and need_file are sent
        // with the values the untouched form holds.
        assertEquals("2", sent.form.get("type"));
        assertEquals("1", sent.form.get("specialty"));
        assertEquals("现场施工困难", sent.form.get("cause"));
        assertEquals("车库坡道加宽", sent.form.get("name"));
        assertEquals("坡道宽度由4米调整为5米", sent.form.get("desc"));
        assertEquals("1201", sent.form.get("approver_id"));
        assertEquals("1", sent.form.get("all_projects"));
        assertEquals("0", sent.form.get("critical"));
        assertEquals("0", sent.form.get("need_file"));
        assertTrue(app.texts().contains("toast: 上传成功"));

        // back on the list, the negotiation page "in approval" reloads
        app.run(500);
        // Returning to the list reloads it with type "2" and status "2".
        BackendStub.Request reload = AppDriver.backend().last("getBqqMainTasks");
        assertEquals("2", reload.query.get("type"));
        assertEquals("2", reload.query.get("status"));
    }

    @Test
    public void aChangeNeedsItsFieldsAndAnApproverOfTheSameUnit() {
        // Only the approver's unit differs, so the submit passes every field check before failing
        // on the company check.
        AppDriver.backend().answer("getBqqApprover", APPROVER.replace("\"unit_id\":\"201\"", "\"unit_id\":\"207\""));
        AppDriver app = toDesignChange(AppDriver.loggedInAs(2));
        app.click("iv_add").click("创建任务");
        app.until(SetUpChangeActivity.class, 5000);
        // Checks run in order: specialty, then reason, then name, then approver company. Each
        // failing submit stops at its own toast.
        app.click("btn_submit_setup_change");
        assertTrue(app.texts().contains("toast: 请选择专业"));
        app.click(app.byId("rb_building_setup_change")).run(100);
        app.click("btn_submit_setup_change");
        assertTrue(app.texts().contains("toast: 原因不能为空"));

        app.click("tv_reason");
        app.until(ReasonActivity.class, 5000);
        // The reason screen refuses to close with nothing picked or typed.
        app.click("确定");
        assertTrue(app.texts().contains("toast: 没有选择或者填写原因"));
        app.click("其他原因");
        app.type("edt_reason", "业主临时要求");
        app.click("确定");
        app.until(SetUpChangeActivity.class, 5000);
        app.click("btn_submit_setup_change");
        assertTrue(app.texts().contains("toast: 名称不能为空"));
        app.type("edt_change_name_setup_change", "车库坡道加宽");
        app.type("edt_change_desc_setup_change", "坡道宽度调整");
        app.click("btn_submit_setup_change");
        assertTrue(app.texts().contains("toast: 审批人和分配人必须是相同公司"));
        // None of the refused submits reached the backend.
        assertNull(AppDriver.backend().last("addBqqMainTask"));
    }

    @Test
    public void aSupervisorOnlyReadsTheLedgerAndOpensAChange() {
        AppDriver.backend().answer("getBqqMainTasks", """
                {"errcode":200,"msg":{"totalRecorder":1,"tasks":[{"bqq_main_task_id":"3301","name":"地下室防水做法调整",
                 "critical":"0","in_executing":"1","unit_name":"华建总承包","except_time":"1767225600"}]}}""");
        AppDriver app = toDesignChange(AppDriver.loggedIn());
        app.click("iv_add");
        // Under loggedIn() the add menu offers 小组管理 but not 创建任务.
        assertTrue(app.texts().contains("小组管理"));
        assertTrue(!app.texts().contains("创建任务"));
        // Closes the menu so the list item underneath can be tapped.
        app.back();
        app.until(() -> app.texts().contains("地下室防水做法调整"), 5000);
        app.click("地下室防水做法调整");
        ChangeDetailsActivity details = app.until(ChangeDetailsActivity.class, 5000);
        // Opening a change passes its id and name as string extras.
        assertEquals("3301", details.getIntent().getStringExtra("bqq_main_task_id"));
        assertEquals("地下室防水做法调整", details.getIntent().getStringExtra("bqq_task_name"));
    }

    @Test
    public void theSupervisorAssignsAStepWhoseTaskHasNoCriticalValue() {
        // The task has no critical field at all.
        AppDriver.backend().answer("getBqqSeq1Task", """
                {"errcode":200,"msg":{"task":{"bqq_task_id":"3401","bqq_main_task_id":"3301","main_name":"地下室防水做法调整",
                 "name":"费用审核","status":"1","post1":"1001","post1_name":"张监理","replys":[]}}}""");
        AppDriver app = AppDriver.loggedIn();
        Intent intent = new Intent();
        intent.putExtra("bqq_task_id", "3401");
        intent.putExtra("finish_post", "0");
        intent.putExtra("pager_name", "费用审核");
        app.open(AuditAndCostActivity.class, intent);
        app.until(() -> app.texts().contains("分配"), 5000);
        // The step is fetched by bqq_task_id as the last path segment.
        assertTrue(AppDriver.backend().last("getBqqSeq1Task").path.endsWith("/getBqqSeq1Task/3401"));

        app.click("分配");
        AssignChangeTaskActivity assign = app.until(AssignChangeTaskActivity.class, 5000);
        assertEquals("3401", assign.getIntent().getStringExtra("bqq_task_id"));
        // A missing critical value is passed on as no extra, so the assign screen reads null.
        assertNull(assign.getIntent().getStringExtra("critical"));
    }

    @Test
    public void anExecutionStepCannotBeAssignedWithoutSupervisionOrOwnerStaff() {
        // The project has only one unit, of type 2, with no supervision or owner unit.
        AppDriver.backend().answer("getUsersOfProjectGroupByUnit", """
                {"errcode":200,"msg":{"units":[{"unit_id":"201","name":"华建总承包","type":2,
                 "users":[{"user_id":"1002","name":"张施工","title":"项目经理"}]}]}}""");
        AppDriver app = AppDriver.loggedIn();
        Intent intent = new Intent();
        intent.putExtra("bqq_task_id", "3403");
        app.open(BqqExcuteConditionAssignActivity.class, intent);
        // Waits for the unit lookup, then gives the response 500 ms to be handled.
        app.until(() -> AppDriver.backend().last("getUsersOfProjectGroupByUnit") != null, 5000).run(500);
        assertEquals("301", AppDriver.backend().last("getUsersOfProjectGroupByUnit").query.get("project_group_id"));
        // With no supervision or owner staff, the screen shows a toast, hides bt_assign and lists
        // no users.
        assertTrue(app.texts().contains("toast: 该项目未挂接建设单位和监理单位的公司人员"));
        assertFalse(app.byId("bt_assign").isShown());
        assertFalse(app.texts().contains("张施工"));
    }

    @Test
    public void aPresetReasonPickedAfterTypingAnotherIsTheOneSent() {
        AppDriver.backend().answer("getBqqApprover", APPROVER);
        AppDriver app = toDesignChange(AppDriver.loggedInAs(2));
        app.click("iv_add").click("创建任务");
        app.until(SetUpChangeActivity.class, 5000);
        app.click(app.byId("rb_building_setup_change")).run(100);
        app.click("tv_reason");
        app.until(ReasonActivity.class, 5000);
        // A custom reason is typed first, then a preset is picked. The preset is what gets sent.
        app.click("其他原因");
        app.type("edt_reason", "业主临时要求");
        app.click("现场施工困难").click("确定");
        app.until(SetUpChangeActivity.class, 5000);
        app.type("edt_change_name_setup_change", "车库坡道加宽");
        app.type("edt_change_desc_setup_change", "坡道宽度调整");
        AppDriver.backend().answer("addBqqMainTask", "{\"errcode\":200,\"msg\":{}}");
        app.click("btn_submit_setup_change");
        app.until(DesignChangeActivity.class, 5000);
        assertEquals("现场施工困难", AppDriver.backend().last("addBqqMainTask").form.get("cause"));
    }

    @Test
    public void aGroupWithoutAManagerStillOpensItsGroupManagement() {
        // The answer has empty approver objects and no manager key.
        AppDriver.backend().answer("getBqqManager", """
                {"errcode":200,"msg":{"approver1":{},"approver2":{},"approver6":{}}}""");
        AppDriver app = toDesignChange(AppDriver.loggedIn());
        app.click("iv_add").click("小组管理");
        GroupManagementActivity group = app.until(GroupManagementActivity.class, 5000);
        // Group management still opens, with no manager_user_id extra.
        assertNull(group.getIntent().getStringExtra("manager_user_id"));
    }

    @Test
    public void aChangeWithoutSpecialtyShowsItsDetails() {
        AppDriver.backend().answer("getBqqMainTasks", """
                {"errcode":200,"msg":{"totalRecorder":1,"tasks":[{"bqq_main_task_id":"3301","name":"地下室防水做法调整",
                 "critical":"0","in_executing":"1","unit_name":"华建总承包","except_time":"1767225600"}]}}""");
        // The main task carries no specialty field, and the details screen must still render.
        AppDriver.backend().answer("getBqqMainTask", """
                {"errcode":200,"msg":{"mainTask":{"bqq_main_task_id":"3301","type":"2","num":"15","status":"2",
                 "critical":"0","name":"地下室防水做法调整","unit_name":"华建总承包","desc":"防水卷材改为两道",
                 "approver_id":"1201","sponsor_id":"1202","sponsor_unit_kind":"2","except_time":"1767225600"}}}""");
        AppDriver app = toDesignChange(AppDriver.loggedIn());
        app.until(() -> app.texts().contains("地下室防水做法调整"), 5000);
        app.click("地下室防水做法调整");
        app.until(ChangeDetailsActivity.class, 5000);
        app.until(() -> app.texts().contains("防水卷材改为两道"), 5000);
        // The heading combines the type with num "15" as "洽商-15".
        assertTrue(app.texts().contains("洽商-15"));
    }

    @Test
    public void switchingToAllPeopleSendsThatMode() throws Exception {
        // Starts with all_view "0" and one named viewer.
        AppDriver.backend().answer("getBqqAuthViewers", """
                {"errcode":200,"msg":{"all_view":"0","viewers":[{"user_id":"1203","name":"赵查看"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(PermissionsActivity.class, new Intent()
                .putExtra("project_group_id", "301").putExtra("bqq_auth_id", "77"));
        app.until(() -> app.texts().contains("赵查看"), 5000);
        // Switches to all people and submits; the extra 300 ms lets the request go out.
        app.click("tv_all_people").click("tv_submit_permission").run(300);
        // The update is sent as a JSON body, not a form.
        JSONObject sent = new JSONObject(AppDriver.backend().last("updateBqqAuthViewers").json);
        assertEquals("1", sent.getString("all_view"));
        // In all-people mode the userIds key is left out of the body.
        assertTrue(!sent.has("userIds"));
    }
}
