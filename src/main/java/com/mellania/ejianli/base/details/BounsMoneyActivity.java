/*
 * Lets the user edit a reward amount range as two decimal fields, a lower and an upper bound, and
 * submit it. Stored bounds are read from SpUtils at creation. Each field's TextWatcher rejects
 * input with more than one decimal place and keeps reword_money or reword_max_money in step with
 * its text. upMoney checks that both bounds are present and ordered, sends them through
 * UpdateRewordWalletRewordMoneyNet, and writes them back to SpUtils only when the request reports
 * success. bindViews must run before bindListener, because the listener setup uses both EditTexts.
 */
package com.mellania.ejianli.base.details;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.topupaward.net.UpdateRewordWalletRewordMoneyNet;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BounsMoneyActivity extends BaseActivity {

    private EditText et_money_left;
    private EditText et_money_right;
    /**
     * Lower bound as text. It starts empty, so fetchIntent falls back to "" when nothing is
     * stored, and upMoney treats empty as not entered.
     */
    private String reword_money = "";
    private String reword_max_money = "";
    /**
     * Built on the first upMoney call and reused for later submissions.
     */
    private UpdateRewordWalletRewordMoneyNet updateRewordWalletRewordMoneyNet;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.bonus_money_set_activity);
        setBaseTitle("金额设置");
        
        fetchIntent();
        bindViews();
        bindListener();
    }
    
    private void fetchIntent() {
        // The stored bounds are not written into the EditTexts here. If the user submits without
        // typing, upMoney sends these stored strings.
        reword_money = SpUtils.getInstance(context).get("公司奖励设置最小区间",reword_money);  //最小值
        reword_max_money = SpUtils.getInstance(context).get("公司奖励设置最大区间",reword_max_money);  //最大值
    }

    private void bindListener() {
        // A decimal number keyboard allows a point but does not limit the digits after it; the
        // watchers below enforce that limit.
        et_money_left.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_money_right.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        et_money_left.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor is read after the edit, so selectionStart sits just past the
                // character that was typed.
                selectionStart = et_money_left.getSelectionStart();
                selectionEnd = et_money_left.getSelectionEnd();
                reword_money = s.toString();
                // 只允许保留一位小数，否则删除刚输入的字符
                if (!s.toString().isEmpty()) {
                    if (isOnlyPointNumber(s.toString()) == false) {
                        ToastUtils.centermsg(context, "您输入的数字保留在小数点后1位");

                        // Removes the character before the cursor, which is the one just typed, or
                        // the first character when the cursor is at the start.
                        // For example, typing 4 after "12.3" leaves "12.3". setText then runs this
                        // watcher again on the shorter text.
                        s.delete(Math.max(selectionStart - 1, 0), Math.max(selectionEnd, 1));
                        et_money_left.setText(s);
                        et_money_left.setSelection(Math.max(selectionStart - 1, 0));
                    }
                }
                // Read again after any deletion, so the field holds the trimmed text rather than
                // the rejected text.
                reword_money = s.toString();
            }
        });
        et_money_right.addTextChangedListener(new TextWatcher() {
            private int selectionStart;
            private int selectionEnd;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                temp = s;

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_money_right.getSelectionStart();
                selectionEnd = et_money_right.getSelectionEnd();
                if (!s.toString().isEmpty()) {
                    if (isOnlyPointNumber(s.toString()) == false) {
                        ToastUtils.centermsg(context, "您输入的数字保留在小数点后1位");

                        // Same one-character rollback as the lower field, with the cursor moved
                        // back one place.
                        s.delete(Math.max(selectionStart - 1, 0), Math.max(selectionEnd, 1));
                        et_money_right.setText(s);
                        et_money_right.setSelection(Math.max(selectionStart - 1, 0));
                    }
                }
                // Unlike the lower field, this is assigned only once, after any rollback has run.
                reword_max_money = s.toString();
            }
        });
    }

    private void bindViews() {
        et_money_left = (EditText) findViewById(R.id.et_money_left);
        et_money_right = (EditText) findViewById(R.id.et_money_right);
    }
    /**
     * Example: "5" and "10.5" parse to 5.0 and 10.5 and are sent. "12" and "3" fail the order
     * check, so nothing is sent. Equal bounds pass. If either bound is empty, the range prompt is
     * shown.
     */
    public void upMoney(View view){
        if (updateRewordWalletRewordMoneyNet==null) {
            updateRewordWalletRewordMoneyNet = new UpdateRewordWalletRewordMoneyNet(context) {
                @Override
                public void getFail() {
                    ToastUtils.centermsg(context,"修改失败");
                }

                @Override
                public void getSuccess() {
                    // Saving only in the success callback leaves the stored range unchanged when
                    // the update fails.
                    SpUtils.getInstance(context).save("公司奖励设置最小区间",reword_money);
                    SpUtils.getInstance(context).save("公司奖励设置最大区间",reword_max_money);
                    ToastUtils.centermsg(context,"修改成功");
                }
            };
        }
        if (!reword_max_money.isEmpty() && !reword_money.isEmpty()) {
            // Typed text has passed the pattern check, so it looks like "12", "12." or "12.5", all
            // of which Float.parseFloat accepts.
            float money = Float.parseFloat(reword_money);
            float max_money = Float.parseFloat(reword_max_money);
            if (money>max_money){
                ToastUtils.centermsg(context,"取值最小区间不能大于取值最大值");
            }else {
                updateRewordWalletRewordMoneyNet.net(reword_money, reword_max_money);
            }
        }else {
            ToastUtils.centermsg(context,"请输入取值范围");
        }

    }
    /**
     * Matches one or more digits, an optional point, then at most one digit. "0", "3." and "3.5"
     * match; ".5", "3.55" and "-1" do not. The pattern is compiled again on every call, which
     * means on every keystroke.
     */
    public static boolean isOnlyPointNumber(String number) {
        Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0,1}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }
}
