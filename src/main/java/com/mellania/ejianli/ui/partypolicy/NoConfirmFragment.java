/*
 * Lists party notices page by page, 20 at a time, asking the server for type "2" and status_type
 * "0". Each row shows a title, a date and a confirmed/total count, and a tap opens
 * NotifyDetailsActivity for that notice. Every onResume reloads from page 1. Load-more asks for
 * the next page and appends it, and stops once the number of rows equals the total the server
 * reported. pageIndex is shared by the listeners and the request callback. It is advanced before a
 * load-more request and stepped back when that request fails.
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

public class NoConfirmFragment extends BaseFragment {
    private TextView textView;
    private XListView xListView;
    /**
     * Page number, starting at 1. A value of 1 means the response replaces the list; any larger
     * value means it is appended.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    View view = null;
    /**
     * is_auth comes from the fragment arguments and is only passed on to the details screen.
     */
    private String token, is_auth;
    private String status_type = "0";
    private Adapter adapter;
    private List<NotifyList.User> items = new ArrayList<>();
    /**
     * Holds the last parsed response. onLoadMore reads its total record count to decide whether
     * more pages remain.
     */
    private NotifyList notifyList;
    private String type = "2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // xListView is not created here, so initView has to have run before bindListener uses it.
        fetchIntent();
        bindListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, including returns from the details screen, the list is
        // reloaded from the first page.
        pageIndex = 1;
        getData();
        initData();
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        // The fragment must be created with arguments, or getArguments() returns null here.
        is_auth = getArguments().getString("is_auth");
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        xListView = (XListView) view.findViewById(R.id.xlv_base);
        textView = (TextView) view.findViewById(R.id.tv_no_data_base_xlistview);
        xListView.setEmptyView(textView);
        return view;
    }

    @Override
    public void initData() {
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);

    }

    private void bindListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UtilLog.e("TAG", "position=" + position);
                // the list header takes position 0
                NotifyList.User user = items.get(position - 1);
                Intent intent = new Intent(getActivity(), NotifyDetailsActivity.class);
                intent.putExtra("is_auth", is_auth);
                intent.putExtra("type", "receiveN");
                // The key is spelled "Party_notice_id" with a capital P. The empty-string prefix
                // turns the id into a String extra.
                intent.putExtra("Party_notice_id", "" + user.getParty_notice_id());

                startActivity(intent);
            }
        });
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                UtilLog.e("TAG","onLoadMore");
                // Example: with a total of 45 and 20 per page, pages 1 and 2 leave 40 rows, so
                // page 3 is requested. It brings the count to 45, and the next pull-up only marks
                // loading finished.
                if (notifyList.getTotalRecorder() == items.size()) {
                    xListView.setPullLoadFinish();
                } else {
                    // The page number is advanced before the request. If the request fails it is
                    // rolled back.
                    pageIndex++;
                    getData();
                }
            }
        });
    }

    private void getData() {
        loadStart();
        String url = ConstantUtils.getPartyNotices;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("status_type", status_type);
        // The int page values are turned into strings through JsonUtils before being sent as query
        // parameters.
        params.addQueryStringParameter("pageIndex", JsonUtils.toJSonStr(pageIndex));
        params.addQueryStringParameter("pageSize", JsonUtils.toJSonStr(pageSize));
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (json.getInt("errcode") == 200) {
                        String obj = json.getString("msg");
                        notifyList = JsonUtils.ToGson(obj, NotifyList.class);
                        if (notifyList.getNotices() != null && notifyList.getNotices().size() > 0) {
                            // Page 1 replaces items and builds a new adapter. A later page is
                            // appended to items, the list the adapter was built with, and the
                            // adapter is then told to redraw.
                            if (pageIndex == 1) {
                                items = notifyList.getNotices();
                                UtilLog.e("TAG","NoConfirmFragment-----------items="+items.toString());
                                adapter = new Adapter(context, items);

                                xListView.setAdapter(adapter);
                            } else {
                                items.addAll(notifyList.getNotices());
                                UtilLog.e("TAG","NoConfirmFragmentelse-----------items="+items.toString());
                                adapter.notifyDataSetInvalidated();
                            }

                        } else {
                            // An empty later page leaves the rows already shown. Only an empty
                            // first page shows the no-data state.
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
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed first page shows the no-network state. A failed later page steps
                // pageIndex back, so the next pull-up asks for the same page again, and shows a
                // toast.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "请求失败");
                }
                xListView.stopLoadMore();
                xListView.stopRefresh();
                UtilLog.e("tag", e.toString());
            }
        });
    }

    @Override
    public void onReloadClick() {
        pageIndex = 1;
        getData();
    }

    class Adapter extends BaseListAdapter<NotifyList.User> {


        public Adapter(Context context, List<NotifyList.User> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_notify_list, null);
                viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.textTitle);
                viewHolder.textViewLookThrough = (TextView) convertView.findViewById(R.id.textLookThrough);
                viewHolder.textViewDate = (TextView) convertView.findViewById(R.id.textDate);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            NotifyList.User items = (NotifyList.User) getItem(position);
            Log.i("TAG", items.toString());

            viewHolder.textViewTitle.setText(items.getTitle());
            viewHolder.textViewDate.setText(TimeTools.parseTime("" + items.getInsert_time(), TimeTools.BAR_YMD));
            // The confirmed count is wrapped in a red font tag. For example, 3 confirmed out of 10
            // shows the label, then a red 3, then "/10".
            String text = "已确认人数：<font color='red'>" + items.getConfirm_num() + "</font>" + "/" + items.getTotal_num();
            // Html.fromHtml turns the font tag into coloured text; setting the raw string would
            // show the tags literally.
            viewHolder.textViewLookThrough.setText(Html.fromHtml(text));


            return convertView;
        }

        class ViewHolder {
            TextView textViewTitle;
            TextView textViewLookThrough;
            TextView textViewDate;
        }
    }


}
