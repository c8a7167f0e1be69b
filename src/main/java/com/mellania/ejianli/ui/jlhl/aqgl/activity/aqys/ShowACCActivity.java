/*
 * Shows the detail of one safety acceptance record, looked up by an id passed in the intent.
 * onCreate reads that id, binds the views and starts a GET request. On success, initDatas fills
 * the header texts, the first rectification feedback with its files, the review files, a nested
 * list of node check items and a list of other check items. The answers behind the node rows are
 * copied into listHashMap, keyed by node index, and row listeners update those copies. getUpData
 * flattens that map into reviewACCBean, together with the rectification text and afv's file
 * changes.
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
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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
 * Uses context, netHttpIP, loadStart, loadSuccess, setViewTitleAndLoad and setBaseTitle from
 * BaseActivity; none of them is declared here.
 */
public class ShowACCActivity extends BaseActivity {

    /**
     * View fields stay null until bindViews runs, and initDatas writes to most of them.
     */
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
    private EditText et_content;
    private TextView tv_content;
    private AddFileView afv;
    private AddFileView afv_show;
    private CheckBox checkBox_ok;
    private Button bt_upload;
    private Button bt_ok;
    private ScrollView scroll_view;
    private EditText et_content_check;
    private LinearLayout ll_record_my_chose;
    private LinearLayout ll_other_chose;
    private MyListView lv_my_check;

    /**
     * Holds one entry per node that has at least one check item, in server order. MyAdapter reads
     * it by position, while each entry's id keeps the node's index in the server list.
     */
    private List<ReviewACCRecordBean> showDatas = new ArrayList<>();

    /**
     * 巡查节点提交集合
     */
    private List<ACCNodeChoseEntity> choseEntities = new ArrayList<>();

    private ReviewACCBean reviewACCBean;

    /**
     * Starts empty, but bindIntent replaces it with the raw extra, which is null when the intent
     * lacks it. It is sent as the safety_acceptance_id query value and copied into reviewACCBean
     * by getUpData.
     */
    private String safety_common_check_id = "";

    /**
     * Answer entities per node, keyed by the node's index in nodeLists; a node without check items
     * gets no key. Example: nodes with check-list sizes 2, 0 and 3 give key 0 with 2 entries and
     * key 2 with 3 entries. Row listeners then reach an entity by this key plus the row position.
     */
    private HashMap<Integer, List<ACCNodeChoseEntity>> listHashMap = new HashMap<>();

    /**
     * Built from the response's other items in server order; OtherChoseAdapter reads and updates
     * its entries by row position.
     */
    private List<OtherNodeBean> otherItemLists = new ArrayList<>();

