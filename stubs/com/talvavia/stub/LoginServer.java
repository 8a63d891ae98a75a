// Stand-in for the SDK server's login (the real server cannot be had): plain Java on the JDK's HTTP
// server. Start it with: java stubs/com/talvavia/stub/LoginServer.java PORT
package com.talvavia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

public class LoginServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** POST /login with uid and ext: the channel account's server user id and a fresh token. */
    public static HttpServer start(int port) throws IOException {
        final Map<String, String> userIds = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = new HashMap<>();
                Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("&");
                while (body.hasNext()) {
                    String[] pair = body.next().split("=", 2);
                    form.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
                }
                String uid = form.get("uid");
                String answer;
                if (!"POST".equals(exchange.getRequestMethod()) || uid == null || uid.isEmpty()
                        || form.get("ext") == null || form.get("ext").isEmpty()) {
                    answer = "{\"code\":1,\"msg\":\"缺少uid或ext\"}";
                } else {
                    String userId;
                    synchronized (userIds) {
                        userId = userIds.get(uid);
                        if (userId == null) {
                            userId = String.valueOf(100000 + userIds.size());
                            userIds.put(uid, userId);
                        }
                    }
                    answer = "{\"code\":0,\"userId\":\"" + userId + "\",\"token\":\"" + UUID.randomUUID() + "\"}";
                }
                byte[] bytes = answer.getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
