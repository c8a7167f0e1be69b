/*
 * Fills list rows with bidding entries from a list of Competitives: each row shows the project
 * name, unit name, budget and end time, and has two tap areas. getCount, getItem and getItemId
 * answer from that same list, and getView binds one entry to a new or recycled viewpager_item
 * layout. The first tap area opens UnitDetailActivity with the entry's unit id. The second stores
 * the entry's invitation id through SpUtils and then opens BiddingDetails_select_a.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.MyApplication;
import com.mellania.ejianli.bean.Competitives;
import com.mellania.ejianli.ui.BiddingDetails_select_a;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ViewHolde;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class BidInfoAdapter extends BaseAdapter {

	private LayoutInflater mInflate;
	private Context context;
	private List<Competitives> data;

	@SuppressWarnings("unused")
	private Handler handler;
	private BitmapUtils mBitmapUtils;
	@SuppressWarnings("unused")
	private MyHolder holder;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public BidInfoAdapter(Context context, List<Competitives> data,
			ImageLoader imageLoader) {
		imageLoader = MyApplication.initImageLoader(context);
		mInflate = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class MyHolder {
		TextView text1;
		TextView text2;
		TextView text3;
		TextView text4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the layout itself is reused. Every child view is looked up through ViewHolde.get
		// and rebound on each call, so a recycled row shows the current entry's text, not the text
		// of the entry it held before.
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.viewpager_item, null);
		}
		TextView ProjectUnitName = (TextView) ViewHolde.get(convertView, R.id.pro_text_2);
		TextView Project_name = (TextView) ViewHolde.get(convertView, R.id.pro_text_5);
		TextView Budget = (TextView) ViewHolde.get(convertView, R.id.pro_text_6);
		TextView End_time = (TextView) ViewHolde.get(convertView, R.id.pro_text_a);
		ImageView view = (ImageView) ViewHolde.get(convertView, R.id.pro_image_3);
		Project_name.setText(data.get(position).getProject_name());
		ProjectUnitName.setText(data.get(position).getProjectUnitName());
		Budget.setText(data.get(position).getBudget());
		data.get(position).getProjectUnitId();
		// 图片地址
		String imageUrl = ConstantUtils.competitivesByCityUrl + "/"
				+ data.get(position).getProject_image();
		int time = data.get(position).getEnd_time();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// end_time is in seconds. Widening it to long before multiplying by 1000 keeps the
		// millisecond value from overflowing int: 3,000,000 seconds becomes 3,000,000,000 ms,
		// above int's 2,147,483,647. The formatter uses the device's default time zone.
		long time1 = Long.valueOf(time);
		String time2 = formatter.format(new Date(time1 * 1000));
		End_time.setText(time2);
		RelativeLayout layout1 = (RelativeLayout) ViewHolde.get(convertView, R.id.pro_item_lay1);
		// A new listener is attached on every call and replaces the one from the view's previous
		// binding, so the final position captured here is the entry now shown.
		layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UnitDetailActivity.class);
				// The unit id is sent as a string, built by appending it to an empty string.
				intent.putExtra(
						"unit_id",
						data.get(position).getProjectUnitId()
								+ "");

				context.startActivity(intent);
			}

		});

		RelativeLayout layout2 = (RelativeLayout) ViewHolde.get(convertView, R.id.pro_item_lay2);
		layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						BiddingDetails_select_a.class);
				int Pro_invation_id = data.get(position)
						.getProject_invitation_id();
				// The invitation id is passed only through SpUtils under the key
				// project_invitation_id, because the intent carries no extras. It is saved before
				// startActivity is called.
				SpUtils.getInstance(context).save("project_invitation_id",
						Integer.toString(Pro_invation_id));
				Log.i("Pro_invation_id", Pro_invation_id + "");
				context.startActivity(intent);
			}

		});

		return convertView;
	}
}
