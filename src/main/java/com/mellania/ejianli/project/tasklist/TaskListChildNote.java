/*
 * Lists the child codes under one top-level code and routes a tap either to TaskAll or to
 * FixedNodeActivity. initData reads name, code_tree_id and an optional sectionid from the intent,
 * and the project id and token from SpUtils, then sends an authorized GET. On errcode "200" the
 * whole response is parsed into ChildNoteInfo, entries with status 0 are removed, and the filtered
 * list backs both the adapter and the click handler. The activity registers with ActivityCollector
 * when created and unregisters when destroyed, and the title's left icon finishes every collected
 * activity.
 */
package com.mellania.ejianli.project.tasklist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.adapter.ChildNoteHistoryListAdapter;
import com.mellania.ejianli.base.project.historydata.TaskAll;
import com.mellania.ejianli.bean.ChildNoteInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskListChildNote extends BaseActivity {

	private ListView lv_task_list;
	private ChildNoteHistoryListAdapter childNoteHistoryListAdapter;
	private ChildNoteInfo childnoteinfo;
	private List<ChildNoteInfo.MsgEntity.ChildNote> childnotes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setViewTitleAndLoad(R.layout.activity_task_list_child_note);
		// Pairs with removeActivity in onDestroy; registration is what lets finishAll close this
		// screen.
		ActivityCollector.addActivity(this);
		fecthIntent();
		bindViews();
		initData();
	}

	private void bindViews() {
		lv_task_list = (ListView) findViewById(R.id.lv_task_list);
	}

	private void fecthIntent() {

	}

	private void initData() {
		Intent intent = getIntent();
		String section_id = intent.getStringExtra("sectionid");
		String projectid = SpUtils.getInstance(getApplicationContext()).get("projectid", null);
		String sectionid;
		// A missing sectionid becomes "0", so the URL always has three segments; TaskList passes
		// none, giving base + "/<project>/<code>/0".
		if (section_id == null) {
			sectionid = "0";
		} else {
			sectionid = section_id;

		}

		String name = intent.getStringExtra("name");
		String codetreeid = intent.getStringExtra("code_tree_id");

		setBaseTitle(name);

		setTitleLeftIcon(R.drawable.nine);

		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String project_id = SpUtils.getInstance(getApplicationContext()).get("projectid", null);
		String url = ConstantUtils.getchildcodes_url + "/" + project_id + "/" + codetreeid + "/" + sectionid;
		Log.i("顶级节点下的准备实施验收", url);
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Failure is only logged; no adapter is set, so the list stays empty.
				UtilLog.e("tag", arg1.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("tag", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					// msg is read only for its side effect: a reply lacking it throws
					// JSONException, and the list is never built.
					json.getString("msg");
					if (errcode.equals("200")) {

						// Unlike TaskList, the whole response body, not the msg text, is mapped
						// onto ChildNoteInfo.
						childnoteinfo = JsonUtils.ToGson(arg0.result, ChildNoteInfo.class);
						childnotes = childnoteinfo.getMsg().getCodes();

						// Counts forward and steps back after each removal, e.g. statuses [0,0,1]:
						// index 0 is removed twice in a row, then the remaining 1 is kept.
						for (int i = 0; i < childnotes.size(); i++) {
							if (childnotes.get(i).getStatus() == 0) {

								childnotes.remove(i); //删除为0的项;

								i--;  //因为删除了一个项 ，所以长度变短 索引减1;

							}

						}

						childNoteHistoryListAdapter = new ChildNoteHistoryListAdapter(TaskListChildNote.this, childnotes);
						lv_task_list.setAdapter(childNoteHistoryListAdapter);
						// The listener indexes the same filtered childnotes list the adapter
						// shows.
						lv_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// is_node 1 opens TaskAll and 0 opens FixedNodeActivity; any other
								// value makes the tap do nothing.
								String nodeid = Integer.toString(childnotes.get(position).getIs_node());
								if (nodeid.equals("1")) {
									// 继续跳转
									String nodecodetreeid = Integer
											.toString(childnotes.get(position).getProject_cur_code_id());
									String name = childnotes.get(position).getName();
									String sectionid = childnotes.get(position).getSection_id();

									Intent intent = new Intent(TaskListChildNote.this, TaskAll.class);
									intent.putExtra("parentNodeName", name);
									// For TaskAll the "code_tree_id" extra carries
									// project_cur_code_id, not the entry's code_tree_id.
									intent.putExtra("code_tree_id", nodecodetreeid);
									intent.putExtra("sectionid", sectionid);
									intent.putExtra("name", name);
									startActivity(intent);
								} else if (nodeid.equals("0")) {
									String name = childnotes.get(position).getName();
									String codetreeid = childnotes.get(position).getCode_tree_id();

									Intent intent = new Intent(TaskListChildNote.this, FixedNodeActivity.class);
									// projectid is the value read from SpUtils when initData ran.
									intent.putExtra("project_id", projectid);
									intent.putExtra("code_tree_id", codetreeid);
									intent.putExtra("section_id", childnotes.get(position).getSection_id());
									intent.putExtra("name", name);
									startActivity(intent);

								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onTitleLeftClick() {
		super.onTitleLeftClick();
		// Runs after the base handling and closes every activity registered with
		// ActivityCollector, including this one.
		ActivityCollector.finishAll(); // 清空Activity;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

}
