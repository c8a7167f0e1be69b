/*
 * Lists the assistants of a task, which arrive serialized in the "list" extra, showing each name
 * with a finished or unfinished label. Tapping a row opens TaskExcuteDetailsActivity for that
 * member in copy mode and waits for a result. When that screen returns RESULT_OK, its
 * "copyFileList" and "copyTemplate" extras are copied into this activity's own result and it
 * finishes, so the caller receives the chosen files and template in one hop.
 */
package com.mellania.ejianli.ui.fhys;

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
import com.mellania.ejianli.bean.FhysTaskDetails;
import com.mellania.ejianli.ui.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class CopyXizhurenListActivity extends BaseActivity {

    private ListView lv;
    private List<FhysTaskDetails.User> list;
    /**
     * Request code that ties startActivityForResult in the click listener to the check in
     * onActivityResult.
     */
    private  final int TO_COPY_DETAILS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);

        fetchIntent();

        bindViews();

        bindListeners();

        initDatas();
    }


    private void fetchIntent() {
        // Unchecked cast; the list is null when the extra is absent, and initDatas handles that by
        // showing the no-data state.
        list = (List<FhysTaskDetails.User>) getIntent().getSerializableExtra("list");
    }

    private void initDatas() {
        setBaseTitle("协助人");

        // An empty or missing list shows the no-data view and leaves the ListView without an
        // adapter, so no row can be clicked and list.get is never reached.
        if (list!=null && list.size()>0){
            lv.setAdapter(new MyAdapter(context,list));
        }else{
            loadNoData();
        }

    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, which lines up because the adapter is built from
                // this same list.
                FhysTaskDetails.User user = list.get(position);
                Intent intent = new Intent(context, TaskExcuteDetailsActivity.class);
                intent.putExtra("individual_acceptan_task_member_id",user.individual_acceptan_task_member_id);
                intent.putExtra("isXizhurenCopy",true);
                startActivityForResult(intent,TO_COPY_DETAILS);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled detail screen leaves this activity open with no result set.
        if (requestCode == TO_COPY_DETAILS && resultCode == RESULT_OK){

            List<FhysTaskDetails.File> copyFileList= (List<FhysTaskDetails.File>) data.getSerializableExtra("copyFileList");

            Intent intent = new Intent();
            intent.putExtra("copyFileList", (Serializable) copyFileList);
            intent.putExtra("copyTemplate",data.getSerializableExtra("copyTemplate"));
            setResult(RESULT_OK,intent);
            finish();
        }
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    class MyAdapter extends BaseListAdapter<FhysTaskDetails.User>{

        public MyAdapter(Context context, List<FhysTaskDetails.User> list)
        {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            if (convertView==null){
                // A new row is inflated only when there is no recycled view; recycled rows reuse
                // the holder stored in their tag.
                convertView = inflater.inflate(R.layout.base_item_tv_and_state,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }

            FhysTaskDetails.User user = list.get(position);
            viewHolder.tv_name.setText(user.name);
            // Only is_finish == 0 counts as unfinished; any other value, such as 1 or 2, shows the
            // finished label.
            if (user.is_finish == 0){
                viewHolder.tv_state.setText("未完成");
            }else{
                viewHolder.tv_state.setText("已完成");
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_state;
        }
    }
}
