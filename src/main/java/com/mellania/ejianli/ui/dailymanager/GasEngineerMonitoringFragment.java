/*
 * Builds a tile menu whose taps either show a toast or open another screen. A factory packs
 * strings and a serializable bean into the fragment arguments, and onCreate copies them into
 * fields. onCreate also reads the logged-in user's unit type, which decides which tiles and icons
 * appear. onCreateView inflates the layout and looks up the tiles, and onActivityCreated then
 * wires the clicks and sets the icons. The lifecycle order matters: onAttach stores the context
 * before onCreate needs it, and the views exist from onCreateView before onActivityCreated touches
 * them.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.ui.InformListActivity;
import com.mellania.ejianli.ui.processcheck.NewProcessCheckActivity;
import com.mellania.ejianli.ui.schedule.ScheduleMainActivity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;

public class GasEngineerMonitoringFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_project_profile;
    private ImageView iv_management_dynamics;
    private ImageView iv_field_management;
    private ImageView iv_inspection;
    private ImageView iv_tell_sb;
    private ImageView iv_check_accept;
    private ImageView iv_other;
    private ImageView iv_process_check;
    private ImageView iv_middle_left;
    private ImageView iv_middle_right;
    private ImageView iv_real_time_monitoring;
    private TextView tv_left_num2;
    private ImageView iv_left_normal;
    private TextView tv_right_num;
    private ImageView iv_right_normal;
    /**
     * These four strings are set from the arguments in onCreate and stay null when the fragment
     * was created without arguments.
     */
    private String unit_id;
    private String project_group_id;
    private String Sname;
    private String projectInfo;
    private String system;
    private int measureAuthority = -2;
    /**
     * The unit type is built with + "" so it is compared as text. If the fragment has no arguments
     * it stays null, which selects the non-"4" layout in onActivityCreated.
     */
    private String unit_tupe;
    /**
     * The context is captured in onAttach and reused for the user lookup, toasts and intents.
     */
    private Context context;
    private LinearLayout ll_item_1;
    private LinearLayout ll_middle;
    private ScrollView sv_content;
    private BackCountBean backCountBean;

    /**
     * Use this instead of the constructor. Values travel in the arguments bundle, which the
     * framework keeps when it recreates the fragment, while values set directly on fields would be
     * lost.
     */
    public static GasEngineerMonitoringFragment newInstance(String unit_id, String project_group_id, String Sname, String projectInfo, String system, BackCountBean backCountBean) {
        GasEngineerMonitoringFragment fragment = new GasEngineerMonitoringFragment();
        Bundle bundle = new Bundle();
        bundle.putString("unit_id", unit_id);
        bundle.putString("project_group_id", project_group_id);
        bundle.putString("Sname", Sname);
        bundle.putString("projectInfo", projectInfo);
        bundle.putString("system", system);
        bundle.putSerializable("backCountBean", backCountBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is stored here because onCreate, which runs after onAttach, passes it to
        // UserTools.getUser.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing below runs, so every field, including unit_tupe, keeps its
        // default.
        if (getArguments() != null) {
            unit_id = getArguments().getString("unit_id");
            project_group_id = getArguments().getString("project_group_id");
            Sname = getArguments().getString("Sname");
            projectInfo = getArguments().getString("projectInfo");
            system = getArguments().getString("system");
            // The unit type comes from the stored user, not from the arguments, so the same
            // fragment can look different for different users.
            unit_tupe = UserTools.getUser(context).getUnit_type() + "";
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout params are not resolved
        // against the container. The fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_gas_engineer_monitor, null);
        iv_project_profile = (ImageView) view.findViewById(R.id.iv_project_profile);
        iv_management_dynamics = (ImageView) view.findViewById(R.id.iv_management_dynamics);
        ll_item_1 = (LinearLayout) view.findViewById(R.id.ll_item_1);
        iv_field_management = (ImageView) view.findViewById(R.id.iv_field_management);
        iv_inspection = (ImageView) view.findViewById(R.id.iv_inspection);
        iv_tell_sb = (ImageView) view.findViewById(R.id.iv_tell_sb);
        iv_check_accept = (ImageView) view.findViewById(R.id.iv_check_accept);
        iv_other = (ImageView) view.findViewById(R.id.iv_other);
        iv_process_check = (ImageView) view.findViewById(R.id.iv_process_check);
        ll_middle = (LinearLayout) view.findViewById(R.id.ll_middle);
        iv_middle_left = (ImageView) view.findViewById(R.id.iv_middle_left);
        tv_left_num2 = (TextView) view.findViewById(R.id.tv_left_num2);
        iv_left_normal = (ImageView) view.findViewById(R.id.iv_left_normal);
        iv_middle_right = (ImageView) view.findViewById(R.id.iv_middle_right);
        tv_right_num = (TextView) view.findViewById(R.id.tv_right_num);
        iv_right_normal = (ImageView) view.findViewById(R.id.iv_right_normal);
        sv_content = (ScrollView) view.findViewById(R.id.sv_content);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so every looked-up view already exists. Each tile sends
        // its tap to the single onClick below.
        iv_project_profile.setOnClickListener(this);
        iv_management_dynamics.setOnClickListener(this);
        iv_field_management.setOnClickListener(this);
        iv_inspection.setOnClickListener(this);
        iv_tell_sb.setOnClickListener(this);
        iv_check_accept.setOnClickListener(this);
        iv_other.setOnClickListener(this);
        iv_process_check.setOnClickListener(this);
        iv_middle_left.setOnClickListener(this);
        iv_middle_right.setOnClickListener(this);
        // Unit type "4" shows the extra row ll_item_1 and one pair of middle icons. Any other
        // value, null included, hides the row and uses the other pair. Only the images change; the
        // middle tiles still open the same screens in onClick.
        if ("4".equals(unit_tupe)) {
            ll_item_1.setVisibility(View.VISIBLE);
            iv_middle_left.setBackgroundResource(R.drawable.engineer_monitor_icon17);
            iv_middle_right.setBackgroundResource(R.drawable.engineer_monitor_icon13);
        } else {
            ll_item_1.setVisibility(View.GONE);
            iv_middle_left.setBackgroundResource(R.drawable.engineer_monitor_icon14);
            iv_middle_right.setBackgroundResource(R.drawable.engineer_monitor_icon22);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id, and ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.iv_project_profile:
                // The first seven tiles show the same short toast and start no screen.
                ToastUtils.shortgmsg(context, "此功能暂未添加");
                break;
            case R.id.iv_management_dynamics:
                ToastUtils.shortgmsg(context, "此功能暂未添加");
                break;
            case R.id.iv_field_management:
                ToastUtils.shortgmsg(context, "此功能暂未添加");
                break;
            case R.id.iv_inspection:
                ToastUtils.shortgmsg(context, "此功能暂未添加");
                break;
            case R.id.iv_tell_sb:
                ToastUtils.shortgmsg(context, "此功能暂未添加");
                break;
            case R.id.iv_check_accept:
                ToastUtils.shortgmsg(context, "此功能暂未添加");
                break;
            case R.id.iv_other:
                ToastUtils.shortgmsg(context, "此功能暂未添加");
                break;
            case R.id.iv_process_check:
                // Opens the process check screen with no extras.
                Intent processCheck = new Intent(context, NewProcessCheckActivity.class);
                startActivity(processCheck);
                break;
            case R.id.iv_middle_left:
                // Forwards project_group_id from the arguments; it is null if the fragment had
                // none.
                Intent intentProgress = new Intent(context, ScheduleMainActivity.class);
                intentProgress.putExtra("project_group_id", project_group_id);
                startActivity(intentProgress);
                break;
            case R.id.iv_middle_right:
                // Opens the notice list with no extras.
                Intent Inform = new Intent(context, InformListActivity.class);
                startActivity(Inform);
                break;

        }
    }

}
