/*
 * Shows the signed-in user's friend list under a header that links to search, groups, new messages
 * and an assistant chat. initView inflates the layout, binds the header and list, wires the click
 * handlers, then runs initDatas. initDatas refreshes the unread-invite dot from the local invite
 * store and fetches the friend list with an authorized GET. On success it swaps in a new list and
 * adapter; on failure or a non-200 code it shows the no-data view, and tapping that view reloads.
 * The list field, the adapter and the last raw reply are shared between the network callback and
 * the click handlers.
 */
package com.mellania.ejianli.base.details;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.AddressListAdapter;
import com.mellania.ejianli.addresslist.AddFriend;
import com.mellania.ejianli.addresslist.ChatActivity2;
import com.mellania.ejianli.addresslist.GroupList;
import com.mellania.ejianli.addresslist.NewMessage;
import com.mellania.ejianli.addresslist.PersonDetail;
import com.mellania.ejianli.addresslist.SearchFriends;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.bean.InviteMessage;
import com.mellania.ejianli.db.InviteMessgeDao;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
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

public class AddresslistPager extends BaseFragment implements View.OnClickListener {
    private View view;
    private ListView lv_addresslist;
    /**
     * Shared by the adapter and the item-click handler; a successful load replaces this reference,
     * and the handler reads the field, so it always indexes the current list.
     */
    private List<AddressListInfo.FriendsEntity> friends = new ArrayList<>();
    private AddressListAdapter addressListAdapter;
    private LinearLayout ll_search;
    private TextView tv_title_addresslist;
    private ImageView iv_add_friends_project;
    /**
     * Raw msg string of the last parsed reply, handed to the search screen; it stays null until a
     * reply with "msg" has been parsed.
     */
    private String result;
    private TextView tv_group_fraendslist_head;
    private TextView tv_new_message_point;
    private RelativeLayout rl_new_message;
    private RelativeLayout rl_assistant;
    private CircleImageView civ_new_message_point;
    private TextView tv_nodata;
    private AddressListInfo addresslistinfo;

    @Override
    public View initView() {
        // Binding must come before the click wiring and the data load, because both use the views
        // found in bindViews.
        view = createViewLoad(R.layout.address_list, R.id.ll_project_title, R.id.lv_addresslist);
        bindViews();
        initClick();
        initDatas();
        return view;
    }

    private void bindViews() {
        tv_title_addresslist = (TextView) view.findViewById(R.id.tv_title_addresslist);
        lv_addresslist = (ListView) view.findViewById(R.id.lv_addresslist);
        iv_add_friends_project = (ImageView) view.findViewById(R.id.iv_add_friends_project);
        tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
        // The header is inflated on its own and added before setAdapter, since ListView on older
        // platform versions only accepts headers added before an adapter is set.
        View head = View.inflate(activity, R.layout.address_head, null);
        ll_search = (LinearLayout) head.findViewById(R.id.ll_search);
        tv_group_fraendslist_head = (TextView) head.findViewById(R.id.tv_group_fraendslist_head);
        rl_new_message = (RelativeLayout) head.findViewById(R.id.rl_new_message);
        rl_assistant = (RelativeLayout) head.findViewById(R.id.rl_assistant);
        tv_new_message_point = (TextView) head.findViewById(R.id.tv_new_message_point);
        civ_new_message_point = (CircleImageView) head.findViewById(R.id.civ_new_message_point);
        lv_addresslist.addHeaderView(head);

        // The adapter starts on the empty list; initDatas replaces it once data arrives.
        addressListAdapter = new AddressListAdapter(activity, friends);
        lv_addresslist.setAdapter(addressListAdapter);
    }

