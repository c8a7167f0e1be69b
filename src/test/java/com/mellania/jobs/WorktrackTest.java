/*
 * Drives the app from the project screen to WorkPathActivity and checks the requests it sends to
 * the backend stub and what the screen then shows. Each test first sets canned answers with
 * backend().answer. It then calls track, which rewrites the login fixture so the user has another
 * role, and polls with until for requests or views. The checks read query parameters from the
 * recorded requests that last(endpoint) returns.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.personnel.Calendar.CalendarView;
import com.mellania.ejianli.ui.personnel.Calendar.MonthCellDescriptor;
import com.mellania.ejianli.ui.jlhl.task.UsersOfProjectGroupByUnitActivity;
import com.mellania.ejianli.ui.jlhl.task.WorkPathActivity;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** View staff work tracks (GPS paths) on a map. */
@RunWith(RobolectricTestRunner.class)
public class WorktrackTest {

    /**
     * A getPaths answer with two path points; formatted fills the two %s slots with each point's
     * user_id. The first point's location is where the engineer test expects the camera, and the
     * two points are the two markers it waits for.
     */
    private static final String PATHS = """
            {"errcode":200,"msg":{"paths":[
              {"path_id":"1","module":1,"module_id":"4101","user_id":"%s","location":"31.2304,121.4737","time":"1718000000"},
              {"path_id":"2","module":3,"module_id":"4201","user_id":"%s","location":"31.2310,121.4745","time":"1718003600"}]}}""";

    @Before
    public void setUp() {
        // Resets the backend stub so each test starts only with the answers it sets itself; the
        // owner test relies on there being no getPaths record before it picks a company.
        AppDriver.backend().clear();
    }

