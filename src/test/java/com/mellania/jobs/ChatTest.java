/*
 * Robolectric tests for one-to-one chat, group chat, web login by scanned code, and records shared
 * into chat as cards. Incoming messages are prepared through EMClient before the app starts: the
 * test logs in as another chat user, sends to 1001, and logs out, so AppDriver.loggedIn later
 * finds the message in that conversation. A message whose car_rtf attribute holds a card opens the
 * screen picked by car_type, and that screen fetches the record whose id is car_id. The backend
 * stub answers by endpoint name, and each test checks the last recorded request for path, method,
 * the TOKEN authorization and the body. chatInput and titleBarRight search the view tree
 * depth-first for views that are found without an id.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.mellania.AppDriver;
import com.mellania.R;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.addresslist.AddGroupFriend;
import com.mellania.ejianli.addresslist.ChatActivity2;
import com.mellania.ejianli.addresslist.GroupDetail;
import com.mellania.ejianli.addresslist.GroupList;
import com.mellania.ejianli.addresslist.InitiateGroupChat;
import com.mellania.ejianli.base.project.ShareChange;
import com.mellania.ejianli.base.project.ShareMeetTask;
import com.mellania.ejianli.base.project.ShareNegotiateTask;
import com.mellania.ejianli.base.project.ShareReviewDetails;
import com.mellania.ejianli.base.project.historydata.ShareTaskDetail;
import com.mellania.ejianli.ui.BaseShowFileListActivity;
import com.mellania.ejianli.ui.ScanLogin;
import com.zbar.lib.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Chat one-to-one and in groups; open records shared into chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The authorization value these tests expect on requests made by the logged-in app; they
     * compare it as an opaque string.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }


    /** The colleague (chat user 1002) sends a message to the app's user (chat user 1001) beforehand. */
    private static void messageFrom1002(String text, JSONObject card) throws Exception {
        // Logging out afterwards leaves the stubbed chat client free for the app to log in as
        // 1001; the message already sits in the conversation with 1002. card may be null for a
        // plain text message.
        EMClient.getInstance().login("1002", "pw", null);
        EMMessage message = EMMessage.createTxtSendMessage(text, "1001");
        message.setAttribute("from_name", "李静");
        if (card != null) {
            message.setAttribute("car_rtf", card);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        EMClient.getInstance().logout(true);
    }

    private static EditText chatInput(View v) {
        // The chat input is matched by its hint text. The search is depth-first and returns the
        // first match, or null when no EditText carries that hint.
        if (v instanceof EditText && "输入消息".equals(String.valueOf(((EditText) v).getHint()))) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = chatInput(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The right-hand button of the chat screens' title bar (the visible one on top). */
    private static View titleBarRight(View v) {
        // isShown skips the title bars of screens lying underneath. Child index 2 depends on the
        // title bar's child order, and every caller relies on it.
        if (v instanceof EaseTitleBar && v.isShown()) {
            return ((EaseTitleBar) v).getChildAt(2);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = titleBarRight(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void receivedMessageIsReadAndAnsweredFromTheMessagesTab() throws Exception {
        // The message is sent before login, so it arrives as an unread message when the app
        // starts.
        messageFrom1002("明天上午九点验收三号楼", null);
        AppDriver app = AppDriver.loggedIn();
        // the bottom bar counts the unread message
        TextView badge = (TextView) app.byId("tv_unreadmsg_number");
        // The badge view is taken once and polled until it shows exactly one unread message.
        app.until(() -> badge.isShown() && "1".equals(badge.getText().toString()), 5000);
        app.click("rl_message");
        app.until(() -> app.texts().contains("明天上午九点验收三号楼"), 5000);
        // Listing the conversation on the messages tab does not mark it read; only opening the
        // chat does.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation("1002").getUnreadMsgCount());

        app.click("明天上午九点验收三号楼");
        ChatActivity2 chat = app.until(ChatActivity2.class, 5000);
        app.until(() -> app.texts().contains("明天上午九点验收三号楼"), 5000);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation("1002");
        assertEquals(0, conversation.getUnreadMsgCount());

        // The chat input is found by hint from the window's root view.
        chatInput(chat.getWindow().getDecorView()).setText("收到，九点到场");
        app.click("发送");
        app.until(() -> app.texts().contains("收到，九点到场"), 5000);
        List<EMMessage> messages = conversation.getAllMessages();
        // The reply is the newest message in the conversation, so it is read from the end of the
        // list.
        EMMessage reply = messages.get(messages.size() - 1);
        assertEquals("1002", reply.getTo());
        assertEquals("1001", reply.getFrom());
        assertEquals(EMMessage.Status.SUCCESS, reply.status());
        // The app stamps its outgoing message with the logged-in user's display name as from_name.
        assertEquals("陈志远", reply.getStringAttribute("from_name"));

        app.back();
        app.until(MainActivity.class, 5000);
        // With the only unread message read, the badge must hide again.
        app.until(() -> !badge.isShown(), 5000);
    }

    @Test
    public void sharedMeetingCardOpensTheMeeting() throws Exception {
        // Card type 4 opens ShareMeetTask, which fetches the meeting whose id is the card's
        // car_id.
        JSONObject card = new JSONObject()
                .put("car_type", 4).put("car_id", "612").put("car_title", "会议")
                .put("car_navBarTitle", "第12次监理例会").put("car_content", "第12次监理例会");
        messageFrom1002("[会议] 第12次监理例会", card);
        AppDriver.backend().answer("getMeeting", """
                {"errcode":200,"msg":{"meeting":{"meeting_id":"612","title":"第12次监理例会","type":"1",
                 "start_time":"1709280000","address":"项目部二楼会议室","content":"讨论三号楼验收安排",
                 "users":[{"user_id":1002,"name":"李静","is_organizer":1}],"files":[]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        // chatType 1 with userId 1002 opens the one-to-one conversation holding the card.
        Intent intent = new Intent().putExtra("userId", "1002").putExtra("chatType", 1);
        app.open(ChatActivity2.class, intent);
        app.until(() -> app.texts().contains("[会议] 第12次监理例会"), 5000);

        app.click("[会议] 第12次监理例会");
        app.until(ShareMeetTask.class, 5000);
        app.until(() -> app.texts().contains("讨论三号楼验收安排"), 5000);
        BackendStub.Request sent = AppDriver.backend().last("getMeeting");
        // The record id travels as the last path segment and the request carries the logged-in
        // token.
        assertTrue(sent.path.endsWith("/getMeeting/612"));
        assertEquals(TOKEN, sent.authorization);
        assertTrue(app.texts().contains("监理例会"));
        assertTrue(app.texts().contains("项目部二楼会议室"));
    }

    @Test
    public void aSharedMeetingThatDidNotLoadIsNotPassedOn() throws Exception {
        JSONObject card = new JSONObject()
                .put("car_type", 4).put("car_id", "613").put("car_title", "会议")
                .put("car_navBarTitle", "第13次监理例会").put("car_content", "第13次监理例会");
        messageFrom1002("[会议] 第13次监理例会", card);
        // A failed lookup (errcode 500) leaves the meeting screen with nothing loaded.
        AppDriver.backend().answer("getMeeting", "{\"errcode\":500,\"msg\":\"会议不存在\"}");
        AppDriver app = AppDriver.loggedIn();
        app.open(ChatActivity2.class, new Intent().putExtra("userId", "1002").putExtra("chatType", 1));
        app.until(() -> app.texts().contains("[会议] 第13次监理例会"), 5000);
        app.click("[会议] 第13次监理例会");
        app.until(ShareMeetTask.class, 5000);
        // Waits for the request to be made, then runs 300 ms more so the error answer is handled
        // before sharing is tried.
        app.until(() -> AppDriver.backend().last("getMeeting") != null, 5000).run(300);

        // Sharing a meeting that never loaded must not leave the screen.
        app.click("iv_share").run(300);
        assertTrue(app.current() instanceof ShareMeetTask);
    }

    @Test
    public void sharedCoordinationCardShowsTheMatterAndOpensItsPhotos() throws Exception {
        // Card type 5 opens ShareNegotiateTask, which loads the coordination by car_id 71.
        JSONObject card = new JSONObject()
                .put("car_type", 5).put("car_id", "71").put("car_title", "协调事宜")
                .put("car_navBarTitle", "夜间施工协调").put("car_content", "与周边居民协调夜间浇筑");
        // a colleague (chat user 1004) shares it beforehand, in a conversation of its own
        EMClient.getInstance().login("1004", "pw", null);
        EMMessage message = EMMessage.createTxtSendMessage("[协调事宜] 夜间施工协调", "1001");
        message.setAttribute("from_name", "赵强");
        message.setAttribute("car_rtf", card);
        EMClient.getInstance().chatManager().sendMessage(message);
        EMClient.getInstance().logout(true);
        AppDriver.backend().answer("getCoordination", """
                {"errcode":200,"msg":{"coordination":{"coordination_id":"71","title":"夜间施工协调","address":"项目部",
                 "summary":"与周边居民协调夜间浇筑","start_time":1717200000,"users":[{"name":"李静"},{"name":"王磊"}],
                 "files":[{"coordination_mime_id":"91","file":"http://api.example/yygc/files/xt71.jpg","type":"1"}],
                 "replyFiles":[]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(ChatActivity2.class, new Intent().putExtra("userId", "1004").putExtra("chatType", 1));
        app.until(() -> app.texts().contains("[协调事宜] 夜间施工协调"), 5000);

        app.click("[协调事宜] 夜间施工协调");
        app.until(ShareNegotiateTask.class, 5000);
        app.until(() -> app.texts().contains("与周边居民协调夜间浇筑"), 5000);
        BackendStub.Request sent = AppDriver.backend().last("getCoordination");
        assertTrue(sent.path.endsWith("/getCoordination/71"));
        assertEquals(TOKEN, sent.authorization);
        // The meeting users' names are shown on one line, joined by a single space.
        assertTrue(app.texts().contains("李静 王磊"));
        // The photo entry opens the file list with the file field of each file in the answer as
        // urlList.
        app.click("tv_phote");
        BaseShowFileListActivity files = app.until(BaseShowFileListActivity.class, 5000);
        assertEquals(List.of("http://api.example/yygc/files/xt71.jpg"),
                files.getIntent().getStringArrayListExtra("urlList"));
    }

    @Test
    public void sharedReviewAndScheduleCardsShowTheirRecords() throws Exception {
        // a colleague (chat user 1003) shares a drawing review and a schedule beforehand
        EMClient.getInstance().login("1003", "pw", null);
        // Card type 9 opens ShareReviewDetails and type 8 opens ShareTaskDetail; both cards are
        // sent in one login, so they share the conversation with 1003.
        JSONObject[] cards = {
                new JSONObject().put("car_type", 9).put("car_id", "733").put("car_title", "会审")
                        .put("car_navBarTitle", "三号楼图纸会审").put("car_content", "三号楼图纸会审"),
                new JSONObject().put("car_type", 8).put("car_id", "845").put("car_title", "进度")
                        .put("car_navBarTitle", "主体结构进度").put("car_content", "三号楼主体结构")};
        String[] texts = {"[会审] 三号楼图纸会审", "[进度] 三号楼主体结构"};
        for (int i = 0; i < cards.length; i++) {
            EMMessage message = EMMessage.createTxtSendMessage(texts[i], "1001");
            message.setAttribute("from_name", "张伟");
            message.setAttribute("car_rtf", cards[i]);
            EMClient.getInstance().chatManager().sendMessage(message);
        }
        EMClient.getInstance().logout(true);
        AppDriver.backend().answer("getJointChecking", """
                {"errcode":200,"msg":{"checking":{"name":"三号楼图纸会审","real_finish_time":1709280000,
                 "project_task_id":733,"code_name":"结构施工图","speciaty_code_id":1,"replyfiles":[],
                 "files":[{"mime":"http://api.example/yygc/files/hs733.pdf","type":12,"task_mime_id":91}]}}}
                """);
        // real_finish_time minus expected_end_time is 1709539200 − 1709280000 = 259200 s, three
        // days, matching delay −3.
        AppDriver.backend().answer("scheduleResult", """
                {"errcode":200,"msg":{"schedule":{"name":"三号楼主体结构","is_finish":1,"expected_end_time":1709280000,
                 "real_finish_time":1709539200,"month_or_week":1,"month":3,"unit_name":"示例建设集团","delay":-3,
                 "result":"三层顶板浇筑完成","users":[{"name":"王磊"}],"files":[],"replyFiles":[]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        Intent intent = new Intent().putExtra("userId", "1003").putExtra("chatType", 1);
        app.open(ChatActivity2.class, intent);
        // Waiting for the later message means both cards have been loaded.
        app.until(() -> app.texts().contains("[进度] 三号楼主体结构"), 5000);

        app.click("[会审] 三号楼图纸会审");
        app.until(ShareReviewDetails.class, 5000);
        app.until(() -> app.texts().contains("结构施工图"), 5000);
        assertTrue(AppDriver.backend().last("getJointChecking").path.endsWith("/getJointChecking/733"));
        // the section the type-12 files show opens those files
        app.click("desgin_fragment2_details_layout4");
        BaseShowFileListActivity files = app.until(BaseShowFileListActivity.class, 5000);
        assertEquals(List.of("http://api.example/yygc/files/hs733.pdf"),
                files.getIntent().getStringArrayListExtra("urlList"));

        // The first back leaves the file list and the second leaves the review screen, returning
        // to the chat.
        app.back();
        app.back();
        app.until(ChatActivity2.class, 5000);
        app.click("[进度] 三号楼主体结构");
        app.until(ShareTaskDetail.class, 5000);
        app.until(() -> app.texts().contains("三层顶板浇筑完成"), 5000);
        assertTrue(AppDriver.backend().last("scheduleResult").path.endsWith("/scheduleResult/845"));
        // a task finished 3 days late
        assertTrue(app.texts().contains("延迟3天"));
    }

    @Test
    public void aSharedChangeOpensItsCadFilesFromTheirRow() throws Exception {
        // Card type 10 opens ShareChange, which loads the change by car_id 517.
        JSONObject card = new JSONObject()
                .put("car_type", 10).put("car_id", "517").put("car_title", "变更")
                .put("car_navBarTitle", "三号楼基础变更").put("car_content", "桩基改为筏板");
        // a colleague (chat user 1005) shares it beforehand, in a conversation of its own
        EMClient.getInstance().login("1005", "pw", null);
        EMMessage message = EMMessage.createTxtSendMessage("[变更] 三号楼基础变更", "1001");
        message.setAttribute("from_name", "孙涛");
        message.setAttribute("car_rtf", card);
        EMClient.getInstance().chatManager().sendMessage(message);
        EMClient.getInstance().logout(true);
        AppDriver.backend().answer("getChange", """
                {"errcode":200,"msg":{"change":{"change_id":517,"title":"三号楼基础变更","project_name":"滨河花园一期",
                 "publish_unit_name":"示例设计院","desc":"桩基改为筏板","insert_time":1709280000,
                 "files":[{"mime":"http://api.example/yygc/files/bg517.dwg","name":"基础平面.dwg","type":6}]}}}
                """);
        AppDriver app = AppDriver.loggedIn();
        app.open(ChatActivity2.class, new Intent().putExtra("userId", "1005").putExtra("chatType", 1));
        app.until(() -> app.texts().contains("[变更] 三号楼基础变更"), 5000);
        app.click("[变更] 三号楼基础变更");
        app.until(ShareChange.class, 5000);
        app.until(() -> app.texts().contains("桩基改为筏板"), 5000);
        assertTrue(AppDriver.backend().last("getChange").path.endsWith("/getChange/517"));

        // The drawing file sits under the other-files row, which opens the file list with its urls
        // and names.
        app.click("其他文件");
        BaseShowFileListActivity files = app.until(BaseShowFileListActivity.class, 5000);
        assertEquals(List.of("http://api.example/yygc/files/bg517.dwg"),
                files.getIntent().getStringArrayListExtra("urlList"));
        assertEquals(List.of("基础平面.dwg"), files.getIntent().getStringArrayListExtra("nameList"));
        // The file carries type 6 in the answer but must reach the file list as type 7.
        assertEquals(7, files.getIntent().getIntExtra("type", -1));
    }

    @Test
    public void groupIsStartedWithTheCheckedFriends() throws Exception {
        AppDriver.backend().answer("initgroupchat", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_message");
        // The add menu is opened from the visible title bar of the messages tab.
        app.click(titleBarRight(app.current().getWindow().getDecorView()));
        app.click("tv_add_group");
        app.until(InitiateGroupChat.class, 5000);
        app.until(() -> app.texts().contains("李静"), 5000);

        app.click("提交");
        // An empty group name is rejected on the spot, before any request.
        assertEquals("群组名称不能为空", AppDriver.toast());
        ((CheckBox) T8Support.rowWithText(app.current().getWindow().getDecorView(), "李静")
                .findViewById(R.id.cb_isadd)).setChecked(true);
        // The friend's box is set directly rather than clicked, so only the typed name and that
        // box are needed for the request.
        app.type("et_group_name", "三号楼验收群").click("提交");
        // Leaving the create screen marks the submit as handled.
        app.until(() -> !(app.current() instanceof InitiateGroupChat), 5000);

        BackendStub.Request sent = AppDriver.backend().last("initgroupchat");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        JSONObject body = new JSONObject(sent.json);
        assertEquals("三号楼验收群", body.getString("group_name"));
        // Checked friends are sent as a JSON array of user ids.
        assertEquals("[1002]", body.getJSONArray("users").toString());
        assertEquals("创建成功", AppDriver.toast());
    }

    /** The friends whose rows show checked in the add-member list, of the rows the list shows. */
    private static List<String> checkedRows(ListView list) {
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((CheckBox) row.findViewById(R.id.cb_isadd)).isChecked()) {
                checked.add(((TextView) row.findViewById(R.id.tv_name_friends_addresslist)).getText().toString());
            }
        }
        return checked;
    }

    /** 20 friends: the one checked in the add-member list is the only one shown checked as the list scrolls. */
    @Test
    public void aFriendCheckedForTheGroupIsTheOnlyOneShownCheckedAfterScrolling() throws Exception {
        StringBuilder friends = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            // i = 1 gives user_id 1101 and name 好友1; a comma goes before every entry after the
            // first.
            friends.append(i > 1 ? "," : "").append("{\"user_id\":").append(1100 + i)
                    .append(",\"name\":\"好友").append(i).append("\",\"title\":\"施工员\",\"user_pic\":\"\"}");
        }
        AppDriver.backend().answer("getGroup", group(1001));
        AppDriver.backend().answer("getFriends", "{\"errcode\":200,\"msg\":{\"friends\":[" + friends + "]}}");
        AppDriver.backend().answer("addgroup", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        app.open(GroupDetail.class, new Intent().putExtra("group_id", "33"));
        app.until(() -> app.texts().contains("李静"), 5000);
        // the cell after the two members adds members
        app.click(((ViewGroup) app.byId("gv_groupdetail")).getChildAt(2));
        app.until(AddGroupFriend.class, 5000);
        app.until(() -> app.texts().contains("好友1"), 5000);

        ListView list = (ListView) app.byId("lv_add_group_friend");
        app.click(T8Support.rowWithText(list, "好友1").findViewById(R.id.cb_isadd));
        // Dragging up by two-thirds of the list height scrolls the first rows off and brings new
        // rows into view; none of those rows may show a tick.
        app.drag(list, -list.getHeight() * 2 / 3f);
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals(List.of(), checkedRows(list));
        // Dragging back by a full height returns the list to the top, where only the friend first
        // checked may show a tick.
        app.drag(list, list.getHeight());
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(List.of("好友1"), checkedRows(list));

        app.click("添加");
        app.until(() -> AppDriver.backend().last("addgroup") != null, 5000);
        // 1100 + 1 = 1101, the id of the one friend checked.
        assertEquals("[1101]", new JSONObject(AppDriver.backend().last("addgroup").json).getJSONArray("users").toString());
    }

    @Test
    public void scannedWebLoginCodeIsConfirmed() throws Exception {
        AppDriver.backend().answer("scanLogin", "{\"errcode\":200,\"msg\":\"\"}");
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_message");
        app.click(titleBarRight(app.current().getWindow().getDecorView()));
        app.click("tv_add_meet");
        app.until(CaptureActivity.class, 5000);
        // The scan screen also takes typed text, which stands for the scanned code.
        app.type("et_scan_text", "5f0d2c9a-web-7781").click("btn_scan_done");
        app.until(ScanLogin.class, 5000);
        app.click("btn_confirm");
        app.until(() -> AppDriver.backend().last("scanLogin") != null, 5000).run(300);

        BackendStub.Request sent = AppDriver.backend().last("scanLogin");
        assertEquals(TOKEN, sent.authorization);
        JSONObject body = new JSONObject(sent.json);
        assertEquals("5f0d2c9a-web-7781", body.getString("uuid"));
        // The confirm button sends the code as uuid together with status "1".
        assertEquals("1", body.getString("status"));
        assertEquals("登录成功！", AppDriver.toast());
    }

    /**
     * One group whose chat id (em-3301) differs from its backend id (33); the chat opened from the
     * list must use the chat id.
     */
    private static final String GROUPS = """
            {"errcode":200,"msg":{"groups":[{"em_group_id":"em-3301","group_id":33,"group_name":"三号楼验收群"}]}}
            """;

    /**
     * owner fills the group's user_id: 1001, the app's user, makes the app the owner, and 1002
     * makes it a plain member. Both members are listed either way.
     */
    private static String group(int owner) {
        return """
                {"errcode":200,"msg":{"group":{"group_id":33,"em_group_id":"em-3301","group_name":"三号楼验收群",
                 "user_id":"%d","is_show":0,"users":[{"user_id":"1001","name":"陈志远"},{"user_id":"1002","name":"李静"}]}}}
                """.formatted(owner);
    }

    @Test
    public void ownerRenamesTheGroupFromItsChat() {
        AppDriver.backend().answer("getGroups", GROUPS);
        AppDriver.backend().answer("getGroup", group(1001));
        AppDriver.backend().answer("updateGroupName", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_addresslist");
        app.click("tv_group_fraendslist_head");
        app.until(GroupList.class, 5000);
        app.until(() -> app.texts().contains("三号楼验收群"), 5000);
        app.click("三号楼验收群");
        ChatActivity2 chat = app.until(ChatActivity2.class, 5000);
        assertEquals("em-3301", chat.getToChatUsername());
        assertTrue(app.texts().contains("三号楼验收群"));

        // The right-hand title-bar button of the group chat opens GroupDetail for group 33.
        app.click(titleBarRight(chat.getWindow().getDecorView()));
        app.until(GroupDetail.class, 5000);
        app.until(() -> app.texts().contains("李静"), 5000);
        assertTrue(AppDriver.backend().last("getGroup").path.endsWith("/getGroup/33/1"));
        // As owner the app shows the delete button.
        assertTrue(app.byId("btn_delete_group").isShown());
        app.click("tv_change_name");
        app.type("edt_add_custom_task", "三号楼竣工群").click("tv_submit_add_custom");
        // Waits for the rename request, then runs 300 ms so its answer and the toast are handled.
        app.until(() -> AppDriver.backend().last("updateGroupName") != null, 5000).run(300);

        BackendStub.Request sent = AppDriver.backend().last("updateGroupName");
        assertEquals("PUT", sent.method);
        assertEquals("三号楼竣工群", sent.form.get("group_name"));
        assertEquals("33", sent.form.get("group_id"));
        assertEquals("修改成功", AppDriver.toast());
        // The new name is shown on screen after a successful rename.
        assertTrue(app.texts().contains("三号楼竣工群"));
    }

    @Test
    public void memberCanNeitherRenameNorDeleteTheGroup() {
        AppDriver.backend().answer("getGroup", group(1002));
        AppDriver app = AppDriver.loggedIn();
        app.open(GroupDetail.class, new Intent().putExtra("group_id", "33"));
        // With 1002 as owner, the app's user is only a member and sees the not-owner notice;
        // delete is hidden and the name cannot be tapped to edit.
        app.until(() -> app.texts().contains("不是群主不可修改"), 5000);
        assertFalse(app.byId("btn_delete_group").isShown());
        assertFalse(app.byId("tv_change_name").isClickable());
    }
}
