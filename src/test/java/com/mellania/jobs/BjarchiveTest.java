/*
 * Tests of archiving documents to the commission. commissionTemplates logs in, answers the support
 * check and the top template list, and opens the commission's template screen. reportableFiles
 * adds the three-file list and opens the reportable files. scrollTo and tick then work on the rows
 * of that list, and each test checks the report request's method, token and form.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.jlhl.task.JianweiWebViewActivity;
import com.mellania.ejianli.ui.newhostory.CanReportBjMimesActivity;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.ArchiveListActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.NewConstructionCommitteeArchivedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Archive documents to the Beijing construction commission. */
@RunWith(RobolectricTestRunner.class)
public class BjarchiveTest {

    /**
     * One top-level folder (id 12) and the add and detail URLs that records later hand to the web
     * form.
     */
    private static final String TOP_TEMPLATES = """
            {"errcode":200,"msg":{"template_add_api":"http://api.example/yygc/jw/add","template_detail_api":"http://api.example/yygc/jw/detail",
             "templateLists":[{"bj_template_id":12,"parent_id":-1,"type":2,"template_name":"施工管理资料","project_must":0}]}}
            """;

    /** Three files the commission may take: two with a number and a linked building, one without a number. */
    private static final String REPORTABLE = """
            {"errcode":200,"msg":{"totalRecorder":3,"curPage":1,"totalPage":1,"bj_mimes":[
             {"bj_mime_id":7101,"mime_name":"开工报告","id_value":"C1-001","project_must":0,"project_id":"501","bj_project_id":"BJ-88","insert_user_name":"王磊","insert_time":1717200000},
             {"bj_mime_id":7102,"mime_name":"施工组织设计","id_value":"C2-004","project_must":0,"project_id":"501","bj_project_id":"BJ-88","insert_user_name":"王磊","insert_time":1717200000},
             {"bj_mime_id":7103,"mime_name":"技术交底记录","id_value":"","project_must":0,"project_id":"501","bj_project_id":"BJ-88","insert_user_name":"王磊","insert_time":1717200000}]}}
            """;

    @Before
    public void setUp() {
        // Clears answers and requests so counts and last() see this test only.
        AppDriver.backend().clear();
    }

    /** Logs in, opens 竣工验收管理 → 档案 on a project that reports to the commission, and its 建委归档 entry. */
    private static AppDriver commissionTemplates() {
        BackendStub backend = AppDriver.backend();
        // support and canReport set to 1 make the archive entry appear; the helper waits for it to
        // be shown before clicking.
        backend.answer("isSupportBj", "{\"errcode\":200,\"msg\":{\"support\":1,\"canReport\":1}}");
        backend.answer("getDigTemplateLists", TOP_TEMPLATES);
        AppDriver app = AppDriver.loggedIn();
        app.click("竣工验收管理");
        app.until(ProjectWorkActivity.class, 5000);
        app.click("iv_survey_report");
        app.until(HistoryMainActivity.class, 5000);
        app.until(() -> app.byId("iv_jainwei_guidang").isShown(), 5000);
        app.click("iv_jainwei_guidang");
        app.until(NewConstructionCommitteeArchivedActivity.class, 5000);
        app.until(() -> app.texts().contains("施工管理资料"), 5000);
        // the top level asks without a parent
        assertNull(backend.last("getDigTemplateLists").query.get("parent_id"));
        return app;
    }

    /** From the templates, the 建委归档 button: the files that can go to the commission. */
    private static AppDriver reportableFiles() {
        // Queued before navigating, since the list is fetched as soon as its screen opens.
        AppDriver.backend().answer("getCanReportBjMimes", REPORTABLE);
        AppDriver app = commissionTemplates();
        app.click("建委归档");
        app.until(CanReportBjMimesActivity.class, 5000);
        app.until(() -> app.texts().contains("开工报告"), 5000);
        return app;
    }

    /** Scrolls the file list to a file (its position in the reply), as a user does. */
    private static void scrollTo(AppDriver app, int position) {
        ((ListView) app.byId("xlv")).setSelection(position + 1);
        // The selection above is one past the reply index, e.g. index 2 selects list row 3;
        // run(100) lets the row be laid out before texts are read.
        app.run(100);
    }

    /** Ticks a file's box, as a user taps it. */
    private static void tick(AppDriver app, String fileName) {
        // Walks up from the label to the row whose parent is the list, then finds that row's own
        // checkbox so another row's box is not ticked.
        View row = app.byText(fileName);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        ((CheckBox) row.findViewById(idOf(app, "cb"))).performClick();
        app.run(100);
    }

    private static int idOf(AppDriver app, String name) {
        // Looks the id up by name in the app's package; an unknown name gives 0.
        return app.current().getResources().getIdentifier(name, "id", "com.mellania");
    }

