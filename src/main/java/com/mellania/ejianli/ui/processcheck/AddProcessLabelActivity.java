/*
 * Collects one process-inspection label (a description, a label type chosen in
 * LabelTypeCheckActivity, and any number of photos and videos) and returns it to the caller as a
 * serialized ProcessLabelBean. onCreate binds the views, then prefills an edit session from an
 * optional ProcessLabelBean in the launching intent, then wires the click handlers. Pickers and
 * the camera are started for a result. onActivityResult appends each returned path both to
 * photoPaths or shipinFileList and to a thumbnail strip through addPicToList or
 * addShipinImageView. Each thumbnail's tag holds its child index, which long-press delete uses,
 * and send() validates the input and packs the lists into the result.
 */
package com.mellania.ejianli.ui.processcheck;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.LabelItemListBean;
import com.mellania.ejianli.bean.ProcessLabelBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：过程标签添加的activity
 */
public class AddProcessLabelActivity extends BaseActivity {

    private TextView tv_add, tv_title, tv_process;
    private RelativeLayout rl_back;
    private RelativeLayout rl_label_type;
    private EditText edt_desc;

    // 照片相关
    private ImageView iv_take_photo;
    private LinearLayout ll_photo_list;

    // 视频相关
    private ImageView iv_take_movie;
    private LinearLayout ll_movie_list;

    private String kind = "2";
    private RelativeLayout rl_all;
    /**
     * Photo paths in the order they were added, kept alongside the children of ll_photo_list; in
     * edit mode this is replaced by the incoming bean's list.
     */
    private List<String> photoPaths = new ArrayList<String>();
    /**
     * Video file paths kept alongside the children of ll_movie_list; in edit mode this is replaced
     * by the incoming bean's list.
     */
    private List<String> shipinFileList = new ArrayList<String>();
    private String patrol_theme_id;
    private String patrol_type_name;
    /**
     * Set from the LABEL_TYPE result or from the edited bean; its item_name is the third part of
     * the tv_process text, and its patrol_third_item_id is passed to ProcessItemDetailActivity.
     */
    private LabelItemListBean.LabelItemBean labelItemBean;
    private String theme_name;
    private String label_type_name;
    /**
     * Non-null only when launched with a "processLabelBean" extra; it switches the title and
     * button text and selects the result code used by send().
     */
    private ProcessLabelBean mProcessLabelBean;
    private String score;

