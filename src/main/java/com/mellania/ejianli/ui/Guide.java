/*
 * Shows a fixed set of text pages in a ViewPager with a single button below them. The button moves
 * to the next page until the last page is reached. On the last page it stores the "isstartmain"
 * flag, opens Login and finishes this activity. initPages builds one coloured TextView per entry
 * in texts. The page-change listener and setButtonText keep the button label in step with the
 * visible page.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：第一次启动时由 Welcome 打开，翻过几页简介后记下已启动（isstartmain），进入登录页
 */
public class Guide extends BaseActivity {

	private ViewPager vp_guide;
	private Button btn_guide_start;
	/**
	 * Filled once by initPages and shared by the adapter, onClick and setButtonText. Its size
	 * decides which page counts as the last one.
	 */
	private List<View> pages = new ArrayList<View>();

	/** 每页的简介文字 */
	private String[] texts = { "工程监理\n随时随地掌握工程进度", "任务与通知\n待办事项一目了然",
			"沟通协作\n项目各方在线交流" };
	/** 每页的底色（占位） */
	private int[] colors = { Color.parseColor("#C00C0D"), Color.parseColor("#2F7FD8"),
			Color.parseColor("#2E9E5B") };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_pages);
		// bindViews must run before initPages, because initPages uses vp_guide and, through
		// setButtonText, btn_guide_start.
		bindViews();
		initPages();
		bindListener();
	}

	private void bindViews() {
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		btn_guide_start = (Button) findViewById(R.id.btn_guide_start);
	}

	private void initPages() {
		// The loop is bounded by texts.length, and colors[i] is read for each i. colors therefore
		// needs at least as many entries as texts, or this throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < texts.length; i++) {
			TextView page = new TextView(this);
			page.setText(texts[i]);
			page.setTextSize(24);
			page.setTextColor(Color.WHITE);
			page.setGravity(Gravity.CENTER);
			page.setBackgroundColor(colors[i]);
			pages.add(page);
		}
		vp_guide.setAdapter(new GuidePagerAdapter());
		// Sets the label for the first page directly, because no page-selected callback fires when
		// the adapter is first attached. With a single page, the button shows the final label at
		// once.
		setButtonText(0);
	}

	private void bindListener() {
		vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setButtonText(position);
			}
		});
		btn_guide_start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_guide_start:
			// 前几页翻到下一页，最后一页进入登录
			int current = vp_guide.getCurrentItem();
			// With three pages, current 0 or 1 moves forward one page and current 2 goes to
			// toLogin.
			if (current < pages.size() - 1) {
				vp_guide.setCurrentItem(current + 1);
			} else {
				toLogin();
			}
			break;
		default:
			break;
		}
	}

	/** 最后一页是“立即进入”，其他页是“下一页” */
	private void setButtonText(int position) {
		if (position == pages.size() - 1) {
			btn_guide_start.setText("立即进入");
		} else {
			btn_guide_start.setText("下一页");
		}
	}

	/** 记下已经启动过，进入登录页 */
	private void toLogin() {
		// The flag is stored as the string "true", not as a boolean.
		SpUtils.getInstance(context).save("isstartmain", "true");
		Intent intent = new Intent(Guide.this, Login.class);
		startActivity(intent);
		// Finishing means Back from Login does not return to this guide.
		finish();
	}

	/**
	 * Reuses the same View objects from pages instead of inflating new ones. A view must therefore
	 * be removed in destroyItem before it can be added again when it comes back into range.
	 */
	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// An identity check works because instantiateItem returns the page view itself as the
			// key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
