/*
 * Lets the user pick one unit type and an optional date range, then hands the choice back to the
 * launching screen through setResult. getData fetches the unit types once and builds the shared
 * list: a local "建设方" entry with id "1" comes first, followed by the server's types minus ids 1, 7
 * and 8. A type is selected in three linked places: each item's selected flag, the field
 * unit_type_id, and the selected state of the all-types views, where id "0" means all types. The
 * time picker writes into start_time or end_time, depending on which date view is selected. On
 * submit, the shown dates become values that parse as long, and a missing bound is filled in from
 * the other bound's day.
 */
package com.mellania.ejianli.ui.forcedranking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitTypes;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单位排名的筛选页面
 */

public class UnitFilterActivity extends BaseActivity {


    private TextView tv_all_type;
    private MyGridView mgv_unit_type;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private ImageView iv_delete_time;
    private TimePickerView tpv_base;
    private TextView tv_reset;
    private TextView tv_submit;
    private ImageView iv_all_type;
    private TextView tv_top;
    /**
     * Set from TimeTools.getCurTime() in initData. It is fed to the picker when a date field opens
     * before any date has been chosen for it.
     */
    private String time;
    private UnitTypeAdpter unitTypeAdpter;
    /**
     * Goes back to "0" in initData, on reset and from both all-types views. Otherwise it holds the
     * tapped grid item's id, and it is always sent as the "unit_type_id" extra on submit.
     */
    private String unit_type_id = "0";//单位类型id
    /**
     * The picker listener sets start_time and end_time, and delete and reset clear them to "".
     * Submit rebuilds both from the displayed text, so the text views, not these fields, are what
     * counts at that point.
     */
    private String start_time;
    private String end_time;
    /**
     * The adapter reads this list directly, and each item's selected flag is the grid's only
     * record of which cell is chosen.
     */
    private List<GetUnitTypes.UnitType> list = new ArrayList<>();//单位类型列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_unit_filter);
        // bindViews must run before bindListener and initData because both use the view fields it
        // assigns. getData runs last because its callback fills the grid.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();

    }

    /**
     * 获取单位类型信息
     */
    private void getData() {
        loadStart();
        String url = ConstantUtils.getUnitTypes;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The loading state is ended before parsing, so a JSONException prints its trace
                // and shows the same state as a network failure.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as the string "200". Any other code shows the no-network
                    // state rather than no-data.
                    if (errcode.equals("200")) {//访问接口成功
                        GetUnitTypes getUnitTypes = JsonUtils.ToGson(msg, GetUnitTypes.class);
                        // If the list is null or empty, no adapter is ever set on the grid, which
                        // is why the reset and all-types handlers check unitTypeAdpter for null.
                        if (getUnitTypes.unitTypes != null && getUnitTypes.unitTypes.size() > 0) {
                            //为了让第一项是建设方
                            GetUnitTypes.UnitType unitType = getUnitTypes.new UnitType();
                            unitType.unit_type_name = "建设方";
                            unitType.unit_type_id = "1";
                            unitType.selected = false;
                            // The list is never cleared here. getData is only called from
                            // onCreate, so entries are added once.
                            list.add(unitType);
                            //去掉类型id为1、7、8的项，其余加入到集合中
                            for (int i = 0; i < getUnitTypes.unitTypes.size(); i++) {
                                // Example: server ids 1, 2, 7, 8, 9 give a list of [建设方 (1), 2,
                                // 9]. The server's own id-1 entry is dropped because the local one
                                // already sits at index 0.
                                if(!getUnitTypes.unitTypes.get(i).unit_type_id.equals("1")&&!getUnitTypes.unitTypes.get(i).unit_type_id.equals("7")&&!getUnitTypes.unitTypes.get(i).unit_type_id.equals("8")) {
                                    list.add(getUnitTypes.unitTypes.get(i));
                                }
                            }
                            unitTypeAdpter = new UnitTypeAdpter();
                            mgv_unit_type.setAdapter(unitTypeAdpter);
                            // 点击之后就会出现默认选中第一个的情况 所以避免这种情况，不要让他默认选中
                            UtilLog.e("tag","po------ppp"+mgv_unit_type.getSelectedItemPosition());
                            mgv_unit_type.setSelection(-1);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start_time://选择开始时间
                // The selected flags decide where the picker listener writes. Once start is
                // selected, every picker change goes to the start field.
                tv_start_time.setSelected(true);
                tv_end_time.setSelected(false);
                tpv_base.setVisibility(View.VISIBLE);
                if (!StringUtil.isNullOrEmpty(start_time)) {//如果开始时间已经选择就用这个时间
                    tpv_base.setTime(TimeTools.parseTime(start_time));
                } else {
                    // Only the text gets today's date here; start_time stays empty until the
                    // picker reports a change. Submit reads the text, so today still counts as the
                    // chosen start.
                    tv_start_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));
                    tpv_base.setTime(time);
                }
                break;
            case R.id.tv_end_time://选择结束时间
                tv_start_time.setSelected(false);
                tv_end_time.setSelected(true);
                tpv_base.setVisibility(View.VISIBLE);
                if (!StringUtil.isNullOrEmpty(end_time)) {//如果结束时间已经选择就用这个时间
                    tpv_base.setTime(TimeTools.parseTime(end_time));
                } else {
                    // As with the start field, only the text is set. Submit picks up today's date
                    // from the text even if end_time is still empty.
                    tv_end_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));
                    tpv_base.setTime(time);
                }
                break;
            case R.id.iv_delete_time://删除时间

                // Clears both dates and hides the picker, but leaves the unit type choice as it
                // was.
                start_time = "";
                end_time = "";
                tv_start_time.setText("开始时间");
                tv_end_time.setText("结束时间");
                tpv_base.setVisibility(View.INVISIBLE);
                break;
            // Reset clears the dates, marks both all-types views, clears the grid selection and
            // goes back to id "0".
            case R.id.tv_reset:
                // The reset's type part is the same sequence as the all-types cases below. Only
                // reset also clears the dates.
                tv_all_type.setSelected(true);
                iv_all_type.setSelected(true);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).selected = false;
                }
                if (unitTypeAdpter != null) {
                    unitTypeAdpter.notifyDataSetChanged();
                }
                unit_type_id = "0";
                start_time = "";
                end_time = "";
                tv_start_time.setText("开始时间");
                tv_end_time.setText("结束时间");
                tpv_base.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_all_type:
                // Tapping either all-types view marks both of them selected, clears every item
                // flag and sets the id back to "0". The dates are kept.
                tv_all_type.setSelected(true);
                iv_all_type.setSelected(true);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).selected = false;
                }
                if (unitTypeAdpter != null) {
                    unitTypeAdpter.notifyDataSetChanged();
                }
                unit_type_id = "0";
                break;
            case R.id.iv_all_type:
                tv_all_type.setSelected(true);
                iv_all_type.setSelected(true);
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).selected = false;
                }
                if (unitTypeAdpter != null) {
                    unitTypeAdpter.notifyDataSetChanged();
                }
                unit_type_id = "0";
                break;

            case R.id.tv_submit://提交筛选的时间
                // The launching intent is reused as the result, so any extras it already carried
                // go back along with the filter values.
                Intent intent = getIntent();
                // The placeholder "开始时间" means no start date. A chosen day gets " 00:00:01" added,
                // and the end day gets " 23:59:59" below, so picking the same day for both covers
                // that whole day.
                if (!TextUtils.isEmpty(tv_start_time.getText()) && !"开始时间".equals(tv_start_time.getText().toString())) {
                    start_time = TimeTools.createTime(tv_start_time.getText().toString() + " 00:00:01", TimeTools.BAR_YMD_HMS);
                }else {
                    start_time = "";
                }
                if (!TextUtils.isEmpty(tv_end_time.getText()) && !"结束时间".equals(tv_end_time.getText().toString())) {
                    end_time = TimeTools.createTime(tv_end_time.getText().toString() + " 23:59:59", TimeTools.BAR_YMD_HMS);
                }else{
                    end_time = "";
                }
                UtilLog.e("tag", "start_time:" + start_time + "--end_time:" + end_time);
                // Both values are compared as long. If the end is earlier, a toast is shown, only
                // the end is cleared, and the method returns without finishing, so the user stays
                // on the page.
                if (!StringUtil.isNullOrEmpty(start_time) && !StringUtil.isNullOrEmpty(end_time) && Long.parseLong(end_time) < Long.parseLong(start_time)) {
                    ToastUtils.shortgmsg(context, "结束时间必须大于开始时间");
                    end_time = "";
                    tv_end_time.setText("结束时间");
                    return;
                }
                // With only a start, the end becomes 23:59:59 of the start's day. With only an
                // end, the start becomes 00:00:01 of the end's day. With neither, no date extras
                // are added.
                if (!StringUtil.isNullOrEmpty(start_time)) {
                    intent.putExtra("start_time", start_time);
                    if (!StringUtil.isNullOrEmpty(end_time)) {
                        intent.putExtra("end_time", "" + end_time);
                    } else {
                        String endtime = TimeTools.parseTime(start_time, TimeTools.BAR_YMD) + " 23:59:59";
                        UtilLog.e("tag", "endtime---" + endtime);
                        intent.putExtra("end_time", "" + TimeTools.createTime(endtime, TimeTools.BAR_YMD_HMS));
                    }
                } else {
                    if (!StringUtil.isNullOrEmpty(end_time)) {
                        intent.putExtra("end_time", "" + end_time);
                        String starttime = TimeTools.parseTime(end_time, TimeTools.BAR_YMD) + " 00:00:01";
                        UtilLog.e("tag", "starttime---" + starttime);
                        intent.putExtra("start_time", "" + TimeTools.createTime(starttime, TimeTools.BAR_YMD_HMS));
                    }
                }
                // The type is sent on every submit, including "0" for all types.
                intent.putExtra("unit_type_id", unit_type_id);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化一些数据
     */
    private void initData() {
        // Default time for the picker, used until a field has its own date.
        time = TimeTools.getCurTime();//默认一个初始时间
        tv_all_type.setSelected(true);
        iv_all_type.setSelected(true);
        unit_type_id = "0";
        tv_top.setFocusable(true);
        tv_top.setFocusableInTouchMode(true);
        tv_top.requestFocus();
        setBaseTitle("筛选");

    }

    /**
     * 对数据的点击事件的绑定
     */
    private void bindListener() {
        tv_all_type.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        iv_delete_time.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_all_type.setOnClickListener(this);
        // Only tv_start_time's selected state is checked. Whenever it is not selected, including
        // before either field was opened, a change is written to the end date.
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                if (tv_start_time.isSelected()) {
                    start_time = TimeTools.createTime(time);
                    tv_start_time.setText(TimeTools.parseTime(TimeTools.createTime(time), TimeTools.BAR_YMD));
                } else {
                    end_time = TimeTools.createTime(time);
                    tv_end_time.setText(TimeTools.parseTime(TimeTools.createTime(time), TimeTools.BAR_YMD));
                }
            }
        });

    }

    /**
     * 用来接受传过来的值的地方
     */
    private void fetchIntent() {

    }


    /**
     * 绑定布局中的控件id
     */
    private void bindViews() {

        tv_all_type = (TextView) findViewById(R.id.tv_all_type);
        mgv_unit_type = (MyGridView) findViewById(R.id.mgv_unit_type);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        iv_delete_time = (ImageView) findViewById(R.id.iv_delete_time);
        tpv_base = (TimePickerView) findViewById(R.id.tpv_base);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        iv_all_type = (ImageView) findViewById(R.id.iv_all_type);
        tv_top = (TextView) findViewById(R.id.tv_top);

    }

    /**
     * 单位类型选择的适配器
     */
    private class UnitTypeAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            // getItem and getItemId return fixed null and 0. The click handler works by position
            // in list instead.
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows reuse the views cached in the tag's ViewHolder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_filter, null);

                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_type_name.setText(list.get(position).unit_type_name);
            // The icon is set in both branches because a recycled row may still show another
            // item's state.
            if (list.get(position).selected) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }
            // Single choice: every flag is cleared, then this row is set, the all-types views are
            // deselected and its id is stored. notifyDataSetChanged then redraws all rows from the
            // flags.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (GetUnitTypes.UnitType unittype : list) {
                        unittype.selected = false;
                    }
                    list.get(position).selected = true;
                    tv_all_type.setSelected(false);
                    iv_all_type.setSelected(false);
                    unit_type_id = list.get(position).unit_type_id;
                    unitTypeAdpter.notifyDataSetChanged();
                }
            });

            return convertView;
        }


        /**
         * Holds a row's views so each binding skips findViewById.
         */
        class ViewHolder {
            public TextView tv_type_name;
            public ImageView iv_selected;
            public LinearLayout ll_content;
        }
    }
}
