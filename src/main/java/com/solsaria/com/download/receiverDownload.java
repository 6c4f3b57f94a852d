/*
 * Handles the download-complete broadcast only for the id DownloadHelper saved, then shows a toast
 * saying whether the APK exists.
 */
package com.solsaria.com.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class receiverDownload extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Defaults to -1 when the extra is missing, so such an intent does not match the 0
        // returned when no id was saved.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && downloadId == DownloadHelper.getDownloadId(context)) {
            File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/QWIFI/QWIFI.apk");
            Toast.makeText(context, apkFile.exists()?"El archivo esta listo en la carpeta QWIFI de descargas":"Hubo problemas al descargar el archivo", Toast.LENGTH_LONG).show();

        }

    }
}
