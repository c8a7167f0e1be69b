/*
 * Shows one building unit's delivery rooms floor by floor, with progress percentages, and lets the
 * user open a room's tasks, open a layout image or return a set of checked rooms to the caller.
 * onCreate reads the intent, binds views and listeners, sets up the mode, and then getData fetches
 * the unit's floors once. The rooms are appended to the shared individualRooms list, which every
 * adapter, click handler and select-all toggle reads and changes. A type of "3" shows one floor at
 * a time in a grid chosen by a row of floor labels; any other type shows a list with one checkable
 * grid per floor. In assign-task mode, room taps set each room's is_checked flag, and tv_add
 * collects the checked rooms into the result intent.
 */
package com.mellania.ejianli.ui.fhys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualRooms;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.house.UnitLayoutActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.NoScrollGridView;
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
 * 单元详情
 */
public class HouseAcceptanceDetailActivity extends BaseActivity {

    /**
     * Views from the activity layout, except ll_quanxian, which bindViews takes from the list
     * header view that holds the unit-wide select-all control.
     */
    private LinearLayout ll_back, ll_car_head, ll_rooms_house, ll_area, ll_quanxian;
    private ImageView iv_more, iv_quanxuan;
    private TextView tv_add, tv_quanxuan, tv_title;
    /**
     * Value sent as the Authorization header of the rooms request; fetchIntent reads it from
     * SpUtils with a null default.
     */
    private String token;
    /**
     * Unit-level image taken from the intent; only the 布局图 popup entry forwards it to
     * UnitLayoutActivity, while floor tiles forward their own floor's img.
     */
    private String img;
    private String position;
    /**
     * Display mode from the intent: "3" selects the garage grid and the car_status icons, while
     * null or any other value selects the per-floor list and the room_type icons.
     */
    private String type;
    private ListView lv_unit_house_progress;
    private GridView gv_unit_house_progress;
    private HouseAdapter houseAdapter;
    /**
     * Floors of the unit, each holding its rooms; it is filled once in getData and then shared by
     * HouseAdapter, the garage grid, getCengNum and all the select-all and tv_add loops, which
     * read and write Room.is_checked in place.
     */
    private List<GetIndividualRooms.Floor> individualRooms = new ArrayList<>();
    private GvUnitFloorAdapter gvUnitFloorAdapter;
    /**
     * Index into individualRooms of the floor now shown in the garage grid; the grid's item click
     * uses it to find rooms, so it must change together with the adapter in addHeadViewCar.
     */
    private int car_position = 0;// 车位
    private String unit_id;
    private String project_id;
    private String project_name;
    private String unit_name;
    private String project_group_id;
    /**
     * Both flags come from the intent with a default of false; isAssignTask turns room taps into
     * check toggles, and isProjectManager is forwarded to the next screens as "1"/"0" or as a
     * boolean.
     */
    private boolean isAssignTask, isProjectManager;
    private ImageView iv_icon;
    /**
     * Value read from the intent with a default of 0 and passed unchanged to
     * HouseAcceptancePreTasksActivity, but only from the list-mode room click.
     */
    private int authorization;//权限


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_house_acceptance_detail, R.id.ll_title, R.id.ll_content);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    /**
     * Loads the unit's floors and rooms with a GET request, fills the progress labels and
     * individualRooms, and then sets up either garage grid mode or list mode; any non-"200"
     * errcode, empty floor list or JSON error ends in loadNoData.
     */
    private void getData() {
        // The unit id read from the intent is appended as a path segment to the base address.
        String url = ConstantUtils.getIndividualRooms + '/' + unit_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        // The anonymous callback captures the activity, so the callbacks below update its views
        // and the shared list directly.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                ToastUtils.shortgmsg(context, "没有网络，请重试");
                Log.i("getHouseDeliveryRoomsF", e.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getHouseDeliveryRoomsS", responseInfo.result.toString());
                loadSuccess();
                try {
                    // The envelope holds a string errcode and a msg field whose text is itself
                    // JSON, and JsonUtils.ToGson turns that text into GetIndividualRooms.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only the exact string "200" counts as success; every other code shows the
                    // no-data state.
                    if (str.equals("200")) {
                        GetIndividualRooms getIndividualRooms = JsonUtils.ToGson(msg, GetIndividualRooms.class);
                        if (getIndividualRooms.going != null) {
                            // The ratio string is scaled to a whole percent by truncation: for
                            // example, "0.456" gives 45.6, which the int cast makes 45, shown as
                            // 进行中45%. Each of the three labels is set only when its field is
                            // present.
                            tv_ongoing_house_progress.setText("进行中" + (int) (Float.parseFloat(getIndividualRooms.going) * 100) + "%");
                        }
                        if (getIndividualRooms.not_start != null) {
                            tv_no_strat_house_progress.setText("未开始" + (int) (Float.parseFloat(getIndividualRooms.not_start) * 100) + "%");
                        }
                        if (getIndividualRooms.ending != null) {
                            tv_completed_house_progress.setText("已完成" + (int) (Float.parseFloat(getIndividualRooms.ending) * 100) + "%");
                        }

                        // At least one floor is required; a null or empty floor list shows the
                        // no-data state, even though the percentages above may already have been
                        // set.
                        if (getIndividualRooms.IndividualRooms != null && getIndividualRooms.IndividualRooms.size() > 0) {

                            loadSuccess();

                            // The floors are appended rather than replacing the list; getData runs
                            // once from onCreate, so the list holds a single load.
                            individualRooms.addAll(getIndividualRooms.IndividualRooms);

                            // Garage mode builds the floor label row, shows the first floor's
                            // rooms in the grid and hides the list; car_position is still 0 here,
                            // which matches the floor the grid was given.
                            if (type != null && type.equals("3")) {//车库
                                addHeadViewCar();
                                gvUnitFloorAdapter = new GvUnitFloorAdapter(getIndividualRooms.IndividualRooms.get(0).rooms, getIndividualRooms.IndividualRooms.get(0).img);
                                gv_unit_house_progress.setAdapter(gvUnitFloorAdapter);
                                gv_unit_house_progress.setVisibility(View.VISIBLE);
                                lv_unit_house_progress.setVisibility(View.GONE);
                                ll_car_head.setVisibility(View.VISIBLE);
                            } else {
                                // List mode only needs a refresh, because houseAdapter was
                                // attached to the list in bindViews and already reads
                                // individualRooms.
                                houseAdapter.notifyDataSetChanged();
                                gv_unit_house_progress.setVisibility(View.GONE);
                                lv_unit_house_progress.setVisibility(View.VISIBLE);
                                ll_car_head.setVisibility(View.GONE);
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }


                } catch (JSONException e) {
                    // A malformed body or msg field is logged and shown as no data instead of
                    // crashing the screen.
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    /**
     * 添加车库头布局
     */
    private void addHeadViewCar() {
        // Removing the old labels first keeps the child index in ll_area equal to the floor index
        // in individualRooms, which the reset loop in the click handler depends on.
        ll_area.removeAllViews();
        LinearLayout.LayoutParams params;
        for (int i = 0; i < individualRooms.size(); i++) {
            // These copies are final so the click listener keeps this label's floor index and
            // view.
            final int index = i;
            final TextView tv = new TextView(context);
            tv.setText(individualRooms.get(i).floor_name + "/");
            // The first label starts red to match the grid showing floor 0, but it is not marked
            // selected, so tapping it still rebuilds the grid for floor 0.
            if (i == 0) {
                tv.setTextColor(getResources().getColor(R.color.font_red));
            } else {
                tv.setTextColor(getResources().getColor(R.color.font_blue));
            }

            tv.setTextSize(16);
            // Each label gets a fixed 70 by 60 dip box, and the text sits at the bottom of that
            // box.
            params = new LinearLayout.LayoutParams(Util.dip2px(context, 70), Util.dip2px(context, 60));
            tv.setGravity(Gravity.BOTTOM);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // car_position is updated before the selected check, so tapping the label that
                    // is already selected only sets the same index again.
                    car_position = index;
                    // Tapping a label that is already selected does nothing more; otherwise every
                    // label is reset to blue and unselected, this one turns red, and the grid gets
                    // a new adapter for that floor.
                    if (!tv.isSelected()) {

                        for (int i = 0; i < individualRooms.size(); i++) {
                            TextView tv_famale_cur = (TextView) ll_area.getChildAt(i);
                            tv_famale_cur.setTextColor(getResources().getColor(R.color.font_blue));
                            ll_area.getChildAt(i).setSelected(false);
                        }
                        tv.setSelected(true);
                        tv.setTextColor(getResources().getColor(R.color.font_red));
                        // A new adapter is built instead of swapping the data, because
                        // GvUnitFloorAdapter takes its room list and img only in its constructor.
                        gvUnitFloorAdapter = new GvUnitFloorAdapter(individualRooms.get(index).rooms, individualRooms.get(index).img);
                        gv_unit_house_progress.setAdapter(gvUnitFloorAdapter);

                    }
                }
            });
            ll_area.addView(tv, params);
        }
    }

    /**
     * Sets the title and project name, then sets toolbar visibility from the mode flags.
     */
    private void initData() {
        setBaseTitle("单元详情");
        tv_project_name.setText(project_name);

        // Assign-task mode takes priority: it shows tv_add and the select-all header and hides
        // iv_more while keeping its space. The manager branch runs only when isAssignTask is
        // false, and with neither flag the layout's own visibility is kept.
        if (isAssignTask) {
            tv_add.setVisibility(View.VISIBLE);
            iv_more.setVisibility(View.INVISIBLE);
            ll_quanxian.setVisibility(View.VISIBLE);
        } else if (isProjectManager) {
            tv_add.setVisibility(View.GONE);
            iv_more.setVisibility(View.VISIBLE);
        }
    }

    /**
     * popWindow显示
     */
    private void showPW() {
        // Builds the two-entry menu shown from iv_more; the text, icon and listener lists are
        // matched by index, so an entry added to one list must be added to all three in the same
        // order.
        List<String> list = new ArrayList<>();
        List<Integer> iconList = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();
        list.add("布局图");
        list.add("公共区域");
        iconList.add(R.drawable.bujutu);
        iconList.add(R.drawable.gonggongquyu);
        // The 布局图 entry opens the unit-level layout screen with the unit's img and id, and
        // isManager is sent as the string "1" or "0".
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UnitLayoutActivity.class);
                intent.putExtra("name", project_name + "-" + unit_name);
                intent.putExtra("img", img);
                intent.putExtra("house_delivery_unit_id", unit_id);
                if (isProjectManager) {
                    intent.putExtra("isManager", "1");
                } else {
                    intent.putExtra("isManager", "0");
                }
                // This is started for a result with TO_UNIT_IMAGE, the same code as the floor
                // layout tile in list mode.
                startActivityForResult(intent, TO_UNIT_IMAGE);
            }
        });


        // The 公共区域 entry opens PublicAreaActivity for this unit and does not wait for a result.
        listenerList.add(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PublicAreaActivity.class);
                intent.putExtra("house_delivery_unit_id", unit_id);
                startActivity(intent);
            }
        });

        // The three lists are passed together with the fixed arguments 1, 0 and 0, and the menu is
        // anchored to iv_more.
        BasePopWindow pw = new BasePopWindow(context, list, iconList, listenerList, 1, 0, 0);
        pw.setTextColor(ContextCompat.getColor(context, R.color.white));
        pw.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_change_pw));
        pw.showPopupWindow(iv_more);
    }

    /**
     * Sends the toolbar and header clicks to onClick below and sets up the item click for the
     * garage grid; list-mode grids get their listeners in HouseAdapter.getView.
     */
    private void bindListener() {
        ll_back.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        ll_quanxian.setOnClickListener(this);
        // Garage grid taps are resolved against the floor at car_position, which must match the
        // floor whose adapter is shown.
        gv_unit_house_progress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Each grid has one extra cell after the rooms, so an index equal to the room
                // count is the layout tile. It opens the floor's layout image with TO_IMAGE and
                // also sends car_position as the string "position".
                if (position >= individualRooms.get(car_position).rooms.size()) {
                    Intent intent = new Intent(context, UnitLayoutActivity.class);
                    intent.putExtra("name", project_name + "-" + unit_name);
                    intent.putExtra("img", individualRooms.get(car_position).img);
                    intent.putExtra("house_delivery_floor_id", individualRooms.get(car_position).house_delivery_floor_id);
                    intent.putExtra("position", car_position + "");
                    if (isProjectManager) {
                        intent.putExtra("isManager", "1");
                    } else {
                        intent.putExtra("isManager", "0");
                    }
                    startActivityForResult(intent, TO_IMAGE);
                } else {
                    // A room cell opens its task screen with applied_to "3" and level "1", sending
                    // the room's id, status, comment and code; in this mode the tap never toggles
                    // is_checked.
                    if (position < individualRooms.get(car_position).rooms.size()) {
                        Intent intent = new Intent(context, HouseAcceptancePreTasksActivity.class);
                        intent.putExtra("applied_to", "3");
                        intent.putExtra("level", "1");
                        intent.putExtra("project_group_id", project_group_id);
                        intent.putExtra("name", project_name);
                        intent.putExtra("house_delivery_room_id", individualRooms.get(car_position).rooms.get(position).house_delivery_room_id);
                        intent.putExtra("isProjectManager", isProjectManager);
                        intent.putExtra("status", individualRooms.get(car_position).rooms.get(position).ia_room_status);//开始、结束
                        intent.putExtra("room_comment", individualRooms.get(car_position).rooms.get(position).room_comment);
                        intent.putExtra("room_name", individualRooms.get(car_position).rooms.get(position).room_code);//房号
                        startActivity(intent);
                    }
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Walks every floor and room and gathers the code and numeric id of each checked room
            // in matching order. The list is then returned to the caller in the launching intent
            // with RESULT_OK; with nothing checked, both lists are returned empty.
            case R.id.tv_add:
                ArrayList<String> names = new ArrayList<>();
                ArrayList<Integer> ids = new ArrayList<>();
                for (int i = 0; i < individualRooms.size(); i++) {
                    for (int j = 0; j < individualRooms.get(i).rooms.size(); j++) {
                        if (individualRooms.get(i).rooms.get(j).is_checked) {
                            names.add(individualRooms.get(i).rooms.get(j).room_code);
                            // Room ids arrive as strings and are parsed to Integer so they can go
                            // into an integer list extra.
                            ids.add(Integer.parseInt(individualRooms.get(i).rooms.get(j).house_delivery_room_id));
                        }
                    }
                }

                // The intent that started this screen is reused as the result, so the extras it
                // carried go back to the caller together with the new ones.
                Intent intent = getIntent();
                intent.putIntegerArrayListExtra("house_delivery_room_ids", ids);
                intent.putStringArrayListExtra("house_delivery_room_names", names);
                intent.putExtra("unit_name", unit_name);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_more:
                showPW();
                break;
            // Unit-wide select-all: the selected state of tv_quanxuan records whether everything
            // is checked, and tapping it sets every room on every floor to the opposite value and
            // swaps the header icon and color.
            case R.id.ll_quanxian: {

                if (tv_quanxuan.isSelected()) {
                    iv_quanxuan.setImageDrawable(getResources().getDrawable(R.drawable.design_house_uncheck));
                    tv_quanxuan.setTextColor(getResources().getColor(R.color.font_black));
                    tv_quanxuan.setSelected(false);
                    for (int i = 0; i < individualRooms.size(); i++) {
                        for (int j = 0; j < individualRooms.get(i).rooms.size(); j++) {
                            individualRooms.get(i).rooms.get(j).is_checked = false;
                        }
                    }
                    // Only the list adapter is refreshed, because the garage grid adapter does not
                    // show checkmarks.
                    if (houseAdapter != null) {
                        houseAdapter.notifyDataSetChanged();
                    }
                } else {
                    iv_quanxuan.setImageDrawable(getResources().getDrawable(R.drawable.design_house_check));
                    tv_quanxuan.setTextColor(getResources().getColor(R.color.font_red));
                    tv_quanxuan.setSelected(true);
                    for (int i = 0; i < individualRooms.size(); i++) {
                        for (int j = 0; j < individualRooms.get(i).rooms.size(); j++) {
                            individualRooms.get(i).rooms.get(j).is_checked = true;
                        }
                    }
                    if (houseAdapter != null) {
                        houseAdapter.notifyDataSetChanged();
                    }

                }

            }
            break;
            default:
                break;
        }
    }

    /**
     * Reads the login token and the unit, project and mode extras; missing string extras stay
     * null, and the boolean and int extras default to false and 0.
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        unit_id = intent.getStringExtra("house_delivery_unit_id");
        project_id = intent.getStringExtra("project_id");
        project_name = intent.getStringExtra("project_name");
        unit_name = intent.getStringExtra("unit_name");
        project_group_id = intent.getStringExtra("project_group_id");
        isProjectManager = intent.getBooleanExtra("isProjectManager", false);
        img = intent.getStringExtra("img");
        position = intent.getStringExtra("position");
        type = intent.getStringExtra("type");
        isAssignTask = intent.getBooleanExtra("isAssignTask", false);
        authorization = intent.getIntExtra("authorization", 0);
    }

    /**
     * Progress and project labels from the activity layout, filled by initData and getData.
     */
    private TextView tv_project_name, tv_completed_house_progress, tv_ongoing_house_progress, tv_no_strat_house_progress;

    /**
     * Looks up views and creates the list adapter before any data arrives; the list first shows
     * nothing because individualRooms is still empty.
     */
    private void bindViews() {
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_completed_house_progress = (TextView) findViewById(R.id.tv_completed_house_progress);
        tv_ongoing_house_progress = (TextView) findViewById(R.id.tv_ongoing_house_progress);
        tv_no_strat_house_progress = (TextView) findViewById(R.id.tv_no_strat_house_progress);
        lv_unit_house_progress = (ListView) findViewById(R.id.lv_unit_house_progress);
        ll_rooms_house = (LinearLayout) findViewById(R.id.ll_rooms_house);

        houseAdapter = new HouseAdapter();
        lv_unit_house_progress.setAdapter(houseAdapter);

        // A header view is inflated separately and added to the list, so the select-all controls
        // scroll with the floors. HouseAdapter still gets adapter positions that start at 0.
        View headview = View.inflate(context, R.layout.house_floor_head, null);

        ll_quanxian = (LinearLayout) headview.findViewById(R.id.ll_quanxian);
        iv_quanxuan = (ImageView) headview.findViewById(R.id.iv_quanxuan);
        tv_quanxuan = (TextView) headview.findViewById(R.id.tv_quanxuan);

        lv_unit_house_progress.addHeaderView(headview);

        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        gv_unit_house_progress = (GridView) findViewById(R.id.gv_unit_house_progress);
        ll_car_head = (LinearLayout) findViewById(R.id.ll_car_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        tv_add = (TextView) findViewById(R.id.tv_add);

    }

    /**
     * Cell holder shared by both grid adapters; the garage adapter fills only tv_room_num,
     * iv_status and iv_stairs, while the list-mode adapter also fills iv_checked and rl_checked.
     */
    class GvViewHolder {
        public TextView tv_room_num;
        public ImageView iv_stairs;
        public ImageView iv_status;
        public ImageView iv_checked;
        public RelativeLayout rl_checked;
    }

    /**
     * 车库楼层的房间（车位）列表
     */
    class GvUnitFloorAdapter extends BaseAdapter {
        /**
         * The room list and layout image of one floor, as given to the constructor; in garage mode
         * it is rebuilt for each floor that is chosen.
         */
        private List<GetIndividualRooms.Floor.Room> list;
        private String img;

        public GvUnitFloorAdapter(List<GetIndividualRooms.Floor.Room> list, String img) {
            this.list = list;
            this.img = img;
        }

        @Override
        public int getCount() {
            // One cell more than there are rooms: the last index is the layout tile, whose icon
            // depends on whether img is set. For example, 5 rooms give 6 cells, and index 5 is the
            // tile.
            return list.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // Only room indexes map to an item; the layout tile at index list.size() has no Room
            // behind it.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GvViewHolder holder;
            if (convertView == null) {
                holder = new GvViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_room_gv, null);
                holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                holder.tv_room_num = (TextView) convertView.findViewById(R.id.tv_room_num);
                holder.iv_stairs = (ImageView) convertView.findViewById(R.id.iv_stairs);
                convertView.setTag(holder);
            } else {
                holder = (GvViewHolder) convertView.getTag();
            }

            // The layout tile hides the room code and shows have_layout when img is non-empty, or
            // have_no_layout when it is null or empty.
            if (position == list.size()) {/* 平面图 */
                holder.tv_room_num.setVisibility(View.GONE);
                holder.iv_status.setVisibility(View.VISIBLE);

                if (img != null && !img.equals("")) {
                    holder.iv_status.setImageResource(R.drawable.have_layout);
                } else {
                    holder.iv_status.setImageResource(R.drawable.have_no_layout);
                }
            } else/* 房间 */ {
                holder.tv_room_num.setVisibility(View.VISIBLE);
                // The room code is trimmed only for the emptiness test; the text shown below uses
                // the code as received.
                String room_code = list.get(position).room_code.trim();
                String status = list.get(position).ia_room_status;
                // room_type must be an integer string, because it is parsed for every room cell,
                // even in garage mode where the type is not used.
                int room_type = Integer.parseInt(list.get(position).room_type);
                // A room with a non-blank code gets an icon chosen by type and status. A blank
                // code shows its text and hides the icon but keeps its space in the cell.
                if (!room_code.equals("")) {// 正常有效房号
                    holder.tv_room_num.setText(list.get(position).room_code);
                    // Garage mode picks a car_status drawable from status "0", "1" or "2"; any
                    // other status sets no image.
                    if (type != null && type.equals("3")) {//车位
                        if (status.equals("0")) {//未开始
                            holder.iv_status.setImageResource(R.drawable.car_status0);
                        } else if (status.equals("1")) {
                            holder.iv_status.setImageResource(R.drawable.car_status1);
                        } else if (status.equals("2")) {
                            holder.iv_status.setImageResource(R.drawable.car_status2);
                        }
                    } else {
                        // Outside garage mode, status picks a set of drawables (plain, _going or
                        // _end) and room_type picks one drawable from that set; types 1 and 12
                        // share the qita drawables, and any value outside 1 to 12 sets no image.
                        if (status.equals("0")) {//未开始
                            switch (room_type) {
                                case 1:
                                    holder.iv_status.setImageResource(R.drawable.qita);
                                    break;
                                case 2:
                                    holder.iv_status.setImageResource(R.drawable.peidian);
                                    break;
                                case 3:
                                    holder.iv_status.setImageResource(R.drawable.dianti);
                                    break;
                                case 4:
                                    holder.iv_status.setImageResource(R.drawable.louti);
                                    break;
                                case 5:
                                    holder.iv_status.setImageResource(R.drawable.zoulang);
                                    break;
                                case 6:
                                    holder.iv_status.setImageResource(R.drawable.dixiashi);
                                    break;
                                case 7:
                                    holder.iv_status.setImageResource(R.drawable.jingweishi);
                                    break;
                                case 8:
                                    holder.iv_status.setImageResource(R.drawable.guandaojin);
                                    break;
                                case 9:
                                    holder.iv_status.setImageResource(R.drawable.guodao);
                                    break;
                                case 10:
                                    holder.iv_status.setImageResource(R.drawable.lajijin);
                                    break;
                                case 11:
                                    holder.iv_status.setImageResource(R.drawable.shebeishi);
                                    break;
                                case 12:
                                    holder.iv_status.setImageResource(R.drawable.qita);
                                    break;
                            }
                        } else if (status.equals("1")) {
                            switch (room_type) {
                                case 1:
                                    holder.iv_status.setImageResource(R.drawable.qita_going);
                                    break;
                                case 2:
                                    holder.iv_status.setImageResource(R.drawable.peidian_going);
                                    break;
                                case 3:
                                    holder.iv_status.setImageResource(R.drawable.dianti_going);
                                    break;
                                case 4:
                                    holder.iv_status.setImageResource(R.drawable.louti_going);
                                    break;
                                case 5:
                                    holder.iv_status.setImageResource(R.drawable.zoulang_going);
                                    break;
                                case 6:
                                    holder.iv_status.setImageResource(R.drawable.dixiashi_going);
                                    break;
                                case 7:
                                    holder.iv_status.setImageResource(R.drawable.jinweishi_going);
                                    break;
                                case 8:
                                    holder.iv_status.setImageResource(R.drawable.guandaojin_going);
                                    break;
                                case 9:
                                    holder.iv_status.setImageResource(R.drawable.guodao_going);
                                    break;
                                case 10:
                                    holder.iv_status.setImageResource(R.drawable.lajijin_going);
                                    break;
                                case 11:
                                    holder.iv_status.setImageResource(R.drawable.shebeishi_going);
                                    break;
                                case 12:
                                    holder.iv_status.setImageResource(R.drawable.qita_going);
                                    break;
                            }
                        } else if (status.equals("2")) {
                            switch (room_type) {
                                case 1:
                                    holder.iv_status.setImageResource(R.drawable.qita_end);
                                    break;
                                case 2:
                                    holder.iv_status.setImageResource(R.drawable.peidian_end);
                                    break;
                                case 3:
                                    holder.iv_status.setImageResource(R.drawable.dianti_end);
                                    break;
                                case 4:
                                    holder.iv_status.setImageResource(R.drawable.louti_end);
                                    break;
                                case 5:
                                    holder.iv_status.setImageResource(R.drawable.zoulang_end);
                                    break;
                                case 6:
                                    holder.iv_status.setImageResource(R.drawable.dixiashi_end);
                                    break;
                                case 7:
                                    holder.iv_status.setImageResource(R.drawable.jinweishi_end);
                                    break;
                                case 8:
                                    holder.iv_status.setImageResource(R.drawable.guandaojin_end);
                                    break;
                                case 9:
                                    holder.iv_status.setImageResource(R.drawable.guodao_end);
                                    break;
                                case 10:
                                    holder.iv_status.setImageResource(R.drawable.lajijin_end);
                                    break;
                                case 11:
                                    holder.iv_status.setImageResource(R.drawable.shebeishi_end);
                                    break;
                                case 12:
                                    holder.iv_status.setImageResource(R.drawable.qita_end);
                                    break;
                            }
                        }
                    }
                    // The icon is made visible again here, because a recycled cell may have been a
                    // blank-code room whose icon was hidden.
                    holder.iv_status.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_room_num.setText(list.get(position).room_code);// 不规则房号
                    holder.iv_status.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the per-floor grid of a list row; the grid comes from NoScrollGridView, so each
     * floor's rooms are laid out inside the row.
     */
    static class ViewHolder {
        public NoScrollGridView gv_unit_floor;
    }


    /**
     * List-mode adapter with one row per floor; each row has a per-floor select toggle and a grid
     * of that floor's rooms, backed by the inner GvUnitFloorAdapter.
     */
    private class HouseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One row per floor; the header view added in bindViews is not counted here.
            return individualRooms.size();
        }

        @Override
        public Object getItem(int position) {
            return individualRooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_new_house_group, null);
                holder.gv_unit_floor = (NoScrollGridView) convertView.findViewById(R.id.gv_unit_floor);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The toggle is found on each bind instead of through the holder; its listener is set
            // again below, so a recycled row never keeps the previous floor's position.
            final TextView tv_quanxian = (TextView) convertView.findViewById(R.id.tv_quanxian);

            // The per-floor toggle is shown only in assign-task mode; otherwise it is INVISIBLE
            // and keeps its space.
            if (isAssignTask) {
                tv_quanxian.setVisibility(View.VISIBLE);
            } else {
                tv_quanxian.setVisibility(View.INVISIBLE);
            }
            int selectednum = getCengNum(position);
            // The toggle reads 本层全选 while some room is unchecked and 本层取消 once all are checked. A
            // floor with 0 rooms gives 0 < 0, which is false, so it shows the 本层取消 state.
            if (selectednum < individualRooms.get(position).rooms.size()) {
                tv_quanxian.setSelected(false);
                tv_quanxian.setText("本层全选");
                tv_quanxian.setTextColor(getResources().getColor(R.color.font_red));
            } else {
                tv_quanxian.setSelected(true);
                tv_quanxian.setText("本层取消");
                tv_quanxian.setTextColor(getResources().getColor(R.color.white));

            }
            // Sets or clears is_checked on every room of this floor only, then refreshes the whole
            // list so the checkmarks and toggle text are bound again from the data.
            tv_quanxian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (tv_quanxian.isSelected()) {

                        for (int j = 0; j < individualRooms.get(position).rooms.size(); j++) {
                            individualRooms.get(position).rooms.get(j).is_checked = false;
                        }
                        tv_quanxian.setSelected(false);
                        tv_quanxian.setText("本层全选");
                        tv_quanxian.setTextColor(getResources().getColor(R.color.font_red));
                    } else {

                        for (int j = 0; j < individualRooms.get(position).rooms.size(); j++) {
                            individualRooms.get(position).rooms.get(j).is_checked = true;
                        }
                        tv_quanxian.setSelected(true);
                        tv_quanxian.setText("本层取消");
                        tv_quanxian.setTextColor(getResources().getColor(R.color.white));
                    }

                    houseAdapter.notifyDataSetChanged();
                }
            });
            // This name resolves to the three-argument inner GvUnitFloorAdapter of HouseAdapter,
            // which draws checkmarks; the garage adapter of the activity takes two arguments.
            GvUnitFloorAdapter roomGvUnitFloorAdapter = new GvUnitFloorAdapter(individualRooms.get(position).rooms, individualRooms.get(position).img, position);
            holder.gv_unit_floor.setAdapter(roomGvUnitFloorAdapter);


            // The column count is the screen width divided by the value Util.dip2px gives for 75,
            // using integer division: for example, with a width of 1080 and a value of 225, the
            // grid gets 4 columns.
            int width = Util.getScreenWidth(context);
            int num = width / Util.dip2px(context, 75);
            holder.gv_unit_floor.setNumColumns(num);

            // Cell taps are resolved against this row's floor, captured as position, while
            // childposition is the cell index inside the floor grid.
            holder.gv_unit_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int childposition, long id) {
                    // The extra last cell opens the floor's layout image, sending the floor id,
                    // the row position as a string and the unit id, and expects a result with
                    // TO_UNIT_IMAGE.
                    if (childposition >= individualRooms.get(position).rooms.size()) {
                        Intent intent = new Intent(context, UnitLayoutActivity.class);
                        intent.putExtra("name", project_name + "-" + unit_name);
                        intent.putExtra("img", individualRooms.get(position).img);
                        intent.putExtra("house_delivery_floor_id", individualRooms.get(position).house_delivery_floor_id);
                        intent.putExtra("position", position + "");
                        if (isProjectManager) {
                            intent.putExtra("isManager", "1");
                        } else {
                            intent.putExtra("isManager", "0");
                        }
                        intent.putExtra("house_delivery_unit_id", unit_id);
                        startActivityForResult(intent, TO_UNIT_IMAGE);
                    } else if (childposition < individualRooms.get(position).rooms.size()) {
                        // In assign-task mode a tap toggles the room's check; unchecking also
                        // clears the unit-wide select-all header, but checking never sets it, even
                        // when every room becomes checked.
                        if (isAssignTask) {//任务下发
                            if (individualRooms.get(position).rooms.get(childposition).is_checked) {
                                individualRooms.get(position).rooms.get(childposition).is_checked = false;
                                iv_quanxuan.setImageDrawable(getResources().getDrawable(R.drawable.design_house_uncheck));
                                tv_quanxuan.setTextColor(getResources().getColor(R.color.font_black));
                                tv_quanxuan.setSelected(false);
                            } else {
                                individualRooms.get(position).rooms.get(childposition).is_checked = true;
                            }
                            // A full list refresh rebinds every floor row, so both the checkmark
                            // and the floor toggle text follow the changed flag.
                            houseAdapter.notifyDataSetChanged();
                        } else {
                            // In the other modes a tap opens the room's task screen with the same
                            // extras as the garage grid, plus authorization.
                            Intent intent = new Intent(context, HouseAcceptancePreTasksActivity.class);
                            intent.putExtra("applied_to", "3");
                            intent.putExtra("level", "1");
                            intent.putExtra("project_group_id", project_group_id);
                            intent.putExtra("name", project_name);
                            intent.putExtra("house_delivery_room_id", individualRooms.get(position).rooms.get(childposition).house_delivery_room_id);
                            intent.putExtra("isProjectManager", isProjectManager);
                            intent.putExtra("status", individualRooms.get(position).rooms.get(childposition).ia_room_status);//开始、结束
                            intent.putExtra("room_comment", individualRooms.get(position).rooms.get(childposition).room_comment);
                            intent.putExtra("room_name", individualRooms.get(position).rooms.get(childposition).room_code);//房号
                            intent.putExtra("authorization", authorization);//权限
                            startActivity(intent);
                        }

                    }
                }
            });
            // Long press does nothing beyond the empty manager check, and returning true consumes
            // it so the item click does not also fire.
            holder.gv_unit_floor.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int childposition, long id) {

                    if (isProjectManager && childposition < individualRooms.get(position).rooms.size()) {

                    }

                    return true;
                }
            });

            return convertView;
        }

        /**
         * List-mode cell adapter: the same tile and icon rules as the garage adapter, with a
         * checkmark overlay driven by Room.is_checked and a different cell layout.
         */
        class GvUnitFloorAdapter extends BaseAdapter {
            private List<GetIndividualRooms.Floor.Room> list;
            private String img;
            /**
             * The floor's row index is stored, but getView below uses only the list and img it was
             * given.
             */
            private int groupPosition;

            public GvUnitFloorAdapter(List<GetIndividualRooms.Floor.Room> list, String img, int groupPosition) {
                this.list = list;
                this.img = img;
                this.groupPosition = groupPosition;
            }

            @Override
            public int getCount() {
                // As in the garage adapter, one extra index past the rooms is the layout tile.
                return list.size() + 1;

            }

            @Override
            public Object getItem(int position) {
                return list.get(position);
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                GvViewHolder holder;
                if (convertView == null) {
                    holder = new GvViewHolder();
                    convertView = View.inflate(context, R.layout.item_house_acception_unit_room_gv, null);
                    holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                    holder.tv_room_num = (TextView) convertView.findViewById(R.id.tv_room_num);
                    holder.iv_stairs = (ImageView) convertView.findViewById(R.id.iv_stairs);
                    holder.rl_checked = (RelativeLayout) convertView.findViewById(R.id.rl_checked);
                    holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
                    convertView.setTag(holder);
                } else {
                    holder = (GvViewHolder) convertView.getTag();
                }

                final ImageView iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);

                // On the layout tile, the checkmark view is not touched.
                if (position == list.size()) {/* 平面图 */
                    holder.tv_room_num.setVisibility(View.GONE);
                    holder.iv_status.setVisibility(View.VISIBLE);

                    if (img != null && !img.equals("")) {
                        holder.iv_status.setImageResource(R.drawable.have_layout);
                    } else {
                        holder.iv_status.setImageResource(R.drawable.have_no_layout);
                    }
                } else/* 房间 */ {
                    // The checkmark's selected state and visibility both follow is_checked; an
                    // unchecked room keeps the checkmark's space in the cell but hides it.
                    if (list.get(position).is_checked) {
                        iv_checked.setSelected(true);
                        iv_checked.setVisibility(View.VISIBLE);
                    } else {
                        iv_checked.setSelected(false);
                        iv_checked.setVisibility(View.INVISIBLE);
                    }
                    holder.tv_room_num.setVisibility(View.VISIBLE);
                    final String room_code = list.get(position).room_code.trim();
                    String status = list.get(position).ia_room_status;
                    int room_type = Integer.parseInt(list.get(position).room_type);
                    if (!room_code.equals("")) {// 正常有效房号
                        holder.tv_room_num.setText(list.get(position).room_code);
                        if (type != null && type.equals("3")) {//车位
                            if (status.equals("0")) {//未开始
                                holder.iv_status.setImageResource(R.drawable.car_status0);
                            } else if (status.equals("1")) {
                                holder.iv_status.setImageResource(R.drawable.car_status1);
                            } else if (status.equals("2")) {
                                holder.iv_status.setImageResource(R.drawable.car_status2);
                            }
                        } else {
                            if (status.equals("0")) {//未开始
                                switch (room_type) {
                                    case 1:
                                        holder.iv_status.setImageResource(R.drawable.qita);
                                        break;
                                    case 2:
                                        holder.iv_status.setImageResource(R.drawable.peidian);
                                        break;
                                    case 3:
                                        holder.iv_status.setImageResource(R.drawable.dianti);
                                        break;
                                    case 4:
                                        holder.iv_status.setImageResource(R.drawable.louti);
                                        break;
                                    case 5:
                                        holder.iv_status.setImageResource(R.drawable.zoulang);
                                        break;
                                    case 6:
                                        holder.iv_status.setImageResource(R.drawable.dixiashi);
                                        break;
                                    case 7:
                                        holder.iv_status.setImageResource(R.drawable.jingweishi);
                                        break;
                                    case 8:
                                        holder.iv_status.setImageResource(R.drawable.guandaojin);
                                        break;
                                    case 9:
                                        holder.iv_status.setImageResource(R.drawable.guodao);
                                        break;
                                    case 10:
                                        holder.iv_status.setImageResource(R.drawable.lajijin);
                                        break;
                                    case 11:
                                        holder.iv_status.setImageResource(R.drawable.shebeishi);
                                        break;
                                    case 12:
                                        holder.iv_status.setImageResource(R.drawable.qita);
                                        break;
                                }
                            } else if (status.equals("1")) {
                                switch (room_type) {
                                    case 1:
                                        holder.iv_status.setImageResource(R.drawable.qita_going);
                                        break;
                                    case 2:
                                        holder.iv_status.setImageResource(R.drawable.peidian_going);
                                        break;
                                    case 3:
                                        holder.iv_status.setImageResource(R.drawable.dianti_going);
                                        break;
                                    case 4:
                                        holder.iv_status.setImageResource(R.drawable.louti_going);
                                        break;
                                    case 5:
                                        holder.iv_status.setImageResource(R.drawable.zoulang_going);
                                        break;
                                    case 6:
                                        holder.iv_status.setImageResource(R.drawable.dixiashi_going);
                                        break;
                                    case 7:
                                        holder.iv_status.setImageResource(R.drawable.jinweishi_going);
                                        break;
                                    case 8:
                                        holder.iv_status.setImageResource(R.drawable.guandaojin_going);
                                        break;
                                    case 9:
                                        holder.iv_status.setImageResource(R.drawable.guodao_going);
                                        break;
                                    case 10:
                                        holder.iv_status.setImageResource(R.drawable.lajijin_going);
                                        break;
                                    case 11:
                                        holder.iv_status.setImageResource(R.drawable.shebeishi_going);
                                        break;
                                    case 12:
                                        holder.iv_status.setImageResource(R.drawable.qita_going);
                                        break;
                                }
                            } else if (status.equals("2")) {
                                switch (room_type) {
                                    case 1:
                                        holder.iv_status.setImageResource(R.drawable.qita_end);
                                        break;
                                    case 2:
                                        holder.iv_status.setImageResource(R.drawable.peidian_end);
                                        break;
                                    case 3:
                                        holder.iv_status.setImageResource(R.drawable.dianti_end);
                                        break;
                                    case 4:
                                        holder.iv_status.setImageResource(R.drawable.louti_end);
                                        break;
                                    case 5:
                                        holder.iv_status.setImageResource(R.drawable.zoulang_end);
                                        break;
                                    case 6:
                                        holder.iv_status.setImageResource(R.drawable.dixiashi_end);
                                        break;
                                    case 7:
                                        holder.iv_status.setImageResource(R.drawable.jinweishi_end);
                                        break;
                                    case 8:
                                        holder.iv_status.setImageResource(R.drawable.guandaojin_end);
                                        break;
                                    case 9:
                                        holder.iv_status.setImageResource(R.drawable.guodao_end);
                                        break;
                                    case 10:
                                        holder.iv_status.setImageResource(R.drawable.lajijin_end);
                                        break;
                                    case 11:
                                        holder.iv_status.setImageResource(R.drawable.shebeishi_end);
                                        break;
                                    case 12:
                                        holder.iv_status.setImageResource(R.drawable.qita_end);
                                        break;
                                }
                            }
                        }
                        holder.iv_status.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_room_num.setText(list.get(position).room_code);// 不规则房号
                        holder.iv_status.setVisibility(View.INVISIBLE);
                    }
                }
                return convertView;
            }
        }
    }

    /**
     * Counts the checked rooms on one floor; HouseAdapter compares the result with that floor's
     * room count to choose the toggle state. For example, 3 checked out of 5 gives 3 < 5, so the
     * toggle shows 本层全选.
     */
    private int getCengNum(int position) {
        int selectednum = 0;
        for (int j = 0; j < individualRooms.get(position).rooms.size(); j++) {
            if (individualRooms.get(position).rooms.get(j).is_checked) {
                selectednum += 1;
            }
        }
        return selectednum;
    }


    // startActivityForResult 请求码
    private final int TO_IMAGE = 1;
    /**
     * Request codes for startActivityForResult: TO_IMAGE is used by the garage layout tile, and
     * TO_UNIT_IMAGE by the 布局图 menu entry and the list-mode layout tile.
     */
    private final int TO_UNIT_IMAGE = 2;


}
