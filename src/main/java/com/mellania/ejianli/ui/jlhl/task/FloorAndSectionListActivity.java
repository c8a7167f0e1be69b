/*
 * Shows one level of a project's floor-and-section tree in an expandable list and lets the user
 * rename, delete, start and finish its items through HTTP requests. The intent decides the page: a
 * non-null sectionList gives a flat list of sections, otherwise floorList gives floors with their
 * sections as children. Every request sends the stored token as Authorization, reads errcode and
 * msg from the JSON reply, and on "200" edits the shared list objects in place before refreshing
 * the current adapter. Starting an item is asynchronous: addFloor or addSection posts, then a
 * Timer polls bacthPregress until the server reports completion.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.bean.TaskChildCodeResult;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.RadioBox;
import com.mellania.ejianli.view.SlideSwitch;
import com.mellania.ejianli.view.SwipeLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorAndSectionListActivity extends BaseActivity {

	private ExpandableListView elv;
	/**
	 * Holds either a SectionAdapter or a FloorAdapter. initDatas replaces it each time it runs,
	 * and every request callback refreshes whichever adapter is current at that moment, not the
	 * one that existed when the request was sent.
	 */
	private BaseExpandableListAdapter adapter;

	private final int PAGE_SECTION = 0;
	private final int PAGE_FLOOR = 1;
	/**
	 * Set only by initDatas: PAGE_SECTION whenever sectionList is non-null, PAGE_FLOOR otherwise.
	 * bacthPregress reads it, together with currentAddSection, to decide whether a finished start
	 * marks a floor or a section with status 1.
	 */
	private int pageType = PAGE_SECTION;
	/**
	 * Both lists first come from the intent. The delete and rename callbacks edit these objects in
	 * place, and getFloor swaps floorList for a fresh server copy. The adapters read the fields on
	 * every call, so they always show whatever list object the field holds now.
	 */
	private List<SectionResult.Section> sectionList;
	private List<FloorResult.Floor> floorList;
	private String code_tree_id;
	/**
	 * Filled from the tapped floor's default_section_id just before getCodesData runs;
	 * getCodesData replaces a null or empty value with "0" before building its URL.
	 */
	private String section_id;
	private String project_cur_code_id;
	private String projectId;
	private String codeName;
	/**
	 * Progress dialog shared by addSection, addFloor and the polling callbacks. The start methods
	 * assign and show it, and bacthPregress dismisses it when polling ends, so a start method must
	 * assign it before any timer is scheduled.
	 */
	private Dialog dialog;

	/**
	 * Created on each accepted start and cancelled when a poll gets "200", when a poll fails on
	 * the network, when a later start is accepted, when a later start is rejected in addFloor,
	 * or in onDestroy.
	 */
	private Timer timer;
	private final int TO_ADD_FLOOR = 0;
	/**
	 * Set when a floor row is tapped. The confirm dialogs and getCodesData's callback read it
	 * later, and bacthPregress sets its status to 1 once a floor start has completed.
	 */
	private FloorResult.Floor currentSelectFloor;
	/**
	 * addSection stores its section here and addFloor resets it to null. That null is what tells
	 * bacthPregress, on the floor page, that a floor start rather than a section start has
	 * finished.
	 */
	private SectionResult.Section currentAddSection;
	/**
	 * When 1, tapping a row starts or finishes that item on the server; any other value opens
	 * FinalSectionOrCodeListActivity for the item instead.
	 */
	private int is_pseudo_node;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	private AlertDialog createFloorDialog;
	/**
	 * Chooses the create flow in showCreateFloorDialog: 7 sends an initialisation request without
	 * a dialog, and 0, 1, 2, 3, 4, 5, 6 and 8 each pick a dialog layout and its own validation
	 * rules.
	 */
	private int floor_or_area;
	private boolean isCengFendun = true;
	private boolean isQuOrHaoFenduan = true;
	private boolean isFenqu = true;
	/**
	 * Tracks the active tab of the two-tab create dialog used for values 0 and 3. The tab clicks
	 * set it, and the dismiss listener resets it to true so the next dialog, which opens with the
	 * ceng tab drawn selected, agrees with the field.
	 */
	private boolean isSelectCengTab = true;

	/**
	 * The order of these calls matters: fetchIntent fills the fields that initDatas reads, and
	 * bindViews must find elv before initDatas sets its adapter and expands its groups.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	/**
	 * Cancelling the timer stops further polls; a java.util.Timer keeps its thread running, so
	 * without this it would keep calling bacthPregress every 5000 ms after the screen is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Numeric extras fall back to the field's current value, which is 0 on first creation.
	 * sectionList and floorList are unchecked casts of Serializable extras and stay null when
	 * absent; which of them is non-null decides the page in initDatas.
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		code_tree_id = intent.getStringExtra("code_tree_id");
		project_cur_code_id = intent.getStringExtra("project_cur_code_id");
		codeName = intent.getStringExtra("codeName");
		is_pseudo_node = intent.getIntExtra("is_pseudo_node", is_pseudo_node);
		sectionList = (List<SectionResult.Section>) getIntent().getSerializableExtra("sectionList");
		floorList = (List<FloorResult.Floor>) getIntent().getSerializableExtra("floorList");
		floor_or_area = intent.getIntExtra("floor_or_area", floor_or_area);

	}

	private void bindViews() {
		elv = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
	}

	/**
	 * Runs from onCreate and again after every getFloor reload, so it must tolerate being rerun:
	 * it rebuilds the title, creates a new adapter, sets the right-hand action text, expands every
	 * group and reinstalls the group click listener.
	 */
	private void initDatas() {
		projectId = SpUtils.getInstance(context).getString("project_id", "");
		// codeName must not be null here. Only the last path segment becomes the title:
		// "Tower/Block A/Level 3" splits into three parts, and the title is "Level 3".
		if (codeName.contains("/")) {
			String[] arr = codeName.split("/");
			String name = arr[arr.length - 1];
			setBaseTitle(name);
		} else {
			setBaseTitle(codeName);
		}
		// A non-null sectionList wins even when floorList is also set, so a reload by getFloor
		// only changes what is shown while the screen is on the floor page.
		if (sectionList != null) {
			pageType = PAGE_SECTION;
			adapter = new SectionAdapter(context);
			elv.setAdapter(adapter);
			setRight1Text("");
		} else {
			pageType = PAGE_FLOOR;
			adapter = new FloorAdapter(context);
			elv.setAdapter(adapter);
			// The add action beside the title is offered only on the floor page and only when
			// Util.isCurrentUnitIsFenBao returns false; onRight1Click opens the create flow from
			// it.
			if (!Util.isCurrentUnitIsFenBao(context)) {
				setRight1Text("添加");
			} else {
				setRight1Text("");
			}
		}
		elv.setGroupIndicator(null);
		// Every group is expanded up front because group clicks are consumed below, so a tap on
		// the header cannot open or close a group.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			elv.expandGroup(i);
		}
		// Returning true consumes the click, so ExpandableListView does not collapse the group.
		// Row taps reach the content view's own listener set in getGroupView.
		elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	private void bindListeners() {

	}

	/**
	 * Opens the create flow chosen by floor_or_area; for value 7 that is an immediate
	 * initialisation request instead of a dialog.
	 */
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		showCreateFloorDialog();
	}

	/**
	 * Adapter for the section page. Each entry of sectionList is a group with no children, so
	 * getGroupView draws every row and carries all of the row actions.
	 */
	class SectionAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;

		public SectionAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			// A null or empty list reports 0 groups, so the list shows nothing instead of failing;
			// getGroup follows the same rule and returns null.
			return (sectionList != null && sectionList.size() > 0) ? sectionList.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (sectionList != null && sectionList.size() > 0) ? sectionList.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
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
			// A new SwipeLayout and both inflated views are built on every call, and convertView
			// is not reused, so the listeners below always capture the section at this position.
			SwipeLayout swipeLayout = new SwipeLayout(context);
			View content = LayoutInflater.from(context).inflate(R.layout.base_item_erji_tv, null);
			TextView tv_name = (TextView) content.findViewById(R.id.tv_name);

			View right = LayoutInflater.from(context).inflate(R.layout.item_cengorduan_right, null);
			TextView tv_modify_remark = (TextView) right.findViewById(R.id.tv_modify_remark);
			TextView tv_delete = (TextView) right.findViewById(R.id.tv_delete);
			swipeLayout.setContentView(content);
			// The swipe-out panel with rename and delete is attached and enabled only when
			// Util.isCurrentUnitIsFenBao returns false; otherwise the row cannot slide and those
			// actions cannot be reached.
			if (!Util.isCurrentUnitIsFenBao(context)) {
				swipeLayout.setRightView(right);
				swipeLayout.setCanSide(true);
			} else {
				swipeLayout.setCanSide(false);
			}

			final SectionResult.Section section = sectionList.get(groupPosition);
			tv_name.setText(section.section_name);
			// Status colours: 0 black, 1 green, any other value blue. The tap handler below uses
			// the same values, treating 0 and 2 as startable and everything else as finishable.
			int status = section.status;
			if (status == 0) {
				tv_name.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				tv_name.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				tv_name.setTextColor(getResources().getColor(R.color.font_blue));
			}
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A can_delete of 0 blocks deletion with a toast; any other value asks for
					// confirmation first. Passing null as the floor tells deleteSection to remove
					// the section from sectionList rather than from a floor.
					if (section.can_delete == 0) {
						ToastUtils.shortgmsg(context, "当前段不能删除");
					} else {
						Util.showDialog(context, "是否删除当前段?", "否", "是", null, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								// 删除段
								deleteSection(null, section);
							}
						});
					}
				}
			});
			tv_modify_remark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showRenameSectionNameDialog(section);
				}
			});
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// When is_pseudo_node is not 1 the tap navigates. The child screen gets the
					// same ids plus this section_id, and codeName extended by "/" and the section
					// name, so "B1" with section "S2" becomes "B1/S2".
					if (is_pseudo_node != 1) {
						Intent intent = new Intent(context, FinalSectionOrCodeListActivity.class);
						intent.putExtra("is_pseudo_node", is_pseudo_node);
						intent.putExtra("code_tree_id", code_tree_id);
						intent.putExtra("codeName", codeName + "/" + section.section_name);
						intent.putExtra("section_id", section.section_id);
						intent.putExtra("project_cur_code_id", project_cur_code_id);
						startActivity(intent);
					} else {
						if (!Util.isCurrentUnitIsFenBao(context)) {
							int status = section.status;
							// The status picks the action. 0 or 2 confirm a start through
							// addSection, whose polling sets status 1 once the server reports
							// completion; any other value confirms a finish through finishSection,
							// which sets status 2. A section can therefore go 0, 1, 2 and then be
							// started again.
							if (status == 0 || status == 2) {
								Util.showDialog(context, "确定添加当前段?", "取消", "确定", null,
										new DialogButtonOnClickListener() {
											@Override
											public void onClick(View v) {
												addSection(section.floor_id, section);
											}
										});
							} else {
								Util.showDialog(context, "确定完成当前段?", "取消", "确定", null,
										new DialogButtonOnClickListener() {
											@Override
											public void onClick(View v) {
												finishSection(section);
											}
										});
							}
						} else {
							ToastUtils.shortgmsg(context, "无需操作");
						}
					}
				}
			});
			return swipeLayout;
		}

		/**
		 * Groups have no children on this page, so the list never asks for child views and this
		 * simply hands back convertView.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Adapter for the floor page: groups are floorList entries and children are each floor's
	 * sections. After a getFloor reload the section with section_num 0 has been moved out of each
	 * list into default_section_id, so only the remaining sections appear as children.
	 */
	class FloorAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LayoutInflater inflater;

		public FloorAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getGroupCount() {
			return (floorList != null && floorList.size() > 0) ? floorList.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// floorList is read without a null check here; the list only asks for children of
			// groups that getGroupCount reported, and that count is 0 for a null list.
			final FloorResult.Floor floor = floorList.get(groupPosition);
			return (floor.sections != null && floor.sections.size() > 0) ? floor.sections.size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (floorList != null && floorList.size() > 0) ? floorList.get(groupPosition) : null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			final FloorResult.Floor floor = floorList.get(groupPosition);
			return (floor.sections != null && floor.sections.size() > 0) ? floor.sections.get(childPosition) : null;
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
			SwipeLayout swipeLayout = new SwipeLayout(context);
			// Floor rows use the base_item_tv layout, while section rows, both here and on the
			// section page, use base_item_erji_tv.
			View content = LayoutInflater.from(context).inflate(R.layout.base_item_tv, null);
			TextView tv_name = (TextView) content.findViewById(R.id.tv_base_item_tv);

			View right = LayoutInflater.from(context).inflate(R.layout.item_cengorduan_right, null);
			TextView tv_modify_remark = (TextView) right.findViewById(R.id.tv_modify_remark);
			TextView tv_delete = (TextView) right.findViewById(R.id.tv_delete);
			swipeLayout.setContentView(content);
			if (!Util.isCurrentUnitIsFenBao(context)) {
				swipeLayout.setRightView(right);
				swipeLayout.setCanSide(true);
			} else {
				swipeLayout.setCanSide(false);
			}

			final FloorResult.Floor floor = floorList.get(groupPosition);
			tv_name.setText(floor.name);
			// Same status colours as the section rows: 0 black, 1 green, any other value blue.
			if (floor.status == 0) {
				tv_name.setTextColor(getResources().getColor(R.color.font_black));
			} else if (floor.status == 1) {
				tv_name.setTextColor(getResources().getColor(R.color.font_green));
			} else {

				tv_name.setTextColor(getResources().getColor(R.color.font_blue));
			}
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Floors have no can_delete check, so any floor may be deleted after the
					// confirmation dialog.
					Util.showDialog(context, "是否删除当前层?", "否", "是", null, new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							// 删除层
							deleteFloor(floor);
						}
					});
				}
			});
			tv_modify_remark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 修改层名称
					showRenameFloorDialog(floor);
				}
			});
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Recorded before any branch so that the later confirm dialogs and
					// getCodesData's callback act on this floor.
					currentSelectFloor = floor;
					// Only floors without child sections react to a tap; a floor that has sections
					// is handled entirely through its child rows.
					if (!Util.isListNotNull(floor.sections)) {
						// 表示没有产生分段
						if (is_pseudo_node == 1) {
							// With is_pseudo_node 1 the floor itself is started or finished, using
							// the same rule as sections: status 0 or 2 offers addFloor, any other
							// status offers finishFloor.
							if (!Util.isCurrentUnitIsFenBao(context)) {
								int status = currentSelectFloor.status;
								if (status == 0 || status == 2) {
									Util.showDialog(context, "确定添加当前层?", "取消", "确定", null,
											new DialogButtonOnClickListener() {
												@Override
												public void onClick(View v) {
													addFloor(currentSelectFloor);
												}
											});
								} else {
									Util.showDialog(context, "确定完成当前层?", "取消", "确定", null,
											new DialogButtonOnClickListener() {
												@Override
												public void onClick(View v) {
													finishFloor(currentSelectFloor);
												}
											});
								}
							} else {
								ToastUtils.shortgmsg(context, "无需操作");
							}
						} else {
							// 访问子树
							section_id = floor.default_section_id;
							// getCodesData decides from the server reply whether the floor has
							// codes below it, and falls back to start or finish when it has none.
							getCodesData();
						}
					}
				}
			});
			return swipeLayout;
		}

		/**
		 * Builds the row for one section of a floor. Actions match the section page, except that
		 * delete passes the owning floor, so deleteSection removes the section from floor.sections
		 * instead of sectionList.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			SwipeLayout swipeLayout = new SwipeLayout(context);
			View content = LayoutInflater.from(context).inflate(R.layout.base_item_erji_tv, null);
			TextView tv_name = (TextView) content.findViewById(R.id.tv_name);

			View right = LayoutInflater.from(context).inflate(R.layout.item_cengorduan_right, null);
			TextView tv_modify_remark = (TextView) right.findViewById(R.id.tv_modify_remark);
			TextView tv_delete = (TextView) right.findViewById(R.id.tv_delete);
			swipeLayout.setContentView(content);
			if (!Util.isCurrentUnitIsFenBao(context)) {
				swipeLayout.setRightView(right);
				swipeLayout.setCanSide(true);
			} else {
				swipeLayout.setCanSide(false);
			}
			final FloorResult.Floor floor = floorList.get(groupPosition);
			final SectionResult.Section section = floor.sections.get(childPosition);
			tv_name.setText(section.section_name);
			int status = section.status;
			if (status == 0) {
				tv_name.setTextColor(getResources().getColor(R.color.font_black));
			} else if (status == 1) {
				tv_name.setTextColor(getResources().getColor(R.color.font_green));
			} else {
				tv_name.setTextColor(getResources().getColor(R.color.font_blue));
			}
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    if (section.can_delete == 0) {
                        ToastUtils.shortgmsg(context, "当前段不能删除");
                    } else {
                        Util.showDialog(context, "是否删除当前段?", "否", "是", null, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteSection(floor, section);
                            }
                        });
                    }
				}
			});
			tv_modify_remark.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showRenameSectionNameDialog(section);
				}
			});
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Navigation and the start-or-finish choice follow exactly the same rules as a
					// row on the section page.
					if (is_pseudo_node != 1) {
						Intent intent = new Intent(context, FinalSectionOrCodeListActivity.class);
						intent.putExtra("is_pseudo_node", is_pseudo_node);
						intent.putExtra("code_tree_id", code_tree_id);
						intent.putExtra("codeName", codeName + "/" + section.section_name);
						intent.putExtra("section_id", section.section_id);
						intent.putExtra("project_cur_code_id", project_cur_code_id);
						startActivity(intent);
					} else {
						if (!Util.isCurrentUnitIsFenBao(context)) {
							int status = section.status;
							if (status == 0 || status == 2) {
								Util.showDialog(context, "确定添加当前段?", "取消", "确定", null,
										new DialogButtonOnClickListener() {
											@Override
											public void onClick(View v) {
												addSection(section.floor_id, section);
											}
										});
							} else {
								Util.showDialog(context, "确定完成当前段?", "取消", "确定", null,
										new DialogButtonOnClickListener() {

											@Override
											public void onClick(View v) {
												finishSection(section);
											}
										});
							}
						} else {
							ToastUtils.shortgmsg(context, "无需操作");
						}
					}
				}
			});
			return swipeLayout;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Sends DELETE to ConstantUtils.deleteFloor with the floor_id as the last path segment. Only
	 * errcode "200" removes the floor from floorList; if that leaves no floors, loadNoData is
	 * called. Any other errcode shows msg and leaves the list unchanged.
	 */
	private void deleteFloor(final FloorResult.Floor floor) {
		final Dialog dialog = Util.createProgressDialog(context, "正在...");

		RequestParams params = new RequestParams();

		// Each request reads the token afresh from SpUtils and sends it as the Authorization
		// header, so a token stored after this screen opened is still used.
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteFloor + "/" + floor.floor_id, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							// A reply that lacks errcode or msg throws JSONException, which is
							// caught and printed, so the list stays as it was and no toast
							// appears.
							JSONObject json = new JSONObject(responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (str.equals("200")) {
								floorList.remove(floor);
								adapter.notifyDataSetChanged();
								if (!Util.isListNotNull(floorList)) {
									loadNoData();
								}
								ToastUtils.shortgmsg(context, "删除成功");
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Opens an edit dialog preloaded with the floor name. The confirm checks run in order: empty
	 * text is rejected, text equal to the current name is rejected (leaving "3F" as "3F"), and
	 * only a different non-empty name closes the dialog and calls renameFloorName. Cancel closes
	 * without a request.
	 */
	public void showRenameFloorDialog(final FloorResult.Floor floor) {

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// AlertDialog lets the soft keyboard reach its window only when its view holds an editable
		// field, so a throwaway EditText is set here; the real layout replaces it below.
		alertDialog.setView(new EditText(context));
		// show() comes before setContentView because showing is when AlertDialog installs its own
		// layout, which would overwrite content set earlier.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		android.view.WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// The dialog is as wide as the screen minus Util.dip2px(context, 60); if that call gives
		// 180 on a 1080-pixel screen, the dialog is 900 pixels wide.
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.base_dialog_edit);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		final EditText et = (EditText) window.findViewById(R.id.et_base_dialog_edit);
		et.setSingleLine();

		TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
		tv_title.setText("修改备注");

		tv_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		et.setText(floor.name);
		tv_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentName = et.getText().toString();
				if (StringUtil.isNullOrEmpty(currentName)) {
					ToastUtils.shortgmsg(context, "修改的名称不能为空");
				} else if (currentName.equals(floor.name)) {
					ToastUtils.shortgmsg(context, "当前名称没有任何改变");
				} else {
					alertDialog.dismiss();
					renameFloorName(floor, currentName);
				}
			}
		});
	}

	/**
	 * PUTs {floor_id, name} as a UTF-8 JSON body to ConstantUtils.updateFloorName. floor.name
	 * changes only after errcode "200", so a failed rename leaves the old name on screen; the
	 * floor is the row's own object, so the refresh shows the new name.
	 */
	private void renameFloorName(final FloorResult.Floor floor, final String newName) {
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("floor_id", floor.floor_id);
		map.put("name", newName);
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This request passes 100000 to the HttpUtils constructor, whereas the delete, start and
		// finish requests use the no-argument constructor.
		HttpUtils httpUtils = new HttpUtils(100000);
		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateFloorName, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (str.equals("200")) {
								ToastUtils.shortgmsg(context, "修改成功");
								floor.name = newName;
								adapter.notifyDataSetChanged();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * floor chooses the list to edit: non-null removes the section from floor.sections, null
	 * removes it from sectionList. The request is DELETE ConstantUtils.deleteSection/section_id,
	 * and nothing changes locally unless errcode is "200".
	 */
	private void deleteSection(final FloorResult.Floor floor, final SectionResult.Section section) {
		final Dialog dialog = Util.createProgressDialog(context, "正在...");

		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.DELETE, ConstantUtils.deleteSection + "/" + section.section_id, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (str.equals("200")) {
								ToastUtils.shortgmsg(context, "删除成功");
								// Emptying a floor's sections does not call loadNoData, because
								// the floor itself is still listed; only an empty top-level
								// sectionList does.
								if (floor != null) {
									floor.sections.remove(section);
								} else {
									sectionList.remove(section);
									if (!Util.isListNotNull(sectionList)) {
										loadNoData();
									}
								}
								adapter.notifyDataSetChanged();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Same dialog, layout and checks as the floor rename, applied to section_name and ending in
	 * renameSectionName.
	 */
	public void showRenameSectionNameDialog(final SectionResult.Section section) {

		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setView(new EditText(context));
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		android.view.WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.base_dialog_edit);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		final EditText et = (EditText) window.findViewById(R.id.et_base_dialog_edit);
		et.setSingleLine();

		TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
		tv_title.setText("修改备注");

		tv_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
		et.setText(section.section_name);
		tv_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String currentName = et.getText().toString();
				if (StringUtil.isNullOrEmpty(currentName)) {
					ToastUtils.shortgmsg(context, "修改的名称不能为空");
				} else if (currentName.equals(section.section_name)) {
					ToastUtils.shortgmsg(context, "当前名称没有任何改变");
				} else {
					alertDialog.dismiss();
					renameSectionName(section, currentName);
				}
			}
		});
	}

	/**
	 * PUTs {section_id, section_name} to ConstantUtils.updateSectionName and sets
	 * section.section_name only after errcode "200". The section is the object held by the
	 * adapter's list, so notifyDataSetChanged shows the new name.
	 */
	private void renameSectionName(final SectionResult.Section section, final String newName) {
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("section_id", section.section_id);
		map.put("section_name", newName);
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils(100000);
		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateSectionName, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (str.equals("200")) {
								section.section_name = newName;
								adapter.notifyDataSetChanged();
								ToastUtils.shortgmsg(context, "修改成功");
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Starts one section: records it in currentAddSection, shows the shared progress dialog and
	 * POSTs to ConstantUtils.startSections. A "200" reply only means the start was accepted;
	 * completion is detected later by the polling timer.
	 */
	private void addSection(String floorId, SectionResult.Section section) {
		currentAddSection = section;
		dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		List<Floor> list = new ArrayList<Floor>();
		Floor resultFloor = new Floor();
		// floorId and section_id must be decimal integer strings, since Integer.parseInt throws
		// NumberFormatException otherwise, before any request is sent. For floorId "12" and
		// section_id "34" the list holds one Floor with floor_id 12 and sections [34].
		resultFloor.floor_id = Integer.parseInt(floorId);
		List<Integer> sectionIdList = new ArrayList<Integer>();
		// A null section still sends the floor, with an empty sections list.
		if (section != null) {
			sectionIdList.add(Integer.parseInt(section.section_id));
		}
		resultFloor.sections = sectionIdList;
		list.add(resultFloor);

		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("project_cur_code_id", project_cur_code_id);
		// floors is the string JsonUtils.toJSonStr makes from the list; because the map holds
		// strings, Gson writes it as a quoted string value inside the outer JSON object, not as a
		// nested array.
		map.put("floors", JsonUtils.toJSonStr(list));
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.startSections, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (str.equals("200")) {
						// Success here only means the server accepted the start. Completion is
						// found by polling: the first run is at once (delay 0), then every 5000
						// ms, until bacthPregress sees errcode "200" or the network fails. Every
						// accepted start cancels any earlier timer and replaces it with a new Timer.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timer.schedule(new MyTimerTask(), 0, 5000);
					} else {
						// A rejected start only shows msg; no new timer is scheduled.
						ToastUtils.shortgmsg(context, msg);
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the Timer's own thread, not the main thread, and starts one progress request per
	 * run; the thread name is logged for that reason. Runs are 5000 ms apart whether or not the
	 * previous reply has arrived, so requests can overlap.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			UtilLog.e("tag", Thread.currentThread().getName());
			bacthPregress();
		}
	}

	/**
	 * GETs ConstantUtils.startSectionsProgress/project_cur_code_id. Only errcode "200" ends
	 * polling: it cancels the timer, dismisses the shared dialog and marks the started item with
	 * status 1.
	 */
	private void bacthPregress() {
		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.GET,
				ConstantUtils.startSectionsProgress + "/" + project_cur_code_id, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						// A network failure ends polling: the shared dialog is dismissed, a toast
						// is shown and the timer cancelled, so the item keeps its old status.
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						if (timer != null) {
							timer.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (str.equals("200")) {
								if (timer != null) {
									timer.cancel();
								}
								dialog.dismiss();
								ToastUtils.shortgmsg(context, "添加完成");
								// Which item gets status 1 depends on the last start. A floor start
								// marks the floor last tapped (currentSelectFloor); a section start
								// marks the section last passed to addSection.
								if (pageType == PAGE_FLOOR && currentAddSection == null) {
									if (currentSelectFloor != null) {
										currentSelectFloor.status = 1;
									}
								} else {
									if (currentAddSection != null) {
										currentAddSection.status = 1;
									}
								}
								adapter.notifyDataSetChanged();
							} else {
								// Any errcode other than "200" shows msg and leaves the timer
								// running, so the same toast can repeat every 5000 ms until the
								// server reports completion or the network fails.
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the preview screen started from the create dialogs. Only
		// that combination with RESULT_OK reloads the floors.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// getFloor replaces floorList from the server and reruns initDatas, so floors created
			// through the preview screen appear.
			getFloor();
		}
	}

	/**
	 * PUTs ConstantUtils.finishSection/section_id with no body. On errcode "200" the outcome
	 * depends on the status inside msg.
	 */
	private void finishSection(SectionResult.Section section) {
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.finishSection + "/" + section.section_id, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (str.equals("200")) {
								// msg is itself a JSON object here. Its status 0 gives a failure
								// toast, 1 sets section.status to 2 and refreshes the list, and 2
								// reports that other sections are unfinished; any other value
								// shows nothing. A msg that is not such an object ends in the
								// catch block.
								JSONObject result = new JSONObject(msg);
								int status = result.getInt("status");
								if (status == 0) {
									ToastUtils.shortgmsg(context, "完成失败");
								} else if (status == 1) {

									ToastUtils.shortgmsg(context, "完成成功");
									section.status = 2;
									adapter.notifyDataSetChanged();
								} else if (status == 2) {
									ToastUtils.shortgmsg(context, "不可完成，还有未完成的段");
								}
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Request payload for the start calls: floor_id as an int and the numeric ids of the sections
	 * to start. It is only built and serialised here, never read back.
	 */
	class Floor implements Serializable {
		int floor_id;
		List<Integer> sections;
	}

	/**
	 * Loads the child codes under the tapped floor's section. If there are codes, it opens
	 * FinalSectionOrCodeListActivity; if there are none, the floor is treated as a leaf and
	 * offered for start or finish under the same rules as a pseudo-node tap.
	 */
	private void getCodesData() {
		// A floor without default_section_id still gets a valid path segment: "0".
		if (StringUtil.isNullOrEmpty(section_id)) {
			section_id = "0";
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		// The path is getChildCodesNoNode/projectId/code_tree_id/section_id; ids "5", "9" and "0"
		// give .../5/9/0.
		String url = ConstantUtils.getChildCodesNoNode + "/" + projectId + "/" + code_tree_id + "/" + section_id;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						// msg carries the TaskChildCodeResult as a JSON string, so it is parsed a
						// second time into the bean.
						TaskChildCodeResult taskChildCodeResult = JsonUtils.ToGson(msg, TaskChildCodeResult.class);
						if (taskChildCodeResult.codes != null && taskChildCodeResult.codes.size() > 0) {
							List<TaskChildCodeResult.Code> codeList = taskChildCodeResult.codes;
							if (codeList != null && codeList.size() > 0) {
								Intent intent = new Intent(context, FinalSectionOrCodeListActivity.class);
								intent.putExtra("is_pseudo_node", is_pseudo_node);
								intent.putExtra("code_tree_id", code_tree_id);
								// The child title ends in the tapped floor's name, and section_id
								// is the floor's default section, since the floor itself has no
								// section rows.
								intent.putExtra("codeName", codeName + "/" + currentSelectFloor.name);
								intent.putExtra("section_id", section_id);
								intent.putExtra("project_cur_code_id", project_cur_code_id);
								startActivity(intent);
							} else {
								if (!Util.isCurrentUnitIsFenBao(context)) {
									int status = currentSelectFloor.status;
									if (status == 0 || status == 2) {
										Util.showDialog(context, "确定添加当前层?", "取消", "确定", null,
												new DialogButtonOnClickListener() {
													@Override
													public void onClick(View v) {
														addFloor(currentSelectFloor);
													}
												});
									} else {
										Util.showDialog(context, "确定完成当前层?", "取消", "确定", null,
												new DialogButtonOnClickListener() {
													@Override
													public void onClick(View v) {
														finishFloor(currentSelectFloor);
													}
												});
									}
								} else {
									ToastUtils.shortgmsg(context, "无需操作");
								}
							}
						} else {
							// No codes under the floor: the same start-or-finish choice as tapping
							// a floor on a pseudo node, applied to currentSelectFloor, and only
							// when Util.isCurrentUnitIsFenBao returns false.
							if (!Util.isCurrentUnitIsFenBao(context)) {
								int status = currentSelectFloor.status;
								if (status == 0 || status == 2) {
									Util.showDialog(context, "确定添加当前层?", "取消", "确定", null,
											new DialogButtonOnClickListener() {
												@Override
												public void onClick(View v) {
													addFloor(currentSelectFloor);
												}
											});
								} else {
									Util.showDialog(context, "确定完成当前层?", "取消", "确定", null,
											new DialogButtonOnClickListener() {
												@Override
												public void onClick(View v) {
													finishFloor(currentSelectFloor);
												}
											});
								}
							} else {
								ToastUtils.shortgmsg(context, "无需操作");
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
	 * Starts a floor: clears currentAddSection so that bacthPregress marks currentSelectFloor,
	 * then POSTs the same startSections body as addSection, carrying the floor's section ids.
	 */
	private void addFloor(FloorResult.Floor floor) {
		currentAddSection = null;
		dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);

		List<Floor> list = new ArrayList<Floor>();
		Floor resultFloor = new Floor();
		// floor_id goes through Integer.parseInt and throws NumberFormatException on a non-numeric
		// id; the section ids go through Util.parseInt instead.
		resultFloor.floor_id = Integer.parseInt(floor.floor_id);
		List<Integer> sectionIdList = new ArrayList<Integer>();
		// Every listed section id is sent; a floor with no listed sections sends only its
		// default_section_id, so floor "7" with default section "70" sends sections [70].
		if (Util.isListNotNull(floor.sections)) {
			for (SectionResult.Section resultSection : floor.sections) {
				sectionIdList.add(Util.parseInt(resultSection.section_id));
			}
		} else {
			sectionIdList.add(Util.parseInt(floor.default_section_id));
		}

		resultFloor.sections = sectionIdList;
		list.add(resultFloor);

		Gson gson = new Gson();
		Map<String, String> map = new HashMap<String, String>();
		map.put("project_cur_code_id", project_cur_code_id);
		map.put("floors", JsonUtils.toJSonStr(list));
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.startSections, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (str.equals("200")) {
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						timer.schedule(new MyTimerTask(), 0, 5000);
					} else {
						// A rejected floor start also cancels any running poll, unlike a rejected
						// section start in addSection.
						if (timer != null) {
							timer.cancel();
						}
						ToastUtils.shortgmsg(context, msg);
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same request shape and reply handling as finishSection, applied to the floor: status 1
	 * inside msg sets floor.status to 2, and because the floor is the row's own object its colour
	 * changes on refresh.
	 */
	private void finishFloor(FloorResult.Floor floor) {

		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.finishFloor + "/" + floor.floor_id, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							if (str.equals("200")) {
								dialog.dismiss();
								// msg holds a JSON object whose status decides the toast, as in
								// finishSection.
								JSONObject result = new JSONObject(msg);
								int status = result.getInt("status");
								if (status == 0) {
									ToastUtils.shortgmsg(context, "完成失败");
								} else if (status == 1) {
									ToastUtils.shortgmsg(context, "完成成功");
									floor.status = 2;
									adapter.notifyDataSetChanged();
								} else if (status == 2) {
									ToastUtils.shortgmsg(context, "不可完成，还有未完成的段");
								}
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Reloads all floors of this code tree, with their sections, replaces floorList and calls
	 * initDatas to rebuild the adapter and title.
	 */
	private void getFloor() {
		final Dialog dialog = Util.createProgressDialog(context, "正在...");
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		String url = ConstantUtils.getFloors + "/" + projectId + "/" + code_tree_id;
		// get_sections=1 asks for each floor's sections in the same reply, which the loop below
		// needs.
		params.addQueryStringParameter("get_sections", "1");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						FloorResult floorResult = JsonUtils.ToGson(msg, FloorResult.class);
						floorList = floorResult.floors;
						if (Util.isListNotNull(floorList)) {
							for (FloorResult.Floor floor : floorResult.floors) {
								if (Util.isListNotNull(floor.sections)) {
									// Moves each section with section_num 0 out of its floor's
									// list into default_section_id; i-- re-examines the index the
									// next section now occupies. For section_num values [0, 1, 2],
									// index 0 is removed, its id stored, and 1 and 2 stay as
									// children. If several have section_num 0, the last one's id
									// is kept.
									for (int i = 0; i < floor.sections.size(); i++) {
										SectionResult.Section section = floor.sections.get(i);
										if (section.section_num == 0) {
											floor.sections.remove(i);
											floor.default_section_id = section.section_id;
											i--;
										}
									}
								}
							}
						}
						// initDatas rebuilds the adapter against the new floorList, but shows it
						// only while sectionList is null.
						initDatas();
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
	 * Picks the create flow from floor_or_area. Every dialog validates its counts, closes, and
	 * opens PreviewFloorSectionActivity with request code 0, passing project_cur_code_id,
	 * code_tree_id, sectionNumber, a count of existing floors and the entered counts.
	 */
	private void showCreateFloorDialog() {
		// Value 7 needs no input: initNocengNoduan posts straight away and reloads on success.
		if (floor_or_area == 7) {
			initNocengNoduan();
		} else {
			// Kept in a field so the confirm handlers can dismiss it before opening the preview.
			createFloorDialog = new AlertDialog.Builder(context).create();
			createFloorDialog.setView(new EditText(context));
			createFloorDialog.show();
			createFloorDialog.setCanceledOnTouchOutside(false);
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int screenWidth = wm.getDefaultDisplay().getWidth();
			android.view.WindowManager.LayoutParams params = createFloorDialog.getWindow().getAttributes();
			params.width = screenWidth - Util.dip2px(context, 60);
			createFloorDialog.getWindow().setAttributes(params);
			// Resetting on any dismissal, whether by confirm or by back, makes the next two-tab
			// dialog start on the ceng tab.
			createFloorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					isSelectCengTab = true;
				}
			});
			Window window = createFloorDialog.getWindow();
			// Value 0: two tabs. The ceng tab takes dishang and dixia counts with an optional duan
			// count; the other takes a qu or hao count, chosen by rb_qu, with an optional duan
			// count.
			if (floor_or_area == 0) {
				window.setContentView(R.layout.dialog_ceng_and_duan_and_hao);
				final TextView tv_ceng = (TextView) window.findViewById(R.id.tv_ceng);
				final TextView tv_qu_and_hao = (TextView) window.findViewById(R.id.tv_qu_and_hao);
				LinearLayout ll_ceng = (LinearLayout) window.findViewById(R.id.ll_ceng);
				final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
				final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
				final SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
				final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);
				final LinearLayout ll_hao_or_qu = (LinearLayout) window.findViewById(R.id.ll_hao_or_qu);
				LinearLayout ll_select_qu_and_hao = (LinearLayout) window.findViewById(R.id.ll_select_qu_and_hao);
				final EditText et_quhao_number = (EditText) window.findViewById(R.id.et_quhao_number);
				LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				final SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
				final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);

				Button bt = (Button) window.findViewById(R.id.bt);
				// Opens on the ceng tab with qu chosen, matching isSelectCengTab being true; the
				// confirm handler reads rb_qu to tell qu from hao.
				tv_ceng.setSelected(true);
				tv_ceng.setTextColor(getResources().getColor(R.color.white));
				tv_qu_and_hao.setSelected(false);
				tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
				ll_ceng.setVisibility(View.VISIBLE);
				ll_hao_or_qu.setVisibility(View.GONE);
				rb_qu.setStateOn(true);
				rb_hao.setStateOn(false);

				tv_ceng.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isSelectCengTab = true;
						tv_ceng.setSelected(true);
						tv_ceng.setTextColor(getResources().getColor(R.color.white));
						tv_qu_and_hao.setSelected(false);
						tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
						ll_ceng.setVisibility(View.VISIBLE);
						ll_hao_or_qu.setVisibility(View.GONE);
					}
				});
				tv_qu_and_hao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isSelectCengTab = false;
						tv_qu_and_hao.setSelected(true);
						tv_qu_and_hao.setTextColor(getResources().getColor(R.color.white));
						tv_ceng.setSelected(false);
						tv_ceng.setTextColor(getResources().getColor(R.color.font_black));
						ll_ceng.setVisibility(View.GONE);
						ll_hao_or_qu.setVisibility(View.VISIBLE);
					}
				});

				ll_select_qu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						et_quhao_number.setHint("请输入区数量");
						rb_qu.setStateOn(true);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_hao.setStateOn(false);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});
				ll_select_hao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						et_quhao_number.setHint("请输入号数量");
						rb_hao.setStateOn(true);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_qu.setStateOn(false);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});

				// Each branch returns early after a toast, so the dialog stays open with its
				// entries until they pass.
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 表示是分层的
						if (isSelectCengTab) {
							int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
							int dixiaCengNumber = Util.parseInt(et_dixia_ceng_number.getText().toString());
							// Both fields empty is rejected first. Then the two parsed counts must
							// add up to more than 0, so "3" and "-3" give 0 and are rejected.
							if (StringUtil.isNullOrEmpty(et_dishang_ceng_number.getText().toString())
									&& StringUtil.isNullOrEmpty(et_dixia_ceng_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "地上或者地下的层数不能同时为空");
							} else {
								if (dishangCengNumber + dixiaCengNumber <= 0) {
									ToastUtils.shortgmsg(context, "地上地下不能同时为空，或者为0");
									return;
								}
								int duanNumber = 0;
								// The duan count is read only while the switch is on; with it off,
								// sectionNumber is sent as 0.
								if (switch_ceng_duan.getOnState()) {
									if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
										ToastUtils.shortgmsg(context, "分层的段数不能为空");
										return;
									}
									duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
									if (duanNumber <= 0) {
										ToastUtils.shortgmsg(context, "分层不能为0");
										return;
									}
								}

								createFloorDialog.dismiss();
								// 跳到预览界面
								Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
								// Existing floors are split by the sign of floor_num, with 0
								// counted as dishang: floor_num values 1, 2, 0 and -1 give "3_1".
								int dishangAreadyNumber = 0;
								int dixiaAreadyNumber = 0;
								if (floorList != null) {
									for (FloorResult.Floor floor : floorList) {
										if (floor.floor_num >= 0) {
											dishangAreadyNumber++;
										} else {
											dixiaAreadyNumber++;
										}
									}
								}
								intent.putExtra("areadyExsitNumberStr",
										dishangAreadyNumber + "_" + dixiaAreadyNumber);
								intent.putExtra("project_cur_code_id", project_cur_code_id);
								intent.putExtra("dishangFloorNumber", dishangCengNumber);
								intent.putExtra("dixiaFloorNumber", dixiaCengNumber);
								intent.putExtra("sectionNumber", duanNumber);
								intent.putExtra("code_tree_id", code_tree_id);
								// Request code 0 links the preview's RESULT_OK to the reload in
								// onActivityResult.
								startActivityForResult(intent, 0);
							}
						} else {
							// 分区
							if (rb_qu.getStateOn()) {
								if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分区的数量不能为空");
								} else {
									int number = Util.parseInt(et_quhao_number.getText().toString());
									if (number <= 0) {
										ToastUtils.shortgmsg(context, "分区的数量不能为0");
										return;
									} else {
										int duanNumber = 0;
										if (switch_quhao_duan.getOnState()) {
											if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
												ToastUtils.shortgmsg(context, "分段的数量不能为空");
												return;
											} else {
												duanNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
												if (duanNumber <= 0) {
													ToastUtils.shortgmsg(context, "分段的数量不能为0");
													return;
												}
											}
										}
										createFloorDialog.dismiss();
										// 跳到预览界面
										Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
										// For qu and hao only the total number of existing floors
										// is sent, as a plain number string such as "4", with no
										// dishang/dixia split.
										int areadyExsitNumber = 0;
										if (floorList != null) {

											areadyExsitNumber = floorList.size();
										}
										intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
										intent.putExtra("project_cur_code_id", project_cur_code_id);
										intent.putExtra("quNumber", number);
										intent.putExtra("sectionNumber", duanNumber);
										intent.putExtra("code_tree_id", code_tree_id);
										startActivityForResult(intent, 0);
									}
								}
							} else {
								// 分号
								if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分号的数量不能为空");
								} else {
									int number = Util.parseInt(et_quhao_number.getText().toString());
									if (number <= 0) {
										ToastUtils.shortgmsg(context, "分号的数量不能为0");
										return;
									} else {
										int duanNumber = 0;
										if (switch_quhao_duan.getOnState()) {
											if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
												ToastUtils.shortgmsg(context, "分段的数量不能为空");
												return;
											} else {
												duanNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
												if (duanNumber <= 0) {
													ToastUtils.shortgmsg(context, "分段的数量不能为0");
													return;
												}
											}
										}
										createFloorDialog.dismiss();
										// 跳到预览界面
										Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
										int areadyExsitNumber = 0;
										if (floorList != null) {

											areadyExsitNumber = floorList.size();
										}
										intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
										intent.putExtra("project_cur_code_id", project_cur_code_id);
										intent.putExtra("haoNumber", number);
										intent.putExtra("sectionNumber", duanNumber);
										intent.putExtra("code_tree_id", code_tree_id);
										startActivityForResult(intent, 0);
									}
								}
							}
						}
					}
				});
			} else if (floor_or_area == 3) {
				// Value 3: the same two-tab layout as value 0, but the dixia field and its label
				// are hidden, the dishang count must be above 0, and dixiaFloorNumber is always
				// sent as 0.
				window.setContentView(R.layout.dialog_ceng_and_duan_and_hao);
				final TextView tv_ceng = (TextView) window.findViewById(R.id.tv_ceng);
				final TextView tv_qu_and_hao = (TextView) window.findViewById(R.id.tv_qu_and_hao);
				LinearLayout ll_ceng = (LinearLayout) window.findViewById(R.id.ll_ceng);
				final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
				final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
				final SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
				final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);
				final LinearLayout ll_hao_or_qu = (LinearLayout) window.findViewById(R.id.ll_hao_or_qu);
				LinearLayout ll_select_qu_and_hao = (LinearLayout) window.findViewById(R.id.ll_select_qu_and_hao);
				final EditText et_quhao_number = (EditText) window.findViewById(R.id.et_quhao_number);
				LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				final SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
				final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
				TextView tv_dixia_tag = (TextView) window.findViewById(R.id.tv_dixia_tag);
				// Hiding the dixia input means the ceng tab validates and sends dishang alone.
				tv_dixia_tag.setVisibility(View.GONE);
				et_dixia_ceng_number.setVisibility(View.GONE);

				Button bt = (Button) window.findViewById(R.id.bt);
				tv_ceng.setSelected(true);
				tv_ceng.setTextColor(getResources().getColor(R.color.white));
				tv_qu_and_hao.setSelected(false);
				tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
				ll_ceng.setVisibility(View.VISIBLE);
				ll_hao_or_qu.setVisibility(View.GONE);
				rb_qu.setStateOn(true);
				rb_hao.setStateOn(false);

				tv_ceng.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isSelectCengTab = true;
						tv_ceng.setSelected(true);
						tv_ceng.setTextColor(getResources().getColor(R.color.white));
						tv_qu_and_hao.setSelected(false);
						tv_qu_and_hao.setTextColor(getResources().getColor(R.color.font_black));
						ll_ceng.setVisibility(View.VISIBLE);
						ll_hao_or_qu.setVisibility(View.GONE);
					}
				});
				tv_qu_and_hao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isSelectCengTab = false;
						tv_qu_and_hao.setSelected(true);
						tv_qu_and_hao.setTextColor(getResources().getColor(R.color.white));
						tv_ceng.setSelected(false);
						tv_ceng.setTextColor(getResources().getColor(R.color.font_black));
						ll_ceng.setVisibility(View.GONE);
						ll_hao_or_qu.setVisibility(View.VISIBLE);
					}
				});

				ll_select_qu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						et_quhao_number.setHint("请输入区数量");
						rb_qu.setStateOn(true);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_hao.setStateOn(false);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});
				ll_select_hao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						et_quhao_number.setHint("请输入号数量");
						rb_hao.setStateOn(true);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_qu.setStateOn(false);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});

				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 表示是分层的
						if (isSelectCengTab) {
							// An empty dishang field is rejected before parsing, and a parsed
							// count of 0 or less is rejected after it.
							if (StringUtil.isNullOrEmpty(et_dishang_ceng_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "地上层数不能为空");
							} else {
								int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
								if (dishangCengNumber <= 0) {
									ToastUtils.shortgmsg(context, "地上的层数不能为空");
								} else {
									int duanNumber = 0;
									if (switch_ceng_duan.getOnState()) {
										if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
											ToastUtils.shortgmsg(context, "分层的段数不能为空");
											return;
										}
										duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
										if (duanNumber <= 0) {
											ToastUtils.shortgmsg(context, "分层不能为0");
											return;
										}
									}

									createFloorDialog.dismiss();
									// 跳到预览界面
									Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
									int dishangAreadyNumber = 0;
									int dixiaAreadyNumber = 0;
									if (floorList != null) {
										for (FloorResult.Floor floor : floorList) {
											if (floor.floor_num >= 0) {
												dishangAreadyNumber++;
											} else {
												dixiaAreadyNumber++;
											}
										}
									}
									intent.putExtra("areadyExsitNumberStr",
											dishangAreadyNumber + "_" + dixiaAreadyNumber);
									intent.putExtra("project_cur_code_id", project_cur_code_id);
									intent.putExtra("dishangFloorNumber", dishangCengNumber);
									// Always 0 for this layout, so the preview receives no dixia
									// floors.
									intent.putExtra("dixiaFloorNumber", 0);
									intent.putExtra("sectionNumber", duanNumber);
									intent.putExtra("code_tree_id", code_tree_id);
									startActivityForResult(intent, 0);
								}
							}
						} else {
							// 分区
							if (rb_qu.getStateOn()) {
								if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分区的数量不能为空");
								} else {
									int number = Util.parseInt(et_quhao_number.getText().toString());
									if (number <= 0) {
										ToastUtils.shortgmsg(context, "分区的数量不能为0");
										return;
									} else {
										int duanNumber = 0;
										if (switch_quhao_duan.getOnState()) {
											if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
												ToastUtils.shortgmsg(context, "分段的数量不能为空");
												return;
											} else {
												duanNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
												if (duanNumber <= 0) {
													ToastUtils.shortgmsg(context, "分段的数量不能为0");
													return;
												}
											}
										}
										createFloorDialog.dismiss();
										// 跳到预览界面
										Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
										int areadyExsitNumber = 0;
										if (floorList != null) {

											areadyExsitNumber = floorList.size();
										}
										intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
										intent.putExtra("project_cur_code_id", project_cur_code_id);
										intent.putExtra("quNumber", number);
										intent.putExtra("sectionNumber", duanNumber);
										intent.putExtra("code_tree_id", code_tree_id);
										startActivityForResult(intent, 0);
									}
								}
							} else {
								// 分号
								if (StringUtil.isNullOrEmpty(et_quhao_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分号的数量不能为空");
								} else {
									int number = Util.parseInt(et_quhao_number.getText().toString());
									if (number <= 0) {
										ToastUtils.shortgmsg(context, "分号的数量不能为0");
										return;
									} else {
										int duanNumber = 0;
										if (switch_quhao_duan.getOnState()) {
											if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
												ToastUtils.shortgmsg(context, "分段的数量不能为空");
												return;
											} else {
												duanNumber = Util.parseInt(et_quhao_duan_number.getText().toString());
												if (duanNumber <= 0) {
													ToastUtils.shortgmsg(context, "分段的数量不能为0");
													return;
												}
											}
										}
										createFloorDialog.dismiss();
										// 跳到预览界面
										Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
										int areadyExsitNumber = 0;
										if (floorList != null) {

											areadyExsitNumber = floorList.size();
										}
										intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
										intent.putExtra("project_cur_code_id", project_cur_code_id);
										intent.putExtra("haoNumber", number);
										intent.putExtra("sectionNumber", duanNumber);
										intent.putExtra("code_tree_id", code_tree_id);
										startActivityForResult(intent, 0);
									}
								}
							}
						}
					}
				});
			} else if (floor_or_area == 1) {
				// Value 1: a single form that chooses qu or hao and takes its count, with an
				// optional duan count; the count goes out as quNumber or haoNumber accordingly.
				window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
				TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				final EditText et_number = (EditText) window.findViewById(R.id.et_number);
				final LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				final SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
				final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);
				Button bt = (Button) window.findViewById(R.id.bt);
				tv_title.setText("分区/号");
				// Only rb_hao is switched off here; rb_qu is not set, so the choice the confirm
				// handler sees first comes from the RadioBox's initial state.
				rb_hao.setStateOn(false);
				ll_select_qu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						et_number.setHint("请输入区数量");
						rb_qu.setStateOn(true);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_hao.setStateOn(false);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});
				ll_select_hao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						et_number.setHint("请输入号数量");
						rb_hao.setStateOn(true);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_qu.setStateOn(false);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty text and counts of 0 or less are rejected with toasts that keep
						// the dialog open; the duan checks then run only while the switch is on.
						if (rb_qu.getStateOn()) {
							if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "区数量不能为空");
							} else {
								int number = Util.parseInt(et_number.getText().toString());
								if (number <= 0) {
									ToastUtils.shortgmsg(context, "区数量不能为0");
								} else {
									// Read only while the switch is on; with it off sectionNumber
									// is 0, as in the two-tab and layer layouts.
									int duanNumber = switch_quhao_duan.getOnState()
											? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;
									if (switch_quhao_duan.getOnState()) {
										if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
											ToastUtils.shortgmsg(context, "分段的数量不能为空");
											return;
										} else {
											if (duanNumber <= 0) {
												ToastUtils.shortgmsg(context, "分段的数量不能为0");
												return;
											}
										}
									}
									createFloorDialog.dismiss();
									// 跳到预览界面
									Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
									int areadyExsitNumber = 0;
									if (floorList != null) {

										areadyExsitNumber = floorList.size();
									}
									intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
									intent.putExtra("project_cur_code_id", project_cur_code_id);
									intent.putExtra("quNumber", number);
									intent.putExtra("sectionNumber", duanNumber);
									intent.putExtra("code_tree_id", code_tree_id);
									startActivityForResult(intent, 0);
								}
							}
						} else {
							if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "号数量不能为空");
							} else {
								int number = Util.parseInt(et_number.getText().toString());
								if (number <= 0) {
									ToastUtils.shortgmsg(context, "号数量不能为0");
								} else {
									int duanNumber = switch_quhao_duan.getOnState()
											? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;
									if (switch_quhao_duan.getOnState()) {
										if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
											ToastUtils.shortgmsg(context, "分段的数量不能为空");
											return;
										} else {
											if (duanNumber <= 0) {
												ToastUtils.shortgmsg(context, "分段的数量不能为0");
												return;
											}
										}
									}
									createFloorDialog.dismiss();
									// 跳到预览界面
									Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
									int areadyExsitNumber = 0;
									if (floorList != null) {

										areadyExsitNumber = floorList.size();
									}
									intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
									intent.putExtra("project_cur_code_id", project_cur_code_id);
									intent.putExtra("haoNumber", number);
									intent.putExtra("sectionNumber", duanNumber);
									intent.putExtra("code_tree_id", code_tree_id);
									startActivityForResult(intent, 0);
								}
							}
						}
					}
				});
			} else if (floor_or_area == 4) {
				// Value 4: hao only. Both choice rows are hidden, the hint asks for a hao count,
				// and the count is always sent as haoNumber.
				window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
				TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				final EditText et_number = (EditText) window.findViewById(R.id.et_number);
				LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				final SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
				final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);
				Button bt = (Button) window.findViewById(R.id.bt);
				tv_title.setText("分号");
				et_number.setHint("请输入号数量");
				// With both rows hidden the radio boxes are never touched, so this handler does
				// not read them.
				ll_select_qu.setVisibility(View.GONE);
				ll_select_hao.setVisibility(View.GONE);
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
							ToastUtils.shortgmsg(context, "号数量不能为空");
						} else {
							int number = Util.parseInt(et_number.getText().toString());
							if (number <= 0) {
								ToastUtils.shortgmsg(context, "号数量不能为0");
							} else {
								int duanNumber = switch_quhao_duan.getOnState()
										? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;
								if (switch_quhao_duan.getOnState()) {
									if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
										ToastUtils.shortgmsg(context, "分段的数量不能为空");
										return;
									} else {
										if (duanNumber <= 0) {
											ToastUtils.shortgmsg(context, "分段的数量不能为0");
											return;
										}
									}
								}
								createFloorDialog.dismiss();
								// 跳到预览界面
								Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
								int areadyExsitNumber = 0;
								if (floorList != null) {

									areadyExsitNumber = floorList.size();
								}
								intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
								intent.putExtra("project_cur_code_id", project_cur_code_id);
								intent.putExtra("haoNumber", number);
								intent.putExtra("sectionNumber", duanNumber);
								intent.putExtra("code_tree_id", code_tree_id);
								startActivityForResult(intent, 0);
							}
						}
					}
				});
			} else if (floor_or_area == 5) {
				// Value 5: qu or hao without any duan count; the duan row is hidden and
				// sectionNumber is always sent as 0.
				window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
				TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				final EditText et_number = (EditText) window.findViewById(R.id.et_number);
				LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				final RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				final TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				final RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				final TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
				EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);
				Button bt = (Button) window.findViewById(R.id.bt);
				tv_title.setText("分区/号");
				rb_hao.setStateOn(false);
				// Hiding ll_fenduan removes the duan switch and field, which the confirm handler
				// below does not read.
				ll_fenduan.setVisibility(View.GONE);
				ll_select_qu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						et_number.setHint("请输入区数量");
						rb_qu.setStateOn(true);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_hao.setStateOn(false);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});
				ll_select_hao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						et_number.setHint("请输入号数量");
						rb_hao.setStateOn(true);
						tv_haonuber_tag.setTextColor(getResources().getColor(R.color.base_title_bg));
						rb_qu.setStateOn(false);
						tv_qunuber_tag.setTextColor(getResources().getColor(R.color.font_black));
					}
				});
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (rb_qu.getStateOn()) {
							if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "区数量不能为空");
							} else {
								int number = Util.parseInt(et_number.getText().toString());
								if (number <= 0) {
									ToastUtils.shortgmsg(context, "区数量不能为0");
								} else {
									createFloorDialog.dismiss();
									// 跳到预览界面
									Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
									int areadyExsitNumber = 0;
									if (floorList != null) {

										areadyExsitNumber = floorList.size();
									}
									intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
									intent.putExtra("project_cur_code_id", project_cur_code_id);
									intent.putExtra("quNumber", number);
									// Fixed at 0 because this layout offers no duan input.
									intent.putExtra("sectionNumber", 0);
									intent.putExtra("code_tree_id", code_tree_id);
									startActivityForResult(intent, 0);
								}
							}
						} else {
							if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
								ToastUtils.shortgmsg(context, "号数量不能为空");
							} else {
								int number = Util.parseInt(et_number.getText().toString());
								if (number <= 0) {
									ToastUtils.shortgmsg(context, "号数量不能为0");
								} else {
									createFloorDialog.dismiss();
									// 跳到预览界面
									Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
									int areadyExsitNumber = 0;
									if (floorList != null) {

										areadyExsitNumber = floorList.size();
									}
									intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
									intent.putExtra("project_cur_code_id", project_cur_code_id);
									intent.putExtra("haoNumber", number);
									intent.putExtra("sectionNumber", 0);
									intent.putExtra("code_tree_id", code_tree_id);
									startActivityForResult(intent, 0);
								}
							}
						}
					}
				});
			} else if (floor_or_area == 8) {
				// Value 8: qu only, with an optional duan count; the count is always sent as
				// quNumber.
				window.setContentView(R.layout.dialog_create_qu_or_hao_duan);
				TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				final EditText et_number = (EditText) window.findViewById(R.id.et_number);
				LinearLayout ll_select_qu = (LinearLayout) window.findViewById(R.id.ll_select_qu);
				RadioBox rb_qu = (RadioBox) window.findViewById(R.id.rb_qu);
				TextView tv_qunuber_tag = (TextView) window.findViewById(R.id.tv_qunuber_tag);
				LinearLayout ll_select_hao = (LinearLayout) window.findViewById(R.id.ll_select_hao);
				RadioBox rb_hao = (RadioBox) window.findViewById(R.id.rb_hao);
				TextView tv_haonuber_tag = (TextView) window.findViewById(R.id.tv_haonuber_tag);
				final SlideSwitch switch_quhao_duan = (SlideSwitch) window.findViewById(R.id.switch_quhao_duan);
				final EditText et_quhao_duan_number = (EditText) window.findViewById(R.id.et_quhao_duan_number);
				LinearLayout ll_fenduan = (LinearLayout) window.findViewById(R.id.ll_fenduan);
				Button bt = (Button) window.findViewById(R.id.bt);
				tv_title.setText("分区");
				et_number.setHint("请输入区数量");
				ll_select_qu.setVisibility(View.GONE);
				ll_select_hao.setVisibility(View.GONE);
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
							ToastUtils.shortgmsg(context, "区数量不能为空");
						} else {
							int number = Util.parseInt(et_number.getText().toString());
							if (number <= 0) {
								ToastUtils.shortgmsg(context, "区数量不能为0");
							} else {
								int duanNumber = switch_quhao_duan.getOnState()
										? Util.parseInt(et_quhao_duan_number.getText().toString()) : 0;
								if (switch_quhao_duan.getOnState()) {
									if (StringUtil.isNullOrEmpty(et_quhao_duan_number.getText().toString())) {
										ToastUtils.shortgmsg(context, "分段的数量不能为空");
										return;
									} else {
										if (duanNumber <= 0) {
											ToastUtils.shortgmsg(context, "分段的数量不能为0");
											return;
										}
									}
								}
								createFloorDialog.dismiss();
								// 跳到预览界面
								Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
								int areadyExsitNumber = 0;
								if (floorList != null) {

									areadyExsitNumber = floorList.size();
								}
								intent.putExtra("areadyExsitNumberStr", areadyExsitNumber + "");
								intent.putExtra("project_cur_code_id", project_cur_code_id);
								intent.putExtra("quNumber", number);
								intent.putExtra("sectionNumber", duanNumber);
								intent.putExtra("code_tree_id", code_tree_id);
								startActivityForResult(intent, 0);
							}
						}
					}
				});
			} else if (floor_or_area == 6) {
				// 分层段
				window.setContentView(R.layout.dialog_create_ceng_duan);
				// Value 6: dishang and dixia counts with an optional duan count, validated like
				// the ceng tab of value 0 and sent with the same dishang_dixia split.
				TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				TextView tv_dishang_tag = (TextView) window.findViewById(R.id.tv_dishang_tag);
				final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
				TextView tv_dixia_tag = (TextView) window.findViewById(R.id.tv_dixia_tag);
				final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
				final SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
				final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);
				Button bt = (Button) window.findViewById(R.id.bt);

				tv_title.setText("分层");

				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
						int dixiaCengNumber = Util.parseInt(et_dixia_ceng_number.getText().toString());
						if (StringUtil.isNullOrEmpty(et_dishang_ceng_number.getText().toString())
								&& StringUtil.isNullOrEmpty(et_dixia_ceng_number.getText().toString())) {
							ToastUtils.shortgmsg(context, "地上或者地下的层数不能同时为空");
						} else {
							if (dishangCengNumber + dixiaCengNumber <= 0) {
								ToastUtils.shortgmsg(context, "地上地下不能同时为空，或者为0");
								return;
							}
							int duanNumber = 0;
							if (switch_ceng_duan.getOnState()) {
								if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分层的段数不能为空");
									return;
								}
								duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
								if (duanNumber <= 0) {
									ToastUtils.shortgmsg(context, "分层不能为0");
									return;
								}
							}

							createFloorDialog.dismiss();
							// 跳到预览界面
							Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
							int dishangAreadyNumber = 0;
							int dixiaAreadyNumber = 0;
							if (floorList != null) {
								for (FloorResult.Floor floor : floorList) {
									if (floor.floor_num >= 0) {
										dishangAreadyNumber++;
									} else {
										dixiaAreadyNumber++;
									}
								}
							}
							intent.putExtra("areadyExsitNumberStr", dishangAreadyNumber + "_" + dixiaAreadyNumber);
							intent.putExtra("project_cur_code_id", project_cur_code_id);
							intent.putExtra("dishangFloorNumber", dishangCengNumber);
							intent.putExtra("dixiaFloorNumber", dixiaCengNumber);
							intent.putExtra("sectionNumber", duanNumber);
							intent.putExtra("code_tree_id", code_tree_id);
							startActivityForResult(intent, 0);
						}
					}
				});
			} else if (floor_or_area == 2) {
				// 地下层段
				window.setContentView(R.layout.dialog_create_ceng_duan);
				// Value 2: only the dixia field is shown and required.
				TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
				TextView tv_dishang_tag = (TextView) window.findViewById(R.id.tv_dishang_tag);
				final EditText et_dishang_ceng_number = (EditText) window.findViewById(R.id.et_dishang_ceng_number);
				TextView tv_dixia_tag = (TextView) window.findViewById(R.id.tv_dixia_tag);
				final EditText et_dixia_ceng_number = (EditText) window.findViewById(R.id.et_dixia_ceng_number);
				final SlideSwitch switch_ceng_duan = (SlideSwitch) window.findViewById(R.id.switch_ceng_duan);
				final EditText et_ceng_duan_number = (EditText) window.findViewById(R.id.et_ceng_duan_number);
				Button bt = (Button) window.findViewById(R.id.bt);

				tv_title.setText("分层");
				// The dishang field is hidden, not removed, so it is still parsed, added into the
				// sum check and sent as dishangFloorNumber.
				tv_dishang_tag.setVisibility(View.GONE);
				et_dishang_ceng_number.setVisibility(View.GONE);
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int dishangCengNumber = Util.parseInt(et_dishang_ceng_number.getText().toString());
						int dixiaCengNumber = Util.parseInt(et_dixia_ceng_number.getText().toString());
						if (StringUtil.isNullOrEmpty(et_dixia_ceng_number.getText().toString())) {
							ToastUtils.shortgmsg(context, "地下的层数不能同时为空");
						} else {
							// The sum must exceed 0: a dixia count of "0" is rejected here.
							if (dishangCengNumber + dixiaCengNumber <= 0) {
								ToastUtils.shortgmsg(context, "地下层数数量不能0");
								return;
							}
							int duanNumber = 0;
							if (switch_ceng_duan.getOnState()) {
								if (StringUtil.isNullOrEmpty(et_ceng_duan_number.getText().toString())) {
									ToastUtils.shortgmsg(context, "分层的段数不能为空");
									return;
								}
								duanNumber = Util.parseInt(et_ceng_duan_number.getText().toString());
								if (duanNumber <= 0) {
									ToastUtils.shortgmsg(context, "分层不能为0");
									return;
								}
							}

							createFloorDialog.dismiss();
							// 跳到预览界面
							Intent intent = new Intent(context, PreviewFloorSectionActivity.class);
							int dishangAreadyNumber = 0;
							int dixiaAreadyNumber = 0;
							if (floorList != null) {
								for (FloorResult.Floor floor : floorList) {
									if (floor.floor_num >= 0) {
										dishangAreadyNumber++;
									} else {
										dixiaAreadyNumber++;
									}
								}
							}
							intent.putExtra("areadyExsitNumberStr", dishangAreadyNumber + "_" + dixiaAreadyNumber);
							intent.putExtra("project_cur_code_id", project_cur_code_id);
							intent.putExtra("dishangFloorNumber", dishangCengNumber);
							intent.putExtra("dixiaFloorNumber", dixiaCengNumber);
							intent.putExtra("sectionNumber", duanNumber);
							intent.putExtra("code_tree_id", code_tree_id);
							startActivityForResult(intent, 0);
						}
					}
				});
			}
		}
	}

	/**
	 * Handles floor_or_area 7: POSTs to ConstantUtils.addFloorAndSection with project_id,
	 * code_tree_id and fixed values, then reloads with getFloor on errcode 200. No preview screen
	 * or onActivityResult is involved.
	 */
	private void initNocengNoduan() {
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		dialog.show();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Map<String, String> hasMap = new HashMap<String, String>();
		List<String> currentFlloorIds = new ArrayList<String>();
		// This local shadows the field, but both read the same "project_id" preference.
		String projectId = SpUtils.getInstance(context).getString("project_id", "");
		hasMap.put("project_id", projectId);
		hasMap.put("code_tree_id", code_tree_id);
		// Fixed request values: type "1", is_floor "0", an empty name and section "0".
		hasMap.put("type", "1");
		hasMap.put("is_floor", "0");
		hasMap.put("name", "");
		hasMap.put("section", "0");
		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addFloorAndSection, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", msg);
					// errcode is compared as an integer here, while the other callbacks compare
					// the string "200".
					if (Integer.parseInt(str) == 200) {
						ToastUtils.shortgmsg(context, "初始化成功");
						// The reload rebuilds the list through initDatas, so the floors created on
						// the server appear.
						getFloor();
					} else {
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}
}
