/*
 * Shows a server-side folder tree as an indented, expandable flat list, where the endpoint is
 * picked by the pagetype argument and the unit sent is picked from the type argument and stored
 * unit values. On start only root folders are fetched. Tapping a row toggles it; expanding a row
 * below level 4 fetches its children by pid and merges them into allList. parseData then relinks
 * parents and children, walks them depth-first from rootList into saveList, and filters that into
 * displayList, which the adapter reads. A unit picker can set unit_id and reload the roots.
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
import com.mellania.ejianli.bean.GetSafetyOrgFolders;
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
 * 组织架构
 *
 */

public class SafetyOrgFoldersFragment extends BaseFragment {
	private View view;
	private ExpandableListView elv_fileview;
	private LinearLayout ll_choose_unit;
	private TextView tv_unit_name;
	/**
	 * From the "type" argument; with local_unit_type it decides which unit id goes into requests
	 * and whether the unit picker is shown.
	 */
	private String type;
	/**
	 * Set only by the unit picker result, so it is null until a unit is picked; branches that need
	 * it then return without sending a request.
	 */
	private String unit_id;
	private String local_unit_type;
	private String local_unit_id;
	/**
	 * Request code for the unit picker, matched again in onActivityResult.
	 */
	private final int TO_UNIT = 2;
	private FolderAdapter folderAdapter;
	private ListView lv_plotfolder;
	//saveList是所有的可显示的节点
	private List<GetSafetyOrgFolders.Folder> saveList = new ArrayList<GetSafetyOrgFolders.Folder>();
	//displayList是需要显示的列表
	private List<GetSafetyOrgFolders.Folder> displayList = new ArrayList<GetSafetyOrgFolders.Folder>();
	/**
	 * Folders with a null pid from the last root load, and the starting points of the depth-first
	 * walk; child loads and collapses leave it unchanged.
	 */
	private List<GetSafetyOrgFolders.Folder> rootList = new ArrayList<GetSafetyOrgFolders.Folder>();
	/**
	 * Every folder received so far: a root load replaces it, and a child load appends only folders
	 * whose id it does not hold yet.
	 */
	private List<GetSafetyOrgFolders.Folder> allList = new ArrayList<GetSafetyOrgFolders.Folder>();

	/**
	 * Selects one of eight endpoints in getDatas; any other value makes getDatas return without a
	 * request.
	 */
	private int pagetype = 1;

