/*
 * Backend stand-in (test scope only): a small working replacement for the shop's HTTP API, which
 * cannot be had. It runs in-process on 127.0.0.1 on the JDK's HttpServer, keeps its state in
 * memory (Store, seeded from seed.json) and answers the paths that the app's Retrofit interfaces
 * name. Each area's handler class registers its own paths in register(); the list is in README.md.
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class BackendServer {

    /** One path's work: returns the reply (a JSON-able object or a Call.Raw) or throws Call.Fail. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;
    private final Store store;

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = Store.load("http://127.0.0.1:" + http.getAddress().getPort() + "/");
        new UserHandlers().register(this);
        new GoodsHandlers().register(this);
        new GoodsDetailsHandlers().register(this);
        new CartHandlers().register(this);
        new OrderHandlers().register(this);
        new PayHandlers().register(this);
        new CouponHandlers().register(this);
        new InviteHandlers().register(this);
        new MessageHandlers().register(this);
        new ScanHandlers().register(this);
        new PublicHandlers().register(this);
        http.createContext("/", this::serve);
        http.start();
        log("listening on " + store.base);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The stand-in's state, for tests to read what it holds. Lock on it while reading. */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8880);
    }

    /** Registers a path (without the leading slash); a path ending in "/" serves everything below it. */
    void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    static void log(String line) {
        System.err.println("[backend] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Handler handler = routes.get(path);
        for (Map.Entry<String, Handler> e : routes.entrySet()) {
            if (handler == null && e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
                handler = e.getValue();
            }
        }
        Object reply;
        int status = 200;
        try {
            if (handler == null) {
                status = 404;
                reply = Call.m("code", Call.FAILED, "msg", "没有这个接口: " + path);
            } else {
                synchronized (store) {
                    reply = handler.handle(new Call(exchange, store, path));
                }
            }
        } catch (Call.Fail f) {
            reply = Call.m("code", f.code, "msg", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = Call.m("code", Call.FAILED, "msg", String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (reply instanceof Call.Raw) {
            bytes = ((Call.Raw) reply).bytes;
            type = ((Call.Raw) reply).type;
            status = ((Call.Raw) reply).status;
        } else {
            bytes = Call.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=utf-8";
        }
        log(exchange.getRequestMethod() + " /" + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("X-Reqid", Store.digits(12));
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
