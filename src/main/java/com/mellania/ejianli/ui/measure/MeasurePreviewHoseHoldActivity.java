/*
 * Builds an in-memory tree of units, floors and rooms from counts passed in the launching intent.
 * It shows one unit at a time as a list of floors, each holding a grid of rooms, and lets the user
 * rename or delete units, floors and rooms before posting the whole tree as JSON. onCreate reads
 * the extras, creates the RoomInfo tree once, then binds the first unit; every later edit changes
 * that same tree in place and then refreshes the floor adapter or rebinds through initData.
 * unitPosition is shared state naming the unit on screen, and every popup indexes roomInfo.lists
 * with it. Submitting from the title bar's right button serializes roomInfo with Gson, and a reply
 * with errcode "200" returns RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui.measure;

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

/**
 * 预览页
 */
public class MeasurePreviewHoseHoldActivity extends BaseActivity {
    /**
     * Anchor view for every centered popup on this screen, both the BasePopWindow menus and the
     * rename dialog.
     */
    private LinearLayout ll_modify_building;
    /**
     * Row under which the unit picker drops down.
     */
    private RelativeLayout rl_choose_unit;
    /**
     * Shows the current unit's name; tapping it opens the unit picker.
     */
    private TextView tv_unit_name;
    /**
     * Opens the rename/delete menu for the unit on screen.
     */
    private ImageView iv_rename_unit;
    /**
     * Lists the floors of the current unit; its adapter is replaced whenever the unit on screen
     * changes.
     */
    private ListView lv_section_room;
    private int unitNum;   //单元数量
    private int sectionNum;   //楼层数量
    private int roomNum;  //户数量
    /**
     * Naming mode read from the intent: 1 gives numeric room names such as "302", and any other
     * value, including the default 0, gives floor-plus-letter names such as "2A".
     */
    private int textStyle;
    // 标记选中单元位置
    private int unitPosition = 0;
    // 标记选中楼层位置
    private int floorPosition = 0;
    /**
     * Wraps the floors of roomInfo.lists.get(unitPosition); edits call notifyDataSetChanged on it,
     * so it must always wrap the list of the unit on screen.
     */
    private SectionAdapter sectionAdapter;
    private UnitContentAdapter unitContentAdapter;
    /**
     * Comma-separated extra room names added to every floor after the generated ones; null adds
     * none.
     */
    private String independentRoomNum;
    /**
     * Sent as the Authorization header on submit; read from SpUtils with a null default.
     */
    private String token;
    private String project_id;
    /**
     * The single model tree; adapters hold references to its lists, so renaming or deleting here
     * changes both what the screen shows and what gets submitted.
     */
    private RoomInfo roomInfo;
    /**
     * Room-type entries, each expanded into room_num extra rooms per floor; fetchIntent replaces
     * this empty list with the intent's value.
     */
    private List<RoomTypeBean> listinit = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.measure_preview_house_hold);
        setBaseTitle("初始化分户");
        // Order matters: fetchIntent must run before createData, which reads the counts, and
        // bindViews must run before bindListener and initData, which use the bound views.
        fetchIntent();
        bindViews();
        bindListener();
        createData();
        initData();
    }

    /**
     * 刷新数据，显示第一单元的楼层
     */
    private void initData() {
        // Needs at least one unit: with an empty lists, get(0) throws IndexOutOfBoundsException,
        // which is why the delete paths call finish() instead when nothing is left.
        tv_unit_name.setText(roomInfo.lists.get(0).unitName);
        // Reset so later renames and deletes target unit 0, matching the adapter bound next.
        unitPosition = 0;
        sectionAdapter = new SectionAdapter(roomInfo.lists.get(0).floors);
        lv_section_room.setAdapter(sectionAdapter);
        // The right title action becomes the submit button handled by onRight1Click.
        setRight1Text("提交");
    }

    /**
     * Builds unitNum units, each with sectionNum floors. Every floor gets roomNum generated rooms,
     * then the independent rooms, then the typed rooms from listinit, in that order. Unit and
     * floor counters start at 1 so their labels are 1-based, and a count of 0 leaves that level
     * empty; unitNum 0, for instance, leaves lists empty.
     */
    private void createData() {
        roomInfo = new RoomInfo();
        roomInfo.project_id = project_id;
        List<RoomInfo.Unit> units = new ArrayList<RoomInfo.Unit>();
        for (int i = 1; i <= unitNum; i++) {
            // Unit, Floor and Room are inner classes, so each instance is created through its
            // enclosing object with the .new syntax.
            RoomInfo.Unit unit = roomInfo.new Unit();
            List<RoomInfo.Unit.Floor> floors = new ArrayList<RoomInfo.Unit.Floor>();
            for (int j = 1; j <= sectionNum; j++) {
                RoomInfo.Unit.Floor floor = unit.new Floor();
                List<RoomInfo.Unit.Floor.Room> rooms = new ArrayList<RoomInfo.Unit.Floor.Room>();

                if (textStyle == 1) {
                    for (int k = 1; k <= roomNum; k++) {
                        RoomInfo.Unit.Floor.Room room = floor.new Room();
                        // Floor number times 100 plus room index: floor 3, room 2 gives "302";
                        // floor 12, room 5 gives "1205". Generated rooms always get type "1".
                        room.roomName = (j * 100 + k) + "";
                        room.room_type = 1 + "";
                        rooms.add(room);
                    }
                } else {
                    // This branch counts from 0 so the first room maps to 'A'.
                    for (int k = 0; k < roomNum; k++) {
                        RoomInfo.Unit.Floor.Room room = floor.new Room();
                        // Reset on every iteration so the offset is always taken from 'A'.
                        char basenum = 'A';
                        // The first branch is taken for the first 26 rooms. In that branch
                        // room k gets letter 'A' + k, so floor 3 with k = 2 is named "3C".
                        if (k + basenum <= 90) {
                            basenum = (char) (basenum + k);
                        } else {
                            basenum = (char) ((basenum + k) % 90 + 64 + 1);
                        }
                        // Name is the floor number followed by the letter, e.g. floor 2 with k = 0
                        // gives "2A".
                        room.roomName = j + "" + basenum;
                        room.room_type = 1 + "";
                        rooms.add(room);
                    }
                }

                if (independentRoomNum != null) {
                    // The same names are appended on every floor of every unit, so a value of
                    // "a,b" adds two rooms to each floor.
                    String array[] = independentRoomNum.split(",");
                    for (int l = 0; l < array.length; l++) {
                        RoomInfo.Unit.Floor.Room room = floor.new Room();
                        room.roomName = array[l];
                        room.room_type = 1 + "";
                        rooms.add(room);
                    }
                }
                if (listinit.size() > 0) {
                    for (int n = 0; n < listinit.size(); n++) {
                        // Each RoomTypeBean adds room_num rooms named room_name followed by a
                        // 0-based index and carrying that bean's room_type; room_num 3 with
                        // room_name "X" gives "X0", "X1", "X2".
                        for (int m = 0; m < listinit.get(n).room_num; m++) {
                            RoomInfo.Unit.Floor.Room room = floor.new Room();
                            room.roomName = listinit.get(n).room_name + m;
                            room.room_type = listinit.get(n).room_type + "";
                            rooms.add(room);
                        }
                    }

                }

                floor.rooms = rooms;
                // Floor and unit labels are CapitalUtil.toChinese of the 1-based index followed by
                // 层 or 单元.
                floor.floorName = CapitalUtil.toChinese(j) + "层";
                floors.add(floor);

            }
            unit.unitName = CapitalUtil.toChinese(i) + "单元";
            unit.floors = floors;
            units.add(unit);
        }
        roomInfo.lists = units;
    }

    /**
     * Wires the unit name to the picker and the edit icon to a two-item menu; the label list and
     * the listener list are both built in the same order, rename then delete.
     */
    private void bindListener() {
        tv_unit_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChooseUnitPw();
            }
        });

        iv_rename_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<String>();
                List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();

                list.add("重命名");
                list.add("删除单元");

                // Type 1 renames roomInfo.lists.get(unitPosition); showRenamePW ignores the floor
                // and room indexes for this type, hence -1.
                View.OnClickListener renameListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //  修改这个单元的名称
                        showRenamePW(1, -1, -1);
                    }
                };
                View.OnClickListener deleteListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the unit on screen; when none remain the screen closes, since
                        // initData needs a unit, otherwise unit 0 is shown.
                        roomInfo.lists.remove(unitPosition);
                        if (roomInfo.lists.size() == 0) {
                            finish();
                        } else {
                            initData();
                        }
                    }
                };

                listenerList.add(renameListener);
                listenerList.add(deleteListener);
                // Menu width is 80% of the screen width, e.g. 1080 pixels gives 864.
                int width = (int) (Util.getScreenWidth(context) * 0.8);
                BasePopWindow pw = new BasePopWindow(context, list, null, listenerList, 2, width, LinearLayout.LayoutParams.WRAP_CONTENT);
                pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
                pw.setTextColor(MeasurePreviewHoseHoldActivity.this.getResources().getColor(R.color.font_blue));
                pw.showPWinParentCenter(ll_modify_building);

                // Dims the activity behind the menu; the dismiss listener restores full opacity.
                Util.setScreenAlpha(MeasurePreviewHoseHoldActivity.this, 0.7f);
                pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Util.setScreenAlpha(MeasurePreviewHoseHoldActivity.this, 1f);
                    }
                });
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Submits roomInfo as currently edited, including rooms blanked by the keep-position
        // delete, which are sent with an empty roomName.
        initHouseDeliveryRooms();

    }

    private void initHouseDeliveryRooms() {
        // Shows a progress dialog and posts roomInfo as a UTF-8 JSON body with the token in the
        // Authorization header; each outcome path below dismisses the dialog.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        String url = ConstantUtils.initHouseDeliveryRooms;
        HttpUtils httpUtils = new HttpUtils();
        // Timeout is in milliseconds, so 6 seconds.
        httpUtils.configTimeout(6000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Log.i("project_id", project_id);
        try {
            Gson gson = new Gson();
            // Gson uses the RoomInfo field names as JSON keys, so renaming a field changes the
            // request body.
            String json = gson.toJson(roomInfo);
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network or HTTP failure: dismiss the dialog and show the network failure
                        // toast.
                        Log.i("initHouseDeliveryRoomsF", error.toString());
                        dialog.dismiss();
                        ToastUtils.imgmsg(context, "提交失败,请检查网络", false);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("initHouseDeliveryRoomsS", responseInfo.result.toString());
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // getString throws JSONException when a key is absent, so a reply
                            // without errcode or msg goes to the catch and is reported as a
                            // failure, even though the msg value is not used.
                            String errcode = object.getString("errcode");
                            object.getString("msg");
                            // Only errcode "200" counts as success; it hands back the launching
                            // intent with RESULT_OK and closes the screen.
                            if (errcode.equals("200")) {
                                dialog.dismiss();
                                ToastUtils.imgmsg(context, "提交成功", true);
                                Intent intent = getIntent();
                                setResult(RESULT_OK, intent);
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
     * Drops down a full-width list of all unit names under rl_choose_unit. Picking one sets
     * unitPosition and binds a new SectionAdapter to that unit's floors, the same steps initData
     * performs for unit 0.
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
                // Must be set here, because every later popup indexes roomInfo.lists with
                // unitPosition.
                unitPosition = position;
                tv_unit_name.setText(roomInfo.lists.get(position).unitName);
                sectionAdapter = new SectionAdapter(roomInfo.lists.get(position).floors);
                lv_section_room.setAdapter(sectionAdapter);
                pw_choose_unit.dismiss();
            }
        });

        pw_choose_unit.setContentView(view);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup dismiss it.
        pw_choose_unit.setBackgroundDrawable(new BitmapDrawable());
        pw_choose_unit.setFocusable(true);
        pw_choose_unit.setOutsideTouchable(true);
        pw_choose_unit.setAnimationStyle(R.style.PopupwindowTopAnimation);
        pw_choose_unit.showAsDropDown(rl_choose_unit, 0, 0);
        pw_choose_unit.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(MeasurePreviewHoseHoldActivity.this, 1f);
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

    private void fetchIntent() {
        Intent intent = getIntent();
        // A missing textStyle defaults to 0, which selects letter naming.
        textStyle = intent.getIntExtra("textStyle", 0);
        // Counts arrive as strings; Integer.parseInt throws NumberFormatException if an extra is
        // absent or not numeric.
        unitNum = Integer.parseInt(intent.getStringExtra("unitNum"));
        sectionNum = Integer.parseInt(intent.getStringExtra("sectionNum"));
        roomNum = Integer.parseInt(intent.getStringExtra("roomNum"));
        independentRoomNum = intent.getStringExtra("independentRoomNum");
        token = SpUtils.getInstance(context).get("token", null);
        project_id = intent.getStringExtra("project_id");
        // Unchecked cast of the serialized room-type list; it replaces the empty default, and
        // getSerializableExtra returns null when the extra is absent.
        listinit = (List<RoomTypeBean>) intent.getSerializableExtra("listinit");
        Log.i("project_id", project_id);
    }

    /**
     * 弹出对该房间的操作
     *
     * @param position     第几层，在roomInfo.lists.get(unitPosition).floors;
     * @param roomPosition 第几个房间，在roomInfo.lists.get(unitPosition).floors.get(position).rooms;
     */
    private void showRoomPw(final int position, final int roomPosition) {
        // Builds a three-item menu for one room, whose labels and listeners are added in the same
        // order. position and roomPosition index the floor and room within
        // roomInfo.lists.get(unitPosition).
        List<String> list = new ArrayList<String>();
        List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();

        list.add("修改房间名");
        list.add("删除房间,但保留位置");
        list.add("彻底删除房间");

        View.OnClickListener renameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 renames the room at these floor and room indexes of the current unit.
                showRenamePW(3, position, roomPosition);
            }
        };

        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blanks the name but keeps the Room object, so the grid keeps its cell and the
                // room is still submitted.
                roomInfo.lists.get(unitPosition).floors.get(position).rooms.get(roomPosition).roomName = "";
                sectionAdapter.notifyDataSetChanged();
            }
        };
        View.OnClickListener deleteALLListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the room outright and cascades: an emptied floor is removed, then an
                // emptied unit, and with no units left the screen closes.
                roomInfo.lists.get(unitPosition).floors.get(position).rooms.remove(roomPosition);
                if (roomInfo.lists.get(unitPosition).floors.get(position).rooms.size() == 0) {
                    roomInfo.lists.get(unitPosition).floors.remove(position);
                    if (roomInfo.lists.get(unitPosition).floors.size() == 0) {

                        roomInfo.lists.remove(unitPosition);
                        if (roomInfo.lists.size() == 0) {
                            finish();
                        } else {
                            // After a unit is removed, the view falls back to unit 0 through
                            // initData.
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

        listenerList.add(renameListener);
        listenerList.add(deleteListener);
        listenerList.add(deleteALLListener);

        int width = (int) (Util.getScreenWidth(context) * 0.8);
        BasePopWindow pw = new BasePopWindow(context, list, null, listenerList, 2, width, LinearLayout.LayoutParams.WRAP_CONTENT);
        pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
        pw.showPWinParentCenter(ll_modify_building);
        pw.setTextColor(getResources().getColor(R.color.font_blue));

        Util.setScreenAlpha(MeasurePreviewHoseHoldActivity.this, 0.7f);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(MeasurePreviewHoseHoldActivity.this, 1f);
            }
        });
    }

    /**
     * @param type 1：单元，2：楼层，3：房间
     */
    private void showRenamePW(final int type, final int floorPosition, final int roomPosition) {
        // Centered dialog with one text field. On confirm, a non-empty entry replaces the name
        // that type selects, located by unitPosition plus the floor and room index parameters; an
        // empty entry shows a toast and leaves the popup open.
        final PopupWindow pw_rename = new PopupWindow(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The popup is 80% of the default display's width.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        pw_rename.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_rename.setWidth((int) (screenWidth * 0.8));
        View view = View.inflate(context, R.layout.pw_custom_task, null);
        final EditText edt_add_custom_task = (EditText) view.findViewById(R.id.edt_add_custom_task);
        TextView tv_cancle_add_custom = (TextView) view.findViewById(R.id.tv_cancle_add_custom);
        TextView tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
        TextView tv_title_pw = (TextView) view.findViewById(R.id.tv_title_pw);
        tv_title_pw.setText("重新输入名称");
        Util.setScreenAlpha(MeasurePreviewHoseHoldActivity.this, 0.7f);
        pw_rename.setContentView(view);
        pw_rename.setBackgroundDrawable(new BitmapDrawable());
        pw_rename.setFocusable(true);
        pw_rename.setOutsideTouchable(true);
        pw_rename.showAtLocation(ll_modify_building, Gravity.CENTER, 0, 0);
        pw_rename.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(MeasurePreviewHoseHoldActivity.this, 1.0f);
            }
        });
        tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_rename.dismiss();
                Util.setScreenAlpha(MeasurePreviewHoseHoldActivity.this, 1.0f);
            }
        });
        tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the empty string is rejected; whitespace-only names are accepted.
                if (!edt_add_custom_task.getText().toString().isEmpty()) {
                    if (type == 1) {
                        roomInfo.lists.get(unitPosition).unitName = edt_add_custom_task.getText().toString();
                        // Unit names are also shown in tv_unit_name, so it is set directly; floor
                        // and room names are redrawn through sectionAdapter.
                        tv_unit_name.setText(roomInfo.lists.get(unitPosition).unitName);
                    } else if (type == 2) {
                        // floorPosition here is the parameter, which hides the field of the same
                        // name.
                        roomInfo.lists.get(unitPosition).floors.get(floorPosition).floorName = edt_add_custom_task.getText().toString();
                        sectionAdapter.notifyDataSetChanged();
                    } else if (type == 3) {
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
     * Lists every unit's name for the picker, reading roomInfo.lists on each call.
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
            // Every row returns id 0; the click handlers use the position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnitViewHolder holder;
            // View recycling: a row is inflated and its TextView cached in a holder only when no
            // recycled row is passed in.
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

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    class UnitViewHolder {
        private TextView tv_unit_name;
    }

    /**
     * One row per floor of the list it wraps. It keeps the unit's own floors list, not a copy, so
     * removals made through roomInfo appear after notifyDataSetChanged.
     */
    private class SectionAdapter extends BaseAdapter {
        /**
         * The initial empty list is replaced by the constructor argument.
         */
        private List<RoomInfo.Unit.Floor> list = new ArrayList<RoomInfo.Unit.Floor>();

        public SectionAdapter(List<RoomInfo.Unit.Floor> floors) {
            this.list = floors;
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

            // Four rooms per row; a new RoomAdapter is built on every bind, so room edits appear
            // whenever the floor list is refreshed.
            holder.gv_room.setNumColumns(4);
            holder.gv_room.setAdapter(new RoomAdapter(list.get(position).rooms));

            // Listeners are set again on every bind, so a recycled row acts on the floor at its
            // current position.
            holder.tv_seeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> listName = new ArrayList<String>();
                    List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();

                    listName.add("重命名");
                    listName.add("删除层");

                    View.OnClickListener renameListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //  修改这个楼层的名称
                            floorPosition = position;
                            // Passes the floor index just stored in the field; showRenamePW reads
                            // its own parameter of that name.
                            showRenamePW(2, floorPosition, -1);
                        }
                    };
                    View.OnClickListener deleteListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes this floor from the unit on screen; an emptied unit is
                            // removed in turn, and with no units left the screen closes.
                            roomInfo.lists.get(unitPosition).floors.remove(position);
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
                    listenerList.add(renameListener);
                    listenerList.add(deleteListener);

                    int width = (int) (com.mellania.ejianli.utils.Util.getScreenWidth(context) * 0.8);
                    BasePopWindow pw = new BasePopWindow(context, listName, null, listenerList, 2, width, LinearLayout.LayoutParams.WRAP_CONTENT);
                    pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
                    pw.setTextColor(MeasurePreviewHoseHoldActivity.this.getResources().getColor(R.color.font_blue));
                    pw.showPWinParentCenter(ll_modify_building);

                    com.mellania.ejianli.utils.Util.setScreenAlpha(MeasurePreviewHoseHoldActivity.this, 0.7f);
                    pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            com.mellania.ejianli.utils.Util.setScreenAlpha(MeasurePreviewHoseHoldActivity.this, 1f);
                        }
                    });
                }
            });

            holder.gv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int roomPosition, long id) {
                    // position is this floor's index and roomPosition the tapped cell, the indexes
                    // showRoomPw expects within the current unit.
                    showRoomPw(position, roomPosition);
                }
            });
            return convertView;
        }
    }


    class SectionViewHolder {
        private TextView tv_section_name;
        private TextView tv_seeting;
        private NoScrollGridView gv_room;
    }

    /**
     * Grid adapter over one floor's rooms list, read on each call.
     */
    private class RoomAdapter extends BaseAdapter {
        private List<RoomInfo.Unit.Floor.Room> rooms = new ArrayList<RoomInfo.Unit.Floor.Room>();

        public RoomAdapter(List<RoomInfo.Unit.Floor.Room> rooms1) {
            this.rooms = rooms1;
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
            // A room blanked by the keep-position delete shows an empty cell because its name is
            // the empty string.
            holder.tv_room_name.setText(rooms.get(position).roomName);
            //                                保证每个房间的宽度一样
            holder.tv_room_name.setWidth(Util.getScreenWidth(context) / 7);
            holder.tv_room_name.setBackgroundResource(R.drawable.shape_bg_black_rect);
            return convertView;
        }
    }

    class RoomViewHolder {
        private TextView tv_room_name;
    }

    /*
    入参：
        project_id: 项目ID

        lists :
        unitName: 单元名称
        floorName: 楼层名称
        rooms :
        roomName: 房间名称
        room_type: 房间类型
    */
    public class RoomInfo implements Serializable {
        /**
         * Project identifier, copied from the intent in createData.
         */
        public String project_id;
        /**
         * Units in display order; unitPosition indexes this list.
         */
        public List<Unit> lists;

        /**
         * Inner rather than static classes, so each Unit, Floor and Room must be created from an
         * enclosing instance, as createData does.
         */
        public class Unit implements Serializable {
            public String unitName;
            public List<Floor> floors;

            public class Floor implements Serializable {
                public String floorName;
                public List<Room> rooms;

                public class Room implements Serializable {
                    public String roomName;
                    /**
                     * Stored as a string: "1" for generated and independent rooms, otherwise the
                     * RoomTypeBean's room_type turned into text.
                     */
                    public String room_type;
                }
            }
        }
    }
}
