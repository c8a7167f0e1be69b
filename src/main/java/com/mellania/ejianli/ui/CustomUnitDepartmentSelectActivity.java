/*
 * Lets the user pick one department from a unit's department tree and hands the choice back to the
 * caller. The activity fetches the tree for the unit_id it was started with, flattens it
 * depth-first into a single row list, and works out which vertical guide lines each row needs. The
 * inner adapter draws each row as an indented node with dashed connectors. Tapping a node selects
 * it and every ancestor, builds a comma-joined path name, and turns the connectors along that path
 * red. Confirm returns the id and path with RESULT_OK, or shows a toast if nothing was tapped.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.UnitDepartmentResult;
import com.mellania.ejianli.bean.UnitDepartmentResult.UnitDepartment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DashedLine;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomUnitDepartmentSelectActivity extends BaseActivity {

	private String unit_id;
	private ListView lv;
	private Button bt_confirm;
	private String unit_department_id;
	private String all_department_name;
	private UnitDepartmentResult unitDepartmentResult;//项目的部门信息
	/**
	 * Scratch buffer reused by initPage for each department: it is cleared, filled by
	 * findAllParentIdToShowDashedLine, reversed, then copied into that department, so no
	 * department holds this list itself.
	 */
	public List<Boolean> isLeftDashedLineExsitList = new ArrayList<Boolean>();
	/**
	 * Depth-first flattening built by traverseAllData, so a parent always comes before its
	 * descendants; it is handed to the adapter as its rows.
	 */
	List<UnitDepartment> yicengList =new ArrayList<UnitDepartmentResult.UnitDepartment>();
	private int maxCharacterLength = 0;//当前树形结构中每行放置字符最多的那个的长度
	private int maxLevel=0;//当前树形结构中第几级最大的那个数字
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_custom_unit_department_select);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		
		unit_id = getIntent().getStringExtra("unit_id");
		
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
	}

	private void initDatas() {
		setBaseTitle("选择隶属层级");
	}

	private void bindListeners() {
		bt_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// unit_department_id is set only by a row tap in the adapter, so it stays empty
				// until the user picks a node.
				if (StringUtil.isNullOrEmpty(unit_department_id)) {
					ToastUtils.shortgmsg(context, "当前没有选中的部门");
				}else{
					Intent intent = new Intent();
					intent.putExtra("unit_department_id", unit_department_id);
					intent.putExtra("all_department_name", all_department_name);
					setResult(RESULT_OK, intent);
					finish();
				}
				
			}
		});
	}

	/**
	 * Shows the loading state, then GETs the departments for unit_id; the callbacks switch the
	 * page to success, no-data or failure. onReloadClick calls this again.
	 */
	private void getDatas() {
		String token = SpUtils.getInstance(context).get("token", null);
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("unit_id", unit_id);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUnitDepartmentsMany, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// errcode is a numeric string; msg carries the department JSON on 200
							// and an error text otherwise, which is shown as a toast.
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(errcode) == 200) {
								unitDepartmentResult = JsonUtils.ToGson(msg, UnitDepartmentResult.class);
								loadSuccess();
								if (Util.isListNotNull(unitDepartmentResult.departments)) {
									
									initPage();
								}else{
									setNoDataPrompt("暂无部门");
									loadNoData();
								}
							} else {
								loadNonet();
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});

	}
	/**
	 * Runs only after unitDepartmentResult holds a non-empty tree. yicengList is cleared first so
	 * a reload does not append duplicate rows.
	 */
	private void initPage() {
		long start = System.currentTimeMillis();
		yicengList.clear();
		traverseAllData(unitDepartmentResult.departments);//递归遍历出一层的所有数据,并且找到最大字符长度,最大层级
		
		//遍历每一项,找到所有父id,从最上面的父id开始,设置左侧的虚线显不显示
		for (UnitDepartment department : yicengList) {
			 
			isLeftDashedLineExsitList.clear();
			// Starts from the parent, so the row's own column is not included; one entry is added
			// per ancestor below tier 1.
			findAllParentIdToShowDashedLine(department.parent_department_id);
			
			// The walk collects the nearest ancestor first; reversing puts the outermost column
			// leftmost. Example: tier-4 row under P3 (tier 3), P2 (tier 2), root: walk gives [P3,
			// P2], reversed [P2, P3].
			Collections.reverse(isLeftDashedLineExsitList);//颠倒list顺序
			
			department.isLeftDashedLineExsitList = new ArrayList<Boolean>();
			for (boolean isShow : isLeftDashedLineExsitList) {
				department.isLeftDashedLineExsitList.add(isShow);
			}
			
		}
		
		//开始拼凑每行
		
		TreeViewDepartmentAdapter treeViewAdapter = new TreeViewDepartmentAdapter(this, yicengList,maxCharacterLength,maxLevel);
		lv.setAdapter(treeViewAdapter);
		 
		
		
		long end = System.currentTimeMillis();
		long result =end-start;
		Log.e("tag", "消耗的时间"+result);
	}
	
	/**
	 * Looks up each ancestor by id with a linear scan of yicengList. For each ancestor below tier
	 * 1 it records whether that ancestor has later siblings, so its vertical line must continue
	 * past this row. Stops at a tier-1 ancestor, an empty id or an id with no match.
	 */
	private void findAllParentIdToShowDashedLine(String parent_department_id) {
		if (StringUtil.isNullOrEmpty(parent_department_id)) {
			return;
		}
		for (UnitDepartment department : yicengList) {
			if (parent_department_id.equals(department.unit_department_id)) {
				if(department.tier!=1){
					// sort equal to the sibling count marks the last child, so nothing continues
					// below it; e.g. the third of three children gives false.
					if (department.sort == department.tongjiSize) {
						isLeftDashedLineExsitList.add(false);
					}else{  
						isLeftDashedLineExsitList.add(true);
					}
					findAllParentIdToShowDashedLine(department.parent_department_id);
				}
				
				return;
			}
		}
	}
	/**
	 * Preorder walk that appends each node and then its subtree. maxLevel and maxCharacterLength
	 * are kept in fields, so they accumulate across calls.
	 */
	private void traverseAllData(List<UnitDepartment> fencengList) {
		if (Util.isListNotNull(fencengList)) {
			for (UnitDepartment department : fencengList) {
				//找到部门名称最长的字符串
				int length = department.department_name.length();
				maxLevel = maxLevel>=department.tier?maxLevel:department.tier;
				maxCharacterLength=maxCharacterLength>=length?maxCharacterLength:length;
				yicengList.add(department);
				if (Util.isListNotNull(department.departments)) {
					for (UnitDepartment sonDepartment : department.departments) {
						// Each child learns its sibling count before the recursion; a parent with
						// 3 children gives all three tongjiSize 3.
						sonDepartment.tongjiSize=department.departments.size();
					}
					traverseAllData(department.departments);
				}
			}
		}
	}

	
	
	
	
	
	/**
	 * Draws the rows and keeps the current selection chain in allSelectDepartmentList, which the
	 * tap handler fills and both recolouring methods read.
	 */
	public class TreeViewDepartmentAdapter extends BaseListAdapter<UnitDepartment> {
		
		private int maxLevel = 0;
		private int indentionBase;
		private int maxCharacterLength = 0;//当前树形结构中每行放置字符最多的那个的长度
		/**
		 * Tapped node plus all its ancestors; after the tap handler's reversal it runs root first.
		 */
		private List<UnitDepartment> allSelectDepartmentList = new ArrayList<UnitDepartmentResult.UnitDepartment>();
		List<UnitDepartment> allExceptOneAndTwoTierList =new ArrayList<UnitDepartmentResult.UnitDepartment>();

		public TreeViewDepartmentAdapter(Context context,
				List<UnitDepartment> list,int maxCharacterLength,int maxLevel) {
			super(context, list);
			// Indent per tier level: 20dp converted to pixels.
			indentionBase = Util.dip2px(context, 20);
			this.maxCharacterLength=maxCharacterLength;
			this.maxLevel=maxLevel;
		}
		
		/**
		 * Estimates width by treating each character as textSize pixels wide; textSize 40px and 6
		 * characters gives 240px.
		 */
		private int getTextWidth(TextView textView, int textLength) {
	        float textSize = textView.getTextSize();
	        float width = textSize * textLength;
	        return (int) width;
	    }
		
		/**
		 * Measures the real pixel width of s from the TextView's paint bounds.
		 */
		int getTextSize(TextView text, String s) {
	        Rect bounds = new Rect();
	        TextPaint paint;

	        paint = text.getPaint();
	        paint.getTextBounds(s, 0, s.length(), bounds);

	        return bounds.width();
	    }
		

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled, so every property below is set on both branches and the
			// dashed-line container is emptied before reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_treeview_item_department,
						null);
				holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
				holder.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent);
				holder.ll_fencha = (LinearLayout) convertView.findViewById(R.id.ll_fencha);
				holder.ll_dashed_line = (LinearLayout) convertView.findViewById(R.id.ll_dashed_line);
				holder.ll_dashed_line_parent = (LinearLayout) convertView.findViewById(R.id.ll_dashed_line_parent);
				holder.dl_down = (DashedLine) convertView.findViewById(R.id.dl_down);
				holder.dl_up = (DashedLine) convertView.findViewById(R.id.dl_up);
				holder.dl_right = (DashedLine) convertView.findViewById(R.id.dl_right);
				holder.ll_text_parent= (LinearLayout) convertView.findViewById(R.id.ll_text_parent);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final UnitDepartment department = list.get(position);
			
			
			holder.contentText.setText(department.department_name);
			
			final int level = department.tier;
			
			ViewGroup.LayoutParams paramsa = holder.ll_dashed_line_parent.getLayoutParams();
			// Tier 1 gets zero indent; tier 3 gets two steps (40dp).
			paramsa.width = indentionBase * (level-1);
			holder.ll_dashed_line_parent.setLayoutParams(paramsa);
			if (level>=2) {
				holder.ll_fencha.setVisibility(View.VISIBLE);
				int size = department.sort;
				// The last sibling hides the downward line so the connector ends at this row.
				if (size== department.tongjiSize) {
					holder.dl_down.setVisibility(View.INVISIBLE);
				}else{
					holder.dl_down.setVisibility(View.VISIBLE);
				}
			}else{
				holder.ll_fencha.setVisibility(View.GONE);
			}
			
			
			
			// Flags come from setFenchaHongxian; before the first tap they are all false, so every
			// line is gray.
			if (department.lineUpIsRed) {
				holder.dl_up.setColor(Color.parseColor("#c00c0d"));
			}else{
				holder.dl_up.setColor(Color.parseColor("#c2c2c2"));
				
			}
			if (department.lineDownIsRed) {
				holder.dl_down.setColor(Color.parseColor("#c00c0d"));
			}else{
				holder.dl_down.setColor(Color.parseColor("#c2c2c2"));
				
			}
			if (department.lineRightIsRed) {
				holder.dl_right.setColor(Color.parseColor("#c00c0d"));
			}else{
			holder.dl_right.setColor(Color.parseColor("#c2c2c2"));
				
			}
			
			// A recycled row may still hold the previous row's columns.
			holder.ll_dashed_line.removeAllViews();
			if (Util.isListNotNull(department.isLeftDashedLineExsitList)) {
				
				 for (int i = 0; i < department.isLeftDashedLineExsitList.size(); i++) {
					boolean isShow=department.isLeftDashedLineExsitList.get(i);
			        View dasheView = inflater.inflate(
			                R.layout.item_tree_dashed_vertical_line, null);
			        if (isShow) {
			        	dasheView.setVisibility(View.VISIBLE);
			        	DashedLine dl = (DashedLine) dasheView.findViewById(R.id.dl);
			        	// This list is null until the first tap. After that it has the same length
			        	// and order as isLeftDashedLineExsitList, since both are built from the
			        	// same tier>1 ancestors top-down, so index i means the same ancestor.
			        	if (Util.isListNotNull(department.isLeftDashedLineIsRedList)) {
			        		boolean isRed=department.isLeftDashedLineIsRedList.get(i);
			        		if (isRed) {
			        			dl.setColor(Color.parseColor("#c00c0d"));
			        		}else{
			        			dl.setColor(Color.parseColor("#c2c2c2"));
			        		}
			        	}else{
			        			dl.setColor(Color.parseColor("#c2c2c2"));
			        	}
			        }else{
			        	dasheView.setVisibility(View.INVISIBLE);

			        }
			        
			        holder.ll_dashed_line.addView(dasheView);
			    }
				
			}
			
			ViewGroup.LayoutParams paramsf = holder.ll_text_parent.getLayoutParams();
			// Every row gets the width of the longest name plus 70dp, so all text boxes line up.
			paramsf.width = getTextWidth(holder.contentText, maxCharacterLength)+ Util.dip2px(context, 70);
			holder.ll_text_parent.setLayoutParams(paramsf);
			
			if (department.isSelect) {
				holder.contentText.setBackgroundResource(R.drawable.base_shape5_red);
				holder.contentText.setTextColor(getResources().getColor(R.color.white));
			}else{
				holder.contentText.setBackgroundResource(R.drawable.base_shape5_gray);
				holder.contentText.setTextColor(getResources().getColor(R.color.font_black));
			}
			
			holder.contentText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					unit_department_id=department.unit_department_id;
					
					long start = System.currentTimeMillis();
					operateSelectState(department.unit_department_id);
					
					// findAllSelectId adds the tapped node first and then each parent. Reversing
					// gives root first, and that order persists for the recolouring calls below.
					Collections.reverse(allSelectDepartmentList);//颠倒顺序
					all_department_name ="";
					
					if (Util.isListNotNull(allSelectDepartmentList)) {
						int size = allSelectDepartmentList.size();
						
						
						// Joins names root to leaf: [Head, Sales, East] becomes "Head,Sales,East".
						for (int i = 0; i < size; i++) {
							UnitDepartment slectDepartment = allSelectDepartmentList.get(i);
							if (i==size-1) {
								 all_department_name=all_department_name+slectDepartment.department_name;
							}else{
								 all_department_name=all_department_name+slectDepartment.department_name+",";

							}
							
						}
					}
					// Both recolouring steps read the selection built above, and
					// notifyDataSetChanged must come last so the rows redraw with the new flags.
					traverseAllCodeSetVerticalLineColor();//重新计算每行左侧竖线的颜色
					setFenchaHongxian();
					
					notifyDataSetChanged();
					long end = System.currentTimeMillis()-start;
					Log.e("tag", "更新耗时"+end);
				}
			});
			
			return convertView;
		}
		
		
		/**
		 * Rebuilds the selection chain from tag_id and sets isSelect on every row, which clears
		 * the flag on rows from a previous tap.
		 */
		private void operateSelectState(String tag_id) {
			allSelectDepartmentList.clear();
			 
			findAllSelectId(tag_id);
			
			List<String> allSelectIdList = new ArrayList<String>();
			for (UnitDepartment department : allSelectDepartmentList) {
				allSelectIdList.add(department.unit_department_id);
			}
			
			for (UnitDepartment department : list) {
				
				if (allSelectIdList.contains(department.unit_department_id)) {
					department.isSelect = true;
				}else{
					department.isSelect = false;
				}
			}
			
		}
		
		//递归所有选中的id
		private void findAllSelectId(String tag_id) {
			// Unlike the dashed-line walks, this includes the tier-1 root, so the path name starts
			// at the top.
			if (StringUtil.isNullOrEmpty(tag_id)) {
				return;
			}
			for (UnitDepartment department : list) {
				if (tag_id.equals(department.unit_department_id)) {
					allSelectDepartmentList.add(department);//把当前节点加进来
					if (!StringUtil.isNullOrEmpty(department.parent_department_id)) {
						findAllSelectId(department.parent_department_id);
					}
					
					return;
				}
			}
		}
		
		
		/**
		 * For each row and each of its ancestor columns, top-down, a column is red when the
		 * selected node at that ancestor's tier has the same parent and a larger sort, meaning the
		 * red path runs down past that column. Example: ancestor sort 2 with selected sibling sort
		 * 4 gives red; selected sibling sort 1 gives gray.
		 */
		private void traverseAllCodeSetVerticalLineColor() {
			
			for (int i=0;i<list.size();i++) {
				UnitDepartment unitDepartment=list.get(i);
				List<Boolean> isLeftDashedLineIsRedList = new ArrayList<Boolean>();
				
				allExceptOneAndTwoTierList.clear();//清空,因为要重新递归了
				 
				findAllParentDepatementExceptOneAndTwo(unitDepartment.parent_department_id);//查询除第一级外的所有上级部门
				 
				Collections.reverse(allExceptOneAndTwoTierList);//颠倒list顺序
				unitDepartment.isLeftDashedLineIsRedList=isLeftDashedLineIsRedList;
				
				for (int j = 0; j < allExceptOneAndTwoTierList.size(); j++) {
					
					UnitDepartment slectDepartment = getSlectSameLeavelDepartment(allExceptOneAndTwoTierList.get(j).tier, allExceptOneAndTwoTierList.get(j).parent_department_id,allSelectDepartmentList);
					if (slectDepartment!=null) {//找到相同级数的部门
						if (slectDepartment.sort>allExceptOneAndTwoTierList.get(j).sort) {
							isLeftDashedLineIsRedList.add(true);
						}else{
							isLeftDashedLineIsRedList.add(false);

						}
					}else{
						isLeftDashedLineIsRedList.add(false);

					}
					
				}
				
			}
		}
		
		
		/**
		 * Collects the same ancestors as findAllParentIdToShowDashedLine, stopping at tier 1, so
		 * the colour list lines up with the line-existence list.
		 */
		private void findAllParentDepatementExceptOneAndTwo(String parent_department_id) {
			 
			for (UnitDepartment department : list) {
				if (StringUtil.isNullOrEmpty(parent_department_id)) {
					return;
				}
				if (parent_department_id.equals(department.unit_department_id)) {
					if (department.tier!=1) {
						allExceptOneAndTwoTierList.add(department);
						if (!StringUtil.isNullOrEmpty(department.parent_department_id)) {
							findAllParentDepatementExceptOneAndTwo(department.parent_department_id);
						}
					}
					
					return;
				}
				
			}
			
		}
		
		
		//在选中的部门中找到第一个同层级的部门,父部门相同时返回它
		private UnitDepartment getSlectSameLeavelDepartment(int tier,String parent_department_id,List<UnitDepartment> selectParentSortList) {
			// Only the first selected entry at the given tier is checked; it returns null when
			// that entry's parent differs or no entry has the tier. The loop reads
			// allSelectDepartmentList, and the passed list only decides whether the loop runs.
			UnitDepartment resultDepartment = null;
			if (Util.isListNotNull(selectParentSortList)) {
				for (UnitDepartment unitDepartment : allSelectDepartmentList) {
					if (unitDepartment.tier==tier) {
						if (!StringUtil.isNullOrEmpty(parent_department_id) && parent_department_id.equals(unitDepartment.parent_department_id)) {
							resultDepartment=unitDepartment;
						}
						break;
					}
				}
			}
			return resultDepartment;
		}
		
		
		/**
		 * Sets each row's branch colours from the selected sibling at its tier. Example: siblings
		 * sort 1 to 3 with sort 2 selected: row 1 red up and down (path passes by), row 2 red up
		 * and right (the path turns into it), row 3 all gray.
		 */
		private void setFenchaHongxian() {
			for (int i = 0; i < list.size(); i++) {
				UnitDepartment department = list.get(i);

				UnitDepartment slectSameLevelDepartment = getSlectSameLeavelDepartment(department.tier, department.parent_department_id,allSelectDepartmentList);
				if (slectSameLevelDepartment!=null) {
					if (department.sort<slectSameLevelDepartment.sort) {
						department.lineUpIsRed=true;
						department.lineDownIsRed=true;
						department.lineRightIsRed=false;
					}else if(department.sort==slectSameLevelDepartment.sort){
						department.lineUpIsRed=true;
						department.lineDownIsRed=false;
						department.lineRightIsRed=true;
					}else{
						
						department.lineUpIsRed=false;
						department.lineDownIsRed=false;
						department.lineRightIsRed=false;
					}
				}else{
					department.lineUpIsRed=false;
					department.lineDownIsRed=false;
					department.lineRightIsRed=false;
				}
				
			
			}

		}

		/**
		 * Caches the row's views between getItemView calls through the row's tag.
		 */
		class ViewHolder {
			TextView contentText;
			LinearLayout ll_parent;
			LinearLayout ll_dashed_line;
			LinearLayout ll_dashed_line_parent;
			LinearLayout ll_text_parent;
			
			LinearLayout ll_fencha;
			
			DashedLine dl_down;
			DashedLine dl_up;
			DashedLine dl_right;
			
		}
		
		
	}
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

}
