/*
 * Reads and writes records under the "wilink" node of the Firebase Realtime Database. It saves,
 * deletes, loads by uid or creator, and runs a live search for records whose name matches a
 * scanned SSID within 100 m of the device. The device position comes from the LATITUDE and
 * LONGITUDE preferences written by locationService. Each constructor sets only one callback type:
 * saveWilink needs the SaveCallback constructor, and the other operations need the WilinkListener
 * one.
 */
package com.solsaria.com.wilink;

import android.app.Activity;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.solsaria.com.R;
import com.solsaria.com.data.model.wilink;
import com.solsaria.com.data.objects.wifi_cache;
import com.solsaria.com.utils.PreferenceHelper;

public class WilinkRepository {
    private DatabaseReference database;

    private WilinkListener listener;
    private SaveCallback saveCallback;

    public WilinkRepository(Activity activity, SaveCallback saveCallback) {
        this.database = FirebaseDatabase.getInstance().getReference();
        this.saveCallback = saveCallback;
        PreferenceHelper.init(activity.getApplicationContext());
    }

    public WilinkRepository(Activity activity, WilinkListener listener) {
        this.database = FirebaseDatabase.getInstance().getReference();
        this.listener = listener;
        PreferenceHelper.init(activity.getApplicationContext());
    }

    /**
     * onChildAdded fires once for each existing match and again for each later one. The listener
     * stays attached until removed, which is why it is returned. position is passed through
     * untouched.
     */
    public ChildEventListener listenForNearbyWifi(wifi_cache wifiCache, int position){
        
        Log.d("data","Buscando*****"+wifiCache.getSsid());

        Query ref=database.child("wilink").orderByChild("name").equalTo(wifiCache.getSsid());
      ChildEventListener childEventListener= new ChildEventListener() {
         private double toRadians(double deg) {
                return (deg * Math.PI / 180.0);
            }

            // Spherical law of cosines: the central angle is converted to degrees, then at 60
            // nautical miles per degree, 1.1515 miles per nautical mile and 1609.344 meters per
            // mile. One degree of longitude on the equator gives about 111190 m.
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
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {

                wilink entity = dataSnapshot.getValue(wilink.class);


                // With no stored fix, the defaults give 0.0, 0.0. A non-numeric entity coordinate
                // makes parseDouble throw NumberFormatException.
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

                // The Location objects only hold the values. The int cast drops fractional meters,
                // so 99.9 becomes 99 and passes the check below.
                int distance = (int) distanceMeters(location1.getLatitude(), location1.getLongitude(), location2.getLatitude(), location2.getLongitude());
                Log.d("data","Distance*****"+distance);
                // Private entries never report their password.
                if(entity.getName().equals(wifiCache.getSsid())&&distance<100.00&&!entity.getPrivate()) {
                    listener.onWifiFound(position, entity.getPassword());
                    Log.d("data","Pasando por aca*****"+entity.getName()+"***"+wifiCache.getSsid()+" position "+position);
                }


            }
        };

        ref.addChildEventListener(childEventListener);
       return childEventListener;
    }

    public DatabaseReference getDatabase() {
        return database;
    }

    public void saveWilink(Activity activity, wilink entity) {
        String nodeName = "wilink";

        // push creates a child with a unique generated key. saveCallback receives true with
        // "Inserted", or false with the exception message.
        database.child(nodeName).push().setValue(entity)
                .addOnCompleteListener(activity, task -> {
                    if (task.isSuccessful()) {
                        saveCallback.onSaved(true, "Inserted");
                    } else {
                        saveCallback.onSaved(false, task.getException().getMessage());
                    }
                });
    }

    public void deleteWilink(Activity activity, String key) {
        // A null key shows the problem toast and returns before the database is touched.
        if (key==null) {
            Toast.makeText(activity, activity.getString(R.string.element_delete_problem), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        DatabaseReference item = FirebaseDatabase.getInstance().getReference().child("wilink").child(key);
        item.removeValue()
                .addOnCompleteListener(activity, task -> {

                    // onDeleted runs whether or not the removal succeeded; only the toast differs.
                    Toast.makeText(activity, activity.getString(task.isSuccessful()?R.string.element_delete:R.string.element_delete_problem), Toast.LENGTH_SHORT)
                            .show();
                    listener.onDeleted();
                });
    }


    /**
     * Reads matching children once, with no lasting listener. Each record gets its database key
     * set, which deleteWilink needs, and arrives in its own onWilinkLoaded call. No matches, or a
     * cancelled query, produce no call at all.
     */
    public void loadByUid(String uid) {
        Query query = FirebaseDatabase.getInstance().getReference().child("wilink").orderByChild("uid").equalTo(uid);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot :
                        dataSnapshot.getChildren()) {
                    wilink  entity = snapshot.getValue(wilink .class);
                    entity.setKey(snapshot.getKey());
                    listener.onWilinkLoaded(entity);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same single read as loadByUid, but matches the createdby field.
     */
    public void loadByCreator(String uid) {
        Query query = FirebaseDatabase.getInstance().getReference().child("wilink").orderByChild("createdby").equalTo(uid);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot :
                        dataSnapshot.getChildren()) {
                    wilink entity = snapshot.getValue(wilink.class);

                    entity.setKey(snapshot.getKey());
                    listener.onWilinkLoaded(entity);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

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
