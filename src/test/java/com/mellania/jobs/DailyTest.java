/*
 * Robolectric tests of the daily quality inspection screens, driven through AppDriver against
 * BackendStub answers. setUp logs in a leader and supplies two inspection types. Tests reach the
 * list through openDaily's menu path or open the detail screen directly with an inspection id.
 * record(status) builds the detail answer for inspection 61 with a chosen status. Checks read
 * AppDriver.toast() and the form, file and query parts of recorded requests.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.dailymanager.CommandCenterActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityManagerActivity;
import com.mellania.ejianli.ui.qualitymanager.dailyinspection.AddDailyinspectionActivity;
import com.mellania.ejianli.ui.qualitymanager.dailyinspection.DailyInspectionDetailActivity;
import com.mellania.ejianli.ui.qualitymanager.dailyinspection.DailyinspectionMainActivity;
import com.mellania.ejianli.utils.ConstantUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Daily quality inspection (日常检查): record, send, reply, search. */
@RunWith(RobolectricTestRunner.class)
public class DailyTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.backend().clear();
        // a leader of the supervision company: 公司管理 is in the leader menu, and leaders may add records
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8);
        // replaceFirst needs the exact text "leader": "0", spacing included; if it is not found
        // the user stays a non-leader and openDaily cannot find 公司管理.
        AppDriver.backend().answer("login", login.replaceFirst("\"leader\": \"0\"", "\"leader\": \"1\""));
        AppDriver.backend().answer("getjtQualityDailyTypes", """
                {"errcode":200,"msg":{"types":[{"safety_environment_inspection_type_id":"7","type_name":"模板工程"},
                 {"safety_environment_inspection_type_id":"8","type_name":"钢筋工程"}]}}""");
    }


    /**
     * Builds the detail answer for inspection 61 with the given status; status "1" is shown as
     * 未处理.
     */
    private static String record(String status) {
        return """
                {"errcode":200,"msg":{"safety_environment_inspection_id":"61","title":"3号楼楼梯间模板拼缝过大",
                 "content":"拼缝超过2mm","position":"3号楼2层","status":"%s","environment_inspection_type":"2",
                 "project_group_id":"301","internal_control":1,"duty_user":"1001","duty_user_name":"陈志远",
                 "change_user":"1003","type_name":"模板工程","originate_time":"1715000000"}}""".formatted(status);
    }

    /** Home, leader menu 公司管理, 质量, 日常检查. */
    private AppDriver openDaily() {
        AppDriver app = AppDriver.loggedIn();
        app.click("公司管理");
        app.until(CommandCenterActivity.class, 5000);
        // The label holds inner spaces exactly as displayed, and click matches that text.
        app.click("质    量");
        app.until(QualityManagerActivity.class, 5000);
        app.click("日常检查");
        app.until(DailyinspectionMainActivity.class, 5000);
        return app;
    }

    @Test
    public void responsibleUserSignsAndClosesAnUnhandledInspection() {
        AppDriver.backend().answer("getjtQualityDailys", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"environmentInspections":[
                 {"safety_environment_inspection_id":"61","title":"3号楼楼梯间模板拼缝过大","status":"1",
                  "type_name":"模板工程","duty_user_name":"陈志远","originate_unit_name":"示例工程监理有限公司",
                  "originate_time":"1715000000"}]}}""");
        AppDriver.backend().answer("getjtQualityDaily", record("1"));
        // The signature URL is on the app's own host, so the image fetch reaches the stub and is
        // recorded as "signatures", which the test waits for.
        AppDriver.backend().answer("getUserSignature",
                "{\"errcode\":200,\"msg\":{\"signature\":\"" + ConstantUtils.base_url_host + "/signatures/1001.png\"}}");
        AppDriver.backend().answer("jtQualityDailyPin", "{\"errcode\":200,\"msg\":\"ok\"}");
        AppDriver app = openDaily();
        app.until(() -> app.texts(true).contains("3号楼楼梯间模板拼缝过大"), 5000);
        // the first tab lists the unit's own (internal) inspections, first the ones being edited
        assertTrue(AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getjtQualityDailys")
                && "1".equals(r.query.get("internal_control")) && "-1".equals(r.query.get("status"))
                && "1".equals(r.query.get("pageIndex"))));

        app.click("3号楼楼梯间模板拼缝过大");
        DailyInspectionDetailActivity detail = app.until(DailyInspectionDetailActivity.class, 5000);
        assertEquals("61", detail.getIntent().getStringExtra("safety_environment_inspection_id"));
        app.until(() -> app.texts().contains("3号楼2层"), 5000);
        assertTrue(app.texts().contains("3号楼楼梯间模板拼缝过大"));
        // The detail is fetched by path, with the id as the last segment.
        assertTrue(AppDriver.backend().last("getjtQualityDaily").path.endsWith("/61"));
        // the responsible user may send it on for rectification or close it at once
        assertTrue(app.byId("tv_send").isShown());
        assertTrue(app.byId("tv_output").isShown());

        // Tapping the signature image loads the user's signature; the extra 500 ms lets it arrive
        // before closing.
        app.click("iv_responsibility_qianming");
        app.until(() -> AppDriver.backend().last("signatures") != null, 5000).run(500);
        app.click("tv_output");
        // An empty closing opinion is refused locally with a toast.
        app.click("tv_submit");
        assertEquals("销项意见不能为空", AppDriver.toast());
        app.type("et_reason", "整改到位，同意销项");
        app.click("tv_submit");

        app.until(() -> !(app.current() instanceof DailyInspectionDetailActivity), 5000);
        BackendStub.Request sent = AppDriver.backend().last("jtQualityDailyPin");
        assertEquals("61", sent.form.get("safety_environment_inspection_id"));
        // Closing sends status 5 with the opinion; sign is a .png file name, also uploaded as a
        // "files=<name>" part.
        assertEquals("5", sent.form.get("status"));
        assertEquals("整改到位，同意销项", sent.form.get("opinion"));
        assertTrue(sent.form.get("sign").endsWith(".png"));
        assertTrue(sent.files.contains("files=" + sent.form.get("sign")));
        assertEquals("销项成功", AppDriver.toast());
    }

    @Test
    public void aDraftNeedsOnlyItsTitleButSubmittingNeedsTheType() {
        AppDriver.backend().answer("jtQualityDailyAdd", "{\"errcode\":200,\"msg\":\"保存成功\"}");
        AppDriver app = openDaily();
        app.click("ll_add");
        app.until(AddDailyinspectionActivity.class, 5000);
        // The submit button needs a type, while saving a draft needs only the title; neither sends
        // a request here.
        app.click("tv_subimt");
        assertEquals("必须选择类型", AppDriver.toast());
        app.click("tv_save");
        assertEquals("标题不能为空", AppDriver.toast());
        assertNull(AppDriver.backend().last("jtQualityDailyAdd"));

        app.type("et_title", "5号楼外架拉结点缺失");
        app.click("tv_save");
        app.until(DailyinspectionMainActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("jtQualityDailyAdd");
        // A draft is saved with status -1 and carries no signature.
        assertEquals("-1", sent.form.get("status"));
        assertEquals("5号楼外架拉结点缺失", sent.form.get("title"));
        assertFalse(sent.form.containsKey("sign"));
        assertEquals("保存成功", AppDriver.toast());
    }

    @Test
    public void anUnhandledInspectionIsNotSentWithoutARectifier() {
        AppDriver.backend().answer("getjtQualityDaily", record("1"));
        AppDriver app = AppDriver.loggedIn();
        // as the list opens a record that is not being edited
        app.open(DailyInspectionDetailActivity.class, new android.content.Intent()
                .putExtra("safety_environment_inspection_id", "61"));
        app.until(() -> app.texts().contains("未处理"), 5000);
        // An unhandled record shows the rectification section, but sending it with no rectifier
        // chosen is stopped by a toast, with no request.
        assertTrue(app.byId("ll_zhenggai").isShown());
        app.click("tv_send");
        assertEquals("请选择整改人", AppDriver.toast());
        assertNull(AppDriver.backend().last("jtQualityDailySend"));
    }
}
