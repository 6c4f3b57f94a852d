/*
 * Shares the current Wi-Fi network together with a location. It prefills the name with the current
 * SSID, shows a map centred on coordinates saved in preferences, and fills the location field with
 * the address found for them. Share checks for a password and a location, builds a wilink record
 * with the signed-in user's email and uid, and hands it to WilinkRepository, which reports back
 * through onSaved. lastLocation is set only in onMapReady, so Share fails with a no-location
 * message until the map is ready and saved coordinates exist. The host's DialogCallback receives
 * onReady on every resume and onDismiss when the view is destroyed.
 */
package com.solsaria.com.ui.wifilist;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solsaria.com.R;
import com.solsaria.com.scan.NetworkUtils;
import com.solsaria.com.data.model.wilink;
import com.solsaria.com.utils.AppUtils;
import com.solsaria.com.utils.PreferenceHelper;
import com.solsaria.com.wilink.UserAuthManager;
import com.solsaria.com.wilink.WilinkRepository;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class WifiListAlertDialog extends DialogFragment implements WilinkRepository.SaveCallback, UserAuthManager.AuthListener, OnMapReadyCallback {
    Button shareButton, cancelButton;
    /**
     * Stays null until onMapReady finds saved coordinates; uploadWilink refuses to share while it
     * is null.
     */
    Location lastLocation = null;
    ProgressBar progressBar;
    EditText locationEdit, nameEdit, passEdit;
    /**
     * Called without a null check in onResume, so a dialog built with a null callback fails on its
     * first resume.
     */
    DialogCallback listener;
    CheckBox privateCheck;

    GoogleMap googleMap;

    WilinkRepository uploader;
    UserAuthManager session;

    SupportMapFragment mapFragment;


    public WifiListAlertDialog(DialogCallback listener) {
        this.listener = listener;
    }


    /**
     * Reverse-geocodes one result and joins all of its address lines, each followed by a newline.
     * For example, lines "A" and "B" give "A\nB\n". The method returns an empty string when there
     * is no address or when geocoding throws.
     */
    private String lookupAddress(double lat, double lng) {
        String fullAddress = "";
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        String errorMessage = "";


        try {
            List<Address> addresses = geocoder.getFromLocation(
                    lat,
                    lng,
                    1);
            // Handle case where no address was found.
            if (addresses == null) {
                // In this branch fullAddress stays empty, so the location field is set to an empty
                // string.
                errorMessage = "No Address returned!";
            } else {

                android.location.Address address = addresses.get(0);

                // Fetch the address lines using getAddressLine and join them.
                StringBuilder addr = new StringBuilder("");
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    addr.append(address.getAddressLine(i)).append("\n");

                }
                fullAddress = addr.toString();
                // errorMessage is reused here so that the log line below records the address that
                // was found.
                errorMessage = addr.toString();

            }
            Log.w("GPS", errorMessage);
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("GPS", "Canont get Address!");
        }
        return fullAddress;
    }


    /**
     * Reads the LATITUDE and LONGITUDE strings from PreferenceHelper. It returns null if either is
     * missing or fails to parse; for example, "40.4" and "-3.7" give LatLng(40.4, -3.7), while
     * "abc" gives null.
     */
    public LatLng getSavedLatLng() {
        String lat = PreferenceHelper.getString("LATITUDE", null);
        String lng = PreferenceHelper.getString("LONGITUDE", null);

        if (lat != null && lng != null) {

            try {
                double latitude = Double.parseDouble(lat);
                double longitude = Double.parseDouble(lng);

                return new LatLng(latitude, longitude);
            } catch (Exception e) {
                return null;
            }

        } else {
            return null;
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alertwilink, container, true);
        shareButton = view.findViewById(R.id.wilink_bt_share);
        cancelButton = view.findViewById(R.id.wilink_bt_cancel);
        progressBar = view.findViewById(R.id.wilink_bar_global);
        locationEdit = view.findViewById(R.id.wilink_wifi_location_text);
        // The uploader receives this dialog as its SaveCallback, so the result of saveWilink comes
        // back to onSaved here.
        session = new UserAuthManager(this.getActivity());
        uploader = new WilinkRepository(
            Objects.requireNonNull(this.getActivity()),
            this
        );
        // Must run before getSavedLatLng, which is reached later from the asynchronous onMapReady.
        PreferenceHelper.init(this.getActivity().getApplicationContext());

        // The map is looked up in the child fragment manager. If it is absent, onMapReady never
        // runs and lastLocation stays null, so sharing remains blocked.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }


        nameEdit = view.findViewById(R.id.wilink_wifi_name);
        passEdit = view.findViewById(R.id.wilink_wifi_pass);
        privateCheck = view.findViewById(R.id.wilink_check_private);

        cancelButton.setOnClickListener(
                (view1) -> {
                    this.dismiss();
                });

        shareButton.setOnClickListener(
                (view1) -> {

                    uploadWilink();
                });


        // Prefills the name with the SSID of the current connection; the user can still edit it.
        nameEdit.setText(NetworkUtils.getSsid(getContext()));



        return view;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.d("Map", googleMap.toString());
        // Customise the styling of the base map using a raw resource file.
        try {
            // If the style resource cannot be found, the failure is logged and the map keeps its
            // default style.
            googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            Objects.requireNonNull(this.getActivity()),
                            R.raw.mapstyle_night
                    ));

        } catch (Resources.NotFoundException e) {
            Log.e("map", "Can't find style. Error: ", e);
        }



        this.googleMap = googleMap;

        LatLng localpos = getSavedLatLng();

        if (localpos != null) {

            Log.d("Map", "Location para mostrar " + localpos.latitude + ","+localpos.longitude);

            // Builds a Location from the saved coordinates; only its latitude and longitude are
            // read later by uploadWilink.
            lastLocation = new Location(LocationManager.GPS_PROVIDER);
            lastLocation.setLatitude(localpos.latitude);
            lastLocation.setLongitude(localpos.longitude);

            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(localpos, 15)); // 15 is the zoom level
            googleMap.addMarker(new MarkerOptions().position(localpos).title("You"));

            // The address text is only a display aid; the shared record uses the coordinates, not
            // this text.
            String address = lookupAddress(localpos.latitude, localpos.longitude);
            locationEdit.setText(address);
        }



    }

    /**
     * The four auth callbacks have empty bodies, so sign-in results do not change this dialog.
     */
    @Override
    public void onAuthError(String error) {

    }

    @Override
    public void onSignedIn() {

    }

    @Override
    public void onGoogleSignedIn() {

    }

    @Override
    public void onGoogleAuthError(String error) {

    }

    /**
     * Shows progress and disables both buttons first, so the user cannot press them twice. Each
     * early return below restores them; on the success path they stay disabled until onSaved.
     */
    @SuppressLint("MissingPermission")
    public void uploadWilink() {

        progressBar.setVisibility(View.VISIBLE);
        shareButton.setEnabled(false);
        cancelButton.setEnabled(false);


        wilink wifilink = new wilink();

        // Declared final and assigned once, in whichever validation branch fails, just before that
        // branch returns.
        final String errorMessage;

        if (passEdit.getText().toString().isEmpty()) {
            errorMessage = getContext().getString(R.string.wilink_no_pass);
            Toast.makeText(
                    this.getContext(),
                    errorMessage,
                    Toast.LENGTH_SHORT).show();

            progressBar.setVisibility(View.GONE);
            shareButton.setEnabled(true);
            cancelButton.setEnabled(true);
            return;
        }


        if (lastLocation == null) {
            errorMessage = getContext().getString(R.string.wilink_nolocation);
            Toast.makeText(
                    this.getContext(),
                    errorMessage,
                    Toast.LENGTH_SHORT).show();

            progressBar.setVisibility(View.GONE);
            shareButton.setEnabled(true);
            cancelButton.setEnabled(true);
            return;

        } else {
            Log.d("Location", lastLocation.getLatitude() + ", " + lastLocation.getLongitude());
        }


        progressBar.setVisibility(View.VISIBLE);

        // Falls back to "no data" when there is no signed-in user or the user has no email; the
        // uid below falls back in the same way.
        String createdby = session.getCurrentUser() == null || session.getCurrentUser().getEmail() == null ? "no data" : session.getCurrentUser().getEmail();

        wifilink.setCreatedby(createdby);
        wifilink.setName(nameEdit.getText().toString());
        // The location is stored both as one "lat,lng" string and as separate fields; for example,
        // 40.4 and -3.7 give "40.4,-3.7", "40.4" and "-3.7".
        wifilink.setLocation(lastLocation.getLatitude() + "," + lastLocation.getLongitude());
        wifilink.setPassword(passEdit.getText().toString());
        wifilink.setPrivate(privateCheck.isChecked());
        wifilink.setLatitude(lastLocation.getLatitude()+"");
        wifilink.setLongitude(lastLocation.getLongitude()+"");
        wifilink.setCreatedat(AppUtils.currentDateTime());

        wifilink.setUid(session.getCurrentUser() == null ? "no data" : session.getCurrentUser().getUid());
        // The outcome arrives asynchronously in onSaved, which hides the progress bar and decides
        // what happens to the buttons.
        uploader.saveWilink(this.getActivity(), wifilink);
    }


    @Override
    public void onSaved(Boolean success, String message) {

        // On success the buttons stay disabled until the dialog closes. On failure the repository
        // message is shown and the buttons are enabled again, to retry or cancel.
        if (success) {
            Toast.makeText(
                    this.getContext(),
                    this.getContext().getString(R.string.share_wilink_complete),
                    Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            shareButton.setEnabled(false);
            cancelButton.setEnabled(false);
            this.dismiss();
        } else {
            Toast.makeText(
                    this.getContext(),
                    message,
                    Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            shareButton.setEnabled(true);
            cancelButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        // The map fragment is removed before the callback so it does not remain in the child
        // manager after the view is gone. commitAllowingStateLoss lets the removal go through even
        // if state has already been saved.
        super.onDestroyView();
        if (mapFragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(mapFragment);
            ft.commitAllowingStateLoss();
        }

        if (listener != null) {
            // Tells the host that the dialog is gone; WifiListFragment's onDismiss has an empty
            // body.
            listener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final WindowManager.LayoutParams params = Objects.requireNonNull(Objects.requireNonNull(this.getDialog()).getWindow()).getAttributes();
        // Full width and height fitted to the content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        Objects.requireNonNull(this.getDialog().getWindow()).setAttributes(params);
        // Called on every resume; WifiListFragment uses it to close its progress dialog and
        // re-enable the access point image.
        listener.onReady();
    }

    //callback para cerrar el dialog
    public interface DialogCallback {
        void onReady();
        void onDismiss();
    }


}
