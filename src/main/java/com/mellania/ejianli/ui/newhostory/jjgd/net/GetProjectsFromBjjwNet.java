/*
 * Fetches the ProjectsFromBjjwEntity list for the current project group with an authorized GET.
 * Success hands the entity to getEntity. Failure shows a toast and then calls fail. The progress
 * dialog is dismissed first in both cases, so subclasses can update the screen in either hook
 * without the dialog on top.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.ProjectsFromBjjwEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class GetProjectsFromBjjwNet {

    private Context context;

    public GetProjectsFromBjjwNet(Context context) {
        this.context = context;
    }

    public void net() {
        final Dialog dialog = Util.createProgressDialog(context, "请求数据中");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<ProjectsFromBjjwEntity>() {

            @Override
            public void onMySucess(ProjectsFromBjjwEntity bjEntuty) {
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
        // Both values are read fresh on every net call, so a change to the stored token or project
        // group applies to the next request.
        String project_group_id = SpUtils.getInstance(context).get("project_group_id",
                null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        netHttpIP.request(params, ConstantUtils.getProjectsFromBjjw, HttpRequest.HttpMethod.GET);
    }
    /**
     * Called only after a failed request, once the toast has been shown.
     */
    public abstract void fail();

    public abstract void getEntity(ProjectsFromBjjwEntity bjEntuty);

}
