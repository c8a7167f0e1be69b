/*
 * An Android screen lists a project group's meetings, filtered by meeting type, an ownership query
 * and optional search fields. onCreate reads parameters from the launching intent and from shared
 * preferences, binds the views and picks a default type from the stored unit type. It then sends
 * two GET requests: one for the meeting list and one for the group's meeting rooms. Each filter
 * change (a type button, the query popup, a search result, or returning to the screen) updates the
 * shared fields type, query, title, start_time and confirmed_time and calls getData, which
 * rebuilds the list adapter when the response holds meetings. The overflow menu opens the adding,
 * search, room management and statistics screens; which room screen opens depends on whether rooms
 * were loaded.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.addresslist.AddMeet;
import com.mellania.ejianli.bean.GetPhoneMeetings;
import com.mellania.ejianli.bean.MeettingRoomListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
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
 * Relies on BaseActivity for the context field and for the load* calls made around each request,
 * and registers itself as the click listener for the buttons and popup views.
 */
public class Meeting extends BaseActivity {
    private LinearLayout ll_back;
    private ImageView iv_back_nine;
    private TextView tv_title;
    private LinearLayout ll_base_right;
    private TextView tv_query;
    //  项目组id
    private String project_group_id;
    /**
     * Meeting type sent as the "type" query parameter; the values 1 to 5 match the constants below
     * and the type buttons, e.g. 3 for the project regular meeting button.
     */
    private int type;
    private XListView xlv_meet_list;
    private LinearLayout ll_condition;
    private ImageView iv_query;
    private PopupWindow pw_type;
    private View v_query_background;
    private View v_type_background;
    // 类型标识
    private final int SUPERVISION_MEET = 1;
    /**
     * These values are compared with type in showTypePw to preselect the matching icon.
     */
    private final int SYMPOSIUM_MEET = 2;
    private final int PROJECT_MEET = 3;
    private final int DISCUSS_MEET = 4;
    private final int OTHER_MEET = 5;

