/*
 * Lists the processes under one floor process for acceptance checking and lets the user assign a
 * technology to a process. The list is fetched by getDatas on every resume and on reload. Tapping
 * a row either opens GXYSListActivity, only in "to_gxys" mode and only for rows whose
 * technology_init is 1, or calls getDatasTech, which fills techBeanList and shows and binds a
 * popup picker through showTechList. Picking a popup row calls getDatasSelectTech, which PUTs the
 * choice and then reloads the list. The fields mPosition, mTechPosition and mTechBackName carry
 * state from one asynchronous step to the next.
 */
package com.mellania.ejianli.ui.gxys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GXSecondCodeBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.EmptyUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondCodeGXYSListActivity extends BaseActivity {
    private ListView listview;
    /**
     * Request kinds for getDatas; both go to the same endpoint and differ only in which parent_id
     * is sent.
     */
    private static final int GET_CODELIST = 1;
    private static final int GET_TECH = 2;
    /**
     * Read once from the launching Intent in fetchIntent; intoTtype equal to "to_gxys" switches
     * both the header bar and the row-tap behaviour.
     */
    private String mHouseDeliveryFloorId, mProcessId, codeName, intoTtype;
    /**
     * Rows of the main list, replaced wholesale on each successful GET_CODELIST reply; a new
     * adapter is built around the new list each time.
     */
    private List<GXSecondCodeBean.MsgBean.ItemsBean> itemsBeanList;
    /**
     * Options for the popup picker: the server items plus one fixed trailing row labelled 不执行.
     */
    private List<GXSecondCodeBean.MsgBean.ItemsBean> techBeanList;
    private SecondCodeListAdapter secondCodeListAdapter;
    private RelativeLayout rlCodeChange;
    private TextView tvCodeName;
    private ListView lv_select_tech;
    private PopupWindow pw_add_technology;
    private ImageView iv_cancel;
    /**
     * Index in itemsBeanList of the row whose technology is being picked; written on tap and read
     * when a popup row is chosen.
     */
    private int mPosition;
    private boolean isjm;
    /**
     * Name of the picked technology, shown once by SecondCodeListAdapter on the row flagged
     * setTech.
     */
    private String mTechBackName;
    /**
     * Index in techBeanList of the picked option; getDatasSelectTech reads its need_execute to
     * decide what to send.
     */
    private int mTechPosition;
    private String mHouseDeliveryRoomId;

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas(GET_CODELIST, mProcessId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers the first display too, since onResume
        // follows onCreate, and it also refreshes the list after returning from GXYSListActivity
        // or GxysCengActivity.
        getDatas(GET_CODELIST, mProcessId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_secondcode_gxy_list);
        // fetchIntent must run before setBaseTitle and bindViews, which read codeName and
        // intoTtype.
        fetchIntent();
        setBaseTitle(codeName);
        bindViews();
        bindListeners();
    }

    private void bindListeners() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // In "to_gxys" mode a row with technology_init 1 drills down to GXYSListActivity;
                // any other row asks for the technology options first.
                if ("to_gxys".equals(intoTtype)) {
                    if (itemsBeanList.get(i).technology_init==1) {
                        Intent intent = new Intent(SecondCodeGXYSListActivity.this, GXYSListActivity.class);
                        intent.putExtra("house_delivery_room_id", mHouseDeliveryRoomId);
                        intent.putExtra("parent_id", itemsBeanList.get(i).process_id);
                        intent.putExtra("technology_id", itemsBeanList.get(i).technology_id);
                        intent.putExtra("technology_name", itemsBeanList.get(i).technology_name);
                        intent.putExtra("type", "to_gxys");
                        intent.putExtra("isjm", isjm);
                        startActivity(intent);
                    } else {
                        // getDatasTech sends its request and returns before the reply is handled,
                        // so mPosition is set in time for the popup's pick handler.
                        getDatasTech(itemsBeanList.get(i).process_id);
                        mPosition = i;
                    }

                } else {
                    UtilLog.e("tag","工艺" + itemsBeanList.get(i).technology_init);
                    // Outside "to_gxys" mode only rows with technology_init 0 react; a tap on any
                    // other row does nothing.
                    if (itemsBeanList.get(i).technology_init == 0) {
                        getDatasTech(itemsBeanList.get(i).process_id);
                        mPosition = i;
                    }
                }

            }
        });
        rlCodeChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_code_change:
                // Opens GxysCengActivity with pageType 3; the tapped bar is visible only in
                // "to_gxys" mode.
                Intent yanshouIntent = new Intent(context, GxysCengActivity.class);
                yanshouIntent.putExtra("pageType", 3);
                startActivity(yanshouIntent);
                break;
        }
    }

    private void fetchIntent() {
        mProcessId = getIntent().getStringExtra("process_id");
        mHouseDeliveryFloorId = getIntent().getStringExtra("house_delivery_floor_id");
        mHouseDeliveryRoomId = getIntent().getStringExtra("house_delivery_room_id");
        intoTtype = getIntent().getStringExtra("type");
        codeName = getIntent().getStringExtra("codename");
        // Passing the field as the default keeps isjm false when the extra is absent, since the
        // field has not been set yet.
        isjm = getIntent().getBooleanExtra("isjm", isjm);
    }

    private void bindViews() {
        rlCodeChange = (RelativeLayout) findViewById(R.id.rl_code_change);
        tvCodeName = (TextView) findViewById(R.id.tv_code_name);
        listview = (ListView) findViewById(R.id.lv_base_listview);
        if ("to_gxys".equals(intoTtype)) {
            rlCodeChange.setVisibility(View.VISIBLE);
            // Breadcrumb built from three stored names joined by ">>", e.g. "A>>B>>C"; a missing
            // name becomes an empty string, giving e.g. "A>>>>C".
            tvCodeName.setText(SpUtils.getInstance(this).getString("gxys_floor_name", "") + ">>" + SpUtils.getInstance(this).getString("gxys_layer_name", "") + ">>" + SpUtils.getInstance(this).getString("GXYS_ROOM_NAME", ""));
        } else {
            rlCodeChange.setVisibility(View.GONE);
        }
    }

    // 从网络获取数据
    private void getDatas(final int type, String techProcessId) {
        // 加载动画开始
        loadStart();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The stored token is sent as the Authorization header, and the floor id is sent on every
        // request of either kind.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("house_delivery_floor_id", mHouseDeliveryFloorId);
        // GET_CODELIST always uses the activity's own mProcessId and ignores techProcessId;
        // GET_TECH uses the argument.
        if (type == GET_CODELIST) {
            params.addQueryStringParameter("parent_id", mProcessId);
        } else if (type == GET_TECH) {
            params.addQueryStringParameter("parent_id", techProcessId);

        }
        Log.e("Second", "type==" + type + "ProcessId==" + techProcessId + "=house_delivery=" + String.valueOf(2893));
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProcessFloorItems, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("Second", "CodeSelect:" + responseInfo.result.toString());
                //加载动画停止
                loadSuccess();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    String errCode = jsonObject.getString("errcode");
                    Log.e("Second", "ProApplyList" + Integer.parseInt(errCode));
                    Log.e("Second", "ProApplyList" + jsonObject.getString("msg"));
                    // Only errcode 200 counts as success; any other code, and a body that is not
                    // JSON, shows the no-network state.
                    if (Integer.parseInt(errCode) == 200) {
                        String result = responseInfo.result;
                        Log.i("Second", result);
                        Gson gson = new Gson();
                        GXSecondCodeBean secondCodeBean = gson.fromJson(result, GXSecondCodeBean.class);
                        // Only a GET_CODELIST reply changes the screen; an empty item list shows
                        // the no-data state instead of an adapter.
                        if (type == GET_CODELIST) {
                            itemsBeanList = secondCodeBean.msg.items;
                            if (EmptyUtils.isNotEmpty(itemsBeanList)) {
                                secondCodeListAdapter = new SecondCodeListAdapter(SecondCodeGXYSListActivity.this, itemsBeanList);
                                listview.setAdapter(secondCodeListAdapter);
                            } else {
                                loadNoData();
                            }
                        }
                    } else {
                        Toast.makeText(context, "网络访问失败，请检查网络连接", Toast.LENGTH_LONG).show();
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //加载无网络
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                //加载无网络
                loadNonet();
            }
        });
    }

    // 从网络获取数据
    private void getDatasTech(String processId) {
        Log.e("Second", "=====================");
        // 加载动画开始
        loadStart();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Unlike getDatas, this asks the getProcessItems endpoint with the tapped row's process_id
        // and sends no floor id.
        params.addQueryStringParameter("parent_id", processId);
        Log.e("Second", "getDataTech:" + processId);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProcessItems, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A reply for a screen the user has left is dropped: its picker has no window to show in.
                if (!Util.isActivityRun(context)) {
                    return;
                }
                //加载动画停止
                loadSuccess();
                Log.i("Second", "CodeSelect:" + responseInfo.result.toString());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    String errCode = jsonObject.getString("errcode");
                    Log.e("Second", "CodeSelect" + Integer.parseInt(errCode));
                    if (Integer.parseInt(errCode) == 200) {
                        String result = responseInfo.result;
                        Log.i("Second", result);
                        Gson gson = new Gson();
                        GXSecondCodeBean secondCodeBean = gson.fromJson(result, GXSecondCodeBean.class);
                        techBeanList = secondCodeBean.msg.items;
                        // A fixed 不执行 row is appended after the server items, so the picker always
                        // offers at least that option.
                        techBeanList.add(new GXSecondCodeBean.MsgBean.ItemsBean("不执行", 1));
                        if (techBeanList.size() > 0) {
                            // showTechList must run first: it inflates the popup and assigns
                            // lv_select_tech, which the next lines bind.
                            showTechList(processId);
                            TechnologyListAdapter techLisAdapter = new TechnologyListAdapter(SecondCodeGXYSListActivity.this, techBeanList);
                            lv_select_tech.setAdapter(techLisAdapter);
                        }
                        Log.i("Second", result);
                    } else {
                        Toast.makeText(context, "网络访问失败，请检查网络连接", Toast.LENGTH_LONG).show();
                        loadNonet();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                //加载无网络
                loadNonet();
            }
        });
    }

    private void showTechList(final String processId) {
        pw_add_technology = new PopupWindow(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHight = wm.getDefaultDisplay().getHeight();
        Log.e("tag", screenHight + "   " + screenWidth);
        pw_add_technology.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Popup width is 80% of the screen width, truncated to an int; for a 1080-pixel-wide
        // screen that is 864.
        pw_add_technology.setWidth((int) (screenWidth * 0.8));

        View view = View.inflate(context, R.layout.pw_select_techonology, null);
        lv_select_tech = (ListView) view.findViewById(R.id.lv_select_unit);
        iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        final TextView tx = (TextView) view.findViewById(R.id.tv_submit_add_custom);
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to alpha 0.7 while the popup is up; the dismiss listener sets
        // it back to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
        pw_add_technology.setContentView(view);
        pw_add_technology.setBackgroundDrawable(new BitmapDrawable());
        pw_add_technology.setFocusable(false);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it, which also fires the dismiss listener.
        pw_add_technology.setOutsideTouchable(true);
        pw_add_technology.showAtLocation(rlCodeChange, Gravity.CENTER, 0, 0);
        pw_add_technology.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(SecondCodeGXYSListActivity.this, 1f);

            }
        });
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_add_technology.dismiss();
                Util.setScreenAlpha(SecondCodeGXYSListActivity.this, 1f);
            }
        });
        lv_select_tech.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Records the pick before dismissing: the name for the row label, the setTech flag
                // on the tapped main row, and the index that getDatasSelectTech reads.
                mTechBackName = techBeanList.get(i).name;
                itemsBeanList.get(mPosition).setTech = true;
                mTechPosition = i;
                pw_add_technology.dismiss();
                // The option's process_id is sent as the technology id; the main row's process id
                // is passed through unchanged from showTechList.
                getDatasSelectTech(techBeanList.get(i).process_id, processId);

            }
        });
    }

    // 提交所选工艺后刷新列表
    private void getDatasSelectTech(String technology_id, String processId) {
        Log.e("Second", "------------------");

        // 加载动画开始
        loadStart();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, Object> map = new HashMap<>();
        Gson gson = new Gson();
        params.addHeader("Authorization", token);
        map.put("house_delivery_floor_id", mHouseDeliveryFloorId);
        map.put("process_id", processId);
        // An option with need_execute 1 is sent as need_execute "0" with no technology_id; any
        // other option sends its id with need_execute "1". Both values are sent as strings.
        if (techBeanList.get(mTechPosition).need_execute==1) {
            map.put("need_execute", String.valueOf(0));
        } else {
            map.put("technology_id", technology_id);
            map.put("need_execute", String.valueOf(1));
        }
        Log.e("Second", "层的选择工艺：" + map.get("house_delivery_floor_id").toString() + "==" + map.get("process_id").toString() + "==" + map.get("need_execute") + "==" + map.get("technology_id"));
        try {
            // The map is sent as the UTF-8 JSON body of the PUT request.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.checkeProcessTechnology, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //加载动画停止
                loadSuccess();
                Log.i("Second", "CodeSelect:" + responseInfo.result.toString());
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    String errCode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    Log.e("Second", "CodeSelect" + Integer.parseInt(errCode));
                    // The server message is shown and the list reloaded whatever errcode holds; a
                    // non-JSON body, or one without errcode or msg, skips both.
                    ToastUtils.shortgmsg(SecondCodeGXYSListActivity.this, msg);
                    getDatas(GET_CODELIST, mProcessId);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                e.printStackTrace();
                //加载无网络
                loadNonet();
            }
        });
    }

    /**
     * Process rows. A row marked setTech shows the name just picked, otherwise a row with
     * technology_init 1 shows its server technology name, and any other row shows none.
     */
    private class SecondCodeListAdapter extends BaseListAdapter<GXSecondCodeBean.MsgBean.ItemsBean> {
        public SecondCodeListAdapter(Context context,
                                     List<GXSecondCodeBean.MsgBean.ItemsBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Row views are inflated and cached in a ViewHolder tag only when no recycled view is
            // passed in; a recycled view reuses its cached holder.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_proapply_list, null);
                holder.rl_pro_apply = (RelativeLayout) convertView
                        .findViewById(R.id.rl_pro_apply);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_backName = (TextView) convertView
                        .findViewById(R.id.tv_backName);
                holder.iv_select_img = (ImageView) convertView
                        .findViewById(R.id.iv_select_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.e("Second", "是否执行：：" + list.get(position).need_execute);

            holder.tv_name.setText(list.get(position).name);
            // setTech is cleared once the name is shown, so the picked name appears on this draw
            // only and later draws fall back to the server fields.
            if (list.get(position).setTech) {
                holder.tv_backName.setText(mTechBackName);
                list.get(position).setTech = false;
            } else if (list.get(position).technology_init==1) {
                holder.tv_backName.setText(list.get(position).technology_name);
            } else {
                holder.tv_backName.setText("");
            }

            return convertView;
        }

        class ViewHolder {
            RelativeLayout rl_pro_apply;
            TextView tv_name;
            TextView tv_backName;
            ImageView iv_select_img;
        }
    }

    /**
     * Popup picker rows: they use the same row layout as the main list, but only the option name
     * is set.
     */
    private class TechnologyListAdapter extends BaseListAdapter<GXSecondCodeBean.MsgBean.ItemsBean> {
        public TechnologyListAdapter(Context context,
                                     List<GXSecondCodeBean.MsgBean.ItemsBean> list) {
            super(context, list);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_proapply_list, null);
                holder.rl_pro_apply = (RelativeLayout) convertView
                        .findViewById(R.id.rl_pro_apply);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_backName = (TextView) convertView
                        .findViewById(R.id.tv_backName);
                holder.iv_select_img = (ImageView) convertView
                        .findViewById(R.id.iv_select_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Log.e("Second", "工艺是否执行：：" + list.get(position).need_execute);
            Log.e("Second", "工艺id：" + list.get(position).technology_id);
            // tv_backName is never written here, so it keeps the text from the layout.
            holder.tv_name.setText(list.get(position).name);
            return convertView;
        }

        class ViewHolder {
            RelativeLayout rl_pro_apply;
            TextView tv_name;
            TextView tv_backName;
            ImageView iv_select_img;
        }
    }

}
