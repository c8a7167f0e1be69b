/*
 * Robolectric tests for the property work-order screens: publishing, grabbing, assigning, count
 * analysis, group members and leaving a detail early. setUp rewrites the login reply so the user
 * belongs to unit type 15. openWorkOrders then stubs the project's work-order rights and taps the
 * home entry, and that rights value decides whether the screen opens and which list and controls
 * appear. Screens past the management list are mostly opened directly with an Intent carrying
 * work_order_id or search extras. Assertions check the form fields, HTTP methods and paths the
 * stub recorded, toasts, and which activity is current.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.NewWorkOrderActivity;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.WorkOrderDetailActivity;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.OrderCountAnalysisActivity;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.WorkOrderGroupManageActivity;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.WorkOrderManagementActivity;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.WorkOrderRepairActivity;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.WorkOrderRobbingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

/** Property work orders: publish, grab, repair, evaluate, analyse. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

    @Before
    public void setUp() throws Exception {
        // The stub is static and shared, so it is cleared before the login answer is replaced.
        AppDriver.backend().clear();
        // the stand-in user works for a property company (unit type 15)
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8);
        // replaceFirst needs the exact text "unit_type": 4 with one space after the colon, or the
        // login reply stays unchanged. The data file path is resolved against the working
        // directory.
        AppDriver.backend().answer("login", login.replaceFirst("\"unit_type\": 4", "\"unit_type\": 15"));
    }


    /** Home, work mode, 工单管理: the project's work-order rights decide whether the screen opens. */
    private AppDriver openWorkOrders(String auth) {
        // The rights value decides the screen. -1 keeps the user on home with 暂未开通！, 1 shows the
        // 待接单 list and the grab button, and 0 shows the published list and the assignee controls.
        AppDriver.backend().answer("getWorkOrderAuth", "{\"errcode\":200,\"msg\":{\"auth\":\"" + auth + "\"}}");
        AppDriver app = AppDriver.loggedIn();
        // Returns without waiting; each caller waits for the screen or toast it expects.
        app.click("工单管理");
        return app;
    }

    @Test
    public void requesterPublishesAWorkOrder() throws Exception {
        AppDriver.backend().answer("getWyWorkOrderPublishList", """
                {"errcode":200,"msg":{"totalRecorder":1,"orders":[
                 {"work_order_id":"5","title":"地库照明不亮","order_status":"0","insert_time":"2024-05-01 09:30:00"}]}}""");
        AppDriver.backend().answer("getProjectsOfUnit", """
                {"errcode":200,"msg":{"projects":[{"project_id":11,"name":"1号楼"},{"project_id":12,"name":"2号楼"}]}}""");
        AppDriver.backend().answer("getFaultTypes", """
                {"errcode":200,"msg":{"faultTypes":[{"fault_type_id":"3","fault_type_name":"电气"},
                 {"fault_type_id":"4","fault_type_name":"给排水"}]}}""");
        AppDriver.backend().answer("addWyWorkOrder", "{\"errcode\":200,\"msg\":\"ok\"}");
        AppDriver app = openWorkOrders("0");
        app.until(WorkOrderManagementActivity.class, 5000);
        // The rights request is queried by the current project group, 301.
        assertEquals("301", AppDriver.backend().last("getWorkOrderAuth").query.get("project_group_id"));
        app.until(() -> app.texts(true).contains("地库照明不亮"), 5000);
        // The order's order_status 0 is shown as 未完成.
        assertTrue(app.texts(true).contains("未完成"));

        app.click("iv_add");
        app.until(NewWorkOrderActivity.class, 5000);
        app.type("edit_reason", "电梯厅灯具损坏");
        app.click("rl_property");
        // Tapping the unit field loads the project's units; picking 2号楼 then puts project_id 12
        // into the form.
        app.until(() -> AppDriver.backend().last("getProjectsOfUnit") != null, 5000).run(300);
        assertTrue(AppDriver.backend().last("getProjectsOfUnit").path.endsWith("/301/201"));
        app.click("2号楼");
        app.type("edit_locate", "2号楼3层电梯厅");
        app.click("rl_fault_type");
        app.until(() -> app.texts().contains("电气"), 5000);
        app.click("电气");
        // tv_urgent makes the form send level 2; without it level 1 is sent, as the refusal test
        // shows.
        app.click("tv_urgent");
        app.type("edit_content", "两盏筒灯不亮");
        app.click("tv_submit");

        // A successful add closes the form, returns to the management list and shows a toast.
        app.until(WorkOrderManagementActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addWyWorkOrder");
        assertEquals("POST", sent.method);
        assertEquals("电梯厅灯具损坏", sent.form.get("title"));
        assertEquals("2号楼3层电梯厅", sent.form.get("address"));
        assertEquals("两盏筒灯不亮", sent.form.get("comment"));
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("12", sent.form.get("project_id"));
        assertEquals("3", sent.form.get("fault_type_id"));
        assertEquals("2", sent.form.get("level"));
        assertTrue(sent.authorization.length() > 0);
        assertEquals("添加成功", AppDriver.toast());
    }

    @Test
    public void aWorkOrderNeedsItsFloorAndTheServersRefusalIsShown() throws Exception {
        AppDriver.backend().answer("getProjectsOfUnit", """
                {"errcode":200,"msg":{"projects":[{"project_id":11,"name":"1号楼"}]}}""");
        AppDriver.backend().answer("getFaultTypes", """
                {"errcode":200,"msg":{"faultTypes":[{"fault_type_id":"3","fault_type_name":"电气"}]}}""");
        // The server refuses with errcode 500, and its msg text is what the toast must show.
        AppDriver.backend().answer("addWyWorkOrder", "{\"errcode\":500,\"msg\":\"该单体已停止报修\"}");
        AppDriver app = openWorkOrders("0");
        app.until(WorkOrderManagementActivity.class, 5000);
        app.click("iv_add");
        app.until(NewWorkOrderActivity.class, 5000);
        app.type("edit_reason", "门禁失灵").type("edit_locate", "东门");
        // Checks run in order, first the unit and then the fault type. Each missing choice stops
        // the submit with its own toast, and no request is sent until both are chosen.
        app.click("tv_submit");
        assertEquals("请选择单体!", AppDriver.toast());

        app.click("rl_property");
        app.until(() -> app.texts().contains("1号楼"), 5000);
        app.click("1号楼");
        app.click("tv_submit");
        assertEquals("请选择故障类型!", AppDriver.toast());
        assertNull(AppDriver.backend().last("addWyWorkOrder"));

        app.click("rl_fault_type");
        app.until(() -> app.texts().contains("电气"), 5000);
        app.click("电气");
        app.click("tv_submit");
        app.until(() -> "该单体已停止报修".equals(AppDriver.toast()), 5000);
        // No urgency was chosen, so level 1 is sent, and after the refusal the form stays open.
        assertEquals("1", AppDriver.backend().last("addWyWorkOrder").form.get("level"));
        assertTrue(app.current() instanceof NewWorkOrderActivity);
    }

    @Test
    public void withoutWorkOrdersOpenedForTheProjectTheScreenStaysShut() {
        AppDriver app = openWorkOrders("-1");
        app.until(() -> "暂未开通！".equals(AppDriver.toast()), 5000);
        // The extra 300 ms gives any late screen change time to happen before the check.
        app.run(300);
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void staffGrabsAnOrderAndGoesOnToTheRepair() throws Exception {
        AppDriver.backend().answer("getWyWorkOrderAssigningBacklogs", """
                {"errcode":200,"msg":{"totalRecorder":1,"orders":[
                 {"work_order_id":"5","title":"地库照明不亮","address":"地下一层","level":"1","order_status":"0","insert_user":"1002"}]}}""");
        // The list row has level 1 but this detail reply has level 2, so 等级：加急 shows that the grab
        // screen uses the detail's level.
        AppDriver.backend().answer("getWyWorkOrderInfo", """
                {"errcode":200,"msg":{"order":{"work_order_id":"5","title":"地库照明不亮","project_name":"1号楼",
                 "address":"地下一层","level":"2","order_status":"0","insert_user":"1002"}}}""");
        AppDriver app = openWorkOrders("1");
        app.until(WorkOrderManagementActivity.class, 5000);
        assertTrue(app.texts(true).contains("待接单"));
        app.until(() -> app.texts(true).contains("地下一层"), 5000);

        // the waiting list opens someone else's order on the grab screen
        app.open(WorkOrderRobbingActivity.class, new Intent().putExtra("work_order_id", "5"));
        app.until(() -> app.texts().contains("事由：地库照明不亮"), 5000);
        assertTrue(app.texts().contains("等级：加急"));
        assertTrue(app.byId("tv_robbing").isShown());
        // With rights 1 the grab button shows and the assignee row is hidden; the coordinator test
        // sees that row with rights 0.
        assertFalse(app.byId("rl_send_name").isShown());

        app.click("tv_robbing");
        WorkOrderRepairActivity repair = app.until(WorkOrderRepairActivity.class, 5000);
        // Grabbing sends a PUT with the order id and opens the repair screen for the same order.
        BackendStub.Request sent = AppDriver.backend().last("grapWyWorkOrder");
        assertEquals("PUT", sent.method);
        assertEquals("5", sent.form.get("work_order_id"));
        assertEquals("5", repair.getIntent().getStringExtra("work_order_id"));
        assertEquals("抢单成功！", AppDriver.toast());
    }

    @Test
    public void aCoordinatorMustPickAPersonBeforeAssigning() throws Exception {
        AppDriver.backend().answer("getWyWorkOrderInfo", """
                {"errcode":200,"msg":{"order":{"work_order_id":"5","title":"地库照明不亮","project_name":"1号楼",
                 "address":"地下一层","level":"1","order_status":"0","insert_user":"1002"}}}""");
        AppDriver app = openWorkOrders("0");
        app.until(WorkOrderManagementActivity.class, 5000);
        app.open(WorkOrderRobbingActivity.class, new Intent().putExtra("work_order_id", "5"));
        app.until(() -> app.texts().contains("事由：地库照明不亮"), 5000);
        assertTrue(app.byId("rl_send_name").isShown());

        app.click("tv_send");
        // The 500 ms run gives a request time to appear, so the null check below means no request
        // was sent.
        app.run(500);
        assertNull(AppDriver.backend().last("assignWyWorkOrder"));
        assertEquals("请选择派单人员", AppDriver.toast());
        assertTrue(app.current() instanceof WorkOrderRobbingActivity);
    }

    @Test
    public void theCountAnalysisShowsAPersonWithoutSomeCounts() {
        // Totals of 3 received, 2 finished, 1 executing and 0 reworked give 总计：共接3单 已完成2单 未完成1单
        // 返修0单, with executing_count feeding the 未完成 figure. The one person has an empty
        // finish_count, which the screen must survive.
        AppDriver.backend().answer("getWyWorkOrderQuantityStatistics", """
                {"errcode":200,"msg":{"total":{"total_count":"3","finish_count":"2","executing_count":"1","rework_count":"0"},
                 "colors":[{"key":"total_count","name":"总数","color":"3F51B5"},{"key":"finish_count","name":"已完成","color":"27AF74"}],
                 "xs":[{"xid":"7","xname":"张师傅","total_count":"3","finish_count":""}]}}""");
        AppDriver app = openWorkOrders("0");
        app.until(WorkOrderManagementActivity.class, 5000);
        // the analysis search opens it with the dates and person left empty
        app.open(OrderCountAnalysisActivity.class, new Intent().putExtra("start_time", "").putExtra("end_time", "")
                .putExtra("user_id", "").putExtra("user_name", ""));
        app.until(() -> AppDriver.backend().last("getWyWorkOrderQuantityStatistics") != null, 5000).run(500);
        assertTrue(app.current() instanceof OrderCountAnalysisActivity);
        // The texts are passed as the failure message, so a mismatch shows what was on screen.
        assertTrue(app.texts().toString(), app.texts().contains("总计：共接3单 已完成2单 未完成1单 返修0单"));
    }

    @Test
    public void groupMembersWithoutAPictureAreListed() {
        // The member has no picture field; the group screen must still open and list the name.
        AppDriver.backend().answer("getWorkOrderMembers", """
                {"errcode":200,"msg":{"members":[{"work_order_member_id":"15","member_user":"1003","name":"张师傅",
                 "user_type_name":"维修工","member_type":"1","fault_type_name":"电气"}]}}""");
        AppDriver app = openWorkOrders("0");
        app.until(WorkOrderManagementActivity.class, 5000);
        app.open(WorkOrderGroupManageActivity.class, null);
        app.until(() -> AppDriver.backend().last("getWorkOrderMembers") != null, 5000).run(500);
        assertTrue(app.current() instanceof WorkOrderGroupManageActivity);
        assertTrue(app.texts().contains("张师傅"));
    }

    @Test
    public void leavingAnOrderBeforeItsDetailArrivesGoesBackToTheList() throws Exception {
        AppDriver.backend().answer("getWyWorkOrderPublishList", """
                {"errcode":200,"msg":{"totalRecorder":1,"orders":[
                 {"work_order_id":"5","title":"地库照明不亮","order_status":"0","insert_time":"2024-05-01 09:30:00"}]}}""");
        AppDriver.backend().answer("getWyWorkOrderDetail", """
                {"errcode":200,"msg":{"order":{"work_order_id":"5","title":"地库照明不亮","order_status":"0"}}}""");
        AppDriver app = openWorkOrders("0");
        app.until(() -> app.texts(true).contains("地库照明不亮"), 5000);
        // a slow network: the HTTP client's three workers are busy, so the detail request waits
        CountDownLatch slow = AppDriver.holdRequests();
        app.click("地库照明不亮");
        app.until(WorkOrderDetailActivity.class, 5000);
        app.back();
        app.until(WorkOrderManagementActivity.class, 5000);
        slow.countDown();
        // Waits for the released request to be recorded, then runs 500 ms so its reply reaches the
        // closed detail screen. The app must still be on the list.
        app.until(() -> AppDriver.backend().last("getWyWorkOrderDetail") != null, 5000).run(500);
        assertTrue(app.current() instanceof WorkOrderManagementActivity);
    }
}
