/*
 * Queries a paged list of reported records for the current project group, with optional time, user
 * and project filters, and hands the parsed result to a subclass. A progress dialog is shown
 * before the request and dismissed in both callbacks. The auth token and project group id are read
 * from shared preferences on every call. Subclasses implement getEntity, which runs only on
 * success; a failure ends in a toast and never reaches it.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchDigDataListsEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 上报列表接口
 */
public abstract class SearchDigDataListsNet {

    /**
     * Used to build the progress dialog, read preferences and show toasts.
     */
    private Context context;

    public SearchDigDataListsNet(Context context) {
        this.context = context;
    }

    /**
     * The four times use -1 to mean no bound, insert_user_name uses "" and project_id uses "-1" to
     * leave that filter out; both strings must be non-null because they are dereferenced. For
     * example, net(-1, -1, 1000, 2000, "", 1, "-1") sends only project_group_id, pageIndex,
     * insert_start_time=1000 and insert_end_time=2000.
     */
    public void net(long report_start_time, long report_end_time, long insert_start_time, long insert_end_time,
                    String insert_user_name, int pageIndex, String project_id) {
        final Dialog dialog = Util.createProgressDialog(context, "请求数据中");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<SearchDigDataListsEntity>() {

            @Override
            public void onMySucess(SearchDigDataListsEntity bjEntuty) {
                dialog.dismiss();
                getEntity(bjEntuty);
            }

            @Override
            public void onMyFail(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.centermsg(context, "网络请求异常：" + arg1);
            }
        });

        // 请求参数
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        // Each bound is sent only when set, so -1 works as the unset marker and can never be sent
        // as a real time.
        if (report_start_time != -1) {
            params.addQueryStringParameter("report_start_time", report_start_time + "");
        }
        if (report_end_time != -1) {
            params.addQueryStringParameter("report_end_time", report_end_time + "");
        }
        if (insert_start_time != -1) {
            params.addQueryStringParameter("insert_start_time", insert_start_time + "");
        }
        if (insert_end_time != -1) {
            params.addQueryStringParameter("insert_end_time", insert_end_time + "");
        }
        if (!insert_user_name.isEmpty()) {
            params.addQueryStringParameter("insert_user_name", insert_user_name);
        }
        if (!project_id.equals("-1")) {
            params.addQueryStringParameter("project_id", project_id + "");
        }


        netHttpIP.request(params, ConstantUtils.searchDigDataLists,
                HttpRequest.HttpMethod.GET);
    }

    public abstract void getEntity(SearchDigDataListsEntity data);

}
