package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.ui.Guide;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.util.DesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: start the app and log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void firstRunGoesThroughGuideAndLoginToTheProjectHome() throws Exception {
        AppDriver app = AppDriver.launch();
        app.until(Guide.class, 10000);
        app.click("下一页").click("下一页").click("立即进入");
        app.until(Login.class, 5000);

        app.type("et_username", "13800000000").type("et_password", "123456").click("btn_login");
        MainActivity main = app.until(MainActivity.class, 10000);
        app.until(() -> app.texts().contains("滨河花园一期"), 10000);

        BackendStub.Request sent = AppDriver.backend().last("login");
        JSONObject body = new JSONObject(sent.json);
        assertEquals("13800000000", body.getString("loginid"));
        assertEquals(DesUtils.encryptDES("123456", "DES_KEY_"), body.getString("password"));
        SpUtils sp = SpUtils.getInstance(main);
        assertEquals("YES", sp.get("autologin", null));
        assertEquals("true", sp.get("isstartmain", null));
        assertEquals("301", sp.get("project_group_id", null));
        assertTrue(AppDriver.backend().last("getBLTaskCount").authorization.length() > 0);
    }
}
