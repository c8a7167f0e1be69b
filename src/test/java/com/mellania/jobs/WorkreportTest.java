/*
 * Exercises the work-report screens under Robolectric with a stubbed backend. The login reply is
 * rewritten to a chosen level, a 31-entry report list is built for the current year, and a
 * per-test detail reply decides what the detail screen lets the user edit. Most tests go from home
 * to the report list, pick January, tap day 1 in the grid via openFirstDayOfThisMonth, then check
 * the list and detail queries, whether the content box is editable, and the fields of the save
 * request. One test opens the detail screen straight from an Intent shaped like the grid's, and
 * another changes which units report through the unit-choice screen.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.bean.MonthWeekDayListInfo;
import com.mellania.ejianli.ui.workreport.WorkChooseUnitListActivity;
import com.mellania.ejianli.ui.workreport.WorkMonthReportDetailActivity;
import com.mellania.ejianli.ui.workreport.WorkReportActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

/** Read and annotate periodic work reports (day/week/month/quarter/year). */
@RunWith(RobolectricTestRunner.class)
public class WorkreportTest {

    /**
     * Read once per test instance, so the list reply, the tapped label and the asserted title,
     * query and form fields all use the same year.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    /** January is listed first in every year, so its day reports are on screen. */
    private final int month = 1;

    @Before
    public void setUp() {
        // Clears replies and recorded requests so that last(...) and the request counts below only
        // see this test's calls.
        AppDriver.backend().clear();
    }


