/*
 * Shows one level of a server-side tree of drawings and lets the user walk into folders, open
 * files, or attach a file to a task. getDatas fetches the entries for the current parent and level
 * into documentList, which the item click listener indexes. A folder click starts another instance
 * of this screen with level plus one, the extended path and the same flags. A RESULT_OK from a
 * child screen or from the PDF screen is passed back up and each screen finishes, so the whole
 * chain of folder screens closes after one successful attach.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.house.UnitLayoutActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DrawZhuanyeListActivity extends BaseActivity {

	private ListView lv;
	private TextView tv_file_path;
	/**
	 * parent_id and parent_path are empty at the root level; parent_path is the slash-joined trail
	 * of folder names shown in the header.
	 */
	private String parent_id, parent_path, file_type,module_id,module_type;
	/**
	 * These flags are copied unchanged into every child folder screen and into the PDF viewer;
	 * assign_guajie also filters the fetched list in removedData.
	 */
	private boolean from_measure,assign_guajie,showguajie; // 是否是从施工计量过来的
	/**
	 * Starts at 1 for the root, is sent as the level query parameter, and each folder click passes
	 * level + 1 to the child.
	 */
	public int level = 1;
	private TextView tv_no_data;
	private final int TO_NEXT = 0;
	private final int TO_DRAW_MARK=1;
	/**
	 * Null until the first successful load; the click listener reads items from it by the clicked
	 * position.
	 */
	private List<DrawResult.Draw> documentList;
	/**
	 * Kept in a field so the listener inside the dialog can dismiss the dialog that contains it.
	 */
	private Dialog selectDialog;
	/**
	 * When true, every non-folder item opens UnitLayoutActivity instead of a viewer chosen by file
	 * type.
	 */
	private boolean bujutu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.draw_list);
		// Must run before initDatas and getDatas, which read parent_path, parent_id and level from
		// the fields it fills.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		parent_id = intent.getStringExtra("parent_id");
		parent_path = intent.getStringExtra("parent_path");
		// The default is the field's current value, so a screen started without a level extra is
		// treated as level 1.
		level = intent.getIntExtra("level", level);
		file_type = intent.getStringExtra("file_type");
		assign_guajie=intent.getBooleanExtra("assign_guajie", assign_guajie);
		from_measure = intent.getBooleanExtra("from_measure", from_measure);
		module_type=intent.getStringExtra("module_type");
		showguajie=intent.getBooleanExtra("showguajie", showguajie);
		module_id=intent.getStringExtra("module_id");
		bujutu= intent.getBooleanExtra("bujutu", false);
	}

	private void bindViews() {
		tv_file_path=(TextView)findViewById(R.id.tv_file_path);
		lv=(ListView)findViewById(R.id.lv);
		tv_no_data= (TextView) findViewById(R.id.tv_no_data);
	}

	private void initDatas() {
		setBaseTitle("专业图纸");
		if (!StringUtil.isNullOrEmpty(parent_path)) {
			tv_file_path.setText("当前路径:" + parent_path);
		} else {
			tv_file_path.setText("当前路径:");
		}

	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
				// The adapter wraps this same list, so arg2, the clicked position, indexes the
				// entry that was drawn at that row.
				final DrawResult.Draw document = documentList.get(arg2);

				// An is_folder value of 1 marks a folder, matching the folder icon chosen in
				// MyAdapter.
				if (document.is_folder == 1) {

					Intent intent = new Intent(context,
							DrawZhuanyeListActivity.class);
					// Builds the child's path, e.g. parent_path "A" and name "B" give "A/B", while
					// an empty parent_path gives just "B".
					String path;
					if (!StringUtil.isNullOrEmpty(parent_path)) {
						path = parent_path + "/" + document.name;
					} else {
						path = document.name;
					}
					intent.putExtra("level", level + 1);
					intent.putExtra("parent_path", path);
					intent.putExtra("parent_id",
							"" + document.design_document_id);
					if (file_type != null) {
						intent.putExtra("file_type", file_type);
					}
					intent.putExtra("assign_guajie", assign_guajie);
					intent.putExtra("from_measure", from_measure);
					if (DrawZhuanyeListActivity.this.module_type!=null) {
						intent.putExtra("module_type", DrawZhuanyeListActivity.this.module_type);

					}
					intent.putExtra("module_id", DrawZhuanyeListActivity.this.module_id);
					intent.putExtra("showguajie", showguajie);
					intent.putExtra("bujutu", bujutu);
					// Started for a result so that a RESULT_OK from deeper levels reaches
					// onActivityResult here and closes this level as well.
					startActivityForResult(intent, TO_NEXT);

				} else {

					final int mime_type = document.file_type;

					// The entry's mime field holds the location that is opened or downloaded, not
					// a MIME type.
					final String path = document.mime;
					if (bujutu) {
						Intent intent=new Intent(context,UnitLayoutActivity.class);
						intent.putExtra("file_type", "" + file_type);
						intent.putExtra("file_id", document.design_document_id);
						startActivity(intent);
					} else {
						// Type 5 is the type drawn with the PDF icon; it goes to the PDF screen,
						// which receives the attach-related flags and can return RESULT_OK.
						if (mime_type == 5) {
							Intent intent = new Intent(context, WorkCommunicatePDFActivity.class);
							intent.putExtra("url_path", path);
							intent.putExtra("pdf_name", document.name);
							if (file_type != null) {
								intent.putExtra("file_type", file_type);
							}
							if (document.design_document_id != null) {
								intent.putExtra("file_id", document.design_document_id);
							}

							intent.putExtra("assign_guajie", assign_guajie);

							intent.putExtra("from_measure", from_measure);
							if (module_type != null) {
								intent.putExtra("module_type", module_type);
							}
							intent.putExtra("module_id", module_id);
							intent.putExtra("showguajie", showguajie);

							startActivityForResult(intent, TO_DRAW_MARK);
						} else if ("3".equals(module_type)) {
							List<String> list = new ArrayList<>();
							list.add("挂结图纸");
							list.add("下载并查看图纸");
							selectDialog = Util.createSelectDialog(context, "请选择操作内容", list, new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
									selectDialog.dismiss();
									// Position 0 is the first list item, the attach choice, which
									// posts the attach request using module_id as the task id.
									if (arg2 == 0) {
										guajieDrawFile(module_id, file_type, "" + document.design_document_id);
									} else {
										if (mime_type == 1) {
											// 图片
											ArrayList<String> urlList = new ArrayList<String>();
											urlList.add(path);
											Intent i = new Intent(context, PicFullScreenShowActivity.class);
											Bundle b = new Bundle();
											b.putSerializable("imgPath", urlList);
											b.putInt("startIndex", 0);
											i.putExtras(b);

											startActivity(i);
										} else if (mime_type == 4) {
											// word 文档

											Util.downAndOpenActivity(context, 3, path);

										} else if (mime_type == 6) {
											// cad图纸

											Util.downAndOpenActivity(context, 7, path);

										} else {
											// Types without a dedicated viewer are handed to the
											// system as an ACTION_VIEW intent on the entry's
											// location.
											Intent in = new Intent();
											in.setAction(Intent.ACTION_VIEW);
											Uri content_url = Uri.parse(path);
											in.setData(content_url);
											Util.openSanfangIntent(context, in);
										}

									}

								}
							});
							Util.showDialog(selectDialog, context);

						} else if (mime_type == 1) {
							// 图片
							ArrayList<String> urlList = new ArrayList<String>();
							urlList.add(path);
							Intent i = new Intent(context, PicFullScreenShowActivity.class);
							Bundle b = new Bundle();
							b.putSerializable("imgPath", urlList);
							b.putInt("startIndex", 0);
							i.putExtras(b);

							startActivity(i);
						} else if (mime_type == 4) {
							// word 文档

							Util.downAndOpenActivity(context, 3, path);

						} else if (mime_type == 6) {
							// cad图纸

							Util.downAndOpenActivity(context, 7, path);

						} else {
							Intent in = new Intent();
							in.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(path);
							in.setData(content_url);
							Util.openSanfangIntent(context, in);
						}
					}
				}
			}
		});
	}

	/**
	 *
	 * 挂结相关图纸
	 *
	 * @param project_task_id
	 *            任务id
	 * @param file_type
	 *            图纸类型
	 * @param mime_id
	 *            图纸唯一id
	 */
	private void guajieDrawFile(String project_task_id, String file_type, String mime_id) {

		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		Util.showDialog(dialog, context);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The request body is a JSON object with exactly these three string fields.
		Map<String, String> hasMap = new HashMap<>();
		hasMap.put("project_task_id", project_task_id);
		hasMap.put("file_type", file_type);
		hasMap.put("mime_id", mime_id);
		Gson gson = new Gson();
		try {
			// If the encoding is rejected, the exception is only printed and the request is still
			// sent without this body.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.engineerAddmime, params,
				  new RequestCallBack<String>() {

					  @Override
					  public void onStart() {
						  super.onStart();

					  }

					  @Override
					  public void onFailure(HttpException arg0, String arg1) {
						  dialog.dismiss();
						  ToastUtils.shortgmsg(context,
								  context.getResources().getString(
										  R.string.net_error));

					  }

					  @Override
					  public void onSuccess(ResponseInfo<String> arg0) {
						  try {
							  dialog.dismiss();
							  JSONObject jsonObject = new JSONObject(arg0.result);
							  String errcode = jsonObject.getString("errcode");
							  String msg = jsonObject.getString("msg");
							  UtilLog.e("tag", msg);
							  // The server signals success with errcode 200; any other code shows
							  // the server's msg text as a toast.
							  if (Integer.parseInt(errcode) == 200) {
								  ToastUtils.shortgmsg(context,
										  "添加图纸成功");
								  // Returning RESULT_OK makes every parent folder screen finish in
								  // turn through onActivityResult.
								  setResult(RESULT_OK);
								  finish();
							  } else {
								  ToastUtils.shortgmsg(context, msg);
							  }
						  } catch (JSONException e) {
							  e.printStackTrace();
						  }

					  }
				  });
	}

	private void getDatas() {

		// Hides the empty-list label left over from an earlier load before fetching again.
		tv_no_data.setVisibility(View.GONE);

		loadStart();

		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);

		String project_group_id = SpUtils.getInstance(getApplicationContext())
				.get("project_group_id", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("level", "" + level);
		// The root request omits parent_id, so only level and project_group_id select the entries.
		if (!StringUtil.isNullOrEmpty(parent_id)) {
			params.addQueryStringParameter("parent_id", parent_id);
		}


		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getContractDesigns,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						loadNonet();

						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						loadSuccess();

						UtilLog.e("tag", arg0.result.toString());

						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if ("200".equals(errcode)) {
								// The msg field carries the JSON of the listing, which is parsed
								// into DrawResult.
								DrawResult drawResult = JsonUtils.ToGson(msg,
										DrawResult.class);
								documentList = drawResult.designs;
								if (documentList != null && documentList.size() > 0) {
									// Filtering runs before the adapter is built, so rows and
									// documentList stay index-aligned for clicks.
									removedData();
									MyAdapter adapter = new MyAdapter(context,
											documentList);
									lv.setAdapter(adapter);
								} else {
									// A missing or empty list shows the no-data label and leaves
									// any previously set adapter in place.
									tv_no_data.setVisibility(View.VISIBLE);
								}
							} else {

								loadNonet();
								ToastUtils.shortgmsg(context,context.getResources()
										.getString(R.string.net_error));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});

	}
	private void removedData(){
		// With assign_guajie set, removes every entry whose is_folder is 2 and whose file_type is
		// not 5, keeping folders and type-5 files.
		if(assign_guajie){
			for (int i = 0; i <documentList.size() ; i++) {
				if ("2".equals(""+documentList.get(i).is_folder)&&!"5".equals(""+documentList.get(i).file_type)) {
					documentList.remove(i);
					// Steps back so the element that slid into index i is checked too, e.g. for
					// two removable entries in a row: remove at 0, i becomes -1, then 0 again.
					i--;
				}
			}
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Runs the same listing request again after the base class handles the reload click.
		getDatas();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Both request codes are handled the same way: a successful child result is forwarded
		// unchanged and this screen finishes.
		if (requestCode == TO_NEXT && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}else if (requestCode == TO_DRAW_MARK && resultCode == RESULT_OK){
			setResult(RESULT_OK, data);
			finish();
		}

	}
		/**
		 * Renders each entry as an icon plus name and reuses row views through a ViewHolder stored
		 * in the view's tag.
		 */
		class MyAdapter extends BaseListAdapter<DrawResult.Draw> {
		public MyAdapter(Context context, List<DrawResult.Draw> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {

				// A new row is inflated only when there is no recycled view; otherwise the stored
				// holder is reused, avoiding repeated findViewById calls.
				convertView = inflater.inflate(R.layout.drawing_item, null);

				viewHolder = new ViewHolder();

				viewHolder.iv_document = (ImageView) convertView
						.findViewById(R.id.iv_document);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.drawing_item_text1);

				convertView.setTag(viewHolder);

			} else {

				viewHolder = (ViewHolder) convertView.getTag();
			}

			DrawResult.Draw document = list.get(position);

			viewHolder.tv_name.setText(document.name);

			int is_folder = document.is_folder;
			int file_type = document.file_type;
			// The folder test comes first, so a folder gets the folder icon whatever its file_type
			// is.
			if (is_folder == 1) {
				viewHolder.iv_document
						.setBackgroundResource(R.drawable.folder);
			} else if (file_type == 1) {
				// 图片
				viewHolder.iv_document
						.setBackgroundResource(R.drawable.history_jpg);

			} else if (file_type == 4) {
				// word 文档
				viewHolder.iv_document
						.setBackgroundResource(R.drawable.history_doc);

			} else if (file_type == 5) {

				viewHolder.iv_document
						.setBackgroundResource(R.drawable.history_pdf);

			} else if (file_type == 6) {
				// cad图纸
				viewHolder.iv_document
						.setBackgroundResource(R.drawable.history_cad);

			} else {

				// Any file_type other than 1, 4, 5 and 6 gets the generic document icon.
				viewHolder.iv_document
						.setBackgroundResource(R.drawable.risk_document);
			}

			return convertView;
		}

		class ViewHolder {
			private ImageView iv_document;
			private TextView tv_name;
		}


	}
	/**
	 * Shape parsed by JsonUtils.ToGson from the msg string; field names must match the JSON keys.
	 */
	class DrawResult implements Serializable{
		public List<Draw> designs;
		class Draw implements Serializable{
			public String design_document_id;
			public String name;
			public String mime;
			/**
			 * 1 marks a folder in the click handling and the icon choice; removedData tests for 2.
			 */
			public int is_folder;
			public int level;
			/**
			 * Selects the viewer and the icon: 1 gets the image icon, 4 the word-document icon, 5
			 * the PDF icon and 6 the CAD icon.
			 */
			public int file_type;
			public int add_folder;
			public String insert_time;
		}
	}
}
