/*
 * Shows the reward pool screen: the current project name from shared preferences and a balance
 * passed in the launch intent, plus an amount field that controls the confirm button. A valid
 * amount is parsed into money as the user types. The confirm button passes that amount to
 * PayMoneyByALActivity and waits for a result, and a successful result adds the returned amount to
 * the displayed balance. The project icon opens a reused project-choice dialog, and bonusSet moves
 * on to BounsSetActivity only when the balance is not zero.
 */
package com.mellania.ejianli.base.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.topupaward.view.ChoseProjetAwardDialog;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @infor :奖金池界面
 */
public class BonusPayActivity extends BaseActivity {
    //布局控件
    private LinearLayout ll_pay_details;
    private ImageView iv_pay_details;
    private TextView tv_pay_details_name;
    private TextView tv_pay_details_number;
    private ImageView iv_project_change;
    private EditText et_money;
    private Button bt_ok;

    /**
     * -1 marks no usable amount: it is set while the field is blank or when the text cannot be
     * parsed as a float.
     */
    private float money = -1; //充值金额
    private float money_show = 0; //奖金池余额，接收传输的余额

    private String project_name = "00";//当前项目的名字
    private ChoseProjetAwardDialog projetAwardDialog;
    /**
     * Request code checked in onActivityResult so that only results from the payment screen change
     * the balance.
     */
    private int TO_PAYMONEY = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.bonus_pay_activity);
        setBaseTitle("奖金池");
        // fetchIntent must run before bindViews, which writes project_name and money_show into the
        // text views; bindListener needs the views bound first.
        fetchIntent();
        bindViews();
        bindListener();
    }

    private void fetchIntent() {
        money_show = getIntent().getFloatExtra("money",0);
        project_name = SpUtils.getInstance(context).get("project_name", "缺省值");
    }

    private void bindListener() {
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PayMoneyByALActivity.class);
                intent.putExtra("money",money);
                startActivityForResult(intent,TO_PAYMONEY);
            }
        });
        // The button starts disabled, and the text watcher enables it once the field holds
        // non-blank text.
        bt_ok.setClickable(false);
        bt_ok.setFocusable(false);
        iv_project_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (projetAwardDialog == null) {
                    projetAwardDialog = new ChoseProjetAwardDialog(context);
                }
                projetAwardDialog.show();
            }
        });

        et_money.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whether the text is blank decides the button state, and the value is parsed
                // separately: for example, "12." parses to 12.0, while unparsable text leaves
                // money at -1 even though the button is enabled.
                if (s.toString().trim().length() > 0) {
                    bt_ok.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    bt_ok.setClickable(true);
                    bt_ok.setFocusable(true);
                    try {
                        money = Float.parseFloat(s.toString());
                    } catch (NumberFormatException e) {
                        money = -1;
                    }
                } else {
                    bt_ok.setBackgroundColor(getResources().getColor(R.color.bt_gray));
                    bt_ok.setClickable(false);
                    bt_ok.setFocusable(false);
                    money = -1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the new text fails the pattern, the character just before the cursor (the
                // first one when the cursor is at the start) is removed, e.g. typing "5" after
                // "12.34" gives "12.345", which is cut back to "12.34".
                selectionStart = et_money.getSelectionStart();
                selectionEnd = et_money.getSelectionEnd();
                // Empty text is let through so the field can be cleared; any other text must pass
                // isOnlyPointNumber.
                if (!s.toString().isEmpty() && !isOnlyPointNumber(s.toString())) {
                    ToastUtils.centermsg(context,"您输入的数字保留在小数点后1位");
                    s.delete(Math.max(selectionStart - 1, 0), Math.max(selectionEnd, 1));
                    et_money.setText(s);
                    et_money.setSelection(Math.max(selectionStart - 1, 0));
                }
            }
        });

    }

    private void bindViews() {
        ll_pay_details = (LinearLayout) findViewById(R.id.ll_pay_details);
        iv_pay_details = (ImageView) findViewById(R.id.iv_pay_details);
        tv_pay_details_name = (TextView) findViewById(R.id.tv_pay_details_name);
        tv_pay_details_number = (TextView) findViewById(R.id.tv_pay_details_number);
        iv_project_change = (ImageView) findViewById(R.id.iv_project_change);
        et_money = (EditText) findViewById(R.id.et_money);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        tv_pay_details_name.setText(project_name);
        tv_pay_details_number.setText(money_show+" 元");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TO_PAYMONEY && resultCode ==RESULT_OK){
            float temMoney = data.getFloatExtra("money",0);
            // The returned amount is added to the balance held here rather than replacing it: for
            // example, 100 shown plus 50 returned gives 150.0 元.
            money_show += temMoney;
            tv_pay_details_number.setText(money_show+" 元");
        }
    }


    /**
     * 奖金设定跳转
     *
     * @param view 默认参数
     */
    public void bonusSet(View view) {
        // Only a balance of exactly zero is stopped here; any other value, including one raised by
        // a top-up on this screen, opens the settings screen.
        if (money_show==0) {
            ToastUtils.centermsg(context,"余额不足，请充值");
        }else{
            startActivity(new Intent(BonusPayActivity.this, BounsSetActivity.class));
        }
    }

    /*
    是否为最多两位小数的数字
     */
    private boolean isOnlyPointNumber(String number) {
        // Digits, an optional point, then up to two digits: "12", "12." and "12.34" match, while
        // ".5" and "12.345" do not.
        Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,2}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }
}
