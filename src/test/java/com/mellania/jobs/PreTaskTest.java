/*
 * Drives the pre-construction task screens through AppDriver against a backend stub. Each test
 * registers canned JSON answers per endpoint, acts in the UI, and then asserts on what the app
 * sent (query, form, JSON body, path) and what it shows. The tests cover claiming a permit task as
 * unit type 1, finishing or being refused when executing it, the permission refusal for the
 * default login, deleting an uploaded video, and an empty task list. AppDriver.backend() is
 * reached statically from every test, so setUp resets it first.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.releaseManagement.ConstructionChildTaskActivity;
import com.mellania.ejianli.releaseManagement.ConstructionDetailActivity;
import com.mellania.ejianli.releaseManagement.MyConstructionActivity;
import com.mellania.ejianli.releaseManagement.ProjectConstructionActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Pre-construction work tasks (前期工作) and statistics. */
@RunWith(RobolectricTestRunner.class)
public class PreTaskTest {

    /**
     * Canned getAppConstTask reply for task 88, where user 1001 is both assigner and executor, in
     * project group 301 under item 010_002. files is an empty array, so the video test can swap in
     * an entry by replacing the literal "files":[] text.
     */
    private static final String TASK = """
            {"errcode":200,"msg":{"task":{"app_const_task_id":88,"name":"办理施工许可证","task_status":1,
             "assigner":1001,"executor":1001,"assigner_name":"陈志远","executor_name":"陈志远",
             "assign_time":"2024-05-06 10:00:00","project_group_id":"301","app_const_item_id":"010_002","files":[]}}}""";

    @Before
    public void setUp() {
        // The backend is shared across tests and is reset here. Without this, last() could return
        // a request from an earlier test and the assertNull checks would fail.
        AppDriver.backend().clear();
    }


