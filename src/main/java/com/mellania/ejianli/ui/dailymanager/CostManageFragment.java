/*
 * Shows cost-management entry tiles whose visibility, highlight colour and badge depend on the
 * user's unit type. newInstance packs the project id, unit id, system, project info and a
 * BackCountBean into the fragment arguments. onCreate unpacks them and reads the unit type through
 * UserTools, using the context saved in onAttach, which runs first. onCreateView binds the views,
 * and onActivityCreated registers this fragment as every tile's click listener before choosing a
 * layout branch. onClick opens the matching screen with the project data or shows a toast.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.ui.JournalManageActivity;
import com.mellania.ejianli.ui.contract.ContractsActivity;
import com.mellania.ejianli.ui.designchange.DesignChangeActivity;
import com.mellania.ejianli.ui.monthlypricing.MonthlyPricingActivity;
import com.mellania.ejianli.ui.workreport.WorkReportActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;

/**
 * @description 费用管理
 */
public class CostManageFragment extends Fragment implements View.OnClickListener {


    private String project_group_id;
    private String unit_id;
    private String system;
    private String projectInfo;
    /**
     * String form of the user's unit type, compared against string literals both when choosing the
     * layout branch and inside onClick.
     */
    private String unit_tupe;
    /**
     * Saved in onAttach because onCreate needs a context for UserTools and SpUtils.
     */
    private Context context;
    private String level;
    /**
     * Source of the monthly-price badge count shown beside the cost tiles.
     */
    private BackCountBean backCountBean;
    private ImageView iv_change_business_manage;
    private ImageView iv_cost_control;
    private LinearLayout ll_content;
    private ImageView iv_bottom;
    private ImageView iv_left_normal;
    private ImageView iv_monthly_pricing;
    private TextView tv_right_num;
    private RelativeLayout rl_build_log;
    private ImageView iv_build_log;
    private ImageView iv_build_log_normal;
    private LinearLayout ll_item_1;
    private ImageView iv_work_report;
    private ImageView iv_month_week;
    private LinearLayout ll_item_2;
    private ImageView iv_log;
    private ImageView iv_test_report;
    private ImageView iv_log_normal;
    private ImageView iv_month_week_normal;

