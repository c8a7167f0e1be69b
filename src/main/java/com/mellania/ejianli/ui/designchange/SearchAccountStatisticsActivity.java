/*
 * Collects search filters for design-change account statistics and passes them as Intent extras to
 * AccountStatisticsListActivity. The filters are change type, subject name, number, specialty,
 * construction unit, summary and a start/end time range. onCreate reads the project group id and
 * token, binds views and listeners, then sets the initial picker state. A single shared
 * TimePickerView writes either the start or the end time, chosen by tpv_type. The specialty comes
 * back from ChooseMajorActivity through onActivityResult, units are fetched over HTTP and picked
 * in a popup, and tv_search reads every collected value at once in getBqqAccounts.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitsOfProjectGroup;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用组名:设计变更
 */
public class SearchAccountStatisticsActivity extends BaseActivity {

    private ImageView iv_back_design_change;
    private String project_group_id;
    private String token;
    private TextView tv_change;
    private TextView tv_negotiate;
    private TextView tv_visa;
    private EditText edt_task_name;
    private EditText edt_num;
    private TextView tv_major;
    private EditText edt_content;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private TimePickerView tpv_search_account;
    /**
     * Only the time listener reads this; onClick always sets it together with the matching
     * selected state on tv_start_time and tv_end_time, so the two stay in step.
     */
    private int tpv_type = -1;//tpv_type用于区分开始时间和结束时间 0为开始时间 1为结束时间
    private TextView tv_search;
    private List<String> specialty_names = new ArrayList<String>();
    private List<String> specialty_nums = new ArrayList<String>();
    private String start_time;
    private String end_time;
    /**
     * Sent to the list screen as the change type: 1, 2 or 3 from tv_change, tv_negotiate or
     * tv_visa. It stays 0 if none of them is tapped, and "0" is still sent.
     */
    private int type;
    private TextView tv_unit_name;
    /**
     * Stays null until a specialty returns from ChooseMajorActivity; while null, no specialty
     * extra is added to the query.
     */
    private String specialty=null;
    /**
     * Starts as "0", so a unit_id extra is sent even when no unit was picked; choosing a unit in
     * the popup replaces it.
     */
    private String unit_id="0";
    private LinearLayout ll_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_search_account_statistics, R.id.rl_head_chage, R.id.sv_content);
        // Order matters: bindViews must run before bindListener and initData, because both
        // dereference the view fields it fills.
        fetchIntent();
        bindViews();
        bindListener();
        initData();

    }


    private void initData() {
        //读取专业数据
        initMajorData();


        // Preselecting the start field means a time picked before either field is tapped is stored
        // as start_time.
        tpv_type = 0;
        tv_start_time.setSelected(true);

    }

    private void bindListener() {
        tv_change.setOnClickListener(this);
        tv_negotiate.setOnClickListener(this);
        tv_visa.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        iv_back_design_change.setOnClickListener(this);
        tv_major.setOnClickListener(this);
        tv_unit_name.setOnClickListener(this);

        //时间选择器接口
        tpv_search_account.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                if (tpv_type == 0) {//tpv_type为0是开始时间
                    // The converted value is what gets sent as a filter; the label shows only the
                    // first 11 characters of its parsed display form.
                    start_time = TimeTools.createTime(time);
                    tv_start_time.setText(((CharSequence) TimeTools.parseTimeBar(start_time)).subSequence(0, 11));
                } else {
                    //否则结束时间
                    end_time = TimeTools.createTime(time);
                    tv_end_time.setText(((CharSequence) TimeTools.parseTimeBar(end_time)).subSequence(0, 11));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start_time:
                //时间选择器的显示
                if (tpv_search_account.getVisibility() == View.VISIBLE && tv_start_time.isSelected()) {
                    tpv_search_account.setVisibility(View.GONE);
                } else {
                    tpv_search_account.setVisibility(View.VISIBLE);
                }
                tpv_type = 0;//开始时间
                tv_start_time.setSelected(true);
                tv_end_time.setSelected(false);
                break;
            case R.id.tv_end_time:
                //时间选择器的显示
                if (tpv_search_account.getVisibility() == View.VISIBLE && tv_end_time.isSelected()) {
                    tpv_search_account.setVisibility(View.GONE);
                } else {
                    tpv_search_account.setVisibility(View.VISIBLE);
                }
                tpv_type = 1;//设置为结束时间
                tv_start_time.setSelected(false);
                tv_end_time.setSelected(true);
                break;
            case R.id.iv_back_design_change:
                finish();
                break;
            case R.id.tv_unit_name://筛选施工单位

               getUnitData();

                break;
            case R.id.tv_change://变更
                type = 1;
                selectedTextView(tv_change);
                break;
            case R.id.tv_search://查询
                getBqqAccounts();
                break;
            case R.id.tv_negotiate://洽商
                type = 2;
                selectedTextView(tv_negotiate);
                break;
            case R.id.tv_visa://签证
                type = 3;
                selectedTextView(tv_visa);
                break;
            case R.id.tv_major://选择专业
                Intent chooseMajor = new Intent(context, ChooseMajorActivity.class);
                // The result is handled in onActivityResult under the request code CHOOSEMAJOR.
                startActivityForResult(chooseMajor, CHOOSEMAJOR);
                break;
        }

    }

    /**
     * Request code for ChooseMajorActivity; it must match the check in onActivityResult.
     */
    private int CHOOSEMAJOR = 2;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从选择专业页面返回
        if (resultCode == RESULT_OK && requestCode == CHOOSEMAJOR) {
            specialty = data.getStringExtra("specialty");
            specialty_name = data.getStringExtra("specialty_name");
            tv_major.setText(specialty_name);
            Log.i("specialty", specialty);
        }
    }
    private String specialty_name;

    /**
     * 获取筛选施工单位列表
     */
    private void getUnitData() {

        // The URL is the base path plus "/" plus the project group id taken from the launching
        // Intent.
        final String url = ConstantUtils.getUnitsOfProjectGroup + "/" + "" + project_group_id;
        final SpUtils spUtils = SpUtils.getInstance(context);
        // The token is re-read from SpUtils on every request and sent as the Authorization header.
        token = spUtils.get("token", null);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // Both callbacks dismiss this dialog first, so it closes on failure, success or
        // unparseable JSON.
        final Dialog dialog = Util.createProgressDialog(context, "正在获取数据");
        dialog.show();

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                Log.e("getBqqMainTasks", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode and msg are read as strings; getString throws JSONException if
                    // either is missing, which the catch below turns into a toast.
                    String str = json.getString("errcode");
                    final String msg = json.getString("msg");
                    // Only "200" is parsed; any other errcode closes the dialog with no further
                    // message.
                    if (str.equals("200")) {
                        //表示成功
                        GetUnitsOfProjectGroup getUnitsOfProjectGroup = JsonUtils.ToGson(msg, GetUnitsOfProjectGroup.class);
                        // A null or empty list shows a toast instead of opening an empty popup.
                        if (getUnitsOfProjectGroup.units != null && getUnitsOfProjectGroup.units.size() > 0) {

                            showUnitPicker(getUnitsOfProjectGroup.units);
                        } else {
                            ToastUtils.shortgmsg(context, "没有数据");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "数据解析失败");
                }
            }
        });
    }

    protected void showUnitPicker(final List<GetUnitsOfProjectGroup.Unit> units) {
        List<String> unit_names = new ArrayList<>();
        List<View.OnClickListener> onClickListeners = new ArrayList<>();
        for (int i = 0; i < units.size(); i++) {
            // Each listener captures its own final copy of the index, so a click selects the unit
            // in that row and stores its name and unit_id.
            final int position = i;
            unit_names.add(units.get(i).name);
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tv_unit_name.setText(units.get(position).name);
                    unit_id = units.get(position).unit_id;
                }
            };
            onClickListeners.add(onClickListener);
        }

        // The popup is 80% of the screen width; for example, a 1080 px screen gives 864.
        int width = (int) (Util.getScreenWidth(context)*0.8);
        int height = 0;
        // Fewer than 10 units wrap their content; 10 or more are capped at 60% of the screen
        // height, for example 1152 on a 1920 px screen.
        if (units.size()<10){
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else {
            height = (int) (Util.getScreenHeight(context)*0.6);
        }

        BasePopWindow pw_unit= new BasePopWindow(context,unit_names, null, onClickListeners,
                2,width,height);

        pw_unit.setBackgroudResouce(R.drawable.bg_add_construction_people);
        pw_unit.setTextColor(getResources().getColor(R.color.font_black));
        pw_unit.showPWinParentCenter(ll_search);
        // Dims the activity to 0.7 while the popup shows; the dismiss listener below restores it
        // to 1.0.
        Util.setScreenAlpha(this,0.7f);
        pw_unit.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SearchAccountStatisticsActivity.this,1.0f);
            }
        });
    }

    /**
     * 设置查询的数据
     */
    private void getBqqAccounts() {
        Intent intent = new Intent(context, AccountStatisticsListActivity.class);
        //project_group_id 是否必须传递的值
        intent.putExtra("project_group_id", project_group_id);
        // Empty fields are skipped, so the list screen gets only filters that were entered. The
        // check uses the untrimmed text, so input of spaces only is sent as an empty string after
        // trim.
        if (!edt_task_name.getText().toString().isEmpty()) {
            //主题名称
            intent.putExtra("main_name", edt_task_name.getText().toString().trim());
        }
        //type 是否必须传递的值
        intent.putExtra("type", "" + type);
        if (!edt_num.getText().toString().isEmpty()) {
            intent.putExtra("number", edt_num.getText().toString().trim());
        }
        if (specialty != null) {
            intent.putExtra("specialty", specialty);
        }
        if (unit_id != null) {
            intent.putExtra("unit_id", unit_id);
        }
        if (!edt_content.getText().toString().isEmpty()) {
            intent.putExtra("summary", edt_content.getText().toString().trim());
        }
        // start_time and end_time stay null until a time is picked, so a range extra is added only
        // for each end that was chosen.
        if (start_time != null) {
            intent.putExtra("start_time", start_time);
        }
        if (end_time != null) {
            intent.putExtra("end_time", end_time);
        }

        startActivity(intent);
    }

    /**
     * Fills 15 specialty names and the index strings "0" through "14", so both lists stay parallel
     * by position.
     */
    private void initMajorData() {
        specialty_names.add("全部");
        specialty_names.add("土建");
        specialty_names.add("暖通");
        specialty_names.add("给排水");
        specialty_names.add("电气");
        specialty_names.add("精装修");
        specialty_names.add("上水");
        specialty_names.add("雨污水");
        specialty_names.add("道路");
        specialty_names.add("电力");
        specialty_names.add("电信");
        specialty_names.add("燃气");
        specialty_names.add("热力");
        specialty_names.add("中水");
        specialty_names.add("园林");

        for (int i = 0; i < 15; i++) {
            specialty_nums.add("" + i);
        }
    }

    /**
     * 点击选择按钮
     */
    private void selectedTextView(TextView textView) {

        // Clears all three buttons and resets their colors before marking the tapped one, so only
        // one type button ever shows as selected.
        tv_change.setSelected(false);
        tv_negotiate.setSelected(false);
        tv_visa.setSelected(false);

        tv_change.setTextColor(getResources().getColor(R.color.font_paint));
        tv_negotiate.setTextColor(getResources().getColor(R.color.font_paint));
        tv_visa.setTextColor(getResources().getColor(R.color.font_paint));

        textView.setSelected(true);
        textView.setTextColor(getResources().getColor(R.color.White));
    }

    private void bindViews() {
        iv_back_design_change = (ImageView) findViewById(R.id.iv_back_design_change);
        tv_change = (TextView) findViewById(R.id.tv_change);
        tv_negotiate = (TextView) findViewById(R.id.tv_negotiate);
        tv_visa = (TextView) findViewById(R.id.tv_visa);
        edt_task_name = (EditText) findViewById(R.id.edt_task_name);
        edt_num = (EditText) findViewById(R.id.edt_num);
        tv_major = (TextView) findViewById(R.id.tv_major);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        edt_content = (EditText) findViewById(R.id.edt_content);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tpv_search_account = (TimePickerView) findViewById(R.id.tpv_search_account);
        tv_search = (TextView) findViewById(R.id.tv_search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
    }

    private void fetchIntent() {

        SpUtils spUtils = SpUtils.getInstance(context);
        token = spUtils.get("token", null);
        project_group_id = getIntent().getStringExtra("project_group_id");
    }


}
