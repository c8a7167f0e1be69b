/*
 * Shows a project picker in which the first row stands for the project group and each later row
 * maps to projects.get(i - 1). The row matching the archive project id stored in SpUtils is the
 * one marked as checked. The selection lives in projiec_id, which starts from SpUtils with "-1"
 * meaning the group row. Ticking a checkbox replaces projiec_id and calls notifyDataSetChanged,
 * and the rebind then moves the check mark and updates checkPosition. isCheckSingle keeps the
 * listeners from reacting to the adapter's own setChecked calls during binding.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.ProjectsEntity;
import com.mellania.ejianli.utils.SpUtils;

import java.util.List;

public class PorjectAdapter extends MyBaseAdapter {
    private Context context;
    private List<ProjectsEntity.MsgBean.ProjectsBean> projects;
    private LayoutInflater inflater;
    // 标记是否有选中项，选中项所对应的索引即为position
    public int checkPosition = -1;
    private String projiec_name;
    private String projiec_id;
    /**
     * When true, each bound row's checkbox is made visible; it is read at bind time, so a change
     * shows only after a rebind.
     */
    public boolean isShowCb = false;
    public boolean isCheckSingle = false;

    public PorjectAdapter(List<ProjectsEntity.MsgBean.ProjectsBean> projects, Context context) {
        this.context = context;
        this.projects = projects;
        this.inflater = LayoutInflater.from(context);
        // Header row text, read once here, so a later change to the stored group name is not shown
        // until a new adapter is built.
        this.projiec_name = SpUtils.getInstance(context).get("project_group_name", null);
        this.projiec_id = SpUtils.getInstance(context).get("archive_project_id", "-1");
    }

    @Override
    public View getContenView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_project_archive, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (isShowCb) {
            holder.cb.setVisibility(View.VISIBLE);
        }
        // Row 0 is the group entry and is checked when projiec_id is the "-1" sentinel; the rows
        // after it are offset by one into projects.
        if (i == 0) {

            if (projiec_id.equals("-1")) {
                // Raising isCheckSingle before setChecked(true) makes a listener still attached
                // from this view's previous bind ignore the programmatic change.
                isCheckSingle = true;
                holder.cb.setChecked(true);
                checkPosition = 0;
            } else {
                holder.cb.setChecked(false);
            }
            holder.imageView.setBackgroundResource(R.drawable.lou_xm);
            holder.tv.setText(projiec_name);
            holder.iv_guanlian_jianwei.setVisibility(View.INVISIBLE);
        } else {
            // Ids are compared as strings; for example, project_id 12 at projects index 2 (row 3)
            // is checked when projiec_id is "12".
            if (!projiec_id.equals(projects.get(i - 1).getProject_id() + "")) {
                holder.cb.setChecked(false);
            } else {
                isCheckSingle = true;
                holder.cb.setChecked(true);
                checkPosition = i;
            }
            holder.imageView.setBackgroundResource(R.drawable.lt2);
            holder.tv.setText(projects.get(i - 1).getName());
            // A bj_project_id of 0 hides the linked-project badge, and any other value shows it.
            if (projects.get(i - 1).getBj_project_id() == 0) {
                holder.iv_guanlian_jianwei.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_guanlian_jianwei.setVisibility(View.VISIBLE);
            }
        }
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a user-driven check changes the selection; an uncheck is ignored, so a row
                // is deselected only by picking another.
                if (!isCheckSingle) {
                    if (isChecked) {
                        if (i == 0) {
                            projiec_id = "-1";
                        } else {
                            projiec_id = projects.get(i - 1).getProject_id() + "";
                        }
                        notifyDataSetChanged();
                    }
                }
            }
        });
        // Reset after the listener is attached so that later taps by the user pass the guard.
        isCheckSingle = false;
        return view;
    }

    @Override
    public int getNum() {
        // Always one more than the list size, with the extra slot being the group row; an empty
        // list also yields 1.
        return projects.size() > 0 ? projects.size() + 1 : 1;
    }


    class ViewHolder {
        ImageView imageView;
        TextView tv;
        CheckBox cb;
        ImageView iv_guanlian_jianwei;

        public ViewHolder(View view) {
            imageView = view.findViewById(R.id.iv);
            tv = view.findViewById(R.id.tv);
            cb = view.findViewById(R.id.cb);
            iv_guanlian_jianwei = view.findViewById(R.id.iv_guanlian_jianwei);
        }
    }


}
