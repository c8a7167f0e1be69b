/*
 * Drills down through a tree of process items and returns the chosen item's process_id as the
 * "rId" extra. Each instance fetches the items under its parent_id, or the top level when none is
 * given, using the saved token. Tapping an item below level 4 opens another instance for that
 * item's children with startActivityForResult. Tapping a level 4 or deeper item returns its id.
 * When a child level finishes with RESULT_OK, onActivityResult copies its rId into this level's
 * result and finishes, so the id travels back up through every open level to the first caller.
 */
package com.mellania.ejianli.ui.gxys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetProcessItems;
import com.mellania.ejianli.ui.BaseActivity;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: ConditionListActivity
 * @Description: 分部列表
 */
public class ConditionListActivity extends BaseActivity {
	private ListView lv_fixed_condition;
	/**
	 * Starts empty so the adapter and click handler can index it before any response; a non-empty
	 * response replaces it.
	 */
	private List<GetProcessItems.ItemInfo> list = new ArrayList<GetProcessItems.ItemInfo>();
	private String parent_id;
	/**
	 * Request code that marks results coming back from a child level of this same screen.
	 */
	private final int TO_CHOOSE_CONDITION = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);

		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}

	private void getData() {
		HttpUtils utils = new HttpUtils();
		String url = ConstantUtils.getProcessItems;
		// Falls back to an empty string when no token has been saved.
		String token = SpUtils.getInstance(context).get("token",
				"");
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The top level is started without parent_id, so the query parameter is left out.
		if (parent_id != null) {
			params.addQueryStringParameter("parent_id", parent_id);
		}
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// 响应码errcode和响应消息msg
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Only an errcode that reads "200" leads to parsing msg; any other code, or a
					// missing key (which throws JSONException), ends in the no-data state.
					if ("200".equals(errcode)) {
						GetProcessItems getProcessItems = JsonUtils.ToGson(
								msg, GetProcessItems.class);
						// A null or empty item list shows no data and keeps the current list and
						// adapter.
						if (getProcessItems.items != null
								&& getProcessItems.items.size() > 0) {
							list = getProcessItems.items;
							FixedConditionAdapter adapter = new FixedConditionAdapter();
							lv_fixed_condition.setAdapter(adapter);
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

			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag", "" + msg);
				loadNonet();
				ToastUtils
						.shortgmsg(context, "请求失败,请检查网络");

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child closed without choosing returns a code other than RESULT_OK, so this level stays
		// open for another pick. For example, with levels 1 → 2 → 3 open and a level 4 item
		// tapped: level 3 finishes with its rId, level 2 receives it here and finishes, then level
		// 1 does the same.
		if (resultCode == RESULT_OK && requestCode == TO_CHOOSE_CONDITION) {
			// Reuses the intent that started this level as the result, adding the rId handed up
			// from the child.
			Intent i = getIntent();
			i.putExtra("rId", data.getStringExtra("rId"));
			setResult(RESULT_OK, i);
			finish();
		}

	}

	private void bindListener() {
		lv_fixed_condition.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// level arrives as a string and is compared as a number. A level of "3" gives 4 >
				// 3, so that item's children open; a level of "4" or more returns the item's
				// process_id.
				if (4 > Integer.parseInt(list.get(position).level)) {
					Intent intent = new Intent(context,
							ConditionListActivity.class);
					intent.putExtra("parent_id", list.get(position).process_id);
					startActivityForResult(intent, TO_CHOOSE_CONDITION);
				} else {
					Intent i = getIntent();
					i.putExtra("rId", list.get(position).process_id);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
	}

	private void initData() {
		setBaseTitle("分部");
	}

	private void bindViews() {
		lv_fixed_condition = (ListView) findViewById(R.id.lv_base_listview);

	}

	private void fetchIntent() {
		parent_id = getIntent().getStringExtra("parent_id");
	}

	public class FixedConditionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row keeps its holder in the tag, so inflation and the lookup happen only
			// for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_fixed_condition, null);
				holder.tv_fixed_condition_name = (TextView) convertView
						.findViewById(R.id.tv_fixed_condition_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_fixed_condition_name.setText(list.get(position).name);
			return convertView;
		}

		class ViewHolder {
			public TextView tv_fixed_condition_name;
		}
	}
}
