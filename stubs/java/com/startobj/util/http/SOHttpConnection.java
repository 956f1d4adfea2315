// Stand-in for the outside utility library com.startobj.util: HTTP GET off the main thread, callbacks on the main looper.
package com.startobj.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SOHttpConnection {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "SOHttpConnection");
        t.setDaemon(true);
        return t;
    });

    private SOHttpConnection() {
    }

    /** GET of the URL with the parameters as its query; one outcome callback, then onFinished, on the main looper. */
    public static void get(Context ctx, SORequestParams p, final SOCallBack.SOCommonCallBack<String> cb) {
        String query = p.getParamsStr();
        final String url = query.isEmpty() ? p.getUrl() : p.getUrl() + (p.getUrl().contains("?") ? "&" : "?") + query;
        POOL.execute(() -> {
            final Runnable outcome = fetch(url, cb);
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    outcome.run();
                } finally {
                    cb.onFinished();
                }
            });
        });
    }

    private static Runnable fetch(String url, final SOCallBack.SOCommonCallBack<String> cb) {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(15000);
            int code = c.getResponseCode();
            if (code < 200 || code > 299) {
                final SOCallBack.CodeErrorException cex =
                        new SOCallBack.CodeErrorException("HTTP " + code + " " + c.getResponseMessage());
                return () -> cb.onCodeError(cex);
            }
            final String body;
            try (InputStream in = c.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            return () -> {
                try {
                    cb.onSuccess(body);
                } catch (Exception e) {
                    cb.onHttpError(e, true);
                }
            };
        } catch (IOException | RuntimeException e) {
            return () -> cb.onHttpError(e, false);
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
