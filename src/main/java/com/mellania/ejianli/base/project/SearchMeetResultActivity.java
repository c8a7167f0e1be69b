/*
 * Shows the meetings that match search criteria passed in by the launching screen, fetched in one
 * GET request and listed without paging. onCreate reads the stored token and project group plus
 * the intent's filters into fields, prepares the list, then calls getDatas. getDatas turns the
 * non-empty filters into query parameters and, on success, replaces the shared meetings list and
 * attaches a new MeetAdapter. MeetAdapter renders rows from that same field, and the item click
 * handler reads it by tapped position to open MeetDetail.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetPhoneMeetings;
import com.mellania.ejianli.ui.BaseActivity;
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

public class SearchMeetResultActivity extends BaseActivity {
	private String token;
	private String project_group_id;
	private XListView xlv_base;
	/**
	 * Shared between the request callback, the adapter and the click handler. It is replaced
	 * wholesale on each successful response rather than appended to.
	 */
	private List<GetPhoneMeetings.Meet> meetings = new ArrayList<GetPhoneMeetings.Meet>();
	// 0 : 未完成 1 : 已完成 -1 : ALL
	private String confirmed = "-1";
	// 会议标题
	private String title;
	// 会议时间
	private String start_time;
	private String confirmed_time;
	// 0 : 未下达 1 : 已下达
	private int query;
	// 1.监理例会 2.专题会 3.项目列会4.讨论会 5.其他 6.风险评估会
	private int type;
	// 全部会议：0 ,我下达的：1 ,我接收的：2
	private int meeting_belong = 0;

	/**
	 * Order matters: fetchIntent must fill the filter fields and bindViews must set xlv_base
	 * before getDatas builds the request and later sets the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);
		setBaseTitle("会议");
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getDatas();
	}

	/**
	 * Only filters that differ from their unset value are sent. For example, type 2 with no title
	 * sends type=2 and no title parameter. project_group_id and meeting_belong are always added.
	 */
	private void getDatas() {
		String url = ConstantUtils.getPhoneMeetings;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);

		// Zero is the unset value for query and type because fetchIntent reads them with a default
		// of 0.
		if (query != 0) {
			params.addQueryStringParameter("query", query + "");
		}
		if (type != 0) {
			params.addQueryStringParameter("type", type + "");
		}
		if (title != null) {
			params.addQueryStringParameter("title", title);
		}
		if (start_time != null) {
			params.addQueryStringParameter("start_time", start_time);
		}
		if (confirmed_time != null) {
			params.addQueryStringParameter("confirmed_time", confirmed_time);
		}
		// If the launching intent carried no confirmed extra, this is null and the parameter is
		// omitted.
		if (confirmed != null) {
			params.addQueryStringParameter("confirmed", confirmed);
		}
		params.addQueryStringParameter("meeting_belong",
				String.valueOf(meeting_belong));

		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getPhoneMeetings", responseInfo.result.toString());
				// Called before parsing, so a JSONException below is only printed and leaves the
				// screen in this state.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					// errcode is compared as a string. msg holds the payload, which
					// JsonUtils.ToGson maps onto GetPhoneMeetings.
					if (errcode.equals("200")) {
						GetPhoneMeetings getPhoneMeetings = JsonUtils
								.ToGson(msg, GetPhoneMeetings.class);
						if (getPhoneMeetings.meetings != null
								&& getPhoneMeetings.meetings.size() > 0) {
							// The field is then pointed at the response list. The new adapter
							// reads the field on every call, so it sees the new data.
							meetings.clear();
							meetings = getPhoneMeetings.meetings;
							MeetAdapter meetAdapter = new MeetAdapter();
							xlv_base.setAdapter(meetAdapter);
						} else {
							loadNoData();
						}

					} else {
						loadNoData();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("getPhoneMeetings", msg.toString());
				// A transport failure shows the no-network state; the list keeps any adapter it
				// already had.
				loadNonet();

			}
		});

	}

	private void bindListener() {
		xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the list header
				Intent intent = new Intent(context, MeetDetail.class);
				// With the header at position 0, tapping the first meeting gives position 1, which
				// reads index 0.
				intent.putExtra("MeetingId",
						meetings.get(position - 1).meeting_id);
				intent.putExtra("is_confirmed",
						meetings.get(position - 1).confirmed);
				// The extra search=1 is added only when this search was filtered to confirmed
				// meetings.
				if (!TextUtils.isEmpty(confirmed) && "1".equals(confirmed)) {
					intent.putExtra("search", "1");
				}
				startActivity(intent);
			}
		});

	}

	private void initData() {

	}

	private void bindViews() {
		xlv_base = (XListView) findViewById(R.id.xlv_base);
		// Pull-to-load and pull-to-refresh are both off, so the only load is the one getDatas
		// starts in onCreate.
		xlv_base.setPullLoadEnable(false);
		xlv_base.setPullRefreshEnable(false);

	}

	private void fetchIntent() {
		// The token goes into the Authorization header. A missing preference yields null.
		token = SpUtils.getInstance(context).get("token", null);
		project_group_id = SpUtils.getInstance(context).get(
				"project_group_id", null);
		Intent intent = getIntent();
		meeting_belong = intent.getIntExtra("meeting_belong", 0);
		title = intent.getStringExtra("title");
		start_time = intent.getStringExtra("start_time");
		confirmed_time = intent.getStringExtra("confirmed_time");
		// This replaces the "-1" default with the intent value, which may be null.
		confirmed = intent.getStringExtra("confirmed");
		query = intent.getIntExtra("query", 0);
		type = intent.getIntExtra("type", 0);
		confirmed = intent.getStringExtra("confirmed");

	}

	/**
	 * Binds each row to meetings.get(position) and turns the type and confirmed codes into Chinese
	 * labels.
	 */
	private class MeetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return meetings.size();
		}

		@Override
		public Object getItem(int position) {
			return meetings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its views looked up once, then the
			// holder is stored as the tag and reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_new_meet_list, null);
				holder.tv_meet_number = (TextView) convertView
						.findViewById(R.id.tv_meet_number);

				holder.tv_meet_title = (TextView) convertView
						.findViewById(R.id.tv_meet_title);
				holder.tv_meet_type = (TextView) convertView
						.findViewById(R.id.tv_meet_type);
				holder.tv_meet_confirmed = (TextView) convertView
						.findViewById(R.id.tv_meet_confirmed);
				holder.tv_meet_address = (TextView) convertView
						.findViewById(R.id.tv_meet_address);
				holder.tv_meet_start_time = (TextView) convertView
						.findViewById(R.id.tv_meet_start_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String type = "";

			// Codes "1" to "6" map to labels; any other code leaves the type label empty.
			if (meetings.get(position).type.equals("1")) {
				type = "监理例会";
			} else if (meetings.get(position).type.equals("2")) {
				type = "专题会";
			} else if (meetings.get(position).type.equals("3")) {
				type = "项目列会";
			} else if (meetings.get(position).type.equals("4")) {
				type = "讨论会";
			} else if (meetings.get(position).type.equals("5")) {
				type = "其他";
			} else if (meetings.get(position).type.equals("6")) {
				type = "风险评估会";
			}
			holder.tv_meet_type.setText(type);
			holder.tv_meet_title.setText(meetings.get(position).title);

			// "0" is shown in red as not finished, "1" in light blue as finished.
			if (meetings.get(position).confirmed.equals("0")) {
				holder.tv_meet_confirmed.setText("未完成");
				holder.tv_meet_confirmed.setTextColor(getResources().getColor(
						R.color.font_red));
			} else if (meetings.get(position).confirmed.equals("1")) {
				holder.tv_meet_confirmed.setText("已完成");
				holder.tv_meet_confirmed.setTextColor(getResources().getColor(
						R.color.bg_blue_light));
			}

			holder.tv_meet_address.setText(meetings.get(position).address);

			// A missing start time clears the text so a recycled row does not keep a previous
			// meeting's time.
			if (meetings.get(position).start_time != null) {
				holder.tv_meet_start_time.setText(TimeTools.parseTime(
						meetings.get(position).start_time,
						TimeTools.BAR_YMD_HM));
			} else {
				holder.tv_meet_start_time.setText("");
			}

			return convertView;
		}

	}

	/**
	 * Static so it holds no reference to the activity; each instance caches one row's TextViews.
	 */
	static class ViewHolder {
		public TextView tv_meet_number; // 编号
		public TextView tv_meet_title; // 会议标题
		public TextView tv_meet_type; // 会议类型
		public TextView tv_meet_confirmed; // 完成状态
		public TextView tv_meet_address; // 地址
		public TextView tv_meet_start_time; // 时间
	}

}
