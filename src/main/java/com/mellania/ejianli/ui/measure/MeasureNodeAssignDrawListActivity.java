/*
 * Lists design drawings from the server in one of three modes read from the intent: a selection
 * mode where files can be ticked and returned, a mode browsing all drawings, and a mode listing
 * the drawings already assigned to a measurement task. onCreate reads the extras, binds views,
 * sets the title and right button, then loads either the folder list or the task's drawing list;
 * onReloadClick repeats the same choice. Tapping a folder opens another instance of this activity
 * for that folder and waits for its result. When a deeper instance returns RESULT_OK, each parent
 * passes the same data on and finishes, so the selection reaches the first caller and the folder
 * stack closes. documentList holds the current folder's entries and is shared by the adapter, the
 * item click handler and the confirm button.
 */
package com.mellania.ejianli.ui.measure;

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

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DesignDocumentInfo.DesignDocumentInfoMsg;
import com.mellania.ejianli.bean.DesignDocumentInfo.DesignDocumentInfoMsg.DesignDocumentInfoDesigns;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description:实测布点图纸列表界面
 */
public class MeasureNodeAssignDrawListActivity extends BaseActivity {

	private TextView tv_no_data;
	private TextView tv_file_path;
	private ListView lv;
	/**
	 * Folder id from the intent; when null or empty the list request leaves out parent_id.
	 */
	private String parent_id;
	/**
	 * Display path built by the parent levels, joined with "/".
	 */
	private String parent_path;
	/**
	 * Used only in the URL built by getAssignedDrawList.
	 */
	private String actual_measure_task_id;
	private MyAdapter adapter;
	/**
	 * Entries of the current folder; null until the first successful load, and replaced on each
	 * one.
	 */
	private List<DesignDocumentInfoDesigns> documentList;
	/**
	 * Selections carried in from the caller or from earlier folders; may be null, and grows each
	 * time a subfolder is opened.
	 */
	private List<DesignDocumentInfoDesigns> selectDocumentList;
	
	// 逐级显示
	private final int TO_NEXT = 0;
	
	/**
	 * 	参与选择
	 */
	private final int PAGE_CANSELECT = TO_NEXT;
	
	/**
	 * 	全部图纸
	 */
	private final int PAGE_All_DRAW = 1;
	
	/**
	 * 	任务布点图
	 */
	private final int PAGE_DRAW_ASSIGNED = 2;
	
