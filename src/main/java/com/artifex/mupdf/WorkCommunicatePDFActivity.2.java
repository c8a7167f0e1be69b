package com.artifex.mupdf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.ejianli.bean.GetMarkMimes;
import com.mellania.ejianli.bean.GetMarkTasks;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.bean.MarkNotices;
import com.mellania.ejianli.bean.PaintImageData;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MoveLayout;
import com.mellania.ejianli.view.MyListView;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.wellevio.handwrite.HandWriteToPDF;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkCommunicatePDFActivity extends BaseActivity implements View.OnClickListener {

	private String file_type;
	private String file_id;
	private String module_type;
	private String module_id;

	private String mFileName;

	private Context context;

	public ReaderView mDocView;

	private boolean showButtonsDisabled;

	public MuPDFCore core;

	public String path;

	public List<WorkDragScalView> signList;

	private int writingPageNumble;

	private String token;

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

	/**
	 * Builds one mark list from the displayed page's paint data, its added views and every pending
	 * signature. It posts that list with the local image files as a multipart request. On errcode
	 * "200" it reloads the marks.
	 */
	private void markAdd() {
		token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		List<Mark> markList = new ArrayList<WorkCommunicatePDFActivity.Mark>();
		List<MoveLayout> list = new ArrayList<MoveLayout>();

		List<PaintImageData> paints = ((WorkImagePagerView) (WorkImagePagerView) mDocView
				.getDisplayedView()).getPaintData();
		list.addAll(((WorkImagePagerView) (WorkImagePagerView) mDocView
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
				// When a mark has no owner it is attributed to the local user.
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
			// Signatures are always placed on the displayed page. Page numbers sent to the server
			// are 1-based.
			mark.page = mDocView.getDisplayedViewIndex() + 1;
			mark.mark_type = "11";

			int[] picLocation = new int[2];
			signList.get(i).iv.getLocationOnScreen(picLocation);

			View pdfShowView = mDocView.getDisplayedView();
			int[] pdfShowViewPostion = new int[2];
			pdfShowView.getLocationOnScreen(pdfShowViewPostion);

			try {
				// The reader is opened once per signature. On IOException the mark is still added,
				// with location and size left at 0.
				PdfReader reader = new PdfReader(path, "PDF".getBytes());
				Rectangle rectangle = reader.getPageSize(1);
				// Screen pixels become PDF page units by scaling against page 1's size. Example: a
				// 200 px wide image on a 1000 px wide view of a 595-unit page gives 200 / 1000 *
				// 595 = 119 units.
				float imgScaleWidth = (float) signList.get(i).iv.getWidth()
						/ pdfShowView.getWidth() * rectangle.getWidth();
				float imgScaleHeight = (float) signList.get(i).iv.getHeight()
						/ pdfShowView.getHeight() * rectangle.getHeight();
				// The offset is measured from the page view's top-left corner, so pdfY grows
				// downward as on screen. Example: an image 300 px right of the view edge on the
				// page above gives 300 / 1000 * 595 = 178.5 units.
				float pdfX = rectangle.getWidth()
						* ((float) (picLocation[0] - pdfShowViewPostion[0]) / pdfShowView
								.getWidth());
				float pdfY = rectangle.getHeight()
						* ((float) (picLocation[1] - pdfShowViewPostion[1]) / pdfShowView
								.getHeight());
				// loc_x and loc_y hold the image centre, not its corner. In the example above,
				// loc_x = 178.5 + 119 / 2 = 238.
				mark.loc_x = pdfX + imgScaleWidth / 2;
				mark.loc_y = pdfY + imgScaleHeight / 2;
				mark.wide = imgScaleWidth;
				mark.length = imgScaleHeight;

			} catch (IOException e) {
				e.printStackTrace();

			}
			mark.user_id = local_user_id;
			// The file_name is the last path segment, so it matches the name of the signature file
			// uploaded below. If the path has no "/", lastIndexOf gives -1 and the whole path is
			// used.
			mark.file_name = signList
					.get(i).picPath
					.substring(
							signList.get(i).picPath
									.lastIndexOf("/") + 1);
			markList.add(mark);
		}

		ArrayList<File> filelist = new ArrayList<File>();
		// Only type 12 paints with a local path are uploaded. Paths starting with "http" are
		// skipped, and so are empty paths.
		for (int i = 0; i < paints.size(); i++) {
			if (!StringUtil.isNullOrEmpty(paints.get(i).path)
					&& !paints.get(i).path.startsWith("http")) {
				if (12 == paints.get(i).mark_type) {
					filelist.add(new File(paints.get(i).path));
				}
			}
		}

		// Every signature image is uploaded, one file per signature mark built above.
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
		// The timeout is 10 s and there are no retries, so a timed-out upload is not sent a second
		// time.
		mRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		mQueue.add(mRequest);

	}

	private List<GetMarks.Mark> marks;

	private List<GetMarkMimes.Mime> mimes;
	private List<GetMarkTasks.ExtraTask> extraTasks;
	private DrawingMarkTasksAdapter drawingMarkTasksAdapter;

	/**
	 * The extra tasks are replaced only when the server returns a non-empty list. An empty result
	 * keeps the previous tasks.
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
	 * A new adapter is always set on success, even an empty one, so notices from an earlier mark
	 * do not stay visible. A failed request leaves the list as it was.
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

	private PhotoAdapter photoAdapter;

	private void getMarkPhoto(String mime_mark_id) {
		String url = ConstantUtils.getMarkMimes + "/" + mime_mark_id;
		HttpUtils http = new HttpUtils();
		// A 1 s cache expiry keeps repeated requests for the same mark from being served stale
		// data for long.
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
									// The mimes are stored only when photoAdapter exists.
									// Otherwise the user is told there are no files.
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

	private WorkCommunicateAdapter imagePDfPagerAdapter;
	private String local_user_id;
	private MyListView mlv_overlay;

	/**
	 * Does nothing until core is set. context is assigned only here, and the upload and request
	 * methods use it for dialogs and toasts.
	 */
	public void createUI() {
		if (core == null)
			return;
		imagePDfPagerAdapter = new WorkCommunicateAdapter(this, core);
		mDocView = new ReaderView(this) {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A tap in the left fifth goes to the previous page and one in the right fifth to
				// the next page. Example: on a 1000 px wide view, x < 200 goes back and x > 800
				// goes forward.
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
				// This is set during a pinch and cleared on the next ACTION_DOWN, so a tap that
				// ends a pinch does not count as a middle-area tap.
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
				// Touches are never intercepted, so child views on the page receive them first.
				return false;
			}

			@Override
			protected void onChildSetup(int i, View v) {

			}

			@Override
			protected void onMoveToChild(int i) {
				if (core == null)
					return;
				// Stores the page as 1-based, while i is 0-based.
				HandWriteToPDF.writePageNumble = i + 1;

				// The current page and both neighbours are cleared before the marks are added
				// again, so the marks are not drawn twice when pages are revisited.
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

			@Override
			protected void onSettle(View v) {
				((WorkImagePagerView) v).addHq();
			}

			@Override
			protected void onUnsettle(View v) {
				((WorkImagePagerView) v).removeHq();
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				((WorkImagePagerView) mDocView.getDisplayedView())
						.setScal(mDocView.getmScale());
				return super.onScale(detector);
			}
		};

		mDocView.setAdapter(imagePDfPagerAdapter);
		// -1 means reopen at the last page saved for this file name, or page 0 if none was saved.
		if (writingPageNumble == -1) {
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			int page = prefs.getInt("page" + mFileName, 0);
			mDocView.setDisplayedViewIndex(page);
		} else {
			mDocView.setDisplayedViewIndex(writingPageNumble);
		}

		// context must be set before bindViews and bindListeners, which come after it.
		context = this;
		bindViews();
		bindListeners();
	}

}
