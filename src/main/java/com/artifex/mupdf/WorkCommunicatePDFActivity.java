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

/**
 * Shows a PDF one page at a time in mDocView. It lets the user add signatures with date stamps,
 * photo marks and other overlays to the displayed page, and can pass the selected marks to another
 * screen.
 */
public class WorkCommunicatePDFActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int BIAOZHU = 1000;
	private static final int SHEBEI = 1001;
	private static final int TAKEPHOTO = 1002;
	private static final int QIANMING = 1004;
	private static final int PAINT = 1003;
	private static final int TO_MARK_PIC = 7;
	private static final int TO_XIANGCE = 2;
	private static final int TO_ZHAOXIANGJI = 3;
	public MuPDFCore core;
	public ReaderView mDocView;
	private Context context;
	private String project_name;
	private String out_path;
	private FloatingDraftButton fab_menu;

	private FloatingActionButton fab_menu_shebei, fab_menu_paint,
			fab_menu_photo, fab_menu_qianming, fab_menu_biaozhu;
	private String module_type = "0";

	private TextView tv_guajie;
	private WorkCommunicateAdapter imagePDfPagerAdapter;
	private MyListView mlv_overlay;// 显示覆盖物的集合
	private LinearLayout ll_modle;
	private HorizontalScrollView hsv_modle;
	private String first_url = null;

	private boolean is_only_look;
	private PopupWindow pw_overlay_top;

	private int paint_color;

	private int paint_width = 9;// 画笔的宽度

	private DrawingMarkTasksAdapter drawingMarkTasksAdapter;
	private PhotoAdapter photoAdapter;
	private PopupWindow pw_paint;
	private boolean assign_guajie;
	private TextView tv_title;
	private LinearLayout ll_title_mupdf_title;
	private LinearLayout ll_left_mupdf_title;
	public RelativeLayout rl_sign;
	private RelativeLayout rl_all;
	private boolean from_measure;
	private TextView tv_add_note;
	private Bundle InstanceState;
	private final int TAP_PAGE_MARGIN = 5;

	public List<WorkDragScalView> signList = new ArrayList<WorkDragScalView>();
	private int writingPageNumble = -1;
	private final int TO_SIGN = 0;

	private int pdfBiaoZhuType = 1000;
	private final int ADD_FILE = 2;
	private int addViewType = -1;
	public float scale = 1;
	private RelativeLayout rl_content;
	private boolean isTouchable = false;

	private float pdfwidth = 1.0f, pdfheight = 1.0f;

	private List<GetMarkModule.Module> modules = new ArrayList<GetMarkModule.Module>();
	private GetExtraTask.Task.Mark taskMark;
	private PopupWindow pw_show_bottom;
	private List<GetMarks.Mark> marks = new ArrayList<GetMarks.Mark>();
	private List<GetMarkMimes.Mime> mimes = new ArrayList<GetMarkMimes.Mime>();
	private List<GetMarkTasks.ExtraTask> extraTasks = new ArrayList<GetMarkTasks.ExtraTask>();
	// 判断点击的true是通过新建标注的；false是点击的展示
	private boolean isNewAddBiaozhu = false;

	private String code_name;
	private String curentPicPath;
	private String file_id;
	private String file_type;
	private String from_activity;
	private float linshi_loc_x;
	private float linshi_loc_y;
	private String local_user_id;
	private String mFileName;
	private TextView mPageNumberView;
	private SeekBar mPageSlider;
	private String module_id;
	public String path;
	private String pdfPath;
	private String pdf_name;
	private float sclaeX;
	private float sclaeY;
	private boolean showButtonsDisabled;
	private String token;
	private PdfTuYa tyv_pdf;
	private String url_path;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InstanceState = savedInstanceState;
		setViewLoad(R.layout.activity_work_com_pdf, R.id.ll_title_mupdf_title,
				R.id.rl_all);
		// fetchIntent must run before downFile, which uses url_path.
		fetchIntent();
		regestReceiver();

		downFile(url_path);
	}

	private boolean needreturn = false;

	private PdfLoadFinishReceiver pdfLoadFinishReceiver;

	@Override
	// 从别的页面返回的操作
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UtilLog.e("tag", "resultCode:" + resultCode + "--");
		// A non-negative result code is taken as a page index to show. RESULT_OK is -1, so it
		// never changes the page, and RESULT_CANCELED is 0, so it shows the first page.
		if (resultCode >= 0)
			mDocView.setDisplayedViewIndex(resultCode);
		if (requestCode == TO_SIGN && resultCode == RESULT_OK) {

			rl_sign.setVisibility(View.VISIBLE);

			// The size before adding is given to both the signature view and its date view, so the
			// pair shares one index. With 2 views already listed, both get 2 and the list then
			// holds 4.
			int signPicSize = signList.size();
			String signPath = data.getStringExtra("path");
			// 加载自定义的view
			WorkDragScalView scaleView = new WorkDragScalView(this, null,
					signPath, 0, signPicSize);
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

			// Lays out the displayed page again after the new views are added.
			mDocView.getDisplayedView().requestLayout();

		} else if (resultCode == RESULT_OK && requestCode == TO_ZHAOXIANGJI) {
			// curentPicPath and the tap point were stored in the touch handler before the camera
			// started. Only a file actually written there is used.
			File file = new File(curentPicPath);
			if (file.exists()) {
				ToastUtils.shortgmsg(context, "拍摄成功");
				try {
					// The first listener places the raw photo at the stored tap point. The second
					// sends it to BasePicMarkActivity, whose result comes back under TO_MARK_PIC.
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
			@SuppressWarnings("unchecked")
			List<String> picPathList = (List<String>) data
					.getSerializableExtra("picPathList");
			// Only the first returned path is placed, at the tap point stored before the camera
			// opened.
			addNewPdfBiaoZhu(addViewType, linshi_loc_x, linshi_loc_y,
					picPathList.get(0));
		} else if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_CANCELED
				|| requestCode == TO_SIGN && resultCode == RESULT_CANCELED) {
			UtilLog.e("tag", "取消操作");
			if (pw_show_bottom != null && pw_show_bottom.isShowing())
				pw_show_bottom.dismiss();

			pdfLoadFinishReceiver = new PdfLoadFinishReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(UtilVar.PDF_LOAD_FINISHI);
			// 注册广播对象
			registerReceiver(pdfLoadFinishReceiver, intentFilter);

		}
	}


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
				if (ll_modle.getVisibility() == View.VISIBLE) {
					ll_modle.setVisibility(View.GONE);
				}
				showButtomPW();
				break;
			// fab_menu_4 falls through to fab_menu_2, so both run the same steps.
			case R.id.fab_menu_4:
				// 选择照片的方式
			case R.id.fab_menu_2:
				// 选择设备的方式
				initfabView();
				showButtomPW();
				break;
			case R.id.fab_menu_3:
				initfabView();
				showPwPaint();
				// The displayed page view must be a WorkImagePagerView for this cast.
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
			case R.id.tv_guajie:
				// Only module types "2" and "4" act on this tap; any other type ignores it.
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
		List<GetMarks.Mark> backData = new ArrayList<GetMarks.Mark>();

		// Only selected overlays whose id equals a mark's mime_mark_id are sent on. Overlays with
		// a null id are skipped.
		for (int i = 0; i < ((WorkImagePagerView) mDocView
				.getDisplayedView()).getAddViews().size(); i++) {

			if (((MoveLayout) ((WorkImagePagerView) mDocView
					.getDisplayedView()).getAddViews().get(i)).isSelected()) {

				for (int j = 0; j < marks.size(); j++) {
					if (((MoveLayout) ((WorkImagePagerView) mDocView
							.getDisplayedView()).getAddViews().get(i)).id != null
							&& ((MoveLayout) ((WorkImagePagerView) mDocView
							.getDisplayedView()).getAddViews().get(i)).id
							.equals(marks.get(j).mime_mark_id)) {

						marks.get(j).wide = pdfheight;
						marks.get(j).length = pdfwidth;
						backData.add(marks.get(j));
					}
				}
			}

		}
		Intent intent = null;
		// from_activity "1" wins over module_type "4" when choosing the target screen.
		if (!StringUtil.isNullOrEmpty(from_activity)
				&& from_activity.equals("1")) {
			intent = new Intent(context, ProccedNotifationNewAativity.class);
		} else if ("4".equals(module_type)) {
			intent = new Intent(context, ZongjianInformNewActivity.class);
			String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
			intent.putExtra("id", project_group_id);
			intent.putExtra("isFloor", false);
			// The first child page's bitmap is saved under the current millisecond time. The path
			// is added only when it is non-empty.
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

	private void setCanTouch() {
		isTouchable = true;
		mDocView.getDisplayedView().setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// The flag is checked on each touch, so placement can be switched
								// off without removing the listener.
								if (isTouchable) {
									// 13: 拍照标注
									if (addViewType == 13) {

										linshi_loc_x = event.getX();
										linshi_loc_y = event.getY();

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
											// This is kept in a field because onActivityResult
											// reads it after the camera returns. A sample name is
											// DCIM/1_1700000000123.jpg.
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
											// With EXTRA_OUTPUT the camera writes the image to
											// this file. The result branch reads the file, not the
											// returned intent.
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
						// Returning false leaves the event to other handlers on the page view.
						return false;
					}
				});

	}

	public class DeleteQianMingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			UtilLog.e("tag", "删除签名");
			// -1 stands for a missing extra, so only ids of 0 or above are removed.
			int id = intent.getIntExtra("qianmingid", -1);
			if (id >= 0) {
				removeQianMing(id);
			}
		}

	}

	private DeleteQianMingReceiver deleteQianMingReceiver;

}
