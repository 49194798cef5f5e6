/*
 * Pairs a version number with the update to run on a SQLiteDatabase.
 */
package cn.calmelor.jdd.itf;

import android.database.sqlite.SQLiteDatabase;

public interface ISQLiteUpdate {
	public int getVersion();

	public void update(SQLiteDatabase db);
}
