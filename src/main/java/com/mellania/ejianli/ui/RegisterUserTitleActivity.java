/*
 * Runs one registration step where the user picks a user type, an optional speciaty and a company,
 * then moves on to the user form. The unit type id comes from the launching intent and does three
 * things: it builds the user-type request, it sets how many company fields show (one, two for "7",
 * three for "8"), and it decides which chosen id is sent forward as unit_id. Each company field
 * searches the server as the user types and shows the results in a dropdown popup. The three
 * fields form a chain, where a chosen id is then used to list the units under it in the next
 * field. The selections live in activity fields (unitId, cityUnitId, projectUnitId and their
 * names, user_type_id, speciaty), which the popup, the adapters and onClick all read and write.
 * onCreate must read the intent and bind the views before initData and getData run, because both
 * use unit_type_id and the adapters.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FindUnit;
import com.mellania.ejianli.bean.GetUserTypes;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.MyGridView;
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

public class RegisterUserTitleActivity extends BaseActivity {

    /**
     * Unit type id from the launching intent. Nothing here guards against null, so it must be
     * present, because initData and the text watchers call equals on it.
     */
    private String unit_type_id;
    private String unit_type_name;
    private EditText et_company;
    private TextView tv_unit_type_name;
    private MyGridView mgv_user_type_title;
    private TitleAdapter titleAdapter;
    private List<GetUserTypes.UserType> userTypes = new ArrayList<>();
    private LinearLayout ll_city_unit;
    private LinearLayout ll_project_unit;
    private EditText et_city_unit;
    private EditText et_project_unit;
    private Button btn_next;
    /**
     * Name of the top-level unit last picked from the popup, or "" when none is picked. twCompany
     * compares the field text with it so that the text written back by a popup pick does not start
     * a new search.
     */
    private String unitName = "";
    private RelativeLayout rl_register_unit;
    private String user_type_id;
    private MyGridView mgv_user_speciaty;
    private SpeciatyAdapter speciatyAdapter;
    private View v_focus;
    private String speciaty;
    private TextView tv_speciaty;
    /**
     * Id of the picked top-level unit, or null. It is reset to null whenever the user edits
     * et_company, so only a pick from the popup makes it non-null.
     */
    private String unitId = null;
    /**
     * These two hold the picked second-level unit and follow the same rules as unitName and
     * unitId. cityUnitId also serves as the parent id when the third field is looked up.
     */
    private String cityUnitName = "";
    private String cityUnitId = null;
    /**
     * These two hold the picked third-level unit, used only when unit_type_id is "8". btn_next
     * sends it as unit_id in that case.
     */
    private String projectUnitName = "";
    private String projectUnitId = null;
    /**
     * Popup that is showing now, if any. It is kept so that a newer search result can dismiss the
     * older dropdown before opening its own.
     */
    private PopupWindow companyPW;

    /**
     * Setup order matters here. fetchIntent fills unit_type_id, bindViews creates the adapters,
     * and only then can initData and getData use both. The text watchers are attached before
     * initData, but initData does not set any of the watched EditTexts, so no search fires during
     * setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_register_user_title);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    /**
     * Loads the user types for this unit type from getUserTypes/<unit_type_id>, so "4" requests
     * ".../4". The response is an envelope whose "msg" field is itself a JSON string, which is
     * parsed again into GetUserTypes. When errcode is "200" and the list is non-empty, the list
     * replaces the contents of userTypes. An empty list shows the no-data state. Any other
     * errcode, a JSONException or a transport failure shows the no-network state.
     */
    private void getData() {
        loadStart();
        String url = ConstantUtils.getUserTypes + "/" + unit_type_id;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // The local variable shadows the userTypes field, which is why the next
                        // lines qualify the field with RegisterUserTitleActivity.this.
                        GetUserTypes userTypes = JsonUtils.ToGson(msg, GetUserTypes.class);
                        if (userTypes.userTypes != null && userTypes.userTypes.size() > 0) {
                            // The list is cleared before it is refilled, so a reload through
                            // onReloadClick replaces the entries instead of adding a second copy.
                            RegisterUserTitleActivity.this.userTypes.clear();
                            RegisterUserTitleActivity.this.userTypes.addAll(userTypes.userTypes);
                            titleAdapter.notifyDataSetChanged();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });
    }

    /**
     * Retry hook from the base activity's error state. It simply repeats the user-type request.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Sets the field label from unit_type_name, then overrides it for "7" and "8" and reveals the
     * extra company rows. A "7" gets the second row and an "8" gets both extra rows. The speciaty
     * label starts hidden; only TitleAdapter shows it again.
     */
    private void initData() {
        tv_unit_type_name.setText(unit_type_name + ":");
        setBaseTitle("注册信息填写");
        if (unit_type_id.equals("7")) {
            tv_unit_type_name.setText("集团公司:");
            ll_city_unit.setVisibility(View.VISIBLE);
        }
        if (unit_type_id.equals("8")) {
            tv_unit_type_name.setText("集团公司:");
            ll_city_unit.setVisibility(View.VISIBLE);
            ll_project_unit.setVisibility(View.VISIBLE);
        }
        tv_speciaty.setVisibility(View.GONE);
        createSpeciaty();
        // Making v_focus focusable and requesting focus moves the initial focus onto it rather
        // than onto one of the company EditTexts.
        v_focus.setFocusable(true);
        v_focus.setFocusableInTouchMode(true);
        v_focus.requestFocus();
    }

    /**
     * Appends five fixed speciaty entries with ids "1" to "5". Nothing clears speciatys first, so
     * the entries appear only once only because this runs once, from initData during onCreate.
     */
    private void createSpeciaty() {
        Speciaty tujian = new Speciaty();
        tujian.speciaty_id = "1";
        tujian.speciaty_name = "土建";

        Speciaty shuinuan = new Speciaty();
        shuinuan.speciaty_id = "2";
        shuinuan.speciaty_name = "水暖";

        Speciaty jidian = new Speciaty();
        jidian.speciaty_id = "3";
        jidian.speciaty_name = "机电";

        Speciaty anquan = new Speciaty();
        anquan.speciaty_id = "4";
        anquan.speciaty_name = "安全";

        Speciaty jiliang = new Speciaty();
        jiliang.speciaty_id = "5";
        jiliang.speciaty_name = "计量";

        speciatys.add(tujian);
        speciatys.add(shuinuan);
        speciatys.add(jidian);
        speciatys.add(anquan);
        speciatys.add(jiliang);
        speciatyAdapter.notifyDataSetChanged();
    }

    /**
     * The Activity itself handles clicks for the next button and the register-unit row; see
     * onClick. Each EditText gets its own watcher because each field feeds a different level of
     * the unit chain.
     */
    private void bindListener() {
        et_company.addTextChangedListener(twCompany);
        et_city_unit.addTextChangedListener(twCity);
        et_project_unit.addTextChangedListener(twProject);
        btn_next.setOnClickListener(this);
        rl_register_unit.setOnClickListener(this);
    }

    /**
     * Watches the top-level company field. Any real edit clears unitId and unitName and starts a
     * search. For unit types "7" and "8" the search is for type "1"; for the others it is for
     * unit_type_id itself.
     */
    private TextWatcher twCompany = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // The non-empty branch skips the search when the text equals unitName. That is exactly the
        // case right after a popup pick, because the pick sets unitName before it calls setText.
        // An empty field always searches, and findUnits then leaves out the key so the search is
        // unfiltered.
        @Override
        public void afterTextChanged(Editable s) {
            if (!et_company.getText().toString().isEmpty()) {
                Log.i("unitName", unitName + "--" + et_company.getText().toString());
                if (!et_company.getText().toString().equals(unitName)) {
                    if (unit_type_id.equals("7") || unit_type_id.equals("8")) {
                        unitId = null;
                        unitName = "";
                        findUnits("1", s.toString());
                    } else {
                        unitId = null;
                        unitName = "";
                        findUnits(unit_type_id, s.toString());
                    }
                }
            } else {
                if (unit_type_id.equals("7") || unit_type_id.equals("8")) {
                    unitId = null;
                    unitName = "";
                    findUnits("1", s.toString());
                } else {
                    unitId = null;
                    unitName = "";
                    findUnits(unit_type_id, s.toString());
                }
            }
        }
    };
    /**
     * Watches the second-level field, which is used for unit types "7" and "8". Once a top-level
     * unit is chosen, the field lists that unit's children through getUnitsByType("7", unitId),
     * and the typed text is not used as a filter. Without a top-level choice it falls back to a
     * text search of type "7".
     */
    private TextWatcher twCity = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!et_city_unit.getText().toString().isEmpty()) {
                Log.i("unitName", unitName + "--" + et_company.getText().toString());
                // Text that still equals cityUnitName was written by a popup pick, so no new
                // lookup is started.
                if (!et_city_unit.getText().toString().equals(cityUnitName)) {
                    cityUnitId = null;
                    cityUnitName = "";
                    if (unitId != null) {
                        getUnitsByType("7", unitId);
                    } else {
                        findUnits("7", et_city_unit.getText().toString());
                    }
                }
            } else {
                cityUnitId = null;
                cityUnitName = "";
                if (unitId != null) {
                    getUnitsByType("7", unitId);
                } else {
                    findUnits("7", et_city_unit.getText().toString());
                }
            }
        }
    };
    /**
     * Watches the third-level field, shown only for unit type "8". It mirrors twCity one level
     * down: it lists the children of cityUnitId when one is chosen, and otherwise searches type
     * "8" by the typed text.
     */
    private TextWatcher twProject = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!et_project_unit.getText().toString().isEmpty()) {
                Log.i("unitName", unitName + "--" + et_company.getText().toString());
                if (!et_project_unit.getText().toString().equals(projectUnitName)) {
                    projectUnitId = null;
                    projectUnitName = "";
                    if (cityUnitId != null) {
                        getUnitsByType("8", cityUnitId);
                    } else {
                        findUnits("8", et_project_unit.getText().toString());
                    }
                }
            } else {
                projectUnitId = null;
                projectUnitName = "";
                if (cityUnitId != null) {
                    getUnitsByType("8", cityUnitId);
                } else {
                    findUnits("8", et_project_unit.getText().toString());
                }

            }
        }
    };

    /**
     * Handles the two clicks registered in bindListener. The register-unit row opens
     * CompanyRegistedActivity and passes a parent_unit_id when the level above is already chosen:
     * unitId for "7", cityUnitId for "8", and nothing for other unit types. The next button checks
     * the selections and forwards them.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_register_unit:
                intent = new Intent(context, CompanyRegistedActivity.class);
                intent.putExtra("unit_type_id", unit_type_id);
                if (unit_type_id.equals("7")) {
                    if (unitId != null) {
                        intent.putExtra("parent_unit_id", this.unitId);
                    }
                } else if (unit_type_id.equals("8")) {
                    if (cityUnitId != null) {
                        intent.putExtra("parent_unit_id", cityUnitId);
                    }
                }
                startActivity(intent);
                break;
            // The checks run in order: user type, then the speciaty rule for user type "2", then
            // the company. The first one that fails shows a toast and returns without navigating.
            case R.id.btn_next:
                if (user_type_id == null) {
                    ToastUtils.shortgmsg(context, "请先选择用户类型");
                    return;
                }
                if (user_type_id.equals("2") && speciaty == null) {
                    ToastUtils.shortgmsg(context, "监理工程师的专业不能为空");
                    return;
                }
                intent = new Intent(context, UserRegisteredActivity.class);
                intent.putExtra("user_type_id", user_type_id);
                // speciaty may still be null here for user types other than "2". It is passed
                // through either way.
                intent.putExtra("speciaty", speciaty);
                // The id sent as unit_id is the deepest level that this unit type shows. For
                // example, with unit_type_id "8" a chosen project unit passes projectUnitId even
                // when unitId and cityUnitId are also set.
                if ("7".equals(unit_type_id)) {
                    if (!StringUtil.isNullOrEmpty(cityUnitId)) {
                        intent.putExtra("unit_id", cityUnitId);
                    } else {
                        ToastUtils.shortgmsg(context, "请先选择公司");
                        return;
                    }
                } else if ("8".equals(unit_type_id)) {
                    if (!StringUtil.isNullOrEmpty(projectUnitId)) {
                        intent.putExtra("unit_id", projectUnitId);
                    } else {
                        ToastUtils.shortgmsg(context, "请先选择公司");
                        return;
                    }
                } else {
                    if (!StringUtil.isNullOrEmpty(unitId)) {
                        intent.putExtra("unit_id", unitId);
                    } else {
                        ToastUtils.shortgmsg(context, "请先选择公司");
                        return;
                    }
                }

                startActivity(intent);
                break;
        }
    }

    /**
     * Looks up every view and attaches both grid adapters. This must run before initData and
     * getData, which call notifyDataSetChanged on these adapters.
     */
    private void bindViews() {
        v_focus = findViewById(R.id.v_focus);
        et_company = (EditText) findViewById(R.id.et_company);
        tv_unit_type_name = (TextView) findViewById(R.id.tv_unit_type_name);
        mgv_user_type_title = (MyGridView) findViewById(R.id.mgv_user_type_title);
        ll_city_unit = (LinearLayout) findViewById(R.id.ll_city_unit);
        ll_project_unit = (LinearLayout) findViewById(R.id.ll_project_unit);
        et_city_unit = (EditText) findViewById(R.id.et_city_unit);
        et_project_unit = (EditText) findViewById(R.id.et_project_unit);
        btn_next = (Button) findViewById(R.id.btn_next);
        rl_register_unit = (RelativeLayout) findViewById(R.id.rl_register_unit);
        mgv_user_speciaty = (MyGridView) findViewById(R.id.mgv_user_speciaty);
        tv_speciaty = (TextView) findViewById(R.id.tv_speciaty);

        titleAdapter = new TitleAdapter();
        mgv_user_type_title.setAdapter(titleAdapter);
        speciatyAdapter = new SpeciatyAdapter();
        mgv_user_speciaty.setAdapter(speciatyAdapter);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        unit_type_id = intent.getStringExtra("unit_type_id");
        unit_type_name = intent.getStringExtra("unit_type_name");
    }

    /**
     * Lists units of a given type under a parent, using the URL getUnitsByType/<type>/<pid>. A
     * null pid becomes "0", so ("8", "35") requests ".../8/35" and ("7", null) requests ".../7/0".
     * A popup appears only when errcode is "200" and the list is non-empty. Other outcomes and
     * failures are only logged, so the user sees nothing.
     */
    private void getUnitsByType(final String unitType, String pid) {
        String url = ConstantUtils.getUnitsByType + "/" + unitType;
        if (pid != null) {
            url = url + "/" + pid;
        } else {
            url = url + "/" + "0";
        }
        // The URL is copied into a final local so that the anonymous callback can include it in
        // its log line.
        final String finalUrl = url;
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("city", responseInfo.result.toString() + "--" + finalUrl);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        FindUnit unit = JsonUtils.ToGson(msg, FindUnit.class);
                        if (unit.units != null && unit.units.size() > 0) {
                            showCopmapyPW(unit.units, unitType);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("city", s.toString());
            }
        });

    }

    /**
     * Searches units by type through query parameters. The "key" parameter is added only for
     * non-empty text, and only the first page of 20 is requested. The result handling matches
     * getUnitsByType: a popup opens only for errcode "200" with a non-empty list. Transport
     * failures are ignored.
     */
    private void findUnits(final String unitType, String name) {
        String url = ConstantUtils.findUnits;
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", unitType);
        if (!name.isEmpty()) {
            params.addQueryStringParameter("key", name);
        }
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "20");
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        FindUnit unit = JsonUtils.ToGson(msg, FindUnit.class);
                        if (unit.units != null && unit.units.size() > 0) {
                            showCopmapyPW(unit.units, unitType);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Shows a list of units as a dropdown under the field that matches unitType: "7" goes under
     * the second field, "8" under the third, and anything else under the top-level field. It also
     * sets up what a pick does. Any popup still showing is dismissed first, so at most one
     * dropdown is open at a time.
     */
    private void showCopmapyPW(final List<FindUnit.Unit> units, final String unitType) {
        if (companyPW != null && companyPW.isShowing()) {
            companyPW.dismiss();
        }
        final PopupWindow pw = new PopupWindow();
        companyPW = pw;
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.listview_background);
        CompanyAdapter adapter = new CompanyAdapter(units);
        listView.setAdapter(adapter);
        // Every dropdown takes the width of et_company, even when it is anchored under another
        // field. Its height is a third of the screen, for example 640 px on a 1920 px tall
        // display.
        pw.setWidth(et_company.getWidth());
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        pw.setHeight(screenHeight / 3);
        pw.setContentView(listView);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it. Keeping the popup non-focusable leaves keyboard focus in the EditText, so
        // the user can keep typing while results are shown.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(false);
        pw.setOutsideTouchable(true);
        if (unitType.equals("7")) {
            pw.showAsDropDown(et_city_unit, 0, 0);
        } else if (unitType.equals("8")) {
            pw.showAsDropDown(et_project_unit, 0, 0);
        } else {
            pw.showAsDropDown(et_company, 0, 0);
        }

        // A pick stores the id and name before it calls setText. That order makes the field's
        // watcher see a matching name and skip another lookup. The cursor is then moved to the end
        // of the new text.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (unitType.equals("7")) {
                    cityUnitId = units.get(position).unit_id;
                    cityUnitName = units.get(position).name;
                    et_city_unit.setText(units.get(position).name);
                    et_city_unit.setSelection(et_city_unit.getText().length());
                } else if (unitType.equals("8")) {
                    projectUnitId = units.get(position).unit_id;
                    projectUnitName = units.get(position).name;
                    et_project_unit.setText(units.get(position).name);
                    et_project_unit.setSelection(et_project_unit.getText().length());
                } else {
                    // Picking a new top-level unit resets the second-level and third-level ids and
                    // names, because those ids were chosen under the previous parent.
                    unitId = units.get(position).unit_id;
                    cityUnitId = null;
                    cityUnitName = "";
                    projectUnitId = null;
                    projectUnitName = "";
                    unitName = units.get(position).name;
                    et_company.setText(units.get(position).name);
                    et_company.setSelection(et_company.getText().length());
                    Log.i("unit_id", "title" + unitId);
                }
                // pw is the popup created in this call, so a click dismisses its own list even if
                // companyPW has since been replaced.
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                }
            }
        });
    }

    /**
     * Backing list for SpeciatyAdapter, filled once by createSpeciaty.
     */
    private List<Speciaty> speciatys = new ArrayList<>();

    /**
     * One speciaty choice. is_checked holds the selection state that SpeciatyAdapter draws and
     * changes.
     */
    public class Speciaty implements Serializable {
        public boolean is_checked;
        public String speciaty_id;
        public String speciaty_name;
    }

    /**
     * Single-choice grid over speciatys. It reuses TitleHolder and the item_user_type row layout.
     * getItemId returns 0 for every row.
     */
    private class SpeciatyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return speciatys.size();
        }

        @Override
        public Object getItem(int position) {
            return speciatys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TitleHolder holder;
            if (convertView == null) {
                holder = new TitleHolder();
                convertView = View.inflate(context, R.layout.item_user_type, null);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
                holder.ll_user_type = (LinearLayout) convertView.findViewById(R.id.ll_user_type);
                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }
            holder.tv_type_name.setText(speciatys.get(position).speciaty_name);
            if (speciatys.get(position).is_checked) {
                holder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_black));
                holder.iv_ischecked.setSelected(true);
            } else {
                holder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_gray));
                holder.iv_ischecked.setSelected(false);
            }
            // The listener is set again on every bind because recycled rows change position.
            // Clicking the row that is already checked does nothing. Any other click unchecks all
            // rows, checks this one and copies its id into speciaty.
            holder.ll_user_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!speciatys.get(position).is_checked) {
                        for (int i = 0; i < speciatys.size(); i++) {
                            speciatys.get(i).is_checked = false;
                        }
                        speciatys.get(position).is_checked = true;
                        speciaty = speciatys.get(position).speciaty_id;
                        speciatyAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Row views shared by both grids, which inflate the same item_user_type layout.
     */
    static class TitleHolder {
        public TextView tv_type_name;
        public ImageView iv_ischecked;
        public LinearLayout ll_user_type;
    }

    /**
     * Single-choice grid over the user types loaded by getData. A click also decides whether the
     * speciaty grid is shown.
     */
    private class TitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return userTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TitleHolder holder;
            if (convertView == null) {
                holder = new TitleHolder();
                convertView = View.inflate(context, R.layout.item_user_type, null);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
                holder.ll_user_type = (LinearLayout) convertView.findViewById(R.id.ll_user_type);
                convertView.setTag(holder);
            } else {
                holder = (TitleHolder) convertView.getTag();
            }
            holder.tv_type_name.setText(userTypes.get(position).name);
            if (userTypes.get(position).is_checked) {
                holder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_black));
                holder.iv_ischecked.setSelected(true);
            } else {
                holder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_gray));
                holder.iv_ischecked.setSelected(false);
            }
            holder.ll_user_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The speciaty grid is shown only when unit_type_id is "4" and the clicked
                    // type is "2". Any other click clears speciaty and every speciaty check and
                    // hides the grid. This part runs even when the clicked type is already
                    // selected.
                    if (unit_type_id.equals("4") && userTypes.get(position).user_type_id.equals("2")) {
                        mgv_user_speciaty.setVisibility(View.VISIBLE);
                        tv_speciaty.setVisibility(View.VISIBLE);
                    } else {
                        speciaty = null;
                        for (int i = 0; i < speciatys.size(); i++) {
                            speciatys.get(i).is_checked = false;
                        }
                        speciatyAdapter.notifyDataSetChanged();
                        mgv_user_speciaty.setVisibility(View.GONE);
                        tv_speciaty.setVisibility(View.GONE);
                    }
                    // Selection works like the speciaty grid: uncheck all, check the clicked row,
                    // store its user_type_id and redraw. Re-clicking the checked row leaves the
                    // selection unchanged.
                    if (!userTypes.get(position).is_checked) {
                        for (int i = 0; i < userTypes.size(); i++) {
                            userTypes.get(i).is_checked = false;
                        }
                        userTypes.get(position).is_checked = true;
                        user_type_id = userTypes.get(position).user_type_id;

                        titleAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the one TextView of an item_search row used by CompanyAdapter.
     */
    static class ViewHolder {
        public TextView tv_unit_name;
    }

    /**
     * Adapter for one popup's results. showCopmapyPW builds a new one for each list it shows, and
     * the constructor replaces the empty default list with the list it is given.
     */
    private class CompanyAdapter extends BaseAdapter {
        List<FindUnit.Unit> units = new ArrayList<>();

        public CompanyAdapter(List<FindUnit.Unit> units) {
            this.units = units;
        }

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

        /**
         * Binds only the unit name into the row's tv_msg view; the unit id is read from the list
         * by position when a row is clicked.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_search, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_msg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_unit_name.setText(units.get(position).name);
            return convertView;
        }
    }
}
