/*
 * Robolectric tests for the wallet: the reward-order list, an order's detail and payment, and the
 * income and payout details pager. Payment goes through PayTask, whose result each test fixes with
 * setResultForTest; tearDown resets it to null so no result carries into the next test. Tests
 * either navigate from home through rl_my and rl_my_wallet or start a screen directly with an
 * Intent carrying reword_order_id. They wait for stubbed replies to render, then check TextView
 * contents by id and the query values the stub recorded.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.ui.mypager.MyRedPaperListActivity;
import com.mellania.ejianli.ui.mypager.PayOutActivity;
import com.mellania.ejianli.ui.mypager.RedDetailsActivity;
import com.mellania.ejianli.ui.mypager.RedPaperDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

/** My wallet: reward income/payouts, pay an outstanding reward order. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * An unpaid order: pay_status 0 shows 未支付, pay_total_amount 20 gives 支付20元订单, and
     * reword_back_amount 18 gives the success line 支付成功，将返还18元.
     */
    private static final String UNPAID_ORDER = """
            {"errcode":200,"msg":{"order":{"reword_order_id":"133","opt_name":"监理通知","project_group_name":"滨河花园一期",
              "pay_total_amount":"20","pay_status":"0","pay_create_time":"1719792000","reword_status":"0",
              "reword_back_amount":"18","unit_reword_amount":"5","unit_reword_status":"0"}}}""";

    @Before
    public void setUp() {
        AppDriver.backend().clear();
    }

    @After
    public void tearDown() {
        // The PayTask test result is static, so it is reset after each test; the unpaid attempt
        // relies on this null result to see a failed payment.
        PayTask.setResultForTest(null);
    }

    /**
     * Reads the shown text of the view with the given id; that view must be a TextView or the cast
     * throws.
     */
    private static String text(AppDriver app, String id) {
        return ((TextView) app.byId(id)).getText().toString();
    }

    @Test
    public void paysAnOutstandingRewardOrderFromTheWallet() {
        // The list row carries pay_out_trade_no T133, which the detail request must pass on along
        // with the order id.
        AppDriver.backend().answer("getRewordOrderLists", """
                {"errcode":200,"msg":{"curPage":1,"totalRecorder":1,"orderLists":[
                  {"reword_order_id":"133","pay_out_trade_no":"T133","opt_name":"监理通知","pay_status":"0",
                   "pay_total_amount":"20","reword_status":"0","unit_reword_status":"0","pay_create_time":"1719792000"}]}}""");
        AppDriver.backend().answer("getRewordOrder", UNPAID_ORDER);
        AppDriver.backend().answer("getRewordAlipayOrder", "{\"errcode\":200,\"msg\":{\"orderString\":\"app_id=2021&biz_content=reword133\"}}");
        AppDriver app = AppDriver.loggedIn();
        app.click("rl_my").click("rl_my_wallet");
        app.until(MyRedPaperListActivity.class, 5000);
        app.until(() -> app.texts().contains("待支付"), 5000);
        app.until(() -> app.texts().contains("奖金池余额：0.0元"), 5000);

        app.click("监理通知");
        app.until(RedPaperDetailActivity.class, 5000);
        app.until(() -> "未支付".equals(text(app, "tv_zhifu_status")), 5000);
        BackendStub.Request detail = AppDriver.backend().last("getRewordOrder");
        assertEquals("133", detail.query.get("reword_order_id"));
        assertEquals("T133", detail.query.get("pay_out_trade_no"));
        assertEquals("支付20元订单", text(app, "tv_zhifu_name"));
        assertFalse(app.byId("ll_fanhuan").isShown());

        // With the result 9000 the screen reports success and shows the return amount taken from
        // the order.
        PayTask.setResultForTest("9000");
        app.click("去支付");
        app.until(() -> app.texts().contains("支付成功，将返还18元"), 5000);
        // Paying first asks the backend for an order string for the same order id.
        assertEquals("133", AppDriver.backend().last("getRewordAlipayOrder").query.get("reword_order_id"));
        assertTrue(app.texts().contains("toast: 支付成功！"));
    }

    @Test
    public void anUnpaidAttemptKeepsTheOrderOpen() {
        AppDriver.backend().answer("getRewordOrder", UNPAID_ORDER);
        AppDriver.backend().answer("getRewordAlipayOrder", "{\"errcode\":200,\"msg\":{\"orderString\":\"app_id=2021&biz_content=reword133\"}}");
        // Started directly with only the order id, without the trade number that opening from the
        // list would pass.
        AppDriver app = AppDriver.start(RedPaperDetailActivity.class, new Intent().putExtra("reword_order_id", "133"));
        app.until(() -> "未支付".equals(text(app, "tv_zhifu_status")), 5000);

        // No PayTask result is set, so the payment fails, the failure toast appears and the pay
        // button tv_to_aply stays visible.
        app.click("去支付");
        app.until(() -> app.texts().contains("toast: 支付失败！"), 5000);
        assertTrue(app.byId("tv_to_aply").isShown());
        assertFalse(app.texts().contains("支付成功，将返还18元"));
    }

    @Test
    public void aPaidOrderShowsItsReturnsAndNoPayButton() {
        // A paid order: pay_status 1 and reword_status 1 both show 成功, while unit_reword_status -2
        // shows 余额不足 for the unit's return.
        AppDriver.backend().answer("getRewordOrder", """
                {"errcode":200,"msg":{"order":{"reword_order_id":"134","opt_name":"工序验收","project_group_name":"滨河花园一期",
                  "pay_total_amount":"20","pay_status":"1","pay_send_pay_date":"1719792000","reword_status":"1",
                  "reword_back_amount":"18","unit_reword_amount":"5","unit_reword_status":"-2"}}}""");
        AppDriver app = AppDriver.start(RedPaperDetailActivity.class, new Intent().putExtra("reword_order_id", "134"));
        app.until(() -> "成功".equals(text(app, "tv_zhifu_status")), 5000);

        assertFalse(app.byId("tv_to_aply").isShown());
        assertTrue(app.byId("ll_fanhuan").isShown());
        assertEquals("成功", text(app, "tv_fanhuan_status"));
        assertEquals("余额不足", text(app, "tv_fanhuan_status_unit"));
    }

    @Test
    public void eachReturnShowsItsOwnPayTime() {
        // Each return has its own send-date field, reword_send_pay_date and
        // unit_reword_send_pay_date, and each must land in its own time view.
        AppDriver.backend().answer("getRewordOrder", """
                {"errcode":200,"msg":{"order":{"reword_order_id":"135","opt_name":"工序验收","pay_total_amount":"20",
                  "pay_status":"1","reword_status":"1","reword_send_pay_date":"2024-07-02 10:00:00",
                  "unit_reword_status":"1","unit_reword_send_pay_date":"2024-07-03 11:00:00"}}}""");
        AppDriver app = AppDriver.start(RedPaperDetailActivity.class, new Intent().putExtra("reword_order_id", "135"));
        app.until(() -> "成功".equals(text(app, "tv_fanhuan_status_unit")), 5000);

        assertEquals("2024-07-02 10:00:00", text(app, "tv_fanhuan_time"));
        assertEquals("2024-07-03 11:00:00", text(app, "tv_fanhuan_time_unit"));
    }

    @Test
    public void theOrderListTellsReturnedPendingAndCancelledApart() {
        // Three orders cover returned, unpaid and cancelled. The returned one shows
        // reword_back_amount 18 under the first reward label, the unit's 5, and 已返还. The unpaid
        // one shows pay_total_amount 30 and 待支付, and pay_status -1 shows 40 and 已取消.
        AppDriver.backend().answer("getRewordOrderLists", """
                {"errcode":200,"msg":{"curPage":1,"totalRecorder":3,"orderLists":[
                  {"reword_order_id":"1","opt_name":"监理通知","pay_status":"1","reword_status":"1","reword_back_amount":"18",
                   "pay_total_amount":"20","unit_reword_status":"1","unit_reword_amount":"5"},
                  {"reword_order_id":"2","opt_name":"工序验收","pay_status":"0","reword_status":"0","pay_total_amount":"30"},
                  {"reword_order_id":"3","opt_name":"安全巡检","pay_status":"-1","reword_status":"0","pay_total_amount":"40"}]}}""");
        AppDriver app = AppDriver.start(MyRedPaperListActivity.class, null);
        app.until(() -> app.texts().contains("安全巡检"), 5000);

        // Keeps only the reward and status texts in screen order, so the expected list also checks
        // how the rows are ordered.
        List<String> rows = app.texts().stream()
                .filter(t -> t.startsWith("星河科技奖励") || t.startsWith("本公司奖励") || t.startsWith("已") || t.startsWith("待"))
                .collect(Collectors.toList());
        assertEquals(List.of("星河科技奖励：18", "本公司奖励：5", "已返还", "星河科技奖励：30", "待支付",
                "星河科技奖励：40", "已取消"), rows);
    }

    @Test
    public void theDetailsSplitIncomeFromPayouts() {
        // One income transaction of type 1: it shows as +300 labelled 充值, and total 300 feeds the
        // income total line.
        AppDriver.backend().answer("getRewordWalletTransactions", """
                {"errcode":200,"msg":{"totalRecorder":1,"totalPage":1,"curPage":1,"total":"300",
                  "transactions":[{"type":1,"amount":"300","user_name":"陈志远","time":1719792000}]}}""");
        AppDriver app = AppDriver.start(RedDetailsActivity.class, null);
        app.until(() -> app.texts(true).contains("收入总计:300"), 5000);
        assertTrue(app.texts(true).contains("+300"));
        assertTrue(app.texts(true).contains("充值"));

        // Both pages get this same stub reply, so the payout page also shows 300. The income page
        // asks for types 1 and the payout page for 2,3; sorting makes the check independent of
        // which page requested first.
        app.byId("rb_expenses_details").performClick();
        app.run(300);
        // the pager scrolls to the payout page (the host draws no frames, so only its position moves)
        assertEquals(1, ((ViewPager) app.byId("vp_red")).getCurrentItem());
        assertTrue(app.texts().contains("收入支出:300"));
        List<String> types = AppDriver.backend().requests().stream()
                .filter(r -> r.endpoint.equals("getRewordWalletTransactions"))
                .map(r -> r.query.get("types")).sorted().collect(Collectors.toList());
        assertEquals(List.of("1", "2,3"), types);
    }

    @Test
    public void thePayoutCountArrowOpensTheSpendRanking() {
        // No transactions reply is registered here; the test only checks that the count arrow on
        // the payout page opens the ranking screen.
        AppDriver app = AppDriver.start(RedDetailsActivity.class, null);
        app.byId("rb_expenses_details").performClick();
        app.run(300);
        app.byId("iv_money_count").performClick();
        app.until(PayOutActivity.class, 5000);
    }
}
