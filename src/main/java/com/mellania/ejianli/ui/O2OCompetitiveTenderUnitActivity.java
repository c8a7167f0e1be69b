/*
 * Shows one tender unit's quote and fetches the engineers that unit offers, grouped by role. Quote
 * totals, an optional quote document link and the ids come from the launching intent. The project
 * area is derived from those totals. A GET request then returns the unit's demand users. The
 * response's msg is parsed into RequstResult, and initPage turns each non-empty role list into one
 * ItemReust.Item. MyAdapter renders each item as a row holding a nested GridAdapter of user heads.
 * Tapping a head opens that person's detail. The right title action opens the unit detail, and
 * reload repeats the fetch.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.addresslist.PersonDetail;
import com.mellania.ejianli.ui.mypager.UnitDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is the intent strings, the bound views and the last parsed response; nothing here
 * survives beyond the activity instance.
 */
public class O2OCompetitiveTenderUnitActivity extends BaseActivity {



    private TextView tv_total_area;
    private TextView tv_baojia_total;
    private TextView tv_baojia_meimi;
    private Button bt_baojia_look;
    /**
     * Link to the quote document; when null or empty the view button is hidden, otherwise it is
     * passed as the url of the web view screen.
     */
    public String excel;
    /**
     * Quote values as sent in the intent; they are shown verbatim and also parsed for the area
     * calculation.
     */
    public String total_price;
    public String unit_price;
    public String unit_name;
    /**
     * Together with unit_id, sent as a query parameter to select whose demand users the server
     * returns.
     */
    public String project_invitation_id;
    public String unit_id;
    private MyListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_o2o_competitive_tender_unit);
        // Must run before initDatas and getDatas, which read the fields filled here.
        fetchIntent();
        // Views must be bound before bindListeners and initDatas dereference them.
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }
    /**
     * Each field keeps whatever the intent carries; a missing extra leaves that field null.
     */
    private void fetchIntent(){
        Intent intent = getIntent();
        excel = intent.getStringExtra("excel");
        total_price = intent.getStringExtra("total_price");
        unit_price = intent.getStringExtra("unit_price");
        unit_name = intent.getStringExtra("unit_name");
        unit_id = intent.getStringExtra("unit_id");
        project_invitation_id = intent.getStringExtra("project_invitation_id");
    }
    private void bindViews() {
        tv_total_area = (TextView) findViewById(R.id.tv_total_area);
        tv_baojia_total = (TextView) findViewById(R.id.tv_baojia_total);
        tv_baojia_meimi = (TextView) findViewById(R.id.tv_baojia_meimi);
        bt_baojia_look = (Button) findViewById(R.id.bt_baojia_look);
        lv = (MyListView) findViewById(R.id.lv);
    }

    private void initDatas() {
        // The unit name from the intent becomes the screen title.
        setBaseTitle(unit_name);
        setRight1Text("主页");
        // Total area is total_price scaled by 10000, then divided by the unit price. For example,
        // total_price "12" and unit_price "300" give 120000 / 300 = 400. If unit_price parses to
        // 0, the quotient is Infinity or NaN, and the area text is left unset.
        double f = (Util.parseDouble(total_price)*10000)/Util.parseDouble(unit_price);
        if(!Double.isNaN(f) && !Double.isInfinite(f)){
        // Rounds half-up to two decimals from the exact binary value of f; for example total_price
        // "12" and unit_price "900" give 133.333… and display 133.33.
        double area = new BigDecimal(f).setScale(2,  BigDecimal.ROUND_HALF_UP).doubleValue();
        tv_total_area.setText("项目面积:"+area+"m²");
        }
        tv_baojia_total.setText(""+total_price);
        tv_baojia_meimi.setText(""+unit_price);
        // The button is shown only when a document link exists, so its click handler always has a
        // non-empty url.
        if(!StringUtil.isNullOrEmpty(excel)){
            bt_baojia_look.setVisibility(View.VISIBLE);
        }else {
            bt_baojia_look.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRight1Click() {
        // Opens the unit's own detail page, keyed by the same unit_id used for the request.
        super.onRight1Click();

        Intent intent = new Intent(context, UnitDetailActivity.class);
        intent.putExtra("unit_id",unit_id);
        startActivity(intent);


    }
    private void bindListeners() {
        // Opens the quote document in the shared web view screen with a fixed title.
        bt_baojia_look.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,BaseShowWebViewActivity.class);
                intent.putExtra("title","报价详情");
                intent.putExtra("url",excel);
                startActivity(intent);
            }
        });
    }


    private void getDatas() {

        // Returns null when no token has been stored; that value is still sent as the
        // Authorization header.
        String token = SpUtils.getInstance(context).get("token", null);

        // loadStart runs before the request. Every path through the callbacks below ends in
        // loadSuccess or loadNonet.
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("unit_id",unit_id);
        params.addQueryStringParameter("project_invitation_id",project_invitation_id);

        // Asynchronous GET; only one of onFailure or onSuccess runs per send.
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUnitDemandUsers, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }



                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // Network failure switches the page to its no-network state and shows the
                        // shared network error text.
                        loadNonet();
                        ToastUtils.shortgmsg(
                                context,
                                context.getResources().getString(
                                        R.string.net_error));

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            // getString throws JSONException if errcode or msg is missing. The
                            // catch below prints it and runs loadNonet in that case.
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag",msg);
                            // Only errcode 200 counts as success; in that case msg holds the JSON
                            // payload rather than a message, while for other codes it is shown to
                            // the user as a toast.
                            if (Integer.parseInt(errcode) == 200) {
                                requstResult  =JsonUtils.ToGson(msg,RequstResult.class);
                                // The loading state is cleared first, then the list is built from
                                // the freshly stored result.
                                loadSuccess();
                                initPage();
                            } else {
                                loadNonet();
                                ToastUtils.shortgmsg(context,msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });
    }
    /**
     * Assigned only on a 200 response; initPage reads it right after, so it is never read before a
     * successful load.
     */
    private RequstResult requstResult;
    /**
     * Field names match the keys of the JSON payload parsed by JsonUtils.ToGson, so renaming a
     * field changes which key it reads.
     */
    class RequstResult implements Serializable{

        class Tender implements Serializable{
            public String insert_time;
            public String mime;
            public String name;
            public String project_invitation_id;
            public String tender_mime_id;
            public int tender_type;
            public int type;
            public String unit_id;
            public String user_id;
        }
        /**
         * Holds one user list per role; a role absent from the payload stays null.
         */
        class Demand implements Serializable{
            /**
             * One engineer as shown in a grid cell: display name, id passed to the person detail,
             * and picture URL.
             */
            class User implements Serializable{
                public String name;
                public String user_id;
                public String user_pic;
            }
            public List<User> tj_users;// <------------------------土建专业工程师
            public List<User> other_users;// <------------------------其他专业工程师
            public List<User> jl_users;// <------------------------计量专业工程师
            public List<User> director;// <------------------------总监
            public List<User> aq_users;// <------------------------安全专业工程师
            public List<User> jd_users;// <------------------------机电专业工程师
            public List<User> zly_users;// <------------------------资料员专业工程师
            public List<User> sn_users;// <------------------------水暖专业工程师

        }
        public Demand demandUsers;
        public List<Tender> tenders;
    }
    /**
     * Row model for the outer list: a role label and the users under it.
     */
    static class ItemReust implements Serializable{
        public static class Item implements Serializable {

            public String level;
            public List<RequstResult.Demand.User> userList;


        }

    }
    /**
     * Builds rows in a fixed role order, skipping null or empty lists. For example, if only
     * tj_users and director have entries, the rows are 土建专监 then 总监. Each item holds the
     * response's own list reference.
     */
    private void initPage() {
        List<ItemReust.Item> itemList = new ArrayList<>();
        if(requstResult.demandUsers.jl_users != null && requstResult.demandUsers.jl_users.size() > 0){
            ItemReust.Item item = new ItemReust.Item();
            item.userList = requstResult.demandUsers.jl_users;
            item.level = "计量专监";
            itemList.add(item);
        }
        if(requstResult.demandUsers.jd_users != null && requstResult.demandUsers.jd_users.size() > 0){
            ItemReust.Item item = new ItemReust.Item();
            item.userList = requstResult.demandUsers.jd_users;
            item.level = "机电专监";
            itemList.add(item);
        }
        if(requstResult.demandUsers.zly_users != null && requstResult.demandUsers.zly_users.size() > 0){
            ItemReust.Item item = new ItemReust.Item();
            item.userList = requstResult.demandUsers.zly_users;
            item.level = "资料员专监";
            itemList.add(item);
        }
        if(requstResult.demandUsers.aq_users != null && requstResult.demandUsers.aq_users.size() > 0){
            ItemReust.Item item = new ItemReust.Item();
            item.userList = requstResult.demandUsers.aq_users;
            item.level = "安全专监";
            itemList.add(item);
        }
        if(requstResult.demandUsers.other_users != null && requstResult.demandUsers.other_users.size() > 0){
            ItemReust.Item item = new ItemReust.Item();
            item.userList = requstResult.demandUsers.other_users;
            item.level = "其他专监";
            itemList.add(item);
        }
        if(requstResult.demandUsers.tj_users != null && requstResult.demandUsers.tj_users.size() > 0){
            ItemReust.Item item = new ItemReust.Item();
            item.userList = requstResult.demandUsers.tj_users;
            item.level = "土建专监";
            itemList.add(item);
        }
        if(requstResult.demandUsers.sn_users != null && requstResult.demandUsers.sn_users.size() > 0){
            ItemReust.Item item = new ItemReust.Item();
            item.userList = requstResult.demandUsers.sn_users;
            item.level = "水暖专监";
            itemList.add(item);
        }
        if(requstResult.demandUsers.director != null && requstResult.demandUsers.director.size() > 0){
            ItemReust.Item item = new ItemReust.Item();
            item.userList = requstResult.demandUsers.director;
            item.level = "总监";
            itemList.add(item);
        }
        // A new adapter is set on every successful load, so a reload replaces the previous rows
        // entirely.
        MyAdapter myAdapter = new MyAdapter(context,itemList);
        lv.setAdapter(myAdapter);


    }
    class MyAdapter extends BaseListAdapter<ItemReust.Item> {
        public MyAdapter(Context context, List<ItemReust.Item> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Holder pattern: child views are looked up once per inflated row and cached in the
            // tag, so recycled rows reuse them.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_o2o_competitive_tender_unit,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                viewHolder.gv = (MyGridView) convertView.findViewById(R.id.gv);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ItemReust.Item item = list.get(position);
            viewHolder.tv_level.setText(item.level);
            // Count falls back to 0 for a null list; for three users the label reads 3个.
            int count = 0;
            if(item.userList !=null){
                count = item.userList.size();
            }
            viewHolder.tv_number.setText(count+"个");
            // Each bind creates a new grid adapter, and with it a new BitmapUtils, for the row's
            // user list.
            viewHolder.gv.setAdapter(new GridAdapter(context,item.userList));

            return convertView;
        }

        class ViewHolder{
            private TextView tv_level;
            private TextView tv_number;
            private MyGridView gv;
        }
    }
    /**
     * Grid of user heads for one role; each cell shows the picture and name and opens the person's
     * detail on tap.
     */
    private class  GridAdapter extends BaseListAdapter<RequstResult.Demand.User> {
        private BitmapUtils bitmapUtils = null;
        public GridAdapter(Context context, List<RequstResult.Demand.User> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            // The same placeholder is shown while a picture loads and when loading fails.
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
          ViewHolder viewHolder;
            if(convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.base_item_person_head,null);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.cv = (CircleImageView) convertView.findViewById(R.id.cv);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final RequstResult.Demand.User user = list.get(position);
            // The head layout carries a title that this grid never uses, so it is hidden on every
            // bind.
            viewHolder.tv_title.setVisibility(View.GONE);
            // Loads user_pic into the round image view asynchronously, showing the placeholder
            // until it arrives.
            bitmapUtils.display(viewHolder.cv,user.user_pic);
            viewHolder.tv_name.setText(user.name);

            // The listener is set again on each bind so a recycled cell opens the user now at this
            // position, captured through the final local.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonDetail.class);
                    // Concatenation makes the extra a String, which is the type the person detail
                    // receives under otherUserId.
                    intent.putExtra("otherUserId", ""+user.user_id);
                    context.startActivity(intent);
                }
            });

            return convertView;
        }

        class ViewHolder{
            private TextView tv_title;
            private CircleImageView cv;
            private TextView tv_name;
        }
    }
    @Override
    public void onReloadClick() {
        // Reload only repeats the request; the intent values and the header figures set in
        // initDatas stay as they were.
        super.onReloadClick();
        getDatas();
    }
}
