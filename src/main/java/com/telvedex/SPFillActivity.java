package com.telvedex;

/**
 * The fill-in screen of category "P": the poem list of MainActivity, whose poems open in
 * DetailActivity with its exam and game modes.
 */
public class SPFillActivity extends MainActivity {
}
