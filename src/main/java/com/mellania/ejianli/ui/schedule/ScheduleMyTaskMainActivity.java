/*
 * Shows three task-list pages (my executed, my assigned, all tasks) behind a three-button tab bar,
 * and fetches per-status task counts for the page in view. onCreate reads area and the optional
 * file_id and sm_id from the launching intent, builds the fragments with those values as
 * arguments, then selects the execute tab and requests its counts. Each tab click moves the pager
 * and asks for counts again with statistics_type 1, 2 or 3. getSmFileTaskCount pushes the answer
 * into the matching fragment through changeTitleNum. The fragments list is shared by the adapter
 * and the count callback, so its index order must stay the same in both places.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmFileTaskCount;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 进度 我的任务主界面
 *
 */
public class ScheduleMyTaskMainActivity extends BaseActivity {

	private LinearLayout ll_title;
	private LinearLayout ll_back;
	private Button btn_assigned;
	private Button btn_execute;
	private Button btn_all;
	private ImageView iv_search;
	private MainViewPager mvp_my_or_all;

	/**
	 * Pages are in a fixed order: 0 MyExecuteFragment, 1 MyAssignedFragment, 2 AllTaskFragment.
	 * The adapter puts back the instances the pager shows, restored ones too, and
	 * getSmFileTaskCount casts entries by index.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Range value from the intent extra "area", default 1; passed as "rang" to every fragment, to
	 * the count request and to the search screen.
	 */
	private int area;
    /**
     * Optional ids from the intent; when both are present, the count request uses sm_id, but both
     * are still handed to the fragments.
     */
    private String file_id;
    private String sm_id;

