/*
 * Collects meeting search filters and opens SearchMeetResultActivity with them. fetchIntent reads
 * meeting_belong and confirmed first, because bindViews and initData both depend on
 * meeting_belong. initData then sets the default meeting type and query and marks their icons
 * selected. Taps on the type and query icons update the type and query codes and keep exactly one
 * icon selected in each group, while the time popup writes start_time and end_time. On search, the
 * chosen codes, title, times and the passed-through confirmed value become Intent extras.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

/**
 * 搜索会议
 */
public class SearchMeetActivity extends com.mellania.ejianli.ui.BaseActivity {

    private ImageView iv_symposium_meet;
    private ImageView iv_other_meet;
    private ImageView iv_project_meet;
    private ImageView iv_discuss_meet;
    private ImageView iv_supervision_meet;
    /**
     * Meeting type codes, stored in type and sent as the "type" extra.
     */
    private final int SUPERVISION_MEET = 1;
    private final int SYMPOSIUM_MEET = 2;
    private final int PROJECT_MEET = 3;
    private final int DISCUSS_MEET = 4;
    private final int OTHER_MEET = 5;
    private ImageView iv_all_type;
    private ImageView iv_i_start;
    private ImageView iv_i_organized;
    private ImageView iv_i_involved;
    /**
     * Query codes for the initiator filter, stored in query and sent as the "query" extra.
     */
    private final int ALL_TYPE = 1;
    private final int I_START = 2;
    private final int I_ORGANIZED = 3;
    private final int I_INVOLVED = 4;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private RelativeLayout rl_start_search;
    private EditText et_meet_name;
    /**
     * Taken from the launching Intent and forwarded unchanged. It is null when absent, and then it
     * is not sent.
     */
    private String confirmed;
    /**
     * Both are 0 until initData assigns a code, and every later assignment is a non-zero code.
     */
    private int type;
    private int query;
    private String start_time;
    private String end_time;
    private LinearLayout ll_search_meet;
    /**
     * Passed to showTimePicker to tell the start picker from the end picker.
     */
    private final int START_TIME = 1;
    private final int END_TIME = 2;
    private final int EXPECT_TIME = 3;
    /**
     * Shared by both pickers. It is reset to null each time a popup opens and set by the picker's
     * change listener.
     */
    private String newTime;
    /**
     * Read from the Intent with a default of 0. The value 1 changes the default type to symposium
     * and hides the supervision and discuss icons.
     */
    private int meeting_belong = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fetchIntent must come before bindViews and initData because both branch on
        // meeting_belong. bindViews must come before bindListener and initData, which use the
        // bound views.
        setViewTitleAndLoad(R.layout.activity_search_meet);
        setBaseTitle("搜索");
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    private void initData() {
        // Example: when launched with meeting_belong 1, the defaults are type SYMPOSIUM_MEET (2)
        // and query ALL_TYPE (1). With any other value, the type defaults to PROJECT_MEET (3).
        query = ALL_TYPE;
        if (meeting_belong == 1) {

            iv_symposium_meet.setSelected(true);
            type = SYMPOSIUM_MEET;

        } else {

            iv_project_meet.setSelected(true);
            type = PROJECT_MEET;

        }
        iv_all_type.setSelected(true);

    }

