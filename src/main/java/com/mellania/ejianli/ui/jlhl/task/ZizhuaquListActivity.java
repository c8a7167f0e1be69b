/*
 * Loads the tasks open for self-grabbing under a chosen code node and shows them in two tabs:
 * quality tasks split across five kinds, and safety tasks. On start it asks the server for the
 * last checked code path, rebuilds historyList and the shown path name from it, and calls getTask;
 * when no path is saved it opens ZizhuaquSwitchCodeActivity, whose result returns through
 * onActivityResult. getTask parses the reply into zizhixingTaskResult, and initPage sorts its
 * tasks by task_code_attr_id and task_kind into the lists behind both tabs. pageType switches
 * between a browse mode, where tapping a task sends that one task to the assign screen, and a
 * batch mode, where tapping marks tasks and confirm sends every marked task.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.bean.TopCodeResult;
import com.mellania.ejianli.bean.ZizhixingTaskResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.ExecuteTaskActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.SwipeItemLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * @描述 自抓取列表
 */
public class ZizhuaquListActivity extends BaseActivity {

    private TextView tv_code_name;
    private LinearLayout ll_zhiliang_top;
    private TextView tv_zhiliang;
    private ImageView iv_zhiliang_arrow;
    private LinearLayout ll_anquan_top;
    private TextView tv_anquan;
    private ImageView iv_anquan_arrow;
    private LinearLayout ll_zhiliang_bottom;
    private ListView lv_zhiliang_type;
    private ListView lv_zhiliang_task;
    private TextView tv_zhiliang_no_data;
    private LinearLayout ll_anquan_bottom;
    private ListView lv_anquan_task;
    private TextView tv_anquan_no_data;
    private ImageView iv_cancel;
    private ImageView iv_confirm;
    private ImageView iv_piliang;
    /**
     * Path name shown in tv_code_name, with levels joined by "/".
     */
    public String code_name;
    /**
     * Used by getTask only when project_cur_code_id is empty, as the last segment of the self-grab
     * task URL.
     */
    private String code_tree_id;
    /**
     * When non-empty, getTask uses the can-grab endpoint with this id and sends section_id as a
     * query parameter.
     */
    public String project_cur_code_id;
    public String section_id;
    /**
     * Latest parsed task reply, null until the first getTask succeeds. Confirm and the TO_ASSIGN
     * result read and write the isSelect flags on its tasks, so marks live here and not in the
     * adapters.
     */
    private ZizhixingTaskResult zizhixingTaskResult;
    /**
     * Created in initDatas, which onCreate runs before getLastCheckedCode can reach getTask and
     * show it.
     */
    private Dialog dialog;
    private final int TO_SELECT_NODE = 0;
    private final int TO_EXCUTE_TASK = 1;
    private final int TO_ASSIGN = 2;
    /**
     * Five kind rows built in initDatas; position i here matches position i in zhiliangList.
     */
    private List<ZhiliangKind> zhiliangKindList = new ArrayList<ZhiliangKind>();
    private KindAdapter kindAdapter;
    /**
     * One task list per kind, in the same order as zhiliangKindList, rebuilt by initPage on every
     * load; zhiliangSelectIndex picks the one on screen.
     */
    private List<List<ZizhixingTaskResult.Task>> zhiliangList = new ArrayList<List<ZizhixingTaskResult.Task>>();
    private TaskAdapter zhiliangAdapter;
    /**
     * Tasks whose task_code_attr_id is 3, refilled by initPage.
     */
    private List<ZizhixingTaskResult.Task> anquanList = new ArrayList<ZizhixingTaskResult.Task>();
    private TaskAdapter anquanAdapter;
    private final int PAGE_UNEDIT = 0;
    private final int PAGE_EDITING = 1;
    /**
     * PAGE_UNEDIT is browse mode, PAGE_EDITING is batch-select mode; TaskAdapter reads it on each
     * row bind and click.
     */
    private int pageType = PAGE_UNEDIT;
    /**
     * Selected code path from the top level down: a TopCodeResult.Code first, then
     * TaskChildCodeResult.Code entries. A size of exactly 2 hides the kind column and sends
     * isExsitCengduan false to the assign screen; it is passed to and replaced by
     * ZizhuaquSwitchCodeActivity.
     */
    private List historyList = new ArrayList();
    /**
     * Tracks which tab is visible.
     */
    private boolean isSelectZhiliang = true;
    /**
     * Position of the last tapped kind row; initPage reuses it after a reload so the same kind
     * stays on screen. It stays within 0 to 4 because zhiliangList always gets five entries.
     */
    private int zhiliangSelectIndex = 0;

