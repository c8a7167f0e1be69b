/*
 * Drives the process acceptance screens against a recording backend. It covers the code tree from
 * level 1 down to a process, the room progress of a project, a room's process details with pass,
 * reject and inspection request, pictures on items, floor sync, statistics parameters and study
 * materials. Each test queues a canned JSON answer with answer() before the action that triggers
 * the request, then waits with until() and inspects last() or requests() for the method, path,
 * query, form or JSON body that was sent. The role is chosen through loggedInAs or by rewriting
 * unit_type in the login data, and it decides which actions the screens offer. processRoom and
 * processOfRoom use the same process 41 and room record 9001, so tests built on both line up.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.R;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.gxys.FirstCodeSelectListActivity;
import com.mellania.ejianli.ui.gxys.FixedConditionActivity;
import com.mellania.ejianli.ui.gxys.GXYSListActivity;
import com.mellania.ejianli.ui.gxys.GxysCengActivity;
import com.mellania.ejianli.ui.gxys.GxysInformActivity;
import com.mellania.ejianli.ui.gxys.GxysMainActivity;
import com.mellania.ejianli.ui.gxys.ProcessDetailsActivity;
import com.mellania.ejianli.ui.gxys.ProcessProgressDetailActivity;
import com.mellania.ejianli.ui.gxys.SecondCodeGXYSListActivity;
import com.mellania.ejianli.ui.gxys.StatisticalListActivity;
import com.mellania.ejianli.ui.gxys.SyncFloorListActivity;
import com.mellania.ejianli.ui.gxys.XParameterActivity;
import com.mellania.ejianli.ui.gxys.XueXiZiLiaoActivity;
import com.mellania.ejianli.ui.measure.BaseMeasureMarkActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Process (procedure) acceptance by building/floor/code. */
@RunWith(RobolectricTestRunner.class)
public class GxysTest {

    @Before
    public void setUp() {
        // Clearing first makes last() return null and request counts start from zero for each
        // test.
        AppDriver.backend().clear();
    }

    /**
     * Builds the getProcessRoom answer for process 41 in room record 9001, with one
     * picture-required item 9101; only status varies. With the default login, status 1 and 0 show
     * the accept bar and 3 hides it. With the unit_type 3 login, status 2 shows the inspection
     * bar.
     */
    private static String processRoom(int status) {
        return """
                {"errcode":200,"msg":{"process":{"process_id":"41","project_name":"3号楼","floor_name":"2层","room_code":"201",
                  "p1_name":"主体结构","p2_name":"混凝土","p3_name":"模板","p4_name":"模板安装","status":%d,
                  "process_room_id":"9001","jl_user":"","jl_time":"","sg_user":"","sg_time":"",
                  "items":[{"name":"轴线位置","need_img":1,"process_id":"411","process_room_id":"9101","jl_imgs":[],"sg_imgs":[]}]}}}"""
                .formatted(status);
    }

    /** The process list of a room as SecondCodeGXYSListActivity opens it, and a tap on its row. */
    private static AppDriver processOfRoom(AppDriver app) {
        // Must be queued before open, because the list is requested when the activity starts; the
        // single row has status 1.
        AppDriver.backend().answer("getProcessRoomItems", """
                {"errcode":200,"msg":{"items":[{"level":"4","name":"模板安装","process_id":"41","process_room_id":9001,
                  "process_type":1,"status":1}]}}""");
        // The room id 7201 and technology id 35 reappear as house_delivery_room_id and parent_id
        // in the list request, which the pass/reject test checks.
        Intent intent = new Intent()
                .putExtra("house_delivery_room_id", "7201")
                .putExtra("parent_id", "31")
                .putExtra("technology_id", "35")
                .putExtra("technology_name", "木模板工艺")
                .putExtra("type", "to_gxys")
                .putExtra("isjm", false);
        app.open(GXYSListActivity.class, intent);
        // Returns only once the row is drawn, so the caller can tap it at once.
        app.until(() -> app.texts().contains("模板安装"), 5000);
        return app;
    }

