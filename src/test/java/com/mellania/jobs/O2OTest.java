/*
 * Robolectric tests for the O2O supervision-demand flow: demand details with their bidders,
 * joining with a quotation and a chief, leaving, declining an invitation, choosing bidders, the
 * quotation total, choosing people per role, the province and city picker, and the demand
 * counters. The competitive() builder supplies a demand detail reply whose is_open and bidder list
 * vary by test. supervisorO2O logs in, stores user level 2, and walks 查找 to 工程招标 and then 简易询价,
 * because without that level the entry is refused, as engineerIsNotLetIn shows. Some tests start a
 * single screen directly with intent extras instead of navigating to it. All of them check the
 * recorded requests (method, path, token, form or JSON body) together with the toasts and the
 * views.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.bean.BidCompetitiveDemand;
import com.mellania.ejianli.ui.BiddingDetails_select_a;
import com.mellania.ejianli.ui.FindO2OActivitySupervisor;
import com.mellania.ejianli.ui.NewTenderActivity;
import com.mellania.ejianli.ui.O2OCompetitiveTenderUnitActivity;
import com.mellania.ejianli.ui.SupervisionDemandActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.EngineeringRecruitmentActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.welvetro.maillist.ListOfSupervisors;
import com.welvetro.maillist.SelectionOfBidders;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** O2O: supervision demands, companies join with a quotation, the owner selects. */
@RunWith(RobolectricTestRunner.class)
public class O2OTest {

