/*
 * Robolectric tests drive the tunnel-construction screens against a stubbed backend. They cover
 * cycle work orders built from templates, their mileage checks, order lists by status, process
 * details and acceptance photos, and adding team members. setUp stubs two tunnels (7001 and 7002)
 * and the four order counts. tunnelAuth sets the rights level that decides which controls appear.
 * workOrders walks from the home through the engineering-control and tunnel screens to the
 * work-order page. It waits until the counts are drawn, so its callers start from a loaded page.
 * Other tests open one screen directly by Intent with AppDriver.start. Checks read recorded
 * requests, and they read toasts from app.texts() under a "toast: " prefix.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lling.photopicker.PhotoPickerActivity;
import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.workorder.BaseSelectTunnelActivity;
import com.mellania.ejianli.ui.workorder.MoBanChildDetailActivity;
import com.mellania.ejianli.ui.workorder.MoBanListActivity;
import com.mellania.ejianli.ui.workorder.ProcessDetailActivity;
import com.mellania.ejianli.ui.workorder.SendWorkOrdersActivity;
import com.mellania.ejianli.ui.workorder.TempWordOrderDetailActivity;
import com.mellania.ejianli.ui.workorder.TunnelGroupAddMemberActivity;
import com.mellania.ejianli.ui.workorder.TunnelMainActivity;
import com.mellania.ejianli.ui.workorder.TunnelWeiyanOrGongdianSetActivity;
import com.mellania.ejianli.ui.workorder.WorkOrderMainActivity;
import com.mellania.ejianli.ui.workorder.WorkSheetTemplateDetailActivity;
import com.mellania.ejianli.ui.workorder.XuHuanGXMainActivity;
import com.mellania.ejianli.ui.workorder.XunHuanGXActivity;
import com.mellania.ejianli.utils.UtilVar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tunnel construction: cycle-process work orders, teams and templates. */
@RunWith(RobolectricTestRunner.class)
public class TunnelTest {

