/*
 * Collects the unit a registering user belongs to and the user type (position) they hold, then
 * starts the next registration screen with those values. Typing in the company, city or project
 * field runs a server lookup (findUnits or getUnitsByType) and shows the matches in a dropdown
 * popup. Picking a match stores its id and name and sets the field's text, which fires that
 * field's watcher again; this time it either opens the department picker or reloads user types
 * through getData. getData splits the returned types into leader and non-leader lists behind two
 * grids, and a grid choice excludes a typed custom type name. The Next button validates the
 * choices and, when addAccount is "1", asks the server through checkPosition whether the position
 * already exists before moving on.
 */
package com.mellania.ejianli.ui.register;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.CompanyRegistedActivity;
import com.mellania.ejianli.ui.CustomUnitDepartmentSelectActivity;
import com.mellania.ejianli.ui.UserRegistedImageActivity;
import com.mellania.ejianli.ui.UserRegisteredActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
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


/**
 * Uses BaseActivity's loadStart, loadSuccess, loadNoData and loadNonet to show the state of the
 * user-type request, plus its context field and its click dispatch. Nearly all state lives in
 * fields that the watchers, the popup and the adapters read and write directly.
 */
public class CustomUserTitleActivity extends BaseActivity{
    private EditText et_company;
    /**
     * Read from the launching intent and compared with equals in many places, so the extra must be
     * present. "7" makes the city field decide the unit, "8" the project field, and any other
     * value the company field.
     */
    private String unit_type_id;
    private String unit_type_name;
    private EditText et_city_unit;
    private EditText et_project_unit;
    private EditText et_leader;
    private EditText et_user;
    private LinearLayout ll_city_unit;
    private LinearLayout ll_project_unit;
    private MyGridView mgv_unit_leader;
    private Button btn_next;
    private TitleAdapter leadertitleAdapter;
    private UserTitleAdapter usertitleAdapter;
    /**
     * Each name/id pair holds the last item picked from that field's popup. The id stays null
     * until a pick. The watchers compare the field text with the stored name to tell a pick from
     * manual typing.
     */
    private String unitName = "";
    private String unitId=null;
    private String cityUnitName = "";
    private String cityUnitId=null;
    private String projectUnitName ="";
    private String projectUnitId=null;
    /**
     * Filled by getData: types whose leader flag is 1 go here and the rest go to userTypes. The
     * grid adapters read these lists directly, so every change must be followed by
     * notifyDataSetChanged.
     */
    private List<GetUserTypes.UserType> leaderTypes = new ArrayList<>();
    private List<GetUserTypes.UserType> userTypes = new ArrayList<>();
    /**
     * Id of the checked grid item. It is null when nothing is checked, when a custom name has been
     * typed, or right after a new unit is picked.
     */
    private String user_type_id;
    private TextView tv_unit_type_name;
    private MyGridView mgv_unit_user;
    /**
     * Set to "1" by a leader-grid click and "0" by a user-grid click. It is sent to the next
     * screen only when no custom name was typed.
     */
    private String leader;
    /**
     * When this is "1", Next opens UserRegistedImageActivity and first checks on the server that
     * the position is free.
     */
    private String addAccount;
    private LinearLayout ll_user;
    private LinearLayout ll_leader;
    private LinearLayout ll_lishu_unit_parent;
    private TextView tv_lishu_unit_name;
    private RelativeLayout rl_register_unit;
    /**
     * The popup item clicked most recently in any of the three lists. Its is_department value
     * decides whether the department picker opens.
     */
    private FindUnit.Unit currentSelectUnit;
    /**
     * Unit type of the list shown most recently. getData compares it with unit_type_id to decide
     * whether to show the type groups.
     */
    private String currentSelectUnitType;
    /**
     * Department id used by the latest getData call. An empty string means no department, and
     * onReloadClick repeats the request with this value.
     */
    private String unit_department_id;
    private MyGridView mgv_user_speciaty;
    private SpeciatyAdapter speciatyAdapter;
    private List<Speciaty> speciatys = new ArrayList<>();
    /**
     * Id of the checked specialty entry. It stays null until one is chosen, and Next requires it
     * only for unit type "4" with user type "2".
     */
    private String speciaty;
    private TextView tv_speciaty;
    /**
     * Takes focus in initData so that none of the edit fields holds focus when the screen opens.
     */
    private View v_focus;
    /**
     * The dropdown currently in use. It is kept so a new lookup or onDestroy can dismiss it first.
     */
    private PopupWindow companyPW;

