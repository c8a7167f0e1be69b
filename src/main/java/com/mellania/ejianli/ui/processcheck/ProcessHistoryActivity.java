/*
 * Shows a read-only list of reject-and-reply records that arrive in the launching intent under
 * "reject_history". onCreate binds the views, reads that list into rejectHistorys, configures the
 * recycler and then attaches InspectionHistoryAdapter, which reads the same field for both its
 * count and its rows. Each row shows the reply and reject text with their times. It also fills a
 * horizontal strip of thumbnails through addPicToList, and tapping a thumbnail opens ShowBigImage
 * with that image's address. The back bar only finishes the activity.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.PatrolDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ProcessHistoryActivity extends BaseActivity {
	private LinearLayout llTop;
	private RelativeLayout rlBack;
	private SuperRecyclerView superRecyclerView;
	/**
	 * The ArrayList is replaced wholesale in fetchIntent. The adapter keeps no copy of its own, so
	 * it always reads whatever list this field points to.
	 */
	private List<PatrolDetailBean.RejectBean> rejectHistorys = new ArrayList<>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_process_history, R.id.ll_top, R.id.super_recycler_view);
		bindView();
		// This must run before getData, because the adapter created there sizes itself from
		// rejectHistorys.
		fetchIntent();
		setListener();
		getData();
	}

	private void bindView() {
		llTop = (LinearLayout) findViewById(R.id.ll_top);
		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		superRecyclerView = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
	}

	private void fetchIntent() {
		rejectHistorys = (List<PatrolDetailBean.RejectBean>) getIntent().getSerializableExtra("reject_history");
	}

	private void setListener() {

		// Clicks go to this activity's onClick override, which first calls BaseActivity's handler
		// and then finishes on rl_back.
		rlBack.setOnClickListener(this);
		superRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		// All four colour resources are the same, so the pull-to-refresh spinner shows a single
		// colour.
		superRecyclerView.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
		superRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void getData() {
		// Nothing is fetched here; the rows come from the list already delivered by the intent.
		InspectionHistoryAdapter historyAdapter = new InspectionHistoryAdapter();
		superRecyclerView.setAdapter(historyAdapter);
	}

	class InspectionHistoryAdapter extends RecyclerView.Adapter<LocalViewHolder> {

		@Override
		public int getItemCount() {
			return rejectHistorys.size();
		}

		@Override
		public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = View.inflate(context, R.layout.lh_item_process_history, null);
			return new LocalViewHolder(view);
		}

		@Override
		public void onBindViewHolder(LocalViewHolder holder, int i) {
			final PatrolDetailBean.RejectBean rejectBean = rejectHistorys.get(i);

			holder.tv_reply_content.setText(rejectBean.reply_content);
			// Only the first 11 characters of the formatted reply time are shown after the label;
			// the reject time below is cut the same way.
			holder.tv_reply_time.setText("回复时间：" + TimeTools.parseTime(rejectBean.reply_time).substring(0, 11));
			holder.tv_reject_content.setText(rejectBean.reject_content);
			holder.tv_reject_time.setText("驳回时间：" + TimeTools.parseTime(rejectBean.reject_time).substring(0, 11));

			// 复用的条目可能还留着上一条的图片
			holder.ll_photo_list.removeAllViews();
			// When reject_mimes is null or empty, the whole photo section is hidden. Otherwise one
			// thumbnail is appended per entry, in list order, into the strip cleared just above.
			if (rejectBean.reject_mimes != null && rejectBean.reject_mimes.size() > 0) {
				holder.ll_photo.setVisibility(View.VISIBLE);
				// 添加图片
				for (int j = 0; j < rejectBean.reject_mimes.size(); j++) {
					addPicToList(rejectBean.reject_mimes.get(j).mime,holder.ll_photo_list);
				}
			} else {
				holder.ll_photo.setVisibility(View.GONE);
			}
			
		}
	}

	static class LocalViewHolder extends RecyclerView.ViewHolder {

		public TextView tv_reply_content;
		public LinearLayout ll_photo_list;
		public LinearLayout ll_photo;
		public TextView tv_reject_time;
		public TextView tv_reply_time;
		public TextView tv_reject_content;

		public LocalViewHolder(View itemView) {
			super(itemView);
			tv_reply_content = (TextView) itemView.findViewById(R.id.tv_reply_content);
			ll_photo_list = (LinearLayout) itemView.findViewById(R.id.ll_photo_list);
			ll_photo = (LinearLayout) itemView.findViewById(R.id.ll_photo);
			tv_reject_time = (TextView) itemView.findViewById(R.id.tv_reject_time);
			tv_reply_time = (TextView) itemView.findViewById(R.id.tv_reply_time);
			tv_reject_content = (TextView) itemView.findViewById(R.id.tv_reject_content);
		}
	}

	/**
	 * Builds one thumbnail of 60 by 85 dp with a 10 dp right margin, using Util.dip2px for the
	 * pixel sizes, and appends it to the given row container. mime is final so the click listener
	 * can capture it and hand it to ShowBigImage.
	 */
	private void addPicToList(final String mime,LinearLayout llPhotoList) {

		View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 85));
		params.rightMargin = Util.dip2px(context, 10);

		// Glide loads the address as a URI and uses lh_image_photo as both the placeholder and the
		// error image.
		Glide.with(this).load(Uri.parse(mime)).error(R.drawable.lh_image_photo)
				.placeholder(R.drawable.lh_image_photo).into(iv);

		// 点击打开大图查看
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});

		llPhotoList.addView(view, params);
	}
}
