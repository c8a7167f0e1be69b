/*
 * Lists the templates handed over in the intent, with no network call, and opens the chosen one in
 * BaseTemplateShowActivity for editing. A RESULT_OK from that screen is passed unchanged to this
 * screen's caller, and this screen then closes, so the caller sees the template screen's result
 * directly.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MyTaskUploadResult;

import java.util.List;

/**
 * 任务模板列表
 */
public class ExcuteTaskTemplateListActivity extends BaseActivity {

    private ListView lv;

    /**
     * Read once from the "list" extra through an unchecked cast and never reloaded; the adapter
     * and the click listener share this reference.
     */
    private List<MyTaskUploadResult.Template> list;
    private String project_task_id;
    /**
     * Only this one request code is used, so onActivityResult only needs to check for RESULT_OK.
     */
    private int TO_TEMPLATE = 0;

    /**
     * fetchIntent must run before initDatas because the adapter is built from list, and bindViews
     * before bindListeners because the listener is set on lv.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        list = (List<MyTaskUploadResult.Template>) intent.getSerializableExtra("list");
        project_task_id = intent.getStringExtra("project_task_id");
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                MyTaskUploadResult.Template template = list.get(position);
                Intent intent = new Intent(ExcuteTaskTemplateListActivity.this.context, BaseTemplateShowActivity.class);
                intent.putExtra("project_task_id", "" + project_task_id);
                // The whole template is sent along with its id, file and name as separate extras.
                // putExtra accepts this object only because Template is Serializable or
                // Parcelable.
                intent.putExtra("template", template);

                intent.putExtra("template_id", "" + template.template_id);
                intent.putExtra("url", template.file);
                intent.putExtra("title", template.name);
                // Both flags are always true on this path, so every template opened from here is
                // editable and has its signature pictures deleted.
                intent.putExtra("isEditable", true);//默认可以编辑
                intent.putExtra("isDeleteSignaturePic", true);
                startActivityForResult(intent, TO_TEMPLATE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_TEMPLATE && resultCode == Activity.RESULT_OK) {
            // The returned Intent is forwarded as is, and finish then closes this list so control
            // goes straight back to the caller.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void initDatas() {
        setBaseTitle("任务模板");
        lv.setAdapter(new MyAdapter(context, list));
    }

    class MyAdapter extends BaseListAdapter<MyTaskUploadResult.Template> {

        public MyAdapter(Context context, List<MyTaskUploadResult.Template> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyTaskUploadResult.Template template = list.get(position);

            viewHolder.tv.setText(template.name);
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

}
