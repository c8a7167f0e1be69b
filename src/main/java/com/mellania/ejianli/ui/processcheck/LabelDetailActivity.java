package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.PatrolDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.BitmapUtils;

/**
 * @desc 标签详情
 */

public class LabelDetailActivity extends BaseActivity {
    private RelativeLayout rl_all;
    private RelativeLayout rl_back;
    private RelativeLayout rl_label_type;
    private TextView tv_process;
    private EditText edt_desc;
    private LinearLayout ll_photo_list;
    private PatrolDetailBean.ProblemBean problemBean;
    private LinearLayout ll_movie_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_label_detail, R.id.ll_top, R.id.scroll_view);
        fetchIntent();
        bindView();
        setListener();
        setData();
    }

    /**
     * Expects problemBean and its mimes list to be non-null. Entries typed "1" go to the photo row
     * and every other type goes to the video row. For example, types ["1", "2", "1"] give two
     * photo thumbnails and one video thumbnail, each kept in list order.
     */
    private void setData() {
        tv_process.setText(problemBean.type_name + "-" + problemBean.theme_name + "-" + problemBean.item_name);
        edt_desc.setText(problemBean.problem_content);
        for (int i = 0; i < problemBean.mimes.size(); i++) {
            PatrolDetailBean.ProblemBean.MineBean mineBean = problemBean.mimes.get(i);
            if ("1".equals(mineBean.type)) {//图片
                addUrlPicToList(mineBean.mime);
            } else {//视频
                addUrlShipinImageView(mineBean.mime);
            }
        }
    }

    private void fetchIntent() {
        problemBean = (PatrolDetailBean.ProblemBean) getIntent().getSerializableExtra("problemBean");
    }

    private void bindView() {
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_label_type = (RelativeLayout) findViewById(R.id.rl_label_type);
        tv_process = (TextView) findViewById(R.id.tv_process);
        edt_desc = (EditText) findViewById(R.id.edt_desc);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);
        ll_movie_list = (LinearLayout) findViewById(R.id.ll_movie_list);
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        tv_process.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_process:
                // Passes only the item id; the detail screen receives nothing else from this
                // problem.
                Intent intent = new Intent(this, ProcessItemDetailActivity.class);
                intent.putExtra("patrol_third_item_id", problemBean.patrol_third_item_id);
                startActivity(intent);
                break;
        }
    }

    private void addUrlPicToList(final String mime) {

        View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        // Photo thumbnails are 60 by 85 dp with a 10 dp gap on the right, converted to pixels for
        // the current screen density.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 85));
        layoutParams1.rightMargin = Util.dip2px(context, 10);

        // A new BitmapUtils is created for each thumbnail. The same placeholder drawable is shown
        // while loading and when loading fails.
        BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.lh_image_photo);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.lh_image_photo);
        bitmapUtils.display(iv, mime);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });
        ll_photo_list.addView(view, layoutParams1);

        // After each add, every child in the row is retagged with its index, so tags always run 0
        // to n-1 in display order.
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            View view1 = ll_photo_list.getChildAt(i);
            view1.setTag(i);
        }

    }

    private void addUrlShipinImageView(final String filePath) {

        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
                Util.dip2px(context, 60));
        layoutParams1.rightMargin = Util.dip2px(context, 10);
        // Videos get a fixed placeholder image instead of a frame from the file, and the upload
        // marker from the shared layout is hidden.
        iv.setImageResource(R.drawable.luxiang_suoluetu);
        iv_mark.setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Uri uri = Uri.parse(filePath);
                intent.setDataAndType(uri, "video/*");
                startActivity(intent);
            }
        });
        ll_movie_list.addView(view, layoutParams1);

        for (int i = 0; i < ll_movie_list.getChildCount(); i++) {
            View view1 = ll_movie_list.getChildAt(i);
            view1.setTag(i);
        }
    }
}
