/*
 * Builds each evaluation row from the shared appraisal list. It joins name, title and unit with
 * two spaces, adds a project label only when a project name exists, draws five stars filled up to
 * the rating, and formats the time through TimeTools. A null info or message leaves the list null,
 * which shows zero rows.
 */
package com.mellania.ejianli.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.HistoryEvaluateInfo;
import com.mellania.ejianli.utils.TimeTools;

/**
 * 历史评价：一行一条评价（评价人、单位、项目、星级、时间、内容）。
 * 行来自 info.getMsg().getAppraisals()，之后追加到这个列表里的评价 notifyDataSetChanged 后也会显示。
 */
public class HistoryEvaluateAdapter extends BaseListAdapter<HistoryEvaluateInfo.MsgEntity.AppraisalsEntity> {

    /**
     * Number of star characters drawn per row, whatever the rating.
     */
    private static final int MAX_STAR = 5;

    public HistoryEvaluateAdapter(Activity activity, HistoryEvaluateInfo info) {
        // Passes the response's own list, so the adapter and the caller share it.
        super(activity, info == null || info.getMsg() == null ? null : info.getMsg().getAppraisals());
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_history_evaluate_adapter, null);
            holder = new ViewHolder();
            holder.tv_appraiser = (TextView) convertView.findViewById(R.id.tv_appraiser_history_evaluate);
            holder.tv_project = (TextView) convertView.findViewById(R.id.tv_project_history_evaluate);
            holder.tv_star = (TextView) convertView.findViewById(R.id.tv_star_history_evaluate);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_history_evaluate);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content_history_evaluate);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryEvaluateInfo.MsgEntity.AppraisalsEntity appraisal = list.get(position);
        StringBuilder appraiser = new StringBuilder();
        // A null name becomes empty, and title and unit are appended only when present. For
        // example, a name with a null title and a unit gives 'name  unit'.
        appraiser.append(appraisal.getAppraiser_name() == null ? "" : appraisal.getAppraiser_name());
        if (appraisal.getAppraiser_title() != null) {
            appraiser.append("  ").append(appraisal.getAppraiser_title());
        }
        if (appraisal.getAppraiser_unit_name() != null) {
            appraiser.append("  ").append(appraisal.getAppraiser_unit_name());
        }
        holder.tv_appraiser.setText(appraiser.toString());
        // With no project name the field is blanked, which also clears text left over in a
        // recycled row.
        holder.tv_project.setText(appraisal.getProject_group_name() == null ? "" : "项目：" + appraisal.getProject_group_name());
        StringBuilder stars = new StringBuilder();
        // A star is filled for each index below the rating, so a rating of 3 gives ★★★☆☆. A rating
        // of 0 or less gives five hollow stars, and anything above 5 gives five filled.
        for (int i = 0; i < MAX_STAR; i++) {
            stars.append(i < appraisal.getAppraise_star() ? "★" : "☆");
        }
        holder.tv_star.setText(stars.toString());
        // The time is turned into a string first because that is what parseTimeYmd takes.
        holder.tv_time.setText(TimeTools.parseTimeYmd(String.valueOf(appraisal.getAppraise_time())));
        holder.tv_content.setText(appraisal.getAppraise_content());
        return convertView;
    }

    /**
     * Cached in the row tag so the five lookups run only when a row is first inflated.
     */
    class ViewHolder {
        TextView tv_appraiser;
        TextView tv_project;
        TextView tv_star;
        TextView tv_time;
        TextView tv_content;
    }
}
