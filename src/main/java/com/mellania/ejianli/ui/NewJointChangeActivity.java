/*
 * Two-mode form for creating either a change record or a joint review, chosen with tvChange or
 * tvJoint. The type field holds the mode: "1" shows the building and description rows, and "2"
 * shows the specialty wheel instead. The submit button reads type and calls either submitChange or
 * submitJoint. Buildings come back from SelectHouseActivity through onActivityResult, are merged
 * by project_id into chooseUnit, and are listed by name in tvList. Each submit path reads token
 * and project_group_id from SpUtils, POSTs the form, and closes the screen when the JSON reply has
 * errcode 200.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.bean.MeasureProjectResult;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.wheelView.LoopView;
import com.mellania.ejianli.view.wheelView.OnItemSelectedListener;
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

public class NewJointChangeActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.ll_title)
    RelativeLayout llTitle;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.tv_joint)
    TextView tvJoint;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.tv_list)
    TextView tvList;
    @BindView(R.id.iv_add_house)
    ImageView ivAddHouse;
    @BindView(R.id.ll_add_house)
    LinearLayout llAddHouse;
    @BindView(R.id.edt_desc)
    EditText edtDesc;
    @BindView(R.id.ll_desc)
    LinearLayout llDesc;
    @BindView(R.id.tv_profess)
    TextView tvProfess;
    @BindView(R.id.ll_profess)
    LinearLayout llProfess;
    @BindView(R.id.loop_view)
    LoopView loopView;
    @BindView(R.id.rl_submit)
    RelativeLayout rlSubmit;
    @BindView(R.id.activity_new_joint_change)
    RelativeLayout activityNewJointChange;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Mode flag: "1" is change mode and "2" is joint mode. The submit branch in onClick calls
     * nothing for any other value. change() resets it to "1" during setup.
     */
    private String type="1";
    /**
     * Wheel labels. Their order matches the speciaty codes that submitJoint sends (无 is 0 and 计量
     * is 5), but submitJoint maps by label text, so renaming a label here also needs the same
     * change there.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Full list from the most recent SelectHouseActivity result; each new result replaces it.
     */
    private List<MeasureProjectResult.Unit> units;
    /**
     * Selections accumulate across repeated trips to SelectHouseActivity and are never cleared in
     * this class, so picking again only appends project_ids not already present.
     */
    private List<MeasureProjectResult.Unit> chooseUnit = new ArrayList<>();//已选择的楼列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_joint_change);
        // Binding must come after setContentView and before setData, because change() and the
        // LoopView setup use the bound fields.
        ButterKnife.bind(this);
        setData();
        setListener();
    }

    private void setData() {
        // Starts the screen in change mode, with the building and description rows visible and the
        // wheel hidden.
        change();
        list.add("无");
        list.add("土建");
        list.add("水暖");
        list.add("电气");
        list.add("安全");
        list.add("计量");
        loopView.setItems(list);
        loopView.setTextSize(14);
        // Position 0 is "无". tvProfess only changes when the listener fires, so its text comes
        // from elsewhere until the wheel is scrolled.
        loopView.setInitPosition(0);

        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The wheel index is used directly as a list index, so the items given to setItems
                // and list must stay the same list.
                tvProfess.setText(list.get(index));
            }
        });
    }

    private void setListener() {
        tvChange.setOnClickListener(this);
        tvJoint.setOnClickListener(this);
        rlSubmit.setOnClickListener(this);
        ivAddHouse.setOnClickListener(this);
        llBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_submit:
        // The mode chosen last decides the endpoint. For example, after tapping tv_joint, type is
        // "2" and submitJoint runs.
        if ("1".equals(type)){
            //变更提交
            submitChange();
        }else if ("2".equals(type)){
            //会签
            submitJoint();
        }

                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_change:
                change();
                break;
            case R.id.tv_joint:
                // Mirror image of change(): it sets joint mode, swaps the red highlight, hides the
                // building and description rows, and shows the specialty row and wheel. chooseUnit
                // and edtDesc keep their contents but are not sent in this mode.
                type = "2";
                tvTitle.setText("会审名称:");
                edtName.setHint("请输入会审名称...");
                tvJoint.setTextColor(getResources().getColor(R.color.white));
                tvJoint.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red));
                // Padding is set again after the background is replaced, because a background
                // drawable can reset a view's padding to the drawable's own.
                tvJoint.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
                tvChange.setTextColor(getResources().getColor(R.color.font_black));
                tvChange.setBackgroundColor(getResources().getColor(R.color.white));
                tvChange.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
                llAddHouse.setVisibility(View.GONE);
                llDesc.setVisibility(View.GONE);
                llProfess.setVisibility(View.VISIBLE);
                loopView.setVisibility(View.VISIBLE);
                //会签
                break;
            case R.id.iv_add_house:
                Intent intent = new Intent(this,SelectHouseActivity.class);
                // Request code 1 must match the check in onActivityResult, or the chosen buildings
                // are ignored.
                startActivityForResult(intent,1);
                break;
        }
    }

    /**
     * 提交变更信息
     */
    private void submitChange() {
        // Both values default to null when they have never been stored in SpUtils.
        String token = SpUtils.getInstance(this).get("token", null);
        String project_group_id = SpUtils.getInstance(this).get("project_group_id", null);

        String url = ConstantUtils.addDesignChange;
        HttpUtils httpUtils = new HttpUtils();
        final RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The name is required after trimming. A blank or whitespace-only name only shows a toast
        // and sends nothing.
        if (!TextUtils.isEmpty(edtName.getText().toString().trim())) {

            params.addBodyParameter("name", edtName.getText().toString().trim());

            // The description is optional and is left out of the body entirely when it is blank.
            if (!TextUtils.isEmpty(edtDesc.getText().toString().trim()))
                params.addBodyParameter("desc", edtDesc.getText().toString().trim());
            // Joins the selected project_ids with commas. For example, ids "12" and "15" give
            // "12,15".
            String project_ids = "";
            // At least one building must be chosen. Otherwise a toast asks for one and no request
            // is made.
            if (chooseUnit.size() > 0) {
                for (int i = 0; i < chooseUnit.size(); i++) {
                    if (i == 0) {
                        project_ids = chooseUnit.get(i).project_id;
                    } else {
                        project_ids = project_ids + "," + chooseUnit.get(i).project_id;
                    }
                }
                params.addBodyParameter("project_ids", project_ids);
                params.addBodyParameter("project_group_id", project_group_id);
                // The request runs asynchronously. Its callbacks show toasts and may close the
                // activity.
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String message) {
                        Toast.makeText(context, "连接不成功", Toast.LENGTH_SHORT).show();
                        Log.i("Design_fail_1111111", "连接不成功");

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        Log.e("TAG", "" + response.result);
                        try {
                            JSONObject jsonObject = new JSONObject(response.result);
                            String errcode = jsonObject.getString("errcode");
                            jsonObject.getString("msg");
                            // Only errcode 200 counts as success and closes the screen. Any other
                            // code leaves the form filled in so the user can retry.
                            if (Integer.parseInt(errcode) == 200) {
                                Toast.makeText(context, "创建成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(context, "创建失败！", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                Toast.makeText(this, "请选择楼体！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "名称不能为空！", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Joint-mode submit: it requires a trimmed name, maps the selected specialty label to its
     * numeric code, and POSTs to ConstantUtils.addDesignJh. It does not send buildings or a
     * description.
     */
    private void submitJoint() {
        String token = SpUtils.getInstance(this).get("token", null);
        String project_group_id = SpUtils.getInstance(this).get("project_group_id", null);

        String url = ConstantUtils.addDesignJh;
        HttpUtils httpUtils = new HttpUtils();
        final RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        if (!TextUtils.isEmpty(edtName.getText().toString().trim())) {
            params.addBodyParameter("name", edtName.getText().toString().trim());
            // If tvProfess holds text that matches none of the six labels, no speciaty parameter
            // is added.
            if ("无".equals(tvProfess.getText().toString().trim())){
                params.addBodyParameter("speciaty", "0");//默认0：无，1：土建，2：水暖，3：电气，4：安全，5：计量，
            }else if ("土建".equals(tvProfess.getText().toString().trim())){
                params.addBodyParameter("speciaty", "1");
            }else if ("水暖".equals(tvProfess.getText().toString().trim())){
                params.addBodyParameter("speciaty", "2");
            }else if ("电气".equals(tvProfess.getText().toString().trim())){
                params.addBodyParameter("speciaty", "3");
            }else if ("安全".equals(tvProfess.getText().toString().trim())){
                params.addBodyParameter("speciaty", "4");
            }else if ("计量".equals(tvProfess.getText().toString().trim())){
                params.addBodyParameter("speciaty", "5");
            }

            params.addBodyParameter("project_group_id", project_group_id);
            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String message) {
                    Toast.makeText(context, "连接不成功", Toast.LENGTH_SHORT).show();
                    Log.i("Design_fail_1111111", "连接不成功");

                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    Log.e("TAG", "" + response.result);
                    try {
                        JSONObject jsonObject = new JSONObject(response.result);
                        String errcode = jsonObject.getString("errcode");
                        jsonObject.getString("msg");
                        if (Integer.parseInt(errcode) == 200) {
                            Toast.makeText(context, "创建成功！", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(context, "创建失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {
            Toast.makeText(this, "名称不能为空！", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Merges buildings chosen in SelectHouseActivity into chooseUnit and rebuilds the
     * comma-separated name list shown in tvList.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the iv_add_house request (code 1) when it returns RESULT_OK. A cancelled
        // pick leaves the earlier selection unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The "house" extra carries the whole list, and only entries with isCheck set are
            // taken.
            units = (List<MeasureProjectResult.Unit>) data.getSerializableExtra("house");
            for (int i = 0; i < units.size(); i++) {
                if (units.get(i).isCheck) {
                    // The flag is reset before each check, because check() can only set it to
                    // true.
                    isCopy = false;
                    check(units.get(i));
                    if (!isCopy) {
                        //不重复，才添加到列表
                        chooseUnit.add(units.get(i));
                    }

                }
            }
            // The label is rebuilt from all of chooseUnit, not just the new picks. For example,
            // names A and B give "A,B".
            String name = "";
            for (int i = 0; i < chooseUnit.size(); i++) {
                if (i == 0) {
                    name = chooseUnit.get(i).name;
                } else {
                    name = name + "," + chooseUnit.get(i).name;
                }
            }
            // tvList is made visible once any name exists and is never hidden again here.
            if (!TextUtils.isEmpty(name)) {
                tvList.setVisibility(View.VISIBLE);
            }
            tvList.setText(name + "");

        }

    }

    /**
     * Linear scan by project_id. It sets isCopy on the first match, so a unit whose id is already
     * chosen, or that appears twice in the same returned list, is added once.
     */
    private void check(MeasureProjectResult.Unit unit) {
        for (int i = 0; i < chooseUnit.size(); i++) {
            if (unit.project_id.equals(chooseUnit.get(i).project_id)) {
                isCopy = true;
                break;
            }
        }
    }

    /**
     * Scratch flag shared between onActivityResult and check(). It is only meaningful straight
     * after a check() call.
     */
    private boolean isCopy;

    /**
     * Puts the screen into change mode: it sets type to "1", highlights tvChange, and shows the
     * building and description rows while hiding the specialty wheel.
     */
    private void change() {
        type="1";
        tvTitle.setText("变更名称:");
        edtName.setHint("请输入变更名称...");
        tvChange.setTextColor(getResources().getColor(R.color.white));
        tvChange.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_red));
        tvChange.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
        tvJoint.setTextColor(getResources().getColor(R.color.font_black));
        tvJoint.setBackgroundColor(getResources().getColor(R.color.white));
        tvJoint.setPadding(Util.dip2px(context, 20), Util.dip2px(context, 5), Util.dip2px(context, 20), Util.dip2px(context, 5));
        llAddHouse.setVisibility(View.VISIBLE);
        llDesc.setVisibility(View.VISIBLE);
        llProfess.setVisibility(View.GONE);
        loopView.setVisibility(View.GONE);
    }
}
