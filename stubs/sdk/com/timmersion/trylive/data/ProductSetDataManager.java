// Stand-in for the TryLive virtual try-on SDK (com.timmersion.trylive): product sets and their
// products (one root set holding the loaded products, see DataManager).
package com.timmersion.trylive.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ProductSetDataManager {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String PARENT_ID = "parentId";
    public static final String SAASID = "saasId";
    public static final String THUMBNAILURL = "thumbnailUrl";
    private static final String[] COLUMNS = {ID, NAME, DESCRIPTION, PARENT_ID, SAASID, THUMBNAILURL};

    private final DataManager data;

    ProductSetDataManager(DataManager data) {
        this.data = data;
    }

    public Cursor getRootProductSet() {
        return getProductSetFromId(DataManager.ROOT_ID);
    }

    public Cursor getProductSetFromId(String id) {
        List<Object[]> rows = new ArrayList<Object[]>();
        if (DataManager.ROOT_ID.equals(id)) {
            rows.add(new Object[]{DataManager.ROOT_ID, DataManager.ROOT_ID, "", null, "", ""});
        }
        return DataManager.cursor(COLUMNS, rows);
    }

    public Cursor queryAllChildren(String setId, String[] projection, String selection,
                                   String[] selectionArgs, String sortOrder) {
        return DataManager.cursor(COLUMNS, new ArrayList<Object[]>());
    }

    public Cursor queryAllProducts(String setId, String[] projection, String selection,
                                   String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = new ArrayList<Object[]>();
        if (DataManager.ROOT_ID.equals(setId)) {
            for (String ref : data.refs()) {
                rows.add(ProductDataManager.row(ref));
            }
        }
        return DataManager.cursor(ProductDataManager.COLUMNS, rows);
    }

    public Cursor querySingle(String id, String[] projection, String selection,
                              String[] selectionArgs, String sortOrder) {
        List<Object[]> rows = new ArrayList<Object[]>();
        if (data.refs().contains(id)) {
            rows.add(ProductDataManager.row(id));
        }
        return DataManager.cursor(ProductDataManager.COLUMNS, rows);
    }
}
