/*
 * Screen for handing an urgent task to executors. getDatas loads the project group's users grouped
 * by unit and keeps only units of type 4 or 8. MyExpandableAdapter shows them, and tapping a user
 * flips that user's isSelect flag. A bottom dialog sets the expected finish time. confirmAssign
 * validates the input and POSTs a JSON body with the selected user ids. projectUserResult is
 * shared state: it is both the adapter's data and the source of executors, and it is set only by a
 * successful load, so checkLegal and confirmAssign depend on that load having finished first.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.ProjectUserResult;
import com.mellania.ejianli.bean.ProjectUserResult.Unit;
import com.mellania.ejianli.bean.ProjectUserResult.Unit.User;
import com.mellania.ejianli.bean.UsersOfProjectGroupInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.TimePickerView;
import com.mellania.ejianli.view.TimePickerView.OnTimeChangeListener;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急状况任务执行情况分配任务界面
 */
public class BqqExcuteConditionAssignActivity extends BaseActivity {

	/**
	 * Read from the launching intent and sent unchanged as bqq_task_id; it stays null if the extra
	 * is absent.
	 */
	private String bqq_task_id;
	private Button bt_assign;
	private EditText et_task_des_assign;
	private ExpandableListView elv;
	/**
	 * Unix time in seconds, held as a decimal string; it starts at the moment the activity is
	 * created and is replaced only by the dialog's save button.
	 */
	private String finishTime = System.currentTimeMillis() / 1000 + "";
	private TextView tv_time;
	private AlertDialog selectTimeDialog;
	/**
	 * Pending picker value; only the save button copies it into finishTime, so cancelling leaves
	 * finishTime as it was.
	 */
	private String selectTime;
	/**
	 * Null until the first successful load; after that it holds only units of type 4 or 8, whose
	 * users' isSelect flags are changed by row clicks.
	 */
	private ProjectUserResult projectUserResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.bqq_urgency_task_excute_assign);

		// bindViews must run before bindListeners and initDatas, since both call methods on the
		// view fields it assigns; getDatas runs last so the list exists before the adapter is set.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		bqq_task_id = getIntent().getStringExtra("bqq_task_id");
	}

	private void initDatas() {
		setBaseTitle("分配任务");
		// Removes the default group arrow; getGroupView draws its own expanded or collapsed icon
		// in iv_mark instead.
		elv.setGroupIndicator(null);
		// Shows the default finish time, which is the creation time, until the user saves another.
		tv_time.setText(TimeTools.parseTimeYMDHM(finishTime));
		initSelectTimeDialog();
	}

	/**
	 * 初始化时间选择器
	 */
	private void initSelectTimeDialog() {
		selectTimeDialog = new AlertDialog.Builder(context).create();
		selectTimeDialog.setCanceledOnTouchOutside(false);
		// Showing and immediately dismissing makes the AlertDialog build its own window content
		// first, so the custom layout set next is not replaced when the dialog is shown later.
		selectTimeDialog.show();
		selectTimeDialog.dismiss();
		Window window = selectTimeDialog.getWindow();
		window.setContentView(R.layout.base_dialog_select_time_ymd);
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		LayoutParams p = selectTimeDialog.getWindow().getAttributes();
		// Stretches the bottom-anchored dialog to the full display width.
		p.width = d.getWidth(); // 宽度可以设置为屏幕的宽度
		window.setAttributes(p);// 传递参数给dialog
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		Button btn_save = (Button) window.findViewById(R.id.btn_save);
		TimePickerView tpv = (TimePickerView) window
				.findViewById(R.id.tpv);
		// 初始化值
		selectTime = tpv.getParseTime();
		tpv.setOnTimeChangeListener(new OnTimeChangeListener() {
			@Override
			public void getTime(String time) {
				// Each picker change is converted by TimeTools.createTime; the result becomes
				// finishTime on save and must parse with Long.parseLong in checkLegal.
				selectTime = TimeTools.createTime(time);
			}
		});

		btn_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTimeDialog.dismiss();
				// 保存选择的预计完成时间
				finishTime = selectTime;
				tv_time.setText(TimeTools.parseTimeYMDHM(finishTime));
			}

		});
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTimeDialog.dismiss();
			}
		});
	}

	private void bindListeners() {
		// Tapping the time label opens the dialog, or closes it if it is already open.
		tv_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectTimeDialog.isShowing()) {
					selectTimeDialog.dismiss();
				} else {
					selectTimeDialog.show();
				}
			}
		});
		bt_assign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmAssign();
			}
		});
	}

	private void bindViews() {
		bt_assign = (Button) findViewById(R.id.bt_assign);
		et_task_des_assign = (EditText) findViewById(R.id.et_task_des_assign);
		elv = (ExpandableListView) findViewById(R.id.elv);
		tv_time = (TextView) findViewById(R.id.tv_time);
	}

	private void getDatas() {
		// Switches the base screen into its loading state; loadSuccess or loadNonet below leaves
		// it.
		loadStart();
		RequestParams params = new RequestParams();
		// The stored token may be null and is still sent as the Authorization header; the project
		// group id defaults to an empty string.
		String token = SpUtils.getInstance(getApplicationContext()).get("token",
				null);
		params.addHeader("Authorization", token);
		// 标段id
		String projectGroupId = SpUtils.getInstance(context).getString("project_group_id", "");
		params.addQueryStringParameter("project_group_id", projectGroupId);
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnit,
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loadSuccess();
						UtilLog.e("tag", arg0.result);
						JSONObject jsonObject;
						try {
							// The response is an envelope with errcode and msg; on success msg is
							// itself a JSON string that decodes into ProjectUserResult.
							jsonObject = new JSONObject(arg0.result);
							String rt = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if (rt.equals("200")) {
								projectUserResult = JsonUtils.ToGson(msg, ProjectUserResult.class);
								// 去除非监理单位和非建设单位
								if (projectUserResult.units != null) {
									// Removing while indexing forward needs i-- so the next
									// element is not skipped. Example: types [4, 2, 8]: i=0 keeps
									// 4; i=1 removes 2, the list becomes [4, 8], i drops to 0 and
									// then rises to 1, so 8 is still checked.
									for (int i = 0; i < projectUserResult.units.size(); i++) {
										ProjectUserResult.Unit unit = projectUserResult.units.get(i);
										if (unit.type != 4 && unit.type != 8) {// 去除非监理单位和非建设单位
											projectUserResult.units.remove(i);
											i--;
										}
									}
								}
								// The adapter is attached only when at least one unit survives the
								// filter; otherwise the assign button is hidden, so no assignment
								// can be sent.
								if (projectUserResult.units != null && projectUserResult.units.size() > 0) {
									MyExpandableAdapter myExpandableAdapter = new MyExpandableAdapter(context);
									elv.setAdapter(myExpandableAdapter);
								} else {
									bt_assign.setVisibility(View.GONE);
									Toast.makeText(context,
											"该项目未挂接建设单位和监理单位的公司人员", 2000)
											.show();
								}
							} else {
								// A non-200 errcode and any parse exception both show the reload
								// state, and onReloadClick retries the load.
								loadNonet();
							}

						} catch (Exception e) {
							e.printStackTrace();
							loadNonet();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
						loadNonet();
					}
				});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reloading replaces projectUserResult, so any earlier selections are discarded.
		getDatas();
	}

	/**
	 * 确认分配任务
	 */
	private void confirmAssign() {
		if (checkLegal()) {
			final Dialog dialog = Util.createProgressDialog(context,
					"正在分配...");
			dialog.show();
			String token = SpUtils.getInstance(this).get("token", null);
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addHeader("Authorization", token);
			Gson gson = new Gson();
			// 将json传递到参数内部
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("bqq_task_id", bqq_task_id);// 紧急任务id
			map.put("desc", et_task_des_assign.getText().toString());// 分配命令
			// Collects user_id values in unit order, then user order, from every user marked
			// isSelect; this is the same scan checkLegal uses to require at least one.
			List<String> executorList = new ArrayList<String>();// 执行人分配
			if (projectUserResult.units != null && projectUserResult.units.size() > 0) {
				for (Unit unit : projectUserResult.units) {
					if (unit.users != null && unit.users.size() > 0) {
						for (User user : unit.users) {
							if (user.isSelect) {
								executorList.add(user.user_id);
							}
						}
					}
				}
			}
			UtilLog.e("tag", JsonUtils.toJSonStr(executorList));
			map.put("executors", executorList); 
			// Sent as the seconds string, not milliseconds.
			map.put("except_time", finishTime);
			try {
				// Gson serializes the map, including the executors list, as a JSON array of
				// strings.
				params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}

			http.send(HttpMethod.POST, ConstantUtils.postAssignBqqTask, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {
								JSONObject jsonObject = new JSONObject(arg0.result);
								String rt = jsonObject.getString("errcode");
								String msg = jsonObject.getString("msg");
								dialog.dismiss();
								UtilLog.e("tag", arg0.result);
								// Here errcode is compared as an integer, while getDatas compares
								// it as a string. On 200 the screen returns RESULT_OK so the
								// caller can react, and on other codes it stays open showing the
								// server's msg.
								if (Integer.parseInt(rt) == 200) {
									setResult(Activity.RESULT_OK);
									finish();
								} else {
									Toast.makeText(context, msg, 2000).show();
								}
							} catch (JSONException e) {
								// A malformed response dismisses the dialog and shows a generic
								// failure message.
								e.printStackTrace();
								dialog.dismiss();
								Toast.makeText(context, "分配失败", 2000).show();
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							Toast.makeText(context, "请检查网络是否连接，然后重试",
									2000).show();
						}
					});
		}

	}
	
	/**
	 * Groups are the filtered units and children are their users. It reads the activity's
	 * projectUserResult directly instead of keeping a copy, and uses positions as ids, which is
	 * why hasStableIds is false.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter{
		
		private LayoutInflater inflater;
		private Context context;

		public MyExpandableAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			// Returns 0 when units is null, which collapses the list to nothing.
			return projectUserResult.units != null 
					&& projectUserResult.units.size() > 0 ? projectUserResult.units.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Assumes units is non-null; this holds because the adapter is attached only after
			// units has been checked to be non-empty.
			List<User> userList = projectUserResult.units.get(groupPosition).users;
			return userList != null && userList.size() > 0 ? userList.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return projectUserResult.units != null 
					&& projectUserResult.units.size() > 0 ? projectUserResult.units.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			List<User> userList = projectUserResult.units.get(groupPosition).users;
			return userList != null && userList.size() > 0 ? userList.get(childPosition) : null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Reuses recycled rows via the ViewHolderParent tag, so every field must be reset on
			// each bind, not only when the row is first inflated.
			ViewHolderParent viewHolderParent;
			if (convertView == null) {
				viewHolderParent = new ViewHolderParent();
				convertView = inflater.inflate(R.layout.item_measure_add_member_parent, null);
				viewHolderParent.tv_company_type = (TextView) convertView.findViewById(R.id.tv_company_type_item_measure_add_member_parent);
				viewHolderParent.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name_item_measure_add_member_parent);
				viewHolderParent.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark_item_measure_add_member_parent);
				convertView.setTag(viewHolderParent);
			}else{
				viewHolderParent = (ViewHolderParent) convertView.getTag();
			}
			
			Unit unit = projectUserResult.units.get(groupPosition);
			//设置标识
			if (unit.users !=null && unit.users.size() >0) {
				if (isExpanded) {
					viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
				}else{
					viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
				}
			}else {
				viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
			}
			//设置组织类型
			viewHolderParent.tv_company_type.setVisibility(View.GONE);
			
			viewHolderParent.tv_company_name.setText(unit.name);
			return convertView;
		}
		
		class ViewHolderParent{
			private TextView tv_company_type;
			private TextView tv_company_name;
			private ImageView iv_mark;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild viewHolderChild;
			if (convertView == null) {
				viewHolderChild = new ViewHolderChild();
				convertView = inflater.inflate(R.layout.item_measure_add_member_child, null);
				viewHolderChild.iv_member_select = (ImageView) convertView.findViewById(R.id.iv_member_select_item_measure_add_member_child);
				viewHolderChild.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_add_member_child);
				viewHolderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_add_member_child);
				viewHolderChild.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_add_member_child);
				viewHolderChild.tv_quanxian_mark = (TextView) convertView.findViewById(R.id.tv_quanxian_mark_item_measure_add_member_child);
				viewHolderChild.iv_quanxian_mark = (ImageView) convertView.findViewById(R.id.iv_quanxian_mark_item_measure_add_member_child);
				viewHolderChild.ll_parent= (LinearLayout) convertView.findViewById(R.id.ll_parent_item_measure_add_member_child);
				convertView.setTag(viewHolderChild);
			}else{
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}
			
			// A BitmapUtils is built on every bind, using the same placeholder for loading and for
			// failure, and then loads user_pic into the round head view.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
			final User user = projectUserResult.units.get(groupPosition).users.get(childPosition);
			bitmapUtils.display(viewHolderChild.civ_head, user.user_pic);
			
			//设置是否勾选
			if (user.isSelect) {
				viewHolderChild.iv_member_select.setBackgroundResource(R.drawable.pic_selector_current);
			}else {
				viewHolderChild.iv_member_select.setBackgroundResource(R.drawable.pic_selector_normal);
			}
			
			viewHolderChild.tv_name.setText(user.name);
			viewHolderChild.tv_company.setText(projectUserResult.units.get(groupPosition).name);
			//隐藏权限
			viewHolderChild.tv_quanxian_mark.setVisibility(View.GONE);
			viewHolderChild.iv_quanxian_mark.setVisibility(View.GONE);
			//父布局点击事件
			viewHolderChild.ll_parent.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					user.isSelect = !user.isSelect;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
		class ViewHolderChild{
			private ImageView iv_quanxian_mark;
			private TextView tv_quanxian_mark;
			private TextView tv_company;
			private TextView tv_name;
			private CircleImageView civ_head;
			private ImageView iv_member_select;
			private LinearLayout ll_parent;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows can be selected, though the toggle itself is handled by ll_parent's click
			// listener.
			return true;
		}
		
	}

	/**
	 * Runs three checks in order and stops at the first failure, showing that check's own toast.
	 * It returns true only if the description is non-empty, some user is selected and finishTime
	 * lies in the future.
	 */
	private boolean checkLegal() {
		boolean b = false;
		if (StringUtil.isNullOrEmpty(et_task_des_assign
				.getText().toString())) {
			ToastUtils.shortgmsg(context, "任务描述不能为空");
		} else {
			boolean hasSelect = false; //执行人是否选中
			if (projectUserResult.units != null && projectUserResult.units.size() > 0) {
				for (Unit unit : projectUserResult.units) {
					if (unit.users != null && unit.users.size() > 0) {
						for (User user : unit.users) {
							if (user.isSelect) {
								hasSelect = true;
								// This break leaves only the inner loop; the outer loop keeps
								// going, but hasSelect cannot become false again.
								break;
							}
						}
					}
				}
			}
			if (!hasSelect) {
				ToastUtils.shortgmsg(context, "当前没有选中的执行人");
			} else {
				// finishTime is in seconds, so it is multiplied by 1000 before comparing with
				// milliseconds. Example: created at second T, the unchanged default gives T*1000,
				// which is at most the current time, so validation fails until a later time is
				// saved.
				if(Long.parseLong(finishTime) * 1000 <= System.currentTimeMillis()){
					Toast.makeText(context, "预计完成时间不能早于当前时间", Toast.LENGTH_LONG).show();
				}else{
					b = true;
				}
			}
		}
		return b;
	}


	/**
	 * Flat list adapter over UsersEntity. Each row shows the name, the title and a checked or
	 * unchecked image taken from isChecked, using the inflater and list supplied by
	 * BaseListAdapter.
	 */
	class MyAdapter extends BaseListAdapter<UsersOfProjectGroupInfo.UsersEntity> {

		public MyAdapter(Context context,
				List<UsersOfProjectGroupInfo.UsersEntity> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates the row and its holder only when no recycled view is passed in; recycled
			// views reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_bqq_exucte_assign, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_level = (TextView) convertView
								.findViewById(R.id.tv_level);
				viewHolder.iv_select = (ImageView) convertView
								.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			UsersOfProjectGroupInfo.UsersEntity user = list.get(position);
			viewHolder.tv_name.setText(user.name);
			viewHolder.tv_level.setText(user.title);
			if(user.isChecked){
				viewHolder.iv_select.setBackgroundResource(R.drawable.checked);
			}else{
				viewHolder.iv_select.setBackgroundResource(R.drawable.uncheck);
			}
			return convertView;
		}

		class ViewHolder {
			public TextView tv_name;
			public TextView tv_level;
			public ImageView iv_select;
		}

	}

}
