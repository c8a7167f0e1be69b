/*
 * Walks the archive of historical project data. historyMain logs in, reaches the history main
 * screen through the completion-acceptance menu and answers its support check and building list.
 * chooseFloor then picks a building through the floor list and returns. Tests branch from there
 * into document types, contractors and nodes, while taskFiles and a few others open a deeper
 * screen directly with its extras. Answers are set before the tap that triggers their request, and
 * several tests re-answer the same endpoint between steps so that a later request gets different
 * data.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.base.project.historydata.PhoneDocumentActivity;
import com.mellania.ejianli.base.project.historydata.TaskDetail;
import com.mellania.ejianli.base.project.updatehistorydata.FileAboutFileActivity;
import com.mellania.ejianli.base.project.updatehistorydata.HistoryDataWebViewActivity;
import com.mellania.ejianli.base.project.updatehistorydata.TaskIndependenceDataActivity;
import com.mellania.ejianli.project.tasklist.JLTaskListActivity;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.ui.newhostory.NewConstructionUnitListActivity;
import com.mellania.ejianli.ui.newhostory.NewDataListActivity;
import com.mellania.ejianli.ui.newhostory.NewNodeListActivity;
import com.mellania.ejianli.utils.SpUtils;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Browse historical project data and archived documents. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }

    /** Logs in and opens 竣工验收管理 → 档案 (the history main screen). */
    private static AppDriver historyMain() {
        BackendStub backend = AppDriver.backend();
        // Support 0 goes with the commission archive entry staying hidden, which
        // everyArchiveNeedsAFloorChosenFirst checks.
        backend.answer("isSupportBj", "{\"errcode\":200,\"msg\":{\"support\":0,\"canReport\":0}}");
        backend.answer("getProjectsOfUnit", """
                {"errcode":200,"msg":{"projects":[{"project_id":501,"name":"3号楼","type":1,"status":1},{"project_id":502,"name":"5号楼","type":1,"status":1}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.click("竣工验收管理");
        app.until(ProjectWorkActivity.class, 5000);
        app.click("iv_survey_report");
        app.until(HistoryMainActivity.class, 5000);
        // Waiting for the support request and then running 200 ms lets its reply reach the screen
        // before the caller taps anything.
        app.until(() -> backend.last("isSupportBj") != null, 5000);
        app.run(200);
        return app;
    }

    private static void chooseFloor(AppDriver app, String floor) {
        app.click("ll_choose_project");
        // The floor list must show the given name before it is tapped; the building chosen there
        // is what the archive entries then act on.
        app.until(FloorList_mian.class, 5000);
        app.until(() -> app.texts().contains(floor), 5000);
        app.click(floor);
        app.until(HistoryMainActivity.class, 5000);
    }

    @Test
    public void engineerOpensAnArchivedRecordOfAFloorByDataType() {
        BackendStub backend = AppDriver.backend();
        AppDriver app = historyMain();
        assertEquals("301", backend.last("isSupportBj").query.get("project_group_id"));
        chooseFloor(app, "3号楼");
        assertTrue(app.texts().contains("3号楼"));
        // Choosing 3号楼 stores its project id, 501 in the building list reply, under projectid in
        // the app's preferences.
        assertEquals("501", SpUtils.getInstance(app.current()).get("projectid", null));

        backend.answer("getPhoneDocuments", """
                {"errcode":200,"msg":{"documents":[{"template_type_id":"C","name":"施工资料","is_root":1},
                 {"template_type_id":"E","name":"监理资料","is_root":1}]}}
                """);
        app.click("iv_data");
        app.until(NewDataListActivity.class, 5000);
        app.until(() -> app.texts().contains("施工资料"), 5000);

        // getPhoneDocuments is answered again before the tap, so the request for the chosen type's
        // children gets the child list instead of the root list.
        backend.answer("getPhoneDocuments", """
                {"errcode":200,"msg":{"documents":[{"template_type_id":"C7","name":"旁站记录","model":"1","originated":"2"}]}}
                """);
        backend.answer("taskFilesOfDoc", """
                {"errcode":200,"msg":{"totalPage":"1","totalRecorder":"1","curPage":"1","files":[
                 {"task_mime_id":"7001","type":"5","name":"旁站记录表-0601","mime":"http://api.example/yygc/files/pz0601.html",
                  "code_name":"PZ-01","user_name":"王磊","insert_time":"1717200000"}]}}
                """);
        backend.answer("getDocumentMimes", "{\"errcode\":200,\"msg\":{\"totalPage\":\"0\",\"files\":[]}}");
        app.click("施工资料");
        app.until(PhoneDocumentActivity.class, 5000);
        app.until(() -> app.texts().contains("旁站记录"), 5000);
        // Of the recorded document requests, the first one that has a parent_type must name C, the
        // tapped root type; orElseThrow fails the test if none has one.
        assertEquals("C", backend.requests().stream().filter(r -> r.endpoint.equals("getPhoneDocuments")
                && r.query.containsKey("parent_type")).findFirst().orElseThrow().query.get("parent_type"));

        // the one document type's row (its name is also the title)
        app.until(() -> ((ListView) app.byId("lv_base_listview")).getChildCount() > 0, 5000);
        // The row is tapped as a view once the list has laid out at least one child, since
        // getChildAt(0) returns null before that.
        app.click(((ListView) app.byId("lv_base_listview")).getChildAt(0));
        app.until(TaskIndependenceDataActivity.class, 5000);
        app.until(() -> app.texts().contains("文件名：旁站记录表-0601"), 5000);
        assertTrue(app.texts().contains("上传人：王磊"));
        BackendStub.Request files = backend.last("taskFilesOfDoc");
        // The task files are asked for the chosen building 501, the tapped type C7 and page 1.
        assertEquals("501", files.query.get("project_id"));
        assertEquals("C7", files.query.get("template_type_id"));
        assertEquals("1", files.query.get("pageIndex"));

        app.click("文件名：旁站记录表-0601");
        HistoryDataWebViewActivity web = app.until(HistoryDataWebViewActivity.class, 5000);
        // The file row hands the viewer that file's own URL and task_mime_id, not those of its
        // type.
        assertEquals("http://api.example/yygc/files/pz0601.html", web.getIntent().getStringExtra("url"));
        assertEquals("7001", web.getIntent().getStringExtra("task_mime_id"));
    }

    @Test
    public void everyArchiveNeedsAFloorChosenFirst() {
        BackendStub backend = AppDriver.backend();
        AppDriver app = historyMain();

        for (String entry : new String[] {"iv_data", "iv_jianli", "iv_unit"}) {
            // The toast record is reset before each tap so the assertion sees that tap's toast,
            // not an earlier one; entry is the assertion message, naming the icon that failed.
            ShadowToast.reset();
            app.click(entry);
            assertEquals(entry, "请先选择单体", ShadowToast.getTextOfLatestToast());
            assertTrue(app.current() instanceof HistoryMainActivity);
        }
        ShadowToast.reset();
        // The right-hand title button is held to the same rule as the three archive icons.
        app.click("iv_base_right1");
        assertEquals("请先选择单体", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof HistoryMainActivity);
        // the commission archive is offered only where the project supports it
        assertTrue(!app.byId("iv_jainwei_guidang").isShown());
    }

    @Test
    public void unitRouteListsTheFloorsContractorsAndOpensOnesNodes() {
        BackendStub backend = AppDriver.backend();
        AppDriver app = historyMain();
        chooseFloor(app, "3号楼");

        backend.answer("getPackageUnitsOfProject", """
                {"errcode":200,"msg":{"totalPackage":{"unit_id":202,"name":"示例建设集团"},
                 "subPackages":[{"unit_id":206,"name":"示例幕墙公司"}]}}
                """);
        backend.answer("getTopCodesOfUnit", """
                {"errcode":200,"msg":{"codes":[{"project_id":501,"code_tree_id":"3001","name":"幕墙工程","status":1,"is_hide":0,"unit_id":206}]}}
                """);
        app.click("iv_unit");
        app.until(NewConstructionUnitListActivity.class, 5000);
        app.until(() -> app.texts().contains("示例幕墙公司"), 5000);
        // The building id goes in the path, not the query.
        assertTrue(backend.last("getPackageUnitsOfProject").path.endsWith("/getPackageUnitsOfProject/501"));
        assertTrue(app.texts().contains("示例建设集团"));

        app.click("示例幕墙公司");
        app.until(NewNodeListActivity.class, 5000);
        app.until(() -> app.texts().contains("幕墙工程"), 5000);
        // Nodes are fetched for building 501 and the tapped subcontractor 206, both in the path,
        // with status 1 in the query.
        assertTrue(backend.last("getTopCodesOfUnit").path.endsWith("/getTopCodesOfUnit/501/206"));
        assertEquals("1", backend.last("getTopCodesOfUnit").query.get("status"));
    }

    @Test
    public void aTotalContractorWithoutSubcontractorsIsListed() {
        BackendStub backend = AppDriver.backend();
        AppDriver app = historyMain();
        chooseFloor(app, "3号楼");

        // The reply has no subPackages member at all; the total contractor must still be listed
        // and the no-data view must stay hidden.
        backend.answer("getPackageUnitsOfProject", """
                {"errcode":200,"msg":{"totalPackage":{"unit_id":202,"name":"示例建设集团"}}}
                """);
        app.click("iv_unit");
        app.until(NewConstructionUnitListActivity.class, 5000);
        app.until(() -> backend.last("getPackageUnitsOfProject") != null, 5000);
        app.until(() -> app.texts().contains("示例建设集团"), 5000);
        assertFalse(app.byId("ll_base_no_data").isShown());
    }

    /** A document type's task files (task tab), opened as the archive's document list opens them. */
    private static AppDriver taskFiles(String files) {
        BackendStub backend = AppDriver.backend();
        // Opens the task tab of type C7 for building 501 with the given reply; the wait for
        // 监理日志-0601 is met only if the reply passed in includes LOG_0601.
        backend.answer("taskFilesOfDoc", files);
        backend.answer("getDocumentMimes", "{\"errcode\":200,\"msg\":{\"totalPage\":\"0\",\"files\":[]}}");
        AppDriver app = AppDriver.loggedIn();
        app.open(TaskIndependenceDataActivity.class, new Intent().putExtra("project_id", "501").putExtra("template_type_id", "C7"));
        app.until(() -> app.texts(true).contains("文件名：监理日志-0601"), 5000);
        return app;
    }

    private static final String LOG_0601 = """
            {"task_mime_id":"7002","type":"12","name":"监理日志-0601","mime":"http://api.example/yygc/files/rz0601.doc",
             "user_name":"王磊","insert_time":"1717200000"}""";

    @Test
    public void pullingToRefreshAfterTheLastPageLetsTheNextPageLoad() {
        BackendStub backend = AppDriver.backend();
        // With totalPage 1 there is no further page, so the load-more row must be absent.
        AppDriver app = taskFiles("{\"errcode\":200,\"msg\":{\"totalPage\":\"1\",\"files\":[" + LOG_0601 + "]}}");
        assertFalse(app.texts(true).contains("查看更多"));

        // meanwhile a second page has been filed
        backend.answer("taskFilesOfDoc", "{\"errcode\":200,\"msg\":{\"totalPage\":\"2\",\"files\":[" + LOG_0601 + "]}}");
        // Dragging the list down 400 px pulls to refresh, which must issue a second taskFilesOfDoc
        // request and pick up totalPage 2.
        app.drag(app.byId("xlv_base"), 400);
        app.until(() -> backend.requests().stream().filter(r -> r.endpoint.equals("taskFilesOfDoc")).count() == 2, 5000);
        app.until(() -> app.texts(true).contains("查看更多"), 5000);
        app.click("查看更多");
        // Load more after the refresh must ask for pageIndex 2.
        app.until(() -> "2".equals(backend.last("taskFilesOfDoc").query.get("pageIndex")), 5000);
    }

    @Test
    public void relatedAttachmentsOfAFileWithNoOtherShowNoData() {
        BackendStub backend = AppDriver.backend();
        AppDriver app = taskFiles("{\"errcode\":200,\"msg\":{\"totalPage\":\"1\",\"files\":[" + LOG_0601 + "]}}");
        // the file's task has this one attachment only
        backend.answer("getTaskMimesByFile", "{\"errcode\":200,\"msg\":{\"mimes\":[" + LOG_0601 + "],\"maps\":[]}}");
        app.click("文件名：监理日志-0601");
        app.click("查看相关附件");
        app.until(FileAboutFileActivity.class, 5000);
        app.until(() -> backend.last("getTaskMimesByFile") != null, 5000);
        app.run(500);
        // The related-files request is keyed by the tapped file's task_mime_id, 7002; the reply
        // holds only that file itself and no maps, and the screen must show its no-data view.
        assertEquals("7002", backend.last("getTaskMimesByFile").query.get("task_mime_id"));
        assertTrue(app.byId("ll_base_no_data").isShown());
    }

    @Test
    public void archivedTaskShowsItsWorkTablesAndTheirArchive() {
        BackendStub backend = AppDriver.backend();
        // Of the three templates only 12 has pictures and a template type; 11 has an empty file.
        backend.answer("getTaskResult", """
                {"errcode":200,"msg":{"task":{"task_name":"三层顶板钢筋验收","result":"钢筋间距符合要求","task_belong":0,
                 "users":[{"name":"王磊"}],"templates":[
                 {"template_id":11,"name":"检查要点","file":""},
                 {"template_id":12,"name":"钢筋隐蔽验收记录","file":"http://api.example/yygc/files/gj12.xlsx","template_type_id":"C5",
                  "template_type_name":"隐蔽工程验收记录","mimes":[{"template_id":12,"name":"钢筋隐蔽验收照片",
                  "mime":"http://api.example/yygc/files/gj12.jpg","type":1,"template_type_id":"C5"}]},
                 {"template_id":13,"name":"旁站记录","file":"http://api.example/yygc/files/pz13.xlsx"}]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        // riskId is the task id, expected as the last path segment of getTaskResult.
        app.open(TaskDetail.class, new Intent().putExtra("riskId", "9001"));
        app.until(() -> app.texts().contains("钢筋隐蔽验收照片"), 5000);
        assertTrue(backend.last("getTaskResult").path.endsWith("/getTaskResult/9001"));
        // The task's result is shown after the 详情描述： prefix.
        assertTrue(app.texts().contains("详情描述：钢筋间距符合要求"));

        // the listed table's archive, not the first template's
        app.longClick("钢筋隐蔽验收照片");
        app.until(() -> app.texts().contains("隐蔽工程验收记录"), 5000);
    }

    @Test
    public void aGarbledNextPageOfSupervisionTasksIsAskedForAgain() {
        BackendStub backend = AppDriver.backend();
        // Page 1 of three shows the load-more row.
        backend.answer("getPhoneTasksBySearch", """
                {"errcode":200,"msg":{"totalPage":3,"tasks":[{"project_task_id":9001,"name":"三层顶板钢筋验收","code_name":"主体结构","is_finish":0}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(JLTaskListActivity.class, new Intent().putExtra("projectId", "501").putExtra("name", "3号楼"));
        app.until(() -> app.texts(true).contains("查看更多"), 5000);

        // The next reply has no msg at all; the page it asked for must not count as loaded.
        backend.answer("getPhoneTasksBySearch", "{\"errcode\":200}");
        app.click("查看更多");
        // After page 2 is requested, 300 ms lets the bad reply be handled before load more is
        // tapped again.
        app.until(() -> "2".equals(backend.last("getPhoneTasksBySearch").query.get("pageIndex")), 5000).run(300);
        app.click("查看更多");
        // the 全部 tab's second page, again
        app.until(() -> backend.requests().stream().filter(r -> r.endpoint.equals("getPhoneTasksBySearch")
                && "2".equals(r.query.get("pageIndex")) && "-1".equals(r.query.get("condition"))).count() == 2, 5000);
        // The first page's task must survive the bad reply.
        assertTrue(app.texts(true).contains("三层顶板钢筋验收"));
    }
}
