package com.solsaria.com.wilink;

import android.app.Activity;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.a_2;
import com.google.firebase.database.b_2;
import com.google.firebase.database.h_2;
import com.google.firebase.database.n;
import com.google.firebase.database.q;
import com.solsaria.com.R;
import com.solsaria.com.data.model.wilink;
import com.solsaria.com.data.objects.wifi_cache;
import com.solsaria.com.utils.PreferenceHelper;

public class WilinkRepository {
    private com.google.firebase.database.e_2 database;

    private WilinkListener listener;
    private SaveCallback saveCallback;

    public WilinkRepository(Activity activity, SaveCallback saveCallback) {
        this.database = h_2.c().a();
        this.saveCallback = saveCallback;
        PreferenceHelper.init(activity.getApplicationContext());
    }

    public WilinkRepository(Activity activity, WilinkListener listener) {
        this.database = h_2.c().a();
        this.listener = listener;
        PreferenceHelper.init(activity.getApplicationContext());
    }

    public a_2 listenForNearbyWifi(wifi_cache wifiCache, int position){
        
        Log.d("data","Buscando*****"+wifiCache.getSsid());

        n ref=database.e("wilink").c("name").b(wifiCache.getSsid());
      a_2 valueEventListener= new a_2() {
         private double toRadians(double deg) {
                return (deg * Math.PI / 180.0);
            }

            private double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
                double theta = lon1 - lon2;
                double dist = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math
                        .cos(toRadians(theta));
                dist = Math.acos(dist);
                dist = dist * 180.0 / Math.PI;
                dist = dist * 60 * 1.1515 * 1609.344;
                return (dist);
            }

            @Override
            public void a(b_2 dataSnapshot) {

            }

            @Override
            public void a(b_2 dataSnapshot, String previousChildName) {



            }

            @Override
            public void a(com.google.firebase.database.c_2 databaseError) {

            }

            @Override
            public void b(b_2 dataSnapshot, String previousChildName) {

            }

            @Override
            public void c(b_2 dataSnapshot, String previousChildName) {

                wilink entity = dataSnapshot.a(wilink.class);


                double latitude1=Double.parseDouble(PreferenceHelper.getString("LATITUDE", "0.0"));
                double longitude1=Double.parseDouble(PreferenceHelper.getString("LONGITUDE", "0.0"));
                 Location location1 = new Location("gps");
                location1.setLatitude(latitude1);
                location1.setLongitude(longitude1);

                Log.d("data","Location 1*****"+latitude1+", "+longitude1);
                double latitude2=Double.parseDouble(entity.getLatitude());
                double longitude2=Double.parseDouble(entity.getLongitude());
                Location location2 = new Location("gps");
                location2.setLatitude(latitude2);
                location2.setLongitude(longitude2);

                Log.d("data","Location 2*****"+latitude2+", "+longitude2);

                int distance = (int) distanceMeters(location1.getLatitude(), location1.getLongitude(), location2.getLatitude(), location2.getLongitude());
                Log.d("data","Distance*****"+distance);
                if(entity.getName().equals(wifiCache.getSsid())&&distance<100.00&&!entity.getPrivate()) {
                    listener.onWifiFound(position, entity.getPassword());
                    Log.d("data","Pasando por aca*****"+entity.getName()+"***"+wifiCache.getSsid()+" position "+position);
                }


            }
        };

        ref.a(valueEventListener);
       return valueEventListener;
    }

    public com.google.firebase.database.e_2 getDatabase() {
        return database;
    }

    public void saveWilink(Activity activity, wilink entity) {
        String nodeName = "wilink";

        database.e(nodeName).e().a(entity)
                .a(activity, task -> {
                    if (task.e()) {
                        saveCallback.onSaved(true, "Inserted");
                    } else {
                        saveCallback.onSaved(false, task.a().getMessage());
                    }
                });
    }

    public void deleteWilink(Activity activity, String key) {
        if (key==null) {
            Toast.makeText(activity, activity.getString(R.string.element_delete_problem), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        com.google.firebase.database.e_2 item = h_2.c().a().e("wilink").e(key);
        item.f()
                .a(activity, task -> {

                    Toast.makeText(activity, activity.getString(task.e()?R.string.element_delete:R.string.element_delete_problem), Toast.LENGTH_SHORT)
                            .show();
                    listener.onDeleted();
                });
    }


    public void loadByUid(String uid) {
        n query = h_2.c().a().e("wilink").c("uid").b(uid);
        query.a(new q() {
            @Override
            public void a(b_2 dataSnapshot) {
                for (b_2 snapshot :
                        dataSnapshot.a()) {
                    wilink  entity = snapshot.a(wilink .class);
                    entity.setKey(snapshot.b());
                    listener.onWilinkLoaded(entity);
                }
            }

            @Override
            public void a(com.google.firebase.database.c_2 databaseError) {

            }
        });
    }

    public void loadByCreator(String uid) {
        n query = h_2.c().a().e("wilink").c("createdby").b(uid);
        query.a(new q() {
            @Override
            public void a(b_2 dataSnapshot) {
                for (b_2 snapshot :
                        dataSnapshot.a()) {
                    wilink entity = snapshot.a(wilink.class);

                    entity.setKey(snapshot.b());
                    listener.onWilinkLoaded(entity);
                }
            }

            @Override
            public void a(com.google.firebase.database.c_2 databaseError) {

            }
        });
    }

    public interface WilinkListener {
        void onWilinkLoaded(wilink account);

        void onWifiFound(int position,String password);
        void onDeleted();
    }
    
    public interface SaveCallback {
        void onSaved(Boolean status, String message);
    }
}
