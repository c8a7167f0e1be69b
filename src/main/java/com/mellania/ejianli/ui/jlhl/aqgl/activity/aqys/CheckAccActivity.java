/*
 * Shows one safety acceptance record for re-check and lets the reviewer confirm that it passes.
 * onCreate reads the record id from the intent, binds the views, wires the confirm button, then
 * fetches the details with a GET. initDatas fills the header texts, the rectification result and
 * its attachments, the checklist nodes and the extra items. The checklist adapters read showDatas
 * and otherItemLists, and their radio listeners write selections into listHashMap and
 * otherItemLists. Confirming needs a non-empty opinion; addCheckNet then posts it and, on errcode
 * 200, broadcasts an update and closes the screen.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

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

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.ACCNodeChoseEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.OkEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.OtherNodeBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.ReviewACCBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.ReviewACCRecordBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.SafetyAccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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

/**
 * 验收审核
 */
public class CheckAccActivity extends BaseActivity {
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
    private TextView tv_check_person;
    private TextView tv_time_finish;
    private TextView tv_content;
    private EditText et_content;
    private EditText et_content_check;
    private AddFileView afv;
    private AddFileView afv_show;
    private CheckBox checkBox_ok;
    private Button bt_upload;
    private Button bt_ok;
    private ScrollView scroll_view;
    private LinearLayout ll_record_my_chose;
    private LinearLayout ll_other_chose;
    private MyListView lv_my_check;
    private OtherChoseAdapter otherAdapter;
    private ReviewACCBean reviewACCBean;
    /**
     * One entry per checklist node that has at least one check item. MyAdapter renders one row per
     * entry and reads this list directly.
     */
    private List<ReviewACCRecordBean> showDatas = new ArrayList<>();
    private List<ACCNodeChoseEntity> choseEntities = new ArrayList<>();
    /**
     * Record id taken from the intent extra. It is sent as safety_acceptance_id in both the
     * details GET and the re-check POST, so it must be set before netData runs.
     */
    private String safety_common_check_id = "";
    //每一个唯一id对应一个集合参数
    private HashMap<Integer, List<ACCNodeChoseEntity>> listHashMap = new HashMap<>();
    /**
     * Extra question items shown by OtherChoseAdapter. Radio changes write the chosen value back
     * into these same beans.
     */
    private List<OtherNodeBean> otherItemLists = new ArrayList<>();
    /**
     * Review opinion captured from et_content_check just before the confirmation dialog opens,
     * then passed to addCheckNet.
     */
    private String opinion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_check_acc_activity);
        setBaseTitle("任务详情");
        // bindIntent must run before netData so the request carries the id. bindViews must run
        // before setListener and the response handling, because both use the bound views.
        bindIntent();
        bindViews();
        setListener();
        netData();
    }

    private void bindIntent() {
        safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
    }

    private void netData() {
        loadStart();
        // The callback replaces netHttpIP. On success the response fills the screen. On failure
        // only the loading state is cleared and the id is read from the intent again, so the views
        // stay empty.
        netHttpIP = new NetUtill(new MyCallBack<SafetyAccDetailsEntity>() {
            @Override
            public void onMySucess(SafetyAccDetailsEntity safetyAccDetailsEntity) {
                loadSuccess();
                initDatas(safetyAccDetailsEntity);
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                safety_common_check_id=getIntent().getStringExtra("safety_common_check_id");
                loadSuccess();

            }
        });
        // The token from SpUtils goes in the Authorization header. The record id, step and
        // details_status go in the query string.
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("safety_acceptance_id", safety_common_check_id);
        params.addQueryStringParameter("step", "1");
        params.addQueryStringParameter("details_status", "4");
        netHttpIP.request(params, ConstantUtils.getSafetyAccDetails, HttpRequest.HttpMethod.GET);
    }

    private void setListener() {
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing or empty opinion stops here with a toast. Only a non-empty opinion
                // opens the dialog.
                if (et_content_check.getText() != null && !et_content_check.getText().toString().isEmpty()) {

                    opinion = et_content_check.getText().toString();
                    // Two handlers follow. The first, for the cancel button, is empty; the second,
                    // for the confirm button, calls addCheckNet with the saved opinion.
                    Util.showDialog(context, "确认整改合格？", "取消", "合格", new DialogButtonOnClickListener() {

                        @Override
                        public void onClick(View view) {
                        }
                    }, new DialogButtonOnClickListener() {

                        @Override
                        public void onClick(View view) {
                            addCheckNet(opinion);
                        }
                    });

                } else {
                    ToastUtils.shortgmsg(context, "审查意见不能为空");
                }
            }
        });
    }


    private void bindViews() {
        tv_process_title = (TextView) findViewById(R.id.tv_process_title);
        tv_person_name = (TextView) findViewById(R.id.tv_person_name);

        tv_time_insert = (TextView) findViewById(R.id.tv_time_insert);
        ll_content_problem_record = (LinearLayout) findViewById(R.id.ll_content_problem_record);
        ll_record_all = (LinearLayout) findViewById(R.id.ll_record_all);
        lv_content_check = (MyListView) findViewById(R.id.lv_content_check);
        ll_patrol_ietm_new_patrol = (LinearLayout) findViewById(R.id.ll_patrol_ietm_new_patrol);
        tv_chose_single = (TextView) findViewById(R.id.tv_chose_single);
        et_location = (TextView) findViewById(R.id.et_location);
        et_content_problem = (TextView) findViewById(R.id.et_content_problem);
        tv_unit_chose = (TextView) findViewById(R.id.tv_unit_chose);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_check_person = (TextView) findViewById(R.id.tv_check_person);
        tv_time_finish = (TextView) findViewById(R.id.tv_time_finish);
        tv_content = (TextView) findViewById(R.id.tv_content);
        et_content = (EditText) findViewById(R.id.et_content);
        et_content_check = (EditText) findViewById(R.id.et_content_check);
        afv = (AddFileView) findViewById(R.id.afv);
        afv_show = (AddFileView) findViewById(R.id.afv_show);
        checkBox_ok = (CheckBox) findViewById(R.id.checkBox_ok);
        bt_upload = (Button) findViewById(R.id.bt_upload);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        ll_record_my_chose = (LinearLayout) findViewById(R.id.ll_record_my_chose);
        ll_other_chose = (LinearLayout) findViewById(R.id.ll_other_chose);
        lv_my_check = (MyListView) findViewById(R.id.lv_my_check);
        // 整改结果不可编辑
        et_content.setClickable(false);
        et_content.setEnabled(false);
        et_content.setFocusable(false);
    }

    /**
     * Fills every view from the response message. Each time value is turned into a string by
     * appending "" to the raw value, and TimeTools.parseTime then formats it.
     */
    private void initDatas(SafetyAccDetailsEntity safetyAccDetailsEntity) {
        SafetyAccDetailsEntity.MsgBean msgBean = safetyAccDetailsEntity.getMsg();
        String title = msgBean.getProject_group_name();
        tv_process_title.setText(title);
        String name = msgBean.getInsert_user_name();
        tv_person_name.setText("检查员:" + name);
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
        // Only the first rectification entry is shown. When there is none, or it has no
        // attachments, afv is still made visible with an empty file list, so the attachment area
        // renders empty rather than hidden.
        if (!msgBean.getRectificationLists().isEmpty()) {
            SafetyAccDetailsEntity.MsgBean.RectificationListsBean rectificationListsBean = msgBean.getRectificationLists().get(0);
            String et_content = rectificationListsBean.getRectification_result();
            this.et_content.setText(et_content);
            String check_person = rectificationListsBean.getUpdate_user_name();
            tv_check_person.setText(check_person);
            tv_time_finish.setText(TimeTools.parseTime(msgBean.getRectification_finish_time() + "", TimeTools.ZI_YMD_HMS));
            List<SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean> mimesBeans = rectificationListsBean.getRectificationMimes();
            if (mimesBeans.isEmpty()) {
                afv.setPicType(false, true, false, false);
                afv.setShipinType(false, true, false, false);
                afv.setYinpinType(false, true, false, false);
                afv.setVisibility(View.VISIBLE);
                afv.setDataType(this, new ArrayList<DefineFile>(), false, false, false);
            } else {
                // Attachments are present here. showAFVFileView filters them and hides afv if none
                // remain.
                showAFVFileView(mimesBeans);
            }
        } else {
            afv.setPicType(false, true, false, false);
            afv.setShipinType(false, true, false, false);
            afv.setYinpinType(false, true, false, false);
            afv.setVisibility(View.VISIBLE);
            afv.setDataType(this, new ArrayList<DefineFile>(), false, false, false);
        }

        List<SafetyAccDetailsEntity.MsgBean.NodeListsBean> nodeLists = msgBean.getNodeLists();
        List<SafetyAccDetailsEntity.MsgBean.AccMimesBean> accMimes = msgBean.getAccMimes();
        // The check attachments go to afv_show whether or not there are any nodes.
        showAddFileView(accMimes);
        if (!nodeLists.isEmpty()) {
            // Nodes with an empty check list are skipped, but the loop index i is still used as
            // the key, so keys can have gaps. Example: with nodes [A with no checks, B with 2
            // checks], showDatas gets one record with id 1, and listHashMap maps 1 to B's two
            // entries.
            for (int i = 0; i < nodeLists.size(); i++) {
                if (!nodeLists.get(i).getCheckLists().isEmpty()) {
                    ReviewACCRecordBean recordBean = new ReviewACCRecordBean();
                    recordBean.node_name = nodeLists.get(i).getNode_name();
                    recordBean.parent_name_str = nodeLists.get(i).getParent_name_str();
                    recordBean.node_id = nodeLists.get(i).getNode_id();
                    recordBean.id = i;
                    recordBean.datas = nodeLists.get(i).getCheckLists();
                    showDatas.add(recordBean);
                    List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> listsBeans = nodeLists.get(i).getCheckLists();
                    List<ACCNodeChoseEntity> list = new ArrayList<>();
                    for (int j = 0; j < listsBeans.size(); j++) {
                        SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean bean = listsBeans.get(j);
                        // Each check item becomes an ACCNodeChoseEntity seeded with its node id,
                        // its status as text and its name. The radio listener in MyChoseAdapter
                        // later updates that status through the same record id and position.
                        ACCNodeChoseEntity choseEntity = new ACCNodeChoseEntity(bean.getNode_id(), bean.getStatus() + "", bean.getNode_name());
                        list.add(choseEntity);
                    }
                    listHashMap.put(i, list);
                }
            }
            // The adapter is attached only when there is at least one node. Otherwise
            // lv_content_check keeps its layout visibility.
            lv_content_check.setAdapter(new MyAdapter());
            lv_content_check.setVisibility(View.VISIBLE);
        }

        // Each extra item is copied into otherItemLists. The adapter keeps no copy of its own and
        // reads that list directly, so the adapter set on the last pass shows all the items.
        if (msgBean.getOtherItemLists().size() > 0) {
            List<SafetyAccDetailsEntity.MsgBean.OtherItemListsBean> otherItemListsBeans = msgBean.getOtherItemLists();
            for (int i = 0; i < otherItemListsBeans.size(); i++) {
                ll_other_chose.setVisibility(View.VISIBLE);
                OtherNodeBean nodeBean = new OtherNodeBean(otherItemListsBeans.get(i).getQuestion_item_id(),
                        otherItemListsBeans.get(i).getStatus(),
                        otherItemListsBeans.get(i).getNode_name());
                otherItemLists.add(nodeBean);
                otherAdapter = new OtherChoseAdapter();
                lv_content_check.setVisibility(View.VISIBLE);
                lv_my_check.setAdapter(otherAdapter);
            }
        }
        // Scrolls back to the top after the lists have been filled.
        scroll_view.smoothScrollTo(0, 0);
    }

    /**
     * Drops every attachment whose mime does not start with "http", removing it from the list that
     * was passed in. It then shows the remaining files in afv_show with all edit flags false.
     */
    private void showAddFileView(List<SafetyAccDetailsEntity.MsgBean.AccMimesBean> accMimes) {
        for (int i = 0; i < accMimes.size(); i++) {
            SafetyAccDetailsEntity.MsgBean.AccMimesBean file = accMimes.get(i);
            if (!file.getMime().startsWith("http")) {
                // i-- keeps the index on the element that shifted into this slot. Example: with
                // [http a, local b, http c], b is removed at i=1, i becomes 0, the loop advances
                // to 1 and checks c.
                accMimes.remove(i);
                i--;
            }
        }
        // If anything remains, the three flags record which of picture, video and audio occur, and
        // they go to setDataType together with the list.
        if (Util.isListNotNull(accMimes)) {
//	    		有文件
            boolean isExsitPic = false;// 是否存在图片
            boolean isExsitShipin = false;
            boolean isExsitYinpin = false;

            List<DefineFile> defineFileList = new ArrayList<DefineFile>();
            for (int i = 0; i < accMimes.size(); i++) {
                SafetyAccDetailsEntity.MsgBean.AccMimesBean file = accMimes.get(i);
                if (Util.getFileType(file.getMime()) == 0) {// 图片
                    isExsitPic = true;
                } else if (Util.getFileType(file.getMime()) == 1) {// 视频
                    isExsitShipin = true;
                } else if (Util.getFileType(file.getMime()) == 2) {// 音频
                    isExsitYinpin = true;
                }

                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.getMime();
                defineFile.name = file.getName();
                defineFileList.add(defineFile);
            }
            afv_show.setPicType(false, false, false, false);
            afv_show.setShipinType(false, false, false, false);
            afv_show.setYinpinType(false, false, false, false);
            afv_show.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);

        } else {
//	    		没有文件  隐藏附件
            afv_show.setVisibility(View.GONE);
        }
    }

    /**
     * Filters the rectification attachments the same way as showAddFileView. In addition, each
     * DefineFile carries question_mime_id as its fileId, which getDelFiles later parses back to an
     * Integer.
     */
    private void showAFVFileView(List<SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean> mimesBeans) {
        for (int i = 0; i < mimesBeans.size(); i++) {
            SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean file = mimesBeans.get(i);
            if (!file.getMime().startsWith("http")) {
                mimesBeans.remove(i);
                i--;
            }
        }
        if (Util.isListNotNull(mimesBeans)) {
//	    		有文件
            boolean isExsitPic = false;// 是否存在图片
            boolean isExsitShipin = false;
            boolean isExsitYinpin = false;

            List<DefineFile> defineFileList = new ArrayList<DefineFile>();
            for (int i = 0; i < mimesBeans.size(); i++) {
                SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean file = mimesBeans.get(i);
                if (Util.getFileType(file.getMime()) == 0) {// 图片
                    isExsitPic = true;
                } else if (Util.getFileType(file.getMime()) == 1) {// 视频
                    isExsitShipin = true;
                } else if (Util.getFileType(file.getMime()) == 2) {// 音频
                    isExsitYinpin = true;
                }

                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.getMime();
                defineFile.name = file.getName();
                defineFile.fileId = file.getQuestion_mime_id() + "";
                defineFileList.add(defineFile);
            }
            afv.setPicType(false, true, false, false);
            afv.setShipinType(false, true, false, false);
            afv.setYinpinType(false, true, false, false);
            afv.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);

        } else {
//	    		没有文件  隐藏附件
            afv.setVisibility(View.GONE);
        }
    }

    /**
     * Outer list with one row per showDatas record. Each row is titled "parent>node" and holds a
     * nested MyChoseAdapter bound to that record's check items and its listHashMap key.
     */
    class MyAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return showDatas.size();
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup viewGroup) {
            // A fresh row is inflated on every call instead of reusing convertView, so each row
            // gets its own holder and its own listeners.
            convertView = inflate.inflate(R.layout.item_lv_acc_back_select, null);
            final ViewHolder holder = new ViewHolder(convertView);

            if (!showDatas.get(position).datas.isEmpty()) {
                // Example: with parent_name_str "P" and node_name "N", the title reads "P>N".
                holder.title.setText(showDatas.get(position).parent_name_str + ">" + showDatas.get(position).node_name);
                holder.listView.setAdapter(new MyChoseAdapter(showDatas.get(position).datas, showDatas.get(position).id));
            }
            return convertView;
        }

        class ViewHolder {
            private TextView title;
            private MyListView listView;

            public ViewHolder(View v) {
                title = (TextView) v.findViewById(R.id.node_title);
                listView = (MyListView) v.findViewById(R.id.node_listview);
            }
        }
    }

    /**
     * Inner list for the check items of one node. id is that node's listHashMap key, so the
     * listener writes land in listHashMap.get(id) at the same position as the displayed item.
     */
    class MyChoseAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);
        List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> checkLists;
        int id = 0;

        public MyChoseAdapter(List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> checkLists, int id) {
            this.id = id;
            this.checkLists = checkLists;
        }

        @Override
        public int getNum() {
            return checkLists.size();
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup viewGroup) {
            convertView = inflate.inflate(R.layout.item_lv_back_select, null);
            final ViewHolder holder = new ViewHolder(convertView);

            // position + 1 is added as an int before the string concatenation, so position 0 shows
            // "1." followed by the name.
            holder.mTv.setText(position + 1 + "." + checkLists.get(position).getNode_name());

            // This listener is attached before the initial setChecked calls below. Pre-checking a
            // button therefore also fires it and writes the same status ("1" or "2") back into
            // listHashMap.
            holder.mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if (i == R.id.rb_yes_add_record) {
                        listHashMap.get(id).get(position).setStatus("1");
                    } else if (i == R.id.rb_no_add_record) {
                        listHashMap.get(id).get(position).setStatus("2");
                    }
                }
            });

            // Type 3 swaps the radio group for a text field. Types 2 and 4 only relabel the two
            // buttons. Any other type keeps the labels from the layout.
            switch (checkLists.get(position).getInput_content_type()) {
                case 3:
                    holder.mRg.setVisibility(View.GONE);
                    holder.et_content_acc.setVisibility(View.VISIBLE);
                    showET(holder.et_content_acc, position, id);
                    break;
                case 2:
                    holder.mRb_no.setText("否");
                    holder.mRb_yes.setText("是");
                    break;
                case 4:
                    holder.mRb_no.setText("无");
                    holder.mRb_yes.setText("有");
                    break;
            }

            // Non-text items pre-check a button when the status is 1 or 2 and leave both unchecked
            // for any other status. Text items show input_result only when it is non-empty.
            if (checkLists.get(position).getInput_content_type() != 3) {
                if (checkLists.get(position).getStatus() == 1) {
                    holder.mRb_yes.setChecked(true);
                } else if (checkLists.get(position).getStatus() == 2) {
                    holder.mRb_no.setChecked(true);
                }
            } else {
                if (!checkLists.get(position).getInput_result().isEmpty()) {
                    holder.et_content_acc.setText(checkLists.get(position).getInput_result());
                }
            }


            return convertView;
        }

        class ViewHolder {
            private TextView mTv;
            private RadioGroup mRg;
            private RadioButton mRb_yes;
            private RadioButton mRb_no;
            private EditText et_content_acc;

            public ViewHolder(View v) {
                mTv = (TextView) v.findViewById(R.id.tv_title_add_record);
                mRg = (RadioGroup) v.findViewById(R.id.rg_add_record);
                mRb_yes = (RadioButton) v.findViewById(R.id.rb_yes_add_record);
                // Both buttons are made non-clickable, so tapping them does not change the
                // selection.
                mRb_yes.setClickable(false);
                mRb_no = (RadioButton) v.findViewById(R.id.rb_no_add_record);
                mRb_no.setClickable(false);
                et_content_acc = (EditText) v.findViewById(R.id.et_content_acc);
            }
        }

        private void showET(final EditText et_content_acc, final int position, final int id) {
            ACCNodeChoseEntity choseEntity = new ACCNodeChoseEntity(checkLists.get(position).getSafety_acceptance_id(), "4", checkLists.get(position).getNode_name());

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!editable.toString().isEmpty()) {
                        listHashMap.get(id).get(position).setStatus(editable.toString());
                    }
                }
            };
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to afv so that the files it requested are delivered to it.
        afv.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Posts the re-check with the opinion as recheck_result, status "2" and the record id, using
     * the same Authorization token as the details request.
     */
    private void addCheckNet(String opinion) {
        loadStart();
        netHttpIP = new NetUtill(new MyCallBack<OkEntity>() {
            @Override
            public void onMySucess(OkEntity addSccCheckBean) {
                // Only errcode 200 broadcasts and closes the screen. Any other code, like a
                // network failure, dismisses loading and shows a message.
                if (addSccCheckBean.getErrcode() == 200) {
//                    更新界面
                    Intent intent = new Intent("com.action.broadcast.updata");
                    intent.putExtra("isUp", true);
                    sendBroadcast(intent);

                    // Loading is not dismissed on this path because finish() closes the screen
                    // right after the toast.
                    ToastUtils.imgmsg(context, "销项成功", true);
                    finish();
                } else {
                    loadSuccess();
                    ToastUtils.shortgmsg(context, "提交失败");
                }
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                // A failed request clears loading and leaves the screen open with the opinion
                // still in place, so the user can confirm again.
                loadSuccess();
                ToastUtils.shortgmsg(context, "提交失败");
            }
        });
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).get("token", null);
        params.addHeader("Authorization", token);
        params.addBodyParameter("recheck_result", opinion);
        params.addBodyParameter("status", "2");
        params.addBodyParameter("safety_acceptance_id", safety_common_check_id);
        netHttpIP.request(params, ConstantUtils.addSafetyAccRecheck, HttpRequest.HttpMethod.POST);
    }

    private void getUpData(int status) {
        reviewACCBean.safety_acceptance_id = safety_common_check_id;
        choseEntities.clear();
        for (Map.Entry<Integer, List<ACCNodeChoseEntity>> listEntry : listHashMap.entrySet()) {
            List<ACCNodeChoseEntity> list = listEntry.getValue();
            for (int j = 0; j < list.size(); j++) {
                choseEntities.add(list.get(j));
            }
        }
        reviewACCBean.itemLists = choseEntities;
        if (et_content.getText() != null) {
            reviewACCBean.rectification_result = et_content.getText().toString();
        }

        reviewACCBean.rectification_status = String.valueOf(status);
        reviewACCBean.delete_file_ids = getDelFiles();//删除ids
        reviewACCBean.files = getUpFiles();//文件
    }

    //上传的文件
    public List<File> getUpFiles() {
        // Builds a File for each attachment added locally in afv, using its mime as the path. The
        // order is audio, then video, then pictures; empty lists add nothing.
        List<File> list = new ArrayList<>();
        List<DefineFile> list1 = afv.getYinpinLocalList();//语音
        List<DefineFile> list2 = afv.getShipinLocalList();//视频
        List<DefineFile> list3 = afv.getPicLocalList();//图片

        for (int i = 0; i < list1.size(); i++) {
            list.add(new File(list1.get(i).mime));
        }
        for (int i = 0; i < list2.size(); i++) {
            list.add(new File(list2.get(i).mime));
        }
        for (int i = 0; i < list3.size(); i++) {
            list.add(new File(list3.get(i).mime));
        }
        return list;
    }

    //删除文件的ids
    public List<Integer> getDelFiles() {
        // Collects the ids of server-side attachments removed in afv: pictures first, then video,
        // then audio. Integer.valueOf throws NumberFormatException if a fileId is not a plain
        // integer.
        List<Integer> list = new ArrayList<>();
        List<DefineFile> list1 = afv.getPicDeleteNetList();//图片
        List<DefineFile> list2 = afv.getShipinDeleteNetList();//视频
        List<DefineFile> list3 = afv.getYinpinDeleteNetList();//语音

        for (int i = 0; i < list1.size(); i++) {
            list.add(Integer.valueOf(list1.get(i).fileId));
        }
        for (int i = 0; i < list2.size(); i++) {
            list.add(Integer.valueOf(list2.get(i).fileId));
        }
        for (int i = 0; i < list3.size(); i++) {
            list.add(Integer.valueOf(list3.get(i).fileId));
        }
        return list;
    }


    /**
     * Read-only list of extra items. Each row is disabled, and an input_result of 1 checks rb_yes
     * while 2 checks rb_no; any other value leaves both unchecked.
     */
    class OtherChoseAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return otherItemLists.size();
        }

        @Override
        public View getContenView(final int position, View convertView, ViewGroup viewGroup) {
            convertView = inflate.inflate(R.layout.item_lv_other_check, null);
            convertView.setClickable(false);
            convertView.setEnabled(false);
            convertView.setFocusable(false);
            final ViewHolder holder = new ViewHolder(convertView);
            holder.mTv.setText(position + 1 + ". " + otherItemLists.get(position).getNode_name());
            if (otherItemLists.get(position).getInput_result() == 1) {
                holder.mRb_yes.setChecked(true);
            } else if (otherItemLists.get(position).getInput_result() == 2) {
                holder.mRb_no.setChecked(true);
            }

            // This listener is attached after the initial check, so pre-checking does not write
            // anything back. Later changes to the group set input_result to 1 or 2 on the shared
            // bean in otherItemLists.
            holder.mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                    if (i == R.id.rb_yes_add_record) {
                        otherItemLists.get(position).setInput_result(1);
                    } else if (i == R.id.rb_no_add_record) {
                        otherItemLists.get(position).setInput_result(2);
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

            public ViewHolder(View v) {
                mTv = (TextView) v.findViewById(R.id.tv_title_add_record);
                mRg = (RadioGroup) v.findViewById(R.id.rg_add_record);
                mRb_yes = (RadioButton) v.findViewById(R.id.rb_yes_add_record);
                // As in MyChoseAdapter, the buttons do not react to taps.
                mRb_yes.setClickable(false);
                mRb_no = (RadioButton) v.findViewById(R.id.rb_no_add_record);
                mRb_no.setClickable(false);
                et_content_acc = (EditText) v.findViewById(R.id.et_content_acc);
            }
        }
    }
}
