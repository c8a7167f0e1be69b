/*
 * Lets the user switch the reward pool on or off for a wallet and, while it is on, switch three
 * reward modules on or off, sending each change to the server as the check boxes move. The wallet
 * id and the last known on/off state come from shared preferences. initData fetches the module
 * setting ids and names once the pool is on, and editSet sends master or module updates through
 * network helpers created on first use. The net_fail flag is shared by every check box listener:
 * it is set before a change made by code so the next callback sends no request, and keepCbModel
 * uses it to flip a box back after a failed or impossible request.
 */
package com.mellania.ejianli.base.details;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.topupaward.entity.RewordWalletModelSettingsEnity;
import com.mellania.ejianli.ui.topupaward.net.GetRewordWalletModelSettingsNet;
import com.mellania.ejianli.ui.topupaward.net.OnOffUnitRewordNet;
import com.mellania.ejianli.ui.topupaward.net.UpdateRewordWalletModelSettingNet;
import com.mellania.ejianli.utils.SpUtils;

import java.util.List;

public class BounsModeSetActivity extends BaseActivity {
    //布局控件
    private CheckBox cb_bonus_model_set;
    private LinearLayout ll_chose;
    private CheckBox cb_construction_inspection_set;
    private CheckBox cb_supervision_notice_set;
    private CheckBox cb_task_manager_set;
    private TextView tv_construction_inspection_set;
    private TextView tv_supervision_notice_set;
    private TextView tv_task_manager_set;

    /**
     * When true, the next checked-change callback on any box only clears the flag instead of
     * sending a request.
     */
    private boolean net_fail = false;
    private boolean bonus_on = false;

