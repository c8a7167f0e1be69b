/*
 * Shows the signed-in user's chat groups in a list and opens either a group chat or a group's
 * detail screen from it. onCreate inflates the titled layout, binds the ListView, sets the title
 * and attaches the row-click listener. onResume then fetches the groups with the stored token, so
 * the list is reloaded each time the screen returns to the foreground. On errcode 200 the
 * response's groups replace the shared groups field, and a fresh MyGroupListAdapter reads from
 * that field; failures and empty results switch the page to its no-network or no-data state.
 */
package com.mellania.ejianli.addresslist;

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
import com.mellania.ejianli.bean.MyGroupList;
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

public class GroupList extends BaseActivity {
	private ListView lv_grouplist;
	/**
	 * Holds the last parsed response; only its groups list is read after parsing.
	 */
	private MyGroupList mygrouplist;
	/**
	 * Backing list for both the adapter and the row-click listener; it starts empty and is
	 * replaced, not appended to, on each successful load.
	 */
	private List<MyGroupList.GroupsEntity> groups = new ArrayList<>();
	private MyGroupListAdapter mygrouplistadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_group_list);

		bindViews();

		initData();

		bindListener();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs here rather than in onCreate, so returning from a screen opened from this
		// list shows the current groups.
		getData();
	}

	private void bindListener() {
		lv_grouplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Opens a group chat: chatType 2 with the group's em_group_id as the chat target,
				// plus its name and its numeric group_id turned into a string by concatenation.
				Intent intent = new Intent(GroupList.this, ChatActivity2.class);
				intent.putExtra("chatType", 2);
				intent.putExtra("userId", groups.get(position).em_group_id);
				intent.putExtra("group_name", groups.get(position).group_name);
				intent.putExtra("group_id", groups.get(position).group_id+"");
				startActivity(intent);

			}
		});
	}

	private void getData() {
		String token = SpUtils.getInstance(context).get("token", null);

		String url = ConstantUtils.getGroups;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		// Puts the page in its loading state; each callback below moves it on through loadSuccess,
		// loadNonet or loadNoData.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url,params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				UtilLog.e("tag", s.toString());
				ToastUtils.shortgmsg(context, "请求失败,请检查网络");
				loadNonet();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();

				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					if (errcode.equals("200")) {
						// msg carries the payload as JSON text, which is parsed into MyGroupList;
						// a null or empty groups list counts as no data, and so does any other
						// errcode.
						mygrouplist = JsonUtils.ToGson(msg, MyGroupList.class);
						if (mygrouplist.groups != null && mygrouplist.groups.size() >0){
							groups = mygrouplist.groups;
							// A new adapter is set instead of notifying the old one, since groups
							// now points at a different list.
							mygrouplistadapter = new MyGroupListAdapter();
							lv_grouplist.setAdapter(mygrouplistadapter);
						}else {
							loadNoData();
						}

					} else {
						loadNoData();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void bindViews() {
		lv_grouplist = (ListView) findViewById(R.id.lv_grouplist);
	}

	private void initData() {
		setBaseTitle("群组");

	}
	public class MyGroupListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null){
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_group_list,null);

				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_group_name);
				holder.iv_change_grouplist = (ImageView) convertView.findViewById(R.id.iv_change_group_list);

				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(groups.get(position).group_name);

			// The icon opens GroupDetail for this row's group; the listener is set again on every
			// getView because a recycled row may now show a different position.
			holder.iv_change_grouplist.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,GroupDetail.class);
					intent.putExtra("group_id",groups.get(position).group_id+"");
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView tv_name;
			public ImageView iv_change_grouplist;
		}
	}

	
}
