package com.artifex.mupdf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.PdfTuYa;
import com.mellania.ejianli.view.SquareLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.List;

public class WorkCommunicatePDFActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private RelativeLayout rl_content;

	private int addViewType;

	private int paint_width;
	private int paint_color;

	private PopupWindow pw_paint;

	/**
	 * 展示画笔
	 */
	private void showPwPaint() {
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
		
		// These defaults must match the first size button and the first colour band. Otherwise the
		// toolbar shows one setting while the paint uses another.
		paint_width = 9 ;
		((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintColor(getResources().getColor(R.color.paint_red_pdf));
		((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintWidth(9);
		ll_paint_size.getChildAt(0).setSelected(true);
		iv_paint_cancle.setOnClickListener(new View.OnClickListener() {

			// Width and colour are set again after undo so the next stroke keeps the current
			// choice.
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
					// Width in pixels is Util.dip2px(context, index * 3) plus a fixed 9. Button 0
					// gives 9, matching the default set when the popup opens. Button 2 gives
					// dip2px(6) + 9.
					paint_width = Util.dip2px(context, finalI * 3) + 9;
					((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintWidth(paint_width);
					((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().setPaintColor(paint_color);
				}
			});
		}

		// Progress 1 falls in the red band, so the bar agrees with the red colour set when the
		// popup opens.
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
				// Progress maps to six colour bands of 16 steps each. The last band runs to 96
				// inclusive, so any higher progress keeps the previous colour. The colour is only
				// read when the drag ends, not while it moves.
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

				tyv_pdf.setPaintWidth(paint_width);
				tyv_pdf.setPaintColor(paint_color);
			}
		});

		iv_pdf_cha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((WorkImagePagerView) mDocView.getDisplayedView()).removePaint();

				// Drops the unsaved strokes on the displayed page before closing.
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

				// Width and height passed here are the bounding-box size, so a single-point stroke
				// gives 0 by 0.
				String path = ((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence()
						.saveToSDCard(TimeTools.createTime(TimeTools.getCurTime()), maxx - minx,
								maxy - miny, 2);
				((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence().redo();

				if (pw_paint != null && pw_paint.isShowing()) {
					pw_paint.dismiss();

				}

				// Passes the stroke size and its centre. For minX 100 and maxX 300 the width is
				// 200 and the centre is 300 - 100 = 200. Integer division drops the half pixel on
				// odd sizes.
				addPaintToPdf(path, maxx - minx, maxy - miny, (maxx) - (maxx - minx) / 2, (maxy)
						- (maxy - miny) / 2);

				((WorkImagePagerView) mDocView.getDisplayedView()).removePaint();
				UtilLog.e("tag", "path" + path);

			}
		});

		pw_paint.setContentView(view);
		pw_paint.setBackgroundDrawable(null);
		// Not focusable and not outside-touchable, so the popup closes only through the cross or
		// tick buttons.
		pw_paint.setFocusable(false);
		pw_paint.setOutsideTouchable(false);
		// 注意 要是点击外部空白处弹框消息 那么必须给弹框设置一个背景色 不然是不起作用的
		pw_paint.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_paint.showAtLocation(rl_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private String pdfPath;

	/**
	 * 下载html
	 * 
	 */
	private void downFile(String downPdfUrl) {
		HttpUtils httpUtils = new HttpUtils();
		File parentfile = new File(UtilVar.TEMPLATE_PARENT_PATH);
		if (!parentfile.exists()) {
			parentfile.mkdirs();
		}
		// Any older file with this name is deleted first so the download writes a fresh copy.
		pdfPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + StringUtil.getHtmlName(downPdfUrl);
		File file = new File(pdfPath);
		if (file.exists()) {
			file.delete();
		}
		Dialog dialog = Util.createProgressDialog(this, "下载中");
		dialog.show();
		httpUtils.download(downPdfUrl, pdfPath, true, true, new RequestCallBack<File>() {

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
				// path is set only after a successful download, and initPDF reads it.
				path = pdfPath;
				UtilLog.e("tag", "下载成功" + path + "--" + pdfPath);
				initPDF();
			}
		});
	}

	/**
	 * Page numbers are shown 1-based. Nothing is shown until core is set.
	 */
	public void updatePageNumView(int index) {
		if (core == null)
			return;
		mPageNumberView.setText(String.format("%d/%d", index + 1, core.countPages()));
	}

	/**
	 * 代表当前的pdf文件
	 */
	public MuPDFCore core;
	private String mFileName;

	/**
	 * The name after the last slash keys the saved page in preferences. On failure this returns
	 * null and leaves core as it was.
	 */
	private MuPDFCore openFile(String path) {
		int lastSlashPos = path.lastIndexOf('/');
		// With no slash the whole path is used as the name.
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
	 * Scales the bitmap by the larger of its width and height ratios so it fits the screen less
	 * 100dp each way, and never enlarges it. A 2000x1000 image in a 1000x1500 box gives ratios 2
	 * and 0.67, so it is shrunk to 1000x500.
	 */
	private int[] getPicShowRightSize(String path) {
		Bitmap bitmap = Util.getLoacalBitmap(path);
		int screenwidth = (int) Util.getScreenWidth(context) - Util.dip2px(context, 100);
		int screenheight = (int) Util.getScreenHeight(context) - Util.dip2px(context, 100);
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
	 * Same fit as getPicShowRightSize, but against the full screen with no margin.
	 */
	private int[] getDateRightSize(String path) {
		Bitmap bitmap = Util.getLoacalBitmap(path);
		int screenwidth = (int) Util.getScreenWidth(context);
		int screenheight = (int) Util.getScreenHeight(context);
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
		super.onSaveInstanceState(outState);
		// save file name and scroll position for current document
		if (mFileName != null && mDocView != null) {
			outState.putString("FileName", mFileName);
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Uses the same "page" + file name key as onPause, so either save restores the same
			// page.
			editor.putInt("page" + mFileName, mDocView.getDisplayedViewIndex());
			editor.commit();
		}
	}

	public ReaderView mDocView;
	private TextView mPageNumberView;
	public String path;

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

	private PdfTuYa tyv_pdf;

	/**
	 * Type codes 0 to 10 and 13 have their own drawable. Any other code, including 11 and 12,
	 * falls back to the yuan drawable.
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
	 * Single selection: every added view on the displayed page is reset first, then only the given
	 * view is marked.
	 */
	public void selectedView(com.mellania.ejianli.view.MoveLayout selectedview) {
		for (int i = 0; i < ((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews().size(); i++) {
			com.mellania.ejianli.view.MoveLayout temp = (com.mellania.ejianli.view.MoveLayout) (((WorkImagePagerView) mDocView.getDisplayedView()).getAddViews()
					.get(i));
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
	 * Toggles one view and leaves the others on the page as they are.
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

	private void setSquareViewClick(final List<SquareLayout> views) {
		for (final SquareLayout view : views) {

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedTypeView(views, view, (int) view.getTag());
					// Tags 100 and 101 only change the selected type and skip setCanTouch. Each
					// tag must hold an int or the cast throws.
					if (100 != (int) view.getTag() && 101 != (int) view.getTag()) {
						setCanTouch();
					}
				}
			});
		}
	}

	/**
	 * Only one type button stays selected, and its tag becomes the type used for views added
	 * later.
	 */
	private void selectedTypeView(List<SquareLayout> views, View selectedview, int type) {
		for (View view : views) {
			view.setSelected(false);
		}
		selectedview.setSelected(true);
		addViewType = type;
	}

}
