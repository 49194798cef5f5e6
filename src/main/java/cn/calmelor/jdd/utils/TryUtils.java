/*
 * Copies rows from the TryLive SDK's local catalogue into the app's entities: each public lookup
 * asks one data manager for a Cursor, maps rows through a private create*FromCursor helper and
 * closes the cursor before returning. Single lookups return a new, unpopulated entity instead of
 * null when no row matches, and list lookups return an empty list. The helpers read whatever row
 * the cursor is on, so callers first move it with moveToFirst or moveToNext. The last two methods
 * work on server JSON instead: one parses a product list, the other turns one parsed product into
 * a cart order.
 */
package cn.calmelor.jdd.utils;

import android.database.Cursor;

import cn.calmelor.jdd.entity.AddShoppingCarOrder;
import cn.calmelor.jdd.entity.TryClientData;
import cn.calmelor.jdd.entity.TryProduct;
import cn.calmelor.jdd.entity.TryProductCategory;
import cn.calmelor.jdd.entity.TryProductSet;
import cn.calmelor.jdd.entity.TryTag;
import cn.calmelor.jdd.entity.TryWearProduct;

import com.timmersion.trylive.TryLive;
import com.timmersion.trylive.data.CategoryDataManager;
import com.timmersion.trylive.data.ClientDataDataManager;
import com.timmersion.trylive.data.ProductDataManager;
import com.timmersion.trylive.data.ProductSetDataManager;
import com.timmersion.trylive.data.TagDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TryUtils {
	/**
	 * Reads only the first row of the root query; if the cursor is empty, the default
	 * TryProductSet with no fields set is returned.
	 */
	public static TryProductSet getRootProductSet(TryLive live) {

		TryProductSet proSet = new TryProductSet();
		ProductSetDataManager psm = live.getDataManager()
				.getProductSetDataManager();
		Cursor root = psm.getRootProductSet();
		if (root.moveToFirst()) {
			proSet = createProductSetFromCursor(root);
		}
		root.close();
		return proSet;
	}

	/**
	 * Same first-row-or-empty pattern as getRootProductSet, keyed by the product set id.
	 */
	public static TryProductSet getProdectSetById(TryLive live, String id) {

		TryProductSet productSet = new TryProductSet();
		ProductSetDataManager psm = live.getDataManager()
				.getProductSetDataManager();
		Cursor root = psm.getProductSetFromId(id);
		if (root.moveToFirst()) {
			productSet = createProductSetFromCursor(root);
		}
		root.close();
		return productSet;
	}

	/**
	 * A new cursor starts before its first row, so the moveToNext loop visits every product row
	 * exactly once; rows are mapped with ProductDataManager column names even though the query
	 * goes through ProductSetDataManager.
	 */
	public static List<TryProduct> getProductsOfSet(TryLive live, String setId) {

		List<TryProduct> ps = new ArrayList<TryProduct>();
		ProductSetDataManager psm = live.getDataManager()
				.getProductSetDataManager();
		Cursor products = psm.queryAllProducts(setId, null, null, null, null);
		while (products.moveToNext()) {
			TryProduct p = createProductFromCursor(products);
			ps.add(p);
		}
		products.close();
		return ps;
	}

	/**
	 * Lists the child product sets of setId, one TryProductSet per row, in the order the cursor
	 * returns them.
	 */
	public static List<TryProductSet> getProductSetsOfSet(TryLive live,
			String setId) {

		List<TryProductSet> ps = new ArrayList<TryProductSet>();
		ProductSetDataManager psm = live.getDataManager()
				.getProductSetDataManager();
		Cursor products = psm.queryAllChildren(setId, null, null, null, null);
		while (products.moveToNext()) {
			TryProductSet p = createProductSetFromCursor(products);
			ps.add(p);
		}
		products.close();
		return ps;
	}

	/**
	 * Looks the product up through ProductSetDataManager.querySingle and maps the first row with
	 * the product helper; with no match, the returned TryProduct has every field unset.
	 */
	public static TryProduct getProdectById(TryLive live, String id) {

		TryProduct tryProduct = new TryProduct();
		ProductSetDataManager psm = live.getDataManager()
				.getProductSetDataManager();
		Cursor root = psm.querySingle(id, null, null, null, null);
		if (root.moveToFirst()) {
			tryProduct = createProductFromCursor(root);
		}
		root.close();
		return tryProduct;
	}

	/**
	 * Categories come from ProductDataManager keyed by product id; a product with no categories
	 * gives an empty list.
	 */
	public static List<TryProductCategory> getProductCategoriesByProductId(
			TryLive live, String proId) {

		List<TryProductCategory> cates = new ArrayList<TryProductCategory>();
		ProductDataManager pm = live.getDataManager().getProductDataManager();
		Cursor cats = pm.queryAllCategories(proId, null, null, null, null);
		while (cats.moveToNext()) {
			TryProductCategory cate = createCategoryFromCursor(cats);
			cates.add(cate);
		}
		cats.close();

		return cates;
	}

	/**
	 * First matching category row or an empty TryProductCategory, mapped by the same helper as the
	 * list lookup.
	 */
	public static TryProductCategory getProductCategoryById(TryLive live,
			String id) {

		TryProductCategory cate = new TryProductCategory();
		CategoryDataManager cm = live.getDataManager()
				.getCategoryDataManager();
		Cursor cat = cm.querySingle(id, null, null, null, null);

		if (cat.moveToFirst()) {
			cate = createCategoryFromCursor(cat);
		}
		cat.close();

		return cate;
	}

	/**
	 * Maps the tag inline rather than through a helper, copying NAME, VALUE, ID and TABLE; with no
	 * row, all four stay unset.
	 */
	public static TryTag getTryTagById(TryLive live, String id) {
		TryTag tag = new TryTag();
		TagDataManager tm = live.getDataManager().getTagDataManager();
		Cursor cursor = tm.querySingle(id, null, null, null, null);
		if (cursor.moveToFirst()) {

			String name = cursor.getString(cursor
					.getColumnIndex(TagDataManager.NAME));
			String value = cursor.getString(cursor
					.getColumnIndex(TagDataManager.VALUE));
			String cursorId = cursor.getString(cursor
					.getColumnIndex(TagDataManager.ID));
			String table = cursor.getString(cursor
					.getColumnIndex(TagDataManager.TABLE));
			tag.setName(name);
			tag.setId(cursorId);
			tag.setValue(value);
			tag.setTable(table);

		}
		cursor.close();

		return tag;
	}

	public static List<TryClientData> getAllClientData(TryLive live) {

		ClientDataDataManager manager = live.getDataManager()
				.getClientDataDataManager();
		List<TryClientData> data = new ArrayList<TryClientData>();
		// Unlike the other queries, queryAll takes no id, so every client data row is returned.
		Cursor cursor = manager.queryAll(null, null, null, null);
		while (cursor.moveToNext()) {
			TryClientData item = createClientDataFromCursor(cursor);
			data.add(item);
		}

		cursor.close();
		return data;
	}

	/**
	 * The cursor is queried before the default entity is built, but the result is the same: first
	 * row, or an empty TryClientData.
	 */
	public static TryClientData getSingleClientData(TryLive live, String id) {

		ClientDataDataManager manager = live.getDataManager()
				.getClientDataDataManager();

		Cursor cursor = manager.querySingle(id, null, null, null, null);
		TryClientData data = new TryClientData();
		if (cursor.moveToFirst()) {
			data = createClientDataFromCursor(cursor);
		}

		cursor.close();
		return data;
	}

	/**
	 * Reads the NAME, ID, PRODUCTID and VALUE columns of the cursor's current row, all as strings;
	 * the cursor is neither moved nor closed here, so the caller keeps ownership.
	 */
	private static TryClientData createClientDataFromCursor(Cursor cursor) {
		TryClientData data = new TryClientData();
		String name = cursor.getString(cursor
				.getColumnIndex(ClientDataDataManager.NAME));
		data.setName(name);
		String id = cursor.getString(cursor
				.getColumnIndex(ClientDataDataManager.ID));
		data.setId(id);
		String productId = cursor.getString(cursor
				.getColumnIndex(ClientDataDataManager.PRODUCTID));
		data.setProductId(productId);
		String value = cursor.getString(cursor
				.getColumnIndex(ClientDataDataManager.VALUE));
		data.setValue(value);
		return data;
	}

	/**
	 * Copies only the ID and NAME columns of the current row.
	 */
	private static TryProductCategory createCategoryFromCursor(Cursor cats) {
		TryProductCategory cat = new TryProductCategory();
		String name = cats.getString(cats
				.getColumnIndex(CategoryDataManager.NAME));
		String id = cats.getString(cats.getColumnIndex(CategoryDataManager.ID));
		cat.setId(id);
		cat.setName(name);
		return cat;
	}

	/**
	 * Copies fifteen ProductDataManager columns of the current row, all read as strings, including
	 * LASTUPDATE; adding a field to TryProduct means adding its column read here.
	 */
	private static TryProduct createProductFromCursor(Cursor product) {

		TryProduct p = new TryProduct();

		String accessory = product.getString(product
				.getColumnIndex(ProductDataManager.ACCESSORY));
		p.setAccessory(accessory);
		String brand = product.getString(product
				.getColumnIndex(ProductDataManager.BRAND));
		p.setBrand(brand);
		String color = product.getString(product
				.getColumnIndex(ProductDataManager.COLOR));
		p.setColor(color);
		String description = product.getString(product
				.getColumnIndex(ProductDataManager.DESCRIPTION));
		p.setDescription(description);
		String dfusionmanifests = product.getString(product
				.getColumnIndex(ProductDataManager.DFUSIONMANIFESTS));
		p.setDfusionmanifests(dfusionmanifests);
		String id = product.getString(product
				.getColumnIndex(ProductDataManager.ID));
		p.setId(id);
		String lastUpdate = product.getString(product
				.getColumnIndex(ProductDataManager.LASTUPDATE));
		p.setLastUpdate(lastUpdate);
		String marketingName = product.getString(product
				.getColumnIndex(ProductDataManager.MARKETINGNAME));
		p.setMarketingName(marketingName);
		String mediumType = product.getString(product
				.getColumnIndex(ProductDataManager.MEDIUMTYPE));
		p.setMediumType(mediumType);
		String model = product.getString(product
				.getColumnIndex(ProductDataManager.MODEL));
		p.setModel(model);
		String productType = product.getString(product
				.getColumnIndex(ProductDataManager.PRODUCTTYPE));
		p.setProductType(productType);
		String reference = product.getString(product
				.getColumnIndex(ProductDataManager.REFERENCE));
		p.setReference(reference);
		String saasId = product.getString(product
				.getColumnIndex(ProductDataManager.SAASID));
		p.setSaasId(saasId);
		String thumbnailUrl = product.getString(product
				.getColumnIndex(ProductDataManager.THUMBNAILURL));
		p.setThumbnailUrl(thumbnailUrl);
		String title = product.getString(product
				.getColumnIndex(ProductDataManager.TITLE));
		p.setTitle(title);
		return p;
	}

	/**
	 * Copies ID, DESCRIPTION, NAME, PARENT_ID, SAASID and THUMBNAILURL from the current row;
	 * PARENT_ID links a set to the set above it in the tree walked by getProductSetsOfSet.
	 */
	private static TryProductSet createProductSetFromCursor(Cursor root) {
		TryProductSet proSet;
		proSet = new TryProductSet();

		String id = root
				.getString(root.getColumnIndex(ProductSetDataManager.ID));
		proSet.setId(id);
		String description = root.getString(root
				.getColumnIndex(ProductSetDataManager.DESCRIPTION));
		proSet.setDescription(description);
		String name = root.getString(root
				.getColumnIndex(ProductSetDataManager.NAME));
		proSet.setName(name);
		String parentId = root.getString(root
				.getColumnIndex(ProductSetDataManager.PARENT_ID));
		proSet.setParentId(parentId);
		String saasId = root.getString(root
				.getColumnIndex(ProductSetDataManager.SAASID));
		proSet.setSaasId(saasId);
		String url = root.getString(root
				.getColumnIndex(ProductSetDataManager.THUMBNAILURL));
		proSet.setThumbnailUrl(url);
		return proSet;
	}

	/**
	 * Expects {"data":[...]}. Every key read below is required: a missing key or a value of the
	 * wrong type throws JSONException out of the method, and the products parsed so far are lost
	 * with it.
	 */
	public static ArrayList<TryWearProduct> parseTryWearProduct(String s)
			throws JSONException {
		ArrayList<TryWearProduct> products = new ArrayList<TryWearProduct>();
		JSONArray data = new JSONObject(s).getJSONArray("data");

		for (int x = 0; x < data.length(); x++) {
			JSONObject obj = data.getJSONObject(x);
			TryWearProduct product = new TryWearProduct();
			// favorite_num is stored as lovedNum and thumbnail as url, so the JSON names and the
			// entity names differ.
			product.setLovedNum(obj.getInt("favorite_num"));
			product.setSize(obj.getString("size"));
			product.setColorId(obj.getString("color_id"));
			product.setColorName(obj.getString("color_name"));
			product.setName(obj.getString("name"));
			product.setPrice(obj.getDouble("price"));
			product.setId(obj.getString("product_id"));
			product.setUrl(obj.getString("thumbnail"));
			String merchant_id=obj.getString("merchant_id");
			// products of merchant "9" ship without a fee
			product.setIsFreeFee("9".equals(merchant_id));
			// A single trailing "A" is removed before storing the reference: "1234A" becomes
			// "1234", "55AA" becomes "55A", and "1234" is kept as it is.
			String refId = obj.getString("ti_id");
			if (refId.endsWith("A")) {
				refId = refId.substring(0, refId.length() - 1);
			}
			product.setRef(refId);
			products.add(product);
		}

		return products;
	}

	/**
	 * Builds a cart order for one unit of the product, carrying over size, colour id and colour
	 * name; price, name, thumbnail and reference are not copied.
	 */
	public static AddShoppingCarOrder castProduct2Order(TryWearProduct product) {

		AddShoppingCarOrder order = new AddShoppingCarOrder();
		order.setSize(product.getSize());
		order.setColor_id(product.getColorId());
		order.setColor_name(product.getColorName());
		order.setCount(1);
		// Integer.parseInt throws NumberFormatException for a null, non-numeric or
		// out-of-int-range id, for example "12a" or "3000000000".
		order.setProduct_id(Integer.parseInt(product.getId()));

		return order;

	}

}
