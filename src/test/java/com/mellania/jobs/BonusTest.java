/*
 * Robolectric tests drive the bonus pool screens through AppDriver against a stubbed backend that
 * answers each endpoint name with canned JSON and records what the app sends. Each test first
 * registers its answers, then calls bonusPool, which logs in and opens BonusPayActivity. From
 * there the test types and clicks its way through recharge, reward range and module settings, and
 * checks both the on-screen text and the last request recorded for an endpoint. setUp and tearDown
 * keep stub answers, recorded requests and the stubbed payment result from carrying from one test
 * into the next.
 */
package com.mellania.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.mellania.AppDriver;
import com.mellania.backend.BackendStub;
import com.mellania.ejianli.base.details.BonusPayActivity;
import com.mellania.ejianli.base.details.BounsModeSetListActivity;
import com.mellania.ejianli.base.details.BounsMoneyActivity;
import com.mellania.ejianli.base.details.BounsSetActivity;
import com.mellania.ejianli.base.details.PayMoneyByALActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;

/** Fund the project bonus pool via Alipay and configure per-module rewards. */
@RunWith(RobolectricTestRunner.class)
public class BonusTest {

    @Before
    public void setUp() throws Exception {
        // Clearing first matters for the null check on updateRewordWalletRewordMoney in the range
        // test, which would fail on a request left over from an earlier test.
        AppDriver.backend().clear();
        // the bonus pool is for the developer company's users (level 10)
        AppDriver.backend().answer("login", Files.readString(Path.of("stubs/server/data/login.json"))
                .replace("\"level\": 3", "\"level\": 10"));
    }

    @After
    public void tearDown() {
        // Tests that set no result, such as the unpaid-order test, rely on this reset to get a
        // payment that does not complete.
        PayTask.setResultForTest(null);
    }

    /**
     * The balance string is spliced into the JSON as a raw number, so it must be numeric text such
     * as "500.0". The same string must then appear exactly in the label the test waits for and
     * clicks, e.g. "0.0" gives "奖金 ：0.0元". Wallet id 8 is what the module test later expects as
     * reword_wallet_id.
     */
    private static AppDriver bonusPool(String balance) {
        AppDriver.backend().answer("getRewordWallet", """
                {"errcode":200,"msg":{"wallet":{"reword_wallet_id":8,"reword_on_off":1,"balance":%s}}}""".formatted(balance));
        AppDriver app = AppDriver.loggedIn();
        app.until(() -> app.texts().contains("奖金 ：" + balance + "元"), 5000);
        app.click("奖金 ：" + balance + "元");
        app.until(BonusPayActivity.class, 5000);
        return app;
    }

    /**
     * Works for EditText fields too, since EditText is a TextView.
     */
    private static String text(AppDriver app, String id) {
        return ((TextView) app.byId(id)).getText().toString();
    }

    @Test
    public void rechargesThePoolThroughAlipay() {
        AppDriver.backend().answer("createRewordWalletRecharge", """
                {"errcode":200,"msg":{"result":1,"orderString":"app_id=2021&biz_content=recharge"}}""");
        // The pool starts at 500.0 so the end of the test can check 500.0 + 200.0 = 700.0.
        AppDriver app = bonusPool("500.0");
        assertEquals("500.0 元", text(app, "tv_pay_details_number"));

        app.type("et_money", "200").click("bt_ok");
        app.until(PayMoneyByALActivity.class, 5000);
        // The typed "200" reaches the pay screen formatted as "200.0".
        assertEquals("200.0", text(app, "tv_money"));
        // Set before the click that starts payment, so this result is the one that payment
        // reports.
        PayTask.setResultForTest("9000");
        app.click("bt_ok");
        app.until(BonusPayActivity.class, 5000);

        BackendStub.Request order = AppDriver.backend().last("createRewordWalletRecharge");
        assertEquals("GET", order.method);
        // Amount and group travel in the query string of a GET, not in a form body.
        assertEquals("200.0", order.query.get("amount"));
        assertEquals("301", order.query.get("project_group_id"));
        assertEquals("700.0 元", text(app, "tv_pay_details_number"));
    }

    @Test
    public void anUnpaidOrderLeavesThePoolAsItWas() {
        AppDriver.backend().answer("createRewordWalletRecharge", """
                {"errcode":200,"msg":{"result":1,"orderString":"app_id=2021&biz_content=recharge"}}""");
        AppDriver app = bonusPool("500.0");
        app.type("et_money", "200").click("bt_ok");
        app.until(PayMoneyByALActivity.class, 5000);
        // No payment result is set here, so payment fails and the app must stay on the pay screen.
        app.click("bt_ok");
        app.until(() -> app.texts().contains("toast: 支付失败"), 5000);

        assertTrue(app.current() instanceof PayMoneyByALActivity);
        app.back();
        app.until(BonusPayActivity.class, 5000);
        assertEquals("500.0 元", text(app, "tv_pay_details_number"));
    }

