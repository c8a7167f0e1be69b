/*
 * Shows one monthly price main task fetched by id and lets its approver approve or stop it.
 * onCreate reads the task id, group id and token, binds views and listeners, and loads the user
 * id. Each onResume or reload then sends a GET, and a reply carrying a mainTask is stored in
 * changeDetailInfo and rendered by parseData, which fills the fields, file rows, photos and step
 * list and picks which controls show for the status and the user's role. File checkbox taps change
 * is_public inside changeDetailInfo, and approveBqqMainTask posts the ids of files still marked
 * "0" with the chosen result before fetching the task again.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.ChangeDetailInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.designchange.SendMessageUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthlyPriceDetailsActivity extends BaseActivity {

	private TextView tv_expand_time_desc;
	private TextView tv_expand_time;
	private TextView tv_name_change_details;
	private TextView tv_unit_name_desc;
	private TextView tv_start;
	private TextView tv_start_time;
	private TextView tv_end_time;
	private TextView tv_specialty_change_detail;

	private TextView tv_table_change_details;
	private TextView tv_look_doc;
	private TextView tv_desc;
	private LinearLayout ll_doc;
	private ListView lv_step;
	private ScrollView sv_content;
	private LinearLayout ll_caozuo;
	private TextView tv_stop;
	private TextView tv_approve;
	private TextView tv_floor;
	private ImageView iv_back;
	/**
	 * Comes from the intent extra; used as the last path segment of the GET URL, as a POST body
	 * field, and as an extra for NewMonthSetUpActivity.
	 */
	private String monthly_price_main_task_id;
	private ImageView iv_communicate;
	private String project_group_id;
	/**
	 * Read from SpUtils in fetchIntent and sent as the Authorization header on both the GET and
	 * the POST.
	 */
	private String token;
	/**
	 * Set in initData, with "" when no user_id is stored; compared against sponsor_id, approver_id
	 * and a step's post1 to decide visibility and navigation.
	 */
	private String userId;
	private TextView tv_change;
	/**
	 * Holds the last fetched task and is replaced only when a reply has a non-null mainTask;
	 * addFiles, the click handlers and approveBqqMainTask all read from it.
	 */
	private ChangeDetailInfo changeDetailInfo;
	private LinearLayout ll_photo_list;
	/**
	 * Copied from mainTask in parseData before addFiles runs, because addFiles uses this field to
	 * decide whether the file checkboxes appear.
	 */
	private String approver_id;
	private String kind;
	private TextView tv_file_desc;
	/**
	 * Its text changes only when the current user is the approver of a status "2" task that has
	 * files.
	 */
	private TextView tv_fujian_desc;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}
	@Override
	protected void onResume() {
		// Fetches on every return to the foreground, so edits made in the setup, execute or final
		// screens opened from here show when the user comes back.
		super.onResume();
		getData();

	}

	@Override
	public void onReloadClick() {
		// Retry hook from BaseActivity; it simply fetches again.
		super.onReloadClick();
		getData();
	}

	private void getData() {
		// Builds base URL + "/" + task id; e.g. id "42" gives ".../42".
		String url = ConstantUtils.getMonthlyPriceMainTaskById + "/"
				+ monthly_price_main_task_id;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		HttpUtils httpUtils = new HttpUtils();
		// Both cache expiries are set to 1000 ms, so a repeat GET for the same URL within a second
		// may be answered from the xUtils cache.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		httpUtils.configDefaultHttpCacheExpiry(1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// loadStart, loadNonet and loadSuccess switch the BaseActivity loading
						// states; onFailure leaves the no-network state with a retry path through
						// onReloadClick.
						loadStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();
						ToastUtils.shortgmsg(context, "没有数据,请检查网络");
						Log.i("getBqqMainTaskF", arg1.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("getBqqMainTaskS", arg0.result);
						loadSuccess();
						JSONObject json;
						try {
							json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							// errcode is compared as the string "200". The "msg" field carries the
							// task JSON, and a missing mainTask leaves the screen and its model unchanged.
							if (str.equals("200")) {
								// JsonUtils.ToGson turns the msg string into a ChangeDetailInfo.
								ChangeDetailInfo info = JsonUtils.ToGson(msg,
										ChangeDetailInfo.class);
								if (info.mainTask != null) {
									changeDetailInfo = info;
									parseData(changeDetailInfo);
								}
							} else {
								ToastUtils.shortgmsg(context, "没有数据,请检查网络");
							}
						} catch (JSONException e) {
							// A malformed body switches back to the no-network state even though
							// loadSuccess already ran above.
							e.printStackTrace();
							loadNonet();
							ToastUtils.shortgmsg(context, "没有数据,请检查网络");
						}
					}
				});

	}

	/**
	 * Status codes decide the layout. For "1", "2" and "3" the estimated time label and
	 * except_time are used, and any other status uses the actual time label and finish_time. For
	 * example, status "3" shows the estimated time label, the step list visible and the action bar
	 * hidden, while status "2" hides the list and shows the action bar only to the approver.
	 */
	protected void parseData(ChangeDetailInfo changeDetailInfo) {
		ChangeDetailInfo.MainTaskEntity mainTask = changeDetailInfo.mainTask;
		String status = mainTask.status;
		String critical = mainTask.critical;
		String name = mainTask.name;
		String unit_name = mainTask.unit_name;
		String specialty = mainTask.specialty;
		String desc = mainTask.desc;
		 // Stored in the field rather than a local so addFiles and the visibility checks below
		 // read the same value.
		 approver_id = mainTask.approver_id;
		List<ChangeDetailInfo.MainTaskEntity.FilesEntity> files = mainTask.files;
		List<ChangeDetailInfo.MainTaskEntity.TasksEntity> tasks = mainTask.tasks;
		String time = null;
		if (status.equals("1") || status.equals("2") || status.equals("3")) {
			tv_expand_time_desc.setText("预计完成时间:");
			time = mainTask.except_time;
		} else {
			tv_expand_time_desc.setText("实际完成时间:");
			time = mainTask.finish_time;
		}
		// A null time, name, unit name or description leaves the view's earlier text in place.
		if (time != null) {
			tv_expand_time.setText(TimeTools.parseTimeYMDHM(time));
		}
		if (name != null) {
			tv_name_change_details.setText(name);
		}
		if (unit_name != null) {
			tv_start.setText(unit_name);
		}

		// Start and end times are formatted without a null check, unlike the fields above.
		tv_start_time.setText(TimeTools.parseTime(mainTask.start_time,
				TimeTools.ZI_YMD));
		tv_end_time.setText(TimeTools
				.parseTime(mainTask.end_time, TimeTools.ZI_YMD));
		if (desc != null) {
			tv_desc.setText(desc);
		}
		
		// Every onResume fetch rebuilds the file rows, so the container is emptied first to stop
		// duplicates.
		ll_doc.removeAllViews();// 清空之前的文件
		if (files != null && files.size() > 0) {
			// 添加文件
			addFiles();
		}
		if (status.equals("3") || status.equals("4") || status.equals("5")) {
			lv_step.setVisibility(View.VISIBLE);
			ll_caozuo.setVisibility(View.GONE);
			if (tasks != null) {
				// The member list behind the adapter is refilled in place, and a new adapter is
				// set so the ListView reads it from the start.
				this.tasks.clear();
				this.tasks.addAll(tasks);
				LvChanegAdapter lvChanegAdapter = new LvChanegAdapter();
				lv_step.setAdapter(lvChanegAdapter);
				// Called after setAdapter so it works on lv_step with the new rows in place.
				ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_step);

			}
		} else if(status.equals("2")){ 
			lv_step.setVisibility(View.GONE);
			Log.i("approver_id",String.valueOf(approver_id));
			Log.i("userId",userId);
			// userId is "" when no user is stored, so a non-null approver_id never matches and the
			// bar stays hidden.
			if(approver_id != null && approver_id.equals(userId)){
				//只有审批人才能看得到
				ll_caozuo.setVisibility(View.VISIBLE);	
			}else{
				ll_caozuo.setVisibility(View.GONE);	
			}
		}else{
			lv_step.setVisibility(View.GONE);
			ll_caozuo.setVisibility(View.GONE);	
		}
		// Makes the top label focusable and requests focus, so focus settles on it rather than on
		// the step list below.
		tv_expand_time_desc.setFocusable(true);
		tv_expand_time_desc.setFocusableInTouchMode(true);
		tv_expand_time_desc.requestFocus();
		
		tv_floor.setText(mainTask.project_names);
		// The change entry is shown only to the sponsor while status is "1" or "2". INVISIBLE
		// keeps its space in the layout.
		if (changeDetailInfo.mainTask.sponsor_id.equals(userId)
				&& (changeDetailInfo.mainTask.status.equals("1") || changeDetailInfo.mainTask.status
						.equals("2"))) {
			tv_change.setVisibility(View.VISIBLE);
		} else {
			tv_change.setVisibility(View.INVISIBLE);
		}

		// The chat icon hides when approver and sponsor are the same id, and otherwise shows for
		// either party. For example, with sponsor "7", approver "9" and user "9" it shows, and
		// onClick sends to "7".
		if (changeDetailInfo.mainTask.approver_id != null && changeDetailInfo.mainTask.approver_id
				.equals(changeDetailInfo.mainTask.sponsor_id)) {
			iv_communicate.setVisibility(View.INVISIBLE);
		} else if ((userId
				.equals(changeDetailInfo.mainTask.sponsor_id) || userId
				.equals(changeDetailInfo.mainTask.approver_id))) {
			iv_communicate.setVisibility(View.VISIBLE);
		} else {
			iv_communicate.setVisibility(View.INVISIBLE);
		}
		
		// The photo row is cleared only when the new list is non-empty, so an empty or null list
		// keeps the photos already shown.
		if(changeDetailInfo.mainTask.imgs!=null && changeDetailInfo.mainTask.imgs.size()>0){
			ll_photo_list.removeAllViews();// 清空之前的
			for (int i = 0; i < changeDetailInfo.mainTask.imgs.size(); i++) {
				addPic(changeDetailInfo.mainTask.imgs.get(i).mime);
			}
		}

	}

	/**
	 * Adds one 60dp square thumbnail with a 10dp right margin, loaded from the mime URL with a
	 * fallback image on failure. Tapping it opens ShowBigImage for that URL.
	 */
	private void addPic(final String mime) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload,
				null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view
				.findViewById(R.id.iv_is_upload_sign);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(context, 60),
				Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		BitmapUtils bmp = new BitmapUtils(getApplicationContext());
		bmp.configDefaultLoadFailedImage(R.drawable.notpivture);
		bmp.display(iv, mime);
		// The upload mark from the shared item layout is hidden, since these images are only
		// displayed.
		iv_mark.setVisibility(View.INVISIBLE);
		view.setTag(ll_photo_list.getChildCount() - 1);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentPic = new Intent(context, ShowBigImage.class);
				intentPic.putExtra("url", mime);
				startActivity(intentPic);
			}
		});
		ll_photo_list.addView(view, params);

	}

	/**
	 * Adds one row per file in changeDetailInfo, so it needs a non-null files list, which
	 * parseData checks before calling it.
	 */
	private void addFiles() {

		final List<ChangeDetailInfo.MainTaskEntity.FilesEntity> files = changeDetailInfo.mainTask.files;
		for (int i = 0; i < files.size(); i++) {
			// The loop index is copied to a final local so each row's listeners refer to their own
			// file.
			final  int index = i;
			View view = View.inflate(context, R.layout.item_add_file, null);
			ImageView iv_icon = (ImageView) view
					.findViewById(R.id.iv_file_icon);
			final ImageView iv_ischecked = (ImageView) view
					.findViewById(R.id.iv_ischecked);
	
			// Type codes pick the icon: "1" jpg, "2" wav, "3" mp3, "4" doc, "5" pdf, "6" cad, "9"
			// xls, "0" html. Any other code keeps the layout's default icon.
			if (files.get(i).type.equals("1")) {
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_jpg));
			} else if (files.get(i).type.equals("2")) {
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_wav));
			} else if (files.get(i).type.equals("3")) {
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_mp3));
			} else if (files.get(i).type.equals("4")) {
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_doc));
			} else if (files.get(i).type.equals("5")) {
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_pdf));
			} else if (files.get(i).type.equals("6")) {
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_cad));
			} else if (files.get(i).type.equals("9")) {
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_xls));
			} else if (files.get(i).type.equals("0")) {
				iv_icon.setImageDrawable(getResources().getDrawable(
						R.drawable.history_html));
			}
			
			// The checkbox appears only for the approver of a status "2" task, the same rule as
			// the action bar in parseData.
			if(approver_id != null && approver_id.equals(userId) && changeDetailInfo.mainTask.status.equals("2")){
				//只有审批人才能看得到
				iv_ischecked.setVisibility(View.VISIBLE);	
				tv_fujian_desc.setText("附件:(勾选意为内部文件，非创建方不可见)");
				}else{
					iv_ischecked.setVisibility(View.GONE);	
				}
			// A selected checkbox means is_public is "0", the internal state named in the label
			// text above.
			if( changeDetailInfo.mainTask.files.get(index).is_public.equals("0") ){
				iv_ischecked.setSelected(true);
			}else{
				iv_ischecked.setSelected(false);
			}
			

			
			iv_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Images ("1") open in ShowBigImage, and every other type is sent as an
					// ACTION_VIEW intent on the mime URL through Util.openSanfangIntent.
					if (files.get(index).type
							.equals("1")) {
						Intent intent = new Intent(MonthlyPriceDetailsActivity.this,
								ShowBigImage.class);
						intent.putExtra("url",
								files.get(index).mime);
						startActivity(intent);
					} else {
						String url = files.get(index).mime;
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri path = Uri.parse(url);
						intent.setData(path);
						Util.openSanfangIntent(context, intent);
					}
					
				}
			});
			
			iv_ischecked.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggles is_public between "0" and "1" in the model itself, which is what
					// approveBqqMainTask later reads. A value other than "0" or "1" makes the tap
					// do nothing.
					if(files.get(index).is_public.equals("0")){
					iv_ischecked.setSelected(false);
					changeDetailInfo.mainTask.files.get(index).is_public = "1";
					}else if(files.get(index).is_public.equals("1")){
						iv_ischecked.setSelected(true);
						changeDetailInfo.mainTask.files.get(index).is_public = "0";
					}
					
				}
			});
			ll_doc.addView(view);
		}

	}

	/**
	 * Backing list shared by LvChanegAdapter and the item click handler, so a click position maps
	 * to the same entry as the drawn row.
	 */
	private List<ChangeDetailInfo.MainTaskEntity.TasksEntity> tasks = new ArrayList<ChangeDetailInfo.MainTaskEntity.TasksEntity>();

	/**
	 * Draws the steps as a timeline that alternates left and right layouts, with head and foot
	 * images at the ends.
	 */
	class LvChanegAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int position) {
			return tasks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Parity picks the side: position 0 is left, 1 is right, 2 is left again. With
			// getViewTypeCount at 2, a recycled view is only reused for a row of the same side.
			return position % 2;
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder holder;
			// A holder is created only when a fresh row is inflated. Recycled rows reuse the
			// holder stored in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {

				case 0:
					convertView = View.inflate(context, R.layout.item_fragment_urgent_left,null);
					break;
				case 1:
					convertView = View.inflate(context, R.layout.item_fragment_urgent_right,null);
					break;
				}
				holder.tv_name_urgent_list = (TextView) convertView.findViewById(R.id.tv_name_urgent_list);
				holder.tv_num_urgent_list = (TextView) convertView.findViewById(R.id.tv_num_urgent_list);
				holder.iv_head_urgent_list = (ImageView) convertView.findViewById(R.id.iv_head_urgent_list);
				holder.iv_item_head_urgent_list = (ImageView) convertView	.findViewById(R.id.iv_item_head_urgent_list);
				holder.iv_foot_urgent_list = (ImageView) convertView.findViewById(R.id.iv_foot_urgent_list);
				holder.iv_task_stop = (ImageView)convertView.findViewById(R.id.iv_task_stop);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the first row shows the top head image, and the others show the per-row
			// connector. Only the last row shows the foot image.
			if (position == 0) {
				holder.iv_head_urgent_list.setVisibility(View.VISIBLE);
				holder.iv_item_head_urgent_list.setVisibility(View.GONE);
			} else {
				holder.iv_head_urgent_list.setVisibility(View.GONE);
				holder.iv_item_head_urgent_list.setVisibility(View.VISIBLE);
			}

			if (position == tasks.size() - 1) {
				holder.iv_foot_urgent_list.setVisibility(View.VISIBLE);
			} else {
				holder.iv_foot_urgent_list.setVisibility(View.GONE);
			}
			holder.tv_name_urgent_list.setText(tasks.get(position).name);
			// Prefixes "0" to the 1-based position: position 0 gives "01", and position 9 gives
			// "010".
			holder.tv_num_urgent_list.setText("0" + (position + 1));

			int status = tasks.get(position).status;
			
			// Step status 1 is drawn green, 2 blue, and 3 red with the stop icon. Any other
			// status, such as 0, sets nothing, so the row keeps its inflated look or that of the
			// last row bound to the view.
			switch (status) {
			case 1:
				holder.tv_num_urgent_list.setBackgroundColor(getResources().getColor(R.color.bg_dark_green));
				holder.tv_name_urgent_list
						.setBackgroundResource(R.drawable.shape_green_rect_dotted_line);
				holder.iv_task_stop.setVisibility(View.INVISIBLE);
				holder.iv_head_urgent_list.setImageResource(R.drawable.green_item_title_month);
				if(type == 0){
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.green_left);
				}else if(type == 1){
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.green_right);
				}
				break;
			case 2:
				holder.tv_num_urgent_list.setBackgroundColor(getResources().getColor(R.color.bg_blue));
				holder.tv_name_urgent_list
						.setBackgroundResource(R.drawable.shape_blue_rect_dotted_line);
				holder.iv_task_stop.setVisibility(View.INVISIBLE);
				// Only the blue case sets the left compound drawable, and no case clears it.
				holder.tv_name_urgent_list.setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_yuan, 0, 0, 0);
				holder.iv_head_urgent_list.setImageResource(R.drawable.blue_item_title_month);
				if(type == 0){
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.blue_left);
				}else if(type == 1){
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.blue_right);
				}
				holder.iv_foot_urgent_list.setImageResource(R.drawable.blue_end);
				
				break;
			case 3:
				holder.tv_num_urgent_list.setBackgroundColor(getResources().getColor(R.color.bg_red));
				holder.tv_name_urgent_list
						.setBackgroundResource(R.drawable.shape_red_rect_dotted_line);
				holder.iv_task_stop.setVisibility(View.VISIBLE);
				holder.iv_head_urgent_list.setImageResource(R.drawable.red_item_title_month);
				if(type == 0){
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.red_left);
				}else if(type == 1){
					holder.iv_item_head_urgent_list.setBackgroundResource(R.drawable.red_right);
				}
				break;
			}

			return convertView;
		}

	}

	/**
	 * Caches the six child views found once per inflated row.
	 */
	static class ViewHolder {
		public TextView tv_name_urgent_list;
		public TextView tv_num_urgent_list;
		public ImageView iv_head_urgent_list;
		public ImageView iv_item_head_urgent_list;
		public ImageView iv_foot_urgent_list;
		public ImageView iv_task_stop;
	}

	/**
	 * The five views route to this activity's onClick. List taps open a step screen by item_seq:
	 * 1–4 and 6–8 go to MonthlyPricingExecuteTaskActivity, and 5 goes to
	 * FinalMonthlyPricingActivity. A step with status 0 only shows a not-started toast, and any
	 * other item_seq does nothing.
	 */
	private void bindListener() {
		iv_back.setOnClickListener(this);
		tv_stop.setOnClickListener(this);
		tv_approve.setOnClickListener(this);
		tv_change.setOnClickListener(this);
		iv_communicate.setOnClickListener(this);
		lv_step.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChangeDetailInfo.MainTaskEntity.TasksEntity tasksEntity = tasks
						.get(position);
				int item_seq = tasksEntity.item_seq;

				String post = UserTools.getUser(context).getUser_id() + "";
				int finish_post = tasksEntity.finish_post;
				List<String> look_users = new ArrayList<String>();
				look_users.add(tasksEntity.post1);
				look_users.add(tasksEntity.post2);
				look_users.add(tasksEntity.task_post1);
				look_users.add(tasksEntity.task_post2);
				look_users.add(tasksEntity.applicant);

				if (item_seq == 1 || item_seq == 2 || item_seq == 3
						|| item_seq == 6 || item_seq == 7 || item_seq == 8) {
					if (tasksEntity.status == 0) {
						ToastUtils.shortgmsg(context, "该步骤还没有开始");
					} else {
						Intent intent = new Intent(context,
								MonthlyPricingExecuteTaskActivity.class);
						intent.putExtra("monthly_price_task_id",
								tasksEntity.monthly_price_task_id);
						intent.putExtra("project_group_id", project_group_id);
						startActivity(intent);
					}
				} else if (item_seq == 4) {
					if (tasksEntity.status == 0) {
						ToastUtils.shortgmsg(context, "该步骤还没有开始");
					} else {
						Intent intent = new Intent(context,
								MonthlyPricingExecuteTaskActivity.class);
						intent.putExtra("monthly_price_task_id",
								tasksEntity.monthly_price_task_id);
						intent.putExtra("project_group_id", project_group_id);
						startActivity(intent);
					}
				} else if (item_seq == 5) {
					if (tasksEntity.status == 0) {
						ToastUtils.shortgmsg(context, "该步骤还没有开始");
					} else {
						Intent intent = new Intent(context,
								FinalMonthlyPricingActivity.class);
						intent.putExtra("monthly_price_task_id",
								tasksEntity.monthly_price_task_id);
						intent.putExtra("status", tasksEntity.status + "");
						// The "type" extra is added only when the current user is the step's
						// post1.
						if(userId.equals(tasksEntity.post1)){
						intent.putExtra("type", "1");
						}
						startActivity(intent);
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_change:
			// Reopens the setup screen in edit form for status "1" or "2", passing sponsor_unit as
			// unit_id.
			if (changeDetailInfo.mainTask.status.equals("1")
					|| changeDetailInfo.mainTask.status.equals("2")) {
				Intent intent = new Intent(context,
						NewMonthSetUpActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("unit_id",
						changeDetailInfo.mainTask.sponsor_unit);
				intent.putExtra("monthly_price_main_task_id",
						monthly_price_main_task_id);
				startActivity(intent);
			}
			break;
		case R.id.iv_communicate:
			// 跳到聊天页面
			if (userId.equals(changeDetailInfo.mainTask.sponsor_id)) {

				SendMessageUtil.sendTaskTitle(context,
						changeDetailInfo.mainTask.name,
						changeDetailInfo.mainTask.approver_id);
			} else if (userId.equals(changeDetailInfo.mainTask.approver_id)) {

				SendMessageUtil.sendTaskTitle(context,
						changeDetailInfo.mainTask.name,
						changeDetailInfo.mainTask.sponsor_id);
			}
			break;
		case R.id.tv_stop:
			// Stopping confirms first and then posts result 2. Approving below posts result 1. The
			// "否" listeners take no action.
			Util.showDialog(context, "是否终止?", "是", "否",
					new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {
							approveBqqMainTask(2);

						}
					}, new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
			break;
		case R.id.tv_approve:
			Util.showDialog(context, "是否批准?", "是", "否",
					new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {
							approveBqqMainTask(1);

						}
					}, new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
			break;

		}

	}

	/**
	 * Posts the main task id, the result and a notPublicFiles list. Each file with is_public "0"
	 * must have a mime id that is an integer string, since Integer.parseInt reads it. For example,
	 * ids "12" and "15" give "[12, 15]", and with none the list is "[]".
	 */
	private void approveBqqMainTask(int i) {
		String url = ConstantUtils.approveMonthlyPriceMainTask;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		params.addBodyParameter("monthly_price_main_task_id",
				monthly_price_main_task_id);
		params.addBodyParameter("result", i + "");
		ArrayList<Integer> notPublicFiles = new ArrayList<Integer>();
		for (int j = 0; changeDetailInfo.mainTask.files != null && j < changeDetailInfo.mainTask.files.size(); j++) {
			if(changeDetailInfo.mainTask.files.get(j).is_public.equals("0")){
			notPublicFiles.add(Integer
					.parseInt(changeDetailInfo.mainTask.files.get(j).monthly_price_main_task_mime_id));
			}
		}
		params.addBodyParameter("notPublicFiles", notPublicFiles.toString());
		// The progress dialog is shown before sending and dismissed first in both callbacks.
		final Dialog dialog = Util.createProgressDialog(context, "正在审核");
		dialog.show();
		Log.e("tag", notPublicFiles.toString()  +i+ "     "+ monthly_price_main_task_id);
		
		

		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, arg1.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						Log.e("getBqqMainTasks", arg0.result.toString());
						JSONObject json;
						try {
							json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							// On errcode "200" the task is fetched again so the new status redraws
							// the screen. Other codes show the raw response. A JSON error shows
							// the raw response and also fetches again.
							if (str.equals("200")) {
								ToastUtils.shortgmsg(context, "成功");
								getData();
							} else {
								ToastUtils.shortgmsg(context, arg0.result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.shortgmsg(context, arg0.result);
							getData();
						}
					}
				});

	}

	private void initData() {
		// Reads the stored user_id, with "" when none is stored.
		userId = SpUtils.getInstance(context).getString("user_id", "");
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		monthly_price_main_task_id = intent
				.getStringExtra("monthly_price_main_task_id");
		project_group_id = intent.getStringExtra("project_group_id");
		// Read with a null default, so a missing token sends a null Authorization value.
		token = SpUtils.getInstance(context).get("token", null);
		kind = intent.getStringExtra("type");

	}

	private void bindViews() {
		// Passes the activity_month_details layout and the top bar and content ids to BaseActivity
		// before the lookups below, which find views in that layout.
		setViewLoad(R.layout.activity_month_details,R.id.rl_top,R.id.sv_content);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		tv_expand_time_desc = (TextView) findViewById(R.id.tv_expand_time_desc);
		tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);
		tv_name_change_details = (TextView) findViewById(R.id.tv_name_change_details);// 发起总任务名称
		tv_unit_name_desc = (TextView) findViewById(R.id.tv_unit_name_desc);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_specialty_change_detail = (TextView) findViewById(R.id.tv_specialty_change_detail);
		tv_table_change_details =  (TextView) findViewById(R.id.tv_table_change_details);
		tv_look_doc = (TextView) findViewById(R.id.tv_look_doc);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		ll_doc = (LinearLayout) findViewById(R.id.ll_doc);
		lv_step = (ListView) findViewById(R.id.lv_step);
		sv_content = (ScrollView) findViewById(R.id.sv_content);
		ll_caozuo = (LinearLayout) findViewById(R.id.ll_caozuo);// 底部==操作布局
		tv_stop = (TextView) findViewById(R.id.tv_stop);
		tv_approve = (TextView) findViewById(R.id.tv_approve);
		tv_floor = (TextView) findViewById(R.id.tv_floor);
		iv_communicate = (ImageView) findViewById(R.id.iv_communicate);
		tv_change = (TextView) findViewById(R.id.tv_change);
		ll_photo_list =  (LinearLayout) findViewById(R.id.ll_photo_list);
		tv_fujian_desc = (TextView) findViewById(R.id.tv_fujian_desc);
	}

}
