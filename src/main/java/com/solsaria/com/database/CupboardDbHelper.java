package com.solsaria.com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsaria.com.data.model.device_known;
import com.solsaria.com.data.model.item_test;
import com.solsaria.com.data.objects.hostbean;
import com.solsaria.com.data.objects.wifi;
import com.solsaria.com.data.objects.wifi_cache;

import g.a.a.d_2;

/**
 * The static block runs once at class load, before any instance opens the database, so these
 * classes are known when onCreate runs.
 */
public class CupboardDbHelper extends SQLiteOpenHelper {
    static {
        // register the entity classes stored in this database
        d_2.a().d(wifi.class);
        d_2.a().d(wifi_cache.class);
        d_2.a().d(hostbean.class);
        d_2.a().d(device_known.class);
        d_2.a().d(item_test.class);
    }

    public CupboardDbHelper(Context context) {
        // Raising version 19 makes SQLiteOpenHelper call onUpgrade on existing databases.
        super(context, "cupboardTest.db", null, 19);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // this will ensure that all tables are created
        d_2.a().a(db).a();
    }

    /**
     * oldVersion and newVersion are ignored, so the same step runs for every version jump.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // this will upgrade the tables
        d_2.a().a(db).b();
    }
}