    @Test
    public void supervisorFollowsAcceptanceProgressOfAProcessDownTheCodeTree() throws Exception {
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        // Queued before the main screen opens, so it is ready when the progress entry loads the
        // first level.
        AppDriver.backend().answer("getProcessItems", """
                {"errcode":200,"msg":{"items":[{"process_id":"11","name":"主体结构","level":1,"floor_type":1}]}}""");
        app.click("iv_gxys").until(GxysMainActivity.class, 5000);
        assertTrue(app.texts().contains("发起验收"));
        app.click("验收进度").until(FirstCodeSelectListActivity.class, 5000);
        // The floor_type 1 item gets a different suffix from the floor_type 0 items, which are
        // labelled "(全部)" elsewhere.
        app.until(() -> app.texts().contains("主体结构(地下层)"), 5000);
        // The first level is requested with no parent_id. Each deeper level passes the tapped
        // item's process_id, as the check with 11 below shows.
        assertNull(AppDriver.backend().last("getProcessItems").query.get("parent_id"));

        AppDriver.backend().answer("getProcessItems", """
                {"errcode":200,"msg":{"items":[{"process_id":"21","name":"混凝土","level":2,"floor_type":0}]}}""");
        app.click("主体结构(地下层)").until(() -> app.texts().contains("混凝土(全部)"), 5000);
        assertEquals("11", AppDriver.backend().last("getProcessItems").query.get("parent_id"));
        AppDriver.backend().answer("getProcessItems", """
                {"errcode":200,"msg":{"items":[{"process_id":"31","name":"模板","level":3,"floor_type":0}]}}""");
        app.click("混凝土(全部)").until(() -> app.texts().contains("模板(全部)"), 5000);
        AppDriver.backend().answer("getProcessItems", """
                {"errcode":200,"msg":{"items":[{"process_id":"41","name":"模板安装","level":4,"process_type":1}]}}""");
        app.click("模板(全部)").until(() -> app.texts().contains("模板安装"), 5000);
        // The level-4 item with process_type 1 is the one marked with 【关键】.
        assertTrue(app.texts().contains("【关键】"));

        AppDriver.backend().answer("getProjectsOfUnit", """
                {"errcode":200,"msg":{"projects":[{"project_id":5001,"name":"3号楼"}]}}""");
        AppDriver.backend().answer("getProcessRoomsStatus", """
                {"errcode":200,"msg":{"floors":[{"floor_name":"2层","house_delivery_floor_id":"601",
                  "rooms":[{"room_code":"201","status":"3"},{"room_code":"202","status":""}]}]}}""");
        app.click("模板安装").until(FloorList_mian.class, 5000);
        app.until(() -> app.texts().contains("3号楼"), 5000);
        assertTrue(AppDriver.backend().last("getProjectsOfUnit").path.endsWith("/getProjectsOfUnit/301/201"));
        app.click("3号楼").until(ProcessProgressDetailActivity.class, 5000);
        // Waiting for room 202, whose status is empty, ensures the whole floor row is drawn before
        // 201 and the floor name are checked.
        app.until(() -> app.texts().contains("202"), 5000);
        assertTrue(app.texts().contains("2层"));
        assertTrue(app.texts().contains("201"));
        BackendStub.Request rooms = AppDriver.backend().last("getProcessRoomsStatus");
        // The project id comes from the tapped project and the process id from the tapped tree
        // leaf.
        assertEquals("5001", rooms.query.get("project_id"));
        assertEquals("41", rooms.query.get("process_id"));
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", rooms.authorization);
    }

