/*
 * Creates the local SQLite database that holds the shop dictionary, the cart's shops, purchases
 * and their properties, delivery addresses, promotions, and the three region tables used by the
 * address spinners. On first creation it also fills the region tables from an asset file. open
 * hands out the writable database to callers.
 */
package com.zenmedor.movingshop.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "palm_shop";
	private static final int DATABASE_VERSION = 1;
	//province, city and district rows shipped in assets
	private static final String REGIONS_FILE = "regions.txt";

	private Context context;

	public DatabaseHelper(Context context) {
		this(context, DATABASE_NAME);
	}

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
		this.context = context;
	}

	public SQLiteDatabase open() {
		// On the first call SQLiteOpenHelper creates the file and runs onCreate, so creating the
		// tables and loading the regions happens inside this call.
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table shop_dictionary (id integer primary key autoincrement, shopId integer, shopname text, "
				+ "description text, COD integer default 0, PunchoutAliPay integer default 0, "
				+ "shop_tabbar_spotlight text, shop_tabbar text, shop_nav_logo text)");
		db.execSQL("create table shop (id integer primary key autoincrement, shopId integer, shopName text, "
				+ "quantity integer, lastUpdateTime integer, totalPrice real)");
		db.execSQL("create table purchase (id integer primary key autoincrement, name text, price real, "
				+ "isGift integer, productId integer, quantity integer, outofStock integer, picture text, "
				+ "marketPrice real, shopPrice real, shopId integer, createTime integer, isOnSale integer, "
				+ "stock integer, unit text)");
		// Each property row is tied to its purchase by purchaseId.
		db.execSQL("create table property (id integer primary key autoincrement, name text, value text, purchaseId integer)");
		//read by position: keep the column order; a new address is the default one
		db.execSQL("create table peisong_setup (id integer primary key autoincrement, name text, userMobile text, "
				+ "telephone text, address text, city_code text, province_code text, district_code text, "
				+ "city_name text, province_name text, district_name text, isdefault integer default 1)");
		db.execSQL("create table promotion (id integer primary key autoincrement, promotioName text, picture text, "
				+ "url text, shopId integer, shopName text, categoryId integer, productId integer, "
				+ "productName text, price real)");
		db.execSQL("create table spinner_province (code text primary key, name text)");
		db.execSQL("create table spinner_city (code text primary key, name text, province_code text)");
		db.execSQL("create table spinner_district (code text primary key, name text, city_code text)");
		// Regions are loaded once, when the tables are created. Changing the asset file does not
		// affect an existing database.
		insertRegions(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	//each line: province,code,name | city,code,name,province_code | district,code,name,city_code
	private void insertRegions(SQLiteDatabase db) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(REGIONS_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The first field picks the target table. For example, the line city,c1,Name,p1
				// inserts code c1, name Name and province_code p1 into spinner_city.
				String[] fields = line.trim().split(",");
				// Blank or short lines are skipped. A province line needs exactly three fields,
				// while city and district lines need a fourth for the parent code.
				if (fields.length < 3) {
					continue;
				}
				ContentValues cv = new ContentValues();
				cv.put("code", fields[1]);
				cv.put("name", fields[2]);
				if ("city".equals(fields[0])) {
					cv.put("province_code", fields[3]);
				} else if ("district".equals(fields[0])) {
					cv.put("city_code", fields[3]);
				}
				// SQLiteDatabase.insert returns -1 instead of throwing when a row fails, such as a
				// repeated code or an unknown kind, so that line is dropped.
				db.insert("spinner_" + fields[0], null, cv);
			}
			reader.close();
		} catch (IOException e) {
			// A missing or unreadable asset is rethrown unchecked, so it surfaces from the first
			// open call.
			throw new RuntimeException(e);
		}
	}
}
