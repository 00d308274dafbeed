/*
 * Implements AppDao against a RoomDatabase. One insertion adapter binds LinkedAppBean fields into
 * an INSERT OR REPLACE on apps_info, and both insert methods reuse it inside a transaction. Each
 * read method acquires a pooled RoomSQLiteQuery, binds its argument, and walks the Cursor to map
 * columns back onto LinkedAppBean fields. The cursor is closed and the statement released in
 * finally, so both are returned even when mapping throws.
 */
package com.autonavi.cvc.app.da.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.autonavi.cvc.app.da.thirdpartyappmanager.LinkedAppBean;

import java.util.ArrayList;
import java.util.List;

public class AppDao_Impl implements AppDao {
  /**
   * Shared by every method for transactions and queries; the insertion adapter is built on the
   * same instance.
   */
  private final RoomDatabase __db;
  
  /**
   * Holds the insert statement and its binding logic, reused by insertApps and insertApp.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLinkedAppBean;
  
  public AppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLinkedAppBean = new EntityInsertionAdapter<LinkedAppBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) writes NULL instead of 0 for uid, so a bean whose uid was never set is not
        // inserted with uid 0. Any other uid, for example 5, is written as given, and under OR
        // REPLACE it overwrites a row that conflicts with it.
        return "INSERT OR REPLACE INTO `apps_info`(`uid`,`appName`,`pkg`,`webApp`,`iconFilePath`,`url`,`file_name`,`version`,`download_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LinkedAppBean value) {
        // Bind positions 1 to 9 follow the column list in createQuery. Reordering one without the
        // other would write values into the wrong columns.
        stmt.bindLong(1, value.uid);
        // String fields may be null and need bindNull, so each of them is checked before binding.
        if (value.appName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.appName);
        }
        if (value.pkg == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pkg);
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0; the read methods turn it
        // back with a != 0 test.
        _tmp = value.isWebApp() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.iconFilePath == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.iconFilePath);
        }
        if (value.url == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.url);
        }
        if (value.fileName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.fileName);
        }
        if (value.version == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.version);
        }
        stmt.bindLong(9, value.downloadId);
      }
    };
  }

  @Override
  public void insertApps(List<LinkedAppBean> appsList) {
    // The transaction makes the batch all or nothing. If any row throws, endTransaction runs
    // without a success mark and earlier rows in the list are rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLinkedAppBean.insert(appsList);
      // This must stay after the insert inside the try block; marking success earlier would commit
      // a half-written batch.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertApp(LinkedAppBean appsList) {
    // Even a single row goes through a transaction, so it follows the same commit and rollback
    // path as the batch insert.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLinkedAppBean.insert(appsList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LinkedAppBean> getAllApps() {
    final String _sql = "select * from apps_info";
    // The second argument is the number of bind arguments, which is 0 here. The statement comes
    // from a pool and is released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the row loop. getColumnIndexOrThrow
      // fails at once if the table lacks any expected column.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
      final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
      final int _cursorIndexOfWebApp = _cursor.getColumnIndexOrThrow("webApp");
      final int _cursorIndexOfIconFilePath = _cursor.getColumnIndexOrThrow("iconFilePath");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      // The list is sized from the row count. An empty table yields an empty list, never null.
      final List<LinkedAppBean> _result = new ArrayList<LinkedAppBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LinkedAppBean _item;
        _item = new LinkedAppBean();
        // uid is read back as an int although bind writes it with bindLong.
        _item.uid = _cursor.getInt(_cursorIndexOfUid);
        _item.appName = _cursor.getString(_cursorIndexOfAppName);
        _item.pkg = _cursor.getString(_cursorIndexOfPkg);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWebApp);
        _item.setWebApp(_tmp != 0);
        _item.iconFilePath = _cursor.getString(_cursorIndexOfIconFilePath);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.version = _cursor.getString(_cursorIndexOfVersion);
        _item.downloadId = _cursor.getLong(_cursorIndexOfDownloadId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getAppVersion(String fileName) {
    final String _sql = "select version from apps_info where file_name = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null fileName binds NULL. In SQL, file_name = NULL matches no row, so a null argument
    // always ends in a null result.
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // With no matching row the result is null, so callers cannot tell a missing row from a
      // stored null version.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LinkedAppBean getAppByPkgName(String pkg) {
    final String _sql = "select * from apps_info where pkg = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null package binds NULL, which matches no row, so the method returns null.
    if (pkg == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pkg);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfAppName = _cursor.getColumnIndexOrThrow("appName");
      final int _cursorIndexOfPkg = _cursor.getColumnIndexOrThrow("pkg");
      final int _cursorIndexOfWebApp = _cursor.getColumnIndexOrThrow("webApp");
      final int _cursorIndexOfIconFilePath = _cursor.getColumnIndexOrThrow("iconFilePath");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("download_id");
      final LinkedAppBean _result;
      // Only the first row is mapped, and the query limits it to one. No match gives null rather
      // than an empty bean.
      if(_cursor.moveToFirst()) {
        _result = new LinkedAppBean();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.appName = _cursor.getString(_cursorIndexOfAppName);
        _result.pkg = _cursor.getString(_cursorIndexOfPkg);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWebApp);
        _result.setWebApp(_tmp != 0);
        _result.iconFilePath = _cursor.getString(_cursorIndexOfIconFilePath);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.fileName = _cursor.getString(_cursorIndexOfFileName);
        _result.version = _cursor.getString(_cursorIndexOfVersion);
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

  @Override
  public long getDownloadId(String packageName) {
    // There is no limit here, but only the first row's value is read below.
    final String _sql = "select download_id from apps_info where pkg = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        // Zero stands for "no row", so a stored download id of 0 cannot be told apart from a
        // missing package.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
