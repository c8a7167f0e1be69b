/*
 * Tests the supervision notice screens: the lists reached from the project screen, a notice's
 * details and history, the recipient pickers, and the new-notice form with its checks, signature,
 * submit and resubmit after an error. Each test answers endpoints on the backend stub, drives the
 * UI by text or view id through AppDriver, then reads the recorded requests' method, query, form,
 * files and authorization. openSupervisionNotices and openNewLetter are the shared ways in.
 * pickTheReceiver may only be called while the new-notice form is showing and after the unit list
 * has been answered.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.NoticeInterface;
import com.mellania.ejianli.ui.OutPutActivity;
import com.mellania.ejianli.ui.inform.InformHistoryListActivity;
import com.mellania.ejianli.ui.inform.InformSelectProjectPersonListActivity;
import com.mellania.ejianli.ui.jlhl.NoticeSelectUnitActivity;
import com.mellania.ejianli.ui.jlhl.ZongjianInformNewActivity;
import com.mellania.ejianli.ui.jlhl.ZonjianInformDetailsActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Supervision notices (监理通知): issue from template, assign handler, reply/forward, recheck, output. */
@RunWith(RobolectricTestRunner.class)
public class ZjinformTest {

    /**
     * The value every list and add request must carry as its authorization; the checks compare it
     * with each recorded request's authorization field.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
        // Every test gets a signature URL, and the files answer gives that fetch a body; tapping
        // iv_sign then leaves the files request that the tests wait on.
        AppDriver.backend().answer("getUserSignature", "{\"errcode\":200,\"msg\":{\"signature\":\"http://api.example/yygc/api/files/sign.png\"}}");
        AppDriver.backend().answer("files", "PNG");
    }


    /** Home wheel 工程互联 → 监理通知. */
    private static AppDriver openSupervisionNotices() {
        // Each screen is awaited for at most 5000 ms; the final run(300) gives work started on
        // opening time to finish before the caller checks.
        AppDriver app = AppDriver.loggedIn();
        app.click("工程互联");
        app.until(InProjectDetails.class, 5000);
        app.click("监理通知");
        app.until(NoticeInterface.class, 5000);
        return app.run(300);
    }

    /**
     * A single-page list holding notice 71. It answers every getPhoneNoticesV2 request, whatever
     * its notice_type, so each tab gets this row.
     */
    private static final String NOTICE_ROW = "{\"errcode\":200,\"msg\":{\"totalPage\":1,\"notices\":["
            + "{\"notice_id\":71,\"title\":\"关于3号楼钢筋保护层的联系函\",\"level\":2,\"notice_dt\":1709222400,\"status\":0,"
            + "\"num\":\"JL-001\",\"recive_unit_name\":\"示例建设集团\"}]}}";

    @Test
    public void readsTheNoticesOfEachTypeAndOpensOne() throws Exception {
        AppDriver.backend().answer("getPhoneNoticesV2", NOTICE_ROW);
        // A detail for notice 71 with empty sign fields and empty attachment and mark lists,
        // enough for the screen to show title, content and receiver.
        AppDriver.backend().answer("getNoticeDetailV2", "{\"errcode\":200,\"msg\":{\"notice\":{\"notice_id\":71,\"status\":0,"
                + "\"notice_type\":1,\"title\":\"关于3号楼钢筋保护层的联系函\",\"content\":\"保护层厚度不足，请复核\",\"location\":\"3号楼\","
                + "\"level\":2,\"specialty\":1,\"user_id\":\"1001\",\"unit_name\":\"示例工程监理有限公司\",\"num\":\"JL-001\","
                + "\"project_task_id\":\"0\",\"is_private\":0,\"sign1\":\"\",\"sign2\":\"\",\"sign_reply\":\"\",\"sign_reply_leader\":\"\","
                + "\"sign_recheck\":\"\",\"sign_output\":\"\",\"reject_count\":0,"
                + "\"reciveUnit\":{\"unit_id\":\"102\",\"name\":\"示例建设集团\"},\"ccUnits\":[],\"mimes\":[],\"replyMimes\":[],"
                + "\"outputMimes\":[],\"marks\":[]}}}");
        AppDriver app = openSupervisionNotices();
        app.until(() -> app.texts(true).contains("通知事由：关于3号楼钢筋保护层的联系函"), 5000);

        // Each of the four tabs must have requested its list with its own notice_type,
        // project_or_group 2, project_group_id 301 and TOKEN. anyMatch lets these requests arrive
        // in any order.
        for (String type : new String[] {"1", "2", "3", "4"}) {
            assertTrue("notice type " + type, AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getPhoneNoticesV2")
                    && type.equals(r.query.get("notice_type")) && "2".equals(r.query.get("project_or_group"))
                    && "301".equals(r.query.get("project_group_id")) && TOKEN.equals(r.authorization)));
        }
        assertTrue(app.texts(true).contains("通知编号：JL-001"));
        assertTrue(app.texts(true).contains("发送至: 示例建设集团"));

