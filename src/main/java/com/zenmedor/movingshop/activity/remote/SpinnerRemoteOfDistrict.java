/*
 * Lets the user pick a province, then a city in that province, then a district in that city, from
 * three cascading spinners filled from local SQLite tables, and returns the choice as the activity
 * result. The starting codes and a currentPosition come in as intent extras. init disables all
 * spinners and calls query_province. Each query_ method loads rows into a list, notes the row
 * index of the preselected code and calls the matching update method. That method fills its
 * spinner, and its selection listener stores the chosen code and starts the next level's query.
 * Confirm returns codes, names and currentPosition with RESULT_OK; cancel returns RESULT_CANCELED.
 */
package com.zenmedor.movingshop.activity.remote;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.zenmedor.movingshop.R;
import com.zenmedor.movingshop.activity.base.BaseActivity;
import com.zenmedor.movingshop.base.database.DatabaseHelper;
import com.zenmedor.movingshop.entity.SpinnerDistrict;

import java.util.ArrayList;
import java.util.List;

public class SpinnerRemoteOfDistrict extends BaseActivity {
	/**
	 * Current codes, first taken from the intent and then replaced by the spinner listeners; null
	 * means no code, which also drops the filter in the next level's query.
	 */
	private String provinceCode = null;
	private String cityCode = null;
	private String districtCode = null;
	/**
	 * Not read or changed here; it is copied back into the result as received, and is -1 when the
	 * extra is absent.
	 */
	private int currentPosition = -1;

	/**
	 * Index of the preselected code within the last query result. The update method applies it
	 * once and then resets it to 0.
	 */
	private int provinceCode_position = 0;
	private int cityCode_position = 0;
	private int districtCode_position = 0;

	private List<SpinnerDistrict> provinces;
	private List<SpinnerDistrict> cities;
	private List<SpinnerDistrict> districts;
	private DatabaseHelper mDatabaseHelper;

