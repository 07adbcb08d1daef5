package com.example.edwingaleano.taquilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdminSQLiteOpenHelperTest {

    /** Every table of onCreate. */
    static final TreeSet<String> TABLAS = new TreeSet<>(Arrays.asList(
            "setransac", "separame", "sepermis", "seusuario", "taagenci", "taciudad", "tapago", "tavolumen",
            "taservicios", "taentrega", "taencom", "tatarifaenc", "taconcep", "taconduc", "tacajas", "taturnos",
            "taruta", "tatiptiq", "tatarifa", "tavehicu", "taempresa", "tadecove", "tacptdoc", "tadespac",
            "tatiquet", "tadetdes", "tapasaje", "tacladoc", "taexterno", "tadetdesex", "tatiquetex", "tacomegrt",
            "tacomegra", "tacondoc", "tavehdoc", "tadiseno", "tadetdis"));

    /**
     * Tables whose rows survive the upgrade from version 1 to 2; every other table in TABLAS must
     * come out empty.
     */
    static final List<String> CONSERVADAS =
            Arrays.asList("setransac", "tapago", "tavolumen", "taservicios", "taentrega", "tatarifaenc");

    /**
     * Leaves out SQLite's own sqlite_ tables and the android_metadata table Android adds, and
     * sorts the names, so the result equals TABLAS whatever order the tables were created in.
     */
    static TreeSet<String> tablas(SQLiteDatabase db) {
        TreeSet<String> tablas = new TreeSet<>();
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = 'table'"
                + " and name not like 'sqlite_%' and name <> 'android_metadata'", null)) {
            while (c.moveToNext()) {
                tablas.add(c.getString(0));
            }
        }
        return tablas;
    }

    static List<String> columnas(SQLiteDatabase db, String tabla) {
        List<String> columnas = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + tabla + ")", null)) {
            while (c.moveToNext()) {
                columnas.add(c.getString(c.getColumnIndexOrThrow("name")));
            }
        }
        return columnas;
    }

    private static AdminSQLiteOpenHelper helper(int version) {
        return new AdminSQLiteOpenHelper(RuntimeEnvironment.getApplication(), "prueba.db", null, version);
    }

    /**
     * count(*) always yields exactly one row, so the result of moveToFirst needs no check.
     */
    private static long filas(SQLiteDatabase db, String tabla) {
        try (Cursor c = db.rawQuery("select count(*) from " + tabla, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    @Test
    public void onCreateMakesEveryTable() {
        SQLiteDatabase db = helper(1).getWritableDatabase();
        assertEquals(TABLAS, tablas(db));
    }

    @Test
    public void keysAndNotNullColumnsRefuseBadRows() {
        SQLiteDatabase db = helper(1).getWritableDatabase();

        // The pair (encodenc, encodage) is unique: encodenc 1 goes in once for A and once for B,
        // and only the repeated (1, A) is refused.
        String encomienda = "insert into taencom(encodenc, encodage) values (?, ?)";
        db.execSQL(encomienda, new Object[] {1, "A"});
        db.execSQL(encomienda, new Object[] {1, "B"});
        assertThrows(SQLiteConstraintException.class, () -> db.execSQL(encomienda, new Object[] {1, "A"}));

        String despacho = "insert into tadespac(dpcoddep, dpfecdep, dphordep, dpcodveh, dpcodrut, dpcodage,"
                + " dpcodcaj, dpestdep, dpcodope, dpcodcon, dpestexp, dpplaveh)"
                + " values (?, ?, ?, 1, 'R1', ?, 'C1', 'A', ?, 'K1', 'N', 'ABC123')";
        // Rows 1 and 2 differ only in dpcodope and both go in. Row 3 repeats row 1 with a later
        // hour and is still refused, so dphordep does not tell rows apart. Row 4 has a new
        // dpcoddep but a null dphordep and is refused too.
        db.execSQL(despacho, new Object[] {7, "2024-01-01", "08:00", "A", "op"});
        db.execSQL(despacho, new Object[] {7, "2024-01-01", "08:00", "A", "otro"});
        assertThrows(SQLiteConstraintException.class,
                () -> db.execSQL(despacho, new Object[] {7, "2024-01-01", "09:30", "A", "op"}));
        assertThrows(SQLiteConstraintException.class,
                () -> db.execSQL(despacho, new Object[] {8, "2024-01-01", null, "A", "op"}));

        String tiquete = "insert into tatiquet(ticodtiq, ticodage, ticoddep) values (?, ?, ?)";
        // The same ticodtiq under another ticodage is allowed, but (1, A) with a different
        // ticoddep is refused, and so is a null ticoddep.
        db.execSQL(tiquete, new Object[] {1, "A", 7});
        db.execSQL(tiquete, new Object[] {1, "B", 7});
        assertThrows(SQLiteConstraintException.class, () -> db.execSQL(tiquete, new Object[] {1, "A", 8}));
        assertThrows(SQLiteConstraintException.class, () -> db.execSQL(tiquete, new Object[] {2, "A", null}));

        ContentValues transaccion = new ContentValues();
        transaccion.put("trcodusu", "admin");
        // Ids come back 1 and 2. After 2 is deleted the next id is 3, where a plain rowid (largest
        // left plus one) would give 2 again, so a deleted trcodtra is not handed out twice.
        assertEquals(1, db.insertOrThrow("setransac", null, transaccion));
        assertEquals(2, db.insertOrThrow("setransac", null, transaccion));
        db.delete("setransac", "trcodtra = ?", new String[] {"2"});
        assertEquals(3, db.insertOrThrow("setransac", null, transaccion));
    }

    @Test
    public void onUpgradeEmptiesTheListedTablesAndKeepsTheRest() {
        AdminSQLiteOpenHelper anterior = helper(1);
        SQLiteDatabase db = anterior.getWritableDatabase();
        // Puts one row in each table with every column set to "1"; insertOrThrow makes any table
        // that refuses such a row fail here, before the upgrade runs.
        for (String tabla : TABLAS) {
            ContentValues fila = new ContentValues();
            for (String columna : columnas(db, tabla)) {
                fila.put(columna, "1");
            }
            db.insertOrThrow(tabla, null, fila);
        }
        // Closed so that the next open, asking for version 2, finds the stored version 1 and runs
        // onUpgrade on the filled file.
        anterior.close();

        db = helper(2).getWritableDatabase();
        assertEquals(2, db.getVersion());
        assertEquals(TABLAS, tablas(db));
        for (String tabla : TABLAS) {
            // Expects a count of 1 for a CONSERVADAS table and 0 for any other; the table name is
            // the assertion message.
            assertEquals(tabla, CONSERVADAS.contains(tabla) ? 1 : 0, filas(db, tabla));
        }
    }
}
