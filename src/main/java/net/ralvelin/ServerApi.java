/*
 * Encodes name/value pairs as a form body and posts it to baseUrl plus path on a new thread. It
 * reads the whole body as one JSON object and hands it to the callback through a main-looper
 * Handler. Any exception on the way is logged and becomes a null reply, so callers test only for
 * null and an "error" key.
 */
package net.ralvelin;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

/** Posts a form off the main thread; the JSON reply (null if unreached, "error" if refused) comes on it. */
public class ServerApi {

    /** The server's address: the one setting for every call. */
    public static String baseUrl = "http://localhost:8080/";

    public interface Reply {
        void onReply(JSONObject reply);
    }

    /** fields: name, value, name, value, ... */
    public static void post(String path, Reply reply, String... fields) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject json = null;
            try {
                String form = "";
                // Only values are URL-encoded, and an odd count throws at fields[i + 1], giving
                // null. Example: mobile, 9000000001, password, a b gives
                // mobile=9000000001&password=a+b, and a null value goes out as the text null.
                for (int i = 0; i < fields.length; i += 2) {
                    form += (i == 0 ? "" : "&") + fields[i] + "=" + URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8");
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
                // Statuses of 400 and above are read from the error stream, so a JSON error body
                // still reaches the caller.
                InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                // The \A delimiter makes next() return the whole stream as one token; an empty
                // body throws and gives null.
                json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (Exception e) {
                Log.e("ServerApi", path, e);
            }
            // A final copy, because the lambda can't capture json, which is assigned twice.
            JSONObject result = json;
            main.post(() -> reply.onReply(result));
        }).start();
    }
}
