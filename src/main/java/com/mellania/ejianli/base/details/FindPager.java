/*
 * Discovery tab fragment that shows three image entries and routes taps to other screens. initView
 * inflates the layout, finds the images and registers this fragment as the click listener for two
 * of them; onClick then dispatches on the view id. initData scales each image's height with
 * Util.resizeImageHeight for its drawable. startActivityO2O chooses between two O2O screens from
 * the stored user level and unit type, or shows a toast when the user does not qualify.
 */
package com.mellania.ejianli.base.details;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.FindConnectionActivity;
import com.mellania.ejianli.ui.FindO2OActivity;
import com.mellania.ejianli.ui.FindO2OActivitySupervisor;
import com.mellania.ejianli.ui.engineeringrecruitment.EngineeringRecruitmentActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTypeConstants;
import com.mellania.ejianli.utils.Util;

public class FindPager extends BaseFragment {
    private ImageView iv_otoo;
    private ImageView iv_contacts;
    private ImageView iv_recruit;
    private View view;

    @Override
    public View initView() {

        // Inflated with a null parent. bindViews searches this root, so view must be assigned
        // before bindViews runs.
        view = View.inflate(getActivity(), R.layout.findpager_activity, null);
        bindViews();
        bindListener();
        return view;
    }

    @Override
    public void initData() {
        Util.resizeImageHeight(getContext(),iv_contacts,R.drawable.contacts);
        Util.resizeImageHeight(getContext(),iv_otoo,R.drawable.otoo);
        Util.resizeImageHeight(getContext(),iv_recruit,R.drawable.recruit);
    }

    private void bindListener() {
        iv_otoo.setOnClickListener(this);
        iv_contacts.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids other than these two fall through, so only the handling in super.onClick applies to
        // them.
        switch (v.getId()) {
            case R.id.iv_otoo://工程招聘
                Intent intent = new Intent(context, EngineeringRecruitmentActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_contacts:
                Intent intent_c = new Intent(context, FindConnectionActivity.class);
                startActivity(intent_c);
                break;
        }
    }
    private void startActivityO2O() {
    // Both stored values must parse as integers, because Integer.parseInt throws
    // NumberFormatException on null or non-numeric text.
    String unit_type = SpUtils.getInstance(context).get("unit_type", null);
        int int_unit_type = Integer.parseInt(unit_type);
        int userlevel = Integer.parseInt(SpUtils.getInstance(activity).get("userlevel", null));
    // The check has two levels. The user level must be one of three company levels, and then the
    // unit type picks the screen. Example: a permitted level with SUPERVISION_COMPANY opens
    // FindO2OActivitySupervisor. Any other unit type shows the first toast, and any other level
    // shows the second.
    if (userlevel==UserTypeConstants.LEVEL_DEVELOPER_COMPANY ||
    userlevel==UserTypeConstants.LEVEL_JINGLI ||
    userlevel==UserTypeConstants.LEVEL_ZONGJIAN){
        if (int_unit_type==UserTypeConstants.DEVELOPER_CITY_COMPANY||
            int_unit_type==UserTypeConstants.DEVELOPER_PROJECT_COMPANY){
                    Intent intent = new Intent(getActivity(), FindO2OActivity.class);//开发商使用的
                    startActivity(intent);
    }else if (int_unit_type==UserTypeConstants.SUPERVISION_COMPANY){
    Intent intent = new Intent(getActivity(), FindO2OActivitySupervisor.class);//监理使用的
    startActivity(intent);
    }else {
    ToastUtils.shortgmsg(context, "只有监理、城市、项目公司用户才能进入");
    }
    }else {
    ToastUtils.shortgmsg(context, "只有公司用户才能进入");
    }

    }
    private void bindViews() {
        iv_otoo = (ImageView) view.findViewById(R.id.iv_otoo);
        iv_contacts = (ImageView) view.findViewById(R.id.iv_contacts);
        iv_recruit = (ImageView) view.findViewById(R.id.iv_recruit);
    }
}
