/*
 * Tests of the modeling screen, where buildings are listed, added, renamed, deleted and linked to
 * a contracting unit. modeling() queues one building (project_id 11) and two units, logs in and
 * opens the list. nameField finds a building's EditText by its current text. Saves post a JSON
 * body that the tests read: addProjects and updateProjects are compared as strings, deleteProjects
 * as an array.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.ModelingListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

/** Set up the project's buildings/units (建模) and assign a contractor to each. */
@RunWith(RobolectricTestRunner.class)
public class BimTest {

    /**
     * The building's project_id 11 reappears in update bodies, delete arrays and the unit-link
     * path.
     */
    private static final String ONE_BUILDING = """
            {"errcode":200,"msg":{"count":1,"houseBuildings":[
              {"project_group_id":301,"project_id":11,"name":"1号楼体","type":1,"status":0}]}}""";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }

    /**
     * Waits for the units request as well as the screen, since picking a contractor needs that
     * list.
     */
    private static AppDriver modeling() {
        AppDriver.backend().answer("getProjectsGroupBy", ONE_BUILDING);
        AppDriver.backend().answer("getAllPackageUnits", """
                {"errcode":200,"msg":{"units":[
                  {"unit_id":"501","type":"2","name":"华建总承包公司"},
                  {"unit_id":"502","type":"4","name":"示例工程监理有限公司"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_model");
        app.until(ModelingListActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getAllPackageUnits") != null, 5000).run(300);
        return app;
    }

    /**
     * Matches EditTexts by exact text anywhere in the window; when none matches it fails with the
     * visible texts, so calling it alone asserts that a row exists.
     */
    private static EditText nameField(AppDriver app, String name) {
        for (EditText field : AppDriver.all(app.current().getWindow().getDecorView(), EditText.class)) {
            if (field.getText().toString().equals(name)) {
                return field;
            }
        }
        throw new AssertionError("no building " + name + ": " + app.texts());
    }

    @Test
    public void addsAndRenamesBuildingsInOneSave() throws Exception {
        AppDriver.backend().answer("addProjects", "{\"errcode\":200,\"msg\":\"保存成功\"}");
        AppDriver app = modeling();
        // The list is fetched for the session's project group, given in the path.
        assertTrue(AppDriver.backend().last("getProjectsGroupBy").path.endsWith("/getProjectsGroupBy/301"));
        assertTrue(app.byText("1号楼体").isShown());

        // 编辑 enters edit mode and 楼体 adds a row; the test expects it named 2号楼体, one past the
        // single existing building.
        app.click("编辑").click("楼体");
        nameField(app, "2号楼体");
        nameField(app, "1号楼体").setText("A座");
        app.click("保存");
        app.until(() -> AppDriver.backend().last("addProjects") != null, 5000).run(300);

        BackendStub.Request sent = AppDriver.backend().last("addProjects");
        assertEquals("POST", sent.method);
        JSONObject body = new JSONObject(sent.json);
        assertEquals("301", body.getString("project_group_id"));
        // A new row carries only type and name; an existing one carries its project_id and new
        // name.
        assertEquals("[{type=1, name='2号楼体'}]", body.getString("addProjects"));
        assertEquals("[{project_id=11, name='A座'}]", body.getString("updateProjects"));
        assertEquals(0, body.getJSONArray("deleteProjects").length());
        // AppDriver lists toasts among the texts with a "toast: " prefix.
        assertTrue(app.texts().contains("toast: 保存成功"));
        // After a successful save the screen leaves edit mode and hides the tab bar.
        assertTrue(app.texts().contains("编辑"));
        assertFalse(app.byId("ll_select_tab").isShown());
    }

    @Test
    public void assignsAContractorToABuilding() {
        AppDriver.backend().answer("updateProjectUnit", "{\"errcode\":200,\"msg\":\"ok\"}");
        AppDriver app = modeling();

        // Tapping a building's name opens the unit picker, which lists the type 2 unit but not the
        // type 4 one.
        app.click(nameField(app, "1号楼体"));
        app.until(() -> app.texts().contains("华建总承包公司"), 5000);
        assertFalse(app.texts().contains("示例工程监理有限公司"));
        app.click("华建总承包公司").click("确定");
        app.until(() -> AppDriver.backend().last("updateProjectUnit") != null, 5000).run(300);

        BackendStub.Request sent = AppDriver.backend().last("updateProjectUnit");
        // Linking uses PUT with the building id and unit id in the path: 11 and 501.
        assertEquals("PUT", sent.method);
        assertTrue(sent.path.endsWith("/updateProjectUnit/11/501"));
        assertTrue(app.texts().contains("toast: 挂接成功"));
    }

    @Test
    public void aNewBuildingMayNotTakeAnExistingName() {
        AppDriver app = modeling();
        app.click("编辑").click("楼体");
        // A new row renamed to an existing building's name.
        nameField(app, "2号楼体").setText("1号楼体");
        app.click("保存").run(300);

        // The duplicate is refused before any request is made.
        assertTrue(app.texts().contains("toast: 当前新建的楼名不能重复"));
        assertNull(AppDriver.backend().last("addProjects"));
    }

    @Test
    public void aDeletedBuildingIsSentWithTheSave() throws Exception {
        AppDriver.backend().answer("addProjects", "{\"errcode\":200,\"msg\":\"保存成功\"}");
        AppDriver app = modeling();
        // The delete icon asks for confirmation; 是 removes the row at once.
        app.click("编辑").click("iv_delete").click("是");
        assertFalse(app.texts().contains("1号楼体"));
        app.click("保存");
        app.until(() -> AppDriver.backend().last("addProjects") != null, 5000);

        JSONObject body = new JSONObject(AppDriver.backend().last("addProjects").json);
        // The removed building's id goes into deleteProjects, and with no new rows addProjects is
        // an empty list.
        assertEquals(11, body.getJSONArray("deleteProjects").getInt(0));
        assertEquals("[]", body.getString("addProjects"));
    }

    @Test
    public void aDeletedBuildingIsNotSentAgainWithTheNextSave() throws Exception {
        AppDriver.backend().answer("addProjects", "{\"errcode\":200,\"msg\":\"保存成功\"}");
        AppDriver app = modeling();
        app.click("编辑").click("iv_delete").click("是");
        // An empty list for the reload after saving, so the deleted building does not come back.
        AppDriver.backend().answer("getProjectsGroupBy", "{\"errcode\":200,\"msg\":{\"count\":0,\"houseBuildings\":[]}}");
        app.click("保存");
        app.until(() -> AppDriver.backend().last("addProjects") != null, 5000).run(300);

        app.click("编辑").click("楼体").click("保存");
        // Waits for a second addProjects request, since last() would otherwise return the first
        // one.
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("addProjects")).count() == 2, 5000);
        JSONObject body = new JSONObject(AppDriver.backend().last("addProjects").json);
        // The first save's deletion is not carried into later saves.
        assertEquals(0, body.getJSONArray("deleteProjects").length());
    }

    @Test
    public void theModelEntryIsOnlyForOwnersAndSupervisors() throws Exception {
        // a general contractor's user (unit type 2)
        AppDriver.backend().answer("login", Files.readString(Path.of("stubs/server/data/login.json"))
                .replace("\"unit_type\": 4", "\"unit_type\": 2"));
        AppDriver app = AppDriver.loggedIn();

        // The model entry is hidden for unit type 2.
        assertFalse(app.byId("iv_model").isShown());
    }
}
