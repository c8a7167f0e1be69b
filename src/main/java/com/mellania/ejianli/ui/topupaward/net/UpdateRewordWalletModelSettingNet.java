/*
 * Turns one reward-module setting on or off. net() sends a PUT with the stored token as
 * Authorization and with the setting id and model_on_off as body parameters, and shows a progress
 * dialog until a callback arrives. Success echoes the requested model_on_off to getSuccess without
 * reading the OkEntity; failure shows a toast, dismisses the dialog and calls getFail.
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

public abstract class UpdateRewordWalletModelSettingNet {

    private Context context;

    public UpdateRewordWalletModelSettingNet( Context context ) {
        this.context = context;
    }

    /**
     * model_on_off must be final because the anonymous callback reads it when the response
     * arrives.
     */
    public void net( final String reword_wallet_model_setting_id,final  int model_on_off) {
        final Dialog dialog = Util.createProgressDialog( context, "正在更新" );
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet( new MyCallBack<OkEntity>() {
            @Override
            public void onMySucess( OkEntity okEntity ) {
                dialog.dismiss();
                getSuccess(model_on_off);
            }
            @Override
            public void onMyFail( HttpException e, String s ) {
                ToastUtils.centermsg( context, "修改项目公司奖励模块设置：" + s );
                dialog.dismiss();
                // getFail always receives 0 here rather than the requested value, so a subclass
                // cannot learn from it which state was attempted.
                getFail(0);
            }


        } );
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance( context ).get( "token", null );
        String project_group_id = SpUtils.getInstance( context ).get( "project_group_id", null );
        params.addHeader( "Authorization", token );
        params.addBodyParameter( "reword_wallet_model_setting_id", reword_wallet_model_setting_id );
        params.addBodyParameter( "model_on_off",  model_on_off+"");
        netHttpIP.request( params, ConstantUtils.updateRewordWalletModelSetting, HttpRequest.HttpMethod.PUT );

    }

    public abstract void getSuccess(int model_on_off);
    public abstract void getFail(int model_on_off);

}
