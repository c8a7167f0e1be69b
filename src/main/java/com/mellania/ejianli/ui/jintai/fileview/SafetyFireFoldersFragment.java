/*
 * Shows a folder tree fetched over HTTP GET as a flat, indented ListView in which children load
 * only when a row is expanded. Folders fetched so far pile up in allList. parseData links them
 * into parent and child pointers, then flattens them depth-first from rootList into saveList and
 * filters the rows to show into displayList, which the adapter reads. Which unit the request is
 * for comes from the current unit, from stored preferences, or from a unit picked in
 * MyConstrctionUnitsActivity. Tapping a folder icon opens FileLookActivity for that folder.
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
import com.mellania.ejianli.bean.GetSafetyFireFolders;
import com.mellania.ejianli.bean.GetSafetyFireFolders.Folder;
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

public class SafetyFireFoldersFragment extends BaseFragment {

	private View view;
	private ExpandableListView elv_fileview;
	private String type;
	private LinearLayout ll_choose_unit;
	/**
	 * Request code that onClick passes to startActivityForResult and onActivityResult checks for.
	 */
	private final int TO_UNIT = 2;
	private TextView tv_unit_name;
	/**
	 * Every folder reachable from rootList, in depth-first order; parseData clears and rebuilds it
	 * on each call.
	 */
	private List<Folder> saveList = new ArrayList<>();
	private List<Folder> displayList = new ArrayList<>();
	/**
	 * Folders with a null pid; parseData fills it only on a root load, and child loads reuse it.
	 */
	private List<Folder> rootList = new ArrayList<>();
	/**
	 * All folders fetched so far; a root load replaces it with the server's list, and child loads
	 * append to it.
	 */
	private List<Folder> allList = new ArrayList<>();
	private ListView lv_plotfolder;
	private String local_unit_type;
	private String local_unit_id;
	private FolderAdapter folderAdapter;
	private int pagetype = 1;
	/**
	 * Unit picked in the unit picker; while it is null, a non-"1" type makes getDatas return
	 * without sending a request.
	 */
	private String unit_id;

	@Override
	public View initView() {
		// fetchIntent must run before initDatas and getDatas because both read type and the stored
		// unit fields.
		view = createViewLoad(R.layout.fragment_fileview,
				new int[] { R.id.ll_choose_unit, R.id.lv_plotfolder });
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getDatas(null);
		return view;
	}

	/** 数据获取 */
	private void getDatas(final String pid) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getSafetyFireFolders;
		UtilLog.e("tag", url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The unit id follows the same branches as the folder icon click in the adapter, so the
		// tree and the opened files use the same unit.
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
				// Nothing has been picked yet, so no loading state starts and the view is left as
				// it is.
				if (unit_id == null) {
					return;
				}
				params.addQueryStringParameter("unit_id", unit_id);
			}
		}

		// A null pid asks for root folders; any other value asks for the children of that folder.
		if (pid != null) {
			params.addQueryStringParameter("pid", pid);
		}
		UtilLog.e("tag", type + "-" + pid);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", responseInfo.result.toString());
						loadSuccess();
						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								GetSafetyFireFolders getPlotFolders = JsonUtils
										.ToGson(msg,
												GetSafetyFireFolders.class);
								if (getPlotFolders.folders != null
										&& getPlotFolders.folders.size() > 0) {
									/**
									 * 查找指定子节点的时候，需要对其子节点做数据合并
									 */
									if (pid != null) {
										// Each child gets the requested pid and is added only if
										// its id is not already in allList. For example, expanding
										// A twice returns B and C both times, and the second time
										// num is 1 for each, so neither is added again.
										for (int i = 0; i < getPlotFolders.folders
												.size(); i++) {
											getPlotFolders.folders.get(i).pid = pid;
											int num = 0;
											for (int j = 0; j < allList.size(); j++) {
												if (getPlotFolders.folders
														.get(i).safety_fire_folder_id
														.equals(allList.get(j).safety_fire_folder_id)) {
													++num;
												}
											}
											if (num == 0) {
												allList.add(getPlotFolders.folders
														.get(i));
											}
										}
									} else {
										/**
										 * 加载根节点时重置所有数据
										 */
										saveList.clear();
										displayList.clear();
										rootList.clear();
										allList.clear();
										// allList now holds the parsed list itself, so later child
										// merges append to it.
										allList = getPlotFolders.folders;
									}
									parseData(allList, pid);
								} else {
									// An empty list or an error from a child request leaves the
									// current tree on screen; only root loads switch to the
									// no-data state.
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
					public void onFailure(HttpException error, String msg) {
						// A failed child request just ends the loading state, while a failed root
						// load shows the no-network state.
						if (pid == null) {
							loadNonet();
						} else {
							loadSuccess();
						}
						UtilLog.e("tag", error.toString());
					}
				});
	}

	/** 数据的处理 */
	private void parseData(List<Folder> fileList, String pid) {
		// Children lists are emptied first so the links below are rebuilt from scratch rather than
		// appended to old ones.
		for (int i = 0; i < fileList.size(); i++) {
			fileList.get(i).folders = new ArrayList<>();
		}
		for (int i = 0; i < fileList.size(); i++) {
			Folder file1 = fileList.get(i);

			// Every pair is checked in both directions, so a child is linked to its parent
			// whichever one comes first in the list.
			for (int j = i + 1; j < fileList.size(); j++) {
				Folder file2 = fileList.get(j);
				if (file2 != null && file2.pid != null
						&& file1.safety_fire_folder_id.equals(file2.pid)) {
					file1.folders.add(file2);
					file2.parent_folder = file1;
				} else if (file1 != null && file1.pid != null
						&& file2.safety_fire_folder_id.equals(file1.pid)) {
					file2.folders.add(file1);
					file1.parent_folder = file2;

				}
			}
		}
		// On child loads rootList is not rebuilt, and the existing root objects are still the ones
		// held in allList.
		if (pid == null) {
			for (int i = 0; i < fileList.size(); i++) {
				if (fileList.get(i).pid == null) {
					rootList.add(fileList.get(i));
				}
			}
		}
		// For root R with children A and B, where A has child C, saveList becomes R, A, C, B.
		saveList.clear();
		for (Folder f : rootList) {
			addFolder(f, 1);
		}
		UtilLog.e("tag", "根节点添加" + saveList.size());
		displayList = filterVisibleNode(saveList);
		// The adapter is created on the first call; later calls only notify it, because it reads
		// the displayList field on each call.
		if (folderAdapter != null) {
			folderAdapter.notifyDataSetChanged();
		} else {
			folderAdapter = new FolderAdapter();
			lv_plotfolder.setAdapter(folderAdapter);
		}
	}

	/**
	 * Appends f first and then recurses into each child, which gives the pre-order that the
	 * adapter rows follow.
	 */
	private void addFolder(Folder f, int curLevel) {

		saveList.add(f);

		if (f.folders != null && f.folders.size() > 0) {
			for (int i = 0; i < f.folders.size(); i++) {
				addFolder(f.folders.get(i), curLevel + 1);
			}
		}
		UtilLog.e("tag", saveList.size() + "--saveList.size()");

	}

	/**
	 * 过滤不显示的节点
	 */
	private List<Folder> filterVisibleNode(List<Folder> fileList) {
		// Because && binds tighter than ||, a row is kept if it is a root or if its direct parent
		// is expanded.
		List<Folder> returnList = new ArrayList<>();
		for (int i = 0; i < fileList.size(); i++) {
			if (fileList.get(i).pid == null
					|| fileList.get(i).parent_folder != null
					&& (fileList.get(i).parent_folder.isExpanded)) {
				returnList.add(fileList.get(i));
			}
		}
		return returnList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's OK result is handled, and only the first unit is used because the
		// picker was opened with isSingle set.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_UNIT) {
			List<Unit> reunits = new ArrayList<>();
			reunits = (List<Unit>) data.getSerializableExtra("units");
			unit_id = reunits.get(0).unit_id;
			tv_unit_name.setText(reunits.get(0).name);
			UtilLog.e("tag", JsonUtils.toJSonStr(reunits));
			// A new unit means a new tree, so the roots are reloaded, which resets every list.
			getDatas(null);

		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_choose_unit:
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

	private void initDatas() {
		// The picker is hidden in exactly the cases where getDatas takes the unit id from the
		// current unit or from preferences.
		if (Util.isCurrentUnitIsJianli(context)
				|| Util.isCurrentUnitIsShigongfang(context)) {
			ll_choose_unit.setVisibility(View.GONE);
		} else {
			if ("1".equals(type)) {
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
		// Needs arguments to be set on the fragment; pagetype defaults to 1 when it is absent.
		type = getArguments().getString("type");
		pagetype = getArguments().getInt("pagetype", 1);
		local_unit_type = SpUtils.getInstance(context)
				.get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get("unit_id",
				null);
	}

	/**
	 * Rows come from displayList, and getView sets their icons, indentation and click handlers.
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
			// Every row reports the same id of 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GrouHolder holder = null;
			// Inflated rows are reused through the holder stored in the view's tag.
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
			if (displayList.get(position).isExpanded == true) {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(
						R.drawable.filview_open));
			} else {
				holder.iv_indictor.setImageDrawable(getResources().getDrawable(
						R.drawable.elv_chose));
			}

			// Level 4 rows show no indicator, and their clicks never start a child request.
			if (4 == displayList.get(position).folder_level) {
				holder.iv_indictor.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_indictor.setVisibility(View.VISIBLE);
			}
			if (displayList.get(position).file_count != 0) {
				holder.iv_folder.setVisibility(View.VISIBLE);
			} else {
				holder.iv_folder.setVisibility(View.INVISIBLE);
			}
			int pad = displayList.get(position).folder_level;
			// Indentation is the level times 50 pixels, so a level 2 row is padded 100 pixels.
			holder.ll_content.setPadding(pad * 50, 0, 0, 0);

			holder.tv_jiedian_name
					.setText(displayList.get(position).folder_name);

			holder.ll_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Copies the new state to every saveList entry with the same id, so that the
					// next filter sees it.
					displayList.get(position).isExpanded = !displayList
							.get(position).isExpanded;
					for (int i = 0; i < saveList.size(); i++) {
						if (displayList.get(position).safety_fire_folder_id
								.equals(saveList
										.get(i).safety_fire_folder_id)) {
							saveList.get(i).setExpand(
									displayList.get(position).isExpanded);
						}
					}
					// 如果展开的是组的话 就去网络请求这个pid所有的数据
					if (displayList.get(position).isExpanded
							&& 4 != displayList.get(position).folder_level) {
						FolderAdapter.this.notifyDataSetChanged();
						getDatas(displayList.get(position).safety_fire_folder_id);
					} else {
						parseData(allList,
								displayList.get(position).safety_fire_folder_id);
					}
				}
			});
			holder.iv_folder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The unit id is resolved the same way as in getDatas; with no unit picked,
					// nothing is opened.
					Intent intent = new Intent(context, FileLookActivity.class);
					intent.putExtra("node_id", displayList.get(position).safety_fire_folder_id);
					if (Util.isCurrentUnitIsJianli(context)
							|| Util.isCurrentUnitIsShigongfang(context)) {
						intent.putExtra("unit_id", local_unit_id);
					} else if ("1".equals(type)) {
						if ("1".equals(local_unit_type)) {
							intent.putExtra("unit_id", local_unit_id);
						} else if ("7".equals(local_unit_type)) {
							intent.putExtra("unit_id", SpUtils.getInstance(
									context).getString("punit_id", null));
						} else {
							intent.putExtra("unit_id", SpUtils.getInstance(
									context).getString("gunit_id", null));
						}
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
	 * Holds the child views of each row so getView does not look them up again.
	 */
	static class GrouHolder {
		public ImageView iv_indictor, iv_folder;
		public TextView tv_jiedian_name;
		public LinearLayout ll_content;
	}

}
