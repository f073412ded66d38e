/*
 * Makes a blocking HTTP GET and returns the response body as text, or null if anything throws;
 * each failure is logged and not rethrown. makeServiceCall opens the connection and hands the
 * buffered stream to convertStreamToString, which reads it line by line and closes it. Being
 * blocking network I/O, it has to be called off the Android main thread.
 */
package com.jalbeza.app.talking_baby2.helpers;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpHandler {
    private static final String TAG = HttpHandler.class.getSimpleName();

    public HttpHandler() {
    }

    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            URL url = new URL(reqUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");

            // read the response
            InputStream in = new BufferedInputStream(conn.getInputStream());
            response = convertStreamToString(in);
        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: ", e);
        } catch (ProtocolException e) {
            Log.e(TAG, "ProtocolException: ", e);
        } catch (IOException e) {
            Log.e(TAG, "IOException: ", e);
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        }
        return response;
    }

    private String convertStreamToString(InputStream is) {
        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // readLine strips \n or \r\n, and each line gets \n back, so "a\r\nb" comes out as
                // "a\nb\n" with a trailing newline.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // If a read fails partway, the text read so far is still returned.
            Log.e(TAG, "Exception: ", e);
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception: ", e);
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
