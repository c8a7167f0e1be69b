/*
 * Shows the reward pool master switch for the stored wallet and, while the pool is on, a list
 * built from whatever module settings the server returns, each row sending an update when its box
 * is toggled. The master switch's listener sends an on/off request; on success it saves the new
 * state to shared preferences and reruns initData, which shows or hides the list and fetches the
 * settings again. The settings list is one object shared with the adapter, so refilling it and
 * calling notifyDataSetChanged redraws the rows. Two flags keep check changes made by code from
 * becoming requests: net_fail for the master box and layoutChecked inside the adapter.
 */
package com.mellania.ejianli.base.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.topupaward.entity.RewordWalletModelSettingsEnity;
import com.mellania.ejianli.ui.topupaward.net.GetRewordWalletModelSettingsNet;
import com.mellania.ejianli.ui.topupaward.net.OnOffUnitRewordNet;
import com.mellania.ejianli.ui.topupaward.net.UpdateRewordWalletModelSettingNet;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @infor :奖金模块设置
 */
public class BounsModeSetListActivity extends BaseActivity {
    //布局控件
    private CheckBox cb_bonus_model_set;
    private MyListView mlv;
    private LinearLayout ll_chose;
    private TextView tv_construction_inspection_set;
    private TextView tv_supervision_notice_set;
    private TextView tv_task_manager_set;

    private boolean net_fail = false;
    private boolean bonus_on = false;

