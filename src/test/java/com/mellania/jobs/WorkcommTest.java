/*
 * Drives the work-communication screens under Robolectric against a stubbed backend. Each test
 * clears the stub, queues canned JSON replies per endpoint, and walks the UI from the home screen
 * into the task list, then into the new-task, execute or confirm screen. It then checks the
 * request the stub recorded (method, authorization, query and form fields) and the toast that was
 * shown. Shared helpers open the list or the new-task form, set a deadline by tapping the year
 * wheel, and build the single-task and task-list replies. The two confirm tests differ only in the
 * task's create_user_id, 1001 versus 2001, and that alone decides whether the submit button is
 * shown.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.releaseManagement.AddWorkComActivity;
import com.mellania.ejianli.releaseManagement.AssignTaskActivity;
import com.mellania.ejianli.releaseManagement.ConfirmExtraTaskActivity;
import com.mellania.ejianli.releaseManagement.ReleaseTaskActivity;
import com.mellania.ejianli.releaseManagement.ToBeExecutedActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Work communication: issue a task (optionally on a drawing), assign, execute and confirm it. */
@RunWith(RobolectricTestRunner.class)
public class WorkcommTest {

    /**
     * Authorization value that the add, execute and confirm requests are each expected to carry.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    @Before
    public void setUp() {
        // Runs before every test so that last(...) and requests() only see calls made by this
        // test, and no canned answer from an earlier test stays queued.
        AppDriver.backend().clear();
    }


    /** Home wheel 规划设计管理 → 工作沟通. */
    private static AppDriver openWorkCommunication() {
        AppDriver app = AppDriver.loggedIn();
        // The pause lets the home wheel settle before the work-communication icon is looked up by
        // id.
        app.click("规划设计管理").run(300);
        app.click("iv_work_communicate");
        app.until(ReleaseTaskActivity.class, 5000);
        // The extra 300 ms gives the list screen time to issue its first getEextraTasks load,
        // which several tests then wait on or assert.
        return app.run(300);
    }

    private static AppDriver openNewTask() {
        // The form is opened from the list's add button, so every new-task test also passes
        // through the list's first load.
        AppDriver app = openWorkCommunication();
        app.click("btn_add_task");
        app.until(AssignTaskActivity.class, 5000);
        return app;
    }

    /** Opens the time wheels and taps the bottom row of the year wheel: a later year. */
    private static void pickALaterYear(AppDriver app) {
        app.click("tv_choose_expend_time");
        // Child 0 of the time picker is taken to be the year wheel; the other wheels are not
        // touched.
        ViewGroup picker = (ViewGroup) app.byId("tpv_assign_task");
        View years = picker.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        float x = years.getWidth() / 2f;
        // Two pixels above the bottom edge keeps the touch inside the view while hitting the row
        // below the centre, which is a later year; for example, a 300 px wheel gets y = 298.
        float y = years.getHeight() - 2;
        // The DOWN and UP at the same point, 50 ms apart, form a tap rather than a fling, so the
        // wheel moves by one row only.
        years.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        years.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Frames let the wheel animate and write the new value into tv_choose_expend_time before
        // callers read it.
        app.frames(10);
    }

    /**
     * Builds the getEextraTask reply. createUserId is compared by the confirm screen with the
     * logged-in user, and a null result omits the task_result key entirely instead of sending an
     * empty value.
     */
    private static String task(String id, String createUserId, String result) {
        return "{\"errcode\":200,\"msg\":{\"task\":{\"extra_task_id\":\"" + id + "\",\"create_user_id\":\"" + createUserId + "\","
                + "\"create_user_name\":\"王建国\",\"party_type\":\"1\",\"leader_id\":\"1001\",\"task_name\":\"复核3号楼外架拉结点\",\"task_desc\":\"按方案间距复核并整改\","
                + "\"expect_finish_time\":\"1798646400\"," + (result == null ? "" : "\"task_result\":\"" + result + "\",")
                + "\"users\":[{\"name\":\"陈志远\"}],\"files\":[],\"assignImgs\":[]}}}";
    }

