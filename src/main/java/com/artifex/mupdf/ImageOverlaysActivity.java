/*
 * Shows a drawing PDF downloaded from the server with MuPDF and lets the user place, edit, upload
 * and delete marks on its pages: shape and device markers, photo markers, freehand paint images
 * and signatures. onCreate reads the intent, registers two broadcast receivers and starts the
 * download. The download callback opens the MuPDFCore and builds the ReaderView. A later
 * load-finished broadcast measures page 1 with PdfReader to get the pixel-to-PDF-unit factors, and
 * only then are the marks fetched and drawn. Server marks are cached in actualMeasureDrawingMarks
 * and redrawn on the displayed page at every page change. Each successful add, edit or delete
 * calls getData, which reloads the page's overlays from the server.
 */
package com.artifex.mupdf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.GetActualMeasureDrawingMarks;
import com.mellania.ejianli.bean.MarkTaskNodes;
import com.mellania.ejianli.bean.MeasureTaskDetails;
import com.mellania.ejianli.bean.PaintImageData;
import com.mellania.ejianli.bean.ShiCePdfPicFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.BaseSignatureManageActivity;
import com.mellania.ejianli.ui.MeasureTaskLibraryActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.measure.MeasureCopyHouseDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.FloatingDraftButton;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.PdfTuYa;
import com.mellania.ejianli.view.SquareLayout;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wellevio.handwrite.HandWriteToPDF;
import com.wellevio.utils.TextToPicUtil;
import com.wellevio.view.ScreenShotView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the floating menu button and the back area of the title bar share
 * onClick. core, mDocView, rl_sign, signView and signList are static, so every instance of this
 * activity sees the same objects. onDestroy releases the core and empties signList. Work is split
 * between xUtils HttpUtils calls (fetch, PUT, DELETE, JSON batch) and Volley multipart requests
 * (single and batch uploads with files).
 */
