/*
 * Shows a folder tree for one unit as an indented, expandable list, loading folders from one of
 * several server endpoints selected by the pagetype argument. initView reads the arguments and
 * saved preferences, binds views and requests the root folders. Each response is parsed into
 * Folder objects and merged into allList. parseData links allList into parent/child trees,
 * flattens them depth-first into saveList, and filters the rows whose parents are expanded into
 * displayList, which FolderAdapter renders. Tapping a row toggles it and either fetches its
 * children, with the folder id as pid, or just rebuilds the list; choosing another unit reloads
 * from the root.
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
import com.mellania.ejianli.bean.GetQualityControlFolders;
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

/**
 * Relies on BaseFragment for context, createViewLoad and the loadStart, loadSuccess, loadNoData
 * and loadNonet states; the no-data and no-network states are only shown for root loads.
 */
public class QualityControlFoldersFragment extends BaseFragment {

    private View view;
    private ExpandableListView elv_fileview;
    private LinearLayout ll_choose_unit;
    private TextView tv_unit_name;
    /**
     * Request code for the unit chooser; onActivityResult only acts on a result with this code and
     * RESULT_OK.
     */
    private final int TO_UNIT = 2;
    private FolderAdapter folderAdapter;
    private ListView lv_plotfolder;

    /**
     * Every folder reachable from rootList, in depth-first order, rebuilt by parseData; expansion
     * flags are mirrored here when a row is tapped.
     */
    private List<GetQualityControlFolders.Folder> saveList = new ArrayList<GetQualityControlFolders.Folder>();
    /**
     * Subset of saveList that is shown: roots plus folders whose parent is expanded. parseData
     * replaces it with a new list rather than editing it, and FolderAdapter reads it directly.
     */
    private List<GetQualityControlFolders.Folder> displayList = new ArrayList<GetQualityControlFolders.Folder>();
    /**
     * Folders with a null pid from the last root load; only a root load clears it.
     */
    private List<GetQualityControlFolders.Folder> rootList = new ArrayList<GetQualityControlFolders.Folder>();
    /**
     * Every folder loaded so far as a flat list; a root load replaces it, and child loads append
     * to it, skipping ids already present.
     */
    private List<GetQualityControlFolders.Folder> allList = new ArrayList<GetQualityControlFolders.Folder>();
    private String type;
    /**
     * Selects the endpoint in getDatas; read from the arguments, with 1 as the default.
     */
    private int pagetype = 1;
    /**
     * Unit picked in the chooser; null until a choice is made, and while null, users who need a
     * choice load nothing.
     */
    private String unit_id;
    /**
     * Unit type and id saved in preferences, read once in fetchIntent.
     */
    private String local_unit_type;
    private String local_unit_id;

