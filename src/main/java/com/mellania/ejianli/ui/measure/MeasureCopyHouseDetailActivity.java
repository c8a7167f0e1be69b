/*
 * Shows one building unit's floors and rooms so the user can pick target rooms and copy a
 * measurement drawing onto them. onCreate reads the intent extras, binds views and listeners,
 * reads the stored token, and then sends a GET for the unit's floors. The response fills the
 * shared individualRooms list. HouseAdapter draws that list as one row per floor, and each row
 * holds a grid of rooms plus a trailing floor-layout cell. Tapping a room toggles is_checked on
 * that Room object; the confirm button reads the same flags through isLegal and copy, which POSTs
 * the drawing id with the checked room ids and returns RESULT_OK on success.
 */
package com.mellania.ejianli.ui.measure;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualRooms;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.fhys.HouseAcceptancePreTasksActivity;
import com.mellania.ejianli.ui.house.UnitLayoutActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.NoScrollGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实测实量户详情
 */
public class MeasureCopyHouseDetailActivity extends BaseActivity {
    /**
     * Hidden in initData, because the title bar already shows unit_name.
     */
    private TextView tv_project_name;
    /**
     * The three progress labels get text such as "已完成45%", built from the fractions in the rooms
     * response.
     */
    private TextView tv_completed_house_progress;
    private TextView tv_ongoing_house_progress;
    private TextView tv_no_strat_house_progress;
    /**
     * Floor list with one row per floor, fed by houseAdapter and made visible once rooms arrive.
     */
    private ListView lv_unit_house_progress;
    /**
     * Floors returned by getData, shared by both adapters, isLegal and copy; the is_checked flags
     * on its Room objects are the whole selection. The list object itself is never replaced:
     * getData appends to it, so the adapter created in bindViews keeps seeing the same data.
     */
    private List<GetIndividualRooms.Floor> individualRooms = new ArrayList<>();
    private HouseAdapter houseAdapter;
    /**
     * Single grid that getData hides when rooms load; its click handler reads the floor at
     * car_position.
     */
    private GridView gv_unit_house_progress;
    private LinearLayout ll_area;
    private ImageView iv_icon;
    /**
     * Hidden together with the single grid once rooms load.
     */
    private LinearLayout ll_car_head;
    /**
     * Unit id from the intent, appended to the rooms URL in getData.
     */
    private String unit_id;
    private String unit_name;
    /**
     * Read from preferences in initData and sent as the Authorization header by getData; copy
     * reads the preference again on its own.
     */
    private String token;
    /**
     * Joined with unit_name as "project-unit" for the name extra of the layout screen, and sent
     * alone as the name of the pre-task screen.
     */
    private String project_name;
    // 当前汽车位上标的position
    private int car_position = 0;
    /**
     * Passed unchanged as the isProjectManager extra to both the layout and the pre-task screens,
     * and checked in the row grid's long-press handler.
     */
    private boolean isProjectManager;
    private GvUnitFloorAdapter gvUnitFloorAdapter;
    /**
     * Read from preferences in initData with "" as the default and passed on to the pre-task
     * screen.
     */
    private String project_group_id;
    //实测实量图id
    private String actual_measure_drawing_id;
    //房屋交付单元id
    private String house_delivery_room_id;
    /**
     * Closes the screen without copying anything.
     */
    private Button bt_not_copy;
    /**
     * Starts the copy, but only once isLegal finds at least one checked room.
     */
    private Button bt_conform_copy;

