package com.zalvidor.emdk.datawedge;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Where ScanningService takes its database from, its upgrade, and the auto-import folder. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private static final String STATUS = "<dwcmd code=\"get_status\"/>";
    private final File autoimport = new File(dwDatabaseHelper.DATAWEDGE_AUTO_IMPORT_FOLDER);
    private ScanningService service;

    @Before
    public void setUp() throws Exception {
        WedgeHost.freshProcess();
        WedgeHost.foreground("com.example.notes", "com.example.notes.Main");
    }

    @After
    public void tearDown() {
        if (service != null) service.onDestroy();
    }

    @Test
    public void firstStartCopiesTheShippedDatabaseAndUpgradesIt() {
        service = WedgeHost.start();
        SQLiteDatabase db = WedgeHost.db();
        assertEquals("Profile0 (default)|Launcher|Camera App|RhoElements|DWDemo|", column(db, "select name from profiles order by _id"));
        assertEquals("DWDemo," + WedgeHost.PKG + "|Launcher," + DbUpgrader.EHS_PKG + "|RhoElements," + DbUpgrader.ENT_BROWSER_PROFILE_PKG + "|", apps(db));
        assertEquals("3|", column(db, "select param_value from info where param_id = 'db_version'"));
    }

    @Test
    public void enterpriseResetDatabaseAndProfilesComeBeforeTheShippedOne() throws Exception {
        WedgeHost.assetDb(new File(dwDatabaseHelper.DATAWEDGE_ENTERPRISERESET_FOLDER, "datawedge.db"),
                "create table info (param_id text primary key, param_value text not null)",
                "insert into info values ('db_version', '3')", "update settings set param_value = 'false' where param_id = 'dw_enabled'");
        WedgeHost.assetDb(new File(dwDatabaseHelper.DATAWEDGE_ENTERPRISERESET_FOLDER, "dwprofile_Shop.db"),
                "update profiles set name = 'Shop' where name = 'DWDemo'");
        service = WedgeHost.start();
        SQLiteDatabase db = WedgeHost.db();
        assertEquals("DWDemo," + WedgeHost.PKG + "|Shop," + WedgeHost.PKG + "|Launcher," + DbUpgrader.EHS_PKG + "|", apps(db));
        assertEquals("com.zalvidor.emdk.datawedge.DWDEMO|", column(db, "select param_value from plugin_output_intent"
                + " where param_id = 'intent_action' and profile_id = (select _id from profiles where name = 'Shop')"));
        assertEquals("<dwcmd code=\"get_status\" return=\"success\"><status>3</status></dwcmd>", status());
    }

    @Test
    public void autoImportedDatabaseReplacesTheWorkingOne() throws Exception {
        service = WedgeHost.start();
        WedgeHost.assetDb(new File(autoimport, "datawedge.db"), "update settings set param_value = 'false' where param_id = 'dw_enabled'");
        WedgeHost.fileWritten(service, "datawedge.db");
        assertEquals("<dwcmd code=\"get_status\" return=\"success\"><status>3</status></dwcmd>", status());
        assertEquals("false|", column(WedgeHost.db(), "select param_value from settings where param_id = 'dw_enabled'"));
        assertEquals(0, autoimport.list().length);
    }

    @Test
    public void autoImportedProfileFilesAreImportedOrDropped() throws Exception {
        service = WedgeHost.start();
        SQLiteDatabase db = WedgeHost.db();
        WedgeHost.addProfile(db, "Orders", "com.example.ORDERS");
        dwDatabaseHelper.exportProfileDB(autoimport.getPath(), "Orders");
        db.execSQL("delete from profiles where name = ?", new Object[] { "Orders" });
        FileWriter junk = new FileWriter(new File(autoimport, "dwprofile_Junk.db"));
        junk.write("not a database");
        junk.close();

        WedgeHost.fileWritten(service, "dwprofile_Orders.db");
        assertEquals("com.example.ORDERS|", column(db, "select param_value from plugin_output_intent"
                + " where param_id = 'intent_action' and profile_id = (select _id from profiles where name = 'Orders')"));
        assertEquals("", column(db, "select name from profiles where name = 'Junk'"));
        assertEquals(0, autoimport.list().length);
    }

    @Test
    public void profileFileNamesMustBeDwprofileDb() {
        assertFalse(dwDatabaseHelper.profileNameFilter.accept(autoimport, "dwprofile_.db"));
        assertFalse(dwDatabaseHelper.profileNameFilter.accept(autoimport, "profile_Orders.db"));
    }

    private String status() throws Exception {
        return IDWServiceBinder.Stub.asInterface(WedgeHost.bind(WedgeHost.DW_BIND)).processCommand(STATUS, null);
    }

    private static String apps(SQLiteDatabase db) {
        return column(db, "select p.name || ',' || a.packagename from applist a join profiles p on p._id = a.profile_id"
                + " where a.packagename <> '*' order by a._id");
    }

    private static String column(SQLiteDatabase db, String sql) {
        StringBuilder sb = new StringBuilder();
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) sb.append(c.getString(0)).append('|');
        c.close();
        return sb.toString();
    }
}
