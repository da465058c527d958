// A stand-in for the app's interview server, which can't be reached here. It speaks the protocol the app
// uses (see request/RequestAdapter.java): the version check, the signed interview lookup by serial, the
// multipart answer upload and the media files the interview data points at. Data: interviews.json next to
// this class. Runs on 127.0.0.1 on a free port; point the app at it with ApiConfig.setBaseUrl(getBaseUrl()).
package com.briteria.interviewer.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InterviewServer {
    public static final String VERSION_PATH = "/rest/version/get";
    public static final String INTERVIEW_PATH = "/rest/dashboard/interview/key2/";
    public static final String UPLOAD_PATH = "/rest/upload/";
    public static final String FILES_PATH = "/files/";
    public static final String APP_KEY = "com.briteria.interviewer.ai";

    /** One stored answer upload. */
    public static final class Upload {
        private final String questionId, fileName, email;
        private final File file;

        Upload(String questionId, String fileName, File file, String email) {
            this.questionId = questionId;
            this.fileName = fileName;
            this.file = file;
            this.email = email;
        }

        public String getQuestionId() { return questionId; }
        public String getFileName() { return fileName; }
        public File getFile() { return file; }
        /** The "email" form field, or null when the app sent none. */
        public String getEmail() { return email; }

        @Override
        public String toString() {
            return "Upload{" + questionId + ", " + fileName + ", " + file.length() + " bytes, email=" + email + "}";
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final JSONObject interviews;
    private final Map<String, JSONObject> questionsById = new HashMap<>();
    private final File uploadDir;
    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger failUploads = new AtomicInteger();
    private final AtomicInteger failedUploads = new AtomicInteger();
    private volatile String version = "1.1.19";

    private InterviewServer() throws IOException {
        try {
            interviews = new JSONObject(new String(readResource("interviews.json"), StandardCharsets.UTF_8));
            for (String serial : keys(interviews)) {
                JSONArray questions = interviews.getJSONObject(serial).getJSONArray("question");
                for (int i = 0; i < questions.length(); i++) {
                    JSONObject q = questions.getJSONObject(i);
                    questionsById.put(q.getString("id"), q);
                }
            }
        } catch (JSONException e) {
            throw new IOException("bad interviews.json: " + e.getMessage(), e);
        }
        uploadDir = Files.createTempDirectory("interview-uploads").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "interview-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static InterviewServer start() throws IOException {
        InterviewServer s = new InterviewServer();
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
    public String getVersionUrl() { return getBaseUrl() + VERSION_PATH; }
    public String getInterviewUrl() { return getBaseUrl() + INTERVIEW_PATH; }
    public void setVersion(String v) { version = v; }
    /** The next n uploads fail: the connection is closed without a response, so OkHttp's call fails. */
    public void setFailUploads(int n) { failUploads.set(n); }
    /** How many uploads were refused because of setFailUploads. */
    public int getFailedUploadCount() { return failedUploads.get(); }
    public List<Upload> getUploads() { synchronized (uploads) { return new ArrayList<>(uploads); } }
    public File getUploadDir() { return uploadDir; }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            boolean files = path.startsWith(FILES_PATH);
            if (!files && !path.equals(VERSION_PATH) && !path.startsWith(INTERVIEW_PATH) && !path.startsWith(UPLOAD_PATH)) {
                sendJson(ex, 404, fail("no such endpoint: " + path));
            } else if (!method.equals(files ? "GET" : "POST")) {
                sendJson(ex, 405, fail("method not allowed: " + method));
            } else if (files) {
                serveFile(ex, path.substring(FILES_PATH.length()));
            } else if (path.equals(VERSION_PATH)) {
                version(ex);
            } else if (path.startsWith(INTERVIEW_PATH)) {
                interview(ex, path.substring(INTERVIEW_PATH.length()));
            } else {
                upload(ex, path.substring(UPLOAD_PATH.length()));
            }
        } catch (JSONException | RuntimeException e) {
            sendJson(ex, 500, fail("server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void version(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> form = readForm(ex);
        String os = form.get("os"), key = form.get("key");
        if (os == null || os.isEmpty() || key == null || key.isEmpty()) {
            sendJson(ex, 200, fail("missing parameter os or key"));
        } else if (!key.equals(APP_KEY)) {
            sendJson(ex, 200, fail("unknown application: " + key));
        } else {
            JSONObject data = new JSONObject().put("id", os + "-" + version);
            sendJson(ex, 200, new JSONObject().put("status", true).put("msg", version).put("data", data));
        }
    }

    private void interview(HttpExchange ex, String serial) throws IOException, JSONException {
        Map<String, String> form = readForm(ex);
        String locale = form.get("_locale"), ver = form.get("_ver"), sign = form.get("_a");
        if (serial.isEmpty()) {
            sendJson(ex, 200, fail("Please enter the interview code."));
            return;
        }
        if (locale == null || ver == null || sign == null) {
            sendJson(ex, 200, fail("Missing request parameters."));
            return;
        }
        if (!md5Hex(serial + "#" + ver + "#" + locale).equals(sign)) {
            sendJson(ex, 200, fail("Invalid request signature."));
            return;
        }
        JSONObject found = interviews.optJSONObject(serial);
        if (found == null) {
            sendJson(ex, 200, fail("The interview code " + serial + " does not exist."));
            return;
        }
        long now = System.currentTimeMillis();
        JSONObject schedule = found.getJSONObject("interview");
        if (now < schedule.optLong("sdate", 0) || now > schedule.optLong("edate", Long.MAX_VALUE)) {
            sendJson(ex, 200, fail("The interview " + serial + " is not open at this time."));
            return;
        }
        JSONObject data = new JSONObject(found.toString());
        sendJson(ex, 200, new JSONObject().put("status", true).put("msg", "").put("data", data));
    }

    private void upload(HttpExchange ex, String questionId) throws IOException, JSONException {
        byte[] body = readAll(ex.getRequestBody());
        if (failUploads.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            failedUploads.incrementAndGet();
            return; // handle() closes the exchange with no response headers sent: the connection drops
        }
        if (!questionsById.containsKey(questionId)) {
            sendJson(ex, 404, fail("unknown question: " + questionId));
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = type == null ? null : Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(type);
        if (m == null || !type.toLowerCase().startsWith("multipart/form-data") || !m.find()) {
            sendJson(ex, 400, fail("expected multipart/form-data with a boundary"));
            return;
        }
        String fileName = null, email = null;
        byte[] fileBytes = null;
        for (Part p : parseMultipart(body, m.group(2))) {
            if ("file".equals(p.name) && p.fileName != null) {
                fileName = p.fileName;
                fileBytes = p.content;
            } else if ("email".equals(p.name)) {
                email = new String(p.content, StandardCharsets.UTF_8);
            }
        }
        if (fileBytes == null) {
            sendJson(ex, 400, fail("missing file part"));
            return;
        }
        String safeName = new File(fileName.replace('\\', '/')).getName();
        if (safeName.isEmpty() || safeName.equals("..") || safeName.equals(".")) safeName = "upload.bin";
        File dir = new File(uploadDir, questionId);
        dir.mkdirs();
        File stored = new File(dir, safeName);
        Files.write(stored.toPath(), fileBytes);
        uploads.add(new Upload(questionId, fileName, stored, email));
        sendJson(ex, 200, new JSONObject().put("status", true).put("msg", "ok"));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".mp4") ? "video/mp4" : null;
        byte[] bytes = type != null && name.matches("[A-Za-z0-9_-]+\\.[a-z0-9]+") ? tryResource(name) : null;
        if (bytes == null) {
            sendJson(ex, 404, fail("no such file: " + name));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        send(ex, 200, bytes);
    }

    // ---- helpers ----

    private static final class Part {
        String name, fileName;
        byte[] content;
    }

    /** Splits a multipart body on its boundary lines; reads each part's name and filename. */
    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2]; // lead with CRLF so the first boundary matches too
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break; // closing line
            int headersStart = indexOf(data, "\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int headersEnd = headersStart < 0 ? -1 : indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = headersEnd < 0 ? -1 : indexOf(data, delim, headersEnd + 4);
            if (next < 0) break; // truncated body
            String headers = new String(data, headersStart + 2, headersEnd - headersStart - 2, StandardCharsets.UTF_8);
            Part p = new Part();
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    p.name = param(line, "name");
                    p.fileName = param(line, "filename");
                }
            }
            p.content = new byte[next - headersEnd - 4];
            System.arraycopy(data, headersEnd + 4, p.content, 0, p.content.length);
            parts.add(p);
            pos = next;
        }
        return parts;
    }

    private static String param(String header, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([^;\\s]+))").matcher(header);
        if (!m.find()) return null;
        String v = m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2);
        return v.replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r");
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    static String md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("status", false).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sendJson(HttpExchange ex, int code, JSONObject json) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        // No keep-alive: OkHttp then never retries a dropped request silently on a reused connection.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static byte[] tryResource(String name) throws IOException {
        try (InputStream in = InterviewServer.class.getResourceAsStream(name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readResource(String name) throws IOException {
        byte[] b = tryResource(name);
        if (b == null) throw new IOException("missing resource " + name + " next to " + InterviewServer.class.getName());
        return b;
    }

    private static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) list.add(it.next());
        return list;
    }
}
