// Stand-in for the Hyphenate IM SDK: its chat server and native core cannot be had here.
package com.hyphenate.cloud;

import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Sends a JSON request to the IM REST server and returns (status, body). */
public class EMHttpClient {
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    private static final EMHttpClient instance = new EMHttpClient();

    public static EMHttpClient getInstance() {
        return instance;
    }

    public Pair<Integer, String> sendRequest(String url, Map<String, String> headers, String body, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setRequestProperty("Content-Type", "application/json");
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
        }
        if (body != null) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        int code = conn.getResponseCode();
        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[1024];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
        }
        conn.disconnect();
        return new Pair<Integer, String>(code, buf.toString("UTF-8"));
    }

    /** The stand-in's sign-in issues no access token, so the request goes without one. */
    public Pair<Integer, String> sendRequestWithToken(String url, String body, String method) throws IOException {
        return sendRequest(url, null, body, method);
    }
}
