/*
 * Shows a unit's folder tree one level at a time in a flat ListView. getDatas picks an endpoint
 * from pagetype and a unit id from the stored unit role or from a unit picked on another screen. A
 * root load (pid null) replaces every list, and a child load (pid set) merges new folders into
 * allList. parseData then relinks parent and child pointers, flattens the tree depth-first from
 * rootList into saveList, and filters it into displayList, which FolderAdapter draws with
 * indentation. fetchIntent has to run before the other setup steps, because they read type and the
 * stored unit fields it fills.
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
import com.mellania.ejianli.bean.GetQualityAssuranceFolders;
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

public class QualityAssuranceFolderFragment extends BaseFragment {

    private View view;
    private ExpandableListView elv_fileview;

    private LinearLayout ll_choose_unit;
    private TextView tv_unit_name;

    /**
     * Fragment argument; "1" makes the unit id come from stored preferences, while any other value
     * needs a unit picked through ll_choose_unit.
     */
    private String type;
    /**
     * Set only from the picker result, so it stays null until a unit is chosen, and loads that
     * need it are skipped until then.
     */
    private String unit_id;

    /**
     * Request code that links startActivityForResult in onClick to its branch in onActivityResult.
     */
    private final int TO_UNIT = 2;

    private ListView lv_plotfolder;

    /**
     * Stored role and id of the user's current unit, read once in fetchIntent.
     */
    private String local_unit_type;
    private String local_unit_id;

    /**
     * Depth-first flattening of the tree under rootList, rebuilt on every parseData call;
     * expansion flags are mirrored here by id.
     */
    private List<GetQualityAssuranceFolders.Folder> saveList = new ArrayList<>();
    /**
     * The rows the adapter shows, a subset of saveList; adapter positions index this list.
     */
    private List<GetQualityAssuranceFolders.Folder> displayList = new ArrayList<>();
    /**
     * Top-level folders (null pid), filled only by a root load; child loads reuse the roots found
     * earlier.
     */
    private List<GetQualityAssuranceFolders.Folder> rootList = new ArrayList<>();

    /**
     * Every folder fetched so far; a root load replaces it with the response list, and child loads
     * append to it after skipping ids it already holds.
     */
    private List<GetQualityAssuranceFolders.Folder> allList = new ArrayList<>();
    private FolderAdapter folderAdapter;

    /**
     * Values 1 to 8 each select an endpoint; any other value makes getDatas return without sending
     * a request.
     */
    private int pagetype = 1;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit, R.id.lv_plotfolder);

        // Must come first, because initDatas and getDatas read type, pagetype and the stored unit
        // fields set here.
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();

        // A null pid asks for the root level and resets the tree.
        getDatas(null);
        return view;
    }

    /**
     * Loads one level of folders: the roots when pid is null, or the children of folder pid;
     * either way the result is merged and redrawn through parseData.
     */
    private void getDatas(final String pid) {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = null;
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

        // Unit choice, example: type "1" with stored unit_type "7" sends the stored punit_id, and
        // unit_type "1" sends the user's own unit_id.
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            params.addQueryStringParameter("unit_id", local_unit_id);
        } else {
            if ("1".equals(type)) {
                if("1".equals(local_unit_type)){
                    params.addQueryStringParameter("unit_id", local_unit_id);
                } else if ("7".equals(local_unit_type)){
                    params.addQueryStringParameter("unit_id", SpUtils.getInstance(context).getString("punit_id", null));
                }
                else {
                    params.addQueryStringParameter("unit_id", SpUtils.getInstance(context).getString("gunit_id", null));
                }
            } else {
                // Returns before loadStart, so without a chosen unit the page shows no request and
                // no state change.
                if (unit_id == null) {
                    return;
                }
                params.addQueryStringParameter("unit_id", unit_id);
            }
        }

        // Root requests omit pid, so the server returns the top level.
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
                    // errcode is compared as the string "200"; msg holds the JSON payload, which
                    // Gson maps to the folder list.
                    if (errcode.equals("200")) {
                        GetQualityAssuranceFolders getPlotFolders = JsonUtils.ToGson(msg, GetQualityAssuranceFolders.class);
                        if (getPlotFolders.folders != null && getPlotFolders.folders.size() > 0) {

                            // Children are stamped with pid because parseData links nodes only
                            // through pid; ids already in allList are skipped, so expanding the
                            // same folder twice adds nothing the second time.
                            if (pid != null) {
                                for (int i = 0; i < getPlotFolders.folders.size(); i++) {
                                    getPlotFolders.folders.get(i).pid = pid;

                                    int num = 0;
                                    for (int j = 0; j < allList.size(); j++) {
                                        if (getPlotFolders.folders.get(i).quality_assurance_folder_id.equals(allList.get(j).quality_assurance_folder_id)) {
                                            num++;
                                        }
                                    }
                                    if (num == 0) {
                                        allList.add(getPlotFolders.folders.get(i));
                                    }
                                }
                            } else {
                                // A root load drops the old tree; the response list itself then
                                // becomes allList, so later child loads append to it.
                                saveList.clear();
                                displayList.clear();
                                rootList.clear();
                                allList.clear();

                                allList = getPlotFolders.folders;
                            }

                            parseData(allList, pid);
                        } else {
                            // An empty or non-200 child response leaves the current tree as it is;
                            // only a root load falls back to the no-data state.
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
                // A failed child load only ends the loading state and keeps the tree that is
                // shown.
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
     * Rebuilds all links from the flat list. Example: A(id "1", pid null) and B(id "2", pid "1")
     * at i=0, j=1 give A.folders=[B] and B.parent_folder=A.
     */
    private void parseData(List<GetQualityAssuranceFolders.Folder> folders, String pid) {
        for (int i = 0; i < folders.size(); i++) {
            // Children lists are reset first, so running the pairing again on the same nodes adds
            // no duplicate children.
            folders.get(i).folders = new ArrayList<>();
        }
        for (int i = 0; i < folders.size(); i++) {
            GetQualityAssuranceFolders.Folder file1 = folders.get(i);

            for (int j = i + 1; j < folders.size(); j++) {
                GetQualityAssuranceFolders.Folder file2 = folders.get(j);

                // Both directions are checked, so a child linked to its parent even when it comes
                // before the parent in the list.
                if (file2 != null && file2.pid != null && file1.quality_assurance_folder_id.equals(file2.pid)) {
                    file1.folders.add(file2);
                    file2.parent_folder = file1;

                } else if (file1 != null && file1.pid != null && file2.quality_assurance_folder_id.equals(file1.pid)) {
                    file2.folders.add(file1);
                    file1.parent_folder = file2;
                }
            }
        }

        // Roots are collected only when pid is null, meaning on the root load, whose response list
        // getDatas has just cleared and replaced.
        if (pid == null) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).pid == null) {
                    rootList.add(folders.get(i));
                }
            }
        }

        // Cleared here as well, because the adapter's collapse path calls parseData without going
        // through getDatas.
        saveList.clear();

        for (GetQualityAssuranceFolders.Folder file : rootList) {
            addFolder(file, 1);
        }

        UtilLog.e("tag", "根节点添加" + saveList.size());

        //过滤出来用于显示的list
        displayList = filterVisibleNode(saveList);
        // The adapter is created on the first successful parse and only refreshed after that.
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        } else {
            folderAdapter = new FolderAdapter();
            lv_plotfolder.setAdapter(folderAdapter);
        }
    }

    /**
     * Preorder walk: each folder goes into saveList directly before its whole subtree, which keeps
     * the flat order the same as the tree order.
     */
    private void addFolder(GetQualityAssuranceFolders.Folder file, int curLevel) {
        saveList.add(file);

        if (file.folders != null && file.folders.size() > 0) {
            for (int i = 0; i < file.folders.size(); i++) {
                addFolder(file.folders.get(i), curLevel + 1);
            }
        }
        UtilLog.e("tag", saveList.size() + "--saveList.size()");
    }

    /**
     * A node is kept when it has no pid (a root) or when its direct parent is flagged as expanded;
     * only that one parent is checked.
     */
    private List<GetQualityAssuranceFolders.Folder> filterVisibleNode(List<GetQualityAssuranceFolders.Folder> fileList) {
        List<GetQualityAssuranceFolders.Folder> returnList = new ArrayList<>();

        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).pid == null || (fileList.get(i).parent_folder != null && fileList.get(i).parent_folder.isExpanded == true)) {
                returnList.add(fileList.get(i));
            }
        }

        return returnList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the current unit and tree as
        // they are.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TO_UNIT:
                    List<GetUnitsByType.Unit> reunits = new ArrayList<>();
                    // The picker was opened in single mode, so only the first returned unit is
                    // used, and its id and name drive a fresh root load.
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
                // The unit type is passed on, and isSingle asks the picker to return one unit.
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
        // Hides the picker for exactly the cases where getDatas takes the unit from stored
        // preferences.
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
        // Expects the fragment to be created with an arguments bundle; pagetype defaults to 1.
        type = getArguments().getString("type");
        pagetype = getArguments().getInt("pagetype", 1);

        local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
        local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
    }

    /**
     * Draws displayList as indented rows and turns taps into expand or collapse, or into opening
     * the file screen.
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
            // The row views are cached in the view tag, so recycled rows skip findViewById.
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

            // The indicator icon reflects the node's expanded flag.
            if (displayList.get(position).isExpanded) {
                holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.filview_open));
            } else {
                holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.elv_chose));
            }

            // Level 4 is the deepest level; it gets no indicator, and the click handler never
            // fetches below it.
            if (4 == displayList.get(position).folder_level) {
                holder.iv_indictor.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_indictor.setVisibility(View.VISIBLE);
            }

            // The folder icon, which opens the file screen, appears only when the folder holds
            // files.
            if (displayList.get(position).file_count != 0) {
                holder.iv_folder.setVisibility(View.VISIBLE);
            } else {
                holder.iv_folder.setVisibility(View.INVISIBLE);
            }

            int pad = displayList.get(position).folder_level;
            // Indent of 50 px per level, for example 100 px at level 2.
            holder.ll_content.setPadding(pad * 50, 0, 0, 0);

            holder.tv_jiedian_name.setText(displayList.get(position).folder_name);

            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The flag is toggled on the shown node and copied to saveList entries with
                    // the same id.
                    displayList.get(position).isExpanded = !displayList.get(position).isExpanded;
                    for (int i = 0; i < saveList.size(); i++) {
                        if (displayList.get(position).quality_assurance_folder_id.equals(saveList.get(i).quality_assurance_folder_id)) {
                            saveList.get(i).setExpand(displayList.get(position).isExpanded);
                        }
                    }

                    // Expanding redraws at once for the icon and then fetches children, whose
                    // arrival calls parseData. Collapsing, or a level-4 node, re-parses allList
                    // directly, for example dropping B from view when A is collapsed.
                    if (displayList.get(position).isExpanded && 4 != displayList.get(position).folder_level) {
                        FolderAdapter.this.notifyDataSetChanged();
                        getDatas(displayList.get(position).quality_assurance_folder_id);
                    } else {
                        parseData(allList, displayList.get(position).quality_assurance_folder_id);
                    }
                }
            });

            holder.iv_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FileLookActivity.class);
                    // Identifies the tapped folder to the file screen.
                    intent.putExtra("node_id", displayList.get(position).quality_assurance_folder_id);

                    // Same unit rule as the folder query; with no unit chosen the file screen is
                    // not opened.
                    if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
                        intent.putExtra("unit_id", local_unit_id);
                    } else if ("1".equals(type)) {
                        if("1".equals(local_unit_type)){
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

                    // The page type is forwarded with the folder and unit ids.
                    intent.putExtra("pagetype", pagetype);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    /**
     * Row view references stored in each recycled row's tag.
     */
    static class GrouHolder {
        public ImageView iv_indictor;
        public TextView tv_jiedian_name;
        public LinearLayout ll_content;
        public ImageView iv_folder;
    }
}
