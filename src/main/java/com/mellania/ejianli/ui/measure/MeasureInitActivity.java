/*
 * Collects the inputs for laying out a project's building and hands them to a preview screen. A
 * grid shows eleven fixed area types built in initAreaGV. Tapping a type toggles its checked flag
 * and adds or removes that same bean in listinit, which the list below shows with a count that
 * minus and plus icons change. Both adapters read the shared list and listinit, so each change
 * refreshes one or both. Preview checks the numbering style and the unit, section and room counts,
 * then starts the preview screen with them and listinit; a RESULT_OK reply for that request closes
 * this screen with RESULT_OK too.
 */
package com.mellania.ejianli.ui.measure;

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

//初始化
public class MeasureInitActivity extends BaseActivity implements Serializable {
    private TextView tv_project_name;
    private TextView tv_unit_num_desc;
    private EditText edt_unit_num;
    private TextView tv_section_num_desc;
    private EditText edt_section_num;
    private TextView tv_room_num_desc;
    private EditText edt_room_num;
    private EditText edt_independent_room_num;
    private Button btn_num_style;
    private Button btn_az_style;
    private MyGridView mgv_area_type;
    private MyListView lv_area;
    private Button btn_preview;
    private String project_id;
    private String project_name;
    /**
     * list holds every area type in grid order. listinit holds only the checked ones, as the same
     * bean objects, so a room_num change made through either list shows in both.
     */
    private List<RoomTypeBean> list = new ArrayList<>();
    private List<RoomTypeBean> listinit = new ArrayList<>();
    private MyGvAdapter myGvAdapter;
    private LvAdapter lvAdapter;

