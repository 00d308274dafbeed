/*
 * Implements DaDao with one insertion adapter and one single-row reader. insertApp binds a
 * MobileApp's fields into an INSERT OR REPLACE on mobile_app inside a transaction. getApp maps the
 * first row of an unordered query back into a MobileApp, or returns null.
 */
package com.autonavi.cvc.app.da.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.autonavi.cvc.app.da.db.MobileApp;

public class DaDao_Impl implements DaDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfMobileApp;

  public DaDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMobileApp = new EntityInsertionAdapter<MobileApp>(__db) {
      @Override
      public String createQuery() {
        // The column here is named downloadId, unlike download_id in apps_info. nullif turns a uid
        // of 0 into NULL.
        return "INSERT OR REPLACE INTO `mobile_app`(`uid`,`version`,`filename`,`url`,`pkg`,`appName`,`downloadId`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MobileApp value) {
        // Bind positions 1 to 7 follow the column list above, and string fields fall back to
        // bindNull when they are null.
        stmt.bindLong(1, value.uid);
        if (value.version == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.version);
        }
        if (value.filename == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.filename);
        }
        if (value.url == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.url);
        }
        if (value.pkg == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.pkg);
        }
        if (value.appName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.appName);
        }
        // downloadId is a primitive long and is always bound, with no null check.
        stmt.bindLong(7, value.downloadId);
      }
    };
  }

  @Override
  public void insertApp(MobileApp version) {
    // If the insert throws, endTransaction runs without setTransactionSuccessful and the
    // transaction is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMobileApp.insert(version);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public MobileApp getApp() {
    // There is no order by, so when the table holds several rows, SQLite decides which one limit 1
    // returns.
    final String _sql = "select * from mobile_app limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are resolved by name, so a renamed column fails here with an exception.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfFilename = _cursor.getColumnIndexOrThrow("filename");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final MobileApp _result;
      // An empty table gives null, so callers must check the result before using it.
      if(_cursor.moveToFirst()) {
        _result = new MobileApp();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.version = _cursor.getString(_cursorIndexOfVersion);
        _result.filename = _cursor.getString(_cursorIndexOfFilename);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.pkg = _cursor.getString(_cursorIndexOfPkg);
        _result.appName = _cursor.getString(_cursorIndexOfAppName);
        _result.downloadId = _cursor.getLong(_cursorIndexOfDownloadId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
