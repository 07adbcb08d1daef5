/*
 * Tests clsUpdateSQL against a version-1 prueba.db from AdminSQLiteOpenHelper. sActualizar is
 * given a database made to look older, must restore it, and must leave the schema unchanged when
 * run a second time. campoExiste is checked on exact, wrong-case and absent names.
 */
package com.example.edwingaleano.taquilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class clsUpdateSQLTest {

    private final AdminSQLiteOpenHelper admin =
            new AdminSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "prueba.db", null, 1);

    /**
     * Collects the stored CREATE text of every schema entry, ordered by name, so two calls can be
     * compared as lists.
     */
    private static List<String> esquema(SQLiteDatabase db) {
        List<String> esquema = new ArrayList<>();
        try (Cursor c = db.rawQuery("select sql from sqlite_master order by name", null)) {
            while (c.moveToNext()) {
                esquema.add(c.getString(0));
            }
        }
        return esquema;
    }

    @Test
    public void sActualizarBringsAnOldDatabaseCurrentOnce() {
        SQLiteDatabase db = admin.getWritableDatabase();
        // Mimics an older database: setransac is gone, and tatiquet has only three columns,
        // without titiqori or titurred.
        db.execSQL("drop table setransac");
        db.execSQL("drop table tatiquet");
        db.execSQL("create table tatiquet(ticodtiq int, ticodage text, ticoddep int NOT NULL)");

        clsUpdateSQL update = new clsUpdateSQL();
        update.sActualizar(admin);
        List<String> tiquete = AdminSQLiteOpenHelperTest.columnas(db, "tatiquet");
        assertTrue(tiquete.contains("titiqori") && tiquete.contains("titurred"));
        assertTrue(AdminSQLiteOpenHelperTest.columnas(db, "setransac").contains("trcodtra"));
        assertEquals(AdminSQLiteOpenHelperTest.TABLAS, AdminSQLiteOpenHelperTest.tablas(db));

        List<String> antes = esquema(db);
        // The second run must find nothing to do, so every stored CREATE text stays as it was.
        update.sActualizar(admin);
        assertEquals(antes, esquema(db));
    }

    @Test
    public void campoExisteMatchesTheExactColumnOfAnExistingTable() {
        SQLiteDatabase db = admin.getWritableDatabase();
        clsUpdateSQL update = new clsUpdateSQL();
        assertTrue(update.campoExiste(db, "ticoddep", "tatiquet"));
        // The match is case-sensitive. titurred is not in tatiquet as onCreate builds it. A
        // missing table gives false rather than an error.
        assertFalse(update.campoExiste(db, "TICODDEP", "tatiquet"));
        assertFalse(update.campoExiste(db, "titurred", "tatiquet"));
        assertFalse(update.campoExiste(db, "ticoddep", "noexiste"));
    }
}
