/*
 * Drives the notice screens of the app under Robolectric against a stubbed backend. The tests
 * cover issuing a notice, picking receiving and copy units, signing, the validation toasts, the
 * report condition screen, and replying as the receiving unit. Each test registers canned JSON
 * answers on the stub keyed by endpoint name, walks the UI by clicking view ids or visible texts
 * through AppDriver, and then inspects the recorded requests. Shared helpers open the list, the
 * new-notice form or a received notice, so every test starts from the same navigation path.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lling.photopicker.PhotoPickerActivity;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.InformCommonNewActivity;
import com.mellania.ejianli.ui.InformCommonSelectUnitActivity;
import com.mellania.ejianli.ui.InformConditionTimeActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.ui.InformListActivity;
import com.mellania.ejianli.ui.NoticeCommonReplyActivity;
import com.mellania.ejianli.ui.personnel.DoorWebDepartmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notices (通知单): issue a notice, receive & reply, recheck, output signed form. */
@RunWith(RobolectricTestRunner.class)
public class InformTest {

    /**
     * Authorization value the write requests are expected to carry; the assertions compare it with
     * what the logged-in session sends.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    @Before
    public void setUp() {
        // Clearing first means last() and requests() in a test only see that test's calls and
        // answers.
        AppDriver.backend().clear();
        // the user's stored signature, downloaded when they sign
        AppDriver.backend().answer("getUserSignature", "{\"errcode\":200,\"msg\":{\"signature\":\"http://api.example/yygc/api/files/sign.png\"}}");
        // Tapping iv_sign downloads the signature URL above, so the files endpoint needs a body;
        // tests wait on last("files") to know the signature has arrived.
        AppDriver.backend().answer("files", "PNG");
    }


    /** Home wheel 工程过程管控 → 通知. */
    private static AppDriver openNotices() {
        AppDriver app = AppDriver.loggedIn();
        // run(300) gives queued work time to finish before the next click lands on the home
        // screen.
        app.click("工程过程管控").run(300);
        app.click("iv_middle_right");
        // until blocks for up to 5000 ms until the list activity is on top, failing the test
        // otherwise.
        app.until(InformListActivity.class, 5000);
        return app.run(300);
    }

    private static AppDriver openNewNotice() {
        AppDriver app = openNotices();
        // Returns as soon as the form is shown, so callers can type into it at once.
        app.click("btn_add_task");
        app.until(InformCommonNewActivity.class, 5000);
        return app;
    }

