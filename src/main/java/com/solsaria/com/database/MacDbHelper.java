package com.solsaria.com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solsaria.com.data.objects.macaddress;

import nl.qbusict.cupboard.CupboardFactory;

public class MacDbHelper extends SQLiteOpenHelper {
    static {
        // register the entity classes stored in this database
        CupboardFactory.cupboard().register(macaddress.class);
    }

    public MacDbHelper(Context context) {
        // Uses a separate file, mac.db, versioned on its own at 3. Raising the version triggers
        // onUpgrade.
        super(context, "mac.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // this will ensure that all tables are created
        CupboardFactory.cupboard().withDatabase(db).createTables();
    }

    /**
     * The version numbers are ignored here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // this will upgrade the tables
        CupboardFactory.cupboard().withDatabase(db).upgradeTables();
    }
}
