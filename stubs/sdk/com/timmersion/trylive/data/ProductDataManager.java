// Stand-in for the TryLive virtual try-on SDK (com.timmersion.trylive): product columns and a
// product's categories (none in this stand-in).
package com.timmersion.trylive.data;

import android.database.Cursor;

import java.util.ArrayList;

public class ProductDataManager {
    public static final String ID = "id";
    public static final String ACCESSORY = "accessory";
    public static final String BRAND = "brand";
    public static final String COLOR = "color";
    public static final String DESCRIPTION = "description";
    public static final String DFUSIONMANIFESTS = "dfusionManifests";
    public static final String LASTUPDATE = "lastUpdate";
    public static final String MARKETINGNAME = "marketingName";
    public static final String MEDIUMTYPE = "mediumType";
    public static final String MODEL = "model";
    public static final String PRODUCTTYPE = "productType";
    public static final String REFERENCE = "reference";
    public static final String SAASID = "saasId";
    public static final String THUMBNAILURL = "thumbnailUrl";
    public static final String TITLE = "title";
    static final String[] COLUMNS = {ID, ACCESSORY, BRAND, COLOR, DESCRIPTION, DFUSIONMANIFESTS,
            LASTUPDATE, MARKETINGNAME, MEDIUMTYPE, MODEL, PRODUCTTYPE, REFERENCE, SAASID, THUMBNAILURL, TITLE};

    /** A loaded product is known only by its reference. */
    static Object[] row(String ref) {
        return new Object[]{ref, null, null, null, null, null, null, null, null, null, "eyewear", ref, null, null, ref};
    }

    public Cursor queryAllCategories(String productId, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        return DataManager.cursor(new String[]{CategoryDataManager.ID, CategoryDataManager.NAME},
                new ArrayList<Object[]>());
    }
}
