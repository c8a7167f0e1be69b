/*
 * Lets the user pick units, either from a flat list of units on the company tab or from an
 * expandable list of projects and their units on the project tab, and returns the picks to the
 * calling activity as a result. onCreate binds the views, wires the listeners, shows the company
 * tab, and loads both data sets: getData fills units, and getProjectData fills projectBeanList.
 * The field type records which tab is showing and steers the shared select-all icon and the
 * load-state calls. Selection is kept as flags on the bean objects themselves. The adapters read
 * those flags when drawing rows, and the click handlers flip them and then recompute the
 * select-all state.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.bean.ProjectUnitBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
 * Passes itself as the click listener for several views, so those taps reach the onClick override
 * below; context and the load* state calls come from BaseActivity.
 */
public class KinTaiUnitActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_finish;
    private ListView list_view;
    private EditText edit_search;
    private TextView tv_search_cancel;
    /**
     * Holds the last parsed company response; getData's local variable of the same name is a
     * separate object.
     */
    private GetUnitsByType getUnitsByType;
    /**
     * Company-tab data, each Unit carrying its own isSelected flag. getData replaces this field
     * with the parsed response, so UnitAdapter reads the field on every call rather than keeping a
     * reference of its own.
     */
    private List<GetUnitsByType.Unit> units = new ArrayList<GetUnitsByType.Unit>();
    /**
     * pageIndex and pageSize are sent as query parameters by getProjectData; onReloadClick sets
     * pageIndex back to 1 before it requests again.
     */
    private int pageIndex = 1;
    private int pageSize = 50;
    private int totalPage = 0;
    /**
     * Cached select-all state for each tab, so switching tabs can restore the shared iv_all_select
     * icon without rescanning the list.
     */
    private boolean unitAllSelect = false;
    private boolean projectAllSelect = false;
    private ExpandableListView elv_project;
    private UnitAdapter unitAdapter;
    private LinearLayout ll_search;
    private ImageView iv_all_select;
    private RelativeLayout rl_select_all;
    /**
     * When true, the first tap on a unit row returns that unit at once, and setSelect hides the
     * select-all row and the finish button.
     */
    private boolean isSingle;
    private Button btn_company;
    private Button btn_project;
    /**
     * "1" while the company tab shows and "2" while the project tab shows; the select-all click
     * and the project request callbacks branch on it.
     */
    private String type = "1";
    private ProjectAdapter projectAdapter;
    private ProjectUnitBean projectUnitBean;
    /**
     * Project-tab data; a successful getProjectData replaces this field with the parsed groups.
     */
    private List<ProjectUnitBean.ProjectBean> projectBeanList = new ArrayList<ProjectUnitBean.ProjectBean>();


    /**
     * The order matters: setViewLoad supplies the layout that bindView searches, and isSingle must
     * be read before getData reaches setSelect. Every view must also be bound before setListener
     * and getData touch it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_kin_tai_unit, R.id.ll_top, R.id.list_view);
        fetchIntent();
        bindView();
        setListener();
        initData();
        getData();
        getProjectData();
    }

    /**
     * Puts the screen into company-tab mode. The search row is shown only when
     * Util.isCurrentUnitIsJiafang returns true, because only that path of getData sends the search
     * text.
     */
    private void initData() {
        btn_company.setSelected(true);
        btn_company.setTextColor(getResources().getColor(R.color.font_red));
        btn_project.setSelected(false);
        btn_project.setTextColor(getResources().getColor(R.color.white));
        if (Util.isCurrentUnitIsJiafang(this)) {
            ll_search.setVisibility(View.VISIBLE);
        }
        list_view.setVisibility(View.VISIBLE);
        elv_project.setVisibility(View.GONE);
    }

    private void fetchIntent() {
        // Defaults to multi-select when the caller passes no "isSingle" extra.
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
        iv_all_select = (ImageView) findViewById(R.id.iv_all_select);
        rl_select_all = (RelativeLayout) findViewById(R.id.rl_select_all);
        elv_project = (ExpandableListView) findViewById(R.id.elv_project);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        tv_search_cancel.setOnClickListener(this);
        btn_company.setOnClickListener(this);
        btn_project.setOnClickListener(this);
        iv_all_select.setOnClickListener(this);

        // Rows are matched to units by position, so the list must not change between drawing and
        // tapping.
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single mode puts unit_id and name on the launching intent, so the caller gets
                // them along with its own extras.
                if (isSingle) {
                    GetUnitsByType.Unit unit = units.get(position);
                    Intent intent = getIntent();
                    intent.putExtra("unit_id", unit.unit_id);
                    intent.putExtra("name", unit.name);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Multi mode flips the bean flag and updates only the tapped row's icon rather
                    // than redrawing the whole list. It then rechecks whether every unit is now
                    // selected.
                    ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
                    if (units.get(position).isSelected) {
                        units.get(position).isSelected = false;
                        iv_select.setSelected(false);
                    } else {
                        units.get(position).isSelected = true;
                        iv_select.setSelected(true);
                    }
                    isSelectAllUnit();
                }
            }
        });

        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The Enter key acts as the search action: it hides the keyboard and calls
                // getData, which reads the current search text. Returning false lets the EditText
                // still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    //隐藏软键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    getData();
                }
                return false;
            }
        });
    }

    //判断是否选中了全部单位
    private void isSelectAllUnit() {
        //点击item的时候，判断此时list中的单位是否都被选中
        for (int i = 0; i < units.size(); i++) {
            // Stops at the first unselected unit. With flags true, false, true it stops at index 1
            // and clears the icon. An empty list skips the loop and marks everything as selected.
            if (units.get(i).isSelected == false) {
                //有一个没有被选中就返回
                unitAllSelect = false;
                iv_all_select.setSelected(false);
                return;
            }
        }
        //list中所有的单位都被选中了；
        unitAllSelect = true;
        iv_all_select.setSelected(true);
    }


    /**
     * Calls super.onClick first so BaseActivity's own click handling still runs, then branches on
     * the tapped view's id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:

                // Reuses the launching intent, so any extras the caller sent come back with the
                // result.
                Intent intent = getIntent();

                // Company selections are checked first. If any unit is flagged, both lists are
                // returned, including projectBeanList, whatever its flags.
                if (units != null && units.size() > 0) {
                    boolean isHaveSelect = false;
                    for (int i = 0; i < units.size(); i++) {
                        if (units.get(i).isSelected) {
                            isHaveSelect = true;
                            break;
                        }
                    }
                    if (isHaveSelect) {
                        Bundle bundle = new Bundle();
                        // The casts need the runtime lists to be Serializable, as ArrayList is;
                        // the receiver must read the isSelected and isSelect flags to find the
                        // picks.
                        bundle.putSerializable("units", (Serializable) units);
                        bundle.putSerializable("projectBeanList", (Serializable) projectBeanList);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }

                // Only unit-level flags count here. A project whose own isSelect is true but whose
                // unit list is empty does not qualify.
                if (projectBeanList != null && projectBeanList.size() > 0) {
                    //是否有选中公司
                    boolean isHaveSelect = false;
                    for (int i = 0; i < projectBeanList.size(); i++) {
                        //取出每个项目
                        for (int j = 0; j < projectBeanList.get(i).units.size(); j++) {
                            if (projectBeanList.get(i).units.get(j).isSelect) {
                                isHaveSelect = true;
                                break;
                            }
                        }
                    }
                    if (isHaveSelect) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("projectBeanList", (Serializable) projectBeanList);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }

                // Nothing is selected on either tab, so a prompt toast is shown and the screen
                // stays open.
                ToastUtils.shortgmsg(context, "请选择公司或者项目！");

                break;
            // Switching back to the company tab: initData restores the views, and the select-all
            // icon is restored from unitAllSelect instead of being recomputed.
            case R.id.btn_company:
                initData();
                type = "1";
                if (unitAllSelect) {
                    iv_all_select.setSelected(true);
                } else {
                    iv_all_select.setSelected(false);
                }
                // A single unit hides the select-all row. In single mode the row keeps the hidden
                // state that setSelect gave it.
                if (units != null && units.size() > 0) {
                    loadSuccess();
                    if (!isSingle) {
                        //多选
                        if (units.size() == 1) {
                            //只有一个全选就不用显示了
                            rl_select_all.setVisibility(View.GONE);
                        } else {
                            rl_select_all.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    loadNoData();
                }
                break;
            // Styles the buttons by hand in the mirror image of initData, and hides the search row
            // because the project request sends no name filter.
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
                elv_project.setVisibility(View.VISIBLE);
                // Same visibility rule as the company tab, with one project as the threshold for
                // hiding select-all.
                if (projectBeanList != null && projectBeanList.size() > 0) {
                    loadSuccess();
                    if (!isSingle) {
                        //多选
                        if (projectBeanList.size() == 1) {
                            //只有一个全选就不用显示了
                            rl_select_all.setVisibility(View.GONE);
                        } else {
                            rl_select_all.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    loadNoData();
                }


                break;
            // Clearing the search reloads the unfiltered unit list, since getData sends a name
            // only when the field is non-empty.
            case R.id.tv_search_cancel:
                edit_search.setText("");
                edit_search.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏软键盘
                imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getData();
                break;
            case R.id.iv_all_select:
                // Toggles every item of the visible tab. Nothing happens when that tab's list is
                // empty, which also keeps the adapter calls away from a list that was never given
                // one.
                if ("1".equals(type)) {
                    if (units != null && units.size() > 0) {
                        if (unitAllSelect) {
                            unitAllSelect = false;
                            iv_all_select.setSelected(false);
                            for (int i = 0; i < units.size(); i++) {
                                units.get(i).isSelected = false;
                            }
                            unitAdapter.notifyDataSetChanged();
                        } else {
                            unitAllSelect = true;
                            iv_all_select.setSelected(true);
                            for (int i = 0; i < units.size(); i++) {
                                units.get(i).isSelected = true;
                            }
                            unitAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (projectBeanList != null && projectBeanList.size() > 0) {
                        if (projectAllSelect) {
                            projectAllSelect = false;
                            iv_all_select.setSelected(false);
                            // On the project tab each group flag and all its unit flags are set
                            // together, so the invariant kept by isSelectProject (a group is
                            // selected if any of its units is) still holds.
                            for (int i = 0; i < projectBeanList.size(); i++) {
                                projectBeanList.get(i).isSelect = false;
                                for (int j = 0; j < projectBeanList.get(i).units.size(); j++) {
                                    projectBeanList.get(i).units.get(j).isSelect = false;
                                }
                            }
                            projectAdapter.notifyDataSetChanged();
                        } else {
                            projectAllSelect = true;
                            iv_all_select.setSelected(true);
                            for (int i = 0; i < projectBeanList.size(); i++) {
                                projectBeanList.get(i).isSelect = true;
                                for (int j = 0; j < projectBeanList.get(i).units.size(); j++) {
                                    projectBeanList.get(i).units.get(j).isSelect = true;
                                }
                            }
                            projectAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Every reload starts with the company select-all cleared. The list is then rebuilt either
     * locally or from the server, depending on Util.isCurrentUnitIsJiafang.
     */
    private void getData() {
        unitAllSelect = false;
        iv_all_select.setSelected(false);
        if (!Util.isCurrentUnitIsJiafang(this)) {
            // Local path: no request is made. The list holds one unit built from the "unit_id" and
            // "unit_name" preference values, or empty strings when they are missing.
            units.clear();
            GetUnitsByType getUnitsByType = new GetUnitsByType();
            // The inner-class creation syntax shows that Unit is a non-static inner class, so it
            // needs an enclosing GetUnitsByType instance.
            GetUnitsByType.Unit unit = getUnitsByType.new Unit();
            unit.unit_id = SpUtils.getInstance(this).getString("unit_id", "");
            unit.name = SpUtils.getInstance(this).getString("unit_name", "");
            units.add(unit);
            units.get(0).isSelected = false;
            unitAdapter = new UnitAdapter();
            list_view.setAdapter(unitAdapter);
            setSelect();
        } else {
            loadStart();

            String token = SpUtils.getInstance(context).get("token", null);
            String url = ConstantUtils.getMyConstrctionUnits;

            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            // Always sends type=-1, and adds the trimmed search text as "name" only when it is
            // non-empty.
            params.addQueryStringParameter("type", "-1");
            if (!TextUtils.isEmpty(edit_search.getText().toString().trim())) {
                params.addQueryStringParameter("name", edit_search.getText().toString().trim());
            }

            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String errorMsg) {
                    // A failed request shows a toast and the no-network state. onReloadClick then
                    // retries both loads.
                    ToastUtils.shortgmsg(context, "没有数据");
                    loadNonet();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.e("manager", responseInfo.result.toString());
                    // loadSuccess runs before parsing. Each later path with an error code, empty
                    // data or bad JSON switches to the no-data state instead.
                    loadSuccess();

                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String errcode = jsonObject.getString("errcode");
                        String msg = jsonObject.getString("msg");
                        // The server reports status as the string "200" in errcode, and the
                        // payload is JSON carried as the string in msg, which JsonUtils.ToGson
                        // parses.
                        if (errcode.equals("200")) {
                            getUnitsByType = JsonUtils.ToGson(msg, GetUnitsByType.class);
                            // The units field now points at the parsed list. The old adapter is
                            // replaced below so that rows and positions match the new data.
                            units = getUnitsByType.units;


                            Log.e("TAG", (units != null ? units.size() : 0) + "");
                            if (units != null && units.size() > 0) {
                                for (int i = 0; i < units.size(); i++) {
                                    // A fresh result always starts with nothing selected, matching
                                    // the cleared select-all icon.
                                    units.get(i).isSelected = false;
                                }
                                unitAdapter = new UnitAdapter();
                                list_view.setAdapter(unitAdapter);
                                setSelect();
                            } else {
                                loadNoData();
                            }
                        } else {
                            loadNoData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loadNoData();
                    }
                }
            });
        }
    }

    /**
     * Multi mode shows select-all only when there is more than one unit. Single mode hides it
     * along with the finish button, because a row tap already returns the result.
     */
    private void setSelect() {
        if (!isSingle) {
            //多选
            if (units.size() == 1) {
                //只有一个全选就不用显示了
                rl_select_all.setVisibility(View.GONE);
            } else {
                rl_select_all.setVisibility(View.VISIBLE);
            }
        } else {
            rl_select_all.setVisibility(View.GONE);
            tv_finish.setVisibility(View.GONE);
        }
    }

    /**
     * Requests projects with status=1 and page parameters; getUnits=1 asks the server to nest each
     * project's units in the response.
     */
    private void getProjectData() {
        String token = SpUtils.getInstance(context).get("token", null);

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("getUnits", "1");//查询出项目对应的单位
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.inProjectUrl, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The no-network state is shown only while the project tab is visible, so a
                // failure here does not cover the unit list.
                if ("2".equals(type)) {
                    loadNonet();
                }
                ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Success and error codes are read before loadSuccess, so a body without them
                // fails into the catch block below.
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    String errcode = result.getString("errcode");
                    String msg = result.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    loadSuccess();
                    if ("200".equals(errcode)) {
                        projectUnitBean = JsonUtils.ToGson(msg, ProjectUnitBean.class);

                        projectBeanList.clear();
                        // The groups list replaces the field; when groups is missing, an empty
                        // list is used, so the adapter and the loops never see null.
                        projectBeanList = projectUnitBean.groups != null ? projectUnitBean.groups : new ArrayList<ProjectUnitBean.ProjectBean>();
                        // A project sent without units gets an empty list, so every loop over its
                        // units can run.
                        for (ProjectUnitBean.ProjectBean project : projectBeanList) {
                            if (project.units == null) {
                                project.units = new ArrayList<>();
                            }
                        }

                        // An empty result shows no-data only while the project tab is visible, so
                        // it does not cover the unit list on the company tab.
                        if (projectBeanList != null && projectBeanList.size() > 0) {
                            projectAdapter = new ProjectAdapter();
                            elv_project.setAdapter(projectAdapter);
                        } else if ("2".equals(type)) {
                            loadNoData();
                        }
                    } else {
                        // A non-200 errcode shows the server's msg text as a toast.
                        if ("2".equals(type)) {
                            loadNonet();
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and the load state stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the units field on every call, so it always shows the list that field points to.
     * getItemId returns 0 for every row, and taps are resolved by position instead.
     */
    class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Standard holder pattern: views are looked up once per inflated row and reused when
            // the ListView recycles it.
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
            // Both states are set on every bind, because a recycled row may still show the
            // previous unit's selection.
            if (unit.isSelected) {
                viewHolder.iv_select.setSelected(true);
            } else {
                viewHolder.iv_select.setSelected(false);
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_company_name;
            ImageView iv_select;
        }

    }


    /**
     * Reloads both tabs' data. pageIndex is reset before getProjectData reads it.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
        pageIndex = 1;
        getProjectData();
    }

    /**
     * Projects are groups and their units are children. All ids are 0 and hasStableIds is false,
     * so the list relies on positions alone.
     */
    private class ProjectAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return projectBeanList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // getProjectData already replaces null unit lists with empty ones; this check still
            // keeps a null list from throwing here.
            return projectBeanList.get(groupPosition).units != null ? projectBeanList.get(groupPosition).units.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return projectBeanList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return projectBeanList.get(groupPosition).units != null ? projectBeanList.get(groupPosition).units.get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder = null;
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = View.inflate(context, R.layout.item_project_group, null);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            // The group row's checkbox shows the project's own isSelect flag, which
            // isSelectProject keeps in line with its units.
            holder.tv_company_name.setText(projectBeanList.get(groupPosition).name);
            holder.iv_select.setSelected(projectBeanList.get(groupPosition).isSelect);
            final GroupHolder finalHolder = holder;
            // The listener is reattached on every bind so it captures the current groupPosition of
            // a recycled row. A tap flips the group flag and copies it to every unit of that
            // project.
            holder.iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectBeanList.get(groupPosition).isSelect = !projectBeanList.get(groupPosition).isSelect;
                    finalHolder.iv_select.setSelected(projectBeanList.get(groupPosition).isSelect);
                    for (int i = 0; i < projectBeanList.get(groupPosition).units.size(); i++) {
                        projectBeanList.get(groupPosition).units.get(i).isSelect = projectBeanList.get(groupPosition).isSelect;
                    }
                    isSelectAllProject();
                }
            });
            // The arrow drawable follows the expanded state on every bind.
            if (isExpanded) {
                holder.iv_status.setBackgroundResource(R.drawable.jlhl_bottom);
            } else {
                holder.iv_status.setBackgroundResource(R.drawable.jlhl_right);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder = null;
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = View.inflate(context, R.layout.item_project_unit, null);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            holder.tv_company_name.setText(projectBeanList.get(groupPosition).units.get(childPosition).name);

            holder.iv_select.setSelected(projectBeanList.get(groupPosition).units.get(childPosition).isSelect);
            final ChildHolder finalHolder = holder;
            // isChildSelectable returns false, so the tap is handled on the row's ll_child layout
            // rather than through the list's child-click event.
            holder.ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    projectBeanList.get(groupPosition).units.get(childPosition).isSelect = !projectBeanList.get(groupPosition).units.get(childPosition).isSelect;
                    finalHolder.iv_select.setSelected(projectBeanList.get(groupPosition).units.get(childPosition).isSelect);
                    // After a unit is toggled, the parent group's flag is recomputed, and through
                    // it the tab's select-all state.
                    isSelectProject(groupPosition);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false keeps the ExpandableListView from handling child clicks, leaving
            // them to ll_child.
            return false;
        }
    }

    /**
     * A group counts as selected when at least one of its units is. With unit flags false, true
     * the group becomes true; with all false, or no units, it becomes false. Both paths end in
     * isSelectAllProject, which redraws the list.
     */
    private void isSelectProject(int groupPosition) {
        for (int i = 0; i < projectBeanList.get(groupPosition).units.size(); i++) {
            if (projectBeanList.get(groupPosition).units.get(i).isSelect) {
                projectBeanList.get(groupPosition).isSelect = true;
                projectAdapter.notifyDataSetChanged();
                isSelectAllProject();
                return;
            }
        }
        projectBeanList.get(groupPosition).isSelect = false;

        isSelectAllProject();
    }

    /**
     * Sets projectAllSelect only when every project's own flag is true; an empty list counts as
     * all selected. Each path notifies the adapter, so group checkboxes redraw after a cascade.
     */
    public void isSelectAllProject() {
        for (int i = 0; i < projectBeanList.size(); i++) {
            if (!projectBeanList.get(i).isSelect) {
                //有一个没有被选中就返回
                projectAllSelect = false;
                iv_all_select.setSelected(false);
                projectAdapter.notifyDataSetChanged();
                return;
            }
        }

        //所有的List都被选中了
        projectAllSelect = true;
        iv_all_select.setSelected(true);
        projectAdapter.notifyDataSetChanged();
    }

    /**
     * Holds a group row's views so that recycled rows skip the findViewById lookups.
     */
    static class GroupHolder {
        public ImageView iv_select;
        public TextView tv_company_name;
        public ImageView iv_status;
    }

    /**
     * Holds a unit row's views, including the ll_child layout that receives the row's taps.
     */
    static class ChildHolder {
        public LinearLayout ll_child;
        public ImageView iv_select;
        public TextView tv_company_name;
    }

}
