/*
 * Tests the leader-only home entries: the policy frontier list and its article page, the
 * statistics report menu and its pre-work page, the engineering state picker and the supplier
 * meeting chart. Before each test, setUp rewrites the stored login reply to mark the account as a
 * leader. One test rewrites the unit type on top of that for a supplier leader. Which report tiles
 * show follows the project's system value: 0 in the stored data, 1 in the test that rewrites it.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.releaseManagement.QianqiTongjiActivity;
import com.mellania.ejianli.ui.BaseSelectFloorActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.EngineeringState;
import com.mellania.ejianli.ui.leader.JiafangLeaderManageActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderZcqyListActivity;
import com.mellania.ejianli.ui.leader.SupplierCountChartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Leader statistics and policy: reports, supplier charts, policy frontier. */
@RunWith(RobolectricTestRunner.class)
public class LeaderStatsTest {

    /**
     * The leader login reply, kept so that a test can rewrite another field on top of it.
     */
    private String login;

    @Before
    public void setUp() throws Exception {
        AppDriver.backend().clear();
        // a leader: the home menu opens in leader mode
        login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8)
                .replaceFirst("\"leader\": \"0\"", "\"leader\": \"1\"");
        // replaceFirst takes a regex, but the quoted text has no special characters, so it matches
        // literally and only its first occurrence changes.
        AppDriver.backend().answer("login", login);
    }


    @Test
    public void leaderReadsAPolicyArticleFromThePolicyFrontier() {
        // Two articles on one page; the wait looks for the second and the test opens the first, so
        // both rows must be drawn.
        AppDriver.backend().answer("getPolicyNewsLists", """
                {"errcode":200,"msg":{"curPage":1,"totalPage":1,"policyLists":[
                 {"policy_news_id":"31","title":"关于加强施工现场扬尘治理的通知","insert_time":"1714960000",
                  "detailsUrl":"http://api.example/policy/31.html"},
                 {"policy_news_id":"32","title":"住宅工程质量分户验收办法","insert_time":"1714870000",
                  "detailsUrl":"http://api.example/policy/32.html"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.click("政策前沿");
        app.until(JiafangLeaderZcqyListActivity.class, 5000);
        app.until(() -> app.texts().contains("住宅工程质量分户验收办法"), 5000);
        BackendStub.Request sent = AppDriver.backend().last("getPolicyNewsLists");
        assertEquals("1", sent.query.get("pageIndex"));
        // The list request must carry a non-empty authorization.
        assertTrue(sent.authorization.length() > 0);

        app.click("关于加强施工现场扬尘治理的通知");
        // The tapped row's title and detailsUrl pass through as the web page's title and url
        // extras.
        BaseShowWebViewActivity web = app.until(BaseShowWebViewActivity.class, 5000);
        assertEquals("关于加强施工现场扬尘治理的通知", web.getIntent().getStringExtra("title"));
        assertEquals("http://api.example/policy/31.html", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void statisticsMenuOpensThePreWorkStatisticsOfTheProject() {
        // The report is HTML for a WebView rather than a JSON reply.
        AppDriver.backend().answer("getAppConstStatics", "<html><body>前期工作统计</body></html>");
        AppDriver app = AppDriver.loggedIn();
        app.click("统计报表");
        JiafangLeaderManageActivity menu = app.until(JiafangLeaderManageActivity.class, 5000);
        // The menu receives the project group id and name as extras.
        assertEquals("301", menu.getIntent().getStringExtra("project_group_id"));
        assertEquals("滨河花园住宅小区一期工程", menu.getIntent().getStringExtra("project_group_name"));
        // the project runs system 0: measure, household and delivery statistics are offered
        assertTrue(app.byId("ll_measure").isShown());
        assertTrue(app.byId("ll_jiaofang").isShown());

        app.click("ll_qianqigongzuo");
        app.until(QianqiTongjiActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getAppConstStatics") != null, 5000).run(300);
        // The project group 301 is the last path segment.
        assertTrue(AppDriver.backend().last("getAppConstStatics").path.endsWith("/301"));
        // The page must hold at least one WebView in its window.
        assertTrue(!AppDriver.all(app.current().getWindow().getDecorView(), WebView.class).isEmpty());
    }

    @Test
    public void aProjectWithoutBuildingsCanStillBeChosenForItsEngineeringState() {
        // An empty building list; the picker must still offer the project itself.
        AppDriver.backend().answer("getProjects", "{\"errcode\":200,\"msg\":{\"projects\":[]}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("统计报表");
        app.until(JiafangLeaderManageActivity.class, 5000);
        app.click("ll_gongchengzhuagntai");
        app.until(BaseSelectFloorActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getProjects") != null, 5000).run(300);

        // Tapping the project row opens the state screen without any building chosen.
        app.click("滨河花园住宅小区一期工程");
        app.until(EngineeringState.class, 5000);
    }

    @Test
    public void projectsOfAnotherSystemOfferNoMeasureHouseholdOrDeliveryStatistics() throws Exception {
        String projects = new String(Files.readAllBytes(Paths.get("stubs/server/data/inProjectUrl.json")), StandardCharsets.UTF_8);
        // With system 1 the measure, household and delivery tiles are hidden, while the pre-work
        // tile stays.
        AppDriver.backend().answer("inProjectUrl", projects.replace("\"system\": \"0\"", "\"system\": \"1\""));
        AppDriver app = AppDriver.loggedIn();
        app.click("统计报表");
        app.until(JiafangLeaderManageActivity.class, 5000);
        assertFalse(app.byId("ll_measure").isShown());
        assertFalse(app.byId("ll_fenhu").isShown());
        assertFalse(app.byId("ll_jiaofang").isShown());
        assertTrue(app.byId("ll_qianqigongzuo").isShown());
    }

    @Test
    public void supplierLeaderSeesTheProjectsMeetingCounts() {
        // unit_type 18 on top of the leader flag makes 统计报表 open the supplier chart instead of the
        // menu.
        AppDriver.backend().answer("login", login.replaceFirst("\"unit_type\": 4", "\"unit_type\": 18"));
        AppDriver.backend().answer("getMeetingStatistics", """
                {"errcode":200,"msg":{"shouldCount":12,"statistics":{"type1":9,"type3":11,
                 "type2_property1":2,"type2_property2":1,"type2_property3":0,"type2_property4":3}}}""");
        AppDriver app = AppDriver.loggedIn();
        app.click("统计报表");
        app.until(SupplierCountChartActivity.class, 5000);
        app.click("btn_meeting");
        app.until(() -> AppDriver.backend().last("getMeetingStatistics") != null, 5000).run(300);

        BackendStub.Request sent = AppDriver.backend().last("getMeetingStatistics");
        assertEquals("301", sent.query.get("project_group_id"));
        assertEquals("0", sent.query.get("meeting_belong"));
        // the whole period and every user, until the leader narrows them
        assertEquals("0", sent.query.get("year"));
        assertEquals("0", sent.query.get("month"));
        assertEquals("0", sent.query.get("user_id"));
        // tv_zth_total sums the four type2 properties: 2 + 1 + 0 + 3 = 6. tv_xmlh_yk shows type3
        // (11) and tv_xmlh_total shows shouldCount (12).
        assertEquals("6", ((android.widget.TextView) app.byId("tv_zth_total")).getText().toString());
        assertEquals("11", ((android.widget.TextView) app.byId("tv_xmlh_yk")).getText().toString());
        assertEquals("12", ((android.widget.TextView) app.byId("tv_xmlh_total")).getText().toString());
    }
}
