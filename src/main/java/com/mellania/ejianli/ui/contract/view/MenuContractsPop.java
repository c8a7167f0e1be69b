/*
 * Dropdown menu of contract workflow entries: payment requests, received contracts, search and
 * team management. The constructor inflates the layout, shows the two counts passed in inside
 * parentheses, and wires every entry through setListener. The payment, receipt and search entries
 * start their activity and dismiss at once. Search uses startActivityForResult, so the hosting
 * Activity gets the outcome in onActivityResult under request code SEARCH. Team management first
 * asks the server for the user's authority in the stored project group. It opens
 * TeamManageMainActivity only when that authority is 2; otherwise it shows a toast and leaves the
 * menu open.
 */
package com.mellania.ejianli.ui.contract.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.contract.activity.PaymentRequestActvity;
import com.mellania.ejianli.ui.contract.activity.ReceiptContractListActivity;
import com.mellania.ejianli.ui.contract.activity.SearchContractActivity;
import com.mellania.ejianli.ui.contract.activity.TeamManageMainActivity;
import com.mellania.ejianli.ui.contract.entity.HtUserAuthorityEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 工作流menu
 */

public class MenuContractsPop extends PopupWindow {

    private LayoutInflater mInflater;
    private View mContentView;
    private Activity context;
    private LinearLayout ll_pay;
    private LinearLayout ll_receive;
    private LinearLayout ll_search;
    private TextView tv_number;
    private TextView tv_number_reciever;
    /**
     * Request code the host Activity must match in onActivityResult to receive the search screen's
     * result.
     */
    private int SEARCH=0X42;
    private LinearLayout ll_team_manage;

    /**
     * The two counts are only displayed, e.g. 3 and 0 render as "(3)" and "(0)". They are fixed at
     * construction and never refreshed while the popup exists.
     */
    public MenuContractsPop(Activity context, int msg_number, int receive_msg_number) {
        super(context);
        this.context = context;

        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContentView = mInflater.inflate(R.layout.menu_contracts, null);
        this.setContentView(mContentView);
        //设置宽度
        this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置高度
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置动画
        this.setAnimationStyle(R.style.MyPopupWindow);
        //初始化控件
        ll_pay = (LinearLayout) mContentView.findViewById(R.id.ll_pay);
        ll_receive = (LinearLayout) mContentView.findViewById(R.id.ll_receive);
        ll_search = (LinearLayout) mContentView.findViewById(R.id.ll_search);
        ll_team_manage = (LinearLayout) mContentView.findViewById(R.id.ll_team_manage);

        tv_number=(TextView)mContentView.findViewById(R.id.tv_number);
        tv_number_reciever=(TextView)mContentView.findViewById(R.id.tv_number_reciever);

        tv_number.setText("("+msg_number+")");
        tv_number_reciever.setText("("+receive_msg_number+")");

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs after every entry view has been looked up, because each listener is attached to one
        // of them.
        this.setListener();
        //设置背景
        this.setBackgroundDrawable(new ColorDrawable());
        //设置可触摸外部关闭
        this.setFocusable(true);
        this.setOutsideTouchable(false);
    }

    private void setListener() {

        ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PaymentRequestActvity.class));
                dismiss();
            }
        });

        ll_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ReceiptContractListActivity.class));
                dismiss();
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the Activity held here, not a plain Context, so the result is
                // delivered back to that Activity.
                context.startActivityForResult(new Intent(context, SearchContractActivity.class),SEARCH);
                dismiss();
            }
        });

        ll_team_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams HttpParams = new RequestParams();
                SpUtils sp = SpUtils.getInstance(context);
                // Null when no project group is stored; the value is still passed unchecked to
                // addQueryStringParameter.
                String project_group_id = sp.get("project_group_id", null);

                HttpParams.addQueryStringParameter("project_group_id",project_group_id);
                // The request runs asynchronously; the menu stays showing until a callback decides
                // whether to navigate.
                ContractNet.INSTANCE.getHtUserAuthority(HttpParams, new MyCallBack<HtUserAuthorityEntity>() {
                    @Override
                    public void onMySucess(HtUserAuthorityEntity bean) {
                        int authority = bean.msg.authority;
                        // Only authority 2 grants entry; any other value, e.g. 1 or 0, falls to
                        // the toast branch.
                        if (authority == 2) {
                            Intent intent = new Intent(context, TeamManageMainActivity.class);
                            // The checked authority is forwarded as an int extra along with the
                            // launch.
                            intent.putExtra("authority",authority);
                            context.startActivity(intent);
                            // Dismissed only on the granted path; on a denial or a failed request
                            // the menu stays open for another choice.
                            dismiss();
                        } else {
                            ToastUtils.shortgmsg(context, "抱歉，您无该模块权限");
                        }
                    }

                    @Override
                    public void onMyFail(HttpException e, String s) {
                        // A failed request is only reported with a toast; nothing is retried.
                        ToastUtils.shortgmsg(context, "请求权限接口失败");
                    }
                }, context);
            }
        });

    }

}
