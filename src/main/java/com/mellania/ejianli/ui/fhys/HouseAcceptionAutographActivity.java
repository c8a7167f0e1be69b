/*
 * Lets the user draw a signature on a TuYaView and passes the saved image path on. The color
 * buttons set the paint color and tint the iv_result swatch, and the seek bar and the minus and
 * plus buttons set the stroke width. The 确定 title button saves the drawing under the name myauth
 * and finishes with RESULT_OK, putting the file path in the path extra that the notification
 * screen reads for its signature. iv_submit saves the same way but hands the path to
 * updateUserSignature instead of returning it.
 */
package com.mellania.ejianli.ui.fhys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.TuYaView;

import java.io.Serializable;

/**
 * 户验收签字
 */
public class HouseAcceptionAutographActivity extends BaseActivity {
    /**
     * Read from SpUtils in fetchIntent, not from the intent.
     */
    private String token;
    private ImageView iv_result;
    private ImageView iv_grey;
    private ImageView iv_red;
    private ImageView iv_blue;
    private ImageView iv_black;
    private ImageView iv_delete;
    private SeekBar sb_width;
    private ImageView iv_add;
    private TuYaView ty_content;
    private ImageView iv_submit;
    private RelativeLayout rl_delete;
    private TextView tv_redo;
    private ImageView iv_redo;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_house_acception_autograph);
        setBaseTitle("签名");
        fetchIntent();
        bindViews();
        bindListener();
        initData();
    }

    private void initData() {
        // Starts in gray so the first stroke matches the gray color button.
        ty_content.setPaintColor(getResources().getColor(R.color.paint_gray));
        // The 清除 title button calls redo on the drawing view; the 确定 button saves and returns the
        // result.
        setRight1Text("清除");
        setRight2Text("确定");
    }

    private void bindListener() {
        iv_submit.setOnClickListener(this);
        rl_delete.setOnClickListener(this);

        iv_grey.setOnClickListener(this);
        iv_red.setOnClickListener(this);
        iv_blue.setOnClickListener(this);
        iv_black.setOnClickListener(this);
        iv_delete.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        //seekBar滑动事件的监听
        sb_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change sets the stroke width directly to the progress value.
                ty_content.setPaintWidth(progress);
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        ty_content.redo();
    }

    @Override
    public void onRight2Click() {
        super.onRight2Click();
        // Reuses the launching intent as the result, so its extras go back along with the added
        // path.
        String path = ty_content.saveToSDCard("myauth");
        Intent intent = getIntent();
        intent.putExtra("path", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_grey:
                ty_content.setPaintColor(getResources().getColor(R.color.paint_gray));
                iv_result.setBackgroundColor(getResources().getColor(R.color.paint_gray));
                break;
            case R.id.iv_red:
                ty_content.setPaintColor(getResources().getColor(R.color.paint_red));
                iv_result.setBackgroundColor(getResources().getColor(R.color.paint_red));
                break;
            case R.id.iv_blue:
                ty_content.setPaintColor(getResources().getColor(R.color.paint_blue));
                iv_result.setBackgroundColor(getResources().getColor(R.color.paint_blue));
                break;
            case R.id.iv_black:
                ty_content.setPaintColor(getResources().getColor(R.color.paint_black));
                iv_result.setBackgroundColor(getResources().getColor(R.color.paint_black));
                break;
            case R.id.iv_delete:
                // Width is set one step away from the seek bar's current progress: progress 5
                // gives 4 here and 6 for plus. The seek bar itself does not move.
                ty_content.setPaintWidth(sb_width.getProgress() - 1);
                break;
            case R.id.iv_add:
                ty_content.setPaintWidth(sb_width.getProgress() + 1);
                break;
            case R.id.iv_submit:
                // Saves under the same name as onRight2Click but stays on this screen.
                String path = ty_content.saveToSDCard("myauth");
                updateUserSignature(path);
                break;
            case R.id.rl_delete:
                // Same action as the 清除 title button.
                ty_content.redo();
                break;
            default:
                break;
        }
    }

    /**
     * 修改签名
     */
    protected void updateUserSignature(String path) {

    }

    private void bindViews() {
        iv_result = (ImageView) findViewById(R.id.iv_result);
        iv_grey = (ImageView) findViewById(R.id.iv_grey);
        iv_red = (ImageView) findViewById(R.id.iv_red);
        iv_blue = (ImageView) findViewById(R.id.iv_blue);
        iv_black = (ImageView) findViewById(R.id.iv_black);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        sb_width = (SeekBar) findViewById(R.id.sb_width);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        ty_content = (TuYaView) findViewById(R.id.ty_content);
        iv_submit = (ImageView) findViewById(R.id.iv_submit);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        tv_redo = (TextView) findViewById(R.id.tv_redo);
        iv_redo = (ImageView) findViewById(R.id.iv_redo);
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).get("token", null);

    }

    /**
     * Serializable holder for a single signature string.
     */
    public class Signature implements Serializable {
        public String signature;
    }

}
