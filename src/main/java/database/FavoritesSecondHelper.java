/*
 * Opens a favourites database whose name, cursor factory and version are chosen by the caller. It
 * creates the FavoritesSecond table with a single text id column and no key or unique constraint,
 * so the schema itself does not block duplicate ids.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Favourite series: one row per TMDb id.
 */
public class FavoritesSecondHelper extends SQLiteOpenHelper {

    public FavoritesSecondHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE FavoritesSecond (id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
