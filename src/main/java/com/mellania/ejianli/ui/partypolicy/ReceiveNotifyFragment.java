/*
 * Shows two child pages under a two-tab TabLayout and switches between them with hide and show
 * rather than recreating them. The "is_auth" argument from the parent is copied into one new
 * bundle that both children receive. The first page is placed with replace when the view is
 * created; the second is added to the same container only the first time its tab is selected.
 * currentShowFragmentIndex records which page is visible, so each switch knows which one to hide.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellania.R;

public class ReceiveNotifyFragment extends Fragment {
    private String is_auth;
    View view = null;
    private TabLayout tabLayout;
    private NoConfirmFragment noConfirmFragment;
    private ConfirmFragment confirmFragment;

    // 当前显示的是第几个tab
    private int currentShowFragmentIndex = 0;

    // 当前点击的是第几个按钮
    private int clickBtnIndex = 0;

    /**
     * Slots 0 and 1 match the values of clickBtnIndex and currentShowFragmentIndex; filled by
     * initData.
     */
    private Fragment[] fragmentArray = new Fragment[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notify_receive, null);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayoutId);
        tabLayout.addTab(tabLayout.newTab().setText("待确认"));
        tabLayout.addTab(tabLayout.newTab().setText("已确认"));
        // fetchIntent must run before initData, which copies is_auth into the children's bundle,
        // and initData before showFistFragment, which needs noConfirmFragment.
        fetchIntent();
        initData();
        showFistFragment();
        bindListener();
        return view;
    }
    public void fetchIntent() {
        Bundle arguments = getArguments();
        // The creator must set arguments on this fragment; getArguments returns null otherwise and
        // this line throws.
        is_auth = arguments.getString("is_auth");
    }

    private void initData() {
        Bundle bundle = new Bundle();
        bundle.putString("is_auth",is_auth);
        noConfirmFragment = new NoConfirmFragment();
        confirmFragment = new ConfirmFragment();


        noConfirmFragment.setArguments(bundle);
        confirmFragment.setArguments(bundle);

        fragmentArray[0] = noConfirmFragment;
        fragmentArray[1] = confirmFragment;
    }

    private void showFistFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever is already in the container, so a newly created view starts
        // with only the first page and index 0.
        fragmentTransaction.replace(R.id.fragment_container_ll, noConfirmFragment);
        fragmentTransaction.show(noConfirmFragment);
        fragmentTransaction.commit();
        currentShowFragmentIndex = 0;
    }

    private void bindListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab is identified by its label, so these strings must match those added in
                // onCreateView; a label matching neither leaves clickBtnIndex at its previous
                // value.
                if (tab.getText().toString().equals("待确认")) {
                    clickBtnIndex = 0;
                } else if (tab.getText().toString().equals("已确认")) {
                    clickBtnIndex = 1;
                }
                // Selecting the page already shown does nothing, so no transaction is built.
                if (clickBtnIndex != currentShowFragmentIndex) {
                    FragmentManager fm = getChildFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.hide(fragmentArray[currentShowFragmentIndex]);
                    Fragment fragment = fragmentArray[clickBtnIndex];
                    if (!fragment.isAdded()) {
                        ft.add(R.id.fragment_container_ll, fragment);
                    }
                    ft.show(fragment);
                    ft.commit();
                    currentShowFragmentIndex = clickBtnIndex;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


}
