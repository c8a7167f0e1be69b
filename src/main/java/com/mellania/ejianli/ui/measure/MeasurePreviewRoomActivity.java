/*
 * Shows the floors and rooms passed in through the launching Intent, lets the user rename or
 * delete them in place, and posts the edited list to the server. fetchIntent loads the saved
 * token, the project id and the serialized floors list, and every later step reads or changes that
 * one list. SectionAdapter draws one row per floor, each with a four-column grid whose RoomAdapter
 * wraps that floor's own room list. The popups therefore change the shared data directly and only
 * need notifyDataSetChanged to redraw. The right title button sends project_id and floors as a
 * JSON body, and a reply with errcode "200" returns RESULT_OK and closes the screen.
 */
package com.mellania.ejianli.ui.measure;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InitFoors;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.NoScrollGridView;
import com.google.gson.Gson;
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

public class MeasurePreviewRoomActivity extends BaseActivity {


    private RelativeLayout rl_choose_unit;
    private ImageView iv_rename_unit;
    private ListView lv_section_room;
    private TextView tv_unit_name;
    /**
     * 整栋楼修改
     */
    private LinearLayout ll_modify_building;
    /**
     * Read from SpUtils with a null default, so a missing token is sent as a null Authorization
     * header.
     */
    private String token;
    private String project_id;
    /**
     * Replaced in fetchIntent by the list deserialized from the Intent, so the starting empty list
     * is not what the adapters end up using.
     */
    private List<InitFoors.Floor> floors = new ArrayList<InitFoors.Floor>();
    private SectionAdapter sectionAdapter;
    /**
     * 选中的是第几层
     */
    private int floorPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_measure_preview_room);
        setBaseTitle("初始化");
        // Must run before initData, because the adapter created there reads floors, and bindViews
        // must run first so lv_section_room exists.
        fetchIntent();
        bindViews();
        bindListener();
        initData();

    }

    private void initData() {

        sectionAdapter = new SectionAdapter();
        lv_section_room.setAdapter(sectionAdapter);


        // The title's right button becomes the submit action, which onRight1Click handles.
        setRight1Text("提交");
    }

    private void bindListener() {


    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The base click handling runs first, then the current floors list is submitted.
        initHouseDeliveryRooms();
    }


    /**
     * 手机初始化调用
     */
    private void initHouseDeliveryRooms() {
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        String url = ConstantUtils.lhInitFoors;
        HttpUtils httpUtils = new HttpUtils();
        // xUtils takes this timeout in milliseconds, so the request waits six seconds.
        httpUtils.configTimeout(6000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("project_id", project_id);
        // The whole edited list goes in the body, including floors whose room codes were cleared
        // to an empty string and with removed floors and rooms left out.
        map.put("floors", floors);
        try {
            Gson gson = new Gson();
            String jsonStr = gson.toJson(map);
            // UTF-8 keeps non-ASCII floor and room names intact in the body. Any exception here is
            // only printed, and the request below is still sent.
            params.setBodyEntity(new StringEntity(jsonStr,"UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException error, String msg) {
                UtilLog.e("tag", error.toString());
                dialog.dismiss();
                ToastUtils.imgmsg(context, "提交失败,请检查网络", false);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // org.json's getString turns a numeric errcode into text, so both 200 and
                    // "200" from the server match here.
                    if (str.equals("200")) {
                        dialog.dismiss();
                        ToastUtils.imgmsg(context, "提交成功", true);
                        // Hands the launching Intent back unchanged, so the caller gets its own
                        // extras along with RESULT_OK.
                        Intent data = getIntent();// 获取已有Intent
                        setResult(RESULT_OK, data);// 设置结果
                        finish();
                    } else {
                        dialog.dismiss();
                        // Any other errcode shows the server's msg text and leaves the screen
                        // open, so the user can submit again.
                        ToastUtils.imgmsg(context, msg, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastUtils.imgmsg(context, "提交失败", false);
                }
            }
        });
    }


    private void bindViews() {
        ll_modify_building = (LinearLayout) findViewById(R.id.ll_modify_building);
        rl_choose_unit = (RelativeLayout) findViewById(R.id.rl_choose_unit);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        iv_rename_unit = (ImageView) findViewById(R.id.iv_rename_unit);
        lv_section_room = (ListView) findViewById(R.id.lv_section_room);
    }


    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);

        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        // The unchecked cast relies on the caller having put a serializable list of
        // InitFoors.Floor under "floors".
        floors = (List<InitFoors.Floor>) intent.getSerializableExtra("floors");

    }


    /**
     * Offers three actions for the room at roomPosition on floor position. Labels and listeners
     * are added in the same order: rename, clear the code, and remove the room.
     */
    private void showRoomPw(final int position, final int roomPosition) {
        List<String> list = new ArrayList<String>();
        List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();

        list.add("修改房间名");
        list.add("删除房间,但保留位置");
        list.add("彻底删除房间");
        View.OnClickListener renameListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showRenamePW(3, position, roomPosition);
            }
        };
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "Keep position" means the Room object stays in the list with an empty room_code,
                // so its grid cell remains but shows no text.
                floors.get(position).rooms.get(roomPosition).room_code = "";
                sectionAdapter.notifyDataSetChanged();
            }
        };
        View.OnClickListener deleteALLListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the last room also removes its floor. For example, a floor with one
                // room disappears entirely, and if it was the only floor the activity finishes
                // with no result set.
                floors.get(position).rooms.remove(roomPosition);
                if(floors.get(position).rooms.size() == 0){
                    floors.remove(position);
                    if(floors.size() == 0){
                        finish();
                    }else{
                        sectionAdapter.notifyDataSetChanged();
                    }
                }else{

                    sectionAdapter.notifyDataSetChanged();
                }
            }
        };
        listenerList.add(renameListener);
        listenerList.add(deleteListener);
        listenerList.add(deleteALLListener);

        // Popup width is 80% of the screen width; on a 1080 px screen that is 864 px.
        int pw_width = (int) (Util.getScreenWidth(context) * 0.8);

        BasePopWindow pw = new BasePopWindow(context, list, null, listenerList, 2, pw_width, ViewGroup.LayoutParams.WRAP_CONTENT);
        pw.setBackgroudResouce(R.drawable.bg_add_construction_people);

        pw.showPWinParentCenter(ll_modify_building);
        pw.setTextColor(getResources().getColor(R.color.font_blue));// 设置文字颜色
        // Dims the activity behind the popup, and the dismiss listener restores full opacity
        // however the popup closes.
        Util.setScreenAlpha(MeasurePreviewRoomActivity.this, 0.7f);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(MeasurePreviewRoomActivity.this, 1.0f);
            }
        });
    }


    /**
     * Edits a name through a text popup. renameType 2 writes floor_name of floors[floorPosition],
     * 3 writes room_code of that floor's room at roomPosition, and 1 changes nothing.
     */
    private void showRenamePW(final int renameType, final int floorPosition, final int roomPosition) {
        final PopupWindow pw_rename = new PopupWindow(context);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Uses the display width in pixels, and the popup takes 80% of it as in showRoomPw.
        int pw_width = wm.getDefaultDisplay().getWidth();
        pw_rename.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw_rename.setWidth((int) (pw_width * 0.8));

        View view = View.inflate(context, R.layout.pw_custom_task, null);
        final EditText edt_add_custom_task = ((EditText) view
                .findViewById(R.id.edt_add_custom_task));
        TextView tv_cancle_add_custom = (TextView) view
                .findViewById(R.id.tv_cancle_add_custom);
        TextView tv_submit_add_custom = (TextView) view
                .findViewById(R.id.tv_submit_add_custom);
        TextView tv_title_pw = (TextView) view.findViewById(R.id.tv_title_pw);
        tv_title_pw.setText("重新输入名称");
        Util.setScreenAlpha(MeasurePreviewRoomActivity.this, 0.7f);
        pw_rename.setContentView(view);
        // A background drawable is set so that setOutsideTouchable and focus can dismiss the popup
        // when the user touches outside it.
        pw_rename.setBackgroundDrawable(new BitmapDrawable());
        pw_rename.setFocusable(true);
        pw_rename.setOutsideTouchable(true);
        pw_rename.showAtLocation(ll_modify_building, Gravity.CENTER, 0, 0);
        pw_rename.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                Util.setScreenAlpha(MeasurePreviewRoomActivity.this, 1.0f);
            }
        });

        tv_cancle_add_custom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pw_rename.dismiss();
                Util.setScreenAlpha(MeasurePreviewRoomActivity.this, 1.0f);
            }
        });

        // 提交新名称: 2 为层名, 3 为房间名
        tv_submit_add_custom.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input is refused with a toast and the popup stays open. Any non-empty
                // text, even spaces, is accepted.
                if (!edt_add_custom_task.getText().toString().isEmpty()) {
                    if (renameType == 1) {

                    } else if (renameType == 2) {
                        floors.get(floorPosition).floor_name = edt_add_custom_task.getText().toString();
                        sectionAdapter.notifyDataSetChanged();
                    } else if (renameType == 3) {
                        floors.get(floorPosition).rooms.get(roomPosition).room_code = edt_add_custom_task.getText()
                                .toString();
                        sectionAdapter.notifyDataSetChanged();
                    }
                    // The popup closes after every non-empty submit, including renameType 1, which
                    // made no change.
                    pw_rename.dismiss();
                } else {
                    ToastUtils.shortgmsg(context, "名称不能为空");
                }
            }
        });
    }

    /**
     * Rows map one-to-one to floors, so removing a floor shifts the index of every later row. Each
     * row's listeners are rebound on every getView, so they capture its current position.
     */
    private class SectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The floors list is assumed non-null here; it comes straight from the Intent extra.
            return floors.size();
        }

        @Override
        public Object getItem(int position) {
            return floors.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            SectionViewHolder holder;
            if (convertView == null) {
                holder = new SectionViewHolder();
                convertView = View.inflate(context, R.layout.item_section_house, null);
                holder.tv_section_name = (TextView) convertView.findViewById(R.id.tv_name_section);
                holder.tv_seeting = (TextView) convertView.findViewById(R.id.tv_setting_section);
                holder.gv_room = (NoScrollGridView) convertView.findViewById(R.id.gv_room);
                convertView.setTag(holder);
            } else {

                holder = (SectionViewHolder) convertView.getTag();
            }

            holder.tv_section_name.setText(floors.get(position).floor_name);
            // Four rooms per grid row, so a floor with 10 rooms fills three rows (4, 4, 2).
            holder.gv_room.setNumColumns(4);
            // A new RoomAdapter is built on every bind and wraps the floor's own rooms list. Room
            // removals made in showRoomPw therefore show up once this adapter is notified.
            RoomAdapter roomAdapter = new RoomAdapter(floors.get(position).rooms);
            holder.gv_room.setAdapter(roomAdapter);
            holder.tv_seeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> listName = new ArrayList<String>();
                    List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();

                    listName.add("重命名");
                    listName.add("删除层");
                    View.OnClickListener renameListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            floorPosition = position;
                            // -1 marks that no room is involved, because type 2 only touches the
                            // floor name.
                            showRenamePW(2, floorPosition, -1);
                        }
                    };
                    View.OnClickListener deleteListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deletes the floor at this row's position. If no floors remain the
                            // activity finishes without submitting, otherwise the list redraws.
                            floors.remove(position);
                            if (floors.size() == 0) {
                                if (floors.size() == 0) {
                                    finish();
                                } else {
                                    initData();
                                }
                            } else {
                                sectionAdapter.notifyDataSetChanged();
                            }
                        }
                    };
                    listenerList.add(renameListener);
                    listenerList.add(deleteListener);

                    int pw_width = (int) (Util.getScreenWidth(context) * 0.8);

                    BasePopWindow pw = new BasePopWindow(context, listName, null, listenerList, 2, pw_width,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    pw.setBackgroudResouce(R.drawable.bg_add_construction_people);

                    pw.setTextColor(getResources().getColor(R.color.font_blue));// 设置文字颜色
                    pw.showPWinParentCenter(ll_modify_building);
                    Util.setScreenAlpha(MeasurePreviewRoomActivity.this, 0.7f);
                    pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Util.setScreenAlpha(MeasurePreviewRoomActivity.this, 1.0f);
                        }
                    });
                }
            });

            holder.gv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int roomPosition, long id) {
                    // Passes the floor index of this row and the tapped grid index, which is also
                    // the index into that floor's rooms list.
                    showRoomPw(position, roomPosition);
                }
            });
            return convertView;
        }
    }

    class SectionViewHolder {
        public TextView tv_section_name, tv_seeting;
        public NoScrollGridView gv_room;


    }

    private class RoomAdapter extends BaseAdapter {

        List<InitFoors.Floor.Room> rooms = new ArrayList<InitFoors.Floor.Room>();

        /**
         * A null room list leaves the empty default, so a floor without rooms draws an empty grid.
         */
        public RoomAdapter(List<InitFoors.Floor.Room> rooms) {
            if (rooms != null) {

                this.rooms = rooms;
            }
        }

        @Override
        public int getCount() {
            return rooms.size();
        }

        @Override
        public Object getItem(int position) {
            return rooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            RoomViewHolder holder;
            if (convertView == null) {

                holder = new RoomViewHolder();
                convertView = View.inflate(context, R.layout.pw_only_text, null);
                holder.tv_room_name = (TextView) convertView.findViewById(R.id.tv_content);
                convertView.setTag(holder);
            } else {

                holder = (RoomViewHolder) convertView.getTag();
            }
            holder.tv_room_name.setText(rooms.get(position).room_code);
            // Each cell is one seventh of the screen width, e.g. 1080 / 7 = 154 px, which leaves
            // room for four cells in a row.
            holder.tv_room_name.setWidth(Util.getScreenWidth(context)/7);
            holder.tv_room_name.setBackgroundResource(R.drawable.shape_bg_black_rect);
            return convertView;
        }
    }

    class RoomViewHolder {
        public TextView tv_room_name;


    }
}
