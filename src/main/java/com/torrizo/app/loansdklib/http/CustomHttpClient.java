/*
 * Wraps one shared Apache HttpClient and offers blocking helpers: GET, form POST, form PUT, JSON
 * POST, a streaming GET and a multipart upload. getHttpClient builds the client once under the
 * class lock with a thread-safe connection manager, so every helper draws on one connection pool.
 * Each string helper consumes its entity in finally to return the connection; doGetStream hands
 * that duty to its caller. doGet alone catches exceptions, turning an SSL peer failure into a JSON
 * error body and others into null. The other helpers let exceptions propagate.
 */
package com.torrizo.app.loansdklib.http;

import android.util.Log;

import com.torrizo.app.loansdklib.WebConstants;
import com.torrizo.app.loansdklib.utils.LogUtils;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * @description HTTP请求封装类。
 */
public class CustomHttpClient {

    public static final String TAG = CustomHttpClient.class.getSimpleName();

    /**
     * SSL校验失败
     */
    public static final int SSL_ERROR_CODE = 607;

    /**
     * Values are milliseconds: 30000 gives 30 seconds for the socket read and the connect timeout
     * alike.
     */
    private static final int DEFAULT_SO_TIMEOUT = 30000; // 超时
    private static final int DEFAULT_CONN_TIMEOUT = 30000; // 连接超时

    /**
     * Created on first use and never reset, so the user agent, timeouts and schemes are fixed at
     * the first call.
     */
    private static HttpClient INSTANCE = null;

    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android ACME LTD.; ACME Android Build/JRO03D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166  Safari/535.19";

    /**
     * Example: with VERSION 1.0, brand X, model Y and Android 8 this returns
     * "Acme_XinYongKa/1.0(X_Y; Android 8)". The local USER_AGENT shadows the static field, and
     * because getHttpClient calls this method only once, later changes to VERSION do not reach the
     * client.
     */
    public static String initUserAgent() {
        // 设置UserAgent
        String LTD_NAME = "Acme_XinYongKa";
        String APP_VERSION = WebConstants.VERSION;
        String SYSTEM_VERSION = android.os.Build.VERSION.RELEASE;
        String BRAND_NAME = android.os.Build.BRAND;
        String DEVICE_NAME = android.os.Build.MODEL;
        String USER_AGENT = LTD_NAME + "/" + APP_VERSION + "(" + BRAND_NAME + "_" + DEVICE_NAME + "; " + "Android " + SYSTEM_VERSION + ")";
        Log.d("HTTP", "USER_AGENT:" + USER_AGENT);
        return USER_AGENT;
    }

