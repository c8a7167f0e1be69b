/*
 * Shows three developer company levels and opens CustomUserTitleActivity for the one tapped. Each
 * row passes a unit_type_id and a matching display name, and forwards the addAccount extra it
 * received from its caller unchanged.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.register.CustomUserTitleActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 查看开发商的下属的整合类
 */
public class DeveloperClass extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are filled by ViewUtils.inject in onCreate and are null until it runs.
     */
    @ViewInject(R.id.ll_group_company_user)
    private LinearLayout ll_group_company_user;
    @ViewInject(R.id.iv_arrow7)
    private ImageView iv_arrow7;
    @ViewInject(R.id.tv_group_company_user)
    private TextView tv_group_company_user;
    @ViewInject(R.id.ll_city_company_user)
    private LinearLayout ll_city_company_user;
    @ViewInject(R.id.iv_arrow8)
    private ImageView iv_arrow8;
    @ViewInject(R.id.tv_city_company_user)
    private TextView tv_city_company_user;
    @ViewInject(R.id.ll_project_company_user)
    private LinearLayout ll_project_company_user;
    @ViewInject(R.id.ll_registed_title)
    private LinearLayout ll_registed_title;
    @ViewInject(R.id.tv_registered)
    private TextView tv_registered;
    @ViewInject(R.id.iv_arrow9)
    private ImageView iv_arrow9;
    @ViewInject(R.id.tv_project_company_user)
    private TextView tv_project_company_user;
    /**
     * Copied from the launching intent and forwarded to each level screen; it is null if the
     * caller did not supply it.
     */
    private String addAccount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_developer_class);
        fetchIntent();
        setBaseTitle("开发商级别");
        // Injection must come after setViewTitleAndLoad, which sets the layout, and before
        // initClick, which uses the injected rows.
        ViewUtils.inject(this, this);
        initClick();
    }

    private void fetchIntent() {
        addAccount = getIntent().getStringExtra("addAccount");
    }

    private void initClick() {
        ll_group_company_user.setOnClickListener(this);
        ll_city_company_user.setOnClickListener(this);
        ll_project_company_user.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs first for every view.
        super.onClick(v);
        Intent intent = null;
        // The three cases differ only in unit_type_id and unit_type_name; any other view id opens
        // nothing here.
        switch (v.getId()) {
            case R.id.ll_group_company_user:
                // 集团
                intent = new Intent(this, CustomUserTitleActivity.class);
                intent.putExtra("unit_type_id", "1");
                intent.putExtra("unit_type_name", "集团公司");
                intent.putExtra("addAccount", addAccount);
                startActivity(intent);
                break;
            case R.id.ll_city_company_user:
                // 区域
                Intent intent1 = new Intent(this, CustomUserTitleActivity.class);
                intent1.putExtra("unit_type_id", "7");
                intent1.putExtra("unit_type_name", "区域公司");
                intent1.putExtra("addAccount", addAccount);
                startActivity(intent1);
                break;
            case R.id.ll_project_company_user:
                // 项目
                Intent intent2 = new Intent(this, CustomUserTitleActivity.class);
                intent2.putExtra("unit_type_id", "8");
                intent2.putExtra("unit_type_name", "项目公司");
                intent2.putExtra("addAccount", addAccount);
                startActivity(intent2);
                break;
        }
    }
}
