/*
 * Shows a server-side folder tree for one unit as an indented, expandable flat list, loading each
 * level only when it is opened. getDatas fetches either the top level (pid null) or one folder's
 * children and merges them into allList. parseData then links parents to children by id, flattens
 * the tree in pre-order into saveList and filters it into displayList, which FolderAdapter draws.
 * Tapping a row toggles its expanded flag and either fetches its children or just rebuilds the
 * visible rows; tapping the folder icon opens FileLookActivity. The unit comes from the logged-in
 * user or, for some roles, from a unit picked in MyConstrctionUnitsActivity, after which the tree
 * reloads from the top.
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
import com.mellania.ejianli.bean.GetSafetyEnvironmentFolders;
import com.mellania.ejianli.bean.GetUnitsByType;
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
 * 安全环境文件夹查看
 * 
 */
public class SafetyEnvironmentFoldersFragment extends BaseFragment {

	private String type;// 当前页面是甲方版查看,还是施工方查看. 如果是甲方查看施工方,就必须指定施工单位id
	private String unit_id;// 如果是甲方模块访问施工方文件,就必须指定施工方单位id
	private View view;
	private ExpandableListView elv_fileview;
	private LinearLayout ll_choose_unit;
	/**
	 * Request code for the unit chooser started in onClick and checked in onActivityResult.
	 */
	private final int TO_UNIT = 2;
	private TextView tv_unit_name;
	private ListView lv_plotfolder;
	private FolderAdapter folderAdapter;
	/**
	 * Whole loaded tree flattened in pre-order from rootList, so each folder comes right before
	 * its descendants; parseData rebuilds it.
	 */
	private List<GetSafetyEnvironmentFolders.Folder> saveList = new ArrayList<GetSafetyEnvironmentFolders.Folder>();
	/**
	 * Subset of saveList currently shown; the adapter reads every row from it.
	 */
	private List<GetSafetyEnvironmentFolders.Folder> displayList = new ArrayList<GetSafetyEnvironmentFolders.Folder>();
	/**
	 * Top-level folders (pid null), set only on a top-level load and reused by every later
	 * rebuild.
	 */
	private List<GetSafetyEnvironmentFolders.Folder> rootList = new ArrayList<GetSafetyEnvironmentFolders.Folder>();
	/**
	 * Every folder loaded so far, both the top level and each fetched child level; parseData
	 * builds the tree from it.
	 */
	private List<GetSafetyEnvironmentFolders.Folder> allList = new ArrayList<GetSafetyEnvironmentFolders.Folder>();
	/**
	 * The user's own unit type and id, compared together with type to decide whose folders are
	 * loaded.
	 */
	private String local_unit_type;
	private String local_unit_id;

