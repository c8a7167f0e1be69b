/*
 * Creates a construction inspection report for one project task and submits it with photos, a note
 * and optional linked floors. onCreate reads the project from the intent, starts AMap location
 * updates and asks the server for the last checked node path; a successful reply also triggers the
 * archive-support query and restores the path into historyList and code_name. The user picks a
 * node and task in ShigongBaoyanSwitchCodeActivity, which sets project_task_id, code_name and
 * task_name, then adds photos, inspection templates (mobanList) and archive templates
 * (jianweiTemplateResult). createBaoyan posts everything as one multipart request, and a
 * successful reply leads to addPath, which records the current location and finishes the screen.
 * picList and the thumbnails in ll_pic_list share positions, and isLegal gates every action that
 * needs a chosen node and task.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.LinkTaskFLoor;
import com.mellania.ejianli.bean.MyTaskUploadResult;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.bean.TopCodeResult;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.ShareUserListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.AddTemplateView;
import com.mellania.ejianli.view.MyCheckBox;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建施工报验
 *
 */
public class NewShigongBaoyanActivity extends BaseActivity implements
        AMapLocationListener {

    /** 备注编辑框 */
    private EditText edt_note;
    /** 类型1 */
    private LinearLayout ll_type_one;
    /** 类型2 */
    private LinearLayout ll_type_two;
    /** 节点名 */
    private TextView tv_code_name;
    private LinearLayout ll_task_name;
    // 任务名
    private TextView tv_task_name;
    // 照片列表控件
    private HorizontalScrollView hsv_pic;
    // 照片列表
    private LinearLayout ll_pic_list;
    // 添加照片
    private ImageView iv_add_picture;
    // 图片路径列表
    private ArrayList<String> picList = new ArrayList<String>();
    // 保存
    private Button bt_save;
    // 上报监理
    private Button bt_finish;

    /**
     * Filled in initDatas with every child of ll_type_one followed by every child of ll_type_two,
     * each cast to Button, so a button's position in this list is the type index stored in
     * selectTypeIndex and used to read constructorArr.
     */
    private List<Button> typeBtnList = new ArrayList<Button>();
    // 当前选择的大类型
    private int selectTypeIndex = 0;
    /**
     * Row that opens the node picker with request code TO_SELECT_CODE; the chosen path comes back
     * as code_name.
     */
    private LinearLayout ll_code_name;
    private LinearLayout ll_parent_moban;
    /**
     * Opens MobanListActivity for a new inspection template, but only once a task name is set.
     */
    private ImageView iv_add_moban;
    private LinearLayout ll_moban_list;
    /** 模板的id */
    private String mobanId;
    /** 模板的地址 */
    private String mobanUrl;
    /** 模板的名称 */
    private String mobanName;
    /**
     * Template list backed by mobanList through MobanAdapter; tapping a row opens
     * MobanDetailActivity for that entry.
     */
    private MyListView lv_add_moban;
    /**
     * Archive-table widget: the isSupportBj reply sets its visibility and its add button, and
     * getAreadyJianweiTemplate fills its entries.
     */
    private AddTemplateView atfv_guidang;

    /**
     * Row adapter for the inspection template list; getItemView reads names from the activity's
     * mobanList by position, so rows stay right only while this adapter was built over that same
     * list, as initDatas does.
     */
    private class MobanAdapter extends BaseListAdapter {

        private BitmapUtils bitmapUtils = null;

        public MobanAdapter(Context context, List list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.html);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.html);
        }

        /**
         * Standard holder pattern: a new row inflates item_moban once and stores its child views
         * in the tag, and a recycled convertView reuses them from the tag instead of calling
         * findViewById again.
         */
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_moban, null);
                viewHolder.tv_moban_name = (TextView) convertView.findViewById(R.id.tv_moban_name);
                viewHolder.iv_moban = (ImageView) convertView.findViewById(R.id.iv_moban);
                viewHolder.iv_html_sign = (ImageView) convertView.findViewById(R.id.iv_html_sign);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Only the name and the visible HTML marker are set per row; the holder's iv_moban is
            // left as the layout defines it.
            viewHolder.tv_moban_name.setText(mobanList.get(position).name);
            viewHolder.iv_html_sign.setVisibility(View.VISIBLE);
            return convertView;
        }

        class ViewHolder {
            private ImageView iv_html_sign;
            /** 模板名称 */
            private TextView tv_moban_name;
            /** 模板头像 */
            private ImageView iv_moban;
        }
    }

    /**
     * projectName and projectId come from the launching intent; projectId becomes the last path
     * segment of the getLastCheckedCode URL, and both are forwarded to the node picker.
     */
    private String projectName;
    private String projectId;
    // 施工巡检任务id
    private String project_task_id;
    // 当前的路线编码,编码名以/形式分开
    private String code_name;
    // 当前的下级任务,任务名
    private String task_name;
    // 下级任务的id
    private String task_mime_id;
    // 存放历史记录
    private List historyList = new ArrayList();
    // 保存的File模板地址
    private List<MyTaskUploadResult.InspectFile> mobanList = new ArrayList<MyTaskUploadResult.InspectFile>();
    private MobanAdapter mobanAdapter;
    // 大类型对应的constructor_visible值
    private int[] constructorArr = new int[]{1, 2, 4, 5};
    // 选择节点的请求码
    private final int TO_SELECT_CODE = 0;
    // 调用系统相册选择照片请求码
    private final int TO_PICK_PHOTO = 1;
    // 标记图片
    private final int TO_MARK_PIC = 3;
    // 选择关联楼栋的请求码
    private final int TO_SELECT_LINK_FLOOR = 8;
    // 模板界面的请求码
    private static final int TO_SELECT_MOBAN = 5;
    // 模板详情的请求码
    private static final int TO_DETAIL = 6;
    /**
     * Result code for the archive template list; its result carries module_code and triggers
     * getAreadyJianweiTemplate.
     */
    private static final int TO_ADD_JIANWEI_TEMPLATE = 7;

    /** 定位要用的字段 */
    public AMapLocationClientOption mLocationOption = null;

    /** 当前选择的照片路径 */
    private String curentZhaoxianjiPicPath;
    /**
     * Loads thumbnails whose path starts with "http", showing picture_suoluetu while loading and
     * on failure; local paths go through ImageLoader instead.
     */
    private BitmapUtils bitmapUtils;
    /**
     * Used only to post horizontal scrolls so they run after the new thumbnail has been laid out.
     */
    private Handler handler = new Handler();
    /** 底部Button的确认dialog */
    private Dialog confirmSelectDialog;
    /** 建委模块code */
    private String module_code;

    /** 已有的建委模板 */
    private AreadyTemplateResult jianweiTemplateResult;

    /**
     * Becomes true only on an errcode-200 isSupportBj reply and is never reset in this class.
     */
    private boolean isRequestJianweiSuccess = false;

    // 当前点击的模板位置
    private int currentSelectMobanPosition = 0;

    /**
     * The order matters: fetchIntent sets selectTypeIndex and projectId, bindViews must run before
     * initDatas touches the layouts, initDatas must build typeBtnList before bindListeners
     * attaches a handler to each button, and getLastCheckedCode needs projectId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewTitleAndLoad(R.layout.activity_new_shigong_baoyan);

        fetchIntent();
        bindViews();
        initDatas();
        initMap();
        bindListeners();
        getLastCheckedCode();

    }

    /**
     * The back key is routed to onBackPressed and reported as not consumed (false); every other
     * key gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean backResult = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackPressed();
        } else {
            backResult = super.onKeyDown(keyCode, event);
        }
        return backResult;
    }

    /**
     * With no node or no task chosen, the screen closes at once with RESULT_OK. Otherwise a dialog
     * offers to discard or to save; saving calls createBaoyan(false, false) directly, which
     * isLegal would allow anyway because both code_name and task_name are non-empty here.
     */
    @Override
    public void onBackPressed() {
        if (StringUtil.isNullOrEmpty(code_name)
                || StringUtil.isNullOrEmpty(task_name)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // 提示框
        Util.showDialog(context, "有内容未保存是否继续?", "不保存", "保存并返回",
                new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Discarding deletes on the server what this screen added: inspection
                        // templates first (requstDeleteTemplate goes on to the archive templates
                        // when it succeeds), otherwise archive templates only, otherwise nothing,
                        // and the screen just finishes.
                        if (Util.isListNotNull(mobanList)) {
                            List<String> idList = new ArrayList<>();
                            for (MyTaskUploadResult.InspectFile file : mobanList) {
                                idList.add(file.task_mime_id);
                            }
                            requstDeleteTemplate(idList);
                        } else {

                            if (jianweiTemplateResult != null && Util.isListNotNull(jianweiTemplateResult.bj_mimes)) {
                                List<String> mimeIdList = new ArrayList<>();
                                for (AreadyTemplateResult.Template template : jianweiTemplateResult.bj_mimes) {
                                    mimeIdList.add(template.bj_mime_id);
                                }
                                requstDeleteJianweiTemplate(mimeIdList);

                            } else {
                                finish();
                            }
                        }

                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createBaoyan(false, false);
                    }
                });

    }

    /**
     * selectShaixuanIndex defaults to the field's initial 0 when the extra is missing, and
     * initTypeState later highlights that button.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectId");
        projectName = intent.getStringExtra("projectName");
        selectTypeIndex = intent.getIntExtra("selectShaixuanIndex",
                selectTypeIndex);

    }

    private void bindViews() {
        edt_note = (EditText) findViewById(R.id.edt_note);
        ll_type_one = (LinearLayout) findViewById(R.id.ll_type_one);
        ll_type_two = (LinearLayout) findViewById(R.id.ll_type_two);
        tv_code_name = (TextView) findViewById(R.id.tv_code_name);
        ll_task_name = (LinearLayout) findViewById(R.id.ll_task_name);
        tv_task_name = (TextView) findViewById(R.id.tv_task_name);
        hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
        ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
        iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
        bt_save = (Button) findViewById(R.id.bt_save);
        bt_finish = (Button) findViewById(R.id.bt_finish);

        ll_code_name = (LinearLayout) findViewById(R.id.ll_code_name);

        ll_parent_moban = (LinearLayout) findViewById(R.id.ll_parent_moban);
        ll_moban_list = (LinearLayout) findViewById(R.id.ll_moban_list);
        lv_add_moban = (MyListView) findViewById(R.id.lv_add_moban);
        iv_add_moban = (ImageView) findViewById(R.id.iv_add_moban);
        atfv_guidang = (AddTemplateView) findViewById(R.id.atfv_guidang);
        ll_guanlian_floor_parent = (LinearLayout) findViewById(R.id.ll_guanlian_floor_parent);
        mcb_guanlian_floor = (MyCheckBox) findViewById(R.id.mcb_guanlian_floor);
        tv_set_guanlian_floor = (TextView) findViewById(R.id.tv_set_guanlian_floor);
    }

    /**
     * Builds typeBtnList and selects the type passed in the intent; initTypeState must run after
     * the list is filled or no button would be highlighted.
     */
    private void initDatas() {
        setBaseTitle("新建报验");
        atfv_guidang.setText("建委归档表:");
        mobanAdapter = new MobanAdapter(this, mobanList);
        lv_add_moban.setAdapter(mobanAdapter);
        for (int i = 0; i < ll_type_one.getChildCount(); i++) {
            Button button = (Button) ll_type_one.getChildAt(i);
            typeBtnList.add(button);
        }
        for (int i = 0; i < ll_type_two.getChildCount(); i++) {
            Button button = (Button) ll_type_two.getChildAt(i);
            typeBtnList.add(button);
        }
        initTypeState(selectTypeIndex);
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
    }

    /**
     * Both submit paths check isLegal first. The save button sends inspect_finish 0; the finish
     * button's dialog sends either a report (isFinsh true) or a save followed by the share screen
     * (isShare true).
     */
    private void bindListeners() {
        // 保存
        bt_save.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isLegal()) {
                    createBaoyan(false, false);
                }
            }
        });
        // 上报监理或保存并转签
        bt_finish.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                List<String> list = new ArrayList<String>();
                list.add("上报监理");
                list.add("保存并转签");
                confirmSelectDialog = Util.createSelectDialog(context, "请选择",
                        list, new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                confirmSelectDialog.dismiss();
                                // Position 0 of the two-entry dialog is the report choice, and any
                                // other position is save-and-share.
                                if (position == 0) {
                                    // 保存并上报
                                    if (isLegal()) {
                                        createBaoyan(true, false);

                                    }
                                } else {
                                    if (isLegal()) {
                                        createBaoyan(false, true);
                                    }
                                }
                            }
                        });
                Util.showDialog(confirmSelectDialog, context);
            }
        });
        // 添加照片
        iv_add_picture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                showImagePicker();
            }
        });

        // Each button captures its own index. Choosing a different type blanks code_name and
        // task_name, so isLegal refuses submission until a node is picked again; project_task_id,
        // historyList and mobanList are left as they are. Tapping the current type only re-applies
        // the selection.
        for (int i = 0; i < typeBtnList.size(); i++) {
            Button bt = typeBtnList.get(i);
            final int index = i;
            bt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (index != selectTypeIndex) {
                        code_name = "";
                        task_name = "";
                        tv_code_name.setText(code_name);
                        tv_task_name.setText(task_name);
                    }
                    initTypeState(index);

                }
            });
        }

        // 选择节点
        ll_code_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // constructor_visible is read from constructorArr by type index, so index 0 sends
                // 1 and index 2 sends 4; historyList carries the current path into the picker as a
                // Serializable.
                Intent intent = new Intent(context,
                        ShigongBaoyanSwitchCodeActivity.class);
                // 是否是监理还是建委
                intent.putExtra("constructor_visible",
                        constructorArr[selectTypeIndex]);
                intent.putExtra("historyList", (Serializable) historyList);
                intent.putExtra("projectName", projectName);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, TO_SELECT_CODE);
            }
        });

        // 选择模板
        iv_add_moban.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Templates belong to a task, so without a task name only a toast is shown;
                // project_task_id is passed to the template list.
                if (StringUtil.isNullOrEmpty(task_name)) {
                    ToastUtils.shortgmsg(context, "任务名为空,请先选择任务才能添加模板");
                } else {
                    Intent addMoban = new Intent(NewShigongBaoyanActivity.this,
                            MobanListActivity.class);
                    addMoban.putExtra("project_task_id", project_task_id);
                    startActivityForResult(addMoban, TO_SELECT_MOBAN);
                }
            }
        });

        // 模板列表点击
        lv_add_moban.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped entry's url, template id, task_mime_id and name go to the detail
                // screen; the position is stored so the TO_DETAIL result can write the new url and
                // task_mime_id back to the same entry.
                Intent mobanAdd = new Intent(NewShigongBaoyanActivity.this, MobanDetailActivity.class);
                mobanAdd.putExtra("url", mobanList.get(position).mime);
                mobanAdd.putExtra("template_id", mobanList.get(position).template_type_id);
                mobanAdd.putExtra("task_mime_id", mobanList.get(position).task_mime_id);
                mobanAdd.putExtra("title", mobanList.get(position).name);
                mobanAdd.putExtra("project_task_id", project_task_id);
                mobanAdd.putExtra("toSign", true);
                mobanAdd.putExtra("isFromNewBaoyan", true);

                startActivityForResult(mobanAdd, TO_DETAIL);

                currentSelectMobanPosition = position;
            }
        });

        atfv_guidang.setOnAddListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The bj_template_id of each archive template already present is sent along as a
                // Serializable list, and it is empty when none have been loaded.
                if (isLegal()) {
                    List<String> areadyExsitTemplateIdList = new ArrayList<String>();
                    if (jianweiTemplateResult != null && Util.isListNotNull(jianweiTemplateResult.bj_mimes)) {
                        for (AreadyTemplateResult.Template currentTemplate : jianweiTemplateResult.bj_mimes) {
                            areadyExsitTemplateIdList.add(currentTemplate.bj_template_id);
                        }
                    }
                    Intent intent = new Intent(context, NewShigongbaoyanGuidangTemplateListActivity.class);
                    intent.putExtra("project_task_id", project_task_id);
                    intent.putExtra("areadyExsitTemplateIdList", (Serializable) areadyExsitTemplateIdList);
                    startActivityForResult(intent, TO_ADD_JIANWEI_TEMPLATE);
                }

            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Until the isSupportBj query has succeeded, reload repeats the whole getLastCheckedCode
        // chain, which queries isSupportBj again. Once it has, reload re-runs
        // getAreadyJianweiTemplate.
        if (!isRequestJianweiSuccess) {
            getLastCheckedCode();
        } else {
            getAreadyJianweiTemplate();
        }

    }

    // 获取默认选中的工程
    private void getLastCheckedCode() {
        // GETs the last checked path for projectId with the stored token. On errcode 200 it starts
        // the archive-support query, rebuilds historyList and code_name from
        // msg.last.inspection_checked, and then calls setLinkFloor. A network failure or another
        // errcode shows the no-network state, whose reload runs onReloadClick.
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        String url = ConstantUtils.getLastCheckedCode + "/" + projectId;
        httpUtils.send(HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        try {
                            loadSuccess();
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", responseInfo.result);

                            // errcode is compared as the string "200", while the other requests
                            // parse it as an int.
                            if (errcode.equals("200")) {
                                // 获取建委 监理建委显示隐藏
                                getGuidangTemplateExsit();

                                JSONObject msgObject = new JSONObject(msg);
                                String lastCode = msgObject.getString("last");
                                if (!StringUtil.isNullOrEmpty(lastCode)) {
                                    JSONObject lasObject = new JSONObject(
                                            lastCode);
                                    String inspection_checked = lasObject
                                            .getString("inspection_checked");
                                    if (!StringUtil
                                            .isNullOrEmpty(inspection_checked)) {
                                        // The first and last characters are dropped and the rest
                                        // is split on "},", and any piece without a closing brace
                                        // gets one back. For example "[{a},{b}]" becomes
                                        // "{a},{b}", splits into "{a" and "{b}", and ends as "{a}"
                                        // and "{b}".
                                        inspection_checked = inspection_checked
                                                .substring(1,
                                                        inspection_checked
                                                                .length() - 1);
                                        String[] arr = inspection_checked
                                                .split("\\},");
                                        /** 重置历史记录集合 */
                                        if (historyList != null
                                                && historyList.size() > 0) {
                                            historyList.clear();
                                        }
                                        String showCodeName = "";
                                        if (arr != null && arr.length > 0) {
                                            // Each piece is parsed by its depth: 0 is a top code,
                                            // 1 and 2 child codes, 3 a floor when it contains
                                            // floor_id and otherwise a child code, 4 a section,
                                            // and 5 and 6 child codes. Pieces after depth 6 are
                                            // skipped and are not added to historyList.
                                            for (int i = 0; i < arr.length; i++) {
                                                if (!arr[i].endsWith("}")) {
                                                    arr[i] += "}";
                                                }
                                                if (i == 0) {
                                                    TopCodeResult.Code historytopCode = JsonUtils
                                                            .ToGson(
                                                                    arr[i],
                                                                    TopCodeResult.Code.class);
                                                    historyList
                                                            .add(historytopCode);
                                                    showCodeName = historytopCode.name
                                                            + "/";
                                                } else if (i == 1) {
                                                    TaskChildCodeResult.Code historyoneChildCode = JsonUtils
                                                            .ToGson(
                                                                    arr[i],
                                                                    TaskChildCodeResult.Code.class);
                                                    historyList
                                                            .add(historyoneChildCode);

                                                    showCodeName += (historyoneChildCode.name + "/");
                                                } else if (i == 2) {
                                                    TaskChildCodeResult.Code historytwoChilidCode = JsonUtils
                                                            .ToGson(
                                                                    arr[i],
                                                                    TaskChildCodeResult.Code.class);
                                                    historyList
                                                            .add(historytwoChilidCode);
                                                    showCodeName += (historytwoChilidCode.name + "/");
                                                } else if (i == 3) {
                                                    if (arr[i]
                                                            .contains("floor_id")) {
                                                        FloorResult.Floor historyfloor = JsonUtils
                                                                .ToGson(arr[i],
                                                                        FloorResult.Floor.class);
                                                        historyList
                                                                .add(historyfloor);
                                                        // A floor with floor_num 0 is kept in historyList
                                                        // but left out of the shown path; a section with
                                                        // section_num 0 is handled the same way below.
                                                        if (historyfloor.floor_num != 0) {
                                                            showCodeName += (historyfloor.name + "/");
                                                        }
                                                    } else {
                                                        TaskChildCodeResult.Code historyThreeChildeCode = JsonUtils
                                                                .ToGson(
                                                                        arr[i],
                                                                        TaskChildCodeResult.Code.class);

                                                        historyList
                                                                .add(historyThreeChildeCode);
                                                        showCodeName += (historyThreeChildeCode.name + "/");
                                                    }
                                                } else if (i == 4) {
                                                    // 分段
                                                    SectionResult.Section historysection = JsonUtils
                                                            .ToGson(
                                                                    arr[i],
                                                                    SectionResult.Section.class);
                                                    historyList
                                                            .add(historysection);
                                                    if (historysection.section_num != 0) {
                                                        showCodeName += (historysection.section_name + "/");
                                                    }

                                                } else if (i == 5) {
                                                    TaskChildCodeResult.Code historyThreeChildeCode = JsonUtils
                                                            .ToGson(
                                                                    arr[i],
                                                                    TaskChildCodeResult.Code.class);

                                                    historyList
                                                            .add(historyThreeChildeCode);
                                                    showCodeName += (historyThreeChildeCode.name + "/");
                                                } else if (i == 6) {
                                                    TaskChildCodeResult.Code historyFinalChildeCode = JsonUtils
                                                            .ToGson(
                                                                    arr[i],
                                                                    TaskChildCodeResult.Code.class);

                                                    historyList
                                                            .add(historyFinalChildeCode);
                                                    showCodeName += (historyFinalChildeCode.name + "/");
                                                }

                                            }

                                            // Every name is added with a trailing "/", so only the
                                            // last slash is cut. Names A, B and C give "A/B/C/"
                                            // and then "A/B/C".
                                            if (showCodeName.endsWith("/")) {
                                                showCodeName = showCodeName
                                                        .substring(
                                                                0,
                                                                showCodeName.length() - 1);
                                            }
                                            // Only the path text is restored here; task_name and
                                            // project_task_id stay unset, so isLegal still fails
                                            // until a task is picked.
                                            code_name = showCodeName;
                                            tv_code_name.setText(code_name);
                                            // A restored path drops any earlier floor-link
                                            // selection.
                                            if (Util.isListNotNull(selectLinkList)) {
                                                selectLinkList.clear();
                                            }
                                        }
                                    }

                                }
                                // Runs for every errcode-200 reply, with or without a stored path.
                                // While manager_added still holds its initial 1, setLinkFloor
                                // always hides the link row.
                                setLinkFloor();
                            } else {
                                loadNonet();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * GETs isSupportBj for the stored project_group_id, which is empty text when none is saved.
     * support 1 shows the archive widget and anything else hides it; canReport 0 hides its add
     * button and any other value shows it. Only an errcode-200 reply sets isRequestJianweiSuccess.
     */
    private void getGuidangTemplateExsit() {
        String token = SpUtils.getInstance(context).get("token", null);
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        String project_group_id = SpUtils.getInstance(context).getString(
                "project_group_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        http.send(HttpMethod.GET, ConstantUtils.isSupportBj, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            // A missing support or canReport key makes getInt throw JSONException,
                            // which is caught after the success flag and loadSuccess are already
                            // set, so the widget keeps its earlier visibility.
                            if (Integer.parseInt(str) == 200) {
                                isRequestJianweiSuccess = true;
                                loadSuccess();
                                JSONObject msgObject = new JSONObject(msg);
                                int support = msgObject.getInt("support");
                                //canReport =0 不允许添加 canReport=1 可以添加
                                int canReport = msgObject.getInt("canReport");
                                if (support == 1) {
                                    atfv_guidang.setVisibility(View.VISIBLE);
                                } else {
                                    atfv_guidang.setVisibility(View.GONE);
                                }

                                if (canReport == 0) {
                                    atfv_guidang.setAddVisible(View.GONE);
                                } else {
                                    atfv_guidang.setAddVisible(View.VISIBLE);
                                }
                            } else {
                                loadNonet();
                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Loads the archive records for module_code and the current project_task_id. module_code is
     * set only by the TO_ADD_JIANWEI_TEMPLATE result, so this runs after that screen returns and
     * on reload once isSupportBj has succeeded. A reply with a null or empty bj_mimes leaves the
     * widget's previous entries in place.
     */
    private void getAreadyJianweiTemplate() {
        String token = SpUtils.getInstance(context).get("token", null);
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        String project_group_id = SpUtils.getInstance(context).getString(
                "project_group_id", "");
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("module_code", module_code);
        params.addQueryStringParameter("module_fk_id", project_task_id);

        http.send(HttpMethod.GET, ConstantUtils.getModuleBjMimes, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(str) == 200) {
                                loadSuccess();
                                jianweiTemplateResult = JsonUtils.ToGson(msg, AreadyTemplateResult.class);
                                /** 已有的模板集合 */
                                if (jianweiTemplateResult != null && Util.isListNotNull(jianweiTemplateResult.bj_mimes)) {
                                    // 转化为通用集合
                                    List<DefineFile> fileList = new ArrayList<>();
                                    for (AreadyTemplateResult.Template currentTemplate : jianweiTemplateResult.bj_mimes) {
                                        DefineFile defineFile = new DefineFile();
                                        String template_name = null;
                                        // The shown name adds standard_id after a space when it is
                                        // present, so mime_name "X" with standard_id "Y" gives "X
                                        // Y". The entry cannot be selected and shows the archive
                                        // icon.
                                        if (!StringUtil.isNullOrEmpty(currentTemplate.standard_id)) {
                                            template_name = currentTemplate.mime_name + " " + currentTemplate.standard_id;
                                        } else {
                                            template_name = currentTemplate.mime_name;
                                        }
                                        defineFile.name = template_name;
                                        defineFile.fileId = currentTemplate.bj_template_id;
                                        defineFile.isCanSelect = false;
                                        defineFile.iconResId = R.drawable.jianwei_guidang_icon;
                                        fileList.add(defineFile);
                                    }
                                    atfv_guidang.setData(NewShigongBaoyanActivity.this, fileList);
                                    // The click handler reads bj_mimes by position, so it relies
                                    // on setData keeping the order of fileList, which was built in
                                    // bj_mimes order.
                                    atfv_guidang.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent,
                                                                View view, int position, long id) {

                                            AreadyTemplateResult.Template template = jianweiTemplateResult.bj_mimes.get(position);
                                            String template_name = null;
                                            if (!StringUtil.isNullOrEmpty(template.standard_id)) {
                                                template_name = template.mime_name + " "
                                                        + template.standard_id;
                                            } else {
                                                template_name = template.mime_name;
                                            }
                                            // 没上报过可以修改
                                            if (!StringUtil.isNullOrEmpty(template.special_modify_url) && template.report_status == 0) {
                                                Intent intent = new Intent(context, JianweiWebViewActivity.class);
                                                intent.putExtra("isAdd", true);
                                                intent.putExtra("bj_template_id", template.bj_template_id);
                                                intent.putExtra("template_name", template_name);
                                                intent.putExtra("url", template.special_modify_url);
                                                intent.putExtra("bj_mime_id", template.bj_mime_id);
                                                String project_id = SpUtils.getInstance(context).getString("projectid", "");
                                                intent.putExtra("project_id", project_id);
                                                intent.putExtra("module_code", module_code);
                                                intent.putExtra("module_fk_id", project_task_id);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(context, JianweiWebViewActivity.class);
                                                intent.putExtra("isAdd", false);
                                                intent.putExtra("bj_mime_id", template.bj_mime_id);
                                                intent.putExtra("template_name", template_name);
                                                intent.putExtra("url", jianweiTemplateResult.template_detail_api);
                                                startActivity(intent);
                                            }
                                        }
                                    });

                                }
                            } else {
                                loadNonet();
                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * 是否合法
     */
    private boolean isLegal() {
        // Checks code_name before task_name and toasts only the first missing field; returns true
        // only when both are non-empty.
        boolean isLegal = false;
        if (StringUtil.isNullOrEmpty(code_name)) {
            ToastUtils.shortgmsg(context, "节点为空,请先选择节点");
        } else if (StringUtil.isNullOrEmpty(task_name)) {
            ToastUtils.shortgmsg(context, "任务名为空,请先选择任务");
        } else {// 可以提交
            isLegal = true;
        }
        return isLegal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked node replaces the task id, path, task name, historyList and manager_added (-1
        // when the extra is absent). The template list is emptied locally only and nothing is
        // deleted on the server; the link row is then rechecked and earlier floor choices are
        // dropped.
        if (requestCode == TO_SELECT_CODE && resultCode == Activity.RESULT_OK
                && data != null) {
            // 得到选择的节点,
            project_task_id = data.getStringExtra("project_task_id");
            code_name = data.getStringExtra("code_name");
            task_name = data.getStringExtra("task_name");
            historyList = (List) data.getSerializableExtra("historyList");
            manager_added = data.getIntExtra("manager_added", -1);
            tv_code_name.setText(code_name);
            tv_task_name.setText(task_name);
            mobanList.clear();
            mobanAdapter.notifyDataSetChanged();
            // 设置楼栋编码显示，隐藏
            setLinkFloor();
            if (Util.isListNotNull(selectLinkList)) {
                selectLinkList.clear();
            }

        } else if (TO_PICK_PHOTO == requestCode
                && Activity.RESULT_OK == resultCode && data != null) {

            // A single picked photo leads to a dialog that either adds it as is or sends it to
            // BasePicMarkActivity; two or more photos are all added unmarked.
            ArrayList<String> selectPicPathList = data
                    .getStringArrayListExtra("picker_result");
            if (Util.isListNotNull(selectPicPathList)) {
                // 只选了一张
                if (selectPicPathList.size() == 1) {
                    final String path = selectPicPathList.get(0);
                    Util.showDialog(context, "是否标记图片?", "否", "是",
                            new DialogButtonOnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 直接添加
                                    addPictureImageView(path);
                                }
                            }, new DialogButtonOnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context,
                                            BasePicMarkActivity.class);
                                    intent.putExtra("path", path);
                                    startActivityForResult(intent, TO_MARK_PIC);
                                }
                            });

                } else {
                    for (String path : selectPicPathList) {
                        addPictureImageView(path);
                    }
                }
            }

        } else if (TO_MARK_PIC == requestCode
                && Activity.RESULT_OK == resultCode && data != null) {

            // Only the first path in the returned picPathList is added.
            List<String> picPathList = (List<String>) data
                    .getSerializableExtra("picPathList");
            // 处理返回的标记过的图片
            addPictureImageView(picPathList.get(0));

        } else if (requestCode == TO_SELECT_MOBAN
                && resultCode == Activity.RESULT_OK) {
            // The picked template is appended as a new InspectFile built from template_id,
            // task_mime_id, name and url; mobanId, mobanName, mobanUrl and task_mime_id keep the
            // last picked values.
            if (data != null) {
                mobanId = data.getStringExtra("template_id");
                mobanName = data.getStringExtra("name");
                mobanUrl = data.getStringExtra("url");
                task_mime_id = data.getStringExtra("task_mime_id");
                // 添加到模板列表
                MyTaskUploadResult.InspectFile m = new MyTaskUploadResult.InspectFile();
                m.template_type_id = mobanId;
                m.task_mime_id = task_mime_id;
                m.name = mobanName;
                m.mime = mobanUrl;

                mobanList.add(m);
                mobanAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == TO_DETAIL && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // These locals hide the fields of the same name, so only the entry at
                // currentSelectMobanPosition changes and the fields stay as they were.
                String mobanUrl = data.getStringExtra("url");
                String task_mime_id = data.getStringExtra("task_mime_id");
                mobanList.get(currentSelectMobanPosition).mime = mobanUrl;
                mobanList.get(currentSelectMobanPosition).task_mime_id = task_mime_id;
                mobanAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == TO_ADD_JIANWEI_TEMPLATE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // module_code is kept so later reloads can call getAreadyJianweiTemplate again.
                module_code = data.getStringExtra("module_code");
                getAreadyJianweiTemplate();
            }
        } else if (requestCode == TO_SELECT_LINK_FLOOR && resultCode == RESULT_OK && data != null) {
            // The returned list replaces the earlier selection, and setLinkFloor passes it back to
            // the floor list the next time it opens.
            selectLinkList = (List<LinkTaskFLoor>) data
                    .getSerializableExtra("selectLinkList");
        }
    }

    /**
     * 初始化TypeButton的状态
     *
     * @param selectIndex 选中的类型位置
     */
    private void initTypeState(int selectIndex) {
        // Marks only the button at selectIndex as selected; an index at or past the list size
        // leaves every button unselected.
        this.selectTypeIndex = selectIndex;
        for (int i = 0; i < typeBtnList.size(); i++) {
            Button bt = typeBtnList.get(i);
            if (i == selectTypeIndex) {
                bt.setSelected(true);
            } else {
                bt.setSelected(false);
            }
        }
    }

    // 添加照片
    private void showImagePicker() {
        // The chosen paths come back in onActivityResult under TO_PICK_PHOTO as the
        // "picker_result" string list.
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);

    }

    /**
     * 添加照片到控件,并将图片地址存储到集合
     */
    private void addPictureImageView(String picPath) {
        // The path is stored in picList first, and the thumbnail's final tag (set below to
        // picList.size() - 1) is both its child index in ll_pic_list and its index in picList. The
        // two stay lined up only while every child of ll_pic_list is one of these thumbnails.
        picList.add(picPath);
        View view = LayoutInflater.from(this).inflate(R.layout.base_item_file_des, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_base_item_file_des);
        ImageView iv_isupload = (ImageView) view.findViewById(R.id.iv_isupload_base_item_file_des);
        ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select_base_item_file_des);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des_base_item_file_des);
        tv_des.setVisibility(View.GONE);
        iv_isupload.setVisibility(View.VISIBLE);
        iv_select.setVisibility(View.GONE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 10);
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(View.FOCUS_RIGHT);
            }
        });
        iv_isupload.setVisibility(View.GONE);
        view.setTag(ll_pic_list.getChildCount() - 1);
        iv_select.setTag(ll_pic_list.getChildCount() - 1);
        if (picPath.startsWith("http")) {
            bitmapUtils.display(iv, picPath);
        } else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        }
        ll_pic_list.addView(view, params);
        // Posting defers the scroll until after addView's layout pass, so the view scrolls to
        // include the new thumbnail.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_pic.fullScroll(View.FOCUS_RIGHT);
            }
        });
        // This overwrites the tag set a few lines above; the tag must be the picture's index in
        // picList for the delete handler.
        view.setTag(picList.size() - 1);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // A tap opens the viewer over the whole picList, starting at index 0 whichever
                // thumbnail was tapped.
                Util.openFileListActivity(context, 0, picList, null);
            }
        });

        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new Builder(context)
                        .setTitle("是否删除？")
                        .setNegativeButton("否",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton("是",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // The same index removes the child and the path, then
                                        // every remaining child is renumbered. With tags 0, 1 and
                                        // 2, deleting 1 leaves two children tagged 0 and 1,
                                        // matching the shorter picList.
                                        int index = (Integer) view.getTag();
                                        ll_pic_list.removeViewAt(index);
                                        picList.remove(index);
                                        for (int i = 0; i < ll_pic_list
                                                .getChildCount(); i++) {
                                            View v = ll_pic_list.getChildAt(i);
                                            v.setTag(i);
                                        }
                                    }
                                }).show();
                return true;
            }
        });

    }

    /**
     * 提交巡检结果
     *
     * @param isFinsh true提交并上报，false提交不上报
     */
    private void createBaoyan(final boolean isFinsh, final boolean isShare) {
        // Every picture path becomes a File in one multipart part named "files". The text fields
        // are the task id, inspect_finish "1" when reporting and "0" otherwise, optional
        // taskLinkIds and the trimmed note. The token travels in the Authorization header, and the
        // progress dialog is dismissed on both the error and the response path.
        final Dialog dialog = Util.createProgressDialog(context, "正在执行...");
        dialog.show();
        String token = SpUtils.getInstance(getApplicationContext()).get(
                "token", null);

        List<File> flieList = new ArrayList<>();
        for (int i = 0; i < picList.size(); i++) {
            flieList.add(new File(picList.get(i)));
        }
        List<String> fileValueList = new ArrayList<>();
        fileValueList.add("files");

        List<List<File>> allFileList = new ArrayList<>();
        allFileList.add(flieList);
        // 文本信息
        Map<String, Object> params = new HashMap<>();
        // Concatenating with "" turns a null id into the text "null".
        params.put("project_task_id", project_task_id + "");
        if (isFinsh) {
            params.put("inspect_finish", "1");
        } else {
            params.put("inspect_finish", "0");
        }
        // 关联楼栋编码
        if (isCanSetLinkFloor) {
            if (mcb_guanlian_floor.getStateOn()) {
                if (Util.isListNotNull(selectLinkList) && Util.isListNotNull(selectLinkList)) {
                    List<String> selectTaskIdList = new ArrayList<>();
                    for (LinkTaskFLoor selectLinkTask : selectLinkList) {
                        selectTaskIdList.add(selectLinkTask.project_task_id);
                    }
                    params.put("taskLinkIds", selectTaskIdList.toString());
                }
            } else {
                params.put("taskLinkIds", new ArrayList<>().toString());
            }
        }
        params.put("inspection_comment", edt_note.getText().toString().trim());

        // The Volley queue is created once, on the first submit, and stopped in onDestroy.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        MultipartRequest request = new MultipartRequest(
                ConstantUtils.inspectTask, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                UtilLog.e("tag", error.toString());
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                UtilLog.e("tag", "返回的结果" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // On success the result carries the type index and task id. isShare also opens
                    // the share screen, and addPath(..., true) then finishes this activity, either
                    // at once when no location has been received or once the track request returns
                    // or fails.
                    if ("200".equals(errcode)) {
                        ToastUtils.shortgmsg(context, "上传成功");
                        Intent intent = new Intent();
                        intent.putExtra("selectShaixuanIndex", selectTypeIndex);
                        intent.putExtra("project_task_id", project_task_id);
                        setResult(RESULT_OK, intent);
                        if (isShare) {
                            startToShareActivity();
                        }
                        // 添加轨迹
                        addPath(loc_x, loc_y, true);
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, fileValueList, allFileList, params) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", token);
                return headers;
            }
        };

        mQueue.add(request);

    }

    /** 记录位置的经纬度 */
    private double loc_x, loc_y;

    private RequestQueue mQueue;

    /**
     * amap位置改变的回调
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only error code 0 updates the stored position, with latitude in loc_x and longitude in
        // loc_y; failed readings are just logged, so the last good values remain.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                //获取纬度
                loc_x = amapLocation.getLatitude();
                //获取经度
                loc_y = amapLocation.getLongitude();
                amapLocation.getAccuracy();//获取精度信息

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
            } else {
                //定位失败时，记录错误码和错误信息
                UtilLog.e("tag", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    // 高德地图服务
    private AMapLocationClient mlocationClient = null;

    /**
     * 启动amap并设置每两秒中更新下当前位置
     */
    private void initMap() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * 增加一条轨迹
     *
     * @param loc_x
     * @param loc_y
     * @param isFinishActivity 是否在这个请求后结束当前activity
     */
    private void addPath(double loc_x, double loc_y,
                         final boolean isFinishActivity) {
        // Both coordinates at 0.0 mean no location has arrived yet; the track request is skipped
        // and the activity still finishes when asked.
        if (loc_x == 0.0 && loc_y == 0.0) {
            if (isFinishActivity) {
                finish();
            }
            return;
        }
        String url = ConstantUtils.addPath;
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",
                SpUtils.getInstance(context).getString("token", ""));

        // The JSON body holds the group id, "latitude,longitude" as text (for example 30.5 and
        // 114.3 give "30.5,114.3"), module "3" and project_task_id as module_id.
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("project_group_id",
                SpUtils.getInstance(context).get("project_group_id", ""));
        hasMap.put("location", loc_x + "," + loc_y);
        hasMap.put("module", "3");
        hasMap.put("module_id", project_task_id);
        UtilLog.e("tag", "---" + project_task_id + "--" + loc_x + "--" + loc_y);
        try {
            params.setBodyEntity(new StringEntity(JsonUtils.toJSonStr(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpUtils.send(HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", "返回的结果" + responseInfo.result);
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                ToastUtils.shortgmsg(context, "添加轨迹成功");
                            } else {
                                ToastUtils.imgmsg(context, msg,
                                        false);
                            }
                            // The activity finishes after any parsed reply, success or not, and
                            // after a network failure; a reply that is not valid JSON throws
                            // before this line, so the screen stays open.
                            if (isFinishActivity) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.imgmsg(context, "添加轨迹失败",
                                false);
                        dialog.dismiss();
                        if (isFinishActivity) {
                            finish();
                        }
                    }
                });
    }

    /**
     * Sends a DELETE with the ids as the list's toString, for example "[a, b]". On errcode 200 it
     * goes on to delete the archive records or finishes; on failure or another errcode it only
     * shows a toast and the screen stays open.
     */
    private void requstDeleteTemplate(List<String> task_mime_ids) {
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils(100000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("task_mime_ids", task_mime_ids.toString());
        http.send(HttpMethod.DELETE, ConstantUtils.deleteInspectFiles, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(str) == 200) {
                                ToastUtils.shortgmsg(context, "不保存成功");

                                if (jianweiTemplateResult != null && Util.isListNotNull(jianweiTemplateResult.bj_mimes)) {
                                    List<String> mimeIdList = new ArrayList<>();
                                    for (AreadyTemplateResult.Template template : jianweiTemplateResult.bj_mimes) {
                                        mimeIdList.add(template.bj_mime_id);
                                    }
                                    requstDeleteJianweiTemplate(mimeIdList);

                                } else {
                                    finish();
                                }
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * 删除建委任务报验记录
     */
    private void requstDeleteJianweiTemplate(List<String> bj_mime_ids) {
        // Same DELETE pattern for archive records; only an errcode-200 reply finishes the
        // activity.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils(100000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("bj_mime_ids", bj_mime_ids.toString());
        http.send(HttpMethod.DELETE, ConstantUtils.deleteBjMimes, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            String str = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if (Integer.parseInt(str) == 200) {

                                ToastUtils.shortgmsg(context, "删除建委模板成功");
                                finish();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Unregisters and stops the location client and stops the Volley queue so neither keeps
     * working after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除高德定位
        try {
            if (mlocationClient != null) {
                mlocationClient.unRegisterLocationListener(this);
                mlocationClient.stopLocation();
                mlocationClient.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mQueue != null) {
            mQueue.stop();
        }
    }

    /**
     * 最后会跳转到分享列表的Activity
     */
    private void startToShareActivity() {
        // 跳转到分享列表
        Intent share = new Intent(this, ShareUserListActivity.class);
        // The share screen gets the path as title, the task id, the task name as content and the
        // stored project_group_id.
        share.putExtra("car_title", code_name + "");
        share.putExtra("car_type", "105");
        share.putExtra("car_id", project_task_id + "");
        share.putExtra("car_content", task_name);
        String projec_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        share.putExtra("car_group_id", projec_group_id);
        startActivity(share);
    }

    /**
     * Gson target for the getModuleBjMimes msg: template_detail_api is the read-only view URL, and
     * bj_mimes lists the archive records shown in atfv_guidang in the same order.
     */
    private class AreadyTemplateResult implements Serializable {
        public String template_detail_api;
        public List<Template> bj_mimes;

        public class Template implements Serializable {
            public String mime_name;
            public String bj_mime_id;
            public String standard_id;
            public String insert_time;
            public String bj_template_id;
            public String module_code;
            public String module_fk_id;
            /**
             * Together with a non-empty special_modify_url, a value of 0 lets the record open in
             * edit mode.
             */
            public int report_status;
            // 特例修改地址
            public String special_modify_url;
            // 特例详情
            public String special_detail_url;
            public String report_time;
            public String id_value;
        }

    }

    /**
     * 设置连接楼栋
     */
    private List<LinkTaskFLoor> selectLinkList = new ArrayList<>();
    /**
     * Link-floor row, its on/off switch and its "设置" text; setLinkFloor shows or hides them and
     * attaches their listeners.
     */
    private LinearLayout ll_guanlian_floor_parent;
    private MyCheckBox mcb_guanlian_floor;
    private TextView tv_set_guanlian_floor;
    // 能否关联楼栋的标识
    private boolean isCanSetLinkFloor = false;
    // 是否是负责人添加
    private int manager_added = 1;

    /**
     * Enables linking only when code_name splits into exactly two parts, the last being "准备", and
     * manager_added is 0. "主体/准备" qualifies, while "A/B/准备" has three parts and does not. Every
     * call resets isCanSetLinkFloor first, so createBaoyan sends taskLinkIds only for a node that
     * passed this check.
     */
    private void setLinkFloor() {
        isCanSetLinkFloor = false;
        boolean isZhunbeiCode = false;
        if (!StringUtil.isNullOrEmpty(code_name)) {
            String arr[] = code_name.split("/");
            if (arr != null && arr.length == 2) {
                if ("准备".equals(arr[arr.length - 1])) {
                    isZhunbeiCode = true;
                }
            }
        }
        if (isZhunbeiCode && manager_added == 0) {
            isCanSetLinkFloor = true;
            ll_guanlian_floor_parent.setVisibility(View.VISIBLE);
            tv_set_guanlian_floor.setText("设置");

            // The listeners are attached again each time the row is enabled, replacing the earlier
            // ones; the switch's on/off state is not reset here.
            tv_set_guanlian_floor.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The floor list opens in editable mode for the current task and receives the
                    // previous selection when there is one.
                    if (isLegal()) {
                        Intent intent = new Intent(context, LinkFloorListActivity.class);
                        intent.putExtra("pageType", UtilVar.LINK_FLOOR_LIST_PAGE_TYPE_EDITABLE);
                        intent.putExtra("project_task_id", project_task_id + "");
                        if (Util.isListNotNull(selectLinkList)) {
                            // 接着上次选的选择
                            intent.putExtra("selectLinkList", (Serializable) selectLinkList);
                        }
                        startActivityForResult(intent, TO_SELECT_LINK_FLOOR);
                    }
                }
            });

            mcb_guanlian_floor.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Flips the switch and shows the set link only while it is on; INVISIBLE keeps
                    // the link's space, so the row does not shift.
                    boolean isOn = false;
                    if (!mcb_guanlian_floor.getStateOn()) {
                        isOn = true;
                    } else {
                        isOn = false;
                    }

                    mcb_guanlian_floor.setStateOn(isOn);
                    if (isOn) {
                        tv_set_guanlian_floor.setVisibility(View.VISIBLE);
                    } else {
                        tv_set_guanlian_floor.setVisibility(View.INVISIBLE);
                    }
                }
            });

        } else {
            ll_guanlian_floor_parent.setVisibility(View.GONE);
        }
    }

}
