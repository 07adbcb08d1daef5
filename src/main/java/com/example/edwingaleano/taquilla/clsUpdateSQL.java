/*
 * Brings an existing database up to the columns and tables the app expects without dropping data.
 * sActualizar opens the database through the helper, which first runs onCreate or onUpgrade if
 * needed. It then asks campoExiste about each item and runs ALTER TABLE or CREATE TABLE only when
 * that item is missing. Running it again changes nothing.
 */
package com.example.edwingaleano.taquilla;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class clsUpdateSQL {


    public void sActualizar(AdminSQLiteOpenHelper admin)
    {
        SQLiteDatabase bd = admin.getWritableDatabase();

        String nombreCampo = "titiqori";
        if (campoExiste(bd, nombreCampo, "tatiquet")) { }
        else {
            String sql = "ALTER TABLE tatiquet ADD COLUMN titiqori TEXT;";
            bd.execSQL(sql);
        }

        nombreCampo = "titurred";
        if (campoExiste(bd, nombreCampo, "tatiquet")) { }
        else {
            String sql = "ALTER TABLE tatiquet ADD COLUMN titurred int;";
            bd.execSQL(sql);
        }

        nombreCampo = "trcodtra";
        if (campoExiste(bd, nombreCampo, "setransac")) { }
        else {
            String sql =
                    "CREATE TABLE setransac (" +
                    "  trcodtra INTEGER PRIMARY KEY AUTOINCREMENT,"+
                    "  trcodusu TEXT," +
                    "  trfectra DATE,"+
                    "  trhortra TIME,"+
                    "  trcodpan TEXT,"+
                    "  troperac TEXT,"+
                    "  trcoment TEXT);";
             bd.execSQL(sql);

        }

    }

    /**
     * Matches column names exactly, including case, and returns false when the table does not
     * exist.
     */
    public boolean campoExiste(SQLiteDatabase db, String nombreCampo, String tabla) {
        boolean campoExiste = false;

        // Consulta para obtener información sobre la tabla y verificar si el campo existe
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tabla + ");", null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String nombreColumna = cursor.getString(cursor.getColumnIndex("name"));
                if (nombreColumna.equals(nombreCampo)) {
                    campoExiste = true;
                    break;
                }
            }
            cursor.close();

        }

        return campoExiste;
    }

}
