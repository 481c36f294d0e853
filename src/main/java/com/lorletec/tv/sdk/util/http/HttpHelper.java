/*
 * Builds a GET URL by appending each parameter URL-encoded, then streams a 200 response body to a
 * file in the activity's files directory. Both public methods funnel into download and differ only
 * in where the file name comes from: downloadQRBG derives its parameters and name from SDKManager,
 * while downloadFile passes null so the response header decides. Every path disconnects the
 * connection and reports through the callback.
 */
package com.lorletec.tv.sdk.util.http;

import com.lorletec.tv.sdk.core.manager.Contacts;
import com.lorletec.tv.sdk.core.manager.SDKManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads into the app's files on a background thread; the callback comes from that thread.
 */
public class HttpHelper {
    private static final String QR_URL = "http://api.tvgame.example/game-api/QRCode/getQRCode";

    /** Saves the body under the file name that the server gives. */
    public static void downloadFile(String url, Map<String, String> params, HttpCallBack callBack) {
        download(url, params, null, callBack);
    }

    /** The QR picture for the current ip and port, saved as ip_port.png. */
    public static void downloadQRBG(HttpCallBack callBack) {
        SDKManager sdk = SDKManager.get();
        Contacts contacts = sdk.getContacts();
        Map<String, String> params = new HashMap<String, String>();
        params.put("appKey", sdk.getConfigInfo().dwb_appkey);
        params.put("ip", contacts.getCurrentIP());
        params.put("port", String.valueOf(contacts.getCurrentPort()));
        download(QR_URL, params, contacts.getCurrentIP() + "_" + contacts.getCurrentPort() + ".png", callBack);
    }

    private static void download(final String url, final Map<String, String> params, final String fileName, final HttpCallBack callBack) {
        // The directory is resolved on the calling thread, before the worker starts.
        final File dir = SDKManager.get().getActivity().getFilesDir();
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    StringBuilder query = new StringBuilder(url);
                    // The first parameter follows ? and the rest follow &, in the map's iteration
                    // order, e.g. a=1 and b="x y" give url?a=1&b=x+y.
                    char separator = '?';
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        // String.valueOf turns a null value into the text null.
                        query.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                        separator = '&';
                    }
                    conn = (HttpURLConnection) new URL(query.toString()).openConnection();
                    // getResponseCode sends the request; any status but 200, such as 404, ends in
                    // onError with the status message.
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        callBack.onError(code, conn.getResponseMessage());
                        return;
                    }
                    String name = fileName != null ? fileName : fileNameOf(conn.getHeaderField("Content-Disposition"));
                    if (name == null) {
                        callBack.onError(-1, "no file name");
                        return;
                    }
                    // An existing file with this name is overwritten; both streams close before
                    // onSuccess runs.
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(new File(dir, name))) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    callBack.onSuccess(new JSONObject().put("fileName", name));
                } catch (Exception e) {
                    // Any failure, including a JSON or I/O error, reports -1 with the exception
                    // message, which can be null.
                    callBack.onError(-1, e.getMessage());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /** The file name in a Content-Disposition header; null when none. */
    private static String fileNameOf(String disposition) {
        if (disposition == null || !disposition.contains("filename=")) {
            return null;
        }
        // E.g. attachment; filename="qr.png" gives qr.png once the quotes are removed and the text
        // is trimmed.
        String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
        return name.isEmpty() ? null : name;
    }
}
