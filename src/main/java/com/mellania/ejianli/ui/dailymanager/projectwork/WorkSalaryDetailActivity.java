/*
 * Shows one unit's salary payment record for one month. The unit id, year and month arrive as
 * intent extras, the month label is set at once, and a GET request fetches the unit's records for
 * the whole year. The callback takes the first record whose month string equals the chosen one and
 * shows its insert time and comment, or a no-data prompt if none matches. fetchIntent must run
 * before bindViews, which prints year and month, and bindViews must run before getData, whose
 * callback writes into the bound views. A reload repeats only the request.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工资发放：一个单位某年某月的发放记录（单位、年、月由月份列表传入）
 */
public class WorkSalaryDetailActivity extends BaseActivity {

    /**
     * Filled by bindViews. The month label is set there; the other two are set only after a
     * matching record arrives.
     */
    private TextView tv_salary_month;
    private TextView tv_salary_time;
    private TextView tv_salary_comment;
    /**
     * Copied unchanged from the intent extras, so a missing extra stays null.
     */
    private String unit_id;
    private String year;
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_work_salary_record);
        setBaseTitle("工资发放详情");
        fetchIntent();
        bindViews();
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        unit_id = intent.getStringExtra("unit_id");
        year = intent.getStringExtra("year");
        month = intent.getStringExtra("month");
    }

    private void bindViews() {
        tv_salary_month = (TextView) findViewById(R.id.tv_salary_month);
        tv_salary_time = (TextView) findViewById(R.id.tv_salary_time);
        tv_salary_comment = (TextView) findViewById(R.id.tv_salary_comment);
        // A missing extra prints as the text null, e.g. "null年3月".
        tv_salary_month.setText(year + "年" + month + "月");
    }

    @Override
    public void onReloadClick() {
        // Only the request is repeated; the intent values and views from onCreate are reused.
        super.onReloadClick();
        getData();
    }

    /** 取该单位当年的发放记录，显示所选月份的一条 */
    private void getData() {
        // Each branch of the callback below ends in a success, no-data or no-network state.
        loadStart();
        // Both values fall back to an empty string when nothing is stored, and the request is
        // still sent with them.
        String token = SpUtils.getInstance(this).getString("token", "");
        String project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("unit_id", unit_id);
        // Only the year is sent, so the server returns the records for all months of that year and
        // the month is filtered here on the client.
        params.addQueryStringParameter("year", year);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUnitPayLists, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // getString throws JSONException when a key is missing, which lands in
                            // the catch below. Android's org.json also coerces a numeric errcode
                            // 200 to "200", so both forms pass the check.
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                // msg carries the record list as its own JSON text. A null result
                                // or a null list leaves unitPay null and leads to the no-data
                                // prompt.
                                UnitPays unitPays = JsonUtils.ToGson(msg, UnitPays.class);
                                UnitPays.UnitPay unitPay = null;
                                if (unitPays != null && unitPays.unitPays != null) {
                                    for (UnitPays.UnitPay pay : unitPays.unitPays) {
                                        // Exact string match, and the first hit wins: month "3"
                                        // matches a record whose month is "3" but not one whose
                                        // month is "03". A null month matches nothing.
                                        if (month != null && month.equals(pay.month)) {
                                            unitPay = pay;
                                            break;
                                        }
                                    }
                                }
                                if (unitPay != null) {
                                    loadSuccess();
                                    tv_salary_time.setText("登记时间：" + TimeTools.parseTime(unitPay.insert_time, TimeTools.BAR_YMD_HM));
                                    tv_salary_comment.setText(unitPay.comment);
                                } else {
                                    setNoDataPrompt("本月暂无发放记录");
                                    loadNoData();
                                }
                            } else {
                                // A non-200 errcode also shows the empty state, but without the
                                // month-specific prompt.
                                loadNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON shows the same no-network state as a failed request.
                            loadNonet();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                    }
                });
    }

    /** 单位工资发放记录 */
    static class UnitPays {
        /**
         * Null when the parsed text has no such list; getData checks for that before looping.
         */
        List<UnitPay> unitPays;

        static class UnitPay {
            /**
             * getData reads only month, comment and insert_time from each record.
             */
            String unit_pay_id;
            String month;
            String year;
            String comment;
            String insert_time;
        }
    }
}
