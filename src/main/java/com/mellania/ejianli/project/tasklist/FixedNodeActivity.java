/*
 * Lists the child nodes under one code tree node of a project and lets the user open one of them.
 * The project, code tree and section ids come from the launching intent and form the path of a
 * single authorized GET. From the reply, nodes with a nonzero status are added to the list the
 * adapter shows, and a footer reports the load state. Tapping a row opens TaskFloorActivity for
 * that node. initIntent must run before initData because the URL is built from its ids, and
 * initView must run before it because the callbacks write to the footer views.
 */
package com.mellania.ejianli.project.tasklist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.ChildNoteHistoryListAdapter;
import com.mellania.ejianli.bean.ChildNoteInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

/**
 *固定的节点类
 */
public class FixedNodeActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_fixed_note;
	private List<ChildNoteInfo.MsgEntity.ChildNote> childnotes = new ArrayList<>();
	/**
	 * The adapter is built over this exact list instance, so new rows are added into it in place
	 * and notifyDataSetChanged then redraws them.
	 */
	private List<ChildNoteInfo.MsgEntity.ChildNote> data = new ArrayList<>();
	private ChildNoteHistoryListAdapter childNoteHistoryListAdapter;
	private ChildNoteInfo childnoteinfo;
	private String name;
	private String project_id;
	private String code_tree_id;
	private String section_id;
	private boolean loading;
	private ProgressBar pb_foot_loading;
	private TextView tv_foot_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_fixed_note);
		// The activity stays registered until onDestroy, so the title's left button can finish it
		// together with every other collected activity.
		ActivityCollector.addActivity(this);
		initIntent();
		initView();
		initListener();
		initData();
	}

	/**
	 * 加载网络数据
	 */
	private void initData() {
		loading = false;
		String token = SpUtils.getInstance(getApplicationContext()).get("token",
				null);
		// For example, project_id "5", code_tree_id "12" and the default section "0" give
		// getchildcodes_url + "/5/12/0".
		String url = ConstantUtils.getchildcodes_url + "/" + project_id
				+ "/" + code_tree_id +"/"+section_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// If no token has been stored, the stored-preference lookup returns null and that null is
		// passed as the header value.
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.i("子节点列表", arg0.toString());
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
				pb_foot_loading.setVisibility(View.GONE);
				tv_foot_loading.setText("加载数据失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("子节点列表", arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					json.getString("msg");
					// errcode is read as a string and compared with "200"; any other code, or a
					// reply without errcode or msg, ends in the failed footer state.
					if (str.equals("200")) {
						childnoteinfo = JsonUtils.ToGson(arg0.result,
								ChildNoteInfo.class);
						childnotes = childnoteinfo.getMsg().getCodes();
						for (int i = 0; i < childnotes.size(); i++) {
							// Only nodes whose status is nonzero are kept; for statuses 0, 1 and 2
							// two rows reach the list.
							if (childnotes.get(i).getStatus() != 0) {
								data.add(childnotes.get(i));
							}
						}
						childNoteHistoryListAdapter.notifyDataSetChanged();
						pb_foot_loading.setVisibility(View.GONE);
						// The whole child list comes in one reply, so after a success the footer
						// shows that nothing more will load.
						tv_foot_loading.setText("没有更多数据");
					} else {
						pb_foot_loading.setVisibility(View.GONE);
						tv_foot_loading.setText("加载数据失败");
					}
					loading = false;
				} catch (JSONException e) {
					e.printStackTrace();
					pb_foot_loading.setVisibility(View.GONE);
					tv_foot_loading.setText("加载数据失败");
				}

			}
		});
	}

	private void initListener() {
		// 单个item的点击事件
		lv_fixed_note.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// 尾部视图没有对应的数据
				if (position >= data.size()) {
					return;
				}
				Intent intent = new Intent(FixedNodeActivity.this,
						TaskFloorActivity.class);
				intent.putExtra("name", data.get(position).getName());
				// Appending "" turns the project id into a String extra.
				intent.putExtra("project_id", data.get(position).getProject_id()
						+ "");
				intent.putExtra("code_tree_id", data.get(position)
						.getCode_tree_id());
				startActivity(intent);
			}
		});
	}

	private void initIntent() {
		// 接收上一页面传来的参数
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		project_id = intent.getStringExtra("project_id");
		code_tree_id = intent.getStringExtra("code_tree_id");
		section_id = intent.getStringExtra("section_id");
		// Without a section id the third path segment becomes "0", so the URL always has three
		// segments.
		if(section_id == null){
			section_id = "0";
		}
		setBaseTitle(name);
		setTitleLeftIcon(R.drawable.nine);
	}

	/**
	 * 初始化界面上的控件
	 */
	private void initView() {
		lv_fixed_note = (ListView) findViewById(R.id.lv_fixed_note);
		// 添加尾部
		View view = View.inflate(this, R.layout.foot_view, null);
		pb_foot_loading = (ProgressBar) view.findViewById(R.id.pb_foot_loading);
		tv_foot_loading = (TextView) view.findViewById(R.id.tv_foot_loading);
		// The footer is added before setAdapter so the ListView includes it in the positions it
		// reports.
		lv_fixed_note.addFooterView(view);

		// 创建自定义的适配器
		childNoteHistoryListAdapter = new ChildNoteHistoryListAdapter(this, data);
		// 设置适配器
		lv_fixed_note.setAdapter(childNoteHistoryListAdapter);
	}

	@Override
	public void onTitleLeftClick() {
		super.onTitleLeftClick();
		// Finishes every activity held by ActivityCollector rather than only this one.
		ActivityCollector.finishAll();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

}