    private String reword_wallet_id="";
    private String reword_wallet_model_setting_id_1=""; //施工自检
    private String reword_wallet_model_setting_id_2=""; //督导通知
    private String reword_wallet_model_setting_id_3=""; //任务管理
    private OnOffUnitRewordNet offUnitReword; //关闭项目的開啓  关闭奖金池
    private UpdateRewordWalletModelSettingNet updateRewordWalletModelSettingNet;
    private CheckBox pending_model_cb; //module box of the latest update request
    private GetRewordWalletModelSettingsNet getRewordWalletModelSettingsNet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.bonus_mode_set_activity);
        setBaseTitle("模块设置");
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    private void fetchIntent() {
        reword_wallet_id = SpUtils.getInstance(context).get("reword_wallet_id", "0");
        bonus_on = SpUtils.getInstance(context).get("reword_bonus_on", false);
    }

    private void initData() {
        if (bonus_on) {
            // setChecked fires the listener only when the state actually changes, so the flag is
            // raised only if the master box is currently unchecked; that way the programmatic tick
            // is not sent back to the server as a user action.
            net_fail=!cb_bonus_model_set.isChecked();
            cb_bonus_model_set.setChecked(true);
            ll_chose.setVisibility(View.VISIBLE);
            if (getRewordWalletModelSettingsNet == null) {
                getRewordWalletModelSettingsNet = new GetRewordWalletModelSettingsNet(context){
                    @Override
                    public void getData(RewordWalletModelSettingsEnity reword_on_off) {
                        // The first three settings are read by index and mapped in order to the
                        // construction inspection, supervision notice and task management rows; a
                        // response with fewer than three entries throws when indexed.
                        List<RewordWalletModelSettingsEnity.MsgBean.SettingsBean> settings = reword_on_off.getMsg().getSettings();
                        RewordWalletModelSettingsEnity.MsgBean.SettingsBean bean0 = settings.get(0);
                        RewordWalletModelSettingsEnity.MsgBean.SettingsBean bean1 = settings.get(1);
                        RewordWalletModelSettingsEnity.MsgBean.SettingsBean bean2 = settings.get(2);
                        reword_wallet_model_setting_id_1 = bean0.getReword_wallet_model_setting_id()+"";
                        reword_wallet_model_setting_id_2 = bean1.getReword_wallet_model_setting_id()+"";
                        reword_wallet_model_setting_id_3 = bean2.getReword_wallet_model_setting_id()+"";
                        tv_construction_inspection_set.setText(bean0.getModel_name());
                        tv_supervision_notice_set.setText(bean1.getModel_name());
                        tv_task_manager_set.setText(bean2.getModel_name());
                        // A value of 1 means the module is on; the flag is raised before ticking
                        // the box so the change is not sent back as an update.
                        if (bean0.getModel_on_off()==1) {
                            net_fail=true;
                            cb_construction_inspection_set.setChecked(true);
                        }
                        if (bean1.getModel_on_off()==1) {
                            net_fail=true;
                            cb_supervision_notice_set.setChecked(true);
                        }
                        if (bean2.getModel_on_off()==1) {
                            net_fail=true;
                            cb_task_manager_set.setChecked(true);
                        }
                    }
                };
            }
            // Runs on every call, so turning the pool on again, or tapping a module before its id
            // is known, fetches the settings again.
            getRewordWalletModelSettingsNet.net(reword_wallet_id);
        }
    }

    private void bindListener() {
        setCheckListenter(cb_bonus_model_set,0);
        setCheckListenter(cb_construction_inspection_set,1);
        setCheckListenter(cb_supervision_notice_set,2);
        setCheckListenter(cb_task_manager_set,3);
    }


    /**
     * Every box goes through the same listener; type selects the branch in editSet (0 for the
     * master switch, 1 to 3 for the modules).
     */
    private void setCheckListenter(CheckBox cb,int type) {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (net_fail) {
                    net_fail=false;
                }else{
                    if (isChecked) {
                        editSet(true,type,cb);
                    }else{
                        editSet(false,type,cb);
                    }
                }
            }
        });
    }




    /**
     * Sends the user's change for the box identified by type; on failure the box is flipped back
     * through keepCbModel rather than left in a state the server did not accept.
     */
    private void editSet(boolean turn_on,int type,CheckBox cb) {
        switch (type){
            case 0://奖金池总开关
                if (offUnitReword==null) {
                    offUnitReword = new OnOffUnitRewordNet(context) {
                        @Override
                        public void getSuccess(int reword_on_off) {
                            if (reword_on_off==1) {
                                SpUtils.getInstance(BounsModeSetActivity.this.context).save("reword_bonus_on",true);
                                ll_chose.setVisibility(View.VISIBLE);
                                bonus_on=true;
                                initData();
                            }else{
                                SpUtils.getInstance(BounsModeSetActivity.this.context).save("reword_bonus_on",false);
                                ll_chose.setVisibility(View.GONE);
                                // Each clear is preceded by raising the flag so the module
                                // listeners do not send per-module off requests; the final reset
                                // covers boxes that were already unchecked and so fired no
                                // callback.
                                net_fail=true;
                                cb_construction_inspection_set.setChecked(false);
                                net_fail=true;
                                cb_supervision_notice_set.setChecked(false);
                                net_fail=true;
                                cb_task_manager_set.setChecked(false);
                                net_fail=false;
                            }
                        }

                        @Override
                        public void getFail(int ok) {
                            // cb already shows the user's new state, so passing its current value
                            // makes keepCbModel set the opposite, restoring the state before the
                            // tap.
                            keepCbModel(cb,cb.isChecked());
                        }
                    };
                }
                if (turn_on) {
                    offUnitReword.net(1);
                }else{
                    offUnitReword.net(0);
                }
                break;
            case 1://施工自检
                // One updater is shared by cases 1 to 3; whichever case runs first creates it, and
                // the three versions behave the same.
                if (updateRewordWalletModelSettingNet==null) {
                    updateRewordWalletModelSettingNet = new UpdateRewordWalletModelSettingNet(context) {

                        @Override
                        public void getSuccess(int reword_on_off) {
                        }

                        @Override
                        public void getFail(int ok) {
                            // Failure is applied to pending_model_cb, the box of the latest
                            // request, because the shared updater's callback is not told which box
                            // sent it.
                            keepCbModel(pending_model_cb, pending_model_cb.isChecked());
                        }
                    };
                }

                // Without a setting id there is nothing to update, so the settings are fetched and
                // the tap is undone: for example, checking the box (turn_on true) sets it back to
                // unchecked.
                if (reword_wallet_model_setting_id_1.isEmpty()) {
                    bonus_on=true;
                    initData(); //需要先拿到id
                    keepCbModel(cb, turn_on);
                    break;
                }
                // Recorded before sending so that a failure callback can find the box to revert.
                pending_model_cb=cb;
                if (turn_on) {
                    updateRewordWalletModelSettingNet.net(reword_wallet_model_setting_id_1,1);
                }else{
                    updateRewordWalletModelSettingNet.net(reword_wallet_model_setting_id_1,0);
                }
                break;
            case 2://督导通知
                if (updateRewordWalletModelSettingNet==null) {
                    updateRewordWalletModelSettingNet = new UpdateRewordWalletModelSettingNet(context) {

                        @Override
                        public void getSuccess(int reword_on_off) {
                        }

                        @Override
                        public void getFail(int ok) {
                            keepCbModel(pending_model_cb, pending_model_cb.isChecked());
                        }
                    };
                }
                if (reword_wallet_model_setting_id_2.isEmpty()) {
                    bonus_on=true;
                    initData(); //需要先拿到id
                    keepCbModel(cb, turn_on);
                    break;
                }
                pending_model_cb=cb;
                if (turn_on) {
                    updateRewordWalletModelSettingNet.net(reword_wallet_model_setting_id_2,1);
                }else{
                    updateRewordWalletModelSettingNet.net(reword_wallet_model_setting_id_2,0);
                }
                break;
            case 3://任务管理
                if (updateRewordWalletModelSettingNet==null) {
                    updateRewordWalletModelSettingNet = new UpdateRewordWalletModelSettingNet(context) {

                        @Override
                        public void getSuccess(int reword_on_off) {
                        }

                        @Override
                        public void getFail(int ok) {
                            keepCbModel(pending_model_cb, pending_model_cb.isChecked());
                        }
                    };
                }
                if (reword_wallet_model_setting_id_3.isEmpty()) {
                    bonus_on=true;
                    initData(); //需要先拿到id
                    keepCbModel(cb, turn_on);
                    break;
                }
                pending_model_cb=cb;
                if (turn_on) {
                    updateRewordWalletModelSettingNet.net(reword_wallet_model_setting_id_3,1);
                }else{
                    updateRewordWalletModelSettingNet.net(reword_wallet_model_setting_id_3,0);
                }
                break;

        }
    }

    /**
     * Sets cb to the opposite of turn_on while the flag is raised, so the resulting callback is
     * swallowed; the flag is cleared afterwards in case setChecked changed nothing and fired no
     * callback.
     */
    private void keepCbModel(CheckBox cb, boolean turn_on) {
        net_fail=true;
        if (turn_on) {
            cb.setChecked(false);
        }else{
            cb.setChecked(true);
        }
        net_fail=false;
    }

    private void bindViews() {
        cb_bonus_model_set = (CheckBox) findViewById(R.id.cb_bonus_model_set);
        ll_chose = (LinearLayout) findViewById(R.id.ll_chose);
        cb_construction_inspection_set = (CheckBox) findViewById(R.id.cb_construction_inspection_set);
        cb_supervision_notice_set = (CheckBox) findViewById(R.id.cb_supervision_notice_set);
        cb_task_manager_set = (CheckBox) findViewById(R.id.cb_task_manager_set);
        tv_construction_inspection_set = (TextView) findViewById(R.id.tv_construction_inspection_set);
        tv_supervision_notice_set = (TextView) findViewById(R.id.tv_supervision_notice_set);
        tv_task_manager_set = (TextView) findViewById(R.id.tv_task_manager_set);
    }
}
