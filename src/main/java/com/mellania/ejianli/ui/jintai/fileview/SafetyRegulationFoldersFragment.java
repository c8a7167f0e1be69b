/*
 * Shows a tree of safety-regulation folders as a flat, indented list and loads it one level at a
 * time from a server. initView reads the arguments and the stored unit values, then getDatas
 * fetches the root level. Expanding a row calls getDatas with that folder's id, and the reply is
 * merged into allList. parseData rebuilds parent/child links over allList, flattens the tree from
 * rootList into saveList in depth-first order and filters it into displayList, which FolderAdapter
 * renders. The unit sent with requests depends on type, the stored unit type and sometimes a unit
 * picked through onActivityResult; opening a folder's files makes the same choice.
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
import com.mellania.ejianli.bean.GetSafetyRegulationFolders;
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

public class SafetyRegulationFoldersFragment extends BaseFragment {

	private View view;
	private ExpandableListView elv_fileview;
	private LinearLayout ll_choose_unit;
	private TextView tv_unit_name;
	private String type;

	/**
	 * Request code for the unit picker; onActivityResult only reacts to this code.
	 */
	private final int TO_UNIT = 2;

	/**
	 * Unit chosen by the user in the picker; stays null until a pick, and some branches of
	 * getDatas and of the file click send nothing while it is null.
	 */
	private String unit_id;

	/**
	 * Read from stored preferences in fetchIntent and compared against "1", "7" and "8" to choose
	 * which unit id a request uses.
	 */
	private String local_unit_type;
	private String local_unit_id;

	private FolderAdapter folderAdapter;
	private ListView lv_plotfolder;
	private List<GetSafetyRegulationFolders.Folder> saveList = new ArrayList<GetSafetyRegulationFolders.Folder>(); // 目录节点
	private List<GetSafetyRegulationFolders.Folder> displayList = new ArrayList<GetSafetyRegulationFolders.Folder>(); // 显示项目
	private List<GetSafetyRegulationFolders.Folder> rootList = new ArrayList<GetSafetyRegulationFolders.Folder>(); // 根节点
	private List<GetSafetyRegulationFolders.Folder> allList = new ArrayList<GetSafetyRegulationFolders.Folder>(); // 实例化所有节点
	/**
	 * Taken from the fragment arguments, defaulting to 1, and only passed on to FileLookActivity.
	 */
	private int pagetype = 1;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit, R.id.lv_plotfolder);

		// fetchIntent must run first because initDatas and getDatas read type and the stored unit
		// values; bindViews must come before bindListener and initDatas, which use ll_choose_unit.
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getDatas(null);
		return view;
	}

	/**
	 * Loads one folder level: a null pid loads the roots and replaces the whole tree, and a folder
	 * id loads that folder's children and merges them in.
	 */
	private void getDatas(final String pid) {
		String token = SpUtils.getInstance(context).get("token", null);

		String url = ConstantUtils.getSafetyRegulationFolders;

		UtilLog.e("tag", url);

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		// Chooses the unit_id query value. When the chosen branch needs a user-picked unit_id that
		// is still null, the method returns before loadStart and sends nothing, so the screen
		// stays in its initial state until a unit is picked.
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			params.addQueryStringParameter("unit_id", local_unit_id);

		} else {
			if ("1".equals(type)) {

				if ("1".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id", local_unit_id);

				} else if ("7".equals(local_unit_type)) {
					params.addQueryStringParameter("unit_id",
							SpUtils.getInstance(context).getString("punit_id", null));
				} else {
					params.addQueryStringParameter("unit_id",
							SpUtils.getInstance(context).getString("gunit_id", null));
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
					params.addQueryStringParameter("unit_id",
							SpUtils.getInstance(context).getString("punit_id", null));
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

		// Without pid the server is asked for the root level.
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
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					if (errcode.equals("200")) {

						GetSafetyRegulationFolders getPlotFolders = JsonUtils.ToGson(msg, GetSafetyRegulationFolders.class);
						if (getPlotFolders.folders != null && getPlotFolders.folders.size() > 0) {

							// Each child is stamped with the requested pid so parseData can link
							// it, and is appended only if no node in allList has the same id.
							// Expanding a folder twice therefore adds its children once.
							if (pid != null) {

								for (int i = 0; i < getPlotFolders.folders.size(); i++) {
									getPlotFolders.folders.get(i).pid = pid;
									int num = 0;
									for (int j = 0; j < allList.size(); j++) {
										if (getPlotFolders.folders.get(i).safety_regulation_folder_id
												.equals(allList.get(j).safety_regulation_folder_id)) {
											num++;
										}
									}
									if (num == 0) {
										allList.add(getPlotFolders.folders.get(i));
									}

								}

							} else {
								// A root reload clears every list, including rootList, which
								// parseData only refills on root loads.
								saveList.clear();
								displayList.clear();
								rootList.clear();
								allList.clear();
								allList = getPlotFolders.folders;
							}

							// Runs even when the merge added nothing, so the rows are rebuilt with
							// the new expanded state.
							parseData(allList, pid);
						} else {

							// For a child load, an empty reply or an error code leaves the tree as
							// it is; only a root load shows the empty page.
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

				// A failed child load keeps the current tree and only ends the loading state,
				// while a failed root load shows the no-network page.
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
	 * Rebuilds the tree over the whole of allList on every call, then refreshes the visible rows.
	 */
	private void parseData(List<GetSafetyRegulationFolders.Folder> folders, String pid) {

		for (int i = 0; i < folders.size(); i++) {
			// Children are reset first so that repeated rebuilds do not add the same child twice.
			folders.get(i).folders = new ArrayList<GetSafetyRegulationFolders.Folder>();
		}
		for (int i = 0; i < folders.size(); i++) {
			GetSafetyRegulationFolders.Folder file1 = folders.get(i);

			// Each pair is linked in whichever direction the pid matches. For A (no pid), B (pid
			// A), C (pid B): pair A,B gives A.folders=[B]; pair A,C matches nothing; pair B,C
			// gives B.folders=[C].
			for (int j = i + 1; j < folders.size(); j++) {
				GetSafetyRegulationFolders.Folder file2 = folders.get(j);

				if (file2 != null && file2.pid != null && file1.safety_regulation_folder_id.equals(file2.pid)) {
					file1.folders.add(file2);
					file2.parent_folder = file1;

				} else if (file1 != null && file1.pid != null && file2.safety_regulation_folder_id.equals(file1.pid)) {
					file2.folders.add(file1);
					file1.parent_folder = file2;

				}

			}
		}

		// 获得根节点
		if (pid == null) {
			// Roots are collected only when pid is null; on child loads and collapses the existing
			// rootList is reused.
			for (int i = 0; i < folders.size(); i++) {
				if (folders.get(i).pid == null) {
					rootList.add(folders.get(i));
				}
			}
		}

		// Cleared because addFolder appends and this method runs once per load or click.
		saveList.clear();

		for (GetSafetyRegulationFolders.Folder file : rootList) {
			addFolder(file, 1);
		}

		UtilLog.e("tag", "根节点添加" + saveList.size());
		// displayList is replaced by a new list; FolderAdapter reads the field each time, so the
		// new list is what it shows.
		displayList = filterVisibleNode(saveList);
		// The adapter is created on the first rebuild and only notified afterwards.
		if (folderAdapter != null) {
			folderAdapter.notifyDataSetChanged();
		} else {
			folderAdapter = new FolderAdapter();
			lv_plotfolder.setAdapter(folderAdapter);
		}

	}

	/**
	 * Appends the node and then, recursively, each child, so saveList holds every parent directly
	 * before its subtree. For the A/B/C example it becomes A, B, C.
	 */
	private void addFolder(GetSafetyRegulationFolders.Folder file, int curLevel) {

		saveList.add(file);

		if (file.folders != null && file.folders.size() > 0) {

			for (int i = 0; i < file.folders.size(); i++) {
				addFolder(file.folders.get(i), curLevel + 1);
			}
		}
		UtilLog.e("tag", saveList.size() + "--saveList.size()");
	}

	/**
	 * A node is kept when it has no pid, or when its direct parent is expanded; only the direct
	 * parent is checked.
	 */
	private List<GetSafetyRegulationFolders.Folder> filterVisibleNode(List<GetSafetyRegulationFolders.Folder> fileList) {
		List<GetSafetyRegulationFolders.Folder> returnList = new ArrayList<GetSafetyRegulationFolders.Folder>();
		for (int i = 0; i < fileList.size(); i++) {
			// 显示根节点以及父节点伸缩量为true，即打开状态可见节点。
			if (fileList.get(i).pid == null || fileList.get(i).parent_folder != null && fileList.get(i).parent_folder.isExpanded) {
				returnList.add(fileList.get(i));
			}
		}

		return returnList;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			List<GetUnitsByType.Unit> reunits = new ArrayList<GetUnitsByType.Unit>();
			switch (requestCode) {

			case TO_UNIT:
				// Only the first unit in the returned list is used; its id drives later requests,
				// its name is shown, and the tree is reloaded from the root.
				reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
				unit_id = reunits.get(0).unit_id;
				tv_unit_name.setText(reunits.get(0).name);
				UtilLog.e("tag", JsonUtils.toJSonStr(reunits));

				getDatas(null);
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.ll_choose_unit:
			// isSingle asks the picker for a single unit; the result comes back through
			// onActivityResult with TO_UNIT.
			Intent intent = new Intent(context, MyConstrctionUnitsActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("isSingle", true);
			startActivityForResult(intent, TO_UNIT);
			break;

		}
	}

	// 绑定 监听器
	private void bindListener() {

		ll_choose_unit.setOnClickListener(this);

	}

	/**
	 * Hides the unit picker for users whose unit comes from stored values. It stays visible in
	 * each case where getDatas reads the picked unit_id.
	 */
	private void initDatas() {

		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {

			ll_choose_unit.setVisibility(View.GONE);
		} else {
			if ("1".equals(type)) {
				// 不展示单位列表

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

		// getArguments must not be null here, since its values are read directly.
		type = getArguments().getString("type");
		pagetype = getArguments().getInt("pagetype",1);

		local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get("unit_id", null);

	}

	/**
	 * Renders displayList as a flat list whose indent shows depth. Clicking a row expands or
	 * collapses it; clicking the file icon opens that folder's files.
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

			// 设置伸缩
			if (displayList.get(position).isExpanded) {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.filview_open));
			} else {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.elv_chose));
			}

			// Level 4 is treated as the deepest level: its arrow is hidden but keeps its space,
			// and a click never fetches children for it.
			if (4 == displayList.get(position).folder_level) {
				holder.iv_indictor.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_indictor.setVisibility(View.VISIBLE);
			}

			// The file icon is shown only for folders that report files.
			if (0 != displayList.get(position).file_count) {
				holder.iv_folder.setVisibility(View.VISIBLE);
			} else {
				holder.iv_folder.setVisibility(View.INVISIBLE);
			}

			// Indent grows with depth: level 3 gives 150 px of left padding.
			int pad = displayList.get(position).folder_level;
			holder.ll_content.setPadding(pad * 50, 0, 0, 0);
			holder.tv_jiedian_name.setText(displayList.get(position).folder_name);
			holder.ll_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured when the row is bound, and the listeners are set again
					// on every getView, so a recycled row acts on its current item.
					displayList.get(position).isExpanded = !displayList.get(position).isExpanded;
					// The new state is passed to setExpand on every saveList entry that has the
					// same folder id.
					for (int i = 0; i < saveList.size(); i++) {
						if (displayList.get(position).safety_regulation_folder_id.equals(saveList.get(i).safety_regulation_folder_id)) {
							saveList.get(i).setExpand(displayList.get(position).isExpanded);
						}
					}

					// Expanding a folder below level 4 redraws the arrow at once and then fetches
					// its children; the rows are rebuilt when the reply arrives. Collapsing, or
					// expanding a level 4 folder, rebuilds straight from allList. The folder id is
					// passed as pid so rootList is kept.
					if (displayList.get(position).isExpanded&&4!=displayList.get(position).folder_level) {

						FolderAdapter.this.notifyDataSetChanged();
						getDatas(displayList.get(position).safety_regulation_folder_id);
					} else {

						parseData(allList, displayList.get(position).safety_regulation_folder_id);
					}

				}
			});

			holder.iv_folder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The unit id is chosen with the same rules as in getDatas. If the picked
					// unit_id is needed and still null, nothing is opened.
					Intent intent = new Intent(context, FileLookActivity.class);
					intent.putExtra("node_id", displayList.get(position).safety_regulation_folder_id);

					if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
						intent.putExtra("unit_id", local_unit_id);

					} else if ("1".equals(type)) {

						if ("1".equals(local_unit_type)) {
							intent.putExtra("unit_id", local_unit_id);

						} else if ("7".equals(local_unit_type)) {
							intent.putExtra("unit_id", SpUtils.getInstance(context).getString("punit_id", null));
						} else {
							intent.putExtra("unit_id", SpUtils.getInstance(context).getString("gunit_id", null));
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

			return convertView;
		}

	}

	/**
	 * Caches a row's child views on the row, so findViewById runs only when a row is inflated.
	 */
	static class GrouHolder {
		public ImageView iv_indictor;
		public TextView tv_jiedian_name;
		public ImageView iv_folder;
		public LinearLayout ll_content;

	}

}
