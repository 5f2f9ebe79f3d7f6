// Stand-in for the game's server, not the real server: a plain HTTP server on the loopback address
// that answers what the app asks of it.
//  - GET  /ad_settings/<file>   files from a folder: ad_settings.txt (lines "<target>[key]value" as
//                               SettingsLoadCoroutine reads them) and the promo images <appId>.jpg.
//  - GET  /game_rate/<package>/<device_id>/<login>/<score>   keeps the last score per device and
//                               answers the ranked table: the marker "|?!|!|!?|", then
//                               "rank|login|score|" for the top rows and the asking player's own
//                               row last (NetServices.GameRatesDownloader.parseRates).
//  - POST /analytics/           keeps the body and answers "ok".
// It also answers requests sent to it as an HTTP proxy (absolute URLs), so a JVM whose
// http.proxyHost/Port point here never reaches the hosts the app names; CONNECT (https) is refused.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class GameServer implements Closeable {
    /** Rows of the table before the asking player's own row. */
    public static final int TOP_ROWS = 10;

    private final HttpServer server;
    private final File folder;
    private final List<String> analytics = Collections.synchronizedList(new ArrayList<>());
    /** package -> device_id -> {login, last score sent} */
    private final Map<String, Map<String, Object[]>> scores = new HashMap<>();

    public GameServer(File folder) throws IOException {
        this(folder, 0);
    }

    public GameServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // One thread per connection: the app tries https first, and a TLS hello sent to this plain server holds
        // its connection until the client's read timeout; that must not hold up the other requests.
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "game-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port", the host form the app puts in its URLs. */
    public String getHost() {
        return server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /** Bodies of the analytics POSTs received so far, in order. */
    public List<String> getAnalytics() {
        synchronized (analytics) {
            return new ArrayList<>(analytics);
        }
    }

    /**
     * Writes the folder's ad_settings.txt: first the app's host-list lines naming this server
     * ("[fileServer]" for files, "[javaServer]" for records and analytics; the app drops the text after
     * the last ':', so the port is followed by one more ":port"), then the given lines.
     */
    public void writeAdSettings(String... lines) throws IOException {
        StringBuilder text = new StringBuilder()
                .append("[fileServer]").append(getHost()).append(':').append(getPort()).append('\n')
                .append("[javaServer]").append(getHost()).append(':').append(getPort()).append('\n');
        for (String line : lines) {
            text.append(line).append('\n');
        }
        Files.write(new File(folder, "ad_settings.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Points this JVM's http and https proxies at the server, so the app's named hosts stay unreached. */
    public void useAsProxy() {
        String host = server.getAddress().getAddress().getHostAddress();
        String port = String.valueOf(getPort());
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", port);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            if ("CONNECT".equals(method) || path == null) {
                send(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            String[] parts = path.substring(1).split("/");
            for (int i = 0; i < parts.length; i++) {
                parts[i] = URLDecoder.decode(parts[i], "UTF-8");
            }
            byte[] body = readAll(exchange.getRequestBody());
            if (parts[0].equals("analytics") && "POST".equals(method)) {
                analytics.add(new String(body, StandardCharsets.UTF_8));
                send(exchange, 200, "text/plain; charset=utf-8", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (parts[0].equals("ad_settings") && parts.length == 2 && "GET".equals(method)) {
                File file = new File(folder, parts[1]);
                if (file.isFile() && file.getParentFile().equals(folder)) {
                    String type = parts[1].endsWith(".jpg") ? "image/jpeg" : "text/plain; charset=utf-8";
                    send(exchange, 200, type, Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
            } else if (parts[0].equals("game_rate") && parts.length == 5 && "GET".equals(method)) {
                send(exchange, 200, "text/plain; charset=utf-8",
                        rates(parts[1], parts[2], parts[3], parts[4]).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Keeps the sent score and answers the table ranked by score, the asking player's row last. */
    synchronized String rates(String packageName, String deviceId, String login, String score) {
        Map<String, Object[]> players = scores.computeIfAbsent(packageName, k -> new HashMap<>());
        Object[] own = new Object[]{login, Integer.parseInt(score)};
        players.put(deviceId, own);
        List<Object[]> ranked = new ArrayList<>(players.values());
        ranked.sort((a, b) -> Integer.compare((Integer) b[1], (Integer) a[1]));
        int rows = Math.min(TOP_ROWS, ranked.size());
        StringBuilder table = new StringBuilder("|?!|!|!?|");
        for (int i = 0; i < rows; i++) {
            row(table, i + 1, ranked.get(i));
        }
        row(table, ranked.indexOf(own) + 1, own);
        return table.toString();
    }

    private static void row(StringBuilder table, int rank, Object[] player) {
        String name = ((String) player[0]).replace("|", "");
        table.append(rank).append('|').append(name).append('|').append(player[1]).append('|');
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** Runs the stand-in alone: {@code GameServer <folder> [port]}. */
    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("game server stand-in on " + server.getHost() + " serving " + args[0]);
    }
}
