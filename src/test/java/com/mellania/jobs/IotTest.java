/*
 * Drives the smart-site screens through the app driver against a stubbed backend. Each test sets
 * canned JSON replies for an endpoint, opens the activity and waits for text to appear. It then
 * checks both what is on screen and what the app asked the backend for. The cases cover the
 * environment dashboard, the hazard-source list, and the edge-protection alarm list with its
 * detail page. They include error codes, sensors without a reading, and later pages that come back
 * empty or refused.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.ejianli.ui.DustMainActivity;
import com.mellania.ejianli.ui.dailymanager.SideProtectionActivity;
import com.mellania.ejianli.ui.dailymanager.SideProtectionDetailActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.HazardsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** View smart-site sensor dashboards (dust/environment, tower crane, hazard sources, edge protection). */
@RunWith(RobolectricTestRunner.class)
public class IotTest {

    @Before
    public void setUp() {
        // The tests below read the last request of an endpoint, so each one starts from an emptied
        // stub and never sees a request or reply left over from another test.
        AppDriver.backend().clear();
    }

    @Test
    public void showsTheSitesDustAndNoiseReadings() {
        // Only noise is empty here, so it is the one reading expected to vanish. The other fields
        // show with units added by the screen: pm2p5 "35" becomes "35μg/m³" and wind_direction
        // "270" becomes "270°".
        AppDriver.backend().answer("getEnvironmentInfo", """
                {"errcode":200,"msg":{"environment":{"pm2p5":"35","pm10":"62","temperature":"26.5","humidity":"48",
                  "wind_speed":"3.2","wind_direction":"270","noise":"","record_time":"1719792000"}}}""");
        AppDriver app = AppDriver.loggedIn();
        // the 智慧工地 page opens the dashboard with no extras
        app.open(DustMainActivity.class, null);
        // Waiting on a rendered value rather than on the request makes sure the reply has been
        // applied before the assertions run.
        app.until(() -> app.texts().contains("35μg/m³"), 5000);

        // The dashboard was opened with no extras, so the project group 301 in the path must come
        // from the logged-in account's data.
        assertTrue(AppDriver.backend().last("getEnvironmentInfo").path.endsWith("/getEnvironmentInfo/301"));
        assertTrue(app.texts().contains("62μg/m³"));
        assertTrue(app.texts().contains("26.5°C"));
        assertTrue(app.texts().contains("270°"));
        // a sensor without a reading is left out
        assertFalse(app.byId("rl_noise").isShown());
        assertFalse(app.texts().contains("噪声"));
    }

