// Stand-in for Volley's com.android.volley.RequestQueue, not the real library: runs each added
// request as real HTTP (java.net.HttpURLConnection) on a worker thread and delivers the parsed
// response or the error on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RequestQueue {
    private ExecutorService workers;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public void start() {
        if (workers == null) {
            // Volley runs four network dispatcher threads by default.
            ThreadFactory daemons = runnable -> {
                Thread thread = new Thread(runnable, "Volley-NetworkThread");
                thread.setDaemon(true);
                return thread;
            };
            workers = Executors.newFixedThreadPool(4, daemons);
        }
    }

    public void stop() {
        if (workers != null) {
            workers.shutdownNow();
            workers = null;
        }
    }

    public <T> Request<T> add(Request<T> request) {
        // Starting on add differs from Volley, where added requests wait until start() is called.
        start();
        workers.execute(() -> perform(request));
        return request;
    }

    private <T> void perform(Request<T> request) {
        if (request.isCanceled()) {
            return;
        }
        Response<T> response;
        try {
            // One attempt only, with no retry policy and no cache lookup, so shouldCache() is
            // ignored, unlike Volley.
            response = request.parseNetworkResponse(fetch(request));
            if (response == null) {
                response = Response.error(new VolleyError("no parsed response"));
            }
        } catch (VolleyError error) {
            response = Response.error(error);
        } catch (Exception e) {
            response = Response.error(new VolleyError(e));
        }
        Response<T> result = response;
        mainThread.post(() -> {
            if (request.isCanceled()) {
                return;
            }
            if (result.isSuccess()) {
                request.deliverResponse(result.result);
            } else {
                request.deliverError(result.error);
            }
        });
    }

    private static NetworkResponse fetch(Request<?> request) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            connection.setUseCaches(false);
            connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            byte[] body = request.getBody();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            NetworkResponse networkResponse = new NetworkResponse(status, data, responseHeaders, status == 304);
            // A 304 lands here as an error and every non-2xx status raises a plain VolleyError,
            // where Volley serves 304 from its cache and uses subclasses such as ServerError for
            // failures.
            if (status < 200 || status > 299) {
                throw new VolleyError(networkResponse);
            }
            return networkResponse;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
