// Stand-in for PhotoPicker (com.lling.photopicker), which no registry serves: the screen callers
// start for a result with the extras EXTRA_SHOW_CAMERA, EXTRA_SELECT_MODE and EXTRA_MAX_NUM. It
// lists the device's pictures from MediaStore and the public Pictures / DCIM folders, lets the user
// choose one (MODE_SINGLE) or up to the maximum (MODE_MULTI), or take a new one with the camera app
// when asked to show it, and returns the chosen file paths as an ArrayList<String> in the extra
// KEY_RESULT with RESULT_OK. Its UI is built in code. PictureSelectorActivity is this screen with
// its options taken from elsewhere (the protected hooks below), and videos too.
package com.lling.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhotoPickerActivity extends Activity implements AdapterView.OnItemClickListener {

    /** boolean: offer taking a new picture with the camera app. */
    public static final String EXTRA_SHOW_CAMERA = "is_show_camera";
    /** int: MODE_SINGLE or MODE_MULTI. */
    public static final String EXTRA_SELECT_MODE = "select_mode";
    /** int: how many pictures MODE_MULTI takes at most. */
    public static final String EXTRA_MAX_NUM = "max_num";
    /** ArrayList&lt;String&gt; of the chosen file paths, in the result Intent. */
    public static final String KEY_RESULT = "picker_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;
    public static final int DEFAULT_MAX_NUM = 9;

    private static final int REQUEST_CAMERA = 1;
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mkv", ".avi", ".mov", ".webm"};

    private boolean video;
    private final List<String> paths = new ArrayList<String>();
    private final List<String> selected = new ArrayList<String>();
    private TextView doneView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        video = isVideo();
        setResult(RESULT_CANCELED);
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(0x39, 0x3a, 0x3e));
        bar.setPadding(dp(12), dp(12), dp(12), dp(12));
        TextView backView = barText("返回", Color.WHITE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bar.addView(backView);
        TextView titleView = barText(video ? "选择视频" : "选择图片", Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (isShowCamera()) {
            TextView cameraView = barText(video ? "拍摄" : "拍照", Color.WHITE);
            cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCamera();
                }
            });
            bar.addView(cameraView);
        }
        doneView = barText("完成", getCompleteColor());
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        bar.addView(doneView);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(this);
        TextView emptyView = new TextView(this);
        emptyView.setText(video ? "没有找到视频" : "没有找到图片");
        emptyView.setTextColor(Color.DKGRAY);
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        listView.setEmptyView(emptyView);
        setContentView(root);

        paths.addAll(findMedia());
        adapter = new MediaAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        updateDone();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = paths.get(position);
        if (!isMultiSelect()) {
            List<String> one = new ArrayList<String>();
            one.add(path);
            finishWith(one);
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= getMaxNum()) {
            Toast.makeText(this, "最多选择" + getMaxNum() + getCountWord(), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void openCamera() {
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null) {
            return;
        }
        String path = data.getData() != null ? pathOf(data.getData()) : null;
        if (path == null && !video && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            path = saveBitmap((Bitmap) data.getExtras().get("data"));
        }
        if (path == null) {
            Toast.makeText(this, "拍摄的" + getShotWord() + "无法读取", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> one = new ArrayList<String>();
        one.add(path);
        finishWith(one);
    }

    private void finishWith(List<String> chosen) {
        if (chosen.isEmpty()) {
            Toast.makeText(this, video ? "请选择视频" : "请选择图片", Toast.LENGTH_SHORT).show();
            return;
        }
        deliver(chosen);
        finish();
    }

    /** Whether this screen lists videos instead of pictures. */
    protected boolean isVideo() {
        return false;
    }

    protected boolean isShowCamera() {
        return getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
    }

    protected boolean isMultiSelect() {
        return getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE) == MODE_MULTI;
    }

    protected int getMaxNum() {
        return getIntent().getIntExtra(EXTRA_MAX_NUM, DEFAULT_MAX_NUM);
    }

    protected int getCompleteColor() {
        return Color.rgb(0x6c, 0xd4, 0x6c);
    }

    /** The word that counts chosen items in the "at most" toast. */
    protected String getCountWord() {
        return "张";
    }

    /** What the camera app's result is called when it can't be read. */
    protected String getShotWord() {
        return "图片";
    }

    /** Hands the chosen files on; the screen finishes after it. */
    protected void deliver(List<String> chosen) {
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_RESULT, new ArrayList<String>(chosen));
        setResult(RESULT_OK, data);
    }

    private void updateDone() {
        doneView.setText(selected.isEmpty() ? "完成" : "完成(" + selected.size() + "/" + getMaxNum() + ")");
    }

    /** Media files from MediaStore (newest first), then any more found in the public folders. */
    private List<String> findMedia() {
        List<String> found = new ArrayList<String>();
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile() && !found.contains(path)) {
                    found.add(path);
                }
            }
        } catch (RuntimeException e) {
            // no permission or no media provider: the folders below still count
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        scanFolder(Environment.getExternalStoragePublicDirectory(
                video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES), 0, found);
        scanFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 0, found);
        return found;
    }

    private void scanFolder(File folder, int depth, List<String> found) {
        File[] files = folder != null && depth <= 3 ? folder.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanFolder(file, depth + 1, found);
            } else if (hasMediaExtension(file.getName()) && !found.contains(file.getAbsolutePath())) {
                found.add(file.getAbsolutePath());
            }
        }
    }

    private boolean hasMediaExtension(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : video ? VIDEO_EXTENSIONS : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) {
            folder = getFilesDir();
        }
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(8), 0, dp(8), 0);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** One row a file: its picture (or a play mark for a video) and its name; chosen rows are tinted. */
    private class MediaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(PhotoPickerActivity.this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(8), dp(6), dp(8), dp(6));
                ImageView imageView = new ImageView(PhotoPickerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(imageView, new LinearLayout.LayoutParams(dp(64), dp(64)));
                TextView nameView = new TextView(PhotoPickerActivity.this);
                nameView.setTextColor(Color.BLACK);
                nameView.setPadding(dp(12), 0, 0, 0);
                row.addView(nameView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            String path = paths.get(position);
            boolean chosen = selected.contains(path);
            ImageView imageView = (ImageView) row.getChildAt(0);
            TextView nameView = (TextView) row.getChildAt(1);
            if (video) {
                imageView.setBackgroundColor(Color.DKGRAY);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(android.R.drawable.ic_media_play);
            } else {
                ImageLoader.getInstance().displayImage("file://" + path, imageView);
            }
            nameView.setText((chosen ? "✓ " : "") + new File(path).getName());
            row.setBackgroundColor(chosen ? Color.rgb(0xcc, 0xe5, 0xff) : Color.WHITE);
            return row;
        }
    }
}