    /**
     * TO_MARK_PIC and LABEL_TYPE serve as request codes here and are also reused as result codes
     * in send().
     */
    private static final int TO_PICK_PHOTO = 1;// 选择图片
    private static final int TO_SHIPIN = 2;// 视频拍摄
    private static final int LABEL_TYPE = 3;// 标签类型
    private static final int TO_MARK_PIC = 4;
    private List<String> files = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindView must run before fetchIntent, because fetchIntent writes text into the views and
        // adds thumbnails to the strips.
        setContentView(R.layout.activity_add_process_label);
        bindView();
        fetchIntent();
        setListener();

    }


    private void bindView() {
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_label_type = (RelativeLayout) findViewById(R.id.rl_label_type);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_process = (TextView) findViewById(R.id.tv_process);

        edt_desc = (EditText) findViewById(R.id.edt_desc);

        iv_take_photo = (ImageView) findViewById(R.id.iv_take_photo);
        ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);

        iv_take_movie = (ImageView) findViewById(R.id.iv_take_movie);
        ll_movie_list = (LinearLayout) findViewById(R.id.ll_movie_list);

        tv_add = (TextView) findViewById(R.id.tv_add);
    }

    private void setListener() {
        // Each handler is this activity, so every one of these clicks is dispatched by onClick
        // below.
        rl_back.setOnClickListener(this);
        rl_label_type.setOnClickListener(this);
        iv_take_photo.setOnClickListener(this);
        iv_take_movie.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_process.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_take_photo:
                showImagePicker();
                break;
            case R.id.tv_add:
                // 添加标签，把结果返回给上一个页面
                send();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_label_type:
                // The picker answers under LABEL_TYPE with the extras labelItemBean, theme_name
                // and label_type_name.
                Intent intent = new Intent(AddProcessLabelActivity.this, LabelTypeCheckActivity.class);
                intent.putExtra("patrol_kind", "3");// 过程巡查类型
                this.startActivityForResult(intent, LABEL_TYPE);
                break;
            case R.id.tv_process:
                Intent intent1 = new Intent(AddProcessLabelActivity.this, ProcessItemDetailActivity.class);
                // Reads labelItemBean, which is assigned either by the LABEL_TYPE result or by
                // fetchIntent in edit mode.
                intent1.putExtra("patrol_third_item_id", labelItemBean.patrol_third_item_id);
                startActivity(intent1);
                break;
            case R.id.iv_take_movie:
                // The first listener records a new video with the system camera; the second opens
                // the gallery video picker.
                Util.showDialog(context, "选择视频方式？", "拍摄", "视频", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 录像
                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // An EXTRA_VIDEO_QUALITY of 1 requests the high-quality recording setting.
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        startActivityForResult(intent, TO_SHIPIN);
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showVideoPicker();
                    }
                });
                break;
            default:
                break;
        }
    }

    private void showVideoPicker() {
        FunctionOptions options = new FunctionOptions.Builder().setType(2).setSelectMode(1).setShowCamera(false)
                .setCompleteColor(Color.parseColor("#c00c0d")).create();
        // Results arrive through the callback rather than onActivityResult; only the list variant
        // does anything.
        PictureConfig.getInstance().init(options).openPhoto(this, new PictureConfig.OnSelectResultCallback() {
            @Override
            public void onSelectSuccess(LocalMedia media) {

            }

            @Override
            public void onSelectSuccess(List<LocalMedia> resultList) {
                Log.e("tag", "" + resultList.size());
                for (int i = 0; i < resultList.size(); i++) {
                    // The path is appended before addShipinImageView is called, because that
                    // method derives the view's first tag from shipinFileList.size() - 1.
                    shipinFileList.add(resultList.get(i).getPath());
                    addShipinImageView(resultList.get(i).getPath());
                }
            }
        });
    }

    private void send() {
        // Both checks must pass before anything is returned. The tv_process text is filled only
        // once a label type has been chosen or loaded in edit mode.
        if (TextUtils.isEmpty(edt_desc.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "输入问题描述！");
            return;
        }
        if (TextUtils.isEmpty(tv_process.getText().toString().trim())) {
            ToastUtils.shortgmsg(this, "标签类型不能为空！");
            return;
        }
        // The result reuses the launching intent, so any extras it already carried go back to the
        // caller together with the new bean.
        Intent intent = getIntent();
        ProcessLabelBean processLabelBean = new ProcessLabelBean();

        processLabelBean.theme_name = this.theme_name;
        processLabelBean.label_type_name = this.label_type_name;
        processLabelBean.labelItemBean = this.labelItemBean;
        processLabelBean.content = edt_desc.getText().toString().trim();
        // The lists are handed over as references, so the bean holds the same lists this screen
        // has been editing.
        processLabelBean.photoPaths = photoPaths;
        processLabelBean.moviePaths = shipinFileList;

        Bundle bundle = new Bundle();
        bundle.putSerializable("processLabelBean", processLabelBean);
        intent.putExtras(bundle);

        // The result code tells the caller the mode: 4 (TO_MARK_PIC) after editing an existing
        // label and 3 (LABEL_TYPE) for a new one. A caller has to test for these values, not for
        // RESULT_OK.
        if (mProcessLabelBean != null) {
            setResult(TO_MARK_PIC, intent);
        } else {
            setResult(LABEL_TYPE, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results are ignored, so nothing is added when the user backs out of a
        // picker or the camera.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case TO_PICK_PHOTO:
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        // Marking is offered only when exactly one photo is picked. Picking three
                        // photos, for example, adds three thumbnails straight away with no prompt.
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The first listener keeps the photo unmarked and adds it
                                    // immediately.
                                    photoPaths.add(path);
                                    addPicToList(path);
                                }
                            }, new DialogButtonOnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The marked copy comes back under TO_MARK_PIC, and only that
                                    // copy is added, not the original path.
                                    Intent intent = new Intent(context, BasePicMarkActivity.class);
                                    intent.putExtra("path", path);
                                    startActivityForResult(intent, TO_MARK_PIC);
                                }
                            });
                        } else {
                            for (String path : selectPicPathList) {
                                photoPaths.add(path);
                                addPicToList(path);
                            }
                        }
                    }
                    break;
                case TO_SHIPIN:
                    // The camera returns a content Uri, and the query resolves its DATA column to
                    // a file path.
                    Uri uriShipin = data.getData();
                    ContentResolver conResShipin = this.getContentResolver();
                    Cursor cursorShipin = conResShipin.query(uriShipin, null, null, null, null);
                    // On a fresh cursor moveToNext lands on the first row, and only that row is
                    // read.
                    if (cursorShipin != null && cursorShipin.moveToNext()) {
                        int idColumn = cursorShipin.getColumnIndex(MediaStore.Video.Media._ID);// 获取视频文件id
                        int id = cursorShipin.getInt(idColumn);
                        int dataColumn = cursorShipin.getColumnIndex(MediaStore.Video.Media.DATA);// 获取视频文件路径
                        String shipinFilePath = cursorShipin.getString(dataColumn);
                        shipinFileList.add(shipinFilePath);
                        addShipinImageView(shipinFilePath);
                    }
                    // The cursor is closed whether or not a row was found.
                    if (cursorShipin != null) {
                        cursorShipin.close();
                    }
                    break;
                case LABEL_TYPE:
                    labelItemBean = (LabelItemListBean.LabelItemBean) data.getSerializableExtra("labelItemBean");
                    theme_name = data.getStringExtra("theme_name");
                    label_type_name = data.getStringExtra("label_type_name");
                    tv_process.setVisibility(View.VISIBLE);
                    // The display text joins label_type_name, theme_name and item_name with
                    // hyphens, for example "A-B-C".
                    tv_process.setText(label_type_name + "-" + theme_name + "-" + labelItemBean.item_name);
                    break;
                case TO_MARK_PIC:
                    // Only the first entry of the returned list is used.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    String markPath = picPathList.get(0);
                    photoPaths.add(markPath);
                    addPicToList(markPath);
                    break;
            }
        }
    }

    // 给照片列表加图片
    private void addPicToList(final String mime) {

        View view = LayoutInflater.from(this).inflate(R.layout.item_photo, null);

        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);

        // Each photo thumbnail is 60×85 dp with a 10 dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60f), Util.dip2px(context, 85f));
        params.rightMargin = Util.dip2px(context, 10f);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The tag set here is provisional; the renumbering loop after addView overwrites it with
        // the true position.
        view.setTag(ll_photo_list.getChildCount() - 1);
        ImageLoader.getInstance().displayImage("file://" + mime, iv);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShowBigImage.class);
                intent.putExtra("url", mime);
                startActivity(intent);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only the first matching path is removed, so a duplicate path leaves its
                        // other copies in the list.
                        for (int i = 0; i < photoPaths.size(); i++) {
                            if (photoPaths.get(i).equals(mime)) {
                                photoPaths.remove(i);
                                break;
                            }
                        }

                        // The captured thumbnail view is used here, not v, which is the dialog
                        // button. Its tag gives the child index to remove.
                        int index = (int) view.getTag();
                        ll_photo_list.removeViewAt(index);

                        // Renumbering after the removal keeps tag equal to position. Deleting
                        // index 1 of tags 0,1,2 leaves the remaining views tagged 0,1.
                        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
                            ll_photo_list.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                return true;
            }
        });
        ll_photo_list.addView(view, params);
        // Every child is renumbered so that each tag matches its position in ll_photo_list.
        for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
            ll_photo_list.getChildAt(i).setTag(i);
        }
    }

    // 给视频列表加缩略图
    private void addShipinImageView(final String filePath) {

        View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        // Video thumbnails are 60×60 dp and show a fixed placeholder drawable rather than a frame
        // from the video; the upload marker is hidden.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60f), Util.dip2px(context, 60f));
        params.rightMargin = Util.dip2px(context, 10f);
        iv.setImageResource(R.drawable.luxiang_suoluetu);
        iv_mark.setVisibility(View.GONE);

        // The tag is provisional; it is overwritten by the renumbering after addView.
        view.setTag(shipinFileList.size() - 1);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + filePath), "video/*");
                Util.openSanfangIntent(context, intent);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Util.showDialog(context, "是否删除?", "是", "否", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The loop has no break, so it keeps scanning after a match instead of
                        // stopping at the first one.
                        for (int i = 0; i < shipinFileList.size(); i++) {
                            if (shipinFileList.get(i).equals(filePath)) {
                                shipinFileList.remove(i);
                            }
                        }

                        // The captured view's tag is its current child index, which stays valid
                        // because every add and delete renumbers all the tags.
                        int index = (int) view.getTag();
                        ll_movie_list.removeViewAt(index);

                        for (int i = 0; i < ll_movie_list.getChildCount(); i++) {
                            ll_movie_list.getChildAt(i).setTag(i);
                        }
                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                return true;
            }
        });
        ll_movie_list.addView(view, params);
        for (int i = 0; i < ll_movie_list.getChildCount(); i++) {
            ll_movie_list.getChildAt(i).setTag(i);
        }

    }

    // 打开图片选择
    protected void showImagePicker() {
        // The chosen paths come back under TO_PICK_PHOTO in the "picker_result" string list.
        Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
    }

    private void fetchIntent() {
        // Without this extra the screen stays in add mode and send() returns result code
        // LABEL_TYPE.
        mProcessLabelBean = (ProcessLabelBean) getIntent().getSerializableExtra("processLabelBean");
        if (mProcessLabelBean != null) {
            tv_title.setText("编辑标签");
            tv_add.setText("完 成");
            edt_desc.setText(mProcessLabelBean.content);
            if (mProcessLabelBean.photoPaths != null && mProcessLabelBean.photoPaths.size() > 0) {
                // The bean's own list is adopted, so later additions and deletions change that
                // list as well.
                photoPaths = mProcessLabelBean.photoPaths;
                for (int i = 0; i < photoPaths.size(); i++) {
                    addPicToList(photoPaths.get(i));
                }
            }
            if (mProcessLabelBean.moviePaths != null && mProcessLabelBean.moviePaths.size() > 0) {
                shipinFileList = mProcessLabelBean.moviePaths;
                for (int i = 0; i < shipinFileList.size(); i++) {
                    addShipinImageView(shipinFileList.get(i));
                }
            }
            tv_process.setVisibility(View.VISIBLE);
            // This line reads mProcessLabelBean.labelItemBean.item_name, so edit mode expects a
            // bean whose labelItemBean is set.
            tv_process.setText(mProcessLabelBean.label_type_name + "-" + mProcessLabelBean.theme_name + "-" + mProcessLabelBean.labelItemBean.item_name);
            // The three fields are restored so that send() packs them again unchanged if no new
            // label type is picked.
            this.theme_name = mProcessLabelBean.theme_name;
            this.label_type_name = mProcessLabelBean.label_type_name;
            labelItemBean = mProcessLabelBean.labelItemBean;
        }
    }
}