    @Test
    public void backOnTheProgressTreeReturnsToTheBranchTheUserWentDown() throws Exception {
        AppDriver app = AppDriver.loggedIn();
        AppDriver.backend().answer("getProcessItems", """
                {"errcode":200,"msg":{"items":[{"process_id":"11","name":"主体结构","level":1,"floor_type":0},
                  {"process_id":"12","name":"装饰装修","level":1,"floor_type":0}]}}""");
        // 验收进度 as GxysMainActivity opens it
        Intent progress = new Intent().putExtra("hideChangeCode", true).putExtra("selectLevel1", true);
        // Opened directly with the same extras the main screen passes for the progress entry.
        app.open(FirstCodeSelectListActivity.class, progress);
        app.until(() -> app.texts().contains("装饰装修(全部)"), 5000);

        AppDriver.backend().answer("getProcessItems", """
                {"errcode":200,"msg":{"items":[{"process_id":"22","name":"门窗","level":2,"floor_type":0}]}}""");
        app.click("装饰装修(全部)").until(() -> app.texts().contains("门窗(全部)"), 5000);
        AppDriver.backend().answer("getProcessItems", """
                {"errcode":200,"msg":{"items":[{"process_id":"32","name":"铝合金门窗","level":3,"floor_type":0}]}}""");
        app.click("门窗(全部)").until(() -> app.texts().contains("铝合金门窗(全部)"), 5000);

        // Queued before the back press because going back reloads the level above, and that reload
        // needs an answer.
        AppDriver.backend().answer("getProcessItems", """
                {"errcode":200,"msg":{"items":[{"process_id":"22","name":"门窗","level":2,"floor_type":0}]}}""");
        // Down and up together make one back press for the activity.
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        app.until(() -> app.texts().contains("门窗(全部)"), 5000);
        // The reload uses parent 12, the level-1 branch that was tapped, not 11 or the level-2 id
        // 22.
        assertEquals("12", AppDriver.backend().last("getProcessItems").query.get("parent_id"));
    }

    @Test
    public void acceptanceNoticesListATaskNotYetAccepted() throws Exception {
        AppDriver app = AppDriver.loggedInAs(2);
        AppDriver.backend().answer("getProcessTasks", """
                {"errcode":200,"msg":{"totalRecorder":1,"tasks":[{"process_type":"1","project_name":"3号楼",
                  "floor_name":"2层","p4_name":"模板安装","jl_name":"","jl_time":"","status":"1"}]}}""");
        // 验收通知单 as GxysMainActivity opens it
        app.open(GxysInformActivity.class, new Intent());
        app.until(() -> app.texts(true).contains("工序名：模板安装"), 5000);
        // An empty jl_time still shows its label, with no value after it.
        assertTrue(app.texts(true).contains("验收时间："));
        assertTrue(app.texts(true).contains("3号楼—2层"));
        // Scans every request, not just the last, so the check holds whichever getProcessTasks
        // call carried status 1.
        assertTrue(AppDriver.backend().requests().stream()
                .anyMatch(r -> r.endpoint.equals("getProcessTasks") && "1".equals(r.query.get("status"))));
    }

    @Test
    public void confirmingTheSyncBeforeTheFloorsCameSendsNothing() throws Exception {
        AppDriver app = AppDriver.loggedInAs(1);
        // With errcode 500 the list of floors to sync never fills, so confirming has nothing to
        // send.
        AppDriver.backend().answer("getCanSyncProcessFloors", "{\"errcode\":500,\"msg\":\"服务器繁忙\"}");
        // as GxysCengActivity opens it for a floor whose processes are set
        Intent sync = new Intent().putExtra("project_id", "5001").putExtra("floor_id", "602");
        app.open(SyncFloorListActivity.class, sync);
        // run(300) after the request lets the failed answer be handled before 确定 is tapped.
        app.until(() -> AppDriver.backend().last("getCanSyncProcessFloors") != null, 5000).run(300);
        app.click("确定").run(300);
        assertTrue(app.current() instanceof SyncFloorListActivity);
        assertNull(AppDriver.backend().last("syncProcessFloors"));
    }

