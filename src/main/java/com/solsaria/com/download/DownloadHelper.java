/*
 * Starts a system DownloadManager download of an APK into the public Downloads folder and stores
 * the returned download id in private SharedPreferences. A completion broadcast can then be
 * matched against that id. Only the latest id is kept, since each call overwrites it.
 */
package com.solsaria.com.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

public class DownloadHelper {

    public static void saveDownloadId(Context context, long downloadId) {
        SharedPreferences sharedPref = context.getSharedPreferences("DOWNLOAD_ID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong("Id", downloadId);
        editor.apply();
    }

    /**
     * Returns 0 when no id has been saved yet.
     */
    public static long getDownloadId(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("DOWNLOAD_ID", Context.MODE_PRIVATE);
        return sharedPref.getLong("Id", 0);
    }

    /**
     * Derives a MIME type from the URL's file extension; the result is null when MimeTypeMap does
     * not recognise the extension, and the request then gets a null type.
     */
    private static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    public static void downloadApk(Context context, Uri uri) {

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Both Wi-Fi and mobile data are allowed, so the download is not restricted to one network
        // type.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle("Descargando QWifi para compartir...");
        request.setVisibleInDownloadsUi(true);
        request.setMimeType(getMimeType(uri.toString()));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // receiverDownload looks for the file at Downloads/QWIFI/QWIFI.apk, so this destination
        // and that path must be changed together.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/QWIFI//QWIFI.apk");

        // enqueue hands back the id at once; saving it lets the receiver ignore completions of any
        // other download.
        long id = downloadManager.enqueue(request);
        saveDownloadId(context, id);
    }
}
