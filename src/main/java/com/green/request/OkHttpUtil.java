/*
 * One shared OkHttp client for GET and JSON POST requests. Callbacks run on OkHttp's thread; a
 * non-2xx answer goes to failed(). redirect(host, port) sends every later request for that host to
 * the local loopback address on that port over http, keeping path and query.
 */
package com.green.request;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpUtil {
    /**
     * Maps host to port. It is concurrent because redirect() can run on any thread while the
     * interceptor reads it on OkHttp's threads.
     */
    private static final Map<String, Integer> REDIRECTS = new ConcurrentHashMap<>();
    private static OkHttpUtil instance;
    /**
     * One client, so all requests share its connection and thread pools.
     */
    private final OkHttpClient client;

    public interface ICallBack {
        void success(String body);

        void failed(Exception e);
    }

    private OkHttpUtil() {
        // An application interceptor, so it rewrites each call's request before OkHttp connects.
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            Integer port = REDIRECTS.get(request.url().host());
            if (port != null) {
                // After redirect(h, 8080), an https request to host h with path /a and query b=1
                // goes to the loopback address on port 8080 over http, with the same path, query,
                // headers and body. The host must match exactly, and HttpUrl stores hosts in
                // lowercase.
                HttpUrl url = request.url().newBuilder().scheme("http")
                        .host(InetAddress.getLoopbackAddress().getHostAddress()).port(port).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }).build();
    }

    /**
     * Lazy singleton, created under the class lock.
     */
    public static synchronized OkHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    /**
     * A later call for the same host replaces its port.
     */
    public static void redirect(String host, int port) {
        REDIRECTS.put(host, port);
    }

    public void doGet(String url, ICallBack callBack) {
        enqueue(new Request.Builder().url(url).build(), callBack);
    }

    public void doPost(String url, String json, ICallBack callBack) {
        // OkHttp encodes the string as UTF-8, matching the charset named in the type.
        RequestBody body = RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        enqueue(new Request.Builder().url(url).post(body).build(), callBack);
    }

    /**
     * Asynchronous: it returns at once, and for each request either failed() or success() runs on
     * an OkHttp thread.
     */
    private void enqueue(Request request, ICallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.failed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on both paths, which frees the connection.
                try (ResponseBody body = response.body()) {
                    // Any code outside 200–299, such as 404, reaches failed() as an IOException
                    // "HTTP 404", and the error body is discarded.
                    if (!response.isSuccessful()) {
                        callBack.failed(new IOException("HTTP " + response.code()));
                        return;
                    }
                    // string() reads the whole body into memory.
                    callBack.success(body.string());
                }
            }
        });
    }
}