	/**
	 * 页面类型,0:参与选择页面，1:全部图纸页面，2:任务布点图页面
	 */
	private int pageType = PAGE_CANSELECT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// fetchIntent must run before initDatas and the load, since both branch on pageType.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.draw_list);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// Modes 0 and 1 both load the folder list; only mode 2 loads the task's drawings.
		if(pageType == PAGE_CANSELECT || pageType == PAGE_All_DRAW){
			getUnAssignDrawList();    //当前未布点图纸列表
		}else{
			getAssignedDrawList();    //已经布点图纸列表
		}
	}
	/**
	 * @Description 接受Intent的参数,如果有的话！
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		parent_id = intent.getStringExtra("parent_id");
		parent_path = intent.getStringExtra("parent_path");
		actual_measure_task_id = intent.getStringExtra("actual_measure_task_id");
		// Keeps PAGE_CANSELECT when the extra is absent.
		pageType = intent.getIntExtra("pageType", pageType);
		// Unchecked cast; stays null when the caller passes no list.
		selectDocumentList = (List<DesignDocumentInfoDesigns>) intent.getSerializableExtra("selectDocumentList");
	}

	/**
	 * @Description 绑定布局
	 */

	private void bindViews() {
		tv_file_path = (TextView) findViewById(R.id.tv_file_path);
		lv = (ListView) findViewById(R.id.lv);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);

	}

	/**
	 * @Description 初始化，获取Intent传递过来的参数，完成页面初始化
	 */

	private void initDatas() {
		//设置按钮事件
		if(pageType == PAGE_CANSELECT){
			setRight1Text("确定");
		}else{
			setRight1Text("全部图纸");
		}
		
		if(pageType == PAGE_CANSELECT || pageType == PAGE_All_DRAW){
			setBaseTitle("自定义图纸");
		}else{
			setBaseTitle("任务布点图");
		}
		// At the root no path is passed, so the label shows only the prefix.
		if (!StringUtil.isNullOrEmpty(parent_path)) {
			//当前页面传递过来的文件夹的层级； 如果是根目  这个参数不能传递过来哉
			tv_file_path.setText("当前路径:" + parent_path);
		} else {
			tv_file_path.setText("当前路径:");
		}
	}
	
	/**
	 * 选择页面返回选中的图纸，其他页面打开全部图纸
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// The merge keeps earlier selections only when their id is absent from the whole current
		// folder list. An earlier pick that is in this folder but now unticked is dropped.
		// Example: earlier ids {3, 8}; this folder holds 3 (unticked) and 5 (ticked); the result
		// is {5, 8}.
		if(pageType == PAGE_CANSELECT){
			//选中的未删除的图纸
			List<DesignDocumentInfoDesigns> allSelectDocumentList = new ArrayList<DesignDocumentInfoDesigns>();
			if (documentList != null) {
				for (DesignDocumentInfoDesigns document : documentList) {
					if (document.isSelect) { //整个图纸库中选中的
						allSelectDocumentList.add(document);
					}
				}
			}

			// With nothing ticked in this folder, only a toast is shown, even when earlier folders
			// hold selections.
			if (allSelectDocumentList.size() > 0) {
				if (selectDocumentList != null) {
					for (DesignDocumentInfoDesigns document : selectDocumentList) { //之前选中的
						if (isUnExsitSlectFile(documentList, document)) {
							allSelectDocumentList.add(document);
						}
					}
				}
				Intent intent = new Intent();
				intent.putExtra("selectDocumentList", (Serializable) allSelectDocumentList);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtils.shortgmsg(context, "当前没有选中任何图纸");
			}
		}else{
			// In the other modes this opens the full drawing list and this screen stays open.
			Intent intent = new Intent(context,DesignFileListActivity.class);
			intent.putExtra("from_measure", true);
			startActivity(intent);
		}
	}

	/**
	 * @Description 绑定事件
	 */

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items exist only after a successful load has set documentList, so the lookup
				// follows the adapter's data.
				DesignDocumentInfoDesigns document = documentList.get(position);
				if (document.folder_file == 1) {
					Intent intent = new Intent(context, MeasureNodeAssignDrawListActivity.class);
					String path;
					if (!StringUtil.isNullOrEmpty(parent_path)) {
						// For example, parent "A" and folder "B" give "A/B".
						path = parent_path + "/" + document.name;
					} else {
						path = document.name;
					}
					intent.putExtra("parent_path", path);  //这个是手动拼接 父路径
					intent.putExtra("parent_id", "" + document.design_document_id);
					// Ticked entries of this folder are merged in by id without duplicates. The
					// list is also kept on this instance, so the ticks survive a return to this
					// folder.
					if (selectDocumentList == null) {
						selectDocumentList = new ArrayList<DesignDocumentInfoDesigns>();
					}
					for (DesignDocumentInfoDesigns myDocument : documentList) {
						if (myDocument.isSelect && isUnExsitSlectFile(selectDocumentList, myDocument)) {
							selectDocumentList.add(myDocument);
						}
					}
					intent.putExtra("selectDocumentList", (Serializable) selectDocumentList);

					intent.putExtra("pageType", pageType);
					// Request code 0 is the one onActivityResult forwards.
					startActivityForResult(intent, 0);
				} else {
					// mime_type picks the viewer: 1 opens the full-screen image view and 5 opens
					// the PDF screen. 4, 6 and 9 are downloaded through Util.downAndOpenActivity,
					// each with its own code. Any other type goes to an ACTION_VIEW intent on the
					// mime URL.
					int mime_type = document.mime_type;
					String path = document.mime;
					if (mime_type == 1) {
						ArrayList<String> urlList = new ArrayList<String>();
						urlList.add(path);
						Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
						Bundle imgBundle = new Bundle();
						imgBundle.putSerializable("imgPath", urlList);
						imgBundle.putInt("startIndex", 0);
						imgintent.putExtras(imgBundle);
						startActivity(imgintent);
					} else if (mime_type == 4) {
						Util.downAndOpenActivity(context, 3, path);
					} else if (mime_type == 5) {
						Intent intent = new Intent(context, BasePDFActivity.class);
						intent.putExtra("url_path", path);
						intent.putExtra("pdf_name", document.name);
						// file_id is added only for a nonzero id.
						if (document.design_document_id != 0) {
							intent.putExtra("file_id", "" + document.design_document_id);
						}
						startActivity(intent);
					} else if (mime_type == 6) {
						Util.downAndOpenActivity(context, 7, path);
					} else if (mime_type == 9) {
						Util.downAndOpenActivity(context, 5, path);
					} else {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(path);
						intent.setData(content_url);
						Util.openSanfangIntent(context, intent);
					}
				}
			}
		});
	}
	/**
	 * @Description:判断当前的选中的图纸是否在以前选中集合中存在
	 * @param compareDocumentList
	 * @param file
	 * @return: boolean 不存在时为true
	 */
	private boolean isUnExsitSlectFile(List<DesignDocumentInfoDesigns> compareDocumentList, DesignDocumentInfoDesigns file) {
		// Linear scan by design_document_id; a null list counts as not found, so the result is
		// true.
		boolean isUnExsit = true;

		if (compareDocumentList != null) {
			for (DesignDocumentInfoDesigns compareDocument : compareDocumentList) {
				if (file.design_document_id == compareDocument.design_document_id) {
					isUnExsit = false;
					break;
				}
			}
		}
		return isUnExsit;
	}

	
	class MyAdapter extends BaseListAdapter<DesignDocumentInfoDesigns>{

		public MyAdapter(Context context,
				List<DesignDocumentInfoDesigns> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Inflated without a parent; the holder stored in the tag lets recycled rows skip
				// the view lookups.
				convertView = inflater
						.inflate(R.layout.drawing_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iv_document = (ImageView) convertView
						.findViewById(R.id.iv_document);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.drawing_item_text1);
				viewHolder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DesignDocumentInfoDesigns document = list.get(position);

			viewHolder.tv_name.setText(document.name);
			int folder_file = document.folder_file;
			int mime_type = document.mime_type;
			// Folders get the folder icon. Files of type 1, 4, 5 and 6 get their own icons, and
			// any other type, 9 included, falls back to the spreadsheet icon.
			if (folder_file == 1) {
				viewHolder.iv_document.setBackgroundResource(R.drawable.folder);
			} else {
				if (mime_type == 1) {
					viewHolder.iv_document
							.setBackgroundResource(R.drawable.history_jpg);
				} else if (mime_type == 4) {
					viewHolder.iv_document
							.setBackgroundResource(R.drawable.history_doc);
				} else if (mime_type == 5) {
					viewHolder.iv_document
							.setBackgroundResource(R.drawable.history_pdf);
				} else if (mime_type == 6) {
					viewHolder.iv_document
							.setBackgroundResource(R.drawable.history_cad);
				} else {
					viewHolder.iv_document
							.setBackgroundResource(R.drawable.history_xls);
				}
			}
			// The checkbox shows only in selection mode and only for files; folders always hide
			// it.
			if (pageType == PAGE_CANSELECT) {
				if (folder_file != 1) {
					viewHolder.iv_select.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_select.setVisibility(View.GONE);
				}
				if (document.isSelect) {
					viewHolder.iv_select.setImageResource(R.drawable.checked);
				} else {
					viewHolder.iv_select
							.setImageResource(R.drawable.check_false);
				}
			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}
			// The listener is reset on every bind, so a recycled row toggles the entry now bound
			// to it. It flips isSelect on the shared object in documentList, which the confirm
			// button and folder navigation read.
			viewHolder.iv_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					document.isSelect = !document.isSelect;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView iv_document;
			private TextView tv_name;
			private ImageView iv_select;
		}
	}
	/**
	 * @Description: 当前未布点图纸列表
	 */
	private void getUnAssignDrawList() {
		// The token and project group id come from SpUtils; type and kind are sent as the fixed
		// value "1".
		tv_no_data.setVisibility(View.GONE);
		loadStart();

		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", "1");
		if (!StringUtil.isNullOrEmpty(parent_id)) {
			params.addQueryStringParameter("parent_id", parent_id);
		}
		params.addQueryStringParameter("kind", "1");
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.DesignFragmentUrl, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				UtilLog.e("tag", responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if ("200".equals(str)) {
						DesignDocumentInfoMsg designFile = JsonUtils.ToGson(msg, DesignDocumentInfoMsg.class);
						// Each response builds new objects, so ticks are restored by matching ids
						// against the carried-over selections.
						List<Integer> selectIdList = new ArrayList<Integer>();
						if (selectDocumentList != null && selectDocumentList.size() > 0) {
							for(DesignDocumentInfoDesigns document:selectDocumentList){
								selectIdList.add(document.design_document_id);
							}
						}
						// Folder entries arrive in the designs field of the parsed msg.
						documentList = designFile.designs;
						
						if (documentList != null && documentList.size() > 0) {
							//已经选中的初始化选中字段
							for(int i=0;i < documentList.size();i++){
								if(selectIdList.contains(documentList.get(i).design_document_id)){
									documentList.get(i).isSelect = true;
								}
							}
							adapter = new MyAdapter(context,documentList);
							lv.setAdapter(adapter);
						} else {
							tv_no_data.setVisibility(View.VISIBLE);
						}
					}else {
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * @Description: 已经布点图纸列表
	 * @return: void
	 */
	private void getAssignedDrawList() {
		tv_no_data.setVisibility(View.GONE);
		loadStart();

		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		// The task id is appended to the URL as a path segment; no folder or selection parameters
		// are sent.
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualDistributionMaps + "/" + actual_measure_task_id, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				UtilLog.e("tag", responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if ("200".equals(str)) {
						DesignDocumentInfoMsg designFile = JsonUtils.ToGson(msg, DesignDocumentInfoMsg.class);
						// Task drawings arrive in the maps field and are shown without
						// preselection.
						documentList = designFile.maps;

						if (documentList != null && documentList.size() > 0) {
							adapter = new MyAdapter(context,documentList);
							lv.setAdapter(adapter);
						} else {
							tv_no_data.setVisibility(View.VISIBLE);
						}
					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from a subfolder is passed up unchanged, and this level closes too,
		// unwinding the folder stack back to the caller.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Uses the same choice as onCreate, so a reload fetches the same kind of list.
		if(pageType == PAGE_CANSELECT || pageType == PAGE_All_DRAW){
			getUnAssignDrawList();    //当前未布点图纸列表
		}else{
			getAssignedDrawList();    //已经布点图纸列表
		}
	}
}
