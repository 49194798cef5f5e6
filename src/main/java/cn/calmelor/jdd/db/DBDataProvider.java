/*
 * Reads and writes shopping-cart rows in t_shopping_cat through a lazily created singleton. Each
 * operation builds its own DBHelper from the caller's Context, opens the database and closes it in
 * a finally block, so no connection is held between calls. Exceptions are printed and swallowed,
 * so a failed call returns normally to the caller.
 */
package cn.calmelor.jdd.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.calmelor.jdd.entity.OrderProduct;

import java.util.ArrayList;
import java.util.List;

public class DBDataProvider {
	OrderProduct orderProduct;
	
	private static DBDataProvider instance;
	
	/**
	 * Creates the single instance on the first call and returns that same object on later calls.
	 */
	public static DBDataProvider getInstance(){
		if(instance==null){
			instance=new DBDataProvider();
		}
		
		return instance;
	}
	
	private DBDataProvider(){
		
	}
	
	public List<OrderProduct> selectGoodsFromDB(Context c){
		
		Cursor cursor = null;
		DBHelper helper = new DBHelper(c);
		SQLiteDatabase db = helper.getReadableDatabase();
		List<OrderProduct> data = new ArrayList<OrderProduct>();
		try{
			// Rows come back sorted by ascending id.
			cursor = db.rawQuery("SELECT * FROM "+DBConst.TABLE_SHOPPING_CAT+" ORDER BY id ASC",null);
			
			while(cursor.moveToNext()){
				OrderProduct product = new OrderProduct();
				
				data.add(product);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The cursor stays null if rawQuery threw, hence the check before closing it ahead of
			// the database.
			if(cursor!=null){
				cursor.close();
			}
			if(db!=null){
				db.close();
			}
		}
		
		// An empty list, never null, when the table is empty or the query fails.
		return data;
	}
	
	public void insertGoodsToDB(Context c,OrderProduct product){
		
		DBHelper helper = new DBHelper(c);
		SQLiteDatabase db = helper.getWritableDatabase();
		try{
			ContentValues values = new ContentValues();
			
			db.insert(DBConst.TABLE_SHOPPING_CAT, null, values);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}
	
	public void deleteGoodsFromDB(Context c,int productID){
		
		DBHelper helper = new DBHelper(c);
		SQLiteDatabase db = helper.getWritableDatabase();
		try{
			// Matches the row's id column, not productId; an id with no matching row deletes
			// nothing.
			db.delete(DBConst.TABLE_SHOPPING_CAT, "id="+productID, null);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}
	
	public void updateGoodsToDB(Context c,OrderProduct product){
		DBHelper helper = new DBHelper(c);
		SQLiteDatabase db = helper.getWritableDatabase();
		try{
			ContentValues values = new ContentValues();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db!=null){
				db.close();
			}
		}
	}

}
