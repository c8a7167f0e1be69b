/*
 * Renders a single-choice list with one row per element of projects. A tap on a row stores its
 * position in checkPosition and redraws the list, so only that row shows a checked box. The type
 * passed at construction picks the labels: type 1 shows dtbh in 【】 brackets, then dtmc and a red
 * template badge, while type 2 shows the name with dtmc in parentheses. The linked-project badge
 * follows bj_project_id in both cases.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.ProjectsEntity;

import java.util.List;

public class PorjectSingleAdapter extends MyBaseAdapter {
    private Context context;
    private List<ProjectsEntity.MsgBean.ProjectsBean> projects;
    private LayoutInflater inflater;
    private int type;
    /**
     * -1 means no row has been tapped yet, so every checkbox starts invisible; after a tap it is
     * the index into projects.
     */
    public int checkPosition = -1;

    public PorjectSingleAdapter(List<ProjectsEntity.MsgBean.ProjectsBean> projects, Context context, int type) {
        this.context = context;
        this.projects = projects;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public View getContenView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_project_archive_single, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Reattached on every bind so that the captured i matches the record now shown in this
        // recycled view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPosition = i;
                notifyDataSetChanged();
            }
        });
        // Unselected rows are hidden rather than unchecked, while the selected row is forced to be
        // checked and visible.
        if (checkPosition == i) {
            holder.cb.setChecked(true);
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.INVISIBLE);
        }
        if (type == 1) {
            // For example, dtbh "3" and dtmc "Line" give "【3】" in tv_num and "Line" in tv.
            holder.tv_num.setText("【" + projects.get(i).getDtbh() + "】");
            holder.tv.setText(projects.get(i).getDtmc());
            holder.iv_guanlian_jianwei.setBackground(context.getResources().getDrawable(R.drawable.item_archive_template_red));
        } else if (type == 2) {
            holder.tv_num.setText(projects.get(i).getName());
            // An empty dtmc clears tv instead of showing empty parentheses, which also wipes any
            // text left from a recycled row.
            if (!projects.get(i).getDtmc().isEmpty()) {
                holder.tv.setText("(" + projects.get(i).getDtmc() + ")");
            } else {
                holder.tv.setText("");
            }
        }
        if (projects.get(i).getBj_project_id() == 0) {
            holder.iv_guanlian_jianwei.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_guanlian_jianwei.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public int getNum() {
        return projects.size();
    }


    class ViewHolder {
        ImageView imageView;
        TextView tv;
        TextView tv_num;
        CheckBox cb;
        ImageView iv_guanlian_jianwei;

        public ViewHolder(View view) {
            tv = (TextView) view.findViewById(R.id.tv);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            cb = (CheckBox) view.findViewById(R.id.cb);
            iv_guanlian_jianwei = (ImageView) view.findViewById(R.id.iv_guanlian_jianwei);
        }
    }


}
