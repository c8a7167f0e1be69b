/*
 * Exercises the party-building screens through AppDriver against the shared backend stub, which
 * setUp empties before each test. Most tests queue JSON answers per endpoint, log in and reach the
 * party screen from the home page's iv_party entry. There the is_auth value in the getPartyAuth
 * answer decides what the user sees: "1" leads to a usable notice add button, "0" hides it, "2"
 * shows the roster's add button, and an answer without is_auth hides the entry itself. Other tests
 * start one screen directly with the Intent extras it reads. Assertions check the method, path,
 * query and form of the last request recorded per endpoint, and the toasts and texts shown.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.partypolicy.BuildNotifyActivity;
import com.mellania.ejianli.ui.partypolicy.GetPartyMemberListActivity;
import com.mellania.ejianli.ui.partypolicy.LookThroughListActivity;
import com.mellania.ejianli.ui.partypolicy.NotifyDetailsActivity;
import com.mellania.ejianli.ui.partypolicy.PartyPolicyMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Party-building: news, study material, party notices with read receipts, member roster. */
@RunWith(RobolectricTestRunner.class)
public class PartyTest {

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }

    @Test
    public void sendsAPartyNoticeToAChosenMember() throws Exception {
        // is_auth "1" lets this user open the notice editor through iv_add_task below.
        AppDriver.backend().answer("getPartyAuth", "{\"errcode\":200,\"msg\":{\"is_auth\":\"1\"}}");
        AppDriver.backend().answer("partyInfoType", """
                {"errcode":200,"msg":{"type":[{"party_info_type_id":"7","name":"党建要闻"}]}}""");
        AppDriver.backend().answer("getPartyMembers", """
                {"errcode":200,"msg":{"users":[
                  {"user_id":1002,"user_name":"李静","type_name":"正式党员","user_pic":""},
                  {"user_id":1003,"user_name":"王磊","type_name":"预备党员","user_pic":""}]}}""");
        AppDriver.backend().answer("partyNoticeAdd", "{\"errcode\":200,\"msg\":\"发布成功\"}");
        AppDriver app = AppDriver.loggedIn();

        app.click("iv_party");
        app.until(PartyPolicyMainActivity.class, 5000);
        app.until(() -> app.texts().contains("党建要闻"), 5000);
        // The notice tab must be selected before its add button is tapped.
        app.click("btn_notice").click("iv_add_task");
        app.until(BuildNotifyActivity.class, 5000);
        app.type("editTitle", "七一主题党日").type("editContent", "周五下午集中学习");
        app.click("btn_add_circle");
        app.until(GetPartyMemberListActivity.class, 5000);

        app.until(() -> app.texts().contains("王磊"), 5000);
        // Choosing only the second member before confirming sends the picker back to the editor
        // with that one name filled in.
        app.click("王磊").click("确定");
        app.until(BuildNotifyActivity.class, 5000);
        assertEquals("王磊", ((TextView) app.byId("tv_select_person")).getText().toString().trim());
        app.click("btnConfirm");
        app.until(PartyPolicyMainActivity.class, 5000);

        // last() returns the most recent request recorded for the endpoint, here the one
        // btnConfirm sent.
        BackendStub.Request sent = AppDriver.backend().last("partyNoticeAdd");
        assertEquals("POST", sent.method);
        assertEquals("七一主题党日", sent.form.get("title"));
        assertEquals("周五下午集中学习", sent.form.get("content"));
        // The chosen members travel as one form field, a bracketed list of their user_id values,
        // here 1003 alone.
        assertEquals("[1003]", sent.form.get("total_users"));
        // The request must carry this exact authorization value, so a notice sent without the
        // session's authorization fails here.
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertTrue(app.texts().contains("toast: 发布成功"));
    }

    @Test
    public void aReceiverOpensANoticeWithItsPhotoAndConfirmsIt() {
        // is_auth "0" makes this user a receiver, so the notice tab hides the add button.
        AppDriver.backend().answer("getPartyAuth", "{\"errcode\":200,\"msg\":{\"is_auth\":\"0\"}}");
        AppDriver.backend().answer("getPartyNotices", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"notices":[
                  {"party_notice_id":55,"title":"七一主题党日","total_num":12,"confirm_num":3,"insert_time":1719792000}]}}""");
        AppDriver.backend().answer("getPartyNotice", """
                {"errcode":200,"msg":{"notice":{"party_notice_id":55,"title":"七一主题党日","content":"周五下午集中学习",
                  "insert_time":1719792000,"total_num":12,"confirm_num":3,
                  "noticeMimes":[{"mime":"http://files.example/a.jpg","name":"a.jpg","type":1}]}}}""");
        AppDriver.backend().answer("confirmNoticeDetail", "{\"errcode\":200,\"msg\":\"确认成功\"}");
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_party");
        app.until(PartyPolicyMainActivity.class, 5000);

        app.click("btn_notice");
        assertFalse(app.byId("iv_add_task").isShown());
        app.until(() -> app.texts().contains("七一主题党日"), 5000);
        app.click("七一主题党日");
        app.until(NotifyDetailsActivity.class, 5000);
        app.until(() -> app.texts().contains("周五下午集中学习"), 5000);
        // The detail request names the tapped notice through the party_notice_id query parameter.
        assertEquals("55", AppDriver.backend().last("getPartyNotice").query.get("party_notice_id"));
        // The one attachment has type 1, so only the picture section shows, and neither a video
        // section nor the read-receipt link for senders appears.
        assertTrue(app.byText("图片").isShown());
        assertFalse(app.texts().contains("视频"));
        assertFalse(app.byId("textLook").isShown());

        // Pressing the confirm button sends a PUT with the notice id as the last path segment,
        // then returns to the party screen with the server's msg as a toast.
        app.click("button");
        app.until(PartyPolicyMainActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("confirmNoticeDetail");
        assertEquals("PUT", sent.method);
        assertTrue(sent.path.endsWith("/confirmNoticeDetail/55"));
        assertTrue(app.texts().contains("toast: 确认成功"));
    }

    @Test
    public void theSenderSeesWhoConfirmedAndWhoHasNot() {
        AppDriver.backend().answer("getPartyNotice", """
                {"errcode":200,"msg":{"notice":{"party_notice_id":55,"title":"七一主题党日","content":"周五下午集中学习",
                  "insert_time":1719792000,"total_num":2,"confirm_num":1}}}""");
        // This screen reads its notice id from the extra "Party_notice_id" with a capital P, while
        // LookThroughListActivity reads "party_notice_id".
        AppDriver app = AppDriver.start(NotifyDetailsActivity.class, new Intent()
                .putExtra("is_auth", "1").putExtra("type", "send").putExtra("Party_notice_id", "55"));
        // The count reads confirm_num over total_num, 1 of 2 here.
        app.until(() -> app.texts().contains("已确认人数：1/2"), 5000);
        // A sender (type "send") gets no confirm button.
        assertFalse(app.byId("button").isShown());

        // Queued only now, so the receipts screen's first request, for confirmed members, returns
        // the confirmed member.
        AppDriver.backend().answer("getPartyNoticeUsers", """
                {"errcode":200,"msg":{"noticeUsers":[{"user_name":"李静","type_name":"正式党员","confirm_time":1719800000,"user_pic":""}]}}""");
        app.click("textLook");
        app.until(LookThroughListActivity.class, 5000);
        app.until(() -> app.texts().contains("李静"), 5000);
        // The path ends with the notice id and then 1 for confirmed members; the unconfirmed tab
        // below asks with 0.
        assertTrue(AppDriver.backend().last("getPartyNoticeUsers").path.endsWith("/getPartyNoticeUsers/55/1"));

        // The answer is swapped before the unconfirmed tab is tapped, so that tab's request
        // returns the member with confirm_time 0.
        AppDriver.backend().answer("getPartyNoticeUsers", """
                {"errcode":200,"msg":{"noticeUsers":[{"user_name":"王磊","type_name":"预备党员","confirm_time":0,"user_pic":""}]}}""");
        app.click("noConfirmBtn");
        app.until(() -> app.texts().contains("王磊"), 5000);
        // The confirmed member must no longer show, so switching tabs replaces the list rather
        // than adding to it.
        assertFalse(app.texts().contains("李静"));
        assertTrue(AppDriver.backend().last("getPartyNoticeUsers").path.endsWith("/getPartyNoticeUsers/55/0"));
    }

    @Test
    public void tappingTheSlideshowKeepsTheNewsList() {
        AppDriver.backend().answer("getPartyAuth", "{\"errcode\":200,\"msg\":{\"is_auth\":\"0\"}}");
        AppDriver.backend().answer("partyInfoType", """
                {"errcode":200,"msg":{"type":[{"party_info_type_id":"7","name":"党建要闻"}]}}""");
        AppDriver.backend().answer("getpartyInfos", """
                {"errcode":200,"msg":{"curPage":1,"totalPage":1,"totalRecorder":1,
                  "partyInfos":[{"title":"学习贯彻全会精神","detailsUrl":"http://files.example/news/1.html","insert_time":"1719792000"}],
                  "slideshow":[{"img":"http://files.example/s.jpg","title":"七一主题党日"}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_party");
        app.until(PartyPolicyMainActivity.class, 5000);
        app.until(() -> app.texts().contains("学习贯彻全会精神"), 5000);

        // Tapping the slideshow header must leave the user on the party screen with the news list
        // still in place.
        app.click("mvp_head_news").run(300);
        assertTrue(app.current() instanceof PartyPolicyMainActivity);
        assertTrue(app.texts().contains("学习贯彻全会精神"));
    }

    @Test
    public void theSenderSeesAConfirmedMemberWithoutAPicture() {
        // This receipt entry has no user_pic field, and the row must still show its name and
        // member type.
        AppDriver.backend().answer("getPartyNoticeUsers", """
                {"errcode":200,"msg":{"noticeUsers":[{"user_name":"李静","type_name":"正式党员","confirm_time":1719800000}]}}""");
        AppDriver app = AppDriver.start(LookThroughListActivity.class, new Intent().putExtra("party_notice_id", "55"));
        app.until(() -> app.texts().contains("李静"), 5000);
        assertTrue(app.texts().contains("正式党员"));
    }

    @Test
    public void theMemberPickerListsAMemberWithoutAPicture() {
        // As with the receipts list, the member entry has no user_pic field and must still be
        // listed.
        AppDriver.backend().answer("getPartyMembers", """
                {"errcode":200,"msg":{"users":[{"user_id":1003,"user_name":"王磊","type_name":"预备党员"}]}}""");
        AppDriver app = AppDriver.start(GetPartyMemberListActivity.class, null);
        app.until(() -> app.texts().contains("王磊"), 5000);
        assertTrue(app.texts().contains("预备党员"));
    }

    @Test
    public void aNoticeWithoutMembersIsNotSent() {
        // No backend answers are queued, and the editor is started directly, so no member has been
        // chosen.
        AppDriver app = AppDriver.start(BuildNotifyActivity.class, null);
        app.type("editTitle", "七一主题党日").type("editContent", "周五下午集中学习");
        app.click("btnConfirm").run(500);

        // Without members the editor shows a toast and stays open instead of sending anything; the
        // assertNull confirms that no partyNoticeAdd request was recorded.
        assertTrue(app.texts().contains("toast: 请添加人员"));
        assertTrue(app.current() instanceof BuildNotifyActivity);
        assertNull(AppDriver.backend().last("partyNoticeAdd"));
    }

    @Test
    public void theHomeHidesThePartyEntryWithoutPartyRights() {
        // The answer's msg has no is_auth field, which the home page treats as having no party
        // rights.
        AppDriver.backend().answer("getPartyAuth", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        // The extra 300 ms lets the home page apply the answer after the request is recorded,
        // before the entry's visibility is read.
        app.until(() -> AppDriver.backend().last("getPartyAuth") != null, 5000).run(300);

        assertFalse(app.byId("iv_party").isShown());
    }

    @Test
    public void thePartyAdminRemovesAMemberFromTheRoster() {
        // is_auth "2" gives the roster's add button and a delete action on member rows.
        AppDriver.backend().answer("getPartyAuth", "{\"errcode\":200,\"msg\":{\"is_auth\":\"2\"}}");
        AppDriver.backend().answer("getPartyMembers", """
                {"errcode":200,"msg":{"users":[
                  {"party_member_id":"11","user_id":"1001","user_name":"陈志远","level":"2","type_name":"正式党员"},
                  {"party_member_id":"12","user_id":"1003","user_name":"王磊","level":"0","type_name":"预备党员"}]}}""");
        AppDriver.backend().answer("partyMemberDel", "{\"errcode\":200,\"msg\":\"删除成功\"}");
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_party");
        app.until(PartyPolicyMainActivity.class, 5000);
        app.click("btn_party");
        app.until(() -> app.texts().contains("王磊"), 5000);
        assertTrue(app.byId("iv_add").isShown());

        // The single "删除" match shows only one row offers deletion; it sends a DELETE whose last
        // path segment is that row's party_member_id, 12, not its user_id.
        app.click("删除");
        app.until(() -> AppDriver.backend().last("partyMemberDel") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("partyMemberDel");
        assertEquals("DELETE", sent.method);
        assertTrue(sent.path.endsWith("/partyMemberDel/12"));
    }

    @Test
    public void aReceiverConfirmsAgainAfterARefusedConfirmation() {
        AppDriver.backend().answer("getPartyNotice", """
                {"errcode":200,"msg":{"notice":{"party_notice_id":55,"title":"七一主题党日","content":"周五下午集中学习",
                  "insert_time":1719792000,"total_num":12,"confirm_num":3}}}""");
        // errcode 500 makes the first confirmation fail, and its msg appears as a toast.
        AppDriver.backend().answer("confirmNoticeDetail", "{\"errcode\":500,\"msg\":\"确认失败\"}");
        AppDriver app = AppDriver.start(NotifyDetailsActivity.class, new Intent()
                .putExtra("is_auth", "0").putExtra("type", "receiveN").putExtra("Party_notice_id", "55"));
        app.until(() -> app.texts().contains("周五下午集中学习"), 5000);
        app.click("button");
        app.until(() -> AppDriver.backend().last("confirmNoticeDetail") != null, 5000).run(300);
        assertTrue(app.texts().contains("toast: 确认失败"));

        AppDriver.backend().answer("confirmNoticeDetail", "{\"errcode\":200,\"msg\":\"确认成功\"}");
        // After the failure the confirm button must stay visible, so the receiver can try again.
        assertTrue(app.byId("button").isShown());
        app.click("button");
        // Counting exactly two confirmation requests shows the second tap reached the server once,
        // with the success answer swapped in before it.
        app.until(() -> AppDriver.backend().requests().stream()
                .filter(r -> r.endpoint.equals("confirmNoticeDetail")).count() == 2, 5000).run(300);
        // AppDriver.toast() gives the latest toast, which must now be the success message.
        assertEquals("确认成功", AppDriver.toast());
    }

    @Test
    public void theStudyListLoadsItsSecondPage() {
        StringBuilder page = new StringBuilder();
        // Twenty study items with ids 1 to 20 fill the first page, while totalRecorder 21 leaves
        // one item for a second page.
        for (int i = 1; i <= 20; i++) {
            page.append(i == 1 ? "" : ",").append("{\"party_learning_id\":\"").append(i)
                    .append("\",\"title\":\"学习材料").append(i).append("\"}");
        }
        AppDriver.backend().answer("getPartyAuth", "{\"errcode\":200,\"msg\":{\"is_auth\":\"0\"}}");
        AppDriver.backend().answer("getPartyLearnings",
                "{\"errcode\":200,\"msg\":{\"totalRecorder\":21,\"learnings\":[" + page + "]}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_party");
        app.until(PartyPolicyMainActivity.class, 5000);
        app.click("btn_study");
        app.until(() -> app.texts().contains("学习材料1"), 5000);

        // The answer is swapped before scrolling, so the request for the second page returns only
        // the 21st item.
        AppDriver.backend().answer("getPartyLearnings", """
                {"errcode":200,"msg":{"totalRecorder":21,"learnings":[{"party_learning_id":"21","title":"第二页的学习材料"}]}}""");
        // Dragging far past the end of xlv_base triggers its load of the next page, which must ask
        // with pageIndex 2.
        app.drag(app.byId("xlv_base"), -3000);
        app.until(() -> "2".equals(AppDriver.backend().last("getPartyLearnings").query.get("pageIndex")), 5000);
        // A second drag brings the appended item into view, showing that the second page was added
        // to the list.
        app.drag(app.byId("xlv_base"), -3000);
        app.until(() -> app.texts(true).contains("第二页的学习材料"), 5000);
    }

    @Test
    public void theTabsStayApartWhenThePartyScreenIsRecreated() {
        // The notice list has a single entry, so the count at the end shows whether the list holds
        // it more than once.
        AppDriver.backend().answer("getPartyAuth", "{\"errcode\":200,\"msg\":{\"is_auth\":\"0\"}}");
        AppDriver.backend().answer("getPartyNotices", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"notices":[
                  {"party_notice_id":55,"title":"七一主题党日","total_num":12,"confirm_num":3,"insert_time":1719792000}]}}""");
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_party");
        PartyPolicyMainActivity before = app.until(PartyPolicyMainActivity.class, 5000);
        app.click("btn_notice");
        app.until(() -> app.texts(true).contains("七一主题党日"), 5000);

        // Recreating the activity must give a fresh screen whose notice tab is not shown until it
        // is tapped again.
        before.recreate();
        // The wait ends once the driver's current activity is the new instance, and the 500 ms
        // that follow let it settle before its texts are read.
        app.until(() -> app.current() != before, 5000).run(500);
        assertFalse(app.texts(true).contains("七一主题党日"));
        app.click("btn_notice");
        app.until(() -> app.texts(true).contains("七一主题党日"), 5000).run(500);
        // Tapping the notice tab again must list the single notice once, not once per activity
        // instance.
        assertEquals(1, app.texts(true).stream().filter("七一主题党日"::equals).count());
    }
}
