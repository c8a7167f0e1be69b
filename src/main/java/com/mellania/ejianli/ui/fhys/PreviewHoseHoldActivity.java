/*
 * Builds an editable preview of a building's units, floors and rooms from counts passed in the
 * launching Intent, then posts the result as JSON. onCreate reads the extras, generates a RoomInfo
 * tree of units, floors and rooms, and shows the first unit's floors in a ListView whose rows each
 * hold a grid of room cells. Pop-up menus on the unit header, on each floor row and on each room
 * cell rename or delete entries directly in that one shared tree, and unitPosition picks which
 * unit every edit applies to. The submit action serializes the whole tree with Gson and POSTs it,
 * and a reply errcode of "200" ends the activity with RESULT_OK.
 */
package com.mellania.ejianli.ui.fhys;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.RoomTypeBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.CapitalUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.NoScrollGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewHoseHoldActivity extends BaseActivity {

    private LinearLayout ll_modify_building;
    private RelativeLayout rl_choose_unit;
    private TextView tv_unit_name;
    private ImageView iv_rename_unit;
    private ListView lv_section_room;

    //上个页面传过来的值
    private int textStyle;
    private int unitNum;
    private int sectionNum;
    private int roomNum;
    /**
     * Comma-separated names; each piece becomes one extra room on every floor of every unit. It
     * stays null when the extra is absent, which skips that step.
     */
    private String independentRoomNum;//独立的房间号,一号:12,独立房间(以逗号隔开)
    private String project_id;
    private SectionAdapter sectionAdapter;
    /**
     * The empty list is replaced in fetchIntent by whatever the Intent carries under "listinit".
     */
    private List<RoomTypeBean> listinit = new ArrayList<>();//多个独立房间

    /**
     * Sent as the Authorization header on submit; it comes from SpUtils under "token" and is null
     * when none is stored.
     */
    private String token;
    /**
     * Index into roomInfo.lists of the unit on screen; every rename and delete handler resolves
     * its unit through this index, so it must match the adapter currently set on lv_section_room.
     */
    private int unitPosition = 0;// 单元选中的position
    /**
     * Set just before a floor rename; showRenamePW uses its own parameter of the same name, not
     * this field.
     */
    private int floorPosition = 0;

    /**
     * Single model that the adapters display, the menus edit and the submit serializes.
     */
    private RoomInfo roomInfo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setViewTitleAndLoad(R.layout.activity_preview_hose_hold);
        setBaseTitle("初始化分户");

        // Order matters: the counts must be read before createData builds the tree, and the views
        // must be bound before initData writes to them.
        fetchIntent();
        bindViews();
        bindListener();
        createData();
        initData();
    }

    /**
     * Expects at least one unit in roomInfo.lists. It also runs after a unit is deleted, so it
     * always jumps back to the first unit and resets unitPosition to 0.
     */
    private void initData() {
        tv_unit_name.setText(roomInfo.lists.get(0).unitName);
        unitPosition = 0;
        // The adapter keeps the unit's own floors list rather than a new one, so later edits to
        // roomInfo show up after notifyDataSetChanged.
        sectionAdapter = new SectionAdapter(roomInfo.lists.get(0).floors);
        lv_section_room.setAdapter(sectionAdapter);
        setRight1Text("提交");
    }

    /**
     * Builds unitNum units of sectionNum floors each; every floor gets roomNum generated rooms,
     * then the independent rooms, then the typed rooms from listinit, in that order. For example,
     * 2 units, 3 floors and 4 rooms give 2 × 3 = 6 floors of at least 4 rooms.
     */
    private void createData() {
        roomInfo = new RoomInfo();
        roomInfo.project_id = project_id;
        List<RoomInfo.Unit> units = new ArrayList<>();
        for (int i = 1; i <= unitNum; i++) {
            RoomInfo.Unit unit = roomInfo.new Unit();
            List<RoomInfo.Unit.Floor> floors = new ArrayList<>();
            for (int j = 1; j <= sectionNum; j++) {
                RoomInfo.Unit.Floor floor = unit.new Floor();
                List<RoomInfo.Unit.Floor.Room> rooms = new ArrayList<>();

                // Only textStyle 1 selects numeric names; any other value, including the default 0
                // when the extra is absent, selects letter names.
                if (textStyle == 1) {
                    for (int k = 1; k <= roomNum; k++) {
                        RoomInfo.Unit.Floor.Room room = floor.new Room();
                        // Floor number times 100 plus room number, so room 2 on floor 3 is "302".
                        room.roomName = (j * 100 + k) + "";
                        room.room_type="1";
                        rooms.add(room);
                    }
                } else {
                    for (int k = 0; k < roomNum; k++) {
                        RoomInfo.Unit.Floor.Room room = floor.new Room();
                        // Letter style: while the room index k keeps 'A' + k within 'Z' (the first
                        // 26 rooms), room k is named by the letter 'A' + k, so the third room (k = 2)
                        // on floor 3 becomes "3C".
                        char basenum = 'A';
                        // Past 'Z' the value wraps: for k = 26, (65 + 26) % 90 + 65 = 66, which
                        // gives 'B'.
                        if (k + basenum <= 'Z')
                            basenum += k;
                        else
                            basenum = (char) ((basenum + k) % 90 + 65);

                        room.roomName = j + "" + basenum;
                        room.room_type="1";
                        rooms.add(room);
                    }
                }
                // The same names are repeated on every floor, so "12,13" adds rooms "12" and "13"
                // to each floor.
                if (independentRoomNum != null) {
                    String[] strArray = independentRoomNum.split(",");
                    for (int l = 0; l < strArray.length; l++) {
                        RoomInfo.Unit.Floor.Room room = floor.new Room();
                        room.roomName = strArray[l];
                        room.room_type="1";
                        rooms.add(room);
                    }
                }
                if (listinit.size() > 0) {
                    for (int n = 0; n < listinit.size(); n++) {
                        // Each RoomTypeBean adds room_num rooms named room_name followed by a
                        // counter from 0, so a bean named "S" with room_num 2 adds "S0" and "S1",
                        // typed with the bean's room_type.
                        for (int m = 0; m < listinit.get(n).room_num; m++) {
                            RoomInfo.Unit.Floor.Room room = floor.new Room();
                            room.roomName = listinit.get(n).room_name+m;
                            room.room_type = listinit.get(n).room_type+"";
                            rooms.add(room);
                        }
                    }
                }

                floor.rooms = rooms;
                // Floor and unit labels take their 1-based loop index through
                // CapitalUtil.toChinese plus a suffix.
                floor.floorName = CapitalUtil.toChinese(j) + "层";
                floors.add(floor);
            }
            unit.unitName = CapitalUtil.toChinese(i) + "单元";
            unit.floors = floors;
            units.add(unit);
        }

        roomInfo.lists = units;
    }

    private void bindListener() {
        tv_unit_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseUnitPw();
            }
        });

        iv_rename_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels and their listeners are added in the same order, rename first and
                // delete second, before both lists go to BasePopWindow.
                List<String> list = new ArrayList<>();
                List<View.OnClickListener> listenerList = new ArrayList<>();
                list.add("重命名");
                list.add("删除单元");

                View.OnClickListener renameLisenter = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRenamePW(1, -1, -1);
                    }
                };
                // Removes the unit on screen; when none remain the activity finishes without
                // submitting, otherwise the view falls back to the first unit.
                View.OnClickListener deleteLisenter = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        roomInfo.lists.remove(unitPosition);
                        if (roomInfo.lists.size() == 0) {
                            finish();
                        } else {
                            initData();
                        }
                    }
                };

                listenerList.add(renameLisenter);
                listenerList.add(deleteLisenter);

                // Menu width is 80% of the screen width. The background is dimmed to 0.7 while the
                // menu is open and brought back to 1 when it is dismissed.
                int width = (int) (Util.getScreenWidth(context) * 0.8);
                BasePopWindow pw = new BasePopWindow(context, list, null, listenerList, 2, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
                pw.setTextColor(getResources().getColor(R.color.font_blue));
                pw.showPWinParentCenter(ll_modify_building);
                Util.setScreenAlpha(PreviewHoseHoldActivity.this, 0.7f);
                pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Util.setScreenAlpha(PreviewHoseHoldActivity.this, 1f);
                    }
                });
            }
        });
    }

    @Override
    public void onRight1Click() {
        // The Right1 slot is labelled for submission in initData, so tapping it starts the upload.
        super.onRight1Click();
        initHouseDeliveryRooms();
    }

    /**
     * 提交数据
     */
    private void initHouseDeliveryRooms() {
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        String url = ConstantUtils.initHouseDeliveryRooms;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(6 * 1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Log.i("project_id", project_id);
        try {
            Gson gson = new Gson();
            // The JSON holds project_id and lists, and each unit carries unitName and floors, each
            // floor floorName and rooms, and each room roomName and room_type.
            String json = gson.toJson(roomInfo);
            StringEntity entity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }


        dialog.show();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("initHouseDeliveryRoomsF", e.toString());
                dialog.dismiss();
                ToastUtils.imgmsg(context, "提交失败,请检查网络", false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("initHouseDeliveryRoomsS", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Both "errcode" and "msg" must be present, since getString throws
                    // JSONException for a missing key and that lands in the catch below as a
                    // failure. The "msg" value itself is not used.
                    String errcode = json.getString("errcode");
                    json.getString("msg");
                    // Only the exact string "200" counts as success; the launching Intent is
                    // returned with RESULT_OK and the activity closes.
                    if (errcode.equals("200")) {
                        dialog.dismiss();
                        ToastUtils.imgmsg(context, "提交成功", true);
                        Intent intent=getIntent();
                        setResult(RESULT_OK,intent);
                        finish();
                    } else {
                        dialog.dismiss();
                        ToastUtils.imgmsg(context, "提交失败", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.imgmsg(context, "提交失败", false);
                }
            }
        });
    }

    /**
     * Drops a list of all unit names below the unit header. Picking one makes it the current unit
     * by updating unitPosition, the header text and the floor adapter together.
     */
    private void showChooseUnitPw() {
        final PopupWindow pw_choose_unit = new PopupWindow(context);
        pw_choose_unit.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_choose_unit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_only_listview, null);
        ListView lv_content = (ListView) view.findViewById(R.id.lv_content);
        UnitContentAdapter contentAdapter = new UnitContentAdapter();
        lv_content.setAdapter(contentAdapter);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All three updates are needed: the delete and rename handlers read unitPosition,
                // while the list shows whatever floors the new adapter holds.
                unitPosition = position;
                tv_unit_name.setText(roomInfo.lists.get(position).unitName);
                sectionAdapter = new SectionAdapter(roomInfo.lists.get(position).floors);
                lv_section_room.setAdapter(sectionAdapter);
                pw_choose_unit.dismiss();
            }
        });
        pw_choose_unit.setContentView(view);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // close the pop-up.
        pw_choose_unit.setBackgroundDrawable(new BitmapDrawable());
        pw_choose_unit.setFocusable(true);
        pw_choose_unit.setOutsideTouchable(true);
        pw_choose_unit.setAnimationStyle(R.style.PopupwindowTopAnimation);
        pw_choose_unit.showAsDropDown(rl_choose_unit, 0, 0);

        pw_choose_unit.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(PreviewHoseHoldActivity.this, 1f);
            }
        });
    }

    private void bindViews() {
        ll_modify_building = (LinearLayout) findViewById(R.id.ll_modify_building);
        rl_choose_unit = (RelativeLayout) findViewById(R.id.rl_choose_unit);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        iv_rename_unit = (ImageView) findViewById(R.id.iv_rename_unit);
        lv_section_room = (ListView) findViewById(R.id.lv_section_room);
    }

    /**
     * unitNum, sectionNum and roomNum arrive as strings and go through Integer.parseInt, so a
     * missing or non-numeric extra throws NumberFormatException here.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        textStyle = intent.getIntExtra("textStyle", 0);
        unitNum = Integer.parseInt(intent.getStringExtra("unitNum"));
        sectionNum = Integer.parseInt(intent.getStringExtra("sectionNum"));
        roomNum = Integer.parseInt(intent.getStringExtra("roomNum"));
        independentRoomNum = intent.getStringExtra("independentRoomNum");
        token = SpUtils.getInstance(context).get("token", null);
        project_id = intent.getStringExtra("project_id");
        // Expects a serialized List<RoomTypeBean>; the unchecked cast is not checked until
        // elements are read.
        listinit = (List<RoomTypeBean>) intent.getSerializableExtra("listinit");

        Log.i("project_id", project_id);
    }

    /**
     * Lists every unit name for the unit picker. Its count follows roomInfo.lists, so deleted
     * units drop out the next time the picker opens.
     */
    private class UnitContentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return roomInfo.lists.size();
        }

        @Override
        public Object getItem(int position) {
            return roomInfo.lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handlers use the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnitViewHolder holder;
            // Recycled rows reuse the holder stored in the tag, so the TextView is looked up only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new UnitViewHolder();
                convertView = View.inflate(context, R.layout.pw_only_text, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }
            holder.tv_unit_name.setText(roomInfo.lists.get(position).unitName);
            return convertView;
        }
    }

    class UnitViewHolder {
        private TextView tv_unit_name;
    }

    /**
     * position is the floor index within the current unit and roomPosition the room index within
     * that floor. The menu offers a rename, a delete that keeps the grid cell, and a full delete.
     */
    private void showRoomPw(final int position, final int roomPosition) {
        List<String> list = new ArrayList<>();
        List<View.OnClickListener> listenerList = new ArrayList<>();
        list.add("修改房间名");
        list.add("删除房间,但保留位置");
        list.add("彻底删除房间");

        View.OnClickListener renameLisenter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenamePW(3, position, roomPosition);
            }
        };

        View.OnClickListener deleteLisenter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the name keeps the Room object, so its cell stays in the grid and the
                // room is still sent on submit, with an empty roomName.
                roomInfo.lists.get(unitPosition).floors.get(position).rooms.get(roomPosition).roomName = "";
                sectionAdapter.notifyDataSetChanged();
            }
        };
        View.OnClickListener deleteAllLisenter = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A full delete cascades upward: an empty floor is removed, an emptied unit is
                // removed next, and with no units left the activity finishes; otherwise initData
                // shows the first unit.
                roomInfo.lists.get(unitPosition).floors.get(position).rooms.remove(roomPosition);
                if (roomInfo.lists.get(unitPosition).floors.get(position).rooms.size() == 0) {
                    roomInfo.lists.get(unitPosition).floors.remove(position);
                    if (roomInfo.lists.get(unitPosition).floors.size() == 0) {
                        roomInfo.lists.remove(unitPosition);
                        if (roomInfo.lists.size() == 0) {
                            finish();
                        } else {
                            initData();
                        }
                    } else {
                        sectionAdapter.notifyDataSetChanged();
                    }
                } else {
                    sectionAdapter.notifyDataSetChanged();
                }
            }
        };
        listenerList.add(renameLisenter);
        listenerList.add(deleteLisenter);
        listenerList.add(deleteAllLisenter);

        int width = (int) (Util.getScreenWidth(context) * 0.8);
        BasePopWindow pw = new BasePopWindow(context, list, null, listenerList, 2, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
        pw.showPWinParentCenter(ll_modify_building);
        pw.setTextColor(getResources().getColor(R.color.font_blue));
        Util.setScreenAlpha(this, 0.7f);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(PreviewHoseHoldActivity.this, 1f);
            }
        });
    }

    class SectionViewHolder {
        public TextView tv_section_name;
        public TextView tv_seeting;
        public NoScrollGridView gv_room;
    }

    /**
     * One row per floor of the current unit, each row holding its own grid of room cells. The
     * click handlers capture the row position and read unitPosition when they run.
     */
    private class SectionAdapter extends BaseAdapter {

        /**
         * Replaced by the constructor argument, which is the current unit's live floors list.
         */
        private List<RoomInfo.Unit.Floor> list = new ArrayList<>();

        public SectionAdapter(List<RoomInfo.Unit.Floor> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
            SectionViewHolder holder;
            if (convertView == null) {
                holder = new SectionViewHolder();
                convertView = View.inflate(context, R.layout.item_section_house, null);
                holder.tv_section_name = (TextView) convertView.findViewById(R.id.tv_name_section);
                holder.tv_seeting = (TextView) convertView.findViewById(R.id.tv_setting_section);
                holder.gv_room = (NoScrollGridView) convertView.findViewById(R.id.gv_room);
                convertView.setTag(holder);
            } else {
                holder = (SectionViewHolder) convertView.getTag();
            }
            holder.tv_section_name.setText(list.get(position).floorName);
            // A new RoomAdapter is set on every bind, so a recycled row always shows the rooms of
            // the floor at this position.
            holder.gv_room.setNumColumns(4);
            holder.gv_room.setAdapter(new RoomAdapter(list.get(position).rooms));
            holder.tv_seeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> listName = new ArrayList<String>();
                    List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
                    listName.add("重命名");
                    listName.add("删除层");

                    View.OnClickListener renameLisenter = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The floor index is stored in the field and then passed on as the
                            // floorPosition parameter of showRenamePW.
                            floorPosition = position;
                            showRenamePW(2, floorPosition, -1);
                        }
                    };

                    View.OnClickListener deleteLisenter = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removing the floor shifts every later floor up by one.
                            // notifyDataSetChanged rebinds the rows, so their captured positions
                            // are renewed as well.
                            roomInfo.lists.get(unitPosition).floors.remove(position);
                            // When the unit is left with no floors it is removed too, with the
                            // same rule as the room delete: with no units left the activity
                            // finishes, otherwise it goes back to the first unit.
                            if (roomInfo.lists.get(unitPosition).floors.size() == 0) {
                                roomInfo.lists.remove(unitPosition);
                                if (roomInfo.lists.size() == 0) {
                                    finish();
                                } else {
                                    initData();
                                }
                                Log.i("sectionNum", "为空");
                            } else {
                                Log.i("sectionNum", "不为空");
                                sectionAdapter.notifyDataSetChanged();
                            }
                        }
                    };

                    listenerList.add(renameLisenter);
                    listenerList.add(deleteLisenter);

                    int width = (int) (Util.getScreenWidth(context) * 0.8);
                    BasePopWindow pw = new BasePopWindow(context, listName, null, listenerList, 2, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
                    pw.setTextColor(getResources().getColor(R.color.font_blue));
                    pw.showPWinParentCenter(ll_modify_building);
                    Util.setScreenAlpha(PreviewHoseHoldActivity.this, 0.7f);
                    pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Util.setScreenAlpha(PreviewHoseHoldActivity.this, 1f);
                        }
                    });
                }
            });

            holder.gv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int roomPostion, long id) {
                    // position names the floor row and roomPostion the cell within that floor's
                    // grid, matching the indexes showRoomPw expects.
                    showRoomPw(position, roomPostion);
                }
            });
            return convertView;
        }
    }

    class RoomViewHolder {
        public TextView tv_room_name;
    }

    /**
     * Shows one floor's rooms in the 4-column grid; a room whose name was cleared still takes a
     * cell.
     */
    private class RoomAdapter extends BaseAdapter {

        private List<RoomInfo.Unit.Floor.Room> rooms = new ArrayList<>();

        public RoomAdapter(List<RoomInfo.Unit.Floor.Room> rooms) {
            this.rooms = rooms;
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RoomViewHolder holder;
            if (convertView == null) {
                holder = new RoomViewHolder();
                convertView = View.inflate(context, R.layout.pw_only_text, null);
                holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (RoomViewHolder) convertView.getTag();
            }
            holder.tv_room_name.setText(rooms.get(position).roomName);
            // Each cell is one seventh of the screen width wide.
            holder.tv_room_name.setWidth(Util.getScreenWidth(context) / 7);
            holder.tv_room_name.setBackgroundResource(R.drawable.shape_bg_black_rect);
            return convertView;
        }
    }

    /**
     * renameType picks the target: 1 renames the current unit, 2 the floor at floorPosition, and 3
     * the room at roomPosition on that floor. Unused indexes are passed as -1.
     */
    private void showRenamePW(final int renameType, final int floorPosition, final int roomPosition) {
        //重命名弹窗
        final PopupWindow pw_rename = new PopupWindow(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The pop-up is 80% of the screen width and sits in the centre of ll_modify_building.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        pw_rename.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_rename.setWidth((int) (screenWidth * 0.8));
        View view = View
                .inflate(context, R.layout.pw_custom_task, null);
        final EditText edt_add_custom_task = (EditText) view
                .findViewById(R.id.edt_add_custom_task);
        TextView tv_cancle_add_custom = (TextView) view
                .findViewById(R.id.tv_cancle_add_custom);
        TextView tv_submit_add_custom = (TextView) view
                .findViewById(R.id.tv_submit_add_custom);
        TextView tv_title_pw = (TextView) view
                .findViewById(R.id.tv_title_pw);
        tv_title_pw.setText("重新输入名称");
        Util.setScreenAlpha(this, 0.7f);
        pw_rename.setContentView(view);
        pw_rename.setBackgroundDrawable(new BitmapDrawable());
        pw_rename.setFocusable(true);
        pw_rename.setOutsideTouchable(true);
        pw_rename.showAtLocation(ll_modify_building, Gravity.CENTER, 0,
                0);
        pw_rename.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Util.setScreenAlpha(PreviewHoseHoldActivity.this, 1f);
            }
        });
        tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing also runs the dismiss listener, so the alpha reset here repeats that
                // one.
                pw_rename.dismiss();
                Util.setScreenAlpha(PreviewHoseHoldActivity.this, 1f);
            }
        });

        tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the pop-up open and shows a toast. Any non-empty text, even
                // spaces, is accepted as the new name.
                if (!edt_add_custom_task.getText().toString().isEmpty()) {
                    if (renameType == 1) {
                        roomInfo.lists.get(unitPosition).unitName = edt_add_custom_task.getText().toString();
                        // A unit rename updates only the header text, since the floor list does
                        // not show unit names.
                        tv_unit_name.setText(roomInfo.lists.get(unitPosition).unitName);
                    } else if (renameType == 2) {
                        roomInfo.lists.get(unitPosition).floors.get(floorPosition).floorName = edt_add_custom_task.getText().toString();
                        sectionAdapter.notifyDataSetChanged();
                    } else if (renameType == 3) {
                        roomInfo.lists.get(unitPosition).floors.get(floorPosition).rooms.get(roomPosition).roomName = edt_add_custom_task.getText().toString();
                        sectionAdapter.notifyDataSetChanged();
                    }
                    pw_rename.dismiss();
                } else {
                    ToastUtils.shortgmsg(context, "名称不能为空");
                }
            }
        });
    }

    /**
     * Serializable model tree built by createData, edited in place by the menus and serialized by
     * Gson as the request body. Each level is a non-static inner class, so each child is created
     * through its parent instance.
     */
    public class RoomInfo implements Serializable {
        public List<Unit> lists;
        public String project_id;

        public class Unit implements Serializable {
            public String unitName;
            public List<Floor> floors;


            public class Floor implements Serializable {
                public String floorName;
                public List<Room> rooms;


                public class Room implements Serializable {
                    public String roomName;
                    /**
                     * Stored as a string; generated and comma-listed rooms use "1", typed rooms
                     * use their bean's room_type.
                     */
                    public String room_type;
                }

            }
        }

    }


}
