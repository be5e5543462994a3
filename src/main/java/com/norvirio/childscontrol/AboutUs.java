/*
 * Shows the app's version and offers three actions: close the screen, open the user agreement in
 * an in-app web view, and start a manual update check. ButterKnife binds the version label and the
 * click handlers once the layout is inflated.
 */
package com.norvirio.childscontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirio.childscontrol.control.DeviceLockGate;
import com.norvirio.childscontrol.util.ActivityLauncher;
import com.norvirio.childscontrol.util.AppConstants;

/**
 * Display information about the app
 */

public class AboutUs extends Activity {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null before that call.
     */
    @BindView(R.id.as_version) TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, after onCreate has bound versionText.
        updateVersionText();
    }

    private void updateVersionText() {
        versionText.setText("当前版本:  "+AppConstants.versionName);
    }

    @OnClick(R.id.back)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.as_deal)
    void onClickDeal() {
        Intent intent = new Intent(this, WebViewActivity.class);
        // The web view reads the page address and title from the URL and TITLE extras.
        intent.putExtra("URL", "https://service.example/nanny/business/messagelog/agreement");
        intent.putExtra("TITLE", "用户使用协议");
        startActivity(intent);
    }

    @OnClick(R.id.as_update)
    void onClickUpdate() {
        ActivityLauncher.showMessage("正在检查版本更新……");
        DeviceLockGate.checkUpdate(AboutUs.this, true);
    }
}
