/*
 * Stand-in for the device's telephony provider, authority "telephony": the APN table content://telephony/carriers
 * (rows and columns as the APN manager reads and writes them; content://telephony/carriers/<id> is one row) and the
 * preferred APN content://telephony/carriers/preferapn (insert apn_id to set it, delete to clear it; a query answers
 * the preferred APN's row). The rows live in an in-memory SQLite database.
 *
 * In a test: CarriersProvider carriers = CarriersProvider.install();
 */
package com.symbol.host.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

public class CarriersProvider extends ContentProvider {
    private static final String CARRIERS = "carriers";
    private SQLiteDatabase db;
    private long preferred = -1;

    /** The provider, registered for its authority as the device's is. */
    public static CarriersProvider install() {
        return Robolectric.setupContentProvider(CarriersProvider.class, "telephony");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY, name TEXT, numeric TEXT, mcc TEXT, mnc TEXT, apn TEXT,"
                + " user TEXT, server TEXT, password TEXT, proxy TEXT, port TEXT, mmsproxy TEXT, mmsport TEXT, mmsc TEXT,"
                + " authtype INTEGER, type TEXT, current INTEGER, protocol TEXT, roaming_protocol TEXT)");
        return true;
    }

    private static boolean isPreferApn(Uri uri) {
        return "preferapn".equals(uri.getLastPathSegment());
    }

    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() == 2 && !isPreferApn(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isPreferApn(uri) || isRow(uri)) {
            String id = isRow(uri) ? uri.getLastPathSegment() : String.valueOf(preferred);
            return db.query(CARRIERS, projection, "_id = ?", new String[] {id}, null, null, null);
        }
        return db.query(CARRIERS, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (isPreferApn(uri)) {
            preferred = values.getAsLong("apn_id");
            return uri;
        }
        return ContentUris.withAppendedId(uri, db.insert(CARRIERS, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (isPreferApn(uri)) {
            preferred = -1;
            return 1;
        }
        return db.delete(CARRIERS, "_id = ?", new String[] {uri.getLastPathSegment()});
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(CARRIERS, values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
