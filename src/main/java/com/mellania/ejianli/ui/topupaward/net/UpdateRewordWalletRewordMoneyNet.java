/*
 * Sends a PUT request that saves two amounts for the current project group: reword_money and
 * reword_max_money. A progress dialog stays up until a callback fires. The request sends the
 * stored token as the Authorization header and the stored project_group_id in the body. A subclass
 * supplies getSuccess and getFail to react to the result.
 */
package com.mellania.ejianli.ui.topupaward.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.topupaward.entity.OkEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 设置红包基数金额 和 单个红包最大金额
 */
public abstract class UpdateRewordWalletRewordMoneyNet {
    private Context context;

    public UpdateRewordWalletRewordMoneyNet(Context context) {
        this.context = context;
    }

    /**
     * Both amounts arrive as strings and are forwarded without checks. The dialog opened here is
     * dismissed in whichever callback runs.
     */
    public void net(final String reword_money, final String reword_max_money) {
        final Dialog dialog = Util.createProgressDialog(context, "正在更新");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<OkEntity>() {

            @Override
            public void onMySucess(OkEntity response) {
                dialog.dismiss();
                UpdateRewordWalletRewordMoneyNet.this.getSuccess();
            }

            @Override
            public void onMyFail(HttpException e, String strMsg) {
                ToastUtils.centermsg(context, "网络异常：" + strMsg);
                dialog.dismiss();
                UpdateRewordWalletRewordMoneyNet.this.getFail();
            }

        });
        RequestParams params = new RequestParams();
        // Both values are read from SpUtils with a null default, so a missing token or group id is
        // passed on as null.
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        params.addHeader("Authorization", token);
        params.addBodyParameter("project_group_id", project_group_id);
        // Concatenating with an empty string turns a null amount into the text "null" rather than
        // leaving the parameter null.
        params.addBodyParameter("reword_money", "" +reword_money);
        params.addBodyParameter("reword_max_money", "" +reword_max_money);
        netHttpIP.request(params, ConstantUtils.updateRewordWalletRewordMoney, HttpRequest.HttpMethod.PUT);
    }

    public abstract void getFail();

    public abstract void getSuccess();


}
