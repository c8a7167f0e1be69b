/*
 * Lists per-specialty acceptance statistics in a ListView and opens EngineeringStateCheckList for
 * a specialty when one of its row fields is tapped. initView builds the view and binds the list.
 * setData then supplies a Statistic, and the inner adapter reads that Statistic's specialtys list
 * row by row. Each row shows the specialty name, its document-deficient count and its confirmed
 * count. Each of these three texts launches the check list with its own condition code.
 */
package com.mellania.ejianli.ui.jlhl.gczt;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetAcceptanceStatistics;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.EngineeringStateCheckList;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class EngineeringStateFragment extends BaseFragment {

    private ListView lv_eng_state;
    private View view;

    private GetAcceptanceStatistics.Statistic statistic;
    private StateAdpater stateAdpater;
    /**
     * Starts empty and is replaced wholesale by setData; the adapter reads this field on every
     * call, so replacing it is enough for a refresh.
     */
    private List<GetAcceptanceStatistics.Statistic.Specialty> specialtys = new ArrayList<>();

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_listview, 0, R.id.lv_base_listview);
        fetchIntent();
        bindViews();
        return view;
    }

    private void bindViews() {
        lv_eng_state = (ListView) view.findViewById(R.id.lv_base_listview);
    }

    private void fetchIntent() {
    }

    /**
     * The condition is sent as a string, e.g. type 2 becomes "2", alongside the specialty code id
     * under "specialty".
     */
    private void startIntent(int type,String specaty) {
       Intent intent = new Intent(context,EngineeringStateCheckList.class);
        intent.putExtra("specialty", specaty);
        intent.putExtra("condition",  type + "");
       startActivity(intent);
    }

    /**
     * Must run after initView, since lv_eng_state is only assigned in bindViews. The first call
     * creates the adapter and sets a white 5 dp divider. Later calls only notify the adapter,
     * because it already reads the new specialtys field.
     */
    public void setData(GetAcceptanceStatistics.Statistic statistic) {
        this.statistic = statistic;
        specialtys = statistic.specialtys;
        if (stateAdpater != null) {
            stateAdpater.notifyDataSetChanged();
        } else {
            stateAdpater = new StateAdpater();
            lv_eng_state.setAdapter(stateAdpater);
            lv_eng_state.setDivider(getResources().getDrawable(R.color.white));
            lv_eng_state.setDividerHeight(Util.dip2px(context, 5));
        }
    }

    private class StateAdpater extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero rows, so setData with no specialtys shows an empty list.
            return specialtys != null && specialtys.size() > 0 ? specialtys.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return specialtys.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled rows reuse the ViewHolder stored in the tag, skipping inflation and the
            // findViewById lookups.
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(context, R.layout.item_engin_state, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_doc_deficient_count = (TextView) view.findViewById(R.id.tv_doc_deficient_count);
                holder.tv_confirmed_count = (TextView) view.findViewById(R.id.tv_confirmed_count);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A null description shows as 其他 and 机电 is relabelled 电气; any other description is
            // shown as it is.
            if (specialtys.get(position).speciaty_desc == null) {
                holder.tv_name.setText("其他");
            } else if("机电".equals(specialtys.get(position).speciaty_desc)){
                holder.tv_name.setText("电气");
            }else {
                holder.tv_name.setText(specialtys.get(position).speciaty_desc);
            }
            holder.tv_doc_deficient_count.setText("资料欠缺" + specialtys.get(position).doc_deficient_count);
            holder.tv_confirmed_count.setText("已完成" + specialtys.get(position).confirmed_count);

            // Listeners are reattached on every bind so a recycled row launches with its current
            // position, not the one it was first built for. The name opens condition 0, the
            // deficient count condition 2, and the confirmed count condition 1.
            holder.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startIntent(0,specialtys.get(position).speciaty_code_id);
                }
            });
            holder.tv_doc_deficient_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startIntent(2,specialtys.get(position).speciaty_code_id);
                }
            });
            holder.tv_confirmed_count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startIntent(1,specialtys.get(position).speciaty_code_id);
                }
            });

            return view;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView tv_doc_deficient_count;
            public TextView tv_confirmed_count;
        }
    }
}
