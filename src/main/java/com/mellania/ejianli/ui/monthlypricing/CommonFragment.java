/*
 * Lists the monthly pricing permission entries (auths) of one project group and type, in rows that
 * alternate between a left and a right layout. initView reads the token, builds the list with its
 * adapter and click listener, and requests the group manager. onResume and the reload button clear
 * auths and request the auth list again, appending the result and notifying the adapter. The
 * manager id from getManager gates clicks: once it is set, a row opens the auth detail screen;
 * until then a toast is shown. Both requests call loadStart and then a load-state method, so they
 * share one loading display.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MonthGroupManagementListInfo;
import com.mellania.ejianli.bean.MonthManagerInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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
 * The lint check is suppressed because the only constructor takes arguments.
 */
@SuppressLint("ValidFragment")
public class CommonFragment extends BaseFragment {
	private View view;
	private ListView lv_urgent_list;

	/**
	 * Shared by the adapter and the click listener; it is cleared before each fetch because
	 * getData appends.
	 */
	private List<MonthGroupManagementListInfo.MonthlyAuthsBean> auths = new ArrayList<>();
	private GroupmanaAdapter groupmanaAdapter;

	private String project_group_id;
	private String type;
	private String token;
	private String manager_user_id;//小组管理员id
	private String manager_name;//小组管理员
	/**
	 * Starts non-null so it exists before getManager replaces it with the parsed response.
	 */
	private MonthManagerInfo monthManagerInfo = new MonthManagerInfo();


	/**
	 * Both values go into the two request URLs and into the detail Intent.
	 */
	public CommonFragment(String project_group_id, String type) {
		this.project_group_id = project_group_id;
		this.type = type;
	}

	@Override
	public View initView() {

		// The token has to be read before getManager builds its Authorization header.
		fetchIntent();

		bindViews();
		bindListener();

		// The manager is requested once per view creation, while the auth list is requested on
		// every onResume.
		getManager();

		return view;
	}

