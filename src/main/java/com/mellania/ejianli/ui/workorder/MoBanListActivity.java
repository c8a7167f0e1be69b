/*
 * Shows a two-level list of work templates fetched from the server, with groups (Template) holding
 * child entries (Gxxhmb), and lets the user pick one. Each onResume sends a GET carrying the
 * stored token and project id plus the sfgj value from the launching intent. When errcode is "200"
 * the nested msg JSON becomes TemplateLists, which parseData puts into the shared templateLists
 * field before building a fresh adapter and expanding every group. Tapping a child's content row
 * opens XunHuanGXActivity for a result, and a RESULT_OK from it makes this screen return RESULT_OK
 * to its own caller and finish. The detail icon opens MoBanChildDetailActivity without waiting for
 * a result.
 */
package com.mellania.ejianli.ui.workorder;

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
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoBanListActivity extends BaseActivity {

    private ExpandableListView elv_moban;
    /**
     * Set from the launching intent in fetchIntent, which onCreate calls before onResume's first
     * getData. sfgj falls back to 0 when the extra is absent and is both sent to the server and
     * passed on to the child screens.
     */
    private String gdid;
    private int sfgj;
    private String jzdid;
    /**
     * Backs every MoBanAdapter call. It starts empty and is replaced whole by parseData, and the
     * adapter also reads each group's gxxhmbLists, so neither may be null once a response is
     * shown.
     */
    private List<TemplateLists.Template> templateLists = new ArrayList<>();


    /**
     * Request code used when starting XunHuanGXActivity; onActivityResult only acts on results
     * carrying this code.
     */
    private final int ADDGONGDAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewTitleAndLoadUnChenjinTitlleBar(R.layout.activity_mo_ban_list);

        fetchIntent();
        bindViews();
        bindListener();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the list on first display and again each
        // time the user comes back from a child screen.
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add flow closes this screen. Returning getIntent()
        // hands the caller back the same extras it passed in, and any other result leaves the list
        // open.
        if (resultCode == RESULT_OK) {
            if (ADDGONGDAN == requestCode) {
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    //获取模板列表
    private void getData() {
        String url = ConstantUtils.getTemplateLists;
        String token = SpUtils.getInstance(context).getString("token", "");

        HttpUtils httpUtils = new HttpUtils();
        // A short cache expiry, so that the repeated GETs made from onResume do not reuse an old
        // cached response.
        httpUtils.configDefaultHttpCacheExpiry(5L);
        httpUtils.configCurrentHttpCacheExpiry(5L);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The project id comes from the "tunnel_id" preference and is an empty string if none is
        // stored; sfgj is sent as decimal text, so 0 becomes "0".
        String tunnel_id = SpUtils.getInstance(context).getString("tunnel_id", "");
        params.addQueryStringParameter("project_id", tunnel_id);
        params.addQueryStringParameter("sfgj", sfgj + "");
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // errcode is compared as a string. msg is itself a JSON string that
                    // JsonUtils.ToGson maps onto TemplateLists, and any errcode other than "200"
                    // shows the no-network state.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        // This local shadows the field; parseData copies its list into the field.
                        TemplateLists templateLists = JsonUtils.ToGson(msg, TemplateLists.class);
                        parseData(templateLists);
                    } else {
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });
    }

    private void parseData(TemplateLists templateLists) {
        // The field must be assigned before setAdapter, because the new adapter reads it for
        // counts and views; a new adapter per load makes the list show the fresh data.
        this.templateLists = templateLists.templateLists;
        MoBanAdapter moBanAdapter = new MoBanAdapter();
        elv_moban.setAdapter(moBanAdapter);
        //默认展示全部
        for (int i = 0; i < templateLists.templateLists.size(); i++) {
            elv_moban.expandGroup(i);
        }
    }


    private void initDatas() {
        setBaseTitle("选择模板");
        setTitleBackColor("#FFFFFF");
        setTilteTextColor("#5a5858");
        setImmersiveTitleBarGone();
        setLeftIcon(R.drawable.arrow_person1);
    }

    private void bindListener() {

    }

    private void bindViews() {
        elv_moban = (ExpandableListView) findViewById(R.id.elv_moban);
    }

    private void fetchIntent() {
        gdid = getIntent().getStringExtra("gdid");
        sfgj = getIntent().getIntExtra("sfgj", 0);
        jzdid = getIntent().getStringExtra("jzdid");
    }

    /**
     * Maps templateLists onto the expandable list: each Template is a group titled by gxxhmc, and
     * each Gxxhmb in its gxxhmbLists is a child row.
     */
    private class MoBanAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return templateLists.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return templateLists.get(groupPosition).gxxhmbLists.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return templateLists.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return templateLists.get(groupPosition).gxxhmbLists.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every id is 0 and hasStableIds is false, so the list cannot use ids to track rows
            // across data changes.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder = null;
            // Holder pattern: a new row is inflated and its views cached in the tag, and a
            // recycled row reuses the cached views.
            if (convertView == null) {
                groupHolder = new GroupHolder();
                convertView = View.inflate(context, R.layout.item_moban_group, null);
                groupHolder.tv_gxxhmc = (TextView) convertView.findViewById(R.id.tv_gxxhmc);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            groupHolder.tv_gxxhmc.setText(templateLists.get(groupPosition).gxxhmc);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder = null;
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = View.inflate(context, R.layout.item_moban_child, null);
                childHolder.tv_gxxhmbmc = (TextView) convertView.findViewById(R.id.tv_gxxhmbmc);
                childHolder.iv_detail = (ImageView) convertView.findViewById(R.id.iv_detail);
                childHolder.v_line = convertView.findViewById(R.id.v_line);
                childHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                childHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            childHolder.tv_gxxhmbmc.setText(templateLists.get(groupPosition).gxxhmbLists.get(childPosition).gxxhmbmc);
            // cjsj holds a numeric timestamp string that is parsed to Long and turned back into
            // text for TimeTools.parseTime. A null cjsj clears the text so that a recycled row
            // does not keep another row's time.
            if (templateLists.get(groupPosition).gxxhmbLists.get(childPosition).cjsj != null) {
                Long cjsj = Long.parseLong(templateLists.get(groupPosition).gxxhmbLists.get(childPosition).cjsj);
                childHolder.tv_time.setText("创建时间：" + TimeTools.parseTime(cjsj + "", TimeTools.ZI_YMD_HMS));
            } else {
                childHolder.tv_time.setText("");
            }

            // Hides the divider under the last child of a group (childPosition 2 in a group of 3)
            // and shows it on all others; the else branch is needed because recycled rows may
            // carry the hidden state.
            if (childPosition == templateLists.get(groupPosition).gxxhmbLists.size() - 1) {
                childHolder.v_line.setVisibility(View.INVISIBLE);
            } else {
                childHolder.v_line.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on each bind so that they capture this call's final
            // positions, not those of the row the view was recycled from.
            childHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, XunHuanGXActivity.class);
                    intent.putExtra("gxxhmbid", templateLists.get(groupPosition).gxxhmbLists.get(childPosition).gxxhmbid);
                    // sfgj goes to XunHuanGXActivity as a String, but to MoBanChildDetailActivity
                    // as an int.
                    intent.putExtra("sfgj", sfgj + "");
                    intent.putExtra("jzdid", jzdid);

                    intent.putExtra("order_name", templateLists.get(groupPosition).gxxhmbLists.get(childPosition).gxxhmbmc);
                    intent.putExtra("gxjc", templateLists.get(groupPosition).gxxhmbLists.get(childPosition).gxjc);
                    intent.putExtra("cost_time", templateLists.get(groupPosition).gxxhmbLists.get(childPosition).cost_time);
                    // A RESULT_OK from this screen goes through onActivityResult and closes this
                    // list as well.
                    startActivityForResult(intent, ADDGONGDAN);
                }
            });
            childHolder.iv_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MoBanChildDetailActivity.class);
                    // Tells the detail screen it was opened from this list.
                    intent.putExtra("isFromList", true);
                    intent.putExtra("gxxhmbid", templateLists.get(groupPosition).gxxhmbLists.get(childPosition).gxxhmbid);
                    intent.putExtra("sfgj", sfgj);
                    intent.putExtra("mbmc", templateLists.get(groupPosition).gxxhmbLists.get(childPosition).gxxhmbmc);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable, so taps are handled only by the ll_content and
            // iv_detail listeners set in getChildView.
            return false;
        }
    }

    static class GroupHolder {
        public TextView tv_gxxhmc;
    }

    static class ChildHolder {
        public TextView tv_gxxhmbmc;
        public ImageView iv_detail;
        public View v_line;
        public TextView tv_time;
        public LinearLayout ll_content;
    }

    /**
     * JSON model filled by JsonUtils.ToGson from the msg string, matched by field name; the nested
     * list names, templateLists and gxxhmbLists, must match the response keys.
     */
    public class TemplateLists implements Serializable {
        //组
        public List<Template> templateLists;

        //组的类
        public class Template implements Serializable {
            public String gxxhid;
            public String gdid;
            public String gxxhmc;
            //子
            public List<Gxxhmb> gxxhmbLists;
        }

        //子类
        public class Gxxhmb implements Serializable {
            public String gxxhmbid;
            public String gxxhmbmc;
            /**
             * Numeric timestamp as text, parsed with Long.parseLong in getChildView, so a value
             * that is not a number would throw there.
             */
            public String cjsj;

            public String gxjc;     //工序简称
            public String cost_time;    //工作量耗时
        }
    }
}
