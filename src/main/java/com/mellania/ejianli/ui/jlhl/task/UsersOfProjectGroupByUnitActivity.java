/*
 * Lets the user pick project participants from a two-level expandable list, either companies or
 * people, and hands the picks back to the calling screen as an activity result. Launch extras set
 * the mode: with_user "0" means company mode, any other value (including absent) means person
 * mode, and is_single limits picks to one. onCreate reads the extras, binds the list, sets the
 * title and the fixed company groups, then requests units grouped by company from the server. On
 * success the response's units list becomes shared state that the installed adapter reads
 * directly. Person picks are kept as ischecked flags on those beans and gathered by onRight1Click,
 * while company mode returns on a single tap.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.ReturnUnit;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 项目参与单位和人员
 * 
 */
public class UsersOfProjectGroupByUnitActivity extends BaseActivity {

	private ExpandableListView elv_base_expandable_listview;
	private String project_group_id;
	/**
	 * Shared by both adapters and onRight1Click. onSuccess replaces it with the server list, and
	 * the adapters read the field on every call, so they always see the current list.
	 */
	private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
	private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
	private boolean is_single = false;// 是否只能单选
	private String leader;
	private String unitKinds;
	private String unit_id;
	/**
	 * Mode switch compared against "0". When the extra is absent it stays null, which every check
	 * here treats as person mode. That matches the "1" that getData sends as the default.
	 */
	private String with_user;

