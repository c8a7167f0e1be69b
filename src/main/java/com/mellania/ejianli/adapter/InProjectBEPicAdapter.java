/*
 * Starts with an empty list of its own and grows only through addData. Each cell shows one image,
 * which the caller's BitmapUtils fetches from the item's img value, so loading options come from
 * whoever built that BitmapUtils.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.mellania.R;
import com.mellania.ejianli.bean.BigEvent_details_imgs;

import java.util.ArrayList;
import java.util.List;

/**
 * 大事记的相关图片（九宫格）：addData 加入图片后显示
 */
public class InProjectBEPicAdapter extends BaseListAdapter<BigEvent_details_imgs> {

    private BitmapUtils bitmapUtils;

    public InProjectBEPicAdapter(Activity activity, BitmapUtils bitmapUtils) {
        // The adapter owns this list, so addData is the only way rows appear.
        super(activity, new ArrayList<BigEvent_details_imgs>());
        this.bitmapUtils = bitmapUtils;
    }

    /**
     * 追加图片并刷新
     */
    public void addData(List<BigEvent_details_imgs> imgs) {
        // A null batch is ignored without a refresh, while an empty batch still triggers one.
        if (imgs != null) {
            list.addAll(imgs);
            notifyDataSetChanged();
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_photo, null);
            iv = (ImageView) convertView.findViewById(R.id.iv_task_content);
            convertView.setTag(iv);
        } else {
            // The tag is the ImageView itself, set when the cell was inflated.
            iv = (ImageView) convertView.getTag();
        }
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bitmapUtils.display(iv, list.get(position).getImg());
        return convertView;
    }
}
