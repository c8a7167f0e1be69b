/*
 * Shows a paged, pull-to-refresh list of special-work personnel fetched from the getSpeWorkUsers
 * endpoint, with an optional unit filter. onCreate reads the stored unit_type and unit_id, binds
 * views, sets up the toolbar and filter row, then requests page 1. getDatas is the single loader:
 * it builds the query from pageIndex, pageSize and the unit rules, and its callback either
 * replaces users (page 1) or appends to it, so every caller sets pageIndex first. Adding, choosing
 * or clearing a unit, returning from any child screen and pull-down all restart at page 1, while
 * pull-up advances from the last response's curPage.
 */
package com.mellania.ejianli.ui.jintai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSpeWorkUsers;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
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

// 特种作业人员管理
public class SpecialPersonnelMainActivity extends BaseActivity {

    private XListView xlv_special_personnel;

    /**
     * Backing list read directly by SpecialPersonAdapter, so replacing or appending to it is what
     * the list shows after the adapter is set or notified.
     */
    private List<GetSpeWorkUsers.User> users = new ArrayList<>();
    /**
     * Last parsed response; onLoadMore uses its curPage and totalRecorder, and it stays null until
     * the first successful page arrives.
     */
    private GetSpeWorkUsers getSpeWorkUsers;

    /**
     * One-based page number sent to the server; set to 1 for a full reload, or to curPage + 1 for
     * the next page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    private final int TO_ADD = 1;
    private LinearLayout ll_unit;
    private TextView tv_unit;
    private ImageView iv_delete;
    private final int TO_UNIT = 2;
    /**
     * Unit id of the logged-in account, read from SpUtils storage.
     */
    private String local_unit_id;
    private String unit_type;
    /**
     * Unit chosen in ChooseUnitActivity; null means no filter, so getDatas falls back to
     * local_unit_id.
     */
    private String unit_id;
    private SpecialPersonAdapter specialPersonAdapter;
    private final int TO_DETAIL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_special_personnel_main);
        // Must run before initData and getDatas, which both branch on unit_type and local_unit_id;
        // bindViews must precede any step that touches the views.
        fetchIntent();
        bindViews();
        initData();
        bindListener();
        getDatas();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only TO_UNIT needs the returned data; every other result, including a cancelled one or a
        // return from the detail screen, falls to the last branch and reloads page 1.
        if (resultCode == RESULT_OK && requestCode == TO_ADD) {
            pageIndex = 1;
            getDatas();
        } else if (resultCode == RESULT_OK && requestCode == TO_UNIT) {
            List<GetUnitsByType.Unit> reunits = new ArrayList<>();
            // Only the first unit of the returned list is used as the filter; the label and the
            // clear icon are updated to match it.
            reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
            unit_id = reunits.get(0).unit_id;
            tv_unit.setText(reunits.get(0).name);
            iv_delete.setVisibility(View.VISIBLE);
            pageIndex = 1;
            getDatas();
        } else {
            pageIndex = 1;
            getDatas();
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The result comes back as TO_ADD, which reloads page 1 so a newly added person appears.
        Intent intent = new Intent(context, AddSpecialPersonActivity.class);
        startActivityForResult(intent, TO_ADD);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_unit:
                // The logged-in unit is sent as the parent, with type "7", so the chooser returns
                // units under it; the choice is handled under TO_UNIT.
                String parent_unit_id = SpUtils.getInstance(context).get("unit_id", null);
                Intent intent = new Intent(context, ChooseUnitActivity.class);
                intent.putExtra("parent_unit_id", parent_unit_id);
                intent.putExtra("type", "7");
                startActivityForResult(intent, TO_UNIT);
                break;
            case R.id.iv_delete:
                // Clearing unit_id makes getDatas send local_unit_id again, and the label returns
                // to the own-company text.
                unit_id = null;
                tv_unit.setText("本公司");
                iv_delete.setVisibility(View.GONE);
                pageIndex = 1;
                getDatas();
                break;
            default:
                break;
        }

    }

    private void bindListener() {
        ll_unit.setOnClickListener(this);
        iv_delete.setOnClickListener(this);

        xlv_special_personnel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are shifted by one: position 1 opens users[0], while position 0 and
                // any position past the list are ignored.
                if (position >= 1 && position <= users.size()) {
                    Intent intent = new Intent(context, SpecialPersonDetailActivity.class);
                    intent.putExtra("special_work_user_id", users.get(position - 1).special_work_user_id);
                    startActivityForResult(intent, TO_DETAIL);
                }
            }
        });

        xlv_special_personnel.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                pageIndex = 1;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page only while the server total exceeds what is loaded, e.g.
                // total 45 with 20 loaded and curPage 1 requests page 2, then page 3 at 40 loaded,
                // and at 45 loaded it just stops and marks loading finished.
                if (getSpeWorkUsers != null && getSpeWorkUsers.totalRecorder > users.size()) {
                    pageIndex = getSpeWorkUsers.curPage + 1;
                    getDatas();
                } else {
                    xlv_special_personnel.stopLoadMore();
                    xlv_special_personnel.setPullLoadFinish();
                }
            }
        });
    }

    private void getDatas() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getSpeWorkUsers;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        // Choosing unit_id: type "1" sends the chosen unit or else its own; type "7", or an
        // account whose current unit the Util checks match, sends its own unit; any other account
        // sends the stored punit_id.
        if ("1".equals(unit_type)) {
            if (unit_id != null) {
                params.addQueryStringParameter("unit_id", unit_id + "");
            } else {
                params.addQueryStringParameter("unit_id", local_unit_id + "");
            }
        } else if ("7".equals(unit_type) || Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            params.addQueryStringParameter("unit_id", local_unit_id + "");
        } else {
            params.addQueryStringParameter("unit_id", SpUtils.getInstance(context).getString("punit_id", null));
        }
        UtilLog.e("tag", unit_type + "--" + unit_id + "--" + local_unit_id);
        // Every path of the callback below stops the list's refresh and load-more indicators, so a
        // request never leaves them running.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The response wraps a status code and a msg string; on code "200" msg holds
                    // the page JSON parsed into GetSpeWorkUsers, otherwise the screen falls back
                    // to no data.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        getSpeWorkUsers = JsonUtils.ToGson(msg, GetSpeWorkUsers.class);
                        if (getSpeWorkUsers.users != null && getSpeWorkUsers.users.size() > 0) {
                            // 成功,并且有数据
                            if (pageIndex == 1) {
                                // 刷新
                                users = getSpeWorkUsers.users;
                                // A fresh adapter on page 1 shows the replaced list, and load-more
                                // is enabled again in case an earlier reload had marked it
                                // finished.
                                specialPersonAdapter = new SpecialPersonAdapter();
                                xlv_special_personnel.setAdapter(specialPersonAdapter);
                                xlv_special_personnel.setPullLoadEnable(true);
                            } else {
                                // 加载更多
                                users.addAll(getSpeWorkUsers.users);
                                // Appending keeps the same list object, so notifying the existing
                                // adapter is enough.
                                specialPersonAdapter.notifyDataSetChanged();
                            }
                            // With total 20 and pageSize 20, this is already true after page 1, so
                            // pull-up is closed without an extra request.
                            if (getSpeWorkUsers.totalRecorder == users.size()) {
                                // 表示当前已经是最后一页了
                                xlv_special_personnel.setPullLoadFinish();
                            }
                        } else {
                            // 成功,没有数据
                            if (pageIndex == 1) {
                                // 刷新
                                loadNoData();
                            } else {
                                // 加载更多
                                ToastUtils.shortgmsg(context, msg);
                            }
                        }
                    } else {
                        // Any non-200 code is treated as an empty result, whatever page was asked
                        // for.
                        loadNoData();
                    }
                    xlv_special_personnel.stopLoadMore();
                    xlv_special_personnel.stopRefresh();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable JSON or a missing errcode or msg key lands here and is shown
                    // like an empty result.
                    loadNoData();
                    xlv_special_personnel.stopLoadMore();
                    xlv_special_personnel.stopRefresh();
                }

            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Network or HTTP failure shows the no-network state instead of the no-data state.
                loadNonet();
                xlv_special_personnel.stopLoadMore();
                xlv_special_personnel.stopRefresh();
                UtilLog.e("tag", e.toString());
            }
        });

    }

    private void initData() {
        setBaseTitle("特种作业人员管理");
        xlv_special_personnel.setPullLoadEnable(true);// 开启加载更多
        xlv_special_personnel.setPullRefreshEnable(true);// 开启刷新
        // Only unit type "7", or an account passing either Util unit check, gets the add button
        // that leads to AddSpecialPersonActivity.
        if ("7".equals(unit_type) || Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            setRight1ResouceId(R.drawable.add_change_task);
        }
        if ("7".equals(unit_type)) {
            ll_unit.setVisibility(View.GONE);
        } else if ("1".equals(unit_type)) {
            ll_unit.setVisibility(View.VISIBLE);
        } else {
            ll_unit.setVisibility(View.GONE);
        }

    }

    private void bindViews() {
        xlv_special_personnel = (XListView) findViewById(R.id.xlv_special_personnel);
        ll_unit = (LinearLayout) findViewById(R.id.ll_unit);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
    }

    private void fetchIntent() {
        // Both values come from SpUtils storage, not from the Intent; either may be null if
        // nothing was stored.
        unit_type = SpUtils.getInstance(context).get("unit_type", null);
        local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
    }

    private class SpecialPersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows carry no id; item clicks rely on position alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled; the ViewHolder kept in the tag saves repeating findViewById when
            // a view is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_special_person, null);
                holder.tv_certificatenumber = (TextView) convertView.findViewById(R.id.tv_certificatenumber);
                holder.iv_warn = (ImageView) convertView.findViewById(R.id.iv_warn);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_titile = (TextView) convertView.findViewById(R.id.tv_titile);
                holder.tv_certificate_validity_period = (TextView) convertView.findViewById(R.id.tv_certificate_validity_period);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_certificatenumber.setText("资格证书编号:" + users.get(position).certificate_number);
            // Only the exact string "0" hides the warning icon; any other value, null included,
            // shows it.
            if ("0".equals(users.get(position).is_warning)) {
                // 不需要预警
                holder.iv_warn.setVisibility(View.GONE);
            } else {
                holder.iv_warn.setVisibility(View.VISIBLE);
            }
            holder.tv_user_name.setText(users.get(position).name);
            holder.tv_titile.setText(users.get(position).titile);
            // The empty branch clears the text so a recycled row does not keep another person's
            // validity date; a non-empty value is formatted by TimeTools.parseTime with the ZI_YMD
            // pattern.
            if (!TextUtils.isEmpty(users.get(position).certificate_validity_period)) {
                holder.tv_certificate_validity_period.setText("证书有效期:" + TimeTools.parseTime(users.get(position).certificate_validity_period, TimeTools.ZI_YMD));
            } else {
                holder.tv_certificate_validity_period.setText("");
            }
            return convertView;
        }

    }

    /**
     * Holds one row's child views between getView calls for reuse.
     */
    static class ViewHolder {
        public TextView tv_certificatenumber;
        public ImageView iv_warn;
        public TextView tv_user_name;
        public TextView tv_titile;
        public TextView tv_certificate_validity_period;
    }
}
