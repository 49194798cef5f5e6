// Stand-in for the TryLive virtual try-on SDK (com.timmersion.trylive): per-client product data (none here).
package com.timmersion.trylive.data;

import android.database.Cursor;

import java.util.ArrayList;

public class ClientDataDataManager {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String PRODUCTID = "productId";
    public static final String VALUE = "value";
    private static final String[] COLUMNS = {ID, NAME, PRODUCTID, VALUE};

    public Cursor queryAll(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return DataManager.cursor(COLUMNS, new ArrayList<Object[]>());
    }

    public Cursor querySingle(String id, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        return DataManager.cursor(COLUMNS, new ArrayList<Object[]>());
    }
}
