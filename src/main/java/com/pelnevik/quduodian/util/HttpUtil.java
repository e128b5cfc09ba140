/*
 * request drives every call: a new thread runs readBody, which sends the optional headers and form
 * fields and returns the body as UTF-8 text, then parse turns that text into the callback's
 * declared type, and a Handler on the main looper posts onSuccess or onFailure. Form fields make
 * the request a POST; without them it is a GET.
 */
package com.pelnevik.quduodian.util;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.pelnevik.quduodian.api.BaseApi;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * Requests off the main thread, answered on the main thread. A Callback<String> gets the body as
 * text; a callback of another type gets the body read from JSON into that type.
 */
public class HttpUtil {

    /**
     * Exactly one of the two methods is called per request, on the main thread.
     */
    public interface Callback<T> {
        void onFailure(Exception e);

        void onSuccess(T response);
    }

    /**
     * One name=value pair of an urlencoded form body; a null value is sent as an empty string.
     */
    public static class FormField {
        private String name;
        private String value;

        public FormField(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    private static final Gson gson = new Gson();

    public static void get(String url, Callback callback) {
        request(url, callback, null, null);
    }

    /**
     * Passing null for fields makes this a GET, since readBody switches to POST only when fields
     * is non-null.
     */
    public static void post(String url, Callback callback, List<FormField> fields, Map<String, String> headers) {
        request(url, callback, fields, headers);
    }

    private static void request(final String url, final Callback callback, final List<FormField> fields, final Map<String, String> headers) {
        // Bound to the main looper, so the callbacks run on the UI thread whichever thread called
        // request.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception, from the connection, a non-200 status or the JSON reading,
                    // lands in the catch and reaches onFailure instead.
                    final Object response = parse(readBody(url, fields, headers), callback);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String readBody(String url, List<FormField> fields, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        // Request properties must be set before getOutputStream or getResponseCode opens the
        // connection.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (fields != null) {
            StringBuilder body = new StringBuilder();
            for (FormField field : fields) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // For example fields (q, "a b") and (n, null) give the body "q=a+b&n=".
                body.append(URLEncoder.encode(field.name, "UTF-8")).append('=')
                        .append(URLEncoder.encode(field.value == null ? "" : field.value, "UTF-8"));
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        }
        // Any other status, 201 and 204 included, fails; a 404 gives the message "404 Not Found".
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage());
        }
        return new String(BaseApi.readBytes(conn.getInputStream()), "UTF-8");
    }

    /**
     * The body as the type the callback was declared with.
     */
    private static Object parse(String body, Callback callback) {
        // Only interfaces the callback's own class declares are looked at, so an anonymous new
        // Callback<ReturnItem<X>>() yields ReturnItem<X>, nested type argument included, for Gson.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Callback.class) {
                Type responseType = ((ParameterizedType) type).getActualTypeArguments()[0];
                return responseType == String.class ? body : gson.fromJson(body, responseType);
            }
        }
        // A raw Callback, or a class not naming Callback<...> itself, gets the text body.
        return body;
    }
}
