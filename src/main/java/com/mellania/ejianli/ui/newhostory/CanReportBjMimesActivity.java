/*
 * Lists the files of one unit that can be submitted for committee archiving, lets the user tick
 * them, and submits the ticked ones. A paged request fills the shared list datas, while the map of
 * ticked positions and the counter label follow the adapter's add and del callbacks and the
 * select-all box. Refresh, picking another unit, a successful submit and refresh() all clear
 * paging, selection and datas before asking for page 1. Load-more appends the next page, and
 * isUpData tells each response which request it answers.
 */
package com.mellania.ejianli.ui.newhostory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.adapter.UpArchiveAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.CanReportBjMimesEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.ReportTemplateMimesEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.fragment.ArchiveAddCallBack;
import com.mellania.ejianli.ui.newhostory.jjgd.net.CanReportBjMimesNet;
import com.mellania.ejianli.ui.newhostory.jjgd.net.ReportTemplateMimesNet;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个单位下的建委归档(单位归档)
 * 
 */
public class CanReportBjMimesActivity extends BaseActivity
{
	private XListView xListView;
	private CheckBox cb_all_check;
	/**
	 * Ticked list positions, stored as both key and value so it acts as a set; its size is the
	 * count in tv_num and its values index into datas when submitting.
	 */
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	private TextView tv_num;
	private TextView tv_archive;
	private UpArchiveAdapter upArchiveAdapter;
	private ArchiveAddCallBack addCallBack;
	/**
	 * 1-based page to request; load-more raises it before the request and a failed load-more
	 * lowers it back.
	 */
	private int pageIndex = 1;
	/**
	 * Pending request kind: 0 for the first load, 1 for a refresh, 2 for a load-more; responses
	 * use it to stop the matching list animation and to choose how to merge data.
	 */
	private int isUpData = 0;
	private CanReportBjMimesNet getDigDataListNet;
	// 可归档文件列表数据
	List<CanReportBjMimesEntity.MsgBean.BjMimesBean> datas = new ArrayList<CanReportBjMimesEntity.MsgBean.BjMimesBean>();
	private RelativeLayout rl_select_floor;
	private final int TO_SELECT_UNIT = 1;
	private TextView tv_floor_name;
	private String floor_name = "";
	private String project_id = "-1";
	private TextView empty_view;
	private String project_group_name = "";
	private ReportTemplateMimesNet templateMimesNet;

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.can_report_bj_activity);
		setBaseTitle("建委归档");
		// The intent is read before bindView so the unit label shows floor_name, and initData runs
		// last because it starts the first request with project_id.
		bindIntent();
		bindView();
		setListener();
		initData();
	}

	private void bindIntent()
	{
		project_id = getIntent().getStringExtra("project_id");
		floor_name = getIntent().getStringExtra("floor_name");
		// An empty unit name from the caller is replaced by the group name stored in preferences.
		if (floor_name.isEmpty())
		{
			floor_name = SpUtils.getInstance(context).get("project_group_name", "");
		}

	}

	private void initData()
	{
		// Project id "-2" hides the unit selector row.
		if (project_id.equals("-2"))
		{
			rl_select_floor.setVisibility(View.GONE);
		}
		// Built once and reused by refresh, load-more and the submit callback, which all call net
		// on it.
		if (getDigDataListNet == null)
		{
			getDigDataListNet = new CanReportBjMimesNet(context)
			{

				@Override
				public void fail()
				{
					loadNoData();
					if (isUpData == 1)
					{
						xListView.stopRefresh();
					}
					if (isUpData == 2)
					{
						xListView.stopLoadMore();
						// Undo the page increment so the next load-more asks for the same page
						// again, e.g. a failed request for page 3 leaves pageIndex at 2.
						pageIndex--;
					}
				}

				@Override
				public void getEntity(CanReportBjMimesEntity bjEntuty)
				{
					if (isUpData == 1)
					{
						xListView.stopRefresh();
					}
					if (isUpData == 2)
					{
						xListView.stopLoadMore();

					}
					if (bjEntuty.getMsg().getTotalRecorder() == 0)
					{
						empty_view.setVisibility(View.VISIBLE);
					} else
					{
						empty_view.setVisibility(View.GONE);
					}

					showData(bjEntuty);
				}

			};
		}
		getDigDataListNet.net(pageIndex, project_id);
	}

	private void showData(CanReportBjMimesEntity bjEntuty)
	{
		// Pull-up loading is switched off on the last page, e.g. curPage 4 of totalPage 4.
		if (bjEntuty.getMsg().getCurPage() == bjEntuty.getMsg().getTotalPage())
		{
			xListView.setPullLoadEnable(false);
		} else
		{
			xListView.setPullLoadEnable(true);
		}
		List<CanReportBjMimesEntity.MsgBean.BjMimesBean> digDataLists = bjEntuty.getMsg().getBj_mimes();
		// datas is empty on the first load and after every reset, so this fills it with page 1;
		// later pages are appended only in the load-more branch below.
		if (datas.size() == 0)
		{
			datas.addAll(digDataLists);
		}
		if (upArchiveAdapter == null)
		{
			// The adapter reports each tick or untick by position; the map keeps those positions
			// and the counter shows how many.
			addCallBack = new ArchiveAddCallBack()
			{

				@Override
				public void add(int position)
				{
					map.put(position, position);
					tv_num.setText(map.size() + "");
				}

				@Override
				public void del(int position)
				{
					map.remove(position);
					tv_num.setText(map.size() + "");
				}
			};
			upArchiveAdapter = new UpArchiveAdapter(datas, context, addCallBack);
			xListView.setAdapter(upArchiveAdapter);
		} else
		{
			if (isUpData == 2)
			{
				datas.addAll(digDataLists);
				upArchiveAdapter.dataChanged(datas, isUpData);
			}
			if (isUpData == 1)
			{
				upArchiveAdapter.dataChanged(datas, isUpData);

			}
		}
	}

	private void bindView()
	{
		xListView = (XListView) findViewById(R.id.xlv);
		cb_all_check = (CheckBox) findViewById(R.id.cb_all_check);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_archive = (TextView) findViewById(R.id.tv_archive);
		tv_num.setText(map.size() + "");
		rl_select_floor = (RelativeLayout) findViewById(R.id.rl_select_floor);
		tv_floor_name = (TextView) findViewById(R.id.tv_floor_name);
		tv_floor_name.setText(floor_name);
		empty_view = (TextView) findViewById(R.id.tv_empty);
		xListView.setEmptyView(empty_view);
	}

	private void setListener()
	{
		xListView.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				pageIndex = 1;
				isUpData = 1;
				map.clear();
				datas.clear();
				if (upArchiveAdapter != null)
				{
					upArchiveAdapter.notifyDataSetChanged();
				}
				tv_num.setText(map.size() + "");
				getDigDataListNet.net(pageIndex, project_id);
			}

			@Override
			public void onLoadMore()
			{
				pageIndex++;
				isUpData = 2;
				getDigDataListNet.net(pageIndex, project_id);
			}
		});
		cb_all_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// addCallBack is set together with the adapter, so the box does nothing until the
				// first page has arrived.
				if (addCallBack != null)
				{
					upArchiveAdapter.checkAll(isChecked);
					if (isChecked)
					{
						map.clear();
						// Rebuilds the selection from the adapter's canBeCheck flags, e.g. flags
						// true, false, true give positions 0 and 2 and a count of 2.
						for (int i = 0; i < upArchiveAdapter.canBeCheck.size(); i++)
						{
							if (upArchiveAdapter.canBeCheck.get(i))
							{
								map.put(i, i);
							}
						}
						tv_num.setText(map.size() + "");
					} else
					{
						map.clear();
						tv_num.setText(map.size() + "");
					}
				}
			}
		});
		tv_archive.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (!map.isEmpty())
				{
					List<Integer> ids = new ArrayList<>();
					for (Map.Entry<Integer, Integer> entry : map.entrySet())
					{
						// Turns each ticked position into its file id; ids follow the map's
						// iteration order, not list order.
						ids.add(datas.get(entry.getValue()).getBj_mime_id());
					}
					if (templateMimesNet == null)
					{
						templateMimesNet = new ReportTemplateMimesNet(context)
						{
							@Override
							public void getEntity(ReportTemplateMimesEntity entity)
							{
								ToastUtils.centermsg(context, "上传归档数量：" + entity.getMsg().getTotal() + "归档成功数量：" + entity.getMsg().getSuccess() + "归档失败数量：" + entity.getMsg()
										.getFail());
								pageIndex = 1;
								isUpData = 1;
								map.clear();
								datas.clear();
								upArchiveAdapter.notifyDataSetChanged();
								// Unticking select-all also fires its listener, which clears the
								// map again and leaves the counter at 0.
								cb_all_check.setChecked(false);
								tv_num.setText(map.size() + "");
								getDigDataListNet.net(pageIndex, project_id);
							}
						};
					}
					// The ids are sent as the list's string form, e.g. "[12, 15]".
					templateMimesNet.net(ids.toString());
				} else
				{
					ToastUtils.centermsg(context, "请选择归档文件");
				}
			}
		});
		rl_select_floor.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent_select_floor = new Intent(context, BjArchiveProjectsActivity.class);
				startActivityForResult(intent_select_floor, TO_SELECT_UNIT);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == TO_SELECT_UNIT)
		{
			floor_name = data.getStringExtra("name");
			project_id = data.getStringExtra("id");
			tv_floor_name.setText(floor_name);
			boolean isProject = data.getBooleanExtra("isProject", false);
			if (isProject)
			{
				// Picking a whole project instead of a unit falls back to id "-1", the field's
				// starting value.
				project_id = "-1";
			}
			SpUtils.getInstance(context).save("archive_project_id", project_id);
			refresh();
		}
		if (requestCode == 5 && resultCode == RESULT_OK)
		{
			refresh();
		}
	}

	public void refresh()
	{
		pageIndex = 1;
		isUpData = 1;
		map.clear();
		datas.clear();
		if (upArchiveAdapter != null)
		{
			upArchiveAdapter.notifyDataSetChanged();
		}
		tv_num.setText(map.size() + "");
		getDigDataListNet.net(pageIndex, project_id);
	}
}
