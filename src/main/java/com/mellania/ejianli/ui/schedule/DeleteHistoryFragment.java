/*
 * Shows a pull-to-refresh list of deleted file records fetched from the server for the current
 * project group. Session values (token, project_group_id) come from SpUtils, and filter values
 * (type, is_private) come from the fragment arguments; getData sends all of them as a GET with an
 * Authorization header. The list is reloaded on every onResume, on pull-down refresh and on the
 * base reload action. A successful reply replaces fileHistorys and attaches a fresh SlvAdapter. An
 * empty list shows the no-data state, while a non-200 errcode, malformed JSON or a network failure
 * shows the no-network state.
 */
package com.mellania.ejianli.ui.schedule;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DeleteSmFileHistory;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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

/**
 * 类功能描述：删除历史
 * 
 **/
public class DeleteHistoryFragment extends BaseFragment {
	private View view;
	private XListView xlv_delete_schedule_task;

	private LinearLayout ll_fragment_schedule;
	private String type;
	private String is_private;

	private String token;

	private String project_group_id;

	private PopupWindow pw;

	/**
	 * Backing data for SlvAdapter; each successful non-empty fetch replaces it as a whole, and it
	 * is never appended to.
	 */
	private List<DeleteSmFileHistory.FileHistory> fileHistorys = new ArrayList<DeleteSmFileHistory.FileHistory>();

	private boolean isFirst = true;

	private final int TYPE_PRIVATE = 0;

	private final int TYPE_SHARE = 1;

	/** 复制计划 **/
	private final int TYPE_COPY = 2;

	private final int IS_COPY_NO = 0;

	private final int IS_COPY_YES = 1;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_delete_history, 0, R.id.xlv_delete_schedule_task);
		// fetchIntent must run before any fetch because getData reads the token and filter fields
		// it sets.
		fetchIntent();
		bindViews();
		initDatas();
		bindListener();
		return view;
	}

	private void bindListener() {
		xlv_delete_schedule_task.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getData();
			}

			@Override
			public void onLoadMore() {

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		getData();
	}

	private void fetchIntent() {
		// Both values default to null when nothing is stored; getArguments must not be null, since
		// type and is_private are read from it.
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		Bundle bundle = getArguments();
		type = bundle.getString("type");
		is_private = bundle.getString("is_private");
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void getData() {
		String url = ConstantUtils.deleteSmFileHistory;
		// A new HttpUtils is made on each call, and its default and current cache expiry are both
		// set to the same value before sending.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configDefaultHttpCacheExpiry(5 * 1);
		httpUtils.configCurrentHttpCacheExpiry(5 * 1);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("is_private", is_private);
		// Switches the base fragment to its loading state; every callback path below leaves it
		// through loadSuccess, loadNoData or loadNonet.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				Log.i("getSmFileLists", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The reply is an envelope: errcode is compared as a string to "200", and msg
					// holds the payload JSON, which is parsed a second time into
					// DeleteSmFileHistory.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						DeleteSmFileHistory deleteSmFileHistory = JsonUtils.ToGson(msg, DeleteSmFileHistory.class);
						// A null or empty list leaves the previous fileHistorys and adapter in
						// place and shows the no-data state instead.
						if (deleteSmFileHistory.fileHistory != null && deleteSmFileHistory.fileHistory.size() > 0) {
							fileHistorys = deleteSmFileHistory.fileHistory;
							// A new adapter is attached on each fetch instead of notifying the
							// existing one; it reads the field just replaced.
							SlvAdapter slvAdapter = new SlvAdapter();
							xlv_delete_schedule_task.setAdapter(slvAdapter);
							xlv_delete_schedule_task.stopRefresh();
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

			@Override
			public void onFailure(HttpException e, String errorMsg) {
				loadNonet();
			}
		});
	}

	private void initDatas() {
		// Pull-down refresh refetches the whole list; paging is switched off, matching the empty
		// onLoadMore.
		xlv_delete_schedule_task.setPullRefreshEnable(true);
		xlv_delete_schedule_task.setPullLoadEnable(false);

	}

	private void bindViews() {
		xlv_delete_schedule_task = (XListView) view.findViewById(R.id.xlv_delete_schedule_task);
		ll_fragment_schedule = (LinearLayout) view.findViewById(R.id.ll_fragment_schedule);
	}

	// ===============删除历史列表的适配器=================
	class SlvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return fileHistorys.size();
		}

		@Override
		public Object getItem(int position) {
			return fileHistorys.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids can't tell items apart.
			return 0;
		}

		/**
		 * Rows are recycled through the view tag. A date is formatted only when it is non-null;
		 * otherwise the TextView is cleared.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_delete_history, null);
				holder.tv_plan_name = (TextView) convertView.findViewById(R.id.tv_plan_name);
				holder.tv_create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
				holder.tv_create_user = (TextView) convertView.findViewById(R.id.tv_create_user);
				holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
				holder.tv_end_time = (TextView) convertView.findViewById(R.id.tv_end_time);

				holder.tv_delete_user_name = (TextView) convertView.findViewById(R.id.tv_delete_user_name);
				holder.tv_delete_time = (TextView) convertView.findViewById(R.id.tv_delete_time);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_plan_name.setText(fileHistorys.get(position).file_name);
			if (fileHistorys.get(position).insert_time != null) {
				holder.tv_create_time.setText(TimeTools.parseTime(fileHistorys.get(position).insert_time, TimeTools.BAR_YMD_HM));
			} else {
				holder.tv_create_time.setText("");
			}
			holder.tv_create_user.setText(fileHistorys.get(position).up_user_name);
			if (fileHistorys.get(position).start_date != null) {
				holder.tv_start_time.setText(TimeTools.parseTime(fileHistorys.get(position).start_date, TimeTools.BAR_YMD));
			} else {
				holder.tv_start_time.setText("");
			}
			if (fileHistorys.get(position).end_date != null) {
				holder.tv_end_time.setText(TimeTools.parseTime(fileHistorys.get(position).end_date, TimeTools.BAR_YMD));
			} else {
				holder.tv_end_time.setText("");
			}

			// These three fields are set directly from the record, so a null value shows as empty
			// text.
			holder.tv_unit_name.setText(fileHistorys.get(position).unit_name);
			holder.tv_delete_user_name.setText(fileHistorys.get(position).delete_user_name);
			holder.tv_delete_time.setText(TimeTools.parseTime(fileHistorys.get(position).delete_time, TimeTools.BAR_YMD_HM));
			return convertView;
		}

	}

	/**
	 * Holds the eight TextViews that are looked up once per inflated row and stored as the row's
	 * tag.
	 */
	static class ViewHolder {
		public TextView tv_create_user;
		public TextView tv_create_time;
		public TextView tv_plan_name;
		public TextView tv_start_time;
		public TextView tv_end_time;
		public TextView tv_delete_user_name;
		public TextView tv_delete_time;
		public TextView tv_unit_name;

	}
}
