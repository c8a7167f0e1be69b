/*
 * Shows a paged list of safety-inspection rectification items, filtered by a check_process choice
 * ("1", "2" or "3") and a status choice ("2" or "3") picked from two radio groups. Each filter
 * pair has its own cached list, and sccListsBeen points at the one being shown. netData fetches a
 * page by GET. backSccListsBeen stores the response in the bucket for the request's filters,
 * either replacing it or appending on load-more. Switching filters reuses a non-empty bucket
 * through isShowNoNet and otherwise requests again. Tapping a row opens
 * ProblemRectificationActivity when status is "2" and ReviewRectificationActivity otherwise.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccListEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：安全巡查的整改列表界面
 */
public class RectificationListActivity extends BaseActivity {
    private RelativeLayout ll_personnel_title;
    private ImageView iv_back;
    private RadioGroup rg_title;
    private RadioButton rb_rectification;
    private RadioButton rb_examine;//处理状态
    private RadioButton rb_all;
    /**
     * The button of rg_title that is currently highlighted. The listener compares new checks
     * against it and swaps it, so the old button can be un-highlighted.
     */
    private RadioButton rb_title;
    private RadioGroup rg_chose;
    private RadioButton rb_ok;
    private RadioButton rb_wait;
    /**
     * The button of rg_chose whose text is currently blue. It starts as rb_wait, matching the
     * default status "2".
     */
    private RadioButton rb_chose;//完成状态


    private XListView xlv_rectification_list;
    private MyRectificationAdapter adapter;
    /**
     * Starts at "3", which matches rb_all being marked selected in bindViews. It is sent as the
     * check_process query parameter and picks the cache bucket.
     */
    private String check_process = "3";
    /**
     * Starts at "2". Any value other than "2" selects the *_3 buckets in isShowNoNet and
     * backSccListsBeen.
     */
    private String status = "2";

    /**
     * The six buckets are named by check_process then status, for example sccListsBeen_2_3 holds
     * check_process "2" with status "3". An empty bucket counts as not cached.
     */
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen_1_2 = new ArrayList<SccListEntity.MsgBean.SccListsBean>();//待整改
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen_1_3 = new ArrayList<SccListEntity.MsgBean.SccListsBean>();//待复查
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen_2_2 = new ArrayList<SccListEntity.MsgBean.SccListsBean>();//待整改
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen_2_3 = new ArrayList<SccListEntity.MsgBean.SccListsBean>();//待复查
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen_3_2 = new ArrayList<SccListEntity.MsgBean.SccListsBean>();//待整改
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen_3_3 = new ArrayList<SccListEntity.MsgBean.SccListsBean>();//待复查
    /**
     * The list the adapter displays. Once a load or a cache lookup runs, it is the same object as
     * one bucket, so appending to that bucket also changes what is shown.
     */
    List<SccListEntity.MsgBean.SccListsBean> sccListsBeen = new ArrayList<SccListEntity.MsgBean.SccListsBean>();

