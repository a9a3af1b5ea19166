/*
 * Tests the loan SDK's HTTP helpers, advert-config storage, reply parsing and common device
 * parameters under Robolectric. Each test gets a fresh local HttpServer on a free port. The server
 * records the last request's method, URI, X-Sign and Content-Type headers and body in lastRequest.
 * It answers by path: /fail gets status 500 with an error body, /text gets a JSON body with
 * non-ASCII text, and any other path gets a code 0 reply. Assertions on lastRequest therefore
 * check what the helpers actually sent.
 */
package com.torrizo.app.loansdklib;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torrizo.app.loansdklib.api.renpinbao.mode.RenPinMeInfoResult;
import com.torrizo.app.loansdklib.http.CustomHttpClient;
import com.torrizo.app.loansdklib.http.HttpUtils;
import com.torrizo.app.loansdklib.http.MyHostNameVerifier;
import com.torrizo.app.loansdklib.mode.AdvertiseUpdataConfig;
import com.torrizo.app.loansdklib.mode.BaseHttpResponse;
import com.torrizo.app.loansdklib.utils.AdvertiseImageDbUtil;
import com.torrizo.app.loansdklib.utils.CommUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DataHelpersTest {

    private HttpServer server;
    private String base;
    /**
     * volatile because the server's handler thread writes it and the test thread reads it after
     * each call returns.
     */
    private volatile String lastRequest;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and base is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = exchange.getRequestBody();
                // The whole body is read before replying, so POST, PUT, JSON and multipart bodies
                // appear in lastRequest.
                for (int b; (b = in.read()) != -1; ) {
                    body.write(b);
                }
                // Line one is "METHOD uri", line two is "X-Sign Content-Type", with null for a
                // missing header, and the body follows. Tests split on \n to reach line two.
                lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                        + exchange.getRequestHeaders().getFirst("X-Sign") + " "
                        + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8");
                boolean fail = exchange.getRequestURI().getPath().equals("/fail");
                boolean text = exchange.getRequestURI().getPath().equals("/text");
                byte[] reply = (fail ? "{\"code\":500,\"msg\":\"broken\"}" : text ? "{\"msg\":\"还款成功\"}"
                        : "{\"code\":0,\"msg\":\"ok\",\"time\":\"1\"}").getBytes(StandardCharsets.UTF_8);
                // The declared length equals the reply's byte count, so clients get a fixed-length
                // body.
                exchange.sendResponseHeaders(fail ? 500 : 200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void httpCallsCarryCommonParamsAndSignedHeaders() {
        List<NameValuePair> params = Collections.<NameValuePair>singletonList(new BasicNameValuePair("a", "1"));
        // get returns the body text. The query must carry both the given a=1 and the common
        // deviceKey parameter.
        assertEquals("{\"code\":0,\"msg\":\"ok\",\"time\":\"1\"}", HttpUtils.get(base + "/get", params));
        assertTrue(lastRequest, lastRequest.startsWith("GET /get?") && lastRequest.contains("a=1")
                && lastRequest.contains("deviceKey=" + WebConstants.DEVICE_KEY));
        // X-Sign is expected to be 32 hex digits, a comma and a number, and a GET sends no
        // Content-Type, so it shows as null.
        assertTrue(lastRequest, lastRequest.split("\n")[1].matches("[0-9a-f]{32},\\d+ null"));

        HttpUtils.post(base + "/post", params);
        // post, put and postJson are expected to put the common params in the URI query while the
        // given params or JSON go in the body.
        assertTrue(lastRequest, lastRequest.startsWith("POST /post?") && lastRequest.endsWith("\na=1"));

        HttpUtils.put(base + "/put", params, null);
        assertTrue(lastRequest, lastRequest.startsWith("PUT /put?") && lastRequest.endsWith("\na=1"));

        HttpUtils.postJson(base + "/json", "{\"k\":\"值\"}", null);
        // The JSON body must arrive intact in UTF-8 with an application/json content type.
        assertTrue(lastRequest, lastRequest.contains("application/json") && lastRequest.endsWith("\n{\"k\":\"值\"}"));
    }

    @Test
    public void fileUploadReadsTheReplysCommonFields() throws IOException {
        // Uploads a temp file as multipart form data and reads the reply's code and msg into a
        // BaseHttpResponse.
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "log contents".getBytes(StandardCharsets.UTF_8));
        BaseHttpResponse resp = HttpUtils.post(base + "/upload", file);
        assertEquals(0, resp.getCode());
        assertEquals("ok", resp.getMsg());
        assertTrue(lastRequest, lastRequest.contains("multipart/form-data") && lastRequest.contains("log contents"));
    }

    @Test
    public void errorReplyIsReturnedAndNoServerGivesNull() {
        // An error status still returns its body as text; null is kept for the case with no reply
        // at all.
        assertEquals("{\"code\":500,\"msg\":\"broken\"}", HttpUtils.get(base + "/fail", null));
        // Once the server is stopped, connections fail: get returns null, and the file post
        // returns null too, here for a file that does not exist.
        server.stop(0);
        assertNull(HttpUtils.get(base + "/gone", null));
        assertNull(HttpUtils.post(base + "/gone", new File("missing")));
    }

    @Test
    public void repliesWithoutCharsetAreUtf8AndRefusedDownloadsFreeTheirConnection() throws Exception {
        // The server sends no charset, yet the non-ASCII text comes back intact, so replies are
        // read as UTF-8.
        assertEquals("{\"msg\":\"还款成功\"}", HttpUtils.get(base + "/text", null));
        // Three refused downloads each return null. The call after them runs on another thread
        // with a 10 second limit, so a connection left held by the refusals would show up as a
        // timeout instead of a hang.
        for (int i = 0; i < 3; i++) {
            assertNull(CustomHttpClient.doGetStream(base + "/fail"));
        }
        FutureTask<String> after = new FutureTask<String>(() -> HttpUtils.get(base + "/get", null));
        new Thread(after).start();
        assertEquals("{\"code\":0,\"msg\":\"ok\",\"time\":\"1\"}", after.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void hostCheckTakesOnlyTheCertificatesOwnNames() throws SSLException {
        MyHostNameVerifier verifier = new MyHostNameVerifier();
        // Accepted when the host equals a certificate name, and a null third argument is allowed.
        verifier.verify("www.loanapp.example", new String[]{"www.loanapp.example"}, null);
        try {
            // A host that matches neither the names in the second argument nor those in the third
            // throws SSLException.
            verifier.verify("www.loanapp.example", new String[]{"other.example"}, new String[]{"other.example"});
            fail();
        } catch (SSLException expected) {
        }
    }

    /**
     * Sets only the fields the storage test reads: image code, delete flag and local path.
     */
    private static AdvertiseUpdataConfig config(String code, int deleted, String path) {
        AdvertiseUpdataConfig config = new AdvertiseUpdataConfig();
        config.setImageCode(code);
        config.setIsDelete(deleted);
        config.setImagePath(path);
        return config;
    }

    @Test
    public void advertConfigsAreKeptByImageCode() {
        Application app = RuntimeEnvironment.getApplication();
        AdvertiseImageDbUtil.saveImageConfig(app, config("a", 0, "/a1"));
        AdvertiseImageDbUtil.saveImageConfig(app, config("b", 0, "/b"));
        AdvertiseImageDbUtil.saveImageConfig(app, config("c", 1, "/c"));
        // Saving code a again replaces its row instead of adding one, and tagging the unknown code
        // z adds none. That leaves three rows, with a first and holding /a2.
        AdvertiseImageDbUtil.saveImageConfig(app, config("a", 0, "/a2"));
        AdvertiseImageDbUtil.setImageConfigTag(app, config("z", 0, "/z"));
        List<AdvertiseUpdataConfig> all = AdvertiseImageDbUtil.queryImageConfig(app);
        assertEquals(3, all.size());
        assertEquals("/a2", all.get(0).getImagePath());

        // With a and b live and c flagged deleted, the screen picks b. Once b is tagged deleted it
        // falls back to a, and after a is removed it returns null.
        BaseWebActivity screen = Robolectric.buildActivity(U51WebViewActivity.class).setup().get();
        assertEquals("b", screen.getLocalPath().getImageCode());

        AdvertiseImageDbUtil.setImageConfigTag(app, config("b", 1, "/b"));
        assertEquals("a", screen.getLocalPath().getImageCode());

        AdvertiseImageDbUtil.deleteImageConfig(app, "a");
        assertNull(screen.getLocalPath());
        // The form without a code clears every config, after which the query returns null, not an
        // empty list.
        AdvertiseImageDbUtil.deleteImageConfig(app);
        assertNull(AdvertiseImageDbUtil.queryImageConfig(app));
    }

    @Test
    public void scoreReplyParses() {
        // A full reply with nested objects, where both decimal and whole-number rp values parse.
        RenPinMeInfoResult full = RenPinMeInfoResult.parseGson("{\"code\":0,\"msg\":\"ok\",\"time\":\"t\",\"cmd\":\"me\","
                + "\"result\":{\"name\":\"张三\",\"rp\":88.5,\"txl\":{\"rp\":1.5,\"fnum\":3},\"wb\":{\"rp\":2},"
                + "\"expert\":{\"exist\":true,\"expAllAmount\":1200.5}}}");
        assertEquals(0, full.getCode());
        assertEquals("ok", full.getMsg());
        assertEquals("me", full.getCmd());
        assertEquals(88.5, full.getResult().getRp(), 0);
        assertEquals(1.5, full.getResult().getTxl().getRp(), 0);
        assertEquals(2, full.getResult().getWb().getRp());
        assertTrue(full.getResult().getExpert().isExist());

        // A reply with only code parses and leaves the other fields null.
        RenPinMeInfoResult partial = RenPinMeInfoResult.parseGson("{\"code\":7}");
        assertEquals(7, partial.getCode());
        assertNull(partial.getMsg());
        assertNull(partial.getResult());

        // Truncated JSON, an empty string and null all give null instead of throwing.
        assertNull(RenPinMeInfoResult.parseGson("{\"code\":"));
        // wb.rp is read as an integer, so 1.5 there fails the whole parse and gives null.
        assertNull(RenPinMeInfoResult.parseGson("{\"result\":{\"wb\":{\"rp\":1.5}}}"));
        assertNull(RenPinMeInfoResult.parseGson(""));
        assertNull(RenPinMeInfoResult.parseGson(null));
    }

    @Test
    public void deviceIdStaysAndCommonParamsCarryTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The device id is created once and returned unchanged on the next call, and
        // initCommonParams puts it under deviceKey.
        String id = CommUtils.generateUUID(app);
        assertEquals(id, CommUtils.generateUUID(app));
        WebConstants.initCommonParams(app);
        assertEquals(id, WebConstants.commonParams().get("deviceKey"));
        // version is a fixed string, and screenWidth is the display width in pixels, as text.
        assertEquals("2.1.0", WebConstants.commonParams().get("version"));
        assertEquals(String.valueOf(app.getResources().getDisplayMetrics().widthPixels),
                WebConstants.commonParams().get("screenWidth"));
        // Putting a key into the returned map does not change what the next commonParams call
        // returns.
        WebConstants.commonParams().put("extra", "x");
        assertNull(WebConstants.commonParams().get("extra"));
    }
}
