/*
 * Lists files that are already archived, reusing row views through the holder stored in each
 * view's tag. A tap on a row opens JianweiWebViewActivity and passes it a URL, the stored archive
 * project id, the file and template ids, and a display name. canModify decides whether the screen
 * is opened for editing and whether the row's modify URL or detail URL is sent. When the row's own
 * URL is empty, template_detail_api is sent instead.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.task.JianweiWebViewActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigDataListsEntity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

public class YesArchiveAdapter extends MyBaseAdapter {
	private List<DigDataListsEntity.MsgBean.DigDataListsBean> digDataLists;
	private LayoutInflater layoutInflater;
	/**
	 * Fallback URL used when a row has no special modify or detail URL of its own.
	 */
	private String template_detail_api = "";
	private Context context;
	/**
	 * Sent to the web screen as isAdd. It also selects which URL a row uses.
	 */
	private boolean canModify;//是否可以修改

	public YesArchiveAdapter(List<DigDataListsEntity.MsgBean.DigDataListsBean> digDataLists,
	                         Context context,
	                         String template_detail_api,
	                         boolean canModify) {
		this.digDataLists = digDataLists;
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.template_detail_api = template_detail_api;
		this.canModify = canModify;
	}


	@Override
	public int getNum() {

		return digDataLists.size();
	}

	@Override
	public View getContenView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder holde;
		// Reuses a recycled row with its stored holder, or inflates a new row and tags it with a
		// holder.
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_all_archive, null);
			holde = new ViewHolder(view);
			view.setTag(holde);
		}
		else {
			holde = (ViewHolder) view.getTag();
		}
		final ViewHolder holder = holde;
		holder.tv_number.setText("编号：" + digDataLists.get(position).getId_value());
		// INVISIBLE hides the label but keeps its space in the layout.
		holder.tv_archive_ok.setVisibility(View.INVISIBLE);
		holder.tv_file_name.setText(digDataLists.get(position).getMime_name());
		holder.tv_name.setText(digDataLists.get(position).getInsert_user_name() + " 于");
		String time_string = String.valueOf(digDataLists.get(position).getInsert_time());
		String time = TimeTools.parseTime(time_string, TimeTools.BAR_YMD_HM + " 上传");
		holder.tv_up_time.setText(time);
		// A new listener replaces any earlier one on a recycled view, so each tap uses the row at
		// the current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, JianweiWebViewActivity.class);
				intent.putExtra("isAdd", canModify);
				// With canModify true, special_modify_url is sent; otherwise special_detail_url is
				// sent. In both cases an empty value falls back to template_detail_api.
				if (canModify) {
					if (digDataLists.get(position).getSpecial_modify_url().isEmpty()) {
						intent.putExtra("url", template_detail_api);
					}
					else {
						intent.putExtra("url", digDataLists.get(position).getSpecial_modify_url());
					}
				}
				else {
					if (digDataLists.get(position).getSpecial_detail_url().isEmpty()) {
						intent.putExtra("url", template_detail_api);
					}
					else {
						intent.putExtra("url", digDataLists.get(position).getSpecial_detail_url());
					}
				}
				// The "-1" default means no value has been stored, and it is sent as an empty
				// string rather than as "-1".
				String project_id = SpUtils.getInstance(context).get("archive_project_id", "-1");
				if ("-1".equals(project_id)) {
					intent.putExtra("project_id", "");
				}
				else {
					intent.putExtra("project_id", project_id);
				}
				intent.putExtra("bj_mime_id", "" + digDataLists.get(position).getBj_mime_id());
				intent.putExtra("bj_template_id", "" + digDataLists.get(position).getBj_template_id());
				// With mime_name "Form" and standard_id "B-2" the name becomes "Form B-2". An
				// empty or null standard_id leaves just "Form".
				if (TextUtils.isEmpty(digDataLists.get(position).getStandard_id())) {
					intent.putExtra("template_name", digDataLists.get(position).getMime_name());
				}
				else {
					intent.putExtra("template_name", digDataLists.get(position).getMime_name() + " " + digDataLists.get(position).getStandard_id());
				}
				context.startActivity(intent);
			}
		});
		return view;
	}

	private void initData(AllArchiveAdapter.ViewHolder holder, int position) {
	}

	class ViewHolder {
		ImageView iv;
		TextView tv_archive_ok;
		TextView tv_number;
		TextView tv_file_name;
		TextView tv_name;
		TextView tv_up_time;

		public ViewHolder(View view) {
			iv = (ImageView) view.findViewById(R.id.iv);
			tv_archive_ok = (TextView) view.findViewById(R.id.tv_archive_ok);
			tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_number = (TextView) view.findViewById(R.id.tv_number);
			tv_up_time = (TextView) view.findViewById(R.id.tv_up_time);
		}
	}
}
