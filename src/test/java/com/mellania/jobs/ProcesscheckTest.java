/*
 * Covers process-check problems (patrols) from the rectification list through the detail to reply,
 * reject and close, plus PDF loading on the drawing mark screen. List and detail replies come from
 * PATROLS and detail(). detailOf opens the list and enters patrol 801 through tapRow, which sends
 * touch events because the rows respond to touch rather than click. Which actions show depends on
 * the detail: manager_signs makes the logged-in user 1001 responsible, and create_user decides
 * whether 1001 is also the creator.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artifex.mupdf.ReaderView;
import com.lidroid.xutils.http.HttpHandler;
import com.lling.photopicker.PhotoPickerActivity;
import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.bean.PatrolDetailBean;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.processcheck.NewProcessCheckActivity;
import com.mellania.ejianli.ui.processcheck.ProblemChangeActivity;
import com.mellania.ejianli.ui.processcheck.ProcessDetailActivity;
import com.mellania.ejianli.ui.processcheck.ProcessImageMarkActivity;
import com.mellania.ejianli.ui.processcheck.ProcessRejectActivity;
import com.mellania.ejianli.ui.processcheck.ProcessReplyActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Process quality check: tag problems on a drawing/photo, track rectification. */
@RunWith(RobolectricTestRunner.class)
public class ProcesscheckTest {

    /**
     * One open patrol (status 1) with id 801. Its title is the text tapped to open the detail.
     */
    private static final String PATROLS = """
            {"errcode":200,"msg":{"curPage":1,"totalPage":1,"totalRecorder":1,"patrols":[
              {"patrol_third_id":"801","title":"3层楼梯间栏杆缺失","project_name":"3号楼","floor_name":"3层",
               "deadline":"1893456000","status":"1"}]}}""";

    @Before
    public void setUp() {
        // The backend is shared across tests and is reset so that last() and assertNull see only
        // this test's requests.
        AppDriver.backend().clear();
    }

    /** The detail of patrol 801; the stand-in user 1001 is its responsible person, 1002 created it. */
    private static String detail(String status, String createUser) {
        // Fills status and creator into a fixed detail; reply_content is empty for status "1" and
        // 已补装栏杆 otherwise. So detail("2", "1001") is a replied problem created by user 1001. The
        // two problemLists entries are what a rejection reports as unfinished.
        return """
                {"errcode":200,"msg":{"patrol_third_id":"801","title":"3层楼梯间栏杆缺失","status":"%s","type":"2",
                  "year":"2024","month":"6","day":"10","project_name":"3号楼","floor_name":"3层","marks":{"room_code":"301"},
                  "create_user":"%s","create_user_name":"李静","manager_names":"陈志远","deadline":"1893456000","insert_time":"1718020800",
                  "reply_content":"%s","reply_time":"1718100000",
                  "manager_signs":[{"unit_id":"201","unit_name":"示例工程监理有限公司","users":[{"user_id":"1001","user_name":"陈志远"}]}],
                  "problemLists":[{"type_name":"安全","theme_name":"临边防护"},{"type_name":"质量","theme_name":"栏杆高度"}]}}"""
                .formatted(status, createUser, "1".equals(status) ? "" : "已补装栏杆");
    }

    /** Taps a row of a RecyclerView the way a finger does (its rows answer touch, not click). */
    private static void tapRow(AppDriver app, String text) {
        // The text must sit inside a RecyclerView row. The loop climbs parents until the parent is
        // the RecyclerView, leaving v as the row view itself.
        TextView row = app.byText(text);
        View v = row;
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        RecyclerView list = (RecyclerView) v.getParent();
        // The row's centre in the list's coordinates; for example, a row at left 0 with width 480
        // gives x 240.
        float x = v.getLeft() + v.getWidth() / 2f;
        float y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN followed by an UP 50 ms later at the same point is delivered as a tap. run(200)
        // then lets the work it triggers run.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.run(200);
    }

