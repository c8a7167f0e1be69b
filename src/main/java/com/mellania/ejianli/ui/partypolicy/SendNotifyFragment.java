/*
 * Shows a paged, pull-to-refresh list of notices fetched with type "1", where each row can be
 * swiped to reveal a delete control. pageIndex drives every request: onResume, pull refresh, the
 * reload button and a successful delete reset it to 1 and replace the list, while load more raises
 * it by one and appends. The stored token is sent as the Authorization header on both the list GET
 * and the DELETE. Tapping a row opens NotifyDetailsActivity for that notice with fixed "is_auth"
 * and "type" extras.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.NotifyList;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MySwipeListView;
import com.mellania.ejianli.view.SwipeItemLayout;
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

public class SendNotifyFragment extends BaseFragment {

    View view = null;
    /**
     * Page number starting at 1, sent with each list request; page 1 replaces items, later pages
     * append to it.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private String token;
    private String type = "1";

    /**
     * Last parsed response; onLoadMore compares its getTotalRecorder() with items.size() to decide
     * whether more pages remain.
     */
    private NotifyList notifyList;

    private List<NotifyList.User> items = new ArrayList<NotifyList.User>();
    private Adapter adapter;
    private MySwipeListView xListView;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view and xListView must already be set by initView before this runs, since bindListener
        // uses xListView and view is what gets returned.
        fetchIntent();
        bindListener();
        return view;
    }

    private void bindListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one greater than the index in items, so position - 1 picks
                // the matching notice.
                NotifyList.User Notify = items.get(position - 1);
                UtilLog.e("TAG", "items=" + items.toString());
                UtilLog.e("TAG", "position=" + position + ",NotifyList.getTotalRecorder()=" + notifyList.getTotalRecorder());
                Intent intent = new Intent(getActivity(), NotifyDetailsActivity.class);
                intent.putExtra("is_auth", "1");
                intent.putExtra("type", "send");
                intent.putExtra("Party_notice_id", Notify.getParty_notice_id() + "");
                startActivity(intent);
            }
        });


        xListView.setXListViewListener(new MySwipeListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // Loading stops once every record is held. Example with pageSize 20 and a total of
                // 45: pages 1, 2 and 3 bring items to 20, 40 and 45, and the next pull finds 45
                // equal to the total and calls setPullLoadFinish instead of requesting page 4.
                if (notifyList.getTotalRecorder() == items.size()) {
                    xListView.setPullLoadFinish();
                } else {
                    UtilLog.e("TAG", "onLoadMore");
                    pageIndex = pageIndex + 1;
                    getData();
                }
            }


        });

    }


    private void getData() {
        String url = ConstantUtils.getPartyNotices;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", token);
        requestParams.addQueryStringParameter("type", type);
        // Page values pass through JsonUtils.toJSonStr before being sent as query strings.
        requestParams.addQueryStringParameter("pageIndex", JsonUtils.toJSonStr(pageIndex));
        requestParams.addQueryStringParameter("pageSize", JsonUtils.toJSonStr(pageSize));

        // Paired with loadSuccess at the start of onSuccess.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only errcode 200 counts as success; the notice data is a JSON string under
                    // "msg", parsed into NotifyList.
                    int errcode = jsonObject.getInt("errcode");
                    if (errcode == 200) {
                        String msg = jsonObject.getString("msg");
                        notifyList = JsonUtils.ToGson(msg, NotifyList.class);
                        if (notifyList.getNotices() != null && notifyList.getNotices().size() > 0) {
                            // Page 1 takes the response's own list as items and builds a new
                            // adapter on it; later pages add to that same list and refresh the
                            // existing adapter.
                            if (pageIndex == 1) {
                                items = notifyList.getNotices();
                                UtilLog.e("TAG", "Notify=" + notifyList.toString());
                                UtilLog.e("TAG", "NotifyList.getTotalRecorder()=" + notifyList.getTotalRecorder());
                                adapter = new Adapter(context, items);
                                xListView.setAdapter(adapter);
                            } else {
                                items.addAll(notifyList.getNotices());
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page or a non-200 code shows the no-data state only on page
                            // 1; on later pages the rows already shown stay as they are and
                            // pageIndex is not stepped back.
                            if (pageIndex == 1) {
                                loadNoData();
                            }
                        }
                    } else {
                        if (pageIndex == 1) {
                            loadNoData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Both stop calls run after every branch above, including a JSON parse error, so
                // the refresh and load-more indicators are closed.
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure on the first page shows the no-network view. A failure on later pages
                // toasts, keeps the list and steps pageIndex back.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    pageIndex = pageIndex - 1;
                    ToastUtils.shortgmsg(context, "请求失败");
                }
                UtilLog.e("tag", e.toString());
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // The reload button restarts from the first page.
        pageIndex = 1;
        getData();
    }

    private void fetchIntent() {
        // Token read from SpUtils under "token", defaulting to null when none is stored.
        token = SpUtils.getInstance(context).get("token", null);
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_my_swipe_list, 0, R.id.xlv_base);


        xListView = (MySwipeListView) view.findViewById(R.id.xlv_base);

        textView = (TextView) view.findViewById(R.id.tv_no_data_base_xlistview);
        // With an empty adapter the list shows this text view in its place.
        xListView.setEmptyView(textView);

        return view;
    }

    @Override
    public void onResume() {
        //数据初始化
        super.onResume();
        // Every return to the fragment reloads from page 1, so changes made on another screen show
        // up.
        pageIndex = 1;
        getData();
        // 允许上拉
        xListView.setPullLoadEnable(true);
        // 允许下拉
        xListView.setPullRefreshEnable(true);
    }


    /**
     * Binds each NotifyList.User to a swipe row made of the content layout and the delete layout.
     */
    class Adapter extends BaseListAdapter<NotifyList.User> {

        public Adapter(Context context, List<NotifyList.User> list) {
            super(context, list);
        }

        class ViewHolder {

            TextView textViewTitle;
            TextView textViewLookThrough;
            TextView textViewDate;
            RelativeLayout rl;

        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            // Rows are built once and reused: the holder stored in the tag keeps the looked-up
            // views, so later calls only rebind values and the listener.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                //重新定义一个view视图
                View inflate1 = View.inflate(context, R.layout.item_notify_list, null);
                View inflate2 = View.inflate(context, R.layout.item_notify_list_delete, null);
                // SwipeItemLayout joins the content view and the delete view, so rl_item_delete
                // from the delete layout can be found through it.
                convertView = new SwipeItemLayout(inflate1, inflate2, null, null);
                holder.rl = (RelativeLayout) convertView.findViewById(R.id.rl_item_delete);
                holder.textViewTitle = (TextView) convertView.findViewById(R.id.textTitle);
                holder.textViewLookThrough = (TextView) convertView.findViewById(R.id.textLookThrough);
                holder.textViewDate = (TextView) convertView.findViewById(R.id.textDate);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            final NotifyList.User items = (NotifyList.User) getItem(position);
            Log.i("TAG", items.toString());
            holder.textViewTitle.setText(items.getTitle());
            holder.textViewDate.setText(TimeTools.parseTime(items.getInsert_time() + "", TimeTools.BAR_YMD));
            // Builds the confirmed-count line as HTML so only the confirmed number is red; with 3
            // confirmed of 10 it shows "已确认人数：3/10" with the 3 in red.
            String str= "已确认人数：<font color='red'>"+items.getConfirm_num()+"</font>/"+items.getTotal_num();
            holder.textViewLookThrough.setText(Html.fromHtml(str));

            holder.rl.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, so a reused row deletes the notice it
            // currently shows.
            holder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View view) {
                        // 表示通知id
                        int party_notice_id = items.getParty_notice_id();
                        NotifyDetel(position,party_notice_id);
                    }
                });
            return convertView;
        }

    /**
     * Deletes one notice on the server with a DELETE to partyNoticeDel plus "/" and the id, also
     * sending the id as a query parameter. position is the row's adapter position and is used as
     * the index into the fragment's items.
     */
    private void NotifyDetel(final int position, int party_notice_id) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        params.addQueryStringParameter("party_notice_id",party_notice_id + "");
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.partyNoticeDel + "/"+party_notice_id,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int errocode = jsonObject.getInt("errcode");
                    // On success the row is removed locally at once, then page 1 is fetched again
                    // so the list and paging match the server.
                    if (errocode == 200) {
                        ToastUtils.shortgmsg(context,jsonObject.getString("msg"));
                        // Qualified with SendNotifyFragment.this to reach the fragment's items
                        // list from inside the adapter.
                        SendNotifyFragment.this.items.remove(position);
                        adapter.notifyDataSetChanged();
                        pageIndex = 1;
                        getData();
                    } else {
                        ToastUtils.imgmsg(context,jsonObject.getString("msg"),false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The loading state is cleared on failure too, and the list is left unchanged.
                loadSuccess();
                ToastUtils.imgmsg(context,"失败",false);
                UtilLog.e("tag", e.toString());
            }
        });
    }

}
}
