/*
 * Shows the results of an archive search described by the SearchBean received from
 * SearchArchiveActivity, one page at a time in an XListView. A single SearchDigDataListsNet is
 * created on the first request, and its callback appends each page to one shared list that the
 * adapter displays. Pull-to-refresh clears the list and fetches page 1 again. Load-more requests
 * the next page with the same criteria.
 */
package com.mellania.ejianli.ui.newhostory.jjgd;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.adapter.ShowArchiveAdapter;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchBean;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchDigDataListsEntity;
import com.mellania.ejianli.ui.newhostory.jjgd.net.SearchDigDataListsNet;
import com.mellania.ejianli.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ShowArchiveActivity extends BaseActivity {

    private XListView listView;
    private SearchBean searchBean;
    private SearchDigDataListsEntity data;
    private SearchDigDataListsNet dataListsNet;
    private List<SearchDigDataListsEntity.MsgBean.DigDataListsBean> digDataListsBeans = new ArrayList<SearchDigDataListsEntity.MsgBean.DigDataListsBean>();
    private ShowArchiveAdapter adapter;
    /**
     * 1-based page number sent with each request; reset to 1 on refresh and increased on
     * load-more.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.show_archive_activity);
        setBaseTitle("搜索结果");
        bindIntent();
        bindViews();
        setLinstener();
        net();
    }

    private void net() {
        // Built once; the refresh and load-more listeners reuse it, which works only because net()
        // runs in onCreate before any list gesture can fire.
        if(dataListsNet==null){
            dataListsNet=new SearchDigDataListsNet(context) {
                @Override
                public void getEntity(SearchDigDataListsEntity entity) {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // An empty result calls loadNoData and leaves the current list and paging
                    // state as they are.
                    if(entity.getMsg().getTotalRecorder()>0){
                        initData( entity);
                    }else{
                        loadNoData();
                    }
                }
            };
        }
        // The argument order puts the report bounds before the insert bounds, unlike the
        // SearchBean constructor.
        dataListsNet.net(searchBean.getReport_start_time(), searchBean.getReport_end_time(), searchBean.getInsert_start_time(), searchBean.getInsert_end_time(), searchBean.getName(), pageIndex,searchBean.getProject_id());
    }

    private void initData(SearchDigDataListsEntity entity) {
        // On the last page, for example curPage 3 of totalPage 3, load-more is switched off;
        // otherwise it stays on.
        if(entity.getMsg().getCurPage()==entity.getMsg().getTotalPage()){
            listView.setPullLoadEnable(false);
        }else{
            listView.setPullLoadEnable(true);
        }
        // Both branches append, so each page adds to the rows already in the list.
        if (digDataListsBeans.size() == 0) {
            digDataListsBeans.addAll(entity.getMsg().getDigDataLists());
        } else {
            digDataListsBeans.addAll(entity.getMsg().getDigDataLists());
        }

        // The adapter keeps a reference to digDataListsBeans, so later pages only need a notify
        // call after they are added to that list.
        if (adapter == null) {
            adapter = new ShowArchiveAdapter(digDataListsBeans, context, entity.getMsg().getTemplate_detail_api());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindIntent() {
        searchBean = (SearchBean) getIntent().getSerializableExtra("searchBean");
    }

    private void setLinstener() {
        // adapter is still null here; the real adapter is attached in initData once the first page
        // arrives.
        listView.setAdapter(adapter);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Clearing the list and notifying before the request stops the old rows from
                // showing alongside the new page-1 results.
                pageIndex = 1;
                digDataListsBeans.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                dataListsNet.net(searchBean.getReport_start_time(), searchBean.getReport_end_time(), searchBean.getInsert_start_time(), searchBean.getInsert_end_time(), searchBean.getName(), pageIndex,searchBean.getProject_id());
            }

            @Override
            public void onLoadMore() {
                // The page number is increased before the request, so a failed load-more still
                // leaves pageIndex advanced.
                pageIndex++;
                dataListsNet.net(searchBean.getReport_start_time(), searchBean.getReport_end_time(), searchBean.getInsert_start_time(), searchBean.getInsert_end_time(), searchBean.getName(), pageIndex,searchBean.getProject_id());
            }
        });

    }

    private void bindViews() {
        listView = (XListView) findViewById(R.id.xlv);
    }
}
