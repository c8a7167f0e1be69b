/*
 * Robolectric tests that drive the document-library screens through AppDriver against a stubbed
 * backend. Each test queues canned JSON replies per endpoint with answer(), opens a manager
 * activity and clicks through to FileViewMainActivity, FileLookActivity, FileWebSignActivity or
 * the search and unit-chooser screens. It then waits with until() and checks the requests the stub
 * recorded. Because a reply is registered per endpoint name, a test that needs a different answer
 * for a second call re-registers it before the click that triggers that call. Shared helpers find
 * the folder pager, walk the quality-control path down to a signable form and open a folder's
 * files from a row icon.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.mellania.AppDriver;
import com.mellania.R;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.jintai.fileview.FileLookActivity;
import com.mellania.ejianli.ui.jintai.fileview.FileViewMainActivity;
import com.mellania.ejianli.ui.jintai.fileview.FileWebSignActivity;
import com.mellania.ejianli.ui.jintai.fileview.MyConstrctionUnitsActivity;
import com.mellania.ejianli.ui.jintai.fileview.SearchFileActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityManagerActivity;
import com.mellania.ejianli.ui.safemanager.SafeManagerActivity;
import com.mellania.ejianli.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Company document library: browse folders, view and sign files. */
@RunWith(RobolectricTestRunner.class)
public class FileViewTest {

