/*
 * Drives the announcement screens through AppDriver as a logged-in user and checks both the
 * screens and what the backend received. Before every test the backend is cleared and given one
 * list and one detail answer. Each test taps by id or visible text, waits with until for an
 * activity or a text, then reads the recorded requests by endpoint, path, query and form. Toast
 * texts are read back to check the checks that keep a form from being sent.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.safemanager.AnnounceSearchDataActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceDetailActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceSearchActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiSearchUnitActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiUnitActivity;
import com.mellania.ejianli.ui.safemanager.NewAnnounceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Publish and read project announcements. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceTest {

    /**
     * One announcement, id 6601, with type 1; screens show its title, and the tests tap that text
     * to open it.
     */
    private static final String LIST = """
            {"errcode":200,"msg":{"totalRecorder":1,"totalPage":1,"curPage":1,"announcements":[
              {"jt_announcement_id":"6601","title":"国庆节放假安排","insert_time":"1759233600","valid_period_type":"1"}]}}""";

    /**
     * The detail for the same id, with type 2 and a start and end. Its units and pgs appear as
     * "[公司]1." and "[项目]2." lines, numbered across both lists. The end value is what the
     * out-of-date check relies on.
     */
    private static final String DETAIL = """
            {"errcode":200,"msg":{"announcement":{"jt_announcement_id":"6601","title":"国庆节放假安排",
              "content":"10月1日至7日停工，8日复工。","unit_name":"示例工程监理有限公司","insert_time":"1759233600",
              "valid_period_type":"2","valid_period_start":"1759233600","valid_period_end":"1759838400",
              "units":[{"name":"示例建设集团"}],"pgs":[{"pg_name":"滨河花园住宅小区一期工程"}]}}}""";

    @Before
    public void setUp() {
        // Clearing first means the answers set next are the ones in effect; tests needing another
        // endpoint add it themselves.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getAnnouncements", LIST);
        AppDriver.backend().answer("getAnnouncement", DETAIL);
    }

    /** The text of the last toast, also when it is a custom view (ToastUtils.imgmsg). */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // A custom-view toast has no plain text, so the first TextView child's text is used; any
        // other toast falls back to ShadowToast's text.
        if (toast != null && toast.getView() instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) toast.getView();
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i) instanceof TextView) {
                    return ((TextView) g.getChildAt(i)).getText().toString();
                }
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static AppDriver toNewAnnounce() {
        AppDriver app = AppDriver.loggedIn();
        // A click by id alone would not prove the button has any size on screen; the width check
        // does.
        assertTrue("the announcements button can be tapped", app.byId("iv_announce").getWidth() > 0);
        app.click("iv_announce");
        app.until(KinTaiAnnounceActivity.class, 5000);
        // Waiting for the row from LIST makes sure the list load is done before leaving the
        // screen.
        app.until(() -> app.texts().contains("国庆节放假安排"), 5000);
        app.click("iv_add");
        app.until(NewAnnounceActivity.class, 5000);
        return app;
    }

    @Test
    public void anAnnouncementIsPublishedToMyUnitAndTheListsReload() {
        AppDriver app = toNewAnnounce();
        app.type("edit_title", "塔吊检修通知").type("edit_content", "本周六上午塔吊停用检修。");
        assertTrue("the receivers button can be tapped", app.byId("iv_icon").getWidth() > 0);
        app.click("iv_icon");
        app.until(KinTaiUnitActivity.class, 5000);
        // Picking the company and finishing returns it to the form as "[公司]1." plus its name.
        app.until(() -> app.texts().contains("示例工程监理有限公司"), 5000).click("示例工程监理有限公司").click("tv_finish");
        app.until(NewAnnounceActivity.class, 5000);
        assertTrue(app.texts().contains("[公司]1.示例工程监理有限公司"));

        // Clearing again means the later last() calls see only the requests from publishing and
        // the reload.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getAnnouncements", LIST);
        app.click("tv_add");
        // The order follows the flow: the post is sent, the list screen comes back, then it asks
        // for the list again.
        app.until(() -> AppDriver.backend().last("addAnnouncement") != null, 5000);
        app.until(KinTaiAnnounceActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("getAnnouncements") != null, 5000);

        BackendStub.Request sent = AppDriver.backend().last("addAnnouncement");
        assertEquals("POST", sent.method);
        assertEquals("3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13", sent.authorization);
        assertEquals("塔吊检修通知", sent.form.get("title"));
        assertEquals("本周六上午塔吊停用检修。", sent.form.get("content"));
        assertEquals("1", sent.form.get("valid_period_type"));
        // The picked unit goes out as a one-element list; with no term tapped the type stays 1, so
        // no start time is sent.
        assertEquals("[201]", sent.form.get("interest_units"));
        assertFalse(sent.form.containsKey("valid_period_start"));
        assertEquals("添加成功", lastToast());
    }

    @Test
    public void theProjectTabOfTheReceiversShowsTheProjectsInPlaceOfTheUnits() {
        AppDriver app = toNewAnnounce();
        app.click("iv_icon");
        app.until(KinTaiUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("示例工程监理有限公司"), 5000);
        // The extra 300 ms lets the tab switch settle before visibility is read.
        app.click("btn_project").run(300);
        assertFalse(app.byId("list_view").isShown());
        assertTrue(app.byId("elv_project").isShown());
    }

    @Test
    public void finishingTheReceiversWithNothingPickedAsksForOne() {
        AppDriver app = toNewAnnounce();
        app.click("iv_icon");
        app.until(KinTaiUnitActivity.class, 5000);
        app.until(() -> app.texts().contains("示例工程监理有限公司"), 5000);
        // This waits for the units request (getUnits=1) plus 300 ms, so finishing is judged
        // against a loaded list, not one still loading.
        app.until(() -> AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("inProjectUrl")
                && "1".equals(r.query.get("getUnits"))), 5000).run(300);
        app.click("tv_finish");
        assertEquals("请选择公司或者项目！", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof KinTaiUnitActivity);
    }

    @Test
    public void anAnnouncementNeedsTitleContentPeriodAndReceivers() {
        AppDriver app = toNewAnnounce();
        // The checks come in order: title, content, receivers, start, then end. Each tap fills one
        // more field, so the next message appears.
        app.click("tv_add");
        assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
        app.type("edit_title", "塔吊检修通知").click("tv_add");
        assertEquals("请输入内容！", ShadowToast.getTextOfLatestToast());
        app.type("edit_content", "本周六上午塔吊停用检修。").click("tv_add");
        assertEquals("请选择发送公司或项目！", ShadowToast.getTextOfLatestToast());
        assertFalse("no period to pick while permanently valid", app.byId("tv_start_time").isShown());
        // Tapping tv_term switches to a fixed period, which shows the start picker.
        app.click("tv_term").click("tv_add");
        assertTrue(app.byId("tv_start_time").isShown());
        assertEquals("请选择开始时间！", ShadowToast.getTextOfLatestToast());
        // Submitting the picker sets a start, leaving only the end missing.
        app.click("tv_start_time").click("tv_submit").click("tv_add");
        assertEquals("请选择结束时间！", ShadowToast.getTextOfLatestToast());
        // None of the failed taps reached the backend.
        assertNull(AppDriver.backend().last("addAnnouncement"));
        assertTrue(app.current() instanceof NewAnnounceActivity);
    }

    @Test
    public void theListsAskPerStatusAndProjectAndOpenTheDetail() {
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_announce");
        app.until(KinTaiAnnounceActivity.class, 5000);
        app.click("btn_project");
        // The project tab asks with condition 1 and the project's group id.
        app.until(() -> AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("getAnnouncements")
                && "1".equals(r.query.get("condition")) && "301".equals(r.query.get("project_group_id"))), 5000);
        // The company tab asks with condition 0, once per status 1 and 2, and never names a
        // project.
        List<BackendStub.Request> company = AppDriver.backend().requests().stream()
                .filter(r -> r.endpoint.equals("getAnnouncements") && "0".equals(r.query.get("condition"))).toList();
        assertTrue(company.stream().anyMatch(r -> "1".equals(r.query.get("status"))));
        assertTrue(company.stream().anyMatch(r -> "2".equals(r.query.get("status"))));
        assertTrue(company.stream().noneMatch(r -> r.query.containsKey("project_group_id")));

        app.click("国庆节放假安排");
        app.until(KinTaiAnnounceDetailActivity.class, 5000);
        app.until(() -> app.texts().contains("10月1日至7日停工，8日复工。"), 5000);
        // The announcement id travels in the path, not the query.
        assertTrue(AppDriver.backend().last("getAnnouncement").path.endsWith("/getAnnouncement/6601"));
        assertTrue(app.texts().containsAll(List.of("发布公司：示例工程监理有限公司", "[公司]1.示例建设集团",
                "[项目]2.滨河花园住宅小区一期工程")));
        assertTrue("an ended period shows the out-of-date mark", app.byId("iv_out_of_date").isShown());
    }

    @Test
    public void theLatestAnnouncementOnTheHomeOpensItsDetail() {
        // This answer is set before logging in, so it is already there when the home screen asks.
        AppDriver.backend().answer("getLatestAnnouncements", LIST);
        AppDriver app = AppDriver.loggedIn();
        app.until(() -> app.texts().contains("国庆节放假安排"), 5000);
        app.click("国庆节放假安排");
        KinTaiAnnounceDetailActivity detail = app.until(KinTaiAnnounceDetailActivity.class, 5000);
        // The row's id reaches the detail screen as an intent extra.
        assertEquals("6601", detail.getIntent().getStringExtra("jt_announcement_id"));
        app.until(() -> app.texts().contains("10月1日至7日停工，8日复工。"), 5000);
    }

    @Test
    public void aSearchByTitleListsTheMatches() {
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_announce");
        app.until(KinTaiAnnounceActivity.class, 5000);
        app.click("iv_search");
        app.until(KinTaiAnnounceSearchActivity.class, 5000);
        app.type("edit_title", "国庆").click("tv_search");
        app.until(AnnounceSearchDataActivity.class, 5000);
        app.until(() -> app.texts().contains("国庆节放假安排"), 5000);
        // The typed text goes out as the title query of the list request.
        assertEquals("国庆", AppDriver.backend().last("getAnnouncements").query.get("title"));
        app.click("国庆节放假安排");
        app.until(KinTaiAnnounceDetailActivity.class, 5000);
    }

    @Test
    public void cancellingTheUnitSearchOfTheSearchKeepsTheUnitsToPick() {
        AppDriver app = AppDriver.loggedIn();
        app.click("iv_announce");
        app.until(KinTaiAnnounceActivity.class, 5000);
        app.click("iv_search");
        app.until(KinTaiAnnounceSearchActivity.class, 5000);
        app.click("tv_company");
        app.until(KinTaiSearchUnitActivity.class, 5000);
        // Cancelling the unit search shows the full unit list; picking one there returns to the
        // search form with that unit filled in.
        app.click("tv_search_cancel");
        app.until(() -> app.texts().contains("示例工程监理有限公司"), 5000).click("示例工程监理有限公司");
        app.until(KinTaiAnnounceSearchActivity.class, 5000);
        assertTrue(app.texts().contains("示例工程监理有限公司"));
    }
}
