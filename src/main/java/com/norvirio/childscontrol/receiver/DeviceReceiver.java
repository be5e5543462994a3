package com.norvirio.childscontrol.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理器
 */
public class DeviceReceiver extends DeviceAdminReceiver {
}
