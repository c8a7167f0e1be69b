/*
 * Lists a template's stand-alone archive files in a paged XListView with pull-to-refresh, loading
 * each page from ConstantUtils.getDocumentMimes with the saved token and project group id. Tapping
 * a row opens the file according to its type code: images in a full-screen viewer, HTML and PDF in
 * in-app screens, Word files after downloading them to local storage, and video, audio and
 * everything else through an ACTION_VIEW intent. pageIndex is state shared by every load path:
 * refresh and reload reset it to 1, load-more raises it, and a failed later page lowers it again.
 * Page 1 replaces the list and adapter, while later pages append to it. Word files that were
 * downloaded are recorded and then deleted in onDestroyView.
 */
package com.mellania.ejianli.base.project.updatehistorydata;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.IndependentInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：资料上传界面下的独立建档资料的fragment
 */

public class IndependenceDataFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * 1-based number of the page being requested; pageSize stays 20 and is sent with every
     * request.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Page count reported by the last successful response; load-more is turned off once pageIndex
     * reaches it.
     */
    private int totalPage = 0;
    private XListView xListView;
    private MyAdapter adapter;
    private String unit_type;
    /**
     * Rows shown by the adapter; page 1 swaps in a new list, and later pages add to this one.
     */
    private List<IndependentInfo.File> fileList = new ArrayList<IndependentInfo.File>();
    // 传递过来的模板id
    private String template_type_id;
    private String project_id;
    /**
     * Local paths of Word files downloaded while this view exists, deleted in onDestroyView.
     */
    private List<String> downPathList = new ArrayList<String>();
    View view;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.base_xlistview, 0, R.id.xlv_base);
        fetchIntent();//获取从任务上一个界面传递过来的参数
        bindViews();
        bindListener();
        return view;
    }

    private void fetchIntent() {
        Bundle bundle = getArguments();

        // getArguments must not be null here; missing keys fall back to "".
        template_type_id = bundle.getString("template_type_id", "");
        project_id = bundle.getString("project_id", "");
    }

    private void bindViews() {
        xListView = (XListView) view.findViewById(R.id.xlv_base);
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");


    }

    private void bindListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // 正确的点击item的位置
                if (position >= 1) {
                    IndependentInfo.File file = fileList.get(position - 1);
                    final String path = file.mime;
                    final String type = file.type;
                    // Type codes 6 and 9 have their own icons in the adapter but take the final
                    // else branch here, like any unknown code.
                    if ("1".equals(type)) {
                        //图片
                        ArrayList<String> urlList = new ArrayList<String>();
                        // The viewer gets a one-item list and starts at index 0.
                        urlList.add(path);
                        Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                        Bundle imgBundle = new Bundle();
                        imgBundle.putSerializable("imgPath", urlList);
                        imgBundle.putInt("startIndex", 0);
                        UtilLog.e("tag", "点击的位置" + position);
                        imgintent.putExtras(imgBundle);
                        startActivity(imgintent);
                    } else if ("2".equals(type)) {
                        //视频
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(path), "video/*");
                        Util.openSanfangIntent(context, intent);
                    } else if ("3".equals(type)) {
                        //音频
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(path);
                        intent.setData(content_url);
                        Util.openSanfangIntent(context, intent);
                    } else if ("7".equals(type) || "8".equals(type)) {
                        //html
                        Intent intent = new Intent(context, BaseShowWebViewActivity.class);
                        intent.putExtra("url", path);
                        intent.putExtra("title", "网页浏览");
                        startActivity(intent);
                    } else if ("5".equals(type)) {
                        //pdf
                        Intent intent = new Intent(context, BasePDFActivity.class);
                        intent.putExtra("url_path", path);
                        intent.putExtra("pdf_name", file.name);
                        startActivity(intent);
                    } else if ("4".equals(type)) {
                        //doc
                        HttpUtils httpUtils = new HttpUtils();
                        // Creates the download folder if it is missing, because the download
                        // writes straight into it.
                        File parentFile = new File(UtilVar.FILE_PARENT_PATH);
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        // The local name comes from StringUtil.getHtmlName(path), and any old file
                        // with that name is removed first so the download starts from an empty
                        // target.
                        final String downPath = UtilVar.FILE_PARENT_PATH + "/" + StringUtil.getHtmlName(path);
                        File downFile = new File(downPath);
                        if (downFile.exists()) {
                            downFile.delete();
                        }
                        // The dialog is dismissed in both onFailure and onSuccess, so it closes
                        // whichever way the download ends.
                        final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
                        dialog.show();

                        httpUtils.download(path, downPath, true, true, new RequestCallBack<File>() {

                            @Override
                            public void onStart() {
                            }

                            @Override

                            public void onLoading(long total, long current, boolean isUploading) {
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                // 如果发生异常
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                // The opened path is read from the result File instead of reusing
                                // downPath.
                                String savedPath = responseInfo.result.getAbsolutePath();
                                // Recorded so onDestroyView can delete this copy later.
                                downPathList.add(savedPath);
                                UtilLog.e("tag", "当前下载的path" + savedPath);
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromFile(new File(savedPath));
                                // Type 4 files are handed to viewers as application/msword.
                                intent.setDataAndType(uri, "application/msword");
                                Util.openSanfangIntent(context, intent);
                            }
                        });
                    } else {
                        //其他的
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(path);
                        intent.setData(content_url);
                        Util.openSanfangIntent(context, intent);
                    }
                }
            }

        });
        // 监听下拉和加载更多
        xListView.setXListViewListener(this);
        // 设置是否可以下拉刷新
        xListView.setPullRefreshEnable(true);
        // 设置是否可以加载更多
        xListView.setPullLoadEnable(true);
    }


    @Override
    public void initData() {
        super.initData();
        // The first load runs with pageIndex still 1, so the full-screen loading state is shown.
        getDatas();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload and refresh both restart at page 1, which makes onSuccess replace the list
        // instead of appending.
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; every failure path lowers it again, so a failed page 2 sets
        // it back to 1 and the next load-more asks for page 2 again.
        pageIndex++;
        getDatas();
    }

    private void getDatas() {
        // Only the first page shows the loading screen; later pages rely on the list footer.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Both values come from SpUtils with a null default; when project_group_id is absent, the
        // string concatenation below sends the text "null".
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String project_group_id = SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", "" + project_group_id);
        params.addQueryStringParameter("template_type_id", "" + template_type_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);

        // The request carries the token as the Authorization header and sends group, template,
        // page number and page size as query parameters.
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDocumentMimes, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // When page 1 fails, the no-network state is shown; a later page instead undoes
                // its pageIndex increase and stops the footer.
                if (pageIndex == 1) {
                    loadNonet();
                    Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();

                } else {
                    pageIndex--;
                    Toast.makeText(context, "加载更多失败", Toast.LENGTH_SHORT).show();
                    xListView.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // The reply has an errcode and a msg; with errcode 200, msg holds the
                    // IndependentInfo JSON read by Gson.
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("getBLConBYTaskLists", arg0.result);
                    if (Integer.parseInt(str) == 200) {
                        IndependentInfo independentInfo = JsonUtils.ToGson(msg, IndependentInfo.class);
                        totalPage = Integer.parseInt(independentInfo.totalPage);
                        // Page 1 builds a new adapter on the new list, so a refresh drops every
                        // earlier page; an empty or missing files list shows the no-data state
                        // instead.
                        if (pageIndex == 1) {
                            if (independentInfo.files != null && independentInfo.files.size() > 0) {
                                fileList = independentInfo.files;
                                adapter = new MyAdapter(context, fileList);
                                xListView.setAdapter(adapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                //没有数据
                                loadNoData();
                            }
                        } else {
                            // Adds the page to fileList, the list handed to the adapter on page 1,
                            // then redraws.
                            fileList.addAll(independentInfo.files);
                            adapter.notifyDataSetChanged();
                        }
                        xListView.stopLoadMore();
                        // For example, with totalPage 3, load-more stays on after pages 1 and 2
                        // and turns off after page 3; a totalPage of 0 turns it off at once.
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        } else {
                            xListView.setPullLoadEnable(true);
                        }
                    } else {
                        // Any other errcode follows the same rule as a network failure, but a
                        // later page also shows the server's msg.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex--;
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            xListView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON is handled like a failure: the page 1 error state, or
                    // pageIndex undone for later pages.
                    if (pageIndex == 1) {
                        loadNonet();
                    } else {
                        pageIndex--;
                        xListView.stopLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Draws one fileList row: a type icon plus number, name, optional code name, uploader and
     * upload time.
     */
    class MyAdapter extends BaseListAdapter<IndependentInfo.File> {

        public MyAdapter(Context context, List<IndependentInfo.File> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates and caches the child views once per recycled row; reused rows take them
            // from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_history_data, null);
                viewHolder = new ViewHolder();

                viewHolder.tv_num = (TextView) convertView
                        .findViewById(R.id.tv_num);
                viewHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                viewHolder.tv_user_name = (TextView) convertView
                        .findViewById(R.id.tv_user_name);
                viewHolder.tv_code_name = (TextView) convertView
                        .findViewById(R.id.tv_code_name);
                viewHolder.iv_type = (ImageView) convertView
                        .findViewById(R.id.iv_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            IndependentInfo.File fileBean = list.get(position);
            // Icon chosen by type code 1–9, with 7 and 8 sharing the HTML icon; any other code
            // gets the generic icon.
            if ("1".equals(fileBean.type)) {
                //图片
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_jpg);
            } else if ("2".equals(fileBean.type)) {
                //视频
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_video);
            } else if ("3".equals(fileBean.type)) {
                //音频
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_music);
            } else if ("4".equals(fileBean.type)) {
                //word
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_word);
            } else if ("5".equals(fileBean.type)) {
                //pdf
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_pdf);
            } else if ("6".equals(fileBean.type)) {
                //cad
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_cad);
            } else if ("7".equals(fileBean.type) || "8".equals(fileBean.type)) {
                //html
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_html);
            } else if ("9".equals(fileBean.type)) {
                //表单
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_form);
            } else {
                //其他
                viewHolder.iv_type.setBackgroundResource(R.drawable.data_history_other);
            }
            viewHolder.tv_num.setText("文件编号：" + fileBean.num);
            viewHolder.tv_name.setText("文件名：" + fileBean.name);


            // Because rows are recycled, every branch sets visibility or text, so values from a
            // previous item never stay: the code name row hides when empty, and uploader and time
            // fall back to blank or a bare label.
            if (!TextUtils.isEmpty(fileBean.code_name)) {
                viewHolder.tv_code_name.setVisibility(View.VISIBLE);
                viewHolder.tv_code_name.setText("" + fileBean.code_name);
            } else {
                viewHolder.tv_code_name.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(fileBean.user_name)) {
                viewHolder.tv_user_name.setText("上传人：" + fileBean.user_name);
            } else {
                viewHolder.tv_user_name.setText("");

            }
            if (!TextUtils.isEmpty(fileBean.insert_time)) {
                viewHolder.tv_time.setText("上传时间：" + TimeTools.parseTimeYMDHM(fileBean.insert_time));
            } else {
                viewHolder.tv_time.setText("上传时间：");
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_num;
            TextView tv_name;
            TextView tv_time;
            TextView tv_user_name;
            TextView tv_code_name;

            ImageView iv_type;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Deletes each file downloaded while this view existed; paths already gone are skipped.
        if (downPathList != null && downPathList.size() > 0) {
            for (String path : downPathList) {
                //删除当前下载的所有文件
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }
}
