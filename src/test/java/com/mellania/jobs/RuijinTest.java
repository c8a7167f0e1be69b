/*
 * These Robolectric tests link an account to the RuiJin app through a stubbed backend. Each test
 * logs in and goes from settings to the link screen. It then checks which form is shown, the
 * request that was recorded, and the toast. `linkScreen` stubs the `getYtUserAuth` reply before
 * opening the screen, and the reply decides the layout. An empty `rj_user_id` shows the login
 * form; a non-empty one shows the linked account with an unlink action.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.RuiJinRelevanceActivity;
import com.mellania.ejianli.ui.SetUpActivity;
import com.mellania.ejianli.utils.MD5Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Link the account to the external RuiJin app and jump into it. */
@RunWith(RobolectricTestRunner.class)
public class RuijinTest {

    /**
     * The value every recorded request from the logged-in session is expected to carry as its
     * authorization.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    @Before
    public void setUp() {
        // Clears stubbed answers and recorded requests, so `last()` sees only this test's calls;
        // `anEmptyPasswordIsNotSent` relies on this to assert null.
        AppDriver.backend().clear();
    }

    private static AppDriver linkScreen(String authReply) {
        // Must be answered before the screen opens, because the link screen asks for the auth
        // state as soon as it appears.
        AppDriver.backend().answer("getYtUserAuth", authReply);
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_my").click("iv_setting");
        app.until(SetUpActivity.class, 5000);
        app.click("rl_ruijin");
        app.until(RuiJinRelevanceActivity.class, 5000);
        // Waits for the auth query to be recorded, then runs 300 ms more so the reply reaches the
        // views before visibility is asserted.
        app.until(() -> AppDriver.backend().last("getYtUserAuth") != null, 5000).run(300);
        return app;
    }

    @Test
    public void linksTheAccountWithTheOtherAppsCredentials() {
        AppDriver.backend().answer("bindYtUserAuth", "{\"errcode\":200,\"msg\":\"ok\"}");
        // The empty `rj_user_id` means not linked, so the ID and password fields show and the
        // remove action stays hidden.
        AppDriver app = linkScreen("{\"errcode\":200,\"msg\":{\"auth\":{\"rj_user_id\":\"\"}}}");
        assertTrue(app.byId("edit_id").isShown());
        assertFalse(app.byId("tv_remove").isShown());

        // The ID is typed with spaces around it, and the form below expects `rj_chen`, so the
        // input must be trimmed. The password must go out as its MD5 hash.
        app.type("edit_id", " rj_chen ").type("edit_password", "rj123456").click("验证");
        app.until(() -> AppDriver.backend().last("bindYtUserAuth") != null, 5000).run(300);

        BackendStub.Request sent = AppDriver.backend().last("bindYtUserAuth");
        assertEquals("PUT", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("rj_chen", sent.form.get("loginid"));
        assertEquals(MD5Utils.encode("rj123456"), sent.form.get("password"));
        assertEquals("rj", sent.form.get("third_key"));
        assertEquals("绑定成功", AppDriver.toast());
    }

    @Test
    public void aRefusedLinkShowsTheServersReason() {
        AppDriver.backend().answer("bindYtUserAuth", "{\"errcode\":500,\"msg\":\"账号或密码错误\"}");
        AppDriver app = linkScreen("{\"errcode\":200,\"msg\":{\"auth\":{\"rj_user_id\":\"\"}}}");
        app.type("edit_id", "rj_chen").type("edit_password", "wrong").click("验证");
        // A refused link puts the server's own `msg` text in the toast and leaves the login form
        // on screen.
        app.until(() -> "账号或密码错误".equals(AppDriver.toast()), 5000);

        assertTrue(app.byId("edit_id").isShown());
    }

    @Test
    public void anEmptyPasswordIsNotSent() {
        AppDriver app = linkScreen("{\"errcode\":200,\"msg\":{\"auth\":{\"rj_user_id\":\"\"}}}");
        // A password of only spaces is refused locally with a toast, and no bind request is
        // recorded.
        app.type("edit_id", "rj_chen").type("edit_password", "  ").click("验证");

        assertEquals("请输入密码！", AppDriver.toast());
        assertNull(AppDriver.backend().last("bindYtUserAuth"));
    }

    @Test
    public void aLinkedAccountIsShownAndCanBeUnlinked() {
        AppDriver.backend().answer("unbindYtUserAuth", "{\"errcode\":200,\"msg\":\"ok\"}");
        // A non-empty `rj_user_id` of 88 selects the linked layout; that id comes back later as
        // `third_user_id` in the unbind request.
        AppDriver app = linkScreen("{\"errcode\":200,\"msg\":{\"auth\":{\"rj_user_id\":\"88\",\"rj_user_name\":\"rj_chen\"}}}");
        assertTrue(app.texts().contains("已经关联账号：rj_chen"));
        assertFalse(app.byId("edit_id").isShown());

        // Unlinking goes through a confirmation, so both taps are needed before the PUT is sent.
        app.click("解除关联").click("是");
        app.until(() -> AppDriver.backend().last("unbindYtUserAuth") != null, 5000).run(300);
        BackendStub.Request sent = AppDriver.backend().last("unbindYtUserAuth");
        assertEquals("PUT", sent.method);
        assertEquals("88", sent.form.get("third_user_id"));
        assertEquals("rj", sent.form.get("third_key"));
        assertEquals("解除成功", AppDriver.toast());
    }
}
