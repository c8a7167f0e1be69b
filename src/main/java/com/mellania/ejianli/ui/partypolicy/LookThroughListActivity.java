/*
 * Switches between two tab fragments for one party notice: the confirmed list (index 0) and the
 * not-confirmed list (index 1). Both share one container and one argument bundle. Only the first
 * fragment is added on a fresh start. The second is added on its first tab click, and from then on
 * tabs are only hidden and shown. The visible index is saved across recreation. Fragments the
 * manager restores are found again through their class-name tags, which replace the new instances
 * made in initData.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 查看通知列表
 */
public class LookThroughListActivity extends BaseActivity {
    /**
     * Put into the shared argument bundle under "status" for both tab fragments.
     */
    private String status = "1";
    private TextView textView;
    private LinearLayout linearLayout;
    private Button btnBack;

    private String party_notice_id;

    /**
     * Buttons and fragments are parallel arrays, with index 0 for confirmed and 1 for not
     * confirmed.
     */
    private Button[] btnArray = new Button[2];
    private Fragment[] fragmentArray = new Fragment[2];
    /**
     * Index of the fragment now shown. clickBtnIndex holds the tab most recently chosen, and the
     * two differ only while a switch is being applied.
     */
    private int currentShowFragmentIndex = 0;
    private int clickBtnIndex = 0;
    private Button confirmBtn, noConfirmBtn;
    private LookConfirmFragment lookConfirmFragment;
    private Bundle bundle;
    private LookNoConfirmFragment lookNoConfirmFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_look_through_list, R.id.send_receiver, R.id.fragment_container_ll);
        // Order matters: the bundle in initData needs party_notice_id, and btnArray needs the
        // buttons found by bindViews.
        fetchIntent();
        bindViews();
        initData();
        bindListener();
        linearLayout.setVisibility(View.VISIBLE);
        // Default selection for a fresh start. The restore branch below recolours the buttons from
        // the saved index.
        confirmBtn.setSelected(true);
        confirmBtn.setTextColor(Color.RED);
        if (savedInstanceState == null) {
            // Only on a fresh start. After recreation the fragment manager has already re-added
            // the fragments, and adding again would duplicate them.
            showFirtFragemt(lookConfirmFragment);
        } else {
            // The fragment manager has already restored the added tabs, so reuse them.
            for (int i = 0; i < fragmentArray.length; i++) {
                // Lookup uses the class-name tag given in showFirtFragemt and onClick. A tab that
                // was never opened has no restored fragment, so its new instance is kept.
                Fragment restored = getSupportFragmentManager().findFragmentByTag(fragmentArray[i].getClass().getName());
                if (restored != null) {
                    fragmentArray[i] = restored;
                }
            }
            // Defaults to 0 when the key is missing.
            currentShowFragmentIndex = savedInstanceState.getInt("currentShowFragmentIndex", 0);
            clickBtnIndex = currentShowFragmentIndex;
            for (int i = 0; i < btnArray.length; i++) {
                btnArray[i].setSelected(i == currentShowFragmentIndex);
                btnArray[i].setTextColor(i == currentShowFragmentIndex ? Color.RED : Color.WHITE);
            }
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentShowFragmentIndex", currentShowFragmentIndex);
    }


    private void showFirtFragemt(Fragment f1) {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The class-name tag is what onCreate uses to find this fragment after recreation.
        ft.add(R.id.fragment_container_ll, f1, f1.getClass().getName());
        ft.show(f1);
        ft.commit();
    }

    private void fetchIntent() {
        // Null when the launching intent has no "party_notice_id" extra. It is still put into the
        // bundle.
        party_notice_id = getIntent().getStringExtra("party_notice_id");
    }

    private void bindViews() {
        textView = (TextView) findViewById(R.id.look_through_list);
        linearLayout = (LinearLayout) findViewById(R.id.send_receiver);
        btnBack = (Button) findViewById(R.id.btn_back);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        noConfirmBtn = (Button) findViewById(R.id.noConfirmBtn);
    }

    private void initData() {
        // One Bundle object serves as the arguments of both fragments.
        bundle = new Bundle();
        bundle.putString("party_notice_id",party_notice_id);
        bundle.putString("status",status);
        btnArray[0] = confirmBtn;
        btnArray[1] = noConfirmBtn;
        lookConfirmFragment = new LookConfirmFragment();
        lookNoConfirmFragment = new LookNoConfirmFragment();
        //已确认
        lookConfirmFragment.setArguments(bundle);
        //未确认
        lookNoConfirmFragment.setArguments(bundle);
        fragmentArray[0] = lookConfirmFragment;
        fragmentArray[1] = lookNoConfirmFragment;



    }
    @Override
    public void onClick(View v) {
        // Clicks on views other than the two tab buttons leave clickBtnIndex unchanged, so the
        // switch below is skipped.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.confirmBtn:
                clickBtnIndex = 0;
                confirmBtn.setSelected(true);
                confirmBtn.setTextColor(Color.RED);
                noConfirmBtn.setSelected(false);
                noConfirmBtn.setTextColor(Color.WHITE);
                break;
            case R.id.noConfirmBtn:
                clickBtnIndex = 1;
                noConfirmBtn.setSelected(true);
                noConfirmBtn.setTextColor(Color.RED);
                confirmBtn.setSelected(false);
                confirmBtn.setTextColor(Color.WHITE);
                break;
        }


        // Example: with tab 0 showing, a click on noConfirmBtn sets clickBtnIndex to 1. Fragment 0
        // is hidden, fragment 1 is added if needed and shown, and currentShowFragmentIndex becomes
        // 1. Clicking the tab already showing does nothing.
        if (clickBtnIndex != currentShowFragmentIndex) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.hide(fragmentArray[currentShowFragmentIndex]);
            Fragment currentFragment = fragmentArray[clickBtnIndex];
            // Each fragment is added only once. After that it is just hidden or shown, so its view
            // and loaded data survive tab switches.
            if (!currentFragment.isAdded()) {
                ft.add(R.id.fragment_container_ll, currentFragment, currentFragment.getClass().getName());
            }
            ft.show(currentFragment);
            ft.commit();
            btnArray[currentShowFragmentIndex].setSelected(false);
            btnArray[clickBtnIndex].setSelected(true);
            currentShowFragmentIndex = clickBtnIndex;
        }
    }

    private void bindListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
