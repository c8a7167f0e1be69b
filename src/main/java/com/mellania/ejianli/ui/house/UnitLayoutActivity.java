/*
 * Shows the files attached to one house delivery unit or one floor, and lets a manager attach
 * more. fetchIntent decides from the incoming extras whether the screen works on a unit ("1") or a
 * floor ("2"). getData then fetches that target's file list into marks and binds it through
 * BuJuAdapter, and each row click opens a viewer chosen by the row's type fields. New files arrive
 * from the camera, the gallery (both through onActivityResult and optionally the marking screen)
 * or from an intent carrying file_id and file_type (onNewIntent). Every upload goes through an
 * updateHouseDeliveryUnitMime overload and then calls getData again to refresh the list.
 */
package com.mellania.ejianli.ui.house;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.GetUnitORFloormimes;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.PicFullScreenShowActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的用途：交付单元的图纸
 */
public class UnitLayoutActivity extends BaseActivity {
    private RelativeLayout rl_content;
    private PopupWindow pw_tuzhi;
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on these three
     * distinct values to tell gallery, camera and marking results apart.
     */
    private final int TO_PICK_PHOTO = 0x00;
    private final int TO_ZHAOXIANGJI = 0x01;//选择拍照结束后获取图片
    private final int TO_MARK_PIC = 0x07;//拍照结束后对照片标记
    /**
     * Set just before the camera is launched and read again in onActivityResult under
     * TO_ZHAOXIANGJI, because the camera writes its picture to this path instead of returning it
     * in the result intent.
     */
    private String curentZhaoxianjiPicPath;
    /**
     * Read once in fetchIntent and sent as the Authorization header by getData and
     * changeFloorImage; the upload methods read their own copy from SpUtils instead.
     */
    private String token;
    private ListView lv_buju;

    private String name;
    private String img;
    private BitmapUtils bitmapUtils;
    /**
     * Holds "1" when a unit id extra was given, "2" when a floor id extra was given, and stays
     * null when neither was; getData and both upload methods branch on it.
     */
    private String unit_or_floor;//区分是单元还是楼层
    private String house_delivery_unit_id;
    private String house_delivery_floor_id;
    private String isManager;
    /**
     * Starts empty and is replaced wholesale by getData; BuJuAdapter and the row click listener
     * both index into this field, so a replacement must be followed by a new adapter, as getData
     * does.
     */
    private List<GetUnitORFloormimes.Mark> marks = new ArrayList<GetUnitORFloormimes.Mark>();

