/*
 * Robolectric tests for the special equipment and special-trade worker ledgers reached from the
 * company safety grid. safetyGrid() opens SafeManagerActivity right after login. Each ledger first
 * asks for unit 201, and a user saved with unit_type 1 can switch to a subsidiary through
 * ChooseUnitActivity, which reloads the ledger for that unit. The add forms check required fields
 * before sending; on success they return to the ledger, which reloads, and on a refusal they stay
 * open and show the server's msg. EQUIPMENTS is the one-item page that several tests reuse.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.jintai.AddSpecialEquipmentActivity;
import com.mellania.ejianli.ui.jintai.AddSpecialPersonActivity;
import com.mellania.ejianli.ui.jintai.ChooseUnitActivity;
import com.mellania.ejianli.ui.jintai.SpecialEquipmentDetailActivity;
import com.mellania.ejianli.ui.jintai.SpecialEquipmentMainActivity;
import com.mellania.ejianli.ui.jintai.SpecialPersonnelMainActivity;
import com.mellania.ejianli.ui.safemanager.SafeManagerActivity;
import com.mellania.ejianli.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register special equipment and special-trade personnel. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

    /**
     * Authorization expected on write requests after AppDriver.loggedIn().
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    /**
     * A single page holding one item; with totalPage 1 the ledger has nothing more to load.
     */
    private static final String EQUIPMENTS = """
            {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"equipments":[
              {"special_equipment_id":"51","number":"TC-2024-07","name":"塔式起重机","address":"3号楼北侧",
               "validity_period":"1735660800","is_alarm":"0"}]}}
            """;

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }


    /** Home, then the company safety management grid (公司管理 → 安全管理 opens it with no extras). */
    private AppDriver safetyGrid() {
        AppDriver app = AppDriver.loggedIn();
        // Opening the grid directly skips navigating the home menu.
        app.open(SafeManagerActivity.class, null);
        return app;
    }

    @Test
    public void newEquipmentIsRegisteredAndTheLedgerReloads() {
        AppDriver.backend().answer("getEquipments", EQUIPMENTS);
        AppDriver app = safetyGrid();
        app.click("特种设备管理");
        app.until(SpecialEquipmentMainActivity.class, 5000);
        app.until(() -> app.texts().contains("塔式起重机"), 5000);
        BackendStub.Request list = AppDriver.backend().last("getEquipments");
        // With no unit chosen, the ledger asks for unit 201 and its first page, pageIndex 1.
        assertEquals("201", list.query.get("unit_id"));
        assertEquals("1", list.query.get("pageIndex"));
        assertTrue(app.texts().contains("设备编号:TC-2024-07"));

        app.click("iv_base_right1");
        app.until(AddSpecialEquipmentActivity.class, 5000);
        app.type("et_name", "施工升降机").type("et_number", "SC-2024-02").type("et_address", "5号楼东侧");
        // Tapping the date field opens a picker whose tv_submit confirms it and fills
        // tv_validity_period; 提交 below is the form's own submit.
        app.click("tv_validity_period").click("tv_submit");
        // The picked date depends on the day the test runs, so it is read back and converted with
        // TimeTools.createTime for the comparison below.
        String picked = ((android.widget.TextView) app.byId("tv_validity_period")).getText().toString();
        // Clearing here drops the first getEquipments request, so the wait below sees only the
        // reload after submitting; the add answer is then registered again.
        AppDriver.backend().clear();
        AppDriver.backend().answer("addEquipment", "{\"errcode\":200,\"msg\":{}}");
        app.click("提交");
        app.until(SpecialEquipmentMainActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getEquipments") != null, 5000);

        BackendStub.Request sent = AppDriver.backend().last("addEquipment");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("施工升降机", sent.form.get("name"));
        assertEquals("SC-2024-02", sent.form.get("number"));
        assertEquals("5号楼东侧", sent.form.get("address"));
        assertEquals(com.mellania.ejianli.utils.TimeTools.createTime(picked), sent.form.get("validity_period"));
        assertEquals("提交成功", AppDriver.toast());
    }

    @Test
    public void equipmentWithoutValidityPeriodIsNotSent() {
        AppDriver app = safetyGrid();
        app.open(AddSpecialEquipmentActivity.class, null);
        // Validation runs in field order: an empty form fails on the name, and once name, number
        // and address are filled it fails on the validity period.
        app.click("提交");
        assertEquals("设备名称不能为空", AppDriver.toast());
        app.type("et_name", "施工升降机").type("et_number", "SC-2024-02").type("et_address", "5号楼东侧");
        app.click("提交");
        assertEquals("保养有效期不能为空", AppDriver.toast());
        // run(300) gives any request time to be recorded before the test asserts that none was
        // sent.
        app.run(300);
        assertNull(AppDriver.backend().last("addEquipment"));
        assertTrue(app.current() instanceof AddSpecialEquipmentActivity);
    }

    @Test
    public void equipmentDetailRenewsTheValidityPeriod() {
        AppDriver.backend().answer("getEquipments", EQUIPMENTS);
        // The history entry's user name gives the detail screen a text to wait for once the answer
        // has been rendered.
        AppDriver.backend().answer("getEquipment", """
                {"errcode":200,"msg":{"equipment":{"special_equipment_id":"51","number":"TC-2024-07","name":"塔式起重机",
                 "address":"3号楼北侧","validity_period":"1735660800","is_alarm":"1","histories":[
                 {"update_time":"1704038400","update_user_name":"王磊","validity_period":"1735660800"}]}}}
                """);
        AppDriver.backend().answer("updateEquipmentValidityPeriod", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = safetyGrid();
        app.click("特种设备管理");
        app.until(() -> app.texts().contains("塔式起重机"), 5000);
        app.click("塔式起重机");
        app.until(SpecialEquipmentDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("王磊"), 5000);
        assertTrue(AppDriver.backend().last("getEquipment").path.endsWith("/getEquipment/51"));
        // is_alarm "1" in the detail answer makes the alarm icon visible.
        assertTrue(app.byId("iv_is_alarm").isShown());

        // 重置 opens the date picker and tv_submit confirms it at its default, which the check below
        // expects to be the current moment.
        app.click("重置").click("tv_submit");
        app.until(() -> AppDriver.backend().last("updateEquipmentValidityPeriod") != null, 5000).run(300);
        BackendStub.Request sent = AppDriver.backend().last("updateEquipmentValidityPeriod");
        assertEquals("PUT", sent.method);
        assertEquals("51", sent.form.get("special_equipment_id"));
        long sentTime = Long.parseLong(sent.form.get("validity_period"));
        // currentTimeMillis is divided by 1000 to compare in seconds, and the 120-second margin
        // allows for the test's own running time.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - sentTime) < 120);
        assertEquals("更新成功", AppDriver.toast());
    }

    @Test
    public void groupUserSeesTheChosenSubsidiarysLedger() {
        AppDriver.backend().answer("getUnitsByType", """
                {"errcode":200,"msg":{"units":[{"unit_id":"205","name":"示例建设一公司"},{"unit_id":"206","name":"示例建设二公司"}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        // unit_type 1 is saved before the grid opens, so the ledger offers the ll_unit chooser for
        // subsidiaries.
        SpUtils.getInstance(app.current()).save("unit_type", "1");
        app.open(SafeManagerActivity.class, null);
        app.click("特种设备管理");
        app.until(SpecialEquipmentMainActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getEquipments") != null, 5000);
        assertEquals("201", AppDriver.backend().last("getEquipments").query.get("unit_id"));

        app.click("ll_unit");
        app.until(ChooseUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("示例建设二公司"), 5000);
        // The unit list is requested with the path segments 7 and the user's unit 201.
        assertTrue(AppDriver.backend().last("getUnitsByType").path.endsWith("/getUnitsByType/7/201"));
        app.click("示例建设二公司").click("确定");
        app.until(SpecialEquipmentMainActivity.class, 5000);
        // The reload after choosing is detected when unit_id changes to 206, the second company's
        // id.
        app.until(() -> "206".equals(AppDriver.backend().last("getEquipments").query.get("unit_id")), 5000);
        assertEquals("示例建设二公司", ((android.widget.TextView) app.byId("tv_unit")).getText().toString());
    }

    @Test
    public void aSubsidiaryWithSeveralPagesOfWorkersLoadsTheNextPage() {
        AppDriver.backend().answer("getUnitsByType", """
                {"errcode":200,"msg":{"units":[{"unit_id":"205","name":"示例建设一公司"},{"unit_id":"206","name":"示例建设二公司"}]}}
                """);
        AppDriver.backend().answer("getSpeWorkUsers", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"users":[
                  {"special_work_user_id":"61","name":"赵强","titile":"电焊工","certificate_number":"T-3301",
                   "certificate_validity_period":"1735660800","is_warning":"0"}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        SpUtils.getInstance(app.current()).save("unit_type", "1");
        app.open(SafeManagerActivity.class, null);
        app.click("特种作业人员管理");
        app.until(SpecialPersonnelMainActivity.class, 5000);
        app.until(() -> app.texts().contains("赵强"), 5000);
        // one page only: nothing more to load
        assertTrue(app.texts().contains("已加载全部"));

        // Builds 20 workers with ids 701 to 720 named 工人1 to 工人20, a full first page of a
        // 25-record, two-page result.
        StringBuilder users = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            users.append(i == 1 ? "" : ",").append("{\"special_work_user_id\":\"").append(700 + i)
                    .append("\",\"name\":\"工人").append(i).append("\",\"titile\":\"架子工\",\"certificate_validity_period\":\"1735660800\",\"is_warning\":\"0\"}");
        }
        // The answer is replaced before the unit is chosen, so the reload for unit 206 gets the
        // two-page result.
        AppDriver.backend().answer("getSpeWorkUsers",
                "{\"errcode\":200,\"msg\":{\"totalRecorder\":25,\"curPage\":1,\"totalPage\":2,\"users\":[" + users + "]}}");
        app.click("ll_unit");
        app.until(ChooseUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("示例建设二公司"), 5000);
        app.click("示例建设二公司").click("确定");
        app.until(SpecialPersonnelMainActivity.class, 5000);
        app.until(() -> app.texts().contains("工人1"), 5000);
        assertEquals("206", AppDriver.backend().last("getSpeWorkUsers").query.get("unit_id"));

        // 25 workers: pulled up past the end of the list, the next page is asked for
        for (int i = 0; i < 4 && !"2".equals(AppDriver.backend().last("getSpeWorkUsers").query.get("pageIndex")); i++) {
            app.drag(app.byId("xlv_special_personnel"), -2000).run(300);
        }
        assertEquals("2", AppDriver.backend().last("getSpeWorkUsers").query.get("pageIndex"));
        // Loading the next page keeps the chosen unit 206.
        assertEquals("206", AppDriver.backend().last("getSpeWorkUsers").query.get("unit_id"));
    }

    @Test
    public void specialTradeWorkerIsRegistered() {
        AppDriver.backend().answer("getSpeWorkUsers", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"users":[
                  {"special_work_user_id":"61","name":"赵强","titile":"电焊工","certificate_number":"T-3301",
                   "certificate_validity_period":"1735660800","is_warning":"0"}]}}
                """);
        AppDriver.backend().answer("addSpeWorkUser", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = safetyGrid();
        app.click("特种作业人员管理");
        app.until(SpecialPersonnelMainActivity.class, 5000);
        app.until(() -> app.texts().contains("赵强"), 5000);
        assertEquals("201", AppDriver.backend().last("getSpeWorkUsers").query.get("unit_id"));

        app.click("iv_base_right1");
        app.until(AddSpecialPersonActivity.class, 5000);
        app.type("et_name", "孙丽").type("et_certificate_number", "T-4410").type("et_titile", "架子工")
                .type("et_age", "35").type("et_phone", "13700000000");
        // Choosing 女 is sent as sex 1.
        app.click("女");
        app.click("tv_certificate_validity_period").click("tv_submit");
        app.click("提交");
        app.until(SpecialPersonnelMainActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("addSpeWorkUser");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("孙丽", sent.form.get("name"));
        assertEquals("T-4410", sent.form.get("certificate_number"));
        assertEquals("架子工", sent.form.get("titile"));
        assertEquals("1", sent.form.get("sex"));
        assertEquals("35", sent.form.get("age"));
        assertEquals("13700000000", sent.form.get("phone"));
        // Only digits are checked, because the picked date depends on the day the test runs.
        assertTrue(sent.form.get("certificate_validity_period").matches("\\d+"));
    }

    @Test
    public void refusedWorkerStaysOnTheFormWithTheServersMessage() {
        // The server's msg text is expected to come back as the toast.
        AppDriver.backend().answer("addSpeWorkUser", "{\"errcode\":500,\"msg\":\"资格证书编号已存在\"}");
        AppDriver app = safetyGrid();
        app.open(AddSpecialPersonActivity.class, null);
        app.type("et_name", "孙丽").type("et_certificate_number", "T-4410").type("et_titile", "架子工")
                .type("et_age", "35").type("et_phone", "13700000000");
        app.click("tv_certificate_validity_period").click("tv_submit");
        app.click("提交");
        app.until(() -> AppDriver.backend().last("addSpeWorkUser") != null, 5000).run(300);

        assertEquals("资格证书编号已存在", AppDriver.toast());
        // With no sex tapped, the form sends sex 0.
        assertEquals("0", AppDriver.backend().last("addSpeWorkUser").form.get("sex"));
        assertTrue(app.current() instanceof AddSpecialPersonActivity);
    }
}
