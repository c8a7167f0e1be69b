/*
 * Shows the video attachments of one task as a grid of identical video icons, and opens a tapped
 * one in an outside viewer. onCreate first calls getData, which parses the task JSON from the
 * "info" extra and strips every non-video entry from its reply file list. initView then looks up
 * the views. The grid adapter and click handler are attached only when the "type" extra equals
 * "mine", so for any other type the grid stays empty. The adapter and the click handler index the
 * same filtered files list, so a grid position always maps to the entry it shows.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ImplementTaskInfoReplyMinmes;
import com.mellania.ejianli.bean.ImplementTaskInfoTask;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class TaskDetailsWord extends BaseActivity {

    private TextView title;
    private GridView gv_risk_photo;
    private ImageView iv_title_project;
    BitmapUtils bitmapUtils;
    private List<ImplementTaskInfoReplyMinmes> files;
    List<String> photo;
    String info;
    String type;
    ImplementTaskInfoTask data=null;
    // 返回
    @ViewInject(R.id.iv_back_main)
    private ImageView iv_back_main;
    RelyRiskPhotoAdapter relyriskphotoadapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newtask_details_word);
        // xUtils injection fills the @ViewInject fields, such as iv_back_main, before they are
        // used below.
        ViewUtils.inject(TaskDetailsWord.this, TaskDetailsWord.this);
        getData();
        initView();
        title.setText("相关视频文件");
        iv_title_project.setVisibility(View.INVISIBLE);
        iv_back_main.setVisibility(View.VISIBLE);
        iv_back_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Back calls ActivityCollector.finishAll() instead of calling finish() on this
                // activity alone.
                ActivityCollector.finishAll();
            }
        });
        if (type.equals("mine")) {
            relyriskphotoadapter = new RelyRiskPhotoAdapter();
            gv_risk_photo.setAdapter(relyriskphotoadapter);
            gv_risk_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // The entry's mime field is used as the address itself: it is parsed into a
                    // Uri and sent as an ACTION_VIEW intent through Util.openSanfangIntent.
                    String url=files.get(arg2).getMime();
                    Intent intent =new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri path =Uri.parse(url);
                    intent.setData(path);
                    Util.openSanfangIntent(context, intent);
                }
            });

        }
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        iv_title_project = (ImageView) findViewById(R.id.iv_title_project);
        gv_risk_photo = (GridView) findViewById(R.id.monthly_details_video);
        gv_risk_photo.setSelector(getResources().getDrawable(R.drawable.grid_board_selecter));

    }

    private void getData() {
        Intent in = getIntent();
        info = in.getStringExtra("info");
        type = in.getStringExtra("type");
        data= JsonUtils.ToGson(info, ImplementTaskInfoTask.class);
        files=data.getReplyMimes();
        if (files!=null) {
            // 只保留视频类型(type为2)的文件
            for (int i = 0; i < files.size(); i++) {
                // Removing an entry shifts the next one into slot i, so i-- makes the loop check
                // that slot again. With types [1,1,2], i=0 removes the first entry, steps back,
                // removes the second at i=0 again, and ends with [2]. Integer.parseInt throws on a
                // type that is not a number.
                if (Integer.parseInt(files.get(i).getType())!=2) {
                    files.remove(i);
                    i--;
                }
            }

        }

    }

    class RelyRiskPhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count follows the filtered files list and is zero when the task had no reply
            // file list at all.
            return files != null ? files.size()
                    : 0;
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A recycled cell carries its ViewHolder as the tag, so findViewById runs only when a
            // new cell is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(TaskDetailsWord.this.getApplicationContext(),
                        R.layout.item_risk_pohto, null);
                holder.imgRiskTask = (ImageView) convertView
                        .findViewById(R.id.iv_risk_photo);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }



            // Every cell shows the same video drawable and nothing from the file entry, so cells
            // differ only by their position.
            holder.imgRiskTask.setImageResource(R.drawable.risk_video);



            return convertView;

        }

    }

    static class ViewHolder {
        public ImageView imgRiskTask;
    }

}
