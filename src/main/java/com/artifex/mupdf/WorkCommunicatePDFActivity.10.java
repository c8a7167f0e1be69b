package com.artifex.mupdf;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetMarkMimes;
import com.mellania.ejianli.bean.GetMarkSupervisorNotices;
import com.mellania.ejianli.bean.MarkNotices;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.ui.jlhl.ZonjianInformDetailsActivity;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.SquareLayout;
import com.lidroid.xutils.BitmapUtils;
import java.io.Serializable;
import java.util.List;

public class WorkCommunicatePDFActivity extends BaseActivity implements View.OnClickListener {

	private Context context;

	private List<GetMarkMimes.Mime> mimes;

	private TextView tv_title;

	static class ViewHolder {
		public LinearLayout ll_item_overlays_node;
		public TextView tv_markTaskNum;
		public TextView tv_node_name;
		public TextView tv_node_tag;
		public TextView tv_status;
	}

	public class NoticeAdapter extends BaseAdapter {

		private List<GetMarkSupervisorNotices.NoticeInfo> data;

		public NoticeAdapter(List<GetMarkSupervisorNotices.NoticeInfo> data) {
			this.data = data;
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
			// Ids are positions, so they are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.pdf_notice_item_new, null);
				holder.ll_content = (LinearLayout) convertView
						.findViewById(R.id.ll_content);
				holder.rl_num = (RelativeLayout) convertView
						.findViewById(R.id.rl_num);
				holder.iv_importent = (ImageView) convertView
						.findViewById(R.id.iv_importent);
				holder.enginee_num = (TextView) convertView
						.findViewById(R.id.enginee_num);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_notice_dt = (TextView) convertView
						.findViewById(R.id.tv_notice_dt);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The inner ViewHolder shadows the outer one, so the cast on recycled rows expects
			// this adapter's holder.
			holder.tv_title.setText("通知事由：" + data.get(position).title);

			// The number row and its text are shown or hidden together, so an empty number leaves
			// no blank row.
			if (!StringUtil.isNullOrEmpty(data.get(position).num)) {
				holder.rl_num.setVisibility(View.VISIBLE);
				holder.enginee_num.setVisibility(View.VISIBLE);
				holder.enginee_num.setText("通知编号：" + data.get(position).num);
			} else {
				holder.enginee_num.setVisibility(View.GONE);
				holder.rl_num.setVisibility(View.GONE);
			}

			// a recycled row may have had the marker hidden
			holder.iv_importent.setVisibility(View.VISIBLE);
			if ("1".equals(data.get(position).level)) {
				holder.iv_importent
						.setImageResource(R.drawable.green_yuan);
			} else if ("2".equals(data.get(position).level)) {
				holder.iv_importent.setImageResource(R.drawable.yellow);
			} else if ("3".equals(data.get(position).level)) {
				holder.iv_importent
						.setImageResource(R.drawable.redpoint);
			} else {
				holder.iv_importent.setVisibility(View.GONE);
			}

			String time = data.get(position).notice_dt;

			// An empty date still shows the label so the row keeps its layout.
			if (!StringUtil.isNullOrEmpty(time)) {
				holder.tv_notice_dt.setText("创建时间："
						+ TimeTools.parseTime(time, TimeTools.ZI_YMD));
			} else {
				holder.tv_notice_dt.setText("创建时间：");
			}
			// Status codes here are strings and differ from the numeric codes in MyAdapter, e.g.
			// "1" is sent here but 0 is sent there.
			if ("1".equals(data.get(position).status)) {
				holder.tv_status.setText("已发送");
			} else if ("4".equals(data.get(position).status)) {
				holder.tv_status.setText("已回复");
			} else if ("2".equals(data.get(position).status)) {
				holder.tv_status.setText("已销项");
			} else if ("3".equals(data.get(position).status)) {
				holder.tv_status.setText("已拒绝");
			} else if ("0".equals(data.get(position).status)) {
				holder.tv_status.setText("未处理");
			} else if ("5".equals(data.get(position).status)) {
				holder.tv_status.setText("待上传");
			} else if ("6".equals(data.get(position).status)) {
				holder.tv_status.setText("已复查");
			}

			// The listener is set on every bind so a recycled row opens the notice at its current
			// position.
			holder.ll_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,ZonjianInformDetailsActivity.class);
					intent.putExtra("notice_id", data.get(position).notice_id);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public LinearLayout ll_content;
			public RelativeLayout rl_num;
			public ImageView iv_importent;
			public TextView enginee_num;
			public TextView tv_title;
			public TextView tv_notice_dt;
			public TextView tv_status;
		}

	}

	class MyAdapter extends BaseListAdapter<MarkNotices.MarkNotice> {

		public MyAdapter(Context context, List<MarkNotices.MarkNotice> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_pdf_notice, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_important = (TextView) convertView
						.findViewById(R.id.tv_important);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time_notice);
				viewHolder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state_notice);
				viewHolder.tv_task_num = (TextView) convertView
						.findViewById(R.id.tv_task_num);
				viewHolder.iv_important = (ImageView) convertView
						.findViewById(R.id.iv_important);
				viewHolder.iv_measure_notice = (ImageView) convertView
						.findViewById(R.id.iv_measure_notice);
				viewHolder.iv_has_sign = (ImageView) convertView
						.findViewById(R.id.iv_has_sign);
				viewHolder.ll_notice_detail = (LinearLayout) convertView
						.findViewById(R.id.ll_notice_detail);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final MarkNotices.MarkNotice task = list.get(position);

			// Status is numeric here: negative values are the all and pending states, 0 is sent.
			if (task.status == -10) {// 所有状态
				viewHolder.tv_state.setText("所有");
			} else if (task.status == -1) { // 状态：待确认
				viewHolder.tv_state.setText("待确认");
			} else if (task.status == -2) {// 已拒绝
				viewHolder.tv_state.setText("已拒绝");
			} else if (task.status == 0) { // 已发送
				viewHolder.tv_state.setText("已发送");
			} else if (task.status == 1) {// 已销项
				viewHolder.tv_state.setText("已销项");
			} else if (task.status == 2) { // 已回复
				viewHolder.tv_state.setText("已回复");
			} else if (task.status == 3) {// 复查
				viewHolder.tv_state.setText("已复检");
			}

			// Type 1 alone shows the measure-notice marker; other types hide it on recycled rows.
			if (task.type == 1) {
				viewHolder.iv_measure_notice.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_measure_notice.setVisibility(View.GONE);
			}
			if (task.level == 1) {// 低
				viewHolder.iv_important.setImageResource(R.drawable.green_yuan);
				viewHolder.tv_important.setText("重要性 ： 低");
			} else if (task.level == 2) {// 中
				viewHolder.iv_important.setImageResource(R.drawable.yellow);
				viewHolder.tv_important.setText("重要性 ： 中");
			} else if (task.level == 3) {// 高
				viewHolder.iv_important.setImageResource(R.drawable.redpoint);
				viewHolder.tv_important.setText("重要性 ： 高");
			}
			viewHolder.tv_name.setText(task.title);
			viewHolder.tv_time.setText("创建时间：" + TimeTools.parseTimeYmd(task.insert_time));
			// The task number line is hidden when num is empty so recycled rows do not keep an old
			// number.
			if (EmptyUtils.isNotEmpty(task.num)) {
				viewHolder.tv_task_num.setVisibility(View.VISIBLE);
				viewHolder.tv_task_num.setText(getString(R.string.task_num)
						+ task.num);
			} else {
				viewHolder.tv_task_num.setVisibility(View.GONE);
			}
			// Both null and empty marksStr count as no signature and hide the marker.
			if (!"".equals(task.marksStr) && task.marksStr != null) {
				viewHolder.iv_has_sign.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_has_sign.setVisibility(View.GONE);
			}
			viewHolder.ll_notice_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, InformDetailsActivity.class);
					// The id goes out as a string through concatenation, while status goes out as
					// an int.
					i.putExtra("extraNoticeId",
							"" + task.extra_notice_id);
					// Type 1 is sent unconditionally, whatever task.type holds.
					i.putExtra("type", 1);
					i.putExtra("status", task.status);
					startActivity(i);

				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_notice_detail;
			TextView tv_important, tv_name, tv_time, tv_state, tv_task_num;
			ImageView iv_important, iv_measure_notice, iv_has_sign;
		}
	}

	class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MAX_SCALE = 1.0f;

		@Override
		public void transformPage(View view, float position) {
			// Pages near the centre fade with distance, e.g. 0.3 gives alpha 0.7; from 0.4 outward
			// alpha stays fixed at 0.4.
			if (position > -0.4f && position < 0.4f) {
				view.setAlpha(1 - Math.abs(position));
			} else {
				view.setAlpha(0.4f);
			}
			if (position < -1.0f) { // [-Infinity,-1) // This page is way off-screen to the left.
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);

			} else if (position <= 1.0f) { // [-1,1]
				// Scale runs linearly from 1.0 at the centre to 0.85 at one page away, e.g.
				// position 0.5 gives 0.85 + 0.5 * 0.15 = 0.925.
				float scaleFactor = MIN_SCALE + (1.0f - Math.abs(position))
						* (MAX_SCALE - MIN_SCALE);
				view.setScaleX(scaleFactor);
				// Shifts a side page about two pixels toward the centre, the direction opposite to
				// its offset.
				if (position > 0) {
					view.setTranslationX(-scaleFactor * 2.0f);
				} else if (position < 0) {
					view.setTranslationX(scaleFactor * 2.0f);
				}
				view.setScaleY(scaleFactor);
			} else { // (1,+Infinity] // This page is way off-screen to the right
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);
			}
		}
	}

	public class PhotoAdapter extends PagerAdapter {
		BitmapUtils	bitmapUtils;
		public PhotoAdapter(){
			bitmapUtils = new BitmapUtils(context);
		}
		@Override
		public int getCount() {
			return mimes.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own inflated view, which instantiateItem returns as the
			// page object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View view = View.inflate(context, R.layout.item_photo_pdf, null);
			ImageView iv_mime = (ImageView) view.findViewById(R.id.iv_mime);
			TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
			int width = Util.getScreenWidth(context);
			int height = Util.getScreenHeight(context);
			// The image gets half the screen width and a third of its height, e.g. 540 x 640 on a
			// 1080 x 1920 screen.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					width/2, height/3);
			iv_mime.setLayoutParams(lp);
			// The same placeholder shows while the image loads and when loading fails.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.display(iv_mime, mimes.get(position).mime);
			tv_remark.setText(mimes.get(position).remark);
			((ViewPager) container).addView(view, lp);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((SquareLayout) object);
		}
	}

	public class DeleteQianMingReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			UtilLog.e("tag", "删除签名");
			// A missing extra yields -1, so only non-negative ids reach removeQianMing.
			int qianmingid=intent.getIntExtra("qianmingid", -1);
			if(qianmingid>=0){
				removeQianMing(qianmingid);
			}
		}
		
	}

	/**
	 * 签批信息
	 * 
	 */
	public class Mark implements Serializable {

		public float loc_x;
		public float loc_y;
		public float wide;
		public float length;
		public int color;
		public int page;
		public String comment;
		public String user_id;
		public String file_name;
		public String mime_mark_id;
		public String mark_type;

	}
}
