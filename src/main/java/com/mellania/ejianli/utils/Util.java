/*
 * Static helpers shared by screens. Dialogs built on AlertDialog send button taps to
 * DialogButtonOnClickListener callbacks, and the PDF and signature flows start activities whose
 * results return to the caller. Role checks compare the "unit_type" preference from SpUtils with
 * fixed codes. Files open either in an in-app viewer or are downloaded and handed to another app.
 * Network calls use xUtils HttpUtils, and their callbacks dismiss the progress dialog before
 * reporting on both the success and failure paths. The rest are number, string and reflection
 * helpers.
 */
package com.mellania.ejianli.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mellania.ejianli.base.project.AccidentTreatment;
import com.mellania.ejianli.base.project.Schedules;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.monthly.MonthlyMeasurement;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.BaseShowFileListActivity;
import com.mellania.ejianli.ui.BaseShowWebViewActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.EngineeringState;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.ui.jlhl.task.JiafangbaoyanHuizongListActivity;
import com.mellania.ejianli.ui.jlhl.task.JianliBaoyanHuizongTaskListAcitivity;
import com.mellania.ejianli.ui.jlhl.task.SgbyZiliaoqianqueActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongBaoyanHuizongTaskListAcitivity;
import com.mellania.ejianli.ui.jlhl.task.TaskManageActivity;
import com.mellania.ejianli.ui.jlhl.task.TopCodeListActivity;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 公共工具：对话框、屏幕尺寸、单位类型、文件打开与下载、签名、数字转换等
 */
public class Util {

	/*************************** 对话框 ***************************/

	/** 加载中的对话框（调用处自己 show / dismiss） */
	public static Dialog createProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		// Only a tap outside the dialog is blocked; a ProgressDialog can still be cancelled with
		// the back key.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 两个按钮的提示框：左边按钮对应第一个监听，右边按钮对应第二个监听；监听为 null 时只关闭对话框
	 */
	public static void showDialog(Context context, String msg, String leftText, String rightText,
			DialogButtonOnClickListener leftListener, DialogButtonOnClickListener rightListener) {
		// A null title makes the full overload skip setTitle.
		showDialog(context, null, msg, leftText, rightText, leftListener, rightListener);
	}

