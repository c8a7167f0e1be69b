/*
 * Shows one level of a project's construction item tree as a pull-to-refresh list and lets the
 * user drill down, assign, claim, add, rename or delete items. Each screen holds the parent id
 * (pid), the level and the project group from its intent, and getData fetches that level's items
 * with the stored token whenever the screen resumes, replacing appConsts and the adapter together.
 * Row clicks either start a new instance of this activity one level deeper or, for task rows,
 * branch on task_status to an assign popup, the assigned-task screen or the detail screen. Custom
 * items can be added from the title bar's right button and, by their creator only, renamed or
 * deleted from a long-press menu; each successful change reloads the list. Every popup dims the
 * window to 0.7 alpha and restores full alpha when it is dismissed.
 */
package com.mellania.ejianli.releaseManagement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ProjectConstructionInfo;
import com.mellania.ejianli.bean.ProjectConstructionInfo.MsgEntity.AppConstsEntity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.XListView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstructionChildTaskActivity extends BaseActivity {

	/**
	 * Parent item id for this level, read from the appConstItemId extra; sent as the pid query
	 * parameter in getData and as the parent of new custom items in showAddTask.
	 */
	private String pid;
	/**
	 * Authorization header value read from shared preferences in fetchIntent; every request in
	 * this screen sends it.
	 */
	private String token;
	private String project_group_id;
	private String name;
	/**
	 * Depth in the tree; falls back to 1 when the intent has no level extra, and each drill-down
	 * passes level + 1, so a child opened from level 1 requests level 2.
	 */
	private int level;

	/**
	 * Rows currently shown. It starts empty, so the adapter set in bindView renders nothing until
	 * getData swaps in the server list. The adapter reads this field directly, so getData replaces
	 * the list and the adapter together.
	 */
	private List<AppConstsEntity> appConsts = new ArrayList<AppConstsEntity>();
	private ConstructionAdapter constructionAdapter;
	/**
	 * Values for assign_grap: FENPEI is forwarded to the assignment screen, while ZIZHUAQU is
	 * posted at once by assignAppConst.
	 */
	private final String FENPEI = "0";
	private final String ZIZHUAQU = "1";

	private LinearLayout ll_construction_child_task;
	private XListView lv_construction_child_task;
	/**
	 * Kept as a field so the rename success handler can dismiss the edit popup that
	 * showChangeCustomTask opened.
	 */
	private PopupWindow pw_change_custom_task;
	private BasePopWindow pw_change_task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be loaded before bindView looks up views, and fetchIntent
		// must run before bindView so the title can use name. The addActivity registration is
		// undone in onDestroy.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_construction_child_task);
		ActivityCollector.addActivity(this);
		fetchIntent();
		bindView();
		bindListener();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retries the same request after an error or empty state.
		getData();
	}

	@Override
	public void onTitleLeftClick() {
		super.onTitleLeftClick();
		// Calls ActivityCollector.finishAll instead of finishing only this screen, even though
		// each drill-down level is a separate instance registered in onCreate.
		ActivityCollector.finishAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ActivityCollector.addActivity in onCreate.
		ActivityCollector.removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in onCreate fetches the list on first display and again
		// whenever a child level, the assignment screen or the detail screen returns here, so
		// status changes made there appear.
		getData();
	}

	/**
	 * GET of this level's items filtered by project group, level and pid. A non-200 errcode, a
	 * missing or empty appConsts list and unparseable JSON all end in loadNoData; only a network
	 * failure shows loadNonet.
	 */
	private void getData() {
		String url = ConstantUtils.getAppConsts;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("level", level + "");
		params.addQueryStringParameter("pid", pid);
		loadStart();
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("tag", arg0.result.toString());
				JSONObject json;
				try {
					json = new JSONObject(arg0.result);
					// errcode is compared as text; getString converts a numeric 200 to "200", so
					// either form matches.
					String errcode = json.getString("errcode");
					if (errcode.equals("200")) {
						ProjectConstructionInfo projectConstructionInfo = new ProjectConstructionInfo();
						projectConstructionInfo = JsonUtils.ToGson(arg0.result, ProjectConstructionInfo.class);
						// loadSuccess is reached only when at least one item came back, so an
						// empty level shows the no-data state instead of an empty list.
						if (projectConstructionInfo.msg.appConsts != null && projectConstructionInfo.msg.appConsts.size() > 0) {
							loadSuccess();
							appConsts = projectConstructionInfo.msg.appConsts;
							// A fresh adapter is set because the list field itself was replaced.
							constructionAdapter = new ConstructionAdapter();
							lv_construction_child_task.setAdapter(constructionAdapter);
						} else {
							loadNoData();
						}
					} else {
						loadNoData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNoData();
				}
			}
		});
	}

	private void bindListener() {
		lv_construction_child_task.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// getData is asynchronous, so the pull-to-refresh header is stopped right after
				// the request is sent, not when the data arrives.
				getData();
				lv_construction_child_task.stopRefresh();
				lv_construction_child_task.stopLoadMore();
			}

			// Paging is switched off in bindView with setPullLoadEnable(false), so nothing is
			// needed here.
			@Override
			public void onLoadMore() {
			}
		});

		lv_construction_child_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// unit_type gates assigning: only the values 1, 7 and 8 may open the assign popup,
				// the same set that shows the add button in bindView.
				String type = SpUtils.getInstance(context).get("unit_type", null);
				// position is shifted by one for the list header
				int isTask = appConsts.get(position - 1).is_task;
				// is_task 0 marks a branch: open another instance of this screen whose pid is this
				// row's app_const_item_id and whose level is one deeper, e.g. level 3 when opened
				// from level 2.
				if (isTask == 0) {
					Intent intent = new Intent(ConstructionChildTaskActivity.this, ConstructionChildTaskActivity.class);
					intent.putExtra("project_group_id", project_group_id);
					intent.putExtra("appConstItemId", appConsts.get(position - 1).app_const_item_id + "");
					intent.putExtra("level", level + 1);
					intent.putExtra("name", appConsts.get(position - 1).name);
					startActivity(intent);
				} else if (isTask == 1) {
					// Task rows branch on task_status: 0 opens the assign popup for permitted unit
					// types, 1 opens the assigned-task screen, and every other status opens the
					// detail screen by task id.
					if (appConsts.get(position - 1).task_status == 0) {
						if ("1".equals(type) || "7".equals(type) || "8".equals(type)) {
							showAssignTaskPw(appConsts.get(position - 1));
						} else {
							ToastUtils.shortgmsg(context, "无权限");
						}
					} else if (1 == appConsts.get(position - 1).task_status) {
						Intent intent = new Intent(ConstructionChildTaskActivity.this, AssignedConstructionActivity.class);
						intent.putExtra("name", appConsts.get(position - 1).name);
						intent.putExtra("project_group_id", project_group_id);
						intent.putExtra("app_const_task_id", appConsts.get(position - 1).app_const_task_id + "");
						intent.putExtra("task_status", appConsts.get(position - 1).task_status + "");
						// Exactly one of the two item ids is put, chosen by is_custom; a value
						// other than 0 or 1 puts neither, while is_custom itself is always passed
						// as a string.
						if (appConsts.get(position - 1).is_custom == 0) {
							intent.putExtra("app_const_item_id", appConsts.get(position - 1).app_const_item_id);
						} else if (appConsts.get(position - 1).is_custom == 1) {
							intent.putExtra("app_const_custom_item_id", appConsts.get(position - 1).app_const_custom_item_id);
						}
						intent.putExtra("is_custom", appConsts.get(position - 1).is_custom + "");
						// "0" here is the same value as FENPEI, which the assign popup's first
						// option also sends.
						intent.putExtra("assign_grap", "0");
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, ConstructionDetailActivity.class);
						intent.putExtra("app_const_task_id", appConsts.get(position - 1).app_const_task_id + "");
						startActivity(intent);
					}
				}
			}
		});

		lv_construction_child_task.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
				// Only custom rows whose insert_user equals the logged-in user's id, compared as
				// strings, open the change/delete menu; every other row only shows a toast.
				if (appConsts.get(position - 1).is_custom == 1) {
					String insert_user = appConsts.get(position - 1).insert_user;
					String userId = UserTools.getUser(context).getUser_id() + "";
					if (insert_user.equals(userId)) {
						showChangeTaskName(appConsts.get(position - 1).app_const_custom_item_id, appConsts.get(position - 1).name);
					} else {
						ToastUtils.shortgmsg(context, "只有该任务创建人才能对任务进行操作");
					}
				} else {
					ToastUtils.shortgmsg(context, "不是自定义任务不可修改");
				}
				// Returning true consumes the long press, so onItemClick does not also fire for
				// the same touch.
				return true;
			}
		});
	}

	/**
	 * Offers two ways to take an unassigned task: the first option forwards to the assignment
	 * screen with assign_grap FENPEI, the second posts ZIZHUAQU at once through assignAppConst.
	 * Width is 80% of the screen, e.g. 864 px on a 1080 px screen.
	 */
	@SuppressWarnings("deprecation")
	private void showAssignTaskPw(final AppConstsEntity appConstsEntity) {
		final PopupWindow pw_assign_task = new PopupWindow();
		View view = View.inflate(context, R.layout.pw_show_assign_task, null);
		int width = Util.getScreenWidth(context);
		pw_assign_task.setWidth((int) (width * 0.8));
		pw_assign_task.setHeight(LayoutParams.WRAP_CONTENT);
		TextView tv_assign_task = (TextView) view.findViewById(R.id.tv_assign_task);
		TextView tv_zizhuaqu_task = (TextView) view.findViewById(R.id.tv_zizhuaqu_task);
		tv_assign_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConstructionChildTaskActivity.this, AssignedConstructionActivity.class);
				intent.putExtra("name", appConstsEntity.name);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("app_const_task_id", appConstsEntity.app_const_task_id + "");
				intent.putExtra("task_status", appConstsEntity.task_status + "");
				if (appConstsEntity.is_custom == 0) {
					intent.putExtra("app_const_item_id", appConstsEntity.app_const_item_id);
				} else if (appConstsEntity.is_custom == 1) {
					intent.putExtra("app_const_custom_item_id", appConstsEntity.app_const_custom_item_id);
				}
				intent.putExtra("is_custom", appConstsEntity.is_custom + "");
				intent.putExtra("assign_grap", FENPEI);
				startActivity(intent);
				pw_assign_task.dismiss();
			}
		});
		tv_zizhuaqu_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both ids are passed; assignAppConst picks the one that matches is_custom.
				assignAppConst(ZIZHUAQU, appConstsEntity.is_custom + "", appConstsEntity.app_const_item_id, appConstsEntity.app_const_custom_item_id);
				pw_assign_task.dismiss();
			}
		});
		Util.setScreenAlpha(ConstructionChildTaskActivity.this, 0.7f);
		pw_assign_task.setContentView(view);
		// A background drawable is set because PopupWindow on older Android versions ignores
		// setOutsideTouchable without one.
		pw_assign_task.setBackgroundDrawable(new BitmapDrawable());
		// Left non-focusable; it holds no input field, and setOutsideTouchable still lets a touch
		// outside close it.
		pw_assign_task.setFocusable(false);
		pw_assign_task.setOutsideTouchable(true);
		pw_assign_task.showAtLocation(ll_construction_child_task, Gravity.CENTER, 0, 0);
		// The dismiss listener restores full alpha whichever way the popup closes, including after
		// either option handler dismisses it.
		pw_assign_task.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(ConstructionChildTaskActivity.this, 1f);
			}
		});
	}

	/**
	 * Rebuilds the change/delete menu on every long press, so its click handlers capture the
	 * current item id and name.
	 */
	protected void showChangeTaskName(final String app_const_cusom_item_id, final String nameTask) {
		initPw(app_const_cusom_item_id, nameTask);
		Util.setScreenAlpha(ConstructionChildTaskActivity.this, 0.7f);
		pw_change_task.showPWinParentCenter(ll_construction_child_task);
		pw_change_task.setBackgroudResouce(R.drawable.bg_add_construction_people);
		pw_change_task.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(ConstructionChildTaskActivity.this, 1f);
			}
		});
	}

	private void bindView() {
		ll_construction_child_task = (LinearLayout) findViewById(R.id.ll_construction_child_task);
		lv_construction_child_task = (XListView) findViewById(R.id.lv_construction_child_task);
		constructionAdapter = new ConstructionAdapter();
		lv_construction_child_task.setAdapter(constructionAdapter);
		setBaseTitle(name);
		setTitleLeftIcon(R.drawable.nine);
		String unit_type = SpUtils.getInstance(context).get("unit_type", null);
		if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type)) {
			setRight1ResouceId(R.drawable.addtitlebar);
		}
		lv_construction_child_task.setPullRefreshEnable(true);
		lv_construction_child_task.setPullLoadEnable(false);
	}

	/**
	 * Builds the menu for one custom item; the handlers close over the id and name passed in.
	 */
	private void initPw(final String appConstCustomItemId, final String taskName) {
		List<String> list = new ArrayList<String>();
		List<android.view.View.OnClickListener> listenerList = new ArrayList<android.view.View.OnClickListener>();
		android.view.View.OnClickListener change = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("showChangeTaskName", "change");
				showChangeCustomTask(appConstCustomItemId, taskName);
			}
		};
		android.view.View.OnClickListener delete = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i("showChangeTaskName", "delete");
				// Deleting starts straight from the menu entry; this code asks for no
				// confirmation.
				deleteCustomTask(appConstCustomItemId);
			}
		};
		// The label list and listener list are filled in the same order, change then delete, and
		// handed to BasePopWindow together.
		listenerList.add(change);
		listenerList.add(delete);
		list.add("修改任务");
		list.add("删除任务");
		pw_change_task = new BasePopWindow(context, list, null, listenerList);
	}

	/**
	 * Opens an edit popup reusing the custom-task layout. It is stored in a field so
	 * changeCustomTaskName can close it after a successful rename, and made focusable so the
	 * EditText can take keyboard input.
	 */
	protected void showChangeCustomTask(final String appConstCustomItemId, final String taskName) {
		pw_change_custom_task = new PopupWindow(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Width uses the default display, at 80% like the other popups, e.g. 576 px on a 720 px
		// screen.
		int screenWidth = wm.getDefaultDisplay().getWidth(); // 获取屏幕分辨率宽度
		pw_change_custom_task.setHeight(LayoutParams.WRAP_CONTENT);
		pw_change_custom_task.setWidth((int) (screenWidth * 0.8));
		View view = View.inflate(context, R.layout.pw_custom_task, null);
		final EditText edt_add_custom_task = (EditText) view.findViewById(R.id.edt_add_custom_task);
		TextView tv_cancle_add_custom = (TextView) view.findViewById(R.id.tv_cancle_add_custom);
		TextView tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
		Util.setScreenAlpha(ConstructionChildTaskActivity.this, 0.7f);
		pw_change_custom_task.setContentView(view);
		pw_change_custom_task.setBackgroundDrawable(new BitmapDrawable());
		pw_change_custom_task.setFocusable(true);
		pw_change_custom_task.setOutsideTouchable(true);
		pw_change_custom_task.showAtLocation(ll_construction_child_task, Gravity.CENTER, 0, 0);
		pw_change_custom_task.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(ConstructionChildTaskActivity.this, 1f);
			}
		});
		tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw_change_custom_task.dismiss();
				Util.setScreenAlpha(ConstructionChildTaskActivity.this, 1f);
			}
		});
		tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed before both checks: blank text is refused, and a name equal to
				// the current one after trimming sends no request, e.g. "  Pour  " against "Pour".
				if (!edt_add_custom_task.getText().toString().trim().isEmpty()) {
					String name = edt_add_custom_task.getText().toString().trim();
					if (name.equals(taskName)) {
						ToastUtils.shortgmsg(context, "任务名称相同不需要修改");
					} else {
						changeCustomTaskName(appConstCustomItemId, name);
					}
				} else {
					ToastUtils.shortgmsg(context, "任务名称不能为空");
				}
			}
		});
	}

	/**
	 * PUTs the new name as a JSON body built with Jackson. Only a 200 errcode closes the edit
	 * popup, restores alpha and reloads the list; other codes and unparseable replies leave the
	 * popup open with the typed text.
	 */
	private void changeCustomTaskName(final String appConstCustomItemId, String name) {
		String url = ConstantUtils.updateAppConstCustomItem;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, Object> map = new HashMap<String, Object>();
		// The body key is sent exactly as spelled here.
		map.put("app_const_cusom_item_id", appConstCustomItemId);
		map.put("name", name);
		ObjectMapper mapper = new ObjectMapper();
		try {
			String jsonText = mapper.writeValueAsString(map);
			params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
			params.setHeader("Accept", "application/json");
			params.setHeader("Content-Type", "application/json");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在提交");
		httpUtils.send(HttpMethod.PUT, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "修改失败,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject json;
				try {
					json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, "修改成功");
						dialog.dismiss();
						pw_change_custom_task.dismiss();
						getData();
						Util.setScreenAlpha(ConstructionChildTaskActivity.this, 1f);
					} else {
						ToastUtils.shortgmsg(context, "修改失败,没有权限或者任务已开始");
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Sends a DELETE with the custom item id appended as the last path segment, e.g. base URL +
	 * "/" + "42". Success reloads the list; a failure code or network error only shows a toast.
	 */
	protected void deleteCustomTask(String appConstCusomItemId) {
		String url = ConstantUtils.deleteAppConstCustomItem + "/" + appConstCusomItemId;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		final Dialog dialog = Util.createProgressDialog(context, "正在提交");
		httpUtils.send(HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.show();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "删除失败,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				JSONObject json;
				try {
					json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, "删除成功");
						dialog.dismiss();
						getData();
					} else {
						ToastUtils.shortgmsg(context, "删除失败，没有权限");
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Must run before bindView and getData, which read name, pid, level and project_group_id.
	 * Extras missing from the intent stay null, except level, which falls back to 1.
	 */
	private void fetchIntent() {
		token = SpUtils.getInstance(context).getString("token", null);
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		pid = intent.getStringExtra("appConstItemId");
		level = intent.getIntExtra("level", 1);
		name = intent.getStringExtra("name");
		Log.i("level", level + "");
	}

	/**
	 * Holds a row's child views on the row's tag, so getView calls findViewById only when it
	 * inflates a new row.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public ImageView iv_next;
		public TextView tv_status;
		public TextView tv_note;
		public ImageView iv_custom_tag;
	}

	/**
	 * Reads appConsts directly at each call, so counts and rows follow whatever list the field
	 * holds when the list view asks.
	 */
	class ConstructionAdapter extends BaseAdapter {
		BitmapUtils bitmaputils = new BitmapUtils(context);

		@Override
		public int getCount() {
			return appConsts.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return appConsts.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ConstructionChildTaskActivity.this.context, R.layout.item_contrection_child_task, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_construction);
				holder.iv_next = (ImageView) convertView.findViewById(R.id.iv_next);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
				holder.iv_custom_tag = (ImageView) convertView.findViewById(R.id.iv_custom_tag);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(appConsts.get(position).name);
			// Branch rows (is_task 0) show the arrow and note and hide the status with INVISIBLE,
			// which keeps its space; task rows remove the note with GONE and show a colored status
			// label.
			if (appConsts.get(position).is_task == 0) {
				holder.iv_next.setVisibility(View.VISIBLE);
				holder.tv_status.setVisibility(View.INVISIBLE);
				holder.tv_note.setVisibility(View.VISIBLE);
			} else if (appConsts.get(position).is_task == 1) {
				holder.tv_note.setVisibility(View.GONE);
				holder.iv_next.setVisibility(View.INVISIBLE);
				holder.tv_status.setVisibility(View.VISIBLE);
				int status = appConsts.get(position).task_status;
				// task_status codes 0 to 5 each map to one label and one background color; these
				// are the codes onItemClick branches on.
				switch (status) {
					case 0:
						holder.tv_status.setText("未分配");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_blue));
						break;
					case 1:
						holder.tv_status.setText("已分配");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_assigned));
						break;
					case 2:
						holder.tv_status.setText("进行中");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_in_task));
						break;
					case 3:
						holder.tv_status.setText("待确认");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_confirm));
						break;
					case 4:
						holder.tv_status.setText("已驳回");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_reject));
						break;
					case 5:
						holder.tv_status.setText("已确认");
						holder.tv_status.setBackgroundColor(getResources().getColor(R.color.bg_complete));
						break;
				}
			}
			// Both branches set visibility because a recycled row may still carry the previous
			// row's tag state.
			if (appConsts.get(position).is_custom == 0) {
				holder.iv_custom_tag.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_custom_tag.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * POSTs a claim for one task with the given assign_grap, sending app_const_item_id when
	 * isCustom is "0" and app_const_custom_item_id when it is "1". On a 200 errcode the msg field
	 * is parsed again into AssignId, and the detail screen opens for the returned task id with
	 * taskType "11" and iszizhixing 1.
	 */
	private void assignAppConst(String assign_grap, String isCustom, String appConstItemId, String appConstCustomItemId) {
		final Dialog dialog = Util.createProgressDialog(context, "正在提交数据");
		Map<String, Object> map = new HashMap<String, Object>();
		String url = ConstantUtils.addAndAssignAppConstTask;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		map.put("assign_grap", assign_grap);
		map.put("project_group_id", project_group_id);
		map.put("is_custom", isCustom);
		if (isCustom.equals("0")) {
			map.put("app_const_item_id", appConstItemId);
		} else if (isCustom.equals("1")) {
			map.put("app_const_custom_item_id", appConstCustomItemId);
		}
		// The map is turned into a JSON object with Gson here, while the rename and add requests
		// use Jackson for the same job.
		Gson gson = new Gson();
		String strJson = gson.toJson(map);
		try {
			StringEntity stringEntity = new StringEntity(strJson, "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Unlike the other requests, the dialog is shown before send rather than in onStart.
		dialog.show();
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				UtilLog.e("tag", arg1.toString());
				ToastUtils.shortgmsg(context, "提交失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				UtilLog.e("tag", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					// getString yields msg as text even when it is a nested object, and
					// JsonUtils.ToGson then maps that text onto AssignId.
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, "提交成功");
						AssignId assignId = JsonUtils.ToGson(msg, AssignId.class);
						Intent intent = new Intent(context, ConstructionDetailActivity.class);
						intent.putExtra("app_const_task_id", assignId.app_const_task_id + "");
						intent.putExtra("taskType", "11");
						intent.putExtra("iszizhixing", 1);
						startActivity(intent);
					} else {
						ToastUtils.shortgmsg(context, "提交失败");
					}
				} catch (JSONException e) {
					// The dialog was already dismissed at the start of onSuccess, so a parse
					// failure leaves nothing to close and shows no message.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		showAddTask();
	}

	/**
	 * Collects a name for a new custom item under this level's pid and POSTs it with the project
	 * group id. On success the popup closes and the list reloads; on a failure code or bad reply
	 * the popup stays open with its text.
	 */
	private void showAddTask() {
		final PopupWindow pw_add_custom_task = new PopupWindow(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth(); // 获取屏幕分辨率宽度
		pw_add_custom_task.setHeight(LayoutParams.WRAP_CONTENT);
		pw_add_custom_task.setWidth((int) (screenWidth * 0.8));
		View view = View.inflate(context, R.layout.pw_custom_task, null);
		final EditText edt_add_custom_task = (EditText) view.findViewById(R.id.edt_add_custom_task);
		TextView tv_cancle_add_custom = (TextView) view.findViewById(R.id.tv_cancle_add_custom);
		TextView tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
		Util.setScreenAlpha(ConstructionChildTaskActivity.this, 0.7f);
		pw_add_custom_task.setContentView(view);
		pw_add_custom_task.setBackgroundDrawable(new BitmapDrawable());
		pw_add_custom_task.setFocusable(true);
		pw_add_custom_task.setOutsideTouchable(true);
		pw_add_custom_task.showAtLocation(ll_construction_child_task, Gravity.CENTER, 0, 0);
		pw_add_custom_task.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(ConstructionChildTaskActivity.this, 1f);
			}
		});
		tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pw_add_custom_task.isShowing()) {
					pw_add_custom_task.dismiss();
				}
			}
		});

		tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!edt_add_custom_task.getText().toString().trim().isEmpty()) {
					// The emptiness check trims, but the name sent is the text as typed, so "
					// Pour " is posted with its spaces.
					String taskName = edt_add_custom_task.getText().toString();
					String url = ConstantUtils.addAppConstCustomItem;
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("project_group_id", project_group_id);
					map.put("pid", pid);
					map.put("name", taskName);
					HttpUtils httpUtils = new HttpUtils();
					RequestParams params = new RequestParams();
					params.addHeader("Authorization", token);
					ObjectMapper mapper = new ObjectMapper();
					try {
						String jsonText = mapper.writeValueAsString(map);
						params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
						params.setHeader("Accept", "application/json");
						params.setHeader("Content-Type", "application/json");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					final Dialog dialog = Util.createProgressDialog(context, "正在提交");
					httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							dialog.show();
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							ToastUtils.shortgmsg(context, "创建失败，请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							JSONObject json;
							try {
								json = new JSONObject(arg0.result);
								String errcode = json.getString("errcode");
								if (errcode.equals("200")) {
									ToastUtils.shortgmsg(context, "创建成功");
									dialog.dismiss();
									pw_add_custom_task.dismiss();
									getData();
								} else {
									ToastUtils.shortgmsg(context, "创建失败");
									dialog.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.shortgmsg(context, "创建失败");
								dialog.dismiss();
							}
						}
					});
				} else {
					ToastUtils.shortgmsg(context, "任务名称不能为空");
				}
			}
		});
	}

	/**
	 * Target for the msg payload of the claim response; only app_const_task_id is read from it.
	 */
	private class AssignId implements Serializable {
		public String app_const_task_id;
	}
}
