/*
 * Shows four tiles and opens a different screen for each tap. A factory stores the system, project
 * group id, unit id and a serializable bean in the arguments. onCreate copies them into fields
 * once onAttach has saved the context. onCreateView then looks up the tiles, and onActivityCreated
 * points them all at onClick. Only the monthly/weekly tile sends extras: the project group id from
 * the arguments and a project info string read from SpUtils at tap time.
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

import com.mellania.R;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.ui.DesignDocumentActivity;
import com.mellania.ejianli.ui.NoticeInterface;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.SafetyManagementActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UserTools;

public class GasEngineeringInterconnectionFragment extends Fragment implements View.OnClickListener {

    private ImageView iv_supervision_notice;
    private ImageView iv_monthly_weekly;
    private ImageView iv_middle_left;
    private ImageView iv_middle_right;
    private String system;
    private String project_group_id;
    private String unit_id;
    private String unit_tupe;
    private BackCountBean backCountBean;
    private Context context;

    /**
     * Arguments survive re-creation of the fragment, unlike plain fields. The parameter order
     * differs from GasEngineerMonitoringFragment.newInstance, so callers must pass system first
     * here.
     */
    public static GasEngineeringInterconnectionFragment newInstance(String system, String project_group_id, String unit_id, BackCountBean backCountBean) {
        GasEngineeringInterconnectionFragment fragment = new GasEngineeringInterconnectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("system", system);
        bundle.putString("project_group_id", project_group_id);
        bundle.putString("unit_id", unit_id);
        bundle.putSerializable("backCountBean", backCountBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for onCreate, which runs after onAttach and needs it for the user
        // lookup.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            system = getArguments().getString("system");
            project_group_id = getArguments().getString("project_group_id");
            unit_id = getArguments().getString("unit_id");
            // The unit type is read from the stored user rather than the arguments, and + "" turns
            // it into text.
            unit_tupe = UserTools.getUser(context).getUnit_type() + "";
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout params are not applied
        // against the container.
        View rootView = inflater.inflate(R.layout.fragment_gas_engineering_interconnection, null);
        iv_supervision_notice = (ImageView) rootView.findViewById(R.id.iv_supervision_notice);
        iv_monthly_weekly = (ImageView) rootView.findViewById(R.id.iv_monthly_weekly);
        iv_middle_left = (ImageView) rootView.findViewById(R.id.iv_middle_left);
        iv_middle_right = (ImageView) rootView.findViewById(R.id.iv_middle_right);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views already exist here because onCreateView ran first. All four tiles share the
        // onClick below.
        iv_supervision_notice.setOnClickListener(this);
        iv_monthly_weekly.setOnClickListener(this);
        iv_middle_left.setOnClickListener(this);
        iv_middle_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_supervision_notice:
                // Opens the notice screen with no extras.
                intent = new Intent(context, NoticeInterface.class);
                startActivity(intent);
                break;
            case R.id.iv_monthly_weekly:
                // The value is read at tap time, so it reflects whatever was last saved under this
                // key. It falls back to an empty string if nothing was saved.
                String projectInfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
                intent = new Intent(context, MonthWeekDayReportActivity.class);
                intent.putExtra("project_group_id", project_group_id);
                // The extra key is the lowercase "projectinfo", and the receiving screen must read
                // that exact key.
                intent.putExtra("projectinfo", projectInfo);
                startActivity(intent);
                break;
            case R.id.iv_middle_left:
                // The two middle tiles open their screens without extras.
                intent = new Intent(context, SafetyManagementActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_middle_right:
                intent = new Intent(context, DesignDocumentActivity.class);
                startActivity(intent);
                break;
        }
    }
}
