/*
 * Shows one level of a project's drawing tree fetched from the server and lets the user open
 * folders or act on files. onCreate reads the intent extras, binds views and the click listener,
 * sets the path header, then getDatas sends a GET whose result is filtered by removeData and shown
 * through MyAdapter. Tapping a folder starts another DrawListActivity for that folder's id with
 * the same extras, using request code 0; a RESULT_OK from a child level or from the PDF screen is
 * passed up, and each level finishes in turn. Tapping a file returns its id, opens a PDF screen,
 * offers attach-or-view when module_type is "3", or opens it by mime_type. guajieDrawFile posts an
 * attachment and on success also finishes with RESULT_OK.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DesignDocumentInfo.DesignDocumentInfoMsg;
import com.mellania.ejianli.bean.DesignDocumentInfo.DesignDocumentInfoMsg.DesignDocumentInfoDesigns;
import com.mellania.ejianli.ui.house.UnitLayoutActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawListActivity extends BaseActivity {
    /**
     * Filled only by a successful getDatas and null before that. The same instance is given to
     * MyAdapter, so clicked positions index straight into it. removeData edits it before the
     * adapter is built.
     */
    private List<DesignDocumentInfoDesigns> documentList;
    private ListView lv;
    private TextView tv_no_data;
    private String parent_id;
    private String parent_path;
    private TextView tv_file_path;
    /**
     * When true, tapping a PDF returns its id to the caller as "design_document_ids" and does not
     * open it; the value is passed on to child folders.
     */
    private boolean isClickPdfBack = false;// 是否是点击pdf文件
    /**
     * Maps to the "kind" query in getDatas. PAGE_OTHER sends 1 and PAGE_HXT sends 2; any other
     * value, PAGE_SGT included, sends 3.
     */
    private final int PAGE_OTHER = 0, PAGE_HXT = 1, PAGE_SGT = 2;
    private int pageType = PAGE_OTHER;//page类型
    private String from_activity;
    private final int TO_NEXT = 0;
    private final int TO_DRAW_MARK = 1;
    /**
     * Kept in a field so the dialog's own item listener can dismiss it; a new dialog is built on
     * each qualifying tap.
     */
    private Dialog selectDialog;
    private String file_type;
    /**
     * When true, removeData filters the fetched list before it is shown.
     */
    private boolean assign_guajie;//判断是否从指定图纸列表进入的
    private boolean from_measure;//是否是从实测记录中进入的
    /**
     * module_type "3" switches non-PDF files to the attach-or-view dialog; module_id is sent as
     * project_task_id when attaching.
     */
    private String module_type, module_id;
    /**
     * showguajie defaults to true when the extra is absent. isOnlyLookSrcFile sends PDFs to
     * BasePDFActivity. bujutu sends every non-folder item to UnitLayoutActivity, whatever its
     * mime_type.
     */
    private boolean showguajie = true, isOnlyLookSrcFile = false, bujutu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.draw_list);
        // Must run first: initDatas reads parent_path, and getDatas reads parent_id and pageType.
        fetchIntent();
        // Views must be found before bindListeners and initDatas use lv and tv_file_path.
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {
        // Defaults come from the field initialisers, so a missing boolean extra keeps its initial
        // value. A missing string extra becomes null.
        Intent intent = getIntent();
        parent_id = intent.getStringExtra("parent_id");
        parent_path = intent.getStringExtra("parent_path");
        from_activity = intent.getStringExtra("from_activity");
        isClickPdfBack = intent.getBooleanExtra("isClickPdfBack", isClickPdfBack);
        pageType = intent.getIntExtra("pageType", pageType);
        file_type = intent.getStringExtra("file_type");
        assign_guajie = intent.getBooleanExtra("assign_guajie", assign_guajie);
        from_measure = intent.getBooleanExtra("from_measure", from_measure);
        module_type = intent.getStringExtra("module_type");
        module_id = intent.getStringExtra("module_id");
        showguajie = intent.getBooleanExtra("showguajie", true);//是否显示挂接
        isOnlyLookSrcFile = intent.getBooleanExtra("isOnlyLookSrcFile", isOnlyLookSrcFile);// 是只能看源文件进入的
        bujutu = intent.getBooleanExtra("bujutu", false);//布局图图库
    }

    private void bindViews() {
        tv_file_path = (TextView) findViewById(R.id.tv_file_path);
        lv = (ListView) findViewById(R.id.lv);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
    }

    private void initDatas() {
        setBaseTitle("图纸");
        //点击文件夹的时候显示文件路径
        if (!StringUtil.isNullOrEmpty(parent_path)) {
            tv_file_path.setText("当前路径:" + parent_path);
        } else {
            tv_file_path.setText("当前路径:");
        }
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes documentList directly; this lines up with the rows because the
                // adapter holds the same filtered list.
                final DesignDocumentInfoDesigns document = documentList.get(position);
                int folder_file = document.folder_file;
                if (folder_file == 1)//代表是文件夹，要跳转
                {
                    Intent intent = new Intent(context, DrawListActivity.class);
                    String path ;
                    // Builds the child's display path: parent "A" and folder "B" give "A/B"; at
                    // the root it is just "B".
                    if(!StringUtil.isNullOrEmpty(parent_path)){
                        path = parent_path+"/"+document.name ;
                    }else  {
                        path =document.name ;
                    }
                    intent.putExtra("parent_path", path);
                    intent.putExtra("from_activity", from_activity);
                    intent.putExtra("pageType", pageType);
                    intent.putExtra("isClickPdfBack", isClickPdfBack);
                    // The folder's id becomes the child's parent_id query value, which is how the
                    // next level is fetched.
                    intent.putExtra("parent_id", "" + document.design_document_id);

                    // file_type and module_type are put only when non-null; the child reads null
                    // in either case.
                    if (file_type != null) {
                        intent.putExtra("file_type", file_type);
                    }
                    intent.putExtra("assign_guajie", assign_guajie);
                    intent.putExtra("from_measure", from_measure);
                    if (module_type != null) {
                        intent.putExtra("module_type", module_type);
                    }
                    intent.putExtra("module_id", module_id);
                    intent.putExtra("showguajie", showguajie);
                    intent.putExtra("isOnlyLookSrcFile", isOnlyLookSrcFile);
                    intent.putExtra("bujutu", bujutu);
                    // Request code 0 lets onActivityResult pass a child's RESULT_OK up this chain.
                    startActivityForResult(intent, 0);
                } else {
                    // mime_type selects the handler; mime holds the file's URL, which is used for
                    // viewing and download.
                    final int type = document.mime_type;
                    final String path = document.mime;
                    // Checked before any mime_type test, so in layout-gallery mode even PDFs go to
                    // UnitLayoutActivity.
                    if (bujutu) {//项目布局图
                        Intent intent = new Intent(context, UnitLayoutActivity.class);
                        intent.putExtra("file_type", file_type);
                        intent.putExtra("file_id", "" + document.design_document_id);
                        startActivity(intent);
                    } else if (type == 5) {
                        // Picking mode: hands the PDF's id back and closes, so each folder level
                        // above also finishes through onActivityResult.
                        if (isClickPdfBack) {
                            Intent intent = new Intent();
                            intent.putExtra("design_document_ids", "" + document.getDesign_document_id());
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            if (isOnlyLookSrcFile) {//只看源文件
                                Intent intent = new Intent(context, BasePDFActivity.class);
                                intent.putExtra("url_path", path);
                                intent.putExtra("pdf_name", document.name);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
                                intent.putExtra("url_path", path);
                                intent.putExtra("pdf_name", document.name);
                                if (file_type != null) {
                                    intent.putExtra("file_type", file_type);
                                }
                                // file_id is left out when the id is 0.
                                if (document.design_document_id != 0) {
                                    intent.putExtra("file_id", "" + document.design_document_id);
                                }
                                intent.putExtra("assign_guajie", assign_guajie);
                                intent.putExtra("from_measure", from_measure);
                                if (module_type != null) {
                                    intent.putExtra("module_type", module_type);
                                }
                                intent.putExtra("module_id", module_id);
                                intent.putExtra("showguajie", showguajie);
                                intent.putExtra("from_activity", from_activity);
                                // Request code 1 lets a RESULT_OK from the PDF screen close this
                                // list and pass its data up.
                                startActivityForResult(intent, 1);
                            }
                        }
                    }
                    else if ("3".equals(module_type)) {//可挂接图纸或查看
                        List<String> list = new ArrayList<>();
                        list.add("挂结图纸");
                        list.add("下载并查看图纸");
                        selectDialog = Util.createSelectDialog(context, "请选择操作内容", list, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                selectDialog.dismiss();
                                if (position == 0) {
                                    // The file's id is sent as mime_id, and module_id is sent as
                                    // the task id.
                                    guajieDrawFile(module_id, file_type, "" + document.design_document_id);
                                } else {
                                    // Same per-type handling as the branches below: 1 opens the
                                    // image viewer, and 4, 6 and 9 go to Util.downAndOpenActivity
                                    // with the codes shown.
                                    if (type == 1)//图片
                                    {
                                        // The viewer takes a list of paths plus a start index, so
                                        // a one-item list starting at 0 shows just this image.
                                        ArrayList<String> urlList = new ArrayList<>();
                                        urlList.add(path);
                                        Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                                        Bundle imgBundle = new Bundle();
                                        imgBundle.putSerializable("imgPath", urlList);
                                        imgBundle.putInt("startIndex", 0);
                                        imgintent.putExtras(imgBundle);
                                        startActivity(imgintent);
                                    } else if (type == 4)//doc
                                    {
                                        Util.downAndOpenActivity(context, 3, path);
                                    } else if (type == 6)//cad
                                    {
                                        Util.downAndOpenActivity(context, 7, path);
                                    } else if (type == 9)//xls
                                    {
                                        Util.downAndOpenActivity(context, 5, path);
                                    } else {
                                        // Any other type falls back to an ACTION_VIEW intent on
                                        // the file URL, passed to Util.openSanfangIntent.
                                        Intent viewIntent = new Intent();
                                        viewIntent.setAction(Intent.ACTION_VIEW);
                                        Uri content_url = Uri.parse(path);
                                        viewIntent.setData(content_url);
                                        Util.openSanfangIntent(context, viewIntent);
                                    }
                                }
                            }
                        });
                        Util.showDialog(selectDialog, context);
                    } else if (type == 1)//图片
                    {
                        ArrayList<String> urlList = new ArrayList<>();
                        urlList.add(path);
                        Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                        Bundle imgBundle = new Bundle();
                        imgBundle.putSerializable("imgPath", urlList);
                        imgBundle.putInt("startIndex", 0);
                        imgintent.putExtras(imgBundle);
                        startActivity(imgintent);
                    } else if (type == 4)//doc
                    {
                        Util.downAndOpenActivity(context, 3, path);
                    } else if (type == 6)//cad
                    {
                        Util.downAndOpenActivity(context, 7, path);
                    } else if (type == 9)//xls
                    {
                        Util.downAndOpenActivity(context, 5, path);
                    } else {
                        Intent viewIntent = new Intent();
                        viewIntent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(path);
                        viewIntent.setData(content_url);
                        Util.openSanfangIntent(context, viewIntent);
                    }
                }
            }
        });
    }

    /**
     * 挂结图纸
     */
    private void guajieDrawFile(String project_task_id, String file_type, String mime_id) {
        // The stored token may be null if none is saved; the header is set with it regardless.
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
        Util.showDialog(dialog, context);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<>();
        hasMap.put("project_task_id", project_task_id);
        hasMap.put("file_type", file_type);
        // Serialised by Gson into a JSON object of three string fields, for example mime_id "42"
        // for document id 42.
        hasMap.put("mime_id", mime_id);
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An encoding failure is only printed; the request is still sent.
            e.printStackTrace();
        }
        // Both callbacks run after the request returns; the progress dialog is dismissed on
        // failure and on success.
        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.engineerAddmime, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context
                                .getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            dialog.dismiss();
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", msg);
                            // errcode is read as a string and parsed. 200 sets RESULT_OK without
                            // data and finishes, which closes each parent folder level too.
                            if (Integer.parseInt(errcode) == 200) {
                                ToastUtils.shortgmsg(context, "添加图纸成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // Any other code shows the server's msg, and the list stays open.
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            // The dialog was already dismissed before parsing, so a malformed
                            // reply only prints the error.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取数据
     */
    private void getDatas() {
        // Hides the empty-state label first, so a retry from onReloadClick starts with it hidden.
        tv_no_data.setVisibility(View.GONE);
        loadStart();
        String token = SpUtils.getInstance(getApplicationContext()).get("token",
                null);
        String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id",
                null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Both the token and project_group_id come from SpUtils; either may be null if not stored.
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", "1");
        // At the root there is no parent_id, so the query is sent without it.
        if (!StringUtil.isNullOrEmpty(parent_id)) {
            params.addQueryStringParameter("parent_id", parent_id);
        }
        if (pageType == PAGE_OTHER) {
            params.addQueryStringParameter("kind", "1");
        } else if (pageType == PAGE_HXT) {
            //户型图
            params.addQueryStringParameter("kind", "2");
        } else {
            params.addQueryStringParameter("kind", "3");
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.DesignFragmentUrl, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, context
                                .getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // Called before parsing; a bad reply then switches to loadNonet in the
                        // catch block.
                        loadSuccess();
                        UtilLog.e("tag", arg0.result);
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            if ("200".equals(errcode)) {
                                //正常
                                DesignDocumentInfoMsg designFile = JsonUtils.ToGson(msg, DesignDocumentInfoMsg.class);
                                documentList = designFile.designs;
                                // Filtering must happen before the adapter is built, so that click
                                // positions and rows refer to the same list.
                                removeData();
                                // A null or empty list shows tv_no_data; the ListView keeps
                                // whatever adapter it had before.
                                if (documentList != null && documentList.size() > 0) {
                                    MyAdapter adapter = new MyAdapter(context, documentList);
                                    lv.setAdapter(adapter);
                                } else {
                                    tv_no_data.setVisibility(View.VISIBLE);
                                }
                            } else {
                                loadNonet();
                                ToastUtils.shortgmsg(context,
                                        context.getResources().getString(R.string.net_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadNonet();
                            ToastUtils.shortgmsg(context,
                                    context.getResources().getString(R.string.net_error));
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 comes from a child folder level and code 1 from the PDF screen; both forward data
        // and finish. Any other result, such as a back press, keeps this level open.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Refetches the same level with the same parent_id and pageType.
        getDatas();
    }

    /**
     * Binds each item's name and icon; a row is inflated only when no recycled view is given, and
     * it is reused through its ViewHolder tag.
     */
    class MyAdapter extends BaseListAdapter<DesignDocumentInfoDesigns> {

        public MyAdapter(Context context, List<DesignDocumentInfoDesigns> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView,
                                ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.drawing_item, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_document = (ImageView) convertView.findViewById(R.id.iv_document);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.drawing_item_text1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            DesignDocumentInfoDesigns document = list.get(position);
            viewHolder.tv_name.setText(document.name);
            int folder_file = document.folder_file;//1代表文件夹
            int mime_type = document.mime_type;
            // Folders (folder_file 1) get the folder icon. Files map mime_type 1 to jpg, 4 to doc,
            // 5 to pdf and 6 to cad; every other value, 9 included, gets the xls icon.
            if (folder_file == 1) {
                viewHolder.iv_document.setBackgroundResource(R.drawable.folder);
            } else {
                //非文件夹,判断类型
                if (mime_type == 1) {
                    //图片
                    viewHolder.iv_document.setBackgroundResource(R.drawable.history_jpg);
                } else if (mime_type == 4) {
                    //doc
                    viewHolder.iv_document.setBackgroundResource(R.drawable.history_doc);
                } else if (mime_type == 5) {
                    //pdf
                    viewHolder.iv_document.setBackgroundResource(R.drawable.history_pdf);
                } else if (mime_type == 6) {
                    //cad
                    viewHolder.iv_document.setBackgroundResource(R.drawable.history_cad);
                } else {
                    //默认
                    viewHolder.iv_document.setBackgroundResource(R.drawable.history_xls);
                }
            }
            return convertView;
        }

        class ViewHolder {
            private ImageView iv_document;
            private TextView tv_name;
        }
    }

    /**
     * 如果是指定图纸列表，将除了mime_type是5以外的文件删除
     */
    private void removeData() {
        // Runs only when assign_guajie is set. It removes items whose folder_file is 2 and whose
        // mime_type is not 5. Items with any other folder_file, folders with value 1 included, are
        // kept so the user can still browse into them.
        if (assign_guajie && documentList != null) {
            for (int i = 0; i < documentList.size(); i++) {
                if ("2".equals("" + documentList.get(i).folder_file) && !"5".equals("" + documentList.get(i).mime_type)) {
                    documentList.remove(i);
                    // Steps back after a removal so the item that shifted into index i is checked.
                    // For example, in [a(2,4), b(2,5)], a is removed, i returns to 0, and b is
                    // then checked and kept.
                    i--;
                }
            }
        }
    }
}
