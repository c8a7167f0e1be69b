/*
 * Fetches work-order hour statistics for the saved project group and shows them as a caption, a
 * total, a colour swatch and a scrollable column chart. The time range and user filter are
 * optional. getData sends a GET request, and loadStart, loadSuccess and loadNonet switch the
 * screen's loading state. onReloadClick repeats the same request. On errcode "200" with colours
 * present, setData writes the caption and total, then getAxisXLables and generateDefaultData build
 * one column for each x entry in xsBeanList. workOrderCountBean, xsBeanList, mRectAxisXValues and
 * max are shared between these steps. getMax has to fill max before the y axis reads it.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.WorkOrderCountBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工单用时统计
 */

public class OrderTimeAnalysisActivity extends BaseActivity {
    private ImageView iv_back;
    private String start_time;
    private String end_time;
    private String user_id;
    private String project_group_id;
    private ColumnChartData data;
    private ColumnChartView column_chart_view;
    private TextView tv_time;
    private TextView tv_total_time;
    private View view_total_time;
    private String token;
    private String user_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_order_time_analysis, R.id.rl_top, R.id.ll_content);
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        start_time = getIntent().getStringExtra("start_time");
        end_time = getIntent().getStringExtra("end_time");
        user_id = getIntent().getStringExtra("user_id");
        user_name = getIntent().getStringExtra("user_name");
        // project_group_id always comes from the saved preferences and is always sent. The start
        // time, end time and user come from the extras and are sent only when they are not empty.
        project_group_id = SpUtils.getInstance(this).getString("project_group_id","");
        token = SpUtils.getInstance(this).getString("token","");
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        column_chart_view = (ColumnChartView) findViewById(R.id.column_chart_view);
        tv_time = (TextView) findViewById(R.id.tv_time);
        view_total_time = findViewById(R.id.view_total_time);
        tv_total_time = (TextView) findViewById(R.id.tv_total_time);
    }

    @Override
    public  void  onReloadClick(){
        super.onReloadClick();
        getData();
    }

    private void getData() {

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Every path after this ends in loadSuccess or loadNonet. On a "200" reply with colours,
        // it ends in setData.
        loadStart();
        String url = ConstantUtils.getWyWorkOrderManHoursStatistics;
        params.addQueryStringParameter("project_group_id", project_group_id);
        //非必填
        if (!TextUtils.isEmpty(start_time)) {
            params.addQueryStringParameter("start_time", start_time);
        }
        if (!TextUtils.isEmpty(end_time)) {
            params.addQueryStringParameter("end_time", end_time);
        }
        if (!TextUtils.isEmpty(user_id)) {
            params.addQueryStringParameter("user_id", user_id);
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", "连接不成功" + msg.toString());
                loadNonet();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "连接成功" + responseInfo.result);
                // loadSuccess runs before parsing, so a reply that fails later calls loadNonet
                // after it.
                loadSuccess();

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    if ("200".equals(errcode)) {
                        workOrderCountBean= JsonUtils.ToGson(msg, WorkOrderCountBean.class);
                        // A reply without colors is treated like a network failure and shows the
                        // no-network state. A JSONException also shows the no-network state.
                        if(workOrderCountBean!=null&&workOrderCountBean.colors!=null){

                            setData();

                        }else{
                            loadNonet();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    /**
     * The largest hours value across the x entries. It starts at 0, and getMax can only raise it.
     * The y-axis label width and top bound are derived from it.
     */
    private float max = 0;
    private void setData() {
        // Picks one of eight captions, depending on which of start_time, end_time and user_name
        // are non-empty. Dates are formatted with TimeTools.BAR_YMD.
        if (!TextUtils.isEmpty(start_time)) {
            if (!TextUtils.isEmpty(end_time)) {
                if (!TextUtils.isEmpty(user_name)) {
                    tv_time.setText(TimeTools.parseTime(start_time, TimeTools.BAR_YMD) + "至" +  TimeTools.parseTime(end_time, TimeTools.BAR_YMD) + "对" + user_name + "的工单用时统计");
                } else {
                    tv_time.setText(TimeTools.parseTime(start_time, TimeTools.BAR_YMD) + "至" +  TimeTools.parseTime(end_time, TimeTools.BAR_YMD) + "的工单用时统计");

                }
            } else {
                if (!TextUtils.isEmpty(user_name)) {
                    tv_time.setText(TimeTools.parseTime(start_time, TimeTools.BAR_YMD) + "开始对" + user_name + "的工单用时统计");
                } else {
                    tv_time.setText(TimeTools.parseTime(start_time, TimeTools.BAR_YMD) + "开始的工单用时统计");

                }
            }
        } else {
            if (!TextUtils.isEmpty(end_time)) {
                if (!TextUtils.isEmpty(user_name)) {
                    tv_time.setText("到" + TimeTools.parseTime(end_time, TimeTools.BAR_YMD) + "为止对" + user_name + "的工单用时统计");
                } else {
                    tv_time.setText("到" + TimeTools.parseTime(end_time, TimeTools.BAR_YMD) + "为止的工单用时统计");
                }
            } else {
                if (!TextUtils.isEmpty(user_name)) {
                    tv_time.setText("起始到至今对" + user_name + "的工单用时统计");
                } else {
                    tv_time.setText("起始到至今对的工单用时统计");
                }

            }
        }


        // The total is optional. Without it, tv_total_time keeps its layout text.
        if(workOrderCountBean.total!=null){
            tv_total_time.setText("总用时" + workOrderCountBean.total.hours + "小时");
        }

        for (int j = 0; j < workOrderCountBean.colors.size(); j++) {
            if ("hours".equals(workOrderCountBean.colors.get(j).key)) {
                // The colour strings are stored without "#". If several entries use the "hours"
                // key, the last one sets the swatch. Color.parseColor throws
                // IllegalArgumentException for a string it cannot read.
                view_total_time.setBackgroundColor(Color.parseColor("#" + workOrderCountBean.colors.get(j).color));
            }
        }

        if (workOrderCountBean.xs != null) {
            xsBeanList = workOrderCountBean.xs;
            // The chart is built only when there is at least one x entry. The chart view's
            // visibility is set only inside generateDefaultData.
            if (xsBeanList.size() > 0) {
                getAxisXLables();
                generateDefaultData();
            }

        }
    }

    private WorkOrderCountBean workOrderCountBean;

    /**
     * X 轴的显示
     */
    private List<AxisValue> mRectAxisXValues = new ArrayList<>();
    private List<WorkOrderCountBean.XsBean> xsBeanList=new ArrayList<>();

    /**
     * Adds one axis value for each x entry at index i, labelled with its xname, so label i sits
     * under column i.
     */
    private void getAxisXLables() {
        mRectAxisXValues.clear();
        for (int i = 0; i < xsBeanList.size(); i++) {
            mRectAxisXValues.add(new AxisValue(i).setLabel(xsBeanList.get(i).xname));
        }

    }


    private void generateDefaultData() {

        getMax();
        // Each column has one slot for each colour entry, but only entries with the "hours" key
        // produce a bar.
        int numSubcolumns = workOrderCountBean.colors.size();
        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;
        for (int i = 0; i < xsBeanList.size(); i++) {//所有块
            values = new ArrayList<>();
            for (int j = 0; j < numSubcolumns; j++) {//每块中小块个数
                // Only colour entries whose key is "hours" add a subcolumn. Each column therefore
                // holds one bar per such entry, or none when the key is absent or hours is blank.
                if ("hours".equals(workOrderCountBean.colors.get(j).key) && !TextUtils.isEmpty(xsBeanList.get(i).hours)) {
                    // The hours string is parsed as a float, so "3.5" draws a bar of height 3.5.
                    // Text that is not numeric makes Float.parseFloat throw NumberFormatException.
                    values.add(new SubcolumnValue(Float.parseFloat(xsBeanList.get(i).hours), Color.parseColor("#" + workOrderCountBean.colors.get(j).color)));
                }
            }
            Column column = new Column(values);
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);

        }

        data = new ColumnChartData(columns);
        // 配置x轴坐标 ---标签
        Axis axisX = new Axis().setValues(mRectAxisXValues);
        // 配置左侧y轴坐表
        Axis axisY = new Axis().setHasLines(true);
        // Sets the y-axis label width. Below 10 it is two characters. Otherwise it is the length
        // of max as a float string, so 123.5 gives "123.5" and 5 characters.
        if (max < 10) {
            axisY.setMaxLabelChars(2);
        } else {
            axisY.setMaxLabelChars(("" + max).length());
        }

        // 添加x轴底部坐标
        data.setAxisXBottom(axisX);
        // 添加y左侧边坐标
        data.setAxisYLeft(axisY);

        data.setFillRatio(0.5f);

        column_chart_view.setColumnChartData(data);

        // Copies the chart's maximum viewport and sets the bottom to 0, the top to the rounded
        // bound and the right edge to the column count. The full range becomes the maximum
        // viewport, and the current viewport is then narrowed to 1 column with a user or 2
        // without, so the remaining columns are reached by scrolling.
        Viewport v = new Viewport(column_chart_view.getMaximumViewport());
        // 设置底部大小
        v.bottom = 0;
        // For example, a max of 37.5 gives get("37.5"), which returns 40, so the tallest bar stays
        // under the top edge.
        v.top = get("" + max);
        // 设置右边框
        // 显示条目区间 点出的小点个数 主要用于与视图滑动显示
        v.right = xsBeanList.size();
        column_chart_view.setMaximumViewport(v);
        if (!TextUtils.isEmpty(user_id)) {
            v.right = 1;
        } else {
            v.right = 2;
        }

        column_chart_view.setCurrentViewport(v);
        column_chart_view.setZoomEnabled(false);//设置是否支持缩放
        column_chart_view.setVisibility(View.VISIBLE);
    }

    /**
     * Entries with a blank hours value are skipped. Each numeric value is parsed and kept only if
     * it is larger than the current max.
     */
    private void getMax() {

        for (int i = 0; i < xsBeanList.size(); i++) {
            if (!TextUtils.isEmpty(xsBeanList.get(i).hours)) {
                if (max < Float.parseFloat(xsBeanList.get(i).hours)) {
                    max = Float.parseFloat(xsBeanList.get(i).hours);
                }
            }
        }
    }

    // 首位加一、其余位补零作为 y 轴上限，最小为 10
    public int get(String max) {

        // Truncates to an int and then rebuilds the digits. For example, 37.5 becomes 37, then
        // "40", so 40. A value of 95 becomes "10" then "100", so 100. A value of 4 becomes "5",
        // and 0 becomes "1", and both are raised to the minimum of 10.
        int max_n = (int) Float.parseFloat(max);

        char[] chars = String.valueOf(max_n).toCharArray();
        UtilLog.e("TAG", "chars" + chars.length);
        String str = "";
        for (int i = 0; i < chars.length; i++) {
            UtilLog.e("TAG", "chars" + chars[i]);
            if (i == 0) {
                str = str + (Integer.parseInt(String.valueOf(chars[i])) + 1);
            } else {
                str = str + "0";
            }
            UtilLog.e("TAG", "str" + str);

        }

        return Integer.parseInt(str) >= 10 ? Integer.parseInt(str) : 10;
    }


}
