/*
 * Shows a paged list of change-visa request accounts, filtered by criteria passed in the launching
 * intent. onCreate reads those criteria and the stored token, wires the back button and list
 * listeners, then calls getData for the first page. getData works out the page number from how
 * many accounts are already held and sends an authorized GET. It then either replaces the list
 * (page 1) or appends to it, and the shared accounts list backs both the adapter and the
 * item-click lookup. Refresh and reload clear the list first so the next request is page 1, while
 * load-more keeps it to fetch the following page.
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetBqqAccounts;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.XListView;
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

/*
 * 变更签证请求台账列表
 */
public class AccountStatisticsListActivity extends BaseActivity implements XListView.IXListViewListener {

	private ImageView iv_back_design_change;
	private RelativeLayout rl_head_chage;
	private XListView xlv_account;

	/**
	 * The filter fields below come from intent extras; each one left null is simply omitted from
	 * the query built in getData.
	 */
	private String project_group_id;// 分组id
	private String main_name;// 变更工单主题
	private String type;// 变更类型
	private String number;// 变更工单编号
	private String specialty;// 专业类型
	private String unit_id;// 申报单位id
	private String summary;// 关键字
	private String start_time;// 开始时间
	private String end_time;// 结束时间
	/**
	 * Read from SpUtils under the key "token" and sent as the Authorization header of every
	 * request.
	 */
	private String token;

