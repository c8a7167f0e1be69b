/*
 * Lets the user pick a process node from a tree served by ConstantUtils.getProcessItems, either
 * one level at a time or with a single tap. getDatas fetches a page, which is either the top items
 * or the children of a parent_id. It stores the page in beanList and shows it through
 * CodeListAdapter, or through Level4TechAdapter when the parent was a level-3 node. When
 * selectLevel1 is set, tapping a node of level 1 to 3 appends it to mBackList and fetches its
 * children, a level-4 node opens ProcessProgressDetailActivity, and onKeyDown uses mBackList to
 * refetch a parent page. Without selectLevel1, any tap opens SecondCodeGXYSListActivity.
 */
package com.mellania.ejianli.ui.gxys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.CodeBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工序节点逐级选择列表
 */
public class FirstCodeSelectListActivity extends BaseActivity {

    /**
     * Items of the page on screen; the item-click handler reads it by list position, so it has to
     * change together with the adapter. It stays null until the first successful fetch.
     */
    private List<CodeBean.MsgBean.ItemsBean> beanList ;
    private TextView tvCodeName;
    private RelativeLayout rlCodeChange;
    /**
     * Floor id taken from the Intent; it is only passed on to SecondCodeGXYSListActivity when
     * selectLevel1 is false.
     */
    private String mHouseDeliveryFloorId;
    private String floor_name;
    private String room_name;
    private String floor_layer_name;
    /**
     * Passed on only when the change-code bar is shown, that is when hideChangeCode is false.
     */
    private String houseDeliveryRoomId;
    /**
     * One entry per non-empty page fetched (that page's first item) and one per node drilled into.
     * It is only ever appended to, so back navigation reads the last entry's level and the latest
     * entry of a given level.
     */
    private List<CodeBean.MsgBean.ItemsBean> mBackList = new ArrayList<>();
    private boolean hideChangeCode; // 是否隐藏切楼层码
    private CodeBean.MsgBean.ItemsBean mCurCodeBean = new CodeBean.MsgBean.ItemsBean(); // 当前点击的节点
    private boolean selectLevel1; //是否从第一级开始逐级选择
    private ListView listview;
    /**
     * Read from the Intent, with this field's own initial value false as the default, and passed
     * unchanged to SecondCodeGXYSListActivity.
     */
    private boolean isjm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_first_code_select_list);
        setBaseTitle("节点");
        // Extras must be read before bindViews, which uses hideChangeCode and the three names to
        // build the header.
        fetchIntent();
        bindViews();
        bindListeners();
        // The first fetch sends no parent_id, so it loads the top level.
        getDatas(false, null, false);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // A reload always goes back to the top level, whatever depth was shown before.
        getDatas(false, null, false);
    }

    private void fetchIntent() {
        mHouseDeliveryFloorId = getIntent().getStringExtra("house_delivery_floor_id");
        houseDeliveryRoomId = getIntent().getStringExtra("house_delivery_room_id");
        floor_name = getIntent().getStringExtra("floor_name");
        room_name = getIntent().getStringExtra("room_name");
        floor_layer_name = getIntent().getStringExtra("floor_layer_name");
        hideChangeCode = getIntent().getBooleanExtra("hideChangeCode", false);
        selectLevel1 = getIntent().getBooleanExtra("selectLevel1", false);
        isjm = getIntent().getBooleanExtra("isjm", this.isjm);

        // Persists the three names passed in under these SpUtils keys each time the screen is
        // created.
        SpUtils.getInstance(this).save("gxys_floor_name", floor_name);
        SpUtils.getInstance(this).save("gxys_layer_name", floor_layer_name);
        SpUtils.getInstance(this).save("GXYS_ROOM_NAME", room_name);

    }

    /**
     * notFirstLevel adds parent_id=process_id to the query. isShowProcessType chooses
     * Level4TechAdapter over CodeListAdapter for the result, and callers pass true only when the
     * parent is a level-3 node.
     */
    private void getDatas(final boolean notFirstLevel, String process_id,final boolean isShowProcessType) {
        loadStart();
        // The token saved under "token", or the null default when none exists, goes into the
        // Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        if (notFirstLevel) {
            params.addQueryStringParameter("parent_id", process_id);
        }
        // The request is asynchronous, so beanList, mBackList and the adapter only change when a
        // callback below runs, not when getDatas returns.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProcessItems, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("First", "CodeSelect:" + responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // errcode is read as a string and parsed to int; only 200 counts as success,
                    // and any other value shows the network-failure toast.
                    String errcode = jsonObject.getString("errcode");
                    Log.e("First", "ProApplyList" + Integer.parseInt(errcode));
                    if (Integer.parseInt(errcode) == 200) {
                        String result = responseInfo.result;
                        Log.i("First", result);
                        Gson gson = new Gson();
                        // The same body is parsed a second time into CodeBean, and the page's
                        // items are taken from msg.items.
                        CodeBean codeBean = gson.fromJson(result, CodeBean.class);
                        beanList = codeBean.msg.items;
                        if(isShowProcessType){
                            if (EmptyUtils.isNotEmpty(beanList)) {
                                // Only the first item of the new page is recorded; onKeyDown
                                // treats that item's level as the level of the whole page.
                                mBackList.add(beanList.get(0));
                                listview.setAdapter(new Level4TechAdapter(FirstCodeSelectListActivity.this, beanList));
                            } else {
                                // An empty page leaves the current adapter and mBackList
                                // untouched.
                                loadNoData();
                            }
                        }else{
                            if (EmptyUtils.isNotEmpty(beanList)) {
                                mBackList.add(beanList.get(0));
                                listview.setAdapter(new CodeListAdapter(FirstCodeSelectListActivity.this, beanList));
                                for (int i = 0; i < mBackList.size(); i++) {
                                    Log.e("First", "mBackList=" + mBackList.get(i).name + "==" + mBackList.get(i).level);
                                }
                            } else {
                                loadNoData();
                            }
                        }

                        Log.i("First", result);

                    } else {
                        Toast.makeText(context, "网络访问失败，请检查网络连接", Toast.LENGTH_LONG).show();
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                loadNonet();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
//            楼层码切换
            case R.id.rl_code_change:
                Intent yanshouIntent = new Intent(context, GxysCengActivity.class);
                yanshouIntent.putExtra("pageType", 3);
                startActivity(yanshouIntent);
                break;
            default:
                break;
        }
    }

    private void bindViews() {
        listview = (ListView) findViewById(R.id.lv_base_listview);

        rlCodeChange = (RelativeLayout) findViewById(R.id.rl_code_change);
        tvCodeName = (TextView) findViewById(R.id.tv_code_name);
        // When the bar is shown, its label joins the three names with ">>"; for example, floor
        // "A", layer "3" and room "301" give "A>>3>>301".
        if (hideChangeCode) {// 隐藏楼层码切换
            rlCodeChange.setVisibility(View.GONE);
        } else {
            rlCodeChange.setVisibility(View.VISIBLE);
            tvCodeName.setText(floor_name + ">>" + floor_layer_name + ">>" + room_name);
        }
    }

    private void bindListeners() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in mCurCodeBean so the tapped node can be appended to mBackList below.
                mCurCodeBean = beanList.get(position);
                Log.e("First", "onItemClick=" + mCurCodeBean.level);
                if (selectLevel1) {
                    // Level 4 is the leaf, so it opens the detail screen with the node's
                    // process_id and name instead of fetching children.
                    if (beanList.get(position).level == 4) {
                        Intent intent = new Intent(FirstCodeSelectListActivity.this.context, ProcessProgressDetailActivity.class);
                        intent.putExtra("process_id",mCurCodeBean.process_id);
                        intent.putExtra("process_name",mCurCodeBean.name);
                        UtilLog.e("tag",mCurCodeBean.name);
                        startActivity(intent);
                    } else if(beanList.get(position) != null && (beanList.get(position).level == 3)){
                            mBackList.add(mCurCodeBean);
                            getDatas(true, beanList.get(position).process_id,true);
                        }else{
                            // Any level other than 3 or 4 is recorded and its children are shown
                            // as plain codes.
                            mBackList.add(mCurCodeBean);
                            getDatas(true, beanList.get(position).process_id, false);
                        }
                } else {
                    // Without level-by-level selection, every tap hands the node to
                    // SecondCodeGXYSListActivity, whatever its level.
                    Intent intent = new Intent(FirstCodeSelectListActivity.this, SecondCodeGXYSListActivity.class);
                    intent.putExtra("house_delivery_floor_id", mHouseDeliveryFloorId);
                    intent.putExtra("process_id", beanList.get(position).process_id);
                    intent.putExtra("codename", beanList.get(position).name);
                    intent.putExtra("isjm",isjm);
                    // type "to_gxys" and the room id are added only when the change-code bar is
                    // visible.
                    if (!hideChangeCode){
                        intent.putExtra("type", "to_gxys");
                        intent.putExtra("house_delivery_room_id", houseDeliveryRoomId);
                    }
                    Log.e("TAG","First=="+mHouseDeliveryFloorId);
                    startActivity(intent);
                }
            }
        });

        // Taps on the bar reach onClick above, which routes them by view id.
        rlCodeChange.setOnClickListener(this);
    }


    /**
     * Shows a plain list of nodes and adds a floor-type label to a name when one is present.
     */
    private class CodeListAdapter extends BaseListAdapter{

        public CodeListAdapter(Context context, List list) {
            super(context, list);
        }
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_proapply_list, null);
                holder.rl_pro_apply = (RelativeLayout) convertView.findViewById(R.id.rl_pro_apply);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_select_img = (ImageView) convertView.findViewById(R.id.iv_select_img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // floor_type 0, 1, 2 and 3 append R.string.all, dixia_ceng, zhongjian_ceng and
            // wumian_ceng in brackets; for example, name "X" with type 1 becomes "X(" plus
            // dixia_ceng plus ")". Any other value sets no text on the row.
            if (EmptyUtils.isNotEmpty(beanList.get(position).floor_type)) {
                if (beanList.get(position).floor_type == 0) {
                    holder.tv_name.setText(beanList.get(position).name + "(" + getString(R.string.all) + ")");
                } else if (beanList.get(position).floor_type == 1) {
                    holder.tv_name.setText(beanList.get(position).name + "(" + getString(R.string.dixia_ceng) + ")");
                } else if (beanList.get(position).floor_type == 2) {
                    holder.tv_name.setText(beanList.get(position).name + "(" + getString(R.string.zhongjian_ceng) + ")");
                } else if (beanList.get(position).floor_type == 3) {
                    holder.tv_name.setText(beanList.get(position).name + "(" + getString(R.string.wumian_ceng) + ")");
                }
            }else{
                // Without a floor_type, the name is shown alone.
                holder.tv_name.setText(beanList.get(position).name);
            }
            return convertView;
        }
        class ViewHolder {
            RelativeLayout rl_pro_apply;
            TextView tv_name;
            ImageView iv_select_img;
        }

    }

    /**
     * Back moves up one level by refetching a parent page. The page is chosen from mBackList, not
     * from a stack. Example: after pages of levels 1, 2, 3, 4, back on the level-4 page reloads
     * the children of the last level-2 entry, i.e. a level-3 page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only in level-by-level mode and only after at least one page or node
        // has been recorded; otherwise the default behaviour runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && selectLevel1 && !mBackList.isEmpty()) {
            // Searches backwards for the newest level-2 entry. If there is none, the loop ends and
            // the key falls through to super.
            if (mBackList.get(mBackList.size() - 1).level == 4) {
                Log.e("First", "level4");
                for (int i = mBackList.size() - 1; i >= 0; i--) {
                    if (mBackList.get(i).level == 2) {
                        getDatas(true, mBackList.get(i).process_id, false);
                        return true;
                    }
                }
            } else if (mBackList.get(mBackList.size() - 1).level == 3) {
                Log.e("First", "level3");
                for (int i = mBackList.size() - 1; i >= 0; i--) {
                    if (mBackList.get(i).level == 1) {
                        getDatas(true, mBackList.get(i).process_id, false);
                        return true;
                    }
                }
            } else if (mBackList.get(mBackList.size() - 1).level == 2) {
                Log.e("First", "level2");
                getDatas(false, null, false);
                return true;
            } else {
                Log.e("First", "==其他==");
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 显示第四级条目及其工序类型
     */
    private class Level4TechAdapter extends BaseListAdapter<CodeBean.MsgBean.ItemsBean>{

        public Level4TechAdapter(Context context, List<CodeBean.MsgBean.ItemsBean> beanList) {
            super(context, beanList);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = View.inflate(FirstCodeSelectListActivity.this, R.layout.item_techlist, null);
                holder.rl_tech_detail = (RelativeLayout) convertView.findViewById(R.id.rl_tech_detail);
                holder.tv_tech_type = (TextView) convertView.findViewById(R.id.tv_tech_type);
                holder.tv_tech_status = (TextView) convertView.findViewById(R.id.tv_tech_status);
                holder.tv_tech_name = (TextView) convertView.findViewById(R.id.tv_tech_name);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            // process_type 1, 2 and 3 select the guanjian, yiban and xingxiang labels, each
            // wrapped in 【】 with its own colour. Other values set nothing on tv_tech_type.
            if (beanList.get(position).process_type == 1) {
                holder.tv_tech_type.setText("【" + getString(R.string.guanjian) + "】");
                holder.tv_tech_type.setTextColor(getResources().getColor(R.color.bt_gray));
            }else if(beanList.get(position).process_type == 2){
                holder.tv_tech_type.setText("【" + getString(R.string.yiban) + "】");
                holder.tv_tech_type.setTextColor(getResources().getColor(R.color.destroy));
            }else if(beanList.get(position).process_type == 3){
                holder.tv_tech_type.setText("【" + getString(R.string.xingxiang) + "】");
                holder.tv_tech_type.setTextColor(getResources().getColor(R.color.completion_manage));
            }
            // The status view is hidden on this page but keeps its space, because an INVISIBLE
            // view still takes part in layout.
            holder.tv_tech_status.setVisibility(View.INVISIBLE);
            holder.tv_tech_name.setText(beanList.get(position).name);
            return convertView;
        }

        class ViewHolder {
            RelativeLayout rl_tech_detail;
            TextView tv_tech_type;
            TextView tv_tech_status;
            TextView tv_tech_name;
        }
    }
}
