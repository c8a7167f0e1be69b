/*
 * Submits a notice's recheck or its rejection as a multipart upload and reports the outcome
 * through an OnRequestListener while a progress dialog is shown. Both methods turn picture paths
 * and an optional signature path into File lists and build form fields. They then send a
 * MultipartRequest on a new Volley queue, with the saved token as the Authorization header. The
 * reply is parsed as JSON: errcode "200" gives a toast and onSuccess, other codes give a toast of
 * msg and onError, and a Volley error gives a network toast and onTimeOut. Each callback dismisses
 * the dialog and stops its queue, so a queue serves only one request.
 */
package com.mellania.ejianli.model;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InformOutputModel {
	
	/**
	 * 
	* @Title: requestFucha 
	* @Description: 复查请求
	* @param @param context activity的上下文
	* @param @param notice_id 通知单id
	* @param @param picPathList 图片的路径集合
	* @param @param signPicPath 签名图片的路径
	* @param @param content 输入的备注内容
	* @param @param informDelMimeIds 通知单删除图片的ids内容
	* @param @param listener 请求监听接口
	* @return void 返回类型
	 */
	public void requestFucha(final Context context, String notice_id, final List<String>picPathList, final String signPicPath, final String content, final String informDelMimeIds, final OnRequestListener<String> listener) {
		
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		final String token = SpUtils.getInstance(context).get("token", null);
		// fileValueList and allFileList are parallel: the part name at index i pairs with the file
		// list at index i. For example, two pictures plus a signature give [imgs, sign] and [[p1,
		// p2], [sig]].
		List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("imgs");
		List<List<File>> allFileList = new ArrayList<List<File>>();
		List<File> uploadFileList = new ArrayList<>();
		if (Util.isListNotNull(picPathList)) {
			for (String  if_pic: picPathList) {
				uploadFileList.add(new File(if_pic));
			}
		}
		// The imgs list is added even when empty, so imgs always stays at index 0 and sign, when
		// present, at index 1.
		allFileList.add(uploadFileList);
		

		List<File> signFile = new ArrayList<>();
		if (!StringUtil.isNullOrEmpty(signPicPath)) {
			fileValueList.add("sign");
			signFile.add(new File(signPicPath));
			allFileList.add(signFile);
		}
		Map<String, Object> params = new HashMap<>();
		params.put("notice_id", notice_id);
		params.put("recheck_content", content);
		// is_reject 0 marks a plain recheck, where requestReject sends 1.
		params.put("is_reject", "0");
		// Left out entirely when empty rather than sent blank.
		if (!StringUtil.isNullOrEmpty(informDelMimeIds)) {
			params.put("delMimeIds", informDelMimeIds);
		}
		// A fresh queue is made on each call; it is stopped in both callbacks once the single
		// request finishes.
		final RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest mr = new MultipartRequest(ConstantUtils.recheckNoticeV2, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				// The queue is stopped before the listener is notified, so it ends even if the
				// listener throws.
				mQueue.stop();
				ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
				if (listener!=null) {
					listener.onTimeOut(error.getMessage());
				}
			}
		}, new Response.Listener() {
			

			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				UtilLog.e("tag","返回的结果"+response);
				try {
					JSONObject json = new JSONObject(response.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as text; a numeric 200 in the JSON also matches because
					// getString converts it to a string.
					if ("200".equals(errcode)) {
						ToastUtils.shortgmsg(context, "复查成功");
						if (listener!=null) {
							listener.onSuccess(msg);
						}
						
					} else {
						ToastUtils.shortgmsg(context, msg);
						if (listener!=null) {
							listener.onError(msg);
						}
						
					}
				} catch (Exception e) {
					
					e.printStackTrace();
					ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
					if (listener!=null) {
						listener.onError(e.getMessage());
					}
				} finally {
					// The finally block stops the queue whether the reply parsed or threw.
					mQueue.stop();
				}
			}
		}, fileValueList, allFileList, params){
			// Volley asks for headers when sending; the token read at call time is attached here.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Authorization", token);
				return map;
			}
		};
		mQueue.add(mr);
	}
	
	
	/**
	 * 
	* @Title: requestReject 
	* @Description: 退回请求
	* @param @param context activity上下文
	* @param @param url 退回的链接地址
	* @param @param type 退回的类型(1表示退回并复查，其他表示退回不复查)
	* @param @param noticeid 通知单id
	* @param @param picPathList 退回输入的图片路径集合
	* @param @param signPicPath 签名的输入路径
	* @param @param content 输入的备注内容
	* @param @param signIds 删除图片的ids
	* @param @param listener 请求的监听接口
	* @return void 返回类型
	 */
	public void requestReject(final Context context, String url, int type, String noticeid, final List<String>picPathList, final String signPicPath, final String content, String signIds, final OnRequestListener<String>listener) {
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		final String token = SpUtils.getInstance(context).get("token", null);
		List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("imgs");
		List<List<File>> allFileList = new ArrayList<List<File>>();
		List<File> uploadFileList = new ArrayList<>();
		if (Util.isListNotNull(picPathList)) {
			for (String  if_pic: picPathList) {
				uploadFileList.add(new File(if_pic));
			}
		}
		allFileList.add(uploadFileList);
		

		List<File> signFile = new ArrayList<>();
		if (!StringUtil.isNullOrEmpty(signPicPath)) {
			fileValueList.add("sign");
			signFile.add(new File(signPicPath));
			allFileList.add(signFile);
		}
		Map<String, Object> params = new HashMap<>();
		params.put("notice_id", noticeid);
		// Type 1 (reject and recheck) puts the text under recheck_content, and any other type puts
		// it under output_content; for example, type 2 sends output_content.
		if (type==1) {
			params.put("recheck_content", ""+content);
		} else {
			params.put("output_content", content);
		}
		// Always 1 here, marking the submission as a rejection whatever the type.
		params.put("is_reject", "1");
		if (!StringUtil.isNullOrEmpty(signIds)) {
			params.put("delMimeIds", signIds);
		}
		final RequestQueue mQueue = Volley.newRequestQueue(context);
		// The endpoint comes from the caller, unlike requestFucha, which uses a fixed one.
		MultipartRequest mr = new MultipartRequest(url, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				mQueue.stop();
				ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
				if (listener!=null) {
					listener.onTimeOut(error.getMessage());
				}
			}
		}, new Response.Listener() {
			

			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				UtilLog.e("tag","返回的结果"+response);
				try {
					JSONObject json = new JSONObject(response.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(errcode)) {
						ToastUtils.shortgmsg(context, "驳回成功");
						if (listener!=null) {
							listener.onSuccess(msg);
						}
						
					} else {
						ToastUtils.shortgmsg(context, msg);
						if (listener!=null) {
							listener.onError(msg);
						}
						
					}
				} catch (Exception e) {
					
					// Unlike requestFucha, a parse failure here shows no toast; only the listener
					// learns of it.
					e.printStackTrace();
					if (listener!=null) {
						listener.onError(e.getMessage());
					}
				} finally {
					mQueue.stop();
				}
			}
		}, fileValueList, allFileList, params){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Authorization", token);
				return map;
			}
		};
		mQueue.add(mr);
	}
}
