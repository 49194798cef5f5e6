// Stand-in for the TryLive virtual try-on SDK (com.timmersion.trylive): the engine's catalogue. It
// holds one root product set ("root") containing every product the engine has loaded (by reference);
// categories, tags and client data are empty.
package com.timmersion.trylive.data;

import android.database.Cursor;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataManager {
    static final String ROOT_ID = "root";

    private final Collection<String> refs;

    public DataManager(Collection<String> refs) {
        this.refs = refs;
    }

    public ProductSetDataManager getProductSetDataManager() {
        return new ProductSetDataManager(this);
    }

    public ProductDataManager getProductDataManager() {
        return new ProductDataManager();
    }

    public CategoryDataManager getCategoryDataManager() {
        return new CategoryDataManager();
    }

    public TagDataManager getTagDataManager() {
        return new TagDataManager();
    }

    public ClientDataDataManager getClientDataDataManager() {
        return new ClientDataDataManager();
    }

    List<String> refs() {
        synchronized (refs) {
            return new ArrayList<String>(refs);
        }
    }

    static Cursor cursor(String[] columns, List<Object[]> rows) {
        MatrixCursor c = new MatrixCursor(columns);
        for (Object[] row : rows) {
            c.addRow(row);
        }
        return c;
    }
}
