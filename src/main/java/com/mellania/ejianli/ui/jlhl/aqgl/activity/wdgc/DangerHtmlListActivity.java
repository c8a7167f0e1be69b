/*
 * Fetches the templates for one task from the server and lists them by name, and returns the one
 * the user saves to whoever opened this screen. The task id comes from the launching intent, and
 * the group id and token come from SpUtils. getData runs an HTTP GET and fills templateBeanList,
 * which both the adapter and the row click listener index into. Tapping a row remembers its id and
 * name, then opens DangerHtmlDetailActivity for a result. When that screen reports isbaocun,
 * onActivityResult passes the name, template id, url and mime id back to the caller and closes
 * this list.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DangerousTemplateBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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

public class DangerHtmlListActivity extends BaseActivity {

	/**
	 * Parsed response body; its tmps list becomes templateBeanList once it holds at least one
	 * entry.
	 */
	private DangerousTemplateBean dangerousTemplateBean;
	/**
	 * Starts empty so a tap before loading has nothing to index, and is replaced by the server
	 * list on a successful load.
	 */
	private List<DangerousTemplateBean.TemplateBean> templateBeanList = new ArrayList<>();
	private ImageView iv_back;
	private ListView list_view;
	private MobanAdapter mobanAdapter;
	private String dangerous_task_id;
	private String project_group_id;
	private String token;
	/**
	 * Set on each row tap and read again in onActivityResult, so together with title it always
	 * describes the last row tapped.
	 */
	private String dangerous_template_id;
	private String title;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int TO_DETAIL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_danger_html_list, R.id.rl_top, R.id.list_view);

		// fetchIntent must run before getData, because the request's header and query values come
		// from the fields it fills.
		fetchIntent();
		bindViews();
		setListener();

		getData();
	}

	/**
	 * The group id and token fall back to an empty string when SpUtils has nothing stored for
	 * them.
	 */
	private void fetchIntent() {
		dangerous_task_id = getIntent().getStringExtra("dangerous_task_id");
		project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
		token = SpUtils.getInstance(this).getString("token", "");
	}

	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		list_view = (ListView) findViewById(R.id.list_view);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// The position maps straight into templateBeanList, because the adapter is built
				// over that same list.
				dangerous_template_id = templateBeanList.get(position).dangerous_template_id;
				title = templateBeanList.get(position).name;

				Intent intent = new Intent(context, DangerHtmlDetailActivity.class);
				intent.putExtra("dangerous_task_id", dangerous_task_id);
				intent.putExtra("dangerous_template_id", dangerous_template_id);
				intent.putExtra("url", templateBeanList.get(position).file);
				intent.putExtra("title", title);
				// toSign is always false when the detail screen is opened from this list.
				intent.putExtra("toSign", false);
                startActivityForResult(intent, TO_DETAIL);
			}
		});
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK leaves the list open so the user can pick again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_DETAIL:
                    if (data != null) {
                        boolean isbaocun = data.getBooleanExtra("isbaocun", false);
                        String mobanUrl = data.getStringExtra("url");
                        String dangerous_task_mime_id = data.getStringExtra("dangerous_task_mime_id");

                        // If isbaocun is false, nothing is set here, so the caller gets the
                        // default RESULT_CANCELED when this screen finishes.
                        if (isbaocun) {
                            Intent intent = new Intent();
                            intent.putExtra("name", title);
                            intent.putExtra("dangerous_template_id", dangerous_template_id);
                            intent.putExtra("url", mobanUrl);
                            intent.putExtra("dangerous_task_mime_id", dangerous_task_mime_id);
                            setResult(RESULT_OK, intent);
                        }
                    } else {
                        // The detail screen returned OK without an intent, so OK is passed upward
                        // with no extras.
                        setResult(RESULT_OK);
                    }

                    // Every RESULT_OK from the detail screen closes this list, whether or not
                    // anything was saved.
                    finish();
                    break;
            }
        }
    }

    @Override public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
		}
	}

	private void getData() {
		loadStart();
		String url = ConstantUtils.getDangerousTaskTemplates;

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The stored token is sent as the Authorization header, and the group and task ids go in
		// the query string.
		params.addHeader("Authorization", token);

		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("dangerous_task_id", dangerous_task_id);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException e, String s) {
				Log.e("tag", s.toString());
				loadNonet();
			}

			@Override public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				// loadSuccess is called before parsing. An error code or an empty list then
				// replaces that state through loadNonet or loadNoData.
				loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode is compared as the string "200". msg is parsed a second time, into
                    // DangerousTemplateBean, through JsonUtils.ToGson.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        dangerousTemplateBean = JsonUtils.ToGson(msg, DangerousTemplateBean.class);
                        if (dangerousTemplateBean.tmps != null && dangerousTemplateBean.tmps.size() > 0) {
                            templateBeanList = dangerousTemplateBean.tmps;
                            // A fresh adapter is set on every successful load over the list now
                            // held in templateBeanList.
                            mobanAdapter = new MobanAdapter(context, templateBeanList);
                            list_view.setAdapter(mobanAdapter);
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
		});
	}

	/**
	 * Shows one row per template. getItemView reuses a recycled row through the ViewHolder stored
	 * in its tag, and sets the name on every bind so a reused row never keeps an old name.
	 */
	private class MobanAdapter extends BaseListAdapter {
		public MobanAdapter(Context context, List list) {
			super(context, list);
		}

		@Override public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_moban, null);
				viewHolder.tv_moban_name = (TextView) convertView.findViewById(R.id.tv_moban_name);
				viewHolder.iv_moban = (ImageView) convertView.findViewById(R.id.iv_moban);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads the outer templateBeanList, which is the same list that was handed to the
			// constructor.
			viewHolder.tv_moban_name.setText(templateBeanList.get(position).name);

			return convertView;
		}

		class ViewHolder {
			private TextView tv_moban_name;
			private ImageView iv_moban;
		}
	}
}
