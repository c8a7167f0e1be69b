/*
 * Robolectric tests for the live camera list and the camera player, run against a stubbed backend.
 * Each test clears the stub, registers canned JSON per endpoint, and opens the list through
 * cameraList, which returns only once the camera request has been recorded. Tests then click or
 * long-press rows and check the texts on screen together with the path and query the stub
 * recorded.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.MonitorPalyActivity;
import com.mellania.ejianli.ui.RealTimeMonitorListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Watch live site video cameras. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Two cameras with different creators: c7 (create_user 1001) is the one the logged-in user can
     * delete, and c8 (1002) is used for the refused case. The number 3 on c7 appears in the list
     * as 2.
     */
    private static final String CAMERAS = """
            {"errcode":200,"msg":{"cameras":[
              {"camera_id":"c7","comment":"1号楼塔吊","create_user":"1001","number":3},
              {"camera_id":"c8","comment":"北门","create_user":"1002","number":1}]}}""";

    @Before
    public void setUp() {
        // The stub is static and shared by every test, so its answers and recorded requests are
        // cleared before each one.
        AppDriver.backend().clear();
    }

    /** The 智慧工地 page opens the camera list with no extras. */
    private static AppDriver cameraList(String reply) {
        // The answer is registered before the screen opens because the list asks for cameras as
        // soon as it starts.
        AppDriver.backend().answer("getCamerasByUserId", reply);
        AppDriver app = AppDriver.loggedIn();
        app.open(RealTimeMonitorListActivity.class, null);
        // Waits up to 5000 ms for the request to be recorded, then runs a further 300 ms so the
        // reply can reach the list.
        app.until(() -> AppDriver.backend().last("getCamerasByUserId") != null, 5000).run(300);
        return app;
    }

    /**
     * Calls the list's long-click listener directly with the row's adapter position instead of
     * simulating a touch. The text's view must sit directly in the row and the row directly in the
     * ListView, otherwise a cast fails.
     */
    private static void longPress(AppDriver app, String text) {
        View row = (View) app.byText(text).getParent();
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        app.run(200);
    }

    @Test
    public void opensACameraOfTheProject() {
        AppDriver.backend().answer("getCameraByCameraId", """
                {"errcode":200,"msg":{"camera":{"camera_id":"c7","comment":"1号楼塔吊","link_address":"cam.example",
                  "port_number":"8000","camera_serial":"DS-2CD","channel_id":1},"users":[{"name":"李静"},{"name":"王磊"}]}}""");
        AppDriver app = cameraList(CAMERAS);
        // The camera request is queried by the current project group, 301.
        assertEquals("301", AppDriver.backend().last("getCamerasByUserId").query.get("project_group_id"));
        app.until(() -> app.texts().contains("北门"), 5000);
        // the share count leaves out the owner
        assertTrue(app.texts().contains("2"));

        app.click("1号楼塔吊");
        app.until(MonitorPalyActivity.class, 5000);
        // Share names are joined with 、 and the connection address joins link_address and
        // port_number with a colon.
        app.until(() -> app.texts().contains("共享用户：李静、王磊"), 5000);
        BackendStub.Request sent = AppDriver.backend().last("getCameraByCameraId");
        assertTrue(sent.path.endsWith("/getCameraByCameraId/c7"));
        assertTrue(app.texts().contains("连接地址：cam.example:8000"));
    }

    @Test
    public void theOwnerDeletesACameraWithALongPress() {
        AppDriver.backend().answer("deleteCameraByCameraId", "{\"errcode\":200,\"msg\":\"ok\"}");
        AppDriver app = cameraList(CAMERAS);
        app.until(() -> app.texts().contains("1号楼塔吊"), 5000);

        // A long press on the user's own camera brings up a confirmation; 是 confirms, and the
        // delete request path ends with the camera id.
        longPress(app, "1号楼塔吊");
        assertTrue(app.texts().contains("是否删除此设备信息？"));
        app.click("是");
        app.until(() -> AppDriver.backend().last("deleteCameraByCameraId") != null, 5000).run(300);
        assertTrue(AppDriver.backend().last("deleteCameraByCameraId").path.endsWith("/deleteCameraByCameraId/c7"));
        assertEquals("删除成功", AppDriver.toast());
    }

    @Test
    public void anotherUsersCameraCannotBeDeleted() {
        AppDriver app = cameraList(CAMERAS);
        app.until(() -> app.texts().contains("北门"), 5000);

        // A camera created by another user gets no confirmation, and no delete request is sent.
        longPress(app, "北门");
        assertFalse(app.texts().contains("是否删除此设备信息？"));
        assertNull(AppDriver.backend().last("deleteCameraByCameraId"));
    }

    @Test
    public void aLongPressOnThePullHeaderDeletesNothing() {
        AppDriver app = cameraList(CAMERAS);
        app.until(() -> app.texts().contains("1号楼塔吊"), 5000);

        // the pull-to-refresh header is the list's row 0
        ListView list = (ListView) app.byId("xlv_real_time_monitor_list");
        // Position 0 reaches the listener as the header row; the list screen must stay open with
        // no confirmation shown.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        app.run(200);
        assertTrue(app.current() instanceof RealTimeMonitorListActivity);
        assertFalse(app.texts().contains("是否删除此设备信息？"));
    }

    @Test
    public void aProjectWithoutCamerasSaysSo() {
        // An empty cameras array shows the 暂无视频！ message instead of rows.
        AppDriver app = cameraList("{\"errcode\":200,\"msg\":{\"cameras\":[]}}");
        app.until(() -> app.texts().contains("暂无视频！"), 5000);
    }
}
