/*
 * Robolectric tests that drive the app through AppDriver against BackendStub, covering the profile
 * area: logout, personal info and profile text editing, phone change, feedback, the user manual
 * and password change. Each test primes canned backend answers with answer(endpoint, json) and
 * starts a logged-in session. It then taps views by id or by visible label and waits with
 * until(condition or Activity class, timeout). Last, it inspects the request recorded for an
 * endpoint: its method, authorization value and JSON body. The stub is cleared before each test,
 * and some tests clear it again mid-way so that last(endpoint) only sees requests sent after that
 * point.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.base.project.DownDocument;
import com.mellania.ejianli.base.details.mypager.PersonInfo;
import com.mellania.ejianli.monthly.ModifyPersonalProfile;
import com.mellania.ejianli.monthly.Personal_Profile;
import com.mellania.ejianli.ui.FeedBackActivity;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.ModifyPhoneNumberActivity;
import com.mellania.ejianli.ui.NextModifPhoneNumberActivity;
import com.mellania.ejianli.ui.SetUpActivity;
import com.mellania.ejianli.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My profile and settings: personal info, phone change, feedback, password, user manual, logout. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Expected authorization value of the requests made after AppDriver.loggedIn(); the assertions
     * compare it verbatim with the recorded header.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    @Before
    public void setUp() {
        // Resets the shared stub before each test, so earlier answers and recorded requests do not
        // leak into this one.
        AppDriver.backend().clear();
    }


    @Test
    public void logoutUnregistersPushEndsTheSessionAndReturnsToLogin() throws Exception {
        AppDriver app = AppDriver.loggedIn();
        assertTrue(EMClient.getInstance().isLoggedInBefore());
        // Opens the "my" tab and taps the logout entry by its label; a confirmation dialog
        // follows.
        app.click("rl_my").click("退出登录");
        // Clearing after the dialog opens but before confirming means last("updateUserJPushId")
        // can only return the request that the logout itself sends.
        AppDriver.backend().clear();
        app.click("确定");
        app.until(Login.class, 5000);

        // Logout sends a PUT with the session token and registration_id set to the literal
        // "[clear]".
        BackendStub.Request sent = AppDriver.backend().last("updateUserJPushId");
        assertEquals("PUT", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("[clear]", new JSONObject(sent.json).getString("registration_id"));
        // the Login screen, without auto-login, clears what remained of the session
        SpUtils sp = SpUtils.getInstance(app.current());
        // autologin only has to be anything but "YES"; the default "NO" also covers a key that was
        // removed.
        assertNotEquals("YES", sp.get("autologin", "NO"));
        assertNull(sp.get("token", null));
        assertNull(sp.get("loginid", null));
        assertNull(sp.get("loginpwd", null));
        // The chat client must be logged out too, not just the stored credentials.
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void personalInfoShowsMeAndTheEditedProfileIsSaved() throws Exception {
        // getMe answer with an 18-character identity_code; the screen is expected to mask part of
        // it (asserted below).
        AppDriver.backend().answer("getMe", """
                {"errcode":200,"msg":{"user":{"user_id":1001,"unit_id":201,"name":"陈志远","title":"监理工程师",
                 "loginid":"13800000000","unit_name":"示例工程监理有限公司","identity_code":"110101199001015678",
                 "appraise_score":4.0,"integral":"20","user_pic":""}}}
                """);
        AppDriver.backend().answer("getPersonalProfile", "{\"errcode\":200,\"msg\":{\"personal_profile\":\"十年监理经验\"}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_my").click("rl_person_info_my");
        app.until(PersonInfo.class, 5000);
        app.until(() -> app.texts().contains("13800000000"), 5000);
        assertTrue(app.texts().contains("示例工程监理有限公司"));
        // Worked example: 110101199001015678 is shown as 11010119900101****, with the first 14
        // characters kept and the last 4 replaced by asterisks.
        assertTrue(app.texts().contains("11010119900101****"));

        app.click("rl_jianjie");
        app.until(Personal_Profile.class, 5000);
        app.until(() -> app.texts().contains("十年监理经验"), 5000);
        // The profile is fetched by the user_id from getMe, so the path after "/api/" must be
        // exactly getPersonalProfile/1001.
        assertEquals("getPersonalProfile/1001", AppDriver.backend().last("getPersonalProfile").path
                .replaceFirst(".*/api/", ""));

        app.click("personal_profile_right_layout");
        app.until(ModifyPersonalProfile.class, 5000);
        assertEquals("十年监理经验", ((TextView) app.byId("modify_personal_edittext")).getText().toString());
        // Reprimes the answer before saving, because Personal_Profile fetches the profile again
        // when it returns and should then show the edited text.
        AppDriver.backend().answer("getPersonalProfile", "{\"errcode\":200,\"msg\":{\"personal_profile\":\"十年监理经验，擅长住宅工程\"}}");
        app.type("modify_personal_edittext", "十年监理经验，擅长住宅工程").click("modify_personal_right_layout");
        app.until(Personal_Profile.class, 5000);
        // The save is asynchronous, so the test waits for the request instead of asserting as soon
        // as the screen changes.
        app.until(() -> AppDriver.backend().last("updatePersonalProfile") != null, 5000);

        BackendStub.Request sent = AppDriver.backend().last("updatePersonalProfile");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        JSONObject body = new JSONObject(sent.json);
        // user_id is sent as the string "1001" in the JSON body, not as a number.
        assertEquals("1001", body.getString("user_id"));
        assertEquals("十年监理经验，擅长住宅工程", body.getString("personal_profile"));
        assertTrue(app.texts().contains("十年监理经验，擅长住宅工程"));
    }

    @Test
    public void aProfileEditTheServerRejectsIsNotShownAsSaved() throws Exception {
        AppDriver.backend().answer("getPersonalProfile", "{\"errcode\":200,\"msg\":{\"personal_profile\":\"十年监理经验\"}}");
        // errcode 500 makes the save fail; the editor must show the failure toast and stay open
        // instead of returning to Personal_Profile.
        AppDriver.backend().answer("updatePersonalProfile", "{\"errcode\":500,\"msg\":\"保存失败\"}");
        // Opens Personal_Profile directly with no intent extras, skipping the path through the
        // "my" tab.
        AppDriver app = AppDriver.loggedIn().open(Personal_Profile.class, null);
        app.until(() -> app.texts().contains("十年监理经验"), 5000);
        app.click("personal_profile_right_layout");
        app.until(ModifyPersonalProfile.class, 5000);
        app.type("modify_personal_edittext", "十年监理经验，擅长住宅工程").click("modify_personal_right_layout");
        app.until(() -> "修改失败".equals(AppDriver.toast()), 5000);
        assertTrue(app.current() instanceof ModifyPersonalProfile);
    }

    @Test
    public void theEditorOpensAgainWithTheProfileAsLastSaved() throws Exception {
        AppDriver.backend().answer("getPersonalProfile", "{\"errcode\":200,\"msg\":{\"personal_profile\":\"十年监理经验\"}}");
        AppDriver app = AppDriver.loggedIn().open(Personal_Profile.class, null);
        app.until(() -> app.texts().contains("十年监理经验"), 5000);
        app.click("personal_profile_right_layout");
        app.until(ModifyPersonalProfile.class, 5000);
        // From now on the server returns the edited text; reopening the editor must show this
        // value rather than the one first loaded.
        AppDriver.backend().answer("getPersonalProfile", "{\"errcode\":200,\"msg\":{\"personal_profile\":\"十年监理经验，擅长住宅工程\"}}");
        app.type("modify_personal_edittext", "十年监理经验，擅长住宅工程").click("modify_personal_right_layout");
        app.until(Personal_Profile.class, 5000);
        // the screen fetches the profile again as it comes back
        app.until(() -> AppDriver.backend().requests().get(AppDriver.backend().requests().size() - 1)
                .endpoint.equals("getPersonalProfile"), 5000).run(500);

        // The run(500) chained above gives the refetched answer time to reach the screen before
        // the editor is opened a second time.
        app.click("personal_profile_right_layout");
        app.until(ModifyPersonalProfile.class, 5000);
        assertEquals("十年监理经验，擅长住宅工程", ((TextView) app.byId("modify_personal_edittext")).getText().toString());
    }

    @Test
    public void phoneChangeVerifiesTheOldNumberThenTheNewOne() throws Exception {
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_my").click("iv_setting");
        app.until(SetUpActivity.class, 5000);
        app.click("set_up_activity_layout2");
        app.until(ModifyPhoneNumberActivity.class, 5000);

        // Tapping send-code with an empty number must only raise the empty-phone toast.
        app.click("modify_phone_bumber_btn1");
        assertEquals("电话不能为空", AppDriver.toast());
        app.type("modify_phone_bumber_editText1", "13800000000").click("modify_phone_bumber_btn1");
        // The button text changes to "已发送" once the code request has gone out.
        app.until(() -> app.texts().contains("已发送"), 5000);
        app.type("modify_phone_bumber_editText2", "4821").click("modify_phone_bumber_layout2");
        app.until(NextModifPhoneNumberActivity.class, 5000);

        // The first step verifies the old number with a PUT carrying zone "86" and the typed code.
        JSONObject old = new JSONObject(AppDriver.backend().last("verifyOldPhone").json);
        assertEquals("PUT", AppDriver.backend().last("verifyOldPhone").method);
        assertEquals("86", old.getString("zone"));
        assertEquals("4821", old.getString("phone_code"));

        app.type("next_modify_phone_bumber_editText1", "13900000000").type("next_modify_phone_bumber_editText2", "7356");
        app.click("next_modify_phone_bumber_layout2");
        // run(200) after the request lets the response be handled and its toast posted before the
        // assertions.
        app.until(() -> AppDriver.backend().last("verifyNewPhone") != null, 5000).run(200);
        BackendStub.Request sent = AppDriver.backend().last("verifyNewPhone");
        assertEquals(TOKEN, sent.authorization);
        JSONObject body = new JSONObject(sent.json);
        assertEquals("13900000000", body.getString("phone"));
        assertEquals("86", body.getString("zone"));
        assertEquals("7356", body.getString("phone_code"));
        assertEquals("修改成功", AppDriver.toast());
    }

    @Test
    public void wrongCodeForTheOldNumberStaysOnTheFirstStep() {
        // The old-number check is answered with errcode 400.
        AppDriver.backend().answer("verifyOldPhone", "{\"errcode\":400,\"msg\":\"验证码错误\"}");
        AppDriver app = AppDriver.loggedIn();
        app.open(ModifyPhoneNumberActivity.class, null);
        // The number field is left empty; only a code is typed before confirming.
        app.type("modify_phone_bumber_editText2", "0000").click("modify_phone_bumber_layout2");
        app.until(() -> AppDriver.backend().last("verifyOldPhone") != null, 5000).run(300);

        // The toast is the prompt for a code or phone number, and the screen stays on the first
        // step.
        assertEquals("请输入验证码或手机号", AppDriver.toast());
        assertTrue(app.current() instanceof ModifyPhoneNumberActivity);
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        // A success answer with msg as an empty string.
        AppDriver.backend().answer("addFeedback", "{\"errcode\":200,\"msg\":\"\"}");
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_my").click("iv_setting");
        app.until(SetUpActivity.class, 5000);
        app.click("set_up_activity_layout7");
        app.until(FeedBackActivity.class, 5000);
        app.type("feedback_activity_edittext1", "希望增加离线填写").click("feedback_activity_btn1");
        // After a successful submit, the feedback screen closes back to SetUpActivity.
        app.until(SetUpActivity.class, 5000);
        app.until(() -> "反馈成功".equals(AppDriver.toast()), 5000);

        BackendStub.Request sent = AppDriver.backend().last("addFeedback");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("希望增加离线填写", new JSONObject(sent.json).getString("content"));
    }

    @Test
    public void instructionManualOfTheUnitTypeOpensInTheViewer() {
        AppDriver app = AppDriver.loggedIn();
        // The entry label names the supervision unit type, the type the default login belongs to.
        app.click("rl_my").click("使用说明书(监理单位)");
        app.until(DownDocument.class, 5000);
        // Waits up to 10 seconds, longer than elsewhere, for the text "1/3" to appear in the
        // document viewer.
        app.until(() -> app.texts().contains("1/3"), 10000);

        // The manual PDF is fetched with a plain GET from the template/about path for supervision.
        assertEquals("GET", AppDriver.backend().last("template/about/InstructionsForSupervision.pdf").method);
    }

    @Test
    public void passwordChangeSendsBothPasswordsEncrypted() throws Exception {
        AppDriver.backend().answer("updatePassword", "{\"errcode\":200,\"msg\":\"\"}");
        AppDriver app = AppDriver.loggedIn();
        app.open(SetUpActivity.class, null);
        // layout1 on the settings screen opens the password dialog with fields for the old and the
        // new password.
        app.click("set_up_activity_layout1");
        app.type("password_dialog_editText1", "123456").type("password_dialog_editText2", "654321");
        app.click("password_dialog_textView2");
        app.until(() -> AppDriver.backend().last("updatePassword") != null, 5000).run(200);

        BackendStub.Request sent = AppDriver.backend().last("updatePassword");
        assertEquals("PUT", sent.method);
        JSONObject body = new JSONObject(sent.json);
        // The assertions only require each sent value to differ from its plain text and from the
        // other value; they do not fix the encryption used.
        assertNotEquals("123456", body.getString("oldPassword"));
        assertNotEquals("654321", body.getString("newPassword"));
        assertNotEquals(body.getString("oldPassword"), body.getString("newPassword"));
        assertEquals("修改密码成功", AppDriver.toast());
        // The flag ischangepw is stored as true after a successful change.
        assertTrue(SpUtils.getInstance(app.current()).get("ischangepw", false));
    }
}
