/*
 * Lists unit users page by page and lets the user tick any number of them, returning the ticked
 * names and user_ids to the caller. getData sends a GET with the stored token and the pageIndex
 * and pageSize query parameters. The first page replaces users and installs a new adapter, and
 * later pages are appended. The XListView's refresh resets to page 1 and its load-more asks for
 * the next page; pageIndex only advances after a page that contains users. Row clicks flip each
 * user's ischecked flag, and the right title button collects the flagged users into the result.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitUser;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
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

public class PartyPeopleListActivity extends BaseActivity {

    private XListView xlv_party_people;
    /**
     * Next page to request, counted from 1. It is reset to 1 by refresh and reload, and set to
     * requestPage + 1 only after a page with users, so a failed or empty page is requested again
     * next time.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private String token;
    /**
     * The adapter reads this list. The ischecked flags live on these objects, so they survive
     * appends, but a page-1 load replaces the list and drops the earlier ticks.
     */
    private List<GetUnitUser.User> users = new ArrayList<GetUnitUser.User>();
    /**
     * Created when page 1 loads successfully; later pages only notify it.
     */
    private PartyPeopleAdapter partyPeopleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        // The token and views must be ready before getData sends the first page-1 request.
        getData();

    }

    private void initData() {
        setRight1Text("确定");
        setBaseTitle("人员列表");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();

        List<String> names = new ArrayList<String>();// 存放姓名
        List<String> ids = new ArrayList<String>();// 存放user_id
        // Scans in list order, so names and ids stay paired by index. For example, ticking the 1st
        // and 3rd users gives names [n1, n3] and ids [id1, id3].
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).ischecked) {
                names.add(users.get(i).name);
                ids.add(users.get(i).user_id);
            }
        }
        // With nothing ticked, the screen stays open and only a toast is shown.
        if (names.size() == 0) {
            ToastUtils.shortgmsg(context, "选择的人员列表为空");
        } else {
            Intent intent = getIntent();
            // Both are ArrayLists, put as Serializable extras on the launching intent and returned
            // with RESULT_OK.
            intent.putExtra("names", (Serializable) names);
            intent.putExtra("ids", (Serializable) ids);
            this.setResult(RESULT_OK, intent);
            finish();
        }

    }

    // 扩展基类onReloadClick方法，让当前显示重加载界面时，重新获取数据
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 1;
        getData();

    }

    private void getData() {
        // The dialog is created on every call but shown only for pages after the first. Page 1
        // uses the base screen's loading state instead.
        final Dialog dialog = Util.createProgressDialog(context, "正在获取...");
        String url = ConstantUtils.getUnitUser;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // requestPage fixes the page this request is for. The callback chooses between replacing
        // and appending by this value, even if pageIndex changes, for example through a refresh,
        // before the response arrives.
        final int requestPage = pageIndex;
        if (pageIndex == 1) {
            loadStart();
        } else {
            dialog.show();
        }
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (requestPage == 1) {
                    loadSuccess();
                } else {
                    dialog.dismiss();
                }
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                JSONObject jsonObject;
                String errcode;
                String msg;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    errcode = jsonObject.getString("errcode");
                    msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        GetUnitUser getPartyMembers = JsonUtils.ToGson(msg, GetUnitUser.class);
                        if (getPartyMembers.users != null && getPartyMembers.users.size() > 0) {
                            if (requestPage == 1) {
                                users = getPartyMembers.users;
                                partyPeopleAdapter = new PartyPeopleAdapter();
                                xlv_party_people.setAdapter(partyPeopleAdapter);
                            } else {
                                users.addAll(getPartyMembers.users);
                                partyPeopleAdapter.notifyDataSetChanged();
                            }
                            // Example: page 1 with 20 users sets pageIndex to 2, so the next
                            // load-more asks for page 2.
                            pageIndex = requestPage + 1;
                        } else {
                            if (requestPage == 1) {
                                loadNoData();
                            } else {
                                ToastUtils.shortgmsg(context, "请求失败");
                            }

                        }
                        // Disables further load-more once the loaded count equals the server's
                        // totalRecorder. For example, with a total of 45, the count goes 20, then
                        // 40, then 45 after page 3. This check also runs when the page came back
                        // empty.
                        if (users.size() == getPartyMembers.totalRecorder) {
                            xlv_party_people.setPullLoadFinish();
                        }
                    } else {
                        if (requestPage == 1) {
                            loadNoData();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The list's refresh and load-more indicators are stopped after every success,
                // including one that ended in a JSONException.
                xlv_party_people.stopLoadMore();
                xlv_party_people.stopRefresh();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed page 1 shows the no-network screen. A failed later page keeps the
                // loaded rows and only closes the dialog and shows a toast.
                if (requestPage == 1) {
                    loadNonet();
                } else {
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "请求失败");
                }
                UtilLog.e("tag", error.toString());
                xlv_party_people.stopLoadMore();
                xlv_party_people.stopRefresh();
            }
        });
    }

    private void bindListener() {

        xlv_party_people.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from page 1, so the reply replaces users instead of
                // appending to it.
                pageIndex = 1;

                getData();
            }

            @Override
            public void onLoadMore() {
                getData();
            }
        });
    }

    private void bindViews() {
        xlv_party_people = (XListView) findViewById(R.id.xlv_base);
    }

    private class PartyPeopleAdapter extends BaseAdapter {

        BitmapUtils bitmapUtils = new BitmapUtils(context);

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
            // Returns 0 for every row; rows are told apart by position only.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_add_party_people, null);
                holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
                holder.tv_child_name = (TextView) convertView.findViewById(R.id.tv_child_name);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
                holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_child_name.setText(users.get(position).name);
            // The avatar view is hidden on every row.
            holder.civ_head.setVisibility(View.GONE);
            holder.tv_type.setText(users.get(position).type_name);
            holder.iv_ischecked.setSelected(users.get(position).ischecked);
            // The listener is set again on each getView, so a recycled row captures its current
            // position. A click toggles that user's flag and redraws the list, so the selected
            // state of iv_ischecked follows the flag.
            holder.ll_child.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (users.get(position).ischecked) {
                        users.get(position).ischecked = false;

                    } else {
                        users.get(position).ischecked = true;
                    }
                    partyPeopleAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    private void fetchIntent() {
        // A missing "token" key gives null.
        token = SpUtils.getInstance(context).get("token", null);
    }

    static class ViewHolder {
        public CircleImageView civ_head;
        public TextView tv_child_name;
        public TextView tv_type;
        public LinearLayout ll_child;
        public ImageView iv_ischecked;
    }
}
