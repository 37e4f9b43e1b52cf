package com.telvedex;

import android.content.Context;

/**
 * The app's settings: ads on from one network, the interstitial on, the music volume raised on
 * start, and the path of the poem database that CoverActivity copies.
 */
public class AdConfig {
    private static final boolean adEnabled = true;
    private static final AdType adType = AdType.GDT;
    private static final boolean interstitialEnabled = true;
    private static final boolean autoVolumeEnabled = true;
    // Set when an interstitial has been received and cleared once it has been shown.
    private static boolean interstitialReady = false;
    private static String dbPath;
    private static Context context;

    public static boolean isAdEnabled() {
        return adEnabled;
    }

    public static AdType getAdType() {
        return adType;
    }

    public static boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }

    public static AdType getInterstitialType() {
        return adType;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void setInterstitialReady(boolean ready) {
        interstitialReady = ready;
    }

    public static boolean isAutoVolumeEnabled() {
        return autoVolumeEnabled;
    }

    public static String getDbPath() {
        return dbPath;
    }

    public static void setDbPath(String path) {
        dbPath = path;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    /**
     * The poem texts ship as plain text, so the stored text is handed on as it is.
     */
    public static String convertText(String text) {
        return text;
    }
}
