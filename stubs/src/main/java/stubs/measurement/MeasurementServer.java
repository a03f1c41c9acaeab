/*
 * Stand-in for the measurement library's servers, which can't be had here: the upload servers
 * (upload1/upload2/upload3/operator.netperform.example, POST <suffix>PostPlain) and the speed test
 * servers (cdn2.vendor.example, speedtest.netperform.example: download and upload files under
 * /testfolder/ds3jhgs7_01.php and _02.php, the HTTP ping target /favicon.ico, the web test pages
 * /testfolder/<page>.html and the video pages /video/<id>). One HTTP server on port 80 of the
 * address that -Djdk.net.hosts.file=stubs/portal/hosts gives these names answers all of them, so
 * the JVM reaches it under the library's own host names (see README.md).
 *
 * Uploads are checked against the checksum in their "hdr{...crc{hex}}" header and kept; the answer
 * is the JSON the uploader parses: {"status":10,"length":n,"config":version,"taskdef":version}.
 */
package stubs.measurement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

public final class MeasurementServer {
    /** Bytes one download request streams; a download test reads more and asks again. */
    static final int DOWNLOAD_BYTES = 8 * 1024 * 1024;
    /** Bytes per second one download connection sends, as over a link of 32 Mbit/s. */
    static final int DOWNLOAD_RATE = 4 * 1024 * 1024;
    /** Bytes per second one upload connection takes, as over a link of 16 Mbit/s. */
    static final int UPLOAD_RATE = 2 * 1024 * 1024;
    private static final byte[] BLOCK = new byte[65536];

    static {
        new Random(7).nextBytes(BLOCK);
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> records = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private final AtomicLong uploadedBytes = new AtomicLong();
    private final AtomicInteger refusals = new AtomicInteger();
    private volatile long configVersion = 2015032401L;
    private volatile long taskDefinition;

    private MeasurementServer(int port) throws IOException {
        // Listens where the hosts file sends the names (all of them map to one address).
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("cdn2.vendor.example"), port), 50);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts a server on the port (80 for the library's URLs). */
    public static MeasurementServer start(int port) {
        try {
            return new MeasurementServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("measurement stand-in did not start on port " + port, e);
        }
    }

    /** Runs the server alone; the optional argument is the port (default 80). */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port);
        System.out.println("measurement stand-in listening on http://127.0.0.1:" + port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The accepted upload records, as posted (header included), oldest first. */
    public List<String> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    /** Requests seen for a path, refused and failed ones included. */
    public int getRequestCount(String path) {
        AtomicInteger count = requests.get(path);
        return count == null ? 0 : count.get();
    }

    /** Bytes received by the speed test upload files. */
    public long getUploadedBytes() {
        return uploadedBytes.get();
    }

    /** The next count uploads are refused with 503, as by a server that is out of service. */
    public void refuse(int count) {
        refusals.set(count);
    }

    /** Configuration version announced in the upload answers. */
    public void setConfigVersion(long version) {
        configVersion = version;
    }

    /** Task definition version announced in the upload answers. */
    public void setTaskDefinition(long version) {
        taskDefinition = version;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
        try {
            if (path.endsWith("/PostPlain") && "POST".equals(exchange.getRequestMethod())) {
                upload(exchange);
            } else if (path.matches("/testfolder/ds3jhgs7_0[12]\\.php")) {
                if ("POST".equals(exchange.getRequestMethod())) {
                    long n = drain(exchange.getRequestBody(), UPLOAD_RATE);
                    uploadedBytes.addAndGet(n);
                    send(exchange, 200, "text/plain", ("received " + n).getBytes(StandardCharsets.UTF_8));
                } else {
                    download(exchange);
                }
            } else if (path.equals("/favicon.ico")) {
                send(exchange, 200, "image/png", icon());
            } else if (path.matches("/testfolder/[A-Za-z0-9_]+\\.html")) {
                send(exchange, 200, "text/html", page(path.substring(12, path.length() - 5)));
            } else if (path.startsWith("/video/")) {
                String id = path.substring(7);
                send(exchange, 200, "text/html", ("<html><body><video id=\"" + id + "\" autoplay width=\"320\" height=\"240\">"
                        + "</video></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            // the client went away, as a speed test does when its time is up
        } finally {
            exchange.close();
        }
    }

    /** Checks the record's checksum, keeps it and answers as the uploader expects. */
    private void upload(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(exchange.getRequestBody(), body);
        String record = body.toString("ISO-8859-1");
        if (refusals.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
            send(exchange, 503, "application/json", "{\"status\":0,\"length\":0}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int crc = record.indexOf("crc{");
        int end = record.indexOf("}}", crc);
        boolean valid = record.startsWith("hdr{") && crc > 0 && end > crc;
        if (valid) {
            String payload = record.substring(end + 2);
            valid = Long.toHexString(fnv1a(payload.getBytes(StandardCharsets.UTF_8))).equals(record.substring(crc + 4, end));
        }
        if (valid) {
            records.add(record);
        }
        String answer = "{\"status\":" + (valid ? 10 : 0) + ",\"length\":" + record.length() + ",\"config\":" + configVersion
                + ",\"taskdef\":" + taskDefinition + "}";
        send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static long fnv1a(byte[] data) {
        long hash = 0xcbf29ce484222325L;
        for (byte b : data) {
            hash ^= (b & 0xff);
            hash *= 0x100000001b3L;
        }
        return hash;
    }

    /** Streams DOWNLOAD_BYTES of random data at DOWNLOAD_RATE, or less when the client stops reading. */
    private static void download(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, DOWNLOAD_BYTES);
        OutputStream out = exchange.getResponseBody();
        long start = System.nanoTime();
        for (int sent = 0; sent < DOWNLOAD_BYTES; sent += BLOCK.length) {
            out.write(BLOCK, 0, Math.min(BLOCK.length, DOWNLOAD_BYTES - sent));
            pace(start, sent + BLOCK.length, DOWNLOAD_RATE);
        }
        out.close();
    }

    /** A plain test page: the page name as title and some text, so a browser has work to do. */
    private static byte[] page(String name) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><title>").append(name)
                .append("</title></head><body><h1>").append(name).append("</h1>");
        for (int i = 1; i <= 40; i++) {
            html.append("<p>Paragraph ").append(i).append(" of the speed test page ").append(name)
                    .append(": plain text that the page load test fetches and lays out.</p>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The HTTP ping target: a small solid image. */
    private static byte[] icon() throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE60000));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Reads the stream to its end at no more than rate bytes per second. */
    private static long drain(InputStream in, int rate) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        long start = System.nanoTime();
        int n;
        while ((n = in.read(buffer)) > 0) {
            total += n;
            pace(start, total, rate);
        }
        return total;
    }

    /** Waits until bytes moved since start fit the rate. */
    private static void pace(long start, long bytes, int rate) throws IOException {
        long wait = bytes * 1000L / rate - (System.nanoTime() - start) / 1000000L;
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
