/*
 * Shows the description and file list of one change record looked up by the change_id extra, and
 * lets the design unit's manager pick photos for it. onCreate reads the id and stored token, then
 * starts two independent GET requests. getManage loads the project group's design unit, and on
 * success setRightIcon decides whether the add-photo icon appears. getData loads the change and
 * hands its files to ChangeDependAdapter, and a row tap reads the same info.change.files list.
 * Picked photos are forwarded to DesignUpPhotoActivity, and onRestart reloads the list when the
 * user comes back.
 */
package com.mellania.ejianli.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.ChangeDependDetailInfo;
import com.mellania.ejianli.bean.DesignBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lling.photopicker.PhotoPickerActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更：根据 change_id 显示文件列表
 */

public class DesignChangeDependDetailActivity extends BaseActivity {

    /**
     * Authorization header value read through SpUtils in fetchIntent; getManage sends this field,
     * while getData reads its own fresh copy.
     */
    private String token;
    private String project_group_id;
    private String jh_id;
    /**
     * Change id from the launching Intent; it is appended to the getChange URL and passed on to
     * the upload screen.
     */
    private String change_id;
    /**
     * Set only by a successful getManage response; setRightIcon reads it.
     */
    private DesignBean designBean;
    private String localUserId;


    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.list_view)
    ListView listView;

    private ArrayList<String> mSelectPath;
    private static final int PICK_PHOTO = 1;          //选择图片请求码


    /**
     * Parsed body of the last successful getData call; the click listener indexes its files list
     * by row position, so rows and this list share one order.
     */
    private ChangeDependDetailInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the @BindView fields in
        // it.
        setViewTitleAndLoad(R.layout.activity_joint_task_detail);
        ButterKnife.bind(this);
        setBaseTitle("文件列表");
        // fetchIntent runs first because getManage sends the token and getData builds its URL from
        // change_id.
        fetchIntent();
        setListener();
        getManage();
        getData();
    }

    private void setListener() {

        // Row position i indexes info.change.files directly, the same list the adapter was built
        // from; e.g. tapping the third row opens files.get(2).
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 类型 1 为图片，其余类型交给系统打开

                switch (info.change.files.get(i).type) {
                    case "1":

                        // Type "1" opens ShowBigImage inside the app, passing the file's mime
                        // field as the "url" extra.
                        Intent intent1 = new Intent(DesignChangeDependDetailActivity.this, ShowBigImage.class);
                        intent1.putExtra("url", info.change.files.get(i).mime);
                        startActivity(intent1);

                        break;
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                    case "6":
                    case "9":
                    case "0":
                        // For these listed types the mime field is parsed as a URI and handed to
                        // whichever app handles ACTION_VIEW for it.
                        String url = info.change.files.get(i).mime;
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // startActivity throws ActivityNotFoundException when no installed app
                        // accepts the URI; the catch turns that into a toast instead of a crash.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(DesignChangeDependDetailActivity.this, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    // Any other type code does nothing on tap.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void fetchIntent() {
        change_id = getIntent().getStringExtra("change_id");
        token = SpUtils.getInstance(this).get("token", null);
    }

    /**
     * 获取项目组的设计单位信息（含负责人）
     */
    private void getManage() {
        project_group_id = SpUtils.getInstance(this).get("project_group_id", null);

        // The group id is added as a path segment, e.g. id 12 gives getDesignUnitsProjectGroup +
        // "/12".
        String url = ConstantUtils.getDesignUnitsProjectGroup + "/" + project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // Failure is only logged, so no right icon is set.
                Log.i("Design_fail_1111111", "连接不成功");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");

                    // The errcode field in the body decides success, not the HTTP status; only 200
                    // is accepted and other codes are ignored without a message.
                    if (Integer.parseInt(errcode) == 200) {
                        String msg = jsonObject.getString("msg");
                        Log.i("designBean", msg);

                        Gson gson = new Gson();
                        // The msg field is itself parsed by Gson into a DesignBean.
                        designBean = gson.fromJson(msg, DesignBean.class);
                        // Called only after designBean has been assigned, which setRightIcon
                        // reads.
                        setRightIcon();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 设置右上角图标
     */
    private void setRightIcon() {
        localUserId = SpUtils.getInstance(this).get("user_id", null);
        // The add-photo icon is set only when the group has a manager whose user_id equals the
        // user_id stored in preferences; otherwise no right icon is set.
        if (designBean.manager != null && localUserId.equals(designBean.manager.user_id)) {
            setRight1ResouceId(R.drawable.design_add_photo);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs each time the stopped activity comes back to the foreground, e.g. on return from
        // DesignUpPhotoActivity, so newly added files are fetched again.
        getData();
    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Picker options: camera tile shown, select_mode 1, at most 9 images; the result comes
        // back to onActivityResult under PICK_PHOTO.
        boolean showCamera = true;
        int maxNum = 9;
        int selectedMode = 1;
        Intent intent = new Intent(DesignChangeDependDetailActivity.this, PhotoPickerActivity.class);
        intent.putExtra("is_show_camera", showCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick from this activity's own request is handled; a cancelled picker
        // does nothing.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
            mSelectPath = data.getStringArrayListExtra("picker_result");
            Intent intent = new Intent(DesignChangeDependDetailActivity.this, DesignUpPhotoActivity.class);
            intent.putExtra("change_id", change_id);
            // The picked paths, this change_id and type "2" are handed on to
            // DesignUpPhotoActivity.
            intent.putExtra("type", "2");
            intent.putStringArrayListExtra("mSelectPath", mSelectPath);
            startActivity(intent);
        }
    }

    private void getData() {
        String token = SpUtils.getInstance(this).get("token", null);
        // Unlike getManage, no "/" is inserted here, so the id is joined straight onto getChange.
        String url = ConstantUtils.getChange + change_id;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // loadStart shows the loading state; the failure callback and the parsed-response path
        // call loadSuccess to leave it.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadSuccess();
                Toast.makeText(context, "连接不成功", Toast.LENGTH_SHORT).show();
                Log.e("getDesignJhLists", "连接不成功" + s.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    Log.e("TAG1", "" + responseInfo.result);
                    loadSuccess();
                    // On any code other than 200 the previous list stays in place and a toast is
                    // shown.
                    if (Integer.parseInt(errcode) == 200) {
                        info = JsonUtils.ToGson(msg,ChangeDependDetailInfo.class);
                        // The description label is written only when non-empty, so otherwise it
                        // keeps its layout text.
                        if (info.change != null && !TextUtils.isEmpty(info.change.desc)) {
                            tvDesc.setText(info.change.desc + "");
                        }
                        // A new adapter is built for each response; a missing change or empty file
                        // list shows the no-data state instead.
                        if (info.change != null && info.change.files != null && info.change.files.size() > 0) {
                            ChangeDependAdapter changeDependAdapter = new ChangeDependAdapter(context,info.change.files);
                            listView.setAdapter(changeDependAdapter);
                        } else {
                            loadNoData();
                        }// 反馈描述和反馈文件
                    } else {
                        Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }


        });
    }

    /**
     * Inner adapter that draws one row per file: an icon chosen by type code, the file name and
     * the upload date.
     */
    class ChangeDependAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflate;
        private List<ChangeDependDetailInfo.ChangeBean.FileBean> data;

        public ChangeDependAdapter(Context context, List<ChangeDependDetailInfo.ChangeBean.FileBean> response) {
            mInflate = LayoutInflater.from(context);
            this.context = context;
            this.data = response;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A fresh row inflates the layout and caches its three views in the tag; a recycled
            // row reuses them from the tag.
            if (view == null) {

                viewHolder = new ViewHolder();
                view = mInflate.inflate(R.layout.design_change_listview_item, null);

                viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // 按文件类型设置图标

            int i1 = Integer.parseInt(data.get(i).type);
            // The type string is parsed to an int, e.g. "5" gives 5 and the history_pdf
            // background; codes outside these cases set no background in this call.
            switch (i1) {
                case 1:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.history_jpg);
                    break;
                case 2:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.history_wav);
                    break;
                case 3:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.history_mp3);
                    break;
                case 4:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.history_doc);

                    break;
                case 5:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.history_pdf);
                    break;
                case 6:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.history_cad);
                    break;
                case 9:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.history_xls);
                    break;
                case 0:
                    viewHolder.iv_icon.setBackgroundResource(R.drawable.history_html);
                    break;


            }

            viewHolder.tv_name.setText(data.get(i).name);
            // insert_time holds seconds since the epoch; multiplying by 1000L as a long gives
            // milliseconds, e.g. 86400 becomes 86400000, one day after the epoch.
            int insert_time = Integer.parseInt(data.get(i).insert_time);
            // The pattern prints year, month and day with Chinese unit characters, using the
            // device's default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            // java.sql.Date extends java.util.Date, so SimpleDateFormat formats it like any other
            // Date.
            Date date = new Date(insert_time * 1000L);
            String finalDate = format.format(date);
            viewHolder.tv_time.setText("上传时间:" + finalDate);
            return view;
        }

        /**
         * Caches the row's views so getView avoids repeated findViewById calls.
         */
        class ViewHolder {
            public ImageView iv_icon;
            public TextView tv_name;
            public TextView tv_time;
        }
    }

}
