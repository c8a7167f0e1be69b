/*
 * Robolectric tests that drive the contract screens through AppDriver, while BackendStub answers
 * each endpoint name with canned JSON and records every request for later checks. setUp resets the
 * stub and answers the contract list and backlog count, and the helpers toContracts and toSearch
 * depend on both to reach their screens. Each test registers its own extra answers before the
 * screen needs them. A later answer for the same endpoint serves the calls after it, which the
 * refresh and retry tests rely on. Tests click, type and wait with until, then check toasts (seen
 * as "toast: …" text), the current activity and the last recorded request per endpoint.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.contract.ContractsActivity;
import com.mellania.ejianli.ui.contract.ContractsDetailMainActivity;
import com.mellania.ejianli.ui.contract.activity.ChoseNameByContactsActivity;
import com.mellania.ejianli.ui.contract.activity.ChoseSharePeopleActivity;
import com.mellania.ejianli.ui.contract.activity.PaymentRequestActvity;
import com.mellania.ejianli.ui.contract.activity.PaymentRequestRecordActivity;
import com.mellania.ejianli.ui.contract.activity.ReceiptContractListActivity;
import com.mellania.ejianli.ui.contract.activity.SearchContractActivity;
import com.mellania.ejianli.ui.contract.activity.ShareConstractActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentFourActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.SearchInChildFragmentTwoTabOneActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.SearchInChildFragmentTwoTabThreeActivity;
import com.mellania.ejianli.ui.contract.entity.ShareBean;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contracts: view, share, payment requests, team management. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    /**
     * A single-page list holding one contract, with contract_id 61 and base_info_id 610. Its name
     * is the row text that the helpers wait for and click, and both ids reappear in the detail
     * intent and requests.
     */
    private static final String CONTRACTS = """
            {"errcode":200,"msg":{"curPage":1,"totalPage":1,"totalRecorder":1,"contractLists":[{"contract_id":61,"base_info_id":610,
             "contract_number":"HT-2026-061","contract_name":"1号楼总包合同","item_name":"履约中","confirm_time":"1764547200"}]}}""";

    @Before
    public void setUp() {
        // Clearing first means last() lookups and request counts in a test come only from that
        // test's own calls.
        AppDriver.backend().clear();
        AppDriver.backend().answer("getHtBaseInfoList", CONTRACTS);
        // approveCount 2 is what the list menu shows as "(2)" in the payment request test.
        AppDriver.backend().answer("getHtBacklogCount", "{\"errcode\":200,\"msg\":{\"approveCount\":2,\"receivedCount\":1}}");
    }

    /** From the home wheel: 成本动态管理, then the 合同 tile. */
    private static AppDriver toContracts() {
        AppDriver app = AppDriver.loggedIn();
        app.click("成本动态管理");
        app.until(ProjectWorkActivity.class, 5000);
        // The short run lets the project work screen settle before its left icon is tapped; that
        // tap leads to the contract list.
        app.run(300).click("iv_left_normal");
        app.until(ContractsActivity.class, 5000);
        // Waiting for the row text means the list answer has been rendered, so callers can click
        // the row at once.
        app.until(() -> app.texts().contains("1号楼总包合同"), 5000);
        return app;
    }

    /** The form's contract field (the approver rows above it hold views of the same id). */
    private static android.view.View contractField(AppDriver app) {
        // The form is et_reason's parent layout; only its direct children are searched, so
        // approver rows that also use tv_name are skipped.
        android.view.ViewGroup form = (android.view.ViewGroup) app.byId("et_reason").getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i).getId() == com.mellania.R.id.tv_name) {
                return form.getChildAt(i);
            }
        }
        // Fails loudly if the form holds no direct tv_name child.
        throw new AssertionError("no contract field");
    }

    @Test
    public void openAContractFromTheListAndReadItsBasicInformation() {
        // Authority 2 lets the row open its detail; the refusal test answers 1 instead.
        AppDriver.backend().answer("getHtUserAuthority", "{\"errcode\":200,\"msg\":{\"authority\":2}}");
        AppDriver.backend().answer("getHtBaseInfoDetails", """
                {"errcode":200,"msg":{"base_info_id":610,"contract_id":61,"contract_name":"1号楼总包合同","contract_number":"HT-2026-061",
                 "contract_type_name":"施工总承包","confirm_time":"1764547200","contract_total_price":"32,000,000","contract_style_name":"固定总价",
                 "warranty_period":"1830268800","temporary_money":"500000","party_a":"滨河置业","party_b":"华建总承包",
                 "contract_range":"1号楼土建及安装","pay_condition":"按月进度80%支付",
                 "tenderMimes":[],"aqMimes":[],"budgetMimes":[],"approveMimes":[],"textMimes":[]}}""");
        AppDriver app = toContracts();
        assertTrue(app.texts().contains("编号：HT-2026-061"));
        BackendStub.Request list = AppDriver.backend().last("getHtBaseInfoList");
        // The first list request asks for project group 301, starting at page 1.
        assertEquals("301", list.query.get("project_group_id"));
        assertEquals("1", list.query.get("pageIndex"));

        app.click("1号楼总包合同");
        ContractsDetailMainActivity detail = app.until(ContractsDetailMainActivity.class, 5000);
        // Both ids travel as int extras; the details request then uses base_info_id (610), not
        // contract_id.
        assertEquals(61, detail.getIntent().getIntExtra("contract_id", -1));
        assertEquals(610, detail.getIntent().getIntExtra("base_info_id", -1));
        app.until(() -> app.texts().contains("合同名称：1号楼总包合同"), 5000);
        assertEquals("610", AppDriver.backend().last("getHtBaseInfoDetails").query.get("base_info_id"));
        // temporary_money "500000" is shown with thousands separators and two decimals as
        // "500,000.00元".
        assertTrue(app.texts().containsAll(java.util.List.of("乙方公司：华建总承包", "暂估金额：500,000.00元", "付款条件：按月进度80%支付")));
    }

    @Test
    public void withoutAuthorityAContractStaysClosed() {
        AppDriver.backend().answer("getHtUserAuthority", "{\"errcode\":200,\"msg\":{\"authority\":1}}");
        AppDriver app = toContracts();
        app.click("1号楼总包合同");
        // With authority 1 the refusal is only a toast: the list stays on top and no details
        // request is made.
        app.until(() -> app.texts().contains("toast: 抱歉，您无该模块权限"), 5000);
        assertTrue(app.current() instanceof ContractsActivity);
        assertNull(AppDriver.backend().last("getHtBaseInfoDetails"));
    }

    @Test
    public void aPaymentRequestNeedsEveryFieldAndGoesToItsApprovers() {
        AppDriver.backend().answer("getHtApproveSetting", """
                {"errcode":200,"msg":{"approve_user_list":[{"name":"王审批","user_id":"1201","user_pic":"http://files.example/u1201.png","user_type_name":"项目经理"}],
                 "copy_user_list":[{"name":"李抄送","user_id":"1301","user_pic":"http://files.example/u1301.png","user_type_name":"成本经理"}]}}""");
        // Two methods are offered; the picker's default pick ends up as pay_method_id 1.
        AppDriver.backend().answer("getHtApprovePayMehotd", """
                {"errcode":200,"msg":{"methods":[{"pay_method_id":1,"pay_method_name":"银行转账"},{"pay_method_id":2,"pay_method_name":"承兑汇票"}]}}""");
        AppDriver app = toContracts();
        // The right icon opens the list menu, whose badge shows approveCount 2 from setUp.
        app.click("iv_base_right2").run(200);
        assertTrue(app.texts().contains("(2)"));
        app.click("付款申请");
        app.until(PaymentRequestActvity.class, 5000);
        app.until(() -> app.texts().contains("王审批"), 5000);
        assertTrue(app.texts().contains("李抄送"));
        // Submitting an empty form stops at the first missing field, the contract type.
        app.click("tv_submit");
        assertTrue(app.texts().contains("toast: 请选择合同类型"));

        // The chooser lists the same one contract; ticking its cb box and tapping 提交 returns to
        // the form with the name filled in.
        app.click(contractField(app));
        app.until(ChoseNameByContactsActivity.class, 5000);
        app.until(() -> app.texts().contains("1号楼总包合同"), 5000);
        app.click(app.byId("cb")).run(100);
        app.click("提交");
        app.until(PaymentRequestActvity.class, 5000);
        assertTrue(app.texts().contains("1号楼总包合同"));
        app.click("tv_submit");
        // The expected toast ends in a space, and contains() needs that exact text.
        assertTrue(app.texts().contains("toast: 请选择付款方式 "));

        // With the picker open, the next tv_submit click confirms it, and 银行转账 then shows on the
        // form.
        app.click("tv_pay_type").run(300);
        app.click("tv_submit");
        assertTrue(app.texts().contains("银行转账"));
        app.click("tv_pay_time").run(200);
        app.click("tv_submit");
        app.type("et_pay_money", "1280000");
        app.type("et_reason", "11月进度款");
        app.type("et_pay_condition_summary", "主体完成十层");
        app.type("et_pay_name", "华建总承包");
        app.click("tv_submit");
        // Every field but the opening bank is filled, so validation still stops and no
        // addHtApprove request goes out.
        assertTrue(app.texts().contains("toast: 请填写开户行 "));
        assertNull(AppDriver.backend().last("addHtApprove"));

        app.type("et_open_back", "建设银行滨河支行");
        app.type("et_back_id", "6227001234567890");
        // The account number is displayed in groups of four, but the form sends the bare digits.
        assertTrue(app.texts().contains("6227 0012 3456 7890"));
        // The success answer is registered only now, so no earlier submit could have passed.
        AppDriver.backend().answer("addHtApprove", "{\"errcode\":200,\"msg\":\"成功\"}");
        app.click("tv_submit");
        app.until(ContractsActivity.class, 5000);
        BackendStub.Request sent = AppDriver.backend().last("addHtApprove");
        assertEquals("POST", sent.method);
        assertEquals("61", sent.form.get("contract_id"));
        assertEquals("1", sent.form.get("pay_method_id"));
        assertEquals("1280000", sent.form.get("pay_money"));
        assertEquals("11月进度款", sent.form.get("reason"));
        assertEquals("主体完成十层", sent.form.get("pay_condition_summary"));
        assertEquals("华建总承包", sent.form.get("pay_acceptor"));
        assertEquals("建设银行滨河支行", sent.form.get("opening_account"));
        assertEquals("6227001234567890", sent.form.get("bank_account"));
        // pay_date is sent in seconds, hence the comparison with currentTimeMillis() / 1000.
        assertTrue(Math.abs(Long.parseLong(sent.form.get("pay_date")) - System.currentTimeMillis() / 1000) < 86400);
        assertTrue(app.texts().contains("toast: 提交成功"));
    }

    @Test
    public void pullingTheReceivedContractsDownLoadsThemAgain() {
        // Placeholders fill contract_id (as a string), base_info_id, the number suffix and the
        // name, in that order.
        String received = """
                {"errcode":200,"msg":{"curPage":1,"totalPage":1,"totalRecorder":1,"contractLists":[{"contract_id":"%s","base_info_id":%s,
                 "contract_number":"HT-%s","contract_name":"%s","item_name":"履约中","confirm_time":"1764547200"}]}}""";
        AppDriver.backend().answer("getHtReceivedList", received.formatted("62", "620", "2026-062", "2号楼分包合同"));
        AppDriver app = toContracts();
        app.click("iv_base_right2").run(200);
        app.click("接收合同");
        app.until(ReceiptContractListActivity.class, 5000);
        app.until(() -> app.texts(true).contains("2号楼分包合同"), 5000);

        // This answer serves only the refresh, so the list must switch to contract 63.
        AppDriver.backend().answer("getHtReceivedList", received.formatted("63", "630", "2026-063", "3号楼幕墙合同"));
        // Dragging the list down by 400 pulls it to refresh.
        app.drag(app.byId("xlv"), 400);
        app.until(() -> app.texts(true).contains("3号楼幕墙合同"), 5000);
        assertFalse(app.texts(true).contains("2号楼分包合同"));
        assertEquals("1", AppDriver.backend().last("getHtReceivedList").query.get("pageIndex"));
    }

    @Test
    public void aRefusedPaymentRequestLeavesTheFormToCorrectAndSendAgain() {
        AppDriver.backend().answer("getHtApprovePayMehotd", """
                {"errcode":200,"msg":{"methods":[{"pay_method_id":1,"pay_method_name":"银行转账"}]}}""");
        AppDriver app = toContracts();
        app.click("iv_base_right2").run(200);
        app.click("付款申请");
        app.until(PaymentRequestActvity.class, 5000);
        app.click(contractField(app));
        app.until(ChoseNameByContactsActivity.class, 5000);
        app.until(() -> app.texts().contains("1号楼总包合同"), 5000);
        app.click(app.byId("cb")).run(100);
        app.click("提交");
        app.until(PaymentRequestActvity.class, 5000);
        app.click("tv_pay_type").run(300);
        app.click("tv_submit");
        app.click("tv_pay_time").run(200);
        app.click("tv_submit");
        app.type("et_pay_money", "1280000").type("et_reason", "11月进度款").type("et_pay_condition_summary", "主体完成十层");
        app.type("et_pay_name", "华建总承包").type("et_open_back", "建设银行滨河支行").type("et_back_id", "6227001234567890");
        // errcode 500 makes the app show "提交异常：" plus the server's msg.
        AppDriver.backend().answer("addHtApprove", "{\"errcode\":500,\"msg\":\"付款金额超出合同余额\"}");
        app.click("tv_submit");
        app.until(() -> app.texts().contains("toast: 提交异常：付款金额超出合同余额"), 5000);
        // After the refusal the form stays open with the typed payee still in place.
        assertTrue(app.texts().contains("华建总承包"));

        // Only the amount is retyped; the later request proves the other fields were kept.
        app.type("et_pay_money", "980000");
        AppDriver.backend().answer("addHtApprove", "{\"errcode\":200,\"msg\":\"成功\"}");
        app.click("tv_submit");
        app.until(ContractsActivity.class, 5000);
        assertEquals("980000", AppDriver.backend().last("addHtApprove").form.get("pay_money"));
    }

    /** From the list's menu: 搜索合同. */
    private static AppDriver toSearch() {
        AppDriver app = toContracts();
        app.click("iv_base_right2").run(200);
        app.click("搜索合同");
        app.until(SearchContractActivity.class, 5000);
        return app;
    }

    @Test
    public void askingAgainForContractTypesTheServerHasNotSetClosesItsWaitDialog() {
        // An empty options list makes the first tap end in the "后台无类型筛选" toast.
        AppDriver.backend().answer("getHtBaseInfoOptions", "{\"errcode\":200,\"msg\":{\"options\":[]}}");
        AppDriver app = toSearch();
        app.click("tv_type");
        app.until(() -> app.texts().contains("toast: 后台无类型筛选"), 5000);
        app.click("tv_type");
        // The second tap must reach the server again; once two requests exist, 500 ms is allowed
        // for the wait dialog text to disappear.
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getHtBaseInfoOptions")).count() == 2, 5000);
        app.run(500);
        assertFalse(app.texts().contains("正在请求合同类型..."));
    }

    @Test
    public void anEndDateConfirmedWithoutTurningTheWheelIsToday() {
        AppDriver app = toSearch();
        app.click("tv_time_left");
        // Dragging the first wheel of the start picker moves confirm_time_pre more than a year
        // (365 × 86400 s) back.
        app.drag(((android.view.ViewGroup) app.byId("tpv_base")).getChildAt(0), 120).click("确定");
        // The end picker is confirmed untouched, so confirm_time_suf must fall within a day of
        // now.
        app.click("tv_time_right").click("确定");
        app.click("ll_search");
        app.until(ContractsActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("searchHtBaseInfoList") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("searchHtBaseInfoList");
        long now = System.currentTimeMillis() / 1000;
        assertTrue(now - Long.parseLong(sent.query.get("confirm_time_pre")) > 365 * 86400L);
        assertTrue(Math.abs(Long.parseLong(sent.query.get("confirm_time_suf")) - now) < 86400);
    }

    @Test
    public void theCountOfMyRequestsFallsToZeroWhenARefreshFindsNone() {
        // One record with totalRecorder 1, so the my-requests counter shows "1" after the first
        // load.
        AppDriver.backend().answer("getHtApproveList", """
                {"errcode":200,"msg":{"curPage":1,"totalPage":1,"totalRecorder":1,"approveLists":[{"approve_id":71,"approve_status":2,
                 "next_approve_user_name":"王审批","reason":"11月进度款","pay_method_name":"银行转账","pay_money":"1280000","pay_date":"1764547200"}]}}""");
        AppDriver app = toContracts();
        app.click("iv_base_right2").run(200);
        app.click("付款申请");
        app.until(PaymentRequestActvity.class, 5000);
        app.click("申请记录");
        app.until(PaymentRequestRecordActivity.class, 5000);
        app.until(() -> app.texts(true).contains("付款事由:11月进度款"), 5000);
        assertEquals("1", ((android.widget.TextView) app.byId("tv_number_my")).getText().toString());

        // meanwhile the request has been withdrawn
        AppDriver.backend().answer("getHtApproveList", "{\"errcode\":200,\"msg\":{\"curPage\":1,\"totalPage\":1,\"totalRecorder\":0,\"approveLists\":[]}}");
        // Pulling down refreshes against the empty answer just registered.
        app.drag(app.byId("xlv"), 400);
        // Waits for a third getHtApproveList request, so the refresh has been sent, then gives the
        // screen 500 ms to apply it.
        app.until(() -> AppDriver.backend().requests().stream().filter(r -> r.endpoint.equals("getHtApproveList")).count() == 3, 5000);
        app.run(500);
        assertEquals("0", ((android.widget.TextView) app.byId("tv_number_my")).getText().toString());
    }

    @Test
    public void aContractShareTheChatCannotSendSaysSo() {
        // The server share succeeds; only the chat send fails.
        AppDriver.backend().answer("shareHt", "{\"errcode\":200,\"msg\":\"成功\"}");
        AppDriver app = AppDriver.loggedIn();
        // the chat connection has dropped
        com.hyphenate.chat.EMClient.getInstance().logout(true);
        // The ShareBean carries contract id 61 and id 610; recipient 1201 goes separately as an
        // integer list extra.
        ShareBean bean = new ShareBean();
        bean.contract_id = "61";
        bean.id = "610";
        bean.name = "1号楼总包合同";
        app.open(ShareConstractActivity.class, new android.content.Intent().putExtra("shareBean", bean)
                .putIntegerArrayListExtra("user_ids", new java.util.ArrayList<>(java.util.List.of(1201))));
        app.click("tv_share");
        app.until(() -> app.texts().contains("toast: 分享失败"), 5000);
        assertFalse(app.texts().contains("正在分享..."));
        // The server request is still made, with the recipient list sent as the text "[1201]", yet
        // the user sees the failure toast and no lingering progress text.
        assertEquals("[1201]", AppDriver.backend().last("shareHt").form.get("received_user_ids"));
    }

    @Test
    public void aChangeTypeAskedForJustBeforeTheSpecialtyStillFillsTheTypeField() {
        // A single change type, 设计变更, which is also the label tapped below.
        AppDriver.backend().answer("getHtDynamicBqqOptions", "{\"errcode\":200,\"msg\":{\"options\":[{\"id\":3,\"name\":\"设计变更\"}]}}");
        AppDriver app = AppDriver.loggedIn();
        app.open(SearchInChildFragmentTwoTabOneActivity.class, null);
        // the specialty is tapped before the types have come
        app.click(app.byId("tv_type"));
        // The half-second run gives the type answer time to arrive after both fields are tapped.
        app.click(app.byId("tv_id")).run(500);
        // Each tap on the label picks it from an open picker; both fields must end up showing it.
        app.click("设计变更");
        app.click("设计变更");
        assertEquals("设计变更", ((android.widget.TextView) app.byId("tv_type")).getText().toString());
        assertEquals("设计变更", ((android.widget.TextView) app.byId("tv_id")).getText().toString());
    }

    @Test
    public void afterTheScreenIsRecreatedTheContractCanStillBeShared() {
        AppDriver.backend().answer("getHtUserAuthority", "{\"errcode\":200,\"msg\":{\"authority\":2}}");
        AppDriver.backend().answer("getHtUserOfContract", "{\"errcode\":200,\"msg\":{\"users\":[{\"user_id\":1201,\"user_name\":\"王审批\",\"user_pic\":\"http://files.example/u1201.png\"}]}}");
        AppDriver app = toContracts();
        app.click("1号楼总包合同");
        ContractsDetailMainActivity before = app.until(ContractsDetailMainActivity.class, 5000);
        // recreate() destroys and rebuilds the detail activity, as a configuration change would.
        before.recreate();
        // Waits for the new instance, so the later steps run against the rebuilt screen.
        app.until(() -> app.current() != before, 5000);
        app.until(() -> app.texts().contains("合同名称：1号楼总包合同"), 5000);
        app.click("分享");
        // Sharing from the rebuilt screen still opens the people chooser, filled from
        // getHtUserOfContract.
        app.until(ChoseSharePeopleActivity.class, 5000);
        app.until(() -> app.texts().contains("王审批"), 5000);
    }

    @Test
    public void eachContractPageShowsOnlyItsOwnTitleButton() {
        AppDriver.backend().answer("getHtUserAuthority", "{\"errcode\":200,\"msg\":{\"authority\":2}}");
        AppDriver app = toContracts();
        app.click("1号楼总包合同");
        app.until(ContractsDetailMainActivity.class, 5000);
        // The pager index tracks the tapped tab: 保修管理 is page 4 and 基本信息 is page 0.
        ViewPager pages = (ViewPager) app.byId("vp");
        app.click("保修管理");
        app.until(() -> pages.getCurrentItem() == 4, 5000);
        // On page 4 the title shows only the image button; on page 0 only the text button 分享 is
        // shown.
        assertEquals(View.VISIBLE, app.byId("iv_base_right1").getVisibility());
        assertEquals(View.GONE, app.byId("tv_base_right1").getVisibility());
        app.click("基本信息");
        app.until(() -> pages.getCurrentItem() == 0, 5000);
        assertEquals("分享", ((TextView) app.byId("tv_base_right1")).getText().toString());
        assertEquals(View.GONE, app.byId("iv_base_right1").getVisibility());
    }

    @Test
    public void aClaimSearchSendsTheDatesPickedOnItsLabels() {
        AppDriver.backend().answer("getHtUserAuthority", "{\"errcode\":200,\"msg\":{\"authority\":2}}");
        AppDriver app = toContracts();
        app.click("1号楼总包合同");
        app.until(ContractsDetailMainActivity.class, 5000);
        // Opens the 动态变化 tab, then its 索赔/奖励 sub-tab, whose search button leads to the claim
        // search screen.
        app.click("动态变化").run(300);
        app.click("索赔/奖励").run(300);
        app.click("ib_search");
        app.until(SearchInChildFragmentTwoTabThreeActivity.class, 5000);
        app.click("tv_time_left").click("确定");
        app.click("tv_time_right").click("确定");
        String start = ((android.widget.TextView) app.byId("tv_time_left")).getText().toString();
        // The start label must read as yyyy-MM-dd; passing the text as the message shows it if the
        // match fails.
        assertTrue(start, start.matches("\\d{4}-\\d{2}-\\d{2}"));
        app.click("tv_search");
        app.until(ContractsDetailMainActivity.class, 5000);
        app.until(() -> AppDriver.backend().last("searchHtDynamicRewardList") != null, 5000);
        BackendStub.Request search = AppDriver.backend().last("searchHtDynamicRewardList");
        assertEquals("61", search.query.get("contract_id"));
        // Both reward time bounds must be present for contract 61; the query text is printed on
        // failure.
        assertTrue(search.query.toString(), search.query.get("reward_time_pre") != null && search.query.get("reward_time_suf") != null);
    }

    @Test
    public void aSettlementThatFailedToLoadLoadsAgainOnReload() {
        // The first load fails, so the reload button shows instead of the settlement.
        AppDriver.backend().answer("getHtSettlementDetails", "{\"errcode\":500,\"msg\":\"服务器繁忙\"}");
        AppDriver app = AppDriver.loggedIn();
        // the settlement tab opens the detail with the row's id
        app.open(DetailChildFragmentFourActivity.class, new android.content.Intent().putExtra("settlement_id", 81));
        app.until(() -> app.byId("bt_base_reload").isShown(), 5000);

        // The success answer replaces the error, so only the reload can load it.
        AppDriver.backend().answer("getHtSettlementDetails", """
                {"errcode":200,"msg":{"settlement_id":81,"contract_id":61,"apply_money":"2500000","apply_time":"1764547200",
                 "supplement_apply_time":"1764547200","supplement_summary":"","event_summary":"主体结构完成",
                 "confirm_time":"1764547200","confirm_money":"2400000","pay_time":"1764547200","pay_money":"2400000","mimes":[]}}""");
        app.click("bt_base_reload");
        // apply_money "2500000" is shown as "2,500,000.00元".
        app.until(() -> app.texts().contains("2,500,000.00元"), 5000);
        assertTrue(app.texts().contains("主体结构完成"));
        assertFalse(app.byId("bt_base_reload").isShown());
        // The settlement id from the int extra 81 is sent as the query value "81".
        assertEquals("81", AppDriver.backend().last("getHtSettlementDetails").query.get("settlement_id"));
    }
}
