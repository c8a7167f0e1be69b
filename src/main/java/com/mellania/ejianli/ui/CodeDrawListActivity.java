/*
 * Shows one level of a project's drawing tree as a list of folders and drawing files, with each
 * level being a separate instance of this activity. pageType picks which request fills the folder
 * rows: top codes, child codes, floors or sections. Most of those requests append their rows to
 * documentList and then call getDraw, which appends that level's drawing files and binds the
 * adapter. Tapping a folder starts a new instance with the next pageType and ids as Intent extras,
 * and tapping a file opens the PDF viewer. The project id and name are read from SpUtils, and
 * picking another project saves them and reloads the top level.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CodeDrawResult;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.bean.TopCodeResult;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CodeDrawListActivity extends BaseActivity {
    /**
     * Code-tree node of this level, read from the Intent; it is a path segment in the getCode and
     * getFloor URLs and is passed on to the floor and section pages.
     */
    public String code_tree_id;
    private String project_id;
    private String project_name;
    /**
     * Sent as a query parameter by getDraw when non-empty; set by folder taps on the code levels.
     */
    private String project_cur_code_id;
    private String floor_id;
    /**
     * Set only by getFloor when every floor it received had floor_num 0; getData prefers it over
     * floor_id, so a reload repeats the same section request.
     */
    private String section_floor_id;// 楼层回退到标段时，所列标段的楼层
    private String section_id;
    /**
     * Passed on unchanged to child pages and the viewer, and only when non-null.
     */
    private String file_type;
    private TextView tv_file_path;
    private TextView tv_floor_name;
    private TextView tv_no_data;
    private ListView lv;
    /**
     * Rows shown by the list, shared by every request of this activity: each fetch appends to it
     * and never replaces it, and MyAdapter is built on this same list object, so only
     * clearDocumentList empties it.
     */
    private List<CodeDrawResult.Draw> documentList = new ArrayList<CodeDrawResult.Draw>();
    /**
     * Local file path of a downloaded PDF, set in downPdf and read again in its success callback.
     */
    private String pdfPath;

    private final int PAGE_ONE_CODE = 1;//顶级标段
    /**
     * Levels two and three both load child codes through getCode unless isOnlyRequstDrawList is
     * set.
     */
    private final int PAGE_TWO_CODE = 2;
    private final int PAGE_THREE_CODE = 3;
    private final int PAGE_FOUR_FLOOR = 4;//楼层
    private final int PAGE_FIVE_SECTION = 5;//区域
    private final int PAGE_FINAL_CODE = 6;//子标段
    /**
     * Default when the Intent carries no "pageType"; getFloor can change it at runtime to the
     * section or final page.
     */
    private int pageType = PAGE_ONE_CODE;
    private String parent_path;
    private LinearLayout ll_floor_name;
    /**
     * Request code matching the project picker started from tv_floor_name with its result handled
     * in onActivityResult.
     */
    private final int TO_SELECT_FLOOR = 0;
    /**
     * When true, getData skips the folder request for this level and only calls getDraw, so the
     * page lists drawing files alone.
     */
    private boolean isOnlyRequstDrawList = false;
    /**
     * When true, removeData keeps only files of type 5; the flag is passed on to every child page
     * and to the viewer.
     */
    private boolean assign_guajie;
    /**
     * Passed on to children and the viewer only when non-null.
     */
    private String module_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: fetchIntent must set pageType and the ids before initDatas and
        // getData read them, bindViews must run before the views are used, and initDatas loads
        // project_id before getData puts it into URLs.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.code_draw_list);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getData();
    }

    /**
     * Picks the request for the current level; on every level but the first, isOnlyRequstDrawList
     * replaces the folder request with a plain getDraw.
     */
    private void getData() {
        if (pageType == PAGE_ONE_CODE) {
            getTopCode();
        } else {
            if (pageType == PAGE_TWO_CODE) {
                if (isOnlyRequstDrawList) {
                    getDraw();
                } else {
                    getCode();
                }
            } else if (pageType == PAGE_THREE_CODE) {
                if (isOnlyRequstDrawList) {
                    getDraw();
                } else {
                    getCode();
                }
            } else if (pageType == PAGE_FOUR_FLOOR) {
                if (isOnlyRequstDrawList) {
                    getDraw();
                } else {
                    getFloor(code_tree_id);
                }
            } else if (pageType == PAGE_FIVE_SECTION) {
                if (isOnlyRequstDrawList) {
                    getDraw();
                } else {
                    // The remembered floor from a getFloor fallback wins over the floor_id that
                    // came in the Intent.
                    getSections(section_floor_id != null ? section_floor_id : floor_id);
                }
            } else {
                // PAGE_FINAL_CODE, and any other value, loads child codes like levels two and
                // three.
                if (isOnlyRequstDrawList) {
                    getDraw();
                } else {
                    getCode();
                }
            }
        }
    }

    /**
     * String extras that are absent stay null, while pageType and isOnlyRequstDrawList keep their
     * field defaults.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        project_cur_code_id = intent.getStringExtra("project_cur_code_id");
        floor_id = intent.getStringExtra("floor_id");
        section_id = intent.getStringExtra("section_id");
        parent_path = intent.getStringExtra("parent_path");
        code_tree_id = intent.getStringExtra("code_tree_id");
        pageType = intent.getIntExtra("pageType", pageType);
        isOnlyRequstDrawList = intent.getBooleanExtra("isOnlyRequstDrawList", isOnlyRequstDrawList);
        file_type = intent.getStringExtra("file_type");
        assign_guajie = 	intent.getBooleanExtra("assign_guajie", false);
        module_type = intent
                .getStringExtra("module_type");
    }

    private void bindViews() {
        tv_file_path = (TextView) findViewById(R.id.tv_file_path);
        lv = (ListView) findViewById(R.id.lv);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
        ll_floor_name = (LinearLayout) findViewById(R.id.ll_floor_name);
    }

    private void initDatas() {
        // Only the top level shows the project name row that opens the project picker.
        if (pageType == PAGE_ONE_CODE) {
            ll_floor_name.setVisibility(View.VISIBLE);
        } else {
            ll_floor_name.setVisibility(View.GONE);
        }
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        // The keys are the user id, the project group id and a fixed suffix joined together, the
        // same keys onActivityResult writes; if either id is empty both fields stay null.
        if (!StringUtil.isNullOrEmpty(userId) && !StringUtil.isNullOrEmpty(project_group_id)) {
            project_id = SpUtils.getInstance(context).getString(userId + project_group_id + "code_drawprojectid", null);
            project_name = SpUtils.getInstance(context).getString(userId + project_group_id + "code_drawproject_name", null);
        }
        tv_floor_name.setText(project_name);
        setBaseTitle("节点图纸");
        // parent_path is the slash-joined chain of folder names built by the item click handler.
        if (!StringUtil.isNullOrEmpty(parent_path)) {
            tv_file_path.setText("当前路径:" + parent_path);
        } else {
            tv_file_path.setText("当前路径:");
        }
    }

    private void bindListeners() {
        // Opens the project picker; the chosen id and name come back in onActivityResult under
        // TO_SELECT_FLOOR.
        tv_floor_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BaseSelectFloorActivity.class);
                startActivityForResult(intent, TO_SELECT_FLOOR);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index documentList directly, which matches the adapter because the
                // adapter was built on this same list.
                final CodeDrawResult.Draw document = documentList.get(position);
                // A file opens the viewer with its remote address (document.mime) in "url_path"
                // rather than a downloaded copy.
                if (document.is_file) {//打开文件
                    Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
                    // The empty-string prefix sends code_design_id as a String extra, while
                    // "file_id" below keeps its own type and is only added when non-null.
                    intent.putExtra("code_design_id", "" + document.code_design_id);
                    intent.putExtra("code_name", parent_path);
                    intent.putExtra("url_path", document.mime);
                    intent.putExtra("pdf_name",document.name);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("project_name", project_name);
                    intent.putExtra("page1_width", document.page1_width);
                    intent.putExtra("page1_height", document.page1_height);
                    intent.putExtra("page1_img", document.page1_img);
                    if (file_type != null) {
                        intent.putExtra("file_type", file_type);
                    }
                    if (document.code_design_id != null) {
                        intent.putExtra("file_id", document.code_design_id);
                    }
                    intent.putExtra("assign_guajie", assign_guajie);
                    if (module_type!=null) {
                        intent.putExtra("module_type", module_type);
                    }
                    startActivity(intent);
                } else {
                    //进子目录文件
                    Intent intent = new Intent(context, CodeDrawListActivity.class);
                    if (file_type != null) {
                        intent.putExtra("file_type", file_type);
                    }
                    if (document.code_design_id != null) {
                        intent.putExtra("file_id", document.code_design_id);
                    }
                    intent.putExtra("assign_guajie", assign_guajie);
                    // Builds the breadcrumb for the child page, for example parent_path "A" and
                    // folder "B" give "A/B", and an empty parent_path gives just "B".
                    String path = "";
                    if (!StringUtil.isNullOrEmpty(parent_path)) {
                        path = parent_path + "/" + document.name;
                    } else {
                        path = document.name;
                    }
                    intent.putExtra("parent_path", path);
                    if (module_type!=null) {
                        intent.putExtra("module_type", module_type);
                    }
                    // Top-level codes always lead to level two, which fetches child codes.
                    if (pageType == PAGE_ONE_CODE) {
                        intent.putExtra("pageType", PAGE_TWO_CODE);
                        intent.putExtra("isOnlyRequstDrawList", false);
                        intent.putExtra("project_cur_code_id", document.project_cur_code_id);
                        intent.putExtra("code_tree_id", document.code_tree_id);
                        startActivity(intent);
                    } else if (pageType == PAGE_TWO_CODE) {
                        intent.putExtra("pageType", PAGE_THREE_CODE);
                        // Only a code whose main_code_type is 2 gets child codes at level three;
                        // any other value makes that level list drawings only.
                        if (document.main_code_type == 2) {
                            intent.putExtra("isOnlyRequstDrawList", false);
                        } else {
                            intent.putExtra("isOnlyRequstDrawList", true);
                        }
                        intent.putExtra("project_cur_code_id", document.project_cur_code_id);
                        intent.putExtra("code_tree_id", document.code_tree_id);
                        startActivity(intent);
                    } else if (pageType == PAGE_THREE_CODE) {
                        // init_floor 0 means the floor page lists drawings only; any other value
                        // makes it fetch floors first.
                        if (document.init_floor == 0) {
                            intent.putExtra("isOnlyRequstDrawList", true);
                        } else {
                            intent.putExtra("isOnlyRequstDrawList", false);
                        }
                        intent.putExtra("pageType", PAGE_FOUR_FLOOR);
                        intent.putExtra("project_cur_code_id", document.project_cur_code_id);
                        intent.putExtra("code_tree_id", document.code_tree_id);
                        startActivity(intent);
                    } else if (pageType == PAGE_FOUR_FLOOR) {//进入楼层后
                        intent.putExtra("pageType", PAGE_FIVE_SECTION);
                        intent.putExtra("code_tree_id", code_tree_id);
                        intent.putExtra("floor_id", document.floor_id);
                        startActivity(intent);
                    } else if (pageType == PAGE_FIVE_SECTION) {//进入标段
                        // From a section the child page loads child codes, and getCode puts
                        // section_id into the URL.
                        intent.putExtra("isOnlyRequstDrawList", false);
                        intent.putExtra("pageType", PAGE_FINAL_CODE);
                        intent.putExtra("code_tree_id", code_tree_id);
                        intent.putExtra("section_id", document.section_id);
                        startActivity(intent);
                    } else {
                        // The final level repeats for deeper nodes; a pseudo node (is_pseudo_node
                        // 1) shows only its drawings, and section_id is taken from the row, which
                        // getCode filled from this page's section_id.
                        if (document.is_pseudo_node == 1) {
                            intent.putExtra("isOnlyRequstDrawList", true);
                        } else {
                            intent.putExtra("isOnlyRequstDrawList", false);
                        }
                        intent.putExtra("pageType", PAGE_FINAL_CODE);
                        intent.putExtra("project_cur_code_id", document.project_cur_code_id);
                        intent.putExtra("code_tree_id", document.code_tree_id);
                        intent.putExtra("section_id", document.section_id);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void downPdf(String url_path, final CodeDrawResult.Draw document) {
        HttpUtils httpUtils = new HttpUtils();
        File file = new File(UtilVar.TEMPLATE_PARENT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        pdfPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + StringUtil.getHtmlName(url_path);
        File pdfFile = new File(pdfPath);
        if (pdfFile.exists()) {
            pdfFile.delete();
        }
        final Dialog dialog = Util.createProgressDialog(context, "下载中");
        dialog.show();
        httpUtils.download(url_path, pdfPath, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {

            }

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
                Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
                intent.putExtra("code_design_id", "" + document.code_design_id);
                intent.putExtra("code_name", parent_path);
                intent.putExtra("path", pdfPath);
                intent.putExtra("project_id", project_id);
                intent.putExtra("project_name", project_name);
                intent.putExtra("page1_width", document.page1_width);
                intent.putExtra("page1_height", document.page1_height);
                intent.putExtra("page1_img", document.page1_img);
                if (file_type != null) {
                    intent.putExtra("file_type", file_type);
                }
                if (document.code_design_id != null) {
                    intent.putExtra("file_id", document.code_design_id);
                }
                if (module_type!=null) {
                    intent.putExtra("module_type", module_type);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Requests the drawing files of this level, filtered by whichever of project_cur_code_id,
     * floor_id and section_id are non-empty, and appends them after the folder rows already in
     * documentList before binding a new adapter.
     */
    private void getDraw() {
        // Hides the empty message from an earlier load before the new request starts.
        tv_no_data.setVisibility(View.GONE);
        loadStart();
        // The stored token is sent as the Authorization header, as in the other requests here.
        String token = SpUtils.getInstance(getApplicationContext()).get("token",
                null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        if (!StringUtil.isNullOrEmpty(project_cur_code_id)) {
            params.addQueryStringParameter("project_cur_code_id", project_cur_code_id);
        }

        if (!StringUtil.isNullOrEmpty(floor_id)) {
            params.addQueryStringParameter("floor_id", floor_id);
        }

        if (!StringUtil.isNullOrEmpty(section_id)) {
            params.addQueryStringParameter("section_id", section_id);
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getCodeDesigns,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, context
                                .getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The loading state ends before parsing, so a parse failure still leaves
                        // the page out of its loading view.
                        loadSuccess();
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            // The response wraps the real payload as a JSON string in "msg", which
                            // is parsed a second time with JsonUtils when errcode is "200".
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            if ("200".equals(errcode)) {
                                CodeDrawResult drawResult = JsonUtils.ToGson(msg,
                                        CodeDrawResult.class);
                                if (drawResult.designs != null
                                        && drawResult.designs.size() > 0) {
                                    // Appending after the folder rows keeps folders above files in
                                    // the list.
                                    documentList.addAll(drawResult.designs);
                                }
                                // Filtering runs after the append so that it sees the new file
                                // rows.
                                removeData();
                                // The list is bound whenever any row remains, so a level with
                                // folders but no files still shows its folders.
                                if (documentList != null && documentList.size() > 0) {
                                    MyAdapter adapter = new MyAdapter(context, documentList);
                                    lv.setAdapter(adapter);
                                } else {
                                    tv_no_data.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Any errcode other than "200" is shown as the generic network
                                // error.
                                loadNonet();
                                ToastUtils.shortgmsg(context, context
                                        .getResources().getString(R.string.net_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取顶级标段
     */
    private void getTopCode() {
        // Builds the top level from the project's top codes; unlike the other requests it does not
        // call getDraw, so this level shows codes only.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> map = new HashMap<String, String>();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        loadStart();
        // project_id is the last path segment, as read by initDatas or set by the project picker.
        String url = ConstantUtils.getTopCodes + "/" + project_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        loadSuccess();
                        UtilLog.e("tag", arg0.result.toString());
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                TopCodeResult result = JsonUtils.ToGson(msg, TopCodeResult.class);
                                List<TopCodeResult.Code> list = result.topCodes;
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        // Hidden codes (is_hide 1) and codes with status 2 are
                                        // dropped; i-- rechecks the element that moved into index
                                        // i, so for [hidden A, hidden B, C] both A and B go and C
                                        // stays.
                                        if (list.get(i).is_hide == 1 || list.get(i).status == 2) {
                                            list.remove(i);
                                            i--;
                                        }
                                    }
                                    if (list != null && list.size() > 0) {

                                        for (int i = 0; i < list.size(); i++) {
                                            TopCodeResult.Code code = list.get(i);
                                            // Each remaining code becomes a folder row carrying
                                            // the ids the click handler passes to level two.
                                            CodeDrawResult.Draw draw = new CodeDrawResult.Draw();
                                            draw.name = code.name;
                                            draw.is_file = false;
                                            draw.code_tree_id = code.code_tree_id;
                                            draw.project_cur_code_id = code.project_cur_code_id;
                                            draw.unit_id = code.unit_id;
                                            documentList.add(draw);
                                        }
                                        // These rows are all folders, so removeData leaves them in
                                        // place.
                                        removeData();
                                        MyAdapter adapter = new MyAdapter(context, documentList);
                                        lv.setAdapter(adapter);
                                    } else {
                                        // Every code was filtered out, so the page shows its
                                        // no-data state instead of a list.
                                        loadNoData();
                                    }
                                } else {
                                    loadNoData();
                                }
                            } else {
                                loadNonet();
                                // On a server error the server's own message is shown instead of
                                // the generic one.
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Loads child codes of code_tree_id as folder rows and then always chains into getDraw for
     * this level's files.
     */
    private void getCode() {
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String url = "";
        // With no section the last segment is 0, for example project 7 and tree 12 give
        // ".../7/12/0"; otherwise the section id takes its place.
        if (StringUtil.isNullOrEmpty(section_id)) {
            url = ConstantUtils.getChildCodesNoNode + "/" + project_id
                    + "/" + code_tree_id + "/0";
        } else {
            url = ConstantUtils.getChildCodesNoNode + "/" + project_id
                    + "/" + code_tree_id + "/" + section_id;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, context
                                .getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("tag", arg0.result.toString());
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg,
                                        TaskChildCodeResult.class);
                                List<TaskChildCodeResult.Code> list = taskChildCodeResult.codes;
                                if (list != null && list.size() > 0) {
                                    for (int i = 0; i < list.size(); i++) {
                                        TaskChildCodeResult.Code code = list.get(i);
                                        // Same filter as the top codes: hidden or status-2 codes
                                        // are removed and the index steps back to recheck the
                                        // shifted element.
                                        if (code.is_hide == 1 || code.status == 2) {
                                            list.remove(i);
                                            i--;
                                        }
                                    }
                                    if (list != null && list.size() > 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            TaskChildCodeResult.Code code = list.get(i);
                                            CodeDrawResult.Draw draw = new CodeDrawResult.Draw();
                                            draw.name = code.name;
                                            draw.is_file = false;
                                            draw.code_tree_id = code.code_tree_id;
                                            draw.project_cur_code_id = code.project_cur_code_id;
                                            // main_code_type, init_floor and is_pseudo_node are
                                            // copied because the click handler uses them to choose
                                            // how the child page loads.
                                            draw.main_code_type = code.main_code_type;
                                            draw.init_floor = code.init_floor;
                                            draw.is_pseudo_node = code.is_pseudo_node;
                                            // Every child row carries this page's section_id, so
                                            // deeper final-level pages keep the same section.
                                            draw.section_id = section_id;
                                            documentList.add(draw);
                                        }
                                    }
                                }
                                // getDraw runs even when no codes survived the filter, so the
                                // level can still list its drawing files.
                                getDraw();
                            } else {
                                // On a non-200 reply only a toast is shown and getDraw is not
                                // called.
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取楼层
     *
     * @param code_tree_id
     */
    private void getFloor(String code_tree_id) {
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getFloors + "/" + project_id + "/"
                + code_tree_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, context
                                .getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("tag", arg0.result.toString());
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                FloorResult floorResult = JsonUtils.ToGson(msg, FloorResult.class);
                                if (floorResult.floors != null && floorResult.floors.size() > 0) {
                                    // Holds the id of the last floor_num-0 floor seen, for the
                                    // fallback below; it shadows the floor_id field, which getDraw
                                    // keeps using.
                                    String floor_id = "";
                                    for (int i = 0; i < floorResult.floors.size(); i++) {
                                        FloorResult.Floor floor = floorResult.floors.get(i);
                                        // Floors with floor_num 0 are taken out of the list;
                                        // removing and stepping i back keeps the next floor from
                                        // being skipped.
                                        if (floor.floor_num == 0) {
                                            floorResult.floors.remove(i);
                                            floor_id = floor.floor_id;
                                            i--;
                                        }
                                    }
                                    if (floorResult.floors != null && floorResult.floors.size() > 0) {
                                        for (int i = 0; i < floorResult.floors.size(); i++) {
                                            FloorResult.Floor floor = floorResult.floors.get(i);
                                            CodeDrawResult.Draw draw = new CodeDrawResult.Draw();
                                            draw.name = floor.name;
                                            draw.is_file = false;
                                            draw.floor_id = floor.floor_id;
                                            documentList.add(draw);
                                        }
                                        // Real floors become folder rows, followed by this level's
                                        // drawings.
                                        getDraw();
                                    } else {
                                        // Every floor had floor_num 0, so this same page turns
                                        // into a section page for that floor, for example floors
                                        // [{num 0, id "f9"}] lead to getSections("f9");
                                        // section_floor_id is kept so that a reload repeats the
                                        // request.
                                        pageType = PAGE_FIVE_SECTION;
                                        section_floor_id = floor_id;
                                        getSections(floor_id);
                                    }
                                } else {
                                    // No floors came back at all, so this page turns into the
                                    // final code level and loads child codes instead.
                                    pageType = PAGE_FINAL_CODE;
                                    getCode();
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
     * 获取标段
     *
     * @param floor_id
     */
    private void getSections(String floor_id) {
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getSections + "/" + floor_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, context
                                .getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("tag", arg0.result.toString());
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                SectionResult sectionResult = JsonUtils.ToGson(msg, SectionResult.class);
                                if (sectionResult.sections != null && sectionResult.sections.size() > 0) {
                                    for (int i = 0; i < sectionResult.sections.size(); i++) {
                                        // Sections with section_num 0 are dropped, stepping the
                                        // index back after each removal.
                                        if (sectionResult.sections.get(i).section_num == 0) {
                                            sectionResult.sections.remove(i);
                                            i--;
                                        }
                                    }
                                }
                                if (sectionResult.sections != null && sectionResult.sections.size() > 0) {
                                    if (sectionResult.sections != null && sectionResult.sections.size() > 0) {
                                        for (int i = 0; i < sectionResult.sections.size(); i++) {
                                            SectionResult.Section section = sectionResult.sections.get(i);
                                            CodeDrawResult.Draw draw = new CodeDrawResult.Draw();
                                            draw.name = section.section_name;
                                            // init_codes is copied into the row along with its id
                                            // and name, and the click handler sends section_id to
                                            // the final code page.
                                            draw.init_codes = section.init_codes;
                                            draw.is_file = false;
                                            draw.section_id = section.section_id;
                                            documentList.add(draw);
                                        }
                                    }
                                }
                                // getDraw runs whether or not any section rows were added.
                                getDraw();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        clearDocumentList();
        getData();
    }

    /**
     * Empties the shared list and tells a bound adapter, so stale rows disappear before the next
     * response binds a new adapter.
     */
    private void clearDocumentList() {
        documentList.clear();
        if (lv.getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed picker result with data switches the project.
        if (requestCode == TO_SELECT_FLOOR && resultCode == RESULT_OK && data != null) {
            project_id = data.getStringExtra("id");
            project_name = data.getStringExtra("name");
            String userId = SpUtils.getInstance(context).getString("user_id", "");
            String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
            if (!StringUtil.isNullOrEmpty(userId)&&!StringUtil.isNullOrEmpty(project_group_id)) {
                // Saved under the same keys initDatas reads, so the next visit opens on this
                // project; the "is_project" flag is stored as false alongside.
                SpUtils.getInstance(context).save(userId+project_group_id+"code_drawprojectid", ""+project_id);
                SpUtils.getInstance(context).save(userId+project_group_id+"code_drawproject_name", project_name);
                SpUtils.getInstance(context).save(userId + project_group_id+ "code_drawis_project", false);
            }
            tv_floor_name.setText(project_name);
            // 切换项目后清空旧项目的列表
            clearDocumentList();
            // The picker row is visible only on the top level, so reloading the top codes
            // refreshes the page this result came from.
            getTopCode();
        }

    }

    /**
     * With assign_guajie set, file rows are kept only when their type reads "5" as a string, which
     * works for a number or a string type; folder rows are never removed, and i-- rechecks the
     * element that moved into the freed index.
     */
    private void removeData() {
        if (assign_guajie) {
            for (int i = 0; i < documentList.size(); i++) {
                if (documentList.get(i).is_file && !"5".equals(""+documentList.get(i).type)) {//是文件且类型不是5--删除
                    documentList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Row adapter over the list it is given (documentList here), using the list and inflater
     * fields of BaseListAdapter.
     */
    class MyAdapter extends BaseListAdapter<CodeDrawResult.Draw> {
        public MyAdapter(Context context, List<CodeDrawResult.Draw> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView,
                                ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.drawing_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_document = (ImageView) convertView
                        .findViewById(R.id.iv_document);
                viewHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.drawing_item_text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CodeDrawResult.Draw document = list.get(position);
            viewHolder.tv_name.setText(document.name);

            // Files get the PDF icon and every other row gets the folder icon, matching the tap
            // behaviour in the click handler.
            if (document.is_file) {
                viewHolder.iv_document
                        .setBackgroundResource(R.drawable.history_pdf);
            } else {
                viewHolder.iv_document
                        .setBackgroundResource(R.drawable.folder);
            }
            return convertView;
        }

        /**
         * Caches the two child views of a drawing_item row.
         */
        class ViewHolder {
            private ImageView iv_document;
            private TextView tv_name;
        }

    }

}
