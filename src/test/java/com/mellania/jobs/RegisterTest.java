/*
 * Walks account registration through the app under Robolectric: unit type, company search and
 * title, personal data confirmed by an SMS code, then certificate pictures and submission,
 * checking the form and files sent to registerUser or applyUserAgain. setUp clears the backend and
 * installs answers for unit types, user types and the unit search, and tests that need other data
 * override them before starting. toPersonalData and toPictures share the route, and smsCode reads
 * the code back from the log, so the code button must be pressed and the app run before it is
 * called.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.Registered;
import com.mellania.ejianli.ui.UserRegistedImageActivity;
import com.mellania.ejianli.ui.UserRegisteredActivity;
import com.mellania.ejianli.ui.register.CustomUserTitleActivity;
import com.mellania.ejianli.utils.MD5Utils;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Register a new account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        AppDriver.backend().clear();
        // Type 1 is offered so that toPersonalData can check it is left out of the list.
        AppDriver.backend().answer("getUnitTypes", """
                {"errcode":200,"msg":{"unitTypes":[
                  {"unit_type_id":"1","unit_type_name":"集团公司"},
                  {"unit_type_id":"2","unit_type_name":"总包单位"},
                  {"unit_type_id":"4","unit_type_name":"监理单位"}]}}""");
        // Each user type carries a leader flag; the supervisor title chosen in most tests has 0,
        // which the form sends as leader.
        AppDriver.backend().answer("getUserTypes", """
                {"errcode":200,"msg":{"userTypes":[
                  {"user_type_id":"1","name":"总监理工程师","leader":1},
                  {"user_type_id":"2","name":"监理工程师","leader":0},
                  {"user_type_id":"3","name":"监理员","leader":0}]}}""");
        // One company, not a department, answers the unit search in these tests.
        AppDriver.backend().answer("findUnits", """
                {"errcode":200,"msg":{"units":[{"unit_id":"201","name":"示例工程监理有限公司","is_department":0}]}}""");
    }

    /** The code the SMS stand-in made for the phone (it logs it in place of sending an SMS). */
    private static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // Reads only the newest SMSSDK log entry and expects the phone followed by a four-digit
        // code; a missing match fails through assertTrue.
        Matcher m = Pattern.compile(phone + ": (\\d{4})").matcher(logs.get(logs.size() - 1).msg);
        assertTrue(m.find());
        return m.group(1);
    }

    /** Picks a picture for the image view from the gallery, as the gallery app hands it back. */
    static void pickPicture(AppDriver app, String imageView) throws IOException {
        // The file picked for a view is later sent named after that view, as iv_identity_card1.png
        // in the submit checks.
        app.click(imageView).click("相册").picture(imageView);
    }

    /** From Login through the unit type, the unit and the title, to the personal-data screen. */
    private static AppDriver toPersonalData(String title) {
        // Starts at Login with no extras.
        AppDriver app = AppDriver.start(Login.class, null);
        app.click("tv_regist");
        app.until(Registered.class, 5000);
        app.until(() -> app.texts().contains("监理单位"), 5000);
        assertTrue("types 1, 7 and 8 are registered under 开发商", !app.texts().contains("集团公司"));

        app.click("监理单位");
        app.until(CustomUserTitleActivity.class, 5000);
        // Typing the key triggers the unit search; the request's key is checked later.
        app.type("et_company", "示例");
        app.until(() -> app.texts().contains("示例工程监理有限公司"), 5000);
        app.click("示例工程监理有限公司");
        app.until(() -> app.texts().contains(title), 5000);
        app.click(title);
        return app;
    }

    /** The supervisor 李明 fills the personal data with the SMS code and reaches the certificate pictures. */
    private static AppDriver toPictures() {
        AppDriver app = toPersonalData("监理员");
        app.click("btn_next");
        app.until(UserRegisteredActivity.class, 5000);

        app.type("et_name_regist", "李明").type("et_born_number_regist", "110101199001011234").click("rb_man");
        // The short run lets the code request write its log line before smsCode reads it.
        app.type("et_phone_number", "13900001111").click("btn_check_number").run(300);
        app.type("et_check_number", smsCode("13900001111"));
        // The password goes out as its MD5Utils.encode hash, as the submit test checks.
        app.type("et_password", "abc123").type("et_password2", "abc123").click("btn_next");
        app.until(UserRegistedImageActivity.class, 5000);
        return app;
    }

    @Test
    public void withNoPictureChosenTheIdentityCardImageShownIsSent() throws Exception {
        AppDriver app = toPictures();
        app.click("btn_submit");
        app.until(() -> AppDriver.backend().last("registerUser") != null, 5000);
        // Without a gallery pick the form still sends identity_card1, named identity_card1.png
        // without the iv_ prefix a pick gives.
        assertEquals("[identity_card1=identity_card1.png]", AppDriver.backend().last("registerUser").files.toString());
    }

    @Test
    public void aNewSupervisorRegistersWithSmsCodeAndIsSentToLogin() throws Exception {
        AppDriver app = toPictures();
        pickPicture(app, "iv_identity_card1");
        app.click("btn_submit");
        app.until(() -> AppDriver.backend().last("registerUser") != null, 5000);
        // Waits for the request first, then for the return to Login after the success answer.
        app.until(Login.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("registerUser");
        assertEquals("POST", sent.method);
        assertEquals("13900001111", sent.form.get("phone"));
        assertEquals("李明", sent.form.get("name"));
        assertEquals("110101199001011234", sent.form.get("identity_code"));
        // rb_man is sent as sex 1.
        assertEquals("1", sent.form.get("sex"));
        assertEquals("201", sent.form.get("unit_id"));
        // user_type_id 3 and leader 0 come from the getUserTypes row of the chosen title.
        assertEquals("3", sent.form.get("user_type_id"));
        assertEquals("0", sent.form.get("leader"));
        assertEquals(MD5Utils.encode("abc123"), sent.form.get("password"));
        assertEquals("[identity_card1=iv_identity_card1.png]", sent.files.toString());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The user types were requested with the chosen unit type 4 as the last path segment.
        assertEquals("4", AppDriver.backend().last("getUserTypes").path.replaceAll(".*/", ""));
        assertEquals("示例", AppDriver.backend().last("findUnits").query.get("key"));
    }

    @Test
    public void aRejectedUserAppliesAgainWithTheSameAccount() throws Exception {
        // A login answer with status 2 and a reject_reason makes the login screen show the reason
        // and offer to apply again.
        AppDriver.backend().answer("login", """
                {"errcode":200,"msg":{"user":{"user_id":1002,"loginid":"liming","name":"李明","sex":"1",
                  "identity_code":"110101199001011234","user_type_id":3,"title":"监理员","level":3,"status":2,
                  "reject_reason":"证件不清晰","unit_id":201,"unit_type":4,"unit_name":"示例工程监理有限公司","leader":"0"},
                  "token":"tok-rejected","isJintai":"0"}}""");
        AppDriver app = AppDriver.start(Login.class, null);
        app.type("et_username", "13900001111").type("et_password", "abc123").click("btn_login");
        app.until(() -> app.texts().contains("证件不清晰"), 5000);
        app.click("tv_allpy_again");
        app.until(Registered.class, 5000);
        app.until(() -> app.texts().contains("监理单位"), 5000).click("监理单位");
        app.until(CustomUserTitleActivity.class, 5000);
        app.type("et_company", "示例");
        app.until(() -> app.texts().contains("示例工程监理有限公司"), 5000).click("示例工程监理有限公司");
        app.until(() -> app.texts().contains("监理员"), 5000).click("监理员").click("btn_next");

        app.until(UserRegisteredActivity.class, 5000);
        // The personal-data screen shows its confirm-change button and is filled in from the login
        // user.
        assertEquals("确认修改", app.byText("确认修改").getText().toString());
        assertEquals("李明", ((android.widget.EditText) app.byId("et_name_regist")).getText().toString());
        app.type("et_name_regist", "李明明").click("btn_next");
        app.until(UserRegistedImageActivity.class, 5000);
        pickPicture(app, "iv_identity_card1");
        app.click("btn_submit");
        app.until(() -> AppDriver.backend().last("applyUserAgain") != null, 5000);
        app.until(Login.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("applyUserAgain");
        // The new application is sent with the rejected account's token instead of as a new
        // registration.
        assertEquals("tok-rejected", sent.authorization);
        assertEquals("李明明", sent.form.get("name"));
        assertEquals("1", sent.form.get("sex"));
        assertEquals("110101199001011234", sent.form.get("identity_code"));
        assertEquals("3", sent.form.get("user_type_id"));
        assertEquals("201", sent.form.get("unit_id"));
        assertEquals("[identity_card1=iv_identity_card1.png]", sent.files.toString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertNull("registerUser is not used again", AppDriver.backend().last("registerUser"));
    }

    @Test
    public void aSupervisionEngineerMustPickASpeciaty() {
        AppDriver app = toPersonalData("监理工程师");
        app.click("btn_next");
        // Without a speciaty the engineer title blocks the next step with a toast and stays on the
        // title screen.
        assertEquals("监理工程师的专业不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof CustomUserTitleActivity);

        app.click("机电").click("btn_next");
        UserRegisteredActivity next = app.until(UserRegisteredActivity.class, 5000);
        // Picking 机电 passes speciaty 3 together with the title's user_type_id 2.
        assertEquals("3", next.getIntent().getStringExtra("speciaty"));
        assertEquals("2", next.getIntent().getStringExtra("user_type_id"));
    }

    @Test
    public void userTypeTwoOfAContractorNeedsNoSpeciaty() {
        // Here user type 2 belongs to a contractor, and no speciaty is asked for it.
        AppDriver.backend().answer("getUserTypes", """
                {"errcode":200,"msg":{"userTypes":[
                  {"user_type_id":"1","name":"项目经理","leader":1},
                  {"user_type_id":"2","name":"技术负责人","leader":0}]}}""");
        AppDriver.backend().answer("findUnits", """
                {"errcode":200,"msg":{"units":[{"unit_id":"301","name":"示例建设集团","is_department":0}]}}""");
        AppDriver app = AppDriver.start(Login.class, null);
        app.click("tv_regist");
        app.until(Registered.class, 5000);
        app.until(() -> app.texts().contains("总包单位"), 5000).click("总包单位");
        app.until(CustomUserTitleActivity.class, 5000);
        app.type("et_company", "示例");
        app.until(() -> app.texts().contains("示例建设集团"), 5000).click("示例建设集团");
        app.until(() -> app.texts().contains("技术负责人"), 5000).click("技术负责人").click("btn_next");

        UserRegisteredActivity next = app.until(UserRegisteredActivity.class, 5000);
        assertEquals("2", next.getIntent().getStringExtra("user_type_id"));
        assertEquals("301", next.getIntent().getStringExtra("unit_id"));
    }

    @Test
    public void aWrongSmsCodeDoesNotGoOn() {
        AppDriver app = toPersonalData("监理员");
        app.click("btn_next");
        app.until(UserRegisteredActivity.class, 5000);
        app.type("et_name_regist", "李明").type("et_born_number_regist", "110101199001011234").click("rb_man");
        app.type("et_phone_number", "13900001111").click("btn_check_number").run(300);
        // Picks a four-digit code that cannot equal the real one.
        String wrong = smsCode("13900001111").equals("0000") ? "1111" : "0000";
        app.type("et_check_number", wrong);
        // The short run lets the verification result arrive before the toast is checked.
        app.type("et_password", "abc123").type("et_password2", "abc123").click("btn_next").run(300);

        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof UserRegisteredActivity);
    }

    @Test
    public void aRefusedRegistrationShowsTheServerMessage() throws Exception {
        AppDriver.backend().answer("registerUser", "{\"errcode\":4002,\"msg\":\"该手机号已注册\"}");
        // Starts the picture screen directly with the extras the earlier screens would pass, so
        // only the submit step runs.
        AppDriver app = AppDriver.start(UserRegistedImageActivity.class, new Intent()
                .putExtra("phone", "13900001111").putExtra("zone", "+86").putExtra("phone_code", "1234")
                .putExtra("name", "李明").putExtra("identity_code", "110101199001011234").putExtra("password", "abc123")
                .putExtra("sex", "1").putExtra("unit_id", "201").putExtra("user_type_id", "3"));
        pickPicture(app, "iv_identity_card1");
        app.click("btn_submit");
        // A refused registration shows the server's msg as the toast, and the screen stays open.
        app.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(app.current() instanceof UserRegistedImageActivity);
    }
}