    /**
     * Value every authorized request is expected to carry; tests compare the stub's recorded
     * authorization field against it.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    /**
     * Clearing the shared stub first matters because last() returns the latest recorded request. A
     * request left over from an earlier test would make checks such as last(...) != null pass
     * before the app under test sent anything.
     */
    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }


    /**
     * Looked up afresh on each call rather than cached, so the lambdas given to until() read the
     * vp_note pager of whichever activity is current; the cast throws if that id names some other
     * view type.
     */
    private static ViewPager pages(AppDriver app) {
        return (ViewPager) app.byId("vp_note");
    }

    /**
     * With unit_type left as the logged-in default, the library opens on pager index 2, the third
     * page. Only the project-unit header is shown, and folder requests carry unit_id 201.
     */
    @Test
    public void supervisionBrowsesItsOrganisationFolders() {
        AppDriver.backend().answer("getSafetyOrgFolders", """
                {"errcode":200,"msg":{"folders":[
                  {"safety_org_folder_id":"71","folder_name":"安全生产委员会","folder_level":1,"file_count":0}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(SafeManagerActivity.class, null);
        app.click("组织机构管理");
        app.until(FileViewMainActivity.class, 5000);
        app.until(() -> T8Support.pageTexts(pages(app)).contains("安全生产委员会"), 5000);
        // the supervision sees its project's folders only, of its own unit
        assertEquals(2, pages(app).getCurrentItem());
        assertTrue(app.byId("tv_project_unit").isShown());
        assertFalse(app.byId("tv_city_unit").isShown());
        // The top-level folder request goes out without a pid; only expanding a folder adds one.
        BackendStub.Request root = AppDriver.backend().last("getSafetyOrgFolders");
        assertEquals("201", root.query.get("unit_id"));
        assertNull(root.query.get("pid"));
        assertEquals(TOKEN, root.authorization);

        // Re-registered before the click so the expansion request for folder 71 receives the
        // level-2 child rather than the root list again.
        AppDriver.backend().answer("getSafetyOrgFolders", """
                {"errcode":200,"msg":{"folders":[
                  {"safety_org_folder_id":"72","folder_name":"安全管理小组","folder_level":2,"file_count":3}]}}
                """);
        // Clicking the name text (tv_jiedian_name) expands the folder in the tree, unlike the
        // iv_folder icon used elsewhere, which opens the file list.
        app.click(T8Support.rowWithText(T8Support.pageView(pages(app)), "安全生产委员会").findViewById(R.id.tv_jiedian_name));
        app.until(() -> T8Support.pageTexts(pages(app)).contains("安全管理小组"), 5000);
        assertEquals("71", AppDriver.backend().last("getSafetyOrgFolders").query.get("pid"));
        // The child's text must come after its parent's in the page's text order, so it is drawn
        // beneath the parent rather than above it.
        assertTrue(T8Support.pageTexts(pages(app)).indexOf("安全管理小组")
                > T8Support.pageTexts(pages(app)).indexOf("安全生产委员会"));
    }

    /** A folder the reply lists before its parent still shows under that parent once it is opened. */
    @Test
    public void aSubfolderListedBeforeItsParentShowsUnderIt() {
        // The root reply lists folder 52 (pid 51) before folder 51 itself, so the tree has to
        // place a child whose parent has not been read yet.
        AppDriver.backend().answer("getSafetyEnvironmentFolders", """
                {"errcode":200,"msg":{"folders":[
                  {"safety_environment_folder_id":"52","pid":"51","folder_name":"扬尘监测记录","folder_level":2,"file_count":0},
                  {"safety_environment_folder_id":"51","folder_name":"环境保护","folder_level":1,"file_count":0}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(SafeManagerActivity.class, null);
        app.click("安全环保信息管理");
        app.until(FileViewMainActivity.class, 5000);
        app.until(() -> T8Support.pageTexts(pages(app)).contains("环境保护"), 5000);

        // The expansion reply for pid 51 repeats folder 52, this time without a pid field.
        AppDriver.backend().answer("getSafetyEnvironmentFolders", """
                {"errcode":200,"msg":{"folders":[
                  {"safety_environment_folder_id":"52","folder_name":"扬尘监测记录","folder_level":2,"file_count":0}]}}
                """);
        app.click(T8Support.rowWithText(T8Support.pageView(pages(app)), "环境保护").findViewById(R.id.tv_jiedian_name));
        // until() only proves the expansion request was sent; the extra run(300) lets the reply be
        // handled before the text assertion.
        app.until(() -> "51".equals(AppDriver.backend().last("getSafetyEnvironmentFolders").query.get("pid")), 5000).run(300);
        assertTrue(T8Support.pageTexts(pages(app)).contains("扬尘监测记录"));
    }

    /** The project company's quality-control documents (质量管理 → 质量控制), down to one form. */
    private AppDriver qualityControlForm() {
        // Registers all three replies before login, then walks quality management, quality
        // control, folder 91 and form 501, asserting the unit and folder ids sent at each step. It
        // returns the driver on the signing screen.
        AppDriver.backend().answer("getQualityControlFolders", """
                {"errcode":200,"msg":{"folders":[
                  {"quality_control_folder_id":"91","folder_name":"钢筋工程","folder_level":1,"file_count":1}]}}
                """);
        AppDriver.backend().answer("getQualityControlFiles", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"files":[
                  {"quality_control_mime_id":"501","name":"钢筋隐蔽验收记录","type":"7",
                   "mime":"http://api.example/yygc/web/form501.html","user_name":"李静","insert_time":"1709280000"}]}}
                """);
        // The reply's own unit_kind is 2. Sign place 7 is kind 3, place 8 is kind 2 with no image,
        // and place 9 is kind 0 but already has sign_img. The signing test expects only place 8 to
        // be offered.
        AppDriver.backend().answer("getQualityControlOnlineExcelSigns", """
                {"errcode":200,"msg":{"unit_kind":"2","signs":[
                  {"jt_qc_sign_id":"7","title":"施工单位自检","unit_kind":"3","sign_img":"","need_more":"0"},
                  {"jt_qc_sign_id":"8","title":"建设单位验收","unit_kind":"2","sign_img":"","need_more":"0"},
                  {"jt_qc_sign_id":"9","title":"监理单位复核","unit_kind":"0","sign_img":"http://api.example/s9.png","need_more":"0"}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        // Saved after login but before the activity opens, so the screen reads unit_type 8; the
        // unit_id sent below is still 201.
        SpUtils.getInstance(app.current()).save("unit_type", "8");
        app.open(QualityManagerActivity.class, null);
        app.click("质量控制");
        app.until(FileViewMainActivity.class, 5000);
        app.until(() -> T8Support.pageTexts(pages(app)).contains("钢筋工程"), 5000);
        assertEquals("201", AppDriver.backend().last("getQualityControlFolders").query.get("unit_id"));

        // The iv_folder icon leads straight to FileLookActivity instead of expanding the folder.
        app.click(T8Support.rowWithText(T8Support.pageView(pages(app)), "钢筋工程").findViewById(R.id.iv_folder));
        app.until(FileLookActivity.class, 5000);
        app.until(() -> app.texts().contains("钢筋隐蔽验收记录"), 5000);
        BackendStub.Request files = AppDriver.backend().last("getQualityControlFiles");
        assertEquals("91", files.query.get("quality_control_folder_id"));
        assertEquals("201", files.query.get("unit_id"));

        app.click("钢筋隐蔽验收记录");
        app.until(FileWebSignActivity.class, 5000);
        app.until(() -> app.texts().contains("签字"), 5000);
        // The sign places are fetched by path, with the form's quality_control_mime_id 501 as the
        // last segment rather than a query parameter.
        assertTrue(AppDriver.backend().last("getQualityControlOnlineExcelSigns").path.endsWith("/501"));
        return app;
    }

    @Test
    public void projectCompanySignsAQualityControlForm() {
        // The stored signature points at the signatureFile endpoint, so choosing "是" reuses that
        // image instead of drawing a new one.
        AppDriver.backend().answer("getUserSignature",
                "{\"errcode\":200,\"msg\":{\"signature\":\"http://api.example/yygc/api/signatureFile\"}}");
        AppDriver.backend().answer("qualityControlOnlineExcelSign", "{\"errcode\":200,\"msg\":\"签字成功\"}");
        AppDriver app = qualityControlForm();

        app.click("签字");
        // only the unsigned places of its own unit kind (or open to all) are offered
        assertTrue(app.texts().contains("建设单位验收"));
        assertFalse(app.texts().contains("施工单位自检"));
        assertFalse(app.texts().contains("监理单位复核"));
        app.click("建设单位验收");
        // The prompt to reuse a signature appears only after the stored image has been fetched,
        // hence this wait first.
        app.until(() -> AppDriver.backend().last("signatureFile") != null, 5000);
        app.until(() -> app.texts().contains("是否使用已有签名?"), 5000);
        app.click("是");
        app.until(() -> AppDriver.backend().last("qualityControlOnlineExcelSign") != null, 5000).run(300);

        // The sign call is a POST form carrying the form id 501 and sign place 8, plus exactly one
        // file part whose entry begins with the field name "file".
        BackendStub.Request sent = AppDriver.backend().last("qualityControlOnlineExcelSign");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("501", sent.form.get("quality_control_mime_id"));
        assertEquals("8", sent.form.get("jt_qc_sign_id"));
        assertEquals(1, sent.files.size());
        assertTrue(sent.files.get(0).startsWith("file="));
        // On errcode 200 the reply's msg string is what gets toasted.
        assertEquals("签字成功", AppDriver.toast());
    }

    /**
     * With errcode 500 the server's msg is toasted as-is, and the app stays on FileWebSignActivity
     * instead of leaving the form.
     */
    @Test
    public void refusedSignatureShowsTheServersMessage() {
        AppDriver.backend().answer("getUserSignature",
                "{\"errcode\":200,\"msg\":{\"signature\":\"http://api.example/yygc/api/signatureFile\"}}");
        AppDriver.backend().answer("qualityControlOnlineExcelSign", "{\"errcode\":500,\"msg\":\"该位置已签字\"}");
        AppDriver app = qualityControlForm();
        // click() returns the driver, so the sign button and the sign place can be chained.
        app.click("签字").click("建设单位验收");
        app.until(() -> app.texts().contains("是否使用已有签名?"), 5000);
        app.click("是");
        app.until(() -> AppDriver.backend().last("qualityControlOnlineExcelSign") != null, 5000).run(300);
        assertEquals("该位置已签字", AppDriver.toast());
        assertTrue(app.current() instanceof FileWebSignActivity);
    }

    /**
     * Account with unit_type 1: its own folders load with unit_id 201, while the city tab asks for
     * a company to be picked before any request for that company.
     */
    @Test
    public void groupUserPicksACompanyBeforeItsFoldersLoad() {
        AppDriver.backend().answer("getMyConstrctionUnits", """
                {"errcode":200,"msg":{"units":[{"unit_id":"205","name":"示例建设一公司"}]}}
                """);
        AppDriver.backend().answer("getSafetyOrgFolders", """
                {"errcode":200,"msg":{"folders":[
                  {"safety_org_folder_id":"75","folder_name":"一公司安委会","folder_level":1,"file_count":0}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        SpUtils.getInstance(app.current()).save("unit_type", "1");
        app.open(SafeManagerActivity.class, null);
        app.click("组织机构管理");
        app.until(FileViewMainActivity.class, 5000);
        // After 500 ms of running, every getSafetyOrgFolders request so far must have used unit
        // 201; a request for any other unit would mean the city tab loaded without a choice.
        app.run(500);
        // the group's own folders load on the first tab; the city tab waits for a company
        assertTrue(AppDriver.backend().requests().stream().allMatch(r -> !r.endpoint.equals("getSafetyOrgFolders")
                || "201".equals(r.query.get("unit_id"))));

        app.click("城市单位");
        // The unit-name field on the visible pager page opens MyConstrctionUnitsActivity.
        app.click(T8Support.pageView(pages(app)).findViewById(R.id.tv_unit_name));
        app.until(MyConstrctionUnitsActivity.class, 5000);
        app.until(() -> app.texts().contains("示例建设一公司"), 5000);
        // The company list is requested with type 7.
        assertEquals("7", AppDriver.backend().last("getMyConstrctionUnits").query.get("type"));
        // Picking a row and confirming returns to the library, which then requests folders with
        // the chosen unit_id 205 and shows the company's name on the page.
        app.click("示例建设一公司").click("确定");
        app.until(FileViewMainActivity.class, 5000);
        app.until(() -> "205".equals(AppDriver.backend().last("getSafetyOrgFolders").query.get("unit_id")), 5000);
        app.until(() -> T8Support.pageTexts(pages(app)).contains("一公司安委会"), 5000);
        assertTrue(T8Support.pageTexts(pages(app)).contains("示例建设一公司"));
    }

    /** The supervision has no unit chooser: a folder's file icon opens its files with its own unit, on each library page. */
    @Test
    public void supervisionOpensAFoldersFilesFromItsIcon() {
        // Replies for three libraries are registered up front, because the test visits safety
        // organisation, quality control and quality planning in one session.
        AppDriver.backend().answer("getSafetyOrgFolders", """
                {"errcode":200,"msg":{"folders":[
                  {"safety_org_folder_id":"71","folder_name":"安全生产委员会","folder_level":1,"file_count":2}]}}
                """);
        AppDriver.backend().answer("getSafetyOrgFiles", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"files":[
                  {"name":"安委会成立文件","type":"5","mime":"http://api.example/yygc/web/awh.pdf"}]}}
                """);
        AppDriver.backend().answer("getQualityControlFolders", """
                {"errcode":200,"msg":{"folders":[
                  {"quality_control_folder_id":"91","folder_name":"钢筋工程","folder_level":1,"file_count":1}]}}
                """);
        AppDriver.backend().answer("getQualityControlFiles", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"files":[
                  {"quality_control_mime_id":"501","name":"钢筋隐蔽验收记录","type":"7",
                   "mime":"http://api.example/yygc/web/form501.html","user_name":"李静","insert_time":"1709280000"}]}}
                """);
        AppDriver.backend().answer("getPlotFolders", """
                {"errcode":200,"msg":{"folders":[
                  {"quality_plot_folder_id":"81","folder_name":"监理规划","folder_level":1,"file_count":1}]}}
                """);
        AppDriver.backend().answer("getPlotFiles", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"files":[
                  {"name":"监理规划书","type":"5","mime":"http://api.example/yygc/web/jlgh.pdf"}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(SafeManagerActivity.class, null);
        opensFilesFromIcon(app, "组织机构管理", "安全生产委员会", R.id.iv_folder, "安委会成立文件");
        assertEquals("71", AppDriver.backend().last("getSafetyOrgFiles").query.get("safety_org_folder_id"));
        assertEquals("201", AppDriver.backend().last("getSafetyOrgFiles").query.get("unit_id"));

        app.open(QualityManagerActivity.class, null);
        // In the quality-control library the files open from the iv_online icon rather than
        // iv_folder.
        opensFilesFromIcon(app, "质量控制", "钢筋工程", R.id.iv_online, "钢筋隐蔽验收记录");
        assertEquals("91", AppDriver.backend().last("getQualityControlFiles").query.get("quality_control_folder_id"));
        assertEquals("201", AppDriver.backend().last("getQualityControlFiles").query.get("unit_id"));

        // Two back presses leave the file list and the library, returning to
        // QualityManagerActivity, where the planning entry is clicked.
        app.back().back();
        opensFilesFromIcon(app, "质量策划", "监理规划", R.id.iv_folder, "监理规划书");
        assertEquals("81", AppDriver.backend().last("getPlotFiles").query.get("quality_plot_folder_id"));
        assertEquals("201", AppDriver.backend().last("getPlotFiles").query.get("unit_id"));
    }

    /**
     * Clicks a menu entry, waits for the library and the named folder row, then clicks the given
     * icon inside that row. It returns once FileLookActivity shows the expected file name, so
     * callers can assert on the last files request.
     */
    private static void opensFilesFromIcon(AppDriver app, String page, String folder, int icon, String file) {
        app.click(page);
        app.until(FileViewMainActivity.class, 5000);
        app.until(() -> T8Support.pageTexts(pages(app)).contains(folder), 5000);
        app.click(T8Support.rowWithText(T8Support.pageView(pages(app)), folder).findViewById(icon));
        app.until(FileLookActivity.class, 5000);
        app.until(() -> app.texts().contains(file), 5000);
    }

    @Test
    public void expandedFolderWithNoSubfoldersShowsItsArrowOpen() {
        // Expanding a folder whose reply has no subfolders must still flip its arrow to the open
        // drawable.
        AppDriver.backend().answer("getQualityInterestFolders", """
                {"errcode":200,"msg":{"folders":[
                  {"quality_interest_folder_id":"61","folder_name":"分包单位名录","folder_level":1,"file_count":0}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(QualityManagerActivity.class, null);
        app.click("相关方基本情况");
        app.until(FileViewMainActivity.class, 5000);
        app.until(() -> T8Support.pageTexts(pages(app)).contains("分包单位名录"), 5000);

        // the folder holds no subfolders: the reply is empty, yet the folder now shows as open
        AppDriver.backend().answer("getQualityInterestFolders", "{\"errcode\":200,\"msg\":{\"folders\":[]}}");
        app.click(T8Support.rowWithText(T8Support.pageView(pages(app)), "分包单位名录").findViewById(R.id.tv_jiedian_name));
        // Waits for the expansion request with pid 61, then runs 300 ms so the empty reply is
        // applied before the arrow is read.
        app.until(() -> "61".equals(AppDriver.backend().last("getQualityInterestFolders").query.get("pid")), 5000).run(300);
        ImageView arrow = (ImageView) T8Support.rowWithText(T8Support.pageView(pages(app)), "分包单位名录")
                .findViewById(R.id.iv_groupindicator);
        // Robolectric's shadow reports which resource id the arrow drawable was created from,
        // which is compared with filview_open.
        assertEquals(R.drawable.filview_open, Shadows.shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    /**
     * The search screen sends its two fields as the fileName and summary query parameters of the
     * file-list request, alongside the unit_id, and shows the results in FileLookActivity.
     */
    @Test
    public void searchFindsFilesByNameAndSummary() {
        AppDriver.backend().answer("getSafetyOrgFiles", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"files":[
                  {"name":"安全生产责任制","type":"5","mime":"http://api.example/yygc/web/zrz.pdf"}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(SafeManagerActivity.class, null);
        app.click("组织机构管理");
        app.until(FileViewMainActivity.class, 5000);
        // Here click() and type() are given view id names as strings rather than visible texts.
        app.click("iv_search");
        app.until(SearchFileActivity.class, 5000);
        app.type("et_file_name", "责任制").type("et_key_desc", "安全");
        app.click("tv_search");
        app.until(FileLookActivity.class, 5000);
        app.until(() -> app.texts().contains("安全生产责任制"), 5000);

        BackendStub.Request sent = AppDriver.backend().last("getSafetyOrgFiles");
        assertEquals("责任制", sent.query.get("fileName"));
        assertEquals("安全", sent.query.get("summary"));
        assertEquals("201", sent.query.get("unit_id"));
    }
}
