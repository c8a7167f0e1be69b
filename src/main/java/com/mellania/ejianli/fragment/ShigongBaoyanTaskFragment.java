/*
 * Shows a paged, pull-to-refresh list of inspection tasks for one project and sends each tapped
 * row to a detail, execute, reject or share screen. initView reads the fragment arguments, binds
 * the XListView, caches unit_type and userId from SpUtils and registers a broadcast receiver.
 * onResume, onRefresh, onLoadMore and onRefreshFragment all go through getData, which picks an
 * endpoint by unit_type and either replaces or extends list depending on pageIndex. The cached
 * unit_type and the condition argument together decide the row click action, what MyAdapter shows
 * on each row and which endpoint the row's cancel button calls. share_project_task_id, set when a
 * share screen opens, and the activity results lead to RedPaperUtil.isCreateRewordOrder, whose
 * callback shows a popup over rl_content and clears share_project_task_id.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.fragment.ShigongBaoyanTaskFragment.RequestResult.Task;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.ui.jlhl.task.ExecuteTaskResultDetailsActivity;
import com.mellania.ejianli.ui.jlhl.task.JianliBaoyanExcuteActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanExcutedRunningActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanExecuteTaskActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanRejectActivity;
import com.mellania.ejianli.utils.CallBackValue;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShigongBaoyanTaskFragment extends BaseFragment implements OnFragmentRefreshListener, XListView.IXListViewListener {

	/**
	 * Root view built in initView; bindViews looks up xlv and rl_content inside it.
	 */
	private View view;
	private XListView xlv;
	private String projectId;
	private int constructor_visible;
	/**
	 * Sent as the condition query parameter, and also the main switch for click routing, row
	 * layout and button visibility; onRefreshFragment can change it after creation.
	 */
	private int condition;
	/**
	 * Defaults to "" when the argument is absent. It is sent as a query parameter only when
	 * non-empty, "1" selects pageType 1 on several screens, and "" selects reward type "2" rather
	 * than "3".
	 */
	private String all;
	/**
	 * Cached once in initDatas and read by the click handler, the adapter and onActivityResult;
	 * getData and the condition 6 click parse the stored value again on their own.
	 */
	private int unit_type;
	private String userId;
	private RelativeLayout rl_content;

	/**
	 * 当前页的索引
	 */
	private int pageIndex = 1;
	/**
	 * 每一页加载的数量
	 */
	private int pageSize = 20;
	/**
	 * 页数的总数
	 */
	private int totalPage = 0;

	/**
	 * Created only when a first page arrives with at least one task; later pages call
	 * notifyDataSetChanged on this same instance.
	 */
	private MyAdapter adapter;
	/**
	 * Replaced by the task list of each first-page response and appended to by later pages. The
	 * click handler and MyAdapter both index into it.
	 */
	private List<Task> list = new ArrayList<Task>();

	/**
	 * Kept as a field so the anonymous item listener inside the dialog can dismiss the dialog that
	 * contains it.
	 */
	private Dialog selectDialog;

	private final int TO_DETAIL = 0;
	private final int TO_SHARE = 1;
	/**
	 * Set only by sendDaibaoyanPrompt. onResume and SharedSuccessReceiver use it to start the
	 * reward check, and the RedPaperUtil listener sets it back to null once a popup is shown.
	 */
	private String share_project_task_id;
	/**
	 * Registered in initView through regestReceiver and unregistered in onDestroy.
	 */
	private SharedSuccessReceiver sharedSuccessReceiver;
	private RedPaperUtil redPaperUtil;


	/**
	 * Builds the RedPaperUtil once per fragment instance with the context the base class holds at
	 * construction; the listener in bindListeners assigns the current context to
	 * redPaperUtil.context before it shows the popup.
	 */
	public ShigongBaoyanTaskFragment() {
		super();
		redPaperUtil = new RedPaperUtil(context);
	}

	@Override
	public View initView() {
		// The order matters: fetchIntent fills the query values, bindViews must run before
		// initDatas and bindListeners because both use xlv, and the receiver is registered last.
		view = createViewLoad(R.layout.base_xlistview, 0, R.id.rl_content);
		fetchIntent();
		bindViews();
		initDatas();
		bindListeners();
		regestReceiver();
		return view;
	}

	/**
	 * getInt returns 0 for a missing key, so an absent condition acts as condition 0. "all" falls
	 * back to "" so the later "".equals(all) checks see a missing value as empty.
	 */
	private void fetchIntent() {
		Bundle bundle = getArguments();
		projectId = bundle.getString("projectId");
		constructor_visible = bundle.getInt("constructor_visible");
		condition = bundle.getInt("condition");
		all = bundle.getString("all", "");

	}

	private void initDatas() {
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
		// Integer.parseInt needs the stored unit_type to be a decimal integer and throws
		// NumberFormatException otherwise.
		unit_type = Integer.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));
		userId = SpUtils.getInstance(context).getString("user_id", "");
	}

	/**
	 * Opens the share picker with request code 1, so the requestCode 0 branches of
	 * onActivityResult never react to it. Unlike the two other prompt methods, it records
	 * share_project_task_id, which lets the reward check run when the fragment resumes or the
	 * share broadcast arrives.
	 */
	private void sendDaibaoyanPrompt(String project_task_id, String task_name) {
		String car_group_id = SpUtils.getInstance(context).get("project_group_id", null);

		Intent intent = new Intent(context, ShareUserListActivity.class);
		intent.putExtra("car_title", "待报验施工报验详情");
		intent.putExtra("car_type", "13");
		intent.putExtra("car_id", project_task_id);
		intent.putExtra("unitKind", "2");
		intent.putExtra("car_group_id", car_group_id);
		intent.putExtra("car_content", task_name);
		share_project_task_id = project_task_id;
		startActivityForResult(intent, 1);
	}

	/**
	 * Differs from sendJianliYibaoyanPrompt only in the car_type value. Neither of the two records
	 * share_project_task_id, so sharing from them starts no reward check.
	 */
	private void sendShigongfagnYibaoyanPrompt(String project_task_id, String task_name) {
		String car_group_id = SpUtils.getInstance(context).get("project_group_id", null);

		Intent intent = new Intent(context, ShareUserListActivity.class);
		intent.putExtra("car_title", "已报验施工报验详情");
		intent.putExtra("car_type", "14");
		intent.putExtra("car_id", project_task_id);
		intent.putExtra("unitKind", "4");
		intent.putExtra("car_group_id", car_group_id);
		intent.putExtra("car_content", task_name);
		startActivityForResult(intent, 1);
	}

	private void sendJianliYibaoyanPrompt(String project_task_id, String task_name) {
		String car_group_id = SpUtils.getInstance(context).get("project_group_id", null);

		Intent intent = new Intent(context, ShareUserListActivity.class);
		intent.putExtra("car_title", "已报验施工报验详情");
		intent.putExtra("car_type", "15");
		intent.putExtra("car_id", project_task_id);
		intent.putExtra("unitKind", "4");
		intent.putExtra("car_group_id", car_group_id);
		intent.putExtra("car_content", task_name);
		startActivityForResult(intent, 1);
	}

	private void bindListeners() {
		xlv.setXListViewListener(this);
		// Routing depends on unit_type first and condition second. Some branches use
		// startActivityForResult with code 0 and so feed onActivityResult, while others use plain
		// startActivity and return nothing.
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is reduced by one before indexing list, so the first data row
				// is expected at position 1.
				final Task task = list.get(position - 1);
				// For unit_type 4, condition 0 goes straight to the share prompt, 1 opens a
				// two-item menu, 2 and 3 open the execute screen, 4 depends on the stored level, 5
				// and any unmatched value open the details screen as a material confirmation, and
				// 7 opens the reject screen.
				if (unit_type == 4) {
					if (condition == 0) {
						sendDaibaoyanPrompt(task.project_task_id, task.name);
					} else if (condition == 1) {
						List<String> menulist = new ArrayList<String>();
						menulist.add("查看报验详情");
						menulist.add("发送提示");
						// Menu item 0 opens the inspection screen for result code 0; any other
						// item sends the share prompt for this task.
						selectDialog = Util.createSelectDialog(context, "提示", menulist, new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
								selectDialog.dismiss();
								if (postion == 0) {
									Intent intent = new Intent(context, JianliBaoyanExcuteActivity.class);
									intent.putExtra("project_task_id", task.project_task_id);
									startActivityForResult(intent, 0);
								} else {
									sendJianliYibaoyanPrompt(task.project_task_id, task.name);
								}
							}
						});
						selectDialog.show();
					} else if (condition == 2) {
						// Conditions 2 and 3 build the same intent: pageType 0, the task's
						// user_task_id and project_task_id.
						Intent intent = new Intent(context, ShigongbaoyanExecuteTaskActivity.class);
						intent.putExtra("pageType", 0);
						intent.putExtra("userTaskId", task.user_task_id);
						intent.putExtra("project_task_id", task.project_task_id);
						startActivityForResult(intent, 0);
					} else if (condition == 3) {
						Intent intent = new Intent(context, ShigongbaoyanExecuteTaskActivity.class);
						intent.putExtra("pageType", 0);
						intent.putExtra("userTaskId", task.user_task_id);
						intent.putExtra("project_task_id", task.project_task_id);
						startActivityForResult(intent, 0);
					} else if (condition == 4) {
						// The stored level must also parse as an integer. Level 3 opens the
						// execute screen and any other level opens the details screen in confirm
						// mode; both use startActivity, so onActivityResult is not called for
						// them.
						int level = Integer.parseInt(SpUtils.getInstance(context).getString("level", ""));
						if (level == 3) {

							Intent intent = new Intent(context, ShigongbaoyanExecuteTaskActivity.class);
							intent.putExtra("pageType", 0);
							intent.putExtra("userTaskId", task.user_task_id);
							intent.putExtra("project_task_id", task.project_task_id);
							startActivity(intent);
							return;
						} else {
							Intent intent = new Intent(context, ExecuteTaskResultDetailsActivity.class);
							intent.putExtra("isFromShigongbaoyan", true);
							intent.putExtra("project_task_id", task.project_task_id);
							intent.putExtra("isConfirmTask", true);
							intent.putExtra("isZiliaoConfirm", false);
							startActivity(intent);
						}
					} else if (condition == 5) {
						Intent intent = new Intent(context, ExecuteTaskResultDetailsActivity.class);
						intent.putExtra("isFromShigongbaoyan", true);
						intent.putExtra("project_task_id", task.project_task_id);
						intent.putExtra("isConfirmTask", false);
						intent.putExtra("isZiliaoConfirm", true);
						startActivityForResult(intent, 0);
					} else if (condition == 7) {
						// For unit_type 4 the reject screen always gets pageType 1, whatever the
						// value of all.
						Intent intent = new Intent(context, ShigongbaoyanRejectActivity.class);
						intent.putExtra("isFromShigongfangYibaoyan", true);
						intent.putExtra("project_task_id", task.project_task_id);
						intent.putExtra("pageType", 1);
						startActivityForResult(intent, 0);
					} else {
						Intent intent = new Intent(context, ExecuteTaskResultDetailsActivity.class);
						intent.putExtra("isFromShigongbaoyan", true);
						intent.putExtra("project_task_id", task.project_task_id);
						intent.putExtra("isConfirmTask", false);
						intent.putExtra("isZiliaoConfirm", true);
						startActivityForResult(intent, 0);
					}
				} else {
					// For other unit types: 1 opens the running screen, 2 opens a menu or the
					// running screen, 3 opens read-only details, 6 offers to start the inspection,
					// 7 opens the reject screen and any other value opens the details screen with
					// both confirm flags false.
					if (condition == 1) {
						Intent intent = new Intent(context, ShigongbaoyanExcutedRunningActivity.class);
						intent.putExtra("project_task_id", task.project_task_id);
						if ("1".equals(all)) {
							intent.putExtra("pageType", 1);
						} else {
							intent.putExtra("pageType", 0);
						}
						startActivityForResult(intent, 0);
					} else if (condition == 2) {
						// Only unit_type 3 or 2 gets the menu; any other unit type goes straight
						// to the running screen with the same extras as menu item 0.
						if (unit_type == 3 || unit_type == 2) {
							List<String> menulist = new ArrayList<String>();
							menulist.add("查看报验详情");
							menulist.add("发送提示");
							selectDialog = Util.createSelectDialog(context, "提示", menulist, new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
									selectDialog.dismiss();
									if (postion == 0) {
										Intent intent = new Intent(context, ShigongbaoyanExcutedRunningActivity.class);
										intent.putExtra("isFromShigongfangYibaoyan", true);
										intent.putExtra("project_task_id", task.project_task_id);
										if ("1".equals(all)) {
											intent.putExtra("pageType", 1);
										} else {
											intent.putExtra("pageType", 0);
										}
										startActivityForResult(intent, 0);
									} else {
										sendShigongfagnYibaoyanPrompt(task.project_task_id, task.name);
									}
								}
							});
							selectDialog.show();
						} else {
							Intent intent = new Intent(context, ShigongbaoyanExcutedRunningActivity.class);
							intent.putExtra("isFromShigongfangYibaoyan", true);
							intent.putExtra("project_task_id", task.project_task_id);
							if ("1".equals(all)) {
								intent.putExtra("pageType", 1);
							} else {
								intent.putExtra("pageType", 0);
							}
							startActivityForResult(intent, 0);
						}

					} else if (condition == 3) {
						// Plain startActivity, so returning from this details view triggers no
						// activity result handling.
						Intent intent = new Intent(context, ExecuteTaskResultDetailsActivity.class);
						intent.putExtra("isFromShigongbaoyan", true);
						intent.putExtra("project_task_id", task.project_task_id);
						intent.putExtra("isConfirmTask", false);
						intent.putExtra("isZiliaoConfirm", false);
						intent.putExtra("isExsitEcuteContent", true);
						startActivity(intent);
					} else if (condition == 6) {
						// Re-reads unit_type into a local that shadows the field. For unit types
						// other than 3 and 2 a tap under condition 6 does nothing.
						int unit_type = Integer.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));
						if (unit_type == 3 || unit_type == 2) {
							List<String> menulist = new ArrayList<String>();
							menulist.add("发起报验");
							menulist.add("发送提示");
							selectDialog = Util.createSelectDialog(context, "提示", menulist, new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
									selectDialog.dismiss();
									if (postion == 0) {
										// A confirmation step comes first; only the positive
										// button calls createBaoyan, with isFinsh false, so
										// inspect_finish is sent as "0".
										Util.showDialog(context, "开始执行此任务?", "取消", "执行", null, new DialogButtonOnClickListener() {

											@Override
											public void onClick(View v) {
												createBaoyan(false, task.project_task_id);
											}
										});
									} else {
										sendDaibaoyanPrompt(task.project_task_id, task.name);
									}
								}
							});
							selectDialog.show();
						}
						// Returns right away, since the dialog path has already handled the tap.
						return;
					} else if (condition == 7) {
						// Unlike the unit_type 4 branch, pageType here follows all: 1 when all is
						// "1", otherwise 0.
						Intent intent = new Intent(context, ShigongbaoyanRejectActivity.class);
						intent.putExtra("isFromShigongfangYibaoyan", true);
						intent.putExtra("project_task_id", task.project_task_id);
						if ("1".equals(all)) {
							intent.putExtra("pageType", 1);
						} else {
							intent.putExtra("pageType", 0);
						}
						startActivityForResult(intent, 0);
					} else {
						Intent intent = new Intent(context, ExecuteTaskResultDetailsActivity.class);
						intent.putExtra("isFromShigongbaoyan", true);
						intent.putExtra("project_task_id", task.project_task_id);
						intent.putExtra("isConfirmTask", false);
						intent.putExtra("isZiliaoConfirm", false);
						startActivityForResult(intent, 0);
					}
				}
			}
		});

		// Called with the outcome of isCreateRewordOrder. Only a result that parses to 1 shows the
		// popup, and clearing share_project_task_id then stops onResume and the receiver from
		// asking again for the same task. A non-numeric result throws NumberFormatException.
		redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
			@Override
			public void onIsCreateRewordOrder(String result, String unitResult) {
				UtilLog.e("tag", "走过创建");
				if (1 == Integer.parseInt(result)) {
					UtilLog.e("tag", "可以创建");
					redPaperUtil.context = context;
					redPaperUtil.showRedPaperPW(context, rl_content);
					share_project_task_id = null;
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only screens started with request code 0 are handled; share screens use code 1. On
		// RESULT_OK the host activity is first notified with null, if it implements CallBackValue,
		// and then the reward check runs for the returned task.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

			if (activity instanceof CallBackValue) {
				CallBackValue callBackValue = (CallBackValue) activity;
				callBackValue.SendMessageValue(null);
			}

			UtilLog.e("tag", "进入红包流程");
			String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

			String project_task_id = null;
			if (data != null) {
				if (!StringUtil.isNullOrEmpty(data.getStringExtra("project_task_id"))) {
					project_task_id = data.getStringExtra("project_task_id");

				}

				// A reward check runs only when the returned intent carries a non-empty
				// project_task_id. Its type is "2" when all is "" and "3" otherwise; for example
				// all "1" sends "3".
				if (!StringUtil.isNullOrEmpty(project_task_id)) {

					if ("".equals(all)) {
						UtilLog.e("tag", "redPaperUtil2");
						redPaperUtil.isCreateRewordOrder(context, project_group_id, "2", project_task_id);

					} else {
						UtilLog.e("tag", "redPaperUtil3");
						redPaperUtil.isCreateRewordOrder(context, project_group_id, "3", project_task_id);
					}
				}
			}

		}

		// Result code 666 is a separate custom result: for unit_type 4 it asks for reward type
		// "16" using the task id that the returned intent carries.
		if (requestCode == 0 && resultCode == 666) {
			if (unit_type == 4) {
				String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
				String project_task_id = data.getStringExtra("project_task_id");
				redPaperUtil.isCreateRewordOrder(context, project_group_id, "16", project_task_id);
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from the first page and turns load-more back on, because an earlier
		// last page may have turned it off.
		xlv.setPullLoadEnable(true);
		pageIndex = 1;
		getData();
		UtilLog.e("tagg", "onResumecondition" + condition);

		// The resume-time reward check needs a pending shared task, a visible fragment and the
		// stored show_red_wcbyrw flag. The flag is then reset to false, so it fires at most once
		// per flag set.
		if (share_project_task_id != null && getUserVisibleHint() && SpUtils.getInstance(context).get("show_red_wcbyrw", false)) {
			UtilLog.e("tag", "进入红包流程");
			String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
			if (share_project_task_id != null) {

				if ("".equals(all)) {
					UtilLog.e("tag", "redPaperUtil2");
					redPaperUtil.isCreateRewordOrder(context, project_group_id, "2", share_project_task_id);

				} else {
					UtilLog.e("tag", "redPaperUtil3");
					redPaperUtil.isCreateRewordOrder(context, project_group_id, "3", share_project_task_id);
				}

			}
			SpUtils.getInstance(context).save("show_red_wcbyrw", false);
		}
	}

	private void bindViews() {
		xlv = (XListView) view.findViewById(R.id.xlv_base);
		rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
	}

	/**
	 * Reloads with the current pageIndex, which a failed first page leaves at 1.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Loads one page. pageIndex 1 replaces the list and shows the loading state, and any higher
	 * page appends. Example: after onLoadMore takes pageIndex from 1 to 2, a success appends page
	 * 2's tasks, and if totalPage is 2 load-more is then turned off.
	 */
	private void getData() {

		if (pageIndex == 1) {
			loadStart();
		}

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> hasMap = new HashMap<String, String>();

		String token = SpUtils.getInstance(context).get("token", null);

		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		try {
			// The body is the JSON of an empty map, "{}", attached to a GET request; the real
			// inputs travel as query parameters.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = null;
		// unit_type 4 selects the getSupervisorInspectTasks URL and every other value selects
		// getConstructorInspectTasks.
		int unit_type = Integer.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));
		if (unit_type == 4) {
			url = ConstantUtils.getSupervisorInspectTasks;
		} else {
			url = ConstantUtils.getConstructorInspectTasks;
		}

		params.addQueryStringParameter("project_id", projectId + "");
		params.addQueryStringParameter("constructor_visible", constructor_visible + "");
		params.addQueryStringParameter("condition", condition + "");
		UtilLog.e("tag", "得到的数据" + condition);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		// The all parameter is added only when non-empty, so the default "" leaves it out of the
		// query.
		if (!StringUtil.isNullOrEmpty(all)) {
			params.addQueryStringParameter("all", all);
		}

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Both refresh and load-more indicators are stopped, because either gesture may
				// have started this request.
				xlv.stopLoadMore();
				xlv.stopRefresh();
				if (pageIndex == 1) {
					loadNonet();

				} else {
					// Rolls pageIndex back so the next onLoadMore asks for the same page again;
					// for example a failed page 3 returns pageIndex to 2, and the next pull
					// requests 3.
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
					xlv.stopLoadMore();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("tag", arg0.result.toString());
				xlv.stopLoadMore();
				xlv.stopRefresh();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {

						// The msg field holds the payload, which JsonUtils.ToGson parses into
						// RequestResult on a 200 errcode; on other codes msg is shown as a
						// message.
						RequestResult requestResult = JsonUtils.ToGson(msg, RequestResult.class);
						totalPage = requestResult.totalPage;
						// 如果当前页等于一，也就说第一次加载，或者刷新数据
						if (pageIndex == 1) {

							loadSuccess();
							// The first page takes the response list itself. A null or empty list
							// shows the no-data state and leaves any previous adapter in place.
							list = requestResult.tasks;
							if (list == null || list.size() == 0) {
								loadNoData();
							} else {
								adapter = new MyAdapter(context, list);
								xlv.setAdapter(adapter);
							}

						} else {
							list.addAll(requestResult.tasks);
							adapter.notifyDataSetChanged();
						}

						// Load-more stops once the loaded page reaches totalPage; a totalPage of 0
						// or 1 stops it right after the first page.
						if (pageIndex >= totalPage) {

							xlv.setPullLoadFinish();
							xlv.setPullLoadEnable(false);
						}
					} else {
						// A non-200 errcode is handled like a network failure, with the server's
						// msg shown as a toast.
						if (pageIndex == 1) {
							loadNonet();
							ToastUtils.shortgmsg(context, msg);
						} else {
							pageIndex--;
							ToastUtils.shortgmsg(context, msg);
							xlv.stopLoadMore();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts over at page 1 and turns load-more back on.
		pageIndex = 1;
		xlv.setPullLoadEnable(true);
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request, and getData's failure paths move it
		// back.
		pageIndex++;
		getData();
		Log.e("tag", "加载更多正在进行");
	}

	/**
	 * 发起报验，成功后进入报验执行页
	 */
	private void createBaoyan(boolean isFinsh, final String project_task_id) {
		// Shows a progress dialog, then posts project_task_id and inspect_finish ("1" when isFinsh
		// is true, "0" otherwise) to the inspectTask endpoint as a multipart request. Each call
		// builds its own Volley queue, and both listeners stop that queue and dismiss the dialog
		// after the single response.
		final Dialog dialog = Util.createProgressDialog(context, "正在执行...");
		dialog.show();
		final String token = SpUtils.getInstance(context).get("token", null);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("project_task_id", project_task_id + "");
		if (isFinsh) {
			params.put("inspect_finish", "1");
		} else {
			params.put("inspect_finish", "0");
		}
		final RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(ConstantUtils.inspectTask, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mQueue.stop();
				dialog.dismiss();
				UtilLog.e("tag", error.toString());
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}
		}, new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				mQueue.stop();
				dialog.dismiss();
				UtilLog.e("tag", "返回的结果" + response);
				try {
					JSONObject json = new JSONObject(response.toString());
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// On errcode "200" the running screen opens for result code 0, so returning
					// from it goes through onActivityResult; any other errcode only shows msg.
					if ("200".equals(str)) {
						Intent intent = new Intent(context, ShigongbaoyanExcutedRunningActivity.class);
						intent.putExtra("project_task_id", project_task_id);
						if ("1".equals(all)) {
							intent.putExtra("pageType", 1);
						} else {
							intent.putExtra("pageType", 0);
						}
						startActivityForResult(intent, 0);
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, (List) null, (List) null, params) {

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};
		mQueue.add(request);
	}

	/**
	 * Binds Task rows using the fragment's unit_type, condition, all and userId, so a condition
	 * change from onRefreshFragment changes how rows are drawn on the next reload.
	 */
	class MyAdapter extends BaseListAdapter<Task> {

		public MyAdapter(Context context, List<Task> list) {
			super(context, list);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// New rows are inflated once and their views kept in a ViewHolder tag. Recycled rows
			// keep their old visibility, which is why each branch below sets visibility on every
			// view it touches.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_shigong_baoyan_task, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
				viewHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
				viewHolder.tv_baoyanfang_time = (TextView) convertView.findViewById(R.id.tv_baoyanfang_time);
				viewHolder.tv_baoyanfang_name = (TextView) convertView.findViewById(R.id.tv_baoyanfang_name);
				viewHolder.tv_ziliao_state = (TextView) convertView.findViewById(R.id.tv_ziliao_state);
				viewHolder.tv_zhuanye = (TextView) convertView.findViewById(R.id.tv_zhuanye);
				viewHolder.bt_cance_assign = (Button) convertView.findViewById(R.id.bt_cance_assign);
				viewHolder.iv_my_excute = (ImageView) convertView.findViewById(R.id.iv_my_excute);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final Task task = list.get(position);

			viewHolder.tv_code_name.setText(task.code_name);
			viewHolder.tv_task_name.setText(task.name);
			// speciaty_code_id values 1 to 5 each show a fixed label; any other value, including
			// the default 0, hides the line.
			if (task.speciaty_code_id == 1) {
				viewHolder.tv_zhuanye.setVisibility(View.VISIBLE);
				viewHolder.tv_zhuanye.setText("专业:  土建");
			} else if (task.speciaty_code_id == 2) {
				viewHolder.tv_zhuanye.setVisibility(View.VISIBLE);
				viewHolder.tv_zhuanye.setText("专业:  水暖");
			} else if (task.speciaty_code_id == 3) {
				viewHolder.tv_zhuanye.setVisibility(View.VISIBLE);
				viewHolder.tv_zhuanye.setText("专业:  电气");
			} else if (task.speciaty_code_id == 4) {
				viewHolder.tv_zhuanye.setVisibility(View.VISIBLE);
				viewHolder.tv_zhuanye.setText("专业:  安全");
			} else if (task.speciaty_code_id == 5) {
				viewHolder.tv_zhuanye.setVisibility(View.VISIBLE);
				viewHolder.tv_zhuanye.setText("专业:  计量");
			} else {
				viewHolder.tv_zhuanye.setVisibility(View.GONE);
			}

			// unit_type 4 shows the unit name when present and picks the time by condition: 1
			// inspection_time, 2 expected_end_time, 7 inspection_reject_time, any other
			// real_finish_time. A missing time hides the line.
			if (unit_type == 4) {
				if (StringUtil.isNullOrEmpty(task.unit_name)) {
					viewHolder.tv_baoyanfang_name.setVisibility(View.GONE);
				} else {
					viewHolder.tv_baoyanfang_name.setVisibility(View.VISIBLE);
					viewHolder.tv_baoyanfang_name.setText("报验方:" + task.unit_name);
				}

				viewHolder.tv_baoyanfang_time.setVisibility(View.VISIBLE);
				if (condition == 1) {
					if (!StringUtil.isNullOrEmpty(task.inspection_time)) {
						viewHolder.tv_baoyanfang_time.setVisibility(View.VISIBLE);
						viewHolder.tv_baoyanfang_time.setText("报验时间:" + TimeTools.parseTimeYMDHM(task.inspection_time));
					} else {
						viewHolder.tv_baoyanfang_time.setVisibility(View.GONE);
					}
				} else if (condition == 2) {
					if (!StringUtil.isNullOrEmpty(task.expected_end_time)) {
						viewHolder.tv_baoyanfang_time.setVisibility(View.VISIBLE);
						viewHolder.tv_baoyanfang_time.setText("预计完成时间:" + TimeTools.parseTimeYMDHM(task.expected_end_time));
					} else {
						viewHolder.tv_baoyanfang_time.setVisibility(View.GONE);
					}

				} else if (condition == 7) {
					if (!StringUtil.isNullOrEmpty(task.inspection_reject_time)) {
						viewHolder.tv_baoyanfang_time.setVisibility(View.VISIBLE);
						viewHolder.tv_baoyanfang_time.setText("驳回时间:" + TimeTools.parseTimeYMDHM(task.inspection_reject_time));
					} else {
						viewHolder.tv_baoyanfang_time.setVisibility(View.GONE);
					}

				} else {
					if (!StringUtil.isNullOrEmpty(task.real_finish_time)) {
						viewHolder.tv_baoyanfang_time.setVisibility(View.VISIBLE);
						viewHolder.tv_baoyanfang_time.setText("完成时间:" + TimeTools.parseTimeYMDHM(task.real_finish_time));
					} else {
						viewHolder.tv_baoyanfang_time.setVisibility(View.GONE);
					}
				}
			} else {
				// Other unit types show the unit name and reject time only under condition 7.
				// Otherwise the name is hidden and the time is inspection_time, falling back to
				// expected_end_time, or hidden when both are empty.
				if (condition == 7) {
					if (!StringUtil.isNullOrEmpty(task.unit_name)) {
						viewHolder.tv_baoyanfang_name.setVisibility(View.VISIBLE);
						viewHolder.tv_baoyanfang_name.setText("报验方:" + task.unit_name);
					} else {
						viewHolder.tv_baoyanfang_name.setVisibility(View.GONE);
					}
					if (!StringUtil.isNullOrEmpty(task.inspection_reject_time)) {
						viewHolder.tv_baoyanfang_time.setVisibility(View.VISIBLE);
						viewHolder.tv_baoyanfang_time.setText("驳回时间:" + TimeTools.parseTimeYMDHM(task.inspection_reject_time));
					} else {
						viewHolder.tv_baoyanfang_time.setVisibility(View.GONE);
					}
				} else {
					viewHolder.tv_baoyanfang_name.setVisibility(View.GONE);
					if (!StringUtil.isNullOrEmpty(task.inspection_time)) {
						viewHolder.tv_baoyanfang_time.setVisibility(View.VISIBLE);
						viewHolder.tv_baoyanfang_time.setText("报验时间:" + TimeTools.parseTimeYMDHM(task.inspection_time));
					} else if (!StringUtil.isNullOrEmpty(task.expected_end_time)) {
						viewHolder.tv_baoyanfang_time.setVisibility(View.VISIBLE);
						viewHolder.tv_baoyanfang_time.setText("预计完成时间:" + TimeTools.parseTimeYMDHM(task.expected_end_time));
					} else {
						viewHolder.tv_baoyanfang_time.setVisibility(View.GONE);
					}

				}
			}
			// The material badge appears only under condition 4: required_doc_status 2 gets the
			// red style, 3 the gray style, and any other value hides it.
			if (condition == 4) {
				if (task.required_doc_status == 2) {
					viewHolder.tv_ziliao_state.setVisibility(View.VISIBLE);
					viewHolder.tv_ziliao_state.setBackgroundResource(R.drawable.base_shape5_red);
					viewHolder.tv_ziliao_state.setText("资料欠缺");
				} else if (task.required_doc_status == 3) {
					viewHolder.tv_ziliao_state.setVisibility(View.VISIBLE);
					viewHolder.tv_ziliao_state.setBackgroundResource(R.drawable.base_shape5_gray);
					viewHolder.tv_ziliao_state.setText("资料齐全");
				} else {
					viewHolder.tv_ziliao_state.setVisibility(View.GONE);
				}
			} else {
				viewHolder.tv_ziliao_state.setVisibility(View.GONE);
			}

			// 已下达执行和待报验的时候就显示出撤销按钮
			if (unit_type == 4 && (condition == 2 || condition == 3) && task.is_start == 0 && task.assign_type == 2 && userId.equals(task.assign_user)) {
				// 已下达
				viewHolder.bt_cance_assign.setVisibility(View.VISIBLE);

			} else if (unit_type == 3 || unit_type == 2) {
				// For unit_type 3 or 2 the cancel button shows only under condition 1, whatever
				// the task's state.
				if (condition == 1) {
					viewHolder.bt_cance_assign.setVisibility(View.VISIBLE);
				} else {
					viewHolder.bt_cance_assign.setVisibility(View.GONE);
				}

			} else {
				viewHolder.bt_cance_assign.setVisibility(View.GONE);
			}

			// The listener is attached on every bind, even when the button is hidden, and captures
			// this row's task. unit_type 4 calls cancelAssignTask and other types call
			// cancelInspectTask.
			viewHolder.bt_cance_assign.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (unit_type == 4) {
						cancelTask(task.project_task_id, true);
					} else {
						cancelTask(task.project_task_id, false);
					}
				}
			});

			// For unit_type 4 the marker shows only under condition 3 when Util.parseInt gives a
			// user_task_id above 0. For other types it needs Util.isCurrentUnitIsShigongfang,
			// condition 7 and all other than "1".
			if (unit_type == 4) {
				if (condition == 3) {
					int user_task_id = Util.parseInt(task.user_task_id);
					if (user_task_id > 0) {
						viewHolder.iv_my_excute.setVisibility(View.VISIBLE);
					} else {
						viewHolder.iv_my_excute.setVisibility(View.GONE);
					}
				} else {
					viewHolder.iv_my_excute.setVisibility(View.GONE);
				}

			} else {
				if (Util.isCurrentUnitIsShigongfang(context)) {
					if (condition == 7) {
						if ("1".equals(all)) {
							viewHolder.iv_my_excute.setVisibility(View.GONE);
						} else {
							viewHolder.iv_my_excute.setVisibility(View.VISIBLE);
						}
					} else {
						viewHolder.iv_my_excute.setVisibility(View.GONE);
					}
				} else {
					viewHolder.iv_my_excute.setVisibility(View.GONE);
				}

			}
			return convertView;
		}

		/**
		 * Holds one row's child views so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			private TextView tv_code_name;
			private TextView tv_task_name;
			private TextView tv_baoyanfang_time;
			private TextView tv_baoyanfang_name;
			private TextView tv_ziliao_state;
			private TextView tv_zhuanye;
			private Button bt_cance_assign;
			private ImageView iv_my_excute;
		}

	}

	/**
	 * Expects list[0] to be a String project id and list[1] and list[2] to be Integers; any other
	 * type throws ClassCastException. all and unit_type are left unchanged, and the reload starts
	 * from page 1 with load-more on.
	 */
	@Override
	public void onRefreshFragment(List<Object> list) {
		projectId = (String) list.get(0);
		constructor_visible = (Integer) list.get(1);
		condition = (Integer) list.get(2);
		pageIndex = 1;
		xlv.setPullLoadEnable(true);
		getData();
	}

	/**
	 * Filled by Gson from the msg payload, so the field names must match the JSON keys exactly.
	 * totalPage controls when load-more stops.
	 */
	class RequestResult implements Serializable {
		public int curPage;
		public int totalPage;
		public int totalRecorder;
		public List<Task> tasks;

		/**
		 * Primitive fields keep 0 when a key is missing, which falls into the default branches of
		 * the adapter; time strings go through TimeTools.parseTimeYMDHM only when non-empty.
		 */
		class Task implements Serializable {
			public String name;
			public String code_name;
			public String project_task_id;
			public String expected_end_time;
			public String inspection_reject_time;
			public String real_finish_time;
			public String confirmed_time;
			public String assign_user;
			public String user_task_id;
			public int is_start;
			public int assign_type;
			public int required_doc_status;
			public int assign_status;
			public int speciaty_code_id;
			public String inspection_time;
			public String unit_name;
		}
	}

	/**
	 * 撤销任务
	 * 
	 * @param project_task_id
	 */
	private void cancelTask(String project_task_id, boolean isJianLifang) {

		// Sends a PUT whose JSON body holds only project_task_id, to cancelAssignTask when
		// isJianLifang is true or cancelInspectTask otherwise. A network failure calls loadNonet,
		// and any response calls loadSuccess before its errcode is checked.
		final Dialog dialog = Util.createProgressDialog(context, "正在撤销...");
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("project_task_id", project_task_id);
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		String url = null;
		if (isJianLifang) {
			url = ConstantUtils.cancelAssignTask;
		} else {
			url = ConstantUtils.cancelInspectTask;
		}
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
				loadNonet();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				loadSuccess();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", arg0.result);
					if (str.equals("200")) {
						ToastUtils.shortgmsg(context, "撤销成功");

						// Assumes the host activity implements CallBackValue, since the cast is
						// unchecked here. The fragment's own list is not reloaded by this method.
						CallBackValue callBackValue = (CallBackValue) activity;
						callBackValue.SendMessageValue(null);

					} else {
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * Listens for broadcasts whose action is "1". The receiver is registered on context rather
	 * than tied to the fragment, so onDestroy must unregister it.
	 */
	private void regestReceiver() {
		sharedSuccessReceiver = new SharedSuccessReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("1");
		context.registerReceiver(sharedSuccessReceiver, intentFilter);
	}

	/**
	 * Runs the same reward check as onResume, with the same "2" or "3" choice from all, but
	 * without the show_red_wcbyrw flag. It does not clear share_project_task_id itself; the
	 * RedPaperUtil listener does that only when the result is 1. The context parameter shadows the
	 * fragment's field.
	 */
	public class SharedSuccessReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (share_project_task_id != null && getUserVisibleHint()) {
				UtilLog.e("tag", "进入红包流程");
				String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
				if (share_project_task_id != null) {

					if ("".equals(all)) {
						UtilLog.e("tag", "redPaperUtil2");
						redPaperUtil.isCreateRewordOrder(context, project_group_id, "2", share_project_task_id);

					} else {
						UtilLog.e("tag", "redPaperUtil3");
						redPaperUtil.isCreateRewordOrder(context, project_group_id, "3", share_project_task_id);
					}

				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check plus reset makes a repeated onDestroy skip unregistering, which would
		// otherwise throw IllegalArgumentException for a receiver that is no longer registered.
		if (sharedSuccessReceiver != null) {
			context.unregisterReceiver(sharedSuccessReceiver);
			sharedSuccessReceiver = null;
		}
	}
}
