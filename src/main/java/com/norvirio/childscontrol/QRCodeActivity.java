package com.norvirio.childscontrol;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.tools.AvatarDownloader;
import com.norvirio.childscontrol.util.ActivityLauncher;

import java.io.File;
import java.util.HashMap;

/**
 * 启动界面：未绑定时扫描家长或老师的二维码进行绑定
 */
public class QRCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AccessControl.isBound(0)) {
            openMainpage();
            return;
        }

        setContentView(R.layout.activity_qrcode);
        findViewById(R.id.qr_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(QRCodeActivity.this, ScanActivity.class), 101);
            }
        });
    }

    private void openMainpage() {
        startActivity(new Intent(this, MainpageActivity.class));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 101) {
            handleScanResult(data.getStringExtra("result"));
        } else if (requestCode == 102 || requestCode == 103) {
            handleBindResult(data.getStringExtra("msg"), requestCode == 102 ? 400 : 300);
        }
    }

    private void handleScanResult(String result) {
        String[] values = AvatarDownloader.parseClassCode(result);
        if (values.length == 3) {
            Intent intent = new Intent(this, EditStudentInfoActivity.class);
            intent.putExtra("teacherid", values[0]);
            intent.putExtra("classid", values[1]);
            intent.putExtra("classname", values[2]);
            startActivityForResult(intent, 103);
            return;
        }
        String phone = AvatarDownloader.decodePhone(result.split("_")[0]);
        if (phone.length() == 11) {
            Intent intent = new Intent(this, EditInformationActivity.class);
            intent.putExtra("phone", phone);
            startActivityForResult(intent, 102);
        } else {
            ActivityLauncher.showMessage("无法识别该二维码");
        }
    }

    private void handleBindResult(String msg, int bindType) {
        HashMap<String, String> result = AvatarDownloader.parseResult(msg);
        String code = result.get("returnCode");
        String nickName = result.get("nickName");
        String desc = result.get("desc");
        if (code == null || nickName == null || desc == null) {
            ActivityLauncher.showMessage("绑定失败");
        } else if (Integer.valueOf(code) == 200 && !nickName.isEmpty()) {
            AccessControl.setBound(bindType, true);
            ActivityLauncher.showMessage("绑定成功");
            if (bindType == 300 && AvatarDownloader.avatarChanged) {
                AvatarDownloader.uploadAvatar(result.get("childId"),
                        getFilesDir() + File.separator + "avatar.jpg", null);
            }
            openMainpage();
        } else {
            ActivityLauncher.showMessage("绑定失败 " + desc);
        }
    }
}
