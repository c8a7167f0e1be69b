package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片全屏查看：调用方传 "imgPath"（图片地址或本地路径的 List&lt;String&gt;）和 "startIndex"（先显示第几张），
 * 左右滑动翻页，点击图片关闭。
 */
public class PicFullScreenShowActivity extends BaseActivity {

    /**
     * Pages are added to this pager by PicAdapter.
     */
    private ViewPager vp_pic_full_screen;
    private TextView tv_pic_full_screen_index;
    /**
     * Starts as an empty list, so a missing "imgPath" extra gives zero pages instead of a null
     * list.
     */
    private List<String> imgPath = new ArrayList<String>();
    private int startIndex;
    private BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_full_screen_show);
        fetchIntent();
        bindViews();
        initDatas();
    }

    @SuppressWarnings("unchecked")
    private void fetchIntent() {
        // This is an unchecked cast. The caller must put a Serializable list whose elements are
        // Strings, or reading an element later throws ClassCastException.
        List<String> list = (List<String>) getIntent().getSerializableExtra("imgPath");
        if (list != null) {
            imgPath.addAll(list);
        }
        startIndex = getIntent().getIntExtra("startIndex", 0);
        // Clamps an out-of-range start to the first image. For example, with 3 images a startIndex
        // of 5 becomes 0, and an empty list always gives 0.
        if (startIndex < 0 || startIndex >= imgPath.size()) {
            startIndex = 0;
        }
    }

    private void bindViews() {
        vp_pic_full_screen = (ViewPager) findViewById(R.id.vp_pic_full_screen);
        tv_pic_full_screen_index = (TextView) findViewById(R.id.tv_pic_full_screen_index);
    }

    private void initDatas() {
        bitmapUtils = new BitmapUtils(context);
        // The listener is added before setCurrentItem, so a page change caused by the jump also
        // updates the label.
        vp_pic_full_screen.setAdapter(new PicAdapter());
        vp_pic_full_screen.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        vp_pic_full_screen.setCurrentItem(startIndex);
        // Sets the label directly, so it is right even when no page-selected callback runs for the
        // starting page.
        showIndex(startIndex);
    }

    private void showIndex(int position) {
        if (imgPath.isEmpty()) {
            tv_pic_full_screen_index.setText("暂无图片");
        } else {
            // Shows a 1-based position: page 0 of 4 reads "1/4".
            tv_pic_full_screen_index.setText((position + 1) + "/" + imgPath.size());
        }
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgPath.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh ImageView is made each time. A page coming back into range is loaded again
            // by BitmapUtils rather than reused.
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image itself closes the viewer.
                    finish();
                }
            });
            bitmapUtils.display(imageView, imgPath.get(position));
            // Adds the view filling the pager in both directions. FIT_CENTER then scales the image
            // inside it.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
