/*
 * Shows the signed-in user's e-mail and a list of that user's saved networks. Each network comes
 * from WilinkRepository through onWilinkLoaded and is added one at a time to the list behind
 * WifiListAdapter. Tapping a row opens a small menu. From it the user can see and copy the
 * password, or confirm a delete after a connection check. After a delete the whole list is cleared
 * and loaded again. Without a current user nothing is loaded and the activity finishes.
 */
package com.solsaria.com.ui.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseUser;
import com.solsaria.com.R;
import com.solsaria.com.data.model.wilink;
import com.solsaria.com.scan.NetworkUtils;
import com.solsaria.com.utils.AppUtils;
import com.solsaria.com.utils.PreferenceHelper;
import com.solsaria.com.wilink.UserAuthManager;
import com.solsaria.com.wilink.WilinkRepository;

import java.util.ArrayList;

public class ProfileActivity extends AppCompatActivity implements UserAuthManager.AuthListener, WilinkRepository.WilinkListener {

    UserAuthManager presenter;
    Context context;
    FirebaseUser user;
    TextView emailView;
    WilinkRepository wifiPresenter;
    ListView wifiList;
    ArrayList<wilink> wifis;
    WifiListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        context = this;
        // The screen is the listener for both presenters; the auth callbacks are left empty
        // because this screen starts no sign-in.
        presenter = new UserAuthManager(this, this);
        wifiPresenter = new WilinkRepository(this, this);

        user = presenter.getCurrentUser();
        // Loading starts before the adapter is created; results arriving through onWilinkLoaded
        // rely on the adapter and list already being set.
        if (user != null)
            wifiPresenter.loadByUid(user.getUid());
        PreferenceHelper.init(this);

        emailView = findViewById(R.id.email);
        wifiList = findViewById(R.id.list_wifi);

        wifis = new ArrayList<>();
        adapter = new WifiListAdapter(wifis, context);
        wifiList.setAdapter(adapter);
        wifiList.setOnItemClickListener((adapterView, view, i, l) -> {
            showItemMenu(i);
        });
        // The list shows this view in place of rows while wifis is empty.
        TextView emptyView =  findViewById(android.R.id.empty);
        wifiList.setEmptyView(emptyView);
        if (user != null)
            emailView.setText(user.getEmail());
        else
            finish();
    }

    @Override
    public void onSignedIn() {

    }


    @Override
    public void onGoogleSignedIn() {

    }

    /**
     * Action 1 shows the password of the network at position, with a button that copies it to the
     * clipboard. Action 2 asks before deleting it. Any other action does nothing.
     */
    public void onItemAction(int action, int position) {
        switch (action) {
            case 1:
                AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                alert.setTitle(getResources().getString(R.string.pass));
                alert.setMessage(wifis.get(position).getPassword());

                alert.setCancelable(true);
                alert.setNegativeButton(getResources().getString(R.string.ok), (dialogInterface, i) -> {
                    dialogInterface.cancel();
                });

                alert.setPositiveButton(getResources().getString(R.string.copiar), (dialogInterface, i) -> {
                    AppUtils.copyToClipboard(context, wifis.get(position).getPassword());
                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
                break;
            case 2:
                confirmDelete(position);
                break;
        }
    }


    public void confirmDelete(int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.show_code, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                .setView(dialogView)
                .setTitle(R.string.delete_title)
                .setMessage(R.string.delete)
                .setPositiveButton(android.R.string.ok, (dialog, whichButton) -> {

                    // Deletes by the item's key; the list itself is refreshed only when onDeleted
                    // is called.
                    wifiPresenter.deleteWilink(this, wifis.get(position).getKey());

                })
                .setNegativeButton(android.R.string.cancel, (dialog, whichButton) -> {
                    dialog.dismiss();
                }).create();
        alertDialog.setOnShowListener(dialog -> {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        });

        alertDialog.show();
    }


    public void showItemMenu(int position) {

        // The inflater uses the application context, but the dialog that hosts the view is built
        // with this activity.
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View root = inflater.inflate(R.layout.menu_list_view_wilink, null);

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        Button btAccess = root.findViewById(R.id.bt_show_pass);
        Button btCancel = root.findViewById(R.id.bt_delete);

        btAccess.setOnClickListener(v -> {
            alertDialog.dismiss();
            onItemAction(1, position);
        });


        btCancel.setOnClickListener(v -> {
            alertDialog.dismiss();
            // Only the delete path checks the connection; showing a password uses data already in
            // the list.
            if (!NetworkUtils.isConnected(context))
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            else
                onItemAction(2, position);
        });

        alertDialog.setView(root);
        alertDialog.show();
    }

    @Override
    public void onAuthError(String error) {

    }

    @Override
    public void onGoogleAuthError(String error) {

    }

    @Override
    public void onWifiFound(int count, String key) {

    }

    @Override
    public void onWilinkLoaded(wilink w) {
        // One network arrives per call; a null one leaves the list as it is.
        adapter.notifyDataSetChanged();
        if (w != null) {
            wifis.add(w);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeleted() {
        // Clears before reloading so that networks added again by onWilinkLoaded are not
        // duplicated. The reload is keyed on the user's e-mail.
        wifis.clear();
        adapter.notifyDataSetChanged();
        wifiPresenter.loadByCreator(user.getEmail());
    }


}
