/*
 * Declares Room access to the mobile_app table: an insert that replaces a row on key conflict, and
 * a read of one row that gives null when the table is empty.
 */
package com.autonavi.cvc.app.da.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.autonavi.cvc.app.da.db.MobileApp;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface DaDao {


    @Insert(onConflict = REPLACE)
    void insertApp(MobileApp version);

    @Query("select * from mobile_app limit 1")
    MobileApp getApp();
}
