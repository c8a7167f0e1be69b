/*
 * Exercises the meeting screens under Robolectric against a stubbed backend. Each test registers
 * canned JSON answers by endpoint name, walks the UI through AppDriver, then checks the last
 * recorded request for that endpoint (method, query, form, JSON body or files) and the toast that
 * follows. meetingList and detailOfFirstMeeting share the path from login through the site menu to
 * the list and then to meeting 51. meeting() varies the creator and start time, which changes who
 * may edit and whether signing in is allowed. Answers are always registered before the action that
 * fetches them.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.addresslist.AddMeet;
import com.mellania.ejianli.base.project.AddMeetInvitePeople;
import com.mellania.ejianli.base.project.AddMeetRoomActivity;
import com.mellania.ejianli.base.project.MeetDetail;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;

import java.time.Instant;
import java.time.ZoneId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Schedule meetings, book rooms, invite, sign in and record minutes. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    /**
     * Two type-1 rows: meeting 51 is unconfirmed and meeting 52 is confirmed. Tests that open a
     * detail click the first row's title.
     */
    private static final String MEETINGS = """
            {"errcode":200,"msg":{"totalRecorder":2,"curPage":1,"totalPage":1,"meetings":[
             {"meeting_id":"51","title":"第一次监理例会","type":"1","confirmed":"0","address":"项目部二楼会议室","start_time":"1717200000"},
             {"meeting_id":"52","title":"第二次监理例会","type":"1","confirmed":"1","address":"项目部二楼会议室","start_time":"1717804800"}]}}
            """;

    /** Meeting 51 held by createUser, starting at start (seconds); the user 1001 has not signed in. */
    private static String meeting(String createUser, long start) {
        // Fills start, start + 7200 (a two-hour meeting) and the creator, in that order. User 1002
        // is organizer and signed in; 1001 is neither. For example, meeting("1002", now() - 600)
        // is someone else's meeting that began ten minutes ago.
        return """
            {"errcode":200,"msg":{"meeting":{"meeting_id":"51","title":"第一次监理例会","type":"1","property":1,
             "start_time":"%d","end_time":"%d","address":"项目部二楼会议室","room_name":"",
             "content":"进度与质量","summary":"","create_user":"%s","create_user_name":"李静","insert_time":"1717100000",
             "users":[{"user_id":1002,"name":"李静","is_organizer":1,"is_sign":1,"meeting_user_id":7},
                      {"user_id":1001,"name":"陈志远","is_organizer":0,"is_sign":0,"meeting_user_id":8}],
             "files":[],"replyFiles":[]}}}
            """.formatted(start, start + 7200, createUser);
    }

    /**
     * Whole seconds, the same unit as start_time, so tests can place a meeting relative to the
     * real clock.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Before
    public void setUp() {
        // Clears the shared stub so this test's answers and the requests that last() returns are
        // not mixed with an earlier test's.
        AppDriver.backend().clear();
    }

    /** Logs in and opens the meeting list from the site menu (智慧工地 → 会议), as a supervision engineer does. */
    private static AppDriver meetingList() {
        AppDriver app = AppDriver.loggedIn();
        app.click("智慧工地3.0");
        app.until(ProjectWorkActivity.class, 5000);
        app.click("iv_add_meeting");
        app.until(Meeting.class, 5000);
        // Waiting for the first title requires a getPhoneMeetings answer, so every caller
        // registers MEETINGS first.
        app.until(() -> app.texts().contains("第一次监理例会"), 5000);
        return app;
    }

    private static AppDriver detailOfFirstMeeting() {
        AppDriver app = meetingList();
        app.click("第一次监理例会");
        app.until(MeetDetail.class, 5000);
        app.until(() -> app.texts().contains("进度与质量"), 5000);
        return app;
    }

    /** The sign-in cell's picture, which takes the tap (the grid's first cell when the user has not signed in). */
    private static View signInCell(AppDriver app) {
        // The parent of the "点击签到" label is the grid cell. Searching inside that cell picks its
        // own picture; app.byId alone is used only to borrow the resource id, since it could match
        // another cell's picture.
        View cell = (View) app.byText("点击签到").getParent();
        return cell.findViewById(app.byId("user_pic").getId());
    }

    /** The text of the last toast, also when the app shows it in its own view (ToastUtils.imgmsg). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // No toast at all yields null, which lets callers poll with equals() without a null check.
        if (t == null) {
            return null;
        }
        // The shadow text is null when the app supplies a custom toast view, so the view tree is
        // searched instead.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return textIn(t.getView());
    }

    /**
     * Depth-first in child order. The first TextView found wins, even one with empty text.
     */
    private static String textIn(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = textIn(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Taps the row the given hours below the picked one on the hour wheel of the time picker popup;
     * from 21:00 on, 4 rows higher, so that the times keep their order without passing midnight.
     */
    private static void turnHourWheel(AppDriver app, int rows) {
        // Both times of a pair are moved by the same shift, so their difference is kept. At 22:00,
        // rows 1 and 3 become -3 and -1, landing on 19:00 and 21:00. Without the shift they would
        // be 23:00 and 01:00, which crosses midnight.
        int shift = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) >= 21 ? 4 : 0;
        T6Support.turnWheel(app, ((ViewGroup) app.byId("tpv_base")).getChildAt(6), rows - shift);
    }

    @Test
    public void creatorRecordsTheMinutesOfAMeetingFromTheSiteMenu() throws Exception {
        BackendStub backend = AppDriver.backend();
        backend.answer("getPhoneMeetings", MEETINGS);
        backend.answer("getMeeting", meeting("1001", 1717200000L));
        // Creator 1001 is the logged-in user, so the minutes are editable.
        AppDriver app = detailOfFirstMeeting();

        BackendStub.Request list = backend.last("getPhoneMeetings");
        assertEquals("301", list.query.get("project_group_id"));
        assertEquals("1", list.query.get("type"));
        assertEquals("1", list.query.get("query"));
        // The detail is fetched by the clicked row's id placed in the path.
        assertTrue(backend.last("getMeeting").path.endsWith("/getMeeting/51"));
        // Attendee names are joined with a comma in the order of the users array.
        assertTrue(app.texts().contains("李静,陈志远"));

        app.type("et_content_meetdetail_1", "各方按期整改");
        // Completing sends is_confirm 1 and returns to the list. Saving (see the next test) sends
        // 0 and stays on the detail.
        app.click("tv_complete");
        app.until(Meeting.class, 5000);

        BackendStub.Request sent = backend.last("uploadMeetingMime");
        assertEquals("POST", sent.method);
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertEquals("51", sent.form.get("meeting_id"));
        assertEquals("1", sent.form.get("is_confirm"));
        // Content is sent back unchanged from the detail answer; only the summary comes from the
        // typed text.
        assertEquals("进度与质量", sent.form.get("content"));
        assertEquals("各方按期整改", sent.form.get("summary"));
        assertEquals("上传成功", toast());
    }

    @Test
    public void refusedMinutesKeepTheMeetingOpenWithTheServersMessage() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getPhoneMeetings", MEETINGS);
        backend.answer("getMeeting", meeting("1001", 1717200000L));
        // A non-200 errcode whose msg is a plain string, which the app shows verbatim as a toast.
        backend.answer("uploadMeetingMime", "{\"errcode\":500,\"msg\":\"会议已被他人完成\"}");
        AppDriver app = detailOfFirstMeeting();

        app.type("et_content_meetdetail_1", "各方按期整改");
        app.click("tv_save");
        // Polls, because the upload answer arrives after the click rather than during it.
        app.until(() -> "会议已被他人完成".equals(toast()), 5000);
        assertEquals("0", backend.last("uploadMeetingMime").form.get("is_confirm"));
        assertTrue(app.current() instanceof MeetDetail);
    }

    @Test
    public void onlyTheCreatorOrOrganizerOfAnOpenMeetingMayEditTheMinutes() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getPhoneMeetings", MEETINGS);
        // not created by the user, who is no organizer either
        backend.answer("getMeeting", meeting("1002", 1717200000L));
        AppDriver app = detailOfFirstMeeting();
        // Hides the operation bar and disables the editor for a user who neither created nor
        // organizes the meeting.
        assertFalse(app.byId("ll_opetate").isShown());
        assertFalse(app.byId("et_content_meetdetail_1").isEnabled());

        // the user's own meeting, but already completed (the list's second row)
        backend.answer("getMeeting", meeting("1001", 1717200000L));
        // The new detail answer is the same one that allowed editing in the first test, so here
        // only the list row's confirmed "1" can lock the minutes.
        app.back();
        app.until(Meeting.class, 5000);
        ((ListView) app.byId("xlv_meet_list")).setSelection(2);
        app.run(100);
        app.click("第二次监理例会");
        app.until(MeetDetail.class, 5000);
        app.until(() -> app.texts().contains("进度与质量"), 5000);
        assertFalse(app.byId("ll_opetate").isShown());
        assertFalse(app.byId("et_content_meetdetail").isEnabled());
    }

    @Test
    public void attendeeSignsInWithTheStoredSignature() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getPhoneMeetings", MEETINGS);
        // Started ten minutes ago, inside the sign-in window. User 1001 is unsigned, so the grid
        // offers the sign-in cell.
        backend.answer("getMeeting", meeting("1002", now() - 600));
        backend.answer("getUserSignature", "{\"errcode\":200,\"msg\":{\"signature\":\"http://api.example/yygc/files/sign_1001.png\"}}");
        AppDriver app = detailOfFirstMeeting();

        app.click(signInCell(app));
        // The first tap opens the signature prompt, and "签到" confirms it.
        app.click("签到");
        app.until(() -> backend.last("meetingSign") != null, 5000);
        BackendStub.Request sign = backend.last("meetingSign");
        assertEquals("POST", sign.method);
        assertEquals("51", sign.query.get("meeting_id"));
        // The stored signature is uploaded as exactly one multipart part named file, while the
        // meeting id travels in the query.
        assertEquals(1, sign.files.size());
        assertTrue(sign.files.get(0).startsWith("file="));
        app.until(() -> "签到成功".equals(toast()), 5000);
    }

    @Test
    public void signingInIsRefusedUntilFiveMinutesBeforeTheStart() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getPhoneMeetings", MEETINGS);
        // Starts in an hour, well outside the five-minute window.
        backend.answer("getMeeting", meeting("1002", now() + 3600));
        AppDriver app = detailOfFirstMeeting();

        app.click(signInCell(app));
        assertEquals("当前时间不能签到", toast());
        // run(300) gives any request time to be made before asserting that neither the signature
        // lookup nor the sign call happened.
        app.run(300);
        assertNull(backend.last("getUserSignature"));
        assertNull(backend.last("meetingSign"));
    }

    @Test
    public void organizerInvitesAnotherMemberOfTheProjectBeforeTheStart() throws Exception {
        BackendStub backend = AppDriver.backend();
        backend.answer("getPhoneMeetings", MEETINGS);
        // Created by the user and starting a day later, so inviting is still open.
        backend.answer("getMeeting", meeting("1001", now() + 86400));
        backend.answer("getUsersOfProjectGroup", """
                {"errcode":200,"msg":{"units":[{"unit_id":202,"name":"示例建设集团","unit_type_name":"施工单位","users":[
                 {"user_id":1003,"name":"王磊","title":"施工员","user_pic":""},
                 {"user_id":1004,"name":"赵敏","title":"质检员","user_pic":""}]}]}}
                """);
        AppDriver app = detailOfFirstMeeting();

        app.click("iv_add_people");
        app.until(AddMeetInvitePeople.class, 5000);
        app.until(() -> app.texts().contains("示例建设集团"), 5000);
        assertTrue(backend.last("getUsersOfProjectGroup").path.endsWith("/getUsersOfProjectGroup/301"));
        // Tapping the unit expands it, so its member rows exist before they are searched.
        app.click("示例建设集团");
        View row = (View) app.byText("王磊").getParent();
        CheckBox box = (CheckBox) row.findViewById(app.byId("cb_isadd").getId());
        // Toggles the checkbox in 王磊's own row, found the same way as signInCell finds its
        // picture.
        box.performClick();
        app.click("tv_submit");
        app.until(MeetDetail.class, 5000);
        app.until(() -> backend.last("inviteAttendMeeting") != null, 5000);

        BackendStub.Request invite = backend.last("inviteAttendMeeting");
        assertEquals("PUT", invite.method);
        JSONObject body = new JSONObject(invite.json);
        assertEquals("51", body.getString("meeting_id"));
        // Only the checked member 1003 is sent; 赵敏 stays out.
        assertEquals("[1003]", body.getJSONArray("userIds").toString());
        app.until(() -> "已发送邀请".equals(toast()), 5000);
    }

    @Test
    public void aBookedRoomAndTimeBecomeTheNewMeetingsPlaceAndTime() throws Exception {
        // 会议室 → 预订: MeetChooseFreetimeActivity hands on the room, its day and the picked times, all in seconds
        long start = 1717203600L;
        Intent booked = new Intent().putExtra("from", "MeetChooseFreetimeActivity")
                .putExtra("meeting_room_id", "61").putExtra("meetroom_name", "一号会议室").putExtra("date", "1717171200")
                .putExtra("start_time", String.valueOf(start)).putExtra("end_time", String.valueOf(start + 3600));
        // Opens the new-meeting screen directly with the booking extras, skipping the room
        // screens; run(300) lets it read them.
        AppDriver app = AppDriver.start(AddMeet.class, booked).run(300);
        // Converts the day in the system zone, as the screen is expected to do, so the assertion
        // holds in any test-machine zone.
        String day = Instant.ofEpochSecond(1717171200L).atZone(ZoneId.systemDefault()).toLocalDate().toString();
        assertEquals(day, ((TextView) app.byId("tv_meet_date_1")).getText().toString());
        assertTrue(app.texts().contains("一号会议室"));

        app.type("edt_add_meet_title", "第三次监理例会").click("提交");
        app.until(() -> AppDriver.backend().last("addMeeting") != null, 5000);
        JSONObject sent = new JSONObject(AppDriver.backend().last("addMeeting").json);
        assertEquals("61", sent.getString("meeting_room_id"));
        // Start and end times pass through unchanged as seconds strings.
        assertEquals(String.valueOf(start), sent.getString("start_time"));
        assertEquals(String.valueOf(start + 3600), sent.getString("end_time"));
    }

    @Test
    public void switchingTheTypeTabListsMeetingsOfThatType() {
        BackendStub backend = AppDriver.backend();
        backend.answer("getPhoneMeetings", MEETINGS);
        AppDriver app = meetingList();

        // Replaced before the tab click, so the next list fetch returns only the type-2 row.
        backend.answer("getPhoneMeetings", """
                {"errcode":200,"msg":{"meetings":[{"meeting_id":"60","title":"基坑支护专题会","type":"2","confirmed":"0","address":"现场","start_time":"1717200000"}]}}
                """);
        app.click("专题会");
        app.until(() -> app.texts().contains("基坑支护专题会"), 5000);
        assertEquals("2", backend.last("getPhoneMeetings").query.get("type"));
        // The old rows must be gone, so the list is replaced rather than appended to.
        assertFalse(app.texts().contains("第一次监理例会"));
    }

    @Test
    public void roomManagementOfAGroupWithoutRoomsAddsTheFirstRoom() throws Exception {
        BackendStub backend = AppDriver.backend();
        backend.answer("getPhoneMeetings", MEETINGS);
        AppDriver app = meetingList();
        app.click("iv_more");
        app.click("会议室管理");
        app.until(AddMeetRoomActivity.class, 5000);
        // With no room answer registered, the screen is expected to show its add-room form.
        assertTrue(app.texts().contains("添加会议室"));

        app.type("edt_meetingroom_name", "一号会议室");
        app.type("edt_num_people", "20");
        app.type("edt_address_meetingroom", "项目部二楼");
        // open from an hour on to three hours on
        app.click("tv_start_time");
        // One hour after the picked hour for opening and three for closing, so the open span is (3
        // − 1) × 3600 = 7200 s whatever the shift.
        turnHourWheel(app, 1);
        app.click("提交");
        app.click("tv_end_time");
        turnHourWheel(app, 3);
        app.click("提交");
        app.click("tv_save");
        app.until(Meeting.class, 5000);

        BackendStub.Request sent = backend.last("addMeetingRoom");
        assertEquals("POST", sent.method);
        JSONObject room = new JSONObject(sent.json);
        assertEquals("301", room.getString("project_group_id"));
        assertEquals("一号会议室", room.getString("room_name"));
        assertEquals("项目部二楼", room.getString("room_address"));
        // The people count is sent as a string, and a new room is sent with off set to "0".
        assertEquals("20", room.getString("room_number"));
        assertEquals("0", room.getString("off"));
        assertEquals(7200, room.getLong("open_end") - room.getLong("open_start"));
        assertEquals("新建成功", toast());
    }

    @Test
    public void aRoomKeepsTheConfirmedClosingTimeWhenThePickerIsCancelled() throws Exception {
        AppDriver.backend().answer("getPhoneMeetings", MEETINGS);
        AppDriver app = meetingList();
        app.click("iv_more");
        app.click("会议室管理");
        app.until(AddMeetRoomActivity.class, 5000);
        app.type("edt_meetingroom_name", "一号会议室");
        app.type("edt_num_people", "20");
        app.type("edt_address_meetingroom", "项目部二楼");
        app.click("tv_start_time");
        turnHourWheel(app, 1);
        app.click("提交");
        app.click("tv_end_time");
        turnHourWheel(app, 3);
        app.click("提交");
        // the closing time turned on once more, then cancelled
        app.click("tv_end_time");
        // Turning to 2 and confirming would shrink the span to (2 − 1) × 3600 = 3600 s. Cancelling
        // must discard it.
        turnHourWheel(app, 2);
        app.click("取消");
        app.click("tv_save");
        app.until(Meeting.class, 5000);

        JSONObject room = new JSONObject(AppDriver.backend().last("addMeetingRoom").json);
        // The span is still 7200, which proves the cancelled wheel change was not applied.
        assertEquals(7200, room.getLong("open_end") - room.getLong("open_start"));
    }
}
