/*
 * Runs blocking HTTP requests on the calling thread using HttpURLConnection: a GET that hands back
 * the open response stream, and a form-encoded POST that reads the whole reply into a string. Both
 * use a 20-second connect and a 15-second read timeout. Only status 200 counts as success. Any
 * other status has its error body read through convertStreamToString, then logged via
 * SdkUtils.logError and Logger, and the caller gets null. Exceptions are caught, logged with a
 * numeric code and passed to SdkUtils.reportException instead of being thrown, so a null result is
 * the only failure signal callers see.
 */
package com.dallero.sdk.ad.network;

import android.content.Context;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.SdkUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    /**
     * Passed to SdkUtils.reportException as the source name, together with the method name.
     */
    private static String tag = "MainConnection";

    /**
     * On status 200 returns the live response stream, which the caller must read and close.
     * Returns null for a null or empty URL, for any other status and for any caught exception.
     */
    public static InputStream download(Context context, String urlPath) {

        // A null or empty URL returns before anything is logged or any connection is opened.
        if (urlPath == null || "".equals(urlPath) || urlPath.length() == 0) return null;

        InputStream inputStream = null;
        URL url;
        try {
            Logger.log("Download-->" + urlPath);
            url = new URL(urlPath);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestMethod("GET");
            httpConnection.setConnectTimeout(20000);
            httpConnection.setReadTimeout(15000);
            httpConnection.connect();

            // Only exactly 200 succeeds; a 204 or 201, for example, takes the error branch and the
            // method returns null.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpConnection.getInputStream();
            } else {
                // getErrorStream can be null when the server sent no body, so the log then ends at
                // "error:".
                InputStream errorStream = httpConnection.getErrorStream();

                String log = "Code:" + httpConnection.getResponseCode() + ",message:" + httpConnection.getResponseMessage() + ",url:" + urlPath + ",error:";
                if (errorStream != null) {
                    String result = convertStreamToString(context, errorStream);
                    log += result;
                }

                SdkUtils.logError(context, log);
                Logger.log(log, 5);

            }
        } catch (MalformedURLException malformedURL) {
            malformedURL.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 12100 ------>>>", 5);
            SdkUtils.reportException(context, malformedURL, tag, "download");
        } catch (ProtocolException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 14100 ------>>>", 5);
            SdkUtils.reportException(context, e, tag, "download");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 13100 ------>>>", 5);
            SdkUtils.reportException(context, e, tag, "download");
        } catch (Exception e) {
            e.printStackTrace();
            SdkUtils.reportException(context, e, tag, "download");
        }
        return inputStream;
    }

    /**
     * Reads with the platform default charset and appends '\n' after every line, including the
     * last, so "a\r\nb" becomes "a\nb\n". The stream is closed in finally even if reading fails,
     * and a read error returns whatever text was collected before it.
     */
    private static String convertStreamToString(Context context, InputStream inputStream) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            SdkUtils.reportException(context, e, tag, "convertStreamToString");
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                SdkUtils.reportException(context, e, tag, "convertStreamToString");
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Sends jsonObject's entries as a form body and returns the reply text on status 200. Returns
     * null on any other status or on a caught exception, because result is only assigned on the
     * success path.
     */
    public static String tryToPostConnect(Context context, JSONObject jsonObject, String connectionUrl) {
        URL url;

        String result = null;

        try {
            url = new URL(connectionUrl);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestMethod("POST");
            httpConnection.setConnectTimeout(20000);
            httpConnection.setReadTimeout(15000);

            httpConnection.setDoInput(true);
            httpConnection.setDoOutput(true);

            // Matches the key=value&key=value body that buildQuery produces.
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // getOutputStream opens the connection. The body must be written and closed before
            // getResponseCode, which completes the request and waits for the reply.
            OutputStream outputStream = httpConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(outputStream, "UTF-8"));
            writer.write(buildQuery(jsonObject));

            writer.flush();
            writer.close();
            outputStream.close();

            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                // Starting from "" means an empty 200 reply returns "" rather than null, so
                // callers can tell it apart from a failure.
                result = "";
                while ((line = reader.readLine()) != null)
                {
                    result += line + "\n";
                }
                reader.close();
                Logger.log("result->"+result, 5);
            } else {
                InputStream errorStream = httpConnection.getErrorStream();
                String log = "Code:" + httpConnection.getResponseCode() + ",message:" + httpConnection.getResponseMessage() + ",url:" + connectionUrl + ",error:";
                if (errorStream != null) {
                    String res = convertStreamToString(context, errorStream);
                    log += res;
                }
                SdkUtils.logError(context, log);
                Logger.log(log, 5);
                // Returning here skips the trailing log of result below.
                return null;
            }

        } catch (ProtocolException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 14101 ------>>>", 5);
            SdkUtils.reportException(context, e, tag, "tryToPostConnect");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 12102 ------>>>", 5);
            SdkUtils.reportException(context, e, tag, "tryToPostConnect");
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 13102 ------>>>", 5);
            SdkUtils.reportException(context, e, tag, "tryToPostConnect");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("<<<------ Exception on Ad : Error 15103 ------>>>", 5);
            SdkUtils.reportException(context, e, tag, "tryToPostConnect");
        }

        // On the exception paths result is still null, and that null is what gets logged and
        // returned.
        Logger.log(result, 4);

        return result;
    }

    /**
     * Joins each top-level entry as URLEncoder-encoded key=value pairs in UTF-8, with "&" between
     * pairs. In iteration order, {"a":"x y","n":5} becomes "a=x+y&n=5". Nested values are sent as
     * their toString text, encoded. A JSONException reaches tryToPostConnect's catch-all, and
     * UnsupportedEncodingException reaches its IOException branch.
     */
    private static String buildQuery(JSONObject jsonObject) throws UnsupportedEncodingException, JSONException {

        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); )
        {
            String key = iterator.next();
            Object value = jsonObject.get(key);

            // The flag puts "&" only between pairs; an empty object yields "".
            if (first) {
                first = false;
            }
            else {
                result.append("&");
            }

            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));

        }
        Logger.log("items->"+ result.toString(), 5);
        return result.toString();
    }
}
