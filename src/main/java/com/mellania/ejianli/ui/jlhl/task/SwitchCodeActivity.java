/*
 * A picker screen that walks the user down a project's code tree and hands the chosen node back to
 * the caller through setResult. Levels are loaded one at a time by GET requests that carry the
 * stored token. The levels are top codes, then first-level codes with their children in an
 * expandable list, then floors and sections, then up to three more code levels. Each response is
 * filtered of hidden or finished entries before it is shown. The pageType field and the nameList
 * breadcrumb decide which views are visible, and a breadcrumb tap reloads that level. A
 * historyList passed in is replayed through chained callbacks that consume the history fields and
 * move them into the currenthistory fields, which become the returned path.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.FloorResult.Floor;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.SectionResult.Section;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.bean.TaskChildCodeResult.Code;
import com.mellania.ejianli.bean.TopCodeResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleBackView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All navigation state lives in fields shared by the click listeners and the request callbacks.
 * The history fields hold a path still to be replayed and are nulled as each level consumes them.
 * The currenthistory fields hold the path built so far, which is packed into the returned
 * historyList.
 */
public class SwitchCodeActivity extends BaseActivity {

	/**
	 * One ListView serves the top-level codes and levels three to five. Which list backs it at a
	 * given moment follows pageType.
	 */
	private ListView lv_code;
	/**
	 * Read from SpUtils in initDatas and used as the segment after the endpoint in every request
	 * URL, so it must be set before getZeroData runs.
	 */
	private String projectId;

	// 页面状态
	private int PAGE_STRUCTURE_ZERO = 0;
	private int PAGE_STRUCTURE_ONE = 1;
	private int PAGE_STRUCTURE_TWO = 2;
	private int PAGE_STRUCTURE_THREE = 3;
	private int PAGE_STRUCTURE_FOUR = 4;
	private int PAGE_STRUCTURE_FIVE = 5;
	/**
	 * Decides which list the lv_code click handler indexes: ZERO reads zeroList, THREE threeList,
	 * FOUR fourList and FIVE fiveList. Levels ONE and TWO are driven by elv and by the floor and
	 * section lists instead.
	 */
	private int pageType = PAGE_STRUCTURE_ZERO;

	/**
	 * Top codes left after entries with is_hide 1 or status 2 are removed in place. Click
	 * positions index this filtered list.
	 */
	private List<TopCodeResult.Code> zeroList;

	/**
	 * Groups shown in elv: first-level codes without the hidden ones.
	 */
	private List<TaskChildCodeResult.Code> oneList;

	/**
	 * Children shown under each group whose main_code_type is 2. They are loaded by getOneNextData
	 * from the first such group.
	 */
	private List<TaskChildCodeResult.Code> oneChildList;

	/**
	 * Each code_tree_id_*_select keeps the id last requested at its level. Breadcrumb taps reuse
	 * it to reload that level without going back up.
	 */
	private String code_tree_id_one_select;
	private String code_tree_id_two_select;
	/**
	 * Level-five codes after hidden and finished entries are removed.
	 */
	private List<TaskChildCodeResult.Code> fiveList;

	/**
	 * Floors with floor_num 0 or status 2 removed. isSelect on each element marks the single
	 * highlighted floor.
	 */
	private List<FloorResult.Floor> floorList;
	/**
	 * Visible sections of the selected floor, meaning those whose section_num is not 0. The same
	 * list object is cleared and refilled, never reassigned, so it is not null.
	 */
	private List<SectionResult.Section> sectionList = new ArrayList<>();
	private ListView lv_left;
	private ListView lv_right;
	private TextView tv_floor_name;
	private String code_tree_id_three_select;
	/**
	 * Set by getThreeData, getFourData and getFiveData. It is forwarded to deeper levels and
	 * returned as the section_id extra when the user picks at those levels.
	 */
	private String section_id_select;
	private String code_tree_id_four_select;
	private String code_tree_id_five_select;

	private List<TaskChildCodeResult.Code> threeList;
	private List<TaskChildCodeResult.Code> fourList;

	/**
	 * Progress dialog created once in initDatas. Level requests show it and their callbacks
	 * dismiss it; getOneNextData does not show it and relies on getOneData having done so.
	 */
	private Dialog dialog;
	private FloorAdapter floorAdapter;
	/**
	 * Raw list from the intent whose element type depends on position. initDatas casts each
	 * position to the matching history field.
	 */
	private List historyList;
	private ExpandableListView elv;
	/**
	 * Copied from the chosen child of the main_code_type 2 group. When it is 1, picking a floor,
	 * or a floor and section, ends the selection instead of opening level three.
	 */
	private int is_pseudo_node;
	/**
	 * Floor, section and first-level code to replay. They are nulled or moved to their
	 * currenthistory counterparts as the replay passes their level.
	 */
	private FloorResult.Floor historyfloor;
	private SectionResult.Section historysection;
	private TaskChildCodeResult.Code historyoneChildCode;
	private List<String> nameList = new ArrayList<>();
	private ListView lv_structure;
	private LinearLayout ll_ceng_and_duan;
	/**
	 * Floor, section and first-level code chosen on this visit, packed into the returned
	 * historyList.
	 */
	private FloorResult.Floor currenthistoryfloor;
	private SectionResult.Section currenthistorysection;
	private TaskChildCodeResult.Code currenthistoryoneChildCode;
	private TaskChildCodeResult.Code historyThreeChildeCode;
	private TaskChildCodeResult.Code historyFourChildeCode;
	private TaskChildCodeResult.Code historyFiveChildeCode;
	private TaskChildCodeResult.Code currenthistoryFiveChildeCode;
	private TaskChildCodeResult.Code currenthistoryFourChildeCode;
	private TaskChildCodeResult.Code currenthistoryThreeChildeCode;
	/**
	 * Child code to replay. getOneNextData swaps it for the matching freshly loaded child before
	 * using it.
	 */
	private TaskChildCodeResult.Code historytwoChilidCode;
	private TaskChildCodeResult.Code currenthistorytwoChilidCode;
	private TopCodeResult.Code historytopCode = null;
	/**
	 * Tree id of the replayed child, kept after historytwoChilidCode is nulled, because
	 * getTwoData's callback needs it to request level three.
	 */
	private String historytwoChilidCodeTreeId;
	private TopCodeResult.Code currenthistorytopCode = null;
	/**
	 * project_cur_code_id of the chosen child. It is returned when a floor or section ends the
	 * selection, since those objects carry no such id here.
	 */
	private String project_cur_code_id;

	/**
	 * The call order matters: fetchIntent fills historyList before initDatas reads it, and
	 * bindViews finds the views that initDatas and the listeners use. getZeroData comes last and
	 * starts the load chain, including any replay.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_switch_code);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getZeroData();
	}

	/**
	 * Without the extra, historyList stays null and initDatas skips the replay setup.
	 */
	private void fetchIntent() {
		historyList = (List) getIntent().getSerializableExtra("historyList");
	}

	private void bindViews() {
		lv_code = (ListView) findViewById(R.id.lv_code);
		elv = (ExpandableListView) findViewById(R.id.elv);
		ll_ceng_and_duan = (LinearLayout) findViewById(R.id.ll_ceng_and_duan);
		lv_left = (ListView) findViewById(R.id.lv_left);
		lv_right = (ListView) findViewById(R.id.lv_right);
		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
		lv_structure = (ListView) findViewById(R.id.lv_structure);
	}

