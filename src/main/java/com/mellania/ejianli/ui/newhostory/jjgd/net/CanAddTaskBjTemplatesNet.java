/*
 * Fetches the CanAddTaskBjTemplatesEntity for the current project group with one authorized GET
 * and hands it to the subclass through getEntity. The caller subclasses this class, builds it with
 * a Context and calls net. A progress dialog covers the request, and each callback branch closes
 * it.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.CanAddTaskBjTemplatesEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class CanAddTaskBjTemplatesNet {

    /**
     * Used to build the dialog, show the toast and read SpUtils, and held for the life of this
     * object.
     */
    private Context context;

    public CanAddTaskBjTemplatesNet(Context context) {
        this.context = context;
    }

    public void net() {
        // Shown before the request starts. Each callback branch dismisses it first, so it does not
        // stay up after success or failure.
        final Dialog dialog = Util.createProgressDialog(context, "请求数据中");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<CanAddTaskBjTemplatesEntity>() {

            @Override
            public void onMySucess(CanAddTaskBjTemplatesEntity canAddTaskBjTemplatesEntity) {
                dialog.dismiss();
                getEntity(canAddTaskBjTemplatesEntity);
            }

            @Override
            public void onMyFail(HttpException e, String reason) {
                dialog.dismiss();
                // On failure only a toast appears. getEntity is not called and this class has no
                // fail hook, so the subclass receives nothing.
                ToastUtils.centermsg(context, "网络请求异常：" + reason);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id",
                null);
        params.addHeader("Authorization", token);
        // The stored project_group_id value is sent under the project_task_id key.
        params.addQueryStringParameter("project_task_id", project_group_id);
        netHttpIP.request(params, ConstantUtils.getCanAddTaskBjTemplates, HttpRequest.HttpMethod.GET);
    }

    public abstract void getEntity(CanAddTaskBjTemplatesEntity canAddTaskBjTemplatesEntity);

}
