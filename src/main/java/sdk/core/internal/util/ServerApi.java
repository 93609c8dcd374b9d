/*
 * Sends form-encoded POSTs to paths under a base URL, which is read from the system property on
 * every call, and returns the response body as text. The two public requests only name their path
 * and fields. post does the work: it builds the form, opens the connection with 10-second connect
 * and read timeouts, writes the body, requires HTTP 200, reads the body as UTF-8 and disconnects
 * in finally. Every failure reaches the caller as IOException, including an unset base URL.
 */
package sdk.core.internal.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * des：SDK 服务器接口。服务器地址来自系统属性 sdk.server.url，未设置时按网络失败处理。
 * 返回的是打包后的 JSON，其中含 code。
 */
public class ServerApi {
    public static final String SERVER_URL_PROPERTY = "sdk.server.url";
    private static final int TIMEOUT_MS = 10000;

    public static String requestDataFile(String appId) throws IOException {
        return post("/sdk/data_file", "appId", appId);
    }

    public static String registerDevice(String appId, String mac, String modelId) throws IOException {
        return post("/sdk/register_device", "appId", appId, "mac", mac, "modelId", modelId);
    }

    /**
     * @param fields names and values in turn; null values are left out
     */
    private static String post(String path, String... fields) throws IOException {
        String base = System.getProperty(SERVER_URL_PROPERTY);
        if (base == null || base.isEmpty()) {
            throw new IOException("未设置服务器地址 " + SERVER_URL_PROPERTY);
        }
        StringBuilder form = new StringBuilder();
        // Walks the name/value pairs. A trailing name with no value is dropped, and a null value
        // drops its pair, so registerDevice("a", null, "m") sends appId=a&modelId=m.
        for (int i = 0; i + 1 < fields.length; i += 2) {
            if (fields[i + 1] == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            // Only values are URL-encoded; names go in as written.
            form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, other 2xx codes included, becomes an IOException, and the
            // body is then not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("服务器返回 " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
