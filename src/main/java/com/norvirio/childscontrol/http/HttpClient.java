package com.norvirio.childscontrol.http;

import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norvirio.childscontrol.ChildsControlApp;
import com.norvirio.childscontrol.callback.ResultCallback;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.FileEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 在后台线程中访问网络，结果在主线程回调
 */
public class HttpClient {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static void get(String url, ResultCallback callback) {
        client.get(url, handlerFor(callback));
    }

    public static void post(String url, RequestParams params, ResultCallback callback) {
        client.post(url, params, handlerFor(callback));
    }

    /** Posts the JPEG itself as the body, telling the callback how much of it is sent. */
    public static void upload(String url, File file, ResultCallback callback) {
        final AsyncHttpResponseHandler handler = handlerFor(callback);
        FileEntity body = new FileEntity(file, ContentType.create("image/jpeg")) {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                long total = getContentLength();
                InputStream in = getContent();
                try {
                    byte[] buffer = new byte[8192];
                    long sent = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        sent += n;
                        handler.sendProgressMessage(sent, total);
                    }
                } finally {
                    in.close();
                }
            }
        };
        client.post(ChildsControlApp.getContext(), url, body, "image/jpeg", handler);
    }

    /** Results reach the callback on the main thread, also for a request made on another thread. */
    private static AsyncHttpResponseHandler handlerFor(final ResultCallback callback) {
        return new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                callback.onSuccess(status, text(body));
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                if (status == 0) {
                    callback.onFailure(0, "无法连接服务器");
                } else {
                    callback.onFailure(status, text(body));
                }
            }

            @Override
            public void onProgress(long current, long total) {
                callback.onProgress(current, total);
            }
        };
    }

    private static String text(byte[] body) {
        return body == null ? "" : new String(body, StandardCharsets.UTF_8);
    }
}
