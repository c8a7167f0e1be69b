// Stand-in for the ZBar scanner screen (com.zbar.lib.CaptureActivity), demo code that no registry
// serves. There is no camera scanner here: the text to "scan" comes in the Intent extra
// EXTRA_SCAN_TEXT and goes back with setResult(RESULT_OK) in the extra EXTRA_RESULT; with no text
// the screen finishes with RESULT_CANCELED.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    /** Input: the text the scan returns. */
    public static final String EXTRA_SCAN_TEXT = "scan_text";
    /** Output: the scanned text. */
    public static final String EXTRA_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText("扫描");
        setContentView(message);

        String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        if (TextUtils.isEmpty(text)) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_RESULT, text);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
