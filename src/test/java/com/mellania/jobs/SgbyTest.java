/*
 * Robolectric tests that drive the app through AppDriver against a BackendStub, which returns a
 * canned answer per endpoint, covering the supervisor's side of construction inspection requests.
 * setUp clears the stub and answers the four endpoints every path needs, so each test starts with
 * one project, one task and one task result. A test that needs other data replaces an answer
 * before it navigates. summary() goes from the home to the supervisor's task list, and
 * requestDetail() goes on from that list to the request detail, so they are called in that order.
 * textIn finds a label by exact text inside one page's view tree.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.dailymanager.DataBaoyanHuizongActivity;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.jlhl.task.JianliBaoyanExcuteActivity;
import com.mellania.ejianli.ui.jlhl.task.JianliBaoyanHuizongTaskListAcitivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanExecuteTaskActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Construction-side inspection requests (施工报验): submit, supervisor checks, sign summaries. */
@RunWith(RobolectricTestRunner.class)
public class SgbyTest {

    @Before
    public void setUp() {
        // Clearing first stops recorded requests and answers of an earlier test from showing up in
        // the last() and requests() lookups below.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getProjectsOfUnit", """
                {"errcode":200,"msg":{"projects":[{"project_id":5001,"name":"3号楼"}]}}""");
        // These four counts feed the tab badges checked in
        // badgesShowEachTabsCountAndFiltersReloadTheLists; cond8 is 0, so its badge must not
        // appear.
        AppDriver.backend().answer("getInspectBacklogCount", """
                {"errcode":200,"msg":{"inspect":{"cond7":1,"cond2":6,"cond8":0,"cond3":2}}}""");
        // project_task_id 4201 is the id the tests later expect in the getTaskResult path and in
        // the assign and reject bodies.
        AppDriver.backend().answer("getSupervisorInspectTasks", """
                {"errcode":200,"msg":{"totalPage":1,"tasks":[{"project_task_id":"4201","user_task_id":"5201","name":"二层梁板钢筋隐蔽",
                  "code_name":"主体/实施/钢筋","speciaty_code_id":1,"unit_name":"华建总承包公司","inspection_time":"1718000000"}]}}""");
        AppDriver.backend().answer("getTaskResult", """
                {"errcode":200,"msg":{"task":{"project_task_id":"4201","task_name":"二层梁板钢筋隐蔽","code_name":"主体/实施/钢筋",
                  "inspection_user_name":"王磊","inspection_time":"1718000000","inspection_comment":"自检合格，申请验收","files":[],"inspectFiles":[]}}}""");
    }

    /** From the home: 工程互联, 施工报验, the building asked for first, the supervisor's summary. */
    private static AppDriver summary() {
        AppDriver app = AppDriver.loggedIn();
        app.click("工程互联").until(InProjectDetails.class, 5000);
        app.click("施工报验").until(FloorList_mian.class, 5000);
        // The project list loads asynchronously, so the click has to wait for the building's name
        // or it would find no view.
        app.until(() -> app.texts().contains("3号楼"), 5000);
        app.click("3号楼").until(JianliBaoyanHuizongTaskListAcitivity.class, 5000);
        app.until(() -> app.texts().contains("二层梁板钢筋隐蔽"), 5000);
        return app;
    }

    /** The request of the construction side on the 施工报验 tab, opened for its detail. */
    private static AppDriver requestDetail(AppDriver app) {
        // Switching to this tab sends a list request with condition=1, and waiting for that
        // request makes sure the second page has data before it is searched.
        app.click("施工报验");
        app.until(() -> AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getSupervisorInspectTasks")
                && "1".equals(r.query.get("condition"))), 5000);
        JianliBaoyanHuizongTaskListAcitivity list = (JianliBaoyanHuizongTaskListAcitivity) app.current();
        // The task name can appear on both tab pages, so the search is limited to the fragment at
        // index 1, the 施工报验 page; a plain text click could hit the first page's row instead.
        android.view.View page = list.getSupportFragmentManager().getFragments().get(1).getView();
        app.click(textIn(page, "二层梁板钢筋隐蔽")).until(() -> app.texts().contains("查看报验详情"), 5000);
        app.click("查看报验详情").until(JianliBaoyanExcuteActivity.class, 5000);
        app.until(() -> app.texts().contains("自检合格，申请验收"), 5000);
        return app;
    }

    /**
     * Depth-first search that returns the first TextView whose text equals text exactly, or null
     * when no view in the tree matches.
     */
    private static android.widget.TextView textIn(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return (android.widget.TextView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.TextView found = textIn(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void supervisorTakesOnAnInspectionRequestOfTheConstructionSide() throws Exception {
        AppDriver app = summary();
        // The backlog count is requested for the project chosen in summary(), 5001, passed as a
        // path segment.
        assertTrue(AppDriver.backend().last("getInspectBacklogCount").path.endsWith("/getInspectBacklogCount/5001"));
        // The canned task's speciaty_code_id of 1 is shown as the 土建 specialty.
        assertTrue(app.texts().contains("专业:  土建"));
        assertTrue(app.texts().contains("报验方:华建总承包公司"));
        // The list request with condition=0 is the one made when the summary opened; get() fails
        // the test if there was no such request.
        BackendStub.Request own = AppDriver.backend().requests().stream()
                .filter(r -> r.endpoint.equals("getSupervisorInspectTasks") && "0".equals(r.query.get("condition"))).findFirst().get();
        assertEquals("5001", own.query.get("project_id"));
        assertEquals("-1", own.query.get("constructor_visible"));

        requestDetail(app);
        assertTrue(AppDriver.backend().last("getTaskResult").path.endsWith("/getTaskResult/4201"));
        assertEquals("1", AppDriver.backend().last("getTaskResult").query.get("inspect_alone"));
        // The answer is registered before the click because bt_excute sends assignSelfTask at
        // once.
        AppDriver.backend().answer("assignSelfTask", "{\"errcode\":200,\"msg\":{\"user_task_id\":5301}}");
        app.click("bt_excute").until(ShigongbaoyanExecuteTaskActivity.class, 5000);
        BackendStub.Request take = AppDriver.backend().last("assignSelfTask");
        assertEquals("POST", take.method);
        assertEquals("4201", new JSONObject(take.json).getString("project_task_id"));
        // The numeric user_task_id 5301 from the response reaches the execute screen as the string
        // extra userTaskId.
        assertEquals("5301", app.current().getIntent().getStringExtra("userTaskId"));
        assertTrue(app.texts().contains("toast: 分配成功"));
    }

    @Test
    public void supervisorRejectsARequestOnlyWithAReason() throws Exception {
        AppDriver app = requestDetail(summary());
        app.click("bt_reject");
        // Confirming the dialog with an empty reason shows a toast and sends nothing, so last()
        // still returns null.
        app.click("tv_right_bt_base_dialog_edit");
        assertTrue(app.texts().contains("toast: 驳回原因不能为空"));
        assertNull(AppDriver.backend().last("rejectInspectTask"));

        ((EditText) app.byId("et_base_dialog_edit")).setText("钢筋间距不符合设计");
        AppDriver.backend().answer("rejectInspectTask", "{\"errcode\":200,\"msg\":{}}");
        // After a successful reject the app goes back to the summary list.
        app.click("tv_right_bt_base_dialog_edit").until(JianliBaoyanHuizongTaskListAcitivity.class, 5000);
        BackendStub.Request reject = AppDriver.backend().last("rejectInspectTask");
        assertEquals("PUT", reject.method);
        JSONObject body = new JSONObject(reject.json);
        assertEquals("4201", body.getString("project_task_id"));
        assertEquals("钢筋间距不符合设计", body.getString("inspection_reject_cause"));
    }

    @Test
    public void badgesShowEachTabsCountAndFiltersReloadTheLists() {
        AppDriver app = summary();
        assertTrue(app.texts().contains("1"));
        assertTrue(app.texts().contains("6"));
        assertTrue(app.texts().contains("2"));
        // 0 is cond8's count, and a zero badge must not appear anywhere among the texts.
        assertFalse(app.texts().contains("0"));
        // Counting list requests before the filter click lets the wait below detect the reload
        // without relying on the order of requests.
        int before = (int) AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getSupervisorInspectTasks")).count();
        app.click("重点检查");
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getSupervisorInspectTasks")).count() > before, 5000);
        // The 重点检查 filter reloads with constructor_visible=2, where the summary's first load used
        // -1.
        assertEquals("2", AppDriver.backend().last("getSupervisorInspectTasks").query.get("constructor_visible"));
        assertFalse(app.byId("hs_type").isShown());
    }

    @Test
    public void theHomesInspectionSummaryOpensWithItsBadgesAndSwitchesTabs() {
        // Only the home's inspection summary uses this endpoint, so it is answered here and not in
        // setUp.
        AppDriver.backend().answer("getGeneralInspectionCount", """
                {"errcode":200,"msg":{"count":{"total":3,"cv1":0,"cv2":2,"cv4":0,"cv5":0}}}""");
        AppDriver app = AppDriver.loggedInAs(17);
        app.click("ll_inspection_task").until(DataBaoyanHuizongActivity.class, 5000);
        // Waiting until the total of 3 is shown ensures the counts have arrived before cv2's value
        // of 2 is checked.
        app.until(() -> app.texts(true).contains("3"), 5000);
        assertTrue(app.texts(true).contains("2"));
        // The tab is the parent layout of its label, and its child at index 1 is the underline
        // that the assertion expects to be visible.
        android.widget.LinearLayout tab = (android.widget.LinearLayout) app.byText("重点检查").getParent();
        app.click(tab);
        assertTrue("the tapped tab is underlined", tab.getChildAt(1).isShown());
    }

    @Test
    public void aReloadedDetailShowsEachPictureOfTheRequestOnce() {
        // Two picture files, so the picture strip should hold exactly two children.
        AppDriver.backend().answer("getTaskResult", """
                {"errcode":200,"msg":{"task":{"project_task_id":"4201","task_name":"二层梁板钢筋隐蔽","code_name":"主体/实施/钢筋",
                  "inspection_user_name":"王磊","inspection_time":"1718000000","inspection_comment":"自检合格，申请验收",
                  "files":[{"type":1,"mime":"http://api.example/img/a.jpg"},{"type":1,"mime":"http://api.example/img/b.jpg"}],"inspectFiles":[]}}}""");
        AppDriver app = requestDetail(summary());
        android.widget.LinearLayout strip = (android.widget.LinearLayout) app.byId("ll_pic_list");
        assertEquals(2, strip.getChildCount());
        ((JianliBaoyanExcuteActivity) app.current()).onReloadClick();
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getTaskResult")).count() == 2, 5000);
        // Seeing the second request is not enough, so one more second of running lets its response
        // be rendered before the children are counted.
        app.run(1000);
        assertEquals(2, ((android.widget.LinearLayout) app.byId("ll_pic_list")).getChildCount());
    }

    @Test
    public void aRequestWithoutANoteShowsAnEmptyNote() {
        // This answer has no inspection_comment, so the note field must end up empty.
        AppDriver.backend().answer("getTaskResult", """
                {"errcode":200,"msg":{"task":{"project_task_id":"4201","task_name":"二层梁板钢筋隐蔽","code_name":"主体/实施/钢筋",
                  "inspection_user_name":"王磊","inspection_time":"1718000000","files":[],"inspectFiles":[]}}}""");
        AppDriver app = summary();
        // These steps repeat requestDetail, except that the final wait is on the inspector's name,
        // because requestDetail waits for comment text that this answer lacks.
        app.click("施工报验");
        app.until(() -> AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getSupervisorInspectTasks")
                && "1".equals(r.query.get("condition"))), 5000);
        JianliBaoyanHuizongTaskListAcitivity list = (JianliBaoyanHuizongTaskListAcitivity) app.current();
        android.view.View page = list.getSupportFragmentManager().getFragments().get(1).getView();
        app.click(textIn(page, "二层梁板钢筋隐蔽")).until(() -> app.texts().contains("查看报验详情"), 5000);
        app.click("查看报验详情").until(JianliBaoyanExcuteActivity.class, 5000);
        app.until(() -> app.texts().contains("王磊"), 5000);
        assertEquals("", ((EditText) app.byId("edt_note")).getText().toString());
    }
}