    @Test
    public void noPaymentStartsWhenTheServerMakesNoOrder() {
        // A result of 0 with no orderString means no order; the successful payment result set on
        // the next line must still never be reached.
        AppDriver.backend().answer("createRewordWalletRecharge", "{\"errcode\":200,\"msg\":{\"result\":0}}");
        PayTask.setResultForTest("9000");
        AppDriver app = bonusPool("500.0");
        app.type("et_money", "200").click("bt_ok");
        app.until(PayMoneyByALActivity.class, 5000);
        app.click("bt_ok");
        // run(300) lets any work queued after the toast finish before the screen is checked.
        app.until(() -> app.texts().contains("toast: 不能生成订单"), 5000).run(300);

        assertTrue(app.current() instanceof PayMoneyByALActivity);
    }

    @Test
    public void anEmptyPoolCannotBeSetUp() {
        AppDriver app = bonusPool("0.0");
        // The check comes right after the click with no wait, so the toast and the refusal happen
        // synchronously on a zero balance.
        app.click("奖励设置");

        assertTrue(app.texts().contains("toast: 余额不足，请充值"));
        assertTrue(app.current() instanceof BonusPayActivity);
    }

    @Test
    public void setsTheRewordRangeAndRefusesAMinimumAboveTheMaximum() {
        AppDriver.backend().answer("updateRewordWalletRewordMoney", "{\"errcode\":200,\"msg\":\"修改成功\"}");
        AppDriver app = bonusPool("500.0");
        app.click("奖励设置");
        app.until(BounsSetActivity.class, 5000);
        app.click("金额设置");
        app.until(BounsMoneyActivity.class, 5000);

        // A minimum of 30 against a maximum of 20 is rejected before any request is sent.
        app.type("et_money_left", "30").type("et_money_right", "20").click("保存");
        assertTrue(app.texts().contains("toast: 取值最小区间不能大于取值最大值"));
        assertNull(AppDriver.backend().last("updateRewordWalletRewordMoney"));

        // Only the left field changes, so the saved range is 5 to the 20 still typed on the right.
        app.type("et_money_left", "5").click("保存");
        app.until(() -> app.texts().contains("toast: 修改成功"), 5000);
        BackendStub.Request sent = AppDriver.backend().last("updateRewordWalletRewordMoney");
        assertEquals("PUT", sent.method);
        assertEquals("5", sent.form.get("reword_money"));
        assertEquals("20", sent.form.get("reword_max_money"));
        assertEquals("301", sent.form.get("project_group_id"));
        app.back();
        app.until(BounsSetActivity.class, 5000);
        // The settings screen shows the saved range after returning from the money screen.
        assertEquals("当前奖励区间：5 - 20元", text(app, "tv_money_show"));
    }

    @Test
    public void aLeadingPointOrADeletedLeadingDigitLeavesTheAmountFieldsUsable() {
        AppDriver app = bonusPool("500.0");
        // A lone point must be dropped rather than crash the screen, leaving the field empty and
        // the confirm button unclickable.
        app.type("et_money", ".");
        assertTrue(app.current() instanceof BonusPayActivity);
        assertEquals("", text(app, "et_money"));
        assertFalse(app.byId("bt_ok").isClickable());

        app.click("奖励设置");
        app.until(BounsSetActivity.class, 5000);
        app.click("金额设置");
        app.until(BounsMoneyActivity.class, 5000);
        app.type("et_money_left", "1.5");
        EditText field = (EditText) app.byId("et_money_left");
        // backspace after the leading 1
        field.setSelection(1);
        // Deleting the first character of "1.5" would leave a value that starts with the point.
        field.getText().delete(0, 1);
        // Lets the field's change handling run before the checks.
        app.run(50);
        assertTrue(app.current() instanceof BounsMoneyActivity);
        // Whatever text the field ends up with must still pass isOnlyPointNumber.
        assertTrue(BounsMoneyActivity.isOnlyPointNumber(text(app, "et_money_left")));
    }

    @Test
    public void switchesOneModuleRewardOff() {
        // Two modules, ids 31 and 32, both start switched on.
        AppDriver.backend().answer("getRewordWalletModelSettings", """
                {"errcode":200,"msg":{"settings":[
                  {"reword_wallet_model_setting_id":31,"model_name":"监理通知","model_on_off":1},
                  {"reword_wallet_model_setting_id":32,"model_name":"工序验收","model_on_off":1}]}}""");
        AppDriver app = bonusPool("500.0");
        app.click("奖励设置");
        app.until(BounsSetActivity.class, 5000);
        app.click("模块设置");
        app.until(BounsModeSetListActivity.class, 5000);
        app.until(() -> app.texts().contains("工序验收"), 5000);
        assertEquals("8", AppDriver.backend().last("getRewordWalletModelSettings").query.get("reword_wallet_id"));

        View row = (View) app.byText("工序验收").getParent();
        // The checkbox id is resolved by name at run time in the com.mellania package and searched
        // only within this row, so the first module's box is left alone.
        CheckBox module = row.findViewById(app.current().getResources().getIdentifier("cb", "id", "com.mellania"));
        module.performClick();
        // The update request goes out asynchronously after the click, so the test waits for it
        // before reading it.
        app.until(() -> AppDriver.backend().last("updateRewordWalletModelSetting") != null, 5000);
        BackendStub.Request sent = AppDriver.backend().last("updateRewordWalletModelSetting");
        assertEquals("PUT", sent.method);
        assertEquals("32", sent.form.get("reword_wallet_model_setting_id"));
        // Turning a module off sends model_on_off 0 for that module's setting id only.
        assertEquals("0", sent.form.get("model_on_off"));
    }
}
