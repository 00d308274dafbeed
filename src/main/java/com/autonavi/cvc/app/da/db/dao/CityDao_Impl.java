/*
 * Implements CityDao against a RoomDatabase. An insertion adapter binds CityModel fields into an
 * INSERT OR ABORT on the city table, and insertCitys runs the whole list inside one transaction.
 * getAllCity maps every row of a query ordered by py back into new CityModel objects, then closes
 * the cursor and releases the statement.
 */
package com.autonavi.cvc.app.da.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.autonavi.cvc.app.da.weather.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class CityDao_Impl implements CityDao {
  private final RoomDatabase __db;
  
  private final EntityInsertionAdapter __insertionAdapterOfCityModel;
  
  public CityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCityModel = new EntityInsertionAdapter<CityModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflicting row throw instead of replacing it. As with apps_info,
        // nullif turns a uid of 0 into NULL.
        return "INSERT OR ABORT INTO `city`(`uid`,`cityName`,`cityCode`,`py`,`nameSort`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CityModel value) {
        // Bind positions 1 to 5 must follow the column list in createQuery.
        stmt.bindLong(1, value.uid);
        if (value.cityName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cityName);
        }
        if (value.cityCode == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.cityCode);
        }
        if (value.py == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.py);
        }
        if (value.nameSort == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.nameSort);
        }
      }
    };
  }

  @Override
  public void insertCitys(List<CityModel> cityModels) {
    // Because OR ABORT throws on a conflict, one duplicate city stops the batch. endTransaction
    // then runs without a success mark and the rows already inserted from the list are rolled
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCityModel.insert(cityModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CityModel> getAllCity() {
    final String _sql = "select * from city order by py";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Missing columns fail fast here, before any row is read.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfCityName = _cursor.getColumnIndexOrThrow("cityName");
      final int _cursorIndexOfCityCode = _cursor.getColumnIndexOrThrow("cityCode");
      final int _cursorIndexOfPy = _cursor.getColumnIndexOrThrow("py");
      final int _cursorIndexOfNameSort = _cursor.getColumnIndexOrThrow("nameSort");
      // An empty city table yields an empty list, not null. Rows arrive sorted by py, and that
      // order is kept in the list.
      final List<CityModel> _result = new ArrayList<CityModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CityModel _item;
        _item = new CityModel();
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.cityName = _cursor.getString(_cursorIndexOfCityName);
        _item.cityCode = _cursor.getString(_cursorIndexOfCityCode);
        _item.py = _cursor.getString(_cursorIndexOfPy);
        _item.nameSort = _cursor.getString(_cursorIndexOfNameSort);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even if a row fails to map.
      _cursor.close();
      _statement.release();
    }
  }
}