    private static AppDriver detailOf(String status, String createUser) {
        AppDriver app = AppDriver.loggedIn();
        // Both answers are registered before the list opens, because the list and the tapped
        // detail each request one of them.
        AppDriver.backend().answer("getPatrolThirdLists", PATROLS);
        AppDriver.backend().answer("getPatrolThirdDetails", detail(status, createUser));
        app.open(ProblemChangeActivity.class, null);
        app.until(() -> app.texts().contains("3层楼梯间栏杆缺失"), 5000);
        tapRow(app, "3层楼梯间栏杆缺失");
        app.until(ProcessDetailActivity.class, 5000);
        // 标签2 is waited for as the sign that the detail has rendered.
        app.until(() -> app.texts().contains("标签2"), 5000);
        return app;
    }

    @Test
    public void responsiblePersonRepliesToAProblemWithAPhoto() throws Exception {
        // A tiny file is written into the public Pictures folder so the photo picker can list
        // railing_1.jpg.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "railing_1.jpg"))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        AppDriver.backend().answer("getPatrolThirdLists", PATROLS);
        AppDriver.backend().answer("getPatrolThirdDetails", detail("1", "1002"));
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        app.click("iv_gcjc").until(NewProcessCheckActivity.class, 5000);
        app.click("iv_problem_change").until(ProblemChangeActivity.class, 5000);
        app.until(() -> app.texts().contains("3层楼梯间栏杆缺失"), 5000);
        BackendStub.Request list = AppDriver.backend().last("getPatrolThirdLists");
        assertEquals("301", list.query.get("project_group_id"));
        // The rectification list is asked for type 1, status 1 and page 1. anyMatch tolerates
        // other list requests made alongside it.
        assertTrue(AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getPatrolThirdLists")
                && "1".equals(r.query.get("type")) && "1".equals(r.query.get("status")) && "1".equals(r.query.get("pageIndex"))));

        tapRow(app, "3层楼梯间栏杆缺失");
        app.until(ProcessDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("待整改"), 5000);
        // The detail request carries the patrol id in its path.
        assertTrue(AppDriver.backend().last("getPatrolThirdDetails").path.endsWith("/getPatrolThirdDetails/801"));
        assertTrue(app.texts().contains("安全 > 临边防护"));
        assertTrue(app.texts().contains("日检2024年6月10日"));

        app.click("回复").until(ProcessReplyActivity.class, 5000);
        app.type("edt_desc", "已补装栏杆并复测高度");
        app.click("iv_take_photo").until(PhotoPickerActivity.class, 5000);
        app.until(() -> app.texts().contains("railing_1.jpg"), 5000);
        // 完成(1/5) closes the picker with one photo chosen.
        app.click("railing_1.jpg").click("完成(1/5)").until(ProcessReplyActivity.class, 5000);
        // 否 answers the prompt shown after picking with its negative choice.
        app.click("否");
        AppDriver.backend().answer("addPatrolThirdReply", "{\"errcode\":200,\"msg\":{}}");
        // Detail loads are counted before replying, so the final wait can prove the detail was
        // fetched again after the reply.
        int detailLoads = (int) AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getPatrolThirdDetails")).count();
        app.click("tv_reply").until(ProcessDetailActivity.class, 5000);

