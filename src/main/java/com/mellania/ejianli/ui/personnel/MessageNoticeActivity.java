/*
 * Shows attendance join requests addressed to the current user, each with the applying unit and
 * person, the request time and its status. getData sends one authorized GET to
 * getAttendanceApplys. On errcode "200" it parses the nested msg JSON into GetAttendanceApplys. A
 * non-empty list gets a new ApplyAdapter, while an empty or missing list shows the "暂无消息" prompt.
 * A non-200 code or bad JSON ends in the no-network state, and reload repeats the same request.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetAttendanceApplys;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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
 * 消息通知：发给我的人员考勤申请
 */
public class MessageNoticeActivity extends BaseActivity {

    private ListView lv_message_notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_message_notice_list);
        setBaseTitle("消息通知");
        lv_message_notice = (ListView) findViewById(R.id.lv_message_notice);
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getAttendanceApplys, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String message) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw response is logged under the tag "applys".
                Log.i("applys", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode cannot be null here: getString throws when the key is missing, and
                    // that lands in the catch below.
                    if (errcode.equals("200")) {
                        GetAttendanceApplys getAttendanceApplys = JsonUtils.ToGson(msg, GetAttendanceApplys.class);
                        if (getAttendanceApplys != null && getAttendanceApplys.applys != null
                                && getAttendanceApplys.applys.size() > 0) {
                            loadSuccess();
                            // A new adapter is built on each successful load, so there is no
                            // shared list to clear.
                            lv_message_notice.setAdapter(new ApplyAdapter(context, getAttendanceApplys.applys));
                        } else {
                            setNoDataPrompt("暂无消息");
                            loadNoData();
                        }
                    } else {
                        // A non-200 code shows no toast, only the no-network state.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    class ApplyAdapter extends BaseListAdapter<GetAttendanceApplys.Apply> {

        public ApplyAdapter(Context context, List<GetAttendanceApplys.Apply> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // The holder caches the three TextViews on the row's tag, so reused rows skip
            // findViewById.
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_message_notice_apply, null);
                holder = new ViewHolder();
                holder.tv_apply_name = (TextView) convertView.findViewById(R.id.tv_apply_name);
                holder.tv_apply_time = (TextView) convertView.findViewById(R.id.tv_apply_time);
                holder.tv_apply_status = (TextView) convertView.findViewById(R.id.tv_apply_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GetAttendanceApplys.Apply apply = list.get(position);
            // For unit "A" and user "B" the row reads "A B 申请加入考勤". A null field prints as "null"
            // through string concatenation.
            holder.tv_apply_name.setText(apply.apply_unit_name + " " + apply.apply_user_name + " 申请加入考勤");
            // apply_time is formatted by TimeTools.parseTime with the BAR_YMD_HM pattern.
            holder.tv_apply_time.setText(TimeTools.parseTime(apply.apply_time, TimeTools.BAR_YMD_HM));
            // is_agree "1" means agreed and "2" means refused. Any other value, including null,
            // shows as pending.
            if ("1".equals(apply.is_agree)) {
                holder.tv_apply_status.setText("已同意");
            } else if ("2".equals(apply.is_agree)) {
                holder.tv_apply_status.setText("已拒绝");
            } else {
                holder.tv_apply_status.setText("待处理");
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_apply_name;
            TextView tv_apply_time;
            TextView tv_apply_status;
        }
    }
}
