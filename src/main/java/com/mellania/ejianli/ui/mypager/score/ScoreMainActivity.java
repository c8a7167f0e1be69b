/*
 * Shows the user's score records as a paged, pull-to-refresh list and lets the user filter them by
 * a date range and by one project group. The filter lives in shared fields. The time popups write
 * start_time and end_time, the project popup writes project_group_ids, and getData reads all of
 * these with pageIndex to build each GET request. A page-1 response replaces the list and its
 * adapter, and later pages append to it. The project popup pages its own list through
 * getProjectData, and ScoreAdapter keeps at most one entry selected for submit to turn into ids.
 */
package com.mellania.ejianli.ui.mypager.score;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUserIntegrals;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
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
 * 积分主界（我的积分）
 */
public class ScoreMainActivity extends BaseActivity {

    private LinearLayout ll_back;
    private TextView tv_title;
    private TextView tv_project_name;
    private TextView tv_time;
    private TextView tv_integralstatistics;
    private LinearLayout ll_title;
    private View v_base_infobar;
    private LinearLayout ll_content;
    private XListView xlv_project;
    private ImageView iv_time;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private ImageView iv_delete_time;
    private XListView xlv_score;
    /**
     * Last parsed score response. onLoadMore reads its curPage and totalPage to decide whether
     * another page exists.
     */
    private GetUserIntegrals getUserIntegrals;
    /**
     * Backing list for RankAdapter. A page-1 response swaps in the response's own list, and later
     * pages add to that same list.
     */
    private List<GetUserIntegrals.Integral> integrals = new ArrayList<>();
    private RankAdapter rankAdapter;
    /**
     * Page of score records to request. Every new filter, refresh or reload sets it back to 1, and
     * the callbacks treat page 1 as a full replacement.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Timestamp chosen in the time picker. It is reset to the current time each time the picker
     * opens, so submitting without scrolling picks now.
     */
    private String newTime;
    private String time;
    /**
     * start_time and end_time hold numeric timestamp strings from TimeTools.createTime. Search
     * compares them with Long.parseLong, and null or empty means no bound.
     */
    private String start_time;
    private String end_time;
    private int projectPageIndex = 1;
    private int projectPageSize = 20;
    /**
     * Last parsed project response. The project list's onLoadMore uses its page counters.
     */
    private InProjectInfo info;
    private ScoreAdapter scoreAdapter;
    /**
     * Rows of the project picker. When a synthetic "全部" row is added, it sits at index 0, ahead of
     * the server groups.
     */
    private List<InProjectGroups> projects = new ArrayList<>();
    /**
     * Tells showTimePicker whether its submit writes the start bound or the end bound.
     */
    private final int START_TIME = 1;
    private final int END_TIME = 2;
    /**
     * Project group ids sent with every score request as a JSON array. An empty list is still
     * sent.
     */
    private List<Integer> project_group_ids = new ArrayList<>();

