/*
 * Each constant's name() is sent as the ads path segment and used in the stored key, so renaming
 * one changes the list used.
 */
package com.tellato.android.crosspromo;

/**
 * Places in the app where cross-promoted apps are shown. The server keeps one list per location;
 * the name is the last part of the list's path (for example ads/launcher). The misspelt
 * "wallapaper_settings" is the server's name and must stay as it is.
 */
public enum AdLocations {
    launcher,
    offerwall,
    wallapaper_settings
}
