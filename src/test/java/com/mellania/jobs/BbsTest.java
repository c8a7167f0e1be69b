/*
 * Tests of the project discussion board, opened from a logged-in session through the schedule
 * screen's more menu. post() and board() build the JSON for one post and for a list reply. Each
 * test queues answers before the click that triggers the request needing them. It then checks the
 * query or form of the last recorded request and the texts on screen.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.schedule.AddBbsActivity;
import com.mellania.ejianli.ui.schedule.BbsDetailActivity;
import com.mellania.ejianli.ui.schedule.BbsMainActivity;
import com.mellania.ejianli.ui.schedule.ScheduleMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Project discussion board: post topics, reply, search. */
@RunWith(RobolectricTestRunner.class)
public class BbsTest {

    /**
     * The logged-in session's token, expected in the Authorization of every board request.
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }


    /**
     * The content is the title plus 的内容, so post("91", "X", "1002") yields content "X的内容", which
     * the detail tests wait for. userId decides ownership: "1001" is treated as the logged-in
     * user, whose posts show a delete button, and "1002" as someone else.
     */
    private static String post(String id, String name, String userId) {
        return "{\"bbs_id\":\"" + id + "\",\"post_name\":\"" + name + "\",\"post_content\":\"" + name + "的内容\","
                + "\"user_id\":\"" + userId + "\",\"user_name\":\"陈志远\",\"insert_time\":\"1709222400\","
                + "\"viewed_number\":3,\"prais_number\":1,\"reply_number\":0}";
    }

    /**
     * Always one page; tests that need paging replace the "totalPage":1 substring.
     */
    private static String board(String... posts) {
        return "{\"errcode\":200,\"msg\":{\"totalPage\":1,\"posts\":[" + String.join(",", posts) + "]}}";
    }

    /** 工程过程管控 → 进度 → more → 讨论. */
    private static AppDriver openBoard() {
        // Each click runs on the screen reached by the previous one, and the spaced 讨    论 label
        // must match exactly.
        AppDriver app = AppDriver.loggedIn();
        app.click("工程过程管控").run(300);
        app.click("iv_real_time_monitoring");
        app.until(ScheduleMainActivity.class, 5000);
        app.click("iv_more").click("讨    论");
        app.until(BbsMainActivity.class, 5000);
        // run(300) lets the board's first list request go out before the caller inspects it.
        return app.run(300);
    }

