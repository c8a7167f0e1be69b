/*
 * Fetches a folder tree from the server and shows it as an indented flat list, where tapping a row
 * expands it and loads its children. initView reads the arguments and preferences, hides the unit
 * chooser when no choice is needed, then calls getDatas(null) to load the root folders. getDatas
 * picks the endpoint from pagetype and the unit_id from the unit-type rules. The response either
 * replaces allList (root load) or is merged into it (child load), and parseData then links parents
 * to children, flattens the tree into saveList and filters displayList for FolderAdapter. Picking
 * a unit through MyConstrctionUnitsActivity sets unit_id and reloads the roots.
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
import com.mellania.ejianli.bean.GetSafetyEducationFolders;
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
 * 整理过的文件夹
 */
public class SafetyEducationFoldersFragment extends BaseFragment {

    private View view;

    private ExpandableListView elv_fileview;

    private String local_unit_type;
    private String unit_id;

    /**
     * Request code sent in onClick and matched again in onActivityResult.
     */
    private final int TO_UNIT = 2;

    /**
     * Depth-first flattening of every folder reachable from rootList, rebuilt on each parseData
     * call; the row click handler copies expand state into it.
     */
    private List<GetSafetyEducationFolders.Folder> saveList = new ArrayList<GetSafetyEducationFolders.Folder>();
    /**
     * Subset of saveList that the adapter shows: roots plus folders whose parent is expanded.
     */
    private List<GetSafetyEducationFolders.Folder> displayList = new ArrayList<GetSafetyEducationFolders.Folder>();
    //根节点的集合
    private List<GetSafetyEducationFolders.Folder> rootList = new ArrayList<GetSafetyEducationFolders.Folder>();
    //所有节点的集合
    private List<GetSafetyEducationFolders.Folder> allList = new ArrayList<GetSafetyEducationFolders.Folder>();

    private TextView tv_unit_name;
    private ListView lv_plotfolder;
    private FolderAdapter folderAdapter;

    private LinearLayout ll_choose_unit;

    /**
     * From the arguments; "1", "7" or any other value selects which unit_id rules getDatas,
     * initDatas and the file-icon click apply.
     */
    private String type;

    private String local_unit_id;

    /**
     * Picks the folder endpoint in getDatas; values 1 to 8 each map to one URL, and any other
     * value makes getDatas return without a request.
     */
    private int pagetype = 1;


    @Override
    public View initView() {

        view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit, R.id.lv_plotfolder);

        // fetchIntent must run first because initDatas and getDatas read type, local_unit_type and
        // local_unit_id, and bindViews must precede bindListener and initDatas, which use
        // ll_choose_unit.
        fetchIntent();

        bindViews();
        bindListener();
        initDatas();

