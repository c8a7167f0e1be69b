/*
 * Robolectric tests drive the tender-announcement and tendering screens against a stubbed backend.
 * The Alipay PayTask result is forced per test and reset after each one. detail() builds an
 * announcement-detail reply in which the fees, register period, enrolment flag and enrolled-units
 * array vary. announcement() logs in as a level-10 user and opens that detail for announcement 41.
 * tendering() builds a tendering reply whose status and auditor vary. Tests either walk from the
 * home screen or open a screen by Intent, then check recorded requests, toasts and which controls
 * are shown.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.engineeringrecruitment.EngineeringRecruitmentActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.EngineeringAnnounceActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.EngineeringAnnounceDetailActivity;
import com.mellania.ejianli.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tender announcements and bidding: enrol in an announcement and pay its fees. */
@RunWith(RobolectricTestRunner.class)
public class TenderTest {

    /**
     * The token the logged-in session sends as authorization, compared against the recorded
     * requests.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";
    /** 2030-01-01: the registration is still open. */
    private static final String OPEN = "1893456000";

    /**
     * The stub is shared through a static accessor, so each test starts from an empty one.
     */
    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }

    /**
     * setResultForTest is a static setting. Resetting it to null keeps a forced payment result
     * from carrying into the next test. With null, a payment ends in 支付失败！, as
     * unpaidEntryStaysToBePaid relies on.
     */
    @After
    public void tearDown() {
        PayTask.setResultForTest(null);
    }

    /**
     * announcement_period is always OPEN. units is spliced in unquoted, so callers pass JSON array
     * text such as "[]". An empty deposit string or a fee of "0" drives the free-enrolment case.
     */
    private static String detail(String fileCost, String deposit, String registerPeriod, String isRegist, String units) {
        return """
                {"errcode":200,"msg":{"tender_announcement_id":"41","title":"滨河花园二期监理招标","type":"2",
                 "content":"二期住宅监理服务招标","use_agent":"0","register_money":"500","requirement":"甲级资质",
                 "file_cost":"%s","drowing_diposit":"%s","register_period":"%s","announcement_period":"%s",
                 "insert_unit_id":"101","insert_unit_name":"示例置业有限公司","insert_time":"1709280000",
                 "is_regist":"%s","units":%s}}
                """.formatted(fileCost, deposit, registerPeriod, OPEN, isRegist, units);
    }

    /** A company admin (level 10) of the supervision company, at an announcement's detail. */
    private AppDriver announcement(String detailReply) {
        AppDriver.backend().answer("getTenAnnDetails", detailReply);
        AppDriver app = AppDriver.loggedIn();
        // The level is saved before the detail screen is opened, so the screen reads 10 when it is
        // created.
        SpUtils.getInstance(app.current()).save("userlevel", "10");
        app.open(EngineeringAnnounceDetailActivity.class, new Intent().putExtra("tender_announcement_id", "41"));
        app.until(() -> app.texts().contains("滨河花园二期监理招标"), 5000);
        return app;
    }

    @Test
    public void companyEnrolsFromTheAnnouncementListAndPaysTheFees() {
        // The list row's fields are only what the list screen needs. The detail comes from
        // getTenAnnDetails once the row is tapped.
        AppDriver.backend().answer("getTenAnnLists", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"announcementLists":[
                  {"tender_announcement_id":"41","title":"滨河花园二期监理招标","type":"2","status":"2",
                   "insert_time":"1709280000","announcement_period":"1893456000","register_period":"1893456000"}]}}
                """);
        AppDriver.backend().answer("getTenAnnDetails", detail("200", "300", OPEN, "0", "[]"));
        // A result of "1" with an orderString sends the enrolment into payment. A result of "0"
        // (freeEnrolmentNeedsContactAndPhoneAndNoPayment) finishes without paying.
        AppDriver.backend().answer("addTenAnnUnit",
                "{\"errcode\":200,\"msg\":{\"result\":\"1\",\"orderString\":\"app_id=2021&biz_content=tender41\"}}");
        AppDriver app = AppDriver.loggedIn();
        SpUtils.getInstance(app.current()).save("userlevel", "10");
        app.click("rl_find").click("iv_otoo");
        app.until(EngineeringRecruitmentActivity.class, 5000);
        app.click("iv_engineering_announce");
        app.until(EngineeringAnnounceActivity.class, 5000);
        app.until(() -> app.texts().contains("滨河花园二期监理招标"), 5000);
        BackendStub.Request list = AppDriver.backend().last("getTenAnnLists");
        assertEquals(TOKEN, list.authorization);
        assertEquals("1", list.query.get("pageIndex"));

        // List rows are RecyclerView items, so they are tapped with down and up touch events at
        // the row's centre rather than a click on the text.
        T8Support.tapRow(app.byText("滨河花园二期监理招标"));
        app.until(EngineeringAnnounceDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("报名"), 5000);
        assertEquals("41", AppDriver.backend().last("getTenAnnDetails").query.get("tender_announcement_id"));

        app.click("报名");
        // The two fee lines are built from file_cost "200" and drowing_diposit "300" of the detail
        // reply.
        assertTrue(app.texts().contains("报名需要交纳【招标文件购买费】200元"));
        assertTrue(app.texts().contains("报名需要交纳【图纸押金】300元"));
        app.type("edit_person_name", "陈志远").type("edit_person_phone", "13800000000");
        // The detail is re-stubbed before paying, because the screen reloads it after payment.
        // is_regist "1" with a unit whose send_pay_status is "1" is what makes 已报名 appear.
        AppDriver.backend().answer("getTenAnnDetails", detail("200", "300", OPEN, "1",
                "[{\"tender_announcement_unit_id\":\"77\",\"unit_id\":\"201\",\"send_pay_status\":\"1\"}]"));
        // The payment result must be forced before the tap that starts the payment.
        PayTask.setResultForTest("9000");
        app.click("提交并支付");
        app.until(() -> app.texts().contains("已报名"), 5000);

        BackendStub.Request sent = AppDriver.backend().last("addTenAnnUnit");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("41", sent.form.get("tender_announcement_id"));
        assertEquals("陈志远", sent.form.get("contacts"));
        assertEquals("13800000000", sent.form.get("phone"));
        // AppDriver.toast() reads the latest toast. Here it is the payment outcome, not the
        // enrolment reply.
        assertEquals("支付成功！", AppDriver.toast());
    }

    @Test
    public void unpaidEntryStaysToBePaid() {
        // An enrolled unit with send_pay_status "0" shows 待支付. Tapping it creates a payment order
        // keyed by that unit's tender_announcement_unit_id.
        AppDriver.backend().answer("createTenderEntryFeeOrder",
                "{\"errcode\":200,\"msg\":{\"result\":\"1\",\"orderString\":\"app_id=2021&biz_content=unit77\"}}");
        AppDriver app = announcement(detail("200", "0", OPEN, "1",
                "[{\"tender_announcement_unit_id\":\"77\",\"unit_id\":\"201\",\"send_pay_status\":\"0\"}]"));
        app.until(() -> app.texts().contains("待支付"), 5000);

        app.click("待支付");
        // No result is forced in this test, so the payment fails.
        app.until(() -> "支付失败！".equals(AppDriver.toast()), 5000);
        BackendStub.Request sent = AppDriver.backend().last("createTenderEntryFeeOrder");
        assertEquals("GET", sent.method);
        assertEquals("77", sent.query.get("tender_announcement_unit_id"));
        app.run(300);
        // After the failed payment the entry still offers 待支付.
        assertTrue(app.texts().contains("待支付"));
    }

    @Test
    public void freeEnrolmentNeedsContactAndPhoneAndNoPayment() {
        AppDriver.backend().answer("addTenAnnUnit", "{\"errcode\":200,\"msg\":{\"result\":\"0\"}}");
        // file_cost "0" and an empty deposit give a plain 提交 button instead of 提交并支付.
        AppDriver app = announcement(detail("0", "", OPEN, "0", "[]"));
        app.click("报名");
        assertFalse(app.texts().contains("提交并支付"));
        app.click("提交");
        // The contact is checked before the phone. Neither missing field sends a request, as the
        // assertNull below confirms.
        assertEquals("请输入联系人！", AppDriver.toast());
        app.type("edit_person_name", "陈志远").click("提交");
        assertEquals("请输入联系方式！", AppDriver.toast());
        assertNull(AppDriver.backend().last("addTenAnnUnit"));

        app.type("edit_person_phone", "13800000000").click("提交");
        app.until(() -> "报名成功！".equals(AppDriver.toast()), 5000);
        assertEquals("13800000000", AppDriver.backend().last("addTenAnnUnit").form.get("phone"));
    }

    @Test
    public void paidEntryOffersNoSecondEnrolment() {
        AppDriver.backend().answer("createTenderEntryFeeOrder",
                "{\"errcode\":200,\"msg\":{\"result\":\"1\",\"orderString\":\"app_id=2021&biz_content=unit77\"}}");
        AppDriver app = announcement(detail("200", "0", OPEN, "1",
                "[{\"tender_announcement_unit_id\":\"77\",\"unit_id\":\"201\",\"send_pay_status\":\"0\"}]"));
        app.until(() -> app.texts().contains("待支付"), 5000);
        // The reply is switched to a paid unit before the payment, so the reload after paying
        // shows 已报名.
        AppDriver.backend().answer("getTenAnnDetails", detail("200", "0", OPEN, "1",
                "[{\"tender_announcement_unit_id\":\"77\",\"unit_id\":\"201\",\"send_pay_status\":\"1\"}]"));
        PayTask.setResultForTest("9000");
        app.click("待支付");
        app.until(() -> app.texts().contains("已报名"), 5000);

        app.click("已报名");
        // Tapping 已报名 opens no payment form and sends no second enrolment.
        assertFalse(app.texts().contains("提交并支付"));
        assertNull(AppDriver.backend().last("addTenAnnUnit"));
    }

    @Test
    public void closedRegistrationOffersNoEnrolment() {
        // The register_period passed here is a smaller timestamp than OPEN. The detail then hides
        // the enrolment control tv_send but still shows the content.
        AppDriver app = announcement(detail("200", "0", "1704038400", "0", "[]"));
        assertFalse(app.byId("tv_send").isShown());
        assertTrue(app.texts().contains("二期住宅监理服务招标"));
    }

    @Test
    public void searchLeavesOutADateWhosePickerWasCancelled() {
        AppDriver app = AppDriver.loggedIn();
        app.open(com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.EngineeringAnnounceSearchActivity.class, new Intent());
        app.until(() -> app.byId("tv_search").isShown(), 5000);
        app.click("tv_start_time");
        // The picker's first wheel is dragged, so the picker holds a changed value. Cancelling
        // must still leave the field empty.
        app.drag(((android.view.ViewGroup) app.byId("tpv_base")).getChildAt(0), -120);
        app.click("tv_cancle");
        assertEquals("", ((android.widget.TextView) app.byId("tv_start_time")).getText().toString());
        app.click("tv_search");
        app.until(() -> AppDriver.backend().last("searchTenAnnLists") != null, 5000);

        // An empty start date is left out of the query altogether, not sent as an empty value.
        assertNull(AppDriver.backend().last("searchTenAnnLists").query.get("announcement_period_start"));
    }

    @Test
    public void questionSearchSendsThePickedSubmitDate() {
        AppDriver app = AppDriver.loggedIn();
        app.open(com.mellania.ejianli.ui.engineeringrecruitment.recruitment.ReplyAnswerSearchActivity.class,
                new Intent().putExtra("tendering_id", "52").putExtra("unit_id", "101"));
        app.until(() -> app.byId("tv_search").isShown(), 5000);
        // Confirming the picker without turning it takes its initial date.
        app.click("tv_submit_start_time").click("tv_submit");
        String shown = ((android.widget.TextView) app.byId("tv_submit_start_time")).getText().toString();
        app.click("tv_search");
        app.until(() -> AppDriver.backend().last("searchQuestions") != null, 5000);

        String sent = AppDriver.backend().last("searchQuestions").query.get("insert_start");
        // The query carries insert_start in a form that TimeTools.parseTime turns back into the
        // ZI_YMD text shown on screen. So the shown date and the sent date must agree.
        assertEquals(shown, com.mellania.ejianli.utils.TimeTools.parseTime(sent, com.mellania.ejianli.utils.TimeTools.ZI_YMD));
    }

    @Test
    public void questionSearchLeavesOutADateWhosePickerWasCancelled() {
        AppDriver app = AppDriver.loggedIn();
        app.open(com.mellania.ejianli.ui.engineeringrecruitment.recruitment.ReplyAnswerSearchActivity.class,
                new Intent().putExtra("tendering_id", "52").putExtra("unit_id", "101"));
        app.until(() -> app.byId("tv_search").isShown(), 5000);
        // The publish end field's date is sent as auditor_end, so a cancelled pick must leave that
        // key out.
        app.click("tv_publish_end_time");
        app.drag(((android.view.ViewGroup) app.byId("tpv_base")).getChildAt(0), -120);
        app.click("tv_cancle");
        app.click("tv_search");
        app.until(() -> AppDriver.backend().last("searchQuestions") != null, 5000);

        assertNull(AppDriver.backend().last("searchQuestions").query.get("auditor_end"));
    }

    private static String tendering(String status, String auditor) {
        // All four lists are empty. Tests edit this text with String.replace to drop or fill keys,
        // so the exact spelling of the keys matters.
        return """
                {"errcode":200,"msg":{"tendering_id":"52","type":"1","unit_id":"201","status":"%s",
                 "title":"二期监理招标","content":"二期住宅监理服务","tender_announcement_name":"滨河花园二期监理招标",
                 "dytjjz_time":"1704038400","dyjz_time":"1704124800","zgtj_time":"1704211200","auditor_user":"%s",
                 "bid_unit":{"bid_unit_name":"示例工程监理有限公司","bid_opinion":"综合评分第一"},
                 "tendering_mime":[],"mime":[],"units":[],"situations":[]}}
                """.formatted(status, auditor);
    }

    @Test
    public void publisherOpensTheBidsAfterTheDeadline() {
        // Status "3" with no auditor is the state in which the publisher, at level 10, is offered
        // tv_open_bid.
        AppDriver.backend().answer("getTendering", tendering("3", ""));
        AppDriver.backend().answer("openTheBid", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        SpUtils.getInstance(app.current()).save("userlevel", "10");
        app.open(com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RelationDetailActivity.class,
                new Intent().putExtra("tendering_id", "52"));
        app.until(() -> app.texts().contains("二期监理招标"), 5000);
        // The tendering id travels in the path, not the query.
        assertTrue(AppDriver.backend().last("getTendering").path.endsWith("/getTendering/52"));
        assertTrue(app.byId("tv_open_bid").isShown());

        app.click("tv_open_bid");
        app.until(() -> AppDriver.backend().last("openTheBid") != null, 5000).run(300);
        BackendStub.Request sent = AppDriver.backend().last("openTheBid");
        assertEquals("PUT", sent.method);
        assertEquals("52", sent.form.get("tendering_id"));
        assertEquals("成功", AppDriver.toast());
        // Opening the bids succeeds with the toast 成功 and closes the detail screen.
        assertFalse(app.current() instanceof com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RelationDetailActivity);
    }

    @Test
    public void tenderingWithoutTenderFilesOpens() {
        // The tendering_mime key is removed entirely, not emptied. The screen must still open,
        // with its file view hidden.
        AppDriver.backend().answer("getTendering", tendering("3", "").replace("\"tendering_mime\":[],", ""));
        AppDriver app = AppDriver.loggedIn();
        app.open(com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RelationDetailActivity.class,
                new Intent().putExtra("tendering_id", "52"));
        app.until(() -> app.texts().contains("二期监理招标"), 5000);
        assertFalse(app.byId("fv_bindding_file").isShown());
    }

    @Test
    public void bidderSavesATenderingWithoutConditions() {
        // The first replace fills units and drops the situations key. The second replace then
        // matches only the tendering's own top-level unit_id, because it is the only
        // "unit_id":"201" followed by ,"status". It changes that unit_id to 101.
        AppDriver.backend().answer("getTendering", tendering("3", "")
                .replace("\"units\":[],\"situations\":[]", "\"units\":[{\"unit_id\":\"201\"}]")
                .replace("\"unit_id\":\"201\",\"status\"", "\"unit_id\":\"101\",\"status\""));
        AppDriver.backend().answer("addTenderingSituationContent", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        SpUtils.getInstance(app.current()).save("userlevel", "10");
        app.open(com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RelationDetailActivity.class,
                new Intent().putExtra("tendering_id", "52"));
        app.until(() -> app.texts().contains("二期监理招标"), 5000);
        app.click("ll_bidding_situation");
        app.until(com.mellania.ejianli.ui.engineeringrecruitment.recruitment.TenderConditionsActivity.class, 5000);

        // Saving with no conditions filled in still sends the request, keyed by tendering_id.
        app.click("tv_save");
        app.until(() -> AppDriver.backend().last("addTenderingSituationContent") != null, 5000);
        assertEquals("52", AppDriver.backend().last("addTenderingSituationContent").form.get("tendering_id"));
    }

    @Test
    public void auditorRejectsTheProposedAwardWithAnOpinion() {
        // Status "5" with an auditor_user set is the state in which tv_reject is shown.
        AppDriver.backend().answer("getTendering", tendering("5", "1001"));
        AppDriver.backend().answer("auditorBid", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        app.open(com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RelationDetailActivity.class,
                new Intent().putExtra("tendering_id", "52"));
        app.until(() -> app.byId("tv_reject").isShown(), 5000);

        app.click("tv_reject");
        app.click("tv_submit");
        // An empty opinion is refused before any request is sent.
        assertEquals("必须输入意见", AppDriver.toast());
        assertNull(AppDriver.backend().last("auditorBid"));
        app.type("et_calibration", "报价说明不完整").click("tv_submit");
        app.until(() -> AppDriver.backend().last("auditorBid") != null, 5000).run(300);

        BackendStub.Request sent = AppDriver.backend().last("auditorBid");
        assertEquals("PUT", sent.method);
        assertEquals("52", sent.form.get("tendering_id"));
        // A rejection is sent as status "6" together with the typed opinion.
        assertEquals("6", sent.form.get("status"));
        assertEquals("报价说明不完整", sent.form.get("opinion"));
    }
}
