/*
 * Covers the reference screens reached from the home wheel: a two-level codes catalogue from
 * getReferences, opening a file online or downloading it into a local folder for the PDF viewer,
 * and a standard catalogue from getDocGuide whose entries open their links. Each test clears the
 * backend, installs answers and walks the UI through openReferenceMaterial or openCatalogueItem,
 * and the latter swaps the getReferences answer between the top level and the children. Outgoing
 * view intents are read through Robolectric's shadow of the application with
 * peekNextStartedActivity.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.artifex.mupdf.MuPDFActivity;
import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.base.project.ReferenceDataActivity;
import com.mellania.ejianli.base.project.ReferenceDataDetailActivity;
import com.mellania.ejianli.ui.ReferenceMaterialActivity;
import com.mellania.ejianli.ui.StandardDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Read reference materials and standards. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {

    /**
     * Set as the file row's url in the children answer and expected back as the data of the online
     * view intent.
     */
    private static final String FILE_URL = "http://api.example/yygc/api/files/gb50300.pdf";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }


    /** From the home wheel: 智慧工地3.0 → 参考资料, the screen the site tile opens. */
    private static AppDriver openReferenceMaterial() {
        AppDriver app = AppDriver.loggedIn();
        // The short run lets the wheel page settle before the site tile's image is tapped.
        app.click("智慧工地3.0").run(300);
        app.click("iv_person_manage");
        app.until(ReferenceMaterialActivity.class, 5000);
        return app;
    }

    private static AppDriver openCatalogueItem(String name, String fileName) {
        // Must be in place before the catalogue screen opens, since that screen requests the top
        // level; name is spliced into the JSON unescaped, so it must hold no quotes or
        // backslashes.
        AppDriver.backend().answer("getReferences", "{\"errcode\":200,\"msg\":{\"references\":["
                + "{\"reference_id\":\"11\",\"name\":\"" + name + "\",\"url\":\"\"}]}}");
        AppDriver app = openReferenceMaterial();
        app.click("规程规范");
        app.until(ReferenceDataActivity.class, 5000);
        app.until(() -> app.texts().contains(name), 5000);
        // Swapped only after the top level is shown, so the request made on tapping the item gets
        // the file row instead of the top-level row.
        AppDriver.backend().answer("getReferences", "{\"errcode\":200,\"msg\":{\"references\":["
                + "{\"reference_id\":\"21\",\"name\":\"" + fileName + "\",\"url\":\"" + FILE_URL + "\"}]}}");
        app.click(name);
        app.until(ReferenceDataDetailActivity.class, 5000);
        app.until(() -> app.texts().contains(fileName), 5000);
        return app;
    }

    @Test
    public void browsesTheCodesCatalogueAndOpensAFileOnline() throws Exception {
        AppDriver app = openCatalogueItem("建筑工程施工质量验收", "GB50300-2013 统一标准");

        // The top-level request is picked as the first getReferences with level 1, since last
        // would return the children request.
        BackendStub.Request top = AppDriver.backend().requests().stream()
                .filter(r -> r.endpoint.equals("getReferences") && "1".equals(r.query.get("level")))
                .findFirst().orElseThrow(AssertionError::new);
        assertEquals("0", top.query.get("system"));
        // The top request carries the logged-in token as its authorization.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", top.authorization);
        BackendStub.Request children = AppDriver.backend().last("getReferences");
        assertEquals("2", children.query.get("level"));
        // The children request names the tapped item by reference_id 11 from the first answer.
        assertEquals("11", children.query.get("parent_reference_id"));
        assertEquals("0", children.query.get("system"));
        assertTrue(app.texts().contains("建筑工程施工质量验收"));

        // The download icon first asks how to open the file, and the online choice hands FILE_URL
        // to an ACTION_VIEW intent.
        app.click("iv_reference_download");
        assertTrue(app.texts().contains("选择打开方式"));
        app.click(app.byText("在线浏览"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FILE_URL, view.getDataString());
    }

    @Test
    public void downloadAndOpenKeepsTheFileAndShowsItInTheViewer() throws Exception {
        // Answers the file download with the one-page PDF text built by Pdf.
        AppDriver.backend().answer("files", Pdf.onePage());
        AppDriver app = openCatalogueItem("建筑工程施工质量验收", "GB50300-2013");

        app.click("iv_reference_download").click("下载并打开");
        MuPDFActivity viewer = app.until(MuPDFActivity.class, 10000);

        // The saved file is the row name plus .pdf under dhyt/file in external storage:
        // GB50300-2013 becomes dhyt/file/GB50300-2013.pdf.
        File saved = new File(Environment.getExternalStorageDirectory(), "dhyt/file/GB50300-2013.pdf");
        assertTrue(saved.isFile());
        assertEquals(saved.getAbsolutePath(), viewer.getIntent().getStringExtra("path"));
        // The viewer is opened with is_executer set to 0.
        assertEquals("0", viewer.getIntent().getStringExtra("is_executer"));
        assertTrue(app.texts().contains("GB50300-2013.pdf"));

        // back on the list the row offers to open the local copy instead of downloading again
        app.back();
        app.until(ReferenceDataDetailActivity.class, 5000);
        assertEquals(View.VISIBLE, app.byId("tv_reference_download").getVisibility());
        assertEquals(View.INVISIBLE, app.byId("iv_reference_download").getVisibility());
    }

    @Test
    public void aFileNameLeavingTheDownloadFolderIsNotDownloaded() throws Exception {
        AppDriver app = openCatalogueItem("建筑工程施工质量验收", "../../secret");

        // The name climbs two folders up, so the download is refused: the failure toast shows, no
        // files request is recorded and the detail screen stays open.
        app.click("iv_reference_download").click("下载并打开").run(500);

        assertTrue(app.texts().contains("toast: 下载失败"));
        assertNull(AppDriver.backend().last("files"));
        assertTrue(app.current() instanceof ReferenceDataDetailActivity);
    }

    @Test
    public void standardCatalogueOpensEachEntrysLinkAndSaysWhenThereIsNone() throws Exception {
        // One parent with an empty mime and two children; mime holds the link to open, and an
        // empty mime means there is no file.
        AppDriver.backend().answer("getDocGuide", "{\"errcode\":200,\"msg\":{\"catalogue\":["
                + "{\"id\":\"1\",\"name\":\"混凝土结构\",\"mime\":\"\",\"childe\":["
                + "{\"id\":\"2\",\"name\":\"模板工程\",\"mime\":\"http://api.example/doc/2.html\"},"
                + "{\"id\":\"3\",\"name\":\"钢筋工程\",\"mime\":\"\"}]}]}}");
        AppDriver app = openReferenceMaterial();
        app.click("资料标准");
        app.until(StandardDataActivity.class, 5000);
        app.until(() -> app.texts().contains("模板工程"), 5000);

        BackendStub.Request sent = AppDriver.backend().last("getDocGuide");
        // The catalogue is requested with 0 as the last path segment.
        assertTrue(sent.path.endsWith("/getDocGuide/0"));
        assertTrue(app.texts().contains("混凝土结构"));

        // The entry with an empty mime shows the no-file toast and starts no activity.
        app.click(app.byText("钢筋工程")).run(100);
        assertTrue(app.texts().contains("toast: 暂无文件！"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        app.click(app.byText("模板工程"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://api.example/doc/2.html", view.getDataString());
    }

    @Test
    public void aStandardCatalogueErrorShowsTheNoNetworkPage() throws Exception {
        AppDriver.backend().answer("getDocGuide", "{\"errcode\":500,\"msg\":\"服务器异常\"}");
        AppDriver app = openReferenceMaterial();
        app.click("资料标准");
        app.until(StandardDataActivity.class, 5000);
        // An errcode 500 shows the network-failure text and not the empty-data text.
        app.until(() -> app.texts().contains("网络连接失败，请检查网络"), 5000);
        assertFalse(app.texts().contains("暂无数据"));
    }

    /** A one-page PDF, all ASCII, so the stand-in can serve it as text. */
    static class Pdf {
        /**
         * Writes the three objects in order and records where each one starts, which the xref
         * table needs as byte positions; since every character is ASCII, the builder length equals
         * the byte offset.
         */
        static String onePage() {
            String[] objects = {
                    "<< /Type /Catalog /Pages 2 0 R >>",
                    "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>"};
            StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
            List<Integer> offsets = new ArrayList<>();
            for (int i = 0; i < objects.length; i++) {
                offsets.add(pdf.length());
                pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
            }
            int xref = pdf.length();
            // The table lists objects.length + 1 entries, 4 here: entry 0 is the free entry, and
            // each offset is padded to ten digits so every line is exactly 20 bytes.
            pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
            for (int offset : offsets) {
                pdf.append(String.format("%010d 00000 n \n", offset));
            }
            // startxref points at the offset taken just before the xref table was written.
            pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            return pdf.toString();
        }
    }
}
