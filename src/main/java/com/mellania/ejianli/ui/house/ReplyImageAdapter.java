/*
 * Shows each feedback image in a grid cell. A recycled cell is reused when one is given, and
 * BitmapUtils loads the item's getMime() value into that cell's ImageView.
 */
package com.mellania.ejianli.ui.house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.PersonalTaskInfoMimes;

import java.util.List;

/**
 * 任务反馈的图片（九宫格），点击由页面打开大图
 */
public class ReplyImageAdapter extends BaseListAdapter<PersonalTaskInfoMimes> {

    private BitmapUtils bitmapUtils;

    public ReplyImageAdapter(Context context, List<PersonalTaskInfoMimes> list) {
        super(context, list);
        // One loader serves every cell of this adapter.
        bitmapUtils = new BitmapUtils(context);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo, null);
            iv = (ImageView) convertView.findViewById(R.id.iv_task_content);
            // The tag holds the ImageView, so a reused cell needs no further lookup.
            convertView.setTag(iv);
        } else {
            iv = (ImageView) convertView.getTag();
        }
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Reloaded on every bind, so a reused cell shows its new item's image.
        bitmapUtils.display(iv, list.get(position).getMime());
        return convertView;
    }
}
