/*
 * Collects a start and end mileage, and optionally an expected start and end time, for one
 * circulation step before opening MoBanChildDetailActivity. fecthIntent reads the step's values
 * from the intent, and sfgj decides whether the time rows are shown and required ("2") or hidden
 * ("1"). Typing in either start field refills the end fields with the start plus gxjc. Choosing a
 * start time sets the end time to the start plus cost_time. The right title button validates the
 * fields and calls nextPager; when the child screen returns RESULT_OK, this screen passes
 * RESULT_OK back and closes.
 */
package com.mellania.ejianli.ui.workorder;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;

import java.math.BigDecimal;

public class XunHuanGXActivity extends BaseActivity {


    /**
     * Each mileage is split over two fields: the *_1 field is multiplied by 1000 and the *_2 field
     * is added to it. addLimit restricts what can be typed into et_start_2 and et_end_2.
     */
    private EditText et_start_1;
    private EditText et_start_2;
    private EditText et_end_1;
    private EditText et_end_2;
    /**
     * Holds the output of TimeTools.createTime, which the submit handler parses with
     * Long.parseLong. A value of null means no time has been chosen yet or the times were cleared.
     */
    private String expect_start_time;//预计开始时间
    private String expect_end_time;//预计结束时间
    private TextView tv_start_time;
    private TextView tv_end_time;
    private LinearLayout ll_start_time;
    private LinearLayout ll_end_time;
    private ImageView iv_start_time;
    private ImageView iv_end_time;
    private LinearLayout ll_content;
    /**
     * Shared between showTimePicker and its listeners: it holds the picker's current value until
     * submit copies it into the expected start or end time.
     */
    private String newTime;
    /**
     * The submit handler compares type with the literals 1 and 2, so STARTTIME and ENDTIME must
     * keep these values.
     */
    private final int STARTTIME = 1;
    private final int ENDTIME = 2;
    /**
     * Added to the start time as a long to derive the end time, so it must parse as a whole
     * number.
     */
    private String cost_time;//固定工序的时间
    /**
     * Request code for the child screen; onActivityResult matches it. It shares the value 1 with
     * STARTTIME, but the two are never compared with each other.
     */
    private final int ADDGONGDAN = 1;
    private void fecthIntent() {
        Intent intent = getIntent();
        gxxhmbid = intent.getStringExtra("gxxhmbid");
        sfgj = intent.getStringExtra("sfgj");
        jzdid = intent.getStringExtra("jzdid");
        order_name = intent.getStringExtra("order_name");
        gxjc=intent.getStringExtra("gxjc");
        cost_time = intent.getStringExtra("cost_time");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoadUnChenjinTitlleBar(R.layout.activity_xun_huan_gx);
        // The intent must be read first: initData branches on sfgj, and the watchers added in
        // bindListener read gxjc.
        fecthIntent();
        bindViews();
        bindListener();

        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the child screen closes this one, and the starting intent is
        // returned so the caller also sees RESULT_OK. A cancelled child leaves this screen open
        // with its fields intact.
        if (resultCode == RESULT_OK && requestCode == ADDGONGDAN) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();

        }
    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // With sfgj "2", the step needs all four mileage fields plus both times. Any other value
        // checks only the mileage fields.
        if (sfgj.equals("2")) {
            if ((TextUtils.isEmpty(et_start_1.getText()) || TextUtils.isEmpty(et_start_2.getText()) || TextUtils.isEmpty
                    (et_end_1.getText()) || TextUtils.isEmpty(et_end_2.getText())||(expect_start_time==null||expect_end_time==null))) {
                ToastUtils.shortgmsg(context, "里程和时间不能为空");
            } else {
                nextPager();
            }
        } else {
            if (TextUtils.isEmpty(et_start_1.getText()) || TextUtils.isEmpty(et_start_2.getText()) || TextUtils.isEmpty
                    (et_end_1.getText()) || TextUtils.isEmpty(et_end_2.getText())) {
                ToastUtils.shortgmsg(context, "里程不能为空");

            } else {
                nextPager();
            }
        }
    }




    /**
     * Each mileage is the first field times 1000 plus the second field, so 12 and 345.6 give
     * 12345.6. A field that is not a number, such as a lone ".", stops here with a toast.
     */
    private void nextPager() {
        // Both times are put in the extras as they are, which is null when they were never picked
        // on a mileage-only step.
        Intent intent = new Intent(context, MoBanChildDetailActivity.class);
        intent.putExtra("expect_start_time", expect_start_time);
        intent.putExtra("expect_end_time", expect_end_time);
        try {
            intent.putExtra("mileage_start", ""+(Float.parseFloat(et_start_1.getText().toString())*1000+ Float.parseFloat(et_start_2
                    .getText().toString())));
            intent.putExtra("mileage_end", ""+(Float.parseFloat(et_end_1.getText().toString())*1000+Float.parseFloat(et_end_2.getText().toString
                    ())));
            // The order name is the template name with its spaces removed, followed by
            // Util.subMileage applied to the start mileage string. mbmc below keeps the unmodified
            // name.
            intent.putExtra("order_name", order_name.replace(" ", "") + Util.subMileage(""+(Float.parseFloat(et_start_1
                    .getText
                            ().toString())*1000+Float.parseFloat(et_start_2.getText().toString())))
            );
        } catch (NumberFormatException e) {
            ToastUtils.shortgmsg(context, "里程格式不正确");
            // Returning here means the child screen is never opened with a partial set of extras.
            return;
        }
        intent.putExtra("jzdid", jzdid);
        intent.putExtra("gxxhmbid", gxxhmbid);
        // sfgj is held as a String here but passed on as an int.
        intent.putExtra("sfgj", Integer.parseInt(sfgj));
        intent.putExtra("mbmc", order_name);
        startActivityForResult(intent, ADDGONGDAN);
    }




    private void initData() {
        setBaseTitle("里程和时间");
        setRight1Text("下一步");
        setTitleBackColor("#FFFFFF");
        setTilteTextColor("#5a5858");
        setImmersiveTitleBarGone();
        setLeftIcon(R.drawable.arrow_person1);
        setRight1TextColor("#4388e5");
        // Both time labels start hidden with only the pick icons showing; the submit handler swaps
        // them once a time is chosen.
        tv_start_time.setVisibility(View.INVISIBLE);
        tv_end_time.setVisibility(View.INVISIBLE);
        iv_start_time.setVisibility(View.VISIBLE);
        iv_end_time.setVisibility(View.VISIBLE);
        // Values other than "2" or "1" leave the rows as the layout defines them.
        if (sfgj.equals("2")) {
            ll_start_time.setVisibility(View.VISIBLE);
            ll_end_time.setVisibility(View.VISIBLE);
        } else if (sfgj.equals("1")) {
            ll_start_time.setVisibility(View.GONE);
            ll_end_time.setVisibility(View.GONE);
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The label and the icon for each time open the same picker, so a time already shown can
        // be tapped to change it.
        switch (v.getId()) {
            case R.id.tv_start_time:
                showTimePicker(STARTTIME);
                break;
            case R.id.tv_end_time:
                showTimePicker(ENDTIME);
                break;
            case R.id.iv_start_time:
                showTimePicker(STARTTIME);
                break;
            case R.id.iv_end_time:
                showTimePicker(ENDTIME);
                break;
        }
    }

    /**
     * Builds a fresh bottom popup on each call and seeds the picker with the stored time, or the
     * current time if none is stored. Submit writes the choice back, and choosing a start time
     * also recomputes the end time.
     */
    private void showTimePicker(final int type) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        if (type == STARTTIME) {
            if (expect_start_time != null) {
                newTime = expect_start_time;
            } else {
                newTime = TimeTools.createTime(TimeTools.getCurTime());
            }
        } else if (type == ENDTIME) {
            if (expect_end_time != null) {
                newTime = expect_end_time;
            } else {
                newTime = TimeTools.createTime(TimeTools.getCurTime());
            }
        }

        // newTime is in createTime form, so it is converted with the ZI_YMD_HMS pattern before
        // being handed to the picker.
        tpv_base.setTime(TimeTools.parseTime(newTime, TimeTools.ZI_YMD_HMS));
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Every scroll updates newTime, so submit uses the latest value. Cancel leaves
                // newTime changed but does not touch the stored expected times.
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // If newTime is null, the current time is used instead, so a submit always
                    // stores a start time.
                    if (newTime != null) {
                        tv_start_time.setText(TimeTools.parseTime(newTime));
                        expect_start_time = newTime;
                    } else {
                        expect_start_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_start_time.setText(TimeTools.getCurTime());
                    }
                    tv_start_time.setVisibility(View.VISIBLE);
                    iv_start_time.setVisibility(View.GONE);
                    //用上上个时间 + 持续时间 算出结束时间
                    expect_end_time = Long.parseLong(expect_start_time) + Long.parseLong(cost_time) + "";
                    // A start choice overwrites any end time picked earlier. For example, a start
                    // of "1000" with cost_time "500" gives an end of "1500".
                    tv_end_time.setVisibility(View.VISIBLE);
                    iv_end_time.setVisibility(View.GONE);
                    tv_end_time.setText(TimeTools.parseTime(expect_end_time));
                } else if (type == 2) {
                    if (newTime != null) {
                        tv_end_time.setText(TimeTools.parseTime(newTime));
                        expect_end_time = newTime;
                    } else {
                        expect_end_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_end_time.setText(TimeTools.getCurTime());
                    }
                    tv_end_time.setVisibility(View.VISIBLE);
                    iv_end_time.setVisibility(View.GONE);
                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear empties both times, whichever picker is open. With sfgj "2", onRight1Click
                // then refuses to continue until both times are chosen again.
                tv_start_time.setText("");
                tv_end_time.setText("");
                expect_start_time = null;
                expect_end_time = null;
                pw_timepicker.dismiss();

            }
        });
        // Dims the window while the popup is up. The dismiss listener restores full alpha whether
        // the popup closes by submit, cancel, clear or an outside touch.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // Together with setOutsideTouchable, a background drawable lets a touch outside the popup
        // dismiss it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(XunHuanGXActivity.this, 1.0f);

            }
        });
    }

    private void bindListener() {
        // The watchers are attached before initData runs; the four time views send their clicks to
        // onClick.
        addLimit();
        iv_start_time.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        iv_end_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);

    }

    private void bindViews() {
        ll_start_time = (LinearLayout) findViewById(R.id.ll_start_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        iv_start_time = (ImageView) findViewById(R.id.iv_start_time);
        et_start_1 = (EditText) findViewById(R.id.et_start_1);
        et_start_2 = (EditText) findViewById(R.id.et_start_2);
        ll_end_time = (LinearLayout) findViewById(R.id.ll_end_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        iv_end_time = (ImageView) findViewById(R.id.iv_end_time);
        et_end_1 = (EditText) findViewById(R.id.et_end_1);
        et_end_2 = (EditText) findViewById(R.id.et_end_2);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    private String gxxhmbid;
    private String sfgj;
    private String jzdid;
    private String order_name;
    private String gxjc;

    //控制联动监听的值
    private boolean canlistener = true;
    /**
     * Edits to either start field recompute both end fields. et_start_2 and et_end_2 accept at
     * most three digits without a point, or one digit after it. canlistener is cleared just before
     * the program writes et_end_2, so that watcher skips its checks for that one change and then
     * sets the flag again.
     */
    public void addLimit() {

        et_end_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (canlistener) {
                    // A lone "." typed as the first character is erased.
                    if (start == 0 && s.toString().equals(".") && count == 1) {
                        et_end_2.setText("");
                        return;
                    } else if (s.length() >= 4 && count != 0) {
                        if (s.toString().contains(".")) {
                            String[] text = s.toString().split("\\.");
                            if (text.length >= 2) {
                                if (text[1].length() > 1) {
                                    et_end_2.setText(s.subSequence(0, s.toString()
                                            .length() - 1));
                                    et_end_2.setSelection(s.toString().length() - 1);
                                }
                            }
                        } else {
                            et_end_2.setText(s.subSequence(0, s.toString()
                                    .length() - 1));
                            et_end_2.setSelection(s.toString().length() - 1);
                        }
                    }
                } else {
                    // The computed value written by the start watchers lands here: it is left
                    // untrimmed, and the flag is reset so the next edit is checked again.
                    canlistener = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_start_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies the same rules as et_end_2 without the flag, because the program never
                // writes this field.
                if (start == 0 && s.toString().equals(".") && count == 1) {

                    et_start_2.setText("");
                    return;
                } else if (s.length() >= 4 && count != 0) {
                    if (s.toString().contains(".")) {
                        String[] text = s.toString().split("\\.");
                        if (text.length >= 2) {
                            if (text[1].length() > 1) {
                                et_start_2.setText(s.subSequence(0, s
                                        .toString().length() - 1));
                                et_start_2.setSelection(s.toString().length() - 1);
                            }
                        }
                    } else {
                        et_start_2.setText(s.subSequence(0, s
                                .toString().length() - 1));
                        et_start_2.setSelection(s.toString().length() - 1);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the fields rather than s, so it sees the text after any trim made in
                // onTextChanged. An empty field counts as 0; text that is not yet a number leaves
                // the end fields as they are.
                double startLC1 =0,startLC2=0;
                try {
                    if (!TextUtils.isEmpty(et_start_1.getText())) {
                        startLC1 = Double.parseDouble(et_start_1.getText().toString())*1000;
                    }
                    if (!TextUtils.isEmpty(et_start_2.getText())) {
                        startLC2 = Double.parseDouble(et_start_2.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    return;
                }
                // For example, "12" and "345.6" with gxjc "50" give 12000 + 345.6 + 50 = 12395.6.
                // That splits into endLC1 12 and endLC2 395.6.
                Double endLC = add(startLC1, startLC2,Double.parseDouble(gxjc));
                Double same =0.0;
                // The int cast drops the fraction, giving the part above the thousands.
                int endLC1 =(int)(endLC/1000);
                Double endLC2 = sub(endLC,mul(endLC1,1000));
                UtilLog.e("tag",endLC+"--"+endLC1+"--"+endLC2+"--"+endLC1*1000+"--"+mul(endLC1,1000));

                // Above 99999.9 only a toast is shown, and the end fields keep their previous
                // values.
                if (endLC > 99999.9) {
                    ToastUtils.shortgmsg(context, "里程数超限制");
                } else {
                    et_end_1.setText(endLC1 + "");
                    // The flag must be cleared before setting et_end_2 so its watcher does not
                    // trim the computed value. et_end_1 has no watcher.
                    canlistener=false;
                    et_end_2.setText(endLC2+"");
                }
            }
        });
        // Repeats the et_start_2 computation so that editing either half of the start mileage
        // refreshes the end.
        et_start_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                double startLC1 =0,startLC2=0;
                try {
                    if (!TextUtils.isEmpty(et_start_1.getText())) {
                        startLC1 = Double.parseDouble(et_start_1.getText().toString())*1000;
                    }
                    if (!TextUtils.isEmpty(et_start_2.getText())) {
                        startLC2 = Double.parseDouble(et_start_2.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    return;
                }
                Double endLC = add(startLC1,startLC2,Double.parseDouble(gxjc));
                Double same =0.0;
                int endLC1 =(int)(endLC/1000);
                Double endLC2 = sub(endLC,mul(endLC1,1000));
                if (endLC > 99999.9) {
                    ToastUtils.shortgmsg(context, "里程数超限制");
                } else {
                    et_end_1.setText(endLC1 + "");
                    canlistener=false;
                    et_end_2.setText(endLC2+"");
                }
            }
        });


    }

    /**
     * 提供（相对）精确的加法运算。
     * @param v1 被加数
     * @param v2 加数
     * @param v3 加数
     * @return 三个参数的和
     */

    public static double add(double v1, double v2, double v3) {
        // Going through Double.toString gives BigDecimal the short decimal form of each value. So
        // 0.1 + 0.2 returns 0.3 rather than the 0.30000000000000004 of plain double addition.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        BigDecimal b3 = new BigDecimal(Double.toString(v3));
        return b1.add(b2).add(b3).doubleValue();
    }


    /**

     * 提供（相对）精确的乘法运算。

     * @param v1
     *            被乘数
     * @param v2
     *            乘数
     * @return 两个参数的积
     */

    public static double mul(double v1, double v2) {

        // Uses the same decimal conversion as add; it is used to turn the thousands part back into
        // a value, e.g. 12 becomes 12000.0.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));

        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.multiply(b2).doubleValue();

    }
    /**
     * Uses the same decimal conversion: 12395.6 minus 12000.0 gives 395.6 with no binary leftover
     * digits for et_end_2.
     */
    public static double sub(double v1, double v2) {

        BigDecimal b1 = new BigDecimal(Double.toString(v1));

        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.subtract(b2).doubleValue();

    }


}
