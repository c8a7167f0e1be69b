/*
 * Robolectric tests that drive the monthly valuation screens through AppDriver against a scripted
 * backend stub. Each test clears the stub, answers the endpoints the screens will call, and walks
 * the UI by label or view id. It then checks the recorded requests, the visible texts and the
 * toasts. toMonthlyPricing and pickDay are the shared steps for navigation and date picking. An
 * endpoint must be answered before the screen that requests it opens, because the pages ask as
 * they start and the stub replies with whatever is set at that moment.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.monthlypricing.MonthlyPriceDetailsActivity;
import com.mellania.ejianli.ui.monthlypricing.MonthlyPricingActivity;
import com.mellania.ejianli.ui.monthlypricing.NewMonthSetUpActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Monthly valuation (月度计价): set up, execute, review, history. */
@RunWith(RobolectricTestRunner.class)
public class MonthlyTest {

    /**
     * Canned monthlyPriceManager reply. Its approver_user_id 1201 is the value the set-up form
     * must send back as approver_id, and its name is the text the set-up test waits for.
     */
    private static final String APPROVER = """
            {"errcode":200,"msg":{"approver":{"approver_user_id":"1201","name":"王审批"}}}""";

    @Before
    public void setUp() {
        // Clearing first means last() and requests() see only this test's traffic, so an
        // assertNull on an endpoint means the current test never called it.
        AppDriver.backend().clear();
        // Default empty task list, so the list pages can load even in tests that never look at
        // tasks; tests that need rows answer this endpoint again with their own list.
        AppDriver.backend().answer("getMonthlyPriceMainTasks", "{\"errcode\":200,\"msg\":{\"totalRecorder\":0,\"tasks\":[]}}");
    }

    /** From the home wheel: 成本动态管理, then the 月度计价 tile. */
    private static AppDriver toMonthlyPricing(AppDriver app) {
        app.click("成本动态管理");
        app.until(ProjectWorkActivity.class, 5000);
        // The short run lets the project-work screen settle before its tile is tapped; tapping it
        // earlier could miss the view.
        app.run(300).click("iv_monthly_pricing");
        app.until(MonthlyPricingActivity.class, 5000);
        // The final run lets the pricing screen's first list requests go out, so callers can
        // assert on them or on their rows.
        return app.run(300);
    }

    /** Opens the picker under a time field and turns its day wheel by the given days. */
    private static void pickDay(AppDriver app, String field, int days) {
        // The first click opens the picker under the field, and run(200) gives it time to lay out
        // before its children are read.
        app.click(field).run(200);
        ViewGroup picker = (ViewGroup) app.byId("tpv_expandtime_setup");
        // Child 4 of the picker is the wheel turned here; days may be zero or negative, as the
        // validation test uses.
        T6Support.turnWheel(app, picker.getChildAt(4), days);
        // Clicking the field again closes the picker, so the turned value is left in the field.
        app.click(field);
    }