	/**
	 * Accounts loaded so far, in server order. Its size decides the next page number, so clearing
	 * it restarts paging at page 1.
	 */
	private List<GetBqqAccounts.Account> accounts = new ArrayList<>();
	/**
	 * Created only once the first page returns data and stays null until then, which is why
	 * onRefresh checks it before notifying.
	 */
	private GetBqqAccountsAdapter getBqqAccountsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_account_statistics_list,
				R.id.rl_head_chage, R.id.xlv_account);

		// Criteria and token must be read and views bound before getData builds the request and
		// touches the list view.
		fetchIntent();
		bindViews();
		bindListener();
		getData();
	}

	private void bindListener() {
		iv_back_design_change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xlv_account.setXListViewListener(this);
		xlv_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取详情信息
				Intent intent = new Intent(context,
						BqqPerfectDataActivity.class);
				// The code subtracts one from the list position, so row position 1 maps to
				// accounts index 0.
				intent.putExtra("bqq_task_id",
						accounts.get(position - 1).bqq_task_id);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		String url = ConstantUtils.getBqqAccounts;
		// The page number comes from the rows already held: with 40 accounts, 40 / 20 + 1 = 3, and
		// an empty list gives page 1.
		int pageIndex = accounts.size() / 20 + 1;
		int pageSize = 20;
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		if (main_name != null) {
			params.addQueryStringParameter("main_name", main_name);
		}
		if (type != null) {
			params.addQueryStringParameter("type", type);
		}
		if (number != null) {
			params.addQueryStringParameter("number", number);
		}

		if (specialty != null) {
			params.addQueryStringParameter("specialty", specialty);
		}
		if (unit_id != null) {
			params.addQueryStringParameter("unit_id", unit_id);
		}
		if (summary != null) {
			params.addQueryStringParameter("summary", summary);
		}
		if (start_time != null) {
			params.addQueryStringParameter("start_time", start_time);
		}
		if (end_time != null) {
			params.addQueryStringParameter("end_time", end_time);
		}
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");
		HttpUtils utils = new HttpUtils();
		// The dialog is shown before sending and dismissed first thing in both callbacks.
		final Dialog dialog = Util.createProgressDialog(context, "正在获取数据");
		dialog.show();
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				// A failure on the first page switches to the no-network state through loadNonet;
				// later pages only show a toast, so rows already loaded stay visible.
				if (pageIndex == 1) {
					loadNonet();
				} else {
					ToastUtils.shortgmsg(context, "请求失败");
				}
				xlv_account.stopLoadMore();
				xlv_account.stopRefresh();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				Log.e("getBqqMainTasks", responseInfo.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					// Only errcode "200" counts as success; the msg field holds the JSON that is
					// parsed into GetBqqAccounts.
					if (errcode.equals("200")) {
						GetBqqAccounts gson = JsonUtils.ToGson(msg,
								GetBqqAccounts.class);
						if (pageIndex == 1) {
							if (gson.accounts != null
									&& gson.accounts.size() > 0) {
								loadSuccess();
								// Clearing before adding and building a new adapter makes page 1
								// fully replace earlier content, for example after a
								// pull-to-refresh.
								accounts.clear();
								accounts.addAll(gson.accounts);
								getBqqAccountsAdapter = new GetBqqAccountsAdapter();
								xlv_account.setAdapter(getBqqAccountsAdapter);
							} else {
								loadNoData();
							}
						} else {
							if (gson.accounts != null
									&& gson.accounts.size() > 0) {
								// Later pages append. The adapter already exists here because
								// accounts can only be non-empty after a first-page success
								// created it.
								accounts.addAll(gson.accounts);
								getBqqAccountsAdapter.notifyDataSetChanged();
							} else {
								ToastUtils.shortgmsg(context, "请求失败");
							}
						}
						// A page with fewer than 20 rows, or none at all, means there is no more
						// data, so further load-more is turned off.
						if (gson.accounts == null || gson.accounts.size() < 20) {
							xlv_account.setPullLoadFinish();
						}
					} else {
						if (pageIndex == 1) {
							loadNonet();
						} else {
							ToastUtils.shortgmsg(context, "请求失败");
						}
					}
					// Both indicators are stopped on every path, since either a refresh or a
					// load-more may have started this request.
					xlv_account.stopLoadMore();
					xlv_account.stopRefresh();
				} catch (JSONException e) {
					e.printStackTrace();
					if (pageIndex == 1) {
						loadNonet();
					} else {
						ToastUtils.shortgmsg(context, "请求失败");
					}
					xlv_account.stopLoadMore();
					xlv_account.stopRefresh();
				}
			}
		});
	}

	/**
	 * Reads straight from the shared accounts list, so any change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	private class GetBqqAccountsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return accounts.size();
		}

		@Override
		public Object getItem(int position) {
			return accounts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its text views in a ViewHolder tag only when no recycled
			// view is offered; recycled rows reuse the cached views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_getbqqaccounts, null);
				holder.tv_task_name = (TextView) convertView
						.findViewById(R.id.tv_task_name);
				holder.tv_specialty = (TextView) convertView
						.findViewById(R.id.tv_specialty);
				holder.tv_unit_name = (TextView) convertView
						.findViewById(R.id.tv_unit_name);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_task_name.setText(accounts.get(position).main_name);
			// A critical value of "0" is shown as normal and "1" as urgent.
			if ("0".equals(accounts.get(position).critical)) {
				holder.tv_specialty.setText("正常");
			} else if ("1".equals(accounts.get(position).critical)) {
				holder.tv_specialty.setText("紧急");
			}
			holder.tv_unit_name.setText(accounts.get(position).unit_name);

			if (accounts.get(position).time != null) {
				// The time is formatted with TimeTools.parseTimeBar and only its first 11
				// characters are kept; a null time shows an empty cell.
				holder.tv_time.setText(TimeTools.parseTimeBar(accounts
						.get(position).time).substring(0, 11));
			} else {
				holder.tv_time.setText("");
			}
			return convertView;
		}
	}

	static class ViewHolder {
		public TextView tv_task_name, tv_specialty, tv_unit_name, tv_time;
	}

	private void bindViews() {
		rl_head_chage = (RelativeLayout) findViewById(R.id.rl_head_chage);
		iv_back_design_change = (ImageView) findViewById(R.id.iv_back_design_change);
		xlv_account = (XListView) findViewById(R.id.xlv_account);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		main_name = intent.getStringExtra("main_name");
		type = intent.getStringExtra("type");
		number = intent.getStringExtra("number");
		specialty = intent.getStringExtra("specialty");
		unit_id = intent.getStringExtra("unit_id");
		summary = intent.getStringExtra("summary");
		start_time = intent.getStringExtra("start_time");
		end_time = intent.getStringExtra("end_time");

		token = SpUtils.getInstance(context).get("token", null);
	}

	@Override
	public void onRefresh() {
		// The list is emptied and redrawn first, so getData computes page 1 and replaces the rows.
		accounts.clear();
		if (getBqqAccountsAdapter != null) {
			getBqqAccountsAdapter.notifyDataSetChanged();
		}
		getData();
	}

	@Override
	public void onLoadMore() {
		// The current rows are kept, so the computed page number advances and the results are
		// appended.
		getData();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Clearing the list makes the retry request page 1 again.
		accounts.clear();
		getData();
	}

}
