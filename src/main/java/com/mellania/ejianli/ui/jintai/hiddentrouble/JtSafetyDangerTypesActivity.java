/*
 * Lets the user pick one or more safety-hazard types from a list fetched for the type passed in
 * the intent, then returns the picked TypeInfo objects as the result. getData loads the whole list
 * in one GET request and swaps in a fresh adapter. The selection lives in each TypeInfo's
 * is_selected flag: row taps toggle it, and both the adapter and onRight1Click read it back. The
 * isSingle extra switches taps between exclusive and toggle selection, and the right title button
 * confirms.
 */
package com.mellania.ejianli.ui.jintai.hiddentrouble;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetjtSafetyDangerTypes;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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

public class JtSafetyDangerTypesActivity extends BaseActivity {

    /**
     * The query value sent with the request, read from the "type" extra.
     */
    private String type;
    /**
     * When true, a tap clears every other selection. It defaults to false, so without the extra
     * the list is multi-select.
     */
    private boolean isSingle;
    private ListView lv_danger_types;
    /**
     * A successful load replaces this list with the server's list. The adapter and the click
     * handler index into this field directly, so row positions match list order.
     */
    private List<GetjtSafetyDangerTypes.TypeInfo> types = new ArrayList<>();//类型数据源
    private DangerTypeAdapter dangerTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();

    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Collects the items whose is_selected flag is set, in list order. Confirming with none
        // selected only shows a toast and keeps the screen open.
        List<GetjtSafetyDangerTypes.TypeInfo> typeInfos = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).is_selected) {
                typeInfos.add(types.get(i));
            }
        }
        if (typeInfos.size() == 0) {
            ToastUtils.shortgmsg(context, "必须选择类型");
        } else {
            // The starting intent is reused as the result, so it carries its own extras plus the
            // selected types.
            Intent intent = getIntent();
            intent.putExtra("types", (Serializable) typeInfos);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void bindListener() {
        lv_danger_types.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isSingle) {
                    // In single mode, all flags are cleared and then the tapped one is set, so
                    // exactly one item is selected afterwards. For example, tapping row 2 after
                    // row 0 leaves only row 2 set.
                    for (int i = 0; i < types.size(); i++) {
                        types.get(i).is_selected = false;
                    }
                    types.get(position).is_selected = true;
                } else {
                    // In multi mode, the tapped item's flag is flipped, so a second tap deselects
                    // it.
                    types.get(position).is_selected = !types.get(position).is_selected;
                }

                // The adapter is null until the first successful load has set it.
                if (dangerTypeAdapter != null) {
                    dangerTypeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getjtSafetyDangerTypes;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        params.addQueryStringParameter("type",type);
        // Every call shows the full-screen loading state, including reloads from onReloadClick.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag",responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // A non-200 errcode and an empty list both show the no-data state. A parse
                    // error or a request failure shows the no-network state instead.
                    if (str.equals("200")) {
                        GetjtSafetyDangerTypes getjtSafetyDangerTypes = JsonUtils.ToGson(msg, GetjtSafetyDangerTypes.class);
                        if (getjtSafetyDangerTypes.types != null && getjtSafetyDangerTypes.types.size() > 0) {
                            // A successful load replaces the list, so any earlier is_selected
                            // flags are dropped with the old items.
                            types = getjtSafetyDangerTypes.types;
                            dangerTypeAdapter = new DangerTypeAdapter();
                            lv_danger_types.setAdapter(dangerTypeAdapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                UtilLog.e("tag",e.toString());
            }
        });
    }

    private void initData() {
        setBaseTitle("隐患排查类型");
        // The right title button, labelled as a confirm action, triggers onRight1Click.
        setRight1Text("确定");
    }

    private void bindViews() {
        lv_danger_types = (ListView) findViewById(R.id.lv_base_listview);

    }

    private void fetchIntent() {
        type = getIntent().getStringExtra("type");
        isSingle = getIntent().getBooleanExtra("isSingle", false);
    }


    private class DangerTypeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. Selection and clicks work by position, not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_safety_danger_type, null);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_type_name.setText(types.get(position).type_name);
            // Selection is shown through the ImageView's selected state. It is set both ways
            // because rows are recycled, and a reused view may still carry the previous row's
            // state.
            if (types.get(position).is_selected) {
                holder.iv_selected.setSelected(true);
            } else {
                holder.iv_selected.setSelected(false);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tv_type_name;
            public ImageView iv_selected;
        }
    }
}
