/*
 * Sends one form POST to the app's server and turns the JSON answer into the response type.
 * Callers call encode first, which copies the params and adds the stored auth token, then call
 * send with that body on a worker thread. The callback is only stored here, for RequestTask to
 * take. Subclasses fix the path and the response type.
 */
package com.telverel.netwa.httprequests;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telverel.netwa.R;
import com.telverel.netwa.core.Session;
import com.telverel.netwa.httprequests.callback.HttpCallback;
import com.telverel.netwa.httprequests.callback.HttpError;
import com.telverel.netwa.httprequests.params.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A call to the app's server: the params and the session's auth token are POSTed form-encoded to
 * the server's base URL (R.string.server_url) plus the path, and the JSON answer is read into the
 * response type.
 */
public class HttpRequest<T> {

    private final Context context;

    private final String path;

    private final Class<T> responseType;

    private HttpCallback<T> callback;

    public HttpRequest(Context context, String path, Class<T> responseType) {
        this.context = context.getApplicationContext();
        this.path = path;
        this.responseType = responseType;
    }

    public void setCallback(HttpCallback<T> callback) {
        this.callback = callback;
    }

    public HttpCallback<T> getCallback() {
        return callback;
    }

    public String encode(RequestParams params) {
        // A copy, so adding the token leaves the caller's params unchanged and ready for reuse.
        RequestParams body = new RequestParams(params);
        String token = new Session(context).getAuthToken();
        // Read at every encode, so a token saved after this request was built is still sent; with
        // none stored, the field is left out.
        if (token != null) {
            body.put("authToken", token);
        }
        return body.encode();
    }

    /**
     * Blocks until the server answers, so it runs on a worker thread. Any answer but 200, and any
     * failure to reach the server or to read its answer, is an HttpError.
     */
    public T send(String body) throws HttpError {
        try {
            // The path is appended with no separator, so any slash must be part of the base or the
            // path.
            HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_url) + path).openConnection();
            // Ten seconds each to connect and to read; a timeout is an IOException and so ends as
            // an HttpError with code 0.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // A non-200 code keeps its real number, with the error body as the message.
                throw new HttpError(code, read(connection.getErrorStream()));
            }
            return new Gson().fromJson(read(connection.getInputStream()), responseType);
        } catch (IOException | JsonParseException e) {
            // The HttpError from a non-200 answer is neither of these types, so it leaves with its
            // code; only network failures and unparseable bodies become code 0.
            throw new HttpError(0, e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
