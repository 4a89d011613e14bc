/*
 * Holds the column names and CREATE statement for SeasonImagesTable, plus a helper that makes that
 * table in its own database file. On a version change, the helper drops and recreates the table,
 * which loses the stored rows. The constructor stores the context in a static field shared by
 * every instance. SQLiteOpenHelper runs onCreate or onUpgrade only when a database is opened from
 * it.
 */
package app.imageedit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SeasonImageTable {

    public static Context context;
    public static int DB_VERSION = 1;
    public static String idColumn = "id";
    public static String seasonImage = "season_image";
    public static String profileImage = "profile_image";
    public static String imageSeasonName = "image_season_name";
    public static String imageProfileName = "image_profile_name";
    public static String storedSize="stored_size";
    public static String versionNo = "version_no";
    public static String imageCatName = "image_cat_name";

    /**
     * Built once, at class load, from the column fields above; those are initialised first because
     * they are declared first. Assigning new values to them later does not change this statement.
     */
    public static final String createSeasonTableSql =
            "CREATE TABLE SeasonImagesTable (" +
                    idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    versionNo +" INTEGER," +
                    imageCatName+" TEXT," +
                    seasonImage + " BLOB NOT NULL, " +
                    imageSeasonName + " TEXT," +
                    profileImage + " BLOB NOT NULL, " +
                    imageProfileName + " TEXT," +
                    storedSize+ " INTEGER )";

    public SeasonImageTable(Context context) {
        SeasonImageTable.context = context;
        new SeasonDatabaseHelper(SeasonImageTable.context);
    }


    public static class SeasonDatabaseHelper extends SQLiteOpenHelper {
        public SeasonDatabaseHelper(Context context) {
            super(context, "SmartySeasonImages.db", null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createSeasonTableSql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS SeasonImagesTable");
            db.execSQL(createSeasonTableSql);

        }
    }
}
