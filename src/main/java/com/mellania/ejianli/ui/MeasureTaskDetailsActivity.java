/*
 * Shows one measurement task and lets the current user act on it, depending on their role and the
 * task's status. getData fetches the task from the server and stores it in details, and initPage
 * then fills the page and decides which action controls to show. Every click handler and result
 * handler reads that shared details object, and adding, editing, deleting or copying areas
 * refreshes it through getData, or by appending to it directly. Finishing a task (excuteTask) or
 * passing it (passData) sends a PUT request and, on success, runs the RedPaperUtil flow, which
 * finishes the page. onCreate must run fetchIntent, bindViews, bindListeners, initDatas and
 * getData in that order, because each step uses fields set by the ones before it.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.ImageOverlaysActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MeasureArea;
import com.mellania.ejianli.bean.MeasureTaskDetails;
import com.mellania.ejianli.bean.MeasureTaskResut;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.measure.MeasureNodeAssignDrawListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 测试任务详情/执行
 */

public class MeasureTaskDetailsActivity extends BaseActivity {

    /**
     * Only delegates to BaseActivity; it does not call getData here.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
    }

    /**
     * Holds the reject and pass buttons. initPage shows it only to the assigner, and only when
     * task_status is 3.
     */
    private LinearLayout ll_zuzhiren_operate;
    private TextView tv_zuzhiren_regect;
    private TextView tv_zuzhiren_pass;
    /**
     * Shows the number of areas the server returned, or empty text when there are none.
     */
    private TextView tv_measure_num;
    /**
     * Task-level pass rate, hidden while details.executor_finish is 0.
     */
    private TextView tv_hegelv;
    private TextView tv_task_name;
    private TextView tv_fujian;
    private TextView tv_code_name;
    private TextView tv_zuzhizhe;
    private TextView tv_finish_time;
    private TextView tv_tas_des;
    private TextView tv_biaozhun;
    private TextView tv_all_select;
    /**
     * Hidden when design_value is empty. It is also the anchor view for the reward popup after
     * excuteTask succeeds.
     */
    private LinearLayout ll_designvalue;
    private ListView lv_data;
    private RelativeLayout rl_data_operate;
    /**
     * Hidden when expect_time is empty. It is also the anchor view for the reward popup after
     * passData succeeds.
     */
    private LinearLayout ll_expect_time;
    private DbUtils dbUtils;
    private Dialog addDialog;
    /**
     * Visible only when details.need_rectification is 1.
     */
    private LinearLayout ll_zhenggai;//整改弹窗
    private TextView tv_right1;
    /**
     * Comes from the intent and defaults to false. When this page opens the linked attachment
     * task, the value is recomputed from task.assigner instead of being forwarded.
     */
    private boolean isAssigner = false;//当前用户是指派人
    /**
     * When true, initDatas hides the notice and attachment-task links, so an attachment-task page
     * cannot open another one.
     */
    private boolean is_fujian_task = false;//true=附件任务


    private TextView tv_xiezhuren;
    private TextView tv_louming;
    private TextView tv_tas_des_tag;
    /**
     * Always disabled by initPage, so the executor_comment that excuteTask sends is whatever text
     * initPage loaded into it.
     */
    private EditText et_remarks;

    private TextView tv_remarks_tag;

    private TextView tv_zhuzeren;
    private TextView tv_wucha;
    private TextView tv_unit;
    private TextView tv_min_qu_number;
    private TextView tv_min_point;

    private TextView tv_tas_explain_tag;
    private TextView tv_tas_explain;
    private TextView tv_spot_show;
    /**
     * 副本区域，重新加载数据后插回区域列表
     */
    private List<MeasureArea> copyAreaList = new ArrayList<MeasureArea>();
    /**
     * Visible only when details.reject_reason is non-empty, and shown together with
     * et_reject_reason.
     */
    private TextView tv_reject_reason_tag;
    private EditText et_reject_reason;
    /**
     * Created on the UI thread, so runnables posted to it in initPage run on the main thread after
     * the current layout pass.
     */
    private Handler handler = new Handler();
    private ScrollView sv;
    private RelativeLayout rl_bottom;
    private TextView tv_confirm;
    private ImageView iv_add_data;
    private ImageView iv_copy_data;

    private ImageView iv_mark;//楼层结构图
    public TextView tv_room_name;//节点信息
    public TextView tv_tuzhi_name;//图纸信息
    public ImageView iv_biaozhu;//标注的小icon
    public LinearLayout ll_suolue;//整个缩略图
    /**
     * Read once in initDatas from SpUtils key "user_id", with "" as the default. initPage compares
     * it with details.leader and each assistor's executor_user_id.
     */
    private String userId;

    /**
     * Read from the intent extra "task". The attachment-task link forwards it and also reads its
     * assigner.
     */
    private MeasureTaskResut.MeasureTask task;
    /**
     * When non-empty, getData loads through the user-task endpoint instead of the task endpoint.
     */
    private String actual_measure_user_id;

    /**
     * Used as the task id by passData, excuteTask, the reject screen and the add-area screen. It
     * becomes the parent id when the attachment task is opened.
     */
    private String actual_measure_task_id;
    //当前用户能否编辑区域
    private boolean isModify = false;
    //附件任务
    public TextView tv_zhenggai_notice, tv_fujian_task;
    private String parent_actual_measure_task_id;
    /**
     * Only read from the intent and passed on when opening the attachment task.
     */
    private String leaderId;
    /**
     * Created lazily by whichever of showRed or excuteTask succeeds first. Its two listeners are
     * attached only at creation time, so the callbacks registered by that first path stay in place
     * for the life of this page.
     */
    private RedPaperUtil redPaperUtil;