    @Test
    public void aContractorSetsUpTheMonthsValuationForItsApprover() {
        // Answered before navigating because the set-up screen asks for the approver as soon as it
        // opens.
        AppDriver.backend().answer("monthlyPriceManager", APPROVER);
        AppDriver app = toMonthlyPricing(AppDriver.loggedInAs(2));
        app.click("iv_add").click("新建任务");
        app.until(NewMonthSetUpActivity.class, 5000);
        app.until(() -> app.texts().contains("王审批"), 5000);
        // The approver lookup is keyed by the project group 301 and the type 1 in its path, the
        // same pair the submitted form carries below.
        assertTrue(AppDriver.backend().last("monthlyPriceManager").path.endsWith("/301/1"));

        app.type("edt_change_name_setup_change", "12月进度款");
        pickDay(app, "tv_start_time", 1);
        pickDay(app, "tv_end_time", 1);
        pickDay(app, "tv_eapandtime_setup", 1);
        app.type("edt_change_desc_setup_change", "主体结构十二层完成");
        AppDriver.backend().answer("addMonthlyPriceMainTask", "{\"errcode\":200,\"msg\":{}}");
        app.click("btn_submit_setup_change");
        app.until(MonthlyPricingActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addMonthlyPriceMainTask");
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("1", sent.form.get("type"));
        assertEquals("12月进度款", sent.form.get("name"));
        assertEquals("主体结构十二层完成", sent.form.get("desc"));
        assertEquals("1201", sent.form.get("approver_id"));
        assertEquals("1", sent.form.get("all_projects"));
        assertEquals("0", sent.form.get("need_file"));
        long start = Long.parseLong(sent.form.get("start_time"));
        // Times are Unix seconds. Three one-day turns leave the end time one day (86400 s) after
        // the start and the expected time two days after it, so each picker here starts from the
        // day already chosen before it.
        assertEquals(start + 86400, Long.parseLong(sent.form.get("end_time")));
        assertEquals(start + 2 * 86400, Long.parseLong(sent.form.get("except_time")));
        // The start is checked only loosely: it must lie within two days of now plus one day, in
        // seconds, which allows for the day the wheel starts on.
        assertTrue(Math.abs(start - (System.currentTimeMillis() / 1000 + 86400)) < 2 * 86400);
        assertTrue(app.texts().contains("toast: 上传成功"));
    }

    @Test
    public void theEndMustFollowTheStartAndAnApproverMustBeSet() {
        // An error reply to the approver lookup makes the form warn at once and leaves it without
        // an approver, which the last check relies on.
        AppDriver.backend().answer("monthlyPriceManager", "{\"errcode\":500,\"msg\":\"未设置\"}");
        AppDriver app = toMonthlyPricing(AppDriver.loggedInAs(2));
        app.click("iv_add").click("新建任务");
        app.until(NewMonthSetUpActivity.class, 5000);
        app.until(() -> app.texts().contains("toast: 请在小组管理中设置审批人"), 5000);

        // The checks fire in a fixed order (name, start time, end after start, approver), so each
        // submit here fails on the next rule that is still unmet.
        app.click("btn_submit_setup_change");
        assertTrue(app.texts().contains("toast: 名称不能为空"));
        app.type("edt_change_name_setup_change", "12月进度款");
        pickDay(app, "tv_eapandtime_setup", 3);
        app.click("btn_submit_setup_change");
        assertTrue(app.texts().contains("toast: 开始时间不能为空"));
        // The end is picked first and one day back, then the start is picked at zero and one day
        // forward, so the end comes before the start and the order rule fails.
        pickDay(app, "tv_end_time", -1);
        pickDay(app, "tv_start_time", 0);
        pickDay(app, "tv_start_time", 1);
        app.click("btn_submit_setup_change");
        assertTrue(app.texts().contains("toast: 结束时间必须晚于开始时间"));

        // Two days forward on the end places it after the start, so only the missing approver is
        // left to stop the submit.
        pickDay(app, "tv_end_time", 2);
        app.type("edt_change_desc_setup_change", "主体结构十二层完成");
        app.click("btn_submit_setup_change");
        assertTrue(app.texts().contains("toast: 审批人不能为空"));
        // None of the failed submits reached the server.
        assertNull(AppDriver.backend().last("addMonthlyPriceMainTask"));
    }

    @Test
    public void theApproverMarksAFileInternalAndApproves() {
        // One task whose in_executing is "0"; it is listed under the 审批中 tab that the test opens.
        AppDriver.backend().answer("getMonthlyPriceMainTasks", """
                {"errcode":200,"msg":{"totalRecorder":1,"tasks":[{"monthly_price_main_task_id":"801","name":"12月进度款",
                 "in_executing":"0","unit_name":"华建总承包","except_time":"1767225600"}]}}""");
        // Status "2" with approver_id 1001, the id of the logged-in user in these tests, is what
        // shows the action bar ll_caozuo. File 77 starts out public ("is_public" 1).
        String task = """
                {"errcode":200,"msg":{"mainTask":{"status":"2","name":"12月进度款","unit_name":"华建总承包","sponsor_id":"2001",
                 "approver_id":"1001","start_time":"1764547200","end_time":"1767139200","except_time":"1767225600","desc":"主体结构十二层完成",
                 "project_names":"1号楼","files":[{"type":"9","mime":"http://files.example/12.xls","name":"计价表.xls","is_public":"1",
                 "monthly_price_main_task_mime_id":"77"}]}}}""";
        AppDriver.backend().answer("getMonthlyPriceMainTaskById", task);
        AppDriver app = toMonthlyPricing(AppDriver.loggedIn());
        app.click("审批中");
        app.until(() -> app.texts().contains("12月进度款"), 5000);
        app.click("12月进度款");
        MonthlyPriceDetailsActivity details = app.until(MonthlyPriceDetailsActivity.class, 5000);
        // The list row hands the task id to the details screen as an intent extra, and the details
        // request then ends with that id.
        assertEquals("801", details.getIntent().getStringExtra("monthly_price_main_task_id"));
        app.until(() -> app.texts().contains("主体结构十二层完成"), 5000);
        assertTrue(AppDriver.backend().last("getMonthlyPriceMainTaskById").path.endsWith("/801"));
        assertEquals(View.VISIBLE, app.byId("ll_caozuo").getVisibility());

        // Tapping the check mark on file 77 marks it as not public, and it later appears in
        // notPublicFiles.
        app.click("iv_ischecked");
        // the user takes longer than the page keeps its reply cached (1 s) before approving,
        // so the reload after 审批 asks the server again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppDriver.backend().answer("approveMonthlyPriceMainTask", "{\"errcode\":200,\"msg\":{}}");
        // After approval the reload returns status "3", which makes the page hide the action bar.
        AppDriver.backend().answer("getMonthlyPriceMainTaskById", task.replace("\"status\":\"2\"", "\"status\":\"3\""));
        // 审批 opens a confirm dialog, and 是 accepts it.
        app.click("审批").click("是");
        app.until(() -> app.texts().contains("toast: 成功"), 5000);
        BackendStub.Request approved = AppDriver.backend().last("approveMonthlyPriceMainTask");
        assertEquals("801", approved.form.get("monthly_price_main_task_id"));
        // result "1" is the approving answer, and notPublicFiles is a JSON-style list of the mime
        // ids unchecked above.
        assertEquals("1", approved.form.get("result"));
        assertEquals("[77]", approved.form.get("notPublicFiles"));
        app.until(() -> app.byId("ll_caozuo").getVisibility() == View.GONE, 5000);
    }

    @Test
    public void theValuationListsComeBackWhenTheScreenIsRecreated() {
        String list = """
                {"errcode":200,"msg":{"totalRecorder":1,"tasks":[{"monthly_price_main_task_id":"801","name":"12月进度款",
                 "in_executing":"0","unit_name":"华建总承包","except_time":"1767225600"}]}}""";
        AppDriver.backend().answer("getMonthlyPriceMainTasks", list);
        AppDriver app = toMonthlyPricing(AppDriver.loggedIn());
        // The instance is kept so the waits below can tell when a new activity has replaced it.
        MonthlyPricingActivity before = (MonthlyPricingActivity) app.current();
        app.until(() -> app.texts().contains("12月进度款"), 5000);
        // The stub is cleared after the first load, so every request checked below comes from the
        // recreated screen.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getMonthlyPriceMainTasks", list);
        // A counts reply with status1 = 3; the "3" later found among the texts must have come from
        // it.
        AppDriver.backend().answer("getMonthlyPriceMainTasksCount", "{\"errcode\":200,\"msg\":{\"status1\":3}}");

        before.recreate();
        app.until(() -> app.current() != before, 5000);
        app.until(() -> app.texts(true).contains("12月进度款"), 5000);
        // each page asks for its own type and status of the project again, and the counts reach the pages shown
        app.until(() -> AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getMonthlyPriceMainTasks")
                && "301".equals(r.query.get("project_group_id")) && "2".equals(r.query.get("type"))
                && "1".equals(r.query.get("status"))), 5000);
        app.until(() -> app.texts(true).contains("3"), 5000);
    }

