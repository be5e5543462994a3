// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 (the JDK's HttpServer, Gson for
// the JSON) that keeps one record per device token in memory and computes every reply from them.
// Under /nanny/ it serves bind, student/add, child/info, child/status, avatar/upload, avatar,
// version, sysinfo and answer. Used by the tests and the start example; run alone, with Gson on
// the class path: java backend.BackendServer [port].
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    /** One bound device. */
    public static class Child {
        public String token, childId, nickName = "", parentPhone = "", className = "", password;
        public boolean parent, cls;
        public long firstDay;
        public byte[] avatar;
        public Map<String, String> sysinfo, bindForm;
    }

    public final Map<String, Child> children = new ConcurrentHashMap<>();
    private final String newestVersion;
    private final String downloadUrl;
    private final Random random = new Random();
    private HttpServer server;
    private int nextId = 1;

    public BackendServer(String newestVersion, String downloadUrl) {
        this.newestVersion = newestVersion;
        this.downloadUrl = downloadUrl;
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/nanny/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/nanny/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/nanny/".length());
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> form = "avatar/upload".equals(path)
                ? query : parseForm(new String(body, StandardCharsets.UTF_8));
        Child child = children.get(query.getOrDefault("token", form.getOrDefault("token", "")));
        switch (path) {
            case "bind":
                reply(exchange, 200, bind(form, child, false));
                break;
            case "student/add":
                reply(exchange, 200, bind(form, child, true));
                break;
            case "child/info":
                reply(exchange, 200, info(child));
                break;
            case "child/status":
                reply(exchange, 200, status(child));
                break;
            case "avatar/upload":
                Child owner = child != null && child.childId.equals(query.get("child_id")) ? child : null;
                if (owner != null) {
                    owner.avatar = body;
                }
                reply(exchange, 200, json("returnCode", owner != null ? 200 : 400,
                        "desc", owner != null ? "上传成功" : "没有这个孩子"));
                break;
            case "avatar":
                Child withAvatar = findById(query.get("child_id"));
                if (withAvatar == null || withAvatar.avatar == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "image/jpeg", withAvatar.avatar);
                }
                break;
            case "version":
                reply(exchange, 200, json("versionName", newestVersion, "url", downloadUrl));
                break;
            case "sysinfo":
                if (child != null) {
                    child.sysinfo = form;
                }
                reply(exchange, 200, json("returnCode", 200));
                break;
            case "answer":
                Child asking = findById(query.get("child_id"));
                String name = asking == null ? "" : asking.nickName;
                send(exchange, 200, "text/html; charset=utf-8",
                        ("<html><body><h1>答疑</h1><p>" + name + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private synchronized String bind(Map<String, String> form, Child child, boolean asClass) {
        String name = form.getOrDefault(asClass ? "students_name" : "childname", "");
        String phone = form.getOrDefault("phone", "");
        if (name.isEmpty()) {
            return refuse("昵称不能为空");
        }
        if (!asClass && !phone.matches("\\d{11}")) {
            return refuse("手机号码不正确");
        }
        if (child != null && (asClass ? child.cls : child.parent)) {
            return refuse(asClass ? "已绑定班级" : "已绑定家长");
        }
        if (child == null) {
            child = new Child();
            child.token = form.get("token");
            child.childId = String.valueOf(nextId++);
            child.password = String.format("%04d", random.nextInt(10000));
            child.firstDay = LocalDate.now().toEpochDay();
            children.put(child.token, child);
        }
        child.nickName = name;
        child.bindForm = form;
        if (asClass) {
            child.cls = true;
            child.className = form.getOrDefault("class_name", "");
        } else {
            child.parent = true;
            child.parentPhone = phone;
        }
        return json("returnCode", 200, "desc", "绑定成功", "nickName", name, "childId", child.childId);
    }

    private static String refuse(String reason) {
        return json("returnCode", 400, "desc", reason, "nickName", "", "childId", "");
    }

    private static int bindType(Child child) {
        return child == null ? 0 : (child.cls ? 300 : 0) + (child.parent ? 400 : 0);
    }

    private String info(Child child) {
        Map<String, Object> data = map("nick_name", child == null ? "" : child.nickName,
                "bind_type", String.valueOf(bindType(child)),
                "parents_phone", child == null ? "" : child.parentPhone,
                "child_id", child == null ? "0" : child.childId,
                "valimsg_num", child == null ? "" : child.password);
        return json("returnCode", 200, "data", data);
    }

    private String status(Child child) {
        Map<String, Object> childData = new LinkedHashMap<>();
        if (child != null) {
            List<String> bindings = new ArrayList<>();
            if (child.parent) bindings.add("已绑定家长 " + child.parentPhone);
            if (child.cls) bindings.add("已绑定班级 " + child.className);
            childData = map("daynumber", LocalDate.now().toEpochDay() - child.firstDay,
                    "nick_name", child.nickName,
                    "Offlinetype", String.join("，", bindings),
                    "photo", baseUrl() + "avatar?child_id=" + child.childId);
        }
        return json("returnCode", 200, "data",
                map("bind_type", bindType(child), "childdate", map("data", childData)));
    }

    private Child findById(String childId) {
        for (Child child : children.values()) {
            if (child.childId.equals(childId)) {
                return child;
            }
        }
        return null;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static String json(Object... keysAndValues) {
        return new Gson().toJson(map(keysAndValues));
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer("1.0", "https://service.example/download/childscontrol.apk");
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in at " + server.baseUrl());
    }
}
