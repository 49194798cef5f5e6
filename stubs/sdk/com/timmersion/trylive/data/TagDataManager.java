// Stand-in for the TryLive virtual try-on SDK (com.timmersion.trylive): product tags (none here).
package com.timmersion.trylive.data;

import android.database.Cursor;

import java.util.ArrayList;

public class TagDataManager {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String VALUE = "value";
    public static final String TABLE = "tableName";

    public Cursor querySingle(String id, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        return DataManager.cursor(new String[]{ID, NAME, VALUE, TABLE}, new ArrayList<Object[]>());
    }
}