    /**
     * synchronized ensures that concurrent first calls build exactly one client and one pool.
     */
    public static synchronized HttpClient getHttpClient() {
        if (INSTANCE == null) {
            HttpParams params = new BasicHttpParams(); // 设置HttpParams
            HttpProtocolParams.setUserAgent(params, initUserAgent());
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setHttpElementCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            // With expect-continue on, a request with a body first sends Expect: 100-continue and
            // waits for the server's interim reply before sending the body.
            HttpProtocolParams.setUseExpectContinue(params, true);

            // With stale checking off, a pooled connection the server has closed is not tested
            // before reuse, so such a request can end in an I/O error.
            HttpConnectionParams.setStaleCheckingEnabled(params, false);
            HttpConnectionParams.setConnectionTimeout(params, DEFAULT_CONN_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, DEFAULT_SO_TIMEOUT);

            SchemeRegistry schReg = new SchemeRegistry(); // 设置schemeRegistry
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // isNewSSL is fixed at false, so the branch always runs: https uses the default
            // SSLSocketFactory with the browser-compatible hostname verifier on port 443.
            boolean isNewSSL = false;
            SSLSocketFactory sslSocketFactory = null;
            if (!isNewSSL) {
                sslSocketFactory = SSLSocketFactory.getSocketFactory();
                sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            }
            schReg.register(new Scheme("https", sslSocketFactory, 443));

            // 线程安全连接管理器
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
                    params, schReg);

            // The thread-safe manager lets several threads execute requests on this one client at
            // the same time.
            INSTANCE = new DefaultHttpClient(conMgr, params);
        }
        return INSTANCE;
    }

    /**
     * get方式请求http接口
     *
     * @param url    http 请求地址
     * @param header http 头信息，默认可以传null
     * @throws IOException
     */
    public static String doGet(String url, Header[] header) throws IOException {
        HttpClient client = CustomHttpClient.getHttpClient();
        HttpEntity entity = null;
        String response = null;

        try {
            HttpGet get = new HttpGet(url);
            get.setHeaders(header);

            HttpResponse hResponse = client.execute(get);
            if (null == hResponse) {
                return response;
            }
            entity = hResponse.getEntity();
            if (null == entity) {
                return response;
            }
            if (HttpStatus.SC_OK == hResponse.getStatusLine().getStatusCode()) {
                response = EntityUtils.toString(entity, HTTP.UTF_8);
            } else {
                // Non-200 bodies are decoded as UTF-8 too and still returned, so callers cannot
                // tell error bodies from success by a null check.
                response = EntityUtils.toString(entity, HTTP.UTF_8);
            }


        } catch (SSLPeerUnverifiedException e) {
            // The body reads {"code":607,"msg":...,"time":<current millis>}, so a JSON parser sees
            // an ordinary error code instead of null.
            response = "{\"code\":" + SSL_ERROR_CODE + ",\"msg\":\"SSL验证失败\",\"time\":" + System.currentTimeMillis() + "}";
            LogUtils.e(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != entity) {
                    // Consuming reads any remaining body so the pooled connection is released. It
                    // runs on every path that obtained an entity, including after EntityUtils has
                    // read it.
                    entity.consumeContent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * post方式请求http接口
     *
     * @param url    http 请求地址
     * @param header http 头信息，默认可以传null
     * @param params http请求参数列表
     * @throws IOException
     */
    public static String doPost(String url, List<NameValuePair> params, Header[] header) throws IOException {
        HttpClient client = CustomHttpClient.getHttpClient();
        HttpEntity entity = null;
        String response = null;
        // Unlike doGet, nothing is caught here: SSL or network failures propagate to the caller,
        // and only the cleanup in finally runs.
        try {
            HttpPost post = new HttpPost(url);
            post.setHeaders(header);
            // With null params no entity is set, so the POST is sent without a body; otherwise the
            // pairs are form-encoded as UTF-8.
            if (null != params)
                post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse hResponse = client.execute(post);
            if (null == hResponse) {
                return response;
            }
            entity = hResponse.getEntity();
            if (null == entity) {
                return response;
            }
            // As in doGet, a non-200 body is still returned, so callers must read the status from
            // the body itself.
            if (HttpStatus.SC_OK == hResponse.getStatusLine().getStatusCode()) {
                response = EntityUtils.toString(entity, HTTP.UTF_8);
            } else {
                response = EntityUtils.toString(entity, HTTP.UTF_8);
            }
        } finally {
            try {
                if (null != entity)
                    entity.consumeContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * put方式请求http接口
     *
     * @throws IOException
     */
    public static String doPut(String url, List<NameValuePair> params, Header[] header) throws IOException {
        HttpClient client = CustomHttpClient.getHttpClient();
        HttpEntity entity = null;
        String response = null;
        // Mirrors doPost with a PUT: the same form encoding, the same return of any body and the
        // same propagation of exceptions.
        try {
            HttpPut put = new HttpPut(url);
            put.setHeaders(header);
            if (null != params)
                put.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpResponse hResponse = client.execute(put);
            if (null == hResponse) {
                return response;
            }
            entity = hResponse.getEntity();
            if (null == entity) {
                return response;
            }
            if (HttpStatus.SC_OK == hResponse.getStatusLine().getStatusCode()) {
                response = EntityUtils.toString(entity, HTTP.UTF_8);
            } else {
                response = EntityUtils.toString(entity, HTTP.UTF_8);
            }
        } finally {
            try {
                if (null != entity)
                    entity.consumeContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * post JSON 方式的http调用
     *
     * @throws IOException
     */
    public static String doPostJsonParam(String url, String jpst, Header[] header) throws IOException {
        HttpClient client = CustomHttpClient.getHttpClient();
        HttpEntity entity = null;
        String response = null;
        try {
            HttpPost post = new HttpPost(url);
            post.setHeaders(header);

            // The string is encoded as UTF-8 bytes and labeled application/json.
            // setContentEncoding also sets a Content-Encoding header of UTF-8.
            StringEntity strentry = new StringEntity(jpst, "utf-8");
            strentry.setContentEncoding("UTF-8");
            strentry.setContentType("application/json");
            post.setEntity(strentry);
            HttpResponse hResponse = client.execute(post);

            if (null == hResponse) {
                return response;
            }
            entity = hResponse.getEntity();
            if (null == entity) {
                return response;
            }
            // No status check here: the body is returned for every status code.
            response = EntityUtils.toString(entity, HTTP.UTF_8);
        } finally {
            try {
                if (null != entity)
                    entity.consumeContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }


    /**
     * get方式请求http接口，返回响应实体
     *
     * @param url    http 请求地址
     * @throws IOException
     */
    public static HttpEntity doGetStream(String url) throws IOException {
        // Returns the live entity only on 200, and the caller then owns it and must read or
        // consume it to free the connection. Any other status returns null after its body is
        // consumed here.
        HttpClient client = CustomHttpClient.getHttpClient();
        HttpGet get = new HttpGet(url);
        HttpEntity entity = null;
        HttpResponse hResponse = client.execute(get);
        if (null != hResponse) {
            HttpEntity tempEntity = hResponse.getEntity();
            if (tempEntity != null && (HttpStatus.SC_OK == hResponse.getStatusLine().getStatusCode())) {
                entity = tempEntity;
            } else if (tempEntity != null) {
                // Consuming an unwanted reply releases its pooled connection.
                tempEntity.consumeContent();
            }
        }
        return entity;
    }

    /**
     * @throws IOException
     * @description 使用HttpClient提供的库，实现文件流式，上传。
     */
    public static String doUpload(String url, MultipartEntity multipartEntity) throws IOException {
        // Unlike the other string helpers, a non-200 reply yields null here, though its body is
        // still consumed in finally.
        HttpClient client = CustomHttpClient.getHttpClient();
        String response = null;
        HttpEntity entity = null;
        try {
            HttpPost httpPost = new HttpPost(url);
            // No extra headers are set, so the request's content type, including the multipart
            // boundary, comes from the MultipartEntity itself.
            httpPost.setEntity(multipartEntity);
            HttpResponse httpResponse = client.execute(httpPost);
            if (null == httpResponse) {
                return response;
            }
            entity = httpResponse.getEntity();
            if (null == entity) {
                return response;
            }
            if (HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
                response = EntityUtils.toString(entity, HTTP.UTF_8);
            }
        } finally {
            try {
                if (null != entity)
                    entity.consumeContent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

}
