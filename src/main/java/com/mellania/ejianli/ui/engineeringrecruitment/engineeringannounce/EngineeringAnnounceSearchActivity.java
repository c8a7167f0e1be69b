/*
 * Collects filter choices for tendering announcements and passes them as Intent extras to
 * EngineeringAnnounceSearchDataActivity. The current choices live in fields: the announcement
 * type, the unit type id, the status code, and the start and end dates stored as timestamp
 * strings. Click handlers update those fields and toggle the selected state of the matching views.
 * Dates come from a popup picker at the bottom of the screen. Unit types come from a GET request
 * whose list is filtered, given a leading label item and drawn as tappable tags, with the first
 * kept type preselected.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitTypes;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CoustomFlowLayout;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程招标搜索
 *
 */
public class EngineeringAnnounceSearchActivity extends BaseActivity {
    /**
     * Root layout; the date picker popup is shown at its bottom centre.
     */
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_public_announce;//公开公告
    private TextView tv_bidding_announce;//招标公告
    private CoustomFlowLayout cfl_unit;
    private TextView tv_all;//全部
    private TextView tv_have;//有效
    private TextView tv_lose;//失效
    private LinearLayout ll_time;
    private TextView tv_start_time;//开始时间
    private TextView tv_end_time;//结束时间
    private EditText edit_title;//标题
    private EditText edit_content;//内容
    private EditText et_start_money;//开始价格
    private EditText et_end_money;//结束价格
    private TextView tv_search;

    private String type;//招标公告类型 1公开公告 2招标公告
    /**
     * Set by setUnitData and update to the first kept type, then to whichever tag is tapped. It is
     * null until the unit list loads, and it is passed to the search as it stands.
     */
    private String need_unit_type;//单位类型id
    /**
     * Starts at "4" to match tv_all, which onCreate marks as selected.
     */
    private String status = "4";//4-全部 2-有效 3-失效
    /**
     * Holds the string form of the value from TimeTools.date2TimeStamp, or an empty string after
     * Clear. The search only sends it when it is non-empty.
     */
    private String announcement_period_start;//开始日期
    private String announcement_period_end;//结束日期

    /**
     * Parsed unit-type response. setUnitData edits its list in place, and update reads items by
     * index, so each tag's stored position refers to this list.
     */
    private GetUnitTypes getUnitTypes;

