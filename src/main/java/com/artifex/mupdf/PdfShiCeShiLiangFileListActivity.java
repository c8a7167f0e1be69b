/*
 * An Android screen that manages a list of drawing images received through the launching intent.
 * The user can add images from a photo picker, optionally passing a single pick through a mark-up
 * screen first. Each row takes a remark, rows can be deleted, and the final list is uploaded as
 * one multipart request. The list mimes is the shared state: fetchIntent seeds it, picker results
 * and deletes change it, the adapter draws it and writes remarks back into it, and markMimeUpload
 * turns it into form fields and file parts.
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
import com.mellania.ejianli.bean.ShiCePdfPicFile;
import com.mellania.ejianli.bean.ShiCePdfPicFile.Mime;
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

/**
 * 实测实量图纸管理
 */
public class PdfShiCeShiLiangFileListActivity extends BaseActivity {

	/**
	 * Row data for the list and the upload; fetchIntent replaces this list with the one from the
	 * intent.
	 */
	private List<Mime> mimes = new ArrayList<Mime>();
	private ImageView iv_upload_mark_file;
	private ListView lv_mark_file;
	private PdfFileAdapter pdfFileAdapter;
	/**
	 * Paths of every image added in this session, appended next to each new row.
	 */
	private List<String> filelist = new ArrayList<String>();
	/**
	 * Request codes that tell the photo picker result and the mark-up result apart in
	 * onActivityResult.
	 */
	private static final int TO_PICK_PHOTO = 1;
	private static final int TO_MARK_PIC = 2;
	/**
	 * Filled only for deleted rows that had a server mark_mime_id, and sent as JSON under
	 * mark_mime_ids.
	 */
	private List<Integer> mime_mark_mime_ids = new ArrayList<Integer>();// 被删除的图片id
	/**
	 * Serves only as the outer instance needed to build inner Mime objects with getMarkMimes.new
	 * Mime().
	 */
	private ShiCePdfPicFile getMarkMimes = new ShiCePdfPicFile();
	/**
	 * Read from the intent and sent as actual_measure_drawing_mark_id.
	 */
	private String mime_mark_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_pdf_mark_mime_upload);
		// fetchIntent runs before bindViews so the list the adapter first draws is the one passed
		// in.
		fetchIntent();
		bindViews();
		bindListener();
		initData();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are ignored unless they are RESULT_OK and carry data.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
				case TO_PICK_PHOTO:
					ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
					if (Util.isListNotNull(selectPicPathList)) {
						// A single pick asks whether to mark it: the first listener adds the image
						// as picked, and the second opens the mark-up screen, whose result arrives
						// under TO_MARK_PIC.
						if (selectPicPathList.size() == 1) {
							final String path = selectPicPathList.get(0);
							Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {

								@Override
								public void onClick(View v) {
									filelist.add(path);
									Mime xiangce_mime = getMarkMimes.new Mime();
									xiangce_mime.mime = path;
									xiangce_mime.remark = "";
									mimes.add(xiangce_mime);
									pdfFileAdapter.notifyDataSetChanged();
								}
							}, new DialogButtonOnClickListener() {

								@Override
								public void onClick(View v) {//跳转到图片标记的界面
									Intent intent = new Intent(context, BasePicMarkActivity.class);
									intent.putExtra("path", path);
									startActivityForResult(intent, TO_MARK_PIC);
								}
							});
						} else {
							// Several picks skip the mark prompt; each becomes a row with an empty
							// remark, and the list refreshes once after the loop.
							for (String path : selectPicPathList) {
								filelist.add(path);
								Mime xiangce_mime = getMarkMimes.new Mime();
								xiangce_mime.mime = path;
								xiangce_mime.remark = "";
								mimes.add(xiangce_mime);
							}
							pdfFileAdapter.notifyDataSetChanged();
						}
					}
					break;
				case TO_MARK_PIC:
					@SuppressWarnings("unchecked")
					List<String> picMarkPathList = (List<String>) data.getSerializableExtra("picPathList");
					// Only the first path returned by the mark-up screen becomes a new row.
					String markPath = picMarkPathList.get(0);
					filelist.add(markPath);
					Mime xiangce_mime = getMarkMimes.new Mime();
					xiangce_mime.mime = markPath;
					xiangce_mime.remark = "";
					mimes.add(xiangce_mime);
					pdfFileAdapter.notifyDataSetChanged();
					break;
				}

			}

		}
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
	 * 上传标注图纸
	 */
	private void markMimeUpload() {
		HashMap<String, String> map = new HashMap<String, String>();
		String token = SpUtils.getInstance(context).getString("token", null);
		map.put("actual_measure_drawing_mark_id", mime_mark_id);
		map.put("mark_mime_ids", JsonUtils.toJSonStr(mime_mark_mime_ids));
		List<ReMarkInfo> remarks = new ArrayList<ReMarkInfo>();
		for (int i = 0; i < mimes.size(); i++) {
			ReMarkInfo markInfo = new ReMarkInfo();
			// Rows with a mark_mime_id already exist on the server and send their stored name and
			// id; new rows take the name after the last "/", so "/sdcard/DCIM/a.jpg" gives
			// "a.jpg", and a path with no "/" gives lastIndexOf -1 + 1 = 0, the whole string.
			if (mimes.get(i).mark_mime_id != null) {
				markInfo.mime_name = mimes.get(i).name;
				markInfo.remark = mimes.get(i).remark;
				markInfo.mark_mime_id = mimes.get(i).mark_mime_id;
			} else {
				markInfo.mime_name = mimes.get(i).mime.substring(mimes.get(i).mime.lastIndexOf("/") + 1);
				// A null or empty remark is sent as "".
				if(mimes.get(i).remark != null && !"".equals(mimes.get(i).remark)){
					markInfo.remark = mimes.get(i).remark;
				} else{
					markInfo.remark = "";
				}
			}
			remarks.add(markInfo);
		}

		map.put("remarks", JsonUtils.toJSonStr(remarks));
		UtilLog.e("tag", JsonUtils.toJSonStr(map));
		ArrayList<File> addfiles = new ArrayList<File>();
		for (int i = 0; i < mimes.size(); i++) {
			if (!mimes.get(i).mime.startsWith("http")) {
				addfiles.add(new File(mimes.get(i).mime));
			}
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
		dialog.show();
		// A new queue is made for each upload, and both callbacks stop it once the request ends.
		final RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(ConstantUtils.actualMeasureMarkMimeUpload, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mQueue.stop();
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");

			}
		}, new Response.Listener() {

			@Override
			public void onResponse(Object arg0) {
				UtilLog.e("tag", "返回的结果" + arg0);
				mQueue.stop();
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// errcode is compared as a string; on "200" the screen returns RESULT_OK and
					// closes, otherwise the server message is shown. A missing errcode or msg key
					// throws and reaches the "上传失败" toast.
					if ("200".equals(errcode)) {
						ToastUtils.shortgmsg(context, "上传成功");
						// 传值回去
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						finish();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}

				} catch (Exception e) {
					UtilLog.e("tag", "解析返回结果失败:" + e);
					ToastUtils.shortgmsg(context, "上传失败");
				}
			}
		}, "addFiles", addfiles, map) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				// The stored token is sent as the whole Authorization value, with no prefix.
				headers.put("Authorization", token);
				return headers;
			}
		};
		// A 10 second timeout with 0 retries, so a slow upload is reported as a failure rather
		// than sent again.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		mQueue.add(request);
	}

	private void bindListener() {
		iv_upload_mark_file.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_upload_mark_file:
			showImageViewPicker();
			break;
		}
	}

	/**
	 * 添加图片
	 */
	private void showImageViewPicker() {
		// 去选择图片
		Util.startPickPhotoActivity(context, true,  TO_PICK_PHOTO);
	}
	
	private class PdfFileAdapter extends BaseAdapter {
		/**
		 * Loads each row's image from either a local path or a URL, showing the thumbnail
		 * placeholder while loading and on failure.
		 */
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		/**
		 * Position of the last row whose remark field got ACTION_UP, or -1; used to give focus
		 * back to that row after the list is rebuilt.
		 */
		private int mTouchItemPosition = -1;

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
			// Every row returns id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_mark_file, null);
				holder = new ViewHolder();
				holder.iv_dis_file = (ImageView) convertView.findViewById(R.id.iv_dis_file);
				holder.et_content = (EditText) convertView.findViewById(R.id.et_content);
				holder.iv_delete_file = (ImageView) convertView.findViewById(R.id.iv_delete_file);
				holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
				holder.mTextWatcher = new MyTextWatcher();
				holder.et_content.addTextChangedListener(holder.mTextWatcher);
				// The watcher is bound to the row position before setText below, so the text set
				// during binding is written back to this row and not to the row the view showed
				// before.
				holder.mTextWatcher.updatePosition(position);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.updatePosition(position);
			}
			// The position tag is read by the touch listener and by the focus check at the end of
			// getView.
			holder.et_content.setTag(position);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);// 加载失败
			bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);// 加载中
			bitmapUtils.getBitmapFileFromDiskCache(mimes.get(position).mime);
			bitmapUtils.display(holder.iv_dis_file, mimes.get(position).mime);
			// setText fires afterTextChanged, which copies the same remark back into mimes at this
			// position.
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
							//如果有mark_mime_id，就加入到删除的集合中去，然后集合就会关联相关接口
							if (mimes.get(position).mark_mime_id != null) {
								mime_mark_mime_ids.add(Integer.parseInt(mimes.get(position).mark_mime_id));
							}
							mimes.remove(position);
							if (pdfFileAdapter != null) {
								pdfFileAdapter.notifyDataSetChanged();
							}
							
						}
					});
				}
			});

			holder.et_content.setOnTouchListener(new View.OnTouchListener() {
				@Override
				@SuppressLint("ClickableViewAccessibility")
				public boolean onTouch(View v, MotionEvent event) {
					// Remembers which row the user tapped so getView can keep focus on it.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						mTouchItemPosition = (Integer) v.getTag();
					}
					if (v.getId() == R.id.et_content) {
						// While the text can scroll, the parent ListView is asked not to
						// intercept, so the drag scrolls the field; the request is lifted on
						// ACTION_UP. Returning false leaves normal EditText handling in place.
						if (canVerticalScroll((EditText) v)) {
							v.getParent().requestDisallowInterceptTouchEvent(true);
							if (event.getAction() == MotionEvent.ACTION_UP) {
								v.getParent().requestDisallowInterceptTouchEvent(false);
							}
						}
					}
					return false;
				}
			});
			// Only the tapped row takes focus, with the cursor at the end; every other row clears
			// focus so a recycled view does not carry focus into the wrong row.
			if (mTouchItemPosition == (Integer) holder.et_content.getTag()) {
				holder.et_content.requestFocus();
				holder.et_content.setSelection(holder.et_content.getText().length());
				UtilLog.e("tag", "mTouchItemPosition:" + mTouchItemPosition + "--position:" + position + "--holder.et_content.getTag():" + holder.et_content.getTag());
			} else {
				holder.et_content.clearFocus();
			}

			return convertView;
		}
	}

	private void bindViews() {
		iv_upload_mark_file = (ImageView) findViewById(R.id.iv_upload_mark_file);
		lv_mark_file = (ListView) findViewById(R.id.lv_mark_file);
		pdfFileAdapter = new PdfFileAdapter();
		lv_mark_file.setAdapter(pdfFileAdapter);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		mime_mark_id = intent.getStringExtra("mime_mark_id");
		mimes = (List<Mime>) intent.getSerializableExtra("mimes");
		// The result is set to RESULT_OK with the original intent at the start, so leaving with
		// Back also reports RESULT_OK.
		setResult(RESULT_OK, intent);
	}


	/**
	 * For a text height of 300, a view height of 120 and paddings of 10 and 10, the visible extent
	 * is 100 and the difference is 200; at scrollY 0 the check 0 < 199 returns true. A difference
	 * of 0 returns false. Shorter text gives a negative difference, and at scrollY 0 both checks
	 * fail.
	 */
	private boolean canVerticalScroll(EditText editText) {
		int scrollY = editText.getScrollY();
		int scrollRange = editText.getLayout().getHeight();
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		int scrollDifference = scrollRange - scrollExtent;
		if (scrollDifference == 0) {
			return false;
		}
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}


	static class ViewHolder {
		public ImageView iv_dis_file;
		public EditText et_content;
		public ImageView iv_delete_file;
		public ImageView iv_mark;
		public MyTextWatcher mTextWatcher;
		/**
		 * Points the shared watcher at the row now shown by this recycled view.
		 */
		public void updatePosition(int position) {
			mTextWatcher.updatePosition(position);
		}
	}

	class MyTextWatcher implements TextWatcher {
		private int mPosition;
		public void updatePosition(int position) {
			mPosition = position;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Stores each edit in the row at mPosition; markMimeUpload later reads it from there.
			mimes.get(mPosition).remark = s.toString();
		}
	}
	
	/**
	 * Serialized to JSON under "remarks", one entry per row; mark_mime_id stays null for rows
	 * added in this session.
	 */
	public class ReMarkInfo {
		public String mime_name;
		public String remark;
		public String mark_mime_id;
	}
	
}
