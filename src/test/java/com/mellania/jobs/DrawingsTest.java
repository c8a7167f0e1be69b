/*
 * Robolectric tests drive the app through AppDriver against a BackendStub. Each test clears the
 * stub and scripts JSON answers keyed by endpoint name. It then walks the UI by clicking labels or
 * view ids, waiting with until, and checks the recorded requests (query, form, path,
 * authorization) and the shown texts. The helpers folder, file and designs build DesignFragmentUrl
 * list payloads. openDrawings and openDrawingS101 chain into one navigation path that ends in the
 * drawing viewer with marks already requested. find walks the view tree so tests can reach the
 * drawing page and the marks drawn on it.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.artifex.mupdf.PdfMarkMimeUploadActivity;
import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.artifex.mupdf.WorkImagePagerView;
import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.DrawListActivity;
import com.mellania.ejianli.view.MoveLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Browse design drawings and mark up / sign a drawing PDF. */
@RunWith(RobolectricTestRunner.class)
public class DrawingsTest {

    /**
     * Compared with the authorization recorded on getMarks, singleMarkAdd and markMimeUpload, so
     * it has to equal what the logged-in session sends.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";
    /**
     * Put into the file row's mime field; the opening test expects the files request path to be
     * exactly the path part of this URL.
     */
    private static final String PDF_URL = "http://api.example/yygc/api/files/S-101.pdf";

    @Before
    public void setUp() {
        // Each test starts with no scripted answers and an empty request log, so last(...) and
        // request counts see only that test's calls.
        AppDriver.backend().clear();
    }


    /**
     * folder_file 1 makes the row a folder; clicking it asks DesignFragmentUrl again with the row
     * id as parent_id (11 in openDrawingS101). The name is spliced in unescaped, so it must not
     * contain a double quote.
     */
    private static String folder(int id, String name) {
        return "{\"design_document_id\":" + id + ",\"folder_file\":1,\"mime_type\":0,\"name\":\"" + name + "\"}";
    }

    /**
     * folder_file 2 makes a file row; with mimeType 5 and a PDF url, clicking it opens
     * WorkCommunicatePDFActivity and the url feeds the files download.
     */
    private static String file(int id, String name, int mimeType, String url) {
        return "{\"design_document_id\":" + id + ",\"folder_file\":2,\"mime_type\":" + mimeType + ",\"name\":\"" + name
                + "\",\"mime\":\"" + url + "\"}";
    }

    /**
     * Wraps the rows in the errcode 200 envelope; with no rows the designs array is empty.
     */
    private static String designs(String... rows) {
        return "{\"errcode\":200,\"msg\":{\"designs\":[" + String.join(",", rows) + "]}}";
    }

    /** Home wheel 规划设计管理 → 图纸. */
    private static AppDriver openDrawings() {
        AppDriver app = AppDriver.loggedIn();
        // The pause lets the home wheel settle before the drawing tile is clicked.
        app.click("规划设计管理").run(300);
        app.click("iv_drawing");
        app.until(DesignFileListActivity.class, 5000);
        return app.run(200);
    }

    private static final String MARKS = "{\"errcode\":200,\"msg\":{\"marks\":[{\"mime_mark_id\":\"601\",\"file_id\":\"12\","
            + "\"page\":1,\"color\":1,\"mark_type\":\"1\",\"comment\":\"梁截面与结构说明不符\",\"loc_x\":100,\"loc_y\":200,"
            + "\"user_id\":\"1001\",\"module_type\":\"1\"}]}}";