    private void bindListener() {

        iv_symposium_meet.setOnClickListener(this);
        iv_other_meet.setOnClickListener(this);
        iv_project_meet.setOnClickListener(this);
        iv_discuss_meet.setOnClickListener(this);
        iv_supervision_meet.setOnClickListener(this);
        iv_all_type.setOnClickListener(this);
        iv_i_start.setOnClickListener(this);
        iv_i_organized.setOnClickListener(this);
        iv_i_involved.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        rl_start_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One click handler serves every view registered in bindListener. Taps on other ids fall
        // to default and do nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start_time://点击开始时间

                showTimePicker(START_TIME);

                break;

            case R.id.tv_end_time://点击结束时间

                showTimePicker(END_TIME);

                break;

            case R.id.rl_start_search://点击开始搜索

                // meeting_belong is always sent, even when it is 0. For example, with
                // PROJECT_MEET, query I_START, title "weekly" and only a start time picked, the
                // extras are meeting_belong, type 3, query 2, title and start_time, plus confirmed
                // if one was passed in.
                Intent intent = new Intent(context, SearchMeetResultActivity.class);
                intent.putExtra("meeting_belong", meeting_belong);
                if (type != 0) {
                    intent.putExtra("type", type);
                }
                if (query != 0) {
                    intent.putExtra("query", query);
                }
                // The title is sent as typed, without trimming.
                if (!StringUtil.isNullOrEmpty(et_meet_name.getText().toString())) {
                    intent.putExtra("title", et_meet_name.getText().toString());
                }
                if (!StringUtil.isNullOrEmpty(start_time)) {//开始时间
                    intent.putExtra("start_time", start_time);
                }
                // The end time travels under the key confirmed_time, not end_time.
                if (!StringUtil.isNullOrEmpty(end_time)) {

                    intent.putExtra("confirmed_time", end_time);
                }

                if (confirmed != null) {
                    intent.putExtra("confirmed", confirmed);
                }
                startActivity(intent);

                break;
            case R.id.iv_project_meet:
                // The code is stored before the icons are updated, because chooseType only changes
                // selection state.
                type = PROJECT_MEET;
                chooseType(iv_project_meet);

                break;
            case R.id.iv_supervision_meet:
                type = SUPERVISION_MEET;
                chooseType(iv_supervision_meet);
                break;
            case R.id.iv_symposium_meet:

                type = SYMPOSIUM_MEET;
                chooseType(iv_symposium_meet);

                break;

            case R.id.iv_discuss_meet:

                type = DISCUSS_MEET;
                chooseType(iv_discuss_meet);

                break;

            case R.id.iv_other_meet:

                type = OTHER_MEET;
                chooseType(iv_other_meet);
                break;
            case R.id.iv_all_type:

                query = ALL_TYPE;
                chooseQuery(iv_all_type);
                break;
            case R.id.iv_i_start:

                query = I_START;
                chooseQuery(iv_i_start);

                break;
            case R.id.iv_i_organized:

                query = I_ORGANIZED;
                chooseQuery(iv_i_organized);
                break;
            case R.id.iv_i_involved:

                query = I_INVOLVED;
                chooseQuery(iv_i_involved);
                break;
            default:
                break;
        }
    }

    /**
     * 选择会议类型
     *
     * @param image
     */
    private void chooseType(ImageView image) {

        // Clears all five type icons, then selects the given one, so exactly one appears selected.
        iv_symposium_meet.setSelected(false);
        iv_other_meet.setSelected(false);
        iv_project_meet.setSelected(false);
        iv_discuss_meet.setSelected(false);
        iv_supervision_meet.setSelected(false);
        image.setSelected(true);

    }

    /**
     * 选择发起人类型
     *
     * @param image
     */
    private void chooseQuery(ImageView image) {

        // Follows the same pattern for the four query icons.
        iv_all_type.setSelected(false);
        iv_i_start.setSelected(false);
        iv_i_involved.setSelected(false);
        iv_i_organized.setSelected(false);
        image.setSelected(true);

    }


    /**
     * 展示时间选择器
     *
     * @param type
     */
    private void showTimePicker(final int type) {
        // The reset stops a value picked in an earlier popup from being submitted here.
        newTime = null;
        PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view
                .findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // newTime is shared by both pickers and is reset when a popup opens. Submit
                // uses whatever value it holds at that moment.
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == START_TIME) {
                    // newTime is null only before any change in this picker. Then the current time is
                    // stored and the first 11 characters of the current-time string are shown.
                    if (newTime != null) {
                        // Shows the value formatted with TimeTools.ZI_YMD, while start_time keeps
                        // the createTime form that is sent with the search.
                        tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                        start_time = newTime;
                    } else {
                        start_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));
                    }
                } else if (type == END_TIME) {
                    if (newTime != null) {
                        tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                        end_time = newTime;
                    } else {
                        end_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_end_time.setText(TimeTools.getCurTime().substring(0, 11));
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
        tv_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears both bounds, whichever picker was opened, so neither start_time nor
                // confirmed_time is sent until a time is picked again.
                if (type == START_TIME || type == END_TIME) {
                    tv_start_time.setText("");
                    tv_end_time.setText("");
                    start_time = null;
                    end_time = null;
                }
                pw_timepicker.dismiss();
            }
        });

        // Dims the screen while the popup is open. The dismiss listener restores it on every
        // close, including submit, cancel, clear and touches outside.
        Util.setScreenAlpha(this, 0.7f);

        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored at the bottom centre of the window that holds ll_search_meet.
        pw_timepicker.showAtLocation(ll_search_meet, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                Util.setScreenAlpha(SearchMeetActivity.this, 1.0f);
            }
        });
    }


    /**
     * 绑定控件
     */
    private void bindViews() {
        iv_symposium_meet = (ImageView) findViewById(R.id.iv_symposium_meet);
        iv_other_meet = (ImageView) findViewById(R.id.iv_other_meet);
        iv_project_meet = (ImageView) findViewById(R.id.iv_project_meet);
        iv_discuss_meet = (ImageView) findViewById(R.id.iv_discuss_meet);
        iv_supervision_meet = (ImageView) findViewById(R.id.iv_supervision_meet);
        iv_all_type = (ImageView) findViewById(R.id.iv_all_type);
        iv_i_start = (ImageView) findViewById(R.id.iv_i_start);
        iv_i_organized = (ImageView) findViewById(R.id.iv_i_organized);
        iv_i_involved = (ImageView) findViewById(R.id.iv_i_involved);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        et_meet_name = (EditText) findViewById(R.id.et_meet_name);
        rl_start_search = (RelativeLayout) findViewById(R.id.rl_start_search);
        ll_search_meet = (LinearLayout) findViewById(R.id.ll_search_meet);
        // Runs after fetchIntent has set meeting_belong. The hidden icons use GONE, so they take
        // no space in the layout.
        if (meeting_belong == 1) {
            iv_supervision_meet.setVisibility(View.GONE);
            iv_discuss_meet.setVisibility(View.GONE);
        }
    }

    /**
     * 获取数据
     */
    private void fetchIntent() {
        confirmed = getIntent().getStringExtra("confirmed");
        meeting_belong = getIntent().getIntExtra("meeting_belong", 0);
    }
}
