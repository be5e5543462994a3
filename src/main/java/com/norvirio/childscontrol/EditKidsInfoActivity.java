/*
 * Shows a pull-to-refresh list of the child device's status, plus an avatar that can be replaced
 * and uploaded. The list rows are nickname, device id, parent phone, network, default launcher and
 * accessibility state. refreshInfo rewrites each row map in place and reloads the avatar from
 * imgPath. The refresh listener posts message 1 to uiHandler, which reruns refreshInfo and
 * notifies the adapter. A new avatar arrives through PhotoActivity's crop flow in
 * onActivityResult, is compressed into imgPath and shown, and saveClick uploads that file. On a
 * push disengage event the activity opens QRCodeActivity and finishes.
 */
package com.norvirio.childscontrol;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.norvirio.childscontrol.api.ServerApi;
import com.norvirio.childscontrol.callback.ResultCallback;
import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.tools.AccessChecker;
import com.norvirio.childscontrol.tools.AccessPolicy;
import com.norvirio.childscontrol.tools.AvatarDownloader;
import com.norvirio.childscontrol.tools.BitmapUtil;
import com.norvirio.childscontrol.tools.NetworkUtil;
import com.norvirio.childscontrol.tools.PhotoActivity;
import com.norvirio.childscontrol.util.AppConstants;
import com.norvirio.childscontrol.util.AppPaths;
import com.norvirio.childscontrol.util.PrefsUtil;
import com.norvirio.childscontrol.receiver.JPushReceiver;
import com.norvirio.childscontrol.view.RefreshableView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class EditKidsInfoActivity extends PhotoActivity {
	private ListView infoListView;
	private ImageView imgAvatar;
	private SimpleAdapter infoAdapter;
	private ProgressDialog progressDialog;

	/**
	 * Static, so the path set in initViews, or reset after a failed write, is shared by every
	 * instance.
	 */
	private static String imgPath = "";
	private String croppedImgPath = "";
	private static String defaultImgPath = "";
	/**
	 * Holds the bundled default avatar until a cropped image replaces it. refreshInfo writes it to
	 * imgPath when no file exists there.
	 */
	private static Bitmap bitmapAvatar = null;
	private static String appImgDir = AppPaths.imageDir;
	/**
	 * Array order fixes the row positions that refreshInfo's switch fills: 0 nickname up to 5
	 * accessibility.
	 */
	private String[] keys = new String[] { "昵称", "设备号", "家长手机", "网络状态", "默认桌面",
			"辅助功能" };
	/**
	 * Last percent shown in the upload dialog; it is never reset, so a second upload only updates
	 * once progress passes the old value plus 5.
	 */
	private long lastProgress = 0;
	
	private RefreshableView refreshableView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_kids_info);
		initViews();
		initInfoList();
		this.progressDialog = new ProgressDialog(this);
		JPushReceiver.setLockListener(pushCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs before the bound check, so the rows are filled even when the activity is about to
		// finish.
		refreshInfo();

		if (!AccessControl.isBound(0)) {
			finish();
		}
	}

	private void initViews() {

		imgAvatar = (ImageView) findViewById(R.id.avatar);
		bitmapAvatar = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.avatar);
		imgPath = this.getFilesDir() + File.separator + "avatar.jpg";
		defaultImgPath = imgPath;
		
		setImageDir(appImgDir);
		setImageName("temp_cropped.jpg");
	}

	private void initInfoList() {
		infoListView = (ListView) findViewById(R.id.list_view_info);

		List<Map<String, String>> infoList = new ArrayList<Map<String, String>>();
		// Each row starts as key "昵称:" (and so on) with an empty value, bound to R.id.key and
		// R.id.value.
		for (int i = 0; i < keys.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("key", keys[i] + ":");
			map.put("value", "");
			infoList.add(map);
		}

		infoAdapter = new SimpleAdapter(this, infoList, R.layout.value_list,
				new String[] { "key", "value" }, new int[] { R.id.key,
						R.id.value });
		infoListView.setAdapter(infoAdapter);
		infoListView.setDividerHeight(0);
		
		//初始化下拉刷新布局
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		refreshableView.setOnRefreshListener(refreshListener,0);
	}

	private void refreshInfo() {
		String mac = AppConstants.deviceId;
		final String nickName = PrefsUtil.getString(this,
				"child_childname", "");
		final String parentName = PrefsUtil.getString(this, "parents_phone",
				"");
		boolean isHelper = AccessChecker.isAccessibilityEnabled();
		
		final boolean isDefault = AccessPolicy.isDefaultLauncher();
		final int network = NetworkUtil.getNetworkType(this);

		String helper = isHelper ? "已开启辅助功能" : "未开启辅助功能";
		String defaultDesk = isDefault ? "已设置默认桌面" : "未设置默认桌面";
		String networkName = "正常";
		
		// Any type other than WiFi and -1 keeps "正常", for example mobile data.
		switch (network) {
		case ConnectivityManager.TYPE_WIFI:
			networkName = "已连接WiFi网络";
			break;
		case -1:
			networkName = "无网络";
			break;
		}
		
		for (int i = 0; i < infoListView.getCount(); i++) {
			// getItemAtPosition returns the same maps given to SimpleAdapter, so these puts change
			// what is displayed once the adapter is notified. onResume does not notify; uiHandler
			// does.
			HashMap<String, String> data = (HashMap<String, String>) infoListView
					.getItemAtPosition(i);
			switch (i) {
			case 0:
				data.put("value", nickName);
				break;
			case 1:
				data.put("value", mac);
				break;
			case 2:
				data.put("value", parentName);
				break;
			case 3:
				data.put("value", networkName);
				break;
			case 4:
				data.put("value", defaultDesk);
				break;
			case 5:
				data.put("value", helper);
				break;
			}
		}

		// On first run the default avatar is only saved, not shown; a later refresh decodes the
		// file and displays it.
		File file = new File(imgPath);
		if (!file.exists()) {
			BitmapUtil.save(bitmapAvatar, imgPath, 100);
		} else {
			Bitmap bmp = BitmapUtil.toAvatarBitmap(BitmapFactory
					.decodeFile(imgPath));
			imgAvatar.setImageBitmap(bmp);
		}
	}

	public void saveClick(View v) {
		File file = new File(imgPath);
		// Needs the avatar file that refreshInfo or onActivityResult wrote; without it nothing is
		// uploaded.
		if(file == null || !file.exists()) {
			Toast.makeText(EditKidsInfoActivity.this, "保存出错",
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 展示用户进度
		AvatarDownloader.setDialogVisible(progressDialog, true);
		try {
			// uploadCallback hides the progress dialog on both success and failure.
			ServerApi.uploadAvatar(file, uploadCallback);
		} catch (FileNotFoundException e) {
			Toast.makeText(EditKidsInfoActivity.this, "保存出错",
					Toast.LENGTH_SHORT).show();
		}
	}

	public void backClick(View v) {
		finish();
	}
	
	public void avartarClick(View v) {
		showPhotoPicker(findViewById(R.id.popupwinder));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reads the crop result from the fixed name set in initViews, whatever the requestCode.
		if(hasCroppedImage()) {
			// 获取处理好的头像图片的路径
			File f = new File(appImgDir, "temp_cropped.jpg");
			if (f.exists()) {
				croppedImgPath = f.getAbsolutePath();

				// compress image
				Bitmap avatarOrigin = BitmapFactory
						.decodeFile(croppedImgPath);
				// Passes 800 by 800 to BitmapUtil.compress and saves the result at quality 80,
				// replacing the previous avatar file.
				Bitmap compressedAvatar = BitmapUtil.compress(
						avatarOrigin, 800, 800);
				boolean writeOk = BitmapUtil.save(
						compressedAvatar, imgPath, 80);

				// On a failed write imgPath falls back to defaultImgPath, which is the same
				// avatar.jpg path set in initViews.
				if (!writeOk) {
					imgPath = defaultImgPath;
				}

				// scale image
				bitmapAvatar = BitmapUtil
						.toAvatarBitmap(compressedAvatar);
				imgAvatar.setImageBitmap(bitmapAvatar);
			}
		}
	}

	private ResultCallback uploadCallback = new ResultCallback() {
		@Override
		public void onFailure(int code, String desc) {
			AvatarDownloader.setDialogVisible(progressDialog, false);
		}
		
		@Override
		public void onSuccess(int code, String data) {
			// 隐藏进度条
			AvatarDownloader.setDialogVisible(progressDialog, false);
			// 处理回调参数
			try {
				// Expects a JSON body whose "desc" is shown as a toast; any parse error is ignored
				// after the dialog is hidden.
				JSONObject object = new JSONObject(data);
				String desc = object.getString("desc");
				Toast.makeText(EditKidsInfoActivity.this, desc, Toast.LENGTH_SHORT)
						.show();
				int returnCode = object.getInt("returnCode");
			} catch (Exception e) {

			}
		}
		
		@Override
		public void onProgress(long current, long total) {
			super.onProgress(current, total);
			// Same 5-point stepping as the bind screen: 40 after 35 updates the message, 42 after
			// 40 does not.
			final int percent = (int) ((current * 1.0 / total) * 100);
			if (percent - lastProgress >= 5 && percent <= 100) {
				lastProgress = percent;
				progressDialog.setMessage("请稍等..." + "("
						+ Integer.toString(percent) + "%)");
			}
		}
	};

	private JPushReceiver.LockListener pushCallback = new JPushReceiver.LockListener() {
		@Override
		public void onLockChanged(String isLock) {

		}
		
		@Override
		public void onDisengage() {
			Intent mIntent = new Intent(EditKidsInfoActivity.this,
					QRCodeActivity.class);
			startActivity(mIntent);
			finish();
		}
	};

	/**
	 * Message 1 reruns refreshInfo and then notifies the adapter so the rewritten row values
	 * appear; other codes are ignored.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshInfo();
				infoAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	private RefreshableView.PullToRefreshListener refreshListener=new RefreshableView.PullToRefreshListener() {
		
		@Override
		public void onRefresh() {
			// Posts the refresh, then waits 500 ms before calling finishRefreshing; an interrupt
			// cuts the wait short.
			try {
				Message msg=new Message();
				msg.what=1;
				EditKidsInfoActivity.this.uiHandler.sendMessage(msg);
				Thread.sleep(500);
			} catch (InterruptedException e) {				
			}
			refreshableView.finishRefreshing();
			
		}
	};
}
