/*
 * Lists the LinkTaskFLoor entries linked to a project task, in one of two modes chosen by the
 * pageType extra. In editable mode, getData fetches the linkable tasks for project_task_id and the
 * stored project_group_id. It ticks those whose ids appear in the passed selectLinkList, and each
 * tap then toggles a tick; the right button returns the ticked tasks to the caller. In read-only
 * mode, the passed list is shown as it is, without tick images. requstResult holds the fetched
 * list and is shared by the adapter, the item click handler and onRight1Click.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.LinkTaskFLoor;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 界面描述：关联单体列表界面
 */
public class LinkFloorListActivity extends BaseActivity {

    private ListView lv;
    private String project_task_id;
    /**
     * Tasks chosen earlier, passed in by the caller. In read-only mode this is the list shown; in
     * editable mode only its project_task_id values are used, to pre-tick matching rows.
     */
    private List<LinkTaskFLoor> selectLinkList;
    /**
     * Compared with UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_EDITABLE, and any other value means
     * read-only. Stays 0 when the extra is absent.
     */
    private int pageType;
    /**
     * Parsed server response. It stays null until a getData response parses successfully.
     */
    private RequstResult requstResult;
    private MyAdapter adapter;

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
        Intent intent = getIntent();
        project_task_id = intent.getStringExtra("project_task_id");
        pageType = intent.getIntExtra("pageType", pageType);
        selectLinkList = (List<LinkTaskFLoor>) intent.getSerializableExtra("selectLinkList");
    }

    /**
     * Editable mode fetches from the server. Read-only mode sends no request and shows the no-data
     * state when the passed list is empty or missing.
     */
    private void initDatas() {
        setBaseTitle("关联单体");
        if (pageType == UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_EDITABLE) {
            //编辑状态
            getData();
        } else {
            //只读状态
            boolean listNotNull = Util.isListNotNull(selectLinkList);
            if (listNotNull) {
                adapter = new MyAdapter(context, selectLinkList);
                lv.setAdapter(adapter);
            } else {
                loadNoData();
            }
        }

    }

    /**
     * Collects the ticked tasks from requstResult.tasks in list order and returns them under
     * selectLinkList. At least one must be ticked; otherwise a toast is shown and the screen stays
     * open.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        List<LinkTaskFLoor> currentSelectLinkList = new ArrayList<>();
        for (LinkTaskFLoor linkTaskFLoor : requstResult.tasks) {
            if (linkTaskFLoor.isSelect) {
                currentSelectLinkList.add(linkTaskFLoor);
            }
        }
        if (Util.isListNotNull(currentSelectLinkList)) {
            Intent intent = new Intent();
            intent.putExtra("selectLinkList", (Serializable) currentSelectLinkList);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.shortgmsg(context, "当前没有选中的单体");
        }
    }

    private void bindViews() {
        lv = ((ListView) findViewById(R.id.lv_base_listview));
    }

    private void bindListeners() {
        // Only editable mode reacts to taps. The position indexes requstResult.tasks directly,
        // which is the same list the adapter shows, so flipping isSelect and notifying redraws
        // that row's tick.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (pageType == UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_EDITABLE) {
                    LinkTaskFLoor linkTaskFLoor = requstResult.tasks.get(position);
                    linkTaskFLoor.isSelect = !linkTaskFLoor.isSelect;
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Sends project_task_id and project_group_id as query parameters, with the token as header.
     * loadSuccess runs before parsing; any later failure, including a non-200 errcode, switches
     * back to the no-network state.
     */
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);//添加请求头
        HttpUtils httpUtils = new HttpUtils();
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        params.addQueryStringParameter("project_task_id", project_task_id);
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getCanLinkPreTasks, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errCode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errCode.equals("200")) {//服务端返回正确结果
                                requstResult = JsonUtils.ToGson(msg, RequstResult.class);
                                boolean listNotNull = Util.isListNotNull(requstResult.tasks);
                                // Earlier choices are matched by project_task_id. If
                                // selectLinkList holds ids "12" and "15" and the server returns
                                // 12, 13 and 15, then 12 and 15 start ticked and 13 starts
                                // unticked. Every fetched task's isSelect is overwritten, so no
                                // value carried in the response survives.
                                if (listNotNull) {
                                    //默认勾选之前关联的单体
                                    List<String> selectTaskIdList = new ArrayList<>();
                                    if (Util.isListNotNull(selectLinkList)) {
                                        for (LinkTaskFLoor selectLinkTask : selectLinkList) {
                                            selectTaskIdList.add(selectLinkTask.project_task_id);
                                        }
                                    }
                                    for (LinkTaskFLoor currentTask : requstResult.tasks
                                            ) {
                                        if(selectTaskIdList.contains(currentTask.project_task_id)){
                                            currentTask.isSelect=true;
                                        }else{
                                            currentTask.isSelect=false;
                                        }
                                    }
                                    // The save label is set only after a non-empty fetch.
                                    setRight1Text("保存");
                                    adapter = new MyAdapter(context, requstResult.tasks);
                                    lv.setAdapter(adapter);
                                } else {
                                    loadNoData();
                                }
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                                loadNonet();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });

    }

    /**
     * Reload always refetches through getData, whichever mode the page is in.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Gson target for the response's msg string; only the tasks array is read from it.
     */
    private class RequstResult implements Serializable {
        public List<LinkTaskFLoor> tasks;

    }

    private class MyAdapter extends BaseListAdapter<LinkTaskFLoor> {
        public MyAdapter(Context context, List<LinkTaskFLoor> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Reuses row views through the ViewHolder stored as the view's tag, so findViewById
            // runs only when a row is first inflated.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_link_floor_list, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            LinkTaskFLoor linkTaskFLoor = list.get(position);
            viewHolder.tv_name.setText(linkTaskFLoor.project_name);
            // The tick image follows isSelect only in editable mode; read-only rows hide it with
            // GONE.
            if (pageType == UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_EDITABLE) {
                //如果是编辑状态
                viewHolder.iv_select.setVisibility(View.VISIBLE);
                if (linkTaskFLoor.isSelect) {
                    viewHolder.iv_select.setImageResource(R.drawable.check_true);
                } else {
                    viewHolder.iv_select.setImageResource(R.drawable.check_false);
                }
            } else {
                //如果是只读状态
                viewHolder.iv_select.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            ImageView iv_select;
        }
    }
}
