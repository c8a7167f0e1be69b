/*
 * Collects work-order search filters and hands them back to the calling screen as an activity
 * result. On creation it reads the saved token, binds views, wires clicks and fetches the
 * fault-type list over HTTP. A successful reply fills a grid whose items the user toggles. Start
 * and end dates come from a bottom popup picker and are kept as timestamp strings in start_time
 * and end_time, while each fault bean's isSelect flag holds the selection. Search packs the dates
 * and the comma-joined selected fault ids into the launching intent and finishes, while reset
 * clears all three.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FaultTypeBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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

public class OrderSearchActivity extends BaseActivity {
    /**
     * Read from shared preferences in fetchIntent and sent as the Authorization header of the
     * fault-type request; it defaults to an empty string when none is saved.
     */
    private String token;
    private ImageView iv_back;
    private LinearLayout ll_time, ll_all;
    private RelativeLayout rl_top;
    private ScrollView scroll_view;
    private TextView tv_start_time, tv_end_time, tv_reset, tv_search;
    /**
     * These hold timestamp strings produced by date2TimeStamp, not display text. Both stay null
     * until a date is picked, cleared or reset, and the search button returns them as they stand.
     */
    private String start_time;
    private String end_time;
    private GridView grid_view;
    private FaultTypeBean faultTypeBean;
    private FaultTypeAdapter faultTypeAdapter;
    /**
     * Starts empty, so the reset and search loops do nothing before the fetch. A non-empty server
     * reply replaces it, and the adapter methods always read the current reference.
     */
    private List<FaultTypeBean.FaultBean> faultBeanList = new ArrayList<FaultTypeBean.FaultBean>();//故障列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_order_search, R.id.rl_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        // Called last because the success callback uses grid_view, which bindViews must already
        // have set.
        getFaultType();
    }

    /**
     * 获取数据
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(this).getString("token", "");
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_search = (TextView) findViewById(R.id.tv_search);

        grid_view = (GridView) findViewById(R.id.grid_view);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        // Toggles the tapped fault's isSelect flag and recolours only that cell's text in place,
        // without notifying the adapter. getView reapplies the same colour rule from the flag
        // whenever cells are rebound.
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tv_name = (TextView) view.findViewById(R.id.tv_msg);
                if (faultBeanList.get(position).isSelect) {
                    faultBeanList.get(position).isSelect = false;
                    tv_name.setTextColor(getResources().getColor(R.color.font_black));
                } else {
                    faultBeanList.get(position).isSelect = true;
                    tv_name.setTextColor(getResources().getColor(R.color.bg_red));
                }
            }
        });

    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    public void onClick(View v) {
        // Forwards the click to BaseActivity before matching the ids handled on this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start_time:
                showMonthTimePicker(1);
                break;
            case R.id.tv_end_time:
                showMonthTimePicker(2);
                break;
            case R.id.tv_reset:
                start_time = "";
                end_time = "";
                tv_end_time.setText("");
                tv_start_time.setText("");
                // Only the flags are cleared here. The adapter refresh below redraws the cells in
                // black, and it is skipped while the list has not loaded and no adapter exists.
                for (int i = 0; i < faultBeanList.size(); i++) {
                    faultBeanList.get(i).isSelect = false;
                }
                if (faultTypeAdapter != null) {
                    faultTypeAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_search:
                // Reuses the launching intent, so any extras it arrived with are returned
                // alongside the filters.
                Intent intent = getIntent();
                intent.putExtra("start_time", start_time);
                intent.putExtra("end_time", end_time);
                String fault_type_id = "";
                // Builds a comma-separated id list in list order with no leading comma. Selecting
                // items with ids 3 and 7 gives "3,7", and selecting none sends an empty string.
                for (int i = 0; i < faultBeanList.size(); i++) {
                    if (faultBeanList.get(i).isSelect) {
                        if (TextUtils.isEmpty(fault_type_id)) {
                            fault_type_id = fault_type_id + faultBeanList.get(i).fault_type_id;
                        } else {
                            fault_type_id = fault_type_id + "," + faultBeanList.get(i).fault_type_id;
                        }
                    }
                }
                intent.putExtra("fault_type_id", fault_type_id);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    //获取故障类型
    private void getFaultType() {
        // On failure this request is only logged, which leaves the grid empty and makes the search
        // return no fault ids.
        String url = ConstantUtils.getFaultTypes;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // The status code is compared as a string, and the "msg" field holds the
                    // payload that is mapped onto FaultTypeBean. Any other code is ignored without
                    // feedback.
                    if (str.equals("200")) {
                        faultTypeBean = JsonUtils.ToGson(msg, FaultTypeBean.class);
                        // An empty or missing list keeps the previous list and attaches no
                        // adapter, which is why reset checks faultTypeAdapter for null.
                        if (faultTypeBean.faultTypes != null && faultTypeBean.faultTypes.size() > 0) {
                            faultBeanList = faultTypeBean.faultTypes;
                            faultTypeAdapter = new FaultTypeAdapter();
                            grid_view.setAdapter(faultTypeAdapter);
                            // Runs after setAdapter so the helper has items to size the grid from.
                            ScrollviewAndListViewUtils.setGridViewHeightBasedOnChildren(grid_view);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s.toString());
            }
        });

    }

    /**
     * Renders faultBeanList into the grid. Every call reads the field afresh, so it reflects the
     * list assigned in onSuccess.
     */
    private class FaultTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return faultBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return faultBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles cells through a ViewHolder kept in the view's tag, so findViewById runs
            // only when a new cell is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_search, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_msg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setTextSize(14);
            holder.tv_name.setText(faultBeanList.get(position).fault_type_name);
            holder.tv_name.setGravity(Gravity.CENTER);
            // Colour is set in both branches because a recycled cell may still carry the previous
            // item's colour.
            if (faultBeanList.get(position).isSelect) {
                holder.tv_name.setTextColor(getResources().getColor(R.color.bg_red));
            } else {
                holder.tv_name.setTextColor(getResources().getColor(R.color.font_black));
            }
            return convertView;
        }
    }

    static class ViewHolder {
        public TextView tv_name;
    }

    /**
     * 弹出月份时间选择器
     *
     * @param type 1 是开始时间，2是结束时间
     */
    private void showMonthTimePicker(final int type) {

        // Each call builds a fresh popup whose buttons act only on the side chosen by type.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹框高和宽
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        tpv_base.setPickerType(2);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tv_clear.setVisibility(View.VISIBLE);//添加"清除" 选项
        // A one-element array lets the anonymous listeners share a mutable value. It stays null
        // until the picker reports a change.
        final String[] picked = new String[1];
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                if (type == 1) {
                    // The first 11 characters cover a date in the yyyy年MM月dd日 form (4+1+2+1+2+1
                    // characters), which is then converted to a timestamp string.
                    picked[0] = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                } else {
                    picked[0] = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                }

            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties only the chosen field and its label and leaves the other date
                // untouched.
                if (type == 1) {
                    start_time = "";
                    tv_start_time.setText("");
                } else {
                    end_time = "";
                    tv_end_time.setText("");
                }
                pw_timepicker.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {// 点击"确定"按钮之后的逻辑
            @Override
            public void onClick(View v) {
                // If the wheel was never moved, picked[0] is null and the previous value stays. If
                // that value is empty too, today's date is used, so confirming always leaves a
                // non-empty date on the chosen side.
                if (picked[0] != null) {
                    if (type == 1) {
                        start_time = picked[0];
                    } else {
                        end_time = picked[0];
                    }
                }
                if (type == 1) {
                    if (!TextUtils.isEmpty(start_time)) {
                        tv_start_time.setText(TimeTools.parseTime(start_time, TimeTools.ZI_YMD));
                    } else {
                        start_time = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                        tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));
                    }
                } else {
                    if (!TextUtils.isEmpty(end_time)) {
                        tv_end_time.setText(TimeTools.parseTime(end_time, TimeTools.ZI_YMD));
                    } else {
                        end_time = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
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
        // The window is dimmed before the popup shows and restored to full opacity in the dismiss
        // listener, which runs for cancel, clear, confirm and outside taps alike.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);// 设置popupWindow显示的内容
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());// 点击空白处时，隐藏掉pop窗口
        // Being focusable and outside-touchable lets a tap outside or the back key close the
        // popup, and that also goes through onDismiss.
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);// 添加弹出、弹入的动画
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(OrderSearchActivity.this, 1f);
            }
        });

    }
}
