/*
 * Lists a task's assistants, with key persons removed, and lets the user copy files from an
 * assistant who has finished. Choosing a finished assistant starts HouseTaskDetailActivity in copy
 * mode for a result. When that returns RESULT_OK with a non-empty mimes list, the list is added to
 * this activity's launch intent, returned as RESULT_OK, and the activity finishes. The incoming
 * task extra is required, since fetchIntent and the adapter read its users directly.
 */
package com.mellania.ejianli.ui.house;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetHouseDeliveryTaskById;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 协助人拷贝文件页面
 */
public class AssistPeoplePhotosActivity extends BaseActivity{
     /**
      * Files chosen in the copy screen. Each OK result replaces this list, and it is forwarded to
      * the caller.
      */
     public  List<GetHouseDeliveryTaskById.Task.Mine> mimes = new ArrayList<>();  // 随结果返回给调用页面的对象
    private ListView lv_assist_people;
    private GetHouseDeliveryTaskById.Task task;
    private String project_group_id;
    /**
     * Request code for the copy screen. It is never assigned, so it holds the int default 0, and
     * onActivityResult compares against that same value.
     */
    private int TO_COPY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_assist_people_photos);
        setBaseTitle("拷贝文件");
        lv_assist_people = (ListView) findViewById(R.id.lv_assist_people);
        // fetchIntent must run before the adapter is set, because the adapter sizes itself from
        // task.users after key persons have been removed.
        fetchIntent();
        lv_assist_people.setAdapter(new AssistAdapter());
        lv_assist_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // is_finish "0" refuses with a toast, "1" opens the copy screen, and any other
                // value does nothing.
                if (task.users.get(position).is_finish.equals("0")){
                    ToastUtils.shortgmsg(context,"协助人未完成任务，无法拷贝");
                }else if (task.users.get(position).is_finish.equals("1")){
                    Intent intent = new Intent(context,HouseTaskDetailActivity.class);
                    intent.putExtra("project_group_id",project_group_id);
                    intent.putExtra("task_member_id",task.users.get(position).house_delivery_task_member_id);
                    // is_copy "1" opens the detail screen in copy mode; the chosen files come back
                    // in the mimes extra.
                    intent.putExtra("is_copy","1");
                    startActivityForResult(intent,TO_COPY);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_COPY && resultCode == Activity.RESULT_OK){
            mimes = (List<GetHouseDeliveryTaskById.Task.Mine>) data.getSerializableExtra("mimes");
            // An empty selection keeps this screen open with a prompt instead of returning.
            if (mimes.size()>0){
                // The result reuses the launch intent, so the caller gets back its own extras plus
                // mimes.
                Intent intent = getIntent();
                intent.putExtra("mimes", (Serializable) mimes);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }else {
                ToastUtils.shortgmsg(context,"请先选择文件再拷贝");
            }
        }
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        task = (GetHouseDeliveryTaskById.Task)intent.getSerializableExtra("task");
        project_group_id = intent.getStringExtra("project_group_id");
        //从列表中去掉负责人
        for (int i = 0; i < task.users.size(); i++) {
            if (task.users.get(i).is_keyperson.equals("1")){
                task.users.remove(i);
                i--;
            }
        }
    }
    private class AssistAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return task.users.size();
        }

        @Override
        public Object getItem(int position) {
            return task.users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(context,R.layout.item_assist_people,null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_is_completed = (TextView) convertView.findViewById(R.id.tv_is_completed);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(task.users.get(position).name);
           // Any value other than "1" is shown as unfinished, while the click handler acts only on
           // "0" and "1".
           if (task.users.get(position).is_finish.equals("1")){
               holder.tv_is_completed.setText("已完成");
           }else {
               holder.tv_is_completed.setText("未完成");
           }

            return convertView;
        }
    }
    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_is_completed;
    }
}
