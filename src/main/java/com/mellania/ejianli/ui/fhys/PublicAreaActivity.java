/*
 * Lets the user pick public-area room types for one building unit, set a count for each, choose
 * floors, and upload the result. A fixed grid of eleven types, built in initAreaGV, is backed by
 * list. Ticking a grid cell adds that same RoomTypeBean object to listinit, which backs the count
 * list below, so both adapters read and change shared beans and are refreshed together. Floors
 * come back from ChooseAreaActivity through onActivityResult into individualFloors. Pressing the
 * right title button checks that at least one type is ticked, then addRoom posts floors, unit id
 * and the rooms as JSON with the stored token.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIvidualUnitFloors;
import com.mellania.ejianli.bean.RoomTypeBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.SquareLayout;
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
 * 公共区域
 */
public class PublicAreaActivity extends BaseActivity {
    private MyGridView mgv_area_type;
    private MyListView lv_area;
    private MyGvAdapter myGvAdapter;
    private String house_delivery_unit_id;
    private LvAdapter lvAdapter;
    /**
     * Every offered room type, in grid order; filled once by initAreaGV.
     */
    private List<RoomTypeBean> list = new ArrayList<RoomTypeBean>();
    /**
     * Ticked types, in the order they were ticked. It holds the same objects as list, not copies,
     * so a count changed through the list rows also changes the grid's bean.
     */
    private List<RoomTypeBean> listinit = new ArrayList<RoomTypeBean>();
    /**
     * Read from SpUtils under the key token and sent as the Authorization header; null when
     * nothing is stored.
     */
    private String token;
    private TextView tv_area;
    /**
     * Request code that lets onActivityResult recognise the floor picker's answer.
     */
    private final int TO_CHOOSE_AREA = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_public_area);
        fetchIntent();
        bindViews();
        initData();
        bindListener();
    }

    /**
     * Floors picked in ChooseAreaActivity. The whole list is replaced on each successful pick, and
     * addRoom reads floor ids from it.
     */
    private List<GetIvidualUnitFloors.IndividualFloor> individualFloors = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the floor-picker request is used; a cancelled pick keeps the
        // earlier floor choice and text.
        if (resultCode == RESULT_OK && requestCode == TO_CHOOSE_AREA) {
            individualFloors.clear();
            individualFloors.addAll((List<GetIvidualUnitFloors.IndividualFloor>) data
                    .getSerializableExtra("individualFloors"));
            Log.i("individualFloors", individualFloors.size() + "--" + individualFloors.toString());
            // Names are joined with no separator, so floors named 1F and 2F show as 1F2F.
            String floorNames = "";
            for (int i = 0; i < individualFloors.size(); i++) {
                floorNames += individualFloors.get(i).floor_name;
            }
            tv_area.setText(floorNames);
        }
    }

    private void bindListener() {
        tv_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChooseAreaActivity.class);
                // The unit id is passed on so the picker can offer that unit's floors; the choice
                // arrives back in onActivityResult.
                intent.putExtra("house_delivery_unit_id", house_delivery_unit_id);
                startActivityForResult(intent, TO_CHOOSE_AREA);
            }
        });
    }

    private void initData() {
        initAreaGV();
        setBaseTitle("公共区域");
        setRight1Text("完成");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Only the ticked-type list is checked here; the check for chosen floors happens inside
        // addRoom.
        if (listinit.size() == 0) {
            ToastUtils.shortgmsg(context, "公共区域数量不能为空");
        } else {
            addRoom();
        }
    }

    private void addRoom() {
        Ggqy publicAreaRequest = new Ggqy();
        // Without chosen floors nothing is sent: a toast is shown and the method returns before
        // any room is built or the progress dialog appears.
        if (individualFloors != null && individualFloors.size() > 0) {
            List<Integer> floor_id = new ArrayList<Integer>();
            for (int i = 0; i < individualFloors.size(); i++) {
                // Floor ids are held as strings and sent as integers; Integer.parseInt throws
                // NumberFormatException for an id that is not a plain integer.
                floor_id.add(Integer.parseInt(individualFloors.get(i).house_delivery_floor_id));
            }

            publicAreaRequest.floor_id = floor_id;
        } else {
            ToastUtils.shortgmsg(context, "层ID不能为空");
            return;
        }

        publicAreaRequest.unit_id = house_delivery_unit_id;
        List<Ggqy.Room> lists = new ArrayList<PublicAreaActivity.Ggqy.Room>();
        // Each ticked type becomes one Room per unit of its room_num count, each holding only its
        // type code and name.
        for (int i = 0; i < listinit.size(); i++) {
            for (int j = 0; j < listinit.get(i).room_num; j++) {
                Ggqy.Room room = publicAreaRequest.new Room();
                // The int type code is sent as text. Example: elevator with count 2 and stairs
                // with count 1 yield three rooms, two with room_type "3" and one with "4".
                room.room_type = listinit.get(i).room_type + "";
                room.roomName = listinit.get(i).room_name;
                lists.add(room);
            }
        }
        publicAreaRequest.lists = lists;
        String url = ConstantUtils.IndividualPublic;
        RequestParams params = new RequestParams();
        // The token is sent as the header value exactly as stored, with no prefix added.
        params.addHeader("Authorization", token);
        try {
            Gson gson = new Gson();
            String json = gson.toJson(publicAreaRequest);
            Log.i("json", json.toString());
            StringEntity entity = new StringEntity(json, "UTF-8");
            params.setBodyEntity(entity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both callbacks dismiss this dialog, so it stays up until the request ends, whether it
        // succeeds or fails.
        final Dialog dialog = Util.createProgressDialog(context, "正在上传");
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                loadSuccess();
                Log.i("addRoom", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Success means the errcode is the string "200". If the key is missing, the
                    // JSONException is caught and a failure toast is shown.
                    String errcode = json.getString("errcode");
                    // A missing msg key also throws, which sends the response to the failure toast
                    // even when errcode is present.
                    json.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.imgmsg(context, "添加成功", true);
                        // The screen closes only after the server reports success; on any failure
                        // the user's choices stay on screen for another try.
                        finish();
                    } else {
                        ToastUtils.imgmsg(context, "添加失败", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.imgmsg(context, "添加失败", false);
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                // Network or HTTP errors land here and show the same failure toast as a rejected
                // request.
                ToastUtils.imgmsg(context, "添加失败", false);
            }
        });
    }

    /**
     * Builds the eleven fixed types with codes 2 to 12, then attaches both adapters. These codes
     * are the ones the grid's icon switch picks drawables by and the ones addRoom sends as
     * room_type.
     */
    private void initAreaGV() {

        // 配电室
        RoomTypeBean peidian = new RoomTypeBean();
        peidian.room_name = "配电室";
        peidian.room_type = 2;
        // Each type's count starts at 1, so a newly ticked type shows 1 in the list right away.
        peidian.room_num = 1;

        // 电梯
        RoomTypeBean diti = new RoomTypeBean();
        diti.room_name = "电梯";
        diti.room_type = 3;
        diti.room_num = 1;

        // 楼梯
        RoomTypeBean louti = new RoomTypeBean();
        louti.room_name = "楼梯";
        louti.room_type = 4;
        louti.room_num = 1;

        // 走廊
        RoomTypeBean zoulang = new RoomTypeBean();
        zoulang.room_name = "走廊";
        zoulang.room_type = 5;
        zoulang.room_num = 1;

        // 地下室
        RoomTypeBean dixiashi = new RoomTypeBean();
        dixiashi.room_name = "地下室";
        dixiashi.room_type = 6;
        dixiashi.room_num = 1;

        // 警卫室
        RoomTypeBean jinweishi = new RoomTypeBean();
        jinweishi.room_name = "警卫室";
        jinweishi.room_type = 7;
        jinweishi.room_num = 1;

        // 管道井
        RoomTypeBean guandaojin = new RoomTypeBean();
        guandaojin.room_name = "管道井";
        guandaojin.room_type = 8;
        guandaojin.room_num = 1;

        // 过道
        RoomTypeBean guodao = new RoomTypeBean();
        guodao.room_name = "过道";
        guodao.room_type = 9;
        guodao.room_num = 1;

        // 垃圾井
        RoomTypeBean lajijin = new RoomTypeBean();
        lajijin.room_name = "垃圾井";
        lajijin.room_type = 10;
        lajijin.room_num = 1;

        // 设备室
        RoomTypeBean shebeishi = new RoomTypeBean();
        shebeishi.room_name = "设备室";
        shebeishi.room_type = 11;
        shebeishi.room_num = 1;

        // 其他
        RoomTypeBean qita = new RoomTypeBean();
        qita.room_name = "其他";
        qita.room_type = 12;
        qita.room_num = 1;

        // The order of these adds is the order of the grid cells.
        list.add(peidian);
        list.add(diti);
        list.add(louti);
        list.add(zoulang);
        list.add(dixiashi);
        list.add(jinweishi);
        list.add(guandaojin);
        list.add(guodao);
        list.add(lajijin);
        list.add(shebeishi);
        list.add(qita);

        // Adapters are created only after list is filled, and LvAdapter starts empty because
        // nothing is ticked yet.
        myGvAdapter = new MyGvAdapter();
        mgv_area_type.setAdapter(myGvAdapter);

        lvAdapter = new LvAdapter();
        lv_area.setAdapter(lvAdapter);
    }

    /**
     * Shows listinit as rows with a name, a count and minus and plus buttons, writing counts
     * straight into the shared beans.
     */
    private class LvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listinit.size();
        }

        @Override
        public Object getItem(int position) {
            return listinit.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in its tag, so child views are looked up only when a
            // row is first inflated.
            LvViewHolder lvViewHolder = null;
            if (null == convertView) {
                lvViewHolder = new LvViewHolder();
                convertView = View.inflate(context, R.layout.item_init_area, null);
                lvViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                lvViewHolder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
                lvViewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                lvViewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

                convertView.setTag(lvViewHolder);
            } else {
                lvViewHolder = (LvViewHolder) convertView.getTag();
            }

            lvViewHolder.tv_name.setText(listinit.get(position).room_name);
            lvViewHolder.tv_num.setText(listinit.get(position).room_num + "");

            // Lowering a count to 0 unticks the type. The grid bean with the same room_type is
            // unchecked and reset to count 1, and the bean then leaves listinit. Example: count 1,
            // press minus, count becomes 0, the row disappears and the grid icon shows as not
            // selected.
            lvViewHolder.iv_del.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listinit.get(position).room_num--;
                    if (listinit.get(position).room_num <= 0) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).room_type == listinit.get(position).room_type) {
                                list.get(i).room_checked = false;
                                list.get(i).room_num = 1;
                                myGvAdapter.notifyDataSetChanged();
                            }
                        }
                        listinit.remove(listinit.get(position));
                    }
                    lvAdapter.notifyDataSetChanged();
                }
            });

            lvViewHolder.iv_add.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // No upper bound is applied; each press adds one more room of this type to the
                    // upload.
                    listinit.get(position).room_num++;
                    lvAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

    /**
     * Caches one list row's child views so getView skips findViewById on reuse.
     */
    static class LvViewHolder {
        public TextView tv_name;
        public ImageView iv_del;
        public ImageView iv_add;
        public TextView tv_num;
    }

    /**
     * Shows every type in list as a square cell with an icon and a name; tapping a cell toggles
     * whether that type is in listinit.
     */
    private class MyGvAdapter extends BaseAdapter {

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
            ViewHolder viewHolder = null;
            if (null == convertView) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_init_house_hold, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.sq_room = (SquareLayout) convertView.findViewById(R.id.sq_room);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Icons are chosen by type code. Code 1 sets no icon, and none of the types built in
            // initAreaGV uses it.
            switch (list.get(position).room_type) {
                case 1:
                    break;
                case 2:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.peidianshi);
                    break;
                case 3:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.dianti_selector);
                    break;
                case 4:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.louti_selector);
                    break;
                case 5:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.zoulang_selector);
                    break;
                case 6:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.dixiashi_selector);
                    break;
                case 7:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.jinweishi_selector);
                    break;
                case 8:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.guandaojin_selector);
                    break;
                case 9:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.guodao_selector);
                    break;
                case 10:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.lajijin_selector);
                    break;
                case 11:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.shebeishi_selector);
                    break;
                case 12:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.qita_selector);
                    break;
            }

            viewHolder.tv_name.setText(list.get(position).room_name);
            // The selected state drives the selector drawables, so a ticked type shows its
            // selected icon.
            if (list.get(position).room_checked) {
                viewHolder.iv_icon.setSelected(true);
            } else {
                viewHolder.iv_icon.setSelected(false);
            }

            viewHolder.sq_room.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Unticking removes the bean from listinit and resets its count to 1, so
                    // ticking it again starts at 1 rather than the old count. Ticking appends the
                    // same bean to listinit. Both adapters are refreshed because the icon and the
                    // list rows change together.
                    if (list.get(position).room_checked) {
                        list.get(position).room_checked = false;
                        listinit.remove(list.get(position));
                        list.get(position).room_num = 1;
                    } else {
                        list.get(position).room_checked = true;
                        listinit.add(list.get(position));
                    }

                    myGvAdapter.notifyDataSetChanged();
                    lvAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }

    static class ViewHolder {
        public TextView tv_name;
        public ImageView iv_icon;
        public SquareLayout sq_room;
    }

    /**
     * Looks up the three views the adapters and listener depend on; it must run before initData
     * and bindListener.
     */
    private void bindViews() {
        mgv_area_type = (MyGridView) findViewById(R.id.mgv_area_type);
        lv_area = (MyListView) findViewById(R.id.lv_area);
        tv_area = (TextView) findViewById(R.id.tv_area);
    }

    private void fetchIntent() {
        // The unit id comes from the starting Intent. It is forwarded to ChooseAreaActivity and
        // sent as unit_id, and it is null if the caller did not supply it.
        house_delivery_unit_id = getIntent().getStringExtra("house_delivery_unit_id");
        token = SpUtils.getInstance(context).get("token", null);
    }

    /**
     * Request body for the upload. Gson writes its fields as JSON keys under these same names.
     */
    public class Ggqy implements Serializable {
        // unit_id 单元id

        public List<Integer> floor_id;
        public String unit_id;
        public List<Room> lists;

        /**
         * An inner, non-static class, so addRoom creates each instance with publicAreaRequest.new
         * Room(). room_type carries the numeric type code as text, and roomName carries the
         * display name.
         */
        public class Room implements Serializable {
            public String room_type;
            public String roomName;
        }

    }
}