    /**
     * The order of these calls matters. fetchIntent supplies unit_id and unit_name, bindViews must
     * run before initData touches tv_project_name, and initData must store token before getData
     * sends it. getData's callbacks also use houseAdapter, which is created in bindViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.measure_copy_hourse_details);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    /**
     * Reads the five string extras; any extra that is absent stays null. house_delivery_room_id
     * identifies the source room, which the row grid refuses to select.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        unit_id = intent.getStringExtra("unit_id");
        unit_name = intent.getStringExtra("unit_name");
        project_name = intent.getStringExtra("project_name");
        actual_measure_drawing_id = intent.getStringExtra("actual_measure_drawing_id");
        house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
    }

    /**
     * Repeats the same GET with the current unit_id and token after the base screen's reload
     * action, for example from the no-network state.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * 查看选择户是否合法（防止潜规则,直接拷贝所有户）
     *
     * @return 是否有选中的户
     */
    private boolean isLegal() {
        // Scans floor by floor and returns true at the first Room whose is_checked is set. A null
        // list, an empty list, or floors whose rooms are null all give false. Example: floors
        // [[a,b],[c]] with only c checked return true after three rooms have been looked at.
        if (individualRooms != null) {
            for (GetIndividualRooms.Floor floor : individualRooms) {
                if (floor.rooms != null) {
                    for (GetIndividualRooms.Floor.Room room : floor.rooms) {
                        if (room.is_checked) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sends every checked room in one request and shows a progress dialog until the reply comes
     * back. It relies on isLegal having passed, so the id list is expected to be non-empty.
     */
    private void copy() {
        // 用于存放选中户ids的集合
        List<String> house_delivery_room_ids = new ArrayList<>();
        // Ids are collected in floor order, then in room order within each floor, which is the
        // order in which they are sent.
        if (individualRooms != null) {
            for (GetIndividualRooms.Floor floor : individualRooms) {
                if (floor.rooms != null) {
                    for (GetIndividualRooms.Floor.Room room : floor.rooms) {
                        if (room.is_checked) {
                            house_delivery_room_ids.add(room.house_delivery_room_id);
                        }
                    }
                }
            }
        }
        // The token is read again from preferences, with null as the default, instead of using the
        // field set in initData.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
        dialog.show();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Request body shape: {"actual_measure_drawing_id": id, "house_delivery_room_ids": [id,
        // ...]}, serialized by Gson.
        Map<String, Object> hasMap = new HashMap<String, Object>();
        hasMap.put("actual_measure_drawing_id", actual_measure_drawing_id);
        hasMap.put("house_delivery_room_ids", house_delivery_room_ids);
        Gson gson = new Gson();
        try {
            // StringEntity is built with an explicit "UTF-8" charset; the catch only covers an
            // unsupported charset name, in which case no body is set.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.copyDrawing, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A network failure only dismisses the dialog and shows a toast; the selection
                // stays, so the user can press confirm again.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // The dialog is dismissed before parsing, so it also closes on the
                    // JSONException path.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // getString returns the errcode as text whether the JSON holds a number or a
                    // string, and parseInt turns "200" into 200 for the comparison.
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    if (Integer.parseInt(str) == 200) {
                        ToastUtils.shortgmsg(context, "拷贝成功");
                        // RESULT_OK tells the screen that started this one for a result that the
                        // copy succeeded, before finish closes this screen.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Any other errcode shows the server's msg text and leaves the screen open
                        // with its selection intact.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.shortgmsg(context, "拷贝失败");
                }
            }
        });
    }

    private void getData() {
        // The URL is the rooms endpoint, then "/", then unit_id, so a unit id of 12 gives the
        // endpoint followed by "/12".
        String url = ConstantUtils.getIndividualRooms + "/" + unit_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // loadStart puts the base screen into its loading state; each callback path then ends in
        // loadNonet, loadSuccess or loadNoData.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On failure the screen shows the no-network state, whose reload action comes back
                // through onReloadClick.
                loadNonet();
                ToastUtils.shortgmsg(context, "没有网络，请重试");
                Log.i("getHouseDeliveryRoomsF", arg0.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("getHouseDeliveryRoomsS", arg0.result.toString());
                // loadSuccess is called before parsing, and a later branch can still switch the
                // screen to loadNoData.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    // When errcode is "200", msg holds the room payload itself as a JSON string,
                    // which JsonUtils then parses into GetIndividualRooms.
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        GetIndividualRooms getIndividualRooms = JsonUtils.ToGson(msg, GetIndividualRooms.class);
                        if (getIndividualRooms.going != null) {
                            // Each fraction becomes a whole percent by truncation: "0.456" gives
                            // 45.6, then 45, then "进行中45%". A label is left untouched when its
                            // field is null.
                            tv_ongoing_house_progress.setText("进行中" + (int) (Float.parseFloat(getIndividualRooms.going) * 100) + "%");
                        }
                        if (getIndividualRooms.not_start != null) {
                            tv_no_strat_house_progress.setText("未开始" + (int) (Float.parseFloat(getIndividualRooms.not_start) * 100) + "%");
                        }
                        if (getIndividualRooms.ending != null) {
                            tv_completed_house_progress.setText("已完成" + (int) (Float.parseFloat(getIndividualRooms.ending) * 100) + "%");
                        }
                        // Only a non-empty floor list counts as data; a null or empty list shows
                        // the no-data state.
                        if (getIndividualRooms.IndividualRooms != null && getIndividualRooms.IndividualRooms.size() > 0) {
                            loadSuccess();
                            // The new floors are appended rather than swapped in, which keeps the
                            // same list object the adapter holds.
                            individualRooms.addAll(getIndividualRooms.IndividualRooms);
                            houseAdapter.notifyDataSetChanged();
                            // Switches the screen from the single grid and its header to the
                            // per-floor list.
                            gv_unit_house_progress.setVisibility(View.GONE);
                            lv_unit_house_progress.setVisibility(View.VISIBLE);
                            ll_car_head.setVisibility(View.GONE);
                        } else {
                            loadNoData();
                        }
                    } else {
                        // Any errcode other than "200" is treated as no data, and msg is not
                        // shown.
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is also reported as no data.
                    loadNoData();
                }
            }
        });
    }

    private void initData() {
        //设置标题
        setBaseTitle(unit_name);
        // Must run before getData, which sends this token as the Authorization header.
        token = SpUtils.getInstance(context).get("token", null);
        tv_project_name.setVisibility(View.GONE);
        // Later put into the pre-task screen's intent; a missing preference becomes "".
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
    }


    /**
     * Wires three handlers: the single-grid click, which always reads the floor at car_position,
     * and the confirm and cancel buttons.
     */
    private void bindListener() {
        gv_unit_house_progress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the last room are the trailing layout cell, because the floor
                // adapters report rooms.size() + 1 items. A floor with 4 rooms therefore has its
                // layout cell at position 4.
                if (position >= individualRooms.get(car_position).rooms.size()) {//平面图
                    Intent intent = new Intent(context, UnitLayoutActivity.class);
                    intent.putExtra("name", project_name + "-" + unit_name);
                    intent.putExtra("img", individualRooms.get(car_position).img);
                    intent.putExtra("house_delivery_floor_id", individualRooms.get(car_position).house_delivery_floor_id);
                    // The floor index is sent as a string, for example "0", not as an int.
                    intent.putExtra("position", "" + car_position);
                    //是否具备编辑权限
                    intent.putExtra("isProjectManager", isProjectManager);
                    // TO_IMAGE marks this launch so its result can be told apart from layout
                    // screens opened from a floor row.
                    startActivityForResult(intent, TO_IMAGE);
                } else if (position < individualRooms.get(car_position).rooms.size()) {
                    Intent preTask = new Intent(context, HouseAcceptancePreTasksActivity.class);
                    preTask.putExtra("applied_to", "3");//户验收的传3
                    preTask.putExtra("level", "1");
                    preTask.putExtra("project_group_id", project_group_id);
                    preTask.putExtra("name", project_name);
                    preTask.putExtra("house_delivery_room_id", individualRooms.get(car_position).rooms.get(position).house_delivery_room_id);
                    preTask.putExtra("isProjectManager", isProjectManager);
                    preTask.putExtra("status", individualRooms.get(car_position).rooms.get(position).ia_room_status);
                    preTask.putExtra("room_comment", individualRooms.get(car_position).rooms.get(position).room_comment);
                    preTask.putExtra("room_name", individualRooms.get(car_position).rooms.get(position).room_code);
                    startActivity(preTask);
                }
            }
        });
        bt_conform_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止全部选中的潜规则
                if (isLegal()) {
                    copy();
                } else {
                    ToastUtils.shortgmsg(context, "当前没有选中的户,不能拷贝");
                }
            }
        });
        bt_not_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Creates houseAdapter over individualRooms and attaches it to the floor list, then adds a
     * house_floor_head header row above the floors.
     */
    @SuppressWarnings("deprecation")
    private void bindViews() {
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_completed_house_progress = (TextView) findViewById(R.id.tv_completed_house_progress);
        tv_ongoing_house_progress = (TextView) findViewById(R.id.tv_ongoing_house_progress);
        tv_no_strat_house_progress = (TextView) findViewById(R.id.tv_no_strat_house_progress);
        lv_unit_house_progress = (ListView) findViewById(R.id.lv_unit_house_progress);
        houseAdapter = new HouseAdapter();
        lv_unit_house_progress.setAdapter(houseAdapter);
        View headview = View.inflate(context, R.layout.house_floor_head, null);
        lv_unit_house_progress.addHeaderView(headview);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        gv_unit_house_progress = (GridView) findViewById(R.id.gv_unit_house_progress);
        ll_car_head = (LinearLayout) findViewById(R.id.ll_car_head);
        bt_not_copy = (Button) findViewById(R.id.bt_not_copy);
        bt_conform_copy = (Button) findViewById(R.id.bt_conform_copy);
    }

    /**
     * One row per floor of individualRooms. Each row is a NoScrollGridView filled by a new nested
     * GvUnitFloorAdapter built over that floor's rooms.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private class HouseAdapter extends BaseAdapter {

        @SuppressWarnings("rawtypes")
        @Override
        public int getCount() {
            // The count follows the shared list, so the notifyDataSetChanged call after addAll
            // makes the new floors appear.
            return individualRooms.size();
        }

        @Override
        public Object getItem(int position) {
            return individualRooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so nothing can tell rows apart by item id.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The row view and its holder are reused when convertView is given; only a new row
            // inflates item_unit_floor.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_floor, null);
                holder.gv_unit_floor = (NoScrollGridView) convertView.findViewById(R.id.gv_unit_floor);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A new adapter is built on every getView call over the floor's own rooms list, so the
            // grid draws exactly the is_checked flags stored in that list. The final reference
            // lets the click listener refresh this grid only.
            final GvUnitFloorAdapter roomGvUnitFloorAdapter = new GvUnitFloorAdapter(individualRooms.get(position).rooms,
                    individualRooms.get(position).img, position);
            holder.gv_unit_floor.setAdapter(roomGvUnitFloorAdapter);

            // Columns equal the screen width divided by 75dp converted to pixels, using integer
            // division. For example, a 1080px screen where 75dp is 225px gives 4 columns.
            int width = Util.getScreenWidth(context);
            int num = width / Util.dip2px(context, 75);
            holder.gv_unit_floor.setNumColumns(num);
            // The listeners are set again on every bind and capture this row's floor index as
            // position.
            holder.gv_unit_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int childposition, long id) {
                    // Same layout-cell rule as the single grid, but it uses this row's floor and
                    // TO_UNIT_IMAGE.
                    if (childposition >= individualRooms.get(position).rooms.size()) {//平面图
                        Intent intent = new Intent(context, UnitLayoutActivity.class);
                        intent.putExtra("name", project_name + "-" + unit_name);
                        intent.putExtra("img", individualRooms.get(position).img);
                        intent.putExtra("house_delivery_floor_id", individualRooms.get(position).house_delivery_floor_id);
                        intent.putExtra("position", "" + position);
                        //是否具备编辑权限
                        intent.putExtra("isProjectManager", isProjectManager);
                        startActivityForResult(intent, TO_UNIT_IMAGE);
                    } else if (childposition < individualRooms.get(position).rooms.size()) {//点击了户
                        //选中当前户不能操作
                        if (house_delivery_room_id.equals(individualRooms.get(position).rooms.get(childposition).house_delivery_room_id)) {
                            // The source room from the intent is matched by id and cannot be
                            // toggled, so it never ends up in the list that copy sends.
                            ToastUtils.shortgmsg(context, "当前户不能选中");
                        } else {
                            // Flips the flag on the shared Room object, the same one isLegal and
                            // copy read; refreshing only this floor's adapter redraws its
                            // checkmark.
                            individualRooms.get(position).rooms.get(childposition).is_checked = !individualRooms.get(position).rooms.get(childposition).is_checked;
                            roomGvUnitFloorAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            //设置为可拷贝时长按事件无效
            holder.gv_unit_floor.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int childposition, long id) {
                    if (isProjectManager && childposition < individualRooms.get(position).rooms.size()) {
                    }
                    // Returning true consumes the long press, so a plain click does not also fire
                    // for it.
                    return true;
                }
            });
            return convertView;

        }

        /* 楼层户适配 */
        @SuppressWarnings({"unchecked", "rawtypes"})
        class GvUnitFloorAdapter extends BaseAdapter {

            // Cells for one floor: its rooms first, then one trailing layout cell. groupPosition
            // keeps the floor index this adapter was built for.
            private List<GetIndividualRooms.Floor.Room> list;
            private String img;
            private int groupPosition;


            public GvUnitFloorAdapter(List<GetIndividualRooms.Floor.Room> list, String img, int groupPosition) {
                this.list = list;
                this.img = img;
                this.groupPosition = groupPosition;

            }

            @Override
            public int getCount() {
                // Adds one cell after the rooms for the floor layout, so a floor with 3 rooms
                // gives 4 cells.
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
            public View getView(int position, View convertView, ViewGroup parent) {
                GvViewHolder holder;
                if (convertView == null) {
                    holder = new GvViewHolder();
                    // This cell layout includes the checkmark views that show the copy selection.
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
                // Looks up the checkmark view directly from the cell view; it is the same view
                // that holder.iv_checked points to.
                final ImageView iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
                // The last cell hides the room number and shows whether the floor has a layout
                // image, depending on whether img is non-null and non-empty.
                if (position == list.size()) {
                    holder.tv_room_num.setVisibility(View.GONE);
                    holder.iv_status.setVisibility(View.VISIBLE);
                    if (img != null && !img.equals("")) {
                        holder.iv_status.setImageResource(R.drawable.have_layout);
                    } else {
                        holder.iv_status.setImageResource(R.drawable.have_no_layout);
                    }
                } else {
                    //设置选中效果
                    if (list.get(position).is_checked) {
                        // Checked rooms show a selected, visible mark; unchecked rooms use
                        // INVISIBLE, which keeps the mark's space so the cell size does not
                        // change.
                        iv_checked.setSelected(true);
                        iv_checked.setVisibility(View.VISIBLE);
                    } else {
                        iv_checked.setSelected(false);
                        iv_checked.setVisibility(View.INVISIBLE);
                    }
                    holder.tv_room_num.setVisibility(View.VISIBLE);
                    // room_code is trimmed only for the blank test, and the text shown is the
                    // untrimmed value. room_code and room_type must be non-null, and room_type
                    // must parse as an integer or parseInt throws.
                    String room_code = list.get(position).room_code.trim();
                    String status = list.get(position).ia_room_status;
                    int room_type = Integer.parseInt(list.get(position).room_type);
                    // 未开始,进行中,已完成对应背景
                    if (room_code.equals("")) {

                        // A blank code still sets its raw text, and the status icon is hidden but
                        // keeps its space.
                        holder.tv_room_num.setText(list.get(position).room_code);
                        holder.iv_status.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tv_room_num.setText((list.get(position).room_code));
                        // The icon is chosen first by status and then by type: statuses "0", "1"
                        // and "2" each select a set of icons for types 1 to 12, and types 1 and 12
                        // share an icon in every set. Any other status or type leaves the image
                        // unchanged.
                        if (status.equals("0")) {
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
                            // Status "1" picks the _going variants for the same twelve types.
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
                            // Status "2" picks the _end variants for the same twelve types.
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
                        // The icon becomes visible for every non-blank code, whichever status
                        // branch ran.
                        holder.iv_status.setVisibility(View.VISIBLE);

                    }
                }

                return convertView;
            }

        }

    }

    /**
     * Holds the per-floor grid so a reused list row does not need another findViewById.
     */
    static class ViewHolder {
        public NoScrollGridView gv_unit_floor;
    }

    /**
     * Views of one room or layout cell, stored on the cell view as its tag and fetched again when
     * the cell is reused.
     */
    class GvViewHolder {
        public ImageView iv_status;
        public TextView tv_room_num;
        public ImageView iv_stairs;
        public RelativeLayout rl_checked;
        public ImageView iv_checked;
    }

    /* 楼层户适配 */
    @SuppressWarnings({"rawtypes", "unchecked"})
    class GvUnitFloorAdapter extends BaseAdapter {

        // Top-level variant of the floor-cell adapter. It uses the same cell rules as the nested
        // one, but with the item_unit_room_gv layout and no checkmark.
        private List<GetIndividualRooms.Floor.Room> list;
        private String img;


        public GvUnitFloorAdapter(List<GetIndividualRooms.Floor.Room> list, String img) {
            this.list = list;
            this.img = img;

        }

        @Override
        public int getCount() {
            // Adds the same trailing layout cell: rooms.size() + 1 cells.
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

            // The layout cell is chosen by img, exactly as in the nested adapter.
            if (position == list.size()) {
                holder.tv_room_num.setVisibility(View.GONE);
                holder.iv_status.setVisibility(View.VISIBLE);
                if (img != null && !img.equals("")) {
                    holder.iv_status.setImageResource(R.drawable.have_layout);
                } else {
                    holder.iv_status.setImageResource(R.drawable.have_no_layout);
                }
            } else {
                holder.tv_room_num.setVisibility(View.VISIBLE);
                // Same requirements here: room_code and room_type must be non-null, and room_type
                // must parse as an integer.
                String room_code = list.get(position).room_code.trim();
                String status = list.get(position).ia_room_status;
                int room_type = Integer.parseInt(list.get(position).room_type);
                // 未开始,进行中,已完成对应背景
                if (room_code.equals("")) {

                    holder.tv_room_num.setText(list.get(position).room_code);
                    holder.iv_status.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_room_num.setText((list.get(position).room_code));
                    // Same status and type icon table as the nested adapter; an unknown status or
                    // type leaves the image unchanged.
                    if (status.equals("0")) {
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
                    // Shown for every non-blank code, as in the nested adapter.
                    holder.iv_status.setVisibility(View.VISIBLE);
                }

            }

            return convertView;
        }

    }


    /**
     * Request code for the layout screen opened from the single grid.
     */
    private final int TO_IMAGE = 1;
    /**
     * Request code for the layout screen opened from a floor row's grid.
     */
    private final int TO_UNIT_IMAGE = 2;
}
