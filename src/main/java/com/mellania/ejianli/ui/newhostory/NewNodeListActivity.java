/*
 * Walks the user down a project's code tree one level at a time. Each level is fetched with an
 * HTTP GET that carries the stored token, and the walk ends by returning the chosen path as the
 * activity result or by opening ChildNoteTask. initState switches among six page states: top
 * codes, an expandable first level, floors with sections, and three more list levels, while
 * nameList drives a clickable breadcrumb. The currenthistory fields record the user's picks for
 * the returned historyList. initDatas spreads a historyList passed in over the history fields, and
 * each loader's success callback consumes its field and starts the next load, replaying the saved
 * path.
 */
package com.mellania.ejianli.ui.newhostory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.base.project.historynote.ChildNoteTask;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.bean.TopCodeResult;
import com.mellania.ejianli.bean.TopCodeTwoResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleBackView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All navigation state lives in fields of this activity and is shared between the click listeners
 * and the request callbacks. A listener or callback reads whatever the last step left there, so
 * the order in which loads complete matters. For example, each of getThreeData, getFourData and
 * getFiveData overwrites section_id_select, and later clicks and breadcrumb taps reuse it.
 */
public class NewNodeListActivity extends BaseActivity {

    private ListView lv_code;
    private ExpandableListView elv;

    /**
     * Page states, numbered to match breadcrumb depth. For states TWO to FIVE, initState keeps at
     * most that many names in nameList, and the breadcrumb click handler maps row position p to
     * state p+1 (row 0 to ONE, row 4 and beyond to FIVE). ZERO shows lv_code alone, ONE the
     * expandable list, TWO the floor and section panes, and THREE to FIVE lv_code again.
     */
    private int PAGE_STRUCTURE_ZERO = 0;
    private int PAGE_STRUCTURE_ONE = 1;
    private int PAGE_STRUCTURE_TWO = 2;
    private int PAGE_STRUCTURE_THREE = 3;
    private int PAGE_STRUCTURE_FOUR = 4;
    private int PAGE_STRUCTURE_FIVE = 5;

    /**
     * Written only by initState. The lv_code item listener branches on it to pick zeroList,
     * threeList, fourList or, for any other value, fiveList. Pages ONE and TWO hide lv_code, so
     * their clicks arrive through elv, lv_left and lv_right instead.
     */
    private int pageType = PAGE_STRUCTURE_ZERO;
    /**
     * Top-level codes shown in lv_code on page ZERO. getZeroData refills it in place for a unit
     * request but replaces the reference for a project request. It then strips entries with
     * is_hide 1 or status 2, so positions in the list match the rows of TopCodeAdapter.
     */
    private List<TopCodeResult.Code> zeroList = new ArrayList<>();
    private LinearLayout ll_ceng_and_duan;
    private ListView lv_left;
    private ListView lv_right;
    private FloorAdapter floorAdapter;
    /**
     * Floors of the current second-level code, set by getTwoData with floor_num 0 floors and
     * status 2 floors removed. The isSelect flag on each entry marks the one highlighted floor;
     * the section click handler scans for it to build the breadcrumb name.
     */
    private List<FloorResult.Floor> floorList;
    private TextView tv_floor_name;
    private String projectId;
    /**
     * Sections listed in lv_right for the selected floor, excluding the section_num 0 default
     * section. getTwoData and the floor click handler clear and refill it in place, and lv_right
     * clicks index into it by position, so it has to match the adapter last set on lv_right.
     */
    private List<SectionResult.Section> sectionList = new ArrayList<>();
    /**
     * Tree ids last requested at each level, written at the start of getOneData, getTwoData,
     * getThreeData, getFourData and getFiveData. Breadcrumb taps reload a level from these, and
     * floor and section clicks pass code_tree_id_two_select to getThreeData.
     */
    private String code_tree_id_one_select;
    private String code_tree_id_two_select;
    /**
     * Section id as passed to the last getThreeData, getFourData or getFiveData call. It is stored
     * before null or empty is turned into "0", so it can hold null or an empty string. It is
     * forwarded to ChildNoteTask and to returned results, and each deeper level is loaded with it.
     */
    private String section_id_select;
    /**
     * Groups and children of the expandable list. getOneData nulls both before loading; oneList
     * then gets the first level with hidden codes removed, and oneChildList gets the children of
     * the first main_code_type 2 group. MyExpandableAdapter reads these fields directly.
     */
    private List<TaskChildCodeResult.Code> oneList;
    private List<TaskChildCodeResult.Code> oneChildList;
    /**
     * One progress dialog shared by the loaders from getOneData on. Each loader shows it before
     * sending and its callback dismisses it. getOneData leaves it showing when it chains into
     * getOneNextData, which dismisses it on completion.
     */
    private Dialog dialog;
    /**
     * Breadcrumb labels, one per level, with index 0 the top code. initState appends to it or
     * truncates it, NameAdapter draws it, and every path-building branch joins its entries with
     * "/" before adding the final name.
     */
    private List<String> nameList = new ArrayList<>();
    private ListView lv_structure;
    private String code_tree_id_three_select;
    private String code_tree_id_four_select;
    private String code_tree_id_five_select;
    private List<TaskChildCodeResult.Code> threeList;
    private List<TaskChildCodeResult.Code> fourList;
    private List<TaskChildCodeResult.Code> fiveList;
    private String unitId;
    private String tree_id;
    /**
     * Defaults to true and is replaced by the intent extra when present; its value is only
     * forwarded to ChildNoteTask.
     */
    private boolean isFromShigong = true;
    /**
     * Copied from the second-level code whose floors are being shown. With value 1, a floor or
     * section choice ends the walk, either by finishing with a result or by opening ChildNoteTask,
     * instead of loading level three.
     */
    private int is_pseudo_node;
    /**
     * project_cur_code_id of the last chosen first-level group or second-level child, sent back in
     * the results built from the floor pane.
     */
    private String project_cur_code_id;
    /**
     * Positional list from the caller, read only by initDatas. It is a raw List so one list can
     * hold top codes, child codes, floors and sections.
     */
    private List historyList;
    /**
     * Restoration targets taken from historyList. Each one is set to null once the matching loader
     * has acted on it, so later loads started by the user do not jump again.
     */
    private TopCodeResult.Code historytopCode = null;
    private TaskChildCodeResult.Code historyoneChildCode;
    private TaskChildCodeResult.Code historytwoChilidCode;
    private FloorResult.Floor historyfloor;
    private SectionResult.Section historysection;
    private TaskChildCodeResult.Code historyThreeChildeCode;
    private TaskChildCodeResult.Code historyFourChildeCode;
    private TaskChildCodeResult.Code historyFiveChildeCode;
    /**
     * Copy of the restored second-level tree id. It is kept after historytwoChilidCode is cleared
     * because getTwoData's restore step needs it to call getThreeData once the floors have loaded.
     */
    private String historytwoChilidCodeTreeId;
    /**
     * The path the user has chosen in this session, filled by click handlers and by restore steps.
     * Result intents put the non-null prefix of top, first, second, floor, section and third level
     * into historyList, stopping at the first null.
     */
    private TopCodeResult.Code currenthistorytopCode = null;
    private TaskChildCodeResult.Code currenthistoryoneChildCode;
    private TaskChildCodeResult.Code currenthistorytwoChilidCode;
    private FloorResult.Floor currenthistoryfloor;
    private SectionResult.Section currenthistorysection;
    private TaskChildCodeResult.Code currenthistoryThreeChildeCode;
    private TaskChildCodeResult.Code currenthistoryFourChildeCode;
    private TaskChildCodeResult.Code currenthistoryFiveChildeCode;

    /**
     * The call order matters. fetchIntent must fill historyList before initDatas unpacks it, and
     * bindViews must run before the listeners and initDatas touch the views. getZeroData comes
     * last because it needs projectId from initDatas and its callback starts any restoration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewTitleAndLoad(R.layout.activity_new_node_list);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getZeroData();
    }

    /**
     * Reads the three extras the page depends on; it has to run before initDatas, which consumes
     * historyList.
     */
    private void fetchIntent(){
        Intent intent=getIntent();

        // Null when the caller sent no history, in which case initDatas skips restoration. A value
        // that is not a List throws ClassCastException here.
        historyList= (List) intent.getSerializableExtra("historyList");
        unitId=intent.getStringExtra("unitId");
        // The field's current value is the default, so a missing extra keeps true.
        isFromShigong=intent.getBooleanExtra("isFromShigong",isFromShigong);

    }

