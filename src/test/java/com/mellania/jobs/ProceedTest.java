/*
 * Exercises progress notices against the backend stub. This covers the received list, composing a
 * notice (title, content, receiving unit, signature, importance, pictures, hung drawing), exactly
 * what addProgressNotice posts, and the sent list's filters and detail. Helpers build the shared
 * steps: constructorAtHome logs in as unit type 3, newNoticeWithReceiver goes from the list to a
 * filled-in notice with unit 401 picked, signFromServer fetches a signature, and textIn finds a
 * label inside one view tree. Most tests open ProceedNotifitionList directly, and each registers
 * its answers before the action that triggers the request.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.lling.photopicker.PhotoPickerActivity;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.DrawListActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongfangManageActivity;
import com.mellania.ejianli.ui.jlhl.task.proceednotifition.ProccedNotifationNewAativity;
import com.mellania.ejianli.ui.jlhl.task.proceednotifition.ProceedNotifationSendFragment;
import com.mellania.ejianli.ui.jlhl.task.proceednotifition.ProceedNotifitionList;
import com.mellania.ejianli.ui.jlhl.task.proceednotifition.ProcessNotifationSelectUnitActivity;
import com.mellania.ejianli.utils.ConstantUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Progress notifications (进度通知): send and receive. */
@RunWith(RobolectricTestRunner.class)
public class ProceedTest {

    /**
     * Two units for the unit picker: 401 of type 2 and 402 of type 3. The picked unit's unit_id is
     * what ends up in reciveUnitId.
     */
    private static final String UNITS = """
            {"errcode":200,"msg":{"units":[
              {"unit_id":"401","name":"华建总承包公司","type":2},
              {"unit_id":"402","name":"恒泰幕墙公司","type":3}]}}""";

    @Before
    public void setUp() {
        // The backend is shared across tests and is reset so that last() and assertNull only see
        // this test's requests.
        AppDriver.backend().clear();
    }

