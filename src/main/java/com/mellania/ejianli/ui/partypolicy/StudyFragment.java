/*
 * Shows a paged, pull-to-refresh list of study entries and opens the chosen entry's detail URL in
 * a web view screen. initView binds the views, then getData sends a GET with the token header and
 * pageIndex/pageSize query values. The callback either replaces the shared learnings list (page 1)
 * or appends to it (later pages) and refreshes the StudyAdapter, which reads that same list for
 * every row. Refresh resets pageIndex to 1, load-more derives the next page from how many entries
 * are already held, and the total record count in each reply decides whether further loading stays
 * enabled.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetPartyLearnings;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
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

public class StudyFragment extends BaseFragment {

    private RelativeLayout rl_top;

    private ImageView iv_back;
    private LinearLayout ll_title;
    private ImageView iv_add;
    /**
     * Root view returned by createViewLoad; bindViews looks up every child within it, so it must
     * be set first.
     */
    private View view = null;
    private XListView xlv_study;
    private String token;
    private GetPartyLearnings getPartyLearnings;
    private StudyAdapter studyAdapter;
    /**
     * 1-based page number sent with each request; 1 means replace the list, anything higher means
     * append.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Rows shown by StudyAdapter. It starts empty, so the adapter set in bindViews reports no rows
     * until the first page arrives, and page 1 replaces this reference with the parsed list.
     */
    private List<GetPartyLearnings.Learning> learnings = new ArrayList<>();

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_study, R.id.ll_title, R.id.ll_content);
        fetchIntent();
        bindViews();
        initDatas();
        binListener();
        // getData comes last so the list view, adapter and token it uses are already set.
        getData();
        return view;
    }

    private void binListener() {
        xlv_study.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, BaseShowWebViewActivity.class);
                // List positions are offset by one from learnings: a tap on list position 1 opens
                // learnings index 0.
                intent.putExtra("url",learnings.get(position-1).detailsUrl);
                intent.putExtra("title", learnings.get(position-1).title);
                startActivity(intent);
            }
        });

        xlv_study.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The next page is derived from the count held: with pageSize 20, 40 entries give
                // page 40/20+1 = 3, and 45 entries also give 3 because integer division drops the
                // remainder.
                pageIndex = learnings.size() / pageSize + 1;
                getData();
            }
        });

        // iv_add is registered too, but onClick below only acts on iv_back; other ids go only to
        // the base handler.
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                getActivity().finish();
                break;

                default:break;
        }
    }



    private void initDatas() {
        // 按系统版本显示或隐藏顶部RelativeLayout
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLeft1Click() {
        super.onLeft1Click();
        getActivity().finish();
    }

    private void getData() {
        String path = ConstantUtils.getPartyLearnings;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Page values are sent as query strings, e.g. pageIndex=2&pageSize=20 for the second page.
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        loadStart();
        utils.send(HttpRequest.HttpMethod.GET,
                path,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result.toString());
                        // loadSuccess runs for every reply that arrives, before its content is
                        // checked, so even an error code leaves the loading state.
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // errcode is compared as text and only "200" counts as success; the
                            // "msg" string is itself JSON parsed into GetPartyLearnings.
                            if (errcode.equals("200")) {
                                getPartyLearnings = JsonUtils.ToGson(msg, GetPartyLearnings.class);
                                if (getPartyLearnings.learnings != null && getPartyLearnings.learnings.size() > 0) {
                                    // Page 1 takes the parsed list as the shared list and installs
                                    // a fresh adapter; later pages append in place and only notify
                                    // the existing adapter.
                                    if (pageIndex == 1) {
                                        learnings = getPartyLearnings.learnings;
                                        studyAdapter = new StudyAdapter();
                                        xlv_study.setAdapter(studyAdapter);
                                    } else {
                                        learnings.addAll(getPartyLearnings.learnings);
                                        studyAdapter.notifyDataSetChanged();
                                    }
                                    // Loading more is closed once the held count equals
                                    // totalRecorder, e.g. 20 held of 20; with 20 held of 35 it
                                    // stays enabled.
                                    if (getPartyLearnings.totalRecorder == learnings.size()) {
                                        xlv_study.setPullLoadFinish();
                                    } else {
                                        xlv_study.setPullLoadEnable(true);
                                    }
                                } else {
                                    // An empty page shows the no-data view only on page 1; on
                                    // later pages the rows already shown stay and a toast reports
                                    // the failure.
                                    if (pageIndex == 1) {
                                        loadNoData();
                                    } else {
                                        ToastUtils.shortgmsg(context, "请求失败");
                                    }

                                }

                            } else {
                                if (pageIndex == 1) {
                                    loadNoData();
                                } else {
                                    ToastUtils.shortgmsg(context, "请求失败");
                                }

                            }
                            // Both indicators are stopped on every response that parses. A
                            // JSONException stops them in the catch block.
                            xlv_study.stopLoadMore();
                            xlv_study.stopRefresh();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable JSON shows the no-data view on page 1 but gives no
                            // message on later pages; both indicators are still stopped.
                            if (pageIndex == 1) {
                                loadNoData();
                            }
                            xlv_study.stopLoadMore();
                            xlv_study.stopRefresh();
                        }
                    }


                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A transport failure shows the no-network view whatever the page, and
                        // stops both indicators.
                        loadNonet();
                        xlv_study.stopLoadMore();
                        xlv_study.stopRefresh();
                        UtilLog.e("tag", e.toString());

                    }
                });
    }

    private void bindViews() {
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);
        rl_top = (RelativeLayout)view.findViewById(R.id.rl_top);
        xlv_study = (XListView) view.findViewById(R.id.xlv_base);
        // An adapter is set at once so the list has one before any data arrives; pull-to-refresh
        // starts enabled, and load-more stays off until a reply reports more records than are
        // held.
        studyAdapter = new StudyAdapter();
        xlv_study.setAdapter(studyAdapter);
        xlv_study.setPullLoadEnable(false);
        xlv_study.setPullRefreshEnable(true);

    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
    }

    static class ViewHolder {
        public ImageView iv_new;
        public TextView tv_title;
        public TextView tv_time;
    }

    public class StudyAdapter extends BaseAdapter {

        /**
         * One BitmapUtils per adapter loads row images; the placeholder and failure images are
         * configured again on each getView call.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return learnings.size();
        }

        @Override
        public Object getItem(int position) {
            return learnings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks resolve entries by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows inflate the item layout and keep their child views in a ViewHolder tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_study_fragment, null);
                holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
            bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);

            // Rows without an image hide the ImageView entirely, and rows with one set it visible
            // again, since a recycled row may have been hidden.
            if (learnings.get(position).img != null) {
                bitmapUtils.display(holder.iv_new, learnings.get(position).img);
                holder.iv_new.setVisibility(View.VISIBLE);
            } else {
                holder.iv_new.setVisibility(View.GONE);
            }

            holder.tv_title.setText(learnings.get(position).title);
            // When insert_time is null the time view is not set and keeps the text it already had.
            if (learnings.get(position).insert_time != null) {
                holder.tv_time.setText(TimeTools.parseTime(learnings.get(position).insert_time, TimeTools.BAR_YMD));
            }


            return convertView;
        }
    }
}
