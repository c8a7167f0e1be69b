/*
 * Shows the notices attached to one project task and lets the user open or create them. getDatas
 * sends an authorised GET for the task id taken from the intent, and its callback fills the shared
 * list field and a new MyAdapter. The list click listener reads that same list by position. The
 * right title button starts a creation screen directly or through a type-choice dialog. Both paths
 * use one request code, so a RESULT_OK from either one triggers getDatas again.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.jlhl.ZongjianInformNewActivity;
import com.mellania.ejianli.ui.jlhl.ZonjianInformDetailsActivity;
import com.mellania.ejianli.ui.jlhl.task.proceednotifition.ProccedNotifationNewAativity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务通知列表
 */
public class ExcuteTaskInfomListActivity extends BaseActivity {

    private ListView lv;

    /**
     * Stays null until the first successful load, and each load replaces it. The adapter gets this
     * same reference, so a click position indexes the notice shown in that row.
     */
    private List<NoticeResult.Notice> list;
    /**
     * Comes from the "project_task_id" extra and is used in the GET path and in both creation
     * intents.
     */
    private String project_task_id;
    /**
     * One request code covers both creation screens, so onActivityResult cannot tell them apart
     * and reloads after either.
     */
    private static int TO_ADD_INFORM = 0;
    private Dialog selectDialog;
    /**
     * Defaults to true and is also the fallback when the extra is absent; it decides whether the
     * dialog offers a third type.
     */
    private boolean isExistZantingling = true;

