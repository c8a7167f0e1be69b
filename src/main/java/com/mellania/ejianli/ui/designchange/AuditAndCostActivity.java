/*
 * Shows one change-visa task for cost review and lets the current user act on it. fetchIntent
 * reads the task id, finish_post and page name from the intent, and the token, user id and project
 * group from SpUtils. getData then fetches the task by GET, and on success parseData stores it in
 * the shared task field. parseData fills the reply history and picks which action controls to show
 * by matching the user id against post1, post2 or post3 and the finish_post stage. Each approval
 * button ends in suspension, which PUTs the typed text with an opt code and closes the page on
 * errcode "200". Screens opened from the right title button trigger a reload when they return
 * RESULT_OK.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetBqqSeq1Task;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类的介绍: 审核监理提出的费用
 */
public class AuditAndCostActivity extends BaseActivity {

	private ImageView iv_communicate;
	private EditText et_content;
	private TextView tv_time;
	private MyListView mlv_history;
	private TextView tv_submit, tv_stop, tv_confirm, tv_text_num, tv_reject, tv_agree;
	/**
	 * finish_post comes from the intent, not from the fetched task, and must be non-null because
	 * parseData calls equals on it to pick the stage "0" to "3".
	 */
	private String bqq_task_id, token, finish_post, localUserId,
			project_group_id, pager_name;
	/**
	 * Set only by getData after a reply with errcode "200" and a non-null task; HistoryAdapter is
	 * created in parseData only after that assignment.
	 */
	private GetBqqSeq1Task.Task task;
	private RelativeLayout rl_caozuo;
	private LinearLayout ll_post2, ll_post3,ll_communicate;
	private RelativeLayout rl_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_audit_and_cost);
		setBaseTitle("变更详情");
		// fetchIntent must run before getData, because the request URL and Authorization header
		// use bqq_task_id and token.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}

	/**
	 * Loads the task with a GET to getBqqSeq1Task + "/" + bqq_task_id, with the token as
	 * Authorization header, and brackets the request with BaseActivity's load-state calls.
	 */
	private void getData() {
		// 获得url
		String url = ConstantUtils.getBqqSeq1Task + "/" + bqq_task_id;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getBqqSeq1Task", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Only errcode "200" counts as success. Any other code, or a reply that cannot
					// be parsed, shows the no-network state.
					if(errcode.equals("200")){
						// msg holds the task JSON as a string, which JsonUtils parses into
						// GetBqqSeq1Task; a null task shows the no-data state rather than
						// no-network.
						GetBqqSeq1Task getBqqSeq1Task = JsonUtils.ToGson(msg, GetBqqSeq1Task.class);
						if (getBqqSeq1Task.task!=null){
							AuditAndCostActivity.this.task=getBqqSeq1Task.task;
							parseData();
						}else {
							loadNoData();
						}
					}else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.i("getBqqSeq1Task", s);
				loadNonet();
			}
		});
	}

	/**
	 * Picks one of five layouts. A post1 user at stage "0" sees only tv_submit, and a post2 user
	 * at "1" sees ll_post2 without tv_submit. A post3 user at "2" sees ll_post3. At "3" with
	 * post3_status "2", tv_submit returns for any user. In every other case the text box is
	 * disabled and the action area hidden.
	 */
	private void parseData() {
		HistoryAdapter historyAdapter = new HistoryAdapter();
		mlv_history.setAdapter(historyAdapter);
		// Moving focus to the communicate icon keeps et_content from holding initial focus once
		// the list is filled.
		iv_communicate.setFocusable(true);
		iv_communicate.setFocusableInTouchMode(true);
		iv_communicate.requestFocus();
		Log.i("task", task.post1 + "--" + task.post2 + "--" + task.post3 + "--" + finish_post + "--" + localUserId);
		if (task.post1 != null && task.post1.equals(localUserId) && finish_post.equals("0")) {
			rl_caozuo.setVisibility(View.VISIBLE);
			ll_post2.setVisibility(View.GONE);
			ll_post3.setVisibility(View.GONE);
			tv_submit.setVisibility(View.VISIBLE);
			et_content.setEnabled(true);
		} else if (task.post2 != null && task.post2.equals(localUserId) && finish_post.equals("1")) {
			rl_caozuo.setVisibility(View.VISIBLE);
			ll_post2.setVisibility(View.VISIBLE);
			ll_post3.setVisibility(View.GONE);
			tv_submit.setVisibility(View.GONE);
			et_content.setEnabled(true);
		} else if (task.post3 != null && task.post3.equals(localUserId) && finish_post.equals("2")) {
			rl_caozuo.setVisibility(View.VISIBLE);
			ll_post2.setVisibility(View.GONE);
			ll_post3.setVisibility(View.VISIBLE);
			tv_submit.setVisibility(View.GONE);
			et_content.setEnabled(true);
		} else if (finish_post.equals("3") && task.post3_status!=null && task.post3_status.equals("2")){
			rl_caozuo.setVisibility(View.VISIBLE);
			ll_post2.setVisibility(View.GONE);
			ll_post3.setVisibility(View.GONE);
			tv_submit.setVisibility(View.VISIBLE);
			et_content.setEnabled(true);
		} else {
			et_content.setEnabled(false);
			rl_caozuo.setVisibility(View.GONE);
		}
		// Title button label: "子任务" when task_assign is "1" and the user is not post3, otherwise
		// "分配" for post1 at stage "0"; onRight2Click decides its target by the same task_assign
		// and post1 tests.
		if (task.task_assign!=null && task.task_assign.equals("1")&&!localUserId.equals(task.post3)) {
			setRight2Text("子任务");
		} else if (localUserId.equals(task.post1)&&finish_post.equals("0")) {
			setRight2Text("分配");
		}
		// Task statuses "2" and "3" hide rl_text, and any other status shows it; status must be
		// non-null here.
		if (task.status.equals("2")||task.status.equals("3")){
			rl_text.setVisibility(View.GONE);
		}else {
			rl_text.setVisibility(View.VISIBLE);
		}
	}

	private void initData() {

	}

	private void bindListener() {
		iv_communicate.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		tv_stop.setOnClickListener(this);
		et_content.addTextChangedListener(textWatcher);
		tv_reject.setOnClickListener(this);
		tv_agree.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Opt codes sent to the server: submit and agree send 1, reject and stop send 3, and
		// confirm sends 2 directly for critical "1" tasks or otherwise asks through showConFirmPW.
		switch (v.getId()) {
			case R.id.iv_communicate:
				// names and ids are index-aligned as post1, post2, post3; heads is passed empty.
				ArrayList<String> heads=new ArrayList<String>();
				ArrayList<String> names=new ArrayList<String>();
				ArrayList<String> ids=new ArrayList<String>();
				names.add(task.post1_name);
				names.add(task.post2_name);
				names.add(task.post3_name);
				ids.add(task.post1);
				ids.add(task.post2);
				ids.add(task.post3);
				Intent intent=new Intent(context,CommunicateListActivity.class);
				intent.putExtra("heads",heads);
				intent.putExtra("names",names);
				intent.putExtra("ids",ids);
				intent.putExtra("pager_name","变洽签"+pager_name);
				startActivity(intent);
				break;
			case R.id.tv_submit:
				suspension(et_content.getText().toString(), 1);
				break;
			case R.id.tv_agree:
				// 同意
				suspension(et_content.getText().toString(), 1);
				break;
			case R.id.tv_reject:
				// 不同意
				suspension(et_content.getText().toString(), 3);
				break;
			case R.id.tv_confirm:
				if (task!=null&&"1".equals(task.critical)){
					suspension(et_content.getText().toString(), 2);
				}else {
					showConFirmPW();
				}
				break;
			case R.id.tv_stop:
				suspension(et_content.getText().toString(), 3);
				break;
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
	}

	@Override
	public void onRight2Click() {
		super.onRight2Click();
		if (task.task_assign!=null && task.task_assign.equals("1")) {
			Intent intent = new Intent(context, ImplementationDetailsActivity.class);
			intent.putExtra("bqq_task_id", task.bqq_task_id);
			intent.putExtra("project_group_id", project_group_id);
			intent.putExtra("bqq_main_task_id", task.bqq_main_task_id);
			intent.putExtra("status", "" + task.status);
			intent.putExtra("finish_post", "" + finish_post);
			intent.putExtra("post2", "" + task.post2);
			intent.putExtra("bqq_task_name", task.main_name + "--" + task.name);
			intent.putExtra("critical", task.critical);
			intent.putExtra("post1",task.post1);
			startActivityForResult(intent, 2);
		} else if (localUserId.equals(task.post1)) {
			Intent intent = new Intent(context, AssignChangeTaskActivity.class);
			intent.putExtra("bqq_task_id", task.bqq_task_id);
			intent.putExtra("project_group_id", project_group_id);
			if ("0".equals(task.critical)){
				intent.putExtra("critical", task.critical);
			}
			intent.putExtra("unitKind", "1");
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes reload the task so the stage and history reflect the child screen's
		// changes; any other result code leaves the page as is.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				getData();
			} else if (requestCode == 2) {
				getData();
			}
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the characters left out of 100, e.g. 30 typed shows "70".
			tv_text_num.setText("" + (100 - et_content.getText().length()));
		}
	};
	private final int ASSIGN_TASK = 1;
	private final int TASK_LIST = 2;

	//显示确认界面
	private void showConFirmPW() {
		// Both choices submit the same text and differ only in opt, 2 or 1.
		Util.showDialog(context, "是否通知施工方", "否", "是", new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				suspension(et_content.getText().toString(), 2);
			}
		}, new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				suspension(et_content.getText().toString(), 1);
			}
		});
	}

	/**
	 * PUTs bqq_task_id, opt=type and the reason as content to executeBqqSeq1Task. A null or empty
	 * reason sends nothing and only shows a toast. On errcode "200" the toast reads "确认成功" for opt
	 * 1 or 2 and "中止成功" otherwise, then the page closes without setting a result; other codes show
	 * the server's msg.
	 */
	private void suspension(String reason, final int type) {
		String url = ConstantUtils.executeBqqSeq1Task;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("bqq_task_id", bqq_task_id);
		params.addBodyParameter("opt", "" + type);
		if (!StringUtil.isNullOrEmpty(reason)) {
			params.addBodyParameter("content", reason);
			// The progress dialog is dismissed first in both callbacks, so it never outlives the
			// request.
			final Dialog dialog = Util.createProgressDialog(context, "正在操作...");
			dialog.show();
			httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException e, String s) {
					dialog.dismiss();
					ToastUtils.imgmsg(context, s, false);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Log.i("", responseInfo.result.toString());
					dialog.dismiss();
					// A reply that cannot be parsed keeps the page open with a failure toast.
					loadSuccess();
					try {
						JSONObject origin = new JSONObject(responseInfo.result);
						String errcode = origin.getString("errcode");
						String msg = origin.getString("msg");
						if (errcode.equals("200")) {
							String string;
							if (type == 1 || type == 2) {
								string = "确认成功";
							}else {
								string="中止成功";
							}
							ToastUtils.imgmsg(context,
									string, true);
							finish();
						} else {
							ToastUtils.imgmsg(context, msg, false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.imgmsg(context, "操作失败", false);
					}
				}
			});
		} else {
			ToastUtils.shortgmsg(context, "原因不能为空");
		}
	}

	private void bindViews() {
		iv_communicate=(ImageView) findViewById(R.id.iv_communicate);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		mlv_history = (MyListView) findViewById(R.id.mlv_history);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_stop = (TextView) findViewById(R.id.tv_stop);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_text_num = (TextView) findViewById(R.id.tv_text_num);
		rl_caozuo = (RelativeLayout) findViewById(R.id.rl_caozuo);
		ll_post2 = (LinearLayout) findViewById(R.id.ll_post2);
		ll_post3 = (LinearLayout) findViewById(R.id.ll_post3);
		tv_reject = (TextView) findViewById(R.id.tv_reject);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		ll_communicate=(LinearLayout) findViewById(R.id.ll_communicate);
		rl_text=(RelativeLayout) findViewById(R.id.rl_text);
	}

	/**
	 * token, user_id and project_group_id are read with a null default, so each may be null when
	 * SpUtils has no value.
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		bqq_task_id = intent.getStringExtra("bqq_task_id");
		finish_post = intent.getStringExtra("finish_post");
		pager_name = intent.getStringExtra("pager_name");
		token = SpUtils.getInstance(context).get("token", null);
		localUserId = SpUtils.getInstance(context).get("user_id", null);
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
	}

	/**
	 * Caches a row's views and is stored as that row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView tv_name, tv_time, tv_content;
		public ImageView iv_reason;
	}

	/**
	 * Rows come from task.replys in order and alternate sides: even positions inflate
	 * item_audit_cost_left, odd ones item_audit_cost_right. getViewTypeCount of 2 keeps each
	 * recycled row on the same side.
	 */
	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return task.replys.size();
		}

		@Override
		public Object getItem(int position) {
			return task.replys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public int getItemViewType(int position) {
			return position % 2;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			int type = getItemViewType(position);
			if (convertView == null) {
				holder = new ViewHolder();
				if (type == 0) {
					convertView = View.inflate(context, R.layout.item_audit_cost_left, null);
				} else {
					convertView = View.inflate(context, R.layout.item_audit_cost_right, null);
				}
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.iv_reason=(ImageView) convertView.findViewById(R.id.iv_reason);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(task.replys.get(position).name);
			holder.tv_time.setText(TimeTools.parseTimeBar(task.replys.get(position).time));
			holder.tv_content.setText(task.replys.get(position).content);
			Log.i("opt",task.task_post3+"--"+task.replys.get(position).opt+"--"+task.replys.get(position).user_id);
			// The reason icon shows only for a reply with opt "3" whose user_id equals task_post3;
			// user_id must be non-null once the earlier checks pass.
			if (task.replys.get(position).opt!=null&&task.replys.get(position).opt.equals("3")&&
					task.task_post3!=null&&task.replys.get(position).user_id.equals(task.task_post3)){
				holder.iv_reason.setVisibility(View.VISIBLE);
			}else {
				holder.iv_reason.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
