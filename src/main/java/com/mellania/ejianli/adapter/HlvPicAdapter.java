/*
 * Each item is a string. For type 1 it is an image URI loaded through Universal Image Loader; for
 * any other type the value is not read and only the number of items matters. Type 2 shows the
 * video icon, and every other type shows the voice icon.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellania.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 横排的附件缩略图：type 1 图片（显示图片），2 视频、3 语音（显示视频、语音图标）
 */
public class HlvPicAdapter extends BaseListAdapter<String> {

    private int type;

    public HlvPicAdapter(Activity activity, ArrayList<String> list, int type) {
        super(activity, list);
        this.type = type;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo, null);
            iv = (ImageView) convertView.findViewById(R.id.iv_task_content);
            // The ImageView itself is stored as the tag, so recycled rows skip findViewById.
            convertView.setTag(iv);
        } else {
            iv = (ImageView) convertView.getTag();
        }
        // Reapplied on every bind, since recycled rows are reused across calls.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (type == 1) {
            // Universal Image Loader must already be initialised, which MyApplication.onCreate
            // does through initImageLoader.
            ImageLoader.getInstance().displayImage(list.get(position), iv);
        } else if (type == 2) {
            iv.setImageResource(R.drawable.data_history_video);
        } else {
            iv.setImageResource(R.drawable.history_mp3);
        }
        return convertView;
    }
}
