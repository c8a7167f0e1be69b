/*
 * Shows a two-level list of specialties loaded from the server and hands the one the user picks
 * back to the calling screen as the activity result. onCreate reads the optional `level` extra,
 * attaches the child-click listener and starts the GET request. A successful load replaces
 * `specialtys` and only then installs ElvAdapter, which reads that list and `level` each time it
 * binds a row. Tapping a child returns the child's id and a combined group-child name. Tapping a
 * group name returns the group itself, but only when `level` is null, "1" or "3".
 */
package com.mellania.ejianli.ui.designchange;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetBqqSpecialtys;
import com.mellania.ejianli.ui.BaseActivity;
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

public class ChooseMajorActivity extends BaseActivity {

	/**
	 * Replaced as a whole by a successful load; the adapter is created only after that, so it
	 * never binds against the initial empty list.
	 */
	public List<GetBqqSpecialtys.Specialty> specialtys = new ArrayList<GetBqqSpecialtys.Specialty>();
	private ExpandableListView elv_choose_major;
	/**
	 * Optional extra that getGroupView checks to decide whether group rows can be picked.
	 */
	private String level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_choose_major);
		setBaseTitle("选择专业");

		// Reads `level` before any rows exist, so getGroupView always sees the caller's value.
		fetchIntent();
		elv_choose_major = (ExpandableListView) findViewById(R.id.elv_choose_major);
		bindListener();
		getData();
	}

	/**
	 * 绑定监听
	 */
	private void bindListener() {
		elv_choose_major.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

				// Reuses the launching intent, so any extras the caller put in come back alongside
				// the chosen specialty.
				Intent intent = getIntent();
				Log.i("specialty" , specialtys.get(groupPosition).childSpecialtys.get(childPosition).bqq_specialty_id);
				intent.putExtra("specialty", specialtys.get(groupPosition).childSpecialtys.get(childPosition).bqq_specialty_id);
				// Name is group number + group name + "-" + child number + child name; e.g. group
				// "01"/"A" and child "02"/"B" give "01A-02B".
				intent.putExtra("specialty_name", specialtys.get(groupPosition).specialty_num + specialtys.get(groupPosition).specialty_name + "-" + specialtys.get(groupPosition).childSpecialtys.get(childPosition).specialty_num + specialtys.get(groupPosition).childSpecialtys.get(childPosition).specialty_name);
				setResult(Activity.RESULT_OK, intent);
				finish();
				return false;
			}
		});

	}

	/**
	 * 获取Intent传来的数据
	 */
	private void fetchIntent() {
		level = getIntent().getStringExtra("level");
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		String url = ConstantUtils.getBqqSpecialtys + "/-1";
		// Token saved in preferences, or null when none is stored.
		String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Puts the screen into its loading state; every callback path below ends it with
		// loadSuccess, loadNoData or loadNonet.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Called before parsing, so a parse error or non-200 code later switches the
				// screen over to the no-network state.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// getString throws JSONException if either key is missing, which lands in the
					// catch below.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// The `msg` field is itself a JSON string, decoded a second time into the
						// bean.
						GetBqqSpecialtys getBqqSpecialtys = JsonUtils.ToGson(msg, GetBqqSpecialtys.class);
						if (getBqqSpecialtys.specialtys != null && getBqqSpecialtys.specialtys.size() > 0) {
							specialtys = getBqqSpecialtys.specialtys;
							ElvAdapter elvAdapter = new ElvAdapter();
							// A fresh adapter per load; it reads `specialtys` directly rather than
							// holding a copy.
							elv_choose_major.setAdapter(elvAdapter);
						} else {
							// A missing or empty list shows the no-data state and leaves no
							// adapter set.
							loadNoData();
						}
					} else {
						// Any errcode other than "200" is shown the same way as a network failure.
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	/**
	 * Adapter
	 */
	private class ElvAdapter extends BaseExpandableListAdapter {

		/**
		 * Each count and item is read from `specialtys` on every call, so the adapter always
		 * reflects the list last assigned.
		 */
		@Override
		public int getGroupCount() {
			return specialtys.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Expects every group to carry a non-null childSpecialtys list.
			return specialtys.get(groupPosition).childSpecialtys.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return specialtys.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return specialtys.get(groupPosition).childSpecialtys.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are just positions, which is why hasStableIds reports false.
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Group and child rows share one item layout; the name goes into its tv_time text
				// view.
				convertView = View.inflate(context, R.layout.item_monthly_report, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(specialtys.get(groupPosition).specialty_name);

			// A click listener on the TextView consumes the tap, so for these levels tapping the
			// name selects the group instead of expanding it; otherwise the tap reaches the list
			// and toggles expansion.
			if(level == null || level.equals("1") || level.equals("3")){
				holder.tv_name.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = getIntent();
						Log.i("specialty" , specialtys.get(groupPosition).bqq_specialty_id);
						intent.putExtra("specialty", specialtys.get(groupPosition).bqq_specialty_id);
						// Group result name has no dash: group number followed by group name, e.g.
						// "01A".
						intent.putExtra("specialty_name", specialtys.get(groupPosition).specialty_num + specialtys.get(groupPosition).specialty_name);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});
			}

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_monthly_report, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_time);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_name.setText(specialtys.get(groupPosition).childSpecialtys.get(childPosition).specialty_name);
			// Colour and icon visibility are set on every bind because a recycled row can come
			// from any position.
			holder.tv_name.setTextColor(getResources().getColor(R.color.font_gray));
			holder.iv_icon.setVisibility(View.INVISIBLE);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Must return true, or the OnChildClickListener above would not receive child taps.
			return true;
		}
	}

	/**
	 * ViewHolder封装View
	 */
	static class ViewHolder {
		/**
		 * Row subviews cached in the row's tag so recycled rows skip findViewById.
		 */
		public TextView tv_name;
		public CheckBox cb_isadd;
		public ImageView iv_icon;
		public TextView tv_type;
	}
}
