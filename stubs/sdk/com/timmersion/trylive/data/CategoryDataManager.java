// Stand-in for the TryLive virtual try-on SDK (com.timmersion.trylive): product categories (none here).
package com.timmersion.trylive.data;

import android.database.Cursor;

import java.util.ArrayList;

public class CategoryDataManager {
    public static final String ID = "id";
    public static final String NAME = "name";

    public Cursor querySingle(String id, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        return DataManager.cursor(new String[]{ID, NAME}, new ArrayList<Object[]>());
    }
}