    /**
     * View fields must be bound before listeners and initDatas touch them. fetchIntent must run
     * before initDatas, which reads is_fujian_task, and before getData, which needs the ids.
     */
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.measure_task_details);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getData();

    }

    /**
     * Data is not reloaded on resume. Only the result-driven paths, deleteData, and the initial
     * onCreate call run getData.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only "isAssigner" and "is_fujian_task" have fallbacks, both false. The string extras stay
     * null when absent.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        task = (MeasureTaskResut.MeasureTask) intent.getSerializableExtra("task");
        actual_measure_user_id = intent.getStringExtra("actual_measure_user_id");
        actual_measure_task_id = intent.getStringExtra("actual_measure_task_id");
        parent_actual_measure_task_id = intent.getStringExtra("parent_actual_measure_task_id");
        isAssigner = intent.getBooleanExtra("isAssigner", false);
        leaderId = intent.getStringExtra("leaderId");
        is_fujian_task = intent.getBooleanExtra("is_fujian_task", is_fujian_task);
    }

    /**
     * tv_right1 is looked up by an id from the base title bar, not from measure_task_details.
     */
    private void bindViews() {
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom_task_measure_task_details);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm_task_measure_task_details);

        ll_zuzhiren_operate = (LinearLayout) findViewById(R.id.ll_zuzhiren_operate_measure_task_details);
        tv_zuzhiren_regect = (TextView) findViewById(R.id.tv_zuzhiren_regect_measure_task_details);
        tv_zuzhiren_pass = (TextView) findViewById(R.id.tv_zuzhiren_pass_measure_task_details);

        tv_measure_num = (TextView) findViewById(R.id.tv_measure_num);
        tv_hegelv = (TextView) findViewById(R.id.tv_hegelv_measure_task_details);
        tv_task_name = (TextView) findViewById(R.id.tv_task_name_measure_task_details);
        tv_fujian = (TextView) findViewById(R.id.tv_fujian);
        tv_code_name = (TextView) findViewById(R.id.tv_code_name);
        tv_zuzhizhe = (TextView) findViewById(R.id.tv_zuzhezhe_measure_task_details);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time_measure_task_details);
        tv_tas_des = (TextView) findViewById(R.id.tv_tas_des_measure_task_details);
        tv_biaozhun = (TextView) findViewById(R.id.tv_biaozhun_measure_task_details);
        tv_all_select = (TextView) findViewById(R.id.tv_all_select_measure_task_details);
        lv_data = (ListView) findViewById(R.id.lv_data_measure_task_details);
        rl_data_operate = (RelativeLayout) findViewById(R.id.rl_data_operate_measure_task_details);

        iv_add_data = (ImageView) findViewById(R.id.iv_add_data_measure_task_details);
        iv_copy_data = (ImageView) findViewById(R.id.iv_copy_data_measure_task_details);
        et_remarks = (EditText) findViewById(R.id.et_remarks_measure_task_details);
        tv_right1 = (TextView) findViewById(R.id.tv_base_right1);
        tv_xiezhuren = (TextView) findViewById(R.id.tv_xiezhuren_measure_task_details);
        tv_louming = (TextView) findViewById(R.id.tv_louming);
        tv_tas_des_tag = (TextView) findViewById(R.id.tv_tas_des_tag_measure_task_details);
        tv_remarks_tag = (TextView) findViewById(R.id.tv_remarks_tag_measure_task_details);
        tv_zhuzeren = (TextView) findViewById(R.id.tv_zhuzeren_measure_task_details);
        tv_wucha = (TextView) findViewById(R.id.tv_wucha_measure_task_details);
        tv_unit = (TextView) findViewById(R.id.tv_unit_measure_task_details);
        tv_min_qu_number = (TextView) findViewById(R.id.tv_min_qu_number_measure_task_details);
        tv_min_point = (TextView) findViewById(R.id.tv_min_point_measure_task_details);
        tv_tas_explain_tag = (TextView) findViewById(R.id.tv_tas_explain_tag_measure_task_details);
        tv_tas_explain = (TextView) findViewById(R.id.tv_tas_explain_measure_task_details);
        tv_spot_show = (TextView) findViewById(R.id.tv_spot_show);
        sv = (ScrollView) findViewById(R.id.sv_measure_task_details);
        tv_reject_reason_tag = (TextView) findViewById(R.id.tv_reject_reason_tag_measure_task_details);
        et_reject_reason = (EditText) findViewById(R.id.et_reject_reason_measure_task_details);
        iv_mark = (ImageView) findViewById(R.id.iv_mark);
        tv_room_name = (TextView) findViewById(R.id.tv_room_name);
        tv_tuzhi_name = (TextView) findViewById(R.id.tv_tuzhi_name);
        iv_biaozhu = (ImageView) findViewById(R.id.iv_biaozhu);
        ll_suolue = (LinearLayout) findViewById(R.id.ll_suolue);
        ll_expect_time = (LinearLayout) findViewById(R.id.ll_expect_time);

        ll_zhenggai = (LinearLayout) findViewById(R.id.ll_zhenggai);//整改弹窗
        tv_zhenggai_notice = (TextView) findViewById(R.id.tv_zhenggai_notice);//整改弹窗 去通知
        tv_fujian_task = (TextView) findViewById(R.id.tv_fujian_task);//附件任务
        ll_designvalue = (LinearLayout) findViewById(R.id.ll_designvalue);
    }

    /**
     * Every handler reads details when it is clicked, not when it is bound, so it always sees the
     * most recent successful load.
     */
    private void bindListeners() {

        // 确定完成
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // excuteTask checks the area count itself before it sends anything.
                excuteTask();
            }
        });

        //添加新数据
        iv_add_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Copies task limits and location defaults into the add-area screen. The deviation
                // and design values are appended to "" so they arrive as strings, and a null
                // reference among them would arrive as the text "null".
                Intent intent = new Intent(context, MeasureAddInfoActivity.class);
                //实际测试任务id
                intent.putExtra("actual_measure_task_id", actual_measure_task_id);
                //项目id
                intent.putExtra("project_id", details.project_id);
                //项目名称
                intent.putExtra("project_name", details.project_name);
                //偏差值左
                intent.putExtra("deviate_left", details.deviate_left + "");
                //偏差值右
                intent.putExtra("deviate_right", details.deviate_right + "");
                //测试点个数
                intent.putExtra("spot_num", details.spot_num);
                intent.putExtra("spot_num_bigger", details.spot_num_bigger);
                //设计值
                intent.putExtra("design_value", details.design_value + "");
                //计算公式
                intent.putExtra("formula", details.formula);
                //标题
                intent.putExtra("title", details.name);
                // With both a mark and a drawing, the unit cannot be changed and the location
                // comes from the drawing.
                if (details.mark != null && details.drawing != null) {
                    intent.putExtra("canSelectUnit", false);
                    intent.putExtra("unit_name", details.drawing.unit_name);
                    intent.putExtra("floor_name", details.drawing.floor_name);
                    intent.putExtra("room_code", details.drawing.room_code);
                } else {
                    intent.putExtra("canSelectUnit", true);

                }

                Log.e("TAG", "MeasureTaskDetailA=" + details.project_name);
                // When areas exist, the last area's unit_name, floor_name, room_code and
                // design_value replace the extras with the same keys put above, because putExtra
                // overwrites by key. Example: a drawing room code and a last area with a different
                // room code result in the last area's room code being sent. canSelectUnit is left
                // as it was.
                if (details == null || details.areas == null || details.areas.size() <= 0) {
                } else {
                    MeasureArea measureArea = details.areas.get(details.areas.size() - 1);
                    intent.putExtra("unit_name", measureArea.unit_name);
                    intent.putExtra("floor_id", measureArea.floor_id);
                    intent.putExtra("floor_name", measureArea.floor_name);
                    intent.putExtra("room_id", measureArea.room_id);
                    intent.putExtra("room_code", measureArea.room_code);
                    intent.putExtra("area_name", measureArea.area_name);
                    intent.putExtra("design_value", measureArea.design_value + "");
                    Log.e("TAG", "TaskDetail=" + measureArea.unit_name + "==" + measureArea.floor_name + "==" + measureArea.room_code);
                }
                // A RESULT_OK reply is handled in onActivityResult by reloading through getData.
                startActivityForResult(intent, TO_ADD_DATA);

            }
        });

        //协助人员任务
        iv_copy_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //获取协助人员的任务列表
                Intent intent = new Intent(context, MeasureSelectXiezhurenTaskActivity.class);
                // The whole details object is serialized across. The picked areas come back as the
                // "areaList" extra under TO_SELECT_XIEZHUREN.
                intent.putExtra("details", details);
                startActivityForResult(intent, TO_SELECT_XIEZHUREN);
            }
        });

        // 驳回
        tv_zuzhiren_regect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Started without expecting a result, and onResume does not reload, so this page
                // keeps its current status after the reject screen closes.
                Intent intent = new Intent(context, MeasureRejectActivity.class);
                intent.putExtra("actual_measure_task_id", actual_measure_task_id);
                startActivity(intent);

            }
        });

        // 通过
        tv_zuzhiren_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Also reachable only while ll_zuzhiren_operate is visible, which initPage allows
                // for the assigner when task_status is 3.
                passData();

            }
        });
        // 修改区域
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // position indexes details.areas, which is the same list the adapter shows, copied
            // areas included. So the row tapped and the area sent always match.
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                MeasureArea area = details.areas.get(position);
                Intent intent = new Intent(context, MeasureAddInfoActivity.class);
                intent.putExtra("isModify", isModify);
                intent.putExtra("actual_measure_area_id", area.actual_measure_area_id);
                intent.putExtra("spot_num", details.spot_num);
                intent.putExtra("spot_num_bigger", details.spot_num_bigger);
                intent.putExtra("title", details.name);
                intent.putExtra("unit_name", details.areas.get(position).unit_name);
                intent.putExtra("floor_id", details.areas.get(position).floor_id);
                intent.putExtra("floor_name", details.areas.get(position).floor_name);
                intent.putExtra("room_id", details.areas.get(position).room_id);
                intent.putExtra("room_code", details.areas.get(position).room_code);
                intent.putExtra("project_id", details.project_id);

                // The unit is locked when a drawing mark exists or when the task is a review
                // (is_review 1). Otherwise the user may pick it.
                if (details.mark != null && details.drawing != null) { //有标注信息和图纸信息
                    intent.putExtra("canSelectUnit", false);
                } else if (details.is_review == 1) {//附件任务
                    intent.putExtra("canSelectUnit", false);
                } else {
                    intent.putExtra("canSelectUnit", true);
                }
                intent.putExtra("project_name", details.project_name);
                startActivityForResult(intent, TO_MODIFY_DATA);

            }
        });
        //长按删除区域
        lv_data.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Returning true consumes the long press even when nothing is deleted, so the normal
            // item click does not also fire.
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
                String userId = SpUtils.getInstance(context).getString("user_id", "");
                final MeasureArea area = details.areas.get(postion);
                // Deletion needs both edit rights from initPage and the area's user_id to match
                // the signed-in user. Otherwise the long press does nothing.
                if (isModify && userId.equals(area.user_id)) {//可编辑而且区域创建人是本人才能删除

                    Util.showDialog(context, "是否删除测量区?", "是", "否", new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteData(area.actual_measure_area_id);
                        }
                    }, null);
                }
                return true;
            }
        });

        //整改弹窗
        tv_zhenggai_notice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转至验收通知书
                Intent intent = new Intent(context, InformDetailsActivity.class);
                // Appending "" turns the id into a string extra, and a null reference becomes
                // "null".
                intent.putExtra("extraNoticeId", details.extra_notice_id + "");
                startActivity(intent);
            }
        });
        //附件任务
        tv_fujian_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至附件任务
                Intent intent = new Intent(context, MeasureTaskDetailsActivity.class);
                // Reopens this same activity for details.review_task_id. The current task id
                // becomes the parent id, and is_fujian_task true hides these links on the new
                // page.
                intent.putExtra("leaderId", leaderId);
                intent.putExtra("task", task);
                // Recomputed here rather than reusing the field: true only when the stored user id
                // equals task.assigner. When task is null it stays false.
                boolean isAssigner = false;
                String userId = SpUtils.getInstance(context).getString("user_id", "");
                if (task != null && userId.equals(task.assigner)) {
                    isAssigner = true;//指派人
                }

                intent.putExtra("isAssigner", isAssigner);
                intent.putExtra("actual_measure_task_id", details.review_task_id);
                intent.putExtra("parent_actual_measure_task_id", actual_measure_task_id);
                intent.putExtra("is_fujian_task", true);
                context.startActivity(intent);
            }
        });
    }

    /**
     * @description: 通过
     */
    private void passData() {
        // Sends confirm_result "2" for the current task. On errcode 200 it branches on
        // details.is_qualified. Any other errcode shows the server's msg.
        final Dialog dialog = Util.createProgressDialog(context, "请求中...");
        dialog.show();
        // The header carries whatever token SpUtils holds, or null if none is stored.
        String token = SpUtils.getInstance(this).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> map = new HashMap<String, String>();
        //实际测试任务id
        map.put("actual_measure_task_id", actual_measure_task_id);
        //任务评审结果
        map.put("confirm_result", "2");//confirm_result:2 通过
        Gson gson = new Gson();
        // If building the entity throws, the exception is ignored and the PUT is sent with the
        // params as they stand.
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map), "utf-8"));
        } catch (Exception e) {
        }
        // Both callbacks dismiss the progress dialog first, so it closes on either outcome.
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.confirmActualMeasureTask, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    // errcode is read as a string and parsed as an int. Only JSONException is
                    // caught here.
                    if (Integer.parseInt(str) == 200) {
                        // A value of 0 offers rectification. Any other value goes on to the reward
                        // check.
                        if (details.is_qualified == 0) {//不合格
                            Util.showDialog(context, "有测试点的偏差值不在合格范围是否整改?", "不整改", "整改", new DialogButtonOnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    // Choosing not to rectify simply closes this page, because the
                                    // pass is already recorded on the server.
                                    finish();
                                }
                            }, new DialogButtonOnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    //跳转至整改测试区域去
                                    Intent intent = new Intent(context, MeasureSelectAreaActivity.class);
                                    // Passes the full details to the area-selection screen. This
                                    // page stays open behind it.
                                    intent.putExtra("details", details);
                                    startActivity(intent);
                                }
                            });
                        } else {// 合格
                            // The page is closed later by the reward listener, not here.
                            showRed(actual_measure_task_id);
                        }

                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        });
    }

    //判断显示红包
    private void showRed(String actual_measure_task_id) {
        // Asks RedPaperUtil whether a reward order may be created for this task, with type "27". A
        // result of 1 shows the popup anchored at ll_expect_time, and a data-change callback shows
        // a toast and finishes the page.
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        if (redPaperUtil == null) {
            redPaperUtil = new RedPaperUtil(context);
            //红包领取成功回调接口
            redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
                @Override
                public void OnRedPaperDataChange(String change) {
                    Toast.makeText(context, "通过成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
            redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                @Override
                public void onIsCreateRewordOrder(String result, String unitResult) {
                    UtilLog.e("tag", "走过创建");
                    if (1 == Integer.parseInt(result)) {
                        UtilLog.e("tag", "可以创建");
                        // The util's context is set again before each popup, so the popup uses
                        // this activity.
                        redPaperUtil.context = context;
                        redPaperUtil.showRedPaperPW(context, ll_expect_time);
                    }
                }
            });
        }
        // This call runs on every invocation, while the listeners above are attached only once.
        redPaperUtil.isCreateRewordOrder(context, project_group_id, "27", actual_measure_task_id);
    }

    /**
     * Sends a PUT with no body to deleteActualMeasureArea with the area id appended as a path
     * segment. On success it reloads through getData, which also reinserts any copied areas.
     */
    private void deleteData(String actual_measure_area_id) {
        final Dialog dialog = Util.createProgressDialog(context, "请求中...");
        dialog.show();
        String token = SpUtils.getInstance(this).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Example: area id 42 gives the request URL ConstantUtils.deleteActualMeasureArea + "/42".
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.deleteActualMeasureArea + "/" + actual_measure_area_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    if (Integer.parseInt(str) == 200) {
                        Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                        // The reload replaces details.areas with the server list. The deleted area
                        // disappears, and the copies in copyAreaList are put back.
                        getData();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * initPage sets this button's icon only when the task has no drawing.
     */
    @Override
    public void onRight2Click() {
        super.onRight2Click();
        Intent intent = new Intent(context, MeasureNodeAssignDrawListActivity.class);
        // When distribution_maps is non-empty, the task id is sent with pageType 2. Otherwise only
        // pageType 1 is sent.
        if (!StringUtil.isNullOrEmpty(details.distribution_maps)) {
            intent.putExtra("actual_measure_task_id", actual_measure_task_id);
            intent.putExtra("pageType", 2);
        } else {
            intent.putExtra("pageType", 1);
        }

        startActivity(intent);
    }

    /**
     * Request codes that onActivityResult dispatches on. Add and modify both lead to a reload,
     * while the helper-task selection merges areas locally.
     */
    private int TO_ADD_DATA = 1;
    private int TO_MODIFY_DATA = 2;
    private int TO_SELECT_XIEZHUREN = 3;

    /**
     * Any result other than RESULT_OK is ignored for all three codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_ADD_DATA && resultCode == RESULT_OK) {
            getData();
        } else if (requestCode == TO_MODIFY_DATA && resultCode == RESULT_OK) {
            getData();
        } else if (requestCode == TO_SELECT_XIEZHUREN && resultCode == RESULT_OK) {


            // With RESULT_OK the data intent and details are both expected to be non-null. The
            // extra is cast without a check.
            List<MeasureArea> areaList = (List<MeasureArea>) data.getSerializableExtra("areaList");
            // The picked areas are numbered from the current list size. Example: 5 existing areas
            // and 1 pick give that copy copyPosion 5, the sixth row.
            int areadyAreaSize = details.areas.size();
            if (areaList != null && areaList.size() > 0) {
                for (int i = 0; i < areaList.size(); i++) {
                    MeasureArea area = areaList.get(i);
                    //area.copyPosion表示副本区域在列表中的位置
                    area.copyPosion = areadyAreaSize + i;

                }
                // copyAreaList keeps the copies across later reloads, where initPage reinserts
                // them. details.areas shows them right away.
                copyAreaList.addAll(areaList);
                details.areas.addAll(areaList);
                // A fresh adapter over the same list redraws the rows. tv_measure_num is only set
                // in initPage, so it keeps the old count until the next load.
                MyAdapter adapter = new MyAdapter(context, details.areas);
                lv_data.setAdapter(adapter);
            }
        }

    }

    /**
     * Opens the reject screen with the stored reason. initPage labels this button "已驳回" when
     * task_status is 4.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        //驳回意见
        Intent intent = new Intent(context, MeasureRejectActivity.class);
        intent.putExtra("actual_measure_task_id", actual_measure_task_id);
        intent.putExtra("reject_reason", details.reject_reason);
        startActivity(intent);

    }


    /**
     * Registers this page with ActivityCollector, caches the user id and sets the visibility of
     * the links, all before getData runs.
     */
    private void initDatas() {
        ActivityCollector.addActivity(this);
        setBaseTitle("任务详情");
        dbUtils = DbUtils.create(context);
        userId = SpUtils.getInstance(context).getString("user_id", "");

        addDialog = Util.createProgressDialog(context, "添加中...");
        // The select-all control is always hidden, and the adapter also hides the per-row
        // selection icon.
        tv_all_select.setVisibility(View.GONE);
        if (is_fujian_task) {//是附件任务
            tv_zhenggai_notice.setVisibility(View.GONE);
            tv_fujian_task.setVisibility(View.GONE);
        } else {
            tv_zhenggai_notice.setVisibility(View.VISIBLE);
            tv_fujian_task.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Null until the first successful load, and set back to null after a failed one. Click
     * handlers dereference it directly.
     */
    private MeasureTaskDetails details;

    /**
     * Shows the loading state, requests the task, and on errcode 200 parses it and calls initPage.
     * Failures show the no-network state.
     */
    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // A cache expiry of 0 makes each reload fetch fresh data instead of a cached response.
        http.configCurrentHttpCacheExpiry(0);
        String url;
        // Example: actual_measure_user_id "7" requests getActualMeasureUserTask + "/7". An empty
        // or null value falls back to getActualMeasureTask with the task id.
        if (!StringUtil.isNullOrEmpty(actual_measure_user_id)) {//人物过来的
            url = ConstantUtils.getActualMeasureUserTask + "/" + actual_measure_user_id;
        } else {//项目详情过来的
            url = ConstantUtils.getActualMeasureTask + "/" + actual_measure_task_id;
        }
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
                details = null;
                ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", "getData=" + arg0.result);
                    // On success, msg is itself a JSON object (or JSON text) whose "task" member
                    // holds the task, so it is parsed a second time and handed to
                    // JsonUtils.ToGson.
                    if (Integer.parseInt(str) == 200) {
                        loadSuccess();
                        String json = arg0.result;
                        Gson gson = new Gson();
                        JSONObject msgObject = new JSONObject(msg);
                        details = JsonUtils.ToGson(msgObject.getString("task"), MeasureTaskDetails.class);
                        initPage();
                    } else {
                        // A non-200 errcode is shown the same way as a network failure, and
                        // details is cleared.
                        details = null;
                        loadNonet();
                        Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        });
    }

    /**
     * @description: 确认完成
     */
    private void excuteTask() {
        // Refuses to finish the task until the area count reaches details.area_num. Otherwise it
        // PUTs the finish request and starts the reward flow with type "26".
        int currentAreaSize = 0;
        if (details.areas != null && details.areas.size() > 0) {
            currentAreaSize = details.areas.size();
        }
        // Copied areas count toward this total. Example: area_num 3 with 2 server areas and 1 copy
        // passes the check.
        if (currentAreaSize < details.area_num) {
            ToastUtils.shortgmsg(context, "当前测试区数量不够，不能确定");
        } else {

            final Dialog dialog = Util.createProgressDialog(context, "执行中...");
            dialog.show();
            String token = SpUtils.getInstance(context).get("token", null);
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            // Body example: {"actual_measure_task_id":…, "executor_comment":"…", "is_finish":1,
            // "checked":[12,15], "unchecked":[]}.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("actual_measure_task_id", actual_measure_task_id);
            map.put("executor_comment", et_remarks.getText().toString());
            map.put("is_finish", 1);
            //当前所有区域的id
            List<Integer> checkList = new ArrayList<Integer>();
            if (details.areas != null && details.areas.size() > 0) {
                for (MeasureArea area : details.areas) {
                    // Every area id must be numeric, or Integer.parseInt throws
                    // NumberFormatException before the request is sent.
                    checkList.add(Integer.parseInt(area.actual_measure_area_id));
                }
            }
            List<Integer> uncheckList = new ArrayList<Integer>();//这个数据一直为空
            map.put("checked", checkList);
            map.put("unchecked", uncheckList);
            Gson gson = new Gson();
            try {
                params.setBodyEntity(new StringEntity(gson.toJson(map), "utf-8"));
            } catch (Exception e) {
            }
            http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.executeActualMeasureTask, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    dialog.dismiss();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    try {

                        // The dialog is dismissed before parsing, so it closes even when the body
                        // turns out not to be valid JSON.
                        dialog.dismiss();

                        JSONObject jsonObject = new JSONObject(arg0.result);
                        String str = jsonObject.getString("errcode");
                        String msg = jsonObject.getString("msg");
                        UtilLog.e("tag", "MeasureDetail执行任务" + arg0.result);
                        if (Integer.parseInt(str) == 200) {

                            // Same reward wiring as showRed, but with type "26". The popup is
                            // anchored at ll_designvalue, and a different toast text is shown
                            // before the page finishes.
                            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

                            if (redPaperUtil == null) {
                                redPaperUtil = new RedPaperUtil(context);
                                //红包领取成功回调接口
                                redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
                                    @Override
                                    public void OnRedPaperDataChange(String change) {
                                        Toast.makeText(context, "确定完成任务成功", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                                redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                                    @Override
                                    public void onIsCreateRewordOrder(String result, String unitResult) {
                                        UtilLog.e("tag", "走过创建");
                                        // Only a result of 1 shows the popup. The page finishes
                                        // only from OnRedPaperDataChange, which for any other
                                        // result RedPaperUtil calls at once.
                                        // Integer.parseInt throws NumberFormatException if result
                                        // is not numeric.
                                        if (1 == Integer.parseInt(result)) {
                                            UtilLog.e("tag", "可以创建");
                                            redPaperUtil.context = context;
                                            redPaperUtil.showRedPaperPW(context, ll_designvalue);
                                        }
                                    }
                                });
                            }
                            // Runs on every successful finish, while the listeners are attached
                            // only when redPaperUtil is still null.
                            redPaperUtil.isCreateRewordOrder(context, project_group_id, "26", actual_measure_task_id);
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }
            });
        }

    }

    /**
     * Runs after every successful load and rebuilds the whole page from details, including the
     * role and status decision that sets isModify.
     */
    private void initPage() {

        // Sets the right-hand icon only when there is no drawing. It is not cleared here when a
        // drawing exists.
        if (details.drawing == null) {//没有图纸用户自主标注功能
            setRight2ResouceId(R.drawable.measure_draw_sign_white);
        }
        //图纸标注
        tuzhibiaozhu();


        // is_review 1 shows the attachment tag.
        if (details.is_review == 1) {
            tv_fujian.setVisibility(View.VISIBLE);

        } else {
            tv_fujian.setVisibility(View.GONE);
        }

        //任务名称
        tv_task_name.setText(details.name);

        //测量编号
        tv_code_name.setText(details.code_name);

        //指派人
        tv_zuzhizhe.setText(details.assigner_name);

        /**
         * 测量总量
         */
        if (details.areas != null && details.areas.size() > 0) {
            // This count is taken before the copied areas are reinserted below, so it shows only
            // the server's areas.
            tv_measure_num.setText(details.areas.size() + "");
        } else {
            tv_measure_num.setText("");
        }

        /***
         * 将副本区域插入原有区域列表
         */
        if (copyAreaList != null && copyAreaList.size() > 0 && copyAreaList != null && copyAreaList.size() > 0 && details.areas != null) {
            // The condition only requires details.areas to be non-null. The duplicated
            // copyAreaList checks do not change the result.
            for (int i = 0; i < copyAreaList.size(); i++) {
                MeasureArea area = copyAreaList.get(i);
                // Each copy goes back in at the index recorded when it was picked, in the order it
                // was picked, so earlier copies land before later ones. Example: 3 server areas
                // plus 2 copies give copyPosion 3 and 4, and a reload that returns the same 3
                // areas puts the copies back at rows 4 and 5. A copyPosion beyond the list size at
                // that moment puts the copy at the end of the list instead.
                details.areas.add(Math.min(area.copyPosion, details.areas.size()), area);
            }
        }

        if (details.spot_num_bigger == 0) {
            tv_spot_show.setText("每区测量点数：");
        } else {
            tv_spot_show.setText("每区至少测量点数：");
        }

        // Builds a comma-joined list of assistor names and notes whether the current user is one
        // of them. Example: names A and B build ",A,B", and substring(1) turns that into "A,B".
        String assistorName = "";
        boolean isCurentUserIsXizhuren = false;//判断当前用户是协助人员
        if (details.assistors != null && details.assistors.size() > 0) {
            for (MeasureTaskDetails.Assistor assistor : details.assistors) {
                if (userId.equals(assistor.executor_user_id)) {
                    isCurentUserIsXizhuren = true;

                }
                assistorName = assistorName + "," + assistor.executor_name;

            }
            assistorName = assistorName.substring(1, assistorName.length());
        }

        // Any value other than 1 hides the rectification banner.
        if (details.need_rectification != 1) {
            ll_zhenggai.setVisibility(View.GONE);
        } else {
            ll_zhenggai.setVisibility(View.VISIBLE);
        }
        Log.e("TAG", "用户id" + userId);

        // The assigner never gets the add, copy or confirm controls. Only task_status 3 shows the
        // pass/reject panel, and 4 labels the title button.
        if (isAssigner) {//指定人
            if (details.task_status == 1 || details.task_status == 2) {//待确认或任务已确认
                // An empty label clears any "已驳回" text set by an earlier load.
                setRight1Text("");
                //操作区域
                iv_add_data.setVisibility(View.GONE);
                iv_copy_data.setVisibility(View.GONE);
                ll_zuzhiren_operate.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
            } else if (details.task_status == 3) {//执行完成
                setRight1Text("");
                //操作区域
                iv_add_data.setVisibility(View.GONE);
                iv_copy_data.setVisibility(View.GONE);
                ll_zuzhiren_operate.setVisibility(View.VISIBLE);
                tv_confirm.setVisibility(View.GONE);
            } else if (details.task_status == 4) {//被驳回
                setRight1Text("已驳回");
                //操作区域
                iv_add_data.setVisibility(View.GONE);
                iv_copy_data.setVisibility(View.GONE);
                ll_zuzhiren_operate.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
            } else {
                setRight1Text("");
                //操作区域
                iv_add_data.setVisibility(View.GONE);
                iv_copy_data.setVisibility(View.GONE);
                ll_zuzhiren_operate.setVisibility(View.GONE);
                tv_confirm.setVisibility(View.GONE);
            }
        } else {//不是指派人

            // Compared with details.leader. Statuses 1, 2 and 4 give the leader add, copy and
            // confirm, and set isModify true, which allows editing and deleting areas.
            if (userId.equals(details.leader)) {//组织者
                // isModify is only ever set to true in the leader branch. Statuses 3 and others
                // leave it as it was.
                if (details.task_status == 1 || details.task_status == 2) {//待确认或任务已确认
                    //操作区域
                    iv_add_data.setVisibility(View.VISIBLE);
                    iv_copy_data.setVisibility(View.VISIBLE);
                    ll_zuzhiren_operate.setVisibility(View.GONE);
                    tv_confirm.setVisibility(View.VISIBLE);
                    isModify = true;
                } else if (details.task_status == 3) {//执行完成

                    //操作区域
                    iv_add_data.setVisibility(View.GONE);
                    iv_copy_data.setVisibility(View.GONE);
                    ll_zuzhiren_operate.setVisibility(View.GONE);
                    tv_confirm.setVisibility(View.GONE);
                } else if (details.task_status == 4) {//被驳回

                    setRight1Text("已驳回");
                    //操作区域
                    iv_add_data.setVisibility(View.VISIBLE);
                    iv_copy_data.setVisibility(View.VISIBLE);
                    ll_zuzhiren_operate.setVisibility(View.GONE);
                    tv_confirm.setVisibility(View.VISIBLE);
                    isModify = true;

                } else {
                    setRight1Text("");
                    //操作区域
                    iv_add_data.setVisibility(View.GONE);
                    iv_copy_data.setVisibility(View.GONE);
                    ll_zuzhiren_operate.setVisibility(View.GONE);
                    tv_confirm.setVisibility(View.GONE);
                }
            } else {//非组织者
                // An assistor may add areas and confirm, but the copy button stays hidden. Once
                // their own executor_finish is 1, every control is hidden and isModify is false.
                if (isCurentUserIsXizhuren) {//是协助人员
                    // The result depends only on the current user's assistor entries, not on other
                    // assistors.
                    boolean isXiezhurenFinish = getAssitorExcuteFinish(userId);//true代表协助人员执行结束
                    if (details.task_status == 1 || details.task_status == 2) {//待确认或任务已确认
                        if (isXiezhurenFinish) {
                            //操作区域
                            iv_add_data.setVisibility(View.GONE);
                            iv_copy_data.setVisibility(View.GONE);
                            ll_zuzhiren_operate.setVisibility(View.GONE);
                            tv_confirm.setVisibility(View.GONE);
                            isModify = false;
                        } else {
                            //操作区域
                            iv_add_data.setVisibility(View.VISIBLE);
                            // Copying helper tasks is reserved for the leader, so it stays hidden
                            // here even while the assistor can edit.
                            iv_copy_data.setVisibility(View.GONE);
                            ll_zuzhiren_operate.setVisibility(View.GONE);
                            tv_confirm.setVisibility(View.VISIBLE);
                            isModify = true;
                        }

                    } else if (details.task_status == 3) {//执行完成

                        //操作区域
                        iv_add_data.setVisibility(View.GONE);
                        iv_copy_data.setVisibility(View.GONE);
                        ll_zuzhiren_operate.setVisibility(View.GONE);
                        tv_confirm.setVisibility(View.GONE);
                    } else if (details.task_status == 4) {//被驳回
                        if (isXiezhurenFinish) {//不显示
                            //操作区域
                            iv_add_data.setVisibility(View.GONE);
                            iv_copy_data.setVisibility(View.GONE);
                            ll_zuzhiren_operate.setVisibility(View.GONE);
                            tv_confirm.setVisibility(View.GONE);
                            isModify = false;
                        } else {
                            setRight1Text("已驳回");
                            //操作区域
                            iv_add_data.setVisibility(View.VISIBLE);
                            iv_copy_data.setVisibility(View.GONE);
                            ll_zuzhiren_operate.setVisibility(View.GONE);
                            tv_confirm.setVisibility(View.VISIBLE);
                            isModify = true;
                        }

                    } else {
                        setRight1Text("");
                        //操作区域
                        iv_add_data.setVisibility(View.GONE);
                        iv_copy_data.setVisibility(View.GONE);
                        ll_zuzhiren_operate.setVisibility(View.GONE);
                        tv_confirm.setVisibility(View.GONE);
                    }

                } else {//也不是当前执行人
                    setRight1Text("");
                    //操作区域
                    iv_add_data.setVisibility(View.GONE);
                    iv_copy_data.setVisibility(View.GONE);
                    ll_zuzhiren_operate.setVisibility(View.GONE);
                    tv_confirm.setVisibility(View.GONE);
                }

            }

        }

        //合格率
        if (details.executor_finish == 0) {
            // qualified_rate is a fraction scaled to percent. Example: 0.875 becomes 87.5, passed
            // through Util.keepTwoDecimal.
            tv_hegelv.setVisibility(View.GONE);
        } else {
            tv_hegelv.setVisibility(View.VISIBLE);
            tv_hegelv.setText("合格率:" + Util.keepTwoDecimal(details.qualified_rate * 100.0) + "%");
        }

        //协助人
        tv_xiezhuren.setText(assistorName);

        //楼名
        tv_louming.setText(details.project_name);

        //期望完成日期，没有就不显示
        if (StringUtil.isNullOrEmpty(details.expect_time)) {
            // The date is formatted by TimeTools.parseTimeYmd only when expect_time is non-empty.
            ll_expect_time.setVisibility(View.GONE);
        } else {
            ll_expect_time.setVisibility(View.VISIBLE);
            tv_finish_time.setText(TimeTools.parseTimeYmd(details.expect_time));
        }

        //交底意见
        if (StringUtil.isNullOrEmpty(details.assign_comment)) {
            // Only hides the label and text when the comment is empty. When a comment exists, they
            // keep their layout visibility.
            tv_tas_des_tag.setVisibility(View.GONE);
            tv_tas_des.setVisibility(View.GONE);
        } else {
            tv_tas_des.setText(details.assign_comment);
        }

        //测量规范
        if (StringUtil.isNullOrEmpty(details.comment)) {
            tv_tas_explain_tag.setVisibility(View.GONE);
            tv_tas_explain.setVisibility(View.GONE);
        } else {
            tv_tas_explain.setText(details.comment);
        }

        //组织者
        tv_zhuzeren.setText(details.leader_name);

        //设计值
        if (StringUtil.isNullOrEmpty(details.design_value)) {
            // design_value is checked as a string, so an empty string hides the row just like null
            // does.
            ll_designvalue.setVisibility(View.GONE);
        } else {
            ll_designvalue.setVisibility(View.VISIBLE);
            tv_biaozhun.setText(details.design_value + "");
        }


        /**
         * 允许偏差
         */
        if (StringUtil.isNullOrEmpty(details.deviate_left)) {
            // Only deviate_left is checked. Example: left -5 and right 5 show as 【-5,5】.
            tv_wucha.setText("按规范标准检查判定");

        } else {
            tv_wucha.setText("【" + details.deviate_left + "," + details.deviate_right + "】");
        }

        //单位
        tv_unit.setText(details.unit);

        //最小测区数量
        tv_min_qu_number.setText(details.area_num + "");

        //最小测点数量
        tv_min_point.setText(details.spot_num + "");

        //备注，没有备注时隐藏
        if (StringUtil.isNullOrEmpty(details.task_comment) && StringUtil.isNullOrEmpty(details.executor_comment)) {
            et_remarks.setVisibility(View.GONE);
            tv_remarks_tag.setVisibility(View.GONE);
        } else {
            // task_comment is preferred, and executor_comment is shown only when task_comment is
            // empty.
            if (!StringUtil.isNullOrEmpty(details.task_comment)) {
                et_remarks.setText(details.task_comment);

            } else {

                et_remarks.setText(details.executor_comment);
            }
        }

        // Always read-only, whichever comment was loaded.
        et_remarks.setEnabled(false);

        /**
         * 添加数据
         */
        if (details.areas == null) {
            // Guarantees a non-null list, so adding copies, tapping rows and the adapter never
            // meet a null areas.
            details.areas = new ArrayList<MeasureArea>();
        }

        MyAdapter adapter = new MyAdapter(context, details.areas);
        // The adapter holds this same list reference, so later additions to details.areas appear
        // when the adapter redraws.
        lv_data.setAdapter(adapter);


        // Posted so the scroll runs after the ListView is filled. Without it the page may open
        // scrolled partway down.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);//默认显示scrollview到顶

            }
        });

        if (StringUtil.isNullOrEmpty(details.reject_reason)) {//没有的话
            tv_reject_reason_tag.setVisibility(View.GONE);
            et_reject_reason.setVisibility(View.GONE);
        } else {
            // Shows the reason as read-only text.
            tv_reject_reason_tag.setVisibility(View.VISIBLE);
            et_reject_reason.setVisibility(View.VISIBLE);
            et_reject_reason.setText(details.reject_reason);
            et_reject_reason.setEnabled(false);
        }

    }

    /**
     * Returns true if any assistor entry for userId has executor_finish 1. It returns false when
     * assistors is null or has no matching entry.
     */
    private boolean getAssitorExcuteFinish(String userId) {
        boolean isFinish = false;
        if (details.assistors != null) {
            for (MeasureTaskDetails.Assistor assistor : details.assistors) {
                if (userId.equals(assistor.executor_user_id)) {
                    // Matching entries are never able to set the result back to false, so one
                    // finished entry is enough.
                    if (assistor.executor_finish == 1) {//1:是 ；0：否
                        isFinish = true;

                    }
                }
            }
        }
        return isFinish;
    }

    /**
     * Shows a thumbnail of the drawing page with the mark's icon placed on it, but only when both
     * the mark and the drawing exist. Otherwise the thumbnail block is hidden.
     */
    private void tuzhibiaozhu() {
        if (details.mark != null && details.drawing != null) {//有标注信息
            tv_room_name.setText("节点信息：" + details.drawing.unit_name + "/" + details.drawing.room_code);
            tv_tuzhi_name.setText("图纸名称：" + details.drawing.name);
            ll_suolue.setVisibility(View.VISIBLE);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.measure_default);
            bitmapUtils.display(iv_mark, details.drawing.page1_img);
            // The scale is page size divided by the thumbnail size in pixels. Example: page1_width
            // 1600 and an 80 dp box that is 160 px give scalX 10, so loc_x 800 maps to 80 px.
            float scalX = details.drawing.page1_width / Util.dip2px(context, 80.0F);
            float scalY = details.drawing.page1_height / Util.dip2px(context, 100.0F);
            int loc_x = (int) (details.mark.loc_x / (scalX));
            int loc_y = (int) (details.mark.loc_y / (scalY));
            UtilLog.e("tag", "tuzhibiaozhu" + "scalX:" + scalX + "scalY:" + scalY + "iv_mark.getMeasuredWidth():" + iv_mark.getMeasuredWidth() + "details.mark.loc_x:" + details.mark.loc_x);
            // Each known type chooses a red icon drawable. Any other value leaves iv_biaozhu's
            // background unchanged.
            int type = details.mark.type;
            if (type == 2) {//三角形
                iv_biaozhu.setBackground(getResources().getDrawable(R.drawable.pdf_red_sanjiao));
            } else if (type == 1) {
                iv_biaozhu.setBackground(getResources().getDrawable(R.drawable.pdf_red_yuan));
            } else if (type == 0) {//定位

                iv_biaozhu.setBackground(getResources().getDrawable(R.drawable.pdf_red_location));
            } else if (type == 3) {
                iv_biaozhu.setBackground(getResources().getDrawable(R.drawable.pdf_red_zhengfangxing));
            } else if (type == 4) {
                iv_biaozhu.setBackground(getResources().getDrawable(R.drawable.pdf_red_xingxing));
            } else if (type == 5) {
                iv_biaozhu.setBackground(getResources().getDrawable(R.drawable.pdf_red_duigou));
            } else if (type == 6) {
                iv_biaozhu.setBackground(getResources().getDrawable(R.drawable.pdf_red_cha));
            } else if (type == 7) {
                iv_biaozhu.setBackground(getResources().getDrawable(R.drawable.pdf_red_camera));
            } else if (type == 8) {
                iv_biaozhu.setBackground(getResources().getDrawable(R.drawable.pdf_red_sensor));
            } else if (type == 9) {
                iv_biaozhu.setBackground(getResources().getDrawable(R.drawable.pdf_red_power_box));
            } else if (type == 10) {
                iv_biaozhu.setBackground(getResources().getDrawable(R.drawable.pdf_red_indicator));
            }
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv_biaozhu.getLayoutParams();
            // The left and top margins are offset by 5 px from the scaled point. Example: loc_x 80
            // and loc_y 40 give margins of 75 and 35.
            layoutParams.setMargins(loc_x - 5, loc_y - 5, loc_x + 5, loc_y + 5);
            iv_biaozhu.setLayoutParams(layoutParams);
            // Opens the drawing viewer in read-only mode with the mark. The path extra is the
            // current pdfPath field, which only downPdf sets.
            iv_mark.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, ImageOverlaysActivity.class);
                    intent.putExtra("actual_measure_drawing_id", details.mark.actual_measure_drawing_id);
                    intent.putExtra("room_code", details.drawing.room_code);
                    intent.putExtra("unit_name", details.drawing.unit_name);
                    intent.putExtra("path", pdfPath);
                    intent.putExtra("project_id", details.project_id);
                    intent.putExtra("project_name", details.project_name);
                    intent.putExtra("is_only_look", true);
                    intent.putExtra("page1_width", details.drawing.page1_width + "");
                    intent.putExtra("page1_height", details.drawing.page1_height + "");
                    intent.putExtra("url_path", details.drawing.mime);
                    intent.putExtra("pdf_name", details.drawing.name);

                    //标注那个信息
                    if (details.mark != null) {
                        intent.putExtra("localmark", details.mark);

                    }
                    startActivity(intent);

                }
            });
        } else {
            ll_suolue.setVisibility(View.GONE);
        }
    }

    //加载图纸
    private String pdfPath;

    /**
     * Ensures the template folder exists and removes any existing file at the target path. It then
     * downloads urlPath there with the progress dialog showing, and on success opens the drawing
     * viewer read-only.
     */
    private void downPdf(String urlPath, final String code_design_id) {
        HttpUtils httpUtils = new HttpUtils();
        File file = new File(UtilVar.TEMPLATE_PARENT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

        // The local file name is whatever StringUtil.getHtmlName derives from the URL, placed
        // under UtilVar.TEMPLATE_PARENT_PATH.
        pdfPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + StringUtil.getHtmlName(urlPath);
        File file2 = new File(pdfPath);
        if (file2.exists()) {
            file2.delete();
        }
        final Dialog dialog = Util.createProgressDialog(context, "下载中");
        dialog.show();
        // The two flags are xUtils' auto-resume and auto-rename options. The result callback runs
        // with the dialog still showing until it dismisses it.
        httpUtils.download(urlPath, pdfPath, true, true, new RequestCallBack<File>() {

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", error + "下载html错误" + msg);
                dialog.dismiss();
                ToastUtils.centermsg(context, "下载失败");
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                dialog.dismiss();
                UtilLog.e("tag", (details.drawing.page1_width) + "--" + (details.drawing.page1_height) + "--code_design_id" + code_design_id);
                Intent intent = new Intent(context, ImageOverlaysActivity.class);
                intent.putExtra("actual_measure_drawing_id", details.mark.actual_measure_drawing_id);
                intent.putExtra("room_code", details.drawing.room_code);
                intent.putExtra("unit_name", details.drawing.unit_name);
                intent.putExtra("path", pdfPath);
                intent.putExtra("project_id", details.project_id);
                intent.putExtra("project_name", details.project_name);
                intent.putExtra("is_only_look", true);
                intent.putExtra("page1_width", details.drawing.page1_width + "");
                intent.putExtra("page1_height", details.drawing.page1_height + "");
                intent.putExtra("url_path", details.drawing.mime);
                intent.putExtra("pdf_name", details.drawing.name);
                startActivity(intent);
            }
        });
    }


    /**
     * Renders each area row from the list given to it, which initPage and onActivityResult always
     * set to details.areas. It reads details.formula directly.
     */
    class MyAdapter extends BaseListAdapter<MeasureArea> {

        public MyAdapter(Context context, List<MeasureArea> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row only when no recycled view is supplied, and caches its child views in
            // a ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_meassure_detail, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_index = (TextView) convertView.findViewById(R.id.tv_number_item_measure_details);
                viewHolder.tv_hegelv = (TextView) convertView.findViewById(R.id.tv_hegelv_tag_item_measure_details);
                viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location_item_measure_details);
                viewHolder.tv_design_value = (TextView) convertView.findViewById(R.id.tv_design_value_item_measure_details);
                viewHolder.tv_upload_result = (TextView) convertView.findViewById(R.id.tv_upload_result_item_measure_details);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_isselect_item_measure_details);
                viewHolder.ll_design_value = (LinearLayout) convertView.findViewById(R.id.ll_design_value_item_measure_detail);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (position < 9) {
                // Pads single-digit row numbers. Example: position 0 shows "01", position 8 shows
                // "09", and position 9 shows "10".
                viewHolder.tv_index.setText("0" + (position + 1));
            } else {
                viewHolder.tv_index.setText((position + 1) + "");
            }
            // Every field below is set on each bind, so a recycled row never keeps values from an
            // earlier area.
            final MeasureArea area = list.get(position);
            //合格率
            if (StringUtil.isNullOrEmpty(area.qualified_rate)) {
                viewHolder.tv_hegelv.setVisibility(View.GONE);
            } else {
                viewHolder.tv_hegelv.setVisibility(View.VISIBLE);
                // The per-area rate is a fraction string multiplied by 100 and rounded to two
                // decimals, so "0.5" shows as 50.0.
                viewHolder.tv_hegelv.setText("合格率:  " + (Math.round(StringUtil.toDouble(area.qualified_rate) * 10000) / 100.0) + "%");
            }

            //位置
            if (EmptyUtils.isNotEmpty(area.room_code)) {
                // Falls back from unit+floor+room to unit+floor to unit alone, and shows empty
                // text when even the unit is empty.
                viewHolder.tv_location.setText(area.unit_name + area.floor_name + area.room_code);
            } else if (EmptyUtils.isNotEmpty(area.floor_name)) {
                viewHolder.tv_location.setText(area.unit_name + area.floor_name);
            } else if (EmptyUtils.isNotEmpty(area.unit_name)) {
                viewHolder.tv_location.setText(area.unit_name);
            } else {
                viewHolder.tv_location.setText("");
            }

            //区域名称
            viewHolder.tv_design_value.setText(area.area_name);
            // The design-value row is hidden for formula values 1, 3 and 4, and shown for all
            // others.
            if (details.formula == 1 || details.formula == 3 || details.formula == 4) {
                viewHolder.ll_design_value.setVisibility(View.GONE);
            } else {
                viewHolder.ll_design_value.setVisibility(View.VISIBLE);
            }

            // An area counts as uploaded once it has a server id. Rows without one show 未上传.
            if (StringUtil.isNullOrEmpty(area.actual_measure_area_id)) {
                viewHolder.tv_upload_result.setText("未上传");
            } else {
                viewHolder.tv_upload_result.setText("已上传");
            }


            //不显示勾选
            viewHolder.iv_select.setVisibility(View.GONE);

            return convertView;
        }


        /**
         * Holds one row's views, so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {

            TextView tv_index;
            TextView tv_hegelv;
            TextView tv_location;
            TextView tv_design_value;
            TextView tv_upload_result;//上传结果
            ImageView iv_select;
            LinearLayout ll_design_value;//设计值布局
        }
    }
}
