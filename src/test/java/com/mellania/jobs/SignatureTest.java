/*
 * Robolectric tests of the handwritten signature pages reached from the 我的 tab. Confirming the
 * drawing pad uploads the image, stores the returned URL in SpUtils and opens the viewer. A
 * refused upload leaves the user on the pad, and a signature already stored opens the viewer
 * instead of the pad. Each test answers the endpoints it needs before logging in, because the
 * pages call the backend as soon as they open.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.AutographNetActivity;
import com.mellania.ejianli.ui.LookAutographNetActivity;
import com.mellania.ejianli.utils.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Manage my handwritten signature. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }


    @Test
    public void drawnSignatureIsUploadedStoredAndShown() {
        AppDriver.backend().answer("updateUserSignature",
                "{\"errcode\":200,\"msg\":{\"signature\":\"http://api.example/img/sign1001.png\"}}");
        AppDriver.backend().answer("getUserSignature",
                "{\"errcode\":200,\"msg\":{\"signature\":\"http://api.example/img/sign1001.png\"}}");
        AppDriver app = AppDriver.loggedIn();
        // The same menu entry opens the pad or the viewer depending on whether SpUtils holds a
        // signature, as storedSignatureOpensTheViewerWhoseChangeOpensThePad shows.
        app.click("rl_my").click("rl_autograph_mypager");
        app.until(AutographNetActivity.class, 5000);

        app.click("确定");
        app.until(LookAutographNetActivity.class, 5000);
        // The viewer fetches the signature after it opens, so this wait makes sure
        // getUserSignature has been recorded before it is checked.
        app.until(() -> AppDriver.backend().last("getUserSignature") != null, 5000);

        BackendStub.Request upload = AppDriver.backend().last("updateUserSignature");
        assertEquals("POST", upload.method);
        // Both the upload and the later fetch carry the token of the login that
        // AppDriver.loggedIn() sets up.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", upload.authorization);
        assertEquals(1, upload.files.size());
        // The pad's image goes as a single file part, which the stub records as file=myauth.png.
        assertEquals("file=myauth.png", upload.files.get(0));
        assertEquals("上传成功", AppDriver.toast());
        // The URL returned by the upload is what gets stored under SpUtils.SIGNATURE.
        assertTrue(SpUtils.getInstance(app.current()).get(SpUtils.SIGNATURE, "")
                .contains("http://api.example/img/sign1001.png"));
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13",
                AppDriver.backend().last("getUserSignature").authorization);
        assertTrue(app.texts().contains("我的签名"));
    }

    @Test
    public void refusedUploadStaysOnThePadAndStoresNothing() {
        // errcode 500 makes the upload fail, and the user sees the app's own 上传失败 toast rather
        // than the server's msg.
        AppDriver.backend().answer("updateUserSignature", "{\"errcode\":500,\"msg\":\"签名保存失败\"}");
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_my").click("rl_autograph_mypager");
        app.until(AutographNetActivity.class, 5000);

        app.click("确定");
        // run(500) lets the response be handled before the toast and the current screen are
        // checked.
        app.until(() -> AppDriver.backend().last("updateUserSignature") != null, 5000).run(500);

        assertEquals("上传失败", AppDriver.toast());
        assertTrue(app.current() instanceof AutographNetActivity);
        // With null as the default, any stored value at all would fail this check.
        assertNull(SpUtils.getInstance(app.current()).get(SpUtils.SIGNATURE, null));
    }

    @Test
    public void storedSignatureOpensTheViewerWhoseChangeOpensThePad() {
        AppDriver.backend().answer("getUserSignature",
                "{\"errcode\":200,\"msg\":{\"signature\":\"http://api.example/img/sign1001.png\"}}");
        AppDriver app = AppDriver.loggedIn();
        // Saving a URL before navigating makes the menu entry open the viewer directly.
        SpUtils.getInstance(app.current()).save(SpUtils.SIGNATURE, "http://api.example/img/sign1001.png");
        app.click("rl_my").click("rl_autograph_mypager");
        app.until(LookAutographNetActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getUserSignature") != null, 5000);

        app.click("修改");
        app.until(AutographNetActivity.class, 5000);
    }
}
