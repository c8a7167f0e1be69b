/*
 * Turns each FindO2OInfoCompetitives record into a list row showing unit name, project name, bid
 * deadline and project image, with two tappable areas. One area opens UnitDetailActivity with the
 * unit id. The other opens BiddingDetails_select_a with the invitation id, which is also saved
 * through SpUtils. The adapter reads from the list passed to its constructor, so the owner of that
 * list can append to it and call notifyDataSetChanged.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FindO2OInfoCompetitives;
import com.mellania.ejianli.ui.BiddingDetails_select_a;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.BitmapUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

public class FindO2OFragmentAdapter extends BaseAdapter {
	private List<FindO2OInfoCompetitives> data = new LinkedList<>();
	private BitmapUtils bitmapUtils;
	private LayoutInflater mInflate;
	private Context context;

	public FindO2OFragmentAdapter(Context context, List<FindO2OInfoCompetitives> data) {
		mInflate = LayoutInflater.from(context);
		this.context = context;
		// Keeps the caller's list reference rather than a copy, replacing the default LinkedList.
		this.data = data;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused. The child views are looked up and both click listeners are set
		// again on every call, so no listener from an earlier position survives.
		if (convertView == null) {
			// 找到布局
			convertView = mInflate.inflate(R.layout.find_o2o_fragment_item, null);
		}
		TextView tv_name = (TextView) convertView.findViewById(R.id.find_o2o_text_2);
		TextView find_o2o_text_5 = (TextView) convertView.findViewById(R.id.find_o2o_text_5);
		TextView find_o2o_text_a = (TextView) convertView.findViewById(R.id.find_o2o_text_a);
		
		ImageView imageView = (ImageView) convertView.findViewById(R.id.find_o2o_image_3);
		RelativeLayout find_o2o_item_lay1 = (RelativeLayout)convertView.findViewById(R.id.find_o2o_item_lay1);
		

		// 获取内容填充
		tv_name.setText(data.get(position).getProjectUnitName());
		find_o2o_text_5.setText(data.get(position).getProject_name());
		// end_time is in seconds. Multiplying by 1000 as a long gives milliseconds, e.g.
		// 1500000000 becomes 1500000000000, a value that would overflow an int.
		int  find_o2o_text_a1 = 	data.get(position).getEnd_time();
                            // Only yyyy, MM and dd are pattern fields. The Chinese text and colon
                            // are not ASCII letters, so SimpleDateFormat copies them literally
                            // around the date, using the default time zone.
                            SimpleDateFormat formatter = new SimpleDateFormat
   ("招标截止日期:yyyy年MM月dd日");
		        long tTime = Long.valueOf(find_o2o_text_a1);
  	           Date curDate = new  Date((long)1000*tTime);     
  	        String  addDays = formatter.format(curDate); 
                            
		find_o2o_text_a.setText(addDays);
		// 设置图片加载
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
		bitmapUtils.display(imageView, data.get(position).getProject_image());

		find_o2o_item_lay1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UnitDetailActivity.class);
				//携带标段ID
				String unit_id= data.get(position).getProjectUnitId()+"";
				intent.putExtra("unit_id",unit_id);
				context.startActivity(intent);
			}
		});
		
		RelativeLayout find_o2o_item_lay2 = (RelativeLayout)convertView.findViewById(R.id.find_o2o_item_lay2);
		find_o2o_item_lay2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context,BiddingDetails_select_a.class);
				int project_invitation_id=data.get(position).getProject_invitation_id();
				// The invitation id is saved to SpUtils as a string and also passed to the next
				// screen as an int extra.
				SpUtils.getInstance(context).save("project_invitation_id",project_invitation_id+"");
				int pursueunitid=data.get(position).getProjectUnitId();
				//向下一个页面携带招标ID
				intent.putExtra("Pro_invation_id",project_invitation_id);
				context.startActivity(intent);
				
			}
		});
		return convertView;
	}

}
