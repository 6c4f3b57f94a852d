/*
 * Lists stored test results from the item_test table, newest first, through TestHistoryAdapter.
 * The database is opened in onCreate and its helper is closed in onDestroy. The adapter receives
 * the list returned by the query, so rows added later only appear when the activity is created
 * again.
 */
package com.solsaria.com;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.solsaria.com.data.model.item_test;
import com.solsaria.com.database.CupboardDbHelper;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;

import java.util.ArrayList;
import java.util.List;

public class HistoryTestActivity extends AppCompatActivity {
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

    DatabaseCompartment.QueryBuilder history = CupboardFactory.cupboard().withDatabase(database).query(item_test.class);
    // The "timestamp desc" clause is applied before history.list() builds the list, so newest rows
    // come first in the adapter.
    history.orderBy("timestamp desc");
    items = history.list();

    adapter = new TestHistoryAdapter(items, this);
    historyList.setAdapter(adapter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Closing the helper here ends the database connection that was opened in onCreate for the
    // query.
    dbHelper.close();
  }
}