    private void bindViews() {

        lv_code = (ListView) findViewById(R.id.lv_code);
        elv = (ExpandableListView) findViewById(R.id.elv);
        ll_ceng_and_duan = (LinearLayout) findViewById(R.id.ll_ceng_and_duan);
        lv_left = (ListView) findViewById(R.id.lv_left);
        lv_right = (ListView) findViewById(R.id.lv_right);
        tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
        lv_structure = (ListView) findViewById(R.id.lv_structure);

    }

    private void initDatas() {
        // Entries are read by position: 0 top code, 1 first-level child, 2 second-level child, 3
        // floor or third-level code, 4 section, 5 third level, 6 fourth level, and every later
        // index overwrites the fifth level. For example, [top, one, two, floor, section, three]
        // restores down to page THREE. An entry whose type does not fit its position throws
        // ClassCastException.
        if (historyList!=null&&historyList.size()>0){
            for(int i=0;i<historyList.size();i++){
                if (i==0){
                    historytopCode= (TopCodeResult.Code) historyList.get(i);
                }else  if (i==1){
                    historyoneChildCode= (TaskChildCodeResult.Code) historyList.get(i);
                }else if (i==2){
                    historytwoChilidCode= (TaskChildCodeResult.Code) historyList.get(i);
                }else if (i==3){
                    // Position 3 is the only slot that accepts two types. instanceof decides, so a
                    // path without floors can carry its third-level code here.
                    if (historyList.get(i) instanceof  FloorResult.Floor){
                        historyfloor= (FloorResult.Floor) historyList.get(i);
                    }else {
                        historyThreeChildeCode= (TaskChildCodeResult.Code) historyList.get(i);
                    }
                }else if (i==4){
                    historysection= (SectionResult.Section) historyList.get(i);
                }else if (i==5){
                    historyThreeChildeCode= (TaskChildCodeResult.Code) historyList.get(i);
                }else if (i==6){
                    historyFourChildeCode= (TaskChildCodeResult.Code) historyList.get(i);
                }else {
                    historyFiveChildeCode=(TaskChildCodeResult.Code) historyList.get(i);
                }

            }
        }

        setBaseTitle("节点");
        // 取缓存里的工程ID，进行网络请求-
        String projectName = SpUtils.getInstance(context).getString(
                "project_name", "");
        tv_floor_name.setText(projectName);
        // projectId is a path segment of every request URL built below.
        projectId = SpUtils.getInstance(context).getString("project_id", "");

        // Created once and reused by every loader that shows progress.
        dialog = Util.createProgressDialog(context, "加载中...");

        // Removes the default expand arrow. Groups are expanded from code after each load and
        // group clicks are consumed, so the arrow would not reflect any user action.
        elv.setGroupIndicator(null);
        // Sets the page-ZERO layout before any data arrives; the name argument is ignored for
        // ZERO.
        initState(PAGE_STRUCTURE_ZERO,null);
    }

