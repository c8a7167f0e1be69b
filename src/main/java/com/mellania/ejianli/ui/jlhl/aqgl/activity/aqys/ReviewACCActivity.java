/*
 * Shows one safety acceptance task and lets the user save or submit its rectification. onCreate
 * reads the task id from the intent, binds views and buttons, then fetches the details. On success
 * initDatas fills the read-only fields, the two file views and three shared collections: showDatas
 * and listHashMap for node check items, and otherItemLists for extra items. The nested adapters
 * write each radio pick or typed answer back into those collections. Both buttons go through
 * addSafetyAccNet, which gathers the collections, the result text and afv's added and deleted
 * files into a ReviewACCBean and posts them as one multipart request; a successful submit then
 * runs the reward check before the screen closes.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.ACCNodeChoseEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.OtherNodeBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.ReviewACCBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.ReviewACCRecordBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.SafetyAccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loaded task state lives in fields that the inner adapters read and change, so what the adapters
 * edit is exactly what addSafetyAccNet later sends.
 */
public class ReviewACCActivity extends BaseActivity {


    private TextView tv_process_title;
    private TextView tv_person_name;
    private TextView tv_time_insert;
    private LinearLayout ll_content_problem_record;
    private LinearLayout ll_record_all;
    private MyListView lv_content_check;
    private LinearLayout ll_patrol_ietm_new_patrol;
    private TextView tv_chose_single;
    private TextView et_location;
    private TextView et_content_problem;
    private TextView tv_unit_chose;
    private TextView tv_time;
    private TextView tv_content;
    //请输入整改结果
    private EditText et_content;
    /**
     * Editable rectification attachments. Its local lists feed getUpFiles, its deleted-remote
     * lists feed getDelFiles, and picker results reach it through onActivityResult.
     */
    private AddFileView afv;
    /**
     * Shows the task's hazard attachments built from accMimes. It is hidden when no remote file
     * remains after filtering.
     */
    private AddFileView afv_show;
    private CheckBox checkBox_ok;
    private Button bt_upload;
    private Button bt_ok;
    private ScrollView scroll_view;
    /**
     * Rebuilt on every save or submit, so no values carry over from an earlier attempt.
     */
    private ReviewACCBean reviewACCBean;
    /**
     * One record per node that has check items. A record's id is the node's index in nodeLists,
     * not its position in this list.
     */
    private List<ReviewACCRecordBean> showDatas = new ArrayList<>();
    /**
     * Scratch list that is cleared and refilled from listHashMap on each send, then assigned to
     * reviewACCBean.itemLists.
     */
    private List<ACCNodeChoseEntity> choseEntities = new ArrayList<>();
    /**
     * Task id from the launching intent. It is sent as safety_acceptance_id in both requests and
     * passed to the reward check.
     */
    private String safety_common_check_id = "";
    private LinearLayout ll_record_my_chose;
    private LinearLayout ll_other_chose;
    private MyListView lv_my_check;
    /**
     * Keyed by node index in nodeLists. Example: nodes with 2, 0 and 1 check items give keys 0 and
     * 2 only, and the row built for the third node uses id 2 to reach its entities.
     */
    private HashMap<Integer, List<ACCNodeChoseEntity>> listHashMap = new HashMap<>();
    /**
     * Extra items from the details. OtherChoseAdapter edits them in place, and they are sent as
     * otherItemLists when the list is non-empty.
     */
    private List<OtherNodeBean> otherItemLists = new ArrayList<>();
    /**
     * Created on the first successful response and then reused, so its listeners are registered
     * only once.
     */
    private RedPaperUtil redPaperUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_review_acc_activity);
        setBaseTitle("任务详情");
        // The id must be read before netData, which puts it in the query.
        bindIntent();
        // Views are bound before listeners are set and before any response can reach initDatas,
        // which writes into them.
        bindViews();
        setListener();
        // Runs last because its success path fills the views bound above.
        netData();
    }


    private void bindIntent() {
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
    }

    /**
     * Loads the task details. On success initDatas fills the screen; on failure only the loading
     * state ends and no data is shown.
     */
    private void netData() {
        loadStart();
        netHttpIP = new NetUtill<SafetyAccDetailsEntity>(new MyCallBack<SafetyAccDetailsEntity>() {
            @Override
            public void onMySucess(SafetyAccDetailsEntity safetyAccDetailsEntity) {
                loadSuccess();
                // loadSuccess runs before the views are filled, so the loading state ends even if
                // filling throws.
                initDatas(safetyAccDetailsEntity);

            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                // The id is read again from the intent and the loading state ends; the screen
                // stays without task data.
                safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
                loadSuccess();
            }
        });

        RequestParams params = new RequestParams();
        String local_token = SpUtils.getInstance(context).get("token", null);
        // The saved token is sent as the Authorization header.
        params.addHeader("Authorization", local_token);
        params.addQueryStringParameter("safety_acceptance_id", safety_common_check_id);
        // step and details_status are fixed query values for this screen.
        params.addQueryStringParameter("step", "1");
        params.addQueryStringParameter("details_status", "4");
        netHttpIP.request(params, ConstantUtils.getSafetyAccDetails, HttpRequest.HttpMethod.GET);
    }

    /**
     * Save posts at once with status 0. Submit asks for confirmation first and posts with status
     * 1.
     */
    private void setListener() {
        bt_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSafetyAccNet(0);

            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog's confirm button submits.
                Util.showDialog(context, "确认提交整改？", "取消", "确认",
                        new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View dialog) {
                        // Cancelling only shows a toast; nothing is sent.
                        ToastUtils.shortgmsg(context, "取消");
                    }
                }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View dialog) {
                                addSafetyAccNet(1);
                            }
                        }
                );
            }
        });
    }


    private void bindViews() {

        this.tv_process_title = (TextView) findViewById(R.id.tv_process_title);
        this.tv_person_name = (TextView) findViewById(R.id.tv_person_name);
        this.tv_time_insert = (TextView) findViewById(R.id.tv_time_insert);
        this.ll_content_problem_record = (LinearLayout) findViewById(R.id.ll_content_problem_record);
        this.ll_record_all = (LinearLayout) findViewById(R.id.ll_record_all);
        this.lv_content_check = (MyListView) findViewById(R.id.lv_content_check);
        this.ll_patrol_ietm_new_patrol = (LinearLayout) findViewById(R.id.ll_patrol_ietm_new_patrol);
        this.tv_chose_single = (TextView) findViewById(R.id.tv_chose_single);
        this.et_location = (TextView) findViewById(R.id.et_location);
        this.et_content_problem = (TextView) findViewById(R.id.et_content_problem);
        this.tv_unit_chose = (TextView) findViewById(R.id.tv_unit_chose);
        this.tv_time = (TextView) findViewById(R.id.tv_time);
        this.tv_content = (TextView) findViewById(R.id.tv_content);
        this.et_content = (EditText) findViewById(R.id.et_content);
        this.afv = (AddFileView) findViewById(R.id.afv);
        this.afv_show = (AddFileView) findViewById(R.id.afv_show);
        this.checkBox_ok = (CheckBox) findViewById(R.id.checkBox_ok);
        this.bt_upload = (Button) findViewById(R.id.bt_upload);
        this.bt_ok = (Button) findViewById(R.id.bt_ok);
        this.scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        this.ll_record_my_chose = (LinearLayout) findViewById(R.id.ll_record_my_chose);
        this.ll_other_chose = (LinearLayout) findViewById(R.id.ll_other_chose);
        this.lv_my_check = (MyListView) findViewById(R.id.lv_my_check);
    }


    /**
     * Fills the screen from msg. Times are turned into text by appending an empty string and then
     * formatted with TimeTools.parseTime.
     */
    private void initDatas(SafetyAccDetailsEntity safetyAccDetailsEntity) {
        SafetyAccDetailsEntity.MsgBean msgBean = safetyAccDetailsEntity.getMsg();
        String title = msgBean.getProject_group_name();
        tv_process_title.setText(title);
        String name = msgBean.getInsert_user_name();
        // The inspector name is shown after a fixed label.
        tv_person_name.setText("检查员：" + name);
        String time_insert = TimeTools.parseTime(msgBean.getInsert_time() + "", TimeTools.ZI_YMD_HMS);
        tv_time_insert.setText(time_insert);
        String single = msgBean.getProject_ids_name();
        tv_chose_single.setText(single);
        String location = msgBean.getLocation();
        et_location.setText(location);
        String tv_content = msgBean.getRectification_idea();
        this.tv_content.setText(tv_content);
        String ys_content = msgBean.getQuestion_desc();
        et_content_problem.setText(ys_content);
        String unit = msgBean.getRectification_units_name();
        tv_unit_chose.setText(unit);
        String time_rf = TimeTools.parseTime(msgBean.getRectification_deadline() + "", TimeTools.ZI_YMD_HMS);
        tv_time.setText(time_rf);

        // Only the first rectification entry is used: its result text prefills et_content and its
        // remote files seed afv. With no entry, or no files in it, afv starts empty with all three
        // file types enabled.
        if (!msgBean.getRectificationLists().isEmpty()) {
            SafetyAccDetailsEntity.MsgBean.RectificationListsBean rectificationListsBean = msgBean.getRectificationLists().get(0);
            String et_content = rectificationListsBean.getRectification_result();
            this.et_content.setText(et_content);
            List<SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean> mimesBeans = rectificationListsBean.getRectificationMimes();
            if (mimesBeans.isEmpty()) {
                afv.setPicType(true, true, false, false);
                afv.setShipinType(true, true, false, false);
                afv.setYinpinType(true, true, false, false);
                afv.setVisibility(View.VISIBLE);
                afv.setDataType(this, new ArrayList<DefineFile>(), true, true, true);

            } else {
                // showAFVFileView also records each file's id, so files the user removes can later
                // be reported as del_files.
                showAFVFileView(mimesBeans);
            }
        } else {
            afv.setPicType(true, true, false, false);
            afv.setShipinType(true, true, false, false);
            afv.setYinpinType(true, true, false, false);
            afv.setVisibility(View.VISIBLE);
            afv.setDataType(this, new ArrayList<DefineFile>(), true, true, true);
        }

        List<SafetyAccDetailsEntity.MsgBean.NodeListsBean> nodeLists = msgBean.getNodeLists();
        List<SafetyAccDetailsEntity.MsgBean.AccMimesBean> accMimes = msgBean.getAccMimes();

        // Runs before the node loop and removes non-remote entries from accMimes itself.
        showAddFileView(accMimes);
        if (!nodeLists.isEmpty()) {
            // Nodes with no check items are skipped, so showDatas and listHashMap both leave gaps
            // in their index keys.
            for (int i = 0; i < nodeLists.size(); i++) {
                if (!nodeLists.get(i).getCheckLists().isEmpty()) {
                    ReviewACCRecordBean recordBean = new ReviewACCRecordBean();
                    recordBean.node_name = nodeLists.get(i).getNode_name();
                    recordBean.parent_name_str = nodeLists.get(i).getParent_name_str();
                    recordBean.node_id = nodeLists.get(i).getNode_id();
                    // The stored id is the node's index i, which MyChoseAdapter uses as its
                    // listHashMap key.
                    recordBean.id = i;
                    recordBean.datas = nodeLists.get(i).getCheckLists();
                    showDatas.add(recordBean);

                    List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> listsBeans = nodeLists.get(i).getCheckLists();
                    List<ACCNodeChoseEntity> list = new ArrayList<>();
                    for (int j = 0; j < listsBeans.size(); j++) {
                        SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean bean = listsBeans.get(j);
                        // One entity per check item, in checkLists order, so a row position in
                        // MyChoseAdapter matches the entity position in this list. The second
                        // argument starts as the item's input result as text; setStatus later
                        // writes new answers into these entities.
                        ACCNodeChoseEntity choseEntity = new ACCNodeChoseEntity(bean.getNode_id(), String.valueOf(bean.getInput_result()), bean.getNode_name());
                        list.add(choseEntity);

                    }
                    listHashMap.put(i, list);

                }

            }
            // The adapter reads showDatas, which is complete by this point.
            lv_content_check.setAdapter(new MyAdapter());
            lv_content_check.setVisibility(View.VISIBLE);
        }

        // Each extra item becomes an OtherNodeBean of question item id, status and name. The
        // adapter set on lv_my_check reads the shared otherItemLists, so the last one set covers
        // all items.
        if (msgBean.getOtherItemLists().size() > 0) {
            List<SafetyAccDetailsEntity.MsgBean.OtherItemListsBean> otherItemListsBeans = msgBean.getOtherItemLists();
            for (int i = 0; i < otherItemListsBeans.size(); i++) {
                ll_other_chose.setVisibility(View.VISIBLE);
                OtherNodeBean nodeBean = new OtherNodeBean(otherItemListsBeans.get(i).getQuestion_item_id(), otherItemListsBeans.get(i).getStatus(), otherItemListsBeans.get(i).getNode_name());
                otherItemLists.add(nodeBean);
                otherAdapter = new OtherChoseAdapter();
                lv_content_check.setVisibility(View.VISIBLE);
                lv_my_check.setAdapter(otherAdapter);
            }

        }

        // Scrolls back to the top once the content is filled.
        scroll_view.smoothScrollTo(0, 0);
    }

    private OtherChoseAdapter otherAdapter;

    //隐患图片呈现
    private void showAddFileView(List<SafetyAccDetailsEntity.MsgBean.AccMimesBean> accMimes) {
        //将本地图片排除
        for (int i = 0; i < accMimes.size(); i++) {
            // Entries whose mime does not start with "http" are removed from the given list, and
            // i-- makes the next pass read the element that slid into slot i. Example: for
            // [remote, local, remote], index 1 is removed, i drops to 0, and the loop then checks
            // index 1 again, now the second remote file.
            SafetyAccDetailsEntity.MsgBean.AccMimesBean file = accMimes.get(i);
            if (!file.getMime().startsWith("http")) {
                accMimes.remove(i);
                i--;
            }
        }
        if (Util.isListNotNull(accMimes)) {
            // The flags record which media types exist, from Util.getFileType codes 0, 1 and 2,
            // and are passed to setDataType.
            boolean isExsitPic = false, isExsitShipin = false, isExsitYinpin = false;
            List<DefineFile> defineFileList = new ArrayList<>();
            for (int i = 0; i < accMimes.size(); i++) {
                SafetyAccDetailsEntity.MsgBean.AccMimesBean file = accMimes.get(i);
                if (Util.getFileType(file.getMime()) == 0) { // 图片
                    isExsitPic = true;

                } else if (Util.getFileType(file.getMime()) == 1) { // 视频
                    isExsitShipin = true;

                } else if (Util.getFileType(file.getMime()) == 2) { // 音频
                    isExsitYinpin = true;

                }
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.getMime();
                defineFile.name = file.getName();
                defineFileList.add(defineFile);
            }

            // Every type setter gets false here, while afv gets true, true for each type.
            afv_show.setPicType(false, false, false, false);
            afv_show.setShipinType(false, false, false, false);
            afv_show.setYinpinType(false, false, false, false);
            afv_show.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);

        } else {
            // With nothing remote left, the hazard file view is hidden.
            afv_show.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the existing rectification files into the editable afv. It filters out non-remote
     * entries in place like showAddFileView, keeps each file's question_mime_id as fileId for
     * later deletion, and enables all three types. If no remote file remains, afv is hidden.
     */
    private void showAFVFileView(List<SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean> mimesBeans) {
        //将本地图片排除
        for (int i = 0; i < mimesBeans.size(); i++) {
            SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean file = mimesBeans.get(i);
            if (!file.getMime().startsWith("http")) {
                mimesBeans.remove(i);
                i--;
            }
        }
        if (Util.isListNotNull(mimesBeans)) {
            List<DefineFile> defineFileList = new ArrayList<>();
            for (int i = 0; i < mimesBeans.size(); i++) {
                SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean file = mimesBeans.get(i);
                if (Util.getFileType(file.getMime()) == 0) { // 图片

                } else if (Util.getFileType(file.getMime()) == 1) { // 视频

                } else if (Util.getFileType(file.getMime()) == 2) { // 音频

                }
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.getMime();
                defineFile.name = file.getName();
                // fileId is parsed back with Integer.valueOf in getDelFiles.
                defineFile.fileId = file.getQuestion_mime_id() + "";
                defineFileList.add(defineFile);
            }
            afv.setPicType(true, true, false, false);
            afv.setShipinType(true, true, false, false);
            afv.setYinpinType(true, true, false, false);
            afv.setDataType(this, defineFileList, true, true, true);

        } else {
            afv.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards picker results to afv so chosen files join its local lists; afv_show gets none.
        afv.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Builds the upload from the current screen state and posts it only when canUp accepts the
     * bean. isUpload 0 saves, 1 submits.
     */
    private void addSafetyAccNet(int isUpload) {

        reviewACCBean = new ReviewACCBean();
        getUpData(isUpload);

        if (reviewACCBean.canUp(context)) {
            loadStart();
            // A new queue per request; both listeners stop it once the reply or error arrives.
            final RequestQueue mQueue = Volley.newRequestQueue(context);
            HashMap<String, String> map = new HashMap<String, String>();
            // rectification_status 整改状态 0：保存 1：提交
            map.put("safety_acceptance_id", reviewACCBean.safety_acceptance_id);
            // Lists go in as their toString output.
            map.put("itemLists", reviewACCBean.itemLists.toString());
            map.put("rectification_result", reviewACCBean.rectification_result);
            map.put("rectification_status", reviewACCBean.rectification_status);
            // del_files and otherItemLists are only added when non-empty, so otherwise the server
            // gets no such field.
            if (!reviewACCBean.delete_file_ids.isEmpty()) {
                map.put("del_files", reviewACCBean.delete_file_ids.toString());
            }
            if (otherItemLists.size() > 0) {
                map.put("otherItemLists", otherItemLists.toString());
            }
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在上传...");
            // Multipart post to addSafetyAccRectResult with the map as text fields and
            // reviewACCBean.files under the part name "files".
            MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.addSafetyAccRectResult, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On any network error the loading state ends and a connection toast shows;
                    // nothing is retried.
                    loadSuccess();
                    progressDialog.dismiss();
                    mQueue.stop();
                    ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                }
            }, new Response.Listener() {

                @Override
                public void onResponse(Object object) {
                    loadSuccess();
                    progressDialog.dismiss();
                    mQueue.stop();
                    UtilLog.e("tag", "返回的结果" + object.toString());
                    // A body that is not JSON or lacks errcode or msg shows a toast.
                    // loadSuccess has already run, so the screen just stays open.
                    try {
                        JSONObject json = new JSONObject(object.toString());
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        // Success is errcode "200" compared as text; any other code shows the
                        // server's msg.
                        if ("200".equals(errcode)) {
                            String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

                            // The reward helper is created once. Its data-change listener is what
                            // broadcasts the update, shows the success toast and closes the
                            // screen.
                            if (redPaperUtil == null) {
                                redPaperUtil = new RedPaperUtil(context);
                                redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
                                    @Override
                                    public void OnRedPaperDataChange(String redMsg) {
                                        // Broadcast with isUp true for receivers registered on
                                        // this action.
                                        Intent intent = new Intent("com.action.broadcast.updata");
                                        intent.putExtra("isUp", true);
                                        sendBroadcast(intent);
                                        ToastUtils.imgmsg(context, "提交整改成功", true);
                                        finish();
                                    }
                                });
                                redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
                                    @Override
                                    public void onIsCreateRewordOrder(String isCreateRewordOrder, String paymoney) {

                                        UtilLog.e("tag", "走过创建");
                                        // Only the value 1 opens the reward popup. Any other
                                        // number ends the flow at once.
                                        if (1 == Integer.parseInt(isCreateRewordOrder)) {
                                            UtilLog.e("tag", "可以创建");
                                            // The helper's context is set again before the popup,
                                            // which is anchored on ll_content_problem_record.
                                            redPaperUtil.context = context;
                                            redPaperUtil.showRedPaperPW(context, ll_content_problem_record);

                                        }
                                    }
                                });

                            }
                            // Only a submit runs the reward check, with the project group id, the
                            // fixed code "38" and this task's id. A save just shows a toast and
                            // leaves the screen open for more edits.
                            if (reviewACCBean.rectification_status.equals("1")) {
                                redPaperUtil.isCreateRewordOrder(context, project_group_id, "38", safety_common_check_id);
                            } else {
                                ToastUtils.imgmsg(context, "保存成功", true);
                            }

                        } else {
                            ToastUtils.imgmsg(context, msg, true);
                            return;
                        }
                    } catch (Exception e) {
                        // Exceptions thrown by the reward helper calls inside the try also land
                        // here.
                        ToastUtils.shortgmsg(context, "数据解析失败");
                    }


                }
            }, "files", reviewACCBean.files, map) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // The token is read when the request is sent, for the Authorization header.
                    headers.put("Authorization", SpUtils.getInstance(context).get("token", null));
                    return headers;
                }
            };

            // The request only runs once it is added to the queue.
            mQueue.add(multipartRequest);
        }

    }

    /**
     * Copies screen state into reviewACCBean. itemLists is every entity from listHashMap flattened
     * in the map's iteration order, which HashMap does not tie to node order.
     */
    private void getUpData(int isUpload) {
        reviewACCBean.safety_acceptance_id = safety_common_check_id;

        choseEntities.clear();
        for (Map.Entry<Integer, List<ACCNodeChoseEntity>> listEntry : listHashMap.entrySet()) {
            List<ACCNodeChoseEntity> list = listEntry.getValue();
            for (int i = 0; i < list.size(); i++) {
                choseEntities.add(list.get(i));
            }
        }
        choseEntities.toString();
        reviewACCBean.itemLists = choseEntities;
        // The text is taken only when getText is not null; otherwise rectification_result is left
        // unset.
        if (et_content.getText()!=null){
            reviewACCBean.rectification_result=et_content.getText().toString();
        }
        // The button's 0 or 1 becomes the rectification_status text.
        reviewACCBean.rectification_status = String.valueOf(isUpload);
        // Deleted remote file ids and new local files both come from afv.
        reviewACCBean.delete_file_ids = getDelFiles();
        reviewACCBean.files = getUpFiles();
    }

    /**
     * 获取待上传的 文件
     */
    public List<File> getUpFiles() {
        // Collects afv's local files as File objects in audio, video, picture order; each path is
        // the DefineFile mime value. Empty lists give an empty result.
        List<File> files = new ArrayList<File>();
        List<DefineFile> yinpinLocalList = afv.getYinpinLocalList();
        List<DefineFile> shipinLocalList = afv.getShipinLocalList();
        List<DefineFile> picLocalList = afv.getPicLocalList();
        for (int i = 0; i < yinpinLocalList.size(); i++) {
            files.add(new File(yinpinLocalList.get(i).mime));
        }
        for (int i = 0; i < shipinLocalList.size(); i++) {
            files.add(new File(shipinLocalList.get(i).mime));
        }
        for (int i = 0; i < picLocalList.size(); i++) {
            files.add(new File(picLocalList.get(i).mime));
        }
        return files;
    }


    /**
     * 获取待删除的网络图片的 Ids
     */
    public List<Integer> getDelFiles() {
        // Gathers ids of remote files the user removed in afv, pictures then video then audio.
        // Integer.valueOf throws NumberFormatException for a fileId that is not a number.
        List<Integer> fileIds = new ArrayList<Integer>();
        List<DefineFile> photoNetList = afv.getPicDeleteNetList();
        List<DefineFile> shipinNetList = afv.getShipinDeleteNetList();
        List<DefineFile> yinpinNetList = afv.getYinpinDeleteNetList();
        for (int i = 0; i < photoNetList.size(); i++) {
            fileIds.add(Integer.valueOf(photoNetList.get(i).fileId));
        }
        for (int i = 0; i < shipinNetList.size(); i++) {
            fileIds.add(Integer.valueOf(shipinNetList.get(i).fileId));
        }
        for (int i = 0; i < yinpinNetList.size(); i++) {
            fileIds.add(Integer.valueOf(yinpinNetList.get(i).fileId));
        }
        return fileIds;
    }

    /**
     * 其他适配器
     */
    class OtherChoseAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public View getContenView(final int i, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so the answer lives only in
            // otherItemLists. The row itself is made non-clickable, disabled and unfocusable.
            View inflate1 = inflate.inflate(R.layout.item_lv_other_check, null);
            inflate1.setClickable(false);
            inflate1.setEnabled(false);
            inflate1.setFocusable(false);
            ViewHolder viewHolder = new ViewHolder(inflate1);
            viewHolder.mTv.setText(i + 1 + ". " + otherItemLists.get(i).getNode_name());
            // Input result 1 checks yes, 2 checks no, and any other value leaves both unchecked.
            if (otherItemLists.get(i).getInput_result() == 1) {
                viewHolder.mRb_yes.setChecked(true);
            } else if (otherItemLists.get(i).getInput_result() == 2) {
                viewHolder.mRb_no.setChecked(true);
            }
            // Attached after the stored answer is checked, so that initial check writes nothing
            // back.
            viewHolder.mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_yes_add_record) {
                        otherItemLists.get(i).setInput_result(1);
                    } else if (checkedId == R.id.rb_no_add_record) {
                        otherItemLists.get(i).setInput_result(2);
                    }
                }
            });
            return inflate1;
        }

        @Override
        public int getNum() {
            return otherItemLists.size();
        }

        class ViewHolder {
            private TextView mTv;
            private RadioGroup mRg;
            private RadioButton mRb_yes;
            private RadioButton mRb_no;
            private EditText et_content_acc;

            public ViewHolder(View inflate) {
                mTv = inflate.findViewById(R.id.tv_title_add_record);
                mRg = inflate.findViewById(R.id.rg_add_record);
                mRb_yes = inflate.findViewById(R.id.rb_yes_add_record);
                mRb_no = inflate.findViewById(R.id.rb_no_add_record);
                et_content_acc = inflate.findViewById(R.id.et_content_acc);


            }
        }
    }


    /**
     * Rows of one node's check items. Answers are written into listHashMap under this node's id,
     * and radio answers also into checkLists, so a rebuilt row shows the picked answer.
     */
    class MyChoseAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);
        /**
         * Key into listHashMap for this node.
         */
        int id = 0;
        private List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> checkLists;

        /**
         * checkLists is the node's item list also held in showDatas, so a status set here survives
         * row rebuilds.
         */
        public MyChoseAdapter(List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> checkLists, int id) {
            this.id = id;
            this.checkLists = checkLists;
        }

        @Override
        public int getNum() {
            return checkLists.size();
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup parent) {
            // A fresh row on each call; convertView is not reused.
            View inflate1 = inflate.inflate(R.layout.item_lv_back_select, null);

            ViewHolder viewHolder = new ViewHolder(inflate1);
            viewHolder.mTv.setText(position + 1 + "." + checkLists.get(position).getNode_name());

            // Writes a pick into both the sent entity and checkLists: yes becomes status 1, no
            // status 2. The listener is set before the stored status is re-checked below, so that
            // re-check fires it and writes the same value back.
            viewHolder.mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if (i == R.id.rb_yes_add_record) {
                        listHashMap.get(id).get(position).setStatus("1");
                        checkLists.get(position).setStatus(1);

                    } else if (i == R.id.rb_no_add_record) {
                        listHashMap.get(id).get(position).setStatus("2");
                        checkLists.get(position).setStatus(2);
                    }
                }
            });
            // Input type 2 labels the buttons no and yes, 4 labels them none and have, and 3 swaps
            // the radios for a text field; other types keep the layout's labels.
            switch (checkLists.get(position).getInput_content_type()) {
                case 2:
                    viewHolder.mRb_no.setText("否");
                    viewHolder.mRb_yes.setText("是");
                    break;
                case 3:
                    viewHolder.mRg.setVisibility(View.GONE);
                    viewHolder.et_content_acc.setVisibility(View.VISIBLE);
                    // The text is set before showET attaches its watcher, so the prefill is not
                    // written back.
                    viewHolder.et_content_acc.setText(checkLists.get(position).getInput_result());
                    showET(viewHolder.et_content_acc, position, id);
                    break;
                case 4:
                    viewHolder.mRb_no.setText("无");
                    viewHolder.mRb_yes.setText("有");
                    break;

            }

            // Text-field items skip the radio restore.
            if (checkLists.get(position).getInput_content_type() != 3) {
                if (checkLists.get(position).getStatus() == 1) {
                    viewHolder.mRb_yes.setChecked(true);
                } else if (checkLists.get(position).getStatus() == 2) {
                    viewHolder.mRb_no.setChecked(true);
                }
            }


            return inflate1;
        }

        /**
         * Adds a watcher that writes each non-empty edit of the field into this item's entity in
         * listHashMap. Clearing the field writes nothing, so the last non-empty text stays as the
         * answer.
         */
        private void showET(EditText et_content_acc, final int position, final int id) {
            new ACCNodeChoseEntity(checkLists.get(position).getSafety_acceptance_id(), "4", checkLists.get(position).getNode_name());
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!s.toString().isEmpty()) {
                        listHashMap.get(id).get(position).setStatus(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            et_content_acc.addTextChangedListener(textWatcher);
        }


        class ViewHolder {
            private TextView mTv;
            private RadioGroup mRg;
            private RadioButton mRb_yes;
            private RadioButton mRb_no;
            private EditText et_content_acc;

            public ViewHolder(View inflate) {
                mTv = inflate.findViewById(R.id.tv_title_add_record);
                mRg = inflate.findViewById(R.id.rg_add_record);
                mRb_yes = inflate.findViewById(R.id.rb_yes_add_record);
                mRb_no = inflate.findViewById(R.id.rb_no_add_record);
                et_content_acc = inflate.findViewById(R.id.et_content_acc);


            }
        }
    }

    /**
     * One row per node in showDatas, with a title of parent path and node name and a nested list
     * of its check items.
     */
    class MyAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public View getContenView(int position, View convertView, ViewGroup parent) {
            // A fresh row on each call; convertView is not reused.
            View inflate1 = inflate.inflate(R.layout.item_lv_acc_back_select, null);

            ViewHolder viewHolder = new ViewHolder(inflate1);
            if (!showDatas.get(position).datas.isEmpty()) {
                viewHolder.title.setText(showDatas.get(position).parent_name_str + ">" + showDatas.get(position).node_name);
                // Passes the record's id, the node index, so the nested rows reach the matching
                // listHashMap entry.
                MyChoseAdapter myChoseAdapter = new MyChoseAdapter(showDatas.get(position).datas, showDatas.get(position).id);
                viewHolder.listView.setAdapter(myChoseAdapter);
            }
            return inflate1;
        }

        @Override
        public int getNum() {
            // Row count follows showDatas, which only holds nodes that had check items.
            return showDatas.size();
        }

        class ViewHolder {
            private TextView title;
            private MyListView listView;

            public ViewHolder(View inflate) {
                title = inflate.findViewById(R.id.node_title);
                listView = inflate.findViewById(R.id.node_listview);
            }
        }
    }

}
