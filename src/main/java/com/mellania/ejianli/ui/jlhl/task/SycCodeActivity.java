/*
 * Shows a project's floors and their sections in an expandable list, lets the user tick sections,
 * and sends the ticked section ids to the server together with the section id this screen was
 * opened for. onCreate reads section_id and code_tree_id from the intent and project_id from
 * shared preferences, then getDatas loads floors with their sections. On success it fills
 * floorList, attaches the adapter, expands every group and labels the right button. The adapter
 * stores selection as isSelect flags on the floorList objects themselves, keeping floor and
 * section flags in step. The right button gathers the ticked section ids and passes them to
 * sycCode, which on success returns RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.FloorResult;
import com.mellania.ejianli.bean.SectionResult;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步位置
 */
public class SycCodeActivity extends BaseActivity {

    /**
     * Gets its adapter only after a successful load, so it stays empty until then.
     */
    private ExpandableListView elv_base_expandable_listview;
    /**
     * Read in initDatas and used as a path segment of the floor URL.
     */
    private String projectId;
    /**
     * Null until the first successful load; the adapter and onRight1Click read and write isSelect
     * on these same objects, so this list is the only place selection is kept.
     */
    public List<FloorResult.Floor> floorList;
    /**
     * Last path segment of the floor URL.
     */
    private String code_tree_id;
    /**
     * Sent in the PUT body under "section_id" next to the chosen ids.
     */
    private String section_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        // Order matters: fetchIntent and initDatas must run before getDatas because the URL is
        // built from code_tree_id and projectId, and bindViews must run before anything touches
        // the list view.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {
        final Intent intent = getIntent();
        section_id = intent.getStringExtra("section_id");
        code_tree_id = intent.getStringExtra("code_tree_id");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        List<Integer> sect_ids = new ArrayList<>();
        for (FloorResult.Floor floor : floorList) {
            if (floor.sections != null) {
                for (SectionResult.Section section : floor.sections) {
                    if (section.isSelect) {
                        sect_ids.add(Integer.parseInt(section.section_id));
                    }
                }
            }
        }
        // With nothing ticked, a toast is shown and no request is made.
        if (sect_ids.size() > 0) {
            sycCode(sect_ids);
        } else {
            ToastUtils.shortgmsg(context, "当前没有选中的段");
        }
    }

    private void bindViews() {
        elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
    }

    private void initDatas() {
        // 去除左边的图标
        elv_base_expandable_listview.setGroupIndicator(null);
        // Defaults to an empty string when no project is stored.
        projectId = SpUtils.getInstance(context).getString("project_id", "");
        setBaseTitle("同步位置");

    }

    private void bindListeners() {
        // Returning true consumes group taps, so groups neither collapse nor expand and stay as
        // getDatas expanded them; selection on a group row is handled by the ll_parent listener
        // instead.
        elv_base_expandable_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {

                return true;
            }
        });


    }

    private void getDatas() {
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        // Asks the server to include each floor's sections in the response.
        params.addQueryStringParameter("get_sections", "1");
        String urlGetFloor = ConstantUtils.getFloors + "/" + projectId + "/" + code_tree_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, urlGetFloor, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag",responseInfo.result.toString());
                // Called before parsing, so the loading state clears first; later branches switch
                // it to no-data or no-net as needed.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The reply carries an "errcode" string and a "msg" that holds the floor JSON
                    // on "200" and an error text otherwise.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    if (errcode.equals("200")) {
                        FloorResult floorResult = JsonUtils.ToGson(msg, FloorResult.class);
                        floorList = floorResult.floors;

                        // A missing or empty floor list shows the no-data state and leaves the
                        // right button unlabelled.
                        if (floorList != null && floorList.size() > 0) {
                            setRight1Text("确定");
                            // A fresh adapter on each load, so a reload replaces whatever was
                            // shown.
                            elv_base_expandable_listview.setAdapter(new MyExpandableAdapter(context));
                            // Taken right after setAdapter while every group is still collapsed,
                            // when the flat item count equals the number of floors.
                            int groupCount = elv_base_expandable_listview.getCount();
                            for (int i = 0; i < groupCount; i++) {
                                elv_base_expandable_listview.expandGroup(i);
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed; the screen stays in the success state with
                    // no list.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Maps floors to groups and sections to children by reading the activity's floorList directly,
     * so every call sees the current list and its flags.
     */
    class MyExpandableAdapter extends BaseExpandableListAdapter {

        private BitmapUtils bitmapUtils = null;
        private Context context;
        private LayoutInflater inflater;

        public MyExpandableAdapter(Context context) {
            this.context = context;

            inflater = LayoutInflater.from(context);

            bitmapUtils = new BitmapUtils(context);

            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);

            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);

        }

        @Override
        public int getGroupCount() {
            // Returns 0 for a null or empty list.
            return floorList == null || floorList.size() <= 0 ? 0 : floorList.size();

        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Only called for positions below getGroupCount, so floorList is non-null here; a
            // floor without sections has no children.
            FloorResult.Floor floor = floorList.get(groupPosition);
            return floor.sections == null || floor.sections.size() <= 0 ? 0 : floor.sections.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return floorList == null || floorList.size() <= 0 ? null : floorList.get(groupPosition);

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            FloorResult.Floor floor = floorList.get(groupPosition);
            return floor.sections == null || floor.sections.size() <= 0 ? null : floor.sections.get(childPosition);

        }

        /**
         * Ids are plain positions; a child id is unique only inside its group, and hasStableIds
         * returning false tells the list view not to rely on them across changes.
         */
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
        public View getGroupView(final int groupPosition, boolean b, final View convertView, ViewGroup viewGroup) {
            ViewHolderParent holderParent = null;
            View inflate = null;
            // A new row is inflated only when there is nothing to recycle; its holder is cached in
            // the tag so recycled rows skip the findViewById calls.
            if (convertView == null) {
                holderParent = new ViewHolderParent();
                inflate = inflater.inflate(R.layout.item_syc_code_parent, null);
                holderParent.tv = (TextView) inflate.findViewById(R.id.tv);
                holderParent.iv = (ImageView) inflate.findViewById(R.id.iv);
                holderParent.ll_parent = (LinearLayout) inflate.findViewById(R.id.ll_parent);
                inflate.setTag(holderParent);
            } else {
                inflate = convertView;
                holderParent = (ViewHolderParent) inflate.getTag();
            }

            final FloorResult.Floor floor = floorList.get(groupPosition);
            holderParent.tv.setText(floor.name);
            // Both branches are needed because a recycled row may still show the tick from the
            // floor it showed before.
            if (floor.isSelect) {
                holderParent.iv.setImageResource(R.drawable.red_duigou);
                holderParent.iv.setVisibility(View.VISIBLE);
            } else {
                holderParent.iv.setVisibility(View.INVISIBLE);
            }

            // Reattached on every bind so a recycled row toggles the floor it currently shows.
            holderParent.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 切换楼层选中状态，并同步到其下所有段
                    floor.isSelect = !floor.isSelect;

                    if (floor.sections != null) {
                        for (SectionResult.Section section : floor.sections) {
                            section.isSelect = floor.isSelect;
                        }
                    }
                    // Redraws the group tick and all child ticks that the loop above just changed.
                    notifyDataSetChanged();
                }
            });


            return inflate;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean b, View convertView, ViewGroup viewGroup) {
            ViewHolderChild holderChild = null;
            View inflate = null;
            if (convertView == null) {
                holderChild = new ViewHolderChild();
                inflate = inflater.inflate(R.layout.item_syc_code_child, null);
                holderChild.tv = (TextView) inflate.findViewById(R.id.tv);
                holderChild.iv = (ImageView) inflate.findViewById(R.id.iv);
                holderChild.ll_parent = (LinearLayout) inflate.findViewById(R.id.ll_parent);
                inflate.setTag(holderChild);
            } else {
                inflate = convertView;
                holderChild = (ViewHolderChild) inflate.getTag();
            }


            // Safe to index here because getChildrenCount returned a positive count only when
            // sections was non-null.
            final SectionResult.Section section = floorList.get(groupPosition).sections.get(childPosition);
            holderChild.tv.setText(section.section_name);
            holderChild.tv.setTag(section);
            holderChild.iv.setTag(groupPosition);

            // As with groups, the invisible branch clears a tick left from a recycled row.
            if (section.isSelect) {
                holderChild.iv.setVisibility(View.VISIBLE);
                holderChild.iv.setImageResource(R.drawable.red_duigou);
            } else {
                holderChild.iv.setVisibility(View.INVISIBLE);
            }
            holderChild.ll_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Toggled first so the check below sees the new state.
                    section.isSelect = !section.isSelect;

                    // 所有段都选中时楼层才算选中
                    final FloorResult.Floor floor = floorList.get(groupPosition);
                    // The loop stops at the first unticked section; e.g. [on, off, on] stops at
                    // the second and unticks the floor, while all on ticks it, so ticking the last
                    // open section ticks the floor and unticking any section unticks it.
                    boolean flag = true;
                    if (floor.sections != null) {
                        for (SectionResult.Section section : floor.sections) {
                            if (!section.isSelect) {
                                flag = false;
                                break;
                            } else {
                                flag = true;
                            }
                        }
                    }

                    if (flag) {
                        floor.isSelect = true;
                    } else {
                        floor.isSelect = false;
                    }

                    // Redraws the group row so its tick follows the recomputed floor flag.
                    notifyDataSetChanged();

                }
            });
            return inflate;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolderParent {
            private LinearLayout ll_parent;
            private TextView tv;
            private ImageView iv;

        }

        class ViewHolderChild {
            private LinearLayout ll_parent;
            private TextView tv;
            private ImageView iv;
        }
    }

    /**
     * 同步位置
     */
    private void sycCode(List<Integer> sect_ids) {
        // Dismissed in both the failure and success callbacks.
        final Dialog dialog = Util.createProgressDialog(context, "正在...");

        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);

        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("section_id", section_id);
        // The body becomes JSON such as {"section_id":"12","section_ids":[3,7]}; HashMap does not
        // fix the key order.
        map.put("section_ids", sect_ids);

        try {
            params.setBodyEntity(new StringEntity(gson.toJson(map), "UTF-8"));
        } catch (Exception e) {
            // An encoding failure is only printed and the request is still sent.
            e.printStackTrace();
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.syncCodeHide, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Dismissed before parsing so the dialog closes even when the reply cannot be
                // read.
                dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context, "同步成功");
                        // Only an errcode of "200" returns RESULT_OK and finishes; any other code
                        // shows the server's message and keeps the screen open for another try.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }
}
