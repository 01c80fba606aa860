package com.jd.ad.sdk.utils;

import com.jd.ad.sdk.constants.AdConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP for the SDK's servers and tracking links; call it off the main thread.
 */
public class HttpUtils {

    public static final int TIMEOUT_MS = 5000;

    /**
     * GETs the url, or POSTs the body as JSON when there is one, and returns the answer's text.
     * Any status other than 2xx throws.
     */
    public static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 5 s to connect and 5 s for each wait on a read. A long answer can take longer than
            // 10 s in total.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // A null body means GET. Any body, even an empty one, turns the call into a POST.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(AdConstants.CHARSET_NAME));
                // The body must be fully written before getResponseCode, which sends the request.
                out.close();
            }
            int code = connection.getResponseCode();
            // 4xx and 5xx answers throw with the status and url, as does any 3xx that was not
            // followed automatically.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop ends when read returns -1 at the end of the body.
            while ((n = in.read(buffer)) > 0) {
                answer.write(buffer, 0, n);
            }
            in.close();
            return answer.toString(AdConstants.CHARSET_NAME);
        } finally {
            // Runs on every path, including the throw above.
            connection.disconnect();
        }
    }
}
