/*
 * Checks the hazard-source screens of a unit from the home screen onwards. Each test sets the
 * backend's replies per endpoint and opens the hazard list through the leader menu with
 * openHazards. It then acts on screen and asserts on the recorded requests, the screens reached
 * and the toasts. setUp must run first: it clears earlier traffic and answers login with the
 * leader flag set, which the leader menu entry tapped by openHazards needs. IDENTIFIED serves both
 * as the detail of an existing entry and as the recent identification that a new audit starts
 * from.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.dailymanager.CommandCenterActivity;
import com.mellania.ejianli.ui.safemanager.AddHazardActivity;
import com.mellania.ejianli.ui.safemanager.SafeHazardActivity;
import com.mellania.ejianli.ui.safemanager.SafeHazardDetailActivity;
import com.mellania.ejianli.ui.safemanager.SafeManagerActivity;
import com.mellania.ejianli.utils.TimeTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Register and review hazard sources (危险源辨识) per unit. */
@RunWith(RobolectricTestRunner.class)
public class HazardTest {

    /**
     * One identified hazard with its L, E and C scores; sum_score is their product, 3 × 6 × 15 =
     * 270, which one test expects shown as 270分 and another expects sent back unchanged.
     */
    private static final String IDENTIFIED = """
            {"errcode":200,"msg":{"hazardsDetails":{"identifyLists":[
             {"parent_hazards_id":"3","parent_hazards_name":"高处作业","hazards_id":"31","hazards_name":"临边无防护",
              "hazard_type_id":"2","hazards_type_name":"高处坠落","l_score":"3","e_score":"6","c_score":"15",
              "sum_score":"270","grade":"4","operation":"设置防护栏杆并挂安全网"}]}}}""";

    @Before
    public void setUp() throws Exception {
        AppDriver.backend().clear();
        // a leader of the supervision company: 公司管理 is in the leader menu
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8);
        // replaceFirst matches only the exact text "leader": "0" with one space after the colon;
        // if the login file were laid out differently, login would pass through unchanged and the
        // leader menu would not offer 公司管理.
        AppDriver.backend().answer("login", login.replaceFirst("\"leader\": \"0\"", "\"leader\": \"1\""));
    }


    /** Home, leader menu 公司管理, 安全, 安全危险源环境因素管理. */
    private AppDriver openHazards() {
        AppDriver app = AppDriver.loggedIn();
        app.click("公司管理");
        // Each click is followed by a wait for the next screen, so the following click lands on
        // the screen that holds its target.
        app.until(CommandCenterActivity.class, 5000);
        app.click("安    全");
        app.until(SafeManagerActivity.class, 5000);
        app.click("安全危险源环境因素管理");
        app.until(SafeHazardActivity.class, 5000);
        return app;
    }

    @Test
    public void supervisorReviewsTheUnitsIdentifiedHazards() {
        AppDriver.backend().answer("getHazardsManageLists", """
                {"errcode":200,"msg":{"totalPage":1,"curPage":1,"manageLists":[
                 {"hazards_manage_id":"12","hazards_type":"1","insert_time":"1715000000"}]}}""");
        AppDriver.backend().answer("getHazardsManageDetails", IDENTIFIED);
        AppDriver app = openHazards();
        // The expected date label is computed from the same timestamp with TimeTools rather than
        // written out, so the check holds whatever time zone the run uses.
        String day = TimeTools.parseTime("1715000000", TimeTools.ZI_YMD);
        app.until(() -> app.texts(true).contains(day), 5000);
        // The list must be asked for type 1 and unit 201; anyMatch accepts any recorded request,
        // so other list calls made on the way do not break it.
        assertTrue(AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getHazardsManageLists")
                && "1".equals(r.query.get("hazards_type")) && "201".equals(r.query.get("be_view_unit_id"))));

        app.click(day);
        SafeHazardDetailActivity detail = app.until(SafeHazardDetailActivity.class, 5000);
        assertEquals("12", detail.getIntent().getStringExtra("hazards_manage_id"));
        app.until(() -> app.texts().contains("临边无防护"), 5000);
        // The detail request must carry id 12, the one the tapped list row held in the list reply.
        assertEquals("12", AppDriver.backend().last("getHazardsManageDetails").query.get("hazards_manage_id"));
        assertTrue(app.texts().contains("高处作业"));
        assertTrue(app.texts().contains("高处坠落"));
        assertTrue(app.texts().contains("270分"));
        assertTrue(app.texts().contains("设置防护栏杆并挂安全网"));
    }

    @Test
    public void aReviewStartsFromTheRecentIdentificationAndIsSent() throws Exception {
        // The audit starts from the recent identification, so its rows come from
        // getHazardsRecently; addHazards is answered up front so the screen can report success
        // after submitting.
        AppDriver.backend().answer("getHazardsRecently", IDENTIFIED);
        AppDriver.backend().answer("addHazards", "{\"errcode\":200,\"msg\":\"ok\"}");
        AppDriver app = openHazards();
        app.click("iv_add");
        app.click("辨识评价审核");
        AddHazardActivity add = app.until(AddHazardActivity.class, 5000);
        // The audit entry opens the add screen with type 2, and the same type must come back in
        // the submitted form.
        assertEquals("2", add.getIntent().getStringExtra("hazards_type"));
        app.until(() -> app.texts().contains("临边无防护"), 5000);

        app.click("tv_submit");
        app.until(SafeHazardActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addHazards");
        assertEquals("2", sent.form.get("hazards_type"));
        // hazards_manage_list is sent as a JSON array string; its first element must carry the
        // prefilled row's ids, scores and measure unchanged.
        JSONObject item = new JSONArray(sent.form.get("hazards_manage_list")).getJSONObject(0);
        assertEquals("31", item.getString("hazards_id"));
        assertEquals("2", item.getString("hazards_type_id"));
        assertEquals("3", item.getString("l_score"));
        assertEquals("6", item.getString("e_score"));
        assertEquals("15", item.getString("c_score"));
        assertEquals("270", item.getString("sum_score"));
        assertEquals("设置防护栏杆并挂安全网", item.getString("operation"));
        assertEquals("添加成功", AppDriver.toast());
    }

    @Test
    public void anIdentificationNeedsACompleteHazardSource() {
        AppDriver app = openHazards();
        app.click("iv_add");
        app.click("辨识评价");
        AddHazardActivity add = app.until(AddHazardActivity.class, 5000);
        // a new identification starts empty
        assertEquals("1", add.getIntent().getStringExtra("hazards_type"));
        // A plain identification must not fetch the recent one, which is what keeps its row list
        // empty.
        assertNull(AppDriver.backend().last("getHazardsRecently"));
        app.click("tv_submit");
        // Submitting with no rows is refused first; once one blank row exists, the refusal names
        // it by its 1-based position, and nothing is sent in either case.
        assertEquals("至少添加一个危险源！", AppDriver.toast());
        app.click("ll_add_item");
        app.click("tv_submit");
        assertEquals("危险源1数据不完整", AppDriver.toast());
        assertNull(AppDriver.backend().last("addHazards"));
    }
}