    @Test
    public void postsATopicAndFindsItOnTheBoard() throws Exception {
        AppDriver.backend().answer("getSmBBSLists", board(post("91", "模板支撑方案讨论", "1002")));
        AppDriver app = openBoard();
        app.until(() -> app.texts().contains("模板支撑方案讨论"), 5000);
        BackendStub.Request list = AppDriver.backend().last("getSmBBSLists");
        // Opening the board sends type 1, the session's project group, order_by 2 and page 1.
        assertEquals("1", list.query.get("type"));
        assertEquals("301", list.query.get("project_group_id"));
        assertEquals("2", list.query.get("order_by"));
        assertEquals("1", list.query.get("pageIndex"));

        app.click("iv_add_bbs");
        app.until(AddBbsActivity.class, 5000);
        // Both answers are queued before 发表 so that the reload after success shows the new post
        // above the old one.
        AppDriver.backend().answer("addSmBBS", "{\"errcode\":200,\"msg\":\"发帖成功\"}");
        AppDriver.backend().answer("getSmBBSLists", board(post("92", "外架拉结点复核", "1001"), post("91", "模板支撑方案讨论", "1002")));
        app.type("et_post_name", "外架拉结点复核").type("et_post_content", "3号楼外架拉结点间距偏大，请施工方复核");
        app.click("发表");
        app.until(BbsMainActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("addSmBBS");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("301", sent.form.get("project_group_id"));
        assertEquals("1", sent.form.get("type"));
        assertEquals("外架拉结点复核", sent.form.get("post_name"));
        assertEquals("3号楼外架拉结点间距偏大，请施工方复核", sent.form.get("post_content"));
        assertEquals("发帖成功", AppDriver.toast());
        app.until(() -> app.texts().contains("外架拉结点复核"), 5000);
    }

    @Test
    public void repliesToAPostOnItsPage() throws Exception {
        AppDriver.backend().answer("getSmBBSLists", board(post("91", "模板支撑方案讨论", "1002")));
        // The post JSON has a single closing brace, so replace appends the collect and praise
        // flags inside the object.
        AppDriver.backend().answer("getSmBBSDetails", "{\"errcode\":200,\"msg\":" + post("91", "模板支撑方案讨论", "1002")
                .replace("}", ",\"is_collect\":\"0\",\"is_praise\":\"0\"}") + "}");
        // An empty reply list leaves only the post on the detail page.
        AppDriver.backend().answer("getSmBBSReplyLists", "{\"errcode\":200,\"msg\":{\"totalRecorder\":0,\"replyLists\":[]}}");
        AppDriver.backend().answer("addSmBBSReply", "{\"errcode\":200,\"msg\":{\"bbs_reply_id\":\"301\",\"floor_number\":\"1\","
                + "\"user_id\":\"1001\",\"user_name\":\"陈志远\",\"reply_content\":\"同意按方案二执行\",\"reply_number\":0,"
                + "\"prais_number\":0}}");
        AppDriver app = openBoard();
        app.until(() -> app.texts().contains("模板支撑方案讨论"), 5000);

        app.click("模板支撑方案讨论");
        app.until(BbsDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("模板支撑方案讨论的内容"), 5000);
        assertEquals("91", AppDriver.backend().last("getSmBBSDetails").query.get("bbs_id"));
        // The post belongs to user 1002, so the delete button stays hidden.
        assertFalse("not my post: no delete", app.byId("iv_delete_bbs").isShown());

        app.click("iv_reply_number");
        // run(100) lets the toast for the empty reply appear; nothing is sent.
        app.click("发送").run(100);
        assertEquals("回复内容不能为空", AppDriver.toast());
        app.type("et_bbs_reply", "同意按方案二执行").click("发送");
        app.until(() -> AppDriver.backend().last("addSmBBSReply") != null, 5000);

        BackendStub.Request sent = AppDriver.backend().last("addSmBBSReply");
        assertEquals(TOKEN, sent.authorization);
        assertEquals("1", sent.form.get("type"));
        assertEquals("91", sent.form.get("bbs_id"));
        assertEquals("同意按方案二执行", sent.form.get("reply_content"));
        // be_user_id is taken from the post author's user_id.
        assertEquals("1002", sent.form.get("be_user_id"));
        // the new floor is appended below the post: scroll to it
        app.run(300);
        // The list widget only renders rows in view, so the last row is selected before its text
        // is looked for.
        ListView floors = (ListView) app.byId("xlv_bbs_detail");
        floors.setSelection(floors.getCount() - 1);
        app.until(() -> app.texts().contains("同意按方案二执行"), 5000);
    }

    @Test
    public void aSecondReplyAlsoShowsBelowThePost() throws Exception {
        AppDriver.backend().answer("getSmBBSLists", board(post("91", "模板支撑方案讨论", "1002")));
        AppDriver.backend().answer("getSmBBSDetails", "{\"errcode\":200,\"msg\":" + post("91", "模板支撑方案讨论", "1002")
                .replace("}", ",\"is_collect\":\"0\",\"is_praise\":\"0\"}") + "}");
        AppDriver.backend().answer("getSmBBSReplyLists", "{\"errcode\":200,\"msg\":{\"totalRecorder\":0,\"replyLists\":[]}}");
        AppDriver app = openBoard();
        app.until(() -> app.texts().contains("模板支撑方案讨论"), 5000);
        app.click("模板支撑方案讨论");
        app.until(BbsDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("模板支撑方案讨论的内容"), 5000);

        String[] replies = {"同意按方案二执行", "请补充立杆间距"};
        // Each pass queues its own reply, e.g. the second gets bbs_reply_id "302" and floor 2.
        for (int i = 0; i < replies.length; i++) {
            AppDriver.backend().answer("addSmBBSReply", "{\"errcode\":200,\"msg\":{\"bbs_reply_id\":\"30" + (i + 1)
                    + "\",\"floor_number\":\"" + (i + 1) + "\",\"user_id\":\"1001\",\"user_name\":\"陈志远\","
                    + "\"reply_content\":\"" + replies[i] + "\",\"reply_number\":0,\"prais_number\":0}}");
            app.click("iv_reply_number");
            app.type("et_bbs_reply", replies[i]).click("发送");
            final String sent = replies[i];
            // last() still returns the first reply request until the second arrives, so the wait
            // also matches reply_content.
            app.until(() -> AppDriver.backend().last("addSmBBSReply") != null
                    && sent.equals(AppDriver.backend().last("addSmBBSReply").form.get("reply_content")), 5000);
            app.run(300);
        }
        ListView floors = (ListView) app.byId("xlv_bbs_detail");
        floors.setSelection(floors.getCount() - 1);
        app.until(() -> app.texts().contains("请补充立杆间距"), 5000);
    }

    @Test
    public void deletingMyPostTakesItOffTheBoard() throws Exception {
        // The board holds one post of the logged-in user (92) and one of another user.
        AppDriver.backend().answer("getSmBBSLists", board(post("92", "外架拉结点复核", "1001"), post("91", "模板支撑方案讨论", "1002")));
        AppDriver.backend().answer("getSmBBSDetails", "{\"errcode\":200,\"msg\":" + post("92", "外架拉结点复核", "1001")
                .replace("}", ",\"is_collect\":\"0\",\"is_praise\":\"0\"}") + "}");
        AppDriver.backend().answer("getSmBBSReplyLists", "{\"errcode\":200,\"msg\":{\"totalRecorder\":0,\"replyLists\":[]}}");
        AppDriver app = openBoard();
        app.until(() -> app.texts().contains("外架拉结点复核"), 5000);

        app.click("外架拉结点复核");
        app.until(BbsDetailActivity.class, 5000);
        app.until(() -> app.byId("iv_delete_bbs").isShown(), 5000);
        // Queued before the click, so the board reload after deleting lacks post 92.
        AppDriver.backend().answer("deleteSmBBS", "{\"errcode\":200,\"msg\":\"ok\"}");
        AppDriver.backend().answer("getSmBBSLists", board(post("91", "模板支撑方案讨论", "1002")));
        app.click("iv_delete_bbs");
        app.until(BbsMainActivity.class, 5000);

        BackendStub.Request sent = AppDriver.backend().last("deleteSmBBS");
        // Deletion uses DELETE with bbs_id in the query, not a form.
        assertEquals("DELETE", sent.method);
        assertEquals("92", sent.query.get("bbs_id"));
        app.until(() -> !app.texts().contains("外架拉结点复核"), 5000);
        assertTrue(app.texts().contains("模板支撑方案讨论"));
    }

    @Test
    public void aNodeCanOnlyBeLinkedAfterAPlan() throws Exception {
        // No list answer is queued; only the add screen's local check is exercised.
        AppDriver app = openBoard();
        app.click("iv_add_bbs");
        app.until(AddBbsActivity.class, 5000);

        app.click("ll_choose_node").run(100);
        // A node is picked under a plan, so with no plan the screen refuses and stays open.
        assertEquals("必须先选择计划", AppDriver.toast());
        assertTrue(app.current() instanceof AddBbsActivity);
    }

    @Test
    public void theNextPageLoadsFromTheListFooter() throws Exception {
        // totalPage 2 makes the list show the 查看更多 footer.
        AppDriver.backend().answer("getSmBBSLists", board(post("92", "外架拉结点复核", "1001")).replace("\"totalPage\":1", "\"totalPage\":2"));
        AppDriver app = openBoard();
        app.until(() -> app.texts().contains("外架拉结点复核"), 5000);

        AppDriver.backend().answer("getSmBBSLists", board(post("91", "模板支撑方案讨论", "1002")).replace("\"totalPage\":1", "\"totalPage\":2"));
        app.click("查看更多");
        app.until(() -> app.texts().contains("模板支撑方案讨论"), 5000);
        // The second page is requested with pageIndex 2 and appended below page 1.
        assertEquals("2", AppDriver.backend().last("getSmBBSLists").query.get("pageIndex"));
        assertTrue(app.texts().contains("外架拉结点复核"));
    }

    @Test
    public void sortingAsksTheServerInTheChosenOrder() throws Exception {
        AppDriver app = openBoard();

        // From the default order_by 2, 按时间 sends 1, 按热度 sends 3, and a second tap on 按热度 sends 4.
        app.click("按时间").run(300);
        assertEquals("1", AppDriver.backend().last("getSmBBSLists").query.get("order_by"));
        app.click("按热度").run(300);
        assertEquals("3", AppDriver.backend().last("getSmBBSLists").query.get("order_by"));
        app.click("按热度").run(300);
        assertEquals("4", AppDriver.backend().last("getSmBBSLists").query.get("order_by"));
    }
}