    /**
     * curPage and totalPage come from the response and decide in isShowMore whether pull-up
     * loading stays on. pageIndex is the page sent with the next request.
     */
    private int curPage = 1;
    private int totalPage = 1;
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean loadMore = false;// 是否是加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_rectification_list, R.id.ll_personnel_title, 0);
        bindViews();
        bindListenter();
        // First load uses the default filters, all with status "2".
        netData(check_process, status);
    }


    private void bindListenter() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Re-checking the already highlighted button does nothing, so no repeated request
                // is made.
                if (checkedId != rb_title.getId()) {
                    rb_title.setTextColor(getResources().getColor(R.color.white));
                    rb_title.setSelected(false);
                    switch (checkedId) {
                        case R.id.rb_examine://待复核
                            rb_title = rb_examine;
                            // Each case both moves the highlight and sets the check_process value
                            // used by the cache lookup and the next request.
                            check_process = "1";
                            break;
                        case R.id.rb_rectification://待整改
                            rb_title = rb_rectification;
                            check_process = "2";
                            break;
                        case R.id.rb_all://全部
                            rb_title = rb_all;
                            check_process = "3";
                            break;
                    }
                    rb_title.setSelected(true);
                    rb_title.setTextColor(getResources().getColor(R.color.red));
                    // isShowNoNet also repoints sccListsBeen at the cached bucket, so re-setting
                    // the adapter makes it read the new list without a request.
                    if (isShowNoNet()) {//已有缓存数据时直接显示
                        xlv_rectification_list.setAdapter(adapter);
                        // curPage and totalPage are left from the last successful load, not from
                        // this bucket.
                        isShowMore();
                    } else {
                        netData(check_process, status);
                    }
                }
            }
        });
        rg_chose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only text color marks this group's choice; setSelected is not used here, unlike
                // rg_title.
                if (checkedId != rb_chose.getId()) {
                    rb_chose.setTextColor(getResources().getColor(R.color.font_black));
                    switch (checkedId) {
                        case R.id.rb_wait://待整改
                            rb_chose = rb_wait;
                            status = "2";
                            break;
                        case R.id.rb_ok://已完成
                            rb_chose = rb_ok;
                            status = "3";
                            break;
                    }
                    rb_chose.setTextColor(getResources().getColor(R.color.blue));
                    if (isShowNoNet()) {//已有缓存数据时直接显示
                        // The adapter reads sccListsBeen on every call, so notifying is enough
                        // after isShowNoNet has swapped the reference.
                        adapter.notifyDataSetChanged();
                    } else {
                        netData(check_process, status);
                    }
                }
            }
        });
        xlv_rectification_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is the XListView header row, so data rows start at 1 and map to index
                // position - 1.
                if (position == 0) {
                    xlv_rectification_list.stopRefresh();
                } else if (position == sccListsBeen.size() + 1) {
                    loadMore = true;
                } else {
                    // The detail screen depends on status, and both screens get the same three
                    // extras: the row's id as a string, check_process and the status under the key
                    // "states".
                    if (status.equals("2")) {//待整改
                        // 跳转到隐患详情--->问题整改
                        Intent intent = new Intent(RectificationListActivity.this.context, ProblemRectificationActivity.class);
                        String safety_common_check_id = "" + sccListsBeen.get(position - 1).getSafety_common_check_id();
                        intent.putExtra("safety_common_check_id", safety_common_check_id);
                        intent.putExtra("check_process", check_process);
                        intent.putExtra("states", status);
                        startActivity(intent);
                    } else {//待复查
                        // 跳转到整改审核页面
                        Intent intent = new Intent(RectificationListActivity.this.context, ReviewRectificationActivity.class);
                        String safety_common_check_id = "" + sccListsBeen.get(position - 1).getSafety_common_check_id();
                        intent.putExtra("safety_common_check_id", safety_common_check_id);
                        intent.putExtra("check_process", check_process);
                        intent.putExtra("states", status);
                        startActivity(intent);
                    }

                }
            }
        });

        xlv_rectification_list.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 and replaces the bucket in backSccListsBeen,
                // because loadMore is false.
                pageIndex = 1;
                loadMore = false;
                netData(check_process, status);
            }

            @Override
            public void onLoadMore() {
                // pageIndex is raised before the request. onMyFail lowers it again, so a failed
                // load-more retries the same page, for example 3 goes back to 2.
                loadMore = true;
                pageIndex++;
                netData(check_process, status);
            }
        });
    }

    /**
     * 根据数据量和页码决定是否允许上拉加载
     */
    private void isShowMore() {
        // The page check below always runs after this one, so its result is the setting that
        // remains.
        if (sccListsBeen.size() > 10) {
            xlv_rectification_list.setPullLoadEnable(false);
        } else {
            xlv_rectification_list.setPullLoadEnable(true);
        }
        // With curPage 2 and totalPage 2, pull-up loading is turned off. With curPage 1 and
        // totalPage 3, it stays on.
        if (curPage == totalPage) {  //已是最后一页
            xlv_rectification_list.setPullLoadEnable(false);
        } else {
            xlv_rectification_list.setPullLoadEnable(true);
        }
    }


    /**
     * 绑定视图id
     */

    private void bindViews() {
        ll_personnel_title = (RelativeLayout) findViewById(R.id.ll_personnel_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rg_title = (RadioGroup) findViewById(R.id.rg_title);
        rb_examine = (RadioButton) findViewById(R.id.rb_examine);
        rb_rectification = (RadioButton) findViewById(R.id.rb_rectification);
        rb_all = (RadioButton) findViewById(R.id.rb_all);

        // Marks the default check_process "3" button, so the first highlight swap in the listener
        // has a button to clear.
        rb_all.setSelected(true);
        rb_title = rb_all;

        rg_chose = (RadioGroup) findViewById(R.id.rg_chose);
        rb_ok = (RadioButton) findViewById(R.id.rb_ok);
        rb_wait = (RadioButton) findViewById(R.id.rb_wait);
        rb_chose = rb_wait;

        xlv_rectification_list = (XListView) findViewById(R.id.xlv_rectification_list);
    }

    /**
     * The parameters are captured by the callback and name the filters this request was made for.
     * The query itself reads the fields, which are equal to them at every call site here.
     */
    private void netData(final String check_process, final String status) {

        loadStart();
        netHttpIP = new NetUtill(new MyCallBack<SccListEntity>() {

            @Override
            public void onMySucess(SccListEntity sccListEntity) {
                xlv_rectification_list.stopRefresh();
                loadSuccess();
                // Uses the parameters, so the list written is the one for the filters the request
                // was made with. A response for filters no longer current is only cached.
                backSccListsBeen(sccListEntity, check_process, status);
                // The user switched filters while this request was in flight. isShowNoNet points
                // sccListsBeen back at the bucket for the current filters before returning.
                if (!check_process.equals(RectificationListActivity.this.check_process) || !status.equals(RectificationListActivity.this.status)) {
                    isShowNoNet();
                    return;
                }
                // An empty first page shows the no-data state and leaves the adapter untouched.
                if (sccListsBeen != null && sccListsBeen.size() > 0) {
                    curPage = sccListEntity.getMsg().getCurPage();
                    totalPage = sccListEntity.getMsg().getTotalPage();
                    // The adapter is created lazily on the first non-empty result. Later results
                    // only notify it.
                    if (adapter == null) {
                        loadSuccess();
                        adapter = new MyRectificationAdapter();
                        xlv_rectification_list.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    isShowMore();
                } else {
                    loadNoData();
                }
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                xlv_rectification_list.stopRefresh();
                xlv_rectification_list.stopLoadMore();
                // Only a failed load-more undoes the page increment; a failed refresh keeps
                // pageIndex at 1.
                if (loadMore) {
                    pageIndex--;
                    loadMore = false;
                }
                loadSuccess();
                ToastUtils.shortgmsg(context, "请求异常：" + msg);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addQueryStringParameter("project_group_id", project_group_id);
        // Filters and paging go as query parameters. The token goes in the Authorization header,
        // and project_group_id is read from SpUtils.
        params.addQueryStringParameter("check_process", this.check_process);
        params.addQueryStringParameter("status", this.status);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        loadStart();
        netHttpIP.request(params, ConstantUtils.getSccList, HttpRequest.HttpMethod.GET);
    }

    /**
     * Picks the bucket for the current check_process and status. If it is non-empty, it points
     * sccListsBeen at it and returns true. Otherwise it returns false and leaves sccListsBeen
     * unchanged, for example check_process "2" with status "3" and an empty sccListsBeen_2_3 gives
     * false.
     */
    private boolean isShowNoNet() {
        if (check_process.equals("1")) {
            if (status.equals("2")) {
                if (!sccListsBeen_1_2.isEmpty()) {
                    sccListsBeen = sccListsBeen_1_2;
                    return true;
                }
            } else {
                if (!sccListsBeen_1_3.isEmpty()) {
                    sccListsBeen = sccListsBeen_1_3;
                    return true;
                }
            }

        }
        if (check_process.equals("2")) {
            if (status.equals("2")) {
                if (!sccListsBeen_2_2.isEmpty()) {
                    sccListsBeen = sccListsBeen_2_2;
                    return true;
                }
            } else {
                if (!sccListsBeen_2_3.isEmpty()) {
                    sccListsBeen = sccListsBeen_2_3;
                    return true;
                }
            }

        }
        if (check_process.equals("3")) {
            if (status.equals("2")) {
                if (!sccListsBeen_3_2.isEmpty()) {
                    sccListsBeen = sccListsBeen_3_2;
                    return true;
                }
            } else {
                if (!sccListsBeen_3_3.isEmpty()) {
                    sccListsBeen = sccListsBeen_3_3;
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Stores a response in the bucket for the given filters. It appends when loadMore is set and
     * the bucket already has rows, and otherwise replaces the bucket with the response's list and
     * resets curPage and pageIndex to 1.
     */
    private void backSccListsBeen(SccListEntity sccListEntity, String check_process, String status) {
        if (check_process.equals("1")) {
            if (status.equals("2")) {
                // Appending sets curPage to the requested page, for example pageIndex 3 gives
                // curPage 3. An empty bucket makes even a load-more start over at page 1.
                if (loadMore && !sccListsBeen_1_2.isEmpty()) {
                    sccListsBeen_1_2.addAll(sccListEntity.getMsg().getSccLists());

                    sccListsBeen = sccListsBeen_1_2;
                    curPage = pageIndex;

                } else {
                    curPage = 1;
                    pageIndex = 1;
                    // The bucket becomes the response's own list object, which sccListsBeen then
                    // shares.
                    sccListsBeen_1_2 = sccListEntity.getMsg().getSccLists();
                    sccListsBeen = sccListsBeen_1_2;
                }
            } else {
                if (loadMore && !sccListsBeen_1_3.isEmpty()) {
                    curPage = pageIndex;
                    sccListsBeen_1_3.addAll(sccListEntity.getMsg().getSccLists());
                    sccListsBeen = sccListsBeen_1_3;
                } else {
                    curPage = 1;
                    pageIndex = 1;
                    sccListsBeen_1_3 = sccListEntity.getMsg().getSccLists();
                    sccListsBeen = sccListsBeen_1_3;
                }
            }
        }
        if (check_process.equals("2")) {
            if (status.equals("2")) {
                if (loadMore && !sccListsBeen_2_2.isEmpty()) {
                    curPage = pageIndex;
                    sccListsBeen_2_2.addAll(sccListEntity.getMsg().getSccLists());
                    sccListsBeen = sccListsBeen_2_2;
                } else {
                    curPage = 1;
                    pageIndex = 1;
                    sccListsBeen_2_2 = sccListEntity.getMsg().getSccLists();
                    sccListsBeen = sccListsBeen_2_2;
                }
            } else {
                if (loadMore && !sccListsBeen_2_3.isEmpty()) {
                    curPage = pageIndex;
                    sccListsBeen_2_3.addAll(sccListEntity.getMsg().getSccLists());
                    sccListsBeen = sccListsBeen_2_3;
                } else {
                    curPage = 1;
                    pageIndex = 1;
                    sccListsBeen_2_3 = sccListEntity.getMsg().getSccLists();
                    sccListsBeen = sccListsBeen_2_3;
                }
            }
        }
        if (check_process.equals("3")) {
            if (status.equals("2")) {
                if (loadMore && !sccListsBeen_3_2.isEmpty()) {
                    curPage = pageIndex;
                    sccListsBeen_3_2.addAll(sccListEntity.getMsg().getSccLists());
                    sccListsBeen = sccListsBeen_3_2;
                } else {
                    curPage = 1;
                    pageIndex = 1;
                    sccListsBeen_3_2 = sccListEntity.getMsg().getSccLists();
                    sccListsBeen = sccListsBeen_3_2;
                }
            } else {
                if (loadMore && !sccListsBeen_3_3.isEmpty()) {
                    curPage = pageIndex;
                    sccListsBeen_3_3.addAll(sccListEntity.getMsg().getSccLists());
                    sccListsBeen = sccListsBeen_3_3;
                } else {
                    curPage = 1;
                    pageIndex = 1;
                    sccListsBeen_3_3 = sccListEntity.getMsg().getSccLists();
                    sccListsBeen = sccListsBeen_3_3;
                }
            }

        }
        // Reset after every response, so a later refresh or filter change replaces rather than
        // appends.
        loadMore = false;
    }

    /**
     * Rows come from whichever list sccListsBeen points to at the time of each call.
     */
    class MyRectificationAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return sccListsBeen.size();
        }

        @Override
        public View getContenView(int position, View convertView,
                                  ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is given, and keeps its views in a
            // ViewHolder stored as the tag.
            if(convertView==null){
                convertView = inflate.inflate(R.layout.item_lv_rectification_activity,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows with status "2" show the rectification deadline; other rows show the finish
            // time.
            if (status.equals("2")) {
                String project_time = TimeTools.parseTime(String.valueOf(sccListsBeen.get(position).getRectification_deadline()), TimeTools.ZI_YMD_HM);//整改期限
                holder.tv_time_rectification.setText("整改期限：" + project_time);
            } else {
                String end_time = TimeTools.parseTime(String.valueOf(sccListsBeen.get(position).getRectification_finish_time()), TimeTools.ZI_YMD_HM);//结束时间
                // A finish time of -1 means there is none, so the time label is cleared for that
                // row.
                if (sccListsBeen.get(position).getRectification_finish_time() != -1) {
                    holder.tv_time_rectification.setText("完成时间：" + end_time);
                } else {
                    holder.tv_time_rectification.setText("");
                }
            }

            long curTime = System.currentTimeMillis();
            // Appending "000" to the deadline multiplies it by 1000, for example 1234567890
            // becomes 1234567890000, so it can be compared with currentTimeMillis.
            long fication_deadline = Long.parseLong(sccListsBeen.get(position).getRectification_deadline() + "000");
            // The overdue marker depends only on the deadline, so it can also show on rows that
            // are already finished.
            if (curTime > fication_deadline) {//整改期限已过期
                holder.tv_time_isok.setVisibility(View.VISIBLE);
            } else {
                holder.tv_time_isok.setVisibility(View.GONE);
            }

            holder.tv_person_create.setText("创建人：" + sccListsBeen.get(position).getInsert_user_name());

            return convertView;
        }

        /**
         * Holds the three text views a row fills, so recycled rows skip findViewById.
         */
        class ViewHolder {
            private TextView tv_time_rectification;
            private TextView tv_person_create;
            private TextView tv_time_isok;

            public ViewHolder(View v) {
                this.tv_time_rectification = (TextView) v.findViewById(R.id.tv_time_rectification);
                this.tv_person_create = (TextView) v.findViewById(R.id.tv_person_create);
                this.tv_time_isok = (TextView) v.findViewById(R.id.tv_time_isok);
            }
        }

    }


}
