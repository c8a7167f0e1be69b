/*
 * Builds the quality-management menu as a grid of eight NineInfo entries, each with a name, an
 * image and an id. The order of managerList sets where each entry appears, and GridViewItemAdapter
 * draws the name and image from it. A tap looks up the entry at that position and dispatches on
 * its id, so reordering the grid does not change what an entry opens. Six entries open
 * FileViewMainActivity with different pagetype values, one opens DailyinspectionMainActivity, and
 * the inspection entry picks between two inspection screens by the current unit.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jintai.fileview.FileViewMainActivity;
import com.mellania.ejianli.ui.qualitymanager.dailyinspection.DailyinspectionMainActivity;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class QualityManagerActivity extends BaseActivity {

    private MyGridView grid_view;
    private List<NineInfo> managerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_quality_manager);
        bindView();
        setListener();
        initData();
    }

    private void bindView() {
        grid_view = (MyGridView) findViewById(R.id.grid_view);
    }

    private void setListener() {
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                QualityManagerActivity.this.click(position);
            }
        });
    }

    /**
     * Dispatches on the entry's id, not on the grid position. For example, position 0 holds id 6
     * and opens DailyinspectionMainActivity, and position 1 holds id 4. An id with no case does
     * nothing.
     */
    private void click(int position) {
        NineInfo nineInfo = managerList.get(position);

        switch (nineInfo.id) {
            case 1:
                // 质量保证体系
                Intent zlbztx = new Intent(this.context, FileViewMainActivity.class);
                // The FileViewMainActivity entries differ only in the pagetype extra: 4 here, then
                // 1, 14, 15, 2 and 5 for ids 2, 3, 5, 7 and 8.
                zlbztx.putExtra("pagetype", 4);
                startActivity(zlbztx);
                break;

            case 2:
                // 质量策划
                Intent qualityplanning = new Intent(this.context, FileViewMainActivity.class);
                qualityplanning.putExtra("pagetype", 1);
                startActivity(qualityplanning);
                break;

            case 3:
                // 质量控制
                Intent zlkz = new Intent(this.context, FileViewMainActivity.class);
                zlkz.putExtra("pagetype", 14);
                startActivity(zlkz);
                break;

            // If either unit check is true, QualityJLSGInspectionActivity opens; every other unit
            // gets QualityInspectionActivity. Both receive model "2", which
            // QualityJLSGInspectionActivity passes on to its pages and from there to the count
            // request.
            case 4:
                // 质量检查
                if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
                    //监理单位和施工方身份进入到的页面
                    Intent intent = new Intent(this, QualityJLSGInspectionActivity.class);
                    intent.putExtra("model", "2");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, QualityInspectionActivity.class);
                    intent.putExtra("model", "2");
                    startActivity(intent);
                }
                break;

            case 5:
                // 验收交接
                Intent zlys = new Intent(this.context, FileViewMainActivity.class);
                zlys.putExtra("pagetype", 15);
                startActivity(zlys);
                break;

            case 6:
                // 日常检查
                Intent rcjc = new Intent(this.context, DailyinspectionMainActivity.class);
                // Only this entry starts its screen with no extras.
                startActivity(rcjc);
                break;

            case 7:
                // 质量教育培训
                Intent zljypx = new Intent(this.context, FileViewMainActivity.class);
                zljypx.putExtra("pagetype", 2);
                startActivity(zljypx);
                break;
            case 8:
                // 相关方基本情况
                Intent zlxgf = new Intent(this.context, FileViewMainActivity.class);
                zlxgf.putExtra("pagetype", 5);
                startActivity(zlxgf);
                break;
            default:
                break;

        }
    }

    /**
     * Each id must stay unique and match a case in click, and each name is the text the grid
     * shows. rcjc reuses the safety_inspection drawable.
     */
    private void initData() {
        setBaseTitle("质量管理");
        NineInfo quality_assurance_system = new NineInfo();
        quality_assurance_system.name = "质量保证体系";
        quality_assurance_system.id = 1;
        quality_assurance_system.image = R.drawable.quality_assurance_system;

        NineInfo quality_planning = new NineInfo();
        quality_planning.name = "质量策划";
        quality_planning.id = 2;
        quality_planning.image = R.drawable.quality_planning;

        NineInfo quality_control = new NineInfo();
        quality_control.name = "质量控制";
        quality_control.id = 3;
        quality_control.image = R.drawable.quality_control;

        NineInfo quality_inspection = new NineInfo();
        quality_inspection.name = "质量检查";
        quality_inspection.id = 4;
        quality_inspection.image = R.drawable.quality_inspection;

        NineInfo acceptance_transfer = new NineInfo();
        acceptance_transfer.name = "验收交接";
        acceptance_transfer.id = 5;
        acceptance_transfer.image = R.drawable.acceptance_transfer;

        NineInfo rcjc = new NineInfo();
        rcjc.name = "日常检查";
        rcjc.id = 6;
        rcjc.image = R.drawable.safety_inspection;

        NineInfo quality_training = new NineInfo();
        quality_training.name = "质量教育培训";
        quality_training.id = 7;
        quality_training.image = R.drawable.quality_training;

        NineInfo base_situation = new NineInfo();
        base_situation.name = "相关方基本情况";
        base_situation.id = 8;
        base_situation.image = R.drawable.base_situation;

        // Display order puts rcjc and quality_inspection first, then the rest in id order 1, 2, 3,
        // 5, 7, 8.
        managerList.add(rcjc);
        managerList.add(quality_inspection);
        managerList.add(quality_assurance_system);

        managerList.add(quality_planning);
        managerList.add(quality_control);
        managerList.add(acceptance_transfer);
        managerList.add(quality_training);
        managerList.add(base_situation);

        // The adapter is set only after all eight entries are added, and it reads managerList
        // directly.
        GridViewItemAdapter gridViewItemAdapter = new GridViewItemAdapter();
        grid_view.setAdapter(gridViewItemAdapter);
    }

    private class GridViewItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return managerList.size();
        }

        @Override
        public Object getItem(int position) {
            return managerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids here are positions, not NineInfo ids; click takes the position and reads
            // the NineInfo id itself.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item_manager view is inflated only when there is no recycled one, and its
            // looked-up children are kept in the tag for reuse.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_manager, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            NineInfo nineInfo = managerList.get(position);

            viewHolder.tv_name.setText(nineInfo.name);

            // The image is set as the background of iv_icon, not as its source.
            viewHolder.iv_icon.setBackgroundResource(nineInfo.image);

            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public ImageView iv_icon;
            public LinearLayout ll_item;
        }
    }
}
