/*
 * Lets the user walk down a tree of quality question types, one screen per level, and returns the
 * chosen leaf type to whoever opened the first level. Each instance loads the entries under the
 * parent_id in its intent and lists them with TypeAdapter. Tapping a folder entry starts another
 * instance of this activity, and tapping any other entry finishes with that type's name and id.
 * When a child level returns RESULT_OK, onActivityResult copies those two extras into its own
 * result and finishes. A pick made several levels down therefore closes every level in turn. The
 * name extra, when present, becomes the screen title.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.QualityQuestionTypeBean;
import com.mellania.ejianli.bean.QualityQuestionTypeBean.TypeBean;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择质量问题类型
 *
 */
public class QualityQuestionTypeActivity extends BaseActivity {

	private ImageView iv_back;
	private String parent_id;
	private ListView list_view;
	private QualityQuestionTypeBean QualityQuestionTypeBean;
	private List<TypeBean> typeBeanList;
	private String name;
	private TextView tv_title;
	/**
	 * Request code used only for child levels of this same activity, and checked in
	 * onActivityResult.
	 */
	private static final int CHILD_TYPE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_quality_question_type, R.id.rl_top,
				R.id.list_view);
		fetchIntent();
		bindView();
		setListener();
		getData();
		// Runs after bindView so that tv_title exists. When no name was passed, the title keeps
		// its layout text.
		if (!TextUtils.isEmpty(name)) {
			tv_title.setText(name);
		}
	}

	private void fetchIntent() {
		parent_id = getIntent().getStringExtra("parent_id");
		name = getIntent().getStringExtra("name");
	}

	private void bindView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		list_view = (ListView) findViewById(R.id.list_view);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 文件夹类型进入下一级，否则直接返回所选类型
				if ("1".equals(typeBeanList.get(position).is_folder)) {
					// The child level receives the folder's own id as its parent_id and the
					// folder's name as its title.
					Intent intent = new Intent(context,
							QualityQuestionTypeActivity.class);
					intent.putExtra("name", typeBeanList.get(position).name);
					intent.putExtra("parent_id",
							typeBeanList.get(position).question_type_id);
					startActivityForResult(intent, CHILD_TYPE);
				} else {
					// The launching intent is reused as the result, so the caller's extras come
					// back with the selected type name and id.
					Intent intent = getIntent();
					intent.putExtra("typeName",
							typeBeanList.get(position).name);
					intent.putExtra("question_type_id",
							typeBeanList.get(position).question_type_id);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of a child level gives RESULT_CANCELED. In that case this level stays open,
		// so the user can pick again at this depth.
		if (requestCode == CHILD_TYPE && resultCode == RESULT_OK) {
			String typeName = data.getStringExtra("typeName");
			String question_type_id = data.getStringExtra("question_type_id");
			Intent intent = getIntent();
			intent.putExtra("typeName", typeName);
			intent.putExtra("question_type_id", question_type_id);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getData() {
		loadStart();
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getJtPatrolQuestionType;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The parent_id filter is left out when it is null or empty, for example when the starter
		// passed no parent_id.
		if (!TextUtils.isEmpty(parent_id)) {
			params.addQueryStringParameter("parent_id", parent_id);
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Unlike QualityProjectSelectActivity, a failed request here shows a "no
						// data" toast before switching to the no-network state.
						ToastUtils.shortgmsg(context, "没有数据");
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("tag", arg0.result.toString());
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");

							// Here errcode is compared as a string. A non-200 code or a
							// JSONException shows the no-data state, not the no-network state used
							// in QualityProjectSelectActivity.
							if (errcode.equals("200")) {

								QualityQuestionTypeBean = JsonUtils.ToGson(msg,
										QualityQuestionTypeBean.class);
								// typeBeanList is set only when the list has entries. On an empty
								// result no adapter is attached, and the field keeps its earlier
								// value.
								if (QualityQuestionTypeBean.questionTypes != null
										&& QualityQuestionTypeBean.questionTypes
												.size() > 0) {

									typeBeanList = QualityQuestionTypeBean.questionTypes;
									TypeAdapter typeAdapter = new TypeAdapter();
									list_view.setAdapter(typeAdapter);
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

	class TypeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return typeBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return typeBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item id is 0. The click handler finds the entry by position, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_safe_hazard_type, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.iv_more = (ImageView) convertView
						.findViewById(R.id.iv_more);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_name.setText(typeBeanList.get(position).name);

			// Only folder entries ("1") show the more arrow. Both branches set visibility because
			// rows are recycled.
			if ("1".equals(typeBeanList.get(position).is_folder)) {
				viewHolder.iv_more.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_more.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			ImageView iv_more;
		}

	}

}
