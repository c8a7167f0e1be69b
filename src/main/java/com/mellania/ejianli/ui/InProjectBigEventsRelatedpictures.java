/*
 * Shows the images of the event whose id is saved under event_id in SpUtils, in a GridView backed
 * by InProjectBEPicAdapter. onCreate sets up the grid and adapter, then getData fetches the event
 * details with the saved token. When errcode is 200, it parses the body with Gson and hands the
 * image list to the adapter. The same list is kept in image, so a tap can look up the picked entry
 * and open it in PicFullScreenShowActivity.
 */
package com.mellania.ejianli.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.InProjectBEPicAdapter;
import com.mellania.ejianli.bean.BigEvent_details;
import com.mellania.ejianli.bean.BigEvent_details_imgs;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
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

public class InProjectBigEventsRelatedpictures extends Activity {

    private Context context = this;
    private RelativeLayout layout1;
    private GridView mGridView;
    private InProjectBEPicAdapter adapter;
    /**
     * Read by the grid click by position, so it must hold the same list last given to the adapter.
     */
    private List<BigEvent_details_imgs> image;
    private BitmapUtils mBitmapUtils;

    private String ImageURl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_project_relatedpictures);
        mGridView = (GridView) findViewById(R.id.in_project_relatedpicture_gridView1);
        layout1 = (RelativeLayout) findViewById(R.id.in_project_relatepicture_layout1);
        mBitmapUtils = new BitmapUtils(this);
        adapter = new InProjectBEPicAdapter(this, mBitmapUtils);
        // The adapter is attached empty; its data arrives later through addData.
        mGridView.setAdapter(adapter);

        getData();

        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InProjectBigEventsRelatedpictures.this, PicFullScreenShowActivity.class);
                List<String> list = new ArrayList<String>();
                // Only the tapped image is sent, as a one-item list with startIndex 0, so the
                // full-screen view shows that image alone.
                list.add(image.get(position).getImg());
                // The cast selects the Serializable overload of putExtra for the list.
                intent.putExtra("imgPath", (Serializable) list);
                intent.putExtra("startIndex", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * 获取事件媒体
     */
    private void getData() {
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String event_id = SpUtils.getInstance(getApplicationContext()).get("event_id", null);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("event_id", event_id);

        // Uses the same details address as the event-details screen, with the id also sent as a
        // query parameter.
        String url = ConstantUtils.inProjectBigEventsDetails + event_id;
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Failure is only logged; the grid stays empty and nothing is shown to the user.
                Log.i("Current", "接口连接失败了");

            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    // errcode is read as a string and parsed to int. Only 200 counts as success,
                    // and any other code shows a toast.
                    JSONObject msg = new JSONObject(arg0.result);
                    String errcode = msg.getString("errcode");
                    int errcode_ = Integer.parseInt(errcode);
                    if (errcode_ == 200) {
                        Log.i("Success_a", "接口连接成功");
                        String result = arg0.result;
                        Log.i("Succed_result", result);
                        Gson gson = new Gson();
                        // The body is parsed a second time, now with Gson, to reach the image
                        // list.
                        BigEvent_details info = gson.fromJson(result, BigEvent_details.class);

                        image = info.getMsg().getEvent().getImgs();
                        // A null list shows a "no data" toast, while an empty list is still passed
                        // on to the adapter.
                        if (image == null) {
                            Toast.makeText(getApplicationContext(), "暂无资料", Toast.LENGTH_SHORT).show();
                        } else {
                            adapter.addData(image);
                        }

                    } else {
                        Toast.makeText(context, "数据请求不成功", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
