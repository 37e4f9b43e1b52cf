package com.telvedex;

/**
 * The ad networks the screens can load from. GDT is the only one the app uses.
 */
public enum AdType {
    GDT
}
