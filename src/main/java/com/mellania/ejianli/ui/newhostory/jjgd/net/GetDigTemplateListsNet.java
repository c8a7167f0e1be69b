/*
 * Loads the DigTemplateListsEntity with an authorized GET and passes it to getEntity, optionally
 * limited to the children of one parent. A progress dialog covers the call and both callbacks
 * dismiss it. Failures only show a toast.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class GetDigTemplateListsNet {

    /**
     * Context used to build the dialog, show the toast and read the stored token.
     */
    private Context context;

    public GetDigTemplateListsNet(Context context) {
        this.context = context;
    }

    /**
     * Pass -1 to request without a parent filter. Any other value, such as 12, is sent as
     * parent_id=12.
     */
    public void net(int parent_id) {
        final Dialog dialog = Util.createProgressDialog(context, "请求数据中");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<DigTemplateListsEntity>() {

            @Override
            public void onMySucess(DigTemplateListsEntity digTemplateListsEntity) {
                dialog.dismiss();
                getEntity(digTemplateListsEntity);
            }

            @Override
            public void onMyFail(HttpException e, String reason) {
                dialog.dismiss();
                // This class has no failure hook, so a subclass waiting on getEntity is not
                // notified of errors.
                ToastUtils.centermsg(context, "网络请求异常：" + reason);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String projectGroupId = SpUtils.getInstance(context).get("project_group_id", null);
        params.addHeader("Authorization", token);
        if(parent_id != -1){
            params.addQueryStringParameter("parent_id", "" + parent_id);
        }
        netHttpIP.request(params, ConstantUtils.getDigTemplateLists, HttpRequest.HttpMethod.GET);
    }

    public abstract void getEntity(DigTemplateListsEntity digTemplateListsEntity);

}
