/*
 * Sends an authenticated GET to ConstantUtils.getSafetyManagementCount and passes the parsed count
 * to a listener. The token saved under "token" goes into the Authorization header and
 * project_group_id into the query string. The reply is read as an errcode plus a msg object
 * holding total_count. The listener hears only about a successful parse; failures are only logged.
 */
package com.mellania.ejianli.model;

import android.content.Context;

import com.mellania.ejianli.utils.ConstantUtils;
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

public class ProjectDetailsModel {
    /**
     * 获取安全管理数量
     *
     * @param context
     * @param project_group_id
     */
    public static void getAnqunguanliNumber(Context context, String project_group_id, final OnRequestSuccessListener<Integer> listener) {
        // get with default null, so token is null when no "token" entry has been stored.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getSafetyManagementCount;
        HttpUtils utils = new HttpUtils();
        // A cache expiry of 0 stops xUtils from answering a repeated GET from its response cache,
        // so each call fetches a fresh count.
        utils.configCurrentHttpCacheExpiry(0L);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addHeader("Authorization", token);
        // send is asynchronous: this method returns before either callback runs, so results arrive
        // only through listener.
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged, and the listener is not called, so the caller
                // gets no callback at all.
                UtilLog.e("tag", s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObjectAll = new JSONObject(responseInfo.result);
                    String errcode = jsonObjectAll.getString("errcode");
                    String msg = jsonObjectAll.getString("msg");
                    UtilLog.e("tag", responseInfo.result);

                    // Only errcode 200 reaches the listener. e.g. an errcode of "401" falls
                    // through without any callback.
                    if (Integer.parseInt(errcode) == 200) {
                        // msg is read as a string and parsed again into an object so that
                        // total_count can be read from it.
                        JSONObject jsonObjectMsg = new JSONObject(msg);
                        int total_count = jsonObjectMsg.getInt("total_count");


                        // A null listener is allowed; the count is then parsed and dropped.
                        if (listener != null) {
                            listener.onSuccess(total_count);
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing errcode, msg or total_count ends here, again
                    // with no listener callback.
                    e.printStackTrace();
                }
            }
        });
    }
}