public class ImageOverlaysActivity extends BaseActivity implements OnClickListener {
    public static String OutPdfFilePath;
    public static ScreenShotView screenShotView;
    /**
     * Local path of the downloaded PDF. It is set only in the download success callback, and
     * initPDF, initDatas, getScale and markAdd all read it, so none of them may run before the
     * download finishes.
     */
    public String path;
    private ImagePDfPagerAdapter imagePDfPagerAdapter;
    private String pdfPath;
    /**
     * Handle of the PDF download while it runs; onDestroy cancels it.
     */
    private HttpHandler<File> downHandler;
    /**
     * 页面title
     */
    private TextView tv_title;
    private final int TAP_PAGE_MARGIN = 5;
    private Context context;
    /**
     * Static, so a core opened by one instance is the one initPDF finds in the next; onDestroy
     * destroys it and sets it back to null.
     */
    public static MuPDFCore core;
    public static ReaderView mDocView;
    /**
     * Set when a pinch starts and cleared on every ACTION_DOWN; the middle-band branch of
     * onSingleTapUp only runs while it is false.
     */
    private boolean showButtonsDisabled;
    /**
     * Last path segment of the opened PDF, set by openFile or restored from the saved bundle; it
     * is part of the preferences key "page" + mFileName that stores the last page.
     */
    private String mFileName;
    /**
     * Bundle from onCreate, kept because initPDF runs later from the download callback and needs
     * it then.
     */
    private Bundle InstanceState;
    private LinearLayout ll_left_mupdf_title, ll_title_mupdf_title;
    private RelativeLayout rl_all;
    private TextView mPageNumberView;
    /**
     * -1 means no forced start page, and createUI then opens the page saved in preferences; any
     * other value is used as the reader index directly.
     */
    private int writingPageNumble = -1;
    private SeekBar mPageSlider;
    private RelativeLayout rl_content;
    /**
     * Static layer above the page that holds the draggable signature and date images until markAdd
     * uploads them or the bottom menu is dismissed.
     */
    public static RelativeLayout rl_sign;
    private TextView tv_copy, tv_add_note;
    private HorizontalScrollView hsv_modle;
    /**
     * Request codes for started screens. TO_SIGN (0), ADD_FILE (2), TO_ZHAOXIANGJI (3) and
     * TO_MARK_PIC (7) are the ones onActivityResult branches on; TO_ZHAOXIANGJI and TO_GUAJIE_TASK
     * share the value 3.
     */
    private final int TO_SIGN = 0;// 去签名
    private final int TO_SIGN_SUGGESTION = 1;// 去签名
    private final int TO_COPY = 2;// 去复制
    private final int TO_GUAJIE_TASK = 3;// 去挂接任务
    private final int TO_BATCH_ASSIGN_TASK = 4;// 去批量指定任务
    /**
     * pw_show_bottom is the bottom menu of mark kinds; pw_overlay_top is one popup object reused
     * by every mark's detail view, whose content view is replaced each time it opens.
     */
    private PopupWindow pw_show_bottom, pw_overlay_top, pw_biao_zhu, pw_paint;
    private FloatingDraftButton fab_menu;
    private FloatingActionButton fab_menu_biaozhu, fab_menu_paint, fab_menu_qianming, fab_menu_shebei, fab_menu_photo;
    /**
     * Current tab of the bottom menu: BIAOZHU 1000, SHEBEI 1001, TAKEPHOTO 1002, PAINT 1003,
     * QIANMING 1004. showButtomPW picks panels by it and the confirm button picks the upload path
     * by it.
     */
    private int pdfBiaoZhuType = 1000;//pdf标注类型，下方菜单对应
    private PdfTuYa tyv_pdf;
    /**
     * 签名的view
     */
    public static ViewGroup signView;
    /**
     * 签名图片的集合  本地的
     */
    public static List<WorkDragScalView> signList = new ArrayList<>();
    /**
     * Static counter for ids of signature views. A signature image and its date image get the same
     * id, so a delete broadcast with that id removes both.
     */
    private static int nextSignId = 0;
    /**
     * Mark type a tap on the page creates, set by selectedTypeView from a tile's tag. It is -1
     * until a tile is chosen; 13 means a photo mark, which goes through the camera first.
     */
    private int addViewType = -1;
    private final static int TO_ZHAOXIANGJI = 3;
    /**
     * Target file for the camera, built in the touch listener; onActivityResult reads it back when
     * the camera returns.
     */
    private String curentPicPath;
    private final int ADD_FILE = 2;
    private String token;
    private String project_name;
    private MyListView mlv_overlay;
    private DrawingMarkTasksAdapter drawingMarkTasksAdapter;
    /**
     * Id of the drawing, sent with every fetch, add, update and delete request.
     */
    private String actual_measure_drawing_id;
    private String house_delivery_room_id;
    private String unit_id;
    private String project_id;
    private String unit_name;
    /**
     * Page width passed in the intent as a string. When both it and page1_height are non-zero,
     * initPDF sets core.scale to the screen width divided by it.
     */
    private float page1_width;
    private float page1_height;
    private String url_path;
    /**
     * Cache of the server's marks. getData replaces it, singleMarkPut edits entries in place, the
     * intent's local mark is appended to it, and onMoveToChild redraws every entry on each page
     * change.
     */
    private List<GetActualMeasureDrawingMarks.ActualMeasureDrawing.ActualMeasureDrawingMark> actualMeasureDrawingMarks = new ArrayList<>();
    public float scale = 1;
    /**
     * 是否允许pdf被点击
     */
    private boolean isTouchable = false;
    private static Bitmap storeInSDBitmap;
    /**
     * Smaller of sclaeX and sclaeY after getScale.
     */
    private float oldscale = 1f;
    /**
     * Page-1 size in PDF units from getScale; both start at 1 and stay at 1 if getScale fails.
     * Every marker and paint view is given these values.
     */
    private float pdfwidth = 1, pdfheight = 1;
    /**
     * Page-view coordinates of the tap that started a photo mark. They survive the camera and
     * marking screens so the mark lands where the user tapped, and are set to 0 after a successful
     * upload.
     */
    private float linshi_loc_x, linshi_loc_y;
    private GetActualMeasureDrawingMarks getActualMeasureDrawingMarks;
    /**
     * PDF units per page-view pixel when getScale ran: page-1 width divided by the displayed
     * view's width (and height for sclaeY). Until then both are 0.
     */
    private float sclaeX;
    private float sclaeY;
    /**
     * Brush width in pixels, reset to 9 each time the paint tab opens and raised by the size
     * buttons.
     */
    private int paint_width = 9;//默认画笔大小
    private int paint_color;//画笔默认颜色
    private String pdf_name;
    /**
     * Set before starting the signature or camera screen. Only the OK branches of onActivityResult
     * reset it, so after a cancel it is still true and showButtomPW reopens that tab.
     */
    private boolean needreturn = false;//是否需要回来刷新List
    /**
     * View-only mode from the intent: hides copy and menu controls and makes the mark popup
     * read-only.
     */
    private boolean is_only_look;
    private String local_user_id;
    /**
     * Set by every single-mark upload reply. The next getData then flags the last mark of the
     * server list, and addNewPdfBiaoZhu opens its popup; dismissing that popup clears the flag.
     */
    private boolean isNewAddBiaozhu = false;//最新添加的标注，新版标注
    /**
     * Mark handed in by the intent. When present, PdfLoadFinishReceiver shows only it instead of
     * fetching, uploads skip the reload, and its popup hides the delete row.
     */
    private MeasureTaskDetails.Mark localMark;
    private PhotoAdapter photoAdapter;
    /**
     * Photo list of the open photo mark; PhotoAdapter reads this field on every call.
     */
    private List<ShiCePdfPicFile.Mime> mimes = new ArrayList<>();
    /**
     * Task nodes of the open mark; DrawingMarkTasksAdapter reads this field on every call.
     */
    private List<MarkTaskNodes.MarkTaskNode> pwmarkTaskNodes = new ArrayList<>();
    private DeleteQianMingReceiver deleteQianMingReceiver;
    private PdfLoadFinishReceiver pdfLoadFinishReceiver;
    /**
     * Volley queue shared by the single-marker uploads, created on first use and stopped in
     * onDestroy.
     */
    private RequestQueue markRequestQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InstanceState = savedInstanceState;
        setViewLoad(R.layout.activity_image_overlays, R.id.ll_title_mupdf_title, R.id.rl_all);
        // fetchIntent has to come before downFile, which needs url_path from the intent.
        fetchIntent();
        // The receivers are registered before the download starts, so a load-finished broadcast
        // sent once the page renders reaches PdfLoadFinishReceiver.
        regestReceiver();
        // Opening the core and building the UI wait for this download's success callback.
        downFile(url_path);
    }

    /**
     * Gets a MuPDFCore, fits page 1 to the screen width and builds the reader. It is called from
     * the download success callback, after path is set, and ends with createUI and initDatas.
     */
    private void initPDF() {

        // A core kept across a configuration change is tried first; the saved bundle then supplies
        // the file name used for the page-preference key.
        if (core == null) {
            core = (MuPDFCore) getLastNonConfigurationInstance();
            if (InstanceState != null && InstanceState.containsKey("FileName")) {
                mFileName = InstanceState.getString("FileName");
            }
        }
        // Still no core: open the downloaded file, which also sets mFileName.
        if (core == null) {
            Intent intent = getIntent();
            core = openFile(path);
            // A password-protected file returns here before createUI, so no reader or controls are
            // built.
            if (core != null && core.needsPassword()) {
                return;
            }
        }
        // Example: page1_width 540 on a 1080-pixel-wide screen gives scale 2.0, which is stored on
        // the core; with either size missing or 0 the core keeps its own scale.
        if (page1_width != 0 && page1_height != 0) {
            int scwidth = Util.getScreenWidth(this);
            scale = scwidth / page1_width;
            UtilLog.e("tag", "--page1_width" + page1_width + "--scwidth" + scwidth + "--" + scale + "--" + core.scale);
            core.scale = scale;
        }
        // createUI returns at once when core is null, and initDatas then runs against views that
        // were never bound.
        createUI();
        initDatas();
    }

    /**
     * Fetches every mark of the drawing and rebuilds the displayed page's overlays from the reply.
     * It is the common refresh step after load-finished, uploads, batch saves and deletes.
     */
    private void getData() {
        String url = ConstantUtils.getActualMeasureDrawingMarks + "/" + actual_measure_drawing_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Replies are JSON with errcode as a string and msg holding either the payload
                    // or an error text.
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", "ImageOverlaysActivity" + responseInfo.result.toString());
                    if (str.equals("200")) {
                        // msg carries the payload as a JSON string, so it is parsed a second time
                        // into the bean.
                        getActualMeasureDrawingMarks = JsonUtils.ToGson(msg, GetActualMeasureDrawingMarks.class);
                        // With errcode 200 but no marks nothing is cleared, so overlays already on
                        // the page and the old cache stay.
                        if (getActualMeasureDrawingMarks.actualMeasureDrawing.actualMeasureDrawingMarks != null
                                && getActualMeasureDrawingMarks.actualMeasureDrawing.actualMeasureDrawingMarks.size() > 0) {
                            ((ImagePageView) mDocView.getDisplayedView()).clearAllViews();
                            // The cache is replaced by the new list, which onMoveToChild draws
                            // from on later page changes.
                            actualMeasureDrawingMarks = getActualMeasureDrawingMarks.actualMeasureDrawing.actualMeasureDrawingMarks;
                            for (int i = 0; i < actualMeasureDrawingMarks.size(); i++) {
                                // Only right after a single-mark upload is the last mark in the
                                // server's list flagged; addNewPdfBiaoZhu then opens that mark's
                                // popup so it can be named at once.
                                if (isNewAddBiaozhu && i == actualMeasureDrawingMarks.size() - 1) {
                                    actualMeasureDrawingMarks.get(i).isLast = true;
                                }
                                // Type routing: 11 and 12 become image overlays through
                                // addPaintToPdf; other types from 11 up except 13 are skipped;
                                // types below 11 and type 13 (photo) become marker views. Example:
                                // type 14 is skipped, type 13 gets a marker.
                                if (actualMeasureDrawingMarks.get(i).type == 12 || actualMeasureDrawingMarks.get(i).type == 11) {
                                    addPaintToPdf(actualMeasureDrawingMarks.get(i));//画笔和批注
                                } else {
                                    if(actualMeasureDrawingMarks.get(i).type >= 11 && actualMeasureDrawingMarks.get(i).type != 13){//老版打点
                                        continue;
                                    }else {
                                        addNewPdfBiaoZhu(actualMeasureDrawingMarks.get(i));
                                    }
                                }
                            }
                        }
                    } else {
                        // Any errcode other than 200 wipes the cache, the signature layer,
                        // signList and the page overlays before the message is shown.
                        actualMeasureDrawingMarks.clear();
                        rl_sign.removeAllViews();
                        signList.clear();
                        ((ImagePageView) mDocView.getDisplayedView()).clearAllViews();
                        ToastUtils.shortgmsg(context, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure is only logged; the page keeps what it showed.
                UtilLog.e("tag", e.toString());
            }
        });
    }


    /**
     * Places a new marker at a tap and uploads it at once. x and y are page-view pixels; they
     * become PDF units through sclaeX and sclaeY and are divided by the reader's current zoom.
     * Example: sclaeX 0.5, tap x 400, zoom 2 give loc_x 0.5 × 400 / 2 = 100. path is a photo to
     * send with the mark, or null.
     */
    private void addNewPdfBiaoZhu(final int addViewType, float x, float y, String path) {
        final MoveImageLayout moveLayout = new MoveImageLayout(context);
        moveLayout.loc_x = sclaeX * x / mDocView.getmScale();
        moveLayout.loc_y = sclaeY * y / mDocView.getmScale();
        UtilLog.e("tag", "--" + mDocView.getmScale() + "--moveLayout.loc_x" + moveLayout.loc_x + "--" + mDocView.getDisplayedViewIndex());
        // Page numbers sent to the server are 1-based, so the page view's index gets 1 added.
        moveLayout.page = ((ImagePageView) mDocView.getDisplayedView()).getPage() + 1;
        moveLayout.type = addViewType;
        moveLayout.newscale = mDocView.getmScale();
        moveLayout.pdfwidth = pdfwidth;
        moveLayout.pdfheight = pdfheight;
        // istemporary marks a view built on the device, as opposed to one drawn from server data.
        moveLayout.istemporary = true;
        moveLayout.user_id = local_user_id;
        // The photo file is handed over through linshipath; singleMarkAdd takes it from there and
        // clears it.
        moveLayout.linshipath = path;
        moveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.e("tag", "走过");
                // When addstatus is 3 a tap sends the same upload again; any other state opens the
                // detail popup instead.
                if (moveLayout.addstatus == 3) {
                    singleMarkAdd(moveLayout.type, moveLayout.loc_x, moveLayout.loc_y, "", 0, moveLayout);
                } else {
                    selectedView(moveLayout);
                    // The popup is created once and reused; its content view is replaced below on
                    // each open.
                    if (pw_overlay_top == null) {
                        pw_overlay_top = new PopupWindow(context);
                        pw_overlay_top.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
                        pw_overlay_top.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
                    }
                    final View view = View.inflate(context, R.layout.pw_new_biaozhu_top, null);
                    ImageView iv_view_type = (ImageView) view.findViewById(R.id.iv_view_type);
                    final EditText et_view_name = (EditText) view.findViewById(R.id.et_view_name);
                    ImageView iv_delete_view = (ImageView) view.findViewById(R.id.iv_delete_view);
                    ImageView iv_hang_icon = (ImageView) view.findViewById(R.id.iv_hang_icon);
                    TextView tv_add_view = (TextView) view.findViewById(R.id.tv_add_view);
                    ImageView iv_photo_manage = (ImageView) view.findViewById(R.id.iv_photo_manage);
                    // This popup hides task hooking, the add button and photo management; only the
                    // name field and delete remain.
                    iv_hang_icon.setVisibility(View.GONE);
                    tv_add_view.setVisibility(View.GONE);
                    iv_photo_manage.setVisibility(View.GONE);
                    // An existing comment is put back in the field so an edit starts from it.
                    if (moveLayout.comment != null) {
                        et_view_name.setText(moveLayout.comment);
                    }
                    iv_view_type.setBackground(noselectedDrawable(moveLayout.type));
                    iv_delete_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilLog.e("tag", "删除");
                            ((ImagePageView) mDocView.getDisplayedView()).removeData(moveLayout.getTag() + "");
                            // removeData receives the view's tag as a string; this method never
                            // sets a tag, so String concatenation gives "null".
                            pw_overlay_top.dismiss();

                        }
                    });
                    int width = Util.getScreenWidth(context);
                    pw_overlay_top.setWidth(width);
                    pw_overlay_top.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    pw_overlay_top.setContentView(view);
                    pw_overlay_top.setBackgroundDrawable(new BitmapDrawable());
                    pw_overlay_top.setFocusable(true);
                    pw_overlay_top.setOutsideTouchable(true);
                    // Shown under the title bar with the screen dimmed to 0.7; the dismiss
                    // listener restores alpha 1.
                    pw_overlay_top.showAsDropDown(ll_title_mupdf_title);
                    Util.setScreenAlpha(ImageOverlaysActivity.this, 0.7f);
                    pw_overlay_top.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // An empty field keeps the old comment. The new text is stored only on
                            // the view; nothing is sent from this popup.
                            if (!StringUtil.isNullOrEmpty(et_view_name.getText().toString())) {
                                moveLayout.comment = et_view_name.getText().toString();
                            }
                            Util.setScreenAlpha(ImageOverlaysActivity.this, 1f);
                        }
                    });
                }
            }
        });
        ((ImagePageView) mDocView.getDisplayedView()).addChildView(moveLayout);
        // The upload starts as soon as the view is on the page, with an empty comment and colour
        // 0.
        singleMarkAdd(moveLayout.type, moveLayout.loc_x, moveLayout.loc_y, "", 0, moveLayout);
    }

    /**
     * Draws a marker for a mark already stored on the server. loc_x and loc_y stay in the PDF
     * units received; pdfwidth, pdfheight and the current zoom are handed to the view with them.
     * addstatus 1 is what lets the popup's dismiss send comment edits.
     */
    private void addNewPdfBiaoZhu(final GetActualMeasureDrawingMarks.ActualMeasureDrawing.ActualMeasureDrawingMark mark) {

        final MoveImageLayout moveLayout = new MoveImageLayout(context);
        moveLayout.loc_x = mark.loc_x;
        moveLayout.loc_y = mark.loc_y;
        UtilLog.e("tag", "viewdata--" + mDocView.getmScale() + "--" + moveLayout.loc_x + "--" + pdfwidth + "--" + pdfheight);
        moveLayout.page = mark.page;
        moveLayout.type = mark.type;
        moveLayout.newscale = mDocView.getmScale();
        moveLayout.pdfwidth = pdfwidth;
        moveLayout.pdfheight = pdfheight;
        moveLayout.istemporary = false;
        // The server id is stored in id here, which markAdd reads, while addViewToPdf fills
        // actual_measure_drawing_mark_id instead.
        moveLayout.id = mark.actual_measure_drawing_mark_id;
        moveLayout.comment = mark.comment;
        moveLayout.color = mark.color;
        moveLayout.user_id = mark.user_id;
        moveLayout.addstatus = 1;
        moveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilLog.e("tag", "走过");
                // A tap opens showTopMenuPW unless addstatus is 3.
                if (moveLayout.addstatus != 3) {
                    selectedView(moveLayout);
                    showTopMenuPW(moveLayout, mark);
                }

            }
        });
        ((ImagePageView) mDocView.getDisplayedView()).addChildView(moveLayout);

        // After a fresh upload the flagged last mark opens its popup straight away, with no tap
        // needed.
        if (isNewAddBiaozhu && mark.isLast) {
            selectedView(moveLayout);
            showTopMenuPW(moveLayout, mark);
        }
    }

    /**
     * Builds a marker for a server mark with the older detail popup (pw_show_overlay), which lists
     * the mark's hooked task nodes. The tag is the number of views already on the page, so with
     * three views present it is "3"; delete passes it to removeData.
     */
    private void addViewToPdf(final GetActualMeasureDrawingMarks.ActualMeasureDrawing.ActualMeasureDrawingMark actualMeasureDrawingMark) {

        final MoveImageLayout moveImageLayout = new MoveImageLayout(context);
        moveImageLayout.pdfwidth = pdfwidth;
        moveImageLayout.pdfheight = pdfheight;
        UtilLog.e("tag", "pdfheight+pdfwidth" + pdfheight + "--" + pdfwidth);
        moveImageLayout.loc_x = actualMeasureDrawingMark.loc_x;
        moveImageLayout.loc_y = actualMeasureDrawingMark.loc_y;
        // scal takes the reader's view scaleX, while other builders pass the zoom from getmScale.
        moveImageLayout.scal = mDocView.getScaleX();
        moveImageLayout.setTag(((ImagePageView) mDocView.getDisplayedView()).getAddViews().size() + "");
        moveImageLayout.actual_measure_drawing_mark_id = null;
        moveImageLayout.color = actualMeasureDrawingMark.color;
        moveImageLayout.comment = actualMeasureDrawingMark.comment;
        moveImageLayout.type = actualMeasureDrawingMark.type;
        moveImageLayout.page = actualMeasureDrawingMark.page;
        moveImageLayout.actual_measure_drawing_mark_id = actualMeasureDrawingMark.actual_measure_drawing_mark_id;
        moveImageLayout.pdfwidth = pdfwidth;
        moveImageLayout.pdfheight = pdfheight;
        UtilLog.e("tag", "pdfheight+pdfwidth" + pdfheight + "--" + pdfwidth);
        moveImageLayout.loc_x = actualMeasureDrawingMark.loc_x;
        moveImageLayout.loc_y = actualMeasureDrawingMark.loc_y;
        moveImageLayout.scal = mDocView.getScaleX();
        moveImageLayout.setTag(((ImagePageView) mDocView.getDisplayedView()).getAddViews().size() + "");
        moveImageLayout.actual_measure_drawing_mark_id = null;
        moveImageLayout.color = actualMeasureDrawingMark.color;
        moveImageLayout.comment = actualMeasureDrawingMark.comment;
        moveImageLayout.type = actualMeasureDrawingMark.type;
        moveImageLayout.page = actualMeasureDrawingMark.page;
        moveImageLayout.actual_measure_drawing_mark_id = actualMeasureDrawingMark.actual_measure_drawing_mark_id;
        moveImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                UtilLog.e("tag", "onClick");
                selectedView(moveImageLayout);

                if (pw_overlay_top == null) {
                    pw_overlay_top = new PopupWindow(context);
                    pw_overlay_top.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
                    pw_overlay_top.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
                }
                final View view = View.inflate(context, R.layout.pw_show_overlay, null);
                ImageView iv_view_type = (ImageView) view.findViewById(R.id.iv_view_type);
                final EditText et_view_name = (EditText) view.findViewById(R.id.et_view_name);
                final ImageView iv_delete_view = (ImageView) view.findViewById(R.id.iv_delete_view);
                final ImageView iv_hang_icon = (ImageView) view.findViewById(R.id.iv_hang_icon);
                mlv_overlay = (MyListView) view.findViewById(R.id.mlv_overlay);
                final TextView tv_add_view = (TextView) view.findViewById(R.id.tv_add_view);
                ImageView iv_photo_manage = (ImageView) view.findViewById(R.id.iv_photo_manage);
                drawingMarkTasksAdapter = new DrawingMarkTasksAdapter();
                mlv_overlay.setAdapter(drawingMarkTasksAdapter);
                iv_photo_manage.setVisibility(View.GONE);
                // Each type from 0 to 10 gets its own drawable here; any other type leaves the
                // icon's background unset.
                if (actualMeasureDrawingMark.type == 2) {
                    iv_view_type.setBackground(getResources().getDrawable(R.drawable.pdf_red_sanjiao));
                } else if (actualMeasureDrawingMark.type == 1) {
                    iv_view_type.setBackground(getResources().getDrawable(R.drawable.pdf_red_yuan));
                } else if (actualMeasureDrawingMark.type == 0) {
                    iv_view_type.setBackground(getResources().getDrawable(R.drawable.pdf_red_location));
                } else if (actualMeasureDrawingMark.type == 3) {
                    iv_view_type.setBackground(getResources().getDrawable(R.drawable.pdf_red_zhengfangxing));
                } else if (actualMeasureDrawingMark.type == 4) {
                    iv_view_type.setBackground(getResources().getDrawable(R.drawable.pdf_red_xingxing));
                } else if (actualMeasureDrawingMark.type == 5) {
                    iv_view_type.setBackground(getResources().getDrawable(R.drawable.pdf_red_duigou));
                } else if (actualMeasureDrawingMark.type == 6) {
                    iv_view_type.setBackground(getResources().getDrawable(R.drawable.pdf_red_cha));
                } else if (actualMeasureDrawingMark.type == 7) {
                    iv_view_type.setBackground(getResources().getDrawable(R.drawable.pdf_red_camera));
                } else if (actualMeasureDrawingMark.type == 8) {
                    iv_view_type.setBackground(getResources().getDrawable(R.drawable.pdf_red_sensor));
                } else if (actualMeasureDrawingMark.type == 9) {
                    iv_view_type.setBackground(getResources().getDrawable(R.drawable.pdf_red_power_box));
                } else if (actualMeasureDrawingMark.type == 10) {
                    iv_view_type.setBackground(getResources().getDrawable(R.drawable.pdf_red_indicator));
                }
                et_view_name.setText(moveImageLayout.comment);
                // tv_add_view is shown only for marks with a server id, but the call after
                // getdrawingMarkTasks hides it again whatever this chose.
                if (actualMeasureDrawingMark.actual_measure_drawing_mark_id == null) {
                    tv_add_view.setVisibility(View.GONE);
                } else if (actualMeasureDrawingMark.actual_measure_drawing_mark_id != null) {
                    tv_add_view.setVisibility(View.VISIBLE);
                }
                // The task list is emptied and redrawn before the request, so rows of the
                // previously opened mark do not show while the new list loads.
                pwmarkTaskNodes.clear();
                if (mlv_overlay != null) {
                    drawingMarkTasksAdapter.notifyDataSetChanged();
                }
                getdrawingMarkTasks(actualMeasureDrawingMark.actual_measure_drawing_mark_id);
                tv_add_view.setVisibility(View.GONE);
                tv_add_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw_overlay_top.dismiss();
                    }
                });
                iv_hang_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw_overlay_top.dismiss();
                        // Task hooking needs a server id; for an unsaved mark the tap only closes
                        // the popup.
                        if (actualMeasureDrawingMark.actual_measure_drawing_mark_id != null) {
                            Intent intent = new Intent(context, MeasureTaskLibraryActivity.class);
                            intent.putExtra("isFromDrawMark", true);
                            intent.putExtra("project_id", project_id);
                            intent.putExtra("actual_measure_drawing_mark_id", actualMeasureDrawingMark.actual_measure_drawing_mark_id);
                            startActivity(intent);
                        }
                    }
                });
                iv_delete_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilLog.e("tag", "删除");
                        ((ImagePageView) mDocView.getDisplayedView()).removeData(moveImageLayout.getTag() + "");
                        pw_overlay_top.dismiss();

                    }
                });
                pw_overlay_top.setContentView(view);
                pw_overlay_top.setBackgroundDrawable(new BitmapDrawable());
                pw_overlay_top.setFocusable(true);
                pw_overlay_top.setOutsideTouchable(true);
                pw_overlay_top.showAsDropDown(ll_title_mupdf_title);
                Util.setScreenAlpha(ImageOverlaysActivity.this, 0.7f);
                pw_overlay_top.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // The popup's text is kept on the view only; no request is sent from this
                        // dismiss.
                        if (!StringUtil.isNullOrEmpty(et_view_name.getText().toString())) {
                            moveImageLayout.comment = et_view_name.getText().toString();
                        }
                        Util.setScreenAlpha(ImageOverlaysActivity.this, 1f);
                    }
                });
            }
        });
        ((ImagePageView) mDocView.getDisplayedView()).addChildView(moveImageLayout);
    }

    /**
     * Reads the drawing's ids, names, page-1 size, PDF URL, display name and view-only flag from
     * the intent, and the token and user id from SpUtils. It runs in onCreate, before createUI
     * assigns context.
     */
    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        actual_measure_drawing_id = intent.getStringExtra("actual_measure_drawing_id");
        room_code = intent.getStringExtra("room_code");
        house_delivery_room_id = intent.getStringExtra("house_delivery_room_id");
        unit_id = intent.getStringExtra("unit_id");
        unit_name = intent.getStringExtra("unit_name");
        project_id = intent.getStringExtra("project_id");
        project_name = intent.getStringExtra("project_name");
        // Page sizes are parsed only when present; a value that is not a number throws
        // NumberFormatException from onCreate.
        if (!StringUtil.isNullOrEmpty(intent.getStringExtra("page1_width"))) {
            page1_width = Float.parseFloat(intent.getStringExtra("page1_width"));
        }
        if (!StringUtil.isNullOrEmpty(intent.getStringExtra("page1_height"))) {
            page1_height = Float.parseFloat(intent.getStringExtra("page1_height"));
        }
        url_path = intent.getStringExtra("url_path");
        pdf_name = intent.getStringExtra("pdf_name");
        // Missing flag means editing is allowed.
        is_only_look = intent.getBooleanExtra("is_only_look", false);
        local_user_id = SpUtils.getInstance(context).get("user_id", null);
    }

    /**
     * Sets the title and shows or hides the edit controls; it needs path and the views bound by
     * createUI.
     */
    private void initDatas() {
        File file = new File(path);
        // The pdf_name from the intent wins; without it the downloaded file's name is shown.
        if (StringUtil.isNullOrEmpty(pdf_name)) {
            tv_title.setText(file.getName());
        } else {
            tv_title.setText(pdf_name);
        }
        // out_path drops the last four characters of path and appends temp.pdf: /x/plan.pdf
        // becomes /x/plantemp.pdf. A path shorter than four characters throws.
        out_path = path.substring(0, path.length() - 4) + "temp.pdf";
        // View-only mode hides the copy button and the floating menu; the add-note button is
        // hidden in both modes.
        if (is_only_look) {
            tv_copy.setVisibility(View.GONE);
            tv_add_note.setVisibility(View.GONE);
            fab_menu.setVisibility(View.GONE);
        } else {
            tv_copy.setVisibility(View.VISIBLE);
            tv_add_note.setVisibility(View.GONE);
            fab_menu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the displayed page under "page" + mFileName in this activity's private
        // preferences, so createUI reopens the same page next time; commit writes synchronously.
        if (mFileName != null && mDocView != null) {
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("page" + mFileName, mDocView.getDisplayedViewIndex());
            edit.commit();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // A download still running is cancelled, so it can't open a core after this release.
        if (downHandler != null) {
            // Cancelling here means the success callback does not call initPDF on a finished
            // activity.
            downHandler.cancel();
        }
        // Native resources of the core are released before the static field is cleared.
        if (core != null) {
            core.onDestroy();
        }
        // core is static, so it is cleared here; otherwise the next instance's initPDF would pick
        // up a destroyed core.
        core = null;
        ReaderView.NoTouch = true;
        // Each pass removes index i and then steps i back, so the loop keeps taking element 0
        // until the static list is empty, detaching each view from signView when that exists.
        for (int i = 0; i < signList.size(); i++) {
            WorkDragScalView dragScaleView = signList.get(i);
            if (signView != null) {
                signView.removeView(dragScaleView);
            }
            signList.remove(i);
            i--;
        }
        // The null check is needed because the receiver unregisters itself after its first
        // broadcast and sets the field to null.
        if (pdfLoadFinishReceiver != null) {
            unregisterReceiver(pdfLoadFinishReceiver);
            pdfLoadFinishReceiver = null;
        }
        if (deleteQianMingReceiver != null) {
            unregisterReceiver(deleteQianMingReceiver);
            deleteQianMingReceiver = null;
        }
        // Stopping the shared queue ends pending single-mark uploads whose callbacks would touch
        // this activity.
        if (markRequestQueue != null) {
            markRequestQueue.stop();
            markRequestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Path next to the PDF for a temporary output file, set by initDatas.
     */
    String out_path;
    private String room_code;

    /**
     * Builds the ReaderView with its gesture overrides, attaches the page adapter, opens the start
     * page, then binds views and listeners. It does nothing when no core is open.
     */
    public void createUI() {
        if (core == null)
            return;
        imagePDfPagerAdapter = new ImagePDfPagerAdapter(this, core);
        mDocView = new ReaderView(this) {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // linkPage is never changed, so a tap in the middle band moves no page.
                int linkPage = -1;
                // Left fifth goes back a page, right fifth forward: on a 1000-pixel-wide reader, x
                // below 200 is previous, x above 800 next, and anything between stays.
                if (e.getX() < super.getWidth() / 5) {
                    super.moveToPrevious();
                } else if (e.getX() > super.getWidth() * 4 / 5) {
                    super.moveToNext();
                } else if (!showButtonsDisabled) {
                    if (linkPage != -1)
                        mDocView.setDisplayedViewIndex(linkPage);
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {

                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                // A pinch marks later taps as not meant for the middle-band action until the next
                // finger-down.
                showButtonsDisabled = true;
                return super.onScaleBegin(d);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                    showButtonsDisabled = false;

                return super.onTouchEvent(event);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Returning false never takes events away from children, so page views, marker
                // views and the listener from setCanTouch still receive them.
                return false;
            }

            // A settled page gets its high-quality render with addHq; onUnsettle calls removeHq
            // when it starts moving again.
            @Override
            protected void onSettle(View v) {
                ((ImagePageView) v).addHq();
            }

            @Override
            protected void onUnsettle(View v) {
                ((ImagePageView) v).removeHq();
            }

            // Redraws overlays after the reader moves to index i. HandWriteToPDF gets the 1-based
            // page; the views at i - 1, i and i + 1 are cleared when there are cached marks; then
            // every cached mark is added again with the same type routing as getData.
            @Override
            protected void onMoveToChild(final int i) {
                if (core == null) {
                    return;
                }
                // Static page number read by HandWriteToPDF, 1-based.
                HandWriteToPDF.writePageNumble = i + 1;
                // The null checks skip positions that have no child view, such as i - 1 on the
                // first page.
                if (actualMeasureDrawingMarks != null && actualMeasureDrawingMarks.size() > 0) {
                    if (mDocView != null && mDocView.getChildAt(i) != null) {
                        ((ImagePageView) mDocView.getChildAt(i)).clearAllViews();
                    }
                    if (mDocView != null && mDocView.getChildAt(i - 1) != null) {
                        ((ImagePageView) mDocView.getChildAt(i - 1)).clearAllViews();
                    }
                    if (mDocView != null && mDocView.getChildAt(i + 1) != null) {
                        ((ImagePageView) mDocView.getChildAt(i + 1)).clearAllViews();
                    }
                }


                // Every cached mark, whatever its page, is passed to the displayed page view,
                // carrying its own page number.
                for (int j = 0; j < actualMeasureDrawingMarks.size(); j++) {
                    if (actualMeasureDrawingMarks.get(j).type == 12 || actualMeasureDrawingMarks.get(j).type == 11) {
                        addPaintToPdf(actualMeasureDrawingMarks.get(j));//画笔和批注
                    } else {
                        if(actualMeasureDrawingMarks.get(j).type >= 11 && actualMeasureDrawingMarks.get(j).type != 13){//老版打点
                            continue;
                        }else {
                            addNewPdfBiaoZhu(actualMeasureDrawingMarks.get(j));
                        }
                    }
                }
            }

            // No per-child setup; overlays are added in onMoveToChild instead.
            @Override
            protected void onChildSetup(int i, View v) {
            }

            // The displayed page gets the reader's zoom on every scale step, before the reader
            // applies the step itself.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ((ImagePageView) mDocView.getDisplayedView()).setScal(mDocView.getmScale());
                return super.onScale(detector);
            }

        };

        // The adapter renders pages from the shared core.
        mDocView.setAdapter(imagePDfPagerAdapter);
        // Start page: a forced writingPageNumble, else the index saved under "page" + mFileName,
        // else 0.
        if (writingPageNumble == -1) {
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            mDocView.setDisplayedViewIndex(prefs.getInt("page" + mFileName, 0));
        } else {
            mDocView.setDisplayedViewIndex(writingPageNumble);
        }
        // context is first assigned here, so the popups, adapters and requests that use it need
        // createUI to have run.
        context = this;
        bindViews();
        bindListeners();

    }

    /**
     * Looks up the page controls, the floating menu, the paint and signature layers, and adds the
     * page-number bar and the reader to rl_content.
     */
    private void bindViews() {
        RelativeLayout.LayoutParams layoutParams_rl_all = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams_rl_all.addRule(RelativeLayout.BELOW, R.id.ll_title_mupdf_title);
        ll_left_mupdf_title = (LinearLayout) findViewById(R.id.ll_left_mupdf_title);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);

        // 悬浮按钮
        fab_menu = (FloatingDraftButton) findViewById(R.id.fab_menu);
        fab_menu_qianming = (FloatingActionButton) findViewById(R.id.fab_menu_1);
        fab_menu_biaozhu = (FloatingActionButton) findViewById(R.id.fab_menu_2);
        fab_menu_paint = (FloatingActionButton) findViewById(R.id.fab_menu_3);
        fab_menu_photo = (FloatingActionButton) findViewById(R.id.fab_menu_4);
        fab_menu_shebei = (FloatingActionButton) findViewById(R.id.fab_menu_5);
        // Only the equipment and mark buttons are registered with the floating menu.
        fab_menu.registerButton(fab_menu_shebei);
        fab_menu.registerButton(fab_menu_biaozhu);
        // 获取到编辑区域的view
        tyv_pdf = (PdfTuYa) findViewById(R.id.tyv_pdf);
        // 签名图片展示的控件区域
        rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);
        ll_title_mupdf_title = (LinearLayout) findViewById(R.id.ll_title_mupdf_title);
        hsv_modle = (HorizontalScrollView) findViewById(R.id.hsv_modle);

        // The page-number bar is inflated on its own and pinned to the bottom of rl_content; its
        // number is shown and its slider stays invisible.
        View mButtonsView = getLayoutInflater().inflate(R.layout.pdf_seekbar,
                null);
        mPageSlider = (SeekBar) mButtonsView.findViewById(R.id.pageSlider);

        mPageNumberView = (TextView) mButtonsView
                .findViewById(R.id.pageNumber);
        mPageNumberView.setVisibility(View.VISIBLE);
        mPageSlider.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_content.addView(mButtonsView, rl_params);

        tv_title = (TextView) findViewById(R.id.tv_title_mupdf_title);
        tv_add_note = (TextView) findViewById(R.id.tv_add_note);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        // The reader is added after the bar, so in RelativeLayout drawing order it sits above it.
        rl_content.addView(mDocView);
    }

    /**
     * The floating menu and the back area go to this activity's onClick; copy and add-note get
     * their own listeners.
     */
    private void bindListeners() {
        fab_menu.setOnClickListener(this);
        ll_left_mupdf_title.setOnClickListener(this);

        // Opens the copy screen with the unit and drawing ids, with request code ADD_FILE;
        // onActivityResult does nothing on OK for it and treats a cancel like the other cancels.
        tv_copy.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        MeasureCopyHouseDetailActivity.class);
                intent.putExtra("unit_name", unit_name);
                intent.putExtra("actual_measure_drawing_id", actual_measure_drawing_id);
                intent.putExtra("house_delivery_room_id", house_delivery_room_id);
                intent.putExtra("unit_id", unit_id);
                intent.putExtra("unit_name", unit_name);
                startActivityForResult(intent, ADD_FILE);
            }
        });
        // Saves every marker on the displayed page in one JSON batch.
        tv_add_note.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                actualMeasureDrawingMarkAdd();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is -1 and RESULT_CANCELED is 0. Results of the screens started here are not
        // page indexes, so they never move the page.
        if (resultCode >= 0 && requestCode != TO_SIGN && requestCode != ADD_FILE
                && requestCode != TO_ZHAOXIANGJI && requestCode != TO_MARK_PIC)
            mDocView.setDisplayedViewIndex(resultCode);
        // ADD_FILE with OK needs nothing here; request code 2 from the photo management screen
        // lands in this same branch.
        if (requestCode == ADD_FILE && resultCode == RESULT_OK) {
        } else if (requestCode == TO_SIGN && resultCode == RESULT_OK) {
            // A signature came back: needreturn is reset so the next menu opening starts fresh,
            // and the signature layer is shown.
            needreturn = false;
            rl_sign.setVisibility(View.VISIBLE);
            // The signature image and its date image are built with the same signPicSize value,
            // a new id no other view has.
            int signPicSize = nextSignId++;
            String signPath = data.getStringExtra("path");
            final WorkDragScalView scaleView = new WorkDragScalView(this, null,
                    signPath, 0, signPicSize);
            // The signature is sized to fit the screen less 100 dp each way and placed 50 dp from
            // the top of rl_sign.
            int[] picSize = getPicShowRightSize(signPath);
            RelativeLayout.LayoutParams scaleParams = new RelativeLayout.LayoutParams(
                    picSize[0], picSize[1]);
            scaleParams.topMargin = Util.dip2px(context, 50);
            scaleParams.leftMargin = Util.dip2px(context, 0);
            scaleView.setLayoutParams(scaleParams);
            rl_sign.addView(scaleView, scaleParams);
            // signList is what markAdd uploads and what removeQianMing searches.
            signList.add(scaleView);


            // The current time in seconds is formatted by TimeTools and turned into an image by
            // TextToPicUtil, so the date travels as a second signature image.
            String signTime = TimeTools.parseTimeYmd(System.currentTimeMillis() / 1000 + "");

            String signTimePicPath = TextToPicUtil.toPic(context, signTime);
            final WorkDragScalView timeDragScaleView = new WorkDragScalView(this, null,
                    signTimePicPath, 1, signPicSize);
            // The date image fits the whole screen, gets 20 dp extra height and sits 100 dp from
            // the top, below the signature.
            int[] signTimePicSize = getDateRightSize(signTimePicPath);
            RelativeLayout.LayoutParams timesSaleParams = new RelativeLayout.LayoutParams(
                    signTimePicSize[0], signTimePicSize[1] + Util.dip2px(this, 20));
            timesSaleParams.topMargin = Util.dip2px(context, 100);
            timesSaleParams.leftMargin = Util.dip2px(context, 0);
            timeDragScaleView.setLayoutParams(timesSaleParams);
            rl_sign.addView(timeDragScaleView, timesSaleParams);
            signList.add(timeDragScaleView);

            // Relayout of the displayed page after the new views are added.
            mDocView.getDisplayedView().requestLayout();
        } else if (resultCode == RESULT_OK && requestCode == TO_ZHAOXIANGJI) {
            //成功回来后
            needreturn = false;
            // curentPicPath was set by the touch listener before the camera started; if the camera
            // wrote no file, nothing else happens.
            File file = new File(curentPicPath);
            if (!file.exists()) return;
            ToastUtils.shortgmsg(context, "拍摄成功");
            try {
                // The first listener places the photo as taken; the second opens
                // BasePicMarkActivity to draw on it first, which returns with TO_MARK_PIC.
                // Exceptions while showing the dialog are swallowed.
                Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                addNewPdfBiaoZhu(addViewType, linshi_loc_x,linshi_loc_y,curentPicPath);
                            }
                        },
                        new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, BasePicMarkActivity.class);
                                intent.putExtra("path", curentPicPath);
                                startActivityForResult(intent, TO_MARK_PIC);
                            }
                        });
            } catch (Exception e) {
            }

        } else if (requestCode == TO_MARK_PIC && resultCode == RESULT_OK) {
            // Only the first returned path is used; the mark goes at the tap stored before the
            // camera opened, with the same addViewType.
            List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
            addNewPdfBiaoZhu(addViewType,linshi_loc_x,linshi_loc_y,picPathList.get(0));
        } else if ((requestCode == TO_ZHAOXIANGJI || requestCode == TO_SIGN|| requestCode == ADD_FILE) && resultCode == RESULT_CANCELED) {
            // A cancelled camera, signature or copy screen closes the bottom menu and registers
            // PdfLoadFinishReceiver again, unregistering any previous one first so it is never
            // registered twice. The next load-finished broadcast then re-measures and reloads the
            // marks.
            UtilLog.e("tag","取消操作");
            if (pw_show_bottom != null && pw_show_bottom.isShowing()) {
                pw_show_bottom.dismiss();
            }
            if (pdfLoadFinishReceiver != null) {
                unregisterReceiver(pdfLoadFinishReceiver);
            }
            pdfLoadFinishReceiver = new PdfLoadFinishReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(UtilVar.PDF_LOAD_FINISHI);
            registerReceiver(pdfLoadFinishReceiver, intentFilter);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The file name goes into the bundle for a configuration change, and the page is also
        // written to preferences as in onPause.
        if (mFileName != null && mDocView != null) {
            outState.putString("FileName", mFileName);

            // Store current page in the prefs against the file name,
            // so that we can pick it up each time the file is loaded
            // Other info is needed only for screen-orientation change,
            // so it can go in the bundle
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("page" + mFileName, mDocView.getDisplayedViewIndex());
            edit.commit();
        }
    }


    /**
     * 显示底部菜单
     */
    private void showButtomPW() {
        // Opens the bottom menu of mark kinds. The popup object is created once, but its content
        // is inflated anew on every call, so every listener below binds to fresh views.
        if (pw_show_bottom == null) {
            pw_show_bottom = new PopupWindow(context);
        }
        pw_show_bottom.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_show_bottom.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        View view = View.inflate(context, R.layout.pw_pdf_menu, null);
        TextView tv_pdf_cancle = (TextView) view.findViewById(R.id.tv_pdf_cancle);
        LinearLayout ll_image_overlays = (LinearLayout) view.findViewById(R.id.ll_image_overlays);
        LinearLayout ll_equipment = (LinearLayout) view.findViewById(R.id.ll_equipment);
        LinearLayout ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
        SquareLayout sl_location = (SquareLayout) view.findViewById(R.id.sl_location);
        SquareLayout sl_yuan = (SquareLayout) view.findViewById(R.id.sl_yuan);
        SquareLayout sl_sanjiao = (SquareLayout) view.findViewById(R.id.sl_sanjiao);
        SquareLayout sl_zhengfangxing = (SquareLayout) view.findViewById(R.id.sl_zhengfangxing);
        SquareLayout sl_xingxing = (SquareLayout) view.findViewById(R.id.sl_xingxing);
        SquareLayout sl_camera = (SquareLayout) view.findViewById(R.id.sl_camera);
        SquareLayout sl_sensor = (SquareLayout) view.findViewById(R.id.sl_sensor);
        SquareLayout sl_power_box = (SquareLayout) view.findViewById(R.id.sl_power_box);
        SquareLayout sl_indicator = (SquareLayout) view.findViewById(R.id.sl_indicator);
        SquareLayout sl_duigou = (SquareLayout) view.findViewById(R.id.sl_duigou);
        SquareLayout sl_cha = (SquareLayout) view.findViewById(R.id.sl_cha);
        SquareLayout sl_shouxie = (SquareLayout) view.findViewById(R.id.sl_shouxie);
        SquareLayout sl_yiyou = (SquareLayout) view.findViewById(R.id.sl_yiyou);
        SquareLayout sl_photo = (SquareLayout) view.findViewById(R.id.sl_photo);
        final ImageView iv_pdf_cha = (ImageView) view.findViewById(R.id.iv_pdf_cha);
        final ImageView iv_pdf_duigou = (ImageView) view.findViewById(R.id.iv_pdf_duigou);
        final TextView tv_pdf_biaozhu = (TextView) view.findViewById(R.id.tv_pdf_biaozhu);
        TextView tv_pdf_photo = (TextView) view.findViewById(R.id.tv_pdf_photo);
        final TextView tv_pdf_paint = (TextView) view.findViewById(R.id.tv_pdf_paint);
        final TextView tv_pdf_qianming = (TextView) view.findViewById(R.id.tv_pdf_qianming);
        TextView tv_pdf_shebei = (TextView) view.findViewById(R.id.tv_pdf_shebei);
        TextView tv_shouxie = (TextView) view.findViewById(R.id.tv_shouxie);
        TextView tv_yiyou = (TextView) view.findViewById(R.id.tv_yiyou);
        SeekBar sb_paint_size = (SeekBar) view.findViewById(R.id.sb_paint);
        ImageView iv_paint_cancle = (ImageView) view.findViewById(R.id.iv_paint_cancle);
        final LinearLayout ll_paint_size = (LinearLayout) view.findViewById(R.id.ll_paint_size);
        final LinearLayout ll_paint = (LinearLayout) view.findViewById(R.id.ll_paint);
        final LinearLayout ll_qianming = (LinearLayout) view.findViewById(R.id.ll_qianming);
        final List<TextView> biaozhuViews = new ArrayList<>();
        biaozhuViews.add(tv_pdf_biaozhu);
        biaozhuViews.add(tv_pdf_photo);
        biaozhuViews.add(tv_pdf_paint);
        biaozhuViews.add(tv_pdf_qianming);
        biaozhuViews.add(tv_pdf_shebei);
        // Tile tags are the mark type a tap will create: 0 to 10 shapes and devices, 13 photo. 100
        // and 101 are the handwriting and stored-signature tiles, which do not enable tap
        // placement.
        sl_location.setTag(0);
        sl_yuan.setTag(1);
        sl_sanjiao.setTag(2);
        sl_zhengfangxing.setTag(3);
        sl_xingxing.setTag(4);
        sl_camera.setTag(7);
        sl_sensor.setTag(8);
        sl_power_box.setTag(9);
        sl_indicator.setTag(10);
        sl_duigou.setTag(5);
        sl_cha.setTag(6);
        sl_photo.setTag(13);
        sl_shouxie.setTag(100);
        sl_yiyou.setTag(101);
        // The list fixes which tiles share one selection state in selectedTypeView.
        final List<SquareLayout> views = new ArrayList<>();
        views.add(sl_location);
        views.add(sl_yuan);
        views.add(sl_sanjiao);
        views.add(sl_zhengfangxing);
        views.add(sl_xingxing);
        views.add(sl_camera);
        views.add(sl_sensor);
        views.add(sl_power_box);
        views.add(sl_indicator);
        views.add(sl_duigou);
        views.add(sl_cha);
        views.add(sl_photo);
        views.add(sl_shouxie);
        views.add(sl_yiyou);
        setSquareViewClick(views);
        pw_show_bottom.setContentView(view);
        // Neither focusable nor outside-touchable, so taps outside the menu still reach the PDF
        // and the page touch listener.
        pw_show_bottom.setBackgroundDrawable(null);
        pw_show_bottom.setFocusable(false);
        pw_show_bottom.setOutsideTouchable(false);
        pw_show_bottom.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // needreturn is true after a signature or camera screen was started and did not come back
        // with OK, so the menu reopens on that tab. Otherwise it starts on the mark tab with type
        // 0 and tap placement on.
        if (needreturn) {
            if (pdfBiaoZhuType == QIANMING) {
                initfabView();
                selectedViews(tv_pdf_qianming, biaozhuViews);
                ll_image_overlays.setVisibility(View.GONE);
                ll_equipment.setVisibility(View.GONE);
                ll_photo.setVisibility(View.GONE);
                ll_paint.setVisibility(View.GONE);
                ll_qianming.setVisibility(View.VISIBLE);
                iv_pdf_duigou.setVisibility(View.VISIBLE);
                rl_sign.setVisibility(View.VISIBLE);

            } else if (pdfBiaoZhuType == TAKEPHOTO) {
                initfabView();
                selectedViews(tv_pdf_photo, biaozhuViews);
                ll_image_overlays.setVisibility(View.GONE);
                ll_equipment.setVisibility(View.GONE);
                ll_photo.setVisibility(View.VISIBLE);
                ll_paint.setVisibility(View.GONE);
                ll_qianming.setVisibility(View.GONE);
                iv_pdf_duigou.setVisibility(View.GONE);
                selectedTypeView(views, sl_photo, 13);
                setCanTouch();
            }
            // The restore happens once; the next opening starts from the mark tab.
            needreturn = false;
        } else {
            // Without a restore the tab resets to BIAOZHU (1000).
            pdfBiaoZhuType = 1000;
            selectedTypeView(views, sl_location, 0);
            setCanTouch();
            iv_pdf_duigou.setVisibility(View.GONE);
        }
        // Handwriting signature screen; its result path becomes a signature view in
        // onActivityResult.
        tv_shouxie.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initfabView();
                needreturn = true;
                Intent intent = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(intent, TO_SIGN);
            }
        });

        // Stored-signature picker; it uses the same TO_SIGN code and result handling as
        // handwriting.
        tv_yiyou.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initfabView();
                needreturn = true;
                Intent intent = new Intent(context, BaseSignatureManageActivity.class);
                startActivityForResult(intent, TO_SIGN);
            }
        });
        // Mark tab: shape tiles, type 0 selected, tap placement on.
        tv_pdf_biaozhu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfBiaoZhuType = 1000;
                initfabView();
                selectedViews(tv_pdf_biaozhu, biaozhuViews);
                ll_image_overlays.setVisibility(View.VISIBLE);
                ll_equipment.setVisibility(View.GONE);
                ll_photo.setVisibility(View.GONE);
                ll_paint.setVisibility(View.GONE);
                ll_qianming.setVisibility(View.GONE);
                iv_pdf_duigou.setVisibility(View.GONE);
                selectedTypeView(views, sl_location, 0);
                setCanTouch();
            }
        });
        // Photo tab: type 13 selected, so the next tap opens the camera.
        tv_pdf_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfBiaoZhuType = TAKEPHOTO;
                initfabView();
                selectedViews(tv_pdf_photo, biaozhuViews);
                ll_image_overlays.setVisibility(View.GONE);
                ll_equipment.setVisibility(View.GONE);
                ll_photo.setVisibility(View.VISIBLE);
                ll_paint.setVisibility(View.GONE);
                ll_qianming.setVisibility(View.GONE);
                iv_pdf_duigou.setVisibility(View.GONE);
                selectedTypeView(views, sl_photo, 13);
                setCanTouch();
            }
        });
        // Paint tab: shows the brush controls and the confirm tick, and sets the displayed page's
        // brush to width 9 in red.
        tv_pdf_paint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfBiaoZhuType = PAINT;
                initfabView();
                ll_image_overlays.setVisibility(View.GONE);
                ll_equipment.setVisibility(View.GONE);
                ll_photo.setVisibility(View.GONE);
                ll_paint.setVisibility(View.VISIBLE);
                ll_qianming.setVisibility(View.GONE);
                iv_pdf_duigou.setVisibility(View.VISIBLE);
                selectedViews(tv_pdf_paint, biaozhuViews);
                ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence();
                // Width and colour are kept in fields so undo, the size buttons and the colour bar
                // can apply them again.
                paint_width = 9;
                paint_color = getResources().getColor(R.color.paint_red_pdf);
                ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().setPaintColor(getResources().getColor(R.color.paint_red_pdf));
                ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().setPaintWidth(9);
                // The first size button starts selected, matching width 9.
                for (int j = 0; j < ll_paint_size.getChildCount(); j++) {
                    if (j == 0) {
                        ll_paint_size.getChildAt(j).setSelected(true);
                    } else {
                        ll_paint_size.getChildAt(j).setSelected(false);
                    }
                }
                ll_paint_size.getChildAt(0).setSelected(true);
                // Button i sets width 9 plus Util.dip2px of 3 × i, so widths grow with the
                // button's position; each click applies width and current colour to the page's
                // brush.
                for (int i = 0; i < ll_paint_size.getChildCount(); i++) {
                    final int finalI = i;
                    ll_paint_size.getChildAt(i).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int j = 0; j < ll_paint_size.getChildCount(); j++) {
                                ll_paint_size.getChildAt(j).setSelected(false);
                            }
                            ll_paint_size.getChildAt(finalI).setSelected(true);
                            paint_width = 9 + Util.dip2px(context, finalI * 3);
                            ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().setPaintWidth(paint_width);
                            ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().setPaintColor(paint_color);
                        }
                    });
                }

                // Progress 1 lies in the red band, matching the starting colour.
                sb_paint_size.setProgress(1);
                sb_paint_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        UtilLog.e("tag", seekBar.getProgress() + "onStartTrackingTouch");
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        UtilLog.e("tag", seekBar.getProgress() + "onStopTrackingTouch");
                        // Colour bands are 16 wide: 0–15 red, 16–31 yellow, 32–47 green, 48–63
                        // light blue, 64–79 blue, 80–96 violet. Above 96 no band matches and the
                        // previous colour stays. Example: progress 50 gives light blue.
                        int progress = seekBar.getProgress();
                        if (progress >= 0 && progress < 16) {
                            paint_color = getResources().getColor(R.color.paint_red_pdf);
                        } else if (16 <= progress && progress < 32) {
                            paint_color = getResources().getColor(R.color.paint_yellow_pdf);
                        } else if (32 <= progress && progress < 48) {
                            paint_color = getResources().getColor(R.color.paint_green_pdf);
                        } else if (48 <= progress && progress < 64) {
                            paint_color = getResources().getColor(R.color.paint_light_blue_pdf);
                        } else if (64 <= progress && progress < 80) {
                            paint_color = getResources().getColor(R.color.paint_blue_pdf);
                        } else if (80 <= progress && progress <= 96) {
                            paint_color = getResources().getColor(R.color.paint_violet_pdf);
                        }
                        // The width and colour are applied to the page's paint object, as the
                        // size buttons and undo do.
                        ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().setPaintWidth(paint_width);
                        ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().setPaintColor(paint_color);
                    }
                });
            }
        });
        // Signature tab: shows the signature tiles, the confirm tick and the signature layer; tap
        // placement is not turned on.
        tv_pdf_qianming.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfBiaoZhuType = QIANMING;
                initfabView();
                selectedViews(tv_pdf_qianming, biaozhuViews);
                ll_image_overlays.setVisibility(View.GONE);
                ll_equipment.setVisibility(View.GONE);
                ll_photo.setVisibility(View.GONE);
                ll_paint.setVisibility(View.GONE);
                ll_qianming.setVisibility(View.VISIBLE);
                iv_pdf_duigou.setVisibility(View.VISIBLE);
                rl_sign.setVisibility(View.VISIBLE);
                UtilLog.e("tag", "rl_sign" + "click" + (rl_sign.getVisibility() == View.VISIBLE));
            }
        });
        // Equipment tab starts on type 7 and turns tap placement on.
        tv_pdf_shebei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pdfBiaoZhuType = SHEBEI;
                initfabView();
                selectedViews(tv_pdf_shebei, biaozhuViews);
                ll_image_overlays.setVisibility(View.GONE);
                ll_equipment.setVisibility(View.VISIBLE);
                ll_photo.setVisibility(View.GONE);
                ll_paint.setVisibility(View.GONE);
                ll_qianming.setVisibility(View.GONE);
                iv_pdf_duigou.setVisibility(View.GONE);
                selectedTypeView(views, sl_camera, 7);
                setCanTouch();

            }
        });
        // After undo the width and colour from the fields are set on the brush again.
        iv_paint_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().undo();
                ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().setPaintWidth(paint_width);
                ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().setPaintColor(paint_color);
            }
        });
        // Closes the menu; the dismiss listener then discards signature views.
        tv_pdf_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_show_bottom.dismiss();
                isTouchable = false;
            }
        });
        // Resets the edit state before closing the menu.
        iv_pdf_cha.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initfabView();
                pw_show_bottom.dismiss();
            }
        });
        // Confirm: in the signature tab markAdd uploads everything on the page; in the paint tab
        // the strokes become one image that is added and uploaded. Other tabs only reset the edit
        // state.
        iv_pdf_duigou.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfBiaoZhuType == QIANMING) {
                    UtilLog.e("tag", "QIANMING");
                    markAdd();
                } else if (pdfBiaoZhuType == PAINT) {
                    UtilLog.e("tag", "PAINT");
                    // The stroke bounding box gives size and centre: minX 100 and maxX 300 give
                    // width 200 and centre x 300 − 200 / 2 = 200.
                    int minX = ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().minX;
                    int minY = ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().minY;
                    int maxX = ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().maxX;
                    int maxY = ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().maxY;
                    // The strokes are saved to the SD card under a time-based name with the box
                    // size and a factor of 2.
                    String path = ((ImagePageView) mDocView.getDisplayedView())
                            .getPaintIntence().saveToSDCard(TimeTools.createTime(TimeTools.getCurTime()), maxX - minX, maxY - minY, 2f);
                    ((ImagePageView) mDocView.getDisplayedView()).getPaintIntence().redo();
                    if (pw_paint != null && pw_paint.isShowing()) {
                        pw_paint.dismiss();
                    }
                    // addPaintToPdf stores the box in PDF units and marks the data temporary so
                    // the loop below uploads it.
                    addPaintToPdf(path, maxX - minX, maxY - minY, maxX - (maxX - minX) / 2, maxY - (maxY - minY) / 2);
                    ((ImagePageView) mDocView.getDisplayedView()).removePaint();
                    // Every paint on the page still marked temporary is uploaded on its own; its
                    // comment is reset to empty after the copy, so it is always sent empty, and
                    // colour stays 0.
                    List<PaintImageData> paints = ((ImagePageView) mDocView.getDisplayedView()).getPaintData();
                    for (int i = 0; i < paints.size(); i++) {
                        if (paints.get(i).istemporary) {
                            Mark mark = new Mark();
                            if (paints.get(i).mime_mark_id != null) {
                                mark.actual_measure_drawing_mark_id = paints.get(i).mime_mark_id;
                            }
                            mark.page = paints.get(i).page;
                            if (paints.get(i).comment != null) {
                                mark.comment = paints.get(i).comment;
                            }
                            mark.type = paints.get(i).mark_type + "";
                            mark.loc_x = paints.get(i).loc_x;
                            mark.loc_y = paints.get(i).loc_y;
                            mark.file_name = paints.get(i).file_name;
                            mark.wide = paints.get(i).wide;
                            mark.length = paints.get(i).length;
                            mark.comment = "";
                            singleMarkAdd(mark, paints.get(i).path);
                        }
                    }
                }
                // Whatever the tab, the edit state is reset after confirm.
                initfabView();
            }
        });
        // Panels by tab: 1000 marks, 1001 equipment, 1002 photo, 1004 signature, 1003 paint. The
        // last two also select the photo tile (type 13) and turn placement on.
        if (pdfBiaoZhuType == 1000) {
            ll_image_overlays.setVisibility(View.VISIBLE);
            ll_equipment.setVisibility(View.GONE);
            ll_photo.setVisibility(View.GONE);
            ll_paint.setVisibility(View.GONE);
            ll_qianming.setVisibility(View.GONE);
            selectedViews(tv_pdf_biaozhu, biaozhuViews);
        } else if (pdfBiaoZhuType == 1001) {
            ll_image_overlays.setVisibility(View.GONE);
            ll_equipment.setVisibility(View.VISIBLE);
            ll_photo.setVisibility(View.GONE);
            ll_paint.setVisibility(View.GONE);
            ll_qianming.setVisibility(View.GONE);

            selectedViews(tv_pdf_shebei, biaozhuViews);
        } else if (pdfBiaoZhuType == 1002) {
            ll_image_overlays.setVisibility(View.GONE);
            ll_equipment.setVisibility(View.GONE);
            ll_photo.setVisibility(View.VISIBLE);
            ll_paint.setVisibility(View.GONE);
            ll_qianming.setVisibility(View.GONE);
            selectedViews(tv_pdf_photo, biaozhuViews);
        } else if (pdfBiaoZhuType == 1004) {
            ll_image_overlays.setVisibility(View.GONE);
            ll_equipment.setVisibility(View.GONE);
            ll_photo.setVisibility(View.GONE);
            ll_paint.setVisibility(View.GONE);
            ll_qianming.setVisibility(View.VISIBLE);
            selectedTypeView(views, sl_photo, 13);
            setCanTouch();
            selectedViews(tv_pdf_qianming, biaozhuViews);
        } else if (pdfBiaoZhuType == 1003) {
            ll_image_overlays.setVisibility(View.GONE);
            ll_equipment.setVisibility(View.GONE);
            ll_photo.setVisibility(View.GONE);
            ll_paint.setVisibility(View.VISIBLE);
            ll_qianming.setVisibility(View.GONE);
            selectedTypeView(views, sl_photo, 13);
            setCanTouch();
            selectedViews(tv_pdf_paint, biaozhuViews);
        }
        // Shown only when not already showing and the activity is running; a call while it is open
        // only rebuilds its content.
        if (pw_show_bottom == null || pw_show_bottom.isShowing() || !Util.isActivityRun(context)) {
        } else {
            pw_show_bottom.showAtLocation(rl_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        }
        // Closing the menu turns placement off and discards every signature view not yet uploaded.
        pw_show_bottom.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isTouchable = false;
                rl_sign.removeAllViews();
                signList.clear();
            }
        });

    }

    /**
     * The floating button opens the bottom menu and the back area finishes the activity; the tick
     * and cross cases close the menu if it shows and turn placement off.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.fab_menu:
                showButtomPW();

                break;
            case R.id.ll_left_mupdf_title:
                finish();
                break;
            case R.id.iv_pdf_cha:
                if (pw_show_bottom != null && pw_show_bottom.isShowing()) {
                    pw_show_bottom.dismiss();
                }
                isTouchable = false;
                break;
            case R.id.iv_pdf_duigou:
                if (pw_show_bottom != null && pw_show_bottom.isShowing()) {
                    pw_show_bottom.dismiss();
                }
                isTouchable = false;
                break;
            default:
                break;

        }
    }

    //设备的标注类型
    private final static int SHEBEI = 1001;
    //拍照标注类型
    private final static int TAKEPHOTO = 1002;
    //画笔标注类型
    private final static int PAINT = 1003;
    //签名类型
    private final static int QIANMING = 1004;
    //标注类型
    private final static int BIAOZHU = 1000;

    /**
     * Turns tap placement on and puts a touch listener on the page view displayed now; pages
     * reached later get none until this runs again. On ACTION_DOWN it either starts the camera for
     * a photo mark or places a marker at once. Returning false leaves the event to the reader for
     * panning and zooming.
     */
    private void setCanTouch() {
        isTouchable = true;
        mDocView.getDisplayedView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isTouchable) {
                            // Photo marks keep the tap position and defer placement until the
                            // camera and optional marking screens return.
                            if (addViewType == 13) {
                                linshi_loc_x = event.getX();
                                linshi_loc_y = event.getY();
                                // The camera writes to external storage, so without mounted
                                // storage only a toast is shown.
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    File file = new File(Environment
                                            .getExternalStorageDirectory()
                                            .getAbsolutePath() + "/DCIM");
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    // needreturn brings the photo tab back the next time the menu
                                    // opens if the camera is cancelled.
                                    needreturn = true;
                                    // File name is DCIM/1_ plus the current milliseconds and .jpg;
                                    // the camera writes the full image there because of
                                    // EXTRA_OUTPUT.
                                    curentPicPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                            + "/DCIM/1_"
                                            + System.currentTimeMillis() + ".jpg";
                                    file = new File(curentPicPath);

                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(file));
                                    startActivityForResult(intent, TO_ZHAOXIANGJI);
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Event coordinates are relative to the page view, which is what
                                // addNewPdfBiaoZhu converts to PDF units.
                                addNewPdfBiaoZhu(addViewType, event.getX(), event.getY(), null);
                            }


                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Batch save: each view added to the displayed page becomes one DrawingMarkList entry, the
     * whole map is serialised with Jackson into a JSON body and POSTed. On errcode 200 getData
     * reloads the page; other replies show the server message.
     */
    private void actualMeasureDrawingMarkAdd() {
        // The token is read again here.
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String url = ConstantUtils.actualMeasureDrawingMarkAdd;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams("UTF-8");
        params.addHeader("Authorization", token);
        List<View> imgs = new ArrayList<View>();
        // Each added view is cast to MoveImageLayout, so only those may be added to the page.
        List<View> allView = ((ImagePageView) mDocView.getDisplayedView()).getAddViews();
        if (allView != null) {
            imgs.addAll(allView);
        }
        UtilLog.e("tag", imgs.size() + "ImageOverlaysActivity" + "--imgs");
        AddData addData = new AddData();
        List<AddData.DrawingMarkList> adddrawingMarkLists = new ArrayList<>();
        for (int i = 0; i < imgs.size(); i++) {
            AddData.DrawingMarkList drawingMark = addData.new DrawingMarkList();
            MoveImageLayout moveImage = (MoveImageLayout) imgs.get(i);
            UtilLog.e("tag", moveImage.page + "ImageOverlaysActivity" + "--page" + i);
            if (moveImage.actual_measure_drawing_mark_id != null) {
                drawingMark.actual_measure_drawing_mark_id = moveImage.actual_measure_drawing_mark_id;
            }
            drawingMark.comment = moveImage.comment;
            // The page comes from the reader's index plus one, not from the view's own page field.
            drawingMark.page = mDocView.getDisplayedViewIndex() + 1;
            drawingMark.color = moveImage.color;
            drawingMark.type = moveImage.type;
            drawingMark.loc_x = moveImage.loc_x;
            drawingMark.loc_y = moveImage.loc_y;
            adddrawingMarkLists.add(drawingMark);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("actual_measure_drawing_id", actual_measure_drawing_id);
        map.put("page", mDocView.getDisplayedViewIndex() + 1);
        map.put("drawingMarkList", adddrawingMarkLists);
        // Jackson writes the public fields; if serialising fails the request is still sent,
        // without a body.
        ObjectMapper mapper = new ObjectMapper();
        try {
            String jsonText = mapper.writeValueAsString(map);
            params.setBodyEntity(new StringEntity(jsonText.toString(), "UTF-8"));
            params.setHeader("Accept", "application/json");
            params.setHeader("Content-Type", "application/json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Dialog dialog = Util.createProgressDialog(context, "正在提交...");
        dialog.show();

        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.imgmsg(context, "成功", true);
                        getData();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.imgmsg(context, "提交失败", true);
            }
        });

    }

    /**
     * Loads the task nodes hooked to a mark into pwmarkTaskNodes for the open popup's list. A
     * reply always assigns a list and notifies the adapter when the list view exists; a network
     * failure or bad JSON leaves the list as the caller left it.
     */
    private void getdrawingMarkTasks(String actual_measure_drawing_mark_id) {
        String url = ConstantUtils.markTaskNodes + "/" + actual_measure_drawing_mark_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        MarkTaskNodes markTaskNodes = JsonUtils.ToGson(msg, MarkTaskNodes.class);
                        if (markTaskNodes.markTaskNodes != null && markTaskNodes.markTaskNodes.size() > 0) {
                            // The field gets a new list object; the adapter reads the field on
                            // each call, so it sees the new list after notify.
                            pwmarkTaskNodes = markTaskNodes.markTaskNodes;
                            if (mlv_overlay != null) {
                                drawingMarkTasksAdapter.notifyDataSetChanged();
                            }
                        } else {
                            pwmarkTaskNodes = new ArrayList<>();
                            if (mlv_overlay != null) {
                                drawingMarkTasksAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        pwmarkTaskNodes = new ArrayList<>();
                        if (mlv_overlay != null) {
                            drawingMarkTasksAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Rows of task nodes for the open mark. It reads pwmarkTaskNodes directly, so that field has
     * to be reassigned or changed before notifyDataSetChanged.
     */
    private class DrawingMarkTasksAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pwmarkTaskNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return pwmarkTaskNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids; each reports 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Row widgets are looked up once per inflated row and kept in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_overlays_node, null);
                viewHolder.tv_node_name = (TextView) convertView.findViewById(R.id.tv_node_name);
                viewHolder.tv_markTaskNum = (TextView) convertView.findViewById(R.id.tv_markTaskNum);
                viewHolder.ll_item_overlays_node = (LinearLayout) convertView.findViewById(R.id.ll_item_overlays_node);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 给item条目中的每个控件赋值
            viewHolder.tv_node_name.setText(pwmarkTaskNodes.get(position).name);
            viewHolder.tv_markTaskNum.setText(pwmarkTaskNodes.get(position).markTaskNum);
            // The listener is set on every bind, so a recycled row opens the node now at its
            // position.
            viewHolder.ll_item_overlays_node.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageOverlaysNodeListActivity.class);
                    intent.putExtra("actual_measure_task_id", pwmarkTaskNodes.get(position).actual_measure_task_id);
                    intent.putExtra("nodeName", pwmarkTaskNodes.get(position).name);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("project_name", project_name);
                    startActivity(intent);

                    // The detail popup closes after the node list screen starts.
                    if (pw_overlay_top != null && pw_overlay_top.isShowing()) {
                        pw_overlay_top.dismiss();
                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Row widgets cached on a row's tag.
     */
    static class ViewHolder {  /*条目中存放的控件*/

        public LinearLayout ll_item_overlays_node;
        public TextView tv_markTaskNum;
        public TextView tv_node_name;
        public TextView tv_node_tag;
    }

    /**
     * Adds a local marker at a tap without uploading it: colour "999999", empty comment, page from
     * the page view's mPageNumber plus one. The tag is the count of views already added, so the
     * fourth view gets "3", and delete passes it to removeData.
     */
    private void addImageIverlayView(final int type, float x, float y) {
        final MoveImageLayout moveScaleView = new MoveImageLayout(context);
        moveScaleView.pdfwidth = pdfwidth;
        moveScaleView.pdfheight = pdfheight;
        // Same tap-to-PDF conversion as addNewPdfBiaoZhu: sclaeX times x divided by the current
        // zoom.
        moveScaleView.loc_x = sclaeX * x / mDocView.getmScale();
        moveScaleView.loc_y = sclaeY * y / mDocView.getmScale();
        moveScaleView.scal = mDocView.getScaleX();
        moveScaleView.setTag(((ImagePageView) mDocView.getDisplayedView()).getAddViews().size() + "");
        moveScaleView.actual_measure_drawing_mark_id = null;
        moveScaleView.color = "999999";
        moveScaleView.comment = "";
        moveScaleView.type = type;
        moveScaleView.page = ((ImagePageView) mDocView.getDisplayedView()).mPageNumber + 1;
        moveScaleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                selectedView(moveScaleView);
                if (pw_overlay_top == null) {
                    pw_overlay_top = new PopupWindow(context);
                    pw_overlay_top.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
                    pw_overlay_top.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
                }
                final View view = View.inflate(context, R.layout.pw_top_overlay, null);
                ImageView iv_view_type = (ImageView) view.findViewById(R.id.iv_view_type);
                final EditText et_view_name = (EditText) view.findViewById(R.id.et_view_name);
                final ImageView iv_delete_view = (ImageView) view.findViewById(R.id.iv_delete_view);
                final ImageView iv_hang_icon = (ImageView) view.findViewById(R.id.iv_hang_icon);
                final ImageView iv_photo_manage = (ImageView) view.findViewById(R.id.iv_photo_manage);
                mlv_overlay = (MyListView) view.findViewById(R.id.mlv_overlay);
                final TextView tv_add_view = (TextView) view.findViewById(R.id.tv_add_view);
                drawingMarkTasksAdapter = new DrawingMarkTasksAdapter();
                mlv_overlay.setAdapter(drawingMarkTasksAdapter);
                iv_photo_manage.setVisibility(View.GONE);
                // This popup has no task hooking or photo management.
                iv_hang_icon.setVisibility(View.GONE);
                iv_view_type.setBackground(noselectedDrawable(type));
                et_view_name.setText(moveScaleView.comment);
                if (moveScaleView.actual_measure_drawing_mark_id == null) {
                    tv_add_view.setVisibility(View.VISIBLE);
                }
                pwmarkTaskNodes.clear();
                if (mlv_overlay != null) {
                    drawingMarkTasksAdapter.notifyDataSetChanged();
                }
                tv_add_view.setVisibility(View.GONE);
                tv_add_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pw_overlay_top.dismiss();
                    }
                });
                iv_delete_view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UtilLog.e("tag", "删除");
                        ((ImagePageView) mDocView.getDisplayedView()).removeData(moveScaleView.getTag() + "");
                        pw_overlay_top.dismiss();

                    }
                });
                pw_overlay_top.setContentView(view);
                pw_overlay_top.setBackgroundDrawable(new BitmapDrawable());
                pw_overlay_top.setFocusable(true);
                pw_overlay_top.setOutsideTouchable(true);
                pw_overlay_top.showAsDropDown(ll_title_mupdf_title);
                Util.setScreenAlpha(ImageOverlaysActivity.this, 0.7f);
                pw_overlay_top.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (!StringUtil.isNullOrEmpty(et_view_name.getText().toString())) {
                            moveScaleView.comment = et_view_name.getText().toString();
                        }
                        Util.setScreenAlpha(ImageOverlaysActivity.this, 1f);
                    }
                });
            }
        });
        ((ImagePageView) mDocView.getDisplayedView()).addChildView(moveScaleView);
    }

    /**
     * Registers the load-finished and signature-delete receivers. onDestroy unregisters both; the
     * load-finished one also unregisters itself after its first broadcast.
     */
    private void regestReceiver() {
        pdfLoadFinishReceiver = new PdfLoadFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UtilVar.PDF_LOAD_FINISHI);
        registerReceiver(pdfLoadFinishReceiver, intentFilter);
        deleteQianMingReceiver = new DeleteQianMingReceiver();
        IntentFilter deleteintentFilter = new IntentFilter();
        deleteintentFilter.addAction(UtilVar.ACTION_PDF_DELETE_SIGN);
        registerReceiver(deleteQianMingReceiver, deleteintentFilter);
    }

    /**
     * Measures page 1 to get the pixel-to-PDF factors used by every tap conversion and paint
     * layout. It needs the displayed page view to be laid out, which is why it runs from the
     * load-finished broadcast.
     */
    public void getScale() {
        try {
            PdfReader reader = new PdfReader(path, "PDF".getBytes());
            // Only page 1 is measured; every page is converted with its size.
            final Rectangle rectangle = reader.getPageSize(1);
            final int rlwidth = mDocView.getDisplayedView().getWidth();
            final int rlheight = mDocView.getDisplayedView().getHeight();
            // Example: page 595 × 842 in a 1190 × 1684 view gives 0.5 for both factors. If the
            // view has width 0, float division gives Infinity.
            sclaeX = rectangle.getWidth() / rlwidth;
            sclaeY = rectangle.getHeight() / rlheight;
            pdfwidth = rectangle.getWidth();
            pdfheight = rectangle.getHeight();
            // oldscale keeps the smaller factor.
            if (sclaeX > sclaeY) {
                oldscale = sclaeY;
            } else {
                oldscale = sclaeX;
            }
            UtilLog.e("tag", sclaeX + "--" + sclaeY);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the drawing into UtilVar.TEMPLATE_PARENT_PATH under the name
     * StringUtil.getHtmlName gives for the URL. A progress dialog shows meanwhile; failure shows a
     * toast and finishes the activity, success sets path and calls initPDF.
     */
    private void downFile(String url_path){
        HttpUtils httpUtils = new HttpUtils();
        File f = new File(UtilVar.TEMPLATE_PARENT_PATH);
        if (!f.exists()) {
            f.mkdirs();
        }
        pdfPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + StringUtil.getHtmlName(url_path);
        File file = new File(pdfPath);
        // Any earlier copy with the same name is deleted, so the page is always built from this
        // download.
        if (file.exists()) {
            file.delete();
        }
        final Dialog dialog = Util.createProgressDialog(this, "下载中");
        dialog.show();
        // The handle is kept so onDestroy can cancel the download.
        downHandler = httpUtils.download(url_path, pdfPath, true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UtilLog.e("tag", error + "下载pdf错误" + msg);
                        dialog.dismiss();
                        ToastUtils.centermsg(ImageOverlaysActivity.this, "下载失败");
                        ImageOverlaysActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        dialog.dismiss();
                        path = pdfPath;
                        UtilLog.e("tag", "下载成功" + path + "--" + pdfPath);
                        initPDF();
                    }
                });
    }

    /**
     * Gives every view on the displayed page the unselected drawable and red circle background,
     * then gives the chosen one the selected drawable and checked background. Each added view must
     * be a MoveImageLayout with iv_sorting and rl_image children.
     */
    public void selectedView(MoveImageLayout selectedView) {
        for (int i = 0; i < ((ImagePageView) mDocView.getDisplayedView()).getAddViews().size(); i++) {
            MoveImageLayout moveLayout = (MoveImageLayout) ((ImagePageView) mDocView.getDisplayedView()).getAddViews().get(i);
            moveLayout.setSelected(false);
            ImageView iv_sorting = (ImageView) moveLayout.findViewById(R.id.iv_sorting);
            RelativeLayout rl_image = (RelativeLayout) moveLayout.findViewById(R.id.rl_image);
            iv_sorting.setImageDrawable(noselectedDrawable(moveLayout.type));
            rl_image.setBackground(getResources().getDrawable(R.drawable.pdf_red_circle_line));
        }
        selectedView.setSelected(true);
        ImageView iv_sorting = (ImageView) selectedView.findViewById(R.id.iv_sorting);
        RelativeLayout rl_image = (RelativeLayout) selectedView.findViewById(R.id.rl_image);
        iv_sorting.setImageDrawable(selectedDrawable(selectedView.type));
        rl_image.setBackground(getResources().getDrawable(R.drawable.tuzhibiaozhu_checked));
    }

    /**
     * Type to drawable for the unselected look: types 0 to 10 and 13 each have their own; any
     * other type, 11 and 12 included, falls back to the type-1 image.
     */
    public Drawable noselectedDrawable(int type) {
        return type == 2 ? getResources().getDrawable(R.drawable.pdf_red_sanjiao) : type == 1 ? getResources().getDrawable(R.drawable.pdf_red_yuan) :
                type == 0 ? getResources().getDrawable(R.drawable.pdf_red_location) : type == 3 ? getResources().getDrawable(R.drawable.pdf_red_zhengfangxing) :
                        type == 4 ? getResources().getDrawable(R.drawable.pdf_red_xingxing) : type == 5 ? getResources().getDrawable(R.drawable.pdf_red_duigou) :
                                type == 6 ? getResources().getDrawable(R.drawable.pdf_red_cha) : type == 7 ? getResources().getDrawable(R.drawable.pdf_red_camera) :
                                        type == 8 ? getResources().getDrawable(R.drawable.pdf_red_sensor) : type == 9 ? getResources().getDrawable(R.drawable.pdf_red_power_box) :
                                                type == 10 ? getResources().getDrawable(R.drawable.pdf_red_indicator) :
                                                        type == 13 ? getResources().getDrawable(R.drawable.pdf_red_photo) : getResources().getDrawable(R.drawable.pdf_red_yuan);
    }

    /**
     * Same mapping and fallback as noselectedDrawable, using the selected images.
     */
    public Drawable selectedDrawable(int type) {
        return type == 2 ? getResources().getDrawable(R.drawable.pdf_no_sanjiao) : type == 1 ? getResources().getDrawable(R.drawable.pdf_no_yuan) :
                type == 0 ? getResources().getDrawable(R.drawable.pdf_no_location) : type == 3 ? getResources().getDrawable(R.drawable.pdf_no_zhengfangxing) :
                        type == 4 ? getResources().getDrawable(R.drawable.pdf_no_xingxing) : type == 5 ? getResources().getDrawable(R.drawable.pdf_no_duigou) :
                                type == 6 ? getResources().getDrawable(R.drawable.pdf_no_cha) : type == 7 ? getResources().getDrawable(R.drawable.pdf_no_camera) :
                                        type == 8 ? getResources().getDrawable(R.drawable.pdf_no_sensor) : type == 9 ? getResources().getDrawable(R.drawable.pdf_no_power_box) :
                                                type == 10 ? getResources().getDrawable(R.drawable.pdf_no_indicator) :
                                                        type == 13 ? getResources().getDrawable(R.drawable.pdf_no_photo) : getResources().getDrawable(R.drawable.pdf_no_yuan);
    }

    /**
     * Each tile sets the tap type from its tag.
     */
    private void setSquareViewClick(final List<SquareLayout> views) {
        for (int i = 0; i < views.size(); i++) {
            final SquareLayout view = views.get(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    selectedTypeView(views, view, (int) view.getTag());

                    // Tags 100 and 101 start signature screens, not taps, so they leave placement
                    // as it was.
                    if (100 != (int) view.getTag() && 101 != (int) view.getTag()) {
                        setCanTouch();
                    }
                }
            });
        }
    }

    /**
     * Single selection across the given tiles; the chosen type goes to addViewType for the next
     * tap.
     */
    private void selectedTypeView(List<SquareLayout> views, View selectedview, int type) {
        for (View view : views) {
            view.setSelected(false);
        }
        selectedview.setSelected(true);
        addViewType = type;
    }


    /***
     * 打开PDF
     */
    private MuPDFCore openFile(String path) {
        // mFileName is the part after the last '/', or the whole path without one:
        // /sdcard/t/plan.pdf gives plan.pdf.
        int lastSlashPos = path.lastIndexOf('/');
        mFileName = new String(lastSlashPos == -1 ? path : path
                .substring(lastSlashPos + 1));
        System.out.println("Trying to open " + path);
        try {
            // The new core is also stored in the static field. Any exception from the constructor
            // is printed and gives null, and createUI then builds nothing.
            core = new MuPDFCore(path);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
        return core;
    }

    /**
     * Resets edit state on a tab switch or after confirm: placement off, doodle view and signature
     * layer hidden, and removePaint called on the displayed page.
     */
    private void initfabView() {
        isTouchable = false;
        if (tyv_pdf.getVisibility() == View.VISIBLE) {
            tyv_pdf.setVisibility(View.INVISIBLE);
        }
        rl_sign.setVisibility(View.INVISIBLE);
        ((ImagePageView) mDocView.getDisplayedView()).removePaint();

    }

    /**
     * Marks one tab selected in red and the rest unselected in black.
     */
    private void selectedViews(TextView view, List<TextView> views) {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setSelected(false);
            views.get(i).setTextColor(getResources().getColor(R.color.font_black));
        }
        view.setSelected(true);
        view.setTextColor(getResources().getColor(R.color.font_red));
    }


    /**
     * Opens the detail popup for a server mark under the title bar: name field, hooked tasks,
     * delete row and, for photo marks (type 13), a pager of photos. Closing it sends the comment
     * with singleMarkPut when it changed and addstatus is 1 or 3.
     */
    public void showTopMenuPW(final MoveImageLayout moveLayout, final GetActualMeasureDrawingMarks.ActualMeasureDrawing.ActualMeasureDrawingMark mark) {


        int width = Util.getScreenWidth(context);
        int height = Util.getScreenHeight(context);
        if (pw_overlay_top == null) {
            pw_overlay_top = new PopupWindow(context);
            pw_overlay_top.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            pw_overlay_top.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
        }
        View view = View.inflate(ImageOverlaysActivity.this, R.layout.pw_new_biaozhu_top, null);
        ImageView iv_view_type = (ImageView) view.findViewById(R.id.iv_view_type);
        final EditText et_view_name = (EditText) view.findViewById(R.id.et_view_name);
        ImageView iv_delete_view = (ImageView) view.findViewById(R.id.iv_delete_view);
        ImageView iv_hang_icon = (ImageView) view.findViewById(R.id.iv_hang_icon);
        ImageView iv_hang_icon_photo = (ImageView) view.findViewById(R.id.iv_hang_icon_photo);
        ImageView iv_photo_manage = (ImageView) view.findViewById(R.id.iv_photo_manage);
        final ViewPager vp_photo = (ViewPager) view.findViewById(R.id.vp_photo);
        final LinearLayout ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
        final LinearLayout ll_delete_view = (LinearLayout) view.findViewById(R.id.ll_delete_view);
        mlv_overlay = (MyListView) view.findViewById(R.id.mlv_overlay);
        final TextView tv_add_view = (TextView) view.findViewById(R.id.tv_add_view);
        drawingMarkTasksAdapter = new DrawingMarkTasksAdapter();
        mlv_overlay.setAdapter(drawingMarkTasksAdapter);
        iv_delete_view.setVisibility(View.GONE);
        iv_hang_icon.setVisibility(View.GONE);
        tv_add_view.setVisibility(View.GONE);
        // A mark handed in by the intent cannot be deleted from here.
        if (localMark != null) {
            ll_delete_view.setVisibility(View.GONE);
        } else {
            ll_delete_view.setVisibility(View.VISIBLE);
        }
        //  添加任务获取列表
        pwmarkTaskNodes = new ArrayList<>();
        if (mlv_overlay != null) {
            drawingMarkTasksAdapter.notifyDataSetChanged();
        }
        getdrawingMarkTasks(mark.actual_measure_drawing_mark_id);
        iv_view_type.setBackground(noselectedDrawable(mark.type));
        et_view_name.setText(moveLayout.comment);

        // Read-only mode hides every action and disables the name field; photo marks still show
        // their pictures.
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
                // margin so it sits centred: on 1080 × 1920 it is 540 × 640 with a 270 margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width / 2, height / 3);
                params.setMargins(width / 4, 0, 0, 0);
                vp_photo.setLayoutParams(params);
                photoAdapter = new PhotoAdapter();
                // With clipping off on the pager and its parent, neighbouring photos show at the
                // sides, 100 px apart.
                vp_photo.setClipChildren(false);
                ll_photo.setClipChildren(false);
                vp_photo.setAdapter(photoAdapter);
                vp_photo.setPageTransformer(true, new ZoomOutPageTransformer());
                vp_photo.setOffscreenPageLimit(2);
                vp_photo.setPageMargin(100);
                getMarkPhoto(mark.actual_measure_drawing_mark_id);
            }
        } else {
            if (moveLayout.type == 13) {
                // Photos of the previous mark are cleared before the new list loads. photoAdapter
                // is never null when mimes holds items, since getMarkPhoto fills mimes only when
                // an adapter exists.
                if (mimes != null && mimes.size() > 0) {
                    mimes.clear();
                    photoAdapter.notifyDataSetChanged();
                }
                iv_photo_manage.setVisibility(View.VISIBLE);
                vp_photo.setVisibility(View.VISIBLE);
                tv_add_view.setVisibility(View.GONE);
                iv_hang_icon.setVisibility(View.GONE);
                iv_hang_icon_photo.setVisibility(View.VISIBLE);
                // Same pager size and spacing as in read-only mode.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width / 2, height / 3);
                params.setMargins(width / 4, 0, 0, 0);
                vp_photo.setLayoutParams(params);
                photoAdapter = new PhotoAdapter();
                vp_photo.setClipChildren(false);
                ll_photo.setClipChildren(false);
                vp_photo.setAdapter(photoAdapter);
                vp_photo.setPageTransformer(true, new ZoomOutPageTransformer());
                vp_photo.setOffscreenPageLimit(2);
                vp_photo.setPageMargin(100);
                getMarkPhoto(mark.actual_measure_drawing_mark_id);
            } else {
                iv_photo_manage.setVisibility(View.GONE);
                vp_photo.setVisibility(View.GONE);
                tv_add_view.setVisibility(View.GONE);
                iv_hang_icon.setVisibility(View.VISIBLE);
                iv_hang_icon_photo.setVisibility(View.GONE);
            }
        }
        // Request code 2 equals ADD_FILE, so the result moves no page and takes the ADD_FILE
        // branches of onActivityResult.
        iv_photo_manage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (pw_overlay_top != null && pw_overlay_top.isShowing()) {
                    pw_overlay_top.dismiss();
                }
                Intent intent = new Intent(context, PdfShiCeShiLiangFileListActivity.class);
                intent.putExtra("mime_mark_id", mark.actual_measure_drawing_mark_id);
                intent.putExtra("mimes", (Serializable) mimes);
                startActivityForResult(intent, 2);
            }
        });


        tv_add_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_overlay_top.dismiss();
            }
        });
        iv_hang_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_overlay_top.dismiss();
                if (mark.actual_measure_drawing_mark_id != null) {
                    Intent intent = new Intent(context, MeasureTaskLibraryActivity.class);
                    intent.putExtra("isFromDrawMark", true);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("actual_measure_drawing_mark_id", mark.actual_measure_drawing_mark_id);
                    startActivity(intent);
                }
            }
        });
        iv_hang_icon_photo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_overlay_top.dismiss();
                if (mark.actual_measure_drawing_mark_id != null) {
                    Intent intent = new Intent(context, MeasureTaskLibraryActivity.class);
                    intent.putExtra("isFromDrawMark", true);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("actual_measure_drawing_mark_id", mark.actual_measure_drawing_mark_id);
                    startActivity(intent);
                }
            }
        });
        // Deletion is refused while the task list shows rows. The check is the list view's child
        // count, so a list whose request has not returned counts as empty.
        ll_delete_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.showDialog(context, "确认删除?", "取消", "确定", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mlv_overlay.getChildCount() == 0) {
                            pw_overlay_top.dismiss();
                            // The popup closes first; the reload after a successful delete
                            // rebuilds the page.
                            singleMarkDel(actual_measure_drawing_id, mark.actual_measure_drawing_mark_id);
                        } else {
                            ToastUtils.shortgmsg(context, "已挂接任务不可删除");
                        }
                    }
                });
            }

        });
        pw_overlay_top.setContentView(view);
        pw_overlay_top.setBackgroundDrawable(new BitmapDrawable());
        pw_overlay_top.setFocusable(true);
        pw_overlay_top.setOutsideTouchable(true);
        pw_overlay_top.showAsDropDown(ll_title_mupdf_title);
        Util.setScreenAlpha(ImageOverlaysActivity.this, 0.7f);
        pw_overlay_top.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the flag stops later reloads from reopening this popup.
                isNewAddBiaozhu = false;
                // Two cases send an update: non-empty text that differs from the stored comment,
                // or an emptied field over a non-empty comment. Integer.parseInt on the colour
                // throws if it is not a whole number.
                if (!StringUtil.isNullOrEmpty(et_view_name.getText().toString())
                        && !et_view_name.getText().toString().equals(moveLayout.comment)
                        && (moveLayout.addstatus == 1 || moveLayout.addstatus == 3)) {
                    moveLayout.comment = et_view_name.getText().toString();
                    singleMarkPut(mark.actual_measure_drawing_mark_id,
                            moveLayout.loc_x, moveLayout.loc_y, moveLayout.comment, Integer.parseInt(moveLayout.color), moveLayout);

                } else if (StringUtil.isNullOrEmpty(et_view_name.getText().toString()) && !StringUtil.isNullOrEmpty(moveLayout.comment) && (moveLayout.addstatus == 1 || moveLayout.addstatus == 3)) {
                    moveLayout.comment = "";
                    singleMarkPut(mark.actual_measure_drawing_mark_id,
                            moveLayout.loc_x, moveLayout.loc_y, moveLayout.comment, Integer.parseInt(moveLayout.color), moveLayout);


                }
                Util.setScreenAlpha(ImageOverlaysActivity.this, 1f);

            }
        });


    }

    /**
     * 获取图片
     */
    public class PhotoAdapter extends PagerAdapter {
        /**
         * Pages of the open photo mark's images. It reads mimes on every call; each page shows an
         * image with its remark, loaded by BitmapUtils with a thumbnail shown while loading and on
         * failure.
         */
        BitmapUtils bitmapUtils;

        public PhotoAdapter() {
            bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public int getCount() {
            return mimes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own inflated view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(context, R.layout.item_photo_pdf, null);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_mime);
            TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            int width = Util.getScreenWidth(context);
            int height = Util.getScreenHeight(context);
            // Every image is half the screen wide and a third high, the same as the pager.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    width / 2, height / 3);
            imageView.setLayoutParams(params);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
            bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu); // 设置默认加载图片
            bitmapUtils.display(imageView, mimes.get(position).mime);
            tv_remark.setText(mimes.get(position).remark);
            ((ViewPager) container).addView(view, params);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The full-screen viewer gets every photo URL of the mark and starts at the
                    // tapped one.
                    Intent intent = new Intent(context, PicFullScreenShowActivity.class);
                    Bundle bundle = new Bundle();
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < mimes.size(); i++) {
                        list.add(mimes.get(i).mime);
                    }
                    bundle.putSerializable("imgPath", (Serializable) list);
                    bundle.putInt("startIndex", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return view;
        }


        /**
         * The page is cast to SquareLayout, so item_photo_pdf's root has to be one.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((SquareLayout) object);
        }

    }

    /**
     * Loads a mark's photo list into mimes. The one-second cache expiry means a request repeated a
     * second later goes to the server again.
     */
    private void getMarkPhoto(String mime_mark_id) {
        String url = ConstantUtils.getActualMeasureMarkMimes + "/" + mime_mark_id;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1 * 1000);
        httpUtils.configDefaultHttpCacheExpiry(1 * 1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        UtilLog.e("tag", "进入");
        final Dialog dialog = Util.createProgressDialog(context, "正在请求");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                // loadSuccess runs on every reply before parsing.
                loadSuccess();
                UtilLog.e("tag", "getMarkMimes" + responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ShiCePdfPicFile shiCePdfPicFile = JsonUtils.ToGson(msg, ShiCePdfPicFile.class);
                        if (shiCePdfPicFile.mimes != null) {
                            // mimes is replaced only when a pager adapter exists; otherwise a
                            // no-file toast is shown.
                            if (photoAdapter != null) {
                                mimes = shiCePdfPicFile.mimes;
                                photoAdapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.shortgmsg(context, "没有文件");
                            }
                        } else {
                            ToastUtils.shortgmsg(context, "没有文件");
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
            }
        });
    }


    /**
     * 批注的添加
     */
    private void singleMarkAdd(final int mark_type, float loc_x, float loc_y, String comment, int color, final MoveImageLayout moveLayout) {
        // Uploads one marker as a multipart POST through the shared Volley queue, attaching the
        // file at moveLayout.linshipath if any; the layout shows loading until the reply.
        final String token = SpUtils.getInstance(context).getString("token", null);
        HashMap<String, String> map = new HashMap<>();
        final List<File> addFiles = new ArrayList<File>();
        // linshipath is cleared once taken, so a resend of the same layout carries no file.
        if (moveLayout.linshipath != null) {
            addFiles.add(new File(moveLayout.linshipath));
            moveLayout.linshipath = null;
        }
        map.put("actual_measure_drawing_id", actual_measure_drawing_id);
        // The page sent is the reader's index plus one.
        map.put("page", mDocView.getDisplayedViewIndex() + 1 + "");
        map.put("loc_x", loc_x + "");
        map.put("loc_y", loc_y + "");
        map.put("type", mark_type + "");
        map.put("color", color + "");
        map.put("comment", comment);
        UtilLog.e("tag", JsonUtils.toJSonStr(map));
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        if (moveLayout != null) {
            moveLayout.loading();
        } else {
            Util.showDialog(dialog, context);
        }
        // One Volley queue is shared by these uploads and stopped in onDestroy.
        if (markRequestQueue == null) {
            markRequestQueue = Volley.newRequestQueue(context);
        }
        RequestQueue mQueue = markRequestQueue;
        MultipartRequest request = new MultipartRequest(ConstantUtils.singleActualMeasureMarkAdd,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Both outcomes set isNewAddBiaozhu, so the next getData opens the popup
                        // of the last mark.
                        isNewAddBiaozhu = true;
                        if (moveLayout != null) {
                            moveLayout.loadfaild();
                        } else {
                            dialog.dismiss();
                        }
                        ToastUtils.imgmsg(context, "提交失败", false);
                    }
                }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                UtilLog.e("tag", "返回的结果" + response);
                // The layout is first set to its failed look and switched to success only on
                // errcode 200; any other reply or a parse error leaves it failed.
                isNewAddBiaozhu = true;
                if (moveLayout != null) {
                    moveLayout.loadfaild();
                } else {
                    dialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "成功", true);
                        linshi_loc_x = 0;
                        linshi_loc_y = 0;
                        moveLayout.loadsuccess();
                        // With a local mark shown no reload happens, so it stays alone on the
                        // page.
                        if (localMark == null) {
                            getData();
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "提交失败");
                    }
                } catch (Exception e) {

                }
            }
        }, "addFiles", addFiles, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        // Volley policy: 10-second timeout, no retries, backoff multiplier 1.0.
        request.setRetryPolicy(
                new DefaultRetryPolicy(10*1000, 0, 1.0f));
        mQueue.add(request);
    }

    /**
     * Uploads one paint or signature image with its size (wide, length) in PDF units. Each call
     * builds its own Volley queue; on errcode 200 the stored tap position is reset and the bottom
     * menu closes.
     */
    private void singleMarkAdd(final Mark mark, final String path) {
        final String token = SpUtils.getInstance(context).getString("token", null);
        HashMap<String, String> map = new HashMap<>();
        final List<File> addFiles = new ArrayList<File>();
        if (path != null) {
            addFiles.add(new File(path));
        }
        map.put("actual_measure_drawing_id", actual_measure_drawing_id);
        map.put("page", mDocView.getDisplayedViewIndex() + 1 + "");
        map.put("loc_x", mark.loc_x + "");
        map.put("loc_y", mark.loc_y + "");
        map.put("type", mark.type + "");
        map.put("color", mark.color + "");
        map.put("comment", mark.comment);
        map.put("wide", mark.wide + "");
        map.put("length", mark.length + "");
        UtilLog.e("tag", JsonUtils.toJSonStr(map));
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        Util.showDialog(dialog, context);
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.singleActualMeasureMarkAdd,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isNewAddBiaozhu = true;
                        dialog.dismiss();
                        ToastUtils.imgmsg(context, "提交失败", false);
                    }
                }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                UtilLog.e("tag", "返回的结果" + response);
                isNewAddBiaozhu = true;
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        linshi_loc_x = 0;
                        linshi_loc_y = 0;
                        // In the signature tab the page reloads only for the upload whose path
                        // equals the first signature's picPath; that needs path non-null and at
                        // least one view in signList.
                        if (pdfBiaoZhuType == QIANMING) {
                            //签名成功后才刷新列表。否则不刷新
                            if (path.equals(signList.get(0).picPath)) {
                                ToastUtils.imgmsg(context, "成功", true);
                                UtilLog.e("tag", "");
                                getData();

                            } else {
                                UtilLog.e("tag", "");
                            }
                        } else {
                            ToastUtils.imgmsg(context, "成功", true);
                            getData();
                        }
                        if (pw_show_bottom != null && pw_show_bottom.isShowing()) {
                            pw_show_bottom.dismiss();
                        }

                    } else {
                        ToastUtils.shortgmsg(context, "提交失败");
                    }
                } catch (Exception e) {

                }
            }
        }, "addFiles", addFiles, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        request.setRetryPolicy(
                new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
        mQueue.add(request);
    }

    /**
     * 更改批注
     */
    private void singleMarkPut(final String mime_mark_id, float loc_x, float loc_y, String comment, int color, MoveImageLayout moveLayout) {
        // Sends a changed comment and position with PUT. On errcode 200 the cached mark with the
        // same id gets the new comment and position, so a page change redraws it with them.
        // mime_mark_id must not be null.
        moveLayout.loading();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("actual_measure_drawing_id", actual_measure_drawing_id);
        params.addBodyParameter("actual_measure_drawing_mark_id", mime_mark_id);
        params.addBodyParameter("page", mDocView.getDisplayedViewIndex() + 1 + "");
        params.addBodyParameter("loc_x", loc_x + "");
        params.addBodyParameter("loc_y", loc_y + "");
        params.addBodyParameter("type", moveLayout.type + "");
        params.addBodyParameter("color", color + "");
        params.addBodyParameter("comment", comment);
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.singleActualMeasureMarkPut, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "onSuccess" + "--" + responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        moveLayout.loadsuccess();
                        for (int i = 0; i < actualMeasureDrawingMarks.size(); i++) {
                            if (mime_mark_id.equals(actualMeasureDrawingMarks.get(i).actual_measure_drawing_mark_id)) {
                                UtilLog.e("tag", "comment--" + actualMeasureDrawingMarks.get(i).comment + "--" + comment);
                                actualMeasureDrawingMarks.get(i).comment = comment;
                                actualMeasureDrawingMarks.get(i).loc_x = loc_x;
                                actualMeasureDrawingMarks.get(i).loc_y = loc_y;
                                UtilLog.e("tag", "comment--" + actualMeasureDrawingMarks.get(i).comment + "--" + comment);
                            }
                        }
                    } else {
                        moveLayout.loadfaild();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                moveLayout.loadfaild();
                ToastUtils.imgmsg(context, "提交失败", false);
            }
        });

    }

    /**
     * 批注的删除
     */
    private void singleMarkDel(String file_id, String mime_mark_id) {
        // Deletes one mark, passing drawing id and mark id as query parameters; success reloads
        // the page through getData.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("actual_measure_drawing_id", file_id);
        params.addQueryStringParameter("actual_measure_drawing_mark_id", mime_mark_id);
        httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.singleActualMeasureMarkDel, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "WorkCommunicatePDFActivity" + "--" + responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "删除成功", true);
                        getData();
                    } else {
                        ToastUtils.imgmsg(context, msg, false);
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.imgmsg(context, "删除失败", false);
            }
        });
    }


    /**
     * Uploads every overlay of the displayed page in one multipart POST. Paints, markers and
     * signature images each become a Mark, the list goes as a JSON string in drawingMarkList, and
     * local image files are attached.
     */
    private void markAdd() {
        token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        List<Mark> markList = new ArrayList<>();
        List<View> list = new ArrayList<>();
        List<PaintImageData> paints = ((ImagePageView) mDocView.getDisplayedView()).getPaintData();
        list.addAll(((ImagePageView) mDocView.getDisplayedView()).getAddViews());
        int i = 0;
        // Paints keep their stored PDF position and size; the type is the paint's mark_type as a
        // string.
        for (i = 0; i < paints.size(); i++) {
            Mark mark = new Mark();
            if (paints.get(i).mime_mark_id != null) {
                mark.actual_measure_drawing_mark_id = paints.get(i).mime_mark_id;
            }
            mark.page = paints.get(i).page;
            if (paints.get(i).comment != null) {
                mark.comment = paints.get(i).comment;
            } else {
                mark.comment = "";
            }
            mark.type = paints.get(i).mark_type + "";
            mark.loc_x = paints.get(i).loc_x;
            mark.loc_y = paints.get(i).loc_y;
            mark.file_name = paints.get(i).file_name;
            mark.wide = paints.get(i).wide;
            mark.length = paints.get(i).length;
            markList.add(mark);
        }
        // Markers send their own page field and their colour parsed as an integer.
        for (i = 0; i < list.size(); i++) {
            Mark mark = new Mark();
            MoveImageLayout moveImageLayout = (MoveImageLayout) list.get(i);
            if (moveImageLayout.id != null) {
                mark.actual_measure_drawing_mark_id = moveImageLayout.id;
            }
            mark.page = moveImageLayout.page;
            if (moveImageLayout.comment != null) {
                mark.comment = moveImageLayout.comment;
            } else {
                mark.comment = "";
            }
            mark.color = Integer.parseInt(moveImageLayout.color);
            mark.type = moveImageLayout.type + "";
            mark.loc_x = moveImageLayout.loc_x;
            mark.loc_y = moveImageLayout.loc_y;
            markList.add(mark);
        }
        //**********生成签名集合
        for (i = 0; i < signList.size(); i++) {
            Mark mark = new Mark();
            mark.page = mDocView.getDisplayedViewIndex() + 1;
            mark.type = "11";
            int[] picLocation = new int[2];
            signList.get(i).iv.getLocationOnScreen(picLocation);
            View pdfShowView = mDocView.getDisplayedView();
            int[] pdfShowViewPostion = new int[2];
            pdfShowView.getLocationOnScreen(pdfShowViewPostion);
            // If the PDF cannot be read the mark is still added, with position and size 0.
            try {
                PdfReader reader = new PdfReader(path, "PDF".getBytes());
                final Rectangle rectangle = reader.getPageSize(1);
                float imgScaleWidth = ((float) signList.get(i).iv.getWidth() / (float) pdfShowView.getWidth()) * rectangle.getWidth();
                float imgScaleHeight = ((float) signList.get(i).iv.getHeight() / (float) pdfShowView.getHeight()) * rectangle.getHeight();
                float pdfX = rectangle.getWidth() * ((float) (picLocation[0] - pdfShowViewPostion[0]) / (float) pdfShowView.getWidth());
                float pdfY = rectangle.getHeight() * ((float) (picLocation[1] - pdfShowViewPostion[1]) / (float) pdfShowView.getHeight());
                mark.loc_x = pdfX + imgScaleWidth / 2;
                mark.loc_y = pdfY + imgScaleHeight / 2;
                mark.wide = imgScaleWidth;
                mark.length = imgScaleHeight;
                mark.comment = "";
            } catch (IOException e) {
                e.printStackTrace();
            }
            mark.file_name = signList.get(i).picPath.substring(signList.get(i).picPath.lastIndexOf("/") + 1);
            markList.add(mark);
        }

        // Attached files: local paint images (type 12, not an http URL) and every signature file;
        // markers send no file.
        final List<File> filelist = new ArrayList<>();
        for (i = 0; i < paints.size(); i++) {

            if (!StringUtil.isNullOrEmpty(paints.get(i).path) && !paints.get(i).path.startsWith("http")
                    && 12 == paints.get(i).mark_type) {
                filelist.add(new File(paints.get(i).path));
            }
        }
        for (i = 0; i < signList.size(); i++) {
            filelist.add(new File(signList.get(i).picPath));
        }
        final String token = SpUtils.getInstance(context).getString("token", null);
        HashMap<String, String> map = new HashMap<>();

        map.put("actual_measure_drawing_id", actual_measure_drawing_id);
        map.put("drawingMarkList", JsonUtils.toJSonStr(markList));
        UtilLog.e("tag", JsonUtils.toJSonStr(map));
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.actualMeasureDrawingMarkAdd,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        ToastUtils.imgmsg(context, "提交失败" + error.toString(), false);
                    }
                }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                UtilLog.e("tag", "返回的结果" + response);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(str)) {
                        ToastUtils.imgmsg(context, "成功", true);
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {

                }
            }
        }, "addFiles", filelist, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };
        request.setRetryPolicy(
                new DefaultRetryPolicy(10 * 1000, 0, 1.0f));
        mQueue.add(request);
    }

    /**
     * One mark in the JSON list; type is a string code such as "11" for signatures and "12" for
     * paints, page is 1-based, and wide and length are in PDF units.
     */
    public class Mark implements Serializable {
        public String actual_measure_drawing_mark_id;
        public String comment;
        public float loc_x;
        public float loc_y;
        public String file_name;
        public String type;
        public int page;
        public int color;
        public float wide;
        public float length;
    }

    /**
     * Fits an image inside the screen less 100 dp each way, scaling down only. Example: 2000 × 500
     * into 980 × 1720 gives scales 2.04 and 0.29; the larger is used, so the result is 980 × 245.
     * An image already inside keeps its size.
     */
    private int[] getPicShowRightSize(String path) {
        Bitmap bitmap = Util.getLoacalBitmap(path);
        int maxWidth = Util.getScreenWidth(context) - Util.dip2px(context, 100);
        int maxHeight = Util.getScreenHeight(context) - Util.dip2px(context, 100);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double scaleWidth = 1.0 * width / maxWidth;
        double scaleHeight = 1.0 * height / maxHeight;
        double maxScale = 0;
        if (scaleWidth > scaleHeight) {
            maxScale = scaleWidth;
        } else {
            maxScale = scaleHeight;
        }
        int[] size = new int[2];
        if (maxScale >= 1) {
            size[0] = (int) (1.0 * width / maxScale);
            size[1] = (int) (1.0 * height / maxScale);
        } else {
            size[0] = width;
            size[1] = height;
        }
        return size;
    }


    /**
     * Same fitting as getPicShowRightSize but against the whole screen, for the date image.
     */
    private int[] getDateRightSize(String path) {
        Bitmap bitmap = Util.getLoacalBitmap(path);
        int maxWidth = Util.getScreenWidth(context);
        int maxHeight = Util.getScreenHeight(context);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double scaleWidth = 1.0 * width / maxWidth;
        double scaleHeight = 1.0 * height / maxHeight;
        double maxScale = 0;
        if (scaleWidth > scaleHeight) {
            maxScale = scaleWidth;
        } else {
            maxScale = scaleHeight;
        }
        int[] size = new int[2];
        if (maxScale >= 1) {
            size[0] = (int) (1.0 * width / maxScale);
            size[1] = (int) (1.0 * height / maxScale);
        } else {
            size[0] = width;
            size[1] = height;
        }
        return size;
    }

    /**
     * Request shape for actualMeasureDrawingMarkAdd; only the nested DrawingMarkList is built
     * there, and the outer map is assembled by hand.
     */
    public class AddData implements Serializable {
        public String actual_measure_drawing_id;
        public List<DrawingMarkList> drawingMarkList;

        public class DrawingMarkList implements Serializable {
            public String actual_measure_drawing_mark_id;
            public String comment;
            public String color;
            public float loc_x;
            public float loc_y;
            public int page;
            public int type;
        }
    }


    /**
     * Removes signature views when a broadcast carries qianmingid; a missing or negative id is
     * ignored.
     */
    public class DeleteQianMingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UtilLog.e("tag", "删除签名");
            int id = intent.getIntExtra("qianmingid", -1);
            if (id >= 0) {
                removeQianMing(id);
            }
        }
    }

    /**
     * Walks signList backwards so removing an entry does not shift the ones not yet checked. Every
     * view with the id goes, so a signature and its date image leave together.
     */
    public void removeQianMing(int id) {
        for (int i = signList.size() - 1; i >= 0; i--) {

            if (id == signList.get(i).id) {
                WorkDragScalView dragScaleView = signList.get(i);
                rl_sign.removeView(dragScaleView);
                signList.remove(i);

            }
        }
    }

    /**
     * Adds a freshly drawn paint image. Size and centre arrive in page-view pixels and are stored
     * in PDF units with sclaeX, sclaeY and the zoom. Example: width 200, sclaeX 0.5, zoom 1 gives
     * wide 100.
     */
    private void addPaintToPdf(String path, float width, float height, float loc_x, float loc_y) {

        final ImageView iv_paint = new ImageView(context);

        PaintImageData data = new PaintImageData();
        data.wide = (int) (sclaeX * width / mDocView.getmScale());
        data.length = (int) (sclaeY * height / mDocView.getmScale());
        UtilLog.e("tag", data.wide + "--" + data.length);
        data.pdfwidth = (int) pdfwidth;
        data.pdfheight = (int) pdfheight;
        data.loc_x = (int) (sclaeX * loc_x / mDocView.getmScale());
        data.loc_y = (int) (sclaeY * loc_y / mDocView.getmScale());
        data.path = path;
        data.mark_type = 12;
        data.istemporary = true;
        // The page comes from the page view plus one, and file_name is the part after the last
        // '/'.
        data.page = ((ImagePageView) mDocView.getDisplayedView()).getPage() + 1;
        data.file_name = path.substring(path.lastIndexOf("/") + 1);
        UtilLog.e("tag", "path---" + path + "--" + "real_locx:" + loc_x + "--" + "loc_x:" + data.loc_x + "--real_locy:" + loc_y + "--loc_y" + data.loc_y);
        // The image view is laid out around the centre with 10 px extra on each side.
        iv_paint.layout((int) (loc_x - (width / 2) - 10), (int) (loc_y - (height / 2) - 10), (int) ((width / 2) + loc_x + 10), (int) ((height / 2) + loc_y + 10));
        iv_paint.measure((int) width, (int) height);
        if (path.startsWith("http")) {
            ImageLoader.getInstance().loadImage(path, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    iv_paint.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }
            });
        } else {
            ImageLoader.getInstance().displayImage("file://" + path, iv_paint);
        }

        ((ImagePageView) mDocView.getDisplayedView()).addPaintView(iv_paint, data);
    }

    /**
     * Adds a stored paint or signature image. The data keeps the server's PDF values; the
     * on-screen box uses those values times sclaeX or sclaeY, divided by the zoom, with 10 px
     * extra on each side.
     */
    private void addPaintToPdf(GetActualMeasureDrawingMarks.ActualMeasureDrawing.ActualMeasureDrawingMark mark) {
        final ImageView iv_paint = new ImageView(context);
        PaintImageData data = new PaintImageData();
        data.wide = (int) mark.wide;
        data.length = (int) mark.length;
        data.pdfwidth = (int) pdfwidth;
        data.pdfheight = (int) pdfheight;
        data.loc_x = (int) mark.loc_x;
        data.loc_y = (int) mark.loc_y;
        data.path = mark.mime;
        data.mark_type = mark.type;
        // file_name is null when the mark has no file URL.
        data.file_name = mark.mime != null ? mark.mime.substring(mark.mime.lastIndexOf("/") + 1) : null;
        data.user_id = mark.user_id;
        data.page = mark.page;
        data.istemporary = false;
        data.mime_mark_id = mark.actual_measure_drawing_mark_id;
        int real_locx = (int) (mark.loc_x * sclaeX / mDocView.getmScale());
        int real_locy = (int) (mark.loc_y * sclaeY / mDocView.getmScale());
        int width = (int) (mark.wide * sclaeX / mDocView.getmScale());
        int height = (int) (mark.length * sclaeY / mDocView.getmScale());
        iv_paint.layout(real_locx - width / 2 - 10, real_locy - height / 2 - 10, (width / 2) + real_locx + 10, (height / 2) + real_locy + 10);
        UtilLog.e("tag", "loc_x:" + mark.loc_x + "--" + "loc_y" + mark.loc_y + "real_locx:" + real_locx + "--real_locy:" + real_locy + "--sclaeY:" + sclaeY + "--" + "mDocView.getmScale()" + mDocView.getmScale());
        iv_paint.measure(width, height);
        // URLs load through BitmapUtils; anything else is treated as a local path.
        if (mark.mime != null && mark.mime.startsWith("http")) {
            final BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(iv_paint, mark.mime);
        } else {
            ImageLoader.getInstance().displayImage("file://" + mark.mime, iv_paint);
        }
        ((ImagePageView) mDocView.getDisplayedView()).addPaintView(iv_paint, data);
    }

    /**
     * Styles photo pager pages by their offset from the centre. Alpha is 1 − |position| within 0.4
     * of the centre and 0.4 further out; scale falls from 1 at the centre to 0.85 one page away.
     * Example: position 0.5 gives alpha 0.4 and scale 0.925.
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MAX_SCALE = 1f;

        public void transformPage(View view, float position) {
            if (position > -0.4f && position < 0.4f) {
                view.setAlpha(1 - Math.abs(position));
            } else {
                view.setAlpha((float) 0.4);
            }
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float middleScale = MIN_SCALE
                        + (MAX_SCALE - MIN_SCALE)
                        * (1 - Math.abs(position));
                view.setScaleX(middleScale);
                if (position > 0) {
                    // Pages right of centre shift left and pages left of it shift right, by twice
                    // their scale in pixels.
                    view.setTranslationX(-middleScale * 2);
                } else if (position < 0) {

                    view.setTranslationX(middleScale * 2);
                }
                view.setScaleY(middleScale);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.

                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            }
        }

    }

    /**
     * Request code for BasePicMarkActivity; it is excluded from the page-jump check in
     * onActivityResult.
     */
    private final static int TO_MARK_PIC = 7;


    /**
     * Runs once the page has loaded: measures the scale factors, then shows either the mark from
     * the intent or the server's marks, and unregisters itself so later broadcasts are ignored
     * until a cancelled screen registers it again.
     */
    public class PdfLoadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UtilLog.e("tag", "加载完成pdf");
            // getScale runs first because every later conversion divides or multiplies by sclaeX
            // and sclaeY.
            getScale();
            localMark = (MeasureTaskDetails.Mark) getIntent().getSerializableExtra("localmark");
            UtilLog.e("tag", "localMark" + JsonUtils.toJSonStr(localMark));
            if (localMark != null) {
                GetActualMeasureDrawingMarks getActualMeasureDrawingMarks = new GetActualMeasureDrawingMarks();
                GetActualMeasureDrawingMarks.ActualMeasureDrawing drawing = getActualMeasureDrawingMarks.new ActualMeasureDrawing();
                GetActualMeasureDrawingMarks.ActualMeasureDrawing.ActualMeasureDrawingMark mark1 = drawing.new ActualMeasureDrawingMark();
                mark1.actual_measure_drawing_id = localMark.actual_measure_drawing_id;
                mark1.actual_measure_drawing_mark_id = localMark.actual_measure_drawing_mark_id;
                mark1.comment = localMark.comment;
                mark1.loc_x = localMark.loc_x;
                mark1.loc_y = localMark.loc_y;
                mark1.color = localMark.color + "";
                mark1.page = localMark.page;
                mark1.type = localMark.type;
                // The local mark joins the cache, so a page change draws it again.
                actualMeasureDrawingMarks.add(mark1);
                addNewPdfBiaoZhu(mark1);
            } else {
                getData();
            }
            // Unregistering here also makes onDestroy skip this receiver, since the field becomes
            // null.
            if (pdfLoadFinishReceiver != null) {
                unregisterReceiver(pdfLoadFinishReceiver);
                pdfLoadFinishReceiver = null;
            }
        }
    }
}
