/*
 * Shows a paged ranking of user scores for one project group, which the user can filter by a date
 * range and by a chosen project. getDatas sends the ranking request with the stored token, page
 * and optional time bounds, and fills the shared users list behind RankAdapter. The date popups
 * (showTimewPw, then showTimePicker) set start_time and end_time. The project popup
 * (showProjectPicker and getProjectData) fills projects behind ScoreAdapter, and its submit writes
 * project_group_ids, which getDatas uses in place of the stored id. Both lists page the same way:
 * page 1 replaces the rows, later pages append, and load-more closes once the current page reaches
 * the total.
 */
package com.mellania.ejianli.ui.mypager.score;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIntegralRankings;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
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

/**
 * The fragment is its own click listener for the header views; the popups use anonymous listeners
 * that write straight into the shared fields below.
 */
public class IntegralRankFragment extends BaseFragment{
    /**
     * The ranking list; its refresh and load-more callbacks in bindListener set pageIndex before
     * each getDatas call.
     */
    private XListView xlv_integral;
    /**
     * Root view from createViewLoad; bindViews looks its widgets up here, and the popup methods
     * shadow this name with their own inflated views.
     */
    private View view;
    private ImageView iv_delete_time;
    /**
     * tv_start_time and tv_end_time are only assigned when showTimewPw inflates its popup, so
     * showTimePicker, which writes to them, must only be opened from that popup.
     */
    private TextView tv_project_name,tv_start_time,tv_end_time,tv_time;
    private ImageView iv_time;
    /**
     * Both bounds hold strings from TimeTools.createTime, and search compares them with
     * Long.parseLong, so each must stay numeric, empty or null.
     */
    private String start_time,end_time,time;// 开始时间，结束时间
    private LinearLayout ll_content;// 用于弹出popupwindow
    private List<String> list = new ArrayList<>();
    /**
     * pageIndex is the ranking page requested next: 1 means replace the rows, anything higher
     * means append; pageSize stays 20.
     */
    private int pageIndex = 1, pageSize = 20;
    /**
     * Last successful (errcode 200) ranking response; onLoadMore reads its curPage and totalPage
     * to decide whether another page exists.
     */
    private GetIntegralRankings getIntegralRankings;
    /**
     * Backing list of RankAdapter, which reads this field on every call; page 1 swaps in the
     * response list, later pages append to it.
     */
    private List<GetIntegralRankings.User> users = new ArrayList<>();
    private RankAdapter rankAdapter;
    private ScoreAdapter scoreAdapter;
    /**
     * Last 200 response for the project list; project load-more reads its paging counters.
     */
    private InProjectInfo info;
    /**
     * Paging state for the project popup, reset to page 1 of 20 each time showProjectPicker opens.
     */
    private int projectPageIndex = 1, projectPageSize = 20;
    private XListView xlv_project;
    /**
     * Backing list of ScoreAdapter; each item's isSelected flag holds the user's pick until submit
     * copies it out.
     */
    private List<InProjectGroups> projects = new ArrayList<>();
    /**
     * Filled by the project popup's submit; getDatas sends only the first entry, and when the list
     * is empty it falls back to the stored project_group_id.
     */
    private List<Integer> project_group_ids = new ArrayList<>();
    /**
     * Passed to showTimePicker to say which bound its submit writes.
     */
    private final int START_TIME = 1, END_TIME = 2;
    /**
     * Current picker value in createTime form, preset to the current time when the picker opens,
     * so submitting without scrolling picks the current time.
     */
    private String newTime;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_integral_rank, 0, R.id.ll_content);
        this.fetchIntent();
        this.bindViews();
        this.bindListener();
        this.initDatas();
        this.getDatas();
        return view;
    }

    /**
     * Builds the ranking GET from the token, paging, optional time bounds and project group id,
     * then applies the response to users according to pageIndex.
     */
    private void getDatas() {
        String url = ConstantUtils.getIntegralRankings;
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        // A project chosen in the popup overrides the stored group id; the item click in
        // ScoreAdapter clears other selections, so the first id is the chosen one.
        if (project_group_ids != null && project_group_ids.size() > 0) {
            project_group_id = "" + String.valueOf(project_group_ids.get(0));
        }
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        // Four cases. With both bounds, both are sent. With only a start, the end becomes 23:59:59
        // of the start's day. With only an end, the start becomes 00:00:01 of the end's day. With
        // neither, no time filter is sent. For example, picking only a start date makes the
        // request cover that single day.
        if (!StringUtil.isNullOrEmpty(start_time)) {
            params.addQueryStringParameter("start_time", "" + start_time);
            if (!StringUtil.isNullOrEmpty(end_time)) {
                params.addQueryStringParameter("end_time", "" + end_time);
            } else {
                // parseTime reduces the start to its ZI_YMD date text, the clock part is appended,
                // and createTime turns the result back into the same form that start_time uses.
                String endtime = TimeTools.parseTime(start_time, TimeTools.ZI_YMD) + " 23:59:59";
                UtilLog.e("tag", "endtime---" + endtime);
                params.addQueryStringParameter("end_time", "" + TimeTools.createTime(endtime));
            }
        } else if (!StringUtil.isNullOrEmpty(end_time)) {
            params.addQueryStringParameter("end_time", "" + end_time);
            String starttime = TimeTools.parseTime(end_time, TimeTools.ZI_YMD) + " 00:00:01";
            UtilLog.e("tag", "starttime---" + starttime);
            params.addQueryStringParameter("start_time", "" + TimeTools.createTime(starttime));
        }
        // When nothing is stored and no project was picked, this sends an empty string.
        params.addQueryStringParameter("project_group_id", project_group_id);
        UtilLog.e("tag", pageIndex + "--" + pageSize + "--" + start_time + "--" + end_time);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // The content state is shown before parsing; the branches below may switch it to
                // loadNoData or loadNonet.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode is compared as the string "200", and msg holds the payload that
                    // ToGson parses; a missing key throws JSONException and lands in the catch
                    // below.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        getIntegralRankings = JsonUtils.ToGson(msg,
                                GetIntegralRankings.class);
                        if (getIntegralRankings.users != null
                                && getIntegralRankings.users.size() > 0) {
                            // On page 1 the response list becomes users and a fresh adapter is
                            // set, which redraws the list from the top; later pages extend the
                            // same list and only notify.
                            if (pageIndex == 1) {
                                users = getIntegralRankings.users;
                                rankAdapter = new RankAdapter();
                                xlv_integral.setAdapter(rankAdapter);
                            } else {
                                users.addAll(getIntegralRankings.users);
                                rankAdapter.notifyDataSetChanged();
                            }
                            // Load-more closes when no page is left; for example, totalPage 3 with
                            // curPage 3 closes it, while curPage 2 leaves it open.
                            if (getIntegralRankings.totalPage <= getIntegralRankings.curPage) {
                                xlv_integral.setPullLoadFinish();
                            }
                        } else {
                            // An empty first page shows the no-data state; an empty later page
                            // leaves the rows already shown.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                if (rankAdapter != null) {
                                    rankAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // A non-200 answer on page 1 clears the old rows before showing no data,
                        // so a stale ranking is not left under a new filter; later pages keep what
                        // is shown.
                        if (pageIndex == 1) {
                            if (users != null) {
                                users.clear();
                            }
                            if (rankAdapter != null) {
                                rankAdapter.notifyDataSetChanged();
                            }
                            loadNoData();
                        }
                    }
                    // Both indicators are stopped on every path, so a refresh or load-more gesture
                    // always ends.
                    xlv_integral.stopLoadMore();
                    xlv_integral.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pageIndex == 1) {
                        loadNonet();
                    }
                    xlv_integral.stopLoadMore();
                    xlv_integral.stopRefresh();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed first page shows the no-network state; a failed later page keeps the
                // rows and just ends the gesture.
                if (pageIndex == 1) {
                    loadNonet();
                }
                xlv_integral.stopLoadMore();
                xlv_integral.stopRefresh();
            }
        });
    }

    private void initDatas() {
        // Turns on both pull gestures, whose callbacks are set in bindListener, and shows the
        // stored project name until a project is picked.
        time = TimeTools.getCurTime();
        xlv_integral.setPullLoadEnable(true);
        xlv_integral.setPullRefreshEnable(true);

        tv_project_name.setText(SpUtils.getInstance(context).get("project_group_name", ""));
    }

    @Override
    public void onClick(View v) {
        // Both the time text and its icon open the same date-range popup.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_project_name:// 选择项目
                this.showProjectPicker();
                break;
            case R.id.tv_time:// 选择时间
                this.showTimewPw();
                break;
            case R.id.iv_time:// 选择时间
                this.showTimewPw();
                break;
        }
    }

    /**
     * Builds a new date-range popup on every call and rebinds tv_start_time and tv_end_time to its
     * labels, while start_time and end_time keep their earlier values. Search decides from the
     * label text whether a stored bound is still used.
     */
    private void showTimewPw() {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
        int width = Util.getScreenWidth(context);
        // The popup takes nine tenths of the screen width; for a 1080-pixel screen that is 1080 *
        // 9 / 10 = 972.
        pw_timepicker.setWidth(width * 9 / 10);
        View view = View.inflate(context, R.layout.pw_show_time, null);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        iv_delete_time = (ImageView) view.findViewById(R.id.iv_delete_time);
        TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // Dims the activity behind the popup; the dismiss listener below restores full alpha.
        Util.setScreenAlpha(getActivity(), 0.7f);

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pw_timepicker != null && pw_timepicker.isShowing()) {
                    pw_timepicker.dismiss();
                }
            }
        });
        tv_start_time.setOnClickListener(new View.OnClickListener() {// 开始时间
            @Override
            public void onClick(View arg0) {
                tv_start_time.setSelected(true);
                tv_end_time.setSelected(false);
                showTimePicker(START_TIME);
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {// 结束时间
            @Override
            public void onClick(View arg0) {
                tv_start_time.setSelected(false);
                tv_end_time.setSelected(true);
                showTimePicker(END_TIME);
            }
        });
        iv_delete_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both bounds and resets the labels to the placeholder texts that search
                // treats as "no value", so the next search sends no time filter.
                start_time = "";
                end_time = "";
                tv_time.setText("");
                tv_start_time.setText("开始时间");
                tv_end_time.setText("结束时间");
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {// 查询
            @Override
            public void onClick(View arg0) {
                pw_timepicker.dismiss();
                // A label still showing its placeholder means that bound was never chosen in this
                // popup, so its stored value is dropped.
                if ("开始时间".equals(tv_start_time.getText().toString())) {
                    start_time = "";
                }
                if ("结束时间".equals(tv_end_time.getText().toString())) {
                    end_time = "";
                }
                // If end is before start, only the end is cleared, the toast is shown and no
                // request is sent; the popup is already dismissed, so the user must reopen it.
                if (!StringUtil.isNullOrEmpty(start_time) && !StringUtil.isNullOrEmpty(end_time)
                        && (Long.parseLong(end_time) < Long.parseLong(start_time))) {
                    ToastUtils.shortgmsg(context, "结束时间必须大于开始时间");
                    end_time = "";
                    tv_end_time.setText("结束时间");
                } else {
                    // tv_time shows the range through getStr. getDatas then requests from the
                    // first page.
                    tv_time.setText(getStr(start_time, end_time));
                    // 发送请求
                    pageIndex = 1;
                    getDatas();
                }
            }
        });
        pw_timepicker.setContentView(view);
        // A background drawable is set so the focusable popup handles touches; with outside touch
        // turned off, this popup is closed by iv_close or by search.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(false);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // ll_content only supplies the window to show in; the popup is centred on screen.
        pw_timepicker.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(getActivity(), 1.0f);
            }
        });
    }
    /**
     * Opens a wheel picker at the bottom; type (START_TIME or END_TIME) picks which bound and
     * label its submit writes.
     */
    private void showTimePicker(final int type) {
        newTime = TimeTools.createTime(TimeTools.getCurTime());
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LayoutParams.FILL_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker,
                null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                // Each wheel change is converted at once, so newTime always holds the latest value
                // in createTime form.
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {// 提交
            @Override
            public void onClick(View v) {
                if (type == START_TIME) {// 开始时间
                    // newTime is preset when the picker opens, so this fallback to the current
                    // time only runs if createTime returned null.
                    if (newTime != null) {
                        // The label shows the date in BAR_YMD form while the field keeps the
                        // createTime form that the request and the search comparison use.
                        tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
                        start_time = newTime;
                    } else {
                        start_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_start_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));
                    }
                } else if (type == END_TIME) {
                    if (newTime != null) {
                        tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
                        end_time = newTime;
                    } else {
                        end_time = TimeTools.createTime(TimeTools.getCurTime());
                        tv_end_time.setText(TimeTools.getCurTime(TimeTools.BAR_YMD));
                    }
                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {// 取消
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {// 清除

            @Override
            public void onClick(View v) {
                // Both constants pass this test, so clearing empties both bounds and both labels
                // whichever one was opened. Empty labels are not placeholders, but the null bounds
                // already mean no filter.
                if (type == START_TIME || type == END_TIME) {
                    tv_start_time.setText("");
                    tv_end_time.setText("");
                    start_time = null;
                    end_time = null;
                }
                pw_timepicker.dismiss();
            }
        });
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        // Unlike the range popup, this picker closes on an outside touch; it leaves the screen
        // alpha alone, since the range popup under it has already dimmed it.
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * 展示项目选择器
     */
    private void showProjectPicker() {
        // Half-screen project list. Paging is reset and projects gets a fresh empty list, so the
        // adapter set below shows nothing until getProjectData answers.
        final PopupWindow pw_projectpicker = new PopupWindow(context);
        pw_projectpicker.setHeight(Util.getScreenHeight(context) / 2);
        pw_projectpicker.setWidth(LayoutParams.FILL_PARENT);
        View view = View.inflate(context, R.layout.pw_show_project_picker, null);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        xlv_project = (XListView) view.findViewById(R.id.lv_project);
        xlv_project.setPullRefreshEnable(true);
        xlv_project.setPullLoadEnable(true);
        projectPageIndex = 1;
        projectPageSize = 20;
        projects = new ArrayList<>();
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_projectpicker.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {// 提交
            @Override
            public void onClick(View view) {
                // Rebuilds project_group_ids from the selected flags; the label shows the last
                // selected name. If nothing is selected the ids stay empty and getDatas falls back
                // to the stored id, then the ranking restarts at page 1.
                pw_projectpicker.dismiss();
                project_group_ids.clear();
                for (int i = 0; i < projects.size(); i++) {
                    if (projects.get(i).isSelected) {
                        project_group_ids.add(projects.get(i).project_group_id);
                        tv_project_name.setText(projects.get(i).name);
                    }
                }
                pageIndex = 1;
                getDatas();
            }
        });
        xlv_project.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                projectPageIndex = 1;
                getProjectData();
            }

            @Override
            public void onLoadMore() {
                // info is only assigned on a 200 response; before that there is nothing more to load.
                if (info != null && info.getMsg() != null && info.getMsg().getTotalPage() > info.getMsg().getCurPage()) {
                    // The next page is taken from the last response; for example, curPage 2 of
                    // totalPage 4 requests page 3.
                    projectPageIndex = info.getMsg().getCurPage() + 1;
                    getProjectData();
                } else {
                    xlv_project.stopLoadMore();
                    xlv_project.stopRefresh();
                }
            }
        });
        scoreAdapter = new ScoreAdapter();
        xlv_project.setAdapter(scoreAdapter);
        // The first project page is requested before the popup is shown; its response replaces
        // projects and the adapter.
        getProjectData();
        Util.setScreenAlpha(getActivity(), 0.7f);
        pw_projectpicker.setContentView(view);
        pw_projectpicker.setBackgroundDrawable(new BitmapDrawable());
        pw_projectpicker.setFocusable(true);
        pw_projectpicker.setOutsideTouchable(true);
        pw_projectpicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_projectpicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_projectpicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(getActivity(), 1.0f);
            }
        });
    }
    /**
     * 获取项目数据
     */
    private void getProjectData() {
        // Fetches a page of project groups with status 1 for the picker, using projectPageIndex
        // and projectPageSize, and merges it into projects.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.inProjectUrl;
        HttpUtils http = new HttpUtils();
        http.configDefaultHttpCacheExpiry(5);
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", token);
        requestParams.addQueryStringParameter("status", "1");
        requestParams.addQueryStringParameter("pageIndex", "" + projectPageIndex);
        requestParams.addQueryStringParameter("pageSize", "" + projectPageSize);
        http.send(HttpRequest.HttpMethod.GET, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // xlv_project is only set once the picker has opened, hence the null checks.
                if (xlv_project != null) {
                    xlv_project.stopLoadMore();
                    xlv_project.stopRefresh();
                }
                ToastUtils.shortgmsg(context, "请求失败请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result);
                if (xlv_project != null) {
                    xlv_project.stopLoadMore();
                    xlv_project.stopRefresh();
                }
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Unlike the ranking call, Gson parses the whole response into InProjectInfo,
                    // so the paging counters come from its msg object.
                    if (Integer.parseInt(str) == 200) {
                        String result = arg0.result;
                        Gson gson = new Gson();
                        info = gson.fromJson(result, InProjectInfo.class);
                        if (info.getMsg() != null && info.getMsg().groups != null) {
                            // Page 1 replaces projects and rebinds a new adapter only when groups
                            // came back; an empty first page only shows a toast.
                            if (projectPageIndex == 1) {
                                projects = info.getMsg().getGroups();
                                if (projects != null && projects.size() > 0) {
                                    scoreAdapter = new ScoreAdapter();
                                    xlv_project.setAdapter(scoreAdapter);
                                } else {
                                    ToastUtils.shortgmsg(context, "没有数据");
                                }
                            } else {
                                projects.addAll(info.getMsg().getGroups());
                                scoreAdapter.notifyDataSetChanged();
                            }
                            // Load-more closes once curPage reaches totalPage, the same rule as
                            // the ranking list.
                            if (info.getMsg().getCurPage() >= info.getMsg().getTotalPage()) {
                                xlv_project.setPullLoadFinish();
                            }
                        } else {
                            ToastUtils.shortgmsg(context, "没有数据");
                        }
                    } else {
                        // On page 1 a non-200 answer only shows a toast; on later pages the
                        // server's msg is shown and load-more is stopped.
                        if (projectPageIndex == 1) {
                            ToastUtils.shortgmsg(context, "没有数据");
                        } else {
                            ToastUtils.shortgmsg(context, msg);
                            xlv_project.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only logged; the indicators were already stopped above.
                    e.printStackTrace();
                }
            }
        });
    }
    private void bindListener() {
        // The three header views all route to onClick, which dispatches on the view id.
        tv_project_name.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        iv_time.setOnClickListener(this);
        xlv_integral.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getDatas();
            }

            @Override
            public void onLoadMore() {
                // getIntegralRankings is only set by a 200 response; before that there is nothing
                // more to load.
                if (getIntegralRankings != null && getIntegralRankings.totalPage > getIntegralRankings.curPage) {
                    // The next ranking page follows the last response's curPage, and pageIndex
                    // must be above 1 so getDatas appends instead of replacing.
                    pageIndex = getIntegralRankings.curPage + 1;
                    getDatas();
                } else {
                    xlv_integral.stopLoadMore();
                    xlv_integral.stopRefresh();
                }
            }
        });
    }

    private void bindViews() {
        tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        xlv_integral = (XListView) view.findViewById(R.id.xlv_integral);
        // ll_content is the anchor that all three popups use in showAtLocation.
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        iv_time = (ImageView) view.findViewById(R.id.iv_time);
    }

    private void fetchIntent() {

    }
    /**
     * Builds the range label: both bounds give "start至end", a single bound gives just that date,
     * and none gives an empty string; dates use BAR_YMD form.
     */
    private String getStr(String start_time, String end_time) {
        String str = "";
        if (!StringUtil.isNullOrEmpty(start_time)) {
            str = TimeTools.parseTime(start_time, TimeTools.BAR_YMD);
            if (!StringUtil.isNullOrEmpty(end_time)) {
                str += ("至" + TimeTools.parseTime(end_time, TimeTools.BAR_YMD));
            }
        } else if (!StringUtil.isNullOrEmpty(end_time)) {
            str += (TimeTools.parseTime(end_time, TimeTools.BAR_YMD));
        }
        UtilLog.e("tag", start_time + "--" + end_time);
        return str;
    }
    // 项目适配器
    private class ScoreAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return projects.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choose_project, null);
                holder.iv_project_icon = (ImageView) convertView.findViewById(R.id.iv_project_icon);
                holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_project_name.setText(projects.get(position).name);
            if (projects.get(position).isSelected) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }
            holder.ll_content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Clearing every flag before setting this one keeps a single project selected,
                    // which the submit loop and getDatas depend on.
                    for (int i = 0; i < projects.size(); i++) {
                        projects.get(i).isSelected = false;
                    }
                    projects.get(position).isSelected = true;
                    scoreAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        class ViewHolder {
            public ImageView iv_project_icon;// 头像
            public TextView tv_project_name;// 项目名称
            public TextView tv_money;// 项目额度
            public ImageView iv_selected;// 是否被选中
            public LinearLayout ll_content;// 内容
        }
    }
    private class RankAdapter extends BaseAdapter {
        /**
         * One BitmapUtils per adapter instance; page 1 builds a new adapter, so a new loader comes
         * with each fresh list.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return users.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_people_rank, null);
                holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                holder.iv_user_pic = (CircleImageView) convertView.findViewById(R.id.iv_user_pic);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
                // The loading and failure images are set on the shared loader when a row is first
                // inflated and then apply to every row it displays.
                bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The top three rows show badge drawables with no text; the rest show their 1-based
            // rank, for example position 3 shows "4". Every branch sets both text and background,
            // so a recycled row never keeps a stale badge.
            if (position == 0) {
                holder.tv_position.setText("");
                holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_first));
            } else if (1 == position) {
                holder.tv_position.setText("");
                holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_second));
            } else if (2 == position) {
                holder.tv_position.setText("");
                holder.tv_position.setBackground(getResources().getDrawable(R.drawable.rank_third));
            } else {
                holder.tv_position.setText("" + (position + 1));
                holder.tv_position.setBackground(getResources().getDrawable(R.color.white));
            }
            // Each bind starts a new avatar load into the recycled image view, with the default
            // image shown while it loads.
            bitmapUtils.display(holder.iv_user_pic, users.get(position).user_pic);
            holder.tv_user_name.setText(users.get(position).name);
            holder.tv_unit_name.setText(users.get(position).user_type_name);
            // A missing or empty score shows as "0分" instead of a bare suffix.
            if (StringUtil.isNullOrEmpty(users.get(position).integral)) {
                holder.tv_score.setText("0分");
            } else {
                holder.tv_score.setText(users.get(position).integral + "分");
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tv_position;// 排名
            public CircleImageView iv_user_pic;// 头像
            public TextView tv_user_name;// 用户名字
            public TextView tv_unit_name;// 用户类型
            public TextView tv_score;// 分数
        }
    }
}
