/*
 * Drives a six-tab strip of contract sections, showing the selected tab in red with its indicator
 * and the others in grey with a divider line. tab_chose holds the selected index, and tab_temp
 * holds the holder last bound as selected. A tab change greys that holder directly, then rebinds
 * the new tab so that it turns red and becomes the new tab_temp. Taps and tabChange take the same
 * steps.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConstactsTableAdapter extends RecyclerView.Adapter {
    private List<String> datas = new ArrayList<String>();
    /**
     * Tab labels; their count also sets getItemCount.
     */
    private String[] title = {"基本信息", "动态变化", "工程计价", "结算管理", "保修管理", "付款信息"};
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Index of the selected tab, starting at the first.
     */
    private int tab_chose = 0;
    /**
     * Holder of the selected tab. It is assigned only in onBindViewHolder, so it is null until the
     * selected tab has been bound.
     */
    ViewHolder tab_temp;
    private boolean bind_yes = true;
    public ConstactsTableAdapter(Context context) {
        this.context = context;
        datas.addAll( Arrays.asList(title));
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.tab_fm, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bind_yes=true;
        ((ViewHolder) holder).tv_my.setText(datas.get(position));
        if(position==tab_chose){
            // Remembered so that the next change can grey this tab without rebinding it.
            tab_temp=(ViewHolder)holder;
            ((ViewHolder) holder).tv_my.setTextColor(context.getResources().getColor(R.color.red));
            ((ViewHolder) holder).view_tab.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).view_line.setVisibility(View.GONE);
        }else{
            ((ViewHolder) holder).tv_my.setTextColor(context.getResources().getColor(R.color.grey));
            ((ViewHolder) holder).view_tab.setVisibility(View.GONE);
            ((ViewHolder) holder).view_line.setVisibility(View.VISIBLE);
        }
        ((ViewHolder)holder).ll_my.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; the old tab is greyed by hand because
                // only the new position is rebound.
                tab_chose=position;
                tab_temp.tv_my.setTextColor(context.getResources().getColor(R.color.grey));
                tab_temp.view_tab.setVisibility(View.GONE);
                tab_temp.view_line.setVisibility(View.VISIBLE);
                notifyItemChanged(position);
            }
        });
        bind_yes=false;
    }

    @Override
    public int getItemCount() {
        return title.length;
    }
    /**
     * Selects tab i from code, with the same steps as a tap. It reads tab_temp, so it must run
     * after the selected tab has been bound. Example: tabChange(3) greys the current tab and
     * rebinds index 3 in red.
     */
    public void tabChange(int i){
        tab_chose=i;
        tab_temp.tv_my.setTextColor(context.getResources().getColor(R.color.grey));
        tab_temp.view_tab.setVisibility(View.GONE);
        tab_temp.view_line.setVisibility(View.VISIBLE);
        notifyItemChanged(i);
    }
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_my;
        private TextView tv_my;
        private View view_tab;
        private View view_line;

        public ViewHolder(View itemView) {
            super(itemView);
            ll_my=(LinearLayout)itemView.findViewById(R.id.ll_my);
            tv_my=(TextView)itemView.findViewById(R.id.tv_my);
            view_tab=itemView.findViewById(R.id.view_tab);
            view_line=itemView.findViewById(R.id.view_line);
        }
    }
}
