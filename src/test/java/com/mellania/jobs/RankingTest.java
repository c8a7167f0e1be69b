/*
 * Drives the app under Robolectric through the performance ranking screen that a leader opens from
 * the home menu, answering each backend endpoint with canned JSON and then checking both the texts
 * shown and the query fields the app sent. Each test starts from setUp, which empties the shared
 * backend and installs a login answer with the leader flag set, and then opens the screen through
 * openRanking. Filter tests go to a filter screen, submit, return to the ranking screen and wait
 * for a request that carries the filter's field, found with lastWith. That lookup works because
 * the first load to the same endpoint sends no type field, as the first test checks.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.forcedranking.ForcedRankingActivity;
import com.mellania.ejianli.ui.forcedranking.PeopleRankDetailActivity;
import com.mellania.ejianli.ui.forcedranking.RankFilterActivity;
import com.mellania.ejianli.ui.forcedranking.UnitFilterActivity;
import com.mellania.ejianli.utils.TimeTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** Performance ranking of units and people. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /**
     * Shared people answer: one page of two users, the second with an empty integral, which the
     * first test expects to be shown as 0 points; the pagination test rewrites its totalPage from
     * 1 to 2.
     */
    private static final String PEOPLE = """
            {"errcode":200,"msg":{"totalPage":1,"curPage":1,"users":[
             {"user_id":"1002","name":"王强","user_type_name":"总监","integral":"98"},
             {"user_id":"1003","name":"李娜","user_type_name":"监理员","integral":""}]}}""";

    @Before
    public void setUp() throws Exception {
        // Cleared first so that answers set by an earlier test do not carry over into this one's
        // requests and lookups.
        AppDriver.backend().clear();
        // a leader: the home menu opens in leader mode
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8);
        // replaceFirst matches the exact text with one space after the colon; if the login file
        // were formatted differently nothing would be replaced and the user would log in without
        // leader mode.
        AppDriver.backend().answer("login", login.replaceFirst("\"leader\": \"0\"", "\"leader\": \"1\""));
    }


    /**
     * Logs in with the leader answer from setUp, taps the ranking entry on the home menu and waits
     * for the ranking activity, so setUp must have run first.
     */
    private AppDriver openRanking() {
        AppDriver app = AppDriver.loggedIn();
        app.click("绩效排名");
        app.until(ForcedRankingActivity.class, 5000);
        return app;
    }

    /** The last request to the endpoint holding the query field, or null. */
    private static BackendStub.Request lastWith(String endpoint, String field) {
        List<BackendStub.Request> all = AppDriver.backend().requests();
        // Walks the recorded requests from the end so the newest match wins; a request counts only
        // if its endpoint matches exactly and its query holds the field as a key, whatever its
        // value.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).endpoint.equals(endpoint) && all.get(i).query.containsKey(field)) {
                return all.get(i);
            }
        }
        return null;
    }

    @Test
    public void leaderOpensThePeopleRankingAndAPersonsPoints() {
        AppDriver.backend().answer("getUserAchievements", PEOPLE);
        AppDriver.backend().answer("getUserIntegrals", """
                {"errcode":200,"msg":{"totalPage":1,"curPage":1,"integrals":[
                 {"modular_name":"监理日志","weight_name":"按时填写","task_name":"5月6日日志","type":"1","weight":"2"},
                 {"modular_name":"","weight_name":"","task_name":"旁站记录缺失","type":"2","weight":"3"}]}}""");
        AppDriver app = openRanking();
        app.until(() -> app.texts(true).contains("李娜"), 5000);
        List<String> shown = app.texts(true);
        // The integral is shown with a 分 suffix, and the empty integral of the second user comes
        // out as 0分, so an empty value is read as zero.
        assertTrue(shown.contains("98分"));
        assertTrue(shown.contains("0分"));
        BackendStub.Request sent = AppDriver.backend().last("getUserAchievements");
        // No answer in this test holds 301, so the project group comes from the logged-in state.
        assertEquals("301", sent.query.get("project_group_id"));
        assertEquals("1", sent.query.get("pageIndex"));
        // The first load sends no type field, which is what lets the filter tests tell their
        // reload apart from it.
        assertFalse(sent.query.containsKey("type"));

        app.click("李娜");
        PeopleRankDetailActivity detail = app.until(PeopleRankDetailActivity.class, 5000);
        // Tapping a row hands that row's user_id from the answer to the detail screen.
        assertEquals("1003", detail.getIntent().getStringExtra("user_id"));
        // A row is modular_name, weight_name, a dash and task_name joined; the second item has
        // empty modular and weight names and shows only its task name, while type 1 is shown as
        // plus the weight and type 2 as minus the weight.
        app.until(() -> app.texts().contains("监理日志按时填写-5月6日日志"), 5000);
        assertTrue(app.texts().contains("+ 2"));
        assertTrue(app.texts().contains("旁站记录缺失"));
        assertTrue(app.texts().contains("- 3"));
        BackendStub.Request points = AppDriver.backend().last("getUserIntegrals");
        assertEquals("1003", points.query.get("user_id"));
        // The detail request sends the group as a bracketed list, here holding the one group 301.
        assertEquals("[301]", points.query.get("project_group_ids"));
    }

    @Test
    public void peopleFilterOfOwnCompanyForOneDayReloadsTheRanking() {
        AppDriver.backend().answer("getUserAchievements", PEOPLE);
        AppDriver app = openRanking();
        app.until(() -> app.texts(true).contains("王强"), 5000);

        // Picking the people option and tapping each date field without turning a wheel sets both
        // start and end to today.
        app.click("tv_score_filter");
        app.until(RankFilterActivity.class, 5000);
        app.click("tv_unit_people");
        app.click("tv_start_time");
        app.click("tv_end_time");
        app.click("tv_submit");
        app.until(ForcedRankingActivity.class, 5000);
        // The first load had no type, so this wait ends only at the reload sent by the filter.
        app.until(() -> lastWith("getUserAchievements", "type") != null, 5000);

        BackendStub.Request sent = lastWith("getUserAchievements", "type");
        assertEquals("1", sent.query.get("type"));
        // Paging restarts at 1 for the filtered reload.
        assertEquals("1", sent.query.get("pageIndex"));
        String today = TimeTools.getCurTime(TimeTools.BAR_YMD);
        // A day is sent as two values made by TimeTools.createTime from the picked date, 00:00:01
        // for the start and 23:59:59 for the end, so one day spans both.
        assertEquals(TimeTools.createTime(today + " 00:00:01", TimeTools.BAR_YMD_HMS), sent.query.get("start_time"));
        assertEquals(TimeTools.createTime(today + " 23:59:59", TimeTools.BAR_YMD_HMS), sent.query.get("end_time"));
    }

    @Test
    public void unitRankingFilteredByUnitType() {
        AppDriver.backend().answer("getUnitAchievements", """
                {"errcode":200,"msg":{"units":[{"unit_id":"201","name":"示例工程监理有限公司","integral":"320"},
                 {"unit_id":"202","name":"城建一公司","integral":"280"}]}}""");
        AppDriver.backend().answer("getUnitTypes", """
                {"errcode":200,"msg":{"unitTypes":[{"unit_type_id":"1","unit_type_name":"集团"},
                 {"unit_type_id":"2","unit_type_name":"总包单位"},{"unit_type_id":"4","unit_type_name":"监理单位"},
                 {"unit_type_id":"7","unit_type_name":"城市公司"}]}}""");
        AppDriver app = openRanking();
        app.click("tv_unit");
        app.until(() -> app.texts(true).contains("城建一公司"), 5000);
        // The unit list is loaded for the same project group as the people list.
        assertEquals("301", AppDriver.backend().last("getUnitAchievements").query.get("project_group_id"));

        app.click("tv_score_filter");
        app.until(UnitFilterActivity.class, 5000);
        // The unit types arrive after the screen opens, so the wait is on one returned name before
        // the list is checked.
        app.until(() -> app.texts().contains("监理单位"), 5000);
        // the developer side stands first, as 建设方; the group and city company are left out
        assertTrue(app.texts().contains("建设方"));
        assertFalse(app.texts().contains("集团"));
        assertFalse(app.texts().contains("城市公司"));
        app.click("监理单位");
        app.click("tv_submit");
        app.until(ForcedRankingActivity.class, 5000);
        app.until(() -> lastWith("getUnitAchievements", "type") != null, 5000);
        BackendStub.Request sent = lastWith("getUnitAchievements", "type");
        // type carries the picked unit_type_id, 4 here, not the item's position in the list.
        assertEquals("4", sent.query.get("type"));
        // No date was set on the unit filter, so no start time is sent.
        assertNull(sent.query.get("start_time"));
    }

    @Test
    public void aRefusedReloadClearsTheRowsOfTheEarlierFilter() {
        AppDriver.backend().answer("getUserAchievements", PEOPLE);
        AppDriver app = openRanking();
        app.until(() -> app.texts(true).contains("王强"), 5000);

        // Replaced after the first load, so only the filtered reload gets the errcode 500 answer.
        AppDriver.backend().answer("getUserAchievements", "{\"errcode\":500,\"msg\":\"统计中\"}");
        app.click("tv_score_filter");
        app.until(RankFilterActivity.class, 5000);
        app.click("tv_unit_people");
        app.click("tv_submit");
        app.until(ForcedRankingActivity.class, 5000);
        app.until(() -> lastWith("getUserAchievements", "type") != null, 5000);
        // Runs the app a little longer so the refused answer is handled; the rows of the earlier
        // load must then be gone rather than left on screen.
        app.run(500);
        assertFalse(app.texts(true).contains("王强"));
    }

    @Test
    public void anEndDateTappedAfterAPickedStartIsTodayAndIsSent() {
        AppDriver.backend().answer("getUserAchievements", PEOPLE);
        AppDriver app = openRanking();
        app.until(() -> app.texts(true).contains("王强"), 5000);

        app.click("tv_score_filter");
        app.until(RankFilterActivity.class, 5000);
        app.click("tv_start_time");
        // the page scrolled up to bring the wheels above the buttons, the year wheel turned two years back
        app.drag(app.byId("tv_all_people"), -200);
        // Dragging the first child of the picker container only needs to move the start date away
        // from today; no particular year is checked.
        app.drag(((android.view.ViewGroup) app.byId("tpv_base")).getChildAt(0), 120);
        String start = ((android.widget.TextView) app.byId("tv_start_time")).getText().toString();
        String today = TimeTools.getCurTime(TimeTools.BAR_YMD);
        // Guards that the drag changed the start, otherwise the end-date check could pass just
        // because both fields default to today.
        assertFalse(today.equals(start));
        app.click("tv_end_time");
        assertEquals(today, ((android.widget.TextView) app.byId("tv_end_time")).getText().toString());
        app.click("tv_submit");
        app.until(ForcedRankingActivity.class, 5000);
        app.until(() -> lastWith("getUserAchievements", "start_time") != null, 5000);

        BackendStub.Request sent = lastWith("getUserAchievements", "start_time");
        // The sent start uses the dragged date, read back from the field text, with 00:00:01
        // appended.
        assertEquals(TimeTools.createTime(start + " 00:00:01", TimeTools.BAR_YMD_HMS), sent.query.get("start_time"));
        assertEquals(TimeTools.createTime(today + " 23:59:59", TimeTools.BAR_YMD_HMS), sent.query.get("end_time"));
    }

    @Test
    public void resetUnitFilterSendsAllUnitTypes() {
        AppDriver.backend().answer("getUnitAchievements", """
                {"errcode":200,"msg":{"units":[{"unit_id":"201","name":"示例工程监理有限公司","integral":"320"}]}}""");
        AppDriver.backend().answer("getUnitTypes", """
                {"errcode":200,"msg":{"unitTypes":[{"unit_type_id":"2","unit_type_name":"总包单位"},
                 {"unit_type_id":"4","unit_type_name":"监理单位"}]}}""");
        AppDriver app = openRanking();
        app.click("tv_unit");
        app.until(() -> app.texts(true).contains("示例工程监理有限公司"), 5000);

        app.click("tv_score_filter");
        app.until(UnitFilterActivity.class, 5000);
        app.until(() -> app.texts().contains("监理单位"), 5000);
        app.click("监理单位");
        // Reset after a pick clears the choice, and submitting then sends type 0 for all unit
        // types.
        app.click("tv_reset");
        app.click("tv_submit");
        app.until(ForcedRankingActivity.class, 5000);
        app.until(() -> lastWith("getUnitAchievements", "type") != null, 5000);
        assertEquals("0", lastWith("getUnitAchievements", "type").query.get("type"));
    }

    @Test
    public void aFilterWithMorePagesLoadsItsNextPage() {
        AppDriver.backend().answer("getUserAchievements", PEOPLE);
        AppDriver app = openRanking();
        app.until(() -> app.texts(true).contains("王强"), 5000);

        // Only the filtered reload reports two pages, so only that list offers a next page.
        AppDriver.backend().answer("getUserAchievements", PEOPLE.replace("\"totalPage\":1", "\"totalPage\":2"));
        app.click("tv_score_filter");
        app.until(RankFilterActivity.class, 5000);
        app.click("tv_unit_people");
        app.click("tv_submit");
        app.until(ForcedRankingActivity.class, 5000);
        // The short run after the reload lets the list render before the more entry is tapped.
        app.until(() -> lastWith("getUserAchievements", "type") != null, 5000).run(300);
        app.click("查看更多");
        // The next-page request keeps the filter's type 1 while pageIndex moves to 2.
        app.until(() -> "2".equals(AppDriver.backend().last("getUserAchievements").query.get("pageIndex")), 5000);
        assertEquals("1", AppDriver.backend().last("getUserAchievements").query.get("type"));
    }
}
