/*
 * Shows a five-page report screen (day, week, month, quarter, year). Each page is a fragment built
 * from the project group id in the launching Intent, the current year and month, and the chosen
 * owner unit id. Header buttons pick a page. Two popups let the user pick an owner unit or a year,
 * and each pick goes out as a local broadcast with action "android.intent.action.CART_BROADCAST"
 * rather than as a direct call on a fragment. The owner unit list comes from a GET request in
 * onCreate, and the permission screen's result is sent back with a POST.
 */
package com.mellania.ejianli.ui.workreport;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.UnitsAuthInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.mellania.ejianli.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年月周日工作报告
 */
public class WorkReportActivity extends BaseActivity {
    /**
     * Created in initViewPager; it serves pages straight from the fragments list, so list order
     * fixes page order.
     */
    private ContentPagerAdapter contentPagerAdapter;
    /**
     * The pager holds all five report pages, not only the monthly one; selectButton moves it by
     * index.
     */
    private MainViewPager mvp_content_month;
    // 存放五个Fragment
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * Kept as fields and built once in initViewPager with the same arguments, except that the year
     * page takes no month.
     */
    WorkDayFragment dayFragment;
    WorkWeekFragment weekFragment;
    WorkMonthFragment monthFragment;
    WorkQuarterFragment quarterFragment;
    WorkYearFragment yearFragment;
    private String company_id;
    private String company_name;
    private ImageView iv_company;
    private LinearLayout ll_year;
    private ImageView iv_back_month;
    private RelativeLayout rl_head_month;
    private TextView tv_title;
    private Button btn_month;
    private Button btn_day;
    private Button btn_week;
    private Button btn_year;
    private Button btn_quarter;
    private String project_group_id;
    /**
     * Four-character year string set in fetchIntent and used only as the starting year for the
     * fragments; later year picks reach listeners only by broadcast.
     */
    private String year;
    /**
     * Zero-based month from Calendar.MONTH, so March is 2; it goes unchanged to the day, week,
     * month and quarter fragments.
     */
    private int month;
    private ImageView iv_arrow;
    private ImageView iv_duihao;
    private ImageView iv_management;
    private GridView mgv_year;
    private YearAdapter yearAdapter;
    private TextView tv_year_work;
    /**
     * Sent as the Authorization header on both network requests.
     */
    private String token;
    private TextView tv_unit_name; // 公司名字
    private ImageView iv_unit_status; // 公司选中状态
    /**
     * Stays "0" until a unit is picked, and that is the value every fragment gets at creation.
     */
    private String projectowner_unit_id = "0"; // 甲方公司id
    private TextView tv_year;
    /**
     * Holds the year popup only; the owner unit popup uses its own local variable.
     */
    private PopupWindow pw;
    /**
     * Position of the last picked year in the year grid, -1 before any pick; YearAdapter
     * highlights this position the next time the grid is built.
     */
    private int isClick = -1;
    /**
     * Parsed from the "projectInfo" extra; showYearPW reads its start time to build the year
     * range.
     */
    private InProjectGroups project;
    private String projectinfo;
    private int TO_MANAGEMENT = 1; // 进入权限管理的请求码
    /**
     * Shared list behind the owner unit popup: showCompany refills it and CompanyAdapter holds the
     * same reference, so a popup opened after the reply sees the filled list.
     */
    List<UnitsAuthInfo.AuthUnits> company = new ArrayList<UnitsAuthInfo.AuthUnits>();
    /**
     * Replaced by the permission screen's result and sent as JSON strings by addUnit.
     */
    List<Integer> unit_ids = new ArrayList<Integer>();
    List<Integer> cancelUnits = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the removal in onDestroy.
        ActivityCollector.addActivity(this);
        // fetchIntent must run first because it fills token, project_group_id, year and month,
        // which initViewPager and showCompany read. bindViews must run before initViewPager
        // because the pager and buttons must exist.
        fetchIntent();
        bindViews();
        initViewPager();
        // The request is asynchronous; until it answers, the company list is empty and the company
        // icon keeps its layout visibility.
        showCompany();
        bindListener();
    }

    private void initViewPager() {
        // Clearing first keeps the list at exactly five pages if this runs again.
        fragments.clear();
        // 实现 Fragement
        dayFragment = new WorkDayFragment(project_group_id, year, month, projectowner_unit_id);
        weekFragment = new WorkWeekFragment(project_group_id, year, month, projectowner_unit_id);
        monthFragment = new WorkMonthFragment(project_group_id, year, month, projectowner_unit_id);
        quarterFragment = new WorkQuarterFragment(project_group_id, year, month, projectowner_unit_id);
        yearFragment = new WorkYearFragment(project_group_id, year, projectowner_unit_id);
        // This order makes the day page index 0 through the year page index 4, which matches the
        // indexes in selectButton.
        fragments.add(dayFragment);
        fragments.add(weekFragment);
        fragments.add(monthFragment);
        fragments.add(quarterFragment);
        fragments.add(yearFragment);
        // 初始化适配器
        contentPagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mvp_content_month.setAdapter(contentPagerAdapter);
        // Five pages have at most four neighbours, so a limit of 5 keeps every fragment created
        // while the user switches pages.
        mvp_content_month.setOffscreenPageLimit(5);
        // 初始化第一个按钮
        selectButton(1);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Buttons map to selectButton indexes 1 to 5 in day, week, month, quarter, year order; the
        // year label and its arrow open the same year popup.
        switch (v.getId()) {
            case R.id.btn_week:
                selectButton(2);
                break;
            case R.id.tv_year:
            case R.id.iv_arrow:
                showYearPW();
                break;
            case R.id.btn_month:
                selectButton(3);
                break;
            case R.id.iv_back_month:
                finish();
                break;
            case R.id.btn_day:
                selectButton(1);
                break;
            case R.id.iv_company:
                showCompanyPW();
                break;
            case R.id.iv_management: // 点击进入权限管理
                // Only stored levels "1" and "2" may open the permission screen; any other value,
                // including the empty default, shows the no-permission toast.
                if ("1".equals(SpUtils.getInstance(context).get("level", "")) ||
                        "2".equals(SpUtils.getInstance(context).get("level", ""))) // 有权限
                {
                    Intent management = new Intent(this, WorkChooseUnitListActivity.class);
                    management.putExtra("project_group_id", project_group_id);
                    // The answer returns through onActivityResult under the TO_MANAGEMENT request
                    // code.
                    startActivityForResult(management, TO_MANAGEMENT);
                } else {
                    ToastUtils.shortgmsg(context, "您没有权限");
                }

                break;
            case R.id.btn_quarter:
                selectButton(4);
                break;
            case R.id.btn_year:
                selectButton(5);
                break;
            default:
                break;
        }
    }

    /*
     * 联网获取甲方公司列表
     * */
    private void showCompany() {
        // The reply's "msg" field holds a second JSON string, which is parsed into UnitsAuthInfo.
        String url = ConstantUtils.getReportProjectownerAuthUnits;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getunits", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // errcode is compared as a string; any other code also leaves the list and the
                    // icon unchanged.
                    if (errcode.equals("200")) {
                        UnitsAuthInfo unitsAuthInfo = JsonUtils.ToGson(msg, UnitsAuthInfo.class);
                        if (unitsAuthInfo.AuthUnits != null && unitsAuthInfo.AuthUnits.size() > 0) {
                            iv_company.setVisibility(View.VISIBLE);
                            // Clearing before refilling stops entries from piling up if the
                            // request runs again.
                            company.clear();


                            company.addAll(unitsAuthInfo.AuthUnits);

                            // 拿到本地存的unit_id,然后添加本公司
                            String local_unit_id = SpUtils.getInstance(context)
                                    .get("unit_id", null);
                            // AuthUnits is an inner class, so it is created through the parsed
                            // UnitsAuthInfo instance.
                            UnitsAuthInfo.AuthUnits local_authUnit = unitsAuthInfo.new AuthUnits();

                            local_authUnit.setProjectowner_unit_id(local_unit_id);
                            local_authUnit.unitName = "本公司工作报告";
                            company.add(local_authUnit);


                        } else {
                            iv_company.setVisibility(View.GONE);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 年/月/周/日报 选择公司
     * */
    private void showCompanyPW()

    {
        // A new list and adapter are built on every opening, both bound to the shared company
        // list.
        ListView listView = new ListView(context);
        listView.setAdapter(new CompanyAdapter(company));
        listView.setBackgroundResource(R.color.white);
        listView.setPadding(0, Util.dip2px(context, 5), 0, 0);
        final PopupWindow pw = new PopupWindow(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler acts only while the popup is showing.
                if (pw != null && pw.isShowing()) {
                    iv_company.setImageResource(R.drawable.arrow_down_white);

                    tv_title.setText(company.get(position).unitName);
                    // The field keeps the picked unit, and the broadcast below carries the same id
                    // to any listener.
                    projectowner_unit_id = company.get(position).getProjectowner_unit_id(); // 拿到ProjectOwnerId

                    pw.dismiss();
                    tv_title.setText(company.get(position).unitName);

                    // 发送广播
                    Intent intentMy = new Intent();
                    // Same action as the year broadcast; the two differ only in their extra,
                    // "projectowner_unit_id" here and "year" there.
                    intentMy.setAction("android.intent.action.CART_BROADCAST");
                    intentMy.putExtra("projectowner_unit_id", company.get(position).projectowner_unit_id);
                    LocalBroadcastManager.getInstance(WorkReportActivity.this.context).sendBroadcast(intentMy);
                }
            }
        });

        // The popup spans the full display width and drops down under the header bar.
        int width = getWindowManager().getDefaultDisplay().getWidth();

        pw.setWidth(width);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setContentView(listView);
        // A background drawable lets outside touches dismiss the popup; setFocusable(false) keeps
        // it from taking focus.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(false);
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(rl_head_month, 0, 0);
        // The arrow points up while the popup is open; only the item handler turns it back down.
        iv_company.setImageResource(R.drawable.arrow_up_white);
    }

    /*
     * 年/月/周/日报 选择年份
     * */
    private void showYearPW() {
        // A start time of 0 gives only the current year. Otherwise the first four characters of
        // the parsed time are the first year, and the loop runs through the current year
        // inclusive. A start three years back gives four entries, oldest first; a start year after
        // the current one leaves the grid empty.
        int start_time = project.getStart_time();
        int cur_year = Calendar.getInstance().get(Calendar.YEAR);
        final List<String> years = new ArrayList<String>();
        if (start_time != 0) {
            int time = Integer.parseInt(TimeTools.parseTime(start_time + "").substring(0, 4));
            for (int i = time; i <= cur_year; i++) {
                years.add(i + "");
            }
        } else {
            years.add(cur_year + "");
        }
        // The grid and adapter are rebuilt on each opening, so they always show the fresh years
        // list.
        mgv_year = new MyGridView(context);
        yearAdapter = new YearAdapter(years);
        mgv_year.setAdapter(yearAdapter);
        mgv_year.setNumColumns(3);
        mgv_year.setHorizontalSpacing(30);
        mgv_year.setBackgroundResource(R.color.white_bg);
        mgv_year.setSelector(new ColorDrawable(0)); // 去掉GridView选中的颜色
        mgv_year.setPadding(Util.dip2px(context, 10), Util.dip2px(context, 10), Util.dip2px(context, 10), Util
                .dip2px(context, 10));
        // Assigned to the field so the listener below dismisses the same popup it was shown from.
        pw = new PopupWindow(context);
        mgv_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before dismissal so the next grid highlights this position; the list is
                // rebuilt from the same start time, so positions stay aligned with years.
                isClick = position;
                if (pw != null && pw.isShowing()) {
                    pw.dismiss();
                    iv_arrow.setImageResource(R.drawable.arrow_down_gray);

                }
                // Unlike the company handler, the label and the broadcast run even if the popup is
                // no longer showing. The label gets a "年" suffix that the first label from
                // bindViews lacks.
                tv_year.setText(years.get(position) + "年");
                // 发送广播
                Intent intentMy = new Intent();
                intentMy.setAction("android.intent.action.CART_BROADCAST");
                // The extra carries the bare year string, without the suffix.
                intentMy.putExtra("year", years.get(position));
                LocalBroadcastManager.getInstance(WorkReportActivity.this.context).sendBroadcast(intentMy);

            }
        });

        int width = getWindowManager().getDefaultDisplay().getWidth();
        pw.setWidth(width);
        pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setContentView(mgv_year);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setFocusable(false);
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(tv_year, 0, 0);
        iv_arrow.setImageResource(R.drawable.arrow_up_gray);
    }

    // 按钮点击事件管理
    private void selectButton(int index) {
        //全部设为未选中状态
        btn_month.setSelected(false);
        // All five buttons are reset first, so exactly one stays highlighted after a valid index.
        btn_week.setSelected(false);
        btn_day.setSelected(false);
        btn_year.setSelected(false);
        btn_quarter.setSelected(false);
        // 改变文字颜色
        btn_month.setTextColor(getResources().getColor(R.color.font_gray));
        btn_week.setTextColor(getResources().getColor(R.color.font_gray));
        btn_day.setTextColor(getResources().getColor(R.color.font_gray));
        btn_quarter.setTextColor(getResources().getColor(R.color.font_gray));
        btn_year.setTextColor(getResources().getColor(R.color.font_gray));

        // Indexes 1 to 5 map to pages 0 to 4; any other index leaves every button unselected and
        // the page unchanged.
        switch (index) {
            case 1:
                btn_day.setSelected(true);
                btn_day.setTextColor(getResources().getColor(R.color.font_red));
                mvp_content_month.setCurrentItem(0);
                break;
            case 2: // 周报
                btn_week.setSelected(true);
                btn_week.setTextColor(getResources().getColor(R.color.font_red));
                mvp_content_month.setCurrentItem(1);
                break;
            case 3:
                btn_month.setSelected(true);
                btn_month.setTextColor(getResources().getColor(R.color.font_red));
                mvp_content_month.setCurrentItem(2);
                break;
            case 4:
                btn_quarter.setSelected(true);
                btn_quarter.setTextColor(getResources().getColor(R.color.font_red));
                mvp_content_month.setCurrentItem(3);
                break;
            case 5:
                btn_year.setSelected(true);
                btn_year.setTextColor(getResources().getColor(R.color.font_red));
                mvp_content_month.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    private void bindListener() {
        // Every clickable view goes to onClick in this activity.
        iv_back_month.setOnClickListener(this);
        iv_company.setOnClickListener(this);
        iv_arrow.setOnClickListener(this);
        iv_management.setOnClickListener(this);
        btn_month.setOnClickListener(this);
        btn_week.setOnClickListener(this);
        btn_quarter.setOnClickListener(this);
        btn_year.setOnClickListener(this);
        btn_day.setOnClickListener(this);
        tv_year.setOnClickListener(this);
    }

    // 获取Intent
    private void fetchIntent() {
        // company_id and company_name are only logged here.
        company_id = SpUtils.getInstance(context).get("companyId", null);
        company_name = SpUtils.getInstance(context).get("unit_name", null);
        Log.i("company_name", "___" + company_id.toString() + company_name.toString());
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        // Both requests send this value as "project_group_id", and every fragment gets it at
        // creation.
        project_group_id = intent.getStringExtra("project_group_id");
        // The year is the first four characters of the current time string; the month is
        // Calendar's zero-based month.
        year = TimeTools.getCurTime().substring(0, 4);
        month = Calendar.getInstance().get(Calendar.MONTH);
        projectinfo = intent.getStringExtra("projectInfo");
        // showYearPW reads the start time from this object, so it must be parsed before the year
        // popup can open.
        project = JsonUtils.ToGson(projectinfo, InProjectGroups.class);


    }

    private void bindViews() {
        // setViewLoad installs the layout before any findViewById call, so every lookup below
        // depends on it running first.
        setViewLoad(R.layout.activity_year_month_week_day_report, R.id.rl_head_month, R.id.fl_content);
        rl_head_month = (RelativeLayout) findViewById(R.id.rl_head_month);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_company = (ImageView) findViewById(R.id.iv_company);
        iv_back_month = (ImageView) findViewById(R.id.iv_back_month);
        iv_management = (ImageView) findViewById(R.id.iv_management);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        btn_month = (Button) findViewById(R.id.btn_month);
        btn_week = (Button) findViewById(R.id.btn_week);
        btn_day = (Button) findViewById(R.id.btn_day);
        btn_quarter = (Button) findViewById(R.id.btn_quarter);
        btn_year = (Button) findViewById(R.id.btn_year);
        tv_year = (TextView) findViewById(R.id.tv_year);
        mvp_content_month = (MainViewPager) findViewById(R.id.mvp_content_month);
        // The first label is the bare year number; a pick in showYearPW later adds "年".
        tv_year.setText((Calendar.getInstance().get(Calendar.YEAR) + "").substring(0, 4));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the permission screen with RESULT_OK are handled; cancelled results
        // leave both lists untouched.
        if (requestCode == TO_MANAGEMENT && resultCode == RESULT_OK) {
            unit_ids = (List<Integer>) data.getSerializableExtra("unit_id");
            cancelUnits = (List<Integer>) data.getSerializableExtra("cancelUnits");
            Log.i("URL", "___" + unit_ids.toString() + cancelUnits.toString());
            // Both lists replace the fields before addUnit serializes them.
            addUnit();
        }

    }

    private void addUnit() {
        // The group id goes in the query string, and both unit lists go in the body as JSON
        // strings.
        String url = ConstantUtils.cancelReportProjectownerAuthUnit;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addBodyParameter("addUnits", JsonUtils.toJSonStr(unit_ids));
        params.addBodyParameter("cancelUnits", JsonUtils.toJSonStr(cancelUnits));

        UtilLog.e("tag", project_group_id + "--" + JsonUtils.toJSonStr(unit_ids) + "--" + JsonUtils.toJSonStr
                (cancelUnits));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failure is only logged; no toast is shown.
                Log.i("get", msg.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("get11111", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    // Success or failure only shows a toast; the owner unit list is not fetched
                    // again here.
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "权限修改成功");
                    } else {
                        ToastUtils.shortgmsg(context, "权限修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        ActivityCollector.removeActivity(this);
    }

    /**
     * 所有Fragement
     */
    class ContentPagerAdapter extends FragmentPagerAdapter {

        /**
         * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs
         * only the first time a position is needed.
         */
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count follows the list size, five after initViewPager.
            return fragments.size();
        }

    }

    // 年 适配器
    class YearAdapter extends BaseAdapter {
        List<String> years = new ArrayList<String>();

        public YearAdapter(List<String> years) {
            super();
            // The adapter uses the caller's list itself rather than its initial empty one.
            this.years = years;
        }

        @Override
        public int getCount() {
            return years.size();
        }

        @Override
        public Object getItem(int position) {
            return years.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing here reads item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on each call and convertView is ignored, so no highlight
            // carries over from a reused row; only the row equal to isClick gets the check mark,
            // red text and red border.
            View view = View.inflate(context, R.layout.item_year_work, null);
            // These lookups overwrite activity fields with each row's views.
            tv_year_work = (TextView) view.findViewById(R.id.tv_year_work);
            iv_duihao = (ImageView) view.findViewById(R.id.iv_duihao);
            ll_year = (LinearLayout) view.findViewById(R.id.ll_year);
            tv_year_work.setText(years.get(position) + "年");
            if (isClick == position) {
                iv_duihao.setVisibility(View.VISIBLE);
                tv_year_work.setTextColor(getResources().getColor(R.color.font_red));
                ll_year.setBackgroundDrawable(getResources().getDrawable(R.drawable.base_gray_to_select_red));
            }
            return view;
        }

    }

    // 公司 适配器
    class CompanyAdapter extends BaseAdapter {

        List<UnitsAuthInfo.AuthUnits> company = new ArrayList<UnitsAuthInfo.AuthUnits>();

        public CompanyAdapter(List<UnitsAuthInfo.AuthUnits> company) {
            super();
            // Holding the shared list itself means entries added by showCompany show up here.
            this.company = company;
        }

        @Override
        public int getCount() {
            return company.size();
        }

        @Override
        public Object getItem(int position) {
            return company.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, as in YearAdapter; a row gets the chosen icon and red
            // text only when its entry's isChecked flag is set.
            View view = View.inflate(context, R.layout.item_unit, null);
            tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
            iv_unit_status = (ImageView) view.findViewById(R.id.iv_unit_status);
            tv_unit_name.setText(company.get(position).unitName);
            if (company.get(position).isChecked) {
                iv_unit_status.setImageResource(R.drawable.company_choose);

                tv_unit_name.setTextColor(getResources().getColor(R.color.font_red));
            }
            return view;
        }

    }
}