    /** The stand-in user, with the login fields given as (text, replacement) pairs changed, at the track screen. */
    private static AppDriver track(String... replacements) throws Exception {
        // The fixture is read again on every call, so edits made for one test never reach another.
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8);
        // Replacements are read two at a time as (text, replacement). An odd-length array throws
        // ArrayIndexOutOfBoundsException on its last step. A text that is not found leaves the
        // login unchanged, so the spacing must match the fixture exactly. For example, four
        // arguments make two passes: unit_type 4→1, then level 3→1.
        for (int i = 0; i < replacements.length; i += 2) {
            login = login.replace(replacements[i], replacements[i + 1]);
        }
        // This is set before loggedIn is called, so the login answer in effect then carries the
        // edited fields.
        AppDriver.backend().answer("login", login);
        AppDriver app = AppDriver.loggedIn();
        // Each step waits at most 5000 ms for the named activity before the next click.
        app.click("工程互联").until(InProjectDetails.class, 5000);
        app.click("轨迹").until(WorkPathActivity.class, 5000);
        return app;
    }

    /**
     * Uses the default time zone, the same one the midnight check parses back with.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void engineerSeesHisOwnTrackOfTodayOnTheMap() throws Exception {
        AppDriver.backend().answer("getPaths", PATHS.formatted("1001", "1001"));
        AppDriver app = track();
        // Both requests go out when the screen opens; waiting for both keeps the checks below from
        // reading a record that is still null.
        app.until(() -> AppDriver.backend().last("getPaths") != null && AppDriver.backend().last("getPathDataByMonth") != null, 5000);
        BackendStub.Request paths = AppDriver.backend().last("getPaths");
        assertEquals("1001", paths.query.get("path_user_id"));
        assertEquals("301", paths.query.get("project_group_id"));
        // Parsing today's yyyy-MM-dd text gives local midnight in milliseconds, and /1000 turns it
        // into the seconds the time parameter must hold.
        long midnight = new SimpleDateFormat("yyyy-MM-dd").parse(today()).getTime() / 1000;
        assertEquals(String.valueOf(midnight), paths.query.get("time"));
        BackendStub.Request month = AppDriver.backend().last("getPathDataByMonth");
        assertEquals("1001", month.query.get("user_id"));
        // month is yyyyMM: the first 7 characters (yyyy-MM) with the dash removed.
        assertEquals(today().substring(0, 7).replace("-", ""), month.query.get("month"));
        assertFalse(app.byId("ll_people_list_parent").isShown());
        // The date header is today's date, two spaces, then the weekday word.
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith(today() + "  星期")));

        MapView map = (MapView) app.byId("map");
        // Waits for one marker per point in PATHS.
        app.until(() -> map.getMap().getMapScreenMarkers().size() == 2, 5000);
        LatLng centre = map.getMap().getCameraPosition().target;
        // The camera centres on the first point, within 0.001 degrees.
        assertEquals(31.2304, centre.latitude, 0.001);
        assertEquals(121.4737, centre.longitude, 0.001);
    }

    @Test
    public void chiefSupervisorPicksAPersonOfHisUnitToSeeTheirTrack() throws Exception {
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", """
                {"errcode":200,"msg":{"units":[{"unit_id":"201","name":"示例工程监理有限公司","users":[
                  {"user_id":"1002","name":"李静","user_pic":""},{"user_id":"1004","name":"赵强","user_pic":""}]}]}}""");
        AppDriver.backend().answer("getPaths", PATHS.formatted("1002", "1002"));
        // user_type_id 2 becomes 1; with this the screen loads the unit's people before any click.
        AppDriver app = track("\"user_type_id\": 2", "\"user_type_id\": 1");
        app.until(() -> app.texts().contains("赵强"), 5000);
        BackendStub.Request people = AppDriver.backend().last("getUsersOfProjectGroupByUnitV2");
        assertEquals("301", people.query.get("project_group_id"));
        assertEquals("201", people.query.get("unit_id"));
        assertEquals("-1", people.query.get("leader"));
        assertEquals("1", people.query.get("with_user"));
        // Without a click, the track loaded is that of the first user listed in the answer.
        app.until(() -> AppDriver.backend().last("getPaths") != null, 5000);
        assertEquals("1002", AppDriver.backend().last("getPaths").query.get("path_user_id"));

        app.click("赵强");
        // until polls here because last() still returns the earlier request for 1002 until the one
        // for the clicked person is recorded.
        app.until(() -> "1004".equals(AppDriver.backend().last("getPaths").query.get("path_user_id")), 5000);
        app.until(() -> "1004".equals(AppDriver.backend().last("getPathDataByMonth").query.get("user_id")), 5000);
    }

    @Test
    public void aPersonWithNoPathsThisMonthShowsNoMarksOfThePersonBefore() throws Exception {
        // yyyyMMdd, the key format the calendar's marks map uses.
        String day = today().replace("-", "");
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", """
                {"errcode":200,"msg":{"units":[{"unit_id":"201","name":"示例工程监理有限公司","users":[
                  {"user_id":"1002","name":"李静","user_pic":""},{"user_id":"1004","name":"赵强","user_pic":""}]}]}}""");
        AppDriver.backend().answer("getPaths", PATHS.formatted("1002", "1002"));
        // One month entry for today, so the calendar marks today's cell.
        AppDriver.backend().answer("getPathDataByMonth", "{\"errcode\":200,\"msg\":{\"pathData\":[{\"time\":\"" + day + "\"}]}}");
        AppDriver app = track("\"user_type_id\": 2", "\"user_type_id\": 1");
        // marks is private, so it is read by reflection. The test keeps this Map reference and
        // reads it again after the click, so it relies on the view changing this same map rather
        // than replacing it.
        Field field = CalendarView.class.getDeclaredField("marks");
        field.setAccessible(true);
        Map<?, ?> marks = (Map<?, ?>) field.get(app.byId("calendar"));
        app.until(() -> Integer.valueOf(MonthCellDescriptor.MARK_HAS_DATA).equals(marks.get(day)), 5000);

        // The next month request, made for the clicked person, gets an empty list.
        AppDriver.backend().answer("getPathDataByMonth", "{\"errcode\":200,\"msg\":{\"pathData\":[]}}");
        app.click("赵强");
        app.until(() -> "1004".equals(AppDriver.backend().last("getPathDataByMonth").query.get("user_id")), 5000);
        // Lets pending work run for 1000 ms so a late mark would be in place before the check.
        app.run(1000);
        // No key with this month's yyyyMM prefix may remain; a mark left over from the first
        // person would fail this.
        assertFalse(marks.keySet().stream().anyMatch(k -> k.toString().startsWith(day.substring(0, 6))));
    }

    @Test
    public void ownerChoosesACompanyThenSeesItsPeople() throws Exception {
        // Changes unit_type 4→1 and level 3→1; with these the screen asks for a company first and
        // sends no getPaths.
        AppDriver app = track("\"unit_type\": 4", "\"unit_type\": 1", "\"level\": 3", "\"level\": 1");
        app.run(1000);
        assertTrue(app.texts().contains("请选择公司"));
        assertFalse(app.byId("ll_people_list_parent").isShown());
        assertEquals(null, AppDriver.backend().last("getPaths"));

        // Units with a type but no users; after the 施工 click the type-2 unit is expected to show.
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", """
                {"errcode":200,"msg":{"units":[{"unit_id":"201","type":"4","name":"示例工程监理有限公司"},
                  {"unit_id":"401","type":"2","name":"华建总承包公司"}]}}""");
        app.click("ll_unit_name").until(UsersOfProjectGroupByUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("施工"), 5000);
        app.click("施工").until(() -> app.texts().contains("华建总承包公司"), 5000);
        // The picker's unit list is asked with with_user 0 and unitKinds 2,3,4.
        assertEquals("0", AppDriver.backend().last("getUsersOfProjectGroupByUnitV2").query.get("with_user"));
        assertEquals("2,3,4", AppDriver.backend().last("getUsersOfProjectGroupByUnitV2").query.get("unitKinds"));

        // This answer replaces the earlier one for the same endpoint and now holds the chosen unit
        // with one user.
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", """
                {"errcode":200,"msg":{"units":[{"unit_id":"401","name":"华建总承包公司","users":[{"user_id":"1003","name":"王磊"}]}]}}""");
        AppDriver.backend().answer("getPaths", PATHS.formatted("1003", "1003"));
        // Choosing a unit returns to WorkPathActivity, which then loads that unit's people with
        // with_user 1 and that user's track.
        app.click("华建总承包公司").until(WorkPathActivity.class, 5000);
        app.until(() -> app.texts().contains("王磊"), 5000);
        BackendStub.Request people = AppDriver.backend().last("getUsersOfProjectGroupByUnitV2");
        assertEquals("401", people.query.get("unit_id"));
        assertEquals("2,3,4", people.query.get("unitKinds"));
        assertEquals("1", people.query.get("with_user"));
        assertTrue(app.texts().contains("华建总承包公司"));
        app.until(() -> AppDriver.backend().last("getPaths") != null, 5000);
        assertEquals("1003", AppDriver.backend().last("getPaths").query.get("path_user_id"));
    }
}
