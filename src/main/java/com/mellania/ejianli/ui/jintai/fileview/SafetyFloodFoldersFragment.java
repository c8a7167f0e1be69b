/*
 * Shows a folder tree as a flat, indented list and loads each level from the server only when it
 * is needed. getDatas fetches the root level when pid is null, or the children of one folder
 * otherwise. It takes unit_id from the stored unit type, from the "type" argument, or from a unit
 * picked in MyConstrctionUnitsActivity. Child results are merged into allList, skipping ids it
 * already holds; parseData then relinks parents and children, walks the roots depth-first into
 * saveList and filters that into displayList for FolderAdapter. Tapping a row toggles isExpanded
 * and then either fetches children or re-filters locally, and the folder icon opens
 * FileLookActivity.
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
import com.mellania.ejianli.bean.GetSafetyFloodFolders;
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
 * 安全防汛文件夹
 */
public class SafetyFloodFoldersFragment extends BaseFragment {
    private ExpandableListView elv_fileview;
    private View view;
    private LinearLayout ll_choose_unit;
    private ListView lv_plotfolder;
    /**
     * Request code for the unit picker; onActivityResult acts on a result only when it carries
     * this code.
     */
    private final int TO_UNIT = 2;


    private List<GetSafetyFloodFolders.Folder> saveList = new ArrayList<>();//根节点下展开后的所有项
    private List<GetSafetyFloodFolders.Folder> displayList = new ArrayList<>();//当前显示的项
    private List<GetSafetyFloodFolders.Folder> rootList = new ArrayList<>();//根节点项
    /**
     * A root load replaces this list and a child load appends to it; it is the only input
     * parseData is given.
     */
    private List<GetSafetyFloodFolders.Folder> allList = new ArrayList<>();//所有List项
    private TextView tv_unit_name;
    private String type;
    private String local_unit_type;
    private String unit_id;
    private String local_unit_id;
    private FolderAdapter folderAdapter;
    /**
     * Read from the fragment arguments (default 1) and only passed on to FileLookActivity.
     */
    private int pagetype = 1;

