/*
 * Edits the images attached to one drawing mark. The mark id and the current image list arrive in
 * the starting intent, and each image is shown as a row with a thumbnail, an editable remark and a
 * delete button. The user can add photos from a picker; when exactly one is picked, they can first
 * send it through a marking screen. The shared `mimes` list feeds the adapter rows, receives
 * remark edits and builds the upload, while `mime_mark_mime_ids` collects the server ids of
 * deleted rows. The title bar's right button posts everything as one multipart request, and a
 * reply with errcode "200" finishes the activity with RESULT_OK.
 */
package com.artifex.mupdf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.GetMarkMimes;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PdfMarkMimeUploadActivity extends BaseActivity {

	private static final int TO_PICK_PHOTO = 3;
	private static final int TO_MARK_PIC = 4;
	private ImageView iv_upload_mark_file;
	/**
	 * Replaced by the list from the intent in fetchIntent, so this initial empty list is only a
	 * placeholder.
	 */
	private List<GetMarkMimes.Mime> mimes = new ArrayList<>();
	private List<String> filelist = new ArrayList<>();
	private PdfFileAdapter pdfFileAdapter;
	private ListView lv_mark_file;
	/**
	 * Server ids of rows the user deleted, sent as a JSON array so the server can drop them.
	 */
	private List<Integer> mime_mark_mime_ids = new ArrayList<>();
	private String mime_mark_id;
	/**
	 * Outer instance needed only to create inner Mime objects via getMarkMimes.new Mime().
	 */
	private GetMarkMimes getMarkMimes = new GetMarkMimes();
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_pdf_mark_mime_upload);
		// fetchIntent must run before bindViews, because the adapter created there reads mimes for
		// its count and rows.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK && data != null && requestCode == TO_PICK_PHOTO) {
			// The picker returns its selected paths under the "picker_result" extra.
			ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
			if (Util.isListNotNull(selectPicPathList)) {
				// With a single pick the user is asked whether to mark it: the first listener adds
				// the raw path, and the second opens BasePicMarkActivity, whose result comes back
				// under TO_MARK_PIC.
				if(selectPicPathList.size()==1){
					final String path=selectPicPathList.get(0);
					Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
						
						@Override
						public void onClick(View v) {
							filelist.add(path);
							GetMarkMimes.Mime xiangce_mime=getMarkMimes.new Mime();
							xiangce_mime.mime=path;
							xiangce_mime.remark="";
							mimes.add(xiangce_mime);
							pdfFileAdapter.notifyDataSetChanged();
						}
					}, new DialogButtonOnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(context, BasePicMarkActivity.class);
							intent.putExtra("path", path);
							startActivityForResult(intent, TO_MARK_PIC);
						}
					});
					
				}else {
					// Several picks skip marking and are each added as new entries with an empty
					// remark.
					for (String path : selectPicPathList) {
						filelist.add(path);
						GetMarkMimes.Mime xiangce_mime=getMarkMimes.new Mime();
						xiangce_mime.mime=path;
						xiangce_mime.remark="";
						mimes.add(xiangce_mime);
					}
					pdfFileAdapter.notifyDataSetChanged();
				}
			}
		}else if (TO_MARK_PIC == requestCode && resultCode == RESULT_OK && data != null) {
			// The marking screen returns a list under "picPathList", and only its first path is
			// used.
			List<String> picMarkPathList = (List<String>) data.getSerializableExtra("picPathList");
			String markPath = picMarkPathList.get(0);
			filelist.add(markPath);
			GetMarkMimes.Mime xiangce_mime=getMarkMimes.new Mime();
			xiangce_mime.mime=markPath;
			xiangce_mime.remark="";
			mimes.add(xiangce_mime);
			pdfFileAdapter.notifyDataSetChanged();
			
		}
	}	
	
	
	@Override
	protected void onDestroy() {
		// Stopping the queue drops pending requests so their callbacks do not touch a destroyed
		// activity.
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
		super.onDestroy();
	}

	private void initData() {
		setBaseTitle("图纸管理");
		setRight1Text("保存");
	}
	
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		markMimeUpload();
	}

	/**
	 * 图纸标记————修改
	 */
	private void markMimeUpload(){
		HashMap<String,String> map = new HashMap<String,String>();
		String token = SpUtils.getInstance(context).getString("token", null);
		map.put("mime_mark_id", mime_mark_id);
		map.put("mime_mark_mime_ids", JsonUtils.toJSonStr(mime_mark_mime_ids));
		List<ReMarkInfo>remarks = new ArrayList()  ;
		for (int i = 0; i < mimes.size(); i++) {
			ReMarkInfo remarkInfo = new ReMarkInfo();
			// Entries with a mime_mark_mime_id already exist on the server, so only their name,
			// remark and id are sent.
			if (mimes.get(i).mime_mark_mime_id != null) {
				remarkInfo.mime_name = mimes.get(i).name ;
				remarkInfo.remark = mimes.get(i).remark ;
				remarkInfo.mime_mark_mime_id = mimes.get(i).mime_mark_mime_id ;
			}else {
				// New entries take the text after the last '/' as their name, e.g.
				// "/sdcard/DCIM/a.jpg" gives "a.jpg"; with no '/', lastIndexOf returns -1 and the
				// whole path is kept.
				remarkInfo.mime_name = mimes.get(i).mime.substring(mimes.get(i).mime.lastIndexOf("/")+1);
				// A null or empty remark is sent as "".
				if (mimes.get(i).remark != null && !"".equals(mimes.get(i).remark)) {
					remarkInfo.remark = mimes.get(i).remark ;
				}else {
					remarkInfo.remark = "" ;
				}
			}
			remarks.add(remarkInfo) ;
		}
		map.put("remarks", JsonUtils.toJSonStr(remarks));
		ArrayList<File> addfiles = new ArrayList<File>();
		// Only entries whose mime does not start with "http" are treated as local files to upload;
		// server URLs are skipped.
		for (int i = 0; i< mimes.size(); i++) {
			if (!mimes.get(i).mime.startsWith("http")) {
				addfiles.add(new File(mimes.get(i).mime));
			}
		}
		// The dialog is dismissed in both the error and the response callback.
		final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
		dialog.show();
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		MultipartRequest request = new MultipartRequest(ConstantUtils.markMimeUpload,new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				UtilLog.e("tag",
						"返回的结果"+response);
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(response.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					
					// errcode is compared as a string; on success the caller gets RESULT_OK and
					// this screen closes, otherwise the server's msg is shown.
					if ("200".equals(errcode)) {
						ToastUtils.shortgmsg(context, "上传成功");
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						finish();
					}else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (Exception e) {
					UtilLog.e("tag", "解析返回结果失败" + e);
					ToastUtils.shortgmsg(context, "上传结果异常");
				}
			}
		}, "addFiles", addfiles, map){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				HashMap<String, String> headers = new HashMap<String, String>();
				// Token read from SharedPreferences; it is null if no login has stored one.
				headers.put("Authorization", token);
				return headers;
			};
		};
		// 10-second timeout with zero retries, so Volley never resends the multipart POST after a
		// slow reply.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(request);
	}
	
	/**
	 * One element of the "remarks" array, serialized through JsonUtils.
	 */
	public class ReMarkInfo{
		public String mime_name ;
		public String remark ;
		public String mime_mark_mime_id ;
	}

	private void bindListener() {
		// The activity itself is the listener; onClick dispatches on the view id.
		iv_upload_mark_file.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_upload_mark_file:
			showImageViewPicker();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示图片选择器
	 */
	private void showImageViewPicker(){
		// The chosen photos come back in onActivityResult under TO_PICK_PHOTO.
		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO);
	}
	
	private void bindViews() {
		iv_upload_mark_file = (ImageView) findViewById(R.id.iv_upload_mark_file);
		lv_mark_file = (ListView) findViewById(R.id.lv_mark_file);
		pdfFileAdapter = new PdfFileAdapter();
		lv_mark_file.setAdapter(pdfFileAdapter);
	}
	private void fetchIntent(){
		Intent intent = getIntent();
		mime_mark_id = intent.getStringExtra("mime_mark_id");
		mimes = (List<GetMarkMimes.Mime>) intent.getSerializableExtra("mimes");
		// Setting RESULT_OK with the original intent up front means the caller still gets OK if
		// the user simply leaves this screen.
		setResult(RESULT_OK, intent);
	}
	/**
	 * Each recycled row keeps one watcher for its whole life; updatePosition retargets it to the
	 * row being shown.
	 */
	static class ViewHolder {
		public ImageView iv_dis_file,iv_delete_file,iv_mark;
		public EditText et_content;
		public MyTextWatcher mTextWatcher;
		public void updatePosition(int position){
			mTextWatcher.updatePosition(position);
		}
	}
	class MyTextWatcher implements TextWatcher{
		private int mPosition;
		public void updatePosition(int position){
			mPosition = position;
		}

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
			// Writes into mimes at the current position. getView updates the position before
			// calling setText, so the text set during binding goes back to the matching entry and
			// not to the row this view showed before.
			mimes.get(mPosition).remark = s.toString();
		}

	}
	
	
	private class PdfFileAdapter extends BaseAdapter {

		/**
		 * Position of the last row whose remark field was tapped, or -1 for none; used to restore
		 * focus after rows are rebound.
		 */
		private int mTouchItemPosition=-1;
		BitmapUtils bitmapUtils = new BitmapUtils(context);
				
		@Override
		public int getCount() {
			return mimes.size();
		}

		@Override
		public Object getItem(int position) {
			return mimes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_mark_file, null);
				holder = new ViewHolder();
				holder.iv_dis_file = (ImageView) convertView.findViewById(R.id.iv_dis_file);
				holder.et_content = (EditText) convertView.findViewById(R.id.et_content);
				holder.iv_delete_file = (ImageView) convertView.findViewById(R.id.iv_delete_file);
				holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
				holder.mTextWatcher = new MyTextWatcher();
				holder.et_content.addTextChangedListener(holder.mTextWatcher);
				holder.mTextWatcher.updatePosition(position);
				convertView.setTag(holder);
			}else {
				holder=  (ViewHolder) convertView.getTag();
				holder.updatePosition(position);
			}

			// The tag carries the row position for the touch listener and for the focus check
			// below.
			holder.et_content.setTag(position) ;
			
			
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu) ;
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu) ;
			
			bitmapUtils.getBitmapFileFromDiskCache(mimes.get(position).mime) ;
			
			// Loads the thumbnail from either a local path or a URL, showing the placeholder while
			// loading or on failure.
			bitmapUtils.display(holder.iv_dis_file, mimes.get(position).mime);
			holder.et_content.setText(mimes.get(position).remark);
			
			holder.iv_delete_file.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}, new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							// A server-backed entry's id is recorded before removal so the upload
							// can delete it; parseInt requires the id to be a numeric string.
							if (mimes.get(position).mime_mark_mime_id != null) {
								mime_mark_mime_ids.add(Integer.parseInt(mimes.get(position).mime_mark_mime_id));
							}
							// Removes by the position captured when this row was bound;
							// notifyDataSetChanged then rebinds every visible row.
							mimes.remove(position);
							if (pdfFileAdapter!=null) {
								pdfFileAdapter.notifyDataSetChanged() ;
							}
						}
					});
				}
			});
			// Returning false leaves the EditText to handle the touch itself, so cursor placement
			// and focus still work.
			holder.et_content.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mTouchItemPosition =(Integer) v.getTag();
					}
					// Let the EditText scroll its own text instead of the list
					if (v.getId() == R.id.et_content && canVerticalScroll((EditText) v)) {
						// The list may not intercept the touch while the text can scroll, and gets
						// it back on ACTION_UP.
						v.getParent().requestDisallowInterceptTouchEvent(true);
						if (event.getAction() == MotionEvent.ACTION_UP) {
							v.getParent().requestDisallowInterceptTouchEvent(false);
						}
					}
					return false;
				}
			});

			// After a rebind the tapped row regains focus with the cursor at the end, and every
			// other row clears focus so a recycled view does not keep it.
			if(mTouchItemPosition== (Integer) holder.et_content.getTag()){
				holder.et_content.requestFocus();
				holder.et_content.setSelection(holder.et_content.getText().length());
				UtilLog.e("tag", "mTouchItemPosition:"+mTouchItemPosition+"--position:"+position+"--holder.et_content.getTag():"+holder.et_content.getTag());
			}else {
				holder.et_content.clearFocus();
			}

			return convertView;
		}
	}
	// Whether the EditText's content is taller than its visible area
	private boolean canVerticalScroll (EditText editText) {
		// scrollRange is the text layout height minus the inner visible height. For example, a
		// layout of 300, a view of 200 and paddings of 10 and 10 give 300 - 180 = 120, so at
		// scrollY 0 the check 0 < 119 returns true. Short text makes the range negative, e.g. -50,
		// and at scrollY 0 both tests fail, so it returns false.
		int mScrollY = editText.getScrollY() ;
		int mComputeVerticalScrollRange = editText.getLayout().getHeight() ;
		int scrollRange = mComputeVerticalScrollRange
				- (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
		if (scrollRange == 0) {
			return false ;
		}else {
			return ((mScrollY > 0) || (mScrollY < scrollRange - 1));
		}
	}
}
