/*
 * Fetches the unit types a user can register under, drops types "1", "7" and "8", and lists the
 * rest. Tapping a type opens CustomUserTitleActivity with that type's id and name. The separate
 * developer row opens DeveloperClass instead. Both paths forward the "addAccount" extra this
 * screen was started with. getData appends into the shared list, so onReloadClick clears it before
 * fetching again.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitTypes;
import com.mellania.ejianli.ui.register.CustomUserTitleActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ScrollviewAndListViewUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: Registered
 * @Description: 获取用户类别
 */
public class Registered extends BaseActivity implements View.OnClickListener {

    private UnitTypeAdapter unitTypeAdapter;
    private ListView lv_unit_type;
    private RelativeLayout rl_developer;
    private List<GetUnitTypes.UnitType> list = new ArrayList<GetUnitTypes.UnitType>();
    /**
     * The "addAccount" extra from the launching intent, forwarded unchanged to whichever screen
     * the user picks next.
     */
    private String addAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_registered);
        fetchIntent();
        bindViews();
        bindListener();
        getData();
        setBaseTitle("注册用户类别");
    }

    private void fetchIntent() {
        addAccount = getIntent().getStringExtra("addAccount");
    }

    //获取单位类型
    private void getData() {
        loadStart();
        // The request is sent without a token header or query parameters.
        final String url = ConstantUtils.getUnitTypes;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // loadSuccess runs as soon as any response arrives, before parsing; the branches
                // below can still switch the page to the no-data or reload state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetUnitTypes getUnitTypes = JsonUtils.ToGson(msg, GetUnitTypes.class);
                        if(getUnitTypes.unitTypes!=null &&getUnitTypes.unitTypes.size()>0){
                            //此处把types为1,7,8的去除
                            for(int i=0;i<getUnitTypes.unitTypes.size();i++){
                                // Filtering keeps the server's order; for example, ids [1, 2, 7,
                                // 3] leave [2, 3] in the list.
                                if(!getUnitTypes.unitTypes.get(i).unit_type_id.equals("1") &&
                                        !getUnitTypes.unitTypes.get(i).unit_type_id.equals("7") &&
                                        !getUnitTypes.unitTypes.get(i).unit_type_id.equals("8")){
                                    list.add(getUnitTypes.unitTypes.get(i));
                                }
                            }
                            // Items are appended rather than replaced, so the adapter is notified
                            // once after the loop.
                            unitTypeAdapter.notifyDataSetChanged();
                            // Resizes the ListView to the total height of its rows; it runs after
                            // the data change so the new rows are measured.
                            ScrollviewAndListViewUtils.setListViewHeightBasedOnChildren(lv_unit_type);
                            // Focus moves to the developer row once the list is filled.
                            rl_developer.setFocusable(true);
                            rl_developer.setFocusableInTouchMode(true);
                            rl_developer.requestFocus();
                        }else{
                            // Only a null or empty server list shows the no-data page; if the
                            // filter removes every type, the list stays empty while the page
                            // remains in the success state.
                            loadNoData();//没有数据
                        }
                    } else {
                        // A non-200 errcode is handled like a network failure and shows the reload
                        // state.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here. The failure is printed and the page
                    // switches to the reload state.
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });

    }

    //重新加载
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Clearing is required because getData appends; without it, every reload would add each
        // type a second time.
        list.clear();
        getData();
    }

    private void bindListener() {
        rl_developer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DeveloperClass.class);
                intent.putExtra("addAccount", addAccount);
                startActivity(intent);
            }
        });

        lv_unit_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, CustomUserTitleActivity.class);
                intent.putExtra("addAccount", addAccount);
                // The position indexes list directly, in the filtered order shown.
                intent.putExtra("unit_type_id", list.get(position).unit_type_id);
                intent.putExtra("unit_type_name", list.get(position).unit_type_name);
                startActivity(intent);
            }
        });
    }

    private void bindViews() {
        lv_unit_type = (ListView) findViewById(R.id.lv_unit_type);
        rl_developer = (RelativeLayout) findViewById(R.id.rl_developer);
        unitTypeAdapter = new UnitTypeAdapter();
        lv_unit_type.setAdapter(unitTypeAdapter);
    }

    @Override
    public void onClick(View v) {

    }

    //保存类型
    static class ViewHolder {
        /**
         * Cached in each row's tag, so recycled rows skip findViewById.
         */
        public TextView tv_unit_type_name;
    }


    class UnitTypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler relies on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_register_unit_type, null);
                holder.tv_unit_type_name = (TextView) convertView.findViewById(R.id.tv_unit_type_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_unit_type_name.setText(list.get(position).unit_type_name);
            return convertView;
        }
    }
}
