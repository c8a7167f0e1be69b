/*
 * Shows one of eight folder trees, chosen by the "pagetype" argument, as an indented list that
 * loads one level at a time. Each expand click asks the server for that folder's children, adds
 * any new ones to a flat list and rebuilds the tree from that list. The tree is then flattened
 * depth-first, and only the rows that should show go to the adapter. Which unit is queried comes
 * from stored preferences or, for some users, from a unit picker. Another button on each row opens
 * that folder's files.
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
import com.mellania.ejianli.bean.GetQualityEducationFolders;
import com.mellania.ejianli.bean.GetQualityEducationFolders.Folder;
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
 * Shared state: allList holds every folder fetched so far, and rootList holds the top-level
 * folders of the current load. saveList is the whole tree in depth-first order, and displayList is
 * the part of it that is shown. The three derived lists point at the same Folder objects as
 * allList.
 */
public class QualityEducationFoldersFragment extends BaseFragment {

    private View view;
    private LinearLayout ll_choose_unit;
    private TextView tv_unit_name;
    private ExpandableListView elv_fileview;
    private String type;
    private String unit_id;
    private String local_unit_type;
    private String local_unit_id;
    private ListView lv_plotfolder;

    /**
     * Request code for the unit picker; onActivityResult only handles results that carry this
     * code.
     */
    private final int TO_UNIT = 2;

    private List<Folder> saveList = new ArrayList<Folder>();
    private List<Folder> displayList = new ArrayList<Folder>();
    private List<Folder> rootList = new ArrayList<Folder>();
    private List<Folder> allList = new ArrayList<Folder>();

    /**
     * Selects the endpoint in getDatas; defaults to 1 when the argument is absent, and values
     * outside 1 to 8 make getDatas do nothing.
     */
    private int pagetype=1;

