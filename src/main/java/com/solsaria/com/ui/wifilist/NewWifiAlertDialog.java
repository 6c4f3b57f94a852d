/*
 * Lets the user pick a network from Wi-Fi scan results supplied by the caller, enter its password,
 * and build a saved entry with a QR code. The caller must set context, scanResults, the three
 * one-slot arrays ssids, capabilities and bssids, and listener before showing the dialog, because
 * onCreateView and the handlers read them directly. Selecting a spinner item copies that network's
 * SSID, capabilities and BSSID into slot 0 of the arrays. The OK button reads the slots back,
 * joins them with the password into one separator-delimited string, encodes that as a QR, and
 * passes the finished wifi object to listener.save before dismissing.
 */
package com.solsaria.com.ui.wifilist;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.solsaria.com.AppConstants;
import com.solsaria.com.R;
import com.solsaria.com.data.objects.wifi;
import com.solsaria.com.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NewWifiAlertDialog extends DialogFragment {
    /**
     * Receives the built entry when OK succeeds; it is called without a null check, so it has to
     * be set before the user can press OK.
     */
    WifiSaveListener listener;
    Spinner ssidSpinner;
    EditText passwordField;
    Button okButton, cancelButton;
    CheckBox showPassCheck;
    /**
     * Each array is used as a single-slot holder at index 0. The spinner listener writes it and
     * the OK handler reads it. A zero-length array or an empty slot counts as no network chosen.
     */
    String[] ssids,capabilities,bssids;
    /**
     * Iterated directly in onCreateView, so it must be non-null before the view is created.
     */
    List<ScanResult> scanResults;
    Context context;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_wifi, container, true);

        ssidSpinner = view.findViewById(R.id.ssid);
        passwordField = view.findViewById(R.id.pass);
        showPassCheck = view.findViewById(R.id.showPass);
        okButton = view.findViewById(R.id.bt_ok);
        cancelButton = view.findViewById(R.id.bt_cancel);

        showPassCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checking shows the password as plain text; unchecking restores the masked password
            // variation.
            passwordField.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        });


        List<String> wifiNetworkList = new ArrayList<>();
        List<String> capabilitiesNetworkList = new ArrayList<>();
        List<String> bssidNetworkList = new ArrayList<>();

        // Empty SSIDs are left out of all three lists, so a spinner position indexes the same
        // network in each.
        for (final ScanResult scanResult : scanResults) {
            if (!scanResult.SSID.isEmpty()) {
                wifiNetworkList.add(scanResult.SSID);
                capabilitiesNetworkList.add(scanResult.capabilities);
                bssidNetworkList.add(scanResult.BSSID);
            }
        }

        // Definir el adaptador al ArrayAdapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                context,
                android.R.layout.simple_spinner_item,
                wifiNetworkList
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// Settear el adaptador al spinner específico
        ssidSpinner.setAdapter(adapter);

        ssidSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    // Keeps the three arrays in step at the chosen position. For example, picking
                    // position 2 copies the third non-empty SSID together with its own
                    // capabilities and BSSID, because the filter above built all three lists in
                    // the same order.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Al seleccionar el item en el listener
                        ssids[0] = wifiNetworkList.get(position);
                        capabilities[0] = capabilitiesNetworkList.get(position);
                        bssids[0] = bssidNetworkList.get(position);

                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // nada que hacer aquí
                    }
                });


        okButton.setOnClickListener(
                (view1) ->{
                    // The length check has to come first, because an empty array would throw on
                    // ssids[0]. An empty slot means nothing has been copied in from the spinner
                    // yet.
                    if(ssids.length == 0||ssids[0].isEmpty()){
                        Toast.makeText(
                                context,
                                getResources().getString(R.string.you_need_choose_network),
                                Toast.LENGTH_LONG).show();
                        return;
                    }

                    // An empty password stops the save with a toast and leaves the dialog open.
                    if(passwordField.getText().toString().length() == 0||passwordField.getText().toString().isEmpty()){
                        Toast.makeText(
                                context,
                                getResources().getString(R.string.wilink_no_pass),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                    wifi addNetwok = new wifi();
                    addNetwok.setSsid(ssids[0]);
                    addNetwok.setPass(passwordField.getText().toString());
                    // Field order is SSID, password, capabilities, BSSID, joined with
                    // AppConstants.eapPrefix. WifiListFragment.onActivityResult splits a scanned
                    // QR on the same separator and reads the parts in this order, so both sides
                    // must change together.
                    String wifi_string = ssids[0]+ AppConstants.eapPrefix+passwordField.getText().toString()+ AppConstants.eapPrefix+capabilities[0]+AppConstants.eapPrefix+bssids[0];
                    addNetwok.setString_text(wifi_string);
                    // The QR bitmap is kept as Base64 text so the entry can store it as a string
                    // field.
                    String qr = AppUtils.bitmapToBase64(AppUtils.createQrBitmap(wifi_string));
                    addNetwok.setQr_string(qr);
                    addNetwok.setCreated(AppUtils.currentDateTime());
                    addNetwok.setBssid(bssids[0]);
                    addNetwok.setCapabilities(capabilities[0]);
                    // The avatar index is drawn by AppUtils.randomInt with bounds 0 and 3.
                    addNetwok.setAvatar(AppUtils.randomInt(0,3));
                    // save runs before dismiss, so the listener receives the entry while this
                    // dialog is still showing.
                    listener.save(addNetwok);
                    this.dismiss();
                });


        cancelButton.setOnClickListener(
             (view1) ->{
                 this.dismiss();
             });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Runs in onResume, when the dialog window exists, so these sizes override the window's
        // defaults each time the dialog comes back.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Full width, height fitted to the content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Through this interface the host receives the finished entry; WifiListFragment implements it
     * to store the entry and show its QR.
     */
    public interface WifiSaveListener {
        void save(wifi wifi);
    }


}
