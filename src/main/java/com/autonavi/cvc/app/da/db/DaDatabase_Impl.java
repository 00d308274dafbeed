/*
 * Implements the Room database for the city, weather, apps_info and mobile_app tables.
 * createOpenHelper hands Room an open callback that creates all four tables plus Room's master
 * table. The same callback drops the four tables when DBHelper's destructive fallback applies, and
 * checks each table's schema after a migration. The hash string written into the master table is
 * also passed to RoomOpenHelper, which compares it with the stored one on open. Each DAO getter
 * lazily builds one DAO bound to this database, and the invalidation tracker watches the same four
 * tables.
 */
package com.autonavi.cvc.app.da.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.autonavi.cvc.app.da.db.dao.AppDao;
import com.autonavi.cvc.app.da.db.dao.AppDao_Impl;
import com.autonavi.cvc.app.da.db.dao.CityDao;
import com.autonavi.cvc.app.da.db.dao.CityDao_Impl;
import com.autonavi.cvc.app.da.db.dao.DaDao;
import com.autonavi.cvc.app.da.db.dao.DaDao_Impl;
import com.autonavi.cvc.app.da.db.dao.WeatherDao;
import com.autonavi.cvc.app.da.db.dao.WeatherDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room instantiates this subclass for DaDatabase; Room.databaseBuilder in DBHelper finds it by the
 * DaDatabase name with _Impl appended.
 */
public class DaDatabase_Impl extends DaDatabase {
  /**
   * Each DAO field is volatile, so the unsynchronized first check in its getter sees a fully built
   * instance published by another thread.
   */
  private volatile CityDao _cityDao;

  private volatile WeatherDao _weatherDao;

  private volatile AppDao _appDao;

  private volatile DaDao _daDao;

