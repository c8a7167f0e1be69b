/*
 * Lets the user build and edit a unit, floor and room tree for a project before submitting it for
 * house delivery. onCreate reads counts and a naming style from the Intent, setUnitData generates
 * the whole HouseChoseInfo tree, and initData shows the first unit's floors in a list whose rows
 * each hold a grid of rooms. Popup menus rename entries through showRenamePW or delete them,
 * changing houseChoseInfo in place and removing floors and units that become empty. unitPosition
 * is the shared index of the displayed unit that every edit path reads. The right title button
 * posts the tree as JSON; on an errcode of "200" it broadcasts the project id, finishes this
 * screen and calls ActivityCollector.finishAll.
 */
package com.mellania.ejianli.ui.house;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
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
import com.mellania.ejianli.bean.HouseChoseInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.CapitalUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.NoScrollGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交房页面，编辑房间类
 */

public class ModifyBuildingActivity extends BaseActivity {

    private RelativeLayout rl_choose_unit;
    private TextView tv_unit_name;
    private ListView lv_section_room;
    private ImageView iv_rename_unit;
    private LinearLayout ll_modify_building;
    private int unitId = 0;
    /**
     * Root of the editable tree of units, floors and rooms built by setUnitData; every popup edits
     * it in place, and initHouseDeliveryRooms serializes it as the request body.
     */
    private HouseChoseInfo houseChoseInfo;
    private SectionAdapter sectionAdapter;
    //1.传过来的数据,楼层类型
    private int textStyle;
    /**
     * Parsed from string extras in fetchIntent: the number of units, the floors per unit and the
     * generated rooms per floor that setUnitData creates.
     */
    private int unitNum;
    private int sectionNum;
    private int roomNum;
    /**
     * Comma-separated room names that are appended to every floor after its generated rooms; when
     * the extra is null this step is skipped.
     */
    private String independentRoomNum;

    /**
     * Read from SpUtils in fetchIntent and sent as the Authorization header on submit.
     */
    private String token;
    private String project_id;
    /**
     * Index into houseChoseInfo.getLists() of the unit whose floors are displayed; every rename
     * and delete path finds its unit through this value, so it must change whenever the displayed
     * SectionAdapter changes.
     */
    private int unitPosition = 0;
    /**
     * Set from the tapped floor row just before the floor rename popup opens.
     */
    private int floorPosition = 0;
    private PopupWindow pw_floor;
    private PopupWindow pw_rename;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // The call order matters: fetchIntent must run before setUnitData because the counts drive
        // generation, and bindView must run before initData because initData writes to
        // tv_unit_name and lv_section_room.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_modify_building);

        setBaseTitle("交房进度");

