/*
 * Robolectric tests for the month, week and day report screens, reached from 工程互联 through 月报周报 and
 * run against a scripted backend stub. Helpers build canned JSON for the year's lists and for one
 * report. reportLists and januaryReport open the screens, and loginAsLevel swaps the user's level
 * in the stubbed login reply. List labels are built from the current calendar year, so the stubbed
 * lists use that same year. Every test clears the stub first, answers endpoints before the screens
 * call them, and asserts on the recorded requests, the UI state and the toasts.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.base.project.MonthReportActivity;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.ui.InProjectDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

/** Read and review month/week/day supervision reports (月报周报日报). */
@RunWith(RobolectricTestRunner.class)
public class MwdreportTest {

    /**
     * The current calendar year. The list screen labels its months "<year>年1月", so the canned
     * lists use this year and so do the labels the tests click.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }

    /** The twelve months of this year; January's report is pending review. */
    private String months() {
        // Builds twelve type-2 (monthly) entries. Month 1 gets is_verified "0" and months 2 to 12
        // get "-1", which matches the javadoc's note that January is the pending one.
        StringBuilder sb = new StringBuilder("{\"errcode\":200,\"msg\":{\"reports\":[");
        for (int m = 1; m <= 12; m++) {
            sb.append(m > 1 ? "," : "").append("{\"year\":\"").append(year).append("\",\"month\":\"").append(m)
                    .append("\",\"type\":\"2\",\"is_verified\":\"").append(m == 1 ? "0" : "-1").append("\"}");
        }
        return sb.append("]}}").toString();
    }

    private static String report(String userId, String verified) {
        // The report always has id 88 and month 1. The author's user id and is_verified are
        // slotted in, so the tests can make it someone else's pending report.
        return """
                {"errcode":200,"msg":{"report":{"report_id":"88","type":"2","user_id":"%s","year":"2025","month":"1",
                 "content":"本月完成主体结构三层","is_verified":"%s","mimes":[]}}}
                """.formatted(userId, verified);
    }

