/*
 * Downloads a design PDF named by the "design_mime" extra, opens it with MuPDFCore and shows it in
 * a ReaderView, then places a fixed mark described by the "marks" extra on the displayed page.
 * onCreate reads the extras, starts the download and registers PdfLoadFinishReceiver. The download
 * callback calls initPage, which builds the reader; once rl_content has been laid out, getScale
 * computes a fit ratio from the first page's size. When a PDF_LOAD_FINISHI broadcast arrives, the
 * receiver builds a non-movable MoveLayout from marks, that ratio, the page size and the current
 * zoom, and adds it to the displayed page view. onDestroy releases core, cancels an unfinished
 * download, unregisters the receiver and deletes the downloaded file.
 */
package com.mellania.ejianli.ui.processcheck;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.artifex.mupdf.MeasureImageAdapter;
import com.artifex.mupdf.MeasureImagePageView;
import com.mellania.ejianli.view.MoveLayout;
import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.ReaderView;
import com.mellania.R;
import com.mellania.ejianli.bean.PatrolDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.wellevio.handwrite.HandWriteToPDF;

import java.io.File;
import java.io.IOException;

public class ProcessImageMarkActivity extends BaseActivity {


    private RelativeLayout rl_back;

    private BitmapUtils bitmapUtils;
    /**
     * Being static, a non-null core is kept across instances, and initPage reuses it instead of
     * opening the file again. onDestroy sets it back to null.
     */
    public static MuPDFCore core;

