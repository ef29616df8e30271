/*
 * Holds one shared key constant in a class that cannot be instantiated.
 */
package com.ralvelia.dahisarconnect.Helper;

public final class Config {
    public static final String YOUTUBE_API_KEY = "YOUR_YOUTUBE_API_KEY";

    private Config() {
    }
}
