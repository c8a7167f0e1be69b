/*
 * Shows the unit-project entries (Building objects) of one project group and lets the user add,
 * rename, delete and save them. getDatas loads the group's entries into buildingList, which the
 * list adapter shows. It also takes a snapshot (initBuildingList and initBuildingListStr) that
 * save and the back handler compare against to find changes. In edit mode, tapping a tab in the
 * row chosen by `system` inserts a new entry of that type. Rename edits go straight into the
 * entries, and delete taps queue server ids in deleteProjectIdList until one POST sends adds,
 * renames and deletes together. Outside edit mode, tapping an entry with no unit_id opens a picker
 * over unitList, which getUnits loads after a list load, and setUnit attaches the chosen unit with
 * a PUT and then reloads.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetAllPackageUnits;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.measure.BaseMeasureMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelingListActivity extends BaseActivity {
    /**
     * ll_select_tab holds the four tab rows; initPageType shows the holder in edit mode and makes
     * only the row matching `system` visible.
     */
    private LinearLayout ll_select_tab, ll_fangjian_tab, ll_gonglu_tab, ll_shizheng_tab, ll_ranqi_tab;
    private ListView lv;
    /**
     * The value of pageType decides the toolbar text, whether the tab rows show, and how each list
     * row behaves: in unedit mode a tap opens the unit picker; in edit mode the name can be edited
     * and the delete icon may show.
     */
    private final int PAGE_UNEDIT = 0;//非编辑状态
    private final int PAGE_EDITING = 1;//编辑中
    private int pageType = PAGE_UNEDIT;
    /**
     * This list is the adapter's data and is changed in place by addModel, the delete dialog and
     * each row's TextWatcher; getDatas clears and refills it, so saved state lives here only until
     * the next reload.
     */
    private List<Building> buildingList = new ArrayList<>();
    /**
     * Holds copies of each loaded entry with only name and project_id filled in; they are separate
     * objects, so edits typed into buildingList rows do not reach them, and isModelUpdated
     * compares against them to find renames.
     */
    private List<Building> initBuildingList = new ArrayList<>();
    private MyAdapter adapter;
    private String project_group_id;
    /**
     * Read from preferences in initDatas; 0, 1 and 2 pick the fangjian, gonglu and shizheng
     * groups, and any other value falls into the ranqi branches in bindListeners, addModel and
     * initPageType.
     */
    private int system;
    /**
     * Each type array lines up with the children of its tab row and with the name array of the
     * same group. The child at index i adds type typeArr[i], named from nameArr[i]. For example,
     * the second gonglu child adds type 102 with a name ending in "路面工程".
     */
    private int[] fangjianTypeArr = new int[]{1, 4};
    private int[] gongluTypeArr = new int[]{101, 102, 103, 104, 105, 106, 107, 108, 109, 110};
    private int[] shizhengTypeArr = new int[]{201, 202, 203, 204, 205, 206, 207, 208, 209, 210, 211, 212, 213};
    private int[] ranqiTypeArr = new int[]{301};
    /**
     * The name arrays have the same lengths as their type arrays (2, 10, 13 and 1), so an index
     * found in a type array is always a valid index here.
     */
    private String[] fangjianNewNameArr = new String[]{"楼体", "市政园林"};
    private String[] gongluNewNameArr = new String[]{"整体工程开工前", "路面工程",
            "路基工程", "环保工程", "交通安全设施", "增加机电工程", "桥梁工程", "互通立交工程", "隧道工程", "整体工程验收"};
    private String[] shizhengNewNameArr = new String[]{"城市道路工程",
            "城市桥梁工程",
            "城市给排水工程",
            "城市供热系统",
            "城市供气系统",
            "市政基础设施厂（场）站工程",
            "城市轨道交通工程",
            "城市广场与停车场工程",
            "生活垃圾处理工程",
            "交通安全设施与照明工程",
            "园林绿化工程",
            "综合管廊工程",
            "隧道工程",};
    private String[] ranqiNewNameArr = new String[]{"燃气"};
    /**
     * The toString text of buildingList, taken right after each load. Building.toString lists
     * every field, so any add, delete, rename or reorder makes the current text differ from this
     * snapshot, which is how save and onBackPressed detect changes.
     */
    private String initBuildingListStr = "";
    /**
     * The project_ids of server entries deleted in edit mode; they are sent as deleteProjects and
     * cleared only after a save returns errcode "200", so a failed save keeps them for the next
     * try.
     */
    private List<Integer> deleteProjectIdList = new ArrayList<>();
    /**
     * Holds only units whose type is "2" after getUnits filters them; the picker dialog sets
     * isSelect flags directly on these objects, and the flags persist between dialogs.
     */
    private List<GetAllPackageUnits.Unit> unitList;
    private UnitAdapter unitAdapter;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. bindViews must run before initDatas, because initPageType touches
        // the tab rows. initDatas must run before bindListeners, because bindListeners reads
        // `system` to decide which row gets click listeners.
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_modeling_list);
        fetchIntent();
        bindViews();
        initDatas();
        getDatas();
        bindListeners();
    }

    private void fetchIntent() {

    }

    /**
     * Set true once getUnits gets errcode "200"; until then every successful getDatas calls
     * getUnits again, so a failed unit load is retried on the next list reload.
     */
    private boolean isRequstUnitSuccess = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the first back-key press, not auto-repeats, through onBackPressed so the
        // unsaved-changes prompt applies to the hardware key too.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            onBackPressed();// 按返回键触发
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // In edit mode with changes, the dialog's first button ("否") finishes and discards the
        // edits. The second button ("是") calls save, which does not finish the activity, so the
        // user stays on the page after saving. With no changes, or outside edit mode, it simply
        // finishes.
        if (pageType == PAGE_EDITING) {
            if (buildingList.toString().equals(initBuildingListStr)) {
                finish();
            } else {
                Util.showDialog(
                        context,
                        "是否保存当前修改?",
                        "否",
                        "是",
                        new DialogButtonOnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, new DialogButtonOnClickListener() {

                            @Override
                            public void onClick(View v) {
                                save();
                            }
                        });
            }
        }else {
            finish();
        }
    }

    private void bindViews() {
        ll_select_tab = (LinearLayout) findViewById(R.id.ll_select_tab);
        ll_fangjian_tab = (LinearLayout) findViewById(R.id.ll_fangjian_tab);
        ll_gonglu_tab = (LinearLayout) findViewById(R.id.ll_gonglu_tab);
        ll_shizheng_tab = (LinearLayout) findViewById(R.id.ll_shizheng_tab);
        ll_ranqi_tab = (LinearLayout) findViewById(R.id.ll_ranqi_tab);
        lv = (ListView) findViewById(R.id.lv);
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // The title and project_group_id come from the same preferences the other requests read,
        // and initPageType(0) starts the page in unedit mode with the tab rows hidden.
        String proname = SpUtils.getInstance(context).getString("proname", "");
        setBaseTitle(proname);
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        system = SpUtils.getInstance(context).getInt("sytem", 0);
        initPageType(0);
    }

    /**
     * 给控件添加事件监听
     */
    private void bindListeners() {
        // Only the row for the current `system` gets listeners, matching the one row initPageType
        // shows. Each child is cast to a ViewGroup whose child 0 is an ImageView and child 1 a
        // TextView, so the layout must keep that shape.
        if (system == 0) {
            for (int i = 0; i < ll_fangjian_tab.getChildCount(); i++) {
                ViewGroup vg = (ViewGroup) ll_fangjian_tab.getChildAt(i);
                // The loop index is copied into a final local so each anonymous listener remembers
                // its own child position.
                final int index = i;
                vg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The inner loop only picks out the clicked child, since `index == i`
                        // matches once. It adds the model of that child's type, shows the child's
                        // TextView with the applaud animation, and posts a hide after 1000 ms on a
                        // new main-thread Handler.
                        for (int i = 0; i < ll_fangjian_tab.getChildCount(); i++) {
                            ViewGroup vg = (ViewGroup) ll_fangjian_tab.getChildAt(i);
                            if (index == i) {
                                ImageView childAt = (ImageView) vg.getChildAt(0);
                                TextView tv = (TextView) vg.getChildAt(1);
                                tv.setVisibility(View.VISIBLE);
                                addModel(fangjianTypeArr[index]);


                                Animation animation = AnimationUtils.loadAnimation(ModelingListActivity.this, R.anim.applaud_animation);
                                tv.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv.setVisibility(View.GONE);
                                    }
                                }, 1000);
                            }
                        }
                    }
                });
            }
        } else if (system == 1) {
            // Same pattern as the fangjian branch, with the gonglu row and gongluTypeArr, so child
            // i adds type 101 + i.
            for (int i = 0; i < ll_gonglu_tab.getChildCount(); i++) {
                ViewGroup vg = (ViewGroup) ll_gonglu_tab.getChildAt(i);
                final int index = i;
                vg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < ll_gonglu_tab.getChildCount(); i++) {
                            ViewGroup vg = (ViewGroup) ll_gonglu_tab.getChildAt(i);
                            if (index == i) {
                                ImageView childAt = (ImageView) vg.getChildAt(0);
                                TextView tv = (TextView) vg.getChildAt(1);
                                tv.setVisibility(View.VISIBLE);
                                addModel(gongluTypeArr[index]);


                                Animation animation = AnimationUtils.loadAnimation(ModelingListActivity.this, R.anim.applaud_animation);
                                tv.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv.setVisibility(View.GONE);
                                    }
                                }, 1000);
                            }
                        }
                    }
                });
            }
        } else if (system == 2) {
            // Same pattern, with the shizheng row and shizhengTypeArr, so child i adds type 201 +
            // i.
            for (int i = 0; i < ll_shizheng_tab.getChildCount(); i++) {
                ViewGroup vg = (ViewGroup) ll_shizheng_tab.getChildAt(i);
                final int index = i;
                vg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < ll_shizheng_tab.getChildCount(); i++) {
                            ViewGroup vg = (ViewGroup) ll_shizheng_tab.getChildAt(i);
                            if (index == i) {
                                ImageView childAt = (ImageView) vg.getChildAt(0);
                                TextView tv = (TextView) vg.getChildAt(1);
                                tv.setVisibility(View.VISIBLE);
                                addModel(shizhengTypeArr[index]);

                                Animation animation = AnimationUtils.loadAnimation(ModelingListActivity.this, R.anim.applaud_animation);
                                tv.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv.setVisibility(View.GONE);
                                    }
                                }, 1000);

                            }
                        }
                    }
                });
            }
        } else {
            // Fallback for any other `system` value, with the ranqi row, whose single type is 301.
            for (int i = 0; i < ll_ranqi_tab.getChildCount(); i++) {
                ViewGroup vg = (ViewGroup) ll_ranqi_tab.getChildAt(i);
                final int index = i;
                vg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < ll_ranqi_tab.getChildCount(); i++) {
                            ViewGroup vg = (ViewGroup) ll_ranqi_tab.getChildAt(i);
                            if (index == i) {
                                ImageView childAt = (ImageView) vg.getChildAt(0);
                                TextView tv = (TextView) vg.getChildAt(1);
                                tv.setVisibility(View.VISIBLE);
                                addModel(ranqiTypeArr[index]);

                                Animation animation = AnimationUtils.loadAnimation(ModelingListActivity.this, R.anim.applaud_animation);
                                tv.startAnimation(animation);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv.setVisibility(View.GONE);
                                    }
                                }, 1000);


                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 添加一个模块
     *
     * @param type
     */
    private void addModel(int type) {

        // number counts entries of this type already in buildingList, including unsaved ones, and
        // the new name uses number + 1. For example, with two type-102 entries present, the new
        // one is named "3号路面工程". Types 101 and 110 are capped at one entry each.
        int number = getNumber(type);
        if (type == 101 || type == 110) {
            if (number >= 1) {
                ToastUtils.shortgmsg(context, "此单位工程类型仅能添加一个");
                return;
            }
        }

        // The new entry keeps the default project_id of 0, which the adapter shows with a gray
        // icon and save sends as an add rather than an update.
        Building builiding = new Building();
        builiding.type = type;


        // Finds where `type` sits in the current group's type array so the matching default name
        // can be taken; index stays 0 if no match is found.
        int index = 0;
        if (system == 0) {
            for (int i = 0; i < fangjianTypeArr[i]; i++) {
                if (fangjianTypeArr[i] == type) {
                    index = i;
                    break;
                }
            }
            // Type 4 uses a suffix style, so the second such entry becomes "市政园林_2"; every other
            // fangjian type puts the number first, as in "2号楼体".
            if (type == 4) {
                builiding.name = fangjianNewNameArr[index] + "_" + (number + 1);
            } else {
                builiding.name = (number + 1) + "号" + fangjianNewNameArr[index];
            }

        } else if (system == 1) {
            for (int i = 0; i < gongluTypeArr[i]; i++) {
                if (gongluTypeArr[i] == type) {
                    index = i;
                    break;
                }
            }
            builiding.name = (number + 1) + "号" + gongluNewNameArr[index];
        } else if (system == 2) {
            for (int i = 0; i < shizhengTypeArr[i]; i++) {
                if (shizhengTypeArr[i] == type) {
                    index = i;
                    break;
                }
            }
            builiding.name = (number + 1) + "号" + shizhengNewNameArr[index];
        } else {
            for (int i = 0; i < ranqiTypeArr[i]; i++) {
                if (ranqiTypeArr[i] == type) {
                    index = i;
                    break;
                }
            }
            builiding.name = (number + 1) + "号" + ranqiNewNameArr[index];
        }


        // Inserts next to its own type rather than at the end, then scrolls the list to it. This
        // needs the adapter that getDatas creates once the list has loaded.
        int newModelIndex = getNewModelIndex(type);
        buildingList.add(newModelIndex, builiding);
        adapter.notifyDataSetChanged();
        lv.setSelection(newModelIndex);
    }

    /**
     * 获取某个类型单位工程的个数
     *
     * @param type
     * @return 该类型的个数
     */
    private int getNumber(int type) {
        // A linear count over the whole list; an empty list gives 0, so the first new entry of a
        // type is numbered 1.
        int number = 0;
        if (buildingList != null && buildingList.size() > 0) {
            for (Building building : buildingList) {
                if (building.type == type) {
                    number = number + 1;
                }
            }
        }
        return number;
    }

    /**
     * @param type
     * @return 获取新加的模块应该放在数组中的第几个
     */
    private int getNewModelIndex(int type) {
        // The first loop leaves index just after the last entry of the same type. With no such
        // entry, the new one goes before the first entry with a larger type code, or at the end if
        // none is larger. Examples: types [1,1,4] adding 1 gives 2; [1,1] adding 4 gives 2; [4]
        // adding 1 gives 0; an empty list gives 0.
        int index = -1;
        for (int i = 0; i < buildingList.size(); i++) {
            Building building = buildingList.get(i);
            if (building.type == type) {
                index = i + 1;
            }
        }
        if (index == -1) {
            if (buildingList != null && buildingList.size() > 0) {
                for (int i = 0; i < buildingList.size(); i++) {
                    Building building = buildingList.get(i);
                    if (building.type > type) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    index = buildingList.size();
                }
            } else {
                index = 0;
            }
        }
        return index;
    }


    @Override
    public void onRight1Click() {
        // The first right toolbar button enters edit mode; in edit mode it saves instead, and the
        // page returns to unedit mode only when that save succeeds.
        super.onRight1Click();
        if (pageType == PAGE_UNEDIT) {
            initPageType(PAGE_EDITING);
        } else {
            save();
        }


    }

    /**
     * 保存模块
     */
    private void save() {
        // Unchanged text means nothing to send, so no request is made and edit mode stays on.
        if (buildingList.toString().equals(initBuildingListStr)) {
            ToastUtils.shortgmsg(context, "当前的单位工程数据没有改变");
            return;
        }
        //找到当前新加的
        List<AddProject> addProjectList = new ArrayList<>();
        for (int i = 0; i < buildingList.size(); i++) {
            Building building = buildingList.get(i);
            // The code treats project_id 0 as an entry created locally by addModel and not yet on
            // the server, so it becomes an add carrying only name and type.
            if (building.project_id == 0) {//新加的楼体
                AddProject addProject = new AddProject();
                addProject.name = building.name;
                addProject.type = building.type;
                addProjectList.add(addProject);
            }
        }

        //找到当前更改了的
        List<UpdateProject> updateProjectList = new ArrayList<>();
        for (int i = 0; i < buildingList.size(); i++) {
            Building building = buildingList.get(i);

            // Only saved entries whose name differs from the snapshot become updates; new entries
            // are never sent as updates, because isModelUpdated skips project_id 0.
            boolean modelUpdated = isModelUpdated(building);

            if (modelUpdated) {//当前编辑了的
                UpdateProject updateProject = new UpdateProject();
                updateProject.name = building.name;
                updateProject.project_id = building.project_id;
                updateProjectList.add(updateProject);
            }
        }

        //检验新加的楼名
        boolean isExsitNewEmptyProject = false;
        // Name checks run in a fixed order: empty new names, empty renamed names, duplicate new
        // names, then duplicate renamed names. The first failure shows its toast and stops the
        // save with nothing sent.
        if (addProjectList != null && addProjectList.size() > 0) {
            for (AddProject addProject : addProjectList) {
                if (StringUtil.isNullOrEmpty(addProject.name)) {
                    isExsitNewEmptyProject = true;
                    break;
                }
            }
            if (isExsitNewEmptyProject) {
                ToastUtils.shortgmsg(context, "当前创建的楼名不能为空");
                return;
            }
        }

        //检验当前更改的楼名
        boolean isExsitUpdateEmptyProject = false;
        if (updateProjectList != null && updateProjectList.size() > 0) {
            for (UpdateProject updateProject : updateProjectList) {
                if (StringUtil.isNullOrEmpty(updateProject.name)) {
                    isExsitUpdateEmptyProject = true;
                    break;
                }
            }
            if (isExsitUpdateEmptyProject) {
                ToastUtils.shortgmsg(context, "当前更改的楼名不能为空");
                return;
            }
        }


        //检验新加的楼名不能重复
        if (isNewFloorNameRepet()) {
            ToastUtils.shortgmsg(context, "当前新建的楼名不能重复");
            return;
        }

        //检验更改的楼名不能重复
        if (isUpdateFloorNameRepet()) {
            ToastUtils.shortgmsg(context, "当前更改的楼名不能重复");
            return;
        }

        //提交
        final Dialog dialog = Util.createProgressDialog(context, "正在保存...");
        dialog.show();
        // The constructor argument is the client's timeout setting; this save request uses
        // 1000000, while the other requests in this class use the default.
        HttpUtils httpUtils = new HttpUtils(1000000);
        RequestParams params = new RequestParams();
        Map<String, Object> hasMap = new HashMap<String, Object>();
        String token = SpUtils.getInstance(context).get("token", null);
        // The token saved in preferences is sent as the Authorization header, as in every request
        // here.
        params.addHeader("Authorization", token);
        hasMap.put("project_group_id", project_group_id);
        // addProjects and updateProjects carry the lists' toString text, for example "[{type=102,
        // name='3号路面工程'}]", so Gson writes them as JSON strings. deleteProjects is a
        // List<Integer>, which Gson writes as a JSON array of numbers.
        hasMap.put("addProjects", addProjectList.toString());
        hasMap.put("updateProjects", updateProjectList.toString());
        hasMap.put("deleteProjects", deleteProjectIdList);
        Util.printMap(hasMap);
        Gson gson = new Gson();
        try {
            // StringEntity with an explicit UTF-8 charset; the checked exception is only printed,
            // which would leave the request without a body.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String url = ConstantUtils.addProjects;
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.shortgmsg(context, getResources().getString(R.string.net_error));
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.i("tag", arg0.result.toString());
                        dialog.dismiss();
                        try {
                            // getString throws JSONException if errcode or msg is missing; that
                            // case is only printed, after the dialog has already been dismissed.
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                ToastUtils.shortgmsg(context, "保存成功");
                                deleteProjectIdList.clear();
                                getDatas();
                                initPageType(0);
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 判断当前模块是不是已经更新了
     *
     * @param building
     * @return 是否已更新
     */
    private boolean isModelUpdated(Building building) {
        boolean Updated = false;
        // Returns true only for an entry with a nonzero project_id whose snapshot name is
        // non-empty and differs from its current name. An entry whose loaded name was null or
        // empty is never reported as renamed.
        if (initBuildingList != null) {
            for (Building initbUuilding : initBuildingList) {
                if (building.project_id != 0 && initbUuilding
                        .project_id == building.project_id) {
                    if (!StringUtil
                            .isNullOrEmpty(initbUuilding.name)) {
                        if (!initbUuilding.name.equals(building.name)) {
                            Updated = true;
                            break;
                        }
                    }
                }
            }
        }
        return Updated;
    }

    /**
     * 判断新添加的楼名是否重复
     *
     * @return 是否重复
     */
    private boolean isNewFloorNameRepet() {
        // Each new entry's name is checked only against saved entries of the same type, using
        // their current, possibly edited, names. Example: saved type-1 entries "1号楼体" and "2号楼体",
        // with a new type-1 entry named "2号楼体", gives true. Other unsaved entries are not in the
        // compared list.
        boolean isRepet = false;
        for (int i = 0; i < buildingList.size(); i++) {
            Building building = buildingList.get(i);
            if (building.project_id == 0) {
                List<String> areadyExsitName = new ArrayList<>();
                for (Building compareBuilding : buildingList) {
                    if (compareBuilding.type == building.type) {
                        if (compareBuilding.project_id != 0) {
                            areadyExsitName.add(compareBuilding.name);
                        }
                    }
                }
                if (areadyExsitName.contains(building.name)) {
                    isRepet = true;
                    break;
                }
            }

        }

        return isRepet;
    }

    /**
     * 判断更改的楼名是否重复
     *
     * @return 是否重复
     */
    private boolean isUpdateFloorNameRepet() {
        // Each renamed entry is checked against all same-type entries with a different project_id,
        // which includes unsaved ones (project_id 0). So renaming a saved entry to a new entry's
        // name is caught.
        boolean isRepet = false;
        for (int i = 0; i < buildingList.size(); i++) {
            Building building = buildingList.get(i);
            boolean modelUpdated = isModelUpdated(building);
            if (modelUpdated) {
                List<String> areadyExsitName = new ArrayList<>();
                for (Building compareBuilding : buildingList) {
                    if (compareBuilding.type == building.type) {
                        if (building.project_id != compareBuilding.project_id) {
                            areadyExsitName.add(compareBuilding.name);
                        }
                    }
                }
                if (areadyExsitName.contains(building.name)) {
                    isRepet = true;
                    break;
                }
            }

        }

        return isRepet;
    }

    @Override
    public void onRight2Click() {
        super.onRight2Click();
        // Opens BaseMeasureMarkActivity with the extra "pageType" set to 1; that activity reads
        // the extra.
        Intent intent = new Intent(context, BaseMeasureMarkActivity.class);
        intent.putExtra("pageType", 1);
        startActivity(intent);
    }

    /**
     * 请求网络获取数据
     */

    private void getDatas() {
        // Both lists are emptied before the request, so a failed load leaves the page empty, and
        // the snapshot is rebuilt only on success.
        buildingList.clear();//数组清空
        initBuildingList.clear();
        // loadStart, loadSuccess and loadNonet come from BaseActivity and switch the page's
        // loading, content and no-network states; onReloadClick retries through getDatas after a
        // failure.
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> hasMap = new HashMap<String, String>();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        try {
            // An empty map serializes to "{}", which is attached as the body even though this
            // request is a GET.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The group id is a path segment, and the "order" query value of "2" is passed through
        // as-is.
        String url = ConstantUtils.getProjectsGroupBy + "/" + project_group_id;
        params.addQueryStringParameter("order", "2");
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.shortgmsg(context, getResources().getString(R.string.net_error));
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.i("tag", arg0.result.toString());
                        loadSuccess();

                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                // The server's msg field holds the result as a JSON string, which
                                // JsonUtils.ToGson maps onto RequetResut.
                                RequetResut requetResut = JsonUtils.ToGson(msg, RequetResut.class);
                                // The groups are appended in this fixed order: houseBuildings,
                                // skirtBuildings, carParks, municipalGardens, hallways,
                                // roadProjects, municipalProjects, rqProjects. Null or empty
                                // groups are skipped. getNewModelIndex places new entries relative
                                // to the resulting order.
                                if (requetResut.houseBuildings != null && requetResut.houseBuildings.size() > 0) {//楼体
                                    buildingList.addAll(requetResut.houseBuildings);
                                }
                                if (requetResut.skirtBuildings != null && requetResut.skirtBuildings.size() > 0) {//群楼
                                    buildingList.addAll(requetResut.skirtBuildings);
                                }
                                if (requetResut.carParks != null && requetResut.carParks.size() > 0) {//地下车库
                                    buildingList.addAll(requetResut.carParks);
                                }
                                if (requetResut.municipalGardens != null && requetResut.municipalGardens.size() > 0) {//市政园林
                                    buildingList.addAll(requetResut.municipalGardens);
                                }
                                if (requetResut.hallways != null && requetResut.hallways.size() > 0) {//连廊
                                    buildingList.addAll(requetResut.hallways);
                                }
                                if (requetResut.roadProjects != null && requetResut.roadProjects.size() > 0) {//工程项目路桥
                                    buildingList.addAll(requetResut.roadProjects);
                                }
                                if (requetResut.municipalProjects != null && requetResut.municipalProjects.size() > 0) {//市政项目
                                    buildingList.addAll(requetResut.municipalProjects);
                                }
                                if (Util.isListNotNull(requetResut.rqProjects)) {
                                    buildingList.addAll(requetResut.rqProjects);
                                }

                                if (buildingList.size() > 0) {
                                    // A new adapter is made on every load in both branches, so the
                                    // rows always point at the refilled buildingList.
                                    adapter = new MyAdapter(context, buildingList);
                                    lv.setAdapter(adapter);
                                    //记录初始化的数据
                                    for (Building building : buildingList) {
                                        Building building1 = new Building();
                                        building1.name = building.name;
                                        building1.project_id = building.project_id;
                                        initBuildingList.add(building1);
                                    }
                                } else {
                                    adapter = new MyAdapter(context, buildingList);
                                    lv.setAdapter(adapter);
                                    ToastUtils.shortgmsg(context, "暂无模型");

                                }
                                // Taken after the list is filled, so an empty result gives "[]",
                                // and adding one entry already counts as a change.
                                initBuildingListStr = buildingList.toString();
                                if (!isRequstUnitSuccess) {
                                    getUnits();//获取单位
                                }
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                                loadNonet();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 请求接口 获取所有的单位
     */
    private void getUnits() {
        // The group id is re-read from preferences into a local that shadows the field; both come
        // from the same "project_group_id" key.
        loadSuccess();
        String project_group_id = SpUtils.getInstance(context)
                .getString("project_group_id", "");
        String url = ConstantUtils.getAllPackageUnits + "/"
                + project_group_id;
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token",
                null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(
                            responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // On errcode "200" the flag stops further unit requests. Any other errcode
                    // leaves unitList and unitAdapter untouched, and the flag false.
                    if (errcode.equals("200")) {
                        isRequstUnitSuccess = true;
                        UtilLog.e("tag", msg);
                        GetAllPackageUnits getAllPackageUnits = JsonUtils.ToGson(msg, GetAllPackageUnits.class);
                        unitList = getAllPackageUnits.units;
                        if (unitList != null && unitList.size() > 0) {
                            // Units whose type is not the string "2" are removed in place.
                            // Stepping i back after a removal keeps the loop from skipping the
                            // element that slid into slot i. Example: [A(type 1), B(type 2)]
                            // removes A at i = 0, goes back to i = -1, then checks B at i = 0 and
                            // keeps it.
                            for (int i = 0; i < unitList.size(); i++) {
                                GetAllPackageUnits.Unit unit = unitList.get(i);
                                if (!"2".equals(unit.type)) {
                                    unitList.remove(i);
                                    i--;
                                }
                            }
                        }
                        // The adapter wraps the same filtered list, so isSelect changes made in
                        // the picker are what the dialog redraws.
                        unitAdapter = new UnitAdapter(context, unitList);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed unit request only shows a toast; the list stays usable, and the next
                // reload retries the units.
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }
        });


    }

    /**
     * 根据所编辑的状态初始化显示样式
     *
     * @param pageType
     */

    private void initPageType(int pageType) {
        // Stores the mode and updates the toolbar and tab rows. It then notifies the adapter so
        // every row is rebuilt with that mode's focus, delete icon and click behavior.
        this.pageType = pageType;
        if (pageType == PAGE_UNEDIT) {
            setRight1Text("编辑");
            ll_select_tab.setVisibility(View.GONE);
        } else {
            setRight1Text("保存");
            ll_select_tab.setVisibility(View.VISIBLE);
            if (system == 0) {
                ll_fangjian_tab.setVisibility(View.VISIBLE);
                ll_gonglu_tab.setVisibility(View.GONE);
                ll_shizheng_tab.setVisibility(View.GONE);
                ll_ranqi_tab.setVisibility(View.GONE);
            } else if (system == 1) {
                ll_fangjian_tab.setVisibility(View.GONE);
                ll_gonglu_tab.setVisibility(View.VISIBLE);
                ll_shizheng_tab.setVisibility(View.GONE);
                ll_ranqi_tab.setVisibility(View.GONE);
            } else if (system == 2) {
                ll_fangjian_tab.setVisibility(View.GONE);
                ll_gonglu_tab.setVisibility(View.GONE);
                ll_shizheng_tab.setVisibility(View.VISIBLE);
                ll_ranqi_tab.setVisibility(View.GONE);
            } else {
                ll_fangjian_tab.setVisibility(View.GONE);
                ll_gonglu_tab.setVisibility(View.GONE);
                ll_shizheng_tab.setVisibility(View.GONE);
                ll_ranqi_tab.setVisibility(View.VISIBLE);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Gson target for the list response; each non-empty list field is appended into buildingList
     * by getDatas.
     */
    class RequetResut implements Serializable {
        public List<Building> houseBuildings;//楼体
        public List<Building> roadProjects;//工程项目路桥
        public List<Building> municipalProjects;//市政项目
        public int count;
        public List<Building> hallways;//连廊
        public List<Building> municipalGardens;//市政园林
        public List<Building> carParks;//地下车库
        public List<Building> skirtBuildings;//群楼
        public List<Building> rqProjects;//燃气工程
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * The list entry type. project_id 0 marks an entry not yet saved. status 0 allows the delete
     * icon in edit mode. An empty unit_id lets the unit picker open. toString lists every field,
     * so initBuildingListStr change detection sees any field change.
     */
    class Building implements Serializable {
        public int project_group_id;
        public int project_id;
        public String name;
        public int seq_num;
        public String description;
        public int status;
        public int type;//楼的类型
        public String unit_id;
        public int direction;

        @Override
        public String toString() {
            return "Building{" +
                    "project_group_id=" + project_group_id +
                    ", project_id=" + project_id +
                    ", name='" + name + '\'' +
                    ", seq_num=" + seq_num +
                    ", description='" + description + '\'' +
                    ", status=" + status +
                    ", type=" + type +
                    ", unit_id='" + unit_id + '\'' +
                    ", direction=" + direction +
                    '}';
        }

        class Postion implements Serializable {}
    }

    /**
     * toString writes the text sent inside addProjects, for example "{type=1, name='2号楼体'}".
     */
    class AddProject implements Serializable {
        int type;
        String name;

        @Override
        public String toString() {
            return "{" +
                    "type=" + type +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * toString writes the text sent inside updateProjects, for example "{project_id=12,
     * name='A座'}".
     */
    class UpdateProject implements Serializable {
        int project_id;
        String name;

        @Override
        public String toString() {
            return "{" +
                    "project_id=" + project_id +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * 单位工程列表适配器
     */
    class MyAdapter extends BaseListAdapter<Building> {
        /**
         * Each call inflates a fresh row instead of reusing convertView, so every EditText gets
         * exactly one TextWatcher bound to its own entry, with no stale watcher from a recycled
         * row.
         */
        public MyAdapter(Context context, List<Building> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_model_list, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.et_name = (EditText) view.findViewById(R.id.et_name);
            viewHolder.iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            viewHolder.ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);

            final Building building = list.get(position);
            // The text is set before the watcher is added, so filling the row does not count as an
            // edit.
            viewHolder.et_name.setText(building.name);
            viewHolder.et_name.setTag(position);

            viewHolder.et_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke writes straight into the entry in buildingList. That is how
                    // renames reach save and the toString change check, and why isModelUpdated
                    // needs the separate snapshot objects.
                    building.name = s.toString();
                    UtilLog.e("tag", "编辑的--" + s.toString());
                }
            });

            // The icon depends on the type, and project_id decides the variant: a nonzero id gets
            // the normal drawable, an unsaved entry the gray or "_no" one. Any type not listed,
            // such as 110, falls to the last branch.
            if (building.type == 1) {//楼体
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_louti);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_louti_gray);
                }
            } else if (building.type == 2) {//群楼
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_qunlou);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_qunlou_gray);
                }
            } else if (building.type == 3) {//地下车库
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_dixia);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_dixia_gray);
                }
            } else if (building.type == 4) {//市政园林
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_shizhenggongyuan);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_shizhenggongyuan_gray);
                }
            } else if (building.type == 5) {//连廊
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_lianlagn);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_lianlagn_gray);
                }
            }

            else if (building.type == 101) {//整体开工前
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_zhengti_kaigongqian);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_zhengti_kaigongqian_gray);
                }
            } else if (building.type == 102) {//路面工程
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_lumian);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_lumian_gray);
                }
            } else if (building.type == 103) {//路基工程
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_luji);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_luji_gray);
                }
            } else if (building.type == 104) {//环保工程
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_huanbao);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_huanbao_gray);
                }
            } else if (building.type == 105) {//交通设施
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_jiaotongsheshi);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_jiaotongsheshi_gray);
                }
            } else if (building.type == 106) {//机电工程
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_jidiangongcheng);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_jidiangongcheng_gray);
                }
            } else if (building.type == 107) {//桥梁工程
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_qiaolianggongcheng);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_qiaolianggongcheng_gray);
                }
            } else if (building.type == 108) {//交通立交
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_jiaotonglijiao);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_jiaotonglijiao_gray);
                }
            } else if (building.type == 109) {//隧道工程
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_suidaogongcheng);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_suidaogongcheng_gray);
                }
            }


            else if (building.type == 201) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_one_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_one_no);
                }
            } else if (building.type == 202) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_two_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_two_no);

                }
            } else if (building.type == 203) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_three_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_three_no);
                }
            } else if (building.type == 204) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_four_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_four_no);
                }
            } else if (building.type == 205) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_five_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_five_no);
                }
            } else if (building.type == 206) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_six_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_six_no);
                }
            } else if (building.type == 207) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_seven_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_seven_no);
                }
            } else if (building.type == 208) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_eight_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_eight_no);
                }
            } else if (building.type == 209) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_nine_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_nine_no);
                }
            } else if (building.type == 210) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_ten_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_ten_no);
                }
            } else if (building.type == 211) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_eleven_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_eleven_no);
                }
            } else if (building.type == 212) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_twelve_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_twelve_no);
                }
            } else if (building.type == 213) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_thirteen_yes);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.node_thirteen_no);
                }
            } else if (building.type == 301) {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_ranqi);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_ranqi_gray);
                }
            }else {
                if (building.project_id != 0) {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_zhengtigongcheng_yanshou);
                } else {
                    viewHolder.iv_icon.setImageResource(R.drawable.model_zhengtigongcheng_yanshou_gray);
                }
            }

            // In unedit mode the name cannot take focus and the delete icon is hidden. Taps on the
            // row or on the name open the unit picker only when the entry has no unit_id and
            // unitList has items.
            if (pageType == PAGE_UNEDIT) {
                viewHolder.et_name.setFocusable(false);
                viewHolder.iv_delete.setVisibility(View.GONE);
                viewHolder.ll_parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtil.isNullOrEmpty(building.unit_id)) {
                            if (Util.isListNotNull(unitList)) {
                                // On confirm, the first unit flagged isSelect is sent to setUnit
                                // with this entry's project_id as a string; with no unit flagged,
                                // only a toast shows. Flags set in an earlier dialog still count,
                                // because unitList is shared.
                                Dialog selectDialog = Util.createSelectDialog(context, "选择公司", "确定", new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String checkUnitId = "";
                                        for (int i = 0; i < unitList.size(); i++) {
                                            GetAllPackageUnits.Unit unit = unitList.get(i);
                                            if (unit.isSelect) {
                                                checkUnitId = unit.unit_id;
                                                break;
                                            }
                                        }
                                        if (!StringUtil.isNullOrEmpty(checkUnitId)) {
                                            setUnit(building.project_id+"", checkUnitId);
                                        } else {
                                            ToastUtils.shortgmsg(context, "当前没有选中任何内容");
                                        }
                                    }
                                }, unitAdapter, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // Single selection: the clicked position is flagged and
                                        // every other unit is cleared before the picker redraws.
                                        for (int j = 0; j < unitList.size(); j++) {
                                            GetAllPackageUnits.Unit unit = unitList.get(j);
                                            if (j == position) {
                                                unit.isSelect = true;
                                            } else {
                                                unit.isSelect = false;
                                            }
                                        }
                                        unitAdapter.notifyDataSetChanged();

                                    }
                                });
                                selectDialog.show();
                            }
                        }
                    }
                });



                viewHolder.et_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same picker as the row tap; the name gets its own listener because it is
                        // an EditText. Unlike the row tap, it shows a toast when the entry already
                        // has a unit_id.
                        if (StringUtil.isNullOrEmpty(building.unit_id)) {
                            if (Util.isListNotNull(unitList)) {
                                Dialog selectDialog = Util.createSelectDialog(context, "选择公司", "确定", new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        String checkUnitId = "";
                                        for (int i = 0; i < unitList.size(); i++) {
                                            GetAllPackageUnits.Unit unit = unitList.get(i);
                                            if (unit.isSelect) {
                                                checkUnitId = unit.unit_id;
                                                break;
                                            }
                                        }
                                        if (!StringUtil.isNullOrEmpty(checkUnitId)) {
                                            setUnit(building.project_id+"", checkUnitId);
                                        } else {
                                            ToastUtils.shortgmsg(context, "当前没有选中任何内容");
                                        }
                                    }
                                }, unitAdapter, new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        for (int j = 0; j < unitList.size(); j++) {
                                            GetAllPackageUnits.Unit unit = unitList.get(j);
                                            if (j == position) {
                                                unit.isSelect = true;
                                            } else {
                                                unit.isSelect = false;
                                            }
                                        }
                                        unitAdapter.notifyDataSetChanged();

                                    }
                                });
                                selectDialog.show();
                            }
                        }else{
                            ToastUtils.shortgmsg(context,"已为该单位工程设置完成施工单位工程");
                        }
                    }
                });
            } else {
                // In edit mode the name can take focus for renaming, and the delete icon shows
                // only for entries whose status is 0.
                viewHolder.et_name.setFocusable(true);
                if (building.status == 0) {
                    viewHolder.iv_delete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_delete.setVisibility(View.GONE);
                }
            }

            // The listener is attached in every mode, but it can only be tapped where the icon is
            // visible: edit mode with status 0.
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Util.showDialog(context, "是否确定删除?", "否", "是", null,
                            new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                 // Saved entries are queued by id so save sends them as
                                 // deleteProjects; unsaved entries are removed only from the local
                                 // list.
                                 if(building.project_id!=0){//已存在的模块记录其id，保存时一并删除
                                     deleteProjectIdList.add(building.project_id);
                                 }
                                    // The removal uses the position captured when this row was
                                    // built. Since notifyDataSetChanged rebuilds every row through
                                    // getItemView, the captured positions are refreshed after each
                                    // removal.
                                    buildingList.remove(position);
                                    notifyDataSetChanged();
                                }
                            });

                }
            });
            return view;
        }

        /**
         * Used only to group the row's views while building it; it is not stored as a tag, since
         * rows are not reused.
         */
        class ViewHolder {
            private ImageView iv_icon;
            private EditText et_name;
            private ImageView iv_delete;
            private LinearLayout ll_parent;
        }


    }
    /**
     * 选择单位的列表适配器
     */
    class UnitAdapter extends BaseListAdapter<GetAllPackageUnits.Unit> {
        public UnitAdapter(Context context, List<GetAllPackageUnits.Unit> list) {
            super(context, list);
        }

        /**
         * Unlike MyAdapter, this reuses convertView and keeps its ViewHolder in the view's tag, so
         * only the text and check icon are updated per position.
         */
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            GetAllPackageUnits.Unit unit = list.get(position);
            viewHolder.tv_name.setText(unit.name);

            // The check icon mirrors the isSelect flag that the picker's item click sets on the
            // shared unit objects.
            if (unit.isSelect) {
                viewHolder.iv_select.setImageResource(R.drawable.check_true);
            } else {
                viewHolder.iv_select.setImageResource(R.drawable.check_false);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            ImageView iv_select;
        }
    }

    private void setUnit(String project_id,String unit_id){
        // The progress dialog covers the PUT and is dismissed in both callbacks.
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        String token = SpUtils.getInstance(this).get("token",null);
        HttpUtils http = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addHeader("Authorization",token);
        // The project and unit ids go in the path after ConstantUtils.updateProjectUnit; the
        // request has no body.
        http.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateProjectUnit + "/" + project_id+"/"+unit_id, rp, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context,"请检查网络是否连接，然后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    dialog.dismiss();
                    UtilLog.e("tag",arg0.result);
                    // On success the list is reloaded, so the entry's new unit_id comes back from
                    // the server and the picker no longer opens for it.
                    if (Integer.parseInt(errcode) == 200) {
                        ToastUtils.shortgmsg(context,"挂接成功");
                        getDatas();//重新刷新
                    }else{
                        ToastUtils.shortgmsg(context,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