	/** 带标题的两个按钮的提示框 */
	public static void showDialog(Context context, String title, String msg, String leftText, String rightText,
			final DialogButtonOnClickListener leftListener, final DialogButtonOnClickListener rightListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		// The left text goes on the negative button and the right text on the positive one, which
		// most themes draw on the left and right respectively.
		builder.setNegativeButton(leftText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the listener runs, so a listener that opens
				// another screen or dialog does not stack on top of it. The View passed on is the
				// tapped button, looked up through which.
				dialog.dismiss();
				if (leftListener != null) {
					leftListener.onClick(((AlertDialog) dialog).getButton(which));
				}
			}
		});
		builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (rightListener != null) {
					rightListener.onClick(((AlertDialog) dialog).getButton(which));
				}
			}
		});
		builder.create().show();
	}

	/** 显示别处创建的对话框（界面已关闭时不显示） */
	public static void showDialog(Dialog dialog, Context context) {
		// The isShowing check stops a second show of the same dialog. The isActivityRun check
		// stops a show on a finishing or destroyed activity, where adding the window would fail.
		if (dialog != null && !dialog.isShowing() && isActivityRun(context)) {
			dialog.show();
		}
	}

	/** 只显示一段文字的对话框 */
	public static void showTextDialog(Context context, String title, String text) {
		// A null listener on the positive button leaves only the button's built-in dismiss.
		new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton("确定", null).show();
	}

	/** 选择对话框：列出文字，点击某项交给 listener（由调用处关闭对话框） */
	public static Dialog createSelectDialog(Context context, String title, List<String> items,
			AdapterView.OnItemClickListener listener) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
		return createSelectDialog(context, title, adapter, listener);
	}

	/** 选择对话框：列表内容由 adapter 提供 */
	public static Dialog createSelectDialog(Context context, String title, ListAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		return createSelectDialog(context, title, null, null, adapter, listener);
	}

	/** 选择对话框，底部带一个按钮（如 "确定"），点击按钮时交给 buttonListener */
	public static Dialog createSelectDialog(Context context, String title, String buttonText,
			final DialogButtonOnClickListener buttonListener, ListAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		// A null listener here means tapping an item does not close the dialog. The item listener
		// is attached after create, because the ListView exists only once create has run.
		builder.setAdapter(adapter, null);
		if (buttonText != null) {
			builder.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (buttonListener != null) {
						buttonListener.onClick(((AlertDialog) dialog).getButton(which));
					}
				}
			});
		}
		AlertDialog dialog = builder.create();
		dialog.getListView().setOnItemClickListener(listener);
		return dialog;
	}

	/** pdf 文件：选择只查看，还是打开后签字（签字结果回到 activity 的 onActivityResult） */
	public static void showSlectOpenPdfDialog(final Activity activity, final String name, final String url,
			final String fileId, final int requestCode) {
		showDialog(activity, "选择打开方式", "查看", "签字", new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				// View-only mode passes isCanSign false and expects no result, so a plain
				// startActivity is enough.
				activity.startActivity(createPdfIntent(activity, name, url, fileId, false));
			}
		}, new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(createPdfIntent(activity, name, url, fileId, true), requestCode);
			}
		});
	}

	/** 同上，签字结果回到 fragment 的 onActivityResult */
	public static void showSlectOpenPdfDialog(final Fragment fragment, final Context context, final String name,
			final String url, final String fileId, final int requestCode) {
		showDialog(context, "选择打开方式", "查看", "签字", new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(createPdfIntent(context, name, url, fileId, false));
			}
		}, new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				// fragment.startActivityForResult sends the result to the fragment's
				// onActivityResult rather than the host activity's. This is why the fragment is
				// passed separately from the context.
				fragment.startActivityForResult(createPdfIntent(context, name, url, fileId, true), requestCode);
			}
		});
	}

	private static Intent createPdfIntent(Context context, String name, String url, String fileId, boolean isCanSign) {
		Intent intent = new Intent(context, BasePDFActivity.class);
		intent.putExtra("url_path", url);
		intent.putExtra("pdf_name", name);
		intent.putExtra("fileId", fileId);
		// These keys are read by BasePDFActivity. openAllFile reuses url_path and pdf_name but
		// sends no fileId or isCanSign.
		intent.putExtra("isCanSign", isCanSign);
		return intent;
	}

	/** 选择签名方式：现场手写，或使用我保存在服务器上的签名 */
	public static void showSlectSignDialog(final Activity activity, final int requestCode,
			final CallBackValue callBackValue) {
		showDialog(activity, "选择签名方式", "手写签名", "我的签名", new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(activity, BaseSignatureActivity.class), requestCode);
			}
		}, new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				getSign(activity, requestCode, callBackValue);
			}
		});
	}

	/**
	 * 取签名：服务器上有我的签名时下载到签名目录，通过 callBackValue 回传 Message（obj 为本地路径）；
	 * 没有时打开手写签名界面，结果（"path"）回到 activity 的 onActivityResult(requestCode)
	 */
	public static void getSign(final Activity activity, final int requestCode, final CallBackValue callBackValue) {
		// The stored token is sent unchanged as the Authorization header of the signature request.
		String token = SpUtils.getInstance(activity).get("token", null);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		final Dialog dialog = createProgressDialog(activity, "正在获取签名...");
		showDialog(dialog, activity);
		new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						ToastUtils.shortgmsg(activity, "请检查网络连接是否异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String signature = null;
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// A successful reply has errcode "200" and a msg field that is itself
							// JSON text holding signature. Any other code shows msg as a toast and
							// stops.
							if (!"200".equals(json.getString("errcode"))) {
								dialog.dismiss();
								ToastUtils.shortgmsg(activity, json.getString("msg"));
								return;
							}
							// optString with a null fallback leaves signature null when the field
							// is absent. A JSON error is only printed and also leaves it null.
							signature = new JSONObject(json.getString("msg")).optString("signature", null);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// isNullOrEmpty also treats the text "null" as missing. Both cases send
						// the user to the handwriting screen, whose result returns through
						// onActivityResult.
						if (StringUtil.isNullOrEmpty(signature)) {
							dialog.dismiss();
							activity.startActivityForResult(new Intent(activity, BaseSignatureActivity.class),
									requestCode);
							return;
						}
						File parent = new File(UtilVar.TEMPLATE_SIGNATURE);
						if (!parent.exists()) {
							parent.mkdirs();
						}
						// A millisecond-stamp file name makes each download a distinct file, so
						// earlier signatures in the folder are not overwritten.
						final String signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
						new HttpUtils().download(signature, signPath, true, false, new RequestCallBack<File>() {
							@Override
							public void onFailure(HttpException error, String msg) {
								dialog.dismiss();
								ToastUtils.shortgmsg(activity, "签名下载失败");
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								dialog.dismiss();
								// Message.obtain takes a pooled Message. obj carries the local
								// file path to the caller's SendMessageValue.
								Message message = Message.obtain();
								message.obj = signPath;
								callBackValue.SendMessageValue(message);
							}
						});
					}
				});
	}

	/** 界面还在运行（没有关闭） */
	public static boolean isActivityRun(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// isDestroyed needs API 17. A context that is not an Activity counts as running
			// whenever it is not null.
			return !activity.isFinishing() && !activity.isDestroyed();
		}
		return context != null;
	}

	/** 设置窗口透明度（弹出框显示时变暗，关闭时恢复 1.0） */
	public static void setScreenAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Writing the changed attributes back with setAttributes is what applies the new alpha to
		// the window; 1.0 is fully opaque.
		lp.alpha = alpha;
		activity.getWindow().setAttributes(lp);
	}

	/*************************** 屏幕尺寸 ***************************/

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// widthPixels and heightPixels follow the current orientation, so the values swap when the
		// screen rotates.
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}

	/** 按图片宽高比设置 ImageView 的高度（宽度为屏幕宽度） */
	public static void resizeImageHeight(Context context, ImageView imageView, int resId) {
		Drawable drawable = ContextCompat.getDrawable(context, resId);
		// Drawables without an intrinsic size, such as plain colors, report -1. They are skipped,
		// which also avoids division by zero.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		int width = getScreenWidth(context);
		// Multiplying before dividing keeps integer precision. A 200x100 drawable on a 1080px-wide
		// screen gives 1080*100/200 = 540.
		int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (params == null) {
			// With no params yet, new ones are made with a MATCH_PARENT width.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		imageView.setLayoutParams(params);
	}

	/*************************** 当前用户和单位 ***************************/

	private static String getUnitType(Context context) {
		// An absent unit_type gives "", and then every role check below returns false.
		return SpUtils.getInstance(context).getString("unit_type", "");
	}

	/** 施工方（总包 2、分包 3） */
	public static boolean isCurrentUnitIsShigongfang(Context context) {
		String unitType = getUnitType(context);
		// Comparing from the literal side keeps the check free of null problems.
		return "2".equals(unitType) || "3".equals(unitType);
	}

	/** 施工总包 */
	public static boolean isCurrentUnitIsZongBao(Context context) {
		return "2".equals(getUnitType(context));
	}

	/** 施工分包 */
	public static boolean isCurrentUnitIsFenBao(Context context) {
		return "3".equals(getUnitType(context));
	}

	/** 监理 */
	public static boolean isCurrentUnitIsJianli(Context context) {
		return "4".equals(getUnitType(context));
	}

	/** 甲方（建设方：集团 1、地级公司 7、项目公司 8） */
	public static boolean isCurrentUnitIsJiafang(Context context) {
		String unitType = getUnitType(context);
		return "1".equals(unitType) || "7".equals(unitType) || "8".equals(unitType);
	}

	/** 设计院 */
	public static boolean isCurrentUnitIsSheJiYuan(Context context) {
		return "6".equals(getUnitType(context));
	}

	/** 造价 */
	public static boolean isCurrentUnitIsZaoJia(Context context) {
		return "16".equals(getUnitType(context));
	}

	/** 供应商 */
	public static boolean isCurrentUnitIsGongYingShang(Context context) {
		return "18".equals(getUnitType(context));
	}

	/** 当前账号是单位账号（等级 10） */
	public static boolean isCurrentUserIsUnit(Context context) {
		// The user level is stored separately from the unit type under "userlevel" and compared as
		// text.
		return "10".equals(SpUtils.getInstance(context).getString("userlevel", ""));
	}

	/** 能否建模（设置单体并指定施工单位）：甲方和监理 */
	public static boolean isHasCreateModelAuth(Context context) {
		return isCurrentUnitIsJiafang(context) || isCurrentUnitIsJianli(context);
	}

	public static String getLocalUnitId(Context context) {
		return SpUtils.getInstance(context).getString("unit_id", "");
	}

	public static String getLocalUserId(Context context) {
		return SpUtils.getInstance(context).getString("user_id", "");
	}

	/** 保存当前选中的单体（同时按 用户+项目组 保存，下次进入项目时恢复） */
	public static void saveProjectInfor(Context context, String projectId, String projectName) {
		SpUtils sp = SpUtils.getInstance(context);
		// The same id is written under both "projectid" and "project_id", so readers of either key
		// see the new selection.
		sp.save("projectid", projectId);
		sp.save("project_id", projectId);
		sp.save("project_name", projectName);
		String userId = sp.getString("user_id", "");
		String projectGroupId = sp.getString("project_group_id", "");
		if (!StringUtil.isNullOrEmpty(userId) && !StringUtil.isNullOrEmpty(projectGroupId)) {
			// A user "u1" in group "g9" gets the key "u1g9projectid", so each user keeps one
			// selection per project group. Nothing is stored this way when either part is missing.
			sp.save(userId + projectGroupId + "projectid", projectId);
			sp.save(userId + projectGroupId + "project_name", projectName);
		}
	}

	/** 选完单体后进入 toPage（UtilVar.TO_PAGE_GCHL_FLOOR_*）对应的页面 */
	public static void fromSelectFloorToPage(Context context, int toPage, String projectId, String projectName,
			String projectOrGroup) {
		Intent intent = null;
		switch (toPage) {
		// For this page the screen depends on role: construction units (2 or 3) get their list,
		// supervisors get theirs, and every other role falls to the owner's list.
		case UtilVar.TO_PAGE_GCHL_FLOOR_SGBY:
			if (isCurrentUnitIsShigongfang(context)) {
				intent = new Intent(context, ShigongBaoyanHuizongTaskListAcitivity.class);
			} else if (isCurrentUnitIsJianli(context)) {
				intent = new Intent(context, JianliBaoyanHuizongTaskListAcitivity.class);
			} else {
				intent = new Intent(context, JiafangbaoyanHuizongListActivity.class);
			}
			break;
		case UtilVar.TO_PAGE_GCHL_FLOOR_TASK_MANAGE:
			intent = new Intent(context, TaskManageActivity.class);
			break;
		case UtilVar.TO_PAGE_GCHL_FLOOR_LSSJ:
			intent = new Intent(context, HistoryMainActivity.class);
			// Here the "projectId" extra carries the project group id, and the selected single
			// building goes in "floorId".
			intent.putExtra("projectId", SpUtils.getInstance(context).getString("project_group_id", ""));
			intent.putExtra("floorId", projectId);
			intent.putExtra("name", projectName);
			break;
		case UtilVar.TO_PAGE_GCHL_FLOOR_GCZT:
			intent = new Intent(context, EngineeringState.class);
			intent.putExtra("projectId", projectId);
			intent.putExtra("project_name", projectName);
			// project_name and floor_name both receive the same projectName.
			intent.putExtra("floor_name", projectName);
			intent.putExtra("project_or_group", projectOrGroup);
			intent.putExtra("boolean", "1");
			break;
		case UtilVar.TO_PAGE_GCHL_FLOOR_SGCL:
			intent = new Intent(context, AccidentTreatment.class);
			intent.putExtra("floorId", projectId);
			break;
		case UtilVar.TO_PAGE_GCHL_FLOOR_JDGL:
			intent = new Intent(context, Schedules.class);
			intent.putExtra("floorId", projectId);
			intent.putExtra("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
			break;
		case UtilVar.TO_PAGE_GCHL_FLOOR_YJL:
			intent = new Intent(context, MonthlyMeasurement.class);
			intent.putExtra("project_name", projectName);
			break;
		case UtilVar.TO_PAGE_GCHL_FLOOR_ZLQQ:
			intent = new Intent(context, SgbyZiliaoqianqueActivity.class);
			break;
		case UtilVar.TO_PAGE_GCHL_FLOOR_GCJD:
			intent = new Intent(context, TopCodeListActivity.class);
			break;
		default:
			break;
		}
		// An unknown toPage leaves intent null, so nothing is started.
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/*************************** 打开文件 ***************************/

	/** 选择图片（最多 5 张），结果回到 onActivityResult(requestCode) */
	public static void startPickPhotoActivity(Context context, boolean showCamera, int requestCode) {
		com.hyphenate.easeui.utils.Util.startPickPhotoActivity(context, showCamera, requestCode);
	}

	/**
	 * 文件类型：0 图片 1 视频 2 音频 3 word 4 pdf 5 excel 6 网页 7 cad，其他为 -1
	 */
	public static int getFileType(String path) {
		if (path == null) {
			return -1;
		}
		// getHtmlName strips the query and the folders: "a/b/Report.PDF?v=2" gives "Report.PDF",
		// whose lowercased extension "pdf" maps to 4.
		String name = StringUtil.getHtmlName(path);
		int dot = name.lastIndexOf('.');
		// A name with no dot returns -1. A trailing dot leaves an empty extension, which matches
		// no type and also returns -1.
		if (dot < 0) {
			return -1;
		}
		String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
		if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
				|| ext.equals("bmp") || ext.equals("webp")) {
			return 0;
		} else if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("mov")
				|| ext.equals("rmvb") || ext.equals("mkv") || ext.equals("flv") || ext.equals("wmv")) {
			return 1;
		} else if (ext.equals("mp3") || ext.equals("amr") || ext.equals("wav") || ext.equals("aac")
				|| ext.equals("m4a") || ext.equals("ogg")) {
			return 2;
		} else if (ext.equals("doc") || ext.equals("docx")) {
			return 3;
		} else if (ext.equals("pdf")) {
			return 4;
		} else if (ext.equals("xls") || ext.equals("xlsx")) {
			return 5;
		} else if (ext.equals("html") || ext.equals("htm")) {
			return 6;
		} else if (ext.equals("dwg") || ext.equals("dxf")) {
			return 7;
		}
		return -1;
	}

	/** 文件列表页面（type 同 getFileType） */
	public static void openFileListActivity(Context context, int type, ArrayList<String> urlList,
			ArrayList<String> nameList) {
		Intent intent = new Intent(context, BaseShowFileListActivity.class);
		intent.putExtra("type", type);
		intent.putStringArrayListExtra("urlList", urlList);
		intent.putStringArrayListExtra("nameList", nameList);
		context.startActivity(intent);
	}

	/** 全屏看图，从第 startIndex 张开始 */
	public static void openBigPicActivity(Context context, ArrayList<String> picList, int startIndex) {
		Intent intent = new Intent(context, PicFullScreenShowActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("imgPath", picList);
		// The list travels as a Serializable under "imgPath"; ArrayList is Serializable, so the
		// receiver can read it back.
		bundle.putInt("startIndex", startIndex);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/** 按文件类型打开：图片、pdf、网页在应用内打开，word/excel/cad 下载后用其他应用打开 */
	public static void openAllFile(Context context, String url, String name) {
		if (StringUtil.isNullOrEmpty(url)) {
			ToastUtils.shortgmsg(context, "暂无文件");
			return;
		}
		int type = getFileType(url);
		// Images, PDF and HTML open inside the app. Word, Excel and CAD are downloaded first.
		// Video, audio and unknown types go to the last branch.
		if (type == 0) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(url);
			openBigPicActivity(context, list, 0);
		} else if (type == 4) {
			Intent intent = new Intent(context, BasePDFActivity.class);
			intent.putExtra("url_path", url);
			intent.putExtra("pdf_name", name);
			context.startActivity(intent);
		} else if (type == 6) {
			Intent intent = new Intent(context, BaseShowWebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", name);
			context.startActivity(intent);
		} else if (type == 3 || type == 5 || type == 7) {
			downAndOpenActivity(context, type, url);
		} else {
			// No MIME type is set, so the system chooses a handler from the URL alone, such as a
			// browser or player.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			openSanfangIntent(context, intent);
		}
	}

	/** 下载 word(3) / excel(5) / cad(7) 文件到下载目录，再交给其他应用打开 */
	public static void downAndOpenActivity(final Context context, final int type, String path) {
		File parentFile = new File(UtilVar.FILE_PARENT_PATH);
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		// The local name is the URL's file name, so two URLs ending in the same name share one
		// path. Any old copy is deleted first, so the new download starts from scratch.
		final String downPath = UtilVar.FILE_PARENT_PATH + "/" + StringUtil.getHtmlName(path);
		File downFile = new File(downPath);
		if (downFile.exists()) {
			downFile.delete();
		}
		final Dialog dialog = createProgressDialog(context, "正在下载...");
		showDialog(dialog, context);
		new HttpUtils().download(path, downPath, true, true, new RequestCallBack<File>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "下载失败,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				dialog.dismiss();
				String mimeType;
				if (type == 3) {
					mimeType = "application/msword";
				} else if (type == 5) {
					mimeType = "application/vnd.ms-excel";
				} else if (type == 7) {
					mimeType = "application/x-autocad";
				} else {
					mimeType = "*/*";
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(Uri.fromFile(responseInfo.result), mimeType);
				openSanfangIntent(context, intent);
			}
		});
	}

	/** 用其他应用打开（没有能打开的应用时提示） */
	public static void openSanfangIntent(Context context, Intent intent) {
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.shortgmsg(context, "没有可以打开该文件的应用");
		}
	}

	public static boolean isFilePathExist(String path) {
		// isNullOrEmpty runs first, so null, "" and "null" are reported as missing without
		// building a File.
		return !StringUtil.isNullOrEmpty(path) && new File(path).exists();
	}

	/** 去掉扩展名的文件名 */
	public static String getFileNameNoEx(String filename) {
		if (filename == null) {
			return null;
		}
		int dot = filename.lastIndexOf('.');
		// Only the last dot counts: "archive.tar.gz" gives "archive.tar".
		if (dot > -1) {
			return filename.substring(0, dot);
		}
		return filename;
	}

	/** 读出文本文件（UTF-8） */
	public static String readFile(String path) throws IOException {
		StringBuilder sb = new StringBuilder();
		// The stream is opened before the try block, so a missing file throws straight to the
		// caller with nothing left open.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			char[] buffer = new char[4096];
			int len;
			// The file is read in 4096-character chunks and appended until read returns -1.
			while ((len = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, len);
			}
		} finally {
			reader.close();
		}
		return sb.toString();
	}

	/** 复制文件 */
	public static void copyFile(String oldPath, String newPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(oldPath);
			// Any IOException is logged and not thrown. Both streams are closed in the finally
			// block either way.
			out = new FileOutputStream(newPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			UtilLog.e("Util", "复制文件失败: " + e.getMessage());
		} finally {
			// Each stream is closed on its own, so a failure closing one still lets the other
			// close.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 本地图片；读不到时返回 null */
	public static Bitmap getLoacalBitmap(String path) {
		// decodeFile returns null when the path is missing or the data is not an image.
		return BitmapFactory.decodeFile(path);
	}

	/** 签名路径列表中没有这个路径时加上 */
	public static List<String> xiaoduiPathListAreadyExsitCurrentFilePath(List<String> pathList, String path) {
		if (pathList == null) {
			pathList = new ArrayList<String>();
		}
		// contains compares with equals, so a path already present is not added twice. A null list
		// is replaced by a new one, so callers must use the returned list.
		if (!pathList.contains(path)) {
			pathList.add(path);
		}
		return pathList;
	}

	/**
	 * 二维码图片，中间放 logoResId 的图标；size 为 240dp
	 */
	public static Bitmap createCode(Activity activity, String content, int logoResId, BarcodeFormat format)
			throws WriterException {
		int size = dip2px(activity, 240);
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// MARGIN 1 keeps a one-module quiet zone around the code instead of the writer's wider
		// default.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new MultiFormatWriter().encode(content, format, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row at y*width+x, the layout setPixels expects with
				// stride width.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		// decodeResource returns null for resources that are not bitmaps, and then the logo is
		// skipped.
		Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), logoResId);
		if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
			// The logo takes one fifth of the width: on a 600px code it is 120px, drawn at
			// (600-120)/2 = 240 on each axis so it sits in the center.
			int logoSize = width / 5;
			Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoSize, logoSize, true);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(scaledLogo, (width - logoSize) / 2f, (height - logoSize) / 2f, null);
		}
		return bitmap;
	}

	/*************************** 数字和字符串 ***************************/

	public static boolean isListNotNull(List<?> list) {
		return com.hyphenate.easeui.utils.Util.isListNotNull(list);
	}

	public static void cleanList(List<?> list) {
		if (list != null) {
			list.clear();
		}
	}

	/** 两个字符串相等（都为 null 也算相等） */
	public static boolean strIsEquals(String str1, String str2) {
		// Null-safe equality: two nulls count as equal, and null never equals a non-null string.
		if (str1 == null) {
			return str2 == null;
		}
		return str1.equals(str2);
	}

	/** 转成整数，为空或不是整数时为 0 */
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static long parseLong(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static float parseFloat(String str) {
		try {
			return Float.parseFloat(str.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static double parseDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 保留两位小数（四舍五入），如 1234.5 得到 "1234.50" */
	public static String keepTwoDecimal(double number) {
		// String.valueOf keeps the short decimal form of the double. 2.675 becomes "2.675" and
		// rounds half-up to "2.68", whereas new BigDecimal(2.675) would hold 2.67499… and round to
		// 2.67.
		return new BigDecimal(String.valueOf(number)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** 秒数转成 "时:分:秒"，如 65 得到 "00:01:05" */
	public static String secondToHMS(int second) {
		// Hours are not capped: 90000 gives "25:00:00".
		return String.format(Locale.ROOT, "%02d:%02d:%02d", second / 3600, second % 3600 / 60, second % 60);
	}

	/** 里程（米）转成桩号，如 "12345" 得到 "K12+345"，"12345.5" 得到 "K12+345.5"；不是数字时原样返回 */
	public static String subMileage(String mileage) {
		BigDecimal meters;
		try {
			meters = new BigDecimal(mileage.trim());
		} catch (RuntimeException e) {
			return mileage;
		}
		// divideAndRemainder splits kilometres from metres: 12345.5 gives [12, 345.5], and 1005
		// gives [1, 5].
		BigDecimal[] parts = meters.divideAndRemainder(new BigDecimal(1000));
		// stripTrailingZeros turns "345.50" into "345.5", and toPlainString avoids exponent
		// notation. A remainder of 0 gives "0".
		String rest = parts[1].stripTrailingZeros().toPlainString();
		int dot = rest.indexOf('.');
		int integerLength = dot < 0 ? rest.length() : dot;
		StringBuilder sb = new StringBuilder(rest);
		// Pads the integer part of the metres to three digits: "5" becomes "005" (so 1005 gives
		// "K1+005"), and "0" becomes "000".
		for (int i = integerLength; i < 3; i++) {
			sb.insert(0, '0');
		}
		return "K" + parts[0].toBigInteger() + "+" + sb;
	}

	/** 某年某月的天数 */
	public static int getDayNumber(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear resets the day of month to 1, so today's day cannot roll the date into the next
		// month before the maximum is read.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		// month is 1-based while Calendar months start at 0, so February is passed as 2 and set as
		// 1; in a leap year it gives 29.
		calendar.set(Calendar.MONTH, month - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 打印请求参数 */
	public static void printMap(Map<String, ?> map) {
		// Every entry is logged at error level under the tag "tag".
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			UtilLog.e("tag", entry.getKey() + " = " + entry.getValue());
		}
	}

	/*************************** 切换服务器 ***************************/

	/**
	 * 把 obj 所属类中所有以 oldValue 开头的 String 字段（静态的和对象自己的）改成以 newValue 开头，
	 * 切换服务器时用它把 ConstantUtils 中的接口地址全部改到新地址
	 */
	public static void decompileClassFieldVale(Object obj, String oldValue, String newValue) {
		if (obj == null || oldValue == null || newValue == null) {
			return;
		}
		// getDeclaredFields lists only the fields declared in obj's own class, not those of its
		// superclasses.
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields) {
			// Only non-final String fields are rewritten; every other field is skipped.
			if (field.getType() != String.class || Modifier.isFinal(field.getModifiers())) {
				continue;
			}
			try {
				// setAccessible lets private fields be read and written.
				field.setAccessible(true);
				// Static fields are read and written with a null target, instance fields through
				// obj. For example, with oldValue "old" and newValue "new", a field "old/list"
				// becomes "new/list".
				String value = (String) field.get(Modifier.isStatic(field.getModifiers()) ? null : obj);
				if (value != null && value.startsWith(oldValue)) {
					field.set(Modifier.isStatic(field.getModifiers()) ? null : obj,
							newValue + value.substring(oldValue.length()));
				}
			} catch (IllegalAccessException e) {
				UtilLog.e("Util", "修改字段失败: " + field.getName());
			}
		}
	}
}
