/*
 * Sends an authorized PUT to ConstantUtils.linkBjjwProject that links a project in the current
 * project group, with the caller's dtmc and dtbm values as body parameters. The response entity is
 * not read. Success only calls success, while failure shows a toast and calls fail. The progress
 * dialog is dismissed first in both cases.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.LinkBjjwProjectEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class LinkBjjwProjectNet {

    private Context context;

    public LinkBjjwProjectNet(Context context) {
        this.context = context;
    }

    /**
     * project_id is sent as given. dtmc and dtbm go through "" +, so a null turns into the text
     * null.
     */
    public void net(String project_id,String dtmc,String dtbm) {
        final Dialog dialog = Util.createProgressDialog(context, "正在关联单体中...");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<LinkBjjwProjectEntity>() {

            @Override
            public void onMySucess(LinkBjjwProjectEntity bjEntuty) {
                dialog.dismiss();
                success();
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
        // Values go in the request body, not the query string as in the GET classes.
        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("project_id", project_id);
        params.addBodyParameter("dtmc", "" + dtmc);
        params.addBodyParameter("dtbm", "" + dtbm);
        netHttpIP.request(params, ConstantUtils.linkBjjwProject, HttpRequest.HttpMethod.PUT);
    }
    public abstract void fail();

    public abstract void success();

}
