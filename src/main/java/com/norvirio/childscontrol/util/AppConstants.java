package com.norvirio.childscontrol.util;

/**
 * 启动时由 ChildsControlApp 填写
 */
public class AppConstants {
    public static String versionName = "";
    public static String deviceId = "";
    /** 头像 avatar.jpg 所在的目录 */
    public static String avatarDir = "";
}
