/*
 * Fetches one page of DigDataListsEntity rows for the current project group and passes them to
 * getEntity. The rows are filtered by report status, the stored template id and, optionally, a
 * project. The progress dialog is closed in both callbacks. On failure only a toast is shown and
 * the subclass is not told.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigDataListsEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class GetDigDataListNet {

    private Context context;

    public GetDigDataListNet(Context context) {
        this.context = context;
    }

    /**
     * project_id must not be null because equals is called on it. report_status and pageIndex are
     * sent as decimal text.
     */
    public void net(int report_status, int pageIndex, String project_id) {
        final Dialog dialog = Util.createProgressDialog(context, "请求数据中");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<DigDataListsEntity>() {

            @Override
            public void onMySucess(DigDataListsEntity digDataListsEntity) {
                dialog.dismiss();
                getEntity(digDataListsEntity);
            }

            @Override
            public void onMyFail(HttpException e, String reason) {
                dialog.dismiss();
                ToastUtils.centermsg(context, "网络请求异常：" + reason);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id",
                null);
        // Unlike in CanReportBjMimesNet, this defaults to null. The "" + concatenation below turns
        // a missing value into the text null instead of skipping the parameter, and the same
        // applies to project_group_id.
        String bj_template_id = SpUtils.getInstance(context).get(
                "archive_bj_template_id", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        params.addQueryStringParameter("report_status", "" + report_status);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        // Fixed page size of 15, matching CanReportBjMimesNet.
        params.addQueryStringParameter("pageSize", "" + 15);
        params.addQueryStringParameter("bj_template_id", "" + bj_template_id);
        // Only -1 means no project filter here. The value -2, which CanReportBjMimesNet also
        // skips, is sent as project_id=-2.
        if (!project_id.equals("-1")) {
            params.addQueryStringParameter("project_id", "" + project_id);
        }
        netHttpIP.request(params, ConstantUtils.getDigDataLists, HttpRequest.HttpMethod.GET);
    }

    public abstract void getEntity(DigDataListsEntity digDataListsEntity);

}