    /**
     * Values go into the arguments bundle so they are restored if the fragment is recreated; the
     * bean travels as Serializable.
     */
    public static CostManageFragment newInstance(String project_group_id, String unit_id, String system, String projectInfo, BackCountBean backCountBean) {
        CostManageFragment fragment = new CostManageFragment();
        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        args.putString("unit_id", unit_id);
        args.putString("system", system);
        args.putString("projectInfo", projectInfo);
        args.putSerializable("backCountBean", backCountBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null. A null unit_tupe matches no literal, so the
        // final else branch is used.
        if (getArguments() != null) {
            project_group_id = getArguments().getString("project_group_id");
            unit_id = getArguments().getString("unit_id");
            system = getArguments().getString("system");
            projectInfo = getArguments().getString("projectInfo");
            // Appending "" turns the unit type into text, so type 2 becomes "2" and can be
            // compared with the literals below.
            unit_tupe = UserTools.getUser(context).getUnit_type() + "";
            level = SpUtils.getInstance(context).get("userlevel", null);
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root parameters are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_cost_manage, null);
        iv_change_business_manage = (ImageView) view.findViewById(R.id.iv_change_business_manage);
        iv_cost_control = (ImageView) view.findViewById(R.id.iv_cost_control);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        iv_bottom = (ImageView) view.findViewById(R.id.iv_bottom);
        iv_monthly_pricing = (ImageView) view.findViewById(R.id.iv_monthly_pricing);
        tv_right_num = (TextView) view.findViewById(R.id.tv_right_num);
        rl_build_log = (RelativeLayout) view.findViewById(R.id.rl_build_log);
        iv_build_log = (ImageView) view.findViewById(R.id.iv_build_log);
        ll_item_1 = (LinearLayout) view.findViewById(R.id.ll_item_1);
        iv_work_report = (ImageView) view.findViewById(R.id.iv_work_report);
        iv_month_week = (ImageView) view.findViewById(R.id.iv_month_week);
        ll_item_2 = (LinearLayout) view.findViewById(R.id.ll_item_2);
        iv_log = (ImageView) view.findViewById(R.id.iv_log);
        iv_test_report = (ImageView) view.findViewById(R.id.iv_test_report);
        iv_left_normal = (ImageView) view.findViewById(R.id.iv_left_normal);
        iv_build_log_normal = (ImageView) view.findViewById(R.id.iv_build_log_normal);
        iv_log_normal = (ImageView) view.findViewById(R.id.iv_log_normal);
        iv_month_week_normal = (ImageView) view.findViewById(R.id.iv_month_week_normal);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so every view bound there is non-null when listeners and
        // visibility are set.
        super.onActivityCreated(savedInstanceState);

        // Listeners are registered for every tile regardless of unit type; tiles hidden with GONE
        // receive no touches.
        iv_left_normal.setOnClickListener(this);
        //变更管理
        iv_change_business_manage.setOnClickListener(this);
        //费用管理
        iv_cost_control.setOnClickListener(this);
        //月成本管理
        iv_monthly_pricing.setOnClickListener(this);
        //试验报告
        iv_test_report.setOnClickListener(this);
        iv_bottom.setOnClickListener(this);
        //工作报表
        iv_work_report.setOnClickListener(this);
        //月周日报
        iv_month_week.setOnClickListener(this);
        //日志
        iv_log.setOnClickListener(this);
        //监理公司建造师日志
        rl_build_log.setOnClickListener(this);


        // Types 1, 4, 7, 8 and 16 show the cost block, hide the extra rows and the bottom tile,
        // and highlight cost control. The 2/3 branch and the final else do the same, except that
        // 2/3 also sets the bottom tile's background before hiding it.
        if ("1".equals(unit_tupe)
                || "4".equals(unit_tupe)
                || "7".equals(unit_tupe)
                || "8".equals(unit_tupe)
                || "16".equals(unit_tupe)) {
            //业主
            ll_content.setVisibility(View.VISIBLE);
            iv_bottom.setVisibility(View.GONE);
            //其余建造师
            rl_build_log.setVisibility(View.GONE);
            //其余施工三个
            ll_item_1.setVisibility(View.GONE);
            ll_item_2.setVisibility(View.GONE);
            //费用管理
            iv_cost_control.setBackgroundColor(getResources().getColor(R.color.cost_manage));
            iv_left_normal.setVisibility(View.VISIBLE);

            // The badge shows only when a bean exists and monthlyPrice is above zero, so 3 shows
            // "3"; zero, a negative value or a missing bean hides it.
            if (null != backCountBean) {
                if (backCountBean.monthlyPrice > 0) {
                    tv_right_num.setText(backCountBean.monthlyPrice + "");
                    tv_right_num.setVisibility(View.VISIBLE);

                } else {
                    tv_right_num.setVisibility(View.GONE);
                }
            } else {
                tv_right_num.setVisibility(View.GONE);
            }
        } else if ("2".equals(unit_tupe) || "3".equals(unit_tupe)) {
            //施工
            ll_content.setVisibility(View.VISIBLE);
            iv_bottom.setBackgroundResource(R.drawable.cost_manager_claim);
            iv_bottom.setVisibility(View.GONE);
            //其余建造师
            rl_build_log.setVisibility(View.GONE);
            //其余施工三个
            ll_item_1.setVisibility(View.GONE);
            ll_item_2.setVisibility(View.GONE);

            //费用管理
            iv_cost_control.setBackgroundColor(getResources().getColor(R.color.cost_manage));
            iv_left_normal.setVisibility(View.VISIBLE);
            if (null != backCountBean) {
                if (backCountBean.monthlyPrice > 0) {
                    tv_right_num.setText(backCountBean.monthlyPrice + "");
                    tv_right_num.setVisibility(View.VISIBLE);

                } else {
                    tv_right_num.setVisibility(View.GONE);
                }
            } else {
                tv_right_num.setVisibility(View.GONE);
            }

        } else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
            //监理公司监理
            ll_content.setVisibility(View.GONE);
            // Types 6 and 9 hide the cost block and the extra rows and highlight the month/week
            // and log tiles, which onClick does not open for these types.
            iv_bottom.setVisibility(View.GONE);
            //其余建造师
            rl_build_log.setVisibility(View.GONE);
            //其余施工三个
            ll_item_1.setVisibility(View.GONE);
            ll_item_2.setVisibility(View.GONE);
            //变更管理
            iv_change_business_manage.setVisibility(View.VISIBLE);
            //月周日报
            iv_month_week.setBackgroundColor(getResources().getColor(R.color.cost_manage));
            iv_month_week_normal.setVisibility(View.VISIBLE);
            //日志
            iv_log.setBackgroundColor(getResources().getColor(R.color.cost_manage));
            iv_log_normal.setVisibility(View.VISIBLE);
        } else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
            //监理公司建造师
            ll_content.setVisibility(View.GONE);
            //变更管理
            iv_change_business_manage.setVisibility(View.GONE);
            // Types 5 and 17 hide the cost block and change management but show the build-log row
            // and both item rows, highlighting build log, month/week and log.
            iv_bottom.setVisibility(View.GONE);
            //其余建造师
            rl_build_log.setVisibility(View.VISIBLE);
            //其余施工三个
            ll_item_1.setVisibility(View.VISIBLE);
            ll_item_2.setVisibility(View.VISIBLE);

            //监理公司建造师
            iv_build_log.setBackgroundColor(getResources().getColor(R.color.cost_manage));
            iv_build_log_normal.setVisibility(View.VISIBLE);
            //月周日报
            iv_month_week.setBackgroundColor(getResources().getColor(R.color.cost_manage));
            iv_month_week_normal.setVisibility(View.VISIBLE);
            //日志
            iv_log.setBackgroundColor(getResources().getColor(R.color.cost_manage));
            iv_log_normal.setVisibility(View.VISIBLE);
        }else{
            //劳务等界面
            ll_content.setVisibility(View.VISIBLE);
            // Any other unit type, including null, gets the same layout and badge rule as the
            // owner branch.
            iv_bottom.setVisibility(View.GONE);
            //其余建造师
            rl_build_log.setVisibility(View.GONE);
            //其余施工三个
            ll_item_1.setVisibility(View.GONE);
            ll_item_2.setVisibility(View.GONE);
            //费用管理
            iv_cost_control.setBackgroundColor(getResources().getColor(R.color.cost_manage));
            iv_left_normal.setVisibility(View.VISIBLE);

            if (null != backCountBean) {
                if (backCountBean.monthlyPrice > 0) {
                    tv_right_num.setText(backCountBean.monthlyPrice + "");
                    tv_right_num.setVisibility(View.VISIBLE);

                } else {
                    tv_right_num.setVisibility(View.GONE);
                }
            } else {
                tv_right_num.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_work_report:
                //施工报表
                Intent work_report = new Intent(context, WorkReportActivity.class);
                work_report.putExtra("projectInfo", projectInfo);
                work_report.putExtra("project_group_id", project_group_id);
                startActivity(work_report);
                break;
            case R.id.iv_change_business_manage:
                //变更管理
                Intent changeIntent = new Intent(context, DesignChangeActivity.class);
                changeIntent.putExtra("project_group_id", project_group_id);
                changeIntent.putExtra("unit_id", unit_id);
                startActivity(changeIntent);
                break;
            case R.id.iv_monthly_pricing:
                //月成本管理
                Intent monthIntent = new Intent(context, MonthlyPricingActivity.class);
                monthIntent.putExtra("project_group_id", project_group_id);
                monthIntent.putExtra("unit_id", unit_id);
                startActivity(monthIntent);
                break;
            case R.id.iv_test_report:
                //试验报告
                ToastUtils.shortgmsg(context, "暂未开通");
                break;
            case R.id.iv_left_normal:
                //合同
                startActivity(new Intent(context, ContractsActivity.class));
                break;

            case R.id.iv_bottom:
                // The bottom tile only shows a toast for types 2, 3, 6 and 9; for other types a
                // tap does nothing.
                if ("2".equals(unit_tupe) || "3".equals(unit_tupe)) {
                    ToastUtils.shortgmsg(context, "暂未开通");
                } else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
                    //监理变更管理
                    ToastUtils.shortgmsg(context, "暂未开通");
                }
                break;
            case R.id.iv_month_week:
                //月周日报
                if (!"6".equals(unit_tupe) && !"5".equals(unit_tupe)&&!"9".equals(unit_tupe)&&!"17".equals(unit_tupe)) {
                    Intent Month = new Intent(context, MonthWeekDayReportActivity.class);
                    Month.putExtra("project_group_id", project_group_id);
                    Month.putExtra("projectinfo", projectInfo);
                    startActivity(Month);
                }
                break;

            case R.id.iv_log:
                //日志
                if (!"6".equals(unit_tupe) && !"5".equals(unit_tupe)&&!"9".equals(unit_tupe)&&!"17".equals(unit_tupe)) {
                    // Uses getActivity() as the context here instead of the stored context.
                    Intent logIntent = new Intent(getActivity(), JournalManageActivity.class);
                    startActivity(logIntent);
                }
                break;
        }
    }
}
