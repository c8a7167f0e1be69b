/*
 * Fills each project row through ViewHolde.get lookups on the row view. It loads the project image
 * with BitmapUtils, showing the same placeholder drawable while loading and on failure, and
 * formats the start time down to the minute.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.mellania.R;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.utils.ViewHolde;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 在建项目：一行一个项目（项目图片、单位、项目名称、开工时间）
 */
public class InProjectAdapter2 extends BaseListAdapter<InProjectGroups> {

    private BitmapUtils bitmapUtils;

    public InProjectAdapter2(Context context, List<InProjectGroups> list) {
        super(context, list);
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only the row view is recycled; its child views are looked up again on every bind.
            convertView = inflater.inflate(R.layout.viewpager_item2, null);
        }
        TextView unit_name = ViewHolde.get(convertView, R.id.pro_item2_text2);
        TextView name = ViewHolde.get(convertView, R.id.pro_item2_text5);
        TextView start_time = ViewHolde.get(convertView, R.id.pro_item2_text8);
        ImageView image = ViewHolde.get(convertView, R.id.pro_item2_image3);

        InProjectGroups group = list.get(position);
        unit_name.setText(group.getUnit_name());
        name.setText(group.getName());
        bitmapUtils.display(image, group.getImg1());
        // 开工时间是秒
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The long literal makes the seconds-to-milliseconds product long, so it cannot overflow
        // an int. The output uses the device's default time zone, while Locale.CHINA only affects
        // formatting symbols.
        start_time.setText(formatter.format(new Date(group.getStart_time() * 1000L)));
        return convertView;
    }
}
