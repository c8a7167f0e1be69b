/*
 * Fetches the team members for a project group and unit from the server and lists each with
 * avatar, name, title and unit. Tapping a member returns it to the caller and closes the screen.
 * onCreate reads the extras and the saved token before getData sends a GET with the token as the
 * Authorization header and the two ids as query parameters. If the reply's errcode is "200", its
 * msg string is parsed into GetIndividualTeam, and only then is the adapter created; it reads
 * individualAcceptanTeam directly. Any other errcode, a JSON error or a network failure shows the
 * no-network state.
 */
package com.mellania.ejianli.ui.fhys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetIndividualTeam;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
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

public class GetIndividualTeamActivity extends BaseActivity {


    private String token;
    private ListView lv_zerenren;
    private ZeRenRenAdapter zeRenRenAdapter;
    private String project_group_id;
    private String unit_id;
    /**
     * Starts empty and is replaced wholesale by the parsed list; the adapter and the click handler
     * both index into whichever list is current.
     */
    private List<GetIndividualTeam.IndividualAcceptanTeamBean> individualAcceptanTeam = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_get_individual_team);

        fetchIntent();

        bindViews();

        bindListener();

        initData();

        getData();

    }


    private void getData() {

        // getData must run after fetchIntent, since it reads token, project_group_id and unit_id.
        String url = ConstantUtils.getIndividualTeam;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("unit_id", unit_id);

        HttpUtils httpUtils = new HttpUtils();

        // Puts the screen in its loading state; loadSuccess or loadNonet in the callback ends it.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getIndividualTeamS", responseInfo.result.toString());
                // The loading state ends before parsing; a JSONException then switches the screen
                // to the no-network state.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws JSONException if errcode or msg is missing, which lands in
                    // the catch below and shows the no-network state.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetIndividualTeam getIndividualTeam = JsonUtils.ToGson(msg, GetIndividualTeam.class);

                        // If the parsed object has no member list, no adapter is set and no error
                        // state is shown, so the screen stays blank.
                        if (getIndividualTeam.IndividualAcceptanTeam != null) {
                            individualAcceptanTeam = getIndividualTeam.IndividualAcceptanTeam;

                            zeRenRenAdapter = new ZeRenRenAdapter();
                            lv_zerenren.setAdapter(zeRenRenAdapter);

                        }

                    } else {
                        loadNonet();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                Log.i("getIndividualTeamS", e.toString());
                loadNonet();
            }
        });
    }

    private void initData() {
        setBaseTitle("责任人");

    }

    private void bindListener() {
        lv_zerenren.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reuses the launching Intent as the result, so the caller gets back its own
                // extras plus the chosen member under "user".
                Intent intent = getIntent();
                intent.putExtra("user", (Serializable) individualAcceptanTeam.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }


    private void bindViews() {
        lv_zerenren = (ListView) findViewById(R.id.lv_zerenren);

    }

    private void fetchIntent() {
        Intent intent = getIntent();
        project_group_id = intent.getStringExtra("project_group_id");
        // Read from SpUtils rather than the Intent; if no token was saved, this is null.
        token = SpUtils.getInstance(context).get("token", null);
        unit_id = intent.getStringExtra("unit_id");


    }

    private class ZeRenRenAdapter extends BaseAdapter {
        BitmapUtils bitmapUtils = null;

        private ZeRenRenAdapter() {
            // One BitmapUtils per adapter, created when a successful reply arrives, loads the
            // avatar images for all rows.
            this.bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public int getCount() {
            return individualAcceptanTeam.size();
        }

        @Override
        public Object getItem(int position) {
            return individualAcceptanTeam.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are all 0; the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_group_people, null);
                holder.civ_head_icon_group_people = (CircleImageView) convertView
                        .findViewById(R.id.civ_head_icon_group_people);
                holder.tv_name_group_people = (TextView) convertView
                        .findViewById(R.id.tv_name_group_people);
                holder.tv_unit_name = (TextView) convertView
                        .findViewById(R.id.tv_unit_name);
                holder.tv_title_group_people = (TextView) convertView
                        .findViewById(R.id.tv_title_group_people);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 显示头像
            bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
            bitmapUtils.display(holder.civ_head_icon_group_people, individualAcceptanTeam.get(position).user_pic);
            // 显示名称
            holder.tv_name_group_people
                    .setText(individualAcceptanTeam.get(position).userName);

            holder.tv_title_group_people.setText(individualAcceptanTeam.get(position).title);
            holder.tv_unit_name.setText(individualAcceptanTeam.get(position).unitName);

            return convertView;
        }

    }

    /**
     * Holds the four row views, looked up once per inflated row and kept in that row's tag for
     * reuse.
     */
    static class ViewHolder {
        public TextView tv_title_group_people;
        public TextView tv_name_group_people;
        public TextView tv_unit_name;
        public CircleImageView civ_head_icon_group_people;
    }
}
