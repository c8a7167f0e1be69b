/*
 * Shows a paged, pull-to-refresh list of project tasks fetched from the server. When the
 * isFinished argument is set, it also lets the user tick tasks and confirm them all in one POST.
 * initView reads the fragment arguments and wires the views, then onResume calls onRefresh, which
 * resets pageIndex to 1 and calls getData. onLoadMore advances the page, and getData appends that
 * page's results. The shared list field backs the adapter, the item click handler and the confirm
 * button. After a successful confirmation, or when the detail screen returns RESULT_OK, a reward
 * check goes through RedPaperUtil, whose listener shows a popup anchored to ll_content.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MyTaskResult;
import com.mellania.ejianli.bean.MyTaskResult.Task;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.jlhl.task.ExecuteTaskResultDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.mellania.ejianli.view.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 总监, 我的任务---待确认任务和已确认任务
 * 
 */
public class ZongjianConfirmTaskFragment extends BaseFragment implements OnFragmentRefreshListener,
		IXListViewListener {

	private View view;
	private XListView xlv;
	private MyAdapter adapter;
	private String projectId;
	private LinearLayout ll_content;

	/**
	 * One-based page counter: getData treats 1 as a fresh load that shows the loading state and
	 * replaces list, and any higher value as an append; failed appends step it back.
	 */
	private int pageIndex = 1;
	// 默认每页大小
	private int pageSize = 20;

	// 总页数
	private int totalPage = 0;
	/**
	 * When true, rows show a checkbox, item clicks open the detail in confirm mode, and the
	 * confirm button appears after a non-empty first page.
	 */
	private boolean isFinished = false;
	private String condition;
	private String code_attr_id;
	/**
	 * Replaced by reference when page 1 arrives and appended to for later pages, so the adapter
	 * built on page 1 shares this same object.
	 */
	private List<Task> list = new ArrayList<Task>();
	private Button bt_task_confirm;
	private RedPaperUtil redPaperUtil = new RedPaperUtil(context);

	@Override
	public View initView() {
		// bindViews must run before bindListeners and initDatas, since both dereference xlv and
		// bt_task_confirm.
		view = createViewLoad(R.layout.fragment_zongjian_confirm_task_finished, 0, R.id.ll_content);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		return view;
	}

	private void fetchIntent() {
		Bundle bundle = this.getArguments();// 获得从activity中传过来的值
		// getArguments is used without a null check, so the fragment must be created with a Bundle
		// carrying these keys.
		projectId = bundle.getString("projectId");
		isFinished = bundle.getBoolean("isFinished");
		code_attr_id = bundle.getString("code_attr_id");
		condition = bundle.getString("condition");
	}

	private void initDatas() {
		xlv.setPullRefreshEnable(true);
		xlv.setPullLoadEnable(true);
		// The button stays hidden until a non-empty first page arrives in confirm mode.
		bt_task_confirm.setVisibility(View.GONE);
	}

	/**
	 * Request code matched in onActivityResult to start the reward flow.
	 */
	private final int TO_DETAIL = 1;
	private void bindListeners() {
		xlv.setXListViewListener(this);
		// 点击item跳转到详情页面
		xlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions in the list view are offset by one from list, so row position 1 reads
				// list index 0.
				Task task = list.get(position - 1);
				Intent intent = new Intent(context, ExecuteTaskResultDetailsActivity.class);
				if (isFinished) {
					// 标记为待确认任务
					intent.putExtra("isConfirmTask", true);
				}
				// The id travels as a String, and onActivityResult reads it back with
				// getStringExtra.
				intent.putExtra("project_task_id", "" + task.project_task_id);
				startActivityForResult(intent,TO_DETAIL);
			}
		});

		// 点击确认任务
		bt_task_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Collects the ticked tasks across every page loaded so far, because later pages
				// are appended to the same list.
				List<Integer> project_task_ids = new ArrayList<Integer>();
				boolean isExsixtZiliaoQianque = false;
				for (Task task : list) {
					if (task.isSelect) {
						project_task_ids.add(task.project_task_id);
						// A single task with status 2 is enough to raise one prompt for the whole
						// batch.
						if (task.required_doc_status == 2) {
							// 存在资料欠缺任务
							isExsixtZiliaoQianque = true;
						}
					}
				}
				if (project_task_ids.size() > 0) {
					if (isExsixtZiliaoQianque) {
						Util.showDialog(context, "你选中的任务中含有资料欠缺任务，是否继续?", "是", "否",
								new DialogButtonOnClickListener() {
									@Override
									public void onClick(View v) {
										// Only the "是" button confirms; the other button has a
										// null listener, so choosing it sends nothing.
										confirmTask(project_task_ids);
									}
								}, null);
					} else {
						confirmTask(project_task_ids);
					}
				} else {
					ToastUtils.shortgmsg(context, "没有选中任务，不可确定");
				}

			}
		});
		
		
		redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
			@Override
			public void onIsCreateRewordOrder(String result, String unitResult) {
				UtilLog.e("tag", "走过创建");
				// result is parsed as an int and compared with RedPaperUtil.TRUE; a non-numeric
				// result makes parseInt throw NumberFormatException.
				if (redPaperUtil.TRUE==Integer.parseInt(result)) {
					UtilLog.e("tag", "可以创建");
					// The fragment's context is reassigned on the util before the popup is shown
					// over ll_content.
					redPaperUtil.context = context;
					redPaperUtil.showRedPaperPW(context, ll_content);
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// data is dereferenced here, so the detail activity must return an Intent along with
		// RESULT_OK.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_DETAIL) {
			
			UtilLog.e("tag", "进入红包流程");
			// 从Preference中获取项目组id
			String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
			
			String project_task_id = null;
			if(data.getStringExtra("project_task_id")!=null){
				project_task_id = data.getStringExtra("project_task_id");
			}		
			UtilLog.e("tag", "project_task_id--"+project_task_id);

			if(project_task_id!=null){
				// The answer to this reward check arrives asynchronously through the listener set
				// in bindListeners.
				redPaperUtil.isCreateRewordOrder(context, project_group_id, "5", project_task_id);
			}			
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Every return to this fragment, including from the detail screen, reloads from page 1.
		onRefresh();
	}

	private void bindViews() {
		ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
		bt_task_confirm = (Button) view.findViewById(R.id.bt_task_confirm);
		xlv = (XListView) view.findViewById(R.id.xlv);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retries the request for the current pageIndex after the no-network state.
		getData();
	}

	private void getData() {
		// The full-screen loading state is used only for page 1, so a load-more keeps the rows
		// already shown.
		if (pageIndex == 1) {
			loadStart();
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The body is always the serialized empty map "{}"; the real filters go in the query
		// string below.
		Map<String, String> hasMap = new HashMap<String, String>();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = ConstantUtils.getEngineerTaskView;
		// 监理用户:task_belong= 0;施工方用户:task_belong= 1;
		if (Util.isCurrentUnitIsShigongfang(context)) {
			params.addQueryStringParameter("task_belong", "1");
		} else {
			params.addQueryStringParameter("task_belong", "0");
		}
		// A null projectId becomes the text "null" here.
		params.addQueryStringParameter("project_id", projectId + "");
		params.addQueryStringParameter("condition", condition);
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		params.addQueryStringParameter("code_attr_id", code_attr_id);
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String message) {
				// Both stop calls end whichever gesture, refresh or load-more, started the
				// request.
				xlv.stopLoadMore();
				xlv.stopRefresh();
				if (pageIndex == 1) {
					loadNonet();
				} else {
					// Undoes the increment from onLoadMore: a failed page 3 leaves pageIndex at 2,
					// so the next load-more asks for page 3 again.
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
					xlv.stopLoadMore();
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("tag", responseInfo.result.toString());

				xlv.stopLoadMore();
				xlv.stopRefresh();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// msg carries a nested JSON string that is parsed into MyTaskResult.
						MyTaskResult taskResult = JsonUtils.ToGson(msg, MyTaskResult.class);
						totalPage = taskResult.totalPage;
						if (pageIndex == 1) {
							loadSuccess();
							// On an empty first page, the no-data state is shown and the adapter
							// and confirm button are left untouched.
							list = taskResult.tasks;
							if (list == null || list.size() == 0) {
								loadNoData();
							} else {
								adapter = new MyAdapter(context, list);
								xlv.setAdapter(adapter);
								if (isFinished) {
									bt_task_confirm.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// The appended tasks go into the same list object the adapter holds,
							// so notifyDataSetChanged is enough to show them.
							list.addAll(taskResult.tasks);
							adapter.notifyDataSetChanged();
						}
						// With totalPage 3, loading page 3 disables load-more until onRefresh or
						// onRefreshFragment enables it again.
						if (pageIndex >= totalPage) {
							xlv.setPullLoadFinish();
							xlv.setPullLoadEnable(false);
						}
					} else {
						// Server error codes follow the same page-1 versus append split as network
						// failures.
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
					// A malformed response on a later page only rolls back pageIndex, without a
					// toast.
					if (pageIndex == 1) {
						loadNonet();
					} else {
						pageIndex--;
					}
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Load-more is re-enabled because reaching the last page disabled it.
		pageIndex = 1;
		xlv.setPullLoadEnable(true);
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page is incremented before fetching, and getData's failure paths undo the increment.
		pageIndex++;
		getData();
		Log.e("tag", "加载更多正在进行");
	}

	@Override
	public void onRefreshFragment(List<Object> list) {
		// The first element must be a String; it becomes the new condition filter, and the list
		// reloads from page 1.
		condition = (String) list.get(0);
		pageIndex = 1;
		xlv.setPullLoadEnable(true);
		getData();
	}

	/**
	 * Binds each task row to its name, code, a date chosen by is_finish and a status label, plus a
	 * checkbox in confirm mode.
	 */
	class MyAdapter extends BaseListAdapter<Task> {

		public MyAdapter(Context context, List<Task> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated once and reused through the ViewHolder stored as the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_zongjian_confirm_task_fragment, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				viewHolder.tv_code_name = (TextView) convertView.findViewById(R.id.tv_code_name);
				viewHolder.tv_finish_time = (TextView) convertView.findViewById(R.id.tv_finish_time);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final Task task = list.get(position);
			viewHolder.tv_content.setText(task.name);

			viewHolder.tv_code_name.setText(task.code_name);
			// is_finish 0 shows the expected end time and any other value shows the real finish
			// time, but only 1 gets the green label, so a value such as 2 shows a finish time
			// under a gray "未完成".
			if (task.is_finish == 0) {
				// 未完成
				viewHolder.tv_finish_time.setText("预计完成时间:" + TimeTools.parseTimeYmd(task.expected_end_time));
			} else {
				viewHolder.tv_finish_time.setText("完成时间:" + TimeTools.parseTimeYmd(task.real_finish_time));
			}

			if (task.is_finish == 1) {
				viewHolder.tv_state.setTextColor(getResources().getColor(R.color.bg_green));
				viewHolder.tv_state.setText("已完成");
			} else {
				viewHolder.tv_state.setTextColor(getResources().getColor(R.color.bg_gray));
				viewHolder.tv_state.setText("未完成");
			}
			// 待确认任务才可选
			if (isFinished) {
				viewHolder.iv_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}

			if (task.isSelect) {
				viewHolder.iv_select.setImageResource(R.drawable.check_true);
			} else {
				viewHolder.iv_select.setImageResource(R.drawable.check_false);
			}

			// 点击选中或者取消选中 需要更改isSelect字段
			viewHolder.iv_select.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					task.isSelect = !task.isSelect;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			ImageView iv_select;
			TextView tv_content;
			TextView tv_code_name;
			TextView tv_finish_time;
			TextView tv_state;

		}
	}

	/**
	 * 确认任务接口
	 * 
	 * @param project_task_ids
	 */
	private void confirmTask(List<Integer> project_task_ids) {
		final Dialog dialog = Util.createProgressDialog(context, "正在确定...");
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		Map<String, Object> map = new HashMap<String, Object>();
		// Ids [12, 15] serialize to {"project_task_ids":[12,15]}.
		map.put("project_task_ids", project_task_ids);
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, ConstantUtils.managerConfirmed, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String message) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
				// A network failure also switches the whole fragment to the no-network state.
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (errcode.equals("200")) {
						ToastUtils.shortgmsg(context, "确定成功");

						// Only the first confirmed id is sent to the reward check; for [12, 15]
						// that is 12.
						if(project_task_ids !=null && project_task_ids.size()>0){
							String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
							redPaperUtil.isCreateRewordOrder(context, project_group_id, "5", project_task_ids.get(0)+"");
						}
						
						// 刷新数据
						pageIndex = 1;
						// Reloading from page 1 replaces list, so earlier isSelect ticks are gone
						// after a successful confirmation.
						getData();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
