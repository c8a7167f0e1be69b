/*
 * Lets the user walk down a tree of safety acceptance nodes. It first requests the children of
 * node id "0", and each tap on a listed node requests that node's children. When a response's
 * first node has a non-empty check list, the whole node list and the current node_parent_id go
 * back to the caller with RESULT_OK and the screen closes. An empty list shows the no-data state,
 * and any other response is shown as a tappable list. bindView has to run before initData, because
 * net sends through the addRecodNet object that bindView creates.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.bean.NodeACCBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

public class SafetyAccNodeSelectActivity extends BaseActivity {

    private ListView listView;
    private List<NodeACCBean.MsgBean.NodeListsBean.CheckListsBean> datas;
    private AddRecodNet addRecodNet;
    private MyCallBack<NodeACCBean> callBack;
    private List<NodeACCBean.MsgBean.NodeListsBean> nodeListsBeanList;
    private RequestParams params = null;

    /**
     * Starts at "0" for the top level and is overwritten on each tap before the request, so
     * backData returns the id of the node whose children are in the list.
     */
    private String node_parent_id = "0";
    private String result_title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safety_node_select_aty);
        setBaseTitle("节点");
        bindView();
        initData();
    }

    private void initData() {
        net(node_parent_id);
    }

    /**
     * Shows the loading state and builds fresh params carrying the saved token and the node id on
     * each call.
     */
    private void net(String node_parent_id) {
        loadStart();
        params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        params.addQueryStringParameter("node_id", node_parent_id);
        addRecodNet.request(params, ConstantUtils.getSafetyAccNodeName, HttpRequest.HttpMethod.GET);
    }

    private void bindView() {
        listView = (ListView) findViewById(R.id.lv_safety_node_select_aty);
        callBack = new MyCallBack<NodeACCBean>() {
            @Override
            public void onMySucess(NodeACCBean sccNodeNameEntity) {
                SafetyAccNodeSelectActivity.this.loadSuccess();
                nodeListsBeanList = sccNodeNameEntity.getMsg().getNodeLists();
                // Only the first node's check list decides whether the level is a final one, which
                // returns the result, or another level to display.
                if (nodeListsBeanList.isEmpty()) {
                    loadNoData();
                } else if (nodeListsBeanList.get(0).getCheckLists().size() > 0) {
                    backData();
                } else {
                    // A new adapter is set for each level; it reads nodeListsBeanList directly, so
                    // it always reflects the latest response.
                    listView.setAdapter(new Adapter());
                }

            }

            @Override
            public void onMyFail(HttpException e, String s) {
                // A failure shows a generic network toast and then the no-data state.
                ToastUtils.shortgmsg(context, "网络异常");
                loadNoData();
            }
        };
        addRecodNet = new AddRecodNet(callBack);
    }

    /**
     * 返回数据 到上个界面
     */
    private void backData() {
        Intent intent = new Intent();
        // The caller reads the node list under "data" and the parent id under "node_parent_id".
        intent.putExtra("data", (Serializable) nodeListsBeanList);
        intent.putExtra("node_parent_id", node_parent_id);
        setResult(RESULT_OK, intent);
        finish();
    }


    class Adapter extends BaseAdapter {

        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return nodeListsBeanList.size();
        }

        @Override
        public NodeACCBean.MsgBean.NodeListsBean getItem(int i) {
            return nodeListsBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Uses the node id as the row id.
            return nodeListsBeanList.get(i).getNode_id();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Reuses recycled rows through the ViewHolder stored in the view's tag, inflating only
            // when no row is offered.
            if (view == null) {
                view = inflate.inflate(R.layout.item_safety_node_select, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv.setText(getItem(i).getNode_name().toString().trim());
            // The click listener is replaced on every bind so that a recycled row opens the node
            // at its current position.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saving the id before the request lets backData report which node the
                    // returned children belong to.
                    node_parent_id = String.valueOf(nodeListsBeanList.get(i).getNode_id());
                    net(node_parent_id);
                }
            });
            return view;
        }

        class ViewHolder {
            LinearLayout layout;
            TextView tv;

            public ViewHolder(View view) {
                layout = (LinearLayout) view.findViewById(R.id.ll_safety_node_select);
                tv = (TextView) view.findViewById(R.id.tv_item_safety_node_select);
            }
        }
    }
}
