/*
 * Popup offering two ways to share a contract, plus a cancel button. The constructor inflates the
 * layout, finds the three text buttons, wires their clicks, then sizes the window to full width
 * and content height and makes it focusable. One button opens ChoseSharePeopleActivity with the
 * ShareBean supplied through setShareBean. The other opens ShareConstractUnitActivity with the
 * contract id as a string. Both dismiss the popup afterwards, and every dismissal resets the
 * screen alpha to 1, so a caller that dims the screen before showing the popup gets it undimmed
 * however the popup closes.
 */
package com.mellania.ejianli.ui.contract.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.contract.activity.ChoseSharePeopleActivity;
import com.mellania.ejianli.ui.contract.activity.ShareConstractUnitActivity;
import com.mellania.ejianli.ui.contract.entity.ShareBean;
import com.mellania.ejianli.utils.Util;

/**
 * 文件共享pop
 */

public class ContractSharePop extends PopupWindow {

    private LayoutInflater mInflater;
    private TextView tv_cancel;
    private TextView tv_my;
    private TextView tv_other;
    private View mContentView;
    private Activity context;
    /**
     * Null until setShareBean is called; the my-share button forwards whatever value is held at
     * the moment of the click.
     */
    private ShareBean shareBean;
    private  int contract_id;

    public ContractSharePop(final Activity context,int contract_id ) {
        super(context);

        this.context = context;
        this.contract_id=contract_id;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.mContentView = mInflater.inflate(R.layout.pop_window_contract_share,null);

        setContentView(mContentView);

        tv_cancel = (TextView) mContentView.findViewById(R.id.tv_cancel);
        tv_my = (TextView) mContentView.findViewById(R.id.tv_my);
        tv_other = (TextView) mContentView.findViewById(R.id.tv_other);

        setAnimationStyle(R.style.MyPopupWindow);

        // Listeners are attached after the three views are looked up, since setListener
        // dereferences them.
        setListener();
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Resets the dimming for every path that closes the popup: cancel, either share
                // button, or any other dismissal.
                Util.setScreenAlpha(context, 1f);
            }
        });

    }

    private void setListener() {

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChoseSharePeopleActivity.class);
                intent.putExtra("shareBean", shareBean);
                context.startActivity(intent);
                dismiss();

            }
        });

        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent   =new Intent(context, ShareConstractUnitActivity.class);
                // The id is sent as a String extra, e.g. 57 becomes "57", so the receiving
                // activity must read it with getStringExtra rather than getIntExtra.
                intent.putExtra("contract_id",contract_id+"");
                context.startActivity(intent);
                dismiss();

            }
        });
    }

    /**
     * Call before the user can tap the my-share button, otherwise the extra put into the Intent is
     * null.
     */
    public void  setShareBean( ShareBean shareBean){
        this.shareBean=shareBean;
    }

}