    /** Logs in as the stand-in user with the given level (1 manager, 2 chief, 3 engineer). */
    private static AppDriver loggedInAtLevel(int level) throws Exception {
        // The fixture path is relative to the working directory of the test run.
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8);
        // The swap only takes effect if the file contains exactly "level": 3 with one space;
        // otherwise the reply is sent unchanged. Level 3 itself also leaves it unchanged.
        AppDriver.backend().answer("login", login.replace("\"level\": 3", "\"level\": " + level));
        return AppDriver.loggedIn();
    }

    /** 智慧工地3.0 → 工作报告, then the day reports of this month, then its first day. */
    private AppDriver openFirstDayOfThisMonth(AppDriver app, String report) {
        // Both answers are queued before navigating, because the list and the detail load as soon
        // as their screens open.
        AppDriver.backend().answer("getReport_projectowners", reports());
        AppDriver.backend().answer("getDetailsReport_projectowner", "{\"errcode\":200,\"msg\":" + report + "}");
        app.click("智慧工地3.0").run(300);
        app.click("iv_work_report");
        app.until(WorkReportActivity.class, 5000);
        // The month row is found by its label, the year followed by 年1月.
        app.click(year + "年" + month + "月");
        app.until(() -> AppDriver.backend().last("getReport_projectowners") != null, 5000);
        // The grid is searched only after its adapter has items; until then dayCell would find no
        // cells.
        app.until(() -> ((GridView) app.byId("gv_day")).getCount() > 0, 5000);
        app.click(dayCell((GridView) app.byId("gv_day"), "1"));
        app.until(WorkMonthReportDetailActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getDetailsReport_projectowner") != null, 5000);
        return app.run(300);
    }

    /**
     * The list reply: 31 reports, day 1 waiting for approval. The same endpoint serves the day,
     * week, month, quarter and year tabs, which all load at once, so each report carries every field.
     */
    private String reports() {
        StringBuilder list = new StringBuilder();
        // For i = 1..31, the month cycles as (i-1) % 12 + 1, so i = 13 gives month 1 and i = 31
        // gives month 7. week and day both equal i.
        for (int i = 1; i <= 31; i++) {
            list.append(i > 1 ? "," : "").append("{\"year\":\"").append(year).append("\",\"month\":\"")
                    .append((i - 1) % 12 + 1).append("\",\"week\":\"").append(i).append("\",\"day\":\"").append(i)
                    .append("\",\"is_verified\":\"").append(i == 1 ? "0" : "-1").append("\"}");
        }
        return "{\"errcode\":200,\"msg\":{\"reports\":[" + list + "]}}";
    }

    /** The clickable cell of the month grid that shows the given day. */
    private static View dayCell(GridView grid, String day) {
        // Only laid-out children are scanned (getChildCount, not the adapter count), so the wanted
        // day must be on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView number = cell.findViewById(cell.getResources().getIdentifier("tv_num", "id", "com.mellania"));
            // contentEquals compares the CharSequence text exactly, so "1" does not match "11".
            if (number != null && day.contentEquals(number.getText())) {
                // The inner ll_item is returned because the test clicks that view rather than the
                // grid cell itself.
                return cell.findViewById(cell.getResources().getIdentifier("ll_item", "id", "com.mellania"));
            }
        }
        // Fails the test with the missing day named instead of returning null.
        throw new AssertionError("no day " + day + " in the grid");
    }

    @Test
    public void ownerChiefReadsTheDayReportAndSavesHisComment() throws Exception {
        AppDriver app = openFirstDayOfThisMonth(loggedInAtLevel(2),
                "{\"report\":{\"unit_id\":\"201\",\"content\":\"基础验收完成\",\"is_verified\":\"0\",\"mimes\":[]}}");

        BackendStub.Request list = AppDriver.backend().last("getReport_projectowners");
        assertEquals("301", list.query.get("project_group_id"));
        // Type 3 goes with the day reports this helper opens, both in the list query and in the
        // detail query below.
        assertEquals("3", list.query.get("type"));
        assertEquals(String.valueOf(year), list.query.get("year"));
        assertEquals(String.valueOf(month), list.query.get("month"));
        BackendStub.Request detail = AppDriver.backend().last("getDetailsReport_projectowner");
        assertEquals("3", detail.query.get("type"));
        assertEquals(String.valueOf(month), detail.query.get("month"));
        assertEquals("1", detail.query.get("day"));
        assertTrue(app.texts().contains(year + "年第" + month + "月第1日工作日报"));
        EditText content = (EditText) app.byId("edt_content");
        assertEquals("基础验收完成", content.getText().toString());
        // For the same level 2, unit 201 here is editable while unit 777 in
        // anotherOwnersReportIsReadOnlyEvenForAChief is not.
        assertTrue(content.isEnabled());

        AppDriver.backend().answer("updateReport_projectowner", "{\"errcode\":200,\"msg\":\"ok\"}");
        app.type("edt_content", "基础验收完成，请监理复核钢筋");
        app.click("保存");
        // Toasts appear in texts() with a "toast: " prefix, which is what this wait matches.
        app.until(() -> app.texts().contains("toast: 保存成功"), 5000);

        BackendStub.Request saved = AppDriver.backend().last("updateReport_projectowner");
        assertEquals("POST", saved.method);
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", saved.authorization);
        assertEquals("301", saved.form.get("project_group_id"));
        // user_id 1001 and project group 301 come from the logged-in session, not from the detail
        // reply.
        assertEquals("1001", saved.form.get("user_id"));
        assertEquals("3", saved.form.get("type"));
        assertEquals(String.valueOf(year), saved.form.get("year"));
        assertEquals(String.valueOf(month), saved.form.get("month"));
        assertEquals("1", saved.form.get("day"));
        assertEquals("基础验收完成，请监理复核钢筋", saved.form.get("content"));
        // No file was queued for removal, so delFiles is an empty JSON array.
        assertEquals("[]", saved.form.get("delFiles"));
    }

    @Test
    public void aSupervisionEngineerOnlyReadsReportsAndCannotManageUnits() throws Exception {
        AppDriver app = openFirstDayOfThisMonth(loggedInAtLevel(3),
                "{\"report\":{\"unit_id\":\"201\",\"content\":\"基础验收完成\",\"is_verified\":\"0\",\"mimes\":[]}}");

        assertFalse(app.byId("edt_content").isEnabled());
        // The add-picture icon is INVISIBLE rather than GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, app.byId("iv_add_pic").getVisibility());
        assertFalse(app.texts().contains("保存"));

        app.back();
        app.until(WorkReportActivity.class, 5000);
        app.click("iv_management").run(200);
        // Level 3 is refused unit management with a toast and stays on the report list.
        assertTrue(app.texts().contains("toast: 您没有权限"));
        assertTrue(app.current() instanceof WorkReportActivity);
    }

    @Test
    public void anotherOwnersReportIsReadOnlyEvenForAChief() throws Exception {
        AppDriver app = openFirstDayOfThisMonth(loggedInAtLevel(2),
                "{\"report\":{\"unit_id\":\"777\",\"content\":\"别家报告\",\"is_verified\":\"0\",\"mimes\":[]}}");

        assertEquals("别家报告", ((EditText) app.byId("edt_content")).getText().toString());
        assertFalse(app.byId("edt_content").isEnabled());
        assertFalse(app.texts().contains("保存"));
    }

    @Test
    public void aRefusedSaveShowsTheServersMessageAndKeepsTheText() throws Exception {
        // With "{}" as detail there is no report, so the box starts empty but level 1 may still
        // edit it.
        AppDriver app = openFirstDayOfThisMonth(loggedInAtLevel(1), "{}");
        assertTrue(app.byId("edt_content").isEnabled());

        app.click("保存").run(200);
        // Empty content is rejected on the device and never reaches the server.
        assertTrue(app.texts().contains("toast: 内容不能为空"));
        assertNull(AppDriver.backend().last("updateReport_projectowner"));

        AppDriver.backend().answer("updateReport_projectowner", "{\"errcode\":500,\"msg\":\"报告已审批，不能修改\"}");
        app.type("edt_content", "补充说明");
        app.click("保存");
        // With errcode 500, the server's msg becomes the toast, while the typed text and the
        // screen both stay.
        app.until(() -> app.texts().contains("toast: 报告已审批，不能修改"), 5000);
        assertEquals("补充说明", ((EditText) app.byId("edt_content")).getText().toString());
        assertTrue(app.current() instanceof WorkMonthReportDetailActivity);
    }

    @Test
    public void aFileQueuedForDeletionOnOneDayIsNotDeletedBySavingAnotherDay() throws Exception {
        AppDriver app = openFirstDayOfThisMonth(loggedInAtLevel(2),
                "{\"report\":{\"unit_id\":\"201\",\"content\":\"基础验收完成\",\"is_verified\":\"0\",\"mimes\":"
                        + "[{\"type\":\"5\",\"mime\":\"http://api.example/yygc/upload/d1.pdf\",\"report_projectowner_mime_id\":\"71\"}]}}");
        // A long press on the first attachment row, confirmed with 是, queues its id 71 for
        // deletion.
        app.longClick(((ViewGroup) app.byId("ll_data")).getChildAt(0));
        app.click("是");

        // the user changes his mind and goes to day 2 instead, then saves that day
        app.click(dayCell((GridView) app.byId("gv_day"), "2"));
        // The same detail reply is served for day 2, so the wait keys on the day in the recorded
        // query.
        app.until(() -> "2".equals(AppDriver.backend().last("getDetailsReport_projectowner").query.get("day")), 5000);
        app.run(300);
        AppDriver.backend().answer("updateReport_projectowner", "{\"errcode\":200,\"msg\":\"ok\"}");
        app.click("保存");
        app.until(() -> AppDriver.backend().last("updateReport_projectowner") != null, 5000);

        BackendStub.Request saved = AppDriver.backend().last("updateReport_projectowner");
        assertEquals("2", saved.form.get("day"));
        // Saving day 2 must not carry day 1's queued id 71, so delFiles is empty.
        assertEquals("[]", saved.form.get("delFiles"));
    }

    @Test
    public void savingADayOpenedWithNoDayMarkedReloadsTheReport() throws Exception {
        AppDriver app = loggedInAtLevel(2);
        AppDriver.backend().answer("getDetailsReport_projectowner", "{\"errcode\":200,\"msg\":{\"report\":"
                + "{\"unit_id\":\"201\",\"content\":\"基础验收完成\",\"is_verified\":\"0\",\"mimes\":"
                + "[{\"type\":\"5\",\"mime\":\"http://api.example/yygc/upload/d1.pdf\",\"report_projectowner_mime_id\":\"71\"}]}}}");
        AppDriver.backend().answer("updateReport_projectowner", "{\"errcode\":200,\"msg\":\"ok\"}");
        // what the day grid passes when its marked day was tapped a second time: no day is marked
        Gson gson = new Gson();
        // Hand-builds the extras the day grid sends. projectowner_unit_id is "0", and the reports
        // list is parsed from reports() so the screen can redraw its own grid.
        Intent intent = new Intent().putExtra("project_group_id", "301").putExtra("type", "3")
                .putExtra("year", String.valueOf(year)).putExtra("projectowner_unit_id", "0")
                .putExtra("month", "1").putExtra("day", "1").putExtra("is_verified", "0")
                .putExtra("reports", (Serializable) gson.fromJson(gson.fromJson(reports(), JsonObject.class).get("msg"),
                        MonthWeekDayListInfo.class).reports);
        app.open(WorkMonthReportDetailActivity.class, intent);
        app.until(() -> AppDriver.backend().last("getDetailsReport_projectowner") != null, 5000);
        app.run(300);

        app.click("保存");
        app.until(() -> app.texts().contains("toast: 保存成功"), 5000);
        // A second detail request after the save shows that the report is reloaded.
        app.until(() -> AppDriver.backend().requests().stream()
                .filter(r -> r.endpoint.equals("getDetailsReport_projectowner")).count() == 2, 5000);
        app.run(300);
        // the saved report's file is shown again
        assertEquals(1, ((ViewGroup) app.byId("ll_data")).getChildCount());
    }

    @Test
    public void aManagerChangesWhichUnitsReport() throws Exception {
        AppDriver app = loggedInAtLevel(1);
        // Unit 101 starts enabled (state 1) and unit 102 disabled (state 0).
        AppDriver.backend().answer("getAuthUnits", "{\"errcode\":200,\"msg\":{\"AuthUnits\":["
                + "{\"unit_id\":\"101\",\"state\":\"1\",\"name\":\"示例置业有限公司\"},"
                + "{\"unit_id\":\"102\",\"state\":\"0\",\"name\":\"示例建设集团\"}]}}");
        AppDriver.backend().answer("getReport_projectowners", reports());
        AppDriver.backend().answer("cancelReportProjectownerAuthUnit", "{\"errcode\":200,\"msg\":\"ok\"}");
        app.click("智慧工地3.0").run(300);
        app.click("iv_work_report");
        app.until(WorkReportActivity.class, 5000);
        app.click("iv_management");
        app.until(WorkChooseUnitListActivity.class, 5000);
        app.until(() -> app.texts().contains("示例建设集团"), 5000);

        // switch the first unit off and the second on, then finish
        GridOrList.toggle(app, "示例置业有限公司");
        GridOrList.toggle(app, "示例建设集团");
        app.click("完成");
        app.until(WorkReportActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("cancelReportProjectownerAuthUnit") != null, 5000);

        BackendStub.Request sent = AppDriver.backend().last("cancelReportProjectownerAuthUnit");
        assertEquals("POST", sent.method);
        // The project group travels in the query, while the unit lists go in the form.
        assertEquals("301", sent.query.get("project_group_id"));
        // Toggling both units yields addUnits [102] and cancelUnits [101], each sent as a JSON
        // array.
        assertEquals("[102]", sent.form.get("addUnits"));
        assertEquals("[101]", sent.form.get("cancelUnits"));
        app.until(() -> app.texts().contains("toast: 权限修改成功"), 5000);
    }

    /** Taps the switch on the row that shows the given unit name. */
    static class GridOrList {
        static void toggle(AppDriver app, String name) {
            // The unit name's parent is taken as the row, so the switch is looked up only inside
            // that row.
            View row = (View) app.byText(name).getParent();
            row.findViewById(app.current().getResources().getIdentifier("iv_isChecked", "id", "com.mellania")).performClick();
            // The pause lets the click handler update the row before the next toggle or the 完成
            // tap.
            app.run(100);
        }
    }
}