	/**
	 * Expected positions in historyList are 0 top code, 1 first-level code, 2 child code, 3 floor
	 * or level-three code, 4 section, 5 level three, 6 level four, and 7 onward level five. For
	 * example, [top, one, two, floor, section, three] fills historytopCode, historyoneChildCode,
	 * historytwoChilidCode, historyfloor, historysection and historyThreeChildeCode. Every other
	 * history field stays null.
	 */
	private void initDatas() {

		
		if (historyList != null && historyList.size() > 0) {
			for (int i = 0; i < historyList.size(); i++) {
				if (i == 0) {
					historytopCode =  (TopCodeResult.Code) historyList.get(i);
				}else if(i==1){
					historyoneChildCode = (Code) historyList.get(i);
				}else if(i==2){
					historytwoChilidCode = (Code) historyList.get(i);
				}else if(i==3){
					// A Floor at position 3 means the path went through floors. Any other element
					// there is cast to a level-three code.
					if (historyList.get(i) instanceof Floor) {
						historyfloor = (FloorResult.Floor) historyList.get(i);
					}else{
						historyThreeChildeCode  = (Code) historyList.get(i);
					}
				}else if(i==4){
					historysection = (Section) historyList.get(i);
				}else if(i==5){
					historyThreeChildeCode  = (Code) historyList.get(i);
				}else if(i==6){
					historyFourChildeCode = (Code) historyList.get(i);
				}else {
					historyFiveChildeCode  = (Code) historyList.get(i);
				}

			}
		}
		
		
		setBaseTitle("节点");
		// 获取选择的项目信息
		String project_name = SpUtils.getInstance(context).getString("project_name", "");

		// The top row under the breadcrumb shows the project name saved with the project id.
		tv_floor_name.setText(project_name);

		projectId = SpUtils.getInstance(context).getString("project_id", "");

		// Must exist before any level request, because getOneData and deeper methods call show and
		// dismiss on it.
		dialog = Util.createProgressDialog(context, "加载中...");
		// Removes the default expand arrow from elv groups.
		elv.setGroupIndicator(null);

		// Shows lv_code and hides the other panels before the first response arrives.
		initState(PAGE_STRUCTURE_ZERO, null);

		setRight1Text("重置");

	}

