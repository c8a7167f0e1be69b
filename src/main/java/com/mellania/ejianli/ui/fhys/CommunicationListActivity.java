/*
 * Lists the people attached to a task, as passed in by the caller, and starts a conversation with
 * the person the user taps. fetchIntent replaces users with the serialized list from the users
 * extra, and it also reads task_name and the current user's id. bindViews then attaches the
 * adapter, so it must run after fetchIntent. No network request is made on this screen.
 */
package com.mellania.ejianli.ui.fhys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualSummaryById;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.designchange.SendMessageUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行和分配的人 （包括本人）
 */
public class CommunicationListActivity extends BaseActivity {

    private ListView lv_communication;
    /**
     * Replaced in fetchIntent by the list from the launching intent; the initial empty list only
     * covers the time before that call.
     */
    private List<GetIndividualSummaryById.Task.User> users = new ArrayList<>();
    private String localUserId;
    private String task_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_communication_list);
        fetchIntent();
        bindViews();
        bindListener();
    }

    private void bindListener() {
        lv_communication.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GetIndividualSummaryById.Task.User data = users.get(position);
                // Tapping the current user's own row shows a toast instead of sending. Any other
                // row sends the task name to that user through SendMessageUtil.
                if (localUserId.equals(data.user_id)) {
                    ToastUtils.shortgmsg(context, "自己不能跟自己交流");
                } else {
                    SendMessageUtil.sendTaskTitle(context, task_name, data.user_id);
                }
            }
        });
    }

    private void bindViews() {
        lv_communication = (ListView) findViewById(R.id.lv_communication);
        CommunicationAdapter communicationAdapter = new CommunicationAdapter();
        lv_communication.setAdapter(communicationAdapter);
        setBaseTitle("沟通人员列表");

    }

    private void fetchIntent() {
        Intent intent = getIntent();
        users = (List<GetIndividualSummaryById.Task.User>) intent.getSerializableExtra("users");
        task_name = intent.getStringExtra("task_name");
        localUserId = SpUtils.getInstance(context).get("user_id", null);
    }

    /**
     * 沟通人员adapter
     */
    private class CommunicationAdapter extends BaseAdapter {

        /**
         * One image loader per adapter, shared by every row.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_communication, null);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.civ_user_head = (CircleImageView) convertView.findViewById(R.id.civ_user_head);
                holder.tv_execute_or_assign = (TextView) convertView.findViewById(R.id.tv_execute_or_assign);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GetIndividualSummaryById.Task.User user = users.get(position);
            // The current user's row gets the suffix <自己> after the name.
            if (localUserId.equals(user.user_id)) {
                holder.tv_user_name.setText(user.name + "  <自己>");
            } else {
                holder.tv_user_name.setText(users.get(position).name);
            }
            // The default loading and failure images are set before each display call, so a
            // missing or failing picture shows the stock avatar.
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.civ_user_head, user.user_pic);
            // The label combines two facts: isAssigner adds 分配人, and an is_keyperson of 0 or 1
            // adds 执行人. For example, isAssigner true with is_keyperson 1 gives 分配人 执行人. With
            // isAssigner false and any other is_keyperson the label is empty, which also clears
            // text left on a recycled row.
            if (user.isAssigner) {
                if ("0".equals(user.is_keyperson) || "1".equals(user.is_keyperson)) {
                    holder.tv_execute_or_assign.setText("分配人 执行人");
                } else {
                    holder.tv_execute_or_assign.setText("分配人");
                }
            } else {
                if ("0".equals(user.is_keyperson) || "1".equals(user.is_keyperson)) {
                    holder.tv_execute_or_assign.setText("执行人");
                } else {
                    holder.tv_execute_or_assign.setText("");
                }
            }
            return convertView;
        }
    }

    /**
     * Caches a person row's name, avatar and role views through the row's tag.
     */
    static class ViewHolder {
        public TextView tv_user_name;
        public CircleImageView civ_user_head;
        public TextView tv_execute_or_assign;
    }
}
