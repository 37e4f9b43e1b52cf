// Stand-in for the ad SDK's interstitial (the SDK is not served by a registry; no ad network is
// rebuilt): a load is received from the main looper as one blank ad, and show() opens that ad
// once, as a plain dialog.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private boolean received;
    private Dialog dialog;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            received = true;
            listener.onADReceive();
        });
    }

    /** Shows the received ad; with none received there is nothing to show. */
    public void show() {
        if (!received) {
            return;
        }
        received = false;
        View blank = new View(activity);
        blank.setMinimumHeight(600);
        blank.setBackgroundColor(0xFFDDDDDD);
        dialog = new Dialog(activity);
        dialog.setContentView(blank);
        dialog.setOnDismissListener(d -> listener.onADClosed());
        dialog.show();
        listener.onADOpened();
        listener.onADExposure();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
