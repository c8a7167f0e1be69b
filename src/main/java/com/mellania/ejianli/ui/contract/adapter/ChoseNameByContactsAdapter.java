/*
 * Shows contracts by number and name, each beside a checkbox, and allows at most one to be picked.
 * The picked row is held as a position in chose_id, with -1 for none. getChose_id returns that
 * position, not a contract id, so callers index datas with it.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.contract.entity.HtBaseInfoListEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;

import java.util.List;

public class ChoseNameByContactsAdapter extends MyBaseAdapter{
    private Context context;
    List<HtBaseInfoListEntity.MsgBean.ContractListsBean> datas;
    private LayoutInflater layoutInflater;
    /**
     * Position of the selected row, or -1 when none is selected.
     */
    private int chose_id=-1;
    /**
     * Set while the adapter itself changes a checkbox, so that the listener ignores that change.
     */
    private  boolean cb_set=false;
    public ChoseNameByContactsAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    public ChoseNameByContactsAdapter(Context context,List<HtBaseInfoListEntity.MsgBean.ContractListsBean> datas) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    public int getChose_id() {
        return chose_id;
    }

    @Override
    public View getContenView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_chose_name_contacts ,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Applied before the new listener is attached, so a recycled box still carries the
        // listener of its old position; cb_set keeps that old listener from changing chose_id.
        if(chose_id==position){
            cb_set=true;
            holder.cb.setChecked(true);
        }else {
            cb_set=true;
            holder.cb.setChecked(false);
        }
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!cb_set){
                    if(b){
                        // Ticking a row makes it the only selection, because the full redraw
                        // unticks whichever row held chose_id before. Example: with row 2
                        // selected, ticking row 5 sets chose_id to 5 and row 2 is redrawn
                        // unticked.
                        chose_id=position;
                        notifyDataSetChanged();
                    }else {
                        // Unticking the selected row clears the selection; no redraw is needed
                        // because no other row is ticked.
                        chose_id=-1;
                    }
                }
            }
        });
        cb_set=false;
        holder.tv_id.setText("编号："+datas.get(position).getContract_number());
        holder.tv_name.setText(datas.get(position).getContract_name());
        return view;
    }

    @Override
    public int getNum() {
        return datas.size();
    }
    class ViewHolder{
        private CheckBox cb;
        private TextView tv_name;
        private TextView tv_id;

        public ViewHolder(View view) {
            cb = (CheckBox)view.findViewById(R.id.cb);
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_id= (TextView)view.findViewById(R.id.tv_id);
        }
    }
}