    /**
     * Not used for display; it is copied from the incoming intent and handed back in the result
     * intent built by changeFloorImage.
     */
    private String position;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_unit_layout);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    @Override
    public void onReloadClick() {
        // Reruns the same fetch as onCreate, so a screen left in the no-network state by getData
        // can be retried.
        super.onReloadClick();
        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls (for example in
        // changeFloorImage) see this intent rather than the launch intent.
        setIntent(intent);
        String file_id = intent.getStringExtra("file_id");
        String file_type = intent.getStringExtra("file_type");
        // The two ids become a one-entry FileInfo list, which is posted as file_ids rather than
        // uploaded as file content.
        List<FileInfo> list = new ArrayList<FileInfo>();
        FileInfo fileInfo = new FileInfo();
        fileInfo.file_id = Integer.parseInt(file_id);
        fileInfo.file_type = Integer.parseInt(file_type);
        list.add(fileInfo);
        updateHouseDeliveryUnitMime(list);
    }

    /**
     * Builds a URL with two trailing segments, unit id then floor id, with 0 in the unused slot:
     * unit_or_floor "1" and unit id "12" give ".../12/0", while floor id "7" gives ".../0/7". The
     * else branch also runs when unit_or_floor is null.
     */
    private void getData() {
        String url = null;
        if ("1".equals(unit_or_floor)) {
            url = ConstantUtils.getUnitORFloormimes + "/" + house_delivery_unit_id + "/" + 0;
        } else {
            url = ConstantUtils.getUnitORFloormimes + "/" + 0 + "/" + house_delivery_floor_id;
        }
        UtilLog.e("tag", "" + url + "--" + unit_or_floor);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Puts the base screen into its loading state before the request; each callback below
        // moves it to a final state.
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Switches to the no-network state, from which onReloadClick can refetch.
                loadNonet();
                ToastUtils.shortgmsg(context, "没有网络，请重试");
                UtilLog.e("tag", "" + arg0.toString());
            }


            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", "" + arg0.result.toString());
                // The loading state ends before the body is parsed; an errcode other than "200" or
                // an empty mimes list then switches to the no-data state, and a JSONException is
                // only printed, leaving the success state shown.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // The "msg" field holds the payload itself, which JsonUtils turns into a
                        // GetUnitORFloormimes object.
                        GetUnitORFloormimes getUnitORFloormimes = JsonUtils.ToGson(msg, GetUnitORFloormimes.class);
                        if (getUnitORFloormimes.mimes != null && getUnitORFloormimes.mimes.size() > 0) {
                            // An empty or null mimes list leaves the previous marks untouched and
                            // shows the no-data state instead.
                            marks = getUnitORFloormimes.mimes;
                            BuJuAdapter buJuAdapter = new BuJuAdapter();
                            lv_buju.setAdapter(buJuAdapter);
                        } else {
                            loadNoData();
                        }


                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Binds one row per entry in marks; it keeps its own BitmapUtils to load image previews from
     * the mime URL.
     */
    public class BuJuAdapter extends BaseAdapter {
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getCount() {
            return marks.size();
        }

        @Override
        public Object getItem(int position) {
            return marks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0; the click listener works from position, never from the id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets the visibility of all three views
            // again; otherwise a recycled row would keep the layout of the row it last showed.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_layout, null);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                // The icon drawn by the inflated layout is saved on first inflation so the
                // fallback branch can restore it after a recycled row showed the pdf or cad icon.
                holder.defaultIcon = holder.iv_icon.getDrawable();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Checks run in order: mime_type "1", then type "1" (both show the picture itself),
            // then mime_type "5" and "6" (file icons); anything else gets the layout's default
            // icon and the name.
            if ("1".equals(marks.get(position).mime_type)) {
                holder.tv_name.setVisibility(View.GONE);
                holder.iv_icon.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                // The same drawable serves as loading and failure placeholder; it is configured
                // again on every bind of an image row.
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_filed);
                bitmapUtils.configDefaultLoadingImage(R.drawable.load_filed);
                // The "" + prefix turns a null mime into the literal string "null" rather than
                // passing null to display.
                bitmapUtils.display(holder.iv_img, "" + marks.get(position).mime);
            }else if("1".equals(marks.get(position).type)){
                holder.tv_name.setVisibility(View.GONE);
                holder.iv_icon.setVisibility(View.GONE);
                holder.iv_img.setVisibility(View.VISIBLE);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_filed);
                bitmapUtils.configDefaultLoadingImage(R.drawable.load_filed);
                bitmapUtils.display(holder.iv_img, "" + marks.get(position).mime);
            } else if ("5".equals(marks.get(position).mime_type)) {
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_pdf));
            } else if ("6".equals(marks.get(position).mime_type)) {
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_icon.setImageDrawable(getResources().getDrawable(R.drawable.history_cad));
            } else {
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.iv_icon.setVisibility(View.VISIBLE);
                holder.iv_img.setVisibility(View.GONE);
                holder.iv_icon.setImageDrawable(holder.defaultIcon);
            }
            // Text is set for every row, even where tv_name is hidden, so a recycled row never
            // shows a stale name when it becomes visible again.
            holder.tv_name.setText(marks.get(position).name);
            return convertView;
        }
    }

    static class ViewHolder {
        public ImageView iv_img;
        public ImageView iv_icon;
        public TextView tv_name;
        public Drawable defaultIcon;
    }

    /**
     * Links already stored files, identified by id and type, to the current unit or floor; the
     * multipart body carries the target id and file_ids but an empty file list. unit_or_floor must
     * be non-null here, since calling equals on null throws NullPointerException; a value other
     * than "1" or "2" leaves url null.
     */
    private void updateHouseDeliveryUnitMime(List<FileInfo> fileInfo) {
        String url = null;
        Map map = new HashMap();
        // Read fresh from SpUtils; the final local is captured by getHeaders below.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        if (unit_or_floor.equals("1")) {
            url = ConstantUtils.updateHouseDeliveryUnitMime;
            map.put("house_delivery_unit_id", house_delivery_unit_id);
        } else if (unit_or_floor.equals("2")) {
            url = ConstantUtils.updateHouseDeliveryFloorMime;
            map.put("house_delivery_floor_id", house_delivery_floor_id);
        }
        // The FileInfo list is serialized by JsonUtils into one string field, so a single entry
        // from onNewIntent yields one array element with its file_id and file_type.
        String json_file = JsonUtils.toJSonStr(fileInfo);
        map.put("file_ids", json_file);
        List images = new ArrayList<File>();
        // The progress dialog opens before the request is queued and is dismissed in both the
        // error and the success callback.
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();
        // Each upload's queue is stopped once the reply or the error has come.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                dialog.dismiss();
                ToastUtils.imgmsg(context, "请检查网络连接是否异常", false);
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                mQueue.stop();
                UtilLog.e("tag", "返回的结果" + response);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only errcode "200" counts as success and triggers a refresh through getData;
                    // any other code shows the server's msg text.
                    if (str.equals("200")) {
                        ToastUtils.shortgmsg(context, "上传成功");
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "files", images, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                headers.put("Authorization", token);
                return headers;
            }
        };
        // Ten second timeout, zero retries and a backoff multiplier of 1.0, so each upload is
        // attempted exactly once and a reply slower than ten seconds arrives as onErrorResponse.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                1.0f));
        mQueue.add(multipartRequest);
    }

    /**
     * Uploads one local file under the multipart part "files", together with the unit or floor id.
     * Each call creates its own dialog and queue, so the multi-picture loop in onActivityResult
     * starts one independent request per picture, and each successful one refreshes the list.
     */
    private void updateHouseDeliveryUnitMime(String path) {
        String url = null;
        Map map = new HashMap();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        if (unit_or_floor.equals("1")) {
            url = ConstantUtils.updateHouseDeliveryUnitMime;
            map.put("house_delivery_unit_id", house_delivery_unit_id);
        } else if (unit_or_floor.equals("2")) {
            url = ConstantUtils.updateHouseDeliveryFloorMime;
            map.put("house_delivery_floor_id", house_delivery_floor_id);
        }

        List images = new ArrayList<File>();
        // The path is wrapped in a File without an existence check; the paths come from the
        // picker, the camera or the marking screen.
        images.add(new File(path));
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        dialog.show();
        // A new queue is created for each call and stopped in whichever callback fires, so no
        // queue outlives its single request.
        final RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest multipartRequest = new MultipartRequest(url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mQueue.stop();
                dialog.dismiss();
                ToastUtils.imgmsg(context, "请检查网络连接是否异常", false);
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                mQueue.stop();
                UtilLog.e("tag", "返回的结果" + response);
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response.toString());
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        ToastUtils.shortgmsg(context, "上传成功");
                        getData();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "files", images, map) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map headers = new HashMap();
                headers.put("Authorization", token);
                return headers;
            }
        };
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                1.0f));
        mQueue.add(multipartRequest);
    }

    /**
     * 类的用途：获取别的界面传来的数据
     */
    private void fetchIntent() {
        // Besides reading extras, this also loads the stored auth token used by getData.
        token = SpUtils.getInstance(context).get("token", null);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        img = intent.getStringExtra("img");
        house_delivery_unit_id = intent
                .getStringExtra("house_delivery_unit_id");
        house_delivery_floor_id = intent
                .getStringExtra("house_delivery_floor_id");
        position = intent.getStringExtra("position");
        isManager = intent.getStringExtra("isManager");
        // The floor id is checked first, so when both id extras are present the screen works on
        // the floor; with neither, unit_or_floor stays null.
        if (house_delivery_floor_id != null) {
            unit_or_floor = "2";
        } else if (house_delivery_unit_id != null) {
            unit_or_floor = "1";
        }


    }

    private void bindViews() {
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        lv_buju = (ListView) findViewById(R.id.lv_buju);
    }


    private void initData() {
        // The title comes from the name extra; the right-hand add button appears only when
        // isManager is "1", and tapping it reaches showUpdatePw through onRight1Click.
        setBaseTitle(name);
        if (isManager != null && isManager.equals("1")) {
            setRight1ResouceId(R.drawable.add_change_task);
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        showUpdatePw();
    }

    private void showUpdatePw() {
        // The PopupWindow is created once and reused, but its content view and click listeners are
        // inflated anew on each call.
        if (pw_tuzhi == null) {
            pw_tuzhi = new PopupWindow(context);
            pw_tuzhi.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pw_tuzhi.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        View view = View.inflate(context, R.layout.pw_bottom_selected, null);
        TextView tv_tianjiatuzhi = (TextView) view.findViewById(R.id.tv_tianjiatuzhi);
        TextView tv_paizhao = (TextView) view.findViewById(R.id.tv_paizhao);
        TextView tv_xiangce = (TextView) view.findViewById(R.id.tv_xiangce);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

        // 拍照
        tv_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera is started only when external storage is mounted, because the picture
                // is written under the storage root's DCIM folder, which is created if absent.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 调用手机的camera
                    File dcim = new File(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/DCIM");
                    if (!dcim.exists()) {
                        dcim.mkdirs();
                    }
                    // The file name is "1_" plus the current time in milliseconds, for example
                    // ".../DCIM/1_123456.jpg" at time 123456, so consecutive shots get distinct
                    // paths.
                    curentZhaoxianjiPicPath = Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/DCIM/" + "1_"
                            + System.currentTimeMillis() + ".jpg";
                    File outFile = new File(curentZhaoxianjiPicPath);
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT tells the camera app to write the full picture to this file;
                    // onActivityResult later reads it back from curentZhaoxianjiPicPath.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(outFile));
                    startActivityForResult(intent, TO_ZHAOXIANGJI);
                } else {
                    Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                            Toast.LENGTH_LONG).show();
                }
                // The popup is dismissed whether or not the camera started, and its dismiss
                // listener then restores the screen brightness.
                pw_tuzhi.dismiss();
            }
        });

        // 相册
        tv_xiangce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the picker with TO_PICK_PHOTO; its selections come back in the
                // "picker_result" string list handled in onActivityResult.
                Util.startPickPhotoActivity(context, false, TO_PICK_PHOTO);
                pw_tuzhi.dismiss();
            }
        });
        //添加图纸
        tv_tianjiatuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so nothing comes back through onActivityResult;
                // the "bujutu" flag is passed to the file list screen.
                Intent intent = new Intent(context, DesignFileListActivity.class);
                intent.putExtra("bujutu", true);
                startActivity(intent);
                pw_tuzhi.dismiss();
            }
        });
        //取消
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_tuzhi.dismiss();
            }
        });

        pw_tuzhi.setContentView(view);
        // Setting a background drawable, together with focusable and outside-touchable, lets a tap
        // outside the popup or the back key dismiss it.
        pw_tuzhi.setBackgroundDrawable(new BitmapDrawable());
        pw_tuzhi.setFocusable(true);
        pw_tuzhi.setOutsideTouchable(true);
        pw_tuzhi.showAtLocation(rl_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        // Dims the activity to 0.7 while the popup shows; the dismiss listener resets it to 1.0,
        // so every way of closing the popup restores full brightness.
        Util.setScreenAlpha(this, 0.7f);
        pw_tuzhi.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(UnitLayoutActivity.this, 1.0f);
            }
        });
    }


    private void bindListener() {
        // Opens a viewer for the tapped row: type "1" or mime_type "1" shows the picture full
        // screen; mime_type "4", "6" and "9" go to Util.downAndOpenActivity with codes 3, 7 and 5;
        // "5" opens BasePDFActivity; anything else is sent to an external app as an ACTION_VIEW on
        // the mime URL.
        lv_buju.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("1".equals(marks.get(position).type)) {
                    ArrayList<String> urlList = new ArrayList<>();
                    urlList.add(marks.get(position).mime);
                    // PicFullScreenShowActivity receives a one-element URL list under "imgPath"
                    // and starts at index 0.
                    Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                    Bundle imgBundle = new Bundle();
                    imgBundle.putSerializable("imgPath", urlList);
                    imgBundle.putInt("startIndex", 0);
                    imgintent.putExtras(imgBundle);
                    startActivity(imgintent);
                } else if ("1".equals(marks.get(position).mime_type)) {
                    ArrayList<String> urlList = new ArrayList<>();
                    urlList.add(marks.get(position).mime);
                    Intent imgintent = new Intent(context, PicFullScreenShowActivity.class);
                    Bundle imgBundle = new Bundle();
                    imgBundle.putSerializable("imgPath", urlList);
                    imgBundle.putInt("startIndex", 0);
                    imgintent.putExtras(imgBundle);
                    startActivity(imgintent);
                } else if ("4".equals(marks.get(position).mime_type)) {
                    Util.downAndOpenActivity(context, 3, marks.get(position).mime);
                } else if ("6".equals(marks.get(position).mime_type)) {
                    Util.downAndOpenActivity(context, 7, marks.get(position).mime);
                } else if ("9".equals(marks.get(position).mime_type)) {
                    Util.downAndOpenActivity(context, 5, marks.get(position).mime);
                } else if ("5".equals(marks.get(position).mime_type)) {
                    // The PDF viewer gets the file URL, the display name and the server file id
                    // under the keys it reads.
                    Intent intent = new Intent(context, BasePDFActivity.class);
                    intent.putExtra("url_path", marks.get(position).mime);
                    intent.putExtra("pdf_name", marks.get(position).name);
                    intent.putExtra("fileId", marks.get(position).file_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(marks.get(position).mime);
                    intent.setData(content_url);
                    Util.openSanfangIntent(context, intent);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled camera, picker or marking screen leaves the list
        // as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_PICK_PHOTO:
                    if (data != null) {
                        ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                        if (Util.isListNotNull(selectPicPathList)) {
                            // A single picture goes through the marking screen before upload,
                            // while two or more are uploaded one by one without marking.
                            if (selectPicPathList.size() == 1) {

                                final String path = selectPicPathList.get(0);
                                Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, BasePicMarkActivity.class);
                                        intent.putExtra("path", path);
                                        startActivityForResult(intent, TO_MARK_PIC);
                                    }
                                }, new DialogButtonOnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, BasePicMarkActivity.class);
                                        intent.putExtra("path", path);
                                        startActivityForResult(intent, TO_MARK_PIC);
                                    }
                                });

                            } else {
                                //多张直接上传
                                for (String path : selectPicPathList) {
                                    updateHouseDeliveryUnitMime(path);
                                }
                            }
                        }
                    }
                    break;
                case TO_ZHAOXIANGJI:
                    // Proceeds only if the camera actually wrote a file at the path chosen before
                    // it was launched.
                    File file = new File(curentZhaoxianjiPicPath);

                    if (file.exists()) {
                        ToastUtils.shortgmsg(context, "拍摄成功");
                        try {
                            // The first listener uploads the photo unchanged; the second sends it
                            // to BasePicMarkActivity, whose result returns under TO_MARK_PIC.
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (unit_or_floor.equals("1")) {
                                        updateHouseDeliveryUnitMime(curentZhaoxianjiPicPath);
                                    } else if (unit_or_floor.equals("2")) {
                                        updateHouseDeliveryUnitMime(curentZhaoxianjiPicPath);
                                    }

                                }
                            }, new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, BasePicMarkActivity.class);
                                    intent.putExtra("path", curentZhaoxianjiPicPath);
                                    startActivityForResult(intent, TO_MARK_PIC);

                                }
                            });
                        } catch (Exception e) {
                        }


                    }
                    break;
                case TO_MARK_PIC:
                    // The marking screen returns its output paths as a serializable "picPathList";
                    // only the first entry is uploaded.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    updateHouseDeliveryUnitMime(picPathList.get(0));
                    break;

                default:
                    break;
            }
        }
    }

    /*
     * 修改楼层图片
     */
    private void changeFloorImage(String picturePath) {
        // Replaces the floor's own picture with an xUtils multipart POST of the floor id and the
        // image file; the dialog is shown from onStart, so it appears only once the request has
        // begun.
        final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
        String url = ConstantUtils.updateHouseDeliveryFloorImg;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("house_delivery_floor_id",
                house_delivery_floor_id);
        params.addBodyParameter("img", new File(picturePath));
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        dialog.show();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();
                        ToastUtils.shortgmsg(context, "上传失败,请检查网络");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (str.equals("200")) {
                                dialog.dismiss();
                                // The payload is read from "msg" as an Img object; its img URL is
                                // kept in the img field and also returned to the caller.
                                Img imginfo = JsonUtils.ToGson(msg, Img.class);
                                img = imginfo.getImg();
                                // The extras are put on the same Intent object passed to
                                // setResult, so the returned result carries the new img and the
                                // position received at launch.
                                Intent intent = UnitLayoutActivity.this
                                        .getIntent();
                                UnitLayoutActivity.this.setResult(RESULT_OK,
                                        intent);
                                intent.putExtra("img", img);
                                intent.putExtra("position", position);
                                ToastUtils.shortgmsg(context, "修改成功");
                                getData();
                            } else {
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /*
     * 服务器返回的图片信息
     */
    private class Img {
        private String img;

        public void setImg(String img) {
            this.img = img;
        }

        public String getImg() {
            return img;
        }
    }


    /**
     * One entry of the file_ids array sent by the list overload of updateHouseDeliveryUnitMime;
     * onNewIntent fills both fields from its string extras.
     */
    public class FileInfo implements Serializable {
        public int file_id;
        public int file_type;
    }
}
