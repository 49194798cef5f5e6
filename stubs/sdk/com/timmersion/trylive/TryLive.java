// Stand-in for the TryLive virtual try-on SDK (com.timmersion.trylive): base of the engine, with its
// enums and its catalogue (the products loaded so far, see data.DataManager).
package com.timmersion.trylive;

import com.timmersion.trylive.data.DataManager;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class TryLive {

    public enum ViewportMode {
        SINGLE, SPLIT_4_VIEWS
    }

    public enum InitStatus {
        INITIALIZING, INITIALIZED, FAILED
    }

    public enum ErrorStatus {
        NO_RENDER_VIEW
    }

    /** References of the products loaded so far, in load order. */
    protected final Set<String> loadedRefs = new LinkedHashSet<String>();
    private final DataManager dataManager = new DataManager(loadedRefs);

    public DataManager getDataManager() {
        return dataManager;
    }
}
