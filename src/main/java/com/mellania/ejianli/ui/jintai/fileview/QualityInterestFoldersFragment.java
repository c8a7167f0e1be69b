/*
 * Shows a server-side folder tree as an indented ListView whose children are fetched only when a
 * folder is opened. initView reads the arguments and the stored unit, then getDatas(null) loads
 * the root folders from an endpoint chosen by pagetype. Each response is merged into allList, and
 * parseData links parents to children. addFolder then flattens the tree depth-first into saveList,
 * and filterVisibleNode keeps in displayList only the rows the adapter draws. Tapping a row
 * toggles its expansion and may fetch its children with the folder id as pid; picking a unit sets
 * unit_id and reloads the root.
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
import com.mellania.ejianli.bean.GetQualityInterestFolders;
import com.mellania.ejianli.bean.GetQualityInterestFolders.Folder;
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

public class QualityInterestFoldersFragment extends BaseFragment {
	private ExpandableListView elv_fileview;
	private LinearLayout ll_choose_unit;
	private TextView tv_unit_name;
	private ListView lv_plotfolder;
	private String type;
	private FolderAdapter folderAdapter;
	/**
	 * Request code that onActivityResult matches to accept the unit chosen in
	 * MyConstrctionUnitsActivity.
	 */
	private final int TO_UNIT = 2;
	private List<Folder> saveList = new ArrayList<Folder>();// 保存的所有数据
	private List<Folder> displayList = new ArrayList<Folder>();// 要展示的数据
	private List<Folder> rootList = new ArrayList<Folder>();// 根节点数据
	/**
	 * Replaced by the response list on a root load, then grown by child loads, with children whose
	 * id is already present skipped.
	 */
	private List<Folder> allList = new ArrayList<Folder>();// 所有的节点数据
	/**
	 * Unit picked by the user; while null, loads and file views for users outside the stored-unit
	 * cases do nothing.
	 */
	private String unit_id;
	private String local_unit_type;
	private String local_unit_id;
	/**
	 * Selects the endpoint in getDatas: values 1 to 8 map to a URL, and any other value returns
	 * before a request is made.
	 */
	private int pagetype = 1;
	private View view;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit,
				R.id.lv_plotfolder);
		// fetchIntent must run first, because initDatas and getDatas read local_unit_type and
		// local_unit_id; bindViews must precede bindListener, which uses ll_choose_unit.
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getDatas(null);
		return view;
	}

	/**
	 * 从网络获取数据
	 */
	private void getDatas(final String pid) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = "";
		// For example, pagetype 5 requests ConstantUtils.getQualityInterestFolders.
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
		// Supervisor and construction units, and unit type "8", query with their stored unit id;
		// everyone else needs a chosen unit_id.
		if (Util.isCurrentUnitIsJianli(context)
				|| Util.isCurrentUnitIsShigongfang(context)) {
			params.addQueryStringParameter("unit_id", local_unit_id);
		} else {
			if ("8".equals(local_unit_type)) {
				params.addQueryStringParameter("unit_id", local_unit_id);
			} else {
				// Returns before loadStart, so the page keeps whatever state it had.
				if (unit_id == null)
					return;
				params.addQueryStringParameter("unit_id", unit_id);
			}

		}
		// A null pid means a root load; otherwise the children of that folder are requested.
		if (null != pid) {
			params.addQueryStringParameter("pid", pid);
		}
		UtilLog.e("tag", type + "-" + pid);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", responseInfo.result.toString());
						// The page is marked loaded before parsing, so a malformed body on a child
						// load leaves it in the loaded state.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								GetQualityInterestFolders getPlotFolders = JsonUtils
										.ToGson(msg,
												GetQualityInterestFolders.class);
								if (getPlotFolders.folders != null
										&& getPlotFolders.folders.size() > 0) {
									// Child load: each child gets pid set to the requested parent
									// id, and is added to allList only if no entry has the same
									// id. Reopening folder A therefore returns A's children again,
									// and all of them are skipped as duplicates.
									if (null != pid) {
										for (int i = 0; i < getPlotFolders.folders
												.size(); i++) {
											getPlotFolders.folders.get(i).pid = pid;
											int num = 0;
											for (int j = 0; j < allList.size(); j++) {
												if (getPlotFolders.folders
														.get(i).quality_interest_folder_id
														.equals(allList.get(j).quality_interest_folder_id)) {
													num += 1;
												}
											}
											if (num == 0) {
												allList.add(getPlotFolders.folders
														.get(i));
											}

										}
									} else {
										// Root load: every list is emptied and allList becomes the
										// response list itself, so rootList is rebuilt from
										// scratch in parseData.
										saveList.clear();
										displayList.clear();
										rootList.clear();
										allList.clear();
										allList = getPlotFolders.folders;
									}
									parseData(allList, pid);
								} else {
									// 如果不是展开
									if (pid == null) {
										loadNoData();
									}

								}
							} else {
								// Only a root load switches to the no-data view; a failed
								// expansion leaves the current tree on screen.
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
					public void onFailure(HttpException e, String msg) {
						// A root load shows the no-network view, while a failed child load just
						// restores the loaded state.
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
	 * 解析数据
	 * 
	 * @param folders
	 */
	private void parseData(List<Folder> folders, String pid) {
		// Child lists are reset on every parse so that relinking the whole allList does not add
		// the same child twice.
		for (int i = 0; i < folders.size(); i++) {
			folders.get(i).folders = new ArrayList<Folder>();
		}
		// Each pair is compared once and linked in whichever direction matches, so a child listed
		// before its parent is still attached. For [A(pid null), B(pid A)], i=0 and j=1 match
		// B.pid to A's id, giving A.folders=[B] and B.parent_folder=A.
		for (int i = 0; i < folders.size(); i++) {
			Folder file1 = folders.get(i);

			for (int j = i + 1; j < folders.size(); j++) {
				Folder file2 = folders.get(j);
				// file2是file1的子节点
				if (file2 != null && file2.pid != null
						&& file1.quality_interest_folder_id.equals(file2.pid)) {
					file1.folders.add(file2);
					file2.parent_folder = file1;
				}
				// 互换
				else if (file1 != null && file1.pid != null
						&& file2.quality_interest_folder_id.equals(file1.pid)) {
					file2.folders.add(file1);
					file1.parent_folder = file2;
				}
			}
		}
		// Roots are collected only on a root load; child loads reuse the existing rootList, whose
		// objects come from allList and so carry the freshly rebuilt child lists.
		if (null == pid) {
			// 先找出根节点
			for (int i = 0; i < folders.size(); i++) {
				if (folders.get(i).pid == null) {
					rootList.add(folders.get(i));
				}
			}
		}

		// 从根节点依次想下递归，将所有节点存到saveList中
		saveList.clear();
		// Visiting each root and then its children recursively puts saveList in tree display
		// order, with parents directly above their children.
		for (Folder file : rootList) {
			addFolder(file, 1);
		}
		UtilLog.e("tag", "根节点添加" + saveList.size());
		// 实际要显示的数据
		displayList = filterVisibleNode(saveList);

		// The first parse creates and attaches the adapter; later parses only notify it, since it
		// reads the displayList field on each call.
		if (folderAdapter != null) {
			folderAdapter.notifyDataSetChanged();
		} else {
			folderAdapter = new FolderAdapter();
			lv_plotfolder.setAdapter(folderAdapter);
		}
	}

	/**
	 * 递归的向saveList中丢数据
	 */
	private void addFolder(Folder file, int curLevel) {
		// Added before its children, so the flattened order is pre-order.
		saveList.add(file);
		if (file.folders != null && file.folders.size() > 0) {
			for (int i = 0; i < file.folders.size(); i++) {
				addFolder(file.folders.get(i), curLevel + 1);
			}
		}
		UtilLog.e("tag", saveList.size() + "--saveList.size()");
	}

	/**
	 * 根据展开状态，选择要显示的数据
	 */
	private List<Folder> filterVisibleNode(List<Folder> fileList) {
		// A row is visible when it is a root, or when its direct parent is expanded; only the
		// immediate parent is checked.
		List<Folder> returnList = new ArrayList<Folder>();
		for (int i = 0; i < fileList.size(); i++) {
			// 要显示的节点：根节点或父节点已展开
			if (fileList.get(i).pid == null
					|| (fileList.get(i).parent_folder != null && fileList
							.get(i).parent_folder.isExpanded)) {
				returnList.add(fileList.get(i));
			}
		}
		return returnList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the first unit in the returned list is used, since the chooser is started with
		// isSingle set to true.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_UNIT) {
			List<Unit> reunits = new ArrayList<Unit>();
			reunits = (List<Unit>) data.getSerializableExtra("units");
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
			// Passes this page's type and requests single selection.
			Intent intent = new Intent(context,
					MyConstrctionUnitsActivity.class);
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
		// The chooser is hidden exactly for the users whose stored unit id is sent in getDatas.
		if (Util.isCurrentUnitIsJianli(context)
				|| Util.isCurrentUnitIsShigongfang(context)) {
			ll_choose_unit.setVisibility(View.GONE);
		} else {
			if ("8".equals(local_unit_type)) {
				ll_choose_unit.setVisibility(View.GONE);
			}
		}
	}

	private void bindViews() {
		elv_fileview = (ExpandableListView) view
				.findViewById(R.id.elv_fileview);
		ll_choose_unit = (LinearLayout) view.findViewById(R.id.ll_choose_unit);
		tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
		lv_plotfolder = (ListView) view.findViewById(R.id.lv_plotfolder);
	}

	private void fetchIntent() {
		// getArguments must be non-null here; pagetype falls back to 1 when absent.
		type = getArguments().getString("type");
		pagetype = getArguments().getInt("pagetype", 1);
		local_unit_type = SpUtils.getInstance(context)
				.get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get(
				"unit_id", null);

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
			// All rows report id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final GrouHolder holder;
			// A recycled row reuses the holder stored in its tag instead of looking up the views
			// again.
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
			if (displayList.get(position).isExpanded) {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(
						R.drawable.filview_open));
			} else {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(
						R.drawable.elv_chose));
			}
			// Level 4 is treated as the last level: no indicator is shown, and expanding it never
			// triggers a fetch.
			if (4 == displayList.get(position).folder_level) {
				holder.iv_indictor.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_indictor.setVisibility(View.VISIBLE);
			}

			// The folder icon, which opens the file view, appears only when the folder holds
			// files.
			if (0 != displayList.get(position).file_count) {
				holder.iv_folder.setVisibility(View.VISIBLE);
			} else {
				holder.iv_folder.setVisibility(View.INVISIBLE);
			}

			// Indent grows with depth, for example level 2 gives 100 px of left padding.
			int pad = displayList.get(position).folder_level;
			holder.ll_content.setPadding(pad * 50, 0, 0, 0);
			holder.tv_jiedian_name
					.setText(displayList.get(position).folder_name);
			holder.ll_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is toggled on the shown object and copied to every saveList entry
					// with the same id, so the next parse sees the new state.
					displayList.get(position).isExpanded = !displayList.get(
							position).isExpanded;
					// 保存到saveList中，重新判断了要显示的数据
					for (int i = 0; i < saveList.size(); i++) {
						if (displayList
								.get(position).quality_interest_folder_id
								.equals(saveList
										.get(i).quality_interest_folder_id)) {
							saveList.get(i).setExpand(
									displayList.get(position).isExpanded);
						}
					}
					// 如果打开请求接口
					if (displayList.get(position).isExpanded
							&& 4 != displayList.get(position).folder_level) {
						FolderAdapter.this.notifyDataSetChanged();
						getDatas(displayList
								.get(position).quality_interest_folder_id);
					} else {

						// 收起或末级节点时用已有数据重新解析
						parseData(allList, displayList
								.get(position).quality_interest_folder_id);
					}
				}
			});
			holder.iv_folder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the file view for this folder, carrying the same unit rules as
					// getDatas and the current pagetype.
					Intent intent = new Intent(context, FileLookActivity.class);
					intent.putExtra("node_id",
							displayList.get(position).quality_interest_folder_id);
					// Supervisor and construction units, and unit type "8", use their stored unit;
					// any other user needs a chosen unit, or the tap does nothing.
					if (Util.isCurrentUnitIsJianli(context)
							|| Util.isCurrentUnitIsShigongfang(context)
							|| "8".equals(local_unit_type)) {
						intent.putExtra("unit_id", local_unit_id);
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

	/**
	 * Caches a row's views so getView can rebind a recycled row without further lookups.
	 */
	static class GrouHolder {
		public LinearLayout ll_content;
		public ImageView iv_indictor;
		public TextView tv_jiedian_name;
		public ImageView iv_folder;

	}
}
