/*
 * A BaseActivity subclass that declares no members of its own.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import com.mellania.ejianli.ui.BaseActivity;

public class ItemWaitAcceptanceActivity extends BaseActivity {
}
