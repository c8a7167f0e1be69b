/*
 * Robolectric tests drive the logged-in app through the account-switch screen against a stubbed
 * backend. They cover switching identity, a refused switch, withdrawing a pending sub-account,
 * refusing a frozen one, sending a rejected one again, and adding a new one. setUp loads a fixed
 * four-account reply. toSwitchAccount opens the screen and waits for that list, so each test
 * starts from a drawn list. Each test registers an endpoint's reply before the tap that triggers
 * it, then checks the recorded request (method, authorization, query, form, files), the saved
 * preferences and the latest toast.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.ui.Registered;
import com.mellania.ejianli.ui.SwitchAccountActivity;
import com.mellania.ejianli.ui.UserRegistedImageActivity;
import com.mellania.ejianli.ui.register.CustomUserTitleActivity;
import com.mellania.ejianli.utils.SpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Switch between and add sub-accounts (other unit identities). */
@RunWith(RobolectricTestRunner.class)
public class SubaccountTest {

    /**
     * Each status value maps to a row the tests tap. The "1" row is the one switched to as 甲方代表.
     * The "0" row is tapped as 审核中 and withdrawn with user_id 1006. The "2" row carries
     * rejecte_reason and is tapped as 未通过. The "3" row is tapped as 已冻结.
     */
    private static final String ACCOUNTS = """
            {"errcode":200,"msg":{"users":[
              {"user_id":"1005","user_type_name":"甲方代表","unit_name":"示例置业有限公司","status":"1"},
              {"user_id":"1006","user_type_name":"安全员","unit_name":"示例建设集团","status":"0"},
              {"user_id":"1007","user_type_name":"造价员","unit_name":"示例造价咨询","status":"2","rejecte_reason":"资质证书过期"},
              {"user_id":"1008","user_type_name":"资料员","unit_name":"示例检测中心","status":"3"}]}}""";

    @Before
    public void setUp() {
        // The stub is reached through a static accessor and so outlives a single test. It is
        // emptied before this test's replies are set.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getUserAccounts", ACCOUNTS);
    }

    /** Logged in, My tab, 切换账号. */
    private static AppDriver toSwitchAccount() {
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_my").click("切换账号");
        app.until(SwitchAccountActivity.class, 5000);
        // Waiting only for the activity is not enough. The list reply is bound later, so the wait
        // goes on until a row's title is on screen.
        app.until(() -> app.texts().contains("甲方代表"), 5000);
        return app;
    }

    @Test
    public void pickingAnotherIdentityLogsInWithItsTokenAndReturnsHome() throws Exception {
        AppDriver app = toSwitchAccount();
        BackendStub.Request list = AppDriver.backend().last("getUserAccounts");
        // The account list is requested with the logged-in session's token as authorization.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", list.authorization);
        // The list is asked for without the current account, yet the current identity and its unit
        // are still checked below, alongside the three status labels of the other rows.
        assertEquals("1", list.query.get("withoutCurAccount"));
        assertTrue(app.texts().containsAll(java.util.List.of("监理工程师", "示例工程监理有限公司", "审核中", "未通过", "已冻结")));

// The login reply must be in place before the row tap, because tapping a row issues the login at
// once. Its token differs from the session token, which lets the checks below tell old from new.
AppDriver.backend().clear();
                AppDriver.backend().answer("login", """
                {"errcode":200,"msg":{"user":{"user_id":1005,"loginid":"czy-owner","password":"sub-pwd","name":"陈志远",
                  "user_type_id":11,"title":"甲方代表","level":1,"status":1,"unit_id":101,"unit_type":1,
                  "unit_name":"示例置业有限公司","leader":"1"},"token":"tok-owner","isJintai":"0"}}""");
        app.click("甲方代表");
        MainActivity main = app.until(MainActivity.class, 5000);
        // inProjectUrl is awaited because it is a request the new home makes after the switch. The
        // extra 300 ms lets the popup and the pager settle.
        app.until(() -> AppDriver.backend().last("inProjectUrl") != null, 5000).run(300);

        JSONObject body = new JSONObject(AppDriver.backend().last("login").json);
        // A switch is a login of type "2" by the picked row's user_id, sent while still carrying
        // the old token.
        assertEquals("2", body.getString("loginType"));
        assertEquals("1005", body.getString("loginid"));
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", AppDriver.backend().last("login").authorization);
        SpUtils sp = SpUtils.getInstance(main);
        // After success the new token and unit type from the login reply replace the stored ones.
        // The next request, inProjectUrl, already uses the new token.
        assertEquals("tok-owner", sp.get("token", null));
        assertEquals("1", sp.get("unit_type", null));
        assertEquals("tok-owner", AppDriver.backend().last("inProjectUrl").authorization);
        // The switched home lands on pager page 4 rather than the first page.
        assertEquals("the home opens on the My tab", 4, ((ViewPager) app.byId("mvp_content")).getCurrentItem());
        PopupWindow notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        assertTrue(app.texts().contains("账号已切换"));
    }

    @Test
    public void aRefusedSwitchShowsTheServerMessageAndStays() {
        AppDriver app = toSwitchAccount();
        // A non-200 errcode makes the app show the reply's msg string as the toast.
        AppDriver.backend().answer("login", "{\"errcode\":4005,\"msg\":\"该账号已停用\"}");
        app.click("甲方代表").run(500);
        assertEquals("该账号已停用", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof SwitchAccountActivity);
        // The stored token is unchanged, so a refused switch leaves the session as it was.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", SpUtils.getInstance(app.current()).get("token", null));
    }

