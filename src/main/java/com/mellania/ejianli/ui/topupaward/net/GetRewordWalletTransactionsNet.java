/*
 * Requests one page of reward-wallet transactions for the stored project group, filtered by type
 * and an optional time range. net() shows a progress dialog and builds a GET query with the stored
 * token as Authorization, the page index, a page size of 10, the type filter, timeType 2 and the
 * time bounds. It then hands the query to AddRecodNet. Success passes the response to getEntity;
 * failure only shows a toast, so getEntity is not called.
 */
package com.mellania.ejianli.ui.topupaward.net;

import android.app.Dialog;
import android.content.Context;

import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.topupaward.entity.GetRewordWalletTransactionsNetEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public abstract class GetRewordWalletTransactionsNet {

    private Context context;

    public GetRewordWalletTransactionsNet( Context context ) {
        this.context = context;
    }

    /**
     * type must not be null, since it is compared with equals; start_time and end_time may be null
     * or empty.
     */
    public void net( int index, String type, String start_time, String end_time ) {

        final Dialog dialog = Util.createProgressDialog( context, "请求数据中" );
        dialog.show();
        AddRecodNet netHttpIP = new AddRecodNet( new MyCallBack<GetRewordWalletTransactionsNetEntity>() {
            @Override
            public void onMySucess( GetRewordWalletTransactionsNetEntity getRewordWalletTransactionsNetEntity ) {
                dialog.dismiss();
                getEntity( getRewordWalletTransactionsNetEntity );

            }

            @Override
            public void onMyFail( HttpException e, String s ) {
                dialog.dismiss();
                ToastUtils.centermsg( context, "网络请求异常：" + s );

            }


        } );
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance( context ).get( "token", null );
        String project_group_id = SpUtils.getInstance( context ).get( "project_group_id", null );
        params.addHeader( "Authorization", token );
        params.addQueryStringParameter( "project_group_id", project_group_id );
        // index is sent as given and pageSize is fixed at 10, so callers advance index to fetch
        // further rows.
        params.addQueryStringParameter( "pageIndex", index + "" );
        params.addQueryStringParameter( "pageSize", "10" );
        // "0" means all types, and the types parameter is then left out entirely; any other value,
        // for example "3", is sent as types=3.
        if (!type.equals( "0" )){
            params.addQueryStringParameter( "types", type + "" );
        }
        params.addQueryStringParameter( "timeType", "2" );
        // When only one bound is given, the other is taken from the same day: a lone start gets an
        // end of 23:59:59, and a lone end gets a start of 00:00:00.
        if (!StringUtil.isNullOrEmpty( start_time )) {
            params.addQueryStringParameter( "start_time", start_time + "" );
            if (!StringUtil.isNullOrEmpty( end_time )) {
                params.addQueryStringParameter( "end_time", end_time + "" );
            } else {
                // The day's last second is appended to the date text that parseTime returns for
                // start_time with ZI_YMD, and createTime's result for that text is what gets sent.
                String endtime = TimeTools.parseTime( start_time, TimeTools.ZI_YMD ) + " 23:59:59";
                UtilLog.e( "tag", "endtime---" + endtime );
                params.addQueryStringParameter( "end_time", TimeTools.createTime( endtime ) + "" );
            }
        } else {
            // With neither bound given, no start_time or end_time parameter is sent at all.
            if (!StringUtil.isNullOrEmpty( end_time )) {
                params.addQueryStringParameter( "end_time", end_time + "" );
                // The derived start is 00:00:00, so the range covers that day from its first second.
                String starttime = TimeTools.parseTime( end_time, TimeTools.ZI_YMD ) + " 00:00:00";
                UtilLog.e( "tag", "starttime---" + starttime );
                params.addQueryStringParameter( "start_time", TimeTools.createTime( starttime ) + "" );
            }
        }

        // Logs the raw inputs rather than the derived bounds, which are logged separately above.
        UtilLog.e( "tag", "project_group_id:" + project_group_id + "--start_time:" + start_time + "--end_time" + end_time + "--types:" + type + "--timeType:2" );

        netHttpIP.request( params, ConstantUtils.getRewordWalletTransactions, HttpRequest.HttpMethod.GET );

    }

    public abstract void getEntity( GetRewordWalletTransactionsNetEntity getRewordWalletTransactionsNetEntity );


}