    /**
     * Static, and read by PdfLoadFinishReceiver, which needs initPage to have built it first.
     */
    public static ReaderView mDocView;
    private Bundle InstanceState;
    private String mFileName;
    private RelativeLayout rl_content;
    private ImageView image_view;
    private PatrolDetailBean.MarkBean marks;
    private String design_mime;
    private String path;
    private PdfLoadFinishReceiver pdfLoadFinishReceiver;
    private float pdfwidth;
    private float pdfheight;
    private MeasureImageAdapter imagePDfPagerAdapter;
    private boolean showButtonsDisabled;
    /**
     * Splits the reader's width into fifths for tap handling in initPage: the left fifth goes back
     * a page and the right fifth goes forward.
     */
    private final int TAP_PAGE_MARGIN = 5;
    /**
     * Together with rdhyteight, this is overwritten with rl_content's measured size in initPage's
     * posted runnable. getScale then uses these values as the divisors.
     */
    private int rlwidth = 1;
    private int rdhyteight = 1;
    /**
     * Holds the smaller of the two page-to-container ratios from getScale. It is handed to the
     * mark as its base scale.
     */
    private float oldscale = 1;
    /**
     * Kept so that onDestroy can cancel a download that is still running.
     */
    private HttpHandler<File> downHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_image_mark);

        fetchIntent();
        bindView();
        setListener();
        // The download is asynchronous, so initDatas runs right away and the receiver is
        // registered before the PDF has even been opened.
        downPdf(design_mime);

        initDatas();

    }

    private void bindView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        image_view = (ImageView) findViewById(R.id.image_view);

        rl_content = (RelativeLayout) findViewById(R.id.rl_content);

    }

    private void fetchIntent() {

        marks = (PatrolDetailBean.MarkBean) getIntent().getSerializableExtra("marks");
        design_mime = getIntent().getStringExtra("design_mime");
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.project_details_top);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.project_details_top);
    }

    private void setListener() {

        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;

            default:
                break;
        }
    }


    /***
     * 下载pdf
     */
    private void downPdf(String urlPath) {
        HttpUtils httpUtils = new HttpUtils();

        File file_parent = new File(UtilVar.TEMPLATE_PARENT_PATH);
        if (!file_parent.exists()) {

            file_parent.mkdirs();
        }
        // The local file name is produced by StringUtil.getHtmlName from the URL. Any file already
        // at that path is deleted so the download writes a new one.
        path = UtilVar.TEMPLATE_PARENT_PATH + "/" + StringUtil.getHtmlName(urlPath);
        final File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        final Dialog dialog = Util.createProgressDialog(context, "下载中");
        dialog.show();
        downHandler = httpUtils.download(urlPath, path, true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {


            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {

                // The page is built only on success. On failure the dialog closes and a toast
                // appears, and the screen stays without a reader.
                dialog.dismiss();
                initPage();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", error + "下载html错误" + msg);
                dialog.dismiss();
                ToastUtils.centermsg(context, "下载失败");
            }

        });


    }

    private void initPage() {

        // getLastNonConfigurationInstance returns whatever the previous instance retained across a
        // configuration change, or null. The downloaded file is opened only if no core turns up
        // here.
        if (core == null) {
            core = (MuPDFCore) getLastNonConfigurationInstance();

            if (InstanceState != null && InstanceState.containsKey("FileName")) {
                mFileName = InstanceState.getString("FileName");
            }
        }
        if (core == null) {
            core = openFile(path);
            // For a file that can't be opened or a password-protected document, stop here without
            // building the reader view.
            if (core == null || core.needsPassword()) {
                return;
            }
        }


        // This anonymous ReaderView adds page flipping on side taps and records the shown page
        // number for HandWriteToPDF. It also asks page views to render or drop high quality as the
        // layout settles and unsettles.
        mDocView = new ReaderView(this) {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // For example, with a width of 1000 px and a margin of 5, a tap below x = 200
                // moves to the previous page and a tap above 1000 * 4 / 5 = 800 moves to the next.
                if (e.getX() < super.getWidth() / TAP_PAGE_MARGIN) {
                    super.moveToPrevious();
                } else if (e.getX() > super.getWidth() * (TAP_PAGE_MARGIN - 1) / TAP_PAGE_MARGIN) {
                    super.moveToNext();
                } else if (!showButtonsDisabled) {
                    int linkPage = -1;
                    if (linkPage != -1) {
                        mDocView.setDisplayedViewIndex(linkPage);
                    }
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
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
                // A new finger-down clears the flag set in onScaleBegin.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    showButtonsDisabled = false;
                }

                return super.onTouchEvent(event);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Returning false means the reader never takes touch events away from its child
                // views.
                return false;
            }

            @Override
            protected void onChildSetup(int p, View v) {

            }

            @Override
            protected void onMoveToChild(int i) {


                if (core == null) {
                    return;
                }
                // Child indexes start at 0, so index 0 is stored as page 1.
                HandWriteToPDF.writePageNumble = (i + 1);


            }

            @Override
            protected void onSettle(View view) {
                // When the layout has settled ask the page to render
                // in HQ
                ((MeasureImagePageView) view).addHq();

            }

            @Override
            protected void onUnsettle(View view) {
                // When something changes making the previous settled view
                // no longer appropriate, tell the page to remove HQ
                ((MeasureImagePageView) view).removeHq();
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                // On every scale step, the reader's current scale is passed to the displayed page
                // view before the base class handles the gesture.
                MeasureImagePageView v = (MeasureImagePageView) mDocView.getDisplayedView();
                v.setScal(mDocView.getmScale());
                return super.onScale(detector);
            }
        };


        imagePDfPagerAdapter = new MeasureImageAdapter(this, core);
        mDocView.setAdapter(imagePDfPagerAdapter);
        // Inserted at index 0 so the reader sits beneath rl_content's other children.
        rl_content.addView(mDocView, 0);
        // The runnable is posted so it runs after rl_content is laid out; before then, getWidth
        // and getHeight return 0.
        rl_content.post(new Runnable() {
            @Override
            public void run() {
                rlwidth = rl_content.getWidth();
                rdhyteight = rl_content.getHeight();
                getScale();
            }
        });

        StringUtil.getHtmlName(path);

    }


    private void initDatas() {
        pdfLoadFinishReceiver = new PdfLoadFinishReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UtilVar.PDF_LOAD_FINISHI);
        registerReceiver(pdfLoadFinishReceiver, intentFilter);


        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

    }


    /**
     * mFileName gets the part of the path after the last slash, or the whole path if there is
     * none; for example, "/a/b/c.pdf" gives "c.pdf". The method assigns the static core directly.
     * Any exception from MuPDFCore is printed and returns null, and initPage treats null as a
     * signal to stop.
     */
    private MuPDFCore openFile(String path) {
        int lastSlashPos = path.lastIndexOf('/');
        mFileName = new String(lastSlashPos == -1 ? path : path.substring(lastSlashPos + 1));
        System.out.println("Trying to open " + path);
        try {

            core = new MuPDFCore(path);


        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
        PdfReader reader = null;
        try {
            reader = new PdfReader(path, "PDF".getBytes());
            reader.getPageSize(1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return core;
    }

    /**
     * Reads the first page's size with iText's PdfReader, whose page numbers start at 1, and
     * divides it by the container's size. For example, a 600 by 800 page in a 1200 by 1000
     * container gives ratios 0.5 and 0.8, so oldscale becomes 0.5. An IOException leaves oldscale,
     * pdfwidth and pdfheight at their previous values.
     */
    public void getScale() {
        PdfReader reader;
        try {
            reader = new PdfReader(path, "PDF".getBytes());

            Rectangle re1 = reader.getPageSize(1);
            float sclaeX = re1.getWidth() / rlwidth;
            float sclaeY = re1.getHeight() / rdhyteight;
            pdfwidth = re1.getWidth();
            pdfheight = re1.getHeight();
            if (sclaeX > sclaeY) {
                oldscale = sclaeY;
            } else {
                oldscale = sclaeX;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // A download still running is cancelled, so it can't open a core after this release.
        if (downHandler != null) {
            downHandler.cancel();
        }
        if (core != null) {
            core.onDestroy();
        }
        // Cleared so that a later instance opens its own file rather than reusing a released core.
        core = null;

        ReaderView.NoTouch = true;
        super.onDestroy();
        if (pdfLoadFinishReceiver != null) {
            unregisterReceiver(pdfLoadFinishReceiver);
        }
        // The downloaded copy is deleted, so every visit to this screen downloads the PDF again.
        if (!StringUtil.isNullOrEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * pdf加完成注册的广播接收器
     *
     */
    public class PdfLoadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UtilLog.e("tag", "加载完成pdf");
            MoveLayout moveLayout = new MoveLayout(context);


            // The fields of marks are strings parsed here. A null or non-numeric value makes
            // parseFloat or parseInt throw inside onReceive.
            moveLayout.loc_x = Float.parseFloat(marks.loc_x);
            moveLayout.loc_y = Float.parseFloat(marks.loc_y);
            moveLayout.page = Integer.parseInt(marks.page);

            moveLayout.oldscale = oldscale;
            moveLayout.type = Integer.parseInt(marks.type);
            // The base scale, the reader's zoom at the moment the broadcast arrives, and the page
            // size are all handed to MoveLayout for placing the mark.
            moveLayout.newscale = mDocView.getmScale();

            moveLayout.pdfwidth = pdfwidth;
            moveLayout.pdfheight = pdfheight;
            // The mark cannot be dragged, and tapping it only writes a log line.
            moveLayout.setCanMove(false);
            moveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilLog.e("tag", "--onClick");
                }
            });
            // The mark is added to the page view that mDocView is displaying when the broadcast
            // arrives.
            MeasureImagePageView measureImagePageView = (MeasureImagePageView) mDocView.getDisplayedView();
            measureImagePageView.addChildView(moveLayout);

        }
    }
}
