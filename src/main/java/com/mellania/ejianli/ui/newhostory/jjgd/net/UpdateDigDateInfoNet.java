/*
 * Posts a number value for one record, optionally tied to a project, and reports the outcome
 * through the abstract success and fail hooks. A progress dialog covers the request and is
 * dismissed in both callbacks before the hook runs; on failure a toast with the error message is
 * shown first. The response is parsed as a LinkBjjwProjectEntity, but its content is not passed
 * on.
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

/**
 * 编号
 */
public abstract class UpdateDigDateInfoNet {
    private Context context;

    public UpdateDigDateInfoNet(Context context) {
        this.context = context;
    }

    /**
     * bj_mime_id is always sent, while id_value and project_id are sent only when non-empty, and
     * both must be non-null. The add-number dialog passes "" for project_id, so that parameter is
     * left out there.
     */
    public void net(String bj_mime_id, String id_value, String project_id) {
        final Dialog dialog = Util.createProgressDialog(context, "正在更新编号数据中...");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<LinkBjjwProjectEntity>() {

            @Override
            public void onMySucess(LinkBjjwProjectEntity bjEntuty) {
                dialog.dismiss();
                success();
            }

            @Override
            public void onMyFail(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.centermsg(context, "网络请求异常：" + arg1);
                fail();
            }
        });

        // 请求参数
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        params.addBodyParameter("bj_mime_id", bj_mime_id);

        if (!id_value.isEmpty()) {
            params.addBodyParameter("id_value", id_value);
        }

        if (!project_id.isEmpty()) {
            params.addBodyParameter("project_id", project_id + "");
        }

        netHttpIP.request(params, ConstantUtils.updateDigDateInfo, HttpRequest.HttpMethod.POST);
    }


    public abstract void success();

    public abstract void fail();


}
