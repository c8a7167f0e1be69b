/*
 * Lists the users assigned to one completion acceptance task so the user can pick one whose work
 * is finished and copy files from it. onCreate reads the task id and the copy state from the
 * intent, then getData fetches the users by task id into taskUserLists, which AssistAdapter draws.
 * Tapping a finished user opens TaskUserDetailsActivity in copy mode. When that screen returns
 * RESULT_OK, onActivityResult passes its selected file lists back to this screen's caller and
 * closes, so the copy result goes straight to the screen that opened this one.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CompletionAcceptanceInfo;
import com.mellania.ejianli.bean.CompletionTaskDetailInfo;
import com.mellania.ejianli.bean.CompletionUserTaskDetailInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  竣工任务责任人列表
 *
 */
public class ExecutorListActivity extends BaseActivity {

    private ListView lv_assist_people;
    private AssistAdapter assistAdapter;

    private String status;
    public List<CompletionTaskDetailInfo.Msg.MobileMimes> mimes = new ArrayList<>();
    /**
     * Request code for the copy screen; onActivityResult acts only on this code.
     */
    private int TO_COPY = 0;
    private int is_copy;
    /**
     * Rows shown by AssistAdapter and indexed by the click handler by position.
     */
    private List<CompletionAcceptanceInfo.MsgEntity.TaskUserLists> taskUserLists = new ArrayList<>();
    private CompletionAcceptanceInfo completionAcceptanceInfo;
    private int com_acceptance_task_id;
    private int com_acceptance_task_user_id;
    private String project_group_id;
    /**
     * IDs of files already copied; they are received from the intent and passed on unchanged to
     * the details screen.
     */
    private List<Integer> oldCopyFileIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setViewTitleAndLoad(R.layout.activity_assist_people_photos);
        setBaseTitle("选择辅助人");
        lv_assist_people = (ListView) findViewById(R.id.lv_assist_people);
        assistAdapter = new AssistAdapter();
        lv_assist_people.setAdapter(assistAdapter);

        // Must run before getData, because the request URL uses com_acceptance_task_id.
        fetchIntent();//接收intent

        getData();

        lv_assist_people.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only users with status 3 (shown as completed by the adapter) can be opened;
                // other rows only show a toast.
                if (taskUserLists.get(position).status == 3) {
                    com_acceptance_task_user_id = taskUserLists.get(position).com_acceptance_task_user_id;

                    Intent intent = new Intent(context, TaskUserDetailsActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("status", status);
                    intent.putExtra("com_acceptance_task_user_id", com_acceptance_task_user_id);
                    // Copy mode is always set to 1 here, whatever is_copy value the intent
                    // carried.
                    intent.putExtra("is_copy", 1);
                    intent.putExtra("oldCopyFileIds", (Serializable) oldCopyFileIds);
                    startActivityForResult(intent, TO_COPY);
                } else {
                    ToastUtils.shortgmsg(context, "协助人未完成任务，无法拷贝");
                }

            }
        });
    }

    public void getData() {
        // The task id is added as a path segment; if the intent had no id, fetchIntent leaves it
        // at 0.
        String url = ConstantUtils.getComAccTaskUsersLists + "/" + com_acceptance_task_id;//获取竣工验收协助人列表

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).getString("token", null);
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // Shows the loading state before the request is sent; each result below replaces
                // it.
                loadStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String errorcode = json.getString("errcode");
                    Log.e("tag",arg0.result.toString());
                    if (errorcode.equals("200")) {
                        completionAcceptanceInfo = new CompletionAcceptanceInfo();
                        completionAcceptanceInfo = JsonUtils.ToGson(arg0.result, CompletionAcceptanceInfo.class);
                        if (completionAcceptanceInfo.getMsg().getTaskUserLists() != null && completionAcceptanceInfo.getMsg().getTaskUserLists().size() > 0) {
                            loadSuccess();
                            // The returned users are appended with addAll; the list is not cleared
                            // first.
                            taskUserLists.addAll(completionAcceptanceInfo.getMsg().getTaskUserLists());
                            assistAdapter.notifyDataSetChanged();
                        } else {
                            // A 200 response with no users, a non-200 errcode and a parse error
                            // all show the no-data state; only a transport failure shows the
                            // no-network state.
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }

            }
        });
    }

    private class AssistAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return taskUserLists.size();
        }

        @Override
        public Object getItem(int position) {
            return taskUserLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_assist_people, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_is_completed = (TextView) convertView.findViewById(R.id.tv_is_completed);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(taskUserLists.get(position).getUser_name());
            // Status 3, 2 and 1 map to the completed, in-progress and pending labels; other
            // statuses set no text.
            if (taskUserLists.get(position).status == 3) {
                holder.tv_is_completed.setText("已完成");
            } else if(taskUserLists.get(position).status == 2) {
                holder.tv_is_completed.setText("执行中");
            }else if(taskUserLists.get(position).status == 1) {
                holder.tv_is_completed.setText("待执行");
            }

            return convertView;
        }

    }

    /**
     * Holds the two row text views in the row's tag so recycled rows skip the lookups.
     */
    static class ViewHolder {
        public TextView tv_name;
        public TextView tv_is_completed;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the copy screen's RESULT_OK is handled; if that screen is cancelled, this list
        // stays open so another user can be picked.
        if (requestCode == TO_COPY) {
            if (resultCode == RESULT_OK) {
                List<CompletionUserTaskDetailInfo.Msg.MobileMimes> copyFileList = (List<CompletionUserTaskDetailInfo.Msg.MobileMimes>) data.getSerializableExtra("copyFileList");
                List<CompletionUserTaskDetailInfo.Msg.MobileMimes> selectShipinList = (List<CompletionUserTaskDetailInfo.Msg.MobileMimes>) data.getSerializableExtra("selectShipinList");
                List<Integer> newCopyNoFileIds = (List<Integer>) data.getSerializableExtra("newCopyNoFileIds");
                String result_copy = data.getStringExtra("result_copy");
                // Copies the four extras unchanged into a new result intent, so the caller reads
                // the same keys it would get from the details screen.
                Intent intent = new Intent();
                intent.putExtra("copyFileList", (Serializable) copyFileList);
                intent.putExtra("selectShipinList", (Serializable) selectShipinList);
                intent.putExtra("result_copy", result_copy);
                intent.putExtra("newCopyNoFileIds", (Serializable) newCopyNoFileIds);
                setResult(RESULT_OK, intent);
                // Closes right after setting the result so the caller gets the copy selection in
                // one step.
                finish();
            }
        }
    }

    // 接收intent
    private void fetchIntent() {
        Intent intent = getIntent();
        status = intent.getStringExtra("status");
        is_copy = intent.getIntExtra("is_copy", 0);
        com_acceptance_task_id = intent.getIntExtra("com_acceptance_task_id", 0);
        // Replaces the empty list set by the field initializer; if the caller sends no such extra,
        // the field becomes null and that null is passed on when a row is clicked.
        oldCopyFileIds = (List<Integer>) intent.getSerializableExtra("oldCopyFileIds");
    }


}
