/*
 * Shows one module of a project workspace at a time: the current module's fragment fills the
 * content area, and the other modules sit in a menu whose items fly out of the header icon.
 * onCreate reads preferences and intent extras, builds the list of module indexes, binds views,
 * labels each menu item with every index except currentPosition, and then initView shows or
 * creates the matching fragment and restyles the header. The label and icon set is chosen by
 * system "3" first, then by unit_tupe and main_type; initPosition, initView, exchange and its
 * helpers repeat that precedence, so change them together. Each item's tag holds the module index
 * it stands for, and exchange swaps that index with currentPosition. Some modules start another
 * activity and finish this one instead of swapping fragments.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.releaseManagement.ReleaseTaskActivity;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.contract.ContractsActivity;
import com.mellania.ejianli.ui.dailymanager.stackblur.StackBlurManager;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.WorkOrderManagementActivity;
import com.mellania.ejianli.ui.forcedranking.ForcedRankingActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderZcqyListActivity;
import com.mellania.ejianli.ui.leader.LeaderScheduleListActivity;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.AnimatorUtils;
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
 * Acts as the single click listener for the back button, both header icons, the menu overlay and
 * every menu item, and dispatches on view id in onClick.
 */
public class ProjectWorkActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Set in onCreate and read later by the progress dialog, toasts and intents built inside
	 * anonymous listeners and network callbacks.
	 */
	public Context context;
	private FragmentManager manager;
	/**
	 * Replaced at the start of every initView call, because a committed transaction cannot be
	 * reused for the next module switch.
	 */
	private FragmentTransaction transaction;
	/**
	 * Each module fragment is appended here once, when initView first creates it, so that
	 * hideFragment can hide all of them before one is shown.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	/**
	 * Each module fragment field below starts null, is created by initView the first time its
	 * module is shown, and is then kept and re-shown rather than rebuilt.
	 */
	private ProjectWorkFragment projectWorkFragment;
	private GasEngineerMonitoringFragment gasEngineerMonitoringFragment;
	private GasEngineeringInterconnectionFragment gasEngineeringInterconnectionFragment;
	private EngineerMonitoringFragment monitoringFragment;
	private CompletionManageFragment completionManageFragment;
	private DataManageFragment dataManageFragment;
	private CostManageFragment costManageFragment;
	private PreControlFragment preControlFragment;
	private MarketManageFragment marketManageFragment;
	/**
	 * Read from preferences in fetchIntent and sent as the Authorization header in
	 * getWorkOrderAuth.
	 */
	private String token;
	private String unit_id;
	private String Sname;
	private String project_group_id;
	/**
	 * Index (0 to 5) of the module shown now. It comes from the "position" extra, or -1 when that
	 * extra is absent. The exchange helpers assign the tapped index here before they call
	 * initView.
	 */
	private int currentPosition;
	/**
	 * Built in ascending order as 0..4 or 0..5 by setVersionData, so each entry's index equals its
	 * value until initPosition removes the current module.
	 */
	private List<Integer> positions = new ArrayList<Integer>();//item下标集合
	private String project_group_name;
	private String is_jinTai;
	private String projectInfo;
	private String system;
	/**
	 * The user's unit type as a string. Every branch compares it with string literals, so a type
	 * outside the literals listed falls through to the default arrays.
	 */
	private String unit_tupe;
	/**
	 * Drawing cache of the header artwork captured by setBitmap. It is recycled before each new
	 * capture and wrapped by stackBlurManager to build the menu background.
	 */
	private Bitmap bitmap;

	private StackBlurManager stackBlurManager;
	private FrameLayout menuLayout;
	private LinearLayout ll_back;
	private ImageView iv_icon_bg;
	private ImageView iv_icon;
	private LinearLayout ll_item_1;
	private LinearLayout ll_item_2;
	private LinearLayout ll_item_3;
	private LinearLayout ll_item_4;
	private LinearLayout ll_item_5;
	private LinearLayout ll_item_6;
	private LinearLayout ll_item_7;
	private RelativeLayout rl_icon;
	/**
	 * Header icon inside the menu. Its centre is where items fly out from and return to, and
	 * tapping it closes the menu.
	 */
	private RelativeLayout copy_rl_icon;
	private ImageView copy_iv_icon_bg;
	private ImageView copy_iv_icon;
	private RelativeLayout rl_top, rl_menu_top;
	private TextView copy_tv_title, tv_title;
	/**
	 * True while the menu is open, so that onBackPressed closes the menu instead of leaving the
	 * activity.
	 */
	private boolean flag;
	/**
	 * Menu items in display order, filled in bindViews. showMenu animates them first to last and
	 * hideMenu last to first.
	 */
	private List<LinearLayout> layouts = new ArrayList<>();
	/**
	 * Label per module index, used as the fallback label in startChange when no other set applies.
	 */
	private String[] titles = new String[] { "智慧工地3.0", "工程过程管控", "市场营销管理", "成本动态管理", "竣工验收管理",
			"规划设计管理" };
	/**
	 * Default label set for initPosition and startSupervisionIntent; index 2 is the
	 * interconnection label that exchange matches to open InProjectDetails.
	 */
	private String[] titlesSecond = new String[] { "智慧工地3.0", "工程过程管控", "工程互联", "成本动态管理", "竣工验收管理",
			"规划设计管理" };
	/**
	 * Icon per module index, used by exchange's fallback branch when it redraws a tapped item as
	 * the module being left.
	 */
	private int[] images = new int[] { R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager,
			R.drawable.icon4_manager, R.drawable.icon5_manager, R.drawable.icon6_manager };

	private int[] imagesSecond = new int[] { R.drawable.icon1_manager, R.drawable.icon2_manager,
			R.drawable.icon3_manager_supervision, R.drawable.icon4_manager, R.drawable.icon5_manager,
			R.drawable.icon6_manager };

	/**
	 * Used when unit_tupe is "15". Index 3 holds the work-order label that onClick and exchange
	 * compare against after trimming to route to the work-order screen.
	 */
	private String[] titlesProperty = new String[]{"智慧工地3.0","工程过程管控","工程互联","工单管理","竣工验收管理","规划设计管理"};
	private int[] imagesProperty = new int[]{R.drawable.icon1_manager,R.drawable.icon2_manager, R.drawable.icon3_manager_supervision, R.drawable.icon14_manager,R.drawable.icon5_manager, R.drawable.icon6_manager};

	/**
	 * Only five entries, used when unit_tupe is "16", which matches the five indexes
	 * setVersionData builds for that type. Index 4 here is shown by PreControlFragment in
	 * initView.
	 */
	private String[] titlesCost = new String[]{"智慧工地3.0","工程过程管控","工程互联","成本动态管理","规划设计管理"};
	private int[] imagesCost = new int[]{R.drawable.icon1_manager,R.drawable.icon2_manager, R.drawable.icon3_manager_supervision, R.drawable.icon4_manager, R.drawable.icon6_manager};

	private int[] imageBg = new int[] { R.drawable.icon1_manager_bg, R.drawable.icon2_manager_bg,
			R.drawable.icon3_manager_bg, R.drawable.icon4_manager_bg, R.drawable.icon5_manager_bg,
			R.drawable.icon6_manager_bg };
	/**
	 * Entries carry a trailing space, so every comparison in exchange and onClick trims the label
	 * first.
	 */
	private String[] qualityTexts = new String[] { "智慧工地3.0 ", "工程互联 ", "合同履约 ", "工作报告 ", "竣工验收 ",
			"规划设计管理 " };
	private int[] qualityImgs = new int[] { R.drawable.icon1_manager, R.drawable.icon2_manager_supervision,
			R.drawable.icon3_manager_contract, R.drawable.icon4_manager_work, R.drawable.icon5_manager,
			R.drawable.icon6_manager };

	private String[] desingTexts = new String[] { "智慧工地3.0 ", "工程管控 ", "工程互联 ", "变更洽商管理 ", "竣工验收 ",
			"规划设计管理 " };
	private int[] designImgs = new int[] { R.drawable.icon1_manager, R.drawable.icon2_manager,
			R.drawable.icon3_manager_supervision, R.drawable.icon4_manager_work, R.drawable.icon5_manager,
			R.drawable.icon6_manager };
	private String[] jinTaiTexts = new String[] { "智慧工地3.0 ", "工程过程管控 ", "工程互联 ", "竣工验收管理 ", "安全管理 ",
			"质量管理 " };
	private int[] jinTaiImgs = new int[] { R.drawable.icon1_manager, R.drawable.icon2_manager,
			R.drawable.icon3_manager_supervision, R.drawable.icon5_manager, R.drawable.icon8_manager,
			R.drawable.icon7_manager };
	/**
	 * Deserialized from the intent and passed unchanged to every module fragment's factory method.
	 */
	private BackCountBean backCountBean;

	/**
	 * Labels used when unit_tupe is "18" and main_type is "1". exchange matches each one to decide
	 * which activity to open.
	 */
	private String[] leaderTexts = new String[]{"综合展示 ","计划动态 ","公司管理 ","绩效排名 ","政策前沿 ","统计报表 "};
	private int[] leaderImgsSupplier = new int[]{R.drawable.icon1_manager, R.drawable.icon10_manager, R.drawable.icon15_manager, R.drawable.icon12_manager, R.drawable.icon13_manager, R.drawable.icon9_manager};

	/**
	 * Labels for unit_tupe "18" when main_type is not "1". Indexes 2 to 5 open separate activities
	 * in exchange, and 0 and 1 swap fragments.
	 */
	private String[] titlesSupplier = new String[]{"智慧工地3.0 ","工程过程管控 ","工作沟通 ","合同管理 ","档案数据 ","设计图纸 "};
	/**
	 * Applies whenever system is "3", ahead of every unit_tupe check.
	 */
	private String[] rqDesingTexts = new String[] { "智慧工地3.0 ", "工程过程管控 ", "工程互联 ", "成本动态管理 ", "资料管理 ",
			"规划设计管理 " };
	/**
	 * Read from preferences, with "" when absent, so comparisons with "1" fail for a user without
	 * that key.
	 */
	private String main_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 21 and later the status bar is made transparent. setVersionData shrinks the
		// header in pixels for older versions instead.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setImgTransparent(this);
		}
		setContentView(R.layout.activity_project_work);
		// fetchIntent must come first because system and unit_tupe decide the rest. setVersionData
		// finds rl_icon, which bindViews later wires; initPosition needs both positions and the
		// item views; initView runs last, once tags and labels exist.
		fetchIntent();
		context = this;
		setVersionData();
		bindViews();
		initPosition();
		initView();
	}

	/**
	 * Gives each visible menu slot the icon, label and tag of one module other than the current
	 * one. The slot order matches layouts, so animations and labels stay aligned.
	 */
	private void initPosition() {
		// remove(int) removes by index, and index equals value here, so this drops the current
		// module. For example, currentPosition 2 turns [0,1,2,3,4,5] into [0,1,3,4,5].
		// currentPosition must be a valid index.
		positions.remove(currentPosition);
		for (int i = 0; i < positions.size(); i++) {
			// Loop index i selects the slot and positions.get(i) the module. With currentPosition
			// 2, slots 1 to 5 get tags 0, 1, 3, 4 and 5.
			switch (i) {
			case 0:
				TextView textView;
				// system "3" is tested before unit_tupe in every slot, so a system-3 user always
				// gets imagesSecond with rqDesingTexts.
				if ("3".equals(system)) {
					ll_item_1.setTag(positions.get(i));
					ll_item_1.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_1.getChildAt(1);
					textView.setText(rqDesingTexts[positions.get(i)]);
				} else if ("1".equals(unit_tupe) || "7".equals(unit_tupe) || "8".equals(unit_tupe)
						|| "2".equals(unit_tupe) || "3".equals(unit_tupe) || "4".equals(unit_tupe)) {
					ll_item_1.setTag(positions.get(i));
					ll_item_1.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_1.getChildAt(1);
					textView.setText(titlesSecond[positions.get(i)]);
				} else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
					ll_item_1.setTag(positions.get(i));
					ll_item_1.getChildAt(0).setBackgroundResource(qualityImgs[positions.get(i)]);
					textView = (TextView) ll_item_1.getChildAt(1);
					textView.setText(qualityTexts[positions.get(i)]);
				} else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
					ll_item_1.setTag(positions.get(i));
					ll_item_1.getChildAt(0).setBackgroundResource(designImgs[positions.get(i)]);
					textView = (TextView) ll_item_1.getChildAt(1);
					textView.setText(desingTexts[positions.get(i)]);
				}else if("15".equals(unit_tupe)){
					ll_item_1.setTag(positions.get(i));
					ll_item_1.getChildAt(0).setBackgroundResource(imagesProperty[positions.get(i)]);
					textView = (TextView)ll_item_1.getChildAt(1);
					textView.setText(titlesProperty[positions.get(i)]);
				}else if("16".equals(unit_tupe)){
					ll_item_1.setTag(positions.get(i));
					ll_item_1.getChildAt(0).setBackgroundResource(imagesCost[positions.get(i)]);
					textView = (TextView)ll_item_1.getChildAt(1);
					textView.setText(titlesCost[positions.get(i)]);
				}else if("18".equals(unit_tupe)){
					ll_item_1.setTag(positions.get(i));
					textView = (TextView)ll_item_1.getChildAt(1);
					if("1".equals(main_type)){
						ll_item_1.getChildAt(0).setBackgroundResource(leaderImgsSupplier[positions.get(i)]);
						textView.setText(leaderTexts[positions.get(i)]);
					}else{
						ll_item_1.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						textView.setText(titlesSupplier[positions.get(i)]);
					}
				}else {
					ll_item_1.setTag(positions.get(i));
					ll_item_1.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_1.getChildAt(1);
					textView.setText(titlesSecond[positions.get(i)]);
				}
				break;
			case 1:
				if ("3".equals(system)) {
					ll_item_2.setTag(positions.get(i));
					ll_item_2.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_2.getChildAt(1);
					textView.setText(rqDesingTexts[positions.get(i)]);
				} else if ("1".equals(unit_tupe) || "7".equals(unit_tupe) || "8".equals(unit_tupe)
						|| "2".equals(unit_tupe) || "3".equals(unit_tupe) || "4".equals(unit_tupe)) {
					ll_item_2.setTag(positions.get(i));
					ll_item_2.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_2.getChildAt(1);
					textView.setText(titlesSecond[positions.get(i)]);
				}  else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
					ll_item_2.setTag(positions.get(i));
					ll_item_2.getChildAt(0).setBackgroundResource(qualityImgs[positions.get(i)]);
					textView = (TextView) ll_item_2.getChildAt(1);
					textView.setText(qualityTexts[positions.get(i)]);
				} else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
					ll_item_2.setTag(positions.get(i));
					ll_item_2.getChildAt(0).setBackgroundResource(designImgs[positions.get(i)]);
					textView = (TextView) ll_item_2.getChildAt(1);
					textView.setText(desingTexts[positions.get(i)]);
				}else if("15".equals(unit_tupe)){
					ll_item_2.setTag(positions.get(i));
					ll_item_2.getChildAt(0).setBackgroundResource(imagesProperty[positions.get(i)]);
					textView = (TextView)ll_item_2.getChildAt(1);
					textView.setText(titlesProperty[positions.get(i)]);
				}else if("18".equals(unit_tupe)){
					ll_item_2.setTag(positions.get(i));
					textView = (TextView)ll_item_2.getChildAt(1);
					if("1".equals(main_type)){
						ll_item_2.getChildAt(0).setBackgroundResource(leaderImgsSupplier[positions.get(i)]);
						textView.setText(leaderTexts[positions.get(i)]);
					}else{
						ll_item_2.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						textView.setText(titlesSupplier[positions.get(i)]);
					}
				}else if("16".equals(unit_tupe)){
					ll_item_6.setTag(positions.get(i));
					ll_item_6.getChildAt(0).setBackgroundResource(imagesCost[positions.get(i)]);
					textView = (TextView)ll_item_6.getChildAt(1);
					textView.setText(titlesCost[positions.get(i)]);
				}else {
					ll_item_2.setTag(positions.get(i));
					ll_item_2.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_2.getChildAt(1);
					textView.setText(titlesSecond[positions.get(i)]);
				}
				break;
			case 2:
				if ("3".equals(system)) {
					ll_item_3.setTag(positions.get(i));
					ll_item_3.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_3.getChildAt(1);
					textView.setText(rqDesingTexts[positions.get(i)]);
				} else if ("1".equals(unit_tupe) || "7".equals(unit_tupe) || "8".equals(unit_tupe)
						|| "2".equals(unit_tupe) || "3".equals(unit_tupe) || "4".equals(unit_tupe)) {
					ll_item_3.setTag(positions.get(i));
					ll_item_3.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_3.getChildAt(1);
					textView.setText(titlesSecond[positions.get(i)]);
				}  else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
					ll_item_3.setTag(positions.get(i));
					ll_item_3.getChildAt(0).setBackgroundResource(qualityImgs[positions.get(i)]);
					textView = (TextView) ll_item_3.getChildAt(1);
					textView.setText(qualityTexts[positions.get(i)]);
				} else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
					ll_item_3.setTag(positions.get(i));
					ll_item_3.getChildAt(0).setBackgroundResource(designImgs[positions.get(i)]);
					textView = (TextView) ll_item_3.getChildAt(1);
					textView.setText(desingTexts[positions.get(i)]);
				}else if ("15".equals(unit_tupe)) {
					ll_item_3.setTag(positions.get(i));
					ll_item_3.getChildAt(0).setBackgroundResource(imagesProperty[positions.get(i)]);
					textView = (TextView)ll_item_3.getChildAt(1);
					textView.setText(titlesProperty[positions.get(i)]);
				}else if ("18".equals(unit_tupe)) {
					ll_item_3.setTag(positions.get(i));
					textView = (TextView)ll_item_3.getChildAt(1);
					if("1".equals(main_type)){
						ll_item_3.getChildAt(0).setBackgroundResource(leaderImgsSupplier[positions.get(i)]);
						textView.setText(leaderTexts[positions.get(i)]);
					}else{
						ll_item_3.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						textView.setText(titlesSupplier[positions.get(i)]);
					}
				}else if ("16".equals(unit_tupe)) {
					ll_item_7.setTag(positions.get(i));
					ll_item_7.getChildAt(0).setBackgroundResource(imagesCost[positions.get(i)]);
					textView = (TextView)ll_item_7.getChildAt(1);
					textView.setText(titlesCost[positions.get(i)]);
				} else {
					ll_item_3.setTag(positions.get(i));
					ll_item_3.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_3.getChildAt(1);
					textView.setText(titlesSecond[positions.get(i)]);
				}
				break;
			case 3:
				if ("3".equals(system)) {
					ll_item_4.setTag(positions.get(i));
					ll_item_4.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_4.getChildAt(1);
					textView.setText(rqDesingTexts[positions.get(i)]);
				} else if ("1".equals(unit_tupe) || "7".equals(unit_tupe) || "8".equals(unit_tupe)
						|| "2".equals(unit_tupe) || "3".equals(unit_tupe) || "4".equals(unit_tupe)) {
					ll_item_4.setTag(positions.get(i));
					ll_item_4.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_4.getChildAt(1);
					textView.setText(titlesSecond[positions.get(i)]);
				}  else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
					ll_item_4.setTag(positions.get(i));
					ll_item_4.getChildAt(0).setBackgroundResource(qualityImgs[positions.get(i)]);
					textView = (TextView) ll_item_4.getChildAt(1);
					textView.setText(qualityTexts[positions.get(i)]);
				} else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
					ll_item_4.setTag(positions.get(i));
					ll_item_4.getChildAt(0).setBackgroundResource(designImgs[positions.get(i)]);
					textView = (TextView) ll_item_4.getChildAt(1);
					textView.setText(desingTexts[positions.get(i)]);
				}else if ("15".equals(unit_tupe)) {
					ll_item_4.setTag(positions.get(i));
					ll_item_4.getChildAt(0).setBackgroundResource(imagesProperty[positions.get(i)]);
					textView = (TextView)ll_item_4.getChildAt(1);
					textView.setText(titlesProperty[positions.get(i)]);
				}else if ("18".equals(unit_tupe)) {
					ll_item_4.setTag(positions.get(i));
					textView = (TextView)ll_item_4.getChildAt(1);
					if("1".equals(main_type)){
						ll_item_4.getChildAt(0).setBackgroundResource(leaderImgsSupplier[positions.get(i)]);
						textView.setText(leaderTexts[positions.get(i)]);
					}else{
						ll_item_4.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						textView.setText(titlesSupplier[positions.get(i)]);
					}
				}else if ("16".equals(unit_tupe)) {
					ll_item_5.setTag(positions.get(i));
					ll_item_5.getChildAt(0).setBackgroundResource(imagesCost[positions.get(i)]);
					textView = (TextView)ll_item_5.getChildAt(1);
					textView.setText(titlesCost[positions.get(i)]);
				} else {
					ll_item_4.setTag(positions.get(i));
					ll_item_4.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_4.getChildAt(1);
					textView.setText(titlesSecond[positions.get(i)]);
				}
				break;
			case 4:
				if ("3".equals(system)) {
					ll_item_5.setTag(positions.get(i));
					ll_item_5.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_5.getChildAt(1);
					textView.setText(rqDesingTexts[positions.get(i)]);
				} else if ("1".equals(unit_tupe) || "7".equals(unit_tupe) || "8".equals(unit_tupe)
						|| "2".equals(unit_tupe) || "3".equals(unit_tupe) || "4".equals(unit_tupe)) {

					ll_item_5.setTag(positions.get(i));
					ll_item_5.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_5.getChildAt(1);
					textView.setText(titlesSecond[positions.get(i)]);
				}  else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
					ll_item_5.setTag(positions.get(i));
					ll_item_5.getChildAt(0).setBackgroundResource(qualityImgs[positions.get(i)]);
					textView = (TextView) ll_item_5.getChildAt(1);
					textView.setText(qualityTexts[positions.get(i)]);
				} else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
					ll_item_5.setTag(positions.get(i));
					ll_item_5.getChildAt(0).setBackgroundResource(designImgs[positions.get(i)]);
					textView = (TextView) ll_item_5.getChildAt(1);
					textView.setText(desingTexts[positions.get(i)]);
				}else if ("18".equals(unit_tupe)) {
					ll_item_5.setTag(positions.get(i));
					textView = (TextView)ll_item_5.getChildAt(1);
					if("1".equals(main_type)){
						ll_item_5.getChildAt(0).setBackgroundResource(leaderImgsSupplier[positions.get(i)]);
						textView.setText(leaderTexts[positions.get(i)]);
					}else{
						ll_item_5.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						textView.setText(titlesSupplier[positions.get(i)]);
					}
				}else {
					ll_item_5.setTag(positions.get(i));
					ll_item_5.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					textView = (TextView) ll_item_5.getChildAt(1);
					textView.setText(titlesSecond[positions.get(i)]);
				}
				break;
			// At most five entries remain after the removal, so i never exceeds 4.
			default:
				break;
			}
		}
	}

	/**
	 * Restyles the header and shows the fragment for currentPosition. For modules that open
	 * another activity, it only updates the copy icon and shows no fragment, because exchange
	 * finishes the activity right after calling it.
	 */
	private void initView() {
		// Logs the unit type and main_type used to choose the branches below.
		Log.e("TAG",unit_tupe+"---"+main_type);
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		// Every fragment added so far is hidden first, so after commit only the one shown or added
		// in the switch is visible.
		hideFragment(transaction);
		// Indexes outside 0 to 5, such as -1 from a missing extra, match no case, and the
		// transaction commits with everything hidden.
		switch (currentPosition) {
		case 0:
			if ("3".equals(system)) {
				rl_top.setBackgroundResource(R.color.project_work);
				iv_icon.setBackgroundResource(R.drawable.icon1_manager);
				iv_icon_bg.setBackgroundResource(R.drawable.icon1_manager_bg);
				copy_iv_icon.setBackgroundResource(R.drawable.icon1_manager);
				copy_iv_icon_bg.setBackgroundResource(R.drawable.icon1_manager_bg);
				rl_menu_top.setBackgroundResource(R.drawable.project_top_bg);
				tv_title.setText("智慧工地3.0");
				copy_tv_title.setText("智慧工地3.0");
				// Created once with the project data and added to fl_content. Later visits call
				// show, which keeps the fragment's state.
				if (projectWorkFragment == null) {
					projectWorkFragment = ProjectWorkFragment.newInstance(project_group_id,
							project_group_name, projectInfo, backCountBean);
					transaction.add(R.id.fl_content, projectWorkFragment);
					fragments.add(projectWorkFragment);
				} else {
					transaction.show(projectWorkFragment);
				}
				// Called only where a fragment is displayed, so stackBlurManager always belongs to
				// a module that has a fragment.
				setBitmap();
			} else {
				// For a leader user, index 0 opens an activity from exchange, so only the copy
				// icon changes here.
				if("18".equals(unit_tupe)&&"1".equals(main_type)){
					copy_iv_icon.setBackgroundResource(R.drawable.icon1_manager);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon1_manager_bg);
				}else{
					rl_top.setBackgroundResource(R.color.project_work);
					iv_icon.setBackgroundResource(R.drawable.icon1_manager);
					iv_icon_bg.setBackgroundResource(R.drawable.icon1_manager_bg);
					copy_iv_icon.setBackgroundResource(R.drawable.icon1_manager);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon1_manager_bg);
					rl_menu_top.setBackgroundResource(R.drawable.project_top_bg);
					tv_title.setText("智慧工地3.0");
					copy_tv_title.setText("智慧工地3.0");
					if (projectWorkFragment == null) {
						projectWorkFragment = ProjectWorkFragment.newInstance(project_group_id,
								project_group_name, projectInfo, backCountBean);
						transaction.add(R.id.fl_content, projectWorkFragment);
						fragments.add(projectWorkFragment);
					} else {
						transaction.show(projectWorkFragment);
					}
					setBitmap();
				}
			}
			break;
		case 1:
			if ("3".equals(system)) {
				rl_top.setBackgroundResource(R.color.engineer_monitor);
				iv_icon.setBackgroundResource(R.drawable.icon2_manager);
				iv_icon_bg.setBackgroundResource(R.drawable.icon2_manager_bg);
				copy_iv_icon.setBackgroundResource(R.drawable.icon2_manager);
				copy_iv_icon_bg.setBackgroundResource(R.drawable.icon2_manager_bg);
				rl_menu_top.setBackgroundResource(R.drawable.engineer_top_bg);
				tv_title.setText("工程过程管控");
				copy_tv_title.setText("工程过程管控");
				if (gasEngineerMonitoringFragment == null) {
					gasEngineerMonitoringFragment = GasEngineerMonitoringFragment.newInstance(unit_id,
							project_group_id, Sname, projectInfo, system, backCountBean);
					transaction.add(R.id.fl_content, gasEngineerMonitoringFragment);
					fragments.add(gasEngineerMonitoringFragment);
				} else {
					transaction.show(gasEngineerMonitoringFragment);
				}
				setBitmap();
			} else {
				// Unit types "5" and "17", and leaders of type "18", open other screens from index
				// 1, so only the copy icon is restyled.
				if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
					copy_iv_icon.setBackgroundResource(R.drawable.icon2_manager_supervision);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon2_manager_bg);
				} else if("18".equals(unit_tupe)&&"1".equals(main_type)){
					copy_iv_icon.setBackgroundResource(R.drawable.icon10_manager);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon2_manager_bg);
				}else {
					rl_top.setBackgroundResource(R.color.engineer_monitor);
					iv_icon.setBackgroundResource(R.drawable.icon2_manager);
					iv_icon_bg.setBackgroundResource(R.drawable.icon2_manager_bg);
					copy_iv_icon.setBackgroundResource(R.drawable.icon2_manager);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon2_manager_bg);
					rl_menu_top.setBackgroundResource(R.drawable.engineer_top_bg);
					if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
						tv_title.setText("工程管控");
						copy_tv_title.setText("工程管控");
					} else {
						tv_title.setText("工程过程管控");
						copy_tv_title.setText("工程过程管控");
					}
					if (monitoringFragment == null) {
						monitoringFragment = EngineerMonitoringFragment.newInstance(unit_id, project_group_id,
								Sname, projectInfo, system, backCountBean);
						transaction.add(R.id.fl_content, monitoringFragment);
						fragments.add(monitoringFragment);
					} else {
						transaction.show(monitoringFragment);
					}
					setBitmap();
				}
			}
			break;
		case 2:
			if ("3".equals(system)) {
				rl_top.setBackgroundResource(R.color.market_manage);
				iv_icon.setBackgroundResource(R.drawable.icon3_manager_supervision);
				iv_icon_bg.setBackgroundResource(R.drawable.icon3_manager_bg);
				copy_iv_icon.setBackgroundResource(R.drawable.icon3_manager_supervision);
				copy_iv_icon_bg.setBackgroundResource(R.drawable.icon3_manager_bg);
				rl_menu_top.setBackgroundResource(R.drawable.market_top_bg);
				tv_title.setText("工程互联");
				copy_tv_title.setText("工程互联");
				if (gasEngineeringInterconnectionFragment == null) {
					gasEngineeringInterconnectionFragment = GasEngineeringInterconnectionFragment
							.newInstance(system, project_group_id, unit_id, backCountBean);
					transaction.add(R.id.fl_content, gasEngineeringInterconnectionFragment);
					fragments.add(gasEngineeringInterconnectionFragment);
				} else {
					transaction.show(gasEngineeringInterconnectionFragment);
				}

				setBitmap();
			} else {
				// For these unit types, index 2 is the interconnection entry that exchange sends
				// to InProjectDetails, so no fragment is shown.
				if ("1".equals(unit_tupe) || "7".equals(unit_tupe) || "8".equals(unit_tupe) || "2".equals(unit_tupe)
						|| "3".equals(unit_tupe) || "4".equals(unit_tupe) || "6".equals(unit_tupe)
						|| "9".equals(unit_tupe)||"15".equals(unit_tupe)||"16".equals(unit_tupe)) {
					copy_iv_icon.setBackgroundResource(R.drawable.icon3_manager_supervision);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon3_manager_bg);
				} else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
					rl_top.setBackgroundResource(R.color.market_manage);
					iv_icon.setBackgroundResource(R.drawable.icon3_manager_contract);
					iv_icon_bg.setBackgroundResource(R.drawable.icon3_manager_bg);
					copy_iv_icon.setBackgroundResource(R.drawable.icon3_manager_contract);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon3_manager_bg);
					rl_menu_top.setBackgroundResource(R.drawable.market_top_bg);
					tv_title.setText("合同履约");
					copy_tv_title.setText("合同履约");
					if (marketManageFragment == null) {
						marketManageFragment = MarketManageFragment.newInstance(system, project_group_id,
								unit_id, backCountBean);
						transaction.add(R.id.fl_content, marketManageFragment);
						fragments.add(marketManageFragment);
					} else {
						transaction.show(marketManageFragment);
					}
					setBitmap();
				}else if("18".equals(unit_tupe)&&"1".equals(main_type)){
					rl_top.setBackgroundResource(R.color.market_manage);
					iv_icon.setBackgroundResource(R.drawable.icon15_manager);
					iv_icon_bg.setBackgroundResource(R.drawable.icon3_manager_bg);
					copy_iv_icon.setBackgroundResource(R.drawable.icon15_manager);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon3_manager_bg);
					rl_menu_top.setBackgroundResource(R.drawable.market_top_bg);
					tv_title.setText("公司管理");
					copy_tv_title.setText("公司管理");
					if (marketManageFragment == null) {
						marketManageFragment = MarketManageFragment.newInstance(system, project_group_id,
								unit_id, backCountBean);
						transaction.add(R.id.fl_content, marketManageFragment);
						fragments.add(marketManageFragment);
					} else {
						transaction.show(marketManageFragment);
					}
					setBitmap();
				}else{
					copy_iv_icon.setBackgroundResource(R.drawable.icon3_manager_supervision);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon3_manager_bg);
				}
			}
			break;
		case 3:
			if ("3".equals(system)) {
				iv_icon.setBackgroundResource(R.drawable.icon4_manager);
				copy_iv_icon.setBackgroundResource(R.drawable.icon4_manager);
				tv_title.setText("成本动态管理");
				copy_tv_title.setText("成本动态管理");

				rl_top.setBackgroundResource(R.color.cost_manage);
				iv_icon_bg.setBackgroundResource(R.drawable.icon4_manager_bg);
				copy_iv_icon_bg.setBackgroundResource(R.drawable.icon4_manager_bg);
				rl_menu_top.setBackgroundResource(R.drawable.cost_top_bg);
				if (costManageFragment == null) {
					costManageFragment = CostManageFragment.newInstance(project_group_id, unit_id, system,
							projectInfo, backCountBean);
					transaction.add(R.id.fl_content, costManageFragment);
					fragments.add(costManageFragment);
				} else {
					transaction.show(costManageFragment);
				}

				setBitmap();
			} else {
				// Index 3 opens the work-order screen for "15" and a separate activity for both
				// "18" variants, so these branches only restyle the copy icon.
				if("15".equals(unit_tupe)){
					copy_iv_icon.setBackgroundResource(R.drawable.icon14_manager);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon4_manager_bg);
				}else if("18".equals(unit_tupe)){
					if("1".equals(main_type)){
						copy_iv_icon.setBackgroundResource(R.drawable.icon12_manager);
						copy_iv_icon_bg.setBackgroundResource(R.drawable.icon4_manager_bg);
					}else{
						copy_iv_icon.setBackgroundResource(R.drawable.icon4_manager);
						copy_iv_icon_bg.setBackgroundResource(R.drawable.icon4_manager_bg);
					}
				}else{
					if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
						iv_icon.setBackgroundResource(R.drawable.icon4_manager_work);
						copy_iv_icon.setBackgroundResource(R.drawable.icon4_manager_work);
						tv_title.setText("工作报告");
						copy_tv_title.setText("工作报告");
					} else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
						iv_icon.setBackgroundResource(R.drawable.icon4_manager_work);
						copy_iv_icon.setBackgroundResource(R.drawable.icon4_manager_work);
						tv_title.setText("变更洽商管理");
						copy_tv_title.setText("变更洽商管理");
					} else {
						iv_icon.setBackgroundResource(R.drawable.icon4_manager);
						copy_iv_icon.setBackgroundResource(R.drawable.icon4_manager);
						tv_title.setText("成本动态管理");
						copy_tv_title.setText("成本动态管理");
					}
					rl_top.setBackgroundResource(R.color.cost_manage);
					iv_icon_bg.setBackgroundResource(R.drawable.icon4_manager_bg);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon4_manager_bg);
					rl_menu_top.setBackgroundResource(R.drawable.cost_top_bg);
					if (costManageFragment == null) {
						costManageFragment = CostManageFragment.newInstance(project_group_id, unit_id, system,
								projectInfo, backCountBean);
						transaction.add(R.id.fl_content, costManageFragment);
						fragments.add(costManageFragment);
					} else {
						transaction.show(costManageFragment);
					}
					setBitmap();
				}
			}
			break;
		case 4:
			if ("3".equals(system)) {
				rl_top.setBackgroundResource(R.color.completion_manage);
				iv_icon.setBackgroundResource(R.drawable.icon5_manager);
				iv_icon_bg.setBackgroundResource(R.drawable.icon5_manager_bg);
				copy_iv_icon.setBackgroundResource(R.drawable.icon5_manager);
				copy_iv_icon_bg.setBackgroundResource(R.drawable.icon5_manager_bg);
				rl_menu_top.setBackgroundResource(R.drawable.completion_top_bg);
				tv_title.setText("资料管理");
				copy_tv_title.setText("资料管理");
				if (dataManageFragment == null) {
					dataManageFragment = DataManageFragment.newInstance(project_group_id, system, Sname,
							backCountBean);
					transaction.add(R.id.fl_content, dataManageFragment);
					fragments.add(dataManageFragment);
				} else {
					transaction.show(dataManageFragment);
				}
				setBitmap();
			} else {
				// For "16", index 4 is the planning module, the last of its five titlesCost
				// entries, so it gets PreControlFragment with pre_control styling.
				if("16".equals(unit_tupe)){
					rl_top.setBackgroundResource(R.color.pre_control);
					iv_icon.setBackgroundResource(R.drawable.icon6_manager);
					iv_icon_bg.setBackgroundResource(R.drawable.icon6_manager_bg);
					copy_iv_icon.setBackgroundResource(R.drawable.icon6_manager);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon6_manager_bg);
					rl_menu_top.setBackgroundResource(R.drawable.pre_top_bg);
					tv_title.setText("规划设计管理");
					copy_tv_title.setText("规划设计管理");
					if (preControlFragment == null) {
						preControlFragment = PreControlFragment.newInstance(system, project_group_id, backCountBean);
						transaction.add(R.id.fl_content, preControlFragment);
						fragments.add(preControlFragment);
					} else {
						transaction.show(preControlFragment);
					}
					setBitmap();
				}else if("18".equals(unit_tupe)){
					if("1".equals(main_type)){
						copy_iv_icon.setBackgroundResource(R.drawable.icon9_manager);
						copy_iv_icon_bg.setBackgroundResource(R.drawable.icon5_manager_bg);
					}else{
						copy_iv_icon.setBackgroundResource(R.drawable.icon5_manager);
						copy_iv_icon_bg.setBackgroundResource(R.drawable.icon5_manager_bg);
					}
				}else{
					rl_top.setBackgroundResource(R.color.completion_manage);
					iv_icon.setBackgroundResource(R.drawable.icon5_manager);
					iv_icon_bg.setBackgroundResource(R.drawable.icon5_manager_bg);
					copy_iv_icon.setBackgroundResource(R.drawable.icon5_manager);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon5_manager_bg);
					rl_menu_top.setBackgroundResource(R.drawable.completion_top_bg);
					// These unit types use the shorter completion title; all others get the full
					// "竣工验收管理" text.
					if ("5".equals(unit_tupe) || "6".equals(unit_tupe) || "9".equals(unit_tupe)
							|| "17".equals(unit_tupe)) {
						tv_title.setText("竣工验收");
						copy_tv_title.setText("竣工验收");
					} else {
						tv_title.setText("竣工验收管理");
						copy_tv_title.setText("竣工验收管理");
					}
					if (completionManageFragment == null) {
						completionManageFragment = CompletionManageFragment.newInstance(project_group_id, system,
								Sname, backCountBean);
						transaction.add(R.id.fl_content, completionManageFragment);
						fragments.add(completionManageFragment);
					} else {
						transaction.show(completionManageFragment);
					}
					setBitmap();
				}
			}
			break;
		case 5:
			if ("3".equals(system)) {
				rl_top.setBackgroundResource(R.color.pre_control);
				iv_icon.setBackgroundResource(R.drawable.icon6_manager);
				iv_icon_bg.setBackgroundResource(R.drawable.icon6_manager_bg);
				copy_iv_icon.setBackgroundResource(R.drawable.icon6_manager);
				copy_iv_icon_bg.setBackgroundResource(R.drawable.icon6_manager_bg);
				rl_menu_top.setBackgroundResource(R.drawable.pre_top_bg);
				tv_title.setText("规划设计管理");
				copy_tv_title.setText("规划设计管理");
				if (preControlFragment == null) {
					preControlFragment = PreControlFragment.newInstance(system, project_group_id, backCountBean);
					transaction.add(R.id.fl_content, preControlFragment);
					fragments.add(preControlFragment);
				} else {
					transaction.show(preControlFragment);
				}
				setBitmap();
			} else {
				// Both "18" variants open an activity from index 5, so the planning fragment is
				// never added for them here.
				if("18".equals(unit_tupe)){
					if("1".equals(main_type)){
						copy_iv_icon.setBackgroundResource(R.drawable.icon13_manager);
						copy_iv_icon_bg.setBackgroundResource(R.drawable.icon6_manager_bg);
					}else{
						copy_iv_icon.setBackgroundResource(R.drawable.icon6_manager);
						copy_iv_icon_bg.setBackgroundResource(R.drawable.icon6_manager_bg);
					}
				}else{
					rl_top.setBackgroundResource(R.color.pre_control);
					iv_icon.setBackgroundResource(R.drawable.icon6_manager);
					iv_icon_bg.setBackgroundResource(R.drawable.icon6_manager_bg);
					copy_iv_icon.setBackgroundResource(R.drawable.icon6_manager);
					copy_iv_icon_bg.setBackgroundResource(R.drawable.icon6_manager_bg);
					rl_menu_top.setBackgroundResource(R.drawable.pre_top_bg);
					tv_title.setText("规划设计管理");
					copy_tv_title.setText("规划设计管理");
					if (preControlFragment == null) {
						preControlFragment = PreControlFragment.newInstance(system, project_group_id, backCountBean);
						transaction.add(R.id.fl_content, preControlFragment);
						fragments.add(preControlFragment);
					} else {
						transaction.show(preControlFragment);
					}
					setBitmap();
				}
			}
			break;
		}
		// One commit applies the hides and the single show or add together.
		transaction.commit();
	}

	/**
	 * Hides every fragment ever added. Hiding one that is already hidden has no visible effect.
	 */
	private void hideFragment(FragmentTransaction transaction) {
		for (Fragment fragment : fragments) {
			transaction.hide(fragment);
		}
	}

	/**
	 * Finds the header and menu views, decides which item slots are visible for this user, and
	 * builds layouts in the order that initPosition fills.
	 */
	private void bindViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_icon_bg = (ImageView) findViewById(R.id.iv_icon_bg);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		copy_rl_icon = (RelativeLayout) findViewById(R.id.copy_rl_icon);
		copy_iv_icon_bg = (ImageView) findViewById(R.id.copy_iv_icon_bg);
		copy_iv_icon = (ImageView) findViewById(R.id.copy_iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		menuLayout = (FrameLayout) findViewById(R.id.menu_layout);
		ll_item_1 = (LinearLayout) findViewById(R.id.ll_item_1);
		ll_item_2 = (LinearLayout) findViewById(R.id.ll_item_2);
		ll_item_3 = (LinearLayout) findViewById(R.id.ll_item_3);
		ll_item_4 = (LinearLayout) findViewById(R.id.ll_item_4);
		ll_item_5 = (LinearLayout) findViewById(R.id.ll_item_5);
		ll_item_6 = (LinearLayout) findViewById(R.id.ll_item_6);
		ll_item_7 = (LinearLayout) findViewById(R.id.ll_item_7);
		// ll_item_1 is always first and ll_item_5 always last. The middle slots depend on the user
		// type.
		layouts.add(ll_item_1);
		if ("3".equals(system)) {
			ll_item_2.setVisibility(View.VISIBLE);
			ll_item_3.setVisibility(View.VISIBLE);
			ll_item_4.setVisibility(View.VISIBLE);

			// INVISIBLE rather than GONE keeps the unused slots' space, so the visible items keep
			// their positions in the layout.
			ll_item_6.setVisibility(View.INVISIBLE);
			ll_item_7.setVisibility(View.INVISIBLE);
			layouts.add(ll_item_2);
			layouts.add(ll_item_3);
			layouts.add(ll_item_4);
		} else {
			// A "16" user outside system 3 has only five modules, so four menu items show: 1, 6, 7
			// and 5.
			if("16".equals(unit_tupe)){
				ll_item_2.setVisibility(View.INVISIBLE);
				ll_item_3.setVisibility(View.INVISIBLE);
				ll_item_4.setVisibility(View.INVISIBLE);
				ll_item_6.setVisibility(View.VISIBLE);
				ll_item_7.setVisibility(View.VISIBLE);
				layouts.add(ll_item_6);
				layouts.add(ll_item_7);
			}else{
				ll_item_2.setVisibility(View.VISIBLE);
				ll_item_3.setVisibility(View.VISIBLE);
				ll_item_4.setVisibility(View.VISIBLE);

				ll_item_6.setVisibility(View.INVISIBLE);
				ll_item_7.setVisibility(View.INVISIBLE);
				layouts.add(ll_item_2);
				layouts.add(ll_item_3);
				layouts.add(ll_item_4);
			}
		}
		layouts.add(ll_item_5);
		ll_back.setOnClickListener(this);
		// rl_icon was already found in setVersionData, which onCreate runs before this method.
		rl_icon.setOnClickListener(this);
		copy_rl_icon.setOnClickListener(this);
		menuLayout.setOnClickListener(this);
		ll_item_1.setOnClickListener(this);
		// Only the slots visible for this user get a click listener, which keeps hidden slots from
		// reacting to taps.
		if(!"3".equals(system)&&"16".equals(unit_tupe)){
			ll_item_6.setOnClickListener(this);
			ll_item_7.setOnClickListener(this);
		}else{
			ll_item_2.setOnClickListener(this);
			ll_item_3.setOnClickListener(this);
			ll_item_4.setOnClickListener(this);
		}
		ll_item_5.setOnClickListener(this);
	}

	/**
	 * Reads the session values that every later branch depends on: token, main_type and group id
	 * from preferences, and module index, unit id, name and counts from the intent.
	 */
	private void fetchIntent() {
		token = SpUtils.getInstance(this).get("token", null);
		main_type = SpUtils.getInstance(this).getString("main_type","");
		project_group_id = SpUtils.getInstance(this).get("project_group_id", null);
		Intent intent = getIntent();
		// -1 when the extra is missing. initPosition and setBitmap both use currentPosition as an
		// index, so callers must supply it.
		currentPosition = intent.getIntExtra("position", -1);
		unit_id = intent.getStringExtra("unit_id");
		Sname = intent.getStringExtra("Sname");
		projectInfo = SpUtils.getInstance(this).getString("peojectgroupinfo", "");
		system = intent.getStringExtra("system");
		// The intent's "system" value is overwritten by the stored int under "sytem", converted to
		// a string. A missing value gives "0", which never equals "3".
		system = SpUtils.getInstance(this).getInt("sytem", 0) + "";
		// String concatenation turns the user's unit type into the literal compared throughout,
		// such as "16".
		unit_tupe = UserTools.getUser(this).getUnit_type() + "";
		// The same "Sname" extra serves both as Sname and as the group name passed to
		// ProjectWorkFragment.
		project_group_name = intent.getStringExtra("Sname");
		backCountBean = (BackCountBean) intent.getSerializableExtra("backCountBean");
	}

	/**
	 * Builds the module index list and, below API 21, resizes the header in pixels.
	 */
	private void setVersionData() {
		positions.add(0);
		positions.add(1);
		positions.add(2);
		positions.add(3);
		positions.add(4);
		// Six modules unless the user is "16" outside system 3. That case gets [0,1,2,3,4], which
		// lines up with the five-entry titlesCost and imagesCost.
		if("3".equals(system)){
			positions.add(5);
		}else if(!"16".equals(unit_tupe)){
			positions.add(5);
		}
		// These views are looked up here, not in bindViews, because the pre-Lollipop adjustments
		// below need them.
		rl_icon = (RelativeLayout) findViewById(R.id.rl_icon);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_menu_top = (RelativeLayout) findViewById(R.id.rl_menu_top);
		copy_tv_title = (TextView) findViewById(R.id.copy_tv_title);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
			// The values are raw pixels, not dp: a 300-pixel header, a 200-pixel top margin for
			// the icon and 20 pixels for the copy title.
			params.height = 300;
			rl_top.setLayoutParams(params);
			rl_top.setPadding(0, 0, 0, 0);

			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) rl_icon.getLayoutParams();
			params1.setMargins(0, 200, 0, 0);
			rl_icon.setLayoutParams(params1);

			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) copy_tv_title.getLayoutParams();
			params2.setMargins(0, 20, 0, 0);
			copy_tv_title.setLayoutParams(params2);
		}
	}

	/**
	 * Renders the current module's header artwork off screen and hands the captured bitmap to a
	 * new StackBlurManager, which rl_icon's click blurs into the menu background.
	 */
	private void setBitmap() {
		// 保存原图的Bitmap
		View view = null;
		// One layout per module index 0 to 5. Any other index leaves view null, so this must only
		// run for a valid currentPosition.
		switch (currentPosition) {
		case 0:
			view = LayoutInflater.from(this).inflate(R.layout.project_bitmap, null);
			break;
		case 1:
			view = LayoutInflater.from(this).inflate(R.layout.engineer_bitmap, null);
			break;
		case 2:
			view = LayoutInflater.from(this).inflate(R.layout.market_bitmap, null);
			break;
		case 3:
			view = LayoutInflater.from(this).inflate(R.layout.cost_bitmap, null);
			break;
		case 4:
			view = LayoutInflater.from(this).inflate(R.layout.completion_bitmap, null);
			break;
		case 5:
			view = LayoutInflater.from(this).inflate(R.layout.pre_bitmap, null);
			break;
		}

		// 启用DrawingCache并创建位图
		view.setDrawingCacheEnabled(true);
		// UNSPECIFIED specs let the inflated view measure at its natural size. It has no parent,
		// so it must be measured and laid out by hand before a drawing cache exists.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// 设置该View要显示的区域
		DisplayMetrics metric = new DisplayMetrics();
		// The view is laid out at full screen size. On a 1080×1920 display, for example, it spans
		// 0 to 1080 by 0 to 1920, and the cache bitmap has that size.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels;
		view.layout(0, 0, width, height);

		// The menu background is cleared, and the previous bitmap recycled, before the new capture
		// replaces them. The next menu open builds a fresh blurred drawable.
		menuLayout.setBackgroundDrawable(null);
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = view.getDrawingCache();

		stackBlurManager = null;
		// A new manager is built for each capture, so the blur always reflects the module shown
		// now.
		stackBlurManager = new StackBlurManager(bitmap);

	}

	/**
	 * Routes taps by view id. Every item tap clears flag before exchange starts, because the swap
	 * ends by closing the menu or leaving the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Leaves with the shared-element exit transition where the platform supports one, and
			// finishes otherwise.
			ActivityCompat.finishAfterTransition(ProjectWorkActivity.this);
			break;
		case R.id.ll_item_1:
			flag = false;
			exchange(v);
			break;
		case R.id.ll_item_2:
			flag = false;
			exchange(v);
			break;
		case R.id.copy_rl_icon:
			// Closes the menu. flag is cleared so the next back press leaves the activity.
			hideMenu();
			flag = false;
			break;
		case R.id.ll_item_3:

			// The work-order module (index 3) can sit in ll_item_3 or ll_item_4. With
			// currentPosition 1, for example, the remaining list is [0,2,3,4,5] and index 3 lands
			// in slot 3. With currentPosition 4 the list is [0,1,2,3,5] and index 3 lands in slot
			// 4. So both slots check the label before asking the server.
			if("15".equals(unit_tupe)&&!"3".equals(system)&&"工单管理".equals(((TextView)ll_item_3.getChildAt(1)).getText().toString().trim())){
				getWorkOrderAuth(v);
			}else{
				flag = false;
				exchange(v);
			}
			break;
		case R.id.ll_item_4:
			if("15".equals(unit_tupe)&&!"3".equals(system)&&"工单管理".equals(((TextView)ll_item_4.getChildAt(1)).getText().toString().trim())){
				getWorkOrderAuth(v);
			}else{
				flag = false;
				exchange(v);
			}
			break;
		case R.id.ll_item_5:
		case R.id.ll_item_6:
		case R.id.ll_item_7:
			flag = false;
			exchange(v);
			break;
		// Opening the menu hides rl_icon until hideMenu's end listener restores it.
		// stackBlurManager must already be set by an earlier setBitmap call.
		case R.id.rl_icon:
			if("3".equals(system)){
				showMenu();
				rl_icon.setVisibility(View.GONE);
				// The blurred copy of the current module's header art becomes the menu background.
				Drawable drawable = new BitmapDrawable(stackBlurManager.process(100));
				menuLayout.setBackgroundDrawable(drawable);
				flag = true;
			}else{
				// Outside system 3, unit_tupe "18" users never open the menu from this icon.
				if(!"18".equals(unit_tupe)){
					showMenu();
					rl_icon.setVisibility(View.GONE);
					Drawable drawable = new BitmapDrawable(stackBlurManager.process(100));
					menuLayout.setBackgroundDrawable(drawable);
					flag = true;
				}
			}
			break;
		}
	}

	/**
	 * Asks the server whether the work-order module is enabled for this project group. Only a
	 * "200" errcode with an auth value other than empty or "-1" continues to exchange.
	 */
	private void getWorkOrderAuth(final View v) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams rp = new RequestParams();
		// The stored token goes into the Authorization header, and project_group_id goes into the
		// query string.
		rp.addHeader("Authorization",token);
		rp.addQueryStringParameter("project_group_id",project_group_id);
		String url = ConstantUtils.getWorkOrderAuth;
		// The progress dialog is dismissed in both callbacks before anything else runs, so a
		// failed request cannot leave it on screen.
		final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, rp, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				UtilLog.e("tag","连接不成功");
				dialog.dismiss();
				// A failed request shows the same "not enabled" toast as a refusal, so the two
				// cases look the same to the user.
				ToastUtils.shortgmsg(context,"暂未开通！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag","连接成功"+responseInfo.result);
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// getString throws JSONException when a key is missing. That lands in the
					// catch below, which shows no toast.
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if("200".equals(errcode)){
						// msg is itself a JSON string, so it is parsed a second time to read auth.
						String auth = new JSONObject(msg).getString("auth");
						if(TextUtils.isEmpty(auth)||"-1".equals(auth)){
							ToastUtils.shortgmsg(context,"暂未开通！");
						}else{
							// The new auth value replaces any stored one, where later screens can
							// read it.
							SpUtils.getInstance(context).remove("work_order_auth");
							SpUtils.getInstance(context).save("work_order_auth",auth);
							flag = false;
							// The tapped item is swapped only after permission is confirmed, so
							// exchange runs on the callback thread.
							exchange(v);
						}
					}else{
						ToastUtils.shortgmsg(context,"暂未开通！");
					}
				} catch (JSONException e) {
					// A malformed reply is only logged. The dialog is already gone and no message
					// reaches the user.
					e.printStackTrace();
				}

			}
		});
	}

	// Moves the tapped item onto the current icon, then swaps it with the current module
	private void exchange(View view) {
		// The tapped item's tag must already hold its module index, set by initPosition or an
		// earlier startChange.
		final LinearLayout ll_item = (LinearLayout) view;
		ImageView icon = (ImageView) ll_item.getChildAt(0);
		int[] location = new int[2];
		// Screen coordinates are used so the offset works even though the header icon and the item
		// sit in different parents.
		copy_iv_icon.getLocationOnScreen(location);
		int x1 = location[0];
		int y1 = location[1];

		int[] location1 = new int[2];
		icon.getLocationOnScreen(location1);
		int x2 = location1[0];
		int y2 = location1[1];

		// The offset runs from the header icon to the item icon. With the header at (500,300) and
		// the item at (200,900), x is -300 and y is 600.
		final float x = x2 - x1;
		final float y = y2 - y1;

		// The item moves by (-x, -y), in the example (+300, -600), onto the header icon.
		// translateAnimation1 below moves the header icon the opposite way.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
				-x, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -y);

		// View animations do not move the views' real positions. Both views snap back when the
		// animation ends, and the swap is completed by redrawing their contents.
		translateAnimation.setDuration(400);
		ll_item.startAnimation(translateAnimation);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The label is hidden during the flight. Each exit path below makes it visible
				// again after setting the new text.
				TextView textView = (TextView) ll_item.getChildAt(1);
				textView.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TextView textView;
				// position is the module the tapped item stood for. Its label still names that
				// module, because only the visibility was changed so far.
				final int position = (int) ll_item.getTag();
				if ("3".equals(system)){
					// The item is redrawn as the module being left, using the icon set that
					// matches the precedence in initPosition.
					ll_item.getChildAt(0).setBackgroundResource(imagesSecond[currentPosition]);
					 textView = (TextView) ll_item.getChildAt(1);
					startChange(position, textView);
				} else {
					if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
						ll_item.getChildAt(0).setBackgroundResource(qualityImgs[currentPosition]);
					} else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
						ll_item.getChildAt(0).setBackgroundResource(designImgs[currentPosition]);
					} else if("15".equals(unit_tupe)){
						ll_item.getChildAt(0).setBackgroundResource(imagesProperty[currentPosition]);
					}else if("16".equals(unit_tupe)){
						ll_item.getChildAt(0).setBackgroundResource(imagesCost[currentPosition]);
					}else if("18".equals(unit_tupe)){
						if("1".equals(main_type)){
							ll_item.getChildAt(0).setBackgroundResource(leaderImgsSupplier[currentPosition]);
						}else{
							ll_item.getChildAt(0).setBackgroundResource(imagesSecond[currentPosition]);
						}
					}else {
						ll_item.getChildAt(0).setBackgroundResource(images[currentPosition]);
					}
					// Routing uses the tapped module's trimmed label: interconnection, work-order
					// and the "18" labels open other activities, and everything else swaps
					// fragments in place.
					textView = (TextView) ll_item.getChildAt(1);
					// These unit types share the same rule as the branches below: the
					// interconnection label goes to InProjectDetails, and anything else swaps in
					// place.
					if ("1".equals(unit_tupe) || "7".equals(unit_tupe) || "8".equals(unit_tupe) || "2".equals(unit_tupe)
							|| "3".equals(unit_tupe) || "4".equals(unit_tupe)||"16".equals(unit_tupe)) {
						if ("工程互联".equals(textView.getText().toString().trim()))
							startSupervisionIntent(position, textView);
						else
							startChange(position, textView);
					} else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
						if ("工程互联".equals(textView.getText().toString().trim()))
							startSupervisionIntent(position, textView);
						else
							startChange(position, textView);
					} else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
						if ("工程互联".equals(textView.getText().toString().trim()))
							startSupervisionIntent(position, textView);
						else
							startChange(position, textView);
					} else if("15".equals(unit_tupe)){
						if ("工程互联".equals(textView.getText().toString().trim()))
							startSupervisionIntent(position, textView);
						else if("工单管理".equals(textView.getText().toString().trim()))
							startWorkManagerIntent(position, textView);
						else
							startChange(position, textView);
					}else if("18".equals(unit_tupe)){
						// For leader users every label opens an activity after the header is
						// updated. The statistics label updates the header only, and finish runs
						// after any leader label.
						if("1".equals(main_type)){
							if("综合展示".equals(textView.getText().toString().trim())){
								startGysLeader(position,textView);
								Intent intent = new Intent(context,DataCollectActivity.class);
								startActivity(intent);
							}else if("计划动态".equals(textView.getText().toString().trim())){
								startGysLeader(position,textView);
								Intent intent = new Intent(context, LeaderScheduleListActivity.class);
								startActivity(intent);
							}else if("绩效排名".equals(textView.getText().toString().trim())){
								startGysLeader(position,textView);
								Intent intent2 = new Intent(context, ForcedRankingActivity.class);
								startActivity(intent2);
							}else if("统计报表".equals(textView.getText().toString().trim())){
								startGysLeader(position,textView);
							}else if("政策前沿".equals(textView.getText().toString().trim())){
								startGysLeader(position,textView);
								Intent intent = new Intent(context, JiafangLeaderZcqyListActivity.class);
								startActivity(intent);
							}
							finish();
						}
						else{
							// Supplier labels for indexes 2 to 5 each open their own activity and
							// finish this one. Indexes 0 and 1 fall through to startChange.
							if ("工作沟通".equals(textView.getText().toString().trim())){
								startGys(position,textView);
								Intent intent = new Intent(context, ReleaseTaskActivity.class);
								intent.putExtra("projectId", project_group_id);
								startActivity(intent);
								finish();
							}
							else if ("合同管理".equals(textView.getText().toString().trim())){
								startGys(position,textView);
								Intent intent = new Intent(context, ContractsActivity.class);
								startActivity(intent);
								finish();
							}
							else if ("档案数据".equals(textView.getText().toString().trim())){
								startGys(position,textView);
								Intent intent = new Intent(context, HistoryMainActivity.class);
								startActivity(intent);
								finish();
							}
							else if ("设计图纸".equals(textView.getText().toString().trim())){
								startGys(position,textView);
								Intent intent = new Intent(context, DesignFileListActivity.class);
								intent.putExtra("assign_guajie",false);
								startActivity(intent);
								finish();
							}
							else
								startChange(position,textView);
						}
					}else {
						if ("工程互联".equals(textView.getText().toString().trim()))
							startSupervisionIntent(position,textView);
						else
							startChange(position,textView);
					}
				}
			}

			// Labels the item with the supplier label of the module being left and re-renders for
			// the tapped module. The tag is not swapped because the caller finishes right after.
			private void startGys(int position, TextView textView) {
				textView.setText(titlesSupplier[currentPosition]);

				textView.setVisibility(View.VISIBLE);
				currentPosition = position;
				initView();
			}

			// Same as startGys but with the leader label set. The caller starts the target
			// activity and then finishes.
			private void startGysLeader(int position,TextView textView) {
				textView.setText(leaderTexts[currentPosition]);

				textView.setVisibility(View.VISIBLE);
				currentPosition = position;
				initView();
			}

			// Updates the header to the work-order index, then opens WorkOrderManagementActivity
			// and closes this screen.
			private void startWorkManagerIntent(int position,TextView textView) {
				textView.setText(titlesProperty[currentPosition]);

				textView.setVisibility(View.VISIBLE);
				currentPosition = position;
				initView();
				Intent intent = new Intent(ProjectWorkActivity.this, WorkOrderManagementActivity.class);
				startActivity(intent);
				finish();
			}

			// Labels the item with the module being left, using the unit type's label set, updates
			// the header, then opens InProjectDetails with projectInfo and finishes.
			private void startSupervisionIntent(int position,TextView textView) {
				if("5".equals(unit_tupe) || "17".equals(unit_tupe)){
					textView.setText(qualityTexts[currentPosition]);
				}else if("6".equals(unit_tupe) || "9".equals(unit_tupe)){
					textView.setText(desingTexts[currentPosition]);
				}else if("15".equals(unit_tupe)){
					textView.setText(titlesProperty[currentPosition]);
				}else if("16".equals(unit_tupe)){
					textView.setText(titlesCost[currentPosition]);
				}else{
					textView.setText(titlesSecond[currentPosition]);
				}
				textView.setVisibility(View.VISIBLE);
				currentPosition = position;
				initView();
				Intent intentInterconnection = new Intent(ProjectWorkActivity.this, InProjectDetails.class);
				intentInterconnection.putExtra("projectInfo", projectInfo);
				startActivity(intentInterconnection);
				finish();
			}

			// Completes an in-place swap: the item takes the old module's label and index,
			// currentPosition takes the tapped index, and initView shows the new fragment.
			private void startChange(int position,TextView textView) {
				if ("3".equals(system)) {
					textView.setText(rqDesingTexts[currentPosition]);
				} else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
					textView.setText(qualityTexts[currentPosition]);
				} else if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
					textView.setText(desingTexts[currentPosition]);
				}else if ("15".equals(unit_tupe)) {
					textView.setText(titlesProperty[currentPosition]);
				} else if("16".equals(unit_tupe)){
					textView.setText(titlesCost[currentPosition]);
				}else {
					textView.setText(titles[currentPosition]);
				}

				textView.setVisibility(View.VISIBLE);
				// Example: the current module is 0 and ll_item_2 with tag 1 is tapped. The item's
				// label becomes the label for 0, its tag becomes 0, currentPosition becomes 1, and
				// the monitoring fragment is shown.
				int temp = currentPosition;
				currentPosition = position;
				ll_item.setTag(temp);
				initView();
				// The menu closes only after the fragment transaction is committed, which restores
				// rl_icon through hideMenu's end listener.
				hideMenu();
			}
		});

		// The header icon moves by (x, y) toward the tapped item over the same 400 ms, so the two
		// icons appear to trade places.
		TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, x,
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, y);
		translateAnimation1.setDuration(400);
		copy_iv_icon.startAnimation(translateAnimation1);

	}

	/**
	 * Fades the menu in while every item flies out of the header icon's centre. Labels stay hidden
	 * until the set finishes.
	 */
	private void showMenu() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
		alphaAnimation.setDuration(400);
		menuLayout.startAnimation(alphaAnimation);

		List<Animator> animList = new ArrayList<Animator>();
		// Labels are hidden during the spin and restored by the end listener below.
		showItem(false);

		int len = layouts.size();

		for (int i = 0; i < len; i++) {
			animList.add(createShowItemAnimator(layouts.get(i)));
		}

		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(400);
		// OvershootInterpolator lets each item pass its resting spot slightly before it settles.
		animSet.setInterpolator(new OvershootInterpolator());
		animSet.playTogether(animList);

		animSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// menuLayout becomes VISIBLE only at the end, after its fade-in animation has
				// already run.
				showItem(true);
				menuLayout.setVisibility(View.VISIBLE);
			}

		});
		animSet.start();
	}

	/**
	 * Reverse of showMenu: items spin back into the header icon, and at the end the menu is
	 * removed and rl_icon returns.
	 */
	private void hideMenu() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setDuration(400);
		menuLayout.startAnimation(alphaAnimation);

		List<Animator> animList = new ArrayList<Animator>();
		showItem(false);

		// The animators are collected in reverse order of layouts; playTogether still starts them
		// at the same time.
		for (int i = layouts.size() - 1; i >= 0; i--) {
			animList.add(createHideItemAnimator(layouts.get(i)));
		}


		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(400);
		// AnticipateInterpolator pulls each item back slightly before it moves toward the centre.
		animSet.setInterpolator(new AnticipateInterpolator());
		animSet.playTogether(animList);
		animSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// GONE takes the overlay out of layout and touch handling until the next showMenu.
				menuLayout.setVisibility(View.GONE);
				rl_icon.setVisibility(View.VISIBLE);
			}
		});

		animSet.start();
	}

	/**
	 * Shows or hides child 1, the label, of every menu item. INVISIBLE keeps the item's size
	 * unchanged while it animates.
	 */
	private void showItem(boolean show) {
		int len = layouts.size();
		for (int i = 0; i < len; i++) {
			LinearLayout item = layouts.get(i);

			if (show) {
				item.getChildAt(1).setVisibility(View.VISIBLE);
			} else {
				item.getChildAt(1).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Builds one item's fly-out: two full turns while its translation runs from the header centre
	 * back to zero.
	 */
	private Animator createShowItemAnimator(View item) {

		// getLeft, getTop, getRight and getBottom are relative to each view's parent, so these are
		// centre points in parent coordinates.
		int centerX = copy_rl_icon.getLeft() + (copy_rl_icon.getRight() - copy_rl_icon.getLeft())/2;
		int centerY = copy_rl_icon.getTop() + (copy_rl_icon.getBottom() - copy_rl_icon.getTop())/2;
		int itemCenterX = item.getLeft() + (item.getRight() - item.getLeft())/2;
		int itemCenterY = item.getTop() + (item.getBottom() - item.getTop())/2;

		// Example: icon centre (540,400) and item centre (240,1000) give dx 300 and dy -600. The
		// item starts shifted onto the icon and ends at its own spot.
		float dx = centerX - itemCenterX;
		float dy = centerY - itemCenterY;
		// AnimatorUtils builds the holders: rotation from 0 to 720 and translation from (dx, dy)
		// to 0.
		Animator anim = ObjectAnimator.ofPropertyValuesHolder(item,
			new PropertyValuesHolder[] { AnimatorUtils.rotation(0f, 720f), AnimatorUtils.translationX(dx, 0f),
			AnimatorUtils.translationY(dy, 0f) });
		return anim;
	}

	/**
	 * Mirror of createShowItemAnimator: rotation from 720 back to 0 and translation from 0 to the
	 * header centre.
	 */
	private Animator createHideItemAnimator(final View item) {

		int centerX = copy_rl_icon.getLeft() + (copy_rl_icon.getRight() - copy_rl_icon.getLeft())/2;
		int centerY = copy_rl_icon.getTop() + (copy_rl_icon.getBottom() - copy_rl_icon.getTop())/2;
		int itemCenterX = item.getLeft() + (item.getRight() - item.getLeft())/2;
		int itemCenterY = item.getTop() + (item.getBottom() - item.getTop())/2;

		float dx = centerX - itemCenterX;
		float dy = centerY - itemCenterY;

		Animator anim = ObjectAnimator.ofPropertyValuesHolder(item,
			new PropertyValuesHolder[] { AnimatorUtils.rotation(720f, 0f), AnimatorUtils.translationX(0f, dx),
			AnimatorUtils.translationY(0f, dy) });

		// Each item's translation is reset once its collapse ends, so it sits at its laid-out spot
		// while the menu is hidden. The next fly-out starts from the offset again.
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				item.setTranslationX(0f);
				item.setTranslationY(0f);
			}
		});
		return anim;
	}

	@Override
	public void onBackPressed() {
		// With the menu open, back only closes it. Otherwise it leaves the same way as the back
		// button.
		if (flag) {
			flag = false;
			hideMenu();
		} else {
			ActivityCompat.finishAfterTransition(ProjectWorkActivity.this);
		}
	}

}
