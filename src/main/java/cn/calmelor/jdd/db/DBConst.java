/*
 * Holds the shopping-cart table name and the statement that creates it, which DBHelper runs when
 * the database is created.
 */
package cn.calmelor.jdd.db;

public class DBConst {
	public static final String TABLE_SHOPPING_CAT = "t_shopping_cat";
	
	/**
	 * IF NOT EXISTS makes running this again harmless when the table already exists, as
	 * DBHelper.onUpgrade does.
	 */
	public static final String SQL_SHOPPING_CAT = 
			"CREATE TABLE IF NOT EXISTS "+TABLE_SHOPPING_CAT+"(" +
			"id INTEGER PRIMARY KEY," +
			"productId INTEGER,"+
			"glassId INTEGER,"+
			"img TEXT,"+
			"isProduct BLOB,"+
			"glassType TEXT,"+
			"isCheckGlass BLOB,"+
			"productPrice REAL,"+
			"glassPrice REAL,"+
			"productName TEXT,"+
			"glassName TEXT,"+
			"number INTEGER,"+
			"productColor TEXT,"+
			"productSize TEXT,"+
			"glassColor TEXT,"+
			"glassSize TEXT)";
}
