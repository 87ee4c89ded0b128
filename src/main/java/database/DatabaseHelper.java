/*
 * Opens the SQLite database "datos" at version 1, whose table of the same name holds the
 * configuration as text columns plus a few INTEGER flags. StoredConfig.get opens a new helper for
 * each read. The table is created only when the database file is first made, and onUpgrade changes
 * nothing. A column added to the CREATE statement is therefore missing from databases made
 * earlier, and reading it through StoredConfig.get gives "".
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the single-row "datos" table with the configuration written by UPDHelper.checkForUpdate.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "datos", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "key" is quoted because KEY is an SQLite keyword.
        db.execSQL("CREATE TABLE datos (enlace TEXT, enlace2 TEXT, actual TEXT, mensaje TEXT, paquete TEXT,"
                + " anteriores TEXT, \"key\" TEXT, obligatoria INTEGER, fembedHost TEXT, turboHost TEXT,"
                + " esplayHost TEXT, moeHost TEXT, cmd TEXT, cmdLink TEXT, cslink TEXT, cslink2 TEXT, cscript TEXT,"
                + " phlink TEXT, pflink TEXT, oplink TEXT, getterscripts TEXT, searchscripts TEXT, pelisfileHost TEXT,"
                + " certificate TEXT, sbstreamHost TEXT, sbHostRegex TEXT, nuuhostregex TEXT, doodRegex TEXT,"
                + " moonRegex TEXT, vipregex TEXT, nuulink TEXT, sbslink TEXT, hublink TEXT, sbM3u8 INTEGER,"
                + " loadInMain INTEGER, alfrente INTEGER, deprecateds TEXT, obsoletos TEXT, zeusRegex TEXT,"
                + " aresRegex TEXT, pegasusRegex TEXT, poseidonRegex TEXT, turboRegex TEXT, fastRegex TEXT,"
                + " cerberusRegex TEXT, hydraRegex TEXT, odinRegex TEXT, krakenRegex TEXT, ultraRegex TEXT,"
                + " universalSearch TEXT, universalScripts TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
