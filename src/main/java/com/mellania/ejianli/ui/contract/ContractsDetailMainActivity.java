/*
 * Shows one contract's details as six fragment pages in a ViewPager, with a horizontal tab strip
 * kept in step and a right-hand title button whose job depends on the current page. rightType
 * records the current page, so onRight1Click knows whether to share (page 0) or open a search
 * screen (pages 2, 4 and 5). Search results come back through onActivityResult and are passed to
 * the fragment at the matching index. The pager adapter writes each instantiated fragment back
 * into list, so these index lookups reach the fragment the pager actually shows.
 */
package com.mellania.ejianli.ui.contract;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.ViewGroup;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.activity.ChoseSharePeopleActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.SearchInChildFragmentFiveActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.SearchInChildFragmentSixActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.SearchInChildrenFragmentThreeActivity;
import com.mellania.ejianli.ui.contract.adapter.ConstactsTableAdapter;
import com.mellania.ejianli.ui.contract.fragment.DetailFiveFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailFourFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailOneFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailSixFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailThreeFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailTwoFragment;
import com.mellania.ejianli.ui.contract.view.ContractSharePop;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ContractsDetailMainActivity extends BaseActivity {

    /**
     * Each request code equals the index of the page whose fragment receives that search result.
     */
    public static int REQUEST_TWO = 2;//第三页的搜索
    public static int REQUEST_FOUR = 4;//第五页的搜索
    public static int REQUEST_FIVE = 5;//第六页的搜索

    private RecyclerView rlv_tab;
    private ViewPager vp;
    private List<Fragment> list = new ArrayList<>();
    private ConstactsTableAdapter adapter;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * While true, onPageSelected skips adapter.tabChange, so a page change started from the tab
     * strip is not sent back to the strip.
     */
    private boolean tab_checked = false;
    private ContractSharePop contractSharePop;
    private int contract_id;
    /**
     * The last page index passed to rightType(); onRight1Click switches on it.
     */
    private int rightType = 0;
    private int base_info_id;
    private int mToPosition;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.constracts_detail_main_activity);
        setBaseTitle("合同详情");
        bindIntent();
        bindView();
        setListener();
        initData();
    }

    private void bindIntent() {
        // Both ids fall back to -1 when the starting intent lacks them.
        contract_id = getIntent().getIntExtra("contract_id", -1);
        base_info_id = getIntent().getIntExtra("base_info_id", -1);
    }

    private void setListener() {
        // When a tab view is recycled, the pager moves to that holder's position. tab_checked is
        // raised around setCurrentItem because ViewPager calls onPageSelected during that call.
        rlv_tab.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                tab_checked = true;
                vp.setCurrentItem(holder.getLayoutPosition());
                rlv_tab.setScrollingTouchSlop(holder.getLayoutPosition());
                tab_checked = false;
                rlv_tab.scrollToPosition(holder.getLayoutPosition());
                rightType(holder.getLayoutPosition());
            }
        });
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe reaches this branch, so the strip is told to follow the page.
                if (!tab_checked) {
                    adapter.tabChange(position);
                }
                rightType(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        // ViewPager does not call onPageSelected for its first page, so the share button for page
        // 0 is set up here directly.
        rightType(0);
        // One span laid out horizontally makes the tabs a single scrolling row.
        rlv_tab.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        adapter = new ConstactsTableAdapter(context);
        rlv_tab.setAdapter(adapter);
        // The order here fixes the indices that rightType, onRight1Click and onActivityResult rely
        // on: share is read from index 0, and search results go to 2, 4 and 5.
        list.add(new DetailOneFragment());
        list.add(new DetailTwoFragment());
        list.add(new DetailThreeFragment());
        list.add(new DetailFourFragment());
        list.add(new DetailFiveFragment());
        list.add(new DetailSixFragment());
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the activity is recreated, the FragmentManager may return an existing
                // fragment instead of calling getItem, so list is updated to hold that instance.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                list.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                // Fixed at 6 to match the six fragments added above.
                return 6;
            }
        };
        vp.setAdapter(pagerAdapter);
    }

    private void bindView() {
        vp = (ViewPager) findViewById(R.id.vp);
        rlv_tab = (RecyclerView) findViewById(R.id.rlv_tab);
    }

    /**
     * Stores the page for onRight1Click and sets the button: share on 0, search on 2, 4 and 5, and
     * none on 1 and 3. The text and the icon of the last page are cleared first.
     */
    private void rightType(int position) {
        rightType = position;
        setRight1Text("");
        setRight1ResouceId(0);
        switch (position) {
            case 0:
                setRight1Text("分享");
                break;
            case 1:
                setRight1Text("");
                break;
            case 2:
                setRight1ResouceId(R.drawable.search);
                break;
            case 3:
                setRight1Text("");
                break;
            case 4:
                setRight1ResouceId(R.drawable.search);
                break;
            case 5:
                setRight1ResouceId(R.drawable.search);
                break;
        }
    }

    @Override
    public void onRight1Click() {
        switch (rightType) {
            case 0:
                // A stored level of 10 opens the share popup in place; any other level opens
                // ChoseSharePeopleActivity with the same share bean.
                if (Integer.parseInt(SpUtils.getInstance(context).getString("level", "")) == 10) {
                    // The popup is created once, and the share bean is attached before each show.
                    if (contractSharePop == null) {
                        contractSharePop = new ContractSharePop(this, contract_id);
                    }
                    DetailOneFragment oneFragment = (DetailOneFragment) list.get(0);
                    // The share bean stays null until the first fragment has loaded, so the user
                    // is asked to wait.
                    if (oneFragment.getShareBean() == null) {
                        ToastUtils.shortgmsg(context, "页面正在加载中，稍等");
                    } else if (!contractSharePop.isShowing()) {
                        contractSharePop.setShareBean(oneFragment.getShareBean());
                        // The screen is dimmed to half opacity before the popup is shown at the
                        // bottom center.
                        Util.setScreenAlpha(this, 0.5f);
                        contractSharePop.showAtLocation(vp, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {
                    // This branch needs the same loaded share bean, sent as the intent extra
                    // "shareBean".
                    DetailOneFragment oneFragment = (DetailOneFragment) list.get(0);
                    if (oneFragment.getShareBean() == null) {
                        ToastUtils.shortgmsg(context, "页面正在加载中，稍等");
                    } else {
                        Intent intent = new Intent(context, ChoseSharePeopleActivity.class);
                        intent.putExtra("shareBean", oneFragment.getShareBean());
                        startActivity(intent);
                    }
                }
                break;
            case 2:
                // Pages 2, 4 and 5 each open their own search screen, with a request code that
                // routes the result back to that page.
                startActivityForResult(new Intent(context, SearchInChildrenFragmentThreeActivity.class), REQUEST_TWO);
                break;
            case 3:
                break;
            case 4:
                startActivityForResult(new Intent(context, SearchInChildFragmentFiveActivity.class), REQUEST_FOUR);
                break;
            case 5:
                startActivityForResult(new Intent(context, SearchInChildFragmentSixActivity.class), REQUEST_FIVE);
                break;
        }
    }

    public int getContractId() {
        return contract_id;
    }

    public int getBase_info_id() {
        return base_info_id;
    }

    /**
     * 将搜索结果转交给对应的fragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded whatever their resultCode, so each fragment's onActivityResult
        // must check it.
        if (requestCode == REQUEST_TWO) {
            list.get(2).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_FOUR) {
            list.get(4).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == REQUEST_FIVE) {
            list.get(5).onActivityResult(requestCode, resultCode, data);
        }
    }
}
