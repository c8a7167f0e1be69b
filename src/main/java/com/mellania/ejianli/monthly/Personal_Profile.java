/*
 * Shows the signed-in user's personal profile text and opens an editor to change it. onCreate and
 * onResume each send the same authorized GET request, built from the stored token and user id. On
 * errcode 200 the profile text is shown and kept in personibfo, which the right-hand layout passes
 * to ModifyPersonalProfile. The editor is started for a result with request code 1, and
 * onActivityResult shows the text it returns.
 */
package com.mellania.ejianli.monthly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.PersonalProfileInfo;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/*
  个人简介界面
 */
public class Personal_Profile extends Activity {
    private Context context = this ;

    private RelativeLayout layout_left ;
    private RelativeLayout layout_right ;
    private TextView textView1 ;

    /**
     * Last profile text received from the server; it is null until a response arrives, and in that
     * case the editor is opened with a null extra.
     */
    private String personibfo ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_profile);
        layout_left = (RelativeLayout) findViewById(R.id.personal_profile_left_layout) ;
         layout_right = (RelativeLayout) findViewById(R.id.personal_profile_right_layout) ;
        textView1 = (TextView) findViewById(R.id.personal_profile_textView1) ;

        //获取token
        String token = SpUtils.getInstance(getApplicationContext()).getString("token", null);
        // 获取用户ID
        String user_id = SpUtils.getInstance(getApplicationContext()).getString("user_id", null);
        //获取个人简介的网络请求路径
        String url = ConstantUtils.getPersonalProfile+user_id ;

        // The user id is appended directly to getPersonalProfile with no separator and is also
        // sent as a query parameter; the token and user id are null when nothing was stored.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        //请求头的添加方法,key键; 值value
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("user_id", user_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
               Toast.makeText(Personal_Profile.this.context,"连接失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                //JSONObject: 它可以来进行json的封装和解析
                JSONObject json = null;

                    json = new JSONObject(responseInfo.result);
                    //取出JSON中errcode这个键对应的值
                    String errcode = json
                            .getString("errcode");
                    // errcode is parsed with Integer.parseInt and compared with 200; a missing
                    // errcode key makes getString throw JSONException, which is only printed
                    // below.
                    if (Integer.parseInt(errcode) == 200) {
                        String result = responseInfo.result;
                        Log.i("person_pro_msg", result);
                        Gson gson = new Gson();
                        PersonalProfileInfo info = gson.fromJson(result, PersonalProfileInfo.class);
                        textView1.setText(info.getMsg().getPersonal_profile());
                       // This callback and the onResume one store the text that is handed to
                       // the editor.
                       personibfo = info.getMsg().getPersonal_profile() ;

                    }else{
                        Toast.makeText(Personal_Profile.this.context,"数据请求不成功",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }




        });
        //这是返回布局的单击事件
        layout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Personal_Profile.this.finish();
            }
        });

        // 修改个人简介布局单击事件
        layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 must match the check in onActivityResult, otherwise the returned
                // text is not shown.
                Intent intent = new Intent(Personal_Profile.this,
                        ModifyPersonalProfile.class);
                intent.putExtra("personinfo", personibfo);
                Personal_Profile.this.startActivityForResult(intent,
                        1);
            }
        });


    }

    @Override
    protected void onResume() {
        // Repeats the request from onCreate each time the screen comes to the foreground,
        // including on return from the editor, so the displayed text follows the server copy.
        // Because onResume also runs right after onCreate, the first display sends the request
        // twice, and whichever response arrives last sets the text.
        super.onResume();
        //获取token
        String token = SpUtils.getInstance(getApplicationContext()).getString("token", null);
        // 获取用户ID
        String user_id = SpUtils.getInstance(getApplicationContext()).getString("user_id", null);
        //获取个人简介的网络请求路径
        String url = ConstantUtils.getPersonalProfile+user_id ;

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        //请求头的添加方法,key键; 值value
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("user_id", user_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
        new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(Personal_Profile.this.context,"连接失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    //JSONObject: 它可以来进行json的封装和解析
                    JSONObject json = null;

                    json = new JSONObject(arg0.result);
                    //取出JSON中errcode这个键对应的值
                    String errcode = json
                            .getString("errcode");
                    if (Integer.parseInt(errcode) == 200) {
                        String result = arg0.result;
                        Log.i("person_pro_msg", result);
                        Gson gson = new Gson();
                        PersonalProfileInfo info = gson.fromJson(result, PersonalProfileInfo.class);
                        textView1.setText(info.getMsg().getPersonal_profile());
                        personibfo = info.getMsg().getPersonal_profile() ;

                    }else{
                        Toast.makeText(Personal_Profile.this.context,"数据请求不成功",Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ) ;

    }
    // 显示修改后的简介
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 1 with RESULT_OK updates the text, so a cancelled editor
        // leaves it unchanged. onResume runs after this, so its response later replaces the text
        // with the server copy.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            textView1.setText(data.getStringExtra("text"));

        }
    }



}
