/*
 * Opens the app's SQLite image database. When the database is first created, it makes ImagesTable
 * for named image blobs and CatrgotyTable for category names. onUpgrade runs its DROP statement
 * and then onCreate.
 */
package app.imageedit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ImageDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "boys.db";
    private static final int DB_VERSION = 1;

    public ImageDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // image is NOT NULL, so an insert without a blob fails; cname and fname may be null.
        db.execSQL("CREATE TABLE ImagesTable (id INTEGER PRIMARY KEY AUTOINCREMENT, cname TEXT,fname TEXT,image BLOB NOT NULL )");

        db.execSQL("CREATE TABLE CatrgotyTable(id_no INTEGER PRIMARY KEY AUTOINCREMENT, cat_name TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "CREATE TABLE ImagesTable (id INTEGER PRIMARY KEY AUTOINCREMENT, cname TEXT,fname TEXT,image BLOB NOT NULL )" );

        onCreate(db);
    }
}
