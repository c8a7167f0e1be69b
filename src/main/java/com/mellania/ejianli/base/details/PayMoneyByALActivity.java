/*
 * Payment confirmation screen that shows an amount passed in the "money" extra and pays it through
 * AliPayUtill. On confirm, CreateRewordWalletRechargeNet creates a recharge order. Its order
 * string goes to aliPayUtill.payV2, and the listener then handles the outcome: change 1 returns
 * the amount to the caller with RESULT_OK and finishes, while change 2 shows a failure toast. The
 * single checkbox is the only payment choice, and it starts checked.
 */
package com.mellania.ejianli.base.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.topupaward.AliPayUtill;
import com.mellania.ejianli.ui.topupaward.entity.CreateRewordWalletRechargeEntity;
import com.mellania.ejianli.ui.topupaward.net.CreateRewordWalletRechargeNet;
import com.mellania.ejianli.utils.ToastUtils;

public class PayMoneyByALActivity extends BaseActivity {

    /**
     * Set from the launching intent, or 0 when the extra is absent. It is also returned to the
     * caller as a float extra after payment.
     */
    private float money = 0;
    private TextView tv_money;
    private CheckBox cb_zhifubao;
    private Button bt_ok;
    private CreateRewordWalletRechargeNet rewordWalletRecharge;
    /**
     * Built in a field initializer, so it receives this activity before onCreate runs. Result
     * codes other than 1 and 2 are ignored.
     */
    private AliPayUtill aliPayUtill = new AliPayUtill(new AliPayUtill.OnRedPaperDataChangeListener() {
        @Override
        public void OnRedPaperDataChange(int change) {
            if (change == 1) {
                Intent intent = new Intent();
                intent.putExtra("money", money);
                setResult(RESULT_OK, intent);
                finish();

            } else if (change == 2) {
                ToastUtils.centermsg(context, "支付失败");
            }
        }
    }, this);


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.pay_money_activity);
        setBaseTitle("选择支付方式");

        fetchIntent();
        bindViews();
        bindListener();
    }

    private void bindListener() {
        // fetchIntent has already run, so money holds the intent amount. For example, 50.5f shows
        // "50.5" and 50f shows "50.0".
        tv_money.setText("" + money);
        cb_zhifubao.setChecked(true);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_zhifubao.isChecked()) {
                    // A new request object is built on each tap, so each tap starts its own order
                    // request.
                    rewordWalletRecharge = new CreateRewordWalletRechargeNet(money, context) {
                        @Override
                        public void getEntity(CreateRewordWalletRechargeEntity rechargeEntity) {
                            aliPayUtill.payV2(rechargeEntity.getMsg().getOrderString());
                        }
                    };
                    rewordWalletRecharge.net();
                    // The toast appears as soon as the request is sent, before the order or the
                    // payment result arrives.
                    ToastUtils.centermsg(context, "跳转支付");
                } else {
                    ToastUtils.centermsg(context, "请选择支付方式");
                }
            }
        });
    }

    private void fetchIntent() {
        money = getIntent().getFloatExtra("money", 0);
    }

    private void bindViews() {
        tv_money = (TextView) findViewById(R.id.tv_money);
        cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
        bt_ok = (Button) findViewById(R.id.bt_ok);

    }
}
