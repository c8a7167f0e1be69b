/*
 * Drives the labour screens through an AppDriver against a BackendStub: personnel management, gate
 * attendance by team, attendance settings and the payroll months. Each test clears the stub,
 * scripts replies, then checks both the recorded request parameters and what the views show.
 * personnel() scripts the getPersonalManagement reply with a caller-supplied pm value, opens the
 * screen for project 301, and waits for that request before returning. The payroll tests rely on
 * the logged-in session for unit and project, and one test swaps in an altered login reply read
 * from a file.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryDetailActivity;
import com.mellania.ejianli.ui.personnel.AllbDoorControlActivity;
import com.mellania.ejianli.ui.personnel.AllbDoorDepartListActivity;
import com.mellania.ejianli.ui.personnel.CheckOnWorkActivity;
import com.mellania.ejianli.ui.personnel.CheckOnWorkSettingActivity;
import com.mellania.ejianli.ui.personnel.PersonnelManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

/** Labour: personnel & access-control attendance, payroll. */
@RunWith(RobolectricTestRunner.class)
public class PersonnelTest {

    @Before
    public void setUp() {
        // Drops replies and requests left by earlier tests, so last() sees only this test's calls.
        AppDriver.backend().clear();
    }

    /** The 智慧工地 page's 门禁/人员 tile hands on the project. */
    private static AppDriver personnel(String pm) {
        // pm is spliced into the JSON as raw text, so callers pass an object literal or null.
        AppDriver.backend().answer("getPersonalManagement", "{\"errcode\":200,\"msg\":{\"pm\":" + pm + "}}");
        AppDriver app = AppDriver.loggedIn();
        app.open(PersonnelManageActivity.class, new Intent().putExtra("project_group_id", "301"));
        // The 300 ms run lets the reply reach the views before the caller asserts.
        app.until(() -> AppDriver.backend().last("getPersonalManagement") != null, 5000).run(300);
        return app;
    }

    @Test
    public void readsTheGateAttendanceOfTheDayByTeam() {
        AppDriver.backend().answer("getYthAttendanceCounts", """
                {"errcode":200,"msg":{"counts":[{"id":"61","name":"木工班","count":12},{"id":"62","name":"钢筋班","count":8}]}}""");
        AppDriver.backend().answer("getYthAttendanceSubCounts", """
                {"errcode":200,"msg":{"counts":[{"contractor_id":"7","name":"华建劳务","count":"12"}]}}""");
        AppDriver app = personnel("""
                {"manager":1001,"unit_manager_id":"1001","unit_manager_name":"陈志远","attendance_on":1,
                 "personal_management_id":3,"kq_on":0,"kq_auth":0,"yth_auth":2}""");
        // The path carries the project group and 201, the same value later sent as unit_id for
        // this login.
        assertTrue(AppDriver.backend().last("getPersonalManagement").path.endsWith("/getPersonalManagement/301/201"));
        // With this pm the rl_door_control tile is hidden, while the 门禁 entry is shown.
        assertFalse(app.byId("rl_door_control").isShown());

        app.click("滨河花园住宅小区一期工程门禁系统");
        app.until(AllbDoorControlActivity.class, 5000);
        app.until(() -> app.texts().contains("木工班"), 5000);
        assertTrue(app.texts().contains("12人"));
        BackendStub.Request counts = AppDriver.backend().last("getYthAttendanceCounts");
        assertEquals("301", counts.query.get("project_group_id"));
        long today = System.currentTimeMillis() / 1000;
        // The date is sent in seconds and is checked to be within 60 s of now, which allows for
        // the time between request and check.
        assertTrue(Math.abs(today - Long.parseLong(counts.query.get("date"))) < 60);
        assertTrue(AppDriver.backend().last("getYthMembers").path.endsWith("/getYthMembers/301"));

        app.click("钢筋班");
        app.until(AllbDoorDepartListActivity.class, 5000);
        app.until(() -> app.texts().contains("华建劳务"), 5000);
        BackendStub.Request team = AppDriver.backend().last("getYthAttendanceSubCounts");
        assertEquals("62", team.query.get("id"));
        // The team drill-down reuses the day of the summary it came from.
        assertEquals(counts.query.get("date"), team.query.get("date"));
    }

    @Test
    public void aProjectWithoutAResponsibleManagerSaysSo() {
        AppDriver app = personnel("{\"manager\":null}");
        // A null manager ends in this toast, with the door tile left hidden.
        assertEquals("该项目没有相关负责人(工程部经理)", AppDriver.toast());
        assertFalse(app.byId("rl_allb_door_control").isShown());
    }

    @Test
    public void attendanceSwitchedOffLeadsToItsSettings() {
        AppDriver app = personnel("""
                {"manager":1002,"unit_manager_id":"1002","unit_manager_name":"李静","attendance_on":0,
                 "personal_management_id":3,"kq_on":1,"kq_auth":1,"yth_auth":0}""");
        // With kq_on 1, the attendance tile is shown.
        assertTrue(app.byId("rl_door_control").isShown());
        // only the project manager gets the menu; others go to the departments
        assertFalse(app.byId("iv_more").isShown());
        assertTrue(app.byId("tv_more").isShown());

        app.click("考勤管理");
        // attendance_on 0 makes the attendance entry show this prompt instead of the records.
        assertTrue(app.texts().contains("考勤系统已关闭，请设置！"));
    }

