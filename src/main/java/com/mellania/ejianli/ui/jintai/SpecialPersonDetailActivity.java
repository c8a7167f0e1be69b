/*
 * Shows one special-work person's details, fetched using the id passed in the launching intent,
 * and lets some unit types change that person's certificate validity date. onCreate reads the id,
 * binds views, decides whether the reset control is visible, then getData sends a GET. On errcode
 * "200" the msg value is parsed into GetSpeWorkDetails, and parseData fills the text views and the
 * history list. Tapping reset opens a bottom popup time picker, and submitting it POSTs the new
 * date through updateSpeWorkUserInfo, which on success sets RESULT_OK and calls getData again to
 * refresh. Both requests send the stored token as the Authorization header and drive
 * BaseActivity's loading, no-data and no-network states.
 */
package com.mellania.ejianli.ui.jintai;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSpeWorkDetails;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特种人员详情
 */
public class SpecialPersonDetailActivity extends BaseActivity {

    /**
     * Read once from the intent; it is sent as a query parameter by getData and as a body
     * parameter by updateSpeWorkUserInfo. It is null if the extra was not supplied.
     */
    private String special_work_user_id;
    private TextView tv_certificate_number;
    private TextView tv_user_name;
    private TextView tv_titile;
    private TextView tv_age;
    private TextView tv_phone;
    private TextView tv_certificate_validity_period;
    private ListView lv_history;
    private TextView tv_reset;
    private GetSpeWorkDetails getSpeWorkDetails;
    /**
     * Starts empty so the adapter has a list to count; parseData replaces the reference with the
     * list from each response.
     */
    private List<GetSpeWorkDetails.Details.History> historyLists = new ArrayList<>();
    private LinearLayout ll_content;
    private TextView tv_sex;
    /**
     * Chosen date as a picker string, shared between the picker listener and the submit handler of
     * the popup.
     */
    private String newtime;
    private android.widget.ImageView iv_is_alarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindViews must run before initData, which toggles tv_reset, and
        // fetchIntent before getData, which needs the id.
        setViewTitleAndLoad(R.layout.activity_special_person_detail);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();

    }

    private void bindListener() {
        // The activity itself is the listener; onClick dispatches on the view id.
        tv_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's onClick runs before the id switch, so only tv_reset is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_reset:
                showTimePicker();
                break;
        }
    }

    /**
     * 展示时间选择器，用于修改证书有效期
     */
    private void showTimePicker() {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        // Reset to the current time on every opening, so submitting without moving the picker
        // sends today's date rather than a value left over from an earlier popup.
        newtime = TimeTools.getCurTime();
        tpv_base.setPickerType(2);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // Each picker change overwrites newtime; the last value before submit is the one
                // sent.
                newtime = time;
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
                // Dismissing first fires the dismiss listener, which restores screen alpha. The
                // picker string is converted by TimeTools.createTime before being posted.
                updateSpeWorkUserInfo(TimeTools.createTime(newtime));
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();

            }
        });
        // Dims the window to 0.7 while the popup is shown; the dismiss listener restores 1 for
        // every way of closing: submit, cancel, back or outside touch.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A non-null background drawable is what lets a PopupWindow honour outside-touch and
        // back-key dismissal on older Android versions.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);//获取焦点
        pw_timepicker.setOutsideTouchable(true);//设置允许在外点击消失
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored to the content layout and placed at the bottom, full width, with a bottom slide
        // animation.
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Registered after showing; this still works because dismissal can only happen later, from
        // a user action.
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SpecialPersonDetailActivity.this, 1f);
            }
        });
    }

    private void updateSpeWorkUserInfo(String time) {
        // Token saved in preferences; null is passed as the default when none is stored.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.updateSpeWorkUserInfo;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("special_work_user_id", special_work_user_id);
        params.addBodyParameter("certificate_validity_period", time);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // Loading is cleared before parsing, so a parse error leaves the screen in its
                // previous content state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as the string "200". Any other code shows the server's
                    // msg as a toast and leaves the displayed data unchanged.
                    if (errcode.equals("200")) {
                        // Marks the result as OK so the launching screen can tell the data
                        // changed; the activity stays open.
                        setResult(Activity.RESULT_OK);
                        // Re-fetches so the new validity date and the updated history list are
                        // shown.
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure clears the loading state and shows a toast; the detail screen
                // stays as it was.
                loadSuccess();
                ToastUtils.shortgmsg(context, "更新失败,请检查网络");
                UtilLog.e("tag", e.toString());
            }
        });
    }

    /**
     * 重新加载数据
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the same GET with the same id after the no-data or no-network state.
        getData();
    }


    /**
     * 请求网络获取数据
     */
    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getSpeWorkDetails;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("special_work_user_id", special_work_user_id);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // The loading state is cleared before parsing; a JSONException shows the no-data
                // state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // The msg value is read as a string and handed to Gson, so on success msg
                        // carries the details payload rather than a message.
                        getSpeWorkDetails = JsonUtils.ToGson(msg, GetSpeWorkDetails.class);
                        // A response with errcode 200 but no details object is treated as no data.
                        if (getSpeWorkDetails.details != null) {
                            parseData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures show the no-network state rather than the no-data state.
                loadNonet();
                UtilLog.e("tag", e.toString());
            }
        });

    }

    /**
     * 解析数据
     */
    private void parseData() {
        tv_certificate_number.setText(getSpeWorkDetails.details.certificate_number);
        tv_user_name.setText(getSpeWorkDetails.details.name);
        tv_titile.setText(getSpeWorkDetails.details.titile);
        tv_age.setText(getSpeWorkDetails.details.age);
        tv_phone.setText(getSpeWorkDetails.details.phone);
        // Only "0" shows 男; any other value, including null, shows 女.
        if ("0".equals(getSpeWorkDetails.details.sex)) {
            tv_sex.setText("男");
        } else {
            tv_sex.setText("女");
        }
        // A null or empty date leaves the text view untouched, so after a refresh it keeps the
        // previously shown date.
        if (!TextUtils.isEmpty(getSpeWorkDetails.details.certificate_validity_period)) {
            tv_certificate_validity_period.setText(TimeTools.parseTime(getSpeWorkDetails.details.certificate_validity_period, TimeTools.ZI_YMD));
        }
        // Only "0" hides the alarm icon; any other value, including null, shows it.
        if ("0".equals(getSpeWorkDetails.details.is_warning)) {
            iv_is_alarm.setVisibility(View.GONE);
        } else {
            iv_is_alarm.setVisibility(View.VISIBLE);
        }
        // Swaps the shared list reference; a fresh adapter is attached because the adapter reads
        // historyLists on every call.
        historyLists = getSpeWorkDetails.details.historyLists;
        HistoryAdapter historyAdapter = new HistoryAdapter();
        lv_history.setAdapter(historyAdapter);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        setBaseTitle("人员详情");
        String unit_type = SpUtils.getInstance(context).get("unit_type", null);

        // The reset control appears for unit_type "7" or when either Util unit check passes;
        // otherwise it is hidden.
        if ("7".equals(unit_type) || Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            tv_reset.setVisibility(View.VISIBLE);
        } else {
            tv_reset.setVisibility(View.GONE);

        }
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        tv_certificate_number = (TextView) findViewById(R.id.tv_certificate_number);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_titile = (TextView) findViewById(R.id.tv_titile);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_certificate_validity_period = (TextView) findViewById(R.id.tv_certificate_validity_period);
        lv_history = (ListView) findViewById(R.id.lv_history);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        iv_is_alarm = (ImageView) findViewById(R.id.iv_is_alarm);
    }

    /**
     * 获取前一个界面传递的数据
     */
    private void fetchIntent() {
        special_work_user_id = getIntent().getStringExtra("special_work_user_id");
    }

    /**
     * Reads the outer historyLists field directly, so it always reflects the list assigned by the
     * latest parseData.
     */
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historyLists.size();
        }

        @Override
        public Object getItem(int position) {
            return historyLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are not used, so every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new view is inflated and its holder stored as the tag only when
            // convertView is null.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_specialperson_history, null);
                holder.tv_insert_time = (TextView) convertView.findViewById(R.id.tv_insert_time);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_certificate_validity_period = (TextView) convertView.findViewById(R.id.tv_certificate_validity_period);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A missing insert time shows an empty string, which also clears text left over from a
            // recycled row.
            if (historyLists.get(position).insert_time != null) {
                holder.tv_insert_time.setText(TimeTools.parseTime(historyLists.get(position).insert_time, TimeTools.ZI_YMD));
            } else {
                holder.tv_insert_time.setText("");
            }
            holder.tv_name.setText(historyLists.get(position).name);
            // The validity date is formatted with ZI_YMD and prefixed with the label 有效期:.
            holder.tv_certificate_validity_period.setText("有效期:" + TimeTools.parseTime(historyLists.get(position).certificate_validity_period, TimeTools.ZI_YMD));
            return convertView;

        }
    }

    /**
     * Caches the three row views so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        public TextView tv_insert_time;
        public TextView tv_name;
        public TextView tv_certificate_validity_period;
    }


}
