// Stand-in for the TryLive virtual try-on SDK (com.timmersion.trylive): its analytics hook; sends nothing.
package com.timmersion.trylive;

import android.content.Context;

public class GoogleAnalyticsManager {
    public GoogleAnalyticsManager(Context context) {
    }
}
