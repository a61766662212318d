/*
 * Sends an HTTP request with HttpURLConnection and returns the whole body as a string through a
 * callback. asyncConnect runs each request on its own new thread, so onComplete and onFault run on
 * that thread, not the caller's. POST sends the parameters as a JSON body, while GET appends their
 * values to the URL as path segments. Maps from getParamMap keep keys sorted, which fixes the
 * order of the GET segments.
 */
package com.allemex.cygg.network;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class HttpNetwork {

    /**
     * Both timeouts are in milliseconds, that is 30 seconds each.
     */
    public static final int CONN_TIMEOUT = 30000;
    public static final int READ_TIMEOUT = 30000;

    /**
     * Returns at once. No handle to the thread is kept, so a started request cannot be cancelled
     * from here.
     */
    public static void asyncConnect(final String url, final Map<String, ?> params, final HttpMethod method,
                                    final HttpConnectionCallback callback) {
        Runnable connectRunnable = new Runnable() {
            public void run() {
                syncConnect(url, params, method, callback);
            }
        };
        Thread thread = new Thread(connectRunnable);
        thread.start();
    }

    /**
     * The comparator orders keys by String.compareTo, the same as natural ordering, so keys
     * iterate in ascending order: "amount", then "currency", then "productId". Putting a null key
     * throws, since compare calls a method on the key.
     */
    public static Map<String, Object> getParamMap() {
        return new TreeMap<String, Object>(new Comparator<String>() {
            public int compare(String s, String s1) {
                return s.compareTo(s1);
            }
        });
    }

    /**
     * Any exception goes to onFault with the exception's message, which can be null. This includes
     * the IOException that HttpURLConnection throws from getInputStream for error status codes.
     */
    private static void syncConnect(String urlPath, Map<String, ?> params, HttpMethod method,
                                    HttpConnectionCallback callback) {

        try {
            HttpURLConnection httpConn;
            if (method == HttpMethod.POST) {
                URL url = new URL(urlPath);
                httpConn = (HttpURLConnection) url.openConnection();

                httpConn.setConnectTimeout(CONN_TIMEOUT);
                httpConn.setReadTimeout(READ_TIMEOUT);
                httpConn.setUseCaches(false);
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                httpConn.setRequestMethod("POST");
                httpConn.setInstanceFollowRedirects(false);
                httpConn.setRequestProperty("Content-Type", "application/json");
                httpConn.connect();

                // The JSON body is written after connect(), and the writer is closed so the body
                // is complete before the reply is read.
                PrintWriter writer = new PrintWriter(httpConn.getOutputStream());
                writer.print(getJsonRequest(params));
                writer.flush();
                writer.close();
            } else {
                String requestParams = getGetRequest(params);

                URL url = new URL(urlPath + "/" + requestParams);
                httpConn = (HttpURLConnection) url.openConnection();
                httpConn.setConnectTimeout(CONN_TIMEOUT);
                httpConn.setReadTimeout(READ_TIMEOUT);
                httpConn.setUseCaches(false);
            }

            InputStream inputStream = httpConn.getInputStream();

            // Decoded with the platform default charset. readLine drops line breaks, so a
            // multi-line body is joined into one line.
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
            String result = "";

            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                result += inputLine;
            }

            inputStream.close();
            br.close();
            httpConn.disconnect();
            callback.onComplete(result);
        } catch (Exception e) {
            callback.onFault(e.getMessage());
        }
    }

    /**
     * Serializes the parameter map to a JSON object string with fastjson.
     */
    private static String getJsonRequest(Map<String, ?> params) {
        return JSON.toJSONString(params);
    }

    private static String getPostRequest(Map<String, ?> params) {
        String requestParams = "";
        try {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    if (!requestParams.equals("")) {
                        requestParams += "&";
                    }
                    requestParams += key + "=" + URLEncoder.encode(value.toString(), "utf-8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * Null values are skipped, and a "/" goes between values. With no non-null values the result
     * is empty, and the URL then ends in "/".
     */
    private static String getGetRequest(Map<String, ?> params) {
        StringBuffer requestParams = new StringBuffer();
        try {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value != null) {
                    requestParams.append(requestParams.toString().equals("") ? "" : "/");
                    requestParams.append(URLEncoder.encode(value.toString(), "utf-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestParams.toString();
    }

    /**
     * Receives either the joined response body or an error message, on the request thread.
     */
    public static interface HttpConnectionCallback {

        void onComplete(String response);

        void onFault(String errorMessage);

    }

    public enum HttpMethod {
        GET,
        POST;
    }
}
