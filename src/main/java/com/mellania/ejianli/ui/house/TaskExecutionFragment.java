/*
 * Builds a tabbed task screen for one project group: a row of five radio buttons above a view
 * pager holding five AllFragment pages. initView restores project_group_id from the arguments and
 * inflates the layout. It then runs bindViews, getData and bindListeners in that order, because
 * getData needs the pager and first button that bindViews finds. Each page gets the group id and
 * one fixed condition key. The tab checked in the radio group selects the page with the same
 * index, and a click on rl_add opens NewTaskActivity.
 */
package com.mellania.ejianli.ui.house;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.view.Content_NoSccrollViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class TaskExecutionFragment extends BaseFragment implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private View view;
	private TextView tv_title;
	private RadioButton rb_all;
	private RadioButton rb_jinxing;
	private RadioButton rb_confirm;
	private RadioButton rb_reject;
	private RadioButton rb_finish;
	private RadioGroup rgp_content_base_title;
	private Content_NoSccrollViewPager vp_viewPager;
	private List<BaseFragment> list;
	private Context context;
	private RelativeLayout rl_back;
	private RelativeLayout rl_add;
	private ImageView iv_back;
	private ImageView iv_add;
	/**
	 * These condition keys are handed to the pages. The order in which getData adds them, not
	 * their values, decides which tab shows each one: "10" at index 0, then "16", "13", "14" and
	 * "15".
	 */
	private String condition_Key = "10";
	private String executing_condition_Key = "16";
	private String confirm_condition_Key = "13";
	private String reject_condition_Key = "14";
	private String finish_condition_Key = "15";
    private String project_group_id;
    public TaskExecutionFragment() {
    }

    /**
     * project_group_id is passed to every page, and kept in the arguments so that a re-created
     * fragment still has it. The lint check on non-default fragment constructors is suppressed on
     * the class.
     */
    public TaskExecutionFragment(String project_group_id) {
        this.project_group_id=project_group_id;
        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        setArguments(args);
    }

    @Override
	public View initView() {
		// Reading the arguments covers both constructors. When the empty constructor was used and
		// no arguments were set, the field stays null and every page receives a null group id.
		if (getArguments() != null) {
			project_group_id = getArguments().getString("project_group_id");
		}

		view = View.inflate(activity, R.layout.task_execution_fragment, null);
		bindViews();
		getData();
		bindListeners();
		return view;
	}

	private void bindViews() {
		// 布局初始化
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("任务执行");
		rb_all = (RadioButton) view.findViewById(R.id.rb_all);
		rb_jinxing = (RadioButton) view.findViewById(R.id.rb_jinxing);
		rb_confirm = (RadioButton) view.findViewById(R.id.rb_confirm);
		rb_reject = (RadioButton) view.findViewById(R.id.rb_reject);
		rb_finish = (RadioButton) view.findViewById(R.id.rb_finish);
		rgp_content_base_title = (RadioGroup) view
				.findViewById(R.id.rgp_content_base_title);
		vp_viewPager = (Content_NoSccrollViewPager) view
				.findViewById(R.id.vp_viewPager);
		rl_back = (RelativeLayout) view.findViewById(R.id.rl_back);
		rl_add = (RelativeLayout) view.findViewById(R.id.rl_add);

		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		// The back and add icons are hidden here, while the rl_add container is still wired to
		// onClick in bindListeners.
		iv_back.setVisibility(View.GONE);
		iv_add = (ImageView) view.findViewById(R.id.iv_add);
		iv_add.setVisibility(View.GONE);
	}

	private void getData() {
		// 添加fragment
		list = new ArrayList<BaseFragment>();
		BaseFragment all = new AllFragment(condition_Key,project_group_id);
		BaseFragment jinxing = new AllFragment(executing_condition_Key,project_group_id);
		BaseFragment confirm = new AllFragment(confirm_condition_Key,project_group_id);
		BaseFragment reject = new AllFragment(reject_condition_Key,project_group_id);
		BaseFragment finish = new AllFragment(finish_condition_Key,project_group_id);
		list.add(all);
		list.add(jinxing);
		list.add(confirm);
		list.add(reject);
		list.add(finish);

		// The child fragment manager is used because the pages are nested inside this fragment.
		vp_viewPager.setAdapter(new AllFragmentPagerAdapter(
				getChildFragmentManager(), list));
		// The first tab is marked with setSelected and the highlighted background, not with
		// setChecked, so the radio group's listener does not fire for this starting state. The
		// pager is put on page 0 directly.
		rb_all.setSelected(true);
		rb_all.setBackgroundResource(R.drawable.com_tab);
		vp_viewPager.setCurrentItem(0);
	}

	private void bindListeners() {
		//事件
		rgp_content_base_title.setOnCheckedChangeListener(this);
		rl_add.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// All five backgrounds are reset first, so only the tab matched below ends up highlighted.
		reSetImg();
		// The loop casts every child of the group to RadioButton, so the group must hold only
		// radio buttons. The checked button's id picks page index 0 to 4, which matches the list
		// order in getData; for example rb_reject gives page 3, the page built with key "14".
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rb = (RadioButton) group.getChildAt(i);
			if (rb.isChecked()) {
				switch (rb.getId()) {
				case R.id.rb_all:
					rb_all.setSelected(true);
					rb_jinxing.setSelected(false);
                    rb_confirm.setSelected(false);
                    rb_reject.setSelected(false);
                    rb_finish.setSelected(false);
					rb_all.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(0);
					break;
				case R.id.rb_jinxing:
					rb_jinxing.setSelected(true);
					rb_all.setSelected(false);
					rb_confirm.setSelected(false);
					rb_reject.setSelected(false);
					rb_finish.setSelected(false);
					rb_jinxing.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(1);
					break;
				case R.id.rb_confirm:
					rb_confirm.setSelected(true);
					rb_jinxing.setSelected(false);
					rb_all.setSelected(false);
					rb_reject.setSelected(false);
					rb_finish.setSelected(false);
					rb_confirm.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(2);
					break;
				case R.id.rb_reject:
					rb_reject.setSelected(true);
					rb_jinxing.setSelected(false);
					rb_all.setSelected(false);
					rb_confirm.setSelected(false);
					rb_finish.setSelected(false);
					rb_reject.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(3);
					break;
				case R.id.rb_finish:
					rb_finish.setSelected(true);
					rb_all.setSelected(false);
					rb_jinxing.setSelected(false);
					rb_confirm.setSelected(false);
					rb_reject.setSelected(false);
					rb_finish.setBackgroundResource(R.drawable.com_tab);
					vp_viewPager.setCurrentItem(4);
					break;
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only delegates to BaseFragment and adds no behaviour of its own.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void reSetImg() {
		// 重新设置图片
		rb_all.setBackgroundResource(R.drawable.com_tab_normal);
		rb_jinxing.setBackgroundResource(R.drawable.com_tab_normal);
		rb_confirm.setBackgroundResource(R.drawable.com_tab_normal);
		rb_reject.setBackgroundResource(R.drawable.com_tab_normal);
		rb_finish.setBackgroundResource(R.drawable.com_tab_normal);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click; only rl_add is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_add:
			Intent 	intent_newtask = new Intent(getActivity(), NewTaskActivity.class);
			startActivity(intent_newtask);
			break;
		}
	}
}
