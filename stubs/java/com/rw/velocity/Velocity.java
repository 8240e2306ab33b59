/*
 * Stand-in for the Velocity HTTP client (com.rw.velocity), which no registry serves. Only the
 * members the app calls, doing real HTTP with HttpURLConnection on a small thread pool; the
 * listener is called on the main thread.
 */
package com.rw.velocity;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Velocity {

    private static ExecutorService executor = Executors.newFixedThreadPool(1);
    private static final Handler mainThread = new Handler(Looper.getMainLooper());

    public enum ContentType {
        JSON("application/json");

        final String mime;

        ContentType(String mime) {
            this.mime = mime;
        }
    }

    public interface ResponseListener {
        void onVelocitySuccess(Response response);

        void onVelocityFailed(Response response);
    }

    public static class Response {
        public final int status;
        public final String body;

        Response(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    /** Sets how many requests may run at once. */
    public static synchronized void initialize(int threads) {
        executor.shutdown();
        executor = Executors.newFixedThreadPool(threads);
    }

    public static RequestBuilder get(String url) {
        return new RequestBuilder(url, "GET");
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder(url, "POST");
    }

    public static RequestBuilder put(String url) {
        return new RequestBuilder(url, "PUT");
    }

    public static class RequestBuilder {
        private final String url;
        private final String method;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private String body;

        RequestBuilder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public RequestBuilder withHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        public RequestBuilder withBody(String body, ContentType type) {
            this.body = body;
            headers.put("Content-Type", type.mime);
            return this;
        }

        /** Sent as a query parameter. */
        public RequestBuilder withPathParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public void connect(final ResponseListener listener) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Response response = execute();
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.status >= 200 && response.status < 300) {
                                listener.onVelocitySuccess(response);
                            } else {
                                listener.onVelocityFailed(response);
                            }
                        }
                    });
                }
            });
        }

        private Response execute() {
            HttpURLConnection connection = null;
            try {
                StringBuilder address = new StringBuilder(url);
                char separator = url.contains("?") ? '&' : '?';
                for (Map.Entry<String, String> param : params.entrySet()) {
                    address.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    separator = '&';
                }
                connection = (HttpURLConnection) new URL(address.toString()).openConnection();
                connection.setRequestMethod(method);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                if (body != null) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                return new Response(status, read(in));
            } catch (IOException e) {
                return new Response(0, e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private static String read(InputStream in) throws IOException {
            if (in == null) {
                return "";
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toString("UTF-8");
            }
        }
    }
}