    private ImageView iv_supervision_meet;
    private ImageView iv_symposium_meet;
    private ImageView iv_project_meet;
    private ImageView iv_discuss_meet;
    private ImageView iv_other_meet;
    private PopupWindow pw_query;
    // 查询条件标识
    private final int ALL_TYPE = 1;
    /**
     * Values of query, sent as the "query" parameter and used to preselect an icon in showQueryPw.
     */
    private final int I_START = 2;
    private final int I_ORGANIZED = 3;
    private final int I_INVOLVED = 4;
    // 搜索会议请求码
    private final int SEARCH_MEET = 1;
    //  会议所属
    private int meeting_belong = 0;
    private ImageView iv_all_type;
    private ImageView iv_i_start;
    private ImageView iv_i_organized;
    private ImageView iv_i_involved;
    /**
     * Starts at ALL_TYPE (1), so the first request asks for all meetings.
     */
    private int query = 1;
    /**
     * Together with start_time and confirmed_time, an optional search filter filled from
     * SearchMeetActivity's result and cleared when the condition tab is tapped; getData sends each
     * one only when it is non-null.
     */
    private String title;
    private String start_time;
    private String confirmed_time;
    private String token;
    /**
     * Rows shown by MeetAdapter; getData points this field at each non-empty response, and item
     * clicks index into it.
     */
    private List<GetPhoneMeetings.Meet> meetings = new ArrayList<>();
    /**
     * The currently highlighted type button, kept so chooseType can reset it before highlighting
     * the next one.
     */
    private Button btn_temp;
    // 监理例会
    private Button btn_jllh_meeting;
    // 项目例会
    private Button btn_xmlh_meeting;
    // 专题会
    private Button btn_zth_meeting;
    // 讨论会
    private Button btn_tlh_meeting;
    // 其他
    private Button btn_qt_meeting;
    private ImageView iv_more;
    private String project_group_name;
    /**
     * Comes from the showAdd extra; when true, the overflow menu gains an add-meeting entry at its
     * top.
     */
    private boolean isShow;
    private boolean has_jianli;
    /**
     * Completion filter sent as "confirmed"; fetchIntent may set it to null when the extra is
     * absent, and getData then resets it to "-1".
     */
    private String confirmed = "-1";
    private RelativeLayout rl_right_tab;
    /**
     * Filled by getMeetingData; whether it is empty decides if room management opens the room list
     * or the add-room screen.
     */
    private List<MeettingRoomListInfo.MsgEntity.Rooms> meetRoomLists = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_meeting, R.id.ll_meetting_title, R.id.xlv_meet_list);
        // The order matters: fetchIntent must run before bindViews because bindViews hides buttons
        // based on meeting_belong, initData needs the bound buttons, and getData needs the token
        // read in fetchIntent.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        // Two independent requests; their callbacks may arrive in either order.
        getData();
        getMeetingData();
    }

    private void initData() {
        // The unit type is stored as a string and parsed to choose the default meeting type: 4
        // selects supervision meetings (type 1), 2 or 3 select special topic meetings (type 2),
        // and any other value selects project meetings (type 3).
        String unit_type = SpUtils.getInstance(context).getString("unit_type", "");
        int unitType = Util.parseInt(unit_type);
        if (unitType == 4) {
            // 默认监理例会
            type = 1;
            // btn_temp is seeded here so that the first chooseType call clears this default
            // highlight.
            btn_temp = btn_jllh_meeting;
            btn_jllh_meeting.setSelected(true);
            btn_jllh_meeting.setTextColor(getResources().getColor(R.color.font_red));
        } else if (unitType == 3 || unitType == 2) {
            // 默认专题会
            type = 2;
            btn_temp = btn_zth_meeting;
            btn_zth_meeting.setSelected(true);
            btn_zth_meeting.setTextColor(getResources().getColor(R.color.font_red));
        } else {
            type = 3;
            btn_temp = btn_xmlh_meeting;
            btn_xmlh_meeting.setSelected(true);
            btn_xmlh_meeting.setTextColor(getResources().getColor(R.color.font_red));
        }
        // Pull refresh and load more are both off; the whole list comes from one request.
        xlv_meet_list.setPullRefreshEnable(false);
        xlv_meet_list.setPullLoadEnable(false);
        tv_query.setText("全部会议");
        if (project_group_name != null) {
            tv_title.setText(project_group_name);
        } else {
            tv_title.setText("会议");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the search screen are handled. type and query keep their current
        // values when the extra is missing, while the three text filters are overwritten and
        // become null if the search screen left them out.
        if (resultCode == RESULT_OK && requestCode == SEARCH_MEET) {
            type = data.getIntExtra("type", type);
            query = data.getIntExtra("query", query);
            title = data.getStringExtra("title");
            start_time = data.getStringExtra("start_time");
            confirmed_time = data.getStringExtra("confirmed_time");
            getData();
        }
    }

    private void bindListener() {
        ll_back.setOnClickListener(this);
        iv_back_nine.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        rl_right_tab.setOnClickListener(this);
        btn_xmlh_meeting.setOnClickListener(this);
        btn_jllh_meeting.setOnClickListener(this);
        btn_zth_meeting.setOnClickListener(this);
        btn_tlh_meeting.setOnClickListener(this);
        btn_qt_meeting.setOnClickListener(this);
        xlv_meet_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MeetDetail.class);
                // List positions are offset by one from meetings: tapping position 1 opens
                // meetings.get(0).
                intent.putExtra("MeetingId", meetings.get(position - 1).meeting_id);
                intent.putExtra("meeting_belong", meeting_belong);
                intent.putExtra("is_confirmed", meetings.get(position - 1).confirmed);
                // When the list is limited to completed meetings (confirmed equals "1"), the
                // detail screen is also told it was reached through search.
                if (!TextUtils.isEmpty(confirmed) && "1".equals(confirmed)) {
                    intent.putExtra("search", "1");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_more:
                showChoosePW();
                break;
            case R.id.btn_xmlh_meeting: //  项目例会
                type = 3;
                chooseType(btn_xmlh_meeting);
                break;
            case R.id.btn_jllh_meeting: //  监理例会
                type = 1;
                chooseType(btn_jllh_meeting);
                break;
            case R.id.btn_zth_meeting: //  专题会
                type = 2;
                chooseType(btn_zth_meeting);
                break;
            case R.id.btn_tlh_meeting: //  讨论会
                type = 4;
                chooseType(btn_tlh_meeting);
                break;
            case R.id.btn_qt_meeting: //  其他
                type = 5;
                chooseType(btn_qt_meeting);
                break;
            case R.id.rl_right_tab: // tab 条件切换
                // Clearing the search filters first means the next request triggered from the
                // popup filters by query alone.
                title = null;
                start_time = null;
                confirmed_time = null;
                showQueryPw();
                break;
            // These four ids belong to views inflated in showQueryPw, which sets this activity as
            // their click listener.
            case R.id.iv_all_type: // 全部类型
                // Each query case stores the code, lets chooseQuery refresh the list, and then
                // relabels the tab.
                query = ALL_TYPE;
                chooseQuery(iv_all_type);
                tv_query.setText("全部类型");
                break;
            case R.id.iv_i_start: // 我发起的
                query = I_START;
                chooseQuery(iv_i_start);
                tv_query.setText("我发起的");
                break;
            case R.id.iv_i_organized: // 我组织的
                query = I_ORGANIZED;
                chooseQuery(iv_i_organized);
                tv_query.setText("我组织的");
                break;
            case R.id.iv_i_involved: // 我参与的
                query = I_INVOLVED;
                chooseQuery(iv_i_involved);
                tv_query.setText("我参与的");
                break;
            // Tapping the dimmed area under a popup closes it without changing any filter.
            case R.id.v_query_background: //  点击空白
                if (pw_query != null && pw_query.isShowing()) {
                    pw_query.dismiss();
                }
                break;
            case R.id.v_type_background:
                if (pw_type != null && pw_type.isShowing()) {
                    pw_type.dismiss();
                }
                break;
        }
    }

    private void chooseType(Button btn_meeting) {
        // The previous button is reset to black before the new one is marked; both branches end
        // with btn_temp pointing at the tapped button.
        if (btn_temp != null) {
            btn_temp.setSelected(false);
            btn_temp.setTextColor(getResources().getColor(R.color.font_black));
            btn_temp = btn_meeting;
        } else {
            btn_temp = btn_meeting;
        }
        btn_meeting.setSelected(true);
        btn_meeting.setTextColor(getResources().getColor(R.color.red));
        // Refetches using the type that onClick set just before.
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list whenever the user comes back, so meetings added or changed in other
        // screens appear.
        getData();
    }

    /**
     * 显示更多操作弹窗
     */
    private void showChoosePW() {
        // The three lists are parallel: entry i of list, iconList and listenerList forms one menu
        // row, so any addition must keep the same order across all three.
        List<String> list = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();

        // The optional add entry goes into all three lists first, which keeps them aligned and
        // places it at the top.
        if(isShow){
            list.add("添加会议");
            iconList.add(R.drawable.add_change_task);
            listenerList.add(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 添加会议
                            Intent intent = new Intent(context, AddMeet.class);
                            intent.putExtra("projectid", project_group_id);
                            intent.putExtra("meeting_belong", meeting_belong);
                            intent.putExtra("has_jianli", has_jianli);
                            intent.putExtra("project_group_name", project_group_name);
                            intent.putExtra("from","Meeting");
                            startActivity(intent);
                        }
                    }
            );
        }
        // 默认三项
        list.add("搜索");
        list.add("会议室管理");
        list.add("会议统计");
        iconList.add(R.drawable.search_meeting);
        iconList.add(R.drawable.meeting_manage);
        iconList.add(R.drawable.meet_tongji_icon);

        listenerList.add(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索
                Intent search_meet = new Intent(context, SearchMeetActivity.class);
                // Passes the current completion filter and meeting_belong so the search screen can
                // scope its results.
                if (confirmed != null) {
                    search_meet.putExtra("confirmed", confirmed);
                }
                search_meet.putExtra("meeting_belong", meeting_belong);
                // Started for a result so that onActivityResult can apply the chosen filters.
                startActivityForResult(search_meet, SEARCH_MEET);
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 会议室管理
                Intent intent;
                // Depends on getMeetingData having returned rooms; before that response arrives,
                // or when there are no rooms, the add-room screen opens instead.
                if (meetRoomLists.size() > 0) {
                    intent = new Intent(context, MeetRoomListActivity.class);
                } else {
                    intent = new Intent(context, AddMeetRoomActivity.class);
                }
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
            }
        });
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 统计
                Intent intent = new Intent(context, MeetTonjiActivity.class);
                intent.putExtra("meeting_belong", meeting_belong);
                startActivity(intent);
            }
        });
        // A new popup is built on each tap and anchored under the more icon.
        BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 3, 0,0);
        pw.setTextColor(ContextCompat.getColor(context,R.color.white));
        pw.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.bg_change_pw));
        pw.showPopupWindow(iv_more);
    }

    private void getMeetingData() {
        // Re-reads the token from preferences rather than relying on the value fetchIntent stored.
        token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getMeetingRooms;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("off", "-1");
        params.addQueryStringParameter("mine", "0");

        utils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Any failure of the room request only shows a toast, and meetRoomLists
                        // stays as it was.
                        ToastUtils.shortgmsg(context, "没有网络");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        UtilLog.e(" tag", arg0.result.toString());
                        try {
                            // errcode arrives as a string; only "200" counts as success, and any
                            // other code shows the same toast as a network failure.
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String code = jsonObject.getString("errcode");
                            jsonObject.getString("msg");
                            if (code.equals("200")) {
                                // The full response is parsed into MeettingRoomListInfo, and the
                                // rooms are read from its msg object.
                                MeettingRoomListInfo meetRoomList = JsonUtils.ToGson(arg0.result, MeettingRoomListInfo.class);
                                if(meetRoomList.msg.rooms != null && meetRoomList.msg.rooms.size() > 0) {
                                    // Rooms are appended, not replaced; getMeetingData is only
                                    // called from onCreate, so the list is filled once per
                                    // activity.
                                    loadSuccess();
                                    meetRoomLists.addAll(meetRoomList.msg.rooms);
                                }
                            } else {
                                ToastUtils.shortgmsg(context, "没有网络");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void getData() {
        String url = ConstantUtils.getPhoneMeetings;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Uses the token stored by fetchIntent or getMeetingData.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("meeting_belong", String.valueOf(meeting_belong));
        params.addQueryStringParameter("query", query + "");
        params.addQueryStringParameter("type", type + "");
        // Search filters are sent only when set, so a cleared filter drops out of the query
        // string.
        if (title != null) {
            params.addQueryStringParameter("title", title);
        }
        if (start_time != null) {
            params.addQueryStringParameter("start_time", start_time);
        }
        if (confirmed_time != null) {
            params.addQueryStringParameter("confirmed_time", confirmed_time);
        }
        // Turns a missing completion filter into "-1", the value the field starts with.
        if (confirmed == null) {
            confirmed = "-1";
        }
        params.addQueryStringParameter("confirmed", confirmed);
        // loadStart runs before sending; the callback then reports the outcome through
        // loadSuccess, loadNoData or loadNonet.
        loadStart();
        utils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {// 发送成功
                        Log.i("getPhoneMeetings", responseInfo.result.toString());
                        // loadSuccess is called before parsing; an empty result or a non-200 code
                        // then switches to loadNoData.
                        loadSuccess();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            if (errcode.equals("200")) {
                                // The msg field is read as a string and parsed again into
                                // GetPhoneMeetings, unlike the room response, which is parsed
                                // whole.
                                GetPhoneMeetings getPhoneMeetings = JsonUtils.ToGson(msg, GetPhoneMeetings.class);
                                if (getPhoneMeetings.meetings != null && getPhoneMeetings.meetings.size() > 0) {
                                    // clear() empties the previous list object before the field is
                                    // pointed at the response's list; a new adapter is set each
                                    // time, so no change notification is needed.
                                    meetings.clear();
                                    meetings = getPhoneMeetings.meetings;
                                    MeetAdapter meetAdapter = new MeetAdapter();
                                    xlv_meet_list.setAdapter(meetAdapter);
                                } else {
                                    loadNoData();
                                }
                            } else {
                                loadNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // 发送失败
                        Log.i("getPhoneMeetings", msg.toString());
                        // Any HTTP failure shows the no-network state.
                        loadNonet();
                    }
                });
    }

    private void chooseQuery(ImageView image) {
        // All four icons are cleared first so that only the chosen one stays selected.
        iv_all_type.setSelected(false);
        iv_i_start.setSelected(false);
        iv_i_involved.setSelected(false);
        iv_i_organized.setSelected(false);
        image.setSelected(true);
        if (pw_query != null && pw_query.isShowing()) {
            pw_query.dismiss();
        }
        // Restores the tab's idle look, the same reset the popup's dismiss listener performs.
        tv_query.setTextColor(getResources().getColor(R.color.font_black));
        iv_query.setSelected(false);
        getData();
    }

    private void showQueryPw() {
        // The PopupWindow object is reused, but its content is inflated again on each show, so the
        // iv_* query fields always refer to the views in the latest popup.
        if (pw_query == null) {
            pw_query = new PopupWindow(context);
        }
        pw_query.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_query.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_meet_query, null);
        iv_all_type = (ImageView) view.findViewById(R.id.iv_all_type);
        iv_i_start = (ImageView) view.findViewById(R.id.iv_i_start);
        iv_i_organized = (ImageView) view.findViewById(R.id.iv_i_organized);
        iv_i_involved = (ImageView) view.findViewById(R.id.iv_i_involved);
        v_query_background = view.findViewById(R.id.v_query_background);
        iv_all_type.setOnClickListener(this);
        iv_i_start.setOnClickListener(this);
        iv_i_organized.setOnClickListener(this);
        iv_i_involved.setOnClickListener(this);
        v_query_background.setOnClickListener(this);
        pw_query.setContentView(view);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup or the back key close it.
        pw_query.setBackgroundDrawable(new BitmapDrawable());
        pw_query.setFocusable(true);
        pw_query.setOutsideTouchable(true);
        pw_query.showAsDropDown(ll_condition);
        // Preselects the icon for the current query, e.g. query 3 selects the "organized by me"
        // icon.
        if (query == ALL_TYPE) {
            iv_all_type.setSelected(true);
        } else if (query == I_START) {
            iv_i_start.setSelected(true);
        } else if (query == I_ORGANIZED) {
            iv_i_organized.setSelected(true);
        } else if (query == I_INVOLVED) {
            iv_i_involved.setSelected(true);
        }
        // The tab turns red while the popup is open.
        tv_query.setTextColor(getResources().getColor(R.color.font_red));
        iv_query.setSelected(true);
        // Resets the tab however the popup closes, including taps outside it.
        pw_query.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_query.setTextColor(getResources().getColor(R.color.font_black));
                iv_query.setSelected(false);
            }
        });
    }

    private void chooseType(ImageView image) {
        // Clears all five type icons, marks the chosen one, closes the type popup, resets the tab
        // and reloads with the current type.
        iv_symposium_meet.setSelected(false);
        iv_other_meet.setSelected(false);
        iv_project_meet.setSelected(false);
        iv_discuss_meet.setSelected(false);
        iv_supervision_meet.setSelected(false);
        image.setSelected(true);
        if (pw_type != null && pw_type.isShowing()) {
            pw_type.dismiss();
        }
        tv_query.setTextColor(getResources().getColor(R.color.font_black));
        iv_query.setSelected(false);
        getData();
    }

    private void showTypePw() {
        if (pw_type == null) {
            pw_type = new PopupWindow(context);
        }
        pw_type.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_type.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_meet_type, null);

        iv_symposium_meet = (ImageView) view.findViewById(R.id.iv_symposium_meet);
        iv_other_meet = (ImageView) view.findViewById(R.id.iv_other_meet);
        iv_project_meet = (ImageView) view.findViewById(R.id.iv_project_meet);
        iv_discuss_meet = (ImageView) view.findViewById(R.id.iv_discuss_meet);
        iv_supervision_meet = (ImageView) view.findViewById(R.id.iv_supervision_meet);
        v_type_background = view.findViewById(R.id.v_type_background);
        // With meeting_belong 1, the discussion and supervision icons are hidden, matching the
        // buttons hidden in bindViews.
        if (meeting_belong == 1) {
            iv_discuss_meet.setVisibility(View.GONE);
            iv_supervision_meet.setVisibility(View.GONE);
        }
        iv_symposium_meet.setOnClickListener(this);
        iv_other_meet.setOnClickListener(this);
        iv_project_meet.setOnClickListener(this);
        iv_discuss_meet.setOnClickListener(this);
        iv_supervision_meet.setOnClickListener(this);
        v_type_background.setOnClickListener(this);

        pw_type.setContentView(view);
        pw_type.setBackgroundDrawable(new BitmapDrawable());
        pw_type.setFocusable(true);
        pw_type.setOutsideTouchable(true);
        pw_type.showAsDropDown(ll_condition);
        // Preselects the icon whose constant equals type, e.g. type 2 selects the special topic
        // icon.
        if (type == SUPERVISION_MEET) {
            iv_supervision_meet.setSelected(true);
        } else if (type == SYMPOSIUM_MEET) {
            iv_symposium_meet.setSelected(true);
        } else if (type == PROJECT_MEET) {
            iv_project_meet.setSelected(true);
        } else if (type == DISCUSS_MEET) {
            iv_discuss_meet.setSelected(true);
        } else if (type == OTHER_MEET) {
            iv_other_meet.setSelected(true);
        }
        tv_query.setTextColor(getResources().getColor(R.color.font_black));
        iv_query.setSelected(false);
        // The dismiss listener is empty, so closing this popup leaves the tab as it was set above.
        pw_type.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    private void bindViews() {
        iv_more = (ImageView) findViewById(R.id.iv_more);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back_nine = (ImageView) findViewById(R.id.iv_back_nine);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_base_right = (LinearLayout) findViewById(R.id.ll_base_right);
        tv_query = (TextView) findViewById(R.id.tv_query);
        // The query label is hidden from the start.
        tv_query.setVisibility(View.GONE);
        xlv_meet_list = (XListView) findViewById(R.id.xlv_meet_list);
        ll_condition = (LinearLayout) findViewById(R.id.ll_condition);
        iv_query = (ImageView) findViewById(R.id.iv_query);
        rl_right_tab = (RelativeLayout) findViewById(R.id.rl_right_tab);
        btn_xmlh_meeting = (Button) findViewById(R.id.btn_xmlh_meeting);
        btn_jllh_meeting = (Button) findViewById(R.id.btn_jllh_meeting);
        btn_zth_meeting = (Button) findViewById(R.id.btn_zth_meeting);
        btn_tlh_meeting = (Button) findViewById(R.id.btn_tlh_meeting);
        btn_qt_meeting = (Button) findViewById(R.id.btn_qt_meeting);
        // With meeting_belong 1, the supervision and discussion buttons are hidden; this reads
        // meeting_belong, so fetchIntent must run first.
        if (meeting_belong == 1) {
            btn_jllh_meeting.setVisibility(View.GONE);
            btn_tlh_meeting.setVisibility(View.GONE);
        }
    }

    /**
     * 从前一个页面及本地存储获取参数
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        // The project id, project name and token come from preferences; the remaining values come
        // from the launching intent.
        project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        // Defaults to 0 and is forwarded to the detail, add, search and statistics screens.
        meeting_belong = intent.getIntExtra("meeting_belong", 0);
        isShow = intent.getBooleanExtra("showAdd",false);
        project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");
        has_jianli = intent.getBooleanExtra("has_jianli", false);
        // May be null when the extra is absent; getData replaces null with "-1".
        confirmed = intent.getStringExtra("confirmed");
        token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * Caches one row's text views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public TextView tv_meet_number;
        public TextView tv_meet_title;
        public TextView tv_meet_type;
        public TextView tv_meet_confirmed;
        public TextView tv_meet_address;
        public TextView tv_meet_start_time;
    }


    /**
     * Reads the meetings field at call time, so it always reflects the list getData assigned last.
     */
    private class MeetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return meetings.size();
        }

        @Override
        public Object getItem(int position) {
            return meetings.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; clicks use the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row inflates item_new_meet_list and stores its holder; a recycled row reuses
            // the holder from its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_new_meet_list, null);
                holder.tv_meet_number = (TextView) convertView.findViewById(R.id.tv_meet_number);
                holder.tv_meet_title = (TextView) convertView.findViewById(R.id.tv_meet_title);
                holder.tv_meet_type = (TextView) convertView.findViewById(R.id.tv_meet_type);
                holder.tv_meet_confirmed = (TextView) convertView.findViewById(R.id.tv_meet_confirmed);
                holder.tv_meet_address = (TextView) convertView.findViewById(R.id.tv_meet_address);
                holder.tv_meet_start_time = (TextView) convertView.findViewById(R.id.tv_meet_start_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            String meeting_type = "";
            // Type codes arrive as the strings "1" to "6", each with its own label and badge
            // colour, and "3", "4" and "6" share orange. An unknown code leaves the label empty
            // and keeps any background left by a recycled row.
            if (meetings.get(position).type.equals("1")) {
                meeting_type = "监理例会";
                holder.tv_meet_type.setBackgroundColor(getResources().getColor(R.color.bg_green));
            } else if (meetings.get(position).type.equals("2")) {
                meeting_type = "专题会";
                holder.tv_meet_type.setBackgroundColor(getResources().getColor(R.color.bg_blue));
            } else if (meetings.get(position).type.equals("3")) {
                meeting_type = "项目例会";
                holder.tv_meet_type.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            } else if (meetings.get(position).type.equals("4")) {
                meeting_type = "讨论会";
                holder.tv_meet_type.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            } else if (meetings.get(position).type.equals("5")) {
                meeting_type = "其他";
                holder.tv_meet_type.setBackgroundColor(getResources().getColor(R.color.bg_violet));
            } else if (meetings.get(position).type.equals("6")) {
                meeting_type = "风险评估会";
                holder.tv_meet_type.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            }
            holder.tv_meet_type.setText(meeting_type);
            // Falls back to the room name when the meeting has no title.
            if (!TextUtils.isEmpty(meetings.get(position).title)) {
                holder.tv_meet_title.setText(meetings.get(position).title);
            } else {
                holder.tv_meet_title.setText(meetings.get(position).room_name);

            }
            // Only "0" and "1" set the status; any other value keeps the text of a recycled row.
            if (meetings.get(position).confirmed.equals("0")) {
                holder.tv_meet_confirmed.setText("未完成");
                holder.tv_meet_confirmed.setTextColor(getResources().getColor(R.color.font_red));
            } else if (meetings.get(position).confirmed.equals("1")) {
                holder.tv_meet_confirmed.setText("已完成");
                holder.tv_meet_confirmed.setTextColor(getResources().getColor(R.color.bg_blue_light));
            }
            holder.tv_meet_address.setText(meetings.get(position).address);
            // The start time is formatted with the BAR_YMD_HM pattern; a null time clears the
            // field so recycled rows show nothing stale.
            if (meetings.get(position).start_time != null) {
                holder.tv_meet_start_time.setText(TimeTools.parseTime(meetings.get(position).start_time,
                        TimeTools.BAR_YMD_HM));
            } else {
                holder.tv_meet_start_time.setText("");
            }

            return convertView;
        }

    }

}
