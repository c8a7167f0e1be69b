/*
 * Binds a list of SelectDisPerTaskUsers to rows that show each person's picture, name, title and
 * unit name. BitmapUtils loads the picture from its URL, with a placeholder image.
 */
package com.mellania.ejianli.ui.house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SelectDisPerTaskUsers;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class SelectMainAdapter extends BaseAdapter {

	private Context context;
	private BitmapUtils bitmapUtils;
	private LayoutInflater mInflate;
	private List<SelectDisPerTaskUsers> data;

	/** *******************选择人Adapter时的构造方法*********************************** **/
	public SelectMainAdapter(Context context, List<SelectDisPerTaskUsers> data) {
		mInflate = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		// One BitmapUtils per adapter, shared by every row to load user_pic into its ImageView.
		bitmapUtils = new BitmapUtils(context);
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
	public long getItemId(int position) {
		// Uses the row position as its id, unlike getItem, which returns the data element.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated rows are reused, but the child views are looked up on every call because no
		// holder is kept.
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.activity_selectmain_item, null);
		}

		ImageView user_pic = ((ImageView) convertView.findViewById(R.id.iv_user_pic));
		TextView user_name = ((TextView) convertView.findViewById(R.id.tv_user_name));
		TextView user_work = ((TextView) convertView.findViewById(R.id.tv_user_work));
		TextView user_company = ((TextView) convertView.findViewById(R.id.tv_user_company));
		ImageView view = ((ImageView) convertView.findViewById(R.id.iv_select_img));

		// The same placeholder is shown while the picture loads and if loading fails. It is set
		// again on each getView call.
		bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		bitmapUtils.display(user_pic, data.get(position).getUser_pic());
		user_name.setText(data.get(position).getName());
		user_work.setText(data.get(position).getTitle());
		user_company.setText(data.get(position).getUnitName());

		return convertView;
	}

}
