/*
 * Collects optional search filters (start and end date, construction unit, file name, key
 * description) and hands them to FileLookActivity as intent extras. onCreate reads the launching
 * intent, binds views and listeners, then sets the title and a reset action. Dates come from a
 * bottom popup time picker that writes the chosen value into startTime or endTime. The unit comes
 * back from MyConstrctionUnitsActivity through onActivityResult. The fields startTime, endTime,
 * unit_id and node_id are shared between these paths and searchFile, which forwards only the ones
 * that are set.
 */
package com.mellania.ejianli.ui.jintai.fileview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchFileActivity extends BaseActivity {

    /**
     * Picker codes passed to showTimePicker; TO_UNIT is the request code that onActivityResult
     * matches for the unit chooser.
     */
    private final int STARTTIME = 1;
    private final int ENDTIME = 2;
    private final int TO_UNIT = 3;

    private TextView tv_start_time; // 开始时间
    private TextView tv_end_time; // 结束时间
    private EditText et_unit_name; // 上传建设单位
    private EditText et_file_name; // 文件名称
    private EditText et_key_desc; // 关键描述
    private TextView tv_search; // 搜索

    private String node_id; // 节点id

    /**
     * Hold the value produced by TimeTools.createTime, while the text views show the same time
     * reformatted with ZI_YMD; null means no bound on that side.
     */
    private String startTime; // 开始时间
    private String endTime; // 结束时间
    /**
     * Set only from the unit chooser result, never from typing, so the unit field's text and this
     * id stay in step.
     */
    private String unit_id; // 单位id
    /**
     * Holds the value under the picker while a popup is open; it is copied to startTime or endTime
     * only when the user confirms.
     */
    private String temporary_time = null;
    private LinearLayout ll_content;

    /**
     * Read from the launching intent, 0 if absent, and passed through unchanged to
     * FileLookActivity.
     */
    private int pagetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_search_file);

        // Must run before anything that depends on node_id or pagetype; bindViews must run before
        // bindListener, which uses the bound views.
        fetchIntent();

        bindViews();

        bindListener();

        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TO_UNIT) {
                // 返回单位
                List<GetUnitsByType.Unit> retunits = new ArrayList<>();
                // Only the first unit of the returned list is used, matching the single-select
                // flag sent when the chooser was opened.
                List<GetUnitsByType.Unit> reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
                unit_id = reunits.get(0).unit_id;
                et_unit_name.setText(reunits.get(0).name);
            }
        }
    }

    private void initData() {
        setBaseTitle("搜索");
        setRight1Text("重置");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        resetData();
    }

    /**
     * 置空所有数据
     */
    private void resetData() {
        startTime = null;
        endTime = null;
        // Also drops the node id received at launch, so a search after a reset no longer carries
        // node_id.
        node_id = null;
        unit_id = null;
        tv_start_time.setText(null);
        tv_end_time.setText(null);
        et_unit_name.setText(null);
        et_file_name.setText(null);
        et_key_desc.setText(null);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // 开始时间
            case R.id.tv_start_time:
                showTimePicker(STARTTIME);
                break;
            // 结束时间
            case R.id.tv_end_time:
                showTimePicker(ENDTIME);
                break;
            // 搜索
            case R.id.tv_search:
                searchFile();
                break;
            // 建设单位
            case R.id.et_unit_name:
                // The unit field acts as a button: "-1" is passed as the type and isSingle as
                // true, and the picked unit returns through onActivityResult with request code
                // TO_UNIT.
                Intent intent1 = new Intent(context, MyConstrctionUnitsActivity.class);
                intent1.putExtra("type", "-1");
                intent1.putExtra("isSingle", true);
                startActivityForResult(intent1, TO_UNIT);
                break;

            default:
                break;
        }
    }

    /**
     * 搜索
     */
    private void searchFile() {
        Intent intent = new Intent(context, FileLookActivity.class);

        // Each filter is added only when set or non-empty, so FileLookActivity sees an absent
        // extra rather than an empty value; for example, typing only a file name gives an intent
        // with just fileName and pagetype.
        if (startTime != null) {
            intent.putExtra("startTime", startTime);
        }
        if (endTime != null) {
            intent.putExtra("endTime", endTime);
        }
        if (!StringUtil.isNullOrEmpty(et_file_name.getText().toString())) {
            intent.putExtra("fileName", et_file_name.getText().toString());
        }
        if (!StringUtil.isNullOrEmpty(et_key_desc.getText().toString())) {
            intent.putExtra("summary", et_key_desc.getText().toString());
        }
        if (unit_id != null) {
            intent.putExtra("unit_id", unit_id);
        }
        if (node_id != null) {
            intent.putExtra("node_id", node_id);
        }
        intent.putExtra("pagetype",pagetype);
        startActivity(intent);
    }

    /**
     * 显示时间选择器
     *
     * @param pickerType 区分是开始时间还是结束时间，STARTTIME：开始时间 ENDTIME：结束时间
     */
    private void showTimePicker(final int pickerType) {
        // Seeded with the current time so that confirming without scrolling the picker selects
        // now.
        temporary_time = TimeTools.createTime(TimeTools.getCurTime());

        // 创建PopupWindow
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // 创建PopupWindow的视图
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        // 获得控件
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        // 给时间控件增加事件
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                temporary_time = TimeTools.createTime(time);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            // 确认
            public void onClick(View v) {
                // The picker type given when the popup opened decides which bound is written; the
                // text view shows the stored value reformatted to ZI_YMD.
                if (pickerType == STARTTIME) {
                    // 开始时间
                    if (temporary_time != null) {
                        startTime = temporary_time;
                        tv_start_time.setText(TimeTools.parseTime(startTime, TimeTools.ZI_YMD));
                    }
                } else if (pickerType == ENDTIME) {
                    // 结束时间
                    if (temporary_time != null) {
                        endTime = temporary_time;
                        tv_end_time.setText(TimeTools.parseTime(endTime, TimeTools.ZI_YMD));
                    }
                }

                pw_timepicker.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            // 取消
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        // Clears both bounds, whichever picker type opened the popup.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            // 清除
            public void onClick(View v) {
                tv_start_time.setText("");
                tv_end_time.setText("");
                startTime = null;
                endTime = null;
                pw_timepicker.dismiss();
            }
        });

        // 设置背景颜色变暗
        Util.setScreenAlpha(SearchFileActivity.this, 0.7f);

        // 加载PopupWindow的视图
        pw_timepicker.setContentView(view);
        // 设置背景
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        // 触摸其他地方pw_timepicker会消失
        pw_timepicker.setFocusable(true);
        // 触摸其他地方pw_timepicker会消失
        pw_timepicker.setOutsideTouchable(true);

        // 设置PopupWindow进出时候的动画效果
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);

        // 在父控件的底部居中显示
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);

        // 消失时恢复成原来的背景
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Restores full opacity after the dimming applied before showing, however the popup
            // closes: confirm, cancel, clear or an outside touch.
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SearchFileActivity.this, 1f);
            }
        });
    }

    /**
     * 监听view
     */
    private void bindListener() {
        // All four views route to this activity's onClick, which dispatches on view id.
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        et_unit_name.setOnClickListener(this);
    }

    /**
     * 绑定view
     */
    private void bindViews() {
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        et_unit_name = (EditText) findViewById(R.id.et_unit_name);
        et_file_name = (EditText) findViewById(R.id.et_file_name);
        et_key_desc = (EditText) findViewById(R.id.et_key_desc);
        tv_search = (TextView) findViewById(R.id.tv_search);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
    }

    /**
     * 接收传值
     */
    private void fetchIntent() {
        pagetype = getIntent().getIntExtra("pagetype",0);

        // node_id stays null when the extra is missing, and searchFile then omits it.
        node_id = getIntent().getStringExtra("node_id");
    }
}
