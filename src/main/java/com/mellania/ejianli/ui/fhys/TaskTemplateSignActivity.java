package com.mellania.ejianli.ui.fhys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.bean.FhysTaskDetails;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Calendar;
import java.util.List;

public class TaskTemplateSignActivity extends BaseActivity {

	/**
	 * Also the source of htmlPath's file name, and re-downloaded after a successful signature.
	 */
	private String url;//网络下载的模版路径

	/**
	 * Set in initDatas; getDatas, init_online_page, showHTML and the signature result all read or
	 * overwrite this one file.
	 */
	private String htmlPath;//模版文件html存储到手机的路径

	private WebView wv;

	private ProgressBar pb;

	/**
	 * The intent value is always overwritten in initDatas, which runs after fetchIntent.
	 */
	private boolean isEditable = true;//true 可以编辑模版

	public boolean isSigned;//true 显示签名按钮

	public boolean isFinish;//true 模板完成签名

	/**
	 * Set only by the save alert and cleared by showHTML, so a page that sends its HTML without
	 * first raising that alert changes nothing on disk.
	 */
	private boolean isSaved = false;

	private FhysTaskDetails fhysTaskDetails;
	private List<FhysTaskDetails.SignFile> signList;//签名list
	private List<FhysTaskDetails.User> userList;
	/**
	 * Request code for MyTaskSignActivity, matched in onActivityResult.
	 */
	private static int TO_SIGNATURE=1;

	public String individual_acceptan_task_id;

