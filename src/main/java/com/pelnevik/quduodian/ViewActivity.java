package com.pelnevik.quduodian;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Web page screen: shows the "title" extra and loads the "url" extra.
 */
public class ViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view);
		((TextView) findViewById(R.id.view_title)).setText(getIntent().getStringExtra("title"));
		WebView webView = findViewById(R.id.view_web);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open inside the page, not in a browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
