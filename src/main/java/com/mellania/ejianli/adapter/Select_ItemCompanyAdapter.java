/*
 * Single-choice list of supervision units. The adapter remembers the picked row in selectPosition,
 * draws check_true on that row and check_false on the others, and mirrors the choice into SpUtils.
 * Whoever submits reads the id from SpUtils, not from the adapter.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SelectSupervisionComInfoUnits;
import com.mellania.ejianli.utils.SpUtils;

import java.util.List;

/**
 * 选择监理单位（单选）：点一行选中它，所选单位的 id 存入 SpUtils 的 "select_project_company_id"
 * （提交时从那里读取）。
 */
public class Select_ItemCompanyAdapter extends BaseListAdapter<SelectSupervisionComInfoUnits> {

    /**
     * Index of the chosen row. The value -1 matches no position, so every row starts unchecked.
     */
    private int selectPosition = -1;

    public Select_ItemCompanyAdapter(Context context, List<SelectSupervisionComInfoUnits> list) {
        super(context, list);
        // 清掉上次选的单位：没有选时提交读到的是 null
        SpUtils.getInstance(context).remove("select_project_company_id");
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SelectSupervisionComInfoUnits unit = list.get(position);
        holder.tv_name.setText(unit.getName());
        // Rows are recycled, so the check image is set on every bind from selectPosition alone
        // rather than kept in the view.
        holder.iv_select.setImageResource(position == selectPosition ? R.drawable.check_true : R.drawable.check_false);
        // position and unit are final captures of this bind, so a click always refers to the row
        // this view currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition = position;
                // The id is stored as a string; for example, unit id 42 becomes "42".
                SpUtils.getInstance(context).save("select_project_company_id", unit.getSupervisionUnit_id() + "");
                // Rebinding all rows moves the tick: the previously chosen row now fails position
                // == selectPosition and is redrawn unchecked.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_select;
    }
}
