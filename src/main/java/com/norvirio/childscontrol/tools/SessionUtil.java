package com.norvirio.childscontrol.tools;

import com.norvirio.childscontrol.ChildsControlApp;
import com.norvirio.childscontrol.util.PrefsUtil;

public class SessionUtil {
    /**
     * 清除绑定天数与头像地址
     */
    public static void clear() {
        PrefsUtil.getPrefs(ChildsControlApp.getContext()).edit()
                .remove("key_bind_days").remove("key_avatar_url").apply();
    }
}
