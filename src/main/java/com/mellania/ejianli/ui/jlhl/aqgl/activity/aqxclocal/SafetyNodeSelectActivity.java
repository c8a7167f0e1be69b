/*
 * Walks a tree of check nodes one level at a time. Each level is fetched from the server by parent
 * id and shown in a list. Tapping a row that is not an end node adds its name to a ">"-joined path
 * title and fetches that row's children. When a fetched level's first row has is_end equal to 1,
 * the level's rows, the path title and the parent id used for that fetch are returned as the
 * activity result, and the screen closes. The callback and the adapter share datas, node_parent_id
 * and result_title, so each fetch replaces the level on screen.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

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
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccNodeNameEntity;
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

/*
节点选择
 */
public class SafetyNodeSelectActivity extends BaseActivity {


    private ListView listView;
    private RequestParams params = null;
    private MyCallBack<SccNodeNameEntity> callBack;
    private AddRecodNet addRecodNet;
    /**
     * Rows of the level fetched last. Each success replaces this list, and the adapter reads it by
     * position.
     */
    private List<SccNodeNameEntity.MsgBean.NodeListsBean> datas;
    /**
     * Parent id for the next fetch. "0" requests the top level; before each deeper fetch it is
     * overwritten with the tapped row's id.
     */
    private String node_parent_id = "0";
    /**
     * Names of the tapped nodes joined by ">". For example, tapping "A" and then "B" gives "A>B".
     * It starts empty so the first name gets no leading separator.
     */
    private String result_title = "";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.safety_node_select_aty);
        setBaseTitle("节点");
        // bindView must run before initData, because net() uses the addRecodNet that bindView
        // creates.
        bindView();
        initData();
    }

    private void initData() {
        net(node_parent_id);
    }

    /**
     * Shows the loading state, then sends a GET for the children of the given parent id with the
     * stored token as Authorization. The response is handled by the callback built in bindView.
     */
    private void net(String node_parent_id) {
        loadStart();
        params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        params.addQueryStringParameter("node_parent_id", node_parent_id);
        addRecodNet.request(params, ConstantUtils.getSccNodeName, HttpRequest.HttpMethod.GET);
    }

    private void bindView() {
        listView = (ListView) findViewById(R.id.lv_safety_node_select_aty);
        callBack = new MyCallBack<SccNodeNameEntity>() {
            @Override
            public void onMySucess(SccNodeNameEntity sccNodeNameEntity) {
                datas = sccNodeNameEntity.getMsg().getNodeLists();
                // An empty level shows the no-data state and keeps the previous adapter on the
                // list.
                if (datas.isEmpty()) {
                    loadNoData();
                    return;
                }
                // Only the first row's is_end decides. If it is 1, the whole level is treated as
                // final and returned; otherwise the level is listed so the user can go deeper.
                if (datas.get(0).getIs_end() == 1) {
                    backData();
                    loadSuccess();
                } else {
                    // A new adapter is set for each level so the list shows the newly replaced
                    // datas.
                    listView.setAdapter(new Adapter());
                    loadSuccess();
                }
            }

            @Override
            public void onMyFail(HttpException httpException, String s) {
                ToastUtils.shortgmsg(context, "网络异常");
                loadNoData();
            }
        };
        addRecodNet = new AddRecodNet(callBack);
    }

    /**
     * Puts the rows, the path title and the parent id they were fetched with into the result. The
     * cast needs the list's runtime type to be Serializable, or it throws ClassCastException.
     */
    private void backData() {
        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) datas);
        intent.putExtra("result_title", result_title);
        intent.putExtra("node_parent_id", node_parent_id);
        setResult(RESULT_OK, intent);
        finish();

    }


    class Adapter extends BaseAdapter {
        private LayoutInflater inflate = LayoutInflater.from(context);

        @Override
        public int getCount() {
            return datas.size();

        }

        @Override
        public SccNodeNameEntity.MsgBean.NodeListsBean getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The node's check code id doubles as the row id.
            return datas.get(i).getSafety_common_check_code_id();
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // Inflates a row and its holder only when no recycled view is available. Otherwise it
            // reuses the holder stored in the tag.
            if (view == null) {
                view = inflate.inflate(R.layout.item_safety_node_select, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv.setText(getItem(i).getNode_name().toString().trim());

            // End-node rows do not navigate; they only show a warning when in_use is not 1. Other
            // rows open the next level.
            if (datas.get(i).getIs_end() == 1) {
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getItem(i).getIn_use() != 1) {
                            ToastUtils.shortgmsg(context, "当前节点不可使用");
                        }
                    }
                });

            } else {
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Extends the path. From "A", tapping "B" gives "A>B".
                        if (result_title.isEmpty()) {
                            result_title = getItem(i).getNode_name().toString().trim();
                        } else {
                            result_title = result_title + ">" + getItem(i).getNode_name().toString().trim();
                        }
                        // Becomes the parent for the next fetch. It is also the id backData
                        // returns if that fetch yields a final level.
                        node_parent_id  = String.valueOf(datas.get(i).getSafety_common_check_code_id());
                        int id = datas.get(i).getSafety_common_check_code_id();
                        int safety_common_check_code_id = getItem(i).getSafety_common_check_code_id();
                        String s = String.valueOf(getItem(i).getSafety_common_check_code_id());

                        net(node_parent_id);


                    }
                });
            }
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
