/*
 * Shows the description and file list of a change looked up by the bqq_main_task_id extra, with no
 * upload action. onCreate reads the id and stored token, then getData sends one authorised GET and
 * builds a ChangeTaskAdapter from the returned files. The row click listener reads
 * info.change.files at the tapped position, the same list the adapter draws, to open an image
 * viewer or an external app. Connection failure, a non-200 errcode and an unparsable body each end
 * in a toast and the no-data state.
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
import com.mellania.ejianli.bean.ChangeTaskDetailInfo;
import com.mellania.ejianli.bean.DesignBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 变更：根据 bqq_main_task_id 显示文件列表
 */

public class DesignChangeTaskDetailActivity extends BaseActivity {

    private String token;
    private String project_group_id;
    private String jh_id;
    /**
     * Task id from the launching Intent, added to the getDesignBqqChange URL.
     */
    private String bqq_main_task_id;
    private DesignBean designBean;
    private String localUserId;


    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.tv_desc)
    TextView tvDesc;


    /**
     * Null until getData succeeds; row clicks index into its files list.
     */
    private ChangeTaskDetailInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before ButterKnife.bind looks up the bound views.
        setViewTitleAndLoad(R.layout.activity_joint_task_detail);
        ButterKnife.bind(this);
        setBaseTitle("文件列表");

        // fetchIntent must run before getData, which builds its URL from bqq_main_task_id.
        fetchIntent();
        setListener();
        getData();
    }

    private void setListener() {

        // Row i maps to info.change.files.get(i) because the adapter was built from that list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 类型 1 为图片，其余类型交给系统打开

                switch (info.change.files.get(i).type) {
                    case "1":

                        // Type "1" opens ShowBigImage with the file's mime field as the "url"
                        // extra.
                        Intent intent1 = new Intent(DesignChangeTaskDetailActivity.this, ShowBigImage.class);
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
                        // The other listed types pass the mime field as a URI to ACTION_VIEW.
                        String url = info.change.files.get(i).mime;
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        // A missing handler app raises ActivityNotFoundException, which becomes a
                        // toast.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(DesignChangeTaskDetailActivity.this, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Unlisted type codes do nothing.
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
        bqq_main_task_id = getIntent().getStringExtra("bqq_main_task_id");
        // Stored in the field, though getData reads the token again on each call.
        token = SpUtils.getInstance(this).get("token", null);
    }

    private void getData() {
        String token = SpUtils.getInstance(this).get("token", null);
        // The task id is added as a path segment after "/", e.g. id 7 gives getDesignBqqChange +
        // "/7".
        String url = ConstantUtils.getDesignBqqChange + "/" + bqq_main_task_id;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Shows the loading state until one of the callbacks below ends it.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(context, "连接不成功", Toast.LENGTH_SHORT).show();
                Log.e("getDesignJhLists", "连接不成功" + s.toString());
                // A connection failure shows a toast and the no-data state.
                loadNoData();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    Log.e("TAG1", "" + responseInfo.result);
                    // Loading ends as soon as the body parses, before errcode is checked.
                    loadSuccess();
                    // Success means the errcode field equals 200.
                    if (Integer.parseInt(errcode) == 200) {
                        info = JsonUtils.ToGson(msg,ChangeTaskDetailInfo.class);
                        if (info.change != null && !TextUtils.isEmpty(info.change.desc)) {
                            tvDesc.setText(info.change.desc + "");
                        }
                        // A non-empty file list gets a new adapter; a missing change or empty list
                        // shows no-data.
                        if (info.change != null && info.change.files != null && info.change.files.size() > 0) {

                            ChangeTaskAdapter changeTaskAdapter = new ChangeTaskAdapter(context,info.change.files);
                            listView.setAdapter(changeTaskAdapter);
                        } else {
                            loadNoData();
                        }// 反馈描述和反馈文件
                    } else {
                        Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
                    loadNoData();
                }

            }

        });
    }


    /**
     * Static nested adapter, so it keeps no implicit reference to the activity, only the Context
     * passed in.
     */
    static class ChangeTaskAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflate;
        private List<ChangeTaskDetailInfo.ChangeBean.FileBean> data;

        public ChangeTaskAdapter(Context context, List<ChangeTaskDetailInfo.ChangeBean.FileBean> response) {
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
            // A fresh row inflates the layout and stores its views in the tag; a recycled row
            // reads them back.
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
            // The type string is parsed to an int, e.g. "9" gives 9 and the history_xls
            // background; other codes set no background here.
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
            // Seconds times 1000L gives the milliseconds Date expects, e.g. 60 becomes 60000.
            int insert_time = Integer.parseInt(data.get(i).insert_time);
            // Year, month and day with Chinese unit characters, in the default time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
            Date date = new Date(insert_time * 1000L);
            String finalDate = format.format(date);
            viewHolder.tv_time.setText("上传时间:" + finalDate);
            return view;
        }

        static class ViewHolder {
            public ImageView iv_icon;
            public TextView tv_name;
            public TextView tv_time;
        }
    }

}