    private OtherChoseAdapter otherAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_show_acc_activity);
        setBaseTitle("任务详情");

        // The id must be read before netData puts it into the query, and the views must be bound
        // before the response callback writes to them.
        bindIntent();
        bindViews();
        setListener();
        netData();
    }

    private void bindIntent() {
        safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
    }

    /**
     * Sends the request asynchronously; the parsed entity reaches initDatas only through the
     * success callback.
     */
    private void netData() {
        loadStart();

        // Both callbacks call loadSuccess, so the loading state begun by loadStart ends whether
        // the request succeeds or fails. On failure, no view is filled.
        netHttpIP = new NetUtill(new MyCallBack<SafetyAccDetailsEntity>() {

            @Override
            public void onMySucess(SafetyAccDetailsEntity safetyAccDetailsEntity) {
                loadSuccess();

                initDatas(safetyAccDetailsEntity);
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
                loadSuccess();
            }
        });
        RequestParams params = new RequestParams();
        // The token comes from shared preferences with a null default and goes out as the
        // Authorization header. step and details_status are fixed query values.
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("safety_acceptance_id", safety_common_check_id);
        params.addQueryStringParameter("step", "1");
        params.addQueryStringParameter("details_status", "4");
        netHttpIP.request(params, ConstantUtils.getSafetyAccDetails, HttpRequest.HttpMethod.GET);
    }

    private void setListener() {

    }

    /**
     * Looks up every view once by id.
     */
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
        afv = (AddFileView) findViewById(R.id.afv);
        afv_show = (AddFileView) findViewById(R.id.afv_show);
        checkBox_ok = (CheckBox) findViewById(R.id.checkBox_ok);
        bt_upload = (Button) findViewById(R.id.bt_upload);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        scroll_view = (ScrollView) findViewById(R.id.scroll_view);
        ll_record_my_chose = (LinearLayout) findViewById(R.id.ll_record_my_chose);
        ll_other_chose = (LinearLayout) findViewById(R.id.ll_other_chose);
        lv_my_check = (MyListView) findViewById(R.id.lv_my_check);

        // 整改描述只读展示
        et_content.setClickable(false);
        et_content.setEnabled(false);
        et_content.setFocusable(false);
    }

    /**
     * Fills the page in order: header texts, rectification feedback, review files, node check
     * lists, then other check items, and finally scrolls to the top.
     */
    private void initDatas(SafetyAccDetailsEntity safetyAccDetailsEntity) {
        SafetyAccDetailsEntity.MsgBean msgBean = safetyAccDetailsEntity.getMsg();

        //项目节点
        String title = msgBean.getProject_group_name();
        tv_process_title.setText(title);
        //检查员
        String name = msgBean.getInsert_user_name();
        tv_person_name.setText("检查员:" + name);
        // parseTime receives the numeric time turned into a string by appending an empty string;
        // the same is done for the deadline and the finish time.
        String time_insert = TimeTools.parseTime(msgBean.getInsert_time() + "", TimeTools.ZI_YMD_HMS);
        tv_time_insert.setText(time_insert);
        String single = msgBean.getProject_ids_name();
        tv_chose_single.setText(single);
        String location = msgBean.getLocation();
        et_location.setText(location);
        //整改意见
        String tv_content = msgBean.getRectification_idea();
        this.tv_content.setText(tv_content);
        //隐患巡查描述
        String ys_content = msgBean.getQuestion_desc();
        et_content_problem.setText(ys_content);
        String unit = msgBean.getRectification_units_name();
        tv_unit_chose.setText(unit);
        String time_rf = TimeTools.parseTime(msgBean.getRectification_deadline() + "", TimeTools.ZI_YMD_HMS);
        tv_time.setText(time_rf);

        // Only the first rectification entry is shown. When there is none, the feedback texts keep
        // their layout values and afv is shown with an empty file list.
        if (!msgBean.getRectificationLists().isEmpty()) {
            // 反馈模块
            SafetyAccDetailsEntity.MsgBean.RectificationListsBean rectificationListsBean = msgBean.getRectificationLists().get(0);
            //整改描述
            String et_content = rectificationListsBean.getRectification_result();
            this.et_content.setText(et_content);
            //整改负责人
            String check_person = rectificationListsBean.getUpdate_user_name();
            tv_check_person.setText(check_person);
            String time_finish;
            //整改完成时间
            if (msgBean.getRectification_finish_time() != -1) {
                time_finish = TimeTools.parseTime(msgBean.getRectification_finish_time() + "", TimeTools.ZI_YMD_HMS);
            } else {
                time_finish = "正在整改中";
            }
            tv_time_finish.setText(time_finish);

            List<SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean> mimesBeans = rectificationListsBean.getRectificationMimes();
            // With no rectification files, afv stays visible, with all type flags false and an
            // empty list.
            if (mimesBeans.isEmpty()) {
                afv.setPicType(false, false, false, false);
                afv.setShipinType(false, false, false, false);
                afv.setYinpinType(false, false, false, false);
                afv.setVisibility(View.VISIBLE);
                afv.setDataType(this, new ArrayList<DefineFile>(), false, false, false);
            } else {
                showAFVFileView(mimesBeans);
            }
        } else {
            afv.setPicType(false, false, false, false);
            afv.setShipinType(false, false, false, false);
            afv.setYinpinType(false, false, false, false);
            afv.setVisibility(View.VISIBLE);
            afv.setDataType(this, new ArrayList<DefineFile>(), false, false, false);
        }

        //复核模块数据填充
        //复核模块
        List<SafetyAccDetailsEntity.MsgBean.NodeListsBean> nodeLists = msgBean.getNodeLists();
        //复核图片
        List<SafetyAccDetailsEntity.MsgBean.AccMimesBean> accMimes = msgBean.getAccMimes();
        // 展示图片
        showAddFileView(accMimes);

        //填充占位布局
        if (!nodeLists.isEmpty()) {
            // Nodes with an empty check list are skipped, so showDatas positions and node indexes
            // can differ. recordBean.id keeps the index, so the inner adapter finds the matching
            // listHashMap key.
            for (int i = 0; i < nodeLists.size(); i++) {
                if (!nodeLists.get(i).getCheckLists().isEmpty()) {
                    ReviewACCRecordBean recordBean = new ReviewACCRecordBean();
                    recordBean.node_name = nodeLists.get(i).getNode_name();
                    recordBean.parent_name_str = nodeLists.get(i).getParent_name_str();
                    recordBean.node_id = nodeLists.get(i).getNode_id();
                    recordBean.id = i;
                    recordBean.datas = nodeLists.get(i).getCheckLists();
                    //节点名，类别
                    showDatas.add(recordBean);

                    List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> listsBeans = nodeLists.get(i).getCheckLists();
                    List<ACCNodeChoseEntity> list = new ArrayList<>();
                    for (int j = 0; j < listsBeans.size(); j++) {
                        SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean bean = listsBeans.get(j);
                        // Each entity takes the check item's node id, the string form of its
                        // input_result and its name. The radio listener later calls setStatus on
                        // this same object.
                        ACCNodeChoseEntity choseEntity = new ACCNodeChoseEntity(bean.getNode_id(), String.valueOf(bean.getInput_result()), bean.getNode_name());
                        list.add(choseEntity);
                    }
                    listHashMap.put(i, list);
                }
            }
            // The adapter is attached only when the response has at least one node.
            lv_content_check.setAdapter(new MyAdapter());
            lv_content_check.setVisibility(View.VISIBLE);
        }
        /**
         * 其他检查区
         */
        if (msgBean.getOtherItemLists().size() > 0) {
            List<SafetyAccDetailsEntity.MsgBean.OtherItemListsBean> otherItemListsBeans = msgBean.getOtherItemLists();
            // Each item becomes an OtherNodeBean built from its question item id, status and name.
            // The adapter is recreated and reattached on every pass, so after the loop lv_my_check
            // shows the whole list.
            for (int i = 0; i < otherItemListsBeans.size(); i++) {
                ll_other_chose.setVisibility(View.VISIBLE);
                OtherNodeBean nodeBean = new OtherNodeBean(otherItemListsBeans.get(i).getQuestion_item_id(), otherItemListsBeans
                        .get(i).getStatus(), otherItemListsBeans.get(i).getNode_name());
                otherItemLists.add(nodeBean);

                otherAdapter = new OtherChoseAdapter();
                lv_content_check.setVisibility(View.VISIBLE);
                lv_my_check.setAdapter(otherAdapter);
            }
        }

        // Runs after the nested lists are filled, so the page opens at its top.
        scroll_view.smoothScrollTo(0, 0);
    }

    // 展示图片
    private void showAddFileView(List<SafetyAccDetailsEntity.MsgBean.AccMimesBean> accMimes) {
        // 除掉其他情况
        for (int i = 0; i < accMimes.size(); i++) {
            // Entries whose mime does not start with "http" are removed from the list passed in,
            // and i-- rechecks the slot the next element shifted into. Example: [http a, local b,
            // local c, http d] removes b at i=1, then c again at i=1, leaving [a, d].
            SafetyAccDetailsEntity.MsgBean.AccMimesBean file = accMimes.get(i);
            if (!file.getMime().startsWith("http")) {
                accMimes.remove(i);
                i--;
            }
        }
        // When no entries remain after filtering, afv_show is hidden.
        if (Util.isListNotNull(accMimes)) {
            boolean isExsitPic = false;
            boolean isExsitShipin = false;
            boolean isExsitYinpin = false;

            List<DefineFile> defineFileList = new ArrayList<>();
            for (int i = 0; i < accMimes.size(); i++) {
                SafetyAccDetailsEntity.MsgBean.AccMimesBean file = accMimes.get(i);
                // A type code of 0, 1 or 2 sets the matching presence flag; any other code sets no
                // flag, but the file is still added to the list.
                if (Util.getFileType(file.getMime()) == 0) {
                    isExsitPic = true;

                } else if (Util.getFileType(file.getMime()) == 1) {
                    isExsitShipin = true;

                } else if (Util.getFileType(file.getMime()) == 2) {
                    isExsitYinpin = true;
                }
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.getMime();
                defineFile.name = file.getName();
                defineFileList.add(defineFile);
            }
            // The three type setters run before setDataType receives the list and flags, in the
            // same order used for afv.
            afv_show.setPicType(false, false, false, false);
            afv_show.setShipinType(false, false, false, false);
            afv_show.setYinpinType(false, false, false, false);
            afv_show.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);
        } else {
            afv_show.setVisibility(View.GONE);
        }
    }


    /**
     * Same filtering and flag logic as showAddFileView, applied to rectification files and shown
     * in afv. It also stores each file's question_mime_id as fileId.
     */
    private void showAFVFileView(List<SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean> mimesBeans) {
        // 除掉其他情况
        for (int i = 0; i < mimesBeans.size(); i++) {
            SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean file = mimesBeans.get(i);
            if (!file.getMime().startsWith("http")) {
                mimesBeans.remove(i);
                i--;
            }
        }
        if (Util.isListNotNull(mimesBeans)) {
            boolean isExsitPic = false;
            boolean isExsitShipin = false;
            boolean isExsitYinpin = false;

            List<DefineFile> defineFileList = new ArrayList<>();
            for (int i = 0; i < mimesBeans.size(); i++) {
                SafetyAccDetailsEntity.MsgBean.RectificationListsBean.RectificationMimesBean file = mimesBeans.get(i);
                if (Util.getFileType(file.getMime()) == 0) {
                    isExsitPic = true;

                } else if (Util.getFileType(file.getMime()) == 1) {
                    isExsitShipin = true;

                } else if (Util.getFileType(file.getMime()) == 2) {
                    isExsitYinpin = true;
                }
                DefineFile defineFile = new DefineFile();
                defineFile.mime = file.getMime();
                defineFile.name = file.getName();
                //查看大图需要
                defineFile.fileId = String.valueOf(file.getQuestion_mime_id());
                defineFileList.add(defineFile);
            }
            afv.setPicType(false, false, false, false);
            afv.setShipinType(false, false, false, false);
            afv.setYinpinType(false, false, false, false);
            afv.setDataType(this, defineFileList, isExsitPic, isExsitShipin, isExsitYinpin);
        } else {
            // An empty list after filtering hides afv, whereas the no-file branches in initDatas
            // keep it visible with an empty list.
            afv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes on to afv after the base class has handled it.
        afv.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 主动/完成 的数据集合
     *
     * @param status
     */
    private void getUpData(int status) {
        reviewACCBean.safety_acceptance_id = safety_common_check_id;
        // Clearing first keeps repeated calls from piling up entries. The map is flattened in
        // HashMap iteration order, which the HashMap API does not promise to match key order.
        choseEntities.clear();
        //回显的子项的选择
        for (Map.Entry<Integer, List<ACCNodeChoseEntity>> listEntry : listHashMap.entrySet()) {
            List<ACCNodeChoseEntity> list = listEntry.getValue();//这个数据就是当前项下的数据
            for (int j = 0; j < list.size(); j++) {
                choseEntities.add(list.get(j));
            }
        }
        reviewACCBean.itemLists = choseEntities;
        if (et_content.getText() != null) {
            reviewACCBean.rectification_result = et_content.getText().toString();
        }
        // The status argument is stored as its decimal string, so 2 becomes "2".
        reviewACCBean.rectification_status = String.valueOf(status);

        // File changes come from afv: the ids of server files it marks as deleted and the local
        // files it holds for upload.
        reviewACCBean.delete_file_ids = getDelFiles();
        reviewACCBean.files = getUpFiles();
    }

    /**
     * 获取上传的文件
     *
     * @return
     */
    public List<File> getUpFiles() {
        // Each local DefineFile's mime is used as a file path and wrapped in a File. The order is
        // yinpin items, then shipin, then pic.
        List<File> list = new ArrayList<>();

        List<DefineFile> list1 = afv.getYinpinLocalList();
        List<DefineFile> list2 = afv.getShipinLocalList();
        List<DefineFile> list3 = afv.getPicLocalList();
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

    /**
     * 获取删除的文件的id
     *
     * @return
     */
    public List<Integer> getDelFiles() {
        // Parses the fileId of each server file afv marks as deleted, in pic, shipin, yinpin
        // order. Integer.valueOf throws NumberFormatException for a null or non-numeric id.
        List<Integer> list = new ArrayList<>();

        List<DefineFile> list1 = afv.getPicDeleteNetList();
        List<DefineFile> list2 = afv.getShipinDeleteNetList();
        List<DefineFile> list3 = afv.getYinpinDeleteNetList();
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
     * Outer list with one row per showDatas entry; each row holds an inner list of that node's
     * check items.
     */
    class MyAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getNum() {
            return showDatas.size();
        }

        @Override
        public View getContenView(final int i, View view, ViewGroup viewGroup) {
            // A fresh row and holder are inflated on every call and the passed view is not reused,
            // so each row gets new inner adapters.
            View view1 = inflate.inflate(R.layout.item_lv_acc_back_select, null);
            ViewHolder holder = new ViewHolder(view1);
            if (!showDatas.get(i).datas.isEmpty()) {
                // The parent path and node name are joined with '>', so parent "A" and node "B"
                // give "A>B".
                holder.title.setText(showDatas.get(i).parent_name_str + ">" + showDatas.get(i).node_name);
                // The node's original index goes to the inner adapter, not this row's position, so
                // answers land under the right listHashMap key.
                holder.listView.setAdapter(new MyChoseAdapter(showDatas.get(i).datas, showDatas.get(i).id));
            }

            return view1;
        }

        class ViewHolder {
            private TextView title;
            private MyListView listView;

            public ViewHolder(View view) {
                title = (TextView) view.findViewById(R.id.node_title);
                listView = (MyListView) view.findViewById(R.id.node_listview);
            }
        }
    }

    /**
     * Rows for one node's check items; id is the node index used as the listHashMap key.
     */
    class MyChoseAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);
        int id = 0;
        List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> checkLists;

        public MyChoseAdapter(List<SafetyAccDetailsEntity.MsgBean.NodeListsBean.CheckListsBean> checkLists, int id) {
            this.id = id;
            this.checkLists = checkLists;
        }

        @Override
        public int getNum() {
            return checkLists.size();
        }

        @Override
        public View getContenView(final int position, View view, ViewGroup viewGroup) {

            View view1 = inflate.inflate(R.layout.item_lv_back_select, null);
            ViewHolder holder = new ViewHolder(view1);
            // position + 1 is added before the string join, so position 0 shows "1." followed by
            // the name.
            holder.mTv.setText(position + 1 + "." + checkLists.get(position).getNode_name());

            // The listener is set before the setChecked calls below, so restoring status 1 or 2
            // also fires it and writes "1" or "2" into the matching listHashMap entity.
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

            // Types 2 and 4 only relabel the two buttons. Type 3 hides the radio group and shows
            // the text field instead. Any other type keeps the layout's labels.
            switch (checkLists.get(position).getInput_content_type()) {
                case 2:
                    holder.mRb_no.setText("否");
                    holder.mRb_yes.setText("是");
                    break;
                case 3:
                    //输入框
                    holder.mRg.setVisibility(View.GONE);
                    holder.et_content_acc.setVisibility(View.VISIBLE);
                    showET(holder.et_content_acc, position, id);
                    break;
                case 4:
                    holder.mRb_no.setText("无");
                    holder.mRb_yes.setText("有");
                    break;
            }
            // Status 1 checks the yes button and status 2 the no button; other values leave both
            // unchecked. Type 3 rows instead show input_result when it is not empty.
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
            return view1;
        }

        /**
         * 输入框内容监听（仅创建，未绑定到输入框）
         *
         * @param et_content_acc
         * @param position
         * @param id
         */
        private void showET(EditText et_content_acc, final int position, final int id) {
            new ACCNodeChoseEntity(checkLists.get(position).getSafety_acceptance_id(), "4", checkLists.get(position).getNode_name());
            new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!s.toString().isEmpty()) {
                        listHashMap.get(id).get(position).setStatus(s.toString());
                    }

                }
            };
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
                // With both buttons unclickable, taps do not change the selection; only the
                // setChecked calls in getContenView do.
                mRb_yes.setClickable(false);
                mRb_no = (RadioButton) view.findViewById(R.id.rb_no_add_record);
                mRb_no.setClickable(false);
                et_content_acc = (EditText) view.findViewById(R.id.et_content_acc);
            }
        }
    }

    /**
     * Rows for the other check section, backed by otherItemLists; the whole row is disabled and
     * not focusable.
     */
    class OtherChoseAdapter extends MyBaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public View getContenView(final int position, View view, ViewGroup viewGroup) {
            // 用其他检查项的view
            View view1 = inflate.inflate(R.layout.item_lv_other_check, null);
            view1.setClickable(false);
            view1.setEnabled(false);
            view1.setFocusable(false);
            OtherChoseAdapter.ViewHolder holder = new OtherChoseAdapter.ViewHolder(view1);
            holder.mTv.setText(position + 1 + ". " + otherItemLists.get(position).getNode_name());
            // input_result 1 checks yes and 2 checks no. These calls run before the listener is
            // set, so restoring a row does not write back to otherItemLists, unlike in
            // MyChoseAdapter.
            if (otherItemLists.get(position).getInput_result() == 1) {
                holder.mRb_yes.setChecked(true);
            } else if (otherItemLists.get(position).getInput_result() == 2) {
                holder.mRb_no.setChecked(true);
            }

            // A later change of selection stores 1 or 2 in the OtherNodeBean at this row's
            // position.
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

            return view1;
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

            public ViewHolder(View view) {
                mTv = (TextView) view.findViewById(R.id.tv_title_add_record);
                mRg = (RadioGroup) view.findViewById(R.id.rg_add_record);
                mRb_yes = (RadioButton) view.findViewById(R.id.rb_yes_add_record);
                mRb_yes.setClickable(false);
                mRb_no = (RadioButton) view.findViewById(R.id.rb_no_add_record);
                mRb_no.setClickable(false);
                et_content_acc = (EditText) view.findViewById(R.id.et_content_acc);
            }
        }
    }
}
