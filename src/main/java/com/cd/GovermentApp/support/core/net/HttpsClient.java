/*
 * Encodes the pairs, in list order, into an application/x-www-form-urlencoded body, posts it over
 * an HttpsURLConnection and reads the whole response as UTF-8 text. The connection is disconnected
 * in the finally block, also when writing or reading throws.
 */
package com.cd.GovermentApp.support.core.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.message.BasicNameValuePair;

/**
 * Form POST over HTTPS, for API methods marked isHttps.
 */
public class HttpsClient {

    /**
     * Returns the body; a response other than 2xx throws an Exception whose message is the body.
     */
    public static String doHttpsPost(String url, List<BasicNameValuePair> data) throws Exception {
        StringBuilder form = new StringBuilder();
        for (BasicNameValuePair pair : data) {
            // The separator goes only between pairs, so two pairs give a=1&b=2.
            if (form.length() > 0) {
                form.append('&');
            }
            // URLEncoder turns a space into + and a null value into an empty one, so (k, null)
            // sends k=.
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // From 400 up the body is in the error stream, which can be null, leaving the body
            // empty.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            String result = body.toString("UTF-8");
            // A 3xx, read from the input stream, also throws, with its body as the message.
            if (code / 100 != 2) {
                throw new Exception(result);
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }
}
