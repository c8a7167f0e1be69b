/*
 * Lists the second-level reference documents under one parent entry, and lets each one be read
 * online or downloaded as a PDF and opened in the MuPDF viewer. onCreate reads the parent id,
 * system and name extras, titles the screen with the name and requests the level-2 list. Each row
 * checks for a local copy named after the entry in a fixed folder on external storage. If the file
 * exists, the row offers to open it; if not, it offers a choice between viewing in the browser and
 * downloading then opening. A finished download switches the row to the open state and launches
 * the viewer.
 */
package com.mellania.ejianli.base.project;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.ReferenceDataInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称：ReferenceDataDetailActivity
 * 描述：参考资料
 */
public class ReferenceDataDetailActivity extends BaseActivity {
    List<ReferenceDataInfo.ReferencesBean> list;
    String parent_reference_id;
    String system;
    String name;
    private XListView xlv_reference;
    private ReferenceDataAdapter referenceDataAdapter;
    /**
     * Kept as a field so the dialog's own item listener can dismiss it; it is replaced each time a
     * row's download icon is tapped.
     */
    private Dialog selectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_reference_data);
        xlv_reference = (XListView) findViewById(R.id.xlv_reference);
        xlv_reference.setPullLoadEnable(false);
        xlv_reference.setPullRefreshEnable(false);
        fetchIntent();
        setBaseTitle(name);
        getDetail();
    }

    /**
     * Maps an entry name to its PDF path in the download folder. Returns null when the path would
     * leave that folder or cannot be resolved.
     */
    private String getLocalFilePath(String name) {
        String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dhyt/file/";
        String path = basePath + name + ".pdf";
        try {
            // Canonical paths resolve any ".." or symbolic links in the name: "Spec" gives
            // .../dhyt/file/Spec.pdf and passes, while "a/../../x" resolves to the parent of file
            // and fails. The added separator stops a sibling such as "../file2/x" from passing the
            // prefix test.
            String canonicalBase = new File(basePath).getCanonicalPath() + File.separator;
            if (new File(path).getCanonicalPath().startsWith(canonicalBase)) {
                return path;
            }
        } catch (IOException e) {
            // A resolution error is treated like an escaping path, and null is returned.
            e.printStackTrace();
        }
        return null;
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // All three are set by ReferenceDataActivity's row click; name also becomes the screen
        // title.
        parent_reference_id = intent.getStringExtra("parent_reference_id");
        system = intent.getStringExtra("system");
        name = intent.getStringExtra("name");
    }

    private void getDetail() {
        Util.createProgressDialog(context, null);
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getReferences;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("system", system);
        // Level 2 together with the parent id asks for the entries under the tapped top-level
        // item.
        params.addQueryStringParameter("level", "2");
        params.addQueryStringParameter("parent_reference_id", parent_reference_id);
        utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "返回错误" + s);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    // msg is read as JSON text and mapped by Gson into the references holder.
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {//成功
                        ReferenceDataInfo referenveDataInfo = JsonUtils.ToGson(msg, ReferenceDataInfo.class);
                        list = referenveDataInfo.getReferences();
                        // Only a non-empty list replaces the adapter; a null or empty list shows
                        // the no-data state.
                        if (list != null && list.size() > 0) {
                            referenceDataAdapter = new ReferenceDataAdapter(list);
                            xlv_reference.setAdapter(referenceDataAdapter);
                            loadSuccess();
                        } else {
                            loadNoData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNoData();
                }
            }
        });
    }


    /**
     * Row views: the title, the row container, the download icon shown when no local file exists,
     * and the open label shown when one does.
     */
    static class ViewHolder {
        public TextView tv_reference_data;
        public RelativeLayout ll_reference_data;
        private ImageView iv_reference_download;
        public TextView tv_reference_download;
    }

    /**
     * Backs the list with the response entries without copying them.
     */
    class ReferenceDataAdapter extends BaseAdapter {

        private List<ReferenceDataInfo.ReferencesBean> news;

        public ReferenceDataAdapter(List<ReferenceDataInfo.ReferencesBean> news) {
            this.news = news;
        }

        @Override
        public int getCount() {
            return news.size();
        }

        @Override
        public Object getItem(int position) {
            return news.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(getApplicationContext(), R.layout.item_reference_data_detail, null);
                holder.tv_reference_data = (TextView) view.findViewById(R.id.tv_reference_data);
                holder.tv_reference_download = (TextView) view.findViewById(R.id.tv_reference_download);
                holder.iv_reference_download = (ImageView) view.findViewById(R.id.iv_reference_download);
                holder.ll_reference_data = (RelativeLayout) view.findViewById(R.id.ll_reference_data);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final ViewHolder finalHolder = holder;
            holder.tv_reference_data.setText(news.get(position).getName());
            // Computed on every bind because a recycled row may now show a different entry; null
            // means the name gave no usable path inside the folder.
            final String fileName = getLocalFilePath(news.get(position).getName());
            // Exactly one of the two controls is visible: the open label when the PDF is on disk,
            // the download icon otherwise. INVISIBLE rather than GONE keeps the space each control
            // takes.
            if (fileName != null && Util.isFilePathExist(fileName)) {
                holder.tv_reference_download.setVisibility(View.VISIBLE);
                holder.iv_reference_download.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_reference_download.setVisibility(View.INVISIBLE);
                holder.iv_reference_download.setVisibility(View.VISIBLE);
            }
            holder.tv_reference_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the file already on disk, passing the local path computed above to the
                    // viewer.
                    Intent intent = new Intent(context, MuPDFActivity.class);
                    intent.putExtra("path", fileName);
                    intent.putExtra("is_executer", "0");
                    startActivity(intent);
                }
            });
            holder.iv_reference_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position 0 is online viewing and position 1 is download-and-open; the item
                    // listener below depends on this order.
                    final List<String> list = new ArrayList<String>();
                    list.add("在线浏览");
                    list.add("下载并打开");
                    selectDialog = Util.createSelectDialog(context, "选择打开方式",
                            new TypeAdapter(context, list), new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
                                    // The dialog closes first, so it does not stay above the
                                    // browser or the download progress dialog.
                                    selectDialog.dismiss();

                                    if (postion == 0) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        // Hands the remote URL to the system with ACTION_VIEW;
                                        // nothing is saved locally on this path.
                                        Uri content_url = Uri.parse(news.get(position).getUrl());
                                        intent.setData(content_url);
                                        startActivity(intent);

                                    } else {
                                        // Without a path inside the download folder there is
                                        // nowhere to save, so the download is refused with a
                                        // failure toast.
                                        if (fileName == null) {
                                            Toast.makeText(context, "下载失败", 2000).show();
                                            return;
                                        }
                                        final Dialog downDialog = Util.createProgressDialog(context, "正在下载...");
                                        downDialog.show();
                                        HttpUtils utils = new HttpUtils();
                                        // xUtils writes the file straight to fileName; the two
                                        // flags ask it to resume a partial file and to keep the
                                        // given name rather than rename it from the response.
                                        utils.download(news.get(position).getUrl(), fileName, true, false, new RequestCallBack<File>() {
                                            @Override
                                            public void onFailure(HttpException e, String s) {
                                                downDialog.dismiss();
                                                Toast.makeText(context, "下载失败", 2000).show();
                                            }

                                            @Override
                                            public void onSuccess(ResponseInfo<File> responseInfo) {
                                                downDialog.dismiss();
                                                // Switches the row to its open state through the
                                                // holder captured at bind time, then opens the saved
                                                // file the same way the open label does.
                                                finalHolder.tv_reference_download.setVisibility(View.VISIBLE);
                                                finalHolder.iv_reference_download.setVisibility(View.INVISIBLE);
                                                Intent intent = new Intent(context, MuPDFActivity.class);
                                                intent.putExtra("path", fileName);
                                                intent.putExtra("is_executer", "0");
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            });
                    selectDialog.show();
                }
            });
            return view;
        }
    }

    /**
     * Renders the option strings of the choice dialog; inflater and list are inherited from
     * BaseListAdapter.
     */
    class TypeAdapter extends BaseListAdapter<String> {
        public TypeAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = ((TextView) convertView
                        .findViewById(R.id.tv_base_item_tv));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv.setText(list.get(position));
            return convertView;
        }

        /**
         * Shadows the outer ViewHolder inside TypeAdapter and holds only the option text.
         */
        class ViewHolder {
            TextView tv;
        }

    }
}
