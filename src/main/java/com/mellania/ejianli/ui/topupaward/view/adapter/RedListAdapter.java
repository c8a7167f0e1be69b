/*
 * Shows wallet transactions as list rows: user name, formatted time, a type label and a signed
 * amount. Top-ups are colored red. Rows are recycled by keeping a ViewHolder in each view's tag.
 * dataChandges either replaces the rows or appends a new page, then redraws the list.
 */
package com.mellania.ejianli.ui.topupaward.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.topupaward.entity.GetRewordWalletTransactionsNetEntity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

public class RedListAdapter extends MyBaseAdapter{

    /**
     * Backing list. dataChandges may swap it for the caller's list, so it is not always the list
     * passed to the constructor.
     */
    private List<GetRewordWalletTransactionsNetEntity.MsgBean.TransactionsBean> datas;
    private Context context;
    private LayoutInflater layoutInflater;

    public RedListAdapter(List<GetRewordWalletTransactionsNetEntity.MsgBean.TransactionsBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getNum() {
        return datas.size();
    }

    /**
     * Type 1 swaps in datasTemp after clearing the current list; RedAllFragment passes 1 on
     * refresh. Any other value appends datasTemp after the existing rows. Both paths end with
     * notifyDataSetChanged.
     */
    public void dataChandges(List<GetRewordWalletTransactionsNetEntity.MsgBean.TransactionsBean> datasTemp, int type){
        if(type==1){
            datas.clear();
            datas = datasTemp;
        }else{
            datas.addAll(datasTemp);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getContenView(int i, View view, ViewGroup viewGroup) {
        final int position = i;
        ViewHolder holder;
        // A holder is inflated and tagged only for a new row; a recycled row gets its holder back
        // from the tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_lv_red_list, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The time is turned into text and formatted with the BAR_YMD_HM pattern. An empty value
        // clears the field, so a recycled row shows no leftover time.
        if(!StringUtil.isNullOrEmpty(""+datas.get(position).getTime())){
            String time= String.valueOf(datas.get(position).getTime());
            String project_time = TimeTools.parseTime("" + time, TimeTools.BAR_YMD_HM);
            holder.tv_time.setText(project_time);
        }else{
            holder.tv_time.setText("");
        }
        holder.tv_name.setText(datas.get(position).getUser_name());
        // Type 1 is a top-up, shown as +amount in red. Type 2 is a withdrawal and type 3 a reward
        // payout, both shown as -amount in black. Any other type sets no label, amount or color,
        // so the row keeps whatever it showed before.
        switch (datas.get(position).getType()){
            case 1:
                holder.tv_pay_type.setText("充值");
                holder.tv_money.setText("+"+datas.get(position).getAmount());
                holder.tv_money.setTextColor(context.getResources().getColor(R.color.bg_red_c92f31));
                break;
            case 2:
                holder.tv_pay_type.setText("提现");
                holder.tv_money.setText("-"+datas.get(position).getAmount());
                holder.tv_money.setTextColor(context.getResources().getColor(R.color.black));
                break;
            case 3:
                holder.tv_pay_type.setText("发放奖励");
                holder.tv_money.setText("-"+datas.get(position).getAmount());
                holder.tv_money.setTextColor(context.getResources().getColor(R.color.black));
                break;
        }
        return view;
    }


    class ViewHolder{
        private TextView tv_name;
        private TextView tv_pay_type;
        private TextView tv_time;
        private TextView tv_money;

        public ViewHolder(View view) {
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_pay_type = (TextView)view.findViewById(R.id.tv_pay_type);
            tv_time = (TextView)view.findViewById(R.id.tv_time);
            tv_money = (TextView)view.findViewById(R.id.tv_money);
        }
    }


}
