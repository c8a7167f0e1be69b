/*
 * Fetches a notice's history record over HTTP GET and reports the outcome through an
 * OnRequestListener. getRecord reads the saved token and sends it as the Authorization header,
 * with notice_id as a query parameter. It then parses the JSON reply. Errcode 200 leads to
 * onSuccess with the msg text converted to InformHistoryResult, any other code leads to onError,
 * and a transport failure leads to onTimeOut.
 */
package com.mellania.ejianli.model;

import android.content.Context;

import com.mellania.ejianli.bean.InformHistoryResult;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
* @ClassName: InformModel 
* @Description: 通知单相关的model封装类
*
 */
public class InformModel {
	
	/**
	 * 
	* @Title: getRecord 
	* @Description: 获取历史记录的方法
	* @param @param context activity的上下文
	* @param @param notice_id 通知单id
	* @param @param listener 请求监听器
	* @return void 返回类型
	 */
	public static void getRecord(final Context context,String notice_id,final OnRequestListener<InformHistoryResult> listener) {
		final String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams rp = new RequestParams();
		rp.addHeader("Authorization", token);
		rp.addQueryStringParameter("notice_id", notice_id);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getNoticeRecords, rp, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException exception, String msg) {
				
				// Every listener call is null-guarded, so callers may pass a null listener.
				if (listener!=null) {
					listener.onTimeOut(msg);
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				try {
					// The reply must be JSON with errcode and msg fields; a missing field throws
					// JSONException, which is handled below.
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", msg);
					if (Integer.parseInt(errcode) == 200) {
						// On success, msg carries the record payload as JSON text rather than a
						// message, so it is parsed again into the result bean.
						InformHistoryResult ifr = JsonUtils.ToGson(msg, InformHistoryResult.class);
						if (listener!=null) {
							listener.onSuccess(ifr);
						}
					} else {
						if (listener!=null) {
							listener.onError(msg);
						}
						
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
					if (listener!=null) {
						listener.onError(e.getMessage());
					}
				}
				
			}
		});
	}
}
