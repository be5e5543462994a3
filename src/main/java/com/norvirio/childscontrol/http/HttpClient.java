package com.norvirio.childscontrol.http;

import a.a.a.a.e_2;

import android.os.Handler;
import android.os.Looper;

import com.a.a.a.c;
import com.a.a.a.p;
import com.norvirio.childscontrol.callback.ResultCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程中访问网络，结果在主线程回调
 */
public class HttpClient {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static class Response {
        int status;
        e_2[] headers;
        byte[] body;
    }

    /** Receives a request's response, or the error that stopped it, on the main thread. */
    private interface Delivery {
        void deliver(Response response, IOException error);
    }

    public static void get(String url, final c handler) {
        execute(url, null, null, null, null, new Delivery() {
            @Override
            public void deliver(Response response, IOException error) {
                if (response == null) {
                    handler.a(0, new e_2[0], null, error);
                } else if (response.status == 200) {
                    handler.a(response.status, response.headers, response.body);
                } else {
                    handler.a(response.status, response.headers, response.body, null);
                }
            }
        });
    }

    public static void get(String url, ResultCallback callback) {
        send(url, null, null, null, callback);
    }

    public static void post(String url, p params, ResultCallback callback) {
        send(url, "application/x-www-form-urlencoded", params.toString().getBytes(), null, callback);
    }

    public static void upload(String url, File file, ResultCallback callback) {
        send(url, "image/jpeg", null, file, callback);
    }

    private static void send(String url, String type, byte[] body, File file, final ResultCallback callback) {
        execute(url, type, body, file, callback, new Delivery() {
            @Override
            public void deliver(Response response, IOException error) {
                if (response == null) {
                    callback.onFailure(0, "无法连接服务器");
                    return;
                }
                String text = new String(response.body, StandardCharsets.UTF_8);
                if (response.status == 200) {
                    callback.onSuccess(response.status, text);
                } else {
                    callback.onFailure(response.status, text);
                }
            }
        });
    }

    /** Runs the request on a background thread and hands its outcome to the main thread. */
    private static void execute(final String url, final String type, final byte[] body, final File file,
                                final ResultCallback callback, final Delivery delivery) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                IOException error = null;
                try {
                    response = request(url, type, body, file, callback);
                } catch (IOException e) {
                    error = e;
                }
                final Response result = response;
                final IOException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        delivery.deliver(result, failure);
                    }
                });
            }
        });
    }

    private static Response request(String url, String type, byte[] body, File file,
                                    final ResultCallback callback) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            if (type != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", type);
                final long total = file != null ? file.length() : body.length;
                conn.setFixedLengthStreamingMode(total);
                InputStream in = file != null ? new FileInputStream(file) : new ByteArrayInputStream(body);
                OutputStream out = conn.getOutputStream();
                byte[] buffer = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    final long current = sent;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(current, total);
                        }
                    });
                }
                in.close();
                out.close();
            }
            Response response = new Response();
            response.status = conn.getResponseCode();
            InputStream in = response.status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            response.body = bytes.toByteArray();
            List<e_2> headers = new ArrayList<e_2>();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    for (String value : header.getValue()) {
                        headers.add(new e_2(header.getKey(), value));
                    }
                }
            }
            response.headers = headers.toArray(new e_2[0]);
            return response;
        } finally {
            conn.disconnect();
        }
    }
}