	/**
	 * Linear search with a case-insensitive match. It returns null when the list is null or no
	 * code matches, and a null code never matches because equalsIgnoreCase(null) is false.
	 */
	private String code2name(List<SpinnerDistrict> districts, String districtCode) {
		if (null != districts) {
			for (int i = 0; i < districts.size(); i++) {
				SpinnerDistrict district = districts.get(i);
				if (district.getCode().equalsIgnoreCase(districtCode)) {
					return district.getName();
				}
			}
		}

		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spinner_district);

		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		provinceCode = data.getString("provinceCode");
		cityCode = data.getString("cityCode");
		districtCode = data.getString("districtCode");
		// -1 is the default when the caller sent no currentPosition.
		currentPosition = intent.getIntExtra("currentPosition", -1);
		init();
	}

	private void updateProvince() {
		Spinner spinner_province = (Spinner) findViewById(R.id.province);
		Spinner spinner_city = (Spinner) findViewById(R.id.city);
		Spinner spinner_district = (Spinner) findViewById(R.id.district);

		// Only the province spinner is usable until a province selection loads cities.
		spinner_city.setEnabled(false);
		spinner_district.setEnabled(false);
		spinner_province.setEnabled(true);

		ArrayList<String> provinceArray = new ArrayList<String>();
		for (int i = 0; i < provinces.size(); i++) {
			provinceArray.add(provinces.get(i).getName());
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinceArray);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner_province.setAdapter(aa);
		// With no preselected province the spinner keeps its default first item.
		if (null != provinceCode) {
			spinner_province.setSelection(provinceCode_position);
			// Resetting to 0 keeps a later reload from reusing this index; the next query sets a
			// new index only if the stored code appears in the new rows.
			provinceCode_position = 0;
		}

		spinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onNothingSelected(AdapterView< ? > parent) {
			}

			public void onItemSelected(AdapterView< ? > parent, View view, int position, long id) {
				// The spinner also reports its first selection, so this listener loads the cities
				// for the preselected or first province without any user action.
				provinceCode = provinces.get(position).getCode();
				query_City();
			}
		});
	}

	private void updateCity() {
		Spinner spinner_city = (Spinner) findViewById(R.id.city);
		Spinner spinner_district = (Spinner) findViewById(R.id.district);
		// The district spinner stays disabled until a city selection has loaded districts.
		spinner_city.setEnabled(true);
		spinner_district.setEnabled(false);

		ArrayList<String> cityArray = new ArrayList<String>();
		for (int i = 0; i < cities.size(); i++) {
			cityArray.add(cities.get(i).getName());
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cityArray);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner_city.setAdapter(aa);
		if (null != cityCode) {
			spinner_city.setSelection(cityCode_position);
			cityCode_position = 0;
		}

		spinner_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onNothingSelected(AdapterView< ? > parent) {
			}

			public void onItemSelected(AdapterView< ? > parent, View view, int position, long id) {
				// Picking another city replaces cityCode and reloads the districts filtered by it.
				cityCode = cities.get(position).getCode();
				query_District();
			}
		});
	}

	private void updateDistrict() {
		Spinner spinner_district = (Spinner) findViewById(R.id.district);
		spinner_district.setEnabled(true);

		ArrayList<String> districtArray = new ArrayList<String>();
		for (int i = 0; i < districts.size(); i++) {
			districtArray.add(districts.get(i).getName());
		}
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, districtArray);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner_district.setAdapter(aa);
		if (null != districtCode) {
			spinner_district.setSelection(districtCode_position);
			districtCode_position = 0;
		}

		spinner_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onNothingSelected(AdapterView< ? > parent) {
			}

			public void onItemSelected(AdapterView< ? > parent, View view, int position, long id) {
				// This is the last level, so the listener only records the code for the result.
				districtCode = districts.get(position).getCode();
			}
		});
	}

	private void init() {
		Spinner spinner_province = (Spinner) findViewById(R.id.province);
		Spinner spinner_city = (Spinner) findViewById(R.id.city);
		Spinner spinner_district = (Spinner) findViewById(R.id.district);

		spinner_city.setEnabled(false);
		spinner_district.setEnabled(false);
		// If the province table is empty, query_province returns before updateProvince runs, so
		// all three spinners stay disabled and provinces stays null.
		spinner_province.setEnabled(false);

		query_province();

		Button confirm = (Button) findViewById(R.id.confirm);
		Button cancel = (Button) findViewById(R.id.cancel);

		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("provinceCode", SpinnerRemoteOfDistrict.this.provinceCode);
				// Each name is looked up again in the loaded list. A null code, for example after
				// a province with no cities, gives a null name.
				bundle.putString("provinceName", code2name(SpinnerRemoteOfDistrict.this.provinces, SpinnerRemoteOfDistrict.this.provinceCode));
				bundle.putString("cityCode", SpinnerRemoteOfDistrict.this.cityCode);
				bundle.putString("cityName", code2name(SpinnerRemoteOfDistrict.this.cities, SpinnerRemoteOfDistrict.this.cityCode));
				bundle.putString("districtCode", SpinnerRemoteOfDistrict.this.districtCode);
				bundle.putString("districtName", code2name(SpinnerRemoteOfDistrict.this.districts, SpinnerRemoteOfDistrict.this.districtCode));
				bundle.putInt("currentPosition", SpinnerRemoteOfDistrict.this.currentPosition);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				SpinnerRemoteOfDistrict.this.finish();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				SpinnerRemoteOfDistrict.this.finish();
			}
		});
	}

	private void query_province() {
		// Each query opens a new helper, keeps it in the field and closes it once the rows are
		// read.
		mDatabaseHelper = new DatabaseHelper(this);
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		Cursor c = mSQLiteDatabase.query("spinner_province", new String[] { "code", "name" }, null, null, null, null, null);
		// On an empty result the method returns without building the list or calling
		// updateProvince.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
		} else {
			c.close();
			mSQLiteDatabase.close();
			return;
		}
		SpinnerDistrict province;
		provinces = new ArrayList<SpinnerDistrict>();
		do {
			province = new SpinnerDistrict();
			// This match is exact and case-sensitive, unlike code2name. getPosition is zero-based
			// and rows are added in cursor order, so the index matches the adapter: a code on the
			// third row gives 2, and updateProvince calls setSelection(2).
			if ((null != provinceCode) && c.getString(0).equals(provinceCode)) {
				provinceCode_position = c.getPosition();
			}
			province.setCode(c.getString(0));
			province.setName(c.getString(1));
			provinces.add(province);
		} while (c.moveToNext());
		c.close();
		mDatabaseHelper.close();

		updateProvince();
	}

	private void query_City() {
		String selection = null;
		String[] selectionArgs = null;
		// Without a province code no filter is applied, and every city row is loaded.
		if (null != provinceCode) {
			selection = "province_code=?";
			selectionArgs = new String[] { provinceCode };
		}

		mDatabaseHelper = new DatabaseHelper(this);
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		Cursor c = mSQLiteDatabase.query("spinner_city", new String[] { "code", "name", "province_code" }, selection, selectionArgs, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
		} else {
			c.close();
			mSQLiteDatabase.close();
			// 该省没有城市：清空上一个省的城市和地区
			cities = new ArrayList<SpinnerDistrict>();
			cityCode = null;
			// An empty adapter selects nothing, so the city listener never fires. That is why the
			// districts are cleared here directly rather than through query_District.
			updateCity();
			districts = new ArrayList<SpinnerDistrict>();
			districtCode = null;
			updateDistrict();
			return;
		}
		SpinnerDistrict city;
		cities = new ArrayList<SpinnerDistrict>();
		do {
			city = new SpinnerDistrict();
			// When the user changes province, cityCode still holds the earlier city. That code is
			// usually not in the new rows, so the index stays 0 and the first city is shown.
			if ((null != cityCode) && c.getString(0).equals(cityCode)) {
				cityCode_position = c.getPosition();
			}
			city.setCode(c.getString(0));
			city.setName(c.getString(1));
			city.setParentCode(c.getString(2));
			cities.add(city);
		} while (c.moveToNext());
		c.close();
		mDatabaseHelper.close();
		updateCity();
	}

	private void query_District() {
		String selection = null;
		String[] selectionArgs = null;
		// A null cityCode, after a province with no cities, loads every district unfiltered.
		if (null != cityCode) {
			selection = "city_code=?";
			selectionArgs = new String[] { cityCode };
		}

		mDatabaseHelper = new DatabaseHelper(this);
		SQLiteDatabase mSQLiteDatabase = mDatabaseHelper.open();
		Cursor c = mSQLiteDatabase.query("spinner_district", new String[] { "code", "name", "city_code" }, selection, selectionArgs, null, null,
				null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
		} else {
			c.close();
			mSQLiteDatabase.close();
			// 该市没有地区：清空上一个市的地区
			districts = new ArrayList<SpinnerDistrict>();
			// Clearing the code makes confirm return null for both the district code and its name.
			districtCode = null;
			updateDistrict();
			return;
		}
		SpinnerDistrict district;
		districts = new ArrayList<SpinnerDistrict>();
		do {
			district = new SpinnerDistrict();
			// The same index rule as for cities applies, with the index read against the district
			// rows.
			if ((null != districtCode) && c.getString(0).equals(districtCode)) {
				districtCode_position = c.getPosition();
			}
			district.setCode(c.getString(0));
			district.setName(c.getString(1));
			district.setParentCode(c.getString(2));
			districts.add(district);
		} while (c.moveToNext());
		c.close();
		mDatabaseHelper.close();

		updateDistrict();
	}
}
