package com.example.edwingaleano.taquilla;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: opens the local database, creating it on a new install, and brings it to the
 * current schema before anything uses tatiquet.titurred.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdminSQLiteOpenHelper admin = new AdminSQLiteOpenHelper(this, "taquilla.db", null, 1);
        new clsUpdateSQL().sActualizar(admin);
    }
}
