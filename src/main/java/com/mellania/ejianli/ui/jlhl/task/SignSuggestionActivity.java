/*
 * Collects a signing opinion and a conclusion, then attaches either the user's signature image or
 * a camera photo, and hands all of it back to the caller as the activity result. The intent says
 * whether each section is hidden, optional or required and supplies the ';'-separated preset
 * entries. Each preset list gets a trailing custom row tied to its EditText. Typing selects that
 * row, and tapping a preset row clears the text. The confirm button validates and builds
 * suggestion_content and result_content. The image comes from the server, the signature screen,
 * the camera or the picture-marking screen, which is why onActivityResult handles three request
 * codes.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignSuggestionActivity extends BaseActivity {
	/**
	 * Raw intent extras: need_* flags select hidden ("0"), optional ("1") or required;
	 * suggestion/result are ';'-separated preset entries.
	 */
	private String need_suggestion;
	private String need_result;
	private String suggestion;
	private String result;
	private TextView tv_title_suggestion;
	private MyListView lv_suggestion;
	private EditText edt_suggestion;
	private TextView tv_title_result;
	private MyListView lv_result;
	private EditText et_result;
	/**
	 * Request codes that onActivityResult uses to tell the signature screen, the camera and the
	 * picture-marking screen apart.
	 */
	private static final int TO_SIGN = 1;
	private static final int TO_ZHAOXIANGJI = 2;
	private static final int TO_MARK_PIC = 3;
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_sign_suggestion);
		setBaseTitle("签字分享");
		setRight1Text("确定");
		fetchIntent();
		bindViews();
		bindListeners();
		initData();
		// Restored after initData so that saved values replace the fresh state; the photo path and
		// composed texts are read again when a result arrives after recreation.
		if (savedInstanceState != null) {
			curentZhaoxianjiPicPath = savedInstanceState.getString("curentZhaoxianjiPicPath");
			suggestion_content = savedInstanceState.getString("suggestion_content");
			result_content = savedInstanceState.getString("result_content");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("curentZhaoxianjiPicPath", curentZhaoxianjiPicPath);
		outState.putString("suggestion_content", suggestion_content);
		outState.putString("result_content", result_content);
	}

	/**
	 * Builds both choice lists from the preset strings and applies the visibility flags; when a
	 * preset string is null or empty, no adapter is set and the list stays empty.
	 */
	private void initData() {
		if (!StringUtil.isNullOrEmpty(suggestion)) {
			// Java split drops trailing empty pieces: "A;B;" gives [A, B], but "A;;B" keeps an
			// empty middle entry.
			String[] sug = suggestion.split(";");
			for (int i = 0; i < sug.length; i++) {
				Sug s = new Sug();
				s.name = sug[i];
				suggestionList.add(s);
			}
			// The custom row is always appended last; the code elsewhere identifies it only by
			// being at index size()-1. For example, "A;B" gives [A, B, 自定义].
			Sug s = new Sug();
			s.name = "自定义";
			suggestionList.add(s);
			suggestionAdapter = new SuggestAdapter(this, suggestionList);
			lv_suggestion.setAdapter(suggestionAdapter);
		}

		// Any flag other than "0" or "1", including a missing extra, shows the section with its
		// required marker.
		if ("0".equals(need_suggestion)) {
			ll_suggestion.setVisibility(View.GONE);
		} else if ("1".equals(need_suggestion)) {
			ll_suggestion.setVisibility(View.VISIBLE);
			tv_need_suggestion.setVisibility(View.GONE);//不是必填的
		} else {
			ll_suggestion.setVisibility(View.VISIBLE);
			tv_need_suggestion.setVisibility(View.VISIBLE);//是必填的
		}


		if (!StringUtil.isNullOrEmpty(result)) {
			String[] res = result.split(";");
			for (int i = 0; i < res.length; i++) {
				Res r = new Res();
				r.name = res[i];
				resList.add(r);
			}
			Res zidingyiRes = new Res();
			zidingyiRes.name = "自定义";
			resList.add(zidingyiRes);
			resAdapter = new ResultAdapter(this, resList);
			lv_result.setAdapter(resAdapter);
		}
		// Same three-way rule as the suggestion section, applied to the conclusion section.
		if ("0".equals(need_result)) {
			ll_result.setVisibility(View.GONE);
		} else if ("1".equals(need_result)) {
			ll_result.setVisibility(View.VISIBLE);
			tv_need_result.setVisibility(View.GONE);
		}else{
			ll_result.setVisibility(View.VISIBLE);
			tv_need_result.setVisibility(View.VISIBLE);
		}
	}

	private void bindListeners() {
		edt_suggestion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Non-empty typed text moves the selection to the custom row. Text cleared by an
			// adapter click is empty, so it is skipped here and the tapped preset stays selected.
			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtil.isNullOrEmpty(s.toString()) && Util.isListNotNull(suggestionList)) {
					for (int i = 0; i < suggestionList.size(); i++) {
						Sug sug = suggestionList.get(i);
						if (i == suggestionList.size() - 1) {
							suggestionList.get(i).isSelect = true;
						} else {
							suggestionList.get(i).isSelect = false;
						}
					}
					suggestionAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// Mirrors the suggestion watcher for the conclusion list and its custom row.
		et_result.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtil.isNullOrEmpty(s.toString()) && Util.isListNotNull(resList)) {
					for (int i = 0; i < resList.size(); i++) {
						if (i == resList.size() - 1) {
							resList.get(i).isSelect = true;
						} else {
							resList.get(i).isSelect = false;
						}
					}
					resAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();

	}

	private LinearLayout ll_suggestion;
	private TextView tv_need_suggestion;
	private LinearLayout ll_result;
	private TextView tv_need_result;

	private void bindViews() {
		ll_suggestion = (LinearLayout) findViewById(R.id.ll_suggestion);
		tv_need_suggestion = (TextView) findViewById(R.id.tv_need_suggestion);
		tv_title_suggestion = (TextView) findViewById(R.id.tv_title_suggestion);
		lv_suggestion = (MyListView) findViewById(R.id.lv_suggestion);
		edt_suggestion = (EditText) findViewById(R.id.edt_suggestion);

		ll_result = (LinearLayout) findViewById(R.id.ll_result);
		tv_need_result = (TextView) findViewById(R.id.tv_need_result);
		tv_title_result = (TextView) findViewById(R.id.tv_title_result);
		lv_result = (MyListView) findViewById(R.id.lv_result);
		et_result = (EditText) findViewById(R.id.et_result);
	}

	/**
	 * Must run before initData, which reads these fields.
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		need_suggestion = intent.getStringExtra("need_suggestion");
		suggestion = intent.getStringExtra("suggestion");
		need_result = intent.getStringExtra("need_result");
		result = intent.getStringExtra("result");
		// Falls back to the field's initial PAGE_SIGN when the extra is absent; any non-zero value
		// leads to the camera path in onRight1Click.
		pageType = intent.getIntExtra("pageType", pageType);
		// Stored login token, sent as the Authorization header in getSignature; null if none was
		// saved.
		token = SpUtils.getInstance(getApplicationContext()).getString(
				"token", null);
	}

	/**
	 * Page modes: PAGE_SIGN fetches or draws a signature, anything else takes a photo.
	 */
	private final int PAGE_SIGN = 0;
	private final int PAGE_ZHAOXIANG = 1;
	private int pageType = PAGE_SIGN;

	List<Sug> suggestionList = new ArrayList<Sug>();
	SuggestAdapter suggestionAdapter;
	/**
	 * Composed text handed back to the caller: the chosen entry plus "<br/>", or empty when
	 * nothing was given for an optional or hidden section.
	 */
	private String suggestion_content;
	
	List<Res> resList = new ArrayList<Res>();
	ResultAdapter resAdapter;
	private String result_content;
	private String token;

	/**
	 * Validates and composes both texts, returning early with a toast when a required section
	 * lacks input, and then starts the image step. Only "2" is treated as required and only "1" as
	 * optional; for other flag values the content stays empty.
	 */
	@Override
	public void onRight1Click() {
		suggestion_content = "";
		result_content = "";

		if ("2".equals(need_suggestion)) {// 必填
			if (Util.isListNotNull(suggestionList)) {// 如果有选择
				// Keeps the last selected index; the adapters keep at most one row selected.
				int selctIndex = -1;
				for (int i = 0; i < suggestionList.size(); i++) {
					Sug sug = suggestionList.get(i);
					if (sug.isSelect) {
						selctIndex = i;
					}
				}
				if (selctIndex > -1) { //有选中的
					// The custom row takes its text from the EditText. For example, with [A, B,
					// custom] and B selected, suggestion_content becomes "B<br/>".
					if (selctIndex == suggestionList.size() - 1) {// 如果是自定义的
						if (StringUtil.isNullOrEmpty(edt_suggestion.getText().toString().trim())) {
							ToastUtils.shortgmsg(context, "请填写自定义的意见");
							return;
						}
						suggestion_content = edt_suggestion.getText().toString().trim()+ "<br/>";
					} else {// 如果不是自定义的
						suggestion_content = suggestionList.get(selctIndex).name + "<br/>";
					}
				} else {//没有选中任何内容
					ToastUtils.shortgmsg(context, "当前没有选中任何意见");
					return;
				}
			} else {// 如果没有进行选择
				// An empty list means no presets were supplied, so the EditText is the only input.
				if (StringUtil.isNullOrEmpty(edt_suggestion.getText().toString()
						.trim())) {
					ToastUtils.shortgmsg(context,"请填写自定义的意见");
					return;
				}
				suggestion_content = edt_suggestion.getText().toString().trim()+ "<br/>";
			}
		} else if ("1".equals(need_suggestion)) {// 选填
			if (Util.isListNotNull(suggestionList)) {// 如果有选择
				int selctIndex = -1;
				for (int i = 0; i < suggestionList.size(); i++) {
					Sug sug = suggestionList.get(i);
					if (sug.isSelect) {
						selctIndex = i;
					}
				}
				// With an optional section, no selection or an empty custom text leaves
				// suggestion_content as "".
				if (selctIndex > -1) { // 有选择的条目
					if (selctIndex == suggestionList.size() - 1) {// 如果是自定义的
						if (!StringUtil.isNullOrEmpty(edt_suggestion.getText().toString().trim())) {
							suggestion_content = edt_suggestion.getText().toString().trim()+ "<br/>";
						}
					} else {// 如果不是自定义的(其他条目已选中)
						suggestion_content = suggestionList.get(selctIndex).name+ "<br/>";
					}
				}
			} else {// 如果没有选择
				if (!StringUtil.isNullOrEmpty(edt_suggestion.getText().toString().trim())) {
					suggestion_content = edt_suggestion.getText().toString().trim()+ "<br/>";
				}
			}
		}

		// Same rules as the suggestion block, with their own prompts, applied to resList and
		// et_result.
		if ("2".equals(need_result)) {// 必填
			if (Util.isListNotNull(resList)) {// 如果有选择
				int selctIndex = -1;
				for (int i = 0; i < resList.size(); i++) {
					Res res = resList.get(i);
					if (res.isSelect) {
						selctIndex = i;
					}
				}
				if (selctIndex > -1) { //有选中的
					if (selctIndex == resList.size() - 1) {// 如果选中的是自定义的
						if (StringUtil.isNullOrEmpty(et_result.getText().toString().trim())) {
							ToastUtils.shortgmsg(context, "请填写自定义的结论");
							return;
						}
						result_content = et_result.getText().toString().trim()+ "<br/>";
					} else {//如果选中的不是自定义的
						result_content = resList.get(selctIndex).name+ "<br/>";
					}
				} else {//没选中任何内容
					ToastUtils.shortgmsg(context, "当前没有选中任何结论");
					return;
				}
			} else {//如果没有选择
				if (StringUtil.isNullOrEmpty(et_result.getText().toString().trim())) {
					ToastUtils.shortgmsg(context, "请填写自定义的结论");
					return;
				}
				result_content = et_result.getText().toString().trim()+ "<br/>";
			}
		} else if ("1".equals(need_result)) {//选填
			if (Util.isListNotNull(resList)) {// 如果有选择
				int selctIndex = -1;
				for (int i = 0; i < resList.size(); i++) {
					Res res = resList.get(i);
					if (res.isSelect) {
						selctIndex = i;
					}
				}
				if (selctIndex > -1) { // 有选择
					if (selctIndex == resList.size() - 1) {// 如果选中的是自定义的
						if (!StringUtil.isNullOrEmpty(et_result.getText().toString().trim())) {
							result_content = et_result.getText().toString().trim()+ "<br/>";
						}
					} else {//如果选中的不是自定义的
						result_content = resList.get(selctIndex).name+ "<br/>";
					}
				}
			} else {//如果没有选择
				if (!StringUtil.isNullOrEmpty(et_result.getText().toString().trim())) {
					result_content = et_result.getText().toString().trim()+ "<br/>";
				}
			}
		}
		UtilLog.e("tag", suggestion_content);
		UtilLog.e("tag", result_content);
		
		// Starts the image step only after both texts are composed; the result handlers put these
		// fields into the returned intent.
		if (pageType == PAGE_SIGN) {
			getSignature();
		} else {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File zhaoxiangjiKeepPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/DCIM");
				if (!zhaoxiangjiKeepPath.exists()) {
					zhaoxiangjiKeepPath.mkdirs();
				}
				// The path is kept in a field because the camera writes to the EXTRA_OUTPUT file
				// and its result carries no path back; the name carries the capture time in
				// milliseconds.
				curentZhaoxianjiPicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/" + "1_"+ System.currentTimeMillis() + ".jpg";
				File file = new File(curentZhaoxianjiPicPath);
				 Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				 intent.putExtra( MediaStore.EXTRA_OUTPUT,  Uri.fromFile( file));  
				 startActivityForResult( intent, TO_ZHAOXIANGJI); 
			} else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Asks the server for a stored signature. If a URL is returned, it downloads the image and
	 * finishes; otherwise it opens BaseSignatureActivity so the user can draw one, and that result
	 * arrives as TO_SIGN.
	 */
	private void getSignature() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure is not fatal: the user is sent to draw a signature
						// instead.
						Intent intent = new Intent(context,BaseSignatureActivity.class);
						startActivityForResult(intent, TO_SIGN);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("getUserSignature", responseInfo.result.toString());
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							// The msg field is itself JSON for a SignatureInfo. A non-200 errcode
							// only shows a toast, and a parse error is only logged; in both cases
							// the screen stays open.
							if (errcode.equals("200")) {
								SignatureInfo signature = JsonUtils.ToGson(msg,SignatureInfo.class);
								HttpUtils httpUtils = new HttpUtils();
								if (signature == null || StringUtil.isNullOrEmpty(signature.getSignature())) {
									Intent intent = new Intent(context,BaseSignatureActivity.class);
									startActivityForResult(intent, TO_SIGN);
								} else {
									// A fresh millisecond-stamped file name under
									// UtilVar.TEMPLATE_SIGNATURE; any existing file with that name
									// is deleted first.
									picPath = UtilVar.TEMPLATE_SIGNATURE+"/"+System.currentTimeMillis()+ ".png";
									File file = new File(picPath);
									if (file.exists()) {
										file.delete();// 删除存在图片
									}
									httpUtils.download(signature.getSignature(),
											picPath, true, false,
											new RequestCallBack<File>() {

												@Override
												public void onLoading(long total, long current, boolean isUploading) {
												}

												@Override
												public void onSuccess(
														ResponseInfo<File> responseInfo) {

													// Returns the launching intent itself as result
													// data, so the caller also gets its own original
													// extras back along with path and texts.
													Intent intent = getIntent();
													intent.putExtra("path",picPath);
													intent.putExtra("suggestion_content", suggestion_content.toString()+ "");
													intent.putExtra("result_content", result_content.toString()+ "");
													setResult(RESULT_OK, intent);
													finish();
												}

												@Override
												public void onFailure(
														HttpException error,
														String msg) {
													Log.e("TAG", "BaseSignatureManage下载失败=="); 
													// Falls back to drawing a signature and clears
													// picPath after the download fails.
													Intent intent = new Intent(context,BaseSignatureActivity.class);
													startActivityForResult(intent, TO_SIGN);
													picPath = "";
												}

												@Override
												public void onStart() {
												}
											});
								}
							} else {
								ToastUtils.shortgmsg(context, "请求失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	/**
	 * Results with RESULT_OK and data are handled by request code. TO_SIGN returns the drawn
	 * signature path, TO_ZHAOXIANGJI asks whether to mark the photo, and TO_MARK_PIC returns the
	 * marked image.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (null != data) {
				switch (requestCode) {
				case TO_SIGN:
					// The drawn signature's file path, sent back under the "path" key.
					picPath = data.getStringExtra("path");
					Intent intent = getIntent();
					intent.putExtra("path", picPath);
					intent.putExtra("suggestion_content",suggestion_content.toString() + "");
					intent.putExtra("result_content", result_content.toString()+ "");
					setResult(RESULT_OK, intent);
					finish();
					break;
				default:
					break;
				}
			}
		}
		// Checked apart from the data test above, because the camera writes the file and may
		// return null data.
		if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK) {
			File f = new File(curentZhaoxianjiPicPath);
			if (f.exists()) {
				ToastUtils.shortgmsg(context, "拍摄成功");
				try {
					// The first listener returns the unmarked photo at once; the second hands it
					// to BasePicMarkActivity, whose answer arrives as TO_MARK_PIC.
					Util.showDialog(context, "是否标记图片?", "否", "是", 
					new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = getIntent();
							intent.putExtra("path",curentZhaoxianjiPicPath);
							intent.putExtra("suggestion_content",suggestion_content.toString() + "");
							intent.putExtra("result_content", result_content.toString()+ "");
							setResult(RESULT_OK, intent);
							finish();
						}
					},
					new DialogButtonOnClickListener() {


						@Override
						public void onClick(View v) {
							Intent intent1 = new Intent(context,BasePicMarkActivity.class);
							intent1.putExtra("path", curentZhaoxianjiPicPath);
							startActivityForResult(intent1, TO_MARK_PIC);
						}
					});
				} catch (Exception e) {

				}
			}
		}else if(requestCode==TO_MARK_PIC&&resultCode==RESULT_OK){
			// The marking screen returns a serializable list of paths; only its first entry is
			// passed back.
			List<String> picPaths = (List<String>) data.getSerializableExtra("picPathList");
			String markedPath = picPaths.get(0);


			// 将标记后的路径返回

			Intent intent = getIntent();
			intent.putExtra("path", markedPath);
			intent.putExtra("suggestion_content",suggestion_content.toString() + "");
			intent.putExtra("result_content", result_content.toString()+ "");
			setResult(RESULT_OK, intent);
			finish();

		}
	}

	/**
	 * Caches the row's name and check views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView tv_name;
		public ImageView iv_checked;

	}

	/**
	 * Renders suggestionList rows, showing the selection through the check icon's selected state;
	 * only a tap on that icon changes the selection.
	 */
	private class SuggestAdapter extends BaseListAdapter {

		public SuggestAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_sign_res, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads the activity's suggestionList directly; the list given to the base adapter is
			// this same list, passed in initData.
			holder.tv_name.setText(suggestionList.get(position).name);

			if (suggestionList.get(position).isSelect) {
				holder.iv_checked.setSelected(true);
			} else {
				holder.iv_checked.setSelected(false);
			}

			holder.iv_checked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Makes the tapped row the only selected one, so onRight1Click and the
					// TextWatcher see a single selection.
					for (int i = 0; i < suggestionList.size(); i++) {
						Sug sug = suggestionList.get(i);
						if (i == position ) {
							suggestionList.get(i).isSelect = true;
						} else {
							suggestionList.get(i).isSelect = false;
						}
					}
					// Picking a preset row clears custom text, so stale text is not kept next to a
					// preset choice; tapping the custom row keeps what was typed.
					if(position!=list.size()-1){
						edt_suggestion.setText("");
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Same behavior as SuggestAdapter for resList, clearing et_result when a preset conclusion is
	 * tapped.
	 */
	private class ResultAdapter extends BaseListAdapter {

		public ResultAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_sign_res, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_checked);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(resList.get(position).name);

			if (resList.get(position).isSelect) {
				holder.iv_checked.setSelected(true);
			} else {
				holder.iv_checked.setSelected(false);
			}

			holder.iv_checked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (int i = 0; i < resList.size(); i++) {
						if (i == position ) {
							resList.get(i).isSelect = true;
						} else {
							resList.get(i).isSelect = false;
						}
					}
					if (position != list.size() - 1) {
						et_result.setText("");
					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Target file of the current camera capture, set in onRight1Click and saved across recreation
	 * for the TO_ZHAOXIANGJI and marking steps.
	 */
	private String curentZhaoxianjiPicPath;
	private boolean result_check = false;
}
