/*
 * Binds project-related people to rating rows, each with name, title, overall score, a comment
 * text and five tappable stars. The Comments list runs parallel to the people list by position.
 * Stars read their filled count from it, and each star tap writes a 1–5 value back into it, so the
 * rating is kept when rows scroll and rebind. can_appraise decides whether the stars and text or a
 * day countdown row are shown. The img6 view routes clicks to the adapter's own onClick, which
 * opens EvaluationActivity for a result with the row position unless the stored user level is 10.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.Comments;
import com.mellania.ejianli.bean.ProjectRelatedPersonInfo;
import com.mellania.ejianli.ui.EvaluationActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ViewHolde;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ProjectRelatedPerAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Overwritten on every getView with the bound row's can_appraise_time, so it holds the value
	 * of whichever row was bound last.
	 */
	int date_time;
	/** 上下文对象 */
	private Context context;
	/** listView的数据源 */
	private List<ProjectRelatedPersonInfo.ProjectRelatePersonMsg.ProjectRelatePersonUsers> mData;
	/** 用来动态加载布局 */
	private LayoutInflater mInflate;

	private ViewHolder holder = null;
	private JsonObject jsonObject;
	private JsonArray jsonArray;
	private JsonObject jsonObject2;
	private Activity activity;
	/**
	 * Must have an entry for every position in mData, because getView and the star listeners index
	 * it with the same position as the people list.
	 */
	private List<Comments> Comments;
	private List<Object> Position = new ArrayList<Object>();
	private List<Float> Rating = new ArrayList<Float>();
	private int count = 0;
	private int countId = 0;
	/**
	 * Holds the value of the last star tapped in any row. The per-row value lives in Comments.
	 */
	private int evaluationValue;   //评分
	private int itemCount1;
	private int itemCount2;
	private int itemCount3;
	private int itemCount4;
	private int itemCount5;
	private StringBuffer sp1 = new StringBuffer();

	/**
	 * The Activity serves both as the inflater's context and as the launcher for
	 * EvaluationActivity.
	 */
	public ProjectRelatedPerAdapter(List<ProjectRelatedPersonInfo.ProjectRelatePersonMsg.ProjectRelatePersonUsers> Data,
			Activity activity, List<Comments> Comments) {
		mInflate = LayoutInflater.from(activity);
		mData = Data;
		this.activity = activity;
		this.Comments = Comments;
	}

	@Override
	public int getCount() {
		// A null people list gives zero rows.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// No holder is attached here. Child views are fetched through ViewHolde.get on every bind.
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.project_related_per_item, null);
		}
		final ImageView imageView6 = ViewHolde.get(convertView, R.id.project_relate_img6); 
		final TextView text1 = ViewHolde.get(convertView, R.id.project_relate_text1); // name
		final TextView text2 = ViewHolde.get(convertView, R.id.project_relate_text2);
		final TextView text3 = ViewHolde.get(convertView, R.id.project_relate_text3);
		final TextView text4 = ViewHolde.get(convertView, R.id.project_relate_text4); // 评分
		final TextView text5 = ViewHolde.get(convertView, R.id.project_relate_text5); // 描述
		final ImageView imageView1 = ViewHolde.get(convertView, R.id.project_relate_img1);
		final ImageView imageView2 = ViewHolde.get(convertView, R.id.project_relate_img2);
		final ImageView imageView3 = ViewHolde.get(convertView, R.id.project_relate_img3);
		final ImageView imageView4 = ViewHolde.get(convertView, R.id.project_relate_img4);
		final ImageView imageView5 = ViewHolde.get(convertView, R.id.project_relate_img5);
		final RelativeLayout start_layout = ViewHolde.get(convertView,R.id.relate_start_layout);
		final RelativeLayout text_layout = ViewHolde.get(convertView,R.id.relate_text_layout);
		final RelativeLayout show_time_layout = ViewHolde.get(convertView, R.id.relate_time_layout);
		final TextView time_text = ViewHolde.get(convertView,R.id.time_show);
		
		// The countdown value goes through formatDuring. For example, can_appraise_time 259200
		// shows 距下次评论还有3天.
		date_time = mData.get(position).getCan_appraise_time();
		// can_appraise 0 hides stars and text and shows the countdown. 1 shows stars and text and
		// hides the time row. -1 shows the time row with this row's countdown. Other values keep
		// the recycled row's visibility.
		if(mData.get(position).getCan_appraise()==0){
			start_layout.setVisibility(View.GONE);
			text_layout.setVisibility(View.GONE);
			show_time_layout.setVisibility(View.VISIBLE);
			time_text.setText("距下次评论还有"+formatDuring(date_time));
		}
		if(mData.get(position).getCan_appraise()==1){
			start_layout.setVisibility(View.VISIBLE);
			text_layout.setVisibility(View.VISIBLE);
			show_time_layout.setVisibility(View.GONE);
		}
		if(mData.get(position).getCan_appraise()==-1){
			start_layout.setVisibility(View.GONE);
			text_layout.setVisibility(View.GONE);
			show_time_layout.setVisibility(View.VISIBLE);
			time_text.setText("距下次评论还有"+formatDuring(date_time));
		}
		// 填充数据
		text1.setText(mData.get(position).getName());
		text2.setText(mData.get(position).getTitle());
		text3.setText("综合评价:");
		text4.setText(mData.get(position).getAppraise_score());

		mData.get(position).getUser_id();
		
		// Clicks go to this adapter's onClick. The tag carries the position, which onClick casts
		// back to Integer.
		imageView6.setOnClickListener(this);
		imageView6.setTag(position);
		
		// A null comment text clears the field, so a recycled row does not keep showing another
		// person's comment.
		if (Comments.get(position).getText() != null) {
			text5.setText(Comments.get(position).getText());
		} else {
			text5.setText("");
		}
		
		// Stars 1..n of the stored rating n are filled, so a recycled row does not show the stars
		// last tapped in its view.
		int stars = Comments.get(position).getEvaluation_value();
		imageView1.setBackgroundResource(stars >= 1 ? R.drawable.employee_start2 : R.drawable.employee_start1);
		imageView2.setBackgroundResource(stars >= 2 ? R.drawable.employee_start2 : R.drawable.employee_start1);
		imageView3.setBackgroundResource(stars >= 3 ? R.drawable.employee_start2 : R.drawable.employee_start1);
		imageView4.setBackgroundResource(stars >= 4 ? R.drawable.employee_start2 : R.drawable.employee_start1);
		imageView5.setBackgroundResource(stars >= 5 ? R.drawable.employee_start2 : R.drawable.employee_start1);

		// Each star listener captures this row's position and its five star views. It records the
		// tapped count n in Comments and repaints stars 1..n filled and the rest empty. A later
		// rebind reproduces the same picture from Comments through the stars value above.
		imageView1.setOnClickListener(new View.OnClickListener() {

			int count = 1;

			@Override
			public void onClick(View arg0) {
				evaluationValue = 1;
				Comments.get(position).setEvaluation_value(evaluationValue);
				imageView1.setBackgroundResource(R.drawable.employee_start2);
				imageView2.setBackgroundResource(R.drawable.employee_start1);
				imageView3.setBackgroundResource(R.drawable.employee_start1);
				imageView4.setBackgroundResource(R.drawable.employee_start1);
				imageView5.setBackgroundResource(R.drawable.employee_start1);
			}
		});
		imageView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				evaluationValue = 2;
				Comments.get(position).setEvaluation_value(evaluationValue);
				imageView1.setBackgroundResource(R.drawable.employee_start2);
				imageView2.setBackgroundResource(R.drawable.employee_start2);
				imageView3.setBackgroundResource(R.drawable.employee_start1);
				imageView4.setBackgroundResource(R.drawable.employee_start1);
				imageView5.setBackgroundResource(R.drawable.employee_start1);
			}
		});
		imageView3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				evaluationValue = 3;
				Comments.get(position).setEvaluation_value(evaluationValue);
				imageView1.setBackgroundResource(R.drawable.employee_start2);
				imageView2.setBackgroundResource(R.drawable.employee_start2);
				imageView3.setBackgroundResource(R.drawable.employee_start2);
				imageView4.setBackgroundResource(R.drawable.employee_start1);
				imageView5.setBackgroundResource(R.drawable.employee_start1);
			}
		});

		imageView4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				evaluationValue = 4;
				Comments.get(position).setEvaluation_value(evaluationValue);
				imageView1.setBackgroundResource(R.drawable.employee_start2);
				imageView2.setBackgroundResource(R.drawable.employee_start2);
				imageView3.setBackgroundResource(R.drawable.employee_start2);
				imageView4.setBackgroundResource(R.drawable.employee_start2);
				imageView5.setBackgroundResource(R.drawable.employee_start1);
			}
		});
		imageView5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				evaluationValue = 5;
				Comments.get(position).setEvaluation_value(evaluationValue);
				imageView1.setBackgroundResource(R.drawable.employee_start2);
				imageView2.setBackgroundResource(R.drawable.employee_start2);
				imageView3.setBackgroundResource(R.drawable.employee_start2);
				imageView4.setBackgroundResource(R.drawable.employee_start2);
				imageView5.setBackgroundResource(R.drawable.employee_start2);
			}
		});
		imageView1.setTag(position);
		imageView2.setTag(position);
		imageView3.setTag(position);
		imageView4.setTag(position);
		imageView5.setTag(position);

		return convertView;
	}

	public final class ViewHolder {
		public ImageButton imageBtn1;
		public ImageButton imageBtn2;
		public ImageButton imageBtn3;
		public ImageButton imageBtn4;
		public ImageButton imageBtn5;

		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text4;
		public TextView text5;

		public ImageView imgView;

	}

	@Override
	public void onClick(View v) {
		// Only the img6 id is handled. Clicks from any other view pass through the switch with no
		// effect.
		switch (v.getId()) {
		case R.id.project_relate_img6:
			// userlevel is read through SpUtils as a String and parsed as an int, so a null or
			// non-numeric value makes parseInt throw NumberFormatException. Level 10 gets a toast
			// instead of the evaluation screen.
			if (Integer.parseInt(SpUtils.getInstance(activity).get("userlevel", null)) == 10) {
				Toast.makeText(activity, "公司用户不能评论", Toast.LENGTH_SHORT).show();
			} else {
				int position = (Integer) v.getTag();
				Intent intent = new Intent(activity, EvaluationActivity.class);
				intent.putExtra("position", position);
				Log.i("POSdddd",""+position);
				// The position extra identifies the row. The Activity receives the outcome under
				// request code 1 in its onActivityResult.
				activity.startActivityForResult(intent, 1);
			}
			break;
		}
	}
	/**
	 * Returns whole days only: mss is divided by 86400, the number of seconds in a day, and the
	 * remainder is dropped. For example, 190000 gives 2 because 172800 fits twice, so it returns
	 * "2天". Anything under 86400 returns "0天".
	 */
	public static String formatDuring(long mss) {
		long days = mss / ( 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		return days + "天";
	}
}