    /**
     * One row of the kind column; task_kind is compared with Task.task_kind in initPage, and
     * isSelect turns the row text red.
     */
    class ZhiliangKind implements Serializable {
        String name;
        int task_kind;
        boolean isSelect;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.zongjian_zizhuaqu_list);
        // Views must be bound before listeners and data setup touch them, and initDatas must
        // create the dialog before getLastCheckedCode can call getTask.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getLastCheckedCode();
    }

    private void fetchIntent() {

    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
    }

    /**
     * Pairs each name with task_kind 1 to 5 by index and marks only the first row, which matches
     * zhiliangSelectIndex starting at 0.
     */
    private void initDatas() {
        dialog = Util.createProgressDialog(context, "加载中...");
        setBaseTitle("自抓取");
        String[] zhiliangName = new String[]{"准备工作", "重点检查", "常规检查", "旁站/见证", "质量验收"};
        int[] zhiliangKind = new int[]{1, 2, 3, 4, 5};
        for (int i = 0; i < zhiliangName.length; i++) {
            ZhiliangKind kind = new ZhiliangKind();
            kind.name = zhiliangName[i];
            kind.task_kind = zhiliangKind[i];
            if (i == 0) {
                kind.isSelect = true;
            }
            zhiliangKindList.add(kind);
        }
        kindAdapter = new KindAdapter(context, zhiliangKindList);
        lv_zhiliang_type.setAdapter(kindAdapter);
    }

    private void bindListeners() {
        // Enters batch mode; initState ignores this until the first task load has built both
        // adapters.
        iv_piliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initState(1);
            }
        });
        // Returns to browse mode; isSelect flags on the tasks are left as they are.
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initState(0);
            }
        });
        // Gathers every marked task from the full reply, not only the visible tab or kind, so
        // marks made across both tabs are sent together. The two-level rule for isExsitCengduan
        // matches the single-task path in TaskAdapter.
        iv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZizhuquAssignAcitivity.class);
                if (historyList != null && historyList.size() == 2) {
                    intent.putExtra("isExsitCengduan", false);
                } else {
                    intent.putExtra("isExsitCengduan", true);
                }
                List<ZizhixingTaskResult.Task> selectTaskList = new ArrayList<ZizhixingTaskResult.Task>();
                if (zizhixingTaskResult.tasks != null && zizhixingTaskResult.tasks.size() > 0) {
                    for (ZizhixingTaskResult.Task task : zizhixingTaskResult.tasks) {
                        if (task.isSelect) {
                            selectTaskList.add(task);
                        }
                    }
                }
                // The list is cast to Serializable for the extra; the assign screen returns its
                // own selection under the same key, read in onActivityResult.
                intent.putExtra("selectTaskList", (Serializable)selectTaskList);
                startActivityForResult(intent, TO_ASSIGN);
            }
        });
        // Opens the node picker with the current path; the chosen node comes back in the
        // TO_SELECT_NODE branch of onActivityResult and triggers getTask.
        tv_code_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZizhuaquSwitchCodeActivity.class);
                intent.putExtra("historyList", (Serializable) historyList);
                startActivityForResult(intent, TO_SELECT_NODE);
            }
        });
        // Switches to the safety tab: shows its panel, hides the quality panel and moves the red
        // text to the safety label.
        ll_anquan_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectZhiliang = false;
                ll_anquan_bottom.setVisibility(View.VISIBLE);
                ll_zhiliang_bottom.setVisibility(View.GONE);
                tv_anquan.setTextColor(context.getResources().getColor(R.color.font_red));
                tv_zhiliang.setTextColor(context.getResources().getColor(R.color.font_black));
            }
        });
        // Switches back to the quality tab, the mirror of the safety listener.
        ll_zhiliang_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSelectZhiliang = true;
                ll_anquan_bottom.setVisibility(View.GONE);
                ll_zhiliang_bottom.setVisibility(View.VISIBLE);
                tv_anquan.setTextColor(context.getResources().getColor(R.color.font_black));
                tv_zhiliang.setTextColor(context.getResources().getColor(R.color.font_red));
            }
        });
        // Marks only the tapped kind, then shows that kind's list. For example, tapping position 1
        // shows attr-1 tasks with task_kind 2. Before any load zhiliangList is empty, so the
        // no-data text shows over an adapter built on a null list.
        lv_zhiliang_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                zhiliangSelectIndex = position;
                for (int i = 0;i < zhiliangKindList.size();i++) {
                    ZhiliangKind kind = zhiliangKindList.get(i);
                    if (position == i) {
                        kind.isSelect = true;
                    } else {
                        kind.isSelect = false;
                    }
                    kindAdapter.notifyDataSetChanged();
                }
                if (zhiliangList != null && zhiliangList.size() > 0) {
                    List<ZizhixingTaskResult.Task> selectZhiliangList = zhiliangList.get(position);
                    if (selectZhiliangList == null || selectZhiliangList.size() == 0) {
                        tv_zhiliang_no_data.setVisibility(View.VISIBLE);
                    } else {
                        tv_zhiliang_no_data.setVisibility(View.GONE);
                    }
                    // A new adapter replaces the field each time, so initState always notifies the
                    // list that is on screen.
                    zhiliangAdapter = new TaskAdapter(context, selectZhiliangList);
                    lv_zhiliang_task.setAdapter(zhiliangAdapter);
                } else {
                    tv_zhiliang_no_data.setVisibility(View.VISIBLE);
                    zhiliangAdapter = new TaskAdapter(context, null);
                    lv_zhiliang_task.setAdapter(zhiliangAdapter);
                }

            }
        });
    }

    private void bindViews() {
        tv_code_name = (TextView) findViewById(R.id.tv_code_name);
        ll_zhiliang_top = (LinearLayout) findViewById(R.id.ll_zhiliang_top);
        tv_zhiliang = (TextView) findViewById(R.id.tv_zhiliang);
        iv_zhiliang_arrow = (ImageView) findViewById(R.id.iv_zhiliang_arrow);
        ll_anquan_top = (LinearLayout) findViewById(R.id.ll_anquan_top);
        tv_anquan = (TextView) findViewById(R.id.tv_anquan);
        iv_anquan_arrow = (ImageView) findViewById(R.id.iv_anquan_arrow);
        ll_zhiliang_bottom = (LinearLayout) findViewById(R.id.ll_zhiliang_bottom);
        lv_zhiliang_type = (ListView) findViewById(R.id.lv_zhiliang_type);
        lv_zhiliang_task = (ListView) findViewById(R.id.lv_zhiliang_task);
        tv_zhiliang_no_data = (TextView) findViewById(R.id.tv_zhiliang_no_data);
        ll_anquan_bottom = (LinearLayout) findViewById(R.id.ll_anquan_bottom);
        lv_anquan_task = (ListView) findViewById(R.id.lv_anquan_task);
        tv_anquan_no_data = (TextView) findViewById(R.id.tv_anquan_no_data);
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
        iv_piliang = (ImageView) findViewById(R.id.iv_piliang);
    }

    /**
     * The parameter shadows the field and takes PAGE_UNEDIT or PAGE_EDITING. Both adapters are
     * notified so every row redraws or hides its checkbox, and the batch button is swapped for
     * cancel and confirm.
     */
    private void initState(int pageType) {
        if (zhiliangAdapter == null || anquanAdapter == null) {
            return;
        }
        this.pageType = pageType;
        zhiliangAdapter.notifyDataSetChanged();
        anquanAdapter.notifyDataSetChanged();
        if (pageType == PAGE_UNEDIT) {
            iv_piliang.setVisibility(View.VISIBLE);
            iv_cancel.setVisibility(View.GONE);
            iv_confirm.setVisibility(View.GONE);
        } else {
            iv_piliang.setVisibility(View.GONE);
            iv_cancel.setVisibility(View.VISIBLE);
            iv_confirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A reload after a load error re-fetches tasks using the code already chosen, or restores the
     * last code first when none has been set.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        if (StringUtil.isNullOrEmpty(project_cur_code_id) && StringUtil.isNullOrEmpty(code_tree_id)) {
            getLastCheckedCode();
        } else {
            getTask();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked node replaces the ids, the display name and historyList as one set before
        // reloading, so getTask builds its URL from the new node.
        if (requestCode == TO_SELECT_NODE && resultCode == RESULT_OK) {
            project_cur_code_id = data.getStringExtra("project_cur_code_id");
            code_name = data.getStringExtra("code_name");
            section_id = data.getStringExtra("section_id");
            code_tree_id = data.getStringExtra("code_tree_id");
            tv_code_name.setText(code_name);
            historyList = (List) data.getSerializableExtra("historyList");
            getTask();
        } else if (TO_EXCUTE_TASK == requestCode) {
            getTask();
        } else if (TO_ASSIGN == requestCode && resultCode == RESULT_OK) {
            if (data != null) {
                List<ZizhixingTaskResult.Task> selectTaskList = (List<ZizhixingTaskResult.Task>) data.getSerializableExtra("selectTaskList");
                if (zizhixingTaskResult.tasks != null && zizhixingTaskResult.tasks.size() > 0) {
                    for (ZizhixingTaskResult.Task task : zizhixingTaskResult.tasks) {
                        if (isExitTask(task, selectTaskList)) {
                            task.isSelect = true;
                        } else {
                            task.isSelect = false;
                        }
                    }
                }
                initState(PAGE_EDITING);
            } else {
                getTask();
            }
        }
    }

    /**
     * Linear search by project_task_id; returns false for a null or empty list. It calls equals on
     * the given task's id, so that id must be non-null.
     */
    private boolean isExitTask(ZizhixingTaskResult.Task task, List<ZizhixingTaskResult.Task> selectTaskList) {
        boolean isExist = false;
        if (selectTaskList != null && selectTaskList.size() > 0) {
            for (ZizhixingTaskResult.Task selctTask : selectTaskList) {
                if (task.project_task_id.equals(selctTask.project_task_id)) {
                    isExist = true;
                    break;
                }
            }
        }
        return isExist;
    }

    /**
     * Restores the last checked code path for the current project (the token from SpUtils goes in
     * the Authorization header). A network failure, a non-200 errcode or any parse error ends in
     * loadNonet, whose reload action comes back through onReloadClick.
     */
    private void getLastCheckedCode() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        String projectId = SpUtils.getInstance(context).getString("project_id", "");
        String url = ConstantUtils.getLastCheckedCode + "/" + projectId;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loadSuccess();
                try {
                    loadSuccess();
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    if (str.equals("200")) {
                        // Cleared before the saved path is parsed so levels from an earlier path
                        // are not mixed in.
                        historyList.clear();
                        JSONObject msgObject = new JSONObject(msg);
                        String lastCode = msgObject.getString("last");
                        // An empty "last" value or an empty self_grap_checked means no saved path,
                        // and the user is sent to the node picker.
                        if (!StringUtil.isNullOrEmpty(lastCode)) {
                            JSONObject lasObject = new JSONObject(lastCode);
                            String self_grap_checked = lasObject.getString("self_grap_checked");
                            if (StringUtil.isNullOrEmpty(self_grap_checked)) {
                                Intent intent = new Intent(context, ZizhuaquSwitchCodeActivity.class);
                                startActivityForResult(intent, TO_SELECT_NODE);
                            } else {
                                // The stored path is parsed by hand: outer brackets dropped, split
                                // on "}," and "}" put back where the split removed it. For example
                                // "[{a},{b}]" becomes "{a},{b}", then "{a" and "{b}", then "{a}"
                                // and "{b}". An object holding "}," inside would be cut wrongly.
                                self_grap_checked = self_grap_checked.substring(1, self_grap_checked.length()-1);
                                String[] arr = self_grap_checked.split("\\},");
                                String showCodeName = "";
                                if (arr != null && arr.length > 0) {
                                    for (int i = 0; i < arr.length; i++) {
                                        if (!arr[i].endsWith("}")) {
                                            arr[i]+= "}";
                                        }
                                        // Index 0 is read as a top-level code and indexes 1 to 3
                                        // as child codes; each level overwrites the two ids, so
                                        // the deepest level parsed decides what getTask loads.
                                        // Pieces after index 3 are skipped.
                                        if (i == 0) {
                                            TopCodeResult.Code topCode = JsonUtils.ToGson(arr[i], TopCodeResult.Code.class);
                                            project_cur_code_id = topCode.project_cur_code_id;
                                            code_tree_id = topCode.code_tree_id;
                                            showCodeName += topCode.name + "/";
                                            historyList.add(topCode);
                                        } else if (i == 1) {
                                            TaskChildCodeResult.Code oneChildCode = JsonUtils.ToGson(arr[i], TaskChildCodeResult.Code.class);
                                            showCodeName += oneChildCode.name + "/";
                                            project_cur_code_id = oneChildCode.project_cur_code_id;
                                            code_tree_id = oneChildCode.code_tree_id;
                                            historyList.add(oneChildCode);
                                        } else if (i == 2) {
                                            TaskChildCodeResult.Code twoChilidCode = JsonUtils.ToGson(arr[i], TaskChildCodeResult.Code.class);
                                            showCodeName += twoChilidCode.name + "/";
                                            project_cur_code_id = twoChilidCode.project_cur_code_id;
                                            code_tree_id = twoChilidCode.code_tree_id;
                                            historyList.add(twoChilidCode);
                                        } else if (i == 3) {
                                            TaskChildCodeResult.Code finalChildeCode = JsonUtils.ToGson(arr[i], TaskChildCodeResult.Code.class);
                                            project_cur_code_id = finalChildeCode.project_cur_code_id;
                                            showCodeName += finalChildeCode.name + "/";
                                            code_tree_id = finalChildeCode.code_tree_id;
                                            historyList.add(finalChildeCode);
                                        }
                                    }
                                    // Drops the trailing slash, so names "A" and "B" give "A/B".
                                    if (showCodeName.endsWith("/")) {
                                        showCodeName = showCodeName.substring(0, showCodeName.length()-1);
                                    }
                                    code_name = showCodeName;
                                    tv_code_name.setText(code_name);
                                    getTask();
                                } else {
                                    Intent intent = new Intent(context, ZizhuaquSwitchCodeActivity.class);
                                    startActivityForResult(intent, TO_SELECT_NODE);
                                }
                            }
                        } else {
                            Intent intent = new Intent(context, ZizhuaquSwitchCodeActivity.class);
                            startActivityForResult(intent, TO_SELECT_NODE);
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
     * Loads tasks for the current node. For example, with project_cur_code_id empty and
     * code_tree_id "7" the URL is getSelfGrabTasks/<project_id>/7 and no section_id is sent. A
     * network failure only dismisses the dialog, so the lists on screen stay as they were.
     */
    private void getTask() {
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        String projectId = SpUtils.getInstance(context).getString("project_id", "");
        String url;
        if (!StringUtil.isNullOrEmpty(project_cur_code_id)) {
            url = ConstantUtils.getCanGrabTasks + "/" + projectId + "/" + project_cur_code_id;
            params.addQueryStringParameter("section_id", section_id);
        } else {
            url = ConstantUtils.getSelfGrabTasks + "/" + projectId + "/" + code_tree_id;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    // msg holds the task payload as a JSON string, which Gson maps to
                    // ZizhixingTaskResult before initPage splits it into the tab lists.
                    if (str.equals("200")) {
                        zizhixingTaskResult = JsonUtils.ToGson(msg, ZizhixingTaskResult.class);
                        initPage();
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
     * Renders the kind column: the selected kind in red, and a red star only on task_kind 2. Rows
     * reuse their ViewHolder via the view tag.
     */
    class KindAdapter extends BaseListAdapter<ZhiliangKind> {
        public KindAdapter(Context context, List<ZhiliangKind> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ZhiliangKind kind = list.get(position);
            viewHolder.tv_name.setText(kind.name);
            if (kind.isSelect) {
                viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.font_red));
            } else {
                viewHolder.tv_name.setTextColor(context.getResources().getColor(R.color.font_black));
            }
            if (kind.task_kind == 2) {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
                viewHolder.iv_select.setImageResource(R.drawable.star_red);
            } else {
                viewHolder.iv_select.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
            private ImageView iv_select;
        }
    }

    /**
     * Rebuilds both tab lists from zizhixingTaskResult. A quality list takes a task only when
     * task_code_attr_id is 1 and task_kind equals that kind, so a task with kind 3 and attr 1
     * lands in zhiliangList[2]. The safety tab takes attr 3 of any kind. Tasks with any other attr
     * appear in neither tab.
     */
    private void initPage() {
        zhiliangList.clear();
        anquanList.clear();
        for (ZhiliangKind kind : zhiliangKindList) {
            List<ZizhixingTaskResult.Task> list = new ArrayList<ZizhixingTaskResult.Task>();
            if (zizhixingTaskResult.tasks != null && zizhixingTaskResult.tasks.size() > 0) {
                for (ZizhixingTaskResult.Task task : zizhixingTaskResult.tasks) {
                    if (task.task_kind == kind.task_kind && task.task_code_attr_id == 1) {
                        list.add(task);
                    }
                }
            }
            zhiliangList.add(list);
        }
        if (zizhixingTaskResult.tasks != null && zizhixingTaskResult.tasks.size() > 0) {
            for (ZizhixingTaskResult.Task task : zizhixingTaskResult.tasks) {
                if (task.task_code_attr_id == 3) {
                    anquanList.add(task);
                }
            }
        }
        // In the two-level case the list also takes attr-1 tasks whose task_kind lies outside 1 to
        // 5, which the per-kind lists leave out.
        List<ZizhixingTaskResult.Task> selectZhiliangList = new ArrayList<ZizhixingTaskResult.Task>();
        // When the selected path has exactly two levels, the quality list shows all attr-1 tasks
        // regardless of kind. The kind column is hidden.
        if (historyList != null && historyList.size() == 2) {
            if (zizhixingTaskResult.tasks != null && zizhixingTaskResult.tasks.size() > 0) {
                for (ZizhixingTaskResult.Task task : zizhixingTaskResult.tasks) {
                    if (task.task_code_attr_id == 1) {
                        selectZhiliangList.add(task);
                    }
                }
            }
            lv_zhiliang_type.setVisibility(View.GONE);
        } else {
            selectZhiliangList = zhiliangList.get(zhiliangSelectIndex);
            lv_zhiliang_type.setVisibility(View.VISIBLE);
        }

        if (selectZhiliangList.size() == 0) {
            tv_zhiliang_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_zhiliang_no_data.setVisibility(View.GONE);
        }
        // Both adapters are rebuilt on each load, which also makes initState usable from then on.
        zhiliangAdapter = new TaskAdapter(context, selectZhiliangList);
        lv_zhiliang_task.setAdapter(zhiliangAdapter);
        if (anquanList.size() == 0) {
            tv_anquan_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_anquan_no_data.setVisibility(View.GONE);
        }
        anquanAdapter = new TaskAdapter(context, anquanList);
        lv_anquan_task.setAdapter(anquanAdapter);
    }

    /**
     * Renders task rows for either tab; each row shows flags from the task and, in batch mode, a
     * checkbox driven by Task.isSelect.
     */
    private class TaskAdapter extends BaseListAdapter<ZizhixingTaskResult.Task> {
        private BitmapUtils bitmapUtils = null;

        public TaskAdapter(Context context, List<ZizhixingTaskResult.Task> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                View leftView = inflater.inflate(R.layout.item_zongjian_assigned_task_left, null);
                View rightView = inflater.inflate(R.layout.item_zongjian_assigned_task_right, null);
                // Each row is a SwipeItemLayout built from a left and a right layout; the holder
                // is set once on the tag and reused when the row is recycled.
                convertView = new SwipeItemLayout(leftView, rightView, null, null);
                viewHolder.tv_custom_task = (TextView) convertView.findViewById(R.id.tv_custom_task);
                viewHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
                viewHolder.tv_repeat_task = (TextView) convertView.findViewById(R.id.tv_repeat_task);
                viewHolder.tv_can_zhuaqu = (TextView) convertView.findViewById(R.id.tv_can_zhuaqu);
                viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                viewHolder.tv_guanlian = (TextView) convertView.findViewById(R.id.tv_guanlian);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                viewHolder.ll_left_parent = (LinearLayout) convertView.findViewById(R.id.ll_left_parent);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ZizhixingTaskResult.Task task = list.get(position);
            if (task.manager_added == 1) {
                viewHolder.tv_custom_task.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_custom_task.setVisibility(View.GONE);
            }
            viewHolder.tv_task_name.setText(task.name);
            // The grab label shows only when can_enginner_grab is 1; isrepeated 1 selects the
            // repeated-task text, any other value the single-task text.
            if (task.can_enginner_grab == 1) {
                viewHolder.tv_can_zhuaqu.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_can_zhuaqu.setVisibility(View.GONE);
            }
            if (task.isrepeated == 1) {
                viewHolder.tv_repeat_task.setText("重复任务");
            } else {
                viewHolder.tv_repeat_task.setText("单次任务");
            }
            // Rebound on every bind so the click acts on the task now in this row. Only attr 2, 3
            // or 4 opens LinkTaskActivity, with the attr id and name passed as strings; any other
            // attr shows a toast.
            viewHolder.tv_guanlian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task.task_code_attr_id != 2 && task.task_code_attr_id != 3 && task.task_code_attr_id != 4) {
                        ToastUtils.shortgmsg(context, "仅进度、安全、计量任务可以关联");
                    } else {
                        Intent intent = new Intent(context, LinkTaskActivity.class);
                        intent.putExtra("code_attr_id", "" + task.task_code_attr_id);
                        intent.putExtra("task_name", "" + task.name);
                        startActivity(intent);
                    }
                }
            });
            // The checkbox appears only in batch mode, with the image set from the task's isSelect
            // flag.
            if (pageType == PAGE_UNEDIT) {
                viewHolder.iv_select.setVisibility(View.GONE);
            } else {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
                if (task.isSelect) {
                    viewHolder.iv_select.setImageResource(R.drawable.rect_red_select);
                } else {
                    viewHolder.iv_select.setImageResource(R.drawable.rect_unselect);
                }
            }
            // In browse mode a tap sends just this task to the assign screen, applying the same
            // two-level isExsitCengduan rule as confirm. In batch mode it sets the task's flag and
            // redraws only this adapter.
            viewHolder.ll_left_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageType == PAGE_UNEDIT) {
                        Intent intent = new Intent(context, ZizhuquAssignAcitivity.class);
                        if (historyList != null && historyList.size() == 2) {
                            intent.putExtra("isExsitCengduan", false);
                        } else {
                            intent.putExtra("isExsitCengduan", true);
                        }
                        List<ZizhixingTaskResult.Task> selectTaskList = new ArrayList<ZizhixingTaskResult.Task>();
                        selectTaskList.add(task);
                        intent.putExtra("selectTaskList", (Serializable)selectTaskList);
                        startActivityForResult(intent, TO_ASSIGN);
                    } else {
                        task.isSelect = true;
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView tv_custom_task;
            private TextView tv_task_name;
            private TextView tv_repeat_task;
            private TextView tv_can_zhuaqu;
            private TextView tv_delete;
            private TextView tv_guanlian;
            private ImageView iv_select;
            private LinearLayout ll_left_parent;
        }
    }

    /**
     * Posts {"project_task_id": id} as a UTF-8 JSON body to assignSelfTask. On errcode 200 it
     * reads user_task_id from msg and opens ExecuteTaskActivity as editable; its return reaches
     * the TO_EXCUTE_TASK branch, which reloads the tasks.
     */
    private void assignTask(String project_task_id) {
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        SpUtils.getInstance(context).getString("project_id", "");
        Map<String,String> hasMap = new HashMap<String, String>();
        hasMap.put("project_task_id", project_task_id);
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = ConstantUtils.assignSelfTask;
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    if (str.equals("200")) {
                        ToastUtils.shortgmsg(context, "分配成功");
                        JSONObject msgObject = new JSONObject(msg);
                        String user_task_id = msgObject.getString("user_task_id");
                        Intent intent = new Intent(context,ExecuteTaskActivity.class);
                        intent.putExtra("pageType", 0);
                        intent.putExtra("isEiditable", true);
                        intent.putExtra("userTaskId", user_task_id);
                        intent.putExtra("isZizhuaqu", true);
                        startActivityForResult(intent, TO_EXCUTE_TASK);
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
