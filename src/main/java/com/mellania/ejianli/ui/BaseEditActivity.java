/*
 * Shows text from the intent under a given title and, when the isEditable extra is true, lets the
 * user change it and send it back. The done action in the title bar is added only in editable
 * mode. That action rejects empty text with a toast and otherwise returns the text as the content
 * extra with RESULT_OK.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.utils.StringUtil;

/**
 * <p/>
 * 点击编辑按钮可以编辑
 */
public class BaseEditActivity extends BaseActivity {

    //默认不可编辑
    private boolean isEditable = false;
    private String content;
    private String title;

    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_edittext);
        fetchIntent();
        bindViews();
        initDatas();
    }


    private void fetchIntent() {
        Intent intent = getIntent();
        isEditable = intent.getBooleanExtra("isEditable",false);
        content = intent.getStringExtra("content");
        title = intent.getStringExtra("title");
    }

    private void initDatas() {
        // With the default false the field is disabled and no done action appears, so the screen
        // only displays the text and returns no result.
        et.setEnabled(isEditable);
        et.setText(content);
        setBaseTitle(title);

        //如果是可编辑的
        if (isEditable){
            setRight1Text("完成");
        }
    }


    private void bindViews() {
        et = (EditText) findViewById(R.id.et_base_edittext);
    }


    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Text of only spaces passes this check only if StringUtil.isNullOrEmpty does not trim;
        // the returned value is the field's text exactly as typed.
        if (StringUtil.isNullOrEmpty(et.getText().toString())){
            Toast.makeText(context,"编辑的内容不能为空",2000).show();
        }else {
            //直接返回上一个界面
            Intent intent = new Intent();
            intent.putExtra("content",et.getText().toString());
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
