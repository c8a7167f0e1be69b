/*
 * Shows the mark tasks fetched for one measurement task, lets the user open or reassign them, and
 * keeps the title-bar action in step with the list. onCreate reads the intent extras and the
 * stored token, then getData requests the task list and installs a fresh adapter over
 * markTaskList. Each row either opens an editable description screen, whose result replaces that
 * row in place, or a read-only details screen. The right title button opens the assignment screen
 * for the whole list, and a successful return reloads the list and marks this screen's own result
 * as OK.
 */
package com.artifex.mupdf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MarkTasks;
import com.mellania.ejianli.bean.MarkTasks.MarkTask;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.MeasureTaskDetailsActivity;
import com.mellania.ejianli.ui.measure.MeasureDrawSignTaskAssignActivity;
import com.mellania.ejianli.ui.measure.MeasureDrawTaskDesActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageOverlaysNodeListActivity extends BaseActivity {

	private ListView lv_overlays_node;
	/**
	 * Shared by the adapter, the assignment screen and updateRight1Text; getData replaces it with
	 * the parsed list, so the adapter always reads the current field rather than a copy.
	 */
	private List<MarkTask> markTaskList = new ArrayList<MarkTasks.MarkTask>();
	private String actual_measure_task_id;
	private OverlaysNodeAdapter overlaysNodeAdapter;
	private String token;
	private String nodeName;
	/**
	 * Request codes that onActivityResult uses to tell which child screen returned.
	 */
	private int ASSIGN_TASK = 1;
	private final int DES = 2;
	private String project_name;
	private String project_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_image_overlays_node_list);

		setBaseTitle("任务列表");
		fetchIntent();
		bindViews();
		getData();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// After assignment the statuses may have changed, so the list is fetched again, and
			// RESULT_OK is passed on to whoever started this screen.
			if (requestCode == ASSIGN_TASK) {
				getData();
				Intent intent = getIntent();
				setResult(RESULT_OK, intent);
			} else if (requestCode == DES) {
				// The edited task comes back with the row index that the adapter sent; the index
				// defaults to 0 if missing. Removing and then inserting at the same index swaps in
				// the new object without moving the other rows.
				MarkTask markTask = (MarkTask) data.getSerializableExtra("task");
				int position = data.getIntExtra("position", 0);
				markTaskList.remove(position);
				markTaskList.add(position, markTask);
				updateRight1Text();
				overlaysNodeAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// The assignment screen receives the whole list as one Serializable extra, plus the parent
		// task and project identifiers.
		if (markTaskList != null && markTaskList.size() > 0) {
			Intent intent = new Intent(context, MeasureDrawSignTaskAssignActivity.class);
			intent.putExtra("nodeName", nodeName);
			intent.putExtra("taskList", (Serializable) markTaskList);
			intent.putExtra("actual_measure_task_id", actual_measure_task_id);
			intent.putExtra("project_id", project_id);
			intent.putExtra("project_name", project_name);
			startActivityForResult(intent, ASSIGN_TASK);
		} else {
			ToastUtils.shortgmsg(context, "当前任务为空不能分配");
		}
	}

	private void getData() {
		// The parent task id is appended as a path segment, and the token from preferences goes in
		// the Authorization header.
		String url = ConstantUtils.markTasks + "/" + actual_measure_task_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The server reports status as a string code; only "200" counts as success.
					// The "msg" field holds the JSON text of a MarkTasks object, which is why it
					// is parsed a second time.
					String errcode = json.getString("errcode");

					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						UtilLog.e("tag", responseInfo.result.toString());
						MarkTasks markTasks = JsonUtils.ToGson(msg, MarkTasks.class);
						// A missing or empty task list shows the no-data state and leaves the
						// previous list and adapter in place.
						if (markTasks.markTasks != null && markTasks.markTasks.size() > 0) {
							markTaskList = markTasks.markTasks;
							// "分配" shows when any task in the list is still unassigned.
							updateRight1Text();
							// A new adapter is attached on every successful load, including
							// reloads after assignment.
							overlaysNodeAdapter = new OverlaysNodeAdapter();
							lv_overlays_node.setAdapter(overlaysNodeAdapter);
						} else {
							loadNoData();
						}
					} else {
						// Any non-200 code, a JSON parse error and a transport failure all end in
						// the same no-network state, from which onReloadClick retries.
						loadNonet();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}

			}

			@Override
			public void onFailure(HttpException error, String message) {

				loadNonet();

			}
		});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void bindViews() {
		lv_overlays_node = (ListView) findViewById(R.id.lv_overlays_node);
	}

	/**
	 * Returns at the first task with status "0"; an empty list or one where every task is assigned
	 * clears the button text.
	 */
	private void updateRight1Text() {
		for (int i = 0; i < markTaskList.size(); i++) {
			if ("0".equals(markTaskList.get(i).task_status)) {
				setRight1Text("分配");
				return;
			}
		}
		setRight1Text("");
	}

	private void fetchIntent() {
		// The token may be null if nothing is stored under that key; it is still sent as the
		// header value.
		token = SpUtils.getInstance(context).get("token", null);
		Intent intent = getIntent();
		actual_measure_task_id = intent.getStringExtra("actual_measure_task_id");
		nodeName = intent.getStringExtra("nodeName");
		project_id = intent.getStringExtra("project_id");
		project_name = intent.getStringExtra("project_name");
		UtilLog.e("tag", "" + actual_measure_task_id);
	}

	static class ViewHolder {
		public TextView tv_task_name;
		public TextView tv_status;
		public LinearLayout ll_item_image_overlays;
		public ImageView iv_isadd;
	}

	private class OverlaysNodeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return markTaskList.size();
		}

		@Override
		public Object getItem(int position) {
			return markTaskList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			if (convertView == null) {
				// Views are looked up once per inflated row and cached in the tag, so recycled
				// rows skip the findViewById calls.
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_image_overlays_node, null);
				holder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.ll_item_image_overlays = (LinearLayout) convertView.findViewById(R.id.ll_item_image_overlays);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final MarkTask markTask = markTaskList.get(position);
			holder.tv_task_name.setText(markTask.name);

			if ("0".equals(markTask.task_status)) {
				holder.tv_status.setText("未分配");
			} else {
				holder.tv_status.setText("已分配");
			}
			// A new listener is set on every bind, so a recycled row always acts on the task at
			// its current position.
			holder.ll_item_image_overlays.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Unassigned tasks open in edit mode and report back through DES with their
					// position; assigned ones open details without expecting a result.
					if ("0".equals(markTask.task_status)) {
						Intent intent = new Intent(context, MeasureDrawTaskDesActivity.class);
						intent.putExtra("task", markTask);
						intent.putExtra("isEdit", true);
						intent.putExtra("position", position);
						startActivityForResult(intent, DES);
					} else {
						Intent intent = new Intent(context, MeasureTaskDetailsActivity.class);
						boolean isAssigner = false;
						// The user counts as the assigner only when the stored user_id equals the
						// task's assigner; with no stored id the empty default never matches a
						// non-empty assigner.
						String userId = SpUtils.getInstance(context).getString("user_id", "");
						if (userId.equals(markTask.assigner)) {
							isAssigner = true;
						}
						intent.putExtra("isAssigner", isAssigner);
						intent.putExtra("actual_measure_task_id", markTask.actual_measure_task_id);
						intent.putExtra("parent_actual_measure_task_id", actual_measure_task_id);
						startActivity(intent);
					}

				}
			});
			return convertView;
		}

	}

}