    @Test
    public void supervisorPassesOrRejectsTheProcessOfARoom() throws Exception {
        AppDriver app = processOfRoom(AppDriver.loggedIn());
        assertTrue(app.texts().contains("已检查"));
        BackendStub.Request list = AppDriver.backend().last("getProcessRoomItems");
        assertEquals("7201", list.query.get("house_delivery_room_id"));
        assertEquals("35", list.query.get("parent_id"));

        AppDriver.backend().answer("getProcessRoom", processRoom(1));
        // Tapping the row fetches the room's process using the row's process_id and the room id
        // from the intent.
        app.click("模板安装").until(ProcessDetailsActivity.class, 5000);
        app.until(() -> app.texts().contains("3号楼 > 2层 > 201"), 5000);
        assertEquals("41", AppDriver.backend().last("getProcessRoom").query.get("process_id"));
        assertEquals("7201", AppDriver.backend().last("getProcessRoom").query.get("house_delivery_room_id"));
        // Status 1 under the default login shows the supervisor's bar and hides the contractor's.
        assertTrue(app.byId("ll_opetate_yanshou").isShown());
        assertFalse(app.byId("ll_opetate_baoyan").isShown());

        AppDriver.backend().answer("confirmProcess", "{\"errcode\":200,\"msg\":{}}");
        // run(300) after the request lets the success answer be handled, so its toast is present.
        app.click("通过验收").until(() -> AppDriver.backend().last("confirmProcess") != null, 5000).run(300);
        BackendStub.Request pass = AppDriver.backend().last("confirmProcess");
        assertEquals("PUT", pass.method);
        // confirmProcess is a PUT with a JSON body; confirm "1" means pass, and the rejection
        // below sends "0".
        JSONObject body = new JSONObject(pass.json);
        assertEquals("9001", body.getString("process_room_id"));
        assertEquals("1", body.getString("confirm"));
        // Toasts appear in texts() with a "toast: " prefix.
        assertTrue(app.texts().contains("toast: 确认成功"));

        // The reject is detected by counting confirmProcess calls, because last() is already
        // non-null from the pass.
        app.click("驳回验收").until(() -> AppDriver.backend().requests().stream()
                .filter(r -> r.endpoint.equals("confirmProcess")).count() == 2, 5000);
        assertEquals("0", new JSONObject(AppDriver.backend().last("confirmProcess").json).getString("confirm"));
    }

    @Test
    public void aPictureIsSavedOnlyUnderTheItemItWasPickedFor() throws Exception {
        AppDriver app = processOfRoom(AppDriver.loggedIn());
        // Inserts a second picture item, 9102, after the first by rewriting the closing of the
        // first item's JSON.
        AppDriver.backend().answer("getProcessRoom", processRoom(1).replace(
                "\"jl_imgs\":[],\"sg_imgs\":[]}]",
                "\"jl_imgs\":[],\"sg_imgs\":[]},{\"name\":\"截面尺寸\",\"need_img\":1,\"process_id\":\"412\",\"process_room_id\":\"9102\",\"jl_imgs\":[],\"sg_imgs\":[]}]"));
        app.click("模板安装").until(ProcessDetailsActivity.class, 5000);
        app.until(() -> app.texts().contains("1 、轴线位置"), 5000);
        // The picture is picked for the first item only.
        app.click("iv_add_pic").click("相册").picture("formwork");

        // the second item is below the first: the user scrolls the list up to it and saves there
        app.drag(app.byId("lv_gongxu_baoyan"), -300);
        app.until(() -> app.texts().contains("2 、截面尺寸"), 5000);
        AppDriver.backend().answer("uploadProcessRoomImg", "{\"errcode\":200,\"msg\":{}}");
        // Collects every save button in the window in view-tree order, so index 0 belongs to the
        // first item.
        List<View> saves = viewsWithId(app.current().getWindow().getDecorView(), R.id.iv_save);
        // Saving under the second item must send nothing and ask for a picture, which shows the
        // pick stayed with the first item; run(1000) leaves time for any upload to appear.
        app.click(saves.get(saves.size() - 1)).run(1000);
        assertNull(AppDriver.backend().last("uploadProcessRoomImg"));
        assertTrue(app.texts().contains("toast: 请选择图片"));
        app.click(saves.get(0)).until(() -> AppDriver.backend().last("uploadProcessRoomImg") != null, 5000);
        // The upload carries the first item's process_room_id.
        assertEquals("9101", AppDriver.backend().last("uploadProcessRoomImg").form.get("process_room_id"));
    }

