/*
 * Stores a shopping cart, shop metadata, delivery addresses and promotions in a local SQLite
 * database reached through DatabaseHelper. Cart lines live in the purchase table, and their option
 * name/value pairs live in property rows keyed by purchaseId. Inserting a cart line or changing
 * its quantity ends with freshShop, which merges metadata from shop_dictionary and rewrites that
 * shop's totals row in the shop table. Each method opens its own database handle and closes it
 * before returning, so callers hold no open connection between calls. The peisong_setup address
 * table keeps a single default row by clearing isdefault everywhere before setting it on one row.
 */
package com.zenmedor.movingshop.base.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.entity.Address;
import com.zenmedor.movingshop.entity.CartDetail;
import com.zenmedor.movingshop.entity.PayType;
import com.zenmedor.movingshop.entity.Promotion;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchaseAdapter {

	private DatabaseHelper mDatabaseHelper;
	private BaseActivity context;

	public PurchaseAdapter(BaseActivity context) {
		mDatabaseHelper = new DatabaseHelper(context);

		this.context = context;

	}

	/**
	 * Loads every purchase row of the shop and deletes each one, with its property rows, through
	 * deleteProduct. An empty cart makes fetchProduct return null, and the loop guard turns that
	 * into a no-op. freshShop is not called here, so the shop summary row keeps its previous
	 * totals.
	 */
	public void clearShoppingCart(Shop shop) {

		List<ProductDetail> list = fetchProduct(shop);

		for (int i = 0; list != null && i < list.size(); i++) {
			ProductDetail product = list.get(i);

			deleteProduct(product.getId());
		}

	}

	/**
	 * Writes each shop's metadata as one shop_dictionary row keyed by shopId. Picture slots 1 to 3
	 * go into three logo columns, and slot 0 is not stored. Each supported payment type sets the
	 * column named by its value to 1, in the same layout that fetchAllShopFromDictionary reads
	 * back.
	 */
	public void updateShopDictionary(List<Shop> list) {

		// The exception message is compared to this exact text to recognise a locked database.
		String lockedinfo = "error code 5: database is locked";

		for (int i = 0; list != null && i < list.size(); i++) {
			Shop shop = list.get(i);

			ContentValues cv = new ContentValues();

			cv.put("shopname", shop.getShopName());
			cv.put("description", shop.getDescription());
			cv.put("shopId", shop.getShopId());
			if (shop.getPictureList() != null) {
				cv.put("shop_nav_logo", shop.getPictureList()[1]);
				cv.put("shop_tabbar_spotlight", shop.getPictureList()[2]);
				cv.put("shop_tabbar", shop.getPictureList()[3]);
			}
			if (shop.getSupportPaymentList() != null) {
				for (PayType paytype : shop.getSupportPaymentList()) {
					cv.put(paytype.getValue(), 1);
				}
			}
			SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

			try {
				// Deleting before inserting leaves at most one row per shopId, so repeated calls
				// replace a shop's row instead of duplicating it.
				mSQLiteDatabase.delete("shop_dictionary", "shopId="+shop.getShopId(), null);
				mSQLiteDatabase.insert("shop_dictionary", "id", cv);
			} catch (Exception e) {
				//SQLiteException
				if (lockedinfo.equals(e.getMessage())) {
					// When the database is locked, the method waits 500 ms, closes the handle and
					// restarts from the first shop of the list. Shops already written are deleted
					// and reinserted with the same values. Any other exception is swallowed, and
					// the loop moves on to the next shop.
					try {
						Thread.sleep(500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					mSQLiteDatabase.close();
					updateShopDictionary(list);
					return;
				}
			}

			mSQLiteDatabase.close();

		}
	}

	/**
	 * Uses the same column mapping as updateShopDictionary but inserts without deleting first. It
	 * returns the new row id, or -1 if SQLiteDatabase.insert fails.
	 */
	public long insertShop(Shop shop) {

		ContentValues cv = new ContentValues();

		cv.put("shopname", shop.getShopName());
		cv.put("description", shop.getDescription());
		cv.put("shopId", shop.getShopId());
		if (shop.getPictureList() != null) {
			cv.put("shop_nav_logo", shop.getPictureList()[1]);
			cv.put("shop_tabbar_spotlight", shop.getPictureList()[2]);
			cv.put("shop_tabbar", shop.getPictureList()[3]);
		}
		if (shop.getSupportPaymentList() != null) {
			for (PayType paytype : shop.getSupportPaymentList()) {
				cv.put(paytype.getValue(), 1);
			}
		}
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

		long rt = mSQLiteDatabase.insert("shop_dictionary", null, cv);

		mSQLiteDatabase.close();
		return rt;
	}

	/**
	 * Copies name, description, pictures and payment types from the dictionary row with the same
	 * shopId into s. The quantity and totals on s are left untouched.
	 */
	public void freshShopFromDistionary(Shop s) {
		List<Shop> list = fetchAllShopFromDictionary();
		if (list == null)
			return;

		for (Shop shop : list) {
			if (shop.getShopId() != s.getShopId()) //存在就更新一下，不存在就用本地老的。
				continue;

			s.setDescription(shop.getDescription());
			s.setShopName(shop.getShopName());
			s.setPictureList(shop.getPictureList());
			s.setSupportPaymentList(shop.getSupportPaymentList());
			break;
		}
	}

	/**
	 * Rebuilds Shop objects from shop_dictionary and returns null when the table is empty. The two
	 * payment flags become PayType entries whose display names are fixed labels.
	 */
	public List<Shop> fetchAllShopFromDictionary() {

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		Cursor c = mSQLiteDatabase.query("shop_dictionary", new String[] {
				"id", "shopId", "shopname", "description", "COD",
				"PunchoutAliPay", "shop_tabbar_spotlight", "shop_tabbar",
				"shop_nav_logo" }, null, null, null, null, null);

		List<Shop> list = null;

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			list = new ArrayList<Shop>();

			do {
				Shop p = new Shop();
				// The counter starts at 1 to skip the id column, so columns 1 to 5 map to shopId,
				// shopname, description, COD and PunchoutAliPay.
				int i = 1;
				p.setShopId(c.getInt(i++));
				p.setShopName(c.getString(i++));
				p.setDescription(c.getString(i++));
				List<PayType> payTypelist = new ArrayList<PayType>();
				if (c.getInt(i++) > 0) {
					PayType paytype = new PayType();
					paytype.setName("货到付款");
					paytype.setValue("COD");
					payTypelist.add(paytype);
				}
				if (c.getInt(i++) > 0) {
					PayType paytype = new PayType();
					paytype.setName("支付宝");
					paytype.setValue("PunchoutAliPay");
					payTypelist.add(paytype);
				}

				p.setSupportPaymentList(payTypelist);

				// The picture columns are read by fixed position (8, 6, 7) into slots 1, 2, 3.
				// This mirrors how insertShop and updateShopDictionary wrote them, and slot 0
				// stays null.
				String[] pictureList = new String[4];

				pictureList[1] = c.getString(8);
				pictureList[2] = c.getString(6);
				pictureList[3] = c.getString(7);

				p.setPictureList(pictureList);

				list.add(p);

			} while (c.moveToNext());
			c.close();
			mDatabaseHelper.close();
		} else {
			c.close();
			mSQLiteDatabase.close();
		}

		return list;

	}

	/**
	 * For each server cart entry, finds the matching local purchase row and stores fresh stock
	 * data on it. A line counts as in stock only when stock is at least the local quantity and
	 * isOnSale is nonzero. For example, stock 3 against quantity 5 sets outOfStock to 1. Entries
	 * with no local match are skipped.
	 */
	public void validateCart(List<CartDetail> list) {

		for (CartDetail cart : list) {
			ProductDetail pp = fetchProductByCart(cart);
			if (pp != null) {

				if (cart.getStock() >= pp.getQuantity()
						&& cart.getIsOnSale() != 0)
					pp.setOutofStock(0);
				else
					pp.setOutofStock(1);
				pp.setIsOnSale(cart.getIsOnSale());
				pp.setStock(cart.getStock());
				pp.setUnit(cart.getUnit());

				updateCart(pp);
			}
		}

	}

	/**
	 * Writes only outOfStock, isOnSale and stock for the row id. On any exception it sleeps 100 ms
	 * and calls itself again, and it keeps doing so until the update succeeds.
	 */
	private void updateCart(ProductDetail pd) {

		try {
			SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
			String sql = "update purchase set outOfStock= "
					+ pd.getOutofStock() + ", isOnSale=" + pd.getIsOnSale()
					+ " , stock=" + pd.getStock() + " where id=" + pd.getId();
			mSQLiteDatabase.execSQL(sql);
			mSQLiteDatabase.close();
		} catch (Exception e) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			updateCart(pd);
		}
	}

	/**
	 * Scans purchase rows from every shop and returns the first row with the same productId whose
	 * option values match position by position. If either side has no value array, productId alone
	 * decides. For example, {"Red","L"} against {"Red","M"} does not match and the scan continues.
	 * Arrays of different length never match. The result is null if nothing matches.
	 */
	private ProductDetail fetchProductByCart(CartDetail itemCart) {

		List<ProductDetail> list = fetchProduct(null);
		Iterator<ProductDetail> iterator = list.iterator();
		ProductDetail pp = null;

		while (iterator.hasNext()) {
			ProductDetail item = iterator.next();
			if (item.getProductId() == itemCart.getProductId()) {
				String[] values1 = item.getPropertyValueList();
				String[] values2 = itemCart.getPropertyValueList();
				if(values1==null || values2==null){
					pp = item;
					break;
				}
				if(values1.length !=values2.length)
					continue;
				boolean isEqual=true;
				for(int i=0; i<values1.length; i++){
					if(! values1[i].equals(values2[i]))
						isEqual = false;
				}
				if(isEqual){
					pp = item;
					break;
				}
			}

		}

		return pp;

	}

	/**
	 * Returns a two-element list of shop name then nav logo, taken from the first dictionary row
	 * for shopId, or null when there is none.
	 */
	public List<String> fetchShopNameAndPic(int shopId) {

		List<String> list = new ArrayList<String>();

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

		Cursor c = mSQLiteDatabase.query("shop_dictionary", new String[] {
				"shopName", "shop_nav_logo" }, "shopId=" + shopId, null, null,
				null, null);

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			

				String shopName = c.getString(0);
				list.add(shopName);
				String shop_nav_logo = c.getString(1);
				list.add(shop_nav_logo);

			
			c.close();
			mDatabaseHelper.close();
		} else {
			c.close();
			mSQLiteDatabase.close();
			list =null;
		}

		return list;
	}

	/**
	 * Reads the per-shop totals written by freshShop, newest lastUpdateTime first, and returns
	 * null when no shop row exists. Reading starts at column 1 to skip id.
	 */
	public List<Shop> fetchAllShop() {

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		Cursor c = mSQLiteDatabase.query("shop", new String[] { "id", "shopId",
				"shopName", "quantity", "lastUpdateTime", "totalPrice" }, null,
				null, null, null, " lastUpdateTime desc ");

		List<Shop> list = null;

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			list = new ArrayList<Shop>();

			do {
				Shop p = new Shop();
				int i = 1;
				p.setShopId(c.getInt(i++));
				p.setShopName(c.getString(i++));
				p.setQuantity(c.getInt(i++));
				p.setLastUpdateTime(c.getLong(i++));
				p.setTotalPrice(c.getDouble(i++));

				list.add(p);

			} while (c.moveToNext());
			c.close();
			mDatabaseHelper.close();
		} else {
			c.close();
			mSQLiteDatabase.close();
		}

		return list;

	} 

	/**
	 * A null shop selects purchase rows from all shops. The price columns are read as strings and
	 * parsed with Float.parseFloat, so a row whose price text is not numeric throws here.
	 */
	public List<ProductDetail> fetchProduct(Shop s) {
		String where = null;

		if (s != null)
			where = "shopId=" + s.getShopId();
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		Cursor c = mSQLiteDatabase.query("purchase",
				new String[] { "id", "name", "price", "isGift", "productId",
						"quantity", "outofStock", "picture", "marketPrice",
						"shopPrice", "shopId", "createTime", "isOnSale",
						"stock", "unit" }, where, null, null, null, null);

		List<ProductDetail> list = null;

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			list = new ArrayList<ProductDetail>();

			do {
				ProductDetail p = new ProductDetail();
				p.setId(c.getInt(0));
				p.setProductName(c.getString(1));
				p.setMarketPrice(Float.parseFloat(c.getString(8)));
				p.setOutofStock(c.getInt(6));
				p.setPrice(Float.parseFloat(c.getString(2)));
				p.setProductId(c.getInt(4));
				p.setShopPrice(Float.parseFloat(c.getString(9)));
				p.setPicture(c.getString(7));
				p.setIsGift(c.getInt(3));
				p.setQuantity(c.getInt(5));
				p.setDeleted(false);
				p.setShopId(c.getInt(10));

				p.setIsOnSale(c.getInt(12));
				p.setStock(c.getInt(13));
				p.setUnit(c.getString(14));

				list.add(p);

			} while (c.moveToNext());
			c.close();

			// A second pass runs on the same open handle and fills each product's option names and
			// values from its property rows. Both arrays are sized by the row count and filled in
			// parallel, so index k of names pairs with index k of values. Products without
			// property rows are left without these arrays by this method.
			for (ProductDetail p : list) {

				c = mSQLiteDatabase.query("property", new String[] { "id",
						"name", "value", "purchaseId" }, "purchaseId="
						+ p.getId(), null, null, null, null);
				if (c != null && c.getCount() > 0) {
					String[] propertyNames = new String[c.getCount()];
					String[] propertyValues = new String[c.getCount()];

					c.moveToFirst();
					int i = 0;
					do {
						propertyNames[i] = c.getString(1);
						propertyValues[i] = c.getString(2);
						i++;
					} while (c.moveToNext());
					p.setPropertyNameList(propertyNames);
					p.setPropertyValueList(propertyValues);
				}
				c.close();

			}
			mDatabaseHelper.close();
		} else {
			c.close();
			mSQLiteDatabase.close();
		}

		return list;

	}

	/**
	 * Refreshes s from the dictionary, then either inserts a new cart line or merges into an
	 * existing one. When a line with the same productId and options is found, its quantity becomes
	 * the sum, for example 2 + 3 = 5. The match search spans the purchase rows of every shop, not
	 * only s.
	 */
	public void addProduct(ProductDetail product, Shop s) {

		freshShopFromDistionary(s);  //redirect shopname 
		List<ProductDetail> pds = fetchProduct(s);

		if (pds == null) {

			insertProduct(product, s);
		} else {
			CartDetail detail = new CartDetail();
			detail.setProductId(product.getProductId());
			detail.setPropertyValueList(product.getPropertyValueList());
			ProductDetail pd = fetchProductByCart(detail);

			if (pd == null) {

				insertProduct(product, s);
			} else {

				int quan = pd.getQuantity() + product.getQuantity();

				updateProductQuantity(pd.getId(), quan, s);

			}

		}

	}

	/**
	 * Inserts the purchase row, then one property row per option name linked by the returned row
	 * id. The values array must be at least as long as the names array. cv1 is reused, and each
	 * put overwrites the same three keys, so every insert carries the current pair. freshShop then
	 * updates the shop totals.
	 */
	public long insertProduct(ProductDetail product, Shop s) {

		ContentValues cv = new ContentValues();

		cv.put("name", product.getProductName());
		cv.put("price", product.getPrice());
		cv.put("isGift", product.getIsGift());
		cv.put("productId", product.getProductId());
		cv.put("quantity", product.getQuantity());
		cv.put("outOfStock", product.getOutofStock());
		cv.put("picture", product.getPicture());
		cv.put("marketPrice", product.getMarketPrice());
		cv.put("shopPrice", product.getShopPrice());
		cv.put("shopId", s.getShopId());
		cv.put("createTime", System.currentTimeMillis());
		cv.put("isOnSale", product.getIsOnSale());
		cv.put("stock", product.getStock());
		cv.put("unit", product.getUnit());

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

		long rt = mSQLiteDatabase.insert("purchase", "id", cv);

		mSQLiteDatabase.close();

		ContentValues cv1 = new ContentValues();

		String[] propertyNames = product.getPropertyNameList();
		String[] propertyValues = product.getPropertyValueList();

		mSQLiteDatabase = mDatabaseHelper.open();
		int i = 0;
		if (propertyNames != null) {
			for (String value : propertyNames) {
				cv1.put("name", value);
				cv1.put("value", propertyValues[i++]);
				cv1.put("purchaseId", rt);
				mSQLiteDatabase.insert("property", "id", cv1);
			}
		}
		mSQLiteDatabase.close();

		freshShop(s);
		
		return rt;

	}

	/**
	 * Sets the stored quantity of one purchase row, then recomputes the shop's totals through
	 * freshShop.
	 */
	public void updateProductQuantity(long purchaseId, int quantity, Shop s) {

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

		String sql = "update purchase set quantity=" + quantity + " where id="
				+ purchaseId;
		mSQLiteDatabase.execSQL(sql);
		mSQLiteDatabase.close();
		
		freshShop(s);

	}

	/**
	 * Deletes the purchase row and its property rows on one handle. It returns the number of
	 * purchase rows removed, which is 0 when the id is unknown.
	 */
	public int deleteProduct(long purchaseId) {

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		int rt = mSQLiteDatabase.delete("purchase", "id=" + purchaseId, null);
		mSQLiteDatabase.delete("property", "purchaseId=" + purchaseId, null);

		mSQLiteDatabase.close();
		return rt;
	}
	
	/**
	 * Recomputes a shop's summary from its purchase rows: total quantity, the sum of quantity
	 * times price, and the newest createTime as lastUpdateTime. For example, rows (2, 10.5) and
	 * (1, 4) give quantity 3 and total 25.0. The results are written to s and replace the shop
	 * table row by delete-then-insert, so a shop with no lines still gets a row with zeros.
	 */
	public void freshShop(Shop s){
		
		freshShopFromDistionary(s);
		ContentValues cv2 = new ContentValues();
		
		cv2.put("shopId", s.getShopId());
		cv2.put("shopName", s.getShopName());
		
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		Cursor c = mSQLiteDatabase.query("purchase", new String[] {
				"quantity", "createTime", "price" }, "shopId=" + s.getShopId(),
				null, null, null, null);

		int totolQuantity = 0;
		double totolPrice = 0;

		long createTime = 0;

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {

				if (c.getLong(1) > createTime)
					createTime = c.getLong(1);
				int quantity = c.getInt(0);
				double price = Double.parseDouble(c.getString(2));

				totolQuantity += quantity;
				totolPrice += quantity * price;

			} while (c.moveToNext());

		}
		c.close();

		cv2.put("lastUpdateTime", createTime);
		cv2.put("quantity", totolQuantity);
		cv2.put("totalPrice", totolPrice);

		s.setLastUpdateTime(createTime);
		s.setQuantity(totolQuantity);
		s.setTotalPrice(totolPrice);
		
		mSQLiteDatabase.delete("shop", "shopId="+s.getShopId(), null);
		mSQLiteDatabase.insert("shop", "id", cv2);

		mSQLiteDatabase.close();
		
	}

	/**
	 * Looks for a stored address whose mobile, receiver, telephone, street and three region codes
	 * all equal the given one. If one is found, its id is reused and updatePeisong_setup rewrites
	 * it as the default. Otherwise, isdefault is cleared on every row before the new row is
	 * inserted.
	 */
	public void insertPeisong_setup(Address addres) {

		ContentValues cv = new ContentValues();
		cv.put("userMobile", addres.getUserMobile());
		cv.put("name", addres.getReceiver());
		cv.put("telephone", addres.getUserName());
		cv.put("province_code", addres.getProvinceCode());
		cv.put("province_name", addres.getProvinceName());
		cv.put("city_code", addres.getCityCode());
		cv.put("city_name", addres.getCityName());
		cv.put("district_code", addres.getDistractCode());
		cv.put("district_name", addres.getDistractName());
		cv.put("address", addres.getAddress());

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

		String selection = "userMobile =? and name=? and telephone=? and address=?"
				+ " and city_code=? and province_code=? and district_code=?";
		String[] selectionArgs = new String[] {
				String.valueOf(addres.getUserMobile()),
				String.valueOf(addres.getReceiver()),
				String.valueOf(addres.getUserName()),
				String.valueOf(addres.getAddress()),
				String.valueOf(addres.getCityCode()),
				String.valueOf(addres.getProvinceCode()),
				String.valueOf(addres.getDistractCode()) };

		Cursor cursor = mSQLiteDatabase.query("peisong_setup", null,
				selection, selectionArgs, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Column 0 is taken as the row id, which depends on id being the table's first column.
			addres.setAddressId(cursor.getInt(0));
			updatePeisong_setup(addres);

			cursor.close();
			mSQLiteDatabase.close();
		} else {
			ContentValues cv2 = new ContentValues();
			cv2.put("isdefault", 0);
			mSQLiteDatabase.update("peisong_setup", cv2, null, null);
			mSQLiteDatabase.insert("peisong_setup", "id", cv);
			mSQLiteDatabase.close();
		}
	}

	/**
	 * After the delete, the address with the highest remaining id (the first entry from
	 * fetchAllAddress) is made the default. This happens whether or not the deleted row was the
	 * default.
	 */
	public int deletePeisong_setup(int id) {

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

		int rt = mSQLiteDatabase.delete("peisong_setup", "id=" + id, null);
		List<Address> list = fetchAllAddress();
		if(list!=null && list.size()>0){
			list.get(0).setIsDefault(1);
			updateDefaultPeisong_setup(list.get(0).getAddressId());
		}
		mSQLiteDatabase.close();
		return rt;
	}

	/**
	 * Clears isdefault on every row, then sets it only on the given id. If the id matches no row,
	 * every address ends up not default. The clear-all update is issued once per row in the
	 * cursor, and each pass has the same effect.
	 */
	public void updateDefaultPeisong_setup(int id) {
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

		ContentValues cv = new ContentValues();

		cv.put("isdefault", 1);

		Cursor cursor = mSQLiteDatabase.query("peisong_setup", null, null,
				null, null, null, null);

		if (cursor != null && cursor.getCount() > 0) {

			do {
				ContentValues cv2 = new ContentValues();
				cv2.put("isdefault", 0);
				mSQLiteDatabase.update("peisong_setup", cv2, null, null);
			} while (cursor.moveToNext());
		}
		mSQLiteDatabase.update("peisong_setup", cv, "id=" + id, null);
		cursor.close();
		mSQLiteDatabase.close();
	}

	/**
	 * Clears the default flag on all rows, then writes every field of the address plus isdefault=1
	 * to the row with its addressId. After this call, that row is the only default.
	 */
	public void updatePeisong_setup(Address addres) {

		ContentValues cv = new ContentValues();
		cv.put("name", addres.getReceiver());
		cv.put("telephone", addres.getUserName());
		cv.put("province_code", addres.getProvinceCode());
		cv.put("province_name", addres.getProvinceName());
		cv.put("city_code", addres.getCityCode());
		cv.put("city_name", addres.getCityName());
		cv.put("district_code", addres.getDistractCode());
		cv.put("district_name", addres.getDistractName());
		cv.put("usermobile", addres.getUserMobile());
		cv.put("address", addres.getAddress());
		cv.put("isdefault", 1);

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

		ContentValues cv2 = new ContentValues();
		cv2.put("isdefault", 0);
		mSQLiteDatabase.update("peisong_setup", cv2, null, null);

		mSQLiteDatabase.update("peisong_setup", cv,
				"id=" + addres.getAddressId(), null);
		mSQLiteDatabase.close();
	}

	/**
	 * Returns the first row flagged isdefault=1, or null when none is flagged. Fields are read by
	 * column position 0 to 10, so the mapping depends on the table's column order.
	 */
	public Address fetchAddress() {
		Address address = null;
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		Cursor cursor = mSQLiteDatabase.query("peisong_setup", null,
				"isdefault=1", null, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			address = new Address();
			address.setAddressId(cursor.getInt(0));
			address.setReceiver(cursor.getString(1));
			address.setUserMobile(cursor.getString(2));
			address.setPhone(cursor.getString(3));
			address.setAddress(cursor.getString(4));
			address.setCityCode(cursor.getString(5));
			address.setProvinceCode(cursor.getString(6));
			address.setDistractCode(cursor.getString(7));
			address.setCityName(cursor.getString(8));
			address.setProvinceName(cursor.getString(9));
			address.setDistractName(cursor.getString(10));

		}
		cursor.close();
		mSQLiteDatabase.close();
		return address;
	}

	/**
	 * Returns every address, newest id first, or null when the table is empty. Position 11 holds
	 * the default flag.
	 */
	public List<Address> fetchAllAddress() {

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		Cursor cursor = mSQLiteDatabase.query("peisong_setup", null, null,
				null, null, null, "id desc");

		List<Address> list = null;

		if (cursor != null && cursor.getCount() > 0) {

			cursor.moveToFirst();
			list = new ArrayList<Address>();
			do {
				Address address = new Address();
				address.setAddressId(cursor.getInt(0));
				address.setReceiver(cursor.getString(1));
				address.setUserMobile(cursor.getString(2));
				address.setPhone(cursor.getString(3));
				address.setAddress(cursor.getString(4));
				address.setCityCode(cursor.getString(5));
				address.setProvinceCode(cursor.getString(6));
				address.setDistractCode(cursor.getString(7));
				address.setCityName(cursor.getString(8));
				address.setProvinceName(cursor.getString(9));
				address.setDistractName(cursor.getString(10));
				address.setIsDefault(cursor.getInt(11));
				list.add(address);
			} while (cursor.moveToNext());

			cursor.close();
			mDatabaseHelper.close();
		} else {
			cursor.close();
			mSQLiteDatabase.close();
		}
		return list;
	}	
	/**
	 * The argument is not read; the call empties the whole promotion table.
	 */
	public void deletePromotion(List<Promotion> p) {
		
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		mSQLiteDatabase.delete("promotion", null, null);
		mSQLiteDatabase.close();

	}

	/**
	 * The promotioName key must stay spelled exactly as it is in the fetch queries, or the stored
	 * name would not be read back.
	 */
	public void insertPromotion(Promotion p) {

		ContentValues cv = new ContentValues();
		cv.put("promotioName", p.getPromotionName());
		cv.put("picture", p.getPicture());
		cv.put("url", p.getUrl());
		cv.put("shopId", p.getShopId());
		cv.put("shopName", p.getShopName());
		cv.put("categoryId", p.getCategoryId());
		cv.put("productId", p.getProductId());
		cv.put("productName", p.getProductName());
		cv.put("price", p.getPrice());

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		mSQLiteDatabase.insert("promotion", "id", cv);
		mSQLiteDatabase.close();
	}
	
	/**
	 * Returns the promotions whose shopId matches, or null when none match. Reading starts at
	 * column 1 to skip id.
	 */
	public List<Promotion> fetchShopPromotion(int shopId) {

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

		Cursor c = mSQLiteDatabase
				.query("promotion",
						new String[] { "id", "promotioName", "picture", "url",
								"shopId", "shopName", "categoryId",
								"productId", "productName", "price" }, "shopId=" + shopId, null,
						null, null, null);

		List<Promotion> list = null;

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			list = new ArrayList<Promotion>();

			do {
				Promotion p = new Promotion();

				int i = 1;

				p.setPromotionName(c.getString(i++));
				p.setPicture(c.getString(i++));
				p.setUrl(c.getString(i++));
				p.setShopId(c.getInt(i++));
				p.setShopName(c.getString(i++));
				p.setCategoryId(c.getInt(i++));
				p.setProductId(c.getInt(i++));
				p.setProductName(c.getString(i++));
				p.setPrice(c.getFloat(i++));

				list.add(p);

			} while (c.moveToNext());

			c.close();
			mDatabaseHelper.close();
		} else {
			c.close();
			mSQLiteDatabase.close();
		}
		return list;
	}
	
	/**
	 * SQLite reads LIMIT a , b as offset a and count b. For example, offset 20 and length 10
	 * return at most ten rows, starting at the twenty-first.
	 */
	public List<Promotion> fetchSomePromotion(int offset, int length) {

		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

		Cursor c = mSQLiteDatabase.rawQuery("select id, promotioName, picture, url, shopId ,shopName ,categoryId,productId ,productName,price from "
					+ "promotion" + " limit " + offset + " , " + length, null);

		List<Promotion> list = null;

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			list = new ArrayList<Promotion>();

			do {
				Promotion p = new Promotion();

				int i = 1;
				p.setShopId(c.getInt(i));
				p.setPromotionName(c.getString(i++));
				p.setPicture(c.getString(i++));
				p.setUrl(c.getString(i++));
				p.setShopId(c.getInt(i++));
				p.setShopName(c.getString(i++));
				p.setCategoryId(c.getInt(i++));
				p.setProductId(c.getInt(i++));
				p.setProductName(c.getString(i++));
				p.setPrice(c.getFloat(i++));

				list.add(p);

			} while (c.moveToNext());

			c.close();
			mDatabaseHelper.close();
		} else {
			c.close();
			mSQLiteDatabase.close();
		}
		return list;
	}
	
	
	/**
	 * Returns every stored promotion, mapped the same way as fetchShopPromotion, or null when the
	 * table is empty.
	 */
	public List<Promotion> fetchAllPromotion(){
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();

		Cursor c = mSQLiteDatabase
				.query("promotion",
						new String[] { "id", "promotioName", "picture", "url",
								"shopId", "shopName", "categoryId",
								"productId", "productName", "price" }, null, null,
						null, null, null);

		List<Promotion> list = null;

		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			list = new ArrayList<Promotion>();

			do {
				Promotion p = new Promotion();

				int i = 1;

				p.setPromotionName(c.getString(i++));
				p.setPicture(c.getString(i++));
				p.setUrl(c.getString(i++));
				p.setShopId(c.getInt(i++));
				p.setShopName(c.getString(i++));
				p.setCategoryId(c.getInt(i++));
				p.setProductId(c.getInt(i++));
				p.setProductName(c.getString(i++));
				p.setPrice(c.getFloat(i++));

				list.add(p);

			} while (c.moveToNext());

			c.close();
			mDatabaseHelper.close();
		} else {
			c.close();
			mDatabaseHelper.close();
		}
		return list;
	}

}