    private void initClick() {
        tv_nodata.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        iv_add_friends_project.setOnClickListener(this);
        tv_group_fraendslist_head.setOnClickListener(this);
        rl_new_message.setOnClickListener(this);
        rl_assistant.setOnClickListener(this);
        lv_addresslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position >= 1) {
                    Intent intent = new Intent(activity, PersonDetail.class);
                    // The user id is concatenated with an empty string to pass it as a String
                    // extra.
                    intent.putExtra("otherUserId", (friends.get(position - 1).getUser_id()) + "");
                    intent.putExtra("card_id", Integer.toString(1));
                    startActivity(intent);
                }
            }
        });

    }

    public void initDatas() {
        // The red dot is refreshed on every load, including retries from the no-data view.
        showPoint();

        String token = SpUtils.getInstance(activity).get("token", null);// 从本地获取token
        String url = ConstantUtils.getFriends;
        HttpUtils httpUtils = new HttpUtils();
        // Both the default and the per-request cache expiry are set to 5, so a cached reply to
        // this GET is reused only very briefly.
        httpUtils.configDefaultHttpCacheExpiry(5); //设置默认缓存过期时间，超过了就不使用
        httpUtils.configCurrentHttpCacheExpiry(5);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The dialog is dismissed in both callbacks, so it closes whether the request succeeds or
        // fails.
        final Dialog dialog = Util.createProgressDialog(context, "正在刷新");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // On failure the list is hidden and the no-data view is shown; tapping it calls
                // initDatas again.
                lv_addresslist.setVisibility(View.INVISIBLE);
                tv_nodata.setVisibility(View.VISIBLE);

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws if a key is missing. The catch below then leaves the views
                    // as they were, with the dialog already dismissed.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // msg is stored before errcode is checked, so the search screen receives it
                    // even when the code is not 200.
                    AddresslistPager.this.result = msg;

                    // getString also turns a numeric 200 into "200", so either JSON form of the
                    // code matches.
                    if (errcode.equals("200")) {
                        // 成功
                        addresslistinfo = JsonUtils.ToGson(msg, AddressListInfo.class);
                        if (addresslistinfo != null && addresslistinfo.friends != null && addresslistinfo.friends.size() > 0) {
                            friends = addresslistinfo.friends;

                            // A new adapter is built because the field now points at a different
                            // list object than the old adapter holds.
                            addressListAdapter = new AddressListAdapter(activity, friends);

                            lv_addresslist.setAdapter(addressListAdapter);
                            lv_addresslist.setVisibility(View.VISIBLE);
                            tv_nodata.setVisibility(View.INVISIBLE);
                        } else {
                            // For an empty or missing friend list, the list stays visible so the
                            // header rows remain usable, and the no-data view is shown as well.
                            friends = new ArrayList<>();
                            addressListAdapter = new AddressListAdapter(activity, friends);

                            lv_addresslist.setAdapter(addressListAdapter);
                            lv_addresslist.setVisibility(View.VISIBLE);
                            tv_nodata.setVisibility(View.VISIBLE);
                        }


                    } else {
                        // Any code other than "200" hides the list, header included, and leaves
                        // only the no-data view.
                        lv_addresslist.setVisibility(View.INVISIBLE);
                        tv_nodata.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * 显示小红点
     */
    public void showPoint() {
        // Only whether the count is zero matters. A single invite with BEINVITEED status is enough
        // to show the dot.
        InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(activity);

        int count = 0;

        for (int i = 0; i < inviteMessgeDao.getMessagesList().size(); i++) {
            if (inviteMessgeDao.getMessagesList().get(i).getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                count++;
            }
        }
        if (count != 0) {
            civ_new_message_point.setVisibility(View.VISIBLE);
        } else {
            civ_new_message_point.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids from both the header and the main layout are handled here, because initClick
        // registers this fragment as the listener for all of them.
        switch (v.getId()) {
            // This view appears after a failed or empty load and serves as a retry button.
            case R.id.tv_nodata:
                initDatas();
                break;

            case R.id.iv_add_friends_project:

                Intent addFriendIntent = new Intent(activity, AddFriend.class);
                startActivity(addFriendIntent);
                break;

            case R.id.ll_search:

                Intent intent = new Intent(activity, SearchFriends.class);
                // Hands over the raw friend JSON from the last reply, or null if no reply has been
                // parsed yet.
                intent.putExtra("result", result);
                startActivity(intent);
                break;
            case R.id.tv_group_fraendslist_head:

                Intent grouplistintent = new Intent(activity, GroupList.class);
                startActivity(grouplistintent);
                break;
            case R.id.rl_assistant:

                Intent chat = new Intent(activity, ChatActivity2.class);
                // The assistant chat opens with a fixed user id and chatType 1.
                chat.putExtra("userId", "dhytkefu");
                chat.putExtra("chatType", 1);
                startActivity(chat);
                break;
            case R.id.rl_new_message:
                Intent intentNewMessage = new Intent(getActivity(), NewMessage.class);
                startActivity(intentNewMessage);
                break;
        }
    }

}
