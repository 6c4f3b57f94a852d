/*
 * Drives a scan loop from the fragment lifecycle: onResume starts a WifiScanTask, whose
 * onWifiFound fills the detail views and whose onScanComplete starts the next task, while onPause
 * and onDestroy cancel it. A floating menu opens the router admin page, MoreNetworks, the QR
 * scanner, APK sharing or NewWifiAlertDialog. The camera and storage actions request permission
 * first and are run again from onRequestPermissionsResult once it is granted. Tapping the access
 * point image checks location, Wi-Fi connectivity and sign-in before opening WifiListAlertDialog,
 * with a progress dialog that onReady closes. The Cupboard database opened in onCreateView stores
 * entries from NewWifiAlertDialog and is closed in onDestroyView.
 */
package com.solsaria.com.ui.wifilist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.gauravbhola.ripplepulsebackground.RipplePulseLayout;
import com.github.ag.floatingactionmenu.OptionsFabLayout;
import com.google.android.gms.ads.AdView;
import com.solsaria.com.AppConstants;
import com.solsaria.com.MoreNetworks;
import com.solsaria.com.R;
import com.solsaria.com.ScannerActivity;
import com.solsaria.com.data.objects.wifi;
import com.solsaria.com.download.DownloadHelper;
import com.solsaria.com.scan.NetworkUtils;
import com.solsaria.com.scan.WifiScanTask;
import com.solsaria.com.ui.login.LoginActivity;
import com.solsaria.com.utils.AppUtils;
import com.solsaria.com.wilink.UserAuthManager;
import com.solsaria.com.ads.AdConsentManager;
import com.solsaria.com.database.CupboardDbHelper;

import java.io.File;

import nl.qbusict.cupboard.CupboardFactory;

/**
 * Shows details of the current connection, refreshed by chained WifiScanTask runs, and starts the
 * scanner, new Wi-Fi QR, sharing and admin actions.
 */
public class WifiListFragment extends Fragment implements WifiScanTask.WifiScanListener,WifiListAlertDialog.DialogCallback,NewWifiAlertDialog.WifiSaveListener  {

    /**
     * Holds the task currently running; onScanComplete replaces it each round, so cancelling this
     * reference stops the loop.
     */
    WifiScanTask scanTask;

    RoundCornerProgressBar signalBar;
    TextView ssidText,capabilitiesText,ipText,typeText,frequencyText,speedText,channelText
            ,bssidText,gatewayText;

    ImageView apImage;

    private AdView adView;

    RipplePulseLayout ripplePulse;

    Context context;

    /**
     * Opened in onCreateView and closed through dbHelper in onDestroyView; save writes new entries
     * through it.
     */
    SQLiteDatabase database;
    CupboardDbHelper dbHelper;


    /**
     * Non-null only while a progress dialog is showing; dismissProgress sets it back to null.
     */
    private ProgressDialog progressDialog;

    UserAuthManager session;


    OptionsFabLayout fabLayout;


    String tag = WifiListFragment.class.getSimpleName();

    /**
     * Request code 102 routes the permission result back to shareApk in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
    }

    /**
     * Without storage permission this only asks for it, and the grant callback calls it again.
     * With permission, it shares the downloaded APK if the file exists, and otherwise starts a
     * download from the url_download string.
     */
    private void shareApk() {
        if (!hasStoragePermission()) {
            requestStoragePermission();
        } else {
            // The path is the public Downloads directory with the dir_downloaded string appended
            // directly, with no separator added.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+getResources().getString(R.string.dir_downloaded));
            if(file.exists()){
                Toast.makeText(
                        context,
                        getResources().getString(R.string.apk_share_already),
                        Toast.LENGTH_LONG).show();
                AppUtils.shareFile(file,context);
            }else{
                Uri uri = Uri.parse(getResources().getString(R.string.url_download));
                Toast.makeText(
                        context,
                        getResources().getString(R.string.apk_need_download),
                        Toast.LENGTH_LONG).show();
                DownloadHelper.downloadApk(context,uri);
            }

        }
    }

