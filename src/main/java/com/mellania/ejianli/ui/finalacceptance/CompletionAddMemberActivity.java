/*
 * Shows the people of a project's units who are not yet in a given completion-acceptance group,
 * and posts the chosen ones to that group. On start the activity reads the group id from its
 * intent and sends a GET request that fills the shared members list. An expandable list adapter
 * draws one group row per unit and one child row per user. Tapping a child row flips flags on that
 * user object inside the shared list. The confirm button walks the same list, collects the ids of
 * flagged users and posts them, closing with RESULT_OK when the server reports success.
 */
package com.mellania.ejianli.ui.finalacceptance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.CompletionProjectsMemberInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class CompletionAddMemberActivity extends BaseActivity {

    /**
     * Bean parsed from the GET response's msg field; null until the first successful load.
     */
    private CompletionProjectsMemberInfo completionProjectsMemberInfo;
    private ExpandableListView elv;
    private ProgressBar pb;
    /**
     * Units shown by the adapter, each holding its users. The adapter reads this field directly,
     * and onRight1Click reads the selection flags that the row clicks write into it. It starts
     * empty, so the adapter reports zero groups until a response replaces it.
     */
    private List<CompletionProjectsMemberInfo.Members> members = new ArrayList<>();
    /**
     * Group id from the launching intent. It is sent as text in the GET query and parsed to an int
     * for the POST body.
     */
    private String project_group_id;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The layout must be set before bindViews, or findViewById cannot find the list and the
        // progress bar.
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        // Views are bound before initDatas, which calls setGroupIndicator on elv and would fail if
        // elv were still null.
        bindViews();
        // The id is read before getData, because the request sends project_group_id as a query
        // parameter.
        fetchIntent();
        initDatas();
        getData();
    }

    private void bindViews() {
        elv = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
        pb = (ProgressBar) findViewById(R.id.pb_base_expandable_listview);
    }

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
    }

    /**
     * Loads the units and users that can still be added to the group. The base class's loadStart
     * state is entered first. A network failure, a non-"200" errcode or any parse error leads to
     * loadNonet, and an empty or absent member list leads to loadNoData. Otherwise the field
     * members is replaced and a new adapter is set on the list.
     */
    private void getData() {
        loadStart();
        // The token is read from preferences each time and sent as the Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String url = ConstantUtils.getProjectGroupMemberByUnits;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("is_in_group", "0");//    查询未在小组中的人员
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url
                , params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        UtilLog.e("tag", "网络请求失败" + exception + "--" + msg);
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // loadSuccess runs before parsing, so the later loadNoData or loadNonet
                        // calls replace this state when the body turns out empty or bad.
                        loadSuccess();
                        UtilLog.e("tag", responseInfo.result);
                        try {
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            // errcode is compared as text, so the check needs its string form to
                            // be exactly "200".
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                // The msg field itself holds the member payload, which is handed
                                // to JsonUtils.ToGson to build the bean.
                                completionProjectsMemberInfo = JsonUtils.ToGson(msg, CompletionProjectsMemberInfo.class);
                                // The confirm button text is set once the server answers "200",
                                // even when the list turns out empty.
                                setRight1Text("确定");
                                if (completionProjectsMemberInfo.members != null && completionProjectsMemberInfo.members.size() > 0) {
                                    members = completionProjectsMemberInfo.members;
                                    // A fresh adapter is built on every successful load, for
                                    // example after a reload. It reads the new list through the
                                    // outer members field.
                                    MyExpandableAdapter myExpandableAdapter = new MyExpandableAdapter(context);
                                    elv.setAdapter(myExpandableAdapter);
                                } else {
                                    loadNoData();
                                }

                            } else {
                                loadNonet();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            loadNonet();
                        }
                    }
                });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        List<Integer> returnmembers = new ArrayList<>();
        if (members != null && members.size() > 0) {
            for (CompletionProjectsMemberInfo.Members unit : members) {
                if (unit.users != null && unit.users.size() > 0) {
                    for (CompletionProjectsMemberInfo.Members.Users user : unit.users) {
                        if (user.isSelect && user.isZuzheren) {
                            // Each id is turned into an Integer, so the POST body carries numbers
                            // rather than strings.
                            returnmembers.add(Integer.valueOf(user.user_id));
                        }
                    }
                }
            }
        }
        if (returnmembers.size() > 0) {
            addMember(returnmembers);
        } else {
            Toast.makeText(context, "当前没有选中任何成员", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the chosen user ids to the group. The parameter members shadows the field of the same
     * name, so in this method it means the list of ids. The progress bar is shown before sending
     * and hidden in both callbacks. Success sets RESULT_OK and closes the screen, and any other
     * errcode shows the server's msg text.
     */
    private void addMember(List<Integer> members) {
        pb.setVisibility(View.VISIBLE);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<>();
        // project_group_id must hold decimal integer text, since Integer.parseInt throws on null
        // or on any other text. The body then looks like {"project_group_id":12,"members":[5,9]},
        // though HashMap does not fix the key order.
        map.put("project_group_id", Integer.parseInt(project_group_id));
        map.put("members", members);
        UtilLog.e("tag", JsonUtils.toJSonStr(map));
        Gson gson = new Gson();
        try {
            // The JSON body is encoded as UTF-8 in a StringEntity.
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addComAccGroupMember, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                UtilLog.e("tag", "网络请求失败" + exception + "--" + msg);
                pb.setVisibility(View.GONE);
                Toast.makeText(context, "请求失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result);
                pb.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(
                            responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        Toast.makeText(context, "添加成功", Toast.LENGTH_LONG).show();
                        // RESULT_OK tells the caller that members were
                        // added.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The server's msg is shown as it stands when errcode is anything other
                        // than "200".
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unparsable response leaves the screen open so the user can try again.
                    Toast.makeText(context, "添加失败", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private boolean addUnit(String unit_type) {
        return "8".equals(unit_type)
                || "2".equals(unit_type)
                || "3".equals(unit_type)
                || "4".equals(unit_type);
    }

    private void initDatas() {
        setBaseTitle("添加小组成员");
        // Passing null removes the default expand arrow, since getGroupView draws its own arrow in
        // iv_mark.
        elv.setGroupIndicator(null);

    }

    /**
     * Adapts the outer members list to the expandable list: each unit is a group and each user in
     * it is a child. It reads the outer field on every call, so it always reflects the list held
     * by the activity.
     */
    class MyExpandableAdapter extends BaseExpandableListAdapter {

        private LayoutInflater inflater;
        private Context context;
        /**
         * Loads user head pictures, showing the pepple drawable both while loading and when a load
         * fails.
         */
        private BitmapUtils bitmapUtils = null;

        public MyExpandableAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public int getGroupCount() {
            int groupCount = 0;
            // A null or empty list gives zero groups, so the list stays blank before data arrives.
            if (members != null && members.size() > 0) {
                groupCount = members.size();
            }
            return groupCount;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int childrenCount = 0;
            // The list view only asks for positions below getGroupCount, so get() stays in range.
            // A unit whose users is null reports zero children.
            List<CompletionProjectsMemberInfo.Members.Users> userList = members.get(groupPosition).users;
            if (userList != null && userList.size() > 0) {
                childrenCount = userList.size();
            }

            return childrenCount;
        }

        @Override
        public Object getGroup(int groupPosition) {
            Object object = null;
            if (members != null && members.size() > 0) {
                object = members.get(groupPosition);
            }
            return object;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Object object = null;
            List<CompletionProjectsMemberInfo.Members.Users> userList = members.get(groupPosition).users;
            if (userList != null && userList.size() > 0) {
                object = userList.get(childPosition);
            }
            return object;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolderParent viewHolderParent = null;
            if (convertView == null) {
                viewHolderParent = new ViewHolderParent();
                convertView = inflater.inflate(R.layout.item_measure_add_member_parent, null);
                viewHolderParent.tv_company_type = (TextView) convertView.findViewById(R.id.tv_company_type_item_measure_add_member_parent);
                viewHolderParent.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name_item_measure_add_member_parent);
                viewHolderParent.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark_item_measure_add_member_parent);
                convertView.setTag(viewHolderParent);
            } else {
                viewHolderParent = (ViewHolderParent) convertView.getTag();
            }
            CompletionProjectsMemberInfo.Members unit = members.get(groupPosition);
            if (unit.users != null && unit.users.size() > 0) {
                if (isExpanded) {
                    viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
                } else {
                    viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
                }
            } else {
                viewHolderParent.iv_mark.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
            }
            viewHolderParent.tv_company_name.setText(unit.unit_name);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolderChild viewHolderChild = null;
            if (convertView == null) {
                viewHolderChild = new ViewHolderChild();
                convertView = inflater.inflate(R.layout.item_new_group_manager, null);
                viewHolderChild.iv_member_select = (ImageView) convertView.findViewById(R.id.iv_member_select_item_measure_add_member_child);
                viewHolderChild.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head_item_measure_add_member_child);
                viewHolderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_name_item_measure_add_member_child);
                viewHolderChild.tv_company = (TextView) convertView.findViewById(R.id.tv_company_item_measure_add_member_child);
                viewHolderChild.tv_quanxian_mark = (TextView) convertView.findViewById(R.id.tv_quanxian_mark_item_measure_add_member_child);
                viewHolderChild.iv_quanxian_mark = (ImageView) convertView.findViewById(R.id.iv_quanxian_mark_item_measure_add_member_child);
                viewHolderChild.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent_item_measure_add_member_child);
                convertView.setTag(viewHolderChild);
            } else {
                viewHolderChild = (ViewHolderChild) convertView.getTag();
            }
            // The user is captured as final, so the listener changes that exact object in the
            // shared list, which onRight1Click reads later.
            final CompletionProjectsMemberInfo.Members.Users user = members.get(groupPosition).users.get(childPosition);
            bitmapUtils.display(viewHolderChild.civ_head, user.user_pic);
            if (user.isSelect) {
                viewHolderChild.iv_member_select.setBackgroundResource(R.drawable.pic_selector_current);
            } else {
                viewHolderChild.iv_member_select.setBackgroundResource(R.drawable.pic_selector_normal);
            }
            viewHolderChild.tv_name.setText(user.name);
            viewHolderChild.tv_company.setText(members.get(groupPosition).unit_name);
            if (user.isZuzheren) {
                viewHolderChild.tv_quanxian_mark.setVisibility(View.VISIBLE);
                viewHolderChild.iv_quanxian_mark.setBackgroundResource(R.drawable.star_red);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the mark
                // is shown.
                viewHolderChild.tv_quanxian_mark.setVisibility(View.INVISIBLE);
                viewHolderChild.iv_quanxian_mark.setBackgroundResource(R.drawable.star_gray_unselect);
            }
            viewHolderChild.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selection and group-member mark are toggled together
                    user.isSelect = !user.isSelect;
                    user.isZuzheren = !user.isZuzheren;
                    // notifyDataSetChanged redraws the visible rows, so the selection and star
                    // icons match the flipped flags.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the group row views in the row's tag, so findViewById runs only when a row is
         * first inflated.
         */
        class ViewHolderParent {
            private TextView tv_company_type;
            private TextView tv_company_name;
            private ImageView iv_mark;
        }

        /**
         * Caches the child row views in the row's tag, in the same way as the group rows.
         */
        class ViewHolderChild {
            private ImageView iv_member_select;
            private CircleImageView civ_head;
            private TextView tv_name;
            private TextView tv_company;
            private TextView tv_quanxian_mark;
            private ImageView iv_quanxian_mark;
            private LinearLayout ll_parent;
        }
    }
}
