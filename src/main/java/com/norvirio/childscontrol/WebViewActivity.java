package com.norvirio.childscontrol;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirio.childscontrol.view.ProgressWebView;

/**
 * 网页界面
 */
public class WebViewActivity extends Activity{

    private String url;
    private String title;

    @BindView(R.id.web_view)
    ProgressWebView webView;
    @BindView(R.id.wvb_title)
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        String url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("TITLE");

        if (url == null || title == null) {
            finish();
            return;
        }

        this.url = url;
        this.title = title;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupWebView();
    }

    /**
     * 设置一些参数
     */
    private void setupWebView() {
        titleText.setText(this.title);
        webView.loadUrl(this.url);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);//滚动条在WebView外侧显示

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);

        //两种一个表示图片自适应屏幕，用来显示一个布局。另一个也对应显示一大图床会覆盖图看不到。
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(webClient);
        webView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    private WebViewClient webClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    };

    @OnClick(R.id.back)
    void onClickBack() {
        finish();
    }

}