    /** The stand-in user as a construction-side (unit type 3) user, who has the 施工管理 entry. */
    private static AppDriver constructorAtHome() throws Exception {
        // Unlike PreTaskTest.loginAs, this uses replace, so every occurrence of "unit_type": 4 in
        // the fixture becomes 3. It then logs in at once with that answer in place.
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8)
                .replace("\"unit_type\": 4", "\"unit_type\": 3");
        AppDriver.backend().answer("login", login);
        return AppDriver.loggedIn();
    }

    /** From the notice list: a new notice with the title and content typed and one unit picked to send to. */
    private static AppDriver newNoticeWithReceiver(AppDriver app) {
        // Answered up front because the unit picker requests its units as soon as it opens.
        AppDriver.backend().answer("getUnitsOfProjectGroup", UNITS);
        app.click("btn_add_task").until(ProccedNotifationNewAativity.class, 5000);
        app.type("et_inform_title", "3号楼主体进度滞后").type("et_inform_content", "请于本周内增加人手赶工");
        app.click("iv_add_send_to_person_zongjian_new_inform").until(ProcessNotifationSelectUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("华建总承包公司"), 5000);
        // Picks 401, then 完成 returns to the compose screen. The same driver is returned for
        // chaining. Precondition: the current screen shows btn_add_task, which is the notice list.
        app.click("华建总承包公司").click("完成").until(ProccedNotifationNewAativity.class, 5000);
        return app;
    }

    private static void signFromServer(AppDriver app) {
        // The reply points at sign.png on ConstantUtils.base_url_host. After tapping iv_sign,
        // run(1000) gives the fetch time to finish, so a following submit finds a signature.
        AppDriver.backend().answer("getUserSignature",
                "{\"errcode\":200,\"msg\":{\"signature\":\"" + ConstantUtils.base_url_host + "/sign.png\"}}");
        app.click("iv_sign").run(1000);
    }

    /**
     * Depth-first, pre-order search for a TextView whose text exactly equals the given string;
     * contentEquals compares the CharSequence, so spanned text matches too. v itself is checked
     * before its children, the first match in child order wins, and null means nothing under v
     * matches. It is used to click a label within one fragment's view only.
     */
    private static TextView textIn(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = textIn(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void constructorSendsAProgressNoticeToAUnitAndSeesTheReceivedList() throws Exception {
        // One received notice with status 2, which the list must label 已回复.
        AppDriver.backend().answer("getProgressNotices", """
                {"errcode":200,"msg":{"curPage":1,"totalPage":1,"totalRecorder":1,"extraNotices":[
                  {"extra_notice_id":71,"title":"钢筋进场验收通知","level":2,"insert_time":"1718000000","status":2,"marksStr":""}]}}""");
        AppDriver.backend().answer("getUnitsOfProjectGroup", UNITS);
        AppDriver app = constructorAtHome();
        app.click("工程互联").click("施工管理").until(ShigongfangManageActivity.class, 5000);
        app.click("施工通知").until(ProceedNotifitionList.class, 5000);
        app.until(() -> app.texts().contains("钢筋进场验收通知"), 5000);
        assertTrue(app.texts().contains("已回复"));
        // anyMatch rather than last() requires only that some list request asked for project 301,
        // type 2 and status -10, whatever other list requests were made.
        assertTrue(AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getProgressNotices")
                && "301".equals(r.query.get("project_group_id")) && "2".equals(r.query.get("type"))
                && "-10".equals(r.query.get("status"))));

        app.click("btn_add_task").until(ProccedNotifationNewAativity.class, 5000);
        app.type("et_inform_title", "3号楼主体进度滞后").type("et_inform_content", "请于本周内增加人手赶工");
        app.click("iv_add_send_to_person_zongjian_new_inform").until(ProcessNotifationSelectUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("恒泰幕墙公司"), 5000);
        // The picker's unit request carries the project group in its path, not in its query.
        assertTrue(AppDriver.backend().last("getUnitsOfProjectGroup").path.endsWith("/getUnitsOfProjectGroup/301"));
        app.click("恒泰幕墙公司").click("完成").until(ProccedNotifationNewAativity.class, 5000);
        assertTrue(app.texts().contains("恒泰幕墙公司"));
        signFromServer(app);
        // The success answer is registered after signing and just before submit; on success the
        // list screen comes back.
        AppDriver.backend().answer("addProgressNotice", "{\"errcode\":200,\"msg\":{\"extra_notice_id\":\"88\"}}");
        app.click("bt_submit").until(ProceedNotifitionList.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("addProgressNotice");
        assertEquals("POST", sent.method);
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("3号楼主体进度滞后", sent.form.get("title"));
        assertEquals("请于本周内增加人手赶工", sent.form.get("content"));
        // 402 is 恒泰幕墙公司, the unit picked above rather than the helper's 401.
        assertEquals("402", sent.form.get("reciveUnitId"));
        // No importance button was tapped, so 3 is the level sent without a choice.
        assertEquals("3", sent.form.get("level"));
        assertEquals("0", sent.form.get("type"));
        // The signature travels as a multipart part whose entry starts with sign=. The assertion
        // message lists all parts if it fails.
        assertTrue(sent.files.toString(), sent.files.stream().anyMatch(f -> f.startsWith("sign=")));
        assertTrue(app.texts().contains("toast: 上传成功"));
    }

    @Test
    public void importanceButtonsSendTheirOwnLevel() {
        AppDriver app = newNoticeWithReceiver(AppDriver.loggedIn().open(ProceedNotifitionList.class, null));
        signFromServer(app);
        // Tapping only tv_important_l sends level 1.
        app.click("tv_important_l").click("bt_submit").until(ProceedNotifitionList.class, 5000);
        assertEquals("1", AppDriver.backend().last("addProgressNotice").form.get("level"));

        // The helper runs again from the list that the first submit returned to.
        newNoticeWithReceiver(app);
        signFromServer(app);
        // With m tapped and then h, the later tap decides and level 3 is sent.
        app.click("tv_important_m").click("tv_important_h").click("bt_submit").until(ProceedNotifitionList.class, 5000);
        assertEquals("3", AppDriver.backend().last("addProgressNotice").form.get("level"));
    }

    @Test
    public void aPictureDeletedBeforeSendingIsNotUploaded() throws Exception {
        AppDriver app = newNoticeWithReceiver(AppDriver.loggedIn().open(ProceedNotifitionList.class, null));
        // Two pictures with distinct names and colours are made available to the picker, which
        // lists them by file name.
        app.addPicture("crack.jpg", Color.LTGRAY);
        app.addPicture("gap.jpg", Color.GRAY);
        app.click("iv_inform_add_img").until(PhotoPickerActivity.class, 5000);
        app.until(() -> app.texts().contains("gap.jpg"), 5000);
        // 完成(2/5) is the picker's done button label after two picks.
        app.click("crack.jpg").click("gap.jpg").click("完成(2/5)").until(ProccedNotifationNewAativity.class, 5000);
        ViewGroup pictures = (ViewGroup) app.byId("ll_inform_img_list");
        // Long-pressing the first thumbnail (crack.jpg, picked first) and confirming with 是
        // removes it, leaving one child.
        app.longClick(pictures.getChildAt(0)).click("是");
        assertEquals(1, pictures.getChildCount());
        signFromServer(app);
        AppDriver.backend().answer("addProgressNotice", "{\"errcode\":200,\"msg\":{\"extra_notice_id\":\"88\"}}");
        app.click("bt_submit").until(ProceedNotifitionList.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addProgressNotice");
        // Only gap.jpg may be posted, as a file= part, and no part may end with crack.jpg.
        assertTrue(sent.files.toString(), sent.files.contains("file=gap.jpg"));
        assertTrue(sent.files.toString(), sent.files.stream().noneMatch(f -> f.endsWith("crack.jpg")));
    }

    @Test
    public void submitWithoutReceiverOrSignatureIsBlocked() {
        AppDriver app = AppDriver.loggedIn().open(ProceedNotifitionList.class, null);
        app.click("btn_add_task").until(ProccedNotifationNewAativity.class, 5000);
        // With no receiver yet, submit is blocked by a toast.
        app.type("et_inform_title", "标题").type("et_inform_content", "内容").click("bt_submit");
        assertTrue(app.texts().contains("toast: 发送人不能为空"));

        // Going back returns to the list so the helper can start a fresh notice. That notice has a
        // receiver but no signature, so the second block is about signing.
        app.back().until(ProceedNotifitionList.class, 5000);
        newNoticeWithReceiver(app);
        app.click("bt_submit");
        assertTrue(app.texts().contains("toast: 您还没有签名"));
        // Neither blocked attempt reached the backend.
        assertNull(AppDriver.backend().last("addProgressNotice"));
    }

    @Test
    public void refusedNoticeShowsTheServerMessageAndStays() {
        AppDriver app = newNoticeWithReceiver(AppDriver.loggedIn().open(ProceedNotifitionList.class, null));
        signFromServer(app);
        // errcode 500 with a string msg: the message is toasted, and run(1500) gives the reply
        // time to arrive before the screen is checked as still current.
        AppDriver.backend().answer("addProgressNotice", "{\"errcode\":500,\"msg\":\"接收单位不在本项目\"}");
        app.click("bt_submit").run(1500);
        assertTrue(app.texts().contains("toast: 接收单位不在本项目"));
        assertTrue(app.current() instanceof ProccedNotifationNewAativity);
    }

    @Test
    public void aResubmitAfterARefusalSendsTheSignatureOnce() {
        AppDriver app = newNoticeWithReceiver(AppDriver.loggedIn().open(ProceedNotifitionList.class, null));
        signFromServer(app);
        // The first submit is refused and the second, re-answered with success, is accepted.
        AppDriver.backend().answer("addProgressNotice", "{\"errcode\":500,\"msg\":\"接收单位不在本项目\"}");
        app.click("bt_submit").run(1500);
        AppDriver.backend().answer("addProgressNotice", "{\"errcode\":200,\"msg\":{\"extra_notice_id\":\"88\"}}");
        app.click("bt_submit").until(ProceedNotifitionList.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addProgressNotice");
        // The accepted request must hold exactly one sign= part, even though the signature was
        // already attached once for the refused attempt.
        assertEquals(sent.files.toString(), 1, sent.files.stream().filter(f -> f.startsWith("sign=")).count());
    }

    @Test
    public void sentSideFiltersAndLabelsRefusedNoticesAndOpensTheDetail() {
        // One sent notice with status -2, which the sent list must label 已拒绝.
        AppDriver.backend().answer("getProgressNotices", """
                {"errcode":200,"msg":{"curPage":1,"totalPage":1,"totalRecorder":1,"extraNotices":[
                  {"extra_notice_id":72,"title":"幕墙埋件整改","level":3,"insert_time":"1718000000","status":-2}]}}""");
        AppDriver app = AppDriver.loggedIn().open(ProceedNotifitionList.class, null);
        // 发送 switches to the sent tab, whose list request asks for type 1 and status -10.
        app.click("发送").until(() -> app.texts().contains("已拒绝"), 5000);
        assertTrue(AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getProgressNotices")
                && "1".equals(r.query.get("type")) && "-10".equals(r.query.get("status"))));
        // Registered ahead of the row tap so the detail screen's request finds it.
        AppDriver.backend().answer("getExtraNoticeDetail", """
                {"errcode":200,"msg":{"notice":{"extra_notice_id":72,"title":"幕墙埋件整改","content":"埋件偏位","level":3,"status":-2,
                  "mimes":[],"replyMimes":[],"outputMimes":[],"ccUnits":[],"sign1":"","sign2":"","sign_reply":"","sign_output":"","sign_recheck":"","unit_name":"华建总承包公司","reciveUnit":{"unit_id":"401","name":"华建总承包公司"}}}}""");
        ProceedNotifitionList list = (ProceedNotifitionList) app.current();
        // The sent fragment's own view scopes the textIn lookups below, so a same-named label
        // elsewhere in the activity cannot be clicked instead.
        View sentPage = list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ProceedNotifationSendFragment).findFirst().get().getView();
        // Picking 已驳回 must trigger a list request with type 1 and status -2, matching the row's
        // status.
        app.click(textIn(sentPage, "已驳回")).until(() -> AppDriver.backend().requests().stream().anyMatch(r ->
                r.endpoint.equals("getProgressNotices") && "1".equals(r.query.get("type")) && "-2".equals(r.query.get("status"))), 5000);
        // 全部 drops the filter before the row is opened.
        app.click(textIn(sentPage, "全部")).click(textIn(sentPage, "幕墙埋件整改"));
        InformDetailsActivity detail = app.until(InformDetailsActivity.class, 5000);
        Intent opened = detail.getIntent();
        // The notice id is passed as a String extra, while type is an int extra; its 1 equals the
        // type the sent list queries with.
        assertEquals("72", opened.getStringExtra("extraNoticeId"));
        app.until(() -> AppDriver.backend().last("getExtraNoticeDetail") != null, 5000);
        assertTrue(AppDriver.backend().last("getExtraNoticeDetail").path.endsWith("/getExtraNoticeDetail/72"));
        assertEquals(1, opened.getIntExtra("type", 0));
    }

    @Test
    public void pullingToRefreshAListShownToItsLastPageLetsTheNextPageLoad() {
        BackendStub backend = AppDriver.backend();
        // Template for the list reply: %d fills totalPage, while curPage stays 1.
        String notices = """
                {"errcode":200,"msg":{"curPage":1,"totalPage":%d,"totalRecorder":1,"extraNotices":[
                  {"extra_notice_id":71,"title":"钢筋进场验收通知","level":2,"insert_time":"1718000000","status":2,"marksStr":""}]}}""";
        // Page 1 of totalPage 1 leaves nothing more to load, so 查看更多 must not show.
        backend.answer("getProgressNotices", notices.formatted(1));
        AppDriver app = AppDriver.loggedIn().open(ProceedNotifitionList.class, null);
        app.until(() -> app.texts(true).contains("钢筋进场验收通知"), 5000);
        assertFalse(app.texts(true).contains("查看更多"));

        // meanwhile more notices have come in
        backend.clear();
        backend.answer("getProgressNotices", notices.formatted(2));
        // Dragging xlv_base by 400 pulls the list to refresh.
        app.drag(app.byId("xlv_base"), 400);
        app.until(() -> backend.last("getProgressNotices") != null, 5000);
        app.until(() -> app.texts(true).contains("查看更多"), 5000);
        app.click("查看更多");
        // Loading more after the refresh asks for pageIndex 2.
        app.until(() -> "2".equals(backend.last("getProgressNotices").query.get("pageIndex")), 5000);
    }

    @Test
    public void aDrawingHungFromASubfolderComesBackToTheNotice() {
        // First designs reply: one folder (folder_file 1) named 结构.
        AppDriver.backend().answer("DesignFragmentUrl", "{\"errcode\":200,\"msg\":{\"designs\":["
                + "{\"design_document_id\":11,\"folder_file\":1,\"mime_type\":0,\"name\":\"结构\"}]}}");
        // files answers with a one-page PDF built by ReferenceTest, for the drawing opened below.
        AppDriver.backend().answer("files", ReferenceTest.Pdf.onePage());
        AppDriver app = AppDriver.loggedIn().open(ProceedNotifitionList.class, null);
        app.click("btn_add_task").until(ProccedNotifationNewAativity.class, 5000);
        app.click("挂接图纸").until(DrawListActivity.class, 5000);
        app.until(() -> app.texts().contains("结构"), 5000);
        // Re-answered before opening the folder, so its listing holds a single drawing
        // (folder_file 2, mime_type 5) with a PDF mime.
        AppDriver.backend().answer("DesignFragmentUrl", "{\"errcode\":200,\"msg\":{\"designs\":["
                + "{\"design_document_id\":12,\"folder_file\":2,\"mime_type\":5,\"name\":\"S-101 基础平面图\","
                + "\"mime\":\"http://api.example/yygc/api/files/S-101.pdf\"}]}}");
        app.click("结构").until(() -> app.texts().contains("S-101 基础平面图"), 5000);
        app.click("S-101 基础平面图").until(WorkCommunicatePDFActivity.class, 5000);
        // The PDF screen requests getMarks. Waiting up to 10 s for it, plus 300 ms, lets the
        // drawing load before tv_guajie is tapped.
        app.until(() -> AppDriver.backend().last("getMarks") != null, 10000);
        app.run(300);

        // Hanging the drawing must return straight to the compose screen, past both drawing lists;
        // the assertion message names the screen actually reached.
        app.click("tv_guajie").run(300);
        assertTrue(app.current().getClass().getName(), app.current() instanceof ProccedNotifationNewAativity);
    }
}
