/*
 * Loads the main_archive_activity layout through BaseActivity.setViewLoad, with ll_personnel_title
 * as the title view id and 0 as the third argument, and does nothing else in onCreate. The view
 * and template fields declared in the class are never looked up or assigned here, so what the
 * screen shows comes only from the layout and BaseActivity.
 */
package com.mellania.ejianli.ui.newhostory.jjgd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.FragAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.NoScrollViewPager;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;

import java.util.ArrayList;
import java.util.List;

public class MainArchiveActivity extends BaseActivity {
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
    private DigTemplateListsEntity.MsgBean.TemplateListsBean template;

    private String template_add_api = "";//新增时调用的接口
    private ImageView iv_search;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same setViewLoad call shape as ArchiveListActivity, but with no intent reading, view
        // binding or listeners afterwards.
        setViewLoad(R.layout.main_archive_activity,R.id.ll_personnel_title,0);
    }
}
