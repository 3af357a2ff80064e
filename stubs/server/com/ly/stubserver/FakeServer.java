// Part of the replacement server standing in for the app's back end: HTTP on 127.0.0.1:8089 and :8088.
package com.ly.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class FakeServer {
    public static final String[] PREFIXES = {"/AppCommon/app/", "/AppManage/app/", "/ZCAppmanage/app/"};
    public static final int[] PORTS = {8089, 8088};
    // the loopback address to listen on (the tests' hosts file maps the app's host names to it)
    public static final String HOST = System.getProperty("stubserver.host", "127.0.0.1");
    private static FakeServer running;

    public final Store store = new Store();
    // the port of the app's push broker (PushService)
    public static final int BROKER_PORT = 61614;
    public final Pusher pusher = new Pusher(HOST, BROKER_PORT);
    public final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
    public final List<HttpServer> servers = new ArrayList<HttpServer>();
    public boolean log = true;

    public static synchronized FakeServer start() {
        if (running != null) {
            return running;
        }
        FakeServer f = new FakeServer();
        UserEndpoints.register(f);
        BankEndpoints.register(f);
        CardEndpoints.register(f);
        PromoEndpoints.register(f);
        TradeEndpoints.register(f);
        for (int port : PORTS) {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress(HOST, port), 0);
                s.createContext("/", f.handler());
                s.setExecutor(Executors.newCachedThreadPool());
                s.start();
                f.servers.add(s);
            } catch (BindException e) {
                System.err.println("stubserver: port " + port + " in use, using the server already there");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        running = f;
        return f;
    }

    public static void main(String[] args) {
        if (!start().servers.isEmpty()) {
            System.out.println("stubserver: listening on " + HOST + ":8089 and :8088");
        }
    }

    public void route(String path, Endpoint e) {
        routes.put(path, e);
    }

    public void push(String userId, String json) {
        pusher.push(userId, json);
    }

    HttpHandler handler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] out;
                try {
                    out = answer(ex).toString().getBytes("UTF-8");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    out = Reply.fail("E999", "系统繁忙，请稍后再试").toString().getBytes("UTF-8");
                }
                ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        };
    }

    JsonObject answer(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String full = ex.getRequestURI().getPath();
        String prefix = null;
        String path = null;
        for (String p : PREFIXES) {
            int i = full.indexOf(p);
            if (i >= 0) {
                prefix = p;
                path = full.substring(i + p.length()).trim();
                break;
            }
        }
        if (path == null) {
            return Reply.fail("E404", "接口不存在");
        }
        String text = new String(raw, "UTF-8").trim();
        JsonObject body = new JsonObject();
        if (text.startsWith("{")) {
            try {
                JsonElement e = new JsonParser().parse(text);
                if (e.isJsonObject()) {
                    body = e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not JSON: fields stay empty
            }
        }
        Req r = new Req(store, ex.getRequestMethod(), prefix, path, ex.getRequestHeaders(), raw, body);
        parseParams(r.params, ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) {
            parseParams(r.params, text);
        }
        Endpoint e = routes.get(path);
        JsonObject res;
        if (e == null) {
            res = Reply.fail("E404", "接口不存在");
        } else {
            synchronized (store) {
                try {
                    res = e.handle(r);
                } catch (Fail f) {
                    res = Reply.fail(f.retCode, f.retInfo, f.body);
                }
            }
        }
        if (log) {
            System.err.println("stubserver: " + prefix + path + " " + text + " -> " + res);
        }
        return res;
    }

    static void parseParams(Map<String, String> m, String s) throws IOException {
        if (s == null || s.length() == 0) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            b.write(buf, 0, n);
        }
        in.close();
        return b.toByteArray();
    }
}