    // 跳转设置部门activity的编号
    private final int TO_SELECT_DEPARTMENT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_custom_user_title);
        // fetchIntent has to run first because initData and getData read unit_type_id. bindViews
        // has to come before bindListener, initData and getData, which use the views and adapters
        // it creates.
        fetchIntent();
        bindViews();
        bindListener();
        initData();

        // 默认不带部门获取用户类型
        getData("");
    }

    /**
     * Requests the user types for unit_type_id via GET. The unit_id parameter comes from the field
     * that decides the unit and falls back to "0" when nothing is picked. Example: unit_type_id
     * "8" with projectUnitId "55" sends unit_id=55, and with no project picked it sends unit_id=0.
     */
    private void getData(String currentUnitDepartmentId) {
        // Stored before sending so that onReloadClick can repeat exactly this query after a
        // failure.
        this.unit_department_id = currentUnitDepartmentId;
        loadStart();
        String url = ConstantUtils.getUserTypes + "/" + unit_type_id;
        RequestParams params = new RequestParams();

        if ("7".equals(unit_type_id)) {
            if (StringUtil.isNullOrEmpty(cityUnitId)) {
                params.addQueryStringParameter("unit_id", "0");
            } else {
                params.addQueryStringParameter("unit_id", cityUnitId);
            }
        } else if ("8".equals(unit_type_id)) {
            if (StringUtil.isNullOrEmpty(projectUnitId)) {
                params.addQueryStringParameter("unit_id", "0");
            } else {
                params.addQueryStringParameter("unit_id", projectUnitId);
            }
        } else {
            if (StringUtil.isNullOrEmpty(unitId)) {
                params.addQueryStringParameter("unit_id", "0");
            } else {
                params.addQueryStringParameter("unit_id", unitId);
            }
        }



        // The department filter is added only when a department was chosen, so getData("") asks
        // for the types of the whole unit.
        if (!StringUtil.isNullOrEmpty(unit_department_id)) {
            params.addQueryStringParameter("unit_department_id", unit_department_id);
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // The loading state is cleared before parsing, so a parse error below leaves the
                // page showing whatever lists it had before.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // "msg" holds a JSON string of its own, which JsonUtils turns into
                    // GetUserTypes. Any errcode other than "200" is shown as a network problem.
                    if (str.equals("200")) {
                        GetUserTypes getUserTypes = JsonUtils.ToGson(msg, GetUserTypes.class);

                        // 如果有获取到用户
                        if (getUserTypes.userTypes != null && getUserTypes.userTypes.size() > 0) {
                            // Both lists are cleared before the split, so a repeated request
                            // replaces the grids instead of adding to them. Each type goes into
                            // exactly one list, depending on whether leader equals 1.
                            userTypes.clear();
                            leaderTypes.clear();
                            for (int i = 0; i < getUserTypes.userTypes.size(); i++) {
                                if (1 == getUserTypes.userTypes.get(i).leader) {
                                    leaderTypes.add(getUserTypes.userTypes.get(i));
                                } else {
                                    userTypes.add(getUserTypes.userTypes.get(i));
                                }
                            }
                            leadertitleAdapter.notifyDataSetChanged();
                            usertitleAdapter.notifyDataSetChanged();

                        } else {

                            // A department with no types empties both grids but keeps the groups
                            // available, so the user can still type a custom name. With no
                            // department, an empty result shows the no-data state instead.
                            if(!StringUtil.isNullOrEmpty(unit_department_id))
                            {
                                userTypes.clear();
                                leaderTypes.clear();
                                leadertitleAdapter.notifyDataSetChanged();
                                usertitleAdapter.notifyDataSetChanged();
                                // The groups are shown only when the last popup belonged to the
                                // field that decides the unit, for example the project list when
                                // unit_type_id is "8".
                                if(unit_type_id.equals(currentSelectUnitType))
                                {
                                    ll_leader.setVisibility(View.VISIBLE);
                                    ll_user.setVisibility(View.VISIBLE);
                                }
                            }
                            else
                            {
                                loadNoData();
                            }
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s.toString());
                // A failed request shows the no-network state, and its reload action calls getData
                // again with the same department.
                loadNonet();
            }
        });
    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the last user-type request, including any department filter picked earlier.
        getData(unit_department_id);
    }

    /**
     * Sets up the static part of the form from unit_type_id. The department row and the specialty
     * title start hidden, and unit types "7" and "8" reveal the extra parent-unit rows.
     */
    private void initData() {
        ll_lishu_unit_parent.setVisibility(View.GONE);

        // Label text built from the passed type name plus a colon. Types "7" and "8" replace it
        // with a fixed label.
        tv_unit_type_name.setText(unit_type_name + ":");
        setBaseTitle("注册信息填写");
        if (unit_type_id.equals("7")) {
            tv_unit_type_name.setText("集团公司:");
            ll_city_unit.setVisibility(View.VISIBLE);
        }
        // Type "8" needs both the city row and the project row, because the project list is looked
        // up under the picked city unit.
        if (unit_type_id.equals("8")) {
            tv_unit_type_name.setText("集团公司:");
            ll_city_unit.setVisibility(View.VISIBLE);
            ll_project_unit.setVisibility(View.VISIBLE);
        }
        tv_speciaty.setVisibility(View.GONE);
        createSpeciaty();

        v_focus.setFocusable(true);
        v_focus.setFocusableInTouchMode(true);
        v_focus.requestFocus();

    }

    // 创建专业
    private void createSpeciaty() {
        // Builds the five fixed specialty entries, with ids "1" to "5", and appends them to
        // speciatys. It appends without clearing, and initData is its only caller.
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
     * Watches the company field and handles three cases. If the text differs from unitName, the
     * user is typing: the pick is dropped and a search runs. If the text equals unitName, a popup
     * pick has just set it, so either the department picker opens or the types reload. If the text
     * is empty, the pick is dropped, an unfiltered list is fetched and the types reload with
     * unit_id 0.
     */
    private TextWatcher twCompany = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (!et_company.getText().toString().isEmpty()) {
                Log.i("unitName", unitName + "--" + et_company.getText().toString());
                // Example: picking "Unit A" sets unitName to "Unit A" before setText("Unit A")
                // fires this watcher, so the text matches and the else branch runs. Typing one
                // more letter makes the texts differ again.
                if (!et_company.getText().toString().equals(unitName)) {
                    // For unit types "7" and "8" this field holds the top-level unit, so it
                    // searches type "1" instead of unit_type_id.
                    if (unit_type_id.equals("7") || unit_type_id.equals("8")) {
                        // Clearing the id means Next reports a missing unit until a new item is
                        // picked from the popup.
                        unitId = null;
                        unitName = "";
                        findUnits("1", editable.toString());
                    } else {
                        unitId = null;
                        unitName = "";
                        findUnits(unit_type_id, editable.toString());
                    }
                } else {
                    // 处理添加部门的逻辑
                    if (currentSelectUnit != null && currentSelectUnit.is_department > 0) {
                        Intent intent = new Intent(context, CustomUnitDepartmentSelectActivity.class);
                        intent.putExtra("unit_id", currentSelectUnit.unit_id + "");
                        startActivityForResult(intent, TO_SELECT_DEPARTMENT);
                    } else {
                        ll_lishu_unit_parent.setVisibility(View.GONE);
                        // A unit without departments reloads its user types with no department
                        // filter.
                        getData("");
                    }
                }
            } else {
                // An empty key adds no key parameter in findUnits, so the popup lists the first
                // page of units of that type.
                if (unit_type_id.equals("7") || unit_type_id.equals("8")) {
                    unitId = null;
                    unitName = "";
                    findUnits("1", editable.toString());
                } else {
                    unitId = null;
                    unitName = "";
                    findUnits(unit_type_id, editable.toString());
                    // The type groups are hidden only when this field decides the unit. For types
                    // "7" and "8" the lower fields control them.
                    ll_leader.setVisibility(View.GONE);
                    ll_user.setVisibility(View.GONE);
                }
                ll_lishu_unit_parent.setVisibility(View.GONE);
                getData("");
            }
        }
    };

    /**
     * Mirrors twCompany for the city field, using cityUnitName and cityUnitId. The candidate list
     * depends on whether a company has been picked: if so, the children of type "7" under unitId
     * are listed, otherwise city units are searched by the typed name.
     */
    private TextWatcher twCity = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            if (!et_city_unit.getText().toString().isEmpty()) {
                Log.i("unitName", unitName + "--" + et_company.getText().toString());
                if (!et_city_unit.getText().toString().equals(cityUnitName)) {
                    cityUnitId = null;
                    cityUnitName = "";
                    // With a parent company picked, the typed text is not used as a filter, and
                    // the whole child list under unitId is shown.
                    if (unitId!=null){
                        getUnitsByType("7",unitId);
                    }else {
                        findUnits("7", et_city_unit.getText().toString());
                    }
                } else {
                    // 处理添加部门的逻辑
                    if (currentSelectUnit != null && currentSelectUnit.is_department > 0) {
                        Intent intent = new Intent(context, CustomUnitDepartmentSelectActivity.class);
                        intent.putExtra("unit_id", currentSelectUnit.unit_id + "");
                        startActivityForResult(intent, TO_SELECT_DEPARTMENT);
                    } else {
                        ll_lishu_unit_parent.setVisibility(View.GONE);
                        getData("");
                    }
                }
            } else {
                cityUnitId = null;
                cityUnitName = "";
                if (unitId!=null){
                    getUnitsByType("7",unitId);
                }else {
                    findUnits("7", et_city_unit.getText().toString());
                }
                // Clearing the city field affects the type groups only when the city field is the
                // one that decides the unit.
                if ("7".equals(unit_type_id)) {
                    ll_leader.setVisibility(View.GONE);
                    ll_user.setVisibility(View.GONE);
                    ll_lishu_unit_parent.setVisibility(View.GONE);
                    getData("");
                }
            }
        }
    };

    /**
     * Mirrors twCity for the project field. It lists the type "8" children under cityUnitId when a
     * city unit is picked, and otherwise searches project units by the typed name.
     */
    private TextWatcher twProject = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (!et_project_unit.getText().toString().isEmpty()) {
                Log.i("unitName", unitName + "--" + et_company.getText().toString());
                if (!et_project_unit.getText().toString().equals(projectUnitName)) {
                    projectUnitId = null;
                    projectUnitName = "";
                    // Like the city field, a picked parent replaces text search with the parent's
                    // full child list.
                    if (cityUnitId != null) {
                        getUnitsByType("8", cityUnitId);
                    } else {
                        findUnits("8", et_project_unit.getText().toString());
                    }
                } else {
                    // 处理添加部门的逻辑
                    if (currentSelectUnit != null && currentSelectUnit.is_department > 0) {
                        Intent intent = new Intent(context, CustomUnitDepartmentSelectActivity.class);
                        intent.putExtra("unit_id", currentSelectUnit.unit_id + "");
                        startActivityForResult(intent, TO_SELECT_DEPARTMENT);
                    } else {
                        ll_lishu_unit_parent.setVisibility(View.GONE);
                        getData("");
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
                // This row is shown only for unit type "8", so clearing it always hides the groups
                // and reloads the types with unit_id 0.
                ll_leader.setVisibility(View.GONE);
                ll_user.setVisibility(View.GONE);
                ll_lishu_unit_parent.setVisibility(View.GONE);
                getData("");
            }
        }
    };

    /**
     * Attaches the five text watchers and routes the Next and register-unit clicks to onClick.
     * Tapping the department row reopens the picker for the last picked unit, and the result comes
     * back through onActivityResult.
     */
    private void bindListener() {
        et_company.addTextChangedListener(twCompany);
        et_city_unit.addTextChangedListener(twCity);
        et_project_unit.addTextChangedListener(twProject);
        et_leader.addTextChangedListener(tw_leader);
        et_user.addTextChangedListener(tw_user);
        btn_next.setOnClickListener(this);
        rl_register_unit.setOnClickListener(this);
        ll_lishu_unit_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentSelectUnit != null) {
                    Intent intent = new Intent(context, CustomUnitDepartmentSelectActivity.class);
                    intent.putExtra("unit_id", currentSelectUnit.unit_id + "");
                    startActivityForResult(intent, TO_SELECT_DEPARTMENT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The superclass call comes first, so any clicks BaseActivity handles itself still work
        // before the ids below are checked.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_register_unit:
                // Opens unit registration for the current unit type. Type "7" passes the picked
                // company as the parent and type "8" passes the picked city unit, but only when
                // that parent has been picked.
                Intent intent = new Intent(context, CompanyRegistedActivity.class);
                intent.putExtra("unit_type_id", unit_type_id);
                if (unit_type_id.equals("7")) {
                    if (unitId !=null){
                        intent.putExtra("parent_unit_id",unitId);
                    }
                } else if (unit_type_id.equals("8")) {
                    if (cityUnitId!=null){
                        intent.putExtra("parent_unit_id",cityUnitId);
                    }
                }
                startActivity(intent);
                break;
            case R.id.btn_next:
                // Next can go ahead with a grid choice, a typed leader name or a typed user name.
                // Only the case where all three are missing is rejected here.
                if (user_type_id == null && TextUtils.isEmpty(et_leader.getText().toString().trim()) && TextUtils.isEmpty(et_user.getText().toString().trim())) {
                    ToastUtils.shortgmsg(context, "请先选择用户类型");
                    return;
                }

                // A speciaty is required when user type "2" is picked under unit type "4".
                // Picking any other type resets speciaty to null.
                if ("4".equals(unit_type_id) && "2".equals(user_type_id)) {
                    if (speciaty == null) {
                        ToastUtils.shortgmsg(context, "监理工程师的专业不能为空");
                        return;
                    }
                }

                // The new-account path and the normal registration path receive the same extras
                // below. They differ only in the target screen and in the server check before
                // starting.
                if ("1".equals(addAccount)) {
                    intent = new Intent(context, UserRegistedImageActivity.class);
                    intent.putExtra("addAccount", addAccount);
                } else {
                    intent = new Intent(context, UserRegisteredActivity.class);
                }

                if (!StringUtil.isNullOrEmpty(unit_department_id)) {
                    intent.putExtra("unit_department_id", unit_department_id);
                }

                if (!StringUtil.isNullOrEmpty(user_type_id)) {
                    intent.putExtra("user_type_id", user_type_id);
                }


                // A typed leader name wins over a typed user name, and typed names are sent with
                // kind "1". Example: typing "Inspector" in et_leader sends user_type_name
                // "Inspector", leader "1", kind "1". A grid choice sends kind "0" plus the leader
                // flag from the last grid click.
                if (!TextUtils.isEmpty(et_leader.getText())) {
                    intent.putExtra("user_type_name", et_leader.getText().toString());
                    intent.putExtra("leader", "1");
                    intent.putExtra("kind", "1");
                } else if (!TextUtils.isEmpty(et_user.getText())) {
                    intent.putExtra("user_type_name", et_user.getText().toString());
                    intent.putExtra("leader", "0");
                    intent.putExtra("kind", "1");
                } else {
                    intent.putExtra("leader", leader);
                    intent.putExtra("kind", "0");
                }

                // Sent even when null, which is the case for every type except unit type "4" with
                // user type "2".
                intent.putExtra("speciaty", speciaty);

                // The unit id must come from the field that decides the unit. If that field has no
                // pick, Next stops with a toast before anything is started.
                if ("7".equals(unit_type_id)) {
                    if (StringUtil.isNullOrEmpty(cityUnitId)) {
                        ToastUtils.shortgmsg(context, "请先选择公司");
                        return;
                    }
                    intent.putExtra("unit_id", cityUnitId);
                } else if ("8".equals(unit_type_id)) {
                    if (StringUtil.isNullOrEmpty(projectUnitId)) {
                        ToastUtils.shortgmsg(context, "请先选择公司");
                        return;
                    }
                    intent.putExtra("unit_id", projectUnitId);
                } else {
                    if (StringUtil.isNullOrEmpty(unitId)) {
                        ToastUtils.shortgmsg(context, "请先选择公司");
                        return;
                    }
                    intent.putExtra("unit_id", unitId);
                }

                if ("1".equals(addAccount)) {
                    // checkPosition starts this intent only if the server reports the position is
                    // free.
                    checkPosition(intent);
                } else {
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Asks the server whether the chosen position already exists in the chosen unit. On a free
     * position it starts the prepared intent, and otherwise it shows a toast. The unit id is
     * chosen by type in the same way as getData, but without the "0" fallback, since onClick has
     * already checked that a unit was picked.
     */
    private void checkPosition(final Intent intent) {
        String url = ConstantUtils.existSubUser;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token stored under "token" goes into the Authorization header. An empty string is
        // sent when no token has been stored.
        String token = SpUtils.getInstance(context).getString("token", "");

        params.addHeader("Authorization", token);

        if ("7".equals(unit_type_id)) {
            params.addQueryStringParameter("unit_id", cityUnitId);
        } else if ("8".equals(unit_type_id)) {
            params.addQueryStringParameter("unit_id", projectUnitId);
        } else {
            params.addQueryStringParameter("unit_id", unitId);
        }

        // A grid choice is identified by id, and a typed name by user_type_name with the leader
        // field checked first. This matches the priority onClick uses for its extras.
        if (!StringUtil.isNullOrEmpty(user_type_id)) {
            params.addQueryStringParameter("user_type_id", user_type_id);
            UtilLog.e("tag", user_type_id + "user_type_id");

        } else if (!TextUtils.isEmpty(et_leader.getText())) {
            params.addQueryStringParameter("user_type_name", et_leader.getText().toString());
            UtilLog.e("tag", et_leader.getText().toString() + "et_leader");
        } else if (!TextUtils.isEmpty(et_user.getText())) {
            params.addQueryStringParameter("user_type_name", et_user.getText().toString());
            UtilLog.e("tag", et_user.getText().toString() + "et_user");
        }

        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure only shows a toast. The user stays on this screen and can
                // press Next again.
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("existSubUser", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        JSONObject jsonObject = new JSONObject(msg);

                        String exist = jsonObject.getString("exist");
                        // Only an exist value of "1" blocks the user. Any other value lets
                        // registration continue.
                        if ("1".equals(exist)) {
                            ToastUtils.shortgmsg(context, "该岗位已存在，请重新选择！");
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Typing a custom leader name cancels every other choice: the custom user name is cleared, all
     * grid items are unchecked and user_type_id becomes null. Clearing et_user fires tw_user with
     * empty text, which does nothing, so the two watchers do not set each other off.
     */
    private TextWatcher tw_leader = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(et_leader.getText())) {
                et_user.getText().clear();
                for (int i = 0; i < leaderTypes.size(); i++) {
                    leaderTypes.get(i).is_checked = false;
                }

                for (int i = 0; i < userTypes.size(); i++) {
                    userTypes.get(i).is_checked = false;
                }
                user_type_id = null;
                leadertitleAdapter.notifyDataSetChanged();
                usertitleAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Mirror of tw_leader for the custom user name. It clears et_leader, unchecks both grids and
     * nulls user_type_id, so only one of the three ways of choosing a type is active at a time.
     */
    private TextWatcher tw_user = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(et_user.getText())) {
                et_leader.getText().clear();
                for (int i = 0; i < leaderTypes.size(); i++) {
                    leaderTypes.get(i).is_checked = false;
                }

                for (int i = 0; i < userTypes.size(); i++) {
                    userTypes.get(i).is_checked = false;
                }
                user_type_id = null;
                leadertitleAdapter.notifyDataSetChanged();
                usertitleAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Looks up every view used elsewhere and creates the four adapters. It must run before any
     * watcher or request touches them. The leader and user grids get their adapters here, and the
     * lists behind them start empty until getData fills them.
     */
    private void bindViews() {
        v_focus = findViewById(R.id.v_focus);
        et_company = (EditText) findViewById(R.id.et_company);
        tv_unit_type_name = (TextView) findViewById(R.id.tv_unit_type_name);
        mgv_unit_leader = (MyGridView) findViewById(R.id.mgv_unit_leader);
        ll_city_unit = (LinearLayout) findViewById(R.id.ll_city_unit);
        ll_project_unit = (LinearLayout) findViewById(R.id.ll_project_unit);
        et_city_unit = (EditText) findViewById(R.id.et_city_unit);
        et_project_unit = (EditText) findViewById(R.id.et_project_unit);
        btn_next = (Button) findViewById(R.id.btn_next);
        rl_register_unit = (RelativeLayout) findViewById(R.id.rl_register_unit);
        mgv_user_speciaty = (MyGridView) findViewById(R.id.mgv_user_speciaty);
        tv_speciaty = (TextView) findViewById(R.id.tv_speciaty);

        leadertitleAdapter = new TitleAdapter();
        usertitleAdapter = new UserTitleAdapter();
        mgv_unit_leader.setAdapter(leadertitleAdapter);
        mgv_unit_leader.setAdapter(leadertitleAdapter);

        speciatyAdapter = new SpeciatyAdapter();
        mgv_user_speciaty.setAdapter(speciatyAdapter);

        mgv_unit_user = (MyGridView) findViewById(R.id.mgv_unit_user);
        mgv_unit_user.setAdapter(usertitleAdapter);
        et_leader = (EditText) findViewById(R.id.et_leader);
        et_user = (EditText) findViewById(R.id.et_user);
        ll_user = (LinearLayout) findViewById(R.id.ll_user);
        ll_leader = (LinearLayout) findViewById(R.id.ll_leader);
        ll_lishu_unit_parent = (LinearLayout) findViewById(R.id.ll_lishu_unit_parent);
        tv_lishu_unit_name = (TextView) findViewById(R.id.tv_lishu_unit_name);
    }

    /**
     * Reads the launch parameters. unit_type_id is required, while unit_type_name only affects the
     * label and addAccount only chooses the Next path.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        unit_type_id = intent.getStringExtra("unit_type_id");
        unit_type_name = intent.getStringExtra("unit_type_name");
        addAccount = getIntent().getStringExtra("addAccount");
    }

    /**
     * Lists the units of a given type under a parent via GET on a path. Example: type "8" with pid
     * "12" requests .../8/12, and a null pid requests .../8/0. A non-empty result opens the popup
     * under the field for that type. An empty result or a failure shows nothing and only logs.
     */
    private void getUnitsByType(final String unitType, String pid) {
        String url = ConstantUtils.getUnitsByType + "/" + unitType;
        if (pid != null) {
            url = url + "/" + pid;
        } else {
            url = url + "/0";
        }
        HttpUtils httpUtils = new HttpUtils();
        final String finalUrl = url;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("city", responseInfo.result.toString() + "--" + finalUrl);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        FindUnit findUnit = JsonUtils.ToGson(msg, FindUnit.class);
                        if (findUnit.units != null && findUnit.units.size() > 0) {
                            showCopmapyPW(findUnit.units, unitType);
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
     * Searches units of a type by name via GET, always asking for page 1 with 20 items, so at most
     * the first 20 matches can be offered. name must not be null because isEmpty is called on it.
     * An empty name sends no key. Failures are ignored, and the previous popup, if any, stays.
     */
    private void findUnits(final String unitType, String name) {
        String url = ConstantUtils.findUnits;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("type", unitType);
        if (!name.isEmpty()) {
            params.addQueryStringParameter("key", name);
        }
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "20");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", "当前公司的" + msg);
                    if (str.equals("200")) {
                        FindUnit findUnit = JsonUtils.ToGson(msg, FindUnit.class);
                        if (findUnit.units != null && findUnit.units.size() > 0) {
                            showCopmapyPW(findUnit.units, unitType);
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
     * Shows the matched units in a dropdown under the field for unitType. Only one popup exists at
     * a time, because the previous one is dismissed and the new one replaces companyPW. A click
     * stores the pick and writes its name into the field, which the field's watcher then handles.
     */
    private void showCopmapyPW(final List<FindUnit.Unit> units, final String unitType) {
        currentSelectUnitType = unitType;
        if (companyPW != null && companyPW.isShowing()) {
            companyPW.dismiss();
        }
        final PopupWindow pw = new PopupWindow();
        companyPW = pw;
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.drawable.listview_background);
        CompanyAdapter companyAdapter = new CompanyAdapter(units);
        listView.setAdapter(companyAdapter);
        UtilLog.e("tag", "et_company--" + et_company.getWidth());

        // The width follows the company field even when the popup is anchored under the city or
        // project field. The height is a third of the screen, for example 640 pixels on a
        // 1920-pixel-high display.
        pw.setWidth(et_company.getWidth());
        //根据设备分辨率设置PopupWindow的高度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //高为屏幕的三分之一
        int screenHeight = dm.heightPixels;
        pw.setHeight(screenHeight / 3);
        pw.setContentView(listView);
        // With a background set and outside touches enabled, tapping elsewhere closes the popup.
        // Making it non-focusable keeps the keyboard in the edit field, so the user can keep
        // typing while it is open.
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Set before setText below, because the watcher that setText fires reads
                // currentSelectUnit to decide whether to open the department picker.
                currentSelectUnit = units.get(position);
                if (unitType.equals("7")) {
                    // The id and name are stored before the text changes. That way the watcher
                    // sees text equal to the stored name and treats it as a pick rather than new
                    // typing that would clear the id again.
                    cityUnitId = units.get(position).unit_id;
                    cityUnitName = units.get(position).name;
                    et_city_unit.setText(units.get(position).name);
                    // Moves the cursor to the end of the inserted name, so further typing appends
                    // to it.
                    et_city_unit.setSelection(et_city_unit.getText().length());
                } else if (unitType.equals("8")) {
                    projectUnitId = units.get(position).unit_id;
                    projectUnitName = units.get(position).name;
                    et_project_unit.setText(units.get(position).name);
                    et_project_unit.setSelection(et_project_unit.getText().length());
                } else {
                    unitId = units.get(position).unit_id;
                    unitName = units.get(position).name;
                    et_company.setText(units.get(position).name);
                    et_company.setSelection(et_company.getText().length());
                    Log.i("unit_id", "title" + unitId);
                }

                // Drops any type chosen for the previous unit, so it cannot be sent with the new
                // one.
                user_type_id = null;

                // The type groups appear only when the picked list is the one that decides the
                // unit. For example, picking a company while unit_type_id is "8" leaves them as
                // they were.
                if (unit_type_id.equals(unitType)) {
                    ll_leader.setVisibility(View.VISIBLE);
                    ll_user.setVisibility(View.VISIBLE);
                }
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup before the window goes away prevents the platform from reporting a
        // leaked window.
        if (companyPW != null && companyPW.isShowing()) {
            companyPW.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only the department picker's OK result that carries data. A cancel leaves the
        // department row and the current types unchanged.
        if (requestCode == TO_SELECT_DEPARTMENT) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String unit_department_id = data.getStringExtra("unit_department_id");
                    String all_department_name = data.getStringExtra("all_department_name");
                    ll_lishu_unit_parent.setVisibility(View.VISIBLE);
                    if (currentSelectUnit != null) {
                        // Shows the unit and the department path together. Example: unit "Unit A"
                        // and departments "Dept B" are shown as "Unit A,Dept B".
                        tv_lishu_unit_name.setText(currentSelectUnit.name + "," + all_department_name);
                    } else {
                        tv_lishu_unit_name.setText(all_department_name);
                    }

                    // 重新获取用户
                    getData(unit_department_id);
                }
            }
        }
    }

    /**
     * Grid adapter for leaderTypes. It reuses row views through the TitleHolder tag, and getItemId
     * is 0 for every row. A click makes a single choice across both grids: it unchecks the whole
     * user grid and toggles the clicked leader entry.
     */
    private class TitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return leaderTypes.size();
        }

        @Override
        public Object getItem(int i) {
            return leaderTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            TitleHolder titleHolder;
            if (convertView == null) {
                titleHolder = new TitleHolder();
                convertView = View.inflate(context, R.layout.item_user_type, null);
                titleHolder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                titleHolder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
                titleHolder.ll_user_type = (LinearLayout) convertView.findViewById(R.id.ll_user_type);
                convertView.setTag(titleHolder);
            } else {
                titleHolder = (TitleHolder) convertView.getTag();
            }
            titleHolder.tv_type_name.setText(leaderTypes.get(position).name);
            if (leaderTypes.get(position).is_checked) {
                titleHolder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_black));
                titleHolder.iv_ischecked.setSelected(true);
            } else {
                titleHolder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_gray));
                titleHolder.iv_ischecked.setSelected(false);
            }

            // A new listener is set each time getView runs, so a recycled row always acts on the
            // position it currently shows.
            titleHolder.ll_user_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 单位类型为4且用户类型为2时显示专业选择
                    if (unit_type_id.equals("4") && leaderTypes.get(position).user_type_id.equals("2")) {
                        mgv_user_speciaty.setVisibility(View.VISIBLE);
                        tv_speciaty.setVisibility(View.VISIBLE);
                    } else {
                        speciaty = null;
                        mgv_user_speciaty.setVisibility(View.GONE);
                        tv_speciaty.setVisibility(View.GONE);
                    }

                    leader = "1";
                    // Clearing the typed names fires their watchers with empty text, which do
                    // nothing. Those watchers therefore do not undo the choice made below.
                    et_leader.getText().clear();
                    et_user.getText().clear();
                    for (int i = 0; i < userTypes.size(); i++) {
                        userTypes.get(i).is_checked = false;
                    }
                    usertitleAdapter.notifyDataSetChanged();
                    // Clicking an unchecked entry unchecks the others and sets user_type_id.
                    // Clicking the checked entry again unchecks it and sets user_type_id back to
                    // null.
                    if (!leaderTypes.get(position).is_checked) {
                        for (int i = 0; i < leaderTypes.size(); i++) {
                            leaderTypes.get(i).is_checked = false;
                        }
                        leaderTypes.get(position).is_checked = true;
                        user_type_id = leaderTypes.get(position).user_type_id;
                        leadertitleAdapter.notifyDataSetChanged();
                    } else {
                        leaderTypes.get(position).is_checked = false;
                        user_type_id = null;
                        leadertitleAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }
    }


    /**
     * Grid adapter for userTypes, the mirror of TitleAdapter. A click sets leader to "0", unchecks
     * the whole leader grid and toggles the clicked entry, keeping a single choice across both
     * grids.
     */
    private class UserTitleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userTypes.size();
        }

        @Override
        public Object getItem(int i) {
            return userTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            TitleHolder titleHolder;
            if (convertView == null) {
                titleHolder = new TitleHolder();
                convertView = View.inflate(context, R.layout.item_user_type, null);
                titleHolder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                titleHolder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
                titleHolder.ll_user_type = (LinearLayout) convertView.findViewById(R.id.ll_user_type);
                convertView.setTag(titleHolder);
            } else {
                titleHolder = (TitleHolder) convertView.getTag();
            }
            titleHolder.tv_type_name.setText(userTypes.get(position).name);
            if (userTypes.get(position).is_checked) {
                titleHolder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_black));
                titleHolder.iv_ischecked.setSelected(true);
            } else {
                titleHolder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_gray));
                titleHolder.iv_ischecked.setSelected(false);
            }

            titleHolder.ll_user_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 单位类型为4且用户类型为2时显示专业选择
                    if (unit_type_id.equals("4") && userTypes.get(position).user_type_id.equals("2")) {
                        mgv_user_speciaty.setVisibility(View.VISIBLE);
                        tv_speciaty.setVisibility(View.VISIBLE);
                    } else {
                        speciaty = null;
                        mgv_user_speciaty.setVisibility(View.GONE);
                        tv_speciaty.setVisibility(View.GONE);
                    }
                    leader = "0";

                    et_leader.getText().clear();
                    et_user.getText().clear();
                    for (int i = 0; i < leaderTypes.size(); i++) {
                        leaderTypes.get(i).is_checked = false;
                    }
                    leadertitleAdapter.notifyDataSetChanged();
                    // Same toggle as the leader grid. At most one entry in userTypes is checked,
                    // and a second click on it clears user_type_id.
                    if (!userTypes.get(position).is_checked) {
                        for (int i = 0; i < userTypes.size(); i++) {
                            userTypes.get(i).is_checked = false;
                        }
                        userTypes.get(position).is_checked = true;
                        user_type_id = userTypes.get(position).user_type_id;
                        usertitleAdapter.notifyDataSetChanged();
                    } else {
                        userTypes.get(position).is_checked = false;
                        user_type_id = null;
                        usertitleAdapter.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }
    }


    /**
     * Row holder for the unit popup. It caches the text view of the item_search layout.
     */
    static class ViewHolder {
        public TextView tv_unit_name;
    }

    /**
     * Row holder shared by the leader, user and specialty grids, which all use the item_user_type
     * layout. The selected state of the image marks a checked entry.
     */
    static class TitleHolder {
        public TextView tv_type_name;
        public ImageView iv_ischecked;
        public LinearLayout ll_user_type;

    }

    /**
     * Popup list adapter that shows each unit's name. It reads the list it is given, and the
     * item-click handler in showCopmapyPW uses the same list by position.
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
        public Object getItem(int i) {
            return units.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_search, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_msg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_unit_name.setText(units.get(i).name);
            return convertView;
        }
    }

    /**
     * One entry of the fixed specialty list. speciaty_id is the value sent to the next screen, and
     * is_checked drives the row's look.
     */
    public class Speciaty implements Serializable {
        public String speciaty_id;
        public String speciaty_name;
        public boolean is_checked;
    }

    /**
     * Grid adapter for speciatys with single selection. Clicking an unchecked entry unchecks the
     * rest and stores its id in speciaty. Clicking the already checked entry does nothing, so a
     * specialty cannot be deselected here, only replaced.
     */
    private class SpeciatyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return speciatys.size();
        }

        @Override
        public Object getItem(int i) {
            return speciatys.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            TitleHolder titleHolder;
            if (convertView == null) {
                titleHolder = new TitleHolder();
                convertView = View.inflate(context, R.layout.item_user_type, null);
                titleHolder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                titleHolder.iv_ischecked = (ImageView) convertView.findViewById(R.id.iv_ischecked);
                titleHolder.ll_user_type = (LinearLayout) convertView.findViewById(R.id.ll_user_type);
                convertView.setTag(titleHolder);
            } else {
                titleHolder = (TitleHolder) convertView.getTag();
            }
            titleHolder.tv_type_name.setText(speciatys.get(position).speciaty_name);
            if (speciatys.get(position).is_checked) {
                titleHolder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_black));
                titleHolder.iv_ischecked.setSelected(true);
            } else {
                titleHolder.tv_type_name.setTextColor(getResources().getColorStateList(R.color.font_gray));
                titleHolder.iv_ischecked.setSelected(false);
            }

            titleHolder.ll_user_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a change of choice updates anything. Repeated clicks on the checked
                    // entry leave both speciaty and the grid unchanged.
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


}
