/*
 * Main screen that hosts bottom navigation across three top-level destinations, asks for location
 * access, starts ad consent and ad loading, and builds the options menu. The session from
 * UserAuthManager decides whether the profile entry is visible. That entry is kept in
 * profileMenuItem so that onResume and logout can toggle it after the menu exists. Permission
 * results for request code 100 are handled in onRequestPermissionsResult, which closes the
 * activity when either permission is refused.
 */
package com.solsaria.com;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.solsaria.com.ads.AdConsentManager;
import com.solsaria.com.ads.InterstitialAds;
import com.solsaria.com.utils.AppUtils;
import com.solsaria.com.utils.PreferenceHelper;
import com.solsaria.com.wilink.UserAuthManager;
import com.solsaria.com.ui.login.LoginActivity;
import com.solsaria.com.ui.profile.ProfileActivity;

public class Home extends AppCompatActivity {
	String tag = "home";
	MenuItem profileMenuItem;
	Context context;
	UserAuthManager session;

	/**
	 * Both fine and coarse location must be granted; if either is missing, the request is made
	 * again.
	 */
	private boolean hasLocationPermission() {
		int response1 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
		int response2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		return response1 == PackageManager.PERMISSION_GRANTED && response2 == PackageManager.PERMISSION_GRANTED;
	}

	private void requestLocationPermission() {
		ActivityCompat.requestPermissions(this, new String[]{
						Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION},
				100);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		context = this;
		session = new UserAuthManager(this);

		BottomNavigationView navigation = findViewById(R.id.nav_view);

		//Para agregar banners
		MobileAds.initialize(this, getString(R.string.api_key_ad_app));
		// Listing the three destinations makes each of them top-level, so the action bar shows no
		// up arrow on any of them.
		AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
				R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_notifications)
				.build();
		NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
		NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
		NavigationUI.setupWithNavController(navigation, navController);

		if(!hasLocationPermission()) {
			requestLocationPermission();
		}

		// Preferences are initialised before consent and ads start, and before onDestroy writes to
		// them.
		PreferenceHelper.init(context);

		AdConsentManager.getInstance(context).requestConsent();
		InterstitialAds.getInstance().loadAd(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_global, menu);

		// The menu is addressed by position, so index 1 must stay the profile entry and index 2
		// must stay the entry forced visible. The profile entry is shown only while a user is
		// signed in.
		if (session == null || session.getCurrentUser() == null) {
			menu.getItem(1).setVisible(false);
		} else {
			menu.getItem(1).setVisible(true);
		}

		profileMenuItem = menu.getItem(1);
		menu.getItem(2).setVisible(true);

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting ISFIRSTLAUNCHWIFIS to true makes MoreNetworks.onStart show its pull-to-refresh
		// hint again the next time that screen starts, because onStart reads the flag and then
		// clears it.
		PreferenceHelper.putBoolean("ISFIRSTLAUNCHUSERS", true);
		PreferenceHelper.putBoolean("ISFIRSTLAUNCHWIFIS", true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
			case R.id.menu_profile:
				// Signed-in users go to their profile screen; everyone else is sent to the login
				// screen.
				if (session.getCurrentUser() != null) {
					Log.d(tag, "LOGOUT");
					intent = new Intent(Home.this, ProfileActivity.class);
					startActivity(intent);
				} else {
					Log.d(tag, "Redirigiendo a Login");
					intent = new Intent(Home.this, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.menu_about:
				AppUtils.showAboutDialog(Home.this);
				break;
			// After sign-out, the profile entry is hidden at once, without waiting for the menu to
			// be rebuilt.
			case R.id.menu_logout:
				session.signOut();
				if (profileMenuItem != null) {
					profileMenuItem.setVisible(false);
				}
				Toast.makeText(context, "Bye!", Toast.LENGTH_SHORT).show();
				break;

			case R.id.menu_ads:
				intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.wifitools"));
				startActivity(intent);
				break;
		}

		// Every case falls through to the superclass call, so its return value decides whether the
		// selection counts as handled.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == 100) {
			// Any denial closes the activity. The results follow the request order: fine first,
			// then coarse. An interrupted request comes back empty and closes nothing.
			if(grantResults.length > 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED)) {
				finish();
			}
		} else {
		 super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Before the menu is first built, profileMenuItem is still null, and onCreateOptionsMenu
		// sets the visibility itself. Otherwise this refreshes the entry after returning from the
		// login or profile screen.
		if (session != null && session.getCurrentUser() != null) {
			if (profileMenuItem == null) {
				return;
			}
			profileMenuItem.setVisible(true);
		} else {
			if (profileMenuItem == null) {
				return;
			}
			profileMenuItem.setVisible(false);
		}
	}
}
