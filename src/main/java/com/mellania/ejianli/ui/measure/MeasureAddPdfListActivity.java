/*
 * Lists the drawings attached to one room, lets the user open one in ImageOverlaysActivity, and
 * adds new ones chosen in DrawListActivity. getDatas fetches the list with the stored token and
 * fills drawList and the SwipeListView adapter; the item listener reads drawList by position. The
 * right title button starts DrawListActivity for a result. onActivityResult stores the returned
 * design_document_ids, addPdf posts them, and a successful post calls getDatas again. downPdf
 * saves a file under UtilVar.TEMPLATE_PARENT_PATH and records its location in pdfPath, which
 * onDestroy deletes.
 */
package com.mellania.ejianli.ui.measure;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.artifex.mupdf.ImageOverlaysActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.DrawListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.SwipeListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量添加pdf list页面
 * 
 */
public class MeasureAddPdfListActivity extends BaseActivity {
	/**
	 * Request code shared by onRight1Click and onActivityResult; a result with any other code is
	 * ignored.
	 */
	private final int TO_ADD_PDF = 0;
	private SwipeListView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_swipelistview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// getDatas runs last because its callback calls sv.setAdapter and needs the bound view.
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// Extras missing from the intent stay null. unit_name and room_code then appear as "null"
		// in the title built by initDatas, since string concatenation renders null that way.
		room_code = intent.getStringExtra("room_code");
		house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
		unit_id = intent.getStringExtra("unit_id");
		unit_name = intent.getStringExtra("unit_name");
		project_id = intent.getStringExtra("project_id");
		project_name = intent.getStringExtra("project_name");
	}

	private void bindViews() {
		sv = (SwipeListView) findViewById(R.id.slv_base_swipelistview);
	}

	private void initDatas() {
		setBaseTitle(unit_name + "  " + room_code);
	}

	private void bindListeners() {
		sv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes drawList directly, which lines up because the adapter was built
				// from that same list. The viewer gets the drawing's remote mime value as
				// url_path, not a local file.
				DrawResult.Draw draw = drawList.get(position);
				Intent intent = new Intent(context, ImageOverlaysActivity.class);
				intent.putExtra("room_code", room_code);
				intent.putExtra("house_delivery_room_id", house_delivery_room_id);
				// Prefixing "" turns a null unit_id or unit_name into the text "null" rather than
				// a null extra.
				intent.putExtra("unit_id", "" + unit_id);
				intent.putExtra("unit_name", "" + unit_name);
				intent.putExtra("actual_measure_drawing_id", draw.actual_measure_drawing_id);
				intent.putExtra("project_id", project_id);
				intent.putExtra("project_name", project_name);
				intent.putExtra("url_path", draw.mime);
				intent.putExtra("pdf_name", draw.name);
				startActivity(intent);
			}
		});
	}

	/**
	 * Gson target for the msg payload. Field names must match the JSON keys, and
	 * ActualMeasureDrawings holds the list that getDatas reads.
	 */
	class DrawResult implements Serializable {
		public List<Draw> ActualMeasureDrawings;

		class Draw implements Serializable {
			public String actual_measure_drawing_id;
			public String house_delivery_room_id;
			public String insert_time;
			public String mime;
			public String name;
			public String page1_height;
			public String page1_width;
			public int type;
			public String user_id;
			public String user_name;

		}

	}

	/**
	 * Null until the first successful getDatas, and replaced by each later reload.
	 */
	private List<DrawResult.Draw> drawList;
	/**
	 * Set only by downPdf. onDestroy deletes the file it names when it is non-empty.
	 */
	private String pdfPath;
	/**
	 * Holds the value returned by DrawListActivity until addPdf sends it.
	 */
	private String design_document_ids;
	private String project_id;
	private String project_name;
	private String room_code;
	private String house_delivery_room_id;
	private String unit_id;
	private String unit_name;

	/**
	 * Downloads url_path into a file named by StringUtil.getHtmlName under TEMPLATE_PARENT_PATH,
	 * then opens it in ImageOverlaysActivity. The folder is created first and any earlier file of
	 * the same name is deleted, so each call starts from an empty target. The progress dialog is
	 * dismissed on both success and failure.
	 */
	private void downPdf(String url_path, final String actual_measure_drawing_id, final DrawResult.Draw draw) {
		HttpUtils httpUtils = new HttpUtils();
		File parentFile = new File(UtilVar.TEMPLATE_PARENT_PATH);
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		pdfPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + StringUtil.getHtmlName(url_path);
		final File pdfFile = new File(pdfPath);
		if (pdfFile.exists()) {
			pdfFile.delete();
		}
		final Dialog dialog = Util.createProgressDialog(context, "下载中");
		dialog.show();
		httpUtils.download(url_path, pdfPath, true, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilLog.e("tag", arg0 + "下载html错误" + arg1);
				dialog.dismiss();
				ToastUtils.centermsg(context, "下载失败");
			}

			@Override
			public void onSuccess(ResponseInfo<File> arg0) {
				dialog.dismiss();
				Intent intent = new Intent(context, ImageOverlaysActivity.class);
				intent.putExtra("room_code", room_code);
				intent.putExtra("house_delivery_room_id", house_delivery_room_id);
				intent.putExtra("unit_id", "" + unit_id);
				intent.putExtra("unit_name", "" + unit_name);
				intent.putExtra("path", pdfPath);
				intent.putExtra("actual_measure_drawing_id", actual_measure_drawing_id);
				intent.putExtra("project_id", project_id);
				intent.putExtra("project_name", project_name);
				
				// page1_width and page1_height are added only when present, so the viewer finds
				// these extras absent instead of holding null strings.
				if (draw.page1_width != null) {
					intent.putExtra("page1_width", draw.page1_width);
				}
				if (draw.page1_height != null) {
					intent.putExtra("page1_height", draw.page1_height);
				}
				intent.putExtra("url_path", draw.mime);
				intent.putExtra("pdf_name", draw.name);
				
				
				startActivity(intent);
			}
		});
	}

	private void getDatas() {
		// The token is read on every call and sent as the Authorization header; with no stored
		// token, null is what gets passed to addHeader.
		String token = SpUtils.getInstance(context).get("token", null);
		// loadStart switches the page to its loading state. The callback then moves it to
		// loadSuccess, loadNoData or loadNonet, depending on the outcome.
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureDrawings + "/" + house_delivery_room_id,
						params, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								loadNonet();
								ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								String json = arg0.result;

								try {
									JSONObject jsonObject = new JSONObject(json);
									// A missing key throws JSONException, which the catch below
									// reports as a failed load.
									String errcode = jsonObject.getString("errcode");
									// msg has two roles. On errcode 200 it is a JSON string parsed
									// into DrawResult; otherwise it is the text shown in the
									// toast.
									String msg = jsonObject.getString("msg");
									UtilLog.e("tag", msg);
									if (Integer.parseInt(errcode) == 200) {
										DrawResult gson = JsonUtils.ToGson(msg, DrawResult.class);
										drawList = gson.ActualMeasureDrawings;

										// loadSuccess comes first. A null or empty list then
										// switches to the no-data state with its own prompt.
										loadSuccess();

										if (drawList != null && drawList.size() > 0) {
											sv.setAdapter(new MyAdapter(context, drawList));
										} else {
											setNoDataPrompt("暂无图纸数据");
											loadNoData();
										}

										// initPage runs after either branch, so the add button
										// appears even when the room has no drawings, but only
										// once a load has succeeded.
										initPage();
									} else {
										loadNonet();
										ToastUtils.shortgmsg(context, msg);
									}

								} catch (JSONException e) {
									e.printStackTrace();
									loadNonet();
								}

							}
						});

	}

	class MyAdapter extends BaseListAdapter<DrawResult.Draw> {

		public MyAdapter(Context mContext, List<DrawResult.Draw> mList) {
			super(mContext, mList);
		}

		@Override
		public View getItemView(int pos, View view, ViewGroup arg2) {
			// Holder pattern: a recycled row reuses the TextViews stored in its tag, so
			// findViewById runs only when a row is first inflated.
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.item_measure_add_pdf_list, null);

				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			DrawResult.Draw draw = list.get(pos);

			holder.tv_name.setText(draw.name);
			holder.tv_user_name.setText(draw.user_name);

			return view;
		}

		class ViewHolder {
			private TextView tv_name;
			private TextView tv_user_name;
		}

	}

	private void initPage() {
		setRight1ResouceId(R.drawable.add_change_task);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		Intent intent = new Intent(context, DrawListActivity.class);
		intent.putExtra("isClickPdfBack", true);
		intent.putExtra("pageType", 1);
		startActivityForResult(intent, TO_ADD_PDF);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to TO_ADD_PDF triggers addPdf; cancelling the picker leaves the
		// list unchanged.
		if (requestCode == TO_ADD_PDF && resultCode == RESULT_OK) {
			design_document_ids = data.getStringExtra("design_document_ids");
			addPdf();
		}
	}

	/**
	 * Posts a JSON body built with Gson to uploadActualMeasureDrawing. The single
	 * design_document_ids string is wrapped in a one-element list, so a returned value of "12" is
	 * sent with design_document_ids as ["12"] next to house_delivery_room_id.
	 */
	private void addPdf() {
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		dialog.show();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Gson gson = new Gson();
		Map<String, Object> hasMap = new HashMap<String, Object>();
		List<String> ids = new ArrayList<String>();
		ids.add(design_document_ids);
		hasMap.put("house_delivery_room_id", house_delivery_room_id);
		hasMap.put("design_document_ids", ids);

		try {

			StringEntity stringEntity = new StringEntity(gson.toJson(hasMap), "UTF-8");
			params.setBodyEntity(stringEntity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.uploadActualMeasureDrawing, params,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								dialog.dismiss();
								ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								try {
									// The dialog is dismissed before parsing, so it closes even
									// when the response is not valid JSON.
									dialog.dismiss();
									String json = arg0.result;
									JSONObject jsonObject = new JSONObject(json);
									String errcode = jsonObject.getString("errcode");
									String msg = jsonObject.getString("msg");
									UtilLog.e("tag", msg);
									if (Integer.parseInt(errcode) == 200) {
										ToastUtils.shortgmsg(context, "添加成功");
										// A successful add reloads the whole list, which restarts
										// the loading state and replaces the adapter.
										getDatas();
									} else {
										ToastUtils.shortgmsg(context, msg);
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
		// The reload action reruns the same GET that onCreate started.
		getDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the file downloaded by downPdf when the screen is destroyed. pdfPath stays null
		// if no download was started, so nothing is deleted in that case.
		if (!StringUtil.isNullOrEmpty(pdfPath)) {
			File file = new File(pdfPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

}
