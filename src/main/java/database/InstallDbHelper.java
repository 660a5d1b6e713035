package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The add-on install record: table "install" with one row per recorded install (package, version,
 * name, versionName), written by AppController.recordInstall and by add-ons through ExtensionProvider.
 */
public class InstallDbHelper extends SQLiteOpenHelper {

    public InstallDbHelper(Context context) {
        super(context, "install.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE install (_id INTEGER PRIMARY KEY AUTOINCREMENT, package TEXT NOT NULL,"
                + " version INTEGER NOT NULL DEFAULT 0, name TEXT, versionName TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
