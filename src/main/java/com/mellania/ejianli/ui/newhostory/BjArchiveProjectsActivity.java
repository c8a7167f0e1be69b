/*
 * Lets the user pick either the whole project or one of its single units fetched from the server,
 * in one of two modes chosen by the "isArchive" extra. Without it, tapping a row either returns
 * the choice to the caller through setResult or, when "project_must" is 1, opens
 * ArchiveListActivity after caching the chosen unit in SpUtils. With it, rows show checkboxes,
 * taps are ignored here and the right button "确定" opens JianweiWebViewActivity for the checked row
 * and the passed template. Data flows from GetProjectsNet into the projects field, then into the
 * adapter through showData.
 */
package com.mellania.ejianli.ui.newhostory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.task.JianweiWebViewActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.ArchiveListActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.adapter.PorjectAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.ProjectsEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.TemplateBean;
import com.mellania.ejianli.ui.newhostory.jjgd.net.GetProjectsNet;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;

import java.util.List;

/**
 * 添加本建文件选择单体
 */
public class BjArchiveProjectsActivity extends BaseActivity
{
    private XListView xListView;
    /**
     * Taken from the "project_must" extra, default 0; a value of 1 sends a unit tap to
     * ArchiveListActivity instead of returning it to the caller.
     */
    private int project_must;
    /**
     * 是不是添加本建文件的项目或单体选择
     */
    private boolean isArchive = false;
    private GetProjectsNet projectsNet;
    private List<ProjectsEntity.MsgBean.ProjectsBean> projects;
    private PorjectAdapter adapter;
    /**
     * Read from the intent only in archive mode, which is also the only mode where the right
     * button gets its text; onRight1Click reads its fields.
     */
    private TemplateBean templateBean;

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.bj_archive_project_activity);
        setBaseTitle("建委关联单体列表");
        bindIntent();
        bindView();
        setListener();
        initData();
    }

    private void bindIntent()
    {
        isArchive = getIntent().getBooleanExtra("isArchive", false);
        project_must = getIntent().getIntExtra("project_must", 0);
        if (isArchive)
        {
            templateBean = (TemplateBean) getIntent().getSerializableExtra("templateBean");
            setBaseTitle("选择归档项目或单体");
            setRight1Text("确定");
//          缓存是否必须选择项目或单体 0是不需要  1是需要
            int archive_project_must = SpUtils.getInstance(context).get("archive_project_must", 0);
        }
    }

    private void setListener()
    {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // In archive mode this listener does nothing; the selection is kept in
                // adapter.checkPosition and confirmed in onRight1Click.
                if (!isArchive)
                {
//                    1选项目
                    Intent intent = new Intent();
                    // Row 1 stands for the project itself and units start at row 2, so a unit is
                    // projects.get(position - 2); for example, position 3 gives projects.get(1).
                    if (position == 1)
                    {
                        int must_project = SpUtils.getInstance(context).get("archive_project_must", 0);
                        // When the cached flag "archive_project_must" is 1, the project itself may
                        // not be chosen, so the tap only shows a toast and the screen stays open.
                        if (must_project == 1)
                        {
                            ToastUtils.centermsg(context, "当前模板下必须选择关联单体");
                        } else
                        {
                            String projiec_name = SpUtils.getInstance(context).get("project_group_name", null);
                            intent.putExtra("name", projiec_name);
                            // 选中项目时id固定为222
                            intent.putExtra("id", "222");
                            intent.putExtra("isProject", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else
                    {
                        if (project_must == 1)
                        {
//                        强制选择单体的项目下创建归档列表
                            Intent must_single = new Intent(context, ArchiveListActivity.class);
                            // The template and its add API are passed through unchanged from this
                            // activity's own intent.
                            must_single.putExtra("template", getIntent().getSerializableExtra("template"));
                            must_single.putExtra("template_add_api", getIntent().getStringExtra("template_add_api"));
                            ProjectsEntity.MsgBean.ProjectsBean projectsBean = projects.get(position - 2);
                            // The chosen unit's id (as a string) and name go into SpUtils rather
                            // than into the intent extras.
                            SpUtils.getInstance(context).save("archive_project_id", projectsBean.getProject_id() + "");
                            SpUtils.getInstance(context).save("archive_project_name", projectsBean.getName());
                            startActivity(must_single);
                            finish();
                        } else
                        {
                            ProjectsEntity.MsgBean.ProjectsBean projectsBean = projects.get(position - 2);
                            intent.putExtra("name", projectsBean.getName());
                            intent.putExtra("id", projectsBean.getProject_id() + "");
                            intent.putExtra("isProject", false);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
            }
        });
    }

    private void initData()
    {
        // The request object is built once and reused by onReloadClick; on failure it shows the
        // no-network state through loadNonet, and on success it stores the unit list and renders
        // it.
        if (projectsNet == null)
        {
            projectsNet = new GetProjectsNet(context)
            {
                @Override
                public void fail()
                {
                    loadNonet();
                }

                @Override
                public void getEntity(ProjectsEntity bjEntuty)
                {
                    projects = bjEntuty.getMsg().getProjects();
                    showData();
                }
            };
        }
        projectsNet.net("0");
    }

    private void showData()
    {
        // The adapter is created on the first response only, and later responses just call
        // notifyDataSetChanged. In archive mode it is told to show checkboxes before being
        // attached.
        if (adapter == null)
        {
            adapter = new PorjectAdapter(projects, context);
            if (isArchive)
            {
                adapter.isShowCb = true;
            }
            xListView.setAdapter(adapter);
        } else
        {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindView()
    {
        xListView = (XListView) findViewById(R.id.xlv);
        // Pull-to-refresh and load-more are both off, so the list loads only from initData and
        // onReloadClick.
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
    }

    @Override
    public void onReloadClick()
    {
        super.onReloadClick();
        projectsNet.net("0");
    }

    @Override
    public void onRight1Click()
    {
        super.onRight1Click();
        if (adapter != null)
        {
            // Here checkPosition 0 is the project row and units are offset by one, so
            // checkPosition 3 maps to projects.get(2). Choosing row 0 while the cached
            // "archive_project_must" is 1 is refused with a toast.
            if (adapter.checkPosition == 0 && SpUtils.getInstance(context).get("archive_project_must", 0) == 1)
            {
                ToastUtils.centermsg(context, "当前模板下必须选择关联单体才能创建模板");
            } else
            {
                Intent intent = new Intent(context, JianweiWebViewActivity.class);
                intent.putExtra("isAdd", true);
                intent.putExtra("bj_template_id", templateBean.bj_template_id + "");
                intent.putExtra("template_name", templateBean.template_name);
                intent.putExtra("url", templateBean.url);
                if (adapter.checkPosition == 0)
                {
//                    如果是项目则传空
                    intent.putExtra("project_id", "");
                } else
                {
                    intent.putExtra("project_id", projects.get(adapter.checkPosition - 1).getProject_id() + "");
                }
                startActivity(intent);
                finish();
            }
        } else
        {
            // The adapter stays null until the first successful response, so before that there is
            // nothing to confirm.
            ToastUtils.centermsg(context, "无选中数据");
        }

    }

}
