/*
 * Exercises the app database in two ways. The first is the DAOs behind DBHelper.getDatabase(),
 * including the partner app catalogue that ThirdPartyAppManager loads from an asset. The second is
 * the raw-table helper on DBHelper.getInstance(), which creates, fills, updates, queries and
 * empties a table by name.
 */
package com.autonavi.cvc.app.da.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.thirdpartyappmanager.LinkedAppBean;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ThirdPartyAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void appInitGivesRoomAndThePartnerCatalogueFromTheAsset() {
        MobileApp app = new MobileApp();
        app.version = "2.0.0";
        app.filename = "mobile_app.apk";
        // getApp is expected to return the row just inserted; the test puts in only this one.
        DBHelper.getDatabase().daDao().insertApp(app);
        assertEquals("2.0.0", DBHelper.getDatabase().daDao().getApp().version);

        ThirdPartyAppManager manager = ThirdPartyAppManager.getInstance();
        // After loadApps the catalogue is expected in two places: in the manager, with 12 entries
        // read by index, and in appDao, found by package name.
        manager.loadApps(RuntimeEnvironment.getApplication());
        assertEquals(12, manager.getAppCount());
        LinkedAppBean kuwo = manager.getThirdPartApp(4);
        assertEquals("酷我音乐", kuwo.getAppName());
        assertEquals("kwplay_vendor.apk", kuwo.getFileName());
        assertEquals("1.0.0", kuwo.getVersion());
        assertFalse(kuwo.isWebApp() || kuwo.isInstalled());
        assertTrue(manager.getThirdPartApp(6).isWebApp());
        assertEquals("http://m.ctrip.com/html5/", manager.getThirdPartApp(6).getURL());
        assertEquals("cn.kuwo.kwmusiccar", DBHelper.getDatabase().appDao().getAppByPkgName("cn.kuwo.kwmusiccar").getPkg());
    }

    @Test
    public void plainTablesAreCreatedQueriedAndUpdated() {
        DBHelper db = DBHelper.getInstance();
        // A table that does not exist yet makes query return null rather than an empty list; an
        // existing but emptied table gives size 0 instead.
        assertNull(db.query("select * from widget"));
        assertFalse(db.existTable("widget"));
        db.executeCreateTable("widget", CommonConstant.DA_WIDGET_COL);
        assertTrue(db.existTable("widget"));
        ContentValues row = new ContentValues();
        row.put("widget_id", 7);
        row.put("widget_state", 1);
        row.put("package", "fm.qingting.qtradio");
        db.insert("widget", row);
        // The second row reuses the same ContentValues with a package holding quotes and a
        // statement. The later count of 2 shows the value is stored as plain text and the table
        // survives.
        row.put("package", "x'); drop table widget; --");
        db.insert("widget", row);

        ContentValues cleared = new ContentValues();
        cleared.put("widget_id", 0);
        // The where clause binds its argument, so only the first row matches and update reports 1
        // changed row.
        assertEquals(1, db.update("widget", cleared, "package=?", new String[]{"fm.qingting.qtradio"}));
        List<String[]> rows = db.query("select * from widget");
        assertEquals(2, rows.size());
        // Rows come back as string arrays in column order, with the package expected at index 4
        // and widget_id at index 1, so the cleared 0 reads as "0".
        assertEquals("fm.qingting.qtradio", rows.get(0)[4]);
        assertEquals("0", rows.get(0)[1]);
        assertEquals("7", rows.get(1)[1]);

        db.deleteAll("widget");
        assertEquals(0, db.query("select * from widget").size());
        db.deleteAll("link_app");
    }
}
