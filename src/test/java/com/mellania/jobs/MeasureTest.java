/*
 * Robolectric tests drive the actual-measurement screens through AppDriver against canned
 * BackendStub replies. setUp queues a default backlog count, one node (6101) and one task of that
 * node (6102); tests override any of them by answering the same endpoint again. Tests that need
 * the task screen build its reply with task() and reach it through taskDetails(), which taps
 * through the home's process-control page. The answer to getActualMeasureAuthorization picks which
 * node-list screen opens. Other tests open a single screen with the extras its caller would pass,
 * then check the requests sent, the toasts reported among the screen texts, or the result intent
 * the screen returns.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.artifex.mupdf.ImageOverlaysActivity;
import com.artifex.mupdf.ImageOverlaysNodeListActivity;
import com.google.gson.Gson;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.MeasureChooseFloorActivity;
import com.mellania.ejianli.ui.MeasureFilteStatisticalFormActivity;
import com.mellania.ejianli.ui.measure.MeasureDrawTaskDesActivity;
import com.mellania.ejianli.ui.measure.MeasureNodeAssignDrawListActivity;
import com.mellania.ejianli.ui.measure.MeasureSelectCheckProActivity;
import com.mellania.ejianli.ui.MeasureAddCustomTaskActivity;
import com.mellania.ejianli.ui.MeasureAddInfoActivity;
import com.mellania.ejianli.ui.MeasureNodeListActivity;
import com.mellania.ejianli.ui.MeasureRectificationListActivity;
import com.mellania.ejianli.ui.MeasureTaskLibraryActivity;
import com.mellania.ejianli.bean.MarkTasks;
import com.mellania.ejianli.bean.MeasureTaskLiraryResult;
import com.mellania.ejianli.ui.MeasureTaskDesActivity;
import com.mellania.ejianli.ui.MeasureTaskDetailsActivity;
import com.mellania.ejianli.ui.MeasureTaskListActivity;
import com.mellania.ejianli.ui.MeasureZuzhirenNodeListActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;

import java.util.List;
import java.util.function.IntSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Actual measurement (实测实量): set up tasks, measure on drawings, rectify, statistics. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {

    @Before
    public void setUp() {
        // The stub is static, so everything left from an earlier test is dropped before the
        // defaults are queued.
        AppDriver.backend().clear();
        // Counts are keyed by condition. badgesCountTasksByCondition expects condition 16's count
        // in tv_count0 and condition 15's in tv_count3. The zero count and the missing condition
        // leave their badges hidden.
        AppDriver.backend().answer("getActualBacklogCount", """
                {"errcode":200,"msg":{"counts":[{"condition":16,"count":2},{"condition":13,"count":0},{"condition":15,"count":5}]}}""");
        // totalPage 1 means no further page is offered. The leader 1001 is the logged-in user, so
        // that user leads this node.
        AppDriver.backend().answer("getActualMeasureNodes", """
                {"errcode":200,"msg":{"totalPage":1,"nodes":[{"actual_measure_task_id":"6101","name":"主体结构实测","task_status":1,
                  "assigner_name":"李静","leader_name":"陈志远","leader":"1001","project_name":"3号楼","expect_time":"1893456000"}]}}""");
        // The assigner 1002 differs from the logged-in user.
        AppDriver.backend().answer("getActualMeasureTasksOfNode", """
                {"errcode":200,"msg":{"tasks":[{"actual_measure_task_id":"6102","name":"墙面平整度","task_status":1,
                  "assigner":"1002","project_name":"3号楼","expect_time":"1893456000"}]}}""");
    }

    /** Task 6102 as the server holds it; the stand-in user 1001 leads it, 1002 assigned it. */
    private static String task(int status, int areas, int qualified) {
        // Builds the task reply. Area i gets id "71" followed by i, so 2 areas give 711 and 712,
        // named 测区1 and 测区2, each owned by user 1001. area_num is always 2, so a call with fewer
        // areas builds a task that has not reached its required area count.
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= areas; i++) {
            list.append(i > 1 ? "," : "").append("""
                    {"actual_measure_area_id":"71%d","area_name":"测区%d","unit_name":"1单元","floor_name":"2层","user_id":"1001"}"""
                    .formatted(i, i));
        }
        return """
                {"errcode":200,"msg":{"task":{"actual_measure_task_id":"6102","name":"墙面平整度","code_name":"主体结构",
                  "assigner_name":"李静","leader":"1001","leader_name":"陈志远","task_status":%d,"area_num":2,"spot_num":5,
                  "project_id":"5001","project_name":"3号楼","is_qualified":%d,"areas":[%s]}}}"""
                .formatted(status, qualified, list);
    }

    /** From the home, through the engineering-control page, to task 6102 of node 6101. */
    private static AppDriver taskDetails(String detail) {
        // Authorization 1 makes the process-control page open the plain node list.
        AppDriver.backend().answer("getActualMeasureAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":1}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        app.click("iv_middle_left").until(MeasureNodeListActivity.class, 5000);
        app.until(() -> app.texts().contains("主体结构实测"), 5000);
        app.click("主体结构实测").until(MeasureTaskListActivity.class, 5000);
        app.until(() -> app.texts().contains("墙面平整度"), 5000);
        // The detail reply is queued only now, after the list screens have loaded from the setUp
        // defaults.
        AppDriver.backend().answer("getActualMeasureTask", detail);
        app.click("墙面平整度").until(MeasureTaskDetailsActivity.class, 5000);
        // Waiting for 测区1 means callers must pass a detail with at least one area, or this wait
        // times out.
        app.until(() -> app.texts().contains("测区1"), 5000);
        return app;
    }

    @Test
    public void leaderFinishesAMeasuringTaskWithItsAreas() throws Exception {
        AppDriver app = taskDetails(task(1, 2, 1));
        // The authorization is asked per group; the path ends with group 301 from the login.
        assertTrue(AppDriver.backend().last("getActualMeasureAuthorization").path.endsWith("/getActualMeasureAuthorization/301"));
        // The node list asks with condition 16 for group 301.
        assertTrue(AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getActualMeasureNodes")
                && "16".equals(r.query.get("condition")) && "301".equals(r.query.get("project_group_id"))));
        BackendStub.Request tasks = AppDriver.backend().last("getActualMeasureTasksOfNode");
        assertEquals("6101", tasks.query.get("actual_measure_task_id"));
        // The task list asks with condition 10, together with the tapped node's id.
        assertEquals("10", tasks.query.get("condition"));
        assertTrue(AppDriver.backend().last("getActualMeasureTask").path.endsWith("/getActualMeasureTask/6102"));

        AppDriver.backend().answer("executeActualMeasureTask", "{\"errcode\":200,\"msg\":{}}");
        app.click("tv_confirm_task_measure_task_details");
        app.until(() -> AppDriver.backend().last("executeActualMeasureTask") != null, 5000);
        BackendStub.Request done = AppDriver.backend().last("executeActualMeasureTask");
        assertEquals("PUT", done.method);
        JSONObject body = new JSONObject(done.json);
        assertEquals("6102", body.getString("actual_measure_task_id"));
        assertEquals(1, body.getInt("is_finish"));
        // Both areas from task(1, 2, 1) are sent as checked ids, and none as unchecked.
        assertEquals("[711,712]", body.getJSONArray("checked").toString());
        assertEquals("[]", body.getJSONArray("unchecked").toString());
        // A finished task is followed by a query asking whether a rework order should be made for
        // it.
        app.until(() -> AppDriver.backend().last("isCreateRewordOrder") != null, 5000);
        assertEquals("6102", AppDriver.backend().last("isCreateRewordOrder").query.get("opt_id"));
    }

    @Test
    public void nodesOfALaterPageShowOnceAfterComingBackFromTheirTasks() {
        AppDriver.backend().answer("getActualMeasureAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":1}}");
        // totalPage 2 makes 查看更多 available after the first page.
        AppDriver.backend().answer("getActualMeasureNodes", """
                {"errcode":200,"msg":{"totalPage":2,"nodes":[{"actual_measure_task_id":"6101","name":"主体结构实测","task_status":1,
                  "assigner_name":"李静","leader_name":"陈志远","leader":"1001","project_name":"3号楼","expect_time":"1893456000"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        app.click("iv_middle_left").until(MeasureNodeListActivity.class, 5000);
        app.until(() -> app.texts(true).contains("主体结构实测"), 5000);
        AppDriver.backend().answer("getActualMeasureNodes", """
                {"errcode":200,"msg":{"totalPage":2,"nodes":[{"actual_measure_task_id":"6103","name":"装饰工程实测","task_status":1,
                  "assigner_name":"李静","leader_name":"陈志远","leader":"1001","project_name":"3号楼","expect_time":"1893456000"}]}}""");
        app.click("查看更多").until(() -> app.texts(true).contains("装饰工程实测"), 5000);
        ListView list = (ListView) app.byId("xlv_base");
        // Only data rows are counted, by subtracting the list's header and footer views from the
        // adapter count.
        IntSupplier rows = () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        // Page 2's node was appended to page 1's, giving two rows.
        assertEquals(2, rows.getAsInt());
        app.click("装饰工程实测").until(MeasureTaskListActivity.class, 5000);
        // coming back reloads the first page (here the one node the server answers) instead of appending page 2 again
        app.back().until(MeasureNodeListActivity.class, 5000);
        // The stub still answers with the page-two node, so a reload of page 1 leaves exactly one
        // row. That is how the test tells a reload apart from appending again.
        app.until(() -> rows.getAsInt() != 2, 5000);
        assertEquals(1, rows.getAsInt());
    }

    private static String notices(String id, String title) {
        // totalPage 3 keeps 查看更多 working for three pages. Each page holds one notice, with the
        // given id and title.
        return """
                {"errcode":200,"msg":{"totalPage":3,"notices":[{"extra_notice_id":"%s","title":"%s","level":"1","status":"0","insert_time":"1893456000"}]}}"""
                .formatted(id, title);
    }

    @Test
    public void rectificationNoticesPageOnAndStartAgainForAnotherBuilding() {
        AppDriver.backend().answer("getActualMeasureNotices", notices("8101", "墙面空鼓整改"));
        AppDriver app = AppDriver.loggedIn();
        app.open(MeasureRectificationListActivity.class, new Intent().putExtra("project_id", "5001").putExtra("project_name", "3号楼")
                .putExtra("startTime", "1893456000").putExtra("endTime", "1893542400"));
        app.until(() -> app.texts().contains("墙面空鼓整改"), 5000);
        AppDriver.backend().answer("getActualMeasureNotices", notices("8102", "地面平整度整改"));
        app.click("查看更多").until(() -> app.texts().contains("地面平整度整改"), 5000);
        AppDriver.backend().answer("getActualMeasureNotices", notices("8103", "门窗洞口整改"));
        app.click("查看更多").until(() -> app.texts().contains("门窗洞口整改"), 5000);
        // Two taps on 查看更多 after the first load reach page 3.
        assertEquals("3", AppDriver.backend().last("getActualMeasureNotices").query.get("pageIndex"));

        AppDriver.backend().answer("getProjects", "{\"errcode\":200,\"msg\":{\"projects\":[{\"project_id\":\"5002\",\"name\":\"4号楼\"}]}}");
        app.click("tv_choose_floor").until(MeasureChooseFloorActivity.class, 5000);
        app.until(() -> app.texts().contains("4号楼"), 5000);
        app.click("4号楼").until(MeasureRectificationListActivity.class, 5000);
        // Choosing another building sends a fourth request: three for the first building's pages,
        // then one reload.
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getActualMeasureNotices")).count() == 4, 5000);
        BackendStub.Request reload = AppDriver.backend().last("getActualMeasureNotices");
        assertEquals("5002", reload.query.get("project_id"));
        // The reload uses the new building's id and starts again from page 1, not page 4.
        assertEquals("1", reload.query.get("pageIndex"));
    }

    @Test
    public void aDrawingTaskWithoutAMarkOpensItsDrawing() {
        AppDriver.backend().answer("getActualMeasureAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":1}}");
        // This task carries a drawing id, which is what the marks request must use.
        AppDriver.backend().answer("getActualMeasureTasksOfNode", """
                {"errcode":200,"msg":{"tasks":[{"actual_measure_task_id":"6102","name":"墙面平整度","task_status":1,
                  "assigner":"1002","project_name":"3号楼","expect_time":"1893456000","actual_measure_drawing_id":"9201"}]}}""");
        AppDriver.backend().answer("getActualMeasureTask", """
                {"errcode":200,"msg":{"task":{"actual_measure_task_id":"6102","name":"墙面平整度","project_id":"5001","project_name":"3号楼",
                  "drawing":{"name":"3号楼平面图.pdf","mime":"http://api.example/yygc/api/files/3-plan.pdf","unit_name":"1单元","room_code":"101"}}}}""");
        // The drawing file is answered with a one-page PDF so that the drawing screen can open it.
        AppDriver.backend().answer("files", ReferenceTest.Pdf.onePage());
        AppDriver.backend().answer("getActualMeasureDrawingMarks", "{\"errcode\":200,\"msg\":{\"actualMeasureDrawing\":{\"actualMeasureDrawingMarks\":[]}}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        app.click("iv_middle_left").until(MeasureNodeListActivity.class, 5000);
        app.until(() -> app.texts().contains("主体结构实测"), 5000);
        app.click("主体结构实测").until(MeasureTaskListActivity.class, 5000);
        // The task list fetches the task detail without a tap. 300 ms more let the reply be
        // handled before the drawing icon is used.
        app.until(() -> AppDriver.backend().last("getActualMeasureTask") != null, 5000).run(300);
        app.click("iv_base_right1").until(ImageOverlaysActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getActualMeasureDrawingMarks") != null, 5000);
        // The marks are fetched by the task's drawing id 9201, not by the task id.
        assertTrue(AppDriver.backend().last("getActualMeasureDrawingMarks").path.endsWith("/getActualMeasureDrawingMarks/9201"));
    }

    @Test
    public void organiserPassesAnExecutedTaskAndDeclinesRectification() throws Exception {
        // Authorization 2 makes the organiser node list open instead.
        AppDriver.backend().answer("getActualMeasureAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":2}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        app.click("iv_middle_left").until(MeasureZuzhirenNodeListActivity.class, 5000);
        app.until(() -> app.texts().contains("主体结构实测"), 5000);
        // The organiser's node list asks with condition 26.
        assertTrue(AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getActualMeasureNodes")
                && "26".equals(r.query.get("condition"))));
        app.click("主体结构实测").until(MeasureTaskListActivity.class, 5000);
        app.until(() -> app.texts().contains("墙面平整度"), 5000);
        // The organiser's task list asks with condition 20.
        assertEquals("20", AppDriver.backend().last("getActualMeasureTasksOfNode").query.get("condition"));
        // Status 3 and leader 1003 make the logged-in user the organiser rather than the leader;
        // is_qualified 0 marks a failed spot.
        AppDriver.backend().answer("getActualMeasureTask", task(3, 2, 0).replace("\"leader\":\"1001\"", "\"leader\":\"1003\""));
        app.click("墙面平整度").until(MeasureTaskDetailsActivity.class, 5000);
        app.until(() -> app.byId("ll_zuzhiren_operate_measure_task_details").isShown(), 5000);
        // The organiser's pass and decline bar replaces the leader's confirm button.
        assertFalse(app.byId("tv_confirm_task_measure_task_details").isShown());

        AppDriver.backend().answer("confirmActualMeasureTask", "{\"errcode\":200,\"msg\":{}}");
        // Because the task is not qualified, passing it asks whether to order rectification.
        app.click("tv_zuzhiren_pass_measure_task_details").until(() -> app.texts().contains("有测试点的偏差值不在合格范围是否整改?"), 5000);
        BackendStub.Request pass = AppDriver.backend().last("confirmActualMeasureTask");
        assertEquals("PUT", pass.method);
        JSONObject body = new JSONObject(pass.json);
        assertEquals("6102", body.getString("actual_measure_task_id"));
        // Passing sends confirm_result 2 with a PUT.
        assertEquals("2", body.getString("confirm_result"));
        app.click("不整改").until(MeasureTaskListActivity.class, 5000);
    }

    @Test
    public void tooFewAreasBlockFinishing() {
        AppDriver app = taskDetails(task(1, 1, 1));
        app.click("tv_confirm_task_measure_task_details");
        // task(1, 1, 1) has one area against area_num 2, so finishing is refused with a toast
        // before any request is sent.
        assertTrue(app.texts().contains("toast: 当前测试区数量不够，不能确定"));
        assertNull(AppDriver.backend().last("executeActualMeasureTask"));
    }

    @Test
    public void aDrawingNodeWithAnUnassignedTaskOffersAssigning() {
        // Status 0 marks an unassigned task, and status 1 an assigned one.
        AppDriver.backend().answer("markTasks", """
                {"errcode":200,"msg":{"markTasks":[{"name":"测点一","actual_measure_task_id":"6201","task_status":"0"},
                  {"name":"测点二","actual_measure_task_id":"6202","task_status":"1"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        // the node's task list, as the drawing's node popup opens it
        app.open(ImageOverlaysNodeListActivity.class, new Intent().putExtra("actual_measure_task_id", "6102")
                .putExtra("nodeName", "墙面平整度").putExtra("project_id", "5001").putExtra("project_name", "3号楼"));
        app.until(() -> app.texts().contains("测点二"), 5000);
        // The list is fetched by the node's task id from the extras.
        assertTrue(AppDriver.backend().last("markTasks").path.endsWith("/markTasks/6102"));
        // The unassigned row shows 未分配 with an action to assign it.
        assertTrue(app.texts().contains("未分配"));
        assertTrue(app.texts().contains("分配"));
    }

    @Test
    public void confirmingAMarkWithNoTasksInTheLibraryAsksForOne() {
        // msg holds no items, so the library shows nothing to tick.
        AppDriver.backend().answer("getActualMeasureItems", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        // the library's second level, as the drawing's mark opens it
        app.open(MeasureTaskLibraryActivity.class, new Intent().putExtra("level", 2).putExtra("pid", "901")
                .putExtra("isFromDrawMark", true).putExtra("actual_measure_drawing_mark_id", "9301").putExtra("project_id", "5001"));
        app.until(() -> AppDriver.backend().last("getActualMeasureItems") != null, 5000).run(300);
        app.click("确认");
        assertTrue(app.texts().contains("toast: 当前没有选中的任务"));
    }

    @Test
    public void aLibraryTaskWithoutAnAreaCountAsksForOneOnSave() {
        // The task is parsed with Gson from the server's shape, without area_num. spot_num_bigger
        // is 1.
        MeasureTaskLiraryResult.Task task = new Gson().fromJson("""
                {"items":[{"actual_measure_item_id":"902","name":"阴阳角方正","unit":"mm","formula":4,"spot_num":"5","spot_num_bigger":1}]}""",
                MeasureTaskLiraryResult.class).items.get(0);
        AppDriver app = AppDriver.loggedIn();
        // as the batch assignment opens a task of its list for editing
        app.open(MeasureTaskDesActivity.class, new Intent().putExtra("task", task).putExtra("isEdit", true));
        // With no area_num, the minimum-area field starts empty, and saving must ask for it.
        assertEquals("", ((EditText) app.byId("et_min_measure_qushu_measure_task_assign")).getText().toString());
        app.click("保存");
        assertTrue(app.texts().contains("toast: 最小实测区不能为空"));
    }

    @Test
    public void aLibraryTaskWithItsPointCountFixedAtZeroCanBeSaved() {
        // Unlike the test above, this task has area_num 2, with spot_num 0 and spot_num_bigger 0.
        MeasureTaskLiraryResult.Task task = new Gson().fromJson("""
                {"items":[{"actual_measure_item_id":"902","name":"阴阳角方正","unit":"mm","formula":4,"area_num":"2","spot_num":"0","spot_num_bigger":0}]}""",
                MeasureTaskLiraryResult.class).items.get(0);
        AppDriver app = AppDriver.loggedIn();
        // as the batch assignment opens a task of its list for editing
        app.open(MeasureTaskDesActivity.class, new Intent().putExtra("task", task).putExtra("isEdit", true));
        // The screen is kept before saving because a successful save finishes it and moves on.
        Activity des = app.current();
        app.type("et_units_measure_task_assign", "cm");
        app.click("保存").run(200);
        // Saving with the point count at 0 still returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(des).getResultCode());
    }

    @Test
    public void aDrawingTaskWithADecimalAreaCountIsRefusedOnSave() {
        // An area_num of 1.5 is expected to be refused with the message for values at or below 0,
        // and the screen stays open.
        MarkTasks.MarkTask task = new Gson().fromJson("""
                {"markTasks":[{"actual_measure_task_id":"6102","name":"墙面平整度","formula":4,"unit":"mm","area_num":"1.5","spot_num":"5"}]}""",
                MarkTasks.class).markTasks.get(0);
        AppDriver app = AppDriver.loggedIn();
        // as the drawing's node list opens one of its tasks for editing
        app.open(MeasureDrawTaskDesActivity.class, new Intent().putExtra("task", task).putExtra("isEdit", true));
        app.click("保存");
        assertTrue(app.texts().contains("toast: 最小实测区不能小于或者等于0"));
        assertTrue(app.current() instanceof MeasureDrawTaskDesActivity);
    }

    @Test
    public void aDrawingTaskWithItsPointCountLockedAtZeroCanBeSaved() {
        // area_num 2 with spot_num 0 must save with RESULT_OK, as in the library case above.
        MarkTasks.MarkTask task = new Gson().fromJson("""
                {"markTasks":[{"actual_measure_task_id":"6102","name":"墙面平整度","formula":4,"unit":"mm","area_num":"2","spot_num":"0"}]}""",
                MarkTasks.class).markTasks.get(0);
        AppDriver app = AppDriver.loggedIn();
        // as the drawing's node list opens one of its tasks for editing
        app.open(MeasureDrawTaskDesActivity.class, new Intent().putExtra("task", task).putExtra("isEdit", true));
        Activity des = app.current();
        app.type("et_units_measure_task_assign", "cm");
        app.click("保存").run(200);
        assertEquals(Activity.RESULT_OK, shadowOf(des).getResultCode());
    }

    @Test
    public void aFileTickedBeforeLookingIntoAFolderIsReturnedOnce() {
        // At the root, item 21 is a file (folder_file 2, a PDF) and item 22 is a folder
        // (folder_file 1).
        AppDriver.backend().answer("DesignFragmentUrl", """
                {"errcode":200,"msg":{"designs":[{"design_document_id":21,"folder_file":2,"mime_type":5,"name":"A-101 平面图","mime":"/yygc/api/files/A-101.pdf"},
                  {"design_document_id":22,"folder_file":1,"mime_type":0,"name":"结构"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        // the task assignment's drawing picker, at the library's root
        app.open(MeasureNodeAssignDrawListActivity.class, new Intent());
        // One more frame lets the row views lay out, so the file's own select icon can be found
        // through its title.
        app.until(() -> app.texts().contains("A-101 平面图"), 5000).frames(1);
        Activity picker = app.current();
        // The tick is found in the same row as the file's title, so the right item is selected.
        app.click(((View) app.byText("A-101 平面图").getParent()).findViewById(com.mellania.R.id.iv_select));
        app.click("结构").until(() -> app.current() != picker, 5000);
        // Opening the folder is confirmed by a request carrying parent_id. 300 ms more let its
        // reply be handled before going back.
        app.until(() -> AppDriver.backend().last("DesignFragmentUrl").query.get("parent_id") != null, 5000).run(300);
        app.back().until(() -> app.current() == picker, 5000);
        app.click("确定").run(200);
        // The picker was kept so its result can be read after it finishes. The file ticked before
        // visiting the folder must appear once.
        List<?> chosen = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("selectDocumentList");
        assertEquals(1, chosen.size());
    }

    @Test
    public void withAllCheckProjectsChosenTheSubItemPickerStaysClosed() {
        // No last nodes, one building and one check project are available to the filter.
        AppDriver.backend().answer("getActualMeasureLastNodes", "{\"errcode\":200,\"msg\":{\"nodes\":[]}}");
        AppDriver.backend().answer("getProjects", "{\"errcode\":200,\"msg\":{\"projects\":[{\"project_id\":\"5001\",\"name\":\"3号楼\"}]}}");
        AppDriver.backend().answer("getActualMeasureItems", "{\"errcode\":200,\"msg\":{\"items\":[{\"actual_measure_item_id\":\"901\",\"name\":\"主体结构\"}]}}");
        AppDriver app = AppDriver.loggedIn();
        // the statistics-report filter, as the node list's menu opens it
        app.open(MeasureFilteStatisticalFormActivity.class, new Intent().putExtra("isTongjibaobiao", true).putExtra("curentTabState", 2));
        app.until(() -> AppDriver.backend().last("getProjects") != null, 5000).run(300);
        app.click("tv_select_check_pro").until(MeasureSelectCheckProActivity.class, 5000);
        // Choosing all check projects returns to the filter screen.
        app.click("rl_select_all").until(MeasureFilteStatisticalFormActivity.class, 5000);
        app.click("tv_hztj").click("tv_select_check_item");
        // After 汇总统计 is chosen, tapping the sub-item selector must not open another screen while
        // all check projects are chosen.
        assertTrue(app.current() instanceof MeasureFilteStatisticalFormActivity);
    }

    @Test
    public void tickedCheckProjectsStayTickedWhenTheScreenComesBack() {
        AppDriver.backend().answer("getActualMeasureItems", """
                {"errcode":200,"msg":{"items":[{"actual_measure_item_id":"901","name":"主体结构"},{"actual_measure_item_id":"902","name":"砌筑工程"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(MeasureSelectCheckProActivity.class, new Intent());
        app.until(() -> app.texts().contains("砌筑工程"), 5000);
        app.click("主体结构");
        // the phone's screen turns off and on again
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        Activity picker = app.current();
        // Pause, stop, restart, start and resume are called in the order Android uses when the
        // screen turns off and on again.
        phone.callActivityOnPause(picker);
        phone.callActivityOnStop(picker);
        phone.callActivityOnRestart(picker);
        phone.callActivityOnStart(picker);
        phone.callActivityOnResume(picker);
        app.run(500);
        app.click("确定").run(200);
        List<?> chosen = (List<?>) shadowOf(picker).getResultIntent().getSerializableExtra("select_bean");
        // After that cycle, only the one project ticked before it is returned under select_bean.
        assertEquals(1, chosen.size());
    }

    @Test
    public void aSecondTapOnAddSendsNoSecondCustomItem() {
        AppDriver.backend().answer("addActualMeasureCustomItem", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        // the task library's add button opens it with the library's pid
        app.open(MeasureAddCustomTaskActivity.class, new Intent().putExtra("pid", "6101"));
        app.type("et_task_name_measure_add_custom_task", "阳台栏杆高度").type("et_standard_value_measure_add_custom_task", "1100")
                .type("et_error_left_measure_add_custom_task", "0").type("et_error_right_measure_add_custom_task", "10")
                .type("et_units_measure_add_custom_task", "mm").type("et_min_measure_qushu_measure_add_custom_task", "2")
                .type("et_min_measure_point_measure_add_custom_task", "3");
        // The submit button sits at the bottom of a ScrollView. Scrolling to the end first puts it
        // on screen so the taps land.
        View add = app.byId("bt_submit_measure_add_custom_task");
        ((ScrollView) add.getParent().getParent()).fullScroll(View.FOCUS_DOWN);
        // Two taps in a row must produce one request: the first tap has to block the second before
        // the reply comes back.
        app.run(100).tap(add).tap(add);
        app.until(() -> AppDriver.backend().last("addActualMeasureCustomItem") != null, 5000).run(500);
        // Exactly one request is counted, after a wait of 500 ms more for a late second request.
        assertEquals(1, AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("addActualMeasureCustomItem")).count());
    }

    @Test
    public void aLoneDotAsAMeasuredValueIsRefusedAndNothingIsSent() {
        // One area is enough here because the test only enters data and never finishes the task.
        AppDriver app = taskDetails(task(1, 1, 1));
        app.click("iv_add_data_measure_task_details").until(MeasureAddInfoActivity.class, 5000);
        app.type("et_design_value_measure_add_info_head", "2").type("et_left_value_measure_add_info_head", "1")
                .type("et_right_value_measure_add_info_head", "1");
        // Every EditText under the data container is collected and filled with 3, so only the
        // first value is invalid.
        List<EditText> values = AppDriver.all(app.byId("ll_data_measure_add_info"), EditText.class);
        for (EditText value : values) {
            value.setText("3");
        }
        // A lone dot cannot be read as a number, so submitting must fail on this one field alone.
        values.get(0).setText(".");
        app.click("提交").run(300);
        // The value is refused locally: no area is added and the data screen stays open.
        assertEquals("测试点的值无效", AppDriver.toast());
        assertNull(AppDriver.backend().last("addActualMeasureArea"));
        assertTrue(app.current() instanceof MeasureAddInfoActivity);
    }

    @Test
    public void badgesCountTasksByCondition() {
        // Authorization 0 still opens the plain node list, as authorization 1 does.
        AppDriver.backend().answer("getActualMeasureAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":0}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        app.click("iv_middle_left").until(MeasureNodeListActivity.class, 5000);
        app.until(() -> app.byId("rl_count3").isShown(), 5000);
        // The backlog count is asked for group 301 with 1 as the last path segment.
        assertTrue(AppDriver.backend().last("getActualBacklogCount").path.endsWith("/getActualBacklogCount/301/1"));
        assertEquals("2", ((TextView) app.byId("tv_count0")).getText().toString());
        assertEquals("5", ((TextView) app.byId("tv_count3")).getText().toString());
        assertFalse(app.byId("rl_count1").isShown());
        assertFalse(app.byId("rl_count2").isShown());
    }

    @Test
    public void organiserOpensTheOrganiserScreenAndOthersAreRefused() {
        AppDriver.backend().answer("getActualMeasureAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":2}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        app.click("iv_middle_left").until(MeasureZuzhirenNodeListActivity.class, 5000);
        // The organiser screen receives the authorization value as the authority extra.
        assertEquals(2, app.current().getIntent().getIntExtra("authority", -1));

        app.back().until(ProjectWorkActivity.class, 5000);
        AppDriver.backend().answer("getActualMeasureAuthorization", "{\"errcode\":200,\"msg\":{\"authorization\":-1}}");
        // The second answer, -1, is used on the next tap. A second passes so that any screen
        // change would already have happened.
        app.click("iv_middle_left").run(1000);
        assertTrue(app.current() instanceof ProjectWorkActivity);
        // A refused user stays on the process-control page with the no-permission toast.
        assertTrue(app.texts().contains("toast: 没有操作权限，不可进入该模块"));
    }
}