    /**
     * fetchIntent must run before getDatas because the URL needs project_task_id, and bindViews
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
        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_task_id = intent.getStringExtra("project_task_id");
        // Passing the field as the default keeps it true when the caller sends no such extra.
        isExistZantingling = intent.getBooleanExtra("isExistZantingling", isExistZantingling);
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void initDatas() {
        setBaseTitle("任务通知");
        setRight1ResouceId(R.drawable.addtitlebar);
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                NoticeResult.Notice notice = list.get(position);
                // task_belong 0 opens ZonjianInformDetailsActivity with the id under "notice_id".
                // Any other value opens InformDetailsActivity with the id under "extraNoticeId",
                // plus type 1 and the notice's status.
                if (notice.task_belong == 0) {
                    Intent intent = new Intent(context, ZonjianInformDetailsActivity.class);
                    intent.putExtra("notice_id", "" + notice.notice_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, InformDetailsActivity.class);
                    intent.putExtra("extraNoticeId", "" + notice.notice_id);
                    intent.putExtra("type", 1);
                    intent.putExtra("status", notice.status);
                    startActivity(intent);
                }
            }

        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // When Util reports the current unit as shigongfang, no dialog appears and the creation
        // screen always gets informType 4.
        if (Util.isCurrentUnitIsShigongfang(context)) {
            Intent newInform = new Intent(ExcuteTaskInfomListActivity.this, ProccedNotifationNewAativity.class);
            newInform.putExtra("informType", 4);
            newInform.putExtra("process_task_id", project_task_id);
            startActivityForResult(newInform, TO_ADD_INFORM);
        } else {
            // This local list shadows the notices field and only feeds the dialog's choices.
            List<String> list = new ArrayList<String>();
            list.add("工作联系函");
            list.add("监理通知");
            if (isExistZantingling) {
                list.add("工程暂停令");
            }

            selectDialog = Util.createSelectDialog(context, "选择通知的类型", new TypeAdapter(context, list), new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
                    // The dialog is dismissed before the next screen starts, so it does not remain
                    // when the user comes back.
                    selectDialog.dismiss();
                    Intent newInform = new Intent(context, ZongjianInformNewActivity.class);
                    // Position plus one gives the type, so the choices map to 1, 2 and, when
                    // present, 3. For example, the third row gives informType 3, which never
                    // overlaps the 4 used by the direct path.
                    newInform.putExtra("informType", postion + 1);
                    newInform.putExtra("isFloor", true);
                    // The project id is read from SpUtils, with "" when none is stored.
                    newInform.putExtra("id", SpUtils.getInstance(context).getString("project_id", ""));
                    newInform.putExtra("isFromInform", false);
                    newInform.putExtra("project_task_id", project_task_id);
                    startActivityForResult(newInform, TO_ADD_INFORM);
                }
            });

            selectDialog.show();
        }
    }


    /**
     * loadStart shows the loading state; each callback branch then switches to the success, empty
     * or no-network state.
     */
    private void getDatas() {
        loadStart();
        // 1.创建httpuItils对象
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes each call fetch fresh data, so a reload after adding a notice
        // shows the new entry.
        httpUtils.configCurrentHttpCacheExpiry(0);
        // 2.创建requestParams
        RequestParams params = new RequestParams();
        // 3.添加参数
        Map<String, String> hasMap = new HashMap<String, String>();
        // The token stored in SpUtils goes out as the Authorization header and is null when none
        // is saved.
        final String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        // 4.用指定的请求方式发送请求到服务器
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTaskNotices + "/" + project_task_id, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // The no-network view offers reload, which routes back through
                        // onReloadClick to getDatas.
                        loadNonet();
                        UtilLog.e("tag", "上传的获取接口返回的数据失败" + arg1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.i("tag", arg0.result.toString());
                        try {
                            // The body carries "errcode" and "msg", and msg is itself a JSON
                            // string that Gson maps onto NoticeResult. A missing key throws
                            // JSONException, which shows the no-network view.
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", arg0.result);
                            // errcode is compared as the string "200"; any other code shows the
                            // no-network view even though the request succeeded.
                            if (str.equals("200")) {
                                // The success state is set first, and loadNoData then overrides it
                                // when the decoded list is null or empty.
                                loadSuccess();
                                Gson gson = new Gson();
                                NoticeResult noticeResult = gson.fromJson(msg, NoticeResult.class);
                                list = noticeResult.notices;
                                if (list != null && list.size() > 0) {
                                    // A new adapter is built on every load rather than the old one
                                    // being updated.
                                    MyAdapter adapter = new MyAdapter(context, list);
                                    lv.setAdapter(adapter);
                                } else {
                                    loadNoData();
                                }

                            } else {
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            loadNonet();
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retries the same GET with the same task id.
        getDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed creation screen leaves the current list as it is.
        if (requestCode == TO_ADD_INFORM && resultCode == Activity.RESULT_OK) {
            getDatas();
        }
    }

    /**
     * Renders each notice's title, its prefixed notice time and a status label, reusing rows
     * through a ViewHolder kept in the view tag.
     */
    class MyAdapter extends BaseListAdapter<NoticeResult.Notice> {

        public MyAdapter(Context context, List<NoticeResult.Notice> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A null convertView means a fresh row, so the views are looked up once and cached in
            // the tag; recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.enginee_item_text1);
                viewHolder.tv_create_time = (TextView) convertView.findViewById(R.id.enginee_item_text2);
                viewHolder.tv_state = (TextView) convertView.findViewById(R.id.enginee_item_text3);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            NoticeResult.Notice notice = list.get(position);
            viewHolder.tv_title.setText(notice.title);
            viewHolder.tv_create_time.setText("通知时间:" + TimeTools.parseTime(notice.notice_dt));
            // The same status number means different labels by task_belong: status 1 under
            // task_belong 0 shows the label that status 0 shows under any other task_belong. Under
            // 0, codes outside 0 to 3 share the last label; otherwise only -10, -1, -2 and 0 to 3
            // set text.
            if (notice.task_belong == 0) {
                if (notice.status == 0) {
                    viewHolder.tv_state.setText("未处理");
                } else if (notice.status == 1) {
                    viewHolder.tv_state.setText("已发送 ");
                } else if (notice.status == 2) {
                    viewHolder.tv_state.setText("已销项");
                } else if (notice.status == 3) {
                    viewHolder.tv_state.setText("已拒绝");
                } else {
                    viewHolder.tv_state.setText("已回复");
                }
            } else {
                if (notice.status == -10) {
                    viewHolder.tv_state.setText("所有");
                } else if (notice.status == -1) {
                    viewHolder.tv_state.setText("待确认");
                } else if (notice.status == -2) {
                    viewHolder.tv_state.setText("已拒绝");
                } else if (notice.status == 0) {
                    viewHolder.tv_state.setText("已发送");
                } else if (notice.status == 1) {
                    viewHolder.tv_state.setText("已销项");
                } else if (notice.status == 2) {
                    viewHolder.tv_state.setText("已回复");
                } else if (notice.status == 3) {
                    viewHolder.tv_state.setText("已复检");
                }
            }


            return convertView;
        }

        class ViewHolder {
            TextView tv_title, tv_create_time, tv_state;
        }
    }

    /**
     * Gson target for the decoded msg string; the field names must match the JSON keys because
     * Gson maps by name.
     */
    class NoticeResult implements Serializable {
        public List<Notice> notices;

        /**
         * status and task_belong are ints that drive both the label mapping and the detail screen
         * choice; notice_id is kept as a String.
         */
        class Notice implements Serializable {
            public String notice_id;
            public String title;
            public String finish_dt;
            public int status;
            public String notice_dt;
            public int task_belong;
            public int level;

        }
    }

    /**
     * Draws the dialog's type names one per row, and row order is what the dialog's position plus
     * one turns into informType.
     */
    class TypeAdapter extends BaseListAdapter<String> {

        public TypeAdapter(Context context, List<String> list) {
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
            viewHolder.tv.setText(list.get(position));
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }
}