    /**
     * The id is spliced in without quotes, so here extra_task_id is a JSON number while task()
     * sends it as a string. totalPage 1 means no second page is offered unless a test rewrites it.
     */
    private static String tasks(String id) {
        return "{\"errcode\":200,\"msg\":{\"totalPage\":1,\"tasks\":[{\"extra_task_id\":" + id + ",\"task_name\":\"复核3号楼外架拉结点\","
                + "\"create_user_name\":\"王建国\",\"create_user_unit_name\":\"示例建设集团\",\"expect_finish_time\":\"1798646400\"}]}}";
    }

    @Test
    public void issuesATaskToAColleagueOnTheProject() throws Exception {
        // One unit with two users, so the picker first lists the unit and then its members.
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", "{\"errcode\":200,\"msg\":{\"units\":[{\"unit_id\":\"102\","
                + "\"name\":\"示例建设集团\",\"users\":[{\"user_id\":\"2001\",\"name\":\"王建国\",\"title\":\"项目经理\"},"
                + "{\"user_id\":\"2002\",\"name\":\"李安全\",\"title\":\"安全员\"}]}]}}");
        AppDriver.backend().answer("addExtraTaskWithImgs", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = openNewTask();

        app.type("et_choose_task", "复核3号楼外架拉结点").type("edt_task_content", "按方案间距复核并整改");
        app.click("iv_add_people");
        app.until(AddWorkComActivity.class, 5000);
        app.until(() -> app.texts().contains("示例建设集团"), 5000);
        BackendStub.Request people = AppDriver.backend().last("getUsersOfProjectGroupByUnitV2");
        // The people picker is loaded for project group 301 with leader -1.
        assertEquals("301", people.query.get("project_group_id"));
        assertEquals("-1", people.query.get("leader"));
        // The second user is tapped twice, which toggles them back off, so only the first user (id
        // 2001) stays chosen as executor.
        app.click("示例建设集团").click("王建国").click("李安全").click("李安全").click("确定");
        app.until(AssignTaskActivity.class, 5000);
        assertEquals("王建国", ((TextView) app.byId("tv_assigned_name")).getText().toString());

        pickALaterYear(app);
        // The label is read after the wheel moved, so the expected deadline is derived from
        // exactly what the screen shows.
        String chosen = ((TextView) app.byId("tv_choose_expend_time")).getText().toString();
        app.click("btn_submit");
        app.until(ReleaseTaskActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("addExtraTaskWithImgs");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("复核3号楼外架拉结点", sent.form.get("task_name"));
        assertEquals("按方案间距复核并整改", sent.form.get("task_desc"));
        assertEquals("2001", sent.form.get("leader_id"));
        // ":00" is appended before conversion, so the form must carry createTime of the label plus
        // seconds.
        assertEquals(TimeTools.createTime(chosen + ":00"), sent.form.get("expect_finish_time"));
        assertEquals("上传成功", AppDriver.toast());
    }

    @Test
    public void aTaskNeedsNameDescriptionALaterDateAndAnExecutor() throws Exception {
        AppDriver app = openNewTask();

        app.click("btn_submit");
        assertEquals("输入任务名称", AppDriver.toast());
        app.type("et_choose_task", "复核3号楼外架拉结点").click("btn_submit");
        assertEquals("输入任务描述", AppDriver.toast());
        app.type("edt_task_content", "按方案间距复核并整改").click("btn_submit");
        assertEquals("日期必须大于今天", AppDriver.toast());
        pickALaterYear(app);
        app.click("btn_submit");
        assertEquals("用户不能为空", AppDriver.toast());

        // No add request may reach the stub while any check fails, and the form stays open.
        assertNull(AppDriver.backend().last("addExtraTaskWithImgs"));
        assertTrue(app.current() instanceof AssignTaskActivity);
    }

    @Test
    public void theExecutorReportsTheResultAndFinishesTheTask() throws Exception {
        AppDriver.backend().answer("getEextraTasks", tasks("88"));
        AppDriver.backend().answer("getEextraTask", task("88", "2001", null));
        AppDriver.backend().answer("executeExtraTask", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = openWorkCommunication();
        app.until(() -> app.texts(true).contains("复核3号楼外架拉结点"), 5000);
        // The executor's list is loaded with status 4, own 1 and project group 301.
        assertTrue(AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getEextraTasks")
                && "4".equals(r.query.get("status")) && "1".equals(r.query.get("own")) && "301".equals(r.query.get("project_group_id"))));

        app.click(app.byText("复核3号楼外架拉结点"));
        app.until(ToBeExecutedActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getEextraTask") != null, 5000);
        // The detail request puts the task id in the path (/getEextraTask/88), not in the query.
        assertTrue(AppDriver.backend().last("getEextraTask").path.endsWith("/getEextraTask/88"));

        app.type("edt_content", "已按方案加密拉结点并复查合格");
        // Submitting opens a choice, and "上传数据并完成" is the option that sends the result as
        // finished.
        app.click("btn_submit").click("上传数据并完成");
        app.until(ReleaseTaskActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("executeExtraTask");
        assertEquals(TOKEN, sent.authorization);
        assertEquals("88", sent.form.get("extra_task_id"));
        assertEquals("已按方案加密拉结点并复查合格", sent.form.get("task_result"));
        // is_finish 1 marks the task done. delFiles is an empty JSON array because no attached
        // file was removed.
        assertEquals("1", sent.form.get("is_finish"));
        assertEquals("[]", sent.form.get("delFiles"));
        assertEquals("上传成功", AppDriver.toast());
    }

    @Test
    public void aLaterPageThatBringsNoTasksKeepsTheListShown() throws Exception {
        // The first page claims two pages, so the list offers 查看更多.
        AppDriver.backend().answer("getEextraTasks", tasks("88").replace("\"totalPage\":1", "\"totalPage\":2"));
        AppDriver app = openWorkCommunication();
        app.until(() -> app.texts(true).contains("复核3号楼外架拉结点"), 5000);

        // The second page's reply has no tasks key at all; the list must keep page one instead of
        // clearing it or leaving the screen.
        AppDriver.backend().answer("getEextraTasks", "{\"errcode\":200,\"msg\":{\"totalPage\":2}}");
        app.click("查看更多");
        // Waits until a load with pageIndex 2 has been sent, then runs on so its reply gets
        // handled before the checks.
        app.until(() -> AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getEextraTasks")
                && "2".equals(r.query.get("pageIndex"))), 5000).run(300);
        assertTrue(app.current() instanceof ReleaseTaskActivity);
        assertTrue(app.texts(true).contains("复核3号楼外架拉结点"));
    }

    @Test
    public void aResultKeptAsDraftIsThereWhenTheTaskIsOpenedAgain() throws Exception {
        AppDriver.backend().answer("getEextraTasks", tasks("88"));
        AppDriver.backend().answer("getEextraTask", task("88", "2001", null));
        AppDriver app = openWorkCommunication();
        app.until(() -> app.texts().contains("复核3号楼外架拉结点"), 5000);
        app.click(app.byText("复核3号楼外架拉结点"));
        app.until(ToBeExecutedActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getEextraTask") != null, 5000);

        app.click("暂存");
        // Saving a draft with nothing entered is refused with a toast, not stored.
        assertEquals("当前没有暂存的内容", AppDriver.toast());
        app.type("edt_content", "拉结点已加密一半");
        app.click("暂存");
        assertEquals("暂存成功", AppDriver.toast());
        app.back();
        app.until(ReleaseTaskActivity.class, 5000);

        app.click(app.byText("复核3号楼外架拉结点"));
        app.until(ToBeExecutedActivity.class, 5000);
        // Reopening the task restores the drafted text from local storage, and no execute request
        // is sent.
        app.until(() -> "拉结点已加密一半".equals(((EditText) app.byId("edt_content")).getText().toString()), 5000);
        assertNull(AppDriver.backend().last("executeExtraTask"));
    }

    @Test
    public void aPickedVideoAloneIsKeptAsDraftAndStaysThroughALaterSave() throws Exception {
        AppDriver.backend().answer("getEextraTasks", tasks("88"));
        AppDriver.backend().answer("getEextraTask", task("88", "2001", null));
        // A 64-byte zero-filled file named .mp4 in the public Movies folder gives the media picker
        // one video to list.
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        movies.mkdirs();
        Files.write(new File(movies, "拉结点复查.mp4").toPath(), new byte[64]);
        AppDriver app = openWorkCommunication();
        app.until(() -> app.texts(true).contains("复核3号楼外架拉结点"), 5000);
        app.click(app.byText("复核3号楼外架拉结点"));
        app.until(ToBeExecutedActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getEextraTask") != null, 5000);

        app.click("iv_add_video").click("视频");
        app.until(PictureSelectorActivity.class, 5000);
        // The confirm button's label counts the selection, so "完成(1/9)" only matches after exactly
        // one item is picked.
        app.click("拉结点复查.mp4").click("完成(1/9)");
        app.until(ToBeExecutedActivity.class, 5000);
        app.click("暂存");
        assertEquals("暂存成功", AppDriver.toast());

        // reopened, the drafted video is there; saved again, it stays in the draft
        for (int i = 0; i < 2; i++) {
            app.back();
            app.until(ReleaseTaskActivity.class, 5000);
            app.click(app.byText("复核3号楼外架拉结点"));
            app.until(ToBeExecutedActivity.class, 5000);
            app.until(() -> ((ViewGroup) app.byId("ll_video")).getChildCount() == 1, 5000);
            app.click("暂存");
        }
        assertNull(AppDriver.backend().last("executeExtraTask"));
    }

    @Test
    public void theIssuerConfirmsTheResult() throws Exception {
        AppDriver.backend().answer("getEextraTasks", tasks("89"));
        AppDriver.backend().answer("getEextraTask", task("89", "1001", "已加密拉结点"));
        AppDriver.backend().answer("confirmExtraTask", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = openWorkCommunication();
        // The list opens on the executor's tab, so this switch is needed before the issuer's
        // pending tasks appear.
        app.click("btn_my_pending_confirmation");
        app.frames(10);
        app.until(() -> app.texts(true).contains("复核3号楼外架拉结点"), 5000);

        app.click(app.byText("复核3号楼外架拉结点"));
        app.until(ConfirmExtraTaskActivity.class, 5000);
        // Submit is only tapped after task_result from the reply is on screen, which shows the
        // detail load has finished.
        app.until(() -> app.texts().contains("已加密拉结点"), 5000);
        app.click("btn_submit");
        app.until(ReleaseTaskActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("confirmExtraTask");
        // Confirmation is sent as PUT, unlike the POSTs for adding and executing.
        assertEquals("PUT", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("89", sent.form.get("extra_task_id"));
        assertEquals("确认成功", AppDriver.toast());
    }

    @Test
    public void onlyTheIssuerMayConfirm() throws Exception {
        AppDriver.backend().answer("getEextraTasks", tasks("89"));
        AppDriver.backend().answer("getEextraTask", task("89", "2001", "已加密拉结点"));
        AppDriver app = openWorkCommunication();
        app.click("btn_my_pending_confirmation");
        app.frames(10);
        app.until(() -> app.texts(true).contains("复核3号楼外架拉结点"), 5000);

        app.click(app.byText("复核3号楼外架拉结点"));
        app.until(ConfirmExtraTaskActivity.class, 5000);
        app.until(() -> app.texts().contains("已加密拉结点"), 5000);
        // create_user_id 2001 differs from the issuer (1001) in the confirm test, and that alone
        // hides the submit button.
        assertFalse(app.byId("btn_submit").isShown());
    }
}
