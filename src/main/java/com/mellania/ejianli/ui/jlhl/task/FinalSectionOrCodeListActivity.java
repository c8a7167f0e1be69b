/*
 * Shows one level of a task's node tree as a list of floors, sections or codes, picked from the
 * launch extras. It drills down by starting a new instance of itself with a longer codeName path
 * and the ids the next level needs. Each list comes from a GET request whose JSON reply holds an
 * errcode and a msg with the payload; a floor page with no visible floors falls through to
 * sections, and a section page with none falls through to codes. pageType is the shared state that
 * picks the list, the right title button, what an item tap does and what a reload fetches. On
 * pseudo-node pages and for pseudo-node codes, taps offer add and finish requests that update the
 * local status; adding a floor or section is polled by a Timer, and the floor page's creation
 * dialogs validate counts and pass them to PreviewFloorSectionActivity.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleBackView;
import com.mellania.ejianli.view.RadioBox;
import com.mellania.ejianli.view.SlideSwitch;
import com.mellania.ejianli.view.SwipeItemLayout;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one tree level. Every onResume after the first reloads its list, so a level
 * shows fresh data when the user comes back from a deeper level or from the preview screen.
 */
public class FinalSectionOrCodeListActivity extends BaseActivity {

    /**
     * Shows the whole codeName path in red, while the title bar gets only the last "/" segment of
     * that path.
     */
    private TextView tv_top_name;
    /**
     * 节点树 ID
     */
    private String code_tree_id;
    /**
     * 当前选中节点的名称路径
     */
    private String codeName;
    /**
     * 是不是底层
     */
    private int is_pseudo_node = 0;

    /**
     * Read from the "isFloor" extra. When true, initDatas puts the page in PAGE_FLOOR whatever
     * floor_id or section_id hold. None of the intents built in this class set this extra.
     */
    private boolean isFloor = false;

    /**
     * The rows the code adapters show. initState clears it and refills it from
     * taskChildCodeResult.codes according to the current mode, so in code modes a tap position
     * indexes this list. The exception is PAGE_CODE_EDITING: there it holds every code in the
     * order of taskChildCodeResult.codes, and the tap handler indexes that list directly with the
     * same positions.
     */
    private List<TaskChildCodeResult.Code> codeList = new ArrayList<>();
    /**
     * 当前页面是什么状态
     */
    private int pageType = PAGE_CODE_COMMON;
    /**
     * 0 没有可以编辑的
     * 1 有可以编辑的
     */
    private static int PAGE_CODE_COMMON = 0;
    /**
     * The modes count up from PAGE_CODE_COMMON, giving 0 to 5. The right button moves CANEDITE or
     * SAVED to EDITING, a successful saveCode moves EDITING to SAVED, and onActivityResult returns
     * to CANEDITE. PAGE_SECTION and PAGE_FLOOR are set by initDatas, and getSections and getCodes
     * also set their own modes.
     */
    private static int PAGE_CODE_CANEDITE = PAGE_CODE_COMMON + 1;
    private static int PAGE_CODE_EDITING = PAGE_CODE_COMMON + 2;
    private static int PAGE_CODE_SAVED = PAGE_CODE_COMMON + 3;
    /**
     * Besides initDatas, getSections sets this mode itself. A section reload, a delete or a rename
     * therefore keeps the page in section mode even if the request fails.
     */
    private static int PAGE_SECTION = PAGE_CODE_COMMON + 4;
    /**
     * Set only from the isFloor extra. getFloor leaves pageType alone, so a floor page that falls
     * through to getSections or getCodes leaves floor mode for good.
     */
    private static int PAGE_FLOOR = PAGE_CODE_COMMON + 5;

    /**
     * 节点列表
     */
    private TaskChildCodeResult taskChildCodeResult;

    /**
     * Progress dialog shared by addFloor, addSection and bacthPregress. The poll's success and
     * failure handlers dismiss whatever dialog is stored here at that moment, so a later add that
     * replaces the field also changes what the running poll dismisses. The other requests use
     * local dialogs.
     */
    private Dialog dialog;
    /**
     * True only during the first onResume, the only pass that may use lists passed in the intent
     * instead of fetching them.
     */
    private boolean isFirst = true;
    private ListView lv;
    /**
     * Replaced whenever a list is loaded or initState runs. The add, finish and poll callbacks
     * change an item's status and then call notifyDataSetChanged on whichever adapter is current
     * at that moment.
     */
    private BaseListAdapter adapter;

    /**
     * Hidden by initDatas and shown only by initState in PAGE_CODE_SAVED. Tapping it opens
     * SycCodeActivity for the current code_tree_id and section_id.
     */
    private Button bt_confirm;
    /**
     * Handed on unchanged in every child and preview intent. It also goes into the add-floor and
     * add-section request bodies and into the progress poll URL.
     */
    private String project_cur_code_id;
    /**
     * The section whose codes are listed. It may come from the intent, or be taken from a hidden
     * section (section_num 0) in getSections or getSectionsData. Before each codes request, an
     * empty value is turned into "0", so the codes URL always has a section segment.
     */
    private String section_id;
    /**
     * Comes from the intent on section pages. getFloor overwrites it with the id of a floor whose
     * floor_num is 0, and getSections then loads that floor's sections.
     */
    private String floor_id;
    /**
     * Request code for SycCodeActivity. onActivityResult acts only when this code comes back
     * together with RESULT_OK.
     */
    private final int TO_SNY_CODE = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private boolean isCengFendun = true;
    private boolean isQuOrHaoFenduan = true;
    private boolean isFenqu = true;
    /**
     * Tracks which tab of the tabbed creation dialogs (floor_or_area 0 and 3) is active. true
     * matches the ceng tab those dialogs select when they open, and the dismiss listener sets it
     * back to true so the next dialog agrees with its first screen.
     */
    private boolean isSelectCengTab = true;

    /**
     * The floor tapped last on a floor page. getSectionsData rebuilds its sections list, addFloor
     * sends those ids, finishFloor updates it, and the poll marks it status 1 when a floor page's
     * add completes.
     */
    private FloorResult.Floor currentSelectFloor;
    /**
     * Read from SpUtils under "project_id" in initDatas, with empty text as the default. It is a
     * path segment of the floor and code request URLs.
     */
    private String projectId;
    /**
     * Progress poll started by addFloor or addSection. Each new start cancels the previous timer
     * first. A successful poll, a network failure during polling, or onDestroy cancels it.
     */
    private Timer timer;
    /**
     * The section last sent by addSection. When the poll succeeds while pageType is not
     * PAGE_FLOOR, this section is marked status 1.
     */
    private SectionResult.Section currentAddSection;
    /**
     * Kept in a field so the confirm handlers can dismiss the dialog once input is valid, and so
     * onResume can check whether it is still showing.
     */
    private AlertDialog createFloorDialog;
    /**
     * 决定创建层/区/号时弹出哪种对话框
     */
    private int floor_or_area;

    /**
     * bindViews looks views up by id, so it runs after setViewTitleAndLoad has been given the
     * layout. fetchIntent runs before initDatas because initDatas reads codeName, isFloor,
     * floor_id and section_id to choose pageType. No list is loaded here; that waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.final_section_or_code_list);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();

        if (createFloorDialog != null && createFloorDialog.isShowing()) {
            createFloorDialog.show();
        }

        // In each branch, the first resume uses the list passed as an extra if there is one and
        // fetches otherwise. Later resumes always fetch, so returning from a child page,
        // SycCodeActivity or PreviewFloorSectionActivity shows current server data.
        if (pageType == PAGE_SECTION) {
            if (isFirst) {
                if (sectionResult != null) {
                    adapter = new SectionAdapter(context, sectionResult.sections);
                    lv.setAdapter(adapter);
                } else {
                    getSections();
                }
            } else {
                getSections();
            }
        } else if (pageType == PAGE_FLOOR) {
            if (isFirst) {
                if (floorResult != null) {
                    // The right button label is set only when Util.isCurrentUnitIsFenBao returns
                    // false. In PAGE_FLOOR, onRight1Click opens showCreateFloorDialog.
                    if (!Util.isCurrentUnitIsFenBao(context)) {
                        setRight1Text("添加");
                    }
                    adapter = new FloorAdapter(context, floorResult.floors);
                    lv.setAdapter(adapter);
                } else {
                    getFloor();
                }
            } else {
                getFloor();
            }
        } else {
            if (isFirst) {
                if (taskChildCodeResult != null) {
                    // Same rule as in getCodes: a single pseudo-node code among the passed codes
                    // turns the page into PAGE_CODE_CANEDITE. initState then fills codeList with
                    // the codes whose is_hide is 0.
                    boolean isEsxitFinalCode = false;
                    for (TaskChildCodeResult.Code code : taskChildCodeResult.codes) {
                        if (code.is_pseudo_node == 1) {
                            isEsxitFinalCode = true;
                            break;
                        }
                    }
                    if (isEsxitFinalCode) {
                        pageType = PAGE_CODE_CANEDITE;
                    }
                    initState();
                    // initState leaves codeList empty when no code has is_hide 0. In that case the
                    // no-data state is shown instead of an empty list.
                    if (codeList != null && codeList.size() > 0) {
                        adapter = new CodeAdapter(context, codeList);
                        lv.setAdapter(adapter);
                    } else {
                        loadNoData();
                    }
                } else {
                    getCodes();
                }
            } else {
                getCodes();
            }
        }
        // Cleared after the first pass, so the intent's lists are used at most once and every
        // later resume reloads from the server.
        isFirst = false;
    }

    private FloorResult floorResult;

    private SectionResult sectionResult;

    /**
     * Copies the launch extras into fields. codeName must be present because initDatas splits it.
     * Missing strings stay null and missing ints become 0; missing serialized lists stay null,
     * which makes the first onResume fetch them.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        code_tree_id = intent.getStringExtra("code_tree_id");
        codeName = intent.getStringExtra("codeName");
        section_id = intent.getStringExtra("section_id");
        floor_id = intent.getStringExtra("floor_id");
        isFloor = intent.getBooleanExtra("isFloor", isFloor);
        floor_or_area = intent.getIntExtra("floor_or_area", 0);
        project_cur_code_id = intent.getStringExtra("project_cur_code_id");
        is_pseudo_node = intent.getIntExtra("is_pseudo_node", 0);
        // Of these three serialized lists, the intents built in this class put only sectionResult,
        // from getSectionsData.
        floorResult = (FloorResult) intent.getSerializableExtra("floorResult");
        taskChildCodeResult = (TaskChildCodeResult) intent.getSerializableExtra("taskChildCodeResult");
        sectionResult = (SectionResult) intent.getSerializableExtra("sectionResult");
    }

    private void bindViews() {
        tv_top_name = (TextView) findViewById(R.id.tv_top_name);
        lv = (ListView) findViewById(R.id.lv);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
    }

    /**
     * Sets the title and chooses pageType. The title is the last "/" segment of codeName: "A/B/C"
     * gives "C", and a codeName without "/" is used whole.
     */
    private void initDatas() {
        String[] codeNameArr = codeName.split("/");
        String title = codeNameArr[codeNameArr.length - 1];
        setBaseTitle(title);
        bt_confirm.setVisibility(View.GONE);
        tv_top_name.setTextColor(context.getResources().getColor(R.color.font_red));
        tv_top_name.setText(codeName);
        projectId = SpUtils.getInstance(context).getString("project_id", "");
        // isFloor takes precedence over floor_id. A floor_id without isFloor, as getSectionsData
        // sends it, means a section page. With neither, codes are listed, and a missing section_id
        // becomes "0" for the codes URL.
        if (isFloor) {
            pageType = PAGE_FLOOR;
        } else {
            if (!StringUtil.isNullOrEmpty(floor_id)) {
                pageType = PAGE_SECTION;
            } else {
                pageType = PAGE_CODE_COMMON;
                if (StringUtil.isNullOrEmpty(section_id)) {
                    section_id = "0";
                }
            }
        }
    }

