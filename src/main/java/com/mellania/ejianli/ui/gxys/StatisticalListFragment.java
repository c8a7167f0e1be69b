/*
 * Collects the inputs for a statistics query: a fixed condition, a Y-axis measure, an X-axis
 * parameter and, depending on the "level" argument, a city unit and a project. initView loads the
 * layout, reads the level, binds views and listeners, then hides the unit rows that the level does
 * not need. Choices made in other activities come back through onActivityResult, keyed by the TO_*
 * request codes. The Y measure comes from a bottom popup, and each choice stores a display label
 * in a TextView and an id in a field. onClick and the isNotNull checks read those fields to decide
 * whether the X-axis picker may open or a submit may go ahead, and a toast names the first missing
 * value.
 */
package com.mellania.ejianli.ui.gxys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;

public class StatisticalListFragment extends BaseFragment{


    private View view;
    private LinearLayout ll_city;
    private LinearLayout ll_project;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct so each result updates the right field.
     */
    private final int TO_FIXED_CONDITION = 1;
    private final int TO_CHOOSE_CITY = 2;
    private final int TO_CHOOSE_PROJECT = 3;
    private final int TO_CHOOSE_X = 4;

    private TextView tv_city_unit_name;
    private TextView tv_project_unit_name;
    private TextView tv_fixed_condition;
    private TextView tv_y;
    private TextView tv_x;
    private TextView tv_submit;
    /**
     * Filled from the fixed-condition result; while rType is null, both the X picker and submit
     * are blocked.
     */
    private String rType;
    private String rId;
    /**
     * Holds "1", "2" or "3", matching the label picked in the Y popup; null until the user picks
     * one.
     */
    private String yType;
    private LinearLayout ll_content;
    private String city_unit;
    private String project_group_id;
    /**
     * Taken from the "level" argument and compared as a string against "1", "2" and "3", both for
     * row visibility and for validation. Any other value, including null, keeps every row visible
     * and passes the unit check.
     */
    private String level;
    private String xType;
    private String xIds;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_statistical_list, 0, R.id.ll_content);
        // fetchIntent must run before initDatas because initDatas reads level, and bindViews must
        // run before bindListener and initDatas, which use the bound views.
        fetchIntent();
        bindViews();
        bindListener();
        initDatas();

        return view;
    }

    private void initDatas() {
        // Level "1" hides both unit rows, "2" hides only the project row, and "3" keeps both; an
        // unmatched level leaves the layout as inflated.
        if ("1".equals(level)) {
            ll_city.setVisibility(View.GONE);
            ll_project.setVisibility(View.GONE);
        }else if ("2".equals(level)) {
            ll_project.setVisibility(View.GONE);
        }else if ("3".equals(level)) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result other than RESULT_OK, so the previous selection and
        // labels stay untouched.
        if (resultCode == Activity.RESULT_OK) {
            // The result carries a display name plus a type id and an id; a missing extra becomes
            // null, which makes rTypeisNotNull fail again.
            if (requestCode == TO_FIXED_CONDITION) {
                String rType_name = data.getStringExtra("rType_name");
                tv_fixed_condition.setText(rType_name);
                rType = data.getStringExtra("rType_id");
                rId = data.getStringExtra("rId");
            } else if (requestCode == TO_CHOOSE_CITY) {
                tv_city_unit_name.setText(data.getStringExtra("unit_name"));
                city_unit = data.getStringExtra("unit_id");
            } else if (requestCode == TO_CHOOSE_X) {
                tv_x.setText(data.getStringExtra("xType_name"));
                xType = data.getStringExtra("xType");
            }

        }

    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit://提交
                // && short-circuits, so when neither value is set only the fixed-condition toast
                // is shown.
                if (rTypeisNotNull()&&yTypeisNotNull()) {

                }
                break;
            case R.id.tv_city_unit_name://城市公司
                Intent intent = new Intent(context, CityActivity.class);
                startActivityForResult(intent, TO_CHOOSE_CITY);
                break;
            case R.id.tv_project_unit_name://项目
                Intent project = new Intent(context, ProjectActivity.class);
                startActivityForResult(project, TO_CHOOSE_PROJECT);
                break;
            case R.id.tv_fixed_condition://固定条件
                Intent fixed = new Intent(context, FixedConditionActivity.class);
                startActivityForResult(fixed, TO_FIXED_CONDITION);
                break;
            case R.id.tv_y://Y轴
                showYTypePw();
                break;
            case R.id.tv_x://x轴
                // unitisNutNull runs first, so a missing unit toasts before a missing fixed
                // condition is reported.
                if (unitisNutNull()&&rTypeisNotNull()) {
                    Intent to_choose_x = new Intent(context, XParameterActivity.class);
                    startActivityForResult(to_choose_x, TO_CHOOSE_X);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true with no toast when the level needs no further choice. For level "3" the city is
     * checked before the project, so a user missing both sees only the city prompt. Level "1" and
     * unknown levels return true.
     */
    private boolean unitisNutNull() {
        if ("1".equals(level)) {//集团
            return true;
        }else if("2".equals(level)){//城市公司
            if (city_unit==null) {
                ToastUtils.shortgmsg(context,"请选择城市公司");
                return false;
            }else {
                return true;
            }
        }else if("3".equals(level)){//项目经理
            if (city_unit==null) {
                ToastUtils.shortgmsg(context,"请选择城市公司");
                return false;
            }else {
                if (project_group_id==null) {
                    ToastUtils.shortgmsg(context,"请选择项目");
                    return false;
                }else {
                    return true;
                }

            }
        }
        return true;
    }



    /**
     * Builds a new popup on every call. Tapping one of the three options writes its label to tv_y,
     * sets yType to "1", "2" or "3" and dismisses the popup.
     */
    private void showYTypePw() {
        final PopupWindow pw_y_type = new PopupWindow();
        View view = View.inflate(context, R.layout.pw_y_type, null);
        TextView tv_byl = (TextView) view.findViewById(R.id.tv_byl);
        TextView tv_ychgl = (TextView) view.findViewById(R.id.tv_ychgl);
        TextView tv_echgl = (TextView) view.findViewById(R.id.tv_echgl);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

        pw_y_type.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is 95% of the screen: for example, 1080 px gives (int) 1026.0 = 1026.
        int width = Util.getScreenWidth(context);
        pw_y_type.setWidth((int) (width * 0.95));

        tv_byl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_y.setText("报验率");
                yType="1";
                pw_y_type.dismiss();
            }
        });
        tv_ychgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_y.setText("一次报验合格率");
                yType="2";
                pw_y_type.dismiss();
            }
        });
        tv_echgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_y.setText("二次报验合格率");
                yType="3";
                pw_y_type.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_y_type.dismiss();
            }
        });
        // Dims the activity to 0.7 while the popup shows. The dismiss listener restores 1.0, which
        // covers option taps, cancel and outside touches, since each of them ends in dismiss.
        Util.setScreenAlpha(getActivity(),0.7f);

        pw_y_type.setContentView(view);
        // A background drawable is set together with outside-touchable so that taps outside the
        // window and the back key dismiss the popup.
        pw_y_type.setBackgroundDrawable(new BitmapDrawable());
        // 设置此参数获得焦点，否则无法点击
        pw_y_type.setFocusable(true);
        // 设置点击窗口外边窗口消失
        pw_y_type.setOutsideTouchable(true);

        pw_y_type.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        // Slides up at the bottom centre, anchored on ll_content only to reach its window.
        pw_y_type.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);


        pw_y_type.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(getActivity(),1.0f);
            }
        });

    }



    /**
     * Returns false and shows a toast while no fixed condition has come back.
     */
    private boolean rTypeisNotNull() {
        if (rType==null) {
            ToastUtils.shortgmsg(context, "先设置固定条件");
            return false;
        }
        return true;
    }

    private boolean yTypeisNotNull() {
        if (yType==null) {
            ToastUtils.shortgmsg(context,"设置Y轴参数");
            return false;
        }else {
            return true;
        }

    }

    private void bindListener() {
        tv_city_unit_name.setOnClickListener(this);
        tv_project_unit_name.setOnClickListener(this);
        tv_x.setOnClickListener(this);
        tv_y.setOnClickListener(this);
        tv_fixed_condition.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void bindViews() {
        tv_city_unit_name = (TextView) view.findViewById(R.id.tv_city_unit_name);
        tv_project_unit_name = (TextView) view.findViewById(R.id.tv_project_unit_name);
        tv_fixed_condition = (TextView) view.findViewById(R.id.tv_fixed_condition);
        tv_y = (TextView) view.findViewById(R.id.tv_y);
        tv_x = (TextView) view.findViewById(R.id.tv_x);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
        ll_project = (LinearLayout) view.findViewById(R.id.ll_project);


    }

    private void fetchIntent() {
        // getArguments() must return a Bundle, so the fragment has to be created with arguments; a
        // missing "level" key leaves level null.
        level=getArguments().getString("level");
    }

}
