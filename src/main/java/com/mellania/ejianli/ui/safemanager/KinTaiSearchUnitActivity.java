/*
 * Lets the user pick companies (units) or project groups and hands the choice back to the calling
 * screen through setResult. onCreate loads both lists up front, and the two tab buttons only swap
 * which list is visible. The String field type ("1" for units, "2" for projects) decides which
 * list the select-all icon acts on and whether a project response may change the screen's load
 * state. With the isSingle extra, tapping a row returns that one item at once. Otherwise rows
 * toggle an isSelected flag on the bean, and the finish button returns the whole lists with those
 * flags set.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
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
 * 搜索单位
 */
public class KinTaiSearchUnitActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * 是否单选
     **/
    private boolean isSingle;
    /**
     * 适配器
     **/
    private ProjectAdapter projectAdapter;
    /**
     * Rebuilt each time the unit list is filled; the select-all handler calls notifyDataSetChanged
     * on it.
     */
    private UnitAdapter unitAdapter;
    private ImageView iv_back, iv_all_select;
    private TextView tv_finish;
    private ListView list_view;
    private XListView list_view_project;
    private EditText edit_search;
    private TextView tv_search_cancel;
    private Button btn_company, btn_project;
    private LinearLayout ll_search;
    private RelativeLayout rl_select_all;
    /**
     * 数据
     **/
    private GetUnitsByType getUnitsByType;
    /**
     * Backing list for list_view and UnitAdapter; getData replaces it, so code must read the field
     * each time rather than keep a reference.
     */
    private List<GetUnitsByType.Unit> units = new ArrayList<GetUnitsByType.Unit>();
    // 项目组====1
    private int pageIndex = 1;
    /**
     * Paging state for project groups: pages start at 1 with 50 groups each, and totalPage comes
     * from each successful response; for example, with totalPage 3, loading is turned off once
     * page 3 arrives.
     */
    private int pageSize = 50;
    private int totalPage = 0;
    /**
     * Backing list for list_view_project and ProjectAdapter; page 1 replaces it and later pages
     * append to it.
     */
    private List<InProjectGroups> list = new ArrayList<InProjectGroups>();
    /**
     * Cached "everything ticked" flags, one per tab, so switching tabs can restore the select-all
     * icon without scanning the list again.
     */
    private boolean unitAllSelect = false;
    private boolean projectAllSelect = false;
    /**
     * 单位还是项目：1 单位，2 项目，默认是单位
     **/
    private String type = "1";

    /**
     * Calls the loaders only after bindView and setListener, because both read views such as
     * edit_search and iv_all_select; both lists are fetched here so later tab switches need no
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_kin_tai_search_unit, R.id.ll_top, R.id.list_view);
        fetchIntent();
        bindView();
        setListener();
        initData();
        getData(); // 得到数据
        getProjectData(); // 获取项目数据
        if (isSingle) {
            rl_select_all.setVisibility(View.GONE);
            tv_finish.setVisibility(View.GONE);
        } else {
            rl_select_all.setVisibility(View.VISIBLE);
            tv_finish.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换到公司列表的界面状态，包括搜索框
     */
    private void initData() {
        // Company tab is the default: its button is highlighted red, the search bar and plain list
        // are shown, and the paged project list is hidden.
        btn_company.setSelected(true);
        btn_company.setTextColor(getResources().getColor(R.color.font_red));
        btn_project.setSelected(false);
        btn_project.setTextColor(getResources().getColor(R.color.white));
        ll_search.setVisibility(View.VISIBLE);
        list_view.setVisibility(View.VISIBLE);
        list_view_project.setVisibility(View.GONE);
    }


    /**
     * Defaults to multi-select when the caller sends no isSingle extra.
     */
    private void fetchIntent() {
        isSingle = getIntent().getBooleanExtra("isSingle", false);
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        list_view = (ListView) findViewById(R.id.list_view);
        edit_search = (EditText) findViewById(R.id.edit_search);
        tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
        btn_company = (Button) findViewById(R.id.btn_company);
        btn_project = (Button) findViewById(R.id.btn_project);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        list_view_project = (XListView) findViewById(R.id.list_view_project);
        iv_all_select = (ImageView) findViewById(R.id.iv_all_select);
        rl_select_all = (RelativeLayout) findViewById(R.id.rl_select_all);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_search_cancel.setOnClickListener(this);
        btn_company.setOnClickListener(this);
        btn_project.setOnClickListener(this);
        // Project groups only page forward: pull-to-refresh is off and load-more calls onLoadMore
        // on this activity.
        list_view_project.setPullRefreshEnable(false);
        list_view_project.setPullLoadEnable(true);
        list_view_project.setXListViewListener(this);
        iv_all_select.setOnClickListener(this);
        // Unit rows map one to one onto units, so position indexes it directly.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Single mode writes the picked unit onto the launching intent and returns it, so
                // any extras the caller sent come back as well.
                if (isSingle) {
                    GetUnitsByType.Unit unit = units.get(position);
                    Intent intent = getIntent();
                    intent.putExtra("unit_id", unit.unit_id);
                    intent.putExtra("name", unit.name);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Toggles the bean flag and the visible row icon together, with no adapter
                    // refresh, then recomputes the select-all icon from all rows.
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_select);
                    if (units.get(position).isSelected) {
                        units.get(position).isSelected = false;
                        imageView.setSelected(false);
                    } else {
                        units.get(position).isSelected = true;
                        imageView.setSelected(true);
                    }
                    isSelectAllUnit();
                }
            }
        });
        // Project rows sit one after their list index (position 1 reads list.get(0)), so every
        // lookup here subtracts one.
        list_view_project.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (isSingle) {
                    InProjectGroups inProjectGroup = list.get(position - 1);
                    Intent intent = getIntent();
                    // The id is sent as a String built by concatenation, so the receiver must read
                    // it with getStringExtra.
                    intent.putExtra("project_group_id", "" + inProjectGroup.getProject_group_id());
                    intent.putExtra("name", inProjectGroup.getName());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_select);
                    if (list.get(position - 1).isSelected) {
                        list.get(position - 1).isSelected = false;
                        imageView.setSelected(false);
                    } else {
                        list.get(position - 1).isSelected = true;
                        imageView.setSelected(true);
                    }
                    isSelectAllProject();
                }
            }
        });
        // The Enter key reruns the unit search with the text now in edit_search and closes the
        // soft keyboard first.
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 按下键盘上的搜索键
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    getData();
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });
    }

    /**
     * 当全部是选中的时候把全选图标设置为选中状态，否则相反
     */
    private void isSelectAllUnit() {
        //切换当前的全选标志
        for (int i = 0; i < units.size(); i++) {
            // Stops at the first unticked unit; an empty list never enters the loop, so it ends up
            // marked as all selected.
            if (!units.get(i).isSelected) {
                unitAllSelect = false;
                iv_all_select.setSelected(false);
                return;
            }
        }
        unitAllSelect = true;
        iv_all_select.setSelected(true);
    }

    /**
     * Same check as isSelectAllUnit but against the project list and its own flag; both write the
     * one shared iv_all_select icon.
     */
    private void isSelectAllProject() {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isSelected) {
                projectAllSelect = false;
                iv_all_select.setSelected(false);
                return;
            }
        }
        projectAllSelect = true;
        iv_all_select.setSelected(true);
    }

    /**
     * Handles clicks for the back and finish buttons, both tab buttons, search cancel, and the
     * select-all icon.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The full lists are returned, not just the ticked rows, so the receiver has to filter
            // on isSelected.
            case R.id.tv_finish:
                // 返回参选公司
                Intent intent = getIntent();
                // If any unit is ticked, both lists go back under "units" and "projects"; for
                // example, one ticked unit and no ticked projects still returns both lists.
                if (units != null && units.size() > 0) {
                    for (int i = 0; i < units.size(); i++) {
                        if (units.get(i).isSelected) {
                            /**传递有选中的公司过去*/
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("units", (Serializable) units);
                            bundle.putSerializable("projects", (Serializable) list);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                    }

                }
                // Reached only when no unit is ticked; in that case only "projects" is put in the
                // result.
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("projects", (Serializable) list);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                            return;
                        }
                    }
                }
                // Nothing ticked in either list, so the screen stays open and shows a prompt.
                ToastUtils.shortgmsg(context, "请选择公司或者项目！");
                break;
            // Switching tabs does not fetch again; it restores the icon from the cached flag and
            // sets the load state from the size of the list already held.
            case R.id.btn_company:
                initData();
                type = "1";
                //先判断之前的全选中的状态
                if (unitAllSelect) {

                    iv_all_select.setSelected(true);
                } else {
                    iv_all_select.setSelected(false);
                }
                // An empty unit list, whether the fetch found none or has not finished yet, shows
                // the no-data state.
                if (units != null && units.size() > 0)
                    loadSuccess();
                else
                    loadNoData();

                break;
            // Mirrors the company case, but hides the search bar, since only units can be
            // searched.
            case R.id.btn_project:
                type = "2";
                if (projectAllSelect) {
                    iv_all_select.setSelected(true);
                } else {
                    iv_all_select.setSelected(false);
                }
                btn_project.setSelected(true);
                btn_project.setTextColor(getResources().getColor(R.color.font_red));

                btn_company.setSelected(false);
                btn_company.setTextColor(getResources().getColor(R.color.white));

                ll_search.setVisibility(View.GONE);
                list_view.setVisibility(View.GONE);
                list_view_project.setVisibility(View.VISIBLE);
                if (list != null && list.size() > 0)
                    loadSuccess();
                else
                    loadNoData();
                break;
            // Clearing the search reloads the full unit list with no name filter.
            case R.id.tv_search_cancel:
                edit_search.setText("");
                edit_search.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getData();
                break;
            // Acts on the list of the visible tab and inverts every row's flag to match the new
            // all-selected value.
            case R.id.iv_all_select:
                //切换当前的全选标志
                if ("1".equals(type)) {
                    // An empty list leaves the icon as it is, so there is no state for a list with
                    // no rows.
                    if (units == null || units.size() <= 0) {
                        return;
                    }
                    if (unitAllSelect) {
                        unitAllSelect = false;
                        iv_all_select.setSelected(false);
                        for (int i = 0; i < units.size(); i++) {
                            units.get(i).isSelected = false;
                        }
                        //adapter就行更新
                        unitAdapter.notifyDataSetChanged();
                    } else {
                        unitAllSelect = true;
                        iv_all_select.setSelected(true);
                        for (int i = 0; i < units.size(); i++) {
                            units.get(i).isSelected = true;
                        }
                        //adapter就行更新
                        unitAdapter.notifyDataSetChanged();

                    }
                } else {
                    if (list == null || list.size() <= 0) {
                        return;
                    }
                    if (projectAllSelect) {
                        projectAllSelect = false;
                        iv_all_select.setSelected(false);
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isSelected = false;
                        }
                        //adapter就行更新
                        projectAdapter.notifyDataSetChanged();
                    } else {
                        projectAllSelect = true;
                        iv_all_select.setSelected(true);
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).isSelected = true;
                        }
                        //adapter就行更新
                        projectAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * ====获取公司数据
     */

    private void getData() {
        // A fresh load starts unticked, so the unit flag is reset; the icon is cleared only while
        // the unit tab shows, which leaves the project tab's icon alone.
        unitAllSelect = false;
        if ("1".equals(type)) {
            iv_all_select.setSelected(false);
        }
        // Unless the current unit is one of the two kinds Util checks for, the list holds only the
        // user's own unit, read from SpUtils, and no request is sent.
        if (!Util.isCurrentUnitIsJiafang(this) && !Util.isCurrentUnitIsGongYingShang(this)) {
            units.clear();
            // This local hides the field and exists only to build Unit, which, as an inner class,
            // needs an enclosing GetUnitsByType instance.
            GetUnitsByType getUnitsByType = new GetUnitsByType();
            GetUnitsByType.Unit unit = getUnitsByType.new Unit();
            unit.unit_id = SpUtils.getInstance(this).getString("unit_id", "");
            unit.name = SpUtils.getInstance(this).getString("unit_name", "");
            units.add(unit);
            units.get(0).isSelected = false;
            unitAdapter = new UnitAdapter();
            list_view.setAdapter(unitAdapter);
        } else {
            loadStart();
            String token = SpUtils.getInstance(context).get("token", null);
            String url = ConstantUtils.getMyConstrctionUnits;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            // Every request sends type -1; a name filter is added only when the trimmed search
            // text is not empty.
            params.addQueryStringParameter("type", "-1");
            if (!TextUtils.isEmpty(edit_search.getText().toString().trim())) {
                params.addQueryStringParameter("name", edit_search.getText().toString().trim());
            }
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException exception, String errorMsg) {
                    ToastUtils.shortgmsg(context, "没有数据");
                    loadNonet();

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("manager", responseInfo.result.toString());
                    loadSuccess();
                    JSONObject json;
                    try {
                        json = new JSONObject(responseInfo.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        // errcode arrives as a string and only "200" counts as success; msg holds
                        // the JSON that Gson maps into GetUnitsByType.
                        if (errcode.equals("200")) {
                            getUnitsByType = JsonUtils.ToGson(msg, GetUnitsByType.class);
                            // A null units array becomes an empty list, so the size check below
                            // shows no-data instead of failing.
                            units = getUnitsByType.units != null ? getUnitsByType.units : new ArrayList<GetUnitsByType.Unit>();
                            Log.e("TAG", "" + units.size());
                            if (units != null && units.size() > 0) {
                                // Server rows start unticked, so every search result starts with
                                // no selection.
                                for (int i = 0; i < units.size(); i++) {

                                    units.get(i).isSelected = false;
                                }
                                unitAdapter = new UnitAdapter();
                                list_view.setAdapter(unitAdapter);
                            } else {
                                loadNoData();
                            }
                        } else {
                            loadNoData();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        loadNoData();
                    }
                }
            });
        }
    }

    /**
     * =====================项目数据=======================
     */

    @Override
    public void onRefresh() {
    }

    /**
     * XListView calls this when it wants the next page; the page number is raised before the
     * request and lowered again if the request fails.
     */
    @Override
    public void onLoadMore() {
        // For example, if page 2 fails, pageIndex goes back to 1, so the next pull asks for page 2
        // again.
        pageIndex++;
        getProjectData();
    }

    /**
     * Loads one page of project groups (status 1) for pageIndex. It replaces or extends list and
     * turns load-more off once the last page is reached.
     */
    private void getProjectData() {
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.inProjectUrl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                // A failed first page has no rows to keep, so the full no-network state is shown
                // while the project tab is visible.
                // A later page fails quietly and leaves the rows already loaded.
                if (pageIndex == 1) {
                    if ("2".equals(type)) {
                        loadNonet();
                    }
                    ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "加载更多失败");
                    list_view_project.stopLoadMore();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);

                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);
                    // On success the whole response is parsed a second time with Gson into
                    // InProjectInfo, which gives both totalPage and the page's groups.
                    if (Integer.parseInt(errcode) == 200) {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        InProjectInfo inProjectInfo = gson.fromJson(result, InProjectInfo.class);
                        totalPage = inProjectInfo.getMsg().getTotalPage();
                        // Page 1 starts a new list and adapter; the load state changes only while
                        // the project tab shows, so a background load cannot override the unit
                        // tab.
                        if (pageIndex == 1) {
                            list = inProjectInfo.getMsg().getGroups();
                            if (list != null && list.size() > 0) {
                                projectAdapter = new ProjectAdapter();
                                list_view_project.setAdapter(projectAdapter);
                                if ("2".equals(type)) {
                                    loadSuccess();
                                }
                            } else if ("2".equals(type)) {
                                loadNoData();
                            }

                        } else {
                            // Later pages are appended to the existing list and adapter.
                            list.addAll(inProjectInfo.getMsg().getGroups());
                            projectAdapter.notifyDataSetChanged();
                        }
                        list_view_project.stopLoadMore();
                        // Once pageIndex reaches totalPage the footer is marked finished and
                        // load-more turns off; for example, totalPage 1 stops right after the
                        // first page.
                        if (pageIndex >= totalPage) {
                            list_view_project.setPullLoadFinish();
                            list_view_project.setPullLoadEnable(false);
                        }
                    } else {
                        // A non-200 errcode is handled like a network failure: page 1 shows the
                        // no-network state on the project tab, and a later page rolls back
                        // pageIndex and shows the server's msg.
                        if (pageIndex == 1) {
                            if ("2".equals(type)) {
                                loadNonet();
                            }
                        } else {
                            pageIndex--;
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            list_view_project.stopLoadMore();
                        }

                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only printed, so the list and load
                    // state stay as they were.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads both tabs. pageIndex is reset to 1 before the project request, so the response
     * replaces list instead of appending to it.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
        pageIndex = 1;
        getProjectData();
    }

    /**
     * Draws project groups from the live list field, so it sees rows appended by later pages after
     * notifyDataSetChanged.
     */
    class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every item reports id 0; click handlers rely on position, not on id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates item_people_name only when there is no view to reuse, and keeps the two
            // child views in the tag so reused rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_people_name, null);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                viewHolder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            InProjectGroups inProjectGroup = list.get(position);
            viewHolder.tv_company_name.setText(inProjectGroup.name);
            // The icon is set from isSelected on every bind, so a reused row never keeps the tick
            // of its previous item.
            if (inProjectGroup.isSelected) {
                viewHolder.iv_select.setSelected(true);
            } else {
                viewHolder.iv_select.setSelected(false);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView iv_select;
            TextView tv_company_name;
        }
    }

    /**
     * Same row layout and ViewHolder scheme as ProjectAdapter, but it reads the units field and
     * shows each unit's name.
     */
    class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int i) {
            return units.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_people_name, null);
                viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                viewHolder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            GetUnitsByType.Unit unit = units.get(position);
            viewHolder.tv_company_name.setText(unit.name);
            if (unit.isSelected) {
                viewHolder.iv_select.setSelected(true);
            } else {
                viewHolder.iv_select.setSelected(false);
            }

            return convertView;
        }

        class ViewHolder {
            ImageView iv_select;
            TextView tv_company_name;
        }

    }
}
