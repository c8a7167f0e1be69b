/*
 * Shows the meeting rooms of one project group in a list and opens add, search and detail screens
 * from it. Every onResume, and every RESULT_OK return from one of those screens, calls getData().
 * getData() sends a GET with the stored token, fills the shared meetRoomLists and tells
 * MeetAdapter to redraw. MeetAdapter reads the same list to fill each row through a ViewHolder,
 * and a row click uses it to look up the room id. onCreate must run bindViews before bindListener,
 * because the list view is looked up by hand there rather than by ButterKnife.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.bean.MeettingRoomListInfo;
import com.mellania.ejianli.ui.BaseActivity;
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
 * 会议室列表
 */
public class MeetRoomListActivity extends BaseActivity implements XListView.IXListViewListener {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.ll_base_right)
    LinearLayout llBaseRight;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ll_content_meet)
    LinearLayout llContentMeet;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    /**
     * Not annotated, so ButterKnife leaves it alone; it stays null until bindViews() assigns it.
     */
    XListView xlvMeetList;

    /**
     * Shared by three parts of the code: the network callback replaces its contents, the adapter
     * renders it and the item click indexes into it.
     */
    private List<MeettingRoomListInfo.MsgEntity.Rooms> meetRoomLists = new ArrayList<>();
    private MeetAdapter meetAdapter;
    private String project_group_id;
    private String token;

    /**
     * Request codes that tell onActivityResult which child screen returned; each of the three
     * leads to the same reload.
     */
    private int ADD_MEETINGROOM = 1;
    private int SET_MEETROOM = 2;
    private int TO_DETAIL = 3;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind so the @BindView ids can be found in it.
        setViewLoad(R.layout.meeting_room_list, R.id.ll_title, R.id.ll_content);
        ButterKnife.bind(this);
        fetchIntent();
        bindViews();
        bindListener();
    }

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
        token = SpUtils.getInstance(context).get("token", null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first display after onCreate too, so the list is fetched every time the
        // screen comes to the front.
        getData();
    }

    private void getData() {

        // Read again on each fetch, so a token stored while another screen was open is sent with
        // the request.
        token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getMeetingRooms;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("off", "-1");
        params.addQueryStringParameter("mine", "0");

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Puts the screen into its loading state before any response arrives.
                loadStart();
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                loadNonet();
                ToastUtils.shortgmsg(context, "没有网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e(" tag", responseInfo.result.toString());

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException if errcode or msg is absent, which sends the
                    // flow to the catch below. It converts a numeric value to text, so both 200
                    // and "200" pass the check.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        MeettingRoomListInfo meetRoomList = JsonUtils.ToGson(responseInfo.result, MeettingRoomListInfo.class);
                        // A null or empty rooms list shows the no-data state; meetRoomLists is
                        // left as it was in that branch.
                        if (meetRoomList.msg.rooms != null && meetRoomList.msg.rooms.size() > 0) {
                            loadSuccess();
                            // Clear-then-add replaces the contents of the same list object the
                            // adapter reads, so notifying the adapter is enough to redraw.
                            meetRoomLists.clear();
                            meetRoomLists.addAll(meetRoomList.msg.rooms);
                            meetAdapter.notifyDataSetChanged();
                        }else{
                            loadNoData();
                            ToastUtils.shortgmsg(context, "没有数据");
                        }
                    } else {
                        // Any errcode other than "200" is shown with the same no-network state and
                        // message as a transport failure.
                        loadNonet();
                        ToastUtils.shortgmsg(context, "没有网络");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                    ToastUtils.shortgmsg(context, "没有网络");
                }
            }
        });
    }

    private void bindListener() {
        ivMore.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        // The adapter is created here in onCreate, before onResume's first getData(), so the
        // success callback always has it to notify.
        meetAdapter = new MeetAdapter();
        xlvMeetList.setAdapter(meetAdapter);
        xlvMeetList.setXListViewListener(this);
        xlvMeetList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, MeetRoomDetail.class);
                // the list has a header view, so shift by one
                position -= 1;
                // For example, tapping the first room arrives as position 1 and reads index 0; the
                // int id is sent as text, so 42 becomes "42".
                int meeting_room_id = meetRoomLists.get(position).meeting_room_id;
                intent.putExtra("meeting_room_id", meeting_room_id + "");
                intent.putExtra("project_group_id", project_group_id);
                startActivityForResult(intent, TO_DETAIL);
            }
        });
    }

    private void bindViews() {
        xlvMeetList = (XListView) findViewById(R.id.xlv_meet_list);
        // Both pull gestures are switched off here, so the list is only reloaded from onResume and
        // onActivityResult.
        xlvMeetList.setPullRefreshEnable(false);
        xlvMeetList.setPullLoadEnable(false);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

        // Reloads the whole list; no offset or page is sent, so nothing is appended.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_more:
                Intent intent = new Intent(context, AddMeetRoomActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                startActivityForResult(intent, ADD_MEETINGROOM);
                break;
            case R.id.tv_search:
                Intent add_meetaddress = new Intent(this, SearchMeetRoomActivity.class);
                add_meetaddress.putExtra("project_group_id", project_group_id);
                startActivityForResult(add_meetaddress, SET_MEETROOM);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // onActivityResult runs before onResume, so a RESULT_OK return fetches here and then again
        // from onResume.
        if (requestCode == ADD_MEETINGROOM && resultCode == RESULT_OK) {
            getData();
        }

        if (requestCode == SET_MEETROOM && resultCode == RESULT_OK) {
            getData();
        }

        if (requestCode == TO_DETAIL && resultCode == RESULT_OK) {
            getData();
        }
    }

    class MeetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return meetRoomLists.size();
        }

        @Override
        public Object getItem(int position) {
            return meetRoomLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; the click handler goes by position and never by this id.
            return 0;
        }

        @Override
        public View getView(int position, View myView, ViewGroup parent) {

            ViewHolder holder = null;
            // A recycled row already carries its holder in its tag, so views are looked up only
            // when a row is first inflated.
            if (myView == null) {
                myView = View.inflate(context, R.layout.item_meet_room_list, null);
                holder = new ViewHolder(myView);
                myView.setTag(holder);
            } else {
                holder = (ViewHolder) myView.getTag();
            }

            // off 0 shows the red start–end time block, off 1 shows the open label instead; any
            // other value keeps whatever visibility the recycled row had.
            if (meetRoomLists.get(position).off == 0) {
                holder.llTimeOpen.setVisibility(View.VISIBLE);
                holder.tvOpenMeeting.setVisibility(View.GONE);

                // Keeps characters 11 through 15 of the formatted time, so the string must be at
                // least 16 characters long or substring throws.
                holder.tvTimeStart.setText(TimeTools.parseTimeBar(meetRoomLists.get(position).open_start).substring(11, 16));
                holder.tvTimeEnd.setText(TimeTools.parseTimeBar(meetRoomLists.get(position).open_end).substring(11, 16));

                // Colours are set only in this branch, so a recycled row keeps these red colours
                // in the off 1 case.
                holder.tvTimeStart.setTextColor(getResources().getColor(R.color.bg_red));
                holder.tvTag.setTextColor(getResources().getColor(R.color.bg_red));
                holder.tvOpenTime.setTextColor(getResources().getColor(R.color.bg_red));
                holder.tvTimeEnd.setTextColor(getResources().getColor(R.color.bg_red));


            } else if (meetRoomLists.get(position).off == 1) {
                holder.llTimeOpen.setVisibility(View.GONE);
                holder.tvOpenMeeting.setVisibility(View.VISIBLE);
            }


            holder.tvAddressMeetingroom.setText(meetRoomLists.get(position).room_address);
            holder.tvDeviceMeetting.setText(meetRoomLists.get(position).equipments);
            // Concatenation turns the value into a String, so setText treats it as text.
            holder.tvPeopleNum.setText(meetRoomLists.get(position).room_number + "");
            holder.tvNameMeetroom.setText(meetRoomLists.get(position).room_name);

            return myView;
        }
    }

    /**
     * Static, so it holds no reference to the activity; its fields are filled by the generated
     * MeetRoomListActivity$ViewHolder_ViewBinding.
     */
    static class ViewHolder {
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_address_meetingroom)
        TextView tvAddressMeetingroom;
        @BindView(R.id.tv_open_meeting)
        TextView tvOpenMeeting;
        @BindView(R.id.tv_open_time)
        TextView tvOpenTime;
        @BindView(R.id.tv_time_start)
        TextView tvTimeStart;
        @BindView(R.id.tv_tag)
        TextView tvTag;
        @BindView(R.id.tv_time_end)
        TextView tvTimeEnd;
        @BindView(R.id.ll_time_open)
        LinearLayout llTimeOpen;
        @BindView(R.id.tv_name_meetroom)
        TextView tvNameMeetroom;
        @BindView(R.id.tv_people_num)
        TextView tvPeopleNum;
        @BindView(R.id.tv_device_meetting)
        TextView tvDeviceMeetting;

        ViewHolder(View view) {
            // Creates that binding for this holder and this row view; the returned Unbinder is not
            // kept, so unbind() is never called for rows.
            ButterKnife.bind(this, view);
        }
    }
}
