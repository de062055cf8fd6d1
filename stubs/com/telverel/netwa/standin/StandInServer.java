package com.telverel.netwa.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's own server, for the start command and the tests: a JDK HttpServer on the
 * loopback that keeps accounts, profiles, push flags and push tokens in memory. It takes the app's
 * form-encoded POSTs and answers JSON. A new account starts with three example profiles. The
 * subscriptions answer unpaid (expiry 0); only a test's own call to setPaidExpiry changes that.
 */
public class StandInServer {

    private static final List<Map<String, Object>> OFFERS = List.of(
            Map.of("id", 1, "title", "One month", "productId", "month", "store", "googlePlay"),
            Map.of("id", 2, "title", "One year", "productId", "year", "store", "paypal"));

    private final HttpServer server;

    private final Gson gson = new Gson();

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    private final Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();

    private int nextPid = 1;

    private volatile long paidExpiry;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The expiry, in Unix seconds, that the subscriptions answer from now on.
     */
    public void setPaidExpiry(long paidExpiry) {
        this.paidExpiry = paidExpiry;
    }

    public Map<String, Account> getAccounts() {
        return accounts;
    }

    public int calls(String path) {
        return calls.computeIfAbsent(path, key -> new AtomicInteger()).get();
    }

    public synchronized Profile addProfile(Account account, String name, String messenger, String contact) {
        Profile profile = new Profile();
        profile.pid = nextPid++;
        profile.name = name;
        profile.messenger = messenger;
        profile.contact = contact;
        account.profiles.add(profile);
        return profile;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        calls.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        int code = 200;
        String body;
        try {
            body = gson.toJson(answer(path, params));
        } catch (Refusal refusal) {
            code = refusal.code;
            body = refusal.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Object answer(String path, Map<String, String> params) {
        switch (path) {
            case "register":
                String token = UUID.randomUUID().toString();
                Account created = new Account();
                addProfile(created, "Anna", "VK", "anna_k");
                addProfile(created, "Boris", "TG", "79001234567");
                addProfile(created, "Vera", "WA", "79007654321");
                accounts.put(token, created);
                return Map.of("authToken", token);
            case "subscribe":
                if (OFFERS.stream().noneMatch(offer -> offer.get("productId").equals(params.get("productId")))) {
                    throw new Refusal(404, "No such subscription");
                }
                return Map.of("subscriptions", OFFERS, "status", paidExpiry);
            case "subscriptions":
                return Map.of("subscriptions", OFFERS, "status", paidExpiry);
            default:
                return answerAccount(path, params);
        }
    }

    private Object answerAccount(String path, Map<String, String> params) {
        Account account = accounts.get(String.valueOf(params.get("authToken")));
        if (account == null) {
            throw new Refusal(401, "Unknown account");
        }
        switch (path) {
            case "profiles":
                return Map.of("profiles", account.profiles);
            case "add":
                return addProfile(account, params.get("name"), params.get("messenger"), params.get("contact"));
            case "rename":
                Profile renamed = find(account, params);
                renamed.name = params.get("name");
                return renamed;
            case "delete":
                account.profiles.remove(find(account, params));
                return Map.of("pid", params.get("pid"));
            case "push":
                Profile profile = find(account, params);
                profile.pushState = Integer.parseInt(params.get("needPush"));
                return Map.of("pid", profile.pid, "needPush", profile.pushState);
            case "token":
                account.pushToken = params.get("token");
                return Map.of();
            default:
                throw new Refusal(404, "No such call");
        }
    }

    private static Profile find(Account account, Map<String, String> params) {
        for (Profile profile : account.profiles) {
            if (String.valueOf(profile.pid).equals(params.get("pid"))) {
                return profile;
            }
        }
        throw new Refusal(404, "No such profile");
    }

    public static class Account {
        public final List<Profile> profiles = new ArrayList<>();
        public volatile String pushToken;
    }

    public static class Profile {
        public int pid;
        public String name;
        public String messenger;
        public String contact;
        public int pushState;
    }

    private static class Refusal extends RuntimeException {
        private final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
