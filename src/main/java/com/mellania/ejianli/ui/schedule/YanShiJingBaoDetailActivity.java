/*
 * An activity whose creation only defers to the base class; it sets no layout or data of its own.
 */
package com.mellania.ejianli.ui.schedule;

import android.os.Bundle;

import com.mellania.ejianli.ui.BaseActivity;

public class YanShiJingBaoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);




    }
}
