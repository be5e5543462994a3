package com.norvirio.childscontrol.util;

import com.norvirio.childscontrol.ChildsControlApp;

/**
 * 不需要 Context 的配置读写，与 PrefsUtil 使用同一个文件
 */
public class PrefUtil {
    public static String getString(String key, String defValue) {
        return PrefsUtil.getString(ChildsControlApp.getContext(), key, defValue);
    }

    public static void putString(String key, String value) {
        PrefsUtil.putString(ChildsControlApp.getContext(), key, value);
    }
}
