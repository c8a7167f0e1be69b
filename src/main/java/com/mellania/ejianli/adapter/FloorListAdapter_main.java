/*
 * Lists projects by name, each with an icon chosen from the project's numeric type, and hides the
 * selection checkbox on every row. getView inflates or reuses a row and sets the name. It then
 * loads the icon drawables from the application's resources and picks one by comparing the type as
 * a decimal string.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorInfoOfUnits;

import java.util.List;

/**
 * 单位列表的Adapter
 */
public class FloorListAdapter_main extends BaseAdapter {

	private LayoutInflater mInflate;
	private Activity activity;
	private int Floor = 2;
	private Context context;

	private List<FloorInfoOfUnits.MsgEntity.ProjectsEntity> data;

	public FloorListAdapter_main(Activity activity, List<FloorInfoOfUnits.MsgEntity.ProjectsEntity> data) {
		mInflate = LayoutInflater.from(activity);

		this.activity = activity;

		this.data = data;
		// Resources are read through the application context taken from the activity.
		this.context = activity.getApplicationContext();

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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.floor_list_item, null);
		}
		TextView text1 = (TextView) convertView
				.findViewById(R.id.floor_list_text1);
		ImageView img = (ImageView) convertView
				.findViewById(R.id.floor_unit_img);
		CheckBox select_img = (CheckBox) convertView
				.findViewById(R.id.list_of_select_img);
		text1.setText(data.get(position).getName());// 文本内容
		// Appending the int type to an empty string turns it into its decimal text, so type 101
		// matches the string "101" below.
		String id = data.get(position).getType() + "";// 单位类型
		// 处理图片
		Resources resources = context.getResources();
		// The eleven candidate icons are loaded here, and the branch below sets one of them.
		Drawable lt2 = resources.getDrawable(R.drawable.lt2);
		Drawable ql2 = resources.getDrawable(R.drawable.ql2);
		Drawable dx2 = resources.getDrawable(R.drawable.dx2);
		Drawable yl2 = resources.getDrawable(R.drawable.yl2);
		Drawable jt = resources.getDrawable(R.drawable.jt);
		Drawable lj = resources.getDrawable(R.drawable.lj);
		Drawable hb = resources.getDrawable(R.drawable.hb);
		Drawable ll = resources.getDrawable(R.drawable.ll);
		Drawable lm = resources.getDrawable(R.drawable.lm);
		Drawable zt = resources.getDrawable(R.drawable.zt);
		Drawable ys = resources.getDrawable(R.drawable.ys);
		// Known type codes are 1 to 5, 101 to 105 and 110. Any other type clears the image.
		if (id.equals("1")) {
			// Types 1 to 4 map to lt2, ql2, dx2 and yl2, and type 5 maps to ll. Types 101 to 105
			// map to zt, lm, lj, hb and jt, and type 110 maps to ys.
			img.setImageDrawable(lt2);
		} else if (id.equals("2")) {
			img.setImageDrawable(ql2);
		} else if (id.equals("3")) {
			img.setImageDrawable(dx2);
		} else if (id.equals("4")) {
			img.setImageDrawable(yl2);
		} else if (id.equals("5")) {
			img.setImageDrawable(ll);
		} else if (id.equals("101")) {
			img.setImageDrawable(zt);
		} else if (id.equals("102")) {
			img.setImageDrawable(lm);
		} else if (id.equals("103")) {
			img.setImageDrawable(lj);
		} else if (id.equals("104")) {
			img.setImageDrawable(hb);
		} else if (id.equals("105")) {
			img.setImageDrawable(jt);
		} else if (id.equals("110")) {
			img.setImageDrawable(ys);
		} else {
			// Clearing the image matters for recycled rows, which would otherwise keep the icon of
			// the entry they showed before.
			img.setImageDrawable(null);
		}

		// The checkbox is hidden on every row, so selection is never shown in this list.
		select_img.setVisibility(View.GONE);
		return convertView;
	}

}
