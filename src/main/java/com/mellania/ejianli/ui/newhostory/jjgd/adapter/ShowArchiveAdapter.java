/*
 * Lists archive search results as read-only rows and opens each record in JianweiWebViewActivity
 * in view mode on tap. getContenView reuses the ViewHolder from the recycled view's tag and fills
 * the id, uploader, file name and formatted upload time from the record at index i. It then sets a
 * fresh click listener. Unlike the archive list, the launch here sends no project_id or
 * bj_template_id and always points at template_detail_api.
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
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchDigDataListsEntity;
import com.mellania.ejianli.utils.TimeTools;

import java.util.List;

public class ShowArchiveAdapter extends MyBaseAdapter {
    /**
     * The only URL this adapter passes on; no record can override it.
     */
    private String template_detail_api = "";
    private List<SearchDigDataListsEntity.MsgBean.DigDataListsBean> digDataLists;
    private LayoutInflater layoutInflater;
    private Context context;

    public ShowArchiveAdapter(List<SearchDigDataListsEntity.MsgBean.DigDataListsBean> digDataLists, Context context, String template_detail_api) {
        this.digDataLists = digDataLists;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.template_detail_api = template_detail_api;
    }


    @Override
    public View getContenView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_show_archive, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // tv_archive_ok holds the record's id_value here, not an archive status; concatenating
        // with "" builds a String so that setText receives text.
        holder.tv_archive_ok.setText("" + digDataLists.get(i).getId_value());
        holder.tv_name.setText(digDataLists.get(i).getInsert_user_name() + " 于");
        holder.tv_file_name.setText(digDataLists.get(i).getMime_name());
        // Same formatting as the archive list: the insert time as a string, with
        // TimeTools.BAR_YMD_HM plus the " 上传" suffix.
        String time_string = String.valueOf(digDataLists.get(i).getInsert_time());
        String time = TimeTools.parseTime(time_string, TimeTools.BAR_YMD_HM + " 上传");
        holder.tv_up_time.setText(time);

        // Set on every bind so that a recycled row opens the record now at position i.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JianweiWebViewActivity.class);
                intent.putExtra("isAdd", false);
                intent.putExtra("bj_mime_id", digDataLists.get(i).getBj_mime_id() + "");
                // The title is the mime name, plus a space and standard_id when one is present, so
                // "Report" and "GB1" give "Report GB1".
                if (TextUtils.isEmpty(digDataLists.get(i).getStandard_id())) {
                    intent.putExtra("template_name", digDataLists.get(i).getMime_name());
                } else {
                    intent.putExtra("template_name", digDataLists.get(i).getMime_name() + " " + digDataLists.get(i).getStandard_id());
                }

                intent.putExtra("url", template_detail_api);
                context.startActivity(intent);
            }
        });
        return view;
    }

    private void initData(AllArchiveAdapter.ViewHolder holder, int i) {
    }

    @Override
    public int getNum() {
        return digDataLists.size();
    }


    /**
     * Holds the five child views of item_show_archive, looked up once per inflated row.
     */
    class ViewHolder {
        ImageView iv;
        TextView tv_archive_ok;
        TextView tv_file_name;
        TextView tv_name;
        TextView tv_up_time;

        public ViewHolder(View view) {
            iv = view.findViewById(R.id.iv);
            tv_archive_ok = view.findViewById(R.id.tv_archive_ok);
            tv_file_name = view.findViewById(R.id.tv_file_name);
            tv_name = view.findViewById(R.id.tv_name);
            tv_up_time = view.findViewById(R.id.tv_up_time);
        }
    }
}
