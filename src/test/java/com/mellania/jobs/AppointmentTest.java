/*
 * Robolectric tests drive the appointment screens through AppDriver against canned backend
 * replies. They check the form fields each request carries, and the toasts and screens that
 * follow. setUp empties the recorded requests and answers and fixes the device id that anonymous
 * requests send as machine_code. It also queues replies for the type list, the history list and
 * one detail. Each test starts at the login screen, at a given activity or in a logged-in session.
 * It waits with until for a screen or a recorded request, then asserts on the last request
 * recorded for an endpoint.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.appointmentapplication.AppointmentDetailActivity;
import com.mellania.ejianli.ui.appointmentapplication.AppointmentHistoryActivity;
import com.mellania.ejianli.ui.appointmentapplication.AppointmentTypeActivity;
import com.mellania.ejianli.ui.appointmentapplication.InitiatingAppointmentActivity;
import com.mellania.ejianli.ui.safemanager.ProjectSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Request a site-visit appointment and follow its status. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    /**
     * Format string with one %s for the status: setUp fills "1", shown as 审核中, and the cancel test
     * answers again with "3" so the reloaded detail shows 已取消.
     */
    private static final String DETAIL = """
            {"errcode":200,"msg":{"make_an_appointment_id":"88","make_an_appointment_type_id":"2","type_name":"工地参观",
              "make_an_appointment_time":"1767225600","contact_user":"王强","contact_phone":"13700002222",
              "contact_place":"滨河花园东门","remarks":"带安全帽","project_group_id":"301","group_name":"滨河花园住宅小区一期工程",
              "status":"%s"}}""";

    @Before
    public void setUp() {
        // Without this, answers and requests from an earlier test would survive, and last() could
        // return a request that this test never made.
        AppDriver.backend().clear();
        // This ANDROID_ID is the value the tests later expect as machine_code whenever no user is
        // logged in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5e1c9a7b2d3f4a60");
        // Two types with ids 2 and 3; pickType waits for their names to appear before clicking
        // one.
        AppDriver.backend().answer("getMakeAnAppointmentTypes", """
                {"errcode":200,"msg":{"types":[{"make_an_appointment_type_id":"2","name":"工地参观"},
                  {"make_an_appointment_type_id":"3","name":"质量巡检"}]}}""");
        // Entry 88 has status 1 and entry 87 has status 2, which the history test expects to show
        // as 审核中 and 预约成功.
        AppDriver.backend().answer("getMakeAnAppointments", """
                {"errcode":200,"msg":{"totalRecorder":2,"curPage":1,"totalPage":1,"makeAnAppointments":[
                  {"make_an_appointment_id":"88","type_name":"工地参观","contact_place":"滨河花园东门",
                   "make_an_appointment_time":"1767225600","status":"1"},
                  {"make_an_appointment_id":"87","type_name":"质量巡检","contact_place":"3号楼",
                   "make_an_appointment_time":"1767139200","status":"2"}]}}""");
        // The detail for id 88 starts in status 1, so the cancel and modify buttons are visible.
        AppDriver.backend().answer("getMakeAnAppointment", String.format(DETAIL, "1"));
    }

    /** The text of the last toast, also when it is a custom view (ToastUtils.imgmsg). */
    private static String lastToast() {
        // Returns null when no toast has been shown yet.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // A custom toast keeps its message in a child TextView, and the first TextView child of
        // the root wins; a plain toast falls through to the shadow's recorded text.
        if (toast.getView() instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) toast.getView();
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i) instanceof TextView) {
                    return ((TextView) g.getChildAt(i)).getText().toString();
                }
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Caller must be on the appointment form; the type list arrives asynchronously, so the name is
     * awaited before clicking, and the method returns only once the form is back in front.
     */
    private static void pickType(AppDriver app, String name) {
        app.click("rl_appointment_type");
        app.until(AppointmentTypeActivity.class, 5000);
        app.until(() -> app.texts().contains(name), 5000).click(name);
        app.until(InitiatingAppointmentActivity.class, 5000);
    }

    @Test
    public void aVisitorBooksAVisitWithoutLoggingIn() {
        // A null intent with the login screen means no session, so no Authorization header and the
        // device id is used instead.
        AppDriver app = AppDriver.start(Login.class, null);
        app.click("tv_initiating_appointment");
        app.until(InitiatingAppointmentActivity.class, 5000);
        // Without a login the project row is hidden, so no project_group_id can be chosen.
        assertFalse("no project row without a login", app.byId("rl_project_name").isShown());

        pickType(app, "工地参观");
        assertEquals("工地参观", ((TextView) app.byId("tv_type")).getText().toString());
        // The tv_submit clicked right after opening the time row accepts a time; the form itself
        // is submitted by the later click once the fields are typed.
        app.click("rl_appointment_time").click("tv_submit");
        app.type("et_contacts_name", "王强").type("et_contacts_phone", "13700002222").type("et_location", "滨河花园东门")
                .type("edit_content", "带安全帽");
        // A minute of slack before now, in seconds: at 1,000,000 s the bound is 999,940, so a
        // picked time that rounds down still passes.
        long before = System.currentTimeMillis() / 1000 - 60;
        app.click("tv_submit");
        // Waits for the request first, then for the form to close back to the login screen, which
        // happens only after a successful reply.
        app.until(() -> AppDriver.backend().last("addMakeAnAppointment") != null, 5000);
        app.until(Login.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("addMakeAnAppointment");
        assertEquals("POST", sent.method);
        // The anonymous path sends no token; the device id in machine_code identifies the booking
        // instead.
        assertNull("no Authorization without a login", sent.authorization);
        assertEquals("5e1c9a7b2d3f4a60", sent.form.get("machine_code"));
        assertEquals("2", sent.form.get("make_an_appointment_type_id"));
        assertEquals("王强", sent.form.get("contact_user"));
        assertEquals("13700002222", sent.form.get("contact_phone"));
        assertEquals("滨河花园东门", sent.form.get("contact_place"));
        assertEquals("带安全帽", sent.form.get("remarks"));
        // Only a lower bound is checked, because the default time comes from the clock at the
        // moment the picker is used.
        assertTrue(Long.parseLong(sent.form.get("make_an_appointment_time")) >= before);
        // The success message may be a custom toast, so lastToast is used rather than the shadow's
        // plain text.
        assertEquals("预约成功", lastToast());
    }

    @Test
    public void theTypeAndTimeAreRequiredBeforeAnythingIsSent() {
        // Starting on the form directly skips login, and nothing here picks a type or time.
        AppDriver app = AppDriver.start(InitiatingAppointmentActivity.class, null);
        app.type("et_contacts_name", "王强").type("et_contacts_phone", "13700002222").type("et_location", "东门");
        app.click("tv_submit");
        // The type is checked before the time: with both missing, only the type message appears.
        assertEquals("请选择预约类型！", ShadowToast.getTextOfLatestToast());
        pickType(app, "质量巡检");
        app.click("tv_submit");
        assertEquals("请选择预约时间！", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the backend.
        assertNull(AppDriver.backend().last("addMakeAnAppointment"));
    }

    @Test
    public void aLoggedInUserBooksForAProjectWithTheToken() {
        AppDriver app = AppDriver.loggedIn();
        // A logged-in user reaches the form from the 我的 tab, where the project row is shown.
        app.click("rl_my").click("预约");
        app.until(InitiatingAppointmentActivity.class, 5000);
        assertTrue(app.byId("rl_project_name").isShown());
        app.click("rl_project_name");
        app.until(ProjectSelectActivity.class, 5000);
        // Choosing the project from the list supplies project_group_id 301 to the request.
        app.until(() -> app.texts().contains("滨河花园住宅小区一期工程"), 5000).click("滨河花园住宅小区一期工程");
        app.until(InitiatingAppointmentActivity.class, 5000);
        pickType(app, "质量巡检");
        app.click("rl_appointment_time").click("tv_submit");
        app.type("et_contacts_name", "陈志远").type("et_contacts_phone", "13800000000").type("et_location", "3号楼");
        app.click("tv_submit");
        // run(300) lets the reply be handled after the request is recorded.
        app.until(() -> AppDriver.backend().last("addMakeAnAppointment") != null, 5000).run(300);

        BackendStub.Request sent = AppDriver.backend().last("addMakeAnAppointment");
        // The logged-in session's token is sent as the Authorization value.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("3", sent.form.get("make_an_appointment_type_id"));
        // With a login the device id is not sent at all.
        assertNull("no machine code with a login", sent.form.get("machine_code"));
        // The remarks field was left empty, and the empty value is omitted rather than sent blank.
        assertFalse(sent.form.containsKey("remarks"));
    }

    @Test
    public void theHistoryOpensADetailThatCanBeCancelledWhileUnderReview() {
        // The history is reachable from the form without a login, and its list request carries the
        // device id.
        AppDriver app = AppDriver.start(InitiatingAppointmentActivity.class, null);
        app.click("预约记录");
        app.until(AppointmentHistoryActivity.class, 5000);
        app.until(() -> app.texts().contains("质量巡检"), 5000);
        // The list maps status "1" to 审核中 and "2" to 预约成功, and prefixes the place with 地点：.
        assertTrue(app.texts().containsAll(java.util.List.of("工地参观", "审核中", "预约成功", "地点：滨河花园东门")));
        BackendStub.Request list = AppDriver.backend().last("getMakeAnAppointments");
        assertEquals("5e1c9a7b2d3f4a60", list.query.get("machine_code"));
        assertEquals("1", list.query.get("pageIndex"));

        app.click("工地参观");
        app.until(AppointmentDetailActivity.class, 5000);
        // The detail fields are filled from getMakeAnAppointment; the spaced label must match
        // exactly.
        app.until(() -> app.texts().contains("联  系  人：王强"), 5000);
        assertTrue(app.texts().contains("审核中"));
        assertTrue(app.byId("tv_cancel").isShown());
        assertTrue(app.byId("tv_update").isShown());

        // Clearing drops every answer and request, so only the detail is answered again, now with
        // status 3 for the reload after cancelling.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getMakeAnAppointment", String.format(DETAIL, "3"));
        app.click("tv_cancel");
        app.until(() -> app.texts().contains("已取消"), 5000);
        BackendStub.Request cancel = AppDriver.backend().last("cancelMakeAnAppointment");
        assertEquals("POST", cancel.method);
        // Cancelling posts the shown appointment's id together with the device id.
        assertEquals("88", cancel.form.get("make_an_appointment_id"));
        assertEquals("5e1c9a7b2d3f4a60", cancel.form.get("machine_code"));
        assertEquals("取消成功！", ShadowToast.getTextOfLatestToast());
        // Status 3 hides both the cancel and the modify buttons.
        assertFalse("a cancelled appointment can't be cancelled again", app.byId("tv_cancel").isShown());
        assertFalse(app.byId("tv_update").isShown());

        // Returning makes the history fetch again; since the log was cleared, any recorded list
        // request must be this new one, even though no list answer is queued.
        app.back();
        app.until(AppointmentHistoryActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getMakeAnAppointments") != null, 5000);
    }

    @Test
    public void anAppointmentUnderReviewIsModified() {
        // The detail screen needs the appointment id as an intent extra.
        AppDriver app = AppDriver.start(AppointmentDetailActivity.class,
                new android.content.Intent().putExtra("make_an_appointment_id", "88"));
        app.until(() -> app.texts().contains("联  系  人：王强"), 5000);
        app.click("tv_update");
        app.until(InitiatingAppointmentActivity.class, 5000);
        // The form is prefilled from the detail asynchronously, so the test waits for the place
        // before editing it.
        app.until(() -> "滨河花园东门".equals(((TextView) app.byId("et_location")).getText().toString()), 5000);
        assertEquals("工地参观", ((TextView) app.byId("tv_type")).getText().toString());

        app.type("et_location", "滨河花园西门");
        // Clearing here ensures the detail request awaited below is the reload after saving, not
        // the first load.
        AppDriver.backend().clear();
        app.click("tv_submit");
        app.until(() -> AppDriver.backend().last("putMakeAnAppointment") != null, 5000);
        app.until(AppointmentDetailActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getMakeAnAppointment") != null, 5000);

        BackendStub.Request sent = AppDriver.backend().last("putMakeAnAppointment");
        assertEquals("88", sent.form.get("make_an_appointment_id"));
        assertEquals("滨河花园西门", sent.form.get("contact_place"));
        assertEquals("2", sent.form.get("make_an_appointment_type_id"));
        // The unchanged time is sent back as the original seconds from the detail.
        assertEquals("1767225600", sent.form.get("make_an_appointment_time"));
        assertEquals("修改成功", lastToast());
    }

    @Test
    public void aRefusedBookingShowsTheServerMessageAndStays() {
        // A non-200 errcode with a string msg makes the form show that msg as the toast.
        AppDriver.backend().answer("addMakeAnAppointment", "{\"errcode\":4008,\"msg\":\"该时段已约满\"}");
        AppDriver app = AppDriver.start(InitiatingAppointmentActivity.class, null);
        pickType(app, "工地参观");
        app.click("rl_appointment_time").click("tv_submit");
        app.type("et_contacts_name", "王强").type("et_contacts_phone", "13700002222").type("et_location", "东门");
        app.click("tv_submit");
        app.until(() -> "该时段已约满".equals(lastToast()), 5000);
        // A refused booking keeps the form open for another try.
        assertTrue(app.current() instanceof InitiatingAppointmentActivity);
    }
}