	/**
	 * The order matters. fetchIntent fills with_user before initData reads it, bindViews finds the
	 * list before initData configures it, and initData creates the two company groups that getData
	 * later fills by index.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.base_expandable_listview);
		fetchIntent();
		bindViews();
		initData();
		getData();
	}

	private void initData() {
		if ("0".equals(with_user)) {
			setBaseTitle("选择公司");
		} else {
			setBaseTitle("选择人员");
			// Only person mode gets a confirm button. Company mode finishes from a tap on a unit
			// row instead.
			setRight1Text("确定");
		}
		elv_base_expandable_listview.setGroupIndicator(null);// 不显示系统默认的指示箭头
        // The order of the groups fixes the indices that getData uses: index 0 receives type "4"
        // units, and index 1 receives type "2" and "3" units.
        if ("0".equals(with_user)) {
            UnitTypeInfo jlInfo = new UnitTypeInfo();
            jlInfo.unit_type_name = "监理";
            jlInfo.unit_type = "4";
            jlInfo.units = new ArrayList<>();
            unitTypeInfos.add(jlInfo);
            UnitTypeInfo sgInfo = new UnitTypeInfo();
            sgInfo.unit_type_name = "施工";
            sgInfo.unit_type = "2";
            sgInfo.units = new ArrayList<>();
            unitTypeInfos.add(sgInfo);
        }
	}
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		if ("0".equals(with_user)) {// 公司的
			List<ReturnUnit> reunits = new ArrayList<ReturnUnit>();
			for (int i = 0; i < units.size(); i++) {
				if (units.get(i).ischecked) {
					ReturnUnit returnUnit = new ReturnUnit();
					returnUnit.unit_id = units.get(i).unit_id;
					returnUnit.unit_name = units.get(i).name;
					reunits.add(returnUnit);
				}
			}
			Intent intent = getIntent();
			if (reunits.size() != 0) {
				intent.putExtra("units", (Serializable) reunits);
				setResult(RESULT_OK, intent);
				finish();
			}
		} else {// 人员的
			// Each returned user also carries its unit's id and name. For example, checking two
			// users of the same unit yields two entries with the same unit_id and unit_name.
			List<ReturnUser> reusers = new ArrayList<ReturnUser>();
			for (int i = 0; i < units.size(); i++) {
				// A unit's users list may be null, so the null check sits in the loop condition
				// and such a unit simply adds nothing.
				for (int j = 0; units.get(i).users != null && j < units.get(i).users.size(); j++) {
					if (units.get(i).users.get(j).ischecked) {
						ReturnUser returnUser = new ReturnUser();
						returnUser.user_id = units.get(i).users.get(j).user_id;
						returnUser.user_name = units.get(i).users.get(j).name;
						returnUser.unit_id = units.get(i).unit_id;
						returnUser.unit_name = units.get(i).name;
						reusers.add(returnUser);
					}
				}
			}
			Intent intent = getIntent();
			if (reusers.size() != 0) {
				intent.putExtra("users", (Serializable) reusers);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		is_single = intent.getBooleanExtra("is_single", false);
		project_group_id = intent.getStringExtra("project_group_id");
		leader = intent.getStringExtra("leader");
		unitKinds = intent.getStringExtra("unitKinds");
		unit_id = intent.getStringExtra("unit_id");
		with_user = intent.getStringExtra("with_user");
	}

	/**
	 * Sends an authenticated GET with the project group id and fills defaults for empty filters:
	 * leader "-1", unitKinds "1,2,3,4,7,8", with_user "1". unit_id is added only when it is
	 * present.
	 */
	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(
				UsersOfProjectGroupByUnitActivity.this.getApplicationContext())
				.get("token", null);
		// The value stored under "token" in preferences is sent as the Authorization header.
		params.addHeader("Authorization", token);
		HttpUtils httpUtils = new HttpUtils();
		params.addQueryStringParameter("project_group_id", project_group_id);
		if (!StringUtil.isNullOrEmpty(unit_id)) {
			params.addQueryStringParameter("unit_id", unit_id);
		}
		if (!StringUtil.isNullOrEmpty(leader)) {
			params.addQueryStringParameter("leader", leader);
		} else {
			params.addQueryStringParameter("leader", "-1");
		}
		if (!StringUtil.isNullOrEmpty(unitKinds)) {
			params.addQueryStringParameter("unitKinds", unitKinds);
		} else {
			params.addQueryStringParameter("unitKinds", "1,2,3,4,7,8");
		}
		if (!StringUtil.isNullOrEmpty(with_user)) {
			params.addQueryStringParameter("with_user", with_user);
		} else {
			params.addQueryStringParameter("with_user", "1");
		}
		UtilLog.e("tag", project_group_id + "--" + unit_id + "--" + leader
				+ "--" + unitKinds + "--" + with_user);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Any transport failure shows the no-network state, and no retry is made.
						UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The loading state is cleared before parsing. A bad body or a parse
						// exception is shown as the no-network state.
						loadSuccess();
						UtilLog.e("tag1", arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							// Both keys must be present, because a missing key throws and ends in
							// the catch block. msg holds a JSON string that is parsed again into
							// GetUsersOfProjectGroupByUnit.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils
										.ToGson(msg,
												GetUsersOfProjectGroupByUnit.class);
								// An absent or empty unit list only shows a toast, since the
								// loading state was already cleared.
								if (getUsersOfProjectGroupByUnit.units != null
										&& getUsersOfProjectGroupByUnit.units
												.size() > 0) {
									// The field is replaced before an adapter is installed, so the
									// new adapter reads this list.
									units = getUsersOfProjectGroupByUnit.units;
									if(units != null && units.size() > 0){
										if ("0".equals(with_user)){
                                            // Units of other types are not shown in company mode.
                                            // For example, a type "1" unit is skipped and a type
                                            // "3" unit goes under 施工.
                                            for (int i = 0; i < units.size(); i++) {
                                                if ("4".equals(units.get(i).type)) {// 监理

                                                    unitTypeInfos.get(0).units.add(units.get(i));
                                                }else if ("2".equals(units.get(i).type)|| "3".equals(units.get(i).type) ) {// 施工
                                                    unitTypeInfos.get(1).units.add(units.get(i));
                                                }
                                            }
                                            unitAdapter = new UnitAdapter();
                                            elv_base_expandable_listview
                                                    .setAdapter(unitAdapter);
                                        }else {
                                            getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
                                            elv_base_expandable_listview
                                                    .setAdapter(getUsersOfProjectGroupByUnitAdapter);
                                        }
									}else{
										loadNoData();
									}
								}else {
									ToastUtils.shortgmsg(context, "没有查询到公司人员");
								}
							} else {
								// A non-200 errcode is shown the same way as a network failure.
								loadNonet();
							}
						} catch (Exception e) {
							e.printStackTrace();
							loadNonet();
						}

					}
				});
	}

	private void bindViews() {
		elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
	}

	/**
	 * Person-mode adapter: groups are the units and children are each unit's users, all read live
	 * from the units field.
	 */
	class GetUsersOfProjectGroupByUnitAdapter extends
			BaseExpandableListAdapter {
		BitmapUtils bitmapUtils = null;

		/** 该方法返回大组的数量 一般就是一级列表的数量 */
		@Override
		public int getGroupCount() {
			return units != null ? units.size() : 0;
		}

		/***
		 * 该方法返回每个大组下面有多少小组 二级列表的数量
		 ***/
		@Override
		public int getChildrenCount(int groupPosition) {
			// A unit with a null users list shows no children.
			return units.get(groupPosition).users != null ? units
							.get(groupPosition).users.size() : 0;
		}

		/**
		 * 返回一级列表的每一项
		 */
		@Override
		public Object getGroup(int groupPosition) {
			return units.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return units.get(groupPosition).users.get(childPosition);
		}

		/**
		 * Every id is 0 and hasStableIds is false, so the list does not use ids to track rows.
		 */
		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		/**
		 * 每个item的id是否是固定的 选false即可
		 */
		@Override
		public boolean hasStableIds() {
			return false;
		}

		/** 该方法和BaseAdapter 的getView 一样 作用是获取组视图 也就是获取一级列表的视图 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder holder;
			 // Group and child rows inflate different layouts but share the ViewHolder type. Each
			 // kind fills only the fields its layout has.
			 if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_unit_group, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_isadd = (ImageView) convertView.findViewById(R.id.iv_isadd);
				holder.iv_icom = (ImageView) convertView.findViewById(R.id.iv_icom);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			 // The name is set on every bind, because a recycled row still holds the previous
			 // unit's text.
			 holder.tv_name.setText(units.get(groupPosition).name);
			 if ("0".equals(with_user)) {// 公司能选
					holder.iv_isadd.setVisibility(View.VISIBLE);
					holder.iv_icom.setVisibility(View.GONE);
				} else {// 人员
					holder.iv_isadd.setVisibility(View.GONE);
					holder.iv_icom.setVisibility(View.VISIBLE);
				}
			if (units.get(groupPosition).ischecked) {
				holder.iv_isadd.setSelected(true);
			} else {
				holder.iv_isadd.setSelected(false);
			}
			// A new listener is attached on every bind, so a reused row view acts on its current
			// groupPosition.
			holder.iv_isadd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Single mode clears every unit and then checks the tapped one, so tapping a
					// checked unit keeps it checked. Multi mode toggles the flag.
					if (is_single) {
						for (int i = 0; i < units.size(); i++) {
							units.get(i).ischecked = false;
						}
						units.get(groupPosition).ischecked = true;
					} else {
						if (units.get(groupPosition).ischecked) {
							units.get(groupPosition).ischecked = false;
						} else {
							units.get(groupPosition).ischecked = true;
						}
					}
					// The refresh redraws all rows so that each icon's selected state matches the
					// flags after a single-mode clear.
					getUsersOfProjectGroupByUnitAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		/**
		 * 同理该方法与BaseAdapter的getView方法一样 作用是获取二级列表的View
		 */
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.item_hidden_user, null);
				holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name_friends_addresslist);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type_friends_addresslist);
				holder.iv_isadd = (ImageView) convertView
						.findViewById(R.id.iv_isadd);
				holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(units.get(groupPosition).users
					.get(childPosition).name);
			// A new BitmapUtils is created on every child bind. The same avatar is shown while
			// loading and when loading fails.
			bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
			bitmapUtils.display(holder.iv_icon,units.get(groupPosition).users.get(childPosition).user_pic);
			holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
			// The selected state is reapplied from the flag on every bind, because a recycled view
			// keeps its previous state.
			if (units.get(groupPosition).users.get(childPosition).ischecked) {
				holder.iv_isadd.setSelected(true);
			} else {
				holder.iv_isadd.setSelected(false);
			}
			holder.ll_child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single mode clears users across all units, so one pick spans the whole list.
					// For example, with a user of unit 0 checked, tapping a user of unit 1 leaves
					// only that user checked, and onRight1Click returns one entry carrying unit
					// 1's id and name.
					if (is_single) {
						for (int i = 0; i < units.size(); i++) {
							for (int j = 0; units.get(i).users != null && j < units.get(i).users.size(); j++) {
								units
										.get(i).users.get(j).ischecked = false;
							}
						}
						units.get(groupPosition).users
								.get(childPosition).ischecked = true;
					} else {
						if (units.get(groupPosition).users
								.get(childPosition).ischecked) {
							units.get(groupPosition).users
									.get(childPosition).ischecked = false;
						} else {
							units.get(groupPosition).users
									.get(childPosition).ischecked = true;
						}
					}
					// The adapter is reached through the activity field, which onSuccess sets
					// before the list can show rows.
					getUsersOfProjectGroupByUnitAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		/**
		 * 二级列表项是否可选中
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * One holder type serves both row kinds. Group rows use tv_name, iv_isadd and iv_icom, and
	 * child rows use iv_icon, tv_name, tv_type, iv_isadd and ll_child.
	 */
	static class ViewHolder {
		public CircleImageView iv_icon;
		public TextView tv_name;
		public TextView tv_type;
		public ImageView iv_isadd;
		public ImageView iv_icom;
		public LinearLayout ll_child;
	}

    // 按单位类型分组
    private UnitAdapter unitAdapter;
    /**
     * Filled in initData only in company mode, and it stays empty in person mode.
     */
    private List<UnitTypeInfo> unitTypeInfos = new ArrayList<>();

    /**
     * A fixed company-type group that holds its display name, its type code and the units getData
     * buckets into it.
     */
    private class UnitTypeInfo {
        private String unit_type_name;
        private String unit_type;
        private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();
    }
    /**
     * Company-mode adapter: groups are the two type groups and children are the units bucketed
     * into them. It keeps no checked state and finishes the screen when a unit is tapped.
     */
    class UnitAdapter extends BaseExpandableListAdapter {
        BitmapUtils bitmapUtils = null;

        /** 该方法返回大组的数量 一般就是一级列表的数量 */
        @Override
        public int getGroupCount() {
            // Always two groups once initData has run in company mode, even if the server sent
            // none of their type.
            return unitTypeInfos != null ? unitTypeInfos.size() : 0;
        }

        /***
         * 该方法返回每个大组下面有多少小组 二级列表的数量
         ***/
        @Override
        public int getChildrenCount(int groupPosition) {
            return unitTypeInfos.get(groupPosition).units != null ? unitTypeInfos
                    .get(groupPosition).units.size() : 0;
        }

        /**
         * 返回一级列表的每一项
         */
        @Override
        public Object getGroup(int groupPosition) {
            return unitTypeInfos.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return unitTypeInfos.get(groupPosition).units.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        /**
         * 每个item的id是否是固定的 选false即可
         */
        @Override
        public boolean hasStableIds() {
            return false;
        }

        /** 该方法和BaseAdapter 的getView 一样 作用是获取组视图 也就是获取一级列表的视图 */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_work_path, null);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.tv_type_name.setText(unitTypeInfos.get(groupPosition).unit_type_name);
            // The arrow's selected state follows expansion, so its drawable can differ for open
            // and closed groups.
            if (isExpanded) {
                holder.iv_arrow.setSelected(true);
            } else {
                holder.iv_arrow.setSelected(false);
            }
            return convertView;
        }

        /**
         * 同理该方法与BaseAdapter的getView方法一样 作用是获取二级列表的View
         */
        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_unit_child_work_path, null);
                holder.tv_unit_name = (TextView) convertView
                        .findViewById(R.id.tv_unit_name);
                holder.v_line = convertView
                        .findViewById(R.id.v_line);
                holder.v_top_line = convertView
                        .findViewById(R.id.v_top_line);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.tv_unit_name.setText(unitTypeInfos.get(groupPosition).units
                    .get(childPosition).name);
            // Only the first unit in a group shows the top line, which gives each group a single
            // top border.
            if (childPosition == 0) {
                holder.v_top_line.setVisibility(View.VISIBLE);
            } else {
                holder.v_top_line.setVisibility(View.GONE);
            }
            // Tapping a unit name finishes at once with a one-element "units" list. It uses the
            // same extra key and ReturnUnit shape as onRight1Click in company mode, so callers
            // read both the same way.
            holder.tv_unit_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    List<ReturnUnit> reunits = new ArrayList<ReturnUnit>();
                    ReturnUnit returnUnit = new ReturnUnit();
                    // groupPosition and childPosition are final, so the click uses the positions
                    // of the row as last bound.
                    returnUnit.unit_id = unitTypeInfos.get(groupPosition).units
                            .get(childPosition).unit_id;
                    returnUnit.unit_name = unitTypeInfos.get(groupPosition).units
                            .get(childPosition).name;
                    reunits.add(returnUnit);
                    Intent intent = getIntent();
                    if (reunits.size() != 0) {
                        intent.putExtra("units", (Serializable) reunits);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });

            return convertView;
        }

        /**
         * 二级列表项是否可选中
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets the list treat child rows as selectable.
            return true;
        }

        /**
         * Holders for the group and child layouts inflated by UnitAdapter.
         */
        class GroupViewHolder {
            public TextView tv_type_name;
            public ImageView iv_arrow;
        }

        /**
         * v_line is looked up but never changed here, and only v_top_line varies per position.
         */
        class ChildViewHolder {
            public TextView tv_unit_name;
            public View v_line;
            public View v_top_line;
        }
    }
}
