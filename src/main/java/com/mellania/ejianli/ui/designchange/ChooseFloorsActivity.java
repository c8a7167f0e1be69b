/*
 * Shows the projects under one project group and unit as a checkable list and returns the checked
 * ones to the caller. onCreate reads the two ids from the launching intent and falls back to
 * stored preferences when an extra is missing. It then builds the list and its adapter and fetches
 * the projects over HTTP into the shared projects list. The adapter reads and writes each entry's
 * checked flag as its checkbox changes, and the right title button gathers the checked entries
 * into the result.
 */
package com.mellania.ejianli.ui.designchange;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorsInfo;
import com.mellania.ejianli.ui.BaseActivity;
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

public class ChooseFloorsActivity extends BaseActivity {
	private String project_group_id;
	private String unit_id;
	private ListView lv_floor_lists;
	private ChooseFloorAdapter changeFloorAdapter;
	private String token;
	/**
	 * Shared by the adapter and the request callback. getData appends entries, and each entry's
	 * checked flag is the only selection state, read back by onRight1Click.
	 */
	private List<FloorsInfo.ProjectsEntity> projects = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_choose_floors);
		setBaseTitle("选择单体");
		// Order matters: the ids must be read before getData builds the URL, and bindViews must
		// create the adapter before the response callback calls notifyDataSetChanged on it.
		fetchIntent();
		bindViews();
		initData();
		getData();
	}

	private void initData() {
		setRight1Text("选择");
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Collects the ids and names of checked entries in list order, so index i of both lists
		// refers to the same project; with nothing checked both lists are empty. Integer.parseInt
		// throws NumberFormatException if a project_id is not numeric.
		ArrayList<Integer> projectIds = new ArrayList<>();
		ArrayList<String> projectNames = new ArrayList<>();
		for (int i = 0; i < projects.size(); i++) {
			if (projects.get(i).getIsChecked()) {
				projectIds.add(Integer.parseInt(projects.get(i).getProject_id()));
				projectNames.add(projects.get(i).getName());
			}
		}
		// The launching intent is reused as the result, so the caller gets its own extras, such as
		// project_group_id and unit_id, back alongside the two lists.
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("projectNames", projectNames);
		bundle.putIntegerArrayList("projectIds", projectIds);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void getData() {
		token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// For example, project_group_id "5" and unit_id "7" give getProjectsOfUnit + "/5/7"; a
		// null id is concatenated as the text "null".
		String url = ConstantUtils.getProjectsOfUnit + "/" + project_group_id + "/" + unit_id;
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error,
								  String msg) {
				ToastUtils.shortgmsg(ChooseFloorsActivity.this.context, "网络访问异常，请连接网络");
				Log.i("get_project_units_url", msg);
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// getString throws JSONException when errcode or msg is missing, which lands
					// in the catch below. msg holds the payload as a JSON string that is parsed a
					// second time into FloorsInfo.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						loadSuccess();
						FloorsInfo floor = JsonUtils.ToGson(msg, FloorsInfo.class);
						if (floor.getProjects() != null && floor.getProjects().size() > 0) {
							// Appends rather than replaces, so each call to getData adds to
							// whatever is already listed.
							projects.addAll(floor.getProjects());
							changeFloorAdapter.notifyDataSetChanged();
						} else {
							loadNoData();
						}
					} else {
						// Any errcode other than "200" goes to the same loadNonet state as a
						// failed request.
						loadNonet();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		unit_id = intent.getStringExtra("unit_id");
		if (project_group_id == null) {
			// Missing extras fall back to stored values; unit_id is taken from the companyId key.
			project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
		}
		if (unit_id == null) {
			unit_id = SpUtils.getInstance(context).get("companyId", null);
		}
	}

	private void bindViews() {
		lv_floor_lists = (ListView) findViewById(R.id.lv_floor_lists);
		changeFloorAdapter = new ChooseFloorAdapter();
		lv_floor_lists.setAdapter(changeFloorAdapter);
	}

	class ChooseFloorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return projects.size();
		}

		@Override
		public Object getItem(int position) {
			return projects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_choose_floor_more, null);
				holder.tv_floor_name = (TextView) convertView.findViewById(R.id.tv_floor_name);
				holder.iv_floor_icon = (ImageView) convertView.findViewById(R.id.iv_floor_icon);
				holder.cb_floor_checked = (CheckBox) convertView.findViewById(R.id.cb_floor_checked);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_floor_name.setText(projects.get(position).getName());

			// Maps the project's type code to an icon. Codes outside the listed ones clear the
			// icon, so a recycled row does not keep the previous row's image. A null type makes
			// equals throw NullPointerException.
			String unitType = projects.get(position).getType();
			Resources resources = context.getResources();
			Drawable lt2 = resources.getDrawable(R.drawable.lt2);
			Drawable ql2 = resources.getDrawable(R.drawable.ql2);
			Drawable dx2 = resources.getDrawable(R.drawable.dx2);
			Drawable yl2 = resources.getDrawable(R.drawable.yl2);
			Drawable jt = resources.getDrawable(R.drawable.jt);
			Drawable lj = resources.getDrawable(R.drawable.lj);
			Drawable hb = resources.getDrawable(R.drawable.hb);
			resources.getDrawable(R.drawable.ll);
			Drawable lm = resources.getDrawable(R.drawable.lm);
			Drawable zt = resources.getDrawable(R.drawable.zt);
			Drawable ys = resources.getDrawable(R.drawable.ys);
			Log.i("type", unitType);
			if (unitType.equals("1")) {
				holder.iv_floor_icon.setImageDrawable(lt2);
			} else if (unitType.equals("2")) {
				holder.iv_floor_icon.setImageDrawable(ql2);
			} else if (unitType.equals("3")) {
				holder.iv_floor_icon.setImageDrawable(dx2);
			} else if (unitType.equals("4")) {
				holder.iv_floor_icon.setImageDrawable(yl2);
			} else if (unitType.equals("101")) {
				holder.iv_floor_icon.setImageDrawable(zt);
			} else if (unitType.equals("102")) {
				holder.iv_floor_icon.setImageDrawable(lm);
			} else if (unitType.equals("103")) {
				holder.iv_floor_icon.setImageDrawable(lj);
			} else if (unitType.equals("104")) {
				holder.iv_floor_icon.setImageDrawable(hb);
			} else if (unitType.equals("105")) {
				holder.iv_floor_icon.setImageDrawable(jt);
			} else if (unitType.equals("110")) {
				holder.iv_floor_icon.setImageDrawable(ys);
			} else {
				holder.iv_floor_icon.setImageDrawable(null);
			}
			// Not focusable, so the checkbox does not take focus away from the list row.
			holder.cb_floor_checked.setFocusable(false);
			// The listener is replaced before setChecked below, so the programmatic check on a
			// recycled view fires this row's listener and writes the same value back. Otherwise
			// the previous row's listener would overwrite that row's flag. position is captured as
			// final so each listener updates the entry it was bound for.
			holder.cb_floor_checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						projects.get(position).setIsChecked(true);
					} else {
						projects.get(position).setIsChecked(false);

					}
				}
			});
			holder.cb_floor_checked.setChecked(projects.get(position).getIsChecked());
			return convertView;
		}
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		private ImageView iv_floor_icon;
		private TextView tv_floor_name;
		private CheckBox cb_floor_checked;
	}
}
