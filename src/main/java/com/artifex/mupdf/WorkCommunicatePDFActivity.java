/*
 * Downloads a drawing PDF from a URL, shows it page by page, and lets the user view, place, move,
 * link and upload marks on it. The marks can be shape and device icons, photo marks, freehand
 * strokes and signatures. onCreate reads the intent, registers two receivers and starts the
 * download; when it succeeds, initPDF opens a MuPDFCore and builds the pager and views. A
 * page-load broadcast then reads the page size into sclaeX, sclaeY, pdfwidth and pdfheight and
 * loads marks from the intent, a task mark or the server. Marks live in the shared marks list and
 * as child views of the displayed WorkImagePagerView. Each change is sent to the server and
 * followed by getMarks, which rebuilds them.
 */
package com.artifex.mupdf;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.mellania.R;
import com.mellania.ejianli.bean.GetExtraTask;
import com.mellania.ejianli.bean.GetMarkMimes;
import com.mellania.ejianli.bean.GetMarkModule;
import com.mellania.ejianli.bean.GetMarkTasks;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.InformCommonNewActivity;
import com.mellania.ejianli.ui.jlhl.ZongjianInformNewActivity;
import com.mellania.ejianli.ui.jlhl.task.proceednotifition.ProccedNotifationNewAativity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.FloatingDraftButton;
import com.mellania.ejianli.view.MoveLayout;
import com.mellania.ejianli.view.MyListView;
import com.mellania.ejianli.view.PdfTuYa;
import com.wellevio.utils.TextToPicUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.ScaleGestureDetector;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.SeekBar.OnSeekBarChangeListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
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
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetMarkSupervisorNotices;
import com.mellania.ejianli.bean.MarkNotices;
import com.mellania.ejianli.bean.PaintImageData;
import com.mellania.ejianli.releaseManagement.AssignTaskActivity;
import com.mellania.ejianli.releaseManagement.AssignedTaskDetailActivity;
import com.mellania.ejianli.releaseManagement.ConfirmExtraTaskActivity;
import com.mellania.ejianli.releaseManagement.ReleaseTaskDetailActivity;
import com.mellania.ejianli.releaseManagement.ToBeExecutedActivity;
import com.mellania.ejianli.ui.BaseSignatureManageActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.ui.jlhl.ZonjianInformDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.view.SquareLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.wellevio.handwrite.HandWriteToPDF;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that hosts the PDF pager and every mark tool. It is its own click listener for the title
 * bar, the add-drawing text, the floating menu buttons and the link text.
 */
