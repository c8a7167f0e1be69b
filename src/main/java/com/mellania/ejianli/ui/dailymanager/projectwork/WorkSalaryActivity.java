/*
 * Shows a twelve-month list for one unit and year, marks each month that has a payment record, and
 * opens WorkSalaryDetailActivity for a tapped month. After onCreate binds the views and wires the
 * listeners, initData chooses a path from stored preferences. For the listed unit_type/userlevel
 * combinations it fetches the project group's units, selects the first, and lets the user switch
 * units from a drop-down popup. Otherwise it uses the stored unit directly. Both paths end in
 * getExistData, which loads payments for cur_unit_id and cur_year into monthBean, and TimeAdapter
 * reads these shared fields on every redraw.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工方月支付
 */
public class WorkSalaryActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_year;
    private LinearLayout ll_company;
    private TextView tv_company;
    private ImageView iv_open_close;
    private ListView list_view;
    /**
     * Holds the units fetched by getConstructionData. It is replaced as a whole on success and
     * stays empty until then, so the company row's click does nothing before any units arrive.
     */
    private List<UnitListBean.UnitBean> unitList = new ArrayList<>();
    private PopupWindow popupWindow;
    private TimeAdapter timeAdapter;
    private List<String> timeList = new ArrayList<>();
    /**
     * The payment records for the shown unit and year. It is null until the first successful fetch
     * and set back to null when a fetch fails, and TimeAdapter then shows no status icons.
     */
    private MonthBean monthBean;
    /**
     * The selected year as a decimal string. It is sent as the year query parameter, put into each
     * month label and passed to the detail screen.
     */
    private String cur_year;
    /**
     * The unit whose payments are shown. It comes from preferences or from the chosen entry in
     * unitList, and it must be set before getExistData runs.
     */
    private String cur_unit_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView has to run after the layout is set and before setListener and initData, because
        // both of them use the view fields it assigns.
        setViewLoad(R.layout.activity_work_salary, R.id.rl_top, R.id.ll_content);
        bindView();
        setListener();
        initData();
    }


    private void initData() {
        cur_year = Calendar.getInstance().get(Calendar.YEAR) + "";
        tv_year.setText(cur_year + "年");

        String unit_type = SpUtils.getInstance(context).getString("unit_type", "");
        String user_level = SpUtils.getInstance(context).getString("userlevel", "");
        // The adapter is created before either branch runs because both fetch paths call
        // notifyDataSetChanged on it when their responses arrive.
        timeAdapter = new TimeAdapter();
        timeList.clear();
        // Months are stored as plain strings "1" to "12" without padding. TimeAdapter compares
        // them as text with each record's month, and the tapped one is passed to the detail
        // screen.
        timeList.add("1");
        timeList.add("2");
        timeList.add("3");
        timeList.add("4");
        timeList.add("5");
        timeList.add("6");
        timeList.add("7");
        timeList.add("8");
        timeList.add("9");
        timeList.add("10");
        timeList.add("11");
        timeList.add("12");
        list_view.setAdapter(timeAdapter);
        // The unit-list path is taken when userlevel is "1" and unit_type is "5", "1", "7" or "8",
        // or when unit_type is "17" at any level. Only this path makes the company row clickable
        // and shows its arrow.
        if (("5".equals(unit_type) && "1".equals(user_level)) || ("1".equals(unit_type) && "1".equals(user_level))
                || ("7".equals(unit_type) && "1".equals(user_level)) || ("8".equals(unit_type) && "1".equals(user_level))
                || ("17".equals(unit_type))) {
            //项目经理  获取施工和监理
            getConstructionData();
            iv_open_close.setVisibility(View.VISIBLE);
            ll_company.setOnClickListener(this);
        } else {
            //施工方 或监理方 获取施工方自己
            String unit_name = SpUtils.getInstance(context).getString("unit_name", "");
            String unit_id = SpUtils.getInstance(context).getString("unit_id", "");
            // On this path the unit comes straight from preferences, so the payment fetch can
            // start without first loading the unit list.
            cur_unit_id=unit_id;
            tv_company.setText(unit_name+"");
            iv_open_close.setVisibility(View.GONE);
            getExistData();
        }

    }

    /**
     * Loads the payment records of cur_unit_id for cur_year and redraws the month list. A non-200
     * errcode leaves the previous monthBean in place, and a failure clears it and shows a toast.
     */
    private void getExistData() {
        String url = ConstantUtils.getUnitPayLists;
        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(this).getString("token", "");
        String project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        httpUtils.configDefaultHttpCacheExpiry(1000 * 1);// 配置请求缓存
        httpUtils.configDefaultHttpCacheExpiry(1000 * 1);// 配置请求缓存
        RequestParams params = new RequestParams();
        //添加请求头
        params.addHeader("Authorization", token);
        //添加参数
        params.addQueryStringParameter("project_group_id", project_group_id);
        // The request uses the current field values, so every caller sets cur_unit_id and cur_year
        // before it calls this method.
        params.addQueryStringParameter("unit_id", cur_unit_id);
        params.addQueryStringParameter("year", cur_year);
        //网络请求

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();//正常显示界面
                        UtilLog.e("tag", responseInfo.result.toString());
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // For any errcode other than "200" nothing changes, so the list keeps
                            // showing the icons from the previous monthBean.
                            if (errcode.equals("200")) {

                             // The msg string is parsed into a new MonthBean, and refreshing the
                             // adapter redraws every month row against it.
                             monthBean=JsonUtils.ToGson(msg,MonthBean.class);
                                timeAdapter.notifyDataSetChanged();


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        UtilLog.e("TAG", s.toString() + "");
                        monthBean = null;
                        timeAdapter.notifyDataSetChanged();
                        ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                    }
                });

    }


    /**
     * 获取单位列表
     */
    private void getConstructionData() {
        String url = ConstantUtils.getUnitByProjectGroup;
        HttpUtils httpUtils = new HttpUtils();
        String token = SpUtils.getInstance(this).getString("token", "");
        String project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        httpUtils.configDefaultHttpCacheExpiry(1000 * 1);// 配置请求缓存
        httpUtils.configDefaultHttpCacheExpiry(1000 * 1);// 配置请求缓存
        RequestParams params = new RequestParams();
        //添加请求头
        params.addHeader("Authorization", token);
        //添加参数
        params.addQueryStringParameter("project_group_id", project_group_id);
        //施工方和监理方
        params.addQueryStringParameter("unit_types", "2,3");
        //加载数据界面
        loadStart();
        //网络请求

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();//正常显示界面
                        UtilLog.e("tag", responseInfo.result.toString());
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                UnitListBean unitListBean = JsonUtils.ToGson(msg, UnitListBean.class);
                                // A null or empty units list shows the no-data view and leaves
                                // cur_unit_id unset, so no payment fetch follows.
                                if (unitListBean.units != null && unitListBean.units.size() > 0) {
                                    unitList = unitListBean.units;
                                    //获取到单位列表后 默认获取第一个单位月支付情况
                                    cur_unit_id=unitList.get(0).unit_id;
                                    tv_company.setText(unitList.get(0).unit_name);
                                    getExistData();
                                } else {
                                    loadNoData();

                                }
                            } else {
                                // A non-200 errcode shows the error view and a toast with the
                                // server's msg.
                                loadNonet();//显示无网络或服务器异常的错误界面
                                ToastUtils.shortgmsg(context, "请求失败" + msg);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed response is handled like a failed request and shows the
                            // error view.
                            loadNonet();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadNonet();//显示无网络或服务器异常的错误界面
                        ToastUtils.shortgmsg(context, "请求失败,请检查网络");

                    }
                });

    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_year.setOnClickListener(this);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the unit, year and month as strings. For example,
                // tapping the third row sends month "3".
                Intent intent=new Intent(context,WorkSalaryDetailActivity.class);
                intent.putExtra("unit_id",cur_unit_id);
                intent.putExtra("year",cur_year);
                intent.putExtra("month",timeList.get(position));
                startActivity(intent);
            }
        });
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_year = (TextView) findViewById(R.id.tv_year);
        ll_company = (LinearLayout) findViewById(R.id.ll_company);
        tv_company = (TextView) findViewById(R.id.tv_company);
        iv_open_close = (ImageView) findViewById(R.id.iv_open_close);
        list_view = (ListView) findViewById(R.id.list_view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_year:
                showTimePicker();
                break;
            // The company row acts as a toggle. A tap closes an open popup and resets the arrow,
            // or opens a new popup, and it only does either once units have loaded.
            case R.id.ll_company:
                //单位选择
                if (unitList != null && unitList.size() > 0) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        iv_open_close.setBackgroundResource(R.drawable.arrow_down_gray);
                    } else {
                        showCompanyPW();
                    }

                }
                break;
            default:
                break;

        }
    }

    /**
     * 展示公司选择弹框
     */


    private void showCompanyPW() {


        // A new ListView and PopupWindow are built each time the popup opens. The popupWindow
        // field keeps the latest one so onClick can check whether it is showing.
        final ListView listView = new ListView(context);
        listView.setAdapter(new UnitAdapter());
        listView.setBackgroundResource(R.color.white);
        listView.setPadding(0, Util.dip2px(context, 5), 0, 0);
        popupWindow = new PopupWindow(context);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The selection is acted on only while the popup is showing. It updates the shown
                // company name and cur_unit_id before the fetch, so getExistData queries the newly
                // chosen unit.
                if (popupWindow != null && popupWindow.isShowing()) {
                    iv_open_close.setBackgroundResource(R.drawable.arrow_down_gray);
                    //更新UI
                    tv_company.setText(unitList.get(position).unit_name);
                    cur_unit_id=unitList.get(position).unit_id;
                    getExistData();
                    popupWindow.dismiss();
                }

            }
        });

        // The popup is made as wide as the default display so it spans the screen below the
        // company row.
        int width = getWindowManager().getDefaultDisplay().getWidth();

        popupWindow.setWidth(width);

        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(listView);

        // The background drawable, focus and outside-touchable settings together let a touch
        // outside the popup dismiss it, which triggers the dismiss listener below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 获取焦点
        popupWindow.setFocusable(true);
        // 设置可以点击窗口外部
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(ll_company, 0, 0);
        // The screen is dimmed while the popup is open, and the dismiss listener restores full
        // alpha and the down arrow however the popup closes.
        Util.setScreenAlpha(WorkSalaryActivity.this, 0.7f);		//设置背景透明
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(WorkSalaryActivity.this, 1.0f);
                iv_open_close.setBackgroundResource(R.drawable.arrow_down_gray);
            }
        });

        // The arrow points up while the list is open and is set back to down on dismiss or
        // selection.
        iv_open_close.setBackgroundResource(R.drawable.arrow_up_gray);

    }



    class UnitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Backed directly by the activity's unitList, so it reflects whatever list
            // getConstructionData last stored.
            return unitList.size();
        }

        @Override
        public Object getItem(int position) {
            return unitList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The standard view-holder pattern is used: a row is inflated only when none is
                // recycled, and the tag keeps its TextView for reuse.
                convertView = View.inflate(context, R.layout.item_unit_name, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UnitListBean.UnitBean unitBean = unitList.get(position);

            viewHolder.tv_unit_name.setText(unitBean.unit_name);


            return convertView;
        }

        class ViewHolder {
            TextView tv_unit_name;
        }
    }

    private void showTimePicker() {
            final PopupWindow pw_timepicker = new PopupWindow(context);
            pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            View view = View.inflate(context, R.layout.pw_show_time_picker, null);
            TimePickerView tpv_base = (TimePickerView) view
                    .findViewById(R.id.tpv_base);
            TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
            TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
            TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

            tpv_base.setPickerType(4);
            // A one-element array lets the anonymous listener update the picked year, because
            // locals captured by inner classes must be effectively final. It starts at cur_year,
            // so submitting without moving the picker keeps the current year.
            final String[] picked_year = {cur_year};
            tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
                @Override
                public void getTime(String time) {
                    // Only the first four characters of the picker's time string are kept as the
                    // year.
                    picked_year[0] = time.substring(0, 4);
                }
            });
            tv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    cur_year = picked_year[0];
                    // If the picked value is empty, the year falls back to the current calendar
                    // year.
                    if (!TextUtils.isEmpty(cur_year)) {
                        tv_year.setText(cur_year + "年");
                    } else {
                        cur_year = Calendar.getInstance().get(Calendar.YEAR) + "";
                        tv_year.setText(cur_year + "年");
                    }

                    pw_timepicker.dismiss();
                    // The list refreshes at once so the month labels show the new year. The status
                    // icons still reflect the old monthBean until getExistData's response replaces
                    // it.
                    timeAdapter.notifyDataSetChanged();
                    getExistData();

                }
            });

            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw_timepicker.dismiss();

                }
            });
            // The screen is dimmed while the picker is open, and the dismiss listener restores
            // full alpha whether the user submits, cancels or touches outside.
            Util.setScreenAlpha(this, 0.7f);        //设置背景透明
            pw_timepicker.setContentView(view);
            pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
            pw_timepicker.setFocusable(true);
            pw_timepicker.setOutsideTouchable(true);
            pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
            // The picker is anchored to the bottom of the window, centred horizontally, and uses
            // the bottom animation style.
            pw_timepicker.showAtLocation(tv_year, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    Util.setScreenAlpha(WorkSalaryActivity.this, 1.0f);
                }
            });

    }

    class TimeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return timeList.size();
        }

        @Override
        public Object getItem(int position) {
            return timeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Builds the label from cur_year and the month string. For example, year 2020 and month
         * "3" give "2020年3月", since cur_year is read at draw time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_time, null);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_time.setText(cur_year + "年" + timeList.get(position) + "月");

            // The icon is hidden first because recycled rows may still show it from an earlier
            // position.
            viewHolder.iv_status.setVisibility(View.GONE);

            // The icon becomes visible when any payment record's month string equals this row's
            // month. For example, row "3" matches a record month "3" but not "03", and the loop
            // returns at the first match.
            if(monthBean!=null&&monthBean.unitPays!=null&&monthBean.unitPays.size()>0){
                for (int i=0;i<monthBean.unitPays.size();i++){
                    if(timeList.get(position).equals(monthBean.unitPays.get(i).month)){
                        viewHolder.iv_status.setVisibility(View.VISIBLE);
                        return convertView;

                    }else {
                        viewHolder.iv_status.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_time;
            ImageView iv_status;
        }
    }


     /**
      * Parsed from the unit-list response's msg. Only units, unit_id and unit_name are read here,
      * for the default selection and the popup rows.
      */
     class UnitListBean implements Serializable {
        List<UnitBean> units;

         class UnitBean implements Serializable {
            String unit_id;
            String unit_name;
        }
    }


    /**
     * Parsed from the payment-list response's msg. Of each record, only month is read, by
     * TimeAdapter to decide which rows show the status icon.
     */
    class MonthBean implements Serializable{
      List<UnitMonthBean> unitPays;

        class UnitMonthBean implements Serializable{
            String month;
            String comment;
            String year;
            String insert_time;
            String unit_pay_id;
            String  insert_user;
            String  project_group_id;
            String  unit_id;


        }

    }

}
