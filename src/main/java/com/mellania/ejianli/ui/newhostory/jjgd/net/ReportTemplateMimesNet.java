/*
 * Submits a set of Bj mime ids for the current project group with an authorized PUT to
 * ConstantUtils.reportTemplateMimes and passes the response to getEntity. Parameters go in the
 * body. The progress dialog is closed on both paths, and a failure shows only a toast with no hook
 * for the subclass.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.ReportTemplateMimesEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class ReportTemplateMimesNet {

    private Context context;

    public ReportTemplateMimesNet(Context context) {
        this.context = context;
    }

    /**
     * bj_mime_ids is sent unchanged as one body value, so the caller must already join multiple
     * ids into a single string. A null becomes the text null.
     */
    public void net(String bj_mime_ids) {
        final Dialog dialog = Util.createProgressDialog(context, "请求数据中");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<ReportTemplateMimesEntity>() {

            @Override
            public void onMySucess(ReportTemplateMimesEntity entity) {
                dialog.dismiss();
                getEntity(entity);
            }

            @Override
            public void onMyFail(HttpException e, String reason) {
                dialog.dismiss();
                // getEntity runs only on success.
                ToastUtils.centermsg(context, "网络请求异常：" + reason);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context)
                .get("project_group_id", null);
        params.addHeader("Authorization", token);
        // The "" + prefix turns a missing stored group id into the text null instead of null.
        params.addBodyParameter("project_group_id", "" + project_group_id);
        params.addBodyParameter("bj_mime_ids", "" + bj_mime_ids);

        netHttpIP.request(params, ConstantUtils.reportTemplateMimes, HttpRequest.HttpMethod.PUT);
    }

    public abstract void getEntity(ReportTemplateMimesEntity entity);

}
