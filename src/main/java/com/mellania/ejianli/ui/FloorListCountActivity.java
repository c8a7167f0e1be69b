/*
 * Lists the projects of the stored project group, each with a type icon and a notice-count badge,
 * and hands the tapped project back to the screen that started this one. getData sends an
 * authorized GET through xUtils HttpUtils and, on errcode "200", parses the body into
 * FloorInfoOfUnits and sets a ListAdapter over the parsed projects. The inherited loadStart,
 * loadSuccess, loadNoData and loadNonet calls report each stage, and onReloadClick repeats the
 * request. A tap saves the project to SpUtils, returns it with result code 101 and finishes.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorInfoOfUnits;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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

public class FloorListCountActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Starts empty and is replaced by the parsed list on success; ListAdapter and the item click
	 * handler both read this field, so they index the same list.
	 */
	private List<FloorInfoOfUnits.MsgEntity.ProjectsEntity> data = new ArrayList<>();
	private ImageView iv_back;
	private String name;
	private int project_id;
	/**
	 * Sent with setResult below; callers must check for 101, not RESULT_OK.
	 */
	private int RESULT_CODE = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_floor_list_count,R.id.rl_top,R.id.floor_listView);
		fetchIntent();
		bindViews();
		bindListener();
		// Requested last, after bindViews, because the success handler sets the adapter on
		// listView.
		getData();
	}

	private void bindListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes data, the same list the adapter draws, so the tapped row and
				// the saved project match.
				project_id = data.get(position).getProject_id();
				name = data.get(position).getName();
				Intent intent = new Intent();
				intent.putExtra("name", name);
				// The id travels as a String, so the caller reads it with getStringExtra.
				intent.putExtra("project_id", Integer.toString(project_id));
				intent.putExtra("project_or_group", "0");
				// Also stored under fixed keys, overwriting the previously selected project.
				SpUtils.getInstance(getApplicationContext()).save("project_id", Integer.toString(project_id));
				SpUtils.getInstance(getApplicationContext()).save("project_name", name);
				String user_id = SpUtils.getInstance(context).getString("user_id", "");
				String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
				// Per-user, per-group copies use concatenated keys with no separator: user_id "7"
				// and project_group_id "3" give "73projectid". They are skipped when either value
				// is empty.
				if (!StringUtil.isNullOrEmpty(user_id)&&!StringUtil.isNullOrEmpty(project_group_id)) {
					SpUtils.getInstance(context).save(user_id+project_group_id+"projectid", project_id + "");
					SpUtils.getInstance(context).save(user_id+project_group_id+"project_name", name+"");
					SpUtils.getInstance(context).save(user_id+project_group_id+"project_or_group", "0");
				}
				// The result is set before finish so it reaches the caller's onActivityResult.
				setResult(RESULT_CODE, intent);
				finish();
			}
		});
	}

	private void bindViews() {
		listView = (ListView) findViewById(R.id.floor_listView);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	private void fetchIntent() {
	}

	private void getData() {
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		String project_group_id = SpUtils.getInstance(getApplicationContext())
				.get("project_group_id", null);
		String unit_id = SpUtils.getInstance(getApplicationContext()).get(
				"unit_id", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The stored token is sent as the Authorization header exactly as read.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);

		// The group id goes both in the path and as a query parameter: for group "3" the URL is
		// getNoticeProjects followed by "/3".
		String url = ConstantUtils.getNoticeProjects + "/" + project_group_id;
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tag", "连接不成功");

						// A transport failure shows the no-network state.
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("tag", "连接成功");

						try {
							JSONObject json = new JSONObject(arg0.result);
							// errcode is compared as a string; if errcode or msg is absent,
							// getString throws JSONException, which the catch below only prints,
							// so no load state call follows.
							String code = json.getString("errcode");
							json.getString("msg");
							String result = arg0.result;
							if (code.equals("200")) {
								loadSuccess();
								FloorInfoOfUnits floor = JsonUtils.ToGson(
										arg0.result, FloorInfoOfUnits.class);
								// Replaces data wholesale; a null or empty list shows the no-data
								// state instead of an adapter.
								data = floor.getMsg().getProjects();
								if (data != null && data.size() > 0) {
									ListAdapter adapter = new ListAdapter();
									listView.setAdapter(adapter);

								} else {
									loadNoData();
								}

							} else {
								// Any errcode other than "200" is shown like a network failure.
								loadNonet();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retries by issuing the same request again.
		getData();
	}

	/**
	 * Reads the outer data field on every call, so it reflects whichever list was assigned before
	 * setAdapter.
	 */
	class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates and caches child views once per row view; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_floor_list, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_count = (TextView) convertView
						.findViewById(R.id.tv_count);
				viewHolder.image_view = (ImageView) convertView
						.findViewById(R.id.image_view);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_name.setText(data.get(position).getName());
			
			// The type is turned into a string and matched against fixed codes; a type matching
			// none sets no drawable, so the ImageView keeps whatever it already shows.
			String unitType = data.get(position).getType() + "";
			Resources resources = context.getResources();
			Drawable lt2 = resources.getDrawable(R.drawable.lt2);
			Drawable ql2 = resources.getDrawable(R.drawable.ql2);
			Drawable dx2 = resources.getDrawable(R.drawable.dx2);
			Drawable yl2 = resources.getDrawable(R.drawable.yl2);
			Drawable jt = resources.getDrawable(R.drawable.jt);
			Drawable lj = resources.getDrawable(R.drawable.lj);
			Drawable hb = resources.getDrawable(R.drawable.hb);
			Drawable ll = resources.getDrawable(R.drawable.ll);
			Drawable lm = resources.getDrawable(R.drawable.lm);
			Drawable zt = resources.getDrawable(R.drawable.zt);
			Drawable ys = resources.getDrawable(R.drawable.ys);

			if ("1".equals(unitType)) {
				viewHolder.image_view.setImageDrawable(lt2);
            }
			else if ("2".equals(unitType)) {
				viewHolder.image_view.setImageDrawable(ql2);
            }
			else if ("3".equals(unitType)) {
				viewHolder.image_view.setImageDrawable(dx2);
            }
			else if ("4".equals(unitType)) {
				viewHolder.image_view.setImageDrawable(yl2);
            }
			else if ("5".equals(unitType)) {
				viewHolder.image_view.setImageDrawable(ll);
            }
			else if ("101".equals(unitType)) {
				viewHolder.image_view.setImageDrawable(zt);
            }
			else if ("102".equals(unitType)) {
				viewHolder.image_view.setImageDrawable(lm);
            }
			else if ("103".equals(unitType)) {
				viewHolder.image_view.setImageDrawable(lj);
            }
			else if ("104".equals(unitType)) {
				viewHolder.image_view.setImageDrawable(hb);
            }
			else if ("105".equals(unitType)) {
				viewHolder.image_view.setImageDrawable(jt);
            }
			else if ("110".equals(unitType)) {
				viewHolder.image_view.setImageDrawable(ys);
            }
			
			// The badge shows only for a non-empty count above zero: "3" shows 3, "0" hides it.
			// Integer.parseInt throws on text that is not a number.
			if (!TextUtils.isEmpty(data.get(position).getNotice_count())
					&& Integer.parseInt(data.get(position).getNotice_count()) > 0) {
				viewHolder.tv_count.setVisibility(View.VISIBLE);
				viewHolder.tv_count.setText(data.get(position).getNotice_count());
			} else {
				// Clearing the text as well as hiding it stops a recycled row from keeping another
				// project's count.
				viewHolder.tv_count.setText("");
				viewHolder.tv_count.setVisibility(View.GONE);
			}

			return convertView;
		}

		class ViewHolder {
			public TextView tv_name;
			public TextView tv_count;
			public ImageView image_view;
		}
	}
}
