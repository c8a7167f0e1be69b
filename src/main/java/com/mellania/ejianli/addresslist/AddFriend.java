/*
 * Lets the user look someone up by mobile number. A tap on the search button checks that the
 * trimmed number is not empty and then opens PersonDetailByPhone with it.
 */
package com.mellania.ejianli.addresslist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;

/**
 * 添加好友：输入对方手机号，打开 PersonDetailByPhone 查看此人资料并加为好友。
 */
public class AddFriend extends BaseActivity {

    private EditText edt_add_friend_phone;
    private Button bt_add_friend_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_add_friend);
        setBaseTitle("添加好友");
        bindViews();
        bindListener();
    }

    private void bindViews() {
        edt_add_friend_phone = (EditText) findViewById(R.id.edt_add_friend_phone);
        bt_add_friend_search = (Button) findViewById(R.id.bt_add_friend_search);
    }

    private void bindListener() {
        bt_add_friend_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, so clicks the base activity handles still reach it; only the
        // search button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.bt_add_friend_search) {
            // The input is trimmed, so a number made only of spaces counts as empty and is
            // rejected with a toast.
            String phone = edt_add_friend_phone.getText().toString().trim();
            if (StringUtil.isNullOrEmpty(phone)) {
                ToastUtils.shortgmsg(context, "请输入手机号");
                return;
            }
            Intent intent = new Intent(context, PersonDetailByPhone.class);
            // The number travels under the extra key "otherUserId", so PersonDetailByPhone must
            // read it under that name.
            intent.putExtra("otherUserId", phone);
            startActivity(intent);
        }
    }
}
