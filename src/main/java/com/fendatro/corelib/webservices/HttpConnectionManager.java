package com.fendatro.corelib.webservices;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fendatro.corelib.interfaces.ServiceCallListener;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one request to the server and parses its reply into a JsonResponse. Every method returns
 * (or hands on) null when the request fails or the server answers with an HTTP error.
 */
public class HttpConnectionManager {

    private static final String TAG = "HttpConnectionManager";
    private static final String BOUNDARY = "----RSysDocBoundary";

    private final Context mContext;
    private final String mCallIdentifier;

    public HttpConnectionManager(Context context, String callIdentifier) {
        this.mContext = context;
        this.mCallIdentifier = callIdentifier;
    }

    /**
     * Posts the body as it is: a JSON string, or form text for the ping-federate token call.
     */
    public JsonResponse performPost(String url, Object body, boolean background) {
        String contentType = "ping_federate_call".equals(mCallIdentifier)
                ? "application/x-www-form-urlencoded" : "application/json; charset=UTF-8";
        return execute(url, contentType, body == null ? null : String.valueOf(body).getBytes(), null);
    }

    public JsonResponse performGet(String url, boolean background) {
        return execute(url, null, null, null);
    }

    /**
     * Posts the document as multipart/form-data: part "data" holds the JSON of
     * WebServiceMethods.createDocUploadRequest, part "file" the file stored at doc.itemvalue. The
     * reply goes to the caller on the main thread.
     */
    public void performDocUpload(final ServiceCallListener caller, String url, Object doc, boolean background) {
        JsonResponse response = null;
        try {
            Configuration document = (Configuration) doc;
            JSONObject request = WebServiceMethods.createDocUploadRequest(mContext, document);
            String path = document.itemvalue;
            String head = "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"data\"\r\n"
                    + "Content-Type: application/json; charset=UTF-8\r\n\r\n"
                    + request + "\r\n"
                    + "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + path.substring(path.lastIndexOf('/') + 1) + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            InputStream file = path.contains("://")
                    ? mContext.getContentResolver().openInputStream(Uri.parse(path)) : new FileInputStream(path);
            response = execute(url, "multipart/form-data; boundary=" + BOUNDARY, head.getBytes("UTF-8"), file);
        } catch (Exception e) {
            Log.e(TAG, "Document upload failed", e);
        }
        final JsonResponse result = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                caller.onAsyncCompleteResponse(result, mCallIdentifier);
            }
        });
    }

    /**
     * A GET when contentType is null; otherwise a POST of body followed by the file stream (then
     * the closing multipart boundary) when one is given.
     */
    private JsonResponse execute(String strUrl, String contentType, byte[] body, InputStream file) {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(strUrl).openConnection();
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(60000);
            urlConnection.addRequestProperty("User-Agent",
                    "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:25.0) Gecko/20100101 Firefox/25.0");
            if (contentType != null) {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", contentType);
                OutputStream out = urlConnection.getOutputStream();
                if (body != null) {
                    out.write(body);
                }
                if (file != null) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = file.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
                }
                out.close();
            }
            if (urlConnection.getResponseCode() >= 400) {
                Log.w(TAG, mCallIdentifier + ": HTTP " + urlConnection.getResponseCode());
                return null;
            }
            InputStream in = urlConnection.getInputStream();
            try {
                return WebServiceMethods.parseJsonResponse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, mCallIdentifier + " failed", e);
            return null;
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
