/*
 * Stand-in for the Tapjoy SDK's placement (not served by any registry): requestContent makes the
 * content ready on the main thread's next turn, as a request's answer comes later; showContent shows
 * it once and then it is no longer ready.
 */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady = false;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() { return name; }

    public boolean isContentReady() { return contentReady; }

    public void requestContent() {
        Log.d(Tapjoy.TAG, "requestContent: " + name);
        new Handler(Looper.getMainLooper()).post(() -> {
            contentReady = true;
            if (listener != null) {
                listener.onRequestSuccess(this);
                listener.onContentReady(this);
            }
        });
    }

    public void showContent() {
        Log.d(Tapjoy.TAG, "showContent: " + name + " ready=" + contentReady);
        if (!contentReady) return;
        contentReady = false;
        if (listener != null) listener.onContentShow(this);
    }
}