    @Test
    public void issuesANoticeToAUnitWithACopy() throws Exception {
        // Two units with distinct names, so the send picker and the copy picker each have their
        // own entry to click.
        AppDriver.backend().answer("getUnitsOfProjectGroup", "{\"errcode\":200,\"msg\":{\"units\":["
                + "{\"unit_id\":\"102\",\"name\":\"示例建设集团\",\"type\":2},{\"unit_id\":\"103\",\"name\":\"示例机电安装公司\",\"type\":3}]}}");
        AppDriver.backend().answer("addExtraNoticeAndSign", "{\"errcode\":200,\"msg\":{\"extra_notice_id\":\"55\"}}");
        AppDriver app = openNewNotice();

        app.type("et_inform_title", "3号楼外架整改通知").type("et_inform_content", "外架拉结点间距偏大，限期整改");
        // The level and specialty chosen here are expected to reach the form as level 2 and
        // specialty 3.
        app.click("中").click("机电");
        app.click("iv_add_send_to_person_zongjian_new_inform");
        app.until(InformCommonSelectUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("示例建设集团"), 5000);
        // The unit list is fetched for project group 301, the same group the submitted form must
        // carry.
        assertTrue(AppDriver.backend().last("getUnitsOfProjectGroup").path.endsWith("/getUnitsOfProjectGroup/301"));
        app.click("示例建设集团").click("完成");
        app.until(InformCommonNewActivity.class, 5000);
        app.click("iv_add_copy_to_person_zongjian_new_inform");
        app.until(InformCommonSelectUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("示例机电安装公司"), 5000);
        app.click("示例机电安装公司").click("完成");
        app.until(InformCommonNewActivity.class, 5000);
        assertTrue(app.texts().contains("示例建设集团"));
        assertTrue(app.texts().contains("示例机电安装公司"));

        app.click("iv_sign");
        // Waiting for the files request, then run(300), lets the signature be in place before
        // submit; otherwise bt_submit would stop at the missing-signature toast.
        app.until(() -> AppDriver.backend().last("files") != null, 5000);
        app.run(300);
        app.click("bt_submit");
        app.until(InformListActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("addExtraNoticeAndSign");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("3号楼外架整改通知", sent.form.get("title"));
        assertEquals("外架拉结点间距偏大，限期整改", sent.form.get("content"));
        // Receiving and copy units go out as their ids, 102 and 103, not as their names.
        assertEquals("102", sent.form.get("reciveUnitId"));
        assertEquals("103", sent.form.get("unitCCIds"));
        assertEquals("2", sent.form.get("level"));
        assertEquals("3", sent.form.get("specialty"));
        // A notice issued from this form is sent with type 0.
        assertEquals("0", sent.form.get("type"));
        // The signature travels as a multipart part named sign; pictures use file, as the next
        // test checks.
        assertTrue(sent.files.stream().anyMatch(f -> f.startsWith("sign=")));
        assertEquals("上传成功", AppDriver.toast());
    }

    @Test
    public void aPictureDeletedBeforeSendingIsNotUploaded() throws Exception {
        AppDriver.backend().answer("getUnitsOfProjectGroup", "{\"errcode\":200,\"msg\":{\"units\":["
                + "{\"unit_id\":\"102\",\"name\":\"示例建设集团\",\"type\":2}]}}");
        AppDriver.backend().answer("addExtraNoticeAndSign", "{\"errcode\":200,\"msg\":{\"extra_notice_id\":\"55\"}}");
        AppDriver app = openNewNotice();
        // Two pictures are seeded into the picker so one can be removed and the other kept.
        app.addPicture("crack.jpg", Color.LTGRAY);
        app.addPicture("gap.jpg", Color.GRAY);
        app.click("iv_inform_add_img").until(PhotoPickerActivity.class, 5000);
        app.until(() -> app.texts().contains("gap.jpg"), 5000);
        // The done button's label carries the selection count, so it must read exactly this after
        // two picks.
        app.click("crack.jpg").click("gap.jpg").click("完成(2/5)").until(InformCommonNewActivity.class, 5000);
        ViewGroup pictures = (ViewGroup) app.byId("ll_inform_img_list");
        assertEquals(2, pictures.getChildCount());
        // Long-pressing the first thumbnail and confirming removes it; crack.jpg was picked first,
        // and the upload check below expects it to be the one gone.
        app.longClick(pictures.getChildAt(0)).click("是");
        assertEquals(1, pictures.getChildCount());

        app.type("et_inform_title", "3号楼外架整改通知").type("et_inform_content", "外架拉结点间距偏大");
        app.click("iv_add_send_to_person_zongjian_new_inform").until(InformCommonSelectUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("示例建设集团"), 5000);
        app.click("示例建设集团").click("完成").until(InformCommonNewActivity.class, 5000);
        app.click("iv_sign");
        app.until(() -> AppDriver.backend().last("files") != null, 5000);
        app.run(300);
        app.click("bt_submit");
        app.until(InformListActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addExtraNoticeAndSign");
        // Only the picture still shown in the list is uploaded.
        assertTrue(sent.files.contains("file=gap.jpg"));
        assertFalse(sent.files.contains("file=crack.jpg"));
    }

    @Test
    public void aNoticeNeedsTitleContentAReceivingUnitAndASignature() throws Exception {
        AppDriver.backend().answer("getUnitsOfProjectGroup", "{\"errcode\":200,\"msg\":{\"units\":["
                + "{\"unit_id\":\"102\",\"name\":\"示例建设集团\",\"type\":2}]}}");
        AppDriver app = openNewNotice();

        // Checks run in a fixed order (title, content, receiving unit, signature) and each submit
        // stops at the first gap, so filling one field at a time reveals the next message.
        app.click("bt_submit");
        assertEquals("通知标题不能为空", AppDriver.toast());
        app.type("et_inform_title", "3号楼外架整改通知").click("bt_submit");
        assertEquals("通知内容不能为空", AppDriver.toast());
        app.type("et_inform_content", "外架拉结点间距偏大").click("bt_submit");
        assertEquals("发送人不能为空", AppDriver.toast());
        app.click("iv_add_send_to_person_zongjian_new_inform");
        app.until(InformCommonSelectUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("示例建设集团"), 5000);
        app.click("示例建设集团").click("完成");
        app.until(InformCommonNewActivity.class, 5000);
        app.click("bt_submit");
        assertEquals("您还没有签名", AppDriver.toast());

        // None of the rejected submits reached the backend.
        assertNull(AppDriver.backend().last("addExtraNoticeAndSign"));
    }

    @Test
    public void reportShowsTheNoticeStatisticsOfTheChosenConditions() {
        AppDriver app = openNotices();
        app.click("tv_report");
        app.until(InformConditionTimeActivity.class, 5000);
        // Traced in the URL below: 时间段 gives dateType 0, 安全 gives specialty 2 and 已回复 gives status
        // 2, with reportType 1 and notice_type 0 added.
        app.click("时间段").click("安全").click("已回复").click("btn_ok");
        DoorWebDepartmentActivity web = app.until(DoorWebDepartmentActivity.class, 5000);

        // The URL is read from the WebView's Robolectric shadow, which records the load request.
        String url = shadowOf((WebView) web.findViewById(com.mellania.R.id.wv_file_web)).getLastLoadedUrl();
        assertEquals("http://api.example/yygc/api/getExtraNoticeProjectStatics?project_group_id=301&dateType=0"
                + "&specialty=2&status=2&reportType=1&notice_type=0", url);
    }

    @Test
    public void theSendingUnitReportOffersTheStatusAgainAfterTheReceivingOne() {
        AppDriver app = openNotices();
        app.click("tv_report").until(InformConditionTimeActivity.class, 5000);
        app.click("rb_receive_comp");
        // Choosing the receiving-unit report hides the status row; switching back to the
        // sending-unit report must show it again.
        assertFalse(app.byId("ll_inform_status").isShown());
        app.click("rb_send_comp");
        assertTrue(app.byId("ll_inform_status").isShown());
    }

    /**
     * Detail answer with status 0, empty signatures and empty attachment lists; the receiving unit
     * id is a parameter so a test can make the logged-in user the receiver or not.
     */
    private static String notice(String reciveUnitId) {
        return "{\"errcode\":200,\"msg\":{\"notice\":{\"extra_notice_id\":56,\"status\":0,\"title\":\"基坑支护变形监测通知\","
                + "\"content\":\"请每日报送监测数据\",\"location\":\"基坑东侧\",\"level\":3,\"specialty\":1,"
                + "\"user_id\":\"2001\",\"project_group_name\":\"滨河花园住宅小区一期工程\","
                + "\"reciveUnit\":{\"unit_id\":\"" + reciveUnitId + "\",\"name\":\"示例工程监理有限公司\"},"
                + "\"sign1\":\"\",\"sign2\":\"\",\"sign_reply\":\"\",\"sign_recheck\":\"\",\"sign_output\":\"\",\"num\":\"1\","
                + "\"ccUnits\":[],\"mimes\":[],\"replyMimes\":[],\"outputMimes\":[],\"marks\":[]}}}";
    }

    private static AppDriver openReceivedNotice(String reciveUnitId) {
        // One list entry with level 3, which the list is expected to render as 重要性 ： 高.
        AppDriver.backend().answer("getExtraNotices", "{\"errcode\":200,\"msg\":{\"totalPage\":1,\"extraNotices\":["
                + "{\"extra_notice_id\":56,\"title\":\"基坑支护变形监测通知\",\"status\":0,\"level\":3,\"insert_time\":\"1709222400\"}]}}");
        AppDriver.backend().answer("getExtraNoticeDetail", notice(reciveUnitId));
        AppDriver app = openNotices();
        app.until(() -> app.texts(true).contains("基坑支护变形监测通知"), 5000);
        // The list must be requested with exactly these type, status and project group values.
        assertTrue(AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getExtraNotices")
                && "2".equals(r.query.get("type")) && "-10".equals(r.query.get("status")) && "301".equals(r.query.get("project_group_id"))));
        assertTrue(app.texts(true).contains("已接收"));
        assertTrue(app.texts(true).contains("重要性 ： 高"));

        app.click(app.byText("基坑支护变形监测通知"));
        app.until(InformDetailsActivity.class, 5000);
        app.until(() -> app.texts().contains("已签收"), 5000);
        // Opening the entry fetches its detail by the id from the list, 56.
        assertTrue(AppDriver.backend().last("getExtraNoticeDetail").path.endsWith("/getExtraNoticeDetail/56"));
        return app;
    }

    @Test
    public void theReceivingUnitRepliesWithItsSignature() throws Exception {
        // The tests treat 201 as the logged-in user's unit, so the reply button is offered; 777 in
        // the last test is not.
        AppDriver app = openReceivedNotice("201");
        AppDriver.backend().answer("replyExtraNoticeAndSign", "{\"errcode\":200,\"msg\":{}}");

        app.click("回复");
        app.until(NoticeCommonReplyActivity.class, 5000);
        app.type("edt_zhenggai_content", "已加密监测频次").type("edt_work_content", "每日上午报送");
        // The first send, made before signing, must be refused with a toast.
        app.click("发送");
        assertEquals("您还没有签名", AppDriver.toast());
        app.click("iv_sign");
        app.until(() -> AppDriver.backend().last("files") != null, 5000);
        app.run(300);
        app.click("发送");
        app.until(InformDetailsActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("replyExtraNoticeAndSign");
        assertEquals(TOKEN, sent.authorization);
        // The reply is tied to the notice by its id, with both reply texts in the form.
        assertEquals("56", sent.form.get("extra_notice_id"));
        assertEquals("已加密监测频次", sent.form.get("reply_content"));
        assertEquals("每日上午报送", sent.form.get("reply_work"));
        assertTrue(sent.files.stream().anyMatch(f -> f.startsWith("sign=")));
        assertEquals("回复成功", AppDriver.toast());
    }

    @Test
    public void aReloadAfterTheReplyShowsThePdfAttachmentOnce() throws Exception {
        AppDriver.backend().answer("getExtraNotices", "{\"errcode\":200,\"msg\":{\"totalPage\":1,\"extraNotices\":["
                + "{\"extra_notice_id\":56,\"title\":\"基坑支护变形监测通知\",\"status\":0,\"level\":3,\"insert_time\":\"1709222400\"}]}}");
        // Adds one PDF attachment to the detail's mimes, so the details screen builds one PDF row.
        AppDriver.backend().answer("getExtraNoticeDetail", notice("201").replace("\"mimes\":[]",
                "\"mimes\":[{\"notice_mime_id\":9,\"type\":12,\"mime\":\"http://api.example/yygc/files/plan.pdf\",\"name\":\"plan.pdf\"}]"));
        AppDriver.backend().answer("replyExtraNoticeAndSign", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = openNotices();
        app.until(() -> app.texts(true).contains("基坑支护变形监测通知"), 5000);
        app.click(app.byText("基坑支护变形监测通知")).until(InformDetailsActivity.class, 5000);
        app.until(() -> app.texts().contains("已签收"), 5000);
        ViewGroup pdfs = (ViewGroup) app.byId("ll_pdf_zongjian_inform_details");
        assertEquals(1, pdfs.getChildCount());

        app.click("回复").until(NoticeCommonReplyActivity.class, 5000);
        app.type("edt_zhenggai_content", "已加密监测频次").type("edt_work_content", "每日上午报送");
        app.click("iv_sign");
        app.until(() -> AppDriver.backend().last("files") != null, 5000);
        app.run(300);
        app.click("发送").until(InformDetailsActivity.class, 5000);
        // A second detail request marks the reload after the reply; run(300) then lets it render
        // before the count is checked.
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getExtraNoticeDetail")).count() > 1, 5000);
        app.run(300);
        // Still one row after the reload, so reloading must not append the PDF to the old views.
        assertEquals(1, pdfs.getChildCount());
    }

    @Test
    public void onlyTheReceivingUnitMayReply() throws Exception {
        AppDriver app = openReceivedNotice("777");
        // With 777 as the receiving unit, no reply control is shown.
        assertFalse(app.texts().contains("回复"));
    }
}