    /**
     * Wires the confirm button and the one item-click handler. The handler's behaviour is chosen
     * by pageType at tap time, not when the handler is attached.
     */
    private void bindListeners() {
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SycCodeActivity.class);
                // A code_tree_id with more than three "_"-separated parts is cut to its first
                // three before SycCodeActivity opens: "a_b_c_d" becomes "a_b_c". The field itself
                // is overwritten, so later requests on this page also use the shorter id. Ids with
                // three or fewer parts pass unchanged.
                if (!StringUtil.isNullOrEmpty(code_tree_id)) {
                    String[] arr = code_tree_id.split("_");
                    if (arr.length > 3) {
                        code_tree_id = arr[0] + "_" + arr[1] + "_" + arr[2];
                    }
                }
                intent.putExtra("code_tree_id", code_tree_id);
                intent.putExtra("section_id", section_id);
                startActivityForResult(intent, TO_SNY_CODE);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // On a section page the position indexes sectionResult.sections, the same list the
                // SectionAdapter was built on after hidden sections were removed.
                if (pageType == PAGE_SECTION) {
                    final SectionResult.Section section = sectionResult.sections.get(position);
                    // Outside pseudo mode the tap opens the next level. No floor_id or isFloor is
                    // passed, so the child starts in code mode for this section's id.
                    if (is_pseudo_node != 1) {
                        Intent intent = new Intent(context, FinalSectionOrCodeListActivity.class);
                        intent.putExtra("is_pseudo_node", is_pseudo_node);
                        intent.putExtra("code_tree_id", code_tree_id);
                        intent.putExtra("codeName", codeName + "/" + section.section_name);
                        intent.putExtra("section_id", section.section_id);
                        intent.putExtra("project_cur_code_id", project_cur_code_id);
                        startActivity(intent);
                    } else {
                        if (!Util.isCurrentUnitIsFenBao(context)) {
                            // Status 0 or 2 offers to add the section through the polled start
                            // request; any other status offers to finish it. When
                            // isCurrentUnitIsFenBao returns true, the user gets only a toast in
                            // either case.
                            if (section.status == 0 || section.status == 2) {
                                Util.showDialog(context, "确定添加当前段?", "取消", "确定", null, new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addSection(floor_id, section);
                                    }
                                });
                            } else {
                                Util.showDialog(context, "确定完成当前段?", "取消", "确定", null, new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finishSection(section);
                                    }
                                });

                            }
                        } else {
                            ToastUtils.shortgmsg(context, "无需操作");
                        }
                    }
                } else if (PAGE_FLOOR == pageType) {
                    // floorResult.floors is the same list the FloorAdapter was built on, so the
                    // position matches the tapped row. The floor is stored before the request
                    // because the callbacks work on currentSelectFloor.
                    final FloorResult.Floor floor = floorResult.floors.get(position);
                    currentSelectFloor = floor;
                    getSectionsData(currentSelectFloor);
                } else if (pageType == PAGE_CODE_EDITING) {
                    // In editing mode codeList holds every code in the same order, so the position
                    // indexes taskChildCodeResult.codes just as well. Only codes with status 0 can
                    // be toggled, which matches the adapter showing the select icon only for them.
                    TaskChildCodeResult.Code code = taskChildCodeResult.codes.get(position);
                    if (code.status == 0) {
                        code.isSelect = !code.isSelect;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // In the other code modes the position indexes codeList, the filtered list
                    // currently shown.
                    final TaskChildCodeResult.Code code = codeList.get(position);
                    // A pseudo-node code is handled in place: status 0 or 2 offers add, any other
                    // status offers finish. Any other code drills into a child page keyed by its
                    // own code_tree_id and carries section_id, so the child lists codes for the
                    // same section.
                    if (code.is_pseudo_node == 1) {
                        if (!Util.isCurrentUnitIsFenBao(context)) {
                            if (code.status == 0 || code.status == 2) {
                                Util.showDialog(context, "确定添加当前节点?", "取消", "确定", null, new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addCode(code);
                                    }
                                });
                            } else {
                                Util.showDialog(context, "确定完成当前节点?", "取消", "确定", null, new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finishCode(code);
                                    }
                                });

                            }
                        } else {
                            ToastUtils.shortgmsg(context, "无需操作");
                        }
                    } else {
                        Intent intent = new Intent(context, FinalSectionOrCodeListActivity.class);
                        intent.putExtra("is_pseudo_node", is_pseudo_node);
                        intent.putExtra("code_tree_id", code.code_tree_id);
                        intent.putExtra("codeName", codeName + "/" + code.name);
                        intent.putExtra("project_cur_code_id", project_cur_code_id);
                        intent.putExtra("section_id", section_id);
                        startActivity(intent);
                    }
                }

            }
        });
    }

    /**
     * Starts every section of a floor in one POST to startSections. "floors" goes into a Map of
     * strings, so its value is the string JsonUtils.toJSonStr makes of a one-element Floor list,
     * nested as text inside the JSON body. If floor.sections is null, an empty sections list is
     * sent; a non-numeric floor_id or section_id throws NumberFormatException before the request.
     */
    private void addFloor(FloorResult.Floor floor) {
        dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        // The stored token goes into the Authorization header as it is; null is the default passed
        // when reading it.
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        List<Floor> list = new ArrayList<Floor>();
        Floor resultFloor = new Floor();
        resultFloor.floor_id = Integer.parseInt(floor.floor_id);
        List<Integer> sectionIdList = new ArrayList<Integer>();
        if (floor.sections != null) {
            for (SectionResult.Section resultSection : floor.sections) {
                sectionIdList.add(Integer.parseInt(resultSection.section_id));
            }
        }

        resultFloor.sections = sectionIdList;
        list.add(resultFloor);
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("project_cur_code_id", project_cur_code_id);
        map.put("floors", JsonUtils.toJSonStr(list));
        try {
            // If building the UTF-8 StringEntity throws, the trace is printed and the request is
            // sent without a body.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.startSections, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                // The start request's reply closes the progress dialog right away, so no dialog
                // stays up while the poll runs; the poll's own dismiss calls act on the already
                // closed dialog.
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", response.result);
                    // On errcode 200 any earlier poll is cancelled, and a new Timer runs
                    // MyTimerTask at once and then at the fixed period on the Timer's own thread.
                    // Polling stops when bacthPregress sees errcode 200 or a network failure.
                    if (errcode.equals("200")) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        // 每5秒钟 查询一次进度
                        timer.schedule(new MyTimerTask(), 0, 5000);
                    } else {
                        // Any other errcode only shows msg, and no poll is started.
                        ToastUtils.shortgmsg(context, msg);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same request as addFloor, but for one section: floorId is this page's floor_id and the list
     * holds only section.section_id. currentAddSection is set first so that the poll, seeing a
     * non-floor pageType, marks this section status 1. A null section sends an empty sections
     * list; a non-numeric floorId throws NumberFormatException.
     */
    private void addSection(String floorId, SectionResult.Section section) {
        currentAddSection = section;
        dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        List<Floor> list = new ArrayList<Floor>();
        Floor resultFloor = new Floor();
        resultFloor.floor_id = Integer.parseInt(floorId);
        List<Integer> sectionIdList = new ArrayList<Integer>();
        if (section != null) {
            sectionIdList.add(Integer.parseInt(section.section_id));
        }
        resultFloor.sections = sectionIdList;
        list.add(resultFloor);
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("project_cur_code_id", project_cur_code_id);
        map.put("floors", JsonUtils.toJSonStr(list));
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.startSections, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", response.result);
                    if (errcode.equals("200")) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        // 每5秒钟 查询一次进度
                        timer.schedule(new MyTimerTask(), 0, 5000);
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A floor without sections: a pseudo node offers to add or finish the floor (a subcontractor
     * has nothing to do), and any other node goes on to look up its codes.
     */
    private void actOnFloorWithoutSections() {
        // is_pseudo_node here is the page-wide value carried in from the intent, not a property of
        // the tapped floor.
        if (is_pseudo_node == 1) {
            if (!Util.isCurrentUnitIsFenBao(context)) {
                // Same status rule as for sections and codes: 0 or 2 offers add, any other value
                // offers finish.
                if (currentSelectFloor.status == 0 || currentSelectFloor.status == 2) {
                    Util.showDialog(context, "确定添加当前层?", "取消", "确定", null, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addFloor(currentSelectFloor);
                        }
                    });
                } else {
                    Util.showDialog(context, "确定完成当前层?", "取消", "确定", null, new DialogButtonOnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishFloor(currentSelectFloor);
                        }
                    });

                }
            } else {
                ToastUtils.shortgmsg(context, "无需操作");
            }
        } else {
            // On a non-pseudo page the floor's codes are looked up instead, which may open a child
            // page.
            getCodesData();
        }
    }

    /**
     * Cancelling here stops a running poll from firing after the page is gone. Timer.cancel lets a
     * task that is already running finish, so one last progress request may still be sent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Each tick runs on the Timer's own thread and only issues the progress request; the log line
     * records that thread's name.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            UtilLog.e("tag", Thread.currentThread().getName());
            bacthPregress();
        }
    }

    /**
     * Polls startSectionsProgress for this project_cur_code_id. errcode 200 ends the poll: it
     * cancels the timer, dismisses the shared dialog and marks the added floor or section status
     * 1, which the adapters draw green. Any other errcode shows msg and leaves the timer running,
     * so the toast can repeat every tick; a network failure stops the poll.
     */
    private void bacthPregress() {
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.startSectionsProgress + "/" + project_cur_code_id,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String error) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                        if (timer != null) {
                            timer.cancel();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", response.result);
                            if (errcode.equals("200")) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, "添加完成");
                                // pageType tells which object was added: addFloor is reached only
                                // from floor pages, and addSection only from section pages.
                                if (pageType == PAGE_FLOOR) {
                                    if (currentSelectFloor != null) {
                                        currentSelectFloor.status = 1;
                                    }
                                } else {
                                    if (currentAddSection != null) {
                                        currentAddSection.status = 1;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * A RESULT_OK return from SycCodeActivity switches to PAGE_CODE_CANEDITE and rebuilds codeList
     * from the codes with is_hide 0, which leaves the saved-subset view. Other results keep the
     * current view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_SNY_CODE && resultCode == RESULT_OK) {
            pageType = PAGE_CODE_CANEDITE;
            initState();
        }
    }

    /**
     * Request entry for startSections: one floor id and its section ids, both as ints taken from
     * the string ids by Integer.parseInt.
     */
    class Floor implements Serializable {
        int floor_id;
        List<Integer> sections;
    }

    /**
     * Loads the floors for projectId and code_tree_id into floorResult and shows them, or falls
     * through to sections or codes when no visible floor remains. A failure shows the no-network
     * state, and reload calls getFloor again while pageType is still PAGE_FLOOR.
     */
    private void getFloor() {
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getFloors + "/" + projectId + "/" + code_tree_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.e("tag", response.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        floorResult = JsonUtils.ToGson(msg, FloorResult.class);
                        if (floorResult.floors != null && floorResult.floors.size() > 0) {
                            // Floors with floor_num 0 are removed and their id is kept in
                            // floor_id; if there are several, the last one wins. i-- re-checks the
                            // index the next floor slid into. For floor_num values [0, 1, -1],
                            // index 0 is removed, i goes to -1 and then 0, and 1 and -1 remain.
                            for (int i = 0; i < floorResult.floors.size(); i++) {
                                FloorResult.Floor floor = floorResult.floors.get(i);
                                if (floor.floor_num == 0) {
                                    floorResult.floors.remove(i);
                                    floor_id = floor.floor_id;
                                    i--;
                                }

                            }
                            // If visible floors remain, they are listed. If every floor had
                            // floor_num 0, getSections loads the sections of the kept floor_id;
                            // with no floors at all, getCodes lists codes directly. Both fallbacks
                            // move pageType away from PAGE_FLOOR.
                            if (floorResult.floors != null && floorResult.floors.size() > 0) {
                                if (!Util.isCurrentUnitIsFenBao(context)) {
                                    setRight1Text("添加");
                                }
                                Log.e("data", floorResult.floors.toString());
                                adapter = new FloorAdapter(context, floorResult.floors);
                                lv.setAdapter(adapter);
                            } else {
                                getSections();
                            }

                        } else {
                            getCodes();
                        }
                    } else {
                        // A non-200 errcode shows the no-network state along with msg.
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 当点选了任务层，会获取该层下面的 所有的 段（没有段，就获取底下的所有的 节点）
     */
    private void getSectionsData(final FloorResult.Floor floor) {
        // A local progress dialog is used here, so the shared field that the poll dismisses is not
        // replaced.
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getSections + "/" + floor.floor_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.e("tag", response.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // This local sectionResult hides the field. The page's own section list is
                        // left alone, and the result is handed to the child page instead.
                        SectionResult sectionResult = JsonUtils.ToGson(msg, SectionResult.class);
                        // Cleared so that an id from an earlier tap does not carry over into
                        // getCodesData, which turns null into "0".
                        FinalSectionOrCodeListActivity.this.section_id = null;
                        // The floor's sections list is rebuilt from every returned section, hidden
                        // ones included, copying only section_id. addFloor later sends exactly
                        // these ids.
                        currentSelectFloor.sections = new ArrayList<SectionResult.Section>();
                        if (sectionResult.sections != null && sectionResult.sections.size() > 0) {
                            for (SectionResult.Section section : sectionResult.sections) {
                                SectionResult.Section floorAddSection = new SectionResult.Section();
                                floorAddSection.section_id = section.section_id;
                                currentSelectFloor.sections.add(floorAddSection);
                            }
                            // Hidden sections (section_num 0) are removed after the copy above,
                            // and the last removed id becomes section_id. If a floor's only
                            // section is hidden, its codes are looked up under that section.
                            for (int i = 0; i < sectionResult.sections.size(); i++) {
                                SectionResult.Section section = sectionResult.sections.get(i);
                                if (section.section_num == 0) {
                                    sectionResult.sections.remove(i);
                                    FinalSectionOrCodeListActivity.this.section_id = section.section_id;
                                    i--;
                                }
                            }
                            // Visible sections open a child in section mode. The floor_id extra
                            // makes the child's initDatas pick PAGE_SECTION, and the passed
                            // sectionResult lets its first onResume skip the fetch.
                            if (sectionResult.sections != null && sectionResult.sections.size() > 0) {
                                Intent intent = new Intent(context, FinalSectionOrCodeListActivity.class);
                                intent.putExtra("sectionResult", sectionResult);
                                intent.putExtra("floor_id", floor.floor_id);
                                intent.putExtra("codeName", codeName + "/" + floor.name);
                                intent.putExtra("is_pseudo_node", is_pseudo_node);
                                intent.putExtra("project_cur_code_id", project_cur_code_id);
                                intent.putExtra("code_tree_id", code_tree_id);
                                startActivity(intent);
                            } else {
                                actOnFloorWithoutSections();
                            }
                        } else {
                            // The floor has no sections at all, so it is handled as in the
                            // branch above.
                            actOnFloorWithoutSections();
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

    /**
     * Checks whether the tapped floor has codes under section_id. If it does, a child page titled
     * with the floor name opens in code mode and fetches the codes itself, since no list is
     * passed. With no codes, the floor is handled in place, as in actOnFloorWithoutSections.
     * taskChildCodeResult is overwritten with the fetched result.
     */
    private void getCodesData() {
        if (StringUtil.isNullOrEmpty(section_id)) {
            section_id = "0";
        }
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.e("tag", response.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
                        if (taskChildCodeResult.codes != null && taskChildCodeResult.codes.size() > 0) {
                            // This local list hides the field, so codeList itself is not changed
                            // by this check.
                            List<TaskChildCodeResult.Code> codeList = taskChildCodeResult.codes;
                            if (codeList != null && codeList.size() > 0) {
                                Intent intent = new Intent(context, FinalSectionOrCodeListActivity.class);
                                intent.putExtra("is_pseudo_node", is_pseudo_node);
                                intent.putExtra("code_tree_id", code_tree_id);
                                intent.putExtra("codeName", codeName + "/" + currentSelectFloor.name);
                                intent.putExtra("section_id", section_id);
                                intent.putExtra("project_cur_code_id", project_cur_code_id);
                                startActivity(intent);
                            } else {
                                if (!Util.isCurrentUnitIsFenBao(context)) {
                                    if (currentSelectFloor.status == 0 || currentSelectFloor.status == 2) {
                                        Util.showDialog(context, "确定添加当前层?", "取消", "确定", null, new DialogButtonOnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                addFloor(currentSelectFloor);
                                            }
                                        });
                                    } else {
                                        Util.showDialog(context, "确定完成当前层?", "取消", "确定", null, new DialogButtonOnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finishFloor(currentSelectFloor);
                                            }
                                        });

                                    }
                                } else {
                                    ToastUtils.shortgmsg(context, "无需操作");
                                }
                            }
                        } else {
                            // No codes came back: the floor's status picks add or finish. Only
                            // users for whom isCurrentUnitIsFenBao returns false get the dialog;
                            // the others get a toast.
                            if (!Util.isCurrentUnitIsFenBao(context)) {
                                if (currentSelectFloor.status == 0 || currentSelectFloor.status == 2) {
                                    Util.showDialog(context, "确定添加当前层?", "取消", "确定", null, new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            addFloor(currentSelectFloor);
                                        }
                                    });
                                } else {
                                    Util.showDialog(context, "确定完成当前层?", "取消", "确定", null, new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finishFloor(currentSelectFloor);
                                        }
                                    });

                                }
                            } else {
                                ToastUtils.shortgmsg(context, "无需操作");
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

    /**
     * Lists the sections of floor_id on this page. pageType is set to PAGE_SECTION before the
     * request, so reload and taps treat the page as a section list even if the request fails.
     */
    private void getSections() {
        pageType = PAGE_SECTION;
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getSections + "/" + floor_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.e("tag", response.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        sectionResult = JsonUtils.ToGson(msg, SectionResult.class);
                        if (sectionResult.sections != null && sectionResult.sections.size() > 0) {
                            // As in getSectionsData, sections with section_num 0 are dropped and
                            // the last one's id is kept in section_id. If none remain, or none
                            // came, the page lists codes for that section, or for "0" when
                            // section_id is still empty.
                            for (int i = 0; i < sectionResult.sections.size(); i++) {
                                SectionResult.Section section = sectionResult.sections.get(i);
                                if (section.section_num == 0) {
                                    sectionResult.sections.remove(i);
                                    section_id = section.section_id;
                                    i--;
                                }
                            }
                            if (sectionResult.sections != null && sectionResult.sections.size() > 0) {
                                adapter = new SectionAdapter(context, sectionResult.sections);
                                lv.setAdapter(adapter);
                            } else {
                                getCodes();
                            }

                        } else {
                            getCodes();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lists codes for projectId, code_tree_id and section_id on this page. PAGE_CODE_COMMON is set
     * before the request so a failed request reloads codes. The result replaces
     * taskChildCodeResult.
     */
    private void getCodes() {
        pageType = PAGE_CODE_COMMON;
        if (StringUtil.isNullOrEmpty(section_id)) {
            section_id = "0";
        }
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String error) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                Log.e("tag", response.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
                        if (taskChildCodeResult.codes != null && taskChildCodeResult.codes.size() > 0) {
                            // One pseudo-node code switches the page to PAGE_CODE_CANEDITE.
                            // initState then shows the edit button when isCurrentUnitIsFenBao
                            // returns false; otherwise the page stays in PAGE_CODE_COMMON with no
                            // button text.
                            boolean isEsxitFinalCode = false;
                            for (TaskChildCodeResult.Code code : taskChildCodeResult.codes) {
                                if (code.is_pseudo_node == 1) {
                                    isEsxitFinalCode = true;
                                    break;
                                }
                            }
                            if (isEsxitFinalCode) {
                                pageType = PAGE_CODE_CANEDITE;
                            }
                            initState();
                            if (codeList != null && codeList.size() > 0) {
                                adapter = new CodeAdapter(context, codeList);
                                lv.setAdapter(adapter);
                            } else {
                                loadNoData();
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The right title button means edit, save or add depending on pageType. In PAGE_CODE_COMMON
     * and PAGE_SECTION, nothing beyond the base call happens.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        if (pageType == PAGE_CODE_CANEDITE || pageType == PAGE_CODE_SAVED) {
            pageType = PAGE_CODE_EDITING;
            initState();
        } else if (pageType == PAGE_CODE_EDITING) {
            // saveList only checks that at least one code is selected. The full codeList goes to
            // saveCode, so unselected codes are sent with is_hide 1.
            List<TaskChildCodeResult.Code> saveList = new ArrayList<>();
            for (TaskChildCodeResult.Code code : codeList) {
                if (code.isSelect) {
                    saveList.add(code);
                }
            }
            if (saveList.size() > 0) {
                saveCode(codeList);
            } else {
                ToastUtils.shortgmsg(context, "当前没有选中节点");
            }
        } else if (pageType == PAGE_FLOOR) {
            showCreateFloorDialog();
        }
    }

    /**
     * Sends one entry per code, with is_hide 0 for selected codes and 1 for the rest, by PUT to
     * setLevel4CodeHide together with section_id. As in addFloor, "codes" is a string value inside
     * the JSON object. A non-numeric project_cur_code_id makes Integer.parseInt throw before any
     * request is made.
     */
    private void saveCode(List<TaskChildCodeResult.Code> codeList) {
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        List<SavedCode> list = new ArrayList<>();
        for (TaskChildCodeResult.Code code : codeList) {
            SavedCode savedCode = new SavedCode();
            savedCode.project_cur_code_id = Integer.parseInt(code.project_cur_code_id);
            if (code.isSelect) {
                savedCode.is_hide = 0;
            } else {
                savedCode.is_hide = 1;
            }
            list.add(savedCode);
        }
        map.put("section_id", section_id);
        map.put("codes", JsonUtils.toJSonStr(list));
        // The content string is only logged. Each key is joined to its value by a space, with no
        // separator between pairs, in HashMap iteration order.
        String content = "";
        for (String key : map.keySet()) {
            content = content + key + " " + map.get(key);
        }
        UtilLog.e("tag", content);
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.setLevel4CodeHide, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", response.result);
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "保存成功");
                        // After a save, PAGE_CODE_SAVED shows only the codes that were selected
                        // and makes bt_confirm visible.
                        pageType = PAGE_CODE_SAVED;
                        initState();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Rebuilds codeList for the current mode and sets the right button text and bt_confirm
     * visibility. codeList is cleared first in every mode. Every code mode reads
     * taskChildCodeResult.codes, so it must be loaded before initState runs in those modes;
     * PAGE_FLOOR has no branch, so only the clear happens.
     */
    private void initState() {
        codeList.clear();
        // Section mode keeps the current adapter and only refreshes it.
        if (pageType == PAGE_SECTION) {
            setRight1Text("");
            bt_confirm.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (pageType == PAGE_CODE_COMMON) {
            setRight1Text("");
            bt_confirm.setVisibility(View.GONE);
            for (int i = 0; i < taskChildCodeResult.codes.size(); i++) {
                TaskChildCodeResult.Code code = taskChildCodeResult.codes.get(i);
                if (code.is_hide == 0) {
                    codeList.add(code);
                }
            }
            adapter = new CodeAdapter(context, codeList);
            lv.setAdapter(adapter);

        } else if (pageType == PAGE_CODE_CANEDITE) {
            // Can-edit mode shows the same non-hidden codes and offers the edit button when
            // isCurrentUnitIsFenBao returns false.
            if (!Util.isCurrentUnitIsFenBao(context)) {
                setRight1Text("编辑");
            }
            bt_confirm.setVisibility(View.GONE);
            for (int i = 0; i < taskChildCodeResult.codes.size(); i++) {
                TaskChildCodeResult.Code code = taskChildCodeResult.codes.get(i);
                if (code.is_hide == 0) {
                    codeList.add(code);
                }
            }
            adapter = new CodeAdapter(context, codeList);
            lv.setAdapter(adapter);
        } else if (pageType == PAGE_CODE_EDITING) {
            // Editing mode shows every code, hidden ones included, so a hidden code can be
            // selected again. The button text switches to save.
            if (!Util.isCurrentUnitIsFenBao(context)) {
                setRight1Text("保存");
            }
            bt_confirm.setVisibility(View.GONE);
            for (int i = 0; i < taskChildCodeResult.codes.size(); i++) {
                TaskChildCodeResult.Code code = taskChildCodeResult.codes.get(i);
                codeList.add(code);
            }
            adapter = new CodeAdapter(context, codeList);
            lv.setAdapter(adapter);
        } else if (pageType == PAGE_CODE_SAVED) {
            // Saved mode keeps only the codes selected before the save and clears their isSelect,
            // so the next editing pass starts with nothing selected.
            if (!Util.isCurrentUnitIsFenBao(context)) {
                setRight1Text("编辑");
            }
            bt_confirm.setVisibility(View.VISIBLE);
            for (int i = 0; i < taskChildCodeResult.codes.size(); i++) {
                TaskChildCodeResult.Code code = taskChildCodeResult.codes.get(i);
                if (code.isSelect) {
                    codeList.add(code);
                    code.isSelect = false;
                }
            }
            adapter = new CodeAdapter(context, codeList);
            lv.setAdapter(adapter);
        }
    }

    /**
     * Starts one pseudo-node code with a PUT to startCurPseudoNode carrying projectId, the code's
     * project_cur_code_id and section_id. There is no polling: on errcode 200 the code is marked
     * status 1 locally and the row is redrawn.
     */
    private void addCode(final TaskChildCodeResult.Code code) {
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("project_id", projectId);
        map.put("project_cur_code_id", code.project_cur_code_id);
        map.put("section_id", section_id);

        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.startCurPseudoNode, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dialog.dismiss();
                try {

                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", response.result);
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "添加成功");
                        code.status = 1;
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server to finish one code by PUT with its id in the path. Even with errcode 200,
     * msg is itself a JSON object whose status decides the outcome: only 1 marks the code status 2
     * and redraws. 0 and 2 through 7 each show their own message, and any other status shows
     * nothing.
     */
    private void finishCode(final TaskChildCodeResult.Code code) {
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.finishCurCode + "/" + code.project_cur_code_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", response.result);
                    if (errcode.equals("200")) {
                        // A msg that is not a JSON object throws JSONException here; the catch
                        // below prints it, so no message is shown.
                        JSONObject jsonObject = new JSONObject(msg);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            ToastUtils.shortgmsg(context, "完成失败");
                        } else if (status == 1) {
                            ToastUtils.shortgmsg(context, "完成成功");
                            code.status = 2;
                            adapter.notifyDataSetChanged();
                        } else if (status == 2) {
                            ToastUtils.shortgmsg(context, "不可完成，还有已分配但未完成的任务");
                        } else if (status == 3) {
                            ToastUtils.shortgmsg(context, "不可完成，还有未完成的子节点");
                        } else if (status == 4) {
                            ToastUtils.shortgmsg(context, "不可完成，还有正在进行的子节点");
                        } else if (status == 5) {
                            ToastUtils.shortgmsg(context, "不可完成，还有未完成的层");
                        } else if (status == 6) {
                            ToastUtils.shortgmsg(context, "不可完成，还有未完成的段");
                        } else if (status == 7) {
                            ToastUtils.shortgmsg(context, "不可完成 竣工移交节点，还有进行中的顶级节点");
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same scheme for a floor: a status of 1 marks the floor status 2 and redraws, 0 and 2 show
     * their messages, and any other status shows nothing.
     */
    private void finishFloor(final FloorResult.Floor floor) {
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.finishFloor + "/" + floor.floor_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", response.result);
                    if (errcode.equals("200")) {
                        dialog.dismiss();
                        JSONObject jsonObject = new JSONObject(msg);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            ToastUtils.shortgmsg(context, "完成失败");
                        } else if (status == 1) {
                            ToastUtils.shortgmsg(context, "完成成功");
                            floor.status = 2;
                            adapter.notifyDataSetChanged();
                        } else if (status == 2) {
                            ToastUtils.shortgmsg(context, "不可完成，还有未完成的段");
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same scheme for a section: a status of 1 marks the section status 2, 0 and 2 show their
     * messages, and any other status shows nothing.
     */
    private void finishSection(final SectionResult.Section section) {
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.finishSection + "/" + section.section_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", response.result);
                    if (errcode.equals("200")) {
                        JSONObject jsonObject = new JSONObject(msg);
                        int status = jsonObject.getInt("status");
                        if (status == 0) {
                            ToastUtils.shortgmsg(context, "完成失败");
                        } else if (status == 1) {
                            ToastUtils.shortgmsg(context, "完成成功");
                            section.status = 2;
                            adapter.notifyDataSetChanged();
                        } else if (status == 2) {
                            ToastUtils.shortgmsg(context, "不可完成，还有未完成的段");
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rows get swipe-revealed rename and delete actions only when isCurrentUnitIsFenBao returns
     * false. Otherwise the rows are plain and their ViewHolder leaves tv_delete and
     * tv_modify_remark null, so the listener blocks below are skipped.
     */
    class SectionAdapter extends BaseListAdapter<SectionResult.Section> {

        public SectionAdapter(Context context, List<SectionResult.Section> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                if (!Util.isCurrentUnitIsFenBao(context)) {
                    View leftView = inflater.inflate(R.layout.base_item_tv, null);
                    View rightView = inflater.inflate(R.layout.item_cengorduan_right, null);
                    convertView = new SwipeItemLayout(leftView, rightView, null, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_modify_remark = (TextView) convertView.findViewById(R.id.tv_modify_remark);
                    viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                    viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                    convertView.setTag(viewHolder);
                } else {
                    convertView = inflater.inflate(R.layout.base_item_tv, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                    convertView.setTag(viewHolder);
                }

            } else {
                // A recycled row keeps the layout it was first built with, together with its
                // holder.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Text colour follows status: 0 black, 1 green, any other value blue.
            final SectionResult.Section section = list.get(position);
            //0 未开始  1正在进行 2完成
            if (section.status == 0) {
                viewHolder.tv.setTextColor(getResources().getColor(R.color.font_black));
            } else if (section.status == 1) {
                viewHolder.tv.setTextColor(getResources().getColor(R.color.font_green));
            } else {
                viewHolder.tv.setTextColor(getResources().getColor(R.color.font_blue));
            }
            viewHolder.tv.setText(section.section_name);


            // The listeners are set again on every bind because rows are recycled. Each one closes
            // over the section at the current position.
            if (viewHolder.tv_delete != null) {
                viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A can_delete of 0 blocks deletion with a toast; any other value asks for
                        // confirmation before deleteSection.
                        if (section.can_delete == 0) {
                            ToastUtils.shortgmsg(context, "当前段不能删除");
                        } else {
                            Util.showDialog(context, "是否删除当前段?", "否", "是", null, new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteSection(section.section_id);
                                }
                            });
                        }
                    }
                });
            }

            if (viewHolder.tv_modify_remark != null) {
                viewHolder.tv_modify_remark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRenameSectionNameDialog(section.section_id, section.section_name);
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv;
            private TextView tv_modify_remark;
            private TextView tv_delete;
        }
    }

    /**
     * Reload follows pageType. The section and code loaders set pageType before their requests, so
     * a failed request reloads the same list.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        if (pageType == PAGE_SECTION) {
            getSections();
        } else if (pageType == PAGE_FLOOR) {
            getFloor();
        } else {
            getCodes();
        }

    }

    /**
     * Same row scheme as SectionAdapter, with the floor layout. Status 0, 1 and any other value
     * each set a matching background, name colour, state label and CircleBackView colour. Floor
     * rows offer delete without any can_delete check.
     */
    class FloorAdapter extends BaseListAdapter<FloorResult.Floor> {

        public FloorAdapter(Context context, List<FloorResult.Floor> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                if (!Util.isCurrentUnitIsFenBao(context)) {
                    View leftView = inflater.inflate(R.layout.item_task_floor_list, null);
                    View rightView = inflater.inflate(R.layout.item_cengorduan_right, null);
                    convertView = new SwipeItemLayout(leftView, rightView, null, null);
                    viewHolder = new ViewHolder();
                    viewHolder.iv_back = (ImageView) convertView.findViewById(R.id.iv_back);
                    viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.cbv = (CircleBackView) convertView.findViewById(R.id.cbv);
                    viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                    viewHolder.tv_modify_remark = (TextView) convertView.findViewById(R.id.tv_modify_remark);
                    viewHolder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
                    convertView.setTag(viewHolder);
                } else {
                    convertView = inflater.inflate(R.layout.item_task_floor_list, null);
                    viewHolder = new ViewHolder();
                    viewHolder.iv_back = (ImageView) convertView.findViewById(R.id.iv_back);
                    viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder.cbv = (CircleBackView) convertView.findViewById(R.id.cbv);
                    viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                    convertView.setTag(viewHolder);
                }


            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final FloorResult.Floor floor = list.get(position);
            Log.e("DDDDD", "Data" + floor.floor_id + "===" + floor.name);
            if (floor.status == 0) {
                viewHolder.iv_back.setBackgroundResource(R.drawable.task_ceng_black);
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.font_black));
                viewHolder.tv_state.setText("未开始");
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_black));
                viewHolder.cbv.setColor("#5a5858");
            } else if (floor.status == 1) {
                viewHolder.iv_back.setBackgroundResource(R.drawable.task_ceng_green);
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.font_green));
                viewHolder.tv_state.setText("施工中");
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_green));
                viewHolder.cbv.setColor("#51B316");
            } else {
                viewHolder.iv_back.setBackgroundResource(R.drawable.task_ceng_blue);
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.font_blue));
                viewHolder.tv_state.setText("已完成");
                viewHolder.tv_state.setTextColor(getResources().getColor(R.color.font_blue));
                viewHolder.cbv.setColor("#7cc8ef");
            }

            // As in SectionAdapter, the listeners are set again on every bind and are skipped for
            // plain rows.
            if (viewHolder.tv_delete != null) {
                viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.showDialog(context, "是否删除当前层?", "否", "是", null, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteFloor(floor.floor_id);
                            }
                        });
                    }

                });
            }

            if (viewHolder.tv_modify_remark != null) {
                viewHolder.tv_modify_remark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRenameFloorDialog(floor.floor_id, floor.name);
                    }
                });
            }
            viewHolder.tv_name.setText(floor.name);
            return convertView;
        }

        class ViewHolder {
            private ImageView iv_back;
            private TextView tv_name;
            private TextView tv_state;
            private CircleBackView cbv;
            private TextView tv_modify_remark;
            private TextView tv_delete;
        }
    }

    /**
     * Deletes one floor by DELETE with its id in the path. On errcode 200, getFloor reloads the
     * list; other errcodes show msg.
     */
    private void deleteFloor(String floor_id) {
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteFloor + "/" + floor_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", response.result);
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "删除成功");
                        getFloor();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * On errcode 200, getSections reloads from floor_id, which also sets pageType back to
     * PAGE_SECTION.
     */
    private void deleteSection(String section_id) {
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteSection + "/" + section_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", response.result);
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "删除成功");
                        getSections();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the rename dialog by hand. A placeholder EditText is given through setView before
     * show(), because AlertDialog otherwise sets a window flag that keeps the soft keyboard from
     * the custom EditText. After show(), the window gets the base_dialog_edit layout and a width
     * of screen width minus Util.dip2px(context, 60).
     */
    public void showRenameFloorDialog(final String floor_id, final String name) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display width is in pixels: if it is 1080 and dip2px returns 180, the dialog is 900
        // wide.
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = screenWidth - Util.dip2px(context, 60.0F);
        alertDialog.getWindow().setAttributes(params);
        Window window = alertDialog.getWindow();
        // setContentView after show() replaces the default AlertDialog content, so the ids below
        // are looked up in base_dialog_edit.
        window.setContentView(R.layout.base_dialog_edit);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
        final EditText et = (EditText) window.findViewById(R.id.et_base_dialog_edit);
        et.setSingleLine();
        TextView tv_leftbt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
        TextView tv_rightbt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
        tv_title.setText("修改备注");

        tv_leftbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        et.setText(name);// 显示当前名称
        tv_rightbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm rejects empty text and unchanged text with a toast and keeps the dialog
                // open. Only a real change dismisses the dialog and sends the rename.
                String currentName = et.getText().toString();
                if (StringUtil.isNullOrEmpty(currentName)) {
                    ToastUtils.shortgmsg(context, "修改的名称不能为空");
                } else if (currentName.equals(name)) {
                    ToastUtils.shortgmsg(context, "当前名称没有任何改变");
                } else {
                    alertDialog.dismiss();
                    renameFloorName(floor_id, currentName);
                }
            }
        });

    }


    /**
     * Same hand-built dialog and checks as showRenameFloorDialog, ending in renameSectionName.
     */
    public void showRenameSectionNameDialog(final String section_id, final String name) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = screenWidth - Util.dip2px(context, 60.0F);
        alertDialog.getWindow().setAttributes(params);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.base_dialog_edit);
        TextView tv_title = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
        final EditText et = (EditText) window.findViewById(R.id.et_base_dialog_edit);
        et.setSingleLine();
        TextView tv_leftbt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
        TextView tv_rightbt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
        tv_title.setText("修改备注");

        tv_leftbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        et.setText(name);// 显示当前名称
        tv_rightbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String currentName = et.getText().toString();
                if (StringUtil.isNullOrEmpty(currentName)) {
                    ToastUtils.shortgmsg(context, "修改的名称不能为空");
                } else if (currentName.equals(name)) {
                    ToastUtils.shortgmsg(context, "当前名称没有任何改变");
                } else {
                    alertDialog.dismiss();
                    renameSectionName(section_id, currentName);
                }
            }
        });

    }

    /**
     * PUT to updateSectionName with section_id and section_name. HttpUtils is built with 10 *
     * 10000 = 100000 as its timeout argument. On errcode 200, getSections reloads the section
     * list.
     */
    private void renameSectionName(String section_id, String name) {
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("section_id", section_id);
        map.put("section_name", name);
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils(10 * 10000);
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateSectionName, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", response.result);
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "修改成功");
                        getSections();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same as renameSectionName, but sends floor_id and name keys to updateFloorName and reloads
     * with getFloor.
     */
    private void renameFloorName(String floor_id, String name) {
        final Dialog dialog = Util.createProgressDialog(context, "正在...");
        dialog.show();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        Map<String, String> map = new HashMap<>();
        map.put("floor_id", floor_id);
        map.put("name", name);
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils(10 * 10000);
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateFloorName, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String error) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", response.result);
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "修改成功");
                        getFloor();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Text colour follows status, as in the section rows. The select icon appears only in
     * PAGE_CODE_EDITING and only for status 0 codes, showing the selected or unselected drawable
     * from isSelect. pageType is read at bind time, and initState attaches a new adapter after
     * each mode change, so every row is drawn for the new mode.
     */
    class CodeAdapter extends BaseListAdapter<TaskChildCodeResult.Code> {

        public CodeAdapter(Context context, List<TaskChildCodeResult.Code> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv_and_select, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TaskChildCodeResult.Code code = list.get(position);
            if (code.status == 0) {
                viewHolder.tv.setTextColor(getResources().getColor(R.color.font_black));
            } else if (code.status == 1) {
                viewHolder.tv.setTextColor(getResources().getColor(R.color.font_green));
            } else {
                viewHolder.tv.setTextColor(getResources().getColor(R.color.font_blue));
            }
            viewHolder.tv.setText(code.name);
            if (PAGE_CODE_EDITING == pageType) {
                if (code.status == 0) {
                    viewHolder.iv_select.setVisibility(View.VISIBLE);
                    if (code.isSelect) {
                        viewHolder.iv_select.setImageResource(R.drawable.rect_red_select);
                    } else {
                        viewHolder.iv_select.setImageResource(R.drawable.rect_unselect);
                    }
                } else {
                    viewHolder.iv_select.setVisibility(View.GONE);
                }
            } else {
                viewHolder.iv_select.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv;
            ImageView iv_select;
        }
    }

    /**
     * One entry per code for saveCode: project_cur_code_id as an int, and is_hide as 0 for
     * selected codes or 1 for the rest.
     */
    class SavedCode implements Serializable {
        private int project_cur_code_id;
        private int is_hide;
    }

    /**
     * Used when floor_or_area is 7. It POSTs to addFloorAndSection with fixed values (type "1",
     * is_floor "0", section "0", empty name) for this project and code_tree_id, and reloads the
     * floors with getFloor on errcode 200. projectId is read again into a local that hides the
     * field.
     */
    private void initNocengNoduan() {
        String token = SpUtils.getInstance(context).get("token", null);
        final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
        dialog.show();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, String> hasMap = new HashMap<String, String>();
        List<SectionResult.Section> pointSections = new ArrayList<SectionResult.Section>();
        String projectId = SpUtils.getInstance(context).getString("project_id", "");
        hasMap.put("project_id", projectId);// 项目ID
        hasMap.put("code_tree_id", code_tree_id);// 树ID
        hasMap.put("type", "1");// 节点类型
        hasMap.put("is_floor", "0");// 是否是分层
        hasMap.put("name", "");// 名称
        hasMap.put("section", "0");// 段数量

        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addFloorAndSection, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // The dialog is closed before parsing, so a malformed reply still dismisses
                    // it.
                    dialog.dismiss();
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    // Integer.parseInt throws NumberFormatException on a non-numeric errcode, and
                    // the JSONException catch below does not cover that.
                    if (Integer.parseInt(errcode) == 200) {
                        ToastUtils.shortgmsg(context, "初始化成功");
                        getFloor();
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
     * 根据 floor_or_area 弹出对应的创建对话框，确认后进入预览页面
     */
    private void showCreateFloorDialog() {
        // floor_or_area comes from the intent and is 0 when absent. 7 skips the dialog. 0 and 3
        // use the tabbed ceng and qu/hao layout, 1, 4, 5 and 8 the qu/hao layout, and 6 and 2 the
        // ceng layout. Any other value leaves the shown dialog with only the placeholder EditText.
        if (floor_or_area == 7) {
            // 不弹对话框，直接初始化
            initNocengNoduan();
        } else {
            // Built like the rename dialogs: placeholder EditText, show(), a width of screen width
            // minus Util.dip2px(context, 60), and then a layout chosen by floor_or_area.
            createFloorDialog = new AlertDialog.Builder(context).create();
            createFloorDialog.setView(new EditText(context));
            createFloorDialog.show();
            createFloorDialog.setCanceledOnTouchOutside(false);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            WindowManager.LayoutParams params = createFloorDialog.getWindow().getAttributes();
            params.width = screenWidth - Util.dip2px(context, 60.0F);
            createFloorDialog.getWindow().setAttributes(params);
            // Whichever tab was active, dismissal sets isSelectCengTab back to true, so the next
            // dialog, which opens on the ceng tab, reads the right value.
            createFloorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isSelectCengTab = true;
                }
            });
            final Window window = createFloorDialog.getWindow();
            // Mode 0 has both tabs: dishang and dixia counts on the ceng tab, and a qu or hao
            // count on the other tab, each with an optional duan count.
            if (floor_or_area == 0) {
                window.setContentView(R.layout.dialog_ceng_and_duan_and_hao);
                final TextView tv_ceng = (TextView) window.findViewById(R.id.tv_ceng);
                final TextView tv_qu_and_hao = (TextView) window.findViewById(R.id.tv_qu_and_hao);
                final LinearLayout ll_ceng = (LinearLayout) window.findViewById(R.id.ll_ceng);
                final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
                final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
                final SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
                final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);

                final LinearLayout ll_hao_or_qu = (LinearLayout) window.findViewById(R.id.ll_hao_or_qu);
                final LinearLayout ll_select_qu_and_hao = (LinearLayout) window.findViewById(R.id.ll_select_qu_and_hao);
                final EditText et_quhao_number = (EditText) window.findViewById(R.id.et_quhao_number);
                final LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
                final LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
                final SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
                final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
                final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
                final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
                final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
                final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
                // 底下的确定按钮
                Button bt = (Button) window.findViewById(R.id.bt);
                // Initial state: ceng tab selected and qu chosen. This has to agree with
                // isSelectCengTab, because the confirm button reads that field rather than the tab
                // views.
                tv_ceng.setSelected(true);
                tv_ceng.setTextColor(getResources().getColor(R.color.white));
                tv_qu_and_hao.setSelected(false);
                tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
                ll_ceng.setVisibility(View.VISIBLE);
                ll_hao_or_qu.setVisibility(View.GONE);
                rb_qu.setStateOn(true);
                rb_hao.setStateOn(false);
                // The two tab handlers keep isSelectCengTab, the tab highlight and the visible
                // panel in step.
                tv_ceng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSelectCengTab = true;
                        tv_ceng.setSelected(true);
                        tv_ceng.setTextColor(getResources().getColor(R.color.white));
                        tv_qu_and_hao.setSelected(false);
                        tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
                        ll_ceng.setVisibility(View.VISIBLE);
                        ll_hao_or_qu.setVisibility(View.GONE);
                    }
                });
                tv_qu_and_hao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSelectCengTab = false;
                        tv_qu_and_hao.setSelected(true);
                        tv_qu_and_hao.setTextColor(getResources().getColor(R.color.white));
                        tv_ceng.setSelected(false);
                        tv_ceng.setTextColor(getResources().getColor(R.color.font_black));
                        ll_ceng.setVisibility(View.GONE);
                        ll_hao_or_qu.setVisibility(View.VISIBLE);
                    }
                });
                // The qu and hao rows act as a radio pair. The confirm button reads rb_qu to tell
                // which was chosen, and the count hint changes with it.
                ll_select_qu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_quhao_number.setHint("请输入区数量");
                        rb_qu.setStateOn(true);
                        tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
                        rb_hao.setStateOn(false);
                        tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
                    }
                });
                ll_select_hao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_quhao_number.setHint("请输入号数量");
                        rb_hao.setStateOn(true);
                        tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
                        rb_qu.setStateOn(false);
                        tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
                    }
                });
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ceng tab: Util.parseInt runs before the emptiness check, so whatever it
                        // returns for empty text goes into the sum. Both fields empty is refused
                        // first, then a sum of 0 or less. For 3 and 2 the sum is 5 and the flow
                        // goes on.
                        if (isSelectCengTab) {//分层
                            int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
                            int dixiaCengNumber = Util.parseInt(et_dixia_ceng_number.getText().toString());
                            if (StringUtil.isNullOrEmpty(et_dishang_ceng_number.getText().toString()) && StringUtil.isNullOrEmpty(et_dixia_ceng_number.getText().toString())) {
                                ToastUtils.shortgmsg(context, "地上或者地下的层数不能同时为空");
                            } else if (dishangCengNumber + dixiaCengNumber <= 0) {
                                ToastUtils.shortgmsg(context, "地上地下不能同时为空，或者为0");
                            } else {
                                // A duan count is needed only while the switch is on: empty, or 0
                                // or less, returns early and keeps the dialog open. With the
                                // switch off, 0 is sent.
                                int duanNumber = 0;
                                // 判断 分段开关
                                if (switch_ceng_duan.getOnState()) {
                                    // 校验 段的数量
                                    if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
                                        ToastUtils.shortgmsg(context, "分层的段数不能为空");
                                        return;
                                    } else {
                                        duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
                                        if (duanNumber <= 0) {
                                            ToastUtils.shortgmsg(context, "分层不能为0");
                                            return;
                                        }
                                    }
                                }
                                // The dialog is dismissed and the preview opened only after every
                                // check has passed.
                                createFloorDialog.dismiss();
                                Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                                // Existing floors are counted by the sign of floor_num, 0 or above
                                // as dishang and below 0 as dixia, and sent as "dishang_dixia".
                                // Floors [1, 2, -1] give "2_1". When floorResult came from
                                // getFloor, floors with floor_num 0 were already removed.
                                int dishangAreadyNumber = 0;
                                int dixiaAreadyNumber = 0;
                                if (floorResult.floors != null) {
                                    for (FloorResult.Floor floor : floorResult.floors) {
                                        if (floor.floor_num >= 0) {
                                            dishangAreadyNumber++;
                                        } else {
                                            dixiaAreadyNumber++;
                                        }
                                    }
                                }
                                intent.putExtra("areadyExsitNumberStr", dishangAreadyNumber + "_" + dixiaAreadyNumber);
                                intent.putExtra("project_cur_code_id", project_cur_code_id);
                                intent.putExtra("dishangFloorNumber", dishangCengNumber);
                                intent.putExtra("dixiaFloorNumber", dixiaCengNumber);
                                intent.putExtra("sectionNumber", duanNumber);
                                intent.putExtra("code_tree_id", code_tree_id);
                                startActivity(intent);
                            }
                        } else {// 分号 分区
                            // qu/hao tab: rb_qu picks the branch. The count must be non-empty and
                            // above 0, and while the switch is on the duan count is checked the
                            // same way.
                            if (rb_qu.getStateOn()) {
                                if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
                                    ToastUtils.shortgmsg(context, "分区的数量不能为空");
                                } else {
                                    int quNumber = Util.parseInt(et_quhao_number.getText().toString());
                                    if (quNumber <= 0) {
                                        ToastUtils.shortgmsg(context, "分区的数量不能为0");
                                    } else {
                                        int sectionNumber = 0;
                                        // 判断是否分段
                                        if (switch_quhao_duan.getOnState()) {
                                            if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
                                                ToastUtils.shortgmsg(context, "分段的数量不能为空");
                                                return;
                                            } else {
                                                sectionNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
                                                if (sectionNumber <= 0) {
                                                    ToastUtils.shortgmsg(context, "分段的数量不能为0");
                                                    return;
                                                }
                                            }
                                        }
                                        createFloorDialog.dismiss();
                                        Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                                        // For qu and hao, the existing count is just the number of
                                        // floors as text; three floors give "3".
                                        int areadyExsitNumber = 0;
                                        if (floorResult.floors != null) {
                                            areadyExsitNumber = floorResult.floors.size();
                                        }
                                        intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
                                        intent.putExtra("project_cur_code_id", project_cur_code_id);
                                        intent.putExtra("quNumber", quNumber);
                                        intent.putExtra("sectionNumber", sectionNumber);
                                        intent.putExtra("code_tree_id", code_tree_id);
                                        startActivity(intent);
                                    }
                                }
                            } else {// 分号
                                // The hao path makes the same checks and sends haoNumber instead
                                // of quNumber.
                                if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
                                    ToastUtils.shortgmsg(context, "分号的数量不能为空");
                                } else {
                                    int haoNumber = Util.parseInt(et_quhao_number.getText().toString());
                                    if (haoNumber <= 0) {
                                        ToastUtils.shortgmsg(context, "分号的数量不能为0");
                                    } else {
                                        int sectionNumber = 0;
                                        // 判断是否分段
                                        if (switch_quhao_duan.getOnState()) {
                                            if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
                                                ToastUtils.shortgmsg(context, "分段的数量不能为空");
                                                return;
                                            } else {
                                                sectionNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
                                                if (sectionNumber <= 0) {
                                                    ToastUtils.shortgmsg(context, "分段的数量不能为0");
                                                    return;
                                                }
                                            }
                                        }
                                        createFloorDialog.dismiss();
                                        Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
                                        int areadyExsitNumber = 0;
                                        if (floorResult.floors != null) {
                                            areadyExsitNumber = floorResult.floors.size();
                                        }
                                        intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
                                        intent.putExtra("project_cur_code_id", project_cur_code_id);
                                        intent.putExtra("haoNumber", haoNumber);
                                        intent.putExtra("sectionNumber", sectionNumber);
                                        intent.putExtra("code_tree_id", code_tree_id);

                                        startActivity(intent);
                                    }
                                }
                            }
                        }

                    }
                });
            } else if (floor_or_area == 3) {//只有地上层，或者区/号
                // Mode 3 uses the same tabbed layout with the dixia field and its label hidden.
                // The ceng tab needs a dishang count above 0 and always sends dixiaFloorNumber 0.
                window.setContentView(R.layout.dialog_ceng_and_duan_and_hao);
                final TextView tv_ceng = (TextView) window.findViewById(R.id.tv_ceng);
                final TextView tv_qu_and_hao = (TextView) window.findViewById(R.id.tv_qu_and_hao);
                final LinearLayout ll_ceng = (LinearLayout) window.findViewById(R.id.ll_ceng);
                final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
                final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
                final SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
                final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);
                final LinearLayout ll_hao_or_qu = (LinearLayout) window.findViewById(R.id.ll_hao_or_qu);
                final LinearLayout ll_select_qu_and_hao = (LinearLayout) window.findViewById(R.id.ll_select_qu_and_hao);
                final EditText et_quhao_number = (EditText) window.findViewById(R.id.et_quhao_number);
                final LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
                final LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
                final SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
                final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
                final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
                final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
                final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
                final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
                TextView tv_dixia_tag = (TextView) window.findViewById(R.id.tv_dixia_tag);
                tv_dixia_tag.setVisibility(View.GONE);
                et_dixia_ceng_number.setVisibility(View.GONE);
                // 底下的确定按钮
                Button bt = (Button) window.findViewById(R.id.bt);
                tv_ceng.setSelected(true);
                tv_ceng.setTextColor(getResources().getColor(R.color.white));
                tv_qu_and_hao.setSelected(false);
                tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
                ll_ceng.setVisibility(View.VISIBLE);
                ll_hao_or_qu.setVisibility(View.GONE);
                rb_qu.setStateOn(true);
                rb_hao.setStateOn(false);
                tv_ceng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSelectCengTab = true;
                        tv_ceng.setSelected(true);
                        tv_ceng.setTextColor(getResources().getColor(R.color.white));
                        tv_qu_and_hao.setSelected(false);
                        tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
                        ll_ceng.setVisibility(View.VISIBLE);
                        ll_hao_or_qu.setVisibility(View.GONE);
                    }
                });
                tv_qu_and_hao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSelectCengTab = false;
                        tv_qu_and_hao.setSelected(true);
                        tv_qu_and_hao.setTextColor(getResources().getColor(R.color.white));
                        tv_ceng.setSelected(false);
                        tv_ceng.setTextColor(getResources().getColor(R.color.font_black));
                        ll_ceng.setVisibility(View.GONE);
                        ll_hao_or_qu.setVisibility(View.VISIBLE);
                    }
                });
                ll_select_qu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_quhao_number.setHint("请输入区数量");
                        rb_qu.setStateOn(true);
                        tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
                        rb_hao.setStateOn(false);
                        tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
                    }
                });
                ll_select_hao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_quhao_number.setHint("请输入号数量");
                        rb_hao.setStateOn(true);
                        tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
                        rb_qu.setStateOn(false);
                        tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
                    }
                });
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike mode 0, emptiness is checked before Util.parseInt here, and only
                        // the dishang field is looked at.
                        if (isSelectCengTab) {//分层
                            if (StringUtil.isNullOrEmpty(et_dishang_ceng_number.getText().toString())) {
                                ToastUtils.shortgmsg(context, "地上层数不能为空");
                            } else {
                                int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
                                if (dishangCengNumber <= 0) {
                                    ToastUtils.shortgmsg(context, "地上的层数不能为空");
                                } else {
                                    int duanNumber = 0;
                                    // 判断 分段开关
                                    if (switch_ceng_duan.getOnState()) {
                                        // 校验 段的数量
                                        if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
                                            ToastUtils.shortgmsg(context, "分层的段数不能为空");
                                            return;
                                        } else {
                                            duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
                                            if (duanNumber <= 0) {
                                                ToastUtils.shortgmsg(context, "分层不能为0");
                                                return;
                                            }
                                        }
                                    }
                                    createFloorDialog.dismiss();
                                    Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                                    // The existing count is still split by the sign of floor_num,
                                    // so dixia floors already present are counted even though this
                                    // mode adds none.
                                    int dishangAreadyNumber = 0;
                                    int dixiaAreadyNumber = 0;
                                    if (floorResult.floors != null) {
                                        for (FloorResult.Floor floor : floorResult.floors) {
                                            if (floor.floor_num >= 0) {
                                                dishangAreadyNumber++;
                                            } else {
                                                dixiaAreadyNumber++;
                                            }
                                        }
                                    }
                                    intent.putExtra("areadyExsitNumberStr", dishangAreadyNumber + "_" + dixiaAreadyNumber);
                                    intent.putExtra("project_cur_code_id", project_cur_code_id);
                                    intent.putExtra("dishangFloorNumber", dishangCengNumber);
                                    intent.putExtra("dixiaFloorNumber", 0);
                                    intent.putExtra("sectionNumber", duanNumber);
                                    intent.putExtra("code_tree_id", code_tree_id);

                                    startActivity(intent);

                                }
                            }
                        } else {
                            // The qu/hao tab works exactly as in mode 0, with the same checks and
                            // extras.
                            if (rb_qu.getStateOn()) {
                                if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
                                    ToastUtils.shortgmsg(context, "分区的数量不能为空");
                                } else {
                                    int quNumber = Util.parseInt(et_quhao_number.getText().toString());
                                    if (quNumber <= 0) {
                                        ToastUtils.shortgmsg(context, "分区的数量不能为0");
                                    } else {
                                        int sectionNumber = 0;
                                        // 判断是否分段
                                        if (switch_quhao_duan.getOnState()) {
                                            if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
                                                ToastUtils.shortgmsg(context, "分段的数量不能为空");
                                                return;
                                            } else {
                                                sectionNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
                                                if (sectionNumber <= 0) {
                                                    ToastUtils.shortgmsg(context, "分段的数量不能为0");
                                                    return;
                                                }
                                            }
                                        }
                                        createFloorDialog.dismiss();
                                        Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                                        int areadyExsitNumber = 0;
                                        if (floorResult.floors != null) {
                                            areadyExsitNumber = floorResult.floors.size();
                                        }
                                        intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
                                        intent.putExtra("project_cur_code_id", project_cur_code_id);
                                        intent.putExtra("quNumber", quNumber);
                                        intent.putExtra("sectionNumber", sectionNumber);
                                        intent.putExtra("code_tree_id", code_tree_id);
                                        startActivity(intent);
                                    }
                                }
                            } else {// 分号
                                if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
                                    ToastUtils.shortgmsg(context, "分号的数量不能为空");
                                } else {
                                    int haoNumber = Util.parseInt(et_quhao_number.getText().toString());
                                    if (haoNumber <= 0) {
                                        ToastUtils.shortgmsg(context, "分号的数量不能为0");
                                    } else {
                                        int sectionNumber = 0;
                                        // 判断是否分段
                                        if (switch_quhao_duan.getOnState()) {
                                            if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
                                                ToastUtils.shortgmsg(context, "分段的数量不能为空");
                                                return;
                                            } else {
                                                sectionNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
                                                if (sectionNumber <= 0) {
                                                    ToastUtils.shortgmsg(context, "分段的数量不能为0");
                                                    return;
                                                }
                                            }
                                        }
                                        createFloorDialog.dismiss();
                                        Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
                                        int areadyExsitNumber = 0;
                                        if (floorResult.floors != null) {
                                            areadyExsitNumber = floorResult.floors.size();
                                        }
                                        intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
                                        intent.putExtra("project_cur_code_id", project_cur_code_id);
                                        intent.putExtra("haoNumber", haoNumber);
                                        intent.putExtra("sectionNumber", sectionNumber);
                                        intent.putExtra("code_tree_id", code_tree_id);

                                        startActivity(intent);
                                    }
                                }
                            }
                        }


                    }
                });
            } else if (floor_or_area == 1) {//区/号，可分段
                // Mode 1 uses the qu/hao layout with a choice of qu or hao and an optional duan
                // count. Only rb_hao is switched off here; rb_qu keeps the state the layout and
                // RadioBox give it until one of the selection rows is tapped.
                window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
                TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
                final EditText et_number = (EditText) window.findViewById(R.id.et_number);
                LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
                final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
                final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
                LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
                final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
                final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
                final SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
                final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
                LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);
                Button bt = (Button) window.findViewById(R.id.bt);
                tv_title.setText("分区/号");
                rb_hao.setStateOn(false);
                ll_select_qu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_number.setHint("请输入区数量");
                        rb_qu.setStateOn(true);
                        tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
                        rb_hao.setStateOn(false);
                        tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
                    }
                });
                ll_select_hao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_number.setHint("请输入号数量");
                        rb_hao.setStateOn(true);
                        tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
                        rb_qu.setStateOn(false);
                        tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
                    }
                });
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The branch follows rb_qu's state, not the hint text.
                        if (rb_qu.getStateOn()) {
                            if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
                                ToastUtils.shortgmsg(context, "区数量不能为空");
                            } else {
                                int number = Util.parseInt(et_number.getText().toString());
                                if (number <= 0) {
                                    ToastUtils.shortgmsg(context, "区数量不能为0");
                                } else {
                                    // sectionNumber is read from the field only while the switch
                                    // is on, which also adds the empty and <= 0 checks; with it
                                    // off 0 is sent.
                                    int sectionNumber = switch_quhao_duan.getOnState() ? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;
                                    if (switch_quhao_duan.getOnState()) {
                                        if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
                                            ToastUtils.shortgmsg(context, "分段的数量不能为空");
                                            return;
                                        } else if (sectionNumber <= 0) {
                                            ToastUtils.shortgmsg(context, "分段的数量不能为0");
                                            return;
                                        }
                                    }
                                    createFloorDialog.dismiss();
                                    Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                                    int areadyExsitNumber = 0;
                                    if (floorResult.floors != null) {
                                        areadyExsitNumber = floorResult.floors.size();
                                    }
                                    intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
                                    intent.putExtra("project_cur_code_id", project_cur_code_id);
                                    intent.putExtra("quNumber", number);
                                    intent.putExtra("sectionNumber", sectionNumber);
                                    intent.putExtra("code_tree_id", code_tree_id);

                                    startActivity(intent);
                                }
                            }
                        } else {
                            // The hao branch makes the same checks and sends the count as
                            // haoNumber.
                            if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
                                ToastUtils.shortgmsg(context, "号数量不能为空");
                            } else {
                                int number = Util.parseInt(et_number.getText().toString());
                                if (number <= 0) {
                                    ToastUtils.shortgmsg(context, "号数量不能为0");
                                } else {
                                    int sectionNumber = switch_quhao_duan.getOnState() ? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;
                                    if (switch_quhao_duan.getOnState()) {
                                        if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
                                            ToastUtils.shortgmsg(context, "分段的数量不能为空");
                                            return;
                                        } else if (sectionNumber <= 0) {
                                            ToastUtils.shortgmsg(context, "分段的数量不能为0");
                                            return;
                                        }
                                    }
                                    createFloorDialog.dismiss();
                                    Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                                    int areadyExsitNumber = 0;
                                    if (floorResult.floors != null) {
                                        areadyExsitNumber = floorResult.floors.size();
                                    }
                                    intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
                                    intent.putExtra("project_cur_code_id", project_cur_code_id);
                                    intent.putExtra("haoNumber", number);
                                    intent.putExtra("sectionNumber", sectionNumber);
                                    intent.putExtra("code_tree_id", code_tree_id);
                                    startActivity(intent);
                                }
                            }
                        }

                    }
                });


            } else if (floor_or_area == 4) {//号
                // Mode 4 is hao only. Both selection rows are hidden and the confirm handler
                // ignores the radio boxes, so the count is always sent as haoNumber; duan stays
                // optional.
                window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
                TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
                final EditText et_number = (EditText) window.findViewById(R.id.et_number);
                LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
                final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
                final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
                LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
                final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
                final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
                final SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
                final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
                LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);
                Button bt = (Button) window.findViewById(R.id.bt);
                tv_title.setText("分号");
                et_number.setHint("请输入号数量");
                ll_select_qu.setVisibility(View.GONE);
                ll_select_hao.setVisibility(View.GONE);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
                            ToastUtils.shortgmsg(context, "号数量不能为空");
                        } else {
                            int number = Util.parseInt(et_number.getText().toString());
                            if (number <= 0) {
                                ToastUtils.shortgmsg(context, "号数量不能为0");
                            } else {
                                int sectionNumber = switch_quhao_duan.getOnState() ? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;
                                if (switch_quhao_duan.getOnState()) {
                                    if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
                                        ToastUtils.shortgmsg(context, "分段的数量不能为空");
                                        return;
                                    } else if (sectionNumber <= 0) {
                                        ToastUtils.shortgmsg(context, "分段的数量不能为0");
                                        return;
                                    }
                                }
                                createFloorDialog.dismiss();
                                Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                                int areadyExsitNumber = 0;
                                if (floorResult.floors != null) {
                                    areadyExsitNumber = floorResult.floors.size();
                                }
                                intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
                                intent.putExtra("project_cur_code_id", project_cur_code_id);
                                intent.putExtra("haoNumber", number);
                                intent.putExtra("sectionNumber", sectionNumber);
                                intent.putExtra("code_tree_id", code_tree_id);

                                startActivity(intent);
                            }
                        }
                    }
                });

            } else if (floor_or_area == 5) {//区/号，不分段
                // Mode 5 offers qu or hao without duan. ll_fenduan is hidden, so the duan switch
                // cannot be used.
                window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
                TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
                final EditText et_number = (EditText) window.findViewById(R.id.et_number);
                LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
                final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
                final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
                LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
                final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
                final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
                final SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
                final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
                LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);
                ll_fenduan.setVisibility(View.GONE);
                Button bt = (Button) window.findViewById(R.id.bt);
                tv_title.setText("分区/号");
                rb_hao.setStateOn(false);
                ll_select_qu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_number.setHint("请输入区数量");
                        rb_qu.setStateOn(true);
                        tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
                        rb_hao.setStateOn(false);
                        tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
                    }
                });
                ll_select_hao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_number.setHint("请输入号数量");
                        rb_hao.setStateOn(true);
                        tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
                        rb_qu.setStateOn(false);
                        tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
                    }
                });
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rb_qu.getStateOn()) {
                            if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
                                ToastUtils.shortgmsg(context, "区数量不能为空");
                            } else {
                                int number = Util.parseInt(et_number.getText().toString());
                                if (number <= 0) {
                                    ToastUtils.shortgmsg(context, "区数量不能为0");
                                } else {
                                    // sectionNumber is fixed at 0 because the duan controls are
                                    // hidden in this mode; the hao branch below does the same.
                                    int sectionNumber = 0;
                                    createFloorDialog.dismiss();
                                    Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                                    int areadyExsitNumber = 0;
                                    if (floorResult.floors != null) {
                                        areadyExsitNumber = floorResult.floors.size();
                                    }
                                    intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
                                    intent.putExtra("project_cur_code_id", project_cur_code_id);
                                    intent.putExtra("quNumber", number);
                                    intent.putExtra("sectionNumber", sectionNumber);
                                    intent.putExtra("code_tree_id", code_tree_id);

                                    startActivity(intent);
                                }
                            }
                        } else {
                            if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
                                ToastUtils.shortgmsg(context, "号数量不能为空");
                            } else {
                                int number = Util.parseInt(et_number.getText().toString());
                                if (number <= 0) {
                                    ToastUtils.shortgmsg(context, "号数量不能为0");
                                } else {
                                    int sectionNumber = 0;
                                    createFloorDialog.dismiss();
                                    Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                                    int areadyExsitNumber = 0;
                                    if (floorResult.floors != null) {
                                        areadyExsitNumber = floorResult.floors.size();
                                    }
                                    intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
                                    intent.putExtra("project_cur_code_id", project_cur_code_id);
                                    intent.putExtra("haoNumber", number);
                                    intent.putExtra("sectionNumber", sectionNumber);
                                    intent.putExtra("code_tree_id", code_tree_id);
                                    startActivity(intent);
                                }
                            }
                        }

                    }
                });
            } else if (floor_or_area == 8) {//只能填区
                // Mode 8 is qu only, with the optional duan count. The selection rows are hidden,
                // and the count is always sent as quNumber.
                window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
                TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
                final EditText et_number = (EditText) window.findViewById(R.id.et_number);
                LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
                final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
                final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
                LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
                final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
                final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
                final SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
                final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
                LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);
                Button bt = (Button) window.findViewById(R.id.bt);
                tv_title.setText("分区");
                et_number.setHint("请输入区数量");
                ll_select_qu.setVisibility(View.GONE);
                ll_select_hao.setVisibility(View.GONE);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
                            ToastUtils.shortgmsg(context, "区数量不能为空");
                        } else {
                            int number = Util.parseInt(et_number.getText().toString());
                            if (number <= 0) {
                                ToastUtils.shortgmsg(context, "区数量不能为0");
                            } else {
                                int sectionNumber = switch_quhao_duan.getOnState() ? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;
                                if (switch_quhao_duan.getOnState()) {
                                    if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
                                        ToastUtils.shortgmsg(context, "分段的数量不能为空");
                                        return;
                                    } else if (sectionNumber <= 0) {
                                        ToastUtils.shortgmsg(context, "分段的数量不能为0");
                                        return;
                                    }
                                }
                                createFloorDialog.dismiss();
                                Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                                int areadyExsitNumber = 0;
                                if (floorResult.floors != null) {
                                    areadyExsitNumber = floorResult.floors.size();
                                }
                                intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
                                intent.putExtra("project_cur_code_id", project_cur_code_id);
                                intent.putExtra("quNumber", number);
                                intent.putExtra("sectionNumber", sectionNumber);
                                intent.putExtra("code_tree_id", code_tree_id);

                                startActivity(intent);
                            }
                        }
                    }
                });

            } else if (floor_or_area == 6) {//地上、地下层，可分段
                // Mode 6 uses the ceng-only layout with both the dishang and the dixia field,
                // checked as on the ceng tab of mode 0.
                window.setContentView(R.layout.dialog_create_ceng_duan);
                TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
                TextView tv_dishang_tag = (TextView) window.findViewById(R.id.tv_dishang_tag);
                final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
                TextView tv_dixia_tag = (TextView) window.findViewById(R.id.tv_dixia_tag);
                final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
                final SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
                final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);
                Button bt = (Button) window.findViewById(R.id.bt);
                tv_title.setText("分层");
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Parsing happens before the emptiness check, as in mode 0. One filled
                        // field is enough as long as the sum is above 0: dishang empty and dixia 2
                        // give a sum of 2 if Util.parseInt yields 0 for empty text.
                        int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
                        int dixiaCengNumber = Util.parseInt(et_dixia_ceng_number.getText().toString());
                        if (StringUtil.isNullOrEmpty(et_dishang_ceng_number.getText().toString()) && StringUtil.isNullOrEmpty(et_dixia_ceng_number.getText().toString())) {
                            ToastUtils.shortgmsg(context, "地上或者地下的层数不能同时为空");
                        } else if (dishangCengNumber + dixiaCengNumber <= 0) {
                            ToastUtils.shortgmsg(context, "地上地下不能同时为空，或者为0");
                        } else {
                            int duanNumber = 0;
                            // 判断 分段开关
                            if (switch_ceng_duan.getOnState()) {
                                // 校验 段的数量
                                if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
                                    ToastUtils.shortgmsg(context, "分层的段数不能为空");
                                    return;
                                } else {
                                    duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
                                    if (duanNumber <= 0) {
                                        ToastUtils.shortgmsg(context, "分层不能为0");
                                        return;
                                    }
                                }
                            }
                            createFloorDialog.dismiss();
                            Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                            int dishangAreadyNumber = 0;
                            int dixiaAreadyNumber = 0;
                            if (floorResult.floors != null) {
                                for (FloorResult.Floor floor : floorResult.floors) {
                                    if (floor.floor_num >= 0) {
                                        dishangAreadyNumber++;
                                    } else {
                                        dixiaAreadyNumber++;
                                    }
                                }
                            }
                            // Existing floors are reported as "dishang_dixia" counts by the sign
                            // of floor_num, as in mode 0.
                            intent.putExtra("areadyExsitNumberStr", dishangAreadyNumber + "_" + dixiaAreadyNumber);
                            intent.putExtra("project_cur_code_id", project_cur_code_id);
                            intent.putExtra("dishangFloorNumber", dishangCengNumber);
                            intent.putExtra("dixiaFloorNumber", dixiaCengNumber);
                            intent.putExtra("sectionNumber", duanNumber);
                            intent.putExtra("code_tree_id", code_tree_id);


                            startActivity(intent);
                        }
                    }
                });

            } else if (floor_or_area == 2) {//只有地下层，可分段
                // Mode 2 uses the ceng layout with the dishang field and its label hidden. Only
                // the dixia field has to be filled.
                window.setContentView(R.layout.dialog_create_ceng_duan);
                TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
                TextView tv_dishang_tag = (TextView) window.findViewById(R.id.tv_dishang_tag);
                final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
                TextView tv_dixia_tag = (TextView) window.findViewById(R.id.tv_dixia_tag);
                final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
                final SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
                final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);
                Button bt = (Button) window.findViewById(R.id.bt);
                tv_title.setText("分层");
                tv_dishang_tag.setVisibility(View.GONE);
                et_dishang_ceng_number.setVisibility(View.GONE);
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The hidden dishang field is still parsed, and whatever Util.parseInt
                        // returns for its text is added to the sum that must be above 0.
                        int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
                        int dixiaCengNumber = Util.parseInt(et_dixia_ceng_number.getText().toString());
                        if (StringUtil.isNullOrEmpty(et_dixia_ceng_number.getText().toString())) {
                            ToastUtils.shortgmsg(context, "地下的层数不能同时为空");
                        } else if (dishangCengNumber + dixiaCengNumber <= 0) {
                            ToastUtils.shortgmsg(context, "地下层数数量不能0");
                        } else {
                            int duanNumber = 0;
                            // 判断 分段开关
                            if (switch_ceng_duan.getOnState()) {
                                // 校验 段的数量
                                if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
                                    ToastUtils.shortgmsg(context, "分层的段数不能为空");
                                    return;
                                } else {
                                    duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
                                    if (duanNumber <= 0) {
                                        ToastUtils.shortgmsg(context, "分层不能为0");
                                        return;
                                    }
                                }
                            }
                            createFloorDialog.dismiss();
                            Intent intent = new Intent(context, PreviewFloorSectionActivity.class);

                            int dishangAreadyNumber = 0;
                            int dixiaAreadyNumber = 0;
                            if (floorResult.floors != null) {
                                for (FloorResult.Floor floor : floorResult.floors) {
                                    if (floor.floor_num >= 0) {
                                        dishangAreadyNumber++;
                                    } else {
                                        dixiaAreadyNumber++;
                                    }
                                }
                            }
                            // dishangFloorNumber carries the hidden field's parsed value instead
                            // of a fixed 0, while mode 3 sends a fixed 0 for dixiaFloorNumber.
                            intent.putExtra("areadyExsitNumberStr", dishangAreadyNumber + "_" + dixiaAreadyNumber);
                            intent.putExtra("project_cur_code_id", project_cur_code_id);
                            intent.putExtra("dishangFloorNumber", dishangCengNumber);
                            intent.putExtra("dixiaFloorNumber", dixiaCengNumber);
                            intent.putExtra("sectionNumber", duanNumber);
                            intent.putExtra("code_tree_id", code_tree_id);


                            startActivity(intent);
                        }
                    }
                });

            }
        }

    }


}
