/*
 * Shows a list of archive files in which a row can be ticked only if it passes a per-row rule
 * built from its number (id_value), its link setting (project_must), bj_project_id and project_id.
 * Two lists run in parallel with the rows: booleans holds each row's ticked state and canBeCheck
 * holds whether it may be ticked. The constructor and dataChanged fill both lists, and checkAll
 * rewrites booleans. Ticking or unticking a row updates booleans and reports the position to the
 * ArchiveAddCallBack. A row that cannot be ticked hides its checkbox and shows a message with a
 * link that opens a numbering dialog or the single-project settings screen.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.newhostory.BjArchiveProjectsSingleActivity;
import com.mellania.ejianli.ui.newhostory.CanReportBjMimesActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.CanReportBjMimesEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.fragment.ArchiveAddCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.view.AddNumberForFileDialog;
import com.mellania.ejianli.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

public class UpArchiveAdapter extends MyBaseAdapter {
	/**
	 * Rows being shown. Index i of booleans and of canBeCheck always refers to row i of this list.
	 */
	List<CanReportBjMimesEntity.MsgBean.BjMimesBean> digDataLists;
	private LayoutInflater layoutInflater;
	/**
	 * Ticked state per row. It is filled with false when built and kept in step by the checkbox
	 * listener.
	 */
	private List<Boolean> booleans = new ArrayList<Boolean>();
	private List<Boolean> booleansTemp;
	private ArchiveAddCallBack callBack;
	/**
	 * Whether each row may be ticked, worked out by the rule in the constructor and in
	 * dataChanged. checkAll and getContenView read it by position.
	 */
	public List<Boolean> canBeCheck = new ArrayList<Boolean>();
	private boolean choseAll = false;
	private Context context;
	/**
	 * Raised around the programmatic setChecked in getContenView so the checkbox listener can tell
	 * a redraw from a user tap.
	 */
	private boolean isSetCheck = false;
	/**
	 * Request code passed to startActivityForResult when a row's link opens the single-project
	 * screen.
	 */
	private int TO_BJ_ARCHIVE = 5;

	public UpArchiveAdapter(List<CanReportBjMimesEntity.MsgBean.BjMimesBean> digDataLists,
	                        Context context,
	                        ArchiveAddCallBack callBack) {
		this.digDataLists = digDataLists;
		layoutInflater = LayoutInflater.from(context);
		this.callBack = callBack;
		this.context = context;
		for (int i = 0; i < digDataLists.size(); i++) {
			booleans.add(false);
			// Not forced: a row can be ticked if it has a number and is not a row with project_id
			// > 0 whose bj_project_id is null or empty. For example, id_value "A1", bj_project_id
			// "" and project_id 3 gives false, while the same row with project_id 0 gives true.
			if (digDataLists.get(i).getProject_must() == 0)//不强制关联
			{
				if (digDataLists.get(i).getId_value().isEmpty())//档案没有编号
				{
					canBeCheck.add(false);
				}
				else if (digDataLists.get(i).getBj_project_id() == null && digDataLists.get(i).getProject_id() > 0)//单体为空并且适合单体（没有在单体设置中找到该单提）
				{
					canBeCheck.add(false);
				}
				else if (digDataLists.get(i).getBj_project_id().isEmpty() && digDataLists.get(i).getProject_id() > 0)//标段为空并且适合单体（没有在单体设置中找到该单提）
				{
					canBeCheck.add(false);
				}
				else {
					canBeCheck.add(true);
				}
			}
			else if (digDataLists.get(i).getProject_must() == 1)//强制关联
			{
				if (digDataLists.get(i).getId_value().isEmpty())//档案没有编号
				{
					canBeCheck.add(false);
				}
				else if (!digDataLists.get(i).getBj_project_id().isEmpty() && digDataLists.get(i).getProject_id() != -666)//单体有并且适合（找到该单提）
				{
					// canBeCheck holds exactly i entries at this point, so inserting at index i
					// appends, just as add does.
					canBeCheck.add(i, true);
				}
				else {
					canBeCheck.add(false);
				}
			}
		}
	}

	/**
	 * isUpData 1 resets every row to unticked and recomputes the selectable flags. isUpData 2 adds
	 * flags only for rows beyond those already tracked. Any other value only refreshes the view.
	 * Rows are read from digDataLists while the count comes from datas, so both must hold the same
	 * rows.
	 */
	public void dataChanged(List<CanReportBjMimesEntity.MsgBean.BjMimesBean> datas,
	                        int isUpData) {
		if (isUpData == 1)//将所有的都设置为未选中状态
		{
			booleans.clear();
			canBeCheck.clear();
			for (int i = 0; i < datas.size(); i++) {
				booleans.add(false);
				if (digDataLists.get(i).getProject_must() == 0)//不强制关联
				{
					if (digDataLists.get(i).getId_value().isEmpty())//档案没有编号
					{
						canBeCheck.add(false);
					}
					else if (digDataLists.get(i).getBj_project_id().isEmpty() && digDataLists.get(i).getProject_id() > 0)//标段为空并且适合单体（没有在单体设置中找到该单提）
					{
						canBeCheck.add(false);
					}
					else {
						canBeCheck.add(true);
					}
				}
				else if (digDataLists.get(i).getProject_must() == 1)//强制关联
				{
					if (digDataLists.get(i).getId_value().isEmpty())//档案没有编号
					{
						canBeCheck.add(false);
					}
					else if (!digDataLists.get(i).getBj_project_id().isEmpty() && digDataLists.get(i).getProject_id() != -666)//单体有并且适合（找到该单提）
					{
						canBeCheck.add(i, true);
					}
					else {
						canBeCheck.add(false);
					}
				}
			}
		}
		if (isUpData == 2) {
			// booleansTemp is the same list object as booleans, so the loop starts at the current
			// number of flags. For example, with 10 flags and 15 rows in datas, rows 10 to 14 get
			// false plus a computed selectable flag, and the tick states of rows 0 to 9 are kept.
			booleansTemp = booleans;
			for (int i = booleansTemp.size(); i < datas.size(); i++) {
				booleans.add(false);
				if (digDataLists.get(i).getProject_must() == 0)//不强制关联
				{
					if (digDataLists.get(i).getId_value().isEmpty())//档案没有编号
					{
						canBeCheck.add(false);
					}
					else if (digDataLists.get(i).getBj_project_id().isEmpty() && digDataLists.get(i).getProject_id() > 0)//标段为空并且适合单体（没有在单体设置中找到该单提）
					{
						canBeCheck.add(false);
					}
					else {
						canBeCheck.add(true);
					}
				}
				else if (digDataLists.get(i).getProject_must() == 1)//强制关联
				{
					if (digDataLists.get(i).getId_value().isEmpty())//档案没有编号
					{
						canBeCheck.add(false);
					}
					else if (!digDataLists.get(i).getBj_project_id().isEmpty() && digDataLists.get(i).getProject_id() != -666)//单体有并且适合（找到该单提）
					{
						canBeCheck.add(i, true);
					}
					else {
						canBeCheck.add(false);
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Rebuilds booleans with one entry per row; when isChecked is true, only rows whose canBeCheck
	 * entry is true become ticked. callBack is not called here, so it receives no add or del for
	 * these changes.
	 */
	public void checkAll(boolean isChecked) {
		booleans.clear();
		if (isChecked)//设置所有可以选择的为选中状态
		{
			for (int i = 0; i < digDataLists.size(); i++) {
				if (canBeCheck.get(i)) {
					booleans.add(true);
				}
				else {
					booleans.add(false);
				}
			}
		}
		else {
			for (int i = 0; i < digDataLists.size(); i++) {
				booleans.add(false);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getNum() {

		return digDataLists.size();
	}

	@Override
	public View getContenView(final int position, View view, ViewGroup viewGroup) {
		UpArchiveAdapter.ViewHolder holde;
		view = layoutInflater.inflate(R.layout.item_no_archive, null);
		holde = new ViewHolder(view);
		view.setTag(holde);
		final ViewHolder holder = holde;
		holder.tv_number.setText("编号：" + digDataLists.get(position).getId_value());
		holder.tv_archive_ok.setVisibility(View.VISIBLE);
		holder.tv_file_name.setText(digDataLists.get(position).getMime_name());
		holder.tv_name.setText(digDataLists.get(position).getInsert_user_name() + " 于");
		String time_string = String.valueOf(digDataLists.get(position).getInsert_time());
		// Turns the insert time into a string and formats it with TimeTools using the
		// year-month-day-hour-minute pattern followed by the upload suffix.
		String time = TimeTools.parseTime(time_string, TimeTools.BAR_YMD_HM + " 上传");
		holder.tv_up_time.setText(time);
		isSetCheck = true;
		// The checked state is applied before any listener is attached to this newly inflated
		// checkbox, so this call does not reach the callback.
		holder.cb.setChecked(booleans.get(position));
		// Message priority: a missing number is shown first, then a missing single project
		// (project_id <= 0, which includes -666), then a missing bj_project_id.
		if (!canBeCheck.get(position))//不可以选择
		{
			holder.ll_message.setVisibility(View.VISIBLE);
			holder.cb.setVisibility(View.GONE);
			if (digDataLists.get(position).getId_value().isEmpty())//没有编号
			{
				holder.tv_message.setText("无编号信息");
				holder.tv_model.setText("去补充");
				holder.tv_model.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The dialog is given the row's bj_mime_id as text.
						AddNumberForFileDialog forFileDialog = new AddNumberForFileDialog(context, "" + digDataLists.get(position).getBj_mime_id());
						forFileDialog.show();
					}
				});
			}
			else {
				if (digDataLists.get(position).getProject_id() <= 0)//没有单体信息
				{
					holder.tv_message.setText("无单体信息");
					holder.tv_model.setText("去设置");
					holder.tv_model.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Type 2 together with bj_mime_id opens the settings screen for this
							// file. The result comes back to the hosting activity under request
							// code 5, so the context must be a CanReportBjMimesActivity or the
							// cast throws.
							Intent intent = new Intent(context, BjArchiveProjectsSingleActivity.class);
							intent.putExtra("type", 2);
							intent.putExtra("bj_mime_id", "" + digDataLists.get(position).getBj_mime_id());
							((CanReportBjMimesActivity) context).startActivityForResult(intent, TO_BJ_ARCHIVE);
						}
					});
				}
				else if (digDataLists.get(position).getBj_project_id().isEmpty())//没有标段信息
				{
					// Reached only when project_id > 0. If bj_project_id is not empty either, the
					// message and link keep whatever the layout provides.
					holder.tv_message.setText("未关联建委单体");
					holder.tv_model.setText("去关联");
					holder.tv_model.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, BjArchiveProjectsSingleActivity.class);
							// Type 1 opens the screen without a bj_mime_id extra.
							intent.putExtra("type", 1);
							((CanReportBjMimesActivity) context).startActivityForResult(intent, TO_BJ_ARCHIVE);
						}
					});
				}
			}
		}
		else {
			holder.ll_message.setVisibility(View.GONE);
			// Only tickable rows get a listener. Each real tap stores the new state at this row's
			// position and calls add or del on the callback with that position.
			holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
					if (isSetCheck) {
						isSetCheck = false;
					}
					else {
						if (b) {
							booleans.set(position, true);
							callBack.add(position);
						}
						else {
							booleans.set(position, false);
							callBack.del(position);
						}
					}
				}
			});
		}

		// Lowered before returning so that later user taps pass the isSetCheck test and reach the
		// else branch.
		isSetCheck = false;
		return view;
	}

	private void initData(AllArchiveAdapter.ViewHolder holder, int position) {
	}

	class ViewHolder {
		TextView tv_message;
		TextView tv_model;
		ImageView iv;
		CheckBox cb;
		LinearLayout ll_message;
		TextView tv_archive_ok;
		TextView tv_number;
		TextView tv_file_name;
		TextView tv_name;
		TextView tv_up_time;

		public ViewHolder(View view) {
			ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
			iv = (ImageView) view.findViewById(R.id.iv);
			cb = (CheckBox) view.findViewById(R.id.cb);
			tv_message = (TextView) view.findViewById(R.id.tv_message);
			tv_archive_ok = (TextView) view.findViewById(R.id.tv_archive_ok);
			tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
			tv_number = (TextView) view.findViewById(R.id.tv_number);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_model = (TextView) view.findViewById(R.id.tv_model);
			tv_up_time = (TextView) view.findViewById(R.id.tv_up_time);
		}
	}
}
