/*
 * Shows who invited whom to one meeting. It fetches the invitation list with an authorised GET
 * request and renders each entry in a list view. The response's inviters are copied into
 * inviterLists. InviterAdapter reads inviterLists directly, so every change there is followed by
 * notifyDataSetChanged. onCreate reads the meeting id, starts a fetch and creates the adapter.
 * Each onResume empties the list and fetches again. Progress, empty and error states are shown
 * through BaseActivity's loadStart, loadSuccess, loadNoData and loadNonet.
 */
package com.mellania.ejianli.base.project;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.bean.MeettingInviterListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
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

public class MeetInvitersListActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.mlv_meet_list)
    MyListView mlv_meet_list;
    /**
     * Created in bindListener, so it is null until onCreate has called that method.
     */
    private InviterAdapter inviterAdapter;
    private int type;
    /**
     * Taken from the "meeting_id" intent extra and appended as the last path segment of the
     * request URL.
     */
    private String meeting_id;
    private String token;
    /**
     * The one data source shared by the network callback, which writes it, and the adapter, which
     * reads it.
     */
    private List<MeettingInviterListInfo.MsgBean.InvitersBean> inviterLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.meeting_inviters_list, R.id.ll_title, R.id.ll_content);
        // Binding must come before bindListener, which uses ivBack, llBack and mlv_meet_list.
        ButterKnife.bind(this);
        fetchIntent();
        // This fetch starts before the adapter exists. The success callback's notifyDataSetChanged
        // therefore depends on bindListener having run by the time the response is handled.
        getData();
        bindListener();
    }

    private void fetchIntent() {
        this.meeting_id = this.getIntent().getStringExtra("meeting_id");
        this.token = SpUtils.getInstance(context).get("token", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        inviterLists.clear();
        // Emptying the list and notifying at once clears old rows from the screen while the new
        // request runs.
        inviterAdapter.notifyDataSetChanged();
        getData();
    }

    // 获取数据
    private void getData() {
        // Read again on every fetch so each request carries the token currently stored.
        token = SpUtils.getInstance(context).get("token", null);
        // For example, meeting_id "42" gives ConstantUtils.getMeetingInviters + "/42".
        String url = ConstantUtils.getMeetingInviters + "/" + meeting_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        loadStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure shows the no-network state together with a "no
                        // network" toast.
                        loadNonet();
                        UtilLog.e("tag", msg.toString());
                        ToastUtils.shortgmsg(context, "没有网络");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result.toString());
                        JSONObject json = null;
                        try {
                            json = new JSONObject(responseInfo.result);
                            // getString throws JSONException when errcode or msg is absent. That
                            // goes straight to the catch below, which shows the no-network state.
                            String errcode = json.getString("errcode");
                            json.getString("msg");
                            // The code is compared as text. "200" takes the data path, and any
                            // other value, such as "500", is treated like a network failure.
                            if (errcode.equals("200")) {
                                MeettingInviterListInfo inviterList = JsonUtils.ToGson(
                                        responseInfo.result, MeettingInviterListInfo.class);
                                // A missing or empty inviters array shows the no-data state and
                                // leaves inviterLists untouched.
                                if (inviterList.msg.inviters == null || inviterList.msg.inviters.size() <= 0) {
                                    loadNoData();
                                    ToastUtils.shortgmsg(context, "没有数据");
                                } else {
                                    loadSuccess();
                                    // Clearing before addAll keeps a repeated fetch from
                                    // duplicating rows.
                                    inviterLists.clear();
                                    inviterLists.addAll(inviterList.msg.inviters);
                                    inviterAdapter.notifyDataSetChanged();
                                }


                            } else {

                                loadNonet();
                                ToastUtils.shortgmsg(context, "没有网络");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON shows the no-network state but, unlike
                            // the branch above, shows no toast.
                            loadNonet();
                        }

                    }
                });
    }

    private void bindListener() {
        // Both back controls route to this activity's onClick, which dispatches on the view id.
        ivBack.setOnClickListener(this);
        llBack.setOnClickListener(this);
        inviterAdapter = new InviterAdapter();
        mlv_meet_list.setAdapter(inviterAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.ll_back:
                // 关闭当前的页面
                onBackPressed();
                break;
        }
    }

    /**
     * Adapts inviterLists to list rows. It holds no copy of its own, so its counts and rows always
     * reflect the list's current contents.
     */
    class InviterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return inviterLists.size();
        }

        @Override
        public Object getItem(int position) {
            return inviterLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so no per-row identity is available to the list view.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder as a tag, which avoids repeating the
            // view lookups for each row.
            ViewHolder holder = null;//缓存
            if (convertView == null)//如果convertView是空的,那么就初始化
            {
                convertView = View.inflate(context, R.layout.item_meet_inviter_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);//设置好标签

            } else {//如果convertView不为空,直接拿到标签
                holder = (ViewHolder) convertView.getTag();//拿到持有者之后就拿到了 item中的textview对象
            }
            //时间
            if (!StringUtil.isNullOrEmpty(inviterLists.get(position).insert_time)) {
                // Visibility is set in both branches because a recycled row may have been hidden
                // by an earlier item.
                holder.tvTime.setVisibility(View.VISIBLE);
                // Only the first 11 characters of the string returned by TimeTools.parseTimeBar
                // are shown.
                holder.tvTime.setText(TimeTools.parseTimeBar(inviterLists.get(position).insert_time).substring(0, 11));
            } else {
                // The text is cleared as well as hidden, so a recycled row does not keep a
                // previous item's time.
                holder.tvTime.setText("");
                holder.tvTime.setVisibility(View.GONE);
            }

            holder.tvName1.setText(inviterLists.get(position).inviter_name);
            holder.tvName2.setText(inviterLists.get(position).invitee_name);
            if (!StringUtil.isNullOrEmpty(inviterLists.get(position).inviter_user_type)) {
                holder.tvType1.setVisibility(View.VISIBLE);
                // The user type is wrapped in parentheses, so "owner" is displayed as "(owner)".
                holder.tvType1.setText("(" + inviterLists.get(position).inviter_user_type + ")");
            } else {
                // An empty type hides the view and leaves its old text in place, which is not
                // visible while the view is gone.
                holder.tvType1.setVisibility(View.GONE);
            }

            if (!StringUtil.isNullOrEmpty(inviterLists.get(position).invitee_user_type)) {
                holder.tvType2.setVisibility(View.VISIBLE);
                holder.tvType2.setText("(" + inviterLists.get(position).invitee_user_type + ")");
            } else {
                holder.tvType2.setVisibility(View.GONE);
            }
            // Unit texts are set on every call, whether empty or not, so recycled rows always show
            // the current item's values.
            holder.tvUnit1.setText(inviterLists.get(position).inviter_unit);
            holder.tvUnit2.setText(inviterLists.get(position).invitee_unit);
            return convertView;
        }
    }

    /**
     * 这是个持有者, 用来持有convertView中的组件.
     */
    static class ViewHolder {
        @BindView(R.id.tv_inviter)
        TextView tvInviter;
        @BindView(R.id.tv_name1)
        TextView tvName1;
        @BindView(R.id.tv_type1)
        TextView tvType1;
        @BindView(R.id.tv_unit1)
        TextView tvUnit1;
        @BindView(R.id.tv_invitee)
        TextView tvInvitee;
        @BindView(R.id.tv_name2)
        TextView tvName2;
        @BindView(R.id.tv_type2)
        TextView tvType2;
        @BindView(R.id.tv_unit2)
        TextView tvUnit2;
        @BindView(R.id.tv_time_des)
        TextView tvTimeDes;
        @BindView(R.id.tv_time)
        TextView tvTime;

        /**
         * Fills the annotated fields through the matching ViewBinding class. tvInviter, tvInvitee
         * and tvTimeDes are bound but never changed by getView, so they keep the text from the
         * inflated layout.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
