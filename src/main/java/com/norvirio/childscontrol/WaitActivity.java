package com.norvirio.childscontrol;

import cz.msebera.android.httpclient.Header;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.control.AnswerHelper;
import com.norvirio.childscontrol.control.BlockList;
import com.norvirio.childscontrol.control.DeviceLockGate;
import com.norvirio.childscontrol.dialog.InputDialog;
import com.norvirio.childscontrol.http.HttpClient;
import com.norvirio.childscontrol.callback.ResultCallback;
import com.norvirio.childscontrol.api.ServerApi;
import com.norvirio.childscontrol.tools.AvatarDownloader;
import com.norvirio.childscontrol.tools.BitmapUtil;
import com.norvirio.childscontrol.util.ActivityLauncher;
import com.norvirio.childscontrol.util.AppConstants;
import com.norvirio.childscontrol.util.LogUtil;
import com.norvirio.childscontrol.util.PrefsUtil;
import com.norvirio.childscontrol.receiver.JPushReceiver;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 待绑定已绑定界面
 */
public class WaitActivity extends BaseActivity {

    private static boolean showScanButton = true;
    private TextView nicknameView;
    private TextView versionView;
    private TextView dayView;
    private TextView statusView;
    private ImageView avatarView;

    private String childName;
    private String versionLabel;
    private String bindDays;
    private String statusText;
    private String avatarPath;
    private Bitmap avatarBitmap;
    private String avatarUrl = "";
    private ProgressDialog progressDialog = null;
    @BindView(R.id.wa_scan)
    ImageView scanBarcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait);
        ButterKnife.bind(this);

        nicknameView = (TextView) findViewById(R.id.nickname);
        versionView = (TextView) findViewById(R.id.wa_version);
        dayView = (TextView) findViewById(R.id.day);
        statusView = (TextView) findViewById(R.id.status);
        avatarView = (ImageView) findViewById(R.id.img_head);

        avatarPath = getFilesDir() + File.separator + "avatar.jpg";
        versionLabel = "版本: " + AppConstants.versionName;
        bindDays = String.valueOf(getBindDays());
        statusText = "获取状态中";

        versionView.setText(versionLabel);
        versionView.setOnClickListener(versionClickListener);
        if (showScanButton) {

            scanBarcode.setVisibility(View.VISIBLE);
        } else {

            scanBarcode.setVisibility(View.GONE);
        }
        JPushReceiver.setLockListener(pushCallback);
        BlockList.addListener(connectionListener);

    }

    @Override
    protected void onResume() {
        super.onResume();

        ServerApi.getChildStatus(statusCallback);
        refreshView();

        updateScanVisibility();

        if (!AccessControl.isBound(0)) {
            finish();
        } else {
            DeviceLockGate.check(this);
        }
    }

    /**
     * 更新显示界面
     */
    private void refreshView() {
        childName = PrefsUtil.getString(this, "child_childname", "");
        nicknameView.setText(childName);
        dayView.setText(bindDays);
        statusView.setText(statusText);

        File file = new File(avatarPath);
        Bitmap bitmap = null;

        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.avatar);
            BitmapUtil.save(bitmap, avatarPath, 100);
        }

        if (bitmap != null) {
            avatarBitmap = BitmapUtil.toAvatarBitmap(bitmap);
        }

        avatarView.setImageBitmap(avatarBitmap);
    }

    /**
     * 点击图像跳转界面
     */
    public void avatarClick(View view) {
        ActivityLauncher.start(EditKidsInfoActivity.class);
    }

    /**
     * 解析服务器参数
     */
    private boolean decodeResponse(String response) {
        boolean result = false;

        if (response == null || response.length() == 0) {
            return result;
        }

        try {
            JSONObject reader = new JSONObject(response);
            int code = reader.getInt("returnCode");

            if (code == 200) {
                JSONObject data = reader.getJSONObject("data");
                int bindType = data.getInt("bind_type");
                AccessControl.setBindType(bindType);

                if (!AccessControl.isBound(0)) {
                    Intent intent = new Intent(WaitActivity.this, QRCodeActivity.class);
                    startActivity(intent);
                    finish();
                    return result;
                }

                try {
                    String lockType = data.getString("lock_type");

                    if ("0".equals(lockType)) {
                    } else if ("1".equals(lockType)) {
                    }
                } catch (Exception e) {
                    LogUtil.error("WaitActivity", "decodeResponse lockType error: " + e.toString());
                }

                JSONObject childDataJSONObject = data.getJSONObject("childdate");
                JSONObject childData = childDataJSONObject.getJSONObject("data");
                bindDays = childData.getString("daynumber");
                childName = childData.getString("nick_name");
                PrefsUtil.putString(WaitActivity.this, "child_childname", childName);
                statusText = childData.getString("Offlinetype");  // 离线状态 (反应孩子	离线类型)

                statusText = statusText.replace(",", ",\n");
                statusText = statusText.replace("，", "，\n");

                String photo = childData.getString("photo");
                saveBindDays(Long.decode(bindDays));

                if (!photo.equals(getAvatarUrl())) {
                    avatarUrl = photo;
                    HttpClient.get(photo, avatarCallback);
                }
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BlockList.removeListener(connectionListener);
    }

    /**
     * 获取绑定天数
     */
    private long getBindDays() {
        return Long.decode(PrefsUtil.getString(this, "key_bind_days", "0"));
    }

    /**
     * 保存绑定天数
     */
    private void saveBindDays(long days) {
        PrefsUtil.putString(this, "key_bind_days", String.valueOf(days));
    }

    /**
     * 获取头像地址
     */
    private String getAvatarUrl() {
        return PrefsUtil.getString(this, "key_avatar_url", "");
    }

    /**
     * 保存头像地址
     */
    private void saveAvatarUrl(String url) {
        PrefsUtil.putString(this, "key_avatar_url", url);

    }

    private BlockList.ConnectionListener connectionListener = new BlockList.ConnectionListener() {
        @Override
        public void onStateChanged(boolean state) {
            ServerApi.getChildStatus(statusCallback);
        }
    };

    /**
     * 返回状态
     */
    private ResultCallback statusCallback = new ResultCallback() {
        @Override
        public void onFailure(int code, String response) {

            if (code == 0) {
                statusText = "请检查网络连接";
                statusView.setText(statusText);

            } else {
                statusText = "获取状态出错";
                statusView.setText(statusText);

            }
        }

        @Override
        public void onSuccess(int code, String response) {

            if (decodeResponse(response)) {
                refreshView();
            }
        }
    };

    /**
     * 获取头像服务器返回状态
     */
    AsyncHttpResponseHandler avatarCallback = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int code, Header[] headers, byte[] bytes) {

            if (code != 200) {
                return;
            }

            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                if (bitmap == null) {
                    return;
                }
                String dirPath = AppConstants.avatarDir;
                BitmapUtil.save(bitmap, dirPath + File.separator + "avatar.jpg", 100);
                avatarBitmap = BitmapUtil.toAvatarBitmap(bitmap);
                avatarView.setImageBitmap(avatarBitmap);
                saveAvatarUrl(avatarUrl);

            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(int code, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    };

    private JPushReceiver.LockListener pushCallback = new JPushReceiver.LockListener() {
        @Override
        public void onDisengage() {

            Intent intent = new Intent(WaitActivity.this, QRCodeActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void onLockChanged(String message) {
        }
    };

    private View.OnClickListener versionClickListener = new View.OnClickListener() {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            InputDialog dialog = new InputDialog();
            dialog.show(getFragmentManager(), "");
            dialog.setPasswordListener(unlockListener);
            MobclickAgent.onEvent(WaitActivity.this, "click_version");
        }
    };

    private InputDialog.PasswordListener unlockListener = new InputDialog.PasswordListener() {
        @Override
        public void onPasswordEntered(String password) {

            if (password.length() <= 0) {
                ActivityLauncher.showMessage("密码不可为空");
                MobclickAgent.onEvent(WaitActivity.this, "version_unlock_failed");
                return;
            }
            String savedPassword = PrefsUtil.getString(WaitActivity.this, "unlockPassword", "1234");

            if (savedPassword.equals(password)) {
                WaitActivity.this.resetBinding();
            } else {
                ActivityLauncher.showMessage("密码错误");
                MobclickAgent.onEvent(WaitActivity.this, "version_unlock_failed");
            }
        }
    };

    /**
     * 删除绑定关系
     */
    private void resetBinding() {
        AccessControl.setBound(400, false);
        PrefsUtil.putString(this, "isGetNickName", "0");
        PrefsUtil.putString(this, "child_childname", "");
        PrefsUtil.putString(this, "parents_phone", "");
        PrefsUtil.putString(this, "child_childid", "0");

        /**
         * 重置作息信息
         */
        PrefsUtil.putString(this, "isWork", "0");
        PrefsUtil.putString(this, "Whitelist", "");

        finish();

        MobclickAgent.onEvent(this, "version_unlock_success");
    }

    public void answerClick(View v) {
        AnswerHelper.getInstance().answerClick(WaitActivity.this);
    }

    /**
     * 获取扫码结果
     */
    private void handleScanResult(Intent intent) {
        String result = intent.getStringExtra("result");
        String[] infos = AvatarDownloader.parseClassCode(result);

        if (infos.length == 3) {
            if (AccessControl.isBound(300)) {
                ActivityLauncher.showMessage("不能重复绑定老师端");
                return;
            }

            Intent settingIntent = new Intent(WaitActivity.this, EditStudentInfoActivity.class);
            settingIntent.putExtra("teacherid", infos[0]);
            settingIntent.putExtra("classid", infos[1]);
            settingIntent.putExtra("classname", infos[2]);
            startActivityForResult(settingIntent, 103);
        } else {
            String[] resultInfo = result.split("_");
            String phone = AvatarDownloader.decodePhone(resultInfo[0]);

            if (phone.length() == 11) {
                if (AccessControl.isBound(400)) {
                    ActivityLauncher.showMessage("不能重复绑定家长端");
                } else {
                    Intent settingIntent = new Intent(WaitActivity.this, EditInformationActivity.class);
                    settingIntent.putExtra("phone", phone);

                    startActivityForResult(settingIntent, 102);
                }
            } else {
                ActivityLauncher.showMessage("无法识别该二维码");
            }
        }

    }

    @OnClick(R.id.wa_scan)
    void onClickScan() {
        Intent intent = new Intent(this, ScanActivity.class);
        startActivityForResult(intent, 101);
    }

    @OnClick(R.id.wa_wifi)
    void onClickWifi() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    @OnClick(R.id.wa_setting)
    void onClickSetting() {
        ActivityLauncher.start(Maininfo.class);
    }

    private void updateScanVisibility() {
        if (showScanButton) {

            if (AccessControl.isBound(300) && AccessControl.isBound(400)) {
                scanBarcode.setVisibility(View.INVISIBLE);
            } else {
                scanBarcode.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case 101: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                handleScanResult(intent);
                break;
            }

            case 102: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                handleBindResult(intent, 400);
                break;
            }

            case 103: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                handleBindResult(intent, 300);
                break;
            }
        }
    }

    /**
     * 绑定
     */
    private void handleBindResult(Intent intent, int bindType) {
        String msg = intent.getStringExtra("msg");
        HashMap<String, String> params = AvatarDownloader.parseResult(msg);

        String returnCode = params.get("returnCode");
        String nickName = params.get("nickName");
        String desc = params.get("desc");

        if (returnCode != null && desc != null && nickName != null) {
            int code = Integer.valueOf(returnCode);

            if (code == 200 && !nickName.isEmpty()) {
                AccessControl.setBound(bindType, true);
                ActivityLauncher.showMessage("绑定成功");

                String childId = params.get("childId");

                if (bindType == 300 && AvatarDownloader.avatarChanged) {
                    AvatarDownloader.uploadAvatar(childId, getFilesDir() + File.separator + "avatar.jpg", null);
                }
            } else {
                ActivityLauncher.showMessage("绑定失败 " + desc);
            }
        } else {
            ActivityLauncher.showMessage("绑定失败");
        }
    }

}
