package com.mellania.ejianli.base.project;

import android.support.v4.app.FragmentActivity;

/**
 * 早期页面的基类：子类自己 setContentView、自己处理点击，只需要 FragmentActivity。
 */
public class BaseActivity extends FragmentActivity {
}
