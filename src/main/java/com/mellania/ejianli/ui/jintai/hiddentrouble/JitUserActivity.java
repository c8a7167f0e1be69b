/*
 * Shows the members of one unit in a paged, pull-to-refresh list and returns the tapped member to
 * the caller. The unit's id and name arrive as intent extras. getDatas sends them, with the page
 * number and a stored token, as a GET request. Its callback either replaces the list (page 1) or
 * appends to it (later pages). The shared fields pageIndex, users and getUsersOfUnit tie the
 * refresh, load-more and reload paths to that one callback. Tapping a row packs that member and
 * the unit into a one-item ReturnUser list, sets it as the result and finishes.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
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
 * 功能描述: 选择接收人的单位成员
 */

public class JitUserActivity extends BaseActivity {
    private XListView xlv;
    /**
     * Page 1 replaces this whole list with the server's list, and later pages append to it. The
     * adapter reads this field on each call.
     */
    private List<GetUsersOfUnit.UserInfo> users = new ArrayList<>();//数据源
    /**
     * Holds the last page response that was parsed. Its curPage and totalPage decide whether
     * load-more fetches another page, and it stays null until the first successful 200 response.
     */
    private GetUsersOfUnit getUsersOfUnit;
    private String unit_id;
    /**
     * The 1-based page to request next. Page 1 means a fresh load that resets the list and shows
     * the full-screen loading state.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private UserAdapter adapter;
    private String unit_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        // Extras must be read before getDatas, which sends unit_id. Views must be bound before
        // listeners are set on xlv.
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getDatas();

    }

    private void bindListener() {
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, so the callback replaces users rather than
                // appending to it.
                pageIndex = 1;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // Another page is requested only after a response has been parsed and the server
                // reports more pages. For example, curPage 2 of totalPage 3 requests page 3, while
                // curPage 3 of 3 only stops the load-more spinner.
                if (getUsersOfUnit != null && getUsersOfUnit.curPage < getUsersOfUnit.totalPage) {
                    pageIndex = getUsersOfUnit.curPage + 1;
                    getDatas();
                } else {
                    xlv.stopLoadMore();
                }
            }
        });
        xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<ReturnUser> reusers = new ArrayList<ReturnUser>();
                ReturnUser returnUser = new ReturnUser();
                // Row position p maps to users index p - 1, so position 1 picks the first member.
                returnUser.user_name = users.get(position - 1).name;
                returnUser.user_id = users.get(position - 1).user_id;
                returnUser.unit_id = unit_id;
                returnUser.unit_name = unit_name;
                reusers.add(returnUser);
                // The result reuses the intent that started this screen, so its unit_id and
                // unit_name extras go back alongside the users list.
                Intent intent = getIntent();
                intent.putExtra("users", (Serializable) reusers);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void bindViews() {
        this.xlv = (XListView) findViewById(R.id.xlv_base);

    }

    private void fetchIntent() {
        this.unit_id = getIntent().getStringExtra("unit_id");
        this.unit_name = getIntent().getStringExtra("unit_name");
    }

    private void initDatas() {
        setBaseTitle("选择人员");
        xlv.setPullRefreshEnable(true);
        xlv.setPullLoadEnable(true);
    }

    private void getDatas() {
        // Only a first-page load shows the full-screen loading state. Load-more keeps the existing
        // rows on screen.
        if (pageIndex == 1) {
            loadStart();
        }
        String url = ConstantUtils.getUsersOfUnit;
        // The stored token, or null if none is saved, goes into the Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);
        final HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("unit_id", unit_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The response is an envelope whose errcode must be "200". msg is read as a
                    // string and handed to JsonUtils to parse into GetUsersOfUnit.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    xlv.stopLoadMore();
                    xlv.stopRefresh();
                    if (str.equals("200")) {
                        getUsersOfUnit = JsonUtils.ToGson(msg, GetUsersOfUnit.class);
                        if (getUsersOfUnit.users != null && getUsersOfUnit.users.size() > 0) {
                            if (pageIndex == 1) {
                                // Page 1 takes the parsed list itself and builds a new adapter,
                                // discarding any earlier rows.
                                users = getUsersOfUnit.users;
                                adapter = new UserAdapter();
                                xlv.setAdapter(adapter);
                            } else {
                                users.addAll(getUsersOfUnit.users);
                                adapter.notifyDataSetChanged();
                            }
                            // Once the accumulated count equals the server's totalRecorder,
                            // further loading by pulling up is finished. For example, 20 + 20 + 5
                            // rows against a total of 45.
                            if (users.size() == getUsersOfUnit.totalRecorder) {
                                xlv.setPullLoadFinish();
                            }
                        } else {
                            // An empty page shows the no-data state only for page 1. On later
                            // pages it only shows a toast, and the list keeps its rows.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                ToastUtils.shortgmsg(context, "没有更多数据");
                            }
                        }
                    } else {
                        // A non-200 errcode shows the no-network state on page 1 and a toast on
                        // later pages.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            ToastUtils.shortgmsg(context, "没有更多数据");
                        }
                    }
                    xlv.stopRefresh();
                    xlv.stopLoadMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // JSON that cannot be parsed falls back to the no-network state on page 1.
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        ToastUtils.shortgmsg(context, "加载更多失败");
                    }
                    xlv.stopLoadMore();
                    xlv.stopRefresh();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    // A failed later page steps pageIndex back to the last page that loaded. For
                    // example, 3 goes back to 2 after curPage 2.
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "加载更多失败");
                }
                xlv.stopLoadMore();
                xlv.stopRefresh();
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload starts again from page 1, so the list is rebuilt rather than extended.
        this.pageIndex = 1;
        getDatas();
    }

    public class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users != null ? users.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled. A new view and ViewHolder are inflated only when convertView is
            // null; otherwise the holder stored as the view's tag is reused.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_jt_user, null);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_user_name.setText(users.get(position).name);
            return convertView;
        }

        class ViewHolder {
            public TextView tv_user_name;
        }
    }
}
