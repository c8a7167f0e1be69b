package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import com.mellania.ejianli.ui.BaseActivity;

/**安全验收/整改
 */

public class SafetyAcceptanceProblemDealActivity extends BaseActivity {
}
