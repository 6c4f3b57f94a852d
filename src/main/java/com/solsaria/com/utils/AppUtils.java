/*
 * Static helpers for the app's screens: random numbers, QR bitmaps, Base64 PNG text,
 * location-setting checks, date text, clipboard and file sharing, Wi-Fi joins through two
 * libraries, dialogs, and starting or stopping locationService. The methods share no state, and
 * each one works alone from its arguments. The Wi-Fi helpers return at once and report the outcome
 * later through toasts.
 */
package com.solsaria.com.utils;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.solsaria.com.AlertAboutFragment;
import com.solsaria.com.R;
import com.solsaria.com.wilink.locationService;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.jflavio1.wificonnector.WifiConnector;
import com.jflavio1.wificonnector.interfaces.ConnectionResultListener;
import com.thanosfisherman.wifiutils.WifiConnectorBuilder;
import com.thanosfisherman.wifiutils.WifiUtils;
import com.thanosfisherman.wifiutils.wifiConnect.ConnectionSuccessListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Random;

public class AppUtils {
    /**
     * Returns a value in [min, max], with both ends included: for min 3 and max 5, nextInt(3)
     * gives 0 to 2, which is shifted to 3 to 5. max must be at least min, because a bound of zero
     * or less makes nextInt throw IllegalArgumentException.
     */
    public static int randomInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Encodes url as a 512 by 512 QR matrix and paints each cell black or white into an RGB_565
     * bitmap, one pixel at a time. Returns null when ZXing cannot encode the text.
     */
    public static Bitmap createQrBitmap(String url) {
        int QRcodeWidth = 512;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();


        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(url, BarcodeFormat.QR_CODE, QRcodeWidth, QRcodeWidth);
            Bitmap bitmap = Bitmap.createBitmap(QRcodeWidth, QRcodeWidth, Bitmap.Config.RGB_565);
            for (int x = 0; x < QRcodeWidth; x++) {
                for (int y = 0; y < QRcodeWidth; y++) {
                    if (bitMatrix.get(x,y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    } else {
                        bitmap.setPixel(x, y, Color.WHITE);
                    }
                }
            }
            return bitmap;
        } catch (WriterException e) {
            return null;
        }

    }

    /**
     * From API 28 the LocationManager answers directly. Older versions read Settings.Secure
     * LOCATION_MODE, and an unset value counts as off.
     */
    public static Boolean isLocationEnabled(Context context){
        boolean state = false;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {

            LocationManager lm = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            state = lm.isLocationEnabled();

        } else{

            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            state = (mode != Settings.Secure.LOCATION_MODE_OFF);
        }


        return state;
    }

    /**
     * Day/month/year, then two spaces, then a 12-hour clock with an AM/PM marker, in the default
     * locale.
     */
    public static String currentDateTime(){
         return new SimpleDateFormat("dd/MM/yyyy  hh:mm:ss a").format(new Timestamp(System.currentTimeMillis()));
    }

    public static String bitmapToBase64(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT inserts line
        // breaks into the returned text.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();

        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encoded;
    }

    /**
     * DateFormat.format rejects null with IllegalArgumentException. That exception is caught here,
     * so a null timestamp yields an empty string.
     */
    public static String formatTimestamp(Long timestamp){
        try {
            return new SimpleDateFormat("dd/MM/yyyy  hh:mm:ss a").format(timestamp);
        }catch (Exception e){
            return "";
        }


    }

    public static void copyToClipboard(Context context, String text) {

                // Below API 11 this uses the older text ClipboardManager; newer versions get a
                // plain-text ClipData labelled "Copied Text". The confirmation toast appears in
                // both cases.
                if (  Build.VERSION.SDK_INT < 11) {

                    android.text.ClipboardManager clpbrd = (android.text.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    clpbrd.setText(text);
                }
                else {

                    android.content.ClipboardManager clpbrd = (android.content.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", text);
                    clpbrd.setPrimaryClip(clip);

                }

                Toast.makeText(context, "Copiado", Toast.LENGTH_SHORT).show();
    }


    public static void shareFile(File file,Context context){

        // This authority must equal the FileProvider authority declared for the app, or
        // getUriForFile throws IllegalArgumentException. The file must also sit in a directory
        // that provider exposes.
        Uri uri = FileProvider.getUriForFile(context,
                "com.solsaria.com.provider",
                file);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("*/*");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(sharingIntent, "Compartir via"));
    }

    /**
     * Turns Wi-Fi on and then starts the connection attempt. The returned true only means the
     * attempt began; success or failure reaches the user only through the listener's toasts.
     */
    public static boolean connectWifi(Context context, String ssid, String password, String securityType, String macAddress) {


        WifiConnector wifiConnector = new WifiConnector(context, ssid, macAddress, securityType, password);


        // Connect to the network

        wifiConnector.enableWifi();


        wifiConnector.connectToWifi(new ConnectionResultListener() {
            @Override
            public void errorConnect(int i) {
                Toast.makeText(context, context.getResources().getString(R.string.conecting_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStateChange(SupplicantState state) {
                Log.d("g", state.toString());

            }

            @Override
            public void successfulConnect(String s) {
                Toast.makeText(context, context.getResources().getString(R.string.conected_successful), Toast.LENGTH_LONG).show();
            }
        });

   return true;
    }
    /**
     * Uses the WifiUtils library, with its logging on and a 15 second timeout. One toast shows
     * success or the error text, and the method returns true before that callback runs.
     */
    public static boolean connectWifiAccount(String ssid,String password,Context context) {


        WifiUtils.enableLog(true);

        WifiConnectorBuilder.WifiSuccessListener request = WifiUtils.withContext(context).connectWith(ssid,password);
        request.setTimeout(15000L);
        request.onConnectionResult(new ConnectionSuccessListener() {

            @Override
            public void isSuccessful(boolean isSuccess) {
                Toast.makeText(context, isSuccess ? context.getResources().getString(R.string
                        .conected_successful) : context.getResources().getString(R.string.conecting_error), Toast.LENGTH_LONG).show();

            }
        }).start();

        return true;
    }

    /**
     * The context must be a FragmentActivity so it can supply a support fragment manager. Any
     * other context raises ClassCastException, which is logged, and no dialog appears.
     */
    public static void showAboutDialog(Context context) {
        // Show the fragment.
        try{
        AlertAboutFragment dialogFragment = new AlertAboutFragment();
        dialogFragment.show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "YourDialog");

        } catch (ClassCastException e) {
            Log.e("Log", "Can't get fragment manager");
        }
    }
    public static void showGpsDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setTitle(context.getResources().getString(R.string.alert_gps_title));
        builder.setMessage(context.getResources().getString(R.string.alert_gps_message));

        builder.setCancelable(true);
        // The positive button opens the system location settings screen; the negative button only
        // dismisses the dialog.
        builder.setPositiveButton(
                context.getString(R.string.ok),
                (dialog, id) -> {

                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        });


        builder.setNegativeButton(
                context.getString(R.string.alert_cancel),
                (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Both intents target locationService through the application context. Stopping the service
     * runs its onDestroy, which removes its location updates.
     */
    public static void startLocationService(Context context){
        context.startService(new Intent(context.getApplicationContext(),locationService.class));
    }

    public static void stopLocationService(Context context){
        context.stopService(new Intent(context.getApplicationContext(),locationService.class));

    }
}
