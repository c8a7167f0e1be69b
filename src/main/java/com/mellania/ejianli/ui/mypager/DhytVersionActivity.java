/*
 * Shows the app's label and installed version name on a screen that has only a back button.
 * onCreate loads the layout through setViewLoad, then binds views, attaches the back listener and
 * fills in the text. bindViews must run before getData, because getData writes into tv_version and
 * tv_title.
 */
package com.mellania.ejianli.ui.mypager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

public class DhytVersionActivity extends BaseActivity {

    private TextView tv_version;
    private ImageView iv_back;
    private LinearLayout ll_title;
    private LinearLayout ll_content;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_dhyt_version, R.id.ll_title, R.id.ll_content);
        bindViews();
        bindListener();
        getData();
    }

    private void bindListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        PackageManager pm = context.getPackageManager();
        String app_name = context.getApplicationInfo().loadLabel(pm).toString();// app的名字
        // This fallback text stays in place when the package lookup below fails.
        String version = "未知版本";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Appending an empty string turns a null versionName into the text "null" instead of
            // passing null on.
            version = packageInfo.versionName + "";
        } catch (PackageManager.NameNotFoundException e) {

        }
        // The parts are joined with no separator, so a label "App" and version "1.2" become
        // "App1.2" followed by the suffix.
        tv_version.setText(app_name + version + "版本");
        tv_title.setText("欢迎使用"+app_name);
    }

    private void bindViews() {
        tv_version = (TextView) findViewById(R.id.tv_version);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }
}