    private int peidianNum = 0;//配电室
    private int diantiNum = 0;//电梯
    private int loutiNum = 0;//楼梯
    private int zoulangNum = 0;//走廊
    private int dixiashiNum = 0;//地下室
    private int jingweishiNum = 0;//警卫室
    private int guandaojinNum = 0;//管道井
    private int guodaoNum = 0;//过道
    private int lajijinNum = 0;//垃圾井
    private int shebeishiNum = 0;//设备室
    private int qitaNum = 0;//其他
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private int INIT_PROJECT = 1;
    /**
     * Stays 0 until a style button is tapped: 1 for the number style, 2 for the letter style.
     * Preview refuses to start while it is 0.
     */
    private int textStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: fetchIntent must run before initData, which puts project_name in the
        // title. bindViews must run before initAreaGV, which sets adapters on the bound views, and
        // before bindListener, which uses the bound buttons.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.measure_init);
        setBaseTitle("初始化");
        fetchIntent();
        bindViews();
        initData();
        bindListener();
    }

    private void bindListener() {
        // The activity itself handles the clicks. onClick passes each click to BaseActivity before
        // its own switch.
        btn_num_style.setOnClickListener(this);
        btn_az_style.setOnClickListener(this);
        btn_preview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_num_style:
                // The two style buttons exclude each other: the chosen one is selected with red
                // text, and the other is cleared to black.
                textStyle = 1;
                btn_num_style.setSelected(true);
                btn_num_style.setTextColor(ContextCompat.getColor(context, R.color.font_red));
                btn_az_style.setSelected(false);
                btn_az_style.setTextColor(ContextCompat.getColor(context, R.color.font_black));
                break;
            case R.id.btn_az_style:
                textStyle = 2;
                btn_az_style.setSelected(true);
                btn_az_style.setTextColor(ContextCompat.getColor(context, R.color.font_red));
                btn_num_style.setSelected(false);
                btn_num_style.setTextColor(ContextCompat.getColor(context, R.color.font_black));
                break;
            case R.id.btn_preview:
                // The Intent is built before the checks. Each failed check shows a toast and
                // breaks out of the switch, so nothing is started and the first invalid field is
                // the one reported.
                Intent intent = new Intent(context, MeasurePreviewHoseHoldActivity.class);

                //判断是否是数字排序方式还是字母排序方式
                if (textStyle == 0) {
                    ToastUtils.shortgmsg(context, "请选择排序方式");
                    break;
                } else {
                    intent.putExtra("textStyle", textStyle);
                }
                //判断单元数量是否为空
                if (edt_unit_num.getText().toString().isEmpty() || edt_unit_num.getText().toString().equals("0")) {
                    ToastUtils.shortgmsg(context, "单元数量不能为空");
                    break;
                } else {
                    intent.putExtra("unitNum", edt_unit_num.getText().toString().trim());
                }
                //判断层数量是否为空
                if (edt_section_num.getText().toString().isEmpty() || edt_section_num.getText().toString().equals("0")) {
                    ToastUtils.shortgmsg(context, "层数量不能为空");
                    break;
                } else {
                    intent.putExtra("sectionNum", edt_section_num.getText().toString().trim());
                }
                //判断房间数量是否为空
                if (edt_room_num.getText().toString().isEmpty() || edt_room_num.getText().toString().equals("0")) {
                    ToastUtils.shortgmsg(context, "房间数量不能为空");
                    break;
                } else {
                    intent.putExtra("roomNum", edt_room_num.getText().toString().trim());
                }
                //如果独立房间数量不为空
                String independentRoomNum = null;
                if (!edt_independent_room_num.getText().toString().isEmpty() && !edt_independent_room_num.getText().toString().equals("0")) {
                    independentRoomNum = edt_independent_room_num.getText().toString().trim();
                }
                if (independentRoomNum != null) {
                    intent.putExtra("independentRoomNum", independentRoomNum);
                }
                //将工程Id，list集合传递到下一个activity中
                intent.putExtra("project_id", project_id);
                // The list goes as a Serializable extra, so its beans are serialized with it. The
                // preview screen works on a copy, and changes made there do not reach listinit.
                intent.putExtra("listinit", (Serializable) listinit);

                startActivityForResult(intent, INIT_PROJECT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to this screen's own request closes it. Any other result leaves
        // the screen open with its inputs intact. The reply data is this activity's launch Intent,
        // so the caller gets back the project_id and project_name it sent.
        if (resultCode == RESULT_OK && requestCode == INIT_PROJECT) {
            Intent intent = getIntent();
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void initAreaGV() {
        // Every bean starts unchecked with room_num 1 and a distinct room_type from 2 to 12.
        // MyGvAdapter.getView maps that code to the icon.
        RoomTypeBean peidian = new RoomTypeBean();
        peidian.room_name = "配电室";
        peidian.room_type = 2;
        peidian.room_num = 1;
        RoomTypeBean diti = new RoomTypeBean();
        diti.room_name = "电梯";
        diti.room_type = 3;
        diti.room_num = 1;
        RoomTypeBean louti = new RoomTypeBean();
        louti.room_name = "楼梯";
        louti.room_type = 4;
        louti.room_num = 1;
        RoomTypeBean zoulang = new RoomTypeBean();
        zoulang.room_name = "走廊";
        zoulang.room_type = 5;
        zoulang.room_num = 1;
        RoomTypeBean dixiashi = new RoomTypeBean();
        dixiashi.room_name = "地下室";
        dixiashi.room_type = 6;
        dixiashi.room_num = 1;
        RoomTypeBean jinweishi = new RoomTypeBean();
        jinweishi.room_name = "警卫室";
        jinweishi.room_type = 7;
        jinweishi.room_num = 1;
        RoomTypeBean guandaojin = new RoomTypeBean();
        guandaojin.room_name = "管道井";
        guandaojin.room_type = 8;
        guandaojin.room_num = 1;
        RoomTypeBean guodao = new RoomTypeBean();
        guodao.room_name = "过道";
        guodao.room_type = 9;
        guodao.room_num = 1;
        RoomTypeBean lajijin = new RoomTypeBean();
        lajijin.room_name = "垃圾井";
        lajijin.room_type = 10;
        lajijin.room_num = 1;
        RoomTypeBean shebeishi = new RoomTypeBean();
        shebeishi.room_name = "设备室";
        shebeishi.room_type = 11;
        shebeishi.room_num = 1;
        RoomTypeBean qita = new RoomTypeBean();
        qita.room_name = "其他";
        qita.room_type = 12;
        qita.room_num = 1;


        // The order of these adds sets the order of the grid cells.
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

        // Both adapters are created only after list is filled. listinit is still empty here, so
        // the list view starts with no rows.
        myGvAdapter = new MyGvAdapter();
        mgv_area_type.setAdapter(myGvAdapter);

        lvAdapter = new LvAdapter();
        lv_area.setAdapter(lvAdapter);

    }

    private void initData() {
        initAreaGV();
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
        project_id = intent.getStringExtra("project_id");
        project_name = intent.getStringExtra("project_name");
    }


    /**
     * Shows every entry of list as a grid cell: an icon chosen by room_type, the name, and a
     * selected state that tracks room_checked.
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
            final ViewHolder holder;
            // Recycles cells: a new view is inflated only when none is offered, and its child
            // views are cached in a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_init_house_hold, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.sq_room = (SquareLayout) convertView.findViewById(R.id.sq_room);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon is chosen by the type code. A code outside 2 to 12 leaves whatever
            // background the recycled cell had before.
            switch (list.get(position).room_type) {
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

            // Mirroring room_checked into the icon's selected state lets the selector drawables
            // show which types are checked.
            if (list.get(position).room_checked) {
                holder.iv_icon.setSelected(true);
            } else {
                holder.iv_icon.setSelected(false);
            }

            // The listener is reattached on every bind so that it captures the position this cell
            // now shows.
            holder.sq_room.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking removes the bean from listinit and resets its count to 1, so
                    // checking it again starts from one. Example: check 楼梯, tap plus twice (count
                    // 3), tap the cell again; the row disappears and the count goes back to 1.
                    if (list.get(position).room_checked) {
                        list.get(position).room_checked = false;
                        listinit.remove(list.get(position));
                        list.get(position).room_num = 1;
                    } else {
                        list.get(position).room_checked = true;
                        // The bean is appended, so rows appear in the order the types were
                        // checked, not in grid order.
                        listinit.add(list.get(position));
                    }
                    // Both adapters are notified because the toggle changes the grid's selected
                    // state and the rows in listinit.
                    myGvAdapter.notifyDataSetChanged();
                    lvAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the views of one grid cell so that recycled cells skip findViewById.
     */
    static class ViewHolder {
        public TextView tv_name;
        public ImageView iv_icon;
        public SquareLayout sq_room;
    }

    /**
     * Shows each checked area from listinit as a row with its name, its count and minus and plus
     * icons that change that count in place.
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
            final LvViewHolder holder;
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
            // The int count is turned into text by concatenation, because setText with an int
            // would treat it as a resource id.
            holder.tv_num.setText(listinit.get(position).room_num + "");
            holder.iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus lowers the count. When it drops to 0 or below, the type is unchecked
                    // in the grid and its row is removed, instead of showing a count of zero.
                    listinit.get(position).room_num = listinit.get(position).room_num - 1;
                    if (listinit.get(position).room_num <= 0) {
                        // The grid entry is found by room_type, which is unique in list. It is the
                        // same bean as the row, so its flag is cleared and its count is reset to
                        // 1. Example: count 1, tap minus, count becomes 0, the grid cell is
                        // deselected, the count goes back to 1 and the row is removed.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).room_type == listinit.get(position).room_type) {
                                list.get(i).room_checked = false;
                                list.get(i).room_num = 1;
                                myGvAdapter.notifyDataSetChanged();
                            }
                        }
                        // The row is removed only after the loop, because the loop still reads
                        // listinit.get(position) to get the type to match.
                        listinit.remove(listinit.get(position));
                    }
                    lvAdapter.notifyDataSetChanged();
                }
            });
            holder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plus raises the count by one with no upper bound. Only this list is
                    // refreshed, since the grid does not show counts.
                    listinit.get(position).room_num = listinit.get(position).room_num + 1;
                    lvAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the views of one area row so that recycled rows skip findViewById.
     */
    static class LvViewHolder {
        public TextView tv_name;
        public ImageView iv_del;
        public ImageView iv_add;
    public TextView tv_num;

}
}
