package com.artifex.mupdf;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.mellania.R;
import com.mellania.ejianli.bean.GetMarkMimes;
import com.mellania.ejianli.bean.GetMarkTasks;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.releaseManagement.AssignTaskActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.InformCommonNewActivity;
import com.mellania.ejianli.ui.jlhl.ZongjianInformNewActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkCommunicatePDFActivity extends BaseActivity implements
        View.OnClickListener {
    private Context context;
    public ReaderView mDocView;
    private String code_name;
    private String project_name;
    private String url_path;
    private String pdf_name;

    private boolean assign_guajie;
    private boolean is_only_look;
    private PopupWindow pw_overlay_top;
    private MyListView mlv_overlay;

    private boolean isNewAddBiaozhu;

    private String file_id;
    private String file_type;
    private String module_type;
    private float pdfwidth;
    private float pdfheight;
    private String first_url;
    private LinearLayout ll_title_mupdf_title;

    public class Mark implements Serializable {
        public int page;//页码
        public float loc_x;//x
        public float loc_y;//y
        public float wide;
        public float length;
        public int color;
        public String comment;//标注说明
        public String file_name;//标注名
        public String user_id;//标注人id
        public String mark_type;
        public String mime_mark_id;//唯一标识

    }


    private List<GetMarks.Mark> marks;
    private List<GetMarkTasks.ExtraTask> extraTasks;
    private DrawingMarkTasksAdapter drawingMarkTasksAdapter;
    private List<GetMarkMimes.Mime> mimes;
    private PhotoAdapter photoAdapter;

    /**
     * Builds a new content view on every call but reuses one PopupWindow. The window is shown
     * under the title bar and dims the screen. On dismiss it restores the screen and saves the
     * mark's comment if it changed.
     */
    public void showTopMenuPW(final com.mellania.ejianli.view.MoveLayout moveLayout, final GetMarks.Mark mark) {
        int width = Util.getScreenWidth(context);
        int height = Util.getScreenHeight(context);
        // The window is created only once. Its content view is replaced on each call.
        if (pw_overlay_top == null) {
            pw_overlay_top = new PopupWindow(context);
            pw_overlay_top.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            pw_overlay_top.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        }
        final View view = View.inflate(context, R.layout.pw_new_biaozhu_top, null);
        ImageView iv_view_type = (ImageView) view.findViewById(R.id.iv_view_type);
        final EditText et_view_name = (EditText) view.findViewById(R.id.et_view_name);
        ImageView iv_delete_view = (ImageView) view.findViewById(R.id.iv_delete_view);
        final ImageView iv_hang_icon = (ImageView) view.findViewById(R.id.iv_hang_icon);
        final ImageView iv_hang_icon_photo = (ImageView) view.findViewById(R.id.iv_hang_icon_photo);
        final ImageView iv_photo_manage = (ImageView) view.findViewById(R.id.iv_photo_manage);
        ViewPager vp_photo = (ViewPager) view.findViewById(R.id.vp_photo);
        final LinearLayout ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
        LinearLayout ll_delete_view = (LinearLayout) view.findViewById(R.id.ll_delete_view);
        mlv_overlay = (MyListView) view.findViewById(R.id.mlv_overlay);
        TextView tv_add_view = (TextView) view.findViewById(R.id.tv_add_view);
        // A new adapter is created per call because the list view is inflated fresh each time.
        drawingMarkTasksAdapter = new DrawingMarkTasksAdapter();
        mlv_overlay.setAdapter(drawingMarkTasksAdapter);

        // Everything starts hidden. The branches below decide what becomes visible.
        iv_delete_view.setVisibility(View.GONE);
        iv_hang_icon.setVisibility(View.GONE);
        tv_add_view.setVisibility(View.GONE);//隐藏添加标注说明
        // This only chooses the icon image per module. Visibility is decided again in the branches
        // below, where module 4 ends up hidden in both.
        if ("1".equals(module_type)) {
            iv_hang_icon.setImageDrawable(getResources().getDrawable(R.drawable.renwuguajie));
            iv_hang_icon_photo.setImageDrawable(getResources().getDrawable(R.drawable.renwuguajie));
        } else if ("2".equals(module_type)) {
            iv_hang_icon.setImageDrawable(getResources().getDrawable(R.drawable.tongzhiguajie));
            iv_hang_icon_photo.setImageDrawable(getResources().getDrawable(R.drawable.tongzhiguajie));
        } else if ("3".equals(module_type)) {
            iv_hang_icon.setVisibility(View.GONE);
            iv_hang_icon_photo.setVisibility(View.GONE);
        } else if ("4".equals(module_type)) {
            iv_hang_icon.setImageDrawable(getResources().getDrawable(R.drawable.tongzhiguajie));
            iv_hang_icon_photo.setImageDrawable(getResources().getDrawable(R.drawable.tongzhiguajie));
        }

        // The task list starts empty for every opened mark before the adapter is refreshed.
        extraTasks = new ArrayList<GetMarkTasks.ExtraTask>();
        if (mlv_overlay != null) {
            drawingMarkTasksAdapter.notifyDataSetChanged();
        }
        // parseInt throws if mark_type is null or not a whole number. Every mark shown here must
        // carry a numeric type.
        iv_view_type.setBackground(noselectedDrawable(Integer.parseInt(mark.mark_type)));
        et_view_name.setText(moveLayout.comment);
        // In view-only mode, every editing control is hidden and the name cannot be edited. Only
        // type 13 marks get the photo pager.
        if (is_only_look) {
            iv_delete_view.setVisibility(View.GONE);
            iv_photo_manage.setVisibility(View.GONE);
            tv_add_view.setVisibility(View.GONE);
            iv_hang_icon.setVisibility(View.GONE);
            iv_hang_icon_photo.setVisibility(View.GONE);
            ll_delete_view.setVisibility(View.GONE);
            et_view_name.setEnabled(false);

            if (moveLayout.type == 13) {
                vp_photo.setVisibility(View.VISIBLE);
                // The pager is half the screen wide and a third high, with a quarter-width left
                // margin, so it sits centred. A 1080x1920 screen gives 540x640 with a 270 margin.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 2, height / 3);
                layoutParams.setMargins(width / 4, 0, 0, 0);
                vp_photo.setLayoutParams(layoutParams);
                photoAdapter = new PhotoAdapter();
                // Turning off clipping on the pager and its parent lets neighbouring pages show
                // beside the centred one. The page margin and offscreen limit work together with
                // this.
                vp_photo.setClipChildren(false);
                ll_photo.setClipChildren(false);
                vp_photo.setAdapter(photoAdapter);
                vp_photo.setPageTransformer(true, new ZoomOutPageTransformer());
                vp_photo.setOffscreenPageLimit(2);
                vp_photo.setPageMargin(100);
                getMarkPhoto(mark.mime_mark_id);
            }
        } else {

            // Outside view-only mode, type 13 marks use the photo hang icon and the photo pager.
            // Other types use the plain hang icon.
            if (moveLayout.type != 13) {
                iv_photo_manage.setVisibility(View.GONE);
                vp_photo.setVisibility(View.GONE);
                tv_add_view.setVisibility(View.GONE);
                if ("3".equals(module_type)) {//模块3不挂接
                    iv_hang_icon.setVisibility(View.GONE);
                    iv_hang_icon_photo.setVisibility(View.GONE);
                } else if ("2".equals(module_type) || "1".equals(module_type)) {//模块1，2挂接
                    iv_hang_icon.setVisibility(View.VISIBLE);
                    iv_hang_icon_photo.setVisibility(View.GONE);
                } else if ("4".equals(module_type)) {//模块4不挂接
                    iv_hang_icon.setVisibility(View.GONE);
                    iv_hang_icon_photo.setVisibility(View.GONE);
                }
                // assign_guajie hides the hang icon whatever the module.
                if (assign_guajie) {
                    iv_hang_icon.setVisibility(View.GONE);
                }
                // Module 3 queries nothing. Modules 1, 2 and 4 each query their own linked items
                // for this mark.
                if ("1".equals(module_type)) {//查询标注的任务
                    getdrawingMarkTasks(mark.mime_mark_id);
                } else if ("2".equals(module_type)) {//查询标注的通知
                    getMarkNotices(mark.mime_mark_id);
                } else if ("4".equals(module_type)) {//查询标注的监理通知
                    getMarkSupervisorNotices(mark.mime_mark_id);
                }
            } else {
                // Photos left from a previously opened mark are cleared before the new adapter is
                // attached. Only a non-empty list is cleared.
                if (moveLayout.type == 13) {
                    if (mimes != null && mimes.size() > 0) {
                        mimes.clear();
                        photoAdapter.notifyDataSetChanged();
                    }
                }

                iv_photo_manage.setVisibility(View.VISIBLE);
                vp_photo.setVisibility(View.VISIBLE);
                tv_add_view.setVisibility(View.GONE);
                if ("3".equals(module_type)) {//模块3不挂接
                    iv_hang_icon.setVisibility(View.GONE);
                    iv_hang_icon_photo.setVisibility(View.GONE);
                } else if ("2".equals(module_type) || "1".equals(module_type)) {
                    //模块1，2挂接
                    iv_hang_icon.setVisibility(View.GONE);
                    iv_hang_icon_photo.setVisibility(View.VISIBLE);
                } else if ("4".equals(module_type)) {//模块4不挂接
                    iv_hang_icon.setVisibility(View.GONE);
                    iv_hang_icon_photo.setVisibility(View.GONE);
                }
                // assign_guajie hides the photo hang icon whatever the module.
                if (assign_guajie) {
                    iv_hang_icon_photo.setVisibility(View.GONE);
                }
                if ("1".equals(module_type)) {//查询标注的任务
                    getdrawingMarkTasks(mark.mime_mark_id);
                } else if ("2".equals(module_type)) {//查询标注的通知
                    getMarkNotices(mark.mime_mark_id);
                } else if ("4".equals(module_type)) {//查询标注的监理通知
                    getMarkSupervisorNotices(mark.mime_mark_id);
                }
                // This sets up the same centred, unclipped pager as the read-only branch.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 2, height / 3);
                layoutParams.setMargins(width / 4, 0, 0, 0);
                vp_photo.setLayoutParams(layoutParams);
                photoAdapter = new PhotoAdapter();
                vp_photo.setClipChildren(false);
                ll_photo.setClipChildren(false);
                vp_photo.setAdapter(photoAdapter);
                vp_photo.setPageTransformer(true, new ZoomOutPageTransformer());
                vp_photo.setOffscreenPageLimit(2);
                vp_photo.setPageMargin(100);
                getMarkPhoto(mark.mime_mark_id);
            }
        }
        iv_photo_manage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pw_overlay_top != null && pw_overlay_top.isShowing()) {
                    pw_overlay_top.dismiss();
                }
                // The popup is closed before leaving, so its dismiss listener saves any edited
                // name. The current photo list goes along with the mark id under request code 2.
                Intent intent = new Intent(context, PdfMarkMimeUploadActivity.class);
                intent.putExtra("mime_mark_id", mark.mime_mark_id);
                intent.putExtra("mimes", (Serializable) mimes);
                startActivityForResult(intent, 2);
            }
        });
        tv_add_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_overlay_top.dismiss();
            }
        });
        iv_hang_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissing first runs the dismiss listener, so an edited comment is saved before
                // the next screen opens.
                pw_overlay_top.dismiss();
                String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                // Module 1 hands this single mark to AssignTaskActivity. Modules 2 and 4 send all
                // selected marks on the displayed page.
                if ("1".equals(module_type)) {
                    Intent intent = new Intent(context, AssignTaskActivity.class);
                    intent.putExtra("code_name", code_name);
                    intent.putExtra("project_name", project_name);
                    intent.putExtra("extra_mark_id", mark.mime_mark_id);
                    intent.putExtra("projectId", project_group_id);
                    intent.putExtra("url_path", url_path);
                    intent.putExtra("pdf_name", pdf_name);
                    intent.putExtra("mark", mark);
                    intent.putExtra("file_type", file_type);
                    intent.putExtra("file_id", file_id);
                    startActivity(intent);
                } else if ("2".equals(module_type) || "4".equals(module_type)) {
                    Intent intent = null;
                    ArrayList<GetMarks.Mark> pdf_marks = new ArrayList<GetMarks.Mark>();
                    // Collects every selected overlay on the displayed page whose id equals a
                    // mark's mime_mark_id. Overlays with a null id are skipped. Every mark sharing
                    // a matching id is added, so duplicate ids give duplicate entries.
                    for (int i = 0; i < ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().size(); i++) {
                        if (((com.mellania.ejianli.view.MoveLayout) ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i)).isSelected()) {
                            for (int j = 0; j < marks.size(); j++) {
                                if (((com.mellania.ejianli.view.MoveLayout) ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i)).id != null && ((com.mellania.ejianli.view.MoveLayout) ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i)).id
                                        .equals(marks.get(j).mime_mark_id)) {
                                    // This writes into the shared entries of marks, not copies.
                                    // wide receives pdfheight and length receives pdfwidth, and
                                    // the change stays on those marks after this screen closes.
                                    marks.get(j).wide = pdfheight;
                                    marks.get(j).length = pdfwidth;
                                    pdf_marks.add(marks.get(j));
                                }
                            }
                        }
                    }
                    if ("2".equals(module_type)) {
                        intent = new Intent(context, InformCommonNewActivity.class);
                    } else if ("4".equals(module_type)) {
                        intent = new Intent(context, ZongjianInformNewActivity.class);
                        intent.putExtra("id", project_group_id);//项目id
                        intent.putExtra("isFloor", false);
                        // Module 4 saves a bitmap of the first child view under a timestamp name.
                        // first_url is passed only when a non-empty path comes back.
                        first_url = savebitmap(System.currentTimeMillis() + "", ((WorkImagePagerView) mDocView.getChildAt(0)).getLocalBitmap());
                        if (!StringUtil.isNullOrEmpty(first_url)) {
                            intent.putExtra("first_url", first_url);
                        }
                    }
                    UtilLog.e("tag", "pdf_marks:" + JsonUtils.toJSonStr(pdf_marks));
                    intent.putExtra("marks", (Serializable) pdf_marks);
                    intent.putExtra("pdf_name", pdf_name);
                    intent.putExtra("url_path", url_path);
                    intent.putExtra("file_id", file_id);
                    intent.putExtra("file_type", file_type);
                    startActivity(intent);
                }
            }
        });
        iv_hang_icon_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_overlay_top.dismiss();
                String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                // Module 1 behaves the same as the plain hang icon.
                if ("1".equals(module_type)) {
                    Intent intent = new Intent(context, AssignTaskActivity.class);
                    intent.putExtra("code_name", code_name);
                    intent.putExtra("project_name", project_name);
                    intent.putExtra("extra_mark_id", mark.mime_mark_id);
                    intent.putExtra("projectId", project_group_id);
                    intent.putExtra("url_path", url_path);
                    intent.putExtra("pdf_name", pdf_name);
                    intent.putExtra("mark", mark);
                    intent.putExtra("file_type", file_type);
                    intent.putExtra("file_id", file_id);
                    startActivity(intent);
                } else if ("2".equals(module_type) || "4".equals(module_type)) {
                    Intent intent = null;
                    ArrayList<GetMarks.Mark> pdf_marks = new ArrayList<GetMarks.Mark>();
                    for (int i = 0; i < ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().size(); i++) {
                        if (((com.mellania.ejianli.view.MoveLayout) ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i)).isSelected()) {
                            for (int j = 0; j < marks.size(); j++) {
                                if (((com.mellania.ejianli.view.MoveLayout) ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i)).id != null && ((com.mellania.ejianli.view.MoveLayout) ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i)).id
                                        .equals(marks.get(j).mime_mark_id)) {
                                    marks.get(j).wide = pdfheight;
                                    marks.get(j).length = pdfwidth;
                                    pdf_marks.add(marks.get(j));
                                }
                            }
                        }
                    }
                    // The intent is replaced below for modules 2 and 4. Unlike the plain-icon
                    // handler, module 4 here sends no marks, pdf_name, url_path, file_id or
                    // file_type. Module 2 adds file_id and file_type only when they are non-null.
                    intent = new Intent(context, InformCommonNewActivity.class);
                    if ("2".equals(module_type)) {
                        intent = new Intent(context, InformCommonNewActivity.class);
                        UtilLog.e("tag", "pdf_marks:" + JsonUtils.toJSonStr(pdf_marks));
                        intent.putExtra("marks", (Serializable) pdf_marks);
                        intent.putExtra("pdf_name", pdf_name);
                        intent.putExtra("url_path", url_path);
                        if (file_id != null)
                            intent.putExtra("file_id", file_id);
                        if (file_type != null)
                            intent.putExtra("file_type", file_type);
                    } else if ("4".equals(module_type)) {
                        intent = new Intent(context, ZongjianInformNewActivity.class);
                        intent.putExtra("id", project_group_id);//项目id
                        intent.putExtra("isFloor", false);
                        first_url = savebitmap(System.currentTimeMillis() + "", ((WorkImagePagerView) mDocView.getChildAt(0)).getLocalBitmap());
                        if (!StringUtil.isNullOrEmpty(first_url)) {
                            intent.putExtra("first_url", first_url);
                        }
                    }
                    startActivity(intent);
                }
            }
        });


        ll_delete_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Util.showDialog(context, "确认删除?", "取消", "确定", new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }, new DialogButtonOnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // getChildCount counts the row views the list has laid out, not adapter
                        // items. Deletion goes ahead only when no rows are shown at the moment of
                        // confirming.
                        if (mlv_overlay.getChildCount() == 0) {//没有挂接数据才能删除
                            pw_overlay_top.dismiss();
                            singleMarkDel(file_type, file_id, mark.mime_mark_id);
                        } else {
                            ToastUtils.shortgmsg(context, "已挂接任务不可删除");
                        }
                    }
                });
            }
        });

        pw_overlay_top.setContentView(view); // 设置pw布局
        // A non-null background lets outside touches dismiss the window on older Android versions.
        pw_overlay_top.setBackgroundDrawable(new BitmapDrawable());
        pw_overlay_top.setFocusable(true);// 让其他的地方失去焦点
        pw_overlay_top.setOutsideTouchable(true);// 按外部取消
        pw_overlay_top.showAsDropDown(ll_title_mupdf_title);
        // The screen is dimmed while the popup is open. It is set back to 1.0 in the dismiss
        // listener.
        Util.setScreenAlpha(this, 0.7f);//设置屏幕透明度
        pw_overlay_top.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // isNewAddBiaozhu is reset on every dismiss, whatever closed the popup.
                isNewAddBiaozhu = false;

                // Saves only on a real change. A non-empty text different from the current comment
                // is stored. Clearing a comment that had text stores "". Unchanged text, or empty
                // text over an empty comment, sends nothing. For example, "A" becoming "B" saves
                // "B", while "" over "" sends nothing.
                if (!StringUtil.isNullOrEmpty(et_view_name.getText().toString()) && !et_view_name.getText().toString().equals(moveLayout.comment)) {
                    moveLayout.comment = et_view_name.getText().toString();
                    singleMarkPut(mark.mime_mark_id, moveLayout.loc_x, moveLayout.loc_y, moveLayout.comment, moveLayout.color, moveLayout);
                } else if (StringUtil.isNullOrEmpty(et_view_name.getText().toString()) && !StringUtil.isNullOrEmpty(moveLayout.comment)) {
                    moveLayout.comment = "";
                    singleMarkPut(mark.mime_mark_id, moveLayout.loc_x, moveLayout.loc_y, moveLayout.comment, moveLayout.color, moveLayout);
                }
                Util.setScreenAlpha(WorkCommunicatePDFActivity.this, 1.0f);
            }
        });
    }

}
