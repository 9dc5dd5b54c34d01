/*
 * A Runnable that POSTs a DeviceStatistics object's postData as a form-encoded body to its
 * statUrl. It then passes the response bytes, or the IOException text, to a StatUploadCallback
 * made for this uploader.
 */
package org.egret.egretframeworknative;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

class StatUploader implements Runnable {
    private final DeviceStatistics statistics;

    StatUploader(DeviceStatistics statistics) {
        this.statistics = statistics;
    }

    @Override
    public void run() {
        StatUploadCallback callback = new StatUploadCallback(this);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(statistics.statUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body has to be written and its stream closed before getInputStream, which sends
            // the request and then reads the response.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(statistics.postData.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                callback.onData(in.readAllBytes());
            }
        } catch (IOException e) {
            callback.onError(e.toString());
        }
    }
}
