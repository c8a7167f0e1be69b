/*
 * Shows one archive template's projects in three pager tabs (all, not archived, archived), chosen
 * through a radio group, with search and an add button. onCreate reads the template from the
 * launching intent, then finds the views and builds the pager, then attaches listeners; each step
 * depends on fields the step before it fills. The field rb_temp holds the tab currently drawn as
 * highlighted, and the checked-change listener and choseTitle move that highlight together. The
 * template id is written to SpUtils under archive_bj_template_id, the same key
 * NewConstructionCommitteeArchivedActivity overwrites with -2.
 */
package com.mellania.ejianli.ui.newhostory.jjgd;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.FragAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.NoScrollViewPager;
import com.mellania.ejianli.ui.newhostory.BjArchiveProjectsActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.TemplateBean;
import com.mellania.ejianli.ui.newhostory.jjgd.fragment.ArchiveAllFragment;
import com.mellania.ejianli.ui.newhostory.jjgd.fragment.ArchiveNoFragment;
import com.mellania.ejianli.ui.newhostory.jjgd.fragment.ArchiveYesFragment;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 建设委归档
 */
public class ArchiveListActivity extends BaseActivity {


    private ImageView iv_back;
    private List<Fragment> list = new ArrayList<Fragment>();
    private FragAdapter fragAdapter;
    private RelativeLayout ll_personnel_title;
    private ImageView iv_add;
    private RadioGroup rg_title;
    private RadioButton rb_all;
    private RadioButton rb_yes_archive;
    private RadioButton rb_no_archive;
    private RadioButton rb_temp;
    private NoScrollViewPager vp_rectification;
    /**
     * Set from the launching intent's template extra; it supplies project_must, the id saved to
     * SpUtils, and the id and name passed on when adding.
     */
    private DigTemplateListsEntity.MsgBean.TemplateListsBean template;
    private String unit_type;//单位类型
    /**
     * The empty default is always replaced in bindIntent, either by the template's special URL or
     * by the intent extra.
     */
    private String template_add_api = "";//新增时调用的接口
    /**
     * Copied from the template; 1 means a project must be chosen, as read by isProjectMust and
     * passed to the add screen.
     */
    private int project_must=0;
    private ImageView iv_search;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.archive_list_activity,R.id.ll_personnel_title,0);
        // bindIntent must run before bindView, which reads unit_type to decide whether the add
        // button stays visible; setListener must follow bindView because it attaches to the views
        // found there.
        bindIntent();
        bindView();
        setListener();
    }

    private void bindIntent() {
        // Expects the caller to put a serializable template under this key, as
        // NewConstructionCommitteeArchivedActivity does; without it the next line throws a
        // NullPointerException.
        this.template = (DigTemplateListsEntity.MsgBean.TemplateListsBean) getIntent().getSerializableExtra("template");
        this.project_must = template.getProject_must();
        SpUtils.getInstance(context).save("archive_bj_template_id",template.getBj_template_id()+"");
        // A non-empty special add URL on the template takes priority over the template_add_api
        // extra; getSpecial_add_url must not return null here.
        if (template.getSpecial_add_url().isEmpty()) {
            template_add_api = getIntent().getStringExtra("template_add_api");
        } else {
            template_add_api = template.getSpecial_add_url();
        }
        // Null when nothing was saved, which bindView treats like any value other than 2 and hides
        // the add button.
        unit_type = SpUtils.getInstance(getApplicationContext()).get("unit_type",null);
    }

    private void setListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_temp still points at the previously highlighted tab, so it is cleared here
                // before choseTitle reassigns it; e.g. going from All to Archived, rb_all turns
                // white, the pager moves to page 2 and rb_yes_archive turns red.
                if (checkedId != rb_temp.getId()) {// 避免二次触发
                    rb_temp.setSelected(false);
                    rb_temp.setTextColor(getResources().getColor(R.color.white));
                    choseTitle(checkedId);
                }
            }
        });
        iv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BjArchiveProjectsActivity.class);
                // Builds the add request from this screen's template id, name and resolved add
                // API; the true flag and trailing empty string are passed as they stand.
                TemplateBean templateBean =new TemplateBean(
                        true,
                        template.getBj_template_id()+"",
                        template.getTemplate_name(),
                        template_add_api, "");
                intent.putExtra("templateBean",templateBean );
                intent.putExtra("project_must",project_must);
                intent.putExtra("isArchive",true);
                startActivity(intent);

            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context,SearchArchiveActivity.class));
            }
        });
    }

    private void choseTitle(int checkedId) {
        // Page indices match the order the fragments are added in bindView: 0 all, 1 not archived,
        // 2 archived.
        switch (checkedId) {
            case R.id.rb_all:
                rb_temp = rb_all;
                vp_rectification.setCurrentItem(0);
                break;
            case R.id.rb_no_archive:
                vp_rectification.setCurrentItem(1);
                rb_temp= rb_no_archive;
               break;
            case R.id.rb_yes_archive:
                vp_rectification.setCurrentItem(2);
                rb_temp= rb_yes_archive;
               break;
            // An unknown id leaves rb_temp unchanged, so the current tab is simply re-highlighted.
            default:
                break;
        }
        rb_temp.setSelected(true);
        rb_temp.setTextColor(getResources().getColor(R.color.red));

    }

    private void bindView() {
        ll_personnel_title = (RelativeLayout) findViewById(R.id.ll_personnel_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rg_title = (RadioGroup) findViewById(R.id.rg_title);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        // The All tab starts as the highlighted one, matching the pager's first page, index 0.
        rb_temp = rb_all;
        rb_no_archive = (RadioButton) findViewById(R.id.rb_no_archive);
        rb_yes_archive = (RadioButton) findViewById(R.id.rb_yes_archive);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        vp_rectification = (NoScrollViewPager) findViewById(R.id.vp_rectification);

        list.add(new ArchiveAllFragment());// 所有项目 0
        list.add(new ArchiveNoFragment());// 未归档 1
        list.add(new ArchiveYesFragment());// 已归档 2

        fragAdapter = new FragAdapter(getSupportFragmentManager(), list);
        vp_rectification.setAdapter(fragAdapter);
        rb_temp.setSelected(true);

        // Only unit type "2" keeps the add button; null or any other value hides it.
        if(!"2".equals(unit_type)){
            iv_add.setVisibility(View.GONE);
        }

    }

    /**
     * 是否必须选择项目
     */
    public boolean isProjectMust() {
        // True only when the template's project_must is 1; the default 0 and any other value give
        // false.
        return  project_must==1;
    }
}