    /** 施工图 → folder 结构 → the drawing S-101, opened in the drawing viewer. */
    private static AppDriver openDrawingS101() {
        // First list answer, for the top level of 施工图: a single folder with id 11.
        AppDriver.backend().answer("DesignFragmentUrl", designs(folder(11, "结构")));
        // The viewer downloads the drawing through files; a one-page PDF gives it a page to show,
        // and page 1 is what singleMarkAdd later sends.
        AppDriver.backend().answer("files", ReferenceTest.Pdf.onePage());
        // Supplies the 工作沟通 (module 1) and 通知 (module 2) labels; clicking 工作沟通 reloads marks with
        // module_type 1.
        AppDriver.backend().answer("getMarkModule", "{\"errcode\":200,\"msg\":{\"modules\":["
                + "{\"name\":\"工作沟通\",\"module\":\"1\"},{\"name\":\"通知\",\"module\":\"2\"}]}}");
        AppDriver.backend().answer("getMarks", MARKS);
        AppDriver app = openDrawings();
        app.click("施工图");
        app.until(DrawListActivity.class, 5000);
        app.until(() -> app.texts().contains("结构"), 5000);
        // Swapped only after the folder row is on screen, so the first DesignFragmentUrl call gets
        // the folder and the second, for its contents, gets the file row.
        AppDriver.backend().answer("DesignFragmentUrl", designs(file(12, "S-101 基础平面图", 5, PDF_URL)));
        app.click("结构");
        app.until(() -> app.texts().contains("S-101 基础平面图"), 5000);
        app.click("S-101 基础平面图");
        app.until(WorkCommunicatePDFActivity.class, 5000);
        // Returns only once the viewer has asked for marks, so callers can read that request at
        // once.
        app.until(() -> AppDriver.backend().last("getMarks") != null, 10000);
        return app.run(300);
    }

    /** The drawing page shown in the viewer. */
    private static WorkImagePagerView page(AppDriver app) {
        // Searches from the current activity's decor view and fails the test at once when no
        // visible page is found.
        WorkImagePagerView page = find(app.current().getWindow().getDecorView(), WorkImagePagerView.class);
        if (page == null) {
            throw new AssertionError("no drawing page shown");
        }
        return page;
    }

