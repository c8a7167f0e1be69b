/*
 * Covers the house delivery screens: planning a room's pre-tasks, assigning and approving tasks,
 * executing them with remarks and pictures, copying an assistant's pictures, and querying
 * rectification notices. openDelivery answers the delivery-rights check with a given level and
 * taps the delivery entry on the completion-acceptance screen. The tests vary that level to reach
 * the assigner's, executor's or no-rights path. listed finds the request a given tab made, so
 * tests can check per-condition queries. Other tests open a deeper screen directly with the extras
 * its caller would pass.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.view.ViewGroup;

import com.mellania.AppDriver;
import com.mellania.R;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.house.AssistTaskDetailsActivity;
import com.mellania.ejianli.ui.house.ChooseSingleFloorActivity;
import com.mellania.ejianli.ui.house.HouseTaskDetailActivity;
import com.mellania.ejianli.ui.house.NewTaskActivity;
import com.mellania.ejianli.ui.house.PayHouseActivity;
import com.mellania.ejianli.ui.house.PreTasksActivity;
import com.mellania.ejianli.ui.house.RectificationNoticeActivity;
import com.mellania.ejianli.ui.house.RectificationNoticeListActivity;
import com.lling.photopicker.PhotoPickerActivity;
import com.mellania.ejianli.ui.house.SelectAssistPersonnelActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** House delivery (交房): plan, assign, execute and hand over rooms. */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {

    /**
     * A single task in status 3, which the distribution list is expected to show as 待确认.
     */
    private static final String TASKS = """
            {"errcode":200,"msg":{"totalPage":1,"curPage":1,"tasks":[
             {"house_delivery_task_id":"71","name":"1栋101室交房","code_name":"交房验收","task_status":"3",
              "assigner_name":"陈志远","keyperson_name":"王强","expected_dt":"2024-05-20 00:00:00"}]}}""";

    /**
     * Task 71 with one key person and one other user; executor_finish 0 and need_rectification 2
     * are the state the approve and reject tests act on.
     */
    private static final String TASK = """
            {"errcode":200,"msg":{"task":{"house_delivery_task_id":"71","task_name":"1栋101室交房","applied_to":"3",
             "project_name":"滨河花园一期","unit_name":"1栋","room_code":"101","comments":"检查门窗",
             "executor_comment":"已完成","task_status":"3","executor_finish":"0","need_rectification":"2",
             "users":[{"user_id":"1002","name":"王强","is_keyperson":"1"},{"user_id":"1003","name":"李娜","is_keyperson":"0"}]}}}""";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }


    private AppDriver openDelivery(String authorization) {
        // authorization is pasted unquoted into the reply, so it must be JSON number text such as
        // 3 or -1.
        AppDriver.backend().answer("getHouseDeliveryAuthorization",
                "{\"errcode\":200,\"msg\":{\"authorization\":" + authorization + "}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("竣工验收管理");
        app.until(ProjectWorkActivity.class, 5000);
        // The short run lets the work screen settle before the delivery icon is tapped; the helper
        // does not wait for a next screen, since without rights none opens.
        app.run(300);
        app.click("iv_others_manage");
        return app;
    }

    /** The distribution and execution pages each list the tasks of one condition; the last request of it. */
    private static BackendStub.Request listed(String condition) {
        BackendStub.Request found = null;
        // Every recorded request is scanned and the last match kept, so after a reload the newest
        // query is checked; null means the tab never asked.
        for (BackendStub.Request r : AppDriver.backend().requests()) {
            if (r.endpoint.equals("getHouseDeliveryTasks") && condition.equals(r.query.get("condition"))) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void assignerApprovesAnExecutedTaskFromTheDistributionList() throws Exception {
        AppDriver.backend().answer("getHouseDeliveryTasks", TASKS);
        AppDriver.backend().answer("getHouseDeliveryTaskById", TASK);
        AppDriver app = openDelivery("3");
        // The rights level passes to the delivery screen as houseAuthorization, beside the project
        // group 301 that the rights check was asked for.
        PayHouseActivity pay = app.until(PayHouseActivity.class, 5000);
        assertEquals("301", pay.getIntent().getStringExtra("project_group_id"));
        assertEquals("3", pay.getIntent().getStringExtra("houseAuthorization"));
        assertEquals("301", AppDriver.backend().last("getHouseDeliveryAuthorization").query.get("project_group_id"));

        app.until(() -> app.texts(true).contains("1栋101室交房"), 5000);
        assertTrue(app.texts(true).contains("待确认"));
        // The confirmation tab must ask for condition 23 for the same group.
        app.click("rb_confirm");
        app.until(() -> listed("23") != null, 5000);
        assertEquals("301", listed("23").query.get("project_group_id"));

        app.click("1栋101室交房");
        HouseTaskDetailActivity detail = app.until(HouseTaskDetailActivity.class, 5000);
        // The detail inherits the tab's condition, 23.
        assertEquals("23", detail.getIntent().getStringExtra("condition"));
        // Project, unit and room are shown as one line, separated by single spaces.
        app.until(() -> app.texts(true).contains("滨河花园一期 1栋 101"), 5000);
        // A user who is not the key person is listed with a trailing comma.
        assertTrue(app.texts().contains("李娜,"));

        app.click("tv_adopt");
        app.until(() -> AppDriver.backend().last("confirmHouseDeliveryTask") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("confirmHouseDeliveryTask");
        // An approval differs from a rejection by confirm_result, 2 here against 1 with a reason
        // in the reject test, and it goes as a PUT.
        assertEquals("PUT", sent.method);
        assertEquals("71", sent.form.get("house_delivery_task_id"));
        assertEquals("2", sent.form.get("confirm_result"));
        assertNull(sent.form.get("reject_reason"));
        assertTrue(sent.authorization.length() > 0);
        // The success toast is awaited because the reply is handled after the request is recorded.
        app.until(() -> "操作成功".equals(AppDriver.toast()), 5000);
    }

    @Test
    public void theDeliveryPagesKeepTheirGroupWhenTheScreenIsRecreated() throws Exception {
        AppDriver.backend().answer("getHouseDeliveryTasks", TASKS);
        AppDriver app = openDelivery("3");
        PayHouseActivity before = app.until(PayHouseActivity.class, 5000);
        app.until(() -> app.texts(true).contains("1栋101室交房"), 5000);
        // Recorded traffic is cleared and the list re-answered, so the queries checked below come
        // from after the recreation.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getHouseDeliveryTasks", TASKS);

        before.recreate();
        // recreate replaces the activity instance, so the wait is for current() to differ from the
        // old one.
        app.until(() -> app.current() != before, 5000);
        app.until(() -> app.texts(true).contains("1栋101室交房"), 5000);
        // Both the condition 20 and the condition 10 lists must still ask for group 301, showing
        // the group survived recreation.
        assertEquals("301", listed("20").query.get("project_group_id"));
        assertEquals("301", listed("10").query.get("project_group_id"));
    }

    @Test
    public void assignerRejectsWithAReasonAndTheApprovalBarGoes() throws Exception {
        AppDriver.backend().answer("getHouseDeliveryTasks", TASKS);
        AppDriver.backend().answer("getHouseDeliveryTaskById", TASK);
        AppDriver app = openDelivery("4");
        app.until(PayHouseActivity.class, 5000);
        app.click("rb_confirm");
        app.until(() -> app.texts(true).contains("1栋101室交房"), 5000);
        app.click("1栋101室交房");
        app.until(HouseTaskDetailActivity.class, 5000);
        // The reject bar shows once the task detail has loaded, so the test waits for it before
        // tapping.
        app.until(() -> app.byId("ll_reject").isShown(), 5000);

        app.click("tv_reject");
        // The reason is typed into the dialog's edit field and confirmed with its right-hand
        // button.
        app.type("et_base_dialog_edit", "门锁损坏未修复");
        app.click("tv_right_bt_base_dialog_edit");
        app.until(() -> AppDriver.backend().last("confirmHouseDeliveryTask") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("confirmHouseDeliveryTask");
        assertEquals("1", sent.form.get("confirm_result"));
        assertEquals("门锁损坏未修复", sent.form.get("reject_reason"));
        // the task is shown again as a rejected one: no more approve/reject
        app.until(() -> "操作成功".equals(AppDriver.toast()), 5000);
        // The short run lets the reloaded task update the screen before the bar is checked.
        app.run(300);
        assertFalse(app.byId("ll_reject").isShown());
    }

    @Test
    public void executorMustWriteRemarksBeforeTheTaskIsSent() throws Exception {
        // The list row carries member id 901 besides task id 72; the detail must use the member
        // id.
        AppDriver.backend().answer("getHouseDeliveryTasks", """
                {"errcode":200,"msg":{"totalPage":1,"curPage":1,"tasks":[
                 {"house_delivery_task_id":"72","house_delivery_task_member_id":"901","name":"2栋202室交房",
                  "code_name":"交房验收","task_status":"2","assigner_name":"陈志远","keyperson_name":"王强"}]}}""");
        AppDriver.backend().answer("getHouseDeliveryMemberTask", """
                {"errcode":200,"msg":{"task":{"house_delivery_task_id":"72","task_name":"2栋202室交房","applied_to":"3",
                 "project_name":"滨河花园一期","unit_name":"2栋","room_code":"202","task_status":"2",
                 "executor_finish":"0","need_rectification":"2","users":[]}}}""");
        AppDriver app = openDelivery("1");
        app.until(PayHouseActivity.class, 5000);
        app.until(() -> app.texts(true).contains("2栋202室交房"), 5000);
        app.click("2栋202室交房");
        HouseTaskDetailActivity detail = app.until(HouseTaskDetailActivity.class, 5000);
        assertEquals("901", detail.getIntent().getStringExtra("task_member_id"));
        // The executor's action bar shows once the member task has loaded.
        app.until(() -> app.byId("ll_caozuo").isShown(), 5000);
        // replaceAll strips everything up to the last slash, leaving the path's final segment,
        // which must be the member id 901.
        assertEquals("901", AppDriver.backend().last("getHouseDeliveryMemberTask").path.replaceAll(".*/", ""));

        app.click("tv_complete");
        // Completing without remarks is refused before any request goes out.
        assertEquals("必须填写备注", AppDriver.toast());
        assertNull(AppDriver.backend().last("executeHouseDeliveryTask"));

        app.type("edt_remarks", "钥匙已移交业主");
        app.click("tv_complete");
        app.until(() -> AppDriver.backend().last("executeHouseDeliveryTask") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("executeHouseDeliveryTask");
        assertEquals("72", sent.form.get("house_delivery_task_id"));
        assertEquals("1", sent.form.get("finish"));
        assertEquals("钥匙已移交业主", sent.form.get("executor_comment"));
        assertTrue(sent.authorization.length() > 0);
        app.until(() -> "上传成功".equals(AppDriver.toast()), 5000);
    }

    @Test
    public void executorWithNoKeyPersonAddsAPhotoThatIsSentOnce() throws Exception {
        AppDriver.backend().answer("getHouseDeliveryTasks", """
                {"errcode":200,"msg":{"totalPage":1,"curPage":1,"tasks":[
                 {"house_delivery_task_id":"72","house_delivery_task_member_id":"901","name":"2栋202室交房",
                  "code_name":"交房验收","task_status":"2","assigner_name":"陈志远","keyperson_name":"王强"}]}}""");
        AppDriver.backend().answer("getHouseDeliveryMemberTask", """
                {"errcode":200,"msg":{"task":{"house_delivery_task_id":"72","task_name":"2栋202室交房","applied_to":"3",
                 "project_name":"滨河花园一期","unit_name":"2栋","room_code":"202","task_status":"2",
                 "executor_finish":"0","need_rectification":"2","users":[]}}}""");
        AppDriver app = openDelivery("1");
        app.until(PayHouseActivity.class, 5000);
        app.until(() -> app.texts(true).contains("2栋202室交房"), 5000);
        app.click("2栋202室交房");
        app.until(HouseTaskDetailActivity.class, 5000);
        app.until(() -> app.byId("ll_caozuo").isShown(), 5000);

        // no user of the task is its key person: the photo button offers the gallery and the camera, no copy
        app.click("iv_take_photo");
        assertTrue(app.texts(true).contains("相册"));
        assertFalse(app.texts(true).contains("拷贝文件"));
        // Adds a grey picture named door_key.jpg that the album picker is then expected to list.
        app.addPicture("door_key.jpg", Color.GRAY);
        app.click("相册").until(PhotoPickerActivity.class, 5000);
        // The wait for the file name confirms the picker has found the added picture before it is
        // tapped.
        app.until(() -> app.texts().contains("door_key.jpg"), 5000);
        // The done button's label counts the picks, one out of five here.
        app.click("door_key.jpg").click("完成(1/5)").until(HouseTaskDetailActivity.class, 5000);
        app.click("否");

        app.type("edt_remarks", "钥匙已移交业主");
        app.click("tv_save");
        app.until(() -> AppDriver.backend().last("executeHouseDeliveryTask") != null, 5000);
        // The first save uploads the new picture as the single addFiles part.
        assertEquals("[addFiles=door_key.jpg]", AppDriver.backend().last("executeHouseDeliveryTask").files.toString());
        app.until(() -> "上传成功".equals(AppDriver.toast()), 5000);

        // saved again: the picture already went up and is not sent a second time
        BackendStub.Request first = AppDriver.backend().last("executeHouseDeliveryTask");
        // The 500 ms run lets the first save's reply be handled before saving again; the wait then
        // needs a request object other than the first.
        app.run(500).click("tv_save");
        app.until(() -> AppDriver.backend().last("executeHouseDeliveryTask") != first, 5000);
        assertEquals("[]", AppDriver.backend().last("executeHouseDeliveryTask").files.toString());
    }

    @Test
    @Config(qualifiers = "h700dp") // the task's details above leave the picture grid room on a taller phone
    public void anAssistantsTaskShowsTheirPicturesToCopy() throws Exception {
        // Assistant member 902 has finished and owns both pictures, 61 and 62.
        AppDriver.backend().answer("getHouseDeliveryTaskById", """
                {"errcode":200,"msg":{"task":{"house_delivery_task_id":"71","task_name":"1栋101室交房","applied_to":"3",
                 "project_name":"滨河花园一期","unit_name":"1栋","room_code":"101","comments":"检查门窗",
                 "users":[{"user_id":"1003","name":"李娜","is_finish":"1","house_delivery_task_member_id":"902"}],
                 "mimes":[{"mime":"http://api.example/yygc/files/door.jpg","type":"1","user_id":"1003","house_delivery_task_mime_id":"61"},
                  {"mime":"http://api.example/yygc/files/window.jpg","type":"1","user_id":"1003","house_delivery_task_mime_id":"62"}]}}}""");
        // as the assistants list (AssistPersonlList) opens one assistant's work
        Intent intent = new Intent().putExtra("house_delivery_task_member_id_ass", "902")
                .putExtra("house_delivery_task_id", "71").putExtra("house_delivery_task_member_id", "901");
        AppDriver app = AppDriver.start(AssistTaskDetailsActivity.class, intent);
        app.until(() -> app.texts().contains("1栋101室交房"), 5000);
        // The assistant's work is fetched by the assistant's member id, 902, taken from
        // house_delivery_task_member_id_ass, not by task 71.
        assertTrue(AppDriver.backend().last("getHouseDeliveryTaskById").path.endsWith("/getHouseDeliveryTaskById/902"));

        // both of the assistant's pictures are shown, each with a box to tick it for copying
        GridView grid = (GridView) app.byId("gv_personnel");
        // Two frames let the grid lay out; getCount is the adapter's size while getChildCount
        // counts only views laid out, so both equal to 2 means both pictures were built.
        app.frames(2);
        assertEquals(2, grid.getCount());
        assertEquals(2, grid.getChildCount());
        assertTrue(grid.getChildAt(1).findViewById(R.id.cb_select_img).isShown());
        // The second picture's image must also be requested from its URL.
        app.until(() -> AppDriver.backend().requests().stream().anyMatch(r -> r.path.endsWith("/files/window.jpg")), 5000);
    }

    @Test
    @Config(qualifiers = "h700dp")
    public void aCopiedPictureOpensLargeOnTheTaskScreen() throws Exception {
        AppDriver.backend().answer("getHouseDeliveryTaskById", """
                {"errcode":200,"msg":{"task":{"house_delivery_task_id":"71","task_name":"1栋101室交房","applied_to":"3",
                 "users":[{"user_id":"1003","name":"李娜","is_finish":"1","house_delivery_task_member_id":"902"}],
                 "mimes":[{"mime":"http://api.example/yygc/files/door.jpg","type":"1","user_id":"1003","house_delivery_task_mime_id":"61"}]}}}""");
        AppDriver.backend().answer("getHouseDeliveryMemberTask", """
                {"errcode":200,"msg":{"task":{"house_delivery_task_id":"71","task_name":"1栋101室交房","applied_to":"3",
                 "task_status":"2","executor_finish":"0","users":[]}}}""");
        AppDriver app = openDelivery("1");
        app.until(PayHouseActivity.class, 5000);
        app.open(AssistTaskDetailsActivity.class, new Intent().putExtra("house_delivery_task_member_id_ass", "902")
                .putExtra("house_delivery_task_id", "71").putExtra("house_delivery_task_member_id", "901"));
        app.until(() -> app.texts().contains("1栋101室交房"), 5000).frames(2);
        // The first picture's tick box is tapped as a view, since the grid cells carry no text.
        app.click(((GridView) app.byId("gv_personnel")).getChildAt(0).findViewById(R.id.cb_select_img));
        // Confirming the ticked picture opens the executor's task screen with it copied into its
        // grid.
        app.click("ll_show_view");
        app.until(NewTaskActivity.class, 5000);
        // Waiting for the member task and two more frames gives the grid its cells before the tap.
        app.until(() -> AppDriver.backend().last("getHouseDeliveryMemberTask") != null, 5000).frames(2);

        // the grid shows the copied picture; a tap opens it large
        app.click(((GridView) app.byId("gv_personnel")).getChildAt(0));
        ShowBigImage big = app.until(ShowBigImage.class, 5000);
        // The large viewer receives the copied picture's original URL.
        assertEquals("http://api.example/yygc/files/door.jpg", big.getIntent().getStringExtra("url"));
    }

    @Test
    @Config(qualifiers = "h700dp")
    public void finishingWithCopiedPicturesButNoRemarksSendsNothing() throws Exception {
        AppDriver.backend().answer("getHouseDeliveryTaskById", """
                {"errcode":200,"msg":{"task":{"house_delivery_task_id":"71","task_name":"1栋101室交房","applied_to":"3",
                 "users":[{"user_id":"1003","name":"李娜","is_finish":"1","house_delivery_task_member_id":"902"}],
                 "mimes":[{"mime":"http://api.example/yygc/files/door.jpg","type":"1","user_id":"1003","house_delivery_task_mime_id":"61"}]}}}""");
        // Unlike the earlier member-task replies, this one names user 1001 as key person.
        AppDriver.backend().answer("getHouseDeliveryMemberTask", """
                {"errcode":200,"msg":{"task":{"house_delivery_task_id":"71","task_name":"1栋101室交房","applied_to":"3",
                 "task_status":"2","executor_finish":"0","users":[{"user_id":"1001","name":"陈志远","is_keyperson":"1"}]}}}""");
        AppDriver app = openDelivery("1");
        app.until(PayHouseActivity.class, 5000);
        app.open(AssistTaskDetailsActivity.class, new Intent().putExtra("house_delivery_task_member_id_ass", "902")
                .putExtra("house_delivery_task_id", "71").putExtra("house_delivery_task_member_id", "901"));
        app.until(() -> app.texts().contains("1栋101室交房"), 5000).frames(2);
        app.click(((GridView) app.byId("gv_personnel")).getChildAt(0).findViewById(R.id.cb_select_img));
        app.click("ll_show_view");
        app.until(NewTaskActivity.class, 5000);
        app.until(() -> app.byId("ll_caozuo").isShown(), 5000);

        // Copied pictures do not make remarks optional: completion is refused and, 500 ms later,
        // no execute request exists.
        app.click("tv_complete");
        assertEquals("必须填写备注", AppDriver.toast());
        app.run(500);
        assertNull(AppDriver.backend().last("executeHouseDeliveryTask"));
    }

    @Test
    public void aPictureSlotTappedAfterTheTaskFailedToLoadOffersNoCopy() throws Exception {
        AppDriver.backend().answer("getHouseDeliveryMemberTask", "{\"errcode\":500,\"msg\":\"服务器错误\"}");
        AppDriver app = openDelivery("1");
        app.until(PayHouseActivity.class, 5000);
        app.open(NewTaskActivity.class, new Intent().putExtra("task_member_id", "901"));
        app.until(() -> AppDriver.backend().last("getHouseDeliveryMemberTask") != null, 5000).run(300);

        // With the member task reply an error, the photo slot must still open, offering the album
        // but no 协助人员 entry.
        app.click("iv_select_photo");
        assertTrue(app.texts(true).contains("从相册选择"));
        assertFalse(app.texts(true).contains("协助人员"));
    }

    @Test
    public void aRefreshedBuildingListStopsSpinning() {
        AppDriver.backend().answer("getProjectsOfUnit", """
                {"errcode":200,"msg":{"projects":[{"project_id":5001,"name":"3号楼","type":1,"status":"1"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        // as the delivery plan's building field opens it
        app.open(ChooseSingleFloorActivity.class, new Intent());
        app.until(() -> app.texts(true).contains("3号楼"), 5000);

        // A 400 px drag pulls the list to refresh; the second getProjectsOfUnit call and the 600
        // ms run after the list reappears give the refresh time to end, after which no 正在刷新...
        // label may remain.
        app.drag(app.byId("xlv_choose_floor"), 400);
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getProjectsOfUnit")).count() == 2, 5000);
        app.until(() -> app.texts(true).contains("3号楼"), 5000).run(600);
        assertFalse(app.texts(true).contains("正在刷新..."));
    }

    @Test
    public void aRoomCommentOfOnlySpacesIsNotSaved() throws Exception {
        // as a manager opens a room of the building's unit (HouseDetailActivity)
        Intent intent = new Intent().putExtra("applied_to", "3").putExtra("level", "1").putExtra("project_group_id", "301")
                .putExtra("name", "1栋").putExtra("house_delivery_room_id", "5101").putExtra("isManager", "1")
                .putExtra("status", "1").putExtra("room_comment", "待验房").putExtra("room_name", "101");
        AppDriver.backend().answer("getHouseDeliveryPreTasks", """
                {"errcode":200,"msg":{"preTasks":[{"house_delivery_pred_task_id":"31","name":"门窗检查","is_task":"0","is_extra":"0",
                 "level":"1","task_status":"1","pid":"31"}]}}""");
        // The room's comment arrives as the room_comment extra and must be shown before editing.
        AppDriver app = AppDriver.start(PreTasksActivity.class, intent);
        app.until(() -> app.texts(true).contains("门窗检查"), 5000);
        assertTrue(app.texts(true).contains("待验房"));

        app.click("tv_edit");
        // A comment of only spaces is refused as empty, so it is judged after trimming; 500 ms
        // later still no update may have been sent.
        app.type("edt_add_custom_task", "   ");
        app.click("tv_submit_add_custom");
        assertEquals("备注不能为空", AppDriver.toast());
        app.run(500);
        assertNull(AppDriver.backend().last("updateHouseDeliveryRoomComment"));

        // Leading and trailing spaces must be trimmed: the JSON body carries 业主已验房 alone, with the
        // room id 5101 from the extras.
        app.type("edt_add_custom_task", " 业主已验房 ");
        app.click("tv_submit_add_custom");
        app.until(() -> AppDriver.backend().last("updateHouseDeliveryRoomComment") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("updateHouseDeliveryRoomComment");
        // The update goes as a JSON body, so these checks match exact key-value text, quotes
        // included; a space after a colon would fail them.
        assertTrue(sent.json.contains("\"room_comment\":\"业主已验房\""));
        assertTrue(sent.json.contains("\"house_delivery_room_id\":\"5101\""));
    }

    @Test
    public void rectificationNoticesNeedABuildingUnlessTheWholeProjectGroupIsAsked() throws Exception {
        // Started with no intent extras; vp_content holds the query page, whose views are reached
        // through findViewById.
        AppDriver app = AppDriver.start(RectificationNoticeActivity.class, null);
        View query = app.run(300).byId("vp_content");
        app.click(query.findViewById(R.id.tv_look));
        assertEquals("请选择单体", AppDriver.toast());

        // ll_project_group picks the whole project group instead of a building, and the list then
        // opens without a project_id extra.
        app.click(query.findViewById(R.id.ll_project_group)).click(query.findViewById(R.id.tv_look));
        RectificationNoticeListActivity list = app.until(RectificationNoticeListActivity.class, 5000);
        assertNull(list.getIntent().getStringExtra("project_id"));
    }

    @Test
    public void anEndDateSubmittedWithoutScrollingIsTodayNotTheStartDate() throws Exception {
        AppDriver app = AppDriver.start(RectificationNoticeActivity.class, null);
        View query = app.run(300).byId("vp_content");
        // the start date a year on, then the end date confirmed as the picker opens
        app.click(query.findViewById(R.id.tv_start_time)).run(300);
        app.drag(((ViewGroup) app.byId("tpv_base")).getChildAt(0), -60).click("确定");
        app.click(query.findViewById(R.id.tv_end_time)).run(300).click("确定");
        app.click(query.findViewById(R.id.ll_project_group)).click(query.findViewById(R.id.tv_look));

        RectificationNoticeListActivity list = app.until(RectificationNoticeListActivity.class, 5000);
        // Times are epoch seconds: the start must lie over 300 days (300 × 86400 = 25,920,000 s)
        // ahead, and the end within one day (86400 s) of now, so the untouched end picker kept
        // today rather than the start date.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Long.parseLong(list.getIntent().getStringExtra("startTime")) > now + 300 * 86400);
        assertTrue(Math.abs(Long.parseLong(list.getIntent().getStringExtra("endTime")) - now) < 86400);
    }

    @Test
    public void confirmingAssistantsAfterTheirListFailedDoesNotCrash() throws Exception {
        // The assignable-users list fails with errcode 500; the picker is opened with an int
        // set_id and an empty ArrayList<Integer> as list.
        AppDriver.backend().answer("getHouseDeliveryTaskCanAssignUsers", "{\"errcode\":500,\"msg\":\"服务器错误\"}");
        AppDriver app = AppDriver.loggedIn();
        // as 任务分派 opens it once a main person is chosen
        app.open(SelectAssistPersonnelActivity.class, new Intent().putExtra("set_id", 101)
                .putExtra("list", new ArrayList<Integer>()).putExtra("main_user_id", "1002"));
        app.until(() -> AppDriver.backend().last("getHouseDeliveryTaskCanAssignUsers") != null, 5000).run(300);

        // Confirming with no list loaded must leave the picker open rather than crash or finish.
        app.click("btn_sure").run(300);
        assertTrue(app.current() instanceof SelectAssistPersonnelActivity);
    }

    @Test
    public void withoutDeliveryRightsTheScreenDoesNotOpen() {
        // Rights level -1 must refuse with 没有权限 and leave the work screen current.
        AppDriver app = openDelivery("-1");
        app.until(() -> "没有权限".equals(AppDriver.toast()), 5000);
        assertTrue(app.current() instanceof ProjectWorkActivity);
    }
}
