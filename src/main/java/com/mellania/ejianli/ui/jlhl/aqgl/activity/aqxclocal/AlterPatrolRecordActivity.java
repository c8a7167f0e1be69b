/*
 * Shows one safety-patrol question passed in the launching Intent and lets the user confirm its
 * rectification items, enter a result and attach files, then uploads them. onCreate reads the
 * Intent extras first, then binds the views, which already uses the check_process and states
 * extras to lock the form unless both are "2", then wires the button and fills the views. Two
 * adapters each keep a parallel list of AlterChoseBean, one per row, whose status (3 checked, 2
 * unchecked, 4 held by another unit) is changed by checkbox callbacks. On tap, addData gathers the
 * text, the files to upload and the file ids to delete into addAlterRecordBean, and alterNetData
 * posts them as one multipart request, closing the screen once any response arrives.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.ACCOtherNodeBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.AddAlterRecordBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.AlterChoseBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
* 安全巡查-确认整改内容
* */
public class AlterPatrolRecordActivity extends BaseActivity {
    /**
     * Views looked up in bindViews; every later method assumes bindViews has already run.
     */
    private TextView tv_title_check_add_patrol;
    private MyListView lv_content_check_add_patrol;
    private TextView tv_item_patrol;
    private EditText et_content_problem;
    private EditText et_rectification_result;
    private AddFileView afv;
    private AddFileView afv_rectification_result;
    private Button bt_ok;
    /**
     * Placeholder instance; bindIntent replaces it with the serialized question taken from the
     * Intent before any view is filled.
     */
    SccDetailsEntity.MsgBean.QuestionListsBean bean = new SccDetailsEntity.MsgBean.QuestionListsBean();
    private EditText et_patyrol_location_new_patrol;
    /**
     * Main rectification items of the question, taken from the bean in initData; MyChoseAdapter
     * reads titles and statuses from it by row position.
     */
    private List<SccDetailsEntity.MsgBean.QuestionListsBean.ItemListsBean> itemLists;
    /**
     * Parallel to itemLists by index: entry i holds the question_item_id and the status chosen for
     * row i, and addData submits every entry whose status is not 4.
     */
    private List<AlterChoseBean> itemListdatas = new ArrayList<>();
    /**
     * Accumulates the whole submission; addData fills it and alterNetData reads it back to build
     * the form fields and the file part.
     */
    private AddAlterRecordBean addAlterRecordBean = new AddAlterRecordBean();
    private String safety_common_check_id = "";
    private LinearLayout ll_content_problem_add_record;
    /**
     * Current user's unit id from shared preferences; compared as a string with each rectification
     * unit id to decide which rows and which results belong to this user.
     */
    String unit = SpUtils.getInstance(context).getString("unit_id", "");
    /**
     * Both default to "0" but are overwritten from the Intent; the form is editable and the OK
     * button shown only when check_process and states are both "2".
     */
    private String check_process = "0";
    private String states = "0";
    private String insert_unit_name = "";
    private LinearLayout ll_patrol_location_new_patrol;
    private LinearLayout ll_patrol_ietm_add_record;
    private LinearLayout ll_lv_and_title;
    private TextView tv_start;
    private TextView tv_sumbit;
    private ScrollView scroll_view;
    private LinearLayout ll_record_my_chose;
    private LinearLayout ll_other_chose;
    private MyListView lv_my_check;
    /**
     * Display rows for the secondary item list; built in the same loop as itemListdatas_other and
     * otherItemListsBeans, so index i refers to the same item in all three.
     */
    private List<ACCOtherNodeBean> otherItemLists = new ArrayList<>();
    /**
     * Choices for the secondary items; unlike the main list, only entries with status 3 are
     * submitted.
     */
    private List<AlterChoseBean> itemListdatas_other = new ArrayList<>();
    List<SccDetailsEntity.MsgBean.QuestionListsBean.OtherItemListsBean> otherItemListsBeans;
    private OtherChoseAdapter otherAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: bindIntent must run before bindViews, because bindViews reads
        // check_process and states, and initData needs both the views and the bean.
        setViewTitleAndLoad(R.layout.activity_alter_record);
        setBaseTitle("确定整改内容");
        bindIntent();
        bindViews();
        bindListenter();
        initData();
    }

    /**
     * 设置数据
     */
    private void initData() {
        // Copies the question's read-only fields (module name, inspected item, location, problem
        // text) straight from the bean into the views.
        tv_title_check_add_patrol.setText(bean.getNode_name());
        tv_item_patrol.setText(bean.getProject_ids_name());
        et_patyrol_location_new_patrol.setText(bean.getLocation());
        et_content_problem.setText(bean.getQuestion_desc());
        List<SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean> questionMimes = bean.getQuestionMimes();
        List<SccDetailsEntity.MsgBean.QuestionListsBean.RectificationListsBean> rectificationLists = null;
        List<SccDetailsEntity.MsgBean.QuestionListsBean.RectificationListsBean.RectificationMimesBean> rectificationMimesBean = null;
        // Looks for a rectification entry from the current user's unit; if several entries match,
        // the last one wins, since each match overwrites the result text and the file list.
        if (bean.getRectificationLists() != null && bean.getRectificationLists().size() > 0) {
            rectificationLists = bean.getRectificationLists();
            if (rectificationLists != null && rectificationLists.size() > 0) {
                for (int i = 0; i < rectificationLists.size(); i++) {
                    if (unit.equals(rectificationLists.get(i).getRectification_unit() + "")) {
                        rectificationMimesBean = rectificationLists.get(i).getRectificationMimes();
                        et_rectification_result.setText(rectificationLists.get(i).getRectification_result());
                    }
                }
            }
            // Existing result files go to showAddFileViewunit; with none, an empty editable picker
            // is shown only in edit mode ("2"/"2"), otherwise the picker is hidden.
            if (rectificationMimesBean != null && rectificationMimesBean.size() > 0) {
                showAddFileViewunit(rectificationMimesBean);
            } else if (states.equals("2") && check_process.equals("2")) {
                // In edit mode the result picker accepts new pictures, video and audio, and the OK
                // button is made visible even if bindViews hid it.
                afv_rectification_result.setPicType(true, true, false, false);
                afv_rectification_result.setShipinType(true, true, false, false);
                afv_rectification_result.setYinpinType(true, true, false, false);
                afv_rectification_result.setVisibility(View.VISIBLE);
                afv_rectification_result.setDataType(this, new ArrayList<DefineFile>(), true, true, true);
                bt_ok.setFocusable(true);
                bt_ok.setVisibility(View.VISIBLE);
            } else {
                afv_rectification_result.setVisibility(View.GONE);
            }
        } else if (states.equals("2") && check_process.equals("2")) {
            afv_rectification_result.setPicType(true, true, false, false);
            afv_rectification_result.setShipinType(true, true, false, false);
            afv_rectification_result.setYinpinType(true, true, false, false);
            afv_rectification_result.setVisibility(View.VISIBLE);
            afv_rectification_result.setDataType(this, new ArrayList<DefineFile>(), true, true, true);
            bt_ok.setFocusable(true);
            bt_ok.setVisibility(View.VISIBLE);
        } else {
            afv_rectification_result.setVisibility(View.GONE);
        }
        // One AlterChoseBean is created per item carrying only its id; its status stays at the
        // bean's default until the adapter or a checkbox sets it.
        itemLists = bean.getItemLists();
        if (itemLists.size() > 0) {
            for (int i = 0; i < itemLists.size(); i++) {
                AlterChoseBean choseBean = new AlterChoseBean();
                choseBean.setQuestion_item_id(itemLists.get(i).getQuestion_item_id());
                itemListdatas.add(choseBean);
            }
            lv_content_check_add_patrol.setAdapter(new MyChoseAdapter());
        }
        // Joins all rectification unit names with commas, e.g. units A, B and C give "A,B,C".
        if (rectificationLists != null && rectificationLists.size() != 0) {
            String tv_start = rectificationLists.get(0).getRectification_unit_name();
            for (int i = 1; i < rectificationLists.size(); i++) {
                tv_start += "," + rectificationLists.get(i).getRectification_unit_name();
            }
            this.tv_start.setText(tv_start);
        }
        tv_sumbit.setText(SpUtils.getInstance(context).getString("unit_name", ""));
        showAddFileView(questionMimes);
        // The rectification-unit label ends up showing insert_unit_name from the Intent, replacing
        // the joined names set above.
        this.tv_start.setText(insert_unit_name);
        otherItemListsBeans = bean.getOtherItemLists();
        // Secondary items fill otherItemLists, itemListdatas_other and otherItemListsBeans in the
        // same order, and their section is shown only when at least one item exists.
        if (otherItemListsBeans != null && !otherItemListsBeans.isEmpty()) {
            for (int i = 0; i < otherItemListsBeans.size(); i++) {
                // The display row keeps the server status, which OtherChoseAdapter uses to decide
                // whether the row is selectable.
                ACCOtherNodeBean otherNodeBean = new ACCOtherNodeBean(otherItemListsBeans.get(i).getStatus(), otherItemListsBeans.get(i).getNode_name(), 0);
                otherItemLists.add(otherNodeBean);
                AlterChoseBean choseBean = new AlterChoseBean();
                choseBean.setQuestion_item_id(otherItemListsBeans.get(i).getQuestion_item_id());
                itemListdatas_other.add(choseBean);
            }

            otherAdapter = new OtherChoseAdapter();
            lv_my_check.setAdapter(otherAdapter);

            ll_other_chose.setVisibility(View.VISIBLE);
            ll_record_my_chose.setVisibility(View.VISIBLE);
        }
    }

    private void bindIntent() {
        // Reads every extra the screen depends on; the bean and the two state strings are expected
        // to be present.
        bean = (SccDetailsEntity.MsgBean.QuestionListsBean) getIntent().getSerializableExtra("bean");
        safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
        check_process = getIntent().getStringExtra("check_process");
        states = getIntent().getStringExtra("states");
        insert_unit_name = getIntent().getStringExtra("insert_unit_name");
    }

    private void bindListenter() {
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addData();
            }
        });
    }

    /**
     * 提交数据
     */
    private void addData() {
        // The question id sent to the server is the safety_common_check_id extra.
        addAlterRecordBean.setSafety_common_check_question_id(safety_common_check_id);
        if (et_rectification_result.getText() != null) {
            String rectification_result = et_rectification_result.getText().toString();
            addAlterRecordBean.setRectification_result(rectification_result);
        }
        // Deletions come from afv, the question's own file view, and are combined with audio ids
        // first, then pictures, then video.
        List<DefineFile> yinpinDeleteFiles = afv.getYinpinDeleteNetList();
        List<DefineFile> picDeleteFiles = afv.getPicDeleteNetList();
        List<DefineFile> picDeleteFiles2 = afv.getShipinDeleteNetList();
        List<Integer> del_files = new ArrayList<>();
        if (yinpinDeleteFiles != null && yinpinDeleteFiles.size() > 0) {
            for (int i = 0; i < yinpinDeleteFiles.size(); i++) {
                // fileId holds the server file id as a string; Integer.valueOf throws
                // NumberFormatException if it is not numeric.
                Integer form_id = Integer.valueOf(yinpinDeleteFiles.get(i).fileId);
                del_files.add(form_id);
            }
        }
        if (picDeleteFiles != null && picDeleteFiles.size() > 0) {
            for (int i = 0; i < picDeleteFiles.size(); i++) {
                Integer form_id = Integer.valueOf(picDeleteFiles.get(i).fileId);
                del_files.add(form_id);
            }
        }
        if (picDeleteFiles2 != null && picDeleteFiles2.size() > 0) {
            for (int i = 0; i < picDeleteFiles2.size(); i++) {
                Integer form_id = Integer.valueOf(picDeleteFiles2.get(i).fileId);
                del_files.add(form_id);
            }
        }
        // New uploads come only from the rectification-result picker's local lists, added in the
        // order audio, video, pictures.
        List<File> list = new ArrayList<>();
        List<DefineFile> yinpinLocalList = afv_rectification_result.getYinpinLocalList();
        List<DefineFile> shipinLocalList = afv_rectification_result.getShipinLocalList();
        List<DefineFile> picLocalList = afv_rectification_result.getPicLocalList();

        for (int i = 0; i < yinpinLocalList.size(); i++) {
            list.add(new File(yinpinLocalList.get(i).mime));
        }
        for (int i = 0; i < shipinLocalList.size(); i++) {
            list.add(new File(shipinLocalList.get(i).mime));
        }
        for (int i = 0; i < picLocalList.size(); i++) {
            list.add(new File(picLocalList.get(i).mime));
        }
        for (File file : list) {
            UtilLog.e("tag", "上传的路径" + file.getAbsolutePath());
        }
        // Files are set only when at least one was picked, so with no new files the bean's files
        // value is left as it was.
        if (list.size() > 0) {
            addAlterRecordBean.setFiles(list);
        }
        addAlterRecordBean.setDel_files(del_files);
        // Merges both choice lists into one submission: main items are sent unless held by another
        // unit (status 4), and secondary items only when checked (status 3). Example: main
        // statuses [3, 4, 2] and secondary [3, 2] send main items 1 and 3 plus secondary item 1.
        List<AlterChoseBean> itemList = new ArrayList<>();
        for (int i = 0; i < itemListdatas.size(); i++) {
            if (itemListdatas.get(i).getStatus() != 4) {
                itemList.add(itemListdatas.get(i));
            }
        }

        for (int i = 0; i < itemListdatas_other.size(); i++) {
            if (itemListdatas_other.get(i).getStatus() == 3) {
                itemList.add(itemListdatas_other.get(i));
            }
        }

        addAlterRecordBean.setItemLists(itemList);
        alterNetData();
    }

    /**
     * 发送网络请求，上传修改的记录
     */
    private void alterNetData() {
        // canNet decides whether to send at all; when it returns false nothing is posted and the
        // screen stays open.
        if (addAlterRecordBean.canNet(context)) {
            // A new request queue is created for each submission and stopped in both callbacks
            // once its single request finishes.
            final RequestQueue mQueue = Volley.newRequestQueue(context);
            HashMap<String, String> map = new HashMap<>();
            map.put("safety_common_check_question_id", addAlterRecordBean.getSafety_common_check_question_id());
            if (addAlterRecordBean.getItemLists() != null) {
                // Lists are sent as their toString output, so the wire format of itemLists depends
                // on AlterChoseBean.toString; empty or null lists are sent as "[]".
                map.put("itemLists", addAlterRecordBean.getItemLists().toString());
            } else {
                map.put("itemLists", "[]");
            }
            if (addAlterRecordBean.getRectification_result() != null) {
                map.put("rectification_result", addAlterRecordBean.getRectification_result());
            }
            if (addAlterRecordBean.getDel_files() != null && addAlterRecordBean.getDel_files().size() > 0) {
                map.put("del_files", addAlterRecordBean.getDel_files().toString());
            } else {
                map.put("del_files", "[]");
            }
            final Dialog dialog = Util.createProgressDialog(context, "正在保存");
            dialog.show();
            // The error listener dismisses the dialog, stops the queue and shows a toast. The
            // activity stays open so the user can retry.
            MultipartRequest request = new MultipartRequest(ConstantUtils.addSccRectificationResult, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    mQueue.stop();
                    ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                }
            }, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // The success callback dismisses the dialog and stops the queue, then inspects
                    // the body: errcode "200" shows a success toast, any other code shows the
                    // server's msg.
                    dialog.dismiss();
                    mQueue.stop();
                    UtilLog.e("tag", "返回的结果" + response.toString());
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        if ("200".equals(errcode)) {
                            ToastUtils.imgmsg(context, "上传成功", true);
                            // Parses msg as a JSON object without using the result; if msg is not
                            // JSON the exception is caught, after the success toast has already
                            // been shown.
                            JSONObject data = new JSONObject(msg);
                        } else {
                            ToastUtils.imgmsg(context, msg, true);
                        }
                    } catch (Exception e) {

                    }
                    // finish runs for every delivered response, whatever the errcode and even when
                    // the body cannot be parsed, so a server-side rejection also closes the
                    // screen.
                    finish();
                }
            }, "files", addAlterRecordBean.getFiles(), map) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    // Each request carries the stored login token in the Authorization header.
                    headers.put("Authorization", SpUtils.getInstance(context).get("token", null));
                    return headers;
                }
            };
            mQueue.add(request);
        }
    }

    private void bindViews() {
        this.scroll_view = (ScrollView) findViewById(R.id.scroll_view);

        // Scrolls to the top so the screen opens at the question header rather than at a focused
        // field.
        scroll_view.smoothScrollTo(0, 0);

        this.ll_content_problem_add_record = (LinearLayout) findViewById(R.id.ll_content_problem_add_record);
        this.ll_lv_and_title = (LinearLayout) findViewById(R.id.ll_lv_and_title);
        this.tv_title_check_add_patrol = (TextView) findViewById(R.id.tv_title_check_add_patrol);//模块

        this.tv_start = (TextView) findViewById(R.id.tv_start);//整改单位

        this.tv_sumbit = (TextView) findViewById(R.id.tv_sumbit);//提交单位
        this.lv_content_check_add_patrol = (MyListView) findViewById(R.id.lv_content_check_add_patrol);//整改内容
        this.ll_patrol_ietm_add_record = (LinearLayout) findViewById(R.id.ll_patrol_ietm_add_record);//检查项
        this.tv_item_patrol = (TextView) findViewById(R.id.tv_item_patrol);
        this.ll_patrol_location_new_patrol = (LinearLayout) findViewById(R.id.ll_patrol_location_new_patrol);//位置
        this.et_patyrol_location_new_patrol = (EditText) findViewById(R.id.et_patyrol_location_new_patrol);
        this.et_content_problem = (EditText) findViewById(R.id.et_content_problem);
        this.afv_rectification_result = (AddFileView) findViewById(R.id.afv_rectification_result);//整改结果的文件
        this.et_rectification_result = (EditText) findViewById(R.id.et_rectification_result);//整改结果
        this.afv = (AddFileView) findViewById(R.id.afv);//检查问题文件
        this.bt_ok = (Button) findViewById(R.id.bt_ok);
        //我的次级的选择
        this.ll_record_my_chose = (LinearLayout) findViewById(R.id.ll_record_my_chose);
        //我次级要展开的选择
        this.ll_other_chose = (LinearLayout) findViewById(R.id.ll_other_chose);
        //我下级选
        this.lv_my_check = (MyListView) findViewById(R.id.lv_my_check);

        // Read-only mode unless both values are "2": hides the submit button and the question file
        // view, and stops the text fields and lists from taking focus.
        if (!check_process.equals("2") || !states.equals("2")) {
            bt_ok.setVisibility(View.GONE);
            afv.setVisibility(View.GONE);
            et_content_problem.setFocusable(false);
            et_patyrol_location_new_patrol.setFocusable(false);
            et_rectification_result.setFocusable(false);
            lv_content_check_add_patrol.setFocusable(false);
            ll_lv_and_title.setFocusable(false);
        }
    }

    /**
     * 给添加文件的布局设置数据
     *
     * @param questionMimes
     */
    private void showAddFileView(List<SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean> questionMimes) {
        // Drops, in place, every file whose mime is not an http URL; the i-- re-checks the element
        // that shifts into slot i. Example: [local, http] removes the local entry at i=0, i goes
        // to -1 then 0, and the http entry is kept. This changes the bean's own list.
        for (int i = 0; i < questionMimes.size(); i++) {
            SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean file = questionMimes.get(i);
            if (!file.getMime().startsWith("http")) {
                questionMimes.remove(i);
                i--;
            }
        }
        // Each remaining URL becomes a DefineFile with the server id in fileId, which addData
        // later parses for deletion.
        if (Util.isListNotNull(questionMimes)) {
            //判断集合中是否存在图片,视频和音频
            boolean isExsitPic = false;
            boolean isExsitShipin = false;
            boolean isExsitYinpin = false;
            List<DefineFile> defineFileList = new ArrayList<>();
            for (int i = 0; i < questionMimes.size(); i++) {
                SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean file = questionMimes.get(i);
                // getFileType codes used here are 0 picture, 1 video, 2 audio; a file of any other
                // type is still listed but sets no flag.
                if (Util.getFileType(file.getMime()) == 0) {
                    //图片类型
                    isExsitPic = true;
                } else if (Util.getFileType(file.getMime()) == 1) {
                    //视频类型
                    isExsitShipin = true;
                } else if (Util.getFileType(file.getMime()) == 2) {
                    //音频类型
                    isExsitYinpin = true;
                }
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.getMime();
                defineFile.name = file.getName();
                defineFile.fileId = String.valueOf(file.getQuestion_mime_id());
                defineFileList.add(defineFile);
            }

            afv.setVisibility(View.VISIBLE);
            // The question's files are set up in view mode only (first flag false), and only the
            // types actually present are enabled.
            afv.setPicType(false, true, false, false);
            afv.setShipinType(false, true, false, false);
            afv.setYinpinType(false, true, false, false);
            afv.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);

        } else {
            afv.setVisibility(View.GONE);
        }
    }

    /**
     * 给添加文件的布局设置数据
     *
     * @param rectificationMimesBean
     */
    private void showAddFileViewunit(List<SccDetailsEntity.MsgBean.QuestionListsBean.RectificationListsBean.RectificationMimesBean> rectificationMimesBean) {
        // Same in-place filtering of non-http entries as in showAddFileView, applied to the result
        // files of the current user's unit.
        for (int i = 0; i < rectificationMimesBean.size(); i++) {
            SccDetailsEntity.MsgBean.QuestionListsBean.RectificationListsBean.RectificationMimesBean file = rectificationMimesBean.get(i);
            if (!file.getMime().startsWith("http")) {
                rectificationMimesBean.remove(i);
                i--;
            }
        }
        if (Util.isListNotNull(rectificationMimesBean)) {
            //判断集合中是否存在图片,视频和音频
            boolean isExsitPic = false;
            boolean isExsitShipin = false;
            boolean isExsitYinpin = false;
            List<DefineFile> defineFileList = new ArrayList<>();
            for (int i = 0; i < rectificationMimesBean.size(); i++) {
                SccDetailsEntity.MsgBean.QuestionListsBean.RectificationListsBean.RectificationMimesBean file = rectificationMimesBean.get(i);
                if (Util.getFileType(file.getMime()) == 0) {
                    //图片类型
                    isExsitPic = true;
                } else if (Util.getFileType(file.getMime()) == 1) {
                    //视频类型
                    isExsitShipin = true;

                } else if (Util.getFileType(file.getMime()) == 2) {
                    //音频类型
                    isExsitYinpin = true;
                }
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.getMime();
                defineFile.name = file.getName();
                defineFile.fileId = String.valueOf(file.getQuestion_mime_id());
                defineFileList.add(defineFile);
            }
            // In edit mode the existing result files are shown with all three types enabled so
            // more can be added; in view mode all picker flags are false and only the types
            // present are shown.
            if (states.equals("2") && check_process.equals("2")) {
                afv_rectification_result.setPicType(true, true, false, false);
                afv_rectification_result.setShipinType(true, true, false, false);
                afv_rectification_result.setYinpinType(true, true, false, false);
                afv_rectification_result.setDataType(this, defineFileList, true, true, true);
                afv_rectification_result.setVisibility(View.VISIBLE);
                bt_ok.setFocusable(true);
                bt_ok.setVisibility(View.VISIBLE);
            } else {
                afv_rectification_result.setPicType(false, false, false, false);
                afv_rectification_result.setShipinType(false, false, false, false);
                afv_rectification_result.setYinpinType(false, false, false, false);
                afv_rectification_result.setVisibility(View.VISIBLE);
                afv_rectification_result.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);
            }
        } else {
            // All entries were local paths, so the list is empty: this falls back to the same
            // empty editable picker or hidden view that initData uses.
            if (states.equals("2") && check_process.equals("2")) {
                afv_rectification_result.setPicType(true, true, false, false);
                afv_rectification_result.setShipinType(true, true, false, false);
                afv_rectification_result.setYinpinType(true, true, false, false);
                afv_rectification_result.setVisibility(View.VISIBLE);
                afv_rectification_result.setDataType(this, new ArrayList<DefineFile>(), true, true, true);
                bt_ok.setFocusable(true);
                bt_ok.setVisibility(View.VISIBLE);
            } else {
                afv_rectification_result.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the rectification-result picker receives activity results, so files picked in the
        // camera or gallery flows it starts are added there and not to afv.
        afv_rectification_result.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 整改方案的适配器
     */
    class MyChoseAdapter extends MyBaseAdapter {
        private LayoutInflater inflate;

        MyChoseAdapter() {
            inflate = LayoutInflater.from(context);
        }

        @Override
        public int getNum() {
            // Row count is the size of itemLists, which matches itemListdatas because initData
            // builds them together.
            return itemLists.size();
        }

        @Override
        public View getContenView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view is ignored, so each
            // refresh sets up the checkbox and listener again.
            View v = inflate.inflate(R.layout.item_lv_alter_record_back_select, null);
            ViewHolder holder = new ViewHolder(v);
            holder.tv_title_add_record.setText(position + 1 + "." + itemLists.get(position).getNode_name());
            int status = itemLists.get(position).getStatus();
            // Rows not already marked 3 on the server start unchecked and selectable; their status
            // is written only when the checkbox is toggled, 3 for checked and 2 for unchecked.
            if (status != 3) {
                holder.tv_open.setVisibility(View.GONE);
                holder.mTv.setVisibility(View.INVISIBLE);
                holder.mRb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            compoundButton.setChecked(true);
                            itemListdatas.get(position).setStatus(3);
                        } else {
                            compoundButton.setChecked(false);
                            itemListdatas.get(position).setStatus(2);
                        }
                    }
                });
            } else {
                // A row already marked 3 is pre-checked only if it belongs to the current user's
                // unit; setChecked runs before the listener is attached, so the status is set
                // directly to 3.
                if (unit.equals(itemLists.get(position).getRectification_unit() + "")) {
                    holder.tv_open.setVisibility(View.GONE);
                    holder.mTv.setVisibility(View.INVISIBLE);
                    holder.mRb_yes.setChecked(true);
                    itemListdatas.get(position).setStatus(3);
                    holder.mRb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                compoundButton.setChecked(true);
                                itemListdatas.get(position).setStatus(3);
                            } else {
                                compoundButton.setChecked(false);
                                itemListdatas.get(position).setStatus(2);
                            }
                        }
                    });
                } else {
                    // A row marked 3 for another unit gets status 4, loses its checkbox and shows
                    // that unit's name; addData leaves such rows out.
                    itemListdatas.get(position).setStatus(4);
                    holder.mRb_yes.setVisibility(View.GONE);
                    holder.mTv.setText(itemLists.get(position).getRectification_unit_name());
                }
            }
            return v;
        }

        /**
         * Holds the four child views of the shared row layout used by both adapters.
         */
        class ViewHolder {
            private CheckBox mRb_yes;
            private TextView mTv;
            private TextView tv_title_add_record;
            private TextView tv_open;

            public ViewHolder(View v) {
                mTv = (TextView) v.findViewById(R.id.tv_unit_name);
                tv_title_add_record = (TextView) v.findViewById(R.id.tv_title_add_record);
                mRb_yes = (CheckBox) v.findViewById(R.id.rb_yes_record);
                tv_open = (TextView) v.findViewById(R.id.tv_open);
            }
        }
    }

    /**
     * Rows for the secondary items; same rules as MyChoseAdapter, but it writes into
     * itemListdatas_other and takes titles and unit data from otherItemListsBeans while reading
     * status from otherItemLists.
     */
    class OtherChoseAdapter extends MyBaseAdapter {
        private LayoutInflater inflate;

        OtherChoseAdapter() {
            inflate = LayoutInflater.from(context);
        }

        @Override
        public int getNum() {
            return otherItemLists.size();
        }

        @Override
        public View getContenView(final int position, View view, ViewGroup viewGroup) {
            View v = inflate.inflate(R.layout.item_lv_alter_record_back_select, null);
            ViewHolder holder = new ViewHolder(v);
            // Title, unit id and unit name come from otherItemListsBeans, while the status comes
            // from otherItemLists; both were filled in the same order, so position matches.
            holder.tv_title_add_record.setText(position + 1 + "." + otherItemListsBeans.get(position).getNode_name());
            int status = otherItemLists.get(position).getStatus();
            // Untouched unchecked rows keep the bean's default status, and since only status 3 is
            // submitted for this list, a secondary item is sent only after it is checked here or
            // pre-checked for this unit.
            if (status != 3) {
                holder.tv_open.setVisibility(View.GONE);
                holder.mTv.setVisibility(View.INVISIBLE);
                holder.mRb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            compoundButton.setChecked(true);
                            itemListdatas_other.get(position).setStatus(3);
                        } else {
                            compoundButton.setChecked(false);
                            itemListdatas_other.get(position).setStatus(2);
                        }
                    }
                });
            } else {
                if (unit.equals(otherItemListsBeans.get(position).getRectification_unit() + "")) {
                    holder.tv_open.setVisibility(View.GONE);
                    holder.mTv.setVisibility(View.INVISIBLE);
                    holder.mRb_yes.setChecked(true);
                    itemListdatas_other.get(position).setStatus(3);
                    holder.mRb_yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if (b) {
                                compoundButton.setChecked(true);
                                itemListdatas_other.get(position).setStatus(3);
                            } else {
                                compoundButton.setChecked(false);
                                itemListdatas_other.get(position).setStatus(2);
                            }
                        }
                    });
                } else {
                    // Items held by another unit are marked 4 and show that unit's name; with
                    // status 4 they are never submitted.
                    itemListdatas_other.get(position).setStatus(4);
                    holder.mRb_yes.setVisibility(View.GONE);
                    holder.mTv.setText(otherItemListsBeans.get(position).getRectification_unit_name());
                }
            }
            return v;
        }

        class ViewHolder {
            private CheckBox mRb_yes;
            private TextView mTv;
            private TextView tv_title_add_record;
            private TextView tv_open;

            public ViewHolder(View v) {
                mTv = (TextView) v.findViewById(R.id.tv_unit_name);
                tv_title_add_record = (TextView) v.findViewById(R.id.tv_title_add_record);
                mRb_yes = (CheckBox) v.findViewById(R.id.rb_yes_record);
                tv_open = (TextView) v.findViewById(R.id.tv_open);
            }
        }
    }
}
