/*
 * Shows three announcement lists in a pager and switches between them with three buttons. onCreate
 * loads the layout, reads the stored user level, binds views and click handlers, and highlights
 * the left button. It then builds the pager with one EngineeringAnnounceParentFragment for each
 * list_type: "1", "2" and "3". The buttons and the pager stay in step only through onClick, which
 * restyles the buttons with initData and then moves the pager to index 0, 1 or 2. The back icon
 * closes the screen, and the search and add icons open the search screen and the new-announcement
 * screen.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class EngineeringAnnounceActivity extends BaseActivity {

    private ImageView iv_back, iv_add,iv_search;

    private Button btn_left, btn_middle, btn_right;
    private MainViewPager view_pager;


    /**
     * Read from shared preferences under "userlevel". When the key is absent it is an empty
     * string, which hides the add icon.
     */
    private String user_level;

    /**
     * Filled once by initViewPager in left, middle, right order, so pager index 0, 1, 2 matches
     * the button order that onClick uses.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private VpContentAdapter vpContentAdapter;

    private EngineeringAnnounceParentFragment publishFragment;
    private EngineeringAnnounceParentFragment enrollFragment;
    private EngineeringAnnounceParentFragment allFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_engineering_announce, R.id.rl_top,
                R.id.view_pager);

        // Must run before the level check at the end of onCreate, which reads user_level.
        fetchIntent();

        // Must come before setListener and initData, because both dereference the view fields that
        // bindViews assigns.
        bindViews();
        setListener();

        // Highlights the left button to match pager item 0, which initViewPager selects.
        initData(btn_left);
        initViewPager();

        //用户等级为 10 时显示新建按钮
        if ("10".equals(user_level)) {
            iv_add.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
        }

    }


    private void fetchIntent() {
        user_level = SpUtils.getInstance(context).getString("userlevel", "");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_middle = (Button) findViewById(R.id.btn_middle);
        btn_right = (Button) findViewById(R.id.btn_right);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_middle.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The buttons map to pager positions 0, 1 and 2 in the order the fragments were added in
        // initViewPager. Reordering those fragments needs the same change here.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                Intent intent = new Intent(this, EngineeringAnnounceSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_add:
                Intent intent1 = new Intent(this, NewEngineeringAnnounceActivity.class);
                startActivity(intent1);
                break;
            case R.id.btn_left:
                initData(btn_left);
                view_pager.setCurrentItem(0);
                break;
            case R.id.btn_middle:
                initData(btn_middle);
                view_pager.setCurrentItem(1);
                break;
            case R.id.btn_right:
                initData(btn_right);
                view_pager.setCurrentItem(2);
                break;
            default:
                break;
        }

    }


    /**
     * Resets all three buttons to unselected with white text, then marks only the given button as
     * selected with red text, so one button appears active at a time.
     */
    private void initData(Button button) {
        btn_left.setSelected(false);
        btn_left.setTextColor(getResources().getColor(R.color.white));
        btn_middle.setSelected(false);
        btn_middle.setTextColor(getResources().getColor(R.color.white));
        btn_right.setSelected(false);
        btn_right.setTextColor(getResources().getColor(R.color.white));
        button.setSelected(true);
        button.setTextColor(getResources().getColor(R.color.font_red));
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {

        // Each parent fragment gets its list_type string, passes it on to its child list pages,
        // and those pages send it as a query parameter.
        publishFragment = new EngineeringAnnounceParentFragment("1");
        enrollFragment = new EngineeringAnnounceParentFragment("2");
        allFragment = new EngineeringAnnounceParentFragment("3");


        fragments.add(publishFragment);
        fragments.add(enrollFragment);
        fragments.add(allFragment);


        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(vpContentAdapter);
        view_pager.setCurrentItem(0);
    }


    /**
     * Returns pages straight from the fragments list. FragmentPagerAdapter calls getItem only when
     * a page's fragment is not already held by the FragmentManager.
     */
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