	/**
	 * 本页面的pagetype,打开文件查看页面时传递
	 */
	private int pagetype = 1;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit, R.id.lv_plotfolder);
		// Must run first: initDatas and getDatas branch on type and local_unit_type, which it
		// fills.
		fetchIntent();
		bindViews();

		bindListener();
		initDatas();
		// A null pid requests the top level, and its response replaces everything loaded before.
		getDatas(null);
		return view;
	}

	private void getDatas(final String pid) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getSafetyEnvironmentFolders;
		UtilLog.e("tag", url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The unit_id parameter follows the user's role: the own unit for the two Util checks;
		// otherwise, by type and local_unit_type, the own id, the stored punit_id or gunit_id, or
		// the picked unit_id.
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			params.addQueryStringParameter("unit_id", local_unit_id);
		} else {
			if ("1".equals(type)) {
				if ("1".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id", local_unit_id);
				} else if ("7".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id", SpUtils.getInstance(context).getString("punit_id", null));
				} else {
					params.addQueryStringParameter("unit_id", SpUtils.getInstance(context).getString("gunit_id", null));
				}
			} else if ("7".equals(type)) {
				if ("1".equals(local_unit_type)) {
					// With no unit picked yet, the method returns before any request or loading
					// state, so the list stays empty until onActivityResult reloads it.
					if (unit_id == null) {
						return;
					}
					params.addQueryStringParameter("unit_id", unit_id);
				} else if ("7".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id", local_unit_id);

				} else if ("8".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id", SpUtils.getInstance(context).getString("punit_id", null));
				}
			} else {
				if ("8".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id", local_unit_id);
				} else {
					if (unit_id == null) {
						return;
					}
					params.addQueryStringParameter("unit_id", unit_id);
				}

			}
		}
		// A non-null pid asks only for that folder's direct children.
		if (pid != null) {
			params.addQueryStringParameter("pid", pid);
		}
		UtilLog.e("tag", type + "-" + pid);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// An errcode other than "200" is handled like an empty result; msg is passed
					// as text to JsonUtils.ToGson.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						GetSafetyEnvironmentFolders getPlotFolders = JsonUtils.ToGson(msg,
								GetSafetyEnvironmentFolders.class);
						if (getPlotFolders.folders != null && getPlotFolders.folders.size() > 0) {

							// On a child load each returned folder is stamped with the requested
							// pid so parseData can link it. It is appended only if allList holds
							// no folder with the same id, so reopening a folder adds no
							// duplicates.
							if (pid != null) {
								for (int i = 0; i < getPlotFolders.folders.size(); i++) {
									getPlotFolders.folders.get(i).pid = pid;
									int num = 0;
									for (int j = 0; j < allList.size(); j++) {
										if (getPlotFolders.folders.get(i).safety_environment_folder_id
												.equals(allList.get(j).safety_environment_folder_id)) {
											num++;
										}
									}
									if (num == 0) {
										allList.add(getPlotFolders.folders.get(i));
									}
								}
							} else {
								// A top-level load discards all earlier state before adopting the
								// response as allList; rootList must be empty because parseData
								// appends to it.
								saveList.clear();
								displayList.clear();
								rootList.clear();
								allList.clear();

								allList = getPlotFolders.folders;
							}
							parseData(allList, pid);

						} else {
							// An empty child level leaves the current tree as it is; only an empty
							// top level shows the no-data state.
							if (pid == null) {
								loadNoData();
							}
						}
					} else {
						if (pid == null) {
							loadNoData();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (pid == null) {
						loadNoData();
					}
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A failed child load only ends the loading state: the row keeps its toggled
				// indicator, but no rebuild runs, so no new rows appear.
				if (pid == null) {
					loadNonet();
				} else {
					loadSuccess();
				}
				UtilLog.e("tag", e.toString());

			}
		});

	}

	/**
	 * 解析数据,按照树的结构,实现关系的建立
	 * 
	 * @param allList
	 * @param pid
	 */
	private void parseData(List<GetSafetyEnvironmentFolders.Folder> allList, String pid) {
		// Child lists are recreated on every call, so links are recomputed over all of allList
		// instead of growing old lists.
		for (int i = 0; i < allList.size(); i++) {
			allList.get(i).folders = new ArrayList<GetSafetyEnvironmentFolders.Folder>();
		}
		for (int i = 0; i < allList.size(); i++) {

			GetSafetyEnvironmentFolders.Folder folder = allList.get(i);
			// Each pair is compared once, in both directions, so a child may stand before or after
			// its parent. Example: allList [B (pid A), A]; at i=0, j=1 A has no pid, so the last
			// branch matches A's id against B's pid and makes B a child of A.
			for (int j = i + 1; j < allList.size(); j++) {
				GetSafetyEnvironmentFolders.Folder folder02 = allList.get(j);
				// 根据pid的关系,建立父子节点的关系
				if (folder02 != null && folder02.pid != null) {
					if (folder.safety_environment_folder_id.equals(folder02.pid)) {
						folder.folders.add(folder02);
						folder02.parent_folder = folder;
					} else if (folder != null && folder.pid != null) {
						if (folder02.safety_environment_folder_id.equals(folder.pid)) {
							folder02.folders.add(folder);
							folder.parent_folder = folder02;
						}
					}
				} else if (folder != null && folder.pid != null) {
					if (folder02.safety_environment_folder_id.equals(folder.pid)) {
						folder02.folders.add(folder);
						folder.parent_folder = folder02;
					}
				}
			}
		}
		// Roots are collected only on a top-level load. A non-null pid, from a child load or a
		// local rebuild after a tap, reuses the existing rootList, so roots are not added twice.
		if (pid == null) {
			// 从pid == null的根节点发起添加逻辑
			for (int i = 0; i < allList.size(); i++) {
				if (allList.get(i).pid == null) {
					rootList.add(allList.get(i));
				}

			}
		}
		// saveList is refilled from the roots downward; a folder in allList that no root reaches
		// is left out.
		saveList.clear();
		for (GetSafetyEnvironmentFolders.Folder file : rootList) {
			addFolder(file, 1);

		}
		UtilLog.e("tag", "根节点添加" + saveList.size());
		// The adapter is created on the first rebuild and only notified afterwards, since getView
		// reads displayList directly.
		displayList = filterVisibleNode(saveList);
		if (folderAdapter != null) {
			folderAdapter.notifyDataSetChanged();
		} else {
			folderAdapter = new FolderAdapter();
			lv_plotfolder.setAdapter(folderAdapter);

		}
	}

	/**
	 * Appends the folder, then each child's subtree in order. Example: root A with children B and
	 * C, where B holds D, yields A, B, D, C.
	 */
	private void addFolder(GetSafetyEnvironmentFolders.Folder file, int curLevel) {
		saveList.add(file);
		if (file.folders != null && file.folders.size() > 0) {// 说明此根节点file中有子节点
			for (int i = 0; i < file.folders.size(); i++) {
				addFolder(file.folders.get(i), curLevel + 1);
			}
		}
		UtilLog.e("tag", saveList.size() + "--saveList.size()");
	}

	/**
	 * 根据可见性filter只显示pid == null || parent.isExpanded == true的dir
	 * 
	 * @param fileList
	 *            文件列表元素,基本为dir
	 * @return 可见的文件夹列表
	 */
	private List<GetSafetyEnvironmentFolders.Folder> filterVisibleNode(
			List<GetSafetyEnvironmentFolders.Folder> fileList) {
		List<GetSafetyEnvironmentFolders.Folder> returnList = new ArrayList<GetSafetyEnvironmentFolders.Folder>();
		// Top-level rows always show. Any other row shows only if its immediate parent is
		// expanded; ancestors above that parent are not checked.
		for (int i = 0; i < fileList.size(); i++) {
			if (fileList.get(i).pid == null
					|| (fileList.get(i).parent_folder != null && fileList.get(i).parent_folder.isExpanded)) {
				returnList.add(fileList.get(i));
			}
		}
		return returnList;
	}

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
		public View getView(final int position, View view, ViewGroup parent) {
			GrouHolder grouHolder = null;
			if (view == null) {
				grouHolder = new GrouHolder();
				view = View.inflate(context, R.layout.item_group_fileview, null);
				grouHolder.iv_indictor = (ImageView) view.findViewById(R.id.iv_groupindicator);
				grouHolder.tv_jiedian_name = (TextView) view.findViewById(R.id.tv_jiedian_name);
				grouHolder.iv_folder = (ImageView) view.findViewById(R.id.iv_folder);
				grouHolder.ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
				view.setTag(grouHolder);
			} else {
				grouHolder = (GrouHolder) view.getTag();
			}
			// The indicator follows isExpanded; level-4 rows hide it, and the click handler never
			// fetches children at that level.
			if (displayList.get(position).isExpanded) {
				grouHolder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.filview_open));
			} else {
				grouHolder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.elv_chose));
			}
			if (4 == displayList.get(position).folder_level) {
				grouHolder.iv_indictor.setVisibility(View.INVISIBLE);

			} else {
				grouHolder.iv_indictor.setVisibility(View.VISIBLE);
			}
			// The folder icon, the only way into FileLookActivity, shows only when file_count is
			// non-zero.
			if (0 != displayList.get(position).file_count) {
				grouHolder.iv_folder.setVisibility(View.VISIBLE);
			} else {
				grouHolder.iv_folder.setVisibility(View.INVISIBLE);
			}
			int pad = displayList.get(position).folder_level;

			// Indent grows by 50 px per level; for example, level 3 gives 150 px of left padding.
			grouHolder.ll_content.setPadding(pad * 50, 0, 0, 0);
			grouHolder.tv_jiedian_name.setText(displayList.get(position).folder_name);
			grouHolder.ll_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The new state is set on the row's Folder and on each saveList entry with the
					// same id, so the next filterVisibleNode pass sees it.
					displayList.get(position).isExpanded = !displayList.get(position).isExpanded;
					for (int i = 0; i < saveList.size(); i++) {
						if (displayList.get(position).safety_environment_folder_id
								.equals(saveList.get(i).safety_environment_folder_id)) {
							saveList.get(i).setExpand(displayList.get(position).isExpanded);
						}
					}
					// Expanding a row below level 4 redraws the indicator, then fetches that
					// folder's children; the rows are rebuilt when the response arrives.
					// Collapsing, or toggling a level-4 row, rebuilds locally from allList with no
					// request; the non-null id only keeps parseData from collecting roots again.
					if (displayList.get(position).isExpanded && 4 != displayList.get(position).folder_level) {
						FolderAdapter.this.notifyDataSetChanged();
						getDatas(displayList.get(position).safety_environment_folder_id);
					} else {
						parseData(allList, displayList.get(position).safety_environment_folder_id);
					}

				}
			});
			grouHolder.iv_folder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FileLookActivity.class);
					// unit_id follows the same role rules as the request in getDatas; where a
					// picked unit is required but unset, the tap does nothing.
					intent.putExtra("node_id", displayList.get(position).safety_environment_folder_id);
					if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
						intent.putExtra("unit_id", local_unit_id);
					} else if ("1".equals(type)) {// 代表是甲方版
						if ("1".equals(local_unit_type)) {
							intent.putExtra("unit_id", local_unit_id);

						} else if ("7".equals(local_unit_type)) {
							intent.putExtra("unit_id",
									SpUtils.getInstance(context).getString("punit_id", null));

						} else {
							intent.putExtra("unit_id",
									SpUtils.getInstance(context).getString("gunit_id", null));

						}
					} else if ("7".equals(type)) {
						if ("1".equals(local_unit_type)) {
							if (unit_id == null) {
								return;
							}
							intent.putExtra("unit_id", unit_id);
						} else if ("7".equals(local_unit_type)) {
							intent.putExtra("unit_id", local_unit_id);
						} else if ("8".equals(local_unit_type)) {
							intent.putExtra("unit_id", SpUtils.getInstance(context).getString("punit_id", null));

						}
					} else {
						if ("8".equals(local_unit_type)) {
							intent.putExtra("unit_id", local_unit_id);
						} else {
							if (unit_id == null) {
								return;
							}
							intent.putExtra("unit_id", unit_id);

						}
					}

					intent.putExtra("pagetype", pagetype);
					startActivity(intent);
				}
			});
			return view;
		}

	}

	/**
	 * Row views cached in each view's tag, so recycled rows skip findViewById.
	 */
	static class GrouHolder {
		public ImageView iv_folder;
		public ImageView iv_indictor;
		public TextView tv_jiedian_name;
		public LinearLayout ll_content;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed pick applies: the first returned unit becomes unit_id and its name is
		// shown. The tree then reloads from the top, replacing the previous unit's folders.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_UNIT) {
			List<GetUnitsByType.Unit> reunits = new ArrayList<GetUnitsByType.Unit>();
			reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
			unit_id = reunits.get(0).unit_id;
			tv_unit_name.setText(reunits.get(0).name);
			UtilLog.e("tag", JsonUtils.toJSonStr(reunits));
			getDatas(null);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_choose_unit:
			Intent intent = new Intent(context, MyConstrctionUnitsActivity.class);
			intent.putExtra("type", type);
			// isSingle is passed as true; onActivityResult reads only the first returned unit.
			intent.putExtra("isSingle", true);
			startActivityForResult(intent, TO_UNIT);
			break;

		default:
			break;
		}
	}

	private void bindListener() {
		ll_choose_unit.setOnClickListener(this);

	}

	private void initDatas() {
		// The chooser is hidden only in cases where getDatas takes the own unit or the stored
		// punit_id or gunit_id instead of the picked unit_id.
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			ll_choose_unit.setVisibility(View.GONE);
		} else {
			if ("1".equals(type)) {
				ll_choose_unit.setVisibility(View.GONE);
			} else if ("7".equals(type)) {
				if ("7".equals(local_unit_type) || "8".equals(local_unit_type)) {
					ll_choose_unit.setVisibility(View.GONE);
				}
			} else {
				if ("8".equals(local_unit_type)) {
					ll_choose_unit.setVisibility(View.GONE);
				}
			}
		}
	}

	private void bindViews() {
		elv_fileview = (ExpandableListView) view.findViewById(R.id.elv_fileview);
		ll_choose_unit = (LinearLayout) view.findViewById(R.id.ll_choose_unit);
		tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
		lv_plotfolder = (ListView) view.findViewById(R.id.lv_plotfolder);
	}

	private void fetchIntent() {
		// getArguments() is dereferenced directly, so the fragment must be created with arguments;
		// pagetype defaults to 1.
		type = getArguments().getString("type");
		pagetype = getArguments().getInt("pagetype", 1);
		// The user's own unit type and id are read from SpUtils each time the view is built.
		local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
	}
}