        BackendStub.Request reply = AppDriver.backend().last("addPatrolThirdReply");
        assertEquals("POST", reply.method);
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", reply.authorization);
        assertEquals("801", reply.form.get("patrol_third_id"));
        assertEquals("已补装栏杆并复测高度", reply.form.get("reply_content"));
        // Exactly one file part: the picked photo, under the name files.
        assertEquals("[files=railing_1.jpg]", reply.files.toString());
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getPatrolThirdDetails")).count() > detailLoads, 5000);
    }

    @Test
    public void theDetailShowsWhenThePatrolWasMade() {
        AppDriver app = detailOf("1", "1002");
        // The patrol date shows with a two-digit month (06), though the detail's month field is
        // "6".
        assertTrue(app.texts().contains("巡检时间:2024年06月10日"));
    }

    @Test
    public void aDrawingThatIsNotAPdfLeavesTheMarkScreenOpen() {
        // files answers with a JSON error instead of PDF bytes, and the mark screen must stay
        // open.
        AppDriver.backend().answer("files", "{\"errcode\":404,\"msg\":\"文件不存在\"}");
        AppDriver app = AppDriver.start(ProcessImageMarkActivity.class, new Intent()
                .putExtra("marks", new PatrolDetailBean.MarkBean()).putExtra("design_mime", "http://api.example/yygc/api/files/p801.pdf"));
        // Waits for the download request, then 500 ms for its handling, before checking that the
        // screen is still current.
        app.until(() -> AppDriver.backend().last("files") != null, 5000).run(500);
        assertTrue(app.current() instanceof ProcessImageMarkActivity);
    }

    @Test
    public void aDrawingLeftWhileItDownloadsDoesNotShowInTheNextOne() throws Exception {
        PatrolDetailBean.MarkBean mark = new PatrolDetailBean.MarkBean();
        mark.loc_x = "120";
        mark.loc_y = "300";
        mark.page = "1";
        mark.type = "1";
        // The latch from holdRequests holds requests until countDown, so the first PDF is still
        // downloading when its screen is left.
        CountDownLatch slow = AppDriver.holdRequests();
        AppDriver app = AppDriver.start(ProcessImageMarkActivity.class, new Intent().putExtra("marks", mark)
                .putExtra("design_mime", "http://api.example/template/about/InstructionsForSupervision.pdf"));
        // the first back closes the download's progress dialog, the second leaves the screen
        ShadowDialog.getLatestDialog().onBackPressed();
        app.back();
        // Releasing only after leaving lets the held download finish for a screen that is already
        // gone.
        slow.countDown();
        // The xUtils HttpHandler pool is read by reflection from its static EXECUTOR field. The
        // test can then wait until no task is running or queued, so the late download is over
        // before the next screen opens.
        Field f = HttpHandler.class.getDeclaredField("EXECUTOR");
        f.setAccessible(true);
        ThreadPoolExecutor workers = (ThreadPoolExecutor) f.get(null);
        app.until(() -> workers.getActiveCount() == 0 && workers.getQueue().isEmpty(), 5000).run(500);

        // the next drawing (2 pages) shows its own pages, not the 3 of the drawing left behind
        app.open(ProcessImageMarkActivity.class, new Intent().putExtra("marks", mark)
                .putExtra("design_mime", "http://api.example/template/about/InstructionsForDevelopment.pdf"));
        ViewGroup content = (ViewGroup) app.byId("rl_content");
        app.until(() -> content.getChildCount() > 0 && content.getChildAt(0) instanceof ReaderView, 5000);
        // The adapter count is the page count: 2 for this PDF, whereas pages from the 3-page
        // drawing left behind would show if its download leaked into this screen.
        assertEquals(2, ((ReaderView) content.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void emptyReplyIsBlockedAndOnlyResponsiblePersonsMayReply() {
        AppDriver app = detailOf("1", "1002");
        app.click("回复").until(ProcessReplyActivity.class, 5000);
        // An empty reply is blocked by a toast and sends no request.
        app.click("tv_reply");
        assertTrue(app.texts().contains("toast: 回复不能为空！"));
        assertNull(AppDriver.backend().last("addPatrolThirdReply"));

        // User 1003 replaces 1001 in manager_signs, so the logged-in 1001 is no longer
        // responsible. Backing out twice and tapping the row again fetches this changed detail.
        AppDriver.backend().answer("getPatrolThirdDetails", detail("1", "1002").replace("\"user_id\":\"1001\"", "\"user_id\":\"1003\""));
        app.back().until(ProcessDetailActivity.class, 5000);
        app.back().until(ProblemChangeActivity.class, 5000);
        tapRow(app, "3层楼梯间栏杆缺失");
        app.until(ProcessDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("待整改"), 5000);
        // Without responsibility, tv_cancel_reply stays hidden.
        assertFalse(app.byId("tv_cancel_reply").isShown());
    }

    @Test
    public void creatorRejectsAReplyWithTheUnfinishedCount() {
        AppDriver app = detailOf("2", "1001");
        assertTrue(app.texts().contains("已补装栏杆"));
        // As creator of a replied problem, 1001 sees the ll_bottom action bar.
        assertTrue(app.byId("ll_bottom").isShown());
        app.click("tv_reject").until(ProcessRejectActivity.class, 5000);
        // Rejecting without a reason is blocked by a toast.
        app.click("tv_reject");
        assertTrue(app.texts().contains("toast: 驳回理由不能为空！"));

        app.type("edt_reason", "栏杆高度仍不足1.2米");
        AppDriver.backend().answer("rejectPatrolThird", "{\"errcode\":200,\"msg\":{}}");
        app.click("tv_reject").click("是").until(ProcessDetailActivity.class, 5000);
        BackendStub.Request reject = AppDriver.backend().last("rejectPatrolThird");
        assertEquals("801", reject.form.get("patrol_third_id"));
        // type 1 is the rejection; closing sends type 2 to the same endpoint. unfinished 2 matches
        // the two problemLists entries.
        assertEquals("1", reject.form.get("type"));
        assertEquals("栏杆高度仍不足1.2米", reject.form.get("reject_content"));
        assertEquals("2", reject.form.get("unfinished"));
    }

    @Test
    public void creatorRejectsAReplyWhoseDetailListsNoProblems() {
        AppDriver app = AppDriver.loggedIn();
        AppDriver.backend().answer("getPatrolThirdLists", PATROLS);
        // The regex removes the leading comma, the problemLists key and its array up to the first
        // ], which works because the entries hold no brackets. With no list present, the rejection
        // must send unfinished 0.
        AppDriver.backend().answer("getPatrolThirdDetails", detail("2", "1001").replaceAll(",\\s*\"problemLists\":\\[[^\\]]*\\]", ""));
        app.open(ProblemChangeActivity.class, null);
        app.until(() -> app.texts().contains("3层楼梯间栏杆缺失"), 5000);
        tapRow(app, "3层楼梯间栏杆缺失");
        app.until(ProcessDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("已回复"), 5000);
        app.click("tv_reject").until(ProcessRejectActivity.class, 5000);
        app.type("edt_reason", "栏杆高度仍不足1.2米");
        AppDriver.backend().answer("rejectPatrolThird", "{\"errcode\":200,\"msg\":{}}");
        app.click("tv_reject").click("是").until(ProcessDetailActivity.class, 5000);
        assertEquals("0", AppDriver.backend().last("rejectPatrolThird").form.get("unfinished"));
    }

    @Test
    public void creatorClosesAReplyAndOthersSeeNoActions() {
        AppDriver app = detailOf("2", "1001");
        AppDriver.backend().answer("rejectPatrolThird", "{\"errcode\":200,\"msg\":{}}");
        // 销项, confirmed with 是, closes the problem through rejectPatrolThird with type 2, then
        // returns to the list with a toast.
        app.click("销项").click("是").until(ProblemChangeActivity.class, 5000);
        BackendStub.Request close = AppDriver.backend().last("rejectPatrolThird");
        assertEquals("2", close.form.get("type"));
        assertEquals("801", close.form.get("patrol_third_id"));
        assertTrue(app.texts().contains("toast: 销项成功"));

        // The same replied problem, now created by 1002. Since 1001 is not the creator, neither
        // ll_bottom nor tv_cancel_reply may show.
        AppDriver.backend().answer("getPatrolThirdDetails", detail("2", "1002"));
        tapRow(app, "3层楼梯间栏杆缺失");
        app.until(ProcessDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("已回复"), 5000);
        assertFalse(app.byId("ll_bottom").isShown());
        assertFalse(app.byId("tv_cancel_reply").isShown());
    }
}
