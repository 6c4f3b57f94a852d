/*
 * Splash screen that prepares app data and then moves on after one second. It schedules the daily
 * reminder job, fills the macaddress table from the mac.csv asset when the table has no rows, and
 * starts the drawable's animation. Then it opens the terms screen while SHOWTERM is true, or Home
 * otherwise. The CSV import runs synchronously in onCreate, before the delayed navigation is
 * posted.
 */
package com.solsaria.com;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solsaria.com.data.objects.macaddress;
import com.solsaria.com.database.MacDbHelper;
import com.solsaria.com.utils.NotificationJob;
import com.solsaria.com.utils.PreferenceHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import nl.qbusict.cupboard.CupboardFactory;

public class SplashActivity extends AppCompatActivity {
	MacDbHelper dbHelper;
	SQLiteDatabase database;

	/**
	 * The first line is the column list. Each later line becomes one row, all inside one
	 * transaction: a failing row rolls the whole import back. The stream is closed at the end.
	 */
	public void importCsv(InputStream inputStream, String tableName) {
		database.beginTransaction();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
			String csvLine;

			int count = 0;
			String query = null;
			while ((csvLine = reader.readLine()) != null) {
				String strPatron;
				count++;

				// The first line holds the column names
				if (count == 1) {
					// The header line is copied into the column list exactly as written, so its
					// names must match the target table's columns.
					query = "INSERT INTO " + tableName + " (" + csvLine + ") values (";
					continue;
				}

				StringBuilder compile = new StringBuilder(query);

				// The limit of 2 splits only at the first comma, and single quotes become spaces
				// so they cannot end the SQL literal. For example, the line "AA,Lab's, Inc"
				// becomes values ('AA','Lab s, Inc'). A line with no comma gives one value, and an
				// empty file inserts nothing.
				String[] bits = csvLine.split(",", 2);

				for (int n = 0; n < bits.length; n++) {
					if (n == bits.length - 1) {
						strPatron = "'" + bits[n].replace("'", " ") + "'";
					} else {
						strPatron = "'" + bits[n].replace("'", " ") + "',";
					}

					compile.append(strPatron);
				}

				compile.append(");");

				database.execSQL(compile.toString());
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		dbHelper = new MacDbHelper(this);
		database = dbHelper.getWritableDatabase();

		PreferenceHelper.init(this);

		// The daily reminder job is scheduled once; a pending one keeps its period.
		JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
		boolean reminderPending = false;
		for (JobInfo job : jobScheduler.getAllPendingJobs()) {
			// Checks whether any pending job already uses id 1, the same id used when scheduling
			// below.
			reminderPending |= job.getId() == 1;
		}
		if (!reminderPending) {
			// The period is 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
			jobScheduler.schedule(new JobInfo.Builder(1, new ComponentName(this, NotificationJob.class))
					.setPeriodic(24 * 60 * 60 * 1000L).build());
		}

		macaddress macExample = CupboardFactory.cupboard().withDatabase(database)
						.query(macaddress.class).get();
		ImageView myImageview = findViewById(R.id.vector);

		Drawable drawable = myImageview.getDrawable();

		if (drawable instanceof Animatable) {
			((Animatable) drawable).start();
		}

		// get() returns null when the table has no rows, so the asset is imported only on a fresh
		// or empty database.
		if (macExample == null) {
			Log.d("DB", "NO existe");
			try {
				InputStream in = getBaseContext().getAssets().open("mac.csv");
				importCsv(in, "macaddress");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			Log.d("DB", "YA existe");
		}

		// After 1000 ms the next screen starts, and finish removes the splash so that Back does
		// not return to it.
		new Handler().postDelayed(() -> {
      Intent nextIntent;

      if (PreferenceHelper.getBoolean("SHOWTERM", true)) {
        nextIntent = new Intent(SplashActivity.this, TermsActivity.class);
      } else {
        nextIntent = new Intent(SplashActivity.this, Home.class);
      }

      startActivity(nextIntent);
      finish();
    }, 1000);
	}
}
