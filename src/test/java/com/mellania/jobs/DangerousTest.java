/*
 * Drives the dangerous-works screens under Robolectric against a stubbed backend, and checks both
 * the screens reached and the requests the app sends. Each test starts from an emptied stub and
 * registers canned JSON answers by endpoint name. It then opens a screen either through the
 * safety-management entry or directly with an intent carrying dangerous_task_id. Steps wait with
 * until(...) for an activity or a text before asserting. An answer registered partway through a
 * test serves the calls made after it, such as the reload after signing. TASK is the shared task
 * payload, which tests alter with String.replace to change status, signing or attached media.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.SafetyManagementActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerHtmlDetailActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerSharePersonActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousProjectActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousSettingActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousTaskActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousTaskDetailActivity;
import com.mellania.ejianli.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** Dangerous sub-projects (危大工程): setup, tasks, signing, data. */
@RunWith(RobolectricTestRunner.class)
public class DangerousTest {

    /**
     * Base task-detail answer with status "0", is_sign "0" and an empty mimes array. The replace
     * calls in later tests match these exact substrings, so reformatting this JSON (for example,
     * adding a space after a colon) would make those replacements silently change nothing.
     */
    private static final String TASK = """
            {"errcode":200,"msg":{"dangerous_task_id":"501","task_name":"基坑开挖前检查","parent_node_name":"基坑工程",
             "node_name":"土方开挖","status":"0","is_sign":"0","is_repeat":"0","mimes":[]}}""";

    @Before
    public void setUp() {
        // Empties the stub before every test, so the assertNull checks on later requests only see
        // this test's traffic.
        AppDriver.backend().clear();
    }

