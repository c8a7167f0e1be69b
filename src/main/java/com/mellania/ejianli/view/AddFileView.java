/*
 * Builds an attachment strip in code, with three stacked sections for pictures, video and audio.
 * Each section holds three lists: existing files from setDataType, files added here, and existing
 * files removed here. Every change calls refresh, which rebuilds all of that section's tiles:
 * existing files first, then added ones, then an optional add tile. Files are DefineFile objects
 * shared with the caller. Tick boxes toggle their isSelect in place, and the getters return the
 * live lists, so callers read the current state without any copy step.
 */
package com.mellania.ejianli.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 附件控件：分“图片”“视频”“语音”三栏显示文件，每栏一排缩略图，可以添加、删除、勾选。
 * <ul>
 * <li>setPicType / setShipinType / setYinpinType(isAdd, isDelete, isSelect, isEdit) 设置每一栏能做什么：
 * isAdd 显示添加按钮；isDelete 或 isEdit 时每个文件右上角有删除按钮；isSelect 时可勾选的文件
 * （DefineFile.isCanSelect）左上角有勾选框。都为 false 时只能查看。</li>
 * <li>setDataType(activity, 文件, 显示图片栏, 显示视频栏, 显示语音栏) 给出已有的（网络）文件，
 * 按 Util.getFileType 分到三栏；要先设置好上面的类型再调用。</li>
 * <li>用户添加的本地文件用 getPicLocalList 等取（DefineFile.mime 是本地路径），删掉的已有文件用
 * getPicDeleteNetList 等取（带 fileId）。</li>
 * <li>添加文件要打开选图、录像、录音界面，结果要由所在 Activity 的 onActivityResult 转给本控件的
 * onActivityResult。</li>
 * </ul>
 */
public class AddFileView extends LinearLayout {

    /** 本控件打开的选择界面的请求码 */
    private static final int REQUEST_PICK_PHOTO = 0x4A01;
    /**
     * These codes are handled in onActivityResult, so the host Activity must not start its own
     * requests with the same values.
     */
    private static final int REQUEST_TAKE_VIDEO = 0x4A02;
    private static final int REQUEST_RECORD_SOUND = 0x4A03;

    /**
     * Compared with Util.getFileType results in sectionOf; any other value leaves a file out of
     * every section.
     */
    private static final int TYPE_PIC = 0;
    private static final int TYPE_SHIPIN = 1;
    private static final int TYPE_YINPIN = 2;

    private Activity activity;
    /** setDataType 给的全部文件（勾选的下标按它算） */
    private List<DefineFile> dataFiles = new ArrayList<DefineFile>();
    private final Section picSection;
    private final Section shipinSection;
    private final Section yinpinSection;

    /** 一栏（图片、视频或语音） */
    private class Section {
        final int type;
        final LinearLayout root;
        final TextView titleView;
        final LinearLayout itemsLayout;
        boolean isAdd;
        boolean isDelete;
        boolean isSelect;
        boolean isEdit;
        final List<DefineFile> netFiles = new ArrayList<DefineFile>();
        final List<DefineFile> localFiles = new ArrayList<DefineFile>();
        final List<DefineFile> deleteNetFiles = new ArrayList<DefineFile>();
        /**
         * Matched to netFiles by position; it may be null or shorter, and files past its end get
         * no long-click.
         */
        List<View.OnLongClickListener> longClickListeners;

        /**
         * Each section adds itself to the outer view when built, so the order the constructor
         * creates them sets the screen order; it stays hidden until setDataType shows it.
         */
        Section(Context context, int type, String title) {
            this.type = type;
            root = new LinearLayout(context);
            root.setOrientation(VERTICAL);
            root.setPadding(0, dp(6), 0, dp(6));
            titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            root.addView(titleView);
            HorizontalScrollView scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            itemsLayout = new LinearLayout(context);
            itemsLayout.setOrientation(HORIZONTAL);
            itemsLayout.setPadding(0, dp(6), 0, 0);
            scrollView.addView(itemsLayout);
            root.addView(scrollView);
            root.setVisibility(GONE);
            addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        /**
         * The new flags take effect at once, because refresh rebuilds the tiles.
         */
        void setType(boolean isAdd, boolean isDelete, boolean isSelect, boolean isEdit) {
            this.isAdd = isAdd;
            this.isDelete = isDelete;
            this.isSelect = isSelect;
            this.isEdit = isEdit;
            refresh();
        }

        boolean canDelete() {
            return isDelete || isEdit;
        }

        /** 重建这一栏的缩略图 */
        void refresh() {
            // Every tile is rebuilt from the lists, so a tile's listeners always see the current
            // flags and files.
            itemsLayout.removeAllViews();
            for (int i = 0; i < netFiles.size(); i++) {
                // Example: with 3 existing files and a 2-item listener list, the third tile gets
                // no long-click.
                View.OnLongClickListener longClick = longClickListeners != null && i < longClickListeners.size()
                        ? longClickListeners.get(i) : null;
                itemsLayout.addView(createItem(this, netFiles.get(i), true, longClick));
            }
            for (DefineFile file : localFiles) {
                itemsLayout.addView(createItem(this, file, false, null));
            }
            if (isAdd) {
                itemsLayout.addView(createAddButton(this));
            }
        }

        /** 这一栏全部文件（已有的在前，添加的在后） */
        List<DefineFile> allFiles() {
            // A new list, so the caller can't change the section through it.
            List<DefineFile> all = new ArrayList<DefineFile>(netFiles);
            all.addAll(localFiles);
            return all;
        }
    }

