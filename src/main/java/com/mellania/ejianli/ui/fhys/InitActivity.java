/*
 * Collects a building layout for one project and hands it to PreviewHoseHoldActivity. The layout
 * is the number of units, floors and rooms per floor, an optional count of independent rooms, a
 * room-number style, and a set of shared area types with counts. The grid adapter and the list
 * adapter share `list` and `listinit`. Tapping a grid cell checks a RoomTypeBean and adds that
 * same object to `listinit`, whose rows then change its room_num in place, so both adapters are
 * refreshed after a change. The preview is started for a result, and an OK result is passed
 * straight back to this activity's caller before it finishes.
 */
package com.mellania.ejianli.ui.fhys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.RoomTypeBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.SquareLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InitActivity extends BaseActivity implements Serializable {

    /**
     * Read from the launching intent in fetchIntent and forwarded unchanged to the preview.
     */
    private String project_id;

    private TextView tv_project_name; // 项目名

    private TextView tv_unit_num_desc; // 单元数量描述
    private EditText edt_unit_num; // 单元数量

    private TextView tv_section_num_desc; // 层数量描述
    private EditText edt_section_num; // 层数量

    private TextView tv_room_num_desc; // 房间数量描述
    private EditText edt_room_num; // 房间数量

    private EditText edt_independent_room_num; // 独立房间

    private Button btn_num_style; // 房号数字排列样式
    private Button btn_az_style; // 房号ABCD排列样式

    private MyGridView mgv_area_type; // 区域/房间类型GV

    private MyListView lv_area; // 已选区域/房间类型列表

    private Button btn_preview; // 生成预览Button
    private String project_name;
    private LvAdapter lvAdapter;
    private MyGvAdapter myGvAdapter;
    /**
     * The eleven selectable area types built in initAreaGV, one for each room_type from 2 to 12,
     * each starting with room_num 1.
     */
    private List<RoomTypeBean> list = new ArrayList<>();
    /**
     * The checked entries of list, in the order they were tapped. They are the same objects, not
     * copies, so a count changed from a list row is also the count on the grid item. The whole
     * list is sent to the preview.
     */
    private List<RoomTypeBean> listinit = new ArrayList<RoomTypeBean>();
    private int peidianNum=0;
    private int diantiNum=0;
    private int loutiNum=0;
    private int zoulangNum=0;
    private int dixiashiNum=0;
    private int jingweishiNum=0;
    private int guandaojinNum=0;
    private int guodaoNum=0;
    private int lajijinNum=0;
    private int shebeishiNum=0;
    private int qitaNum=0;

    /**
     * Request code for the preview launch; onActivityResult acts only on a result that carries
     * this code.
     */
    private int INIT_PROJECT=1;

    /**
     * 0 until a style button is tapped, then 1 for the numeric button and 2 for the ABCD button;
     * the preview button refuses to continue while it is 0.
     */
    private int textStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_init);
        setBaseTitle("初始化");
        // fetchIntent must run before initData, which replaces the "初始化" title with project_name.
        // bindViews must run before initData and bindListener, because both use the views it
        // finds.
        fetchIntent();
        bindViews();
        initData();
        bindListener();
    }

    private void bindListener() {
        btn_num_style.setOnClickListener(this);
        btn_az_style.setOnClickListener(this);
        btn_preview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_num_style:
                // The two style buttons act as a pair: the tapped one becomes selected with red
                // text and the other is deselected with black text.
                textStyle = 1;
                btn_num_style.setSelected(true);
                btn_num_style.setTextColor(ContextCompat.getColor(context,R.color.font_red));
                btn_az_style.setSelected(false);
                btn_az_style.setTextColor(ContextCompat.getColor(context,R.color.font_black));
                break;
            case R.id.btn_az_style:
                textStyle = 2;
                btn_az_style.setSelected(true);
                btn_az_style.setTextColor(ContextCompat.getColor(context,R.color.font_red));
                btn_num_style.setSelected(false);
                btn_num_style.setTextColor(ContextCompat.getColor(context,R.color.font_black));
                break;
            case R.id.btn_preview:
                // Each failed check below shows a toast and uses break to leave the switch, so
                // startActivityForResult is reached only when a style and the unit, floor and room
                // counts are all given.
                Intent intent = new Intent(context, PreviewHoseHoldActivity.class);
                if(textStyle==0){
                    ToastUtils.shortgmsg(context,"请选择排序方式");
                    break;
                }else {
                    intent.putExtra("textStyle",textStyle);
                }
                // An empty field or the exact text "0" is rejected. The text is tested before
                // trimming but sent trimmed as a String extra; for example, typing 2 sends unitNum
                // "2".
                if (!edt_unit_num.getText().toString().isEmpty()&&!edt_unit_num.getText().toString().equals("0")) {
                    intent.putExtra("unitNum", edt_unit_num.getText().toString().trim());
                } else {
                    ToastUtils.shortgmsg(context,"单元数量不能为空");
                    break;
                }
                if (!edt_section_num.getText().toString().isEmpty() && !edt_section_num.getText().toString().equals("0")) {
                    intent.putExtra("sectionNum", edt_section_num.getText().toString().trim());
                } else {
                    ToastUtils.shortgmsg(context,"层数量不能为空");
                    break;
                }
                if (!edt_room_num.getText().toString().isEmpty()&& !edt_room_num.getText().toString().equals("0")) {
                    intent.putExtra("roomNum", edt_room_num.getText().toString().trim());
                } else {
                    ToastUtils.shortgmsg(context,"房间数量不能为空");
                    break;
                }
                // Optional count. When the field is empty or "0", the extra is left out entirely,
                // so the preview receives no independentRoomNum key at all.
                String independentRoomNum = null;
                if (!edt_independent_room_num.getText().toString().isEmpty() && !edt_independent_room_num.getText().toString().equals("0")) {

                    independentRoomNum=edt_independent_room_num.getText().toString().trim();
                }
                if(independentRoomNum != null){
                    intent.putExtra("independentRoomNum", independentRoomNum);
                }
                intent.putExtra("project_id",project_id);
                // The ArrayList is cast to Serializable for putExtra; writing the extra also
                // requires each RoomTypeBean in it to be serializable.
                intent.putExtra("listinit", (Serializable) listinit);
                startActivityForResult(intent,INIT_PROJECT);
                break;
        }
    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the preview closes this screen. The activity's own launching
        // intent, still carrying project_id and project_name, is returned as the result data, so
        // the caller also sees OK.
        if (resultCode == RESULT_OK && requestCode == INIT_PROJECT) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 设置区域类型对象
     */
    private void initAreaGV() {
        // The room_type codes 2 to 12 pick the icon in MyGvAdapter.getView and are the key used by
        // the list's minus button; room_num 1 is the count an area starts with when first checked.
        RoomTypeBean peidian = new RoomTypeBean();
        peidian.room_name = "配电室";
        peidian.room_type = 2;
        peidian.room_num=1;
        RoomTypeBean diti = new RoomTypeBean();
        diti.room_name = "电梯";
        diti.room_type = 3;
        diti.room_num=1;
        RoomTypeBean louti = new RoomTypeBean();
        louti.room_name = "楼梯";
        louti.room_type = 4;
        louti.room_num=1;
        RoomTypeBean zoulang = new RoomTypeBean();
        zoulang.room_name = "走廊";
        zoulang.room_type = 5;
        zoulang.room_num=1;
        RoomTypeBean dixiashi = new RoomTypeBean();
        dixiashi.room_name = "地下室";
        dixiashi.room_type = 6;
        dixiashi.room_num=1;
        RoomTypeBean jinweishi = new RoomTypeBean();
        jinweishi.room_name = "警卫室";
        jinweishi.room_type = 7;
        jinweishi.room_num=1;
        RoomTypeBean guandaojin = new RoomTypeBean();
        guandaojin.room_name = "管道井";
        guandaojin.room_type = 8;
        guandaojin.room_num=1;
        RoomTypeBean guodao = new RoomTypeBean();
        guodao.room_name = "过道";
        guodao.room_type = 9;
        guodao.room_num=1;
        RoomTypeBean lajijin = new RoomTypeBean();
        lajijin.room_name = "垃圾井";
        lajijin.room_type = 10;
        lajijin.room_num=1;
        RoomTypeBean shebeishi = new RoomTypeBean();
        shebeishi.room_name = "设备室";
        shebeishi.room_type = 11;
        shebeishi.room_num=1;
        RoomTypeBean qita = new RoomTypeBean();
        qita.room_name = "其他";
        qita.room_type = 12;
        qita.room_num=1;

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
        // Both adapters read the activity's lists directly, so every later change to list or
        // listinit must be followed by notifyDataSetChanged on the adapter showing it.
        myGvAdapter = new MyGvAdapter();
        mgv_area_type.setAdapter(myGvAdapter);

        lvAdapter = new LvAdapter();
        lv_area.setAdapter(lvAdapter);
    }


    private void initData() {
        initAreaGV();
        // Overrides the "初始化" title set in onCreate with the name passed by the caller.
        setBaseTitle(project_name);

    }

    private void bindViews() {
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_unit_num_desc = (TextView) findViewById(R.id.tv_unit_num_desc);
        edt_unit_num = (EditText) findViewById(R.id.edt_unit_num);
        tv_section_num_desc = (TextView) findViewById(R.id.tv_section_num_desc);
        edt_section_num = (EditText) findViewById(R.id.edt_section_num);
        tv_room_num_desc = (TextView) findViewById(R.id.tv_room_num_desc);
        edt_room_num = (EditText) findViewById(R.id.edt_room_num);
        edt_independent_room_num = (EditText) findViewById(R.id.edt_independent_room_num);
        btn_num_style = (Button) findViewById(R.id.btn_num_style);

        btn_az_style = (Button) findViewById(R.id.btn_az_style);
        mgv_area_type = (MyGridView) findViewById(R.id.mgv_area_type);
        lv_area = (MyListView) findViewById(R.id.lv_area);
        btn_preview = (Button) findViewById(R.id.btn_preview);

    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // getStringExtra gives null for an absent key, so a missing project_id is forwarded to the
        // preview as null.
        project_id = intent.getStringExtra("project_id");
        project_name = intent.getStringExtra("project_name");

    }

    /**
     * Grid of all area types: shows each type's icon and name, and toggles whether it is in
     * listinit when its cell is tapped.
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

            ViewHolder holder = null;
            // Reuses a recycled cell through the holder in its tag, and inflates and finds the
            // child views only for a new cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_init_house_hold, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.sq_room= (SquareLayout) convertView.findViewById(R.id.sq_room);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Chooses the icon background by room_type; a type outside 2–12 keeps whatever
            // background the recycled cell already had.
            switch (list.get(position).room_type){
                case 2:
                    holder.iv_icon.setBackgroundResource(R.drawable.peidianshi);
                    break;
                case 3:
                    holder.iv_icon.setBackgroundResource(R.drawable.dianti_selector);
                    break;
                case 4:
                    holder.iv_icon.setBackgroundResource(R.drawable.louti_selector);
                    break;
                case 5:
                    holder.iv_icon.setBackgroundResource(R.drawable.zoulang_selector);
                    break;
                case 6:
                    holder.iv_icon.setBackgroundResource(R.drawable.dixiashi_selector);
                    break;
                case 7:
                    holder.iv_icon.setBackgroundResource(R.drawable.jinweishi_selector);
                    break;
                case 8:
                    holder.iv_icon.setBackgroundResource(R.drawable.guandaojin_selector);
                    break;
                case 9:
                    holder.iv_icon.setBackgroundResource(R.drawable.guodao_selector);
                    break;
                case 10:
                    holder.iv_icon.setBackgroundResource(R.drawable.lajijin_selector);
                    break;
                case 11:
                    holder.iv_icon.setBackgroundResource(R.drawable.shebeishi_selector);
                    break;
                case 12:
                    holder.iv_icon.setBackgroundResource(R.drawable.qita_selector);
                    break;
            }


            holder.tv_name.setText(list.get(position).room_name);

            // The icon's selected state follows room_checked, so a checked area looks different
            // from an unchecked one.
            if(list.get(position).room_checked){
                holder.iv_icon.setSelected(true);
            }else {
                holder.iv_icon.setSelected(false);
            }
            // The listener is set again on every bind, so a recycled cell always acts on the
            // position it currently shows.
            holder.sq_room.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking removes the item from listinit and resets room_num to 1. For
                    // example, 楼梯 raised to 3 and then unchecked shows 1 when checked again.
                    // Checking appends the same object to the end of listinit.
                    if (list.get(position).room_checked) {
                        list.get(position).room_checked =false;
                        listinit.remove(list.get(position));
                        list.get(position).room_num = 1;
                    } else {
                        list.get(position).room_checked = true;
                        listinit.add(list.get(position));
                    }
                    // Both adapters are refreshed, because the tap changes the grid's selected
                    // icon and also the rows of the list.
                    myGvAdapter.notifyDataSetChanged();
                    lvAdapter.notifyDataSetChanged();
                }
            });


            return convertView;
        }

    }

    /**
     * Holds the child views of one grid cell so getView can skip findViewById on reuse.
     */
    static class ViewHolder {
        public TextView tv_name;
        public ImageView iv_icon;
        public SquareLayout sq_room;
    }

    /**
     * List of the checked areas, each with a count that the minus and plus buttons change.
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

            LvViewHolder holder = null;
            if (convertView == null) {
                holder = new LvViewHolder();
                convertView = View.inflate(context, R.layout.item_init_area, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
                holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
                holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

                convertView.setTag(holder);
            } else {
                holder = (LvViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(listinit.get(position).room_name);
            // room_num is an int, so it is turned into a String before setText.
            holder.tv_num.setText(listinit.get(position).room_num+"");
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus lowers the count by one and is applied to the shared object, so the
                    // grid item's room_num changes as well.
                    listinit.get(position).room_num = listinit.get(position).room_num - 1;
                    // When the count reaches 0, the area is fully deselected. For example, 电梯 at 1
                    // becomes 0: the grid item with room_type 3 is unchecked and set back to 1,
                    // then the entry is removed from listinit.
                    if(listinit.get(position).room_num <=0){
                        // The grid item is found by matching room_type, which reaches the same
                        // object that listinit holds.
                        for (int i=0;i<list.size();i++){
                            if(list.get(i).room_type == listinit.get(position).room_type){
                                list.get(i).room_checked = false;
                                list.get(i).room_num = 1;
                                myGvAdapter.notifyDataSetChanged();
                            }
                        }
                        listinit.remove(listinit.get(position));
                    }
                    // Refreshes the list so the new count, or the removal of the row, is shown.
                    lvAdapter.notifyDataSetChanged();
                }
            });
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus has no upper limit; each tap adds one, for example 2 becomes 3.
                    listinit.get(position).room_num = listinit.get(position).room_num + 1;
                    lvAdapter.notifyDataSetChanged();
                }
            });


            return convertView;
        }

    }

    /**
     * Holds the child views of one list row so getView can skip findViewById on reuse.
     */
    static class LvViewHolder {
        public TextView tv_name;
        public ImageView iv_del;
        public ImageView iv_add;
        public TextView tv_num;
    }
}