    @Test
    public void acceptedProcessOffersNoActionAndARefusedConfirmShowsTheMessage() throws Exception {
        AppDriver app = processOfRoom(AppDriver.loggedIn());
        AppDriver.backend().answer("getProcessRoom", processRoom(3));
        app.click("模板安装").until(ProcessDetailsActivity.class, 5000);
        app.until(() -> app.texts().contains("模板安装") && app.texts().contains("3号楼 > 2层 > 201"), 5000);
        // Status 3 leaves the supervisor no action.
        assertFalse(app.byId("ll_opetate_yanshou").isShown());

        // Both answers are queued before going back: reopening the row fetches the room again with
        // status 0, and the pass then gets the refusal.
        AppDriver.backend().answer("getProcessRoom", processRoom(0));
        AppDriver.backend().answer("confirmProcess", "{\"errcode\":500,\"msg\":\"该工序已被其他人验收\"}");
        app.back().until(GXYSListActivity.class, 5000);
        app.click("模板安装").until(ProcessDetailsActivity.class, 5000);
        app.until(() -> app.byId("ll_opetate_yanshou").isShown(), 5000);
        // The refusal's msg is shown as the toast text.
        app.click("通过验收").until(() -> app.texts().contains("toast: 该工序已被其他人验收"), 5000);
    }

    @Test
    public void contractorRequestsInspectionOfAProcess() throws Exception {
        // Changes unit_type 4 to 3 in the login data. String.replace needs the exact spacing, so
        // if the file is formatted differently nothing changes and the default role stays.
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8)
                .replace("\"unit_type\": 4", "\"unit_type\": 3");
        // Queued before loggedIn so the login request gets the rewritten data.
        AppDriver.backend().answer("login", login);
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        app.click("iv_gxys").until(GxysMainActivity.class, 5000);
        assertTrue(app.texts().contains("发起报验"));
        assertTrue(app.texts().contains("报验进度"));

