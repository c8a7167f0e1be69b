/*
 * Builds and submits one inspection question record. It can start empty or be pre-filled from a
 * question passed in the launching intent. The user picks check items in SafetyNodeSelectActivity
 * and project units in FloorSelectActivity, marks each check item or custom item yes or no, adds
 * custom items through a dialog, and attaches or removes media in an AddFileView. These choices
 * collect in addSccQuestionBean, choseEntities, otherItemLists and del_files. addData gathers the
 * form and then calls addNet, which posts one multipart Volley request with the stored token as
 * the Authorization header. On errcode "200" the returned check id goes back to the caller through
 * setResult and the activity finishes.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.mellania.ejianli.ui.jlhl.aqgl.entity.AddSccQuestionBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.EditRecordBean;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.NodeChoseEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.RecordPollingEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccNodeNameEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.UnitSelectBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.aqgl.view.AddMyCheckDialog;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Screen for adding a record, or editing one when a question bean arrives in the intent; every
 * list and bean below is owned by this activity and changed only on the main thread through
 * listeners and callbacks.
 */
public class AddPatrolRecordAty extends BaseActivity {

    private LinearLayout ll_content_problem_add_record;
    private LinearLayout ll_patrol_ietm_add_record;
    private LinearLayout ll_add_my_check;
    private TextView tv_title_check_add_patrol;
    /**
     * Callback handed to AddRecodNet; on failure it shows the error text and switches the page to
     * its no-data state.
     */
    private MyCallBack<SccNodeNameEntity> callBack;
    private AddRecodNet addRecodNet;

    private MyListView listView;

    /**
     * Check items returned by SafetyNodeSelectActivity; replaced wholesale on each selection
     * result.
     */
    private List<SccNodeNameEntity.MsgBean.NodeListsBean> datas = new ArrayList<>();
    /**
     * Rows shown by MyChoseAdapter; chose is 0 for unanswered, 1 for yes, 2 for no.
     */
    private List<EditRecordBean> showDatas = new ArrayList<>();
    private RequestParams params = new RequestParams();
    private String node_parent_id = "1";
    /**
     * Request code for the check-item picker, matched in onActivityResult.
     */
    private int GET_CONTENT_PATROL = 111;
    private RecordPollingEntity recordPollingEntity = new RecordPollingEntity();
    /**
     * Answered check items sent as itemLists; MyChoseAdapter.choose keeps at most one entry per
     * code id.
     */
    private List<NodeChoseEntity> choseEntities = new ArrayList<>();
    /**
     * Accumulates the form fields that addNet later reads into the request map.
     */
    private AddSccQuestionBean addSccQuestionBean = new AddSccQuestionBean();
    private LinearLayout ll_record_my_chose;
    private MyListView lv_my_check;

    private int Floor_RESULT_CODE = 102;

    private EditText et_patyrol_location_new_patrol;
    private AddFileView mAfv;
    private Button bt_ok;
    /**
     * Replaced in findIntent by the intent extra, which is null when the caller did not supply it.
     */
    private String safety_common_check_id = "0";
    /**
     * Stays "0" for a new question; showBean sets it to the edited question's id so the server
     * receives that id.
     */
    private String safety_common_check_question_id = "0";

    private LinearLayout ll_lv_and_title;
    /**
     * Question being edited; null means a new record and showBean is skipped.
     */
    SccDetailsEntity.MsgBean.QuestionListsBean bean;
    private EditText et_content_problem;
    private ImageView iv_add_my_check;
    private LinearLayout ll_all_check_other;

    /**
     * Custom check items from the dialog or from the edited question; new ones carry id 0, loaded
     * ones keep their server id.
     */
    private List<ACCOtherNodeBean> otherItemLists = new ArrayList<>();
    private OtherChoseAdapter otherAdapter;