	/**
	 * Reset returns to the top list and refetches it. Once the first successful getZeroData has
	 * consumed historytopCode, this refetch only shows the top list and does not replay the old
	 * path.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		initState(PAGE_STRUCTURE_ZERO, "");
		getZeroData();
	}

	private void bindListeners() {

		// 点击组不收起
		elv.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				return true;
			}
		});
		// Dispatch on pageType. The position indexes whichever filtered list is currently set on
		// lv_code, so the adapter and the list must stay in step.
		lv_code.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (pageType == PAGE_STRUCTURE_ZERO) {
					TopCodeResult.Code zeroCode = zeroList.get(position);

					currenthistorytopCode = zeroCode;

					// Level ONE resets the breadcrumb to just this top code's name before the
					// first-level request starts.
					initState(PAGE_STRUCTURE_ONE, zeroCode.name);
					getOneData(zeroCode.code_tree_id, null);
				} else if (pageType == PAGE_STRUCTURE_THREE) {
					TaskChildCodeResult.Code threeCode = threeList.get(position);

					// Recorded before the leaf check so that both the finish path and the deeper
					// path see it.
					currenthistoryThreeChildeCode = threeCode;
					// 选择的是最后一级节点 弹出选择的code
					if (threeCode.is_pseudo_node == 1) {

						// 传回选择的节点
						String code_name = "";
						// Example: a breadcrumb of ["A", "实施/B", "3F/S1"] with threeCode.name "C"
						// gives "A/实施/B/3F/S1/C".
						for (int i = 0; i < nameList.size(); i++) {
							code_name += nameList.get(i) + "/";
						}
						code_name += threeCode.name;

						Intent intent = new Intent();
						List list = new ArrayList<>();
						// The nesting stops at the first null, so the returned path is always a
						// prefix. If currenthistoryfloor is null, the list ends at the child code
						// even though a level-three code was picked.
						if(currenthistorytopCode!=null){
							list.add(currenthistorytopCode);
							if(currenthistoryoneChildCode!=null){
								list.add(currenthistoryoneChildCode);
								if(currenthistorytwoChilidCode!=null){
									list.add(currenthistorytwoChilidCode);
									if(currenthistoryfloor!=null){
										list.add(currenthistoryfloor);
										if(currenthistorysection!=null){
											list.add(currenthistorysection);
											if(currenthistoryThreeChildeCode!=null){
												list.add(currenthistoryThreeChildeCode);
											}
										}
									}
								}
							}
						}
						
						intent.putExtra("historyList", (Serializable)list);
						
						intent.putExtra("code_name", code_name);
						// The returned id comes from the picked code itself, not from the child
						// code stored in project_cur_code_id.
						intent.putExtra("project_cur_code_id", threeCode.project_cur_code_id);
						// section_id_select holds whatever getThreeData last received. This may be
						// null when level three was reached without a section.
						intent.putExtra("section_id", section_id_select);

						setResult(RESULT_OK, intent);

						finish();

					} else {
						// 改变页面状态
						initState(PAGE_STRUCTURE_FOUR, threeCode.name);

						getFourData(threeCode.code_tree_id, section_id_select);
					}
				} else if (pageType == PAGE_STRUCTURE_FOUR) {
					// Same flow as level three, with the level-four code also appended when it is
					// non-null.
					TaskChildCodeResult.Code fourCode = fourList.get(position);
					currenthistoryFourChildeCode = fourCode;
					if (fourCode.is_pseudo_node == 1) {
						// 传回选择的节点
						String code_name = "";
						for (int i = 0; i < nameList.size(); i++) {
							code_name += nameList.get(i) + "/";
						}
						code_name += fourCode.name;
						Intent intent = new Intent();
						List list = new ArrayList<>();
						if(currenthistorytopCode!=null){
							list.add(currenthistorytopCode);
							if(currenthistoryoneChildCode!=null){
								list.add(currenthistoryoneChildCode);
								if(currenthistorytwoChilidCode!=null){
									list.add(currenthistorytwoChilidCode);
									if(currenthistoryfloor!=null){
										list.add(currenthistoryfloor);
										if(currenthistorysection!=null){
											list.add(currenthistorysection);
											if(currenthistoryThreeChildeCode!=null){
												list.add(currenthistoryThreeChildeCode);
												if(currenthistoryFourChildeCode!=null){
													list.add(currenthistoryFourChildeCode);
												}
											}
										}
									}
								}
							}
						}
						intent.putExtra("historyList", (Serializable)list);
						intent.putExtra("code_name", code_name);
						intent.putExtra("project_cur_code_id", fourCode.project_cur_code_id);
						intent.putExtra("section_id", section_id_select);
						setResult(RESULT_OK, intent);

						finish();

					} else {
						// 改变页面状态
						initState(PAGE_STRUCTURE_FIVE, fourCode.name);

						// The section carries down again into level five.
						getFiveData(fourCode.code_tree_id, section_id_select);
					}
				} else if (pageType == PAGE_STRUCTURE_FIVE) {
					// Level five has no leaf check. Any pick here ends the selection with the full
					// path of up to eight entries.
					TaskChildCodeResult.Code fiveChildCode = fiveList.get(position);
					currenthistoryFiveChildeCode = fiveChildCode;
					// 传回选择的节点
					String code_name = "";
					for (int i = 0; i < nameList.size(); i++) {
						code_name += nameList.get(i) + "/";
					}
					code_name += fiveChildCode.name;
					Intent intent = new Intent();
					List list = new ArrayList<>();
					if(currenthistorytopCode!=null){
						list.add(currenthistorytopCode);
						if(currenthistoryoneChildCode!=null){
							list.add(currenthistoryoneChildCode);
							if(currenthistorytwoChilidCode!=null){
								list.add(currenthistorytwoChilidCode);
								if(currenthistoryfloor!=null){
									list.add(currenthistoryfloor);
									if(currenthistorysection!=null){
										list.add(currenthistorysection);
										if(currenthistoryThreeChildeCode!=null){
											list.add(currenthistoryThreeChildeCode);
											if(currenthistoryFourChildeCode!=null){
												list.add(currenthistoryFourChildeCode);
												if(currenthistoryFiveChildeCode!=null){
													list.add(currenthistoryFiveChildeCode);
												}
											}
										}
									}
								}
							}
						}
					}
					intent.putExtra("historyList", (Serializable)list);
					intent.putExtra("code_name", code_name);
					intent.putExtra("project_cur_code_id", fiveChildCode.project_cur_code_id);
					intent.putExtra("section_id", section_id_select);
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});

		// 设置组的点击事件
		elv.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				Code code = oneList.get(groupPosition);
				currenthistoryoneChildCode = code;
				if (code.main_code_type != 2) {
					// 传回选择的节点
					String code_name = "";
					for (int i = 0; i < nameList.size(); i++) {
						code_name += nameList.get(i) + "/";
					}
					code_name += code.name;
					Intent intent = new Intent();
					// A first-level pick returns at most the top code and this code.
					List list = new ArrayList<>();
					if(currenthistorytopCode!=null){
						list.add(currenthistorytopCode);
						if(currenthistoryoneChildCode!=null){
							list.add(currenthistoryoneChildCode);
						}
					}
					intent.putExtra("historyList", (Serializable)list);
					intent.putExtra("code_name", code_name);
					intent.putExtra("project_cur_code_id", code.project_cur_code_id);
					
					//一级节点选择完不需要传递section_id
					intent.putExtra("section_id", "");
					setResult(RESULT_OK, intent);
					finish();
					project_cur_code_id = code.project_cur_code_id;
				}
				return true;
			}

		});

		elv.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				
				// Children exist only under the main_code_type 2 group (see getChildrenCount), so
				// the parent is found by type rather than by groupPosition. If there are several
				// such groups, the first one is the parent, as in getOneData, which loaded the
				// children from it.
				for (Code parentCode : oneList) {
					if (parentCode.main_code_type == 2) {
						currenthistoryoneChildCode = parentCode;
						break;
					}
				}
				
				// Children are indexed by childPosition alone because a single child list backs
				// the type-2 group.
				Code child = oneChildList.get(childPosition);
				currenthistorytwoChilidCode = child;
				// Saved here because floors and sections carry no project_cur_code_id. The floor
				// and section handlers and getTwoData return this value.
				project_cur_code_id = child.project_cur_code_id;
				// 如果初始化楼层数等于0 需要去工程节点下面把楼层设置
				if (child.init_floor == 0) {
					// 弹出框提醒需要在工程节点里面设置楼层数
					ToastUtils.shortgmsg(context, "请到工程节点中创建层");
				} else {

					// 改变页面状态
					initState(PAGE_STRUCTURE_TWO, "实施/" + child.name);
					// Must be set before getTwoData, because its callback and the floor and
					// section handlers read it to decide between finishing and opening level
					// three.
					is_pseudo_node = child.is_pseudo_node;
					getTwoData(child.code_tree_id);

				}
				return true;
			}
		});

		// 楼层
		lv_left.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks only the tapped floor as selected. notifyDataSetChanged redraws the
				// colours, since FloorAdapter paints the selected floor differently.
				for (int i = 0; i < floorList.size(); i++) {
					Floor floor = floorList.get(i);
					if (position == i) {
						floor.isSelect = true;
					} else {
						floor.isSelect = false;
					}
				}
				floorAdapter.notifyDataSetChanged();

				Floor floor = floorList.get(position);
				currenthistoryfloor = floor;

				// The section with section_num 0 is kept out of the visible list. Its id and
				// object become the defaults used when this floor has no other sections.
				// currenthistorysection is reset first so that a section from the previous floor
				// is not carried over.
				String morenSectionId = "";
				sectionList.clear();
				currenthistorysection = null;
				// 段号为0的段不显示，作为默认段
				if (floor.sections != null && floor.sections.size() > 0) {
					for (SectionResult.Section section : floor.sections) {
						if (section.section_num != 0) {
							sectionList.add(section);
						} else {
							morenSectionId = section.section_id;
							currenthistorysection = section;
						}
					}
				}
				// 如果没有段的话，选择完楼层就结束
				if (sectionList != null && sectionList.size() > 0) {
					// Visible sections exist, so the selection waits for a lv_right tap.
					lv_right.setAdapter(new SectionAdapter(context, sectionList));
				} else {
					// No visible sections and a leaf child: the floor itself is the answer. It is
					// returned with the default section id, which stays "" if the floor has no
					// section_num 0 section.
					if (is_pseudo_node == 1) {
						// 传回选择的节点
						String code_name = "";
						for (int i = 0; i < nameList.size(); i++) {
							code_name += nameList.get(i) + "/";
						}
						code_name += floor.name;
						Intent intent = new Intent();
						List list = new ArrayList<>();
						if(currenthistorytopCode!=null){
							list.add(currenthistorytopCode);
							if(currenthistoryoneChildCode!=null){
								list.add(currenthistoryoneChildCode);
								if(currenthistorytwoChilidCode!=null){
									list.add(currenthistorytwoChilidCode);
									if(currenthistoryfloor!=null){
										list.add(currenthistoryfloor);
									}
								}
							}
						}
						intent.putExtra("historyList", (Serializable)list);
						intent.putExtra("code_name", code_name);
						intent.putExtra("project_cur_code_id", project_cur_code_id);
						intent.putExtra("section_id", morenSectionId);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// Not a leaf, so level three is requested under the child's tree id stored
						// by getTwoData, using the floor's default section.
						initState(PAGE_STRUCTURE_THREE, floor.name);
						getThreeData(code_tree_id_two_select, morenSectionId);
					}
				}

			}
		});

		// 段
		lv_right.setOnItemClickListener(new OnItemClickListener() {

			// position 代表选择的段
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The breadcrumb text is built from the selected floor. For example, floor "3F"
				// and section "S1" give "3F/S1". The loop scans every floor, so the last one
				// flagged isSelect wins.
				Section section = sectionList.get(position);
				currenthistorysection = section;
				String name = "";
				for (int i = 0; i < floorList.size(); i++) {
					Floor floor = floorList.get(i);
					if (floor.isSelect) {
						name = floor.name + "/" + section.section_name;
						currenthistoryfloor = floor;
					}
				}
				// A leaf child ends the selection at floor plus section, returning this section's
				// id.
				if (is_pseudo_node == 1) {
					// 传回选择的节点
					String code_name = "";
					for (int i = 0; i < nameList.size(); i++) {
						code_name += nameList.get(i) + "/";
					}
					code_name += name;
					Intent intent = new Intent();
					List list = new ArrayList<>();
					if(currenthistorytopCode!=null){
						list.add(currenthistorytopCode);
						if(currenthistoryoneChildCode!=null){
							list.add(currenthistoryoneChildCode);
							if(currenthistorytwoChilidCode!=null){
								list.add(currenthistorytwoChilidCode);
								if(currenthistoryfloor!=null){
									list.add(currenthistoryfloor);
									if(currenthistorysection!=null){
										list.add(currenthistorysection);
									}
								}
							}
						}
					}
					intent.putExtra("historyList", (Serializable)list);
					intent.putExtra("code_name", code_name);
					intent.putExtra("project_cur_code_id", project_cur_code_id);
					intent.putExtra("section_id", section.section_id);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					initState(PAGE_STRUCTURE_THREE, name);
					// Level three is loaded for this floor and section under the child's tree id.
					getThreeData(code_tree_id_two_select, section.section_id);
				}
			}
		});

	}

	// 获取顶级节点数据
	private void getZeroData() {
		// Unlike the deeper levels, this request reports progress through loadStart, loadSuccess,
		// loadNonet and loadNoData rather than the dialog.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> map = new HashMap<>();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		loadStart();
		String url = ConstantUtils.getTopCodes + "/" + projectId;
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();

				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				loadSuccess();
				UtilLog.e("tag", arg0.result.toString());
				try {
					JSONObject object = new JSONObject(arg0.result);
					// The body is a JSON object with errcode and msg. Only "200" counts as
					// success, and msg then holds the payload JSON that Gson parses. Any other
					// code shows msg as a toast.
					String errcode = object.getString("errcode");
					String msg = object.getString("msg");
					if (errcode.equals("200")) {
						TopCodeResult zeroResult = JsonUtils.ToGson(msg, TopCodeResult.class);
						zeroList = zeroResult.topCodes;

						if (zeroList == null || zeroList.size() <= 0) {
							loadNoData();
						} else {
							// 移除为隐藏和已完成的顶级节点
							for (int i = 0; i < zeroList.size(); i++) {
								// 判断是否是隐藏的节点或者已完成的节点
								if (zeroList.get(i).is_hide == 1 || zeroList.get(i).status == 2) {
									// In-place removal with i-- re-checks the element that shifted
									// into slot i. For example, [hidden, hidden, c] removes index
									// 0 twice and keeps c.
									zeroList.remove(i);
									i--;
								}
							}

							if (zeroList == null || zeroList.size() <= 0) {
								loadNoData();
							} else {
								// zeroResult.topCodes is the same list object as zeroList, so the
								// adapter shows the filtered entries and click positions match
								// zeroList.
								TopCodeAdapter zeroAdapter = new TopCodeAdapter(context, zeroResult.topCodes);

								lv_code.setAdapter(zeroAdapter);
								// Replay of the top level uses the deserialized historytopCode
								// directly and skips the user's tap. It is nulled afterwards so
								// that reload and reset do not replay again.
								if (historytopCode!=null) {
									initState(PAGE_STRUCTURE_ONE, historytopCode.name);
									getOneData(historytopCode.code_tree_id, null);
									currenthistorytopCode = historytopCode;
									historytopCode = null;
								}
							}
						}
					} else {
						loadNonet();

						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 获取一级节点数据
	private void getOneData(String code_tree_id, String section_id) {

		// Kept for the breadcrumb's first button, which reloads this level.
		this.code_tree_id_one_select = code_tree_id;

		// Clearing both lists and setting a fresh adapter empties elv while the request runs.
		// getGroupCount returns 0 when oneList is null.
		oneList = null;
		oneChildList = null;
		elv.setAdapter(new MyExpandableAdapter(context));
		String section_id_flag = "";
		// Every call in this class passes null, so the last URL segment is "0" here.
		if (StringUtil.isNullOrEmpty(section_id)) {
			section_id_flag = "0";
		} else {
			section_id_flag = section_id;
		}
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id_flag;
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result.toString());
				loadSuccess();
				try {
					JSONObject object = new JSONObject(arg0.result);
					String errcode = object.getString("errcode");
					String msg = object.getString("msg");
					if (errcode.equals("200")) {

						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						oneList = taskChildCodeResult.codes;
						// An empty result dismisses the dialog and leaves elv empty with no
						// message.
						if (oneList == null || oneList.size() <= 0) {
							dialog.dismiss();
							return;
						} else {
							// 移除隐藏的一级节点
							for (int i = 0; i < oneList.size(); i++) {
								// 判断是否是隐藏的节点
								Code code = oneList.get(i);
								// Only is_hide is checked at this level. Finished first-level
								// codes stay visible, unlike at the other levels.
								if (code.is_hide == 1) {
									oneList.remove(i);
									i--;
								}
							}

							if (oneList == null || oneList.size() <= 0) {
								dialog.dismiss();
								ToastUtils.shortgmsg(context, "暂无数据");
								return;
							} else {

								// The first group with main_code_type 2 is also stored as the
								// default first-level code. The child click handler picks the same
								// group.
								String code_tree_id = "";
								// 判断是否含有施工管理 如果有 初始化一级节点的子节点的数据
								for (int i = 0; i < oneList.size(); i++) {
									Code code = oneList.get(i);
									if (code.main_code_type == 2) {
										code_tree_id = code.code_tree_id;
										currenthistoryoneChildCode = code;
										break;
									}
								}
								if (!StringUtil.isNullOrEmpty(code_tree_id)) {
									// The dialog stays up here. getOneNextData's callback
									// dismisses it after the children arrive.
									getOneNextData(code_tree_id, "");
								} else {
									// 没有施工管理 但是有其它节点 是直接用expandablelistview展开显示的
									// 显示展开
									elv.setAdapter(new MyExpandableAdapter(context));
									// Without a type-2 group every group reports zero children, so
									// expanding each one just keeps the list open.
									int count = elv.getCount();
									for (int i = 0; i < count; i++) {
										elv.expandGroup(i);
									}
									dialog.dismiss();
								}
							}
						}

					} else {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					dialog.dismiss();
					e.printStackTrace();
				}

			}
		});

	}

	// 如果有含施工管理这个节点的话 获取一级节点的子节点们的数据
	private void getOneNextData(String code_tree_id, String section_id) {

		// Same endpoint as getOneData, called with "" so the section segment becomes "0".
		String section_id_flag = "";
		if (StringUtil.isNullOrEmpty(section_id)) {
			section_id_flag = "0";
		} else {
			section_id_flag = section_id;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id_flag;
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result.toString());
				dialog.dismiss();
				try {
					JSONObject object = new JSONObject(arg0.result);
					String errcode = object.getString("errcode");
					String msg = object.getString("msg");
					if (errcode.equals("200")) {

						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						oneChildList = taskChildCodeResult.codes;

						// 如果没有其他的查询结果 直接不显示的情况
						if (oneChildList == null || oneChildList.size() <= 0) {
							// 显示展开
							elv.setAdapter(new MyExpandableAdapter(context));
							// No children: the groups are still shown expanded, and the type-2
							// group then reports no rows.
							int count = elv.getCount();
							for (int i = 0; i < count; i++) {
								elv.expandGroup(i);
							}
							dialog.dismiss();
							return;
						} else {
							// 移除隐藏的子节点
							for (int i = 0; i < oneChildList.size(); i++) {
								// 判断是否是隐藏的节点
								Code code = oneChildList.get(i);
								// Only hidden children are removed. Finished children remain
								// selectable.
								if (code.is_hide == 1) {
									oneChildList.remove(i);
									i--;
								}
							}

							// 显示展开
							elv.setAdapter(new MyExpandableAdapter(context));
							// A new adapter is needed because MyExpandableAdapter reads oneList
							// and oneChildList live and gets no change notification.
							int count = elv.getCount();
							for (int i = 0; i < count; i++) {
								elv.expandGroup(i);
							}
							
							// Replay of the child level. project_cur_code_id is taken from the
							// history object, which is then swapped for the freshly loaded child
							// with the same id so that its current init_floor and name are used.
							// When several match, the last one wins; when none match, the
							// deserialized object is kept.
							if(historytwoChilidCode!=null){
								project_cur_code_id = historytwoChilidCode.project_cur_code_id;
								
								if(oneChildList!=null){
									for (Code code : oneChildList) {
										if(code.project_cur_code_id.equals(historytwoChilidCode.project_cur_code_id)){
											historytwoChilidCode = code;
										}
									}
								}
								
								// A child without floors goes straight to level three, but only if
								// the saved path reached a level-three code.
								if (historytwoChilidCode.init_floor == 0) {
									
									if(historyThreeChildeCode!=null){
										// 没有层
										initState(PAGE_STRUCTURE_THREE, "实施/" + historytwoChilidCode.name);

									
										getThreeData(historytwoChilidCode.code_tree_id,null);
									}
									
								} else {
									// A child with floors goes to the floor panel, but only if the
									// saved path recorded a floor. is_pseudo_node is set first for
									// the getTwoData callback.
									if(historyfloor!=null){
										initState(PAGE_STRUCTURE_TWO, "实施/" + historytwoChilidCode.name);
										is_pseudo_node = historytwoChilidCode.is_pseudo_node;
										
										getTwoData(historytwoChilidCode.code_tree_id);
									}
								}
								
							
								// The tree id and current child are saved before
								// historytwoChilidCode is nulled, because getTwoData's replay
								// branch and the returned historyList both need them.
								historytwoChilidCodeTreeId = historytwoChilidCode.code_tree_id;
								currenthistorytwoChilidCode = historytwoChilidCode;
								historytwoChilidCode = null;
							}
						}

					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 获取楼层和段信息
	private void getTwoData(String code_tree_id) {
		// Both side lists are cleared so floors and sections from an earlier child do not show
		// while loading.
		UtilLog.e("tag", "two");
		lv_left.setAdapter(null);
		lv_right.setAdapter(null);
		// Kept for the breadcrumb's second button and used as the tree id when a floor or section
		// opens level three.
		code_tree_id_two_select = code_tree_id;
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		// Asks the floors endpoint to include each floor's sections in the same response.
		params.addQueryStringParameter("get_sections", "1");

		String url = ConstantUtils.getFloors + "/" + projectId + "/" + code_tree_id;
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();

				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result.toString());
				dialog.dismiss();
				try {
					JSONObject object = new JSONObject(arg0.result);
					String errcode = object.getString("errcode");
					String msg = object.getString("msg");
					if (errcode.equals("200")) {
						FloorResult floorResult = JsonUtils.ToGson(msg, FloorResult.class);
						floorList = floorResult.floors;
						// 移除0楼层和已完成的楼层
						Floor specialFloor = null;
						if (floorList != null && floorList.size() > 0) {
							for (int i = 0; i < floorList.size(); i++) {
								Floor floor = floorList.get(i);
								if (floor.floor_num == 0 || floor.status == 2) {
									floorList.remove(i);
									specialFloor = floor;
									i--;
								}
							}
						}

						// 获取被移除楼层的默认段
						String morenSectionId = "";
						// The default section id comes from the removed floor. If several of its
						// sections have section_num 0, the last one wins.
						if (specialFloor != null) {
							if (specialFloor.sections != null && specialFloor.sections.size() > 0) {
								// 获取默认楼层的段
								for (SectionResult.Section section : specialFloor.sections) {
									if (section.section_num == 0) {
										morenSectionId = section.section_id;
									}
								}
							}
						}

						// No selectable floors remain after filtering.
						if (floorList == null || floorList.size() <= 0) {
							// 没有可选择的楼层

							//如果是叶子节点
							if (is_pseudo_node == 1) {
								// A leaf child with no selectable floors ends the selection with
								// the trailing slash stripped. For example, ["A", "实施/B"] gives
								// "A/实施/B". This result carries no historyList extra.
								if (historyfloor == null) {
									// 传回选择的节点
									String code_name = "";
									for (int i = 0; i < nameList.size(); i++) {
										code_name += nameList.get(i) + "/";
									}
									if (code_name.endsWith("/")) {
										code_name = code_name.substring(0, code_name.length() - 1);
									}
									Intent intent = new Intent();
									intent.putExtra("code_name", code_name);
									intent.putExtra("project_cur_code_id", project_cur_code_id);
									intent.putExtra("section_id", morenSectionId);
									setResult(RESULT_OK, intent);
									finish();
								}else{
									// During replay, the saved floor and section move into the
									// current path and the panel is left as it is.
									currenthistoryfloor = historyfloor;
									currenthistorysection = historysection;
									historyfloor = null;
									historysection = null;
								}
							} else {
								
								// A non-leaf child goes to level three under the first listed
								// section of the removed floor. That section is not necessarily
								// the one whose section_num is 0.
								if(specialFloor!=null && specialFloor.sections != null && specialFloor.sections.size() > 0){
									initState(PAGE_STRUCTURE_THREE, specialFloor.name);
									getThreeData(code_tree_id, specialFloor.sections.get(0).section_id);
								}
									
								
							}
						} else {
							//设置一楼为选中
							for (int i = 0; i < floorList.size(); i++) {
								// The first floor is highlighted by default and its visible
								// sections fill sectionList.
								Floor floor = floorList.get(i);
								if (i == 0) {
									floor.isSelect = true;
								} else {
									floor.isSelect = false;
								}
							}
							floorAdapter = new FloorAdapter(context, floorList);

							lv_left.setAdapter(floorAdapter);
							
							Floor floor = floorList.get(0);
							sectionList.clear();
							if (floor.sections != null && floor.sections.size() > 0) {
								for (SectionResult.Section section : floor.sections) {
									if (section.section_num != 0) {
										sectionList.add(section);
									} 
								}
							}
							
							// sectionList is the field list and is not null, so this block runs on
							// every load.
							if(sectionList!=null){
								if (historyThreeChildeCode!=null) {
									// Replay into level three. This relies on historyfloor and
									// historysection being set whenever historyThreeChildeCode is,
									// and uses the saved child tree id.
									initState(PAGE_STRUCTURE_THREE, historyfloor.name + "/" + historysection.section_name);
									getThreeData(historytwoChilidCodeTreeId, historysection.section_id);
								}
								// On a normal load the history fields are null, so this also
								// clears the current floor and section until the user taps one.
								currenthistoryfloor = historyfloor;
								currenthistorysection = historysection;
								historyfloor = null;
								historysection= null;
							}

							// The adapter is set even after a replay jump. The panel is hidden by
							// initState THREE, so it only shows if the user goes back to this
							// level.
							lv_right.setAdapter(new SectionAdapter(context, sectionList));

						}

					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 获取三级节点数据
	private void getThreeData(String code_tree_id, String section_id) {
		UtilLog.e("tag", "three");
		// Cleared so that rows from a higher level cannot be tapped while pageType already says
		// THREE.
		lv_code.setAdapter(null);
		code_tree_id_three_select = code_tree_id;
		// Stored for the breadcrumb and passed to deeper levels. A null or empty id becomes "0" in
		// the URL.
		this.section_id_select = section_id;
		String section_id_flag = "";
		if (StringUtil.isNullOrEmpty(section_id)) {
			section_id_flag = "0";
		} else {
			section_id_flag = section_id;
		}
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id_flag;
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();

				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result.toString());
				dialog.dismiss();
				try {
					JSONObject object = new JSONObject(arg0.result);
					String errcode = object.getString("errcode");
					String msg = object.getString("msg");
					if (errcode.equals("200")) {

						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						threeList = taskChildCodeResult.codes;

						// 如果为null或者没有数据 直接就是选择根节点当结果
						if (threeList == null || threeList.size() <= 0) {
							

							// No level-three codes while not replaying: the child code itself is
							// the answer, with the breadcrumb as code_name. This path needs
							// currenthistorytwoChilidCode to be non-null, because its id is read
							// below.
							if(historyThreeChildeCode==null){
								// 传回选择的节点
								String code_name = "";
								for (int i = 0; i < nameList.size(); i++) {
									code_name += nameList.get(i) + "/";
								}
								if (code_name.endsWith("/")) {
									code_name = code_name.substring(0, code_name.length() - 1);
								}
								
								Intent intent = new Intent();
								
								List list = new ArrayList<>();
								if(currenthistorytopCode!=null){
									list.add(currenthistorytopCode);
									if(currenthistoryoneChildCode!=null){
										list.add(currenthistoryoneChildCode);
										if(currenthistorytwoChilidCode!=null){
											list.add(currenthistorytwoChilidCode);
										}
									}
								}
								
								intent.putExtra("historyList", (Serializable)list);
								intent.putExtra("code_name", code_name);

								// The id returned is the child's own id, not project_cur_code_id.
								intent.putExtra("project_cur_code_id", currenthistorytwoChilidCode.project_cur_code_id);
								intent.putExtra("section_id", section_id_select);

								setResult(RESULT_OK, intent);

								finish();
								dialog.dismiss();
							} else {
								
								ToastUtils.shortgmsg(context, "当前没有节点数据");
							}
						} else {
							// 移除隐藏的节点和已完成的节点
							for (int i = 0; i < threeList.size(); i++) {
								// Hidden and finished codes are removed in place, as at the top
								// level.
								Code code = threeList.get(i);
								if (code.is_hide == 1 || code.status == 2) {
									threeList.remove(i);
									i--;
								}
							}
							// Filtering can empty a non-empty response. This branch then behaves
							// like the empty one above.
							if (threeList == null || threeList.size() <= 0) {

								if(historyThreeChildeCode==null){
									// 传回选择的节点
									String code_name = "";
									for (int i = 0; i < nameList.size(); i++) {
										code_name += nameList.get(i) + "/";
									}
									if (code_name.endsWith("/")) {
										code_name = code_name.substring(0, code_name.length() - 1);
									}
									
									Intent intent = new Intent();
									List list = new ArrayList<>();
									if(currenthistorytopCode!=null){
										list.add(currenthistorytopCode);
										if(currenthistoryoneChildCode!=null){
											list.add(currenthistoryoneChildCode);
											if(currenthistorytwoChilidCode!=null){
												list.add(currenthistorytwoChilidCode);
											}
										}
									}
									intent.putExtra("historyList", (Serializable)list);
									intent.putExtra("code_name", code_name);

									intent.putExtra("project_cur_code_id", currenthistorytwoChilidCode.project_cur_code_id);
									intent.putExtra("section_id", section_id_select);

									setResult(RESULT_OK, intent);

									finish();
								} else {
									ToastUtils.shortgmsg(context, "当前没有节点数据");
								}
								
							} else {
								
								
								// Replay continues to level four only when both the level-three
								// and level-four history codes exist. It uses the saved
								// level-three code, not a freshly loaded match.
								lv_code.setAdapter(new CodeAdapter(context, threeList));
								if(historyFourChildeCode!=null && historyThreeChildeCode!=null){
									// 改变页面状态
									initState(PAGE_STRUCTURE_FOUR, historyThreeChildeCode.name);
									getFourData(historyThreeChildeCode.code_tree_id, section_id_select);
								}
								// On a normal load historyThreeChildeCode is null, so this also
								// clears any level-three code picked earlier.
								currenthistoryThreeChildeCode = historyThreeChildeCode;
								historyThreeChildeCode = null;
							}

						}
						// Cleared on every successful response, so a later breadcrumb reload of
						// level three never replays again.
						historyThreeChildeCode = null;

					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 获取四级节点数据
	private void getFourData(String code_tree_id, String section_id) {
		// Mirrors getThreeData, except that an empty level only shows a toast and never ends the
		// selection.
		UtilLog.e("tag", "four");
		lv_code.setAdapter(null);
		code_tree_id_four_select = code_tree_id;
		this.section_id_select = section_id;
		String section_id_flag = "";
		if (StringUtil.isNullOrEmpty(section_id)) {
			section_id_flag = "0";
		} else {
			section_id_flag = section_id;
		}
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id_flag;
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();

				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result.toString());
				dialog.dismiss();
				try {
					JSONObject object = new JSONObject(arg0.result);
					String errcode = object.getString("errcode");
					String msg = object.getString("msg");
					if (errcode.equals("200")) {

						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						fourList = taskChildCodeResult.codes;

						if (fourList == null || fourList.size() <= 0) {
							ToastUtils.shortgmsg(context, "当前没有节点数据");
						} else {
							// 移除隐藏的节点和已完成的节点
							for (int i = 0; i < fourList.size(); i++) {
								Code code = fourList.get(i);
								if (code.is_hide == 1 || code.status == 2) {
									fourList.remove(i);
									i--;
								}
							}

							if (fourList == null || fourList.size() <= 0) {
								ToastUtils.shortgmsg(context, "当前没有节点数据");
							} else {
								lv_code.setAdapter(new CodeAdapter(context, fourList));
								// Replay continues to level five only when both the level-four and
								// level-five history codes exist.
								if(historyFiveChildeCode!=null && historyFourChildeCode!=null){
									// 改变页面状态
									initState(PAGE_STRUCTURE_FIVE, historyFourChildeCode.name);
									getFiveData(historyFourChildeCode.code_tree_id, section_id_select);
								}
								// On a normal load this sets currenthistoryFourChildeCode to null
								// until the user picks a level-four code.
								currenthistoryFourChildeCode = historyFourChildeCode;
								historyFourChildeCode = null;
							}

						}
						// Cleared on every successful response, so replay cannot repeat at this
						// level.
						historyFourChildeCode = null;

					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	// 获取五级节点数据
	private void getFiveData(String code_tree_id, String section_id) {
		// Last level. Its list is shown and the user's pick in the lv_code handler ends the
		// selection.
		UtilLog.e("tag", "five");
		lv_code.setAdapter(null);
		code_tree_id_five_select = code_tree_id;
		this.section_id_select = section_id;
		String section_id_flag = "";
		if (StringUtil.isNullOrEmpty(section_id)) {
			section_id_flag = "0";
		} else {
			section_id_flag = section_id;
		}
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id_flag;
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();

				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result.toString());
				dialog.dismiss();
				try {
					JSONObject object = new JSONObject(arg0.result);
					String errcode = object.getString("errcode");
					String msg = object.getString("msg");
					if (errcode.equals("200")) {

						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						fiveList = taskChildCodeResult.codes;

						if (fiveList == null || fiveList.size() <= 0) {
							ToastUtils.shortgmsg(context, "当前没有节点数据");
						} else {
							// 移除隐藏的节点和已完成的节点
							for (int i = 0; i < fiveList.size(); i++) {
								Code code = fiveList.get(i);
								if (code.is_hide == 1 || code.status == 2) {
									fiveList.remove(i);
									i--;
								}
							}

							if (fiveList == null || fiveList.size() <= 0) {
								ToastUtils.shortgmsg(context, "当前没有节点数据");
							} else {
								
								// Replay stops here. The saved level-five code is not auto-picked,
								// so the user must tap it.
								lv_code.setAdapter(new CodeAdapter(context, fiveList));
							}

						}
						// Cleared whatever the list contents were, so later loads of this level
						// start fresh.
						historyFiveChildeCode = null;

					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * 切换页面状态
	 */
	private void initState(int pageType, String name) {
		// pageType is stored first, because the lv_code click handler reads it to pick the backing
		// list.
		this.pageType = pageType;
		if (pageType == PAGE_STRUCTURE_ZERO) {
			// The top level has no breadcrumb, so it is emptied and hidden.
			nameList.clear();

			lv_structure.setVisibility(View.GONE);
			lv_structure.setAdapter(new NameAdapter(context, nameList));
			lv_code.setVisibility(View.VISIBLE);
			elv.setVisibility(View.GONE);
			ll_ceng_and_duan.setVisibility(View.GONE);
		} else if (pageType == PAGE_STRUCTURE_ONE) {
			// Level one always restarts the breadcrumb with a single entry.
			nameList.clear();
			nameList.add(name);
			lv_structure.setVisibility(View.VISIBLE);
			lv_structure.setAdapter(new NameAdapter(context, nameList));
			lv_code.setVisibility(View.GONE);
			elv.setVisibility(View.VISIBLE);
			ll_ceng_and_duan.setVisibility(View.GONE);
		} else if (pageType == PAGE_STRUCTURE_TWO) {
			// With fewer than two entries the name is appended. Otherwise entries from index 2 on
			// are dropped and name is not added. That case comes from a breadcrumb tap, which
			// passes the entry already at index 1. For example, ["A", "实施/B", "3F", "C"] becomes
			// ["A", "实施/B"].
			if (nameList.size() < 2) {
				nameList.add(name);
			} else {
				for (int i = 0; i < nameList.size(); i++) {
					if (i >= 2) {
						nameList.remove(i);
						i--;
					}
				}
			}

			lv_structure.setVisibility(View.VISIBLE);
			lv_structure.setAdapter(new NameAdapter(context, nameList));
			lv_code.setVisibility(View.GONE);
			elv.setVisibility(View.GONE);
			ll_ceng_and_duan.setVisibility(View.VISIBLE);
		} else if (pageType == PAGE_STRUCTURE_THREE) {
			// Same rule with a cap of three. For example, ["A", "实施/B"] plus "3F/S1" gives three
			// entries, while a tap on the third button trims a longer list back to three.
			if (nameList.size() < 3) {
				nameList.add(name);
			} else {
				for (int i = 0; i < nameList.size(); i++) {
					if (i >= 3) {
						nameList.remove(i);
						i--;
					}
				}
			}
			lv_structure.setVisibility(View.VISIBLE);
			lv_structure.setAdapter(new NameAdapter(context, nameList));
			lv_code.setVisibility(View.VISIBLE);
			elv.setVisibility(View.GONE);
			ll_ceng_and_duan.setVisibility(View.GONE);
		} else if (pageType == PAGE_STRUCTURE_FOUR) {
			// Same rule with a cap of four entries.
			if (nameList.size() < 4) {
				nameList.add(name);
			} else {
				for (int i = 0; i < nameList.size(); i++) {
					if (i >= 4) {
						nameList.remove(i);
						i--;
					}
				}
			}
			lv_structure.setVisibility(View.VISIBLE);
			lv_structure.setAdapter(new NameAdapter(context, nameList));
			lv_code.setVisibility(View.VISIBLE);
			elv.setVisibility(View.GONE);
			ll_ceng_and_duan.setVisibility(View.GONE);
		} else if (pageType == PAGE_STRUCTURE_FIVE) {
			// Same rule with a cap of five. The breadcrumb then holds at most five entries, which
			// NameAdapter's cases cover.
			if (nameList.size() < 5) {
				nameList.add(name);
			} else {
				for (int i = 0; i < nameList.size(); i++) {
					if (i >= 5) {
						nameList.remove(i);
						i--;
					}
				}
			}
			lv_structure.setVisibility(View.VISIBLE);
			lv_structure.setAdapter(new NameAdapter(context, nameList));
			lv_code.setVisibility(View.VISIBLE);
			elv.setVisibility(View.GONE);
			ll_ceng_and_duan.setVisibility(View.GONE);
		}

	}