    @Override
    public View initView() {
        // Order matters: fetchIntent fills type and local_unit_*, which initDatas and getDatas
        // read, and bindViews must set the views before bindListener and initDatas use them.
        view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit, R.id.lv_plotfolder);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getDatas(null);
        return view;
    }

    /**
     * With pid null this is a root load that resets every list; otherwise it loads the children of
     * the folder with that id. Example of the unit choice: type "1" and local_unit_type "7" send
     * the stored punit_id.
     */
    private void getDatas(final String pid) {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getSafetyFloodFolders;
        UtilLog.e("tag", url);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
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
            } else {
                // When type is not "1" and no unit has been picked yet, no request is sent;
                // onActivityResult sets unit_id and calls this again.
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

        // Each outcome in the callback below answers this with loadSuccess, loadNoData or
        // loadNonet.
        loadStart();

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // Loading ends before parsing, so malformed JSON on a child load is only logged
                // and leaves the current list as it was.
                loadSuccess();

                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A missing "errcode" or "msg" key throws JSONException, which is handled
                    // below. The "msg" string is itself parsed as the folders payload.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetSafetyFloodFolders getPlotFolders = JsonUtils.ToGson(msg, GetSafetyFloodFolders.class);
                        if (getPlotFolders.folders != null && getPlotFolders.folders.size() > 0) {
                            if (pid != null) {
                                for (int i = 0; i < getPlotFolders.folders.size(); i++) {
                                    // Tagging each child with the requested id lets parseData link
                                    // it under its parent and keeps it out of rootList.
                                    getPlotFolders.folders.get(i).pid = pid;
                                    int num = 0;
                                    // Matches by id. A folder already in allList keeps its old
                                    // object and its isExpanded flag. For example, reopening
                                    // folder A returns its children again, num is 1 for each, and
                                    // nothing is added.
                                    for (int j = 0; j < allList.size(); j++) {
                                        if (getPlotFolders.folders.get(i).safety_flood_folder_id.equals(allList.get(j).safety_flood_folder_id)) {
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
                                // allList becomes the response's own list object; the old list was
                                // emptied first.
                                allList = getPlotFolders.folders;
                            }
                            parseData(allList, pid);
                        } else {
                            // An empty child load leaves the shown tree unchanged, and only the
                            // root load switches to the no-data state.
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
                // A failed child load still calls loadSuccess to close the loadStart call made for
                // it, and the tree stays as it was.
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
     * Rebuilds every parent and child link by comparing each pair once in both directions.
     * Example: A (id "5", pid null) and B (id "9", pid "5") give A.folders = [B] and
     * B.parent_folder = A.
     */
    private void parseData(List<GetSafetyFloodFolders.Folder> folders, String pid) {
        int i;

        for (i = 0; i < folders.size(); i++) {
            // Children are rebuilt from nothing on each call, so calling this again adds no
            // entries twice.
            folders.get(i).folders = new ArrayList<GetSafetyFloodFolders.Folder>();
        }
        for (i = 0; i < folders.size(); i++) {
            GetSafetyFloodFolders.Folder file1 = folders.get(i);
            for (int j = i + 1; j < folders.size(); j++) {
                GetSafetyFloodFolders.Folder file2 = folders.get(j);
                if (file2 != null && file2.pid != null && file1.safety_flood_folder_id.equals(file2.pid)) {
                    file1.folders.add(file2);
                    file2.parent_folder = file1;
                } else if (file1 != null && file1.pid != null && file2.safety_flood_folder_id.equals(file1.pid)) {
                    file2.folders.add(file1);
                    file1.parent_folder = file2;
                }
            }
        }
        // 把根节点找出来
        if (pid == null) {
            // Roots are collected only on a root load; child loads and collapses reuse rootList,
            // which holds the same objects as allList, so new links show up through it.
            for (i = 0; i < folders.size(); i++) {
                if (folders.get(i).pid == null) {
                    rootList.add(folders.get(i));
                }
            }
        }

        // 递归添加数据 （当前显示层级数）
        saveList.clear();
        for (GetSafetyFloodFolders.Folder file : rootList) {
            addFolder(file, 1);
        }
        UtilLog.e("tag", "根节点添加" + saveList.size());

        // The adapter reads the displayList field on every call, so replacing the list and calling
        // notifyDataSetChanged is enough.
        displayList = filterVisibleNode(saveList);
        if(folderAdapter!=null){
            folderAdapter.notifyDataSetChanged();
        }else {
            folderAdapter = new FolderAdapter();
            lv_plotfolder.setAdapter(folderAdapter);
        }

    }

    /**
     * 过滤显示的项：根节点和父节点已展开的项
     */
    private List<GetSafetyFloodFolders.Folder> filterVisibleNode(List<GetSafetyFloodFolders.Folder> fileList) {
        List<GetSafetyFloodFolders.Folder> returnList = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            // A row is kept when it is a root or when its direct parent is expanded; only the
            // direct parent's flag is read.
            if (fileList.get(i).pid == null || (fileList.get(i).parent_folder != null && fileList.get(i).parent_folder.isExpanded)) {
                returnList.add(fileList.get(i));
            }
        }
        return returnList;

    }

    /**
     * 添加数据
     *
     * @param curLevel 当前显示的层级数
     */
    private void addFolder(GetSafetyFloodFolders.Folder file, int curLevel) {
        // The parent is added before its children, so each child appears below its parent and
        // after earlier siblings' subtrees.
        saveList.add(file);
        if (file.folders != null && file.folders.size() > 0) {
            for (int i = 0; i < file.folders.size(); i++) {
                addFolder(file.folders.get(i), curLevel + 1);
            }
        }
        UtilLog.e("tag", saveList.size() + "--saveList.size()");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TO_UNIT) {
                // 标段
                List<GetUnitsByType.Unit> reunits = new ArrayList<GetUnitsByType.Unit>();
                // Expects a serializable "units" list with at least one unit; the first is used,
                // since the picker was opened with isSingle true.
                reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
                unit_id = reunits.get(0).unit_id;
                tv_unit_name.setText(reunits.get(0).name);
                UtilLog.e("tag", JsonUtils.toJSonStr(reunits));
                // Reloads the tree from the root for the newly chosen unit.
                getDatas(null);
            }
        }

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_choose_unit:
                // Passes type and isSingle so the picker returns a single unit for this fragment's
                // type.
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
        // The chooser stays visible only when type is not "1" and neither unit check passes, which
        // is the one branch in getDatas that needs unit_id.
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            ll_choose_unit.setVisibility(View.GONE);
        } else {
            if ("1".equals(type)) {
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
        // Requires arguments with a "type" string; getArguments returning null would throw here.
        type = getArguments().getString("type");
        pagetype = getArguments().getInt("pagetype",1);
        local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
        local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView and its GrouHolder, so every view state set below must be set
            // in both branches.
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

            // The indicator icon follows the folder's isExpanded flag.
            if (displayList.get(position).isExpanded) {
                holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.filview_open));
            } else {
                holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.elv_chose));
            }

            // Level-4 folders get no indicator, and tapping them never fetches (see the click
            // handler).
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
            // Indents 50 pixels per level, so a level-2 folder gets 100 px of left padding.
            holder.ll_content.setPadding(pad * 50, 0, 0, 0);
            holder.tv_jiedian_name.setText(displayList.get(position).folder_name);

            // The listener is made again on every bind; it reads displayList at click time using
            // this row's position.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayList.get(position).isExpanded = !displayList.get(position).isExpanded;
                    // Copies the new flag to every saveList entry with the same id.
                    for (int i = 0; i < saveList.size(); i++) {
                        if (displayList.get(position).safety_flood_folder_id.equals(saveList.get(i).safety_flood_folder_id)) {
                            saveList.get(i).setExpand(displayList.get(position).isExpanded);
                        }
                    }
                    // Expanding a folder below level 4 redraws the icon at once and then fetches
                    // children; the response calls parseData. Collapsing, or expanding a level-4
                    // folder, re-parses allList locally with no request, and a non-null pid keeps
                    // rootList.
                    if (displayList.get(position).isExpanded && 4 != displayList.get(position).folder_level) {
                        FolderAdapter.this.notifyDataSetChanged();
                        getDatas(displayList.get(position).safety_flood_folder_id);
                    } else {
                        parseData(allList, displayList.get(position).safety_flood_folder_id);
                    }
                }
            });
            holder.iv_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FileLookActivity.class);
                    // node_id is the id of the folder whose icon was tapped.
                    intent.putExtra("node_id", displayList.get(position).safety_flood_folder_id);
                    // unit_id is chosen as in getDatas. Nothing opens while no unit has been chosen.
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
                    } else {
                        if (unit_id == null) {
                            return;
                        }
                        intent.putExtra("unit_id", unit_id);
                    }
                    // Forwards the pagetype argument given to this fragment.
                    intent.putExtra("pagetype", pagetype);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Caches a row's child views on convertView through setTag, so getView does not look them up
     * again.
     */
    static class GrouHolder {
        public ImageView iv_folder;
        public ImageView iv_indictor;
        public TextView tv_jiedian_name;
        public LinearLayout ll_content;
    }
}