    /**
     * Server file ids the user removed in AddFileView; rebuilt from scratch on every submit.
     */
    List<Integer> del_files = new ArrayList<>();
    /**
     * Created lazily on the first submit and stopped in onDestroy, so it stays null if nothing was
     * sent.
     */
    private RequestQueue mQueue;
    /**
     * Full unit list last returned by FloorSelectActivity, passed back on the next open so earlier
     * ticks reappear.
     */
    ArrayList<UnitSelectBean> units;
    /**
     * Subset of units with chose == 1, rebuilt on each unit result.
     */
    ArrayList<UnitSelectBean> showUnits;
    private TextView tv_item_patrol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.add_patrol_record_aty);
        setBaseTitle("添加检查记录");
        // Intent values are read before views are bound, and initData runs last because showBean
        // needs both the bean and the bound views.
        findIntent();
        bindViews();
        setListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only after addNet has run at least once.
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    private void findIntent() {
        // getStringExtra returns null when the extra is missing, so this can overwrite the "0"
        // default with null.
        safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
        bean = (SccDetailsEntity.MsgBean.QuestionListsBean) getIntent().getSerializableExtra("bean");

    }

    private void bindViews() {
        ll_content_problem_add_record = (LinearLayout) findViewById(R.id.ll_content_problem_add_record);
        ll_patrol_ietm_add_record = (LinearLayout) findViewById(R.id.ll_patrol_ietm_add_record);
        ll_add_my_check = (LinearLayout) findViewById(R.id.ll_add_my_check);
        ll_record_my_chose = (LinearLayout) findViewById(R.id.ll_record_my_chose);
        ll_all_check_other = (LinearLayout) findViewById(R.id.ll_all_check_other);
        ll_lv_and_title = (LinearLayout) findViewById(R.id.ll_lv_and_title);
        et_content_problem = (EditText) findViewById(R.id.et_content_problem);
        iv_add_my_check = (ImageView) findViewById(R.id.iv_add_my_check);
        et_patyrol_location_new_patrol = (EditText) findViewById(R.id.et_patyrol_location_new_patrol);
        mAfv = (AddFileView) findViewById(R.id.afv);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        tv_title_check_add_patrol = (TextView) findViewById(R.id.tv_title_check_add_patrol);
        tv_item_patrol = (TextView) findViewById(R.id.tv_item_patrol);
        listView = (MyListView) findViewById(R.id.lv_content_check_add_patrol);
        lv_my_check = (MyListView) findViewById(R.id.lv_my_check);
        // Hidden until there are check items to show, either from showBean or from the picker
        // result.
        ll_lv_and_title.setVisibility(View.GONE);

    }

    private void setListener() {
        callBack = new MyCallBack<SccNodeNameEntity>() {
            @Override
            public void onMySucess(SccNodeNameEntity sccNodeNameEntity) {
                loadSuccess();
                sccNodeNameEntity.getErrcode();
                sccNodeNameEntity.getMsg();

            }

            @Override
            public void onMyFail(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "请求失败：" + s);
                loadNoData();
            }
        };
        // Opens unit selection with request code 5; "ishave" is "1" together with the previous
        // units list, otherwise "0".
        ll_patrol_ietm_add_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FloorSelectActivity.class);
                if (units != null) {
                    intent.putExtra("ishave", "1");
                    intent.putParcelableArrayListExtra("units", units);
                } else {
                    intent.putExtra("ishave", "0");
                }

                startActivityForResult(intent, 5);
            }
        });

        // addRecodNet keeps the callback above.
        addRecodNet = new AddRecodNet(callBack);
        // Sets four flags on the AddFileView for each media type, then starts it with an empty
        // file list that showAddFileView may replace later.
        mAfv.setPicType(true, true, false, false);
        mAfv.setShipinType(true, true, false, false);
        mAfv.setYinpinType(true, true, false, false);
        mAfv.setVisibility(View.VISIBLE);
        mAfv.setDataType(this, new ArrayList<DefineFile>(), true, true, true);
        // Submit runs addData, which ends in addNet.
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addData();

            }
        });
        // Picks check items; the result is handled under GET_CONTENT_PATROL in onActivityResult.
        ll_content_problem_add_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(context,
                                SafetyNodeSelectActivity.class),
                        GET_CONTENT_PATROL);


            }
        });
        iv_add_my_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog reports a title and a chosen status; each report adds one custom item
                // with id 0.
                AddMyCheckDialog checkDialog = new AddMyCheckDialog(context) {
                    @Override
                    public void getData(String tag_title, int tag_chose) {
                        ACCOtherNodeBean choseEntity = new ACCOtherNodeBean(tag_chose, tag_title, 0);
                        otherItemLists.add(choseEntity);
                        ll_record_my_chose.setVisibility(View.VISIBLE);
                        // The first item creates and attaches the adapter, and later items only
                        // refresh it because the adapter reads otherItemLists directly.
                        if (otherAdapter == null) {
                            otherAdapter = new OtherChoseAdapter();
                            lv_my_check.setAdapter(otherAdapter);
                        } else {
                            otherAdapter.notifyDataSetChanged();
                        }

                    }
                };
                checkDialog.show();

            }
        });


    }

    private void initData() {
        // Both values come from SpUtils and are null when nothing was stored under those keys.
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        addSccQuestionBean.setProject_group_id(project_group_id);
        // Pre-filling happens only in edit mode.
        if (bean != null) {
            showBean();

        }


    }

    private void showBean() {
        // Keeping the edited question's id makes the submission refer to that question instead of
        // the "0" default.
        safety_common_check_question_id = String.valueOf(bean.getSafety_common_check_question_id());
        List<SccDetailsEntity.MsgBean.QuestionListsBean.ItemListsBean> patrolList = bean.getItemLists();
        List<SccDetailsEntity.MsgBean.QuestionListsBean.OtherItemListsBean> otherItemListsBeans = bean.getOtherItemLists();
        // Loaded custom items keep their status, name and server id so the server can match them
        // on resubmit.
        if (!otherItemListsBeans.isEmpty()) {
            for (int i = 0; i < otherItemListsBeans.size(); i++) {
                ACCOtherNodeBean accOtherNodeBean = new ACCOtherNodeBean(
                        otherItemListsBeans.get(i).getStatus(),
                        otherItemListsBeans.get(i).getNode_name(),
                        otherItemListsBeans.get(i).getQuestion_item_id()
                );
                otherItemLists.add(accOtherNodeBean);
            }
            ll_record_my_chose.setVisibility(View.VISIBLE);
            if (otherAdapter == null) {
                otherAdapter = new OtherChoseAdapter();
                lv_my_check.setAdapter(otherAdapter);
            } else {
                otherAdapter.notifyDataSetChanged();
            }
        }
        // Existing check items keep their stored status; when a row renders with status 1 or 2,
        // setChecked fires its listener and records the answer in choseEntities.
        for (int i = 0; i < patrolList.size(); i++) {
            EditRecordBean recordBean = new EditRecordBean();
            recordBean.name = patrolList.get(i).getNode_name();
            recordBean.safety_common_check_node_id = patrolList.get(i).getQuestion_item_id();
            recordBean.chose = patrolList.get(i).getStatus();
            showDatas.add(recordBean);
        }
        // The list and custom-item section appear only when the question had check items.
        if (!showDatas.isEmpty()) {
            listView.setAdapter(new MyChoseAdapter());
            ll_lv_and_title.setVisibility(View.VISIBLE);
            ll_all_check_other.setVisibility(View.VISIBLE);
        }
        String prpject_ids_name = bean.getProject_ids_name();
        tv_item_patrol.setVisibility(View.VISIBLE);
        tv_item_patrol.setText(prpject_ids_name);
        tv_title_check_add_patrol.setText(bean.getNode_name());
        // Project ids and node id are copied into the request bean so that an unchanged edit
        // resends them.
        addSccQuestionBean.setProject_ids(bean.getProject_ids());
        addSccQuestionBean.setNode_id(String.valueOf(bean.getNode_id()));
        // The location field is filled only when the stored location is non-empty.
        if (!bean.getLocation().isEmpty()) {
            et_patyrol_location_new_patrol.setText(bean.getLocation());
        }
        et_content_problem.setText(bean.getQuestion_desc());
        // Stored for completeness; addData overwrites it with whatever the text field holds at
        // submit time.
        addSccQuestionBean.setQuestion_desc(bean.getQuestion_desc());
        addSccQuestionBean.setSafety_common_check_id(safety_common_check_id);

        List<SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean> questionMimes = bean.getQuestionMimes();
        // Existing attachments are shown only when the question has any.
        if (!questionMimes.isEmpty()) {
            showAddFileView(questionMimes);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first and for every request code, so AddFileView handles its own picker
        // results no matter which branch below runs.
        mAfv.onActivityResult(requestCode, resultCode, data);
        if (GET_CONTENT_PATROL == requestCode) {
            if (resultCode == RESULT_OK && data != null) {
                // A new selection replaces earlier items instead of appending to them.
                if (datas.size() > 0) {
                    datas.clear();
                }
                datas.addAll((List<SccNodeNameEntity.MsgBean.NodeListsBean>) data.getSerializableExtra("data"));
                // Both lists reset because rows now start at chose 0: earlier yes or no answers
                // are dropped and no row is pre-checked.
                showDatas.clear();
                choseEntities.clear();
                for (int i = 0; i < datas.size(); i++) {
                    EditRecordBean recordBean = new EditRecordBean();
                    recordBean.name = datas.get(i).getNode_name();
                    recordBean.safety_common_check_node_id = datas.get(i).getSafety_common_check_code_id();
                    recordBean.chose = 0;
                    showDatas.add(recordBean);
                }


                String title = data.getStringExtra("result_title");
                // This is a local variable; the field of the same name keeps its value, and the
                // result's parent id becomes the request's node_id.
                String node_parent_id = data.getStringExtra("node_parent_id");
                addSccQuestionBean.setNode_id(node_parent_id);
                recordPollingEntity.setContent_title(title);
                tv_title_check_add_patrol.setText(title);
                // A fresh adapter is attached each time so the rows are rebuilt from the new
                // showDatas.
                listView.setAdapter(new MyChoseAdapter());
                ll_lv_and_title.setVisibility(View.VISIBLE);
                ll_all_check_other.setVisibility(View.VISIBLE);
            }
        }
        // Result from unit selection; only rows with chose == 1 count.
        if (requestCode==5&&resultCode==RESULT_OK){
            units = data.getParcelableArrayListExtra("units");
            showUnits = new ArrayList<>();
            for (int i = 0;i<units.size();i++){
                if (units.get(i).chose==1){
                    showUnits.add(units.get(i));
                }
            }
            if (!showUnits.isEmpty()){
                // Ids and names are joined with commas. For example, chosen units with ids 3 and 7
                // and names A and B give project_ids "3,7" and the label "A,B". When nothing is
                // chosen, the earlier ids and label are left untouched.
                String project_id="" + showUnits.get(0).id;
                String project_name="" + showUnits.get(0).name;
                for (int i = 1;i<showUnits.size();i++){
                    project_id=project_id+","+showUnits.get(i).id;
                    project_name=project_name+","+showUnits.get(i).name;
                }
                addSccQuestionBean.setProject_ids(project_id);
                tv_item_patrol.setVisibility(View.VISIBLE);
                tv_item_patrol.setText(project_name);

            }
        }


    }

    /**
     * Returns the server's check id to the caller with RESULT_OK and closes the screen.
     */
    private void backData(String safety_common_check_id) {


        // recordPollingEntity is set at declaration and never reassigned here, so this branch runs
        // whenever backData is called.
        if (recordPollingEntity != null) {
            Intent intent = new Intent();
            intent.putExtra("safety_common_check_id", safety_common_check_id);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    private void addData() {
        // New local files are gathered in the order audio, video, pictures; each DefineFile.mime
        // holds the local path.
        List<File> list = new ArrayList<>();
        List<DefineFile> list1 = mAfv.getYinpinLocalList();
        List<DefineFile> list2 = mAfv.getShipinLocalList();
        List<DefineFile> list3 = mAfv.getPicLocalList();
        for (int i = 0; i < list1.size(); i++) {
            list.add(new File(list1.get(i).mime));
        }
        for (int i = 0; i < list2.size(); i++) {
            list.add(new File(list2.get(i).mime));
        }
        for (int i = 0; i < list3.size(); i++) {
            list.add(new File(list3.get(i).mime));
        }
        for (File file : list) {
            String absolutePath = file.getAbsolutePath();
            UtilLog.e("tag", "上传的路径" + absolutePath);
        }
        // Files are set only when there is at least one, so otherwise the bean keeps whatever
        // files it already held.
        if (list.size() > 0) {
            addSccQuestionBean.setFiles(list);

        }
        // Location and description are always taken from the fields at submit time, so they
        // override values copied in by showBean.
        if (et_patyrol_location_new_patrol.getText() != null) {
            addSccQuestionBean.setLocation(et_patyrol_location_new_patrol.getText().toString());
        }
        if (et_content_problem.getText() != null) {
            addSccQuestionBean.setQuestion_desc(et_content_problem.getText().toString());

        }
        addSccQuestionBean.setSafety_common_check_id(safety_common_check_id);
        // The same list reference is set, so it holds only rows that were rendered or answered.
        addSccQuestionBean.setItemLists(choseEntities);

        List<DefineFile> defineFiles1 = mAfv.getYinpinDeleteNetList();
        List<DefineFile> defineFiles2 = mAfv.getShipinDeleteNetList();
        List<DefineFile> defineFiles3 = mAfv.getPicDeleteNetList();
        // Clearing first stops repeated taps on submit from adding the same ids twice.
        del_files.clear();
        if (defineFiles1 != null && defineFiles1.size() > 0) {
            for (int i = 0; i < defineFiles1.size(); i++) {
                // fileId was written from question_mime_id in showAddFileView; a non-numeric id
                // would make Integer.valueOf throw NumberFormatException.
                int id = Integer.valueOf(defineFiles1.get(i).fileId);
                del_files.add(id);
            }
        }
        if (defineFiles2 != null && defineFiles2.size() > 0) {
            for (int i = 0; i < defineFiles2.size(); i++) {
                int id = Integer.valueOf(defineFiles2.get(i).fileId);
                del_files.add(id);
            }
        }
        if (defineFiles3 != null && defineFiles3.size() > 0) {
            for (int i = 0; i < defineFiles3.size(); i++) {
                int id = Integer.valueOf(defineFiles3.get(i).fileId);
                del_files.add(id);
            }
        }
        // addNet reads everything prepared above.
        addNet();

    }

    private void addNet() {
        // Every path below ends with loadSuccess, which clears the loading state started here.
        loadStart();
        // One queue is reused across submits.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        // When canNet returns false no request is sent, and only the loading state is cleared.
        if (addSccQuestionBean.canNet(context)) {
            HashMap<String, String> map = new HashMap<>();
            map.put("project_group_id", addSccQuestionBean.getProject_group_id());
            map.put("project_ids", addSccQuestionBean.getProject_ids());
            map.put("location", addSccQuestionBean.getLocation());
            map.put("node_id", addSccQuestionBean.getNode_id());
            map.put("question_desc", addSccQuestionBean.getQuestion_desc());
            // The activity fields are sent rather than the bean's copy; both hold the same check
            // id after addData.
            map.put("safety_common_check_id", safety_common_check_id);
            map.put("safety_common_check_question_id", safety_common_check_question_id);
            // ArrayList.toString formats the ids, so ids 4 and 9 are sent as "[4, 9]"; the key is
            // left out when nothing was deleted.
            if (!del_files.isEmpty()) {
                map.put("delete_file_ids", del_files.toString());
            }
            if (!otherItemLists.isEmpty()) {
                // Custom items are sent as the list's toString, which depends on
                // ACCOtherNodeBean.toString for each element.
                map.put("otherItemLists", otherItemLists.toString());
            }


            // Always present, because addData sets it to choseEntities, even when that list is
            // empty, which sends "[]".
            map.put("itemLists", addSccQuestionBean.getItemLists().toString());
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在上传...");
            // Posts to ConstantUtils.addSccQuestion with an error listener, a success listener,
            // the file part name "files", the collected files and the form map.
            MultipartRequest request = new MultipartRequest(ConstantUtils.addSccQuestion, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure ends loading and shows one network message.
                    loadSuccess();
                    progressDialog.dismiss();
                    ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                }
            }, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    loadSuccess();
                    progressDialog.dismiss();
                    UtilLog.e("tag", "返回的结果" + response.toString());
                    try {
                        // The body is parsed as JSON with string fields errcode and msg; on
                        // success msg is itself a JSON object string.
                        JSONObject json = new JSONObject(response.toString());
                        String str = json.getString("errcode");
                        String msg = json.getString("msg");


                        // Only errcode "200" counts as success. The nested safety_common_check_id
                        // is then returned to the caller; any other code shows msg as a toast.
                        if ("200".equals(str)) {
                            ToastUtils.imgmsg(context, "上传成功", true);
                            JSONObject jsonObject = new JSONObject(msg);
                            String safety_common_check_id = jsonObject.getString("safety_common_check_id");
                            backData(safety_common_check_id);
                        } else {
                            ToastUtils.imgmsg(context, msg, true);
                        }
                    } catch (Exception e) {
                        ToastUtils.shortgmsg(context, "数据解析失败");
                    }
                }
            }, "files", addSccQuestionBean.getFiles(), map) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    String token = SpUtils.getInstance(context).get("token", null);
                    headers.put("Authorization", token);
                    return headers;
                }
            };
            mQueue.add(request);
        } else {
            // Loading is cleared even though nothing was sent.
            loadSuccess();
        }


    }

    private void showAddFileView(List<SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean> questionMimes) {
        for (int i = 0; i < questionMimes.size(); i++) {
            SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean file = questionMimes.get(i);

            // Entries whose mime does not start with "http" are removed. i is decremented so the
            // element that shifts into slot i is still checked. For example, with [local, http],
            // i=0 removes local, i becomes -1 then 0, and the http entry is checked. This changes
            // the bean's own list.
            if (!file.getMime().startsWith("http")) {
                questionMimes.remove(i);
                i--;
            }
        }
        // Only remote files are handed to AddFileView.
        if (Util.isListNotNull(questionMimes)) {
            List<DefineFile> defineFileList = new ArrayList<>();
            for (int i = 0; i < questionMimes.size(); i++) {
                SccDetailsEntity.MsgBean.QuestionListsBean.QuestionMimesBean file = questionMimes.get(i);
                if (Util.getFileType(file.getMime()) == 0) {
                } else if (Util.getFileType(file.getMime()) == 1) {
                } else if (Util.getFileType(file.getMime()) == 2) {
                }
                // fileId carries question_mime_id; addData parses it back into del_files when the
                // user deletes the file.
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.getMime();
                defineFile.name = file.getName();
                defineFile.fileId = String.valueOf(file.getQuestion_mime_id());
                defineFileList.add(defineFile);

            }

            // Replaces the empty list set in setListener.
            mAfv.setDataType(this, defineFileList, true, true, true);
        }

    }

    /**
     * Rows for custom items; answers are written straight back into otherItemLists.
     */
    public class OtherChoseAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return otherItemLists.size();
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call and convertView is not reused.
            convertView = inflate.inflate(R.layout.item_lv_other_check, null);
            ViewHolder holder = new ViewHolder(convertView);
            holder.mTv.setText((position + 1) + ". " + otherItemLists.get(position).getNode_name());

            // Status 1 checks yes and 2 checks no; any other value leaves both unchecked.
            if (otherItemLists.get(position).getStatus() == 1) {
                holder.mRb_yes.setChecked(true);
            } else if (otherItemLists.get(position).getStatus() == 2) {
                holder.mRb_no.setChecked(true);
            }

            // The listener is attached after the initial setChecked, so restoring the state does
            // not trigger it; only user changes update status, and position is captured per row.
            holder.mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_yes_add_record) {
                        otherItemLists.get(position).setStatus(1);
                    } else if (checkedId == R.id.rb_no_add_record) {
                        otherItemLists.get(position).setStatus(2);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView mTv;
            private RadioGroup mRg;
            private RadioButton mRb_yes;
            private RadioButton mRb_no;
            private EditText et_content_acc;

            public ViewHolder(View view) {
                mTv = (TextView) view.findViewById(R.id.tv_title_add_record);
                mRg = (RadioGroup) view.findViewById(R.id.rg_add_record);
                mRb_yes = (RadioButton) view.findViewById(R.id.rb_yes_add_record);
                mRb_no = (RadioButton) view.findViewById(R.id.rb_no_add_record);
                et_content_acc = (EditText) view.findViewById(R.id.et_content_acc);
            }
        }
    }

    /**
     * Rows for picked or loaded check items; each answer updates showDatas and choseEntities
     * together.
     */
    class MyChoseAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return showDatas.size();
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup parent) {
            convertView = inflate.inflate(R.layout.item_lv_back_select, null);
            ViewHolder holder = new ViewHolder(convertView);
            // Rows are numbered from 1, so position 0 shows "1.".
            holder.mTv.setText((position + 1) + "." + showDatas.get(position).name);
            // The listener is attached before setChecked below so that restored answers also reach
            // choseEntities.
            holder.mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    if (checkedId == R.id.rb_yes_add_record) {
                        showDatas.get(position).chose = 1;
                        // Yes and no differ only in the status value (1 or 2) stored in the row
                        // and in the recorded entry.
                        NodeChoseEntity choseEntity = new NodeChoseEntity(showDatas.get(position).safety_common_check_node_id, 1, showDatas.get(position).name);
                        choose(choseEntity);
                    } else if (checkedId == R.id.rb_no_add_record) {
                        showDatas.get(position).chose = 2;
                        NodeChoseEntity choseEntity = new NodeChoseEntity(showDatas.get(position).safety_common_check_node_id, 2, showDatas.get(position).name);
                        choose(choseEntity);
                    }
                }
            });
            // setChecked 触发上面的监听，已选的项由它记入 choseEntities
            if (showDatas.get(position).chose == 1) {
                holder.mRb_yes.setChecked(true);
            } else if (showDatas.get(position).chose == 2) {
                holder.mRb_no.setChecked(true);
            }

            return convertView;
        }

        /**
         * 每个检查项只留一条选择：改选或行重绘时替换原来那条
         */
        private void choose(NodeChoseEntity choseEntity) {
            for (int i = 0; i < choseEntities.size(); i++) {
                // The loop stops at the first match because choose never leaves more than one
                // entry per code id.
                if (choseEntities.get(i).getCode_id() == choseEntity.getCode_id()) {
                    choseEntities.remove(i);
                    break;
                }
            }
            // The new entry is appended, so the order of choseEntities follows the latest answers,
            // not the row order.
            choseEntities.add(choseEntity);
        }

        class ViewHolder {
            private TextView mTv;
            private RadioGroup mRg;
            private RadioButton mRb_yes;
            private RadioButton mRb_no;

            /**
             * All four views come from item_lv_back_select; the adapter reads no other views.
             */
            public ViewHolder(View view) {
                mTv = (TextView) view.findViewById(R.id.tv_title_add_record);
                mRg = (RadioGroup) view.findViewById(R.id.rg_add_record);
                mRb_yes = (RadioButton) view.findViewById(R.id.rb_yes_add_record);
                mRb_no = (RadioButton) view.findViewById(R.id.rb_no_add_record);
            }
        }
    }


}
