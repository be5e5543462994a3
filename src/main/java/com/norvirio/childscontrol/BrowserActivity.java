/*
 * Hosts a WebView that keeps every followed link inside the activity, remembers the last one as
 * homeUrl, and reloads that page on each resume. The back key walks the WebView history before it
 * leaves the activity.
 */
package com.norvirio.childscontrol;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * @info 在应用中内置一个浏览器入口
 */
public class BrowserActivity extends Activity {
	/**
	 * Updated on every in-app navigation, so onResume reopens the last visited page rather than
	 * this starting address.
	 */
	private String homeUrl = "http://www.chinaedu.com/";
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		
		this.webView = (WebView) findViewById(R.id.webViewBrowser);
		configureWebSettings();
		//加载链接内的网页
		webView.setWebViewClient(new WebViewClient() {
             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	 // Returning true for every URL means the WebView never navigates on its own;
            	 // links with an external scheme, such as "tel:123", are simply dropped.
            	 if (!isExternalScheme(url)) {
            		 BrowserActivity.this.homeUrl = url;
            		 view.loadUrl(url);
            	 }
            	 return true;
             }
         });
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 加载homeurl
		webView.loadUrl(homeUrl);
	}
	
	//设置回退
	//覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); //goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void configureWebSettings() {
		  WebSettings settings = webView.getSettings();
		  settings.setUseWideViewPort(true);
		  settings.setLoadWithOverviewMode(true);  
		  settings.setBuiltInZoomControls(true); // control zoom button
		  settings.setSupportZoom(true);
		  
		  settings.setJavaScriptEnabled(true);
		  settings.setLoadsImagesAutomatically(true);
		  settings.setDomStorageEnabled(true);
		  // Cached content is used whenever it exists, even if expired, and the network is used
		  // only on a cache miss.
		  settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	} 
	
	// is external scheme is not start with "http", and contain ":"
	private boolean isExternalScheme(String url) {
		if (url.startsWith("http")) {
			return false;
		}
		if (url.contains(":")) {
			return true;
		} else {
			return false;
		}
	}
}
