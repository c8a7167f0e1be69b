/*
 * Shows a paged list of tender questions, filtered by a status and a tendering id, and lets some
 * users select rows and post batch status changes for them. initView reads the fragment arguments,
 * binds the views and listeners, reads the stored unit id, then loads page 1. Pull-to-refresh
 * reloads from page 1, and scrolling to the end asks for the next page while curPage is below
 * totalPage. The selection flags live on the questions list, which the adapter reads and toggles;
 * the two buttons collect the selected ids and send them through questionBatchOperations. After a
 * successful batch post, or an OK result from the detail screen, the host ReplyToAnswerActivity is
 * asked to refresh.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetQuestions;
import com.mellania.ejianli.bean.GetUsersOfUnit;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnsweringQuestionFragment extends BaseFragment {
    private View view;
    private SuperRecyclerView srv_answering_question;
    private InformAdapter informAdapter;
    /**
     * List filter sent with every page request; the values 3 and 4 also decide which buttons and
     * row checkboxes are shown.
     */
    private int status;
    /**
     * Shared by the network callbacks, the adapter and the click handlers. It is replaced on page
     * 1 and appended to on later pages, and each item's is_selected flag is the selection state.
     */
    private List<GetQuestions.Question> questions = new ArrayList<>();
    private String tendering_id;
    private String unit_id;
    private String dytjjz_time;
    private String dyjz_time;
    /**
     * 1-based page to load next. It is raised before loading more and lowered again when a later
     * page fails.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Last parsed response. The load-more listener reads its curPage and totalPage.
     */
    private GetQuestions getQuestions;
    private String local_unit_id;
    private String local_user_level;
    private TextView tv_external_release;
    private TextView tv_apply;
    private String auditor_user;
    /**
     * Request codes that tell the two activity results apart in onActivityResult.
     */
    private final int TO_DETAIL = 1;
    private final int TO_USER = 2;
    /**
     * Number of matches for the local user id against auditor_user in status 4. It is reset when
     * page 1 loads, and the adapter only tests whether it is above zero.
     */
    private int mynum = 0;


    @Override
    public View initView() {


        view = createViewLoad(R.layout.fragment_answering_question, 0, R.id.ll_content);

        // Order matters: initDatas compares status and unit_id, so the arguments must be read
        // first, and listeners and data setup need the views bound first.
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getData();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The cast assumes the host activity is a ReplyToAnswerActivity; its refresh replaces a
        // local reload.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_DETAIL) {

            ((ReplyToAnswerActivity) getActivity()).refresh();


        } else if (resultCode == Activity.RESULT_OK && requestCode == TO_USER) {
            // Only the first user returned by the picker becomes the auditor.
            List<GetUsersOfUnit.UserInfo> users = new ArrayList<>();
            users = (List<GetUsersOfUnit.UserInfo>) data.getSerializableExtra("users");
            if (users != null && users.size() > 0) {
                auditor_user = users.get(0).user_id;


                // Gathers the ids of checked rows and posts them with batch status 4 and the
                // chosen auditor; an empty selection is rejected inside questionBatchOperations.
                List<String> apply_ids = new ArrayList<>();
                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).is_selected == true) {

                        apply_ids.add(questions.get(i).tendering_question_id);

                    }
                }

                questionBatchOperations(4, auditor_user, apply_ids);
            }
        }
    }

    /**
     * Restarts paging so that the next response replaces the list instead of appending to it.
     */
    public void refresh() {
        pageIndex = 1;
        getData();
    }

    private void fetchIntent() {
        status = getArguments().getInt("status");
        tendering_id = getArguments().getString("tendering_id");
        unit_id = getArguments().getString("unit_id");
        dytjjz_time = getArguments().getString("dytjjz_time");
        dyjz_time = getArguments().getString("dyjz_time");

    }

    /**
     * Builds an authorized GET for the current page with the token from shared preferences.
     */
    private void getData() {
        if (pageIndex == 1) {
            mynum = 0;
        }
        // Captured so that stale responses are dropped. For example, if a page-2 request is in
        // flight and a refresh sets pageIndex to 1, the page-2 reply no longer matches and is
        // ignored.
        final int requestPage = pageIndex;
        String url = ConstantUtils.getQuestions;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        params.addQueryStringParameter("status", "" + status);
        params.addQueryStringParameter("tendering_id", "" + tendering_id);

        UtilLog.e("tag", pageIndex + "--" + pageSize + "--" + status + "--" + tendering_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                if (requestPage != pageIndex) {
                    return;
                }
                loadSuccess();
                srv_answering_question.setRefreshing(false);
                srv_answering_question.setLoadingMore(false);
                srv_answering_question.getMoreProgressView().setVisibility(View.GONE);

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string; on "200", msg carries the JSON that Gson
                    // maps to GetQuestions.
                    if ("200".equals(str)) {
                        getQuestions = JsonUtils.ToGson(msg, GetQuestions.class);
                        if (getQuestions != null && getQuestions.questions.size() > 0) {
                            // Page 1 swaps in the new list and a fresh adapter, which drops
                            // earlier selections. Later pages append and rebind the whole list.
                            if (pageIndex == 1) {
                                questions = getQuestions.questions;
                                informAdapter = new InformAdapter();
                                srv_answering_question.setAdapter(informAdapter);
                            } else {
                                questions.addAll(getQuestions.questions);
                                informAdapter.notifyDataSetChanged();

                            }


                            // In status 4 the release button appears if any loaded row names the
                            // local user as auditor.
                            if (status == 4) {
                                for (int i = 0; i < questions.size(); i++) {
                                    if (Util.getLocalUserId(context).equals(questions.get(i).auditor_user)) {
                                        tv_external_release.setVisibility(View.VISIBLE);
                                        mynum++;
                                    }
                                }
                            }
                        } else {
                            // An empty first page shows the no-data state. An empty later page
                            // only shows a toast, and pageIndex stays where it is.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                ToastUtils.shortgmsg(context, "没有更多数据");
                            }
                        }

                    } else {
                        // Any errcode other than "200" shows the no-network state, whatever the
                        // page.
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a later page the index is stepped back so the next scroll retries the
                    // same page. For example, if page 3 fails, pageIndex returns to 2 and the next
                    // load-more asks for 3 again.
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        pageIndex--;
                        ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (requestPage != pageIndex) {
                    return;
                }
                srv_answering_question.setRefreshing(false);
                srv_answering_question.setLoadingMore(false);
                srv_answering_question.getMoreProgressView().setVisibility(View.GONE);
                // Same fallback as the parse failure: page 1 shows the error state, and later
                // pages roll back one page and show a toast.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");

                }

            }
        });

    }

    /**
     * Sets up the list's layout, refresh colors and dividers, and reads the stored unit id and
     * user level.
     */
    private void initDatas() {
        local_unit_id = SpUtils.getInstance(context).get("unit_id", "");
        local_user_level = SpUtils.getInstance(context).get("userlevel", "");
        srv_answering_question.setLayoutManager(new LinearLayoutManager(context));
        srv_answering_question.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue, R.color.bg_blue, R.color.bg_blue, R.color.bg_blue);

        srv_answering_question.addItemDecoration(new DividerItemDecoration(context, 1));
        // Unit users viewing their own unit's tender in status 3 get both the apply and release
        // buttons.
        if (status == 3 && Util.isCurrentUserIsUnit(context) && local_unit_id.equals(unit_id)) {
            tv_external_release.setVisibility(View.VISIBLE);
            tv_apply.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_apply:
                // Opens the auditor picker for this tender's unit; the chosen user returns under
                // TO_USER.
                Intent intent = new Intent(context, AuditorActivity.class);
                intent.putExtra("unit_id", unit_id);
                startActivityForResult(intent, TO_USER);
                break;
            case R.id.tv_external_release:

                // Collects the checked rows and posts batch status 6 with no auditor.
                List<String> tendering_question_ids = new ArrayList<>();
                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).is_selected == true) {

                        tendering_question_ids.add(questions.get(i).tendering_question_id);

                    }
                }

                questionBatchOperations(6, null, tendering_question_ids);

                break;
        }
    }

    /**
     * The status parameter shadows the field of the same name, so the posted value comes from the
     * caller, not the list filter.
     */
    private void questionBatchOperations(int status, String auditor_user, List<String> tendering_question_ids) {
        String url = ConstantUtils.questionBatchOperation;
        String token = SpUtils.getInstance(context).get("token", "");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("tendering_id", tendering_id);
        // With nothing selected, only a toast is shown and no request is sent.
        if (tendering_question_ids.size() == 0) {
            ToastUtils.shortgmsg(context, "至少选择一个");
        } else {
            // The ids go as one body field holding a JSON string of the list.
            params.addBodyParameter("tendering_question_ids", "" + JsonUtils.toJSonStr(tendering_question_ids));
            params.addBodyParameter("status", "" + status);
            // The auditor field is sent only when one is given, which is the status-4 path from
            // onActivityResult.
            if (auditor_user != null) {
                params.addBodyParameter("auditor_user", "" + auditor_user);
            }
            UtilLog.e("tag", pageIndex + "--" + pageSize + "--" + status + "--" + tendering_id);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    UtilLog.e("tag", responseInfo.result.toString());
                    // Clears any refresh and load-more indicators before handling the reply.
                    loadSuccess();
                    srv_answering_question.setRefreshing(false);
                    srv_answering_question.setLoadingMore(false);
                    srv_answering_question.getMoreProgressView().setVisibility(View.GONE);

                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String str = json.getString("errcode");
                        String msg = json.getString("msg");
                        // On success the whole host activity reloads; on any other errcode the
                        // server's msg is shown as the toast text.
                        if ("200".equals(str)) {
                            ToastUtils.shortgmsg(context, "成功");
                            ((ReplyToAnswerActivity) getActivity()).refresh();
                        } else {
                            ToastUtils.shortgmsg(context, msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Network failure only shows a toast; the selection and the list stay as they
                    // were.
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");


                }
            });
        }
    }

    private void bindListener() {

        tv_external_release.setOnClickListener(this);
        tv_apply.setOnClickListener(this);

        // Pull-to-refresh restarts from page 1.
        srv_answering_question.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }
        });
        srv_answering_question.setOnMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

                // Loads the next page only while the server reports more pages; otherwise it just
                // hides the load-more spinner.
                if (getQuestions.curPage < getQuestions.totalPage) {
                    pageIndex++;
                    getData();
                } else {
                    srv_answering_question.getMoreProgressView().setVisibility(View.GONE);
                }
            }
        });


    }


    private void bindViews() {
        srv_answering_question = (SuperRecyclerView) view.findViewById(R.id.srv_answering_question);
        tv_external_release = (TextView) view.findViewById(R.id.tv_external_release);
        tv_apply = (TextView) view.findViewById(R.id.tv_apply);
    }

    /**
     * Reads the fragment's questions field at bind time, so after a page-1 replacement a new
     * adapter is set for the new list.
     */
    class InformAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.item_answering_qusetion, parent, false);
            return new LocalViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final LocalViewHolder holder, final int position) {

            holder.tv_question_title.setText(questions.get(position).title);
            holder.tv_question_content.setText(questions.get(position).content);
            // Checkboxes show in status 3 for the owning unit's users, and in status 4 only on
            // rows where the local user is the auditor.
            if (status == 3 && local_unit_id.equals(unit_id) && Util.isCurrentUserIsUnit(context)) {
                holder.iv_selected.setVisibility(View.VISIBLE);
            } else if (status == 4) {
                if (Util.getLocalUserId(context) != null && Util.getLocalUserId(context).equals(questions.get(position).auditor_user)) {
                    holder.iv_selected.setVisibility(View.VISIBLE);
                } else {
                    // keep rows aligned when some rows of this list show a checkbox
                    if (mynum > 0) {
                        holder.iv_selected.setVisibility(View.INVISIBLE);
                    } else {
                        holder.iv_selected.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.iv_selected.setVisibility(View.GONE);
            }
            // Both branches set the state explicitly, because recycled holders keep the previous
            // row's selection.
            if (questions.get(position).is_selected == true) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }
            // The position is captured at bind time. Tapping flips that row's flag and rebinds
            // every row so the icon updates.
            holder.iv_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    questions.get(position).is_selected = !questions.get(position).is_selected;
                    informAdapter.notifyDataSetChanged();
                }
            });
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the question detail with the tender, question and unit ids and both
                    // time values. An OK result triggers a host refresh through TO_DETAIL.
                    Intent intent = new Intent(context, SubmissionActivity.class);
                    intent.putExtra("tendering_id", tendering_id);
                    intent.putExtra("tendering_question_id", questions.get(position).tendering_question_id);
                    intent.putExtra("unit_id", unit_id);
                    intent.putExtra("dytjjz_time", dytjjz_time);
                    intent.putExtra("dyjz_time", dyjz_time);
                    startActivityForResult(intent, TO_DETAIL);
                }
            });

        }

        @Override
        public int getItemCount() {
            return questions.size();
        }
    }

    /**
     * Holds the row's checkbox icon, title, content and the clickable content area, each looked up
     * once per inflated row.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_selected;
        public TextView tv_question_title;
        public TextView tv_question_content;
        public LinearLayout ll_content;

        public LocalViewHolder(View itemView) {
            super(itemView);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            tv_question_title = (TextView) itemView.findViewById(R.id.tv_question_title);
            tv_question_content = (TextView) itemView.findViewById(R.id.tv_question_content);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);

        }
    }
}
