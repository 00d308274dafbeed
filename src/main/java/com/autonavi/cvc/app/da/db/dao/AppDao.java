/*
 * Declares Room access to the apps_info table. Both inserts replace a row on key conflict, and
 * there is a full read plus lookups by file name or package. A lookup that finds nothing returns
 * null, or 0 for the download id.
 */
package com.autonavi.cvc.app.da.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.autonavi.cvc.app.da.thirdpartyappmanager.LinkedAppBean;

import java.util.List;

import static android.arch.persistence.room.OnConflictStrategy.REPLACE;

@Dao
public interface AppDao {

    @Insert(onConflict = REPLACE)
    void insertApps(List<LinkedAppBean> appsList);

    @Insert(onConflict = REPLACE)
    void insertApp(LinkedAppBean appsList);

    @Query("select * from apps_info")
    List<LinkedAppBean> getAllApps();

    @Query("select version from apps_info where file_name = :fileName limit 1")
    String getAppVersion(String fileName);

    @Query("select * from apps_info where pkg = :pkg limit 1")
    LinkedAppBean getAppByPkgName(String pkg);

    /**
     * This query has no limit 1, unlike the other lookups; when several rows share a package, the
     * implementation uses only the first row returned.
     */
    @Query("select download_id from apps_info where pkg = :packageName")
    long getDownloadId(String packageName);
}
