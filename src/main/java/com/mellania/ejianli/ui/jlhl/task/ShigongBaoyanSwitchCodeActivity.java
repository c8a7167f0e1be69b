/*
 * Lets the user walk a project's code tree level by level, open ShigongBaoyanTaskListActivity for
 * the chosen node, and pass that activity's OK result back to this activity's own caller before
 * finishing. Level zero lists top codes, level one is an expandable list of child codes, level two
 * shows floors beside their sections, and levels three to five are plain child-code lists, with
 * pageType recording the current level. Each getXxxData method fetches one level over HTTP with
 * the stored token, filters what it should not show, and then fills a view, moves to the next
 * level or opens the task list. An incoming historyList is unpacked into history* fields, and the
 * loaders consume these one after another to reopen an earlier path. The currenthistory* fields
 * hold the path picked here and are sent on as the new historyList, while nameList holds the
 * breadcrumb names that label lv_structure and are joined with '/' into the code_name extra.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.TaskChildCodeResult;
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
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShigongBaoyanSwitchCodeActivity extends BaseActivity {

	/**
	 * Path handed in by the caller; initDatas reads it by index into the history* fields that
	 * drive the replay.
	 */
	private List historyList;
	/**
	 * Passed unchanged to every task-list launch; when the intent lacks the extra it stays 0,
	 * because the field's own value is used as the default.
	 */
	private int constructor_visible;
	/**
	 * Copied from the chosen level-two code. When it is 1, a tap on a floor without numbered
	 * sections, or on a section, ends the walk and opens the task list instead of loading level
	 * three.
	 */
	private int is_pseudo_node;
	/**
	 * Progress dialog for the level one to five loaders, while level zero uses the base activity's
	 * load states instead. It is created in initDatas, so no loader may run before that.
	 */
	private Dialog dialog;
	private String projectId;
	private String projectName;
	/**
	 * Breadcrumb list, filled by NameAdapter from nameList.
	 */
	private ListView lv_structure;
	/**
	 * Level numbers stored in pageType. lv_code is reused for levels zero, three, four and five,
	 * so its click handler reads pageType to know which list a position belongs to.
	 */
	private int PAGE_STRUCTURE_ZERO = 0;
	private int PAGE_STRUCTURE_ONE = 1;
	private int PAGE_STRUCTURE_TWO = 2;
	private int PAGE_STRUCTURE_THREE = 3;
	private int PAGE_STRUCTURE_FOUR = 4;
	private int PAGE_STRUCTURE_FIVE = 5;
	private int pageType = PAGE_STRUCTURE_ZERO;
	/**
	 * Top codes after filtering; lv_code positions at level zero index into this list.
	 */
	private List<TopCodeResult.Code> zeroList;
	/**
	 * Level-one groups, then the children of the first group whose main_code_type is 2.
	 * MyExpandableAdapter reads both fields at draw time, so they must be replaced before a new
	 * adapter is set.
	 */
	private List<TaskChildCodeResult.Code> oneList;
	private List<TaskChildCodeResult.Code> oneChildList;
	private ListView lv_code;
	private ExpandableListView elv;
	/**
	 * Holds the floor and section lists and is visible only at level two.
	 */
	private LinearLayout ll_ceng_and_duan;
	/**
	 * Floors shown in lv_left; the isSelect flag marks the floor whose sections fill lv_right, and
	 * the section tap looks it up again by that flag.
	 */
	private List<FloorResult.Floor> floorList;
	private ListView lv_left;
	private ListView lv_right;
	private TextView tv_floor_name;
	/**
	 * Numbered sections of the selected floor. The list object is only cleared and refilled, never
	 * replaced, so lv_right's adapter and its click handler always index the same list.
	 */
	private List<SectionResult.Section> sectionList = new ArrayList<SectionResult.Section>();
	private FloorAdapter floorAdapter;
	private List<TaskChildCodeResult.Code> threeList;
	private List<TaskChildCodeResult.Code> fourList;
	private List<TaskChildCodeResult.Code> fiveList;
	/**
	 * Pending parts of the incoming path. Each loader that reaches its level copies the matching
	 * entry into its currenthistory field and sets the pending one to null, so the replay runs
	 * only once.
	 */
	private TaskChildCodeResult.Code historyoneChildCode;
	private TaskChildCodeResult.Code historytwoChilidCode;
	private FloorResult.Floor historyfloor;
	private TaskChildCodeResult.Code historyThreeChildeCode;
	private SectionResult.Section historysection;
	private TaskChildCodeResult.Code historyFourChildeCode;
	private TaskChildCodeResult.Code historyFiveChildeCode;
	/**
	 * Breadcrumb names, one per level entered. lv_structure shows them, and each launch joins them
	 * with '/' into code_name.
	 */
	private List<String> nameList = new ArrayList<String>();
	/**
	 * Ids used by the last load at each level, kept so a breadcrumb tap can reload that level.
	 * section_id_select is also sent as the section_id extra and may be null or empty, in which
	 * case the loaders request section 0.
	 */
	private String code_tree_id_one_select;
	private String code_tree_id_two_select;
	private String code_tree_id_three_select;
	private String section_id_select;
	private String code_tree_id_four_select;
	private String code_tree_id_five_select;
	/**
	 * Tree id of the replayed level-two code, saved before historytwoChilidCode is cleared so that
	 * getTwoData can still load level three during replay.
	 */
	private String historytwoChilidCodeTreeId;
	/**
	 * Request code for the task-list launch, checked in onActivityResult.
	 */
	private final int TO_SELECT_TASK = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the intent is read before initDatas unpacks it, the views are bound
		// before listeners and initDatas use them, and the dialog exists before getZeroData can
		// chain into the later loaders.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_switch_code);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getZeroData();
	}

	private void fetchIntent() {
		Intent data = getIntent();
		// Read as a raw List; each element is cast to its own type in initDatas.
		historyList = (List) data.getSerializableExtra("historyList");
		constructor_visible = data.getIntExtra("constructor_visible", constructor_visible);
		projectId = data.getStringExtra("projectId");
		projectName = data.getStringExtra("projectName");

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

	private void initDatas() {
		// Maps history entries by index: 0 is the top code, 1 the level-one code, 2 the level-two
		// code, 3 a floor or level-three code, 4 the section, 5 the level-three code, 6 the
		// level-four code, and any later entry the level-five code. A shorter list leaves the
		// later fields null, which stops the replay at that depth.
		if (historyList != null && historyList.size() > 0) {
			for (int i = 0; i < historyList.size(); i++) {
				if (i == 0) {
					historytopCode = (TopCodeResult.Code) historyList.get(i);
				} else if (i == 1) {
					historyoneChildCode = (TaskChildCodeResult.Code) historyList.get(i);
				} else if (i == 2) {
					historytwoChilidCode = (TaskChildCodeResult.Code) historyList.get(i);
				} else if (i == 3) {
					// Index 3 is the only slot with two possible types, so it is checked with
					// instanceof before the cast.
					if (historyList.get(i) instanceof FloorResult.Floor) {
						historyfloor = (FloorResult.Floor) historyList.get(i);
					} else {
						historyThreeChildeCode = (TaskChildCodeResult.Code) historyList.get(i);
					}
				} else if (i == 4) {
					historysection = (SectionResult.Section) historyList.get(i);
				} else if (i == 5) {
					historyThreeChildeCode = (TaskChildCodeResult.Code) historyList.get(i);
				} else if (i == 6) {
					historyFourChildeCode = (TaskChildCodeResult.Code) historyList.get(i);
				} else {
					historyFiveChildeCode = (TaskChildCodeResult.Code) historyList.get(i);
				}
			}
		}
		setBaseTitle("节点");
		tv_floor_name.setText(projectName);
		dialog = Util.createProgressDialog(context, "加载中...");
		elv.setGroupIndicator(null);
		// Starts at level zero with an empty breadcrumb; getZeroData then fills lv_code and, if a
		// top code is pending, moves ahead on its own.
		initState(PAGE_STRUCTURE_ZERO, null);
		setRight1Text("重置");
	}

	/**
	 * Pending top code from the incoming path. getZeroData opens level one under it once and then
	 * clears it.
	 */
	private TopCodeResult.Code historytopCode = null;

	/**
	 * Reset button: clears the breadcrumb and reloads the top list. Replay happens only while
	 * history fields are still pending, so after a completed replay the plain top list is shown.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		initState(PAGE_STRUCTURE_ZERO, "");
		getZeroData();
	}

	/**
	 * Wires the taps at each level. Every handler records its choice in a currenthistory field
	 * before it loads the next level or launches, so the path sent on is filled up to that level.
	 */
	private void bindListeners() {
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		// One listener serves levels zero, three, four and five, and pageType decides which list
		// the position indexes. Levels one and two are handled by elv and by the floor and section
		// lists.
		lv_code.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (pageType == PAGE_STRUCTURE_ZERO) {
					TopCodeResult.Code code = zeroList.get(position);
					// Set before loading, so every later launch has the top code as the first path
					// item.
					currenthistorytopCode = code;
					initState(PAGE_STRUCTURE_ONE, code.name);
					getOneData(code.code_tree_id, null);
				} else if (pageType == PAGE_STRUCTURE_THREE) {
					TaskChildCodeResult.Code code = threeList.get(position);
					currenthistoryThreeChildeCode = code;
					// A pseudo node ends the walk. The breadcrumb names and this code's name,
					// joined by '/', become code_name. For example, nameList [T, 实施/S, F1] and
					// code name N give "T/实施/S/F1/N".
					if (code.is_pseudo_node == 1) {
						String code_name = "";
						for (int i = 0; i < nameList.size(); i++) {
							code_name = code_name + nameList.get(i) + "/";
						}
						code_name = code_name + code.name;
						Intent intent = new Intent(context, ShigongBaoyanTaskListActivity.class);
						// The nested checks stop at the first level not chosen, so historyList is
						// always an unbroken prefix of top, level one, level two, floor, section,
						// level three. If no floor was picked, it holds only top, level one and
						// level two even when a level-three code is set.
						List list = new ArrayList<>();
						if (currenthistorytopCode != null) {
							list.add(currenthistorytopCode);
							if (currenthistoryoneChildCode != null) {
								list.add(currenthistoryoneChildCode);
								if (currenthistorytwoChilidCode != null) {
									list.add(currenthistorytwoChilidCode);
									if (currenthistoryfloor != null) {
										list.add(currenthistoryfloor);
										if (currenthistorysection != null) {
											list.add(currenthistorysection);
											if (currenthistoryThreeChildeCode != null) {
												list.add(currenthistoryThreeChildeCode);
											}
										}
									}
								}
							}
						}
						intent.putExtra("historyList", (Serializable) list);
						intent.putExtra("code_name", code_name);
						// The task list is keyed by the tapped code's own project_cur_code_id and
						// by the section used for the current level-three load.
						intent.putExtra("project_cur_code_id", code.project_cur_code_id);
						intent.putExtra("section_id", section_id_select);
						intent.putExtra("constructor_visible", constructor_visible);
						startActivityForResult(intent, TO_SELECT_TASK);
					} else {
						// Not a pseudo node: descend to level four under this code, keeping the
						// same section.
						initState(PAGE_STRUCTURE_FOUR, code.name);
						getFourData(code.code_tree_id, section_id_select);
					}
				} else if (pageType == PAGE_STRUCTURE_FOUR) {
					TaskChildCodeResult.Code code = fourList.get(position);
					currenthistoryFourChildeCode = code;
					if (code.is_pseudo_node == 1) {
						currenthistoryFourChildeCode = code;
						String code_name = "";
						for (int i = 0; i < nameList.size(); i++) {
							code_name = code_name + nameList.get(i) + "/";
						}
						code_name = code_name + code.name;
						Intent intent = new Intent(context, ShigongBaoyanTaskListActivity.class);
						// Same prefix rule as at level three, extended by the level-four code.
						List list = new ArrayList<>();
						if (currenthistorytopCode != null) {
							list.add(currenthistorytopCode);
							if (currenthistoryoneChildCode != null) {
								list.add(currenthistoryoneChildCode);
								if (currenthistorytwoChilidCode != null) {
									list.add(currenthistorytwoChilidCode);
									if (currenthistoryfloor != null) {
										list.add(currenthistoryfloor);
										if (currenthistorysection != null) {
											list.add(currenthistorysection);
											if (currenthistoryThreeChildeCode != null) {
												list.add(currenthistoryThreeChildeCode);
												if (currenthistoryFourChildeCode != null) {
													list.add(currenthistoryFourChildeCode);
												}
											}
										}
									}
								}
							}
						}
						intent.putExtra("historyList", (Serializable) list);
						intent.putExtra("code_name", code_name);
						intent.putExtra("project_cur_code_id", code.project_cur_code_id);
						intent.putExtra("section_id", section_id_select);
						intent.putExtra("constructor_visible", constructor_visible);
						startActivityForResult(intent, TO_SELECT_TASK);
					} else {
						initState(PAGE_STRUCTURE_FIVE, code.name);
						getFiveData(code.code_tree_id, section_id_select);
					}
				} else if (pageType == PAGE_STRUCTURE_FIVE) {
					// Level five has nothing below it, so any tap opens the task list. The
					// level-five code itself is not added to historyList; only its name and
					// project_cur_code_id are sent.
					TaskChildCodeResult.Code code = fiveList.get(position);
					currenthistoryFiveChildeCode = code;
					String code_name = "";
					for (int i = 0; i < nameList.size(); i++) {
						code_name = code_name + nameList.get(i) + "/";
					}
					code_name = code_name + code.name;
					Intent intent = new Intent(context, ShigongBaoyanTaskListActivity.class);
					List list = new ArrayList<>();
					if (currenthistorytopCode != null) {
						list.add(currenthistorytopCode);
						if (currenthistoryoneChildCode != null) {
							list.add(currenthistoryoneChildCode);
							if (currenthistorytwoChilidCode != null) {
								list.add(currenthistorytwoChilidCode);
								if (currenthistoryfloor != null) {
									list.add(currenthistoryfloor);
									if (currenthistorysection != null) {
										list.add(currenthistorysection);
										if (currenthistoryThreeChildeCode != null) {
											list.add(currenthistoryThreeChildeCode);
											if (currenthistoryFourChildeCode != null) {
												list.add(currenthistoryFourChildeCode);
											}
										}
									}
								}
							}
						}
					}
					intent.putExtra("historyList", (Serializable) list);
					intent.putExtra("code_name", code_name);
					intent.putExtra("project_cur_code_id", code.project_cur_code_id);
					intent.putExtra("section_id", section_id_select);
					intent.putExtra("constructor_visible", constructor_visible);
					startActivityForResult(intent, TO_SELECT_TASK);
				}
			}
		});
		// A group whose main_code_type is not 2 opens the task list at once, with a two-item path
		// and an empty section_id. Returning true keeps the view from collapsing or expanding the
		// group, so type-2 groups stay expanded as the loaders left them.
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				TaskChildCodeResult.Code code = oneList.get(groupPosition);
				currenthistoryoneChildCode = code;
				if (code.main_code_type != 2) {
					String code_name = "";
					for (int i = 0; i < nameList.size(); i++) {
						code_name = code_name + nameList.get(i) + "/";
					}
					code_name = code_name + code.name;
					Intent intent = new Intent(context, ShigongBaoyanTaskListActivity.class);
					List list = new ArrayList<>();
					if (currenthistorytopCode != null) {
						list.add(currenthistorytopCode);
						if (currenthistoryoneChildCode != null) {
							list.add(currenthistoryoneChildCode);
						}
					}
					intent.putExtra("historyList", (Serializable) list);
					intent.putExtra("code_name", code_name);
					intent.putExtra("project_cur_code_id", code.project_cur_code_id);
					intent.putExtra("section_id", "");
					intent.putExtra("constructor_visible", constructor_visible);
					startActivityForResult(intent, TO_SELECT_TASK);
					// Kept for later floor and section launches, which read this field rather than
					// a code.
					project_cur_code_id = code.project_cur_code_id;
				}
				return true;
			}
		});
		elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The first type-2 group becomes the current level-one choice, as in getOneData,
				// which loaded the children from it.
				for (TaskChildCodeResult.Code parentCode : oneList) {
					if (parentCode.main_code_type == 2) {
						currenthistoryoneChildCode = parentCode;
						break;
					}
				}
				// childPosition indexes oneChildList directly, because only the first type-2
				// group's children were loaded. A code with init_floor 0 has no floors, so the
				// user is told to create them and nothing is loaded.
				TaskChildCodeResult.Code code = oneChildList.get(childPosition);
				currenthistorytwoChilidCode = code;
				project_cur_code_id = code.project_cur_code_id;
				if (code.init_floor == 0) {
					ToastUtils.shortgmsg(context, "请到工程节点中创建层");
				} else {
					// The level-two breadcrumb entry gets the '实施/' prefix. is_pseudo_node is kept
					// so that the floor and section taps know whether to stop there.
					initState(PAGE_STRUCTURE_TWO, "实施/" + code.name);
					is_pseudo_node = code.is_pseudo_node;
					getTwoData(code.code_tree_id);
				}
				return true;
			}
		});
		// Marks only the tapped floor as selected and redraws, so FloorAdapter highlights it and
		// the section tap can find it later.
		lv_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				for (int i = 0; i < floorList.size(); i++) {
					FloorResult.Floor floor = floorList.get(i);
					if (position == i) {
						floor.isSelect = true;
					} else {
						floor.isSelect = false;
					}
				}
				floorAdapter.notifyDataSetChanged();
				FloorResult.Floor floor = floorList.get(position);
				currenthistoryfloor = floor;
				// Sections numbered 0 are not listed. The id of such a section is kept as this
				// floor's fallback section_id, and if there are several, the last one wins.
				String section_id = "";
				sectionList.clear();
				if (floor.sections != null && floor.sections.size() > 0) {
					for (SectionResult.Section section : floor.sections) {
						if (section.section_num != 0) {
							sectionList.add(section);
						} else {
							section_id = section.section_id;
						}
					}
				}
				// A floor with numbered sections only shows them; the walk continues from a
				// section tap.
				if (sectionList != null && sectionList.size() > 0) {
					lv_right.setAdapter(new SectionAdapter(context, sectionList));
				} else {
					// No numbered sections: for a pseudo node the floor itself ends the walk, and
					// otherwise level three loads under the level-two code with the fallback
					// section_id, which is sent as 0 when empty.
					if (is_pseudo_node == 1) {
						String code_name = "";
						for (int i = 0; i < nameList.size(); i++) {
							code_name = code_name + nameList.get(i) + "/";
						}
						code_name = code_name + floor.name;
						Intent intent = new Intent(context, ShigongBaoyanTaskListActivity.class);
						List list = new ArrayList<>();
						if (currenthistorytopCode != null) {
							list.add(currenthistorytopCode);
							if (currenthistoryoneChildCode != null) {
								list.add(currenthistoryoneChildCode);
								if (currenthistorytwoChilidCode != null) {
									list.add(currenthistorytwoChilidCode);
									if (currenthistoryfloor != null) {
										list.add(currenthistoryfloor);
									}
								}
							}
						}
						intent.putExtra("historyList", (Serializable) list);
						intent.putExtra("code_name", code_name);
						intent.putExtra("project_cur_code_id", project_cur_code_id);
						intent.putExtra("section_id", section_id);
						intent.putExtra("constructor_visible", constructor_visible);
						startActivityForResult(intent, TO_SELECT_TASK);
					} else {
						initState(PAGE_STRUCTURE_THREE, floor.name);
						getThreeData(code_tree_id_two_select, section_id);
					}
				}
			}
		});
		// Takes the floor flagged isSelect as the current floor and builds the breadcrumb name
		// from it, for example "F1/S2" for floor F1 and section S2.
		lv_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SectionResult.Section section = sectionList.get(position);
				currenthistorysection = section;
				String name = "";
				for (int i = 0; i < floorList.size(); i++) {
					FloorResult.Floor floor = floorList.get(i);
					if (floor.isSelect) {
						name = floor.name + "/" + section.section_name;
						currenthistoryfloor = floor;
					}
				}
				// For a pseudo node the section ends the walk; otherwise level three loads under
				// the level-two code for this section.
				if (is_pseudo_node == 1) {
					String code_name = "";
					for (int i = 0; i < nameList.size(); i++) {
						code_name = code_name + nameList.get(i) + "/";
					}
					code_name = code_name + name;
					Intent intent = new Intent(context, ShigongBaoyanTaskListActivity.class);
					List list = new ArrayList<>();
					if (currenthistorytopCode != null) {
						list.add(currenthistorytopCode);
						if (currenthistoryoneChildCode != null) {
							list.add(currenthistoryoneChildCode);
							if (currenthistorytwoChilidCode != null) {
								list.add(currenthistorytwoChilidCode);
								if (currenthistoryfloor != null) {
									list.add(currenthistoryfloor);
									if (currenthistorysection != null) {
										list.add(currenthistorysection);
									}
								}
							}
						}
					}
					intent.putExtra("historyList", (Serializable) list);
					intent.putExtra("code_name", code_name);
					intent.putExtra("project_cur_code_id", project_cur_code_id);
					intent.putExtra("section_id", section.section_id);
					intent.putExtra("constructor_visible", constructor_visible);
					startActivityForResult(intent, TO_SELECT_TASK);
				} else {
					initState(PAGE_STRUCTURE_THREE, name);
					getThreeData(code_tree_id_two_select, section.section_id);
				}
			}
		});
	}

	/**
	 * Loads the top codes of projectId with a GET that carries the stored token as the
	 * Authorization header. Progress uses loadStart, loadSuccess, loadNonet and loadNoData rather
	 * than the dialog, and onReloadClick calls this method again.
	 */
	private void getZeroData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		HashMap<String, String> maps = new HashMap<>();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		loadStart();
		String url = ConstantUtils.getTopCodes + "/" + projectId;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String s) {
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Every response carries errcode and msg. Only errcode "200" counts as
					// success; msg then holds the JSON payload parsed by JsonUtils, and otherwise
					// msg is shown as the error text.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						TopCodeResult zeroResult = JsonUtils.ToGson(msg, TopCodeResult.class);
						zeroList = zeroResult.topCodes;
						if (zeroList != null && zeroList.size() > 0) {
							// Removes hidden (is_hide 1) and status-2 codes in place. Stepping i
							// back after a removal re-checks the element that shifted into slot i;
							// for example, [hidden, A] removes index 0, i becomes -1, and the next
							// pass checks A at 0.
							for (int i = 0; i < zeroList.size(); i++) {
								TopCodeResult.Code code = zeroList.get(i);
								if (code.is_hide == 1 || code.status == 2) {
									zeroList.remove(i);
									i--;
								}
							}
							if (zeroList != null && zeroList.size() > 0) {
								// zeroResult.topCodes is the same list object as zeroList, so the
								// adapter shows the filtered codes.
								TopCodeAdapter adapter = new TopCodeAdapter(context, zeroResult.topCodes);
								lv_code.setAdapter(adapter);
								// Replay: with a pending top code, level one opens under it
								// without a tap. The pending code is then cleared so that a later
								// reload does not jump again.
								if (historytopCode != null) {
									initState(PAGE_STRUCTURE_ONE, historytopCode.name);
									getOneData(historytopCode.code_tree_id, null);
									currenthistorytopCode = historytopCode;
									historytopCode = null;
								}
							} else {
								loadNoData();
							}
						} else {
							loadNoData();
						}
					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					// A malformed body is only printed, and the page keeps the state that
					// loadSuccess set.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads level one under a top code. Both lists are reset and an empty adapter is set first, so
	 * the old groups vanish while loading. The first group with main_code_type 2 becomes the
	 * current level-one code and getOneNextData fetches its children, keeping the dialog open
	 * until then; without such a group the groups are shown at once.
	 */
	private void getOneData(String code_tree_id, String section_id) {
		code_tree_id_one_select = code_tree_id;
		oneList = null;
		oneChildList = null;
		elv.setAdapter(new MyExpandableAdapter(context));
		String section_id_final = section_id;
		// A missing section id is sent as the path segment 0; every child-code loader follows the
		// same rule.
		if (StringUtil.isNullOrEmpty(section_id_final)) {
			section_id_final = "0";
		}
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id_final;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String s) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						oneList = taskChildCodeResult.codes;
						if (oneList != null && oneList.size() > 0) {
							for (int i = 0; i < oneList.size(); i++) {
								TaskChildCodeResult.Code code = oneList.get(i);
								// Level one drops only hidden codes. Codes with status 2 stay,
								// unlike at levels zero, three, four and five.
								if (code.is_hide == 1) {
									oneList.remove(i);
									i--;
								}
							}
							if (oneList != null && oneList.size() > 0) {
								String code_tree_id_next = "";
								// Only the first type-2 group is searched for, and its children
								// are the only ones loaded.
								for (int i = 0; i < oneList.size(); i++) {
									TaskChildCodeResult.Code code = oneList.get(i);
									if (code.main_code_type == 2) {
										code_tree_id_next = code.code_tree_id;
										currenthistoryoneChildCode = code;
										break;
									}
								}
								if (!StringUtil.isNullOrEmpty(code_tree_id_next)) {
									getOneNextData(code_tree_id_next, "");
								} else {
									// No type-2 group: a fresh adapter is set and every group is
									// expanded. No group is expanded in a fresh adapter yet, so
									// elv.getCount() equals the group count.
									elv.setAdapter(new MyExpandableAdapter(context));
									int groupCount = elv.getCount();
									for (int i = 0; i < groupCount; i++) {
										elv.expandGroup(i);
									}
									dialog.dismiss();
								}
							} else {
								dialog.dismiss();
								ToastUtils.shortgmsg(context, "暂无数据");
							}
						} else {
							// A null or empty list closes the dialog without a message.
							dialog.dismiss();
						}
					} else {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the children of the chosen type-2 group into oneChildList and redraws the expandable
	 * list with every group expanded. During replay it also moves straight on to level two, or to
	 * level three when the pending level-two code has no floors.
	 */
	private void getOneNextData(String code_tree_id, String section_id) {
		String section_id_final = section_id;
		if (StringUtil.isNullOrEmpty(section_id_final)) {
			section_id_final = "0";
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id_final;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String s) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				// The dialog that getOneData opened closes here on every successful response.
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						oneChildList = taskChildCodeResult.codes;
						if (oneChildList != null && oneChildList.size() > 0) {
							for (int i = 0; i < oneChildList.size(); i++) {
								TaskChildCodeResult.Code code = oneChildList.get(i);
								if (code.is_hide == 1) {
									oneChildList.remove(i);
									i--;
								}
							}
							elv.setAdapter(new MyExpandableAdapter(context));
							int groupCount = elv.getCount();
							for (int i = 0; i < groupCount; i++) {
								elv.expandGroup(i);
							}
							// Replay: the pending level-two code is swapped for the freshly loaded
							// child with the same project_cur_code_id, so init_floor and the other
							// fields come from the server rather than from the saved path.
							if (historytwoChilidCode != null) {
								project_cur_code_id = historytwoChilidCode.project_cur_code_id;
								if (oneChildList != null) {
									for (TaskChildCodeResult.Code code : oneChildList) {
										if (code.project_cur_code_id.equals(historytwoChilidCode.project_cur_code_id)) {
											historytwoChilidCode = code;
										}
									}
								}
								// init_floor 0 means there are no floors. Replay then skips level
								// two and loads level three with no section, but only when a
								// level-three code is also pending. With floors, it reopens level
								// two when a floor is pending.
								if (historytwoChilidCode.init_floor == 0) {
									if (historyThreeChildeCode != null) {
										initState(PAGE_STRUCTURE_THREE, "实施/" + historytwoChilidCode.name);
										getThreeData(historytwoChilidCode.code_tree_id, null);
									}
								} else {
									if (historyfloor != null) {
										initState(PAGE_STRUCTURE_TWO, "实施/" + historytwoChilidCode.name);
										is_pseudo_node = historytwoChilidCode.is_pseudo_node;
										getTwoData(historytwoChilidCode.code_tree_id);
									}
								}
								// getTwoData needs this tree id after the pending level-two code
								// has been cleared.
								historytwoChilidCodeTreeId = historytwoChilidCode.code_tree_id;
								currenthistorytwoChilidCode = historytwoChilidCode;
								historytwoChilidCode = null;
							}
						} else {
							elv.setAdapter(new MyExpandableAdapter(context));
							int groupCount = elv.getCount();
							for (int i = 0; i < groupCount; i++) {
								elv.expandGroup(i);
							}
							dialog.dismiss();
						}
					} else {
						// The dialog was already closed above, so an error response only adds a
						// toast.
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the floors of a level-two code. Both side lists are emptied first, and
	 * code_tree_id_two_select is recorded for later level-three loads and for the breadcrumb.
	 */
	private void getTwoData(String code_tree_id) {
		lv_left.setAdapter(null);
		lv_right.setAdapter(null);
		code_tree_id_two_select = code_tree_id;
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		// The code below reads each floor's sections from this response.
		params.addQueryStringParameter("get_sections", "1");
		String url = ConstantUtils.getFloors + "/" + projectId + "/" + code_tree_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String s) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						FloorResult floorResult = JsonUtils.ToGson(msg, FloorResult.class);
						floorList = floorResult.floors;
						FloorResult.Floor indexFloor = null;
						if (floorList != null && floorList.size() > 0) {
							for (int i = 0; i < floorList.size(); i++) {
								FloorResult.Floor floor = floorList.get(i);
								// Floors with floor_num 0 or status 2 are taken out of the list.
								// The last one removed is kept as indexFloor, and its section
								// numbered 0 supplies a fallback section id.
								if (floor.floor_num == 0 || floor.status == 2) {
									floorList.remove(i);
									i--;
									indexFloor = floor;
								}
							}
						}
						String section_id = "";
						if (indexFloor != null && indexFloor.sections != null) {
							for (SectionResult.Section section : indexFloor.sections) {
								if (section.section_num == 0) {
									section_id = section.section_id;
								}
							}
						}
						// When floors remain, the first one is preselected and its numbered
						// sections fill lv_right, matching what a tap on it would show.
						if (floorList != null && floorList.size() > 0) {
							for (int i = 0; i < floorList.size(); i++) {
								FloorResult.Floor floor = floorList.get(i);
								if (i == 0) {
									floor.isSelect = true;
								} else {
									floor.isSelect = false;
								}
							}
							floorAdapter = new FloorAdapter(context, floorList);
							lv_left.setAdapter(floorAdapter);
							sectionList.clear();
							FloorResult.Floor floor = floorList.get(0);
							if (floor.sections != null && floor.sections.size() > 0) {
								for (SectionResult.Section section : floor.sections) {
									if (section.section_num != 0) {
										sectionList.add(section);
									}
								}
							}
							// sectionList is never null, so this block always runs. During replay
							// with a pending level-three code, level three loads for the saved
							// floor and section under the saved level-two tree id; in every case
							// the saved floor and section become current and the pending ones are
							// cleared.
							if (sectionList != null) {
								if (historyThreeChildeCode != null) {
									initState(PAGE_STRUCTURE_THREE, historyfloor.name + "/" + historysection.section_name);
									getThreeData(historytwoChilidCodeTreeId, historysection.section_id);
								}
								currenthistoryfloor = historyfloor;
								currenthistorysection = historysection;
								historyfloor = null;
								historysection = null;
							}
							lv_right.setAdapter(new SectionAdapter(context, sectionList));
						} else {
							//没有可显示的楼层
							if (is_pseudo_node == 1) {
								// A pseudo node without floors opens the task list straight away,
								// using the joined breadcrumb and the index floor's section id,
								// and sends no historyList. During replay, the saved floor and
								// section are only made current.
								if (historyfloor == null) {
									String code_name = "";
									for (int i = 0; i < nameList.size(); i++) {
										code_name = code_name + nameList.get(i) + "/";
									}
									// Drops the final separator; for example, names [T, 实施/S]
									// first give "T/实施/S/" and then "T/实施/S".
									if (code_name.endsWith("/")) {
										code_name = code_name.substring(0, code_name.length() - 1);
									}
									Intent intent = new Intent(context, ShigongBaoyanTaskListActivity.class);
									intent.putExtra("code_name", code_name);
									intent.putExtra("project_cur_code_id", project_cur_code_id);
									intent.putExtra("section_id", section_id);
									intent.putExtra("constructor_visible", constructor_visible);
									startActivityForResult(intent, TO_SELECT_TASK);
								} else {
									currenthistoryfloor = historyfloor;
									currenthistorysection = historysection;
									historyfloor = null;
									historysection = null;
								}
							} else {
								// Not a pseudo node: level three loads under this code with the
								// first section of the index floor, if it has one.
								getThreeData(code_tree_id, indexFloor != null && indexFloor.sections != null && indexFloor.sections.size() > 0 ? indexFloor.sections.get(0).section_id : section_id);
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

	/**
	 * Loads the child codes of a level-two or level-three code for one section into lv_code.
	 * section_id_select keeps the raw value, so deeper levels and the task list get the same
	 * section.
	 */
	private void getThreeData(String code_tree_id, String section_id) {
		lv_code.setAdapter(null);
		code_tree_id_three_select = code_tree_id;
		section_id_select = section_id;
		String section_id_final = section_id;
		if (StringUtil.isNullOrEmpty(section_id_final)) {
			section_id_final = "0";
		}
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id_final;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String s) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						threeList = taskChildCodeResult.codes;
						if (threeList != null && threeList.size() > 0) {
							for (int i = 0; i < threeList.size(); i++) {
								TaskChildCodeResult.Code code = threeList.get(i);
								if (code.is_hide == 1 || code.status == 2) {
									threeList.remove(i);
									i--;
								}
							}
							if (threeList != null && threeList.size() > 0) {
								lv_code.setAdapter(new CodeAdapter(context, threeList));
								// Replay continues to level four only when a level-four code is
								// also pending. It uses the saved level-three code's tree id and
								// the same section.
								if (historyFourChildeCode != null) {
									if (historyThreeChildeCode != null) {
										initState(PAGE_STRUCTURE_FOUR, historyThreeChildeCode.name);
										getFourData(historyThreeChildeCode.code_tree_id, section_id_select);
									}
								}
								// Moves the pending level-three code, if any, into the current
								// path. Outside replay the pending field is null, so the current
								// level-three choice is cleared until the user taps one.
								currenthistoryThreeChildeCode = historyThreeChildeCode;
								historyThreeChildeCode = null;
							} else {
								// Every code was filtered out. During replay only a toast is
								// shown; otherwise the level-two code ends the walk and the task
								// list opens with a path of up to three items.
								if (historyThreeChildeCode != null) {
									ToastUtils.shortgmsg(context, "当前没有节点数据");
								} else {
									String code_name = "";
									for (int i = 0; i < nameList.size(); i++) {
										code_name = code_name + nameList.get(i) + "/";
									}
									if (code_name.endsWith("/")) {
										code_name = code_name.substring(0, code_name.length() - 1);
									}
									Intent intent = new Intent(context, ShigongBaoyanTaskListActivity.class);
									List list = new ArrayList<>();
									if (currenthistorytopCode != null) {
										list.add(currenthistorytopCode);
										if (currenthistoryoneChildCode != null) {
											list.add(currenthistoryoneChildCode);
											if (currenthistorytwoChilidCode != null) {
												list.add(currenthistorytwoChilidCode);
											}
										}
									}
									intent.putExtra("historyList", (Serializable) list);
									intent.putExtra("code_name", code_name);
									// The id comes from the current level-two code, not from the
									// project_cur_code_id field.
									intent.putExtra("project_cur_code_id", currenthistorytwoChilidCode.project_cur_code_id);
									intent.putExtra("section_id", section_id_select);
									intent.putExtra("constructor_visible", constructor_visible);
									startActivityForResult(intent, TO_SELECT_TASK);
								}
							}
						} else {
							// An empty response always ends the walk this way after a no-data
							// toast, even during replay.
							ToastUtils.shortgmsg(context, "暂无节点数据");
							String code_name = "";
							for (int i = 0; i < nameList.size(); i++) {
								code_name = code_name + nameList.get(i) + "/";
							}
							if (code_name.endsWith("/")) {
								code_name = code_name.substring(0, code_name.length() - 1);
							}
							Intent intent = new Intent(context, ShigongBaoyanTaskListActivity.class);
							List list = new ArrayList<>();
							if (currenthistorytopCode != null) {
								list.add(currenthistorytopCode);
								if (currenthistoryoneChildCode != null) {
									list.add(currenthistoryoneChildCode);
									if (currenthistorytwoChilidCode != null) {
										list.add(currenthistorytwoChilidCode);
									}
								}
							}
							intent.putExtra("historyList", (Serializable) list);
							intent.putExtra("code_name", code_name);
							intent.putExtra("project_cur_code_id", currenthistorytwoChilidCode.project_cur_code_id);
							intent.putExtra("section_id", section_id_select);
							intent.putExtra("constructor_visible", constructor_visible);
							startActivityForResult(intent, TO_SELECT_TASK);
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

	/**
	 * Same flow as getThreeData one level down: the list goes into lv_code, and a pending
	 * level-five code continues the replay. Unlike level three, an empty result only shows a toast
	 * and never opens the task list.
	 */
	private void getFourData(String code_tree_id, String section_id) {
		lv_code.setAdapter(null);
		code_tree_id_four_select = code_tree_id;
		section_id_select = section_id;
		String section_id_final = section_id;
		if (StringUtil.isNullOrEmpty(section_id_final)) {
			section_id_final = "0";
		}
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id_final;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String s) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						fourList = taskChildCodeResult.codes;
						if (fourList != null && fourList.size() > 0) {
							for (int i = 0; i < fourList.size(); i++) {
								TaskChildCodeResult.Code code = fourList.get(i);
								if (code.is_hide == 1 || code.status == 2) {
									fourList.remove(i);
									i--;
								}
							}
							if (fourList != null && fourList.size() > 0) {
								lv_code.setAdapter(new CodeAdapter(context, fourList));
								if (historyFiveChildeCode != null) {
									if (historyFourChildeCode != null) {
										initState(PAGE_STRUCTURE_FIVE, historyFourChildeCode.name);
										getFiveData(historyFourChildeCode.code_tree_id, section_id_select);
									}
								}
								// Moves the pending level-four code into the current path; outside
								// replay this clears the current level-four choice.
								currenthistoryFourChildeCode = historyFourChildeCode;
								historyFourChildeCode = null;
							} else {
								ToastUtils.shortgmsg(context, "当前没有节点数据");
							}
						} else {
							ToastUtils.shortgmsg(context, "当前没有节点数据");
						}
						// Cleared again on every 200 response, so a replay whose level-four list
						// comes back empty also stops here.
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

	/**
	 * Last level: fills lv_code with the remaining child codes, or shows a toast if none remain.
	 * Any pending level-five code is dropped, since nothing is replayed below this level.
	 */
	private void getFiveData(String code_tree_id, String section_id) {
		UtilLog.e("tag", "five");
		lv_code.setAdapter(null);
		code_tree_id_five_select = code_tree_id;
		section_id_select = section_id;
		String section_id_final = section_id;
		if (StringUtil.isNullOrEmpty(section_id_final)) {
			section_id_final = "0";
		}
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id_final;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String s) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						fiveList = taskChildCodeResult.codes;
						if (fiveList != null && fiveList.size() > 0) {
							for (int i = 0; i < fiveList.size(); i++) {
								TaskChildCodeResult.Code code = fiveList.get(i);
								if (code.is_hide == 1 || code.status == 2) {
									fiveList.remove(i);
									i--;
								}
							}
							if (fiveList != null && fiveList.size() > 0) {
								lv_code.setAdapter(new CodeAdapter(context, fiveList));
							} else {
								ToastUtils.shortgmsg(context, "当前没有节点数据");
							}
						} else {
							ToastUtils.shortgmsg(context, "当前没有节点数据");
						}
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
	 * Sets pageType, shows the widgets for the level and updates the breadcrumb. Level zero clears
	 * nameList and level one restarts it with the given name. Level n from two to five appends the
	 * name when fewer than n entries exist, and otherwise cuts the list back to n entries and
	 * ignores the name, as a breadcrumb tap needs. nameList therefore never holds more than five
	 * names.
	 */
	private void initState(int page_structure, String first_structure_name) {
		pageType = page_structure;
		if (page_structure == PAGE_STRUCTURE_ZERO) {
			nameList.clear();
			lv_structure.setVisibility(View.GONE);
			lv_structure.setAdapter(new NameAdapter(context, nameList));
			lv_code.setVisibility(View.VISIBLE);
			elv.setVisibility(View.GONE);
			ll_ceng_and_duan.setVisibility(View.GONE);
		} else if (page_structure == PAGE_STRUCTURE_ONE) {
			nameList.clear();
			nameList.add(first_structure_name);
			lv_structure.setVisibility(View.VISIBLE);
			lv_structure.setAdapter(new NameAdapter(context, nameList));
			lv_code.setVisibility(View.GONE);
			elv.setVisibility(View.VISIBLE);
			ll_ceng_and_duan.setVisibility(View.GONE);
		} else if (page_structure == PAGE_STRUCTURE_TWO) {
			if (nameList.size() < 2) {
				nameList.add(first_structure_name);
			} else {
				// Example at level two with [A, B, C, D]: i reaches 2 and removes C, steps back,
				// reaches 2 again and removes D, leaving [A, B].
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
		} else if (page_structure == PAGE_STRUCTURE_THREE) {
			if (nameList.size() < 3) {
				nameList.add(first_structure_name);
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
		} else if (page_structure == PAGE_STRUCTURE_FOUR) {
			if (nameList.size() < 4) {
				nameList.add(first_structure_name);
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
		} else if (page_structure == PAGE_STRUCTURE_FIVE) {
			if (nameList.size() < 5) {
				nameList.add(first_structure_name);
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
	 * The base activity's retry reloads only the top list.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getZeroData();
	}

	/**
	 * Draws the breadcrumb entries as buttons with connector lines and a dot. The last entry is
	 * the current level and is drawn selected.
	 */
	class NameAdapter extends BaseListAdapter<String> {
		public NameAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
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
			// currentSelectNameIndex is the last index. initState keeps nameList at five entries
			// at most, so the branches for 0 to 4 cover every case.
			int size = nameList.size();
			int currentSelectNameIndex = size - 1;
			if (currentSelectNameIndex == position) {
				viewHolder.bt.setSelected(true);
			} else {
				viewHolder.bt.setSelected(false);
			}

			//按当前层级设置连线和圆点颜色，最后一级为选中色
			if (currentSelectNameIndex == 0) {
				viewHolder.v_zongxiang_top.setVisibility(View.INVISIBLE);
				viewHolder.v_zongxiang_bottom.setVisibility(View.VISIBLE);
				viewHolder.v_zongxiang_bottom.setBackgroundColor(context.getResources().getColor(R.color.font_red));
				viewHolder.v_hengxiang.setBackgroundColor(context.getResources().getColor(R.color.font_red));
				viewHolder.cbv.setColor("#e13f2c");
			} else if (currentSelectNameIndex == 1) {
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
				// Example with three entries: entries 0 and 1 keep bg_gray lines and the same dot
				// colour, except that entry 1's lower line is font_red, leading into entry 2,
				// whose upper and horizontal lines are font_red.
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
			viewHolder.bt.setText(list.get(position));
			// A tap on entry n reopens level n+1 and reloads it with the id saved for that level,
			// and initState cuts the deeper names. A tap on the last entry reloads the current
			// level.
			viewHolder.bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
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

		class ViewHolder {
			private View v_zongxiang_top;
			private View v_zongxiang_bottom;
			private View v_hengxiang;
			private CircleBackView cbv;
			private Button bt;
		}
	}

	/**
	 * Colours each top code by status: 0 uses font_black, 1 font_green and any other value
	 * font_blue. The other adapters below use the same mapping.
	 */
	class TopCodeAdapter extends BaseListAdapter<TopCodeResult.Code> {
		public TopCodeAdapter(Context context, List<TopCodeResult.Code> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TopCodeResult.Code code = list.get(position);
			int status = code.status;
			if (status == 0) {
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_blue));
			}
			viewHolder.tv.setText(code.name);
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * Shared by levels three, four and five.
	 */
	class CodeAdapter extends BaseListAdapter<TaskChildCodeResult.Code> {
		public CodeAdapter(Context context, List<TaskChildCodeResult.Code> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TaskChildCodeResult.Code code = list.get(position);
			int status = code.status;
			if (status == 0) {
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_blue));
			}
			viewHolder.tv.setText(code.name);
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	class FloorAdapter extends BaseListAdapter<FloorResult.Floor> {
		public FloorAdapter(Context context, List<FloorResult.Floor> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			FloorResult.Floor floor = list.get(position);
			int status = floor.status;
			// The selected floor is drawn in bg_blue whatever its status.
			if (floor.isSelect) {
				viewHolder.tv.setTextColor(context.getResources().getColor(R.color.bg_blue));
			} else {
				if (status == 0) {
					viewHolder.tv.setTextColor(getResources().getColor(R.color.font_black));
				} else if (status == 1) {
					viewHolder.tv.setTextColor(getResources().getColor(R.color.font_green));
				} else {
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

	class SectionAdapter extends BaseListAdapter<SectionResult.Section> {
		public SectionAdapter(Context context, List<SectionResult.Section> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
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
			if (status == 0) {
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				viewHolder.tv.setTextColor(getResources().getColor(R.color.font_blue));
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * Reads oneList and oneChildList from the activity when drawing, so a new instance must be set
	 * after either changes. Groups are the level-one codes; every group with main_code_type 2
	 * reports oneChildList as its children, and all other groups have none.
	 */
	class MyExpandableAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;
		private BitmapUtils bitmapUtils = null;

		public MyExpandableAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
		}

		@Override
		public int getGroupCount() {
			return oneList != null && oneList.size() > 0 ? oneList.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Called only for existing groups; with oneList null, getGroupCount returns 0.
			TaskChildCodeResult.Code code = oneList.get(groupPosition);
			return code.main_code_type == 2 && oneChildList != null && oneChildList.size() > 0 ? oneChildList.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return oneList != null && oneList.size() > 0 ? oneList.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			TaskChildCodeResult.Code code = oneList.get(groupPosition);
			return code.main_code_type == 2 && oneChildList != null && oneChildList.size() > 0 ? oneChildList.get(childPosition) : null;
		}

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

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolderParent viewHolderParent;
			if (convertView == null) {
				viewHolderParent = new ViewHolderParent();
				convertView = inflater.inflate(R.layout.item_syc_code_parent, null);
				viewHolderParent.tv = (TextView) convertView.findViewById(R.id.tv);
				viewHolderParent.iv = (ImageView) convertView.findViewById(R.id.iv);
				viewHolderParent.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
				convertView.setTag(viewHolderParent);
			} else {
				viewHolderParent = (ViewHolderParent) convertView.getTag();
			}
			TaskChildCodeResult.Code code = oneList.get(groupPosition);
			int status = code.status;
			if (status == 0) {
				viewHolderParent.tv.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				viewHolderParent.tv.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				viewHolderParent.tv.setTextColor(getResources().getColor(R.color.font_blue));
			}
			viewHolderParent.tv.setText(code.name);
			// The indicator image is always hidden, since groups are expanded by the loaders and
			// group taps never toggle them.
			viewHolderParent.iv.setVisibility(View.GONE);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolderChild viewHolderChild;
			if (convertView == null) {
				viewHolderChild = new ViewHolderChild();
				convertView = inflater.inflate(R.layout.item_syc_code_child, null);
				viewHolderChild.tv = (TextView) convertView.findViewById(R.id.tv);
				viewHolderChild.iv = (ImageView) convertView.findViewById(R.id.iv);
				viewHolderChild.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
				convertView.setTag(viewHolderChild);
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}
			TaskChildCodeResult.Code code = oneChildList.get(childPosition);
			viewHolderChild.tv.setText(code.name);
			viewHolderChild.iv.setVisibility(View.GONE);
			int status = code.status;
			if (status == 0) {
				viewHolderChild.tv.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				viewHolderChild.tv.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				viewHolderChild.tv.setTextColor(getResources().getColor(R.color.font_blue));
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolderParent {
			private TextView tv;
			private ImageView iv;
			private LinearLayout ll_parent;
		}

		class ViewHolderChild {
			private TextView tv;
			private ImageView iv;
			private LinearLayout ll_parent;
		}
	}

	/**
	 * Id sent with floor and section launches. It is set by level-one group taps, level-two child
	 * taps and the level-two replay.
	 */
	private String project_cur_code_id;
	/**
	 * Path chosen on this screen, in historyList order; each launch copies these fields up to the
	 * first null.
	 */
	private TaskChildCodeResult.Code currenthistoryoneChildCode;
	private FloorResult.Floor currenthistoryfloor;
	private SectionResult.Section currenthistorysection;
	private TaskChildCodeResult.Code currenthistorytwoChilidCode;
	private TaskChildCodeResult.Code currenthistoryThreeChildeCode;
	private TaskChildCodeResult.Code currenthistoryFourChildeCode;
	private TaskChildCodeResult.Code currenthistoryFiveChildeCode;

	/**
	 * Current top code, the first item of every historyList this screen sends.
	 */
	private TopCodeResult.Code currenthistorytopCode = null;

	/**
	 * Only an OK result from the task list counts. Its task id, names, returned path and
	 * manager_added flag (-1 if absent) become this activity's own result, and the picker
	 * finishes; any other result leaves the user on the current level.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TO_SELECT_TASK && resultCode == RESULT_OK && data != null) {
			String project_task_id = data.getStringExtra("project_task_id");
			String code_name = data.getStringExtra("code_name");
			String task_name = data.getStringExtra("task_name");
			List historyList = (List) data.getSerializableExtra("historyList");
			int manager_added = data.getIntExtra("manager_added", -1);
			Intent intent = new Intent();
			intent.putExtra("project_task_id", project_task_id);
			intent.putExtra("code_name", code_name);
			intent.putExtra("task_name", task_name);
			intent.putExtra("historyList", (Serializable) historyList);
			intent.putExtra("manager_added", manager_added);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
