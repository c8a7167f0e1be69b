/*
 * Downloads a PDF named in the launching intent, shows it page by page with MuPDF and, when
 * signing is allowed, lets the user lay draggable, resizable images (signature, date, suggestion
 * text) over the page and stamp them into the file. Control runs fetchIntent, then getData, whose
 * download callback calls initPage to open the static core and build the ReaderView. Overlays come
 * in through SendMessageValue or onActivityResult and are kept both in signList and as children of
 * signView. Saving builds a SavePdf that maps each overlay's screen rectangle onto the shown page
 * and stamps it with PdfStamper into out_path. SubmitPdf or Save_Pdf then copies that file over
 * path, reopens the core and clears the overlays. onDestroy cancels the download, releases the
 * core and deletes the downloaded file.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.PageView;
import com.artifex.mupdf.ReaderView;
import com.mellania.R;
import com.mellania.ejianli.utils.CallBackValue;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wellevio.handwrite.HandWriteToPDF;
import com.wellevio.utils.TextToPicUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CallBackValue so the signature picker dialog can hand a chosen image back through
 * SendMessageValue, as well as through onActivityResult.
 */
public class BasePDFActivity extends BaseActivity implements
        CallBackValue {

    /**
     * The view width is split into this many strips for taps. With a width of 1000, a tap at x
     * below 200 goes back a page, above 800 goes forward, and anything between toggles the page
     * slider.
     */
    private final int TAP_PAGE_MARGIN = 5;
    /**
     * Request codes for the signature and suggestion screens. onActivityResult uses them to tell a
     * result that adds an overlay from one that is a page index.
     */
    private final int TO_SIGN = 0;
    private final int TO_SIGN_SUGGESTION = 1;

    /**
     * Static, so a core left set here is reused by initPage instead of opening path again.
     * onDestroy releases it and sets it to null, and the save tasks replace it with a core on the
     * stamped file.
     */
    public static MuPDFCore core;
    /**
     * Last path segment of the opened file, used in the preferences key that holds the last viewed
     * page.
     */
    private String mFileName;
    public ReaderView mDocView;

    private TextView mPageNumberView;
    private SeekBar mPageSlider;
    public static BasePDFActivity THIS;
    private Dialog saveDialog;
    /**
     * Local copy of the downloaded PDF. Saves overwrite it with the stamped version, it is
     * returned to the caller by SubmitPdf, and onDestroy deletes it.
     */
    public String path;
    /**
     * Full-size layer that holds the DragScaleView overlays. It is added before mDocView, and
     * mDocView is inserted at index 0, so the overlays are drawn above the page.
     */
    public ViewGroup signView;
    /**
     * Every overlay currently on screen. The delete handles and the save tasks remove entries, and
     * SavePdf stamps each entry in list order.
     */
    public List<DragScaleView> signList = new ArrayList<DragScaleView>();
    private ImageView dv_confirm;
    private ImageView dv_sign;
    private String pdf_name;
    private String url_path;
    /**
     * Kept so onDestroy can cancel a download that is still running.
     */
    private HttpHandler<File> downHandler;
    /**
     * Read from the intent. When false the sign layer is hidden and no save button is set.
     */
    private boolean isCanSign = false;
    private ImageView dv_sign_suggestion;
    private String fileId;
    /**
     * -1 makes initPage restore the page stored in preferences. Any other value is used directly
     * as the page index.
     */
    private int writingPageNumble = -1;
    /**
     * Source of overlay ids. A signature and its date take the same value, and each suggestion
     * takes a value of its own.
     */
    private int nextSignId = 0;

    @SuppressWarnings("deprecation")
    private MuPDFCore openFile(String path) {
        int lastSlashPos = path.lastIndexOf('/');
        mFileName = new String(lastSlashPos == -1 ? path : path
                .substring(lastSlashPos + 1));
        System.out.println("Trying to open " + path);
        try {
            // This also sets the static field, so a failed open leaves core holding whatever it
            // held before.
            core = new MuPDFCore(path);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }

        return core;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: bindViews must run before initDatas, which toggles signView, and
        // before bindListeners, which needs the views. getData runs last because it starts the
        // download that builds the reader.
        super.onCreate(savedInstanceState);

        setViewTitleAndLoad(R.layout.base_empty_rl);
        fetchIntent();
        bindViews();
        initDatas();
        bindListeners();
        getData();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        url_path = intent.getStringExtra("url_path");
        pdf_name = intent.getStringExtra("pdf_name");
        // If the extra is missing, the field's starting value of false is kept.
        isCanSign = intent.getBooleanExtra("isCanSign", isCanSign);
        fileId = intent.getStringExtra("fileId");
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * 网络请求获取数据
     */
    public void getData() {

        // The file name comes from StringUtil.getHtmlName applied to url_path. The same name is
        // then used for the title fallback in initPage.
        HttpUtils httpUtils = new HttpUtils();

        // 文件目录不存在创建目录
        File destDir = new File(UtilVar.TEMPLATE_PARENT_PATH);
        // The folder is created on demand so the download has somewhere to write.
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        path = UtilVar.TEMPLATE_PARENT_PATH + "/"
                + StringUtil.getHtmlName(url_path);

        // 删除已存在的同名文件
        File pdfFile = new File(path);
        // A leftover file from an earlier session is removed so only the fresh download is opened.
        if (pdfFile.exists()) {
            pdfFile.delete();
        }

        // With no URL the user gets a toast only, and no reader is built.
        if (StringUtil.isNullOrEmpty(url_path)) {
            ToastUtils.shortgmsg(context, "当前文件不存在");
        } else {
            loadStart();
            // The handler is stored so onDestroy can cancel a download that is still in flight.
            downHandler = httpUtils.download(url_path, path, true, true,
                    new RequestCallBack<File>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current,
                                              boolean isUploading) {

                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Failure moves to the no-network state. onReloadClick then calls
                            // getData again, which deletes any partial file and starts over.
                            loadNonet();
                            ToastUtils.centermsg(context, "下载失败");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            loadSuccess();
                            // The reader is built only after the file is fully on disk.
                            initPage();
                        }
                    });
        }

    }

    private void bindViews() {

        // A bottom bar with the page number and slider. Its empty click listener makes the bar
        // clickable, so taps on it are taken by the bar and do not reach the reader underneath.
        View mButtonsView = getLayoutInflater().inflate(R.layout.pdf_seekbar,
                null);
        mPageSlider = (SeekBar) mButtonsView.findViewById(R.id.pageSlider);
        mPageNumberView = (TextView) mButtonsView.findViewById(R.id.pageNumber);
        // The page number shows from the start, while the slider stays hidden until showButtons
        // slides it in.
        mPageNumberView.setVisibility(View.VISIBLE);
        mPageSlider.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mButtonsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        localLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout) findViewById(R.id.rl_content)).addView(mButtonsView,
                localLayoutParams);


        // The sign controls layer covers the whole content area. The three buttons below are found
        // through the activity because this layer is already attached.
        signView = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.base_pdf_sign_operate, null);
        RelativeLayout.LayoutParams signParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        ((RelativeLayout) findViewById(R.id.rl_content)).addView(signView,
                signParams);

        dv_confirm = (ImageView) findViewById(R.id.dv_confirm_pdf_sign_operate);
        dv_sign = (ImageView) findViewById(R.id.dv_sign_pdf_sign_operate);
        dv_sign_suggestion = (ImageView) findViewById(R.id.dv_sign_suggestion_pdf_sign_operate);

    }

    private int screenWidth;
    private int screenHeight;

    private void initDatas() {
        // Screen size in pixels. It caps the starting size of new overlays in getDateRightSize and
        // getPicShowRightSize.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        if (isCanSign) {
            signView.setVisibility(View.VISIBLE);
            setRight1Text("保存");
        } else {
            signView.setVisibility(View.GONE);
        }

        // Progress dialog shown while a save task runs and dismissed in its onPostExecute.
        saveDialog = Util.createProgressDialog(context, "...");
        Log.e("tag", "screenWidth=" + screenWidth + "; screenHeight="
                + screenHeight);
    }

    String out_path;
    private float density;
    private boolean mButtonsVisible;
    Save_Pdf mypdf;

    /**
     * If the core needs a password, the method returns before any reader is created. out_path
     * drops the last four characters of path and adds "temp.pdf", so ".../doc.pdf" becomes
     * ".../doctemp.pdf".
     */
    private void initPage() {
        if (core == null) {
            getIntent();
            core = openFile(path);
            if (core != null && core.needsPassword()) {
                return;
            }
        }
        out_path = path.substring(0, path.length() - 4) + "temp.pdf";

        // An explicit name from the intent wins. Otherwise the title is derived from the local
        // file path.
        if (!StringUtil.isNullOrEmpty(pdf_name)) {
            setBaseTitle(pdf_name);
        } else {
            String title = StringUtil.getHtmlName(path);
            setBaseTitle(title);
        }

        File file = new File(path);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Stored for SavePdf, which receives it through setDensity.
        density = metric.density;

        if (core != null) {
            mDocView = new ReaderView(this) {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Integer division on the width: with width 1080 the left zone is x < 216 and
                    // the right zone is x > 864.
                    if (e.getX() < super.getWidth() / TAP_PAGE_MARGIN) {
                        super.moveToPrevious();
                    } else if (e.getX() > super.getWidth() * (TAP_PAGE_MARGIN - 1)
                            / TAP_PAGE_MARGIN) {
                        super.moveToNext();
                    } else if (!showButtonsDisabled) {
                        int linkPage = -1;
                        if (linkPage != -1)
                            mDocView.setDisplayedViewIndex(linkPage);
                        else {
                            if (!mButtonsVisible)
                                showButtons();
                            else
                                hideButtons();
                        }
                    }
                    return super.onSingleTapUp(e);
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
                    // Any scroll hides the slider, unless a pinch has disabled the buttons.
                    if (!showButtonsDisabled)
                        hideButtons();
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector d) {
                    // Disabled showing the buttons until next touch.
                    showButtonsDisabled = true;
                    return super.onScaleBegin(d);
                }

                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    // Each new finger-down clears the pinch flag, so the next plain tap can toggle
                    // the slider again.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
                        showButtonsDisabled = false;
                    return super.onTouchEvent(event);
                }

                @Override
                protected void onChildSetup(int i, View v) {

                }

                @Override
                protected void onMoveToChild(int i) {
                    if (core == null)
                        return;

                    // Publishes the 1-based page number in a static field of HandWriteToPDF.
                    HandWriteToPDF.writePageNumble = i + 1;

                    // For index 2 in a 10-page document the text reads "3/10". The slider runs
                    // from 0 to countPages() - 1.
                    mPageNumberView.setText(String.format("%d/%d", i + 1,
                            core.countPages()));
                    mPageSlider.setMax(core.countPages() - 1);
                    mPageSlider.setProgress(i);
                }

                @Override
                protected void onSettle(View v) {
                    // When the layout has settled ask the page to render
                    // in HQ
                    ((PageView) v).addHq();
                }

                @Override
                protected void onUnsettle(View v) {
                    // When something changes making the previous settled view
                    // no longer appropriate, tell the page to remove HQ
                    ((PageView) v).removeHq();
                }
            };
            // Pages are rendered from the current core. The save tasks swap in a new adapter after
            // the file changes.
            mDocView.setAdapter(new MuPDFPageAdapter(this, core));

            if (writingPageNumble == -1) {
                // Restore the view to the last one viewed
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                // The page is read from the key "page" + mFileName and defaults to the first page
                // (index 0) when nothing is stored.
                mDocView.setDisplayedViewIndex(prefs.getInt("page" + mFileName,
                        0));
            } else {
                mDocView.setDisplayedViewIndex(writingPageNumble);
            }

            RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            ((RelativeLayout) findViewById(R.id.rl_content)).addView(mDocView,
                    0, localLayoutParams);
        }
    }

    /**
     * Set when a pinch begins and cleared on the next finger-down. While set, taps and scrolls do
     * not show or hide the slider.
     */
    private boolean showButtonsDisabled;

    /**
     * Refreshes the page text and slider range from the displayed index, then slides the slider up
     * by its own height over 200 ms. It makes the slider visible when the animation starts.
     */
    public void showButtons() {
        if (core == null)
            return;
        if (!mButtonsVisible) {
            mButtonsVisible = true;
            // Update page number text and slider
            int index = mDocView.getDisplayedViewIndex();
            updatePageNumView(index);
            mPageSlider.setMax(core.countPages() - 1);
            mPageSlider.setProgress(index);

            Animation anim = new TranslateAnimation(0, 0,
                    mPageSlider.getHeight(), 0);
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    mPageSlider.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mPageNumberView.setVisibility(View.VISIBLE);
                }
            });
            mPageSlider.startAnimation(anim);
        }
    }

    /**
     * Slides the slider down by its height. It is set INVISIBLE rather than GONE, so it keeps its
     * height for the next show animation.
     */
    public void hideButtons() {
        if (mButtonsVisible) {
            mButtonsVisible = false;
            Animation anim = new TranslateAnimation(0, 0, 0,
                    mPageSlider.getHeight());
            anim.setDuration(200);
            anim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    mPageSlider.setVisibility(View.INVISIBLE);
                }
            });
            mPageSlider.startAnimation(anim);
        }
    }

    /**
     * Shows a 0-based index as a 1-based "current/total" pair. It does nothing when no core is
     * open.
     */
    public void updatePageNumView(int index) {
        if (core == null)
            return;
        mPageNumberView.setText(String.format("%d/%d", index + 1,
                core.countPages()));
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    public void onDestroy() {
        // A download still running is cancelled, so it can't open a core after this release.
        if (downHandler != null) {
            downHandler.cancel();
        }
        if (core != null)
            core.onDestroy();
        core = null;
        ReaderView.NoTouch = true;

        // The downloaded file is removed, so each visit downloads the document again.
        if (!StringUtil.isNullOrEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
        super.onDestroy();
    }

    /**
     * The page text follows the slider as it moves, but the reader jumps to the chosen page only
     * when the finger lifts.
     */
    private void bindListeners() {
        mPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDocView.setDisplayedViewIndex(seekBar.getProgress());
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                updatePageNumView(progress);
            }
        });


        // Opens an editor with empty, editable content. The typed text returns to onActivityResult
        // under TO_SIGN_SUGGESTION.
        dv_sign_suggestion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BaseEditActivity.class);
                intent.putExtra("title", "意见");
                intent.putExtra("content", "");
                intent.putExtra("isEditable", true);
                startActivityForResult(intent, TO_SIGN_SUGGESTION);
            }
        });

        // Stamps the overlays into the file and stays on the screen. Scroll offsets are stored as
        // fractions of the page view size: scrollX 150 on a view 600 wide gives 0.25.
        dv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // With nothing placed, the user gets a toast and the file is left unchanged.
                if (signList.size() > 0) {
                    float scale = mDocView.getmScale();

                    SavePdf savePdf = new SavePdf(path, out_path);
                    savePdf.setScale(scale);
                    // The displayed index is 0-based, while PdfReader and PdfStamper number pages
                    // from 1.
                    savePdf.setPageNum(mDocView.getDisplayedViewIndex() + 1);
                    savePdf.setWidthScale(mDocView.scrollX * 1.0f
                            / mDocView.getDisplayedView().getWidth());
                    savePdf.setHeightScale(mDocView.scrollY * 1.0f
                            / mDocView.getDisplayedView().getHeight());
                    savePdf.setDensity(density);

                    Save_Pdf save_pdf = new Save_Pdf(savePdf);
                    save_pdf.execute();
                    mypdf = save_pdf;
                    saveDialog.show();

                } else {
                    ToastUtils.shortgmsg(context, "当前没有添加的内容");
                }

            }
        });

        dv_sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Lets the user pick a signature. The pick comes back either to onActivityResult
                // under TO_SIGN or through SendMessageValue on this activity.
                Util.showSlectSignDialog(BasePDFActivity.this, TO_SIGN,
                        BasePDFActivity.this);

            }
        });

    }


    /**
     * 点击右上角按钮
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();

        // Nothing is saved until a page view exists, because the scales below divide by its size.
        if (mDocView == null || mDocView.getDisplayedView() == null)
            return;
        float scale = mDocView.getmScale();

        SavePdf savePdf = new SavePdf(path, out_path);
        savePdf.setScale(scale);
        savePdf.setPageNum(mDocView.getDisplayedViewIndex() + 1);
        savePdf.setWidthScale(mDocView.scrollX * 1.0f / mDocView.getDisplayedView().getWidth());
        savePdf.setHeightScale(mDocView.scrollY * 1.0f / mDocView.getDisplayedView().getHeight());
        UtilLog.e("tag", "scrollX" + mDocView.scrollX + "  " + mDocView.getDisplayedView().getWidth());
        UtilLog.e("tag", "scrollY" + mDocView.scrollY + "  " + mDocView.getDisplayedView().getHeight());
        savePdf.setDensity(density);

        SubmitPdf submitPdf = new SubmitPdf(savePdf);
        submitPdf.execute();
        saveDialog.show();
    }

    @Override
    public void SendMessageValue(Object object) {
        if (object instanceof Message) {
            String signPath = (String) ((Message) object).obj;
            // The shared id means deleting either image also removes the other.
            int signPicSize = nextSignId++;
            // 生成一个可拖动的ImageView
            final DragScaleView scaleView = new DragScaleView(
                    this, null, signPath, DragScaleView.PIC,
                    signPicSize);
            // The signature is shrunk to fit the screen less the margin allowance, keeping its
            // aspect ratio.
            int[] picSize = getPicShowRightSize(signPath);
            RelativeLayout.LayoutParams signParams = new RelativeLayout.LayoutParams(picSize[0], picSize[1]);
            signParams.topMargin = Util.dip2px(context, 50f);
            signParams.leftMargin = Util.dip2px(context, 50f);
            signView.addView(scaleView, signParams);
            signList.add(scaleView);

            // 生成一个日期text
            String signTime = TimeTools.parseTimeYmd(""
                    + System.currentTimeMillis() / 1000);
            String signTimePicPath = TextToPicUtil.toPic(context, signTime);
            final DragScaleView timeDragScaleView = new DragScaleView(
                    this, null, signTimePicPath, DragScaleView.TIME,
                    signPicSize);
            int[] signTimePicSize = getDateRightSize(signTimePicPath);
            RelativeLayout.LayoutParams timesSaleParams = new RelativeLayout.LayoutParams(signTimePicSize[0],
                    signTimePicSize[1] + Util.dip2px(context, 20f));
            timesSaleParams.topMargin = Util.dip2px(context, 200f);
            timesSaleParams.leftMargin = Util.dip2px(context, 0);
            signView.addView(timeDragScaleView, timesSaleParams);
            signList.add(timeDragScaleView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-negative result code is taken as a page index. RESULT_OK (-1) does not match, and
        // results of the signature and suggestion screens are not indexes.
        if (resultCode >= 0 && requestCode != TO_SIGN && requestCode != TO_SIGN_SUGGESTION)
            mDocView.setDisplayedViewIndex(resultCode);
        if (requestCode == TO_SIGN && resultCode == RESULT_OK) {

            // The signature and its date both get the same new id. Deleting one of them also
            // removes every item that carries the same id.
            int signPicSize = nextSignId++;

            // A RESULT_OK from the signature screen must carry a "path" extra, because it is read
            // without a null check.
            String signPath = data.getStringExtra("path");

            // 生成一个可拖动的ImageView
            final DragScaleView scaleView = new DragScaleView(
                    this, null, signPath, DragScaleView.PIC,
                    signPicSize);
            int[] picSize = getPicShowRightSize(signPath);
            RelativeLayout.LayoutParams signParams = new RelativeLayout.LayoutParams(picSize[0], picSize[1]);
            signParams.topMargin = Util.dip2px(context, 50f);
            signParams.leftMargin = Util.dip2px(context, 50f);
            signView.addView(scaleView, signParams);

            signList.add(scaleView);

            // 生成一个日期text
            String signTime = TimeTools.parseTimeYmd(""
                    + System.currentTimeMillis() / 1000);
            String signTimePicPath = TextToPicUtil.toPic(context, signTime);
            // 生成一个日期可拖动ImageView
            final DragScaleView timeDragScaleView = new DragScaleView(
                    this, null, signTimePicPath, DragScaleView.TIME,
                    signPicSize);
            int[] signTimePicSize = getDateRightSize(signTimePicPath);
            RelativeLayout.LayoutParams timesSaleParams = new RelativeLayout.LayoutParams(signTimePicSize[0],
                    signTimePicSize[1] + Util.dip2px(context, 20f));
            timesSaleParams.topMargin = Util.dip2px(context, 200f);
            timesSaleParams.leftMargin = Util.dip2px(context, 0);
            signView.addView(timeDragScaleView, timesSaleParams);
            signList.add(timeDragScaleView);

        } else if (requestCode == TO_SIGN_SUGGESTION && resultCode == RESULT_OK) {
            // The suggestion text becomes an image with type TIME and its own new id, which no
            // other item shares.
            String content = data.getStringExtra("content");
            // The edited text is rendered to an image file, and that image becomes the overlay.
            String sugestionPath = TextToPicUtil.toPic(context, content);
            // 生成一个可拖动的ImageView
            final DragScaleView dragScaleView = new DragScaleView(
                    this, null, sugestionPath, DragScaleView.TIME,
                    nextSignId++);
            int[] suggesionPicSize = getPicShowRightSize(sugestionPath);
            RelativeLayout.LayoutParams saleParams = new RelativeLayout.LayoutParams(suggesionPicSize[0],
                    suggesionPicSize[1] + Util.dip2px(context, 20f));
            saleParams.topMargin = Util.dip2px(context, 50f);
            saleParams.leftMargin = Util.dip2px(context, 50f);
            signView.addView(dragScaleView, saleParams);
            signList.add(dragScaleView);

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取日期图片大小，保证大小在显示区域内
     */
    private int[] getDateRightSize(String path) {
        Bitmap bitmap = Util.getLoacalBitmap(path);
        int maxWidth = screenWidth;
        int maxHeight = screenHeight;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double scaleWidth = 1.0 * width / maxWidth;
        double scaleHeight = 1.0 * height / maxHeight;
        double max = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        int[] size = new int[2];
        // A ratio of exactly 1 also goes through the division, which leaves the size unchanged.
        if (max >= 1) {
            size[0] = (int) (1.0 * width / max);
            size[1] = (int) (1.0 * height / max);
        } else {
            size[0] = width;
            size[1] = height;
        }

        return size;
    }

    /**
     * Same fitting as getDateRightSize, but each bound is reduced by Util.dip2px(context, 100). If
     * that call returns 200 on a 1080x1920 screen, the bounds are 880x1720, and a 1760x500 bitmap
     * becomes 880x250.
     */
    private int[] getPicShowRightSize(String path) {
        Bitmap bitmap = Util.getLoacalBitmap(path);
        int maxWidth = screenWidth - Util.dip2px(context, 100f);
        int maxHeight = screenHeight - Util.dip2px(context, 100);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double scaleWidth = 1.0 * width / maxWidth;
        double scaleHeight = 1.0 * height / maxHeight;
        double max = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        int[] size = new int[2];
        if (max >= 1) {
            size[0] = (int) (1.0 * width / max);
            size[1] = (int) (1.0 * height / max);
        } else {
            size[0] = width;
            size[1] = height;
        }
        return size;
    }

    /**
     * 图片移动缩放操作
     */
    public class DragScaleView extends RelativeLayout {

        /**
         * Last raw pointer position during a body drag. Each move measures its delta from here and
         * then updates it.
         */
        private int preX;
        private int preY;

        /**
         * Bounds used for clamping. initDatas starts them at the display size, and the parent's
         * real size replaces them after its first layout.
         */
        private int parentWidth;
        private int parentHeight;

        private RelativeLayout instance;

        /**
         * Last raw pointer position on the scale handle.
         */
        private int preScaleX;
        private int preScaleY;
        public ImageView iv;
        private ImageView iv_delete;
        private ImageView iv_scale;

        private View parentView;
        public String picPath;
        /**
         * PIC or TIME. Suggestion text uses TIME as well.
         */
        public int type;
        /**
         * Grouping key: the delete handle removes every item in signList that carries this value.
         */
        public int id;

        /**
         * Size after the first layout. scaleDegree is measured against initWidth.
         */
        private int initWidth;
        private int initHeight;
        private double scaleDegree = 1;
        /**
         * 点击事件
         */
        private boolean isOnClickEvent = true;
        /**
         * 滑动的次数
         */
        private int moveEnvenNumber = 0;

        /**
         * The two-argument constructor never sets type, so it stays 0 and equals PIC.
         */
        public static final int PIC = 0;
        public static final int TIME = 1;
        private Context context;

        public DragScaleView(Context context, AttributeSet attrs) {
            super(context, attrs);

            this.context = context;
            instance = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.drag_scale, this);
            bindViews();
            bindListeners();
            initDatas();
        }

        /**
         * Builds the view, then records path, type and id and loads the bitmap from picPath into
         * the image view.
         */
        public DragScaleView(Context context, AttributeSet attrs,
                             String picPath, int type, int id) {
            super(context, attrs);

            this.context = context;
            instance = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.drag_scale, this);
            bindViews();
            bindListeners();
            initDatas();
            this.picPath = picPath;
            this.type = type;
            this.id = id;
            Bitmap bitmap = Util.getLoacalBitmap(picPath);

            iv.setImageBitmap(bitmap);

        }

        /**
         * Reports zero sizes until the image view has been laid out.
         */
        public int[] getPicSize() {
            int[] size = new int[2];
            size[0] = iv.getWidth();
            size[1] = iv.getHeight();
            return size;
        }

        public void setImage(int picId) {
            iv.setImageResource(picId);
        }

        private void bindViews() {
            iv_delete = (ImageView) findViewById(R.id.iv_delete_drag_scale);
            iv = (ImageView) findViewById(R.id.iv_drag_scale);
            iv_scale = (ImageView) findViewById(R.id.iv_scale_drag_scale);

        }

        private void bindListeners() {

            // Records the overlay's size once, after its first layout, and then removes the
            // listener so later resizes do not change the baseline.
            getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            initWidth = instance.getWidth();
                            initHeight = instance.getHeight();

                            getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);

                        }
                    });

            iv_scale.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int eventaction = event.getAction();

                    switch (eventaction) {
                        case MotionEvent.ACTION_DOWN:

                            // Raw screen coordinates are used so the delta is not affected by the
                            // view moving or resizing under the finger.
                            preScaleX = (int) event.getRawX();
                            preScaleY = (int) event.getRawY();
                            Log.e("tag", "activity里面的onTouche会执行");

                            break;

                        case MotionEvent.ACTION_MOVE:

                            int dx = (int) (event.getRawX() - preScaleX);
                            int dy = (int) (event.getRawY() - preScaleY);
                            Log.e("tag", "dx:" + dx + " dy:" + dy);
                            // The larger signed delta drives a uniform scale. With width 200, dx
                            // 20 and dy 5, the scale is 220 / 200 = 1.1 for both sides.
                            double scale = dx > dy ? ((double) (instance
                                    .getWidth() + dx) / instance.getWidth())
                                    : ((double) (instance.getHeight() + dy) / instance
                                    .getHeight());

                            // Predicted growth, used only for the bounds check below.
                            int localWidth = dx > dy ? dx : dy;

                            int right = instance.getRight() + localWidth;
                            int bottom = instance.getBottom() + localWidth;

                            // Growth that would reach the parent's right or bottom edge ends the
                            // move without resizing. The previous point is not updated, so the
                            // next move measures from the older position.
                            if (right >= parentWidth) {// 右侧越界
                                right = parentWidth;
                                break;
                            }
                            if (bottom >= parentHeight) {// 底部越界
                                bottom = parentHeight;
                                break;
                            }

                            Log.e("tag",
                                    "left :" + instance.getLeft() + "top: "
                                            + instance.getTop());
                            Log.e("tag", "right :" + right + "bottom: "
                                    + bottom);

                            LayoutParams params = (RelativeLayout.LayoutParams) instance
                                    .getLayoutParams();
                            params.width = (int) (instance.getWidth() * scale);
                            params.height = (int) (instance.getHeight() * scale);

                            // Size relative to the first layout. With initWidth 200, a new width
                            // of 100 gives 0.5, and the resize is dropped.
                            scaleDegree = 1.0 * params.width / initWidth;
                            Log.e("im", "缩放的比例" + scaleDegree);
                            if (scaleDegree <= 0.5) {
                                break;
                            }

                            Log.e("tag", "现在的宽度" + params.width + "现在的高度"
                                    + params.height);
                            // The current left and top are written into the margins so the overlay
                            // grows from its top-left corner instead of jumping.
                            params.leftMargin = instance.getLeft();// 保持原有左边的位置
                            params.topMargin = instance.getTop();// 保持原有顶部的位置
                            instance.setLayoutParams(params);
                            instance.postInvalidate();
                            preScaleX = (int) event.getRawX();
                            preScaleY = (int) event.getRawY();
                            break;

                    }
                    // Returns true so the scale handle keeps the whole gesture and the body drag
                    // does not start.
                    return true;
                }
            });

            // Setting a listener makes the view clickable, so super.onTouchEvent can report short
            // touches as clicks.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("tag", "onclick--------------------------------onclik");
                }

            });

            iv_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Both branches remove this item first, then sweep the list. After each
                    // removal i is decreased so the element shifted into slot i is checked too.
                    // For ids [3,3,4], deleting one 3 also removes the other and keeps the 4.
                    if (type == DragScaleView.PIC) {
                        signList.remove(DragScaleView.this);
                        signView.removeView(DragScaleView.this);

                        for (int i = 0; i < signList.size(); i++) {
                            DragScaleView dragScaleView = signList.get(i);
                            if ((type == DragScaleView.PIC || type == DragScaleView.TIME)
                                    && id == dragScaleView.id) {
                                signList.remove(i);
                                signView.removeView(dragScaleView);
                                i--;
                            }
                        }

                    } else if (type == DragScaleView.TIME) {

                        signList.remove(DragScaleView.this);
                        signView.removeView(DragScaleView.this);

                        for (int i = 0; i < signList.size(); i++) {
                            DragScaleView dragScaleView = signList.get(i);

                            if ((type == DragScaleView.PIC || type == DragScaleView.TIME)
                                    && id == dragScaleView.id) {
                                signList.remove(i);
                                signView.removeView(dragScaleView);
                                i--;
                            }
                        }

                    } else {
                        signList.remove(DragScaleView.this);
                        signView.removeView(DragScaleView.this);
                    }

                }
            });

        }

        /**
         * On first becoming visible, waits for the parent's layout to read its size, then detaches
         * the listener. Later visibility changes do not measure again.
         */
        @Override
        protected void onWindowVisibilityChanged(int visibility) {

            if (visibility == View.VISIBLE) {
                if (parentView == null) {
                    parentView = (View) getParent();
                    // 获取父控件的宽高
                    if (parentView != null) {
                        parentView.getViewTreeObserver()
                                .addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {

                                            @Override
                                            public void onGlobalLayout() {
                                                parentWidth = parentView
                                                        .getWidth();
                                                parentHeight = parentView
                                                        .getHeight();

                                                parentView
                                                        .getViewTreeObserver()
                                                        .removeGlobalOnLayoutListener(
                                                                this);
                                            }
                                        });
                    }

                }

            }

            super.onWindowVisibilityChanged(visibility);
        }

        @SuppressWarnings("deprecation")
        private void initDatas() {
            DisplayMetrics dm = new DisplayMetrics();
            dm = context.getResources().getDisplayMetrics();

            parentWidth = dm.widthPixels;
            parentHeight = dm.heightPixels;
        }

        /**
         * Moves the overlay by the finger delta, clamped so it stays inside the parent. With
         * parentWidth 1080 and width 300, a left of 900 would put right at 1200; it is set to
         * 1080, and left becomes 780.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean canContinueDeliver = true;

            int eventaction = event.getAction();

            switch (eventaction) {
                case MotionEvent.ACTION_DOWN:

                    preX = (int) event.getRawX();
                    preY = (int) event.getRawY();
                    moveEnvenNumber = 0;
                    isOnClickEvent = true;
                    Log.e("tag", "activity里面的onTouche会执行");
                    break;

                case MotionEvent.ACTION_MOVE:

                    // The first three move events still count as a possible click. After that the
                    // gesture is a drag.
                    moveEnvenNumber++;
                    if (moveEnvenNumber > 3) {
                        isOnClickEvent = false;
                    }

                    // 获取手指移动的距离
                    int dX = (int) (event.getRawX() - preX);
                    int dY = (int) (event.getRawY() - preY);

                    // 得到View最新的开始位置、结束位置
                    int left = getLeft() + dX;
                    int top = getTop() + dY;
                    int right = getRight() + dX;
                    int bottom = getBottom() + dY;

                    // 如果越界，则强制限制在父控件范围内
                    if (left < 0) {
                        left = 0;
                        right = left + getWidth();
                    }
                    if (right > parentWidth) {
                        right = parentWidth;
                        left = right - getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + getHeight();
                    }
                    if (bottom > parentHeight) {
                        bottom = parentHeight;
                        top = bottom - getHeight();
                    }

                    LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

                    // 更新View的位置，View的大小并未改变
                    params.leftMargin = left;
                    params.topMargin = top;

                    setLayoutParams(params);
                    postInvalidate();
                    preX = (int) event.getRawX();
                    preY = (int) event.getRawY();

                    break;

            }

            // While the gesture may still be a click, the default handling runs so the click
            // listener can fire. Once it is a drag, the event is consumed directly.
            if (isOnClickEvent) {
                return super.onTouchEvent(event);
            } else {
                return canContinueDeliver;
            }
        }


    }

    /**
     * Hides the suggestion button for screens that offer only a signature.
     */
    public void hindDvSignSuggestion() {
        dv_sign_suggestion.setVisibility(View.GONE);
    }

    public void saveCopyPdf(String path, String out_path, String docName) {
    }

    public void saveSignaturt() {
        saveCopyPdf(path, out_path, "555");
    }

    /**
     * Runs the stamping off the UI thread. When it succeeds, it reopens the stamped file, clears
     * the overlays, returns path and fileId and closes the screen. When it fails, the overlays
     * stay so the user can try again.
     */
    class SubmitPdf extends AsyncTask {

        SavePdf savePdf;

        public SubmitPdf(SavePdf savePdf) {
            this.savePdf = savePdf;
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Stamps into out_path, copies a successful result back over path, then removes the
            // temp file. This way the reopened core below shows the stamped document.
            savePdf.addText();
            if (savePdf.saved)
                Util.copyFile(out_path, path);
            File file = new File(out_path);
            if (file.exists()) {
                file.delete();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // saved is false when addText threw, and the original path file was not touched.
            if (!savePdf.saved) {
                saveDialog.dismiss();
                ToastUtils.shortgmsg(context, "存储失败");
                return;
            }
            Toast.makeText(context, "存储完成", Toast.LENGTH_SHORT).show();
            try {
                // The static core now points at the stamped file, and the adapter is rebuilt so
                // the pages show the new content at scale 1.
                core = new MuPDFCore(path);
                mDocView
                        .setAdapter(new MuPDFPageAdapter(context, core));
                mDocView.setmScale(1.0f);
                mDocView
                        .setDisplayedViewIndex(mDocView.getDisplayedViewIndex());
                // Removes each overlay from both the layer and the list. i-- undoes the loop step
                // because removing index i moves the next item into that slot.
                for (int i = 0; i < signList.size(); i++) {
                    DragScaleView dragScaleView = signList.get(i);
                    signView.removeView(dragScaleView);
                    signList.remove(i);
                    i--;
                }
                saveDialog.dismiss();

                // The launching intent is reused as the result, with path and fileId added.
                Intent intent = getIntent();
                intent.putExtra("path", path);
                intent.putExtra("fileId", fileId);
                setResult(RESULT_OK, intent);
                finish();

            } catch (Exception e) {
                e.printStackTrace();
                saveDialog.dismiss();
            }
        }

    }

    /**
     * Same stamping and reload as SubmitPdf, used by the confirm button. It does not set a result
     * or finish, so the user can keep adding overlays.
     */
    class Save_Pdf extends AsyncTask {

        SavePdf savePdf;

        public Save_Pdf(SavePdf savePdf) {
            this.savePdf = savePdf;
        }

        @Override
        protected Object doInBackground(Object... params) {
            savePdf.addText();
            if (savePdf.saved)
                Util.copyFile(out_path, path);
            File file = new File(out_path);
            if (file.exists()) {
                file.delete();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (!savePdf.saved) {
                saveDialog.dismiss();
                ToastUtils.shortgmsg(context, "存储失败");
                return;
            }
            Toast.makeText(context, "存储完成", Toast.LENGTH_SHORT).show();
            try {
                core = new MuPDFCore(path);
                mDocView
                        .setAdapter(new MuPDFPageAdapter(context, core));
                mDocView.setmScale(1.0f);
                mDocView
                        .setDisplayedViewIndex(mDocView.getDisplayedViewIndex());
                for (int i = 0; i < signList.size(); i++) {
                    DragScaleView dragScaleView = signList.get(i);
                    signView.removeView(dragScaleView);
                    signList.remove(i);
                    i--;
                }
                saveDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

    /**
     * Holds what one save needs: the page number, the input and output paths, and view
     * measurements. addText reads signList and the displayed page view when it runs.
     */
    class SavePdf {
        float scale;
        private Bitmap bitmap;
        float widthScale;
        float heightScale;
        private int pageNum;
        private float density;
        String inPath;
        String outPath;
        /**
         * Becomes true only after stamp.close() returns without an exception.
         */
        boolean saved;

        public void setWidthScale(float widthScale) {
            this.widthScale = widthScale;
        }

        public void setHeightScale(float heightScale) {
            this.heightScale = heightScale;
        }

        public void setScale(float scale) {
            this.scale = scale;
        }

        public void setDensity(float density) {
            this.density = density;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public SavePdf(String inPath, String outPath) {
            this.inPath = inPath;
            this.outPath = outPath;

        }

        /**
         * Reads inPath and writes the stamped copy to outPath, because the stamper cannot write
         * over the file it is reading. Any exception is only printed and leaves saved false, so
         * the caller keeps the original file.
         */
        public void addText() {
            // Both the reader and the output stream are closed in finally, whether the stamping
            // worked or not.
            PdfReader reader = null;
            com.lowagie.text.pdf.PdfStamper stamp;
            FileOutputStream outputStream = null;
            try {
                reader = new PdfReader(inPath, "PDF".getBytes());
                outputStream = new FileOutputStream(outPath);
                stamp = new PdfStamper(reader, outputStream);

                // All overlays go onto this one page, the page that was displayed when the save
                // began.
                PdfContentByte over = stamp.getOverContent(pageNum);
                for (DragScaleView dragScaleView : signList) {
                    Bitmap bitmap = Util.getLoacalBitmap(dragScaleView.picPath);
                    Image img = Image
                            .getInstance(Bitmap2Bytes(bitmap));
                    // Page size in PDF units, used to convert view pixels into page coordinates.
                    Rectangle rectangle = reader.getPageSize(pageNum);

                    // 设置对齐格式
                    img.setAlignment(com.lowagie.text.Image.MIDDLE);
                    // 获取imageView在屏幕上的位置
                    int[] picLocation = new int[2];
                    dragScaleView.iv.getLocationOnScreen(picLocation);
                    View pdfShowView = mDocView.getDisplayedView();
                    int[] pdfShowViewPostion = new int[2];
                    // 按显示比例换算图片在pdf页面中的大小
                    float imgScaleWidth = (dragScaleView.iv.getWidth()
                            / ((float) pdfShowView.getWidth()) * (rectangle
                            .getWidth()));
                    float imgScaleHeight = (dragScaleView.iv.getHeight()
                            / ((float) pdfShowView.getHeight()) * (rectangle
                            .getHeight()));
                    img.scaleAbsolute(imgScaleWidth, imgScaleHeight);

                    pdfShowView.getLocationOnScreen(pdfShowViewPostion);

                    // The left offset of the image within the page view becomes a proportional x.
                    // An offset of 250 px on a 1000 px view with a page 595 wide gives 148.75.
                    float pdfX = (rectangle.getWidth())
                            * (float) (picLocation[0] - pdfShowViewPostion[0])
                            / pdfShowView.getWidth();

                    // pdf坐标原点在左下角
                    float pdfY = (rectangle.getHeight())
                            * ((float) pdfShowViewPostion[1]
                            + pdfShowView.getHeight() - (picLocation[1] + dragScaleView.iv
                            .getHeight())) / pdfShowView.getHeight();
                    img.setAbsolutePosition(pdfX,
                            pdfY);
                    Log.e("ee", "缩放的宽" + imgScaleWidth + "高" + imgScaleHeight);
                    Log.e("ee", "缩放的x" + pdfX + "y" + pdfY);
                    UtilLog.e("tagg", rectangle.getWidth() + " 高" + rectangle.getHeight());

                    over.addImage(img);
                }
                // Closing the stamper writes the finished document to outPath. saved is set only
                // after that succeeds.
                stamp.close();
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null)
                    reader.close();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        /**
         * Encodes the bitmap as PNG, which is lossless, so the quality argument does not change
         * the result.
         */
        public byte[] Bitmap2Bytes(Bitmap bm) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return baos.toByteArray();
        }
    }
}
