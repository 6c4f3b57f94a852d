package com.solsaria.com;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.d_2;

import com.solsaria.com.data.model.item_test;
import com.solsaria.com.database.CupboardDbHelper;

import g.a.a.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists stored item_test rows. The database is opened writable, but this screen only queries it.
 */
public class HistoryTestActivity extends d_2 {
  CupboardDbHelper dbHelper;
  SQLiteDatabase database;
  TestHistoryAdapter adapter;
  ListView historyList;
  List<item_test> items = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_history_test);

    dbHelper = new CupboardDbHelper(this);
    database = dbHelper.getWritableDatabase();
    historyList = findViewById(R.id.list_history);

    e_2.b_2 history = g.a.a.d_2.a().a(database).b(item_test.class);
    // The "timestamp desc" clause is applied before history.b() builds the list, so newest rows
    // come first in the adapter.
    history.a("timestamp desc");
    items = history.b();

    adapter = new TestHistoryAdapter(items, this);
    historyList.setAdapter(adapter);
  }
}