    public AddFileView(Context context) {
        this(context, null);
    }

    public AddFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        picSection = new Section(context, TYPE_PIC, "图片");
        shipinSection = new Section(context, TYPE_SHIPIN, "视频");
        yinpinSection = new Section(context, TYPE_YINPIN, "语音");
    }

    public void setPicType(boolean isAdd, boolean isDelete, boolean isSelect, boolean isEdit) {
        picSection.setType(isAdd, isDelete, isSelect, isEdit);
    }

    public void setShipinType(boolean isAdd, boolean isDelete, boolean isSelect, boolean isEdit) {
        shipinSection.setType(isAdd, isDelete, isSelect, isEdit);
    }

    public void setYinpinType(boolean isAdd, boolean isDelete, boolean isSelect, boolean isEdit) {
        yinpinSection.setType(isAdd, isDelete, isSelect, isEdit);
    }

    /**
     * 填入已有的文件并决定显示哪几栏（清空之前添加、删除的记录）
     */
    public void setDataType(Activity activity, List<DefineFile> files, boolean isShowPic, boolean isShowShipin,
                            boolean isShowYinpin) {
        this.activity = activity;
        // The caller's list is kept, not copied, so getAllSelctIndexList indexes match the
        // caller's list.
        this.dataFiles = files == null ? new ArrayList<DefineFile>() : files;
        Section[] sections = {picSection, shipinSection, yinpinSection};
        for (Section section : sections) {
            // Any earlier added files, removed files and long-click listeners are dropped for the
            // new data.
            section.netFiles.clear();
            section.localFiles.clear();
            section.deleteNetFiles.clear();
            section.longClickListeners = null;
        }
        for (DefineFile file : dataFiles) {
            // A file whose type maps to no section appears nowhere but stays in dataFiles.
            Section section = sectionOf(Util.getFileType(file.mime));
            if (section != null) {
                section.netFiles.add(file);
            }
        }
        picSection.root.setVisibility(isShowPic ? VISIBLE : GONE);
        shipinSection.root.setVisibility(isShowShipin ? VISIBLE : GONE);
        yinpinSection.root.setVisibility(isShowYinpin ? VISIBLE : GONE);
        for (Section section : sections) {
            section.refresh();
        }
    }

    /**
     * 已有文件的长按监听：三个列表分别对应图片、视频、语音栏里的已有文件（按顺序）
     */
    public void setLongClickDialg(List<View.OnLongClickListener> picListeners,
                                  List<View.OnLongClickListener> shipinListeners,
                                  List<View.OnLongClickListener> yinpinListeners) {
        // Kept as given; on delete, a section copies its list before removing an entry, so the
        // caller's list stays unchanged.
        picSection.longClickListeners = picListeners;
        shipinSection.longClickListeners = shipinListeners;
        yinpinSection.longClickListeners = yinpinListeners;
        picSection.refresh();
        shipinSection.refresh();
        yinpinSection.refresh();
    }

    /**
     * 不显示“图片”栏的标题文字
     */
    public void setTextPicDismiss() {
        picSection.titleView.setVisibility(GONE);
    }

    /**
     * These getters hand out the live lists, so a caller's changes also change what refresh shows.
     */
    public List<DefineFile> getPicLocalList() {
        return picSection.localFiles;
    }

    public List<DefineFile> getShipinLocalList() {
        return shipinSection.localFiles;
    }

    public List<DefineFile> getYinpinLocalList() {
        return yinpinSection.localFiles;
    }

    public List<DefineFile> getPicDeleteNetList() {
        return picSection.deleteNetFiles;
    }

    public List<DefineFile> getShipinDeleteNetList() {
        return shipinSection.deleteNetFiles;
    }

    public List<DefineFile> getYinpinDeleteNetList() {
        return yinpinSection.deleteNetFiles;
    }

