package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.SelectUnit.Sign;
import com.mellania.ejianli.ui.jlhl.task.SignSuggestionActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示工程详情的html
 * 
 */
public class DangerHtmlDetailActivity extends BaseActivity
{

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the returning screens apart
	 * by these values, so they must stay distinct.
	 */
	private static final int TO_SIGN = 1;
	private static final int TO_SIGN2 = 2;
	private static final int TO_ZHAOXIANGJI = 3;
	private static final int TO_MARK_PIC = 4;
	private WebView wv;
	private String url;
	private String title;
	/**
	 * Set by onJsAlert when the page shows the alert text 已保存 and cleared by showHTML once it has
	 * written the page; it decides whether showHTML overwrites htmlPath before uploading.
	 */
	private boolean isSaved = false;
	private WebSettings setting;
	/**
	 * Null at start, so fetchIntent builds it as 5_ plus the template id plus an underscore; with
	 * template id 12 the local file name becomes 5_12_ followed by the name StringUtil takes from
	 * url.
	 */
	private String prefix;
	/**
	 * Single local file that the template is downloaded to, filled in, shown from and uploaded
	 * from; the download, initPage, showHTML and submitData all use this one path.
	 */
	private String htmlPath;
	/**
	 * True until setUnitData finds a sign that already has a dangerous_task_mime_sign_id; when
	 * false, getDatas skips the download and initDatas loads url straight into the WebView.
	 */
	private boolean isEditable = true;
	private boolean look;
	private ProgressBar pb;
	private String dangerous_task_id;
	private String unit_kind;
	private String unit_type;
	private String token;
	private String project_group_id;
	private String dangerous_template_id;
	private FloatingActionButton fab_qianzi;
	private FloatingActionButton fab_paizhao;
	private TemplateInfor templateInfor;
	/**
	 * Request code for drawing a signature; it equals TO_SIGN, so its result is handled by the
	 * TO_SIGN case in onActivityResult.
	 */
	private static int TO_SIGNATURE = TO_SIGN;
	private String picPath;
	public LayoutInflater inflater;
	private String need_suggestion;
	private String suggestion;
	private String need_result;
	private String result;
	private String suggestion_content;
	private String result_content;
	private PopupWindow pw_add_people;
	private ListView lv_select_unit;
	private ImageView iv_cancel;
	private TextView tv_submit_add_custom;
	private String dangerous_task_mime_id;
	private SelectUnitAdapter selectUnitAdapter;
	private String dangerous_tmp_sign_id;
	/**
	 * Signers this user's unit may still act on, rebuilt by setUnitData; initDatas and both button
	 * listeners split it by sign_type into signature (0) and photo (1) groups.
	 */
	private List<Sign> unit = new ArrayList<>();
	/**
	 * Set once submitData gets a 200 reply; onBackPressed then hands the new url and record id
	 * back to the caller.
	 */
	private boolean isbaocun = false;
	private MsgBean msgBean;
	/**
	 * Camera output file chosen before the capture intent; onActivityResult reads it back because
	 * the camera writes to this path instead of returning it.
	 */
	private String curentZhaoxianjiPicPath;
	private boolean fromList = false;
	private boolean toSign;
	/**
	 * Scratch reference reused as a loop variable by the picker's submit listener and by the
	 * adapter's click handler.
	 */
	private Sign signUnit = new Sign();

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_danger_html_detail);
		fetchIntent();
		bindViews();
		bindListeners();
		// Signing mode first fetches header values, look mode only loads the page, and otherwise a
		// saved-record id decides between loading the page and fetching signers, which loads the
		// page itself when it returns.
		if (toSign)// 签字
		{
			getTemplateInfo();
		} else if (look)// 看档案
		{
			getDatas();
		} else//其他
		{
			if (StringUtil.isNullOrEmpty(dangerous_task_mime_id))
			{
				getDatas();
			} else
			{
				setUnitData();
			}

		}
	}

	private void bindViews()
	{
		pb = (ProgressBar) findViewById(R.id.pb_base_webview);
		wv = (WebView) findViewById(R.id.wv_base_webview);
		fab_qianzi = (FloatingActionButton) findViewById(R.id.fab_qianzi);
		fab_paizhao = (FloatingActionButton) findViewById(R.id.fab_paizhao);
	}

	/**
	 * Reads the token, project group and unit type from preferences and the page parameters from
	 * the intent, then derives htmlPath; every later request and file step reads these fields, so
	 * it must run first.
	 */
	private void fetchIntent()
	{
		// Concatenation with an empty string turns a missing preference into the text null instead
		// of a Java null, so unit_kind.contains in setUnitData never receives a null argument.
		unit_type = ""
				+ SpUtils.getInstance(getApplicationContext()).get("unit_type", null);
		token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		project_group_id = SpUtils.getInstance(getApplicationContext())
				.get("project_group_id", null);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		look = intent.getBooleanExtra("look", false);
		dangerous_task_id = intent.getStringExtra("dangerous_task_id");
		dangerous_template_id = intent.getStringExtra("dangerous_template_id");
		// The same concatenation turns a missing extra into the text null, so this field is not a
		// Java null after this line.
		dangerous_task_mime_id = intent.getStringExtra("dangerous_task_mime_id") + "";
		toSign = intent.getBooleanExtra("toSign", false);
		if (StringUtil.isNullOrEmpty(prefix))
		{
			prefix = "5_" + dangerous_template_id + "_";
		}
		// 拼接加载模版的路径 前缀_具体的htmlname
		htmlPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + prefix
				+ StringUtil.getHtmlName(url);
		UtilLog.e("tag", url + "!!!!!!    " + htmlPath);
	}

	/**
	 * Sets the title, decides which floating buttons show and wires the WebView; it runs after
	 * each template download, after a successful upload, and in read-only mode it also loads url
	 * directly.
	 */
	private void initDatas()
	{
		setBaseTitle(title);
		// 设置fab的最大高度和宽度
		fab_qianzi.setMaxHeight(55);
		fab_qianzi.setMaxWidth(55);
		fab_paizhao.setMaxHeight(55);
		fab_paizhao.setMaxWidth(55);
		// 考虑是否显示签字或者盖章按钮
		if (toSign)
		{
			// If any type 0 entry already has a sign id, only the signature button shows;
			// otherwise each button shows when its own group (type 0 or type 1 with an empty sign
			// id) is non-empty. An empty or null list hides both.
			if (unit != null && unit.size() > 0)
			{
				List<Sign> areadySignList = new ArrayList<>();
				List<Sign> canSignignList = new ArrayList<>();
				List<Sign> canPaizhaoList = new ArrayList<>();
				Sign currentSign = null;
				for (int i = 0; i < unit.size(); i++)
				{
					currentSign = unit.get(i);
					// 已经签字
					if (currentSign.sign_type == 0
							&& !StringUtil.isNullOrEmpty(currentSign.dangerous_task_mime_sign_id))
					{
						areadySignList.add(currentSign);
					}
					// 可签字
					if (currentSign.sign_type == 0
							&& StringUtil.isNullOrEmpty(currentSign.dangerous_task_mime_sign_id))
					{
						canSignignList.add(currentSign);
					}
					// 可以拍照
					else if (currentSign.sign_type == 1
							&& StringUtil.isNullOrEmpty(currentSign.dangerous_task_mime_sign_id))
					{
						canPaizhaoList.add(currentSign);
					}

				}
				if (areadySignList.size() > 0)
				{
					fab_paizhao.setVisibility(View.GONE);
					fab_qianzi.setVisibility(View.VISIBLE);
					fab_qianzi.show();
				} else
				{
					if (canSignignList.size() > 0)
					{
						fab_qianzi.setVisibility(View.VISIBLE);
						fab_qianzi.show();
					} else
					{
						fab_qianzi.setVisibility(View.GONE);
					}
					if (canPaizhaoList.size() > 0)
					{
						fab_paizhao.setVisibility(View.VISIBLE);
						fab_paizhao.show();
					} else
					{
						fab_paizhao.setVisibility(View.GONE);
					}

				}
			} else// 没有需要签字或贴防伪码的人
			{
				fab_qianzi.setVisibility(View.GONE);
				fab_paizhao.setVisibility(View.GONE);
			}
		}// 不用签字或者贴码
		else
		{
			fab_qianzi.setVisibility(View.GONE);
			fab_paizhao.setVisibility(View.GONE);
		}

		MyJavaScript js = new MyJavaScript();
		setting = wv.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		setting.setUseWideViewPort(true);
		// Registers MyJavaScript so page script can call window.HTMLOUT.showHTML.
		wv.addJavascriptInterface(js, "HTMLOUT");
		// 若只是查看，没有加载状态详情
		wv.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url)
			{
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean result = false;
				if (url.endsWith("objc://"))// 当内容已经加载完毕时，在后面加入标识objc://
				{
					// 只有点击了保存才能去执行submitData; showHTML runs it once the page is written to disk
					wv.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'"
							+ "+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					result = true;
				} else
				{
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}
		});
		wv.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
				JsResult result)
			{
				// 显示提示框
				// 在本项目中，点击了保存，弹出了保存成功的提示框
				if ("已保存".equals(message))
				{
					// Only this exact alert text sets the flag; any other alert leaves it
					// unchanged, so showHTML then uploads without rewriting the file.
					isSaved = true;
				}
				return super.onJsAlert(view, url, message, result);
			};

			public void onProgressChanged(WebView view, int newProgress)
			{
				// At 100 the bar hides; any lower value shows it again if hidden and updates its
				// value, so a later load brings the bar back.
				if (newProgress == 100)
				{
					// 加载完成
					pb.setVisibility(View.GONE);
				} else
				{
					if (View.GONE == pb.getVisibility())
					{
						pb.setVisibility(View.VISIBLE);
					}
					// 设置进度值
					pb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			};
		});

		// 从本地打开文件，此时不用进行此步骤,直接加载模版文件内容即可
		if (!isEditable)
		{
			// Reached only when setUnitData found an existing signature; the editable path instead
			// loads the filled local file from initPage.
			wv.loadUrl(url);// 直接打开网页
			Log.e("tag", "!!!!!!!直接打开webview");
		}
	}

	/**
	 * 获取模版信息
	 */
	private void getTemplateInfo()
	{
		// Requests header values for dangerous_task_id; on a 200 reply msg is itself a JSON string
		// whose info object becomes templateInfor, then the flow goes to setUnitData when a record
		// id exists, else to getDatas.
		loadStart();
		String url = ConstantUtils.getInspectTemplateInitInfo + "/" + dangerous_task_id;
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry 0 keeps the client from answering this GET from its cache.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Log.e("tag", url);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				Log.e("tag", msg.toString());
				loadNonet();
				ToastUtils.shortgmsg(context, getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.e("tag", responseInfo.result.toString());
				loadSuccess();
				try
				{
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					// Any other errcode shows msg and puts the screen in the no-network state,
					// from which onReloadClick retries.
					if (errcode.equals("200"))
					{
						JSONObject msgObject = new JSONObject(msg);
						templateInfor = JsonUtils.ToGson(msgObject.getString("info"),
								TemplateInfor.class);
						if (!StringUtil.isNullOrEmpty(dangerous_task_mime_id))
						{
							setUnitData();
						} else
						{
							getDatas();
						}

					} else
					{
						loadNonet();
						ToastUtils.shortgmsg(context, "" + msg);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					loadNonet();
				}
			}
		});
	}

	@Override
	public void onReloadClick()
	{
		// Repeats the start-up branching of onCreate so a retry resumes at the same first request.
		super.onReloadClick();
		if (toSign)// 签字
		{
			getTemplateInfo();
		} else if (look)// 看档案
		{
			getDatas();
		} else// 其他
		{
			if (StringUtil.isNullOrEmpty(dangerous_task_mime_id))
			{
				getDatas();
			} else
			{
				setUnitData();
			}

		}
	}

	/**
	 * 获取数据，下载模版，读取填写内容，显示在界面
	 */
	private void getDatas()
	{
		// With isEditable true the template is downloaded to htmlPath and initDatas and initPage
		// run only once the file exists; with false nothing is filled, so initDatas alone loads
		// url remotely.
		UtilLog.e("tag", url + "-----url");
		// 如果是从模版新建的工程
		if (isEditable)
		{
			HttpUtils httpUtils = new HttpUtils();
			loadStart();
			httpUtils.download(url, htmlPath, false, true, new RequestCallBack<File>()
			{

				@Override
				public void onStart()
				{
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading)
				{
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					// A failed download leaves the page empty and shows the no-network state so
					// the user can retry.
					UtilLog.e("tag", error + "下载html错误" + msg);
					loadNonet();
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo)
				{
					initDatas();
					initPage();

				}
			});
		} else// 从保存文件中打开
		{
			initDatas();
		}

	}

	/**
	 * Reads the downloaded template, fills each known id whose element is empty with the matching
	 * templateInfor value, and writes the result back over htmlPath so the WebView and a later
	 * upload both see the filled text.
	 */
	@JavascriptInterface
	private void initPage()
	{
		try
		{
			// 取到安卓本地模板文件内容
			String htmlStr = Util.readFile(htmlPath);
			// templateInfor is set only by getTemplateInfo, so outside signing mode the template
			// is shown as downloaded.
			if (templateInfor != null)
			{
				htmlStr = operateTempalteVale(htmlStr, "pg_name", templateInfor.pg_name);
				htmlStr = operateTempalteVale(htmlStr, "sgdw_name", templateInfor.sgdw_name);
				htmlStr = operateTempalteVale(htmlStr, "fbdw_name", templateInfor.fbdw_name);
				htmlStr = operateTempalteVale(htmlStr, "jldw_name", templateInfor.jldw_name);
				htmlStr = operateTempalteVale(htmlStr, "fs_name", templateInfor.fs_name);
				htmlStr = operateTempalteVale(htmlStr, "year_name", templateInfor.year_name);
				htmlStr = operateTempalteVale(htmlStr, "moon_name", templateInfor.moon_name);
				htmlStr = operateTempalteVale(htmlStr, "day_name", templateInfor.day_name);
			}
			// Copies the filled string back into the same file in 2048-character chunks, replacing
			// the downloaded content.
			BufferedWriter bw = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(htmlPath)));
			char[] buffer = new char[2048];
			BufferedReader br = new BufferedReader(new StringReader(htmlStr));
			int length = 0;
			while ((length = br.read(buffer)) != -1)
			{
				bw.write(buffer, 0, length);
			}
			bw.flush();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Runs even when reading or writing failed, so the WebView then shows whatever htmlPath
		// holds.
		loadSuccess();
		wv.loadUrl("file://" + htmlPath);// 直接打开文件
	}

	/**
	 * 操作模板里的数据
	 * 
	 * @param htmlStr
	 * @param tag
	 * @return
	 */
	private String operateTempalteVale(String htmlStr, String tag, String tagValue)
	{
		// Matches the exact attribute text id="tag"; the tags passed in here contain no regex
		// special characters, so split below matches them literally.
		String findKey = "id=\"" + tag + "\"";
		if (htmlStr.contains(findKey))
		{
			// Piece 0 holds the text before the first match; each later piece holds the rest of
			// that element's start tag, its content and what follows. Each later piece is joined
			// back with the key, so the output equals the input except where a value is inserted.
			String[] valueArr = htmlStr.split(findKey);
			String temp = "";
			for (int i = 0; i < valueArr.length; i++)
			{
				// 找到第一次出线findkey的地方，不进行操作
				if (i == 0)
				{
					// 第一截数据
					htmlStr = valueArr[i];
				} else// 第一次后面所有的截取后半部分
				{
					temp = valueArr[i];
					// Content is the text between the piece's first > and first <. For <td
					// id="pg_name"></td> the piece is ></td>, > sits at 0 and < at 1, so
					// substring(1, 1) is empty and value A&B turns the piece into >A&amp;B</td>.
					String areadyKeyValue = temp.substring(temp.indexOf(">") + 1,
							temp.indexOf("<"));
					// Elements that already hold text keep it, so values are written only into
					// blanks and entries saved earlier are not overwritten.
					if (StringUtil.isNullOrEmpty(areadyKeyValue))
					{
						if (!StringUtil.isNullOrEmpty(tagValue))
						{
							// HTML-encoding keeps characters such as < or & in the value from
							// breaking the markup.
							temp = temp.replaceFirst(">", ">" + TextUtils.htmlEncode(tagValue));
							htmlStr = htmlStr + findKey + temp;
						} else
						{
							htmlStr = htmlStr + findKey + temp;
						}

					} else
					{
						htmlStr = htmlStr + findKey + temp;
					}
				}
			}

		}
		return htmlStr;
	}

	/**
	 * 和js交互，点击完成时加载文件内容
	 */
	class MyJavaScript
	{
		/**
		 * WebView calls this from its own JavaScript thread rather than the UI thread, which is
		 * why the upload is posted back with runOnUiThread.
		 */
		@JavascriptInterface
		public void showHTML(String html)
		{
			try
			{
				Log.e("imm", html);
				Log.e("tag", "得到的字符串的个数" + html.length());
				// When the page confirmed a save, its current markup replaces the file at htmlPath
				// so the upload carries the user's entries.
				if (isSaved)// 当保存文件的标志为true时
				{
					try
					{
						BufferedWriter bw = new BufferedWriter(
								new OutputStreamWriter(new FileOutputStream(htmlPath)));
						char[] buffer = new char[2048];
						BufferedReader br = new BufferedReader(new StringReader(html));
						int length = 0;
						while ((length = br.read(buffer)) != -1)
						{
							bw.write(buffer, 0, length);
						}
						bw.flush();
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}
					// 当保存文件的标志为true时，这里要置为false
					isSaved = false;
				}
				// The upload reads htmlPath, so it starts only now that the page is written.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						submitData();
					}
				});

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each button rebuilds its group from unit at click time and shows it in the picker; type 0
	 * entries are for signatures, type 1 for photos, and entries that already have a sign id are
	 * left out.
	 */
	private void bindListeners()
	{
		fab_qianzi.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 取出可以签字的对象（过滤已经签字的数据）
				List<Sign> canSignignList = new ArrayList<>();
				Sign currentSign = null;
				for (int i = 0; i < unit.size(); i++)
				{
					currentSign = unit.get(i);
					if (currentSign.sign_type == 0
							&& StringUtil.isNullOrEmpty(currentSign.dangerous_task_mime_sign_id))
					{
						canSignignList.add(currentSign);
					}
				}
				showUnitList(canSignignList);

			}
		});

		fab_paizhao.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 取出可以拍照贴防伪码的对象（过滤已经贴了的数据，及西戎签字的数据）
				List<Sign> canPaizhaoList = new ArrayList<>();
				Sign currentSign = null;
				for (int i = 0; i < unit.size(); i++)
				{
					currentSign = unit.get(i);
					if (currentSign.sign_type == 1
							&& StringUtil.isNullOrEmpty(currentSign.dangerous_task_mime_sign_id))
					{
						canPaizhaoList.add(currentSign);
					}
				}
				// 显示数据
				showUnitList(canPaizhaoList);
			}
		});

	}

	/**
	 * 获取模板的责任人
	 */
	private void setUnitData()
	{
		// Fetches the signers for dangerous_task_mime_id and keeps in unit only those this user's
		// unit may still act on; it ends by calling getDatas, so the page reloads after every
		// signer refresh.
		loadStart();
		String url = ConstantUtils.getDangerousTemplateSigns;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("dangerous_task_mime_id", dangerous_task_mime_id);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				loadNonet();
				ToastUtils.shortgmsg(context, getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.e("tag", responseInfo.result.toString());
				try
				{
					loadSuccess();
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200"))
					{
						SelectUnit selectUnit = JsonUtils.ToGson(msg, SelectUnit.class);
						// unit is cleared only when the reply has signers, so an empty reply keeps
						// the previous list.
						if (selectUnit.signs != null && selectUnit.signs.size() > 0)
						{
							unit.clear();
							for (int i = 0; i < selectUnit.signs.size(); i++)
							{
								Sign sign = selectUnit.signs.get(i);
								unit_kind = sign.unit_kind;
								if (!StringUtil.isNullOrEmpty(selectUnit.signs.get(i)
										.dangerous_task_mime_sign_id))
								{
									// One existing signature anywhere in the reply, even one kept
									// out of unit, switches the page to read-only loading.
									isEditable = false;
								}
								// A substring test: with unit_type 3 a sign whose unit_kind is 1,3
								// is kept, provided its sign id is empty.
								if (unit_kind.contains(unit_type)
										&& StringUtil.isNullOrEmpty(
												sign.dangerous_task_mime_sign_id))
								{
									unit.add(sign);
								}
							}
						}
						// Runs even when no signers came back; only a non-200 reply or a JSON
						// error skips loading the page.
						getDatas();
					} else
					{
						ToastUtils.shortgmsg(context, "" + msg);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 上传保存的文件
	 * 
	 */
	private void submitData()
	{
		// Uploads the file at htmlPath as the saved record. On a 200 reply it keeps the new record
		// id and file url, switches to signing mode and calls setUnitData then initDatas;
		// initDatas runs at once with the current unit, and setUnitData's reply later calls
		// getDatas, which rebuilds the buttons from the fresh list.
		String save_url = ConstantUtils.saveDangerousTemplate;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("dangerous_task_id", dangerous_task_id);
		params.addQueryStringParameter("dangerous_template_id", dangerous_template_id);
		params.addBodyParameter("file", new File(htmlPath));
		// The progress dialog covers the screen until the reply; both callbacks dismiss it.
		final Dialog dialog = Util.createProgressDialog(context, "正在保存...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, save_url, params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				Log.e("tag", msg.toString());
				dialog.dismiss();
				ToastUtils.imgmsg(context, "保存失败", false);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				dialog.dismiss();
				Log.e("tag", responseInfo.result.toString());
				try
				{
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200"))
					{
						ToastUtils.imgmsg(context, "上传成功", true);
						// From here onBackPressed reports the save to the caller even if no
						// signature follows.
						isbaocun = true;
						msgBean = new MsgBean();
						msgBean = JsonUtils.ToGson(msg, MsgBean.class);
						dangerous_task_mime_id = msgBean.dangerous_task_mime_id;
						// url now points at the saved record, so the next getDatas downloads or
						// loads that file instead of the blank template.
						url = msgBean.mime;
						toSign = true;
						setUnitData();
						initDatas();
					} else
					{
						ToastUtils.imgmsg(context, "" + msg, false);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 弹出责任人列表
	 * 
	 * @param currentUnitList
	 */
	private void showUnitList(final List<Sign> currentUnitList)
	{
		// Builds the signer picker as a popup 80% of the screen wide, so on a 1080-pixel screen it
		// is 864 pixels wide, centred over the WebView.
		pw_add_people = new PopupWindow(getApplicationContext());
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHight = wm.getDefaultDisplay().getHeight();
		Log.e("tag", screenHight + "   " + screenWidth);

		pw_add_people.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_add_people.setWidth((int) (screenWidth * 0.8));
		View view = View.inflate(context, R.layout.pw_select_sigin_unit, null);
		lv_select_unit = (ListView) view.findViewById(R.id.lv_select_unit);
		iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
		selectUnitAdapter = new SelectUnitAdapter(context, currentUnitList);
		lv_select_unit.setAdapter(selectUnitAdapter);

		// 设置背景颜色变暗
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The dim is undone by both the dismiss listener and the cancel button, which set alpha
		// back to 1.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		pw_add_people.setContentView(view);

		pw_add_people.setBackgroundDrawable(new BitmapDrawable());
		pw_add_people.setFocusable(false);
		pw_add_people.setOutsideTouchable(true);
		pw_add_people.showAtLocation(wv, Gravity.CENTER, 0, 0);

		pw_add_people.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{
				Util.setScreenAlpha(DangerHtmlDetailActivity.this, 1f);
			}
		});

		iv_cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pw_add_people.dismiss();
				Util.setScreenAlpha(DangerHtmlDetailActivity.this, 1f);
			}
		});

		/**
		 * 责任人
		 */
		tv_submit_add_custom.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The adapter allows at most one selected entry, so at most one pass copies
				// values; with none selected the user is asked to choose.
				boolean isSelect = false;
				int signType = 0;
				for (int i = 0; i < currentUnitList.size(); i++)
				{
					signUnit = currentUnitList.get(i);
					if (signUnit.isSelected)// 有选中的责任人
					{
						isSelect = true;
						// upLoadData reads these fields later, so they are set before any capture
						// step below starts.
						dangerous_tmp_sign_id = currentUnitList.get(i).dangerous_tmp_sign_id;
						need_suggestion = currentUnitList.get(i).need_suggestion;
						suggestion = currentUnitList.get(i).suggestion;
						need_result = currentUnitList.get(i).need_result;
						result = currentUnitList.get(i).result;
						signType = currentUnitList.get(i).sign_type;
					}

				}
				if (!isSelect)
				{
					ToastUtils.shortgmsg(context, "请选择！");
				} else
				{// 选择了责任人，关闭窗口，若有评论和审查意见，则填写，而后签字盖章
					pw_add_people.dismiss();
					if (signType == 0)// 0代表签字，1代表盖章
					{
						// need_result and need_suggestion both 0 means no comment page, so type 0
						// goes straight to getSignature; any other value opens
						// SignSuggestionActivity first, whose result returns as TO_SIGN2 with the
						// texts and image path.
						if ("0".equals(need_result) && "0".equals(need_suggestion))
						{
							getSignature();
						} else
						{
							Intent intent = new Intent(context,
									SignSuggestionActivity.class);
							intent.putExtra("need_suggestion", "" + need_suggestion);
							intent.putExtra("suggestion", "" + suggestion);
							intent.putExtra("need_result", "" + need_result);
							intent.putExtra("result", "" + result);
							intent.putExtra("pageType", 0);// 0代表签字
							startActivityForResult(intent, TO_SIGN2);
						}

					} else
					{
						// For photos without a comment page the camera opens directly, writing to
						// DCIM under a name of 1_, the current milliseconds and .jpg, kept in
						// curentZhaoxianjiPicPath.
						if ("0".equals(need_result) && "0".equals(need_suggestion))
						{
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED))
							{
								// 检查路径是否存在，不存在则创建路径
								File parentFile = new File(
										Environment.getExternalStorageDirectory()
												.getAbsolutePath() + "/" + "DCIM");
								if (!parentFile.exists())
								{
									parentFile.mkdirs();
								}
								curentZhaoxianjiPicPath = Environment
										.getExternalStorageDirectory().getAbsolutePath()
										+ "/DCIM/" + 1 + "_"
										+ System.currentTimeMillis() + ".jpg";
								File file = new File(curentZhaoxianjiPicPath);
								// 打开系统相机
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
								startActivityForResult(intent, TO_ZHAOXIANGJI);
							} else
							{
								Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
										.show();
							}
						} else
						{
							Intent intent = new Intent(context,
									SignSuggestionActivity.class);
							intent.putExtra("need_suggestion", "" + need_suggestion);
							intent.putExtra("suggestion", "" + suggestion);
							intent.putExtra("need_result", "" + need_result);
							intent.putExtra("result", "" + result);
							intent.putExtra("pageType", 1);// 1代表贴防伪码
							startActivityForResult(intent, TO_SIGN2);
						}
					}

				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Results that come back with data carry an image path, and TO_SIGN2 also carries the
		// typed comment texts that upLoadData sends.
		if (resultCode == RESULT_OK && data != null)
		{
			switch (requestCode)
			{
			case TO_SIGN:
				picPath = data.getStringExtra("path");
				upLoadData(picPath);
				break;
			case TO_SIGN2:
				picPath = data.getStringExtra("path");
				suggestion_content = data.getStringExtra("suggestion_content");
				result_content = data.getStringExtra("result_content");
				upLoadData(picPath);
				break;

			}
		}

		// Checked apart from the data test because the photo is written to curentZhaoxianjiPicPath
		// and the returned intent may be empty; the file's existence confirms the capture.
		if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK)
		{
			File file = new File(curentZhaoxianjiPicPath);
			if (file.exists())
			{
				ToastUtils.shortgmsg(context, "拍摄成功");
				try
				{// 去标记照片
					// The first listener uploads the photo as taken; the second opens
					// BasePicMarkActivity, whose result returns as TO_MARK_PIC.
					Util.showDialog(context, "是否标记图片?", "否", "是",
							new DialogButtonOnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							upLoadData(curentZhaoxianjiPicPath);
						}
					}, new DialogButtonOnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(context, BasePicMarkActivity.class);
							intent.putExtra("path", curentZhaoxianjiPicPath);
							startActivityForResult(intent, TO_MARK_PIC);
						}
					});
				} catch (Exception e)
				{

				}

			}

		} else if (requestCode == TO_MARK_PIC && resultCode == RESULT_OK)
		{
			// Only the first path in the returned list is uploaded.
			List<String> picPathList = (List<String>) data
					.getSerializableExtra("picPathList");
			String path = picPathList.get(0);
			upLoadData(path);
		}

	}

	/**
	 * 上传到服务器
	 * 
	 * @param filePath
	 */
	private void upLoadData(String filePath)
	{
		// Sends one image for the chosen signer with dangerous_tmp_sign_id and the record id;
		// suggestion_content and result_content keep whatever the last TO_SIGN2 result set, and
		// are null if none came. A 200 reply closes the screen through onBackPressed.
		String url = ConstantUtils.signDangerousTemplate;
		final Dialog dialog = Util.createProgressDialog(context, "...");
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("dangerous_tmp_sign_id", dangerous_tmp_sign_id);
		params.addQueryStringParameter("dangerous_task_mime_id", dangerous_task_mime_id);
		params.addQueryStringParameter("suggestion_content", suggestion_content);
		params.addQueryStringParameter("result_content", result_content);
		params.addBodyParameter("file", new File(filePath));

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>()
		{
			@Override
			public void onFailure(HttpException error, String msg)
			{
				Log.e("tag", msg.toString());
				dialog.dismiss();
				ToastUtils.longmsg(getApplicationContext(), "上传失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.e("tag", responseInfo.result.toString());
				dialog.dismiss();

				try
				{
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200"))
					{
						ToastUtils.longmsg(getApplicationContext(), "上传成功");
						onBackPressed();
					} else
					{
						ToastUtils.longmsg(getApplicationContext(), msg + "");
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 回调上一个界面,判断是否要刷新列表
	 */
	@Override
	public void onBackPressed()
	{
		// submitData sets isbaocun together with msgBean, so msgBean is present whenever this
		// branch runs; the caller uses the flag to refresh its list.
		if (isbaocun)
		{
			Intent intent = new Intent();
			intent.putExtra("isbaocun", isbaocun);
			intent.putExtra("url", msgBean.mime + "");
			intent.putExtra("dangerous_task_mime_id", msgBean.dangerous_task_mime_id + "");
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * Looks up the user's stored signature image; with none, or when the request fails, the user
	 * draws one in BaseSignatureActivity, whose result returns under TO_SIGNATURE, otherwise the
	 * image is downloaded to a new .png under the signature folder and uploaded.
	 */
	private void getSignature()
	{

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params,
				new RequestCallBack<String>()
		{

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				Log.i("getUserSignature", responseInfo.result.toString());
				try
				{
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200"))
					{
						SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
						HttpUtils httpUtils = new HttpUtils();
						if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature()))// 当前签字图片为空
						{
							Intent intent = new Intent(context, BaseSignatureActivity.class);
							startActivityForResult(intent, TO_SIGNATURE);
						} else
						{
							picPath = UtilVar.TEMPLATE_SIGNATURE + "/"
									+ System.currentTimeMillis() + ".png";
							File file = new File(picPath);
							// A file with the same millisecond name is removed first so the
							// download writes a fresh copy.
							if (file.exists())
							{
								file.delete();
							}
							httpUtils.download(signature.getSignature(), picPath, true, false,
									new RequestCallBack<File>()
							{

								@Override
								public void onStart()
								{
								}

								@Override
								public void onLoading(long total, long current,
									boolean isUploading)
								{
								}

								@Override
								public void onFailure(HttpException error, String msg)
								{
									// If the stored image cannot be fetched, the user draws a new
									// signature rather than the step ending.
									Log.e("TAG", "BaseSignatureManage下载失败==");
									Intent intent = new Intent(context,
											BaseSignatureActivity.class);
									startActivityForResult(intent, TO_SIGNATURE);
								}

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo)
								{
									upLoadData(picPath);
								}
							});

						}

					} else
						ToastUtils.shortgmsg(context, "请求失败");

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				Intent intent = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent, TO_SIGNATURE);
			}
		});
	}

	/**
	 * Row views cached by SelectUnitAdapter so a reused row skips lookups for the name and the
	 * clickable row; the check icon is looked up on each bind.
	 */
	static class ViewHolder
	{
		public TextView tv_send_to_user_name;
		public LinearLayout ll_send_user;
		public ImageView iv_user_checked;
	}

	/**
	 * 责任人的的适配器
	 * 
	 *
	 */
	private class SelectUnitAdapter extends BaseListAdapter<Sign>
	{

		public SelectUnitAdapter(Context context, List<Sign> list)
		{
			super(context, list);
		}

		/**
		 * Shows a signer's title and sets the check icon from the entry's isSelected flag; taps
		 * change the flags on the list entries themselves, which the picker's submit listener
		 * reads.
		 */
		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_select_unit_sign, null);
				holder.tv_send_to_user_name = (TextView) convertView
						.findViewById(R.id.tv_send_to_user_name);
				holder.ll_send_user = (LinearLayout) convertView
						.findViewById(R.id.ll_send_user);

				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_send_to_user_name.setText(list.get(position).title);
			final ImageView iv_user_checked = (ImageView) convertView
					.findViewById(R.id.iv_user_checked);
			if (list.get(position).isSelected)
			{
				iv_user_checked.setSelected(true);
			} else
			{
				iv_user_checked.setSelected(false);
			}

			holder.ll_send_user.setOnClickListener(new View.OnClickListener()
			{

				// Tapping a selected row clears every row; tapping another row selects only it.
				// With three rows and row 1 selected, tapping row 2 leaves only row 2 selected,
				// and tapping row 2 again leaves none.
				@Override
				public void onClick(View v)
				{
					// 判断当前item是否已经被选中，若选中，则取消选中，若没选中（有可能是被其他选中了，也有可能是都没选中），设置为选中，其他为没选中
					if (list.get(position).isSelected)
					{
						for (int i = 0; i < list.size(); i++)
						{
							signUnit = list.get(i);
							signUnit.isSelected = false;
						}
					} else
					{
						for (int i = 0; i < list.size(); i++)
						{
							signUnit = list.get(i);
							// 设置为true,其他为false
							if (i == position)
							{
								signUnit.isSelected = true;
							} else
							{
								signUnit.isSelected = false;
							}
						}
					}
					// 办完事要通知适配器，哥（姐）的数据变了
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

	/**
	 * Reply body of the save request: the new record id and the url of the saved file, read by
	 * submitData and returned by onBackPressed.
	 */
	public class MsgBean
	{
		public String dangerous_task_mime_id;
		public String mime;
	}

	/**
	 * Header values from getTemplateInfo; initPage writes each into the template element whose id
	 * matches the field name when that element is empty.
	 */
	private class TemplateInfor implements Serializable
	{
		public String pg_name;
		public String sgdw_name;
		public String fbdw_name;
		public String jldw_name;
		public String fs_name;
		public String year_name;
		public String moon_name;
		public String day_name;
	}

}
