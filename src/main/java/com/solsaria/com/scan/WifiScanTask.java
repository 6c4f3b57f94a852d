/*
 * Collects details of the current connection once on a background thread, using the NetworkUtils
 * getters to fill a wifi object. The object is handed to the listener on the UI thread through
 * publishProgress and onProgressUpdate. After a five-second pause, completion is reported through
 * onScanComplete. Both callbacks check the listener for null before using it.
 */
package com.solsaria.com.scan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.solsaria.com.data.objects.wifi;

public class WifiScanTask extends AsyncTask<Void,wifi,Boolean> {


    String TAG = WifiScanTask.class.getSimpleName();
    Context context;
    public interface  WifiScanListener{

        void onWifiFound(wifi wifi);
        void onScanComplete(Boolean isComplete);

    }


    /**
     * This field is set only in the constructor and is used only by the callbacks that run on the
     * UI thread.
     */
    private WifiScanListener listener;


    public WifiScanTask(Context context, WifiScanListener listener){
        super();
        this.context=context;
        this.listener=listener;


    }


    @Override
    protected Boolean doInBackground(Void... voids) {
        Log.d(TAG+" DoINBackGround","On doInBackground...");

        wifi wifi = new wifi();

        wifi.setLevel(NetworkUtils.getLevel(this.context));
        wifi.setSsid(NetworkUtils.getSsid(this.context));
        wifi.setCapabilities(NetworkUtils.getCapabilities(this.context));
        wifi.setIpLocal(NetworkUtils.getLocalIp());
        wifi.setFrecuency(NetworkUtils.getFrequency(this.context));
        // The channel is derived from the frequency just stored, so this call must follow
        // setFrecuency.
        wifi.setChannel(NetworkUtils.getChannel(wifi.getFrecuency()));
        wifi.setType(NetworkUtils.getType(this.context));
        wifi.setBssid(NetworkUtils.getBssid(this.context));
        wifi.setGateway(NetworkUtils.getGateway(this.context));

        // Below API 23 the speed is stored as the text "UNKNOWN" instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            wifi.setSpeed(NetworkUtils.getSpeed(this.context));
        }else {
            wifi.setSpeed("UNKNOWN");
        }

        // This queues delivery to onProgressUpdate on the UI thread while this thread continues.
        publishProgress(wifi);


        // This delays the result by five seconds; an interrupt is only printed, and true is still
        // returned.
        try {
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        Log.d(TAG+" onPostExecute", ""+aBoolean);
        if (listener != null) {
            listener.onScanComplete(aBoolean);
        }

    }

    @Override
    protected void onProgressUpdate(wifi... progress) {
        super.onProgressUpdate(progress[0]);


        // A local copy is taken so that the null check and the call use the same reference.
        WifiScanListener listener = this.listener;

        if (listener!=null){
            listener.onWifiFound(progress[0]);
        }

        Log.d(TAG+" onProgressUpdate","You are in progress update ... " + progress);

    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d(TAG+" PreExceute", "On pre Exceute......");

    }





}
