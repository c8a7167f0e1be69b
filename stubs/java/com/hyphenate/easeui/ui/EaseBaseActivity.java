// Stand-in for EaseUI 3 (com.hyphenate.easeui), whose API no registry serves (ease-im-kit is a
// rewrite on androidx): the base of the chat activities, a plain support FragmentActivity.
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