    /**
     * Views must be bound before listeners and the initial selection are set. The unit request
     * runs last because its callback fills cfl_unit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_engineering_announce_search, R.id.rl_top, R.id.scroll_view);
        bindViews();
        setListener();
        initData();
        setSelectStatus(tv_all);
        getUnitData();
    }

    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_public_announce = (TextView) findViewById(R.id.tv_public_announce);
        tv_bidding_announce = (TextView) findViewById(R.id.tv_bidding_announce);
        cfl_unit = (CoustomFlowLayout) findViewById(R.id.cfl_unit);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_have = (TextView) findViewById(R.id.tv_have);
        tv_lose = (TextView) findViewById(R.id.tv_lose);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        edit_title = (EditText) findViewById(R.id.edit_title);
        edit_content = (EditText) findViewById(R.id.edit_content);
        et_start_money = (EditText) findViewById(R.id.et_start_money);
        et_end_money = (EditText) findViewById(R.id.et_end_money);
        tv_search = (TextView) findViewById(R.id.tv_search);
    }

    /**
     * Every click is routed to this activity's onClick, which dispatches on the view id.
     */
    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_public_announce.setOnClickListener(this);
        tv_bidding_announce.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_have.setOnClickListener(this);
        tv_lose.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    /**
     * 各种点击事件监听处理
     */
    @Override
    public void onClick(View v) {
        // Calls the base class first, so BaseActivity also receives every click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:// 点击返回
                finish();
                break;
            case R.id.tv_start_time://开始时间
                showMonthTimePicker(1);
                break;
            case R.id.tv_end_time://结束时间
                showMonthTimePicker(2);
                break;
            // The two type views act as a pair, and each branch selects exactly one of them.
            case R.id.tv_public_announce://公开公告
                type = "1";
                tv_public_announce.setSelected(true);
                tv_bidding_announce.setSelected(false);
                break;
            case R.id.tv_bidding_announce://招标公告
                type = "2";
                tv_public_announce.setSelected(false);
                tv_bidding_announce.setSelected(true);
                break;
            case R.id.tv_all://全部
                status = "4";
                setSelectStatus(tv_all);
                break;
            case R.id.tv_have://有效
                status = "2";
                setSelectStatus(tv_have);
                break;
            case R.id.tv_lose://失效
                status = "3";
                setSelectStatus(tv_lose);
                break;
            case R.id.tv_search://搜索
                // Text fields are trimmed and, like the dates, added only when non-empty, so an
                // unused filter shows up as a missing extra.
                Intent intent = new Intent(this, EngineeringAnnounceSearchDataActivity.class);
                if (!TextUtils.isEmpty(edit_title.getText().toString().trim())) {
                    intent.putExtra("title", edit_title.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(edit_content.getText().toString().trim())) {
                    intent.putExtra("content", edit_content.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(et_start_money.getText().toString().trim())) {
                    intent.putExtra("register_money_start", et_start_money.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(et_end_money.getText().toString().trim())) {
                    intent.putExtra("register_money_end", et_end_money.getText().toString().trim());
                }
                if (!TextUtils.isEmpty(announcement_period_start)) {
                    intent.putExtra("announcement_period_start", announcement_period_start);
                }
                if (!TextUtils.isEmpty(announcement_period_end)) {
                    intent.putExtra("announcement_period_end", announcement_period_end);
                }
                // These three are always added. Type is set by initData and status has a default,
                // but need_unit_type can still be null here if the unit list has not loaded.
                intent.putExtra("type", type);
                intent.putExtra("need_unit_type", need_unit_type);
                intent.putExtra("status", status);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 时间选择器
     */
    private void showMonthTimePicker(final int type) {
        // The argument chooses the bound being edited: 1 means the start date, and any other value
        // means the end date. A new popup and picker are built on each call.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_show_time_picker, null);
        TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
        tpv_base.setPickerType(3);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView tv_clear = (TextView) view.findViewById(R.id.tv_clear);
        tv_clear.setVisibility(View.VISIBLE);
        // Runs as the picker changes and holds the value until submit. Cancel only closes
        // the window and leaves the field as it was.
        final String[] picked = new String[1];
        tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
            @Override
            public void getTime(String time) {
                if (type == 1) {
                    // The first 11 characters are the date part that matches the pattern
                    // yyyy年MM月dd日 (4+1+2+1+2+1 characters), so anything after the date is dropped
                    // before conversion. Both branches compute the same value.
                    picked[0] = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                } else {
                    picked[0] = TimeTools.date2TimeStamp(time.substring(0, 11), "yyyy年MM月dd日") + "";
                }
            }
        });
        // Clear empties both the stored bound and its label, so the search leaves that extra out.
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    announcement_period_start = "";
                    tv_start_time.setText("");
                } else {
                    announcement_period_end = "";
                    tv_end_time.setText("");
                }
                pw_timepicker.dismiss();
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // picked[0] stays null if the wheel never moved. In that case the previously
                // stored bound is kept.
                if (picked[0] != null) {
                    if (type == 1) {
                        announcement_period_start = picked[0];
                    } else {
                        announcement_period_end = picked[0];
                    }
                }
                // If nothing is stored (the wheel was not moved on first use, or the field was
                // cleared), submit falls back to today's date for both the field and the label.
                if (type == 1) {
                    if (!TextUtils.isEmpty(announcement_period_start)) {
                        tv_start_time.setText(TimeTools.parseTime(announcement_period_start, TimeTools.ZI_YMD));
                    } else {
                        // Uses the same 11-character date prefix as the picker values, so the
                        // stored timestamp and the label show the same day.
                        announcement_period_start = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                        tv_start_time.setText(TimeTools.getCurTime().substring(0, 11));
                    }
                } else {
                    if (!TextUtils.isEmpty(announcement_period_end)) {
                        tv_end_time.setText(TimeTools.parseTime(announcement_period_end, TimeTools.ZI_YMD));
                    } else {
                        announcement_period_end = TimeTools.date2TimeStamp(TimeTools.getCurTime().substring(0, 11), "yyyy年MM月dd日") + "";
                        tv_end_time.setText(TimeTools.getCurTime().substring(0, 11));
                    }
                }
                pw_timepicker.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });
        // Dims the screen while the popup is open. The dismiss listener below restores full
        // opacity, whether the popup closes through a button or a touch outside.
        Util.setScreenAlpha(EngineeringAnnounceSearchActivity.this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable, combined with the focusable and outside-touchable flags, lets a
        // touch outside the popup dismiss it.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(EngineeringAnnounceSearchActivity.this, 1f);
            }
        });
    }

    /**
     * Default filter state: public announcements, type "1".
     */
    private void initData() {
        tv_public_announce.setSelected(true);
        tv_bidding_announce.setSelected(false);
        type = "1";
    }

    /**
     * Clears all three status views and then selects the given one, so only one appears chosen.
     * The caller sets the status field separately.
     */
    public void setSelectStatus(TextView textView) {
        tv_all.setSelected(false);
        tv_have.setSelected(false);
        tv_lose.setSelected(false);
        textView.setSelected(true);
    }

    /**
     * HTTP failure, an errcode other than "200", an empty list and bad JSON all end in loadNonet.
     * Tags are drawn only when the response is usable.
     */
    private void getUnitData() {
        loadStart();
        String url = ConstantUtils.getUnitTypes;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // loadSuccess runs before parsing. A bad body then switches the screen to the
                // no-network state.
                loadSuccess();
                UtilLog.e("getUnitTypes", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // The msg field holds the JSON payload that Gson maps onto GetUnitTypes.
                        getUnitTypes = JsonUtils.ToGson(msg,
                                GetUnitTypes.class);
                        if (getUnitTypes.unitTypes != null && getUnitTypes.unitTypes.size() > 0) {
                            setUnitData();
                        } else {
                            loadNonet();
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
            public void onFailure(HttpException e, String s) {
                loadNonet();
            }
        });
    }

    /**
     * Walks the list backward, so removing an item does not shift the items still to be checked.
     * Example: ids [1,3,7,5] keep 5, drop 7, keep 3 and drop 1, leaving [3,5] and need_unit_type
     * "3".
     */
    private void setUnitData() {
        for (int i = (getUnitTypes.unitTypes.size() - 1); i >= 0; i--) {
            if ("1".equals(getUnitTypes.unitTypes.get(i).unit_type_id)
                    || "7".equals(getUnitTypes.unitTypes.get(i).unit_type_id)
                    || "8".equals(getUnitTypes.unitTypes.get(i).unit_type_id)
                    || "17".equals(getUnitTypes.unitTypes.get(i).unit_type_id)) {
                getUnitTypes.unitTypes.remove(i);
            }
            // At i == 0 every later item has already been checked, so get(0) is the first kept
            // type, which becomes the default selection.
            if (i == 0) {
                need_unit_type = getUnitTypes.unitTypes.get(i).unit_type_id;
            }
        }

        // UnitType is an inner class, so creating one needs a GetUnitTypes instance; this entry
        // serves only that purpose.
        GetUnitTypes entry = new GetUnitTypes();
        GetUnitTypes.UnitType ut = entry.new UnitType();
        ut.unit_type_name = "单位类型";
        // The label item goes to index 0. update then makes child 0 invisible, so it takes up
        // space in the flow layout but neither shows nor receives taps.
        getUnitTypes.unitTypes.add(0, ut);
        update(need_unit_type);
    }

    /**
     * Rebuilds every tag on each selection. The tag whose id equals unit_type_id is selected and
     * its id is written to need_unit_type. Each listener captures the unit_type_id of the build
     * that created it, so tapping the selected tag does nothing, while tapping any other tag
     * triggers a full rebuild.
     */
    private void update(final String unit_type_id) {
        cfl_unit.setHorizontalSpacingNew(10);
        cfl_unit.setVisibility(View.VISIBLE);
        cfl_unit.removeAllViews();
        for (int i = 0; i < getUnitTypes.unitTypes.size(); i++) {
            final View view = View.inflate(context, R.layout.item_unit_type, null);
            TextView tv_part = (TextView) view.findViewById(R.id.tv_part);
            tv_part.setText(getUnitTypes.unitTypes.get(i).unit_type_name);
            tv_part.setText(getUnitTypes.unitTypes.get(i).unit_type_name);
            if (unit_type_id.equals(getUnitTypes.unitTypes.get(i).unit_type_id)) {
                need_unit_type = getUnitTypes.unitTypes.get(i).unit_type_id;
                tv_part.setSelected(true);
            } else {
                tv_part.setSelected(false);
            }
            // Stores the list index, which the click handler reads back to find the item.
            tv_part.setTag(i);
            tv_part.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selectIndex = (int) view.getTag();
                    if (!unit_type_id.equals(getUnitTypes.unitTypes.get(selectIndex).unit_type_id)) {
                        update(getUnitTypes.unitTypes.get(selectIndex).unit_type_id);
                    }
                }
            });
            cfl_unit.setHorizontalSpacing(10);
            cfl_unit.setVerticalSpacing(10);
            cfl_unit.addView(view);
        }
        // Hides child 0, the label item added by setUnitData. INVISIBLE keeps its space, whereas
        // GONE would not.
        cfl_unit.getChildAt(0).setVisibility(View.INVISIBLE);
    }
}