    /**
     * Call order matters. bindViews must run after setViewLoad has been given the layout, and
     * bindListener and initData use the views it looks up. getData runs last, after xlv_score is
     * bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is made transparent only on Lollipop and later. initData shows
        // v_base_infobar under exactly the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }
        setViewLoad(R.layout.activity_score_main, R.id.ll_title, R.id.xlv_score);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }


    /**
     * Builds a GET request from pageIndex, pageSize, the date bounds and project_group_ids. The
     * callback then fills or extends the score list and drives the empty, no-network and load-more
     * states.
     */
    private void getData() {
        final String url = ConstantUtils.getUserIntegrals;
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // A single bound is widened to cover that whole day. With only a start, the end becomes
        // the start's date plus " 23:59:59", converted back by createTime. With only an end, the
        // start becomes that date plus " 00:00:01". With neither bound, no time parameters are
        // sent.
        if (!StringUtil.isNullOrEmpty(start_time)) {
            params.addQueryStringParameter("start_time", start_time + "");
            if (!StringUtil.isNullOrEmpty(end_time)) {
                params.addQueryStringParameter("end_time", end_time + "");
            } else {
                String endtime = TimeTools.parseTime(start_time, TimeTools.ZI_YMD) + " 23:59:59";
                UtilLog.e("tag", "endtime---" + endtime);
                params.addQueryStringParameter("end_time", TimeTools.createTime(endtime) + "");
            }
        } else if (!StringUtil.isNullOrEmpty(end_time)) {
            params.addQueryStringParameter("end_time", end_time + "");
            String starttime = TimeTools.parseTime(end_time, TimeTools.ZI_YMD)+" 00:00:01";
            UtilLog.e("tag", "starttime---" + starttime);
            params.addQueryStringParameter("start_time", TimeTools.createTime(starttime) + "");
        }

        // Guards the JSON serialisation below, so the ids parameter is always present, possibly as
        // an empty array.
        if (project_group_ids==null) {
            project_group_ids=new ArrayList<>();
        }
        params.addQueryStringParameter("project_group_ids", JsonUtils.toJSonStr(project_group_ids) + "");
        UtilLog.e("tag", JsonUtils.toJSonStr(project_group_ids) + "--");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // Marks the load as successful before the body is checked. A non-200 code or an
                // empty first page then switches to the no-data state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string, and the payload is parsed from the "msg"
                    // field rather than from the whole body.
                    if (str.equals("200")) {
                        getUserIntegrals = JsonUtils.ToGson(msg, GetUserIntegrals.class);

                        if (getUserIntegrals.integrals != null && getUserIntegrals.integrals.size() > 0) {
                            // Page 1 rebinds a new adapter to the fresh list. A later page only
                            // appends and notifies, so rows already shown keep their positions.
                            if (pageIndex == 1) {
                                integrals = getUserIntegrals.integrals;
                                rankAdapter = new RankAdapter();
                                xlv_score.setAdapter(rankAdapter);
                            } else {
                                integrals.addAll(getUserIntegrals.integrals);
                                rankAdapter.notifyDataSetChanged();
                            }
                            // Load-more is closed when the number of rows held equals the server's
                            // totalRecorder. For example, 45 records at pageSize 20 close it after
                            // the third page brings the count to 45.
                            if (getUserIntegrals.totalRecorder == integrals.size()) {
                                xlv_score.setPullLoadFinish();
                            }

                        } else {
                            // An empty page 1 shows the no-data state. An empty later page just
                            // closes load-more.
                            if (pageIndex == 1) {
                                loadNoData();
                            } else {
                                if (integrals!=null) {
                                    xlv_score.setPullLoadFinish();
                                }
                                if (rankAdapter != null) {
                                    rankAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // A non-200 code on page 1 empties the shown list before showing no data.
                        // On later pages, rows already loaded are kept.
                        if (pageIndex == 1) {
                            if (integrals!=null) {
                                integrals.clear();
                            }
                            if (rankAdapter != null) {
                                rankAdapter.notifyDataSetChanged();
                            }
                            loadNoData();
                        }
                    }

                    // Both spinners are stopped after any parsed response, and also below when
                    // the body is not valid JSON.
                    xlv_score.stopLoadMore();
                    xlv_score.stopRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable bodies and network failures show the no-network state only for
                    // page 1, so a failed load-more leaves the current rows visible.
                    if (pageIndex == 1) {
                        loadNonet();
                    }
                    xlv_score.stopLoadMore();
                    xlv_score.stopRefresh();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (pageIndex == 1) {
                    loadNonet();
                }
                xlv_score.stopLoadMore();
                xlv_score.stopRefresh();
            }
        });
    }

