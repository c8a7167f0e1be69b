/*
 * Shows a fixed two-entry grid of reference categories and opens the screen for the tapped entry.
 * onCreate reads the "system" extra and fills listName before it attaches the adapter, so the grid
 * renders both entries on first layout. Grid positions follow listName order: 0 opens
 * ReferenceDataActivity and 1 opens StandardDataActivity, and each receives the same "system"
 * value.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.ReferenceDataActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 参考资料 界面
 */

public class ReferenceMaterialActivity extends BaseActivity{
    private GridView referenceGridView;
    private List<String> listName=new ArrayList<>();
    /**
     * Read once from the launching intent and passed unchanged to either target screen; it is null
     * if the extra is absent.
     */
    private String system;//判断系统

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewTitleAndLoad(R.layout.activity_reference_material);
        referenceGridView = (GridView) findViewById(R.id.grid_view_reference);
        setBaseTitle("参考资料");
        fetchIntent();
        // Must run before the adapter is attached, because getCount reads the size of listName.
        setData();
        ReferenceAdapter referenceAdapter = new ReferenceAdapter();
        referenceGridView.setAdapter(referenceAdapter);
        setListener();
    }

    private void fetchIntent() {
        system=getIntent().getStringExtra("system");
    }

    private void setData() {
        listName.add("规程规范");
        listName.add("资料标准");
    }

    private void setListener() {
        referenceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cases follow the order set in setData; reordering names there needs matching
                // changes here and in getView's icon choice.
                switch (position){
                    case 0: //规程规范
                        Intent reference_data = new Intent(ReferenceMaterialActivity.this, ReferenceDataActivity.class);
                        reference_data.putExtra("system",system);
                        ReferenceMaterialActivity.this.startActivity(reference_data);
                        break;
                    case 1: //资料标准
                        Intent standard_data = new Intent(ReferenceMaterialActivity.this, StandardDataActivity.class);
                        standard_data.putExtra("system",system);
                        ReferenceMaterialActivity.this.startActivity(standard_data);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Grid adapter over listName; each item's id is its position.
     */
    class ReferenceAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return listName.size();
        }

        @Override
        public Object getItem(int position) {
            return listName.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder =null;
            if (convertView == null) {
                holder=new ViewHolder();
                convertView=View.inflate(context,R.layout.reference_gridview_item,null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                convertView.setTag(holder);

            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(listName.get(position));
            // The icon is chosen by position: 0 gets reference_one and 1 gets reference_two,
            // matching the two names.
            if(position==0){
                holder.imageView.setBackgroundResource(R.drawable.reference_one);
            }else if(position==1){
                holder.imageView.setBackgroundResource(R.drawable.reference_two);
            }

            return convertView;
        }
    }
    /**
     * Holds a cell's views in its tag, so recycled cells skip findViewById.
     */
    static class ViewHolder{

        ImageView imageView;
        TextView tv_name;
    }
}