    @Override
    public View initView() {
        // Order matters: fetchIntent must fill pagetype and the local unit fields before initDatas
        // and getDatas read them, and bindViews must find the views before listeners and the
        // adapter use them.
        view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit, R.id.lv_plotfolder);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getDatas(null);
        return view;
    }

    /**
     * 获取文件夹
     */
    private void getDatas(final String pid) {
        // Sends one GET request with the saved token as the Authorization header. A null pid loads
        // the root level and resets every list; a folder id as pid loads that folder's children
        // and merges them in.
        String t = SpUtils.getInstance(context).get("token", null);
        String urlPath = null;
        // Any other pagetype returns here, before loadStart, so no request is made.
        if (pagetype == 1) {
            urlPath = ConstantUtils.getPlotFolders;
        } else if (pagetype == 2) {
            urlPath = ConstantUtils.getQualityEducationFolders;
        } else if (pagetype == 3) {
            urlPath = ConstantUtils.getSafetyEducationFolders;
        } else if (pagetype == 4) {
            urlPath = ConstantUtils.getQualityAssuranceFolders;
        } else if (pagetype == 5) {
            urlPath = ConstantUtils.getQualityInterestFolders;
        } else if (pagetype == 6) {
            urlPath = ConstantUtils.getSafetyInterestFolders;
        } else if (pagetype == 7) {
            urlPath = ConstantUtils.getSafetyOrgFolders;
        } else if (pagetype == 8) {
            urlPath = ConstantUtils.getSafetyRegulationFolders;
        } else if (pagetype == 14) {
            urlPath = ConstantUtils.getQualityControlFolders;
        } else {
            return;
        }
        UtilLog.e("tag", urlPath);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addHeader("Authorization", t);
        // When Util reports the current unit as Jianli or Shigongfang, or the saved unit type is
        // "8", the user's own unit is sent. Otherwise the chooser's unit_id is required, and with
        // none picked the method returns before any request. initDatas hides the chooser under the
        // same conditions.
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            requestParams.addQueryStringParameter("unit_id", local_unit_id);
        } else {
            if ("8".equals(local_unit_type)) {
                requestParams.addQueryStringParameter("unit_id", local_unit_id);
            } else {
                if (unit_id == null) {
                    return;
                }
                requestParams.addQueryStringParameter("unit_id", unit_id);
            }
        }

        // Only child loads send pid; root loads leave it out.
        if (pid != null) {
            requestParams.addQueryStringParameter("pid", pid);
        }

        UtilLog.e("tag", type + "-" + pid);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, urlPath, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject jo = new JSONObject(responseInfo.result);
                    String errcode = jo.getString("errcode");
                    String msg = jo.getString("msg");
                    if (errcode.equals("200")) {
                        GetQualityControlFolders g = JsonUtils.ToGson(msg, GetQualityControlFolders.class);
                        if (g.folders != null && g.folders.size() > 0) {
                            // Child load: each returned folder gets pid set to the requested
                            // parent id so parseData can link it. It is appended to allList only
                            // if no folder with the same quality_control_folder_id is already
                            // there. For example, when folder A is expanded a second time the same
                            // children come back, each id is found once, and nothing is added.
                            if (pid != null) {
                                for (int i = 0; i < g.folders.size(); i++) {
                                    g.folders.get(i).pid = pid;
                                    int num = 0;
                                    for (int j = 0; j < allList.size(); j++) {
                                        if (g.folders.get(i).quality_control_folder_id.equals(allList.get(j).quality_control_folder_id)) {
                                            num += 1;
                                        }
                                    }
                                    if (num == 0) {
                                        allList.add(g.folders.get(i));
                                    }
                                }
                            } else {
                                // Root load: all four lists are emptied and allList becomes the
                                // returned list itself, so the tree is rebuilt from scratch.
                                saveList.clear();
                                displayList.clear();
                                rootList.clear();
                                allList.clear();
                                allList = g.folders;
                            }
                            parseData(allList, pid);
                        } else {
                            // An empty or failed child load leaves the current rows as they are;
                            // only root loads switch to the no-data view.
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
                    // A malformed body is logged; on a root load the no-data view is shown.
                    e.printStackTrace();
                    if (pid == null) {
                        loadNoData();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure on a root load shows the no-network view; on a child load it
                // only ends the loading state.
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
    private void parseData(List<GetQualityControlFolders.Folder> folders, String pid) {
        //进行层次化
        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).folders = new ArrayList<GetQualityControlFolders.Folder>();
        }
        for (int i = 0; i < folders.size(); i++) {
            GetQualityControlFolders.Folder folder1 = folders.get(i);
            // The tree is rebuilt from the flat list on every call. Child lists are recreated
            // above, and each pair of folders is compared once, linking whichever one's pid names
            // the other.
            for (int j = i + 1; j < folders.size(); j++) {
                GetQualityControlFolders.Folder folder2 = folders.get(j);
                if (folder2 != null && folder2.pid != null && folder1.quality_control_folder_id.equals(folder2.pid)) {
                    folder1.folders.add(folder2);
                    folder2.parent_folder = folder1;
                } else if (folder1 != null && folder1.pid != null && folder2.quality_control_folder_id.equals(folder1.pid)) {
                    folder2.folders.add(folder1);
                    folder1.parent_folder = folder2;
                }
            }
        }
        //找到根节点
        if (pid == null) {
            // Roots are collected only on root loads. Child loads keep the rootList from the last
            // root load, because new children hang off existing roots through the links made
            // above.
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).pid == null) {
                    rootList.add(folders.get(i));
                }
            }
        }
        //遍历生成显示集合
        saveList.clear();
        for (GetQualityControlFolders.Folder f : rootList) {
            addFolder(f, 1);
        }
        UtilLog.e("tag", "根节点添加" + saveList.size());
        displayList = filterVisibleNode(saveList);
        // Once the adapter exists, a refresh is enough because it reads displayList directly; the
        // first call creates it and attaches it.
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        } else {
            folderAdapter = new FolderAdapter();
            lv_plotfolder.setAdapter(folderAdapter);
        }
    }

    /**
     * Appends f, then each of its children recursively, giving pre-order. For example, root R with
     * children A (which has child A1) and B yields R, A, A1, B.
     */
    private void addFolder(GetQualityControlFolders.Folder f, int curLevel) {
        saveList.add(f);
        if (f.folders != null && f.folders.size() > 0) {
            for (int j = 0; j < f.folders.size(); j++) {
                addFolder(f.folders.get(j), curLevel + 1);
            }
        }
        UtilLog.e("tag", saveList.size() + "--saveList.size()");
    }

    /**
     * 过滤显示节点
     *
     * @param fileList
     * @return
     */
    private List<GetQualityControlFolders.Folder> filterVisibleNode(List<GetQualityControlFolders.Folder> fileList) {
        // A folder is kept if it has no pid or its direct parent's isExpanded is true. With R
        // expanded and A collapsed, the list R, A, A1, B filters to R, A, B.
        List<GetQualityControlFolders.Folder> returnList = new ArrayList<GetQualityControlFolders.Folder>();
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).pid == null || (fileList.get(i).parent_folder != null && fileList.get(i).parent_folder.isExpanded)) {
                returnList.add(fileList.get(i));
            }
        }
        return returnList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The chooser is opened with isSingle, and only the first returned unit is used: its id
        // becomes unit_id, its name is shown, and the root level is reloaded for it.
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
                // Opens the unit chooser, passing the type argument through and asking for a
                // single selection; the result returns through onActivityResult with TO_UNIT.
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
        // Hides the unit chooser in the cases where getDatas sends local_unit_id, so it is only
        // shown when a unit must be picked.
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            ll_choose_unit.setVisibility(View.GONE);
        } else {
            if("8".equals(local_unit_type)){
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

        // Arguments must be set by the caller. pagetype falls back to 1, and either preference
        // value may be null.
        type = getArguments().getString("type");
        pagetype = getArguments().getInt("pagetype", 1);
        local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
        local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
    }

    /**
     * Renders displayList rows with the holder type from FileViewFragment, setting indentation,
     * icons and click handlers for each position.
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
            FileViewFragment.GrouHolder holder = null;
            // Rows are recycled: a view is inflated and its holder stored as the tag only when
            // convertView is null.
            if (convertView == null) {
                holder = new FileViewFragment.GrouHolder();
                convertView = View.inflate(context, R.layout.item_group_fileview, null);
                holder.iv_indictor = (ImageView) convertView.findViewById(R.id.iv_groupindicator);
                holder.tv_jiedian_name = (TextView) convertView.findViewById(R.id.tv_jiedian_name);
                holder.iv_folder = (ImageView) convertView.findViewById(R.id.iv_folder);
                holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                holder.iv_online = (ImageView) convertView.findViewById(R.id.iv_online);
                convertView.setTag(holder);
            } else {
                holder = (FileViewFragment.GrouHolder) convertView.getTag();
            }
            if (displayList.get(position).isExpanded) {
                holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.filview_open));
            } else {
                holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.elv_chose));
            }
            holder.iv_folder.setVisibility(View.GONE);
            if (4 == displayList.get(position).folder_level) { //碰到文件
                // INVISIBLE keeps the indicator's space, so level-4 names stay aligned with the
                // other rows at the same indent.
                holder.iv_indictor.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_indictor.setVisibility(View.VISIBLE);
            }

            // The right-hand icon is hidden when the folder has neither a template address nor
            // files. Otherwise it shows the online-editing icon if a template address exists, or
            // else the folder icon because the folder has files.
            if (StringUtil.isNullOrEmpty(displayList.get(position).control_template_addurl) && displayList.get(position).file_count == 0) {
                holder.iv_online.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_online.setVisibility(View.VISIBLE);
                if (!StringUtil.isNullOrEmpty(displayList.get(position).control_template_addurl)) {
                    holder.iv_online.setImageDrawable(getResources().getDrawable(R.drawable.online_editing));
                } else {
                    if (displayList.get(position).file_count != 0) {
                        holder.iv_online.setImageDrawable(getResources().getDrawable(R.drawable.fileviewfolder));
                    }
                }
            }
            // The indent is folder_level times 50 pixels on the left; level 3 gives 150.
            int pad = displayList.get(position).folder_level;
            holder.ll_content.setPadding(pad * 50, 0, 0, 0);
            holder.tv_jiedian_name.setText(displayList.get(position).folder_name);
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the tapped folder and copies the flag to every saveList entry with
                    // the same id.
                    displayList.get(position).isExpanded = (!displayList.get(position).isExpanded);
                    for (int i = 0; i < saveList.size(); i++) {
                        if (displayList.get(position).quality_control_folder_id.equals(saveList.get(i).quality_control_folder_id)) {
                            saveList.get(i).setExpand(displayList.get(position).isExpanded);
                        }
                    }
                    // Expanding a folder below level 4 refreshes the arrow at once and fetches its
                    // children, and the response rebuilds the list. Collapsing, or tapping a
                    // level-4 folder, rebuilds from allList without a request, which hides or
                    // shows the children already loaded.
                    if (displayList.get(position).isExpanded && 4 != displayList.get(position).folder_level) {
                        FolderAdapter.this.notifyDataSetChanged();
                        getDatas(displayList.get(position).quality_control_folder_id);
                    } else {
                        parseData(allList, displayList.get(position).quality_control_folder_id);
                    }
                }
            });
            holder.iv_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the file list for this folder with its id, the unit and pagetype;
                    // outside unit type "8", nothing opens until a unit has been chosen.
                    Intent intent = new Intent(context, FileLookActivity.class);
                    intent.putExtra("node_id", displayList.get(position).quality_control_folder_id);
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
                    String token = SpUtils.getInstance(context).get("token", null);
                    String addurl = displayList.get(position).control_template_addurl;
                    // folders with files but no template have no address to trim
                    String url = (addurl == null ? "" : addurl.trim()) + "?random=" + token + "&quality_control_folder_id=" + displayList.get(position).quality_control_folder_id;
                    // Folders with neither a template nor files open only as a web page, and only
                    // for saved unit type "8"; for other types the tap does nothing.
                    if (StringUtil.isNullOrEmpty(displayList.get(position).control_template_addurl) && displayList.get(position).file_count == 0) {
                        String unit_type = SpUtils.getInstance(context).get("unit_type", "");
                        if ("8".equals(unit_type)) {
                            Intent intent = new Intent(context, FileWebActivity.class);
                            // Line breaks are stripped from the whole URL before it is passed on.
                            intent.putExtra("url", url.replaceAll("\r|\n", ""));
                            intent.putExtra("title", displayList.get(position).folder_name);
                            intent.putExtra("isAddToken", false);
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, FileLookActivity.class);
                        intent.putExtra("node_id", displayList.get(position).quality_control_folder_id);
                        // Same unit rule as in getDatas; where a chosen unit is needed and none
                        // exists, the tap is ignored.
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
                        // Only folders with a template address pass the URL and
                        // control_template_id; folders with files alone open with just the id,
                        // unit and pagetype.
                        if (!StringUtil.isNullOrEmpty(displayList.get(position).control_template_addurl)) {
                            intent.putExtra("url", url.replaceAll("\r|\n", ""));
                            intent.putExtra("control_template_id", displayList.get(position).control_template_id);
                        }
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }
    }

    static class GrouHolder {
        public ImageView iv_indictor;
        public ImageView iv_folder;
        public TextView tv_jiedian_name;
        public LinearLayout ll_content;
    }
}
