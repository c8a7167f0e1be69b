/*
 * Search screen that gathers a name plus a type and a specialty, and hands them back to the
 * calling activity as a SearchBaseBean extra. The type and specialty are each chosen from an
 * option list fetched from the server. Tapping tv_type or tv_id stores "1" or "2" in the type
 * field and calls netType, which sends that value as options_type; the response opens a
 * PopSelectType dropdown under the matching label. Picking an entry writes the option name into
 * that label and its id into bean.type or bean.specialty. The search button finishes with
 * RESULT_OK only when at least one of the three criteria is set; otherwise it shows a toast.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.SearchBaseBean;
import com.mellania.ejianli.ui.contract.entity.TypeChoseEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.contract.view.PopSelectType;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SearchInChildFragmentTwoTabOneActivity extends BaseActivity {


    private EditText et_name;
    private TextView tv_type;
    private TextView tv_id;
    private LinearLayout ll_search;
    private TextView tv_search;
    private MyCallBack<TypeChoseEntity> callBack;
    /**
     * Kind of option list requested last: "1" feeds tv_type and bean.type, "2" feeds tv_id and
     * bean.specialty.
     */
    private String type;


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.search_in_child_fragment_two_tab_one_activity);
        setBaseTitle("搜索");
        bindViews();
        bindListener();
    }

    /**
     * Held as a field so picks made in earlier popups are still there when the search button is
     * pressed.
     */
    SearchBaseBean bean = new SearchBaseBean();

    /**
     * 按钮监听
     */
    private void bindListener() {
        // 搜索：回传查询条件
        tv_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any single criterion is enough: with the name empty but a type picked, the
                // bean.type check still sets this to true.
                boolean canSearch = false;
                if (!TextUtils.isEmpty(et_name.getText())) {
                    bean.name = et_name.getText().toString();
                    canSearch = true;
                }
                // bean.type and bean.specialty are set only by a popup selection, so these checks
                // pass only after the user picked an entry.
                if (!TextUtils.isEmpty(bean.type)) {
                    canSearch = true;

                }
                if (!TextUtils.isEmpty(bean.specialty)) {
                    canSearch = true;

                }
                if (canSearch) {
                    Intent intent = new Intent();
                    intent.putExtra("SearchBaseBean", bean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();


                } else {
                    ToastUtils.shortgmsg(context, "请输入至少一条查询条件");
                }


            }
        });
        //类型监听
        tv_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "1";
                netType();

            }
        });
        tv_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "2";
                netType();
            }
        });
    }

    private void bindViews() {
        et_name = (EditText) findViewById(R.id.et_name);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_id = (TextView) findViewById(R.id.tv_id);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
    }

    /**
     * 获取合同类型筛选集合
     */
    private void netType() {

        // A callback is built per request. It keeps the type that was sent, so each response is
        // handled as the kind it was requested for.
        final String reqType = type;
        callBack = new MyCallBack<TypeChoseEntity>() {
            @Override
            public void onMySucess(TypeChoseEntity entity) {
                if (entity.msg.options != null && !entity.msg.options.isEmpty()) {
                    // Another tap may have changed the field while this request was pending, and
                    // showChoiceType reads the field, so it is reset to the kind this response
                    // belongs to.
                    type = reqType;
                    showChoiceType(entity.msg.options);
                }else {
                    // A null or empty list opens no popup, and the toast depends on the kind
                    // requested, so an empty specialty list ("2") gets its own message.
                    if (reqType.equals("2")){
                        ToastUtils.shortgmsg(context,"后台无专业筛选");
                    }else {
                        ToastUtils.shortgmsg(context, "后台筛选类型为空");
                    }
                }
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, msg);
            }
        };
        RequestParams paramsq = new RequestParams();
        // The value sent is the one just set by the click handler, e.g. "2" after a tap on tv_id.
        paramsq.addQueryStringParameter("options_type",type);
        ContractNet.INSTANCE.getHtTypeChose(paramsq, ConstantUtils.getHtDynamicBqqOptions, callBack, context);
    }

    /**
     * Reused for every popup, so it is cleared first to keep names from an earlier list from
     * piling up.
     */
    List<String> types = new ArrayList<>();

    private void showChoiceType(final List<TypeChoseEntity.MsgBean.OptionsBean> options) {
        types.clear();
        // Captured so choseSucceed writes to the kind this popup was opened for, even if the type
        // field changes before the user picks.
        final String popType = type;
        for (int i = 0; i < options.size(); i++) {
            types.add(options.get(i).name);
        }
        // A new popup is built for each response, so each one closes over its own options list,
        // and the pos it reports indexes that list.
        PopSelectType selectType=new PopSelectType(SearchInChildFragmentTwoTabOneActivity.this,types) {
            @Override
            public void choseSucceed(int pos) {
                if (popType.equals("1")) {
                    tv_type.setText(options.get(pos).name);
                    bean.type = String.valueOf(options.get(pos).id);
                } else {
                    tv_id.setText(options.get(pos).name);
                    bean.specialty = String.valueOf(options.get(pos).id);

                }
            }
        };
        // Below Android N the plain anchored dropdown is used; from N on, the overload with x
        // offset 21, y offset 5 and a gravity argument of 5 is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (!selectType.isShowing()) {
                if (type.equals("1")) {
                    selectType.showAsDropDown(tv_type);
                }else {
                    selectType.showAsDropDown(tv_id);
                }

            }
        } else {
            if (!selectType.isShowing()) {
                if (type.equals("1")) {
                    selectType.showAsDropDown(tv_type, 21, 5, 5);
                }else {
                    selectType.showAsDropDown(tv_id, 21, 5, 5);
                }

            }
        }
    }






}
