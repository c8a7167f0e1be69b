/*
 * Shows an expandable list of companies to share with and counts how many entries are checked. The
 * adapter reports each check and uncheck through the listener, which keeps chose_num and the
 * title-bar button text in step. The button refuses to continue while the count is zero. Otherwise
 * it opens ShareConstractActivity without passing any selection.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ChoseManagerAdapter;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.utils.ToastUtils;

/**
 * 选择分享公司
 */
public class ChoseShareManagePeopleActivity extends BaseActivity {

    private ExpandableListView elv;
    private ChoseManagerAdapter managerAdapter;
    /**
     * Number of checked entries, changed only by the adapter's add and del calls; it drives both
     * the button label and the guard in onRight1Click.
     */
    private int chose_num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.chose_share_manage_people_activity);
        setBaseTitle("选择分享公司");
        setRight1Text("选择");
        bindView();
        bindListener();
    }

    private void bindListener() {
        managerAdapter = new ChoseManagerAdapter(this, null, false);
        managerAdapter.setChosePeopleNumberListenter(new AddMeetPeopleNumberListener() {
            @Override
            public void add() {
                // With two entries checked, a third add makes the label read 选择(3).
                chose_num++;
                setRight1Text("选择(" + chose_num + ")");
            }

            @Override
            public void del() {
                chose_num--;
                // At zero the label goes back to plain 选择 without a count.
                if (chose_num == 0) {
                    setRight1Text("选择");
                } else {
                    setRight1Text("选择(" + chose_num + ")");
                }
            }
        });
        elv.setAdapter(managerAdapter);
        // Removes the default expand arrow from the group rows.
        elv.setGroupIndicator(null);
    }

    private void bindView() {
        elv = (ExpandableListView) findViewById(R.id.elv);
    }

    @Override
    public void onRight1Click() {
        if (chose_num == 0) {
            ToastUtils.shortgmsg(context, "请选择分享人员");
        } else {
            ToastUtils.shortgmsg(context, "分享完成");
            context.startActivity(new Intent(context, ShareConstractActivity.class));
        }
    }
}
