/*
 * Search screen that gathers a name and a start and end date and returns them to the caller as a
 * SearchBaseBean extra with RESULT_OK; it makes no server request. Each date label opens
 * showTimeLoop, a bottom popup with a TimePickerView whose changes are tracked in newTime.
 * Confirming writes a BAR_YMD-formatted date into the label and the raw value into date_left or
 * date_right. The search button builds the bean from whichever of the three fields are filled and
 * shows a toast if none are.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.SearchBaseBean;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

public class SearchInChildFragmentTwoTabTwoActivity extends BaseActivity {


    private EditText et_name;
    private LinearLayout ll_search;
    private TextView tv_search;


    /**
     * Passed as state to showTimeLoop to choose whether the confirm writes the start or the end
     * date.
     */
    private final int START_TIME=1;
    private final int END_TIME=2;
    private TextView tv_time_left;
    private TextView tv_time_right;
    /**
     * Raw values from TimeTools.createTime; the labels only show them reformatted, and only these
     * raw values go into the bean.
     */
    private String date_left;
    private String date_right;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.search_in_child_fragment_two_tab_two_activity);
        setBaseTitle("搜索");
        bindViews();
        bindListener();
    }

    /**
     * 按钮监听
     */
    private void bindListener() {
        // 搜索：回传查询条件
        tv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean canSearch=false;
                // A fresh bean per click, so a result holds only the criteria that are filled at
                // that moment.
                SearchBaseBean bean=new SearchBaseBean();
                if (!TextUtils.isEmpty(et_name.getText())) {
                    bean.name = et_name.getText().toString();
                    canSearch=true;
                }
                // Checking the label works because the confirm handler sets the label and
                // date_left in the same step.
                if (!TextUtils.isEmpty(tv_time_left.getText())) {
                    bean.time_start = date_left;
                    canSearch=true;
                }
                if (!TextUtils.isEmpty(tv_time_right.getText())) {
                    bean.time_end = date_right;
                    canSearch=true;

                }
                if (canSearch){
                    Intent intent=new Intent();
                    intent.putExtra("SearchBaseBean",bean);
                    setResult(Activity.RESULT_OK,intent);
                    finish();


                }else {
                    ToastUtils.shortgmsg(context,"请输入至少一条查询条件");
                }







            }
        });
        //起始时间
        tv_time_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 3 is the value the confirm handler acts on; with any other value the picker
                // would close without writing a date.
                showTimeLoop(3,START_TIME);

            }
        });
        tv_time_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeLoop(3,END_TIME);


            }
        });

    }

    private void bindViews() {
        et_name = (EditText) findViewById(R.id.et_name);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        tv_time_right = (TextView) findViewById(R.id.tv_time_right);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
    }


    /**
     * Last time reported by the picker. It is cleared each time a popup opens.
     */
    private String newTime;
    /**
     * 从底部弹出时间选择器,加载选择好的时间到对应TextView上
     */
    private String showTimeLoop(final int type, final int state) {
        // Cleared so that confirming without moving the wheel uses the current time, not a value
        // left from a previous popup.
        newTime = null;
        PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context,
                R.layout.pw_show_time_picker, null);
        final TimePickerView tpv_base = (TimePickerView) view
                .findViewById(R.id.tpv_base);

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);// 取消
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);// 确定

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // Both wheel values and the fallback go through createTime, so date_left and
                // date_right always have one form.
                newTime = TimeTools.createTime(time);
            }
        });
        // 点击确定监听
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 3) {
                    // No change since opening means the initial position was accepted, and it is
                    // taken as the current time.
                    if (newTime == null && newTime == null) {
                        newTime = TimeTools.createTime(TimeTools.getCurTime());
                    }
                    if (state == START_TIME) {
                        tv_time_left.setText(TimeTools
                                .parseTime(newTime, TimeTools.BAR_YMD));
                        date_left=newTime;
                    } else {
                        tv_time_right.setText(TimeTools
                                .parseTime(newTime, TimeTools.BAR_YMD));
                        date_right=newTime;

                    }

                }
                // Triggers the dismiss listener, which undoes the dimming.
                pw_timepicker.dismiss();
            }
        });
        // 点击取消监听
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // Dims the screen to 0.7 while open; the dismiss listener restores 1 after cancel,
        // confirm, back or an outside touch.
        Util.setScreenAlpha(SearchInChildFragmentTwoTabTwoActivity.this, 0.7f);
        pw_timepicker.setContentView(view);
        // The background lets touches outside the popup close it on older Android versions.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());

        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Shown at the bottom centre; ll_search only supplies the window token.
        pw_timepicker.showAtLocation(ll_search,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(
                        SearchInChildFragmentTwoTabTwoActivity.this, 1f);

            }
        });


        return "";
    }






}