    /**
     * fetchIntent must run first, because initDatas and getDatas read type, pagetype and the
     * stored unit values it sets; getDatas(null) then loads the top level.
     */
    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_fileview, R.id.ll_choose_unit, R.id.lv_plotfolder);
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
        getDatas(null);
        return view;
    }

    /**
     * A null pid means a full reload of the top level, while a folder id fetches that folder's
     * children and merges them into what is already loaded.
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
        // The unit id is resolved the same way as for the file button in the adapter: the stored
        // unit for these two unit kinds or for type "1", and otherwise the unit chosen in the
        // picker.
        if (Util.isCurrentUnitIsJianli(context) || Util.isCurrentUnitIsShigongfang(context)) {
            params.addQueryStringParameter("unit_id", local_unit_id);
        } else {
            if ("1".equals(type)) {
                if ("1".equals(local_unit_type)) {
                    params.addQueryStringParameter("unit_id", local_unit_id);
                } else if ("7".equals(local_unit_type)) {
                    // For type "1", a stored unit_type of "1" uses the user's own unit, "7" uses
                    // the stored "punit_id", and any other value uses "gunit_id".
                    params.addQueryStringParameter("unit_id", SpUtils.getInstance(context).getString("punit_id", null));
                } else {
                    params.addQueryStringParameter("unit_id", SpUtils.getInstance(context).getString("gunit_id", null));
                }
            } else {
                // With no unit picked yet, the method returns before loadStart, so no request is
                // made and the loading state does not change.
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
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        UtilLog.e("tag", responseInfo.result.toString());
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // A successful response carries the folder list as a JSON string in
                            // "msg", which is parsed a second time into the bean.
                            if (errcode.equals("200")) {
                                GetQualityEducationFolders getPlotFolders = JsonUtils.ToGson(msg,
                                        GetQualityEducationFolders.class);
                                if (getPlotFolders.folders != null && getPlotFolders.folders.size() > 0) {
                                    // Each child is tagged with the requested pid so parseData can
                                    // link it to its parent. A child whose id is already in
                                    // allList is skipped, so opening a folder a second time adds
                                    // no duplicates.
                                    if (pid != null) {
                                        for (int i = 0; i < getPlotFolders.folders.size(); i++) {
                                            getPlotFolders.folders.get(i).pid = pid;
                                            int num = 0;
                                            for (int j = 0; j < allList.size(); j++) {
                                                if (getPlotFolders.folders.get(i).quality_education_folder_id.equals(allList.get(j).quality_education_folder_id)) {
                                                    num++;
                                                }
                                            }
                                            if (num == 0) {
                                                allList.add(getPlotFolders.folders.get(i));
                                            }
                                        }
                                    } else {
                                        // A top-level load drops the old tree entirely; allList
                                        // then becomes the response list itself.
                                        saveList.clear();
                                        displayList.clear();
                                        rootList.clear();
                                        allList.clear();
                                        allList = getPlotFolders.folders;
                                    }
                                    parseData(allList, pid);
                                } else {
                                    // Empty results, error codes and bad JSON show the no-data
                                    // page only for a top-level load. For a child load, parseData
                                    // is not called, so the rows stay as they were.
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
                        // A network failure on a child load only ends the loading state, so the
                        // tree that is already shown stays on screen.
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
     * Rebuilds the parent and child links across the whole flat list, then flattens and filters
     * the result for display.
     */
    private void parseData(List<Folder> folders, String pid) {
        // Child lists are recreated each time, so repeated rebuilds do not pile up duplicate
        // children.
        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).folders = new ArrayList<Folder>();
        }
        // Every pair is checked once, in either direction, because a child may sit before or after
        // its parent in allList. Children still end up in allList order: with parent P at index 2
        // and children at indexes 0 and 5, index 0 is added while i is 0 and index 5 while i is 2.
        for (int i = 0; i < folders.size(); i++) {
            Folder file1 = folders.get(i);
            for (int j = i + 1; j < folders.size(); j++) {
                Folder file2 = folders.get(j);
                if (file2 != null && file2.pid != null && file1.quality_education_folder_id.equals(file2.pid)) {
                    // 说明file1是parent
                    file1.folders.add(file2);
                    file2.parent_folder = file1;
                } else {
                    if (file1 != null && file1.pid != null && file2.quality_education_folder_id.equals(file1.pid)) {// 说明file2是parent
                        file2.folders.add(file1);
                        file1.parent_folder = file2;
                    }
                }
            }
        }

        // rootList is refilled only on a top-level load. Child loads and local collapses keep the
        // same root objects, whose child lists were just rebuilt above.
        if (pid == null) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).pid == null) {
                    rootList.add(folders.get(i));
                }
            }
        }
        // 递归遍历集合
        saveList.clear();
        // Pre-order walk, so each folder comes right after its parent and before its parent's next
        // sibling, which is the row order on screen.
        for (Folder root : rootList) {
            addFolder(root, 1);
        }
        UtilLog.e("tag", "根节点添加" + saveList.size());
        // 需要显示的集合，saveList是总结点的集合
        displayList = filterVisibleNode(saveList);
        // The adapter is created on the first build and only refreshed afterwards; it reads
        // displayList each time, so the reassignment above is enough.
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        } else {
            folderAdapter = new FolderAdapter();
            lv_plotfolder.setAdapter(folderAdapter);
        }
    }

    /* 递归将所有节点添加到集合中 */
    private void addFolder(Folder f, int curLevel) {
        // Each node is added before its children, so saveList lists a parent, then its whole
        // subtree, then the next sibling.
        saveList.add(f);
        if (f.folders != null&&f.folders.size()>0) {
            for (int i = 0; i < f.folders.size(); i++) {
              addFolder(f.folders.get(i),curLevel+1);
            }
        }
        UtilLog.e("tag", saveList.size() + "--saveList.size()");
    }

    /**
     * Keeps saveList order and passes folders without a pid, plus folders whose parent_folder is
     * currently expanded.
     */
    private List<Folder> filterVisibleNode(List<Folder> fileList) {
        List<Folder> returnList = new ArrayList<Folder>();
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).pid == null) {
                returnList.add(fileList.get(i));
            } else if (fileList.get(i).parent_folder != null &&fileList.get(i).parent_folder.isExpanded) {
                returnList.add(fileList.get(i));
            }
        }
        return returnList;
    }


    private FolderAdapter folderAdapter;

    /**
     * The picker returns a serialized list of units, and only the first is used, since the picker
     * was opened in single-choice mode.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == TO_UNIT) {
            List<GetUnitsByType.Unit> reunits = new ArrayList<>();
            reunits = (List<GetUnitsByType.Unit>) data.getSerializableExtra("units");
            // Setting unit_id unblocks getDatas for users who must pick a unit; the tree is then
            // reloaded from the top.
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
            // Passes type on to the picker and asks for a single unit; the result comes back
            // through onActivityResult under TO_UNIT.
            case R.id.ll_choose_unit:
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

    /**
     * Hides the unit chooser in exactly the cases where getDatas takes the unit from preferences,
     * so it shows only when unit_id has to be picked.
     */
    private void initDatas() {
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

    /**
     * The stored "unit_type" and "unit_id" are the current user's own unit and feed the unit
     * choice in getDatas and in the file button.
     */
    private void fetchIntent() {
        type = getArguments().getString("type");
        pagetype = getArguments().getInt("pagetype",1);
        local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
        local_unit_id = SpUtils.getInstance(context).get("unit_id", null);
    }

    /**
     * Renders displayList rows. Clicking a row toggles expansion, and the row's file button opens
     * that folder's files.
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
            // The indicator shows the open state; at folder_level 4 it is hidden, and such rows
            // never trigger a child fetch.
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

            // The file button appears only when the folder reports a nonzero file_count.
            if (displayList.get(position).file_count != 0) {
                holder.iv_folder.setVisibility(View.VISIBLE);
            } else {
                holder.iv_folder.setVisibility(View.INVISIBLE);
            }

            // The indent grows with depth: a level-3 folder gets 3 × 50 = 150 pixels of left
            // padding.
            int pad = displayList.get(position).folder_level;
            holder.ll_content.setPadding(50 * pad, 0, 0, 0);
            holder.tv_jiedian_name.setText(displayList.get(position).folder_name);
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle is copied to every saveList entry with the same folder id, so the
                    // flag survives the rebuild that follows.
                    displayList.get(position).isExpanded = !displayList.get(position).isExpanded;
                    for (int i = 0; i < saveList.size(); i++) {
                        if (displayList.get(position).quality_education_folder_id.equals(saveList.get(i).quality_education_folder_id)) {
                            saveList.get(i).setExpand(displayList.get(position).isExpanded);
                        }
                    }
                    // 如果该节点属于可展开状态，那么就加载下一层级
                    if (displayList.get(position).isExpanded && 4 != displayList.get(position).folder_level) {
                        // The refresh first redraws the open indicator; the children arrive later
                        // through getDatas, which merges them and rebuilds the list.
                        FolderAdapter.this.notifyDataSetChanged();
                        getDatas(displayList.get(position).quality_education_folder_id);
                    } else {
                        // Collapsing, or toggling a level-4 row, needs no request; the tree is
                        // rebuilt from allList, and filterVisibleNode then hides the collapsed
                        // folder's children.
                        parseData(allList, displayList.get(position).quality_education_folder_id);
                    }

                }
            });
            // Opens the file view for this folder. The unit id is chosen with the same rules as in
            // getDatas, and the button does nothing if no unit has been picked.
            holder.iv_folder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FileLookActivity.class);
                    intent.putExtra("node_id", displayList.get(position).quality_education_folder_id);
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
                    // pagetype is passed on along with the folder and unit ids.
                    intent.putExtra("pagetype",pagetype);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the row's looked-up views so a recycled row is not searched again.
     */
    static class GrouHolder {
        public TextView tv_jiedian_name;
        public LinearLayout ll_content;
        public ImageView iv_indictor;
        public ImageView iv_folder;
    }

}