    private String reword_wallet_id="";
    private OnOffUnitRewordNet offUnitReword; //关闭项目的開啓  关闭奖金池
    private UpdateRewordWalletModelSettingNet updateRewordWalletModelSettingNet;
    private GetRewordWalletModelSettingsNet getRewordWalletModelSettingsNet;
    /**
     * Filled in place on each fetch rather than replaced, because the adapter keeps a reference to
     * this same list.
     */
    List<RewordWalletModelSettingsEnity.MsgBean.SettingsBean> settings = new ArrayList<>();
    private BounsSetAdapter bounsSetAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.bonus_mode_set_list_activity);
        setBaseTitle("模块设置");
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    private void fetchIntent() {
        reword_wallet_id = SpUtils.getInstance(context).get("reword_wallet_id", "0");
        bonus_on = SpUtils.getInstance(context).get("reword_bonus_on", false);
    }

    private void bindViews() {
        cb_bonus_model_set = (CheckBox) findViewById(R.id.cb_bonus_model_set);
        mlv = (MyListView) findViewById(R.id.mlv);
    }

    private void bindListener() {
        cb_bonus_model_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Set when the box is changed by code, so that change is consumed here without
                // sending a request.
                if (net_fail) {
                    net_fail=false;
                }else{
                    if (offUnitReword==null) {
                        offUnitReword = new OnOffUnitRewordNet(BounsModeSetListActivity.this.context) {
                            @Override
                            public void getSuccess(int reword_on_off) {
                                // Either way initData is rerun: with the pool on it shows the list
                                // and fetches the settings again, and with it off it hides the
                                // list.
                                if (reword_on_off==1) {
                                    SpUtils.getInstance(BounsModeSetListActivity.this.context).save("reword_bonus_on",true);
                                    bonus_on=true;
                                    initData();
                                }else{
                                    SpUtils.getInstance(BounsModeSetListActivity.this.context).save("reword_bonus_on",false);
                                    bonus_on=false;
                                    initData();
                                }
                            }

                            @Override
                            public void getFail(int ok) {
                                // 请求失败时还原开关的当前状态
                                keepCbModel(cb_bonus_model_set,cb_bonus_model_set.isChecked());
                            }
                        };
                    }
                    if (isChecked) {
                        offUnitReword.net(1);
                    }else{
                        offUnitReword.net(0);
                    }
                }
            }
        });
    }

    /**
     * Sets cb to the opposite of turn_on with net_fail raised so the listener sends nothing; the
     * final reset covers the case where the box was already in that state and no callback ran.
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

    private void initData() {

        // Created once, before the bonus_on check, so list rows can send updates whatever the pool
        // state.
        if (updateRewordWalletModelSettingNet == null) {
            updateRewordWalletModelSettingNet = new UpdateRewordWalletModelSettingNet(context) {

                @Override
                public void getSuccess(int reword_on_off) {}

                @Override
                public void getFail(int ok) {
                    // After a failed update the settings are fetched again, so the rows are
                    // redrawn from the server's state and the local toggle is undone.
                    getRewordWalletModelSettingsNet.net(reword_wallet_id);
                }
            };
        }


        if (bonus_on) {
            mlv.setVisibility(View.VISIBLE);
            // The flag is raised around setChecked so ticking the master box here is not sent as a
            // user request.
            net_fail=true;
            cb_bonus_model_set.setChecked(true);
            net_fail=false;
            if (getRewordWalletModelSettingsNet == null) {
                getRewordWalletModelSettingsNet = new GetRewordWalletModelSettingsNet(context){
                    @Override
                    public void getData(RewordWalletModelSettingsEnity reword_on_off) {
                        settings.clear();
                        settings.addAll(reword_on_off.getMsg().getSettings());
                        // The adapter is created on the first non-empty result; later results,
                        // including an empty one, only refresh the rows it already shows.
                        if (settings.size() > 0) {
                            if (bounsSetAdapter==null) {
                                bounsSetAdapter = new BounsSetAdapter(settings);
                                mlv.setAdapter(bounsSetAdapter);
                            }else{
                                bounsSetAdapter.notifyDataSetChanged();
                            }
                        }else if (bounsSetAdapter!=null) {
                            bounsSetAdapter.notifyDataSetChanged();
                        }
                    }
                };
            }
            getRewordWalletModelSettingsNet.net(reword_wallet_id);
        }else{
            mlv.setVisibility(View.GONE);
        }
    }

    private void getData() {
    }


    class BounsSetAdapter extends MyBaseAdapter {
        List<RewordWalletModelSettingsEnity.MsgBean.SettingsBean> datas;
        /**
         * True while a row is being bound, so check changes caused by binding are ignored.
         */
        private boolean layoutChecked =false;
        public BounsSetAdapter(List<RewordWalletModelSettingsEnity.MsgBean.SettingsBean> settings) {
            this.datas= settings;
        }

        @Override
        public int getNum() {
            return datas.size();
        }

        @Override
        public View getContenView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Rows are recycled through the holder stored as the view's tag; only new rows are
            // inflated.
            if (view==null) {
                view= LayoutInflater.from(BounsModeSetListActivity.this.context).inflate(R.layout.item_bouns_set,null);
                holder =new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder=(ViewHolder)view.getTag();
            }
            layoutChecked =true;
            // This runs while the listener from the row's previous binding is still attached,
            // which is why layoutChecked is raised first; the new listener below then replaces it
            // and captures this position.
            holder.cb.setChecked(datas.get(position).getModel_on_off()==1);
            holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 绑定数据时触发的回调不提交
                    if (!layoutChecked) {
                        if (isChecked) {
                            // The row's setting id is sent with 1 for on and 0 for off.
                            updateRewordWalletModelSettingNet.net(datas.get(position).getReword_wallet_model_setting_id()+"",1);
                        }else{
                            updateRewordWalletModelSettingNet.net(datas.get(position).getReword_wallet_model_setting_id()+"",0);
                        }
                    }
                }
            });
            holder.tv.setText(datas.get(position).getModel_name());
            layoutChecked =false;
            return view;
        }

        class ViewHolder{
            TextView tv;
            CheckBox cb;
            public ViewHolder(View view) {
                tv = (TextView) view.findViewById(R.id.tv);
                cb = (CheckBox) view.findViewById(R.id.cb);
            }
        }
    }
}
