/*
 * Sends tracking data as one JSON POST per call to the URL fixed at construction, and returns only
 * the HTTP status of the reply, wrapped in a TrackingResponse; the reply body is never read.
 */
package com.elmelia.ads.lw;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * One POST of tracking data to the ad server.
 */
class TrackingRequest {

    private final String url;

    TrackingRequest(String url) {
        this.url = url;
    }

    /**
     * Posts the body as application/json. I/O errors reach the caller.
     */
    TrackingResponse send(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are in milliseconds, so a server that stalls makes connect or read
            // fail with an IOException after ten seconds instead of blocking.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Error statuses such as 500 come back here as numbers rather than exceptions, so
            // callers must check statusCode.
            return new TrackingResponse(connection.getResponseCode());
        } finally {
            // Runs after success and after any IOException alike, so the connection is released
            // either way.
            connection.disconnect();
        }
    }

    static class TrackingResponse {
        final int statusCode;

        TrackingResponse(int statusCode) {
            this.statusCode = statusCode;
        }

        @Override
        public String toString() {
            return "TrackingResponse{statusCode=" + statusCode + "}";
        }
    }
}
