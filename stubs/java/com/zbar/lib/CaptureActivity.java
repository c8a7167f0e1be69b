// Stand-in for the ZBar scanner screen (com.zbar.lib.CaptureActivity), demo code that no registry
// serves. There is no camera scanner here: the user types the scanned text (et_scan_text) and taps
// 扫描 (btn_scan_done), or the text comes in the Intent extra EXTRA_SCAN_TEXT. Started for a
// result, the text goes back with setResult(RESULT_OK) in the extra EXTRA_RESULT; started without,
// it opens ScanLogin with the text as "uuid" (a web-login code). Tapped with no text, the screen
// finishes with RESULT_CANCELED.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mellania.R;
import com.mellania.ejianli.ui.ScanLogin;

public class CaptureActivity extends Activity {

    /** Input: the text the scan returns. */
    public static final String EXTRA_SCAN_TEXT = "scan_text";
    /** Output: the scanned text. */
    public static final String EXTRA_RESULT = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zbar_capture_stand_in);
        final EditText input = (EditText) findViewById(R.id.et_scan_text);
        findViewById(R.id.btn_scan_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanned(input.getText().toString().trim());
            }
        });
        String text = getIntent().getStringExtra(EXTRA_SCAN_TEXT);
        if (!TextUtils.isEmpty(text)) {
            scanned(text);
        }
    }

    private void scanned(String text) {
        if (TextUtils.isEmpty(text)) {
            setResult(RESULT_CANCELED);
        } else if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, text));
        } else {
            startActivity(new Intent(this, ScanLogin.class).putExtra("uuid", text));
        }
        finish();
    }
}