	/**
	 * Reload refetches the top list. A pending historytopCode is replayed only if an earlier
	 * getZeroData never succeeded.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();

		getZeroData();
	}

	/**
	 * 
	 * 当前选择的名字
	 * 
	 * 
	 */
	class NameAdapter extends BaseListAdapter<String> {

		/**
		 * Renders the breadcrumb as a vertical chain of buttons joined by connector lines. It
		 * reads the activity's nameList directly to find the last entry.
		 */
		public NameAdapter(Context context, List<String> list) {
			super(context, list);

		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_switch_code, null);
				viewHolder = new ViewHolder();
				viewHolder.v_zongxiang_top = convertView.findViewById(R.id.v_zongxiang_top);
				viewHolder.v_zongxiang_bottom = convertView.findViewById(R.id.v_zongxiang_bottom);
				viewHolder.v_hengxiang = convertView.findViewById(R.id.v_hengxiang);
				viewHolder.cbv = (CircleBackView) convertView.findViewById(R.id.cbv);
				viewHolder.bt = (Button) convertView.findViewById(R.id.bt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 最下一层选择的位置
			int currentSelectNameIndex = nameList.size() - 1;

			// Only the deepest entry's button is drawn as selected.
			if (currentSelectNameIndex == position) {
				// 设置最后一个item按钮为选中状态
				viewHolder.bt.setSelected(true);
			} else {
				// 其它item按钮为未选中状态

				viewHolder.bt.setSelected(false);
			}

			// A lone entry has no line above it, and its bottom connector, horizontal line and
			// circle use the highlight colour.
			if (currentSelectNameIndex == 0) {
				viewHolder.v_zongxiang_top.setVisibility(View.INVISIBLE);
				viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
				viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.font_red));
				viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.font_red));
				viewHolder.cbv.setColor("#e13f2c");
			} else if (currentSelectNameIndex == 1) {
				// In the two-entry case the first entry is drawn grey and the second red, with no
				// line below it.
				if (position == 0) {
					viewHolder.v_zongxiang_top.setVisibility(View.INVISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);

					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.cbv.setColor("#e6e6e6");
				} else {
					viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.INVISIBLE);

					viewHolder.v_zongxiang_top.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.cbv.setColor("#e13f2c");
				}

			} else if (currentSelectNameIndex == 2) {
				// With three entries, the entry just before the last gets a red bottom line that
				// joins the red last entry. Earlier entries stay grey.
				if (position == 0) {
					viewHolder.v_zongxiang_top.setVisibility(View.INVISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);

					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.cbv.setColor("#e6e6e6");
				} else if (position == 1) {
					viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);

					viewHolder.v_zongxiang_top.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.cbv.setColor("#e6e6e6");
				} else {
					viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.INVISIBLE);

					viewHolder.v_zongxiang_top.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.cbv.setColor("#e13f2c");
				}

			} else if (currentSelectNameIndex == 3) {
				// Same pattern for four entries: grey first, grey middle, red bottom line on the
				// third, red last.
				if (position == 0) {
					viewHolder.v_zongxiang_top.setVisibility(View.INVISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);

					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.cbv.setColor("#e6e6e6");
				} else if (position == 1) {
					viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);

					viewHolder.v_zongxiang_top.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.cbv.setColor("#e6e6e6");
				} else if (position == 2) {
					viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);

					viewHolder.v_zongxiang_top.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.cbv.setColor("#e6e6e6");
				} else {
					viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.INVISIBLE);

					viewHolder.v_zongxiang_top.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.cbv.setColor("#e13f2c");
				}

			} else if (currentSelectNameIndex == 4) {
				// Same pattern for five entries. No case exists for more, which matches the cap in
				// initState.
				if (position == 0) {
					viewHolder.v_zongxiang_top.setVisibility(View.INVISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);

					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.cbv.setColor("#e6e6e6");
				} else if (position == 1) {
					viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);

					viewHolder.v_zongxiang_top.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.cbv.setColor("#e6e6e6");
				} else if (position == 2) {
					viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);

					viewHolder.v_zongxiang_top.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.cbv.setColor("#e6e6e6");
				} else if (position == 3) {
					viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);

					viewHolder.v_zongxiang_top.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
					viewHolder.cbv.setColor("#e6e6e6");
				} else {
					viewHolder.v_zongxiang_top.setVisibility(View.VISIBLE);
					viewHolder.v_zongxiang_bottom.setVisibility(View.INVISIBLE);

					viewHolder.v_zongxiang_top.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.font_red));
					viewHolder.cbv.setColor("#e13f2c");
				}

			}
			// Text comes from the adapter's list. This is the same nameList object that initState
			// passes in.
			viewHolder.bt.setText(list.get(position));

			// A new listener is set on each bind so recycled rows capture their current position.
			viewHolder.bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 点击左边的控件切换显示
					if (position == 0) {
						// Each button reloads its level with the ids stored when that level was
						// first reached. Positions 4 and above all map to level five.
						initState(PAGE_STRUCTURE_ONE, nameList.get(position));
						getOneData(code_tree_id_one_select, null);
					} else if (position == 1) {
						initState(PAGE_STRUCTURE_TWO, nameList.get(position));
						getTwoData(code_tree_id_two_select);
					} else if (position == 2) {
						initState(PAGE_STRUCTURE_THREE, nameList.get(position));
						getThreeData(code_tree_id_three_select, section_id_select);
					} else if (position == 3) {
						initState(PAGE_STRUCTURE_FOUR, nameList.get(position));
						getFourData(code_tree_id_four_select, section_id_select);
					} else {
						initState(PAGE_STRUCTURE_FIVE, nameList.get(position));
						getFiveData(code_tree_id_five_select, section_id_select);
					}

				}
			});

			return convertView;
		}

		/**
		 * Holds the two vertical connectors, the horizontal connector, the circle marker and the
		 * breadcrumb button for one row.
		 */
		class ViewHolder {
			private View v_zongxiang_top;
			private View v_hengxiang;
			private CircleBackView cbv;
			private Button bt;
			private View v_zongxiang_bottom;
		}
	}

	/**
	 * 
	 * 楼层适配器
	 * 
	 */
	class FloorAdapter extends BaseListAdapter<Floor> {

		/**
		 * Left column of the floor panel. It reads each Floor's isSelect flag, which the lv_left
		 * handler keeps to a single true.
		 */
		public FloorAdapter(Context context, List<FloorResult.Floor> list) {
			super(context, list);

		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Floor floor = list.get(position);
			int status = floor.status;
			// The selection colour takes priority over the status colour.
			if (floor.isSelect) {
				viewHolder.tv.setTextColor(context.getResources().getColor(R.color.bg_blue));
			} else {
				if (status == 0) {
					// 未完成

					viewHolder.tv.setTextColor(getResources().getColor(R.color.font_black));
				} else if (status == 1) {
					// 部分完成
					viewHolder.tv.setTextColor(getResources().getColor(R.color.font_green));
				} else {
					// 全部完成
					viewHolder.tv.setTextColor(getResources().getColor(R.color.font_blue));
				}
			}

			viewHolder.tv.setText(floor.name);

			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * 
	 * 段适配器
	 * 
	 */
	class SectionAdapter extends BaseListAdapter<SectionResult.Section> {

		/**
		 * Right column of the floor panel, coloured by each section's status only, with no
		 * selection highlight.
		 */
		public SectionAdapter(Context context, List<SectionResult.Section> list) {
			super(context, list);

		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			SectionResult.Section section = list.get(position);

			viewHolder.tv.setText(section.section_name);
			int status = section.status;
			// Status 0 and 1 get their own colours. Any other value falls into the last colour.
			if (status == 0) {
				// 未完成

				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				// 部分完成
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				// 全部完成
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_blue));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * 
	 * 三、四、五级节点的适配器
	 * 
	 * 
	 */
	class CodeAdapter extends BaseListAdapter<TaskChildCodeResult.Code> {

		/**
		 * Shared by levels three, four and five. Positions match the filtered list passed in,
		 * which is the list the lv_code handler indexes.
		 */
		public CodeAdapter(Context context, List<TaskChildCodeResult.Code> list) {
			super(context, list);

		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TaskChildCodeResult.Code child = list.get(position);

			// Same status-to-colour rule as the other adapters.
			int status = child.status;
			if (status == 0) {
				// 未完成

				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				// 部分完成
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				// 全部完成
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_blue));
			}

			viewHolder.tv.setText(child.name);

			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * Top-level rows built from the filtered zeroList.
	 */
	class TopCodeAdapter extends BaseListAdapter<TopCodeResult.Code> {

		public TopCodeAdapter(Context context, List<TopCodeResult.Code> list) {
			super(context, list);

		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TopCodeResult.Code topCode = list.get(position);
			viewHolder.tv.setText(topCode.name);
			// Same status-to-colour rule as the other adapters.
			int status = topCode.status;
			if (status == 0) {
				// 未完成

				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				// 部分完成
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				// 全部完成
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_blue));
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * 
	 * 一级节点及施工管理子节点的适配器
	 *
	 */

	class MyExpandableAdapter extends BaseExpandableListAdapter {

		/**
		 * Set up with default loading and failure images.
		 */
		private BitmapUtils bitmapUtils = null;
		private Context context;

		private LayoutInflater inflater;

		/**
		 * Holds no list of its own. Each call reads the activity's oneList and oneChildList, which
		 * is why callers create a new adapter after every change.
		 */
		public MyExpandableAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// 图片缓存设置
			bitmapUtils = new BitmapUtils(context);

			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		/**
		 * A null or empty oneList gives zero groups, which keeps elv blank while a request is
		 * running.
		 */
		@Override
		public int getGroupCount() {
			return oneList != null && oneList.size() > 0 ? oneList.size() : 0;
		}

		/**
		 * Only groups with main_code_type 2 report children. Every such group would list the same
		 * oneChildList.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			// This call needs a non-null oneList, so it runs only when getGroupCount was positive.
			Code code = oneList.get(groupPosition);
			// 只有施工管理才是二级 其它的都只需要显示一级
			return (code.main_code_type == 2) && (oneChildList != null && oneChildList.size() > 0) ? oneChildList.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return oneList != null && oneList.size() > 0 ? oneList.get(groupPosition) : null;
		}

		/**
		 * Returns null for groups that have no children or when no children are loaded.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Code code = oneList.get(groupPosition);
			return code.main_code_type == 2 && (oneChildList != null && oneChildList.size() > 0) ? oneChildList.get(childPosition) : null;
		}

		/**
		 * Ids are plain positions and hasStableIds is false, since the lists are replaced on every
		 * load.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Group rows show the code name coloured by status, with the image hidden.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			ViewHolderParent holder = null;
			if (convertView == null) {
				holder = new ViewHolderParent();
				convertView = inflater.inflate(R.layout.item_syc_code_parent, null);

				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolderParent) convertView.getTag();
			}

			// The group position indexes oneList directly, matching the group click handler.
			Code oneCode = oneList.get(groupPosition);
			
			holder.tv.setText(oneCode.name);
			holder.iv.setVisibility(View.GONE);

			int status = oneCode.status;
			if (status == 0) {
				// 未完成

				holder.tv.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				// 部分完成
				holder.tv.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				// 全部完成
				holder.tv.setTextColor(getResources().getColor(R.color.font_blue));
			}

			return convertView;
		}

		class ViewHolderParent {

			TextView tv;
			ImageView iv;
			LinearLayout ll_parent;
		}

		class ViewHolderChild {
			TextView tv;
			ImageView iv;
			LinearLayout ll_parent;
		}

		/**
		 * Child rows index oneChildList by childPosition alone, the same index the child click
		 * handler uses.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolderChild holder = null;

			if (convertView == null) {
				holder = new ViewHolderChild();
				convertView = inflater.inflate(R.layout.item_syc_code_child, null);

				holder.tv = (TextView) convertView.findViewById(R.id.tv);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);
				holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolderChild) convertView.getTag();
			}

			// Only reached for the type-2 group, where getChildrenCount guaranteed a non-empty
			// oneChildList.
			Code code = oneChildList.get(childPosition);

			holder.tv.setText(code.name);
			holder.iv.setVisibility(View.GONE);

			int status = code.status;
			if (status == 0) {
				// 未完成

				holder.tv.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				// 部分完成
				holder.tv.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				// 全部完成
				holder.tv.setTextColor(getResources().getColor(R.color.font_blue));
			}

			return convertView;
		}

		/**
		 * Returning true keeps child rows enabled, so taps on them reach the child click listener.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

}
