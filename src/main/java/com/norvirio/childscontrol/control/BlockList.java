package com.norvirio.childscontrol.control;

import com.norvirio.childscontrol.util.PrefUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 家长管控状态（isWork 为 "1" 时管控开启）及其监听者
 */
public class BlockList {
    private static final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();

    public interface ConnectionListener {
        void onStateChanged(boolean state);
    }

    public static boolean isLocked() {
        return "1".equals(PrefUtil.getString("isWork", "0"));
    }

    /**
     * 推送的管控消息：保存 isWork 并通知监听者
     */
    public static void setLocked(boolean locked) {
        PrefUtil.putString("isWork", locked ? "1" : "0");
        for (ConnectionListener listener : listeners) {
            listener.onStateChanged(locked);
        }
    }

    public static void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }
}
