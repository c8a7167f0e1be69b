/*
 * Shows a tree of folders loaded from a server one level at a time, as an indented, expandable
 * list with a file icon on folders that hold files. getDatas fetches one level, either the roots
 * or the children of a folder id, and merges it into the flat allList. parseData links allList
 * into parent and child nodes by pid, flattens the tree depth-first from rootList into saveList,
 * and keeps the visible rows in displayList, which FolderAdapter draws. Tapping a row toggles it
 * and either fetches its children or rebuilds the list without them; picking a unit reloads the
 * roots. initView calls fetchIntent first because the later setup steps read type and the stored
 * unit fields.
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
import com.mellania.ejianli.bean.GetSafetyOtherFolders;
import com.mellania.ejianli.bean.GetSafetyOtherFolders.Folder;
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

public class SafetyOtherFoldersFragment extends BaseFragment {

	/**
	 * Layout returned by createViewLoad; bindViews finds every child view in it, so it must be set
	 * first.
	 */
	private View view;
	private ExpandableListView elv_fileview;
	private LinearLayout ll_choose_unit;
	private TextView tv_unit_name;
	private ListView lv_plotfolder;
	/**
	 * Request code for the unit picker, matched again in onActivityResult.
	 */
	private final int TO_UNIT = 2;

	/**
	 * Set only from the unit picker's result; while null, getDatas sends nothing in the
	 * picker-driven case.
	 */
	private String unit_id;

	private FolderAdapter folderAdapter;
	/**
	 * Rebuilt by every parseData call, in depth-first order with each folder followed by its
	 * loaded descendants.
	 */
	private List<GetSafetyOtherFolders.Folder> saveList = new ArrayList<Folder>(); // 保存级别结构数据;
	private List<GetSafetyOtherFolders.Folder> displayList = new ArrayList<Folder>(); // 用于展示数据结构
	/**
	 * Filled only when parseData runs for a root load (null pid); child loads and collapses reuse
	 * it.
	 */
	private List<GetSafetyOtherFolders.Folder> rootList = new ArrayList<Folder>(); // 保存根节点
	/**
	 * Every folder loaded so far, flat; a root load replaces it and a child load appends folders
	 * whose id is not yet present.
	 */
	private List<GetSafetyOtherFolders.Folder> allList = new ArrayList<Folder>();
	private String type;
	/**
	 * Defaults to 1 unless the arguments carry a value; passed on to FileLookActivity.
	 */
	private int pagetype = 1;

	private String local_unit_type;
	private String local_unit_id;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit,
				R.id.lv_plotfolder);
		// Steps must run in this order: bindViews before bindListener and initDatas, which use
		// ll_choose_unit, and getDatas last to load the root level.
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getDatas(null);
		return view;
	}

	/**
	 * A null pid loads the root level and resets all lists; a folder id loads that folder's
	 * children. The unit_id sent depends on the current unit and type: isCurrentUnitIsJianli or
	 * isCurrentUnitIsShigongfang uses local_unit_id; type "1" picks by local_unit_type ("1" local
	 * id, "7" stored punit_id, otherwise gunit_id); any other type uses the picked unit_id.
	 * Example: type "2" before any unit is picked returns here, without showing the loading state.
	 */
	private void getDatas(final String pid) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getSafetyOtherFolders;
		UtilLog.e("tag", url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		if (Util.isCurrentUnitIsJianli(context)
				|| Util.isCurrentUnitIsShigongfang(context)) {
			params.addQueryStringParameter("unit_id", local_unit_id);
		} else {
			if ("1".equals(type)) {
				if ("1".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id", local_unit_id);
				} else if ("7".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id", SpUtils
							.getInstance(context).getString("punit_id", null));
				} else {
					params.addQueryStringParameter("unit_id", SpUtils
							.getInstance(context).getString("gunit_id", null));
				}
			} else {
				if (unit_id == null)
					return;
				else
					params.addQueryStringParameter("unit_id", unit_id);
			}
		}
		// Root loads send no pid.
		if (pid != null) {
			params.addQueryStringParameter("pid", pid);
		}
		UtilLog.e("tag", type + "-" + pid);

		// Every callback path below ends this loading state, by loadSuccess, loadNoData or
		// loadNonet.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", responseInfo.result.toString());
						JSONObject jsonObject = null;
						// Called first; a root load that finds no folders then switches to the
						// no-data view.
						loadSuccess();
						try {
							jsonObject = new JSONObject(responseInfo.result);
							// The response carries errcode and msg, and msg holds the JSON text
							// that JsonUtils parses into GetSafetyOtherFolders.
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							if (errcode.equals("200")) {
								GetSafetyOtherFolders getPlotFolders = JsonUtils
										.ToGson(msg,
												GetSafetyOtherFolders.class);
								if (getPlotFolders.folders != null
										&& getPlotFolders.folders.size() > 0) {
									// Each child gets the requested parent id as its pid, so
									// parseData can link it. num counts folders in allList with
									// the same id, so expanding a folder again appends none of the
									// children already held.
									if (pid != null) {
										for (int i = 0; i < getPlotFolders.folders
												.size(); i++) {
											getPlotFolders.folders.get(i).pid = pid;
											int num = 0;

											for (int j = 0; j < allList.size(); j++) {
												if (getPlotFolders.folders.get(
														i).safety_other_folder_id
														.equals(allList.get(j).safety_other_folder_id))
													num++;
											}
											if (num == 0)
												allList.add(getPlotFolders.folders
														.get(i));
										}
									} else {
										// A root load starts from scratch, with the server's list
										// as the new allList.
										saveList.clear();
										displayList.clear();
										rootList.clear();
										allList.clear();
										allList = getPlotFolders.folders;
									}

									parseData(allList, pid);
								} else {
									// An empty child level leaves the current list as it is; only
									// an empty root level shows the no-data view.
									if (pid == null)
										loadNoData();
								}
							} else {
								if (pid == null)
									loadNoData();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (pid == null)
								loadNoData();
						}
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						// A failed child load just ends the loading state and keeps the current
						// list.
						if (pid == null)
							loadNonet();
						else
							loadSuccess();
						UtilLog.e("tag", e.toString());
					}
				});
	}

	/**
	 * Each pair of folders is compared once (j > i) and linked in whichever direction the ids
	 * match. Example: folder A with id 5 and folder B with pid 5 give A.folders = [B] and
	 * B.parent_folder = A, whatever their order in the list.
	 */
	private void parseData(List<Folder> folders, String pid) {

		for (int i = 0; i < folders.size(); i++) {
			// Child lists are reset first so that repeated calls do not add the same child twice.
			folders.get(i).folders = new ArrayList<Folder>();
		}
		for (int i = 0; i < folders.size(); i++) {
			Folder file1 = folders.get(i);
			for (int j = i + 1; j < folders.size(); j++) {
				Folder file2 = folders.get(j);
				if (file2 != null
						&& file2.pid != null
						&& file1.safety_other_folder_id.equals(file2.pid)) {
					file1.folders.add(file2);
					file2.parent_folder = file1;
				} else {
					if (file1 != null
							&& file1.pid != null
							&& file2.safety_other_folder_id.equals(file1.pid)) {
						file2.folders.add(file1);
						file1.parent_folder = file2;
					}
				}
			}

		}
		if (pid == null) {
			for (int i = 0; i < folders.size(); i++) {
				if (folders.get(i).pid == null)
					rootList.add(folders.get(i));
			}
		}
		// addFolder only appends, so the old flattening must be cleared first.
		saveList.clear();
		for (Folder file : rootList) {
			addFolder(file, 1);
		}
		UtilLog.e("tag", "根节点添加" + saveList.size());
		// displayList is replaced by a new list, and the adapter reads the field on every call, so
		// notifyDataSetChanged picks it up. The adapter is created on the first call.
		displayList = filterVisibleNode(saveList);
		if (folderAdapter != null) {
			folderAdapter.notifyDataSetChanged();
		} else {
			folderAdapter = new FolderAdapter();
			lv_plotfolder.setAdapter(folderAdapter);
		}
	}

	/**
	 * Preorder walk: a folder is added before its children, so each child follows its parent and
	 * comes before the parent's next sibling.
	 */
	private void addFolder(Folder file, int curLevel) {
		saveList.add(file);
		if (file.folders != null && file.folders.size() > 0) {
			for (int i = 0; i < file.folders.size(); i++) {
				addFolder(file.folders.get(i), curLevel + 1);
			}
		}
		UtilLog.e("tag", saveList.size() + "--saveList.size()");
	}

	/**
	 * Rows map one-to-one onto displayList positions.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GrouHolder holder;
			if (convertView == null) {
				holder = new GrouHolder();
				convertView = View.inflate(context,
						R.layout.item_group_fileview, null);
				holder.iv_indictor = (ImageView) convertView
						.findViewById(R.id.iv_groupindicator);
				holder.tv_jiedian_name = (TextView) convertView
						.findViewById(R.id.tv_jiedian_name);
				holder.iv_folder = (ImageView) convertView
						.findViewById(R.id.iv_folder);
				holder.ll_content = (LinearLayout) convertView
						.findViewById(R.id.ll_content);
				convertView.setTag(holder);
			} else {
				holder = (GrouHolder) convertView.getTag();
			}
			// 设置当前节点是否展开的图标
			if (displayList.get(position).isExpanded) {// 说明处于展开的状态
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(
						R.drawable.filview_open));
			} else {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(
						R.drawable.elv_chose));
			}
			// 第4级为最深层级，不显示“展开”图标
			if (4 == displayList.get(position).folder_level) {
				holder.iv_indictor.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_indictor.setVisibility(View.VISIBLE);
			}
			// Only folders with files show the icon that opens FileLookActivity.
			if (displayList.get(position).file_count != 0) {
				holder.iv_folder.setVisibility(View.VISIBLE);
			} else {
				holder.iv_folder.setVisibility(View.INVISIBLE);
			}
			// 设置我们整体ll的内容页面的左内边距
			int pad = displayList.get(position).folder_level;
			holder.ll_content.setPadding(pad * 50, 0, 0, 0);
			holder.tv_jiedian_name
					.setText(displayList.get(position).folder_name);
			// A new listener is set on each bind so it captures the current position.
			holder.ll_content.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 第一步：第一次点击之后，将展开状态取反
							displayList.get(position).isExpanded = !displayList
									.get(position).isExpanded;
							// 展开状态同步到saveList中的同一节点
							for (int i = 0; i < saveList.size(); i++) {
								if (displayList
										.get(position).safety_other_folder_id.equals(saveList
										.get(i).safety_other_folder_id)) {
									saveList.get(i).setExpand(
											displayList.get(position).isExpanded);
								}
							}
							// The adapter refresh updates the icon at once, and the rows for the
							// children appear after getDatas returns and runs parseData, because
							// the parent is now expanded. Any other tap rebuilds from allList, and
							// filterVisibleNode drops children whose parent is no longer expanded.
							if (displayList.get(position).isExpanded
									&& 4 != displayList.get(position).folder_level) {
								// 表示展开同时添加孩子结点
								FolderAdapter.this.notifyDataSetChanged();
								getDatas(displayList.get(position).safety_other_folder_id);
							} else {
								// 折叠应该移除孩子结点
								parseData(
										allList,
										displayList.get(position).safety_other_folder_id);
							}
						}
					});

			holder.iv_folder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// node_id is the tapped folder's id.
					Intent intent = new Intent(context, FileLookActivity.class);
					intent.putExtra("node_id", displayList.get(position).safety_other_folder_id);
					// Resolves unit_id with the same type rules as getDatas, including the case
					// for supervision or construction units. With no chosen unit, nothing opens.
					if (Util.isCurrentUnitIsJianli(context)
							|| Util.isCurrentUnitIsShigongfang(context)) {
						intent.putExtra("unit_id", local_unit_id);
					} else if ("1".equals(type)) {
						if ("1".equals(local_unit_type)) {
							intent.putExtra("unit_id", local_unit_id);
						} else if ("7".equals(local_unit_type)) {
							intent.putExtra(
									"unit_id",
									SpUtils.getInstance(context).getString(
											"punit_id", null));
						} else {
							intent.putExtra(
									"unit_id",
									SpUtils.getInstance(context).getString(
											"gunit_id", null));
						}
					} else {
						if (unit_id == null)
							return;
						else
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
	 * Cached in the row's tag, so a recycled row skips the findViewById lookups.
	 */
	static class GrouHolder {
		public ImageView iv_folder;
		public ImageView iv_indictor;
		public TextView tv_jiedian_name;
		public LinearLayout ll_content;
	}

	/**
	 * Keeps saveList's order. A row is kept if it has no pid or its direct parent is expanded.
	 * Example: an expanded root R with a collapsed child C that has a child G keeps R and C and
	 * drops G.
	 */
	private List<GetSafetyOtherFolders.Folder> filterVisibleNode(
			List<GetSafetyOtherFolders.Folder> fileList) {
		List<GetSafetyOtherFolders.Folder> returnList = new ArrayList<GetSafetyOtherFolders.Folder>();
		for (int i = 0; i < fileList.size(); i++) {
			if (fileList.get(i).pid == null) {
				returnList.add(fileList.get(i));
			} else {
				if (fileList.get(i).parent_folder != null
						&& fileList.get(i).parent_folder.isExpanded) {
					returnList.add(fileList.get(i));
				}
			}

		}
		return returnList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the unit picker is handled; the picker is opened with
		// isSingle, and the first unit in "units" is taken.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TO_UNIT) {
				List<GetUnitsByType.Unit> reunits = new ArrayList<GetUnitsByType.Unit>();
				reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
				unit_id = reunits.get(0).unit_id;
				tv_unit_name.setText(reunits.get(0).name);
				UtilLog.e("tag", JsonUtils.toJSonStr(reunits));
				// A new unit reloads the roots, which clears every list.
				getDatas(null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_choose_unit:
			// Sends type and single-choice mode; the chosen unit returns through onActivityResult
			// with TO_UNIT.
			Intent intent = new Intent(context,
					MyConstrctionUnitsActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("isSingle", true);
			startActivityForResult(intent, TO_UNIT);
			break;
		}
	}

	private void bindListener() {
		ll_choose_unit.setOnClickListener(this);
	}

	/**
	 * Hides the picker in the same cases where getDatas ignores unit_id; otherwise the layout's
	 * own visibility stays.
	 */
	private void initDatas() {
		if (Util.isCurrentUnitIsJianli(context)
				|| Util.isCurrentUnitIsShigongfang(context))
			ll_choose_unit.setVisibility(View.GONE);
		else {
			if ("1".equals(type))
				ll_choose_unit.setVisibility(View.GONE);
		}
	}

	private void bindViews() {
		elv_fileview = (ExpandableListView) view
				.findViewById(R.id.elv_fileview);
		ll_choose_unit = (LinearLayout) view
				.findViewById(R.id.ll_choose_unit);
		tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
		lv_plotfolder = (ListView) view.findViewById(R.id.lv_plotfolder);
	}

	/**
	 * Expects the fragment to have arguments with "type"; "pagetype" falls back to 1. The current
	 * unit's type and id come from the SpUtils store.
	 */
	private void fetchIntent() {
		type = getArguments().getString("type");
		pagetype = getArguments().getInt("pagetype", 1);
		local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
	}

}
