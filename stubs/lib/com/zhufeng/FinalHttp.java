// Stand-in for the afinal HTTP client as com.zhufeng.FinalHttp (not available from any registry):
// posts UTF-8 forms with java.net.HttpURLConnection on worker threads and answers through a
// Handler (postMap) or an AjaxCallBack on the main thread (post).
package com.zhufeng;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FinalHttp {
    private static FinalHttp instance;

    private FinalHttp() {
    }

    public static synchronized FinalHttp getInstance() {
        if (instance == null) {
            instance = new FinalHttp();
        }
        return instance;
    }

    /**
     * Posts the fields (null values left out) to url on a worker thread. The handler then gets a
     * message with what 0 and obj = the reply's JSON object as a HashMap (nested objects HashMap,
     * arrays ArrayList, strings, numbers and booleans as they come), or what 1 and obj = the
     * error text when the post or the parsing fails.
     */
    public void postMap(final String url, Map<String, ?> params, final Handler handler) {
        final String body = formBody(params);
        startWorker(new Runnable() {
            @Override
            public void run() {
                Message msg;
                try {
                    HashMap<String, Object> map = toMap(JsonParser.parseString(send(url, body)));
                    msg = handler.obtainMessage(0, map);
                } catch (Exception e) {
                    msg = handler.obtainMessage(1, String.valueOf(e.getMessage()));
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Posts the params to url on a worker thread; callBack.onSuccess(body) or
     * callBack.onFailure(error, HTTP status or 0, text) then runs on the main thread.
     */
    public void post(final String url, AjaxParams params, final AjaxCallBack<String> callBack) {
        final String body = params == null ? "" : params.getParamString();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        startWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    final String reply = send(url, body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(reply);
                        }
                    });
                } catch (final Exception e) {
                    final int code = e instanceof HttpStatusException
                            ? ((HttpStatusException) e).status : 0;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, code, String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    private static void startWorker(Runnable work) {
        Thread thread = new Thread(work, "FinalHttp");
        thread.setDaemon(true);
        thread.start();
    }

    private static String formBody(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8));
                sb.append('=');
                sb.append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }

    /** One form POST; returns the reply body, or throws on a failed connection or HTTP error. */
    private static String send(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            int status = conn.getResponseCode();
            if (status >= 400) {
                throw new HttpStatusException(status, "HTTP " + status + " from " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }

    private static HashMap<String, Object> toMap(JsonElement element) throws IOException {
        if (!element.isJsonObject()) {
            throw new IOException("reply is not a JSON object");
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Map.Entry<String, JsonElement> e : ((JsonObject) element).entrySet()) {
            map.put(e.getKey(), toValue(e.getValue()));
        }
        return map;
    }

    private static Object toValue(JsonElement element) throws IOException {
        if (element.isJsonObject()) {
            return toMap(element);
        }
        if (element.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<Object>();
            for (JsonElement item : (JsonArray) element) {
                list.add(toValue(item));
            }
            return list;
        }
        if (element.isJsonPrimitive()) {
            JsonPrimitive p = (JsonPrimitive) element;
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isNumber()) {
                return p.getAsNumber();
            }
            return p.getAsString();
        }
        return null;
    }

    private static class HttpStatusException extends IOException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpStatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
