/*
 * Opens the version-1 database file jdd.db and creates the shopping-cart table when the file is
 * first made.
 */
package cn.calmelor.jdd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context) {
		super(context, "jdd.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DBConst.SQL_SHOPPING_CAT);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		System.out.println("Database --> onUpgrade oldV:" + oldVersion + ",newV:" + newVersion);
		// Re-running the create statement is a no-op for an existing table thanks to IF NOT
		// EXISTS, so existing rows and columns stay as they were.
		onCreate(db);
	}

}