    @Test
    public void allReportableFilesGoToTheCommissionAtOnce() {
        BackendStub backend = AppDriver.backend();
        // The totals in this reply make up the toast checked after the report.
        backend.answer("reportTemplateMimes", "{\"errcode\":200,\"msg\":{\"total\":2,\"success\":2,\"fail\":0}}");
        AppDriver app = reportableFiles();

        BackendStub.Request list = backend.last("getCanReportBjMimes");
        // The file list is asked for the session's project group, starting at page 1.
        assertEquals("301", list.query.get("project_group_id"));
        assertEquals("1", list.query.get("pageIndex"));
        // the file without a number can't go and asks for one
        scrollTo(app, 2);
        // File 7103 has an empty id_value, so it shows a request for a number instead of a
        // checkbox choice.
        assertTrue(app.texts().contains("无编号信息"));

        ((CheckBox) app.byId("cb_all_check")).performClick();
        app.run(100);
        // Select-all ticks only files with a number: of three files, one has none, so the count is
        // 2.
        assertEquals("2", ((android.widget.TextView) app.byId("tv_num")).getText().toString());
        app.click("tv_archive");
        app.until(() -> backend.last("reportTemplateMimes") != null, 5000);
        BackendStub.Request report = backend.last("reportTemplateMimes");
        // Reporting uses PUT with the token and the chosen ids in the form.
        assertEquals("PUT", report.method);
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", report.authorization);
        assertEquals("301", report.form.get("project_group_id"));
        String ids = report.form.get("bj_mime_ids");
        // Only membership is checked here; the exact id format is checked in the single-file test.
        assertTrue(ids, ids.contains("7101") && ids.contains("7102") && !ids.contains("7103"));
        // The toast combines the reply's total, success and fail counts in that order.
        app.until(() -> ShadowToast.showedToast("上传归档数量：2归档成功数量：2归档失败数量：0"), 5000);
        // the list is fetched again after the report
        app.until(() -> backend.requests().stream().filter(r -> r.endpoint.equals("getCanReportBjMimes")).count() == 2, 5000);
    }

    @Test
    public void onlyTheTickedFileIsReportedAndNoneIsRefused() {
        BackendStub backend = AppDriver.backend();
        backend.answer("reportTemplateMimes", "{\"errcode\":200,\"msg\":{\"total\":1,\"success\":1,\"fail\":0}}");
        AppDriver app = reportableFiles();

        // With nothing ticked, the archive button only toasts, and the wait confirms no request
        // follows.
        app.click("tv_archive");
        assertEquals("请选择归档文件", ShadowToast.getTextOfLatestToast());
        app.run(200);
        assertNull(backend.last("reportTemplateMimes"));

        scrollTo(app, 1);
        tick(app, "施工组织设计");
        app.click("tv_archive");
        app.until(() -> backend.last("reportTemplateMimes") != null, 5000);
        // A single ticked file is sent as a one-element bracketed list.
        assertEquals("[7102]", backend.last("reportTemplateMimes").form.get("bj_mime_ids"));
    }

    @Test
    public void aTemplateFolderLeadsToItsRecordsAndAnUnarchivedOneOpensForFilling() {
        BackendStub backend = AppDriver.backend();
        AppDriver app = commissionTemplates();

        // The second level: one template (31) under folder 12, queued before the folder is
        // clicked.
        backend.answer("getDigTemplateLists", """
                {"errcode":200,"msg":{"template_add_api":"http://api.example/yygc/jw/add","template_detail_api":"http://api.example/yygc/jw/detail",
                 "templateLists":[{"bj_template_id":31,"parent_id":12,"type":1,"template_name":"工程开工报审表","project_must":0,"special_add_url":""}]}}
                """);
        // One record of template 31 with report_status 0.
        backend.answer("getDigDataLists", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,
                 "template_add_api":"http://api.example/yygc/jw/add","template_detail_api":"http://api.example/yygc/jw/detail",
                 "digDataLists":[{"bj_mime_id":7201,"bj_template_id":31,"mime_name":"开工报审表-3号楼","id_value":"C1-002",
                  "report_status":0,"insert_user_name":"王磊","insert_time":1717200000,"special_modify_url":"","special_detail_url":""}]}}
                """);
        app.click("施工管理资料");
        app.until(() -> app.texts().contains("工程开工报审表"), 5000);
        // Opening a folder asks for its children by parent_id.
        assertEquals("12", backend.last("getDigTemplateLists").query.get("parent_id"));

        app.click("工程开工报审表");
        app.until(ArchiveListActivity.class, 5000);
        app.until(() -> app.texts().contains("开工报审表-3号楼"), 5000);
        // the 全部 tab asks for every status of the template's records
        assertTrue(backend.requests().stream().anyMatch(r -> r.endpoint.equals("getDigDataLists")
                && "2".equals(r.query.get("report_status")) && "31".equals(r.query.get("bj_template_id"))));
        // report_status 0 is shown as 未归档.
        assertTrue(app.texts().contains("未归档"));

        // Climbs to the list row so the click reaches the row's handler, not just the label.
        View row = app.byText("开工报审表-3号楼");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        JianweiWebViewActivity form = app.until(JianweiWebViewActivity.class, 5000);
        // An unarchived record opens the web form with the detail URL, its id and isAdd set to
        // true.
        assertEquals("http://api.example/yygc/jw/detail", form.getIntent().getStringExtra("url"));
        assertEquals("7201", form.getIntent().getStringExtra("bj_mime_id"));
        assertTrue(form.getIntent().getBooleanExtra("isAdd", false));
    }
}
