// Stand-in for the TryLive virtual try-on SDK (com.timmersion.trylive): the engine settings, read
// from a properties file in the app's assets (a missing file gives empty settings).
package com.timmersion.trylive;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TryLiveContext {
    private final Properties properties = new Properties();

    public static TryLiveContext load(Context context, String assetName) {
        TryLiveContext c = new TryLiveContext();
        try {
            InputStream in = context.getAssets().open(assetName);
            try {
                c.properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // no settings file: defaults
        }
        return c;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