public class WorkCommunicatePDFActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request and mode codes. The mode values 1000 to 1004 match the literals stored in
	 * pdfBiaoZhuType: 1000 shape marks, 1001 device marks, 1002 photo marks, 1003 freehand paint,
	 * 1004 signatures.
	 */
	private static final int BIAOZHU = 1000;
	private static final int SHEBEI = 1001;
	private static final int TAKEPHOTO = 1002;
	private static final int QIANMING = 1004;
	private static final int PAINT = 1003;
	/**
	 * Request codes for the picture-mark screen and the camera. onActivityResult leaves these
	 * results out of its page-index handling.
	 */
	private static final int TO_MARK_PIC = 7;
	private static final int TO_XIANGCE = 2;
	private static final int TO_ZHAOXIANGJI = 3;
	/**
	 * Open document, created by openFile, passed to the page adapter in createUI and released in
	 * onDestroy. It stays null until the download succeeds; createUI and updatePageNumView return
	 * early while it is null.
	 */
	public MuPDFCore core;
	/**
	 * Page pager. Its displayed child is a WorkImagePagerView that holds the mark views, paint
	 * images and paint layer of the current page.
	 */
	public ReaderView mDocView;
	private Context context;
	private String project_name;
	private String out_path;
	private FloatingDraftButton fab_menu;

	private FloatingActionButton fab_menu_shebei, fab_menu_paint,
			fab_menu_photo, fab_menu_qianming, fab_menu_biaozhu;
	/**
	 * Module code, first from the intent and later from the chosen module tab. "1" fetches and
	 * assigns tasks, "2" fetches and creates notices, "4" fetches supervisor notices, and "3"
	 * shows no link button. showTopMenuPW, guajieTask and the load receiver branch on it.
	 */
	private String module_type = "0";

	private TextView tv_guajie;
	/**
	 * Page adapter built over core in createUI and handed to the pager.
	 */
	private WorkCommunicateAdapter imagePDfPagerAdapter;
	/**
	 * Reassigned to a fresh list inside every popup that showTopMenuPW builds. The task, notice
	 * and supervisor-notice requests set or refresh its adapter when they return.
	 */
	private MyListView mlv_overlay;// 显示覆盖物的集合
	private LinearLayout ll_modle;
	private HorizontalScrollView hsv_modle;
	/**
	 * Path of a saved snapshot of the first pager child, passed as "first_url" to the
	 * supervisor-notice screen in module 4.
	 */
	private String first_url = null;

	/**
	 * Read-only flag from the intent. It hides the add, delete, link and photo-manage controls,
	 * disables comment editing and keeps the floating menu and signature layer hidden.
	 */
	private boolean is_only_look;
	/**
	 * One popup shared by both mark-detail menus. Each call replaces its content view and dismiss
	 * listener, so only one mark's details show at a time.
	 */
	private PopupWindow pw_overlay_top;

	/**
	 * Current stroke colour. It is set to red when a paint panel opens, changed by the colour
	 * slider, and set again after every undo and width change.
	 */
	private int paint_color;

	/**
	 * Reset to 9 whenever a paint panel opens and raised by the size buttons.
	 */
	private int paint_width = 9;// 画笔的宽度

	/**
	 * Adapter of the task list in the open mark popup. It reads extraTasks, so replacing that list
	 * and calling notifyDataSetChanged refreshes the rows.
	 */
	private DrawingMarkTasksAdapter drawingMarkTasksAdapter;
	/**
	 * Pager adapter for a photo mark's pictures; it reads mimes.
	 */
	private PhotoAdapter photoAdapter;
	private PopupWindow pw_paint;
	/**
	 * Intent flag for link mode. Tapping a stored mark then selects or links it instead of opening
	 * the edit popup, and getMarkModule hides the module strip.
	 */
	private boolean assign_guajie;
	private TextView tv_title;
	private LinearLayout ll_title_mupdf_title;
	private LinearLayout ll_left_mupdf_title;
	/**
	 * Overlay above the page that holds the draggable signature and date views; signList tracks
	 * the same children.
	 */
	public RelativeLayout rl_sign;
	private RelativeLayout rl_all;
	/**
	 * Intent flag that hides the module strip, the signature layer and the floating menu.
	 */
	private boolean from_measure;
	private TextView tv_add_note;
	/**
	 * Saved state from onCreate. It is kept because initPDF runs only after the asynchronous
	 * download, and it reads the stored file name from here.
	 */
	private Bundle InstanceState;
	private final int TAP_PAGE_MARGIN = 5;

	/**
	 * Signature and date views on rl_sign, in the order they were added; each pair shares one id.
	 * The confirm button reads their screen positions, and getMarks and onDestroy empty the list.
	 */
	public List<WorkDragScalView> signList = new ArrayList<WorkDragScalView>();
	/**
	 * Next id for a signature pair. It only grows, so removing a pair by id never removes another
	 * pair.
	 */
	private int nextSignId = 0;
	/**
	 * Page index to open at. -1 means the page saved in preferences under the file name is used
	 * instead.
	 */
	private int writingPageNumble = -1;
	/**
	 * Request code of both signature screens. showButtomPW starts them with the literal 0, which
	 * equals this value, so their results take the signature branch of onActivityResult.
	 */
	private final int TO_SIGN = 0;

	/**
	 * Current tool mode, one of 1000 to 1004. showButtomPW uses it to pick the visible panel, and
	 * the confirm button uses it to choose between uploading signatures (1004) and strokes (1003).
	 */
	private int pdfBiaoZhuType = 1000;
	private final int ADD_FILE = 2;
	/**
	 * Mark type placed by the next tap: 0 to 10 are icon types and 13 is a photo mark. The squares
	 * tagged 100 and 101 also set it but do not enable tapping. selectedTypeView sets it; it is -1
	 * until a tool is picked.
	 */
	private int addViewType = -1;
	public float scale = 1;
	private RelativeLayout rl_content;
	/**
	 * Gate read by the page touch listener. setCanTouch sets it; initfabView, the cancel text and
	 * the bottom popup's dismiss clear it. Taps place marks only while a placing tool is active.
	 */
	private boolean isTouchable = false;

	/**
	 * Size of the first PDF page in PDF units, read by getScale; both stay 1 until the load
	 * broadcast arrives. They are copied into every mark view and paint image.
	 */
	private float pdfwidth = 1.0f, pdfheight = 1.0f;

	/**
	 * Module tabs returned by getMarkModule. When the list is non-empty, dismissing the bottom
	 * popup shows the module strip again.
	 */
	private List<GetMarkModule.Module> modules = new ArrayList<GetMarkModule.Module>();
	/**
	 * Single mark passed in the intent. When present, only that mark is shown and singleMarkAdd
	 * does not reload marks after an upload.
	 */
	private GetExtraTask.Task.Mark taskMark;
	private PopupWindow pw_show_bottom;
	/**
	 * Server marks for the current file and module. getMarks rebuilds it, intent marks can replace
	 * it, and every page change lays it out again. Link and update code find entries by
	 * mime_mark_id.
	 */
	private List<GetMarks.Mark> marks = new ArrayList<GetMarks.Mark>();
	/**
	 * Pictures of the photo mark whose popup is open. PhotoAdapter shows them and the picture
	 * upload screen receives them.
	 */
	private List<GetMarkMimes.Mime> mimes = new ArrayList<GetMarkMimes.Mime>();
	/**
	 * Tasks linked to the open mark, shown by DrawingMarkTasksAdapter; they are reset to an empty
	 * list each time a mark popup opens.
	 */
	private List<GetMarkTasks.ExtraTask> extraTasks = new ArrayList<GetMarkTasks.ExtraTask>();
	// 判断点击的true是通过新建标注的；false是点击的展示
	private boolean isNewAddBiaozhu = false;

	private String code_name;
	/**
	 * File the camera writes to. onActivityResult checks that it exists and attaches it to a photo
	 * mark.
	 */
	private String curentPicPath;
	private String file_id;
	private String file_type;
	private String from_activity;
	/**
	 * Screen position of the tap that started a photo mark. It is kept across the camera and
	 * picture-mark screens and reset to 0 after a successful upload.
	 */
	private float linshi_loc_x;
	private float linshi_loc_y;
	private String local_user_id;
	/**
	 * Last path segment of the opened PDF, e.g. "plan.pdf" for "/data/plan.pdf". The saved page is
	 * stored under "page" plus this name.
	 */
	private String mFileName;
	private TextView mPageNumberView;
	private SeekBar mPageSlider;
	private String module_id;
	/**
	 * Local PDF path, set only after a successful download. openFile, initDatas, getScale and the
	 * signature confirm read it.
	 */
	public String path;
	private String pdfPath;
	/**
	 * Handle of the running download, cancelled in onDestroy.
	 */
	private HttpHandler<File> downHandler;
	private String pdf_name;
	/**
	 * PDF units per displayed pixel at zoom 1, set by getScale. A 595-unit page shown 1190 px wide
	 * gives 0.5.
	 */
	private float sclaeX;
	private float sclaeY;
	/**
	 * Set when a pinch begins and cleared on the next finger down, so a tap that ends a pinch does
	 * not count as a centre tap.
	 */
	private boolean showButtonsDisabled;
	private String token;
	/**
	 * Doodle view, hidden by initfabView whenever it is visible.
	 */
	private PdfTuYa tyv_pdf;
	private String url_path;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Intent values are read first because downFile needs url_path. The receivers are
		// registered before the download starts, so they are in place before any page can load.
		super.onCreate(savedInstanceState);
		InstanceState = savedInstanceState;
		setViewLoad(R.layout.activity_work_com_pdf, R.id.ll_title_mupdf_title,
				R.id.rl_all);
		fetchIntent();
		regestReceiver();

		downFile(url_path);
	}

	/**
	 * True while a signature or photo tool has sent the user to another screen. The load receiver
	 * and showButtomPW then reopen the bottom popup in that tool mode and clear the flag.
	 */
	private boolean needreturn = false;

	/**
	 * Receiver for the page-load broadcast. It unregisters itself after one run and sets this
	 * field to null, so each registration handles one broadcast.
	 */
	private PdfLoadFinishReceiver pdfLoadFinishReceiver;

	/**
	 * Handles each result by request code. A signature path adds a draggable signature and a date
	 * image to rl_sign. A camera shot asks whether to mark the picture first, and a marked picture
	 * places a photo mark. A cancelled camera or signature screen closes the bottom popup and
	 * registers a fresh load receiver, so the next load broadcast can reopen it.
	 */
	@Override
	// 从别的页面返回的操作
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UtilLog.e("tag", "resultCode:" + resultCode + "--");
		// A non-negative result code is taken as a page index to show. RESULT_OK is -1, so it
		// never changes the page. Results from the camera, signature and picture mark screens are
		// not indexes.
		if (resultCode >= 0 && requestCode != TO_SIGN && requestCode != TO_ZHAOXIANGJI
				&& requestCode != TO_MARK_PIC)
			mDocView.setDisplayedViewIndex(resultCode);
		if (requestCode == TO_SIGN && resultCode == RESULT_OK) {

			rl_sign.setVisibility(View.VISIBLE);

			// One new id is given to both the signature view and its date view, so the pair shares
			// it and no other view has it.
			int signPicSize = nextSignId++;
			// A RESULT_OK from the signature screens must carry the "path" extra, because data is
			// read here without a check.
			String signPath = data.getStringExtra("path");
			// 加载自定义的view
			WorkDragScalView scaleView = new WorkDragScalView(this, null,
					signPath, 0, signPicSize);
			// The signature is fitted to the screen less 100 dp in each direction and placed 50 dp
			// from the top of the layer. The date image goes 100 dp down with 20 dp extra height.
			int[] picSize = getPicShowRightSize(signPath);
			RelativeLayout.LayoutParams scaleParams = new RelativeLayout.LayoutParams(
					picSize[0], picSize[1]);
			scaleParams.topMargin = Util
					.dip2px(context, 50.0f);
			scaleParams.leftMargin = Util.dip2px(context, 0.0f);
			scaleView.setLayoutParams(scaleParams);

			rl_sign.addView(scaleView, scaleParams);
			signList.add(scaleView);

			// 获取当前的时间
			String signTime = TimeTools.parseTimeYmd(""
					+ System.currentTimeMillis() / 1000);
			String signTimePicPath = TextToPicUtil.toPic(context, signTime);

			WorkDragScalView timeDragScaleView = new WorkDragScalView(this,

			null, signTimePicPath, 1, signPicSize);
			int[] signTimePicSize = getDateRightSize(signTimePicPath);
			RelativeLayout.LayoutParams timesSaleParams = new RelativeLayout.LayoutParams(
					signTimePicSize[0],
					signTimePicSize[1] + Util.dip2px(this, 20.0f));
			timesSaleParams.topMargin = Util.dip2px(context, 100.0f);
			timesSaleParams.leftMargin = Util.dip2px(context, 0.0f);
			timeDragScaleView.setLayoutParams(timesSaleParams);
			rl_sign.addView(timeDragScaleView, timesSaleParams);
			signList.add(timeDragScaleView);

			// Lays out the displayed page again so it takes in the new overlay views.
			mDocView.getDisplayedView().requestLayout();

		} else if (resultCode == RESULT_OK && requestCode == TO_ZHAOXIANGJI) {
			// The camera writes to curentPicPath, and nothing happens if no file was written. One
			// dialog choice places the photo mark with the raw picture at the stored tap. The
			// other opens the picture-mark screen, whose result arrives as TO_MARK_PIC.
			File file = new File(curentPicPath);
			if (file.exists()) {
				ToastUtils.shortgmsg(context, "拍摄成功");
				try {
					Util.showDialog(context, "是否标记图片?", "否", "是",
							new DialogButtonOnClickListener() {

								@Override
								public void onClick(View v) {
									addNewPdfBiaoZhu(addViewType,
											linshi_loc_x, linshi_loc_y,
											curentPicPath);
								}
							}, new DialogButtonOnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(context,
											BasePicMarkActivity.class);
									intent.putExtra("path", curentPicPath);
									startActivityForResult(intent, TO_MARK_PIC);
								}
							});
				} catch (Exception e) {
				}
			}
		} else if (requestCode == TO_MARK_PIC && resultCode == RESULT_OK) {
			// Only the first returned picture is attached to the new photo mark.
			@SuppressWarnings("unchecked")
			List<String> picPathList = (List<String>) data
					.getSerializableExtra("picPathList");
			addNewPdfBiaoZhu(addViewType, linshi_loc_x, linshi_loc_y,
					picPathList.get(0));
		} else if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_CANCELED
				|| requestCode == TO_SIGN && resultCode == RESULT_CANCELED) {
			UtilLog.e("tag", "取消操作");
			if (pw_show_bottom != null && pw_show_bottom.isShowing())
				pw_show_bottom.dismiss();

			// A receiver still registered is removed before the new one is made, so a receiver
			// object is never registered twice.
			if (pdfLoadFinishReceiver != null) {
				unregisterReceiver(pdfLoadFinishReceiver);
			}
			pdfLoadFinishReceiver = new PdfLoadFinishReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(UtilVar.PDF_LOAD_FINISHI);
			// 注册广播对象
			registerReceiver(pdfLoadFinishReceiver, intentFilter);

		}
	}


	/**
	 * Routes view clicks. The photo and device buttons fall through to the shape branch. Each tool
	 * button first calls initfabView to leave the previous tool before it opens its own panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_left_mupdf_title:
				UtilLog.e("tag", "返回");
				finish();
				break;
			case R.id.tv_add_note:
				// 新建标志
				guajieDrawFile(module_id , file_type, file_id);
				break;
			case R.id.fab_menu:
				// The module strip hides while the bottom popup is open; the popup's dismiss
				// listener shows it again.
				if (ll_modle.getVisibility() == View.VISIBLE) {
					ll_modle.setVisibility(View.GONE);
				}
				showButtomPW();
				break;
			case R.id.fab_menu_4:
				// 选择照片的方式
			case R.id.fab_menu_2:
				// 选择设备的方式
				initfabView();
				showButtomPW();
				break;
			case R.id.fab_menu_3:
				initfabView();
				// Opens the separate paint panel, whose strokes go to the paint instance of the
				// displayed page.
				showPwPaint();
				WorkImagePagerView image = (WorkImagePagerView) mDocView.getDisplayedView();
				image.getPaintIntence();
				break;
			case R.id.fab_menu_1:
				// 选择电子签名
				initfabView();
				rl_sign.setVisibility(View.VISIBLE);
				Intent intent = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent, TO_SIGN);
				break;
			case R.id.fab_menu_5:
				// 选择标志方式
				initfabView();
				showButtomPW();
				break;
			// Linking from the title bar is offered only for modules 2 and 4.
			case R.id.tv_guajie:
				if ("2".equals(module_type) || "4".equals(module_type)) {
					guajieTask();

				}
				break;
			default:
				break;
		}

	}

	// 挂接任务
	private void guajieTask() {
		// Collects the selected stored marks on the displayed page and opens a notice screen with
		// them. A mark view matches when its id equals an entry's mime_mark_id. Each match gets
		// wide set to the page height and length to the page width before it is sent.
		// from_activity "1" picks one screen and module 4 another; module 4 also saves the first
		// pager child's bitmap as a PNG and passes its path.
		List<GetMarks.Mark> backData = new ArrayList<GetMarks.Mark>();

		for (int i = 0; i < ((WorkImagePagerView) mDocView
				.getDisplayedView()).getAddViews().size(); i++) {

			if (((WorkImagePagerView) mDocView
					.getDisplayedView()).getAddViews().get(i).isSelected()) {

				for (int j = 0; j < marks.size(); j++) {
					if (((WorkImagePagerView) mDocView
							.getDisplayedView()).getAddViews().get(i).id != null
							&& ((WorkImagePagerView) mDocView
							.getDisplayedView()).getAddViews().get(i).id
							.equals(marks.get(j).mime_mark_id)) {

						marks.get(j).wide = pdfheight;
						marks.get(j).length = pdfwidth;
						backData.add(marks.get(j));
					}
				}
			}

		}
		Intent intent = null;
		if (!StringUtil.isNullOrEmpty(from_activity)
				&& from_activity.equals("1")) {
			intent = new Intent(context, ProccedNotifationNewAativity.class);
		} else if ("4".equals(module_type)) {
			intent = new Intent(context, ZongjianInformNewActivity.class);
			String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
			intent.putExtra("id", project_group_id);
			intent.putExtra("isFloor", false);
			first_url = savebitmap("" + System.currentTimeMillis(),
					((WorkImagePagerView) mDocView.getChildAt(0)).getLocalBitmap());
			if (!StringUtil.isNullOrEmpty(first_url)) {
				intent.putExtra("first_url", first_url);
			}
		} else {
			intent = new Intent(context, InformCommonNewActivity.class);
		}
		intent.putExtra("marks", (Serializable) backData);
		UtilLog.e("tag", "localpath:" + first_url);
		intent.putExtra("pdf_name", pdf_name);
		intent.putExtra("url_path", url_path);
		intent.putExtra("file_id", file_id);
		intent.putExtra("file_type", file_type);
		startActivity(intent);
	}

	/**
	 * Enables tap-to-place and installs the placing listener, but only on the page displayed at
	 * this moment. A tap with type 13 stores its position and launches the camera into
	 * DCIM/1_<millis>.jpg. Any other type places and uploads a mark at once. The listener returns
	 * false, so the event is not consumed and the page's own touch handling still runs.
	 */
	private void setCanTouch() {
		isTouchable = true;
		mDocView.getDisplayedView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								if (isTouchable) {
									// 13: 拍照标注
									if (addViewType == 13) {

										linshi_loc_x = event.getX();
										linshi_loc_y = event.getY();

										// The camera needs mounted external storage. Without it a
										// toast asks for the SD card and nothing is launched.
										if (Environment.getExternalStorageState()
												.equals(Environment.MEDIA_MOUNTED)) {
											// 执行拍照前，应该先判断SD卡是否存在
											File path2 = new File(
													Environment
															.getExternalStorageDirectory()
															.getAbsolutePath()
															+ "/DCIM");

											if (!path2.exists()) {
												// 如果路径不存在
												path2.mkdirs();// 创建文件路径
											}
											curentPicPath = Environment
													.getExternalStorageDirectory()
													.getAbsolutePath()
													+ "/DCIM/"
													+ "1"
													+ "_"
													+ System.currentTimeMillis()
													+ ".jpg";

											File file1 = new File(curentPicPath);
											Intent intent_photo = new Intent(
													MediaStore.ACTION_IMAGE_CAPTURE);
											intent_photo.putExtra(
													MediaStore.EXTRA_OUTPUT, Uri
															.fromFile(file1));

											startActivityForResult(intent_photo,
													TO_ZHAOXIANGJI);
										} else {
											Toast.makeText(
													getApplicationContext(),
													"请确认已经插入SD卡",
													Toast.LENGTH_LONG).show();
										}
									} else {
										addNewPdfBiaoZhu(addViewType,
												event.getX(), event.getY(), null);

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
	 * Removes the signature pair whose id is in the "qianmingid" extra. A missing extra gives -1,
	 * which is ignored.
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

	private DeleteQianMingReceiver deleteQianMingReceiver;


	/**
	 * Upload form of a mark, serialised to JSON or sent as form fields. loc_x and loc_y are the
	 * centre in PDF units, and wide and length its size. mark_type is a code string such as "11"
	 * for signatures or "12" for strokes.
	 */
	public class Mark implements Serializable {

		public String mime_mark_id;
		public int page;
		public String comment;

		public String mark_type;
		public float loc_x;
		public float loc_y;
		public String user_id;
		public String file_name;
		public float wide;
		public float length;
		public int color;
	}


	private void markAdd() {
		token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		List<Mark> markList = new ArrayList<WorkCommunicatePDFActivity.Mark>();
		List<MoveLayout> list = new ArrayList<MoveLayout>();

		List<PaintImageData> paints = ((WorkImagePagerView) mDocView
				.getDisplayedView()).getPaintData();
		list.addAll(((WorkImagePagerView) mDocView
				.getDisplayedView()).getAddViews());
		
		
		for (int i = 0; i < paints.size(); i++) {
			Mark mark = new Mark();
			if (paints.get(i).mime_mark_id != null) {
				mark.mime_mark_id = paints.get(i).mime_mark_id;
			}
			mark.page = paints.get(i).page;
			if (paints.get(i).comment != null) {
				mark.comment = paints.get(i).comment;
			}
			mark.mark_type = "" + paints.get(i).mark_type;
			mark.loc_x = paints.get(i).loc_x;
			mark.loc_y = paints.get(i).loc_y;

			if (paints.get(i).user_id != null) {
				mark.user_id = paints.get(i).user_id;
			} else {
				mark.user_id = local_user_id;
			}

			mark.file_name = paints.get(i).file_name;
			mark.wide = paints.get(i).wide;
			mark.length = paints.get(i).length;
			markList.add(mark);
		}

		for (int i = 0; i < list.size(); i++) {
			Mark mark = new Mark();
			if (list.get(i).patrol_drawing_mark_id != null) {
				mark.mime_mark_id = list.get(i).id;
			}
			mark.page = list.get(i).page;
			if (list.get(i).comment != null) {
				mark.comment = list.get(i).comment;
			}
			mark.color = list.get(i).color;

			mark.mark_type = "" + list.get(i).type;
			mark.loc_x = list.get(i).loc_x;
			mark.loc_y = list.get(i).loc_y;

			if (list.get(i).user_id != null) {
				mark.user_id = list.get(i).user_id;
			} else {
				mark.user_id = local_user_id;
			}

			markList.add(mark);
		}

		for (int i = 0; i < signList.size(); i++) {
			Mark mark = new Mark();
			mark.page = mDocView.getDisplayedViewIndex() + 1;
			mark.mark_type = "11";

			int[] picLocation = new int[2];
			signList.get(i).iv.getLocationOnScreen(picLocation);

			View pdfShowView = mDocView.getDisplayedView();
			int[] pdfShowViewPostion = new int[2];
			pdfShowView.getLocationOnScreen(pdfShowViewPostion);

			try {
				PdfReader reader = new PdfReader(path, "PDF".getBytes());
				Rectangle rectangle = reader.getPageSize(1);
				float imgScaleWidth = (float) signList.get(i).iv.getWidth()
						/ pdfShowView.getWidth() * rectangle.getWidth();
				float imgScaleHeight = (float) signList.get(i).iv.getHeight()
						/ pdfShowView.getHeight() * rectangle.getHeight();
				float pdfX = rectangle.getWidth()
						* ((float) (picLocation[0] - pdfShowViewPostion[0]) / pdfShowView
								.getWidth());
				float pdfY = rectangle.getHeight()
						* ((float) (picLocation[1] - pdfShowViewPostion[1]) / pdfShowView
								.getHeight());
				mark.loc_x = pdfX + imgScaleWidth / 2;
				mark.loc_y = pdfY + imgScaleHeight / 2;
				mark.wide = imgScaleWidth;
				mark.length = imgScaleHeight;

			} catch (IOException e) {
				e.printStackTrace();

			}
			mark.user_id = local_user_id;
			mark.file_name = signList
					.get(i).picPath
					.substring(
							signList.get(i).picPath
									.lastIndexOf("/") + 1);
			markList.add(mark);
		}

		ArrayList<File> filelist = new ArrayList<File>();
		for (int i = 0; i < paints.size(); i++) {
			if (!StringUtil.isNullOrEmpty(paints.get(i).path)
					&& !paints.get(i).path.startsWith("http")) {
				if (12 == paints.get(i).mark_type) {
					filelist.add(new File(paints.get(i).path));
				}
			}
		}

		for (int i = 0; i < signList.size(); i++) {
			filelist.add(new File(signList.get(i).picPath));
		}

		UtilLog.e("tag", JsonUtils.toJSonStr(markList));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("markList", JsonUtils.toJSonStr(markList));
		String token = SpUtils
				.getInstance(context).getString(
						"token", null);
		map.put("file_type", file_type);
		map.put("file_id", file_id);
		map.put("module_type", module_type);
		if (module_id != null) {
			map.put("module_id", module_id);

		}
		map.put("page", mDocView.getDisplayedViewIndex() + 1 + "");

		UtilLog.e("tag", JsonUtils.toJSonStr(map));
		final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
		dialog.show();

		RequestQueue mQueue = Volley.newRequestQueue(context);

		MultipartRequest mRequest = new MultipartRequest(ConstantUtils.markAdd,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtils.imgmsg(context, "提交失败"
								+ error.toString(), false);
					}
				}, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						UtilLog.e("tag", "返回的结果" + response);
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(response
									.toString());
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if ("200".equals(str)) {

								ToastUtils.imgmsg(context, "成功",
										true);
								getMarks();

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
		mRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		mQueue.add(mRequest);

	}


	/**
	 * Loads the tasks linked to a mark into the open popup's list. extraTasks is replaced only
	 * when the reply holds tasks, so an empty or failed reply leaves the empty list that
	 * showTopMenuPW set. The adapter is refreshed only if the popup list exists.
	 */
	private void getdrawingMarkTasks(String extra_mark_id) {
		String url = ConstantUtils.getMarkTasks + "/" + extra_mark_id;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");

							if (str.equals("200")) {
								UtilLog.e("tag",
										responseInfo.result.toString());
								GetMarkTasks getMarkTasks = JsonUtils.ToGson(
										msg, GetMarkTasks.class);
								if (getMarkTasks.extraTasks != null
										&& getMarkTasks.extraTasks.size() > 0) {
									extraTasks = getMarkTasks.extraTasks;
									if (mlv_overlay != null) {
										drawingMarkTasksAdapter
												.notifyDataSetChanged();
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.e("tag", msg.toString());
					}
				});
	}


	/**
	 * Loads the notices linked to a mark into the popup list through a MyAdapter. An empty list
	 * and a non-200 code both install an empty adapter, so the previous mark's notices never
	 * remain. The delete button depends on this list's child count.
	 */
	private void getMarkNotices(String mime_mark_id) {
		String url = ConstantUtils.getMarkNotices + "/" + mime_mark_id;
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");

							if (str.equals("200")) {
								UtilLog.e("tag",
										responseInfo.result.toString());

								MarkNotices markNotices = JsonUtils.ToGson(
										msg, MarkNotices.class);
								if (markNotices.notices != null
										&& markNotices.notices.size() > 0) {
									List<MarkNotices.MarkNotice> list = markNotices.notices;
									MyAdapter adapter = new MyAdapter(context,
											list);
									mlv_overlay.setAdapter(adapter);
								} else {
									List<MarkNotices.MarkNotice> list = new ArrayList<MarkNotices.MarkNotice>();
									MyAdapter adapter = new MyAdapter(context,
											list);
									mlv_overlay.setAdapter(adapter);
								}

							} else {
								List<MarkNotices.MarkNotice> list = new ArrayList<MarkNotices.MarkNotice>();
								MyAdapter adapter = new MyAdapter(context, list);
								mlv_overlay.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.e("tag", msg.toString());
					}
				});
	}


	/**
	 * Fetches a photo mark's pictures into mimes and refreshes photoAdapter. With no adapter or no
	 * pictures it shows a "no files" toast. The 1000 ms cache expiry lets a repeated open fetch
	 * the pictures again after a second.
	 */
	private void getMarkPhoto(String mime_mark_id) {
		String url = ConstantUtils.getMarkMimes + "/" + mime_mark_id;
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		http.configDefaultHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		UtilLog.e("tag", "进入");
		final Dialog dialog = Util.createProgressDialog(context,
				"正在请求");
		dialog.show();
		http.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();

						loadSuccess();

						UtilLog.e("tag", "getMarkMimes"
								+ responseInfo.result.toString());
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");

							if (str.equals("200")) {

								GetMarkMimes getMarkMimes = JsonUtils.ToGson(
										msg, GetMarkMimes.class);
								if (getMarkMimes.mimes != null) {
									if (photoAdapter != null) {
										mimes = getMarkMimes.mimes;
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
	 * Builds the pager over the open core, then binds views and listeners. Without a core it
	 * builds nothing, so it must run after the download has opened the file.
	 */
	public void createUI() {
		if (core == null)
			return;
		imagePDfPagerAdapter = new WorkCommunicateAdapter(this, core);
		mDocView = new ReaderView(this) {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Taps in the left or right fifth turn the page. With a 1000 px wide view, x below
				// 200 goes back and x above 800 goes forward.
				if (e.getX() < super.getWidth() / 5) {
					super.moveToPrevious();
				} else if (e.getX() > super.getWidth() * 4 / 5) {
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
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {

				return super.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector d) {
				showButtonsDisabled = true;
				return super.onScaleBegin(d);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
					showButtonsDisabled = false;

				return super.onTouchEvent(event);
			}

			// Never intercepts, so mark views and the paint layer inside the page receive touches
			// first.
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				return false;
			}

			@Override
			protected void onChildSetup(int i, View v) {

			}

			// On each page change it stores the 1-based page in HandWriteToPDF.writePageNumble.
			// When marks exist, it clears the mark views on the new page and its two neighbours
			// before the loop adds them again. Every mark is re-added whatever its page field, and
			// the additions go to the displayed page view.
			@Override
			protected void onMoveToChild(int i) {
				if (core == null)
					return;
				HandWriteToPDF.writePageNumble = i + 1;

				if (marks != null && marks.size() > 0) {

					if (mDocView != null && mDocView.getChildAt(i) != null) {
						((WorkImagePagerView) mDocView.getChildAt(i))
								.clearAllViews();
					}
					if (mDocView != null && mDocView.getChildAt(i - 1) != null) {

						((WorkImagePagerView) mDocView.getChildAt(i - 1))
								.clearAllViews();
					}
					if (mDocView != null && mDocView.getChildAt(i + 1) != null) {

						((WorkImagePagerView) mDocView.getChildAt(i + 1))
								.clearAllViews();
					}
				}

				// Types 11 and 12 are painted images; types below 11 and type 13 are annotations
				for (int j = 0; j < marks.size(); j++) {
					// mark_type must be a decimal string, because Integer.parseInt throws on
					// anything else.
					if (Integer.parseInt(marks.get(j).mark_type) == 12
							|| Integer.parseInt(marks.get(j).mark_type) == 11) {
						addPaintToPdf(marks.get(j));

					} else if (Integer.parseInt(marks.get(j).mark_type) >= 11
							&& Integer.parseInt(marks.get(j).mark_type) != 13) {

					} else {
						addNewPdfBiaoZhu(marks.get(j));
					}
				}

			}

			// A page that comes to rest gets addHq, and one that starts moving gets removeHq.
			@Override
			protected void onSettle(View v) {
				((WorkImagePagerView) v).addHq();
			}

			@Override
			protected void onUnsettle(View v) {
				((WorkImagePagerView) v).removeHq();
			}

			// Passes the pager's current zoom to the displayed page on every scale step.
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				((WorkImagePagerView) mDocView.getDisplayedView())
						.setScal(mDocView.getmScale());
				return super.onScale(detector);
			}
		};

		mDocView.setAdapter(imagePDfPagerAdapter);
		// Opens at the page saved under "page" plus mFileName, or 0 if none was saved, unless
		// writingPageNumble holds a page.
		if (writingPageNumble == -1) {
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			int page = prefs.getInt("page" + mFileName, 0);
			mDocView.setDisplayedViewIndex(page);
		} else {
			mDocView.setDisplayedViewIndex(writingPageNumble);
		}

		context = this;
		bindViews();
		bindListeners();
	}


	/**
	 * Both receivers are unregistered in onDestroy. The load receiver also unregisters itself
	 * after its first broadcast.
	 */
	private void regestReceiver() {
		pdfLoadFinishReceiver = new PdfLoadFinishReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UtilVar.PDF_LOAD_FINISHI);
		registerReceiver(pdfLoadFinishReceiver, intentFilter);

		deleteQianMingReceiver=new DeleteQianMingReceiver();
		IntentFilter deleteintentFilter=new IntentFilter();
		deleteintentFilter.addAction(UtilVar.ACTION_PDF_DELETE_SIGN);
		registerReceiver(deleteQianMingReceiver,deleteintentFilter);
	}


	/**
	 * Slider moves update the page label while dragging, but the pager changes page only when the
	 * drag ends.
	 */
	private void bindListeners() {
		tv_add_note.setOnClickListener(this);
		ll_left_mupdf_title.setOnClickListener(this);
		mPageSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

				mDocView.setDisplayedViewIndex((seekBar.getProgress()));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				updatePageNumView(progress);
			}
		});


		fab_menu.setOnClickListener(this);
		fab_menu_paint.setOnClickListener(this);
		fab_menu_biaozhu.setOnClickListener(this);
		fab_menu_qianming.setOnClickListener(this);
		fab_menu_photo.setOnClickListener(this);
		fab_menu_shebei.setOnClickListener(this);
		tv_guajie.setOnClickListener(this);
	}




	/**
	 * Finds the views, registers the five tool buttons with the floating menu, and adds the
	 * page-number bar and then the pager to rl_content. The slider is hidden and only the page
	 * number shows. The floating menu stays hidden until the load receiver decides whether editing
	 * is allowed.
	 */
	private void bindViews() {

		new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT).addRule(
				RelativeLayout.BELOW, R.id.ll_title_mupdf_title);

		ll_left_mupdf_title = (LinearLayout) findViewById(R.id.ll_left_mupdf_title);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
		fab_menu = (FloatingDraftButton) findViewById(R.id.fab_menu);

		tv_add_note = (TextView) findViewById(R.id.tv_add_note);


		fab_menu_qianming = (FloatingActionButton) findViewById(R.id.fab_menu_1);// 签名
		fab_menu_biaozhu = (FloatingActionButton) findViewById(R.id.fab_menu_2);// 标注
		fab_menu_paint = (FloatingActionButton) findViewById(R.id.fab_menu_3);// 画图
		fab_menu_photo = (FloatingActionButton) findViewById(R.id.fab_menu_4);// 拍照
		fab_menu_shebei = (FloatingActionButton) findViewById(R.id.fab_menu_5);//设备数据
		fab_menu.registerButton(fab_menu_shebei);
		fab_menu.registerButton(fab_menu_qianming);
		fab_menu.registerButton(fab_menu_paint);
		fab_menu.registerButton(fab_menu_photo);
		fab_menu.registerButton(fab_menu_biaozhu);


		tyv_pdf = (PdfTuYa) findViewById(R.id.tyv_pdf);


		rl_sign = (RelativeLayout) findViewById(R.id.rl_sign);

		ll_title_mupdf_title= (LinearLayout) findViewById(R.id.ll_title_mupdf_title);
		hsv_modle= (HorizontalScrollView) findViewById(R.id.hsv_modle);
		ll_modle= (LinearLayout) findViewById(R.id.ll_modle);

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
		tv_guajie = (TextView) findViewById(R.id.tv_guajie);

		rl_content.addView(mDocView);
		fab_menu.setVisibility(View.GONE);

	}


	/**
	 * Reads the launch extras into fields. file_type defaults to "1" when absent; assign_guajie
	 * and from_measure default to their field values, which are false.
	 */
	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);// token
		Intent intent = getIntent();
		project_name = intent.getStringExtra("project_name");
		from_activity = intent.getStringExtra("from_activity");
		code_name = intent.getStringExtra("code_name");
		is_only_look = intent.getBooleanExtra("is_only_look", false); // true为只读状态；false为读写状态

		file_type = intent.getStringExtra("file_type");
		file_id = intent.getStringExtra("file_id");
		module_type = intent.getStringExtra("module_type");
		module_id = intent.getStringExtra("module_id");
		url_path = intent.getStringExtra("url_path");
		pdf_name = intent.getStringExtra("pdf_name");

		context = this;
		local_user_id = SpUtils.getInstance(context).get("user_id", null); // 用户的id
		assign_guajie= intent.getBooleanExtra("assign_guajie",assign_guajie);
		from_measure=intent.getBooleanExtra("from_measure",from_measure);
		taskMark= (GetExtraTask.Task.Mark) intent.getSerializableExtra("task_mark");

		if (file_type == null) {
			file_type = "1";
		}
	}


	/**
	 * 初始化PDF,如果PDF需要密码则直接返回,否则创建界面并初始化数据
	 */
	private void initPDF() {
		// Reuses a core kept across a configuration change, and otherwise opens the downloaded
		// file. The saved file name is taken from the state bundle only on the reuse path. A
		// password-protected file stops here without building any UI.
		if (core == null) {
			core = (MuPDFCore) getLastNonConfigurationInstance();

			if (InstanceState != null && InstanceState.containsKey("FileName")) {
				mFileName = InstanceState.getString("FileName");
			}
		}
		if (core == null) {

			core = openFile(path);

			if (core != null && core.needsPassword()) {

				return;
			}
		}

		createUI();

		initDatas();

	}


	/**
	 * 图纸挂接
	 */
	private void guajieDrawFile(String project_task_id,String file_type,String mime_id ) {
		// Posts the JSON body {project_task_id, file_type, mime_id}; onClick fills it with
		// module_id, file_type and file_id. On errcode 200 it sets RESULT_OK and closes the
		// screen; any other code shows the server message.
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("project_task_id", project_task_id);
		hasMap.put("file_type", file_type);
		hasMap.put("mime_id", mime_id);

		Gson gson = new Gson();
		StringEntity entity;
		try {
			entity = new StringEntity(gson.toJson(hasMap), "UTF-8");
			params.setBodyEntity(entity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.engineerAddmime, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						ToastUtils.shortgmsg(
								context,
								context.getResources().getString(
										R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(arg0.result);
							String str = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(str) == 200) {
								ToastUtils.shortgmsg(context, "添加图纸成功");
								setResult(RESULT_OK);
								finish();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}


	private void initDatas() {
		// Module 3 shows the add-drawing text unless read-only and hides linking; every other
		// module hides the add text. The title is pdf_name, or the file name when that is empty.
		if ("3".equals(module_type)) {
			if (is_only_look) {
				tv_add_note.setVisibility(View.GONE);
			} else {
				tv_add_note.setVisibility(View.VISIBLE);
			}
			tv_guajie.setVisibility(View.GONE);
		} else {
			tv_add_note.setVisibility(View.GONE);

		}
		File file = new File(path);
		if (!StringUtil.isNullOrEmpty(pdf_name)) {
			tv_title.setText(pdf_name);
		} else {
			tv_title.setText("" + file.getName());
		}
		// Replaces the last four characters with "temp.pdf", so "/d/plan.pdf" becomes
		// "/d/plantemp.pdf".
		out_path = path.substring(0, path.length() - 4) + "temp.pdf";

	}


	private void initfabView() {
		// Leaves the current tool. Taps stop placing marks, the doodle view and the signature
		// layer hide, and the displayed page's paint layer is removed.
		isTouchable = false;
		if (tyv_pdf.getVisibility() == View.VISIBLE) {
			tyv_pdf.setVisibility(View.INVISIBLE);
		}
		rl_sign.setVisibility(View.INVISIBLE);
		((WorkImagePagerView) mDocView.getDisplayedView()).removePaint();
	}


	/**
	 * 读取PDF第一页尺寸,计算与当前显示页面的缩放比例
	 */
	public void getScale() {
		// Always reads page 1, so every page is mapped with the first page's size. The reader is
		// opened with the bytes of "PDF" as password. A 595 x 842 page shown at 1190 x 1684 px
		// gives sclaeX = sclaeY = 0.5.
		try {
			PdfReader pdfReader = new PdfReader(path, new String("PDF")
					.getBytes());
			Rectangle rectangle = pdfReader.getPageSize(1);
			sclaeX = rectangle.getWidth() / mDocView.getDisplayedView().getWidth();
			sclaeY = rectangle.getHeight()
					/ mDocView.getDisplayedView().getHeight();
			pdfwidth = rectangle.getWidth();
			pdfheight = rectangle.getHeight();

			UtilLog.e("tag", sclaeX + "--" + sclaeY + "--pdfwidth:" + pdfwidth+"--pdfheight:"+pdfheight);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Fills the module strip with one tab per module. Afterwards the first module's marks load
	 * unless its code is "0". In link mode the marks load and the strip hides, and with
	 * from_measure the strip hides as well. A failed request closes the screen.
	 */
	private void getMarkModule()
	{
		String url= ConstantUtils.getMarkModule;
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addHeader("Authorization",token);

		final Dialog dialog=Util.createProgressDialog(context,"正在请求...");
		dialog.show();

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				dialog.dismiss();
				UtilLog.e("tag", responseInfo.result);

				try {
					JSONObject json=new JSONObject(responseInfo.result);
					String str= json.getString("errcode");
					String msg=json.getString("msg");
					if (str.equals("200"))
					{
						 GetMarkModule getMarkModule=JsonUtils.ToGson(msg,GetMarkModule.class);
						if (getMarkModule.modules!=null&&getMarkModule.modules.size()>0)
						{

							ll_modle.removeAllViews();
							modules=getMarkModule.modules;

							for (int i = 0; i < modules.size(); i++) {

								View view = View.inflate(context,
										R.layout.item_modle, null);
								final TextView tv_modle_name=(TextView) view.findViewById(R.id.tv_modle_name);
								tv_modle_name.setText(modules.get(i).name);

								final int finalI = i;
								tv_modle_name.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Highlights the tapped tab and resets the rest; each
										// strip child is a LinearLayout whose first child is the
										// tab text. Module "0" clears all marks and hides the
										// floating menu, while any other module sets module_type
										// and loads its marks.
										for(int j=0;j<modules.size();j++)
										{
											if (finalI==j)
											{
												((LinearLayout)ll_modle.getChildAt(j)).getChildAt(0).setSelected(true);
												tv_modle_name.setTextColor(getResources().getColor(R.color.white));
											}
											else
											{
												((LinearLayout)ll_modle.getChildAt(j)).getChildAt(0).setSelected(false);
												((TextView)((LinearLayout)ll_modle.getChildAt(j)).getChildAt(0)).setTextColor(getResources().getColor(R.color.font_black));

											}
										}
										if ("0".equals(modules.get(finalI).module))
										{

											marks.clear();
											((WorkImagePagerView)mDocView.getDisplayedView()).clearAllViews();
											rl_sign.setVisibility(View.GONE);
											fab_menu.setVisibility(View.GONE);
										}
										else
										{
											UtilLog.e("tag","modlename"+modules.get(finalI).name);
											module_type=modules.get(finalI).module;
											getMarks();
											rl_sign.setVisibility(View.GONE);
											fab_menu.setVisibility(View.VISIBLE);
										}
									}
								});
								ll_modle.addView(view);
								// The first tab starts selected, with the floating menu hidden
								// until a module with marks is chosen.
								if (i==0)
								{
									tv_modle_name.setSelected(true);
									tv_modle_name.setTextColor(getResources().getColor(R.color.white));

									fab_menu.setVisibility(View.GONE);
								}
								else
								{
									tv_modle_name.setSelected(false);
									tv_modle_name.setTextColor(getResources().getColor(R.color.font_black));

								}
							}
							if (!assign_guajie)
							{
								if (!"0".equals(modules.get(0).module))
								{
									getMarks();
									rl_sign.setVisibility(View.VISIBLE);
								}
								else
								{
									rl_sign.setVisibility(View.GONE);
								}
								if (from_measure)
								{
									hsv_modle.setVisibility(View.GONE);
									rl_sign.setVisibility(View.GONE);
								}
							}
							else
							{

								getMarks();
								hsv_modle.setVisibility(View.GONE);
								rl_sign.setVisibility(View.GONE);
							}
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				dialog.dismiss();
				UtilLog.e("tag", "--" + e.toString() + "--" + s);
				finish();
			}
		});
	}


    /**
     * 获取当前图纸的标注
     */
    private void getMarks(){
        // Reloads the marks for the current file, module and module_id and redraws them. Every
        // outcome (success, error code or failure) first clears marks, the signature layer,
        // signList and the displayed page's views, so stale marks never remain.
        String getMarks = ConstantUtils.getMarks;
        HttpUtils http = new HttpUtils();
        // A 5 ms cache expiry keeps one reply from being reused by a later reload.
        http.configCurrentHttpCacheExpiry(5L);
        http.configDefaultHttpCacheExpiry(5L);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("file_type", file_type);
        params.addQueryStringParameter("file_id", file_id);
        params.addQueryStringParameter("module_type", module_type);
        if (module_id != null) {
            params.addQueryStringParameter("module_id", module_id);
        }
        UtilLog.e("tag", file_type+"--"+file_id+"--"+module_id);
        http.send(HttpRequest.HttpMethod.GET, getMarks, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", "getMarks" + responseInfo.result.toString());
                            if(errcode.equals("200"))
                            {
                                GetMarks getMarks = JsonUtils.ToGson(msg,GetMarks.class);
                                marks.clear();
                                rl_sign.removeAllViews();
                                signList.clear();
                                UtilLog.e("tag", ""+mDocView.getDisplayedView());
                                ((WorkImagePagerView)mDocView.getDisplayedView()).clearAllViews();
                                if(getMarks.marks!=null&&getMarks.marks.size()>0)
                                {
                                    marks = getMarks.marks;
                                    for (int i = 0;i<marks.size();i++)
                                    {
                                        // A mark stored with length 0 gets the page width as
                                        // length and the page height as wide.
                                        if(marks.get(i).length==0)
                                        {
                                            marks.get(i).length = pdfwidth;
                                            marks.get(i).wide = pdfheight;
                                        }
                                        // After a new mark was uploaded, the last mark in the
                                        // reply is flagged, so its popup opens as soon as it is
                                        // drawn.
                                        if(isNewAddBiaozhu&&i==marks.size()-1)
                                        {
                                            marks.get(i).isLast = true;
                                        }
                                        // Types 11 and 12 become images; types below 11 and type
                                        // 13 become mark views; other codes are not drawn.
                                        if(Integer.parseInt(marks.get(i).mark_type)==12||Integer.parseInt(marks.get(i).mark_type)==11)
                                        {
                                            addPaintToPdf(marks.get(i));
                                        }
                                        else if(Integer.parseInt(marks.get(i).mark_type)<11||Integer.parseInt(marks.get(i).mark_type)==13)
                                        addNewPdfBiaoZhu(marks.get(i));
                                    }
                                }

                            }else {
                                marks.clear();
                                rl_sign.removeAllViews();
                                signList.clear();
                                ((WorkImagePagerView)mDocView.getDisplayedView()).clearAllViews();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        UtilLog.e("tag", e.toString()+"--"+s);
                        marks.clear();
                        rl_sign.removeAllViews();
                        signList.clear();
                        ((WorkImagePagerView)mDocView.getDisplayedView()).clearAllViews();
                        ToastUtils.shortgmsg(context, "获取标注失败");
                    }
                });

    }


    private void addNewPdfBiaoZhu(int addViewType,float x,float y,String path) {

        // Creates a new mark view from a tap and uploads it at once. The view is temporary and
        // keeps the picture path, if any, as the file to upload. A click resends the upload when
        // addstatus is 3; otherwise it selects the view and opens a small popup with delete and
        // comment.
        final com.mellania.ejianli.view.MoveLayout moveLayout = new com.mellania.ejianli.view.MoveLayout(context);

        // The tap is converted to PDF units through sclaeX or sclaeY and the current zoom. A tap
        // at x 400, zoom 2 and sclaeX 0.5 gives loc_x 100.
        moveLayout.loc_x = sclaeX*x/mDocView.getmScale();
        moveLayout.loc_y = sclaeY*y/mDocView.getmScale();
        UtilLog.e("tag","--"+ mDocView.getmScale()+"--moveLayout.loc_x"+moveLayout.loc_x+"--"+mDocView.getDisplayedViewIndex());
        moveLayout.page = ((WorkImagePagerView)mDocView.getDisplayedView()).getPage()+1;
        moveLayout.type = addViewType;
        moveLayout.newscale =mDocView.getmScale();
        moveLayout.pdfwidth = pdfwidth;
        moveLayout.pdfheight = pdfheight;
        moveLayout.istemporary = true;
        moveLayout.user_id = local_user_id;
        moveLayout.linshipath = path;
        moveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UtilLog.e("tag", "走过");
                if(moveLayout.addstatus==3)
                {
                    singleMarkAdd(moveLayout.type,moveLayout.loc_x,moveLayout.loc_y,"",0,moveLayout);
                }else {

                    selectedView(moveLayout);
                    if(pw_overlay_top==null)
                    {
                        pw_overlay_top = new PopupWindow(context);
                        pw_overlay_top.setHeight(LayoutParams.WRAP_CONTENT);
                        pw_overlay_top.setWidth(LayoutParams.MATCH_PARENT);
                    }
                    View view = View.inflate(context, R.layout.pw_new_biaozhu_top, null);
                    ImageView iv_view_type = (ImageView) view.findViewById(R.id.iv_view_type);
                    EditText et_view_name = (EditText) view.findViewById(R.id.et_view_name);
                    ImageView iv_delete_view = (ImageView) view.findViewById(R.id.iv_delete_view);
                    ImageView iv_hang_icon = (ImageView) view.findViewById(R.id.iv_hang_icon);
                    TextView tv_add_view = (TextView) view.findViewById(R.id.tv_add_view);
                    ImageView iv_photo_manage = (ImageView) view.findViewById(R.id.iv_photo_manage);
                    iv_hang_icon.setVisibility(View.GONE);
                    tv_add_view.setVisibility(View.GONE);
                    iv_photo_manage.setVisibility(View.GONE);
                    if(moveLayout.comment!=null)
                    {
                        et_view_name.setText(moveLayout.comment);
                    }
                    iv_view_type.setBackground(noselectedDrawable(moveLayout.type));
                    iv_delete_view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UtilLog.e("tag","删除");
                            ((WorkImagePagerView)mDocView.getDisplayedView()).removeData(moveLayout.getTag()+"");
                            pw_overlay_top.dismiss();
                        }
                    });
                    int width = Util.getScreenWidth(context);
                    pw_overlay_top.setWidth(width);
                    pw_overlay_top.setHeight(LayoutParams.WRAP_CONTENT);
                    pw_overlay_top.setContentView(view);
                    pw_overlay_top.setBackgroundDrawable(new BitmapDrawable());
                    pw_overlay_top.setFocusable(true);//获取焦点，防止事件传递给下一层
                    pw_overlay_top.setOutsideTouchable(true);//允许点击外部区域
                    pw_overlay_top.showAsDropDown(ll_title_mupdf_title);//在指定控件下方显示
                    // Dims the screen while the popup is open; the dismiss listener restores full
                    // alpha.
                    Util.setScreenAlpha(WorkCommunicatePDFActivity.this, 0.7f);//将屏幕半透明
                    pw_overlay_top.setOnDismissListener(new PopupWindow.OnDismissListener() {//设置窗体消失时的监听
                        @Override
                        public void onDismiss() {
                            // Only a non-empty comment replaces the stored one, and it is kept on
                            // the view without being sent.
                            if(!StringUtil.isNullOrEmpty(et_view_name.getText().toString()))
                            moveLayout.comment = et_view_name.getText().toString();
                            Util.setScreenAlpha(WorkCommunicatePDFActivity.this,1f);// 取消半透明
                        }
                    });

                }

            }
        });

            ((WorkImagePagerView) mDocView.getDisplayedView()).addChildView(moveLayout);
        singleMarkAdd(moveLayout.type,moveLayout.loc_x,moveLayout.loc_y,"",0,moveLayout);
    }


    private void addNewPdfBiaoZhu(final GetMarks.Mark mark) {

        Util.getScreenWidth(context);
        Util.getScreenHeight(context);
        final com.mellania.ejianli.view.MoveLayout moveLayout = new com.mellania.ejianli.view.MoveLayout(context);

        // A stored mark's coordinates are already in PDF units, so they are copied as they are.
        // addstatus 1 marks the view as already uploaded.
        moveLayout.loc_x = mark.loc_x;
        moveLayout.loc_y = mark.loc_y;
        UtilLog.e("tag","viewdata--"+mDocView.getmScale()+"--"+moveLayout.loc_x+"--"+pdfwidth+"--"+pdfheight);
        moveLayout.page = mark.page;
        moveLayout.type = Integer.parseInt(mark.mark_type);
        moveLayout.newscale =mDocView.getmScale();
        moveLayout.pdfwidth = pdfwidth;
        moveLayout.pdfheight = pdfheight;
        moveLayout.istemporary = false;
        moveLayout.id = mark.mime_mark_id;
        moveLayout.comment = mark.comment;
        moveLayout.color = mark.color;
        moveLayout.user_id = mark.user_id;
        moveLayout.addstatus = 1;
        moveLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In link mode, modules 2 and 4 toggle multi-selection for guajieTask, read-only
                // only selects, and other modules ask whether to assign a task to this mark.
                // Outside link mode, addstatus 3 resends the position and comment; otherwise the
                // mark is selected and its detail popup opens.
                UtilLog.e("tag", "走过");
                if(assign_guajie) {
                    if ("2".equals(module_type) || "4".equals(module_type)) {
                        multiselectView(moveLayout);
                    } else if(is_only_look){
                        selectedView(moveLayout);
                    }
                    else{

                        Util.showDialog(context, "是否挂接此标记?", "否", "是", new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //这里不能进行挂接操作
                            }
                        }, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {

                                String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                                Intent intent = new Intent(context, AssignTaskActivity.class);
                                intent.putExtra("code_name", code_name);
                                intent.putExtra("project_name", project_name);
                                intent.putExtra("extra_mark_id", mark.mime_mark_id);
                                intent.putExtra("projectId", project_group_id);
                                intent.putExtra("pdf_name", pdf_name);
                                intent.putExtra("url_path", url_path);
                                intent.putExtra("mark", mark);
                                intent.putExtra("file_type", file_type);
                                intent.putExtra("file_id", file_id);
                                startActivity(intent);

                            }
                        });
                    }
                }else {
                    if (moveLayout.addstatus == 3) {
                        singleMarkPut(mark.mime_mark_id, moveLayout.loc_x, moveLayout.loc_y, moveLayout.comment, moveLayout.color, moveLayout);
                    } else {

                        selectedView(moveLayout);
                        showTopMenuPW(moveLayout, mark);
                    }
                }

            }
        });

        ((WorkImagePagerView) mDocView.getDisplayedView()).addChildView(moveLayout);
        // After a reload that followed an upload, the newest mark is selected and its popup opens
        // on its own.
        if(isNewAddBiaozhu&&mark.isLast)
        {
            selectedView(moveLayout);
            showTopMenuPW(moveLayout,mark);
        }
    }


    /**
     * Fills the shared top popup with one mark's details. Read-only hides every edit control and
     * shows pictures only for photo marks. Otherwise the link icon depends on module and type
     * (photo marks use the second icon), and linked items are fetched: tasks for 1, notices for 2,
     * supervisor notices for 4. Photo marks also get a picture pager filled by getMarkPhoto.
     */
    public void showTopMenuPW(final com.mellania.ejianli.view.MoveLayout moveLayout, final GetMarks.Mark mark) {
        int width = Util.getScreenWidth(context);
        int height = Util.getScreenHeight(context);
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
        // A new list adapter for each popup, bound before any fetch so the replies have a list to
        // fill.
        drawingMarkTasksAdapter = new DrawingMarkTasksAdapter();
        mlv_overlay.setAdapter(drawingMarkTasksAdapter);

        iv_delete_view.setVisibility(View.GONE);
        iv_hang_icon.setVisibility(View.GONE);
        tv_add_view.setVisibility(View.GONE);//隐藏添加标注说明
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

        // Cleared so the previous mark's tasks do not show while the new fetch runs.
        extraTasks = new ArrayList<GetMarkTasks.ExtraTask>();
        if (mlv_overlay != null) {
            drawingMarkTasksAdapter.notifyDataSetChanged();
        }
        iv_view_type.setBackground(noselectedDrawable(Integer.parseInt(mark.mark_type)));
        et_view_name.setText(moveLayout.comment);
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
                // The pager takes half the screen width by a third of its height and is centred by
                // a quarter-width left margin. On a 1080 px wide screen it is 540 px wide at 270
                // px from the left.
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
        } else {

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
                if (assign_guajie) {
                    iv_hang_icon.setVisibility(View.GONE);
                }
                if ("1".equals(module_type)) {//查询标注的任务
                    getdrawingMarkTasks(mark.mime_mark_id);
                } else if ("2".equals(module_type)) {//查询标注的通知
                    getMarkNotices(mark.mime_mark_id);
                } else if ("4".equals(module_type)) {//查询标注的监理通知
                    getMarkSupervisorNotices(mark.mime_mark_id);
                }
            } else {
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
        // Opens the picture upload screen for this mark with its current pictures, using request
        // code 2.
        iv_photo_manage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pw_overlay_top != null && pw_overlay_top.isShowing()) {
                    pw_overlay_top.dismiss();
                }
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
        // Module 1 assigns a task to this mark. Modules 2 and 4 gather every selected stored mark
        // on the page, as guajieTask does, and open a new notice or supervisor notice with them.
        iv_hang_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_overlay_top.dismiss();
                String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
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
                        if (((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i).isSelected()) {
                            for (int j = 0; j < marks.size(); j++) {
                                if (((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i).id != null && ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i).id
                                        .equals(marks.get(j).mime_mark_id)) {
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
        // Same as the link icon, for photo marks; module 2 passes file_id and file_type only when
        // they are set.
        iv_hang_icon_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_overlay_top.dismiss();
                String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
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
                        if (((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i).isSelected()) {
                            for (int j = 0; j < marks.size(); j++) {
                                if (((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i).id != null && ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().get(i).id
                                        .equals(marks.get(j).mime_mark_id)) {
                                    marks.get(j).wide = pdfheight;
                                    marks.get(j).length = pdfwidth;
                                    pdf_marks.add(marks.get(j));
                                }
                            }
                        }
                    }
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
                        // Deletion goes ahead only while the linked list shows no rows, so a mark
                        // with tasks or notices is refused.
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
        pw_overlay_top.setBackgroundDrawable(new BitmapDrawable());
        pw_overlay_top.setFocusable(true);// 让其他的地方失去焦点
        pw_overlay_top.setOutsideTouchable(true);// 按外部取消
        pw_overlay_top.showAsDropDown(ll_title_mupdf_title);
        Util.setScreenAlpha(this, 0.7f);//设置屏幕透明度
        // On close, a changed non-empty comment or a cleared comment is sent through
        // singleMarkPut. "A" edited to "B" or to "" is sent, while "" left empty sends nothing.
        // isNewAddBiaozhu is reset so later reloads do not reopen a popup.
        pw_overlay_top.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isNewAddBiaozhu = false;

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


	/**
	 * 添加路径到pdf
	 */
	private void addPaintToPdf(String path, float width, float height, float loc_x, float loc_y) {
		// Places a stroke image that was just saved and records it as temporary type-12 paint
		// data. The size and centre arrive in screen pixels and are converted to PDF units the
		// same way as taps.
		final ImageView iv_paint = new ImageView(context);
		PaintImageData paintImageData = new PaintImageData();
		paintImageData.wide = (int) (width * sclaeX / mDocView.getmScale());
		paintImageData.length = (int) (height * sclaeY / mDocView.getmScale());
		UtilLog.e("tag", paintImageData.wide + "--" + paintImageData.length);
		paintImageData.pdfwidth = (int) pdfwidth;
		paintImageData.pdfheight = (int) pdfheight;
		paintImageData.loc_x = (int) (loc_x * sclaeX / mDocView.getmScale());
		paintImageData.loc_y = (int) (loc_y * sclaeY / mDocView.getmScale());

		paintImageData.path = path;
		paintImageData.mark_type = 12;
		paintImageData.istemporary = true;
		paintImageData.page = ((WorkImagePagerView) mDocView.getDisplayedView()).getPage() + 1;
		paintImageData.file_name = path.substring(path.lastIndexOf("/") + 1);
		UtilLog.e("tag", "path---" + path + "--real_locx:" + loc_x + "--loc_x:" + paintImageData.loc_x + "--real_locy:"
				+ loc_y + "--loc_y" + paintImageData.loc_y);
		// Lays the image out around its centre with a 10 px border. A 200 x 100 image centred at
		// (300, 400) spans 190,340 to 410,460.
		iv_paint.layout((int) (loc_x - width / 2 - 10), (int) (loc_y - height / 2 - 10),
				(int) (width / 2 + loc_x + 10), (int) (height / 2 + loc_y + 10));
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
		((WorkImagePagerView) mDocView.getDisplayedView()).addPaintView(iv_paint, paintImageData);
	}



	private void addPaintToPdf(GetMarks.Mark mark) {

		// Draws a stored signature or stroke image, keeping the PDF values in its data. The view
		// position is the PDF value times sclaeX over the zoom, so loc_x 100 with sclaeX 0.5 at
		// zoom 1 lays out at 50. Remote images load through BitmapUtils.
		final ImageView iv_paint = new ImageView(context);
		PaintImageData paintImageData = new PaintImageData();
		paintImageData.wide = mark.wide;
		paintImageData.length = mark.length;
		paintImageData.pdfwidth = (int) pdfwidth;
		paintImageData.pdfheight = (int) pdfheight;
		paintImageData.loc_x = (int) mark.loc_x;
		paintImageData.loc_y = (int) mark.loc_y;
		paintImageData.path = mark.mime;
		paintImageData.mark_type = Integer.parseInt(mark.mark_type);
		paintImageData.file_name = mark.mime != null ? mark.mime.substring(mark.mime.lastIndexOf("/") + 1) : null;
		paintImageData.user_id = mark.user_id;
		paintImageData.page = mark.page;
		paintImageData.istemporary = false;
		paintImageData.mime_mark_id = mark.mime_mark_id;
		int real_locx = (int) (mark.loc_x * sclaeX / mDocView.getmScale());
		int real_locy = (int) (mark.loc_y * sclaeY / mDocView.getmScale());
		int width = (int) (mark.wide * sclaeX / mDocView.getmScale());
		int height = (int) (mark.length * sclaeY / mDocView.getmScale());
		iv_paint.layout(real_locx - width / 2 - 10, real_locy - height / 2 - 10, width / 2 + (real_locx) + 10,
				(height / 2 + real_locy + 10));
		UtilLog.e("tag", "loc_x:" + mark.loc_x + "--loc_y" + mark.loc_y + "real_locx:" + real_locx + "--real_locy:"
				+ real_locy+"--sclaeY:"+sclaeY+"--mDocView.getmScale()"+mDocView.getmScale());
		iv_paint.measure(width, height);
		if (mark.mime.startsWith("http")) {
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.display(iv_paint, mark.mime);
		} else {
			ImageLoader.getInstance().displayImage("file://" + mark.mime, iv_paint);
		}

		((WorkImagePagerView) mDocView.getDisplayedView()).addPaintView(iv_paint, paintImageData);
	}


	/**
	 * 显示展示pdf以外的按钮
	 */
	private void showButtomPW() {
		// Builds the bottom tool popup each time it is shown. Five tool tabs switch the visible
		// panel and set pdfBiaoZhuType, and each icon square carries its mark type as its tag.
		// With needreturn set, it reopens in the signature or photo mode the user left from;
		// otherwise it starts on type 0 with tapping enabled.
		if (pw_show_bottom == null) {
			pw_show_bottom = new PopupWindow(context);
		}
		pw_show_bottom.setHeight(LayoutParams.WRAP_CONTENT);
		pw_show_bottom.setWidth(LayoutParams.MATCH_PARENT);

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

		ImageView iv_pdf_cha = (ImageView) view.findViewById(R.id.iv_pdf_cha);
		ImageView iv_pdf_duigou = (ImageView) view.findViewById(R.id.iv_pdf_duigou);
		TextView tv_pdf_biaozhu = (TextView) view.findViewById(R.id.tv_pdf_biaozhu);
		TextView tv_pdf_photo = (TextView) view.findViewById(R.id.tv_pdf_photo);
		TextView tv_pdf_paint = (TextView) view.findViewById(R.id.tv_pdf_paint);
		TextView tv_pdf_qianming = (TextView) view.findViewById(R.id.tv_pdf_qianming);
		TextView tv_pdf_shebei = (TextView) view.findViewById(R.id.tv_pdf_shebei);
		TextView tv_shouxie = (TextView) view.findViewById(R.id.tv_shouxie);
		TextView tv_yiyou = (TextView) view.findViewById(R.id.tv_yiyou);
		SeekBar sb_paint_size = (SeekBar) view.findViewById(R.id.sb_paint);
		ImageView iv_paint_cancle = (ImageView) view.findViewById(R.id.iv_paint_cancle);
		final LinearLayout ll_paint_size = (LinearLayout) view.findViewById(R.id.ll_paint_size);
		final LinearLayout ll_paint = (LinearLayout) view.findViewById(R.id.ll_paint);
		LinearLayout ll_qianming = (LinearLayout) view.findViewById(R.id.ll_qianming);
		
		final List<TextView> biaozhuViews = new ArrayList<TextView>();
		biaozhuViews.add(tv_pdf_biaozhu);
		biaozhuViews.add(tv_pdf_photo);
		biaozhuViews.add(tv_pdf_paint);
		biaozhuViews.add(tv_pdf_qianming);
		biaozhuViews.add(tv_pdf_shebei);

		// The tags are the mark type codes read by addViewType and the icon methods: 0 to 10 for
		// the shape and device squares and 13 for the photo square. 100 and 101 belong to the two
		// signature entries and do not enable tapping.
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

		final List<SquareLayout> views = new ArrayList<SquareLayout>();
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
		// No background and no focus, so touches outside the popup still reach the page while it
		// shows.
		pw_show_bottom.setBackgroundDrawable(null);
		pw_show_bottom.setFocusable(false);
		pw_show_bottom.setOutsideTouchable(false);
		pw_show_bottom.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		
		// Reopening after a signature or photo screen restores that mode's panel. needreturn is
		// cleared so the next opening starts fresh.
		if (needreturn) {
			if (pdfBiaoZhuType == 1004) {
				initfabView();
				selectedViews(tv_pdf_qianming, biaozhuViews);
				ll_image_overlays.setVisibility(View.GONE);
				ll_equipment.setVisibility(View.GONE);
				ll_photo.setVisibility(View.GONE);
				ll_paint.setVisibility(View.GONE);
				ll_qianming.setVisibility(View.VISIBLE);
				iv_pdf_duigou.setVisibility(View.VISIBLE);
				rl_sign.setVisibility(View.VISIBLE);
			} else if (pdfBiaoZhuType == 1002) {
				initfabView();
				selectedViews(tv_pdf_photo, biaozhuViews);
				ll_image_overlays.setVisibility(View.GONE);
				ll_equipment.setVisibility(View.GONE);
				ll_photo.setVisibility(View.VISIBLE);
				ll_paint.setVisibility(View.GONE);
				ll_qianming.setVisibility(View.GONE);
				iv_pdf_duigou.setVisibility(View.GONE);
				selectedTypeView(views,sl_photo,13);
				setCanTouch();
			}
			needreturn = false;
		} else {
			pdfBiaoZhuType = 1000;
			selectedTypeView(views, sl_location, 0);
			setCanTouch();
			iv_pdf_duigou.setVisibility(View.GONE);
		}
		// Both signature entries set needreturn and start their screen with request code 0, the
		// value of TO_SIGN, so a returned signature is added to rl_sign.
		tv_shouxie.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initfabView();
				needreturn = true;
				Intent intent = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent, 0);
			}
		});
		tv_yiyou.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initfabView();
				needreturn = true;
				Intent intent = new Intent(context, BaseSignatureManageActivity.class);
				startActivityForResult(intent, 0);
			}
		});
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

		// Photo mode sets needreturn because the camera leaves the screen; it selects type 13 and
		// enables tapping.
		tv_pdf_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pdfBiaoZhuType = 1002;
				needreturn = true;
				initfabView();
				selectedViews(tv_pdf_photo, biaozhuViews);
				ll_image_overlays.setVisibility(View.GONE);
				ll_equipment.setVisibility(View.GONE);
				ll_photo.setVisibility(View.VISIBLE);
				ll_paint.setVisibility(View.GONE);
				ll_qianming.setVisibility(View.GONE);
				iv_pdf_duigou.setVisibility(View.GONE);
				selectedTypeView(views,sl_photo,13);
				setCanTouch();
			}
		});

		// Paint mode resets the width to 9 and the colour to red, selects the first size button
		// and wires every size button. Size i gives 9 plus i*3 dp in pixels; the third (i = 2) at
		// density 2 is 9 + 12 = 21.
		tv_pdf_paint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pdfBiaoZhuType = 1003;
				initfabView();
				ll_image_overlays.setVisibility(View.GONE);
				ll_equipment.setVisibility(View.GONE);
				ll_photo.setVisibility(View.GONE);
				ll_paint.setVisibility(View.VISIBLE);
				ll_qianming.setVisibility(View.GONE);
				iv_pdf_duigou.setVisibility(View.VISIBLE);
				selectedViews(tv_pdf_paint, biaozhuViews);
				ReaderView reader = mDocView;
				((WorkImagePagerView)reader.getDisplayedView()).getPaintIntence();
				paint_width = 9;
				paint_color = getResources().getColor(R.color.paint_red_pdf);
				((WorkImagePagerView) reader.getDisplayedView()).getPaintIntence()
						.setPaintColor(getResources().getColor(R.color.paint_red_pdf));
				((WorkImagePagerView) reader.getDisplayedView()).getPaintIntence().setPaintWidth(9);
				for (int i = 0; i < ll_paint_size.getChildCount(); i++) {
					if (i == 0) {
						ll_paint_size.getChildAt(i).setSelected(true);
					} else {
						ll_paint_size.getChildAt(i).setSelected(false);
					}
				}
				ll_paint_size.getChildAt(0).setSelected(true);
				for (int i = 0; i < ll_paint_size.getChildCount(); i++) {
					final int finalI = i;
					ll_paint_size.getChildAt(i).setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							for (int i = 0; i < ll_paint_size.getChildCount(); i++) {
								ll_paint_size.getChildAt(i).setSelected(false);
							}
							ll_paint_size.getChildAt(finalI).setSelected(true);
							paint_width = 9 + Util.dip2px(context, (finalI) * 3);
							((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence()
									.setPaintWidth(paint_width);
							((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence()
							.setPaintColor(paint_color);
						}
					});
				}
				sb_paint_size.setProgress(1);
				sb_paint_size.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						UtilLog.e("tag", seekBar.getProgress() + "onStopTrackingTouch");
						int progress = seekBar.getProgress();
						// The colour slider is read in bands of 16: 0-15 red, 16-31 yellow, 32-47
						// green, 48-63 light blue, 64-79 blue, 80-96 violet. A value above 96
						// keeps the previous colour.
						if (progress >= 0 && progress < 16) {
							paint_color = getResources().getColor(R.color.paint_red_pdf);

						} else if (16 <= progress && progress < 16 * 2) {
							paint_color = getResources().getColor(R.color.paint_yellow_pdf);

						} else if (16 * 2 <= progress && progress < 16 * 3) {
							paint_color = getResources().getColor(R.color.paint_green_pdf	);

						} else if (16 * 3 <= progress && progress < 16 * 4) {
							paint_color = getResources().getColor(R.color.paint_light_blue_pdf	);
							
						} else if (16 * 4 <= progress && progress < 16 * 5) {
							paint_color = getResources().getColor(R.color.paint_blue_pdf	);

						} else if (16 * 5 <= progress && progress <= 16 * 6) {
							paint_color = getResources().getColor(R.color.paint_violet_pdf	);

						}
						// The chosen width and colour go to the displayed page's paint instance.
						((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintWidth(paint_width);
						((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintColor(paint_color);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						UtilLog.e("tag", seekBar.getProgress() + "onStartTrackingTouch");
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					}
				});

			}
		});
		// Signature mode shows the signature layer so its views can be dragged before the confirm
		// button uploads them.
		tv_pdf_qianming.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pdfBiaoZhuType = 1004;
				needreturn = true;
				initfabView();
				selectedViews(tv_pdf_qianming, biaozhuViews);
				ll_image_overlays.setVisibility(View.GONE);
				ll_equipment.setVisibility(View.GONE);
				ll_photo.setVisibility(View.GONE);
				ll_paint.setVisibility(View.GONE);
				ll_qianming.setVisibility(View.VISIBLE);
				iv_pdf_duigou.setVisibility(View.VISIBLE);
				rl_sign.setVisibility(View.VISIBLE);
				UtilLog.e("tag","rl_signclick"+(rl_sign.getVisibility()==View.VISIBLE));
			}
		});
		tv_pdf_shebei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pdfBiaoZhuType = 1001;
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
		
		iv_paint_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().undo();
				((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence()
				.setPaintWidth(paint_width);
				((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence()
				.setPaintColor(paint_color);
				
			}
		});
		// The cancel text only closes the popup and stops tapping; the cross also leaves the tool
		// through initfabView.
		tv_pdf_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_show_bottom.dismiss();
				isTouchable = false;
			}
		});

		iv_pdf_cha.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initfabView();
				pw_show_bottom.dismiss();
			}
		});
		// Confirms the current tool. Signatures (1004) are converted from screen to PDF units and
		// uploaded one request each, from the last to the first. Paint (1003) saves the strokes'
		// bounding box as an image, places it, removes the paint layer and uploads every temporary
		// paint item on the page. Any other mode only leaves the tool.
		iv_pdf_duigou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pdfBiaoZhuType == 1004) {
					UtilLog.e("tag","QIANMING");
					for (int i = signList.size() - 1; i >= 0; i--) {
						Mark mark = new Mark();
						mark.page = mDocView.getDisplayedViewIndex() + 1;
						mark.mark_type = "11";
						int[] picLocation = new int[2];
						signList.get(i).iv.getLocationOnScreen(picLocation);
						View pdfShowView = mDocView.getDisplayedView();
						int[] pdfShowViewPostion = new int[2];
						pdfShowView.getLocationOnScreen(pdfShowViewPostion);
						try {
							PdfReader reader = new PdfReader(path, "PDF".getBytes());
							// 获得页面的尺寸
							Rectangle rectangle = reader.getPageSize(1);
							
							// A 100 px wide image, 200 px from the left of a 1000 px view over a
							// 600-unit page, gives width 60 and x 120, so loc_x is the centre,
							// 150.
							float imgScaleWidth = (float) signList.get(i).iv.getWidth() / (float) pdfShowView.getWidth()
									* rectangle.getWidth();
							float imgScaleHeight = (float) signList.get(i).iv.getHeight() / pdfShowView.getHeight()
									* rectangle.getHeight();
							float pdfX = (float) (picLocation[0] - pdfShowViewPostion[0])
									/ (float) pdfShowView.getWidth() * rectangle.getWidth();
							float pdfY = (float) (picLocation[1] - pdfShowViewPostion[1])
									/ pdfShowView.getHeight() * rectangle.getHeight();
							mark.loc_x = pdfX + imgScaleWidth / 2;
							mark.loc_y = pdfY + imgScaleHeight / 2;
							mark.wide = imgScaleWidth;
							mark.length = imgScaleHeight;
							singleMarkAdd(mark, signList.get(i).picPath);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else if (pdfBiaoZhuType == 1003) {
					UtilLog.e("tag","PAINT");
					// minX to maxY bound the drawn strokes in page pixels. The centre passed on is
					// max minus half the size: minX 100 and maxX 300 give width 200 and centre
					// 200.
					int minX = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().minX;
					int minY = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().minY;
					int maxX = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().maxX;
					int maxY = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().maxY;
					String path = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence()
							.saveToSDCard(TimeTools.createTime(TimeTools.getCurTime()), (maxX - minX), (maxY - minY),
									(float) 2.0);
					((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().redo();
					if (pw_paint != null && pw_paint.isShowing()) {
						pw_paint.dismiss();
					}
					addPaintToPdf(path, maxX - minX, maxY - minY, maxX - (maxX - minX) / 2, maxY - (maxY - minY) / 2);
					((WorkImagePagerView) mDocView.getDisplayedView()).removePaint();
					List<PaintImageData> paints = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintData();
					for (int i = 0; i < paints.size(); i++) {
						
						if (paints.get(i).istemporary) {
							Mark mark = new Mark();
							if (paints.get(i).mime_mark_id != null) {
								mark.mime_mark_id = paints.get(i).mime_mark_id;
							}
							mark.page = paints.get(i).page;
							if (paints.get(i).comment != null) {
								mark.comment = paints.get(i).comment;
							}
							mark.mark_type =   paints.get(i).mark_type+"";
							mark.loc_x = paints.get(i).loc_x;
							mark.loc_y = paints.get(i).loc_y;
							
							if (paints.get(i).user_id != null) {
								mark.user_id = paints.get(i).user_id;
							} else {
								mark.user_id = local_user_id;
							}
							mark.file_name = paints.get(i).file_name;
							mark.wide = paints.get(i).wide;
							mark.length = paints.get(i).length;
							singleMarkAdd(mark, paints.get(i).path);
						}
					}

				}

				initfabView();

			}
		});
		// Shows the panel that matches the mode left from an earlier opening. Signature and paint
		// modes also select type 13 and enable tapping.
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
			selectedTypeView(views,sl_photo,13);
			setCanTouch();
			selectedViews(tv_pdf_qianming, biaozhuViews);
		} else if (pdfBiaoZhuType == 1003) {
			ll_image_overlays.setVisibility(View.GONE);
			ll_equipment.setVisibility(View.GONE);
			ll_photo.setVisibility(View.GONE);
			ll_paint.setVisibility(View.VISIBLE);
			ll_qianming.setVisibility(View.GONE);
			selectedTypeView(views,sl_photo,13);
			setCanTouch();
			selectedViews(tv_pdf_paint, biaozhuViews);
		}
		// The popup is shown at the bottom only if it is not already showing and the activity is
		// still running.
		if (pw_show_bottom != null && !pw_show_bottom.isShowing()) {
			if (Util.isActivityRun(context)) {
				pw_show_bottom.showAtLocation(rl_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}

		pw_show_bottom.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// On close, tapping stops and the module strip comes back if modules were loaded.
				isTouchable = false;
				if (ll_modle.getVisibility() != View.VISIBLE && modules != null && modules.size() > 0) {
					ll_modle.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	/**
	 * 展示画笔
	 */
	private void showPwPaint() {
		// Paint panel opened from the floating paint button, with a new popup built each time.
		// Strokes start red at width 9, and the size and colour controls work as in the bottom
		// popup's paint mode. The tick saves the strokes as an image and places it as temporary
		// paint data; the cross removes the paint layer.
		paint_color = getResources().getColor(R.color.paint_red_pdf);
		pw_paint = new PopupWindow();
		pw_paint.setHeight(LayoutParams.WRAP_CONTENT);
		pw_paint.setWidth(LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_paint, null);
		SeekBar sb_paint = (SeekBar) view.findViewById(R.id.sb_paint);
		ImageView iv_paint_cancle = (ImageView) view.findViewById(R.id.iv_paint_cancle);
		final LinearLayout ll_paint_size = (LinearLayout) view.findViewById(R.id.ll_paint_size);

		ImageView iv_pdf_cha = (ImageView) view.findViewById(R.id.iv_pdf_cha);
		ImageView iv_pdf_duigou = (ImageView) view.findViewById(R.id.iv_pdf_duigou);
		
		paint_width = 9 ;
		((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintColor(getResources().getColor(R.color.paint_red_pdf));
		((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintWidth(9);
		ll_paint_size.getChildAt(0).setSelected(true);
		iv_paint_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 节点撤销
				((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().undo();
				((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintWidth(paint_width);
				((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintColor(paint_color);
			}
		});

		for (int i = 0; i < ll_paint_size.getChildCount(); i++) {
			final int finalI = i;
			ll_paint_size.getChildAt(i).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int j = 0; j < ll_paint_size.getChildCount(); j++) {
						ll_paint_size.getChildAt(j).setSelected(false);
					}
					ll_paint_size.getChildAt(finalI).setSelected(true);
					paint_width = Util.dip2px(context, finalI * 3) + 9;
					((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintWidth(paint_width);
					((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintColor(paint_color);
				}
			});
		}

		sb_paint.setProgress(1);
		sb_paint.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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

				((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintWidth(paint_width);
				((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintColor(paint_color);
			}
		});

		iv_pdf_cha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((WorkImagePagerView) mDocView.getDisplayedView()).removePaint();

				if (pw_paint != null && pw_paint.isShowing()) {
					pw_paint.dismiss();
				}
			}
		});
		iv_pdf_duigou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.centermsg(context, "保存");
				// 得到笔迹显示的左上角
				int minx = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().minX;
				int miny = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().minY;

				// 得到笔迹显示的右下角
				int maxx = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().maxX;
				int maxy = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().maxY;

				String path = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence()
						.saveToSDCard(TimeTools.createTime(TimeTools.getCurTime()), maxx - minx,
								maxy - miny, 2);
				((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().redo();

				if (pw_paint != null && pw_paint.isShowing()) {
					pw_paint.dismiss();

				}

				addPaintToPdf(path, maxx - minx, maxy - miny, (maxx) - (maxx - minx) / 2, (maxy)
						- (maxy - miny) / 2);

				((WorkImagePagerView) mDocView.getDisplayedView()).removePaint();
				UtilLog.e("tag", "path" + path);

			}
		});

		pw_paint.setContentView(view);
		pw_paint.setBackgroundDrawable(null);
		pw_paint.setFocusable(false);
		pw_paint.setOutsideTouchable(false);
		// 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
		pw_paint.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_paint.showAtLocation(rl_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}


	/**
	 * 下载html
	 * 
	 */
	private void downFile(String downPdfUrl) {
		// Downloads the PDF into the template folder under a name derived from the URL. Any
		// earlier copy is deleted first, so the file is always fetched again. path is set and
		// initPDF runs only on success; a failure shows a toast and leaves no document open.
		HttpUtils httpUtils = new HttpUtils();
		File parentfile = new File(UtilVar.TEMPLATE_PARENT_PATH);
		if (!parentfile.exists()) {
			parentfile.mkdirs();
		}
		pdfPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + StringUtil.getHtmlName(downPdfUrl);
		File file = new File(pdfPath);
		if (file.exists()) {
			file.delete();
		}
		Dialog dialog = Util.createProgressDialog(this, "下载中");
		dialog.show();
		downHandler = httpUtils.download(downPdfUrl, pdfPath, true, true, new RequestCallBack<File>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag", error + "下载html错误" + msg);
				dialog.dismiss();
				ToastUtils.centermsg(WorkCommunicatePDFActivity.this, "下载失败");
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


	public void updatePageNumView(int index) {
		// Shows a 1-based label; index 0 of a 12-page file reads "1/12".
		if (core == null)
			return;
		mPageNumberView.setText(String.format("%d/%d", index + 1, core.countPages()));
	}


	private MuPDFCore openFile(String path) {
		// mFileName is set before opening, so it is set even when opening fails. Any exception
		// from MuPDFCore returns null.
		int lastSlashPos = path.lastIndexOf('/');
		mFileName = new String(lastSlashPos == -1 ? path : path.substring(lastSlashPos + 1));
		System.out.println("Trying to open " + path);
		try {
			core = new MuPDFCore(path);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
		return core;
	}


	/**
	 * Fits a signature image into the screen less 100 dp each way, keeping its aspect ratio and
	 * never enlarging it. A 2000 x 1000 image in a 1000 x 1500 area has ratios 2 and 0.67, so both
	 * sides are divided by 2, giving 1000 x 500.
	 */
	private int[] getPicShowRightSize(String path) {
		Bitmap bitmap = Util.getLoacalBitmap(path);
		int screenwidth = Util.getScreenWidth(context) - Util.dip2px(context, 100);
		int screenheight = Util.getScreenHeight(context) - Util.dip2px(context, 100);
		int picwidth = bitmap.getWidth();
		int picheight = bitmap.getHeight();
		double temp1 = (double) picwidth / screenwidth;
		double temp2 = (double) picheight / screenheight;
		double temp = temp1 >= temp2 ? temp1 : temp2;
		int[] rightsize = new int[2];
		if (temp >= 1) {
			rightsize[0] = (int) (picwidth / temp);
			rightsize[1] = (int) (picheight / temp);
		} else {
			rightsize[0] = picwidth;
			rightsize[1] = picheight;
		}
		return rightsize;
	}


	/**
	 * Same fit as getPicShowRightSize, against the full screen, for the rendered date image.
	 */
	private int[] getDateRightSize(String path) {
		Bitmap bitmap = Util.getLoacalBitmap(path);
		int screenwidth = Util.getScreenWidth(context);
		int screenheight = Util.getScreenHeight(context);
		int picwidth = bitmap.getWidth();
		int picheight = bitmap.getHeight();
		double temp1 = (double) picwidth / screenwidth;
		double temp2 = (double) picheight / screenheight;
		double temp = temp1 >= temp2 ? temp1 : temp2;
		int[] rightsize = new int[2];
		if (temp >= 1) {
			rightsize[0] = (int) (picwidth / temp);
			rightsize[1] = (int) (picheight / temp);
		} else {
			rightsize[0] = picwidth;
			rightsize[1] = picheight;
		}
		return rightsize;
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the file name in the bundle for initPDF, and the current page in preferences
		// under the key onPause also writes.
		super.onSaveInstanceState(outState);
		// save file name and scroll position for current document
		if (mFileName != null && mDocView != null) {
			outState.putString("FileName", mFileName);
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("page" + mFileName, mDocView.getDisplayedViewIndex());
			editor.commit();
		}
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		UtilLog.e("tag", "onRestart");
	}


	@Override
	protected void onPause() {
		super.onPause();
		UtilLog.e("tag", "onPause");
		// 这里面记住当前的是第几页
		if (mFileName != null && mDocView != null) {
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("page" + mFileName, mDocView.getDisplayedViewIndex());
			editor.commit();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Red icon for each mark type. A code without its own icon, such as 11 or 12, gets
	 * pdf_red_yuan.
	 */
	public Drawable noselectedDrawable(int type) {
		return type == 2 ? getResources().getDrawable(R.drawable.pdf_red_sanjiao) : type == 1 ? getResources()
				.getDrawable(R.drawable.pdf_red_yuan) : type == 0 ? getResources().getDrawable(
				R.drawable.pdf_red_location) : type == 3 ? getResources().getDrawable(
				R.drawable.pdf_red_zhengfangxing) : type == 4 ? getResources().getDrawable(
				R.drawable.pdf_red_xingxing) : type == 5 ? getResources().getDrawable(
				R.drawable.pdf_red_duigou) : type == 6 ? getResources().getDrawable(
				R.drawable.pdf_red_cha) : type == 7 ? getResources().getDrawable(
				R.drawable.pdf_red_camera) : type == 8 ? getResources().getDrawable(
				R.drawable.pdf_red_sensor) : type == 9 ? getResources().getDrawable(
				R.drawable.pdf_red_power_box) : type == 10 ? getResources().getDrawable(
				R.drawable.pdf_red_indicator) : type == 13 ? getResources().getDrawable(
				R.drawable.pdf_red_photo) : getResources().getDrawable(R.drawable.pdf_red_yuan);
	}


	/**
	 * Icon for a selected mark of each type, the pdf_no_ counterpart of noselectedDrawable;
	 * unknown codes get pdf_no_yuan.
	 */
	public Drawable selectedDrawable(int type) {
		return type == 2 ? getResources().getDrawable(R.drawable.pdf_no_sanjiao) : type == 1 ? getResources()
				.getDrawable(R.drawable.pdf_no_yuan) : type == 0 ? getResources().getDrawable(
				R.drawable.pdf_no_location) : type == 3 ? getResources().getDrawable(
				R.drawable.pdf_no_zhengfangxing) : type == 4 ? getResources().getDrawable(
				R.drawable.pdf_no_xingxing) : type == 5 ? getResources().getDrawable(
				R.drawable.pdf_no_duigou) : type == 6 ? getResources().getDrawable(
				R.drawable.pdf_no_cha) : type == 7 ? getResources().getDrawable(
				R.drawable.pdf_no_camera) : type == 8 ? getResources().getDrawable(
				R.drawable.pdf_no_sensor) : type == 9 ? getResources().getDrawable(
				R.drawable.pdf_no_power_box) : type == 10 ? getResources().getDrawable(
				R.drawable.pdf_no_indicator) : type == 13 ? getResources().getDrawable(
				R.drawable.pdf_no_photo) : getResources().getDrawable(R.drawable.pdf_no_yuan);
	}


	/**
	 * Single selection. Every mark view on the displayed page is reset to its plain icon and
	 * outline, then the chosen one gets the selected icon and the checked background. guajieTask
	 * and the link icons read isSelected from these views.
	 */
	public void selectedView(com.mellania.ejianli.view.MoveLayout selectedview) {
		for (int i = 0; i < ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().size(); i++) {
			com.mellania.ejianli.view.MoveLayout temp = ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews()
					.get(i);
			temp.setSelected(false);
			ImageView iv_sorting = (ImageView) temp.findViewById(R.id.iv_sorting);
			RelativeLayout rl_image = (RelativeLayout) temp.findViewById(R.id.rl_image);
			iv_sorting.setImageDrawable(noselectedDrawable(temp.type));
			rl_image.setBackground(getResources().getDrawable(R.drawable.pdf_red_circle_line));
		}
		selectedview.setSelected(true);
		ImageView iv_sorting = (ImageView) selectedview.findViewById(R.id.iv_sorting);
		RelativeLayout rl_image = (RelativeLayout) selectedview.findViewById(R.id.rl_image);
		iv_sorting.setImageDrawable(selectedDrawable(selectedview.type));
		rl_image.setBackground(getResources().getDrawable(R.drawable.tuzhibiaozhu_checked));
	}


	/**
	 * Toggles one view's selection and leaves the others alone, so several marks can be linked at
	 * once.
	 */
	public void multiselectView(com.mellania.ejianli.view.MoveLayout selectedview) {
		if (selectedview.isSelected()) {
			selectedview.setSelected(false);
			ImageView iv_sorting = (ImageView) selectedview.findViewById(R.id.iv_sorting);
			RelativeLayout rl_image = (RelativeLayout) selectedview.findViewById(R.id.rl_image);
			iv_sorting.setImageDrawable(noselectedDrawable(selectedview.type));
			rl_image.setBackground(getResources().getDrawable(R.drawable.pdf_red_circle_line));
		} else {
			selectedview.setSelected(true);
			ImageView iv_sorting = (ImageView) selectedview.findViewById(R.id.iv_sorting);
			RelativeLayout rl_image = (RelativeLayout) selectedview.findViewById(R.id.rl_image);
			iv_sorting.setImageDrawable(selectedDrawable(selectedview.type));
			rl_image.setBackground(getResources().getDrawable(R.drawable.tuzhibiaozhu_checked));
		}
	}


	/**
	 * Tapping a square sets addViewType; only real mark types, not 100 or 101, enable
	 * tap-to-place.
	 */
	private void setSquareViewClick(final List<SquareLayout> views) {
		for (final SquareLayout view : views) {

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedTypeView(views, view, (int) view.getTag());
					if (100 != (int) view.getTag() && 101 != (int) view.getTag()) {
						setCanTouch();
					}
				}
			});
		}
	}


	/**
	 * Single selection among the squares; the chosen type becomes the type of the next placed
	 * mark.
	 */
	private void selectedTypeView(List<SquareLayout> views, View selectedview, int type) {
		for (View view : views) {
			view.setSelected(false);
		}
		selectedview.setSelected(true);
		addViewType = type;
	}

	@Override
	public void onDestroy() {
		// A download still running is cancelled, so it can't open a core after this release.
		if (downHandler != null) {
			// Releases the core, sets the static ReaderView.NoTouch, removes every signature view,
			// unregisters the receivers still registered and stops the shared request queue.
			downHandler.cancel();
		}
		if (core != null) {
			core.onDestroy();
		}
		core = null;
		ReaderView.NoTouch = true;
		// Removing at i and then stepping back keeps i at 0, so every view is taken out.
		for (int i = 0; i < signList.size(); i++) {
			rl_sign.removeView(signList.get(i));
			signList.remove(i);
			i--;
		}
		
		if (deleteQianMingReceiver != null) {
			unregisterReceiver(deleteQianMingReceiver);
		}
		if (pdfLoadFinishReceiver != null) {
			unregisterReceiver(pdfLoadFinishReceiver);
			pdfLoadFinishReceiver = null;
		}
		if (markQueue != null) {
			markQueue.stop();
			markQueue = null;
		}
		super.onDestroy();
	}


	

	
	/**
	 * Volley queue shared by both singleMarkAdd methods; it is created on first use and stopped in
	 * onDestroy.
	 */
	private RequestQueue markQueue;

	private RequestQueue getMarkQueue() {
		if (markQueue == null) {
			markQueue = Volley.newRequestQueue(context);
		}
		return markQueue;
	}

	/**
	 * Uploads one new mark placed by a tap, with its picture if it has one, as a multipart
	 * request; length and wide are sent as 0. The view shows loading until the reply and is set to
	 * failed on an error. After success, marks reload unless the screen was opened for one task
	 * mark or with given marks.
	 */
	private void singleMarkAdd(final int mark_type, final float loc_x, final float loc_y, final String comment, final int color,
			final MoveLayout moveLayout) {
		SpUtils spf = SpUtils.getInstance(context);
		
		String token = spf.getString("token", null);
		String url = ConstantUtils.singleMarkAdd;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("file_type", file_type);
		map.put("file_id", file_id);
		map.put("module_type", module_type);
		if (!StringUtil.isNullOrEmpty(module_id)) {
			map.put("module_id", module_id);
		}
		
		// The page comes from the pager, so it is the page shown when the request is built.
		map.put("page", (mDocView.getDisplayedViewIndex() + 1) + "");
		map.put("loc_x", loc_x + "");
		map.put("loc_y", loc_y + "");
		map.put("mark_type", mark_type + "");
		map.put("color", color + "");
		map.put("comment", comment);
		map.put("length", 0 + "");
		map.put("wide", 0 + "");
		List<File> addFiles = new ArrayList<File>();
		// The picture path is sent once and then cleared from the view.
		if (moveLayout.linshipath != null) {
			addFiles.add(new File(moveLayout.linshipath));
			moveLayout.linshipath = null;
		}

		UtilLog.e("tag", JsonUtils.toJSonStr(map));
		moveLayout.loading();
		final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
		Util.showDialog(dialog, context);
		// All calls share one Volley queue.
		RequestQueue mQueue = getMarkQueue();

		MultipartRequest req = new MultipartRequest(url, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Set on both outcomes, so the next reload flags the last mark and opens its
				// popup.
				isNewAddBiaozhu = true;
				dialog.dismiss();
				moveLayout.loadfaild();

				ToastUtils.imgmsg(context, "提交失败", false);
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				UtilLog.e("tag", "返回的结果" + response);
				isNewAddBiaozhu = true;
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response
							.toString());
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if ("200".equals(errcode)) {
						ToastUtils.imgmsg(context, "成功", true);
						linshi_loc_x = 0;
						linshi_loc_y = 0;
						moveLayout.loadsuccess();
						// Screens opened for one task mark or with given marks keep their fixed
						// set, so they do not reload.
						if (taskMark == null && getIntent().getSerializableExtra("marks") == null) {
							getMarks();
						}
					} else {
						ToastUtils.shortgmsg(context, "提交失败");
						moveLayout.loadfaild();
					}
				} catch (Exception e) {

				}
			}
		}, "addFiles", addFiles, map) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}

		};
		// 不设置的话默认策略是 DefaultRetryPolicy(2500, 1, 1.0f)
		req.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(req);

	}

	/**
	 * Uploads a signature or stroke mark built by the confirm button, including its size. On
	 * success the bottom popup closes. In signature mode only the reply for the signature at index
	 * 0 of signList shows the toast and reloads marks, so several signatures cause one reload.
	 */
	private void singleMarkAdd(final Mark taskMark, final String filePath) {
		SpUtils spf = SpUtils.getInstance(context);
		
		String token = spf.getString("token", null);
		String url = ConstantUtils.singleMarkAdd;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("file_type", file_type);
		map.put("file_id", file_id);
		map.put("module_type", module_type);
		if (!StringUtil.isNullOrEmpty(module_id)) {
			map.put("module_id", module_id);
		}
		
		map.put("page", (mDocView.getDisplayedViewIndex() + 1) + "");
		map.put("loc_x", taskMark.loc_x + "");
		map.put("loc_y", taskMark.loc_y + "");
		map.put("mark_type", taskMark.mark_type + "");
		map.put("color", taskMark.color + "");
		map.put("comment", taskMark.comment);
		map.put("length", taskMark.length + "");
		map.put("wide", taskMark.wide + "");
		
		
		List<File> addFiles = new ArrayList<File>();
		if (filePath != null) {
			addFiles.add(new File(filePath));
		}
		
		UtilLog.e("tag", JsonUtils.toJSonStr(map));
		final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
		Util.showDialog(dialog, context);
		RequestQueue mQueue = getMarkQueue();
		
		MultipartRequest req = new MultipartRequest(url, new Response.ErrorListener() {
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
					JSONObject jsonObject = new JSONObject(response
							.toString());
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if ("200".equals(errcode)) {
						linshi_loc_x = 0;
						linshi_loc_y = 0;
						// 签名批注只在第一个签名上传完成后提示并刷新
						if (pdfBiaoZhuType == 1004) {
							if (filePath.equals(signList.get(0).picPath)) {
								ToastUtils.imgmsg(context, "成功", true);
								getMarks();
							}
						} else {
							ToastUtils.imgmsg(context, "成功", true);
							getMarks();
						}
						
						if (pw_show_bottom != null) {
							if (pw_show_bottom.isShowing()) {
								pw_show_bottom.dismiss();
							}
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
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
			
		};
		// 不设置的话默认策略是 DefaultRetryPolicy(2500, 1, 1.0f)
		req.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(req);
		
	}


	/**
	 * 移动批注点
	 */
	private void singleMarkPut(final String mime_mark_id, final float loc_x,
							 final float loc_y, final String comment, final int color,
							 final MoveLayout moveLayout) {
		// Sends a stored mark's position, type, colour and comment as a PUT. On success the view
		// leaves its loading state, and the matching entry in marks takes the new comment and
		// position, so later page changes redraw it there. An error code or a failed request marks
		// the view as failed.
		moveLayout.loading();
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("file_id", file_id);

		params.addBodyParameter("mime_mark_id", mime_mark_id);
		params.addBodyParameter("page", (mDocView.getDisplayedViewIndex() + 1) + "");
		params.addBodyParameter("loc_x", loc_x + "");
		params.addBodyParameter("loc_y", loc_y + "");
		params.addBodyParameter("mark_type", moveLayout.type + "");
		params.addBodyParameter("color", color+"");
		params.addBodyParameter("comment", comment);

		UtilLog.e("tag", "WorkCommunicatePDFActivity--" + file_id
				+ "--" + mime_mark_id + "--" + loc_x + "--"
				+ loc_y + "--"
				+ moveLayout.type + "--"
				+ color + "--"
				+ comment);
		utils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.singleMarkPut, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag",
								"onSuccess--" + responseInfo.result.toString());

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if ("200".equals(errcode)) {
								moveLayout.loadsuccess();
								for (int i = 0; i < marks.size(); i++) {
									if (mime_mark_id
											.equals(marks.get(i).mime_mark_id)) {

										UtilLog.e("tag", "comment--" + marks.get(i).comment+"--"+comment);
										marks.get(i).comment =comment;
										marks.get(i).loc_x = loc_x;
										marks.get(i).loc_y = loc_y;
										UtilLog.e("tag", "comment--" + marks.get(i).comment+"--"+comment);
										
										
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

	
	@Override
	public boolean deleteFile(String sPath) {
		boolean flag = false;
		File file = new File(sPath);
		// 路径为文件且存在则进行删除
		if (file.isFile() && file.exists()) {
			file.delete();
			flag = true;
		}
		return flag;
	}

	private void singleMarkDel(final String file_type, final String file_id,
			final String mime_mark_id) {
		// Deletes a mark by file and mark id sent as query parameters and reloads the marks on
		// success. Otherwise the server message or a failure toast shows.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("file_id", file_id);
		params.addQueryStringParameter("mime_mark_id", mime_mark_id);
		params.addQueryStringParameter("file_type", file_type);
		utils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.singleMarkDel, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", "WorkCommunicatePDFActivity--"
								+ responseInfo.result.toString());

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if ("200".equals(errcode)) {
								ToastUtils.imgmsg(context, "删除成功", true);
								getMarks();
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

	private void selectedViews(TextView selectedView,
							   List<TextView> selectedViews) {
		// Highlights one tool tab in red and resets the others to black.
		for (int i = 0; i < selectedViews.size(); i++) {
			selectedViews.get(i).setSelected(false);
			selectedViews.get(i).setTextColor(
					getResources().getColor(R.color.font_black));
		}
		selectedView.setSelected(true);
		selectedView.setTextColor(getResources().getColor(R.color.font_red));

	}

	/**
	 * 移除指定id的签名
	 */
	public void removeQianMing(int id) {
		// Walks backwards so a removal does not skip the next item. Both views of a pair share the
		// id, so they are removed together.
		for (int i = signList.size() - 1; i >= 0; i--) {
			if (id == signList.get(i).id) {
				rl_sign.removeView(signList.get(i));
				signList.remove(i);
			}
		}
	}

	
	private boolean getCanAdd() {
		
		SpUtils spf = SpUtils.getInstance(this);
		String user_type_id = spf.getString("user_type_id", "");
		String unit_type = spf.getString("unit_type", "");
		if (Integer.parseInt(unit_type) == 4
				&& ("1".equals(user_type_id) || "2"
						.equals(user_type_id))) {

			return true;
		}
		return false;
	}

	
	/**
	 * 获取批注关联的监理通知
	 * 
	 * @param mime_mark_id
	 */
	public void getMarkSupervisorNotices(String mime_mark_id) {
		// Loads the supervisor notices linked to a mark into the popup list. Empty and error
		// replies install an empty list; a failed request leaves the list as it was.
		String url=ConstantUtils.getMarkSupervisorNotices+"/"+mime_mark_id;
		UtilLog.e("tag", url);
		HttpUtils  utils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addHeader("Authorization", token);
		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject jsonObject=new JSONObject(responseInfo.result);
					String errcode=jsonObject.getString("errcode");
					String msg=jsonObject
							.getString("msg");
					if (errcode.equals("200")) {
						GetMarkSupervisorNotices supervisorNotices=JsonUtils.ToGson(msg,GetMarkSupervisorNotices.class);
						if (supervisorNotices.notices!=null&&supervisorNotices.notices.size()>0) {
							List<GetMarkSupervisorNotices.NoticeInfo> notices=supervisorNotices.notices;
							NoticeAdapter myAdapter=new NoticeAdapter(notices);
							mlv_overlay.setAdapter(myAdapter);
						}else {
							List<GetMarkSupervisorNotices.NoticeInfo> notices=new ArrayList<GetMarkSupervisorNotices.NoticeInfo>();
							NoticeAdapter myAdapter=new NoticeAdapter(notices);
							mlv_overlay.setAdapter(myAdapter);
						}
					}else {
						List<GetMarkSupervisorNotices.NoticeInfo> notices=new ArrayList<GetMarkSupervisorNotices.NoticeInfo>();
						NoticeAdapter myAdapter=new NoticeAdapter(notices);
						mlv_overlay.setAdapter(myAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag", msg.toString());
			}
		});
	}

	/**
	 *保存Bitmap到SD
	 * 
	 * @param imagename
	 * @param bitmap
	 * @return 保存后的文件路径
	 */
	private String savebitmap(String imagename, Bitmap bitmap) {
		// Writes the bitmap as a full-quality PNG named imagename under FILE_PARENT_PATH and
		// returns its path. The path is returned even when writing fails; the error is only
		// printed.
		String filepath = UtilVar.FILE_PARENT_PATH+"/" + imagename + ".png";
		File f = new File(filepath);
		File parent = new File(f.getParentFile().getAbsolutePath());
		if (!parent.exists()) {//为了保存bitmap在sd上
			parent.mkdirs();
		}
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f.getPath();
	}


	/**
	 * Row holder used by DrawingMarkTasksAdapter; the other adapters declare their own.
	 */
	static class ViewHolder {
		public LinearLayout ll_item_overlays_node;
		public TextView tv_markTaskNum;
		public TextView tv_node_name;
		public TextView tv_node_tag;
		public TextView tv_status;
	}


	/**
	 * Rows for supervisor notices; tapping a row opens its details by notice_id.
	 */
	public class NoticeAdapter extends BaseAdapter {

		private List<GetMarkSupervisorNotices.NoticeInfo> data;

		public NoticeAdapter(List<GetMarkSupervisorNotices.NoticeInfo> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.pdf_notice_item_new, null);
				holder.ll_content = (LinearLayout) convertView
						.findViewById(R.id.ll_content);
				holder.rl_num = (RelativeLayout) convertView
						.findViewById(R.id.rl_num);
				holder.iv_importent = (ImageView) convertView
						.findViewById(R.id.iv_importent);
				holder.enginee_num = (TextView) convertView
						.findViewById(R.id.enginee_num);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.tv_notice_dt = (TextView) convertView
						.findViewById(R.id.tv_notice_dt);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText("通知事由：" + data.get(position).title);

			// The number row shows only when the notice has a number.
			if (!StringUtil.isNullOrEmpty(data.get(position).num)) {
				holder.rl_num.setVisibility(View.VISIBLE);
				holder.enginee_num.setVisibility(View.VISIBLE);
				holder.enginee_num.setText("通知编号：" + data.get(position).num);
			} else {
				holder.enginee_num.setVisibility(View.GONE);
				holder.rl_num.setVisibility(View.GONE);
			}

			// a recycled row may have had the marker hidden
			holder.iv_importent.setVisibility(View.VISIBLE);
			// Levels "1", "2" and "3" pick the green, yellow and red markers; any other level
			// hides the marker.
			if ("1".equals(data.get(position).level)) {
				holder.iv_importent
						.setImageResource(R.drawable.green_yuan);
			} else if ("2".equals(data.get(position).level)) {
				holder.iv_importent.setImageResource(R.drawable.yellow);
			} else if ("3".equals(data.get(position).level)) {
				holder.iv_importent
						.setImageResource(R.drawable.redpoint);
			} else {
				holder.iv_importent.setVisibility(View.GONE);
			}

			String time = data.get(position).notice_dt;

			if (!StringUtil.isNullOrEmpty(time)) {
				holder.tv_notice_dt.setText("创建时间："
						+ TimeTools.parseTime(time, TimeTools.ZI_YMD));
			} else {
				holder.tv_notice_dt.setText("创建时间：");
			}
			// String status codes map to row text; an unknown code leaves the text unchanged.
			if ("1".equals(data.get(position).status)) {
				holder.tv_status.setText("已发送");
			} else if ("4".equals(data.get(position).status)) {
				holder.tv_status.setText("已回复");
			} else if ("2".equals(data.get(position).status)) {
				holder.tv_status.setText("已销项");
			} else if ("3".equals(data.get(position).status)) {
				holder.tv_status.setText("已拒绝");
			} else if ("0".equals(data.get(position).status)) {
				holder.tv_status.setText("未处理");
			} else if ("5".equals(data.get(position).status)) {
				holder.tv_status.setText("待上传");
			} else if ("6".equals(data.get(position).status)) {
				holder.tv_status.setText("已复查");
			}

			holder.ll_content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,ZonjianInformDetailsActivity.class);
					intent.putExtra("notice_id", data.get(position).notice_id);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public LinearLayout ll_content;
			public RelativeLayout rl_num;
			public ImageView iv_importent;
			public TextView enginee_num;
			public TextView tv_title;
			public TextView tv_notice_dt;
			public TextView tv_status;
		}

	}


	/**
	 * Rows for notices linked to a mark; tapping one opens the notice details with type 1 and its
	 * status.
	 */
	class MyAdapter extends BaseListAdapter<MarkNotices.MarkNotice> {

		public MyAdapter(Context context, List<MarkNotices.MarkNotice> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_pdf_notice, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_important = (TextView) convertView
						.findViewById(R.id.tv_important);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time_notice);
				viewHolder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state_notice);
				viewHolder.tv_task_num = (TextView) convertView
						.findViewById(R.id.tv_task_num);
				viewHolder.iv_important = (ImageView) convertView
						.findViewById(R.id.iv_important);
				viewHolder.iv_measure_notice = (ImageView) convertView
						.findViewById(R.id.iv_measure_notice);
				viewHolder.iv_has_sign = (ImageView) convertView
						.findViewById(R.id.iv_has_sign);
				viewHolder.ll_notice_detail = (LinearLayout) convertView
						.findViewById(R.id.ll_notice_detail);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final MarkNotices.MarkNotice task = list.get(position);

			// Numeric status: -10 all, -1 waiting for confirmation, -2 refused, 0 sent, 1 closed,
			// 2 replied, 3 rechecked; other values leave the text unchanged.
			if (task.status == -10) {// 所有状态
				viewHolder.tv_state.setText("所有");
			} else if (task.status == -1) { // 状态：待确认
				viewHolder.tv_state.setText("待确认");
			} else if (task.status == -2) {// 已拒绝
				viewHolder.tv_state.setText("已拒绝");
			} else if (task.status == 0) { // 已发送
				viewHolder.tv_state.setText("已发送");
			} else if (task.status == 1) {// 已销项
				viewHolder.tv_state.setText("已销项");
			} else if (task.status == 2) { // 已回复
				viewHolder.tv_state.setText("已回复");
			} else if (task.status == 3) {// 复查
				viewHolder.tv_state.setText("已复检");
			}

			if (task.type == 1) {
				viewHolder.iv_measure_notice.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_measure_notice.setVisibility(View.GONE);
			}
			// Levels 1, 2 and 3 set both the marker and the importance text; other levels leave
			// them unchanged.
			if (task.level == 1) {// 低
				viewHolder.iv_important.setImageResource(R.drawable.green_yuan);
				viewHolder.tv_important.setText("重要性 ： 低");
			} else if (task.level == 2) {// 中
				viewHolder.iv_important.setImageResource(R.drawable.yellow);
				viewHolder.tv_important.setText("重要性 ： 中");
			} else if (task.level == 3) {// 高
				viewHolder.iv_important.setImageResource(R.drawable.redpoint);
				viewHolder.tv_important.setText("重要性 ： 高");
			}
			viewHolder.tv_name.setText(task.title);
			viewHolder.tv_time.setText("创建时间：" + TimeTools.parseTimeYmd(task.insert_time));
			if (EmptyUtils.isNotEmpty(task.num)) {
				viewHolder.tv_task_num.setVisibility(View.VISIBLE);
				viewHolder.tv_task_num.setText(getString(R.string.task_num)
						+ task.num);
			} else {
				viewHolder.tv_task_num.setVisibility(View.GONE);
			}
			// The marks icon shows only for a non-empty marksStr.
			if (!"".equals(task.marksStr) && task.marksStr != null) {
				viewHolder.iv_has_sign.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_has_sign.setVisibility(View.GONE);
			}
			viewHolder.ll_notice_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, InformDetailsActivity.class);
					i.putExtra("extraNoticeId",
							"" + task.extra_notice_id);
					i.putExtra("type", 1);
					i.putExtra("status", task.status);
					startActivity(i);

				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_notice_detail;
			TextView tv_important, tv_name, tv_time, tv_state, tv_task_num;
			ImageView iv_important, iv_measure_notice, iv_has_sign;
		}
	}


	/**
	 * Fades and shrinks the side pages of the photo pager. Within 0.4 of the centre, alpha is 1
	 * minus the offset; further out it stays 0.4. Within one page of the centre, scale runs from 1
	 * to 0.85. At offset 0.5 the scale is 0.925, alpha 0.4 and the shift -1.85 px.
	 */
	class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.85f;
		private static final float MAX_SCALE = 1.0f;

		@Override
		public void transformPage(View view, float position) {
			if (position > -0.4f && position < 0.4f) {
				view.setAlpha(1 - Math.abs(position));
			} else {
				view.setAlpha(0.4f);
			}
			if (position < -1.0f) { // [-Infinity,-1) // This page is way off-screen to the left.
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);

			} else if (position <= 1.0f) { // [-1,1]
				float scaleFactor = MIN_SCALE + (1.0f - Math.abs(position))
						* (MAX_SCALE - MIN_SCALE);
				view.setScaleX(scaleFactor);
				if (position > 0) {
					view.setTranslationX(-scaleFactor * 2.0f);
				} else if (position < 0) {
					view.setTranslationX(scaleFactor * 2.0f);
				}
				view.setScaleY(scaleFactor);
			} else { // (1,+Infinity] // This page is way off-screen to the right
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);
			}
		}
	}


	/**
	 * Pager over mimes. Each page shows one picture at half the screen width by a third of its
	 * height with its remark, and a placeholder while loading or on failure.
	 */
	public class PhotoAdapter extends PagerAdapter {
		BitmapUtils	bitmapUtils;
		public PhotoAdapter(){
			bitmapUtils = new BitmapUtils(context);
		}
		@Override
		public int getCount() {
			return mimes.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			View view = View.inflate(context, R.layout.item_photo_pdf, null);
			ImageView iv_mime = (ImageView) view.findViewById(R.id.iv_mime);
			TextView tv_remark = (TextView) view.findViewById(R.id.tv_remark);
			int width = Util.getScreenWidth(context);
			int height = Util.getScreenHeight(context);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					width/2, height/3);
			iv_mime.setLayoutParams(lp);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
			bitmapUtils.display(iv_mime, mimes.get(position).mime);
			tv_remark.setText(mimes.get(position).remark);
			((ViewPager) container).addView(view, lp);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((SquareLayout) object);
		}
	}


    /**
     * Runs once per registration when pages have loaded. After a signature or photo screen it
     * reloads marks and reopens the tool popup. Otherwise it reads the page scale and shows either
     * a single task mark, marks passed in the intent, or server marks for modules 1 to 4. With
     * none of these, from_measure hides the strip and any other case loads the module tabs. Edit
     * controls then show unless read-only or from_measure.
     */
    public class PdfLoadFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UtilLog.e("tag", "加载完成pdf");
            if (needreturn) {
                getMarks();
                showButtomPW();
            } else {
                getScale();
                if (getIntent().getSerializableExtra("marks") != null)
                    //传过来的批注
                    marks = (List<GetMarks.Mark>) getIntent().getSerializableExtra("marks");
                if (taskMark != null) {
                    hsv_modle.setVisibility(View.GONE);
                    GetMarks gm = new GetMarks();
                    GetMarks.Mark onlymark = gm.new Mark();
                    onlymark.mime_mark_id = taskMark.mime_mark_id;
                    onlymark.page = taskMark.page;
                    onlymark.loc_x = taskMark.loc_x;
                    onlymark.loc_y = taskMark.loc_y;
                    onlymark.color = taskMark.color;
                    onlymark.mark_type = taskMark.mark_type + "";
                    onlymark.comment = taskMark.comment;
                    marks.add(onlymark);
                    addNewPdfBiaoZhu(onlymark);


                } else {
                    if (marks != null && marks.size() > 0) {
                        hsv_modle.setVisibility(View.GONE);
                        tv_guajie.setVisibility(View.GONE);
                        ((WorkImagePagerView) mDocView.getDisplayedView()).clearAllViews();
                        UtilLog.e("tag", marks.size() + "");
                        for (int i = 0; i < marks.size(); i++) {
                            if (Integer.parseInt(marks.get(i).mark_type) == 12 || Integer.parseInt(marks.get(i).mark_type) == 11) {
                                addPaintToPdf(marks.get(i));
                            } else {
                                if (Integer.parseInt(marks.get(i).mark_type) >= 11 && Integer.parseInt(marks.get(i).mark_type) != 13)
                                    continue;
                                else
                                    addNewPdfBiaoZhu(marks.get(i));
                            }
                        }
                    } else if ("1".equals(module_type)) {
                        hsv_modle.setVisibility(View.GONE);
                        tv_guajie.setVisibility(View.GONE);
                        getMarks();
                    } else if ("2".equals(module_type) || "4".equals(module_type)) {
                        hsv_modle.setVisibility(View.GONE);
                        tv_guajie.setVisibility(View.VISIBLE);
                        getMarks();
                    } else if ("3".equals(module_type)) {
                        hsv_modle.setVisibility(View.GONE);
                        tv_guajie.setVisibility(View.GONE);
                        getMarks();
                    } else if (from_measure) {
                        hsv_modle.setVisibility(View.GONE);
                        rl_sign.setVisibility(View.GONE);
                    } else {
                        hsv_modle.setVisibility(View.VISIBLE);
                        getMarkModule();
                    }

                }
                if (is_only_look) {
                    rl_sign.setVisibility(View.GONE);
                    fab_menu.setVisibility(View.GONE);
                } else {
                    if (!from_measure) {
                        rl_sign.setVisibility(View.VISIBLE);
                        fab_menu.setVisibility(View.VISIBLE);
                    } else {
                        rl_sign.setVisibility(View.GONE);
                        fab_menu.setVisibility(View.GONE);
                    }
                }
            }
            // Unregisters itself, so only one broadcast is handled until onActivityResult
            // registers a new receiver.
            if (pdfLoadFinishReceiver != null && Util.isActivityRun(context)) {
                unregisterReceiver(pdfLoadFinishReceiver);
                pdfLoadFinishReceiver = null;
            }
        }
    }


    /**
     * 画批注任务列表适配器
     */
    private class DrawingMarkTasksAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return extraTasks.size();
        }

        @Override
        public Object getItem(int position) {
            return extraTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Status text: "0" in task_start is not started; started but not finished is running;
         * finished but not confirmed waits for confirmation; task_confirm "1" is confirmed.
         * Anything else hides the text.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                View view = View.inflate(context, R.layout.item_work_task, null);
                holder.tv_node_name = (TextView) view.findViewById(R.id.tv_node_name);
                holder.ll_item_overlays_node = (LinearLayout) view.findViewById(R.id.ll_item_overlays_node);
                holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
                convertView = view;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_node_name.setText(extraTasks.get(position).task_name);

            if ("0".equals(extraTasks.get(position).task_start)) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("未开始");
            } else if ("1".equals(extraTasks.get(position).task_start) && "0".equals(extraTasks.get(position).task_finish)) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("执行中");
            } else if ("1".equals(extraTasks.get(position).task_finish) && "0".equals(extraTasks.get(position).task_confirm)) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("待确认");
            } else if ("1".equals(extraTasks.get(position).task_confirm)) {
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.tv_status.setText("已确认");
            } else {
                holder.tv_status.setVisibility(View.GONE);
                holder.tv_status.setText("");
            }

            holder.tv_node_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens a task screen chosen by progress and role. The leader of an unstarted
                    // or running task gets the execution screen, and the creator of a finished,
                    // unconfirmed task gets the confirm screen; everyone else gets a detail
                    // screen. The popup then closes.
                    String user_id = SpUtils.getInstance(context).get("user_id", null);
                    //未开始
                    if (extraTasks.get(position).task_start.equals("0")) {
                        //负责人本人进入执行页面
                        if (extraTasks.get(position).leader_id != null && extraTasks.get(position).leader_id.equals(user_id)) {
                            Intent intent = new Intent(context, ToBeExecutedActivity.class);
                            intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                            startActivity(intent);
                        } else {//其他人进入任务详情页面

                            Intent intent = new Intent(context, AssignedTaskDetailActivity.class);
                            intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                            startActivity(intent);

                        }
                        //已开始
                    } else if (extraTasks.get(position).task_start.equals("1")) {
                        if (extraTasks.get(position).task_finish.equals("0")) {
                            if (extraTasks.get(position).leader_id != null && extraTasks.get(position).leader_id.equals(user_id)) {
                                Intent intent = new Intent(context, ToBeExecutedActivity.class);
                                intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ReleaseTaskDetailActivity.class);
                                intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                                startActivity(intent);
                            }
                        } else if (extraTasks.get(position).task_finish.equals("1")) {
                            if (extraTasks.get(position).task_confirm.equals("0")) {
                                if (extraTasks.get(position).create_user_id != null && extraTasks.get(position).create_user_id.equals(user_id)) {
                                    Intent intent = new Intent(context, ConfirmExtraTaskActivity.class);
                                    intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, ReleaseTaskDetailActivity.class);
                                    intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                                    startActivity(intent);
                                }
                            } else if (extraTasks.get(position).task_confirm.equals("1")) {
                                Intent intent = new Intent(context, ReleaseTaskDetailActivity.class);
                                intent.putExtra("extra_task_id", extraTasks.get(position).extra_task_id + "");
                                startActivity(intent);
                            }
                        }
                    }
                    pw_overlay_top.dismiss();
                }
            });
            return convertView;
        }
    }
}
