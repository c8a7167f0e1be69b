/*
 * Hosts four tab pages in one container and switches among them from a bottom bar of buttons.
 * onCreate reads the "is_auth" extra, binds views, builds or recovers the four fragments, then
 * wires the buttons, in that order, because initData needs the extra and the bar, and bindListener
 * needs the filled fragment list. Each fragment is tagged with its index as a string, so the same
 * tag finds it again after the activity is recreated. The bar's child index, the list index and
 * the tag must stay aligned.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class PartyPolicyMainActivity extends BaseActivity {

    private RelativeLayout rl_first_page,rl_notice,rl_party,rl_study;

    private RelativeLayout rl_fragment_container;

    private Button btn_first_page,btn_notice,btn_party,btn_study;

    private LinearLayout ll_bottom_party_policy;
    private RelativeLayout rl_top;

    /**
     * Value of the "is_auth" intent extra, passed on unchanged in the arguments of every newly
     * created fragment.
     */
    private String is_auth;

    //四个碎片的引用
    private FisrtPageFragment fisrtPageFragment;
    private NoticeFragment noticeFragment;
    private PartyFragemnt partyFragemnt;
    private StudyFragment studyFragment;
    /**
     * Fragments in bottom-bar order: index i pairs with the i-th child of ll_bottom_party_policy
     * and with tag String.valueOf(i).
     */
    private List<Fragment> baseFragmentList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            StatusBarUtil.setImgTransparent(this);
        }
        setContentView(R.layout.activity_party_policy_main);
        fetchIntent();
        bindViews();
        initData();
        bindListener();
    }

    private void bindListener() {
        // Each child of the bar must be a RelativeLayout whose first child is the Button, or the
        // casts throw; the bar must not have more children than baseFragmentList has entries.
        for(int i = 0 ;i<ll_bottom_party_policy.getChildCount();i++){
            // Copied to a final local so the anonymous listener can capture the tab index.
            final int finalI = i;
            Button v = (Button) ((RelativeLayout) ll_bottom_party_policy.getChildAt(i)).getChildAt(0);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click walks every tab: the clicked one turns red, is selected, is added
                    // on first use and is shown, while every other one is hidden and reset to
                    // black. A separate transaction is committed per tab, so a four-tab bar
                    // commits four on each click.
                    for(int j = 0;j<ll_bottom_party_policy.getChildCount();j++){
                        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                        if(finalI == j){
                            ((Button) ((RelativeLayout) ll_bottom_party_policy.getChildAt(j)).getChildAt(0)).setTextColor(getResources().getColor(R.color.font_red));
                            ((Button) ((RelativeLayout) ll_bottom_party_policy.getChildAt(j)).getChildAt(0)).setSelected(true);
                            // Added lazily: a fragment joins the container only the first time its
                            // tab is shown, under its index tag, so initData can find it again
                            // after recreation.
                            if(baseFragmentList.get(j).isAdded() == false){
                                beginTransaction.add(
                                        R.id.rl_fragment_container,
                                        baseFragmentList.get(j), String.valueOf(j));
                            }
                            beginTransaction.show(baseFragmentList.get(j)).commit();
                        }else{
                            beginTransaction.hide(baseFragmentList.get(j)).commit();
                            ((Button) ((RelativeLayout) ll_bottom_party_policy.getChildAt(j)).getChildAt(0)).setTextColor(getResources().getColor(R.color.font_black));
                            ((Button) ((RelativeLayout) ll_bottom_party_policy.getChildAt(j)).getChildAt(0)).setSelected(false);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void initData() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            rl_top.setVisibility(View.VISIBLE);
        else
            rl_top.setVisibility(View.GONE);
        rl_top.setVisibility(View.GONE);


        Bundle bundle = new Bundle();
        bundle.putString("is_auth",is_auth);
        // Looks up fragments the FragmentManager still holds after recreation; a found fragment
        // keeps its earlier arguments, and the bundle above is given only to fragments created
        // here.
        fisrtPageFragment = (FisrtPageFragment) getSupportFragmentManager().findFragmentByTag("0");
        noticeFragment = (NoticeFragment) getSupportFragmentManager().findFragmentByTag("1");
        partyFragemnt = (PartyFragemnt) getSupportFragmentManager().findFragmentByTag("2");
        studyFragment = (StudyFragment) getSupportFragmentManager().findFragmentByTag("3");
        if(fisrtPageFragment == null){ fisrtPageFragment = new FisrtPageFragment(); fisrtPageFragment.setArguments(bundle); }
        if(noticeFragment == null){ noticeFragment = new NoticeFragment(); noticeFragment.setArguments(bundle); }
        if(partyFragemnt == null){ partyFragemnt = new PartyFragemnt(); partyFragemnt.setArguments(bundle); }
        if(studyFragment == null){ studyFragment = new StudyFragment(); studyFragment.setArguments(bundle); }


        // This order fixes the mapping that bindListener uses between tab buttons and fragments.
        baseFragmentList.add(fisrtPageFragment);
        baseFragmentList.add(noticeFragment);
        baseFragmentList.add(partyFragemnt);
        baseFragmentList.add(studyFragment);


        //初始化选中第一个
        ((Button)((RelativeLayout)ll_bottom_party_policy.getChildAt(0)).getChildAt(0)).setTextColor(getResources().getColor(R.color.font_red));
        ((Button)((RelativeLayout)ll_bottom_party_policy.getChildAt(0)).getChildAt(0)).setSelected(true);
        // Starts on the first tab, adding only fragments 0 and 1 now if they are not already
        // present; fragments 2 and 3 are added by bindListener when their tab is first clicked.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(!baseFragmentList.get(0).isAdded())
            transaction.add(R.id.rl_fragment_container,baseFragmentList.get(0),"0");
        if(!baseFragmentList.get(1).isAdded())
            transaction.add(R.id.rl_fragment_container,baseFragmentList.get(1),"1");
        transaction.hide(baseFragmentList.get(1)).hide(baseFragmentList.get(2)).hide(baseFragmentList.get(3)).show(baseFragmentList.get(0)).commit();
    }

    private void bindViews() {

        rl_fragment_container = (RelativeLayout) findViewById(R.id.rl_fragment_container);
        rl_first_page = (RelativeLayout) findViewById(R.id.rl_first_page);
        rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
        rl_party = (RelativeLayout) findViewById(R.id.rl_party);
        rl_study = (RelativeLayout) findViewById(R.id.rl_study);
        btn_first_page = (Button) findViewById(R.id.btn_first_page);
        btn_notice = (Button) findViewById(R.id.btn_notice);
        btn_party = (Button) findViewById(R.id.btn_party);
        btn_study = (Button) findViewById(R.id.btn_study);
        ll_bottom_party_policy = (LinearLayout) findViewById(R.id.ll_bottom_party_policy);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
    }


    private void fetchIntent() {
        // getStringExtra returns null when the extra is missing, and that null is what the
        // fragments then receive.
        is_auth = getIntent().getStringExtra("is_auth");
    }
}
