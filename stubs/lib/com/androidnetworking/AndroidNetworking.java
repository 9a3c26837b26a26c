// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves.
// Requests go through HttpURLConnection on a background thread; the result or an ANError is
// delivered on the main thread.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

public class AndroidNetworking {

    public static RequestBuilder get(String url) {
        return new RequestBuilder("GET", url);
    }

    public static RequestBuilder post(String url) {
        return new RequestBuilder("POST", url);
    }

    public static class RequestBuilder {
        final String method;
        final StringBuilder url;

        RequestBuilder(String method, String url) {
            this.method = method;
            this.url = new StringBuilder(url);
        }

        /**
         * The priority is dropped here; Fast Android Networking uses it to order queued requests,
         * while this stub starts a new thread for every request at once.
         */
        public RequestBuilder setPriority(Priority priority) {
            return this;
        }

        public RequestBuilder addQueryParameter(String key, String value) {
            try {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        public Request build() {
            return new Request(method, url.toString());
        }
    }

    public static class Request {
        final String method;
        final String url;
        final Handler main = new Handler(Looper.getMainLooper());

        Request(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public void getAsString(final StringRequestListener listener) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        final String body = fetch();
                        main.post(() -> listener.onResponse(body));
                    } catch (IOException e) {
                        main.post(() -> listener.onError(new ANError(e)));
                    }
                }
            }.start();
        }

        public void getAsJSONArray(final JSONArrayRequestListener listener) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        final JSONArray array = new JSONArray(fetch());
                        main.post(() -> listener.onResponse(array));
                    } catch (IOException | JSONException e) {
                        main.post(() -> listener.onError(new ANError(e)));
                    }
                }
            }.start();
        }

        String fetch() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(method);
                if (method.equals("POST")) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().close();
                }
                if (connection.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST)
                    throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; )
                        out.write(buffer, 0, n);
                    return out.toString("UTF-8");
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
