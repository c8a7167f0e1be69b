/*
 * Switches rewards for the stored project group on or off. net() picks the progress text from the
 * requested state and sends a PUT with the token as Authorization and with project_group_id and
 * reword_on_off as body parameters. Both callbacks dismiss the dialog. Success reports the
 * requested state back through getSuccess; failure shows a toast and calls getFail.
 */
package com.mellania.ejianli.ui.topupaward.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.topupaward.entity.OnOffUnitRewordEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class OnOffUnitRewordNet {
    private Context context;

    public OnOffUnitRewordNet( Context context ) {
        this.context = context;
    }

    public void net( final int reword_on_off) {
        final Dialog dialog;
        // Only 0 gets the closing text; any other value, not just 1, shows the opening text, while
        // the raw number is still sent.
        if (reword_on_off == 0) {
            dialog = Util.createProgressDialog( context, "关闭中..." );
        } else {
            dialog = Util.createProgressDialog( context, "打开中..." );
        }
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet( new MyCallBack<OnOffUnitRewordEntity>() {
            @Override
            public void onMySucess( OnOffUnitRewordEntity onOffUnitRewordEntity ) {
                dialog.dismiss();
                // The response body is not read. The state passed back is the one requested, so
                // success here only means the call returned without error.
                getSuccess( reword_on_off );
            }

            @Override
            public void onMyFail( HttpException e, String s ) {
                dialog.dismiss();
                ToastUtils.centermsg( context, "开启/关闭项目公司奖励失败：" + s );
                getFail( 0 );
            }


        } );
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance( context ).get( "token", null );
        String project_group_id = SpUtils.getInstance( context ).get( "project_group_id", null );
        params.addHeader( "Authorization", token );
        params.addBodyParameter( "project_group_id", project_group_id );
        params.addBodyParameter( "reword_on_off", reword_on_off + "" );
        netHttpIP.request( params, ConstantUtils.onOffUnitReword, HttpRequest.HttpMethod.PUT );

    }
    public abstract void getSuccess(int reword_on_off);
    public abstract void getFail(int reword_on_off);

}
