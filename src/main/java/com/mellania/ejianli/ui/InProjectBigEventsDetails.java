/*
 * Shows one event's details, downloaded by the id saved under event_id in SpUtils rather than an
 * id passed in the intent. onCreate sets the layout, reads project_name, type and isCanEdit from
 * the intent, sets a title by type, and starts getData. getData fetches the event with the saved
 * token. A failure shows the no-network state, and onReloadClick retries the same request. On
 * success the response is parsed into info, and setData fills the location, title, content, start
 * date and photo strip and wires sharing before the loaded state is shown.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.BigEvent_details;
import com.mellania.ejianli.bean.BigEvent_details_imgs;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class InProjectBigEventsDetails extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private RelativeLayout rl_back;
    private LinearLayout ll_photo_list;
    private LinearLayout ll_photo;
    private BigEvent_details info;
    private List<BigEvent_details_imgs> mData;
    private String project_name;
    private ImageView iv_share;
    private TextView tv_locate;
    /**
     * 大事记或者是形象进度
     */
    private String type;
    /**
     * 是否具备编辑权限
     */
    private boolean isCanEdit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.in_project_bidevents_details, R.id.ll_top, R.id.rl_content);
        // Views are bound after setViewLoad so the lookups run against the layout it installs.
        bindViews();
        fetchIntent();
        // Type "1" titles the screen as a big-event detail and "2" as an image-progress detail,
        // each followed by the project name when one was sent. Any other type leaves the layout's
        // title unchanged.
        if ("1".equals(type)) {
            if (!StringUtil.isNullOrEmpty(project_name)) {
                tv_title.setText("大事记详情 " + project_name);
            } else {
                tv_title.setText("大事记详情");
            }
        } else if ("2".equals(type)) {
            if (!StringUtil.isNullOrEmpty(project_name)) {
                tv_title.setText("形象进度详情 " + project_name);
            } else {
                tv_title.setText("形象进度详情");
            }
        }
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();
        getData();
    }

    private void initData() {
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_name = intent.getStringExtra("project_name");
        type = intent.getStringExtra("type");
        isCanEdit = intent.getBooleanExtra("isCanEdit", isCanEdit);
    }

    private void bindViews() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        tv_locate = (TextView) findViewById(R.id.tv_locate);
    }

    @Override
    public void onReloadClick() {
        // Runs the same request again after the base class has handled the reload click.
        super.onReloadClick();
        getData();
    }

    private void getData() {
        // loadStart comes before the request; each outcome then ends in loadNonet or loadSuccess.
        loadStart();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // The event id comes from SpUtils, so the screen shows whichever event was saved there
        // last.
        String event_id = SpUtils.getInstance(getApplicationContext()).get("event_id", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("event_id", event_id);
        // The id is used twice: appended to the base address in the URL path, and also sent as the
        // event_id query parameter.
        String url = ConstantUtils.inProjectBigEventsDetails + event_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("AA_Current", "接口连接失败了");
                // A failed connection switches to the no-network state, from which onReloadClick
                // retries.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                Log.i("AA_Succed_result", result);
                Gson gson = new Gson();
                // info is kept in a field because the share listener reads it again when clicked.
                info = gson.fromJson(result, BigEvent_details.class);
                setData();
                // loadSuccess runs after setData, so the content appears already filled.
                loadSuccess();
            }
        });
    }

    private void setData() {

        // Wired here rather than in onCreate, so info is always set before any share click reads
        // it.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group id is read from SpUtils at click time, not when the screen loaded.
                String car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
                Intent share = new Intent(InProjectBigEventsDetails.this, com.mellania.ejianli.ui.ShareUserListActivity.class);
                share.putExtra("car_title", info.getMsg().getEvent().getEvent_title() + "");
                share.putExtra("car_type", "3");
                share.putExtra("car_id", info.getMsg().getEvent().getEvent_id() + "");
                // 此处，如果有团队信息，则传递id给分享界面
                share.putExtra("car_group_id", car_group_id);
                share.putExtra("car_content", info.getMsg().getEvent().getContent());
                startActivity(share);
            }
        });


        // The location prefers the group name, then the project name. If both are empty, the field
        // keeps its layout text.
        if (!TextUtils.isEmpty(info.getMsg().getEvent().getProject_group_name())) {
            tv_locate.setText("位置：" + info.getMsg().getEvent().getProject_group_name());
        } else if (!TextUtils.isEmpty(info.getMsg().getEvent().getProject_name())) {
            tv_locate.setText("位置：" + info.getMsg().getEvent().getProject_name());
        }
        tv_name.setText("标题：" + info.getMsg().getEvent().getEvent_title());
        // Uses the same type codes as the title; any other type leaves the content text unset.
        if ("1".equals(type)) {
            tv_content.setText("大事记内容：" + info.getMsg().getEvent().getContent());
        } else if ("2".equals(type)) {
            tv_content.setText("整体工程形象进度内容：" + info.getMsg().getEvent().getContent());
        }

        // event_time is in seconds: it is widened to long and multiplied by 1000L before building
        // the Date, so the millisecond value is computed in long arithmetic.
        int time = info.getMsg().getEvent().getEvent_time();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        long time_1 = Long.valueOf(time);
        String time_2 = formatter.format(new Date(time_1 * 1000L));
        // The pattern's date part "yyyy年MM月dd日" is exactly 11 characters (4+1+2+1+2+1), so
        // substring(0, 11) keeps the date and drops " HH:mm".
        tv_time.setText("开始时间：" + time_2.substring(0, 11));
        mData = info.getMsg().getEvent().getImgs();
        // A null or empty image list hides the photo section. Otherwise the old thumbnails are
        // removed first, so a reload does not add duplicates.
        if (mData != null && mData.size() > 0) {
            ll_photo.setVisibility(View.VISIBLE);
            ll_photo_list.removeAllViews();
            for (int i = 0; i < mData.size(); i++) {
                addPhoto(mData.get(i).getImg());
            }
        } else {
            ll_photo.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one 60dp by 60dp thumbnail with a 10dp right gap and appends it to ll_photo_list;
     * dip2px converts those sizes to pixels for the screen.
     */
    private void addPhoto(final String mime) {
        View view = LayoutInflater.from(InProjectBigEventsDetails.this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util
                .dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        BitmapUtils mBitmapUtils = new BitmapUtils(getApplicationContext());
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.notpivture);
        mBitmapUtils.display(iv, mime);
        iv_mark.setVisibility(View.INVISIBLE);
        view.setTag(ll_photo_list.getChildCount() - 1);
        // Tapping a thumbnail opens ShowBigImage with the same string, whether it is a web address
        // or a local path.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        if (mime.startsWith("http")) {
            mBitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
            mBitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
            mBitmapUtils.display(iv, mime);
            iv_mark.setVisibility(View.VISIBLE);

        } else {
            ImageLoader.getInstance().displayImage("file://" + mime, iv);
            iv_mark.setVisibility(View.INVISIBLE);
        }



        // The size and margin are applied here when adding, since the item view was inflated
        // without a parent.
        ll_photo_list.addView(view, params);
    }
}
