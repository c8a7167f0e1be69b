/*
 * Shows a pager of three folder pages, plus three tab labels that jump to pages 0, 1 and 2 and a
 * search icon that opens SearchFileActivity. The fragment class for the pages is chosen by the
 * integer extra pagetype. onCreate reads the extra, finds the views and registers this activity as
 * the click listener. initData then builds the three fragments, gives each a Bundle, and fills the
 * fragments list that FileViewAdapter serves to the ViewPager. initTab finally picks the visible
 * tabs and the opening page from the Util unit checks and pagetype, so each step relies on the one
 * before it.
 */
package com.mellania.ejianli.ui.jintai.fileview;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 资料查看
 */
public class FileViewMainActivity extends BaseActivity {

    private RelativeLayout rl_title;
    private ImageView iv_back;
    /**
     * Tab for page 0. selectedView drives its selected state, and initTab sets its visibility,
     * clickability and text.
     */
    private TextView tv_group_unit;
    /**
     * Tab for page 1. In pagetypes 2, 4 and 9 it is the right-most visible tab, so it gets the
     * right-edge background.
     */
    private TextView tv_city_unit;
    /**
     * Tab for page 2. It is the only visible tab whenever initTab hides the other two, and then it
     * gets a red background.
     */
    private TextView tv_project_unit;
    private LinearLayout ll_content;
    /**
     * Holds the three fragments. Its page index follows the tab order: group, city, project.
     */
    private ViewPager vp_note;
    /**
     * Header strip shown only on Android 5.0 and above, using the same version check as the
     * translucent status bar call in onCreate.
     */
    private RelativeLayout rl_top;
    /**
     * Pages in pager order, filled once in initData. FileViewAdapter reads it for both the item
     * and the count, so an empty list means the pager has no pages.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private ImageView iv_search;
    private String local_unit_type;
    /**
     * Starts at 1 but is overwritten in fetchIntent. Any value outside 1 to 15 leaves the pager
     * without an adapter.
     */
    private int pagetype=1;  //1:资料页面   2:质量学习资料   3:安全学习资料    4:质量验收资料      5:质量意识总动员     6:安全意识总动员    7:安全教育活动资料    8:安全法规资料      9:安全应急资料    10:安全环境资料   11:安全防汛资料   12:安全消防资料     13:安全其他资料  14:质量管控     15:验收资料


    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 支持5.0及以上时，实现状态栏沉浸
            StatusBarUtil.setImgTransparent(this);
        }

        // The layout, title id and content id are handed to BaseActivity here. bindViews later
        // finds views by ids from this layout, so this call has to come before it.
        setViewLoad(R.layout.activity_fileview_main, R.id.rl_title, R.id.ll_content);


        // Must run before initData, which branches on the pagetype read here.
        fetchIntent();

        // Views must be found before listeners are attached and before initData touches rl_top,
        // the tabs and the pager. Otherwise those calls would hit null fields.
        bindViews();

        bindListener();
        // Runs last because it needs both pagetype and the bound views.
        initData();
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first. The cases below handle the five views registered in
        // bindListener, and taps on a tab that initTab made non-clickable never arrive here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_group_unit:
                // Tab indexes are fixed: group is page 0, city is page 1 and project is page 2.
                // This matches the order in which initData adds the fragments.
                vp_note.setCurrentItem(0);
                selectedView(tv_group_unit);
                break;
            case R.id.tv_city_unit:
                vp_note.setCurrentItem(1);
                selectedView(tv_city_unit);
                break;
            case R.id.tv_project_unit:
                vp_note.setCurrentItem(2);
              selectedView(tv_project_unit);
                break;
            // 右上角搜索图标
            case R.id.iv_search:
                // The current pagetype goes along under the same key that this activity reads in
                // fetchIntent.
                Intent intent = new Intent(context,SearchFileActivity.class);
                intent.putExtra("pagetype",pagetype);
               startActivity(intent);

                break;
        }

    }

    /**
     * 让选中的view处于selected状态
     *
     * @param textview 被选中的view
     */
    private void selectedView(TextView textview) {
        // All three tabs are cleared first, so after the call only the given tab is in the
        // selected state.
        tv_group_unit.setSelected(false);
        tv_city_unit.setSelected(false);
        tv_project_unit.setSelected(false);

        textview.setSelected(true);
    }

    private void bindListener() {
        // The activity itself is the listener for all five views, so onClick dispatches on the
        // view id.
        iv_back.setOnClickListener(this);
        tv_group_unit.setOnClickListener(this); //集团
        tv_city_unit.setOnClickListener(this); //城市
        tv_project_unit.setOnClickListener(this);
        iv_search.setOnClickListener(this); //搜索图标
    }

    /**
     * Three slots per pagetype, fifteen kinds in all. initData creates only the trio for the
     * current pagetype, and the other 42 fields stay null.
     */
    private  FileViewFragment fileViewFragment1;
    private  FileViewFragment fileViewFragment2;
    private  FileViewFragment fileViewFragment3;
    private  QualityEducationFoldersFragment  qualityEducationFoldersFragment1;
    private  QualityEducationFoldersFragment  qualityEducationFoldersFragment2;
    private  QualityEducationFoldersFragment  qualityEducationFoldersFragment3;
    private  SafetyEducationFoldersFragment  safetyEducationFoldersFragment1;
    private  SafetyEducationFoldersFragment  safetyEducationFoldersFragment2;
    private  SafetyEducationFoldersFragment  safetyEducationFoldersFragment3;
    private  QualityAssuranceFolderFragment  qualityAssuranceFolderFragment1;
    private  QualityAssuranceFolderFragment  qualityAssuranceFolderFragment2;
    private  QualityAssuranceFolderFragment  qualityAssuranceFolderFragment3;
    private  QualityInterestFoldersFragment   qualityInterestFoldersFragment1;
    private  QualityInterestFoldersFragment   qualityInterestFoldersFragment2;
    private  QualityInterestFoldersFragment   qualityInterestFoldersFragment3;
    private  SafetyInterestFoldersFragment   safetyInterestFoldersFragment1;
    private  SafetyInterestFoldersFragment   safetyInterestFoldersFragment2;
    private  SafetyInterestFoldersFragment   safetyInterestFoldersFragment3;
    private  SafetyOrgFoldersFragment   safetyOrgFoldersFragment1;
    private  SafetyOrgFoldersFragment   safetyOrgFoldersFragment2;
    private  SafetyOrgFoldersFragment   safetyOrgFoldersFragment3;
    private  SafetyRegulationFoldersFragment    safetyRegulationFoldersFragment1;
    private  SafetyRegulationFoldersFragment    safetyRegulationFoldersFragment2;
    private  SafetyRegulationFoldersFragment    safetyRegulationFoldersFragment3;
    private  SafetyEmergencyFoldersFragment     safetyEmergencyFoldersFragment1;
    private  SafetyEmergencyFoldersFragment     safetyEmergencyFoldersFragment2;
    private  SafetyEmergencyFoldersFragment     safetyEmergencyFoldersFragment3;
    private  SafetyEnvironmentFoldersFragment   safetyEnvironmentFoldersFragment1;
    private  SafetyEnvironmentFoldersFragment   safetyEnvironmentFoldersFragment2;
    private  SafetyEnvironmentFoldersFragment   safetyEnvironmentFoldersFragment3;
    private  SafetyFloodFoldersFragment    safetyFloodFoldersFragment1;
    private  SafetyFloodFoldersFragment    safetyFloodFoldersFragment2;
    private  SafetyFloodFoldersFragment    safetyFloodFoldersFragment3;
    private  SafetyFireFoldersFragment     safetyFireFoldersFragment1;
    private  SafetyFireFoldersFragment     safetyFireFoldersFragment2;
    private  SafetyFireFoldersFragment     safetyFireFoldersFragment3;
    private  SafetyOtherFoldersFragment    safetyOtherFoldersFragment1;
    private  SafetyOtherFoldersFragment    safetyOtherFoldersFragment2;
    private  SafetyOtherFoldersFragment   safetyOtherFoldersFragment3;
    private  QualityControlFoldersFragment  qualityControlFoldersFragment1;
    private  QualityControlFoldersFragment  qualityControlFoldersFragment2;
    private  QualityControlFoldersFragment  qualityControlFoldersFragment3;
    private  QualityAcceptFoldersFragment  qualityAcceptFoldersFragment1;
    private  QualityAcceptFoldersFragment  qualityAcceptFoldersFragment2;
    private  QualityAcceptFoldersFragment  qualityAcceptFoldersFragment3;


    /**
     * Builds the pages in four passes over the same pagetype tests: create three instances, give
     * page 0, then page 1, then page 2 its Bundle, and add them to fragments. It then sets the
     * adapter and calls initTab. A new pagetype value must be added to every one of these chains
     * and to initTab; otherwise it falls through to the early return and the pager stays empty.
     */
    private void initData() {
        setRight1ResouceId(R.drawable.search_meeting);
        // Page 0 starts out selected. initTab may later hide this tab or move the pager to page 2.
        selectedView(tv_group_unit);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 支持5.0及以上时，实现状态栏沉浸
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }

        // For pagetype 1 to 15, exactly one branch runs and creates three fresh instances of the
        // matching class. For pagetype 4, for example, the three QualityAssuranceFolderFragment
        // fields are filled. Any other value creates nothing.
        if (pagetype==1){
             fileViewFragment1 = new FileViewFragment();
             fileViewFragment2 = new FileViewFragment();
             fileViewFragment3 = new FileViewFragment();
        }else if (pagetype==2){
             qualityEducationFoldersFragment1 = new QualityEducationFoldersFragment();
             qualityEducationFoldersFragment2 = new QualityEducationFoldersFragment();
             qualityEducationFoldersFragment3 = new QualityEducationFoldersFragment();
        }else if (pagetype==3){
             safetyEducationFoldersFragment1 = new SafetyEducationFoldersFragment();
            safetyEducationFoldersFragment2 = new SafetyEducationFoldersFragment();
            safetyEducationFoldersFragment3 = new SafetyEducationFoldersFragment();
        }else if (pagetype==4){
             qualityAssuranceFolderFragment1  = new QualityAssuranceFolderFragment();
            qualityAssuranceFolderFragment2  = new QualityAssuranceFolderFragment();
            qualityAssuranceFolderFragment3  = new QualityAssuranceFolderFragment();
        }else if (pagetype==5){
             qualityInterestFoldersFragment1 = new QualityInterestFoldersFragment();
            qualityInterestFoldersFragment2 = new QualityInterestFoldersFragment();
            qualityInterestFoldersFragment3 = new QualityInterestFoldersFragment();
        }else if (pagetype==6){
             safetyInterestFoldersFragment1 = new SafetyInterestFoldersFragment();
            safetyInterestFoldersFragment2 = new SafetyInterestFoldersFragment();
            safetyInterestFoldersFragment3 = new SafetyInterestFoldersFragment();
        }else if (pagetype==7){
             safetyOrgFoldersFragment1 = new SafetyOrgFoldersFragment();
            safetyOrgFoldersFragment2 = new SafetyOrgFoldersFragment();
            safetyOrgFoldersFragment3 = new SafetyOrgFoldersFragment();
        }else if (pagetype==8){
             safetyRegulationFoldersFragment1 = new SafetyRegulationFoldersFragment();
            safetyRegulationFoldersFragment2 = new SafetyRegulationFoldersFragment();
            safetyRegulationFoldersFragment3 = new SafetyRegulationFoldersFragment();
        }else if (pagetype==9){
             safetyEmergencyFoldersFragment1 = new SafetyEmergencyFoldersFragment();
            safetyEmergencyFoldersFragment2 = new SafetyEmergencyFoldersFragment();
            safetyEmergencyFoldersFragment3 = new SafetyEmergencyFoldersFragment();
        }else if (pagetype==10){
             safetyEnvironmentFoldersFragment1 = new SafetyEnvironmentFoldersFragment();
            safetyEnvironmentFoldersFragment2 = new SafetyEnvironmentFoldersFragment();
            safetyEnvironmentFoldersFragment3 = new SafetyEnvironmentFoldersFragment();
        }else if (pagetype==11){
             safetyFloodFoldersFragment1 = new SafetyFloodFoldersFragment();
            safetyFloodFoldersFragment2 = new SafetyFloodFoldersFragment();
            safetyFloodFoldersFragment3 = new SafetyFloodFoldersFragment();
        }else if (pagetype==12){
              safetyFireFoldersFragment1 = new SafetyFireFoldersFragment();
             safetyFireFoldersFragment2 = new SafetyFireFoldersFragment();
             safetyFireFoldersFragment3 = new SafetyFireFoldersFragment();
        }else if (pagetype==13){
             safetyOtherFoldersFragment1 = new SafetyOtherFoldersFragment();
            safetyOtherFoldersFragment2 = new SafetyOtherFoldersFragment();
            safetyOtherFoldersFragment3 = new SafetyOtherFoldersFragment();
        }else if (pagetype==14){
            qualityControlFoldersFragment1  = new QualityControlFoldersFragment();
            qualityControlFoldersFragment2   = new QualityControlFoldersFragment();
            qualityControlFoldersFragment3    = new QualityControlFoldersFragment();
        }else if (pagetype==15){
            qualityAcceptFoldersFragment1  = new QualityAcceptFoldersFragment();
            qualityAcceptFoldersFragment2   = new QualityAcceptFoldersFragment();
            qualityAcceptFoldersFragment3    = new QualityAcceptFoldersFragment();
        }




        // Each page gets its own Bundle, so the three fragments never share one arguments object.
        // Page 0 receives type "1", and every page also carries pagetype.
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        bundle.putInt("pagetype", pagetype);

        // Uses the same pagetype tests as the creation chain, so it only touches the trio created
        // just above. No branch runs for a value outside 1 to 15.
        if (pagetype==1){
            fileViewFragment1.setArguments(bundle);
        }else if (pagetype==2){
            qualityEducationFoldersFragment1.setArguments(bundle);
        }else if (pagetype==3){
            safetyEducationFoldersFragment1.setArguments(bundle);
        }else if (pagetype==4){
            qualityAssuranceFolderFragment1.setArguments(bundle);
        }else if (pagetype==5){
            qualityInterestFoldersFragment1.setArguments(bundle);
        }else if (pagetype==6){
            safetyInterestFoldersFragment1.setArguments(bundle);
        }else if (pagetype==7){
            safetyOrgFoldersFragment1.setArguments(bundle);
        }else if (pagetype==8){
            safetyRegulationFoldersFragment1.setArguments(bundle);
        }else if (pagetype==9){
            safetyEmergencyFoldersFragment1.setArguments(bundle);
        }else if (pagetype==10){
            safetyEnvironmentFoldersFragment1.setArguments(bundle);
        }else if (pagetype==11){
            safetyFloodFoldersFragment1.setArguments(bundle);
        }else if (pagetype==12){
            safetyFireFoldersFragment1.setArguments(bundle);
        }else if (pagetype==13){
            safetyOtherFoldersFragment1.setArguments(bundle);
        }else if (pagetype==14){
            qualityControlFoldersFragment1.setArguments(bundle);
        }else if (pagetype==15){
            qualityAcceptFoldersFragment1.setArguments(bundle);
        }

        // Page 1 gets a fresh Bundle with type "7".
        bundle = new Bundle();
        bundle.putString("type", "7");
        bundle.putInt("pagetype", pagetype);

        if (pagetype==1){
            fileViewFragment2.setArguments(bundle);
        }else if (pagetype==2){
            qualityEducationFoldersFragment2.setArguments(bundle);
        }else if (pagetype==3){
            safetyEducationFoldersFragment2.setArguments(bundle);
        }else if (pagetype==4){
            qualityAssuranceFolderFragment2.setArguments(bundle);
        }else if (pagetype==5){
            qualityInterestFoldersFragment2.setArguments(bundle);
        }else if (pagetype==6){
            safetyInterestFoldersFragment2.setArguments(bundle);
        }else if (pagetype==7){
            safetyOrgFoldersFragment2.setArguments(bundle);
        }else if (pagetype==8){
            safetyRegulationFoldersFragment2.setArguments(bundle);
        }else if (pagetype==9){
            safetyEmergencyFoldersFragment2.setArguments(bundle);
        }else if (pagetype==10){
            safetyEnvironmentFoldersFragment2.setArguments(bundle);
        }else if (pagetype==11){
            safetyFloodFoldersFragment2.setArguments(bundle);
        }else if (pagetype==12){
            safetyFireFoldersFragment2.setArguments(bundle);
        }else if (pagetype==13){
            safetyOtherFoldersFragment2.setArguments(bundle);
        }else if (pagetype==14){
            qualityControlFoldersFragment2.setArguments(bundle);
        }else if (pagetype==15){
            qualityAcceptFoldersFragment2.setArguments(bundle);
        }


        // Page 2 gets a fresh Bundle with type "8".
        bundle = new Bundle();
        bundle.putString("type", "8");
        bundle.putInt("pagetype", pagetype);

        if (pagetype==1){
            fileViewFragment3.setArguments(bundle);
        }else if (pagetype==2){
            qualityEducationFoldersFragment3.setArguments(bundle);
        }else if (pagetype==3){
            safetyEducationFoldersFragment3.setArguments(bundle);
        }else if (pagetype==4){
            qualityAssuranceFolderFragment3.setArguments(bundle);
        }else if (pagetype==5){
            qualityInterestFoldersFragment3.setArguments(bundle);
        }else if (pagetype==6){
            safetyInterestFoldersFragment3.setArguments(bundle);
        }else if (pagetype==7){
            safetyOrgFoldersFragment3.setArguments(bundle);
        }else if (pagetype==8){
            safetyRegulationFoldersFragment3.setArguments(bundle);
        }else if (pagetype==9){
            safetyEmergencyFoldersFragment3.setArguments(bundle);
        }else if (pagetype==10){
            safetyEnvironmentFoldersFragment3.setArguments(bundle);
        }else if (pagetype==11){
            safetyFloodFoldersFragment3.setArguments(bundle);
        }else if (pagetype==12){
            safetyFireFoldersFragment3.setArguments(bundle);
        }else if (pagetype==13){
            safetyOtherFoldersFragment3.setArguments(bundle);
        }else if (pagetype==14){
            qualityControlFoldersFragment3.setArguments(bundle);
        }else if (pagetype==15){
            qualityAcceptFoldersFragment3.setArguments(bundle);
        }




        // The add order sets the page order: instance 1 becomes page 0, instance 2 page 1 and
        // instance 3 page 2. onClick and initTab rely on these indexes.
        if (pagetype==1){
            fragments.add(fileViewFragment1);
            fragments.add(fileViewFragment2);
            fragments.add(fileViewFragment3);
        }else if (pagetype==2){
            fragments.add(qualityEducationFoldersFragment1);
            fragments.add(qualityEducationFoldersFragment2);
            fragments.add(qualityEducationFoldersFragment3);
        }else if (pagetype==3){
            fragments.add(safetyEducationFoldersFragment1);
            fragments.add(safetyEducationFoldersFragment2);
            fragments.add(safetyEducationFoldersFragment3);
        }else if (pagetype==4){
            fragments.add(qualityAssuranceFolderFragment1);
            fragments.add(qualityAssuranceFolderFragment2);
            fragments.add(qualityAssuranceFolderFragment3);
        }else if (pagetype==5){
            fragments.add(qualityInterestFoldersFragment1);
            fragments.add(qualityInterestFoldersFragment2);
            fragments.add(qualityInterestFoldersFragment3);
        }else if (pagetype==6){
            fragments.add(safetyInterestFoldersFragment1);
            fragments.add(safetyInterestFoldersFragment2);
            fragments.add(safetyInterestFoldersFragment3);
        }else if (pagetype==7){
            fragments.add(safetyOrgFoldersFragment1);
            fragments.add(safetyOrgFoldersFragment2);
            fragments.add(safetyOrgFoldersFragment3);
        }else if (pagetype==8){
            fragments.add(safetyRegulationFoldersFragment1);
            fragments.add(safetyRegulationFoldersFragment2);
            fragments.add(safetyRegulationFoldersFragment3);
        }else if (pagetype==9){
            fragments.add(safetyEmergencyFoldersFragment1);
            fragments.add(safetyEmergencyFoldersFragment2);
            fragments.add(safetyEmergencyFoldersFragment3);
        }else if (pagetype==10){
            fragments.add(safetyEnvironmentFoldersFragment1);
            fragments.add(safetyEnvironmentFoldersFragment2);
            fragments.add(safetyEnvironmentFoldersFragment3);
        }else if (pagetype==11){
            fragments.add(safetyFloodFoldersFragment1);
            fragments.add(safetyFloodFoldersFragment2);
            fragments.add(safetyFloodFoldersFragment3);
        }else if (pagetype==12){
            fragments.add(safetyFireFoldersFragment1);
            fragments.add(safetyFireFoldersFragment2);
            fragments.add(safetyFireFoldersFragment3);
        }else if (pagetype==13){
            fragments.add(safetyOtherFoldersFragment1);
            fragments.add(safetyOtherFoldersFragment2);
            fragments.add(safetyOtherFoldersFragment3);
        }else if (pagetype==14){
            fragments.add(qualityControlFoldersFragment1);
            fragments.add(qualityControlFoldersFragment2);
            fragments.add(qualityControlFoldersFragment3);
        }else if (pagetype==15){
            fragments.add(qualityAcceptFoldersFragment1);
            fragments.add(qualityAcceptFoldersFragment2);
            fragments.add(qualityAcceptFoldersFragment3);
        }else{
            // For a pagetype outside 1 to 15 the list is still empty. Returning here skips both
            // the adapter and initTab, so the pager shows no pages and the tabs keep the
            // visibility the layout gives them.
            return;
        }

        // The adapter reads the shared fragments list, which is complete at this point, so its
        // count is 3.
        FileViewAdapter fileViewAdapter = new FileViewAdapter(getSupportFragmentManager());
        vp_note.setAdapter(fileViewAdapter);
        // Called after the adapter is set because initTab calls setCurrentItem, and page 2 only
        // exists once the pager has its three pages.
        initTab();

    }

    /**
     * Picks the visible tabs and the opening page. If either Util unit check is true, or pagetype
     * is 1, 5, 6, 14 or 15, only the project tab is shown, on a red background, and the pager
     * opens on page 2. Pagetypes 2, 4 and 9 show the group and city tabs and open on page 0.
     * Pagetypes 3, 7, 8 and 10 to 13 show all three tabs and open on page 0.
     */
    private void initTab() {

        // The unit check is tested before pagetype, so for these units it overrides every pagetype
        // layout.
        if (Util.isCurrentUnitIsShigongfang(context)
                || Util.isCurrentUnitIsJianli(context)) {

            tv_group_unit.setVisibility(View.GONE);
            tv_city_unit.setVisibility(View.GONE);
            tv_project_unit.setVisibility(View.VISIBLE);
            tv_project_unit.setBackground(getResources().getDrawable(R.color.bg_red));

            selectedView(tv_group_unit);

            // Here only the group tab is made non-clickable. The visible project tab stays
            // clickable, and tapping it selects page 2 again through onClick.
            tv_group_unit.setClickable(false);
            tv_group_unit.setText("目录");
            // Opens page 2, the project page, which is the only one with a visible tab.
            vp_note.setCurrentItem(2);


        } else {

           if (pagetype==1){
               tv_group_unit.setVisibility(View.GONE);
               tv_city_unit.setVisibility(View.GONE);
               tv_project_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setBackground(getResources().getDrawable(R.color.bg_red));
               selectedView(tv_group_unit);
               // The only visible tab is made non-clickable, so tapping it no longer reaches
               // onClick.
               tv_project_unit.setClickable(false);
               vp_note.setCurrentItem(2);
           }else if (pagetype==2){
               // Pagetype 2 shows two tabs with the project tab gone. Pagetypes 4 and 9 below
               // repeat this layout.
               tv_group_unit.setVisibility(View.VISIBLE);
               tv_city_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setVisibility(View.GONE);
               // With the project tab hidden, the city tab is now the right-most one, so it takes
               // the right-edge background.
               tv_city_unit.setBackground(getResources().getDrawable(R.drawable.bg_white_bian_selector_right));
               selectedView(tv_group_unit);

               // Opens page 0, which matches the group tab that selectedView has just marked.
               vp_note.setCurrentItem(0);
           }else if (pagetype==3){
               // Pagetype 3 keeps all three tabs with their layout backgrounds. Pagetypes 7, 8 and
               // 10 to 13 below repeat this layout.
               tv_group_unit.setVisibility(View.VISIBLE);
               tv_city_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setVisibility(View.VISIBLE);
               selectedView(tv_group_unit);

               vp_note.setCurrentItem(0);
           }else if (pagetype==4){
               tv_group_unit.setVisibility(View.VISIBLE);
               tv_city_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setVisibility(View.GONE);
               tv_city_unit.setBackground(getResources().getDrawable(R.drawable.bg_white_bian_selector_right));
               selectedView(tv_group_unit);

               vp_note.setCurrentItem(0);
           }else if (pagetype==5){
               // Pagetype 5 uses the same single-tab layout as pagetype 1, and so do pagetypes 6,
               // 14 and 15 below.
               tv_group_unit.setVisibility(View.GONE);
               tv_city_unit.setVisibility(View.GONE);
               tv_project_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setBackground(getResources().getDrawable(R.color.bg_red));
               selectedView(tv_group_unit);
               tv_project_unit.setClickable(false);
               vp_note.setCurrentItem(2);
           }else if (pagetype==6){
               tv_group_unit.setVisibility(View.GONE);
               tv_city_unit.setVisibility(View.GONE);
               tv_project_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setBackground(getResources().getDrawable(R.color.bg_red));
               selectedView(tv_group_unit);
               tv_project_unit.setClickable(false);
               vp_note.setCurrentItem(2);
           }else if (pagetype==7){
               tv_group_unit.setVisibility(View.VISIBLE);
               tv_city_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setVisibility(View.VISIBLE);
               selectedView(tv_group_unit);
               vp_note.setCurrentItem(0);
           }else if (pagetype==8){
               tv_group_unit.setVisibility(View.VISIBLE);
               tv_city_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setVisibility(View.VISIBLE);
               selectedView(tv_group_unit);

               vp_note.setCurrentItem(0);
           }else if (pagetype==9){
               tv_group_unit.setVisibility(View.VISIBLE);
               tv_city_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setVisibility(View.GONE);
               tv_city_unit.setBackground(getResources().getDrawable(R.drawable.bg_white_bian_selector_right));
               selectedView(tv_group_unit);

               vp_note.setCurrentItem(0);
           }else if (pagetype==10){
               tv_group_unit.setVisibility(View.VISIBLE);
               tv_city_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setVisibility(View.VISIBLE);
               selectedView(tv_group_unit);

               vp_note.setCurrentItem(0);
           }else if (pagetype==11){
               tv_group_unit.setVisibility(View.VISIBLE);
               tv_city_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setVisibility(View.VISIBLE);
               selectedView(tv_group_unit);

               vp_note.setCurrentItem(0);
           }else if (pagetype==12){
               tv_group_unit.setVisibility(View.VISIBLE);
               tv_city_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setVisibility(View.VISIBLE);
               selectedView(tv_group_unit);

               vp_note.setCurrentItem(0);
           }else if (pagetype==13){
               tv_group_unit.setVisibility(View.VISIBLE);
               tv_city_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setVisibility(View.VISIBLE);
               selectedView(tv_group_unit);

               vp_note.setCurrentItem(0);
           }else if (pagetype==14){
               tv_group_unit.setVisibility(View.GONE);
               tv_city_unit.setVisibility(View.GONE);
               tv_project_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setBackground(getResources().getDrawable(R.color.bg_red));
               selectedView(tv_group_unit);
               tv_project_unit.setClickable(false);
               vp_note.setCurrentItem(2);
           }else if (pagetype==15){
               tv_group_unit.setVisibility(View.GONE);
               tv_city_unit.setVisibility(View.GONE);
               tv_project_unit.setVisibility(View.VISIBLE);
               tv_project_unit.setBackground(getResources().getDrawable(R.color.bg_red));
               selectedView(tv_group_unit);
               tv_project_unit.setClickable(false);
               vp_note.setCurrentItem(2);
           }


        }

    }

    /**
     * 绑定所有view
     */
    private void bindViews() {
        // Each cast must match the view type declared in activity_fileview_main. A mismatch throws
        // ClassCastException here.
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_group_unit = (TextView) findViewById(R.id.tv_group_unit);
        tv_city_unit = (TextView) findViewById(R.id.tv_city_unit);
        tv_project_unit = (TextView) findViewById(R.id.tv_project_unit);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        vp_note = (ViewPager) findViewById(R.id.vp_note);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_search = (ImageView) findViewById(R.id.iv_search);


    }

    private void fetchIntent() {
        // Falls back to 1 when the caller passes no pagetype extra.
        pagetype=getIntent().getIntExtra("pagetype",1);
        local_unit_type = SpUtils.getInstance(context).get("unit_type", null);
    }

    /**
     * FragmentPagerAdapter asks getItem for a position only when that page has no fragment yet in
     * the support FragmentManager. Here getItem just hands back the instance prebuilt in
     * fragments.
     */
    private class FileViewAdapter extends FragmentPagerAdapter {

        public FileViewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // The position runs from 0 to getCount() - 1, so with three pages the list index is
            // always in range.
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            // This is 3 once initData has filled the list.
            return fragments.size();
        }


    }
}
