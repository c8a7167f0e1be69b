/*
 * Binds each TaskImageInfo to a grid cell that shows its image from its URL and a checkbox
 * mirroring the item's checked flag. The list is the caller's own, so ticks written here are read
 * back by AssistTaskDetailsActivity when it collects the selected images.
 */
package com.mellania.ejianli.ui.house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.bean.TaskImageInfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;

import java.util.List;

/**
 * 各种问题图片的展示的adapter
 */
public class AssistTaskDetailsAdapter extends BaseAdapter {
	private LayoutInflater mInflate;
	private Context context;
	private List<TaskImageInfo> data;
	private BitmapUtils bitmapUtils;
	private DbUtils dbUtils;

	public AssistTaskDetailsAdapter(Context context, List<TaskImageInfo> data) {
		mInflate = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		bitmapUtils = new BitmapUtils(context);
		dbUtils = DbUtils.create(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled cells are reused as they are; the image and checkbox are reset below for the
		// new position.
		if (convertView == null) {
			convertView = mInflate.inflate(
					R.layout.activity_assist_tadetails_item, null);
		}
		ImageView iv_select_pic = (ImageView) convertView.findViewById(R.id.iv_select_pic);
		data.get(position).getImage_url();
		bitmapUtils.display(iv_select_pic, data.get(position).getImage_url());
        CheckBox cb_select_img=(CheckBox) convertView.findViewById(R.id.cb_select_img);
        // The listener is replaced before setChecked so that a recycled checkbox cannot write the
        // old position's state. setChecked below may then fire the new listener, which just stores
        // the value already there.
        cb_select_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					data.get(position).setChecked(true);
				}else{
					data.get(position).setChecked(false);
				}
				
			}
		});
        
        cb_select_img.setChecked(data.get(position).isChecked());
		
		return convertView;
	}

}
