/*
 * Asks for a name for the device with a given MAC, stores it in the device_known table through
 * Cupboard, and reports the MAC, list position and name to a listener. The MAC and position travel
 * in the fragment arguments, so they survive re-creation. The listener does not, so after
 * re-creation it is null and no report is sent. A writable database opened in onCreateView is
 * closed in onDestroyView.
 */
package com.solsaria.com.ui.users;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.solsaria.com.R;
import com.solsaria.com.data.model.device_known;
import com.solsaria.com.database.CupboardDbHelper;

import java.util.Objects;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.DatabaseCompartment;

public class AlertSetName extends DialogFragment {


    EditText nameInput;
    Button okButton;
    Button  cancelButton;
    SQLiteDatabase database;
    CupboardDbHelper dbHelper;
    String mac = "";
    int position = 0;
    /**
     * Set only by the four-argument constructor, which is why each call site checks it for null.
     */
    OnNameSetListener listener;


    public interface OnNameSetListener{

        void onNameSet(String mac, int position, String name);
    }

    /** Used when the system re-creates the dialog; mac and position come back from the arguments. */
    public AlertSetName() {
        super();
    }

    /**
     * Puts the MAC and position in the arguments, so onCreateView reads them the same way whether
     * the fragment was built here or restored.
     */
    public AlertSetName(Context context, int pos, String macAddress, OnNameSetListener listener){
        super();
        this.listener = listener;

        Bundle arguments = new Bundle();
        arguments.putString("mac", macAddress);
        arguments.putInt("position", pos);
        setArguments(arguments);


    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){



        View view = inflater.inflate(R.layout.menu_name_users, container, true);

        // The database is open while the view exists.
        dbHelper = new CupboardDbHelper(getContext());
        database = dbHelper.getWritableDatabase();
        mac = getArguments().getString("mac");
        position = getArguments().getInt("position");


        okButton = view.findViewById(R.id.bt_ok);
        cancelButton = view.findViewById(R.id.bt_cancel);
        nameInput = view.findViewById(R.id.input_name);



        okButton.setOnClickListener(v -> {

            // Empty text closes the dialog without touching the database or the listener.
            // Whitespace-only text is not empty and gets stored.
            if (nameInput.getText().toString().isEmpty()) {

                dismiss();
                return;
            }



            // Looks up an existing row for this MAC. get() yields the first match, or null.
            DatabaseCompartment.QueryBuilder cupboardQuery = CupboardFactory.cupboard().withDatabase(database).query(device_known.class);
            cupboardQuery.withSelection("mac = ?", mac);
            device_known knoew = (device_known) cupboardQuery.get();

            // For an existing row only the name changes, and put writes it back under the same id.
            // The listener runs only when put reports an id above -1.
            if (knoew != null){

                knoew.setName(nameInput.getText().toString());
                long id = CupboardFactory.cupboard().withDatabase(database).put(knoew);
                if (id > -1) {
                    if (listener != null)
                        listener.onNameSet(knoew.getMac(), position, nameInput.getText().toString());

                }

            } else {

                // With no row, a new device_known is inserted with the name. In
                // UsersFragment.addHost, any such row marks the host as known, so naming a device
                // also makes it known.
                knoew = new device_known(mac);
                knoew.setName(nameInput.getText().toString());
                long id = CupboardFactory.cupboard().withDatabase(database).put(knoew);
                if (id > -1) {
                    if (listener != null)
                        listener.onNameSet(knoew.getMac(), position, nameInput.getText().toString());

                }
            }

            // Reached after either branch, even if put failed.
            dismiss();

        });

        cancelButton.setOnClickListener(v -> {

            dismiss();

        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the helper opened in onCreateView.
        dbHelper.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs in onResume because the dialog window exists by then. The width fills the screen
        // and the height wraps the content, and requireNonNull throws if there is no dialog or
        // window.
        WindowManager.LayoutParams layoutParams = Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Objects.requireNonNull(getDialog().getWindow()).setAttributes(layoutParams);
    }
}
