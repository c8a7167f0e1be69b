/*
 * Builds a filter form for hidden-trouble records and passes the chosen criteria to
 * HiddenTroubleResultActivity as intent extras. Clicking the tab-like TextViews sets the string
 * fields time_type and is_danger, and selectedTimeType and selectedHiddenTrouble move the selected
 * state to match. showTimePicker fills start_time and end_time from a bottom PopupWindow. Danger
 * types come back from JtSafetyDangerTypesActivity through onActivityResult, are de-duplicated by
 * id, and are shown as removable chips in cfl_hidden_trouble, which stays index-aligned with the
 * types list. The title bar's reset action puts every filter back to the defaults that initData
 * and the field initializers set.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.bean.GetjtSafetyDangerTypes;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CoustomFlowLayout;
import com.mellania.ejianli.view.TimePickerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索隐患
 */
public class SearchHiddenTroubleActivity extends BaseActivity {
    /**
     * Keys passed to showTimePicker so its submit handler knows whether to fill start_time or
     * end_time.
     */
    private final int STARTTIME = 1;
    private final int ENDTIME = 2;

    /**
     * Request codes for startActivityForResult; onActivityResult branches on them.
     */
    private final int TO_ADD_TYPE = 3;
    private final int TO_UNIT = 4;
    private TextView tv_create_time;
    private TextView tv_reply_time;
    private TextView tv_output_time;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private EditText et_unit_name;
    private EditText et_key_desc;
    private TextView tv_all;
    private TextView tv_hidden_trouble;
    private TextView tv_no_hidden_trouble;
    private ImageView tv_add_hidden_trouble;
    private TextView tv_search;
    private LinearLayout ll_content;
    private CoustomFlowLayout cfl_hidden_trouble;
    private TextView tv_review_time;
    /**
     * Selected danger types. Entry i matches child view i of cfl_hidden_trouble, and the chip
     * delete handler and resstData rely on that when they remove by index.
     */
    private List<GetjtSafetyDangerTypes.TypeInfo> types = new ArrayList<>();
    /**
     * Which time field the date range applies to, sent as the time_type extra. "1" is the
     * create-time default set here and by resstData; the other time buttons set "3", "4" or "5".
     */
    private String time_type = "1";
    /**
     * Scratch list rebuilt from types on each search, so the extra carries only the ids.
     */
    private List<String> danger_types = new ArrayList<String>();
    /**
     * Both bounds hold values built by TimeTools.createTime; null means no bound, and the extra is
     * then left out.
     */
    private String start_time;
    private String end_time;
    /**
     * null means all records, while the two status buttons set "1" or "2"; null leaves out the
     * is_danger extra.
     */
    private String is_danger;
    /**
     * Time the picker last reported. It is set to the current time each time the picker opens, so
     * submitting without scrolling uses now.
     */
    private String temporary_time = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_search_hidden_trouble);

        // Order matters: views must be bound before listeners are attached and before initData
        // marks the default buttons as selected.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }


    /**
     * 设置初始数据
     */
    private void initData() {
        // Matches the field defaults, time_type "1" and is_danger null.
        tv_create_time.setSelected(true);
        tv_all.setSelected(true);
        setBaseTitle("搜索");
        setRight1Text("重置");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The right title action, labelled 重置, clears every filter.
        resstData();
    }

    /**
     * 重置数据
     */
    private void resstData() {
        start_time = null;
        end_time = null;
        time_type = "1";
        is_danger = null;

        tv_start_time.setText(null);
        tv_end_time.setText(null);
        selectedTimeType(tv_create_time);
        selectedHiddenTrouble(tv_all);

        et_unit_name.setText(null);
        et_key_desc.setText(null);
        // Removes from the end so each index j stays valid in both the list and the flow layout,
        // which hold the same number of items.
        for (int j = types.size() - 1; j >= 0; j--) {
            types.remove(j);
            cfl_hidden_trouble.removeViewAt(j);
        }
        cfl_hidden_trouble.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; data is read only when resultCode is RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_ADD_TYPE) {
                // Keeps only returned types whose safety_danger_type_id is not already in types,
                // so picking the same type twice gives one chip. For example, if types holds ids A
                // and B and the picker returns B and C, repeadNum is 1 for B and 0 for C, so only
                // C is added.
                final List<GetjtSafetyDangerTypes.TypeInfo> returntypes = (List<GetjtSafetyDangerTypes.TypeInfo>) data.getSerializableExtra("types");
                List<GetjtSafetyDangerTypes.TypeInfo> needtypes = new ArrayList<GetjtSafetyDangerTypes.TypeInfo>();
                for (int i = 0; i < returntypes.size(); i++) {
                    int repeadNum = 0;
                    for (int j = 0; j < types.size(); j++) {
                        if (returntypes.get(i).safety_danger_type_id.equals(types.get(j).safety_danger_type_id)) {
                            repeadNum++;
                        }
                    }
                    if (repeadNum == 0) {
                        needtypes.add(returntypes.get(i));
                    }
                }
                if (needtypes != null && needtypes.size() > 0) {
                    UtilLog.e("tag", JsonUtils.toJSonStr(needtypes));
                    cfl_hidden_trouble.setVisibility(View.VISIBLE);
                    for (int i = 0; i < needtypes.size(); i++) {
                        types.add(needtypes.get(i));
                        final View view = View.inflate(context, R.layout.item_hidden_trouble_type, null);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
                        tv_name.setText(needtypes.get(i).type_name);
                        // The tag is the chip's index at insertion. That is the child count before
                        // addView, which equals its position in types because both grow together.
                        view.setTag((cfl_hidden_trouble.getChildCount()));
                        iv_delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the list entry and the child at the same tagged index,
                                // then renumbers the tags of the remaining children so later
                                // deletes hit the right slot. For example, with chips 0, 1 and 2,
                                // deleting 1 leaves the old chip 2 at index 1, and its tag becomes
                                // 1.
                                types.remove((int) view.getTag());
                                if (types.size() == 0) {
                                    cfl_hidden_trouble.setVisibility(View.GONE);
                                } else {
                                    cfl_hidden_trouble.setVisibility(View.VISIBLE);
                                }
                                cfl_hidden_trouble.removeViewAt((int) view.getTag());
                                for (int j = 0; j < types.size(); j++) {
                                    cfl_hidden_trouble.getChildAt(j).setTag(j);//集合根据索引值重新排序
                                }
                            }
                        });
                        cfl_hidden_trouble.addView(view);
                    }
                } else if (types != null && types.size() > 0) {
                    cfl_hidden_trouble.setVisibility(View.VISIBLE);
                } else {
                    cfl_hidden_trouble.setVisibility(View.INVISIBLE);
                }
            } else if (requestCode == TO_UNIT) {
                List<GetUnitsByType.Unit> units = new ArrayList<>();
                List<GetUnitsByType.Unit> reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
                // Only the first returned unit's name is shown.
                et_unit_name.setText(reunits.get(0).name);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first; the switch then handles the views registered in
        // bindListener.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start_time:
                showTimePicker(STARTTIME);
                break;
            case R.id.tv_end_time:
                showTimePicker(ENDTIME);
                break;
            case R.id.tv_all:
                //所有隐患
                is_danger = null;
                selectedHiddenTrouble(tv_all);
                break;

            case R.id.tv_search:
                //跳转至搜索结果界面
                Intent search = new Intent(context, HiddenTroubleResultActivity.class);
                // Each criterion becomes an extra only when it is set, so the result screen finds
                // no key for an unused filter.
                if (time_type != null) {
                    search.putExtra("time_type", time_type);
                }
                if (start_time != null) {
                    search.putExtra("start_time", start_time);
                }
                if (end_time != null) {
                    search.putExtra("end_time", end_time);
                }
                if (!StringUtil.isNullOrEmpty(et_unit_name.getText().toString())) {
                    search.putExtra("unit_name", et_unit_name.getText().toString());
                }
                if (!StringUtil.isNullOrEmpty(et_key_desc.getText().toString())) {
                    search.putExtra("Keyword", et_key_desc.getText().toString());
                }
                // Cleared before refilling so ids from an earlier search do not pile up.
                danger_types.clear();
                if (types != null) {
                    for (int i = 0; i < types.size(); i++) {
                        danger_types.add(types.get(i).safety_danger_type_id);
                    }
                }
                if (danger_types != null && danger_types.size() > 0) {
                    // The ArrayList is cast to Serializable so it goes through putExtra as one
                    // value.
                    search.putExtra("danger_types", (Serializable) danger_types);
                }
                if (is_danger != null) {
                    search.putExtra("is_danger", is_danger);
                }
                startActivity(search);
                break;
            case R.id.tv_hidden_trouble:
                //隐患
                is_danger = "1";
                selectedHiddenTrouble(tv_hidden_trouble);
                break;
            case R.id.tv_no_hidden_trouble:
                //非隐患
                is_danger = "2";
                selectedHiddenTrouble(tv_no_hidden_trouble);
                break;
            case R.id.tv_reply_time:
                //回复时间
                time_type = "3";
                selectedTimeType(tv_reply_time);
                break;
            case R.id.tv_review_time:
                //复查时间
                time_type = "4";
                selectedTimeType(tv_review_time);
                break;
            case R.id.tv_output_time:
                //开具时间
                time_type = "5";
                selectedTimeType(tv_output_time);
                break;
            case R.id.tv_create_time:
                // 创建时间
                time_type = "1";
                selectedTimeType(tv_create_time);
                break;
            case R.id.tv_add_hidden_trouble:
                // Opens the type picker in multi-select mode; the chosen types come back through
                // onActivityResult under TO_ADD_TYPE.
                Intent intent = new Intent(context, JtSafetyDangerTypesActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("isSingle", false);
                startActivityForResult(intent, TO_ADD_TYPE);
                break;
        }
    }

    /**
     * 隐患状态筛选
     *
     * @param tv_hidden_trouble_type
     */
    private void selectedHiddenTrouble(TextView tv_hidden_trouble_type) {
        // All three status buttons are cleared before the given one is set, so exactly one stays
        // selected.
        tv_all.setSelected(false);
        tv_hidden_trouble.setSelected(false);
        tv_no_hidden_trouble.setSelected(false);
        tv_hidden_trouble_type.setSelected(true);
    }

    /**
     * 时间类型筛选
     *
     * @param tv
     */
    private void selectedTimeType(TextView tv) {
        // Same single-selection rule for the four time-type buttons.
        tv_create_time.setSelected(false);
        tv_reply_time.setSelected(false);
        tv_review_time.setSelected(false);
        tv_output_time.setSelected(false);
        tv.setSelected(true);
    }

    /**
     * 绑定监听器
     */
    private void bindListener() {
        // The activity is the listener for each of these views, and onClick dispatches by view id.
        tv_create_time.setOnClickListener(this);
        tv_reply_time.setOnClickListener(this);
        tv_output_time.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_hidden_trouble.setOnClickListener(this);
        tv_no_hidden_trouble.setOnClickListener(this);
        tv_add_hidden_trouble.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        tv_review_time.setOnClickListener(this);
        et_unit_name.setOnClickListener(this);
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        // Each id must exist in activity_search_hidden_trouble, or the field stays null and the
        // later setOnClickListener call fails.
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
        tv_output_time = (TextView) findViewById(R.id.tv_output_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        et_unit_name = (EditText) findViewById(R.id.et_unit_name);
        et_key_desc = (EditText) findViewById(R.id.et_key_desc);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_hidden_trouble = (TextView) findViewById(R.id.tv_hidden_trouble);
        tv_no_hidden_trouble = (TextView) findViewById(R.id.tv_no_hidden_trouble);
        tv_add_hidden_trouble = (ImageView) findViewById(R.id.tv_add_hidden_trouble);
        cfl_hidden_trouble = (CoustomFlowLayout) findViewById(R.id.cfl_hidden_trouble);
        tv_search = (TextView) findViewById(R.id.tv_search);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_review_time = (TextView) findViewById(R.id.tv_review_time);
    }

    /**
     * 接受意图参数
     */
    private void fetchIntent() {
    }

    /**
     * 时间选择器
     *
     * @param type
     */
    private void showTimePicker(final int type) {
        // Seeds the pending value with the current time, so the picker is never left holding a
        // value from a previous opening.
        temporary_time = TimeTools.createTime(TimeTools.getCurTime());
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        // Each change in the picker overwrites temporary_time with the createTime-formatted value.
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                temporary_time = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit writes the pending time to whichever bound opened the picker and shows it
                // in TimeTools.ZI_YMD form, while the stored value keeps the createTime form that
                // is sent with the search.
                if (type == STARTTIME) {
                    if (temporary_time != null) {
                        start_time = temporary_time;
                        tv_start_time.setText(TimeTools.parseTime(start_time, TimeTools.ZI_YMD));
                    }
                } else if (type == ENDTIME) {
                    if (temporary_time != null) {
                        end_time = temporary_time;
                        tv_end_time.setText(TimeTools.parseTime(end_time, TimeTools.ZI_YMD));
                    }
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

        // Clear empties both bounds at once, whichever field opened the picker.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_start_time.setText("");
                tv_end_time.setText("");
                start_time = null;
                end_time = null;
                pw_timepicker.dismiss();
            }
        });

        // Dims the window behind the popup; the dismiss listener below sets the alpha back to 1.0f
        // after submit, cancel, clear or an outside touch.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup dismiss it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored to ll_content at the bottom, centred horizontally, with an x offset of -20.
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SearchHiddenTroubleActivity.this, 1.0f);
            }
        });
    }
}
