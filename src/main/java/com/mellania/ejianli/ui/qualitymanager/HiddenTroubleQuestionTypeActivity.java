/*
 * Fetches the hidden-danger question types from the server and lists them by name. Tapping one
 * puts its name and id on the intent this screen was started with and returns that intent as
 * RESULT_OK. QualityQuestionActivity opens this screen for model "3" and reads back "typeName" and
 * "question_type_id". The BaseActivity load-state helpers follow the request: loadStart before it,
 * loadNonet on failure or unparsable reply, and loadNoData when the reply holds no types.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetjtSafetyDangerTypes;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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
 * 选择隐患问题类型：选中后把类型名称（typeName）和 id（question_type_id）返回
 */
public class HiddenTroubleQuestionTypeActivity extends BaseActivity {

    private ListView lv_question_type;
    /**
     * Replaced by the parsed list on a non-empty reply and handed to the adapter, so click
     * positions index the rows shown.
     */
    private List<GetjtSafetyDangerTypes.TypeInfo> types = new ArrayList<GetjtSafetyDangerTypes.TypeInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_hidden_trouble_question_type);
        setBaseTitle("隐患问题类型");
        bindViews();
        getData();
    }

    private void bindViews() {
        lv_question_type = (ListView) findViewById(R.id.lv_question_type);
        lv_question_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 用启动时的 intent 返回，调用方的参数一并带回
                Intent intent = getIntent();
                intent.putExtra("typeName", types.get(position).type_name);
                intent.putExtra("question_type_id", types.get(position).safety_danger_type_id);
                // The caller checks RESULT_OK before it reads the two extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        // Shows the loading state; each callback below replaces it.
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // 隐患排查类型
        params.addQueryStringParameter("type", "1");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getjtSafetyDangerTypes, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, "没有数据");
                // The toast and the no-network state both report the failure; onReloadClick then
                // calls getData again.
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result);
                // The screen is marked loaded before parsing, and the branches below can still
                // switch it to the no-data state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetjtSafetyDangerTypes dangerTypes = JsonUtils.ToGson(msg, GetjtSafetyDangerTypes.class);
                        // A null result, a null list or an empty list all end in the no-data state
                        // and leave the previous list and adapter untouched.
                        if (dangerTypes != null && dangerTypes.types != null && dangerTypes.types.size() > 0) {
                            types = dangerTypes.types;
                            lv_question_type.setAdapter(new TypeAdapter(context, types));
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not valid JSON is shown as the no-network state, which
                    // offers reload.
                    loadNonet();
                }
            }
        });
    }

    class TypeAdapter extends BaseListAdapter<GetjtSafetyDangerTypes.TypeInfo> {

        public TypeAdapter(Context context, List<GetjtSafetyDangerTypes.TypeInfo> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_question_type_name, null);
            }
            TextView tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
            // Each row shows only type_name; the id travels back through the click handler.
            tv_type_name.setText(list.get(position).type_name);
            return convertView;
        }
    }
}