    @Test
    public void listsHazardSourcesAndSaysWhenNoneAreConfigured() {
        AppDriver.backend().answer("getHazardSources", """
                {"errcode":200,"msg":{"curPage":"1","totalPage":"1","totalRecorder":"1","sources":[
                  {"hazard_source_id":"5","hs_content":"深基坑开挖","create_time":"1719792000"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(HazardsActivity.class, null);
        app.until(() -> app.texts().contains("深基坑开挖"), 5000);
        assertEquals("301", AppDriver.backend().last("getHazardSources").query.get("project_group_id"));

        // Clearing drops the first reply and its recorded request, so the reopened screen sees
        // only the 7004 answer.
        AppDriver.backend().clear();
        // For 7004 the hazard screen shows its own fixed toast rather than the server's msg. The
        // edge-protection test below expects the opposite.
        AppDriver.backend().answer("getHazardSources", "{\"errcode\":7004,\"msg\":\"未配置\"}");
        // Going back leaves the loaded screen, so the reopened one starts a fresh first-page load.
        app.back().open(HazardsActivity.class, null);
        app.until(() -> app.texts().contains("toast: 该项目没有配置危险源信息"), 5000);
        assertFalse(app.texts().contains("深基坑开挖"));
    }

    @Test
    public void aLaterPageOfHazardSourcesWithoutRowsKeepsTheList() {
        AppDriver.backend().answer("getHazardSources", """
                {"errcode":200,"msg":{"curPage":"1","totalPage":"2","totalRecorder":"1","sources":[
                  {"hazard_source_id":"5","hs_content":"深基坑开挖","create_time":"1719792000"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(HazardsActivity.class, null);
        app.until(() -> app.texts().contains("深基坑开挖"), 5000);

        // Page 2 reports success but carries no sources array at all, not even an empty one.
        AppDriver.backend().answer("getHazardSources", "{\"errcode\":200,\"msg\":{\"curPage\":\"2\",\"totalPage\":\"2\",\"totalRecorder\":\"1\"}}");
        app.click("查看更多");
        // The extra 500 ms lets the page-2 reply be handled before checking that the screen is
        // still open and the page-1 row is kept.
        app.until(() -> "2".equals(AppDriver.backend().last("getHazardSources").query.get("pageIndex")), 5000).run(500);
        assertTrue(app.current() instanceof HazardsActivity);
        assertTrue(app.texts().contains("深基坑开挖"));
    }

    @Test
    public void opensAnEdgeProtectionAlarm() {
        AppDriver.backend().answer("getSmartAlarms", """
                {"errcode":200,"msg":{"curPage":"1","totalPage":"1","totalRecorder":"1","alarms":[
                  {"alarm_id":"9","describe":"3号楼东侧防护栏断开","alarm_kind":"防护栏报警","code":"E-1024",
                   "trigger_time":"2024-07-01 10:20:00","serial_number":"SN-77","defence_no":"2"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(SideProtectionActivity.class, null);
        app.until(() -> app.texts().contains("3号楼东侧防护栏断开"), 5000);
        assertTrue(app.texts().contains("事件号：E-1024"));

        app.click("3号楼东侧防护栏断开");
        app.until(SideProtectionDetailActivity.class, 5000);
        assertTrue(app.texts().contains("报警类别：防护栏报警"));
        assertTrue(app.texts().contains("设备序列号：SN-77"));
    }

    @Test
    public void anUnconfiguredEdgeProtectionShowsTheServersMessage() {
        // Here the 7004 msg itself becomes the toast text, and the list falls back to its "暂无数据"
        // empty view.
        AppDriver.backend().answer("getSmartAlarms", "{\"errcode\":7004,\"msg\":\"该项目未接入临边防护\"}");
        AppDriver app = AppDriver.loggedIn();
        app.open(SideProtectionActivity.class, null);
        app.until(() -> app.texts().contains("toast: 该项目未接入临边防护"), 5000);
        assertTrue(app.texts().contains("暂无数据"));
    }

    @Test
    public void anEmptyLaterPageOfAlarmsKeepsTheRowsAndAsksForThatPageAgain() {
        AppDriver.backend().answer("getSmartAlarms", """
                {"errcode":200,"msg":{"curPage":"1","totalPage":"2","totalRecorder":"2","alarms":[
                  {"alarm_id":"9","describe":"3号楼东侧防护栏断开","alarm_kind":"防护栏报警","code":"E-1024",
                   "trigger_time":"2024-07-01 10:20:00","serial_number":"SN-77","defence_no":"2"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(SideProtectionActivity.class, null);
        app.until(() -> app.texts().contains("3号楼东侧防护栏断开"), 5000);

        // A refused later page must show the toast, keep the page-1 row, and not move the page
        // counter past page 2.
        AppDriver.backend().answer("getSmartAlarms", "{\"errcode\":7004,\"msg\":\"暂无更多报警\"}");
        app.click("查看更多");
        app.until(() -> app.texts().contains("toast: 暂无更多报警"), 5000);
        assertEquals("2", AppDriver.backend().last("getSmartAlarms").query.get("pageIndex"));
        assertTrue(app.byText("3号楼东侧防护栏断开").isShown());

        AppDriver.backend().answer("getSmartAlarms", """
                {"errcode":200,"msg":{"curPage":"2","totalPage":"2","totalRecorder":"2","alarms":[
                  {"alarm_id":"10","describe":"5号楼北侧防护栏断开","alarm_kind":"防护栏报警","code":"E-1025",
                   "trigger_time":"2024-07-01 11:00:00","serial_number":"SN-78","defence_no":"3"}]}}""");
        app.click("查看更多");
        app.until(() -> app.texts().contains("5号楼北侧防护栏断开"), 5000);
        // The request is still for page 2 because the refused request did not advance the counter;
        // a counter moved on failure would ask for page 3 here.
        assertEquals("2", AppDriver.backend().last("getSmartAlarms").query.get("pageIndex"));
    }
}