        // Clicking the row opens the detail for its notice_id, checked as 71 below.
        app.click(app.byText("通知事由：关于3号楼钢筋保护层的联系函"));
        app.until(ZonjianInformDetailsActivity.class, 5000);
        app.until(() -> app.texts().contains("保护层厚度不足，请复核"), 5000);
        assertEquals("71", AppDriver.backend().last("getNoticeDetailV2").query.get("notice_id"));
        // The detail answer has notice_type 1, and the heading is checked against that type.
        assertTrue(app.texts().contains("工作联系函详情"));
        assertTrue(app.texts().contains("接收方:  示例建设集团"));
    }

    @Test
    public void theHistoryOfAnOtherNoticeShowsTheReplySentence() throws Exception {
        // History of a type-4 notice numbered QT-004, with one reply record whose reply_work and
        // unit name the screen displays.
        AppDriver.backend().answer("getNoticeRecords", "{\"errcode\":200,\"msg\":{\"notice\":{\"notice_type\":4,\"num\":\"QT-004\"},"
                + "\"records\":[{\"notice_record_id\":\"9\",\"record_type\":1,\"is_reject\":0,\"record_time\":\"1709222400\","
                + "\"record_unit_name\":\"示例建设集团\",\"reply_work\":\"清理现场\",\"content\":\"已清理\"}]}}");
        AppDriver app = AppDriver.loggedIn();
        // as 历史记录 on a notice's details opens it
        app.open(InformHistoryListActivity.class, new Intent().putExtra("notice_id", "74"));
        app.until(() -> app.texts().contains("回复单位:示例建设集团"), 5000);

        assertEquals("74", AppDriver.backend().last("getNoticeRecords").query.get("notice_id"));
        // The whole reply sentence, with QT-004 inside the brackets and the reply_work text before
        // 工作.
        assertTrue(app.texts().contains("我方接到第（QT-004）号其他通知后，已按要求完成清理现场工作。特此回复，请予以复查!"));
    }

    @Test
    public void aUnitWithoutUsersOpensEmptyInThePrivateRecipientList() throws Exception {
        // The first unit has no users key at all; the second unit has one user.
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", "{\"errcode\":200,\"msg\":{\"units\":["
                + "{\"unit_id\":\"103\",\"name\":\"示例设计院\",\"type\":\"2\"},"
                + "{\"unit_id\":\"102\",\"name\":\"示例建设集团\",\"type\":\"3\",\"users\":[{\"user_id\":\"2001\",\"name\":\"王建国\",\"unit_id\":\"102\"}]}]}}");
        AppDriver app = AppDriver.loggedIn();
        // as a private letter's 发送给 + opens it
        app.open(InformSelectProjectPersonListActivity.class, new Intent().putExtra("informType", 1)
                .putExtra("isFromSend", true).putExtra("pageType", 0));
        app.until(() -> app.texts().contains("示例设计院"), 5000);

        // Clicking the unit without users must neither leave the screen nor throw, and a later
        // click on the other unit still shows its user.
        app.click("示例设计院").click("示例建设集团");
        assertTrue(app.current() instanceof InformSelectProjectPersonListActivity);
        assertTrue(app.texts().contains("王建国"));
    }

    /** 接收单位 + → NoticeSelectUnitActivity: the unit 示例建设集团, 完成. */
    private static void pickTheReceiver(AppDriver app) {
        // Needs the form on screen and unit 102 in the answered unit list; otherwise the until
        // below times out.
        app.click("iv_add_send_to_person_zongjian_new_inform");
        app.until(NoticeSelectUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("示例建设集团"), 5000);
        app.click("示例建设集团").click("完成");
        app.until(ZongjianInformNewActivity.class, 5000);
    }

    private static AppDriver openNewLetter() {
        AppDriver app = openSupervisionNotices();
        // iv_base_right1 is the add button; from the first tab it opens the work contact letter
        // form.
        app.click("iv_base_right1");
        app.until(ZongjianInformNewActivity.class, 5000);
        // Gives the form's opening requests, such as getNoticeTemplate, 200 ms to be made.
        return app.run(200);
    }

    @Test
    public void issuesAWorkContactLetterToAUnit() throws Exception {
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", "{\"errcode\":200,\"msg\":{\"units\":["
                + "{\"unit_id\":\"102\",\"name\":\"示例建设集团\",\"type\":\"3\",\"users\":[{\"user_id\":\"2001\",\"name\":\"王建国\",\"unit_id\":\"102\"}]}]}}");
        AppDriver.backend().answer("addNoticeV2", "{\"errcode\":200,\"msg\":{\"notice_id\":\"72\"}}");
        AppDriver app = openNewLetter();
        assertTrue(app.texts().contains("新建工作联系函"));

        app.type("et_inform_title", "关于3号楼钢筋保护层的联系函").type("et_inform_content", "保护层厚度不足，请复核");
        app.click("iv_add_send_to_person_zongjian_new_inform");
        app.until(NoticeSelectUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("示例建设集团"), 5000);
        // The unit list is asked for project group 301.
        assertEquals("301", AppDriver.backend().last("getUsersOfProjectGroupByUnitV2").query.get("project_group_id"));
        app.click("示例建设集团").click("完成");
        app.until(ZongjianInformNewActivity.class, 5000);
        // The signature is fetched first; the 300 ms run lets it be set on the form before submit.
        app.click("iv_sign");
        app.until(() -> AppDriver.backend().last("files") != null, 5000);
        app.run(300);
        app.click("bt_submit");
        // Returning to NoticeInterface is how a successful submit shows.
        app.until(NoticeInterface.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("addNoticeV2");
        // The notice goes as a POST form. recives is JSON text inside one field, so it is checked
        // by substring for unit 102; the signature goes as a file part named sign.
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("2", sent.form.get("project_or_group"));
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("1", sent.form.get("notice_type"));
        assertEquals("关于3号楼钢筋保护层的联系函", sent.form.get("title"));
        assertEquals("保护层厚度不足，请复核", sent.form.get("content"));
        assertTrue(sent.form.get("recives").contains("\"unit_id\":\"102\""));
        assertTrue(sent.files.stream().anyMatch(f -> f.startsWith("sign=")));
        assertEquals("上传成功", AppDriver.toast());
    }

    /** The letter added from 工作联系函 refreshes that page's list first (type 1), not the 其他通知 list. */
    @Test
    public void anAddedLetterRefreshesTheListOfTheTabItWasAddedFrom() throws Exception {
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", "{\"errcode\":200,\"msg\":{\"units\":["
                + "{\"unit_id\":\"102\",\"name\":\"示例建设集团\",\"type\":\"3\",\"users\":[{\"user_id\":\"2001\",\"name\":\"王建国\",\"unit_id\":\"102\"}]}]}}");
        AppDriver.backend().answer("addNoticeV2", "{\"errcode\":200,\"msg\":{\"notice_id\":\"72\"}}");
        AppDriver app = openNewLetter();
        app.type("et_inform_title", "关于3号楼钢筋保护层的联系函").type("et_inform_content", "保护层厚度不足，请复核");
        pickTheReceiver(app);
        app.click("iv_sign");
        app.until(() -> AppDriver.backend().last("files") != null, 5000);
        app.run(300);
        app.click("bt_submit");
        app.until(NoticeInterface.class, 5000);
        app.run(500);

        // skip(added) starts at the add request itself, so the first list request found is the one
        // sent after the add. If no add was recorded, indexOf gives -1 and skip throws; if no list
        // request follows, get() throws.
        java.util.List<BackendStub.Request> sent = AppDriver.backend().requests();
        int added = sent.indexOf(AppDriver.backend().last("addNoticeV2"));
        BackendStub.Request refresh = sent.stream().skip(added).filter(r -> r.endpoint.equals("getPhoneNoticesV2")).findFirst().get();
        // Type 1, the tab the form was opened from, must be refreshed first.
        assertEquals("1", refresh.query.get("notice_type"));
    }

    /** A refused letter is sent again: the second request carries one signature and no copy unit. */
    @Test
    public void aRefusedLetterGoesOutAgainWithOneSignatureAndNoCopyUnit() throws Exception {
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", "{\"errcode\":200,\"msg\":{\"units\":["
                + "{\"unit_id\":\"102\",\"name\":\"示例建设集团\",\"type\":\"3\",\"users\":[{\"user_id\":\"2001\",\"name\":\"王建国\",\"unit_id\":\"102\"}]}]}}");
        // The first submit is refused with errcode 500; the form stays open and shows the message
        // as a toast.
        AppDriver.backend().answer("addNoticeV2", "{\"errcode\":500,\"msg\":\"通知编号重复\"}");
        AppDriver app = openNewLetter();
        app.type("et_inform_title", "关于3号楼钢筋保护层的联系函").type("et_inform_content", "保护层厚度不足，请复核");
        pickTheReceiver(app);
        app.click("iv_sign");
        app.until(() -> AppDriver.backend().last("files") != null, 5000);
        app.run(300);
        app.click("bt_submit");
        // until returns the driver, so run(300) chains on to let the toast appear.
        app.until(() -> AppDriver.backend().last("addNoticeV2") != null, 5000).run(300);
        assertEquals("通知编号重复", AppDriver.toast());

        // The second submit succeeds. Its request must still hold exactly one sign file and an
        // empty ccs array, although the form was submitted twice.
        AppDriver.backend().answer("addNoticeV2", "{\"errcode\":200,\"msg\":{\"notice_id\":\"72\"}}");
        app.click("bt_submit");
        app.until(NoticeInterface.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addNoticeV2");
        assertEquals(1, sent.files.stream().filter(f -> f.startsWith("sign=")).count());
        assertEquals("[]", sent.form.get("ccs"));
    }

    @Test
    public void theFormShowsTheNoticeTypesTemplateWhenItOpens() throws Exception {
        AppDriver.backend().answer("getNoticeTemplate", "{\"errcode\":200,\"msg\":{\"template\":{\"type\":\"1\",\"name\":\"工作联系函模板\",\"file\":\"t/1.html\"}}}");
        AppDriver app = openNewLetter();
        app.until(() -> AppDriver.backend().last("getNoticeTemplate") != null, 5000).run(300);

        // The template type goes in the path, /getNoticeTemplate/1 for a letter. Opening the form
        // shows the template panel but sends no addNoticeV2.
        assertTrue(AppDriver.backend().last("getNoticeTemplate").path.endsWith("/getNoticeTemplate/1"));
        assertTrue(app.byId("ll_parent_template_zongjian_new_inform").isShown());
        assertNull(AppDriver.backend().last("addNoticeV2"));
    }

    @Test
    public void aLetterNeedsTitleContentAReceiverAndASignature() throws Exception {
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", "{\"errcode\":200,\"msg\":{\"units\":["
                + "{\"unit_id\":\"102\",\"name\":\"示例建设集团\",\"type\":\"3\",\"users\":[{\"user_id\":\"2001\",\"name\":\"王建国\",\"unit_id\":\"102\"}]}]}}");
        AppDriver app = openNewLetter();

        // Each submit shows the first failing check, in this order: title, content, receiver,
        // signature. Filling one field at a time walks through all four.
        app.click("bt_submit");
        assertEquals("通知标题不能为空", AppDriver.toast());
        app.type("et_inform_title", "关于3号楼钢筋保护层的联系函").click("bt_submit");
        assertEquals("通知内容不能为空", AppDriver.toast());
        app.type("et_inform_content", "保护层厚度不足").click("bt_submit");
        assertEquals("发送人不能为空", AppDriver.toast());
        pickTheReceiver(app);
        app.click("bt_submit");
        assertEquals("您还没有签名", AppDriver.toast());

        // No refused submit reaches the backend.
        assertNull(AppDriver.backend().last("addNoticeV2"));
    }

    @Test
    public void onlyTheChiefSupervisorIssuesAPauseOrder() throws Exception {
        // With the fixture login the add button shows on the first tab, hides on rb3 and shows
        // again on rb2.
        AppDriver app = openSupervisionNotices();
        assertTrue(app.byId("iv_base_right1").isShown());

        app.click("rb3");
        assertFalse("a supervision engineer (user type 2) gets no add button on 工作暂停令", app.byId("iv_base_right1").isShown());
        app.click("rb2");
        assertTrue(app.byId("iv_base_right1").isShown());
    }

    @Test
    public void swipingToThePauseOrdersHidesTheAddButton() throws Exception {
        AppDriver app = openSupervisionNotices();
        // a swipe to the third page ends as this does
        ((ViewPager) app.byId("vp")).setCurrentItem(2);
        app.run(300);
        assertFalse(app.byId("iv_base_right1").isShown());
    }

    /** 复查 of a pause order another user issued: 驳回 on the chief row sends nothing for a level-3 user. */
    @Test
    public void rejectingAnotherUsersPauseOrderSendsNothing() throws Exception {
        AppDriver app = AppDriver.loggedIn();
        // Opens the output screen directly for pause order 73, issued by user 1002.
        app.open(OutPutActivity.class, new Intent().putExtra("notice_id", "73").putExtra("user_id", "1002").putExtra("informType", 3));
        app.type("edt_detail_content", "已整改").click("iv_sign");
        app.until(() -> AppDriver.backend().last("files") != null, 5000).run(300);
        // Rejecting after typing and signing leaves the screen open and sends neither a recheck
        // nor an output request.
        app.click("tv_reject").run(300);
        assertTrue(app.current() instanceof OutPutActivity);
        assertNull(AppDriver.backend().last("recheckNoticeV2"));
        assertNull(AppDriver.backend().last("outputNoticeV2"));
    }

    @Test
    public void theChiefSupervisorIssuesAPauseOrderFromTheTimeHePicks() throws Exception {
        // user_type_id 2 becomes 1 before loginIn uses the login answer.
        String login = new String(Files.readAllBytes(Paths.get("stubs/server/data/login.json")), StandardCharsets.UTF_8);
        AppDriver.backend().answer("login", login.replace("\"user_type_id\": 2", "\"user_type_id\": 1"));
        AppDriver.backend().answer("getUsersOfProjectGroupByUnitV2", "{\"errcode\":200,\"msg\":{\"units\":["
                + "{\"unit_id\":\"102\",\"name\":\"示例建设集团\",\"type\":\"3\",\"users\":[{\"user_id\":\"2001\",\"name\":\"王建国\",\"unit_id\":\"102\"}]}]}}");
        AppDriver.backend().answer("addNoticeV2", "{\"errcode\":200,\"msg\":{\"notice_id\":\"73\"}}");
        AppDriver app = openSupervisionNotices();
        // rb3 followed by add opens the pause-order form.
        app.click("rb3").click("iv_base_right1");
        app.until(ZongjianInformNewActivity.class, 5000);
        app.run(200);
        assertTrue(app.texts().contains("新建工作暂停令"));
        app.type("et_inform_title", "3号楼停工整改").type("et_inform_content", "脚手架连墙件缺失");
        pickTheReceiver(app);
        app.click("iv_sign");
        app.until(() -> AppDriver.backend().last("files") != null, 5000).run(300);
        app.click("bt_submit");
        // With title, content, receiver and signature set, a pause order still needs a time range.
        assertEquals("必须选择时间段", AppDriver.toast());

        // the picker opens over the field that has the focus; its year wheel turns one year on
        app.click("tv_start_time");
        // A drag of -60 on the first child of tpv_base, then 确定; the picker counts as closed once
        // no 确定 text remains.
        app.drag(((ViewGroup) app.byId("tpv_base")).getChildAt(0), -60).click("确定");
        assertFalse(app.texts().contains("确定"));
        app.click("bt_submit");
        app.until(NoticeInterface.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addNoticeV2");
        assertEquals("3", sent.form.get("notice_type"));
        // rectify_time is in epoch seconds and must be later than now, which a start a year ahead
        // gives.
        assertTrue(Long.parseLong(sent.form.get("rectify_time")) > System.currentTimeMillis() / 1000);
    }
}
