/*
 * List adapter that draws one row per SelectDisPerTaskUsers entry, showing avatar, name, title and
 * unit name. Each row's checkbox writes its state straight back into that entry's checked flag.
 * The list is held by reference, so the activity that passed it in reads the selection from the
 * same objects.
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
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SelectDisPerTaskUsers;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;

import java.util.List;

public class SelectAssistPersonalAdapter extends BaseAdapter {
	private Context context;
	private List<SelectDisPerTaskUsers> data;
	private LayoutInflater mInflate;
	private DbUtils dbUtils;
	private BitmapUtils bitmapUtils;
	public SelectAssistPersonalAdapter(Context context,
			List<SelectDisPerTaskUsers> data) {
		this.mInflate = LayoutInflater.from(context);
		this.context=context;
		this.data=data;
		bitmapUtils = new BitmapUtils(context);
		dbUtils = DbUtils.create(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int posititon) {
		return data.get(posititon);
	}

	@Override
	public long getItemId(int posititon) {
		// The position doubles as the row id.
		return posititon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a reused convertView keeps its old views and checkbox state, so every
		// field is set again below.
		if (convertView == null)
			convertView = mInflate.inflate(R.layout.activity_selectassist_item, null);
		
		ImageView user_pic = (ImageView) convertView.findViewById(R.id.iv_user_pic);
		TextView user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
		TextView user_work = (TextView) convertView.findViewById(R.id.tv_user_work);
		TextView user_company = (TextView) convertView.findViewById(R.id.tv_user_company);
		
		// Placeholder and failure images are set before display, so a row shows the default
		// picture while the URL loads or if loading fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		bitmapUtils.display(user_pic, data.get(position).getUser_pic());
		user_name.setText(data.get(position).getName());
		user_work.setText(data.get(position).getTitle());
		user_company.setText(data.get(position).getUnitName());
		
		CheckBox select_img = (CheckBox) convertView.findViewById(R.id.cb_select_img);
		
		// The listener is replaced before the setChecked call below. On a recycled row, calling
		// setChecked first would fire the previous row's listener and write this row's state into
		// that other entry.
		select_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					data.get(position).setChecked(true);
				} else {
					data.get(position).setChecked(false);
				}
			}
		});
		select_img.setChecked(data.get(position).isChecked());
		return convertView;
	}

	

}
