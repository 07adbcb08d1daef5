/*
 * Starts the app the way the launcher would and checks the database it leaves behind. The launch
 * intent names the activity class, which Robolectric builds and runs through setup. The resulting
 * taquilla.db must hold every table in TABLAS and a titurred column in tatiquet.
 */
package com.example.edwingaleano.taquilla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theLauncherLeavesACurrentDatabase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent inicio = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(inicio.getComponent().getClassName()).asSubclass(Activity.class),
                inicio).setup();

        File base = app.getDatabasePath("taquilla.db");
        // Robolectric deletes its files when the run ends; this copy is what a start leaves to look at.
        Files.copy(base.toPath(), Paths.get("target", "taquilla.db"), StandardCopyOption.REPLACE_EXISTING);
        // Opened read-only and without a helper, so the check cannot create, upgrade or alter the
        // file it inspects.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(base.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(AdminSQLiteOpenHelperTest.TABLAS, AdminSQLiteOpenHelperTest.tablas(db));
            assertTrue(AdminSQLiteOpenHelperTest.columnas(db, "tatiquet").contains("titurred"));
        }
    }
}
