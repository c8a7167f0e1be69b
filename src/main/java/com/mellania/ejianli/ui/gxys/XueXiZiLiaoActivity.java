/*
 * Fetches the study materials of one process from the server and shows them on one screen, with
 * images in a swipeable pager and other attachments in a list. onCreate reads process_id from the
 * launching intent, binds the two views and sets the title. It then sends an authorized GET whose
 * callback fills the imgs and others fields. Both adapters read those activity fields directly, so
 * each adapter is installed only after its field holds a non-empty list. Tapping an image opens a
 * full-screen viewer over all image URLs, and tapping an attachment routes on its type code to a
 * PDF screen, a web page, an external player or a download.
 */
package com.mellania.ejianli.ui.gxys;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetProcessStudyMaterials;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.SquareLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited context field and the load-state calls loadStart, loadSuccess, loadNoData and
 * loadNonet to drive the screen's status display.
 */
public class XueXiZiLiaoActivity extends BaseActivity {
    /**
     * These start empty and are swapped for the server lists in onSuccess; the adapters read
     * whatever list these fields hold at call time.
     */
    private List<GetProcessStudyMaterials.Material.ImageInfo> imgs = new ArrayList<>();
    private List<GetProcessStudyMaterials.Material.OtherInfo> others = new ArrayList<>();
    private ListView lv_fujian;
    private ViewPager vp_photo;
    /**
     * Read from the "process_id" intent extra and appended as the last path segment of the request
     * URL.
     */
    private String process_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_xuexiziliao);
        // The extra must be read before getData builds the URL, and the views must be bound before
        // the response callback touches them, so this order matters.
        fetchIntent();
        bindViews();
        initData();
        getData();
    }

    private void initData() {
        setBaseTitle("学习资料");
    }

    private void getData() {
        // Puts the screen into its loading state; each path through the callbacks below then moves
        // it to success, no-data or no-network.
        loadStart();
        // For example, a process_id of "42" requests ConstantUtils.getProcessStudyMaterials +
        // "/42".
        String url = ConstantUtils.getProcessStudyMaterials + "/" + process_id;
        // The stored token goes into the Authorization header as is, with no scheme prefix added
        // here.
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        // Practically disable caching so the list is always fresh
        httpUtils.configCurrentHttpCacheExpiry(1);
        httpUtils.configDefaultHttpCacheExpiry(1);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s.toString());
                loadNonet();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // loadSuccess runs before parsing, so a later loadNoData or loadNonet replaces the
                // success state rather than the loading one.
                loadSuccess();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // A missing "errcode" or "msg" key throws JSONException. That is caught below
                    // and shows the no-network state, as a non-200 errcode does.
                    String errcode = object.getString("errcode");
                    String msg = object.getString("msg");
                    // Only the string "200" counts as success; any other code, such as "401",
                    // shows the no-network state.
                    if (errcode.equals("200")) {
                        // The payload sits in "msg" as a JSON string and is mapped by
                        // JsonUtils.ToGson onto GetProcessStudyMaterials.
                        GetProcessStudyMaterials getProcessStudyMaterials = JsonUtils.ToGson(msg, GetProcessStudyMaterials.class);
                        // A null material hides both sections and shows the no-data state.
                        if (getProcessStudyMaterials.material != null) {
                            if (getProcessStudyMaterials.material.imgs != null && getProcessStudyMaterials.material.imgs.size() > 0) {
                                // The field is replaced before the adapter is created, because
                                // PhotoAdapter reads imgs for its count and its pages.
                                XueXiZiLiaoActivity.this.imgs = getProcessStudyMaterials.material.imgs;
                                vp_photo.setAdapter(new PhotoAdapter());
                            } else {
                                vp_photo.setVisibility(View.GONE);
                            }

                            if (getProcessStudyMaterials.material.others != null && getProcessStudyMaterials.material.others.size() > 0) {
                                XueXiZiLiaoActivity.this.others = getProcessStudyMaterials.material.others;
                                lv_fujian.setAdapter(new FujianAdapter());
                            } else {
                                lv_fujian.setVisibility(View.GONE);
                            }
                            // This check runs only when material exists; if both lists were null
                            // or empty, both views are hidden and the no-data state shows, the
                            // same outcome as a null material.
                            if (vp_photo.getVisibility() == View.GONE && lv_fujian.getVisibility() == View.GONE)
                                loadNoData();
                        } else {
                            vp_photo.setVisibility(View.GONE);
                            lv_fujian.setVisibility(View.GONE);
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
    }

    private void bindViews() {
        lv_fujian = (ListView) findViewById(R.id.lv_fujian);
        vp_photo = (ViewPager) findViewById(R.id.vp_photo);
    }

    private void fetchIntent() {
        process_id = getIntent().getStringExtra("process_id");
    }

    /**
     * Pages over the imgs field and builds one page view per image; each page is added to the
     * container and returned as its own key, which isViewFromObject compares by identity.
     */
    public class PhotoAdapter extends PagerAdapter {

        /**
         * One BitmapUtils serves every page of this adapter; its placeholder images are set again
         * on each instantiateItem call.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.item_photo_pdf, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_mime);
            TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            int sh = Util.getScreenWidth(context);
            int sh1 = Util.getScreenHeight(context);
            // sh holds the screen width and sh1 its height, so each image spans the full width and
            // a third of the height; on a 1080×1920 screen that is 1080×640 pixels.
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(sh, sh1 / 3);
            imageView.setLayoutParams(params);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
            bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
            // The item's mime value is passed as the image source, and the placeholder shows until
            // loading ends or fails.
            bitmapUtils.display(imageView, imgs.get(position).mime);
            tv_remark.setVisibility(View.GONE);
            // The same params object sizes both the image and the page within the container.
            container.addView(view, params);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                    Bundle bundle = new Bundle();
                    List<String> list = new ArrayList<String>();
                    // Every image URL is sent, not just the tapped one, so the viewer can swipe
                    // across all of them starting at this position.
                    for (int i = 0; i < imgs.size(); i++) {
                        list.add(imgs.get(i).mime);
                    }
                    // The ArrayList is cast to Serializable so it fits into the bundle under
                    // "imgPath".
                    bundle.putSerializable("imgPath", (Serializable) list);
                    bundle.putInt("startIndex", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((SquareLayout) object);
        }
    }

    /**
     * Caches the name TextView on a recycled row so getView needs no findViewById after the first
     * inflate.
     */
    static class ViewHolder {
        public TextView tv_file_name;
    }

    /**
     * Lists the others field by name; each row's name is the tap target and opens the attachment
     * according to its type string.
     */
    private class FujianAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return others.size();
        }

        @Override
        public Object getItem(int i) {
            return others.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A row is inflated only when the ListView has none to recycle; otherwise the holder
            // comes from the view's tag.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.item_xuexiziliao, null);
                holder.tv_file_name = (TextView) view.findViewById(R.id.tv_file_name);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_file_name.setText(others.get(position).name);
            // A fresh listener is set on every bind so that a recycled row opens the item now at
            // its position, not the one it showed before.
            holder.tv_file_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type codes are compared as strings: "5" opens the PDF screen, "2" and "3"
                    // hand the URL to an external video or audio app, "8" opens the in-app web
                    // view, and every other code is downloaded via dowfile with the code parsed to
                    // an int.
                    if ("5".equals(others.get(position).type)) {
                        Intent intent = new Intent(context, BasePDFActivity.class);
                        intent.putExtra("url_path", others.get(position).mime);
                        intent.putExtra("pdf_name", others.get(position).name);
                        // Signing is turned off, and the material id goes along as an extra for
                        // BasePDFActivity.
                        intent.putExtra("isCanSign", false);
                        intent.putExtra("fileId", others.get(position).process_study_material_id);
                        startActivity(intent);
                    } else if ("2".equals(others.get(position).type)) {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        Uri uri1 = Uri.parse(others.get(position).mime);
                        it.setDataAndType(uri1, "video/*");
                        // The remote URL is passed as is; video and audio are not downloaded
                        // first.
                        Util.openSanfangIntent(context, it);
                    } else if ("3".equals(others.get(position).type)) {
                        Intent it = new Intent(Intent.ACTION_VIEW);
                        Uri uri1 = Uri.parse(others.get(position).mime);
                        it.setDataAndType(uri1, "audio/MP3");
                        Util.openSanfangIntent(context, it);
                    } else if ("4".equals(others.get(position).type)) {
                        // Types 4, 6 and 9 each have a matching viewer branch in dowfile's success
                        // callback.
                        dowfile(others.get(position).mime, Integer.parseInt(others.get(position).type));
                    } else if ("6".equals(others.get(position).type)) {
                        dowfile(others.get(position).mime, Integer.parseInt(others.get(position).type));
                    } else if ("8".equals(others.get(position).type)) {
                        //网页浏览
                        Intent intent2 = new Intent(context, BaseShowWebViewActivity.class);
                        intent2.putExtra("url", others.get(position).mime);
                        intent2.putExtra("title", "网页浏览");
                        startActivity(intent2);

                    } else if ("9".equals(others.get(position).type)) {
                        dowfile(others.get(position).mime, Integer.parseInt(others.get(position).type));

                    } else {
                        // Any code not listed above ends up here; the file is still downloaded,
                        // but dowfile opens no viewer for it.
                        dowfile(others.get(position).mime, Integer.parseInt(others.get(position).type));
                    }
                }
            });
            return view;
        }
    }

    /**
     * Downloads path into UtilVar.FILE_PARENT_PATH under the name StringUtil.getHtmlName gives it,
     * with a progress dialog shown until it ends. Afterwards, only types 4, 9 and 6 hand the file
     * to an external viewer. Any other type leaves it saved at downPath.
     */
    private void dowfile(String path, final int type) {
        HttpUtils httpUtils = new HttpUtils();
        // Creates the download folder, with any missing parents, before the first download.
        File file = new File(UtilVar.FILE_PARENT_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The saved file name is derived from the URL by StringUtil.getHtmlName, so two URLs that
        // yield the same name share one path.
        final String downPath = UtilVar.FILE_PARENT_PATH + "/" + StringUtil.getHtmlName(path);
        File file1 = new File(downPath);
        // Any earlier file at that path is removed so the download starts fresh.
        if (file1.exists()) {
            file1.delete();
        }
        final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
        dialog.show();
        // The two true flags ask xUtils to resume a partial download and to rename the file from
        // the server response when it can, which is why onSuccess reads the result's own path
        // instead of downPath.
        httpUtils.download(path, downPath, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The dialog is dismissed in both outcomes, here before the network-error toast.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<File> file) {
                // This can differ from downPath when the auto-rename took effect.
                String savedPath = file.result.getAbsolutePath();
                UtilLog.e("tag", "当前下载的path" + savedPath);
                dialog.dismiss();
                // Each known type opens the local file URI with its own MIME type: 4 as a Word
                // document, 9 as an Excel sheet and 6 as an AutoCAD drawing.
                if (type == 4) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    // FLAG_ACTIVITY_NEW_TASK lets the viewer start even if context is not an
                    // activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(savedPath));
                    intent.setDataAndType(uri, "application/msword");
                    Util.openSanfangIntent(context, intent);
                } else if (type == 9) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(savedPath));
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                    Util.openSanfangIntent(context, intent);
                } else if (type == 6) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = Uri.fromFile(new File(savedPath));
                    intent.setDataAndType(uri, "application/x-autocad");
                    Util.openSanfangIntent(context, intent);
                }
            }
        });
    }
}
