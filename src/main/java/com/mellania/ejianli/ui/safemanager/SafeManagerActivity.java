/*
 * Builds a grid menu of safety-management modules and opens the screen each tile stands for.
 * onCreate inflates the layout, binds views and listeners, then initData creates fifteen NineInfo
 * entries. Depending on the current unit checks in Util, it picks which entries go into
 * managerList and in what order, then attaches the adapter. The adapter and click both read
 * managerList: a tapped grid position is turned into an entry, and that entry's id, not the
 * position, selects the target screen. Nine of the ids open the same FileViewMainActivity, each
 * with a different "pagetype" extra.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jintai.SpecialEquipmentMainActivity;
import com.mellania.ejianli.ui.jintai.SpecialPersonnelMainActivity;
import com.mellania.ejianli.ui.jintai.fileview.FileViewMainActivity;
import com.mellania.ejianli.ui.jintai.safety.SafetyEnvironmentalMainActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityJLSGInspectionActivity;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SafeManagerActivity extends BaseActivity {
    private ImageView iv_back;
    private GridView grid_view;
    /**
     * Filled once in initData, and read by both the adapter and click(), so grid position i always
     * corresponds to managerList.get(i).
     */
    private List<NineInfo> managerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_safe_manager, R.id.rl_top, R.id.grid_view);
        // bindView must run before setListener and initData, because both dereference iv_back and
        // grid_view; calling them first would throw NullPointerException.
        bindView();
        setListener();
        initData();
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        grid_view = (GridView) findViewById(R.id.grid_view);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the index into managerList, the same value getItemId returns for this row.
                click(i);
            }
        });
    }

    /**
     * Dispatches on the entry's id instead of the position because menu order differs from id
     * order. In the full menu, position 0 holds id 4; in the short menu, position 2 holds id 12.
     * An id with no case does nothing, but every id created in initData has one.
     */
    private void click(int position) {
        NineInfo nineInfo = managerList.get(position);
        Intent intent;
        switch (nineInfo.id) {
            case 1:
                //组织机构管理
                intent = new Intent(context, FileViewMainActivity.class);
                // The file-view entries differ only in the "pagetype" integer they pass: ids 1, 2,
                // 3, 7, 9, 10, 13, 14 and 15 send 7, 8, 3, 9, 10, 6, 11, 12 and 13.
                intent.putExtra("pagetype", 7);
                startActivity(intent);
                break;
            case 2:
                //规章制度
                intent = new Intent(context, FileViewMainActivity.class);
                intent.putExtra("pagetype", 8);
                startActivity(intent);
                break;
            case 3:
                //安全教育培训
                intent = new Intent(context, FileViewMainActivity.class);
                intent.putExtra("pagetype", 3);
                startActivity(intent);
                break;
            case 4:
                //隐患排查
                if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
                    intent = new Intent(this, QualityJLSGInspectionActivity.class);
                    intent.putExtra("model", "3");
                    startActivity(intent);
                } else {
                    intent = new Intent(this, QualityInspectionActivity.class);
                    intent.putExtra("model", "3");
                    startActivity(intent);
                }
                break;
            case 5:
                //日常检查
                intent = new Intent(context, SafetyEnvironmentalMainActivity.class);
                startActivity(intent);
                break;
            case 6:
                //特种设备管理
                intent = new Intent(context, SpecialEquipmentMainActivity.class);
                startActivity(intent);
                break;
            case 7:
                //应急响应管理
                intent = new Intent(context, FileViewMainActivity.class);
                intent.putExtra("pagetype", 9);
                startActivity(intent);
                break;
            case 8:
                //安全危险源环境因素管理
                intent = new Intent(context, SafeHazardActivity.class);
                startActivity(intent);
                break;
            case 9:
                //安全环保信息管理
                intent = new Intent(context, FileViewMainActivity.class);
                intent.putExtra("pagetype", 10);
                startActivity(intent);
                break;
            case 10:
                //相关方管理
                intent = new Intent(context, FileViewMainActivity.class);
                intent.putExtra("pagetype", 6);
                startActivity(intent);
                break;
            case 11:
                //特种作业人员管理
                intent = new Intent(context, SpecialPersonnelMainActivity.class);
                startActivity(intent);
                break;
            case 12:
                //安全巡查
                if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
                    intent = new Intent(this, QualityJLSGInspectionActivity.class);
                    // Same unit split as id 4, but with "model" set to "1", so the two inspection
                    // entries differ only in this string.
                    intent.putExtra("model", "1");
                    startActivity(intent);
                } else {
                    intent = new Intent(this, QualityInspectionActivity.class);
                    intent.putExtra("model", "1");
                    startActivity(intent);
                }
                break;
            case 13:
                //安全迎汛管理
                intent = new Intent(context, FileViewMainActivity.class);
                intent.putExtra("pagetype", 11);
                startActivity(intent);
                break;
            case 14:
                //消防安全管理
                intent = new Intent(context, FileViewMainActivity.class);
                intent.putExtra("pagetype", 12);
                startActivity(intent);
                break;
            case 15:
                //其它安全管理
                intent = new Intent(context, FileViewMainActivity.class);
                intent.putExtra("pagetype", 13);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the back button is handled here; super.onClick sees every click first.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initData() {
        // Every entry is built up front, including those left out of the short menu. Each id must
        // match a case in click(), and image holds a drawable resource id.
        NineInfo nineInfo1 = new NineInfo();
        nineInfo1.name = "组织机构管理";
        nineInfo1.id = 1;
        nineInfo1.image = R.drawable.organization_manage;

        NineInfo nineInfo2 = new NineInfo();
        nineInfo2.name = "规章制度";
        nineInfo2.id = 2;
        nineInfo2.image = R.drawable.rules_regulations;

        NineInfo nineInfo3 = new NineInfo();
        nineInfo3.name = "安全教育培训";
        nineInfo3.id = 3;
        nineInfo3.image = R.drawable.safety_education;

        NineInfo nineInfo4 = new NineInfo();
        nineInfo4.name = "隐患排查";
        nineInfo4.id = 4;
        nineInfo4.image = R.drawable.trouble_investigation;

        NineInfo nineInfo5 = new NineInfo();
        nineInfo5.name = "日常检查";
        nineInfo5.id = 5;
        nineInfo5.image = R.drawable.safety_inspection;

        NineInfo nineInfo6 = new NineInfo();
        nineInfo6.name = "特种设备管理";
        nineInfo6.id = 6;
        nineInfo6.image = R.drawable.special_equipment_manage;

        NineInfo nineInfo7 = new NineInfo();
        nineInfo7.name = "应急响应管理";
        nineInfo7.id = 7;
        nineInfo7.image = R.drawable.emergency_response_manage;

        NineInfo nineInfo8 = new NineInfo();
        nineInfo8.name = "安全危险源环境因素管理";
        nineInfo8.id = 8;
        nineInfo8.image = R.drawable.safety_hazard;

        NineInfo nineInfo9 = new NineInfo();
        nineInfo9.name = "安全环保信息管理";
        nineInfo9.id = 9;
        nineInfo9.image = R.drawable.safe_message_manage;

        NineInfo nineInfo10 = new NineInfo();
        nineInfo10.name = "相关方管理";
        nineInfo10.id = 10;
        nineInfo10.image = R.drawable.related_party_manage;

        NineInfo nineInfo11 = new NineInfo();
        nineInfo11.name = "特种作业人员管理";
        nineInfo11.id = 11;
        nineInfo11.image = R.drawable.special_operator_manage;

        NineInfo nineInfo12 = new NineInfo();
        nineInfo12.name = "安全巡查";
        nineInfo12.id = 12;
        nineInfo12.image = R.drawable.safe_inspection;

        NineInfo nineInfo13 = new NineInfo();
        nineInfo13.name = "安全迎汛管理";
        nineInfo13.id = 13;
        nineInfo13.image = R.drawable.safe_flood_manage;

        NineInfo nineInfo14 = new NineInfo();
        nineInfo14.name = "消防安全管理";
        nineInfo14.id = 14;
        nineInfo14.image = R.drawable.fire_safe_manage;

        NineInfo nineInfo15 = new NineInfo();
        nineInfo15.name = "其它安全管理";
        nineInfo15.id = 15;
        nineInfo15.image = R.drawable.other_safe_manage;
        // Owner, supervisor and contractor units get the full menu; others only the inspection entries
        if (Util.isCurrentUnitIsJiafang(context) || Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            // Insertion order is the on-screen order and is independent of id: the full menu
            // starts with ids 4, 5 and 12, then follows this sequence.
            managerList.add(nineInfo4);
            managerList.add(nineInfo5);
            managerList.add(nineInfo12);
            managerList.add(nineInfo6);
            managerList.add(nineInfo11);
            managerList.add(nineInfo8);
            managerList.add(nineInfo1);
            managerList.add(nineInfo2);
            managerList.add(nineInfo3);
            managerList.add(nineInfo10);
            managerList.add(nineInfo7);
            managerList.add(nineInfo14);
            managerList.add(nineInfo13);
            managerList.add(nineInfo15);
            managerList.add(nineInfo9);

        } else {
            // Other units get only ids 4, 5 and 12. These keep the same first three positions as
            // the full menu, so position 1 opens SafetyEnvironmentalMainActivity in both cases.
            managerList.add(nineInfo4);
            managerList.add(nineInfo5);
            managerList.add(nineInfo12);
        }
        // The adapter is attached only after managerList is filled, so getCount already returns
        // the final size, 15 or 3, on the first layout.
        GridViewItemAdapter adapter = new GridViewItemAdapter();
        grid_view.setAdapter(adapter);
    }

    /**
     * A non-static inner adapter that reads the activity's managerList directly and keeps no copy
     * of it.
     */
    private class GridViewItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return managerList.size();
        }

        @Override
        public Object getItem(int i) {
            return managerList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // New rows are inflated only when view is null, with their child views cached in a
            // ViewHolder stored as the tag; recycled rows reuse that holder and skip findViewById.
            ViewHolder viewHolder = null;
            if (view == null) {
                view = View.inflate(context, R.layout.item_manager, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                viewHolder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            NineInfo nineInfo = managerList.get(i);
            // Name and icon are set on every call, recycled or not, so a reused row never keeps a
            // previous entry's label or image.
            viewHolder.tv_name.setText(nineInfo.name);
            viewHolder.iv_icon.setImageResource(nineInfo.image);
            return view;
        }

        class ViewHolder {
            public LinearLayout ll_item;
            public TextView tv_name;
            public ImageView iv_icon;
        }

    }


}
