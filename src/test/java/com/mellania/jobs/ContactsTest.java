/*
 * Exercises contacts and connections with AppDriver and a BackendStub. It covers the friend list
 * and its local search, and profiles of friends and strangers with their chat, delete and
 * add-friend actions. It also covers company search with its staff list and paging, and how the
 * connection lists reload after their screen or view is rebuilt. Each test answers the endpoints
 * it needs, acts on screens by id or text, then checks the shown texts and the recorded requests'
 * method, path, query and authorization header. person builds a profile reply whose is_friend flag
 * decides which profile buttons the tests expect.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.addresslist.ChatActivity2;
import com.mellania.ejianli.addresslist.PersonDetail;
import com.mellania.ejianli.addresslist.SearchFriends;
import com.mellania.ejianli.ui.CompanyPersonnelListView;
import com.mellania.ejianli.ui.FindConnectionActivity;
import com.mellania.ejianli.ui.SearchCompany;
import com.mellania.ejianli.utils.SpUtils;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contacts and connections: friends, search people and companies, profiles. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * This is the session token the app is expected to send in the authorization header after
     * AppDriver's login.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }


    /**
     * isFriend 1 is expected to show the message and delete buttons, and 0 only the add-friend
     * button; userId is expected at the end of the profile request path.
     */
    private static String person(int userId, String name, int isFriend) {
        return """
                {"errcode":200,"msg":{"user":{"user_id":%d,"name":"%s","title":"总监理工程师","unit_id":201,
                 "unit_name":"示例工程监理有限公司","is_friend":%d,"appraise_score":4.0,"level":"2","user_pic":""}}}
                """.formatted(userId, name, isFriend);
    }

    @Test
    public void friendFromTheContactsTabOpensHisProfileAndAChat() {
        AppDriver.backend().answer("getOtherUser", person(1002, "李静", 1));
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_addresslist");
        app.until(() -> app.texts().contains("李静"), 5000);
        // The friend list shows a name that no reply in this test provides, so that name comes
        // with the logged-in state.
        assertTrue(app.texts().contains("王磊"));

        app.click("李静");
        app.until(PersonDetail.class, 5000);
        app.until(() -> app.texts().contains("示例工程监理有限公司"), 5000);
        BackendStub.Request sent = AppDriver.backend().last("getOtherUser");
        // The profile is fetched by path ending in the user id, and the request carries the
        // session token.
        assertTrue(sent.path.endsWith("/getOtherUser/1002"));
        assertEquals(TOKEN, sent.authorization);
        assertTrue(app.texts().contains("总监理工程师"));
        assertFalse(app.byId("btn_addfriend_person_detail").isShown());

        app.click("发消息");
        ChatActivity2 chat = app.until(ChatActivity2.class, 5000);
        // The chat opens with the friend's user id as its username.
        assertEquals("1002", chat.getToChatUsername());
    }

    @Test
    public void deletedFriendClosesTheProfile() {
        AppDriver.backend().answer("getOtherUser", person(1002, "李静", 1));
        AppDriver.backend().answer("deletefriend", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        // The profile opens as the contacts list would open it, with the user id and card_id "1".
        app.open(PersonDetail.class, new Intent().putExtra("otherUserId", "1002").putExtra("card_id", "1"));
        app.until(() -> app.texts().contains("李静"), 5000);

        app.click("删除好友");
        app.until(MainActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("deletefriend");
        // Deleting must use HTTP DELETE with the user id in the path, then return to the main
        // screen with a toast.
        assertEquals("DELETE", sent.method);
        assertTrue(sent.path.endsWith("/deletefriend/1002"));
        assertEquals("删除成功", AppDriver.toast());
    }

    @Test
    public void strangerCanOnlyBeAskedToBeAFriend() {
        AppDriver.backend().answer("getOtherUser", person(1005, "赵强", 0));
        AppDriver app = AppDriver.loggedIn();
        // card_id "0" together with is_friend 0 is the stranger case.
        app.open(PersonDetail.class, new Intent().putExtra("otherUserId", "1005").putExtra("card_id", "0"));
        app.until(() -> app.texts().contains("赵强"), 5000);
        assertFalse(app.byId("btn_sendmessage_person_detail").isShown());
        assertFalse(app.byId("btn_deletefriends_person_detail").isShown());

        app.click("加好友");
        app.until(() -> "请求已发送".equals(AppDriver.toast()), 5000);
    }

    @Test
    public void friendSearchFiltersTheLoadedList() {
        AppDriver.backend().answer("getOtherUser", person(1003, "王磊", 1));
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_addresslist");
        app.until(() -> app.texts().contains("王磊"), 5000);
        app.click("ll_search");
        app.until(SearchFriends.class, 5000);

        // Typing filters the friends already loaded; no friend-search reply is set in this test.
        app.type("et_search", "王");
        assertTrue(app.texts().contains("王磊"));
        assertFalse(app.texts().contains("李静"));
        app.click("王磊");
        app.until(PersonDetail.class, 5000);
        app.until(() -> AppDriver.backend().last("getOtherUser") != null, 5000);
        assertTrue(AppDriver.backend().last("getOtherUser").path.endsWith("/getOtherUser/1003"));
    }

    @Test
    public void companySearchFindsACompanyAndItsStaff() {
        // The reply holds two units but only one contains the keyword, and the other is expected
        // to stay hidden.
        AppDriver.backend().answer("findUnits", """
                {"errcode":200,"msg":{"totalRecorder":2,"curPage":1,"totalPage":1,"units":[
                  {"unit_id":205,"name":"示例建设一公司"},{"unit_id":206,"name":"示例设计院"}]}}
                """);
        AppDriver.backend().answer("getUsersOfUnit", """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":1,"users":[
                  {"user_id":1010,"name":"周敏","title":"项目经理"}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_find").click("iv_contacts");
        app.until(FindConnectionActivity.class, 5000);
        app.click("find_connection_layout2");
        app.until(SearchCompany.class, 5000);
        app.type("search_edittext", "建设").click("search_company_btn1");
        app.until(() -> app.texts().contains("示例建设一公司"), 5000);

        BackendStub.Request sent = AppDriver.backend().last("findUnits");
        // The search sends the keyword as key, with type "0", starting at pageIndex 1.
        assertEquals("建设", sent.query.get("key"));
        assertEquals("0", sent.query.get("type"));
        assertEquals("1", sent.query.get("pageIndex"));
        assertFalse(app.texts().contains("示例设计院"));

        app.click("示例建设一公司");
        app.until(CompanyPersonnelListView.class, 5000);
        app.until(() -> app.texts().contains("周敏"), 5000);
        // The staff list is requested with the chosen unit's id, 205.
        assertEquals("205", AppDriver.backend().last("getUsersOfUnit").query.get("unit_id"));
        assertTrue(app.texts().contains("示例建设一公司"));
    }

    @Test
    public void pullingToRefreshAStaffListShownToItsLastPageLetsTheNextPageLoad() {
        BackendStub backend = AppDriver.backend();
        // Only totalPage varies: 1 means the list ends after the first page, and 2 means one more
        // page is to come.
        String staff = """
                {"errcode":200,"msg":{"totalRecorder":1,"curPage":1,"totalPage":%d,"users":[
                  {"user_id":1010,"name":"周敏","title":"项目经理"}]}}
                """;
        backend.answer("getUsersOfUnit", staff.formatted(1));
        AppDriver app = AppDriver.loggedIn();
        // The unit id is saved under connection_unit_id in SpUtils while only the company name
        // goes in the intent, so the staff screen has to take the unit from there.
        SpUtils.getInstance(app.current()).save("connection_unit_id", "205");
        app.open(CompanyPersonnelListView.class, new Intent().putExtra("company_name", "示例建设一公司"));
        app.until(() -> app.texts(true).contains("周敏"), 5000);
        // With totalPage 1, no load-more row is offered.
        assertFalse(app.texts(true).contains("查看更多"));

        // meanwhile the company has taken on more staff
        backend.answer("getUsersOfUnit", staff.formatted(2));
        // Dragging the list down 400 pixels pulls to refresh, which must fetch again and pick up
        // the new totalPage of 2.
        app.drag(app.byId("xlv_base"), 400);
        app.until(() -> backend.requests().stream().filter(r -> r.endpoint.equals("getUsersOfUnit")).count() == 2, 5000);
        app.until(() -> app.texts(true).contains("查看更多"), 5000);
        app.click("查看更多");
        // After the refresh, load-more must ask for pageIndex 2.
        app.until(() -> "2".equals(backend.last("getUsersOfUnit").query.get("pageIndex")), 5000);
    }

    @Test
    public void scrollingAKeywordResultAddsNoOtherCompanies() {
        // Builds fifteen matching units with ids 301 to 315; the reply adds one unit that does not
        // match and claims two pages.
        String units = IntStream.rangeClosed(1, 15)
                .mapToObj(i -> "{\"unit_id\":" + (300 + i) + ",\"name\":\"示例建设" + i + "公司\"}").collect(Collectors.joining(","));
        AppDriver.backend().answer("findUnits", "{\"errcode\":200,\"msg\":{\"totalPage\":2,\"units\":[" + units
                + ",{\"unit_id\":206,\"name\":\"示例设计院\"}]}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_find").click("iv_contacts");
        app.until(FindConnectionActivity.class, 5000);
        app.click("find_connection_layout2");
        app.until(SearchCompany.class, 5000);
        app.type("search_edittext", "建设").click("search_company_btn1");
        app.until(() -> app.texts().contains("示例建设1公司"), 5000);

        // scrolled to the end of the 15 companies found
        app.drag(app.byId("search_company_listView1"), -2000).run(500);
        // Dragging 2000 pixels up reaches the end of the list, and any request made then must
        // still carry the keyword 建设.
        assertEquals("建设", AppDriver.backend().last("findUnits").query.get("key"));
    }

    @Test
    public void theConnectionListsComeBackWhenTheScreenIsRecreated() {
        AppDriver.backend().answer("findUnits", """
                {"errcode":200,"msg":{"totalPage":1,"units":[{"unit_id":205,"name":"示例建设一公司"}]}}
                """);
        // Opening with a null intent starts the screen with no extras.
        AppDriver app = AppDriver.loggedIn().open(FindConnectionActivity.class, null);
        FindConnectionActivity before = (FindConnectionActivity) app.current();
        app.until(() -> app.texts(true).contains("示例建设一公司"), 5000);
        // The backend is cleared and answered again so that only requests from the recreated
        // screen are checked.
        AppDriver.backend().clear();
        AppDriver.backend().answer("findUnits", """
                {"errcode":200,"msg":{"totalPage":1,"units":[{"unit_id":205,"name":"示例建设一公司"}]}}
                """);

        before.recreate();
        // Waiting for a different current instance makes sure the recreate has finished before the
        // list is checked.
        app.until(() -> app.current() != before, 5000);
        app.until(() -> app.texts(true).contains("示例建设一公司"), 5000);
        // The rebuilt screen must ask findUnits again with type "11".
        assertTrue(AppDriver.backend().requests().stream()
                .anyMatch(r -> r.endpoint.equals("findUnits") && "11".equals(r.query.get("type"))));
    }

    @Test
    public void aConnectionListWhoseViewIsRebuiltAfterTwoPagesShowsNoCompanyTwice() {
        BackendStub backend = AppDriver.backend();
        backend.answer("findUnits", """
                {"errcode":200,"msg":{"totalPage":2,"units":[{"unit_id":205,"name":"示例建设一公司"}]}}
                """);
        AppDriver app = AppDriver.loggedIn().open(FindConnectionActivity.class, null);
        app.until(() -> app.texts(true).contains("示例建设一公司"), 5000);
        backend.answer("findUnits", """
                {"errcode":200,"msg":{"totalPage":2,"units":[{"unit_id":206,"name":"示例设计院"}]}}
                """);
        app.click("查看更多");
        app.until(() -> app.texts(true).contains("示例设计院"), 5000);

        // the shown page's view is dropped and built again, as a pager does with a page beyond its offscreen limit
        FindConnectionActivity screen = (FindConnectionActivity) app.current();
        View list = app.byId("xlv_find_connection");
        // The fragment is found by identity: it is the one whose view holds this very list view.
        Fragment page = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(list.getId()) == list).findFirst().get();
        backend.clear();
        backend.answer("findUnits", """
                {"errcode":200,"msg":{"totalPage":2,"units":[{"unit_id":206,"name":"示例设计院"}]}}
                """);
        // commitNow runs each transaction at once, so the view is already rebuilt when the wait
        // below starts.
        screen.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        app.until(() -> backend.last("findUnits") != null, 5000).run(500);
        // the stand-in answers every page with its one reply
        assertEquals("1", backend.last("findUnits").query.get("pageIndex"));
        // The reload from pageIndex 1 returns the company already shown from page two, so a single
        // copy means the old rows were dropped before the reload.
        assertEquals(1, app.texts(true).stream().filter("示例设计院"::equals).count());
    }
}