        // Registered here and removed in onDestroy, so the ActivityCollector.finishAll call after
        // a successful submit can reach this screen.
        ActivityCollector.addActivity(this);
        fetchIntent();
        bindView();
        bindListener();
        setUnitData();
        initData();

    }

    /**
     * Resets the display to the first unit. It is also called after a unit is removed, so that
     * unitPosition never points past the shortened list. It needs at least one unit: get(0) throws
     * IndexOutOfBoundsException if unitNum was 0.
     */
    private void initData() {
        unitId = 0;
        tv_unit_name.setText(houseChoseInfo.getLists().get(0).getUnitName());
        unitPosition = 0;
        // The adapter keeps a reference to this unit's floors list, so removals made through
        // houseChoseInfo appear after notifyDataSetChanged without building a new adapter.
        sectionAdapter = new SectionAdapter(houseChoseInfo.getLists().get(0).getFloors());
        lv_section_room.setAdapter(sectionAdapter);
    }

    /**
     * Builds unitNum units, each with sectionNum floors, each holding roomNum generated rooms plus
     * the independent rooms. The loop indexes start at 1, so floor and unit numbers count from
     * one.
     */
    private void setUnitData() {
        houseChoseInfo = new HouseChoseInfo();
        houseChoseInfo.setProject_id(project_id);

        List<HouseChoseInfo.ListsEntity> lists = new ArrayList<>();

        for (int i = 1; i <= unitNum; i++) {
            HouseChoseInfo.ListsEntity listsEntity = new HouseChoseInfo.ListsEntity();
            List<HouseChoseInfo.ListsEntity.FloorsEntity> floors = new ArrayList<>();
            for (int j = 1; j <= sectionNum; j++) {
                HouseChoseInfo.ListsEntity.FloorsEntity floorsEntity = new HouseChoseInfo.ListsEntity.FloorsEntity();
                List<HouseChoseInfo.ListsEntity.FloorsEntity.RoomsEntity> rooms = new ArrayList<>();
                // A textStyle of 1 gives numeric room names; any other value gives the floor
                // number followed by letters.
                if (textStyle == 1) {
                    for (int k = 1; k <= roomNum; k++) {
                        HouseChoseInfo.ListsEntity.FloorsEntity.RoomsEntity roomsEntity = new HouseChoseInfo.ListsEntity.FloorsEntity.RoomsEntity();
                        // The integer addition happens before the string append, so floor 3, room
                        // 2 gives 3*100+2 = 302 and the name "302".
                        roomsEntity.setRoomName(j * 100 + k + "");
                        rooms.add(roomsEntity);
                    }
                } else {
                    for (int k = 0; k < roomNum; k++) {
                        HouseChoseInfo.ListsEntity.FloorsEntity.RoomsEntity roomsEntity = new HouseChoseInfo.ListsEntity.FloorsEntity.RoomsEntity();
                        // Joining j with "" first makes the char append as text instead of being
                        // added as a number: floor 3 with k = 1 gives "3" + 'B' = "3B".
                        roomsEntity.setRoomName(j + "" + (char) ('A' + k));
                        rooms.add(roomsEntity);
                        Log.i("name", j + "" + (char) ('A' + k));
                    }
                }
                // The same split names go onto every floor of every unit, so "7,8" adds rooms "7"
                // and "8" to each floor after its generated rooms.
                if (independentRoomNum != null) {
                    String[] strArray = independentRoomNum.split(",");
                    for (int l = 0; l < strArray.length; l++) {
                        HouseChoseInfo.ListsEntity.FloorsEntity.RoomsEntity roomsEntity = new HouseChoseInfo.ListsEntity.FloorsEntity.RoomsEntity();
                        roomsEntity.setRoomName(strArray[l]);
                        rooms.add(roomsEntity);
                        Log.i("name", strArray[l]);
                    }
                }

                floorsEntity.setRooms(rooms);
                // The floor label is the CapitalUtil.toChinese form of j plus a floor suffix; the
                // unit label below follows the same pattern with i.
                floorsEntity.setFloorName(CapitalUtil.toChinese(j) + "层");

                floors.add(floorsEntity);
            }
            listsEntity.setUnitName(CapitalUtil.toChinese(i) + "单元");
            listsEntity.setFloors(floors);
            lists.add(listsEntity);
        }
        houseChoseInfo.setLists(lists);

    }

    /**
     * Wires the unit name to the unit picker, and the rename icon to a two-item menu that acts on
     * the unit at unitPosition.
     */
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
                List<String> list = new ArrayList<String>();
                // Labels and listeners are added in matching order, rename first and delete
                // second, and are passed together to BasePopWindow.
                List<View.OnClickListener> listenerList = new ArrayList();

                list.add("重命名");
                list.add("删除单元");

                View.OnClickListener renameListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRenamePW(1, -1, -1);
                    }
                };
                View.OnClickListener deleteListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the current unit. If no units remain the screen finishes;
                        // otherwise initData shows the first unit and resets unitPosition to 0.
                        houseChoseInfo.getLists().remove(unitPosition);
                        if (houseChoseInfo.getLists().size() == 0) {
                            finish();
                        } else {
                            initData();
                        }
                    }
                };
                listenerList.add(renameListener);
                listenerList.add(deleteListener);

                // The menu width is 80 percent of the screen width.
                int width = (int) (Util.getScreenWidth(context) * 0.8);
                BasePopWindow pw = new BasePopWindow(context, list, null, listenerList,
                        2, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
                pw.setTextColor(getResources().getColor(R.color.font_blue));
                pw.showPWinParentCenter(ll_modify_building);
                // Dims the window behind the menu; the dismiss listener restores full alpha.
                Util.setScreenAlpha(ModifyBuildingActivity.this, 0.7f);
                pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Util.setScreenAlpha(ModifyBuildingActivity.this, 1.0f);
                    }
                });
            }
        });
    }

    /**
     * Shows the unit list as a drop-down below rl_choose_unit; picking an entry switches the
     * displayed unit.
     */
    protected void showChooseUnitPw() {

        final PopupWindow pw_choose_unit = new PopupWindow(context);
        pw_choose_unit.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_choose_unit.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_only_listview, null);
        ListView lv_content = (ListView) view.findViewById(R.id.lv_content);
        // UnitContentAdapter reads houseChoseInfo on each call, so it reflects units that were
        // renamed or deleted earlier.
        UnitContentAdapter contentAdapter = new UnitContentAdapter();
        lv_content.setAdapter(contentAdapter);


        //选择单元
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                tv_unit_name.setText(houseChoseInfo.getLists().get(position).getUnitName());
                // unitPosition must change together with the new SectionAdapter, because all later
                // edits find the unit through it.
                unitPosition = position;
                unitId = position;
                sectionAdapter = new SectionAdapter(houseChoseInfo.getLists().get(position).getFloors());
                lv_section_room.setAdapter(sectionAdapter);


                pw_choose_unit.dismiss();
            }
        });


        pw_choose_unit.setContentView(view);
        // On older platform versions a PopupWindow needs a non-null background before outside
        // touches and the back key can dismiss it, so an empty BitmapDrawable is set together with
        // focusable and outsideTouchable.
        pw_choose_unit.setBackgroundDrawable(new BitmapDrawable());
        pw_choose_unit.setFocusable(true);
        pw_choose_unit.setOutsideTouchable(true);
        pw_choose_unit.setAnimationStyle(R.style.PopupwindowTopAnimation);
        pw_choose_unit.showAsDropDown(rl_choose_unit, 0, 0);
        pw_choose_unit.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ModifyBuildingActivity.this, 1.0f);
            }
        });
    }


    /**
     * Binds views from the layout that setViewTitleAndLoad inflated in onCreate, and labels the
     * right title button, whose tap reaches onRight1Click.
     */
    private void bindView() {
        rl_choose_unit = (RelativeLayout) findViewById(R.id.rl_choose_unit);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        lv_section_room = (ListView) findViewById(R.id.lv_section_room);
        iv_rename_unit = (ImageView) findViewById(R.id.iv_rename_unit);
        ll_modify_building = (LinearLayout) findViewById(R.id.ll_modify_building);
        //初始化提交按钮
        setRight1Text("提交");
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // textStyle defaults to 0 when the extra is absent, which selects letter naming in
        // setUnitData.
        textStyle = intent.getIntExtra("textStyle", 0);
        // These extras arrive as strings; a missing or non-numeric value makes Integer.parseInt
        // throw NumberFormatException, and onCreate fails.
        unitNum = Integer.parseInt(intent.getStringExtra("unitNum"));
        sectionNum = Integer.parseInt(intent.getStringExtra("sectionNum"));
        roomNum = Integer.parseInt(intent.getStringExtra("roomNum"));
        independentRoomNum = intent.getStringExtra("independentRoomNum");
        // token is null when nothing is stored under the key, because null is the default passed
        // here.
        token = SpUtils.getInstance(context).get("token", null);
        project_id = intent.getStringExtra("project_id");
        UtilLog.e("tag", "" + project_id);


    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // This is the only network call on the screen; nothing is sent until the right title
        // button is pressed.
        initHouseDeliveryRooms();
    }

    /**
     * Posts the whole houseChoseInfo tree as a UTF-8 JSON body, with the stored token in the
     * Authorization header, and shows a progress dialog while the request runs.
     */
    private void initHouseDeliveryRooms() {
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        String url = ConstantUtils.initHouseDeliveryRooms;
        HttpUtils httpUtils = new HttpUtils();
        // Sets the request timeout to 6000 milliseconds.
        httpUtils.configTimeout(6000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        try {
            Gson gson = new Gson();
            //将集合或对象转换成json字符串
            String json = gson.toJson(houseChoseInfo);
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown when the request starts and dismissed on every outcome
                // below.
                dialog.show();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("initHouseDeliveryRoomsF", error.toString());
                dialog.dismiss();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("initHouseDeliveryRoomsS", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException when either key is missing, so a response
                    // without "msg" takes the failure path in the catch block.
                    String errcode = json.getString("errcode");
                    json.getString("msg");
                    // Only an errcode of exactly "200" counts as success. Any other value shows a
                    // failure toast and leaves the screen open, so the user can submit again.
                    if (errcode.equals("200")) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "提交成功");
                        // Sent through LocalBroadcastManager, so only receivers registered in this
                        // app's process get the project id.
                        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                        intent.putExtra("house_project_id", "" + project_id);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        finish();
                        ActivityCollector.finishAll();
                    } else {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "提交失败");

                    }

                } catch (JSONException e) {
                    // Malformed JSON gets the same failure toast as a non-200 code.
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.shortgmsg(context, "提交失败");
                }
            }
        });
    }

    /**
     * Caches the text view of a unit row.
     */
    class UnitViewHolder {
        private TextView tv_unit_name;
    }

    //单元列表
    private class UnitContentAdapter extends BaseAdapter {

        /**
         * Counts come straight from houseChoseInfo rather than from a copy, so the list always
         * matches the current tree.
         */
        @Override
        public int getCount() {
            return houseChoseInfo.getLists().size();
        }

        @Override
        public Object getItem(int position) {
            return houseChoseInfo.getLists().get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UnitViewHolder holder;
            if (convertView == null) {
                holder = new UnitViewHolder();
                // Rows are inflated once and reused through the view holder tag; only the text is
                // bound again.
                convertView = View.inflate(context, R.layout.pw_only_text, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {
                holder = (UnitViewHolder) convertView.getTag();
            }
            holder.tv_unit_name.setText(houseChoseInfo.getLists().get(position).getUnitName());
            return convertView;
        }
    }


    /**
     * Caches a floor row's name, its settings button and its room grid.
     */
    class SectionViewHolder {
        public TextView tv_section_name;
        public TextView tv_seeting;
        public NoScrollGridView gv_room;

    }

    //楼层
    private class SectionAdapter extends BaseAdapter {

        /**
         * This initial list is replaced by the constructor argument; the adapter shares the unit's
         * floors list instead of copying it.
         */
        private List<HouseChoseInfo.ListsEntity.FloorsEntity> list = new ArrayList<>();

        public SectionAdapter(List<HouseChoseInfo.ListsEntity.FloorsEntity> list) {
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

        /**
         * Binds a floor row. The listeners are set on every bind, so a recycled row always acts on
         * the position it currently shows.
         */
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
            holder.tv_section_name.setText(list.get(position).getFloorName());
            // Each bind creates a new RoomAdapter, so notifyDataSetChanged on this adapter also
            // refreshes room names in the visible grids.
            holder.gv_room.setAdapter(new RoomAdapter(list.get(position).getRooms()));


            holder.tv_seeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    List<String> listName = new ArrayList<String>();
                    List<View.OnClickListener> listenerList = new ArrayList();

                    listName.add("重命名");
                    listName.add("删除层");


                    View.OnClickListener renameListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            floorPosition = position;
                            showRenamePW(2, floorPosition, -1);
                        }
                    };
                    View.OnClickListener deleteListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Removes the floor at this row's position from the current unit. If
                            // the unit is then empty it is removed too, and if no units remain the
                            // screen finishes.
                            houseChoseInfo.getLists().get(unitPosition).getFloors().remove(position);

                            if (houseChoseInfo.getLists().get(unitPosition).getFloors().size() == 0) {

                                houseChoseInfo.getLists().remove(unitPosition);
                                if (houseChoseInfo.getLists().size() == 0) {
                                    finish();
                                } else {
                                    // initData switches the display to the first remaining unit.
                                    initData();
                                }
                                Log.i("sectionNum", "为空");


                            } else {
                                Log.i("sectionNum", "不为空");
                                // The adapter shares the floors list, so notifying it is enough to
                                // redraw without the removed floor.
                                sectionAdapter.notifyDataSetChanged();
                            }

                        }
                    };

                    listenerList.add(renameListener);
                    listenerList.add(deleteListener);

                    int width = (int) (Util.getScreenWidth(context) * 0.8);
                    BasePopWindow pw = new BasePopWindow(context, listName, null, listenerList,
                            2, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
                    pw.setTextColor(getResources().getColor(R.color.font_blue));
                    pw.showPWinParentCenter(ll_modify_building);
                    Util.setScreenAlpha(ModifyBuildingActivity.this, 0.7f);
                    pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Util.setScreenAlpha(ModifyBuildingActivity.this, 1.0f);
                        }
                    });


                }
            });


            holder.gv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int roomPosition, long id) {
                    // Passes both the floor row position and the tapped room position, which the
                    // room menu needs to reach the room through unitPosition.
                    showRoomPw(position, roomPosition);
                }
            });


            return convertView;
        }
    }

    /*
    修改单元、层或房间名称的pw
     */

    private void showRenamePW(final int type, final int position, final int roomPosition) {

        // type 1 renames the unit at unitPosition, type 2 the floor at position, and type 3 the
        // room at roomPosition on that floor; indexes that a type does not use are passed as -1.
        pw_rename = new PopupWindow(context);
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        // The width is 80 percent of the default display's width, the same ratio the menus use.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        pw_rename.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_rename.setWidth((int) (screenWidth * 0.8));
        View view = View.inflate(context, R.layout.pw_custom_task, null);
        final EditText edt_add_custom_task = (EditText) view.findViewById(R.id.edt_add_custom_task);
        TextView tv_cancle_add_custom = (TextView) view.findViewById(R.id.tv_cancle_add_custom);
        TextView tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
        TextView tv_title_pw = (TextView) view.findViewById(R.id.tv_title_pw);


        tv_title_pw.setText("重新输入名称");


        // Dims the window before showing; both the dismiss listener and the cancel button restore
        // full alpha.
        Util.setScreenAlpha(this, 0.7f);
        pw_rename.setContentView(view);
        pw_rename.setBackgroundDrawable(new BitmapDrawable());
        pw_rename.setFocusable(true);
        pw_rename.setOutsideTouchable(true);
        pw_rename.showAtLocation(ll_modify_building, Gravity.CENTER, 0, 0);
        pw_rename.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ModifyBuildingActivity.this, 1.0f);
            }
        });

        tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_rename.dismiss();
                Util.setScreenAlpha(ModifyBuildingActivity.this, 1.0f);
            }
        });
        //提交新名称
        tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a zero-length entry is rejected; a name made of spaces is accepted as
                // typed.
                if (!edt_add_custom_task.getText().toString().isEmpty()) {
                    //修改单元名称
                    if (type == 1) {
                        houseChoseInfo.getLists().get(unitPosition).setUnitName(edt_add_custom_task.getText().toString());
                        // The header shows the unit name outside any adapter, so it is set
                        // directly.
                        tv_unit_name.setText(houseChoseInfo.getLists().get(unitPosition).getUnitName());
                        //修改楼层名称
                    } else if (type == 2) {
                        houseChoseInfo.getLists().get(unitPosition).getFloors().get(position).setFloorName(edt_add_custom_task.getText().toString());
                        sectionAdapter.notifyDataSetChanged();
                        //修改房间名称
                    } else if (type == 3) {
                        houseChoseInfo.getLists().get(unitPosition).getFloors().get(position).getRooms().get(roomPosition).setRoomName(edt_add_custom_task.getText().toString());
                        // Room grids get fresh RoomAdapters when rows are bound again, so
                        // notifying the floor adapter is enough to show the new room name.
                        sectionAdapter.notifyDataSetChanged();
                    }
                    // The popup closes only after a non-empty name; an empty one leaves it open
                    // and shows a toast.
                    pw_rename.dismiss();
                } else {
                    ToastUtils.shortgmsg(context, "名称不能为空");
                }
            }
        });
    }

    /**
     * Caches a room cell's text view.
     */
    class RoomViewHolder {
        public TextView tv_room_name;
    }

    private class RoomAdapter extends BaseAdapter {
        /**
         * Shares the floor's rooms list, so removals made through houseChoseInfo are seen on the
         * next bind.
         */
        private List<HouseChoseInfo.ListsEntity.FloorsEntity.RoomsEntity> rooms;

        public RoomAdapter(List<HouseChoseInfo.ListsEntity.FloorsEntity.RoomsEntity> rooms) {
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
            holder.tv_room_name.setText(rooms.get(position).getRoomName());
            // Each cell is one seventh of the screen width.
            holder.tv_room_name.setWidth(Util.getScreenWidth(context) / 7);
            holder.tv_room_name.setBackgroundResource(R.drawable.shape_bg_black_rect);
            return convertView;
        }
    }

    /**
     * Offers three actions on one room: rename it, clear its name while keeping its slot, or
     * remove it. Removal cascades upward in the same way as the floor delete.
     */
    private void showRoomPw(final int position, final int roomPosition) {
        List<String> list = new ArrayList<String>();
        List<View.OnClickListener> listenerList = new ArrayList();

        list.add("修改房间名");
        list.add("删除房间,但保留位置");
        list.add("彻底删除房间");


        View.OnClickListener renameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRenamePW(3, position, roomPosition);
            }
        };
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空房间名，保留位置
                houseChoseInfo.getLists().get(unitPosition).getFloors().get(position).getRooms().get(roomPosition).setRoomName("");

                // Clearing the name keeps the room in the list, so its grid cell and its place in
                // the submitted JSON both remain.
                sectionAdapter.notifyDataSetChanged();


            }
        };
        View.OnClickListener deleteALLListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the last room of a floor removes that floor; removing the last floor
                // removes the unit; removing the last unit finishes the screen. For example,
                // deleting the only room on a floor shortens the unit's floors by one, and the
                // list redraws.
                houseChoseInfo.getLists().get(unitPosition).getFloors().get(position).getRooms().remove(roomPosition);


                if (houseChoseInfo.getLists().get(unitPosition).getFloors().get(position).getRooms().size() == 0) {
                    houseChoseInfo.getLists().get(unitPosition).getFloors().remove(position);
                    if (houseChoseInfo.getLists().get(unitPosition).getFloors().size() == 0) {
                        houseChoseInfo.getLists().remove(unitPosition);
                        if (houseChoseInfo.getLists().size() == 0) {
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

        // The listener order matches the order of the three labels above.
        listenerList.add(renameListener);
        listenerList.add(deleteListener);
        listenerList.add(deleteALLListener);
        int width = (int) (Util.getScreenWidth(context) * 0.8);
        BasePopWindow pw = new BasePopWindow(context, list, null, listenerList,
                2, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
        pw.showPWinParentCenter(ll_modify_building);
        pw.setTextColor(getResources().getColor(R.color.font_blue));
        Util.setScreenAlpha(ModifyBuildingActivity.this, 0.7f);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ModifyBuildingActivity.this, 1.0f);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from ActivityCollector, pairing with the addActivity call in onCreate.
        ActivityCollector.removeActivity(this);
    }
}
