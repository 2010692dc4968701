package com.cd.GovermentApp.support.core.net;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.cd.GovermentApp.support.core.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP access shared by the app's API calls (com.cd.GovermentApp.net.NetAccess).
 */
public class NetAccess {

    /**
     * Messages (and toString()) of the exception requestByOkHttp throws on a timeout; Result.error
     * compares with them.
     */
    public static final String TIME_OUT = "time_out";
    public static final String CONNECT_TIME_OUT = "connect_time_out";

    /**
     * Applies separately to connecting, reading and writing.
     */
    private static final int TIME_OUT_SECONDS = 15;

    private static OkHttpClient okHttpClient;

    /**
     * Picasso keeps only weak references to targets, so each target is held here until it fires.
     */
    private static final Set<Target> targets = new HashSet<Target>();

    /**
     * Built lazily once and shared, so every call reuses one connection pool. synchronized keeps
     * two threads from each building a client.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                    .readTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                    .writeTimeout(TIME_OUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * "GET" sends the pairs in the query string, "POST" as a form. Returns the body; a response
     * other than 2xx throws an Exception whose message is the body (the API's JSON envelope), or
     * "HTTP code" when the body is empty.
     */
    public static String requestByOkHttp(OkHttpClient client, String url, List<BasicNameValuePair> data, String request)
            throws Exception {
        Request.Builder builder = new Request.Builder();
        if ("POST".equals(request)) {
            FormBody.Builder form = new FormBody.Builder();
            for (BasicNameValuePair pair : data) {
                // A null value becomes an empty form field, so the key is still sent.
                form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            // HttpUrl.get throws IllegalArgumentException for a url it cannot parse, before any
            // request is made.
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            for (BasicNameValuePair pair : data) {
                // Unlike POST, a null value is not replaced, so OkHttp adds the name without a
                // value.
                httpUrl.addQueryParameter(pair.getName(), pair.getValue());
            }
            builder.url(httpUrl.build());
        }
        // try-with-resources closes the response on every path, including the throw below.
        try (Response response = client.newCall(builder.build()).execute()) {
            // Read before the status check so that an error body can become the exception message.
            String body = response.body().string();
            if (!response.isSuccessful()) {
                throw new Exception(body.length() > 0 ? body : "HTTP " + response.code());
            }
            return body;
        } catch (SocketTimeoutException e) {
            // OkHttp's connect timeout mentions "connect" in its message. A null message becomes
            // the text "null" and counts as TIME_OUT.
            String message = String.valueOf(e.getMessage()).toLowerCase().contains("connect") ? CONNECT_TIME_OUT : TIME_OUT;
            throw new TimeOutException(message);
        }
    }

    /**
     * Loads url into a Bitmap, always from the network (a verify code changes on every load), and
     * calls callback with it as values[0] on the main thread. Nothing is called on failure.
     */
    public static void getImageByPicasso(Picasso picasso, String url, final Callback callback) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Removed before the callback so that a callback that throws still frees the
                // target.
                targets.remove(this);
                callback.call(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Removed on failure too, otherwise failed loads would stay in the set for good.
                targets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Added before into() so that the callbacks, however soon they fire, find it in the set to
        // remove.
        targets.add(target);
        picasso.load(url).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE).into(target);
    }

    /**
     * toString() is the bare message, so Result.error(e.toString()) recognises a timeout.
     */
    private static class TimeOutException extends Exception {
        TimeOutException(String message) {
            super(message);
        }

        @Override
        public String toString() {
            return getMessage();
        }
    }
}
