/*
 * Requests one page of CanReportBjMimesEntity data for the current project group and passes the
 * result to getEntity. Filters come from SpUtils and from the caller. Subclasses implement
 * getEntity for success and fail, which runs after the error toast. The progress dialog is
 * dismissed on both paths.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.CanReportBjMimesEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class CanReportBjMimesNet {

    private Context context;

    public CanReportBjMimesNet(Context context) {
        this.context = context;
    }

    /**
     * project_id must not be null, since equals is called on it. pageIndex is sent as given.
     */
    public void net(int pageIndex, String project_id) {
        final Dialog dialog = Util.createProgressDialog(context, "请求数据中");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<CanReportBjMimesEntity>() {

            @Override
            public void onMySucess(CanReportBjMimesEntity bjEntuty) {
                dialog.dismiss();
                getEntity(bjEntuty);
            }

            @Override
            public void onMyFail(HttpException e, String reason) {
                dialog.dismiss();
                ToastUtils.centermsg(context, "网络请求异常：" + reason);
                fail();
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id",
                null);
        // Defaults to an empty string rather than null, so the equals check below cannot throw
        // when nothing is stored. An empty value is still sent.
        String bj_template_id = SpUtils.getInstance(context).get(
                "archive_bj_template_id", "");
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        // The page size is fixed at 15, so pageIndex 2 goes out as pageIndex=2 with pageSize=15.
        params.addQueryStringParameter("pageSize", "" + 15);

        // The value -2 leaves the template filter off. Any other stored value, such as 8, adds
        // bj_template_id=8.
        if (!bj_template_id.equals("-2")){
            params.addQueryStringParameter("bj_template_id", "" + bj_template_id);
        }
        // Both -1 and -2 mean no project filter. project_id is sent only for other values, for
        // example 37.
        if (!project_id.equals("-1") && !project_id.equals("-2")){
            params.addQueryStringParameter("project_id", project_id);
        }
        netHttpIP.request(params, ConstantUtils.getCanReportBjMimes, HttpRequest.HttpMethod.GET);
    }
    public abstract void fail();

    public abstract void getEntity(CanReportBjMimesEntity bjEntuty);

}
