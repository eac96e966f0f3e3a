/*
 * Runs each POST on a shared cached thread pool and records the outcome as either a body string or
 * an exception. It posts that pair to the main looper, where deliver maps it onto the callback.
 * One of onCodeError, onHttpError or onSuccess runs for each request; onSuccess is followed by
 * onHttpError when it throws a RuntimeException. onFinished comes last through finally.
 * obtainDatas reads a connection's body as text.
 */
package com.ixtano.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtano.util.log.SOLogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the SDK's requests to the backend on a worker thread and hands the answer to the main thread.
 */
public class SOHttpConnection {

    /**
     * A cached pool makes new threads as needed and reuses idle ones, so requests running at once
     * do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * POSTs the parameters form-encoded to the URL. The callbacks run on the main thread: onSuccess
     * with the body on HTTP 200, onCodeError on any other status, onHttpError when the request fails,
     * then onFinished.
     */
    public static void post(Context context, final SORequestParams params, final SOCallBack.SOCommonCallBack<String> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(params.getUrl()).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    // 8 s to connect and 8 s per read; a timeout lands in the catch as an
                    // exception and reaches the callback through onHttpError.
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(8000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = conn.getOutputStream();
                    os.write(params.getParamsStr().getBytes(StandardCharsets.UTF_8));
                    // Closing the stream before getResponseCode completes the request body.
                    os.close();
                    // Blocks this worker thread until the status line arrives.
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = obtainDatas(conn).toString();
                    } else {
                        // A 500 answer, for example, becomes CodeErrorException("HTTP 500") and
                        // its body is not read.
                        error = new SOCallBack.CodeErrorException("HTTP " + code);
                    }
                    // Logged only when a status arrived; failures are logged in the catch instead.
                    SOLogUtil.d("HCSDK >>>>", "SOHttpConnection " + params.getUrl() + " code: " + code);
                } catch (Exception e) {
                    error = e;
                    SOLogUtil.e("HCSDK >>>>", "SOHttpConnection " + params.getUrl() + " failed: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Copied into finals so the anonymous Runnable can capture them; at most one of
                // body and error is set.
                final String result = body;
                final Exception failure = error;
                // Hands the outcome to the main thread, so callbacks may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(callBack, result, failure);
                    }
                });
            }
        });
    }

    private static void deliver(SOCallBack.SOCommonCallBack<String> callBack, String result, Exception failure) {
        try {
            // Tested before the general failure branch, because CodeErrorException is also an
            // Exception.
            if (failure instanceof SOCallBack.CodeErrorException) {
                callBack.onCodeError((SOCallBack.CodeErrorException) failure);
            } else if (failure != null) {
                callBack.onHttpError(failure, false);
            } else {
                try {
                    callBack.onSuccess(result);
                } catch (RuntimeException e) {
                    callBack.onHttpError(e, true);
                }
            }
        } finally {
            // Runs even when a callback throws; that exception then still propagates on the main
            // thread.
            callBack.onFinished();
        }
    }

    /**
     * Reads the whole response body as UTF-8 (the error body for a status of 400 or more); lines are
     * joined with "\n" and no newline follows the last one.
     */
    public static StringBuilder obtainDatas(HttpURLConnection conn) throws IOException {
        // For a status of 200 this reads getInputStream; getErrorStream can return null, which the
        // next check covers.
        InputStream in = conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
        StringBuilder sb = new StringBuilder();
        if (in == null) {
            return sb;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The separator goes before every line except the first: lines "a" and "b" give
                // "a\nb", and "\r\n" endings come out as "\n".
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        }
        return sb;
    }
}
