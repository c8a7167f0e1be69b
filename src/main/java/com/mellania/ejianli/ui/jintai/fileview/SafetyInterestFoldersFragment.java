/*
 * Shows a lazily loaded folder tree as an indented flat list, for one of eight folder kinds picked
 * by the pagetype argument. Root folders come from an authorized GET, and expanding a row fetches
 * that folder's children by pid, which are merged into allList with no duplicate ids. parseData
 * links each parent to its children, walks rootList depth-first into saveList, and keeps in
 * displayList only roots and nodes whose parent is expanded; FolderAdapter draws displayList. The
 * unit queried is the user's own when Util.isCurrentUnitIsJianli, Util.isCurrentUnitIsShigongfang
 * or unit_type "8" holds; other users must first pick a unit in a chooser activity, and each pick
 * reloads the root level.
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
import com.mellania.ejianli.bean.GetSafetyInterestFolders;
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

public class SafetyInterestFoldersFragment extends BaseFragment {
    /**
     * Sent unchanged to the unit chooser as its "type" extra; otherwise only logged.
     */
    private String type;
    private ExpandableListView elv_fileview;
    private LinearLayout ll_choose_unit;
    private TextView tv_unit_name;
    /**
     * Unit picked in the chooser. It stays null until a pick, and while it is null, requests and
     * file opens for users who must pick a unit are skipped.
     */
    private String unit_id;
    /**
     * Both values come from SpUtils preferences in fetchIntent. A unit_type of "8" makes the
     * fragment use local_unit_id, just as the two Util checks do.
     */
    private String local_unit_type;
    private String local_unit_id;
    /**
     * Request code that onActivityResult matches against the chooser's result.
     */
    private final int TO_UNIT = 2;


    /**
     * Picks the folder endpoint in getDatas. Valid values are 1 to 8, and any other value makes
     * getDatas return without a request.
     */
    private int pagetype = 1;
    private View view;
    private ListView lv_plotfolder;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit,
                R.id.lv_plotfolder);
        // Order matters: arguments and preferences must be read before initDatas and getDatas use
        // local_unit_type, and views must be bound before the listener and visibility are set.
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getDatas(null);
        return view;
    }

    /**
     * A null pid loads the root level and replaces the tree. A non-null pid loads that folder's
     * children and merges them into the current tree.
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
        }else if(pagetype == 4){
            url = ConstantUtils.getQualityAssuranceFolders;
        } else if (pagetype == 5) {
            url = ConstantUtils.getQualityInterestFolders;
        } else if (pagetype == 6) {
            url = ConstantUtils.getSafetyInterestFolders;
        }else if(pagetype == 7){
            url = ConstantUtils.getSafetyOrgFolders;
        }else if(pagetype == 8){
            url = ConstantUtils.getSafetyRegulationFolders;
        } else {
            // Unknown pagetype: no request is sent and no loading state is shown.
            return;
        }
        UtilLog.e("tag", url);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Same conditions as initDatas: when the chooser row is hidden, the user's own unit is
        // sent.
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            params.addQueryStringParameter("unit_id", local_unit_id);
        } else {
            if ("8".equals(local_unit_type)) {
                params.addQueryStringParameter("unit_id", local_unit_id);
            } else {
                // Returns before loadStart, so no loading indicator is left showing while no unit
                // has been picked.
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

        // The base class's loading state. Every path through the callback ends it, either with
        // loadSuccess or with a no-network state.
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

                    // errcode is compared as text. Any value other than "200" is treated like an
                    // empty result.
                    if (errcode.equals("200")) {
                        GetSafetyInterestFolders getPlotFolders = JsonUtils.ToGson(msg,
                                GetSafetyInterestFolders.class);
                        List<GetSafetyInterestFolders.Folder> folders = getPlotFolders.folders;
                        // An empty child result leaves the tree as it is. An empty root result
                        // shows the no-data state.
                        if (folders == null
                                || (folders != null && folders.size() <= 0)) {
                            if (pid == null) {
                                loadNoData();
                            }
                        } else {
                            if (pid != null) {// 点击某节点获取子数据,去重
                                for (int i = 0; i < getPlotFolders.folders.size(); i++) {
                                    // Each child gets pid set to the requested id so parseData can
                                    // attach it. It is appended only if no folder in allList has
                                    // the same id. For example, re-expanding a folder whose two
                                    // children are already loaded adds nothing but still rebuilds
                                    // the tree.
                                    getPlotFolders.folders.get(i).pid = pid;
                                    int num = 0;
                                    for (int j = 0; j < allList.size(); j++) {
                                        if (getPlotFolders.folders.get(i).safety_interest_folder_id.equals(allList.get(j).safety_interest_folder_id)) {
                                            num++;
                                        }
                                    }
                                    if (num == 0) {
                                        allList.add(getPlotFolders.folders.get(i));
                                    }
                                }
                            } else {
                                // A root reload discards the whole tree, expanded states included,
                                // and allList becomes the response list itself.
                                saveList.clear();
                                displayList.clear();
                                rootList.clear();
                                allList.clear();
                                allList = getPlotFolders.folders;
                            }
                            parseData(allList, pid);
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
                // A failed root load shows the no-network state. A failed child load only ends
                // loading, so the tree already shown stays.
                if (pid == null) {
                    loadNonet();
                } else {
                    loadSuccess();
                }
                UtilLog.e("tag", s.toString());
            }
        });
    }

    private List<GetSafetyInterestFolders.Folder> saveList = new ArrayList<GetSafetyInterestFolders.Folder>();// 保存了所有节点的一维链表
    private List<GetSafetyInterestFolders.Folder> displayList = new ArrayList<GetSafetyInterestFolders.Folder>();//当前要显示的数据
    /**
     * Top-level folders (pid null). It is filled only on a root load and kept across child loads,
     * since saveList is rebuilt from it on every parse.
     */
    private List<GetSafetyInterestFolders.Folder> rootList = new ArrayList<GetSafetyInterestFolders.Folder>();

    /**
     * 处理父子关系
     *
     * @param folders
     * @param pid
     */
    private void parseData(List<GetSafetyInterestFolders.Folder> folders, String pid) {
        // Child lists are reset first so that repeated calls over the same allList never add a
        // child twice.
        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).folders = new ArrayList<GetSafetyInterestFolders.Folder>();
        }
        // Each pair is checked once in both directions, so a child may come before or after its
        // parent in allList. Children keep allList order.
        for (int i = 0; i < folders.size(); i++) {// 选出自己的孩子并且添加到自己的孩子数组
            GetSafetyInterestFolders.Folder file1 = folders.get(i);
            for (int j = i + 1; j < folders.size(); j++) {
                GetSafetyInterestFolders.Folder file2 = folders.get(j);
                if ((file2 != null && file2.pid != null) && file1.safety_interest_folder_id.equals(file2.pid)) {
                    file1.folders.add(file2);
                    file2.parent_folder = file1;
                } else if ((file1 != null && file1.pid != null) && file2.safety_interest_folder_id.equals(file1.pid)) {
                    file2.folders.add(file1);
                    file1.parent_folder = file2;
                }
            }
        }

        // Only a root load collects roots. rootList was cleared just before, so each root is added
        // once, and later child parses reuse it.
        if (pid == null) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).pid == null) {
                    rootList.add(folders.get(i));
                }
            }

        }
        // Rebuilt in depth-first pre-order, so each folder is followed directly by its
        // descendants, which is the order its rows appear in.
        saveList.clear();
        for (GetSafetyInterestFolders.Folder file : rootList) {
            addFolder(file, 1);
        }
        UtilLog.e("tag", "根节点添加" + saveList.size());
        // The adapter reads the displayList field, so after the first call, replacing the list and
        // notifying is enough.
        displayList = filterVisibleNode(saveList);
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        } else {
            folderAdapter = new FolderAdapter();
            lv_plotfolder.setAdapter(folderAdapter);
        }

    }

    /**
     * 添加一个节点及其所有子节点
     *
     * @param file
     * @param curLevel 当前深度  从1开始
     */
    private void addFolder(GetSafetyInterestFolders.Folder file, int curLevel) {
        saveList.add(file);
        // Recursion gives pre-order: a node comes first, then each child with its whole subtree.
        if (file.folders != null && file.folders.size() > 0) {
            for (int i = 0; i < file.folders.size(); i++) {
                addFolder(file.folders.get(i), curLevel + 1);
            }
        }
        UtilLog.e("tag", saveList.size() + "--saveList.size()");
    }

    /**
     * A node is kept when its pid is null or its direct parent_folder is expanded. For example,
     * with root A expanded and its child B collapsed, A and B are shown but B's child C is not.
     */
    private List<GetSafetyInterestFolders.Folder> filterVisibleNode(List<GetSafetyInterestFolders.Folder> fileList) {
        List<GetSafetyInterestFolders.Folder> returnList = new ArrayList<GetSafetyInterestFolders.Folder>();
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).pid == null) {
                returnList.add(fileList.get(i));
            } else {
                if (fileList.get(i).parent_folder != null && fileList.get(i).parent_folder.isExpanded) {
                    if (fileList.get(i).parent_folder.isExpanded) {
                        returnList.add(fileList.get(i));
                    }
                }
            }
        }
        return returnList;
    }

    /**
     * 选择了施工单位
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chooser was opened with isSingle, and only the first entry of "units" is used, so
        // the returned list must hold at least one unit. The new unit then reloads the root level.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TO_UNIT) {
                List<GetUnitsByType.Unit> reunits = new ArrayList<>();
                reunits = (List<GetUnitsByType.Unit>) data
                        .getSerializableExtra("units");
                unit_id = reunits.get(0).unit_id;
                tv_unit_name.setText(reunits.get(0).name);
                UtilLog.e("tag", JsonUtils.toJSonStr(reunits));
                getDatas(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_choose_unit:// 选择单位
                // The result comes back to onActivityResult under TO_UNIT.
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
        // The chooser row is hidden under the same conditions in which getDatas uses
        // local_unit_id, so it shows only when a unit must be picked.
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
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
        // Arguments must be set before the view is built. A missing pagetype falls back to 1.
        type = getArguments().getString("type");
        pagetype = getArguments().getInt("pagetype", 1);
        local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
        local_unit_id = SpUtils.getInstance(context).get("unit_id", null);

    }

    private FolderAdapter folderAdapter;
    private List<GetSafetyInterestFolders.Folder> allList = new ArrayList<GetSafetyInterestFolders.Folder>();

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
            // Holder pattern: a recycled row reuses the view references stored in its tag.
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
            //是否是展开的
            if (displayList.get(position).isExpanded) {
                holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.filview_open));
            } else {
                holder.iv_indictor.setImageDrawable(getResources().getDrawable(R.drawable.elv_chose));
            }
            //最大的层次，去掉指示器
            if (4 == displayList.get(position).folder_level) {
                holder.iv_indictor.setVisibility(View.INVISIBLE);
            } else {
                holder.iv_indictor.setVisibility(View.VISIBLE);
            }
            //是否显示图片
            if (0 != displayList.get(position).file_count) {
                holder.iv_folder.setVisibility(View.VISIBLE);
            } else {
                holder.iv_folder.setVisibility(View.INVISIBLE);
            }
            //是否左进
            int pad = displayList.get(position).folder_level;
            // Indent is 50 pixels per level; for example, a level 3 folder starts 150 pixels in.
            holder.ll_content.setPadding(pad * 50, 0, 0, 0);
            holder.tv_jiedian_name.setText(displayList.get(position).folder_name);
            //点击条目切换展开状态
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayList.get(position).isExpanded = !displayList.get(position).isExpanded; // 更改伸展状态
                    // 同步所有节点中的展开状态
                    for (int i = 0; i < saveList.size(); i++) {
                        if (displayList.get(position).safety_interest_folder_id.equals(saveList.get(i).safety_interest_folder_id)) {
                            // Displayed and saved entries are matched by
                            // safety_interest_folder_id, so the flag reaches every saved node with
                            // that id.
                            saveList.get(i).setExpand(displayList.get(position).isExpanded);
                        }
                    }
                    if (displayList.get(position).isExpanded && 4 != displayList.get(position).folder_level) {//如果展开的，网络请求数据
                        // The row icon updates now. Child rows appear only when getDatas succeeds
                        // and calls parseData.
                        FolderAdapter.this.notifyDataSetChanged();
                        getDatas(displayList.get(position).safety_interest_folder_id);
                    } else {
                        // Collapsing, or clicking a level 4 node, rebuilds the visible rows from
                        // allList without a request. The non-null pid keeps rootList as it is.
                        parseData(allList, displayList.get(position).safety_interest_folder_id);
                    }
                }
            });
            //跳转到具体的文件列表中
            holder.iv_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FileLookActivity.class);
                    intent.putExtra("node_id", displayList.get(position).safety_interest_folder_id);
                    // Supervisor and construction-side units, and unit_type "8", use their own unit
                    // here. For other units, nothing opens until a unit has been chosen.
                    if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)
                            || "8".equals(local_unit_type)) {
                        intent.putExtra("unit_id", local_unit_id);
                    } else {
                        if (unit_id == null) {
                            return;
                        }
                        intent.putExtra("unit_id", unit_id);
                    }
                    // Forwarded so the file list uses the same folder kind as this tree.
                    intent.putExtra("pagetype", pagetype);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Row view references, cached in each row's tag so that a recycled row skips findViewById.
     */
    static class GrouHolder {
        public ImageView iv_indictor;
        public TextView tv_jiedian_name;
        public ImageView iv_folder;
        public LinearLayout ll_content;
    }
}
