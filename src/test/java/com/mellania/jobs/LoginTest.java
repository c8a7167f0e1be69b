/*
 * Robolectric tests cover starting the app and logging in: a link from another app, the first-run
 * guide, a restart with saved credentials, the unit advertisement, each user status the reply can
 * carry, and failed or unreadable replies. Most tests go through loginAs. It queues a login reply,
 * types fixed credentials into Login, taps the button, waits for the request and then runs 800 ms
 * so the reply is handled before any assertion. loginReply varies only the status, the reject
 * reason and the advertisement. The token it returns follows the status, so replies differ between
 * statuses.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.ui.AdvertisementActivity;
import com.mellania.ejianli.ui.Guide;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.Registered;
import com.mellania.ejianli.ui.dailymanager.ThirdAppActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.util.DesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Start the app and log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The login reply of the stand-in's user with the given status, reject reason and advertisement. */
    private static String loginReply(int status, String rejectReason, String unitAd) {
        // The arguments are pasted into the JSON text unescaped, so they must contain no double
        // quote or backslash. An empty unitAd means no advertisement.
        return "{\"errcode\":200,\"msg\":{\"user\":{\"user_id\":1001,\"loginid\":\"chenzhiyuan\",\"name\":\"陈志远\","
                + "\"user_type_id\":2,\"title\":\"监理工程师\",\"level\":3,\"status\":" + status + ","
                + "\"reject_reason\":\"" + rejectReason + "\",\"unit_id\":201,\"unit_type\":4,"
                + "\"unit_name\":\"示例工程监理有限公司\",\"leader\":\"0\",\"unit_ad\":\"" + unitAd + "\"},"
                + "\"token\":\"tok-" + status + "\",\"isJintai\":\"0\"}}";
    }

    private static SpUtils sp() {
        // Preferences are read through the application context, so they can be checked after the
        // login screen has finished or been replaced.
        return SpUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    private static AppDriver loginAs(String reply) {
        AppDriver.backend().answer("login", reply);
        AppDriver app = AppDriver.start(Login.class, null);
        app.type("et_username", "13800000000").type("et_password", "123456").click("btn_login");
        // The 800 ms after the request is recorded give the reply time to be handled. The driver
        // is returned so callers can keep chaining.
        return app.until(() -> AppDriver.backend().last("login") != null, 5000).run(800);
    }

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }

    @Test
    public void anotherAppsLinkLogsInWithItsTokenAndAppcode() throws Exception {
        // Other apps can start this activity only if the manifest exports it.
        assertTrue("other apps may start it", RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), ThirdAppActivity.class), 0).exported);
        // The deep link's query carries appcode, token and verifyCode; the activity must turn them
        // into a login request itself.
        AppDriver app = AppDriver.start(ThirdAppActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ejianli://login?appcode=oa01&token=tk9&verifyCode=1001")));
        app.until(() -> AppDriver.backend().last("login") != null, 5000);

        JSONObject body = new JSONObject(AppDriver.backend().last("login").json);
        // Login from a link is sent as loginType 3, carrying the link's token and appcode rather
        // than a password.
        assertEquals("3", body.getString("loginType"));
        assertEquals("tk9", body.getString("token"));
        assertEquals("oa01", body.getString("appcode"));
        app.until(MainActivity.class, 10000);
    }

    @Test
    public void firstRunGoesThroughGuideAndLoginToTheProjectHome() throws Exception {
        AppDriver app = AppDriver.launch();
        app.until(Guide.class, 10000);
        // The guide has two 下一页 steps before 立即进入 leads to Login.
        app.click("下一页").click("下一页").click("立即进入");
        app.until(Login.class, 5000);

        app.type("et_username", "13800000000").type("et_password", "123456").click("btn_login");
        MainActivity main = app.until(MainActivity.class, 10000);
        app.until(() -> app.texts().contains("滨河花园一期"), 10000);

        BackendStub.Request sent = AppDriver.backend().last("login");
        JSONObject body = new JSONObject(sent.json);
        assertEquals("13800000000", body.getString("loginid"));
        // The password is never sent as typed. The expected value is computed with the same
        // DesUtils call and key, so the test does not depend on the cipher text.
        assertEquals(DesUtils.encryptDES("123456", "DES_KEY_"), body.getString("password"));
        SpUtils sp = SpUtils.getInstance(main);
        assertEquals("YES", sp.get("autologin", null));
        assertEquals("true", sp.get("isstartmain", null));
        // The group id saved here is the one the project requests use afterwards.
        assertEquals("301", sp.get("project_group_id", null));
        app.until(() -> AppDriver.backend().last("getBLTaskCount") != null, 5000);
        // Requests after login must carry a non-empty Authorization, which shows the token from
        // the reply was kept.
        assertTrue(AppDriver.backend().last("getBLTaskCount").authorization.length() > 0);
    }

    @Test
    public void savedCredentialsTakeTheNextStartStraightToTheHome() {
        AppDriver.loggedIn();
        // loggedIn leaves saved credentials behind. Clearing the recorded requests means any login
        // request seen below can only come from the second start.
        AppDriver.backend().clear();

        AppDriver app = AppDriver.launch();
        MainActivity main = app.until(MainActivity.class, 10000);
        app.until(() -> app.texts().contains("滨河花园一期"), 10000);

        assertNull("no second login request", AppDriver.backend().last("login"));
        // With no new login, the home still gets the chat user name and password from what was
        // saved.
        assertEquals("1001", main.getIntent().getStringExtra("chatUserName"));
        assertEquals("123456", main.getIntent().getStringExtra("chatPassword"));
        // The home's project request reuses the saved authorization, since no login request was
        // made to obtain a new one.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", AppDriver.backend().last("inProjectUrl").authorization);
    }

    @Test
    public void aUnitAdvertisementIsShownBeforeTheHomeAndCanBeSkipped() {
        // A non-empty unit_ad routes login through the advertisement screen and saves the URL
        // under unit_ad.
        AppDriver app = loginAs(loginReply(1, "", "http://api.example/yygc/ad.png"));
        app.until(AdvertisementActivity.class, 5000);
        assertEquals("http://api.example/yygc/ad.png", sp().get("unit_ad", null));

        app.click("iv_tiaoguo");
        MainActivity main = app.until(MainActivity.class, 5000);
        assertEquals("1001", main.getIntent().getStringExtra("chatUserName"));
    }

    @Test
    public void leavingTheAdvertisementWithBackOpensNoHomeLater() {
        AppDriver app = loginAs(loginReply(1, "", "http://api.example/yygc/ad.png"));
        app.until(AdvertisementActivity.class, 5000);

        // After back, six seconds are run so that any delayed move to the home would already have
        // happened.
        app.back().run(6000);
        assertFalse(app.current() instanceof MainActivity);
    }

    @Test
    public void unreviewedAndInvalidUsersStayOnLoginAndAreForgotten() {
        // Status 0 ends in the 用户未审核 toast. Neither token nor autologin is saved, so the next
        // start does not log in.
        AppDriver app = loginAs(loginReply(0, "", ""));
        assertEquals("用户未审核", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof Login);
        assertNull(sp().get("token", null));
        assertNull(sp().get("autologin", null));

        // Status 3 is refused with 非法用户, and the password is not kept either.
        AppDriver.backend().answer("login", loginReply(3, "", ""));
        app.click("btn_login").until(() -> "非法用户".equals(ShadowToast.getTextOfLatestToast()), 5000).run(300);
        assertTrue(app.current() instanceof Login);
        assertNull(sp().get("token", null));
        assertNull(sp().get("loginpwd", null));
    }

    @Test
    public void aRejectedUserSeesTheReasonAndCanApplyAgain() {
        // Status 2 keeps the user on Login with the reject reason shown as text.
        AppDriver app = loginAs(loginReply(2, "身份证照片不清晰", ""));
        assertTrue(app.current() instanceof Login);
        assertEquals("身份证照片不清晰", app.byText("身份证照片不清晰").getText().toString());

        // Applying again opens registration, which loads unit types straight away.
        app.click("tv_allpy_again");
        app.until(Registered.class, 5000);
        app.until(() -> AppDriver.backend().last("getUnitTypes") != null, 5000);
    }

    @Test
    public void aFailedLoginShowsTheServerMessageAndStays() {
        // An errcode other than 200 shows msg as the toast, and no token is saved.
        AppDriver app = loginAs("{\"errcode\":4001,\"msg\":\"用户名或密码错误\"}");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof Login);
        assertNull(sp().get("token", null));
        // The button is disabled while a request is pending, so it must be clickable again after
        // the failure.
        assertTrue("the login button works again", app.byId("btn_login").isClickable());
    }

    @Test
    public void aLoginReplyThatIsNotJsonEndsTheWaitWithAMessage() {
        // A reply that is not JSON must still end the wait: a 登录失败 toast and a dismissed progress
        // dialog.
        AppDriver app = loginAs("<html>502 Bad Gateway</html>");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse("the progress dialog is gone", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.current() instanceof Login);
    }

    @Test
    public void anEmptyPasswordSendsNoRequest() {
        AppDriver app = AppDriver.start(Login.class, null);
        // The check for empty fields happens before any request is sent.
        app.type("et_username", "13800000000").click("btn_login").run(300);
        assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.backend().last("login"));
    }

    @Test
    public void theServerPickerMovesEveryEndpointToTheChosenServerAndBack() {
        AppDriver app = AppDriver.start(Login.class, null);
        // The picker rewrites the static endpoint fields in ConstantUtils, so every URL built on
        // the base moves with the choice.
        app.click("tv_fuwuqiaddress").click("外网测试");
        assertEquals("http://api.example:8080/yonyou_test/api/login", ConstantUtils.login);
        assertEquals("http://api.example:8080/yonyou_test/api/getFriends", ConstantUtils.getFriends);
        assertEquals("外网测试", ((TextView) app.byId("tv_fuwuqiaddress")).getText().toString());

        // The fields are static and keep the last choice for the rest of the process. Ending on
        // 外网正式 leaves them on that server.
        app.click("tv_fuwuqiaddress").click("外网正式");
        assertEquals("http://api.example/yygc/api", ConstantUtils.base_url_host);
        assertEquals("http://api.example/yygc/api/login", ConstantUtils.login);
    }
}
