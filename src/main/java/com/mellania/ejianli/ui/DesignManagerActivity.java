/*
 * Shows a project group's design-file manager and lets the user appoint one or hand the role to
 * someone else. onCreate reads the user's id, unit type, level, project group and token from
 * SpUtils. getData then fetches the group's units with an authorised GET, parses the "msg" field
 * into designBean and passes it to setData. setData fills the manager card, sets the setting flag
 * and prepares the candidate list, based on whether the logged-in user is the manager or an
 * eligible unit admin. Tapping the card's button animates the card away to reveal the list.
 * Picking a row goes through updateData, and the right title button then POSTs an appointment or
 * PUTs a transfer, reloading on success.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.DesignBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DesignManagerActivity extends BaseActivity {

    private TextView tv_content;
    private TextView tv_name;
    private TextView tv_position;
    private TextView tv_company;
    private LinearLayout ll_content;
    private TextView tv_setting;
    private ExpandableListView expandable_listview;

    private String localUserId;
    private String unit_type;
    private String level;
    private String project_group_id;
    private String user_id;
    private String token;
    private String type;
    private String name;
    /**
     * True in transfer mode, when the logged-in user is the current manager; false in appoint
     * mode. Only setData assigns it, and onRight1Click reads it to choose between transferManager
     * and setManager.
     */
    private boolean setting;
    /**
     * Single model behind both the manager card and the expandable list. It is null from the start
     * of getData until a 200 response is parsed, and during that time getGroupCount reports zero
     * groups.
     */
    private DesignBean designBean;
    private DesignExpandableAdapter myExpandableAdapter;
    private RelativeLayout rl_setting;
    private LinearLayout ll_top;
    private TextView tv_manager_left;
    private TextView tv_manager_name;
    /**
     * Candidate picked in the list. Only updateData assigns it, and setManager and transferManager
     * refuse to send while it is null.
     */
    private DesignBean.UnitsBean.DesignUserBean mDesignUserBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_design_manager);

        setBaseTitle("设计文件管理员");

        bindViews();

        // Each preference falls back to null when absent. localUserId is compared with manager and
        // candidate ids in setData and setList.
        localUserId = SpUtils.getInstance(context).get("user_id", null);
        unit_type = SpUtils.getInstance(context).get("unit_type", null);
        level = SpUtils.getInstance(context).get("userlevel", null);
        project_group_id = SpUtils.getInstance(DesignManagerActivity.this).get("project_group_id", null);
        token = SpUtils.getInstance(DesignManagerActivity.this).get("token", null);

        // Removing the built-in group arrow leaves the iv_control drawable chosen in getGroupView
        // as the only expand indicator.
        expandable_listview.setGroupIndicator(null);

        // The adapter must exist before getData runs, because getData calls notifyDataSetChanged
        // on it right away.
        myExpandableAdapter = new DesignExpandableAdapter(context);
        expandable_listview.setAdapter(myExpandableAdapter);
        getData();
    }

    private void bindViews() {

        ll_top = ((LinearLayout) findViewById(R.id.ll_top));
        tv_manager_left = ((TextView) findViewById(R.id.tv_manager_left));
        tv_manager_name = ((TextView) findViewById(R.id.tv_manager_name));
        rl_setting = ((RelativeLayout) findViewById(R.id.rl_setting));
        ll_content = ((LinearLayout) findViewById(R.id.ll_content));
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_position = (TextView) findViewById(R.id.tv_position);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_setting = (TextView) findViewById(R.id.tv_setting);

        expandable_listview = (ExpandableListView) findViewById(R.id.expandable_listview);

        // Taps on the card's button reach this activity's onClick, which starts the reveal
        // animation.
        tv_setting.setOnClickListener(this);
    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Retries the same fetch after a network or server failure put the screen into its
        // no-network state.
        getData();
    }

    /**
     * 获取设计文件管理列表数据
     */
    private void getData() {
        // Resets the screen to its pre-load state: the right button text is cleared, the list is
        // emptied, and the content views hidden by the previous animation are shown again.
        setRight1Text("");
        designBean = null;  //清空数据
        myExpandableAdapter.notifyDataSetChanged();

        tv_content.setVisibility(View.VISIBLE);
        ll_content.setVisibility(View.VISIBLE);

        // The group id is appended as a path segment; for a project_group_id of "12" the request
        // goes to getDesignUnitsProjectGroup + "/12".
        String url = ConstantUtils.getDesignUnitsProjectGroup + "/" + project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("Design_fail_1111111", "连接不成功");
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    // The loading state is ended as soon as any JSON arrives. A non-200 errcode
                    // then switches the screen to the no-network state instead of showing data.
                    loadSuccess();
                    if (Integer.parseInt(errcode) == 200) {

                        String msg = jsonObject.getString("msg");
                        Log.i("designBean", msg);

                        Gson gson = new Gson();
                        // The "msg" string is itself JSON and is mapped onto DesignBean, giving
                        // the manager and the units with their users.
                        designBean = gson.fromJson(msg, DesignBean.class);
                        setData();
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both modes run the same steps here: hide the card and label the right button. The
            // setting flag only matters later, when onRight1Click decides which request to send.
            case R.id.tv_setting:
                if (setting) {
                    startAnimation();
                    setRight1Text("完成");
                } else {
                    startAnimation();
                    setRight1Text("完成");
                }
                break;
        }
    }

    private void startAnimation() {

        // Screen coordinates are used so the two views can be compared even if they sit in
        // different parents.
        int[] location = new int[2];
        ll_top.getLocationOnScreen(location);
        int x1 = location[0];
        int y1 = location[1];

        int[] location1 = new int[2];
        rl_setting.getLocationOnScreen(location1);
        int x2 = location1[0];
        int y2 = location1[1];


        // With no pivot given, scaling is around the view's top-left corner: width grows to 120%
        // and height shrinks to 30% while the card moves.
        Animation scaleAnimation = new ScaleAnimation(1.0f, 1.2f,
                1.0f, 0.3f);
        float dx = x2 - x1;
        float dy = y2 - y1;

        // Moves the card by the offset between the two views. For example, if ll_top is at y=200
        // and rl_setting at y=500, dy is 300 and the card slides 300 px up onto ll_top's position.
        Animation translateAnimation = new TranslateAnimation(0.0F, -dx, 0f, -dy);


        // Passing false lets each child keep its own interpolator. The 300 ms duration set on the
        // set applies to both the scale and the translation.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);


        animationSet.setDuration(300);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The card's contents are hidden as soon as motion starts, so only the moving card
                // frame is visible.
                tv_content.setVisibility(View.INVISIBLE);
                ll_content.setVisibility(View.INVISIBLE);
                tv_setting.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The final state is swapped in when the animation ends: the top bar and the list
                // appear, and the card is hidden so it does not jump back into place.
                ll_top.setVisibility(View.VISIBLE);
                rl_setting.setVisibility(View.INVISIBLE);
                expandable_listview.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_setting.startAnimation(animationSet);

    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Which request is sent depends only on the mode chosen in setData, not on any text shown
        // on screen.
        if (setting) {
            transferManager();
        } else {
            setManager();
        }
    }

    private void setManager() {
        if (mDesignUserBean == null) {
            Toast.makeText(this, "选择不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String url = ConstantUtils.addDesignManager;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            params.addBodyParameter("project_group_id", project_group_id);
            // The picked candidate's user_id is sent as the new manager for the current project
            // group.
            params.addBodyParameter("manager", mDesignUserBean.user_id);

            httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    Log.e("tag", "连接不成功");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String errcode = jsonObject.getString("errcode");
                        Log.e("TAG", "" + jsonObject.toString());
                        if (Integer.parseInt(errcode) == 200) {
                            // On success the screen is reloaded from the server, so the card shows
                            // the new manager and setData recomputes the mode.
                            getData();
                            Toast.makeText(DesignManagerActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(DesignManagerActivity.this, "设置失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 移交操作
     */
    private void transferManager() {
        if (mDesignUserBean == null) {
            Toast.makeText(this, "选择不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String url = ConstantUtils.updateDesignManager;
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addHeader("Authorization", token);
            params.addBodyParameter("project_group_id", project_group_id);
            // In a transfer the picked candidate is sent as new_manager_id; the current manager is
            // implied by the token.
            params.addBodyParameter("new_manager_id", mDesignUserBean.user_id);

            httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    Log.e("tag", "连接不成功" + s);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String errcode = jsonObject.getString("errcode");
                        Log.e("TAG", "" + jsonObject.toString());
                        if (Integer.parseInt(errcode) == 200) {
                            getData();
                            Toast.makeText(DesignManagerActivity.this, "移交成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DesignManagerActivity.this, "移交失败！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 根据是否存在管理员设置之前的数据，如果前台登录用户是管理员，将其从列表中删除
     */
    private void setData() {

        // Starts in card view: the top bar and the list stay hidden until the card's button is
        // tapped and startAnimation swaps them in.
        ll_top.setVisibility(View.INVISIBLE);
        rl_setting.setVisibility(View.VISIBLE);
        expandable_listview.setVisibility(View.INVISIBLE);

        if (designBean.manager != null && !TextUtils.isEmpty(designBean.manager.name)) {
            tv_name.setText(designBean.manager.name);
            tv_position.setText(designBean.manager.user_position);
            tv_company.setText(designBean.manager.unit_name);

            // Only the current manager gets the transfer button. setList(true) then drops that
            // user from the candidates, so the role cannot be handed to oneself.
            if (localUserId.equals(designBean.manager.user_id)) {
                setting = true;
                tv_manager_name.setText(designBean.manager.name);
                tv_setting.setText("移交");
                tv_setting.setVisibility(View.VISIBLE);
                setList(true);
            } else { //管理员不是登录者，登录者不能移交
                tv_setting.setVisibility(View.GONE);
            }
        } else {
            tv_name.setText("无");
            // With no manager, only users whose unit_type is "1", "7" or "8" and whose level is
            // "1" may appoint one. Everyone else sees the card with no button.
            if (("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type)) && "1".equals(level)) {
                setting = false;
                tv_setting.setText("设置");
                tv_setting.setVisibility(View.VISIBLE);
                setList(false);
            } else {
                tv_setting.setVisibility(View.GONE);
            }
        }
    }

    private void setList(boolean set) {

        if (set) {
            // Walks every unit's users, marking the logged-in user and clearing all other
            // selection flags. The position of the last match is remembered for removal.
            int size = designBean.units.size();
            int positionI = -1;
            int positionJ = -1;
            for (int i = 0; i < size; i++) {
                for (int j = 0; j < designBean.units.get(i).users.size(); j++) {
                    DesignBean.UnitsBean.DesignUserBean designUserBean = designBean.units.get(i).users.get(j);
                    if (localUserId.equals(designUserBean.user_id)) {
                        positionI = i;
                        positionJ = j;
                        designUserBean.isSelect = true;
                    } else {
                        designUserBean.isSelect = false;
                    }
                }
            }
            if (positionI != -1 && positionJ != -1) {
                // Because positionJ is an int, this calls the index overload of remove. For a
                // match in unit 1 at index 2, the user at units[1].users[2] is dropped.
                designBean.units.get(positionI).users.remove(positionJ);
            }
        } else {
            // In appoint mode nothing is removed; all flags are only cleared so no row starts
            // selected.
            initialization();
        }
        myExpandableAdapter.notifyDataSetChanged();
    }

    private void initialization() {
        // Clears isSelect on every user in every unit. This expects designBean and each unit's
        // users list to be non-null.
        int size = designBean.units.size();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < designBean.units.get(i).users.size(); j++) {
                DesignBean.UnitsBean.DesignUserBean designUserBean = designBean.units.get(i).users.get(j);
                designUserBean.isSelect = false;
            }
        }
    }

    /**
     * list选择操作管理员后
     *
     * @param designUserBean
     */
    private void updateData(DesignBean.UnitsBean.DesignUserBean designUserBean) {
        // Clearing all flags first, then setting one, keeps at most one row selected. The chosen
        // user is also shown in the top bar and kept for the right button's request.
        initialization();
        designUserBean.isSelect = true;
        tv_manager_name.setText(designUserBean.name);
        mDesignUserBean = designUserBean;
        myExpandableAdapter.notifyDataSetChanged();
    }

    class DesignExpandableAdapter extends BaseExpandableListAdapter {

        private Context context;

        private BitmapUtils bitmapUtils = null;

        private LayoutInflater inflater;

        public DesignExpandableAdapter(Context context) {
            this.context = context;

            inflater = LayoutInflater.from(context);

            bitmapUtils = new BitmapUtils(context);

            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);

            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public int getGroupCount() {
            // Returns zero groups while designBean is null or has no units, so the list draws
            // nothing during loading.
            return (designBean != null && designBean.units != null && designBean.units.size() > 0) ? designBean.units.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns zero for a unit without users, so a null users list never reaches
            // getChildView.
            List<DesignBean.UnitsBean.DesignUserBean> users = designBean.units.get(groupPosition).users;
            return (users != null && users.size() > 0) ? users.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return (designBean.units != null && designBean.units.size() > 0) ? designBean.units.get(groupPosition) : null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            List<DesignBean.UnitsBean.DesignUserBean> users = designBean.units.get(groupPosition).users;
            return (users != null && users.size() > 0) ? users.get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds returns false, so rows are not tracked
            // across data changes such as the removal in setList.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when convertView is null, and the
            // ViewHolder stored in the tag avoids repeated findViewById calls.
            ViewHolderParent viewHolderParent;
            if (convertView == null) {
                viewHolderParent = new ViewHolderParent();
                convertView = inflater.inflate(R.layout.item_design_add_manager_parent, null);
                viewHolderParent.tv_company_name = ((TextView) convertView.findViewById(R.id.tv_company_name));
                viewHolderParent.iv_control = ((ImageView) convertView.findViewById(R.id.iv_control));

                convertView.setTag(viewHolderParent);
            } else {
                viewHolderParent = (ViewHolderParent) convertView.getTag();
            }

            DesignBean.UnitsBean unitsBean = designBean.units.get(groupPosition);
            if (unitsBean.users == null || unitsBean.users.size() <= 0) {
                // A unit without users always shows the collapsed arrow, whatever isExpanded says,
                // since there is nothing to expand.
                viewHolderParent.iv_control.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
            } else {
                if (isExpanded) {
                    viewHolderParent.iv_control.setBackgroundResource(R.drawable.sanjiao_gray_zhankai);
                } else {
                    viewHolderParent.iv_control.setBackgroundResource(R.drawable.sanjiao_gray_shouqi);
                }
            }

            viewHolderParent.tv_company_name.setText(unitsBean.name);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild viewHolderChild;
            if (null == convertView) {
                viewHolderChild = new ViewHolderChild();
                convertView = inflater.inflate(R.layout.item_design_add_manager_child, null);
                viewHolderChild.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
                viewHolderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolderChild.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolderChild.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
                viewHolderChild.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                viewHolderChild.ll_parent = (LinearLayout) convertView.findViewById(R.id.ll_parent_item_measure_add_member_child);
                convertView.setTag(viewHolderChild);
            } else {
                viewHolderChild = (ViewHolderChild) convertView.getTag();
            }

            // designUserBean is final so the click listener below can capture the row's own user.
            final DesignBean.UnitsBean.DesignUserBean designUserBean = designBean.units.get(groupPosition).users.get(childPosition);

            // BitmapUtils loads the avatar asynchronously, showing the pepple drawable while
            // loading and if loading fails, as configured in the constructor.
            bitmapUtils.display(viewHolderChild.civ_head, designUserBean.user_pic);
            // The tick drawable reflects isSelect, which only initialization, setList and
            // updateData change.
            if (designUserBean.isSelect) {
                viewHolderChild.iv_select.setBackgroundResource(R.drawable.design_select);
            } else {
                viewHolderChild.iv_select.setBackgroundResource(R.drawable.design_un_select);
            }
            viewHolderChild.tv_name.setText(designUserBean.name);
            viewHolderChild.tv_position.setText(designUserBean.user_type);
            viewHolderChild.tv_company.setText(designBean.units.get(groupPosition).name);
            // The listener is reset on every bind, so a recycled row always selects the user it
            // currently shows rather than an earlier one.
            viewHolderChild.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateData(designUserBean);
                }
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the child row's views after the first inflate; instances travel with the row
         * through setTag and getTag.
         */
        class ViewHolderChild {
            private CircleImageView civ_head;
            private TextView tv_name;
            private TextView tv_position;
            private TextView tv_company;
            private ImageView iv_select;
            private LinearLayout ll_parent;
        }

        /**
         * Caches the group row's unit name and arrow views, reused through the row's tag.
         */
        class ViewHolderParent {
            private TextView tv_company_name;
            private ImageView iv_control;

        }
    }
}
