/*
 * Guides the user to clear the current default home app, keeping at most one instance alive
 * through a static reference. The clear button opens the app-details page of the current default
 * launcher and sets returnedFromSettings. When the user comes back, onResume asks AccessPolicy to
 * select the default launcher and closes. The manual button opens system settings and closes at
 * once. On creation, if "auto_desktop" is "true", it sets that key to "false", makes
 * "need_resend_sysinfo" "true" and starts a config sync.
 */
package com.norvirio.childscontrol;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.control.ConfigSyncer;
import com.norvirio.childscontrol.tools.AccessPolicy;
import com.norvirio.childscontrol.util.PrefsUtil;

/**
 * @info 清除默认桌面的引导界面
 */
public class ClearDefaultActivity extends BaseActivity {
	/**
	 * onCreate finishes the previous instance and takes its place. onDestroy clears the field only
	 * if it still points at this instance, so an older screen's teardown cannot unset a newer one.
	 */
	private static Activity activeInstance;
	private boolean returnedFromSettings = false;

	private OnClickListener clearClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 打开当前默认桌面的应用详情页
			String packageName = PrefsUtil.getDefaultLauncherPackage(ClearDefaultActivity.this);
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ClearDefaultActivity.this.startActivity(intent);
			// Checked in onResume, so coming back from the details page triggers the launcher
			// selection.
			returnedFromSettings = true;
		}
	};

	private OnClickListener manualClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			ClearDefaultActivity.this.startActivity(intent);
			ClearDefaultActivity.this.finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cleardefault);

		if(activeInstance != null) activeInstance.finish();
		activeInstance = this;
		returnedFromSettings = false;
		
		SpannableString msp = new SpannableString(getResources().getString(R.string.setlauncher_content1));
        // Colors fixed character ranges of the string resource blue, so the offsets must match the
        // resource text in every locale.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_3ab5f0)),27,35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(R.id.cleardefault_content1)).setText(msp);
        msp = new SpannableString(getResources().getString(R.string.setlauncher_content2));
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_3ab5f0)),11,17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_3ab5f0)),31,35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)findViewById(R.id.cleardefault_content2)).setText(msp);

		// Sizes the image at four fifths of the display width with a fixed aspect ratio; a
		// 1080-pixel-wide display gives width 864 and height 864*526/599 = 758.
		int width  = (getWindowManager().getDefaultDisplay().getWidth() * 4) / 5;
        int height = width * 526 / 599;
        ImageView iv = (ImageView) findViewById(R.id.cleardefault_img);
        iv.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        // The image view's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable adr=(AnimationDrawable)iv.getBackground();
        adr.start();
		
		findViewById(R.id.cleardefault_clear).setOnClickListener(clearClickListener);
		findViewById(R.id.cleardefault_manual).setOnClickListener(manualClickListener);

		String desktopState = PrefsUtil.getString(getApplicationContext(), 
				"auto_desktop", "true");
		if (desktopState.equals("true")) {
			PrefsUtil.putString(getApplicationContext(), 
					"auto_desktop", "false");
			
			String needResend = PrefsUtil.getString(getApplicationContext(), 
					"need_resend_sysinfo", "true");// 默认需要重新上传
			// Whatever its old value, the key ends up "true" before the sync.
			if(!needResend.equals("true")) {
				PrefsUtil.putString(getApplicationContext(), "need_resend_sysinfo", "true");
			}
			
			ConfigSyncer.getInstance().sync();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
        // finish() does not end this method, so the returnedFromSettings check below still runs.
        if (!AccessControl.isBound(0)) {
			finish();
		}
		
		// Set only by the clear button and reset in onCreate, so this fires on the first resume
		// after the user returns from the details page.
		if(returnedFromSettings) {
			AccessPolicy.selectDefaultLauncher();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (activeInstance == this) activeInstance = null;
	}
}
