/*
 * Loads the project group's reward wallet to report its balance and id. net() shows a progress
 * dialog and sends a GET with the stored token as Authorization and project_group_id as a query
 * parameter. On success it records in preferences, under reword_bonus_on, whether rewards are
 * enabled, and then passes the balance and wallet id to getBalanceAndId. On failure it shows a
 * toast and passes -1 for both.
 */
package com.mellania.ejianli.ui.topupaward.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.topupaward.entity.RewordWalletEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
**得到钱包余额
 */
public abstract class GetRewordWalletNet {

    private float balance;
    private Context context;

    public GetRewordWalletNet( Context context ) {
        this.context = context;
    }

    public void net() {
        final Dialog dialog = Util.createProgressDialog( context, "获取钱包余额中" );
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet( new MyCallBack<RewordWalletEntity>() {
            @Override
            public void onMySucess( RewordWalletEntity rewordWalletEntity ) {
                dialog.dismiss();
                float balance_ = rewordWalletEntity.getMsg().getWallet().getBalance();
                int reword_wallet_id1 = rewordWalletEntity.getMsg().getWallet().getReword_wallet_id();
                // The flag is saved before getBalanceAndId runs, so that callback can already read
                // the updated reword_bonus_on; 1 means on and any other value means off.
                if (rewordWalletEntity.getMsg().getWallet().getReword_on_off()==1){
                    SpUtils.getInstance(context).save( "reword_bonus_on",true );
                }else{
                    SpUtils.getInstance(context).save( "reword_bonus_on",false );
                }
                getBalanceAndId( balance_, reword_wallet_id1 );
            }

            @Override
            public void onMyFail( HttpException e, String s ) {
                dialog.dismiss();
                ToastUtils.centermsg( context, "网络请求异常：" + s );
                // The pair -1, -1 signals failure, which lets a subclass tell it apart from a real
                // wallet whose balance is 0.
                getBalanceAndId( -1, -1 );
            }


        } );
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance( context ).get( "token", null );
        String project_group_id = SpUtils.getInstance( context ).get( "project_group_id", null );

        params.addHeader( "Authorization", token );
        params.addQueryStringParameter( "project_group_id", project_group_id );
        netHttpIP.request( params, ConstantUtils.getRewordWallet, HttpRequest.HttpMethod.GET );


    }

    public abstract void getBalanceAndId( float balance, int reword_wallet_id );

}
