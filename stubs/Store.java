/*
 * Stand-in for the phone's own SMS and contacts stores, which Robolectric lacks: a ContentProvider
 * over one in-memory SQLite table, queried through SQLiteQueryBuilder as Android's providers are.
 */

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;

public class Store extends ContentProvider {

    private final String table;
    private final String columns;
    private SQLiteDatabase db;

    private Store(String table, String columns) {
        this.table = table;
        this.columns = columns;
    }

    /**
     * Registers an empty SMS store (authority "sms") and an empty contacts store (authority
     * "com.android.contacts"), with Android's column names.
     */
    public static void register() {
        ContentProviderController.of(new Store("sms",
                "_id integer primary key, address text, body text, date integer, read integer, type integer"))
                .create("sms");
        ContentProviderController.of(new Store("data", "data1 text, display_name text"))
                .create(ContactsContract.AUTHORITY);
    }

    /** Stores a message; type 1 is received, 2 sent. */
    public static void sms(String address, long date, int type, int read, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("date", date);
        values.put("type", type);
        values.put("read", read);
        values.put("body", body);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    /** Stores a contact's phone number as written, spaces or dashes included. */
    public static void contact(String number, String name) {
        ContentValues values = new ContentValues();
        values.put("data1", number);
        values.put("display_name", name);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("create table " + table + " (" + columns + ")");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(table);
        // The uri is ignored and every path on an authority reads the same single table, unlike
        // Android's providers, which serve different tables or filters per path, such as SMS inbox
        // or sent.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table, null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Throws, where Android's SMS provider updates and deletes rows.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
