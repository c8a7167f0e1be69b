/*
 * Covers the design-document screens reached through 会审变更: creating a design change on chosen
 * buildings, its validation and failure handling, opening joint-review and change-basis details,
 * the design-manager check behind iv_manager, and photo-upload naming. designUnits builds the
 * getDesignUnitsProjectGroup answer. The manager id in it decides what iv_manager does: "1001"
 * opens the menu with 新建, and "1002" sends the user to DesignManagerActivity. designDocuments
 * waits for that request before returning, so the answer has been handled before any test taps the
 * manager icon.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.DesignChangeDependDetailActivity;
import com.mellania.ejianli.ui.DesignDocumentActivity;
import com.mellania.ejianli.ui.DesignManagerActivity;
import com.mellania.ejianli.ui.DesignUpPhotoActivity;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.JointTaskDetailActivity;
import com.mellania.ejianli.ui.NewJointChangeActivity;
import com.mellania.ejianli.ui.SelectHouseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Design documents: design changes and joint drawing reviews (设计变更/图纸会审). */
@RunWith(RobolectricTestRunner.class)
public class DesigndocTest {

    /** The project's design units, with the given user as design manager. */
    private static String designUnits(String managerId) {
        // Puts the given id in for %s. The payload lists a single design unit with no users.
        return """
                {"errcode":200,"msg":{"manager":{"user_id":"%s","name":"陈志远","unit_name":"示例工程监理有限公司"},
                 "units":[{"unit_id":"205","name":"示例设计院","users":[]}]}}
                """.formatted(managerId);
    }

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }

    /** Logs in and opens 工程互联 → 会审变更. */
    private static AppDriver designDocuments() {
        AppDriver app = AppDriver.loggedIn();
        app.click("工程互联");
        app.until(InProjectDetails.class, 5000);
        app.click("会审变更");
        app.until(DesignDocumentActivity.class, 5000);
        // Waits for the manager lookup, then gives its response 300 ms so iv_manager acts on it.
        app.until(() -> AppDriver.backend().last("getDesignUnitsProjectGroup") != null, 5000);
        app.run(300);
        return app;
    }

    /** As the design manager, opens the 新建 form from the manager menu. */
    private static AppDriver newDocumentForm() {
        AppDriver.backend().answer("getDesignUnitsProjectGroup", designUnits("1001"));
        AppDriver app = designDocuments();
        // The lookup names project group 301 as the last path segment.
        assertTrue(AppDriver.backend().last("getDesignUnitsProjectGroup").path.endsWith("/getDesignUnitsProjectGroup/301"));
        app.click("iv_manager");
        app.click("新建");
        app.until(NewJointChangeActivity.class, 5000);
        return app;
    }

    @Test
    public void designManagerRecordsADesignChangeOnChosenBuildings() {
        BackendStub backend = AppDriver.backend();
        // Three buildings, one of them with status 0. Only the first two are picked below.
        backend.answer("getProjects", """
                {"errcode":200,"msg":{"projects":[{"project_id":"501","name":"3号楼","type":1,"status":1},
                 {"project_id":"502","name":"5号楼","type":1,"status":0},{"project_id":"503","name":"地下车库","type":1,"status":1}]}}
                """);
        backend.answer("addDesignChange", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = newDocumentForm();

        app.type("edt_name", "地下室外墙防水变更");
        app.type("edt_desc", "防水卷材由3mm改为4mm");
        app.click("iv_add_house");
        app.until(SelectHouseActivity.class, 5000);
        app.until(() -> app.texts().contains("5号楼"), 5000);
        assertTrue(backend.last("getProjects").path.endsWith("/getProjects/301"));
        app.click("3号楼");
        app.click("5号楼");
        app.click("确定");
        app.until(NewJointChangeActivity.class, 5000);
        // The picked building names are shown joined by a comma, with no space.
        assertTrue(app.texts().contains("3号楼,5号楼"));

        app.click("rl_submit");
        app.until(DesignDocumentActivity.class, 5000);
        BackendStub.Request sent = backend.last("addDesignChange");
        assertEquals("POST", sent.method);
        // The request must carry exactly this authorization value.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertEquals("地下室外墙防水变更", sent.form.get("name"));
        assertEquals("防水卷材由3mm改为4mm", sent.form.get("desc"));
        // The ids of the two picked buildings are sent joined by a comma.
        assertEquals("501,502", sent.form.get("project_ids"));
        assertEquals("301", sent.form.get("project_group_id"));
        assertTrue(ShadowToast.showedToast("创建成功！"));
    }

    @Test
    public void aDesignChangeNeedsANameAndABuilding() {
        BackendStub backend = AppDriver.backend();
        // The failure answer is registered up front, so the one complete submit later in the test
        // is refused.
        backend.answer("addDesignChange", "{\"errcode\":500,\"msg\":\"error\"}");
        backend.answer("getProjects", """
                {"errcode":200,"msg":{"projects":[{"project_id":"501","name":"3号楼","type":1,"status":1}]}}
                """);
        AppDriver app = newDocumentForm();

        // Name is checked before buildings, and each failure shows its own toast.
        app.click("rl_submit");
        assertEquals("名称不能为空！", ShadowToast.getTextOfLatestToast());
        app.type("edt_name", "地下室外墙防水变更");
        app.click("rl_submit");
        assertEquals("请选择楼体！", ShadowToast.getTextOfLatestToast());
        app.run(300);
        // Neither refused submit sent a request.
        assertNull(backend.last("addDesignChange"));

        // a refused change keeps the form open
        app.click("iv_add_house");
        app.until(SelectHouseActivity.class, 5000);
        app.until(() -> app.texts().contains("3号楼"), 5000);
        app.click("3号楼");
        app.click("确定");
        app.until(NewJointChangeActivity.class, 5000);
        app.click("rl_submit");
        app.until(() -> ShadowToast.showedToast("创建失败！"), 5000);
        // After the failure toast the form stays open instead of returning to the list.
        assertTrue(app.current() instanceof NewJointChangeActivity);
    }

    @Test
    public void jointReviewOpensWithItsNotesAndDrawings() {
        BackendStub backend = AppDriver.backend();
        // Two joint reviews. The test opens the first one by name.
        backend.answer("getDesignJhLists", """
                {"errcode":200,"msg":{"checkings":[
                 {"jh_id":"81","jh_name":"结构施工图会审","create_user_name":"李静","speciaty_desc":"土建","finish_time":1717200000},
                 {"jh_id":"82","jh_name":"给排水施工图会审","create_user_name":"李静","speciaty_desc":"水暖","finish_time":1717200000}]}}
                """);
        backend.answer("getDesignJhDetail", """
                {"errcode":200,"msg":{"checking":{"jh_notes":"梁配筋与图纸说明不一致","mimes":[
                 {"mime_name":"结施-05.pdf","mime":"http://api.example/yygc/files/js05.pdf","type":"5","insert_time":"1717200000"}]}}}
                """);
        AppDriver app = designDocuments();
        app.until(() -> app.texts().contains("结构施工图会审"), 5000);
        // The review list is requested with project group 301 and then 1 in the path.
        assertTrue(backend.requests().stream().anyMatch(r -> r.path.endsWith("/getDesignJhLists/301/1")));

        app.click("结构施工图会审");
        app.until(JointTaskDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("梁配筋与图纸说明不一致"), 5000);
        // The detail request uses jh_id 81 followed by 1.
        assertTrue(backend.last("getDesignJhDetail").path.endsWith("/getDesignJhDetail/81/1"));
        assertTrue(app.texts().contains("结施-05.pdf"));
    }

    @Test
    public void whoIsNotTheDesignManagerIsSentToChooseOne() {
        AppDriver.backend().answer("getDesignUnitsProjectGroup", designUnits("1002"));
        AppDriver app = designDocuments();

        app.click("iv_manager");
        app.until(DesignManagerActivity.class, 5000);
    }

    @Test
    public void aManagerWhoseStatusCannotBeReloadedIsSentToChooseOne() {
        AppDriver app = newDocumentForm();
        // Replaced after the form has opened, so only the reload on returning to the list gets the
        // error.
        AppDriver.backend().answer("getDesignUnitsProjectGroup", "{\"errcode\":500,\"msg\":\"服务器异常\"}");
        app.back().until(DesignDocumentActivity.class, 5000);
        // Waits for that second lookup to be recorded before tapping.
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getDesignUnitsProjectGroup")).count() == 2, 5000);
        app.run(300);

        // After a failed reload, the manager icon sends even the earlier manager to choose one.
        app.click("iv_manager");
        app.until(DesignManagerActivity.class, 5000);
    }

    @Test
    public void aDesignChangeBasisOpensWithItsDescription() {
        BackendStub backend = AppDriver.backend();
        // An empty list for the other tab.
        backend.answer("getDesignBqqChanges", "{\"errcode\":200,\"msg\":{\"changes\":[]}}");
        backend.answer("getChanges", """
                {"errcode":200,"msg":{"changes":[{"change_id":"91","title":"屋面做法变更","project_name":"3号楼",
                 "publish_unit_name":"示例设计院","insert_time":"1717200000","status":"1"}]}}
                """);
        backend.answer("getChange", """
                {"errcode":200,"msg":{"change":{"desc":"屋面保温改为挤塑板","files":[
                 {"name":"屋面节点.dwg","mime":"http://api.example/yygc/files/wm.dwg","type":"6","insert_time":"1717200000"}]}}}
                """);
        AppDriver app = designDocuments();
        // btn_change switches to the change-basis list, which is requested with 301 and -1.
        app.click("btn_change");
        app.until(() -> app.texts().contains("屋面做法变更"), 5000);
        assertTrue(backend.last("getChanges").path.endsWith("/getChanges/301/-1"));

        app.click("屋面做法变更");
        app.until(DesignChangeDependDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("屋面保温改为挤塑板"), 5000);
        // The basis detail is fetched by change_id 91.
        assertTrue(backend.last("getChange").path.endsWith("/getChange/91"));
        assertTrue(app.texts().contains("屋面节点.dwg"));
    }

    @Test
    public void aPngPhotoIsUploadedUnderTheJpegNameItIsCompressedTo() throws Exception {
        AppDriver.backend().answer("addDesignChengeFile", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        app.addPicture("site.png", Color.GRAY);
        File png = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "site.png");
        Intent picked = new Intent().putExtra("change_id", "91").putExtra("type", "2")
                .putStringArrayListExtra("mSelectPath", new ArrayList<>(List.of(png.getPath())));
        app.open(DesignUpPhotoActivity.class, picked);
        app.type("et_name", "roof");
        app.click("确定");
        app.until(() -> AppDriver.backend().last("addDesignChengeFile") != null, 5000);
        // The file is uploaded under the typed name with a .jpg extension, not under the source
        // file's name.
        assertEquals(List.of("file=roof.jpg"), AppDriver.backend().last("addDesignChengeFile").files);
    }
}
