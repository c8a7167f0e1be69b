/*
 * Fetches the reward-module settings for one reward wallet of the project group held in
 * preferences. net() shows a progress dialog and sends a GET with the stored token as
 * Authorization and with project_group_id and the given reword_wallet_id as query parameters. Both
 * callbacks dismiss the dialog. A successful response goes straight to getData; a failure only
 * shows a toast, so the subclass is not called.
 */
package com.mellania.ejianli.ui.topupaward.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.topupaward.entity.RewordWalletModelSettingsEnity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class GetRewordWalletModelSettingsNet {
    private Context context;

    public GetRewordWalletModelSettingsNet( Context context ) {
        this.context = context;
    }

    /**
     * reword_wallet_id is taken as text, while GetRewordWalletNet yields the id as an int, so it
     * has to be turned into a string before this call.
     */
    public void net( String reword_wallet_id ) {
        final Dialog dialog = Util.createProgressDialog( context, "获取钱包设置中" );
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet( new MyCallBack<RewordWalletModelSettingsEnity>() {
            @Override
            public void onMySucess( RewordWalletModelSettingsEnity rewordWalletModelSettingsEnity ) {
                dialog.dismiss();
                // The errcode in the response is not checked here, so getData has to inspect it
                // and the settings list itself.
                getData( rewordWalletModelSettingsEnity );
            }

            @Override
            public void onMyFail( HttpException e, String s ) {
                dialog.dismiss();
                ToastUtils.centermsg( context, "获取项目公司奖励模块设置列表：" + s );
            }


        } );
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance( context ).get( "token", null );
        String project_group_id = SpUtils.getInstance( context ).get( "project_group_id", null );
        params.addHeader( "Authorization", token );
        params.addQueryStringParameter( "project_group_id", project_group_id );
        params.addQueryStringParameter( "reword_wallet_id", reword_wallet_id );
        netHttpIP.request( params, ConstantUtils.getRewordWalletModelSettings, HttpRequest.HttpMethod.GET );
    }

    public abstract void getData( RewordWalletModelSettingsEnity rewordWalletModelSettingsEnity );
}