    @Test
    public void aTaskUnderReviewWithoutAnApproverIdStillOpens() {
        AppDriver.backend().answer("getMonthlyPriceMainTasks", """
                {"errcode":200,"msg":{"totalRecorder":1,"tasks":[{"monthly_price_main_task_id":"802","name":"11月进度款",
                 "in_executing":"0","unit_name":"华建总承包","except_time":"1767225600"}]}}""");
        AppDriver.backend().answer("getMonthlyPriceMainTaskById", """
                {"errcode":200,"msg":{"mainTask":{"status":"2","name":"11月进度款","unit_name":"华建总承包","sponsor_id":"2001",
                 "start_time":"1764547200","end_time":"1767139200","except_time":"1767225600","desc":"主体结构十一层完成",
                 "project_names":"1号楼","files":[]}}}""");
        AppDriver app = toMonthlyPricing(AppDriver.loggedIn());
        app.click("审批中");
        app.until(() -> app.texts().contains("11月进度款"), 5000);
        app.click("11月进度款");
        app.until(MonthlyPriceDetailsActivity.class, 5000);
        app.until(() -> app.texts().contains("主体结构十一层完成"), 5000);
        assertEquals(View.GONE, app.byId("ll_caozuo").getVisibility());
    }

    @Test
    public void theSponsorEditsATaskSetUpForAllBuildings() {
        AppDriver.backend().answer("getMonthlyPriceMainTasks", """
                {"errcode":200,"msg":{"totalRecorder":1,"tasks":[{"monthly_price_main_task_id":"803","name":"10月进度款",
                 "in_executing":"0","unit_name":"华建总承包","except_time":"1767225600"}]}}""");
        AppDriver.backend().answer("getMonthlyPriceMainTaskById", """
                {"errcode":200,"msg":{"mainTask":{"status":"2","type":"1","name":"10月进度款","unit_name":"华建总承包","sponsor_id":"1001",
                 "approver_id":"1201","start_time":"1764547200","end_time":"1767139200","except_time":"1767225600","desc":"主体结构十层完成",
                 "projects":"","project_names":"全部楼栋","files":[]}}}""");
        // The set-up screen opened for editing asks for the approver again, so that endpoint is
        // answered here.
        AppDriver.backend().answer("monthlyPriceManager", APPROVER);
        AppDriver app = toMonthlyPricing(AppDriver.loggedIn());
        app.click("审批中");
        app.until(() -> app.texts().contains("10月进度款"), 5000);
        app.click("10月进度款");
        app.until(MonthlyPriceDetailsActivity.class, 5000);
        app.until(() -> app.texts().contains("主体结构十层完成"), 5000);
        app.click("tv_change");
        app.until(NewMonthSetUpActivity.class, 5000);
        // In edit mode the submit button reads 确认修改 and the name field is filled from the task.
        // The wait is needed because the screen fills these in after it opens.
        app.until(() -> "确认修改".equals(((android.widget.TextView) app.byId("btn_submit_setup_change")).getText().toString()), 5000);
        assertEquals("10月进度款", ((android.widget.TextView) app.byId("edt_change_name_setup_change")).getText().toString());
    }
}