	@Override
	public View initView() {
		// Order matters: fetchIntent supplies type and unit values for initDatas and getDatas, and
		// bindViews must run before bindListener and initDatas touch ll_choose_unit.
		view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit, R.id.lv_plotfolder);
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getDatas(null);
		return view;
	}

	/**
	 * A null pid loads the root folders; otherwise it loads the children of that folder id. For
	 * example, type "7" with stored unit_type "8" sends the stored punit_id. Type "7" with a
	 * stored unit_type other than "1", "7" or "8" sends no unit_id at all.
	 */
	private void getDatas(final String pid) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = "";
		if (pagetype == 1) {
			url = ConstantUtils.getPlotFolders;
		} else if (pagetype == 2) {
			url = ConstantUtils.getQualityEducationFolders;
		} else if (pagetype == 3) {
			url = ConstantUtils.getSafetyEducationFolders;
		} else if (pagetype == 4) {
			url = ConstantUtils.getQualityAssuranceFolders;
		} else if (pagetype == 5) {
			url = ConstantUtils.getQualityInterestFolders;
		} else if (pagetype == 6) {
			url = ConstantUtils.getSafetyInterestFolders;
		} else if (pagetype == 7) {
			url = ConstantUtils.getSafetyOrgFolders;
		} else if (pagetype == 8) {
			url = ConstantUtils.getSafetyRegulationFolders;
		} else {
			return;
		}
		UtilLog.e("tag", url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// When either Util check is true, the stored local unit id is sent whatever type is.
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			params.addQueryStringParameter("unit_id", local_unit_id);
		} else {
			if ("1".equals(type)) {
				if ("1".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id", local_unit_id);
				} else if ("7".equals(local_unit_type)) {
					String punit_id = SpUtils.getInstance(context).getString("punit_id", null);
					params.addQueryStringParameter("unit_id", punit_id);
				} else {
					String gunit_id = SpUtils.getInstance(context).getString("gunit_id", null);
					params.addQueryStringParameter("unit_id", gunit_id);
				}
			} else if ("7".equals(type)) {
				if ("1".equals(local_unit_type)) {
					if (unit_id == null) {
						return;
					}
					params.addQueryStringParameter("unit_id", unit_id);
				} else if ("7".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id", local_unit_id);
				} else if ("8".equals(local_unit_type)) {
					String punit_id = SpUtils.getInstance(context).getString("punit_id", null);
					params.addQueryStringParameter("unit_id", punit_id);
				}
			} else if ("8".equals(local_unit_type)) {
				params.addQueryStringParameter("unit_id", local_unit_id);
			} else {
				// Returning here comes before loadStart, so no loading state is shown and the list
				// stays as it was.
				if (unit_id == null) {
					return;
				}
				params.addQueryStringParameter("unit_id", unit_id);
			}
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
				// Called before parsing, so a JSON error on a child load leaves the loading state
				// cleared with the tree as it was.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// errcode is compared as the string "200", and msg holds the JSON that Gson
					// turns into the folder list.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						GetSafetyOrgFolders getPlotFolders = JsonUtils.ToGson(msg, GetSafetyOrgFolders.class);
						if (getPlotFolders.folders != null && getPlotFolders.folders.size() > 0) {
							// Child load: each returned folder gets pid stamped so parseData can
							// link it to its parent, and the id check keeps a folder that is
							// expanded again from being added twice.
							if (pid != null) {
								for (int i = 0; i < getPlotFolders.folders.size(); i++) {
									getPlotFolders.folders.get(i).pid = pid;
									int num = 0;
									for (int j = 0; j < allList.size(); j++) {
										if (getPlotFolders.folders.get(i).safety_org_folder_id
												.equals(allList.get(j).safety_org_folder_id)) {
											num++;
										}
									}
									if (num == 0) {
										allList.add(getPlotFolders.folders.get(i));
									}
								}
							} else {
								// Root load: all four lists are emptied. The old allList is
								// cleared before the new server list takes its place.
								saveList.clear();
								displayList.clear();
								rootList.clear();
								allList.clear();
								allList = getPlotFolders.folders;
							}
							parseData(allList, pid);
						} else {
							// Empty results, a non-200 errcode and JSON errors show the no-data
							// state only for root loads; a child load keeps the current tree.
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
			public void onFailure(HttpException e, String errorMsg) {
				// A failed root load shows the no-network state, while a failed child load only
				// clears the loading state.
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
	 * Relinks the whole tree from scratch on every call by comparing each pair once, linking them
	 * in whichever direction the pid matches. The pid argument only decides whether rootList is
	 * refilled.
	 */
	private void parseData(List<GetSafetyOrgFolders.Folder> folders, String pid) {

		//寻找每个节点的父节点和子节点
		for (int i = 0; i < folders.size(); i++) {
			// Fresh child lists drop links from earlier calls, so repeated parsing does not
			// duplicate children.
			folders.get(i).folders = new ArrayList<GetSafetyOrgFolders.Folder>();
		}
		for (int i = 0; i < folders.size(); i++) {
			GetSafetyOrgFolders.Folder file1 = folders.get(i);
			for (int j = i + 1; j < folders.size(); j++) {

				GetSafetyOrgFolders.Folder file2 = folders.get(j);
				if (file2 != null && file2.pid != null && file1.safety_org_folder_id.equals(file2.pid)) {
					file1.folders.add(file2);
					file2.parent_folder = file1;
				} else if (file1 != null && file1.pid != null && file2.safety_org_folder_id.equals(file1.pid)) {
					file2.folders.add(file1);
					file1.parent_folder = file2;
				}
			}

		}


		// Only a root load refills rootList, and it was cleared just before, so roots are not
		// duplicated. Child loads reuse the root objects that allList still holds, so links added
		// to them show up.
		if (pid == null) {
			for (int i = 0; i < folders.size(); i++) {
				if (folders.get(i).pid == null) {
					rootList.add(folders.get(i));
				}
			}
		}
		// addFolder walks depth-first, so each child follows its parent. For example, root A with
		// children B and C, where B has child D, gives A, B, D, C.
		saveList.clear();
		for (GetSafetyOrgFolders.Folder file : rootList) {
			this.addFolder(file, 1);
		}
		UtilLog.e("tag", "根节点添加" + saveList.size());
		//过滤不需要显示的node
		displayList = this.filterVisibleNode(saveList);
		// The adapter is created on the first parse; after that it is only notified.
		if (folderAdapter != null) {
			folderAdapter.notifyDataSetChanged();
		} else {
			folderAdapter = new FolderAdapter();
			lv_plotfolder.setAdapter(folderAdapter);
		}

	}

	/**
	 * Adds the folder, then its children in order and recursively, giving a preorder listing.
	 */
	private void addFolder(GetSafetyOrgFolders.Folder file, int curLevel) {
		saveList.add(file);
		if (file.folders != null && file.folders.size() > 0) {
			for (int i = 0; i < file.folders.size(); i++) {
				this.addFolder(file.folders.get(i), curLevel + 1);
			}
		}
		UtilLog.e("tag", saveList.size() + "--saveList.size()");
	}
	/**
	 * 过滤掉不需要显示的节点*
	 *
	 * @param fileList
	 * @return
	 */
	private List<GetSafetyOrgFolders.Folder> filterVisibleNode(List<GetSafetyOrgFolders.Folder> fileList) {
		//根节点总是显示，子节点只在父节点展开时显示
		List<GetSafetyOrgFolders.Folder> returnList = new ArrayList<GetSafetyOrgFolders.Folder>();
		// Roots, meaning folders with a null pid, always show. Any other folder shows only when
		// its direct parent_folder is expanded, so a folder whose parent was never linked stays
		// hidden.
		for (int i = 0; i < fileList.size(); i++) {
			if (fileList.get(i).pid == null) {
				returnList.add(fileList.get(i));
			} else if (fileList.get(i).parent_folder != null && fileList.get(i).parent_folder.isExpanded) {
				returnList.add(fileList.get(i));
			}

		}
		return returnList;
	}

	/**
	 * onActivityResult() 接收数据*
	 *
	 * @param requestCode 请求码
	 * @param resultCode  结果码
	 * @param data        数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Takes the first unit from the "units" extra, shows its name, stores its id and reloads
		// the roots for that unit.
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
			// Opens the unit picker in single-choice mode with the current type; the result comes
			// back through TO_UNIT.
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

	private void initDatas() {
		// Hides the picker where the unit comes from stored values. It stays visible in each case
		// where getDatas sends the picked unit_id.
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			ll_choose_unit.setVisibility(View.GONE);
		} else {
			if ("1".equals(type)) {
				ll_choose_unit.setVisibility(View.GONE);
			} else if ("7".equals(type)) {
				if ("7".equals(local_unit_type) || "8".equals(local_unit_type)) {
					ll_choose_unit.setVisibility(View.GONE);
				}
			} else if ("8".equals(local_unit_type)) {
				ll_choose_unit.setVisibility(View.GONE);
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
		// getArguments must be non-null; pagetype defaults to 1 when absent.
		type = getArguments().getString("type");
		pagetype = getArguments().getInt("pagetype", 1);
		local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
	}

	/**
	 * Every method reads the displayList field live, so reassigning it in parseData and notifying
	 * is enough.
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
			// Level-4 rows hide the indicator because tapping them never fetches children.
			if (displayList.get(position).isExpanded) {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.filview_open));
			} else {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.elv_chose));
			}
			if (4 == displayList.get(position).folder_level) {
				holder.iv_indictor.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_indictor.setVisibility(View.VISIBLE);
			}
			// The file icon shows only for folders whose file_count is nonzero; tapping it opens
			// FileLookActivity.
			if (0 != displayList.get(position).file_count) {
				holder.iv_folder.setVisibility(View.VISIBLE);
			} else {
				holder.iv_folder.setVisibility(View.INVISIBLE);
			}
			// setPadding takes pixels, so indentation is 50 px per level; for example, level 3
			// gives 150 px on the left.
			int pad = displayList.get(position).folder_level;
			holder.ll_content.setPadding(pad * 50, 0, 0, 0);
			holder.tv_jiedian_name.setText(displayList.get(position).folder_name);
			holder.ll_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the flag on the tapped folder, then copies the new state to every
					// saveList entry with the same id.
					displayList.get(position).isExpanded = !displayList.get(position).isExpanded;
					for (int i = 0; i < saveList.size(); i++) {
						if (displayList.get(position).safety_org_folder_id.equals(saveList.get(i).safety_org_folder_id)) {
							saveList.get(i).setExpand(displayList.get(position).isExpanded);
						}
					}
					// Expanding a row below level 4 redraws its icon at once and then fetches
					// children, whose parse makes them visible. Collapsing, or tapping a level-4
					// row, reparses allList locally. Its non-null pid leaves rootList as it is.
					if (displayList.get(position).isExpanded && 4 != displayList.get(position).folder_level) {
						FolderAdapter.this.notifyDataSetChanged();
						getDatas(displayList.get(position).safety_org_folder_id);
					} else {
						parseData(allList, displayList.get(position).safety_org_folder_id);
					}
				}
			});
			// Picks unit_id with the same branching as getDatas, and returns without opening
			// anything when a needed picked unit is missing.
			holder.iv_folder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FileLookActivity.class);
					intent.putExtra("node_id", displayList.get(position).safety_org_folder_id);
					if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
						intent.putExtra("unit_id", local_unit_id);
					} else if ("1".equals(type)) {
						if ("1".equals(local_unit_type)) {
							intent.putExtra("unit_id", local_unit_id);
						} else if ("7".equals(local_unit_type)) {
							String punit_id = SpUtils.getInstance(context).getString("punit_id", null);
							intent.putExtra("unit_id", punit_id);
						} else {
							String gunit_id = SpUtils.getInstance(context).getString("gunit_id", null);
							intent.putExtra("unit_id", gunit_id);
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
							String punit_id = SpUtils.getInstance(context).getString("punit_id", null);
							intent.putExtra("unit_id", punit_id);
						}
					} else if ("8".equals(local_unit_type)) {
						intent.putExtra("unit_id", local_unit_id);
					} else {
						if (unit_id == null) {
							return;
						}
						intent.putExtra("unit_id", unit_id);
					}
					// pagetype is forwarded together with node_id and unit_id.
					intent.putExtra("pagetype", pagetype);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the row's views in the convertView tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	static class GrouHolder {
		/**
		 * 节点左侧图标
		 */
		public ImageView iv_indictor;
		/**
		 * 右侧资料库图标
		 */
		public ImageView iv_folder;
		/**
		 * 节点名称
		 */
		public TextView tv_jiedian_name;

		/**
		 * Row container that takes the level indentation and the expand or collapse click.
		 */
		public LinearLayout ll_content;
	}
}
