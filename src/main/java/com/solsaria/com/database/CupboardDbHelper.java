/*
 * Opens the SQLite file cupboardTest.db through SQLiteOpenHelper and lets Cupboard build its
 * schema from the five registered entity classes. onCreate makes every table on first open, and
 * onUpgrade brings the tables in line with the entities when the stored version is below 19.
 */
package com.solsaria.com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsaria.com.data.model.device_known;
import com.solsaria.com.data.model.item_test;
import com.solsaria.com.data.objects.hostbean;
import com.solsaria.com.data.objects.wifi;
import com.solsaria.com.data.objects.wifi_cache;

import nl.qbusict.cupboard.CupboardFactory;

public class CupboardDbHelper extends SQLiteOpenHelper {
    static {
        // register the entity classes stored in this database
        CupboardFactory.cupboard().register(wifi.class);
        // Registration runs in a static initializer, so it happens once when the class loads,
        // before onCreate or onUpgrade can run.
        CupboardFactory.cupboard().register(wifi_cache.class);
        CupboardFactory.cupboard().register(hostbean.class);
        CupboardFactory.cupboard().register(device_known.class);
        CupboardFactory.cupboard().register(item_test.class);
    }

    public CupboardDbHelper(Context context) {
        // Raising the version number above 19 makes SQLiteOpenHelper call onUpgrade on existing
        // databases the next time one is opened.
        super(context, "cupboardTest.db", null, 19);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // this will ensure that all tables are created
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // this will upgrade the tables
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
    }
}
