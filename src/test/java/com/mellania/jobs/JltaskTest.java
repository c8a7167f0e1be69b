/*
 * Tests the supervision task module by walking from the home screen to one building's task
 * management screen, then into task lists, assignment and node screens, all against canned backend
 * replies. A helper rewrites the stored login reply to pick the user type: 2 for an engineer, 1
 * for a chief supervisor. That type decides which tiles appear. Tests check each request's path,
 * query and JSON body: building id 5001 from the project list, the node taken from the last
 * checked code path, paging and search keys. Refusals with errcode 500 must surface the server's
 * msg as a toast.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.MyTaskActivity;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.ui.jlhl.task.FinalSectionOrCodeListActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.ui.jlhl.task.TaskManageActivity;
import com.mellania.ejianli.ui.jlhl.task.ZizhuaquListActivity;
import com.mellania.ejianli.ui.jlhl.task.ZongjianAssignTaskListActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Supervision task system: assign/execute/confirm inspection tasks by building code. */
@RunWith(RobolectricTestRunner.class)
public class JltaskTest {

    /**
     * Two tasks with one page in total; the first is unfinished (is_finish 0) and the second
     * finished. One test swaps in two pages by plain string replacement, so the exact text
     * "totalPage":1 must stay in this constant.
     */
    private static final String TASKS = """
            {"errcode":200,"msg":{"totalPage":1,"tasks":[
              {"project_task_id":4101,"user_task_id":"5101","name":"钢筋隐蔽验收","code_name":"主体/实施/钢筋","is_finish":0,
               "expected_end_time":"1893456000","assign_type":2},
              {"project_task_id":4102,"user_task_id":"5102","name":"模板安装检查","code_name":"主体/实施/模板","is_finish":1,
               "expected_end_time":"1893456000","finish_time":"1718000000","assign_type":1}]}}""";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
        // A single building, so the floor list shows one "3号楼" row to tap.
        AppDriver.backend().answer("getProjectsOfUnit", """
                {"errcode":200,"msg":{"projects":[{"project_id":5001,"name":"3号楼"}]}}""");
        // The helper waits for taskExe 3. taskDocConfirm 120 is above 99 and shows as "+99".
        // taskConfirm 4 appears only on the chief supervisor's tiles.
        AppDriver.backend().answer("getJlhlBacklogCount", """
                {"errcode":200,"msg":{"taskExe":3,"taskConfirm":4,"taskDocConfirm":120}}""");
    }

    /** From the home: 工程互联, 任务管理, and the building asked for first. */
    private static AppDriver taskManagement(String userTypeId) throws Exception {
        // The replacement needs login.json to hold "user_type_id": 2 with exactly this spacing;
        // otherwise the reply is used unchanged.
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8)
                .replace("\"user_type_id\": 2", "\"user_type_id\": " + userTypeId);
        AppDriver.backend().answer("login", login);
        AppDriver app = AppDriver.loggedIn();
        app.click("工程互联").until(InProjectDetails.class, 5000);
        app.click("任务管理").until(FloorList_mian.class, 5000);
        // The prompt toast is checked before the wait for the building row, so it must already be
        // shown when the floor list opens.
        assertTrue(app.texts().contains("toast: 请先选择单体"));
        app.until(() -> app.texts().contains("3号楼"), 5000);
        app.click("3号楼").until(TaskManageActivity.class, 5000);
        // Waits for the execution count 3 from the backlog reply, which shows the counts have
        // reached the tiles.
        app.until(() -> app.texts().contains("3"), 5000);
        return app;
    }

    @Test
    public void engineerOpensHisTasksOfTheChosenBuilding() throws Exception {
        AppDriver.backend().answer("getEngineerSelfTaskList", TASKS);
        AppDriver app = taskManagement("2");
        // "+99" checks the capped count; an engineer gets no assignment tile.
        assertTrue(app.texts().containsAll(java.util.List.of("任务执行", "自抓取任务", "即时执行", "资料确认", "+99")));
        assertFalse(app.texts().contains("任务分配"));
        BackendStub.Request counts = AppDriver.backend().last("getJlhlBacklogCount");
        assertTrue(counts.path.endsWith("/getJlhlBacklogCount/5001"));
        // The counts request puts the building id in the path and sends belong 0.
        assertEquals("0", counts.query.get("belong"));

        app.click("任务执行").until(MyTaskActivity.class, 5000);
        app.until(() -> app.texts().contains("钢筋隐蔽验收"), 5000);
        assertTrue(app.texts().contains("未完成"));
        assertTrue(app.texts().contains("已完成"));
        BackendStub.Request list = AppDriver.backend().last("getEngineerSelfTaskList");
        assertEquals("5001", list.query.get("project_id"));
        // The unfinished tab is the default and sends condition 1; the finished tab, tapped at the
        // end, switches it to 6.
        assertEquals("1", list.query.get("condition"));
        assertEquals("0", list.query.get("task_belong"));
        assertEquals("1", list.query.get("pageIndex"));

        // The typed text goes out as key on a new request, awaited by polling the last request
        // rather than the screen.
        app.type("et_find", "钢筋").click("iv_find");
        app.until(() -> "钢筋".equals(AppDriver.backend().last("getEngineerSelfTaskList").query.get("key")), 5000);
        app.click("tv_finished_tab");
        app.until(() -> "6".equals(AppDriver.backend().last("getEngineerSelfTaskList").query.get("condition")), 5000);
    }

    @Test
    public void aSearchAfterTheLastPageLoadsItsFurtherPages() throws Exception {
        AppDriver.backend().answer("getEngineerSelfTaskList", TASKS);
        AppDriver app = taskManagement("2");
        app.click("任务执行").until(MyTaskActivity.class, 5000);
        app.until(() -> app.texts().contains("钢筋隐蔽验收"), 5000);

        // Answered before the search, so the search result reports two pages and the list offers a
        // further page.
        AppDriver.backend().answer("getEngineerSelfTaskList", TASKS.replace("\"totalPage\":1", "\"totalPage\":2"));
        app.type("et_find", "钢筋").click("iv_find");
        // The extra 300 ms lets the search reply fill the list before it is scrolled.
        app.until(() -> "钢筋".equals(AppDriver.backend().last("getEngineerSelfTaskList").query.get("key")), 5000).run(300);
        // scrolled to the list's end, where the footer is
        ListView list = (ListView) app.byId("xlv_my_task");
        // Selecting the last position brings the load-more footer into view; frames(5) lets the
        // list lay it out before the click.
        list.setSelection(list.getCount() - 1);
        app.frames(5);
        app.click("查看更多");
        app.until(() -> "2".equals(AppDriver.backend().last("getEngineerSelfTaskList").query.get("pageIndex")), 5000);
        // Page 2 must keep the search key rather than fall back to the unfiltered list.
        assertEquals("钢筋", AppDriver.backend().last("getEngineerSelfTaskList").query.get("key"));
    }

    @Test
    public void engineerWithdrawsATaskHeGrabbed() throws Exception {
        AppDriver.backend().answer("getEngineerSelfTaskList", TASKS);
        AppDriver app = taskManagement("2");
        app.click("任务执行").until(MyTaskActivity.class, 5000);
        app.until(() -> app.texts().contains("钢筋隐蔽验收"), 5000);
        // Counts the list loads so far, so the reload after a successful withdrawal can be told
        // apart from earlier loads.
        int loads = (int) AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getEngineerSelfTaskList")).count();
        AppDriver.backend().answer("cancelAssignTask", "{\"errcode\":200,\"msg\":{}}");
        app.click("iv_cancel");
        app.until(() -> AppDriver.backend().last("cancelAssignTask") != null, 5000);
        BackendStub.Request cancel = AppDriver.backend().last("cancelAssignTask");
        assertEquals("PUT", cancel.method);
        // 4101 is the project_task_id of the first task in TASKS.
        assertEquals("4101", new JSONObject(cancel.json).getString("project_task_id"));
        // A successful withdrawal must reload the list, seen as one more list request than before.
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getEngineerSelfTaskList")).count() > loads, 5000);
        assertTrue(app.texts().contains("toast: 撤销成功"));

        // With errcode 500 the server's msg becomes the toast.
        AppDriver.backend().answer("cancelAssignTask", "{\"errcode\":500,\"msg\":\"任务已开始执行，不能撤销\"}");
        app.click("iv_cancel").until(() -> app.texts().contains("toast: 任务已开始执行，不能撤销"), 5000);
    }

    @Test
    public void chiefSupervisorGetsTheAssignmentTilesAndOpensAssignmentAtTheLastNode() throws Exception {
        // assgin_checked is itself a JSON string listing the checked node path. Its last entry, id
        // 82, picks the node in the assigned-task path, and the names joined with "/" give
        // "主体/实施".
        AppDriver.backend().answer("getLastCheckedCode", """
                {"errcode":200,"msg":{"last":{"assgin_checked":"[{\\"project_cur_code_id\\":\\"81\\",\\"name\\":\\"主体\\"},{\\"project_cur_code_id\\":\\"82\\",\\"name\\":\\"实施\\"}]"}}}""");
        AppDriver.backend().answer("getAssignedTaskInfo", "{\"errcode\":200,\"msg\":{\"notAssignedTasks\":[],\"assignedTasks\":[]}}");
        AppDriver app = taskManagement("1");
        // A chief supervisor gets the assignment and confirmation tiles, and the confirmation
        // count 4 is shown.
        assertTrue(app.texts().containsAll(java.util.List.of("任务分配", "任务确认", "资料确认", "任务执行", "工程节点", "即时执行", "4")));
        app.click("任务分配").until(ZongjianAssignTaskListActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getAssignedTaskInfo") != null, 5000);
        assertTrue(AppDriver.backend().last("getLastCheckedCode").path.endsWith("/getLastCheckedCode/5001"));
        // The path is building 5001 followed by node 82, the last entry of the checked path.
        assertTrue(AppDriver.backend().last("getAssignedTaskInfo").path.endsWith("/getAssignedTaskInfo/5001/82"));
        app.until(() -> app.texts().contains("主体/实施"), 5000);
    }

    @Test
    public void aCustomTaskTheServerRefusesShowsItsReason() throws Exception {
        // Here the last node is 83, which the custom-task body must carry.
        AppDriver.backend().answer("getLastCheckedCode", """
                {"errcode":200,"msg":{"last":{"assgin_checked":"[{\\"project_cur_code_id\\":\\"81\\",\\"name\\":\\"主体\\"},{\\"project_cur_code_id\\":\\"83\\",\\"name\\":\\"结构\\"}]"}}}""");
        AppDriver.backend().answer("getAssignedTaskInfo", "{\"errcode\":200,\"msg\":{\"notAssignedTasks\":[],\"assignedTasks\":[]}}");
        AppDriver app = taskManagement("1");
        app.click("任务分配").until(ZongjianAssignTaskListActivity.class, 5000);
        app.until(() -> app.texts().contains("主体/结构"), 5000);
        app.click("iv_add");
        app.type("et_task_name", "临边防护检查");
        // Answered after the dialog is filled but before its OK, so only the submit meets the 500
        // reply.
        AppDriver.backend().answer("addCustomTask", "{\"errcode\":500,\"msg\":\"任务名称已存在\"}");
        app.click("bt_add_task_dialog_ok");
        app.until(() -> app.texts().contains("toast: 任务名称已存在"), 5000);
        assertEquals("83", new JSONObject(AppDriver.backend().last("addCustomTask").json).getString("project_cur_code_id"));
    }

    @Test
    public void aTappedNodeBelowAHiddenOneIsTheNodeStarted() throws Exception {
        // The first code is hidden (is_hide 1) and the second shown; both are pseudo nodes with
        // status 0.
        TaskChildCodeResult codes = JsonUtils.ToGson("""
                {"codes":[{"name":"垫层","code_tree_id":"1_2_3","project_cur_code_id":"7301","is_pseudo_node":1,"is_hide":1,"status":0},
                  {"name":"钢筋","code_tree_id":"1_2_4","project_cur_code_id":"7302","is_pseudo_node":1,"is_hide":0,"status":0}]}""",
                TaskChildCodeResult.class);
        // Extras as the node list screen reads them: the parsed codes, the path title, the parent
        // tree id and a section id.
        android.content.Intent intent = new android.content.Intent();
        intent.putExtra("taskChildCodeResult", codes);
        intent.putExtra("codeName", "主体/实施");
        intent.putExtra("code_tree_id", "1_2");
        intent.putExtra("section_id", "0");
        AppDriver app = AppDriver.loggedIn().open(FinalSectionOrCodeListActivity.class, intent);
        app.until(() -> app.texts().contains("钢筋"), 5000);
        // The hidden node must not be listed, so 钢筋 is the only row.
        assertFalse(app.texts().contains("垫层"));
        AppDriver.backend().answer("startCurPseudoNode", "{\"errcode\":200,\"msg\":{}}");
        app.click("钢筋");
        app.until(() -> app.texts().contains("确定添加当前节点?"), 5000);
        app.click("确定");
        app.until(() -> AppDriver.backend().last("startCurPseudoNode") != null, 5000);
        // 7302 is the visible node's id. 7301 would mean the tap was mapped onto the unfiltered
        // list, where the hidden node sits first.
        assertEquals("7302", new JSONObject(AppDriver.backend().last("startCurPseudoNode").json).getString("project_cur_code_id"));
    }

    @Test
    public void batchTapBeforeAnyTaskLoadKeepsTheGrabListOpen() {
        // A reply that is not JSON, so no task list is ever loaded.
        AppDriver.backend().answer("getLastCheckedCode", "服务器维护中");
        AppDriver app = AppDriver.loggedIn().open(ZizhuaquListActivity.class, null);
        app.until(() -> AppDriver.backend().last("getLastCheckedCode") != null, 5000);
        app.run(500);
        app.click("iv_piliang").run(500);
        // Tapping batch with no tasks loaded must leave this screen open.
        assertTrue(app.current() instanceof ZizhuaquListActivity);
    }
}
