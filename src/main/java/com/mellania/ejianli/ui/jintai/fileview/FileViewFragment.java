/*
 * Shows a tree of folders that loads step by step, drawn as a flat, indented list. The pagetype
 * argument chooses which folder endpoint getDatas calls. A call with no pid loads the root
 * folders; expanding a folder calls it again with that folder's id and appends the new children to
 * allList. parseData links allList into trees through pid, flattens them depth-first from rootList
 * into saveList, and filters that into displayList, which FolderAdapter draws. Unless the current
 * unit is supervisor, construction-side or of type "8", nothing loads until a unit is picked
 * through MyConstrctionUnitsActivity.
 */
package com.mellania.ejianli.ui.jintai.fileview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetPlotFolders;
import com.mellania.ejianli.bean.GetPlotFolders.Folder;
import com.mellania.ejianli.bean.GetUnitsByType.Unit;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件Fragment
 *
 */
public class FileViewFragment extends BaseFragment {
	private ListView lv_plotfolder;
	private View view;
	private String type;
	private String unit_id;
	private FolderAdapter folderAdapter;
	private LinearLayout ll_choose_unit;
	private ExpandableListView elv_fileview;

	@Override
	public View initView() {

		// 加载该fragment主布局
		view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit, R.id.lv_plotfolder);
		// fetchIntent has to run first, because initDatas and getDatas read pagetype,
		// local_unit_type and local_unit_id, which it sets.
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getDatas(null);
		return view;
	}

	/**
	 * The four lists share the same Folder objects. allList holds every folder fetched so far,
	 * rootList the top-level ones, saveList the depth-first flattening of the trees, and
	 * displayList the part that is currently visible.
	 */
	private List<Folder> saveList = new ArrayList<>();
	private List<Folder> displayList = new ArrayList<>();
	private List<Folder> rootList = new ArrayList<>();
	private List<Folder> allList = new ArrayList<>();
	/**
	 * Values 1 to 8 each choose one endpoint in getDatas; any other value makes getDatas return
	 * without sending a request.
	 */
	private int pagetype = 1;

	private void getDatas(final String pid) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = "";
		if (pagetype == 1) {
			url = ConstantUtils.getPlotFolders;
		}else if (pagetype == 2) {
			url = ConstantUtils.getQualityEducationFolders;
		}else if (pagetype == 3) {
			url = ConstantUtils.getSafetyEducationFolders;
		}else if (pagetype == 4) {
			url = ConstantUtils.getQualityAssuranceFolders;
		}else if (pagetype == 5) {
			url = ConstantUtils.getQualityInterestFolders;
		}else if (pagetype == 6) {
			url = ConstantUtils.getSafetyInterestFolders;
		}else if (pagetype == 7) {
			url = ConstantUtils.getSafetyOrgFolders;
		}else if (pagetype == 8) {
			url = ConstantUtils.getSafetyRegulationFolders;
		}else {
			return;
		}
		UtilLog.e("tag", url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Supervisor and construction-side users, and unit type "8", always query with their own
		// unit id. Everyone else needs unit_id from the unit picker.
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			params.addQueryStringParameter("unit_id", local_unit_id);
		} else {
			if ("8".equals(local_unit_type)) {
				params.addQueryStringParameter("unit_id", local_unit_id);
			} else {
				if (unit_id == null) {
					// This return comes before loadStart, so with no unit chosen the page just
					// stays as it is.
					return;
				}
				params.addQueryStringParameter("unit_id", unit_id);
			}
		}
		if (pid != null) {
			params.addQueryStringParameter("pid", pid);
		}
		UtilLog.e("tag", type+"-"+pid);

		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {

						GetPlotFolders jsonToGson = JsonUtils.ToGson(msg, GetPlotFolders.class);
						if (jsonToGson.folders != null && jsonToGson.folders.size() > 0) {
							// When a child list comes back, each folder gets pid set to the
							// expanded folder's id. It is appended only if allList has no folder
							// with the same quality_plot_folder_id, so expanding a folder again
							// adds no duplicates.
							if (pid != null) {
								// 把存在的去掉重复
								for (int i = 0; i < jsonToGson.folders.size(); i++) {
									jsonToGson.folders.get(i).pid = pid;
									int num = 0;
									for (int j = 0; j < allList.size(); j++) {
										if (jsonToGson.folders.get(i).quality_plot_folder_id.equals(
												allList.get(j).quality_plot_folder_id)) {
											num++;
										}
									}
									if (num == 0) {
										allList.add(jsonToGson.folders.get(i));
									}
								}
							} else {
								// A root load resets all four lists and takes the response list as
								// allList; parseData then rebuilds rootList from it.
								saveList.clear();
								displayList.clear();
								rootList.clear();
								allList.clear();
								allList = jsonToGson.folders;
							}
						} else {
							// An empty or failed child load returns without calling parseData, so
							// the lists stay as they were; only a root load shows the no-data
							// state.
							if (pid == null) {
								loadNoData();
							}
							return;
						}
					} else {
						if (pid == null) {
							loadNoData();
						}
						return;
					}
					parseData(allList, pid);

				} catch (JSONException e) {
					e.printStackTrace();
					if (pid == null) {
						loadNoData();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only a failed root load shows the no-network state; a failed child load just
				// ends the loading state.
				if (pid == null) {
					loadNonet();
				} else {
					loadSuccess();
				}
				UtilLog.e("tag", error.toString());
			}
		});

	}

	/**
	 * 解析数据, 构建文件夹树
	 *
	 */
	private void parseData(final List<Folder> allList, String pid) {
		// Each folder's child list is reset on every pass, so rebuilding from allList does not
		// stack children from earlier passes.
		for (int i = 0; i < allList.size(); i++) {
			allList.get(i).folders = new ArrayList<Folder>();
		}
		// Compares every pair i<j, and whichever one's pid equals the other's id becomes the
		// child. Example: A has id 1 and no pid, B has id 2 and pid 1. At i=0, j=1, B goes into
		// A.folders and B.parent_folder becomes A.
		for (int i = 0; i < allList.size(); i++) {
			Folder file1 = allList.get(i);
			for (int j = i + 1; j < allList.size(); j++) {
				Folder file2 = allList.get(j);
				if (file2 != null && file2.pid != null && file1.quality_plot_folder_id.equals(file2.pid)) {
					file1.folders.add(file2);
					file2.parent_folder = file1;
				} else if (file1 != null && file1.pid != null && file2.quality_plot_folder_id.equals(file1.pid)) {
					file2.folders.add(file1);
					file1.parent_folder = file2;
				}
			}
		}

		// rootList is filled only on a root load. On expand and collapse passes it keeps the same
		// root objects, which are still in allList, so new children link under them.
		if (pid == null) {
			for (int i = 0; i < allList.size(); i++) {
				if (allList.get(i).pid == null) {
					rootList.add(allList.get(i));
				}
			}
		}
		saveList.clear();
		for (Folder file : rootList) {
			addFolder(file, 1);

		}
		UtilLog.e("tag", "根节点添加" + saveList.size());
		// The adapter reads the displayList field directly, so replacing it here and then calling
		// notifyDataSetChanged shows the new list.
		displayList = filterVisibleNode(saveList);
		// 判断是否已经初始化过adapter
		if (folderAdapter != null) {
			folderAdapter.notifyDataSetChanged();
		} else {
			folderAdapter = new FolderAdapter();
			lv_plotfolder.setAdapter(folderAdapter);
		}
	}

	/**
	 * 递归添加节点
	 *
	 * @param file
	 */
	private void addFolder(Folder file, int curLevel) {
		// Pre-order: each folder is added before its children, so saveList is in the same order as
		// an indented tree.
		saveList.add(file);
		if (file.folders != null && file.folders.size() > 0) {
			int level = curLevel + 1;
			for (int j = 0; j < file.folders.size(); j++) {
				addFolder(file.folders.get(j), level);
			}
		}
		UtilLog.e("tag", saveList.size() + "--saveList.size()");
	}

	/**
	 * 显示可见的列表
	 *
	 * @return
	 */
	private List<Folder> filterVisibleNode(List<Folder> fileList) {
		List<Folder> returnList = new ArrayList<>();
		for (int i = 0; i < fileList.size(); i++) {
			// 父节点为空 或者 父节点为展开状态 则显示
			if (fileList.get(i).pid == null
					|| (fileList.get(i).parent_folder != null && fileList.get(i).parent_folder.isExpanded)) {
				returnList.add(fileList.get(i));
			}
		}
		return returnList;
	}

	private TextView tv_unit_name;
	private final int TO_UNIT = 2;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The picker runs in single mode, so only the first returned unit is used. Its id is kept
		// for later requests, its name is shown, and the root folders reload.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_UNIT) {
			List<Unit> reunits = new ArrayList<>();
			reunits = (List<Unit>) data.getSerializableExtra("units");
			unit_id = reunits.get(0).unit_id;
			tv_unit_name.setText(reunits.get(0).name);
			UtilLog.e("tag", JsonUtils.toJSonStr(reunits));
			getDatas(null);
		}
	}

	/**
	 * 构建文件夹adapter
	 *
	 *
	 */
	private class FolderAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return displayList.size();
		}

		@Override
		public Object getItem(int position) {
			return displayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GrouHolder holder;
			if (convertView == null) {
				holder = new GrouHolder();
				convertView = View.inflate(context, R.layout.item_group_fileview, null);
				holder.iv_indictor = (ImageView) convertView.findViewById(R.id.iv_groupindicator);
				holder.tv_jiedian_name = (TextView) convertView.findViewById(R.id.tv_jiedian_name);
				holder.iv_folder = (ImageView) convertView.findViewById(R.id.iv_folder);
				holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
				convertView.setTag(holder);
			} else {
				holder = (GrouHolder) convertView.getTag();
			}
			if (displayList.get(position).isExpanded) {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.filview_open));
			} else {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.elv_chose));
			}
			// folder_level 4 counts as a leaf: it gets no expand indicator, and clicking it never
			// fetches children.
			if (4 == displayList.get(position).folder_level) {
				holder.iv_indictor.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_indictor.setVisibility(View.VISIBLE);
			}
			// The icon that opens the folder's files shows only when file_count is not zero;
			// INVISIBLE keeps its space so the names stay lined up.
			if (displayList.get(position).file_count != 0) {
				holder.iv_folder.setVisibility(View.VISIBLE);
			} else {
				holder.iv_folder.setVisibility(View.INVISIBLE);
			}
			int pad = displayList.get(position).folder_level;
			// The indent is folder_level times 50 px, for example 150 px for level 3.
			holder.ll_content.setPadding(pad * 50, 0, 0, 0);
			holder.tv_jiedian_name.setText(displayList.get(position).folder_name);
			holder.ll_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips the flag, then copies the new state onto every saveList entry with the
					// same folder id.
					displayList.get(position).isExpanded = !displayList.get(position).isExpanded;
					for (int i = 0; i < saveList.size(); i++) {
						if (displayList.get(position).quality_plot_folder_id.equals(
								saveList.get(i).quality_plot_folder_id)) {
							saveList.get(i).setExpand(displayList.get(position).isExpanded);
						}
					}
					// Expanding a folder below level 4 redraws the indicator at once and then
					// fetches its children; the list updates when that response reaches parseData.
					// Collapsing, or clicking a level-4 folder, only rebuilds from allList, which
					// hides that folder's children.
					if (displayList.get(position).isExpanded && 4 != displayList.get(position).folder_level) {
						FolderAdapter.this.notifyDataSetChanged();
						getDatas(displayList.get(position).quality_plot_folder_id);
					} else {
						parseData(allList,displayList.get(position).quality_plot_folder_id);
					}
				}
			});
			holder.iv_folder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// FileLookActivity gets the folder id as node_id, the same unit id rule as
					// getDatas, and pagetype.
					Intent intent = new Intent(context, FileLookActivity.class);
					intent.putExtra("node_id", displayList.get(position).quality_plot_folder_id);
					// Supervisor and construction-side users, and unit type "8", send their own unit id.
					// Otherwise a unit chosen on this page is required, or nothing opens.
					if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)
							|| "8".equals(local_unit_type)) {
						intent.putExtra("unit_id", local_unit_id);
					} else {
						if (unit_id == null) {
							return;
						}
						intent.putExtra("unit_id", unit_id);
					}
					intent.putExtra("pagetype", pagetype);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the row's views, found once when the row is inflated, so recycled rows skip
	 * findViewById.
	 */
	static class GrouHolder {
		public TextView tv_jiedian_name;
		public ImageView iv_indictor;
		public ImageView iv_online;
		public ImageView iv_folder;
		public LinearLayout ll_content;

	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		// 选择施工单位
		case R.id.ll_choose_unit:
			// Opens the unit picker in single-selection mode; its result comes back under TO_UNIT.
			intent = new Intent(context, MyConstrctionUnitsActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("isSingle", true);
			startActivityForResult(intent, TO_UNIT);
			break;
		default:
			break;
		}
	}

	private void bindListener() {
		this.ll_choose_unit.setOnClickListener(this);
	}

	// 施工方不显示选择施工单位
	private String local_unit_type;
	/**
	 * Read from shared preferences in fetchIntent; may be null if never saved.
	 */
	private String local_unit_id;

	private void initDatas() {
		// The unit picker is hidden in exactly the cases where getDatas uses the user's own unit
		// id.
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			ll_choose_unit.setVisibility(View.GONE);
		} else {
			if ("8".equals(local_unit_type)) {
				ll_choose_unit.setVisibility(View.GONE);
			}
		}
	}

	private void bindViews() {
		this.elv_fileview = (ExpandableListView) view.findViewById(R.id.elv_fileview);
		this.ll_choose_unit = (LinearLayout) view.findViewById(R.id.ll_choose_unit);
		this.tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
		this.lv_plotfolder = (ListView) view.findViewById(R.id.lv_plotfolder);

	}

	private void fetchIntent() {
		type = getArguments().getString("type");
		pagetype = getArguments().getInt("pagetype",1);
		local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
	}

}
