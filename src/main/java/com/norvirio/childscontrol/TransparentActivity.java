package com.norvirio.childscontrol;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvirio.childscontrol.control.AccessControl;
import com.norvirio.childscontrol.tools.AccessPolicy;
import com.norvirio.childscontrol.util.AppPaths;
import com.norvirio.childscontrol.util.PrefsUtil;
import com.norvirio.childscontrol.receiver.DeviceReceiver;

public class TransparentActivity extends BaseActivity {

    private final int requestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", -1);
        switch (type) {
            case 0:
                requestDeviceAdmin();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode) {
            requestDeviceAdmin();
        }
    }

    private void requestDeviceAdmin() {
        if (AccessControl.isBound(0)) {
            DevicePolicyManager policyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName componentName = new ComponentName(TransparentActivity.this, DeviceReceiver.class);

            if (policyManager.isAdminActive(componentName)) {
                if (!AccessPolicy.isEnabled()) {
                    AccessPolicy.enable();
                }

                TransparentActivity.this.finish();

            } else {
                Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
                intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "点击“激活”启用设备管理器，如未激活，程序将未能提供部分功能");

                startActivityForResult(intent, requestCode);

                PrefsUtil.writeToFile(AppPaths.LOG_DIR, "log.txt", "TransparentActivity:OpenDevicePolicyManager");
            }
        } else {
            TransparentActivity.this.finish();
        }
    }

}
