/*
 * Shows a paged list of overdue tasks fetched from the server, filtered by the is_private argument
 * from the hosting activity. initView binds the list, wires the clicks and pull gestures, and
 * requests page 1; later pages come from load-more. The request callback, the pull listeners and
 * the adapter share pageIndex, the last parsed response and the task list. Tapping a row opens the
 * task detail screen. Each row's send button opens a user list for sharing the task.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmDelayTask;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.ShareNewUserListActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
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

public class YanShiJingBaoFragment extends BaseFragment {

    private View view;
    private XListView xlv_ysjb;
    private String is_private;
    /**
     * The page to request next; refresh and reload reset it to 1. On page 1 a response replaces
     * the list and errors fill the page; on later pages a response extends the list and errors
     * only toast.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * The last successfully parsed response; its curPage and totalPage drive load-more.
     */
    private GetSmDelayTask getSmDelayTask;
    /**
     * Backs YanShiAdapter; replaced wholesale on page 1 and appended to for later pages.
     */
    private List<GetSmDelayTask.Task> tasks = new ArrayList<>();
    private YanShiAdapter yanShiAdapter;

    @Override
    public View initView() {
       view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);

        // fetchIntent must run before getData so is_private is set for the query. bindViews must
        // run before bindListener and initDatas so the list view exists.
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getData();
        return view;
    }

    private void initDatas() {
        xlv_ysjb.setPullLoadEnable(true);
        xlv_ysjb.setPullRefreshEnable(true);
    }

    private void bindListener() {
        xlv_ysjb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the list header
                if (i <= tasks.size() && i > 0) {
                    // Row i shows tasks[i - 1]. The detail screen gets that task's file id, file
                    // name and sm_id, plus this list's is_private and a yanshi flag.
                    Intent intent = new Intent(context, ScheduleTaskDetailActivity.class);
                    intent.putExtra("file_id", tasks.get(i - 1).file_id);
                    intent.putExtra("pager_type", 1);
                    intent.putExtra("file_name", tasks.get(i - 1).file_name);
                    intent.putExtra("is_private", is_private);
                    intent.putExtra("yanshi", true);
                    intent.putExtra("yanshi_sm_id", tasks.get(i - 1).sm_id);
                    startActivity(intent);
                }
            }
        });

        xlv_ysjb.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh () {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore () {
                // The next page comes from the last successful response, not from pageIndex, so a
                // page that failed is requested again on the next pull. Example: curPage 2 of
                // totalPage 3 asks for page 3. At 3 of 3 the list stops both animations and
                // disables further loading.
                if (getSmDelayTask != null && getSmDelayTask.curPage < getSmDelayTask.totalPage) {
                    pageIndex = getSmDelayTask.curPage + 1;
                    getData();
                } else {
                    xlv_ysjb.stopRefresh();
                    xlv_ysjb.stopLoadMore();
                    xlv_ysjb.setPullLoadFinish();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 1;
        getData();

    }

    private void fetchIntent() {
        is_private = getArguments().getString("is_private");
    }

    private void getData() {
        // Empty defaults are sent as they are when no token or project group is stored.
        String token = SpUtils.getInstance(context).get("token", "");
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        String url = ConstantUtils.getSmDelayTask;
        HttpUtils httpUtils = new HttpUtils();
        // A short cache expiry on both the default and this request keeps a repeated pull from
        // reusing an earlier response for long.
        httpUtils.configDefaultHttpCacheExpiry(5L);
        httpUtils.configCurrentHttpCacheExpiry(5L);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("is_private", is_private);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "getSmDelayTask:" + responseInfo.result.toString());
                // Both indicators stop before parsing, so a parse failure still ends the pull
                // animation.
                xlv_ysjb.stopLoadMore();
                xlv_ysjb.stopRefresh();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // On success msg holds the payload itself as a JSON string; on failure it
                        // holds the error text shown to the user.
                        getSmDelayTask = JsonUtils.ToGson(msg, GetSmDelayTask.class);
                        if (getSmDelayTask.tasks != null && getSmDelayTask.tasks.size() > 0) {

                            // Page 1 swaps in the new list and a fresh adapter, dropping earlier
                            // rows; later pages append and only notify the existing adapter.
                            if (pageIndex == 1) {
                                tasks = getSmDelayTask.tasks;
                                yanShiAdapter = new YanShiAdapter();
                                xlv_ysjb.setAdapter(yanShiAdapter);
                            } else {
                                tasks.addAll(getSmDelayTask.tasks);
                                yanShiAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An empty page 1 shows the no-data state; an empty later page only
                            // toasts and keeps the loaded rows.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                ToastUtils.shortgmsg(context, "没有更多数据");
                            }
                        }

                    } else {

                        // A non-200 errcode on page 1 shows the network-error state over the list.
                        // On later pages the server's message is toasted and the rows already
                        // loaded stay.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            ToastUtils.shortgmsg(context, msg);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "getSmDelayTask:" + s.toString());
                xlv_ysjb.stopLoadMore();
                xlv_ysjb.stopRefresh();
                // Connection failures are split the same way: a full-page error for the first page
                // and a toast for later pages.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请检查网络重新请求");
                }
            }
        });
    }


    private void bindViews() {
        xlv_ysjb = (XListView) view.findViewById(R.id.xlv_base);
    }

    private class YanShiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tasks.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Usual holder reuse: the views are inflated and looked up once per row view and then
            // taken back from its tag when the view is recycled.
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_yanshijingbao_fragment, null);
                holder.tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
                holder.tv_task_name = (TextView) view.findViewById(R.id.tv_task_name);
                holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
                holder.tv_end_date = (TextView) view.findViewById(R.id.tv_end_date);
                holder.tv_befor_day = (TextView) view.findViewById(R.id.tv_befor_day);
                holder.tv_send = (TextView) view.findViewById(R.id.tv_send);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The title is the task number in parentheses followed by the file name; for example,
            // number 3 and file A give "(3)A".
            holder.tv_file_name.setText("(" + tasks.get(i).number + ")" + tasks.get(i).file_name);
            holder.tv_task_name.setText(tasks.get(i).task_name);
            // An empty end date clears the field so a recycled row does not keep the previous
            // row's date.
            if (!StringUtil.isNullOrEmpty(tasks.get(i).end_date)) {
                holder.tv_end_date.setText(TimeTools.parseTime(tasks.get(i).end_date, TimeTools.BAR_YMD_HM));
            } else {
                holder.tv_end_date.setText("");
            }
            holder.tv_befor_day.setText("超时" + tasks.get(i).befor_day + "天");
            // The listener is replaced on each bind so the captured position i matches the row now
            // shown.
            holder.tv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent share;
                    // With is_private "0" the share goes through ShareNewUserListActivity and also
                    // passes the stored unit_id; any other value uses ShareUserListActivity.
                    if ("0".equals(is_private)) {
                        share = new Intent(context, ShareNewUserListActivity.class);
                    } else {
                        share = new Intent(context, ShareUserListActivity.class);
                    }
                    share.putExtra("car_title", tasks.get(i).task_name);
                    share.putExtra("car_type", "20");
                    share.putExtra("car_id", "" + tasks.get(i).file_id);
                    share.putExtra("car_mime ", tasks.get(i).sm_id);
                    share.putExtra("car_content", tasks.get(i).file_name);
                    if ("0".equals(is_private)) {
                        String unit_id = SpUtils.getInstance(context).get("unit_id", "");
                        share.putExtra("unit_id", unit_id);
                    }
                    startActivity(share);
                }
            });


            return view;
        }
        /**
         * Holds a row's child views so getView avoids repeated findViewById calls.
         */
        class ViewHolder {
            public TextView tv_file_name;
            public TextView tv_task_name;
            public TextView tv_number;
            public TextView tv_end_date;
            public TextView tv_befor_day;
            public TextView tv_send;


        }
    }

}