    private static void loginAsLevel(int level) throws Exception {
        // The stub's login JSON is read from a path relative to the working directory.
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), "UTF-8");
        // Only the exact text "level": 3 is replaced; if the file spells it otherwise the reply
        // goes out unchanged. This must run before loggedIn() so that the login uses the new
        // level.
        AppDriver.backend().answer("login", login.replace("\"level\": 3", "\"level\": " + level));
    }

    /** Logs in and opens 工程互联 → 月报周报. */
    private static AppDriver reportLists() {
        AppDriver app = AppDriver.loggedIn();
        app.click("工程互联");
        app.until(InProjectDetails.class, 5000);
        app.click("月报周报");
        app.until(MonthWeekDayReportActivity.class, 5000);
        return app;
    }

    /** Logs in, opens 工程互联 → 月报周报 and January's monthly report. */
    private AppDriver januaryReport() {
        // Answered before the list screen opens, since its pages request their lists as they
        // start.
        AppDriver.backend().answer("getReportsYearMonthDay", months());
        AppDriver app = reportLists();
        app.until(() -> app.texts().contains(year + "年1月"), 5000);
        app.click(year + "年1月");
        app.until(MonthReportActivity.class, 5000);
        return app;
    }

    private static String text(AppDriver app, String id) {
        return ((TextView) app.byId(id)).getText().toString();
    }

    @Test
    public void engineerWritesTheMonthlyReportOfAMonthWithoutOne() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getReport", "{\"errcode\":200,\"msg\":{\"report\":null}}");
        backend.answer("updateReport", "{\"errcode\":200,\"msg\":{\"report\":{\"report_id\":\"89\"}}}");
        AppDriver app = januaryReport();

        // The list screen asks several times (once per page); filtering on type 2 picks the
        // monthly page's request.
        BackendStub.Request list = backend.requests().stream()
                .filter(r -> r.endpoint.equals("getReportsYearMonthDay") && "2".equals(r.query.get("type")))
                .findFirst().orElseThrow();
        assertEquals("301", list.query.get("project_group_id"));
        assertEquals(String.valueOf(year), list.query.get("year"));
        app.until(() -> backend.last("getReport") != null, 5000);
        BackendStub.Request get = backend.last("getReport");
        assertEquals("2", get.query.get("type"));
        assertEquals("1", get.query.get("month"));
        app.until(() -> app.texts().contains("上传"), 5000);

        app.type("edt_content", "一月完成基础验收");
        app.click("上传");
        app.until(() -> ShadowToast.showedToast("上传成功"), 5000);
        BackendStub.Request sent = backend.last("updateReport");
        // The upload carries the same session token that O2OTest keeps as TOKEN, the one the
        // stubbed login hands out.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("1001", sent.form.get("user_id"));
        assertEquals("2", sent.form.get("type"));
        assertEquals(String.valueOf(year), sent.form.get("year"));
        assertEquals("1", sent.form.get("month"));
        assertEquals("一月完成基础验收", sent.form.get("content"));
        // An empty delFiles list, because a new report has no files to remove.
        assertEquals("[]", sent.form.get("delFiles"));
        // a supervision report may earn a reward
        app.until(() -> backend.last("isCreateRewordOrder") != null, 5000);
        // The reward check is keyed by opt_id, the report_id 89 taken from the updateReport reply,
        // so it can only run after that reply has come back.
        assertEquals("89", backend.last("isCreateRewordOrder").query.get("opt_id"));
    }

    @Test
    public void anEmptyReportIsNotUploaded() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getReport", "{\"errcode\":200,\"msg\":{\"report\":null}}");
        AppDriver app = januaryReport();
        app.until(() -> app.texts().contains("上传"), 5000);

        // Content of spaces only counts as empty.
        app.type("edt_content", "   ");
        app.click("上传");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The pause leaves time for any upload to go out before the assertion that none was sent.
        app.run(300);
        assertNull(backend.last("updateReport"));
    }

    @Test
    public void aRefusedReportShowsTheLoadFailure() {
        AppDriver.backend().answer("getReport", "{\"errcode\":500,\"msg\":\"error\"}");
        AppDriver app = januaryReport();
        // An error code in the reply gives the load-failure toast, and the user stays on the
        // report screen.
        app.until(() -> ShadowToast.showedToast("加载失败,请检查网络"), 5000);
        assertTrue(app.current() instanceof MonthReportActivity);
    }

    @Test
    public void chiefSupervisorApprovesAnEngineersPendingReport() throws Exception {
        BackendStub backend = AppDriver.backend();
        loginAsLevel(1);
        // The report is written by user 1002 and still pending ("0"), so the level-1 user reads it
        // as someone else's report.
        backend.answer("getReport", report("1002", "0"));
        AppDriver app = januaryReport();
        app.until(() -> "本月完成主体结构三层".equals(text(app, "edt_content")), 5000);
        // a chief may approve but not rewrite another's report
        assertTrue(app.texts().contains("审核"));
        assertFalse(app.byId("edt_content").isEnabled());

        app.click("审核");
        app.until(() -> ShadowToast.showedToast("审核成功"), 5000);
        // Approving sends getIs_verified with the shown report's id, 88.
        assertEquals("88", backend.last("getIs_verified").query.get("report_id"));
    }

    @Test
    public void anEngineerCanNeitherApproveNorChangeAnothersReport() {
        BackendStub backend = AppDriver.backend();
        // Without loginAsLevel the login reply goes out unchanged, so this user keeps the stub's
        // level and gets neither approve nor upload.
        backend.answer("getReport", report("1002", "0"));
        AppDriver app = januaryReport();
        app.until(() -> "本月完成主体结构三层".equals(text(app, "edt_content")), 5000);

        assertFalse(app.texts().contains("审核"));
        assertFalse(app.texts().contains("上传"));
        assertFalse(app.byId("edt_content").isEnabled());
        assertFalse(app.byId("iv_add_pic").isShown());
    }

    @Test
    public void pickingAnEarlierYearListsThatYearsMonthlyReports() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getReportsYearMonthDay", months());
        AppDriver app = reportLists();
        app.until(() -> app.texts().contains(year + "年1月"), 5000);

        // The next list reply is set before the year is picked, because picking the year fetches
        // that year's list.
        backend.answer("getReportsYearMonthDay", """
                {"errcode":200,"msg":{"reports":[{"year":"2024","month":"12","type":"2","is_verified":"1"}]}}
                """);
        // the project started in March 2024
        app.click("tv_year");
        app.click("2024年");
        app.until(() -> app.texts().contains("2024年12月"), 5000);
        BackendStub.Request list = backend.last("getReportsYearMonthDay");
        assertEquals("2024", list.query.get("year"));
        // The year selector now shows the picked year.
        assertTrue(app.texts().contains("2024年"));
    }

    @Test
    public void aProjectWithoutReportsListsNoMonths() {
        // A reply with no reports key at all: the pages must load without rows and without
        // failing.
        AppDriver.backend().answer("getReportsYearMonthDay", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = reportLists();
        // Three list requests are expected, one per report page, before the screen is checked.
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getReportsYearMonthDay")).count() == 3, 5000);
        // An extra pause lets any late reply be handled before checking that the screen is still
        // open.
        app.run(500);
        assertTrue(app.current() instanceof MonthWeekDayReportActivity);
        assertFalse(app.texts().contains(year + "年1月"));
    }

    @Test
    public void theReportListsComeBackWhenTheScreenIsRecreated() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getReportsYearMonthDay", months());
        AppDriver app = reportLists();
        MonthWeekDayReportActivity before = (MonthWeekDayReportActivity) app.current();
        app.until(() -> app.texts().contains(year + "年1月"), 5000);
        // After the first load the stub is cleared and answered again, so the checks below count
        // only requests from the recreated screen.
        backend.clear();
        backend.answer("getReportsYearMonthDay", months());

        before.recreate();
        app.until(() -> app.current() != before, 5000);
        app.until(() -> app.texts().contains(year + "年1月"), 5000);
        // the month, week and day pages each ask for their own year's list of the project again
        for (String type : new String[] {"2", "1", "3"}) {
            app.until(() -> backend.requests().stream().anyMatch(r -> r.endpoint.equals("getReportsYearMonthDay")
                    && type.equals(r.query.get("type")) && "301".equals(r.query.get("project_group_id"))
                    && String.valueOf(year).equals(r.query.get("year"))), 5000);
        }
    }

    /** Every day of January (day reports) or every week of the year (week reports). */
    private String daysOrWeeks(boolean days) {
        // days=true gives 31 January day entries keyed "day"; false gives 52 entries keyed "week";
        // all are unverified (-1).
        StringBuilder sb = new StringBuilder("{\"errcode\":200,\"msg\":{\"reports\":[");
        for (int n = 1; n <= (days ? 31 : 52); n++) {
            sb.append(n > 1 ? "," : "").append("{\"year\":\"").append(year).append("\",\"month\":\"1\",")
                    .append(days ? "\"day\":\"" + n + "\"" : "\"week\":\"" + n + "\"")
                    .append(",\"is_verified\":\"-1\"}");
        }
        return sb.append("]}}").toString();
    }

    @Test
    public void aDayReportOpensOnItsMonthsCalendarAndAWeekReportOnTheYearsWeeks() {
        AppDriver.backend().answer("getReport", "{\"errcode\":200,\"msg\":{\"report\":null}}");
        // Day entries are answered first, because the day page loads when btn_day is tapped.
        AppDriver.backend().answer("getReportsYearMonthDay", daysOrWeeks(true));
        AppDriver app = reportLists();
        app.click("btn_day");
        app.until(() -> app.texts().contains(year + "年1月2日"), 5000);
        app.click(year + "年1月2日");
        app.until(MonthReportActivity.class, 5000);
        app.run(300);
        // the month's 31 days lie in its calendar grid, after the blank cells before the 1st
        assertTrue(((android.widget.GridView) app.byId("gv_day")).getAdapter().getCount() >= 31);

        // back on the lists, they load again
        AppDriver.backend().answer("getReportsYearMonthDay", daysOrWeeks(false));
        // The week list is answered before going back, because the lists load again on return.
        app.back();
        app.until(MonthWeekDayReportActivity.class, 5000);
        app.click("btn_week");
        app.until(() -> app.texts().contains(year + "年第2周"), 5000);
        app.click(year + "年第2周");
        app.until(MonthReportActivity.class, 5000);
        app.run(300);
        // The week report page must list weeks as far as the fifty-second.
        assertTrue(app.texts().contains("第五十二周"));
    }
}
