/*
 * Shows a unit's safety and emergency folders as an indented, expandable list that loads level by
 * level from the server. initView reads the arguments and stored unit settings, then getDatas
 * requests the root folders. Expanding a row calls getDatas again with that folder's id, and the
 * response is merged into the flat allList. parseData links folders to parents through pid,
 * flattens the tree depth-first into saveList and filters the visible rows into displayList, which
 * FolderAdapter renders. The unit whose folders are requested comes either from stored settings or
 * from a unit returned through the TO_UNIT result.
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
import com.mellania.ejianli.bean.GetSafetyEmergencyFolders;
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
 * 展示单位文件树的界面
 */
public class SafetyEmergencyFoldersFragment extends BaseFragment {
	private ExpandableListView elv_fileview;
	private View view;
	private LinearLayout ll_choose_unit;
	private TextView tv_unit_name;
	/**
	 * Request code for the unit picker, matched again in onActivityResult.
	 */
	private final int TO_UNIT = 2;
	/**
	 * Set only from the unit picker result; while it is null, the branch that uses it makes
	 * getDatas and the file-icon click return without doing anything.
	 */
	private String unit_id;
	private String local_unit_id;
	private String local_unit_type;
	private String type;
	private ListView lv_plotfolder;
	/**
	 * Every folder reachable from rootList, in depth-first preorder with each parent before its
	 * children; rebuilt on each parseData.
	 */
	private List<GetSafetyEmergencyFolders.Folder> saveList = new ArrayList<GetSafetyEmergencyFolders.Folder>();
	/**
	 * Rows the adapter shows, a subset of saveList; replaced by a new list on each parseData, and
	 * the adapter reads this field on every call.
	 */
	private List<GetSafetyEmergencyFolders.Folder> displayList = new ArrayList<GetSafetyEmergencyFolders.Folder>();
	/**
	 * Folders with a null pid, filled only when parseData runs for a root load, so later child
	 * loads keep the same roots.
	 */
	private List<GetSafetyEmergencyFolders.Folder> rootList = new ArrayList<GetSafetyEmergencyFolders.Folder>();
	/**
	 * Flat list of every folder received since the last root load; child loads add only ids not
	 * already present.
	 */
	private List<GetSafetyEmergencyFolders.Folder> allList = new ArrayList<GetSafetyEmergencyFolders.Folder>();
	private FolderAdapter folderAdapter;
	/**
	 * Passed unchanged to FileLookActivity.
	 */
	private int pagetype = 1;


	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit, R.id.lv_plotfolder);
		// Must run before initDatas and getDatas, which both read type and the stored unit fields.
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getDatas(null);
		return view;
	}

	/**
	 * A null pid loads the root level and replaces the whole tree; a folder id loads that folder's
	 * children and merges them. An empty or failed root load shows the no-data or no-network
	 * state, while a failed child load only ends the loading state and keeps the current tree.
	 */
	private void getDatas(final String pid) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getSafetyEmergencyFolders;
		UtilLog.e("tag", url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The unit id is chosen in this order: the stored unit for the two unit kinds checked
		// here; for type "1", a stored id picked by the stored unit_type; otherwise the picked
		// unit_id. With nothing picked, the request is skipped before loadStart.
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			params.addQueryStringParameter("unit_id", local_unit_id);
		} else if ("1".equals(type)) {
			if ("1".equals(local_unit_type)) {
				params.addQueryStringParameter("unit_id", local_unit_id);
			} else {
				if ("7".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id",
							SpUtils.getInstance(context).getString("punit_id", null));
				} else {
					params.addQueryStringParameter("unit_id",
							SpUtils.getInstance(context).getString("gunit_id", null));

				}
			}
		} else {
			if (unit_id == null)
				return;
			params.addQueryStringParameter("unit_id", unit_id);
		}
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
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					// The status is compared as a string, and the folder list is parsed from the
					// text held in "msg".
					if (str.equals("200")) {
						GetSafetyEmergencyFolders getPlotFolders = JsonUtils.ToGson(msg,
								GetSafetyEmergencyFolders.class);
						if (getPlotFolders.folders != null && getPlotFolders.folders.size() > 0) {
							if (pid != null) {
								for (int i = 0; i < getPlotFolders.folders.size(); i++) {
									// The requested id overwrites each child's pid, so parseData
									// links the child to the clicked folder.
									getPlotFolders.folders.get(i).pid = pid;
									// Children whose id is already in allList are skipped, so
									// expanding a folder twice adds no copies. For example, with
									// allList holding A and B, a response [B, C] for A adds only
									// C.
									int num = 0;
									for (int j = 0; j < allList.size(); j++) {
										if (getPlotFolders.folders.get(i).safety_emergency_folder_id
												.equals(allList.get(j).safety_emergency_folder_id)) {
											num++;
										}
									}
									if (num == 0) {
										allList.add(getPlotFolders.folders.get(i));
									}
								}
							} else {
								saveList.clear();
								displayList.clear();
								rootList.clear();
								allList.clear();
								// A root load drops all previous state and uses the response list
								// itself as allList.
								allList = getPlotFolders.folders;
							}
							parseData(allList, pid);
						} else if (pid == null) {
							loadNoData();
						}
					} else if (pid == null) {
						loadNoData();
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
	 * Rebuilds the links from the flat list on every call. Each pair is compared once and linked
	 * through pid in whichever direction matches, which is n(n-1)/2 comparisons for n folders. The
	 * pid argument only decides whether rootList is refilled.
	 */
	private void parseData(List<GetSafetyEmergencyFolders.Folder> folders, String pid) {
		for (int i = 0; i < folders.size(); i++) {
			// Child lists are reset first, so repeated calls do not add the same child twice.
			folders.get(i).folders = new ArrayList<GetSafetyEmergencyFolders.Folder>();
		}
		for (int i = 0; i < folders.size(); i++) {
			GetSafetyEmergencyFolders.Folder file1 = folders.get(i);
			for (int j = i + 1; j < folders.size(); j++) {
				GetSafetyEmergencyFolders.Folder file2 = folders.get(j);
				if (file2 != null && file2.pid != null && file1.safety_emergency_folder_id.equals(file2.pid)) {
					file1.folders.add(file2);
					file2.parent_folder = file1;
				} else if (file1 != null && file1.pid != null && file2.safety_emergency_folder_id.equals(file1.pid)) {
					file2.folders.add(file1);
					file1.parent_folder = file2;
				}
			}
		}

		if (pid == null) {
			for (int i = 0; i < folders.size(); i++) {
				if (folders.get(i).pid == null) {
					rootList.add(folders.get(i));
				}
			}
		}

		// saveList is rebuilt from the roots, so folders not linked under any root never appear.
		saveList.clear();
		for (GetSafetyEmergencyFolders.Folder cur : rootList) {
			addFolder(cur, 1);
		}
		UtilLog.e("tag", "根节点添加" + saveList.size());
		displayList = filterVisibleNode(saveList);
		// The first call creates and attaches the adapter; later calls only notify it, since it
		// reads displayList directly.
		if (folderAdapter != null) {
			folderAdapter.notifyDataSetChanged();
		} else {
			folderAdapter = new FolderAdapter();
			lv_plotfolder.setAdapter(folderAdapter);
		}
	}

	/**
	 * Appends the folder, then recurses into its children. This gives preorder: a root, its first
	 * child, that child's children, and only then the next sibling.
	 */
	private void addFolder(GetSafetyEmergencyFolders.Folder file, int curLevel) {
		saveList.add(file);
		if (file.folders != null && file.folders.size() > 0) {
			for (int i = 0; i < file.folders.size(); i++) {
				addFolder(file.folders.get(i), curLevel + 1);
			}
		}
		UtilLog.e("tag", saveList.size() + "--saveList.size()");
	}

	/**
	 * 过滤出可见的节点：根节点和父节点已展开的节点
	 *
	 * @param fileList
	 * @return 可见节点列表
	 */
	private List<GetSafetyEmergencyFolders.Folder> filterVisibleNode(List<GetSafetyEmergencyFolders.Folder> fileList) {
		List<GetSafetyEmergencyFolders.Folder> returnList = new ArrayList<GetSafetyEmergencyFolders.Folder>();
		// A folder counts as a root when its pid is null. Other folders need only their immediate
		// parent to be expanded.
		for (int i = 0; i < fileList.size(); i++) {
			if (fileList.get(i).pid == null) {
				returnList.add(fileList.get(i));
			} else if (fileList.get(i).parent_folder != null && fileList.get(i).parent_folder.isExpanded) {
				returnList.add(fileList.get(i));
			}
		}
		return returnList;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only a successful return from the picker started in onClick. It expects at least
		// one unit in "units", takes the first one as the unit to load, and reloads the tree from
		// the root.
		if (Activity.RESULT_OK == resultCode && requestCode == TO_UNIT) {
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
			// Opens the unit picker in single-selection mode with the same type; the result
			// arrives in onActivityResult.
			Intent intent = new Intent(context, MyConstrctionUnitsActivity.class);
			intent.putExtra("type", type);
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

	/**
	 * Hides the unit picker in the cases where getDatas takes the unit id from stored settings, so
	 * it stays visible only when the picked unit_id is used.
	 */
	private void initDatas() {
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			ll_choose_unit.setVisibility(View.GONE);
		} else if ("1".equals(type)) {
			ll_choose_unit.setVisibility(View.GONE);

		}
	}

	private void bindViews() {
		elv_fileview = (ExpandableListView) view.findViewById(R.id.elv_fileview);
		ll_choose_unit = (LinearLayout) view.findViewById(R.id.ll_choose_unit);
		tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
		lv_plotfolder = (ListView) view.findViewById(R.id.lv_plotfolder);
	}

	private void fetchIntent() {
		// getArguments must be non-null here; pagetype falls back to 1 when absent.
		type = getArguments().getString("type");
		pagetype = getArguments().getInt("pagetype", 1);
		local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
	}

	/**
	 * 文件夹的adapter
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
			// Every row returns 0, so nothing here relies on item ids.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in the view tag, which avoids repeated
			// findViewById calls.
			final GrouHolder holder;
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
			// Level 4 rows get no expand indicator, and their clicks never start a request.
			if (4 == displayList.get(position).folder_level) {
				holder.iv_indictor.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_indictor.setVisibility(View.VISIBLE);
			}
			// The file icon, which opens the folder's files, shows only when file_count is
			// non-zero.
			if (displayList.get(position).file_count != 0) {
				holder.iv_folder.setVisibility(View.VISIBLE);
			} else {
				holder.iv_folder.setVisibility(View.INVISIBLE);
			}

			// Indentation grows with depth; for example, level 2 gives a left padding of 100 px.
			int pad = displayList.get(position).folder_level;
			holder.ll_content.setPadding(pad * 50, 0, 0, 0);
			holder.tv_jiedian_name.setText(displayList.get(position).folder_name);

			// Listeners are set again on each getView because a recycled row may now show a
			// different position.
			holder.ll_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 控制孩子的显示与隐藏
					displayList.get(position).isExpanded = !displayList.get(position).isExpanded;
					// The new state is copied to every saveList entry with the same id. The flag
					// lives on the folder objects, so filterVisibleNode picks it up on the next
					// parseData.
					for (int i = 0; i < saveList.size(); i++) {
						if (displayList.get(position).safety_emergency_folder_id
								.equals(saveList.get(i).safety_emergency_folder_id)) {
							saveList.get(i).setExpand(displayList.get(position).isExpanded);
						}
					}
					if (displayList.get(position).isExpanded && 4 != displayList.get(position).folder_level) {
						// Notifying first flips the indicator right away, before the children
						// arrive and parseData refreshes the list.
						FolderAdapter.this.notifyDataSetChanged();
						getDatas(displayList.get(position).safety_emergency_folder_id);
					} else {
						// Collapsing, or toggling a level 4 row, only recomputes the visible rows
						// from allList without a request. The non-null pid leaves rootList as it
						// was.
						parseData(allList, displayList.get(position).safety_emergency_folder_id);
					}
				}
			});
			holder.iv_folder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FileLookActivity.class);
					intent.putExtra("node_id", displayList.get(position).safety_emergency_folder_id);
					// Uses the same unit choice as getDatas; with no picked unit in the last
					// branch, nothing is opened.
					if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
						intent.putExtra("unit_id", local_unit_id);
					} else if ("1".equals(type)) {
						if ("1".equals(local_unit_type)) {
							intent.putExtra("unit_id", local_unit_id);
						} else {
							if ("7".equals(local_unit_type)) {
								intent.putExtra("unit_id",
										SpUtils.getInstance(context).getString("punit_id", null));
							} else {
								intent.putExtra("unit_id",
										SpUtils.getInstance(context).getString("gunit_id", null));

							}
						}
					} else {
						if (unit_id == null)
							return;
						intent.putExtra("unit_id", unit_id);
					}
					intent.putExtra("pagetype", pagetype);
					startActivity(intent);

				}
			});

			return convertView;
		}

	}

	// 内部类ViewHolder
	static class GrouHolder {
		// 内容布局
		public LinearLayout ll_content;
		// 图标
		public ImageView iv_indictor;
		// 里面的文字
		public TextView tv_jiedian_name;
		// 文件夹图标
		public ImageView iv_folder;
	}
}
