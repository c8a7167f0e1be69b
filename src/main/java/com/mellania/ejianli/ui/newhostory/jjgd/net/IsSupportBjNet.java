/*
 * Queries ConstantUtils.isSupportBj for the current project group. It stores the reply's
 * can_report value in SpUtils and passes the reply's support value to getIsSupportBj. A progress
 * dialog covers the request. On failure only a toast appears, and neither the stored flag nor the
 * subclass is updated.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.IsSupportBjEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class IsSupportBjNet {

    private Context context;

    public IsSupportBjNet(Context context) {
        this.context = context;
    }

    public void net() {
        final Dialog dialog = Util.createProgressDialog(context, "请求数据中");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<IsSupportBjEntity>() {

            @Override
            public void onMySucess(IsSupportBjEntity bjEntuty) {
                dialog.dismiss();
                // Saved before getIsSupportBj runs, so code in that hook that reads can_report
                // from SpUtils sees the new value. getMsg must return non-null or this line
                // throws.
                SpUtils.getInstance(context).save("can_report", bjEntuty.getMsg().getCanRepor());
                getIsSupportBj(bjEntuty.getMsg().getSupport());
            }

            @Override
            public void onMyFail(HttpException e, String reason) {
                dialog.dismiss();
                // A failed request leaves any earlier can_report value in SpUtils unchanged.
                ToastUtils.centermsg(context, "网络请求异常：" + reason);
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id",
                null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        netHttpIP.request(params, ConstantUtils.isSupportBj, HttpRequest.HttpMethod.GET);
    }

    /**
     * Called only on success, after can_report has been saved.
     */
    public abstract void getIsSupportBj(int isSupportBj);

}
