/*
 * Shows a paged, pull-to-refresh list of archive records for the selected project or unit, fetched
 * through GetDigDataListNet with 2 as the first argument. initView inflates the layout, restores
 * the selection from SpUtils preferences and wires the listeners. initData creates the network
 * helper and requests the current page. Each response goes through getEntity into showEntity,
 * which appends rows to datas and feeds AllArchiveAdapter. pageIndex, isUpData, project_id and
 * datas are shared by every request path, so refresh, load-more, retry and unit selection each set
 * them before calling net.
 */
package com.mellania.ejianli.ui.newhostory.jjgd.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.newhostory.BjArchiveProjectsActivity;
import com.mellania.ejianli.ui.newhostory.CanReportBjMimesActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.adapter.AllArchiveAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigDataListsEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.net.GetDigDataListNet;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ArchiveAllFragment extends BaseFragment {

    private View view;
    private XListView xListView;
    private int pageIndex = 1;
    /**
     * The response handler reads this to decide which indicator to stop, and initData reads it to
     * skip its request when it holds 4.
     */
    private int isUpData = 0; //刷新状态，0为初始值，1为刷新状态，2为加载数据状态,4为重新获取得到数据的Fragment状态
    private AllArchiveAdapter allArchiveAdapter;
    /**
     * Rows shown in the list; this same list object is passed to the adapter, each response
     * appends to it, and refresh or a new selection clears it.
     */
    List<DigDataListsEntity.MsgBean.DigDataListsBean> datas = new ArrayList<>();
    /**
     * Reassigned from every response but handed to the adapter only when the adapter is first
     * built.
     */
    private String template_detail_api = "";
    private String template_add_api = "";
    private GetDigDataListNet getDigDataListNet;
    private RelativeLayout rl_select_floor;
    private TextView tv_floor_name;
    private TextView empty_view;
    private ImageView tv_jwgd;
    /**
     * Request code for the unit picker, matched again in onActivityResult.
     */
    private final int TO_SELECT_UNIT = 1;
    private String floor_name = "";
    /**
     * "-1" is sent when no single unit is selected, and a whole-project pick is also mapped to it.
     */
    private String project_id = "-1";
    private String project_group_name = "";

    @Override
    public View initView() {
        // The view is inflated only once, but the preference reads, binding and listener setup
        // below run on every call.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.all_archive_fragment, null);
        }
        int archive_project_must = SpUtils.getInstance(context).get("archive_project_must", 0);
        // Only when archive_project_must is 1 are both the saved name and id restored; otherwise
        // the group name is shown and project_id keeps its current value, "-1" on first use.
        if (archive_project_must == 1) {
            floor_name = SpUtils.getInstance(context).get("archive_project_name", null);
            project_id = SpUtils.getInstance(context).get("archive_project_id", null);
        } else {
            floor_name = SpUtils.getInstance(context).get("project_group_name", null);
        }
        //绑定数据
        bindView(view);

        //设置监听事件
        setListener();
        return view;
    }

    /**
     * 监听事件
     */
    private void setListener() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, and state 1 makes the response stop the refresh
                // indicator.
                pageIndex = 1;
                isUpData = 1;
                //因为刷新了所以要把数据清空
                datas.clear();
                if (allArchiveAdapter != null) {
                    allArchiveAdapter.notifyDataSetChanged();
                }
                getDigDataListNet.net(2,pageIndex,project_id);
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page, e.g. 1 becomes 2, and the response is
                // appended; state 2 makes it stop the load-more footer.
                pageIndex++;
                isUpData = 2;
                getDigDataListNet.net(2,pageIndex,project_id);
            }
        });


        rl_select_floor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's answer returns to onActivityResult under TO_SELECT_UNIT.
                Intent intent_select_floor = new Intent(context, BjArchiveProjectsActivity.class);
                startActivityForResult(intent_select_floor, TO_SELECT_UNIT);
            }
        });
        empty_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view retries with the current page, project and isUpData
                // unchanged.
                getDigDataListNet.net(2,pageIndex,project_id);
            }
        });
        tv_jwgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selection on to the report screen.
                Intent intent = new Intent(context, CanReportBjMimesActivity.class);
                intent.putExtra("floor_name",floor_name);
                intent.putExtra("project_id",project_id);
                startActivity(intent);
            }
        });
    }

    /**
     * 绑定属性
     *
     * @param view
     */
    private void bindView(View view) {
        xListView = (XListView) view.findViewById(R.id.xlv);
        rl_select_floor = (RelativeLayout) view.findViewById(R.id.rl_select_floor);
        tv_floor_name = (TextView) view.findViewById(R.id.tv_floor_name);
        tv_floor_name.setText(floor_name);
        empty_view = (TextView) view.findViewById(R.id.tv_empty);
        xListView.setEmptyView(empty_view);
        tv_jwgd = (ImageView) view.findViewById(R.id.tv_jwgd);
        int can_report = SpUtils.getInstance(context).get("can_report",0);
        // The report button is hidden unless the saved can_report flag is exactly 1, e.g. 0 or an
        // unset flag hides it.
        if (can_report!=1){
            tv_jwgd.setVisibility(View.GONE);
        }
    }


    @Override
    public void initData() {

        // A state of 4, set in onActivityCreated when rows already exist, skips the request so the
        // rows already held are kept.
        if (isUpData != 4) {
            if (getDigDataListNet == null) {
                // Created once and reused by every later request; getEntity is the single place
                // responses arrive.
                getDigDataListNet = new GetDigDataListNet(context) {
                    @Override
                    public void getEntity(DigDataListsEntity entity) {
                        // Stops whichever indicator the triggering action started; a first load in
                        // state 0 stops neither.
                        if (isUpData == 1) {
                            xListView.stopRefresh();
                        }
                        if (isUpData == 2) {
                            xListView.stopLoadMore();

                        }
                        // A total of 0 shows the empty view, but both branches still call
                        // showEntity so paging and the adapter are updated.
                        if (entity.getMsg().getTotalRecorder() == 0) {
                            empty_view.setVisibility(View.VISIBLE);

                            showEntity(entity);
                        } else {
                            empty_view.setVisibility(View.GONE);
                            showEntity(entity);
                        }
                    }
                };
            }
            getDigDataListNet.net(2, pageIndex, project_id);
        }

    }

    private void showEntity(DigDataListsEntity entity) {
        template_detail_api = entity.getMsg().getTemplate_detail_api();
        template_add_api = entity.getMsg().getTemplate_add_api();
        // Load-more is switched off on the last page, e.g. page 3 of 3, and on otherwise, e.g.
        // page 1 of 3.
        if (entity.getMsg().getCurPage() == entity.getMsg().getTotalPage()) {
            xListView.setPullLoadEnable(false);
        } else {
            xListView.setPullLoadEnable(true);
        }
        List<DigDataListsEntity.MsgBean.DigDataListsBean> digDataLists = entity.getMsg().getDigDataLists();
        if (datas.size() == 0) {
            datas.addAll(digDataLists);
        } else {
            datas.addAll(digDataLists);
        }

        // Only the first response builds the adapter, so it receives that response's template
        // strings; later pages reach it through datas and notifyDataSetChanged.
        if (allArchiveAdapter == null) {
            allArchiveAdapter = new AllArchiveAdapter(datas, context, template_detail_api, template_add_api );
            xListView.setAdapter(allArchiveAdapter);
        } else {
            allArchiveAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before the super call so that initData, when it runs next, does not fetch again rows
        // this fragment already holds.
        if (datas.size() > 0) {
            isUpData = 4;
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other results leave the selection unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_UNIT) {
            // The picker returns the display name and id as extras.
            floor_name = data.getStringExtra("name");
            project_id = data.getStringExtra("id");
            tv_floor_name.setText(floor_name);
            boolean isProject = data.getBooleanExtra("isProject",false);
            // A whole-project pick replaces the id with "-1", e.g. id "12" with isProject true is
            // saved and sent as "-1".
            if (isProject){
                project_id = "-1";
            }
            // Saved so that a later initView restores it when archive_project_must is 1.
            SpUtils.getInstance(activity).save("archive_project_id", project_id);
            // Reloads as a refresh from page 1, clearing the old rows first so they are not mixed
            // with the new selection's rows.
            pageIndex = 1;
            isUpData = 1;
            datas.clear();
            if (allArchiveAdapter != null) {
                allArchiveAdapter.notifyDataSetChanged();
            }
            getDigDataListNet.net(2,pageIndex,project_id);
        }
    }
}