    /**
     * Depth-first, pre-order search that returns the first instance that is shown; children of a
     * hidden group are never shown either, so they cannot match; null when nothing matches.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void opensADrawingFromItsFolderAndReadsAMarksTasks() throws Exception {
        AppDriver app = openDrawingS101();

        // The first DesignFragmentUrl request is the top-level one, with no parent_id; the last is
        // the folder's, with parent_id 11.
        BackendStub.Request top = AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("DesignFragmentUrl"))
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals("301", top.query.get("project_group_id"));
        assertEquals("3", top.query.get("kind"));
        assertNull(top.query.get("parent_id"));
        assertEquals("11", AppDriver.backend().last("DesignFragmentUrl").query.get("parent_id"));
        assertEquals("/yygc/api/files/S-101.pdf", AppDriver.backend().last("files").path);
        assertTrue(app.texts().contains("S-101 基础平面图"));
        assertTrue(app.texts().contains("工作沟通"));
        BackendStub.Request marks = AppDriver.backend().last("getMarks");
        assertEquals(TOKEN, marks.authorization);
        assertEquals("1", marks.query.get("file_type"));
        assertEquals("12", marks.query.get("file_id"));

        // the 工作沟通 marks, then the tasks of the mark the user taps
        AppDriver.backend().answer("getMarkTasks", "{\"errcode\":200,\"msg\":{\"extraTasks\":[{\"extra_task_id\":\"88\","
                + "\"task_name\":\"复核梁截面尺寸\",\"task_start\":\"1\",\"task_finish\":\"0\",\"task_confirm\":\"0\"}]}}");
        app.click("工作沟通");
        // Waits on module_type 1 rather than on any getMarks, because the opening load already
        // left a getMarks request in the log.
        app.until(() -> "1".equals(AppDriver.backend().last("getMarks").query.get("module_type")), 5000);
        app.run(300);
        // The single mark in MARKS (id 601) is drawn as a MoveLayout inside the page.
        MoveLayout mark = find(page(app), MoveLayout.class);
        assertNotNull("the saved mark is drawn on the page", mark);
        app.click(mark);
        app.until(() -> AppDriver.backend().last("getMarkTasks") != null, 5000);
        // Tasks are fetched by the mark id placed in the path: 601 from MARKS.
        assertTrue(AppDriver.backend().last("getMarkTasks").path.endsWith("/getMarkTasks/601"));
        app.until(() -> app.texts().contains("复核梁截面尺寸"), 5000);
        assertEquals("梁截面与结构说明不符", ((EditText) app.byId("et_view_name")).getText().toString());
        // The task answered with task_start "1" and task_finish "0" is expected to show as 执行中.
        assertTrue(app.texts().contains("执行中"));
    }

    @Test
    public void placesALocationMarkOnTheDrawing() throws Exception {
        AppDriver app = openDrawingS101();
        app.click("工作沟通");
        app.until(() -> "1".equals(AppDriver.backend().last("getMarks").query.get("module_type")), 5000);
        // Counting getMarks now lets the last wait detect the reload that follows the add.
        int marksLoaded = (int) AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getMarks")).count();

        AppDriver.backend().answer("singleMarkAdd", "{\"errcode\":200,\"msg\":{\"mime_mark_id\":\"602\"}}");
        // After fab_menu, one ACTION_DOWN at the page centre is enough to make the viewer send
        // singleMarkAdd; no UP event is dispatched.
        app.click("fab_menu");
        WorkImagePagerView page = page(app);
        long now = SystemClock.uptimeMillis();
        // Half the width and height of a laid-out page are above zero, which the loc_x and loc_y
        // checks below rely on.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 2f, 0));
        app.until(() -> AppDriver.backend().last("singleMarkAdd") != null, 5000);

        BackendStub.Request sent = AppDriver.backend().last("singleMarkAdd");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("1", sent.form.get("file_type"));
        assertEquals("12", sent.form.get("file_id"));
        assertEquals("1", sent.form.get("module_type"));
        assertEquals("1", sent.form.get("page"));
        assertEquals("0", sent.form.get("length"));
        assertTrue(Float.parseFloat(sent.form.get("loc_x")) > 0);
        assertTrue(Float.parseFloat(sent.form.get("loc_y")) > 0);
        app.until(() -> "成功".equals(AppDriver.toast()), 5000);
        // the marks are loaded again with the new one
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getMarks")).count() > marksLoaded, 5000);
    }

    @Test
    public void savesThePhotoRemarksOfAPhotoMark() throws Exception {
        AppDriver app = openDrawingS101();
        // a photo mark (type 13) and its one photo
        AppDriver.backend().answer("getMarks", MARKS.replace("\"mark_type\":\"1\"", "\"mark_type\":\"13\""));
        AppDriver.backend().answer("getMarkMimes", "{\"errcode\":200,\"msg\":{\"mimes\":[{\"mime_mark_mime_id\":\"701\","
                + "\"mime_mark_id\":\"601\",\"mime\":\"http://api.example/yygc/api/files/P-1.jpg\",\"name\":\"P-1.jpg\","
                + "\"remark\":\"梁底钢筋外露\"}]}}");
        app.click("工作沟通");
        app.until(() -> "1".equals(AppDriver.backend().last("getMarks").query.get("module_type")), 5000);
        app.run(300);
        // Tapping a photo mark fetches getMarkMimes, and the photo's remark is expected on screen.
        app.click(find(page(app), MoveLayout.class));
        app.until(() -> AppDriver.backend().last("getMarkMimes") != null, 5000);
        app.until(() -> app.texts().contains("梁底钢筋外露"), 5000);
        app.click("iv_photo_manage");
        app.until(PdfMarkMimeUploadActivity.class, 5000);

        AppDriver.backend().answer("markMimeUpload", "{\"errcode\":200,\"msg\":{}}");
        // The save posts markMimeUpload with the mark id 601 and remarks that carry the existing
        // photo's remark.
        app.click("保存");
        app.until(() -> AppDriver.backend().last("markMimeUpload") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("markMimeUpload");
        assertEquals(TOKEN, sent.authorization);
        assertEquals("601", sent.form.get("mime_mark_id"));
        assertNotNull("the remarks are sent", sent.form.get("remarks"));
        assertTrue(sent.form.get("remarks").contains("梁底钢筋外露"));
    }

    @Test
    public void aDrawingListErrorShowsTheNoNetworkPage() throws Exception {
        // An errcode 500 list answer should bring up the no-network text and toast, not the
        // empty-data text.
        AppDriver.backend().answer("DesignFragmentUrl", "{\"errcode\":500,\"msg\":\"服务器异常\"}");
        AppDriver app = openDrawings();
        app.click("施工图");
        app.until(DrawListActivity.class, 5000);
        app.until(() -> app.texts().contains("网络连接失败，请检查网络"), 5000);
        assertEquals("网络异常，请检查网络", AppDriver.toast());
        assertFalse(app.texts().contains("暂无数据"));
    }
}