    @Test
    public void aPendingSubAccountCanBeWithdrawnAndAFrozenOneIsRefused() {
        AppDriver app = toSwitchAccount();
        // Tapping the frozen row only toasts. The test sets no reply for it.
        app.click("已冻结");
        assertEquals("请联系运营人员解除非法身份!", ShadowToast.getTextOfLatestToast());

        // Tapping the pending row exposes tv_revoke. The withdrawal is sent as a PUT form carrying
        // that row's user_id.
        app.click("审核中").click("tv_revoke");
        app.until(() -> AppDriver.backend().last("cancelSubUser") != null, 5000).run(300);
        BackendStub.Request sent = AppDriver.backend().last("cancelSubUser");
        assertEquals("PUT", sent.method);
        assertEquals("1006", sent.form.get("user_id"));
        assertEquals("撤销成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRejectedSubAccountIsSentAgainAndTheListComesBack() throws Exception {
        AppDriver app = toSwitchAccount();
        app.click("未通过");
        // The rejected row shows its rejecte_reason text before tv_apply is offered.
        app.until(() -> app.texts().contains("资质证书过期"), 2000);
        app.click("tv_apply");
        UserRegistedImageActivity image = app.until(UserRegistedImageActivity.class, 5000);
        assertEquals("1007", image.getIntent().getStringExtra("user_id"));
        // The image screen loads the rejected user's details through getMe, keyed by the user_id
        // passed in the Intent extra.
        app.until(() -> AppDriver.backend().last("getMe") != null
                && "1007".equals(AppDriver.backend().last("getMe").query.get("user_id")), 5000);

        RegisterTest.pickPicture(app, "iv_title_certificate1");
        // Clearing here matters. getUserAccounts was already recorded when the list first opened,
        // so without the clear the wait below would pass at once instead of waiting for the reload
        // after submit.
        AppDriver.backend().clear();
        app.click("btn_submit");
        app.until(SwitchAccountActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getUserAccounts") != null, 5000);

        BackendStub.Request sent = AppDriver.backend().last("applySubUserAgain");
        assertEquals("1007", sent.form.get("user_id"));
        // Only the one picked picture is uploaded, under the field name title_certificate1.
        assertEquals("[title_certificate1=iv_title_certificate1.png]", sent.files.toString());
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewSubAccountIsCheckedForAnExistingPostAndSubmitted() throws Exception {
        // All replies for the add flow are set before navigation, because each screen requests its
        // data as soon as it opens.
        AppDriver.backend().answer("getUnitTypes", """
                {"errcode":200,"msg":{"unitTypes":[{"unit_type_id":"2","unit_type_name":"总包单位"}]}}""");
        AppDriver.backend().answer("getUserTypes", """
                {"errcode":200,"msg":{"userTypes":[{"user_type_id":"21","name":"项目经理","leader":1}]}}""");
        AppDriver.backend().answer("findUnits", """
                {"errcode":200,"msg":{"units":[{"unit_id":"301","name":"示例建设集团","is_department":0}]}}""");
        // The first duplicate check answers exist "1", so the first tap of btn_next must be
        // refused.
        AppDriver.backend().answer("existSubUser", "{\"errcode\":200,\"msg\":{\"exist\":\"1\"}}");
        AppDriver app = toSwitchAccount();
        app.click("tv_apply");
        Registered registered = app.until(Registered.class, 5000);
        assertEquals("1", registered.getIntent().getStringExtra("addAccount"));
        app.until(() -> app.texts().contains("总包单位"), 5000).click("总包单位");
        app.until(CustomUserTitleActivity.class, 5000);
        app.type("et_company", "示例");
        app.until(() -> app.texts().contains("示例建设集团"), 5000).click("示例建设集团");
        app.until(() -> app.texts().contains("项目经理"), 5000).click("项目经理").click("btn_next");

        app.until(() -> AppDriver.backend().last("existSubUser") != null, 5000).run(300);
        BackendStub.Request check = AppDriver.backend().last("existSubUser");
        assertEquals("301", check.query.get("unit_id"));
        assertEquals("21", check.query.get("user_type_id"));
        assertEquals("该岗位已存在，请重新选择！", ShadowToast.getTextOfLatestToast());
        // On a refusal the user stays on the title screen to choose again.
        assertTrue(app.current() instanceof CustomUserTitleActivity);

        // Swapping the reply to exist "0" lets the same tap go on to the picture screen.
        AppDriver.backend().answer("existSubUser", "{\"errcode\":200,\"msg\":{\"exist\":\"0\"}}");
        app.click("btn_next");
        app.until(UserRegistedImageActivity.class, 5000);
        RegisterTest.pickPicture(app, "iv_title_certificate1");
        app.click("btn_submit");
        app.until(() -> AppDriver.backend().last("addSubUser") != null, 5000);
        app.until(SwitchAccountActivity.class, 5000);
        app.run(300);

        BackendStub.Request sent = AppDriver.backend().last("addSubUser");
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertEquals("301", sent.form.get("unit_id"));
        assertEquals("21", sent.form.get("user_type_id"));
        // leader is passed on from the picked user type's leader value of 1.
        assertEquals("1", sent.form.get("leader"));
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        // An added sub-account is sent through addSubUser alone. No registerUser request is made.
        assertNull("no full registration", AppDriver.backend().last("registerUser"));
    }
}
