/*
 * Exercises the hidden-danger report screen and the safety-inspection screens. Each screen is
 * opened directly with the extras it expects, then the test checks what it shows, the requests it
 * records and the toasts it raises. Report tests share REPORT and openReport. Inspection tests
 * build their check detail with check() and open it with openCheck, which also asserts that the
 * detail was fetched by its id.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.jintai.hiddentrouble.HiddenTroubleDetailActivity;
import com.mellania.ejianli.ui.safemanager.SafeInspectionDetailActivity;
import com.mellania.ejianli.ui.safemanager.SafeInspectionPeopleActivity;
import com.mellania.ejianli.ui.safemanager.SafeJLSGInspectionActivity;
import com.mellania.ejianli.utils.ConstantUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/**
 * Safety inspections and hidden-danger troubleshooting (安全巡检 / 隐患排查).
 * Nothing in the app opens these screens; the inbox tabs that would (CommissionYHPCFragment,
 * CommissionAQJCFragment) were never added, so each test opens the screen those tabs open, with
 * the extras they pass.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenDangerTest {

    @Before
    public void setUp() {
        AppDriver.backend().clear();
        // The signature URL is built on ConstantUtils.base_url_host, so fetching the image reaches
        // the same backend and is recorded under "signatures", which the closing test waits for.
        AppDriver.backend().answer("getUserSignature",
                "{\"errcode\":200,\"msg\":{\"signature\":\"" + ConstantUtils.base_url_host + "/signatures/1001.png\"}}");
    }


    /** A hidden-danger report waiting for its responsible user, the logged-in 1001. */
    private static final String REPORT = """
            {"errcode":200,"msg":{"safety_danger_id":"77","title":"塔吊附着杆件锈蚀","content":"第三道附着锈蚀严重",
             "position":"2号塔吊","status":"1","danger_type":"2","duty_user":"1001","project_group_id":"301",
             "duty_project_name":"滨河花园一期","type_name":"起重机械","originate_unit_name":"示例置业有限公司"}}""";

    /** The hidden-danger tab of the inbox opens a report by its id. */
    private static AppDriver openReport() {
        AppDriver app = AppDriver.loggedIn();
        // The report id travels only as an intent extra; the detail request is expected to carry
        // it as the last path segment, as the first test checks.
        app.open(HiddenTroubleDetailActivity.class, new Intent().putExtra("safety_danger_id", "77"));
        app.until(() -> app.texts().contains("塔吊附着杆件锈蚀"), 5000);
        return app;
    }

    @Test
    public void responsibleUserClosesAReportThatIsNoHiddenDanger() {
        AppDriver.backend().answer("getjtSafetyDanger", REPORT);
        AppDriver.backend().answer("jtSafetyDangerPin", "{\"errcode\":200,\"msg\":\"ok\"}");
        AppDriver app = openReport();
        assertTrue(AppDriver.backend().last("getjtSafetyDanger").path.endsWith("/77"));
        assertTrue(app.texts().contains("未处理"));
        // The rectification block is expected visible for a status-1 report whose responsible user
        // is the one logged in.
        assertTrue(app.byId("ll_zhenggai").isShown());

        app.click("tv_no_hidden_trouble");
        app.click("iv_responsibility_qianming");
        // Signing first loads the stored signature; the extra 500 ms run lets the downloaded image
        // be applied before tv_output is tapped.
        app.until(() -> AppDriver.backend().last("signatures") != null, 5000).run(500);
        app.click("tv_output");
        app.until(() -> !(app.current() instanceof HiddenTroubleDetailActivity), 5000);

        BackendStub.Request sent = AppDriver.backend().last("jtSafetyDangerPin");
        assertEquals("77", sent.form.get("safety_danger_id"));
        assertEquals("5", sent.form.get("status"));
        assertEquals("2", sent.form.get("is_danger"));
        // The form's sign field must name one of the uploaded file parts, tying the signature
        // image to this request.
        assertTrue(sent.files.contains("files=" + sent.form.get("sign")));
        assertEquals("销项成功", AppDriver.toast());
    }

    @Test
    public void aHiddenDangerMustBeSentForRectificationNotClosed() {
        AppDriver.backend().answer("getjtSafetyDanger", REPORT);
        AppDriver app = openReport();
        // the report starts marked as a hidden danger
        app.click("tv_output");
        assertEquals("隐患不可直接销项", AppDriver.toast());
        app.click("tv_send");
        assertEquals("必须选择责任公司", AppDriver.toast());
        assertNull(AppDriver.backend().last("jtSafetyDangerPin"));
        assertNull(AppDriver.backend().last("jtSafetyDangerSend"));
    }

    @Test
    public void aSignatureReplyWithoutASignatureLetsTheUserDrawOne() {
        AppDriver.backend().answer("getjtSafetyDanger", REPORT);
        // An empty msg means the user has no stored signature, so tapping the signature box must
        // open the drawing screen instead.
        AppDriver.backend().answer("getUserSignature", "{\"errcode\":200,\"msg\":\"\"}");
        AppDriver app = openReport();
        app.click("iv_responsibility_qianming");
        app.until(BaseSignatureActivity.class, 5000);
    }

    /**
     * Fills the check-detail template: status goes in as a string, and signLists is pasted raw as
     * the last members of checkDetails, so callers must pass valid JSON member text such as
     * "checkSignLists":[],"beCheckSignLists":[].
     */
    private static String check(String status, String signLists) {
        return """
                {"errcode":200,"msg":{"checkDetails":{"check_id":"91","title":"基坑支护专项检查","describe":"检查支护桩位移",
                 "status":"%s","head_user":"1002","head_user_name":"王强","insert_unit_name":"示例置业有限公司",
                 "insert_sign":"","head_sign":"","excutors":"李娜","rectification_idea":"加密监测点",
                 %s}}}""".formatted(status, signLists);
    }

    /** The safety-inspection tab of the inbox opens a check by its id, with the inspection model. */
    private static AppDriver openCheck() {
        AppDriver app = AppDriver.loggedIn();
        app.open(SafeInspectionDetailActivity.class, new Intent().putExtra("model", "1").putExtra("check_id", "91"));
        app.until(() -> app.texts().contains("基坑支护专项检查"), 5000);
        // Fails the calling test right away if the detail was not asked for check 91.
        assertEquals("91", AppDriver.backend().last("getJtCheckDetails").query.get("check_id"));
        return app;
    }

    @Test
    public void aCheckerWhoStillOwesHisSignatureSignsTheCheck() {
        // Status 4, with user 1001 among the checkers but with an empty sign_mime, leaves that
        // user owing a signature; the other checker has already signed.
        AppDriver.backend().answer("getJtCheckDetails", check("4", """
                "checkSignLists":[{"sign_user":"1003","sign_user_name":"李娜","sign_mime":"http://api.example/s/1003.png"},
                 {"sign_user":"1001","sign_user_name":"陈志远","sign_mime":""}],
                "beCheckSignLists":[{"sign_user":"1005","sign_user_name":"赵磊","sign_mime":""}]"""));
        AppDriver.backend().answer("addJtCheckUserSign", "{\"errcode\":200,\"msg\":\"ok\"}");
        AppDriver app = openCheck();
        // Checker names are expected joined with 、 in list order, whether signed or not.
        assertTrue(app.texts().contains("李娜、陈志远"));

        app.click("iv_check_sign");
        app.until(() -> AppDriver.backend().last("addJtCheckUserSign") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addJtCheckUserSign");
        assertEquals("91", sent.form.get("check_id"));
        assertEquals("1", sent.form.get("sign_type"));
        // Exactly one file part, named sign, is expected alongside sign_type 1.
        assertEquals(1, sent.files.size());
        assertTrue(sent.files.get(0).startsWith("sign="));
        app.until(() -> "签字成功".equals(AppDriver.toast()), 5000);
    }

    @Test
    public void aPendingCheckIsNotSentWithoutItsSigners() {
        // replace swaps the head user to 1001; if the template's head_user text changed, replace
        // would leave it as is and the logged-in user would no longer be the head.
        AppDriver.backend().answer("getJtCheckDetails", check("1", "\"checkSignLists\":[],\"beCheckSignLists\":[]")
                .replace("\"head_user\":\"1002\"", "\"head_user\":\"1001\""));
        AppDriver app = openCheck();
        // the head user of a pending check deals with it
        assertEquals("发  送", ((android.widget.TextView) app.byId("tv_send")).getText().toString());
        app.click("tv_send");
        assertEquals("请选择检查签字人员！", AppDriver.toast());
        assertNull(AppDriver.backend().last("addJtCheckRecIdea"));
    }

    @Test
    public void aCheckWithoutAStatusIsStillListed() {
        // The list item carries no status member at all; it must still be rendered.
        AppDriver.backend().answer("getJtCheckLists", """
                {"errcode":200,"msg":{"totalPage":1,"taskLists":[{"check_id":"91","describe":"检查支护桩位移","check_date":"1715000000"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        // the safety-inspection list of checks (safe "1")
        app.open(SafeJLSGInspectionActivity.class, new Intent().putExtra("safe", "1"));
        app.until(() -> app.texts().contains("检查支护桩位移"), 5000);
        assertEquals("1", AppDriver.backend().last("getJtCheckLists").query.get("pageIndex"));
    }

    @Test
    public void checkersArePickedWhileAUnitHasNoPeople() {
        // Unit 202 has no users member; the picker must still list it and keep working for unit
        // 201.
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", """
                {"errcode":200,"msg":{"units":[{"unit_id":"201","name":"示例工程监理有限公司",
                 "users":[{"user_id":"1002","name":"王强"}]},{"unit_id":"202","name":"城建一公司"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        // the check's 检查签字人员 picker, as the check detail opens it
        app.open(SafeInspectionPeopleActivity.class, new Intent().putExtra("type", "3")
                .putExtra("internallyPiloting", "1").putExtra("insert_unit_type_id", "4"));
        app.until(() -> app.texts().contains("城建一公司"), 5000);
        SafeInspectionPeopleActivity picker = (SafeInspectionPeopleActivity) app.current();
        app.click("示例工程监理有限公司");
        app.until(() -> app.texts().contains("王强"), 5000);
        app.click("王强");
        app.click("tv_finish");
        assertTrue(picker.isFinishing());
        // The picked users come back as a serializable list in the finishing result; user_id
        // arrives as a JSON string and is read back as the number 1002.
        List<?> users = (List<?>) Shadows.shadowOf(picker).getResultIntent().getSerializableExtra("usersEntityList");
        assertEquals(1, users.size());
        assertEquals(1002, ((UserOfProject.MsgEntity.UnitsEntity.UsersEntity) users.get(0)).getUser_id());
    }
}