    /**
     * Request code 1 ties the scanner result to case 1 in onActivityResult.
     */
    private void openScanner() {
        if (!hasCameraPermission()) {
            requestCameraPermission();
        } else {
            Intent intent = new Intent(context, ScannerActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this.getActivity(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this.getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 101 makes a granted result call openScanner again.
     */
    private void requestCameraPermission() {
        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 101);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(scanTask!=null){
            scanTask.cancel(true);
        }

        // Stops the location service that onResume or the access point tap started.
        AppUtils.stopLocationService(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dbHelper.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifilist, container, false);


        fabLayout = view.findViewById(R.id.fab_l);

        capabilitiesText = view.findViewById(R.id.networkCapabilities);
        signalBar = view.findViewById(R.id.networkIntensity);

        ssidText = view.findViewById(R.id.networkId);
        ipText = view.findViewById(R.id.ip);
        apImage = view.findViewById(R.id.ap);

        channelText = view.findViewById(R.id.networkChannel);
        frequencyText = view.findViewById(R.id.networkFrecuency);
        speedText = view.findViewById(R.id.networkSpeed);

        typeText = view.findViewById(R.id.networkTypeMovil);
        bssidText = view.findViewById(R.id.networkBSSID);
        gatewayText = view.findViewById(R.id.networkGateway);
        ripplePulse = view.findViewById(R.id.layout_ripplepulse);

        context = this.getActivity();
        session = new UserAuthManager(this.getActivity());

        dbHelper = new CupboardDbHelper(context);
        database = dbHelper.getWritableDatabase();
        // Signal levels from info.getLevel() are drawn against a maximum of 4.
        signalBar.setMax(4);

		// The main button only closes the menu when it is open.
		fabLayout.setMainFabOnClickListener( view1 ->{

            if(fabLayout.isOptionsMenuOpened()){
                fabLayout.closeOptionsMenu();
            }
        });

        fabLayout.setMiniFabSelectedListener(item -> {
            switch (item.getItemId()){
                case R.id.fab_admin:
                    if(NetworkUtils.isConnected(context)){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+NetworkUtils.getGatewayIp(context))));
                    }else{
                        Toast.makeText(
                                context,
                                R.string.no_internet,
                                Toast.LENGTH_SHORT).show();
                        // Returning here skips fabLayout.closeOptionsMenu() below, unlike the other menu items.
                        return;
                    }

                    break;
                case R.id.fab_more:
                    Intent intent = new Intent(this.getActivity(), MoreNetworks.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.fab_scan:
                    openScanner();
                    break;
                case R.id.fab_share:
                    shareApk();
                    break;
                case R.id.fab_new:
                    // The dialog's fields are set directly before show, because its onCreateView
                    // reads them. The scan results come from WifiManager's latest scan. The
                    // one-slot arrays start as "", so its OK button refuses to save until a
                    // network has been selected.
                    NewWifiAlertDialog newWifiDialog = new NewWifiAlertDialog();
                    newWifiDialog.context = context;
                    newWifiDialog.scanResults = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults();
                    newWifiDialog.ssids = new String[]{""};
                    newWifiDialog.capabilities = new String[]{""};
                    newWifiDialog.bssids = new String[]{""};
                    newWifiDialog.listener = this;
                    newWifiDialog.show(getParentFragmentManager(), "newwifi");
                    break;
                default:
                    // Unknown item ids return without closing the menu.
                    return;
            }
            // Reached by every handled item except the admin item without a connection, which
            // returns before this line.
            fabLayout.closeOptionsMenu();
        });

        apImage.setOnClickListener(
                (View view1) -> {
                   // The progress dialog and the disabled image block repeat taps. Each failing
                   // branch below dismisses the progress dialog and re-enables the image, while
                   // the success path leaves both until onReady.
                   showProgress(getString(R.string.title_message_alert_dialog),getString(R.string.message_alert_dialog_loading));
                   apImage.setEnabled(false);
                   if(AppUtils.isLocationEnabled(context)==false){
                       dismissProgress();
                       apImage.setEnabled(true);
					   AppUtils.showGpsDialog(context);
                       return;
                   }
                   // Stopping before starting restarts the location service, so a fresh location
                   // can be saved for the sharing dialog.
                   AppUtils.stopLocationService(getContext());
                   AppUtils.startLocationService(getContext());
                   // Sharing needs a connection, an SSID text other than "UNKNOWN" as set by
                   // onWifiFound, and a connection that is not mobile data.
                   if(NetworkUtils.isConnected(context)&&!ssidText.getText().toString().equals("UNKNOWN")&&!NetworkUtils.isMobileData(context)){
                       if(session.getCurrentUser()==null){

                           dismissProgress();
                           apImage.setEnabled(true);
                           Toast.makeText(context,getString(R.string.wi_message_login),Toast.LENGTH_SHORT).show();

                           Intent intent = new Intent(this.getActivity(), LoginActivity.class);
                           intent.putExtra("startProfile", false);
                           // Request code 12312 is handled in onActivityResult, which only logs a
                           // successful login.
                           startActivityForResult(intent, 12312);

                       }else {
                           showWifiDialog();
                       }
                   }else{
                       dismissProgress();
                       apImage.setEnabled(true);
                       Toast.makeText(
                               context,
                               getString(R.string.no_internet_wifi),
                               Toast.LENGTH_SHORT).show();
                   }

                });


       Animation shake = AnimationUtils.loadAnimation(this.getActivity(), R.anim.shake_animation);
       apImage.startAnimation(shake); // starts animation
        adView =  view.findViewById(R.id.adView);
        // The ad request is built by AdConsentManager.
        adView.loadAd(AdConsentManager.getInstance(getContext()).buildAdRequest());



        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String result = data.getStringExtra("result");
                        // The scanned text is split on the same separator NewWifiAlertDialog uses,
                        // giving SSID, password, capabilities and BSSID. Capabilities containing
                        // "WEP" connect with all four parts; otherwise only SSID and password are
                        // used. Missing parts or null data throw, and the catch turns that into
                        // the problem_version toast.
                        String[] parts = result.split(AppConstants.eapPrefix);
                        if(parts[2].contains("WEP")){
                            AppUtils.connectWifi(context,parts[0],parts[1],parts[2],parts[3]);
                            Log.i(tag,"Intentando conectar a una red WEP");
                        }else{
                            AppUtils.connectWifiAccount(parts[0],parts[1],context);

                            Log.i(tag,"Intentando conectar a una red WPA");
                        }

                        Toast.makeText(
                                context,
                                getResources().getString(R.string.conecting),
                                Toast.LENGTH_LONG).show();
                    }catch (Exception e){
                        Toast.makeText(
                                context,
                                getResources().getString(R.string.problem_version),
                                Toast.LENGTH_LONG).show();
                    }

                }
                break;

