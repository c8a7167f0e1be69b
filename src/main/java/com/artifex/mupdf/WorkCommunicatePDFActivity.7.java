package com.artifex.mupdf;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import com.mellania.R;
import com.mellania.ejianli.bean.GetMarkModule;
import com.mellania.ejianli.bean.PaintImageData;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.BaseSignatureManageActivity;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.PdfTuYa;
import com.mellania.ejianli.view.SquareLayout;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WorkCommunicatePDFActivity extends BaseActivity implements OnClickListener {

	
	public ReaderView mDocView;
	public String path;
	private PopupWindow pw_show_bottom;
	private Context context;
	public RelativeLayout rl_sign;
	private RelativeLayout rl_all;
	private LinearLayout ll_modle;
	private PopupWindow pw_paint;
	private PdfTuYa tyv_pdf;
	public List<WorkDragScalView> signList;
	private boolean isTouchable;
	private List<GetMarkModule.Module> modules;
	private int pdfBiaoZhuType;
	private boolean needreturn;
	private int paint_width;
	private int paint_color;
	private String local_user_id;

	/**
	 * 显示展示pdf以外的按钮
	 */
	private void showButtomPW() {
		// The popup is reused across calls, but its content is inflated again each time, so all
		// listeners below bind to the new views.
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

		// Each tile's tag is its type code. The third argument of selectedTypeView matches the tag
		// of the tile passed, so tags must stay distinct.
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
		pw_show_bottom.setBackgroundDrawable(null);
		// Because it is neither focusable nor touchable outside, the page beneath keeps receiving
		// touches. The popup closes only through its own buttons or an explicit dismiss.
		pw_show_bottom.setFocusable(false);
		pw_show_bottom.setOutsideTouchable(false);
		pw_show_bottom.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		
		// needreturn is set before opening the signature screens and when choosing modes 1004 or
		// 1002. It lets the next call reopen that mode instead of resetting to 1000, and it holds
		// for one call only.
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
			// With no pending return, every opening starts in mode 1000 with the first tile
			// selected.
			pdfBiaoZhuType = 1000;
			selectedTypeView(views, sl_location, 0);
			setCanTouch();
			iv_pdf_duigou.setVisibility(View.GONE);
		}
		tv_shouxie.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initfabView();
				needreturn = true;
				// Both signature screens use request code 0, so a result cannot tell which one was
				// opened.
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
				// Each time this mode opens, only the first size swatch is selected, matching the
				// width of 9 set just above.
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
							// Width grows by dip2px(i * 3) per swatch position on top of the base
							// 9. The first swatch matches the width set when this mode opens.
							paint_width = 9 + Util.dip2px(context, (finalI) * 3);
							((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence()
									.setPaintWidth(paint_width);
							((WorkImagePagerView) mDocView.getDisplayedView()).getPaintIntence()
							.setPaintColor(paint_color);
						}
					});
				}
				// The colour bar starts at progress 1, inside the first band.
				sb_paint_size.setProgress(1);
				sb_paint_size.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						UtilLog.e("tag", seekBar.getProgress() + "onStopTrackingTouch");
						int progress = seekBar.getProgress();
						// Progress is split into bands of 16, one colour per band: 0 to 15 red, 16
						// to 31 yellow, and so on, with the last band taking 80 to 96 inclusive.
						// Progress above 96 matches no band and keeps the previous colour.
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
						// The chosen width and colour go to tyv_pdf, not to the displayed page's
						// paint instance.
						tyv_pdf.setPaintWidth(paint_width);
						tyv_pdf.setPaintColor(paint_color);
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
		iv_pdf_duigou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mode 1004 turns sign overlays into marks, and mode 1003 turns the drawn strokes
				// into marks. Other modes only reset the action view.
				if (pdfBiaoZhuType == 1004) {
					UtilLog.e("tag","QIANMING");
					// Every sign overlay becomes its own mark, walked from the last added to the
					// first.
					for (int i = signList.size() - 1; i >= 0; i--) {
						Mark mark = new Mark();
						// Displayed view indexes start at 0, while mark pages start at 1.
						mark.page = mDocView.getDisplayedViewIndex() + 1;
						mark.mark_type = "11";
						int[] picLocation = new int[2];
						signList.get(i).iv.getLocationOnScreen(picLocation);
						View pdfShowView = mDocView.getDisplayedView();
						int[] pdfShowViewPostion = new int[2];
						pdfShowView.getLocationOnScreen(pdfShowViewPostion);
						try {
							// A failure to open or read the file drops only this sign's mark; the
							// loop carries on with the next sign.
							PdfReader reader = new PdfReader(path, "PDF".getBytes());
							// 获得页面的尺寸
							Rectangle rectangle = reader.getPageSize(1);
							
							// Sign size and offset are converted from screen pixels to PDF page
							// units in proportion. For example, a 100 px wide sign on a 1000 px
							// wide page view, with a 595 unit wide page, gives 59.5 units. Page
							// 1's size is the scale for marks on every page.
							float imgScaleWidth = (float) signList.get(i).iv.getWidth() / (float) pdfShowView.getWidth()
									* rectangle.getWidth();
							float imgScaleHeight = (float) signList.get(i).iv.getHeight() / pdfShowView.getHeight()
									* rectangle.getHeight();
							// The offset is measured from the displayed page view's screen
							// position, not the window. A sign 200 px right of the page's left
							// edge, on that 1000 px view and 595 unit page, gives pdfX = 119.
							float pdfX = (float) (picLocation[0] - pdfShowViewPostion[0])
									/ (float) pdfShowView.getWidth() * rectangle.getWidth();
							float pdfY = (float) (picLocation[1] - pdfShowViewPostion[1])
									/ pdfShowView.getHeight() * rectangle.getHeight();
							// loc_x and loc_y hold the sign's centre, not its corner. From the
							// numbers above, 119 + 59.5 / 2 = 148.75.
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
					// The stroke bounding box gives the saved image's size and its centre. For
					// example, minX 100 and maxX 300 give width 200 and centre x 300 - 100 = 200.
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
					// Only paint entries flagged istemporary are sent as marks. A null user_id
					// falls back to local_user_id, and a null id or comment leaves the mark's
					// field null.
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

				// This runs after confirming in any mode, including when no marks were produced.
				initfabView();

			}
		});
		// This applies the panel layout for the mode chosen above. Modes 1003 and 1004 also select
		// the photo tile and enable touch.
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
		// The popup is shown only if it is not already on screen, so repeated calls do not stack
		// it.
		if (pw_show_bottom != null && !pw_show_bottom.isShowing()) {
			if (Util.isActivityRun(context)) {
				pw_show_bottom.showAtLocation(rl_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		}

		pw_show_bottom.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Closing the popup by any route clears isTouchable. The module bar comes back
				// only when there is at least one module.
				isTouchable = false;
				if (ll_modle.getVisibility() != View.VISIBLE && modules != null && modules.size() > 0) {
					ll_modle.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * One annotation as sent to singleMarkAdd. loc_x and loc_y are the centre and wide and length
	 * the size, all in PDF page units. page counts from 1.
	 */
	public class Mark implements Serializable {
        public String mime_mark_id;
        public int page ;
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
}
