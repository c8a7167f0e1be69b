/*
 * Lists comment replies for the current project group in pages of 20 and opens the post of a
 * tapped reply. initView reads the token, project group and type argument once and wires up the
 * XListView. initData and the refresh, load-more and reload hooks all lead into getData. getData
 * and its callback share pageIndex: page 1 resets the list and the loading state, each success
 * with more pages advances the index, and the last page turns load-more off. ReplyAdapter is built
 * over replyLists, and notifyDataSetChanged is called after each change.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetSmBBSReplyToMe;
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

/**
 * 我的评论：type "1" 回复我的，"2" 我回复的；分页加载，点开进入帖子详情
 */
public class MyReplyFragment extends BaseFragment {

    private View view;
    private XListView xlv_my_reply;
    private String token;
    private String project_group_id;
    private String type;
    /**
     * The next page to request; 1 means a fresh load.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private List<GetSmBBSReplyToMe.ReplyToMeList> replyLists = new ArrayList<GetSmBBSReplyToMe.ReplyToMeList>();
    private ReplyAdapter replyAdapter;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_my_reply_list, 0, R.id.xlv_my_reply);
        // Read once; every later page request reuses these values.
        token = SpUtils.getInstance(context).get("token", null);
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        // The creator of the fragment must supply this argument; it is sent unchanged as the type
        // query.
        type = getArguments().getString("type");
        xlv_my_reply = (XListView) view.findViewById(R.id.xlv_my_reply);
        xlv_my_reply.setPullRefreshEnable(true);
        // Load-more starts enabled. getData turns it off after the last page, and onRefresh turns
        // it back on.
        xlv_my_reply.setPullLoadEnable(true);
        replyAdapter = new ReplyAdapter(getActivity(), replyLists);
        xlv_my_reply.setAdapter(replyAdapter);
        bindListener();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        getData();
    }

    private void bindListener() {
        xlv_my_reply.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh goes back to page 1, whose success clears the old rows.
                pageIndex = 1;
                xlv_my_reply.setPullLoadEnable(true);
                getData();
            }

            @Override
            public void onLoadMore() {
                // Load-more requests the current pageIndex, which was already advanced after the
                // previous page succeeded.
                getData();
            }
        });
        xlv_my_reply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // 第 0 行是下拉刷新的头部
                if (position >= 1 && position <= replyLists.size()) {
                    Intent intent = new Intent(context, BbsDetailActivity.class);
                    intent.putExtra("bbs_id", replyLists.get(position - 1).bbs_id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload always restarts from page 1.
        pageIndex = 1;
        getData();
    }

    /** 分页获取评论 */
    private void getData() {
        // Only the first page shows the full-screen loading state; later pages use the list footer
        // instead.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmBBSReplyToMe, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.i("tag", responseInfo.result);
                // Both pull indicators stop on every response, whatever its content.
                xlv_my_reply.stopLoadMore();
                xlv_my_reply.stopRefresh();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetSmBBSReplyToMe replyToMe = JsonUtils.ToGson(msg, GetSmBBSReplyToMe.class);
                        // Clearing only on page 1 lets later pages append to the rows already
                        // shown.
                        if (pageIndex == 1) {
                            replyLists.clear();
                        }
                        if (replyToMe != null && replyToMe.replyToMeLists != null) {
                            replyLists.addAll(replyToMe.replyToMeLists);
                        }
                        replyAdapter.notifyDataSetChanged();
                        if (replyLists.size() > 0) {
                            loadSuccess();
                        } else {
                            loadNoData();
                        }
                        // 还有下一页时页码加一，否则不再加载更多
                        if (replyToMe != null && pageIndex < replyToMe.totalPage) {
                            // With totalPage 3, successes move pageIndex from 1 to 2 to 3. On page
                            // 3 the check 3 < 3 fails and load-more is disabled; a null response
                            // disables it too.
                            pageIndex++;
                        } else {
                            xlv_my_reply.setPullLoadEnable(false);
                        }
                    } else if (pageIndex == 1) {
                        loadNoData();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply for a later page leaves the existing rows as they are.
                    if (pageIndex == 1) {
                        loadNoData();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                xlv_my_reply.stopLoadMore();
                xlv_my_reply.stopRefresh();
                // Only a first-page failure replaces the list with the no-network page; later
                // failures just toast.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.imgmsg(context, "请检查网络", false);
                }
            }
        });
    }

    class ReplyAdapter extends BaseListAdapter<GetSmBBSReplyToMe.ReplyToMeList> {

        public ReplyAdapter(Context context, List<GetSmBBSReplyToMe.ReplyToMeList> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Lookups are cached in a ViewHolder stored as the row's tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_my_reply, null);
                holder = new ViewHolder();
                holder.tv_reply_user = (TextView) convertView.findViewById(R.id.tv_reply_user);
                holder.tv_reply_time = (TextView) convertView.findViewById(R.id.tv_reply_time);
                holder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
                holder.tv_be_reply_content = (TextView) convertView.findViewById(R.id.tv_be_reply_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GetSmBBSReplyToMe.ReplyToMeList reply = list.get(position);
            holder.tv_reply_user.setText(reply.reply_user_name);
            // The reply time is shown in the BAR_YMD_HM format.
            holder.tv_reply_time.setText(TimeTools.parseTime(reply.reply_time, TimeTools.BAR_YMD_HM));
            holder.tv_reply_content.setText(reply.reply_content);
            // 被回复的是评论时显示评论内容，否则显示帖子标题
            if (reply.be_reply_content != null && !reply.be_reply_content.equals("")) {
                // Shows the replied-to user, a full-width colon, then that comment's text.
                holder.tv_be_reply_content.setText(reply.be_reply_user_name + "：" + reply.be_reply_content);
            } else {
                holder.tv_be_reply_content.setText("帖子：" + reply.post_name);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_reply_user;
            TextView tv_reply_time;
            TextView tv_reply_content;
            TextView tv_be_reply_content;
        }
    }
}
