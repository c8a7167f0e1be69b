// Stand-in for the app's REST backend (about 950 endpoints under ConstantUtils.base_url_host), which
// can't be had here and would outgrow all its callers. It answers every endpoint from a data folder:
// <data>/<endpoint>.json holds the whole reply ({"errcode":200,"msg":...}); an endpoint with no file
// answers errcode 200 with an empty msg, {} (every caller parses msg as an object). A GET for a path
// at which the data folder holds a file (<data>/template/about/X.pdf) answers with that file's bytes.
// A test or the start may also set a reply in-process (answer), which wins over the data folder.
// It records and prints every request: method, endpoint, Authorization header, query and form
// fields, JSON body and the names of uploaded files.
// Alone: java stubs/server/src/com/mellania/backend/BackendStub.java [port] [data folder]
package com.mellania.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {

    /** One request as the app sent it. */
    public static class Request {
        public String method;
        public String endpoint;
        public String path;
        public String authorization;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public String json;
        public final List<String> files = new ArrayList<>();

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("[backend] " + method + " " + endpoint);
            if (authorization != null) sb.append(" Authorization=").append(authorization);
            if (!query.isEmpty()) sb.append(" query=").append(query);
            if (!form.isEmpty()) sb.append(" form=").append(form);
            if (json != null) sb.append(" json=").append(json);
            if (!files.isEmpty()) sb.append(" files=").append(files);
            return sb.toString();
        }
    }

    private final InetAddress address;
    private final int port;
    private final File data;
    private final Map<String, String> answers = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private HttpServer server;

    public BackendStub(InetAddress address, int port, File data) {
        this.address = address;
        this.port = port;
        this.data = data;
    }

    public BackendStub start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Sets the whole reply of an endpoint until clear(). */
    public void answer(String endpoint, String reply) {
        answers.put(endpoint, reply);
    }

    /** Forgets the replies set by answer() and the requests recorded so far. */
    public void clear() {
        answers.clear();
        requests.clear();
    }

    /** The last request made to the endpoint, or null. */
    public Request last(String endpoint) {
        List<Request> all = requests();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).endpoint.equals(endpoint)) return all.get(i);
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        r.endpoint = endpointOf(r.path);
        r.authorization = ex.getRequestHeaders().getFirst("Authorization");
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, r);
            } else if (type != null && type.contains("x-www-form-urlencoded")) {
                parseUrlEncoded(text, r.form);
            } else {
                r.json = text;
            }
        }
        requests.add(r);
        System.out.println(r);

        File file = new File(data, r.path);
        byte[] reply;
        String replyType;
        if (!answers.containsKey(r.endpoint) && "GET".equals(r.method) && !r.path.contains("..") && file.isFile()) {
            reply = Files.readAllBytes(file.toPath());
            replyType = URLConnection.guessContentTypeFromName(file.getName());
            if (replyType == null) replyType = "application/octet-stream";
        } else {
            reply = reply(r.endpoint).getBytes(StandardCharsets.UTF_8);
            replyType = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", replyType);
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The endpoint name: the path segment after ".../api/"; a path outside the API is named whole. */
    static String endpointOf(String path) {
        int i = path.indexOf("/api/");
        if (i < 0) return path.replaceFirst("^/", "");
        String rest = path.substring(i + 5);
        int slash = rest.indexOf('/');
        return slash >= 0 ? rest.substring(0, slash) : rest;
    }

    private String reply(String endpoint) throws IOException {
        String set = answers.get(endpoint);
        if (set != null) return set;
        File f = new File(data, endpoint + ".json");
        if (!endpoint.isEmpty() && !endpoint.contains("..") && f.isFile()) {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        return "{\"errcode\":200,\"msg\":{}}";
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String type, Request r) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so file bytes don't disturb the split
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            Matcher name = NAME.matcher(head);
            if (!name.find()) continue;
            Matcher file = FILENAME.matcher(head);
            if (file.find()) {
                r.files.add(name.group(1) + "=" + file.group(1));
            } else {
                String value = part.substring(headEnd + 4).replaceFirst("\r\n$", "");
                r.form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        new BackendStub(InetAddress.getLoopbackAddress(), port, data).start();
        System.out.println("[backend] listening on 127.0.0.1:" + port + ", data " + data.getAbsolutePath());
    }
}