    @Before
    public void setUp() {
        // The stub is static and shared, so it is emptied before the common replies are set.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getProjectsByType", """
                {"errcode":200,"msg":{"projects":[{"project_id":"7001","name":"青山隧道进口"},{"project_id":"7002","name":"青山隧道出口"}]}}""");
        // accept_num 7 differs from the other counts, so its text can be awaited to show that the
        // page has drawn its numbers.
        AppDriver.backend().answer("getOrderNumber", """
                {"errcode":200,"msg":{"number":{"send_num":3,"execute_num":2,"finish_num":1,"accept_num":7}}}""");
    }

    private static void tunnelAuth(int auth) {
        // Only auth varies; the team is bzid 55 with member_type "1". In these tests auth 4 hides
        // 新建模板, auth 2 shows it, auth 3 hides the add button, and auth 0 hides the tunnel entry.
        AppDriver.backend().answer("getTunnelAuth", """
                {"errcode":200,"msg":{"auth":%d,"bzid":"55","member_type":"1","bzmc":"开挖一班"}}""".formatted(auth));
    }

    /** From the home: the engineering-control page, its tunnel entry, the tunnel and its work orders. */
    private static AppDriver workOrders(int auth) {
        tunnelAuth(auth);
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        app.until(() -> app.byId("iv_tunnel").isShown(), 5000);
        app.click("iv_tunnel").until(TunnelMainActivity.class, 5000);
        // The first project of the list becomes the tunnel in use, and its id 7001 goes into later
        // requests.
        app.until(() -> app.texts().contains("青山隧道进口"), 5000);
        app.click("iv_tunnel_paigongdan").until(WorkOrderMainActivity.class, 5000);
        // The add and count controls are used only after this wait.
        app.until(() -> app.texts().contains("7"), 5000);
        return app;
    }

    @Test
    public void teamLeaderCreatesACycleWorkOrderFromATemplate() {
        AppDriver app = workOrders(4);
        // The ids for the rights and project-list requests are carried in the path.
        assertTrue(AppDriver.backend().last("getTunnelAuth").path.endsWith("/getTunnelAuth/301"));
        assertTrue(AppDriver.backend().last("getProjectsByType").path.endsWith("/getProjectsByType/301/213"));
        assertEquals("7001", AppDriver.backend().last("getOrderNumber").query.get("project_id"));
        // "3" is the send_num count from setUp, shown on the page.
        assertTrue(app.texts().contains("3"));

        AppDriver.backend().answer("getTemplateLists", """
                {"errcode":200,"msg":{"templateLists":[{"gxxhid":"1","gxxhmc":"开挖循环","gxxhmbLists":[
                  {"gxxhmbid":"901","gxxhmbmc":"三台阶法开挖","cjsj":"1718000000","gxjc":"3","cost_time":"28800"}]}]}}""");
        app.click("ll_add_work");
        // At auth 4 the add menu has no 新建模板 entry.
        assertFalse(app.texts().contains("新建模板"));
        // Choosing tv_no in the dialog gives sfgj "1" for the template list and for the order.
        app.click("新建工单").click("tv_no").until(MoBanListActivity.class, 5000);
        app.until(() -> app.texts().contains("三台阶法开挖"), 5000);
        BackendStub.Request templates = AppDriver.backend().last("getTemplateLists");
        assertEquals("7001", templates.query.get("project_id"));
        assertEquals("1", templates.query.get("sfgj"));

        app.click("三台阶法开挖").until(XunHuanGXActivity.class, 5000);
        // The start mileage is typed in two parts, 12 and 345, and sent as 12345.0.
        app.type("et_start_1", "12").type("et_start_2", "345");
        AppDriver.backend().answer("getTemplateDtails", """
                {"errcode":200,"msg":{"details":{"gxxhmbid":"901","cjrid":"1002","project_name":"青山隧道进口","bzmc":"开挖一班",
                  "gxxhmc":"开挖循环","processLists":[{"gxmc":"钻孔","username":"王磊","gxjcgz":"","gxhfsj":"120"}]}}}""");
        app.click("下一步").until(MoBanChildDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("钻孔"), 5000);
        AppDriver.backend().answer("addWorkOrder", "{\"errcode\":200,\"msg\":{}}");
        // getOrderNumber requests made so far are counted, so that a later refresh can be told
        // apart from the first load.
        int counts = (int) AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getOrderNumber")).count();
        app.click("提交").until(WorkOrderMainActivity.class, 5000);

        BackendStub.Request order = AppDriver.backend().last("addWorkOrder");
        assertEquals("POST", order.method);
        assertEquals("901", order.form.get("gxxhmbid"));
        assertEquals("1", order.form.get("sfgj"));
        assertEquals("7001", order.form.get("jzdid"));
        assertEquals("12345.0", order.form.get("mileage_start"));
        // The end mileage is the start plus the template's gxjc of 3: 12345 + 3 = 12348.0.
        assertEquals("12348.0", order.form.get("mileage_end"));
        // No planned start time is sent when none was set.
        assertNull(order.form.get("expect_start_time"));
        // Returning from the submit requests the counts again, raising the count above the value
        // taken before submitting.
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getOrderNumber")).count() > counts, 5000);
    }

    @Test
    public void cycleOrderNeedsMileageAndTimes() {
        AppDriver app = workOrders(2);
        AppDriver.backend().answer("getTemplateLists", """
                {"errcode":200,"msg":{"templateLists":[{"gxxhid":"1","gxxhmc":"开挖循环","gxxhmbLists":[
                  {"gxxhmbid":"901","gxxhmbmc":"三台阶法开挖","gxjc":"3","cost_time":"28800"}]}]}}""");
        app.click("ll_add_work");
        assertTrue(app.texts().contains("新建模板"));
        // At auth 2 the 新建模板 entry is offered, and tv_yes gives sfgj "2".
        app.click("新建工单").click("tv_yes").until(MoBanListActivity.class, 5000);
        app.until(() -> app.texts().contains("三台阶法开挖"), 5000);
        assertEquals("2", AppDriver.backend().last("getTemplateLists").query.get("sfgj"));
        app.click("三台阶法开挖").until(XunHuanGXActivity.class, 5000);
        app.click("下一步");
        // Both the mileage and the time are required. Typing only the mileage still shows the same
        // toast and stays on the screen.
        assertTrue(app.texts().contains("toast: 里程和时间不能为空"));
        app.type("et_start_1", "12").type("et_start_2", "345").click("下一步");
        assertTrue(app.texts().contains("toast: 里程和时间不能为空"));
        assertTrue(app.current() instanceof XunHuanGXActivity);
    }

    @Test
    public void aLoneDecimalPointInTheStartMileageAsksAgain() {
        // The screen is started directly with the extras the template list would pass, including
        // gxjc "3".
        AppDriver app = AppDriver.start(XunHuanGXActivity.class, new Intent().putExtra("gxxhmbid", "901").putExtra("sfgj", "1")
                .putExtra("jzdid", "7001").putExtra("order_name", "三台阶法开挖").putExtra("gxjc", "3").putExtra("cost_time", "28800"));
        app.type("et_start_1", "12").type("et_start_2", "345");
        // The shown end part is the typed 345 plus gxjc 3, which is 348.0.
        assertTrue(app.texts().contains("348.0"));
        // A lone "." cannot be read as a number, so the format toast is shown instead of moving
        // on.
        app.type("et_start_1", ".").click("下一步");
        assertTrue(app.texts().contains("toast: 里程格式不正确"));
        assertTrue(app.current() instanceof XunHuanGXActivity);
    }

    @Test
    public void aSiteListErrorStaysOnTheSiteSettings() {
        // An error errcode with an empty msg leaves the site settings screen showing a
        // network-failure text.
        AppDriver.backend().answer("getWorksites", "{\"errcode\":500,\"msg\":\"\"}");
        AppDriver app = AppDriver.start(TunnelWeiyanOrGongdianSetActivity.class, new Intent());
        app.until(() -> AppDriver.backend().last("getWorksites") != null, 5000).run(500);
        assertTrue(app.texts().contains("网络连接失败，请检查网络"));
    }

    @Test
    public void memberWithoutRightsCanOnlyViewOrdersByStatus() {
        AppDriver app = workOrders(3);
        // At auth 3 there is no add control. The status tiles still open the lists.
        assertFalse(app.byId("iv_add_work").isShown());
        AppDriver.backend().answer("getOrders", """
                {"errcode":200,"msg":{"curPage":1,"totalRecorder":1,"orders":[{"work_order_id":"3101","order_name":"三台阶法开挖K12+345",
                  "order_type":1,"gxxhmc":"开挖循环","update_time":"1718000000"}]}}""");
        app.click("ll_execute_num").until(SendWorkOrdersActivity.class, 5000);
        app.until(() -> app.texts().contains("三台阶法开挖K12+345"), 5000);
        assertTrue(app.texts().contains("执行中工单"));
        BackendStub.Request list = AppDriver.backend().last("getOrders");
        // The executing-orders list asks for status "2", for the current tunnel and the first
        // page.
        assertEquals("2", list.query.get("status"));
        assertEquals("7001", list.query.get("project_id"));
        assertEquals("1", list.query.get("pageIndex"));
    }

    @Test
    public void tunnelEntryStaysHiddenWithoutAuthorization() {
        tunnelAuth(0);
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        // The wait is for the rights reply to arrive. The extra 500 ms gives the screen time to
        // act on it before the entry is checked.
        app.until(() -> AppDriver.backend().last("getTunnelAuth") != null, 5000).run(500);
        assertFalse(app.byId("iv_tunnel").isShown());
    }

    @Test
    public void aProcessWithAPlannedStartButNoDurationOpens() {
        // The process has expect_start_time but no duration field, which must not stop the screen
        // from opening.
        AppDriver.backend().answer("getTemplateOrderProcess", """
                {"errcode":200,"msg":{"process":{"work_order_process_id":"3201","gxmc":"钻孔","zx_name":"王磊",
                  "expect_start_time":"1718000000","order":{"project_name":"青山隧道进口","bzmc":"开挖一班","order_name":"三台阶法开挖K12+345"}}}}""");
        AppDriver app = AppDriver.start(ProcessDetailActivity.class, new Intent().putExtra("processId", "3201"));
        app.until(() -> app.texts().contains("钻孔"), 5000);
        // The process id from the Intent extra travels in the path.
        assertTrue(AppDriver.backend().last("getTemplateOrderProcess").path.endsWith("/getTemplateOrderProcess/3201"));
        assertTrue(app.byId("ll_jihua_start_time_process").isShown());
    }

    @Test
    public void twoAcceptancePicturesWithTheSameCaptionAreBothUploaded() throws Exception {
        // member_type "2", together with a process in process_status 3 and accept_status -1, is
        // the state in which acceptance with pictures is offered.
        AppDriver.backend().answer("getTunnelAuth", """
                {"errcode":200,"msg":{"auth":3,"bzid":"55","member_type":"2","bzmc":"开挖一班"}}""");
        AppDriver.backend().answer("getTemplateOrderProcess", """
                {"errcode":200,"msg":{"process":{"work_order_process_id":"3201","gxmc":"钻孔","zx_name":"王磊","bzid":55,
                  "process_status":3,"accept_status":-1,"order":{"project_name":"青山隧道进口","bzmc":"开挖一班","order_name":"三台阶法开挖K12+345"}}}}""");
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        // The engineering-control screen is opened first so that its rights reply has been loaded
        // before the process screen opens.
        app.until(() -> app.byId("iv_tunnel").isShown(), 5000);
        app.open(ProcessDetailActivity.class, new Intent().putExtra("processId", "3201"));
        app.until(() -> app.texts().contains("钻孔"), 5000);
        app.addPicture("crack.jpg", Color.LTGRAY);
        app.addPicture("gap.jpg", Color.GRAY);
        app.click("iv_add_picture_process").until(PhotoPickerActivity.class, 5000);
        app.until(() -> app.texts().contains("gap.jpg"), 5000);
        // The picker's finish label counts the picked pictures out of a limit of 5.
        app.click("crack.jpg").click("gap.jpg").click("完成(2/5)").until(ProcessDetailActivity.class, 5000);
        List<EditText> captions = AppDriver.all(app.byId("lv_yanshou_picture_process"), EditText.class);
        assertEquals(2, captions.size());
        for (EditText caption : captions) {
            // Each caption is focused before its text is set, as typing into it would.
            caption.requestFocus();
            caption.setText("裂缝");
        }
        app.type("et_yanshouyijian_process", "拱顶有裂缝");
        AppDriver.backend().answer("acceptProcess", "{\"errcode\":200,\"msg\":\"提交成功\"}");
        app.click("bt_nopass_process");
        app.until(() -> AppDriver.backend().last("acceptProcess") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("acceptProcess");
        // Equal captions are both kept, sent as a two-item list.
        assertEquals("[裂缝, 裂缝]", sent.form.get("comments"));
        // Exactly two image parts are uploaded, each a .png.
        assertEquals(sent.files.toString(), 2, sent.files.stream().filter(f -> f.startsWith("imgs=") && f.endsWith(".png")).count());
        // the two files sent hold the two pictures, not one of them twice
        List<byte[]> copies = new ArrayList<>();
        try (Stream<Path> files = Files.walk(new File(UtilVar.FILE_PARENT_PATH).toPath())) {
            // Path.endsWith compares whole name elements, so only copies whose file name is
            // exactly 裂缝.png are read. Two pictures with the same caption must therefore sit in
            // different folders.
            for (Path copy : files.filter(f -> f.endsWith("裂缝.png")).toList()) {
                copies.add(Files.readAllBytes(copy));
            }
        }
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (String picture : new String[]{"crack.jpg", "gap.jpg"}) {
            byte[] bytes = Files.readAllBytes(new File(pictures, picture).toPath());
            // Each original picture must match one of the copies byte for byte, so one picture
            // sent twice would fail.
            assertTrue(picture, copies.stream().anyMatch(c -> Arrays.equals(c, bytes)));
        }
    }

    @Test
    public void aNewWorkOrderGoesToTheTunnelPickedOnTheWorkOrderPage() {
        AppDriver app = workOrders(4);
        app.click("ll_tunnel_name").until(BaseSelectTunnelActivity.class, 5000);
        app.until(() -> app.texts().contains("青山隧道出口"), 5000);
        app.click("青山隧道出口").until(WorkOrderMainActivity.class, 5000);
        // Picking the second tunnel on the work-order page reloads the counts for 7002.
        app.until(() -> "7002".equals(AppDriver.backend().last("getOrderNumber").query.get("project_id")), 5000);
        app.click("ll_add_work");
        app.click("新建工单").click("tv_no").until(MoBanListActivity.class, 5000);
        // The new order's template list receives the picked tunnel as jzdid, not the first one.
        assertEquals("7002", app.current().getIntent().getStringExtra("jzdid"));
    }

    @Test
    public void aPrecedingTemporaryOrderStepOpensThatTemporaryOrder() {
        AppDriver.backend().answer("getTemplateOrder", """
                {"errcode":200,"msg":{"order":{"work_order_id":"3101","order_name":"三台阶法开挖K12+345","order_type":1,"order_status":2,"creater":"1002",
                  "processes":[{"work_order_process_id":"3201","gxmc":"钻孔","seq":"1","process_status":1,"accept_status":-1}]}}}""");
        // The list holds a preceding step of order_type 3 from another order, 3102, ahead of this
        // order's own step.
        AppDriver.backend().answer("getProcessPreAndPost", """
                {"errcode":200,"msg":{"proccessLists":[
                  {"work_order_id":"3102","work_order_process_id":"3202","gxmc":"拱顶补喷","order_type":3,"process_status":2,"start_time":"1718000000"},
                  {"work_order_id":"3101","work_order_process_id":"3201","gxmc":"钻孔","order_type":1,"process_status":1}]}}""");
        AppDriver app = AppDriver.start(WorkSheetTemplateDetailActivity.class,
                new Intent().putExtra("order_type", 1).putExtra("work_order_id", "3101"));
        app.until(() -> app.texts().contains("未开始"), 5000);
        // Tapping the step's 未开始 status loads the steps before and after it.
        app.click("未开始");
        app.until(() -> app.texts().contains("拱顶补喷"), 5000);
        app.click("拱顶补喷").until(TempWordOrderDetailActivity.class, 5000);
        // A step of order_type 3 opens the temporary-order screen, which fetches order 3102 by
        // path.
        assertTrue(AppDriver.backend().last("getTemporaryOrder").path.endsWith("/getTemporaryOrder/3102"));
    }

    @Test
    public void tickedMembersStayTickedWhenTheScreenComesBack() {
        AppDriver.backend().answer("getCanAddTeamUsers", """
                {"errcode":200,"msg":{"units":[{"unit_id":"11","unit_name":"中铁三局","users":[
                  {"user_id":"1005","name":"王磊","user_type_name":"施工员"},{"user_id":"1006","name":"赵强","user_type_name":"安全员"}]}]}}""");
        AppDriver app = AppDriver.start(TunnelGroupAddMemberActivity.class, new Intent().putExtra("bzid", "55"));
        app.until(() -> app.texts().contains("中铁三局"), 5000);
        // Opening the unit lists its users, and one user, user_id 1005, is ticked.
        app.click("中铁三局").click("王磊");
        // the phone's screen turns off and on again
        Instrumentation phone = InstrumentationRegistry.getInstrumentation();
        Activity screen = app.current();
        // Pause, stop, restart, start and resume are replayed in this order on the same activity,
        // as the system does when the screen turns off and on.
        phone.callActivityOnPause(screen);
        phone.callActivityOnStop(screen);
        phone.callActivityOnRestart(screen);
        phone.callActivityOnStart(screen);
        phone.callActivityOnResume(screen);
        app.run(500);
        AppDriver.backend().answer("addTeamMembers", "{\"errcode\":200,\"msg\":{}}");
        app.click("完成");
        app.until(() -> AppDriver.backend().last("addTeamMembers") != null, 5000);
        String body = AppDriver.backend().last("addTeamMembers").json;
        // Only the one ticked user is sent after the screen comes back, so the tick has survived
        // the restart.
        assertTrue(body, body.contains("\"userIds\":[\"1005\"]"));
    }

    @Test
    public void theCycleProcessTabsShowTheirPages() {
        // The screen is started with a null Intent and no stubbed replies. Both tab labels must
        // still be drawn.
        AppDriver app = AppDriver.start(XuHuanGXMainActivity.class, null);
        app.run(500);
        assertTrue(app.texts().contains("工班"));
        assertTrue(app.texts().contains("里程"));
    }
}
