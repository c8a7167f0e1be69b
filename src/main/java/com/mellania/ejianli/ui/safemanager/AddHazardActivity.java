/*
 * Builds and submits a list of hazard entries. Each entry holds a category, a hazard chosen within
 * that category, a risk type, three scores, a derived total and grade, a control-measure text and
 * an optional photo. When the hazards_type extra is "2", the most recent identification data is
 * fetched first and copied into the list as editable entries. hazardList is the single model:
 * HazardAdapter shows it newest-first, and its row handlers write typed text straight back into
 * it, while picker screens report back through onActivityResult, which uses currentPostion to find
 * the entry that launched them. submit checks every entry, then sends them as one JSON parameter
 * plus one multipart file part per local photo.
 */
package com.mellania.ejianli.ui.safemanager;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.HazardDetailBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.AlbumUtils;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHazardActivity extends BaseActivity {

	/**
	 * Created once in onCreate and reads hazardList directly, so after entries are added or
	 * removed notifyData must be called to redraw the rows and re-measure the list.
	 */
	private HazardAdapter hazardAdapter;
	/**
	 * Taken from the launching intent. The value "2" makes onCreate preload recent data, and
	 * submit sends the value unchanged as the hazards_type form field.
	 */
	private String hazards_type;

	/**
	 * Model for every row, in insertion order. The adapter shows it reversed, so list position p
	 * displays index size - p - 1. Example: with three entries, the top row (position 0) shows
	 * index 2 and is labelled 3.
	 */
	private List<HazardManageBean> hazardList = new ArrayList<>();
	private ImageView iv_back;
	private TextView tv_submit;
	private ListView list_view;
	private LinearLayout ll_add_item;
	/**
	 * Authorization header value read from SpUtils in fetchIntent and put on the submit request.
	 */
	private String token;
	/**
	 * Index into hazardList, not the list position, of the row that last opened a picker or the
	 * photo chooser. Each such click sets it before startActivityForResult, and onActivityResult
	 * writes the result into that entry.
	 */
	private int currentPostion;
	/**
	 * Last parsed reply of getData; setData reads its identifyLists.
	 */
	private HazardDetailBean hazardDetailBean;

	/**
	 * Request codes that let onActivityResult tell the five pickers apart, so they must stay
	 * distinct.
	 */
	private static final int TYPE = 1;
	private static final int HAZARD_TYPE = 2;
	private static final int RISK_TYPE = 3;
	private static final int TO_XIANGCE = 4;// 相册
	private static final int TO_ZHAOXIANGJI = 5;// 拍照

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_add_hazard, R.id.rl_top, R.id.scroll_view);
		// fetchIntent has to run before the hazards_type check below, and bindViews before
		// setListener, which attaches listeners to the views bindViews found.
		fetchIntent();
		bindViews();
		setListener();

		hazardAdapter = new HazardAdapter();
		list_view.setAdapter(hazardAdapter);
		// The same call follows every later change to the row count, in notifyData and setData.
		ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(list_view);

		// Only the "2" type preloads the form; otherwise it opens empty and rows are added with
		// ll_add_item.
		if ("2".equals(hazards_type)) {
			getData();
		}
	}

	// 获取最近识别的数据
	private void getData() {
		// Each exit path of the callbacks below is paired with loadSuccess, or loadNonet on a
		// network failure, and this covers empty, non-200 and unparsable replies too.
		loadStart();
		// Read again here rather than taken from the field; both come from the same SpUtils key.
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getHazardsRecently;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Same Authorization header that submit puts on its request in getHeaders.
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.i("manager", arg0.result.toString());
						JSONObject json;
						try {
							json = new JSONObject(arg0.result);
							// The reply carries a status string in errcode and the payload in msg,
							// which JsonUtils.ToGson converts again, this time into
							// HazardDetailBean.
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								hazardDetailBean = JsonUtils.ToGson(msg,
										HazardDetailBean.class);
								// Nothing to prefill: a missing level or an empty identifyLists
								// leaves the form empty but still calls loadSuccess.
								if (hazardDetailBean == null
										|| hazardDetailBean.hazardsDetails == null
										|| hazardDetailBean.hazardsDetails.identifyLists == null
										|| hazardDetailBean.hazardsDetails.identifyLists
												.size() <= 0) {
									loadSuccess();
									return;
								}
								setData();
							} else {
								// A non-200 errcode is handled like empty data, with no message
								// shown.
								loadSuccess();
							}

						} catch (JSONException e) {
							// A body that is not JSON, or one that lacks the errcode or msg key,
							// lands here and also falls back to the empty form.
							e.printStackTrace();
							loadSuccess();
						}
					}
				});

	}

	private void setData() {
		// Turns each identified item into an editable entry and appends it to hazardList. Entries
		// already in the list stay, so the loaded ones follow them and appear above them in the
		// reversed list.
		List<HazardDetailBean.HazardDetail.IdentifyBean> identifyLists = hazardDetailBean.hazardsDetails.identifyLists;
		for (int i = 0; i < identifyLists.size(); i++) {
			HazardManageBean hazardManageBean = new HazardManageBean();

			HazardDetailBean.HazardDetail.IdentifyBean identifyBean = identifyLists
					.get(i);
			hazardManageBean.parent_hazards_name = identifyBean.parent_hazards_name;
			hazardManageBean.parent_id = identifyBean.parent_hazards_id;
			hazardManageBean.hazards_name = identifyBean.hazards_name;
			hazardManageBean.hazards_id = identifyBean.hazards_id;
			hazardManageBean.hazards_type_name = identifyBean.hazards_type_name;
			// The source field is named hazard_type_id, without the s.
			hazardManageBean.hazards_type_id = identifyBean.hazard_type_id;
			hazardManageBean.grade = identifyBean.grade;
			hazardManageBean.sum_score = identifyBean.sum_score;
			hazardManageBean.e_score = identifyBean.e_score;
			hazardManageBean.l_score = identifyBean.l_score;
			hazardManageBean.c_score = identifyBean.c_score;
			hazardManageBean.operation = identifyBean.operation;

			// Only the first mime becomes the entry's photo, and hazards_identify_id is copied
			// only when such a photo exists. submit sends that id back and uploads no file for a
			// file_url that starts with http.
			if (identifyBean.mimes != null && identifyBean.mimes.size() > 0) {
				hazardManageBean.file_url = identifyBean.mimes.get(0).mime;
				hazardManageBean.hazards_identify_id = identifyBean.hazards_identify_id;
			}
			hazardList.add(hazardManageBean);
		}

		hazardAdapter.notifyDataSetChanged();
		ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(list_view);

		loadSuccess();
	}

	private void fetchIntent() {
		// Only the exact string "2" triggers the preload; an absent extra leaves hazards_type
		// null.
		hazards_type = getIntent().getStringExtra("hazards_type");
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_submit = (TextView) findViewById(R.id.tv_submit);

		ll_add_item = (LinearLayout) findViewById(R.id.ll_add_item);

		list_view = (ListView) findViewById(R.id.list_view);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);

		ll_add_item.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first; the ids below are this screen's own views.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_submit:
			submit();
			break;

		case R.id.ll_add_item:
			HazardManageBean hazardManageBean = new HazardManageBean();
			// New entries start at grade "1", so the first grade button is highlighted before any
			// score is typed. Typing a score replaces the grade through setGrade.
			hazardManageBean.grade = "1";
			hazardList.add(hazardManageBean);
			// The new entry is the last index, so it shows at the top of the list, labelled with
			// the new size.
			notifyData();
			break;
		}
	}

	/**
	 * One editable hazard entry. Every value is a String, matching the text fields it is edited in
	 * and the JSON map that submit builds from it.
	 */
	class HazardManageBean implements Serializable {
		String hazards_identify_id;
		String operation;
		String e_score;
		String l_score;
		String c_score;
		/**
		 * Product of the three scores as written by setSumData, or the server value for loaded
		 * entries.
		 */
		String sum_score;
		/**
		 * "1" to "5", matching the five grade buttons; setGrade overwrites it from sum_score.
		 */
		String grade;
		String hazards_type_id;
		String hazards_type_name;
		String file_name;
		/**
		 * Either an http URL from loaded data or a local file path from the album or the camera.
		 * getView and submit both branch on the http prefix.
		 */
		String file_url;
		String hazards_id;
		String hazards_name;
		String parent_id;
		String parent_hazards_name;

		@Override
		public String toString() {
			// Logged for each entry while submit checks it.
			return "HazardManageBean{" + "hazards_identify_id='"
					+ hazards_identify_id + '\'' + ", operation='" + operation
					+ '\'' + ", e_score='" + e_score + '\'' + ", l_score='"
					+ l_score + '\'' + ", c_score='" + c_score + '\''
					+ ", sum_score='" + sum_score + '\'' + ", grade='" + grade
					+ '\'' + ", hazards_type_id='" + hazards_type_id + '\''
					+ ", hazards_type_name='" + hazards_type_name + '\''
					+ ", file_name='" + file_name + '\'' + ", file_url='"
					+ file_url + '\'' + ", hazards_id='" + hazards_id + '\''
					+ ", hazards_name='" + hazards_name + '\'' + ", parent_id='"
					+ parent_id + '\'' + ", parent_hazards_name='"
					+ parent_hazards_name + '\'' + '}';
		}
	}

	/**
	 * Checks all entries first and stops at the first incomplete one, so nothing is sent unless
	 * every entry passes. Each entry then becomes a string map, the maps go out as one JSON
	 * string, and local photos travel as separate file parts. An empty list is refused with a
	 * toast.
	 */
	private void submit() {
		List<Map<String, String>> listQuestion = new ArrayList<Map<String, String>>();
		List<List<File>> allFiles = new ArrayList<List<File>>();
		List<String> fileNames = new ArrayList<String>();
		Map<String, Object> mParams = new HashMap<>();

		mParams.put("hazards_type", hazards_type);
		if (hazardList != null && hazardList.size() > 0) {
			for (int i = 0; i < hazardList.size(); i++) {
				HazardManageBean hazardManageBean = hazardList.get(i);
				Log.e("TAG", "" + hazardManageBean.toString());
				// Required fields only: sum_score, grade and the photo are not checked here.
				if (TextUtils.isEmpty(hazardManageBean.parent_hazards_name)
						|| TextUtils.isEmpty(hazardManageBean.hazards_id)
						|| TextUtils.isEmpty(hazardManageBean.hazards_type_id)
						|| TextUtils.isEmpty(hazardManageBean.l_score)
						|| TextUtils.isEmpty(hazardManageBean.e_score)
						|| TextUtils.isEmpty(hazardManageBean.c_score)
						|| TextUtils.isEmpty(hazardManageBean.operation)) {
					// Reports index + 1, which equals the row label size - position, so the
					// message names the number the user sees on that row.
					dataIsNull(i + 1);
					return;
				}
			}

			// This second pass runs only once every entry is complete.
			for (int i = 0; i < hazardList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("operation", hazardList.get(i).operation);
				map.put("e_score", hazardList.get(i).e_score);
				map.put("l_score", hazardList.get(i).l_score);
				map.put("c_score", hazardList.get(i).c_score);
				map.put("sum_score", hazardList.get(i).sum_score);
				map.put("grade", hazardList.get(i).grade);
				map.put("hazards_type_id", hazardList.get(i).hazards_type_id);
				map.put("hazards_id", hazardList.get(i).hazards_id);

				// Both branches add the same file part for a local image; the first also sends
				// hazards_identify_id.
				// That id is set only for items loaded from recent data with at least one image,
				// and is cleared when a new photo is picked. Each file part is named "files" plus
				// the item number, and the item's file_name points at that name. fileNames and
				// allFiles stay in step, with one entry per item that has a local photo.
				if (!TextUtils.isEmpty(hazardList.get(i).hazards_identify_id)) {
					map.put("hazards_identify_id",
							hazardList.get(i).hazards_identify_id);
					if (!TextUtils.isEmpty(hazardList.get(i).file_url)
							&& !hazardList.get(i).file_url.startsWith("http")) {
						List<File> fileList = new ArrayList<>();
						fileList.add(new File(hazardList.get(i).file_url));
						map.put("file_name", "files" + (i + 1));

						allFiles.add(fileList);
						fileNames.add("files" + (i + 1));
					}
				} else if (!TextUtils.isEmpty(hazardList.get(i).file_url)) {
					List<File> fileList = new ArrayList<>();
					fileList.add(new File(hazardList.get(i).file_url));
					map.put("file_name", "files" + (i + 1));

					allFiles.add(fileList);
					fileNames.add("files" + (i + 1));
				}

				listQuestion.add(map);
			}
			Gson gson = new Gson();
			// Example: two entries give a JSON array of two objects. Each holds operation, the
			// three scores, sum_score, grade, hazards_type_id and hazards_id, plus
			// hazards_identify_id and file_name where these are set.
			final String taskId = gson.toJson(listQuestion);
			mParams.put("hazards_manage_list", taskId);
			// Dismissed in both the error listener and the response listener.
			final Dialog dialog = Util.createProgressDialog(context, "正在提交");
			dialog.show();
			// A new queue for each submit, stopped in each listener once its single request has
			// finished.
			final RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(
					ConstantUtils.addHazards, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
							dialog.dismiss();
							UtilLog.e("TAG", "" + error);
							mQueue.stop();
						}
					}, new Response.Listener() {
						@Override
						public void onResponse(Object o) {
							// The queue is stopped and the dialog dismissed before parsing, so
							// both close even when the reply cannot be parsed.
							Log.e("tag", "返回的结果" + o);
							mQueue.stop();
							dialog.dismiss();
							try {
								JSONObject json = new JSONObject(o.toString());
								String str = json.getString("errcode");
								String msg = json.getString("msg");
								// Only errcode "200" counts as success. Any other value shows the
								// server's msg and leaves the form open for another try.
								if ("200".equals(str)) {
									ToastUtils.imgmsg(context, "添加成功", true);
									// RESULT_OK tells the launching screen that entries were
									// added; the launching intent itself is returned as the result
									// data.
									setResult(RESULT_OK, getIntent());
									finish();
								} else {
									ToastUtils.imgmsg(context, "" + msg, false);
								}
							} catch (Exception e) {
								// Reached when the reply is not JSON or lacks errcode or msg. The
								// request itself may still have gone through, so the toast asks
								// the user to check later.
								UtilLog.e("TAG", e + "");
								ToastUtils.shortgmsg(context, "返回数据异常，请稍后查看是否添加成功");
							}
						}

					}, fileNames, allFiles, mParams) {
				// Volley asks for the headers when it sends the request. The token from
				// fetchIntent goes into Authorization, as in getData.
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			mQueue.add(request);

		} else {
			ToastUtils.shortgmsg(context, "至少添加一个危险源！");
		}
	}

	// 数据没有填写完整
	private void dataIsNull(int i) {
		// i is the 1-based row number.
		ToastUtils.shortgmsg(this, "危险源" + i + "数据不完整");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Category picked: the row's view is updated in place and the hazard chosen earlier is
		// cleared, because the hazard picker is filtered by the category's parent_id.
		if (requestCode == TYPE && resultCode == RESULT_OK) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			// Turns the stored index back into a list position (size - index - 1). getChildAt
			// counts from the first displayed child, so this matches while that child is position
			// 0. Example: size 3 and currentPostion 2 give child 0.
			View view = list_view.getChildAt(hazardList.size()
					- currentPostion - 1);
			TextView textView = (TextView) view.findViewById(R.id.tv_type);
			textView.setText(name);
			TextView tv_hazard_type = (TextView) view
					.findViewById(R.id.tv_hazard_type);
			tv_hazard_type.setText("");
			hazardList.get(currentPostion).parent_hazards_name = name;
			hazardList.get(currentPostion).parent_id = id;
			// 重置危险源类型
			hazardList.get(currentPostion).hazards_name = "";
			hazardList.get(currentPostion).hazards_id = "";
		} else if (requestCode == HAZARD_TYPE && resultCode == RESULT_OK) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");

			View view = list_view.getChildAt(hazardList.size()
					- currentPostion - 1);
			TextView tv_hazard_type = (TextView) view
					.findViewById(R.id.tv_hazard_type);
			tv_hazard_type.setVisibility(View.VISIBLE);
			tv_hazard_type.setText(name);

			hazardList.get(currentPostion).hazards_name = name;
			hazardList.get(currentPostion).hazards_id = id;
		} else if (requestCode == RISK_TYPE && resultCode == RESULT_OK) {
			String id = data.getStringExtra("hazards_type_id");
			String name = data.getStringExtra("hazards_type_name");

			View view = list_view.getChildAt(hazardList.size()
					- currentPostion - 1);
			TextView textView = (TextView) view.findViewById(R.id.tv_risk_type);
			textView.setText(name);
			hazardList.get(currentPostion).hazards_type_name = name;
			hazardList.get(currentPostion).hazards_type_id = id;

		} else if (requestCode == TO_XIANGCE && resultCode == RESULT_OK) {
			// Album pick: AlbumUtils turns the returned data into a file path, which is shown at
			// once in the row and stored as file_url.
			String path = AlbumUtils.getAlbumPath(data, context);

			final ImageView iv_photo = (ImageView) list_view.getChildAt(
					hazardList.size() - currentPostion - 1).findViewById(
					R.id.iv_photo);
			// A new BitmapUtils for each result, with history_jpg as both the loading image and
			// the failure image.
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.history_jpg);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.history_jpg);
			bitmapUtils.display(iv_photo, path);
			iv_photo.setVisibility(View.VISIBLE);
			hazardList.get(currentPostion).file_url = path;
			// With the id cleared, submit sends the new photo without the loaded record's id.
			hazardList.get(currentPostion).hazards_identify_id = "";

		} else if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK) {
			// Camera result: AlbumUtils.getPhoto derives a path from the returned data, which is
			// then handled the same way as an album pick.
			String xiangce = AlbumUtils.getPhoto(data, context);
			final ImageView iv_photo = (ImageView) list_view.getChildAt(
					hazardList.size() - currentPostion - 1).findViewById(
					R.id.iv_photo);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.history_jpg);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.history_jpg);
			bitmapUtils.display(iv_photo, xiangce);
			iv_photo.setVisibility(View.VISIBLE);
			hazardList.get(currentPostion).file_url = xiangce;
			hazardList.get(currentPostion).hazards_identify_id = "";
		}
	}

	private void notifyData() {
		hazardAdapter.notifyDataSetChanged();
		ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(list_view);
	}

	/**
	 * Shows hazardList in reverse order and binds each row's controls straight to its entry, so
	 * typed values reach the model without a save step.
	 */
	class HazardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return hazardList.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns by raw list index, without the reversal getView applies.
			return hazardList.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder;
			// Inflates the row and looks up its views once; recycled rows get them back through
			// the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_new_safe_hazard, null);
				viewHolder.tv_position = (TextView) convertView
						.findViewById(R.id.tv_position);// 编号
				viewHolder.iv_delete = (ImageView) convertView
						.findViewById(R.id.iv_delete);
				viewHolder.rl_type = (RelativeLayout) convertView
						.findViewById(R.id.rl_type);
				viewHolder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				viewHolder.ll_hazard_type = (LinearLayout) convertView
						.findViewById(R.id.ll_hazard_type);
				viewHolder.tv_hazard_type = (TextView) convertView
						.findViewById(R.id.tv_hazard_type);// 危险源分类
				viewHolder.rl_risk_type = (RelativeLayout) convertView
						.findViewById(R.id.rl_risk_type);
				viewHolder.tv_risk_type = (TextView) convertView
						.findViewById(R.id.tv_risk_type);// 风险类型

				viewHolder.tv_total_score = (TextView) convertView
						.findViewById(R.id.tv_total_score);

				viewHolder.edit_l_score = (EditText) convertView
						.findViewById(R.id.edit_l_score);
				viewHolder.edit_e_score = (EditText) convertView
						.findViewById(R.id.edit_e_score);
				viewHolder.edit_c_score = (EditText) convertView
						.findViewById(R.id.edit_c_score);
				viewHolder.rl_grade_type = (LinearLayout) convertView
						.findViewById(R.id.rl_grade_type);
				viewHolder.tv_grade_one = (TextView) convertView
						.findViewById(R.id.tv_grade_one);
				viewHolder.tv_grade_two = (TextView) convertView
						.findViewById(R.id.tv_grade_two);
				viewHolder.tv_grade_three = (TextView) convertView
						.findViewById(R.id.tv_grade_three);
				viewHolder.tv_grade_four = (TextView) convertView
						.findViewById(R.id.tv_grade_four);
				viewHolder.tv_grade_five = (TextView) convertView
						.findViewById(R.id.tv_grade_five);
				viewHolder.edit_content = (EditText) convertView
						.findViewById(R.id.edit_content);// 控制措施
				viewHolder.iv_photo = (ImageView) convertView
						.findViewById(R.id.iv_photo);
				viewHolder.iv_take_photo = (ImageView) convertView
						.findViewById(R.id.iv_take_photo);// 添加图片

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The label size - position equals index + 1 of the entry shown.
			viewHolder.tv_position.setText(hazardList.size() - position + "");
			// Watchers from an earlier bind are removed before the setText calls below. Otherwise,
			// filling a recycled row would run the old watchers and write this entry's text into
			// another entry.
			viewHolder.edit_l_score.removeTextChangedListener(viewHolder.lWatcher);
			viewHolder.edit_c_score.removeTextChangedListener(viewHolder.cWatcher);
			viewHolder.edit_e_score.removeTextChangedListener(viewHolder.eWatcher);
			viewHolder.edit_content.removeTextChangedListener(viewHolder.contentWatcher);

			// Every handler below computes size - position - 1 again when it runs, from the
			// position captured at this bind.
			final HazardManageBean hazardManageBean = hazardList
					.get(hazardList.size() - position - 1);
			if (!TextUtils.isEmpty(hazardManageBean.parent_hazards_name)) {
				viewHolder.tv_type.setText(hazardManageBean.parent_hazards_name);
			} else {
				viewHolder.tv_type.setText("");
			}

			// The hazard label is made visible when there is a name but is never hidden here; an
			// empty name only clears the text.
			if (!TextUtils.isEmpty(hazardManageBean.hazards_name)) {
				viewHolder.tv_hazard_type
						.setText(hazardManageBean.hazards_name);
				viewHolder.tv_hazard_type.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_hazard_type.setText("");
			}

			if (!TextUtils.isEmpty(hazardManageBean.hazards_type_name)) {
				viewHolder.tv_risk_type
						.setText(hazardManageBean.hazards_type_name);
			} else {
				viewHolder.tv_risk_type.setText("");
			}

			// Shown with the 分 suffix, the same format setSumData writes.
			if (!TextUtils.isEmpty(hazardManageBean.sum_score)) {
				viewHolder.tv_total_score.setText(hazardManageBean.sum_score
						+ "分");
			} else {
				viewHolder.tv_total_score.setText("");
			}

			if (!TextUtils.isEmpty(hazardManageBean.l_score)) {
				viewHolder.edit_l_score.setText(hazardManageBean.l_score);
			} else {
				viewHolder.edit_l_score.setText("");
			}

			if (!TextUtils.isEmpty(hazardManageBean.e_score)) {
				viewHolder.edit_e_score.setText(hazardManageBean.e_score);
			} else {
				viewHolder.edit_e_score.setText("");
			}

			if (!TextUtils.isEmpty(hazardManageBean.c_score)) {
				viewHolder.edit_c_score.setText(hazardManageBean.c_score);
			} else {
				viewHolder.edit_c_score.setText("");
			}

			// A grade outside "1" to "5" changes no highlight.
			if ("1".equals(hazardManageBean.grade)) {
				setGradeType(viewHolder, viewHolder.tv_grade_one);
			} else if ("2".equals(hazardManageBean.grade)) {
				setGradeType(viewHolder, viewHolder.tv_grade_two);
			} else if ("3".equals(hazardManageBean.grade)) {
				setGradeType(viewHolder, viewHolder.tv_grade_three);
			} else if ("4".equals(hazardManageBean.grade)) {
				setGradeType(viewHolder, viewHolder.tv_grade_four);
			} else if ("5".equals(hazardManageBean.grade)) {
				setGradeType(viewHolder, viewHolder.tv_grade_five);
			}

			if (!TextUtils.isEmpty(hazardManageBean.operation)) {
				viewHolder.edit_content.setText(hazardManageBean.operation);
			} else {
				viewHolder.edit_content.setText("");
			}

			if (!TextUtils.isEmpty(hazardManageBean.file_url)) {
				viewHolder.iv_photo.setVisibility(View.VISIBLE);
				if (hazardManageBean.file_url.startsWith("http")) {
					Glide.with(context)
							.load(Uri.parse(hazardManageBean.file_url))
							.error(R.drawable.ic_photo_loading)
							.into(viewHolder.iv_photo);
				} else {
					ImageLoader.getInstance().displayImage(
							"file://" + hazardManageBean.file_url,
							viewHolder.iv_photo);
				}
			} else {
				viewHolder.iv_photo.setVisibility(View.GONE);
			}

			// Deletes the entry at the mapped index. notifyData then makes the list rebind its
			// rows, so each handler captures its new position.
			viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					hazardList.remove(hazardList.size() - position - 1);
					notifyData();
				}
			});

			viewHolder.rl_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					currentPostion = hazardList.size() - position - 1;
					Intent intent = new Intent(context,
							HazardTypeActivity.class);
					startActivityForResult(intent, TYPE);
				}
			});

			viewHolder.ll_hazard_type
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The hazard list depends on the chosen category, so this picker opens
							// only after a category is set, and it passes that category's
							// parent_id.
							if (!TextUtils
									.isEmpty(hazardManageBean.parent_hazards_name)) {
								currentPostion = hazardList.size() - position
										- 1;
								Intent intent = new Intent(context,
										HazardTypeActivity.class);
								intent.putExtra("parent_id",
										hazardManageBean.parent_id);
								startActivityForResult(intent, HAZARD_TYPE);
							} else {
								ToastUtils.shortgmsg(context, "请选择活动、产品或服务类型！");
							}
						}
					});

			viewHolder.rl_risk_type
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							currentPostion = hazardList.size() - position - 1;
							Intent intent = new Intent(context,
									HazardRiskTypeActivity.class);
							startActivityForResult(intent, RISK_TYPE);
						}
					});

			// The watchers are stored in the holder so the next bind of this row can remove them.
			final ViewHolder finalViewHolder = viewHolder;
			// L score rules: at most two decimals, no lone leading dot, no leading zero before a
			// digit, and a range of 0.1 to 10 with 0 allowed. onTextChanged corrects the field;
			// afterTextChanged applies the same rules to the stored value and then recomputes the
			// total and the grade.
			finalViewHolder.edit_l_score.addTextChangedListener(finalViewHolder.lWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i,
						int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Keeps two decimals. Example: in "3.456" the dot is at index 1 with three
					// digits after it, so the text is cut to subSequence(0, 4) = "3.45". The
					// setText call re-enters this watcher with the shortened text.
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							finalViewHolder.edit_l_score.setText(s);
							finalViewHolder.edit_l_score.setSelection(s.length());
						}
					}
					// 限制首位为小数点
					if (s.toString().trim().substring(0).equals(".")) {
						// Example: "." becomes "0." with the cursor after the dot.
						s = "0" + s;
						finalViewHolder.edit_l_score.setText(s);
						finalViewHolder.edit_l_score.setSelection(2);
					}

					// A zero may be followed only by a dot: "05" and "00" become "0", while "0.5"
					// is kept.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							finalViewHolder.edit_l_score.setText(s.subSequence(0, 1));
							finalViewHolder.edit_l_score.setSelection(1);
						}
					}

					// Clamps the value with a toast: "12" becomes "10" and "0.05" becomes "0.1".
					// Exactly 0 passes unchanged.
					if (start >= 0 && !TextUtils.isEmpty(s.toString())) {

						double num = Double
								.parseDouble(s.toString());
						if (num > 10) {
							finalViewHolder.edit_l_score.setText("10");
							finalViewHolder.edit_l_score
									.setSelection(finalViewHolder.edit_l_score.length());
							ToastUtils.shortgmsg(context, "最高分数为10分");
						} else if (num < 0.1 && num > 0) {
							finalViewHolder.edit_l_score.setText("0.1");
							finalViewHolder.edit_l_score
									.setSelection(finalViewHolder.edit_l_score
											.getText().length());
							ToastUtils.shortgmsg(context, "最小分数为0.1分");
						}
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// The raw text is stored first and then overwritten by each correction below,
					// so the model receives the corrected value.
					hazardList.get(hazardList.size() - position - 1).l_score = editable
							.toString();
					CharSequence s = editable.toString();
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							hazardList.get(hazardList.size() - position - 1).l_score = s
									.toString();
						}
					}
					// 限制首位为小数点
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						hazardList.get(hazardList.size() - position - 1).l_score = s
								.toString();
					}

					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							hazardList.get(hazardList.size() - position - 1).l_score = s
									.subSequence(0, 1).toString();
						}
					}

					// An emptied field stores "0", so setSumData multiplies by 0 instead of
					// skipping the factor. Example: E 6, C 7 and L cleared give a total of 0.0 and
					// grade "2".
					if (TextUtils.isEmpty(s.toString())) {
						hazardList.get(hazardList.size() - position - 1).l_score = "0";
					} else {
						double num = Double
								.parseDouble(s.toString());
						if (num > 10) {
							hazardList.get(hazardList.size() - position - 1).l_score = "10";
						} else if (num < 0.1 && num > 0) {
							hazardList.get(hazardList.size() - position - 1).l_score = "0.1";
						}
					}
					// The total comes first, because setGrade reads the sum_score that setSumData
					// has just stored.
					setSumData(finalViewHolder.tv_total_score,
							hazardList.size() - position - 1);
					setGrade(finalViewHolder,
							hazardList.size() - position - 1);
				}
			});

			// C score follows the same rules as L, but with a range of 1 to 100.
			finalViewHolder.edit_c_score.addTextChangedListener(finalViewHolder.cWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i,
						int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							finalViewHolder.edit_c_score.setText(s);
							finalViewHolder.edit_c_score.setSelection(s.length());
						}
					}
					// 限制首位为小数点
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						finalViewHolder.edit_c_score.setText(s);
						finalViewHolder.edit_c_score.setSelection(2);
					}

					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							finalViewHolder.edit_c_score.setText(s.subSequence(0, 1));
							finalViewHolder.edit_c_score.setSelection(1);
						}
					}

					if (start >= 0 && !TextUtils.isEmpty(s.toString())) {

						double num = Double
								.parseDouble(s.toString());
						// Example: "150" becomes "100" and "0.5" becomes "1"; 0 is allowed.
						if (num > 100) {
							finalViewHolder.edit_c_score.setText("100");
							finalViewHolder.edit_c_score
									.setSelection(finalViewHolder.edit_c_score.length());
							ToastUtils.shortgmsg(context, "最高分数为100分");
						} else if (num < 1 && num > 0) {
							finalViewHolder.edit_c_score.setText("1");
							finalViewHolder.edit_c_score
									.setSelection(finalViewHolder.edit_c_score
											.getText().length());
							ToastUtils.shortgmsg(context, "最小分数为1分");
						}
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {
					hazardList.get(hazardList.size() - position - 1).c_score = editable
							.toString();

					CharSequence s = editable.toString();
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							hazardList.get(hazardList.size() - position - 1).c_score = s
									.toString();
						}
					}
					// 限制首位为小数点
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						hazardList.get(hazardList.size() - position - 1).c_score = s
								.toString();
					}

					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							hazardList.get(hazardList.size() - position - 1).c_score = s
									.subSequence(0, 1).toString();
						}
					}

					if (TextUtils.isEmpty(s.toString())) {
						hazardList.get(hazardList.size() - position - 1).c_score = "0";
					} else {
						double num = Double
								.parseDouble(s.toString());
						if (num > 100) {
							hazardList.get(hazardList.size() - position - 1).c_score = "100";
						} else if (num < 1 && num > 0) {
							hazardList.get(hazardList.size() - position - 1).c_score = "1";
						}
					}
					setSumData(finalViewHolder.tv_total_score,
							hazardList.size() - position - 1);
					setGrade(finalViewHolder,
							hazardList.size() - position - 1);
				}
			});

			// E score follows the same rules, with a range of 0.5 to 10.
			finalViewHolder.edit_e_score.addTextChangedListener(finalViewHolder.eWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i,
						int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							finalViewHolder.edit_e_score.setText(s);
							finalViewHolder.edit_e_score.setSelection(s.length());
						}
					}
					// 限制首位为小数点
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						finalViewHolder.edit_e_score.setText(s);
						finalViewHolder.edit_e_score.setSelection(2);
					}

					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							finalViewHolder.edit_e_score.setText(s.subSequence(0, 1));
							finalViewHolder.edit_e_score.setSelection(1);
						}
					}

					if (start >= 0 && !TextUtils.isEmpty(s.toString())) {
						double num = Double
								.parseDouble(s.toString());
						if (num > 10) {
							finalViewHolder.edit_e_score.setText("10");
							finalViewHolder.edit_e_score
									.setSelection(finalViewHolder.edit_e_score.length());
							ToastUtils.shortgmsg(context, "最高分数为10分");
						} else if (num < 0.5 && num > 0) {
							finalViewHolder.edit_e_score.setText("0.5");
							finalViewHolder.edit_e_score
									.setSelection(finalViewHolder.edit_e_score
											.getText().length());
							ToastUtils.shortgmsg(context, "最小分数为0.5分");
						}
					}
				}

				@Override
				public void afterTextChanged(Editable editable) {
					hazardList.get(hazardList.size() - position - 1).e_score = editable
							.toString();

					CharSequence s = editable.toString();
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							hazardList.get(hazardList.size() - position - 1).e_score = s
									.toString();
						}
					}
					// 限制首位为小数点
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						hazardList.get(hazardList.size() - position - 1).e_score = s
								.toString();
					}

					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							hazardList.get(hazardList.size() - position - 1).e_score = s
									.subSequence(0, 1).toString();
						}
					}

					if (TextUtils.isEmpty(s.toString())) {
						hazardList.get(hazardList.size() - position - 1).e_score = "0";
					} else {
						double num = Double
								.parseDouble(s.toString());
						if (num > 10) {
							hazardList.get(hazardList.size() - position - 1).e_score = "10";
						} else if (num < 0.5 && num > 0) {
							hazardList.get(hazardList.size() - position - 1).e_score = "0.5";
						}
					}
					setSumData(finalViewHolder.tv_total_score,
							hazardList.size() - position - 1);
					setGrade(finalViewHolder,
							hazardList.size() - position - 1);
				}
			});

			// Control-measure text is stored exactly as typed. It gets no corrections and does not
			// affect the score.
			viewHolder.edit_content.addTextChangedListener(viewHolder.contentWatcher = new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i,
						int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i,
						int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					hazardList.get(hazardList.size() - position - 1).operation = editable
							.toString();
				}
			});

			viewHolder.iv_take_photo
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Records the entry before showImageViewPicker, because the photo
							// result is applied to hazardList.get(currentPostion).
							currentPostion = hazardList.size() - position - 1;
							showImageViewPicker();
						}
					});

			viewHolder.iv_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent imgintent = new Intent(context,
							PicFullScreenShowActivity.class);
					Bundle imgBundle = new Bundle();
					List<String> urlList = new ArrayList<>();
					// The viewer gets a one-item list holding either the URL or the local path,
					// and starts at index 0.
					urlList.add(hazardManageBean.file_url);
					imgBundle.putSerializable("imgPath",
							(Serializable) urlList);
					imgBundle.putInt("startIndex", 0);
					imgintent.putExtras(imgBundle);
					startActivity(imgintent);
				}
			});

			return convertView;
		}

		/**
		 * Maps sum_score to a grade and highlights its button: below 20 gives "2", 20 to below 70
		 * gives "1", 70 to below 160 gives "3", 160 to below 320 gives "4", and 320 or more gives
		 * "5". Example: L 3, E 6 and C 7 give 126, so the grade is "3". An empty sum_score changes
		 * nothing.
		 */
		private void setGrade(ViewHolder finalViewHolder, int i) {
			if (!TextUtils.isEmpty(hazardList.get(i).sum_score)) {
				if (Double.parseDouble(hazardList.get(i).sum_score) >= 0
						&& Double.parseDouble(hazardList.get(i).sum_score) < 20) {
					setGradeType(finalViewHolder, finalViewHolder.tv_grade_two);
					hazardList.get(i).grade = "2";
				} else if (Double.parseDouble(hazardList.get(i).sum_score) >= 20
						&& Double.parseDouble(hazardList.get(i).sum_score) < 70) {
					setGradeType(finalViewHolder, finalViewHolder.tv_grade_one);
					hazardList.get(i).grade = "1";
				} else if (Double.parseDouble(hazardList.get(i).sum_score) >= 70
						&& Double.parseDouble(hazardList.get(i).sum_score) < 160) {
					setGradeType(finalViewHolder, finalViewHolder.tv_grade_three);
					hazardList.get(i).grade = "3";
				} else if (Double.parseDouble(hazardList.get(i).sum_score) >= 160
						&& Double.parseDouble(hazardList.get(i).sum_score) < 320) {
					setGradeType(finalViewHolder, finalViewHolder.tv_grade_four);
					hazardList.get(i).grade = "4";
				} else if (Double.parseDouble(hazardList.get(i).sum_score) >= 320) {
					setGradeType(finalViewHolder, finalViewHolder.tv_grade_five);
					hazardList.get(i).grade = "5";
				}
			}
		}

		class ViewHolder {
			private TextView tv_position;
			private ImageView iv_delete;
			private RelativeLayout rl_type;
			private TextView tv_type;
			private LinearLayout ll_hazard_type;
			private TextView tv_hazard_type;
			private RelativeLayout rl_risk_type;
			private TextView tv_risk_type;
			private TextView tv_total_score;
			private EditText edit_l_score;
			private EditText edit_e_score;
			private EditText edit_c_score;
			private LinearLayout rl_grade_type;
			private TextView tv_grade_one;
			private TextView tv_grade_two;
			private TextView tv_grade_three;
			private TextView tv_grade_four;
			private TextView tv_grade_five;
			private EditText edit_content;
			private ImageView iv_photo;
			private ImageView iv_take_photo;
			private TextWatcher lWatcher;
			private TextWatcher cWatcher;
			private TextWatcher eWatcher;
			private TextWatcher contentWatcher;
		}

		/**
		 * Two-button dialog. The first button opens the image gallery (TO_XIANGCE); the second
		 * opens the camera (TO_ZHAOXIANGJI), but only while external storage is mounted.
		 */
		private void showImageViewPicker() {
			Util.showDialog(context, "选择图片方式", "相册", "拍照",
					new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, TO_XIANGCE);
						}
					}, new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {
							String status = Environment
									.getExternalStorageState();
							if (!status.equals(Environment.MEDIA_MOUNTED)) {
								ToastUtils.shortgmsg(context, "SD卡不可用！");
								return;
							} else {
								// No output file is given to the camera, so AlbumUtils.getPhoto
								// reads the picture from the returned data.
								Intent camera = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								startActivityForResult(camera, TO_ZHAOXIANGJI);
							}
						}
					});

		}

		/**
		 * Clears all five grade buttons before selecting one, so exactly one stays highlighted.
		 */
		private void setGradeType(ViewHolder viewHolder, TextView textView) {
			viewHolder.tv_grade_one.setSelected(false);
			viewHolder.tv_grade_two.setSelected(false);
			viewHolder.tv_grade_three.setSelected(false);
			viewHolder.tv_grade_four.setSelected(false);
			viewHolder.tv_grade_five.setSelected(false);
			textView.setSelected(true);
		}

		/**
		 * Multiplies the scores that are set, starting from 1, so a missing score is skipped
		 * rather than turning the total into zero. The result is stored as sum_score and shown
		 * with the 分 suffix. Example: a new entry with only L = 3 typed gets 3.0.
		 */
		private void setSumData(TextView tv_total_score, int position) {
			Double total = 1d;
			if (!TextUtils.isEmpty(hazardList.get(position).l_score)) {
				UtilLog.e("TAG", "aaa"
						+ Double.parseDouble(hazardList.get(position).l_score));
				total = total
						* Double.parseDouble(hazardList.get(position).l_score);
			}
			if (!TextUtils.isEmpty(hazardList.get(position).c_score)) {
				UtilLog.e("TAG", "ccc"
						+ Double.parseDouble(hazardList.get(position).c_score));
				total = total
						* Double.parseDouble(hazardList.get(position).c_score);
			}
			if (!TextUtils.isEmpty(hazardList.get(position).e_score)) {
				UtilLog.e("TAG", "bbb"
						+ Double.parseDouble(hazardList.get(position).e_score));
				total = total
						* Double.parseDouble(hazardList.get(position).e_score);
			}
			String sum = total + "";
			// Rounds only when the double's text has more than two decimals. Example: L 0.1, C 1
			// and E 3 give 0.30000000000000004, which BigDecimal rounds HALF_UP to 0.30, shown as
			// "0.3". A total of 126.0 is kept as it is.
			if (sum.contains(".")) {
				if (sum.length() - 1 - sum.indexOf(".") > 2) {
					BigDecimal b = new BigDecimal(total);
					double f1 = b.setScale(2, RoundingMode.HALF_UP)
							.doubleValue();
					sum = f1 + "";
				}
			}
			// setGrade reads this value right after.
			hazardList.get(position).sum_score = sum;

			tv_total_score.setText(sum + "分");
		}

	}

}