    /**
     * 勾选了的全部文件（三栏，已有的和添加的）
     */
    public List<DefineFile> getAllSelectFileList() {
        // Results come in picture, video, audio order, with existing files before added ones in
        // each section.
        List<DefineFile> selected = new ArrayList<DefineFile>();
        Section[] sections = {picSection, shipinSection, yinpinSection};
        for (Section section : sections) {
            for (DefineFile file : section.allFiles()) {
                if (file.isSelect) {
                    selected.add(file);
                }
            }
        }
        return selected;
    }

    /**
     * 勾选了的已有文件在 setDataType 给的列表里的下标
     */
    public ArrayList<Integer> getAllSelctIndexList() {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < dataFiles.size(); i++) {
            DefineFile f = dataFiles.get(i);
            // Removed files are left out even if still ticked. Example: with dataFiles [A, B, C],
            // B and C ticked and C removed, the result is [1]. Added files are never counted.
            if (f.isSelect && !picSection.deleteNetFiles.contains(f) && !shipinSection.deleteNetFiles.contains(f)
                    && !yinpinSection.deleteNetFiles.contains(f)) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    /**
     * 所在 Activity 的 onActivityResult 要转给这里：处理本控件打开的选图、录像、录音的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a result with no Intent is ignored.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_PHOTO:
                // The picker returns its paths under "picker_result"; all of them are added, then
                // one refresh.
                ArrayList<String> paths = data.getStringArrayListExtra("picker_result");
                if (paths != null) {
                    for (String path : paths) {
                        addLocalFile(picSection, path);
                    }
                    picSection.refresh();
                }
                break;
            case REQUEST_TAKE_VIDEO:
                // If the Uri can't be turned into a path, addLocalFile skips it and the refresh
                // changes nothing.
                addLocalFile(shipinSection, getPathFromUri(data.getData(), MediaStore.Video.Media.DATA));
                shipinSection.refresh();
                break;
            case REQUEST_RECORD_SOUND:
                addLocalFile(yinpinSection, getPathFromUri(data.getData(), MediaStore.Audio.Media.DATA));
                yinpinSection.refresh();
                break;
            default:
                break;
        }
    }

    /**
     * For added files, mime holds the local path and name is its last path part; there is no
     * fileId.
     */
    private void addLocalFile(Section section, String path) {
        if (path == null) {
            return;
        }
        DefineFile file = new DefineFile();
        file.mime = path;
        file.name = new File(path).getName();
        section.localFiles.add(file);
    }

    /** 录像、录音返回的 Uri 换成文件路径 */
    private String getPathFromUri(Uri uri, String dataColumn) {
        if (uri == null) {
            return null;
        }
        // file Uris already hold the path, and content Uris are looked up in the media column. A
        // lookup that fails returns null, so nothing is added; a lookup with no row falls back to
        // the Uri's path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = getContext().getContentResolver().query(uri, new String[]{dataColumn}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getPath();
    }

    private Section sectionOf(int fileType) {
        switch (fileType) {
            case TYPE_PIC:
                return picSection;
            case TYPE_SHIPIN:
                return shipinSection;
            case TYPE_YINPIN:
                return yinpinSection;
            default:
                return null;
        }
    }

    /** 一个文件的缩略图：图片显示图，视频、语音显示文字；右上角删除，左上角勾选，左下角 leftBottomResId */
    private View createItem(final Section section, final DefineFile file, final boolean isNet,
                            View.OnLongClickListener longClickListener) {
        Context context = getContext();
        FrameLayout item = new FrameLayout(context);
        // Tiles are 64 dp squares with an 8 dp gap, inside a row that scrolls sideways.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(dp(64), dp(64));
        itemParams.rightMargin = dp(8);
        item.setLayoutParams(itemParams);

        if (section.type == TYPE_PIC) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
            String uri = file.mime != null && (file.mime.startsWith("http") || file.mime.startsWith("file://"))
                    ? file.mime : "file://" + file.mime;
            ImageLoader.getInstance().displayImage(uri, imageView);
            item.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundColor(section.type == TYPE_SHIPIN ? Color.rgb(0x44, 0x44, 0x44) : Color.rgb(0x1E, 0x88, 0xE5));
            textView.setText(section.type == TYPE_SHIPIN ? "▶ 视频" : "♪ 语音");
            item.addView(textView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        // A resource id of 0 means no corner mark.
        if (file.leftBottomResId != 0) {
            ImageView mark = new ImageView(context);
            mark.setImageResource(file.leftBottomResId);
            item.addView(mark, new FrameLayout.LayoutParams(dp(20), dp(20), Gravity.LEFT | Gravity.BOTTOM));
        }

        // A tick box needs both the section's isSelect and the file's isCanSelect; a tap flips the
        // shared file's flag and rebuilds the section to redraw it.
        if (section.isSelect && file.isCanSelect) {
            final TextView check = createCorner(context, file.isSelect ? "✓" : "",
                    file.isSelect ? Color.rgb(0xC0, 0x0C, 0x0D) : Color.argb(0x88, 0xFF, 0xFF, 0xFF));
            check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    file.isSelect = !file.isSelect;
                    section.refresh();
                }
            });
            item.addView(check, new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.LEFT | Gravity.TOP));
        }

        if (section.canDelete()) {
            TextView delete = createCorner(context, "×", Color.rgb(0xC0, 0x0C, 0x0D));
            delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is removed on the tap itself; removal runs only from the listener
                    // passed to the dialog.
                    Util.showDialog(getContext(), "是否删除?", "否", "是", null, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isNet) {
                                // The matching long-click listener is removed at the same index so
                                // the two lists stay aligned. The list is copied first so the
                                // caller's list is left as it was.
                                int index = section.netFiles.indexOf(file);
                                if (index >= 0) {
                                    section.netFiles.remove(index);
                                    if (section.longClickListeners != null && index < section.longClickListeners.size()) {
                                        section.longClickListeners = new ArrayList<View.OnLongClickListener>(section.longClickListeners);
                                        section.longClickListeners.remove(index);
                                    }
                                }
                                // Removed existing files are recorded for the caller; removed
                                // added files are simply dropped.
                                section.deleteNetFiles.add(file);
                            } else {
                                section.localFiles.remove(file);
                            }
                            section.refresh();
                        }
                    });
                }
            });
            item.addView(delete, new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.RIGHT | Gravity.TOP));
        }

        // Tapping a tile opens the file; the corner buttons have their own click handlers.
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(section, file);
            }
        });
        if (longClickListener != null) {
            item.setOnLongClickListener(longClickListener);
        }
        return item;
    }

    private TextView createCorner(Context context, String text, int color) {
        TextView corner = new TextView(context);
        corner.setText(text);
        corner.setGravity(Gravity.CENTER);
        corner.setTextColor(Color.WHITE);
        corner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        background.setStroke(dp(1), Color.WHITE);
        corner.setBackgroundDrawable(background);
        return corner;
    }

    /** 添加按钮：图片打开选图，视频打开录像，语音打开录音 */
    private View createAddButton(final Section section) {
        TextView add = new TextView(getContext());
        add.setText("+");
        add.setGravity(Gravity.CENTER);
        add.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        add.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0xF5, 0xF5, 0xF5));
        background.setStroke(dp(1), Color.rgb(0xCC, 0xCC, 0xCC));
        add.setBackgroundDrawable(background);
        add.setLayoutParams(new LinearLayout.LayoutParams(dp(64), dp(64)));
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers the Activity given to setDataType, else the view's own context if it is
                // an Activity. With neither, the tap does nothing, since results must come back to
                // an Activity.
                Activity host = activity != null ? activity
                        : getContext() instanceof Activity ? (Activity) getContext() : null;
                if (host == null) {
                    return;
                }
                if (section.type == TYPE_PIC) {
                    Util.startPickPhotoActivity(host, true, REQUEST_PICK_PHOTO);
                } else if (section.type == TYPE_SHIPIN) {
                    Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                    // In MediaStore a video quality value of 1 asks for high quality.
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    host.startActivityForResult(intent, REQUEST_TAKE_VIDEO);
                } else {
                    Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                    host.startActivityForResult(intent, REQUEST_RECORD_SOUND);
                }
            }
        });
        return add;
    }

    /** 查看文件：图片全屏显示（可左右翻这一栏的图片），视频、语音用别的应用打开 */
    private void openFile(Section section, DefineFile file) {
        Context context = getContext();
        if (section.type == TYPE_PIC) {
            // Passes every picture in this section, existing and added, so the full-screen view
            // can page through them.
            ArrayList<String> urlList = new ArrayList<String>();
            for (DefineFile f : section.allFiles()) {
                urlList.add(f.mime);
            }
            Intent intent = new Intent(context, PicFullScreenShowActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("imgPath", urlList);
            // indexOf finds the first matching path; an unmatched path gives -1, which becomes 0.
            bundle.putInt("startIndex", Math.max(0, urlList.indexOf(file.mime)));
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            // Only values starting with "http" are used as web addresses; anything else is treated
            // as a local path.
            Uri uri = file.mime != null && file.mime.startsWith("http") ? Uri.parse(file.mime)
                    : Uri.fromFile(new File(file.mime));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, section.type == TYPE_SHIPIN ? "video/*" : "audio/*");
            Util.openSanfangIntent(context, intent);
        }
    }

    /**
     * Converts dp to pixels and truncates, e.g. 64 dp at density 1.5 gives 96 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