        // A null pid means a root load, which resets all the lists.
        getDatas(null);
        return view;
    }


    /**
     * With pid null, loads the root folders and shows no-data or no-network states on failure;
     * with a pid, loads that folder's children, and failures only end the loading state so the
     * existing list stays.
     */
    private void getDatas(final String pid) {

        String token = SpUtils.getInstance(context).get("token", null);

        String url;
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
            // Returning here happens before loadStart, so no loading state is shown.
            return;
        }

        UtilLog.e("tag", url);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        // Chooses which unit's folders to ask for. Example: type "7" with local_unit_type "8"
        // sends the stored punit_id. With type "7" and a local_unit_type other than 1, 7 or 8, the
        // request goes out with no unit_id. The early returns on a null unit_id also come before
        // loadStart, so nothing loads until a unit is picked in onActivityResult.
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
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // An errcode of "200" means msg holds the folder list as a JSON string, which
                    // Gson parses.
                    if (str.equals("200")) {
                        GetSafetyEducationFolders getPlotFolders = JsonUtils.ToGson(msg, GetSafetyEducationFolders.class);
                        // For a child load with no results, only the return happens: the row stays
                        // marked expanded with nothing under it.
                        if (getPlotFolders.folders == null || getPlotFolders.folders.size() <= 0) {
                            //点击加载  无数据
                            if (pid == null) {
                                loadNoData();
                            }
                            return;
                        }
                        // Child load: each returned folder is stamped with the requested pid, then
                        // appended to allList only if no folder with the same id is already there.
                        // Example: expanding A returns A1 and A2, and both are appended; expanding
                        // A again returns the same ids, so nothing is added.
                        if (pid != null) {
                            for (int i = 0; i < getPlotFolders.folders.size(); i++) {
                                getPlotFolders.folders.get(i).pid = pid;
                                int num = 0;
                                for (int j = 0; j < allList.size(); j++) {
                                    if (getPlotFolders.folders.get(i).safety_education_folder_id.equals(allList.get(j).safety_education_folder_id)) {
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
                            // allList now refers to the parsed list itself; the clear above
                            // emptied the old list.
                            allList = getPlotFolders.folders;
                        }
                        parseData(allList, pid);
                    } else {
                        //点击加载  无数据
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
                // Root failures show the no-network state; child failures just end loading and
                // keep the current list.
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
     * Rebuilds parent/child links from the pid fields by comparing every pair. Example: [A (pid
     * null), A1 (pid A)]; at i=0, j=1, A1.pid equals A's id, so A.folders=[A1] and
     * A1.parent_folder=A. The else branch covers a child that comes before its parent in the list.
     */
    private void parseData(List<GetSafetyEducationFolders.Folder> folders, String pid) {
        for (int i = 0; i < folders.size(); i++) {
            // Children lists are reset first so that repeated calls do not add the same child
            // twice.
            folders.get(i).folders = new ArrayList<GetSafetyEducationFolders.Folder>();
        }
        for (int i = 0; i < folders.size(); i++) {
            GetSafetyEducationFolders.Folder file1 = folders.get(i);
            for (int j = i + 1; j < folders.size(); j++) {
                GetSafetyEducationFolders.Folder file2 = folders.get(j);
                if (file2 != null && file2.pid != null && file1.safety_education_folder_id.equals(file2.pid)) {
                    file1.folders.add(file2);
                    file2.parent_folder =file1;
                } else if (file1 != null && file1.pid != null && file2.safety_education_folder_id.equals(file1.pid)) {
                    file2.folders.add(file1);
                    file1.parent_folder =file2;
                }
            }
        }

        // rootList is filled only on a root load; collapse and child loads pass a folder id and
        // reuse the existing roots.
        if (pid == null) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).pid == null) {
                    rootList.add(folders.get(i));
                }
            }
        }

        saveList.clear();
        for (GetSafetyEducationFolders.Folder file : rootList) {
            addFolder(file, 1);
        }
        UtilLog.e("tag", "根节点添加" + saveList.size());
        // The adapter reads the displayList field directly, so replacing it and then calling
        // notifyDataSetChanged is enough to refresh the list.
        displayList = filterVisibleNode(saveList);
        // The adapter is created on the first parse and only notified afterwards.
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        } else {
            folderAdapter = new FolderAdapter();
            lv_plotfolder.setAdapter(folderAdapter);
        }

    }

    /**
     * Pre-order traversal, so each folder's children follow it directly in saveList, which gives
     * the indented tree order.
     */
    private void addFolder(GetSafetyEducationFolders.Folder file, int curLevel) {
        saveList.add(file);
        if (file.folders != null && file.folders.size() > 0) {
            for (int i = 0; i < file.folders.size(); i++) {
                addFolder(file.folders.get(i), curLevel + 1);
            }
        }
        UtilLog.e("tag", saveList.size() + "--saveList.size()");
    }

    /**
     * A folder is kept if it is a root (pid null) or its direct parent is expanded; the filter
     * keeps saveList's order.
     */
    private List<GetSafetyEducationFolders.Folder> filterVisibleNode(List<GetSafetyEducationFolders.Folder> fileList) {
        List<GetSafetyEducationFolders.Folder> returnList = new ArrayList<GetSafetyEducationFolders.Folder>();
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).pid == null || fileList.get(i).parent_folder != null && fileList.get(i).parent_folder.isExpanded) {
                returnList.add(fileList.get(i));
            }
        }
        return returnList;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelling the chooser leaves unit_id and the list
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TO_UNIT:
                    List<GetUnitsByType.Unit> reunits = new ArrayList<GetUnitsByType.Unit>();
                    // The chooser is opened with isSingle set, and only the first returned unit is
                    // used.
                    reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
                    unit_id = reunits.get(0).unit_id;
                    tv_unit_name.setText(reunits.get(0).name);
                    UtilLog.e("tag", JsonUtils.toJSonStr(reunits));
                    // Reloads the roots for the newly chosen unit; the null pid clears the old
                    // tree.
                    getDatas(null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.ll_choose_unit:
                // Passes type so the chooser can list units matching it, and isSingle for a single
                // selection.
                Intent intent_to = new Intent(context, MyConstrctionUnitsActivity.class);
                intent_to.putExtra("type", type);
                intent_to.putExtra("isSingle", true);
                startActivityForResult(intent_to, TO_UNIT);
                break;

            default:
                break;
        }

    }

    private void bindListener() {
        ll_choose_unit.setOnClickListener(this);
    }


    /**
     * Hides the chooser when getDatas can derive unit_id without the user. Example: type "7" with
     * local_unit_type "1" leaves it visible, and getDatas returns until a unit is picked.
     */
    private void initDatas() {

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

    /**
     * Must run before bindViews and getDatas: type and pagetype come from the arguments, and the
     * unit type and id come from the preferences.
     */
    private void fetchIntent() {
        type = getArguments().getString("type");
        pagetype = getArguments().getInt("pagetype", 1);
        local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
        local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
    }

    /**
     * Renders displayList as tree rows; row taps expand or collapse, and the file icon opens the
     * files.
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

            GrouHolder holder = null;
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
            // The indicator image shows whether this folder is currently expanded.
            if (displayList.get(position).isExpanded) {
                holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.filview_open));
            } else {
                holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.elv_chose));
            }
            // Level 4 is treated as the deepest level: the indicator is hidden, and a tap never
            // fetches children.
            if (4 == displayList.get(position).folder_level) {
                holder.iv_indictor.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_indictor.setVisibility(View.VISIBLE);
            }

            // The file icon appears only for folders that hold files, and tapping it opens
            // FileLookActivity.
            if (displayList.get(position).file_count != 0) {
                holder.iv_folder.setVisibility(View.VISIBLE);
            }else{
                holder.iv_folder.setVisibility(View.INVISIBLE);
            }

            int pad = displayList.get(position).folder_level;
            // Indents 50 pixels per level, for example level 2 gives a left padding of 100.
            holder.ll_content.setPadding(pad * 50, 0, 0, 0);
            holder.tv_jiedian_name.setText(displayList.get(position).folder_name);
            // Listeners are set again on every bind because recycled rows may belong to a
            // different position.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the folder, then copies the new state to the entries with the same
                    // id in saveList through setExpand.
                    displayList.get(position).isExpanded = !displayList.get(position).isExpanded;
                    for (int i = 0; i < saveList.size(); i++) {
                        if (displayList.get(position).safety_education_folder_id.equals(saveList.get(i).safety_education_folder_id)) {
                            saveList.get(i).setExpand(displayList.get(position).isExpanded);
                        }
                    }
                    // Expanding a non-leaf refreshes the row at once so the indicator flips, then
                    // fetches the children; the response merges them into allList and rebuilds the
                    // list. Collapsing, or tapping a level-4 row, only re-filters from allList
                    // without a network call.
                    if (displayList.get(position).isExpanded && 4 != displayList.get(position).folder_level) {
                        FolderAdapter.this.notifyDataSetChanged();
                        getDatas(displayList.get(position).safety_education_folder_id);
                    } else {
                        parseData(allList, displayList.get(position).safety_education_folder_id);
                    }
                }
            });
            holder.iv_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FileLookActivity.class);
                    intent.putExtra("node_id", displayList.get(position).safety_education_folder_id);
                    // Picks unit_id by the same rules as getDatas; when a chooser-selected unit is
                    // required but unit_id is still null, no screen is opened.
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
     * Caches a row's views in its tag so recycled rows skip the findViewById calls.
     */
    static class GrouHolder {
        public ImageView iv_folder;
        public TextView tv_jiedian_name;
        public ImageView iv_indictor;
        public LinearLayout ll_content;
    }

}