        // Reuses the helper on the already logged-in app, so the contractor role carries into the
        // room list.
        processOfRoom(app);
        AppDriver.backend().answer("getProcessRoom", processRoom(2));
        app.click("模板安装").until(ProcessDetailsActivity.class, 5000);
        app.until(() -> app.byId("ll_opetate_baoyan").isShown(), 5000);
        assertFalse(app.byId("ll_opetate_yanshou").isShown());
        app.click("提交报验").until(() -> AppDriver.backend().last("confirmProcess") != null, 5000);
        // The contractor's inspection request also goes to confirmProcess, with confirm "1".
        assertEquals("1", new JSONObject(AppDriver.backend().last("confirmProcess").json).getString("confirm"));
    }

    @Test
    public void supervisorStartsAcceptanceOfARoomPickedOnTheFloorDrawing() throws Exception {
        // the floor drawing as GxysCengActivity opens it for 发起验收
        Intent floor = new Intent()
                .putExtra("pageType", 4)
                .putExtra("floor_name", "3号楼")
                .putExtra("floor_layer_name", "2层")
                .putExtra("patrol_drawing_id", "82")
                .putExtra("draw_mime", "d2.pdf")
                .putExtra("house_delivery_floor_id", "602")
                .putExtra("isjm", false);
        // Opened with pageType 4 and floor 602; room choice starts from this drawing.
        AppDriver app = AppDriver.loggedIn().open(BaseMeasureMarkActivity.class, floor);
        // Both answers are queued before the room picker is tapped. The rooms feed the picker, and
        // the level-1 items feed the code list opened after a room is picked.
        AppDriver.backend().answer("getHouseRooms", """
                {"errcode":200,"msg":{"rooms":[{"house_delivery_room_id":"7201","room_code":"201"},
                  {"house_delivery_room_id":"7202","room_code":"202"}]}}""");
        AppDriver.backend().answer("getProcessItems", """
                {"errcode":200,"msg":{"items":[{"process_id":"11","name":"主体结构","level":1,"floor_type":0}]}}""");
        app.click("选择房间").until(() -> app.texts().contains("202"), 5000);
        // The rooms request path ends with the floor id from the intent.
        assertTrue(AppDriver.backend().last("getHouseRooms").path.endsWith("/getHouseRooms/602"));
        app.click(app.byText("202")).until(FirstCodeSelectListActivity.class, 5000);
        app.until(() -> app.texts().contains("主体结构(全部)"), 5000);
        // The header joins building, floor and the picked room with ">>".
        assertTrue(app.texts().contains("3号楼>>2层>>202"));

        AppDriver.backend().answer("getProcessFloorItems", """
                {"errcode":200,"msg":{"items":[{"process_id":"31","name":"模板","technology_init":1,
                  "technology_id":"35","technology_name":"木模板工艺"}]}}""");
        app.click("主体结构(全部)").until(SecondCodeGXYSListActivity.class, 5000);
        app.until(() -> app.texts().contains("模板"), 5000);
        // The floor id from the drawing is carried into the second-level request.
        assertEquals("602", AppDriver.backend().last("getProcessFloorItems").query.get("house_delivery_floor_id"));
        app.click("模板").until(GXYSListActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getProcessRoomItems") != null, 5000);
        // Picking 202 on the drawing leads to its id 7202 in the room's process list request.
        assertEquals("7202", AppDriver.backend().last("getProcessRoomItems").query.get("house_delivery_room_id"));
    }

    @Test
    public void rowsWithNoTechnologyShowNoneWhenTheListScrolls() throws Exception {
        // ten rows with a technology, then ten without, more than the screen holds
        List<String> items = new ArrayList<>();
        // Rows 0 to 9 have technology_init 1 and a technology name; rows 10 to 19 have
        // technology_init 0 and no name.
        for (int i = 0; i < 20; i++) {
            items.add(i < 10 ? "{\"name\":\"模板" + i + "\",\"technology_init\":1,\"technology_name\":\"木模板工艺\"}"
                    : "{\"name\":\"钢筋" + i + "\",\"technology_init\":0}");
        }
        AppDriver.backend().answer("getProcessFloorItems", "{\"errcode\":200,\"msg\":{\"items\":[" + String.join(",", items) + "]}}");
        // as FirstCodeSelectListActivity opens it for a room
        Intent codes = new Intent().putExtra("house_delivery_floor_id", "602").putExtra("process_id", "11")
                .putExtra("codename", "主体结构").putExtra("isjm", false)
                .putExtra("type", "to_gxys").putExtra("house_delivery_room_id", "7202");
        AppDriver app = AppDriver.loggedIn().open(SecondCodeGXYSListActivity.class, codes);
        app.until(() -> app.texts().contains("模板0"), 5000);
        // Before scrolling, rows with a technology show its name.
        assertTrue(app.texts().contains("木模板工艺"));

        // After this drag the last row is on screen. The next check shows no row there displays a
        // technology name, so none is carried over from rows scrolled away.
        app.drag(app.byId("lv_base_listview"), -3000);
        assertTrue(app.texts().contains("钢筋19"));
        assertFalse(app.texts().contains("木模板工艺"));
    }

    @Test
    public void leavingTheCodesBeforeTheTechnologiesArriveGoesBack() throws Exception {
        AppDriver.backend().answer("getProcessFloorItems", """
                {"errcode":200,"msg":{"items":[{"process_id":"32","name":"钢筋","technology_init":0}]}}""");
        Intent codes = new Intent().putExtra("house_delivery_floor_id", "602").putExtra("process_id", "11")
                .putExtra("codename", "主体结构").putExtra("isjm", false)
                .putExtra("type", "to_gxys").putExtra("house_delivery_room_id", "7202");
        // The first-level list is opened first so that going back from the second-level list lands
        // on it.
        AppDriver app = AppDriver.loggedIn().open(FirstCodeSelectListActivity.class, codes);
        app.open(SecondCodeGXYSListActivity.class, codes);
        app.until(() -> app.texts().contains("钢筋"), 5000).run(300);
        // a slow network: the HTTP client's three workers are busy, so the technology request waits
        CountDownLatch slow = AppDriver.holdRequests();
        // The tap sends the technology request, which is held; the back press then leaves before
        // its answer can arrive.
        app.click("钢筋");
        app.back();
        app.until(FirstCodeSelectListActivity.class, 5000);
        // Releasing the latch lets the held request through.
        slow.countDown();
        // Waits until a getProcessItems request with the tapped row's id 32 as parent_id is
        // recorded, then gives its answer 500 ms to be handled.
        app.until(() -> "32".equals(AppDriver.backend().last("getProcessItems").query.get("parent_id")), 5000).run(500);
        assertTrue(app.current() instanceof FirstCodeSelectListActivity);
        // the technology picker of the screen left behind does not pop up (a device refuses its window)
        assertFalse(app.texts().contains("选择工艺"));
    }

    @Test
    public void theXParameterPickedForTheStatisticsIsShown() throws Exception {
        AppDriver app = AppDriver.loggedIn().open(StatisticalListActivity.class, new Intent());
        app.click("tv_fixed_condition").until(FixedConditionActivity.class, 5000);
        app.click("所有").until(StatisticalListActivity.class, 5000);
        app.click("tv_x").until(XParameterActivity.class, 5000);
        app.click("所有标段").until(StatisticalListActivity.class, 5000);
        // The value picked in the X-parameter screen is written into tv_x on return.
        assertEquals("所有标段", ((TextView) app.byId("tv_x")).getText().toString());
    }

    /** The study materials of a process as ProcessDetailsActivity opens them. */
    private static AppDriver studyMaterials(String imgs, String others) {
        // imgs and others are spliced in as they are, so callers pass comma-joined JSON objects,
        // or an empty string for none.
        AppDriver.backend().answer("getProcessStudyMaterials",
                "{\"errcode\":200,\"msg\":{\"material\":{\"imgs\":[" + imgs + "],\"others\":[" + others + "]}}}");
        AppDriver app = AppDriver.loggedIn().open(XueXiZiLiaoActivity.class, new Intent().putExtra("process_id", "41"));
        // Waits for the request, then runs 300 ms so the answer is drawn before the caller looks
        // at the screen.
        return app.until(() -> AppDriver.backend().last("getProcessStudyMaterials") != null, 5000).run(300);
    }

    @Test
    public void aWordFileOfTheStudyMaterialsOpensInAWordViewer() throws Exception {
        AppDriver app = studyMaterials("", "{\"name\":\"模板施工规范.doc\",\"type\":\"4\",\"mime\":\"http://api.example/yygc/api/files/61.doc\"}");
        app.click(app.byText("模板施工规范.doc"));
        Intent opened = null;
        // Idles the main looper and peeks at started activities every 10 ms until an intent shows
        // up or 5 s pass.
        for (long end = System.currentTimeMillis() + 5000; opened == null && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        assertNotNull(opened);
        // A type "4" entry named .doc is opened with the Word MIME type.
        assertEquals("application/msword", opened.getType());
    }

    @Test
    public void turningToTheThirdPictureOfTheStudyMaterialsKeepsTheScreen() throws Exception {
        // The %d gives three pictures with distinct URLs.
        String img = "{\"name\":\"模板\",\"type\":\"1\",\"mime\":\"http://api.example/yygc/api/files/6%d.jpg\"}";
        AppDriver app = studyMaterials(img.formatted(1) + "," + img.formatted(2) + "," + img.formatted(3), "");
        ViewPager pictures = (ViewPager) app.byId("vp_photo");
        // two swipes to the third picture end as these do
        pictures.setCurrentItem(1);
        pictures.setCurrentItem(2);
        app.run(300);
        // The pager ends on index 2 and the screen is still the study materials one.
        assertEquals(2, pictures.getCurrentItem());
        assertTrue(app.current() instanceof XueXiZiLiaoActivity);
    }

    @Test
    public void developerSyncsTheProcessesOfAFloorToOtherFloors() throws Exception {
        // unit_type 1 gives a role whose main screen hides rl_start_application, as checked below.
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8)
                .replace("\"unit_type\": 4", "\"unit_type\": 1");
        AppDriver.backend().answer("login", login);
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").until(ProjectWorkActivity.class, 5000);
        app.click("iv_gxys").until(GxysMainActivity.class, 5000);
        assertFalse(app.byId("rl_start_application").isShown());

        AppDriver.backend().answer("getProjectsOfUnit", """
                {"errcode":200,"msg":{"projects":[{"project_id":5001,"name":"3号楼"}]}}""");
        // Floor 601 has process_init 0 and floor 602 has 1; this difference decides the two sync
        // outcomes below.
        AppDriver.backend().answer("lhProjectFloors", """
                {"errcode":200,"msg":{"floors":[
                  {"floor_name":"1层","house_delivery_floor_id":"601","process_init":0,"patrol_drawing_id":"81","mime":"d1.pdf"},
                  {"floor_name":"2层","house_delivery_floor_id":"602","process_init":1,"patrol_drawing_id":"82","mime":"d2.pdf"}]}}""");
        app.click("画分区").until(GxysCengActivity.class, 5000);
        app.click("ll_choose_project").until(FloorList_mian.class, 5000);
        app.until(() -> app.texts().contains("3号楼"), 5000);
        app.click("3号楼").until(GxysCengActivity.class, 5000);
        app.until(() -> app.texts().contains("2层"), 5000);
        assertTrue(AppDriver.backend().last("lhProjectFloors").path.endsWith("/lhProjectFloors/5001"));

        // Sync buttons are in floor order: the first belongs to 1层, which has no processes and
        // only shows a toast, and the second belongs to 2层, which opens the sync list.
        List<View> sync = viewsWithId(app.current().getWindow().getDecorView(), R.id.tv_synch);
        app.click(sync.get(0));
        assertTrue(app.texts().contains("toast: 尚未设置工序，请先设置工序！"));

        AppDriver.backend().answer("getCanSyncProcessFloors", """
                {"errcode":200,"msg":{"floors":[{"floor_name":"3层","house_delivery_floor_id":603},
                  {"floor_name":"4层","house_delivery_floor_id":604},{"floor_name":"5层","house_delivery_floor_id":605}]}}""");
        app.click(sync.get(1)).until(SyncFloorListActivity.class, 5000);
        app.until(() -> app.texts().contains("5层"), 5000);
        // The path ends with the project id chosen earlier.
        assertTrue(AppDriver.backend().last("getCanSyncProcessFloors").path.endsWith("/getCanSyncProcessFloors/5001"));
        // Counts floor loads before confirming, so the final wait can detect the reload that
        // follows the sync.
        int floorLoads = (int) AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("lhProjectFloors")).count();
        app.click("3层").click("5层");
        AppDriver.backend().answer("syncProcessFloors", "{\"errcode\":200,\"msg\":{}}");
        app.click("确定").until(GxysCengActivity.class, 5000);
        JSONObject body = new JSONObject(AppDriver.backend().last("syncProcessFloors").json);
        assertEquals("602", body.getString("floor_id"));
        // The ids of the picked floors are sent as numbers, and the unpicked 604 is left out.
        assertEquals("[603,605]", body.getJSONArray("to_floors").toString());
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("lhProjectFloors")).count() > floorLoads, 5000);
    }

    /**
     * Walks the tree depth-first, adding a view before its children and visiting children by
     * index. The first match in tree order is therefore at index 0, and the list is empty when
     * nothing matches.
     */
    private static List<View> viewsWithId(View v, int id) {
        List<View> found = new ArrayList<>();
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                found.addAll(viewsWithId(((ViewGroup) v).getChildAt(i), id));
            }
        }
        return found;
    }
}
