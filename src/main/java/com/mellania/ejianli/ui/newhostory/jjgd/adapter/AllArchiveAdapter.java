/*
 * Binds archive records to list rows and turns a tap on a row into a launch of
 * JianweiWebViewActivity. getContenView reuses a row's ViewHolder when a recycled view is passed
 * and fills the number, status badge, file name, uploader and upload time from the record at index
 * i. It then installs a click listener whose extras depend on report_status. Status 0 opens the
 * page in add mode with the modify URL, and any other status opens it in view mode with the detail
 * URL. Both branches read the selected project id from SpUtils at click time, so a project picked
 * after the list was drawn still applies.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.task.JianweiWebViewActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigDataListsEntity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

public class AllArchiveAdapter extends MyBaseAdapter {
    /**
     * Fallback URL, used whenever a record carries an empty special modify or detail URL.
     */
    private String template_detail_api = "";
    private String template_add_api = "";
    private List<DigDataListsEntity.MsgBean.DigDataListsBean> digDataLists;
    private Context context;
    private LayoutInflater layoutInflater;

    public AllArchiveAdapter(List<DigDataListsEntity.MsgBean.DigDataListsBean> digDataLists, Context context, String template_detail_api, String template_add_api) {
        this.digDataLists = digDataLists;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.template_detail_api = template_detail_api;
        this.template_add_api = template_add_api;
    }


    @Override
    public View getContenView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflating only when no recycled view is given, and keeping the holder in the view tag,
        // avoids repeating findViewById for every bound row.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_all_archive, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_number.setText("编号" + digDataLists.get(i).getId_value());
        if (digDataLists.get(i).getReport_status() == 0) {//未归档
            holder.tv_archive_ok.setText("未归档");
            holder.tv_archive_ok.setBackground(context.getResources().getDrawable(R.color.bg_gray));
            // The listener is replaced on every bind, so a recycled row never keeps the previous
            // record's click action; i is captured and the record is read from the list again when
            // the tap happens.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, JianweiWebViewActivity.class);
                    // "-1" is the default when no archive project was stored; it is sent as an
                    // empty project_id rather than as "-1".
                    String project_id = SpUtils.getInstance(context).get("archive_project_id", "-1");
                    if (project_id.equals("-1")) {
                        intent.putExtra("project_id", "");
                    } else {
                        intent.putExtra("project_id", project_id);
                    }
                    intent.putExtra("isAdd", true);
                    intent.putExtra("bj_mime_id", digDataLists.get(i).getBj_mime_id() + "");
                    // The title is the mime name alone, or the mime name, a space and the standard
                    // id when one is present; for example "Report" and "GB1" give "Report GB1".
                    if (TextUtils.isEmpty(digDataLists.get(i).getStandard_id())) {
                        intent.putExtra("template_name", digDataLists.get(i).getMime_name());
                    } else {
                        intent.putExtra("template_name", digDataLists.get(i).getMime_name() + " " + digDataLists.get(i).getStandard_id());
                    }
                    intent.putExtra("bj_template_id", digDataLists.get(i).getBj_template_id() + "");

                    // A record-specific modify URL wins, and an empty one falls back to
                    // template_detail_api.
                    if (digDataLists.get(i).getSpecial_modify_url().isEmpty()) {
                        intent.putExtra("url", template_detail_api);
                    } else {
                        intent.putExtra("url", digDataLists.get(i).getSpecial_modify_url());
                    }
                    context.startActivity(intent);
                }
            });
        } else {//已归档
            holder.tv_archive_ok.setText("已归档");
            holder.tv_archive_ok.setBackground(context.getResources().getDrawable(R.color.bg_red));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same extras as the unarchived branch, except that isAdd is false and the URL
                    // comes from the record's special detail URL.
                    Intent intent = new Intent(context, JianweiWebViewActivity.class);
                    intent.putExtra("isAdd", false);
                    intent.putExtra("bj_mime_id", digDataLists.get(i).getBj_mime_id() + "");
                    if (TextUtils.isEmpty(digDataLists.get(i).getStandard_id())) {
                        intent.putExtra("template_name", digDataLists.get(i).getMime_name());
                    } else {
                        intent.putExtra("template_name", digDataLists.get(i).getMime_name() + " " + digDataLists.get(i).getStandard_id());
                    }
                    intent.putExtra("bj_template_id", digDataLists.get(i).getBj_template_id() + "");

                    String project_id = SpUtils.getInstance(context).get("archive_project_id", "-1");

                    if (project_id.equals("-1")) {
                        intent.putExtra("project_id", "");
                    } else {
                        intent.putExtra("project_id", project_id);
                    }
                    if (digDataLists.get(i).getSpecial_detail_url().isEmpty()) {
                        intent.putExtra("url", template_detail_api);
                    } else {
                        intent.putExtra("url", digDataLists.get(i).getSpecial_detail_url());
                    }
                    context.startActivity(intent);
                }
            });
        }
        holder.tv_file_name.setText(digDataLists.get(i).getMime_name());
        holder.tv_name.setText(digDataLists.get(i).getInsert_user_name() + " 于");
        // The insert time is turned into a string and formatted by TimeTools with BAR_YMD_HM plus
        // the " 上传" suffix, so the row reads as the user name, 于, then the time.
        String time_string = String.valueOf(digDataLists.get(i).getInsert_time());
        String time = TimeTools.parseTime(time_string, TimeTools.BAR_YMD_HM + " 上传");
        holder.tv_up_time.setText(time);

        return view;
    }

    private void initData(ViewHolder holder, int i) {
    }

    /**
     * Exactly one row per record.
     */
    @Override
    public int getNum() {
        return digDataLists.size();
    }


    /**
     * Caches the six child views of item_all_archive, found once per inflated row.
     */
    class ViewHolder {
        ImageView iv;
        TextView tv_archive_ok;
        TextView tv_file_name;
        TextView tv_name;
        TextView tv_number;
        TextView tv_up_time;

        public ViewHolder(View view) {
            iv = view.findViewById(R.id.iv);
            tv_archive_ok = view.findViewById(R.id.tv_archive_ok);
            tv_file_name = view.findViewById(R.id.tv_file_name);
            tv_name = view.findViewById(R.id.tv_name);
            tv_number = view.findViewById(R.id.tv_number);
            tv_up_time = view.findViewById(R.id.tv_up_time);
        }
    }
}
