package database;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Reads the stored configuration.
 */
public class StoredConfig {

    /**
     * The given column of the single "datos" row as text ("1"/"0" for the flags), or "" when the
     * table, the row or the column is missing.
     */
    public static String get(Context context, String column) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try (Cursor c = helper.getReadableDatabase().query("datos", null, null, null, null, null, null)) {
            int index = c.getColumnIndex(column);
            return index >= 0 && c.moveToFirst() && !c.isNull(index) ? c.getString(index) : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            helper.close();
        }
    }

    /**
     * Decodes Base64 text to a UTF-8 string.
     */
    public static String decodeBase64(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
