/*
 * Binds notice records to list rows. Each row shows the receiving unit, the subject, an optional
 * notice number, an importance dot, the creation date and a status word. A ViewHolder stored as
 * each inflated row's tag caches the seven child views, so recycled rows skip the findViewById
 * lookups. Each bind sets these views' text or visibility again, because a recycled row still
 * carries the previous notice's state.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeInfoNotice;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

public class NoticeFragmentAdapter1 extends BaseAdapter {
	/** 上下文对象 */
	private Context context;
	/** listView的数据源 */
	private List<NoticeInfoNotice> data;
	/** 用来动态加载布局 */
	private LayoutInflater mInflate;

	public NoticeFragmentAdapter1(Context context, List<NoticeInfoNotice> data) {
		mInflate = LayoutInflater.from(context);
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.notice_item_new, null);
			vHolder.rl_num = (RelativeLayout) convertView.findViewById(R.id.rl_num);
			vHolder.iv_importent =  (ImageView) convertView.findViewById(R.id.iv_importent);
			vHolder.enginee_num =  (TextView) convertView.findViewById(R.id.enginee_num);
			vHolder.textView1 = (TextView) convertView.findViewById(R.id.enginee_item_text1);
			vHolder.textView2 = (TextView) convertView.findViewById(R.id.enginee_item_text2);
			vHolder.textView3 = (TextView) convertView.findViewById(R.id.enginee_item_text3);
			vHolder.tv_sendto = (TextView) convertView.findViewById(R.id.tv_sendto);
			// The holder rides on the row as its tag and is read back in the else branch when the
			// row is reused.
			convertView.setTag(vHolder);
		} else {

			vHolder = (ViewHolder) convertView.getTag();
		}
		vHolder.tv_sendto.setText("发送至: " + data.get(position).recive_unit_name);

		vHolder.textView1.setText("通知事由：" + data.get(position).getTitle());
		// num must be non-null because equals is called on it. An empty number hides both the
		// number text and its container. Otherwise both are made visible again, since the recycled
		// row may have hidden them.
		if (!data.get(position).num.equals("")) {
			vHolder.rl_num.setVisibility(View.VISIBLE);
			vHolder.enginee_num.setVisibility(View.VISIBLE);
			vHolder.enginee_num.setText("通知编号：" + data.get(position).num);
		} else {
			vHolder.enginee_num.setVisibility(View.GONE);
			vHolder.rl_num.setVisibility(View.GONE);
		}
		// Reset to visible first because a previous notice with a level outside 1–3 hid it. Levels
		// 1, 2 and 3 pick the green, yellow and red drawables, and any other level hides it again.
		vHolder.iv_importent.setVisibility(View.VISIBLE);
		if (data.get(position).getLevel() == 1) {

			vHolder.iv_importent.setImageResource(R.drawable.green_yuan);

		} else if (data.get(position).getLevel() == 2) {

			vHolder.iv_importent.setImageResource(R.drawable.yellow);
		} else if (data.get(position).getLevel() == 3) {

			vHolder.iv_importent.setImageResource(R.drawable.redpoint);
		} else {
			vHolder.iv_importent.setVisibility(View.GONE);
		}

		// Concatenating with "" turns the notice_dt value into a String, whatever its declared
		// type, before it is handed to TimeTools.parseTime with the ZI_YMD pattern.
		String time = "" + data.get(position).getNotice_dt();
		vHolder.textView2.setText("创建时间：" + TimeTools.parseTime(time, TimeTools.ZI_YMD));

		// Status codes map 1 已发送, 4 已回复, 2 已销项, 3 已拒绝, 0 未处理, 5 待上传 and 6 已复查. Every other value,
		// such as 7 or -1, falls through to 已驳回.
		if (data.get(position).getStatus() == 1) {
			vHolder.textView3.setText("已发送");
		} else if (data.get(position).getStatus() == 4) {
			vHolder.textView3.setText("已回复");
		} else if (data.get(position).getStatus() == 2) {
			vHolder.textView3.setText("已销项");
		} else if (data.get(position).getStatus() == 3) {
			vHolder.textView3.setText("已拒绝");
		} else if (data.get(position).getStatus() == 0) {
			vHolder.textView3.setText("未处理");
		} else if (data.get(position).getStatus() == 5) {
			vHolder.textView3.setText("待上传");
		} else if (data.get(position).getStatus() == 6) {
			vHolder.textView3.setText("已复查");
		} else {
			vHolder.textView3.setText("已驳回");
		}
		return convertView;
	}

	/**
	 * Non-static inner class holding the row's child views, found once when the row is inflated.
	 */
	class ViewHolder {
		public  RelativeLayout rl_num;
		public TextView textView1;
		public TextView enginee_num;
		public TextView textView2;
		public TextView textView3;
		public TextView tv_sendto;
		public ImageView iv_importent;
	}
}