    private final int PROJECT_GROUP = 1 ;
    private final int PALN = 2 ;
    private final int NOTE = 3 ;
	private final int MyTask = 1 ;
    private final int AllTask = 2 ;
    private final int MyAssigned = 3 ;
    private final int MyExecute = 4 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_schedule_my_task_main, R.id.ll_title,
				R.id.mvp_my_or_all);
		// fetchIntent must run before initViewPager because the fragment bundles read area,
		// file_id and sm_id. bindViews must come before initViewPager, initData and bindListener,
		// which all use the views.
		fetchIntent();
		bindViews();
		initViewPager();
		initData();
		bindListener();
        // The first count request uses type 1 to match the execute tab and page 0 selected by
        // initViewPager and initData.
        getSmFileTaskCount(1,area);
	}

	private void bindListener() {
		btn_assigned.setOnClickListener(this);
		btn_execute.setOnClickListener(this);
		btn_all.setOnClickListener(this);

		ll_back.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each tab case keeps three things in step: button state and colour, pager page, and
		// statistics_type. For example, btn_all goes to page 2 and type 3, and the callback then
		// casts fragments.get(2) to AllTaskFragment.
		switch (v.getId()) {
		case R.id.iv_search:
			// The search screen gets the same range value under the key "rang".
			Intent intent = new Intent(context, SearchScheduleTaskActivity.class);
			intent.putExtra("rang",area);
			startActivity(intent);
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_assigned:// 我下达的
			btn_assigned.setSelected(true);
			btn_execute.setSelected(false);
			btn_all.setSelected(false);
			btn_assigned.setTextColor(getResources().getColor(R.color.font_red));
			btn_execute.setTextColor(getResources().getColor(R.color.white));
			btn_all.setTextColor(getResources().getColor(R.color.white));
			mvp_my_or_all.setCurrentItem(1);
            getSmFileTaskCount(2,area);
			break;
		case R.id.btn_all:// 全部任务
			btn_assigned.setSelected(false);
			btn_execute.setSelected(false);
			btn_all.setSelected(true);
			btn_assigned.setTextColor(getResources().getColor(R.color.white));
			btn_execute.setTextColor(getResources().getColor(R.color.white));
			btn_all.setTextColor(getResources().getColor(R.color.font_red));
			mvp_my_or_all.setCurrentItem(2);
            getSmFileTaskCount(3,area);
			break;
		case R.id.btn_execute:// 我执行的
			btn_assigned.setSelected(false);
			btn_execute.setSelected(true);
			btn_all.setSelected(false);
			btn_assigned.setTextColor(getResources().getColor(R.color.white));
			btn_execute.setTextColor(getResources().getColor(R.color.font_red));
			btn_all.setTextColor(getResources().getColor(R.color.white));
			mvp_my_or_all.setCurrentItem(0);
            getSmFileTaskCount(1,area);
			break;
		}
	}

    //获取我的任务个数
    private void getSmFileTaskCount(final int type, int area) {
        // type is sent as statistics_type and also picks which fragment gets the counts: 1 goes to
        // page 0, 2 to page 1, 3 to page 2. A missing token or project_group_id comes back as null
        // from SpUtils.
        String token = SpUtils.getInstance(context).get("token",null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id",null);
        String url = ConstantUtils.getSmFileTaskCount;

        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        params.addQueryStringParameter("rang",area+"");

        params.addQueryStringParameter("statistics_type",type+"");

        // The id filter falls through in order sm_id, file_id, stored project group id, so the
        // narrowest scope given by the intent wins.
        if( sm_id != null ){
            params.addQueryStringParameter("id",sm_id);
        }else if(file_id != null){
            params.addQueryStringParameter("id",file_id);
        }else{
            params.addQueryStringParameter("id",project_group_id);
        }
        UtilLog.e("tag",type+"--"+area+"--"+sm_id+"--"+file_id+"--"+project_group_id);
        // The request runs asynchronously and its callback updates the fragments later, so a fast
        // tab switch can leave two requests in flight that each update their own fragment.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag",responseInfo.result.toString());
                try {

                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");

                    // Only errcode "200" is handled; other codes, malformed JSON and network
                    // failures leave the fragment titles as they were. The msg field carries the
                    // JSON payload parsed into GetSmFileTaskCount.
                    if (errcode.equals("200")) {
                        GetSmFileTaskCount taskCount = JsonUtils.ToGson(msg, GetSmFileTaskCount.class);
                        if(taskCount.countList != null && taskCount.countList.size() > 0 ){
                            // Each countList entry is forwarded as its count turned into a String
                            // plus its task_status, leaving the fragment to map the status to a
                            // title. An empty or null list changes nothing.
                            for (int i=0;i<taskCount.countList.size();i++){
                                if (type == 1){
                                    ((MyExecuteFragment) fragments.get(0)).changeTitleNum(taskCount.countList.get(i).count+"",
                                                            taskCount.countList.get(i).task_status);
                                }else if(type == 2){
                                    ((MyAssignedFragment) fragments.get(1)).changeTitleNum(taskCount.countList.get(i).count+"",
                                                                          taskCount.countList.get(i).task_status);

                                }else if(type == 3){
                                    ((AllTaskFragment) fragments.get(2)).changeTitleNum(taskCount.countList.get(i).count+"",
                                                                      taskCount.countList.get(i).task_status);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request is only logged, with no message shown to the user.
                UtilLog.e("tag",e.getExceptionCode()+"--"+e.getMessage());

            }
        });

    }

	/**
	 * Matches the initial tab state to page 0, the execute page set in initViewPager.
	 */
	private void initData() {
		btn_assigned.setSelected(false);
		btn_execute.setSelected(true);
		btn_all.setSelected(false);
		btn_assigned.setTextColor(getResources().getColor(R.color.white));
		btn_execute.setTextColor(getResources().getColor(R.color.font_red));
		btn_all.setTextColor(getResources().getColor(R.color.white));
	}

	private void initViewPager() {
		// Created first but placed at index 1; the add order further down, not the creation order,
		// sets each page index.
		BaseFragment myTaskFragment = new MyAssignedFragment();
        Bundle bundleMyTask = new Bundle();
        bundleMyTask.putInt("rang",area);
        bundleMyTask.putInt("type",MyTask);
        if (file_id != null){
            bundleMyTask.putString("file_id",file_id);
        }
        if(sm_id != null){
            bundleMyTask.putString("sm_id",sm_id);
        }
        myTaskFragment.setArguments(bundleMyTask);

		BaseFragment myExecuteTaskFragment = new MyExecuteFragment();
        Bundle bundleMyExecuteTask = new Bundle();
        bundleMyExecuteTask.putInt("rang",area);
        // The execute and assigned pages both get type MyTask (1), and the all-tasks page gets
        // AllTask (2).
        bundleMyExecuteTask.putInt("type",MyTask);
        if (file_id != null){
            bundleMyExecuteTask.putString("file_id",file_id);
        }
        if(sm_id != null){
            bundleMyExecuteTask.putString("sm_id",sm_id);
        }
        myExecuteTaskFragment.setArguments(bundleMyExecuteTask);

		BaseFragment allTaskFragment = new AllTaskFragment();
        Bundle bundleAllTask = new Bundle();
        bundleAllTask.putInt("rang",area);
        bundleAllTask.putInt("type",AllTask);
        if (file_id != null){
            bundleAllTask.putString("file_id",file_id);
        }
        if(sm_id != null){
            bundleAllTask.putString("sm_id",sm_id);
        }
        allTaskFragment.setArguments(bundleAllTask);

		// This order fixes the indices 0, 1 and 2 that onClick passes to setCurrentItem and that
		// getSmFileTaskCount casts against.
		fragments.add(myExecuteTaskFragment);
		fragments.add(myTaskFragment);
		fragments.add(allTaskFragment);
		mvp_my_or_all.setAdapter(new VpContentAdapter(getSupportFragmentManager()));
        //先执行
		mvp_my_or_all.setCurrentItem(0);
	}

	// 适配器
	class VpContentAdapter extends FragmentPagerAdapter {

		public VpContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Only reached when the FragmentManager holds no fragment for this position; it then
			// hands out the instance built in initViewPager.
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super.instantiateItem can return a fragment the FragmentManager restored instead of
			// the list entry. Writing it back sends later changeTitleNum calls to the fragment
			// that is actually attached.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	private void bindViews() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_assigned = (Button) findViewById(R.id.btn_assigned);
		btn_execute = (Button) findViewById(R.id.btn_execute);
		btn_all = (Button) findViewById(R.id.btn_all);
		iv_search = (ImageView) findViewById(R.id.iv_search);
		mvp_my_or_all = (MainViewPager) findViewById(R.id.mvp_my_or_all);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// Without an "area" extra the range defaults to 1; missing file_id and sm_id stay null and
		// are simply left out of the bundles.
		area = intent.getIntExtra("area",1);
        file_id = intent.getStringExtra("file_id");
        sm_id = intent.getStringExtra("sm_id");
	}

}
