package com.norvirio.childscontrol.callback;

/**
 * 服务器请求的结果，在主线程回调
 */
public abstract class ResultCallback {
    /**
     * @param code 0 表示无法连接服务器，其他为 HTTP 状态码
     */
    public abstract void onFailure(int code, String desc);

    public abstract void onSuccess(int code, String body);

    public void onProgress(long current, long total) {
    }
}
