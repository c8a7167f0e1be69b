/*
 * Lists archive templates and template folders fetched for one parent id, letting the user drill
 * down folder by folder and open a template. onCreate reads parent_id, sets up the list and its
 * click listener, then starts the request; the GetDigTemplateListsNet callback hands the result to
 * showData, which fills the templates list that the click listener indexes into. Tapping a folder
 * starts another instance of this activity with the folder's id as parent_id, while tapping a
 * template opens either the project picker or ArchiveListActivity, depending on project_must.
 */
package com.mellania.ejianli.ui.newhostory.jjgd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.BjArchiveProjectsActivity;
import com.mellania.ejianli.ui.newhostory.CanReportBjMimesActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.adapter.CanAddTaskBjTemplatesEntityAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.net.GetDigTemplateListsNet;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 建设委归档列表
 */
public class NewConstructionCommitteeArchivedActivity extends BaseActivity {

    private XListView listView;

    List<DigTemplateListsEntity.MsgBean.TemplateListsBean> templates = new ArrayList<>();
    private CanAddTaskBjTemplatesEntityAdapter entityAdapter;
    private GetDigTemplateListsNet getDigTemplateListsNet;
    /**
     * -1 stands for the top level; only then is the right title button given text.
     */
    private int parent_id = -1;
    /**
     * Replaced from each response and forwarded to the next screen when a template is opened.
     */
    private String template_add_api = "";//新增时调用的接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.new_cca_activity);
        setBaseTitle("模板类型");
        bindIntent();
        initView();
        setListerner();
        initData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Opens the report screen with project id -2 and a blank floor name, and stores -2 under
        // archive_bj_template_id, the same key ArchiveListActivity sets to a real template id.
        Intent intent = new Intent(context,CanReportBjMimesActivity.class);
        intent.putExtra("floor_name","");
        intent.putExtra("project_id","-2");
        SpUtils.getInstance(context).save("archive_bj_template_id","-2");
        startActivity(intent);
    }

    private void bindIntent() {
        parent_id = getIntent().getIntExtra("parent_id", -1);
        if(parent_id==-1){
            setRight1Text("建委归档");
        }
    }

    private void initData() {
        // The request object is created once and reused, so a later initData call refetches
        // through the same callback.
        if (getDigTemplateListsNet == null) {
            getDigTemplateListsNet = new GetDigTemplateListsNet(context) {
                @Override
                public void getEntity(DigTemplateListsEntity entity) {
                    showData(entity);
                }
            };
        }
        getDigTemplateListsNet.net(parent_id);
    }

    private void showData(DigTemplateListsEntity entity) {
        template_add_api = entity.getMsg().getTemplate_add_api();
        List<DigTemplateListsEntity.MsgBean.TemplateListsBean> list = entity.getMsg().getTemplateLists();
        // A null or empty list keeps the old rows and only shows a toast, so the list is never
        // cleared to empty here.
        if (list != null && !list.isEmpty()) {
            templates.clear();
            templates.addAll(list);
            // The adapter is given the templates list on the first non-empty result; later results
            // refill that same list and only call notifyDataSetChanged.
            if (entityAdapter == null) {
                entityAdapter = new CanAddTaskBjTemplatesEntityAdapter(context, templates);
                listView.setAdapter(entityAdapter);
            } else {
                entityAdapter.notifyDataSetChanged();
            }


        } else {
            ToastUtils.centermsg(context, "该模板目录下无内容");
        }
    }

    private void setListerner() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of templates indices, so position 1 maps to
                // templates.get(0); type 2 marks a folder.
                if (templates.get(position - 1).getType() == 2) {
                    // 目录
                    Intent intent = new Intent(context, NewConstructionCommitteeArchivedActivity.class);
                    intent.putExtra("parent_id", templates.get(position - 1).getBj_template_id());
                    startActivity(intent);
                } else {
                    // 模板
                    DigTemplateListsEntity.MsgBean.TemplateListsBean template = templates.get(position - 1);
                    // project_must is stored before branching, so it is saved on both paths.
                    SpUtils.getInstance(context).save("archive_project_must",template.getProject_must());
                    Intent intent;
                    // Templates that need a project go to BjArchiveProjectsActivity with
                    // project_must fixed at 1 and return early; all others fall through to
                    // ArchiveListActivity, which reads the same template and template_add_api
                    // extras.
                    if (template.getProject_must() == 1) {
                        Intent intent_select_floor = new Intent(context, BjArchiveProjectsActivity.class);
                        intent_select_floor.putExtra("template", template);
                        intent_select_floor.putExtra("template_add_api", template_add_api);
                        intent_select_floor.putExtra("project_must", 1);
                        startActivity(intent_select_floor);
                        return;
                    }else {
                        intent = new Intent(context, ArchiveListActivity.class);
                    }
                    intent.putExtra("template", template);
                    intent.putExtra("template_add_api", template_add_api);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.lv_show);
        // Both pull gestures are off; the list changes only when showData receives a response.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
    }


}
