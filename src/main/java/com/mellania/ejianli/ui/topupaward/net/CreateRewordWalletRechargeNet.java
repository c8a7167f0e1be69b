/*
 * Creates a wallet top-up order for a fixed amount and the project group stored in preferences.
 * net() shows a progress dialog and builds a GET request with the stored token as the
 * Authorization header and project_group_id and amount as query parameters. It then hands the
 * request to AddRecodNet, and either callback dismisses the dialog. Only a response whose msg
 * result is 1 reaches the subclass's getEntity; any other result, or a request failure, ends with
 * a toast and no callback.
 */
package com.mellania.ejianli.ui.topupaward.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.topupaward.entity.CreateRewordWalletRechargeEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
**创建钱包充值订单
 */
public abstract class CreateRewordWalletRechargeNet {


    private Context context;
    private float amount;
    private CreateRewordWalletRechargeEntity rechargeEntity;

    /**
     * The amount is fixed per instance, so each different sum needs a new object.
     */
    public CreateRewordWalletRechargeNet(float amount, Context context) {
        this.amount = amount;
        this.context = context;
    }

    public void net() {
        final Dialog dialog = Util.createProgressDialog(context, "创建订单");
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet(new MyCallBack<CreateRewordWalletRechargeEntity>() {
            @Override
            public void onMySucess(CreateRewordWalletRechargeEntity createRewordWalletRechargeEntity) {
                dialog.dismiss();
                if (createRewordWalletRechargeEntity.getMsg().getResult()==1){
                    getEntity(createRewordWalletRechargeEntity);
                }else {
                    ToastUtils.centermsg(context, "不能生成订单");
                }
            }

            @Override
            public void onMyFail(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.centermsg(context, "网络请求异常：" + s);
            }


        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get( "token", null );
        String project_group_id = SpUtils.getInstance(context).get( "project_group_id", null );
        params.addHeader( "Authorization", token );
        params.addQueryStringParameter( "project_group_id", project_group_id );
        // Sent as Java's float text; for example, 50f becomes "50.0" and 12.5f becomes "12.5".
        params.addQueryStringParameter( "amount", amount + "" );
        netHttpIP.request( params, ConstantUtils.createRewordWalletRecharge, HttpRequest.HttpMethod.GET );


    }

    public abstract void getEntity(CreateRewordWalletRechargeEntity createRewordWalletRechargeEntity);

}