    @Test
    public void openANodesTaskRecordItAndCompleteIt() throws Exception {
        // A msg object carrying level and user_id keeps the dangerous_manage preference at "1", as
        // asserted below. Compare the setup test, where an empty msg string clears it.
        AppDriver.backend().answer("getDangerousMemberUser", "{\"errcode\":200,\"msg\":{\"level\":\"1\",\"user_id\":\"1001\"}}");
        // wclTotal 2 and sign 1 become the banner "您有2个预警未处理" and "待签字任务1". The single node with
        // wcl 2 renders as "2  基坑工程", with two spaces, which the assertion matches exactly.
        AppDriver.backend().answer("getDangerousTaskNodeNumber", """
                {"errcode":200,"msg":{"wclTotal":"2","sign":"1","nodes":[{"dangerous_task_node_id":"71","parent_node_name":"基坑工程",
                 "node_name":"土方开挖","wcl":"2","danger_type":"1"}]}}""");
        AppDriver.backend().answer("getDangerousTasks", """
                {"errcode":200,"msg":{"tasks":[{"dangerous_task_id":"501","task_name":"基坑开挖前检查"}]}}""");
        AppDriver.backend().answer("getDangerousTask", TASK);
        // The member answer has to be registered before this navigation, because the preference is
        // read immediately afterwards.
        AppDriver app = T6Support.toSafetyManagement();
        assertEquals("1", SpUtils.getInstance(app.current()).get("dangerous_manage", null));

        app.click("rl_danger");
        app.until(DangerousProjectActivity.class, 5000);
        app.until(() -> app.texts().contains("土方开挖"), 5000);
        assertTrue(app.texts().containsAll(java.util.List.of("您有2个预警未处理", "2  基坑工程", "危险源", "待签字任务1")));
        // The node-count request names project group 301 as the last path segment.
        assertTrue(AppDriver.backend().last("getDangerousTaskNodeNumber").path.endsWith("/301"));

        app.click("土方开挖");
        DangerousTaskActivity tasks = app.until(DangerousTaskActivity.class, 5000);
        // Tapping the node name passes that node's dangerous_task_node_id "71" to the task list.
        assertEquals("71", tasks.getIntent().getStringExtra("dangerous_task_node_id"));
        app.until(() -> app.texts().contains("基坑开挖前检查"), 5000);
        boolean pending = false;
        // Every recorded request is scanned, but only the last getDangerousTasks call with status
        // "0" decides the result. A matching call followed by a non-matching one therefore fails
        // the test.
        for (BackendStub.Request r : AppDriver.backend().requests()) {
            if (r.endpoint.equals("getDangerousTasks") && "0".equals(r.query.get("status"))) {
                pending = "71".equals(r.query.get("dangerous_task_node_id")) && "301".equals(r.query.get("project_group_id"));
            }
        }
        assertTrue(pending);

        app.click("基坑开挖前检查");
        app.until(DangerousTaskDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("任务名：基坑开挖前检查"), 5000);
        // The breadcrumb joins TASK's parent_node_name and node_name with a slash.
        assertTrue(app.texts().contains("危大工程：基坑工程/土方开挖"));
        assertEquals("501", AppDriver.backend().last("getDangerousTask").query.get("dangerous_task_id"));

        app.type("edit_content", "支护桩已完成，开挖条件具备");
        // The save answer is registered only now, so no earlier step could have completed the
        // task.
        AppDriver.backend().answer("dangerousTaskSave", "{\"errcode\":200,\"msg\":{}}");
        app.click("完成");
        // Waits for isCreateRewordOrder, which follows a successful save, so dangerousTaskSave is
        // already recorded when it is read below.
        app.until(() -> AppDriver.backend().last("isCreateRewordOrder") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("dangerousTaskSave");
        assertEquals("501", sent.form.get("dangerous_task_id"));
        assertEquals("301", sent.form.get("project_group_id"));
        // 完成 sends type "2". The 保存 button in the next test sends "1".
        assertEquals("2", sent.form.get("type"));
        assertEquals("支护桩已完成，开挖条件具备", sent.form.get("remark"));
        // No photo was attached, so mime_ids is the empty JSON array.
        assertEquals("[]", sent.form.get("mime_ids"));
        assertEquals("提交成功", AppDriver.toast());
        // Completion reports opt "21". Signing, in a later test, reports "23".
        assertEquals("21", AppDriver.backend().last("isCreateRewordOrder").query.get("opt"));
    }

    @Test
    public void completingNeedsADescriptionWhileSavingDoesNot() {
        AppDriver.backend().answer("getDangerousTask", TASK);
        AppDriver app = AppDriver.loggedIn();
        // Set by hand because this test opens the detail screen directly and skips the entry that
        // would store it.
        SpUtils.getInstance(app.current()).save("dangerous_manage", "1");
        app.open(DangerousTaskDetailActivity.class, new Intent().putExtra("dangerous_task_id", "501"));
        app.until(() -> app.texts().contains("完成"), 5000);
        // With the description blank, completing stops at a toast and sends nothing.
        app.click("完成");
        assertTrue(app.texts().contains("toast: 请输入任务描述！"));
        assertNull(AppDriver.backend().last("dangerousTaskSave"));

        AppDriver.backend().answer("dangerousTaskSave", "{\"errcode\":200,\"msg\":{}}");
        // The save answer now exists, and 保存 goes through with the description still blank.
        app.click("保存");
        app.until(() -> AppDriver.backend().last("dangerousTaskSave") != null, 5000).run(300);
        BackendStub.Request sent = AppDriver.backend().last("dangerousTaskSave");
        assertEquals("1", sent.form.get("type"));
        // A blank description leaves the remark key out of the form entirely, rather than sending
        // it empty.
        assertFalse(sent.form.containsKey("remark"));
        assertEquals("保存成功", AppDriver.toast());
        // Saving, unlike completing, triggers no isCreateRewordOrder call.
        assertNull(AppDriver.backend().last("isCreateRewordOrder"));
    }

    @Test
    public void peoplePickedForACompletionStoppedByABlankDescriptionAreNotSentWithALaterSave() {
        // With is_sign set to "1", tapping 完成 asks for confirmation, and 确定 opens the share-person
        // picker.
        AppDriver.backend().answer("getDangerousTask", TASK.replace("\"is_sign\":\"0\"", "\"is_sign\":\"1\""));
        AppDriver.backend().answer("getProuectGroupMemberUsers", """
                {"errcode":200,"msg":{"units":[{"name":"监理单位","unit_id":"31","users":[{"user_id":"2002","user_name":"王监理"}]}]}}""");
        AppDriver app = AppDriver.loggedIn();
        SpUtils.getInstance(app.current()).save("dangerous_manage", "1");
        app.open(DangerousTaskDetailActivity.class, new Intent().putExtra("dangerous_task_id", "501"));
        app.until(() -> app.texts().contains("完成"), 5000);
        app.click("完成");
        app.click("确定");
        app.until(DangerSharePersonActivity.class, 5000);
        app.until(() -> app.texts().contains("监理单位"), 5000);
        app.click("监理单位");
        app.click("王监理");
        // tv_finish returns to the detail screen with the picked user, where the blank description
        // still blocks completion.
        app.click("tv_finish");
        app.until(DangerousTaskDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("toast: 请输入任务描述！"), 5000);
        assertNull(AppDriver.backend().last("dangerousTaskSave"));

        AppDriver.backend().answer("dangerousTaskSave", "{\"errcode\":200,\"msg\":{}}");
        app.click("保存");
        app.until(() -> AppDriver.backend().last("dangerousTaskSave") != null, 5000).run(300);
        // The user picked for the blocked completion is dropped: the save sends is_share "0" and
        // no user_ids key.
        BackendStub.Request sent = AppDriver.backend().last("dangerousTaskSave");
        assertEquals("1", sent.form.get("type"));
        assertEquals("0", sent.form.get("is_share"));
        assertFalse(sent.form.containsKey("user_ids"));
    }

    @Test
    public void aTaskSharedForSigningIsSignedOffAndAnArchivedOneIsReadOnly() {
        // Status "1" with a sign_user whose status is "0" makes the detail screen offer 签字完成.
        AppDriver.backend().answer("getDangerousTask", TASK.replace("\"status\":\"0\"",
                "\"status\":\"1\",\"sign_user\":{\"dangerous_task_sign_id\":\"9001\",\"status\":\"0\"}"));
        AppDriver app = AppDriver.loggedIn();
        app.open(DangerousTaskDetailActivity.class, new Intent().putExtra("dangerous_task_id", "501"));
        app.until(() -> app.texts().contains("签字完成"), 5000);
        AppDriver.backend().answer("dangerousTaskSignComplete", "{\"errcode\":200,\"msg\":{}}");
        // Registered before the click, so the reload after signing returns the task as status "2".
        AppDriver.backend().answer("getDangerousTask", TASK.replace("\"status\":\"0\"", "\"status\":\"2\""));
        app.click("签字完成");
        app.until(() -> app.texts().contains("toast: 签字成功!"), 5000);
        BackendStub.Request signed = AppDriver.backend().last("dangerousTaskSignComplete");
        // The sign id comes from sign_user in the first answer, and the task id comes from TASK.
        assertEquals("9001", signed.form.get("dangerous_task_sign_id"));
        assertEquals("501", signed.form.get("dangerous_task_id"));
        assertEquals("23", AppDriver.backend().last("isCreateRewordOrder").query.get("opt"));

        // reloaded as archived: no buttons, sharing only
        app.until(() -> !app.byId("ll_bottom").isShown(), 5000);
        // In the archived state the share icon stays visible.
        assertEquals(View.VISIBLE, app.byId("iv_share").getVisibility());
    }

    @Test
    public void afterSigningOffTheTasksPhotoOpensAloneInTheViewer() {
        // A single photo entry with mime_type "1", spliced into TASK in place of the empty mimes
        // array.
        String photo = "\"mimes\":[{\"dangerous_task_mime_id\":\"811\",\"type\":\"0\",\"mime_type\":\"1\","
                + "\"mime\":\"http://api.example/img/pit.jpg\",\"name\":\"pit.jpg\"}]";
        AppDriver.backend().answer("getDangerousTask", TASK.replace("\"mimes\":[]", photo).replace("\"status\":\"0\"",
                "\"status\":\"1\",\"sign_user\":{\"dangerous_task_sign_id\":\"9001\",\"status\":\"0\"}"));
        AppDriver app = AppDriver.loggedIn();
        app.open(DangerousTaskDetailActivity.class, new Intent().putExtra("dangerous_task_id", "501"));
        app.until(() -> app.texts().contains("签字完成"), 5000);
        AppDriver.backend().answer("dangerousTaskSignComplete", "{\"errcode\":200,\"msg\":{}}");
        // The reload keeps the same photo but switches to status "2", so the list is rebuilt in
        // the archived layout.
        AppDriver.backend().answer("getDangerousTask", TASK.replace("\"mimes\":[]", photo).replace("\"status\":\"0\"", "\"status\":\"2\""));
        app.click("签字完成");
        app.until(() -> !app.byId("ll_bottom").isShown(), 5000);

        android.view.ViewGroup photos = (android.view.ViewGroup) app.byId("ll_photo_list");
        // Exactly one tile is built for the one mime entry.
        assertEquals(1, photos.getChildCount());
        app.click(photos.getChildAt(0));
        PicFullScreenShowActivity viewer = app.until(PicFullScreenShowActivity.class, 5000);
        // The viewer receives a list holding only this photo's URL.
        assertEquals(java.util.List.of("http://api.example/img/pit.jpg"), viewer.getIntent().getSerializableExtra("imgPath"));
    }

    @Test
    public void aTasksPhotoShowsAsA60dpTile() {
        // The task starts archived, with status "2", so no signing step is needed before the photo
        // list is checked.
        AppDriver.backend().answer("getDangerousTask", TASK.replace("\"status\":\"0\"", "\"status\":\"2\"").replace("\"mimes\":[]",
                "\"mimes\":[{\"dangerous_task_mime_id\":\"811\",\"type\":\"0\",\"mime_type\":\"1\",\"mime\":\"http://api.example/img/pit.jpg\"}]"));
        AppDriver app = AppDriver.loggedIn();
        app.open(DangerousTaskDetailActivity.class, new Intent().putExtra("dangerous_task_id", "501"));
        // The extra 300 ms lets layout run, so the tile has a measured width.
        app.until(() -> app.texts().contains("任务名：基坑开挖前检查"), 5000).run(300);
        android.view.ViewGroup photos = (android.view.ViewGroup) app.byId("ll_photo_list");
        assertEquals(1, photos.getChildCount());
        // The tile width is 60 dp converted to pixels at the test context's density.
        assertEquals(com.mellania.ejianli.utils.Util.dip2px(photos.getContext(), 60), photos.getChildAt(0).getWidth());
    }

    @Test
    public void withoutADangerousWorksRoleTheEntryOpensTheSetup() {
        // msg is an empty string rather than an object, meaning no dangerous-works role.
        AppDriver.backend().answer("getDangerousMemberUser", "{\"errcode\":200,\"msg\":\"\"}");
        AppDriver app = AppDriver.loggedIn();
        // Pre-set to "2" so the test can show that the entry overwrites it.
        SpUtils.getInstance(app.current()).save("dangerous_manage", "2");
        // Switches to the 工程互联 tab and gives it 500 ms before the next tap.
        app.click("工程互联").run(500);
        app.click("安全管理");
        app.until(SafetyManagementActivity.class, 5000);
        app.run(500);
        // The empty role answer leaves the stored flag as an empty string.
        assertEquals("", SpUtils.getInstance(app.current()).get("dangerous_manage", null));
        app.click("rl_danger");
        // With no role, the dangerous-works tile leads to the setup screen instead of the project
        // list.
        app.until(DangerousSettingActivity.class, 5000);
    }

    /** The page's save ("已保存", then its objc:// link) uploads the file once the bridge has written the page into it. */
    @Test
    public void aSavedTemplateIsUploadedAfterThePageIsWritten() throws Exception {
        // The template page contains one empty pg_name cell, which the page HTML later passed to
        // the bridge fills in.
        AppDriver.backend().answer("dangerTemplate12", "<html><body><td id=\"pg_name\"></td></body></html>");
        // An error answer suffices here: the test checks only that the upload is sent, not how its
        // result is handled.
        AppDriver.backend().answer("saveDangerousTemplate", "{\"errcode\":500,\"msg\":\"保存失败\"}");
        AppDriver app = AppDriver.loggedIn();
        app.open(DangerHtmlDetailActivity.class, new Intent().putExtra("dangerous_task_id", "501")
                .putExtra("dangerous_template_id", "12").putExtra("url", "http://api.example/yygc/api/dangerTemplate12")
                .putExtra("title", "基坑开挖验收表").putExtra("toSign", false));
        android.webkit.WebView wv = (android.webkit.WebView) app.byId("wv_base_webview");
        ShadowWebView page = Shadows.shadowOf(wv);
        app.until(() -> String.valueOf(page.getLastLoadedUrl()).startsWith("file://"), 5000);
        String file = page.getLastLoadedUrl();

        page.getWebChromeClient().onJsAlert(wv, file, "已保存", null);
        page.getWebViewClient().shouldOverrideUrlLoading(wv, file + "objc://");
        app.run(500);
        // the page's markup is still on its way through the bridge
        assertNull(AppDriver.backend().last("saveDangerousTemplate"));
        // Calls the HTMLOUT JavaScript bridge's showHTML by reflection, as the page's script
        // would. Only after the markup arrives does the upload go out.
        Object bridge = page.getJavascriptInterface("HTMLOUT");
        java.lang.reflect.Method showHTML = bridge.getClass().getMethod("showHTML", String.class);
        showHTML.setAccessible(true);
        showHTML.invoke(bridge, "<head></head><body><td id=\"pg_name\">滨河花园一期</td></body>");
        app.until(() -> AppDriver.backend().last("saveDangerousTemplate") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("saveDangerousTemplate");
        // The task id goes in the query string, and the template is sent as one multipart file
        // part.
        assertEquals("501", sent.query.get("dangerous_task_id"));
        assertEquals(java.util.List.of("file=5_12_dangerTemplate12"), sent.files);
    }
}
