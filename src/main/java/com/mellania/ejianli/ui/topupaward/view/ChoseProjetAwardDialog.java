/*
 * A bottom-anchored dialog lists projects with a checkbox on each row and keeps at most one row
 * checked. onCreate inflates the layout, binds the views, wires the two buttons and sizes the
 * window to full width and half the screen height. Both buttons only close the dialog. The inner
 * adapter tracks the chosen row by index in temChose and mirrors the choice into ten
 * ProjectChoseBean objects that it creates itself.
 */
package com.mellania.ejianli.ui.topupaward.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.topupaward.entity.ProjectChoseBean;

import java.util.ArrayList;
import java.util.List;

public class ChoseProjetAwardDialog extends Dialog {

    /**
     * The inner adapter uses this context to create its LayoutInflater, and onCreate uses it to
     * reach the window service.
     */
    private Context activity;
    private TextView cancel, sure;
    private ListView xlv_show;
    private ChoseProjectAdapter choseProjectAdapter;

    public ChoseProjetAwardDialog(@NonNull Context context) {
        super(context);
        this.activity = context;
    }

    public ChoseProjetAwardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
    }

    protected ChoseProjetAwardDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because window features cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //无title
        setContentView(R.layout.dialog_chose_project_award);
        initView();
        initListenter();
        this.setCanceledOnTouchOutside(true);

        //改变弹框宽高
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHight = wm.getDefaultDisplay().getHeight();
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The window is full screen width and half the screen height. On a 1920-pixel-tall screen,
        // 1920 * 5 / 10 gives 960. Integer math multiplies first, so an odd height rounds down.
        params.width = screenWidth;
        params.height = screenHight * 5 / 10;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.getWindow().setBackgroundDrawableResource(android.R.color.white);

    }

    private void initListenter() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChoseProjetAwardDialog.this.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm only closes the dialog; the chosen index stays in the adapter's
                // temChose.
                ChoseProjetAwardDialog.this.dismiss();
            }
        });

        // The adapter is built after initView, so xlv_show is already bound.
        choseProjectAdapter = new ChoseProjectAdapter();
        xlv_show.setAdapter(choseProjectAdapter);

    }

    private void initView() {
        cancel = (TextView) findViewById(R.id.cancel);
        sure = (TextView) findViewById(R.id.sure);
        xlv_show = (ListView) findViewById(R.id.xlv_show);
    }


    class ChoseProjectAdapter extends MyBaseAdapter {
        /**
         * Index of the single checked row, or -1 when no row is checked. Every row's listener
         * reads and writes it.
         */
        private int temChose = -1;
        private LayoutInflater inflate;
        private List<ProjectChoseBean> choseBeans;

        public ChoseProjectAdapter() {
            this.inflate = LayoutInflater.from(activity);
        }

        @Override
        public View getContenView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the passed-in view is not reused, so each
            // row gets its own ViewHolder and listener.
            View view1 = inflate.inflate(R.layout.item_lv_chose_project, null);
            ViewHolder holder = new ViewHolder(view1);
            // The checked state is set before the listener is attached, so this setChecked does
            // not trigger the new listener.
            if (temChose == i) {
                holder.cb_project_chose.setChecked(true);
            } else {
                holder.cb_project_chose.setChecked(false);
            }
            holder.cb_project_chose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Example: checking row 3 while row 1 is chosen marks row 3's bean and clears
                    // row 1's bean. temChose then becomes 3, and the refresh redraws row 1
                    // unchecked.
                    if (b) {
                        choseBeans.get(i).setCheck(true);
                        // only one item may stay selected: clear the previous one
                        if (temChose != -1 && temChose != i) {
                            choseBeans.get(temChose).setCheck(false);
                        }
                        temChose = i;
                        notifyDataSetChanged();
                    } else {
                        // Unchecking the current row resets temChose to -1. Unchecking any other
                        // row leaves temChose as it is and does not refresh the list.
                        if (temChose == i) {
                            temChose = -1;
                        }
                        choseBeans.get(i).setCheck(false);
                    }
                }
            });
            return view1;
        }

        @Override
        public int getNum() {
            // Each call rebuilds choseBeans with ten new ProjectChoseBean objects, so the indexes
            // the listeners use always fall within ten entries.
            choseBeans = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                ProjectChoseBean choseBean = new ProjectChoseBean();
                choseBeans.add(choseBean);
            }
            return 10;
        }

        /**
         * Holds the row's widgets, found by id in item_lv_chose_project.
         */
        class ViewHolder {
            private LinearLayout ll_pay_details;
            private ImageView iv_pay_details;
            private TextView tv_pay_details_name;
            private TextView tv_pay_details_number;
            private CheckBox cb_project_chose;

            public ViewHolder(View view) {
                ll_pay_details = (LinearLayout) view.findViewById(R.id.ll_pay_details);
                iv_pay_details = (ImageView) view.findViewById(R.id.iv_pay_details);
                tv_pay_details_name = (TextView) view.findViewById(R.id.tv_pay_details_name);
                tv_pay_details_number = (TextView) view.findViewById(R.id.tv_pay_details_number);
                cb_project_chose = (CheckBox) view.findViewById(R.id.cb_project_chose);
            }
        }
    }

}