            case 12312:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getBooleanExtra("isSuccessful", false)) {
						Log.i(tag, "Logueado ...");
                    }
                }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A granted permission runs the same action again; a denial does nothing.
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                }
                break;
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareApk();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onWifiFound(wifi info) {
        signalBar.setProgress(info.getLevel());
        ssidText.setText(info.getSsid());
        capabilitiesText.setText(info.getCapabilities());
        // Negative channel or frequency values are shown as "UNKNOWN"; for example, a frequency of
        // 2437 is shown as "2437 MHz".
        if(info.getChannel()>=0){
            channelText.setText(""+info.getChannel());
        }else{
            channelText.setText("UNKNOWN");
        }
        if(info.getFrecuency()>=0){
            frequencyText.setText(""+info.getFrecuency()+" MHz");
        }else{
            frequencyText.setText("UNKNOWN");
        }
        speedText.setText(info.getSpeed());
        ipText.setText(info.getIpLocal());

        typeText.setText(info.getType());
        bssidText.setText(info.getBssid());
        gatewayText.setText(info.getGateway());

    }

    @Override
    public void onScanComplete(Boolean complete) {
        // Each finished scan starts the next one, so scanning runs in a loop until the task is
        // cancelled in onPause or onDestroy.
        scanTask = new WifiScanTask(context, this);
        scanTask.execute();
    }


    public void showProgress(String title, String msg) {


        // Not cancelable, so it stays on screen until dismissProgress runs, either from a failing
        // tap branch or from onReady.
        progressDialog = new ProgressDialog(context, R.style.AlertDialogTheme);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Override
    public void onReady() {
        // Called each time WifiListAlertDialog resumes, which ends the progress shown by the
        // access point tap.
        this.dismissProgress();
        apImage.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops the chain until onResume starts a new task.
        scanTask.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any earlier task is cancelled before the new one starts, so resuming does not run two
        // scan loops at once.
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        scanTask = new WifiScanTask(context, this);
        scanTask.execute();

        // The location service is started only when location is enabled; otherwise the GPS dialog
        // is shown instead.
        if(AppUtils.isLocationEnabled(context)==false){
            AppUtils.showGpsDialog(context);
        }else {
            AppUtils.startLocationService(context);
        }

		// Comprueba si tenemos el ripple pulse para detener luego de 8 s
		if(ripplePulse != null) {
            ripplePulse.startRippleAnimation();
            // After 8000 ms the pulse is stopped; the inner null check guards the delayed call.
            new Handler().postDelayed(
                () -> {
                if(ripplePulse!=null){
                    ripplePulse.stopRippleAnimation();
                }
            }, 8000);
		}


    }

    public void dismissProgress() {

        // Once the field is null, further calls do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();

            progressDialog = null;
        }

    }

    @Override
    public void onDismiss() {
    }

    /** Keeps the new entry in the wifi table and shows its QR, so another phone can scan it. */
    @Override
    public void save(wifi wifi) {
        // Cupboard stores the entry in its table, and the QR is then drawn again from string_text
        // rather than from the stored Base64 image.
        CupboardFactory.cupboard().withDatabase(database).put(wifi);
        ImageView qrImage = new ImageView(context);
        qrImage.setImageBitmap(AppUtils.createQrBitmap(wifi.getString_text()));
        new AlertDialog.Builder(context, R.style.AlertDialogTheme).setTitle(wifi.getSsid()).setView(qrImage)
                .setPositiveButton(R.string.ok, null).show();
    }

    public void showWifiDialog(){
        // Any fragment already tagged "dialog" is removed in the same transaction, and the
        // transaction is added to the back stack, so a back press pops it.
        FragmentTransaction ft = this.getParentFragmentManager().beginTransaction();
        Fragment prev = this.getParentFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

         DialogFragment alertDialog = new WifiListAlertDialog(this);
         alertDialog.show(ft, "dialog");


    }
}
