/*
 * Shows the top-level codes of one project unit as a list and opens a child-node screen for the
 * tapped code. onCreate reads projectId and unit_id from the launching intent, and getData then
 * sends an authorized GET whose path ends with those two ids. A reply with errcode "200" is parsed
 * into TopCodesOfUnit, codes whose status is "0" are dropped, and the remaining list backs the
 * adapter. The adapter and the click listener both read the shared codes field by position, so
 * rows and click targets stay aligned. Network, errcode and parse failures show the no-network
 * state, and onReloadClick repeats the request.
 */
package com.mellania.ejianli.project.tasklist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;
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

public class TaskList extends BaseActivity {

	private ListView lv_task_list;
	private NoteHistoryListAdapter noteHistoryAdapter;
	private String projectid;
	private String unitid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_task_list);
		// fetchIntent must run before getData, because the request URL is built from projectid and
		// unitid.
		fetchIntent();
		bindViews();
		initDatas();
		bindListener();
		getData();

	}

	private void bindViews() {

		lv_task_list = (ListView) findViewById(R.id.lv_task_list);

	}

	private void bindListener() {

		lv_task_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Stores the tapped code's tree id under "topnoteid" before the child screen is
				// launched.
				SpUtils.getInstance(getApplicationContext()).save("topnoteid",codes.get(position).code_tree_id);

				Intent intent = new Intent(TaskList.this, TaskListChildNote.class);
				intent.putExtra("code_tree_id", codes.get(position).code_tree_id);
				intent.putExtra("name", codes.get(position).name);
				startActivity(intent);
			}
		});
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		projectid = intent.getStringExtra("projectId");
		unitid = intent.getStringExtra("unit_id");

	}

	private void initDatas() {
		setBaseTitle("任务一览");

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Replaced wholesale by each successful response and filtered in place, so list positions
	 * always index the filtered codes.
	 */
	private List<TopCodesOfUnit.Code> codes = new ArrayList<>();

	private void getData() {
		loadStart();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		// Two path segments follow the base, e.g. projectid "12" and unitid "3" give base +
		// "/12/3"; a missing extra is concatenated as the text "null".
		String url = ConstantUtils.getTopCodesOfUnit + "/" + projectid + "/" + unitid;
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("tag", arg0.result.toString());
				// The screen is marked loaded before parsing; a JSONException switches it to the
				// same state as a network failure.
				loadSuccess();

				try {
					JSONObject json = new JSONObject(arg0.result);
					// getString throws JSONException when a key is absent, which lands in the
					// catch and shows the no-network state.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {

						// The msg text is parsed a second time, as its own JSON document, into
						// TopCodesOfUnit.
						TopCodesOfUnit topCodesOfUnit = JsonUtils.ToGson(msg, TopCodesOfUnit.class);
						// The empty check runs before filtering, so a reply whose codes all have
						// status "0" shows an empty list rather than the no-data state.
						if (topCodesOfUnit.codes != null && topCodesOfUnit.codes.size() > 0) {
							codes = topCodesOfUnit.codes;
							// Walks backward so a removal never shifts an unvisited index, e.g.
							// statuses ["1","0","0"]: i=2 removed, i=1 removed, leaving one code.
							for (int i = codes.size()-1; i >=0; i--){

								if ("0".equals(codes.get(i).status)) { //先排除为0的值，不让其显示;
									codes.remove(i);
								}

							}

							// A fresh adapter is set on each success; it reads the codes field
							// directly and holds no copy.
							noteHistoryAdapter = new NoteHistoryListAdapter();
							lv_task_list.setAdapter(noteHistoryAdapter);

						} else {
							loadNoData();
						}

					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	public class NoteHistoryListAdapter extends BaseAdapter {
		private String baseurl = "http://203.0.113.10/app/imgs/code";

		@Override
		public int getCount() {
			return codes.size();
		}

		@Override
		public Object getItem(int position) {
			return codes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled: the holder is built once per inflated view and retrieved from its
			// tag afterwards.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_note_history, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_note_history);
				holder.iv_note_icon = (ImageView) convertView.findViewById(R.id.iv_note_icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String title = codes.get(position).name;
			// The icon address is the base plus the tree id, e.g. tree id "45" gives baseurl +
			// "/45.png".
			String imageUrl = baseurl + "/" + codes.get(position).code_tree_id + ".png";

			holder.tv_title.setText(title);

			// The placeholder drawable is shown until the icon finishes loading.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.notpivture);
			bitmapUtils.display(holder.iv_note_icon, imageUrl);

			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tv_title;
		public ImageView iv_note_icon;
	}

	/**
	 * Gson target for the msg payload; field names must match the JSON keys, and status is kept as
	 * a string, which is why the filter compares it with "0".
	 */
	public class TopCodesOfUnit implements Serializable {
		public List<Code> codes;

		public class Code implements Serializable {
			public String project_id;
			public String section_id;
			public String building_type;
			public String floor_or_area;
			public String code_tree_id;
			public String name;
			public String init_floor;
			public String project_cur_code_id;
			public String status;
			public String start_time;
			public String end_time;
		}
	}
}
