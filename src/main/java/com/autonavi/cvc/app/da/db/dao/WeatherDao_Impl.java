/*
 * Stores and reads Weather records in the SQLite table `weather` through Room. insertWeather
 * flattens a Weather and its nested Location, CurrentWeather, Index and WeatherAir objects into
 * fifteen columns, turning the forecast and indices lists into strings with WeatherConverter.
 * getWeather reverses that mapping for the newest row of one admincode. Both methods share the
 * RoomDatabase passed to the constructor. The column order in the INSERT text must match the bind
 * indexes 1 to 15, and the read side rebuilds a nested object whenever any of its columns is
 * non-null.
 */
package com.autonavi.cvc.app.da.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.autonavi.cvc.app.da.db.convertors.WeatherConverter;
import com.autonavi.cvc.app.da.weather.model.Weather;

@SuppressWarnings("unchecked")
public class WeatherDao_Impl implements WeatherDao {
  /**
   * Database shared by the insert adapter and the query; all statements and transactions go
   * through it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insertWeather call, so the INSERT text and
   * the bind logic stay paired.
   */
  private final EntityInsertionAdapter __insertionAdapterOfWeather;

  public WeatherDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeather = new EntityInsertionAdapter<Weather>(__db) {
      @Override
      public String createQuery() {
        // Under INSERT OR REPLACE, a row that conflicts on a unique or primary key is removed
        // before the new row goes in. nullif(?, 0) stores a uid of 0 as NULL instead of 0.
        return "INSERT OR REPLACE INTO `weather`(`uid`,`publishDate`,`forecast`,`admincode`,`adminname`,`windPower`,`weather`,`windDirection`,`temperature`,`indices`,`publicTime`,`aqi`,`pm25`,`detail`,`desc`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Weather value) {
        // Bound without a null check; the nullif in the SQL does the zero handling.
        stmt.bindLong(1, value.uid);
        if (value.publishDate == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.publishDate);
        }
        final String _tmp;
        // The whole forecast list becomes one string column, and a null result from the converter
        // is stored as NULL.
        _tmp = WeatherConverter.forecastListToString(value.forecast);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final Weather.Location _tmpLocation;
        _tmpLocation = value.location;
        // A null Location writes NULL into both of its columns. getWeather treats two NULLs as "no
        // Location", so the null survives the round trip.
        if (_tmpLocation != null) {
          if (_tmpLocation.admincode == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpLocation.admincode);
          }
          if (_tmpLocation.adminname == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpLocation.adminname);
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
        }
        final Weather.CurrentWeather _tmpCurrentWeather;
        _tmpCurrentWeather = value.currentWeather;
        if (_tmpCurrentWeather != null) {
          // These four fields are bound with no null check. A present CurrentWeather therefore
          // always fills columns 6 to 9, even with zeros.
          stmt.bindLong(6, _tmpCurrentWeather.windPower);
          stmt.bindLong(7, _tmpCurrentWeather.weather);
          stmt.bindLong(8, _tmpCurrentWeather.windDirection);
          stmt.bindLong(9, _tmpCurrentWeather.temperature);
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
        }
        final Weather.Index _tmpIndex;
        _tmpIndex = value.index;
        // A null Index and an Index whose indices convert to null both leave column 10 NULL. Both
        // cases read back as a null Index.
        if (_tmpIndex != null) {
          final String _tmp_1;
          _tmp_1 = WeatherConverter.indicesListToString(_tmpIndex.indices);
          if (_tmp_1 == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmp_1);
          }
        } else {
          stmt.bindNull(10);
        }
        final Weather.WeatherAir _tmpWeatherAir;
        _tmpWeatherAir = value.weatherAir;
        if (_tmpWeatherAir != null) {
          if (_tmpWeatherAir.publicTime == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpWeatherAir.publicTime);
          }
          // aqi and pm25 are bound directly, while the three string fields get NULL when unset.
          stmt.bindLong(12, _tmpWeatherAir.aqi);
          stmt.bindLong(13, _tmpWeatherAir.pm25);
          if (_tmpWeatherAir.detail == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpWeatherAir.detail);
          }
          if (_tmpWeatherAir.desc == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpWeatherAir.desc);
          }
        } else {
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
        }
      }
    };
  }

  @Override
  public void insertWeather(final Weather weather) {
    // The insert runs inside a transaction. setTransactionSuccessful must come before
    // endTransaction for the write to commit. If insert throws, the finally block ends the
    // transaction without that flag, so the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeather.insert(weather);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Weather getWeather(final String cityCode) {
    // Picks a single row: the one with the largest uid among rows whose admincode matches.
    final String _sql = "select * from weather where admincode = ? order by uid desc limit 1";
    // The pooled query object holds one argument slot and is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null cityCode binds NULL. Since `admincode = NULL` is never true in SQL, that call returns
    // null.
    if (cityCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cityCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each lookup throws if the table lacks the named column. That happens before any row is
      // read.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfPublishDate = _cursor.getColumnIndexOrThrow("publishDate");
      final int _cursorIndexOfForecast = _cursor.getColumnIndexOrThrow("forecast");
      final int _cursorIndexOfAdmincode = _cursor.getColumnIndexOrThrow("admincode");
      final int _cursorIndexOfAdminname = _cursor.getColumnIndexOrThrow("adminname");
      final int _cursorIndexOfWindPower = _cursor.getColumnIndexOrThrow("windPower");
      final int _cursorIndexOfWeather = _cursor.getColumnIndexOrThrow("weather");
      final int _cursorIndexOfWindDirection = _cursor.getColumnIndexOrThrow("windDirection");
      final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
      final int _cursorIndexOfIndices = _cursor.getColumnIndexOrThrow("indices");
      final int _cursorIndexOfPublicTime = _cursor.getColumnIndexOrThrow("publicTime");
      final int _cursorIndexOfAqi = _cursor.getColumnIndexOrThrow("aqi");
      final int _cursorIndexOfPm25 = _cursor.getColumnIndexOrThrow("pm25");
      final int _cursorIndexOfDetail = _cursor.getColumnIndexOrThrow("detail");
      final int _cursorIndexOfDesc = _cursor.getColumnIndexOrThrow("desc");
      final Weather _result;
      // An empty result leaves _result null rather than an empty Weather.
      if(_cursor.moveToFirst()) {
        final Weather.Location _tmpLocation;
        // The Location is rebuilt if either column holds a value. For example, a row with
        // admincode "110000" and a NULL adminname gives a Location whose adminname is null.
        if (!(_cursor.isNull(_cursorIndexOfAdmincode) && _cursor.isNull(_cursorIndexOfAdminname))) {
          _tmpLocation = new Weather.Location();
          _tmpLocation.admincode = _cursor.getString(_cursorIndexOfAdmincode);
          _tmpLocation.adminname = _cursor.getString(_cursorIndexOfAdminname);
        }  else  {
          _tmpLocation = null;
        }
        final Weather.CurrentWeather _tmpCurrentWeather;
        // The object is built when any of the four columns is non-null. Its fields are ints, so a
        // NULL among them is read through getInt, not kept as null.
        if (!(_cursor.isNull(_cursorIndexOfWindPower) && _cursor.isNull(_cursorIndexOfWeather) && _cursor.isNull(_cursorIndexOfWindDirection) && _cursor.isNull(_cursorIndexOfTemperature))) {
          _tmpCurrentWeather = new Weather.CurrentWeather();
          _tmpCurrentWeather.windPower = _cursor.getInt(_cursorIndexOfWindPower);
          _tmpCurrentWeather.weather = _cursor.getInt(_cursorIndexOfWeather);
          _tmpCurrentWeather.windDirection = _cursor.getInt(_cursorIndexOfWindDirection);
          _tmpCurrentWeather.temperature = _cursor.getInt(_cursorIndexOfTemperature);
        }  else  {
          _tmpCurrentWeather = null;
        }
        final Weather.Index _tmpIndex;
        // Only the indices column decides whether an Index exists. Its string is parsed back into
        // a list.
        if (!_cursor.isNull(_cursorIndexOfIndices)) {
          _tmpIndex = new Weather.Index();
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfIndices);
          _tmpIndex.indices = WeatherConverter.stringToIndicesList(_tmp);
        }  else  {
          _tmpIndex = null;
        }
        final Weather.WeatherAir _tmpWeatherAir;
        // The same any-column-non-null rule as above applies here across five columns.
        if (!(_cursor.isNull(_cursorIndexOfPublicTime) && _cursor.isNull(_cursorIndexOfAqi) && _cursor.isNull(_cursorIndexOfPm25) && _cursor.isNull(_cursorIndexOfDetail) && _cursor.isNull(_cursorIndexOfDesc))) {
          _tmpWeatherAir = new Weather.WeatherAir();
          _tmpWeatherAir.publicTime = _cursor.getString(_cursorIndexOfPublicTime);
          _tmpWeatherAir.aqi = _cursor.getInt(_cursorIndexOfAqi);
          _tmpWeatherAir.pm25 = _cursor.getInt(_cursorIndexOfPm25);
          _tmpWeatherAir.detail = _cursor.getString(_cursorIndexOfDetail);
          _tmpWeatherAir.desc = _cursor.getString(_cursorIndexOfDesc);
        }  else  {
          _tmpWeatherAir = null;
        }
        _result = new Weather();
        _result.uid = _cursor.getInt(_cursorIndexOfUid);
        _result.publishDate = _cursor.getString(_cursorIndexOfPublishDate);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfForecast);
        // The forecast string is passed to the converter even when the column is NULL.
        _result.forecast = WeatherConverter.stringToForecastList(_tmp_1);
        _result.location = _tmpLocation;
        _result.currentWeather = _tmpCurrentWeather;
        _result.index = _tmpIndex;
        _result.weatherAir = _tmpWeatherAir;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both success and exceptions, so the cursor is closed and the query object returned
      // every time.
      _cursor.close();
      _statement.release();
    }
  }
}