  /**
   * Room calls this once when the database is built; the returned helper opens the file only on
   * first access.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version and must match the version in DaDatabase's @Database annotation.
    // RoomOpenHelper compares it with the file's version to choose between creating the tables,
    // running a migration, or, under DBHelper's destructive fallback, calling dropAllTables and
    // then createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each CREATE uses IF NOT EXISTS. Every table's columns, types and NOT NULL flags must
        // agree with what validateMigration expects, or a migrated database fails the check.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `city` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cityName` TEXT, `cityCode` TEXT, `py` TEXT, `nameSort` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weather` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `publishDate` TEXT, `forecast` TEXT, `admincode` TEXT, `adminname` TEXT, `windPower` INTEGER, `weather` INTEGER, `windDirection` INTEGER, `temperature` INTEGER, `indices` TEXT, `publicTime` TEXT, `aqi` INTEGER, `pm25` INTEGER, `detail` TEXT, `desc` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apps_info` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appName` TEXT, `pkg` TEXT, `webApp` INTEGER NOT NULL, `iconFilePath` TEXT, `url` TEXT, `file_name` TEXT, `version` TEXT, `download_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mobile_app` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version` TEXT, `filename` TEXT, `url` TEXT, `pkg` TEXT, `appName` TEXT, `downloadId` INTEGER NOT NULL)");
        // Room's bookkeeping table is left out of dropAllTables, so it survives a destructive
        // rebuild and is refilled here.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at that id and overwrites any old hash. The value
        // must equal the hash passed to RoomOpenHelper below, or the next open fails the identity
        // check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8478ef71da31ac6518629b69be4d86ce\")");
      }

      // Drops only the four entity tables; createAllTables must follow, as it does in the
      // destructive fallback, before any DAO is used.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `city`");
        _db.execSQL("DROP TABLE IF EXISTS `weather`");
        _db.execSQL("DROP TABLE IF EXISTS `apps_info`");
        _db.execSQL("DROP TABLE IF EXISTS `mobile_app`");
      }

      // Runs only when the file is first created, after createAllTables. It forwards to every
      // callback registered on the builder; mCallbacks is null when none were added.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened connection is kept as the database's own before the tracker is set up on it
        // and before user callbacks see it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Initial capacities are the column counts: 5 for city, 15 for weather, 9 for apps_info
        // and 7 for mobile_app.
        final HashMap<String, TableInfo.Column> _columnsCity = new HashMap<String, TableInfo.Column>(5);
        // The arguments are name, SQL type, not-null flag and primary-key position. uid gets 1 as
        // the sole key column; 0 means the column is not part of the key.
        _columnsCity.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsCity.put("cityName", new TableInfo.Column("cityName", "TEXT", false, 0));
        _columnsCity.put("cityCode", new TableInfo.Column("cityCode", "TEXT", false, 0));
        _columnsCity.put("py", new TableInfo.Column("py", "TEXT", false, 0));
        _columnsCity.put("nameSort", new TableInfo.Column("nameSort", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCity = new TableInfo("city", _columnsCity, _foreignKeysCity, _indicesCity);
        // Reads the table's actual columns, foreign keys and indices from the migrated file, and
        // compares them with the expected description.
        final TableInfo _existingCity = TableInfo.read(_db, "city");
        // A mismatch aborts opening with both schemas in the message, so a migration that misses a
        // column or changes a NOT NULL flag fails here rather than in a later query.
        if (! _infoCity.equals(_existingCity)) {
          throw new IllegalStateException("Migration didn't properly handle city(com.autonavi.cvc.app.da.weather.model.CityModel).\n"
                  + " Expected:\n" + _infoCity + "\n"
                  + " Found:\n" + _existingCity);
        }
        final HashMap<String, TableInfo.Column> _columnsWeather = new HashMap<String, TableInfo.Column>(15);
        _columnsWeather.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsWeather.put("publishDate", new TableInfo.Column("publishDate", "TEXT", false, 0));
        _columnsWeather.put("forecast", new TableInfo.Column("forecast", "TEXT", false, 0));
        _columnsWeather.put("admincode", new TableInfo.Column("admincode", "TEXT", false, 0));
        _columnsWeather.put("adminname", new TableInfo.Column("adminname", "TEXT", false, 0));
        _columnsWeather.put("windPower", new TableInfo.Column("windPower", "INTEGER", false, 0));
        _columnsWeather.put("weather", new TableInfo.Column("weather", "INTEGER", false, 0));
        _columnsWeather.put("windDirection", new TableInfo.Column("windDirection", "INTEGER", false, 0));
        _columnsWeather.put("temperature", new TableInfo.Column("temperature", "INTEGER", false, 0));
        _columnsWeather.put("indices", new TableInfo.Column("indices", "TEXT", false, 0));
        _columnsWeather.put("publicTime", new TableInfo.Column("publicTime", "TEXT", false, 0));
        _columnsWeather.put("aqi", new TableInfo.Column("aqi", "INTEGER", false, 0));
        _columnsWeather.put("pm25", new TableInfo.Column("pm25", "INTEGER", false, 0));
        _columnsWeather.put("detail", new TableInfo.Column("detail", "TEXT", false, 0));
        _columnsWeather.put("desc", new TableInfo.Column("desc", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeather = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeather = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeather = new TableInfo("weather", _columnsWeather, _foreignKeysWeather, _indicesWeather);
        final TableInfo _existingWeather = TableInfo.read(_db, "weather");
        if (! _infoWeather.equals(_existingWeather)) {
          throw new IllegalStateException("Migration didn't properly handle weather(com.autonavi.cvc.app.da.weather.model.Weather).\n"
                  + " Expected:\n" + _infoWeather + "\n"
                  + " Found:\n" + _existingWeather);
        }
        final HashMap<String, TableInfo.Column> _columnsAppsInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsAppsInfo.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsAppsInfo.put("appName", new TableInfo.Column("appName", "TEXT", false, 0));
        _columnsAppsInfo.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0));
        // Flagged true to match NOT NULL in the CREATE statement above.
        _columnsAppsInfo.put("webApp", new TableInfo.Column("webApp", "INTEGER", true, 0));
        _columnsAppsInfo.put("iconFilePath", new TableInfo.Column("iconFilePath", "TEXT", false, 0));
        _columnsAppsInfo.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsAppsInfo.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0));
        _columnsAppsInfo.put("version", new TableInfo.Column("version", "TEXT", false, 0));
        _columnsAppsInfo.put("download_id", new TableInfo.Column("download_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppsInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppsInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppsInfo = new TableInfo("apps_info", _columnsAppsInfo, _foreignKeysAppsInfo, _indicesAppsInfo);
        final TableInfo _existingAppsInfo = TableInfo.read(_db, "apps_info");
        if (! _infoAppsInfo.equals(_existingAppsInfo)) {
          throw new IllegalStateException("Migration didn't properly handle apps_info(com.autonavi.cvc.app.da.thirdpartyappmanager.LinkedAppBean).\n"
                  + " Expected:\n" + _infoAppsInfo + "\n"
                  + " Found:\n" + _existingAppsInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsMobileApp = new HashMap<String, TableInfo.Column>(7);
        _columnsMobileApp.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsMobileApp.put("version", new TableInfo.Column("version", "TEXT", false, 0));
        _columnsMobileApp.put("filename", new TableInfo.Column("filename", "TEXT", false, 0));
        _columnsMobileApp.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsMobileApp.put("pkg", new TableInfo.Column("pkg", "TEXT", false, 0));
        _columnsMobileApp.put("appName", new TableInfo.Column("appName", "TEXT", false, 0));
        // downloadId is MobileApp's long field; as a primitive it is stored NOT NULL, so it is
        // flagged true here.
        _columnsMobileApp.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMobileApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMobileApp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMobileApp = new TableInfo("mobile_app", _columnsMobileApp, _foreignKeysMobileApp, _indicesMobileApp);
        final TableInfo _existingMobileApp = TableInfo.read(_db, "mobile_app");
        if (! _infoMobileApp.equals(_existingMobileApp)) {
          throw new IllegalStateException("Migration didn't properly handle mobile_app(com.autonavi.cvc.app.da.db.MobileApp).\n"
                  + " Expected:\n" + _infoMobileApp + "\n"
                  + " Found:\n" + _existingMobileApp);
        }
      }
    }, "8478ef71da31ac6518629b69be4d86ce");
    // The file name comes from the builder (daDatabase in DBHelper), so this helper opens that
    // file with the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the four tables whose writes are tracked so that registered observers can be notified;
    // a new entity table must be added here too.
    return new InvalidationTracker(this, "city","weather","apps_info","mobile_app");
  }

  /**
   * Returns one CityDao per database. The volatile read skips locking once the DAO is built, and
   * the second check under the lock stops two threads from each creating one.
   */
  @Override
  public CityDao cityDao() {
    if (_cityDao != null) {
      return _cityDao;
    } else {
      synchronized(this) {
        if(_cityDao == null) {
          _cityDao = new CityDao_Impl(this);
        }
        return _cityDao;
      }
    }
  }

  /**
   * Same double-checked lazy creation as cityDao, for WeatherDao.
   */
  @Override
  public WeatherDao weatherDao() {
    if (_weatherDao != null) {
      return _weatherDao;
    } else {
      synchronized(this) {
        if(_weatherDao == null) {
          _weatherDao = new WeatherDao_Impl(this);
        }
        return _weatherDao;
      }
    }
  }

  /**
   * Same double-checked lazy creation as cityDao, for AppDao.
   */
  @Override
  public AppDao appDao() {
    if (_appDao != null) {
      return _appDao;
    } else {
      synchronized(this) {
        if(_appDao == null) {
          _appDao = new AppDao_Impl(this);
        }
        return _appDao;
      }
    }
  }

  /**
   * Same double-checked lazy creation as cityDao, for DaDao.
   */
  @Override
  public DaDao daDao() {
    if (_daDao != null) {
      return _daDao;
    } else {
      synchronized(this) {
        if(_daDao == null) {
          _daDao = new DaDao_Impl(this);
        }
        return _daDao;
      }
    }
  }
}
