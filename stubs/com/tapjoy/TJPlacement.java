/*
 * Stand-in for the Tapjoy SDK's placement, not the real one: a request answers on the main looper,
 * and showing plays the video's callbacks there; the content is then used up.
 */
package com.tapjoy;

public class TJPlacement {

    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public TJPlacementListener getListener() {
        return listener;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        final boolean connected = Tapjoy.isConnected();
        Tapjoy.handler.post(() -> {
            if (!connected) {
                listener.onRequestFailure(this, new TJError(-1, "Tapjoy is not connected"));
                return;
            }
            contentReady = !Tapjoy.noFill;
            listener.onRequestSuccess(this);
            if (contentReady) {
                listener.onContentReady(this);
            }
        });
    }

    public boolean isContentAvailable() {
        return contentReady;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        contentReady = false;
        Tapjoy.handler.post(() -> {
            listener.onContentShow(this);
            videoListener.onVideoStart(this);
            Tapjoy.completedVideos++;
            videoListener.onVideoComplete(this);
            if (Tapjoy.earnedCurrencyListener != null) {
                // This stub always grants one unit of "coins" per completed video. In Tapjoy, the
                // currency and the amount come from the app's currency settings on the server.
                Tapjoy.earnedCurrencyListener.onEarnedCurrency("coins", 1);
            }
            listener.onContentDismiss(this);
        });
    }
}
