/*
 * Shows the delivery progress of one building unit: it loads the unit's floors and rooms from the
 * server and shows the ongoing, not-started and completed percentages. By default each floor is a
 * row in a list, holding a grid of room cells plus one extra layout cell at the end. When the
 * caller passes type "3", a row of floor tabs sits above a single grid instead. Tapping a room
 * opens PreTasksActivity, and tapping the extra cell opens UnitLayoutActivity for that floor's
 * layout image. In list mode, managers can long-press a room to rename, blank or remove it on the
 * server, and the code then patches houseDeliveryRooms locally instead of reloading. The
 * houseDeliveryRooms list filled by getData is the shared state that every adapter, click handler
 * and server callback indexes into.
 */
package com.mellania.ejianli.ui.house;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.RoomsInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.NoScrollGridView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseDetailActivity extends BaseActivity {

    private String project_id;
    private String unit_id;
    private String unit_name;
    private String project_name;
    private String token;
    private TextView tv_project_name;
    private TextView tv_completed_house_progress;
    private TextView tv_ongoing_house_progress;
    private TextView tv_no_strat_house_progress;
    private ListView lv_unit_house_progress;
    private HouseAdapter houseAdapter;
    private List<String> data = new ArrayList<>();
    private String project_group_id;
    /**
     * Floors of this unit in server order, each holding its rooms and optional layout image.
     * Filled by getData; both adapters, the tabs and the delete/rename callbacks index into it by
     * floor position.
     */
    private List<RoomsInfo.HouseDeliveryRoomsEntity> houseDeliveryRooms = new ArrayList<>();
    private String isManager;
    private LinearLayout ll_rooms_house;
    private String img;
    /**
     * Request code for a floor layout screen; the result carries back the floor index and its new
     * image. HouseAdapter uses the literal 0x02, which equals this value, so both paths land in
     * the same branch of onActivityResult.
     */
    private int TO_IMAGE = 0x02;
    /**
     * Floor index string handed in by the caller; when non-null, a unit image returned from the
     * layout screen is passed back to the caller under this position.
     */
    private String position;
    /**
     * Request code for the whole-unit layout screen opened from the title bar's right button.
     */
    private int TO_UNIT_IMAGE = 0x01;
    private LinearLayout ll_car_head;
    private LinearLayout ll_area;
    private GridView gv_unit_house_progress;
    private GvUnitFloorAdapter gvUnitFloorAdapter;
    /**
     * Index into houseDeliveryRooms of the floor tab currently shown in type "3" mode; starts at 0
     * to match the first tab, which getData also shows first.
     */
    private int car_position = 0;
    /**
     * "3" switches the screen to floor tabs over one grid and to the car_status icons; any other
     * value uses the list of floor rows.
     */
    private String type;
    /**
     * Kept as a field so the rename request's success callback can close the popup that started
     * it.
     */
    private PopupWindow pw_rename;


    /**
     * The order matters: fetchIntent must fill isManager, project_name and type before initData
     * and getData read them, and bindViews must create the views before bindListener and initData
     * touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_house_detail);
        //获取意图,bindView,bindListener,
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    /**
     * Wires the single grid used in type "3" mode; car_position picks which floor's rooms the
     * tapped position refers to.
     */
    private void bindListener() {
        gv_unit_house_progress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // GvUnitFloorAdapter adds one cell after the rooms, so a position equal to the
                // room count is the layout cell. For example, with 4 rooms, positions 0–3 are
                // rooms and position 4 opens the layout screen.
                if (position >= houseDeliveryRooms.get(car_position).getRooms().size()) {
                    Intent intent = new Intent(HouseDetailActivity.this, UnitLayoutActivity.class);
                    intent.putExtra("name", project_name + "-" + unit_name);
                    intent.putExtra("img", houseDeliveryRooms.get(car_position).getImg());
                    //传递楼层id
                    intent.putExtra("house_delivery_floor_id", houseDeliveryRooms.get(car_position).getHouse_delivery_floor_id());
                    // The floor index travels as a string and comes back in the result, so
                    // onActivityResult knows which floor's image to replace.
                    intent.putExtra("position", "" + car_position);
                    if (isManager != null) {
                        intent.putExtra("isManager", isManager);
                    }
                    startActivityForResult(intent, TO_IMAGE);
                } else {

                    // Only real room cells reach here; the room's id, status, comment and code are
                    // read from the currently selected floor at click time.
                    if (position < houseDeliveryRooms.get(car_position).getRooms().size()) {

                        //传递生成Task的needed Param
                        Intent pre = new Intent(HouseDetailActivity.this, PreTasksActivity.class);
                        pre.putExtra("applied_to", "3");
                        pre.putExtra("level", "1");
                        pre.putExtra("project_group_id", project_group_id);
                        pre.putExtra("name", project_name);
                        pre.putExtra("house_delivery_room_id", houseDeliveryRooms.get(car_position).getRooms().get(position).getHouse_delivery_room_id());
                        //传递是否manager的标记
                        if (isManager != null) {
                            pre.putExtra("isManager", isManager);
                        }
                        pre.putExtra("status", houseDeliveryRooms.get(car_position).getRooms().get(position).getStatus());
                        pre.putExtra("room_comment", houseDeliveryRooms.get(car_position).getRooms().get(position).getRoom_comment());
                        pre.putExtra("room_name", houseDeliveryRooms.get(car_position).getRooms().get(position).getRoom_code());
                        startActivity(pre);
                    }
                }

            }
        });
    }

    /**
     * Handles both layout screens. A unit image is stored and forwarded to this screen's caller,
     * while a floor image is written into its floor and the display is refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_UNIT_IMAGE && resultCode == RESULT_OK) {
            Log.i("返回数据", "-1");
            img = data.getStringExtra("img");
            // Only when this screen was opened with a position does it hand the image back;
            // setResult uses this screen's own launching Intent as the carrier.
            if ( position !=null){

                Intent intent = getIntent();
                Log.i("Houseimg", img);
                setResult(RESULT_OK, intent);
                intent.putExtra("position",position);
                intent.putExtra("img", img);

            }

        } else if (requestCode == TO_IMAGE && resultCode == RESULT_OK) {
            String imgs = data.getStringExtra("img");
            String position = data.getStringExtra("position");
            // Without a floor index, the returned image cannot be matched to a floor, so it is
            // dropped.
            if (position==null){
                return;
            }
            houseDeliveryRooms.get(Integer.parseInt(position)).setImg(imgs);
            // GvUnitFloorAdapter captures img at construction, so the tab grid needs a new adapter
            // to switch the layout cell's icon. HouseAdapter builds fresh inner adapters in
            // getView, so a plain notify is enough there.
            if (type.equals("3")){
                gvUnitFloorAdapter = new GvUnitFloorAdapter(houseDeliveryRooms.get(Integer.parseInt(position)).getRooms(), houseDeliveryRooms.get(Integer.parseInt(position)).getImg());
                gv_unit_house_progress.setAdapter(gvUnitFloorAdapter);
            }else {
                houseAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Sets the title and project name, and shows the "布局图" right button only for isManager "1",
     * which leads to onRight1Click.
     */
    private void initData() {
        setBaseTitle("单元详情");
        tv_project_name.setText(project_name);


        if (!isManager.equals("0")) {
            if (isManager.equals("1")) {
                setRight1Text("布局图");
            }

        }


    }

    /**
     * Reads the login token from SpUtils and the unit, project and display values passed by the
     * launching screen; every later request and intent depends on these.
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        unit_id = intent.getStringExtra("house_delivery_unit_id");
        project_id = intent.getStringExtra("project_id");
        project_name = intent.getStringExtra("project_name");
        unit_name = intent.getStringExtra("unit_name");
        project_group_id = intent.getStringExtra("project_group_id");
        isManager = intent.getStringExtra("isManager");
        img = intent.getStringExtra("img");
        position = intent.getStringExtra("position");
        type = intent.getStringExtra("type");



    }

    /**
     * Loads the unit's floors with a GET to getHouseDeliveryRooms followed by "/" and unit_id,
     * sending the stored token as the Authorization header.
     */
    private void getData() {
        String url = ConstantUtils.getHouseDeliveryRooms + "/" + unit_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                ToastUtils.shortgmsg(context, "没有网络，请重试");
                Log.i("getHouseDeliveryRoomsF", error.toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The body is a JSON object whose errcode must be "200". Its msg field is itself a
                // JSON string, which JsonUtils turns into RoomsInfo.
                Log.i("getHouseDeliveryRoomsS", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String code = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (code.equals("200")) {

                        RoomsInfo info = JsonUtils.ToGson(msg, RoomsInfo.class);
                        if (info.getGoing() != null) {
                            // Each ratio is scaled by 100 and truncated by the int cast. For
                            // example, a going value of "0.375" gives 37.5, which shows as
                            // "进行中37%". A null ratio leaves that label untouched.
                            tv_ongoing_house_progress.setText("进行中" + (int) (Float.parseFloat(info.getGoing()) * 100) + "%");
                        }
                        if (info.getNot_start() != null) {
                            tv_no_strat_house_progress.setText("未开始" + (int) (Float.parseFloat(info.getNot_start()) * 100) + "%");
                        }
                        if (info.getEnding() != null) {
                            tv_completed_house_progress.setText("已完成" + (int) (Float.parseFloat(info.getEnding()) * 100) + "%");
                        }


                        // An empty or absent floor list is shown as the no-data state rather than
                        // as an empty grid.
                        if (info.getHouseDeliveryRooms() != null && info.getHouseDeliveryRooms().size() > 0) {
                            loadSuccess();
                            // The floors are appended, not replaced, and the shown code calls
                            // getData only once from onCreate.
                            houseDeliveryRooms.addAll(info.getHouseDeliveryRooms());
                            if (type.equals("3")){
                                // Tabs are built from houseDeliveryRooms, and the grid starts on
                                // floor 0, matching car_position's initial value and the red first
                                // tab.
                                addHeadViewCar();

                                gvUnitFloorAdapter = new GvUnitFloorAdapter(info.getHouseDeliveryRooms().get(0).getRooms(), info.getHouseDeliveryRooms().get(0).getImg());
                                gv_unit_house_progress.setAdapter(gvUnitFloorAdapter);
                                gv_unit_house_progress.setVisibility(View.VISIBLE);
                                lv_unit_house_progress.setVisibility(View.GONE);
                                ll_car_head.setVisibility(View.VISIBLE);

                            }else {
                                // HouseAdapter reads houseDeliveryRooms directly, so a notify is
                                // enough to draw the newly added floors.
                                houseAdapter.notifyDataSetChanged();
                                gv_unit_house_progress.setVisibility(View.GONE);
                                lv_unit_house_progress.setVisibility(View.VISIBLE);
                                ll_car_head.setVisibility(View.GONE);
                            }


                        } else {

                            loadNoData();
                        }


                    } else {
                        // A non-200 errcode and an unparsable body both end in the no-data state,
                        // with no retry.
                        loadNoData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }

    /**
     * Builds one tab per floor in ll_area. Clearing first keeps child index i equal to floor index
     * i, which the click handler relies on when it recolours the children by floor index.
     */
    protected void addHeadViewCar() {
        ll_area.removeAllViews();
        for (int i=0;i<houseDeliveryRooms.size();i++) {
            final int index = i;

            final TextView tv = new TextView(context);
            tv.setText(houseDeliveryRooms.get(i).getFloor_name() + "/");
            // The first tab starts red because the grid initially shows floor 0. It is not marked
            // selected, so tapping it again still rebuilds the grid.
            if (i == 0) {
                tv.setTextColor(getResources().getColor(R.color.font_red));

            } else {
                tv.setTextColor(getResources().getColor(R.color.font_blue));

            }
            tv.setTextSize(16);
            // Each tab is 70 dp by 60 dp via Util.dip2px, with its label drawn at the bottom.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 70), Util.dip2px(context, 60));
            tv.setGravity(Gravity.BOTTOM);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // car_position is updated even when the tab is already selected, so the main
                    // grid's click handler always reads the floor whose tab was tapped last.
                    car_position=index;
                    // For an unselected tab, every tab is first reset to blue and unselected, and
                    // only then is this tab marked red. This keeps exactly one highlighted tab.
                    if (!tv.isSelected()) {
                        for (int i = 0; i < houseDeliveryRooms.size(); i++) {
                            ((TextView) ll_area.getChildAt(i)).setTextColor(getResources().getColor(R.color.font_blue));
                            ll_area.getChildAt(i).setSelected(false);
                        }
                        tv.setSelected(true);
                        tv.setTextColor(getResources().getColor(R.color.font_red));
                        // A new adapter is needed because GvUnitFloorAdapter holds the room list
                        // and image passed to its constructor.
                        gvUnitFloorAdapter = new GvUnitFloorAdapter(houseDeliveryRooms.get(index).getRooms(), houseDeliveryRooms.get(index).getImg());
                        gv_unit_house_progress.setAdapter(gvUnitFloorAdapter);
                    }

                }
            });
            ll_area.addView(tv,params);



        }

    }

    /**
     * Both the list and the grid exist in the layout; getData decides which one is visible based
     * on type.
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

        // The house_floor_head layout is added as the list's header.
        View headview = View.inflate(context, R.layout.house_floor_head, null);
        lv_unit_house_progress.addHeaderView(headview);

        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        gv_unit_house_progress = (GridView) findViewById(R.id.gv_unit_house_progress);
        ll_car_head = (LinearLayout) findViewById(R.id.ll_car_head);



    }

    /**
     * Opens the whole-unit layout screen. The result comes back under TO_UNIT_IMAGE together with
     * the unit image held in img.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(this, UnitLayoutActivity.class);
        intent.putExtra("name", project_name + "-" + unit_name);
        intent.putExtra("img", img);
        intent.putExtra("house_delivery_unit_id", unit_id);
        intent.putExtra("isManager", isManager);
        startActivityForResult(intent, TO_UNIT_IMAGE);
    }

    class ViewHolder {
        public TextView tv_ceng_count;
        public NoScrollGridView gv_unit_floor;
    }

    /**
     * One row per floor; each row embeds a NoScrollGridView of that floor's rooms plus its layout
     * cell.
     */
    class HouseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return houseDeliveryRooms.size();
        }

        @Override
        public Object getItem(int position) {
            return houseDeliveryRooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_floor, null);
                holder.gv_unit_floor = (NoScrollGridView) convertView.findViewById(R.id.gv_unit_floor);
                holder.tv_ceng_count = (TextView) convertView.findViewById(R.id.tv_ceng_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The floor count label is hidden in every row.
            holder.tv_ceng_count.setVisibility(View.GONE);
            // A fresh inner adapter on every bind makes recycled rows show the current floor's
            // rooms and image after any notifyDataSetChanged.
            GvUnitFloorAdapter gvUnitFloorAdapter = new GvUnitFloorAdapter(houseDeliveryRooms.get(position).getRooms(), houseDeliveryRooms.get(position).getImg());
            holder.gv_unit_floor.setAdapter(gvUnitFloorAdapter);
            // The column count is the screen width divided by Util.dip2px(context, 75). For
            // example, if that returns 225 on a 1080-pixel-wide screen, each row has 4 columns.
            int width = Util.getScreenWidth(context);
            int num = width / Util.dip2px(context, 75);
            holder.gv_unit_floor.setNumColumns(num);
            holder.gv_unit_floor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int childposition, long id) {

                    // The same split as the tab grid, with the row position as the floor index.
                    // This path also passes house_delivery_unit_id to the layout screen.
                    if (childposition >= houseDeliveryRooms.get(position).getRooms().size()) {
                        Intent intent = new Intent(HouseDetailActivity.this, UnitLayoutActivity.class);
                        intent.putExtra("name", project_name + "-" + unit_name);
                        intent.putExtra("img", houseDeliveryRooms.get(position).getImg());
                        //传递楼层id
                        intent.putExtra("house_delivery_floor_id", houseDeliveryRooms.get(position).getHouse_delivery_floor_id());
                        intent.putExtra("position", "" + position);
                        intent.putExtra("house_delivery_unit_id", unit_id);
                        if (isManager != null) {
                            intent.putExtra("isManager", isManager);
                        }
                        startActivityForResult(intent, 0x02);

                    } else {

                        if (childposition < houseDeliveryRooms.get(position).getRooms().size()) {

                            //传递生成Task的needed Param
                            Intent pre = new Intent(HouseDetailActivity.this, PreTasksActivity.class);
                            pre.putExtra("applied_to", "3");
                            pre.putExtra("level", "1");
                            pre.putExtra("project_group_id", project_group_id);
                            pre.putExtra("name", project_name);
                            pre.putExtra("house_delivery_room_id", houseDeliveryRooms.get(position).getRooms().get(childposition).getHouse_delivery_room_id());
                            //传递是否manager的标记
                            if (isManager != null) {
                                pre.putExtra("isManager", isManager);
                            }
                            pre.putExtra("status", houseDeliveryRooms.get(position).getRooms().get(childposition).getStatus());
                            pre.putExtra("room_comment", houseDeliveryRooms.get(position).getRooms().get(childposition).getRoom_comment());
                            pre.putExtra("room_name", houseDeliveryRooms.get(position).getRooms().get(childposition).getRoom_code());
                            startActivity(pre);
                        }

                    }
                }
            });

            // Room editing is offered only to isManager "1", and only on real room cells, not the
            // trailing layout cell.
            holder.gv_unit_floor.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int childposition, long id) {

                    if (isManager != null && isManager.equals("1")) {
                        if (childposition < houseDeliveryRooms.get(position).getRooms().size()) {
                            showChangeRoomsPW(position, childposition);
                        }
                    }
                    // Returning true consumes the long press, so the normal click handler does not
                    // also run for it.
                    return true;
                }
            });


            return convertView;
        }
    }

    /**
     * Adapter for one floor's grid. It shows every room in the list and then one extra cell whose
     * icon depends on whether the floor has a layout image.
     */
    class GvUnitFloorAdapter extends BaseAdapter {
        private List<RoomsInfo.HouseDeliveryRoomsEntity.RoomsEntity> list;
        private String img;

        public GvUnitFloorAdapter(List<RoomsInfo.HouseDeliveryRoomsEntity.RoomsEntity> roomsEntityList, String img) {
            this.list = roomsEntityList;
            this.img = img;
        }

        @Override
        public int getCount() {
            // The extra cell always sits at index list.size(), so an empty floor still shows a
            // single layout cell.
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

            // Grid cells are recycled, so each branch resets the visibility of both the label and
            // the icon instead of relying on their previous state.
            if (position == list.size()) {
                holder.tv_room_num.setVisibility(View.GONE);
                holder.iv_status.setVisibility(View.VISIBLE);
                // A null or empty image means no layout has been uploaded for the floor yet, so
                // the cengnolayout icon is shown.
                if (img != null && !img.equals("")) {
                    holder.iv_status.setImageResource(R.drawable.cenglayout);

                } else {
                    holder.iv_status.setImageResource(R.drawable.cengnolayout);
                }


            } else {
                holder.tv_room_num.setVisibility(View.VISIBLE);
                // The trimmed room_code decides whether the cell is a live room. A blank code is
                // what deleteRooms with isThoroughly "0" leaves behind.
                String room = list.get(position).getRoom_code().trim();
                String status = list.get(position).getStatus();
                if (!room.equals("")) {
                    holder.tv_room_num.setText(list.get(position).getRoom_code());
                    // Status "0", "1" and "2" each map to an icon; type "3" uses the car_status
                    // set, and every other type uses the not_start/status1/status2 set.
                    if (type.equals("3")) {
                        if (status.equals("0")) {
                            holder.iv_status.setImageResource(R.drawable.car_status0);

                        } else if (status.equals("1")) {
                            holder.iv_status.setImageResource(R.drawable.car_status1);

                        } else if (status.equals("2")) {
                            holder.iv_status.setImageResource(R.drawable.car_status2);

                        }

                    }else {
                        if (status.equals("0")) {
                            holder.iv_status.setImageResource(R.drawable.not_start);

                        } else if (status.equals("1")) {
                            holder.iv_status.setImageResource(R.drawable.status1);

                        } else if (status.equals("2")) {
                            holder.iv_status.setImageResource(R.drawable.status2);

                        }
                    }
                    holder.iv_status.setVisibility(View.VISIBLE);


                } else {
                    // A blanked room keeps its grid slot, with its icon made INVISIBLE rather than
                    // GONE so that the cell keeps its size.
                    holder.tv_room_num.setText(list.get(position).getRoom_code());
                    holder.iv_status.setVisibility(View.INVISIBLE);


                }

            }

            return convertView;
        }
    }

    class GvViewHolder {
        public TextView tv_room_num;
        public ImageView iv_stairs;
        public ImageView iv_status;
    }

    /**
     * Shows the manager menu for one room. Labels and listeners are added in matching order, so
     * the nth label runs the nth listener.
     */
    private void showChangeRoomsPW(final int groupposition, final int childposition) {
        List<String> list = new ArrayList<>();
        final List<View.OnClickListener> listenerList = new ArrayList<>();
        list.add("修改房间名");
        list.add("删除房间,但保留位置");
        list.add("彻底删除房间");
        View.OnClickListener onClickListener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenamePW(groupposition, childposition);
            }
        };
        View.OnClickListener onClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Option two blanks the name but keeps the slot (isThoroughly 0), while option
                // three removes the room entirely (isThoroughly 1). The room id is read from
                // houseDeliveryRooms at tap time.
                deleteRooms(0, groupposition, childposition, houseDeliveryRooms.get(groupposition).getRooms().get(childposition).getHouse_delivery_room_id());
            }
        };
        View.OnClickListener onClickListener3 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRooms(1, groupposition, childposition, houseDeliveryRooms.get(groupposition).getRooms().get(childposition).getHouse_delivery_room_id());
            }
        };


        listenerList.add(onClickListener1);
        listenerList.add(onClickListener2);
        listenerList.add(onClickListener3);
        // The menu is 80% of the screen width and is centred over ll_rooms_house.
        int width = (int) (Util.getScreenWidth(context) * 0.8);
        BasePopWindow pw = new BasePopWindow(context, list, null, listenerList, 2, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        pw.setBackgroudResouce(R.drawable.bg_add_construction_people);

        pw.showPWinParentCenter(ll_rooms_house);
        pw.setTextColor(getResources().getColor(R.color.font_blue));

        // The screen is dimmed while the menu is open and restored by the dismiss listener,
        // however the menu closes.
        Util.setScreenAlpha(this, 0.7f);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(HouseDetailActivity.this, 1.0f);
            }
        });
    }

    /**
     * Builds a popup with a text field for a new room name. It is stored in pw_rename so a
     * successful rename can close it.
     */
    private void showRenamePW(final int groupposition, final int childposition) {
        pw_rename = new PopupWindow(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        pw_rename.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_rename.setWidth((int) (screenWidth * 0.8));

        View view = View.inflate(context, R.layout.pw_custom_task, null);
        final EditText edt_add_custom_task = (EditText) view.findViewById(R.id.edt_add_custom_task);
        TextView tv_cancle_add_custom = (TextView) view.findViewById(R.id.tv_cancle_add_custom);
        TextView tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
        TextView tv_title_pw = (TextView) view.findViewById(R.id.tv_title_pw);

        tv_title_pw.setText("重新输入名称");

        Util.setScreenAlpha(this, 0.7f);
        pw_rename.setContentView(view);
        // The background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it, and the dismiss listener then restores the screen alpha.
        pw_rename.setBackgroundDrawable(new BitmapDrawable());
        pw_rename.setFocusable(true);
        pw_rename.setOutsideTouchable(true);
        //在布局的中心显示
        pw_rename.showAtLocation(ll_rooms_house, Gravity.CENTER, 0, 0);
        pw_rename.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(HouseDetailActivity.this, 1.0f);
            }
        });

        tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_rename.dismiss();
                Util.setScreenAlpha(HouseDetailActivity.this, 1.0f);
            }
        });

        tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name is rejected with a toast and the popup stays open. Any non-empty
                // text, including spaces, is sent as is.
                if (!edt_add_custom_task.getText().toString().isEmpty()) {
                    renameRoom(groupposition, childposition, houseDeliveryRooms.get(groupposition).getRooms().get(childposition).getHouse_delivery_room_id(), edt_add_custom_task.getText().toString());
                } else {
                    ToastUtils.shortgmsg(context, "任务名称不能为空");
                }
            }
        });

    }

    /**
     * Sends a POST to updateHouseDeliveryRoomName with a JSON body of project_id, roomName and
     * house_delivery_room_id, plus the Authorization token.
     */
    private void renameRoom(final int groupposition, final int childposition, String room_id, final String room_name) {
        String url = ConstantUtils.updateHouseDeliveryRoomName;
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> pmap = new HashMap<>();
        pmap.put("project_id", project_id);
        pmap.put("roomName", room_name);
        pmap.put("house_delivery_room_id", room_id);
        ObjectMapper mapper = new ObjectMapper();//转换器
        try {
            // Jackson serialises the map to JSON, which is sent as a UTF-8 body with JSON Accept
            // and Content-Type headers.
            String infoStrPost = mapper.writeValueAsString(pmap);
            params.setBodyEntity(new StringEntity(infoStrPost.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        final Dialog dialog = Util.createProgressDialog(context, "正在修改");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "修改失败,请检查网络");

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String code = json.getString("errcode");
                    // The progress dialog is closed before errcode is checked, so it disappears on
                    // success and on server-side failure alike.
                    dialog.dismiss();
                    if (code.equals("200")) {
                        ToastUtils.shortgmsg(context, "修改成功");
                        // The local room code is patched and the list redrawn, without a reload.
                        // The rename popup is closed only on success, so the user can retry after
                        // a failure.
                        houseDeliveryRooms.get(groupposition).getRooms().get(childposition).setRoom_code(room_name);
                        houseAdapter.notifyDataSetChanged();
                        pw_rename.dismiss();
                    } else {
                        ToastUtils.shortgmsg(context, "修改失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "修改失败");
                }

            }
        });
    }

    /**
     * Deletes a room on the server with a DELETE request carrying a JSON body. i is sent as
     * isThoroughly and also picks the local update afterwards.
     */
    private void deleteRooms(final int i, final int groupposition, final int childposition, String room_id) {


        String url = ConstantUtils.deleteHouseDeliveryRoom;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> pmap = new HashMap<>();
        pmap.put("project_id", project_id);
        // i becomes the string "0" or "1", the only two values showChangeRoomsPW passes.
        pmap.put("isThoroughly", i + "");
        pmap.put("house_delivery_room_id", room_id);
        ObjectMapper mapper = new ObjectMapper();//转换器
        try {
            String infoStrPost = mapper.writeValueAsString(pmap);
            params.setBodyEntity(new StringEntity(infoStrPost.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        final Dialog dialog = Util.createProgressDialog(context, "正在删除");

        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "删除失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String code = json.getString("errcode");
                    // The progress dialog is dismissed as soon as a response is parsed, before
                    // errcode decides between success and failure.
                    dialog.dismiss();
                    if (code.equals("200")) {
                        ToastUtils.shortgmsg(context, "删除成功");
                        // With i 0, the room keeps its slot with an empty code, so its cell shows
                        // a blank. With i 1, the room is removed from the list, the later rooms
                        // shift down by one, and the grid loses a cell.
                        if (i == 0) {
                            //只删除名字
                            houseDeliveryRooms.get(groupposition).getRooms().get(childposition).setRoom_code("");
                        } else if (i == 1) {
                            //彻底删除
                            houseDeliveryRooms.get(groupposition).getRooms().remove(childposition);
                        }

                        // Refreshes the list rows, whose getView builds fresh inner adapters over
                        // the updated room lists.
                        houseAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.shortgmsg(context, "删除失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "删除失败");
                }

            }
        });

    }

}
