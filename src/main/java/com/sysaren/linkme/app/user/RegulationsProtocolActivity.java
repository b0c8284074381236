/*
 * Shows a web page inside the activity_protocol layout: initComp finds the WebView, initData loads
 * PAWifiConfig.getRegulationsUrl() into it, and onDestroy destroys it.
 */
package com.sysaren.linkme.app.user;

import android.os.Bundle;
import android.webkit.WebView;

import com.sysaren.linkme.immutable.PAWifiConfig;
import com.sysaren.linkme.lib.widget.activity.BasicActivity;

public class RegulationsProtocolActivity  extends BasicActivity{

	/**
	 * Assigned only in initComp, so initComp must run before initData and onDestroy or they
	 * dereference null.
	 */
	private WebView webView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
	}

	@Override
	protected void initComp() {
		webView=findViewById(R.id.protocol_webView);
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
		webView.loadUrl(PAWifiConfig.getRegulationsUrl());
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}
