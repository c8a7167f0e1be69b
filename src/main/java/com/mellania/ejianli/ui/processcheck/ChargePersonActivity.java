/*
 * Loads the candidate responsible people for one project group, grouped by unit, and lets the user
 * tick people in an expandable list before returning the whole unit list to the calling screen.
 * onCreate reads the group id from the intent and the current user id from preferences, registers
 * the listeners, then starts the GET request. On success every person's isCheck is cleared and the
 * current user is dropped from each unit before the list is shown. The list is stored in both
 * units and inPersonListBean.units, so the click listeners, the adapter and the finish button all
 * read and change the same bean objects.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.bean.InPersonListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 选择责任人activity
 */
public class ChargePersonActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.elv_company)
    ExpandableListView elvCompany;


    private String project_group_id;
    /**
     * Starts empty and is replaced by the parsed list only after a successful load, so the click
     * listeners and the adapter index into whatever list is current.
     */
    private List<InPersonListBean.UnitBean> units = new ArrayList<>();
    /**
     * Set once a result has been handed back; while it is false, the finish button shows the
     * "select a responsible person" toast.
     */
    private boolean flag;
    /**
     * Falls back to an empty string when no id is stored, and is used to remove the current user
     * from the candidates.
     */
    private String user_id;
    private InPersonListBean inPersonListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_charge_person, R.id.ll_top, R.id.elv_company);
        ButterKnife.bind(this);
        fetchIntent();
        setListener();
        getData();
    }

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
        user_id = SpUtils.getInstance(ChargePersonActivity.this).getString("user_id", "");
    }

    private void setListener() {
        rlBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        // Returning true consumes the group click, so the list's own expand and collapse does not
        // run. The listener expands or collapses the group itself and records the state in the
        // unit's isCheck, which getGroupView reads to draw the arrow.
        elvCompany.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                ImageView imageView = (ImageView) v.findViewById(R.id.iv_expand);
                if (units.get(groupPosition).isCheck) {
                    units.get(groupPosition).isCheck = false;
                    parent.collapseGroup(groupPosition);
                    imageView.setSelected(false);
                } else {
                    units.get(groupPosition).isCheck = true;
                    parent.expandGroup(groupPosition);
                    imageView.setSelected(true);
                }
                return true;
            }
        });
        // Toggles the person's isCheck and shows or hides the tick directly on the clicked row.
        // getChildView redraws the tick from the same flag when rows are recycled.
        elvCompany.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ImageView imageView = (ImageView) v.findViewById(R.id.iv_select);
                if (units.get(groupPosition).users.get(childPosition).isCheck) {
                    units.get(groupPosition).users.get(childPosition).isCheck = false;
                    imageView.setVisibility(View.GONE);
                } else {
                    units.get(groupPosition).users.get(childPosition).isCheck = true;
                    imageView.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            // Scans units in order and stops the inner scan at the first ticked person. For
            // example, with units [A: {u1 unticked, u2 ticked}, B: {...}], the hit at A/u2 puts
            // the full units list, with each person's own isCheck, under "units" in the launching
            // intent. It then sets RESULT_OK and finishes, so the caller must read the ticks
            // itself.
            case R.id.tv_finish:
                if (inPersonListBean != null && inPersonListBean.units != null) {
                    for (int i = 0; i < inPersonListBean.units.size(); i++) {
                        int size = inPersonListBean.units.get(i).users.size();
                        for (int j = 0; j < size; j++) {
                            if (inPersonListBean.units.get(i).users.get(j).isCheck) {
                                Intent intent = getIntent();
                                flag = true;
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("units", (Serializable) inPersonListBean.units);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                                break;
                            }
                        }
                    }
                }
                if (!flag) {
                    ToastUtils.shortgmsg(ChargePersonActivity.this, "请选择责任人！");
                }
                break;
        }
    }

    private void getData() {
        // The request URL is the duty-users endpoint with "/" and the project group id appended.
        // The stored token, which is null if absent, goes in the Authorization header.
        String url = ConstantUtils.getPatrolThirdDutyUsers + "/" + project_group_id;
        String token = SpUtils.getInstance(this.getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Switches the screen to its loading state, which the callbacks replace with a success,
        // no-data or no-network state.
        loadStart();

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The envelope holds errcode and msg. On code "200", msg carries the JSON text
                    // that Gson turns into the bean.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        inPersonListBean = JsonUtils.ToGson(msg, InPersonListBean.class);
                        if (inPersonListBean.units != null && inPersonListBean.units.size() > 0) {//责任人集合去掉自己
                            for (int i = 0; i < inPersonListBean.units.size(); i++) {
                                int size = inPersonListBean.units.get(i).users.size();
                                // Walks each unit's users backwards so removing index j does not
                                // shift users not yet visited. For example, [me, x, me] becomes
                                // [me, x] at j=2, keeps x at j=1 and becomes [x] at j=0. isCheck
                                // is reset before the id test, so no person starts ticked.
                                for (int j = size - 1; j >= 0; j--) {
                                    inPersonListBean.units.get(i).users.get(j).isCheck = false;
                                    if (user_id.equals(inPersonListBean.units.get(i).users.get(j).user_id)) {
                                        inPersonListBean.units.get(i).users.remove(j);
                                    }
                                }

                            }
                            units = inPersonListBean.units;
                            AddChargePersonAdapter addInPersonAdapter = new AddChargePersonAdapter();
                            elvCompany.setAdapter(addInPersonAdapter);
                            // Removes the default group indicator because the group rows draw
                            // their own iv_expand arrow, and drops the dividers.
                            elvCompany.setGroupIndicator(null);
                            elvCompany.setDividerHeight(0);
                        } else {//无责任人
                            // A null or empty unit list shows the no-data state instead of an
                            // adapter.
                            loadNoData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed envelope is shown with the same no-network state as a failed
                    // request.
                    loadNonet();
                }
            }
        });
    }


    /**
     * Reads the activity's units field on every call rather than holding a copy, so changes made
     * by the click listeners show on the next redraw. Ids are plain positions and are declared
     * unstable.
     */
    class AddChargePersonAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return units.get(groupPosition).users.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return units.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return units.get(groupPosition).users.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses the recycled row through the holder stored in its tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_company_type, null);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_type_name.setText(units.get(groupPosition).name);
            // The selected arrow mirrors the unit's isCheck, which the group click listener keeps
            // in step with expansion.
            holder.iv_expand.setSelected(units.get(groupPosition).isCheck);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_company_name, null);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            InPersonListBean.UnitBean.InPersonBean unitBean = units.get(groupPosition).users.get(childPosition);
            holder.tv_company_name.setText(unitBean.name);
            if (unitBean.isCheck) {
                holder.iv_select.setVisibility(View.VISIBLE);
            } else {
                holder.iv_select.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Children must report as selectable for the list to deliver child clicks to the listener
         * registered in setListener.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * One holder type serves both row layouts. Group rows fill only tv_type_name and
         * iv_expand, and child rows fill only tv_company_name and iv_select.
         */
        class ViewHolder {
            public TextView tv_type_name;
            public ImageView iv_expand;
            public TextView tv_company_name;
            public ImageView iv_select;
        }
    }


}
