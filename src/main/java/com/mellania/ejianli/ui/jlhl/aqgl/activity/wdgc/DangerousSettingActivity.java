/*
 * Shows a project group's list of nodes loaded from the server and lets the user act on each one.
 * onCreate reads the stored preferences and the "look" extra, binds views, sets listeners, sets up
 * the title and add button, then calls getData, which fetches the nodes for project_group_id and
 * hands them to MyAdapter. In look mode a tap opens DangerousTaskActivity; otherwise a bottom
 * PopupWindow offers rename, delete, start and linking, each leading to an AlertDialog from
 * initTotal and then a PUT, DELETE or POST request whose success reloads the list through getData.
 * Linking goes through DangerousFloorSelectActivity for a result, with the node id kept in a field
 * until bindFloor's response arrives. A successful bindFloor or open that returns a positive
 * dangerous_task_id hands off to RedPaperUtil, whose callback may show another popup.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DangerousListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DangerousSettingActivity extends BaseActivity {
    private ListView list_view;
    private LinearLayout ll_all;
    /**
     * Backs the adapter and is indexed by tap position in the item listener; getData replaces it
     * only when a load returns at least one node, so an empty reload leaves the previous list in
     * place.
     */
    private List<DangerousListBean.NodeBean> nodeBeanList = new ArrayList<>();
    private String token;
    private String project_group_id;
    /**
     * The popup most recently built by showPop; dispatchTouchEvent, onBackPressed and onDestroy
     * all check it for null and for whether it is showing.
     */
    private PopupWindow pw;
    /**
     * Rebuilt by each initTotal call; remark and deleteOrStart read window right after calling
     * initTotal, so initTotal must run first.
     */
    private AlertDialog alertDialog;
    private Window window;
    /**
     * Set only when the owner opens the link screen for a result, read later by bindFloor, and
     * reset to an empty string when bindFloor's request finishes either way.
     */
    private String dangerous_task_node_id;
    /**
     * Request codes that onActivityResult uses to tell the add screen's result from the link
     * screen's result.
     */
    private static final int NEW_DANGEROUS = 1;
    private static final int SELECT_FLOOR = 2;
    private ImageView iv_add;
    private String dangerous_manage;
    private String user_level;
    /**
     * Taken from the "look" intent extra, default false; when true the add button is hidden and
     * taps open the task screen instead of the action popup.
     */
    private boolean look;
    private String user_id;
    private TextView tv_title;//标题栏
    private ImageView iv_back;
    /**
     * Built during field initialisation with the inherited context field; setListener registers
     * the callback that reacts to isCreateRewordOrder, which bindFloor and open trigger.
     */
    private RedPaperUtil redPaperUtil = new RedPaperUtil(context);

    /**
     * The order matters: fetchIntent fills look, dangerous_manage and user_level before initData
     * reads them, and bindViews must run before setListener and initData touch the views.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_dangerous_setting, R.id.rl_top, R.id.list_view);
        fetchIntent();
        bindViews();
        setListener();
        initData();
        getData();
    }

    /**
     * Sets the title by mode and decides who sees the add button. Example: look false,
     * dangerous_manage "" and user_level "2" gives a visible button; look true hides it whatever
     * the stored values are.
     */
    private void initData() {
        if (look) {
            tv_title.setText("危大工程");
            iv_add.setVisibility(View.GONE);
        } else {
            tv_title.setText("危大工程设置");
            if ("1".equals(dangerous_manage) || "2".equals(dangerous_manage)) {
                iv_add.setVisibility(View.VISIBLE);
            } else {
                if ("1".equals(user_level) || "2".equals(user_level)) {
                    iv_add.setVisibility(View.VISIBLE);
                } else {
                    iv_add.setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Everything except look comes from SpUtils; token, level and user_id come back null when they
     * were never stored.
     */
    private void fetchIntent() {
        dangerous_manage = SpUtils.getInstance(this).getString("dangerous_manage", "");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        user_level = SpUtils.getInstance(getApplicationContext()).get("level", null);//权限
        user_id = SpUtils.getInstance(getApplicationContext()).get("user_id", null);
        look = getIntent().getBooleanExtra("look", false);
    }

    private void bindViews() {
        iv_back = ((ImageView) findViewById(R.id.iv_back));
        iv_add = ((ImageView) findViewById(R.id.iv_add));
        list_view = ((ListView) findViewById(R.id.list_view));
        ll_all = ((LinearLayout) findViewById(R.id.ll_all));
        tv_title = ((TextView) findViewById(R.id.tv_title));

    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        // Positions map straight onto nodeBeanList because it is the same list the adapter was
        // built from.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表单机
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (look) {
                    Intent intent = new Intent(context, DangerousTaskActivity.class);
                    intent.putExtra("dangerous_task_node_id", nodeBeanList.get(position).dangerous_task_node_id);
                    startActivity(intent);
                } else {
                    showPop(nodeBeanList.get(position));
                }
            }
        });


        // Runs after RedPaperUtil answers isCreateRewordOrder; Integer.parseInt needs isTeamLeader
        // as decimal text, and only the value 1 opens the red paper popup anchored to list_view.
        redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
            @Override
            public void onIsCreateRewordOrder(String isTeamLeader, String isUnitLeader) {
                UtilLog.e("tag", "走过创建");
                if (1 == Integer.parseInt(isTeamLeader)) {
                    UtilLog.e("tag", "可以创建");
                    // The util's context is set again before showing so the popup attaches to this
                    // activity.
                    redPaperUtil.context = context;
                    redPaperUtil.showRedPaperPW(context, list_view);
                }
            }
        });


    }


    /**
     * The add screen is started for a result with NEW_DANGEROUS so that a RESULT_OK return makes
     * onActivityResult reload the list.
     */
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                Intent intent = new Intent(DangerousSettingActivity.this, NewDangerousProjectActivity.class);
                startActivityForResult(intent, NEW_DANGEROUS);
                break;
        }
    }

    /**
     * Builds and shows a fresh AlertDialog holding a placeholder EditText, then sets its width to
     * the screen width minus Util.dip2px(context, 60). For example, if dip2px returns 180 on a
     * 1080-pixel-wide screen, the dialog is 900 pixels wide. The dialog is shown before its window
     * is resized and before callers swap the content in through window.setContentView.
     */
    private void initTotal() {
        alertDialog = new AlertDialog.Builder(context).create();
        EditText editText = new EditText(context);
        alertDialog.setView(editText);
        alertDialog.show();
        // Touching outside does not close the dialog; only its own buttons do.
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // 设置对话框的宽度(按照自己的需求定制)
        WindowManager.LayoutParams params = alertDialog.getWindow()
                .getAttributes();
        params.width = screenWidth - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        window = alertDialog.getWindow();
    }

    /**
     * @Description: 展示pw
     * @Param: [nodeBean]
     * @return: void
     */
    private void showPop(DangerousListBean.NodeBean nodeBean) {
        // A new popup and content view are built on every tap, so the listeners below capture this
        // tap's nodeBean.
        pw = new PopupWindow(context);

        View view = View.inflate(context, R.layout.pw_danger_design, null);

        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(DangerousSettingActivity.this, 1);
            }
        });

        LinearLayout ll_update = (LinearLayout) view.findViewById(R.id.ll_update);
        LinearLayout ll_delete = (LinearLayout) view.findViewById(R.id.ll_delete);
        LinearLayout ll_start = (LinearLayout) view.findViewById(R.id.ll_start);
        LinearLayout ll_floor = (LinearLayout) view.findViewById(R.id.ll_floor);
        TextView tv_floor_name = (TextView) view.findViewById(R.id.tv_floor_name);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_insert_time = (TextView) view.findViewById(R.id.tv_insert_time);
        TextView tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        TextView tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
        // Visibility by status and ownership, where ownership means user_id equals
        // nodeBean.user_id. With status "0" the owner sees update, delete and start and others see
        // none of them. With status "1" the owner sees only update. Any other status hides all
        // three. The link row is visible in every branch.
        if ("0".equals(nodeBean.status)) {
            if (user_id.equals(nodeBean.user_id)) {
                ll_update.setVisibility(View.VISIBLE);
                ll_delete.setVisibility(View.VISIBLE);
                ll_start.setVisibility(View.VISIBLE);
            } else {
                ll_update.setVisibility(View.GONE);
                ll_delete.setVisibility(View.GONE);
                ll_start.setVisibility(View.GONE);
            }
            ll_floor.setVisibility(View.VISIBLE);

        } else if ("1".equals(nodeBean.status)) {
            if (user_id.equals(nodeBean.user_id)) {
                ll_update.setVisibility(View.VISIBLE);
            } else {
                ll_update.setVisibility(View.GONE);
            }
            ll_delete.setVisibility(View.GONE);
            ll_start.setVisibility(View.GONE);
            ll_floor.setVisibility(View.VISIBLE);
        } else {
            ll_update.setVisibility(View.GONE);
            ll_delete.setVisibility(View.GONE);
            ll_start.setVisibility(View.GONE);

            ll_floor.setVisibility(View.VISIBLE);
        }
        tv_user_name.setText("添加人：" + nodeBean.user_name);
        tv_unit_name.setText(nodeBean.unit_name);
        // An empty insert_time leaves only the label; otherwise it is formatted with
        // TimeTools.BAR_YMD.
        if (!TextUtils.isEmpty(nodeBean.insert_time)) {
            tv_insert_time.setText("添加时间：" + TimeTools.parseTime(nodeBean.insert_time, TimeTools.BAR_YMD));
        } else {
            tv_insert_time.setText("添加时间：");
        }
        // Null or empty projects shows the not-linked text, exactly one shows that project's
        // project_name, and two or more show a prompt to view the linked list.
        if (nodeBean.projects != null && nodeBean.projects.size() > 0) {
            if (nodeBean.projects.size() == 1) {
                tv_floor_name.setText("已挂接：" + nodeBean.projects.get(0).project_name);
            } else {
                tv_floor_name.setText("查看已挂接单位工程");
            }
        } else {
            tv_floor_name.setText("未挂接单位工程");
        }


        ll_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                remark(nodeBean);
            }
        });
        // The type strings "2" and "1" passed here are the values deleteOrStart checks to pick
        // delete or open.
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                deleteOrStart(nodeBean.dangerous_task_node_id, "2");
            }
        });
        ll_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                deleteOrStart(nodeBean.dangerous_task_node_id, "1");
            }
        });
        // The owner gets the selectable link screen for a result, with the node id saved first for
        // bindFloor. A non-owner with more than one linked project gets the same screen with
        // look=true and no result. A non-owner with zero or one project gets no response, and the
        // popup stays open.
        ll_floor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user_id.equals(nodeBean.user_id)) {
                    pw.dismiss();
                    dangerous_task_node_id = nodeBean.dangerous_task_node_id;
                    Intent intent = new Intent(context, DangerousFloorSelectActivity.class);
                    intent.putExtra("dangerous_task_node_id", nodeBean.dangerous_task_node_id);
                    startActivityForResult(intent, SELECT_FLOOR);
                } else if (nodeBean.projects != null && nodeBean.projects.size() > 1) {
                    pw.dismiss();
                    Intent intent = new Intent(context, DangerousFloorSelectActivity.class);
                    intent.putExtra("dangerous_task_node_id", nodeBean.dangerous_task_node_id);
                    intent.putExtra("look", true);
                    startActivity(intent);
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();

            }
        });


        // The screen is dimmed to 0.7 before the popup appears; the dismiss listener sets it back
        // to 1.
        Util.setScreenAlpha(this, 0.7f);
        // 设置pw显示内容
        pw.setContentView(view);
        // With focus and outside touch both off, the popup does not close on outside taps; it
        // closes only through its own rows, cancel, or a back press handled in onBackPressed.
        pw.setBackgroundDrawable(new BitmapDrawable());
        //设置是否获取焦点，false不消耗事件
        pw.setFocusable(false);
        //设置是否点击外部窗口消失，false不消耗事件
        pw.setOutsideTouchable(false);
        pw.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Anchored to ll_all's window at the bottom, centred horizontally, with an x offset of
        // -20.
        pw.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(DangerousSettingActivity.this, 1);
            }
        });

    }

    /**
     * Opens an edit dialog for the two names. Each field is prefilled with the remark name when it
     * is not empty and with the original node name otherwise. For example, an empty
     * parent_remark_name with parent_node_name "A" shows "A".
     */
    private void remark(DangerousListBean.NodeBean nodeBean) {

        initTotal();
        window.setContentView(R.layout.pw_danger_remark);

        TextView tv_reserve = (TextView) window.findViewById(R.id.tv_reserve);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        EditText edit_parent_content = (EditText) window.findViewById(R.id.edit_parent_content);
        EditText edit_child_content = (EditText) window.findViewById(R.id.edit_child_content);
        if (!TextUtils.isEmpty(nodeBean.parent_remark_name)) {
            edit_parent_content.setText(nodeBean.parent_remark_name);
        } else {
            edit_parent_content.setText(nodeBean.parent_node_name);
        }

        if (!TextUtils.isEmpty(nodeBean.remark_name)) {
            edit_child_content.setText(nodeBean.remark_name);
        } else {
            edit_child_content.setText(nodeBean.node_name);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The dialog closes before validation, so an empty field only shows a toast, sends
        // nothing, and the user has to reopen the dialog.
        tv_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (TextUtils.isEmpty(edit_parent_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "一级节点不能为空！！");
                    return;
                }
                if (TextUtils.isEmpty(edit_child_content.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "二级节点不能为空！！");
                    return;
                }
                // The trimmed texts are sent, so surrounding spaces never reach the server.
                remarkTask(nodeBean.dangerous_task_node_id, edit_parent_content.getText().toString().trim(), edit_child_content.getText().toString().trim());
            }
        });
    }

    /**
     * One confirmation dialog serves both actions. Type "1" sets the start text and confirms into
     * open, and type "2" sets the delete text and confirms into delete. Any other type keeps the
     * layout's own text, and confirm only dismisses.
     */
    private void deleteOrStart(final String dangerous_task_node_id, final String type) {
        initTotal();
        window.setContentView(R.layout.pw_danger_delete_start);

        TextView tv_reserve = (TextView) window.findViewById(R.id.tv_reserve);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tv_message = (TextView) window.findViewById(R.id.tv_message);


        if ("1".equals(type)) {
            tv_message.setText("是否开启该危大工程？");
            tv_reserve.setText("开启");
        } else if ("2".equals(type)) {
            tv_message.setText("是否删除该危大工程？");
            tv_reserve.setText("删除");
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        tv_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if ("1".equals(type)) {
                    open(dangerous_task_node_id);
                } else if ("2".equals(type)) {
                    delete(dangerous_task_node_id);
                }

            }
        });

    }

    /**
     * A cancelled or unknown result does nothing, so after a cancelled link screen
     * dangerous_task_node_id keeps the id stored when that screen was opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NEW_DANGEROUS && resultCode == RESULT_OK) {
            getData();
        } else if (requestCode == SELECT_FLOOR && resultCode == RESULT_OK) {
            // The link screen returns the chosen ids as an integer list under "project_ids".
            ArrayList<Integer> project_ids = data.getIntegerArrayListExtra("project_ids");
            bindFloor(project_ids);

        }
    }

    /**
     * Shows the loading state and GETs getDangerousTaskNodes with project_group_id appended as a
     * path segment. The token is read again from SpUtils instead of from the field. The response
     * is JSON whose errcode must be "200" and whose msg string is itself JSON, parsed into
     * DangerousListBean.
     */
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader(
                "Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousTaskNodes + "/" + project_group_id,
                params, new RequestCallBack<String>() {

                    public void onFailure(HttpException error, String msg) {
                        UtilLog.e("tag", "网络请求失败" + error + "--" + msg);
                        loadNonet();
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The loading state ends before parsing. A malformed body is logged by
                        // the catch below and shows the no-network state.
                        loadSuccess();
                        UtilLog.e("tag", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                DangerousListBean dangerousListBean = JsonUtils.ToGson(msg, DangerousListBean.class);
                                // A non-empty node list gets a new adapter. A null or empty one
                                // shows the no-data state and leaves nodeBeanList and the old
                                // adapter untouched.
                                if (dangerousListBean.nodes != null && dangerousListBean.nodes.size() > 0) {
                                    nodeBeanList = dangerousListBean.nodes;
                                    MyAdapter adapter = new MyAdapter(context, nodeBeanList);
                                    list_view.setAdapter(adapter);
                                } else {
                                    loadNoData();
                                }

                            } else {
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
     * Sends the new names as form fields in a PUT. The progress dialog is dismissed in both
     * callbacks. A 200 reply toasts and reloads the list, another errcode toasts the server's msg,
     * and a parse error is only printed.
     */
    private void remarkTask(String dangerous_task_node_id, String parent_remark_name, String remark_name) {
        RequestParams params = new RequestParams();
        params.addHeader(
                "Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        UtilLog.e("tag", parent_remark_name);
        UtilLog.e("tag", remark_name);
        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("dangerous_task_node_id", dangerous_task_node_id);
        params.addBodyParameter("parent_remark_name", parent_remark_name);
        params.addBodyParameter("remark_name", remark_name);
        final Dialog dialog = Util.createProgressDialog(context, "正在修改...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.dangerousTaskNodePutName,
                params, new RequestCallBack<String>() {

                    public void onFailure(HttpException error, String msg) {
                        UtilLog.e("tag", "网络请求失败" + error + "--" + msg);
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result);
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                ToastUtils.shortgmsg(context, "修改成功!");
                                getData();

                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Links the stored node to the chosen projects with a POST, using the field set when the link
     * screen was opened rather than a parameter.
     */
    private void bindFloor(ArrayList<Integer> project_ids) {
        RequestParams params = new RequestParams();
        params.addHeader(
                "Authorization", token);
        HttpUtils httpUtils = new HttpUtils();

        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("dangerous_task_node_id", dangerous_task_node_id);
        // project_ids is sent as ArrayList.toString text, so ids 3 and 7 go as "[3, 7]". The
        // parameter is left out entirely when the list is null or empty.
        if (project_ids != null && project_ids.size() > 0) {

            params.addBodyParameter("project_ids", project_ids.toString());
        }
        final Dialog dialog = Util.createProgressDialog(context, "正在挂接...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.dangerousTaskNodeProject,
                params, new RequestCallBack<String>() {

                    public void onFailure(HttpException error, String msg) {
                        UtilLog.e("tag", "网络请求失败" + error + "--" + msg);
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
                        // Clearing the id on failure as well as on success means each link request
                        // uses the id from a fresh launch of the link screen.
                        dangerous_task_node_id = "";
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result);
                        dialog.dismiss();
                        dangerous_task_node_id = "";
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                ToastUtils.shortgmsg(context, "挂接成功!");
                                // The reload is started before msg is parsed, so a parse failure
                                // below still leaves the list refreshing.
                                getData();
                                JSONObject object = new JSONObject(msg);
                                String dangerous_task_id = object.getString("dangerous_task_id");
                                // Only a non-empty, positive dangerous_task_id asks RedPaperUtil
                                // whether to create an order; "0" skips it, "15" calls it, and
                                // non-numeric text throws into the catch. The answer comes back
                                // through the listener set in setListener.
                                if (!TextUtils.isEmpty(dangerous_task_id) && Integer.parseInt(dangerous_task_id) > 0) {
                                    redPaperUtil.isCreateRewordOrder(context, project_group_id, "20", dangerous_task_id);
                                }
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Starts a node with a POST of the group and node ids. Success toasts, reloads, and then runs
     * the same dangerous_task_id check as bindFloor.
     */
    private void open(String dangerous_task_node_id) {
        RequestParams params = new RequestParams();
        params.addHeader(
                "Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addBodyParameter("project_group_id", project_group_id);

        params.addBodyParameter("dangerous_task_node_id", dangerous_task_node_id);

        final Dialog dialog = Util.createProgressDialog(context, "正在开启...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.dangerousTaskNodeOpen,
                params, new RequestCallBack<String>() {

                    public void onFailure(HttpException error, String msg) {
                        UtilLog.e("tag", "网络请求失败" + error + "--" + msg);
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result);
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                ToastUtils.shortgmsg(context, "开启成功!");
                                getData();
                                JSONObject object = new JSONObject(msg);
                                String dangerous_task_id = object.getString("dangerous_task_id");
                                if (!TextUtils.isEmpty(dangerous_task_id) && Integer.parseInt(dangerous_task_id) > 0) {
                                    redPaperUtil.isCreateRewordOrder(context, project_group_id, "20", dangerous_task_id);
                                }
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Unlike the other write requests, the ids go as query string parameters because this is a
     * DELETE. Success toasts and reloads; another errcode toasts the server's msg.
     */
    private void delete(String dangerous_task_node_id) {
        RequestParams params = new RequestParams();
        params.addHeader(
                "Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("dangerous_task_node_id", dangerous_task_node_id);

        final Dialog dialog = Util.createProgressDialog(context, "正在删除...");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.dangerousTaskNodeDel,
                params, new RequestCallBack<String>() {

                    public void onFailure(HttpException error, String msg) {
                        UtilLog.e("tag", "网络请求失败" + error + "--" + msg);
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
                    }

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result);
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                ToastUtils.shortgmsg(context, "删除成功!");
                                getData();

                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 当pw弹出的时候，屏蔽屏幕
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is showing, every touch on the activity window is refused. The popup has
        // its own window, so its rows still receive taps.
        return (pw != null && pw.isShowing()) ? false : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the popup here keeps it from outliving the activity window it was attached to.
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the popup; only a back press with no popup showing leaves
        // the screen.
        if (pw != null && pw.isShowing()) {
            pw.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds one row per node; BitmapUtils is set up with default loading and failure images in
     * the constructor.
     */
    private class MyAdapter extends BaseListAdapter<DangerousListBean.NodeBean> {
        private BitmapUtils bitmapUtils = null;

        public MyAdapter(Context context, List<DangerousListBean.NodeBean> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A new row is inflated only when there is no view to recycle; its child views are
            // cached in a ViewHolder stored as the tag, and recycled rows reuse that holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_dangerous_setting, null);

                viewHolder.tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
                viewHolder.tv_status = ((TextView) convertView.findViewById(R.id.tv_status));
                viewHolder.tv_floor_name = ((TextView) convertView.findViewById(R.id.tv_floor_name));
                viewHolder.tv_content = ((TextView) convertView.findViewById(R.id.tv_content));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DangerousListBean.NodeBean bean = list.get(position);
            // The row number comes from the position, so position 0 with parent_remark_name "Foo"
            // reads "1.Foo"; an empty remark falls back to parent_node_name.
            if (!TextUtils.isEmpty(bean.parent_remark_name)) {
                viewHolder.tv_name.setText((position + 1) + "." + bean.parent_remark_name);
            } else {
                viewHolder.tv_name.setText((position + 1) + "." + bean.parent_node_name);
            }
            // Only danger_type "1" shows the status label.
            if ("1".equals(bean.danger_type)) {
                viewHolder.tv_status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_status.setVisibility(View.GONE);
            }
            // The floor name view is hidden in every row.
            viewHolder.tv_floor_name.setVisibility(View.GONE);

            // As in remark, the remark name wins over the original node name when it is not empty.
            if (!TextUtils.isEmpty(bean.remark_name)) {
                viewHolder.tv_content.setText("" + bean.remark_name);
            } else {
                viewHolder.tv_content.setText("" + bean.node_name);
            }

            // Text color follows status: "0" uses the black resource, while "1" and "2" use fixed
            // hex colors. Any other status sets no color, so a recycled row keeps the color it
            // last had.
            if ("0".equals(bean.status)) {
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.black));
                viewHolder.tv_content.setTextColor(getResources().getColor(R.color.black));
            } else if ("1".equals(bean.status)) {
                viewHolder.tv_name.setTextColor(Color.parseColor("#03be41"));
                viewHolder.tv_content.setTextColor(Color.parseColor("#03be41"));
            } else if ("2".equals(bean.status)) {
                viewHolder.tv_name.setTextColor(Color.parseColor("#0b88d0"));
                viewHolder.tv_content.setTextColor(Color.parseColor("#0b88d0"));
            }

            return convertView;
        }

        class ViewHolder {
            private TextView tv_name;
            private TextView tv_status;
            private TextView tv_floor_name;
            private TextView tv_content;
        }
    }
}