	private void bindListener() {
		lv_urgent_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// manager_user_id stays null until getManager succeeds with a manager, so a tap
				// before the response arrives, or after a failed request, shows the toast.
				if(manager_user_id!=null){
					Intent intent = new Intent(context, GetMonthlyAuthDetailActivity.class);

					intent.putExtra("monthly_price_auth_id", auths.get(position).getMonthly_price_auth_id() + "");
					intent.putExtra("project_group_id", project_group_id);
					intent.putExtra("type", type);
					intent.putExtra("manager_user_id",manager_user_id);
					// The position is 1-based, so the third row sends "3".
					intent.putExtra("position", (position + 1) + "");//权限条目是第几个
					intent.putExtra("name", auths.get(position).getName());//权限名称
					startActivity(intent);
				}else {
					ToastUtils.shortgmsg(context,"您还没有设置小组管理员");
				}


			}
		});
	}

	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void getData() {
		String url = ConstantUtils.getMonthlyPriceAuths;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// This request passes group and type as query parameters, whereas getManager puts them in
		// the path.
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", type);

		Log.i("url", project_group_id + "_________" + type);
		
		loadStart();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				loadNonet();
				Log.i("fail",arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				try {
					JSONObject json = new JSONObject(arg0.result);
					String code = json.getString("errcode");
					String msg = json.getString("msg");
					Log.i("suc",arg0.result);
					// On "200" the entries are appended, and an empty or missing list gives the
					// no-data state. A different code or a parse error also gives no-data, and
					// only a network failure gives the no-network state.
					if (code.equals("200")) {
						loadSuccess();
						Log.i("succ", msg);
						MonthGroupManagementListInfo managementListInfo = JsonUtils.ToGson(msg, MonthGroupManagementListInfo.class);
						//获取所有的权限集合
						if (managementListInfo.getMonthlyAuths() != null && managementListInfo.getMonthlyAuths().size() > 0) {
							auths.addAll(managementListInfo.getMonthlyAuths());
							groupmanaAdapter.notifyDataSetChanged();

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

	private void bindViews() {
		view = createViewLoad(R.layout.fragment_urgent, 0, R.id.lv_urgent_list);
		lv_urgent_list = (ListView) view.findViewById(R.id.lv_urgent_list);
		groupmanaAdapter = new GroupmanaAdapter();
		lv_urgent_list.setAdapter(groupmanaAdapter);
	}

	public void getManager(){
		// For group "12" and type "1" the URL is monthlyPriceManager followed by "/12/1".
		String url = ConstantUtils.monthlyPriceManager + "/" + project_group_id + "/" + type;
		Log.i("getBqqManager",url);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		HttpUtils httpUtils = new HttpUtils();

		loadStart();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed manager request still ends the loading state, and the manager id stays
				// null.
				loadSuccess();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("getBqqManager",arg0.result.toString());
				try {
					JSONObject json = new JSONObject(arg0.result);
					String code = json.getString("errcode");
					String msg = json.getString("msg");
					// The loading state ends whatever code the response carries.
					loadSuccess();

					if (code.equals("200")) {
						monthManagerInfo = JsonUtils.ToGson(msg, MonthManagerInfo.class);
						// A response without a manager leaves manager_user_id and manager_name
						// unchanged.
						if(monthManagerInfo.manager!=null){
							manager_user_id = monthManagerInfo.getManager().getManager_user_id();
							manager_name = monthManagerInfo.getManager().getName();
							Log.i("manager_name", manager_name);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}

		});

	}

	class GroupmanaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return auths.size();
		}

		@Override
		public Object getItem(int position) {
			return auths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Even positions use type 0 (left layout) and odd positions use type 1 (right layout);
			// with two view types, a recycled view only returns to a row of the same parity, so
			// its holder matches the layout.
			return position % 2;  // 0  1    0 ,1 ,0 , 1, 0,1
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				switch (type) {
					case 0:// 偶数 左边
						convertView = View.inflate(context, R.layout.item_fragment_urgent_left_month, null);
						break;
					case 1:// 奇数 右边
						convertView = View.inflate(context, R.layout.item_fragment_urgent_right, null);
						break;

					default:
						break;
				}

				// Both layouts are searched for the same five view ids.
				viewHolder.tv_name_urgent_list = (TextView) convertView.findViewById(R.id.tv_name_urgent_list);
				viewHolder.tv_num_urgent_list = (TextView) convertView.findViewById(R.id.tv_num_urgent_list);
				viewHolder.iv_head_urgent_list = (ImageView) convertView.findViewById(R.id.iv_head_urgent_list);
				viewHolder.iv_item_head_urgent_list = (ImageView) convertView.findViewById(R.id.iv_item_head_urgent_list);
				viewHolder.iv_foot_urgent_list = (ImageView) convertView.findViewById(R.id.iv_foot_urgent_list);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Only the first row shows the top header image instead of the item header. The last
			// row shows the footer, so a single row shows both.
			if (position == 0) {
				viewHolder.iv_head_urgent_list.setVisibility(View.VISIBLE);
				viewHolder.iv_item_head_urgent_list.setVisibility(View.GONE);
			} else {
				viewHolder.iv_head_urgent_list.setVisibility(View.GONE);
				viewHolder.iv_item_head_urgent_list.setVisibility(View.VISIBLE);
			}
			if (position == auths.size() - 1) {
				viewHolder.iv_foot_urgent_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_foot_urgent_list.setVisibility(View.GONE);
			}
			viewHolder.tv_name_urgent_list.setText(auths.get(position).getName());
			// "0" is always prefixed: row 1 shows "01", and row 10 shows "010".
			viewHolder.tv_num_urgent_list.setText("0" + (position + 1));
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tv_name_urgent_list;// 姓名
		public TextView tv_num_urgent_list;// 数字
		public ImageView iv_head_urgent_list;// 头
		public ImageView iv_item_head_urgent_list;// 头条目
		public ImageView iv_foot_urgent_list;// 尾
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Clearing first keeps the appended result from doubling the list.
		auths.clear();
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		auths.clear();
		getData();
	}


}
