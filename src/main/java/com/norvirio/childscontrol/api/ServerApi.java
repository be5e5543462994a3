package com.norvirio.childscontrol.api;

import android.content.Context;
import android.net.Uri;

import com.loopj.android.http.RequestParams;
import com.norvirio.childscontrol.ChildsControlApp;
import com.norvirio.childscontrol.R;
import com.norvirio.childscontrol.callback.ResultCallback;
import com.norvirio.childscontrol.http.HttpClient;
import com.norvirio.childscontrol.util.PrefsUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 服务器接口，每个请求都带上本机的 token（设备号）
 */
public class ServerApi {

    /**
     * 接口地址：配置 server_url 优先，否则使用字符串资源 server_url
     */
    public static String url(String path) {
        Context context = ChildsControlApp.getContext();
        String base = PrefsUtil.getString(context, "server_url", context.getString(R.string.server_url));
        return base + path;
    }

    private static String withToken(String path) {
        return Uri.parse(url(path)).buildUpon()
                .appendQueryParameter("token", PrefsUtil.getDeviceId(ChildsControlApp.getContext()))
                .build().toString();
    }

    public static void fetchChildInfo(ResultCallback callback) {
        HttpClient.get(withToken("child/info"), callback);
    }

    public static void bindChild(RequestParams params, ResultCallback callback) {
        HttpClient.post(url("bind"), params, callback);
    }

    public static void addStudent(RequestParams params, ResultCallback callback) {
        HttpClient.post(url("student/add"), params, callback);
    }

    public static void getChildStatus(ResultCallback callback) {
        HttpClient.get(withToken("child/status"), callback);
    }

    public static void uploadAvatar(File file, ResultCallback callback) throws FileNotFoundException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        String childId = PrefsUtil.getString(ChildsControlApp.getContext(), "child_childid", "0");
        String target = Uri.parse(withToken("avatar/upload")).buildUpon()
                .appendQueryParameter("child_id", childId).build().toString();
        HttpClient.upload(target, file, callback);
    }
}
