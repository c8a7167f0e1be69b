package com.artifex.mupdf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.GetExtraTask;
import com.mellania.ejianli.bean.GetMarkSupervisorNotices;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.MoveLayout;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a PDF through MuPDFCore and ReaderView and lets the user add, move and delete marks and
 * signatures, which are synced to the server with the Authorization token.
 */
public class WorkCommunicatePDFActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private String token;
	private String file_id, file_type, module_id, module_type;
	public MuPDFCore core;
	private float linshi_loc_x, linshi_loc_y;
	private boolean isNewAddBiaozhu;
	private List<GetMarks.Mark> marks;
	private PopupWindow pw_show_bottom;
	private GetExtraTask.Task.Mark taskMark;
	private int pdfBiaoZhuType;
	private DeleteQianMingReceiver deleteQianMingReceiver;
	public ReaderView mDocView;
	private MyListView mlv_overlay;
	public RelativeLayout rl_sign;
	public List<WorkDragScalView> signList;
	
	public class Mark implements Serializable {
		public int color;
		public String comment;
		public float length;
		public float wide;
		public float loc_x;
		public float loc_y;
		public String mime_mark_id;
		public int page;
		public String file_name;
		public String user_id;
		public String mark_type;
	}
	@Override
	public void onDestroy() {
		if (core != null) {
			core.onDestroy();
		}
		core = null;
		// This is a static flag, so the value outlives this activity and is seen by the next
		// ReaderView.
		ReaderView.NoTouch = true;
		// The list shrinks inside the loop, and i-- keeps the index at 0, so every signature view
		// is detached and signList ends empty.
		for (int i = 0; i < signList.size(); i++) {
			rl_sign.removeView(signList.get(i));
			signList.remove(i);
			i--;
		}
		
		if (deleteQianMingReceiver != null) {
			unregisterReceiver(deleteQianMingReceiver);
		}
		super.onDestroy();
	}

	

	
	private void singleMarkAdd(final int mark_type, final float loc_x, final float loc_y, final String comment, final int color,
			final MoveLayout moveLayout) {
		SpUtils spf = SpUtils.getInstance(context);
		
		String token = spf.getString("token", null);
		String url = ConstantUtils.singleMarkAdd;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("file_type", file_type);
		map.put("file_id", file_id);
		map.put("module_type", module_type);
		if (!StringUtil.isNullOrEmpty(module_id)) {
			map.put("module_id", module_id);
		}
		
		// The server page is the displayed index plus one, so index 0 is sent as "1".
		map.put("page", (mDocView.getDisplayedViewIndex() + 1) + "");
		map.put("loc_x", loc_x + "");
		map.put("loc_y", loc_y + "");
		map.put("mark_type", mark_type + "");
		map.put("color", color + "");
		map.put("comment", comment);
		// A mark added here is a point, so length and wide are always sent as 0.
		map.put("length", 0 + "");
		map.put("wide", 0 + "");
		List<File> addFiles = new ArrayList<File>();
		// The temp path is cleared once it is attached, so a later upload from the same layout
		// does not send the same file again.
		if (moveLayout.linshipath != null) {
			addFiles.add(new File(moveLayout.linshipath));
			moveLayout.linshipath = null;
		}

		UtilLog.e("tag", JsonUtils.toJSonStr(map));
		moveLayout.loading();
		final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
		Util.showDialog(dialog, context);
		// Each call creates its own Volley queue.
		RequestQueue mQueue = Volley.newRequestQueue(context);

		MultipartRequest req = new MultipartRequest(url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The flag is reset on both success and failure, so a new mark can be started
				// whatever the outcome.
				isNewAddBiaozhu = true;
				dialog.dismiss();
				moveLayout.loadfaild();

				ToastUtils.imgmsg(context, "提交失败", false);
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				UtilLog.e("tag", "返回的结果" + response);
				isNewAddBiaozhu = true;
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response
							.toString());
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if ("200".equals(errcode)) {
						ToastUtils.imgmsg(context, "成功", true);
						linshi_loc_x = 0;
						linshi_loc_y = 0;
						moveLayout.loadsuccess();
						// Marks are reloaded only when they were not supplied through the task or
						// the "marks" intent extra.
						if (taskMark == null && getIntent().getSerializableExtra("marks") == null) {
							getMarks();
						}
					} else {
						ToastUtils.shortgmsg(context, "提交失败");
						moveLayout.loadfaild();
					}
				} catch (Exception e) {

				}
			}
		}, "addFiles", addFiles, map) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}

		};
		// 不设置的话默认策略是 DefaultRetryPolicy(2500, 1, 1.0f)
		req.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(req);

	}
	/**
	 * This overload sends length and wide from the given Mark. A null filePath sends the request
	 * with no file part.
	 */
	private void singleMarkAdd(final Mark taskMark, final String filePath) {
		SpUtils spf = SpUtils.getInstance(context);
		
		String token = spf.getString("token", null);
		String url = ConstantUtils.singleMarkAdd;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("file_type", file_type);
		map.put("file_id", file_id);
		map.put("module_type", module_type);
		if (!StringUtil.isNullOrEmpty(module_id)) {
			map.put("module_id", module_id);
		}
		
		map.put("page", (mDocView.getDisplayedViewIndex() + 1) + "");
		map.put("loc_x", taskMark.loc_x + "");
		map.put("loc_y", taskMark.loc_y + "");
		map.put("mark_type", taskMark.mark_type + "");
		map.put("color", taskMark.color + "");
		map.put("comment", taskMark.comment);
		map.put("length", taskMark.length + "");
		map.put("wide", taskMark.wide + "");
		
		
		List<File> addFiles = new ArrayList<File>();
		if (filePath != null) {
			addFiles.add(new File(filePath));
		}
		
		UtilLog.e("tag", JsonUtils.toJSonStr(map));
		final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
		Util.showDialog(dialog, context);
		RequestQueue mQueue = Volley.newRequestQueue(context);
		
		MultipartRequest req = new MultipartRequest(url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isNewAddBiaozhu = true;
				dialog.dismiss();
				
				ToastUtils.imgmsg(context, "提交失败", false);
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				UtilLog.e("tag", "返回的结果" + response);
				isNewAddBiaozhu = true;
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response
							.toString());
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if ("200".equals(errcode)) {
						linshi_loc_x = 0;
						linshi_loc_y = 0;
						// 签名批注只在第一个签名上传完成后提示并刷新
						if (pdfBiaoZhuType == 1004) {
							// For type 1004, filePath must be non-null and signList non-empty.
							// Only the upload whose file is the first signature's picPath shows
							// the toast and reloads marks.
							if (filePath.equals(signList.get(0).picPath)) {
								ToastUtils.imgmsg(context, "成功", true);
								getMarks();
							}
						} else {
							ToastUtils.imgmsg(context, "成功", true);
							getMarks();
						}
						
						// The bottom popup is closed only after a 200 response, so on failure it
						// stays open.
						if (pw_show_bottom != null) {
							if (pw_show_bottom.isShowing()) {
								pw_show_bottom.dismiss();
							}
						}
						
						
					} else {
						ToastUtils.shortgmsg(context, "提交失败");
					}
				} catch (Exception e) {
					
				}
			}
		}, "addFiles", addFiles, map) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
			
		};
		// 不设置的话默认策略是 DefaultRetryPolicy(2500, 1, 1.0f)
		req.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(req);
		
	}

	/**
	 * 移动批注点
	 */
	private void singleMarkPut(final String mime_mark_id, final float loc_x,
							 final float loc_y, final String comment, final int color,
							 final MoveLayout moveLayout) {
		moveLayout.loading();
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// This uses the token field, while singleMarkAdd reads the token from SpUtils at call
		// time.
		params.addHeader("Authorization", token);
		params.addBodyParameter("file_id", file_id);

		params.addBodyParameter("mime_mark_id", mime_mark_id);
		params.addBodyParameter("page", (mDocView.getDisplayedViewIndex() + 1) + "");
		params.addBodyParameter("loc_x", loc_x + "");
		params.addBodyParameter("loc_y", loc_y + "");
		// The mark type comes from the layout, not from a parameter.
		params.addBodyParameter("mark_type", moveLayout.type + "");
		params.addBodyParameter("color", color+"");
		params.addBodyParameter("comment", comment);

		UtilLog.e("tag", "WorkCommunicatePDFActivity--" + file_id
				+ "--" + mime_mark_id + "--" + loc_x + "--"
				+ loc_y + "--"
				+ moveLayout.type + "--"
				+ color + "--"
				+ comment);
		utils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.singleMarkPut, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag",
								"onSuccess--" + responseInfo.result.toString());

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if ("200".equals(errcode)) {
								moveLayout.loadsuccess();
								// The local list is patched in place instead of being reloaded.
								// Every entry with this id is updated, and marks must be non-null
								// here.
								for (int i = 0; i < marks.size(); i++) {
									if (mime_mark_id
											.equals(marks.get(i).mime_mark_id)) {

										UtilLog.e("tag", "comment--" + marks.get(i).comment+"--"+comment);
										marks.get(i).comment =comment;
										marks.get(i).loc_x = loc_x;
										marks.get(i).loc_y = loc_y;
										UtilLog.e("tag", "comment--" + marks.get(i).comment+"--"+comment);
										
										
									}
								}
							} else {
								moveLayout.loadfaild();
							}

						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						moveLayout.loadfaild();
						ToastUtils.imgmsg(context, "提交失败", false);
					}
				});
	}
	
	/**
	 * Unlike Context.deleteFile, this takes a full path. It returns true when a regular file
	 * existed at sPath, not the result of delete().
	 */
	@Override
	public boolean deleteFile(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		// 路径为文件且存在则进行删除
		if (file.isFile() && file.exists()) {
			file.delete();
			flag = true;
		}
		return flag;
	}
	/**
	 * The parameters hide the fields of the same names, so the query uses the values passed in.
	 */
	private void singleMarkDel(final String file_type, final String file_id,
			final String mime_mark_id) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("file_id", file_id);
		params.addQueryStringParameter("mime_mark_id", mime_mark_id);
		params.addQueryStringParameter("file_type", file_type);
		utils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.singleMarkDel, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", "WorkCommunicatePDFActivity--"
								+ responseInfo.result.toString());

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if ("200".equals(errcode)) {
								ToastUtils.imgmsg(context, "删除成功", true);
								getMarks();
							} else {
								ToastUtils.imgmsg(context, msg, false);
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.imgmsg(context, "删除失败", false);

					}
				});

	}
	/**
	 * Exactly one view ends selected and red; all others in the list are reset to black.
	 */
	private void selectedViews(TextView selectedView,
							   List<TextView> selectedViews) {
		for (int i = 0; i < selectedViews.size(); i++) {
			selectedViews.get(i).setSelected(false);
			selectedViews.get(i).setTextColor(
					getResources().getColor(R.color.font_black));
		}
		selectedView.setSelected(true);
		selectedView.setTextColor(getResources().getColor(R.color.font_red));

	}
	/**
	 * 移除指定id的签名
	 */
	public void removeQianMing(int id) {
		// Walking backwards keeps indices valid while removing. Every view with a matching id is
		// removed, not just the first.
		for (int i = signList.size() - 1; i >= 0; i--) {
			if (id == signList.get(i).id) {
				rl_sign.removeView(signList.get(i));
				signList.remove(i);
			}
		}
	}
	
	/**
	 * This is true only for unit_type 4 with user_type_id "1" or "2". unit_type must parse as an
	 * int; a missing value makes parseInt throw NumberFormatException.
	 */
	private boolean getCanAdd() {
		
		SpUtils spf = SpUtils.getInstance(this);
		String user_type_id = spf.getString("user_type_id", "");
		String unit_type = spf.getString("unit_type", "");
		if (Integer.parseInt(unit_type) == 4
				&& ("1".equals(user_type_id) || "2"
						.equals(user_type_id))) {

			return true;
		}
		return false;
	}
	
	/**
	 * 获取批注关联的监理通知
	 * 
	 * @param mime_mark_id
	 */
	public void getMarkSupervisorNotices(String mime_mark_id) {
		String url=ConstantUtils.getMarkSupervisorNotices+"/"+mime_mark_id;
		UtilLog.e("tag", url);
		HttpUtils  utils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addHeader("Authorization", token);
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					String errcode=jsonObject.getString("errcode");
					String msg=jsonObject
							.getString("msg");
					if (errcode.equals("200")) {
						// The msg field holds the JSON that is mapped onto
						// GetMarkSupervisorNotices.
						GetMarkSupervisorNotices supervisorNotices=JsonUtils.ToGson(msg,GetMarkSupervisorNotices.class);
						// Every non-200 or empty result installs an empty adapter, so notices from
						// a previously opened mark are cleared.
						if (supervisorNotices.notices!=null&&supervisorNotices.notices.size()>0) {
							List<GetMarkSupervisorNotices.NoticeInfo> notices=supervisorNotices.notices;
							NoticeAdapter myAdapter=new NoticeAdapter(notices);
							mlv_overlay.setAdapter(myAdapter);
						}else {
							List<GetMarkSupervisorNotices.NoticeInfo> notices=new ArrayList<GetMarkSupervisorNotices.NoticeInfo>();
							NoticeAdapter myAdapter=new NoticeAdapter(notices);
							mlv_overlay.setAdapter(myAdapter);
						}
					}else {
						List<GetMarkSupervisorNotices.NoticeInfo> notices=new ArrayList<GetMarkSupervisorNotices.NoticeInfo>();
						NoticeAdapter myAdapter=new NoticeAdapter(notices);
						mlv_overlay.setAdapter(myAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag", msg.toString());
			}
		});
	}
	/**
	 *保存Bitmap到SD
	 * 
	 * @param imagename
	 * @param bitmap
	 * @return 保存后的文件路径
	 */
	private String savebitmap(String imagename, Bitmap bitmap) {
		// For example, imagename "sign1" gives FILE_PARENT_PATH/sign1.png. An existing file of
		// that name is overwritten.
		String filepath = UtilVar.FILE_PARENT_PATH+"/" + imagename + ".png";
		File f = new File(filepath);
		File parent = new File(f.getParentFile().getAbsolutePath());
		if (!parent.exists()) {//为了保存bitmap在sd上
			parent.mkdirs();
		}
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even when writing failed, so the caller may get a missing or
		// partial file.
		return f.getPath();
	}

}