    /**
     * Returns to the top-level page and reloads it. initState clears pageType and the breadcrumb;
     * the currenthistory fields keep their values until new picks overwrite them.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        initState(PAGE_STRUCTURE_ZERO, "");
        getZeroData();
    }
    /**
     * Registers the handlers that advance the walk. Each handler reads the navigation fields at
     * click time, so they can be bound before any data is loaded.
     */
    private void bindListeners() {
        // 设置ExpandableListView的点击事件
        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        // One listener serves lv_code on pages ZERO, THREE, FOUR and FIVE, since the same ListView
        // shows each of those lists. pageType decides which list a position refers to, so
        // initState has to set it before the matching list is shown.
        lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (pageType == PAGE_STRUCTURE_ZERO) {
                    Log.e("TAG", "0");
                    // A top code is chosen: it becomes the first breadcrumb entry, and the first
                    // level is loaded under it with no section, which getOneData sends as "0".
                    TopCodeResult.Code code = zeroList.get(position);
                    currenthistorytopCode=code;
                    initState(PAGE_STRUCTURE_ONE, code.name);
                    getOneData(code.code_tree_id, null);
                } else if (pageType == PAGE_STRUCTURE_THREE) {
                    Log.e("TAG", "3");
                    TaskChildCodeResult.Code code = threeList.get(position);
                    currenthistoryThreeChildeCode=code;
                    // A pseudo node at level three is a leaf here. It opens ChildNoteTask for its
                    // tree id and the section this level was loaded with, instead of drilling
                    // down.
                    if (code.is_pseudo_node == 1) {
                        String code_name = "";
                        for (int i = 0; i < nameList.size(); i++) {
                            String name = nameList.get(i);
                            code_name += name + "/";
                        }
                        code_name += code.name;

                        Intent intent=new Intent();
                        List list=new ArrayList();
                        if (currenthistorytopCode!=null){
                            list.add(currenthistorytopCode);
                            if (currenthistoryoneChildCode!=null){
                                list.add(currenthistoryoneChildCode);
                                if (currenthistorytwoChilidCode!=null){
                                    list.add(currenthistorytwoChilidCode);
                                    if (currenthistoryfloor!=null){
                                        list.add(currenthistoryfloor);
                                        if (currenthistorysection!=null){
                                            list.add(currenthistorysection);
                                            if (currenthistoryThreeChildeCode!=null){
                                                list.add(currenthistoryThreeChildeCode);

                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // ChildNoteTask receives the clicked code's tree id and section_id_select,
                        // which may be null when level three was loaded without a section.
                        Intent intent1 = new Intent(context, ChildNoteTask.class);
                        intent1.putExtra("isFromShigong", isFromShigong);
                        intent1.putExtra("sectionid", section_id_select);
                        intent1.putExtra("codetreeid", code.code_tree_id);
                        startActivity(intent1);

                    } else {
                        Log.e("TAG", "4");
                        // A regular node drills to level four under the same section, so the
                        // section chosen in the floor pane carries through every deeper level.
                        initState(PAGE_STRUCTURE_FOUR, code.name);
                        getFourData(code.code_tree_id, section_id_select);
                    }
                } else if (pageType == PAGE_STRUCTURE_FOUR) {
                    TaskChildCodeResult.Code code = fourList.get(position);

                    // Pseudo nodes at level four open ChildNoteTask the same way as at level
                    // three; other nodes load level five.
                    if (code.is_pseudo_node == 1) {
                        Intent intent = new Intent(context, ChildNoteTask.class);
                        intent.putExtra("isFromShigong", isFromShigong);
                        intent.putExtra("sectionid", section_id_select);
                        intent.putExtra("codetreeid", code.code_tree_id);
                        startActivity(intent);
                    } else {
                        initState(PAGE_STRUCTURE_FIVE, code.name);
                        getFiveData(code.code_tree_id, section_id_select);
                    }

                } else {
                    // Level five is the deepest. Every item opens ChildNoteTask, whatever its
                    // is_pseudo_node value.
                    TaskChildCodeResult.Code code = fiveList.get(position);
                    currenthistoryFiveChildeCode=code;
                    Intent intent = new Intent(context, ChildNoteTask.class);
                    intent.putExtra("isFromShigong", isFromShigong);
                    intent.putExtra("sectionid", section_id_select);
                    intent.putExtra("codetreeid", code.code_tree_id);
                    startActivity(intent);

                }
            }
        });
        // 第一级的点击：有默认的和需要跳到第二级的，
        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Group positions index oneList directly, since MyExpandableAdapter reports
                // oneList's size as the group count.
                TaskChildCodeResult.Code code = oneList.get(groupPosition);
                // A group that is not main_code_type 2 has no children and acts as an endpoint: it
                // stores a result and opens ChildNoteTask. A type 2 group only shows its children,
                // which are already expanded.
                if (code.main_code_type != 2) {

                    String code_name = "";
                    for (int i = 0; i < nameList.size(); i++) {
                        String name = nameList.get(i);
                        code_name += name + "/";
                    }
                    code_name += code.name;
                    // setResult only stores the result. The activity is not finished here, so this
                    // result is delivered when it finishes later, unless another setResult call
                    // replaces it first.
                    Intent intent = new Intent();

                    List  list=new ArrayList();
                    if (currenthistorytopCode!=null){
                        list.add(currenthistorytopCode);
                        if (currenthistoryoneChildCode!=null){
                            list.add(currenthistoryoneChildCode);
                        }
                    }

                    intent.putExtra("historyList", (Serializable) list);
                    intent.putExtra("code_name", code_name);
                    intent.putExtra("project_cur_code_id",
                            code.project_cur_code_id);
                    intent.putExtra("section_id", "");
                    setResult(RESULT_OK, intent);

                    project_cur_code_id = code.project_cur_code_id;
                    Intent intent1 = new Intent(context, ChildNoteTask.class);
                    intent1.putExtra("isFromShigong", isFromShigong);
                    intent1.putExtra("codetreeid", code.code_tree_id);
                    startActivity(intent1);

                }

                // Recorded for both group types.
                currenthistoryoneChildCode=code;
                // Consuming the click stops ExpandableListView from collapsing or expanding the
                // group, so the expansion set after loading stays as it is.
                return true;
            }
        });
        // 第二级的点击
        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The first main_code_type 2 code in oneList is the parent. It is the code whose
                // children getOneData loaded into oneChildList.
                for (TaskChildCodeResult.Code parentCode : oneList) {
                    if (parentCode.main_code_type == 2) {
                        currenthistoryoneChildCode = parentCode;
                        break;
                    }
                }
                // Children are looked up by child position alone. This works because
                // getChildrenCount returns 0 for every group except main_code_type 2 groups, and
                // those all show oneChildList.
                TaskChildCodeResult.Code code = oneChildList.get(childPosition);
                currenthistorytwoChilidCode=code;
                project_cur_code_id = code.project_cur_code_id;
                // init_floor 0 means no floors exist for this code yet. The user gets a toast and
                // the page does not change.
                if (code.init_floor == 0) {
                    ToastUtils.shortgmsg(context, "请到工程节点中创建层");
                } else {
                    // The breadcrumb label gets a fixed prefix before the code name.
                    // initState(TWO) appends it only when fewer than two names are present.
                    initState(PAGE_STRUCTURE_TWO, "实施/" + code.name);
                    // Stored before the floor request because getTwoData's callback and the floor
                    // and section click handlers all branch on it.
                    is_pseudo_node=code.is_pseudo_node;
                    getTwoData(code.code_tree_id);
                }

                return true;
            }
        });
        // 第三级的点击(有层和段)
        lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Exactly one floor, the clicked one, ends with isSelect true.
                for (int i = 0; i < floorList.size(); i++) {
                    FloorResult.Floor floor = floorList.get(i);
                    if (position == i) {
                        floor.isSelect = true;
                    } else {
                        floor.isSelect = false;
                    }
                }
                // notifyDataSetChanged redraws the rows, so FloorAdapter paints only the newly
                // selected floor in the selected color.
                floorAdapter.notifyDataSetChanged();
                FloorResult.Floor floor = floorList.get(position);
                currenthistoryfloor=floor;
                // The section with section_num 0 is the floor's default section. It is not listed,
                // but its id is kept for the case where the floor has no listed sections. If
                // several sections have section_num 0, the last one wins; if none has it, the id
                // stays empty.
                String morenSectionId = "";
                sectionList.clear();
                if (floor.sections != null && floor.sections.size() > 0) {
                    for (SectionResult.Section section : floor.sections) {
                        if (section.section_num != 0) {
                            sectionList.add(section);
                        } else {
                            morenSectionId = section.section_id;
                        }
                    }
                }
                // 如果层下面有段，就直接取段的数据，显示到右侧，如果层下面没有段，就去节点下面直接取数据
                if (sectionList != null && sectionList.size() > 0) {
                    // tree_id is stored on this path and when getTwoData preselects the first
                    // floor. The section click handler sends it to ChildNoteTask.
                    tree_id = floor.code_tree_id;
                    // A new SectionAdapter over the refilled sectionList replaces whatever
                    // lv_right showed for the previous floor.
                    lv_right.setAdapter(new SectionAdapter(context, sectionList));
                } else {
                    // A pseudo node whose floor has no listed sections returns the floor path with
                    // the default section id. The activity then finishes.
                    if (is_pseudo_node == 1) {
                        // 选择了节点
                        String code_name = "";
                        for (int i = 0; i < nameList.size(); i++) {
                            String name = nameList.get(i);
                            code_name += name + "/";
                        }
                        code_name += floor.name;
                        Intent intent = new Intent();
                        List list=new ArrayList();
                        if (currenthistorytopCode!=null){
                            list.add(currenthistorytopCode);
                            if (currenthistoryoneChildCode!=null){
                                list.add(currenthistoryoneChildCode);
                                if (currenthistorytwoChilidCode!=null){
                                    list.add(currenthistorytwoChilidCode);
                                    if (currenthistoryfloor!=null){
                                        list.add(currenthistoryfloor);
                                    }
                                }
                            }
                        }
                        intent.putExtra("historyList",(Serializable)list);
                        intent.putExtra("code_name", code_name);
                        intent.putExtra("project_cur_code_id",
                                project_cur_code_id);
                        // For a pseudo node, the default section id, empty when the floor had
                        // none, is returned as section_id.
                        intent.putExtra("section_id", morenSectionId);
                        setResult(RESULT_OK, intent);
                        // finish delivers the stored result to the caller.
                        finish();
                    }else {
                        // For a regular node whose floor has no listed sections, level three is
                        // loaded under the second-level tree id with the floor's default section;
                        // getThreeData turns an empty id into "0". The floor name becomes the
                        // third breadcrumb entry.
                        initState(PAGE_STRUCTURE_THREE, floor.name);
                        getThreeData(code_tree_id_two_select, morenSectionId);//使用的是层下面默认的段的id，
                    }

                }

            }
        });
        // 第三级选择段
        lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Positions index sectionList, the list behind the adapter last set on lv_right.
                SectionResult.Section section = sectionList.get(position);
                currenthistorysection=section;
                String name = "";
                // The breadcrumb label is "floor/section" for the floor marked selected. With no
                // selected floor, the label stays empty and currenthistoryfloor keeps its old
                // value.
                for (int i = 0; i < floorList.size(); i++) {
                    FloorResult.Floor floor = floorList.get(i);
                    if (floor.isSelect) {
                        name = floor.name + "/" + section.section_name;
                        currenthistoryfloor=floor;
                    }
                }
                // For a pseudo node a section is an endpoint and opens ChildNoteTask. Otherwise
                // level three is loaded under the second-level code and this section.
                if (is_pseudo_node == 1) {
                    String code_name = "";
                    for (int i = 0; i < nameList.size(); i++) {
                        String n = nameList.get(i);
                        code_name += n + "/";
                    }
                    code_name += name;
                    Intent intent = new Intent();
                    List list=new ArrayList();
                    if (currenthistorytopCode!=null){
                        list.add(currenthistorytopCode);
                        if (currenthistoryoneChildCode!=null){
                            list.add(currenthistoryoneChildCode);
                            if (currenthistorytwoChilidCode!=null){
                                list.add(currenthistorytwoChilidCode);
                                if (currenthistoryfloor!=null){
                                    list.add(currenthistoryfloor);
                                    if (currenthistorysection!=null){
                                        list.add(currenthistorysection);
                                    }
                                }
                            }
                        }
                    }

                    Intent intent1 = new Intent(context, ChildNoteTask.class);
                    intent1.putExtra("isFromShigong", isFromShigong);
                    // The chosen section's own id is sent here; section_id_select still holds the
                    // section of the previous level load.
                    intent1.putExtra("sectionid", section.section_id);
                    // tree_id is the value stored for the selected floor by the last floor click
                    // that showed sections or by the first-floor preselection.
                    intent1.putExtra("codetreeid", tree_id);
                    startActivity(intent1);

                } else {
                    //段下面还有第三级节点
                    initState(PAGE_STRUCTURE_THREE, name);
                    // code_tree_id_two_select is the second-level code whose floors are shown;
                    // getTwoData stored it when it was called.
                    getThreeData(code_tree_id_two_select, section.section_id);
                }

            }

        });

    }

    /**
     * 0:整个结构
     */
    private void getZeroData() {

        // Each request builds its own HttpUtils and RequestParams. Nothing is shared between calls
        // except the fields updated in the callbacks.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String url;
        // With a unitId from the intent, the unit-scoped endpoint is used and both ids become path
        // segments; otherwise only projectId is appended.
        if (!TextUtils.isEmpty(unitId)) {
            url = ConstantUtils.getTopCodesOfUnit + "/" + projectId + "/" + unitId;
        } else {
            url = ConstantUtils.getTopCodes + "/" + projectId;
        }
        // The token is read from preferences on every request. If none is stored, the header value
        // passed is null.
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        // loadStart pairs with the loadSuccess, loadNonet or loadNoData call in the callback. This
        // level uses those page states rather than the progress dialog.
        loadStart();
        // status 1 is sent as a query parameter; the response is still filtered by is_hide and
        // status below.
        params.addQueryStringParameter("status", "1");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                UtilLog.e("tag", "" + msg.toString());
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // Responses are wrapped. errcode arrives as a string, and msg carries either
                    // an error text or the payload JSON, which JsonUtils.ToGson parses a second
                    // time. A missing key makes getString throw JSONException, which is only
                    // printed below.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        if (!TextUtils.isEmpty(unitId)) {
                            // For a unit request, the list is cleared and refilled in place. Each
                            // TopCodeTwoResult.Code is converted field by field so the rest of the
                            // page handles a single type.
                            zeroList.clear();
                            TopCodeTwoResult zeroResult = JsonUtils.ToGson(msg, TopCodeTwoResult.class);
                            if (zeroResult.codes != null && zeroResult.codes.size() > 0) {
                                TopCodeResult topCodeResult = new TopCodeResult();
                                for (int i = 0; i < zeroResult.codes.size(); i++) {
                                    // Code is an inner class of TopCodeResult, so each instance
                                    // needs an enclosing TopCodeResult; one instance created above
                                    // serves all of them.
                                    TopCodeResult.Code code = topCodeResult.new Code();
                                    TopCodeTwoResult.Code newCode = zeroResult.codes.get(i);
                                    code.project_id = newCode.project_id;
                                    code.project_cur_code_id = newCode.project_cur_code_id;
                                    code.code_tree_id = newCode.code_tree_id;
                                    code.name = newCode.name;
                                    code.init_floor = newCode.init_floor;
                                    code.status = newCode.status;
                                    code.start_time = newCode.start_time;
                                    code.end_time = newCode.end_time;
                                    code.building_type = newCode.building_type;
                                    code.unit_id = newCode.unit_id;
                                    code.is_hide = newCode.is_hide;
                                    zeroList.add(code);
                                }
                            }

                        } else {
                            TopCodeResult zeroResult = JsonUtils.ToGson(msg,
                                    TopCodeResult.class);
                            // A project request replaces the list reference with the parsed
                            // topCodes, which can be null; the checks below handle that.
                            zeroList = zeroResult.topCodes;
                        }
                        if (zeroList != null && zeroList.size() > 0) {
                            // Removing at i shifts the next entry into i, so i-- makes the loop
                            // look at that entry again. For [A hidden, B], A is removed at i=0, i
                            // drops to -1, and the loop increment brings it back to 0 to check B.
                            for (int i = 0; i < zeroList.size(); i++) {
                                TopCodeResult.Code topcode = zeroList.get(i);
                                if (topcode.is_hide == 1 || topcode.status == 2) {
                                    zeroList.remove(i);
                                    i--;
                                }
                            }

                            if (zeroList != null && zeroList.size() > 0) {

                                TopCodeAdapter topCodeAdapter = new TopCodeAdapter(
                                        context, zeroList);
                                lv_code.setAdapter(topCodeAdapter);

                                // First restore step: a saved top code moves straight to page ONE
                                // and loads its first level, just as a click would. Clearing
                                // historytopCode keeps a later reload from jumping again.
                                if (historytopCode!=null){
                                    initState(PAGE_STRUCTURE_ONE, historytopCode.name);
                                    getOneData(historytopCode.code_tree_id, null);
                                    currenthistorytopCode=historytopCode;
                                    historytopCode=null;
                                }

                            } else {
                                loadNoData();
                            }

                        } else {
                            loadNoData();
                        }
                    } else {
                        // A non-200 errcode shows the no-network state and uses msg as the error
                        // text.
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed. loadSuccess has already run, so the page
                    // stays in its loaded state with whatever lv_code showed before.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the first level for a top code. If one of its codes has main_code_type 2, it chains
     * into getOneNextData for that code's children. A null or empty section_id becomes "0" in the
     * URL. Restoration continues in getOneNextData, not here.
     */
    private void getOneData(String code_tree_id, String section_id) {
        // Stored so the breadcrumb's first row can reload this level.
        code_tree_id_one_select = code_tree_id;
        oneList = null;
        oneChildList = null;
        // An adapter over the now-null lists reports no groups, which clears the expandable list
        // while the request is in flight.
        elv.setAdapter(new MyExpandableAdapter(context));

        if (StringUtil.isNullOrEmpty(section_id)) {
            section_id = "0";
        }
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        // This level asks with status -1, while the floor, third-level and fourth-level requests
        // send 1. Only is_hide filters the result.
        params.addQueryStringParameter("status", "-1");
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/"
                + code_tree_id + "/" + section_id;

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag", responseInfo.result.toString());
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
                                oneList = taskChildCodeResult.codes;
                                if (oneList != null && oneList.size() > 0) {
                                    for (int i = 0; i < oneList.size(); i++) {
                                        TaskChildCodeResult.Code code = oneList.get(i);
                                        // Only is_hide removes first-level codes. status is kept
                                        // and only changes the text color in the adapter.
                                        if (code.is_hide==1){
                                            oneList.remove(i);
                                            i--;
                                        }

                                    }
                                    if (oneList != null && oneList.size() > 0) {
                                        // The first main_code_type 2 code is the group whose
                                        // children are fetched. It is also recorded as the current
                                        // first-level pick, so results carry it even when the user
                                        // taps a child without tapping the group.
                                        String ShigongCodeId = "";
                                        for (int i = 0; i < oneList.size(); i++) {
                                            TaskChildCodeResult.Code topCode = oneList.get(i);
                                            if (topCode.main_code_type == 2) {
                                                ShigongCodeId = topCode.code_tree_id;
                                                currenthistoryoneChildCode = topCode;
                                                break;
                                            }
                                        }
                                        // With such a group, the dialog stays up and
                                        // getOneNextData sets the adapter once the children are
                                        // in, so groups and children appear together.
                                        if (!StringUtil.isNullOrEmpty(ShigongCodeId)) {
                                            getOneNextData(ShigongCodeId, "");
                                        } else {
                                            // Without a type 2 group no children exist. The groups
                                            // are shown expanded and the dialog closes.
                                            elv.setAdapter(new MyExpandableAdapter(context));
                                            int groupCount = elv.getCount();
                                            for (int i = 0; i < groupCount; i++) {
                                                elv.expandGroup(i);
                                            }
                                            dialog.dismiss();
                                        }

                                    } else {
                                        // Every code was hidden: a toast is shown and the list
                                        // stays empty.
                                        dialog.dismiss();
                                        ToastUtils.shortgmsg(context, "暂无数据");
                                    }
                                } else {
                                    // When codes are missing or empty, the dialog closes without a
                                    // message.
                                    dialog.dismiss();
                                }

                            } else {
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Second request of the first level. It fetches the children of the type 2 group, sets the
     * expandable adapter, and carries a pending restoration on into floors or level three. It
     * sends no status parameter.
     */
    private void getOneNextData(String code_tree_id, String section_id) {

        if (StringUtil.isNullOrEmpty(section_id)) {
            section_id = "0";
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/"
                + code_tree_id + "/" + section_id;

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag", responseInfo.result.toString());
                        // The dialog is dismissed first on success, so every branch below,
                        // including the error toast, returns to an idle screen.
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
                                oneChildList = taskChildCodeResult.codes;
                                if (oneChildList != null && oneChildList.size() > 0) {
                                    // Hidden children are dropped with the same
                                    // remove-and-step-back loop used for the first level.
                                    for (int i = 0; i < oneChildList.size(); i++) {
                                        TaskChildCodeResult.Code code = oneChildList.get(i);
                                        if (code.is_hide==1){
                                            oneChildList.remove(i);
                                            i--;
                                        }

                                    }

                                    // The adapter is rebuilt so the list picks up both oneList and
                                    // oneChildList.
                                    elv.setAdapter(new MyExpandableAdapter(context));
                                    // 第一级的展开显示
                                    int groupCount = elv.getCount();
                                    // getCount is read while the fresh adapter has every group
                                    // collapsed, so it equals the group count. Expanding all
                                    // groups shows the type 2 group's children without a tap.
                                    for (int i = 0; i < groupCount; i++) {
                                        elv.expandGroup(i);
                                    }
                                    // Second restore step. The saved second-level code is matched
                                    // against the fresh list by project_cur_code_id, so the newest
                                    // copy with its current init_floor and is_pseudo_node is used.
                                    // Without a match, the saved object stays.
                                    if (historytwoChilidCode != null) {
                                        project_cur_code_id = historytwoChilidCode.project_cur_code_id;
                                        if (oneChildList != null) {
                                            for (TaskChildCodeResult.Code code : oneChildList) {
                                                if (code.project_cur_code_id.equals(historytwoChilidCode.project_cur_code_id)){
                                                    historytwoChilidCode=code;
                                                }
                                            }
                                        }
                                        // 判断是否有层
                                        if (historytwoChilidCode.init_floor == 0) {
                                            // With no floors, level three is loaded straight under
                                            // the second-level code with no section, but only if
                                            // the saved path reaches level three.
                                            if (historyThreeChildeCode != null) {
                                                initState(PAGE_STRUCTURE_THREE, "实施/" + historytwoChilidCode.name);
                                                getThreeData(historytwoChilidCode.code_tree_id,null);
                                            }
                                        } else {
                                            // With floors, the floor pane is loaded only if the
                                            // saved path includes a floor. is_pseudo_node is set
                                            // first, as a child click would set it.
                                            if (historyfloor!=null){
                                            initState(PAGE_STRUCTURE_TWO, "实施/" + historytwoChilidCode.name);
                                            is_pseudo_node = historytwoChilidCode.is_pseudo_node;
                                            getTwoData(historytwoChilidCode.code_tree_id);
                                            }
                                        }
                                        // Kept because the next lines clear historytwoChilidCode
                                        // while getTwoData's callback may still need its tree id.
                                        historytwoChilidCodeTreeId = historytwoChilidCode.code_tree_id;
                                        currenthistorytwoChilidCode=historytwoChilidCode;
                                        historytwoChilidCode=null;
                                    }
                                } else {
                                    // With no children, only the groups are shown, expanded.
                                    elv.setAdapter(new MyExpandableAdapter(context));
                                    // 第一级的展开显示
                                    int groupCount = elv.getCount();
                                    for (int i = 0; i < groupCount; i++) {
                                        elv.expandGroup(i);
                                    }
                                    dialog.dismiss();
                                }

                            } else {
                                // On a non-200 errcode only a toast is shown.
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 二：获取层和段
     *
     * @param code_tree_id
     */
    private void getTwoData(String code_tree_id) {
        // Both panes are emptied first, so the previous code's floors and sections disappear while
        // loading.
        lv_left.setAdapter(null);
        lv_right.setAdapter(null);

        // Remembered for breadcrumb reloads and for the floor and section handlers, which load
        // level three under it.
        code_tree_id_two_select = code_tree_id;
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("status", "1");
        // get_sections asks for each floor's sections inside the floor objects, so no separate
        // section request is needed.
        params.addQueryStringParameter("get_sections", "1");
        String url = ConstantUtils.getFloors + "/" + projectId + "/"
                + code_tree_id;

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag", responseInfo.result.toString());
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                FloorResult floorResult = JsonUtils.ToGson(msg, FloorResult.class);
                                // floorList is replaced by the parsed floors and may be null; the
                                // null checks below cover that.
                                floorList = floorResult.floors;
                                FloorResult.Floor defaultFloor = null;
                                if (floorList != null && floorList.size() > 0) {
                                    for (int i = 0; i < floorList.size(); i++) {
                                        FloorResult.Floor floor = floorList.get(i);
                                        // Floors with floor_num 0 or status 2 are removed, and the
                                        // last one removed becomes defaultFloor. For [F0 with
                                        // floor_num 0, F1, F2], the pane lists F1 and F2, and F0
                                        // supplies the default section.
                                        if (floor.floor_num == 0 || floor.status == 2) {
                                            defaultFloor = floor;
                                            floorList.remove(i);
                                            i--;
                                        }
                                    }
                                }
                                String morenSectionId = "";
                                // The default floor's section_num 0 section gives the id that a
                                // pseudo node returns when no floors are listable.
                                if (defaultFloor != null && defaultFloor.sections != null) {
                                    for (SectionResult.Section section : defaultFloor.sections) {
                                        if (section.section_num == 0) {
                                            morenSectionId = section.section_id;
                                        }
                                    }
                                }

                                if (floorList != null && floorList.size() > 0) {

                                    // The first remaining floor is preselected, which matches the
                                    // sections filled into sectionList just below.
                                    for (int i = 0; i < floorList.size(); i++) {
                                        FloorResult.Floor floor = floorList
                                                .get(i);
                                        if (i == 0) {
                                            floor.isSelect = true;
                                        } else {
                                            floor.isSelect = false;
                                        }
                                    }
                                    floorAdapter = new FloorAdapter(context,
                                            floorList);
                                    lv_left.setAdapter(floorAdapter);

                                    sectionList.clear();
                                    FloorResult.Floor floor = floorList.get(0);
                                    tree_id = floor.code_tree_id;
                                    if (floor.sections != null
                                            && floor.sections.size() > 0) {
                                        for (SectionResult.Section section : floor.sections) {
                                            if (section.section_num != 0) {
                                                sectionList.add(section);
                                            }
                                        }
                                    }
                                    // sectionList starts as an empty list and is never set to
                                    // null, so this block runs whenever floors exist. Third
                                    // restore step: a saved third-level code jumps to page THREE
                                    // under the saved floor and section, which must then both be
                                    // non-null.
                                    if (sectionList != null) {
                                        if (historyThreeChildeCode != null) {
                                            initState(PAGE_STRUCTURE_THREE, historyfloor.name+"/"+historysection.section_name);
                                            getThreeData(historytwoChilidCodeTreeId, historysection.section_id);
                                        }
                                        // Outside restoration the history fields are null, so this
                                        // resets the current floor and section until the user
                                        // picks them.
                                        currenthistoryfloor=historyfloor;
                                        currenthistorysection=historysection;
                                        historyfloor=null;
                                        historysection=null;
                                    }
                                    final SectionAdapter sectionAdapter = new SectionAdapter(
                                            context, sectionList);
                                    lv_right.setAdapter(sectionAdapter);

                                } else {
                                    // No listable floors. A pseudo node then ends the walk unless
                                    // a restore is under way; a regular node goes to level three.
                                    if (is_pseudo_node == 1) {
                                        //出现两种情况
                                        //1.点击到具体的节点，直接出来
                                        //2.从内部节点返回的，不再二级菜单出现，直接到内部节点
                                        if (historyfloor==null){
                                            // The result carries the breadcrumb path with its
                                            // trailing "/" removed (for example, [A, B] gives
                                            // "A/B") and the default section id, but no
                                            // historyList.
                                            String code_name = "";
                                            for (int i = 0; i < nameList.size(); i++) {
                                                String name = nameList.get(i);
                                                code_name += name + "/";
                                            }
                                            if (code_name.endsWith("/")) {// 去除code_name最后一个"/"
                                                code_name=code_name.substring(0, code_name.length()-1);
                                            }
                                            Intent intent = new Intent();
                                            intent.putExtra("code_name", code_name);
                                            intent.putExtra("project_cur_code_id", project_cur_code_id);
                                            intent.putExtra("section_id", morenSectionId);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }else {
                                            // When restoring a pseudo path with no listed floors,
                                            // the saved floor and section become the current picks
                                            // and the page stays open.
                                            currenthistoryfloor=historyfloor;
                                            currenthistorysection=historysection;
                                            historyfloor=null;
                                            historysection=null;
                                        }
                                    } else {
                                        // Not a pseudo node: the third level is loaded under the
                                        // default floor's first section, or with no section id
                                        // when there is no default floor with sections.
                                        getThreeData(code_tree_id, defaultFloor != null && defaultFloor.sections != null
                                                && defaultFloor.sections.size() > 0 ? defaultFloor.sections.get(0).section_id : null);
                                    }
                                }

                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    // 三。 三级
    private void getThreeData(String code_tree_id, String section_id) {

        // Level three reuses lv_code; clearing its adapter first hides the previous level's rows
        // while the request runs.
        lv_code.setAdapter(null);

        // Both ids are stored before the section id is normalized, so section_id_select keeps null
        // or empty while the URL gets "0".
        code_tree_id_three_select = code_tree_id;
        section_id_select = section_id;
        if (StringUtil.isNullOrEmpty(section_id)) {
            section_id = "0";
        }
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        // 默认只对开启的节点进行操作（状态为：1）
        params.addQueryStringParameter("status", "1");
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/"
                + code_tree_id + "/" + section_id;

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag", responseInfo.result.toString());
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
                                // threeList is replaced here, and page THREE clicks index into it
                                // after the filter below.
                                threeList = taskChildCodeResult.codes;
                                if (threeList != null && threeList.size() > 0) {
                                    for (int i = 0; i < threeList.size(); i++) {
                                        TaskChildCodeResult.Code code = threeList.get(i);
                                        // Levels three to five drop codes that are hidden or have
                                        // status 2.
                                        if (code.is_hide == 1 || code.status == 2) {
                                            threeList.remove(i);
                                            i--;
                                        }

                                    }
                                    if (threeList != null && threeList.size() > 0) {
                                        CodeAdapter codeAdapter = new CodeAdapter(context, threeList);
                                        lv_code.setAdapter(codeAdapter);
                                        // Fourth restore step, taken only when both the
                                        // third-level and fourth-level codes were saved: page FOUR
                                        // opens for the saved third-level code.
                                        if (historyFourChildeCode != null&&historyThreeChildeCode!=null) {
                                            initState(PAGE_STRUCTURE_FOUR, historyThreeChildeCode.name);
                                            getFourData(historyThreeChildeCode.code_tree_id, section_id_select);
                                        }
                                        // Outside restoration historyThreeChildeCode is null, so
                                        // this resets the current third-level pick until a row is
                                        // tapped.
                                        currenthistoryThreeChildeCode=historyThreeChildeCode;
                                        historyThreeChildeCode=null;
                                    } else {
                                        // Every code was filtered out. With no restore pending,
                                        // the walk ends here and returns the path down to the
                                        // second level together with the section this level was
                                        // loaded with.
                                        if (historyThreeChildeCode==null){
                                        String code_name = "";
                                        for (int i = 0; i < nameList.size(); i++) {
                                            String name = nameList.get(i);
                                            code_name += name + "/";
                                        }
                                            if (code_name.endsWith("/")) {// 去除code_name最后一个"/"
                                                code_name=code_name.substring(0, code_name.length()-1);
                                            }
                                        Intent intent = new Intent();
                                        List list=new ArrayList();
                                        if (currenthistorytopCode!=null){
                                            list.add(currenthistorytopCode);
                                            if (currenthistoryoneChildCode!=null){
                                                list.add(currenthistoryoneChildCode);
                                                if (currenthistorytwoChilidCode!=null){
                                                    list.add(currenthistorytwoChilidCode);
                                                }
                                            }
                                        }

                                        intent.putExtra("historyList",(Serializable)list);
                                        intent.putExtra("code_name",code_name);
                                        // This reads project_cur_code_id from the current
                                        // second-level pick, so one must have been made, by a
                                        // child click or a restore step.
                                        intent.putExtra("project_cur_code_id",currenthistorytwoChilidCode.project_cur_code_id);
                                        intent.putExtra("section_id",section_id_select);

                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }else {
                                            // During restoration an empty level only shows a
                                            // toast, and the page stays on level three.
                                            ToastUtils.shortgmsg(context, "当前没有节点数据");
                                        }

                                    }

                                } else {
                                    // When codes are missing or empty, the outcome matches an
                                    // empty filtered list: finish with the path when not
                                    // restoring, otherwise a toast.
                                    if (historyThreeChildeCode == null) {
                                        String code_name = "";
                                        for (int i = 0; i < nameList.size(); i++) {
                                            String name = nameList.get(i);
                                            code_name += name + "/";
                                        }
                                        if (code_name.endsWith("/")) {// 去除code_name最后一个"/"
                                            code_name=code_name.substring(0, code_name.length()-1);
                                        }
                                        Intent intent = new Intent();
                                        List list=new ArrayList();
                                        if (currenthistorytopCode!=null){
                                            list.add(currenthistorytopCode);
                                            if (currenthistoryoneChildCode!=null){
                                                list.add(currenthistoryoneChildCode);
                                                if (currenthistorytwoChilidCode!=null){
                                                    list.add(currenthistorytwoChilidCode);
                                                }
                                            }
                                        }

                                        intent.putExtra("historyList",(Serializable)list);
                                        intent.putExtra("code_name",code_name);
                                        intent.putExtra("project_cur_code_id",currenthistorytwoChilidCode.project_cur_code_id);
                                        intent.putExtra("section_id",section_id_select);

                                        setResult(RESULT_OK, intent);
                                        finish();
                                        dialog.dismiss();
                                    } else {
                                        ToastUtils.shortgmsg(context, "当前没有节点数据");
                                    }
                                }
                                // Cleared after every 200 response, whichever branch ran, so a
                                // later level-three load does not restore again.
                                historyThreeChildeCode = null;
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    // 四:
    private void getFourData(String code_tree_id, String section_id) {
        // Level four follows the pattern of level three: it reuses lv_code, stores the ids, sends
        // status 1, and filters out hidden and status 2 codes. Unlike level three, an empty result
        // here never finishes the activity; it only shows a toast.
        lv_code.setAdapter(null);

        code_tree_id_four_select = code_tree_id;
        section_id_select = section_id;
        if (StringUtil.isNullOrEmpty(section_id)) {
            section_id = "0";
        }
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        // 默认只对开启的节点进行操作（状态为：1）
        params.addQueryStringParameter("status", "1");
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/"
                + code_tree_id + "/" + section_id;

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag", responseInfo.result.toString());
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
                                // fourList is replaced here, and page FOUR clicks index into it
                                // after the filter below.
                                fourList = taskChildCodeResult.codes;
                                if (fourList != null && fourList.size() > 0) {
                                    for (int i = 0; i < fourList.size(); i++) {
                                        TaskChildCodeResult.Code code = fourList.get(i);
                                        if (code.is_hide == 1 || code.status == 2) {
                                            fourList.remove(i);
                                            i--;
                                        }

                                    }
                                    if (fourList != null && fourList.size() > 0) {
                                        CodeAdapter codeAdapter = new CodeAdapter(
                                                context, fourList);
                                        lv_code.setAdapter(codeAdapter);
                                        // Fifth restore step, taken only when both the
                                        // fourth-level and fifth-level codes were saved.
                                        if (historyFiveChildeCode!=null&&historyFourChildeCode!=null){
                                            initState(PAGE_STRUCTURE_FIVE, historyFourChildeCode.name);
                                            getFiveData(historyFourChildeCode.code_tree_id, section_id_select);
                                        }
                                        // Outside restoration this resets the current fourth-level
                                        // pick.
                                        currenthistoryFourChildeCode=historyFourChildeCode;
                                        historyFourChildeCode=null;
                                    } else {
                                        ToastUtils.shortgmsg(context, "当前没有节点数据");
                                    }
                                } else {
                                    ToastUtils.shortgmsg(context, "当前没有节点数据");
                                }

                                // Cleared after every 200 response, so the restore chain does not
                                // re-enter this level.
                                historyFourChildeCode=null;
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    // 五
    private void getFiveData(String code_tree_id, String section_id) {
        // The last level follows the same pattern as levels three and four, but without the status
        // parameter and with no further restore step.
        UtilLog.e("tag", "five");
        lv_code.setAdapter(null);

        code_tree_id_five_select = code_tree_id;
        section_id_select = section_id;
        if (StringUtil.isNullOrEmpty(section_id)) {
            section_id = "0";
        }
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/"
                + code_tree_id + "/" + section_id;

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag", responseInfo.result.toString());
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
                                // fiveList is replaced here, and clicks on page FIVE index into it
                                // after the filter below.
                                fiveList = taskChildCodeResult.codes;
                                if (fiveList != null && fiveList.size() > 0) {
                                    for (int i = 0; i < fiveList.size(); i++) {
                                        TaskChildCodeResult.Code code = fiveList.get(i);
                                        if (code.is_hide == 1 || code.status == 2) {
                                            fiveList.remove(i);
                                            i--;
                                        }

                                    }
                                    if (fiveList != null && fiveList.size() > 0) {
                                        CodeAdapter codeAdapter = new CodeAdapter(
                                                context, fiveList);
                                        lv_code.setAdapter(codeAdapter);
                                    } else {
                                        ToastUtils.shortgmsg(context, "当前没有节点数据");
                                    }
                                } else {
                                    ToastUtils.shortgmsg(context, "当前没有节点数据");
                                }
                                // The saved fifth-level code is only a marker that triggered this
                                // load, so it is cleared after a 200 response.
                                historyFiveChildeCode=null;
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
     * @param pageType 保存第几次请求，用来判断不同的点击进行相应的跳转
     * @param code_name_one 传入name（第二及其以内的，有特殊要求）
     */
    private void initState(int pageType, String code_name_one) {
        // Sets pageType first, then the breadcrumb and which of lv_code, elv and the
        // floor-and-section panes is visible. Each branch builds a new NameAdapter, so the
        // breadcrumb redraws its colors from the new nameList size.
        this.pageType = pageType;
        // ZERO empties and hides the breadcrumb; ONE restarts it with the single given name.
        if (pageType == PAGE_STRUCTURE_ZERO) {// 整个结构
            nameList.clear();
            lv_structure.setVisibility(View.GONE);
            NameAdapter nameAdapter = new NameAdapter(context, nameList);
            lv_structure.setAdapter(nameAdapter);
            lv_code.setVisibility(View.VISIBLE);
            elv.setVisibility(View.GONE);
            ll_ceng_and_duan.setVisibility(View.GONE);
        } else if (pageType == PAGE_STRUCTURE_ONE) {// 前图界面
            nameList.clear();
            nameList.add(code_name_one);
            lv_structure.setVisibility(View.VISIBLE);
            NameAdapter nameAdapter = new NameAdapter(context, nameList);
            lv_structure.setAdapter(nameAdapter);
            lv_code.setVisibility(View.GONE);
            elv.setVisibility(View.VISIBLE);
            ll_ceng_and_duan.setVisibility(View.GONE);
        } else if (pageType == PAGE_STRUCTURE_TWO) {// 楼栋和段
            // For levels TWO to FIVE with limit n, the new name is appended if fewer than n names
            // exist. Otherwise the list is cut to its first n entries and the new name is dropped.
            // For example, [A, B, C, D] with initState(THREE, C) becomes [A, B, C], which is what
            // a tap on the third breadcrumb needs.
            if (nameList.size() < 2) {
                nameList.add(code_name_one);
            } else {//循环清除nameList里面的数据
                // Removing at index i and stepping back deletes every entry from the limit onward;
                // entries below the limit are skipped.
                for (int i = 0; i < nameList.size(); i++) {
                    if (i >= 2) {
                        nameList.remove(i);
                        i--;
                    } else {
                        continue;
                    }
                }
            }
            lv_structure.setVisibility(View.VISIBLE);
            NameAdapter nameAdapter = new NameAdapter(context, nameList);
            lv_structure.setAdapter(nameAdapter);
            lv_code.setVisibility(View.GONE);
            elv.setVisibility(View.GONE);
            ll_ceng_and_duan.setVisibility(View.VISIBLE);
        } else if (pageType == PAGE_STRUCTURE_THREE) {// 源码（整个结构第二级）
            if (nameList.size() < 3) {
                nameList.add(code_name_one);
            } else {//循环清除nameList里面的数据
                for (int i = 0; i < nameList.size(); i++) {
                    if (i >= 3) {
                        nameList.remove(i);
                        i--;
                    } else {
                        continue;
                    }
                }
            }
            lv_structure.setVisibility(View.VISIBLE);
            NameAdapter nameAdapter = new NameAdapter(context, nameList);
            lv_structure.setAdapter(nameAdapter);
            lv_code.setVisibility(View.VISIBLE);
            elv.setVisibility(View.GONE);
            ll_ceng_and_duan.setVisibility(View.GONE);
        } else if (pageType == PAGE_STRUCTURE_FOUR) {// 整个结构第三级
            if (nameList.size() < 4) {
                nameList.add(code_name_one);
            } else {//循环清除nameList里面的数据
                for (int i = 0; i < nameList.size(); i++) {
                    if (i >= 4) {
                        nameList.remove(i);
                        i--;
                    } else {
                        continue;
                    }
                }
            }
            lv_structure.setVisibility(View.VISIBLE);
            NameAdapter nameAdapter = new NameAdapter(context, nameList);
            lv_structure.setAdapter(nameAdapter);
            lv_code.setVisibility(View.VISIBLE);
            elv.setVisibility(View.GONE);
            ll_ceng_and_duan.setVisibility(View.GONE);
        } else if (pageType == PAGE_STRUCTURE_FIVE) {// 整个结构第四级
            if (nameList.size() < 5) {
                nameList.add(code_name_one);
            } else {//循环清除nameList里面的数据
                for (int i = 0; i < nameList.size(); i++) {
                    if (i >= 5) {
                        nameList.remove(i);
                        i--;
                    } else {
                        continue;
                    }
                }
            }
            lv_structure.setVisibility(View.VISIBLE);
            NameAdapter nameAdapter = new NameAdapter(context, nameList);
            lv_structure.setAdapter(nameAdapter);
            lv_code.setVisibility(View.VISIBLE);
            elv.setVisibility(View.GONE);
            ll_ceng_and_duan.setVisibility(View.GONE);
        }
    }

    //文件顶部的结构
    class NameAdapter extends BaseListAdapter<String> {

        /**
         * Breadcrumb rows over nameList. Each row draws a circle, a horizontal line, and vertical
         * lines above and below, colored by the current depth (nameList.size() - 1) and the row's
         * position.
         */
        public NameAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView,
                                ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.item_switch_code, null);
                viewHolder = new ViewHolder();
                viewHolder.v_zongxiang_top = convertView
                        .findViewById(R.id.v_zongxiang_top);
                viewHolder.v_zongxiang_bottom = convertView
                        .findViewById(R.id.v_zongxiang_bottom);
                viewHolder.v_hengxiang = convertView
                        .findViewById(R.id.v_hengxiang);
                viewHolder.cbv = (CircleBackView) convertView.findViewById(R.id.cbv);
                viewHolder.bt = (Button) convertView.findViewById(R.id.bt);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 设置状态颜色
            int currentSelectNameIndex = nameList.size() - 1;
            // Only the last row, the current level, is marked selected.
            if (currentSelectNameIndex == position) {
                viewHolder.bt.setSelected(true);
            } else {
                viewHolder.bt.setSelected(false);
            }

            // 根据现实各级的不同情况做出细节处理
            if (currentSelectNameIndex == 0) {// 如果现在选择的是第一级
                // With one row there is nothing above it: the top line is hidden, and the bottom
                // line and the circle use the font_red resource and the #e13f2c literal.
                viewHolder.v_zongxiang_top.setVisibility(View.INVISIBLE);
                viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
                viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                        .getResources().getColor(R.color.font_red));
                viewHolder.v_hengxiang.setBackgroundColor(context
                        .getResources().getColor(R.color.font_red));
                viewHolder.cbv.setColor("#e13f2c");

            } else if (currentSelectNameIndex == 1) {// 如果现在选择的是第二级
                // At depth 1 both rows are drawn in bg_gray, except the current row's horizontal
                // line and circle.
                if (position == 0) {
                    viewHolder.v_zongxiang_top.setVisibility(View.INVISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.cbv.setColor("#e6e6e6");
                } else {
                    viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.INVISIBLE);
                    viewHolder.v_zongxiang_top.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.cbv.setColor("#e13f2c");
                }

            } else if (currentSelectNameIndex == 2) {// 如果现在选择的是第三级
                // From depth 2 on, rows before the current one are bg_gray. The row just before
                // the current one has a font_red bottom line joining it to the current row, and
                // the current row has font_red top and horizontal lines and circle, with its
                // bottom line hidden.
                if (position == 0) {
                    viewHolder.v_zongxiang_top.setVisibility(View.INVISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.cbv.setColor("#e6e6e6");
                } else if (position == 1) {
                    viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_top.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.cbv.setColor("#e6e6e6");
                } else {
                    viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.INVISIBLE);
                    viewHolder.v_zongxiang_top.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.cbv.setColor("#e13f2c");
                }

            } else if (currentSelectNameIndex == 3) {// 如果现在选择的是第四级
                if (position == 0) {
                    viewHolder.v_zongxiang_top.setVisibility(View.INVISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.cbv.setColor("#e6e6e6");
                } else if (position == 1) {
                    viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_top.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.cbv.setColor("#e6e6e6");
                } else if (position == 2) {
                    viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_top.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.cbv.setColor("#e6e6e6");
                } else {
                    viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.INVISIBLE);
                    viewHolder.v_zongxiang_top.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.cbv.setColor("#e13f2c");
                }

            } else {
                // Depth 4 and beyond follow the same rule: row 3 is the joining row, and any row
                // past position 3 is painted as the current one.
                if (position == 0) {
                    viewHolder.v_zongxiang_top.setVisibility(View.INVISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.cbv.setColor("#e6e6e6");
                } else if (position == 1) {
                    viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_top.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.cbv.setColor("#e6e6e6");
                } else if (position == 2) {
                    viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_top.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.cbv.setColor("#e6e6e6");
                } else if (position == 3) {
                    viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_top.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.bg_gray));
                    viewHolder.cbv.setColor("#e6e6e6");
                } else {
                    viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
                    viewHolder.v_zongxiang_bottom.setVisibility(View.INVISIBLE);
                    viewHolder.v_zongxiang_top.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.v_zongxiang_bottom.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.v_hengxiang.setBackgroundColor(context
                            .getResources().getColor(R.color.font_red));
                    viewHolder.cbv.setColor("#e13f2c");
                }
            }
            final String name = list.get(position);
            viewHolder.bt.setText(name);

            // Tapping row p reloads level p+1 from its stored tree id, using section_id_select for
            // levels three to five. Because the name passed is already at position p, initState
            // trims the breadcrumb to p+1 names.
            viewHolder.bt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 第一级
                    if (position == 0) {
                        initState(PAGE_STRUCTURE_ONE, nameList.get(position));
                        getOneData(code_tree_id_one_select, null);
                    } else if (position == 1) {
                        // 第二级
                        initState(PAGE_STRUCTURE_TWO, nameList.get(position));
                        getTwoData(code_tree_id_two_select);
                    } else if (position == 2) {
                        // 第三级
                        initState(PAGE_STRUCTURE_THREE, nameList.get(position));
                        getThreeData(code_tree_id_three_select,
                                section_id_select);
                    } else if (position == 3) {
                        // 第四级
                        initState(PAGE_STRUCTURE_FOUR, nameList.get(position));
                        getFourData(code_tree_id_four_select,
                                section_id_select);
                    } else {
                        // 第五级
                        initState(PAGE_STRUCTURE_FIVE, nameList.get(position));
                        getFiveData(code_tree_id_five_select,
                                section_id_select);
                    }
                }
            });

            return convertView;
        }

        class ViewHolder {
            private View v_zongxiang_top;
            private View v_zongxiang_bottom;
            private View v_hengxiang;
            private CircleBackView cbv;
            private Button bt;
        }
    }

    /**
     * Reads oneList and oneChildList from the activity on every call instead of keeping its own
     * copy, so it reflects those fields as they are when the list asks. Every main_code_type 2
     * group shows all of oneChildList as its children.
     */
    class MyExpandableAdapter extends BaseExpandableListAdapter {

        private BitmapUtils bitmapUtils = null;
        private LayoutInflater inflater;
        private Context context;

        public MyExpandableAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public int getGroupCount() {

            // A null or empty oneList gives zero groups, which is how the adapter set at the start
            // of getOneData shows an empty list.
            return (oneList != null && oneList.size() > 0) ? oneList.size()
                    : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Called only for existing groups, so oneList is non-null here.
            TaskChildCodeResult.Code code = oneList.get(groupPosition);
            if (code.main_code_type == 2) {
                return (oneChildList != null && oneChildList.size() > 0) ? oneChildList
                        .size() : 0;
            } else {
                return 0;
            }

        }

        @Override
        public Object getGroup(int groupPosition) {
            return (oneList != null && oneList.size() > 0) ? oneList
                    .get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            TaskChildCodeResult.Code code = oneList.get(groupPosition);
            if (code.main_code_type == 2) {
                return (oneChildList != null && oneChildList.size() > 0) ? oneChildList
                        .get(childPosition) : null;
            } else {
                return null;
            }
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, and hasStableIds returns false to match.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolderParent viewHolderParent = null;
            if (convertView == null) {
                viewHolderParent = new ViewHolderParent();
                convertView = inflater.inflate(R.layout.item_syc_code_parent,
                        null);
                viewHolderParent.tv = (TextView) convertView
                        .findViewById(R.id.tv);
                viewHolderParent.iv = (ImageView) convertView
                        .findViewById(R.id.iv);
                viewHolderParent.ll_parent = (LinearLayout) convertView
                        .findViewById(R.id.ll_parent);
                convertView.setTag(viewHolderParent);
            } else {
                viewHolderParent = (ViewHolderParent) convertView.getTag();
            }

            TaskChildCodeResult.Code code = oneList.get(groupPosition);

            viewHolderParent.tv.setText(code.name);

            // The layout's image view is hidden on every group row.
            viewHolderParent.iv.setVisibility(View.GONE);
            // The text color follows status: 0 font_black, 1 font_green, anything else font_blue.
            // Every adapter here uses the same mapping, except for the selected floor.
            if (code.status == 0) {
                viewHolderParent.tv.setTextColor(getResources().getColor(
                        R.color.font_black));
            } else if (code.status == 1) {
                viewHolderParent.tv.setTextColor(getResources().getColor(
                        R.color.font_green));
            } else {
                viewHolderParent.tv.setTextColor(getResources().getColor(
                        R.color.font_blue));
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild viewHolderChild = null;
            if (convertView == null) {
                viewHolderChild = new ViewHolderChild();
                convertView = inflater.inflate(R.layout.item_syc_code_child,
                        null);
                viewHolderChild.tv = (TextView) convertView
                        .findViewById(R.id.tv);
                viewHolderChild.iv = (ImageView) convertView
                        .findViewById(R.id.iv);
                viewHolderChild.ll_parent = (LinearLayout) convertView
                        .findViewById(R.id.ll_parent);
                convertView.setTag(viewHolderChild);
            } else {
                viewHolderChild = (ViewHolderChild) convertView.getTag();
            }

            // Indexed by child position only, because all groups with children share oneChildList.
            TaskChildCodeResult.Code code = oneChildList.get(childPosition);

            viewHolderChild.tv.setText(code.name);

            viewHolderChild.iv.setVisibility(View.GONE);
            if (code.status == 0) {
                viewHolderChild.tv.setTextColor(getResources().getColor(
                        R.color.font_black));
            } else if (code.status == 1) {
                viewHolderChild.tv.setTextColor(getResources().getColor(
                        R.color.font_green));
            } else {
                viewHolderChild.tv.setTextColor(getResources().getColor(
                        R.color.font_blue));
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child taps reach the onChildClick listener.
            return true;
        }

        class ViewHolderParent {
            private TextView tv;
            private ImageView iv;
            private LinearLayout ll_parent;
        }

        class ViewHolderChild {
            private TextView tv;
            private ImageView iv;
            private LinearLayout ll_parent;
        }
    }

    /**
     * Rows of zeroList on page ZERO, each showing the code name in its status color.
     */
    class TopCodeAdapter extends BaseListAdapter<TopCodeResult.Code> {

        public TopCodeAdapter(Context context, List<TopCodeResult.Code> list) {
            super(context, list);

        }

        @Override
        public View getItemView(final int position, View convertView,
                                ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView
                        .findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TopCodeResult.Code code = list.get(position);
            viewHolder.tv.setText(code.name);

            if (code.status == 0) {
                viewHolder.tv.setTextColor(getResources().getColor(
                        R.color.font_black));
            } else if (code.status == 1) {
                viewHolder.tv.setTextColor(getResources().getColor(
                        R.color.font_green));
            } else {
                viewHolder.tv.setTextColor(getResources().getColor(
                        R.color.font_blue));
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    class FloorAdapter extends BaseListAdapter<FloorResult.Floor> {

        public FloorAdapter(Context context, List<FloorResult.Floor> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            FloorResult.Floor floor = list.get(position);

            // The selected floor is painted bg_blue, overriding its status color. The floor click
            // handler sets isSelect and calls notifyDataSetChanged to repaint.
            if (floor.isSelect) {
                viewHolder.tv.setTextColor(context.getResources().getColor(
                        R.color.bg_blue));
            } else {
                if (floor.status == 0) {
                    viewHolder.tv.setTextColor(getResources().getColor(
                            R.color.font_black));
                } else if (floor.status == 1) {
                    viewHolder.tv.setTextColor(getResources().getColor(
                            R.color.font_green));
                } else {
                    viewHolder.tv.setTextColor(getResources().getColor(
                            R.color.font_blue));
                }
            }

            viewHolder.tv.setText(floor.name);
            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    /**
     * Rows of sectionList in lv_right, each showing the section name in its status color.
     */
    class SectionAdapter extends BaseListAdapter<SectionResult.Section> {

        public SectionAdapter(Context context, List<SectionResult.Section> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView
                        .findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SectionResult.Section section = list.get(position);
            viewHolder.tv.setText(section.section_name);

            if (section.status == 0) {
                viewHolder.tv.setTextColor(getResources().getColor(
                        R.color.font_black));
            } else if (section.status == 1) {
                viewHolder.tv.setTextColor(getResources().getColor(
                        R.color.font_green));
            } else {
                viewHolder.tv.setTextColor(getResources().getColor(
                        R.color.font_blue));
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    /**
     * Shared by levels three, four and five. Each load creates a new instance over its own list
     * and sets it on lv_code.
     */
    class CodeAdapter extends BaseListAdapter<TaskChildCodeResult.Code> {

        public CodeAdapter(Context context, List<TaskChildCodeResult.Code> list) {
            super(context, list);

        }

        @Override
        public View getItemView(final int position, View convertView,
                                ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView
                        .findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TaskChildCodeResult.Code code = list.get(position);

            if (code.status == 0) {
                viewHolder.tv.setTextColor(getResources().getColor(
                        R.color.font_black));
            } else if (code.status == 1) {
                viewHolder.tv.setTextColor(getResources().getColor(
                        R.color.font_green));
            } else {
                viewHolder.tv.setTextColor(getResources().getColor(
                        R.color.font_blue));
            }

            viewHolder.tv.setText(code.name);

            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }
    }

    /**
     * 重载控件
     */
    @Override
    public void onReloadClick() {
        // Re-sends the top-level request, the same one onCreate ends with.
        super.onReloadClick();
        getZeroData();
    }
}