    /**
     * The Authorization value that requests must carry after AppDriver.loggedIn().
     */
    private static final String TOKEN = "3f6c2a9e5b7d4e1f8a0c6b2d9e4f7a13";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }


    private static String competitive(int isOpen, String units) {
        // Demand 61 with a 50000 m² area that the quotation totals are based on. is_open goes into
        // %d, and units is pasted in as raw JSON, so callers pass a JSON array string.
        return """
                {"errcode":200,"msg":{"competitive":{"project_invitation_id":61,"is_open":%d,"status":0,
                 "budget":"120","project_name":"滨河花园二期","projectUnitId":101,"projectUnitName":"示例置业有限公司",
                 "groupUnitName":"示例集团","cityUnitName":"示例城市公司","project_start_dt":1709280000,
                 "project_end_dt":1798646400,"start_time":1709280000,"end_time":1893456000,"area":"50000",
                 "street":"滨河路18号","total_price":0,"unit_price":0,
                 "demand":{"level":2,"aq_num":0,"tj_num":0,"sn_num":0,"jd_num":0,"jl_num":0,"zly_num":0,"other_num":0}},
                 "units":%s}}
                """.formatted(isOpen, units);
    }

    /** Two bidders tapped one after the other: only the second stays chosen, and the user's own unit is kept. */
    @Test
    public void aSecondBidderTappedTakesTheChoiceFromTheFirst() {
        AppDriver.backend().answer("getCompetitiveById", competitive(0,
                "[{\"unit_id\":301,\"name\":\"示例监理甲\"},{\"unit_id\":302,\"name\":\"示例监理乙\"}]"));
        AppDriver app = AppDriver.loggedIn();
        // The user's stored unit is read before any bidder is tapped, so the test can check that
        // choosing a bidder does not overwrite it.
        String ownUnit = SpUtils.getInstance(app.current()).getString("unit_id", null);
        app.open(com.mellania.ejianli.base.details.BiddingDetails_select.class, new Intent().putExtra("Pro_invation_id", 61));
        app.until(() -> app.texts().contains("滨河花园二期"), 5000);
        // This expands the bidders list, whose rows are added after the tap, hence the wait that
        // follows.
        app.click("pro_his_layout_this1");
        app.until(() -> app.texts(true).contains("示例监理乙"), 5000);

        app.click("示例监理甲").click("示例监理乙");
        java.util.List<Integer> marks = new java.util.ArrayList<>();
        // Only RelativeLayout rows whose id is bidding_rela1 and that contain the check-mark image
        // are counted, so the list holds one mark per bidder, in list order.
        for (android.view.View row : AppDriver.all(app.byId("pro_select_details_listView"), android.widget.RelativeLayout.class)) {
            android.view.View mark = row.findViewById(com.mellania.R.id.bidding_itemimg1);
            if (mark != null && row.getId() == com.mellania.R.id.bidding_rela1) {
                marks.add(org.robolectric.Shadows.shadowOf(mark.getBackground()).getCreatedFromResId());
            }
        }
        // The first bidder is back to unselected and the second is selected: at most one bidder
        // stays chosen.
        assertEquals(java.util.List.of(com.mellania.R.drawable.select_not, com.mellania.R.drawable.select_round), marks);
        assertEquals(ownUnit, SpUtils.getInstance(app.current()).getString("unit_id", null));
    }

    /** The supervision company's chief (level 2) in 查找 → 工程招标 → 简易询价. */
    private AppDriver supervisorO2O() {
        AppDriver.backend().answer("competitivesByCityUrl", """
                {"errcode":200,"msg":{"totalPage":1,"competitives":[
                  {"project_invitation_id":61,"project_name":"滨河花园二期","projectUnitId":101,
                   "projectUnitName":"示例置业有限公司","end_time":1893456000,"status":0,"is_open":0}]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        // The level is saved after login so it is in place when the entry screen checks whether
        // the user is a company user.
        SpUtils.getInstance(app.current()).save("userlevel", "2");
        app.click("rl_find").click("iv_otoo");
        app.until(EngineeringRecruitmentActivity.class, 5000);
        app.click("iv_simple_inquiry");
        app.until(FindO2OActivitySupervisor.class, 5000);
        app.until(() -> app.texts().contains("滨河花园二期"), 5000);
        return app;
    }

    @Test
    public void supervisorJoinsADemandWithItsChiefAndQuotation() throws Exception {
        AppDriver.backend().answer("getCompetitiveById", competitive(0, "[]"));
        AppDriver.backend().answer("getUnitClassfyUsers", """
                {"errcode":200,"msg":{"users":[{"user_id":1002,"name":"李静","title":"总监理工程师"}]}}
                """);
        AppDriver.backend().answer("joinCompetitiveWithExcel", "{\"errcode\":200,\"msg\":\"\"}");
        AppDriver app = supervisorO2O();
        // its two pages ask at once, by arrival in either order: the demands not yet open (is_open 0) and the open ones
        assertTrue(AppDriver.backend().requests().stream().anyMatch(r -> r.endpoint.equals("competitivesByCityUrl")
                && "0".equals(r.query.get("is_open")) && "1".equals(r.query.get("pageIndex"))));

        app.click("滨河花园二期");
        app.until(BiddingDetails_select_a.class, 5000);
        app.until(() -> app.texts().contains("参与竞标"), 5000);
        // The detail is fetched by the demand id in its path, and the fetch carries the session
        // token.
        assertTrue(AppDriver.backend().last("getCompetitiveById").path.endsWith("/getCompetitiveById/61"));
        assertEquals(TOKEN, AppDriver.backend().last("getCompetitiveById").authorization);

        app.click("参与竞标");
        app.until(SelectionOfBidders.class, 5000);
        app.click("Selection_layout_Submit");
        // Each submit stops at the first missing field: the price comes first, then the chief.
        assertEquals("监理共报价不能为空", AppDriver.toast());
        // the unit price typed in its field gives the total over the project's 50000 m²
        app.byId("Selection_editText_part").requestFocus();
        app.type("Selection_editText_part", "12");
        // 12 per m² over 50000 m² is 600000; the total is shown divided by 10000, to two places:
        // 60.00.
        assertEquals("60.00", ((android.widget.TextView) app.byId("Selection_editText_total")).getText().toString());
        app.click("Selection_layout_Submit");
        assertEquals("总监人员不能为空", AppDriver.toast());
        app.click("add_zj_image");
        app.until(ListOfSupervisors.class, 5000);
        app.until(() -> app.texts().contains("李静"), 5000);
        // The chief list is asked for with level 2, the level passed for this role.
        assertEquals("2", AppDriver.backend().last("getUnitClassfyUsers").query.get("level"));
        app.click("李静").click("完成");
        app.until(SelectionOfBidders.class, 5000);
        app.click("Selection_layout_Submit");
        app.until(BiddingDetails_select_a.class, 10000);

        BackendStub.Request sent = AppDriver.backend().last("joinCompetitiveWithExcel");
        assertEquals("POST", sent.method);
        assertEquals(TOKEN, sent.authorization);
        assertEquals("61", sent.form.get("project_invitation_id"));
        assertEquals("60.00", sent.form.get("total_price"));
        assertEquals("12", sent.form.get("unit_price"));
        // The chosen people go as a JSON array in the form field "list": the chief's user_id 1002
        // with level "2".
        JSONObject chief = new JSONArray(sent.form.get("list")).getJSONObject(0);
        assertEquals(1002, chief.getInt("user_id"));
        assertEquals("2", chief.getString("level"));
        // The toast after submitting is checked only after returning to the details screen.
        assertEquals("提交成功", AppDriver.toast());
    }

    /** 参与竞标 on a 50000 m² demand: a unit price begun with its decimal point gives the total as the user goes on. */
    @Test
    public void unitPriceBegunWithItsPointFillsTheTotal() {
        // Started directly with the extras the join screen reads: the level, the area as a string,
        // the demand object and the invitation id.
        AppDriver app = AppDriver.start(SelectionOfBidders.class, new Intent().putExtra("level", "2").putExtra("area", "50000")
                .putExtra("demand", new Gson().fromJson("{\"level\":2}", BidCompetitiveDemand.class)).putExtra("project_invitation_id", "61"));
        // A lone "." must be accepted without breaking the total.
        app.type("Selection_editText_part", ".");
        app.type("Selection_editText_part", ".1");
        // ".1" is read as 0.1: 0.1 × 50000 / 10000 = 0.50.
        assertEquals("0.50", ((TextView) app.byId("Selection_editText_total")).getText().toString());
    }

    /** 土建 wants two: a person checked and unchecked again leaves room for the two the user then picks. */
    @Test
    public void aPersonUncheckedAgainIsNotHandedBack() {
        AppDriver.backend().answer("getUnitClassfyUsers", """
                {"errcode":200,"msg":{"users":[{"user_id":1003,"name":"王强"},{"user_id":1004,"name":"赵敏"},{"user_id":1005,"name":"孙立"}]}}
                """);
        AppDriver app = AppDriver.start(SelectionOfBidders.class, new Intent().putExtra("level", "2").putExtra("area", "50000")
                .putExtra("demand", new Gson().fromJson("{\"level\":2,\"tj_num\":2}", BidCompetitiveDemand.class)));
        app.click("add_tj_image");
        app.until(ListOfSupervisors.class, 5000);
        app.until(() -> app.texts().contains("孙立"), 5000);
        // The first person is tapped twice (checked, then unchecked), and the other two fill the
        // two places. The first person must not come back as a choice.
        app.click("王强").click("王强").click("赵敏").click("孙立").click("完成");
        app.until(SelectionOfBidders.class, 5000);
        assertTrue(app.texts().contains("孙立"));
        assertTrue(!app.texts().contains("王强"));
    }

    @Test
    public void bidderLeavesTheCompetition() {
        // The bidder list holds unit 201, which makes the details page offer 退出竞标.
        AppDriver.backend().answer("getCompetitiveById", competitive(0, "[{\"unit_id\":201,\"name\":\"示例工程监理有限公司\"}]"));
        AppDriver.backend().answer("cancelCompetitive", "{\"errcode\":200,\"msg\":\"\"}");
        AppDriver app = supervisorO2O();
        app.click("滨河花园二期");
        app.until(() -> app.texts().contains("退出竞标"), 5000);

        // Leaving asks for confirmation first; 是 accepts it.
        app.click("退出竞标").click("是");
        // The short run lets the reply be handled before the toast is read.
        app.until(() -> AppDriver.backend().last("cancelCompetitive") != null, 5000).run(300);
        BackendStub.Request sent = AppDriver.backend().last("cancelCompetitive");
        assertEquals("PUT", sent.method);
        // A PUT whose path holds the unit id 201 and then the demand id 61.
        assertTrue(sent.path.endsWith("/cancelCompetitive/201/61"));
        assertEquals("退出竞标成功", AppDriver.toast());
    }

    /** A bidder that quoted nothing, on a demand with no prices yet: its page opens without an area. */
    @Test
    public void bidderWithoutQuotationOpens() {
        AppDriver.backend().answer("getUnitDemandUsers", """
                {"errcode":200,"msg":{"demandUsers":{"director":[{"user_id":"1002","name":"李静"}]},"tenders":[]}}
                """);
        AppDriver app = AppDriver.loggedIn();
        // the extras the demand's bidder row passes: the demand's prices, both 0
        app.open(O2OCompetitiveTenderUnitActivity.class, new Intent().putExtra("total_price", "0").putExtra("unit_price", "0")
                .putExtra("unit_name", "示例工程监理有限公司").putExtra("unit_id", "201").putExtra("project_invitation_id", "61"));
        app.until(() -> app.texts().contains("李静"), 5000);
        assertTrue(app.current() instanceof O2OCompetitiveTenderUnitActivity);
        // The screen asks for the bidding unit's people by the unit_id extra it was given.
        assertEquals("201", AppDriver.backend().last("getUnitDemandUsers").query.get("unit_id"));
        assertEquals("", ((TextView) app.byId("tv_total_area")).getText().toString());
    }

    /** 新建招标 → 项目所在地: a province the server has no cities for leaves the city wheel as it was. */
    @Test
    public void aProvinceWithoutCitiesKeepsTheForm() {
        AppDriver.backend().answer("getProvinces", """
                {"errcode":200,"msg":{"provinces":[{"pro_id":11,"pro_name":"北京市"},{"pro_id":71,"pro_name":"台湾省"}]}}
                """);
        // A city reply with no cities key in msg.
        AppDriver.backend().answer("getCities", "{\"errcode\":200,\"msg\":{}}");
        AppDriver app = AppDriver.loggedIn();
        app.open(NewTenderActivity.class, new Intent());
        app.click("new_tender_activity_textView_aa");
        app.until(() -> AppDriver.backend().last("getProvinces") != null, 5000).run(300);

        // Dragging the province wheel up by 60 pixels moves the choice to the second province, id
        // 71, which then triggers the city request.
        app.drag(app.byId("province_textView"), -60);
        app.until(() -> AppDriver.backend().last("getCities") != null, 5000).run(300);
        // Cities are asked for by the province id in the path.
        assertTrue(AppDriver.backend().last("getCities").path.endsWith("/getCities/71"));
        assertTrue(app.current() instanceof NewTenderActivity);
    }

    @Test
    public void invitedCompanyDeclinesTheInvitation() throws Exception {
        // is_open 1 makes this an invitation: the page shows reject and accept, and hides the join
        // button pro_his_buttn1.
        AppDriver.backend().answer("getCompetitiveById", competitive(1, "[]"));
        AppDriver.backend().answer("replyInvitation", "{\"errcode\":200,\"msg\":\"\"}");
        AppDriver app = supervisorO2O();
        app.click("滨河花园二期");
        app.until(() -> app.byId("ll_reject_and_accept").isShown(), 5000);
        assertTrue(!app.byId("pro_his_buttn1").isShown());

        app.click("tv_reject");
        app.until(() -> AppDriver.backend().last("replyInvitation") != null, 5000).run(300);
        // The reply goes as a JSON body, not a form: reply "0" declines, and the demand id is sent
        // as the string "61".
        JSONObject body = new JSONObject(AppDriver.backend().last("replyInvitation").json);
        assertEquals("0", body.getString("reply"));
        assertEquals("61", body.getString("project_invitation_id"));
        assertEquals("拒绝邀请成功", AppDriver.toast());
    }

    @Test
    public void engineerIsNotLetIn() {
        // No level is stored here, so the 简易询价 entry refuses this user.
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_find").click("iv_otoo");
        app.until(EngineeringRecruitmentActivity.class, 5000);
        app.click("iv_simple_inquiry");
        assertEquals("只有公司用户才能进入", AppDriver.toast());
        app.run(200);
        assertTrue(app.current() instanceof EngineeringRecruitmentActivity);
        // A refused user never reaches the list, so no list request is made.
        assertNull(AppDriver.backend().last("competitivesByCityUrl"));
    }

    /** 简历需求 reopened with the counts chosen before: + and − go on from them. */
    @Test
    public void reopenedDemandCountsOnFromItsNumbers() {
        // The screen is started with tj_num 3 and jd_num 2 as if reopened with counts chosen
        // before.
        AppDriver app = AppDriver.start(SupervisionDemandActivity.class, new Intent().putExtra("tj_num", 3).putExtra("jd_num", 2));
        app.click("supervision_demand_page_btn1").click("supervision_demand_page_btn4");
        assertEquals("4", ((TextView) app.byId("supervision_demand_page_textView3")).getText().toString());
        // The counts reach 4 and 1, so + and − go on from the numbers passed in rather than from
        // zero.
        assertEquals("1", ((TextView) app.byId("supervision_demand_page_textView4")).getText().toString());
    }
}
