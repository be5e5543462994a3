package com.norvirio.childscontrol.control;

import com.norvirio.childscontrol.util.PrefUtil;

/**
 * 绑定状态：0 未绑定，300 班级，400 家长，700 两者都有，保存在配置中
 */
public class AccessControl {
    private static final int CLASS = 300;
    private static final int PARENT = 400;

    private static int getBindType() {
        return Integer.parseInt(PrefUtil.getString("bind_type", "0"));
    }

    public static void setBindType(int type) {
        PrefUtil.putString("bind_type", String.valueOf(type));
    }

    /**
     * @param type 0 表示任一绑定
     */
    public static boolean isBound(int type) {
        int current = getBindType();
        if (type == 0) {
            return current != 0;
        }
        return current == type || current == CLASS + PARENT;
    }

    /**
     * setBound(0, false) 清除全部绑定，否则加上或去掉一种绑定
     */
    public static void setBound(int type, boolean bound) {
        if (type == 0) {
            if (!bound) {
                setBindType(0);
            }
            return;
        }
        boolean hasClass = type == CLASS ? bound : isBound(CLASS);
        boolean hasParent = type == PARENT ? bound : isBound(PARENT);
        setBindType((hasClass ? CLASS : 0) + (hasParent ? PARENT : 0));
    }
}
