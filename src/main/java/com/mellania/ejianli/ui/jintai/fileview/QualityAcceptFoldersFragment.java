/*
 * Shows a lazily loaded tree of quality acceptance folders as a flat, indented list. Each folder
 * can open its files or an online template page. initView reads the arguments and stored unit
 * info, then requests the root folders. Tapping a row toggles it open or shut; opening a row
 * requests that folder's children, which are merged into allList. parseData rebuilds the
 * parent/child links from allList, flattens the tree depth-first from rootList into saveList, and
 * filters out rows under collapsed parents into displayList, which the adapter renders. All four
 * lists are shared state that every reload rebuilds in that order.
 */
package com.mellania.ejianli.ui.jintai.fileview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetQualityAcceptFolders;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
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

public class QualityAcceptFoldersFragment extends BaseFragment {

	private View view;
	private ExpandableListView elv_fileview;
	private LinearLayout ll_choose_unit;
	private TextView tv_unit_name;
	/**
	 * Request code that ties the unit picker started in onClick to its result in onActivityResult.
	 */
	private final int TO_UNIT = 2;
	private String type;
	private ListView lv_plotfolder;
	private FolderAdapter folderAdapter;
	// 缓存空间
	private List<GetQualityAcceptFolders.Folder> saveList = new ArrayList<GetQualityAcceptFolders.Folder>();
	// 展示集合
	private List<GetQualityAcceptFolders.Folder> displayList = new ArrayList<GetQualityAcceptFolders.Folder>();
	// 存放根节点数据的一维集合
	private List<GetQualityAcceptFolders.Folder> rootList = new ArrayList<GetQualityAcceptFolders.Folder>();
	// 存放所有节点的一维集合
	private List<GetQualityAcceptFolders.Folder> allList = new ArrayList<GetQualityAcceptFolders.Folder>();
	/**
	 * Unit picked by the user; stays null until a pick, and while it is null no folders load for
	 * users whose unit is not fixed.
	 */
	private String unit_id;
	/**
	 * Read from shared preferences in fetchIntent; the value "8" makes the user's own unit_id the
	 * one used for requests.
	 */
	private String local_unit_type;
	private String local_unit_id;
	/**
	 * Forwarded unchanged to FileLookActivity; defaults to 1 when the arguments lack it.
	 */
	private int pagetype = 1;

