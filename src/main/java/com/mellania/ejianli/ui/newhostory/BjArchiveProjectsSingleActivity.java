/*
 * Lets the user pick one single unit and submit it, in one of two modes set by the "type" extra: 1
 * links a unit from the GetProjectsFromBjjwNet list, and 2 sets the unit for the record named by
 * "bj_mime_id". bindIntent fixes the mode, title and condition_id before initData runs, because
 * initData and onReloadClick rely on them. Type 1 copies each fetched entry into the same
 * ProjectsBean shape that type 2 receives from GetProjectsNet, so one projects list and one
 * adapter serve both modes. The right button "确定" sends the checked row through LinkBjjwProjectNet
 * or UpdateDigDateInfoNet and closes with RESULT_OK on success.
 */
package com.mellania.ejianli.ui.newhostory;

import android.content.Intent;
import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.adapter.PorjectSingleAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.ProjectsEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.ProjectsFromBjjwEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.TemplateBean;
import com.mellania.ejianli.ui.newhostory.jjgd.net.GetProjectsFromBjjwNet;
import com.mellania.ejianli.ui.newhostory.jjgd.net.GetProjectsNet;
import com.mellania.ejianli.ui.newhostory.jjgd.net.LinkBjjwProjectNet;
import com.mellania.ejianli.ui.newhostory.jjgd.net.UpdateDigDateInfoNet;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联或设置单体
 */
public class BjArchiveProjectsSingleActivity extends BaseActivity
{
    private XListView xListView;
    //    1关联单体     2设置单体
    private int type = 1;

    private GetProjectsNet projectsNet;
    private List<ProjectsEntity.MsgBean.ProjectsBean> projects;
    private PorjectSingleAdapter adapter;
    private TemplateBean templateBean;

    /**
     * condition_id is "1" for type 1 and "0" for type 2, and is sent with the GetProjectsNet
     * request; bj_mime_id is read only for type 2.
     */
    private String bj_mime_id, condition_id;

    private GetProjectsFromBjjwNet projectsFromBjjwNet;
    /**
     * Raw response list for type 1, kept only as the source of the copy into projects.
     */
    private List<ProjectsFromBjjwEntity.MsgBean.ProjectsBean> projectsBjj;

    private boolean isArchive = false;

    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.bj_archive_project_activity);
        bindIntent();
        bindView();
        setListener();
        initData();
    }

    private void bindIntent()
    {
        type = getIntent().getIntExtra("type", 1);
        // A type other than 1 or 2 sets no title and leaves condition_id null, and initData then
        // starts no request.
        if (type == 1)
        {
            setBaseTitle("选择关联单体");
            condition_id = "1";
        } else if (type == 2)
        {
            bj_mime_id = getIntent().getStringExtra("bj_mime_id");
            setBaseTitle("设置单体");
            condition_id = "0";
        }
        setRight1Text("确定");
    }

    private void setListener()
    {

    }

    private void initData()
    {
        if (type == 2)
        {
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
            projectsNet.net(condition_id);
        } else if (type == 1)
        {
            projectsFromBjjwNet = new GetProjectsFromBjjwNet(context)
            {
                @Override
                public void fail()
                {
                    loadNoData();
                }

                @Override
                public void getEntity(ProjectsFromBjjwEntity entity)
                {
                    projects = new ArrayList<>();
                    projectsBjj = entity.getMsg().getProjects();
                    // An empty response is shown as the no-data state instead of an empty list;
                    // the adapter is then never created, so onRight1Click reports that nothing is
                    // selected.
                    if (projectsBjj.size() > 0)
                    {
                        for (int i = 0; i < projectsBjj.size(); i++)
                        {
                            // Only dtmc, dtbm and project_id are copied, and every other
                            // ProjectsBean field keeps its default.
                            ProjectsEntity.MsgBean.ProjectsBean bean = new ProjectsEntity.MsgBean.ProjectsBean();
                            bean.setDtmc(projectsBjj.get(i).getDtmc());
                            bean.setDtbm(projectsBjj.get(i).getDtbm());
                            bean.setProject_id(projectsBjj.get(i).getProject_id());
                            projects.add(bean);
                        }
                        showData();
                    } else
                    {
                        loadNoData();
                    }
                }
            };
            projectsFromBjjwNet.net();
        }

    }

    private void showData()
    {
        // The adapter is created on the first load and receives type; later calls only refresh it.
        if (adapter == null)
        {
            adapter = new PorjectSingleAdapter(projects, context, type);
            xListView.setAdapter(adapter);
        } else
        {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindView()
    {
        xListView = (XListView) findViewById(R.id.xlv);
        xListView.setPullRefreshEnable(false);
        xListView.setPullLoadEnable(false);
    }

    @Override
    public void onReloadClick()
    {
        super.onReloadClick();
        // Reload sends the GetProjectsNet request again with the same condition_id.
        projectsNet.net(condition_id);
    }

    @Override
    public void onRight1Click()
    {
        super.onRight1Click();
        // A checkPosition of -1 means nothing is checked. Here it indexes projects directly with
        // no offset, so checkPosition 2 maps to projects.get(2).
        if (adapter != null && adapter.checkPosition != -1)
        {
            String project_id = projects.get(adapter.checkPosition).getProject_id() + "";
            if (type == 1)
            {
                LinkBjjwProjectNet projectNet = new LinkBjjwProjectNet(context)
                {
                    // fail is empty, so a failed submit leaves the screen open with no message
                    // from this class.
                    @Override
                    public void fail()
                    {

                    }

                    @Override
                    public void success()
                    {
                        ToastUtils.centermsg(context, "关联成功");
                        Intent intent = new Intent();
                        // The result intent carries no extras, so only the RESULT_OK code reports
                        // the success.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                };
                projectNet.net(project_id, projects.get(adapter.checkPosition).getDtmc(), projects.get(adapter.checkPosition).getDtbh());
            } else if (type == 2)
            {
                UpdateDigDateInfoNet updateDigDateInfoNet = new UpdateDigDateInfoNet(context)
                {
                    @Override
                    public void fail()
                    {

                    }

                    @Override
                    public void success()
                    {
                        ToastUtils.centermsg(context, "设置成功");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                };
                // The second argument is always an empty string; only bj_mime_id and the checked
                // unit's project id vary.
                updateDigDateInfoNet.net(bj_mime_id, "", projects.get(adapter.checkPosition).getProject_id() + "");
            }
        } else
        {
            ToastUtils.centermsg(context, "无选中数据");
        }
    }
}
