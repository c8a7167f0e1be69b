/*
 * Drives the points list, its project and date filters, the ranking screen and the evaluation
 * history through AppDriver, with BackendStub answering by endpoint name. Most tests open the
 * points screen through openScore, which registers the two-row INTEGRALS reply and waits for the
 * first row to render. The tests then change filters or replies and read the last recorded
 * getUserIntegrals request to check paging, the project list string and the time range. Replies
 * registered after the screen opens affect only the loads that follow.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.HistoricalEvaluation;
import com.mellania.ejianli.ui.mypager.score.IntegralStatisticsActivity;
import com.mellania.ejianli.ui.mypager.score.ScoreMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;

/** My score/points and evaluations. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    /**
     * Authorization value that every request of the logged-in session is expected to carry.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    /**
     * Two records: a gain, type 1 with weight 5 and a task name, and a deduction, type 2 with
     * weight 2 and an empty task name. totalPage is 1, so no further page is offered.
     */
    private static final String INTEGRALS = """
            {"errcode":200,"msg":{"totalRecorder":2,"curPage":1,"totalPage":1,"integrals":[
              {"insert_time":"1709280000","modular_name":"质量检查","weight_name":"发起","weight":"5",
               "task_name":"三号楼钢筋检查","type":"1"},
              {"insert_time":"1709366400","modular_name":"日志","weight_name":"逾期","weight":"2",
               "task_name":"","type":"2"}]}}
            """;

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }


    private AppDriver openScore() {
        AppDriver.backend().answer("getUserIntegrals", INTEGRALS);
        AppDriver app = AppDriver.loggedIn();
        // The points screen is reached through the 积分:20 label on the personal page.
        app.click("rl_my").click("积分:20");
        app.until(ScoreMainActivity.class, 5000);
        // A row's text is the module name, then the weight name, then a hyphen and the task name:
        // 质量检查 + 发起 + - + 三号楼钢筋检查.
        app.until(() -> app.texts().contains("质量检查发起-三号楼钢筋检查"), 5000);
        return app;
    }

    @Test
    public void myPointsListShowsGainsAndDeductions() {
        AppDriver app = openScore();

        BackendStub.Request sent = AppDriver.backend().last("getUserIntegrals");
        assertEquals("GET", sent.method);
        assertEquals(TOKEN, sent.authorization);
        // The first load asks for page 1 of 20 rows, with project_group_ids set to [] for no
        // project filter and with no start_time.
        assertEquals("1", sent.query.get("pageIndex"));
        assertEquals("20", sent.query.get("pageSize"));
        assertEquals("[]", sent.query.get("project_group_ids"));
        assertFalse(sent.query.containsKey("start_time"));
        // Type 1 with weight 5 is shown as a gain, + 5.
        assertTrue(app.texts().contains("+ 5"));
        // an empty task name shows the module and weight alone; type other than 1 is a deduction
        assertTrue(app.texts().contains("日志逾期"));
        assertTrue(app.texts().contains("- 2"));
    }

    @Test
    public void choosingAProjectFiltersThePoints() {
        AppDriver app = openScore();
        app.click("tv_project_name");
        app.until(() -> app.texts().contains("滨河花园住宅小区一期工程"), 5000);

        app.click("滨河花园住宅小区一期工程").click("提交");
        // Choosing the project changes the list string to [301].
        app.until(() -> "[301]".equals(AppDriver.backend().last("getUserIntegrals").query.get("project_group_ids")), 5000);
        assertEquals("滨河花园住宅小区一期工程", ((android.widget.TextView) app.byId("tv_project_name")).getText().toString());
        // A new filter restarts paging from page 1.
        assertEquals("1", AppDriver.backend().last("getUserIntegrals").query.get("pageIndex"));
    }

    @Test
    public void cancellingTheProjectPickerKeepsTheChosenProject() {
        AppDriver app = openScore();
        app.click("tv_project_name");
        app.until(() -> app.texts().contains("滨河花园住宅小区一期工程"), 5000);
        app.click("滨河花园住宅小区一期工程").click("提交");
        app.until(() -> "[301]".equals(AppDriver.backend().last("getUserIntegrals").query.get("project_group_ids")), 5000);

        app.click("tv_project_name");
        app.until(() -> app.texts().contains("滨河花园住宅小区一期工程"), 5000);
        app.click("tv_cancle");
        // Counts the loads before the search, so the wait below sees only the request the search
        // triggers.
        long sent = AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getUserIntegrals")).count();
        app.click("tv_time").click("搜索");
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getUserIntegrals")).count() > sent, 5000);
        // The cancelled picker left the earlier choice, so the search still filters by [301].
        assertEquals("[301]", AppDriver.backend().last("getUserIntegrals").query.get("project_group_ids"));
    }

    @Test
    public void aStartDateAloneQueriesToTheEndOfThatDay() {
        AppDriver app = openScore();
        app.click("tv_time");
        // the date picker shows over the range popup, which stays open when the picker closes
        app.click("tv_start_time").click("tv_submit").click("搜索").run(100);
        app.until(() -> AppDriver.backend().last("getUserIntegrals").query.containsKey("start_time"), 5000);

        BackendStub.Request sent = AppDriver.backend().last("getUserIntegrals");
        long start = Long.parseLong(sent.query.get("start_time"));
        // Turns the sent start seconds into a local date using the system zone's offset at that
        // instant.
        LocalDate day = LocalDateTime.ofEpochSecond(start, 0,
                ZoneId.systemDefault().getRules().getOffset(java.time.Instant.ofEpochSecond(start))).toLocalDate();
        // The expected end is 23:59:59 of that same local day. For example, a start at 08:00 on
        // some day gives an end of 23:59:59 on that day.
        long endOfDay = day.atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toEpochSecond();
        assertEquals(String.valueOf(endOfDay), sent.query.get("end_time"));
    }

    @Test
    public void refusedReplyEmptiesTheList() {
        AppDriver app = openScore();
        // Registered after the first load, so only the search receives the errcode 500 refusal.
        AppDriver.backend().answer("getUserIntegrals", "{\"errcode\":500,\"msg\":\"查询失败\"}");
        app.click("tv_time").click("搜索");
        app.until(() -> !app.texts().contains("质量检查发起-三号楼钢筋检查"), 5000);
        // The refusal clears the earlier rows and shows the no-data view.
        assertTrue(app.byId("ll_base_no_data").isShown());
    }

    @Test
    public void anEmptyLaterPageKeepsTheLoadedRows() {
        // Same rows, but with totalPage 2, so the list offers 查看更多 for a second page.
        AppDriver.backend().answer("getUserIntegrals", INTEGRALS.replace("\"totalRecorder\":2", "\"totalRecorder\":3")
                .replace("\"totalPage\":1", "\"totalPage\":2"));
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_my").click("积分:20");
        app.until(ScoreMainActivity.class, 5000);
        app.until(() -> app.texts().contains("质量检查发起-三号楼钢筋检查"), 5000);

        // The second page comes back with no rows.
        AppDriver.backend().answer("getUserIntegrals",
                "{\"errcode\":200,\"msg\":{\"totalRecorder\":3,\"curPage\":2,\"totalPage\":2,\"integrals\":[]}}");
        app.click("查看更多");
        app.until(() -> "2".equals(AppDriver.backend().last("getUserIntegrals").query.get("pageIndex")), 5000).run(300);
        // The empty page must not wipe out the rows already loaded.
        assertTrue(app.texts().contains("质量检查发起-三号楼钢筋检查"));
    }

    @Test
    public void statisticsShowTheProjectRanking() {
        // The second user's integral is an empty string, which the assertions expect to show as
        // 0分.
        AppDriver.backend().answer("getIntegralRankings", """
                {"errcode":200,"msg":{"totalRecorder":2,"curPage":1,"totalPage":1,"users":[
                  {"user_id":"1002","name":"李静","user_pic":"","integral":"88","user_type_name":"总监理工程师"},
                  {"user_id":"1001","name":"陈志远","user_pic":"","integral":"","user_type_name":"监理工程师"}]}}
                """);
        AppDriver app = openScore();
        app.click("积分统计");
        app.until(IntegralStatisticsActivity.class, 5000);
        app.until(() -> app.texts().contains("88分"), 5000);

        BackendStub.Request sent = AppDriver.backend().last("getIntegralRankings");
        // The ranking is asked for the current project group, 301.
        assertEquals("301", sent.query.get("project_group_id"));
        assertEquals(TOKEN, sent.authorization);
        assertTrue(app.texts().contains("李静"));
        assertTrue(app.texts().contains("0分"));
    }

    @Test
    public void evaluationsReceivedAndGivenAreOnTheirTabs() {
        // Received and given evaluations come from separate endpoints.
        AppDriver.backend().answer("getAppraisalsOfUser", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"appraisals":[
                  {"appraiser_name":"李静","appraise_star":4,"appraise_content":"现场记录完整","appraise_time":1709280000}]}}
                """);
        AppDriver.backend().answer("getAppraisalsOfUserGive", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"appraisals":[
                  {"appraiser_name":"陈志远","appraise_star":3,"appraise_content":"整改及时","appraise_time":1709366400}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_my").click("rl_evaluation");
        app.until(HistoricalEvaluation.class, 5000);
        // Waits until both lists have been requested, then runs a little longer so the pages can
        // bind their rows.
        app.until(() -> AppDriver.backend().last("getAppraisalsOfUser") != null
                && AppDriver.backend().last("getAppraisalsOfUserGive") != null, 5000).run(300);

        // Received evaluations are fetched for user_id 1001.
        assertEquals("1001", AppDriver.backend().last("getAppraisalsOfUser").query.get("user_id"));
        assertTrue(app.texts().contains("我的评价"));
        ViewPager pages = (ViewPager) app.byId("history_evaluation_vp");
        // The received tab is shown first, holding only the received evaluation.
        assertTrue(T8Support.pageTexts(pages).contains("现场记录完整"));
        assertFalse(T8Support.pageTexts(pages).contains("整改及时"));

        // rb_send switches the pager to the given evaluations, hiding the received one.
        app.click("rb_send").run(300);
        assertTrue(T8Support.pageTexts(pages).contains("整改及时"));
        assertFalse(T8Support.pageTexts(pages).contains("现场记录完整"));
    }
}