	@Override
	public View initView() {
		// The order below matters: bindViews must run before bindListener and initDatas touch
		// ll_choose_unit, and fetchIntent must fill local_unit_type and local_unit_id before
		// getDatas picks the unit.
		view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit, R.id.lv_plotfolder);
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getDatas(null);
		return view;
	}

	/**
	 * A null pid loads the root level and replaces all cached folders. A non-null pid loads one
	 * folder's children and merges them into allList.
	 */
	private void getDatas(final String pid) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getQualityAcceptFolders;
		UtilLog.e("tag", url);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The same rule as initDatas: supervisor or contractor users, or unit type "8", always
		// query their own stored unit. Everyone else needs a picked unit_id, and without one the
		// method returns before loadStart, so no loading state is shown.
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			params.addQueryStringParameter("unit_id", local_unit_id);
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
						GetQualityAcceptFolders getPlotFolders = JsonUtils.ToGson(msg,
								GetQualityAcceptFolders.class);
						if (getPlotFolders.folders != null && getPlotFolders.folders.size() > 0) {
							// Children come back without a parent link, so each one is stamped
							// with the requested pid; parseData and filterVisibleNode rely on that
							// field.
							if (pid != null) {
								for (int i = 0; i < getPlotFolders.folders.size(); i++) {
									getPlotFolders.folders.get(i).pid = pid;
									int num = 0;
									for (int j = 0; j < allList.size(); j++) {
										if (getPlotFolders.folders.get(i).quality_accept_folder_id
												.equals(allList.get(j).quality_accept_folder_id)) {
											num++;
										}
									}
									// Merges by folder id. Reopening a folder that was already
									// loaded keeps the existing object, with its expanded state,
									// and drops the fresh copy.
									if (num == 0) {
										allList.add(getPlotFolders.folders.get(i));
									}

								}
							} else {
								saveList.clear();
								displayList.clear();
								rootList.clear();
								allList.clear();
								// allList now refers to the response's own list, so later child
								// merges add to that list.
								allList = getPlotFolders.folders;
							}
							parseData(allList, pid);
						} else {
							// Only a failed or empty root load changes the page state; an empty
							// child load leaves the tree as it is.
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
			public void onFailure(HttpException e, String arg1) {
				// A failed child request just clears the loading indicator, so the rows already
				// shown stay.
				if (pid == null) {
					loadNonet();
				} else {
					loadSuccess();
				}
				UtilLog.e("tag", e.toString());
			}
		});
	}

	// 解析数据，整理成树形结构
	private void parseData(List<GetQualityAcceptFolders.Folder> list, String pid) {
		// Children lists are recreated on every pass, so links from a previous rebuild never pile
		// up.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).folders = new ArrayList<GetQualityAcceptFolders.Folder>();
		}
		// Compares each pair once (j starts at i + 1) and links in whichever direction the pid
		// matches. For n folders this is about n²/2 comparisons. The list order therefore does not
		// matter: a child listed before its parent is still attached.
		for (int i = 0; i < list.size(); i++) {
			GetQualityAcceptFolders.Folder file1 = list.get(i);
			for (int j = i + 1; j < list.size(); j++) {
				GetQualityAcceptFolders.Folder file2 = list.get(j);
				// file内部设置好子节点，子节点再设置父节点
				if (file2 != null && file2.pid != null && file1.quality_accept_folder_id.equals(file2.pid)) {
					file1.folders.add(file2);
					file2.parent_folder = file1;
				} else if (file1 != null && file1.pid != null
						&& file2.quality_accept_folder_id.equals(file1.pid)) {
					file2.folders.add(file1);
					file1.parent_folder = file2;
				}
			}
		}
		// Roots are collected only on a root load. Child loads and collapses pass a folder id and
		// reuse the existing rootList, whose objects gain the new children through the links
		// above.
		if (pid == null) {
			// pid为空的节点为根节点
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).pid == null) {
					rootList.add(list.get(j));
				}
			}
		}


		saveList.clear();

		// Rebuilds saveList in preorder, so every folder is followed directly by its subtree; this
		// is the row order shown on screen.
		for (GetQualityAcceptFolders.Folder file : rootList) {
			addFolder(file, 1);

		}

		UtilLog.e("tag", "根节点添加" + saveList.size());
		// 过滤出需要显示的list
		displayList = filterVisibleNode(saveList);
		// The adapter reads displayList directly, so a refresh is enough once it exists.
		if (folderAdapter != null) {
			folderAdapter.notifyDataSetChanged();
		} else {
			folderAdapter = new FolderAdapter();
			lv_plotfolder.setAdapter(folderAdapter);
		}

	}

	/**
	 * Recursive depth-first walk; curLevel is passed down but the row indent comes from
	 * folder_level instead.
	 */
	private void addFolder(GetQualityAcceptFolders.Folder file, int curLevel) {
		saveList.add(file);
		if (null != file.folders && file.folders.size() > 0) {
			for (int i = 0; i < file.folders.size(); i++) {
				addFolder(file.folders.get(i), curLevel + 1);
			}
		}
		UtilLog.e("tag", saveList.size() + "--" + "saveList.size()");
	}

	/**
	 * 过滤显示的Node
	 */
	private List<GetQualityAcceptFolders.Folder> filterVisibleNode(List<GetQualityAcceptFolders.Folder> dataList) {
		// Only a row's direct parent is checked. Roots are those with a null pid.
		List<GetQualityAcceptFolders.Folder> returnList = new ArrayList<GetQualityAcceptFolders.Folder>();
		// 遍历所有的节点，将父节点是展开的节点添加到可见的Node中
		for (int i = 0; i < dataList.size(); i++) {
			// 根节点可见
			if (dataList.get(i).pid == null) {
				returnList.add(dataList.get(i));
			} else if (dataList.get(i).parent_folder != null && dataList.get(i).parent_folder.isExpanded) {
				returnList.add(dataList.get(i));
			}
		}
		return returnList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker is opened with isSingle, so only the first returned unit is used; choosing
		// one reloads the tree from the root.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_UNIT) {
			List<GetUnitsByType.Unit> reunits = new ArrayList<GetUnitsByType.Unit>();
			reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
			unit_id = reunits.get(0).unit_id;
			tv_unit_name.setText(reunits.get(0).name);
			UtilLog.e("tag", JsonUtils.toJSonStr(reunits));
			getDatas(null);
		}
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
			// Every row reports id 0.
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
				holder.iv_online = (ImageView) convertView.findViewById(R.id.iv_online);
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
			// Level 4 is treated as the deepest level: its indicator is hidden and tapping it
			// never triggers a request.
			if (4 == displayList.get(position).folder_level) {
				holder.iv_indictor.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_indictor.setVisibility(View.VISIBLE);
			}

			// The action icon shows if the folder has a template URL or at least one file; the
			// template icon wins when both apply.
			if (StringUtil.isNullOrEmpty(displayList.get(position).accept_template_addurl)
					&& displayList.get(position).file_count == 0) {
				holder.iv_online.setVisibility(View.INVISIBLE);
			} else {
				holder.iv_online.setVisibility(View.VISIBLE);

				if (!StringUtil.isNullOrEmpty(displayList.get(position).accept_template_addurl)) {
					holder.iv_online.setImageDrawable(getResources().getDrawable(R.drawable.online_editing));
				} else if (displayList.get(position).file_count != 0) {
					holder.iv_online.setImageDrawable(getResources().getDrawable(R.drawable.fileviewfolder));
				}
			}
			holder.iv_folder.setVisibility(View.GONE);
			int pad = displayList.get(position).folder_level;
			// Indent grows 50 px per level, e.g. level 3 gives 150 px of left padding.
			holder.ll_content.setPadding(pad * 50, 0, 0, 0);
			holder.tv_jiedian_name.setText(displayList.get(position).folder_name);
			holder.ll_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is flipped on the displayed object and copied to every saveList
					// entry with the same id, so the next filter pass sees the new state.
					displayList.get(position).isExpanded = !displayList.get(position).isExpanded;
					// 对save集合中数据的状态进行更新
					for (int i = 0; i < saveList.size(); i++) {
						if (displayList.get(position).quality_accept_folder_id.equals(saveList.get(i).quality_accept_folder_id)) {
							saveList.get(i).setExpand(displayList.get(position).isExpanded);
						}
					}
					// Opening a non-leaf row refreshes the indicator right away, then fetches the
					// children; the response triggers the rebuild. Collapsing, or opening a
					// level-4 row, rebuilds from the cached allList without a network call.
					if (displayList.get(position).isExpanded && 4 != displayList.get(position).folder_level) {
						FolderAdapter.this.notifyDataSetChanged();
						getDatas(displayList.get(position).quality_accept_folder_id);
					} else {
						parseData(allList, displayList.get(position).quality_accept_folder_id);
					}
				}
			});
			holder.iv_folder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FileLookActivity.class);
					intent.putExtra("node_id", displayList.get(position).quality_accept_folder_id);
					if ("8".equals(local_unit_type)) {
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
			holder.iv_online.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// 有文件时进入文件查看页面，否则打开在线编辑页面
					String token = SpUtils.getInstance(context).get("token", null);
					// The URL is the trimmed template address plus the token as "random" and the
					// folder id, e.g. "<addr>?random=<token>&quality_accept_folder_id=<id>"; it
					// stays empty when the folder has no template.
					String url = "";
					if (!StringUtil.isNullOrEmpty(displayList.get(position).accept_template_addurl)) {
						url = displayList.get(position).accept_template_addurl.trim() + "?random=" + token
								+ "&quality_accept_folder_id=" + displayList.get(position).quality_accept_folder_id;
					}
					// Folders with files open the file viewer, which also gets the template URL
					// and id when a template exists. Otherwise the web page opens; the icon is
					// visible only when a URL or files exist, so here the URL is normally built.
					if (displayList.get(position).file_count != 0) {
						Intent intent = new Intent(context, FileLookActivity.class);
						intent.putExtra("node_id", displayList.get(position).quality_accept_folder_id);
						// Picks the unit by the same rule as getDatas. If no unit was picked, the
						// tap does nothing.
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
						if (!StringUtil.isNullOrEmpty(displayList.get(position).accept_template_addurl)) {
							// Line breaks are stripped from the address before it is passed on.
							intent.putExtra("url", url.replaceAll("\r|\n", ""));
							intent.putExtra("accept_template_id", displayList.get(position).accept_template_id);
						}
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, FileWebActivity.class);
						intent.putExtra("url", url.replaceAll("\r|\n", ""));
						intent.putExtra("title", displayList.get(position).folder_name);
						// The token already travels in the URL's random parameter.
						intent.putExtra("isAddToken", false);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class GrouHolder {
		public ImageView iv_indictor;
		public TextView tv_jiedian_name;
		public ImageView iv_folder;
		public ImageView iv_online;
		public LinearLayout ll_content;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The unit row is the only view handled here; other ids fall through to the base class.
		switch (v.getId()) {
		case R.id.ll_choose_unit:
			Intent intent = new Intent(context, MyConstrctionUnitsActivity.class);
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
		// The unit chooser is hidden exactly when getDatas uses the stored local_unit_id, since
		// there is then nothing to pick.
		if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
			ll_choose_unit.setVisibility(View.GONE);
		} else {
			if ("8".equals(local_unit_type)) {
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
		// The fragment must be created with arguments; "type" is forwarded to the unit picker.
		Bundle bundle = getArguments();
		type = bundle.getString("type");
		pagetype = bundle.getInt("pagetype", 1);
		// 获取本地的单位类型
		local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
		local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
	}
}
