/*
 * Fetches ProjectsEntity for the current project group and a caller-given condition id with an
 * authorized GET to ConstantUtils.getBJProjects. Results go to getEntity, and failures go to fail
 * after a toast. The progress dialog is closed before either hook runs.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.ProjectsEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class GetProjectsNet {

    private Context context;

    public GetProjectsNet(Context context) {
        this.context = context;
    }

    /**
     * condition_id is sent as given, without the sentinel checks that CanReportBjMimesNet applies
     * to its ids.
     */
    public void net(String condition_id) {
        final Dialog dialog = Util.createProgressDialog(context, "请求数据中");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<ProjectsEntity>() {

            @Override
            public void onMySucess(ProjectsEntity bjEntuty) {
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
        params.addHeader("Authorization", token);
        // project_group_id comes from SpUtils and is added without the "" + conversion some
        // sibling classes use, so a missing value is passed to RequestParams as null.
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("condition_id", condition_id);
        netHttpIP.request(params, ConstantUtils.getBJProjects, HttpRequest.HttpMethod.GET);
    }
    public abstract void fail();

    /**
     * Receives the parsed response only when the request succeeds.
     */
    public abstract void getEntity(ProjectsEntity bjEntuty);

}