    /**
     * Sets the title bar texts and enables both pull gestures on the score list. The info bar is
     * shown only where onCreate made the status bar transparent.
     */
    private void initData() {
        setBaseTitle("我的积分");
        setRight1Text("积分统计");
        time = TimeTools.getCurTime();
        xlv_score.setPullLoadEnable(true);
        xlv_score.setPullRefreshEnable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v_base_infobar.setVisibility(View.VISIBLE);
        } else {
            v_base_infobar.setVisibility(View.GONE);
        }

    }

    /**
     * Reloads from the first page, since a reload replaces whatever was shown.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 1;
        getData();
    }

    /**
     * The time label and the time icon open the same date-range popup.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_project_name:
                showProjectPicker();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_time:
                showTimewPw();
                break;
            case R.id.tv_integralstatistics:
                Intent intent = new Intent(context, IntegralStatisticsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_time:
                showTimewPw();
                break;
        }

    }

    /**
     * Opens the date-range popup. It rebinds tv_start_time, tv_end_time and iv_delete_time to its
     * own views, which showTimePicker then writes into, so the picker can only be opened from
     * inside this popup.
     */
    private void showTimewPw() {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = Util.getScreenWidth(context);
        // The popup takes nine tenths of the screen width, for example 972 px on a 1080 px screen.
        pw_timepicker.setWidth(width * 9 / 10);

        View view = View.inflate(context, R.layout.pw_show_time, null);
        tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
        iv_delete_time = (ImageView) view.findViewById(R.id.iv_delete_time);
        TextView tv_search = (TextView) view.findViewById(R.id.tv_search);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        // Dims the activity while the popup is open. The dismiss listener below restores full
        // alpha.
        Util.setScreenAlpha(this, 0.7f);
        // 添加pop窗口关闭事件
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pw_timepicker != null && pw_timepicker.isShowing()) {
                    pw_timepicker.dismiss();
                }
            }
        });

        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_start_time.setSelected(true);
                tv_end_time.setSelected(false);
                showTimePicker(START_TIME);
            }
        });

        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_start_time.setSelected(false);
                tv_end_time.setSelected(true);
                showTimePicker(END_TIME);
            }
        });

        iv_delete_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both bounds and the summary label but does not reload. The list keeps its
                // old filter until Search is tapped.
                start_time = "";
                end_time = "";
                tv_time.setText("");
                tv_start_time.setText("开始时间");
                tv_end_time.setText("结束时间");
            }
        });


        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_timepicker.dismiss();
                // A label still showing its placeholder text means no date was picked, so the
                // matching bound is dropped even if a value was kept from before.
                if ("开始时间".equals(tv_start_time.getText().toString())) {
                    start_time = "";
                }
                if ("结束时间".equals(tv_end_time.getText().toString())) {
                    end_time = "";
                }


                // An end earlier than the start is rejected. For example, start 2000 and end 1500
                // shows a toast and clears only the end. The method returns without reloading, and
                // the popup has already been dismissed.
                if (!StringUtil.isNullOrEmpty(start_time) && !StringUtil.isNullOrEmpty(end_time)) {
                    if (Long.parseLong(end_time) < Long.parseLong(start_time)) {
                        ToastUtils.shortgmsg(context, "结束时间必须大于开始时间");
                        end_time="";
                        tv_end_time.setText("结束时间");
                        return;
                    }
                }

                // Writes the summary from getStr and reloads from page 1 with the new bounds.
                tv_time.setText(getStr(start_time, end_time));
                pageIndex = 1;
                getData();

            }
        });
        pw_timepicker.setContentView(view);
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(false);

        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.CENTER, 0, 0);

        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ScoreMainActivity.this, 1f);

            }
        });
    }

    /**
     * Opens a bottom picker for one bound. Submit writes both the label in the date-range popup
     * and start_time or end_time at once, so a later refresh uses the value even if Search is
     * never tapped.
     */
    private void showTimePicker(final int type) {
        newTime = TimeTools.createTime(TimeTools.getCurTime());
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);

        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                // Each scroll of the picker replaces newTime with the picked time converted by
                // createTime.
                newTime = TimeTools.createTime(time);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If newTime is null, the current time is used for both the stored value and the
                // label.
                if (type == START_TIME) {
                    if (newTime != null) {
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

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear empties both bounds whichever picker is open. It sets the labels to empty
                // text rather than the placeholders, and the null bounds then count as unset in
                // Search and getData.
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
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Opens a half-screen project picker, for example 960 px high on a 1920 px screen. It rebinds
     * xlv_project to this popup's list, which the getProjectData callbacks then use.
     */
    private void showProjectPicker() {
        final PopupWindow pw_projectpicker = new PopupWindow(context);
        pw_projectpicker.setHeight(Util.getScreenHeight(context) / 2);
        pw_projectpicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_project_picker, null);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        xlv_project = (XListView) view.findViewById(R.id.lv_project);
        xlv_project.setPullRefreshEnable(true);
        xlv_project.setPullLoadEnable(true);
        // Opening the picker resets project paging and copies the current id filter. If the
        // picker is cancelled, later score loads keep the previously chosen project ids.
        projectPageIndex = 1;
        projectPageSize = 20;
        project_group_ids = new ArrayList<>(project_group_ids);
        projects = new ArrayList<>();
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_projectpicker.dismiss();
            }
        });


        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pw_projectpicker.dismiss();
                // Builds the id list again from the selected rows, working on the copy made when
                // the picker opened. If no row is selected, the list ends up empty and the label
                // is left unchanged.
                project_group_ids.clear();
                for (int i = 0; i < projects.size(); i++) {
                    if (projects.get(i).isSelected) {
                        // The synthetic "全部" row at index 0 maps to an empty id list. Any other
                        // selected row adds its project_group_id and names the label.
                        if (i == 0 && "全部".equals(projects.get(i).name)) {
                            project_group_ids = new ArrayList<>();
                            tv_project_name.setText(projects.get(i).name);
                        } else {
                            project_group_ids.add(projects.get(i).project_group_id);
                            tv_project_name.setText(projects.get(i).name);
                        }
                    }
                }

                // Any submit reloads the scores from page 1 with the new ids.
                pageIndex = 1;
                getData();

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
                // The next project page is taken from the server's curPage plus one. When curPage
                // has reached totalPage, the spinners are only stopped.
                if (info != null && info.getMsg() != null && info.getMsg().getTotalPage() > info.getMsg().getCurPage()) {
                    projectPageIndex = info.getMsg().getCurPage() + 1;
                    getProjectData();
                } else {
                    xlv_project.stopLoadMore();
                    xlv_project.stopRefresh();
                }
            }
        });

        // An adapter is bound to the empty list right away, so the popup renders before the first
        // project page arrives.
        scoreAdapter = new ScoreAdapter();
        xlv_project.setAdapter(scoreAdapter);
        getProjectData();

        Util.setScreenAlpha(this, 0.7f);
        pw_projectpicker.setContentView(view);
        pw_projectpicker.setBackgroundDrawable(new BitmapDrawable());
        pw_projectpicker.setFocusable(true);
        pw_projectpicker.setOutsideTouchable(true);
        pw_projectpicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_projectpicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_projectpicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ScoreMainActivity.this, 1f);

            }
        });
    }

    /**
     * Requests one page of project groups at projectPageIndex and fills projects. Page 1 is
     * rebuilt from scratch, and later pages are appended.
     */
    private void getProjectData() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.inProjectUrl;
        HttpUtils http = new HttpUtils();
        // Sets xUtils' default HTTP cache expiry to 5 on this client before sending.
        http.configDefaultHttpCacheExpiry(5L);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("pageIndex", projectPageIndex + "");
        params.addQueryStringParameter("pageSize", projectPageSize + "");

        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                if (xlv_project != null) {
                    xlv_project.stopLoadMore();
                    xlv_project.stopRefresh();
                }
                ToastUtils.shortgmsg(context, "请求失败请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                // Spinners are stopped before parsing, so they also stop when the body turns out
                // to be invalid JSON.
                if (xlv_project != null) {
                    xlv_project.stopLoadMore();
                    xlv_project.stopRefresh();
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Unlike getData, errcode is parsed as an integer here, and the whole body is
                    // parsed into InProjectInfo.
                    if (Integer.parseInt(str) == 200) {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        info = gson.fromJson(result, InProjectInfo.class);

                        if (info.getMsg() != null && info.getMsg().groups != null) {
                            if (projectPageIndex == 1) {
                                projects.clear();
                                // A "全部" row is added only when the current label is not already
                                // "全部". ScoreAdapter checks the same label to give row 0 the
                                // all-projects icon.
                                if (!"全部".equals(tv_project_name.getText().toString())) {
                                    InProjectGroups inProjectGroups = new InProjectGroups();
                                    inProjectGroups.name = "全部";
                                    projects.add(inProjectGroups);
                                }
                                projects.addAll(info.getMsg().getGroups());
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

                            // Closes load-more once curPage reaches totalPage. For example, a
                            // single page with curPage 1 and totalPage 1 closes it right away.
                            if (info.getMsg().getCurPage() >= info.getMsg().getTotalPage()) {
                                xlv_project.setPullLoadFinish();
                            }
                        } else {
                            ToastUtils.shortgmsg(context, "没有数据");
                        }

                    } else {
                        // An error code on the first page shows a generic no-data toast. Later
                        // pages show the server's own message.
                        if (projectPageIndex == 1) {
                            ToastUtils.shortgmsg(context, "没有数据");
                        } else {
                            ToastUtils.shortgmsg(context, msg);
                            xlv_project.stopLoadMore();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds the range label. Both bounds give "start至end", and a single bound gives just that
     * date. With no bounds the label is empty, which is why clearing the range blanks tv_time.
     */
    private String getStr(String start_time, String end_time) {
        String str = "";
        if (!StringUtil.isNullOrEmpty(start_time)) {
            str = TimeTools.parseTime(start_time, TimeTools.BAR_YMD);
            if (!StringUtil.isNullOrEmpty(end_time)) {
                str = str + "至" + TimeTools.parseTime(end_time, TimeTools.BAR_YMD);
            }
        } else {
            if (!StringUtil.isNullOrEmpty(end_time)) {
                str = str + TimeTools.parseTime(end_time, TimeTools.BAR_YMD);
            }
        }
        UtilLog.e("tag", start_time + "--" + end_time);
        return str;
    }

    /**
     * Routes the header views through this activity's onClick and wires paging for the score list.
     */
    private void bindListener() {
        tv_project_name.setOnClickListener(this);
        tv_time.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        tv_integralstatistics.setOnClickListener(this);
        iv_time.setOnClickListener(this);

        xlv_score.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The next page comes from the last response's curPage plus one, not from
                // pageIndex. Once curPage reaches totalPage, the spinners are only stopped.
                if (getUserIntegrals != null && getUserIntegrals.totalPage > getUserIntegrals.curPage) {
                    pageIndex = getUserIntegrals.curPage + 1;
                    getData();
                } else {
                    xlv_score.stopLoadMore();
                    xlv_score.stopRefresh();
                }
            }
        });
    }

    private void bindViews() {
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        v_base_infobar = findViewById(R.id.v_base_infobar);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_integralstatistics = (TextView) findViewById(R.id.tv_integralstatistics);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        xlv_score = (XListView) findViewById(R.id.xlv_score);
        iv_time = (ImageView) findViewById(R.id.iv_time);
    }

    private void fetchIntent() {

    }

    /**
     * Renders one score record per row from integrals, reading rows straight from the list by
     * position.
     */
    private class RankAdapter extends BaseAdapter {
        ViewHolder holder;

        @Override
        public int getCount() {
            return integrals.size();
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_integral_rank, null);
                holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The title is modular_name and weight_name joined, then "-" and task_name, for
            // example "AB-T". It starts with "-" only when the first two are both empty, and then
            // only task_name is shown.
            String str = integrals.get(position).modular_name+integrals.get(position).weight_name + "-" + integrals.get(position).task_name;
            if (str.startsWith("-")) {
                holder.tv_task_name.setText(integrals.get(position).task_name);
            }else if(str.endsWith("-")){
                holder.tv_task_name.setText(integrals.get(position).modular_name+integrals.get(position).weight_name);
            }else{
                holder.tv_task_name.setText(str);
            }
            // The record time is formatted as date plus hours and minutes. With no time, the text
            // is cleared so a recycled row shows no stale value.
            if (!StringUtil.isNullOrEmpty(integrals.get(position).insert_time)) {
                holder.tv_time.setText(TimeTools.parseTime(integrals.get(position).insert_time, TimeTools.BAR_YMD_HM));
            } else {
                holder.tv_time.setText("");
            }

            // A type of "1" shows the weight with a plus sign, and any other type shows it with a
            // minus sign. A missing weight shows "+ 0" in both cases.
            if ("1".equals(integrals.get(position).type)) {
                if (StringUtil.isNullOrEmpty(integrals.get(position).weight)) {
                    holder.tv_integral.setText("+ 0");
                } else {
                    holder.tv_integral.setText("+ " + integrals.get(position).weight);
                }
            } else {
                if (StringUtil.isNullOrEmpty(integrals.get(position).weight)) {
                    holder.tv_integral.setText("+ 0");
                } else {
                    holder.tv_integral.setText("- " + integrals.get(position).weight);
                }
            }

            return convertView;
        }

        class ViewHolder {
            public TextView tv_task_name;
            public TextView tv_time;
            public TextView tv_integral;

        }
    }

    /**
     * Renders project picker rows and keeps a single selection across projects.
     */
    private class ScoreAdapter extends BaseAdapter {
        ViewHolder holder;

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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_choose_project, null);
                holder.iv_project_icon = (ImageView) convertView.findViewById(R.id.iv_project_icon);
                holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                // Keeps the layout's original icon, so recycled rows that are not the all-projects
                // row can restore it.
                holder.default_icon = holder.iv_project_icon.getDrawable();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Row 0 gets the all-projects icon only under the same label check that added the
            // synthetic "全部" row in getProjectData.
            if ((position == 0) && (!"全部".equals(tv_project_name.getText().toString()))) {
                holder.tv_project_name.setText(projects.get(position).name);
                holder.iv_project_icon.setImageDrawable(getResources().getDrawable(R.drawable.all_project));
            } else {
                holder.tv_project_name.setText(projects.get(position).name);
                holder.iv_project_icon.setImageDrawable(holder.default_icon);
            }


            if (projects.get(position).isSelected) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }

            // Tapping a row clears every selection flag, selects this row and redraws the list, so
            // at most one row is selected when submit runs.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            public ImageView iv_project_icon;
            public TextView tv_project_name;
            public TextView tv_money;
            public ImageView iv_selected;
            public LinearLayout ll_content;
            public Drawable default_icon;
        }
    }
}
