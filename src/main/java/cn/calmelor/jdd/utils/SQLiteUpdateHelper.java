/*
 * Runs database upgrade steps: each ISQLiteUpdate whose version lies in (oldVersion, newVersion]
 * is applied in ascending version order. Example: upgrading from 2 to 4 runs steps 3 and 4 but not
 * step 2.
 */
package cn.calmelor.jdd.utils;

import android.database.sqlite.SQLiteDatabase;

import cn.calmelor.jdd.itf.ISQLiteUpdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SQLiteUpdateHelper {

	private static List<ISQLiteUpdate> infos;

	private static void initInfos() {
		infos = new ArrayList<ISQLiteUpdate>();
		// The list is rebuilt on every update call and sorted by ascending version, so steps run
		// oldest first.
		Collections.sort(infos, new Comparator<ISQLiteUpdate>() {
			@Override
			public int compare(ISQLiteUpdate lhs, ISQLiteUpdate rhs) {
				return lhs.getVersion() - rhs.getVersion();
			}
		});
	}

	public static void update(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		initInfos();
		for (ISQLiteUpdate info : infos) {
			if (info.getVersion() > oldVersion && info.getVersion() <= newVersion) {
				info.update(database);
			}
		}
	}
}
