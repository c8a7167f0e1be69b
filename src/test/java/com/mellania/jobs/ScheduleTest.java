/*
 * Drives the schedule screens through AppDriver under Robolectric, with BackendStub answering each
 * endpoint by name and recording every request so the tests can check its method, authorization,
 * query, form, JSON body and files. Each test registers canned replies before the screen that asks
 * for them opens, then moves through the UI by view id or visible text and waits with until for an
 * activity, a text or a request count. The helpers build on each other: openSchedule reaches the
 * plan list, and openNewPlan, openPlan and openTask start from it to reach the new-plan form, a
 * plan's nodes and a single task. lists and taskLoads count recorded list loads, so a test can
 * wait for the reload that follows a submit.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lling.photopicker.PhotoPickerActivity;
import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.CreateBigEventActivity;
import com.mellania.ejianli.ui.schedule.AddDependencyActivity;
import com.mellania.ejianli.ui.schedule.AddNoteActivity;
import com.mellania.ejianli.ui.schedule.AddSchedulePlanActivity;
import com.mellania.ejianli.ui.schedule.ExecuteScheduleActivity;
import com.mellania.ejianli.ui.schedule.NodeDetailActivity;
import com.mellania.ejianli.ui.schedule.ScheduleMainActivity;
import com.mellania.ejianli.ui.schedule.ScheduleMyTaskMainActivity;
import com.mellania.ejianli.ui.schedule.ScheduleTaskDetailActivity;
import com.mellania.ejianli.utils.TimeTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** Plan the construction schedule (进度计划), report node progress, watch delay warnings, record big events; leader plan view. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Canned getSmFileLists reply holding a single plan, file 71 named 主体结构总控计划. openPlan and the
     * create test treat the appearance of that name as the sign that the list has loaded.
     */
    private static final String PLANS = "{\"errcode\":200,\"msg\":{\"fileLists\":[{\"file_id\":\"71\",\"file_name\":\"主体结构总控计划\","
            + "\"user_id\":\"1001\",\"user_name\":\"陈志远\",\"unit_name\":\"示例工程监理有限公司\",\"start_date\":\"1709222400\","
            + "\"end_date\":\"1735660800\",\"insert_time\":\"1709222400\",\"no_completed\":\"2\",\"is_standard\":\"1\","
            + "\"task_count\":\"3\",\"type\":\"8\"}]}}";

    @Before
    public void setUp() {
        // The stub is reached through the static AppDriver.backend(), so it is cleared before each
        // test. Every test reads last() and request counts from it.
        AppDriver.backend().clear();
    }


    /** Home wheel 工程过程管控 → 进度 tile. */
    private static AppDriver openSchedule() {
        AppDriver app = AppDriver.loggedIn();
        // The short run after opening the wheel lets it settle before the 进度 tile, whose id is
        // iv_real_time_monitoring, is tapped.
        app.click("工程过程管控").run(300);
        app.click("iv_real_time_monitoring");
        app.until(ScheduleMainActivity.class, 5000);
        return app.run(300);
    }

    private static AppDriver openNewPlan() {
        AppDriver app = openSchedule();
        // The new-plan form is reached through the overflow menu behind iv_more, not through a
        // button on the list.
        app.click("iv_more").click("添加计划");
        app.until(AddSchedulePlanActivity.class, 5000);
        return app;
    }

    private static void pickDate(AppDriver app, String dateView) {
        // Submits the picker's initial value untouched, so each picked date is whatever the picker
        // shows when it opens. The create test depends on this when it checks that the two dates
        // lie close together.
        app.click(dateView).click("提交");
    }

    @Test
    public void createsAPlanAndTheListReloads() throws Exception {
        // Registered before the screen opens so that the very first list load already receives the
        // plan.
        AppDriver.backend().answer("getSmFileLists", PLANS);
        AppDriver app = openNewPlan();
        // Snapshot of the list loads made so far. The test later waits for this count to grow,
        // which proves the list reloaded after the submit.
        List<BackendStub.Request> before = lists();
        // The initial load must ask for type 8 with is_private 0 and project group 301, the same
        // type and group that the new plan is later sent with.
        assertTrue(before.stream().anyMatch(r -> "8".equals(r.query.get("type")) && "0".equals(r.query.get("is_private"))
                && "301".equals(r.query.get("project_group_id"))));

        // An errcode of 200 is what the screen treats as success here. That leads to the 提交成功
        // toast and the return to the plan list.
        AppDriver.backend().answer("addSmFile", "{\"errcode\":200,\"msg\":{\"file_id\":\"72\"}}");
        app.type("et_plan_name", "二次结构施工计划").type("et_notes", "含砌体与抹灰");
        pickDate(app, "tv_start_date");
        pickDate(app, "tv_end_date");
        app.click("btn_complete");
        app.until(ScheduleMainActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("addSmFile");
        assertEquals("POST", sent.method);
        // The same session token that ScoreTest keeps as TOKEN. The stub reports it as the
        // request's authorization.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("8", sent.form.get("type"));
        assertEquals("二次结构施工计划", sent.form.get("file_name"));
        assertEquals("含砌体与抹灰", sent.form.get("notes"));
        assertEquals("0", sent.form.get("is_standard"));
        assertNotNull(sent.form.get("start_date"));
        // both picked at "now", a second or so apart
        assertTrue(Long.parseLong(sent.form.get("end_date")) - Long.parseLong(sent.form.get("start_date")) < 60);
        assertEquals("提交成功", AppDriver.toast());
        // back on the plans, the lists load again
        app.until(() -> lists().size() > before.size(), 5000);
        assertTrue(app.texts().contains("主体结构总控计划"));
    }

    private static List<BackendStub.Request> lists() {
        // Keeps only getSmFileLists requests, in the order they were recorded.
        return AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getSmFileLists")).collect(Collectors.toList());
    }

    @Test
    public void aPlanNeedsANameAndBothDates() throws Exception {
        AppDriver app = openNewPlan();

        // The name is checked first, so an empty form reports only the missing name. The short run
        // lets the toast post before it is read.
        app.click("btn_complete").run(100);
        assertEquals("计划名称不能为空", AppDriver.toast());

        app.type("et_plan_name", "二次结构施工计划");
        pickDate(app, "tv_start_date");
        app.click("btn_complete").run(100);
        // With the name filled in and only the start date picked, the second rule fires: both
        // dates are required.
        assertEquals("预计时间不能为空", AppDriver.toast());

        // Failed validation never reaches the network, and the form stays open.
        assertNull(AppDriver.backend().last("addSmFile"));
        assertTrue(app.current() instanceof AddSchedulePlanActivity);
    }

    @Test
    public void aSecondKeyProcessPlanIsRefused() throws Exception {
        AppDriver app = openNewPlan();
        // Registered after the form opens because the existence check runs only on submit. An
        // is_exist of 1 blocks the addSmFile call.
        AppDriver.backend().answer("isSmExistImportentFile", "{\"errcode\":200,\"msg\":{\"is_exist\":\"1\"}}");

        // Tapping tv_gjgx picks the plan kind whose existence check is sent with type 1, as the
        // assertions below expect.
        app.click("tv_gjgx").type("et_plan_name", "关键工序计划");
        pickDate(app, "tv_start_date");
        pickDate(app, "tv_end_date");
        app.click("btn_complete");
        app.until(() -> "已存在关键工序计划".equals(AppDriver.toast()), 5000);

        BackendStub.Request check = AppDriver.backend().last("isSmExistImportentFile");
        assertEquals("301", check.query.get("project_group_id"));
        assertEquals("1", check.query.get("type"));
        assertNull(AppDriver.backend().last("addSmFile"));
        assertTrue(app.current() instanceof AddSchedulePlanActivity);
    }

    @Test
    public void theDelayWarningBadgeShowsTheCountUpTo99() throws Exception {
        // A totalRecorder of 150 exceeds 99, so the badge is expected to show the capped text 99+
        // rather than 150.
        AppDriver.backend().answer("getSmDelayTask", "{\"errcode\":200,\"msg\":{\"totalRecorder\":150}}");
        AppDriver app = openSchedule();
        app.until(() -> app.texts(true).contains("99+"), 5000);

        BackendStub.Request sent = AppDriver.backend().last("getSmDelayTask");
        assertEquals("301", sent.query.get("project_group_id"));
    }

    /**
     * Three nodes. Node 502 names its parent through parent_seq 501, which matches the sm_id of
     * 基础施工 rather than its seq of 11, and its outline_level of 2 marks it as nested. The number
     * fields become the prefixes of the labels on the dependency screen.
     */
    private static final String NODES = "{\"errcode\":200,\"msg\":{\"fileDes\":{\"file_id\":\"71\",\"is_private\":0},"
            + "\"file\":[{\"file_id\":\"71\",\"sm_id\":\"501\",\"seq\":\"11\",\"parent_seq\":\"0\",\"task_name\":\"基础施工\","
            + "\"percentage_work_complete\":\"100\",\"start_date\":\"1709222400\",\"end_date\":\"1711900800\",\"number\":\"1\",\"outline_level\":\"1\"},"
            + "{\"file_id\":\"71\",\"sm_id\":\"502\",\"seq\":\"12\",\"parent_seq\":\"501\",\"task_name\":\"筏板浇筑\","
            + "\"percentage_work_complete\":\"60\",\"start_date\":\"1709222400\",\"end_date\":\"1711900800\",\"number\":\"2\",\"outline_level\":\"2\"},"
            + "{\"file_id\":\"71\",\"sm_id\":\"503\",\"seq\":\"13\",\"parent_seq\":\"0\",\"task_name\":\"地下室外墙\","
            + "\"percentage_work_complete\":\"0\",\"start_date\":\"1711900800\",\"end_date\":\"1714492800\",\"number\":\"3\",\"outline_level\":\"1\"}]}}";

    /** 进度 → the plan 主体结构总控计划, its nodes shown. */
    private static AppDriver openPlan() {
        AppDriver.backend().answer("getSmFileLists", PLANS);
        // Registered together with the list reply, so that tapping the plan finds its nodes ready.
        AppDriver.backend().answer("getSmFile", NODES);
        AppDriver app = openSchedule();
        app.until(() -> app.texts().contains("主体结构总控计划"), 5000);
        app.click("主体结构总控计划").until(ScheduleTaskDetailActivity.class, 5000);
        // Waits on the nested node rather than a top-level one, so the whole tree has rendered
        // before the caller acts on it.
        app.until(() -> app.texts().contains("筏板浇筑"), 5000);
        return app;
    }

    @Test
    public void openingAPlanShowsItsNodes() throws Exception {
        AppDriver app = openPlan();

        // Tapping the plan must fetch its nodes by the listed file_id, 71.
        assertEquals("71", AppDriver.backend().last("getSmFile").query.get("file_id"));
        assertTrue(app.texts().contains("基础施工"));
    }

    @Test
    public void aNodeSentBeforeItsParentStillShows() throws Exception {
        AppDriver.backend().answer("getSmFileLists", PLANS);
        // The child is listed before its parent. Both must still appear, so building the tree must
        // not rely on parents arriving first.
        AppDriver.backend().answer("getSmFile", "{\"errcode\":200,\"msg\":{\"fileDes\":{\"file_id\":\"71\",\"is_private\":0},"
                + "\"file\":[{\"file_id\":\"71\",\"sm_id\":\"502\",\"seq\":\"12\",\"parent_seq\":\"501\",\"task_name\":\"筏板浇筑\","
                + "\"percentage_work_complete\":\"60\",\"number\":\"2\",\"outline_level\":\"2\"},"
                + "{\"file_id\":\"71\",\"sm_id\":\"501\",\"seq\":\"11\",\"parent_seq\":\"0\",\"task_name\":\"基础施工\","
                + "\"percentage_work_complete\":\"60\",\"number\":\"1\",\"outline_level\":\"1\"}]}}");
        AppDriver app = openSchedule();
        app.until(() -> app.texts().contains("主体结构总控计划"), 5000);
        app.click("主体结构总控计划").until(ScheduleTaskDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("基础施工"), 5000);
        assertTrue(app.texts().contains("筏板浇筑"));
    }

    @Test
    public void holdingANodeOpensItsMenuAndAddsANodeUnderIt() throws Exception {
        AppDriver app = openPlan();

        // held without moving: the row's long press, not a drag of the row
        app.longClick("筏板浇筑").click("添加节点");
        // until returns the opened activity. Its intent must carry the sm_id and task name of the
        // held row, 502 and 筏板浇筑, not those of its parent.
        AddNoteActivity add = app.until(AddNoteActivity.class, 5000);
        assertEquals("502", add.getIntent().getStringExtra("sm_id"));
        assertEquals("筏板浇筑", add.getIntent().getStringExtra("task_name"));
    }

    @Test
    public void myTasksOpenWithTheirStateTabs() throws Exception {
        AppDriver app = openSchedule();
        app.click("iv_more").click("任务列表");
        app.until(ScheduleMyTaskMainActivity.class, 5000);
        // The task list's first load is expected to ask for status 5, and the test waits for that
        // load before tapping a tab.
        app.until(() -> AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getSmFileTask")
                && "5".equals(r.query.get("status"))), 5000);
        android.widget.TextView tab = app.byText("待调整");
        app.click(tab);
        // Only the tapped view's selected state is checked; no new request is asserted here.
        assertTrue("the tapped state tab is selected", tab.isSelected());
    }

    /** 任务列表 → (the assigner's 待确认 tab) → the task. */
    private static AppDriver openTask(boolean assigner) {
        // One task, 901, whose per-user row 9901 has to come back as sm_task_user_id when a result
        // is sent. The node reply fills the detail screen.
        AppDriver.backend().answer("getSmFileTask", "{\"errcode\":200,\"msg\":{\"tasks\":[{\"sm_task_id\":\"901\",\"sm_task_user_id\":\"9901\","
                + "\"task_name\":\"绑扎三层柱钢筋\",\"node_name\":\"三层柱\",\"file_name\":\"主体结构总控计划\",\"assign_user_name\":\"陈志远\",\"status\":\"1\"}]}}");
        AppDriver.backend().answer("getSmTaskOfNode", "{\"errcode\":200,\"msg\":{\"sm_task_user_id\":\"9901\",\"is_end\":\"0\","
                + "\"task_name\":\"绑扎三层柱钢筋\",\"node_name\":\"三层柱\",\"assign_user_name\":\"陈志远\",\"excute_user_name\":\"王磊\"}}");
        AppDriver app = openSchedule();
        app.click("iv_more").click("任务列表");
        app.until(ScheduleMyTaskMainActivity.class, 5000);
        if (assigner) {
            // The assigner's copy of the task shows only under the assigned list's 待确认 tab, so the
            // helper switches to that tab first.
            app.click("btn_assigned").run(300).click("tv_tobe_confirm").run(300);
        }
        app.until(() -> app.texts().contains("绑扎三层柱钢筋"), 5000);
        app.click("绑扎三层柱钢筋").until(ExecuteScheduleActivity.class, 5000);
        // The executor line comes only from the getSmTaskOfNode reply, so its appearance proves
        // the detail has loaded.
        app.until(() -> app.texts().contains("执行人：王磊"), 5000);
        // The detail is fetched by the tapped task's sm_task_id.
        assertEquals("901", AppDriver.backend().last("getSmTaskOfNode").query.get("sm_task_id"));
        return app;
    }

    private static long taskLoads() {
        // Counts every getSmFileTask request so far. Tests compare it before and after a submit to
        // detect the list reload.
        return AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getSmFileTask")).count();
    }

    @Test
    public void theExecutorSendsAResultWithAPictureAndTheListReloads() throws Exception {
        AppDriver app = openTask(false);
        // Adds the picture to the picker's source before the picker opens, so it is offered in the
        // grid.
        app.addPicture("column_1.jpg", Color.LTGRAY);
        long loads = taskLoads();
        app.type("et_execute_schedule_result", "三层柱钢筋已绑扎，间距复核合格");
        app.click("iv_execute_schedule_add_pic").until(PhotoPickerActivity.class, 5000);
        app.until(() -> app.texts().contains("column_1.jpg"), 5000);
        // The finish button's label counts picks against a limit, one of five here.
        app.click("column_1.jpg").click("完成(1/5)").until(ExecuteScheduleActivity.class, 5000);
        // Answers with 否 the dialog that shows when the picker returns, before submitting.
        app.click("否");
        app.click("btn_execute_schedule_submit").until(ScheduleMyTaskMainActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("executeSmTaskOfNode");
        assertEquals("POST", sent.method);
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertEquals("901", sent.form.get("sm_task_id"));
        assertEquals("9901", sent.form.get("sm_task_user_id"));
        assertEquals("三层柱钢筋已绑扎，间距复核合格", sent.form.get("result"));
        // The upload carries one file field, addFiles, holding the picked file's name.
        assertEquals("[addFiles=column_1.jpg]", sent.files.toString());
        assertEquals("提交成功", AppDriver.toast());
        app.until(() -> taskLoads() > loads, 5000);
    }

    @Test
    public void theAssignerConfirmsATask() throws Exception {
        AppDriver app = openTask(true);
        // The assigner's view of the task hides the executor's submit button.
        assertFalse(app.byId("btn_execute_schedule_submit").isShown());
        long loads = taskLoads();
        app.click("btn_execute_schedule_confirm").until(ScheduleMyTaskMainActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("confirmSmTaskOfNode");
        assertEquals("PUT", sent.method);
        // Confirming sends confirm_result 2 with no reject_reason key. Rejecting sends 1 together
        // with the reason.
        assertTrue(sent.json, sent.json.contains("\"confirm_result\":2") && sent.json.contains("\"sm_task_id\":\"901\"")
                && !sent.json.contains("reject_reason"));
        assertEquals("确认成功", AppDriver.toast());
        app.until(() -> taskLoads() > loads, 5000);
    }

    @Test
    public void theAssignerRejectsATaskWithAReason() throws Exception {
        AppDriver app = openTask(true);
        long loads = taskLoads();
        // The reject button opens a dialog for the reason, and tv_ok sends it.
        app.click("btn_execute_schedule_reject").type("edt_reject_reason", "箍筋加密区间距超差");
        app.click("tv_ok").until(ScheduleMyTaskMainActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("confirmSmTaskOfNode");
        assertTrue(sent.json, sent.json.contains("\"confirm_result\":1") && sent.json.contains("\"reject_reason\":\"箍筋加密区间距超差\""));
        assertEquals("驳回成功", AppDriver.toast());
        app.until(() -> taskLoads() > loads, 5000);
    }

    @Test
    public void aNodeGetsTwoPredecessorsWithTheirTypesAndDays() throws Exception {
        // Detail reply for node 502, the node that gets the new predecessors.
        AppDriver.backend().answer("getSmFileNode", "{\"errcode\":200,\"msg\":{\"file_id\":\"71\",\"sm_id\":\"502\",\"task_name\":\"筏板浇筑\"}}");
        AppDriver app = openPlan();
        app.click("筏板浇筑").until(NodeDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("筏板浇筑"), 5000);
        app.click("iv_base_right1").click("iv_add_note").until(AddDependencyActivity.class, 5000);
        // Candidates are labelled with the node number and name separated by two spaces, and the
        // node being edited is left out.
        app.until(() -> app.texts().contains("1  基础施工"), 5000);
        assertFalse("the node itself is not offered", app.texts().contains("2  筏板浇筑"));

        // Choosing 开始-开始 becomes task_type 3 in the request. The next pick keeps the default type,
        // which is sent as 1.
        app.click("1  基础施工").click("开始-开始").type("et_dependency_day", "2").click("确定");
        app.click("3  地下室外墙").type("et_dependency_day", "5").click("确定");
        app.click("确定").until(NodeDetailActivity.class, 5000);
        // The days entered last, 5, show on the node.
        assertTrue(app.texts().contains("5天"));
        // tv_complete sends the node with its predecessors as compileSmFileNode JSON.
        app.click("tv_complete").run(300);

        String json = AppDriver.backend().last("compileSmFileNode").json;
        // Each predecessor carries the days as a string plus the seq and sm_id taken from the node
        // list: seq 11 with sm_id 501, and seq 13 with sm_id 503.
        assertTrue(json, json.contains("{\"day\":\"2\",\"name\":\"基础施工\",\"seq\":\"11\",\"task_type\":\"3\",\"depend_sm_id\":\"501\"}"));
        assertTrue(json, json.contains("{\"day\":\"5\",\"name\":\"地下室外墙\",\"seq\":\"13\",\"task_type\":\"1\",\"depend_sm_id\":\"503\"}"));
    }

    @Test
    public void aBigEventSendsTheConfirmedTimeNotACancelledOne() {
        AppDriver.backend().answer("addEvent", "{\"errcode\":200,\"msg\":{\"event\":{\"event_id\":\"31\"}}}");
        // Opens the event form directly, passing type 1 as a string extra.
        AppDriver app = AppDriver.loggedIn().open(CreateBigEventActivity.class, new Intent().putExtra("type", "1"));
        app.type("et_title", "主体结构封顶").type("et_content", "屋面结构混凝土浇筑完成");
        app.click("tv_time").click("确定");
        // The time text after the first confirmed pick is the value the request has to match.
        String shown = ((TextView) app.byId("tv_time")).getText().toString();
        // the year wheel turned on, then cancelled
        app.click("tv_time");
        // Turns the first wheel of the picker by dragging its view 120 pixels up.
        app.drag(((ViewGroup) app.byId("tpv_base")).getChildAt(0), -120);
        app.click("取消");
        // Cancelling must leave the shown time unchanged.
        assertEquals(shown, ((TextView) app.byId("tv_time")).getText().toString());

        app.click("tv_add");
        app.until(() -> AppDriver.backend().last("addEvent") != null, 5000);
        // The sent event_time, formatted back with ZI_YMD, must equal the confirmed text, not the
        // cancelled wheel position.
        assertEquals(shown, TimeTools.parseTime(AppDriver.backend().last("addEvent").form.get("event_time"), TimeTools.ZI_YMD));
    }

    @Test
    public void aRefusedBigEventSaysSoAndStays() {
        // An errcode of 500 is a refusal. The test expects the fixed toast 新建失败 rather than the
        // server's message, and the form stays open.
        AppDriver.backend().answer("addEvent", "{\"errcode\":500,\"msg\":\"标题重复\"}");
        AppDriver app = AppDriver.loggedIn().open(CreateBigEventActivity.class, new Intent().putExtra("type", "1"));
        app.type("et_title", "主体结构封顶").type("et_content", "屋面结构混凝土浇筑完成");
        app.click("tv_time").click("确定").click("tv_add");
        app.until(() -> AppDriver.backend().last("addEvent") != null, 5000);
        app.until(() -> "新建失败".equals(AppDriver.toast()), 5000);
        assertTrue(app.current() instanceof CreateBigEventActivity);
    }
}