    @Test
    public void theAttendanceSettingsShowTheSwitchAsTheManagerLastSetIt() {
        AppDriver.backend().answer("updateAttendanceSetting", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        // The extra reports attendance as on; the check at the end shows the settings screen
        // follows the last save, not this extra.
        app.open(CheckOnWorkActivity.class, new Intent().putExtra("project_group_id", "301").putExtra("manager", "1001")
                .putExtra("attence_on", "1").putExtra("personal_management_id", "3"));
        app.click("设置").until(CheckOnWorkSettingActivity.class, 5000);
        // Toggling the switch saves at once; the toast confirms the reply was handled.
        app.click("cb_check_on_work_switch");
        app.until(() -> AppDriver.backend().last("updateAttendanceSetting") != null, 5000).run(300);
        assertEquals("设置成功", AppDriver.toast());
        // the title bar's back arrow
        app.click("ll_base_left").until(CheckOnWorkActivity.class, 5000);

        app.click("设置").until(CheckOnWorkSettingActivity.class, 5000);
        // Reopened, the switch shows the value just saved (off), not the "1" passed in.
        assertFalse(((CheckBox) app.byId("cb_check_on_work_switch")).isChecked());
    }

    @Test
    public void theSupervisorSeesTheMonthsItsUnitWasPaid() {
        AppDriver.backend().answer("getUnitPayLists", """
                {"errcode":200,"msg":{"unitPays":[{"month":"3","year":"2024","unit_pay_id":"5"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        // A null intent: unit and project come from the login, as the request parameters show.
        app.open(WorkSalaryActivity.class, null);
        app.until(() -> AppDriver.backend().last("getUnitPayLists") != null, 5000).run(300);

        BackendStub.Request sent = AppDriver.backend().last("getUnitPayLists");
        // The paid mark is expected on the current year's March even though the reply says 2024,
        // so only the month decides it.
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        assertEquals("201", sent.query.get("unit_id"));
        assertEquals("301", sent.query.get("project_group_id"));
        assertEquals(year, sent.query.get("year"));
        // This login's own unit is queried, so no unit lookup is made.
        assertNull(AppDriver.backend().last("getUnitByProjectGroup"));
        assertEquals("示例工程监理有限公司", ((TextView) app.byId("tv_company")).getText().toString());
        assertTrue(paidMark(app, year + "年3月").isShown());
        assertFalse(paidMark(app, year + "年4月").isShown());
    }

    @Test
    public void aYearTurnedAndCancelledLeavesTheMonthsOnTheShownYear() {
        AppDriver.backend().answer("getUnitPayLists", """
                {"errcode":200,"msg":{"unitPays":[{"month":"3","year":"2024","unit_pay_id":"5"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(WorkSalaryActivity.class, null);
        app.until(() -> AppDriver.backend().last("getUnitPayLists") != null, 5000).run(300);
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";

        app.click("tv_year");
        // Scrolls the year wheel 120 px, then cancels; the months must keep the year still shown.
        app.drag(((android.view.ViewGroup) app.byId("tpv_base")).getChildAt(0), 120).click("取消");
        app.click(year + "年3月");
        WorkSalaryDetailActivity detail = app.until(WorkSalaryDetailActivity.class, 5000);
        assertEquals(year, detail.getIntent().getStringExtra("year"));
        // Back on the list, the year label still reads the current year.
        assertEquals(year + "年", ((TextView) app.back().byId("tv_year")).getText().toString());
    }

    @Test
    public void anOwnersManagerStartsWithTheFirstContractor() throws Exception {
        // The login reply comes from the stub data file with two exact-text replacements, so a
        // spacing change in that file would leave it unaltered.
        AppDriver.backend().answer("login", Files.readString(Path.of("stubs/server/data/login.json"))
                .replace("\"unit_type\": 4", "\"unit_type\": 8").replace("\"level\": 3", "\"level\": 1"));
        AppDriver.backend().answer("getUnitByProjectGroup", """
                {"errcode":200,"msg":{"units":[{"unit_id":"501","unit_name":"华建总承包公司"},{"unit_id":"503","unit_name":"示例工程监理有限公司"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.open(WorkSalaryActivity.class, null);
        app.until(() -> AppDriver.backend().last("getUnitPayLists") != null, 5000).run(300);

        // For this login, units of types 2 and 3 are fetched, and the first one returned, 501,
        // becomes the unit queried and shown.
        assertEquals("2,3", AppDriver.backend().last("getUnitByProjectGroup").query.get("unit_types"));
        assertEquals("501", AppDriver.backend().last("getUnitPayLists").query.get("unit_id"));
        assertEquals("华建总承包公司", ((TextView) app.byId("tv_company")).getText().toString());
    }

    /**
     * Finds the row holding the month label and its iv_status view, resolving that id by name at
     * run time from the app package's resources.
     */
    private static View paidMark(AppDriver app, String month) {
        View row = (View) app.byText(month).getParent();
        return row.findViewById(app.current().getResources().getIdentifier("iv_status", "id", "com.mellania"));
    }
}
