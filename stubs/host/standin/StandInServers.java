package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-ins for two servers that can't be had here; neither service is rebuilt.
 * <ul>
 * <li>The splash advert service: its getSplashInfo.bk answers with the adverts of the data file
 * stubs/adverts.json (another file through the system property standin.adverts), and /pics/
 * serves the pictures of stubs/pics.</li>
 * <li>The loan SDK's sign-in: a PUT to /sdk/v1/auth/post/{user} answers a new token and the
 * entry URL for that user, or code 401 when the request lacks its signature: X-Id naming an app
 * of stubs/sdk-apps.properties, X-Tp-UserId naming the user and X-Sign being
 * "md5(timestamp + app key),timestamp".</li>
 * </ul>
 * Both listen on 127.0.0.1:443 over HTTPS with the certificate of stubs/server.p12; stubs/hosts
 * points the code's host names here.
 */
public class StandInServers {

    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return; // already up in this JVM, started from another class loader
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/bkservicev3/bkassistant/splash/getSplashInfo.bk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String adverts = new String(Files.readAllBytes(new File(
                        System.getProperty("standin.adverts", "stubs/adverts.json")).toPath()), StandardCharsets.UTF_8);
                reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"time\":\"" + System.currentTimeMillis()
                        + "\",\"result\":" + adverts + "}");
            }
        });
        server.createContext("/pics/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File("stubs/pics", new File(exchange.getRequestURI().getPath()).getName());
                if (!file.isFile()) {
                    reply(exchange, 404, "no such picture");
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        });
        server.createContext("/sdk/v1/auth/post/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String user = new File(exchange.getRequestURI().getPath()).getName();
                Properties apps = new Properties();
                try (FileInputStream in = new FileInputStream("stubs/sdk-apps.properties")) {
                    apps.load(in);
                }
                String appKey = apps.getProperty(String.valueOf(exchange.getRequestHeaders().getFirst("X-Id")));
                String[] sign = String.valueOf(exchange.getRequestHeaders().getFirst("X-Sign")).split(",");
                boolean signed = appKey != null && sign.length == 2 && sign[0].equals(md5(sign[1] + appKey))
                        && user.equals(exchange.getRequestHeaders().getFirst("X-Tp-UserId"));
                if (!"PUT".equals(exchange.getRequestMethod()) || !signed) {
                    reply(exchange, 200, "{\"code\":401,\"msg\":\"request not signed\"}");
                    return;
                }
                reply(exchange, 200, "{\"code\":0,\"msg\":\"ok\",\"result\":{\"access_token\":\""
                        + UUID.randomUUID() + "\",\"u51_entry\":\"https://rploan.lender.example/entry/" + user + "\"}}");
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
