package com.mellania.ejianli.ui.house;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计报表
 */
public class StatisticalTableFragment extends BaseFragment {

	private View view;
	private boolean isAddToken = false;
	private WebView wv;
	private String url;
	private ProgressBar pb;
	private String title;
	private String type;

	@Override
	public View initView() {

		view = createViewLoad(R.layout.base_webview, 0, R.id.wv_base_webview);

		fetchIntent();
		bindViews();
		// The clients are installed before initDatas starts loading, so progress events from the
		// first load reach the progress bar.
		bindListeners();
		initDatas();

		return view;
	}

	private void fetchIntent() {
		String project_group_id = SpUtils.getInstance(context).get(
				"project_group_id", "");

		// Requires an arguments bundle; getArguments returns null when none was set, and the call
		// then throws NullPointerException.
		type = getArguments().getString("type");

		// With group "7" and type "2" this gives getExtraNoticeProjectStatics +
		// "?project_group_id=7&type=2"; both values are appended without URL encoding.
		url = ConstantUtils.getExtraNoticeProjectStatics + "?project_group_id="
				+ project_group_id + "&type=" + type;

		UtilLog.e("tag", url);
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		pb = (ProgressBar) view.findViewById(R.id.pb_base_webview);
		wv = (WebView) view.findViewById(R.id.wv_base_webview);

	}

	/**
	 * 加载数据
	 */
	private void initDatas() {
		WebSettings setting = wv.getSettings();
		setting.setJavaScriptEnabled(true);// 这句代码可以让webview支持js

		if (isAddToken) {
			Map<String, String> map = new HashMap<>();
			String token = SpUtils.getInstance(context).get("token", null);
			map.put("Authorization", token);

			if (url != null) {

				wv.loadUrl(url, map);
			}
		} else {
			if (url != null) {

				wv.loadUrl(url);
			}
		}
		// Zoom and wide-viewport settings are applied after loadUrl has been issued.
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		setting.setUseWideViewPort(true);
	}

	private void bindListeners() {

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					// 进度条在加载完成后被隐藏，再次加载时重新显示
					if (View.GONE == pb.getVisibility() || View.INVISIBLE == pb.getVisibility()) {
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels that navigation and shows a toast instead; every other
				// URL goes to the default handling.
				if (url.endsWith("objc://")) {
					ToastUtils.shortgmsg(context, "不能保存数据");
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

		});

	}

}
