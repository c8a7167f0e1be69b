/*
 * Shows the bid files of each tendering unit handed in by the caller, as rows that expand to
 * reveal contacts and attachments. fetchIntent takes the units list from the "units" extra, and
 * initData then binds LvAdapter to that list. Each unit keeps its own isexpand flag. getView reads
 * this flag to set the arrow angle and the child visibility, and the row's click handler flips it
 * while animating the arrow. Attachments whose mime_type is "1" become thumbnails through
 * addPictureImageView; all others are gathered into a DefineFile list that is handed to
 * FujianView.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.FujianView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 投标文件一览
 */
public class BiddingFileActivity extends BaseActivity {


    private ListView lv_bidding_file;
    private LvAdapter lvAdapter;
    /**
     * Replaced in fetchIntent by the list from the intent. The adapter indexes it directly, so the
     * "units" extra must be present.
     */
    private List<GetTendering.Unit> units = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_bidding_file);

        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    private void initData() {
        setBaseTitle("投标文件");
        lvAdapter = new LvAdapter();
        lv_bidding_file.setAdapter(lvAdapter);
    }

    private void bindListener() {

    }

    private void bindViews() {
        lv_bidding_file = (ListView) findViewById(R.id.lv_bidding_file);
    }

    private void fetchIntent() {
        // The cast is unchecked, so the caller must have put a List of GetTendering.Unit into the
        // intent as a Serializable.
        units = (List<GetTendering.Unit>) getIntent().getSerializableExtra("units");
    }

    private void addPictureImageView(String picPath, LinearLayout ll_pic_list) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);

        iv_mark.setVisibility(View.GONE);

        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));

        params.rightMargin = Util.dip2px(context, 10);

        if (picPath.startsWith("http")) {// 从服务器
            iv_mark.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // loadImage is given no target view, so the listener sets the bitmap on iv
                    // itself. On failure, the placeholder image stays in place.
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    iv.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    iv.setImageResource(R.drawable.picture_suoluetu);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);

                }
            });
        } else {
            ImageLoader.getInstance().displayImage("file://" + picPath, iv);

        }
        ll_pic_list.addView(view, params);
    }

    /**
     * 给view添加旋转动画
     *
     * @param view
     * @param i
     * @param j
     */
    private void animation(final View view, float i, float j) {
        // Rotates view from i to j degrees over 500 ms, slowing toward the end. Below Honeycomb
        // nothing animates, but callers still change the expand state and visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(i, j);
            // 动画持续的时间
            valueAnimator.setDuration(500);
            // 设置动画差值器
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // Each frame writes the current interpolated angle, so the arrow comes to rest
                    // at j.
                    view.setRotation((Float) valueAnimator.getAnimatedValue());
                }
            });
            valueAnimator.start();
        }

    }

    private class LvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolderParent holderParent = null;
            if (holderParent == null) {
                holderParent = new ViewHolderParent();
                convertView = View.inflate(context, R.layout.item_group_bidding_file, null);
                holderParent.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holderParent.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                holderParent.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                holderParent.v_bg = convertView.findViewById(R.id.v_bg);
                holderParent.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
                holderParent.tv_contacts_name = (TextView) convertView.findViewById(R.id.tv_contacts_name);
                holderParent.tv_contacts_phone = (TextView) convertView.findViewById(R.id.tv_contacts_phone);
                holderParent.fv = (FujianView) convertView.findViewById(R.id.fv_web_file);
                holderParent.ll_pic_list = (LinearLayout) convertView.findViewById(R.id.ll_pic_list);
                holderParent.ll_pic = (LinearLayout) convertView.findViewById(R.id.ll_pic);

                convertView.setTag(holderParent);
            } else {
                holderParent = (ViewHolderParent) convertView.getTag();
            }
            // The arrow angle encodes the state: -90 when expanded and 90 when collapsed. These
            // are the same end points the click animation rotates between.
            holderParent.tv_unit_name.setText(units.get(position).name);
            if (units.get(position).isexpand) {
                holderParent.iv_arrow.setRotation(-90);
                holderParent.ll_child.setVisibility(View.VISIBLE);
            } else {
                holderParent.iv_arrow.setRotation(90);
                holderParent.ll_child.setVisibility(View.GONE);
            }
            holderParent.tv_contacts_name.setText("联系人:"+units.get(position).responsible_person);
            holderParent.tv_contacts_phone.setText("联系电话:"+units.get(position).unit_telphone);

            // Rebuilds the attachments from unit_mimes on every bind, emptying ll_pic_list first
            // so repeated binds do not stack thumbnails. Example: mimes of types "1", "2", "1"
            // produce two thumbnails and a one-entry file list, so fv is shown.
            if (units.get(position).unit_mimes != null) {
                holderParent.ll_pic_list.removeAllViews();
                List<DefineFile> web_files = new ArrayList<DefineFile>();
                for (int i = 0; i < units.get(position).unit_mimes.size(); i++) {
                    if ("1".equals(units.get(position).unit_mimes.get(i).mime_type)) { // 图片
                        holderParent.ll_pic.setVisibility(View.VISIBLE);
                        addPictureImageView(units.get(position).unit_mimes.get(i).mime, holderParent.ll_pic_list);

                    } else {
                        DefineFile defineFile = new DefineFile();
                        defineFile.mime = units.get(position).unit_mimes.get(i).mime;
                        defineFile.name = units.get(position).unit_mimes.get(i).name;
                        web_files.add(defineFile);

                    }
                }
                if (Util.isListNotNull(web_files)) {
                    holderParent.fv.setVisibility(View.VISIBLE);
                } else {
                    holderParent.fv.setVisibility(View.GONE);
                }
                // fv still gets its label and data when web_files is empty; in that case it has
                // just been hidden.
                holderParent.fv.setText("附件：");

                holderParent.fv.setData(BiddingFileActivity.this, web_files, false, false, 0);
            } else {
                holderParent.fv.setVisibility(View.GONE);

            }
            // The holder is copied into a final local so the anonymous click listener can use it;
            // position is declared final for the same reason.
            final ViewHolderParent finalHolderParent = holderParent;
            // Tapping the header toggles the stored isexpand and updates the visible views
            // directly instead of calling notifyDataSetChanged. v_bg is shown or hidden only by
            // this handler.
            holderParent.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (units.get(position).isexpand) {
                        animation(finalHolderParent.iv_arrow, -90, 90);
                        units.get(position).isexpand = false;
                        finalHolderParent.ll_child.setVisibility(View.GONE);
                        finalHolderParent.v_bg.setVisibility(View.GONE);
                    } else {
                        animation(finalHolderParent.iv_arrow, 90, -90);
                        units.get(position).isexpand = true;
                        finalHolderParent.ll_child.setVisibility(View.VISIBLE);
                        finalHolderParent.v_bg.setVisibility(View.VISIBLE);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the looked-up child views of one row and is stored as that row's tag.
         */
        class ViewHolderParent {
            private TextView tv_unit_name;
            private ImageView iv_arrow;
            private LinearLayout ll_content;
            private View v_bg;
            private LinearLayout ll_child;
            private TextView tv_contacts_name;
            private TextView tv_contacts_phone;
            private FujianView fv;
            private LinearLayout ll_pic_list;
            private LinearLayout ll_pic;

        }

    }
}
