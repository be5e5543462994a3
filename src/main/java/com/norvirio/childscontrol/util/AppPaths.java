package com.norvirio.childscontrol.util;

/**
 * 启动时由 ChildsControlApp 填写
 */
public class AppPaths {
    public static String imageDir = "";
    public static String LOG_DIR = "";
}
