/*
 * Drives the forgot-password screen from the login screen, through the SMS code step, and checks
 * what reaches the backend. Each test starts with an emptied backend record and fills the form
 * through fillForm. It then either submits the form or checks that nothing was sent. The SMS code
 * is read back from the log written under the SMSSDK tag, so the test never has to know the code
 * in advance.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.ForgotPassword;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.utils.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reset a forgotten password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ForgotpwdTest {

    @Before
    public void setUp() {
        // Clearing first makes last("forgotPassword") reflect only this test's requests, which the
        // null check in the mismatch test relies on.
        AppDriver.backend().clear();
    }

    /**
     * Requests an SMS code and fills every field without submitting. The new password is fixed and
     * the caller picks the repeat, so one helper serves both the matching and the mismatching
     * case.
     */
    private static AppDriver fillForm(String password2) {
        AppDriver app = AppDriver.start(Login.class, null);
        app.click("tv_miss_pwd");
        app.until(ForgotPassword.class, 5000);
        app.type("et_login_id", "chenzhiyuan").type("et_phone_forget", "13800000000").click("btn_check_forget").run(200);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
        // Only the newest SMSSDK log entry is searched, and exactly four digits must follow the
        // phone number and colon, otherwise find() fails the test.
        Matcher code = Pattern.compile("13800000000: (\\d{4})").matcher(logs.get(logs.size() - 1).msg);
        assertTrue(code.find());
        assertEquals("验证码已经发送", ShadowToast.getTextOfLatestToast());
        app.type("et_check__forget", code.group(1));
        app.type("et_password_forget", "newpass1").type("et_password2_forget", password2);
        return app;
    }

    @Test
    public void theNewPasswordIsSentWithTheSmsCodeAndLoginOpens() throws Exception {
        AppDriver app = fillForm("newpass1");
        // Read back from the field so the later check compares against exactly the code that was
        // typed.
        String code = ((android.widget.EditText) app.byId("et_check__forget")).getText().toString();
        app.click("btn_next");
        // Waits for the request before waiting for the login screen, so the assertions below can
        // read the recorded request.
        app.until(() -> AppDriver.backend().last("forgotPassword") != null, 5000);
        app.until(Login.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("forgotPassword");
        assertEquals("POST", sent.method);
        assertEquals("chenzhiyuan", sent.form.get("loginid"));
        assertEquals("13800000000", sent.form.get("phone"));
        assertEquals("86", sent.form.get("zone"));
        assertEquals(code, sent.form.get("phone_code"));
        // The password travels as its MD5 encoding, not as typed.
        assertEquals(MD5Utils.encode("newpass1"), sent.form.get("password"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedResetShowsTheServerMessageAndStays() {
        // Queued before fillForm so the reset call gets errcode 4003, and the toast must show the
        // server's msg text.
        AppDriver.backend().answer("forgotPassword", "{\"errcode\":4003,\"msg\":\"验证码错误\"}");
        AppDriver app = fillForm("newpass1");
        app.click("btn_next");
        app.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(app.current() instanceof ForgotPassword);
    }

    @Test
    public void passwordsThatDifferSendNothing() {
        AppDriver app = fillForm("newpass2");
        // run(300) leaves time for any request to start, so the null check below shows that none
        // was made.
        app.click("btn_next").run(300);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.backend().last("forgotPassword"));
        assertTrue(app.current() instanceof ForgotPassword);
    }
}