	public String individual_acceptan_task_mime_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: initDatas needs the bound WebView and the url from the intent,
		// and getDatas needs the htmlPath that initDatas sets.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_webview);
		fetchIntent();
		bindViews();
		initDatas();
		getDatas();
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// A failed download ends in loadNonet, and a reload runs the same cached-or-download path
		// again.
		getDatas();
	}

	private void bindViews() {
		pb = (ProgressBar) findViewById(R.id.pb_base_webview);
		wv = (WebView) findViewById(R.id.wv_base_webview);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		isEditable = intent.getBooleanExtra("isEditable", true);
		signList = (List<FhysTaskDetails.SignFile>) intent.getSerializableExtra("signList");
		userList = (List<FhysTaskDetails.User>) intent.getSerializableExtra("userList");
		individual_acceptan_task_id = intent.getStringExtra("individual_acceptan_task_id");
		individual_acceptan_task_mime_id = intent.getStringExtra("individual_acceptan_task_mime_id");
		this.isSigned = intent.getBooleanExtra("isSigned", isSigned);
		fhysTaskDetails = (FhysTaskDetails) intent.getSerializableExtra("fhysTaskDetails");
	}



	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The caller gets the saved file path only when this user may edit; isFinish is always
		// returned.
		if (isEditable) {
			intent.putExtra("htmlPath", htmlPath);
		}
		intent.putExtra("isFinish",isFinish);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Passes the lists and task ids through unchanged; the result comes back in
		// onActivityResult under TO_SIGNATURE.
		Intent intent = new Intent(context,MyTaskSignActivity.class);
		intent.putExtra("signList", (Serializable) signList);
		intent.putExtra("userList", (Serializable) userList);
		intent.putExtra("individual_acceptan_task_id", individual_acceptan_task_id);
		intent.putExtra("individual_acceptan_task_mime_id", individual_acceptan_task_mime_id);
		startActivityForResult(intent,TO_SIGNATURE);
	}

	private void initDatas() {
		setBaseTitle("模板");
		if (isSigned) {
			setRight1Text("签名");
		}
		// The stored unit type of the current user decides editing below.
		int unitType = Integer.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));
		isEditable = false;
		boolean isExsitShigongfangSign = false;
        // Looks for any existing signature from unit type 2 or 3; one is enough to lock editing.
        if (signList != null && signList.size() > 0) {
            for (FhysTaskDetails.SignFile signFile : signList) {
                if (signFile.unit_type == 3 || signFile.unit_type == 2) {
                    isExsitShigongfangSign = true;
                }
            }
        }
		//施工方并且没有施工方签名的话
		if ((unitType == 3 || unitType == 2) && !isExsitShigongfangSign) {
			isEditable = true;
		}

		htmlPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + StringUtil.getHtmlName(url);
		MyJavaScript js = new MyJavaScript();
		WebSettings setting = wv.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        setting.setUseWideViewPort(true);
		// The injected script in shouldOverrideUrlLoading calls showHTML through this name.
		wv.addJavascriptInterface(js, "HTMLOUT");
		wv.setWebChromeClient(new WebChromeClient());

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				fillData();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean executeDefault = true;
				if (url.endsWith("objc://")) {
					if (isEditable) {
						wv.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					} else {
						ToastUtils.shortgmsg(context, "不能编辑内容");
						onBackPressed();
					}
				} else {
					executeDefault = super.shouldOverrideUrlLoading(view, url);
				}
				return executeDefault;
			}
		});
		// This client replaces the one set above, and it is the one that handles alerts and
		// progress.
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				boolean executeDefault = false;
				// Only the saved message arms isSaved; other alerts return false and get the
				// WebView's default handling.
				if ("已保存".equals(message)) {
					isSaved = true;
					if (isEditable) {
						executeDefault = super.onJsAlert(view, url, message,
								result);
					} else {
						ToastUtils.shortgmsg(context, "不能编辑内容");
						executeDefault = false;
					}
				} else {
					executeDefault = false;
				}
				return executeDefault;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					// A bar set GONE at 100 is brought back for later loads.
					if (View.GONE == pb.getVisibility()) {
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

	}

	private void getDatas() {
		HttpUtils httpUtils = new HttpUtils();
		File parent = new File(UtilVar.TEMPLATE_PARENT_PATH);
		// Creates the template folder so the download has somewhere to write.
		if (!parent.exists()) {
			parent.mkdirs();
		}
		File file = new File(htmlPath);

		// A template already on disk is reused as is, which keeps earlier saved edits and inserted
		// rows.
		if (!file.exists()) {
			loadStart();
			httpUtils.download(url, htmlPath, true, true,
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
							UtilLog.e("tag", error + "下载html错误" + msg);
							loadNonet();
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// Runs in the download callback, so the file is rewritten and loaded
							// only after it is complete.
							init_online_page();
						}
					});
		} else {
			init_online_page();
		}
	}

	/**
	 * 插入参建人员行后加载页面
	 */
	private void init_online_page(){

		try {
			String str = Util.readFile(htmlPath);
			// The itemTest id in the inserted rows marks a file as already filled, so rows are
			// added once per stored file and not on every open.
			if(!str.contains("id=\"itemTest")){
				String key="id=\"yanshoubuwei\"";
				String[] split = str.split(key);
				// The insertion offset is the length of the text before the yanshoubuwei marker
				// plus the offset of the first </tr> after it plus the five characters of that
				// tag.
				int indexOf = split[1].indexOf("</tr>");
				int index=split[0].length()+indexOf+"</tr>".length();
				String fillHtmlStr="";
				if (userList != null && userList.size() > 0) {
					for (FhysTaskDetails.User user : userList) {
						String[] arry=new String[4];
						// Types 3, 2 and 4 get their own labels, and every other type, including
						// 1, gets the last label.
						if (user.unit_type == 3) {
							arry[0]="分包单位";
						} else if (user.unit_type == 2) {
							arry[0]="总包单位";
						} else if (user.unit_type == 4) {
							arry[0]="监理单位";
						} else {
							arry[0]="建设单位";
						}
						// Names and titles are escaped because they are placed inside textarea
						// markup.
						arry[1]=escapeHtml(user.unitName);
						arry[2]=escapeHtml(user.name);
						arry[3]=escapeHtml(user.title);

						String fillHtmlStr_subsection="\n<br><tr height=\"48\" id=\"itemTest\" class=\"xl6321359\" style=\"height:36.00pt;mso-height-source:userset;mso-height-alt:720;\">"
								+" <td class=\"xl6821359\" height=\"48\" colspan=\"3\" style=\"height:36.00pt;border-right:.5pt solid windowtext;border-bottom:.5pt solid windowtext;\" x:str=\"\">"+arry[0]+"</td>"
								+" <td class=\"xl6821359\" colspan=\"4\" style=\"border-right:.5pt solid windowtext;border-bottom:.5pt solid windowtext;\"><textarea id=\"project_owner\" style=\"width:100%\" rows=\"1\" onfocus=\"window.activeobj=this;this.clock=setInterval(function(){activeobj.style.height=activeobj.scrollHeight+'px';},200);\" onblur=\"clearInterval(this.clock);\">"+arry[1]+"</textarea></td>"
								+"  <td class=\"xl6821359\" colspan=\"3\" style=\"border-right:.5pt solid windowtext;border-bottom:.5pt solid windowtext;\" x:str=\"\">参建人员姓名</td>"
								+"  <td class=\"xl6821359\" colspan=\"5\" style=\"border-right:.5pt solid windowtext;border-bottom:.5pt solid windowtext;\"><textarea id=\"project_owner_name\" style=\"width:100%\" rows=\"1\" onfocus=\"window.activeobj=this;this.clock=setInterval(function(){activeobj.style.height=activeobj.scrollHeight+'px';},200);\" onblur=\"clearInterval(this.clock);\">"+arry[2]+"</textarea></td>"
								+"  <td class=\"xl6821359\" colspan=\"2\" style=\"border-right:.5pt solid windowtext;border-bottom:.5pt solid windowtext;\" x:str=\"\">职位</td>"
								+"  <td class=\"xl6821359\" colspan=\"2\" style=\"border-right:.5pt solid windowtext;border-bottom:.5pt solid windowtext;\"><textarea id=\"project_owner_position\" style=\"width:100%\" rows=\"1\" onfocus=\"window.activeobj=this;this.clock=setInterval(function(){activeobj.style.height=activeobj.scrollHeight+'px';},200);\" onblur=\"clearInterval(this.clock);\">"+arry[3]+"</textarea></td>"
								+ "</tr>\n";

						fillHtmlStr+=fillHtmlStr_subsection;
					}
				}
				String htmlStrInsert=str.substring(0,index)+fillHtmlStr+str.substring(index,str.length());
				BufferedWriter bw2;
				bw2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlPath)));
				try {
					char tempChars2[]=new char[2048];
					int length2;
					// Copies the new markup into the file in 2048-character chunks, using the
					// platform default charset.
					BufferedReader line2 = new BufferedReader(new StringReader(htmlStrInsert));
					while ((length2 = line2.read(tempChars2)) != -1) {
						bw2.write(tempChars2, 0, length2);
					}
					bw2.flush();
				} finally {
					bw2.close();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		loadSuccess();
		wv.loadUrl("file://" + htmlPath);
	}

	/**
	 * 转义插入html文本中的特殊字符
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand is replaced first so the entities made by later replacements stay intact;
		// for example a<b"c becomes a&lt;b&quot;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==TO_SIGNATURE&&resultCode==RESULT_OK){
			// Marks the template signed for the caller and clears the sign button text.
			isFinish=true;
			setRight1Text("");
			HttpUtils httpUtils = new HttpUtils();
			loadStart();
			// The fresh download overwrites htmlPath and is loaded directly without
			// init_online_page, so no user rows are inserted into it.
			httpUtils.download(url, htmlPath, true, true,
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
							UtilLog.e("tag", error + "下载html错误" + msg);
							loadNonet();
						}

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							loadSuccess();
							wv.loadUrl("file://" + htmlPath);
						}
					});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Values pushed into the page by fillData; they are fields so the posted Runnable reads the
	 * latest ones.
	 */
	String pg_name, jsdw_name, jldw_name, wydw_name, sgdw_name, ysbw_name, room_code, floor_name, time_year, time_month, time_day;

	{
		jsdw_name = "";
		jldw_name = "";
		wydw_name = "";
		sgdw_name = "";
		ysbw_name = "";
		room_code = "";
		floor_name = "";
		time_year = "";
		time_month = "";
		time_day = "";
	}

	private void fillData() {
		// Runs after every page load, including the reload after signing.
		pg_name = SpUtils.getInstance(context).get("project_group_name", "");
		if (fhysTaskDetails != null) {
			if (fhysTaskDetails.users != null) {
				ysbw_name = fhysTaskDetails.project_name + " " + fhysTaskDetails.unit_name + " " + fhysTaskDetails.floor_name + " " + fhysTaskDetails.room_code;
				room_code = fhysTaskDetails.room_code;
				floor_name = fhysTaskDetails.floor_name;
				Calendar c = Calendar.getInstance();
				time_year = c.get(Calendar.YEAR) + "";
				// Calendar months start at zero, so March gives 2 and is shown as 3.
				time_month = (c.get(Calendar.MONTH) + 1) + "";
				time_day = (c.get(Calendar.DATE)) + "";
				// Cleared first so repeated page loads do not append the same names again.
				jsdw_name = "";
				jldw_name = "";
				wydw_name = "";
				sgdw_name = "";
				for (FhysTaskDetails.User user : fhysTaskDetails.users) {
					// Each group collects comma-separated unit names, for example two type 4 users
					// A and B make A,B, which the trimming below turns into A,B.
					if (user.unit_type == 1 || user.unit_type == 7 || user.unit_type == 8) {
						jsdw_name = jsdw_name + user.unitName + ",";
					} else if (user.unit_type == 4) {
						jldw_name = jldw_name + user.unitName + ",";
					} else if (user.unit_type == 15) {
						wydw_name = wydw_name + user.unitName + ",";
					} else if (user.unit_type == 2 || user.unit_type == 3) {
						sgdw_name = sgdw_name + user.unitName + ",";
					}
				}
			}
			// Drops the trailing comma left by the loop above.
			if (!StringUtil.isNullOrEmpty(jsdw_name)) {
				jsdw_name = jsdw_name.substring(0, jsdw_name.length() - 1);
			}
			if (!StringUtil.isNullOrEmpty(jldw_name)) {
				jldw_name = jldw_name.substring(0, jldw_name.length() - 1);
			}
			if (!StringUtil.isNullOrEmpty(wydw_name)) {
				wydw_name = wydw_name.substring(0, wydw_name.length() - 1);
			}
			if (!StringUtil.isNullOrEmpty(sgdw_name)) {
				sgdw_name = sgdw_name.substring(0, sgdw_name.length() - 1);
			}

			// Posted to the view's queue, so the calls run after onPageFinished returns; each one
			// calls the page's setTemInfo with a field key and its value.
			wv.post(new Runnable() {
				@Override
				public void run() {
					wv.loadUrl("javascript:setTemInfo('pg_name','" + escapeJs(pg_name) + "')");
					wv.loadUrl("javascript:setTemInfo('jsdw_name','" + escapeJs(jsdw_name) + "')");
					wv.loadUrl("javascript:setTemInfo('jldw_name','" + escapeJs(jldw_name) + "')");
					wv.loadUrl("javascript:setTemInfo('wydw_name','" + escapeJs(wydw_name) + "')");
					wv.loadUrl("javascript:setTemInfo('sgdw_name','" + escapeJs(sgdw_name) + "')");
					wv.loadUrl("javascript:setTemInfo('ysbw_name','" + escapeJs(ysbw_name) + "')");
					wv.loadUrl("javascript:setTemInfo('room_code','" + escapeJs(room_code) + "')");
					wv.loadUrl("javascript:setTemInfo('floor_name','" + escapeJs(floor_name) + "')");
					wv.loadUrl("javascript:setTemInfo('time_year','" + escapeJs(time_year) + "')");
					wv.loadUrl("javascript:setTemInfo('time_month','" + escapeJs(time_month) + "')");
					wv.loadUrl("javascript:setTemInfo('time_day','" + escapeJs(time_day) + "')");

				}
			});
		}

	}

	/**
	 * 转义放入js单引号字符串中的值
	 */
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the ones added for quotes are not doubled again; for
		// example O'Neil becomes O\'Neil.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	class MyJavaScript {

		@JavascriptInterface
		public void showHTML(String html) {
			try {
				// Receives the markup that the script in shouldOverrideUrlLoading wraps in a head
				// tag, called through the HTMLOUT bridge.
				Log.e("imm", html);
				Log.e("tag", "得到的字符串的个数" + html.length());
				// Writes only after the save alert; otherwise the markup is logged and dropped and
				// the screen stays open.
				if (isSaved) {
					BufferedWriter bw;
					try {
						bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlPath)));
						try {
							char tempChars[] = new char[2048];
							int length;
							BufferedReader line = new BufferedReader(new StringReader(html));
							while ((length = line.read(tempChars)) != -1) {
								bw.write(tempChars, 0, length);
							}
							bw.flush();
						} finally {
							bw.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Clears the flag before closing, and onBackPressed then returns htmlPath to
					// the caller when the user may edit.
					isSaved = false;
					onBackPressed();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
