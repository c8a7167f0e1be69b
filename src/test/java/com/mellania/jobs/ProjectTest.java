/*
 * Robolectric tests for the current project: choosing one from the list, the home dashboard that
 * follows it, the project profile screen and its edit, expired sessions, the no-project case,
 * leader mode and the backlog mark on the home screen. Canned JSON in TWO_PROJECTS and PROFILE,
 * and answers built by login(), are fed to BackendStub with answer(). Each test checks both the
 * visible texts and the requests recorded afterwards. The session starts on project 301, as the
 * profile and backlog paths show. Choosing 302 must rewrite the stored project_group_id and every
 * project id the home screen sends next.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.dailymanager.ProjectListActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.ProjectUpdateActivity;
import com.mellania.ejianli.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pick the current project, see the home dashboard and project profile. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

    /**
     * A one-page list of two projects; the second has an empty short_name, so after it is picked
     * the header shows its full name (asserted below). start_time is a number here while end_time
     * is a string.
     */
    private static final String TWO_PROJECTS = """
            {"errcode":200,"msg":{"totalRecorder":2,"curPage":1,"totalPage":1,"groups":[
              {"project_group_id":301,"name":"滨河花园住宅小区一期工程","short_name":"滨河花园一期","unit_id":101,
               "unit_name":"示例置业有限公司","img1":"","start_time":1709294400,"end_time":"1798718400","system":"0"},
              {"project_group_id":302,"name":"锦江府二期工程","short_name":"","unit_id":102,
               "unit_name":"示例城建有限公司","img1":"","start_time":1709294400,"end_time":"1798718400","system":"0"}]}}""";

    /**
     * Profile of project 301 with every value a string, the id and coordinates included. The
     * screen appends "m²" to the area (52000 becomes 52000m²), joins province, city, district and
     * street with no separators, and turns epoch seconds into dates: 1709294400 becomes 2024-03-01
     * and 1798718400 becomes 2026-12-31.
     */
    private static final String PROFILE = """
            {"errcode":200,"msg":{"projectGroup":{"project_group_id":"301","name":"滨河花园住宅小区一期工程",
              "short_name":"滨河花园一期","groupUnitName":"示例集团","cityUnitName":"示例城市公司","projectUnitName":"示例置业有限公司",
              "budget":"1.2亿元","area":"52000","period":"24个月","pro_name":"四川省","city_name":"成都市","district_name":"锦江区",
              "street":"滨河路8号","basicinfo":"住宅小区，共12栋","start_time":"1709294400","end_time":"1798718400",
              "loc_lat":"30.65","loc_lon":"104.08"}}}""";

    @Before
    public void setUp() {
        // Resets answers and recorded requests before each test.
        AppDriver.backend().clear();
    }

    /**
     * Builds a login answer for user 1001 with the given unit_type, level and leader flag. The
     * token is "tok-" plus the unit type, so login(1, 1, "0") yields tok-1, and the authorization
     * header then shows which login was used.
     */
    private static String login(int unitType, int level, String leader) {
        return "{\"errcode\":200,\"msg\":{\"user\":{\"user_id\":1001,\"loginid\":\"chenzhiyuan\",\"name\":\"陈志远\","
                + "\"user_type_id\":2,\"title\":\"监理工程师\",\"level\":" + level + ",\"status\":1,\"unit_id\":201,"
                + "\"unit_type\":" + unitType + ",\"unit_name\":\"示例工程监理有限公司\",\"leader\":\"" + leader + "\"},"
                + "\"token\":\"tok-" + unitType + "\",\"isJintai\":\"0\"}}";
    }

    @Test
    public void anotherProjectIsPickedAndTheHomeAndModulesFollowIt() {
        AppDriver.backend().answer("inProjectUrl", TWO_PROJECTS);
        AppDriver app = AppDriver.loggedIn();
        app.until(() -> app.texts().contains("滨河花园一期"), 5000);
        // The default login shows the work-mode entries on the home screen.
        assertTrue("work mode for a supervisor", app.texts().containsAll(java.util.List.of("工程互联", "工程过程管控")));

        // A width above zero shows the header icons were laid out, not merely present in the view
        // tree.
        assertTrue("the header buttons can be tapped",
                app.byId("iv_project_change").getWidth() > 0 && app.byId("iv_project_info").getWidth() > 0);
        app.click("iv_project_change");
        app.until(ProjectListActivity.class, 5000);
        app.until(() -> app.texts(true).contains("锦江府二期工程"), 5000);
        BackendStub.Request list = AppDriver.backend().last("inProjectUrl");
        // The project list is requested with the default session's token.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", list.authorization);
        // Clearing here means the dashboard requests checked below can only be ones sent after the
        // switch.
        AppDriver.backend().clear();
        app.click("锦江府二期工程").run(100);
        app.until(MainActivity.class, 5000);
        // The test waits for getBLTaskCount as the sign that the home screen reloaded; run(300)
        // lets the other reload requests go out.
        app.until(() -> AppDriver.backend().last("getBLTaskCount") != null, 5000).run(300);

        assertTrue(app.texts().contains("锦江府二期工程"));
        SpUtils sp = SpUtils.getInstance(app.current());
        // The choice is persisted under project_group_id as the string "302".
        assertEquals("302", sp.get("project_group_id", null));
        assertEquals("302", AppDriver.backend().last("getBLTaskCount").query.get("project_group_id"));
        assertEquals("302", AppDriver.backend().last("getLatestAnnouncements").query.get("project_group_id"));

        app.click("工程互联");
        InProjectDetails details = app.until(InProjectDetails.class, 5000);
        // The module entry passes the chosen project as JSON in the projectInfo extra, with the id
        // as a number.
        assertTrue(details.getIntent().getStringExtra("projectInfo").contains("\"project_group_id\":302"));
    }

    @Test
    public void theProjectProfileShowsTheStoredProjectAndNoEditForASupervisor() {
        AppDriver.backend().answer("InProjectDescription", PROFILE);
        AppDriver app = AppDriver.loggedIn();
        app.until(() -> app.texts().contains("滨河花园一期"), 5000);
        app.click("iv_project_info");
        app.until(InProjectDescription.class, 5000);
        app.until(() -> app.texts().contains("简称：滨河花园一期"), 5000);

        // The profile is requested with the stored id 301 at the end of the path.
        assertTrue(AppDriver.backend().last("InProjectDescription").path.endsWith("/InProjectDescription/301"));
        assertTrue(app.texts().containsAll(java.util.List.of("滨河花园住宅小区一期工程", "1.2亿元", "52000m²",
                "四川省成都市锦江区滨河路8号", "施工时间：2024-03-01至2026-12-31")));
        // For the default supervisor login, the edit button is not shown.
        assertFalse(app.byId("tv_update").isShown());
    }

    @Test
    public void aGroupCompanyManagerEditsTheProject() {
        // unit_type 1, level 1 and leader "0": this login may edit the project.
        AppDriver.backend().answer("login", login(1, 1, "0"));
        AppDriver.backend().answer("InProjectDescription", PROFILE);
        AppDriver app = AppDriver.loggedIn();
        app.until(() -> app.texts().contains("滨河花园一期"), 5000);
        app.click("iv_project_info");
        app.until(() -> app.texts().contains("简称：滨河花园一期"), 5000);
        assertTrue(app.byId("tv_update").isShown());

        app.click("tv_update");
        app.until(ProjectUpdateActivity.class, 5000);
        app.type("et_project_short_name", "滨河一期").type("edit_address", "滨河路18号");
        // Clearing and re-answering means the profile reloaded after saving carries the new short
        // name.
        AppDriver.backend().clear();
        AppDriver.backend().answer("InProjectDescription", PROFILE.replace("滨河花园一期", "滨河一期"));
        app.click("tv_update");
        app.until(() -> AppDriver.backend().last("updateProjectGroupInfo") != null, 5000);
        app.until(InProjectDescription.class, 5000);
        app.until(() -> app.texts().contains("简称：滨河一期"), 5000);

        BackendStub.Request sent = AppDriver.backend().last("updateProjectGroupInfo");
        // tok-1 shows the update used the token from the login() answer above.
        assertEquals("tok-1", sent.authorization);
        // This update is sent as form fields, read through sent.form rather than a JSON body.
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("滨河一期", sent.form.get("short_name"));
        assertEquals("滨河路18号", sent.form.get("street"));
        // Fields that were not edited, such as basicinfo, are sent back unchanged from the loaded
        // profile.
        assertEquals("住宅小区，共12栋", sent.form.get("basicinfo"));
        assertEquals("the stored map point is sent back", 30.65, Double.parseDouble(sent.form.get("loc_lat")), 1e-4);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredSessionClearsTheLoginAndReturnsToLogin() {
        // errcode 4011 on the project list marks the session as expired.
        AppDriver.backend().answer("inProjectUrl", "{\"errcode\":4011,\"msg\":\"登录已过期\"}");
        // Starts at the Login screen and signs in through the form instead of using
        // AppDriver.loggedIn().
        AppDriver app = AppDriver.start(Login.class, null);
        app.type("et_username", "13800000000").type("et_password", "123456").click("btn_login");
        app.until(() -> AppDriver.backend().last("inProjectUrl") != null, 10000);
        app.until(() -> app.current() instanceof Login, 5000);
        // Read through the application context, because the current activity is a fresh Login
        // screen.
        SpUtils sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        assertNull(sp.get("token", null));
        // autologin is removed entirely, not merely set to another value.
        assertNull(sp.get("autologin", null));
    }

    @Test
    public void withoutAProjectTheProjectEntriesRefuse() {
        // An empty groups array leaves the session with no current project.
        AppDriver.backend().answer("inProjectUrl", "{\"errcode\":200,\"msg\":{\"totalRecorder\":0,\"groups\":[]}}");
        AppDriver app = AppDriver.loggedIn();
        app.until(() -> "无项目，请联系运营人员!".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Toasts are reset between taps so that each assertion sees only the toast its own tap
        // caused.
        ShadowToast.reset();
        app.click("iv_project_info");
        assertEquals("无项目，请联系运营人员!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        app.click("工程互联");
        assertEquals("无项目，请联系运营人员!", ShadowToast.getTextOfLatestToast());
        // Neither entry leaves the home screen while there is no project.
        assertTrue(app.current() instanceof MainActivity);
    }

    @Test
    public void aLeaderStartsInLeaderModeAndTheCentreSwitchesToWorkMode() {
        // unit_type 4, level 3 and leader "1": this user starts in leader mode.
        AppDriver.backend().answer("login", login(4, 3, "1"));
        AppDriver app = AppDriver.loggedIn();
        app.until(() -> app.texts().contains("综合展示"), 5000);
        assertFalse(app.texts().contains("工程互联"));

        // The centre button switches to work mode; run(800) leaves time for the switch.
        app.click("iv_center").run(800);
        assertTrue(app.texts().contains("工程互联"));
        assertFalse(app.texts().contains("综合展示"));
        // The chosen mode is stored under main_type as "2".
        assertEquals("2", SpUtils.getInstance(app.current()).get("main_type", null));
    }

    @Test
    public void aBacklogMarkOnTheWheelGoesOnceItsItemsAreDone() {
        AppDriver.backend().answer("login", login(4, 1, "1"));
        // A non-zero meeting count puts a drawable at index 2 of the label's compound drawables,
        // which is the right-hand side.
        AppDriver.backend().answer("getPgBacklogCount", "{\"errcode\":200,\"msg\":{\"meeting\":2}}");
        AppDriver app = AppDriver.loggedIn();
        app.until(() -> app.byText("综合展示").getCompoundDrawables()[2] != null, 5000);

        AppDriver.backend().clear();
        AppDriver.backend().answer("getPgBacklogCount", "{\"errcode\":200,\"msg\":{\"meeting\":0}}");
        // Leaving for the profile and coming back makes the home screen ask for the count again,
        // now answered with 0.
        app.click("iv_project_info");
        app.until(InProjectDescription.class, 5000);
        app.back();
        app.until(MainActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getPgBacklogCount") != null, 5000).run(300);
        // The count is requested for the current project, 301, given in the path.
        assertTrue(AppDriver.backend().last("getPgBacklogCount").path.endsWith("/getPgBacklogCount/301"));
        assertNull("no mark is left", app.byText("综合展示").getCompoundDrawables()[2]);
    }
}
