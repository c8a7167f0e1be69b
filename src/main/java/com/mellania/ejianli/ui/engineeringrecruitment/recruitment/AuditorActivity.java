/*
 * Lists the people of one unit page by page and returns the one the user taps to the calling
 * screen. onCreate reads unit_id from the intent, wires the list's tap, pull-to-refresh and
 * load-more callbacks, then requests page 1. getDatas sends a GET with the saved token and the
 * current pageIndex. Its callback fills users, replacing the list on page 1 and appending on later
 * pages. The adapter draws straight from users, and a tap copies the chosen person into a
 * one-element list that is set as the activity result.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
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
 * @Description: 选择员工
 */
public class AuditorActivity extends BaseActivity {

    //定义分页 默认第一页
    private int pageIndex = 1;
    /**
     * pageIndex is the page the next getDatas call asks for. Refresh resets it to 1, and load-more
     * recomputes it from how many users are already held.
     */
    private int pageSize = 20;
    /**
     * users is the only data source for UnitPeopleAdapter. After a first-page reply it is the
     * reply's own list, and later pages are appended to it.
     */
    private List<GetUsersOfUnit.UserInfo> users = new ArrayList<>();
    /**
     * Holds the latest parsed reply. It stays null until a request succeeds, which onLoadMore
     * reads as meaning more data may exist.
     */
    private GetUsersOfUnit getUsersOfUnit;
    private UnitPeopleAdapter unitPeopleAdapter;
    private XListView xlv_people;
    private String unit_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);

        // fetchIntent must run before getDatas because the query sends unit_id. bindViews must run
        // before bindListener and initDatas because both use xlv_people.
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {
        unit_id = getIntent().getStringExtra("unit_id");
    }

    private void initDatas() {
        xlv_people.setPullRefreshEnable(true);
        xlv_people.setPullLoadEnable(true);
        setBaseTitle("选择人员");
    }

    private void bindListener() {
        xlv_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a fresh UserInfo that copies only name, user_id, user_pic and title. It
                // is wrapped in a one-element list, so the caller always receives a list.
                List<GetUsersOfUnit.UserInfo> reusers = new ArrayList<>();
                GetUsersOfUnit.UserInfo returnUser = getUsersOfUnit.new UserInfo();
                // The clicked position is one ahead of the users index, so row 1 maps to
                // users.get(0).
                returnUser.name = users.get(position - 1).name;
                returnUser.user_id = users.get(position - 1).user_id;
                returnUser.user_pic = users.get(position - 1).user_pic;
                returnUser.title = users.get(position - 1).title;
                reusers.add(returnUser);
                // The result reuses the intent that started this activity, so its original extras,
                // such as unit_id, travel back along with "users".
                Intent intent = getIntent();
                intent.putExtra("users", (Serializable) reusers);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        xlv_people.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // Asks for another page while nothing has loaded yet or the server's totalRecorder
                // exceeds the users held; otherwise it stops the load-more footer. Example: with
                // 40 users held and pageSize 20, pageIndex becomes 40 / 20 + 1 = 3; if
                // totalRecorder is 40, setPullLoadFinish is called instead.
                if (getUsersOfUnit == null || getUsersOfUnit.totalRecorder > users.size()) {
                    pageIndex = users.size() / pageSize + 1;
                    getDatas();
                } else {
                    xlv_people.setPullLoadFinish();
                }
            }
        });
    }

    private void getDatas() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getUsersOfUnits;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("unit_id", unit_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // requestPage fixes the page this request was made for. If pageIndex changes before the
        // reply arrives, both callbacks drop the stale reply; for example, a refresh that sets
        // pageIndex back to 1 during a page-3 load makes the page-3 reply be ignored.
        final int requestPage = pageIndex;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (requestPage != pageIndex) {
                    return;
                }
                // 请求失败,显示加载失败页面
                loadNonet();
                xlv_people.stopLoadMore();
                xlv_people.stopRefresh();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (requestPage != pageIndex) {
                    return;
                }
                xlv_people.stopRefresh();
                xlv_people.stopLoadMore();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The body is a JSON object whose errcode is compared as the string "200". Its
                    // msg holds the user-list JSON, which JsonUtils.ToGson turns into
                    // GetUsersOfUnit.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) { // 成功
                        getUsersOfUnit = JsonUtils.ToGson(msg, GetUsersOfUnit.class);

                        if (getUsersOfUnit.users != null && getUsersOfUnit.users.size() > 0) {
                            // Page 1 replaces the whole list and creates a new adapter, so a
                            // refresh discards earlier pages. Later pages are appended and only
                            // notify the existing adapter.
                            if (pageIndex == 1) {
                                users = getUsersOfUnit.users;
                                unitPeopleAdapter = new UnitPeopleAdapter();
                                xlv_people.setAdapter(unitPeopleAdapter);
                            } else {
                                users.addAll(getUsersOfUnit.users); // 将新的条目添加到老的集合中,用于展示
                                unitPeopleAdapter.notifyDataSetChanged(); // 刷新通知
                            }
                        } else { // 请求成功, 但是后台没有返回数据
                            // An empty or failed reply shows the no-data page only on page 1. On
                            // later pages, the rows already shown stay as they are.
                            if (pageIndex == 1) { // 第一次请求就没有获取到数据
                                loadNoData();
                            }
                        }
                    } else { // 请求失败
                        if (pageIndex == 1) {
                            loadNoData();
                        }
                    }
                    xlv_people.stopLoadMore();
                    xlv_people.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void bindViews() {
        xlv_people = (XListView) findViewById(R.id.xlv_base);
    }

    /**
     * Reads the activity's users field at every call, so the rows reflect whichever list that
     * field holds at that moment.
     */
    public class UnitPeopleAdapter extends BaseAdapter {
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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Looks up the three child views once for each newly inflated row and keeps them in
            // its tag; a reused convertView gets them back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_company_project, null);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_project_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_project_area);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows employee_avatar1 when user_pic fails to load. The title line is prefixed with
            // the 职务 label.
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_icon, users.get(position).user_pic);
            holder.tv_name.setText(users.get(position).name);
            holder.tv_title.setText("职务:" + users.get(position).title);
            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView tv_title;
            public ImageView iv_icon; // 显示图片的
        }
    }

}