    /**
     * Answers the login endpoint with the login.json fixture, swapping in another unit type.
     * replaceFirst matches the exact text "unit_type": 4 with one space; if the fixture were
     * spaced differently, nothing would be replaced. For example, loginAs(1) turns it into
     * "unit_type": 1. It is called before AppDriver.loggedIn(), so that login meets this answer.
     */
    private static void loginAs(int unitType) throws Exception {
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8);
        AppDriver.backend().answer("login", login.replaceFirst("\"unit_type\": 4", "\"unit_type\": " + unitType));
    }

    /**
     * Joins the given rows with commas inside the getAppConsts reply envelope. With no rows, the
     * result holds an empty appConsts array.
     */
    private static String items(String... rows) {
        return "{\"errcode\":200,\"msg\":{\"curTime\":\"20240506\",\"appConsts\":[" + String.join(",", rows) + "]}}";
    }

    @Test
    public void developerClaimsAPermitTaskFromThePlanningModule() throws Exception {
        loginAs(1);
        // The first answer serves the level-1 list: a single group 010 with is_task 0.
        AppDriver.backend().answer("getAppConsts", items(
                "{\"app_const_item_id\":\"010\",\"name\":\"施工许可\",\"is_task\":0,\"level\":1}"));
        AppDriver app = AppDriver.loggedIn();
        app.click("规划设计管理");
        app.until(ProjectWorkActivity.class, 5000);
        app.click("iv_pre_work");
        ProjectConstructionActivity home = app.until(ProjectConstructionActivity.class, 5000);
        // This test never answers 301 itself, so the check is that the session's project group is
        // carried into both the intent extra and the list query.
        assertEquals("301", home.getIntent().getStringExtra("projectId"));
        app.until(() -> app.texts().contains("施工许可"), 5000);
        assertEquals("301", AppDriver.backend().last("getAppConsts").query.get("project_group_id"));

        // This is re-answered before the click, so the child screen's getAppConsts call gets the
        // level-2 task row 010_002 with task_status 0 instead of the level-1 group.
        AppDriver.backend().answer("getAppConsts", items(
                "{\"app_const_item_id\":\"010_002\",\"name\":\"办理施工许可证\",\"is_task\":1,\"task_status\":0,\"is_custom\":0,\"level\":2}"));
        app.click("施工许可");
        app.until(ConstructionChildTaskActivity.class, 5000);
        app.until(() -> app.texts().contains("办理施工许可证"), 5000);
        BackendStub.Request list = AppDriver.backend().last("getAppConsts");
        // The child list is requested at level 2 under parent 010, the group that was clicked.
        assertEquals("2", list.query.get("level"));
        assertEquals("010", list.query.get("pid"));

        // Both answers are registered before the clicks. The claim reply carries task id 88, which
        // the app hands to the detail screen, and that screen then loads TASK by that id.
        AppDriver.backend().answer("addAndAssignAppConstTask", "{\"errcode\":200,\"msg\":{\"app_const_task_id\":88}}");
        AppDriver.backend().answer("getAppConstTask", TASK);
        app.click("办理施工许可证");
        // Tapping the row opens the assign popup, and tv_zizhuaqu_task in it posts
        // addAndAssignAppConstTask with a JSON body.
        app.click("tv_zizhuaqu_task");
        ConstructionDetailActivity detail = app.until(ConstructionDetailActivity.class, 5000);
        JSONObject claim = new JSONObject(AppDriver.backend().last("addAndAssignAppConstTask").json);
        assertEquals("1", claim.getString("assign_grap"));
        assertEquals("301", claim.getString("project_group_id"));
        assertEquals("0", claim.getString("is_custom"));
        assertEquals("010_002", claim.getString("app_const_item_id"));
        assertEquals("88", detail.getIntent().getStringExtra("app_const_task_id"));
        assertEquals("11", detail.getIntent().getStringExtra("taskType"));
        // 分配时间 is used as the signal that TASK has been rendered, before the detail path and the
        // submit button are checked.
        app.until(() -> app.texts().contains("分配时间"), 5000);
        assertTrue(AppDriver.backend().last("getAppConstTask").path.endsWith("/88"));
        assertTrue(app.byId("btn_submit").isShown());
    }

    @Test
    public void executorFinishesTheTaskAndDeclinesTheRewardPacket() throws Exception {
        AppDriver.backend().answer("getAppConstTask", TASK);
        AppDriver.backend().answer("executeAppConstTask", "{\"errcode\":200,\"msg\":\"ok\"}");
        AppDriver.backend().answer("isCreateRewordOrder", "{\"errcode\":200,\"msg\":{\"result\":\"1\",\"reword_order_id\":\"7\"}}");
        AppDriver app = AppDriver.loggedIn();
        // as the claim opens it: the new task, editable by its own executor
        app.open(ConstructionDetailActivity.class, new Intent().putExtra("app_const_task_id", "88")
                .putExtra("taskType", "11").putExtra("iszizhixing", 1));
        app.until(() -> app.texts().contains("分配时间"), 5000);
        app.type("edt_task_result", "施工许可证已取得");
        // Submitting offers a complete or not-complete choice; tv_task_complete sends is_finish 1
        // together with the typed result.
        app.click("btn_submit");
        app.click("tv_task_complete");

        // 以后再说 belongs to the reward prompt that follows because isCreateRewordOrder answered
        // result 1. Waiting for it ensures both requests exist before they are inspected.
        app.until(() -> app.texts().contains("以后再说"), 5000);
        BackendStub.Request sent = AppDriver.backend().last("executeAppConstTask");
        assertEquals("88", sent.form.get("app_const_task_id"));
        assertEquals("1", sent.form.get("is_finish"));
        assertEquals("施工许可证已取得", sent.form.get("result"));
        BackendStub.Request reward = AppDriver.backend().last("isCreateRewordOrder");
        // opt 31 together with opt_id 88 ties the reward query to this task.
        assertEquals("31", reward.query.get("opt"));
        assertEquals("88", reward.query.get("opt_id"));

        // Declining the prompt lets the detail screen finish. The toast is read only after the
        // current activity has changed.
        app.click("以后再说");
        app.until(() -> !(app.current() instanceof ConstructionDetailActivity), 5000);
        assertEquals("上传成功", AppDriver.toast());
    }

    @Test
    public void onlyDeveloperUnitsMayTakeUpAnUnassignedTask() throws Exception {
        AppDriver.backend().answer("getAppConsts", items(
                "{\"app_const_item_id\":\"010_002\",\"name\":\"办理施工许可证\",\"is_task\":1,\"task_status\":0,\"is_custom\":0,\"level\":2}"));
        AppDriver app = AppDriver.loggedIn();
        // the supervision user (unit type 4) in a permit group, as ProjectConstructionActivity opens it
        app.open(ConstructionChildTaskActivity.class, new Intent().putExtra("project_group_id", "301")
                .putExtra("appConstItemId", "010").putExtra("level", 2).putExtra("name", "施工许可"));
        app.until(() -> app.texts().contains("办理施工许可证"), 5000);
        app.click("办理施工许可证");
        // The default login keeps unit type 4, so tapping the unassigned row is refused with a
        // toast instead of opening the assign popup.
        assertEquals("无权限", AppDriver.toast());
        // app.window() still being the activity's own decor view shows that no popup window was
        // put on top.
        assertTrue("no assign popup", app.window() == app.current().getWindow().getDecorView());
        assertNull(AppDriver.backend().last("addAndAssignAppConstTask"));
    }

    @Test
    public void aRefusedExecutionKeepsTheTaskOpenWithTheServersMessage() throws Exception {
        AppDriver.backend().answer("getAppConstTask", TASK);
        // A 403 reply carries its message as a plain msg string, and the screen must toast it.
        AppDriver.backend().answer("executeAppConstTask", "{\"errcode\":403,\"msg\":\"任务已被确认\"}");
        AppDriver app = AppDriver.loggedIn();
        app.open(ConstructionDetailActivity.class, new Intent().putExtra("app_const_task_id", "88")
                .putExtra("taskType", "11").putExtra("iszizhixing", 1));
        app.until(() -> app.texts().contains("分配时间"), 5000);
        app.type("edt_task_result", "资料已备齐");
        app.click("btn_submit");
        // tv_task_not_complete sends is_finish 0. After the refusal, no reward query follows and
        // the detail screen stays current.
        app.click("tv_task_not_complete");
        app.until(() -> "任务已被确认".equals(AppDriver.toast()), 5000);
        assertEquals("0", AppDriver.backend().last("executeAppConstTask").form.get("is_finish"));
        assertNull(AppDriver.backend().last("isCreateRewordOrder"));
        assertTrue(app.current() instanceof ConstructionDetailActivity);
    }

    @Test
    public void oneLongPressOnAnUploadedVideoOffersToDeleteIt() throws Exception {
        // One video file (type 2, id 5) is swapped into the task's otherwise empty files list.
        AppDriver.backend().answer("getAppConstTask", TASK.replace("\"files\":[]",
                "\"files\":[{\"app_const_mime_id\":5,\"type\":2,\"mime\":\"http://api.example/yygc/files/v5.mp4\"}]"));
        AppDriver app = AppDriver.loggedIn();
        app.open(ConstructionDetailActivity.class, new Intent().putExtra("app_const_task_id", "88")
                .putExtra("taskType", "11").putExtra("iszizhixing", 1));
        app.until(() -> app.texts().contains("分配时间"), 5000);
        // Ten frames are run so ll_video holds its child before getChildAt(0) is read.
        app.frames(10);
        ViewGroup videos = (ViewGroup) app.byId("ll_video");
        app.longClick(videos.getChildAt(0));
        // 是 confirms the deletion. No delete endpoint is answered here; the check is only that the
        // view leaves ll_video.
        app.click("是");
        assertEquals(0, videos.getChildCount());
    }

    @Test
    public void myTaskListsWithNoTasksShowNoData() {
        // A reply with totalPage 0 and no task array is the empty case.
        AppDriver.backend().answer("getAppConstTasks", "{\"errcode\":200,\"msg\":{\"totalPage\":0}}");
        AppDriver app = AppDriver.loggedIn();
        app.open(MyConstructionActivity.class, new Intent().putExtra("project_group_id", "301"));
        // Waits for the request, then runs 500 ms more so the reply is handled before the no-data
        // view is checked.
        app.until(() -> AppDriver.backend().last("getAppConstTasks") != null, 5000).run(500);
        assertTrue(app.byId("ll_base_no_data").isShown());
    }
}
