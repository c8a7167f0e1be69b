/*
 * Collects search filters for the replies of one tendering and starts
 * ReplyAnswerSearchDataActivity with them. The role is decided by comparing the intent's unit_id
 * with the unit id stored in SpUtils: when they match, both filter rows are shown and the own unit
 * is put at the head of the unit list; otherwise the unit row is hidden and only ll_two is shown.
 * A dropdown PopupWindow over rl_property writes the chosen unit into search_unit_id, and a bottom
 * time-picker popup writes timestamps into the insert_* and auditor_* fields. onClick dispatches
 * every tap, and the search button reads all of these fields when it builds the intent.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.TimePickerView;

import java.util.ArrayList;
import java.util.List;

public class ReplyAnswerSearchActivity extends BaseActivity {

    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    /**
     * Each pair is filled by the time picker: insert_* by status "1" with the tv_submit_* views,
     * auditor_* by status "2" with the tv_publish_* views. A value is null until picked, a
     * timestamp string after submit, and "" after clear.
     */
    private TextView tv_submit_start_time, tv_submit_end_time, tv_publish_start_time, tv_publish_end_time, tv_property,tv_search;
    private String auditor_start, auditor_end, insert_start, insert_end;
    private RelativeLayout rl_property;
    private PopupWindow pwProperty;
    private LinearLayout ll_one, ll_two;
    private List<GetTendering.Unit> unitList = new ArrayList<>();//子企业单位列表
    private EditText edit_key;//标书名称、单位工程名称
    private String tendering_id;//标书ID----上页面带过来
    private String unit_id;//用来判断甲方还是乙方
    private String unit_name;//当前单位名称
    private String local_unit_id;//当前单位ID
    /**
     * "1" while the unit dropdown is open and "0" once it has closed; null before the first tap.
     */
    private String property;
    private String dytjjz_time,dyjz_time;//来标截止时间、递延截止时间
    /**
     * Set only by picking a row in the unit dropdown; it stays null if nothing is picked, and the
     * search then leaves it out.
     */
    private String search_unit_id;//用来记录搜索时的单位ID


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_reply_answer_search, R.id.rl_top, R.id.ll_content);
        // Must run before the role check below, because it is what sets unit_id and local_unit_id.
        fetchIntent();
        bindViews();
        setListener();
        if (unit_id.equals(local_unit_id)) {
            ll_one.setVisibility(View.VISIBLE);
            ll_two.setVisibility(View.VISIBLE);
            // Only the matching role gets its own unit prepended, since only that role sees the
            // unit dropdown.
            initData();
        } else {
            ll_one.setVisibility(View.GONE);
            ll_two.setVisibility(View.VISIBLE);
        }
    }

    private void fetchIntent() {
        tendering_id = getIntent().getStringExtra("tendering_id");
        unit_id = getIntent().getStringExtra("unit_id");
        // Unchecked cast of the "units" extra; this same list object is later prepended to by
        // initData and shown by the dropdown.
        unitList = (List<GetTendering.Unit>) getIntent().getSerializableExtra("units");
        unit_name = SpUtils.getInstance(this).getString("unit_name", "");
        // The current unit's id, read from stored preferences; it is compared with the intent's
        // unit_id to pick the role.
        local_unit_id = SpUtils.getInstance(context).get("unit_id", "");
        dytjjz_time = getIntent().getStringExtra("dytjjz_time");
        dyjz_time = getIntent().getStringExtra("dyjz_time");
    }


    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        ll_one = (LinearLayout) findViewById(R.id.ll_one);
        ll_two = (LinearLayout) findViewById(R.id.ll_two);

        tv_submit_start_time = (TextView) findViewById(R.id.tv_submit_start_time);
        tv_submit_end_time = (TextView) findViewById(R.id.tv_submit_end_time);
        tv_publish_start_time = (TextView) findViewById(R.id.tv_publish_start_time);
        tv_publish_end_time = (TextView) findViewById(R.id.tv_publish_end_time);

        rl_property = (RelativeLayout) findViewById(R.id.rl_property);
        tv_property = (TextView) findViewById(R.id.tv_property);

        tv_search = (TextView) findViewById(R.id.tv_search);

        edit_key = (EditText) findViewById(R.id.edit_key);

    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        rl_property.setOnClickListener(this);
        tv_submit_start_time.setOnClickListener(this);
        tv_submit_end_time.setOnClickListener(this);
        tv_publish_start_time.setOnClickListener(this);
        tv_publish_end_time.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search://查询按钮
                Intent intent = new Intent(this, ReplyAnswerSearchDataActivity.class);
                // 甲方 may filter by a chosen unit, 乙方 only by keyword. Optional filters are added
                // only when non-empty, while tendering_id, unit_id, both deadlines and the four
                // picked dates (null or "" when not picked) are always passed on.
                if (unit_id.equals(local_unit_id)) {//甲方
                    if(!TextUtils.isEmpty(search_unit_id)){
                        intent.putExtra("search_unit_id", search_unit_id);
                    }
                    if(!TextUtils.isEmpty(edit_key.getText().toString().trim())){
                        intent.putExtra("content", edit_key.getText().toString().trim());
                    }
                } else {//乙方
                    if(!TextUtils.isEmpty(edit_key.getText().toString().trim())){
                        intent.putExtra("content", edit_key.getText().toString().trim());
                    }
                }
                intent.putExtra("tendering_id", tendering_id);
                intent.putExtra("unit_id", unit_id);
                intent.putExtra("dytjjz_time", dytjjz_time);
                intent.putExtra("dyjz_time", dyjz_time);
                intent.putExtra("insert_start", insert_start);
                intent.putExtra("insert_end", insert_end);
                intent.putExtra("auditor_start", auditor_start);
                intent.putExtra("auditor_end", auditor_end);
                startActivity(intent);
                break;
            case R.id.rl_property://子企业

                // Toggles the dropdown. The first tap (property null or "0") highlights the row
                // and opens it; a tap while it is open dismisses it, and the dismiss listener then
                // restores the background.
                if ("1".equals(property)) {
                    property = "0";
                    pwProperty.dismiss();
                } else {
                    property = "1";
                    rl_property.setBackgroundResource(R.drawable.edit_red_single_line);
                    showPropertyPW();
                }
                break;
            case R.id.tv_submit_start_time:
                // The first argument picks the field group ("1" submit, "2" publish) and the
                // second picks the end (1 start, 2 end).
                showMonthTimePicker("1", 1);
                break;
            case R.id.tv_submit_end_time:
                showMonthTimePicker("1", 2);
                break;
            case R.id.tv_publish_start_time:
                showMonthTimePicker("2", 1);
                break;
            case R.id.tv_publish_end_time:
                showMonthTimePicker("2", 2);
                break;
        }
    }

    private void initData() {

        GetTendering tendering = new GetTendering();
        // Unit is a non-static inner class of GetTendering, so an enclosing instance is needed to
        // create it.
        GetTendering.Unit item = tendering.new Unit();
        item.unit_id = unit_id;
        item.name = unit_name;
        // Inserted at index 0 so the own unit is the first dropdown row; this changes the list
        // that came from the intent.
        unitList.add(0, item);
    }


    private void showPropertyPW() {
        // A new popup is built on each open, and the field keeps only the latest one so onClick
        // and the item listener can dismiss it.
        pwProperty = new PopupWindow();
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.listview_background);
        PropertyAdapter propertyAdapter = new PropertyAdapter(unitList);
        listView.setAdapter(propertyAdapter);
        listView.setVerticalScrollBarEnabled(false);
        pwProperty.setWidth(rl_property.getWidth());
        //获取屏幕高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        // A quarter of the screen height: on a screen 1920 px tall the list is 480 px, and any
        // further rows scroll.
        pwProperty.setHeight(screenHeight / 4);
        pwProperty.setContentView(listView);
        pwProperty.setBackgroundDrawable(new BitmapDrawable());
        pwProperty.setFocusable(false);
        pwProperty.setOutsideTouchable(true);
        // Opens just below rl_property with a 2 px vertical offset and the same width, so it reads
        // as a dropdown of that row.
        pwProperty.showAsDropDown(rl_property, 0, 2);
        // Runs however the popup closes (second tap, outside touch or item pick), so property and
        // the row background are always reset together.
        pwProperty.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                property = "0";
                rl_property.setBackgroundResource(R.drawable.edit_single_line);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_property.setText(unitList.get(position).name);
                // position indexes unitList, the same list the adapter shows, so the shown name
                // and the stored id come from one element.
                search_unit_id = unitList.get(position).unit_id;
                if (pwProperty != null && pwProperty.isShowing()) {
                    pwProperty.dismiss();
                }
            }
        });

    }

    /**
     * Builds a bottom popup with a date wheel for one of the four date fields, chosen by status
     * and type. Clear, submit and cancel each dismiss it, and the dismiss listener undoes the
     * screen dimming.
     */
    private void showMonthTimePicker(final String status, final int type) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        tpv_base.setPickerType(2);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        // The clear action is made visible here so the user can remove a date filter.
        tv_clear.setVisibility(View.VISIBLE);
        //滚轮事件监听
        // Called as the wheel turns; picked holds the last scrolled value until submit copies it
        // into the field. Cancel only closes the picker and leaves the field as it was.
        final String[] picked = new String[1];
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // The first 11 characters are the date in "yyyy年MM月dd日" form (4+1+2+1+2+1), and
                // anything after it is dropped. picked stores the resulting timestamp as a string,
                // whichever of the four fields the picker is for.
                picked[0] = "" + TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日");
            }
        });

        // Clearing sets the field to "" rather than null, so the search then passes an empty
        // string for that date.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(status)) {
                    if (type == 1) {
                        insert_start = "";
                        tv_submit_start_time.setText("");
                    } else {
                        insert_end = "";
                        tv_submit_end_time.setText("");
                    }
                } else {
                    if (type == 1) {
                        auditor_start = "";
                        tv_publish_start_time.setText("");
                    } else {
                        auditor_end = "";
                        tv_publish_end_time.setText("");
                    }
                }
                pw_timepicker.dismiss();
            }
        });

        // Submit uses the last wheel value if the wheel moved; otherwise it keeps the field's
        // earlier value. If that is empty too, today's date is used: the first 11 characters of
        // the current time are both stored as a timestamp and shown as text.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(status)) {
                    if (type == 1) {
                        if (picked[0] != null) {
                            insert_start = picked[0];
                        }
                        if (!TextUtils.isEmpty(insert_start)) {
                            // An existing timestamp is shown in the ZI_YMD format, while the today
                            // fallback below shows the raw 11-character text.
                            tv_submit_start_time.setText(TimeTools.parseTime(insert_start, TimeTools.ZI_YMD));
                        } else {
                            insert_start = "" + TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日");
                            tv_submit_start_time.setText(TimeTools.getCurTime().substring(0, 11));
                        }
                    } else {
                        if (picked[0] != null) {
                            insert_end = picked[0];
                        }
                        if (!TextUtils.isEmpty(insert_end)) {
                            tv_submit_end_time.setText(TimeTools.parseTime(insert_end, TimeTools.ZI_YMD));
                        } else {
                            insert_end = "" + TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日");
                            tv_submit_end_time.setText(TimeTools.getCurTime().substring(0, 11));
                        }
                    }
                } else {
                    if (type == 1) {
                        if (picked[0] != null) {
                            auditor_start = picked[0];
                        }
                        if (!TextUtils.isEmpty(auditor_start)) {
                            tv_publish_start_time.setText(TimeTools.parseTime(auditor_start, TimeTools.ZI_YMD));
                        } else {
                            auditor_start = "" + TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日");
                            tv_publish_start_time.setText(TimeTools.getCurTime().substring(0, 11));
                        }
                    } else {

                        if (picked[0] != null) {
                            auditor_end = picked[0];
                        }
                        if (!TextUtils.isEmpty(auditor_end)) {
                            tv_publish_end_time.setText(TimeTools.parseTime(auditor_end, TimeTools.ZI_YMD));
                        } else {
                            auditor_end = "" + TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日");
                            tv_publish_end_time.setText(TimeTools.getCurTime().substring(0, 11));
                        }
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
        // The screen is dimmed to 0.7 while the picker is open, and it is restored to 1.0 in the
        // dismiss listener, which runs on every way of closing.
        Util.setScreenAlpha(ReplyAnswerSearchActivity.this, 0.7f);
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored to the bottom centre of the root layout, and it slides in with the bottom
        // animation style set above.
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ReplyAnswerSearchActivity.this, 1.0f);
            }
        });
    }

    /**
     * Holds the single text view of a dropdown row so that getView looks it up only once per
     * inflated row.
     */
    static class ViewHolder {
        public TextView tv_name;
    }


    private class PropertyAdapter extends BaseAdapter {
        /**
         * The constructor replaces this with the caller's list, so the adapter and unitList share
         * one list and their positions match.
         */
        List<GetTendering.Unit> units = new ArrayList<>();

        public PropertyAdapter(List<GetTendering.Unit> units) {
            this.units = units;
        }

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; the item click uses position, not id, so ids are never used to tell
            // rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row is inflated only when no recycled view is offered; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_search, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_msg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // setTextSize with one argument takes scaled-pixel units, so the row text is 14 sp.
            holder.tv_name.setTextSize(14);

            holder.tv_name.setText(units.get(position).name);
            return convertView;
        }
    }

}
